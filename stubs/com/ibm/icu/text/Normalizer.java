/*
 * Stand-in for the outside Unicode normalizer, written from its one caller
 * (_NetNodeFunctions.normalizingTraverse). It hands on to java.text.Normalizer.
 */
package com.ibm.icu.text;

/**
 * Unicode normalization of single characters through <code>java.text.Normalizer</code>.
 */
public final class Normalizer {

	/** A normalization form. */
	public static final class Mode {
		final java.text.Normalizer.Form form;

		private Mode(java.text.Normalizer.Form form) {
			this.form = form;
		}
	}

	public static final Mode NFD = new Mode(java.text.Normalizer.Form.NFD);
	public static final Mode NFKD = new Mode(java.text.Normalizer.Form.NFKD);
	public static final Mode NFC = new Mode(java.text.Normalizer.Form.NFC);
	public static final Mode NFKC = new Mode(java.text.Normalizer.Form.NFKC);

	private Normalizer() {
	}

	/**
	 * Return the character normalized in the given mode.
	 */
	public static String normalize(int ch, Mode mode) {
		return java.text.Normalizer.normalize(new String(Character.toChars(ch)), mode.form);
	}
}
