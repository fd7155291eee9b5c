package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;

/**
 * An approximate string matcher that allows all edit primitives, each with
 * the same edit cost.
 */
class AggregateMatcher extends ApproximateMatcher
{
	/**
	 * Return the Copyright.
	 */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
	}
	
	/** Construct a matcher with a CharacterBufferPool */
	public AggregateMatcher(CharacterBufferPool cPool, Pool optionsPool, Pool matchBufferPool) {
		super(cPool,  optionsPool, matchBufferPool);
	}
	
	/** Assign equal edit costs */
	public void assignIncrements() {
		// All five edit primitives cost 35, while rule edits are free.
		this.whtInc		= DLTAID_DEFAULT_COSTINC;
		this.insInc		= DLTAID_DEFAULT_COSTINC;
		this.trnInc		= DLTAID_DEFAULT_COSTINC;
		this.subInc		= DLTAID_DEFAULT_COSTINC;
		this.remInc		= DLTAID_DEFAULT_COSTINC;
		this.rulInc		= 0;
		
		this.ext1Inc	= DLTAID_DEFAULT_EXTRACOST_1;
		this.ext2Inc	= DLTAID_DEFAULT_EXTRACOST_2;
	}
	
	/** Assign allowed edit primitives */
	public void assignOperations(AppmWalkerOptions options) throws DLTException {
		options.skipInsertion			= 0;
		options.skipSubstitution		= 0;
		options.skipRemoval				= 0;
		options.skipTransposition		= 0;
		options.skipRules				= 0;
	}
	
	/* Finds an acceptable number of edit operations based on the length of the word. */
	public int getTolerance(int strLen) {
		// One edit, and one more for each further 4 characters.
		return 1 + strLen / 4;
	}
}
