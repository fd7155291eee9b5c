package com.ibm.dltj.nondeterm;

/** A specific extended walker options object for approximate matching. */
class AppmWalkerOptions extends WalkerOptions
{
	/**
	 * The walker options are pooled and reused, so every field must be reset before each match.
	 */
	int		end;						// The end position of a relevant rule
	int		adopLen;					// The length of an applied rule
	int		editDistance;				// How many edit operations can be performed
	int		skipRemoval;
	int		skipInsertion;
	int		skipSubstitution;
	int		skipTransposition;
	int		skipRules;

	/**
	 * Additional increment in the accumulative cost
	 */
	int		extraCost;

	/** Accumulative cost through the life cycle of an approximate matching */
	int		cost;
	
	/** Level in the current branch-off-and-forget (BOFA) routine */
	public int		bofaLevel;

	/** Top-level position in the current branch-off-and-forget routine */
	public int		bofaPos;

	/**
	 * A user defined POS analyzer.  
	 */
	PosAnalyzer posAnalyzer;
	
	/**
	 * Return the Copyright.
	 */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
	}
}
