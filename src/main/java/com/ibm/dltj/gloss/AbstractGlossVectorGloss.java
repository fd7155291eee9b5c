package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A gloss holding a vector of other glosses. Its record is the id, the number of
 * elements, <code>rtData</code>, then the id of each element. Glosses are equal when
 * their classes, <code>rtData</code> and elements (in order) are.
 */
public abstract class AbstractGlossVectorGloss extends Gloss {

	/**
	 * Shared by every instance made with no elements; it has no slots to change.
	 */
	private static final Gloss[] NONE = new Gloss[0];

	/** The glosses of this vector. */
	public Gloss[] element;

	/** An int stored with the vector. */
	public int rtData;

	public AbstractGlossVectorGloss() {
		element = NONE;
	}

	/**
	 * @throws DLTException if the array or one of its glosses is null.
	 */
	public AbstractGlossVectorGloss(Gloss[] elem) throws DLTException {
		if (elem == null)
			throw new DLTException(Messages.getString("null.array"));
		for (int i = 0; i < elem.length; ++i)
			if (elem[i] == null)
				throw new DLTException(Messages.getString("null.parameter"));
		// The array is kept, not copied, so later changes by the caller show in this gloss.
		element = elem;
	}

	/**
	 * Read <code>rtData</code> and <code>n</code> element ids, kept as placeholders
	 * until {@link #recalcPointers(Gloss[])}.
	 */
	public void read_(DataInputStream dis, int n) throws IOException, DLTException {
		rtData = dis.readInt();
		element = new Gloss[n];
		for (int i = 0; i < n; ++i)
			element[i] = new MapperGloss(dis.readInt());
	}

	/**
	 * Write the id, the number of elements, <code>rtData</code> and the element ids.
	 */
	public void write_(DataOutputStream dos, GlossMapper glossMap) throws IOException, DLTException {
		dos.writeInt(glossMap.getGlossIndex(this));
		dos.writeInt(element.length);
		dos.writeInt(rtData);
		for (int i = 0; i < element.length; ++i)
			dos.writeInt(glossMap.getGlossIndex(element[i]));
	}

	public void read(DataInputStream dis, int n) throws IOException, DLTException {
		read_(dis, n);
	}

	public void write(DataOutputStream dos, GlossMapper glossMap) throws IOException, DLTException {
		write_(dos, glossMap);
	}

	/**
	 * Replace the placeholders read by the glosses they stand for.
	 */
	public void recalcPointers(Gloss[] map) {
		for (int i = 0; i < element.length; ++i)
			element[i] = resolve(element[i], map);
	}

	/**
	 * The gloss a placeholder stands for, or the gloss itself.
	 */
	static Gloss resolve(Gloss g, Gloss[] map) {
		// An id outside map throws. Elements that are not placeholders are kept, so a second call
		// changes nothing.
		return (g instanceof MapperGloss) ? map[((MapperGloss) g).map] : g;
	}

	/**
	 * Get the first element of the given type number, or null.
	 */
	public Gloss getGloss(int type) {
		for (int i = 0; i < element.length; ++i)
			if (element[i].getType() == type)
				return element[i];
		return null;
	}

	/**
	 * Get the first element of the given class, or null.
	 */
	public Gloss getGloss(Class c) {
		for (int i = 0; i < element.length; ++i)
			if (c.isInstance(element[i]))
				return element[i];
		return null;
	}

	public int hashCode_() {
		int h = rtData;
		for (int i = 0; i < element.length; ++i)
			h = 31 * h + element[i].hashCode();
		return h;
	}

	public int hashCode() {
		return hashCode_();
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		AbstractGlossVectorGloss g = (AbstractGlossVectorGloss) o;
		// Elements are compared with their own equals, in order.
		return rtData == g.rtData && Arrays.equals(element, g.element);
	}
}
