package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;
import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossListElement;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.MidGloss;

/**
 * A walker over a dictionary net that may follow several paths at once.
 * <code>enumWords</code> visits a node and hands it, by its type, to the handlers
 * that the subclasses override.
 */
abstract class NondeterministicWalker
{
	/** Unit cost of one edit. */
	private static final int SCALE_FACTOR = 35;

	protected CharacterBufferPool characterBufferPool;
	protected Pool	optionsPool;
	/** Number of results asked for. */
	protected int	replySize;

	/** Use the additional extra ranking? */
	public boolean	extraRanking;
	/** White-space tokenization of the input */
	public boolean	whiteSpaceTokenization;
	/** May the query itself come back? */
	public boolean	allowExactMatch;

	public NondeterministicWalker(CharacterBufferPool cPool) {
		characterBufferPool = cPool;
	}

	public NondeterministicWalker(CharacterBufferPool cPool, Pool optionsPool) {
		characterBufferPool = cPool;
		this.optionsPool	= optionsPool;
	}

	/** The number used to scale edit costs. */
	public static int getScaleFactor() {
		return SCALE_FACTOR;
	}

	void dlt_assert(boolean condition) {
		// Checked only when the JVM runs with assertions enabled.
		assert condition;
	}

	/**
	 * Walk the net from <code>node</code>: a final node goes to <code>finalise</code>,
	 * then the node to the handler of its type, with fresh options <code>iopts</code>
	 * that <code>preSwichHandler</code> fills from <code>wopts</code>.
	 */
	void enumWords(Node node, CharacterBuffer acc, WalkerOptions wopts) {
		// One options object per call, reclaimed in finally even on an early return or an
		// exception; the pool holds as many as the recursion is deep.
		WalkerOptions iopts = (WalkerOptions)optionsPool.evoke();
		try {
			if (node.isFinal()) {
				preSwichHandler(iopts, wopts);
				// When finalise returns true, the type handler is skipped, but iopts is still
				// reclaimed.
				if (finalise(node, acc, iopts, wopts))
					return;
			}
			// Filled again because finalise may have changed iopts.
			preSwichHandler(iopts, wopts);
			switch (node.getType()) {
				case 5:		// final leaf
					ptrGlossNodeHandler(node, acc, iopts, wopts);
					break;
				case 6:		// final with an empty transition
					// The empty transition adds no character, so the caller's options go on
					// unchanged.
					enumWords(node.get_trans(0), acc, wopts);
					break;
				case 8:		// table of targets without characters
					forkNodeHandler(node, acc, iopts, wopts);
					break;
				default:
					defaultNodeHandler(node, acc, iopts, wopts);
			}
		} finally {
			optionsPool.reclaim(iopts.id);
		}
	}

	/** Copy what a handler needs from <code>source</code> into fresh options. */
	void preSwichHandler(WalkerOptions dest, WalkerOptions source) {
	}

	/** A word ends at <code>node</code>; true stops the walk there. */
	boolean finalise(Node node, CharacterBuffer acc, WalkerOptions iopts, WalkerOptions wopts) {
		return false;
	}

	void ptrGlossNodeHandler(Node node, CharacterBuffer acc, WalkerOptions iopts, WalkerOptions wopts) {
	}

	void forkNodeHandler(Node node, CharacterBuffer acc, WalkerOptions iopts, WalkerOptions wopts) {
	}

	void defaultNodeHandler(Node node, CharacterBuffer acc, WalkerOptions iopts, WalkerOptions wopts) {
	}

	/** False if a feature gloss of the word at this final node says it is no suggestion. */
	static boolean isSuggestion(Node node) {
		// node.getGloss() must be a GlossCollection, or the cast throws ClassCastException.
		for (GlossListElement g = ((GlossCollection)node.getGloss()).getFirst(); g != null; g = g.next) {
			FeatureSetGloss fsg = null;
			if (g.gloss.getType() == 1)			// mid gloss
				fsg = ((MidGloss)g.gloss).getFeatureGloss();
			else if (g.gloss.getType() == 15)	// feature set gloss
				fsg = (FeatureSetGloss)g.gloss;
			// The first feature gloss that says no decides. Glosses of other types do not count,
			// so a word without feature glosses is a suggestion.
			if (fsg != null && !fsg.isSuggestion())
				return false;
		}
		return true;
	}
}
