package com.ibm.dltj;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The ordered glosses of one word, kept as a chain of <code>GlossListElement</code>s.
 */
public class GlossCollection extends AbstractCollection<Gloss> {

	/** The first link of the chain, or null when empty. */
	public GlossListElement first;

	/**
	 * Counts only changes made through add and remove. Assigning first directly does not update
	 * it.
	 */
	private int size;

	/**
	 * Get the first link of the chain, or null when empty.
	 */
	public GlossListElement getFirst() {
		return first;
	}

	/**
	 * Append a gloss.
	 */
	public boolean add(Gloss g) {
		GlossListElement e = new GlossListElement();
		e.gloss = g;
		if (first == null) first = e;
		else {
			// Appending walks the whole chain, so n appends cost time quadratic in n.
			GlossListElement last = first;
			while (last.next != null) last = last.next;
			last.next = e;
		}
		size++;
		return true;
	}

	/**
	 * Append every gloss of another collection.
	 */
	public boolean addAll(GlossCollection gc) {
		boolean changed = false;
		for (GlossListElement e = gc.first; e != null; e = e.next)
			changed |= add(e.gloss);
		return changed;
	}

	/**
	 * Remove the first gloss equal to the given one.
	 */
	public boolean remove(Object o) {
		GlossListElement prev = null;
		for (GlossListElement e = first; e != null; prev = e, e = e.next) {
			// Only the first match is removed. A null argument matches a link whose gloss is null.
			if (o == null ? e.gloss == null : o.equals(e.gloss)) {
				if (prev == null) first = e.next;
				else prev.next = e.next;
				size--;
				return true;
			}
		}
		return false;
	}

	public int size() {
		return size;
	}

	/**
	 * Is this a generic (out-of-vocabulary) entry? A collection built from dictionary words never is.
	 */
	public boolean isGeneric() {
		// Subclasses that represent generic entries override this.
		return false;
	}

	public Iterator<Gloss> iterator() {
		return new Iterator<Gloss>() {
			// The iterator has no remove, so the inherited clear, removeAll and retainAll throw
			// UnsupportedOperationException.
			private GlossListElement next = first;

			public boolean hasNext() {
				return next != null;
			}

			public Gloss next() {
				if (next == null) throw new NoSuchElementException();
				Gloss g = next.gloss;
				next = next.next;
				return g;
			}
		};
	}
}
