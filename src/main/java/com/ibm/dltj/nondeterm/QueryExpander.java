package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBufferPool;

/**
 * An approximate string matcher for query expansion: all edit primitives at the
 * default cost, and the rules when asked for; every variant within the tolerance
 * comes back.
 */
class QueryExpander extends AggregateMatcher
{
	/** Construct a matcher with a CharacterBufferPool */
	public QueryExpander(CharacterBufferPool cPool, Pool optionsPool, Pool matchBufferPool) {
		super(cPool, optionsPool, matchBufferPool);
	}

	/** Assign equal edit costs */
	public void assignIncrements() {
		this.whtInc		= DLTAID_DEFAULT_COSTINC;
		this.insInc		= DLTAID_DEFAULT_COSTINC;
		this.trnInc		= DLTAID_DEFAULT_COSTINC;
		this.subInc		= DLTAID_DEFAULT_COSTINC;
		this.remInc		= DLTAID_DEFAULT_COSTINC;
		this.bofaInc	= DLTAID_BOFA_COSTINC;
		this.rulInc		= 0;		// the cost of the rule

		this.ext1Inc	= DLTAID_DEFAULT_EXTRACOST_1;
		this.ext2Inc	= DLTAID_DEFAULT_EXTRACOST_2;
	}

	/* One edit, and one more for each further 4 characters. */
	public int getTolerance(int strLen) {
		// Example: 3 characters allow 1, 8 allow 3, and 12 allow 4.
		return 1 + strLen / 4;
	}
}
