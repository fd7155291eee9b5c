/*
 * Adds no behaviour and keeps no state beyond the wrapped stream: each reset, token, group, fork
 * and merge call reaches that stream with the same arguments, so any call order it needs applies
 * here too.
 */
package com.ibm.dltj;

import com.ibm.dltj.parser.ParsingStream;

/**
 * The multiword decorator of a parsing stream; it passes every call on to the stream.
 */
public class MWDecorator implements ParsingStream {

	/**
	 * Set once in the constructor; a null stream makes every call throw NullPointerException.
	 */
	private final ParsingStream out;

	public MWDecorator(Dictionary[] mw, ParsingStream out) {
		this.out = out;
	}

	public void reset(UniLexAnalyzer analyzer) {
		out.reset(analyzer);
	}

	public void close() {
		out.close();
	}

	public void createStd(int pos, int start, int end, GlossCollection glosses) {
		out.createStd(pos, start, end, glosses);
	}

	public void createUnknown(int pos, int start, int end, int ruleStatus) {
		out.createUnknown(pos, start, end, ruleStatus);
	}

	public void createBreakpoint(int value, int position, int type) {
		out.createBreakpoint(value, position, type);
	}

	public void createPunctuation(int value, int start, int end, int type) {
		out.createPunctuation(value, start, end, type);
	}

	/**
	 * The group id is the wrapped stream's own, so passing it back to closeGroup reaches that
	 * stream unchanged.
	 */
	public int startGroup(int start, int end, int type) {
		return out.startGroup(start, end, type);
	}

	public void closeGroup(int group) {
		out.closeGroup(group);
	}

	public void fork() {
		out.fork();
	}

	public void addToFork() {
		out.addToFork();
	}

	public void mergeRoutes(int routes) {
		out.mergeRoutes(routes);
	}
}
