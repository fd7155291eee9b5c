package com.ibm.dltj;

import com.ibm.dltj.um.UM;

/**
 * Broad part-of-speech classes, one shared object each, so they are compared by identity.
 * Their ids are the <code>UM.POS_*</code> numbers.
 */
public final class DLTPos {

	public static final DLTPos UNKNOWN = new DLTPos(UM.POS_UNKNOWN);
	public static final DLTPos PRONOUN = new DLTPos(UM.POS_PRONOUN);
	public static final DLTPos VERB = new DLTPos(UM.POS_VERB);
	public static final DLTPos NOUN = new DLTPos(UM.POS_NOUN);
	public static final DLTPos ADJECTIVE = new DLTPos(UM.POS_ADJECTIVE);
	public static final DLTPos ADVERB = new DLTPos(UM.POS_ADVERB);
	public static final DLTPos ADPOSITION = new DLTPos(UM.POS_ADPOSITION);
	public static final DLTPos CONJUNCTION = new DLTPos(UM.POS_CONJUNCTION);

	private final int id;

	/**
	 * The private constructor means only the eight constants exist, which is what makes ==
	 * comparison of classes sound.
	 */
	private DLTPos(int id) {
		this.id = id;
	}

	/**
	 * Get the part-of-speech number of this class.
	 */
	public int toId() {
		// The id is the UM.POS_* number the constant was built with.
		return id;
	}
}
