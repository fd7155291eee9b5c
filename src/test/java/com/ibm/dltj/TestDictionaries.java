package com.ibm.dltj;

import com.ibm.dltj.util.HTMLAnnotatedSource;

import java.text.StringCharacterIterator;

/**
 * Builds small dictionaries for the tests with the library's own calls, and runs analyzers on
 * them.
 */
public class TestDictionaries {

	/** An empty dictionary declaring a language, with the gloss types of the tests registered. */
	public static Dictionary create(String language) throws DLTException {
		DictionaryInfo info = new DictionaryInfo();
		info.addLanguage(language, 0);
		Dictionary d = Dictionary.createDictionary(info);
		// The gloss types the tests add: morph 1, cut-paste 12, features 15, weight 18, category
		// 19.
		d.registerType(1, "morph");
		d.registerType(12, "cutpaste");
		d.registerType(15, "features");
		d.registerType(18, "weight");
		d.registerType(19, "category");
		return d;
	}

	/** Adds the words, separated by spaces, each with the gloss. */
	public static Dictionary add(Dictionary d, String words, Gloss gloss) throws DLTException {
		// Words are split on single spaces, and all of them get the same gloss instance.
		String[] w = words.split(" ");
		for (int i = 0; i < w.length; i++) d.addWord(w[i], gloss);
		return d;
	}

	/** Analyzes a text with the analyzer of a locale and returns the annotated HTML. */
	public static String annotate(String locale, Dictionary[] dicts, String text) throws DLTException {
		UniLexAnalyzer a = UniLexAnalyzer.getUniLexAnalyzer(locale);
		a.open(dicts);
		HTMLAnnotatedSource out = new HTMLAnnotatedSource();
		a.processText(new StringCharacterIterator(text), out);
		a.close();
		// The HTML is read after close, so the output outlives the analyzer.
		return out.getHTML();
	}
}
