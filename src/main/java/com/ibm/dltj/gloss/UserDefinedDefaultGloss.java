package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Raw bytes of a user-defined gloss type (128 to 254). One class serves every such type and
 * the pool does not tell a gloss its type, so the record keeps it: the id, the number of
 * bytes, the type (one byte), then the bytes.
 */
public class UserDefinedDefaultGloss extends Gloss {

	private int type;

	public byte[] data;

	public UserDefinedDefaultGloss() {
		data = new byte[0];
	}

	public UserDefinedDefaultGloss(int type, byte[] data) {
		this.type = type;
		this.data = data;
	}

	public void read(DataInputStream in, int length) throws IOException, DLTException {
		type = in.readUnsignedByte();
		// length counts only the data bytes; the type byte comes before them, as write puts it.
		data = new byte[length];
		in.readFully(data);
	}

	public void write(DataOutputStream out, GlossMapper mapper) throws IOException, DLTException {
		out.writeInt(mapper.getGlossIndex(this));
		out.writeInt(data.length);
		// Only one byte is written, so a type above 255 keeps just its low 8 bits.
		out.writeByte(type);
		out.write(data);
	}

	public boolean equals(Object o) {
		return o instanceof UserDefinedDefaultGloss && type == ((UserDefinedDefaultGloss) o).type
				&& Arrays.equals(data, ((UserDefinedDefaultGloss) o).data);
	}

	public int hashCode() {
		int h = type;
		for (int i = 0; i < data.length; ++i)
			h = 31 * h + data[i];
		return h;
	}

	public int getType() {
		// Returns the stored type rather than a fixed code, since one class serves every
		// user-defined type.
		return type;
	}

	public String toString() {
		return "User" + type + "(" + data.length + ")";
	}
}
