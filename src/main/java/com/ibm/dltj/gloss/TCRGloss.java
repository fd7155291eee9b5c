package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A surface-recoding rule: the pattern it is stored under is replaced by <code>value</code>.
 * The constructor <code>TCRGloss(bofa, cost, conjugation, replacement)</code> takes, in order:
 * the position bits where the rule applies (1 the whole word, 2 the word start, 4 the middle,
 * 8 the end; the first argument), the cost of applying it (the second argument), a
 * conjugation id that is kept but not used (the third), and the replacement. The three
 * numbers, 0 to 255 each, are kept in <code>rtData</code>.
 */
public class TCRGloss extends AbstractCharVectorGloss {

	/** The characters of <code>value</code>. */
	public char[] charValue;

	public TCRGloss() {
		// An empty array, so charValue is never null before read.
		charValue = new char[0];
	}

	public TCRGloss(int bofa, int cost, int conjugation, String replacement) {
		super(replacement);
		// Each number must be 0 to 255, or it spills into the next field. Example: bofa 2, cost 3
		// and conjugation 1 give 2 + 768 + 65536 = 66306.
		rtData = bofa | cost << 8 | conjugation << 16;
		charValue = replacement.toCharArray();
	}

	public void read(DataInputStream is, int length) throws IOException, DLTException {
		read_(is, length);
		// Rebuilt after read_, so charValue matches the value just read.
		charValue = value.toCharArray();
	}

	/**
	 * Where the rule applies: 1 the whole word, 2 the word start, 4 the middle, 8 the end.
	 */
	public int getBOFA() {
		return rtData & 0xFF;
	}

	public int getCost() {
		return (rtData >> 8) & 0xFF;
	}

	public int getType() {
		return 17;
	}

	public String toString() {
		return "TCR(" + value + "," + getBOFA() + "," + getCost() + ")";
	}
}
