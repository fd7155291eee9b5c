package com.ibm.dltj.gloss;

/**
 * A gloss holding a string; it also names the type of a typed gloss.
 */
public class StringGloss extends AbstractCharVectorGloss {

	public StringGloss() {
	}

	/**
	 * @param zero unused
	 */
	public StringGloss(String val, int zero) {
		super(val);
	}

	public int getType() {
		// Typed glosses name their type by a gloss of this type, 60.
		return 60;
	}

	public String toString() {
		return "String(" + value + ")";
	}
}
