/*
 * Tests lemma generation from glosses: cut-paste rules learned from one word-and-lemma pair, the
 * sharp-s case option, and how a MidGloss finds its elements by kind.
 */
package com.ibm.dltj.gloss;

import static org.junit.Assert.*;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.text.StringCharacterIterator;

import org.junit.Test;

public class LemmaGenerationTest {

	@Test
	public void cutPasteGlossesLearnedFromOnePairApplyToOtherWords() throws DLTException {
		// Houses to house means cutting the final s and lowering the first letter, so the same
		// rule turns Mouses into mouse; geht to gehen cuts t and pastes en, giving stehen from
		// steht.
		CutPasteGloss lemma = new CutPasteGloss("Houses", "house");
		assertEquals("mouse", lemma.getLemma("Mouses"));
		StemCutPasteGloss stem = new StemCutPasteGloss("geht", "gehen");
		assertEquals("stehen", stem.getLemma("steht"));
		try {
			lemma.getLemma("");
			fail("a word shorter than the cut");
		} catch (DLTException expected) {
		}
	}

	@Test
	public void sharpSOptionConvertsTheLetterAfterAnS() throws DLTException {
		byte ss = BasicCutPasteGloss.DLT_FUZZY_CASE_SS_IS_ONE_CHAR;
		// Neither rule cuts anything; the lowercase option gives "sax", and capitalize keeps the
		// first letter upper and lowers the rest, giving "Sax".
		assertEquals("sax", new CutPasteGloss("", 0, BasicCutPasteGloss.DLT_CASE_CONV_TOLOWER, ss).getLemma("SAX"));
		assertEquals("Sax", new CutPasteGloss("", 0, BasicCutPasteGloss.DLT_CASE_CONV_CAPITALIZE, ss).getLemma("SAX"));
	}

	@Test
	public void midGlossFindsItsElementsByKind() throws DLTException {
		FeatureSetGloss features = new FeatureSetGloss(3, 1, 0, 0, 0);
		StemCutPasteGloss stem = new StemCutPasteGloss("geht", "gehen");
		LemmaGloss lemma = new LemmaGloss("");
		LangNameGloss lang = new LangNameGloss("ignore", 0);
		MidGloss mid = new MidGloss(new Gloss[] { stem, lang, features, lemma });

		// getLemmaGloss finds the lemma although it is the last element; getGloss takes a type
		// number or a class, and asking for BasicCutPasteGloss returns the StemCutPasteGloss.
		assertSame(lemma, mid.getLemmaGloss());
		assertSame(stem, mid.getStemGloss());
		assertSame(features, mid.getFeatureGloss());
		assertSame(lang, mid.getGloss(16));
		assertSame(stem, mid.getGloss(BasicCutPasteGloss.class));
		// an empty lemma gives the word itself
		assertEquals("went", mid.getLemmaGloss().getLemma(new StringCharacterIterator("went"), 0, 4));

		// With only a LangNameGloss inside, the lookups by kind find nothing and return null.
		MidGloss bare = new MidGloss(new Gloss[] { lang });
		assertNull(bare.getLemmaGloss());
		assertNull(bare.getFeatureGloss());
		assertNull(bare.getGloss(18));
	}
}
