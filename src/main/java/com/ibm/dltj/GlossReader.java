package com.ibm.dltj;

/**
 * Decoding of the gloss ordinals kept in the nodes of the node-list format.
 */
public class GlossReader {

	private GlossReader() {
	}

	/**
	 * Return the gloss collection number that a stored ordinal stands for.
	 * Ordinals are stored as they are.
	 */
	public static int decode_ordinal(int ordinal) {
		// The mapping is the identity: a stored ordinal is the collection number itself.
		return ordinal;
	}
}
