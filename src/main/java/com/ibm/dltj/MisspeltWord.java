package com.ibm.dltj;

/**
 * A span of the checked text reported by the spell checker, with its rule status
 * (200 when a dictionary marks the word misspelt).
 */
public class MisspeltWord {

	public int start;
	public int end;
	public int ruleStatus;

	/**
	 * No checks are made; the values are stored as the spell checker gives them.
	 */
	public MisspeltWord(int start, int end, int ruleStatus) {
		this.start = start;
		this.end = end;
		this.ruleStatus = ruleStatus;
	}
}
