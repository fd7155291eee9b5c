package com.ibm.dltj;

import java.util.ArrayList;

/**
 * Reusable slots of objects: <code>add</code> fills the next slot, <code>clear</code> starts
 * filling from slot 0 again and keeps the objects for reuse.
 */
public class ObjectBuffer {

	private final ArrayList slots = new ArrayList();
	private int fill;

	public void add(Object o) {
		// Overwrites a slot kept from before the last clear, so the list never shrinks.
		if (fill < slots.size()) slots.set(fill, o);
		else slots.add(o);
		fill++;
	}

	/** The object of slot i, or null if it was never filled. */
	public Object get(int i) {
		// This ignores fill, so after clear it still returns the old objects until their slots are
		// refilled.
		return i < slots.size() ? slots.get(i) : null;
	}

	public Object getFirst() {
		return get(0);
	}

	public void clear() {
		fill = 0;
	}
}
