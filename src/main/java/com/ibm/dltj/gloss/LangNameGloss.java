package com.ibm.dltj.gloss;

/**
 * A gloss holding a language name and a language number; the number is kept in
 * <code>rtData</code>.
 */
public class LangNameGloss extends AbstractCharVectorGloss {

	public LangNameGloss() {
	}

	public LangNameGloss(String language, int langCode) {
		super(language);
		// rtData holds the language code, and toString prints it after the name.
		rtData = langCode;
	}

	public int getType() {
		// Type code 16; no other gloss class in this package uses it.
		return 16;
	}

	public String toString() {
		return "Lang(" + value + "," + rtData + ")";
	}
}
