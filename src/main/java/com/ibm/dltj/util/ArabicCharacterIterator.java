package com.ibm.dltj.util;

/**
 * ArabicCharacterIterator.java: The character iterator for processing
 * Arabic texts
 */

public class ArabicCharacterIterator extends FilteringCharacterIterator {
    static String getCopyright() { return "\n\n(C) Copyright Example Labs 2003, 2006.\n\n"; }

    /**
     * Characters skipped by next() and previous() once passed to the superclass; the superclass
     * constructors leave the filter unset, so each constructor here must install it.
     */
    char[] arabicCharsToFilter = 
	{0x0640, // TATWEEL
	 0x064b, // FATHATAN
	 0x064C, // DAMMATAN
	 0x064D, // KASRATAN
	 0x064E, // FATHA
	 0x064F, // DAMMA
	 0x0650, // KASRA
	 0x0651, // SHADDA
	 0x0652, // SUKUN
	 0x00DC}; // NTB not good one
    
    public ArabicCharacterIterator(String text) {
	super(text);
	// Must follow super(text): next() and previous() loop over charsToFilter and fail while it is
	// unset.
	super.setCharsToFilter(arabicCharsToFilter);
    }
    
    public ArabicCharacterIterator(String text,
				   int pos) {
	super(text, pos);
	super.setCharsToFilter(arabicCharsToFilter);
    }
    
    /**
     * Limits iteration to [begin, end) of text with the start at pos.
     */
    public  ArabicCharacterIterator(String text,
				    int begin,
				    int end,
				    int pos) {
	super(text, begin, end, pos);
	super.setCharsToFilter(arabicCharsToFilter);
    }
}
