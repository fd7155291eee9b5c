package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;
import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.fst.Node;

/**
 * A wildcard matcher: in the query, <code>?</code> stands for one character and
 * <code>*</code> for any run of characters; every other character stands for itself.
 */
class FuzzyMatcher extends NondeterministicWalker
{
	SuggestionSet sgSet;

	/** Construct a matcher with a CharacterBufferPool */
	public FuzzyMatcher(CharacterBufferPool cPool) {
		super(cPool, new Pool());
		// Room for 256 options objects before the pool grows; gather takes one per dictionary and
		// enumWords one per level of recursion.
		optionsPool.init(WalkerOptions.class, 256);
	}

	/**
	 * Up to <code>number</code> words of the dictionaries that match the query, or null
	 * if none does; the rule dictionary is not used.
	 */
	public String[] gather(String query, Dictionary[] dicts, Dictionary rules, int number,
			boolean useRules) throws DLTException {
		sgSet = new SuggestionSet(number, new CharacterBuffer(query));
		replySize = number;
		for (int i = 0; i < dicts.length; i++) {
			if (dicts[i] != null) {
				WalkerOptions opts = (WalkerOptions)optionsPool.evoke();
				opts.target	= sgSet.target;
				opts.level	= 0;
				CharacterBuffer acc = characterBufferPool.newBuffer();
				acc.clear();
				// Each walk starts at query position 0 with an empty buffer; the suggestion set is
				// shared, so number limits the total over all dictionaries.
				enumWords(dicts[i].getNet().first(), acc, opts);
				characterBufferPool.releaseBuffer(acc);
				optionsPool.reclaim(opts.id);
			}
		}
		return sgSet.sorted();
	}

	void preSwichHandler(WalkerOptions dest, WalkerOptions source) {
		dest.target = source.target;
	}

	/** The word matches if only stars are left of the query. */
	boolean finalise(Node node, CharacterBuffer acc, WalkerOptions iopts, WalkerOptions wopts) {
		int p = wopts.level;
		// Trailing stars match nothing, so "ab**" still accepts "ab".
		while (p < wopts.target.length && wopts.target.string[p] == '*')
			p++;
		if (p == wopts.target.length && isSuggestion(node))
			sgSet.add(acc.toString(), 0);
		// False keeps the walk going, since longer words may match too: "ab*" matches both "ab"
		// and "abc".
		return false;
	}

	void defaultNodeHandler(Node node, CharacterBuffer acc, WalkerOptions iopts, WalkerOptions wopts) {
		int p = wopts.level;
		// The query is used up but the word goes on, so nothing below this node can match.
		if (p == wopts.target.length)
			return;
		char c = wopts.target.string[p];
		if (c == '*') {					// the star stands for no character
			iopts.level = p + 1;
			enumWords(node, acc, iopts);
		}
		for (int i = 0; i < node.num_trans(); i++) {
			Node next = node.get_trans(i);
			char e = node.get_char(i);
			if (next == null || (c != '*' && c != '?' && c != e))
				continue;
			// Example: for "a*c" against "abc", the star takes 'b' and stays at p, is then skipped
			// at the next node, and 'c' matches.
			iopts.level = (c == '*') ? p : p + 1;	// a star may stand for more
			acc.add(e);
			enumWords(next, acc, iopts);
			acc.length--;
		}
	}
}
