package com.ibm.dltj;

/**
 * The result of looking up a word: <code>current</code> is the first of its
 * glosses, or null when the word has none.
 */
public class Entry {

	public GlossListElement current;

	public Entry() {
	}

	public Entry(GlossCollection glosses) {
		set(glosses);
	}

	/** Point at the first gloss of the given collection (null for none). */
	public void set(GlossCollection glosses) {
		// Both a null collection and an empty one leave current null.
		current = glosses == null ? null : glosses.getFirst();
	}
}
