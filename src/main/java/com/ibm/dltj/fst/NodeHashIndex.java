package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.gloss.GlossMapper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Numbers the nodes reachable from a first node, that node first, and writes them in the
 * node-list format that the integer net reads. The gloss collections of the final nodes are
 * numbered in the same order.
 */
public class NodeHashIndex {

	/** The nodes, by number. */
	private final ArrayList nodes = new ArrayList();

	/** The number of each node. */
	private final HashMap numbers = new HashMap();

	/** The gloss collections of the final nodes, by number. */
	private final ArrayList glosses = new ArrayList();

	public NodeHashIndex(Node first) {
		index(first);
	}

	private void index(Node node) {
		// A node reached twice keeps its first number. Shared nodes of a contracted net are
		// written once, and cycles end here.
		if (numbers.containsKey(node)) return;
		// Numbered before its targets, so the first node is 0 and the order is depth-first
		// preorder.
		numbers.put(node, Integer.valueOf(nodes.size()));
		nodes.add(node);
		// The k-th final node gets collection k. write_nodes counts the ordinal only at types 5
		// and 6, so these must be exactly the final nodes for the numbers to line up.
		if (node.isFinal()) glosses.add(node.getGloss());
		int n = node.num_trans();
		for (int k = 0; k < n; k++) {
			Node next = node.get_trans(k);
			// Recursion depth grows with the longest path, which is the longest word.
			if (next != null) index(next);
		}
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public int getGlossCollectionCount() {
		return glosses.size();
	}

	/**
	 * Write the nodes: char size, type, two unused bytes and N, then the chars and the
	 * numbers of the targets (-1 for none) and the gloss collection numbers.
	 * @param offset not used: the readers take the nodes numbered from 0.
	 * @return the number of bytes written
	 */
	public long write_nodes(DataOutputStream out, int offset) throws IOException {
		int start = out.size();
		int ordinal = 0;
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Node node = (Node) it.next();
			int type = node.getType();
			// Chain nodes count characters and have a single target.
			int n = type == 4 ? node.num_chars() : node.num_trans();
			// Char size 2: every char is written as a short.
			out.writeByte(2);
			out.writeByte(type);
			out.writeShort(0);
			// Written as 16 bits, so counts above 65535 lose their high bits.
			out.writeShort(n);
			switch (type) {
				case 1:
				case 2:
					for (int k = 0; k < n; k++) out.writeShort(node.get_char(k));
					for (int k = 0; k < n; k++) out.writeInt(number(node.get_trans(k)));
					break;
				case 4:
					for (int k = 0; k < n; k++) out.writeShort(node.get_char(k));
					out.writeInt(number(node.get_trans(0)));
					break;
				case 5:
					// A leaf has no targets, only its collection number.
					out.writeInt(ordinal++);
					break;
				case 6:
					out.writeInt(number(node.get_trans(0)));
					out.writeInt(ordinal++);
					break;
				default: // 3 and 8: targets only
					for (int k = 0; k < n; k++) out.writeInt(number(node.get_trans(k)));
			}
		}
		return out.size() - start;
	}

	private int number(Node node) {
		// The constructor indexed every non-null target, so its number is always present here.
		return node == null ? -1 : ((Integer) numbers.get(node)).intValue();
	}

	/**
	 * Write the gloss collections of the final nodes as the integer net reads them.
	 */
	public void write_gloss_header(DataOutputStream out, GlossMapper gm) throws IOException, DLTException {
		MultiNetIntegerImpl.writeGlossCollections(out, gm, glosses);
	}
}
