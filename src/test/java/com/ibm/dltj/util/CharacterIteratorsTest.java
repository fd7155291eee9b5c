/*
 * Checks edge cases of three character iterators: previous at the start of a byte iterator, clones
 * that move apart from their source, and an Arabic iterator that passes over vowel marks.
 */
package com.ibm.dltj.util;

import static org.junit.Assert.assertEquals;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import org.junit.Test;

public class CharacterIteratorsTest {

	@Test
	public void bytePreviousAtTheBeginStaysThere() {
		ByteCharacterIterator it = new ByteCharacterIterator(new byte[] { 'a', 'b' });
		assertEquals(CharacterIterator.DONE, it.previous());
		assertEquals('a', it.current());
	}

	@Test
	public void clonesLowercaseOrFilterAndMoveAlone() {
		LowercasingCharacterIterator it = new LowercasingCharacterIterator(new StringCharacterIterator("AB"));
		CharacterIterator copy = (CharacterIterator) it.clone();
		assertEquals('b', copy.next());
		// The original still stands at index 0 after its copy moved, so the two do not share a
		// position.
		assertEquals('a', it.current());
		// beh, fatha, teh: the copy skips the fatha
		copy = (CharacterIterator) new ArabicCharacterIterator("\u0628\u064e\u062a").clone();
		// From index 0, next passes the fatha at index 1 and lands on teh at index 2.
		assertEquals('\u062a', copy.next());
	}

	@Test
	public void arabicCurrentOnAVowelMarkKeepsThePosition() {
		// beh, fatha, teh, standing on the fatha
		ArabicCharacterIterator it = new ArabicCharacterIterator("\u0628\u064e\u062a", 1);
		// Current returns the letter after the mark, while getIndex still reports the mark's
		// index, 1.
		assertEquals('\u062a', it.current());
		assertEquals(1, it.getIndex());
	}
}
