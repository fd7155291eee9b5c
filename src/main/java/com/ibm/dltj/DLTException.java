package com.ibm.dltj;

/**
 * The checked exception thrown by the dictionary library.
 */
public class DLTException extends Exception {

	/**
	 * Kept fixed so a serialized exception reads back under this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construct an exception with the given message.
	 */
	public DLTException(String message) {
		super(message);
	}
}
