/*
 * Tests MultiNetIntegerImpl, a word net whose final states carry gloss collections. It covers
 * lookup, duplicate glosses, growth of the root into an array node, longest-match traversal,
 * contraction, iteration, removal, and writing and reading back in both stored forms. setUp builds
 * the WORDS net afresh for every test, giving each word an IntegerGloss whose weight is its index.
 * All glosses are checked in through one pool, so equal glosses are one object.
 */
package com.ibm.dltj.fst;

import static org.junit.Assert.*;

import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.gloss.GlossMapper;
import com.ibm.dltj.gloss.GlossPool;
import com.ibm.dltj.gloss.IntegerGloss;
import com.ibm.dltj.gloss.MapperGloss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class MultiNetIntegerImplTest {

	/** Words that end inside, at and past one another, and a node grown to binary search. */
	static final String[] WORDS = {"abc", "ab", "abd", "a", "b", "ba", "hello", "help",
		"xa", "xb", "xc", "xd", "xe", "xf", "xg", "xh", "xi", "xj", "xk"};

	/**
	 * Pool for the type 18 integer glosses; checkIn returns the pooled instance, so a gloss built
	 * again with the same weight is the object already stored in the net.
	 */
	GlossPool pool;
	MultiNetIntegerImpl net;

	@Before
	public void setUp() throws Exception {
		pool = GlossPool.instantiate(18);
		net = new MultiNetIntegerImpl();
		for (int i = 0; i < WORDS.length; i++) add(net, WORDS[i], i);
	}

	/**
	 * The length argument says how many characters of the iterator form the word; here it is
	 * always the whole string.
	 */
	void add(MultiNet n, String w, int weight) throws Exception {
		n.add(new StringCharacterIterator(w), w.length(), pool.checkIn(new IntegerGloss(weight)));
	}

	static GlossCollection get(MultiNet n, String w) {
		return (GlossCollection) n.get(new StringCharacterIterator(w), w.length());
	}

	/** Every word of WORDS has exactly its own gloss. */
	static void assertWords(MultiNet n) {
		for (int i = 0; i < WORDS.length; i++) {
			GlossCollection gc = get(n, WORDS[i]);
			assertNotNull(WORDS[i], gc);
			assertEquals(WORDS[i], 1, gc.size());
			assertEquals(WORDS[i], i, ((IntegerGloss) gc.getFirst().gloss).weight);
		}
	}

	@Test
	public void addedWordsAreFoundWithTheirGlosses() throws Exception {
		assertWords(net);
		// "abe" leaves the net after a known prefix, "hel" and "x" stop inside words without being
		// words, and "helpers" runs past "help"; none of them is found.
		assertNull(get(net, "abe"));
		assertNull(get(net, "hel"));
		assertNull(get(net, "helpers"));
		assertNull(get(net, "x"));
		// The weight-1 gloss is the pooled one "ab" already has, so it is not stored twice and the
		// size is 2, with gloss 100 after the original.
		add(net, "ab", 100);
		add(net, "ab", 1);
		GlossCollection gc = get(net, "ab");
		assertEquals(2, gc.size());
		assertEquals(100, ((IntegerGloss) gc.getFirst().next.gloss).weight);
	}

	@Test
	public void arrayNodeKeepsWordsOnAddAndRemove() throws Exception {
		// more than 6553 arcs from the root make it an array node
		for (int i = 0; i < 7000; i++) add(net, String.valueOf((char) (0x4E00 + i)), i);
		// Type 3 is the array node the root has become; the earlier words must still be found both
		// before and after a removal from it.
		assertEquals(3, net.first().getType());
		assertWords(net);
		// remove is expected to return 1 for the single word taken out, and the neighbouring
		// character's word must stay.
		assertEquals(1, net.remove(new StringCharacterIterator("\u4E01"), 1));
		assertNull(get(net, "\u4E01"));
		assertNotNull(get(net, "\u4E02"));
		assertWords(net);
	}

	@Test
	public void traversalFindsTheLongestMatch() {
		MatchBuffer mb = new MatchBuffer();
		// No word goes past "abc" in "abcx", so the longest match is 3 characters and the last
		// recorded gloss is abc's weight 0; "q" starts no word and gives false.
		assertTrue(net.traverseLongest(new StringCharacterIterator("abcx"), mb));
		assertEquals(3, mb.getMaxIndex());
		assertEquals(0, ((IntegerGloss) ((GlossCollection) mb.gloss[mb.mpos - 1]).getFirst().gloss).weight);
		assertEquals(3, mb.mpos); // "a", "ab", "abc"
		assertFalse(net.traverseLongest(new StringCharacterIterator("q"), new MatchBuffer()));
	}

	@Test
	public void contractKeepsEveryWordAndRefusesAdding() throws Exception {
		// After contract every word is still found, and any add throws IllegalStateException.
		net.contract();
		assertWords(net);
		try {
			add(net, "new", 0);
			fail();
		} catch (IllegalStateException e) {
		}
	}

	@Test
	public void iteratorYieldsEveryWord() {
		Map words = new HashMap();
		// Keys are the words and values their gloss collections; the map of word to weight must
		// hold each word once, with its own index.
		for (Iterator it = net.iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			words.put(e.getKey(), Integer.valueOf(((IntegerGloss) ((GlossCollection) e.getValue()).getFirst().gloss).weight));
		}
		assertEquals(WORDS.length, words.size());
		for (int i = 0; i < WORDS.length; i++) assertEquals(Integer.valueOf(i), words.get(WORDS[i]));
	}

	@Test
	public void prefixIteratorStartsAtTheWordsUnderThePrefix() {
		// "hello" comes before "help" in the net
		assertEquals("help", ((Map.Entry) new _NetIntegerImpl.WordIterator(net, "help").next()).getKey());
	}

	@Test
	public void removalDropsOnlyTheWordOrGloss() throws Exception {
		// "ab" gets an extra gloss, and removeGloss then takes off only that one, leaving ab with
		// its own gloss.
		Gloss extra = pool.checkIn(new IntegerGloss(100));
		net.add(new StringCharacterIterator("ab"), 2, extra);
		net.removeGloss(new StringCharacterIterator("ab"), 2, extra);
		assertWords(net);
		// Words are removed in WORDS order by an equal, freshly checked-in gloss. Each removal
		// must drop only that word, even where it shares a prefix with words still there: "b" goes
		// while "ba" stays, and "hello" goes while "help" stays.
		for (int i = 0; i < WORDS.length; i++) {
			String w = WORDS[i];
			net.removeGloss(new StringCharacterIterator(w), w.length(), pool.checkIn(new IntegerGloss(i)));
			assertNull(w, get(net, w));
			for (int j = i + 1; j < WORDS.length; j++) assertNotNull(WORDS[j], get(net, WORDS[j]));
		}
	}

	@Test
	public void intArrayWriteThenReadGivesTheSameWords() throws Exception {
		assertWords(writeAndRead(false));
	}

	@Test
	public void nodeListWriteThenReadGivesTheSameWords() throws Exception {
		assertWords(writeAndRead(true));
	}

	@Test
	public void tableNodeLeadsToItsFirstEntry() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Same header layout as the node-list branch of writeAndRead, with a node count of 3; the
		// last two zero ints take the place of its writeLong(0).
		int[] head = {0xBABEBEEF, 0, 0, 0xBABEBEEF, 3, 0, 0};
		for (int i = 0; i < head.length; i++) out.writeInt(head[i]);
		out.writeInt(0x02080000); // node 0: type 8, one entry: node 1
		out.writeShort(1);
		out.writeInt(1);
		out.writeInt(0x02010000); // node 1: type 1, 'a' to node 2
		out.writeShort(1);
		out.writeShort('a');
		out.writeInt(2);
		out.writeInt(0x02050000); // node 2: final, collection 0
		out.writeShort(0);
		out.writeInt(0);
		// The gloss section follows the nodes; reading it, the final node reached through the type
		// 8 node's single entry and 'a' must hold MapperGloss(7).
		int[] glosses = {1, 7, -1, 0xFAFABEBE};
		for (int i = 0; i < glosses.length; i++) out.writeInt(glosses[i]);
		MultiNet nd = new NDNet();
		nd.read_contents(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(new MapperGloss(7), get(nd, "a").getFirst().gloss);
	}

	@Test
	public void copyAddIntoBinaryNodeKeepsEveryArc() throws Exception {
		// src is a type 2 node with arcs a, b and c leading to 100, 101 and 102; copy_add must
		// fill dst, made with room for four arcs, with those arcs plus d leading to 103.
		int src = net.new_node(2, 3);
		for (int k = 0; k < 3; k++) {
			net.set_char(src, k, (char) ('a' + k));
			net.set_trans(src, k, 100 + k);
		}
		int dst = net.new_node(2, 4);
		// This node is allocated right after dst, and its type staying 5 shows copy_add wrote
		// nothing past dst's four arcs.
		int following = net.new_node(5, 0);
		net.copy_add(dst, src, new StringCharacterIterator("d"), 103);
		for (int k = 0; k < 4; k++) assertEquals(100 + k, net.next(dst, (char) ('a' + k)));
		assertEquals(5, net.getType(following));
	}

	/** Write the net as Dictionary.internSave does, read it into a new net and map its glosses back. */
	MultiNet writeAndRead(boolean nodeList) throws Exception {
		// The mapper holds the integer pool at index 18, its gloss type, and null for every other
		// type.
		final GlossMapper gm = new GlossMapper(new GlossPool[] {null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null, null, pool});
		// Inverts pool.glossHash, which maps gloss to number, so the numbers written for each
		// gloss can be turned back into the pooled glosses after reading.
		final Map byNumber = new HashMap();
		for (Iterator it = pool.glossHash.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			byNumber.put(e.getValue(), e.getKey());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0xBABEBEEF);
		out.writeInt(0);
		out.writeInt(0);
		// Node-list form: a NodeHashIndex over the net writes the nodes and gloss header.
		// Otherwise the net writes its own node array and gloss collections. Both branches start
		// with the same three ints.
		if (nodeList) {
			NodeHashIndex index = new NodeHashIndex(net.first());
			out.writeInt(0xBABEBEEF);
			out.writeInt(index.getNodeCount());
			out.writeLong(0);
			index.write_nodes(out, 0);
			index.write_gloss_header(out, gm);
		} else {
			out.writeInt(0x69467374);
			out.writeInt(net.getNodeCount());
			out.writeLong(0);
			net.writeNodes(out);
			net.writeGlossCollections(out, gm);
		}
		MultiNet read = new MultiNetIntegerImpl();
		read.read_contents(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		// The read net holds MapperGloss numbers, so each collection is rebuilt from byNumber to
		// let assertWords compare the real IntegerGlosses.
		read.processGlosses(g -> {
			GlossCollection gc = new GlossCollection();
			for (Iterator it = ((GlossCollection) g).iterator(); it.hasNext();)
				gc.add((Gloss) byNumber.get(Integer.valueOf(((MapperGloss) it.next()).map)));
			return gc;
		});
		return read;
	}
}
