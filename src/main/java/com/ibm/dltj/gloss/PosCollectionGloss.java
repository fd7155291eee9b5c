package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

/**
 * A set of glosses indexed by a part of speech, which is kept in <code>rtData</code>.
 */
public class PosCollectionGloss extends AbstractGlossVectorGloss {

	public PosCollectionGloss() {
	}

	/**
	 * @param matchIndex unused
	 */
	public PosCollectionGloss(int pos, Gloss[] elem, int matchIndex) throws DLTException {
		super(elem);
		// The part of speech goes in rtData, and the elements are kept by super(elem); matchIndex
		// is dropped.
		rtData = pos;
	}

	public int getType() {
		return 2;
	}

	public String toString() {
		// element.length is the number of glosses in the set.
		return "PosColl(" + rtData + "," + element.length + ")";
	}
}
