/*
 * Checks that dictionary files saved into one folder are found by a language pattern and a
 * function number once DLT is initialised on that folder, and that a plain text file in the same
 * folder is left out. The save helper writes each dictionary with the single word "fish" under a
 * lemma gloss.
 */
package com.ibm.dltj;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CatalogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void save(String name, String language, int function) throws Exception {
		Dictionary d = DictionaryTest.create(new File(tmp.getRoot(), name), language, function);
		d.registerType(11, "lemma");
		d.addWord("fish", d.addLemmaGloss("fish"));
		d.save();
	}

	@Test
	public void findsDictionariesByLanguagePatternAndFunction() throws Exception {
		save("en.dic", "en-XX", 15);
		save("de.dic", "de-YY", 3);
		FileWriter w = new FileWriter(new File(tmp.getRoot(), "notes.txt"));
		w.write("not a dictionary\n");
		w.close();

		DLT.init(tmp.getRoot().getPath());
		// "EN_x*" is expected to find en.dic, saved as "en-XX", so case and the '_' versus '-'
		// spelling are not told apart, and '*' covers the rest.
		assertEquals(Arrays.asList(new File[] {new File(tmp.getRoot(), "en.dic")}),
			Arrays.asList(Dictionary.find("EN_x*", 15)));
		// The language matches, but en.dic was saved with function 15, and nothing is expected for
		// function 3.
		assertEquals(0, Dictionary.find("en-XX", 3).length);
		assertEquals(Arrays.asList(new File[] {new File(tmp.getRoot(), "de.dic")}),
			Arrays.asList(Dictionary.find("*yy", 3)));
		assertEquals(new HashSet(Arrays.asList(new String[] {"en-XX", "de-YY"})),
			new HashSet(Arrays.asList(DLT.getLanguages())));
	}
}
