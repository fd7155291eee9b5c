/*
 * Holds nine integer part-of-speech codes numbered 0 to 8, with 0 for unknown, plus a
 * package-private method returning a fixed notice string.
 */
package com.ibm.dltj.um;

public class UM {
	public static final int POS_UNKNOWN = 0;
	public static final int POS_PRONOUN = 1;
	public static final int POS_VERB = 2;
	public static final int POS_NOUN = 3;
	public static final int POS_ADJECTIVE = 4;
	public static final int POS_ADVERB = 5;
	public static final int POS_ADPOSITION = 6;
	public static final int POS_INTERJECTION = 7;
	public static final int POS_CONJUNCTION = 8;

	static String getCopyright() {
		return "\n\n(C) Copyright Example Holdings 2003, 2006.\n\n";
	}
}
