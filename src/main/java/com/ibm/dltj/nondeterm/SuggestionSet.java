package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;

/**
 * The <code>size</code> cheapest suggestions found so far, one entry per string.
 */
class SuggestionSet
{
	/** The string suggestions are sought for. */
	public CharacterBuffer	target;
	/** Number of entries in use. */
	public int		count;
	public String[]	sgsSet;
	public int[]	sgsCost;
	/** Highest cost kept once the set is full, else <code>Integer.MAX_VALUE</code>. */
	public int		worstCost = Integer.MAX_VALUE;

	SuggestionSet(int size, CharacterBuffer target) {
		this.target	= target;
		sgsSet		= new String[size];
		sgsCost		= new int[size];
	}

	/** Keep <code>s</code> if it is among the cheapest; a string already kept keeps its lower cost. */
	void add(String s, int cost) {
		int i = 0;
		// A linear search, so a string already kept is found and never entered twice.
		while (i < count && !s.equals(sgsSet[i]))
			i++;
		if (i == count) {
			if (count < sgsSet.length) {
				count++;
			} else {
				i = worst();
				// When the set is full, a new string replaces the costliest entry only if strictly
				// cheaper, so a tie keeps the earlier one. A set of size 0 keeps nothing.
				if (i < 0 || cost >= sgsCost[i])
					return;
			}
			sgsSet[i] = s;
		} else if (cost >= sgsCost[i]) {
			return;
		}
		sgsCost[i] = cost;
		if (count == sgsSet.length)
			worstCost = sgsCost[worst()];
	}

	/** Index of the most costly entry, -1 when empty. */
	private int worst() {
		int w = -1;
		for (int j = 0; j < count; j++)
			if (w < 0 || sgsCost[j] > sgsCost[w])
				w = j;
		return w;
	}

	/** The entries, cheapest first, or null when empty. */
	String[] sorted() {
		if (count == 0)
			return null;
		String[] res = new String[count];
		boolean[] taken = new boolean[count];
		for (int k = 0; k < count; k++) {
			int b = -1;
			for (int j = 0; j < count; j++)
				if (!taken[j] && (b < 0 || sgsCost[j] < sgsCost[b]))
					b = j;
			taken[b] = true;
			res[k] = sgsSet[b];
		}
		return res;
	}
}
