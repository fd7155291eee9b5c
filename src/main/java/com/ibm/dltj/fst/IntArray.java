package com.ibm.dltj.fst;

/**
 * A growable store of ints that holds the nodes of a net.
 */
interface IntArray {
	/** Empty the store. */
	void reset();
	/** Use the given array as the contents. */
	void setArray(int[] a);
	/** The int at index; 0 from the capacity on. */
	int get(int index);
	void put(int index, int value);
	/** Put a char in the high (bits 31-16) or the low half of the int at index. */
	void putChar(int index, boolean highHalf, char c);
	/**
	 * The number of ints held; a change keeps them only up to the new capacity.
	 */
	int capacity();
	/** Change the capacity, keeping the contents. */
	void setCapacity(int capacity);
}
