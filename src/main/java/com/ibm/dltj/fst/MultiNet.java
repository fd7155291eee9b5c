package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossProcessor;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.CharacterIterator;
import java.util.Iterator;

/**
 * A finite-state net that maps words to gloss objects.
 */
public interface MultiNet {
	/** The root node. */
	Node first();
	/** The gloss of the word of <code>len</code> characters from the key's index, or null. */
	Object get(CharacterIterator key, int len);
	int traverse(CharacterIterator key, MatchBuffer mb);
	int traverseReversed(CharacterIterator key, MatchBuffer mb);
	boolean traverseLongest(CharacterIterator key, MatchBuffer mb);
	boolean traverseLongestReversed(CharacterIterator key, MatchBuffer mb);
	/** Add the word of <code>length</code> characters from the key's index with a gloss. */
	void add(CharacterIterator key, int length, Object gloss) throws DLTException;
	/**
	 * After this, _Net.add refuses new words with an IllegalStateException.
	 */
	void contract() throws DLTException;
	void removeGloss(CharacterIterator key, int len, Gloss gloss) throws DLTException;
	/** An iterator of <code>Map.Entry</code> with each word as key and its gloss as value. */
	Iterator iterator();
	long read_contents(DataInputStream in) throws DLTException, IOException;
	void processGlosses(GlossProcessor gp) throws DLTException;
	void endReading();
	/**
	 * Whether single-transition runs are kept as chain nodes.
	 */
	boolean getChainPolicy();
	/**
	 * True once contract has shared nodes; words can then no longer be added.
	 */
	boolean isContracted();
}
