/*
 * Declares one node of a net: following an arc by a char or by reading from a key, reading arcs by
 * position, editing them, and getting or setting a final node's gloss; NodeHashIndex walks targets
 * through num_trans and get_trans.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossProcessor;

import java.text.CharacterIterator;

/**
 * A node of a <code>MultiNet</code>.
 */
public interface Node {
	Node next(char c);
	Node next(CharacterIterator recurse);
	int num_entries();
	int num_trans();
	/**
	 * NodeHashIndex writes this count, not num_trans, as the N of a type 4 node, followed by a
	 * single target.
	 */
	int num_chars();
	/** The k-th target, or null. */
	Node get_trans(int k);
	char get_char(int k);
	String get_chars(int k);
	void set_trans(int k, Node replacement) throws DLTException;
	void process_glosses(GlossProcessor proc) throws DLTException;
	int addChar(char a, int k, Node kid) throws DLTException;
	int add(CharacterIterator key, int k, int a, Node kid) throws DLTException;
	int removeChar(char a, int k) throws DLTException;
	Node dupRemoveChar(char a) throws DLTException;
	void deallocate();
	boolean isFinal();
	void copy(Node master) throws DLTException;
	Object getGloss();
	void setGloss(Object g) throws DLTException;
	Node nextRestricted(CharacterIterator key, int len);
	int getType();
}
