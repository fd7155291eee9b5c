package com.ibm.dltj.gloss;

/**
 * A gloss holding the replacement of a multi-word unit; see {@link MWElementGloss#addMWU(MWUGloss)}.
 */
public class MWUGloss extends AbstractCharVectorGloss {

	public MWUGloss() {
	}

	public MWUGloss(String val) {
		super(val);
	}

	public int getType() {
		// Type code 56; no other gloss class in this package uses it.
		return 56;
	}

	public String toString() {
		return "MWU(" + value + ")";
	}
}
