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
	 * The path is followed as far as it goes; the rest of the word gets new linear nodes
	 * ending in a final leaf. A node too full for one more arc is copied into a larger one.
	 */
	public void add(CharacterIterator key, int length, Object gloss) throws DLTException {
		// shared nodes of a contracted net cannot be changed
		if (contracted) throw new IllegalStateException(Messages.getString("wrong.call"));
		// end is an absolute key index; e.g. index 4 and length 3 give end 7.
		int end = key.getIndex() + length;
		int parent = -1, parentPos = -1, node = first_ptr();
		while (key.getIndex() < end) {
			int pos = key.getIndex();
			// The loop relies on this moving the key past the arc taken and not beyond end; -1
			// means no arc fits.
			int next = next_restricted(node, key, end);
			if (next == -1) break;
			parent = node;
			// The key index where the arc from parent starts; repoint needs it to find that arc
			// again.
			parentPos = pos;
			node = next;
		}
		// The whole word is already in the net.
		if (key.getIndex() == end) {
			if (isFinal(node)) {
				processExisting(node, gloss);
				return;
			}
			// the word ends on an inner node: a final node with an empty arc goes before it
			int fin = new_node(6, 0);
			// fin carries the gloss, and the old inner node keeps its arcs behind the empty arc.
			set_trans(fin, 0, node);
			repoint(parent, parentPos, key, end, fin);
			processNew(fin, gloss);
			return;
		}
		// A leaf (type 5) has no arcs, so it cannot take the rest of the word in place.
		if (getType(node) == 5) {
			// a leaf that must grow becomes a final node with an empty arc to a new node
			int fin = new_node(6, 0);
			// The leaf's gloss moves to fin, so the shorter word keeps its gloss.
			setGlossIdx(fin, getGlossIdx(node));
			repoint(parent, parentPos, key, end, fin);
			deallocate(node);
			parent = fin;
			parentPos = key.getIndex();
			// An empty type 1 node to receive the rest of the word.
			node = new_node(1, 0);
			set_trans(fin, 0, node);
		}
		while (key.getIndex() < end) {
			int pos = key.getIndex();
			// Inner characters get type 1 nodes and the last one a leaf (type 5); e.g. three
			// characters left make two type 1 nodes and one leaf.
			int kid = new_node(pos + 1 < end ? 1 : 5, 0);
			int n = num_entries(node);
			// Type 3 nodes, and nodes with zero or an odd number of entries, take one more arc in
			// place.
			if (getType(node) == 3 || n == 0 || (n & 1) != 0) add(node, key, kid);
			else {
				// no room for one more arc in place
				int grown = new_node(next_recommended_type(node, 1), n + 1);
				copy_add(grown, node, key, kid);
				repoint(parent, parentPos, key, end, grown);
				// Freed only after repointing, so nothing still points at it.
				deallocate(node);
				node = grown;
			}
			parent = node;
			parentPos = pos;
			node = kid;
		}
		// node is now the new leaf of the word.
		processNew(node, gloss);
	}

	/**
	 * Point the arc of <code>parent</code> taken at key index <code>pos</code> (the root
	 * when there is no parent) to <code>node</code>; the key index is kept.
	 */
	private void repoint(int parent, int pos, CharacterIterator key, int end, int node) throws DLTException {
		if (parent == -1) {
			first_node = node;
			return;
		}
		// replace reads the key from pos, so the index is saved and put back for the caller's
		// loop.
		int index = key.getIndex();
		key.setIndex(pos);
		replace(parent, key, end, node);
		key.setIndex(index);
	}
}
