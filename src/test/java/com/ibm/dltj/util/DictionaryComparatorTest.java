/*
 * Builds small dictionaries in memory and runs DictionaryComparator over them. The first test
 * captures standard output to see which word is reported when lemma glosses differ. The second
 * compares a dictionary of 6600 single-ideograph words with itself. The output file name and
 * thisd1 are static fields, so each test sets them before use.
 */
package com.ibm.dltj.util;

import static org.junit.Assert.*;

import com.ibm.dltj.Dictionary;
import com.ibm.dltj.DictionaryInfo;
import com.ibm.dltj.Gloss;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DictionaryComparatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Two dictionaries made with different arguments differ only in the lemma of fish, so house
	 * must match and fish must not.
	 */
	private static Dictionary dict(String fishLemma) throws Exception {
		Dictionary d = Dictionary.createDictionary(new DictionaryInfo());
		d.registerType(11, "lemma");
		d.addWord("house", d.addLemmaGloss("house"));
		d.addWord("fish", d.addLemmaGloss(fishLemma));
		return d;
	}

	@Test
	public void reportsWordWhoseGlossesDiffer() throws Exception {
		DictionaryComparator.outputFileName = tmp.newFile("match.txt").getPath();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output goes to a buffer with autoflush; the finally block restores the old stream even
		// if compare throws.
		System.setOut(new PrintStream(bo, true));
		try {
			assertFalse(DictionaryComparator.compare(dict("fish"), dict("fishes"), false));
		} finally {
			System.setOut(old);
		}
		assertTrue(bo.toString().indexOf("Word which failed is :fish") >= 0);
		// House, whose glosses agree, must not be reported.
		assertTrue(bo.toString().indexOf("house") < 0);
	}

	@Test
	public void walksTheSiblingsOfAnEmptyTransition() throws Exception {
		// over 6552 first characters make the root an array node, whose transition 0 has no character
		Dictionary d = Dictionary.createDictionary(new DictionaryInfo());
		d.registerType(1, "morph");
		d.registerType(11, "lemma");
		Gloss g = d.addMorphGloss(new Gloss[] { d.addLemmaGloss("\u4e00") });
		// Adds 6600 characters, U+4E00 to U+67C7, all sharing the one gloss g.
		for (char c = '\u4e00'; c < '\u4e00' + 6600; c++) d.addWord(String.valueOf(c), g);
		DictionaryComparator.outputFileName = tmp.newFile("match.txt").getPath();
		assertTrue(DictionaryComparator.compare(d, d, false));
		DictionaryComparator.thisd1 = d;
		// The expected value is one less than the number of words added.
		assertEquals(6599, new DictionaryComparator().getLemma(d.getNet().first(), -1, 0));
	}
}
