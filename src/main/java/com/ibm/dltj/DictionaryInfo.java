package com.ibm.dltj;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The header of a dictionary file: version, flags, counts, gloss type names,
 * copyright statement and the languages with their function numbers.
 * <PRE>
 * 0x00 int   magic "DLTJ"
 * 0x04 int   version
 * 0x08 int   flags: 1 deterministic, 2 proper case
 * 0x0C int   checksum
 * 0x10 int   node count
 * 0x14 int   number of glosses
 * 0x18 short number of pools
 * 0x1A int   0x1A, the offset of the field before the patched one
 * 0x1E int   offset of the gloss collections, patched by Dictionary.save
 * 0x22 UTF   copyright statement
 *      short type count, then per type: short type, UTF name
 *      short language count, then per language: UTF language,
 *            short function count, int per function
 * </PRE>
 * The checksum covers every value but the patched field and
 * <code>isMinimizable/isMinimized</code>.
 */
public class DictionaryInfo implements Cloneable {

	/**
	 * Written big-endian by DataOutputStream, so it forms the first four bytes of the file.
	 */
	private static final int MAGIC = 0x444C544A;
	/**
	 * Written at offset 0x1A, this value is its own offset; the patched field follows it at 0x1E.
	 */
	private static final int PATCH_OFFSET = 0x1A;

	public int version;
	public String copyrightStatement = "";
	public boolean isMinimizable, isMinimized;

	private boolean deterministic = true;
	private boolean properCase;
	private int nodeCount;
	private int numberOfGlosses;
	/**
	 * Stored as an unsigned short, so only values up to 65535 survive a write and read.
	 */
	private int numberOfPools;
	/** Type number (Integer) to name. */
	private TreeMap types = new TreeMap();
	/** Language to its list of function numbers (Integer). */
	private LinkedHashMap languages = new LinkedHashMap();

	public DictionaryInfo() {
	}

	/**
	 * Declare that the dictionary serves the given language with the given function.
	 */
	public void addLanguage(String language, int function) {
		// A function number already listed for a language is not added again. Functions keep the
		// order in which they were first added.
		List funcs = (List) languages.get(language);
		if (funcs == null)
			languages.put(language, funcs = new ArrayList());
		Integer f = Integer.valueOf(function);
		if (!funcs.contains(f))
			funcs.add(f);
	}

	/** The languages, never null. */
	public String[] getLanguages() {
		return (String[]) languages.keySet().toArray(new String[languages.size()]);
	}

	/** The function numbers of a language, or null if it is not declared. */
	public Integer[] getFunctions(String language) {
		List funcs = (List) languages.get(language);
		return funcs == null ? null : (Integer[]) funcs.toArray(new Integer[funcs.size()]);
	}

	/** Name a gloss type. */
	public void addType(String name, int type) {
		types.put(Integer.valueOf(type), name);
	}

	public boolean isDeterministic() {
		return deterministic;
	}

	public boolean isProperCase() {
		return properCase;
	}

	public String getCopyrightStatement() {
		return copyrightStatement;
	}

	public long getNumberOfPools() {
		return numberOfPools;
	}

	public long getNumberOfGlosses() {
		return numberOfGlosses;
	}

	/** The checksum of the header values. */
	public int getCheckSum() {
		// This is a 31-multiplier hash over specified String, Integer, Map and List hash codes, so
		// it is the same on every JVM. Map hashes ignore order but List hashes do not, so
		// reordering the languages keeps the checksum while reordering a language's functions
		// changes it.
		int h = version;
		h = 31 * h + (deterministic ? 1 : 0) + (properCase ? 2 : 0);
		h = 31 * h + nodeCount;
		h = 31 * h + numberOfGlosses;
		h = 31 * h + numberOfPools;
		h = 31 * h + copyrightStatement.hashCode();
		h = 31 * h + types.hashCode();
		return 31 * h + languages.hashCode();
	}

	/**
	 * Read the header, replacing every value of this object.
	 * @return the stored checksum
	 */
	public int readHeader(DataInputStream in) throws DLTException, IOException {
		// A wrong magic rejects the file before any field of this object is changed.
		if (in.readInt() != MAGIC)
			throw new DLTException(Messages.getString("error.dict.format"));
		// From here on, fields are overwritten as they are read, so a failure partway leaves a mix
		// of old and new values.
		version = in.readInt();
		int flags = in.readInt();
		deterministic = (flags & 1) != 0;
		properCase = (flags & 2) != 0;
		int checkSum = in.readInt();
		nodeCount = in.readInt();
		numberOfGlosses = in.readInt();
		numberOfPools = in.readUnsignedShort();
		// Skips the stored 0x1A.
		in.readInt();
		in.readInt(); // patched offset, not needed for reading
		// Negative counts can only come from a damaged file.
		if (nodeCount < 0 || numberOfGlosses < 0)
			throw new DLTException(Messages.getString("error.dict.format"));
		copyrightStatement = in.readUTF();
		// These flags are not stored in the file, so every read clears them.
		isMinimizable = isMinimized = false;
		types = new TreeMap();
		for (int n = in.readUnsignedShort(); n > 0; n--) {
			int type = in.readUnsignedShort();
			addType(in.readUTF(), type);
		}
		languages = new LinkedHashMap();
		for (int n = in.readUnsignedShort(); n > 0; n--) {
			String language = in.readUTF();
			// Duplicate function numbers in the file collapse to one here, so such a header reads
			// back with a different checksum.
			for (int k = in.readUnsignedShort(); k > 0; k--)
				addLanguage(language, in.readInt());
		}
		// Returned rather than checked; the caller compares it with getCheckSum().
		return checkSum;
	}

	/**
	 * Take the counts from the dictionary and write the header.
	 * @return the number of bytes written
	 */
	public long writeHeader(DataOutputStream out, Dictionary dict, int nodeCount)
	throws IOException, DLTException {
		// The counts must be set before getCheckSum() runs below, so the written checksum covers
		// the new counts.
		this.nodeCount = nodeCount;
		numberOfPools = dict.getPoolNum();
		numberOfGlosses = dict.getPoolSizeSum();
		int start = out.size();
		out.writeInt(MAGIC);
		out.writeInt(version);
		out.writeInt((deterministic ? 1 : 0) + (properCase ? 2 : 0));
		out.writeInt(getCheckSum());
		out.writeInt(nodeCount);
		out.writeInt(numberOfGlosses);
		// writeShort keeps only the low 16 bits.
		out.writeShort(numberOfPools);
		out.writeInt(PATCH_OFFSET);
		// Placeholder, overwritten by Dictionary.save.
		out.writeInt(0);
		// writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes; type
		// and language names have the same limit.
		out.writeUTF(copyrightStatement);
		out.writeShort(types.size());
		for (Iterator it = types.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			out.writeShort(((Integer) e.getKey()).intValue());
			out.writeUTF((String) e.getValue());
		}
		out.writeShort(languages.size());
		for (Iterator it = languages.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			List funcs = (List) e.getValue();
			out.writeUTF((String) e.getKey());
			out.writeShort(funcs.size());
			for (int i = 0; i < funcs.size(); i++)
				out.writeInt(((Integer) funcs.get(i)).intValue());
		}
		// Counted with the stream's int counter.
		return out.size() - start;
	}

	/** A deep copy. */
	public Object clone() throws CloneNotSupportedException {
		// super.clone shares the maps, so both maps are replaced below.
		DictionaryInfo c = (DictionaryInfo) super.clone();
		c.types = new TreeMap(types);
		c.languages = new LinkedHashMap();
		for (Iterator it = languages.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Each function list is copied, so adding a function to the clone leaves the original
			// unchanged.
			c.languages.put(e.getKey(), new ArrayList((List) e.getValue()));
		}
		return c;
	}

	/** Equal when every value the checksum covers is equal. */
	public boolean equals(Object o) {
		// isMinimizable and isMinimized take no part in equality.
		if (!(o instanceof DictionaryInfo))
			return false;
		DictionaryInfo d = (DictionaryInfo) o;
		return version == d.version && deterministic == d.deterministic && properCase == d.properCase
			&& nodeCount == d.nodeCount && numberOfGlosses == d.numberOfGlosses
			&& numberOfPools == d.numberOfPools && copyrightStatement.equals(d.copyrightStatement)
			&& types.equals(d.types) && languages.equals(d.languages);
	}

	public int hashCode() {
		// Consistent with equals, because the checksum uses only the compared values.
		return getCheckSum();
	}

	public String toString() {
		return "version " + Integer.toHexString(version) + ", languages " + languages + ", types " + types
			+ ", " + numberOfPools + " pools, " + numberOfGlosses + " glosses, " + nodeCount + " nodes";
	}
}
