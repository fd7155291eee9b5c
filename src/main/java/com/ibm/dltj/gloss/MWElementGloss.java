package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A gloss that holds a list of multi-word unit glosses together with a
 * trigger bit and a left context bit.
 * <dl>
 * <dt><strong>elements</strong></dt>
 * <dd>a list of MWUGloss objects added with {@link #addMWU(MWUGloss)}.
 * </dd>
 * <dt><strong>trigger bit</strong></dt>
 * <dd>A single bit indicating whether this gloss is a trigger.</dd>
 * <dt><strong>left context</strong></dt>
 * <dd>A single bit indicating whether this gloss needs
 * to look to its left for a match.</dd>
 * </dl>
 */
public class MWElementGloss extends AbstractGlossVectorGloss {

	/*
	 * Description of flags:
	 * 
	 * t - "is trigger" - the highest bit.
	 * l - "left context" - the next bit.
	 */

	private int flags; // Bit flags

	/**
	 * The trigger bit is the sign bit, so a set flag makes the int negative; tests must use a
	 * mask, not a comparison with zero.
	 */
	public static final int TRIGGER_FLAG = 0x80000000;
	public static final int LEFT_CONTEXT_FLAG = 0x40000000;

	/**
	 * Return the Copyright.
	 */
	static String copyright() {
		return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
	}

	/** Construct glosses for loading. */
	public MWElementGloss() {
		// Loading overwrites this from the stream in read, so zero is only the state before read.
		this.flags = 0;
	}

	/** Construct glosses for other uses. */
	public MWElementGloss(boolean trigger, boolean leftContext) {
		// Flags start at zero, so each bit set below is independent of the other.
		super();

		if (trigger)
			flags |= TRIGGER_FLAG;
		if (leftContext)
			flags |= LEFT_CONTEXT_FLAG;
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * Get the unique <code>int</code> defining this in the
	 * <code>IndexBuilder</code> file format.
	 * 
	 * @return the identifying integer.
	 */
	public int getType() {
		return 55;
	}

	/**
	 * Populate this from an <code>IndexBuilder</code> file.
	 */
	public void read(DataInputStream dis, int n) throws IOException,
			DLTException {
		// The flags int comes first, matching the order write emits after the index and element
		// count.
		flags = dis.readInt();

		read_(dis, n);
	}

	/**
	 * Write this to a file in an <code>IndexBuilder</code> file.
	 */
	public void write(DataOutputStream dos, GlossMapper glossMap) throws IOException,
			DLTException {
		// Record order is index, element count, flags, rtData, then one gloss index per element;
		// read must consume the same layout.
		dos.writeInt(glossMap.getGlossIndex(this));
		dos.writeInt(element.length);
		dos.writeInt(flags);
		dos.writeInt(rtData);

		// write the contents of the gloss array to the file
		for (int i = 0; i < element.length; i++)
			dos.writeInt(glossMap.getGlossIndex(element[i]));
	}

	public boolean isTrigger() {
		return (0 != (flags & TRIGGER_FLAG));
	}

	public boolean needsLeftContext() {
		return (0 != (flags & LEFT_CONTEXT_FLAG));
	}

	/**
	 * Each call copies the whole array, so adding n elements costs O(n squared) copies in total.
	 */
	public void addMWU(MWUGloss replacement) {
		// Grow the array
		Gloss[] newArray = new Gloss[element.length + 1];
		System.arraycopy(element, 0, newArray, 0, element.length);
		// Duplicates are appended as is; nothing checks whether the gloss is already present.
		newArray[element.length] = replacement;

		element = newArray;
	}

	/**
	 * Identity hash and identity equality mean two glosses with equal contents are still distinct
	 * map keys.
	 */
	public int hashCode() {
		return System.identityHashCode(this);
	}

	public boolean equals(Object o) {
		return (o == this);
	}

	public String toString() {
		return new StringBuffer().append("MWElement(t=").append(isTrigger()).append(",l=").append(needsLeftContext()).append(")").toString();
	}
}
