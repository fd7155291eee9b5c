/*
 * Stores a phonetic spelling in the inherited character-vector value, reports gloss type 23 and
 * renders itself as Phon(value).
 */
package com.ibm.dltj.gloss;

/**
 * A gloss holding a phonetic spelling.
 */
public class PhoneticSpellingGloss extends AbstractCharVectorGloss {

	public PhoneticSpellingGloss() {
	}

	public PhoneticSpellingGloss(String val) {
		super(val);
	}

	public int getType() {
		return 23;
	}

	public String toString() {
		return "Phon(" + value + ")";
	}
}
