package com.ibm.dltj;

import java.text.CharacterIterator;

/**
 * Reads a text backwards: <code>setIndex(i)</code> stands on character i of the text,
 * <code>next()</code> goes to i-1, and DONE comes before the begin. Indexes are those of
 * the text, so a match read back over [x, i] ends at index x-1.
 */
public class ReverseCharacterIterator implements CharacterIterator {

	private final CharacterIterator base;
	private int pos;

	public ReverseCharacterIterator(CharacterIterator base) {
		this.base = base;
		// Starts on the last character, as first() does. An empty text starts before the begin, so
		// current() gives DONE.
		pos = base.getEndIndex() - 1;
	}

	/** The last character of the text. */
	public char first() {
		return setIndex(base.getEndIndex() - 1);
	}

	/** The first character of the text. */
	public char last() {
		return setIndex(base.getBeginIndex());
	}

	public char current() {
		// Returning a character also moves the base to pos. Indexes outside [begin, end) give DONE
		// without touching the base.
		return pos < base.getBeginIndex() || pos >= base.getEndIndex() ? DONE : base.setIndex(pos);
	}

	public char next() {
		// Stops one step before the begin, so repeated next() calls stay at begin-1 and keep
		// giving DONE.
		if (pos >= base.getBeginIndex()) pos--;
		return current();
	}

	public char previous() {
		// Stepping back beyond the last character is refused and leaves the position unchanged.
		if (pos >= base.getEndIndex() - 1) return DONE;
		pos++;
		return current();
	}

	public char setIndex(int position) {
		pos = position;
		return current();
	}

	public int getBeginIndex() {
		return base.getBeginIndex();
	}

	public int getEndIndex() {
		return base.getEndIndex();
	}

	public int getIndex() {
		return pos;
	}

	public Object clone() {
		// The copy gets its own clone of the base, so its moves do not shift this iterator's base.
		ReverseCharacterIterator c = new ReverseCharacterIterator((CharacterIterator) base.clone());
		c.pos = pos;
		return c;
	}
}
