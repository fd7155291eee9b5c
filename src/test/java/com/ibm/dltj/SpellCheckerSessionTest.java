/*
 * Tests SpellCheckerSession on several points: the spans and rule status of reported words, the
 * addenda and ignore lists, the language tag put on ignored words, release of the write lock after
 * a failed addenda save, and the error for a null language. The english helper builds one
 * dictionary of correct words plus "recieve".
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.ibm.dltj.gloss.LangNameGloss;
import com.ibm.dltj.gloss.MidGloss;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Test;

public class SpellCheckerSessionTest {

	private static Dictionary english() throws DLTException {
		Dictionary d = TestDictionaries.create("en");
		// The last two flags are true for these words, while "recieve" below gets them false.
		TestDictionaries.add(d, "the cat sat on mat with", d.addFeatureSetGloss(0, 1, false, false, true, true));
		// a word the dictionary marks as misspelt
		return TestDictionaries.add(d, "recieve", d.addFeatureSetGloss(0, 1, false, false, false, false));
	}

	/**
	 * Renders each MisspeltWord as start-end:status, joined by spaces, so a whole result can be
	 * compared as one string.
	 */
	private static String spans(List words) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < words.size(); i++) {
			MisspeltWord w = (MisspeltWord) words.get(i);
			sb.append(w.start).append('-').append(w.end).append(':').append(w.ruleStatus).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void checkSpellingReportsUnknownAndMisspeltWords() throws DLTException {
		SpellCheckerSession s = new SpellCheckerSession(new Dictionary[] { english() }, "en");
		s.open();
		// "The" is found in lower case at the sentence start
		assertEquals("15-18:201 28-35:200", spans(s.checkSpelling("The cat sat on teh mat with recieve.")));
		s.close();
	}

	@Test
	public void addendaAndIgnoredWordsAreNoLongerReported() throws DLTException {
		// Index 1 makes the second, empty dictionary the addenda, which addWordToAddenda writes
		// to.
		SpellCheckerSession s = new SpellCheckerSession(new Dictionary[] { english(), TestDictionaries.create("en") }, 1, "en");
		s.open();
		// "teh" at 4-7 and "dgo" at 8-11 are both unknown (201), while "the" is found.
		assertEquals("4-7:201 8-11:201", spans(s.checkSpelling("the teh dgo")));
		s.addWordToAddenda("teh");
		s.ignoreWord("dgo");
		assertEquals("", spans(s.checkSpelling("the teh dgo")));
		s.close();
	}

	@Test
	public void ignoredWordsAreTaggedWithTheirOwnSessionsLanguage() throws DLTException {
		SpellCheckerSession en = new SpellCheckerSession(new Dictionary[] { english() }, -1, "en");
		// A French session created after the English one must not change the tag that the English
		// session puts on its own ignored words.
		new SpellCheckerSession(new Dictionary[] { english() }, -1, "fr");
		en.ignoreWord("dgo");
		// Even with -1 the session has a dictionary at index 1 holding ignored words; the word's
		// MidGloss carries, as type 16, a LangNameGloss with the session's language in it.
		MidGloss ignored = (MidGloss) en.dicts[1].lookupWord("dgo").current.gloss;
		assertEquals("ignored_en_tokens", ((LangNameGloss) ignored.getGloss(16)).value);
	}

	@Test
	public void failedAddendaSaveReleasesTheWriteLock() throws Exception {
		Dictionary addenda = TestDictionaries.create("en");
		// The folders on this path don't exist, so saveAddenda fails with an IOException.
		addenda.setFile(new File("no/such/folder/addenda.dic"));
		final SpellCheckerSession s = new SpellCheckerSession(new Dictionary[] { english(), addenda }, 1, "en");
		try {
			s.saveAddenda();
			fail();
		} catch (IOException expected) {
		}
		// If the failed save kept the write lock, addWordToAddenda on this thread would block, and
		// the join would time out with the thread still alive; the daemon flag keeps such a thread
		// from holding the JVM open.
		Thread other = new Thread() {
			public void run() {
				s.addWordToAddenda("teh");
			}
		};
		other.setDaemon(true);
		other.start();
		other.join(5000);
		assertFalse(other.isAlive());
	}

	@Test
	public void nullLanguageIsTheSessionsOwnError() throws DLTException {
		try {
			// The constructor itself must refuse a null language, with the session's own message.
			new SpellCheckerSession(new Dictionary[] { english() }, -1, null);
			fail();
		} catch (DLTException e) {
			assertEquals(Messages.getString("null.language"), e.getMessage());
		}
	}
}
