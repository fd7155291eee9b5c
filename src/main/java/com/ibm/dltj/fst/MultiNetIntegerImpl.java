package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.gloss.GlossMapper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The default net: final nodes keep the index of a <code>GlossCollection</code> in a table
 * held here.
 */
public class MultiNetIntegerImpl extends _NetIntegerImpl {

	/** The gloss collections, by the index kept in final nodes. */
	private final ArrayList glosses = new ArrayList();

	/** Append a collection; returns its index. */
	int addGloss(Object gloss) {
		// An index is a list position, so it stays valid only while nothing is removed.
		// removeGloss keeps every slot for that reason.
		glosses.add(gloss);
		return glosses.size() - 1;
	}

	Object getGlossByIdx(int idx) {
		// An index out of range, -1 included, gives null rather than an exception.
		return idx >= 0 && idx < glosses.size() ? glosses.get(idx) : null;
	}

	/** Replace each collection by what the processor makes of it. */
	public void processGlosses(GlossProcessor gp) throws DLTException {
		// Each result goes into the same slot, so the indexes in the nodes still point at it.
		for (int i = 0; i < glosses.size(); i++)
			glosses.set(i, gp.process(glosses.get(i)));
	}

	/** Slots stay taken, so that the indexes in the nodes keep their meaning. */
	void removeGloss(int ref) {
	}

	void processNew(int ref, Object gloss) throws DLTException {
		// A word's first gloss always gets a new collection of its own.
		GlossCollection gc = new GlossCollection();
		gc.add((Gloss) gloss);
		setGlossIdx(ref, addGloss(gc));
	}

	void processExisting(int ref, Object gloss) throws DLTException {
		GlossCollection gc = (GlossCollection) getGlossForNode(ref);
		// Duplicates by equals are skipped, so adding the same word with the same gloss twice
		// keeps one copy.
		if (!gc.contains(gloss)) gc.add((Gloss) gloss);
	}

	/** The number of gloss collections. */
	public int getGlossCollectionCount() {
		return glosses.size();
	}

	/**
	 * Write the gloss collections as <code>read_contents</code> reads them.
	 */
	public void writeGlossCollections(DataOutputStream out, GlossMapper gm) throws IOException, DLTException {
		writeGlossCollections(out, gm, glosses);
	}

	/**
	 * Write the number of glosses in all collections, then each collection as the numbers
	 * of its glosses ended by -1, then the trailer marker.
	 */
	static void writeGlossCollections(DataOutputStream out, GlossMapper gm, List collections)
			throws IOException, DLTException {
		// The total comes before any collection. E.g. collections of 2 and 3 glosses write 5, then
		// a b -1, then c d e -1, then the marker.
		int total = 0;
		for (Iterator it = collections.iterator(); it.hasNext();)
			total += ((GlossCollection) it.next()).size();
		out.writeInt(total);
		for (Iterator it = collections.iterator(); it.hasNext();) {
			for (Iterator g = ((GlossCollection) it.next()).iterator(); g.hasNext();)
				out.writeInt(gm.getGlossIndex((Gloss) g.next()));
			out.writeInt(-1);
		}
		out.writeInt(0xFAFABEBE);
	}
}
