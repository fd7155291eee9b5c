package com.ibm.dltj.util;

import java.io.ByteArrayInputStream;
import java.text.CharacterIterator;

/**
 * ByteCharacterIterator
 * <code>ByteCharacterIterator</code> iterates over a byte array, returning
 * each byte as an unsigned character.
 */
public class ByteCharacterIterator extends ByteArrayInputStream
implements CharacterIterator {
	/** Return program's copyright */
	static String getCopyright() { return "\n\n(C) Copyright Example Labs 2003, 2006.\n\n"; }
	/**
	 * Constructor
	 * @param buf Underlying byte array
	 */
	public ByteCharacterIterator(byte[] buf) { super(buf); }


	/**
	 * Replaces the whole buffer and rewinds; mark and any earlier position are dropped.
	 */
	public void setData(byte[] src) {
		buf = src;
		pos = 0;
		count = src.length;
	}

	/* (non-Javadoc)
	 * @see java.text.CharacterIterator#current()
	 */
	public final char current() {
		if (pos >= count) return DONE;
		return (char) (buf[pos] & 0xff);
	}

	/* (non-Javadoc)
	 * @see java.text.CharacterIterator#first()
	 */
	public final char first() {
		pos = 0;
		return current();
	}

	/* (non-Javadoc)
	 * @see java.text.CharacterIterator#last()
	 */
	public final char last() {
		// An empty buffer leaves pos at 0, which equals count, so current() returns DONE.
		pos = ((count > 0) ? (count - 1) : 0);
		return current();
	}

	/* (non-Javadoc)
	 * @see java.text.CharacterIterator#next()
	 */
	public char next() {
		pos++;
		if (pos >= count) {
			// Clamps to count so repeated next() calls past the end keep pos at the end index.
			pos = count;
			return DONE;
		}
		return (char) (buf[pos] & 0xff);
	}

	/* (non-Javadoc)
	 * @see java.text.CharacterIterator#previous()
	 */
	public char previous() {
		pos--;
		if (pos < 0) {
			// Stays at the begin index, as the CharacterIterator contract asks.
			pos = 0;
			return DONE;
		}
		return (char) (buf[pos] & 0xff);
	}

	/* (non-Javadoc)
	 * @see java.text.CharacterIterator#getBeginIndex()
	 */
	public int getBeginIndex() { return 0; }
	
	/* (non-Javadoc)
	 * @see java.text.CharacterIterator#getEndIndex()
	 */
	public int getEndIndex() { return count; }

	/* (non-Javadoc)
	 * @see java.text.CharacterIterator#getIndex()
	 */
	public int getIndex() { return pos; }
	
	/* (non-Javadoc)
     * @see java.text.CharacterIterator#setIndex(int)
	 */
	public char setIndex(int pos) {
		this.pos = pos;
		// Out-of-range positions are still stored in pos; only the return value signals DONE.
		if ((this.pos < 0) || (this.pos >= count))  return DONE;
		return (char) (buf[this.pos] & 0xff);
	}
	
	/**
	 * Cloning is not supported; always returns null.
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        return(null);
    }

}
