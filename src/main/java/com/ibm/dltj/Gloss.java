package com.ibm.dltj;

import com.ibm.dltj.gloss.GlossMapper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The base of all glosses: the data kept with a dictionary word.
 * A gloss is read and written as one record of its <code>GlossPool</code>.
 */
public abstract class Gloss {

	/**
	 * Get the pool number of this gloss type.
	 */
	public abstract int getType();

	/**
	 * Read the payload of this gloss; the pool has already read its id and, for most
	 * types, its length.
	 */
	public abstract void read(DataInputStream in, int length) throws IOException, DLTException;

	/**
	 * Write the whole record of this gloss: its id, its length where the type has one, and its payload.
	 */
	public abstract void write(DataOutputStream out, GlossMapper mapper) throws IOException, DLTException;

	/**
	 * Replace the placeholders this gloss refers to by the glosses they stand for.
	 * The default does nothing.
	 */
	public void recalcPointers(Gloss[] map) {
	}
}
