/*
 * Tests AdvancedLookupDriver over a small contracted word dictionary and a one-rule dictionary. It
 * covers the spelling-aid, query, aggregate, normalization, fuzzy-wildcard and q-gram modes, and
 * the rule and exact-match switches. It also checks that a word not marked for suggestion never
 * comes back. The match helper asks for at most five results.
 */
package com.ibm.dltj.nondeterm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.Dictionary;
import com.ibm.dltj.TestDictionaries;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class AdvancedLookupDriverTest {

	private AdvancedLookupDriver driver;

	@Before
	public void setUp() throws Exception {
		Dictionary words = TestDictionaries.create("en-XX");
		TestDictionaries.add(words, "fish dish fist house houses mouse",
				words.addFeatureSetGloss(0, 1, false, false, true, true));
		TestDictionaries.add(words, "fisk",		// correct, but no suggestion
				words.addFeatureSetGloss(0, 1, false, false, true, false));
		words.contract();
		Dictionary rules = TestDictionaries.create("en-XX-rules");
		rules.registerType(17, "rules");
		rules.addWord("ph", rules.addTCRGloss(15, 10, 0, "f", 0));	// anywhere, cost 10
		rules.contract();
		driver = new AdvancedLookupDriver(new Dictionary[] {words});
		driver.setRules(rules);
	}

	/**
	 * A null from the driver is passed on as null, so tests can assert that there is no match.
	 */
	private List match(String query, int mode) throws Exception {
		String[] res = driver.match(query, mode, 5);
		return res == null ? null : Arrays.asList(res);
	}

	@Test
	public void misspeltWordGivesTheRightWordFirst() throws Exception {
		// The same misspelling ranks "house" first in the spelling-aid, query and aggregate modes.
		assertEquals("house", match("huose", AdvancedLookupDriver.MATCH_SPELLAID).get(0));
		assertEquals("house", match("huose", AdvancedLookupDriver.MATCH_QUERY).get(0));
		assertEquals("house", match("huose", AdvancedLookupDriver.MATCH_AGGREGATE).get(0));
		// two edits for five characters: "fist" and "dish" are too far
		assertEquals(Arrays.asList(new String[] {"house", "houses", "mouse"}), match("huose", AdvancedLookupDriver.MATCH_AGGREGATE));
	}

	@Test
	public void rulesReplaceAPatternUnlessSwitchedOff() throws Exception {
		// The rule rewriting ph to f turns "phish" into "fish" in each of these modes.
		assertEquals("fish", match("phish", AdvancedLookupDriver.MATCH_SPELLAID).get(0));
		assertEquals("fish", match("phish", AdvancedLookupDriver.MATCH_QUERY).get(0));
		assertEquals(Arrays.asList(new String[] {"fish"}), match("phish", AdvancedLookupDriver.MATCH_NORMALIZATION));
		driver.obeyRules = false;
		// one edit is too few for "phish" -> "fish" without the rule
		assertNull(match("phish", AdvancedLookupDriver.MATCH_SPELLAID));
		// normalization applies the rules whatever obeyRules says
		assertEquals(Arrays.asList(new String[] {"fish"}), match("phish", AdvancedLookupDriver.MATCH_NORMALIZATION));
	}

	@Test
	public void allowExactMatchDecidesWhetherTheQueryComesBack() throws Exception {
		// By default the query word itself is left out of the results, even though it is in the
		// dictionary.
		assertFalse(match("fish", AdvancedLookupDriver.MATCH_SPELLAID).contains("fish"));
		driver.allowExactMatch = true;
		assertEquals("fish", match("fish", AdvancedLookupDriver.MATCH_SPELLAID).get(0));
	}

	@Test
	public void wildcards() throws Exception {
		// '?' matches one character and '*' any run; "*" matches all six suggestible words but
		// comes back with five, the helper's limit, and "f?" matches nothing, giving null.
		assertEquals(Arrays.asList(new String[] {"fish"}), match("f?sh", AdvancedLookupDriver.MATCH_FUZZY));
		List l = match("?ish", AdvancedLookupDriver.MATCH_FUZZY);
		assertTrue(l.size() == 2 && l.contains("fish") && l.contains("dish"));
		l = match("hou*", AdvancedLookupDriver.MATCH_FUZZY);
		assertTrue(l.size() == 2 && l.contains("house") && l.contains("houses"));
		l = match("*ou*e", AdvancedLookupDriver.MATCH_FUZZY);
		assertTrue(l.size() == 2 && l.contains("house") && l.contains("mouse"));
		assertEquals(5, match("*", AdvancedLookupDriver.MATCH_FUZZY).size());
		assertNull(match("f?", AdvancedLookupDriver.MATCH_FUZZY));
	}

	@Test
	public void onlySuggestionsComeBack() throws Exception {
		// "fisk" is a correct word but not a suggestion, so fuzzy, q-gram and query results all
		// leave it out.
		assertFalse(match("fis?", AdvancedLookupDriver.MATCH_FUZZY).contains("fisk"));
		assertFalse(match("fisk", AdvancedLookupDriver.MATCH_QGRAM).contains("fisk"));
		assertFalse(match("fisk", AdvancedLookupDriver.MATCH_QUERY).contains("fisk"));
	}

	@Test
	public void qgramsRankTheClosestWordFirst() throws Exception {
		// "housr" differs from "house" in its last letter only, so house ranks first, ahead of
		// houses and mouse.
		assertEquals(Arrays.asList(new String[] {"house", "houses", "mouse"}), match("housr", AdvancedLookupDriver.MATCH_QGRAM));
	}

	@Test
	public void unknownModeGivesNull() throws Exception {
		// Neither 0 nor 7 selects a match mode, so the driver returns null.
		assertNull(match("fish", 0));
		assertNull(match("fish", 7));
	}
}
