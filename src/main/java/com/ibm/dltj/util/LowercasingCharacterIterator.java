package com.ibm.dltj.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * This class wraps an <code>CharacterIterator</code> and returns the text in
 * lower case. Characters which do not have lower case pairs are returned
 * unmodified.
 */

public class LowercasingCharacterIterator implements CharacterIterator {
    
    static String getCopyright() { return "\n\n(C) Copyright Example Labs 2003, 2006.\n\n"; }
    
    /**
     * The wrapped iterator.
     */
    CharacterIterator iterator; 
    
    /**
     * Starting defaults to empty string.
     */
    public LowercasingCharacterIterator() {
	iterator = new StringCharacterIterator("");
    }
    
    /**
     * Wraps the given iterator.
     */
    public LowercasingCharacterIterator(CharacterIterator inIter) {
	iterator = inIter;
    }
    
    public char first() {
	char c = iterator.first();
	// Only uppercase characters are mapped; DONE and others pass through unchanged.
	if (Character.isUpperCase(c)) {
	    c = Character.toLowerCase(c);
	}
	return c;
    }
    
    public char last() {
	char c = iterator.last();
	if (Character.isUpperCase(c)) {
	    c = Character.toLowerCase(c);
	}
	return c;
    }
    
    public char current() {
	char c = iterator.current();
	if (Character.isUpperCase(c)) {
	    c = Character.toLowerCase(c);
	}
	return c;
    }
    
    public char next() {
	char c = iterator.next();
	if (Character.isUpperCase(c)) {
	    c = Character.toLowerCase(c);
	}
	return c;
    }
    
    public char previous() {
	char c = iterator.previous();
	if (Character.isUpperCase(c)) {
	    c = Character.toLowerCase(c);
	}
	return c;
    }
    
    public char setIndex(int position) {
	char c = iterator.setIndex(position);
	if (Character.isUpperCase(c)) {
	    c = Character.toLowerCase(c);
	}
	return c;	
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
    
    /**
     * Returns a lowercasing copy over a clone of the wrapped iterator.
     */
    public Object clone() {
	return new LowercasingCharacterIterator((CharacterIterator) iterator.clone());
    }
    
    public CharacterIterator getIterator() {
	return iterator;
    }
    
    public void setIterator(CharacterIterator inIter) {
	this.iterator = inIter;
    }
    
}
