package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBufferPool;

/**
 * An approximate string matcher for spelling aid: all edit primitives, each with its
 * own cost, and the rules when asked for; a suggestion far costlier than the one
 * before it ends the list.
 */
class SpellAider extends AggregateMatcher
{
	/** Construct a matcher with a CharacterBufferPool */
	public SpellAider(CharacterBufferPool cPool, Pool optionsPool, Pool matchBufferPool) {
		super(cPool, optionsPool, matchBufferPool);
	}

	/** Assign the edit costs of spelling errors */
	public void assignIncrements() {
		this.whtInc		= DLTAID_WHT_COSTINC;
		this.insInc		= DLTAID_INS_COSTINC;
		this.trnInc		= DLTAID_TRN_COSTINC;
		this.subInc		= DLTAID_SUB_COSTINC;
		this.remInc		= DLTAID_REM_COSTINC;
		this.bofaInc	= DLTAID_BOFA_COSTINC;
		this.rulInc		= 0;		// the cost of the rule

		this.ext1Inc	= DLTAID_DEFAULT_EXTRACOST_1;
		this.ext2Inc	= DLTAID_DEFAULT_EXTRACOST_2;
		this.deltaCost	= DLTAID_DEFAULT_DELTA;
	}

	/* One edit, and one more for each further 8 characters. */
	public int getTolerance(int strLen) {
		// Example: up to 7 characters allow 1, 8 to 15 allow 2, and 16 allow 3; this is stricter
		// than QueryExpander for long words.
		return 1 + strLen / 8;
	}
}
