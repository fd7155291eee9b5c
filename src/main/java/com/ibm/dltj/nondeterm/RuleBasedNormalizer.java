package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;

/**
 * A spelling normalizer: only the rules of the rule dictionary change the query;
 * the character edits are blocked.
 */
class RuleBasedNormalizer extends QueryExpander
{
	/** Construct a matcher with a CharacterBufferPool */
	public RuleBasedNormalizer(CharacterBufferPool cPool, Pool optionsPool, Pool matchBufferPool) {
		super(cPool, optionsPool, matchBufferPool);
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
		// Example: a 6-character query may take up to 6 rule applications; an empty query takes
		// none.
		return (strLen);
	}
}
