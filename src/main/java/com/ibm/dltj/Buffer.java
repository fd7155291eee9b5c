package com.ibm.dltj;

/**
 * A growable buffer of characters.
 */
public interface Buffer
{
	/** Append the contents of another buffer. */
	void addAll(Buffer b);
	/** Empty the buffer, keeping its capacity. */
	void clear();
	/** Enlarge the capacity; returns the new capacity. */
	int grow();
	/** The capacity. */
	int limit();
	/** Append a character, growing if needed. */
	void add(char c);
	/** The number of characters held. */
	int position();
	/** Room left before the buffer must grow. */
	int remaining();
}
