package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * Gloss that turns a word into its lemma in three steps: convert the case of the word, drop the
 * last cut characters, then append value.
 */
public abstract class BasicCutPasteGloss extends AbstractCharVectorGloss implements
        LemmaGenerator, Comparable {

    static String copyright() {
        return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
    }

    /**
     * Number of characters to cut before pasting.
     */
    private short cut;

    /**
     * Case conversion method.
     * <dl>
     * <dt>DLT_CASE_CONV_NOCONV</dt>
     * <dd>(00) no case conversion method</dd>
     * <dt>DLT_CASE_CONV_TOLOWER</dt>
     * <dd>(01) convert case to lower</dd>
     * <dt>DLT_CASE_CONV_TOUPPER</dt>
     * <dd>(10) convert case to upper</dd>
     * <dt>DLT_CASE_CONV_CAPITALIZE</dt>
     * <dd>(11) capitalise the lemma</dd>
     * </dl>
     */
    private byte conv;

    /**
     * Case conversion options.
     * <dl>
     * <dt>DLT_FUZZY_CASE_SS_IS_ONE_CHAR</dt>
     * <dd>0x1 - &szlig; and SS are treated as the same character</dd>
     * <dt>DLT_FUZZY_CASE_FIRST_CHAR_ONLY</dt>
     * <dd>0x2 - only process the first character</dd>
     * </dl>
     */
    private byte options;

    BasicCutPasteGloss() {
        cut = 0;
        conv = DLT_CASE_CONV_NOCONV;
        options = 0;
    }

    /**
     * Tries each entry of METHODS on source and keeps the first one whose result shares the
     * longest prefix with target. For example, source "Houses" and target "house" with lowercase
     * give "houses", a common prefix of 5, a cut of 1 and an empty value.
     */
    BasicCutPasteGloss(String source, String target) {
        ConvMethod max = null, tmp;
        String mSource = null, tmpSource;
        int maxDistance = -1, tmpDistance;
        // A later method replaces the current best only when its prefix is strictly longer, so
        // ties keep the earlier table entry.
        for (int i = 0; i < METHODS.length; ++i) {
            tmp = METHODS[i];
            tmpSource = tmp.converter.process(source, tmp.options);
            tmpDistance = findDifferentPosition(target, tmpSource);
            if (maxDistance < tmpDistance) {
                max = tmp;
                mSource = tmpSource;
                maxDistance = tmpDistance;
            }
            // check if the perfect conversion method is found
            if (tmpDistance == Math.min(source.length(), target.length())) break;
        }
        // METHODS is never empty, and any distance of at least 0 beats the starting -1, so max is
        // set here.
        conv = max.conv;
        options = max.options;
        // the part of the target behind the common prefix is pasted
        this.value = target.substring(maxDistance).intern();
        // the part of the converted source behind the common prefix is cut
        cut = (short) (mSource.length() - maxDistance);
    }

    /**
     * @param val
     */
    BasicCutPasteGloss(String val, int cut, byte conv, byte options) {
        value = val.intern();
        this.cut = (short) cut;
        this.conv = conv;
        this.options = options;
    }

    /**
     * Compute the first position where the strings differ
     * 
     * @param s1
     *            a String
     * @param s2
     *            another String
     * @return the first position where the strings differ
     */
    private static int findDifferentPosition(String s1, String s2) {
        // For two strings of which one is a prefix of the other, the result is the shorter length.
        int mLen = Math.min(s1.length(), s2.length());
        for (int i = 0; i < mLen; ++i)
            if (s1.charAt(i) != s2.charAt(i)) return i;
        return mLen;
    }

    public final static byte DLT_CASE_CONV_NOCONV = 0x00;

    public final static byte DLT_CASE_CONV_TOLOWER = 0x01;

    public final static byte DLT_CASE_CONV_TOUPPER = 0x02;

    public final static byte DLT_CASE_CONV_CAPITALIZE = 0x03;

    public final static byte DLT_FUZZY_CASE_SS_IS_ONE_CHAR = 0x01;

    public final static byte DLT_FUZZY_CASE_FIRST_CHAR_ONLY = 0x02;

    /**
     * Used only within this package; the methods of this class never test these two Greek flags.
     */
    static final byte DLT_FUZZY_CASE_GREEK = 0x20;

    static final byte DLT_FUZZY_CASE_GREEK_MASK = 0x1C;

    /**
     * @param is
     * @param length
     * @throws IOException
     */
    public void read(DataInputStream is, int length) throws IOException {
        super.rtData = is.readInt();
        short convOptions = is.readShort();
        // The conversion method sits in the top two bits of the short, so a 16-bit mask before the
        // unsigned shift yields only 0 to 3.
        conv = (byte) ((0xffff & convOptions) >>> 14);
        // Only the low byte is kept as options, so bits 8 to 13 are dropped on read.
        options = (byte) (0xff & convOptions);
        cut = is.readShort();
        // The record length counts two shorts of header (options and cut) plus one short per value
        // character, so len is the number of value characters.
        int len = (length - 2);
        StringBuffer valueStr = new StringBuffer(len);
        for (int i = 0; i < len; ++i) {
            valueStr.append((char) is.readShort());
        }
        this.value = valueStr.toString().intern();
    }

    /**
     * Writes the gloss; the conversion method is stored in the two highest
     * bits of the options short.
     * 
     * @param os
     * @throws IOException
     */
    public void write(DataOutputStream os, GlossMapper glossMapper)
            throws IOException, DLTException {
        // The record layout is index, length, rtData, conv/options short, cut, then the
        // characters, and it must match read. The length is given in shorts and excludes rtData.
        os.writeInt(glossMapper.getGlossIndex(this));
        os.writeInt(value.length() + 2);
        os.writeInt(rtData);
        // options must stay within the low 14 bits, or it would overlap the conv bits.
        os.writeShort((short) (options
                | ((conv & 0xFFFF) << 14)));
        os.writeShort(cut);
        for (int i = 0; i < value.length(); ++i)
            os.writeShort(value.charAt(i));
    }

    /**
     * Internal memcpy that copies a wchar_t string, like memcpy that copies
     * a char/byte string.
     * 
     * @param dest
     * @param src source String
     * @param n the number of characters to copy from src.
     */
    private static final void memcpy(StringBuffer dest, CharacterIterator src,
            int n) {
        // Reads n characters from the current position and leaves the iterator one step past the
        // last one. Past the end, CharacterIterator returns DONE, which would then be appended.
        char c = src.current();
        for (; 0 < n; --n, c = src.next())
            dest.append(c);
    }

    /**
     * Applies the CutPasteGloss to the characters at the current position of
     * the iterator: the characters are case converted, the last
     * <code>cut</code> characters are cut off and the value is appended. The
     * result is put into the given StringBuffer.
     * 
     * @param lw the last word
     * @param length the number of characters of the word
     * @param lemma receives the new string
     * @throws DLTException
     */
    private void apply(CharacterIterator lw, int length, StringBuffer lemma)
            throws DLTException {
        // The word must lie within the iterator: a negative length, or one that runs past
        // getEndIndex, throws.
        if (!(length >= 0)
                || !(lw.getEndIndex() >= lw.getIndex() + length))
            throw new DLTException(Messages.getString("error.wordboundary"));
        lemma.setLength(0);
        int roomForExtraCharacters;
        // The plain cases shorten the input before converting it. Conversions with SS options can
        // change the length, so they convert the whole word and cut from the result after the
        // switch.
        switch (conv) {
            case DLT_CASE_CONV_NOCONV:
                // copy the first n characters, where n is the number
                // of characters that are kept. then append the new characters
                roomForExtraCharacters = length - cut; // how many new
                // characters
                if (roomForExtraCharacters < 0) {
                    throw new DLTException(Messages.getString("error.code"));
                }
                memcpy(lemma, lw, roomForExtraCharacters);
                lemma.append(value);
                return; // RETURN NOW -- avoid extra processing in
            // this case
            case DLT_CASE_CONV_TOLOWER:
                if (options == 0)
                {
                    // convert the first n characters, where n is the number
                    // of characters that are kept. then append the new
                    // characters
                    roomForExtraCharacters = length - cut; // how many new
                    // characters
                    if (roomForExtraCharacters < 0) {
                        throw new DLTException(Messages.getString("error.code"));
                    }
                    applyLowerOnly(lw, roomForExtraCharacters, lemma);
                    lemma.append(value);
                    return; // RETURN NOW -- avoid extra processing in
                // this case
                } else if (options == DLT_FUZZY_CASE_FIRST_CHAR_ONLY) {
                    // convert the first n characters, where n is the number
                    // of characters that are kept. then append the new
                    // characters
                    roomForExtraCharacters = length - cut; // how many new
                    // characters
                    if (roomForExtraCharacters < 0) {
                        throw new DLTException(Messages.getString("error.code"));
                    }
                    applyLowerFirstOnly(lw, roomForExtraCharacters, lemma);
                    lemma.append(value);
                    return; // RETURN NOW -- avoid extra processing in
                // this case
                } else {
                    applyToLower(lw, length, lemma, options); // apply
                }
                break;
            case DLT_CASE_CONV_TOUPPER:
                if (options == 0)
                {
                    // convert the first n characters, where n is the number
                    // of characters that are kept. then append the new
                    // characters
                    roomForExtraCharacters = length - cut; // how many new
                    // characters
                    if (roomForExtraCharacters < 0) {
                        throw new DLTException(Messages.getString("error.code"));
                    }
                    applyUpperOnly(lw, roomForExtraCharacters, lemma);
                    lemma.append(value);
                    return; // RETURN NOW -- avoid extra processing in
                // this case
                } else if (options == DLT_FUZZY_CASE_FIRST_CHAR_ONLY) {
                    // convert the first n characters, where n is the number
                    // of characters that are kept. then append the new
                    // characters
                    roomForExtraCharacters = length - cut; // how many new
                    // characters
                    if (roomForExtraCharacters < 0) {
                        throw new DLTException(Messages.getString("error.code"));
                    }
                    applyUpperFirstOnly(lw, roomForExtraCharacters, lemma);
                    lemma.append(value);
                    return; // RETURN NOW -- avoid extra processing in
                // this case
                } else {
                    applyToUpper(lw, length, lemma, options); // apply
                }
                break;
            case DLT_CASE_CONV_CAPITALIZE:
                applyCapitalize(lw, length, lemma, options);
                break;
            default:
                throw new DLTException(Messages.getString("error.cutpaste"));
        }
        // Here the cut counts characters of the converted text, which may differ in length from
        // the input when SS and sharp s are folded.
        roomForExtraCharacters = lemma.length() - cut; // how many new characters
        if (roomForExtraCharacters < 0) {
            throw new DLTException(Messages.getString("error.code"));
        }
        lemma.setLength(roomForExtraCharacters);
        lemma.append(value);
    }

    /**
     * Converts the characters of a CharacterIterator to upper case. If
     * DLT_FUZZY_CASE_SS_IS_ONE_CHAR is set, '\u00dF' (Eszet) becomes "SS".
     * 
     * @param lw
     * @param lemma
     */
    /* package */static void applyToUpper(CharacterIterator lw, int length,
            StringBuffer lemma, byte options) {
        // The post-decrement makes length count the characters still left after the current one.
        if (length-- <= 0) return; // if there are no characters, then
        // return
        char c = lw.current();
        while (true) {
            switch (c) {
                case '\u00DF': // small sharp s
                    // The sharp s becomes "SS" by appending one 'S' here and one more after the
                    // switch.
                    if ((options & DLT_FUZZY_CASE_SS_IS_ONE_CHAR) != 0) {
                        lemma.append('S');
                        c = 'S';
                    }
                    break;
                default:
                    c = Character.toUpperCase(c);
            }
            lemma.append(c);
            c = lw.next();
            // With FIRST_CHAR_ONLY the loop stops after one character, and memcpy copies the
            // remaining length characters without change.
            if ((options & DLT_FUZZY_CASE_FIRST_CHAR_ONLY) != 0) break;
            if (length-- <= 0) break;
        }
        if (length > 0) memcpy(lemma, lw, length);
    } /* apply_to_upper() */

    /* package */static void applyToLower(CharacterIterator lw, int length,
            StringBuffer lemma, byte options) {
        if (length-- <= 0) return; // if there are no characters, then
        // return
        char c = lw.current();
        char cOut;
        while (true) {
            switch (c) {
                // Reads two characters for one step: "SS" gives a sharp s. With an 'S' followed by
                // another letter, lowercase 's' is appended and the second character is lowercased
                // too, unless only the first character is converted.
                case 'S': // "SS" may become a small sharp s
                    if ((options & DLT_FUZZY_CASE_SS_IS_ONE_CHAR) != 0
                            && length > 0) {
                        --length;
                        c = lw.next();
                        if (c != 'S') {
                            lemma.append('s');
                            cOut = (options & DLT_FUZZY_CASE_FIRST_CHAR_ONLY) != 0 ? c : Character.toLowerCase(c);
                        } else
                            cOut = '\u00DF';
                        break;
                    }
                    // else fall through to default
                default:
                    cOut = Character.toLowerCase(c);
            }
            lemma.append(cOut);
            c = lw.next();
            if ((options & DLT_FUZZY_CASE_FIRST_CHAR_ONLY) != 0) break;
            if (length-- <= 0) break;
        }
        if (length > 0) memcpy(lemma, lw, length);
    } /* apply_to_lower() */

    /**
     * Internal method for applyToLowerOnly. The one var is the character in the
     * string lw.
     */
    private static void applyLowerOnly(CharacterIterator lw, int length,
            StringBuffer lemma) {
        char c = lw.current();
        for (; 0 < length; --length, c = lw.next())
            lemma.append(Character.toLowerCase(c));
    } /* applyLowerOnly() */

    /**
     * Internal method for applyToLowerFirstOnly
     */
    private static void applyLowerFirstOnly(CharacterIterator lw, int length,
            StringBuffer lemma) {
        // The first character is converted and the rest are copied as they are. The iterator is
        // not moved past the last character that is copied.
        if (length < 1) return;
        lemma.append(Character.toLowerCase(lw.current()));
        for (--length; 0 < length; --length)
            lemma.append(lw.next());
    } /* applyLowerFirstOnly() */

    /**
     * Internal method for applyToUpperOnly
     */
    private static void applyUpperOnly(CharacterIterator lw, int length,
            StringBuffer lemma) {
        char c = lw.current();
        for (; 0 < length; --length, c = lw.next())
            lemma.append(Character.toUpperCase(c));
    } /* apply_upper_only() */

    /**
     * Internal method for applyToUpperFirstOnly
     */
    private static void applyUpperFirstOnly(CharacterIterator lw, int length,
            StringBuffer lemma) {
        if (length < 1) return;
        lemma.append(Character.toUpperCase(lw.current()));
        for (--length; 0 < length; --length) {
            lemma.append(lw.next());
        }
    } /* apply_upper_first_only() */

    /**
     * Applies capitalization: the first character is converted to upper case,
     * the rest is converted to lower case unless only the first character is
     * to be processed.
     * 
     * @param lw last word
     * @param length length of last word
     * @param lemma stringbuffer to receive capitalized characters
     */
    /* package */static void applyCapitalize(CharacterIterator lw, int length,
            StringBuffer lemma, byte options) {
        if (length-- <= 0) return; // if there are no characters, then
        // return
        char c = lw.current();
        // A leading "SS" collapses to a single 'S'. For 'S' followed by another letter, both are
        // appended, and the second letter is lowercased unless only the first character is
        // converted.
        switch (c) {
            case 'S':
                if ((options & DLT_FUZZY_CASE_SS_IS_ONE_CHAR) != 0 && length > 0) {
                    --length;
                    c = lw.next();
                    if (c != 'S') {
                        lemma.append('S');
                        if ((options & DLT_FUZZY_CASE_FIRST_CHAR_ONLY) == 0) c = Character.toLowerCase(c);
                    }
                }
                break;
            case '\u00DF': // small sharp s
                if ((options & DLT_FUZZY_CASE_SS_IS_ONE_CHAR) != 0) {
                    lemma.append('S');
                    c = 'S';
                }
                break;
            default:
                c = Character.toUpperCase(c);
        }

        lemma.append(c);
        // Moves past the first character so that the copy, or the lowercasing, starts at the
        // second one.
        lw.next();
        /**
         * Copy the rest if first char only, otherwise apply to lower.
         */
        if ((options & DLT_FUZZY_CASE_FIRST_CHAR_ONLY) != 0) {
            memcpy(lemma, lw, length);
        } else {
            // DLT_FUZZY_CASE_FIRST_CHAR_ONLY is not set
            applyToLower(lw, length, lemma, options);
        }
    } /* apply_capitalize() */

    /**
     * Gets the lemma for the word between the given indices of the iterator
     * and puts it into the given StringBuffer.
     * <p>
     * Cursor position is undisturbed.
     * 
     * @param lw input string iterator
     * @param start beginning of the word
     * @param end end of the word
     * @param lemma output string buffer
     * @throws DLTException
     */
    public final void getLemma(CharacterIterator lw, int start, int end,
            StringBuffer lemma) throws DLTException {
        // The iterator's position is saved and restored, so callers keep their cursor even though
        // apply moves it.
        int pos = lw.getIndex();
        lw.setIndex(start);
        apply(lw, end - start, lemma);
        lw.setIndex(pos);
    }

    /**
     * Gets the lemma for the word between the given indices of the iterator.
     * <p>
     * Cursor position is undisturbed.
     * 
     * @param lw input string iterator
     * @param start beginning of the word
     * @param end end of the word
     * @return the lemma as String
     * @throws DLTException
     */
    public final String getLemma(CharacterIterator lw, int start, int end)
            throws DLTException {
        StringBuffer lemma = new StringBuffer();
        getLemma(lw, start, end, lemma);
        return lemma.toString();
    }

    /**
     * Gets a String variant of a given string.
     * <p>
     * This method generates a String variant of the given String and returns
     * its String representation.
     * 
     * @param s input String
     * @return the String variant of s
     * @throws DLTException
     */
    public final String getLemma(String s) throws DLTException {
        // The whole string is the word.
        return getLemma(new StringCharacterIterator(s), 0, s.length());
    }

    /**
     * @param str
     * @return the String variant of s
     * @throws DLTException
     */
    public String toString(String str) throws DLTException {
        return getLemma(new StringCharacterIterator(str), 0, str.length());
    }

    /**
     * Compares value, cut and the case conversion method and options.
     * 
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj) {
        // The parent must agree first (class, value and rtData), and then the fields below are
        // compared.
        if (!super.equals(obj)) return false;
        if (!(obj instanceof BasicCutPasteGloss)) {
            return false;
        }
        BasicCutPasteGloss gloss = (BasicCutPasteGloss) obj;
        if (gloss.value.equals(value)
                && gloss.cut == cut
                && gloss.conv == conv
                && gloss.options == options) return true;
        return false;
    }

    /**
     * Comparison method on &quot;this&quot; and &quot;gloss&quot;.
     * 
     * @param gloss
     * @return integer smaller, equal, bigger to 0
     */
    public int compareTo(BasicCutPasteGloss gloss) {
        int v;
        v = super.compareTo(gloss);
        if (v != 0) return v;
        // The differences cannot overflow, since short and byte values subtract safely within an
        // int.
        if ((v = cut - gloss.cut) != 0) return v;
        if ((v = conv - gloss.conv) != 0) return v;
        if ((v = options - gloss.options) != 0) return v;
        return 0;
    }

    /**
     * Allows generation of a keyed collection where CutPasteGlosses are stored
     * for convenient retrieval.
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Because of precedence, the sum is computed first and is then XORed with the value's
        // hash. Equal glosses give equal hashes.
        return cut + (conv << 3) + (options << 5) ^ value.hashCode();
    }

    /**
     * Returns a representation of the gloss String.
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer ret = new StringBuffer(9 + value.length() + 1);
        ret.append('@').append(cut);
        ret.append(' ').append(conv);
        ret.append(' ').append(options);
        ret.append(" +\"").append(value).append('"');
        // Copies the text when the buffer has spare capacity, so the returned String does not
        // carry the larger backing array.
        if (ret.capacity() > ret.length()) return new String(ret.toString());
        return ret.toString();
    }

    /**
     * Returns the minimum length in characters for a substring to which this
     * gloss can be applied.
     * <p>
     * Once a string is known to be a candidate for this gloss (this is done by
     * the detector), the following check should be made in order to be
     * considered as a lexicon gloss word:
     * 
     * <pre>
     * if (getValue(lw)
     *         .length() &gt;= gloss.getMinSourceLength())
     * {
     *     ...
     * }
     * </pre>
     * 
     * @return the minimum source length, in characters
     */
    public int getMinSourceLength() {
        // The word needs at least cut characters, or apply throws error.code.
        return cut;
    }

    public byte getConv() {
        return conv;
    }

    public short getCut() {
        return cut;
    }

    public byte getOptions() {
        return this.options;
    }

    /**
     * Case conversion applied to a whole string, used only when a gloss is built from a source and
     * a target.
     */
    private static interface Converter {

        /**
         * Convert a String with the specific options.
         * 
         * @param s input string
         * @param options
         * @return converted String, might be the same String as the input
         */
        String process(String s, byte options);
    }

    /**
     * A ConvMethod pairs one of the DLT_CASE_CONV_XXX values and its options
     * with the Converter that applies them. It is a convenience class to have
     * the selected conversion method as an object.
     * <p>
     * The main reason is that the <code>process</code> method of the
     * <code>Converter</code> implementations doesn't have to switch on
     * several options to choose just one conversion method.
     */
    private static class ConvMethod {

        public ConvMethod(byte conv, byte options, Converter converter) {
            this.conv = conv;
            this.options = options;
            this.converter = converter;
        }

        final byte conv;

        final byte options;

        final Converter converter;
    }

    /**
     * This is a our implementation for {@link Converter#process(String, byte)}
     * if the conv-value is {@link BasicCutPasteGloss#DLT_CASE_CONV_TOLOWER}. It
     * converts a string to lower case and returns a new string (maybe the same
     * String).
     * <p>
     * Follows the workflow:
     * <ul>
     * <li>convert the string to lower case
     * <li>if options &amp; 1 != 0 the uppercase SS are reduced to a single
     * es-zet
     * </ul>
     */
    private final static class ToLowerConverter implements Converter {

        /**
         * Converts s to lower case.
         * 
         * @param s
         * @param options
         * @return converted String
         * @see com.ibm.dltj.gloss.BasicCutPasteGloss.Converter#process(java.lang.String,
         *      byte)
         */
        public String process(String s, byte options) {
            CharacterIterator lw = new StringCharacterIterator(s);
            StringBuffer ret = new StringBuffer();
            applyToLower(lw, s.length(), ret, options);
            return ret.toString();
        }
    }

    /**
     * This is a our implementation for {@link Converter#process(String, byte)}
     * if the conv-value is {@link BasicCutPasteGloss#DLT_CASE_CONV_TOUPPER}. It
     * converts a string to upper case and returns a new string (maybe the
     * same String).
     * <p>
     * Follows the workflow:
     * <ul>
     * <li>convert the string to upper case
     * <li>if options &amp; 1 != 0 the lowercase es-zet are transformed to SS
     * </ul>
     */
    private final static class ToUpperConverter implements Converter {

        /**
         * Converts s to upper case.
         * 
         * @param s
         * @param options
         * @return converted String
         * @see com.ibm.dltj.gloss.BasicCutPasteGloss.Converter#process(java.lang.String,
         *      byte)
         */
        public String process(String s, byte options) {
            CharacterIterator lw = new StringCharacterIterator(s);
            StringBuffer ret = new StringBuffer();
            applyToUpper(lw, s.length(), ret, options);
            return ret.toString();
        }
    }

    /**
     * This is a our implementation for {@link Converter#process(String, byte)}
     * if the conv-value is {@link BasicCutPasteGloss#DLT_CASE_CONV_CAPITALIZE}.
     * It converts a string to upper or lower case according with the given
     * options and returns a new string (maybe the same String).
     * <p>
     * Follows the workflow:
     * <ul>
     * <li>The first character is converted to upper case. If options == 1
     * then a single es-zet gets uppercased.
     * <li>The next characters are converted to lower case (the same way)
     * </ul>
     */
    private final static class CapitalizeConverter implements Converter {

        /**
         * Capitalizes s.
         * 
         * @param s
         * @param options
         * @return converted String
         * @see com.ibm.dltj.gloss.BasicCutPasteGloss.Converter#process(java.lang.String,
         *      byte)
         */
        public String process(String s, byte options) {
            CharacterIterator lw = new StringCharacterIterator(s);
            StringBuffer ret = new StringBuffer();
            applyCapitalize(lw, s.length(), ret, options);
            return ret.toString();
        }
    }

    /**
     * Table of all possible cases plus their options. This is used in
     * {@link #BasicCutPasteGloss(String, String)}.
     */
    private final static ConvMethod[] METHODS = new ConvMethod[] {
            new ConvMethod(DLT_CASE_CONV_TOLOWER, (byte) 0,
                    new ToLowerConverter()), // 0
            new ConvMethod(DLT_CASE_CONV_TOUPPER, (byte) 0,
                    new ToUpperConverter()), // 1
            new ConvMethod(DLT_CASE_CONV_CAPITALIZE, (byte) 0,
                    new CapitalizeConverter()), // 2
            new ConvMethod(DLT_CASE_CONV_TOLOWER, DLT_FUZZY_CASE_SS_IS_ONE_CHAR,
                    new ToLowerConverter()), // 3
            new ConvMethod(DLT_CASE_CONV_TOUPPER, DLT_FUZZY_CASE_SS_IS_ONE_CHAR,
                    new ToUpperConverter()), // 4
            new ConvMethod(DLT_CASE_CONV_CAPITALIZE, DLT_FUZZY_CASE_SS_IS_ONE_CHAR,
                    new CapitalizeConverter()), // 5
    };
}
