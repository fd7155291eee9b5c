package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An int with a type named by a {@link StringGloss}. Its record, of fixed size, is
 * the id, the type's id, then the value.
 */
public class TypedIntGloss extends Gloss {

	/** The type name; a placeholder between reading and {@link #recalcPointers(Gloss[])}. */
	public Gloss typeId;

	public int value;

	public TypedIntGloss() {
	}

	/**
	 * @param zero unused
	 */
	public TypedIntGloss(StringGloss typeId, int value, int zero) {
		this.typeId = typeId;
		this.value = value;
	}

	public void read(DataInputStream in, int length) throws IOException, DLTException {
		typeId = new MapperGloss(in.readInt());
		// Mirrors write from the type's id on, so the two must keep the same order.
		value = in.readInt();
	}

	public void write(DataOutputStream out, GlossMapper mapper) throws IOException, DLTException {
		out.writeInt(mapper.getGlossIndex(this));
		out.writeInt(mapper.getGlossIndex(typeId));
		out.writeInt(value);
	}

	public void recalcPointers(Gloss[] map) {
		typeId = AbstractGlossVectorGloss.resolve(typeId, map);
	}

	public boolean equals(Object o) {
		// typeId must be set by a constructor or read before equals or hashCode, or both throw
		// NullPointerException.
		return o instanceof TypedIntGloss && typeId.equals(((TypedIntGloss) o).typeId)
				&& value == ((TypedIntGloss) o).value;
	}

	public int hashCode() {
		return typeId.hashCode() ^ value;
	}

	public int getType() {
		return 67;
	}

	public String toString() {
		return "TypedInt(" + typeId + "," + value + ")";
	}
}
