/*
 * Write puts the gloss index and the count before the longs, while read takes only the longs, so
 * the caller must consume those two ints first and pass the count as length.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A set of Japanese conjugation masks. Its record is the id, the number of masks, then the masks.
 */
public class JaGramSetGloss extends Gloss {

	public long[] conj;

	public JaGramSetGloss() {
		// With an empty array, write puts a count of 0 and hashCode returns 1.
		conj = new long[0];
	}

	public JaGramSetGloss(long[] conj) {
		// The array is kept, not copied, so the caller's later changes show in equals and
		// hashCode.
		this.conj = conj;
	}

	public void read(DataInputStream in, int length) throws IOException, DLTException {
		conj = new long[length];
		for (int i = 0; i < length; ++i)
			conj[i] = in.readLong();
	}

	public void write(DataOutputStream out, GlossMapper mapper) throws IOException, DLTException {
		out.writeInt(mapper.getGlossIndex(this));
		out.writeInt(conj.length);
		for (int i = 0; i < conj.length; ++i)
			out.writeLong(conj[i]);
	}

	public boolean equals(Object o) {
		return o instanceof JaGramSetGloss && Arrays.equals(conj, ((JaGramSetGloss) o).conj);
	}

	public int hashCode() {
		int h = 1;
		for (int i = 0; i < conj.length; ++i)
			h = 31 * h + (int) (conj[i] ^ (conj[i] >>> 32));
		return h;
	}

	public int getType() {
		return 34;
	}

	public String toString() {
		return "JaGramSet(" + conj.length + ")";
	}
}
