package com.ibm.dltj.nondeterm;

/**
 * Decides whether a word of one part of speech may follow another inside a compound.
 */
public interface PosAnalyzer
{
	/** True if a word of <code>currentPos</code> may follow one of <code>lastPos</code>. */
	boolean canContinueWithPos(int lastPos, int currentPos, int editCost);
}
