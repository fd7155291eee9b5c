/*
 * Yields a lemma that is either the stored value or, when that value is empty, the word's own
 * characters copied from the iterator between start and end. The string form of getLemma returns a
 * non-empty value at once and otherwise fills a new buffer through the buffer form. Reading,
 * writing, equality, ordering and hashing all go to the parent's helpers.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.CharacterIterator;

public abstract class BasicLemmaGloss extends AbstractCharVectorGloss
		implements LemmaGenerator, Comparable {

	static String copyright() {
		return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
	}

	public BasicLemmaGloss() {
	}

	public BasicLemmaGloss(String val) {
		super(val);
	}

	/**
	 * Puts the value into the lemma buffer, or the word itself if the value
	 * is empty.
	 */
	public void getLemma(CharacterIterator lw, int start, int end,
			StringBuffer lemma) throws DLTException {
		// The buffer is cleared first so a reused buffer never keeps text from an earlier call.
		lemma.setLength(0);
		if (value.length() != 0)
			lemma.append(value);
		else {
			// The cursor is saved here and restored afterwards, so callers see it unmoved; start
			// 2, end 5 copies three characters.
			int pos = lw.getIndex();
			lw.setIndex(start);
			while (lw.getIndex() < end) {
				lemma.append(lw.current());
				lw.next();
			}
			lw.setIndex(pos);
		}
	}

	/**
	 * Returns the value, or the word itself if the value is empty.
	 */
	public String getLemma(CharacterIterator lw, int start, int end)
			throws DLTException {
		if (value.length() != 0)
			return value;
		StringBuffer result = new StringBuffer();
		getLemma(lw, start, end, result);
		return result.toString();
	}

	/**
	 * Calls <ssdk:methodref id="AbstractCharVectorGloss.read_"/>.
	 */
	public void read(DataInputStream is, int length) throws IOException,
			DLTException {
		super.read_(is, length);
	}

	/**
	 * Calls <ssdk:methodref id="AbstractCharVectorGloss.write_"/>.
	 */
	public void write(DataOutputStream os, GlossMapper glossMapper)
			throws IOException, DLTException {
		super.write_(os, glossMapper);
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// Any object that is not a BasicLemmaGloss or a subclass is rejected before the parent's
		// field comparison runs.
		if (!BasicLemmaGloss.class.isInstance(obj))
			return false;

		return super.equals(obj);
	}

	public int compareTo(BasicLemmaGloss gloss) {
		return super.compareTo(gloss);
	}

	public int hashCode() {
		return super.hashCode_();
	}

	public int getMinSourceLength() {
		// Zero, because no characters are cut from the source word.
		return 0;
	}

	public String toString() {
		return new StringBuffer().append("\"").append(value).append("\"")
				.toString();
	}

}
