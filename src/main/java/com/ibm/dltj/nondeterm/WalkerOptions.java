package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;

/** The pooled state of a walk at one node. */
class WalkerOptions implements Poolable
{
	CharacterBuffer	target;		// the string being matched
	int				level;		// position in the target

	/** Pool id; -1 until a pool registers this object. */
	public int		id = -1;

	public void reg4pool(int id, Pool pool) {
		// Pool.reclaim takes the object back by this id; until it is set, -1 makes reclaim ignore
		// the object.
		this.id = id;
	}
}
