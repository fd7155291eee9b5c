package com.ibm.dltj.util;

import java.text.CharacterIterator;

/**
 * This class wraps a <code>CharacterIterator</code> and returns the text in
 * title case: a letter at the begin or after a non-letter in title case, the
 * others in lower case.
 */
public class TitlecasingCharacterIterator implements CharacterIterator {

    /**
     * The wrapped iterator.
     */
    CharacterIterator iterator;

    /**
     * Wraps the given iterator.
     */
    public TitlecasingCharacterIterator(CharacterIterator inIter) {
	iterator = inIter;
    }

    /**
     * Peeks at the previous character to choose the case, then restores the index so callers see
     * no movement; DONE passes through unmapped.
     */
    private char map(char c) {
	if (c == DONE) return c;
	int index = iterator.getIndex();
	// At the begin index there is no previous character, so the first letter always counts as a
	// word start.
	boolean wordStart = index == iterator.getBeginIndex() || !Character.isLetter(iterator.setIndex(index - 1));
	iterator.setIndex(index);
	return wordStart ? Character.toTitleCase(c) : Character.toLowerCase(c);
    }

    public char first() {
	return map(iterator.first());
    }

    public char last() {
	return map(iterator.last());
    }

    public char current() {
	return map(iterator.current());
    }

    public char next() {
	return map(iterator.next());
    }

    public char previous() {
	return map(iterator.previous());
    }

    public char setIndex(int position) {
	return map(iterator.setIndex(position));
    }

    public int getBeginIndex() {
	return iterator.getBeginIndex();
    }

    public int getEndIndex() {
	return iterator.getEndIndex();
    }

    public int getIndex() {
	return iterator.getIndex();
    }

    public Object clone() {
	return new TitlecasingCharacterIterator((CharacterIterator) iterator.clone());
    }
}
