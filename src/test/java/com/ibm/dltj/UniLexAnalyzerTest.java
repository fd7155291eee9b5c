/*
 * Runs the language analyzers on small dictionaries and checks the annotated HTML they produce.
 * The cases are English possessive splitting, German compound decomposition governed by position
 * bits, Finnish splitting at boundary entries, and Chinese segmentation by the dictionary. The
 * classifier is also checked for its scores, its per-language confidence thresholds and its reset.
 * In the HTML, the p parameter counts the tokens in text order.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.util.HTMLAnnotatedSource;

import java.text.StringCharacterIterator;

import org.junit.Test;

public class UniLexAnalyzerTest {

	/**
	 * Each space-separated word gets the same feature gloss with the given pos and position bits,
	 * all in one dictionary.
	 */
	private static Dictionary[] words(String language, String words, int pos, int positionBits) throws DLTException {
		Dictionary d = TestDictionaries.create(language);
		return new Dictionary[] { TestDictionaries.add(d, words, d.addFeatureSetGloss(pos, positionBits, 0, 0)) };
	}

	@Test
	public void englishSplitsPossessive() throws DLTException {
		String html = TestDictionaries.annotate("en", words("en", "John 'S", 3, 1), "John's");
		// The dictionary holds "'S", and the text's "'s" is still split off as a token of its own
		// after "John".
		assertTrue(html, html.indexOf("\">John</a> <a class=d href=\"?b=0&p=1\">'s</a>") > 0);
	}

	@Test
	public void germanCompoundIsDecomposedOnlyWhenPositionBitsFit() throws DLTException {
		Dictionary d = TestDictionaries.create("de");
		TestDictionaries.add(d, "haus", d.addFeatureSetGloss(3, 2, 0, 0)); // first part only
		TestDictionaries.add(d, "boot", d.addFeatureSetGloss(3, 8, 0, 0)); // last part only
		// In "hausboot" haus is first and boot last, where each is allowed, so it splits into two
		// tokens; in "boothaus" each sits where it is not allowed, so it stays one word.
		String html = TestDictionaries.annotate("de", new Dictionary[] { d }, "hausboot boothaus");
		assertTrue(html, html.indexOf("[<a class=d href=\"?b=0&p=0\">haus</a> <a class=d href=\"?b=0&p=1\">boot</a> &gt; ] "
				+ "<a class=w href=\"?b=0&p=2\">boothaus</a>") > 0);
	}

	@Test
	public void finnishSplitsAtBoundaryGlosses() throws DLTException {
		Dictionary d = TestDictionaries.create("fi");
		// The boundary entry and both full words share this one lemma gloss; they differ only in
		// the position bits of their feature glosses.
		Gloss lemma = d.addCutPasteGloss("a", "a", 12, 0);
		d.addWord("kirja", d.addMorphGloss(new Gloss[] { lemma, d.addFeatureSetGloss(3, 4, 0, 0) })); // boundary
		Gloss word = d.addMorphGloss(new Gloss[] { lemma, d.addFeatureSetGloss(3, 1, 0, 0) }); // word end
		TestDictionaries.add(d, "kirjahylly kirjahyllyt", word);
		// Both words begin with the boundary entry kirja, so each is split after it, and the rest
		// becomes the second token.
		String html = TestDictionaries.annotate("fi", new Dictionary[] { d }, "kirjahyllyt kirjahylly");
		assertTrue(html, html.indexOf("[&lt;<a class=d href=\"?b=0&p=0\">kirja</a> <a class=d href=\"?b=0&p=1\">hyllyt</a> &gt; ] ") > 0);
		// a boundary just before the last entry of the match
		assertTrue(html, html.indexOf("[&lt;<a class=d href=\"?b=0&p=2\">kirja</a> <a class=d href=\"?b=0&p=3\">hylly</a> &gt; ]") > 0);
	}

	@Test
	public void chineseRunIsSegmentedByTheDictionary() throws DLTException {
		// The text has no spaces; the three dictionary words are cut out in order, and the unknown
		// character after them becomes token p=3 on its own.
		String html = TestDictionaries.annotate("zh", words("zh", "\u4e2d\u56fd \u4eba\u6c11 \u94f6\u884c", 3, 1),
				"\u4e2d\u56fd\u4eba\u6c11\u94f6\u884c\u5728\u5317\u4eac\u3002");
		assertTrue(html, html.indexOf("\">\u4e2d\u56fd</a> <a class=d href=\"?b=0&p=1\">\u4eba\u6c11</a> "
				+ "<a class=d href=\"?b=0&p=2\">\u94f6\u884c</a> <a class=w href=\"?b=0&p=3\">\u5728</a> ") > 0);
	}

	/**
	 * Each word gets one morph gloss holding a feature gloss, a category name equal to the
	 * language, and the integer 1.
	 */
	private static Dictionary language(String language, String words) throws DLTException {
		Dictionary d = TestDictionaries.create(language);
		return TestDictionaries.add(d, words, d.addMorphGloss(new Gloss[] { d.addFeatureSetGloss(0, 1, 0, 0),
				d.addCatNameGloss(language, 0), d.addIntegerGloss(1) }));
	}

	@Test
	public void cNamesTheLanguageAndCountsSharedWordsForEach() throws DLTException {
		UniLexAnalyzerC c = (UniLexAnalyzerC) UniLexAnalyzer.getUniLexAnalyzer("c");
		// "die" is in both dictionaries, and "und" is only in the German one.
		c.open(new Dictionary[] { language("de", "der und die"), language("en", "the and die") });
		c.processText(new StringCharacterIterator("der Hund und die Katze"), new HTMLAnnotatedSource());
		LanguageGuess[] result = c.getClassificationResult();
		// German scores 3 for der, und and die; English scores 1 for die alone, and German comes
		// first.
		assertEquals(2, result.length);
		assertEquals("de 3 en 1", result[0].getLanguage() + " " + result[0].getScore() + " "
				+ result[1].getLanguage() + " " + result[1].getScore());
	}

	@Test
	public void cReadsTheTablesOfEveryDictionaryAndResetStartsAfresh() throws DLTException {
		Dictionary en = language("en", "the and die");
		// This special entry in the English dictionary gives German a confidence threshold of 7,
		// so thresholds are read from every opened dictionary, not only from the dictionary of
		// that language.
		en.addWord("jfrost_confThres4Lang", en.addMorphGloss(new Gloss[] { en.addCatNameGloss("de", 0), en.addIntegerGloss(7) }));
		UniLexAnalyzerC c = (UniLexAnalyzerC) UniLexAnalyzer.getUniLexAnalyzer("c");
		c.open(new Dictionary[] { language("de", "der und die"), en });
		assertEquals(7, c.getConfidenceThreshold("de"));
		// Two unknown words give the first guess a score of 2; after reset, one unknown word gives
		// STL with score 1, so nothing from the first text is kept.
		c.processText(new StringCharacterIterator("xyz qqq"), new HTMLAnnotatedSource());
		assertEquals(2, c.getClassificationResult()[0].getScore());
		c.reset();
		c.processText(new StringCharacterIterator("zzz"), new HTMLAnnotatedSource());
		LanguageGuess result = c.getClassificationResult()[0];
		assertEquals("STL 1", result.getLanguage() + " " + result.getScore());
	}
}
