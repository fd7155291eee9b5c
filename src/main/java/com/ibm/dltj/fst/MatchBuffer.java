package com.ibm.dltj.fst;

/**
 * The matches found by a traversal: parallel entries of the key index reached at a
 * final node and that node's gloss. <code>mpos</code> is the number of entries; they
 * stand at <code>0..mpos-1</code>, the newest last. The entries of one traversal that
 * were committed by <code>pushMatch</code> form one group.
 */
public class MatchBuffer {

	/** The key index of each entry. */
	public int[] index = new int[16];

	/** The gloss of each entry. */
	public Object[] gloss = new Object[16];

	/** The number of entries. */
	public int mpos;

	/**
	 * groupEnd[g] is the mpos at which group g was committed; the values never decrease.
	 */
	private int[] groupEnd = new int[8];

	private int groups;

	/**
	 * addMax takes any first entry from MIN_VALUE. addMin and addReversed need setMaxIndex first:
	 * from MIN_VALUE, addMin refuses every larger index and addReversed never lowers it.
	 */
	private int maxIndex = Integer.MIN_VALUE;

	/**
	 * Forget all entries and groups.
	 */
	public void clear() {
		mpos = 0;
		groups = 0;
		maxIndex = Integer.MIN_VALUE;
	}

	/**
	 * Append an entry; the max index keeps the largest index.
	 */
	public void add(int idx, Object g) {
		append(idx, g);
		if (idx > maxIndex) maxIndex = idx;
	}

	/**
	 * Append an entry of a reversed traversal; the max index keeps the smallest index.
	 */
	public void addReversed(int idx, Object g) {
		append(idx, g);
		if (idx < maxIndex) maxIndex = idx;
	}

	/**
	 * Append an entry if it reaches at least as far as the max index.
	 * @return whether it was appended.
	 */
	public boolean addMax(int idx, Object g) {
		// An equal index is taken, so ties keep both entries, the newest last.
		if (idx < maxIndex) return false;
		append(idx, g);
		maxIndex = idx;
		return true;
	}

	/**
	 * Append an entry if it reaches at least as far back as the max index.
	 * @return whether it was appended.
	 */
	public boolean addMin(int idx, Object g) {
		if (idx > maxIndex) return false;
		append(idx, g);
		maxIndex = idx;
		return true;
	}

	/**
	 * The number of entries added since the last <code>pushMatch</code>.
	 */
	public int matchLength() {
		// E.g. groups ending at 3 and 5 with mpos 8 give 3.
		return mpos - committed();
	}

	/**
	 * Commit the entries added since the last <code>pushMatch</code> as one group.
	 */
	public void pushMatch() {
		// Groups cut off by a lowered mpos are dropped before the new end is appended, so groupEnd
		// stays nondecreasing.
		committed();
		if (groups == groupEnd.length) {
			int[] a = new int[groups * 2];
			System.arraycopy(groupEnd, 0, a, 0, groups);
			groupEnd = a;
		}
		// An empty group is kept when nothing was added since the last commit.
		groupEnd[groups++] = mpos;
	}

	public void setMaxIndex(int idx) {
		maxIndex = idx;
	}

	public int getMaxIndex() {
		return maxIndex;
	}

	/**
	 * The number of groups.
	 */
	public int getNumMatches() {
		// Groups cut off by a lowered mpos are not counted.
		committed();
		return groups;
	}

	/**
	 * The first entry of group g.
	 */
	public int getMatchStart(int g) {
		// Groups are contiguous: group g starts where group g-1 ended.
		return g == 0 ? 0 : groupEnd[g - 1];
	}

	/**
	 * The entry after the last one of group g.
	 */
	public int getMatchEnd(int g) {
		return groupEnd[g];
	}

	private void append(int idx, Object g) {
		if (mpos == index.length) {
			// Doubles the size; it starts at 16, so it never stays 0.
			int[] i = new int[mpos * 2];
			Object[] o = new Object[mpos * 2];
			System.arraycopy(index, 0, i, 0, mpos);
			System.arraycopy(gloss, 0, o, 0, mpos);
			index = i;
			gloss = o;
		}
		index[mpos] = idx;
		gloss[mpos++] = g;
	}

	/**
	 * Drop the groups that a caller's lowering of <code>mpos</code> removed, and
	 * return the number of committed entries.
	 */
	private int committed() {
		while (groups > 0 && groupEnd[groups - 1] > mpos) groups--;
		// E.g. ends {3, 5, 9} with mpos lowered to 6 drop the third group and give 5.
		return groups == 0 ? 0 : groupEnd[groups - 1];
	}
}
