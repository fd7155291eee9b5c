/*
 * Stores a synonym in the inherited character-vector value, reports gloss type 22 and renders
 * itself as Syn(value).
 */
package com.ibm.dltj.gloss;

/**
 * A gloss holding a synonym.
 */
public class SynonymGloss extends AbstractCharVectorGloss {

	public SynonymGloss() {
	}

	public SynonymGloss(String val) {
		super(val);
	}

	public int getType() {
		return 22;
	}

	public String toString() {
		return "Syn(" + value + ")";
	}
}
