package com.ibm.dltj.nondeterm;

/**
 * A pool of reusable objects of one <code>Poolable</code> class.
 * <code>evoke</code> hands out a free object, or makes a new one when none is free;
 * <code>reclaim</code> gives it back.
 */
public class Pool
{
	private Class	itemClass;
	private Object[]	items;		// every object made, by id
	private int		count;		// number of objects made
	private int[]	free;		// ids of the free objects
	private int		nFree;

	/** Set the class of the pooled objects and the initial capacity. */
	public void init(Class itemClass, int size) {
		// init must run before evoke; calling it again forgets every object made so far.
		this.itemClass	= itemClass;
		items			= new Object[size];
		free			= new int[size];
		count			= 0;
		nFree			= 0;
	}

	/** A free object, or a new one registered with this pool; never null. */
	public synchronized Object evoke() {
		if (nFree > 0)
			return items[free[--nFree]];
		Object item;
		try {
			// itemClass needs a public no-argument constructor; any failure becomes an
			// InstantiationError.
			item = itemClass.newInstance();
		} catch (Exception e) {
			throw new InstantiationError(e.toString());
		}
		// Growth happens only when no id is free, so the new, empty free array loses nothing.
		// Example: 256 grows to 513, and 0 grows to 1.
		if (count == items.length) {		// grow past the initial size
			Object[] tmp = new Object[count * 2 + 1];
			System.arraycopy(items, 0, tmp, 0, count);
			items	= tmp;
			free	= new int[tmp.length];
		}
		items[count] = item;
		((Poolable)item).reg4pool(count++, this);
		return item;
	}

	/** Give back the object with this id; -1 (an object made outside a pool) is ignored. */
	public synchronized void reclaim(int id) {
		if (id >= 0)
			free[nFree++] = id;
	}
}
