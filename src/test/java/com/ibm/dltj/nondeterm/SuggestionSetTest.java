package com.ibm.dltj.nondeterm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.dltj.CharacterBuffer;

import org.junit.Test;

public class SuggestionSetTest {

	@Test
	public void keepsTheCheapestOncePerString() {
		// At most two strings are kept.
		SuggestionSet set = new SuggestionSet(2, new CharacterBuffer("x"));
		set.add("a", 30);
		set.add("b", 20);
		// worstCost is the highest cost among the kept strings.
		assertEquals(30, set.worstCost);
		set.add("a", 10);		// the lower cost of the same string
		set.add("a", 50);
		set.add("c", 40);		// costlier than both kept
		set.add("d", 15);		// pushes out b
		// Sorted by cost: a at 10, then d at 15.
		assertArrayEquals(new String[] {"a", "d"}, set.sorted());
		assertEquals(15, set.worstCost);
	}
}
