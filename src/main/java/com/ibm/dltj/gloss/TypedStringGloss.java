package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A string with a type named by a {@link StringGloss}, whose id follows the string's record.
 */
public class TypedStringGloss extends AbstractCharVectorGloss {

	/** The type name; a placeholder between reading and {@link #recalcPointers(Gloss[])}. */
	public Gloss typeId;

	public TypedStringGloss() {
	}

	/**
	 * @param zero unused
	 */
	public TypedStringGloss(StringGloss typeId, String val, int zero) {
		super(val);
		this.typeId = typeId;
	}

	public void read(DataInputStream is, int length) throws IOException, DLTException {
		read_(is, length);
		// The type id follows the string's record, so it is read after read_ and written after
		// write_; both sides must keep this order.
		typeId = new MapperGloss(is.readInt());
	}

	public void write(DataOutputStream os, GlossMapper glossMapper) throws IOException, DLTException {
		write_(os, glossMapper);
		os.writeInt(glossMapper.getGlossIndex(typeId));
	}

	public void recalcPointers(Gloss[] map) {
		typeId = AbstractGlossVectorGloss.resolve(typeId, map);
	}

	public boolean equals(Object obj) {
		// Equal strings with different type names are not equal.
		return super.equals(obj) && typeId.equals(((TypedStringGloss) obj).typeId);
	}

	public int getType() {
		return 66;
	}

	public String toString() {
		return "TypedString(" + typeId + "," + value + ")";
	}
}
