package com.ibm.dltj.parser;

import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.UniLexAnalyzer;

/**
 * The output of a lexical analyzer: it receives the tokens, breakpoints and decomposition
 * groups of one text in text order.
 */
public interface ParsingStream {

	/** Start a new text analyzed by the given analyzer. */
	void reset(UniLexAnalyzer analyzer);

	/** End of the text. */
	void close();

	/** A dictionary token with its glosses. */
	void createStd(int pos, int start, int end, GlossCollection glosses);

	/** A token not found, with the break iterator's rule status. */
	void createUnknown(int pos, int start, int end, int ruleStatus);

	/** A breakpoint at a position; type 2 ends a sentence, type 1 a paragraph. */
	void createBreakpoint(int value, int position, int type);

	/**
	 * A punctuation token from start to end.
	 */
	void createPunctuation(int value, int start, int end, int type);

	/** Open a group of alternative readings of a span; returns the group number. */
	int startGroup(int start, int end, int type);

	/**
	 * Close the group whose number startGroup returned.
	 */
	void closeGroup(int group);

	/** Start the first route of a group. */
	void fork();

	/** Start a further route of a group. */
	void addToFork();

	/** Join the given number of routes. */
	void mergeRoutes(int routes);
}
