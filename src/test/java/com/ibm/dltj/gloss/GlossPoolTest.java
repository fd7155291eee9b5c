/*
 * Checks GlossPool interning: equal glosses of one type come back as one shared instance, glosses
 * that differ in any stored value stay separate entries, and a pool refuses a gloss of another
 * class.
 */
package com.ibm.dltj.gloss;

import static org.junit.Assert.*;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import org.junit.Test;

public class GlossPoolTest {

	@Test
	public void equalGlossesShareOneInstance() throws DLTException {
		GlossPool cutPaste = GlossPool.instantiate(12);
		Gloss c = cutPaste.checkIn(new CutPasteGloss("Houses", "house"));
		assertSame(c, cutPaste.checkIn(new CutPasteGloss("Houses", "house")));

		GlossPool mid = GlossPool.instantiate(1);
		Gloss l = new LemmaGloss("go");
		Gloss m = mid.checkIn(new MidGloss(new Gloss[] { l, c }));
		// A MidGloss built with a new but equal LemmaGloss is the same entry, so elements are
		// compared by content; the same elements reversed give a different gloss, so order counts.
		assertSame(m, mid.checkIn(new MidGloss(new Gloss[] { new LemmaGloss("go"), c })));
		assertNotSame(m, mid.checkIn(new MidGloss(new Gloss[] { c, l })));

		GlossPool typed = GlossPool.instantiate(66);
		Gloss t = typed.checkIn(new TypedStringGloss(new StringGloss("tag", 0), "x", 0));
		assertSame(t, typed.checkIn(new TypedStringGloss(new StringGloss("tag", 0), "x", 0)));
		assertEquals(1, typed.glossHash.size());
	}

	@Test
	public void glossesDifferingInAnyStoredValueStayApart() throws DLTException {
		GlossPool tcr = GlossPool.instantiate(17);
		tcr.checkIn(new TCRGloss(1, 10, 0, "ph"));
		tcr.checkIn(new TCRGloss(1, 20, 0, "ph"));
		tcr.checkIn(new TCRGloss(2, 10, 0, "ph"));
		// TCR glosses differing only in their first or their second number make three entries.
		assertEquals(3, tcr.glossHash.size());

		GlossPool user = GlossPool.instantiate(130);
		user.checkIn(new UserDefinedDefaultGloss(130, new byte[] { 1 }));
		// Equal bytes with types 130 and 131 still make two entries, so the type is part of
		// equality.
		user.checkIn(new UserDefinedDefaultGloss(131, new byte[] { 1 }));
		assertEquals(2, user.glossHash.size());

		GlossPool typed = GlossPool.instantiate(67);
		typed.checkIn(new TypedIntGloss(new StringGloss("a", 0), 5, 0));
		typed.checkIn(new TypedIntGloss(new StringGloss("b", 0), 5, 0));
		assertEquals(2, typed.glossHash.size());

		// Same text, but lemma against stem: they are not equal, so the class counts too.
		assertFalse(new LemmaGloss("go").equals(new StemGloss("go")));
	}

	@Test(expected = DLTException.class)
	public void aPoolRefusesAnotherGlossClass() throws DLTException {
		// Pool 11 holds lemma glosses, so checking in a StemGloss throws.
		GlossPool.instantiate(11).checkIn(new StemGloss("go"));
	}
}
