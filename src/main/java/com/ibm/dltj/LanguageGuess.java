package com.ibm.dltj;

/**
 * The score of one language for a text. Guesses sort by score, highest first, and then by
 * language. The normalized score is the score times the normalization factor (default 1);
 * a guess is confident for n tokens when its normalized score is above n times its
 * confidence threshold (default 0, so any positive score).
 */
public class LanguageGuess implements Comparable {

	/**
	 * compareTo breaks score ties on this, so it must not be null.
	 */
	private final String language;
	private int score;
	private int confidence;
	private int confThres = 0;
	private int normFactor = 1;

	public LanguageGuess(String language, int score, int confidence) {
		this.language = language;
		this.score = score;
		this.confidence = confidence;
	}

	public String getLanguage() {
		return language;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getConfThres() {
		return confThres;
	}

	public void setConfThres(int confThres) {
		this.confThres = confThres;
	}

	public int getNormFactor() {
		return normFactor;
	}

	public void setNormFactor(int normFactor) {
		this.normFactor = normFactor;
	}

	public void setConfidence(int confidence) {
		this.confidence = confidence;
	}

	public long getNormalizedScore() {
		// Multiplied in long, so 100000 * 100000 does not overflow.
		return (long) score * normFactor;
	}

	public boolean isConfident4Tokens(int tokens) {
		// The comparison is strict: with the default threshold 0, a score of 0 is never confident.
		return getNormalizedScore() > (long) confThres * tokens;
	}

	public int compareTo(Object o) {
		LanguageGuess g = (LanguageGuess) o;
		// Higher score sorts first. Confidence and the normalization factor play no part in
		// ordering.
		if (score != g.score) return score > g.score ? -1 : 1;
		return language.compareTo(g.language);
	}
}
