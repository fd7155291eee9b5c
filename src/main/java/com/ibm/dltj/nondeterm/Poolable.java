package com.ibm.dltj.nondeterm;

/**
 * An object that a <code>Pool</code> makes and hands out again.
 */
public interface Poolable
{
	/** The pool registers its new object under <code>id</code>. */
	void reg4pool(int id, Pool pool);
}
