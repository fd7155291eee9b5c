package com.ibm.dltj;

import java.util.HashMap;

/**
 * Read and write locks held by threads. A thread's own read locks never
 * keep it from taking the write lock, and an unlock that matches no lock
 * does nothing.
 */
public class LockManager {

	/** The monitor guarding the lock state. */
	final Object readLockObject = new Object();

	/** Thread to the number (Integer) of its read locks. */
	private final HashMap readers = new HashMap();
	private Thread writer;
	private int writeCount;

	/** Take a read lock; waits while another thread writes. */
	public void lockRead() throws DLTException {
		Thread me = Thread.currentThread();
		synchronized (readLockObject) {
			// A thread holding the write lock may also read.
			while (writer != null && writer != me)
				await();
			Integer n = (Integer) readers.get(me);
			// Counts are per thread, so read locks are reentrant.
			readers.put(me, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
		}
	}

	public void unlockRead() throws DLTException {
		Thread me = Thread.currentThread();
		synchronized (readLockObject) {
			Integer n = (Integer) readers.get(me);
			if (n == null)
				return;
			if (n.intValue() == 1)
				readers.remove(me);
			else
				readers.put(me, Integer.valueOf(n.intValue() - 1));
			// Wakes writers waiting for other readers to drain.
			readLockObject.notifyAll();
		}
	}

	/** Take the write lock; waits while another thread reads or writes. */
	public void lockWrite() throws DLTException {
		Thread me = Thread.currentThread();
		synchronized (readLockObject) {
			// readers.size() counts threads, not locks. The caller's own read locks are
			// discounted, but any other reading thread blocks.
			while ((writer != null && writer != me) || readers.size() > (readers.containsKey(me) ? 1 : 0))
				await();
			writer = me;
			// The write lock is reentrant; only the matching number of unlockWrite calls releases
			// it.
			writeCount++;
		}
	}

	public void unlockWrite() throws DLTException {
		synchronized (readLockObject) {
			if (writer != Thread.currentThread())
				return;
			if (--writeCount == 0) {
				writer = null;
				readLockObject.notifyAll();
			}
		}
	}

	/** Take the write lock for good, before the dictionary is closed. */
	public void lockClose() throws DLTException {
		// Nothing but unlockWrite from the same thread releases this lock.
		lockWrite();
	}

	private void await() throws DLTException {
		try {
			readLockObject.wait();
		} catch (InterruptedException e) {
			// The thread's interrupt status is already cleared when InterruptedException is
			// thrown.
			throw new DLTException(Messages.format("exception.encountered", e));
		}
	}
}
