package com.ibm.dltj;

import com.ibm.dltj.fst.MultiNet;

import java.text.CharacterIterator;

/**
 * Splits a span of text into a sequence of dictionary words.
 */
public interface Decomposer {

	/** A part of a decomposition: its glosses, its span and the next part. */
	public static class Component {
		/**
		 * Holds the part's glosses as whatever object the decomposer stores.
		 */
		public Object element;
		public int start;
		public int end;
		/**
		 * Null on the last part of a decomposition.
		 */
		public Component next;
	}

	/** Start a new span. */
	void reset();

	/** Decompose the span from start to end of the text with the words of a net. */
	void decompose(int start, int end, CharacterIterator text, MultiNet net);

	/** Take a decomposition whose parts start at <code>first</code>; phase counts them from 0. */
	void store_sequence(int start, int end, Component first, int phase);

	/** End of the span. */
	void close();

	/** The number of decompositions found. */
	int numDecomp();
}
