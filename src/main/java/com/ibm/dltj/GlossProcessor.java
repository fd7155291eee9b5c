package com.ibm.dltj;

/**
 * Something that turns the gloss object of a word into another.
 */
public interface GlossProcessor {

	/**
	 * Return the object that replaces the given gloss object.
	 */
	Object process(Object gloss) throws DLTException;
}
