package com.ibm.dltj.poe;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A block of bytes handed over by the native proofing host. The host is native code
 * on the same machine, so shorts and ints are read and written in the platform's
 * native byte order.
 */
public class BinaryBlock {

	/** The bytes of the block. */
	public byte[] data;

	/** Log the fields that are read and written? */
	protected boolean log;

	public BinaryBlock(byte[] data, boolean log) {
		this.data = data;
		this.log = log;
	}

	public short getShort(int offset) {
		// Each call wraps data anew, so offsets are absolute and no position carries over; an
		// offset past the end throws IndexOutOfBoundsException.
		short v = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).getShort(offset);
		if (log) System.out.println("get short @" + offset + ": " + v);
		return v;
	}

	public void setShort(int offset, short value) {
		if (log) System.out.println("set short @" + offset + ": " + value);
		// Logged before the write, so a write that throws is still logged.
		ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).putShort(offset, value);
	}

	public void setInt(int offset, int value) {
		if (log) System.out.println("set int @" + offset + ": " + value);
		ByteBuffer.wrap(data).order(ByteOrder.nativeOrder()).putInt(offset, value);
	}
}
