/*
 * Runs an English analyser over a short text into an HTML annotator and checks the exact markup.
 * Dictionary words, unknown words and punctuation get different classes, and each link carries a
 * block and position that resolve back to the token's glosses. A second test fills the link holder
 * past one block, resets it, and checks that links then resolve to the new objects.
 */
package com.ibm.dltj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.TestDictionaries;

import java.text.StringCharacterIterator;

import org.junit.Test;

public class HTMLAnnotatedSourceTest {

	@Test
	public void annotatesShortText() throws DLTException {
		Dictionary d = TestDictionaries.create("en");
		TestDictionaries.add(d, "a cat", d.addFeatureSetGloss(0, 1, false, false, true, true));
		UniLexAnalyzer a = UniLexAnalyzer.getUniLexAnalyzer("en");
		a.open(new Dictionary[] { d });
		HTMLAnnotatedSource out = new HTMLAnnotatedSource();
		// The angle brackets come out as entities, and zz, which is not in the dictionary, gets
		// class w instead of d.
		a.processText(new StringCharacterIterator("a <cat> zz."), out);
		String html = out.getHTML();
		assertTrue(html, html.indexOf("<BODY>\r\n\r\n<a class=d href=\"?b=0&p=0\">a</a> <b class=p>&lt;</b> "
				+ "<a class=d href=\"?b=0&p=1\">cat</a> <b class=p>&gt;</b> <a class=w href=\"?b=0&p=2\">zz</a> "
				+ "<b class=p>.</b> <b>&para; </b>\r\n\r\n<hr>\r\n\r\n\r\n</BODY>") > 0);
		// a link resolves to the token's glosses
		assertSame(d.get("cat"), out.get("?b=0&p=1"));
	}

	@Test
	public void linksAfterResetResolveToTheNewObjects() {
		HTMLAnnotatedSource.Holder h = new HTMLAnnotatedSource.Holder();
		StringBuffer sb = new StringBuffer();
		// 1100 adds go past the 1024 positions of block 0, so the reset has to clear a second
		// block too.
		for (int i = 0; i < 1100; i++) h.add(sb, "old");
		h.reset();
		for (int i = 0; i < 1100; i++) h.add(sb, Integer.valueOf(i));
		assertEquals(Integer.valueOf(0), h.get("?b=0&p=0"));
		// With 1024 positions a block, object 1024 is the first in block 1.
		assertEquals(Integer.valueOf(1024), h.get("?b=1&p=0"));
	}
}
