/*
 * Stand-in for the outside rule-based break iterator, written from its callers
 * (UniLexAnalyzerEu, UniLexAnalyzerFi, SpellCheckerSession, data.BreakIteratorManager).
 * Word boundaries come from java.text.BreakIterator.getWordInstance. No served package
 * compiles custom break rules: a rules file is read by the caller, and the default word
 * rules apply. The Java word iterator returns a whole run of ideographs as one token, so a
 * token of ideographs is one character long here, and the analyser's longest dictionary match
 * segments the run; kana runs stay whole.
 */
package com.ibm.icu.text;

import java.text.BreakIterator;
import java.text.CharacterIterator;
import java.util.Locale;

/**
 * A word break iterator that goes on from the current index of the text it was given, and
 * tells the kind of the token it passed: letters 201 lower case, 202 all capitals,
 * 203 initial capital, 200 other; numbers 100; kana 300; ideographs 400; anything else 0.
 */
public class RuleBasedBreakIterator_New implements Cloneable {

	private BreakIterator words;
	private CharacterIterator text;
	private int status;

	/** A word iterator for a locale. */
	public RuleBasedBreakIterator_New(Locale locale) {
		words = BreakIterator.getWordInstance(locale);
	}

	/** A word iterator for break rules; the rules are not compiled, the default word rules apply. */
	public RuleBasedBreakIterator_New(String rules) {
		// The rules are ignored here, and the default word rules apply. ICU compiles them instead.
		this(Locale.ROOT);
	}

	/** Keep the text without moving it. */
	public void setText(CharacterIterator ci) {
		text = ci;
	}

	/**
	 * Return the first word boundary after the text's current index, or -1 when there is none;
	 * the text does not move.
	 */
	public int next() {
		// Unlike ICU, next() starts from the text's own index and never moves it, so repeated
		// calls give the same boundary until the caller moves the text.
		int start = text.getIndex();
		words.setText((CharacterIterator) text.clone());
		int end = start < text.getEndIndex() ? words.following(start) : BreakIterator.DONE;
		status = 0;
		if (end != BreakIterator.DONE) {
			status = kind((CharacterIterator) text.clone(), start, end);
			if (status == 400) end = start + 1;
		}
		return end;
	}

	/** The kind of the token passed by the last <code>next()</code>. */
	public int getRuleStatus() {
		return status;
	}

	public Object clone() {
		try {
			RuleBasedBreakIterator_New c = (RuleBasedBreakIterator_New) super.clone();
			c.words = (BreakIterator) words.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	private static int kind(CharacterIterator ci, int start, int end) {
		char c = ci.setIndex(start);
		if (Character.isDigit(c)) return 100;
		Character.UnicodeScript script = Character.UnicodeScript.of(c);
		if (script == Character.UnicodeScript.HIRAGANA || script == Character.UnicodeScript.KATAKANA) return 300;
		if (Character.isIdeographic(c)) return 400;
		if (!Character.isLetter(c)) return 0;
		boolean firstUpper = Character.isUpperCase(c), laterUpper = false;
		boolean lower = Character.isLowerCase(c);
		for (c = ci.next(); ci.getIndex() < end; c = ci.next()) {
			laterUpper |= Character.isUpperCase(c);
			lower |= Character.isLowerCase(c);
		}
		if (!firstUpper && !laterUpper) return 201;
		if (firstUpper && !laterUpper) return 203;
		return lower ? 200 : 202;
	}
}
