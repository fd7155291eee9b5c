/*
 * Keeps the ints in one array that is replaced rather than grown in place: setCapacity copies into
 * a new array, and get reads past the end as 0, while put and putChar still need an index below
 * the capacity.
 */
package com.ibm.dltj.fst;

/**
 * An <code>IntArray</code> over a plain <code>int[]</code>.
 */
class IntArrayBuffer implements IntArray {

	private int[] array = new int[0];

	public void reset() {
		array = new int[0];
	}

	public void setArray(int[] a) {
		array = a;
	}

	public int get(int index) {
		return index < array.length ? array[index] : 0;
	}

	public void put(int index, int value) {
		array[index] = value;
	}

	public void putChar(int index, boolean highHalf, char c) {
		// The other half is kept; for example 0x12345678 with the high half set to 'A' (0x41)
		// gives 0x00415678.
		array[index] = highHalf ? (array[index] & 0xFFFF) | (c << 16) : (array[index] & 0xFFFF0000) | c;
	}

	public int capacity() {
		return array.length;
	}

	public void setCapacity(int capacity) {
		int[] a = new int[capacity];
		// Shrinking drops the ints from the new capacity on; growing leaves the new slots 0.
		System.arraycopy(array, 0, a, 0, Math.min(capacity, array.length));
		array = a;
	}
}
