/*
 * Stand-in for the outside Unicode character properties class, written from its callers
 * (UniLexAnalyzerEu). It hands on to java.lang.Character, whose general category numbers
 * it uses.
 */
package com.ibm.icu.lang;

/**
 * General categories of characters through <code>java.lang.Character</code>.
 */
public final class UCharacter {

	public static final int UNASSIGNED = Character.UNASSIGNED;
	public static final int SPACE_SEPARATOR = Character.SPACE_SEPARATOR;
	public static final int LINE_SEPARATOR = Character.LINE_SEPARATOR;
	public static final int PARAGRAPH_SEPARATOR = Character.PARAGRAPH_SEPARATOR;
	public static final int CONTROL = Character.CONTROL;
	public static final int FORMAT = Character.FORMAT;

	private UCharacter() {
	}

	/**
	 * Return the general category of a code point; U+FFFF (the end of a character iterator)
	 * is <code>UNASSIGNED</code>.
	 */
	public static int getType(int ch) {
		return Character.getType(ch);
	}
}
