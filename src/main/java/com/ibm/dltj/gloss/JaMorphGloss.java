package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Japanese morphological data: a JKOM category, a part of speech and two flags.
 * Its record, of fixed size, is the id, then these three ints.
 */
public class JaMorphGloss extends Gloss {

	public static final int FUNCTION_FLAG = 1;
	public static final int PRODUCTIVE_FLAG = 2;

	public int jkom;
	public int pos;
	/** {@link #FUNCTION_FLAG} and {@link #PRODUCTIVE_FLAG} bits. */
	public int flags;

	public JaMorphGloss() {
	}

	/**
	 * @param isFunction 1 for a function word, else 0
	 */
	public JaMorphGloss(int jkom, int pos, int isFunction) {
		this.jkom = jkom;
		this.pos = pos;
		// The int goes straight into flags, so 1 sets FUNCTION_FLAG, and 3 would set
		// PRODUCTIVE_FLAG too.
		this.flags = isFunction;
	}

	public JaMorphGloss(int jkom, int pos, boolean isFunction, boolean isProductive) {
		// E.g. a function word that is also productive gives flags 3.
		this(jkom, pos, (isFunction ? FUNCTION_FLAG : 0) | (isProductive ? PRODUCTIVE_FLAG : 0));
	}

	public void read(DataInputStream in, int length) throws IOException, DLTException {
		// Same order as write, which puts the id before these.
		jkom = in.readInt();
		pos = in.readInt();
		flags = in.readInt();
	}

	public void write(DataOutputStream out, GlossMapper mapper) throws IOException, DLTException {
		out.writeInt(mapper.getGlossIndex(this));
		out.writeInt(jkom);
		out.writeInt(pos);
		out.writeInt(flags);
	}

	public boolean equals(Object o) {
		if (!(o instanceof JaMorphGloss))
			return false;
		JaMorphGloss g = (JaMorphGloss) o;
		return jkom == g.jkom && pos == g.pos && flags == g.flags;
	}

	public int hashCode() {
		// E.g. jkom 1, pos 2, flags 3 give (31 + 2) * 31 + 3 = 1026.
		return (jkom * 31 + pos) * 31 + flags;
	}

	public int getType() {
		return 32;
	}

	public String toString() {
		return "JaMorph(" + jkom + "," + pos + "," + flags + ")";
	}
}
