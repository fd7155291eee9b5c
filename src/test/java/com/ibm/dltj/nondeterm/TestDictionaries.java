package com.ibm.dltj.nondeterm;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.DictionaryInfo;

/** Builds small dictionaries for the tests with the library's own calls. */
class TestDictionaries {

	/**
	 * Correct spellings; the suggestions as the host entry adds words, the others
	 * marked as no suggestion.
	 */
	static Dictionary words(String[] suggestions, String[] others) throws DLTException {
		Dictionary d = create("en-XX");
		d.registerType(15, "spelling");
		for (int i = 0; i < suggestions.length; i++)
			d.addWord(suggestions[i], d.addFeatureSetGloss(0, 1, false, false, true, true));
		for (int i = 0; i < others.length; i++)
			d.addWord(others[i], d.addFeatureSetGloss(0, 1, false, false, true, false));
		d.contract();
		return d;
	}

	/** Rules {pattern, replacement, ...} that apply anywhere in a word, each of cost 10. */
	static Dictionary rules(String[] rules) throws DLTException {
		Dictionary d = create("en-XX-rules");
		d.registerType(17, "rules");
		for (int i = 0; i < rules.length; i += 2)
			d.addWord(rules[i], d.addTCRGloss(15, 10, 0, rules[i + 1], 0));
		d.contract();
		return d;
	}

	private static Dictionary create(String language) throws DLTException {
		DictionaryInfo info = new DictionaryInfo();
		info.addLanguage(language, 15);
		return Dictionary.createDictionary(info);
	}
}
