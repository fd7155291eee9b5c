package com.ibm.dltj;

/**
 * Bit masks of general character categories, as numbered by <code>UCharacter.getType</code>.
 */
public class UCharacterCategoryMask {

	/** The bit of a category. */
	public static int UMASK(int category) {
		// Java category numbers are below 32, so each gets its own int bit; e.g. Character.CONTROL
		// (15) gives 1 << 15. A number of 32 or more would wrap onto a lower bit, since an int
		// shift uses only five bits.
		return 1 << category;
	}

	/** Space, line and paragraph separators, controls and formats. */
	public static final int sp_ctrl = UMASK(Character.SPACE_SEPARATOR) | UMASK(Character.LINE_SEPARATOR)
			| UMASK(Character.PARAGRAPH_SEPARATOR) | UMASK(Character.CONTROL) | UMASK(Character.FORMAT);

	/** Letters and digits. */
	public static final int alnum = UMASK(Character.UPPERCASE_LETTER) | UMASK(Character.LOWERCASE_LETTER)
			| UMASK(Character.TITLECASE_LETTER) | UMASK(Character.MODIFIER_LETTER) | UMASK(Character.OTHER_LETTER)
			| UMASK(Character.DECIMAL_DIGIT_NUMBER) | UMASK(Character.LETTER_NUMBER) | UMASK(Character.OTHER_NUMBER);

	/** Punctuation. */
	public static final int punct = UMASK(Character.DASH_PUNCTUATION) | UMASK(Character.START_PUNCTUATION)
			| UMASK(Character.END_PUNCTUATION) | UMASK(Character.CONNECTOR_PUNCTUATION)
			| UMASK(Character.OTHER_PUNCTUATION) | UMASK(Character.INITIAL_QUOTE_PUNCTUATION)
			| UMASK(Character.FINAL_QUOTE_PUNCTUATION);
}
