package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A gloss vector holding a combination of glosses, such as lemma, stem,
 * feature set and grammar glosses.
 */
public class MidGloss extends AbstractGlossVectorGloss {

	/**
	 * Return the Copyright.
	 */
	static String copyright() {
		return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
	}

	/**
	 * Construct an empty gloss.
	 */
	public MidGloss() {
		super();
	}

	/**
	 * Construct a gloss initialized with the given gloss contents.
	 * 
	 * @throws DLTException
	 *          If the superclass rejects <code>elem</code>.
	 */
	public MidGloss(Gloss[] elem) throws DLTException {
		super(elem);
	}

	/**
	 * Populate this from an <code>IndexBuilder</code> file.
	 */
	public void read(DataInputStream dis, int n) throws IOException, DLTException {
		read_(dis, n);
	}

	/**
	 * Write this to a file in an <code>IndexBuilder</code> file.
	 */
	public void write(DataOutputStream dos, GlossMapper glossMap) throws IOException, DLTException {
		write_(dos, glossMap);
	}

	/**
	 * Return the <code>hashCode</code> for this.
	 */
	public int hashCode() {
		return hashCode_();
	}

	/**
	 * Are these <code>Gloss</code>s equal?
	 */
	public boolean equals(Object o) {
		// The superclass check runs first, so isSame only sees objects that passed it before its
		// own type test.
		return super.equals(o) && isSame((Gloss) o);
	}

	private boolean isSame(Gloss d) {
		if (!(d instanceof MidGloss)) {
			return false;
		}
		MidGloss other = (MidGloss) d;
		// Length and rtData are compared before elements, so the element loop never indexes past
		// the shorter array.
		if (element.length != other.element.length) {
			return false;
		}
		if (rtData != other.rtData) {
			return false;
		}
		for (int i = 0; i < element.length; i += 1) {
			// Elements are compared in order; the same glosses in a different order are not equal.
			if (!element[i].equals(other.element[i]))
				return false;
		}

		return true;
	}

	/**
	 * Convenience method to extract the lemma <tt>LemmaGenerator</tt>
	 * from this <tt>comb</tt>.
	 * 
	 *  @return the first <tt>LemmaGenerator.ForLemma</tt>, or <code>null</code> if there is none. 
	 */
	public final LemmaGenerator getLemmaGloss() {
		// Only the first matching element is returned; later lemma glosses are ignored.
		for (int i = 0; i < element.length; i += 1) {
			if (element[i] instanceof LemmaGenerator.ForLemma) {
				return (LemmaGenerator) element[i];
			}
		}
		return null; // No lemma gloss in comb
	}

	/**
	 * Convenience method to extract the stem <tt>LemmaGenerator</tt>
	 * from this <tt>comb</tt>.
	 * 
	 *  @return the first <tt>LemmaGenerator.ForStem</tt>, or <code>null</code> if there is none. 
	 */
	public final LemmaGenerator getStemGloss() {
		for (int i = 0; i < element.length; i += 1) {
			if (element[i] instanceof LemmaGenerator.ForStem) {
				return (LemmaGenerator) element[i];
			}
		}
		return null; // No stem gloss in comb
	}

	/**
	 * Convenience method to extract the <tt>FeatureSetGloss</tt>
	 * from this <tt>comb</tt>.
	 * 
	 *  @return the first <tt>FeatureSetGloss</tt>, or <code>null</code> if there is none. 
	 */
	public final FeatureSetGloss getFeatureGloss() {
		for (int i = 0; i < element.length; i += 1) {
			if (element[i] instanceof FeatureSetGloss) {
				return (FeatureSetGloss) element[i];
			}
		}
		return null; // No FeatureSet gloss in comb
	}

	/**
	 * Convenience method to extract the <tt>GrammarGloss</tt>
	 * from this <tt>comb</tt>.
	 * 
	 *  @return the first <tt>GrammarGloss</tt>, or <code>null</code> if there is none. 
	 */
	public final GrammarGloss getGrammarGloss() {
		for (int i = 0; i < element.length; i += 1) {
			if (element[i] instanceof GrammarGloss) {
				return (GrammarGloss) element[i];
			}
		}
		return null; // No Grammar gloss in comb
	}

	/**
	 * Convenience method to extract the gloss.
	 * 
	 * @return the gloss contents.
	 */
	public Gloss[] getGlosses() {
		// The live array is returned, so changes by the caller alter this gloss and its hash.
		return element;
	}

	/**
	 * Get the unique <code>int</code> defining this in the
	 * <code>IndexBuilder</code> file format.
	 */
	public int getType() {
		return 1;
	}

	/**
	 * Get a displayable representation of this gloss.
	 */
	public String toString() {
		StringBuffer retval = new StringBuffer();

		for (int i = 0; i < element.length; i += 1) {
			retval.append(element[i].toString());
			retval.append(';');
		}

		// Copying into a right-sized String drops spare buffer capacity that the returned string
		// would otherwise keep.
		if (retval.capacity() > retval.length())
			return new String(retval.toString()); // prevent retention of huge
		// buffer
		else
			return retval.toString();
	}
}
