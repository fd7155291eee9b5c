package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

import java.text.CharacterIterator;

/**
 * A gloss that builds a lemma (or a stem) from the word it was found for.
 */
public interface LemmaGenerator {

	/**
	 * Get the lemma of the word between start and end of the iterator; the cursor is left
	 * where it was.
	 */
	String getLemma(CharacterIterator lw, int start, int end) throws DLTException;

	/** A generator of lemmas. */
	public interface ForLemma extends LemmaGenerator {
	}

	/** A generator of stems. */
	public interface ForStem extends LemmaGenerator {
	}
}
