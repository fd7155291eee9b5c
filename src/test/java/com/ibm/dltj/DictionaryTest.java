/*
 * Exercises saving and loading Dictionary files. Every gloss type must round-trip through a file,
 * and a changed checksum must be refused on load. A loaded dictionary must support lookup,
 * removal, iteration and counting. A pool of class bytes must load from a stream that hands out
 * one byte per read. The create helper, also used by CatalogTest, gives a file-backed dictionary
 * declaring one language with its function number.
 */
package com.ibm.dltj;

import static org.junit.Assert.*;

import com.ibm.dltj.gloss.StringGloss;
import com.ibm.dltj.gloss.UserDefinedDefaultGloss;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DictionaryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The returned dictionary is tied to the file, so a later save() with no arguments writes
	 * there and new Dictionary(f) reads it back.
	 */
	static Dictionary create(File f, String language, int function) throws DLTException {
		DictionaryInfo info = new DictionaryInfo();
		info.addLanguage(language, function);
		return Dictionary.createDictionary(f, info);
	}

	/** Word "w" + i holds the i-th gloss; one gloss of every type Dictionary adds. */
	private List everyType(Dictionary d) throws DLTException {
		// Each type number is registered, under the name "t" plus the number, before any gloss is
		// added.
		int[] types = {1, 2, 4, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 32, 34, 60, 66, 67, 68, 69, 128};
		for (int i = 0; i < types.length; i++)
			d.registerType(types[i], "t" + types[i]);
		Gloss lemma = d.addLemmaGloss("fish");
		// This string gloss is also the id that the typed string, int, double and vector glosses
		// below are built on, and it is stored as a word of its own.
		StringGloss id = (StringGloss) d.addStringGloss("colour", 0);
		// These two glosses are the element vector of the morph, collection and typed-vector
		// glosses, so the saved file has to hold glosses nested in glosses.
		Gloss[] v = {lemma, d.addIntegerGloss(3)};
		List glosses = Arrays.asList(new Gloss[] {
			d.addMorphGloss(v), d.addPosBasedCollectionGls(3, v, 0), d.addJkomBasedCollectionGls(2, v, 0),
			lemma, d.addCutPasteGloss("es", "", 12, 0), d.addGrammarGloss(new int[] {1, 2}, 0),
			d.addPcodeGloss("p1"), d.addFeatureSetGloss(0, 1, false, false, true, true),
			d.addLanguageGloss("en", 9), d.addTCRGloss(1, 15, 0, "f", 0), d.addIntegerGloss(7),
			d.addCatNameGloss("noun", 0), d.addStemGloss("fish", 0), d.addCutPasteGloss("s", "", 21, 0),
			d.addSynGloss("pisces", 0), d.addPhoneticSpellingGloss("fish", 0),
			d.addJAMorphGloss(5, 3, true, false), d.addJaGramSetGloss(new long[] {1L, 2L}),
			id, d.addTypedStringGloss(id, "red", 0), d.addTypedIntGloss(id, 4, 0),
			d.addTypedDoubleGloss(id, 0.5, 0), d.addTypedVectorGloss(id, v, 0),
			d.addUserGloss(128, new byte[] {1, 2, 3}, 0)});
		for (int i = 0; i < glosses.size(); i++)
			d.addWord("w" + i, (Gloss) glosses.get(i));
		return glosses;
	}

	/**
	 * Each word must come back with exactly one gloss, equal to the one added; equals is used
	 * because a loaded dictionary has its own gloss objects.
	 */
	private static void assertHolds(Dictionary d, List glosses) throws DLTException {
		for (int i = 0; i < glosses.size(); i++) {
			GlossCollection gc = d.get("w" + i);
			assertEquals("w" + i, 1, gc.size());
			assertEquals("w" + i, glosses.get(i), gc.iterator().next());
		}
	}

	@Test
	public void everyGlossTypeSavesAndLoadsBack() throws Exception {
		File f = tmp.newFile("all.dic");
		Dictionary d = create(f, "en-XX", 15);
		List glosses = everyType(d);

		// The default save is loaded twice, once with the one-argument constructor and once with
		// the flag false, and the summary must survive the trip.
		d.save();
		Dictionary back = new Dictionary(f);
		assertHolds(back, glosses);
		assertEquals(d.getSummary(), back.getSummary());
		assertHolds(new Dictionary(f, false), glosses);

		// Saving again with the flag set must also load back to the same words and glosses.
		d.save(true);
		assertHolds(new Dictionary(f), glosses);
	}

	@Test
	public void changedChecksumIsRefused() throws Exception {
		File f = tmp.newFile("sum.dic");
		Dictionary d = create(f, "en-XX", 15);
		d.registerType(11, "lemma");
		d.addWord("fish", d.addLemmaGloss("fish"));
		d.save();
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		// The int at offset 0x0C is overwritten with itself plus one, so the stored checksum no
		// longer agrees with the content, and loading must fail with the checksum message.
		raf.seek(0x0C);
		int sum = raf.readInt();
		raf.seek(0x0C);
		raf.writeInt(sum + 1);
		raf.close();
		try {
			new Dictionary(f);
			fail();
		} catch (DLTException e) {
			assertEquals(Messages.getString("error.dict.checksum"), e.getMessage());
		}
	}

	@Test
	public void lookupRemoveIterateCountOnLoadedDictionary() throws Exception {
		File f = tmp.newFile("words.dic");
		Dictionary d = create(f, "en-XX", 15);
		d.registerType(11, "lemma");
		// Each word gets the lemma of its first four letters, so "fish" and "fishes" share one
		// gloss, and so do "dish" and "dishes".
		String[] words = {"fish", "fishes", "dish", "dishes"};
		for (int i = 0; i < words.length; i++)
			d.addWord(words[i], d.addLemmaGloss(words[i].substring(0, 4)));
		d.save();

		Dictionary back = new Dictionary(f);
		assertEquals(4, back.getNumberOfEntries());
		Set keys = new HashSet();
		for (Iterator it = back.iterator(); it.hasNext();)
			keys.add(((Map.Entry) it.next()).getKey().toString());
		assertEquals(new HashSet(Arrays.asList(words)), keys);

		Entry e = back.lookupWord("fishes");
		// addLemmaGloss on the loaded dictionary gives a gloss equal to the stored one, which is
		// how the lookup result is checked.
		assertEquals(back.addLemmaGloss("fish"), e.current.gloss);
		assertNull(e.current.next);
		back.removeWord("fishes", null);
		// After removal lookupWord still returns an Entry, but with no current gloss, while
		// "fish", a prefix of the removed word, stays, and the count drops from 4 to 3.
		assertNull(back.lookupWord("fishes").current);
		assertNotNull(back.lookupWord("fish").current);
		assertEquals(3, back.getNumberOfEntries());
	}

	@Test
	public void classBytesPoolLoadsFromShortReads() throws Exception {
		Dictionary d = Dictionary.createDictionary(new DictionaryInfo());
		byte[] bytes = UserDefinedDefaultGloss.class.getResourceAsStream("UserDefinedDefaultGloss.class").readAllBytes();
		// Type 130 is registered with a class and that class's own file bytes, so the saved
		// dictionary carries those bytes.
		d.registerType(130, "bytes", UserDefinedDefaultGloss.class, bytes);
		d.addWord("fish", d.addUserGloss(130, new byte[] {7}, 0));
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		d.save(new DataOutputStream(bo));

		Dictionary back = new Dictionary();
		// The wrapper gives at most one byte per read(byte[], int, int), so the load passes only
		// if it keeps reading until each block is full.
		back.load(new DataInputStream(new FilterInputStream(new ByteArrayInputStream(bo.toByteArray())) {
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 1));
			}
		}));
		Gloss g = (Gloss) back.get("fish").iterator().next();
		assertEquals(130, g.getType());
		// The loaded gloss has type 130 but a Class object other than the one on the classpath,
		// although both come from the same class file bytes.
		assertNotSame(UserDefinedDefaultGloss.class, g.getClass());
	}
}
