package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A vector of glosses with a type named by a {@link StringGloss}, whose id follows the
 * vector's record.
 */
public class TypedVectorGloss extends AbstractGlossVectorGloss {

	/** The type name; a placeholder between reading and {@link #recalcPointers(Gloss[])}. */
	public Gloss typeId;

	public TypedVectorGloss() {
	}

	/**
	 * @param zero unused
	 */
	public TypedVectorGloss(StringGloss typeId, Gloss[] elem, int zero) throws DLTException {
		super(elem);
		this.typeId = typeId;
	}

	public void read(DataInputStream dis, int n) throws IOException, DLTException {
		read_(dis, n);
		// The type id follows the vector's record, so it is read after read_ and written after
		// write_; both sides must keep this order.
		typeId = new MapperGloss(dis.readInt());
	}

	public void write(DataOutputStream dos, GlossMapper glossMap) throws IOException, DLTException {
		write_(dos, glossMap);
		dos.writeInt(glossMap.getGlossIndex(typeId));
	}

	public void recalcPointers(Gloss[] map) {
		// The elements are resolved first, then the type name, both through the same map.
		super.recalcPointers(map);
		typeId = resolve(typeId, map);
	}

	public boolean equals(Object o) {
		return super.equals(o) && typeId.equals(((TypedVectorGloss) o).typeId);
	}

	public int getType() {
		return 69;
	}

	public String toString() {
		return "TypedVector(" + typeId + "," + element.length + ")";
	}
}
