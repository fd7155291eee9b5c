package com.ibm.dltj;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts file names matching a pattern where <code>*</code> stands for any
 * run of characters; also matches language names and locales the same way,
 * ignoring case and taking <code>-</code> and <code>_</code> alike.
 */
public class PatternNameFilter implements FilenameFilter {

	private final String pattern;

	public PatternNameFilter(String namePattern) {
		pattern = namePattern;
	}

	public boolean accept(File dir, String name) {
		// Unlike language matching, this match is case-sensitive and keeps - and _ distinct. The
		// directory is ignored.
		return wildmatch(pattern, 0, name, 0);
	}

	/** Does the language match the pattern (e.g. <code>EN*</code> matches <code>en-US</code>)? */
	public static boolean langNameWildmatch(String pattern, String language) {
		return wildmatch(fold(pattern), 0, fold(language), 0);
	}

	/** Does the locale match the pattern locale? */
	public static boolean localeWildmatch(Locale pattern, Locale locale) {
		// Locale.toString uses underscores, as in en_US. fold maps - to _ so both spellings match.
		return langNameWildmatch(pattern.toString(), locale.toString());
	}

	private static String fold(String s) {
		// Locale.ENGLISH keeps upper-casing independent of the default locale, for example for the
		// Turkish i.
		return s.toUpperCase(Locale.ENGLISH).replace('-', '_');
	}

	private static boolean wildmatch(String p, int i, String s, int j) {
		for (; i < p.length(); i++, j++) {
			char c = p.charAt(i);
			if (c == '*') {
				// A * tries every split, including the empty run and the run to the end. Patterns
				// with many stars can backtrack heavily.
				for (int k = j; k <= s.length(); k++)
					if (wildmatch(p, i + 1, s, k))
						return true;
				return false;
			}
			if (j >= s.length() || s.charAt(j) != c)
				return false;
		}
		// The name must be used up as well, so "EN" does not match "en-US" but "EN*" does.
		return j == s.length();
	}
}
