package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A gloss holding a string. Its record is the id, the number of characters,
 * <code>rtData</code>, then the characters. Glosses are equal when their classes,
 * values and <code>rtData</code> are.
 */
public abstract class AbstractCharVectorGloss extends Gloss {

	/** The string of this gloss. */
	public String value;

	/** An int stored with the string. */
	public int rtData;

	public AbstractCharVectorGloss() {
		// Empty, never null, so hashCode, equals and compareTo work on a new gloss.
		value = "";
	}

	public AbstractCharVectorGloss(String val) {
		value = val;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Read <code>rtData</code> and <code>length</code> characters.
	 */
	public void read_(DataInputStream is, int length) throws IOException {
		// The id and the count come before this and are not read here. rtData precedes the
		// characters, as write_ puts it.
		rtData = is.readInt();
		StringBuffer sb = new StringBuffer(length);
		for (int i = 0; i < length; ++i)
			sb.append(is.readChar());
		value = sb.toString();
	}

	/**
	 * Write the id, the number of characters, <code>rtData</code> and the characters.
	 */
	public void write_(DataOutputStream os, GlossMapper glossMapper) throws IOException, DLTException {
		os.writeInt(glossMapper.getGlossIndex(this));
		// Counts UTF-16 units, one per readChar on reading.
		os.writeInt(value.length());
		os.writeInt(rtData);
		os.writeChars(value);
	}

	public void read(DataInputStream is, int length) throws IOException, DLTException {
		read_(is, length);
	}

	public void write(DataOutputStream os, GlossMapper glossMapper) throws IOException, DLTException {
		write_(os, glossMapper);
	}

	public int hashCode_() {
		// Only value is hashed. Equal glosses share a value, so the hash agrees with equals.
		return value.hashCode();
	}

	public int hashCode() {
		return hashCode_();
	}

	public boolean equals(Object obj) {
		// The exact class must match, so two subclasses with the same value and rtData differ.
		if (obj == null || obj.getClass() != getClass())
			return false;
		AbstractCharVectorGloss g = (AbstractCharVectorGloss) obj;
		return value.equals(g.value) && rtData == g.rtData;
	}

	/**
	 * Order by value, then by <code>rtData</code>.
	 */
	public int compareTo(AbstractCharVectorGloss g) {
		int v = value.compareTo(g.value);
		if (v != 0) return v;
		// Compared rather than subtracted, since a difference such as MIN_VALUE - 1 overflows.
		return rtData < g.rtData ? -1 : (rtData == g.rtData ? 0 : 1);
	}
}
