package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A gloss holding one int, a weight. Its record has a fixed size: the gloss number, then the weight.
 */
public class IntegerGloss extends Gloss {

	public int weight;

	public IntegerGloss() {
	}

	public IntegerGloss(int weight) {
		this.weight = weight;
	}

	public int getType() {
		return 18;
	}

	public void read(DataInputStream in, int length) throws IOException {
		// Only the weight is read here; the record has a fixed size, so length is not used.
		weight = in.readInt();
	}

	public void write(DataOutputStream out, GlossMapper gm) throws IOException, DLTException {
		out.writeInt(gm.getGlossIndex(this));
		out.writeInt(weight);
	}

	public boolean equals(Object o) {
		// Uses instanceof, so a subclass with the same weight is equal too.
		return o instanceof IntegerGloss && ((IntegerGloss) o).weight == weight;
	}

	public int hashCode() {
		// Equal weights give equal hashes, as equals needs.
		return weight;
	}
}
