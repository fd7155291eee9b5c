package com.ibm.dltj.util;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * FilteringCharacterIterator.java
 */

public class FilteringCharacterIterator implements CharacterIterator {
    protected StringCharacterIterator iterator;
    protected char[] charsToFilter;
    
    static String getCopyright() { return "\n\n(C) Copyright Example Labs 2003, 2006.\n\n"; }
    
    public FilteringCharacterIterator(String text) {
	iterator = new StringCharacterIterator(text);
    }
    
    public FilteringCharacterIterator(String text,
				      int pos) {
	iterator = new StringCharacterIterator(text, pos);
    }
    
    public  FilteringCharacterIterator(String text,
				       int begin,
				       int end,
				       int pos) {
	iterator = new StringCharacterIterator(text, begin, end, pos);
    }
    
    public void setText(String text) {
	iterator.setText(text);
    }
    
    public char current() {
	char curr = iterator.current();
	
	// This list is fixed and is not taken from charsToFilter.
	if (curr == 0x0640|| // TATWEEL
	    curr == 0x064b|| // FATHATAN
	    curr == 0x064C|| // DAMMATAN
	    curr == 0x064D|| // KASRATAN
	    curr == 0x064E|| // FATHA
	    curr == 0x064f|| // DAMMA
	    curr == 0x0650|| // KASRA
	    curr == 0x0651|| // SHADDA
	    curr == 0x0652|| // SUKUN
	    curr == 0x00DC) { // NTB not good one
	    int index = iterator.getIndex();
	    char next = next();
	    // At the end of text or before a space (32), returns the previous unfiltered character
	    // instead; either way the position is left where it was.
	    if (iterator.getIndex() >= iterator.getEndIndex() || next == 32)
		{
		char previous = previous();
		iterator.setIndex(index);
		return previous;
		}
	    iterator.setIndex(index);
	    return next;
	}
	return curr;
    }
    
    public char first() {
	char c = iterator.first();
	
	if (c == 0x0640|| // TATWEEL
	    c == 0x064b|| // FATHATAN
	    c == 0x064C|| // DAMMATAN
	    c == 0x064D|| // KASRATAN
	    c == 0x064E|| // FATHA
	    c == 0x064f|| // DAMMA
	    c == 0x0650|| // KASRA
	    c == 0x0651|| // SHADDA
	    c == 0x0652|| // SUKUN
	    c == 0x00DC) return next(); // NTB not good one
	
	return c;
    }
    
    public char last() {
	char c = iterator.last();
	if (c == 0x0640|| // TATWEEL
	    c == 0x064b|| // FATHATAN
	    c == 0x064C|| // DAMMATAN
	    c == 0x064D|| // KASRATAN
	    c == 0x064E|| // FATHA
	    c == 0x064f|| // DAMMA
	    c == 0x0650|| // KASRA
	    c == 0x0651|| // SHADDA
	    c == 0x0652|| // SUKUN
	    c == 0x00DC) return previous(); // NTB not good one
	return c;
    }
    
    /**
     * Skips every character in charsToFilter. DONE is not in the list, so the loop stops at the
     * end of text.
     */
    public char next() {
	while (true) {
	    char c = iterator.next();
	    int i = 0;
	    for (; i < charsToFilter.length; i++) {
		if (c == charsToFilter[i]) {
		    break;
		}
	    }
	    if (i == charsToFilter.length) return c;
	} 
    }
    
    public char previous() {
	while (true) {
	    char c = iterator.previous();
	    int i = 0;
	    for (; i < charsToFilter.length; i++) {
		if (c == charsToFilter[i]) {
		    break;
		}
	    }
	    if (i == charsToFilter.length) return c;
	} 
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
     * Not filtered: the character at position is returned even if it is in charsToFilter.
     */
    public char setIndex(int position) {
	return iterator.setIndex(position);
    }
    
    public void setCharsToFilter(char[] chars) {
	charsToFilter = chars;
    }
    
    /**
     * Returns a filtering copy over a clone of the inner StringCharacterIterator.
     */
    public Object clone() {
	try {
	    FilteringCharacterIterator c = (FilteringCharacterIterator) super.clone();
	    c.iterator = (StringCharacterIterator) iterator.clone();
	    return c;
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();
	}
    }
}
