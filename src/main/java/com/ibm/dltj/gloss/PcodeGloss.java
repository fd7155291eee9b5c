package com.ibm.dltj.gloss;

/**
 * A gloss holding a p-code statement.
 */
public class PcodeGloss extends AbstractCharVectorGloss {

	public PcodeGloss() {
	}

	public PcodeGloss(String val) {
		super(val);
	}

	public int getType() {
		// Type code 14; no other gloss class in this package uses it.
		return 14;
	}

	public String toString() {
		return "Pcode(" + value + ")";
	}
}
