package com.ibm.dltj;

/**
 * One link of the chain of glosses in a <code>GlossCollection</code>.
 */
public class GlossListElement {

	/** The gloss of this link. */
	public Gloss gloss;

	/** The next link, or null. */
	public GlossListElement next;
}
