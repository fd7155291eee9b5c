package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

/**
 * A set of glosses indexed by a JKOM category, which is kept in <code>rtData</code>.
 */
public class JkomCollectionGloss extends AbstractGlossVectorGloss {

	public JkomCollectionGloss() {
	}

	/**
	 * @param matchIndex unused
	 */
	public JkomCollectionGloss(int jkom, Gloss[] elem, int matchIndex) throws DLTException {
		super(elem);
		// The category is kept in rtData, so collections with the same elements but another
		// category are not equal.
		rtData = jkom;
	}

	public int getType() {
		return 4;
	}

	public String toString() {
		return "JkomColl(" + rtData + "," + element.length + ")";
	}
}
