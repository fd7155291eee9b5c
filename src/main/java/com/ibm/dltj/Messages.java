package com.ibm.dltj;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Access to the library's message texts, kept in the bundle
 * <code>com.ibm.dltj.messages</code>.
 */
public class Messages {

	/**
	 * Loaded once when the class initializes. A missing bundle makes that initialization fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.ibm.dltj.messages");

	private Messages() {
	}

	/**
	 * Return the text for the given key, or the key in exclamation marks if it is missing.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields a visible marker instead of an exception.
			return '!' + key + '!';
		}
	}

	/**
	 * Return the text for the given key with its <code>{0}</code>, <code>{1}</code> ... filled from the arguments.
	 */
	public static String format(String key, Object... args) {
		// MessageFormat treats single quotes in the text as escapes.
		return MessageFormat.format(getString(key), args);
	}
}
