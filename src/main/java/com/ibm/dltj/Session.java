package com.ibm.dltj;

import com.ibm.dltj.parser.ParsingStream;

import java.text.CharacterIterator;

/**
 * A session that analyzes texts of one language with a lexical analyzer.
 */
public abstract class Session {

	/** The analyzer of the session's language. */
	protected UniLexAnalyzer uan;

	/** A null language creates no analyzer; the subclass reports it. */
	public Session(String language) throws DLTException {
		// With no language, uan stays null; open, processText and close all need it set.
		if (language == null) return;
		uan = UniLexAnalyzer.getUniLexAnalyzer(language);
		// Links the analyzer back to the session that owns it.
		uan.parentSession = this;
	}

	/**
	 * Open the analyzer on the dictionaries; <code>sopt</code> is the session option.
	 */
	public void open(Dictionary[] d, int option, int hints, int flagSpec, int sopt) throws DLTException {
		// sopt is not passed on to the analyzer.
		uan.open(d, option, hints, flagSpec);
	}

	public ParsingStream processText(CharacterIterator text, ParsingStream out) throws DLTException {
		return uan.processText(text, out);
	}

	public void close() throws DLTException {
		uan.close();
	}
}
