package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A meta-gloss that causes a gloss to be mapped. It can be neither read
 * nor written.
 */
public class MapperGloss extends Gloss {

	/** The map number that this gloss stands for. */
	public int map;

	/**
	 * Return the Copyright.
	 */
	static String copyright() {
		return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
	}

	/**
	 * Construct a mapper gloss for the given map number.
	 */
	public MapperGloss(int map) {
		this.map = map;
	}

	/**
	 * Get the unique <code>int</code> defining this in the
	 * <code>IndexBuilder</code> file format.
	 */
	public final int getType() {
		// A negative type marks a gloss that never appears in the file format.
		return -1;
	}

	/**
	 * Always fails: a mapper gloss cannot be read.
	 */
	public final void read(DataInputStream dis, int n) throws IOException, DLTException {
		// Reading and writing always throw, so a mapper gloss must never reach serialization.
		throw new DLTException(Messages.getString("mappergloss.read"));
	}

	/**
	 * Always fails: a mapper gloss cannot be written.
	 */
	public final void write(DataOutputStream dos, GlossMapper glossMap) throws IOException, DLTException {
		throw new DLTException(Messages.getString("mappergloss.write"));
	}

	/**
	 * Return the <code>hashCode</code> for this.
	 */
	public final int hashCode() {
		// Equality and hash both depend only on the map number, so two mappers with the same
		// number are interchangeable keys.
		return map;
	}

	/**
	 * Are these <code>Gloss</code>s equal?
	 */
	public final boolean equals(Object o) {
		return ((o instanceof MapperGloss) && (((MapperGloss) o).map == map));
	}

	/**
	 * Return a <code>String</code> representing the contents of this
	 * <code>Gloss</code>.
	 */
	public final String toString() {
		return "Mapper!!!";
	}
}
