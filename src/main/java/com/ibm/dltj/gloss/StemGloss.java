package com.ibm.dltj.gloss;

/**
 * A stem gloss: a fixed stem, or the word itself when the value is empty.
 */
public class StemGloss extends BasicLemmaGloss implements LemmaGenerator.ForStem {

	public StemGloss() {
	}

	public StemGloss(String val) {
		super(val);
	}

	public int compareTo(Object o) {
		// The cast throws ClassCastException when o is a gloss of another class.
		return super.compareTo((StemGloss) o);
	}

	public int getType() {
		return 20;
	}
}
