package com.ibm.dltj;

/**
 * Lexical analysis of Japanese text, as done by the European analyzer.
 */
class UniLexAnalyzerJa extends UniLexAnalyzerEu {

	/**
	 * Adds nothing; the locale goes unchanged to the European analyzer.
	 */
	UniLexAnalyzerJa(String locale) throws DLTException {
		super(locale);
	}
}
