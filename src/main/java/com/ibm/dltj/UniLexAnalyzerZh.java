package com.ibm.dltj;

/**
 * Lexical analysis of Chinese text, as done by the European analyzer.
 */
class UniLexAnalyzerZh extends UniLexAnalyzerEu {

	/**
	 * Adds nothing; the locale goes unchanged to the European analyzer.
	 */
	UniLexAnalyzerZh(String locale) throws DLTException {
		super(locale);
	}
}
