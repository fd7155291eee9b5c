package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A double with a type named by a {@link StringGloss}. Its record, of fixed size, is
 * the id, the type's id, then the value.
 */
public class TypedDoubleGloss extends Gloss {

	/** The type name; a placeholder between reading and {@link #recalcPointers(Gloss[])}. */
	public Gloss typeId;

	public double value;

	public TypedDoubleGloss() {
	}

	/**
	 * @param zero unused
	 */
	public TypedDoubleGloss(StringGloss typeId, double value, int zero) {
		this.typeId = typeId;
		this.value = value;
	}

	public void read(DataInputStream in, int length) throws IOException, DLTException {
		typeId = new MapperGloss(in.readInt());
		// Mirrors write from the type's id on, so the two must keep the same order.
		value = in.readDouble();
	}

	public void write(DataOutputStream out, GlossMapper mapper) throws IOException, DLTException {
		out.writeInt(mapper.getGlossIndex(this));
		out.writeInt(mapper.getGlossIndex(typeId));
		out.writeDouble(value);
	}

	public void recalcPointers(Gloss[] map) {
		typeId = AbstractGlossVectorGloss.resolve(typeId, map);
	}

	public boolean equals(Object o) {
		// doubleToLongBits makes NaN equal NaN and 0.0 differ from -0.0, which matches hashCode.
		return o instanceof TypedDoubleGloss && typeId.equals(((TypedDoubleGloss) o).typeId)
				&& Double.doubleToLongBits(value) == Double.doubleToLongBits(((TypedDoubleGloss) o).value);
	}

	public int hashCode() {
		long bits = Double.doubleToLongBits(value);
		// Folds the 64 bits into 32. typeId must be set by a constructor or read first, or this
		// throws NullPointerException.
		return typeId.hashCode() ^ (int) (bits ^ (bits >>> 32));
	}

	public int getType() {
		return 68;
	}

	public String toString() {
		return "TypedDouble(" + typeId + "," + value + ")";
	}
}
