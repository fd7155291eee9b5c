package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * The net state shared by the implementations, and word insertion.
 */
abstract class _Net extends _NetNodeFunctions {

	/** The root node. */
	int first_node;

	/** Are single-transition runs kept as chain nodes? */
	boolean enchain;

	/** Has the net been contracted (nodes shared)? */
	boolean contracted;

	int first_ptr() {
		return first_node;
	}

	abstract int new_node(int type, int n);

	abstract void deallocate(int node);

	abstract int next_recommended_type(int node, int k);

	/** Attach the gloss of a new word to its final node <code>ref</code>. */
	abstract void processNew(int ref, Object gloss) throws DLTException;

	/** Add the gloss of a word that is already present at final node <code>ref</code>. */
	abstract void processExisting(int ref, Object gloss) throws DLTException;

	/**
	 * Add the word of <code>length</code> characters from the key's index with its gloss.
	 */
	public void add(CharacterIterator key, int length, Object gloss) throws DLTException {
		throw new DLTException(Messages.getString("notimplement"));
	}
}
