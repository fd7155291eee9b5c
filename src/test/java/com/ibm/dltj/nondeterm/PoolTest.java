/*
 * Checks that a pool sized for one object still hands out a second, distinct one, and that
 * reclaiming an object by its id makes evoke return it next.
 */
package com.ibm.dltj.nondeterm;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PoolTest {

	@Test
	public void growsPastItsSizeAndHandsBackAReclaimedObject() {
		Pool pool = new Pool();
		pool.init(WalkerOptions.class, 1);
		WalkerOptions a = (WalkerOptions)pool.evoke();
		WalkerOptions b = (WalkerOptions)pool.evoke();
		assertNotSame(a, b);
		pool.reclaim(a.id);
		assertSame(a, pool.evoke());
	}
}
