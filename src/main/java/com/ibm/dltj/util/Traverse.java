package com.ibm.dltj.util;

import com.ibm.dltj.fst.Node;

/**
 * A walk over every path of a net: <code>process</code> is called for the
 * final node ending each word, once per word.
 */
public abstract class Traverse {

	/** Walk every path from the given node. */
	public void doTraverse(Node start) {
		// A null node ends the walk, so an empty net is accepted.
		if (start == null)
			return;
		// A final node may still have arcs, so the walk goes on to longer words.
		if (start.isFinal())
			process(start);
		for (int k = 0, n = start.num_trans(); k < n; k++)
			doTraverse(start.get_trans(k));
	}

	/** Called for the final node of each word. */
	public abstract void process(Node node);
}
