package com.ibm.dltj;

import com.ibm.dltj.gloss.MapperGloss;

/**
 * Replaces the gloss numbers read from a file (<code>MapperGloss</code>
 * placeholders) by the glosses read from the pools.
 */
public class BackMapper implements GlossProcessor {

	/** Gloss number to gloss, filled while the pools are read. */
	public Gloss[] backMapperArray;

	public BackMapper(long size) {
		// There is one slot per gloss number, from 0 to size - 1.
		backMapperArray = new Gloss[(int) size];
	}

	/** Map the placeholders of a gloss collection in place and return it. */
	public Object process(Object gloss) throws DLTException {
		if (gloss instanceof GlossCollection) {
			for (GlossListElement e = ((GlossCollection) gloss).first; e != null; e = e.next) {
				if (e.gloss instanceof MapperGloss) {
					int map = ((MapperGloss) e.gloss).map;
					// A number outside the array, or a slot not yet filled, means the file refers
					// to a gloss it does not hold.
					if (map < 0 || map >= backMapperArray.length || backMapperArray[map] == null)
						throw new DLTException(Messages.getString("error.dict.glossmap"));
					e.gloss = backMapperArray[map];
				}
			}
		}
		// Objects that are not a GlossCollection pass through unchanged.
		return gloss;
	}
}
