package com.ibm.dltj.gloss;

/**
 * A lemma gloss: a fixed lemma, or the word itself when the value is empty.
 */
public class LemmaGloss extends BasicLemmaGloss implements LemmaGenerator.ForLemma {

	public LemmaGloss() {
	}

	public LemmaGloss(String val) {
		super(val);
	}

	public int compareTo(Object o) {
		// The cast throws ClassCastException when o is a gloss of another class.
		return super.compareTo((LemmaGloss) o);
	}

	public int getType() {
		return 11;
	}
}
