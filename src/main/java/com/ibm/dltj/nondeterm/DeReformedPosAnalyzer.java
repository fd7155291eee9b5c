package com.ibm.dltj.nondeterm;

/**
 * A part-of-speech analyzer for reformed German.
 */
public class DeReformedPosAnalyzer implements PosAnalyzer
{
	/**
	 * @see com.ibm.dltj.nondeterm.PosAnalyzer#canContinueWithPos(int, int, int)
	 */
	public boolean canContinueWithPos(int lastPos, int newPos, int editCost) {
		// With no edit cost any transition is allowed; only edited paths are restricted.
		if(editCost==0){
			return true;
		}
		// After class 2, classes 2 through 5 are refused; all other pairs pass.
		if(lastPos==2 && (newPos==3 || newPos==2 || newPos==4 || newPos==5)){
			return false;
		}
		return true;
	}
	
	
	/**
	 * Return the Copyright.
	 */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
	}

}
