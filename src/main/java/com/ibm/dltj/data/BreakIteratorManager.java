package com.ibm.dltj.data;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;
import com.ibm.dltj.util.FileReader;
import com.ibm.icu.text.RuleBasedBreakIterator_New;

import java.util.Locale;

/**
 * Makes the word break iterators of the analyzers, from a locale name or a rules file.
 */
public class BreakIteratorManager {

	/** 0: the argument of constructBreakIterator is a locale; 1: a rules file name. */
	private int constrMethod;

	public void setConstrMethod(int method) {
		constrMethod = method;
	}

	public RuleBasedBreakIterator_New constructBreakIterator(String arg) throws DLTException {
		// Any value other than 1 takes the argument as a locale name.
		if (constrMethod == 1) {
			try {
				return new RuleBasedBreakIterator_New(FileReader.fileToText(arg, "UTF-8"));
			} catch (Exception e) {
				// Any failure to read or build from the rules file is reported as a bad file name,
				// and the cause is dropped.
				throw new DLTException(Messages.format("error.filename", arg));
			}
		}
		// Underscore names such as "en_US" become tags such as "en-US".
		return new RuleBasedBreakIterator_New(Locale.forLanguageTag(arg.replace('_', '-')));
	}
}
