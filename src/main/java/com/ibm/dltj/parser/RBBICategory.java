package com.ibm.dltj.parser;

/**
 * Token kinds by the break iterator's rule status: 0-99 punctuation and other tokens,
 * 100-199 numbers, 200-299 words, 300-399 kana, 400-499 ideographs.
 */
public class RBBICategory {

	public static boolean isWord(int ruleStatus) {
		// Kana and ideographs are left out; isWordLike takes them in.
		return ruleStatus >= 200 && ruleStatus < 300;
	}

	/** Words, kana and ideographs. */
	public static boolean isWordLike(int ruleStatus) {
		return ruleStatus >= 200 && ruleStatus < 500;
	}

	public static boolean isPunctuation(int ruleStatus) {
		// Negative statuses fall into no category.
		return ruleStatus >= 0 && ruleStatus < 100;
	}
}
