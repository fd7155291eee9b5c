package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;
import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.fst.Node;

/**
 * Ranks the dictionary words by the q-grams (here pairs of characters, the word padded
 * at both ends) they share with the query; a word sharing none is left out.
 */
class QGramMatcher extends FuzzyMatcher
{
	private String[] queryGrams;

	/** Construct a matcher with a CharacterBufferPool */
	public QGramMatcher(CharacterBufferPool cPool) {
		super(cPool);
	}

	/** Up to <code>number</code> words, closest first, or null if none shares a q-gram. */
	public String[] gather(String query, Dictionary[] dicts, Dictionary rules, int number,
			boolean useRules) throws DLTException {
		// Set before the walk, because finalise compares every word against it.
		queryGrams = grams(query);
		return super.gather(query, dicts, rules, number, useRules);
	}

	/** The cost is the number of q-grams that only one of the two strings has. */
	boolean finalise(Node node, CharacterBuffer acc, WalkerOptions iopts, WalkerOptions wopts) {
		String word = acc.toString();
		String[] wordGrams = grams(word);
		// used lets each word gram match once, so repeated pairs count as often as they occur:
		// query "aa" and word "aaa" share 3 grams, at cost 1.
		boolean[] used = new boolean[wordGrams.length];
		int shared = 0;
		for (int i = 0; i < queryGrams.length; i++) {
			for (int j = 0; j < wordGrams.length; j++) {
				if (!used[j] && wordGrams[j].equals(queryGrams[i])) {
					used[j] = true;
					shared++;
					break;
				}
			}
		}
		if (shared > 0 && isSuggestion(node))
			sgSet.add(word, queryGrams.length + wordGrams.length - 2 * shared);
		return false;
	}

	/** Every word is visited. */
	void defaultNodeHandler(Node node, CharacterBuffer acc, WalkerOptions iopts, WalkerOptions wopts) {
		for (int i = 0; i < node.num_trans(); i++) {
			Node next = node.get_trans(i);
			if (next != null) {
				acc.add(node.get_char(i));
				// There is no pruning by the query, so every word of the dictionary reaches
				// finalise.
				enumWords(next, acc, wopts);
				acc.length--;
			}
		}
	}

	private static String[] grams(String s) {
		// Padding gives a string of n characters n + 1 grams; the empty string gives one.
		String t = '\0' + s + '\0';
		String[] g = new String[t.length() - 1];
		for (int i = 0; i < g.length; i++)
			g[i] = t.substring(i, i + 2);
		return g;
	}
}
