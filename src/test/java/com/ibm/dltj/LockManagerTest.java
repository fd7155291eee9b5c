/*
 * Checks that a thread's own read lock does not stop it from taking the write lock, while another
 * thread's write waits until that read is released. Unlocks with no lock held are called first and
 * must not throw or leave the manager stuck.
 */
package com.ibm.dltj;

import static org.junit.Assert.*;

import org.junit.Test;

public class LockManagerTest {

	@Test(timeout = 10000)
	public void writeWaitsOnlyForOtherThreadsReads() throws Exception {
		final LockManager lm = new LockManager();
		lm.unlockRead();
		lm.unlockWrite();
		lm.lockRead();
		lm.lockWrite();
		lm.unlockWrite();
		final boolean[] written = new boolean[1];
		Thread t = new Thread() {
			public void run() {
				try {
					lm.lockWrite();
					written[0] = true;
					lm.unlockWrite();
				} catch (DLTException e) {
				}
			}
		};
		t.start();
		t.join(300);
		assertFalse(written[0]);
		lm.unlockRead();
		t.join();
		assertTrue(written[0]);
	}
}
