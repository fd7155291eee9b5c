package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This gloss provides a category name.
 */
public class CatNameGloss extends AbstractCharVectorGloss {

	static String copyright() {
		return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
	}

	public CatNameGloss() {
		super();
	}

	/**
	 * @param val
	 */
	public CatNameGloss(String val) {
		super(val);
	}

	/**
	 * Calls <ssdk:methodref id="AbstractCharVectorGloss.equals"/>.
	 * 
	 * @see java.lang.Object#equals(Object)
	 */
	public final boolean equals(Object obj) {
		// The type check comes first, so other gloss types with the same value never count as
		// equal.
		if (!(obj instanceof CatNameGloss))
			return false;
		return super.equals(obj);
	}

	/**
	 * 
	 * Internal comparison method on two objects of type {@link CatNameGloss}.
	 * @param o
	 * @return -1, 0, +1 depending on other is smaller, equal or bigger
	 */
	public int compareTo(Object o) {
	    // Throws ClassCastException when the argument is not a CatNameGloss.
	    return super.compareTo((CatNameGloss) o);
	}

	/**
	 * Calls <ssdk:methodref id="AbstractCharVectorGloss.hashCode"/>.
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public final int hashCode() {
			return super.hashCode_();
	}

	/**
	 * Calls <ssdk:methodref id="AbstractCharVectorGloss.read_"/>.
	 */
	public final void read(DataInputStream is, int length) throws IOException {
		super.read_(is, length);
	}

	/**
	 * Calls <ssdk:methodref id="AbstractCharVectorGloss.write_"/>.
	 */
	public final void write(DataOutputStream os,GlossMapper glossMapper)
			throws IOException, DLTException {
		super.write_(os,glossMapper);
	}

	public final int getType() {
		// Type code of this gloss. It must stay distinct from the codes of the other gloss types.
		return 19;
	}

	public final String toString() {
		return new StringBuffer().append("CatName(").append(value).append(")")
				.toString();
	}

}
