package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;

/**
 * A spelling normalizer: only the rules of the rule dictionary change the query;
 * the character edits are blocked.
 */
class RuleBasedNormalizer extends ApproximateMatcher
{
	/** Construct a matcher with a CharacterBufferPool */
	public RuleBasedNormalizer(CharacterBufferPool cPool, Pool optionsPool, Pool matchBufferPool) {
		super(cPool, optionsPool, matchBufferPool);
	}

	/** Assign the default edit costs; a rule costs what it says */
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

	/** Allow the rules only: the limit blocks an edit for the whole word */
	public void assignOperations(AppmWalkerOptions options) throws DLTException {
		options.skipInsertion			= DICTAID_EDIT_LIMIT;
		options.skipSubstitution		= DICTAID_EDIT_LIMIT;
		options.skipRemoval				= DICTAID_EDIT_LIMIT;
		options.skipTransposition		= DICTAID_EDIT_LIMIT;
		options.skipRules				= 0;
	}

	/* A rule may apply at every character. */
	public int getTolerance(int strLen) {
		return (strLen);
	}
}
