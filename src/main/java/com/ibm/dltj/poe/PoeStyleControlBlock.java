/*
 * Gives typed access to the fields of a request control block held as raw bytes. init picks one of
 * two fixed offset tables, one for OS/400 on PowerPC and one for every other platform, from the
 * os.name and os.arch properties. It stores the table in static fields shared by all instances,
 * together with the pointer and element sizes that reply layouts use. Accessors read or write the
 * instance's byte array at those offsets, so init must run before any of them.
 */
package com.ibm.dltj.poe;

/**
 * Reads and writes the fields of a POE style C parameter block. Field offsets
 * depend on the platform and are set up by {@link #init()}.
 */

public class PoeStyleControlBlock extends BinaryBlock {
 
    /**
     * Byte offset of the dictionary file name, a null-terminated C char string.
     */
    private static short dictFileNamesOffset = -1;
 
    /**
     * Byte offset of the count of delivered results.
     */
    private static short deliveredOutunitsOffset = -1;
 
    /**
     * Byte offset of the total reply bytes used.
     */
    private static short replyUsedsOffset = -1;
 
    /**
     * Byte offset of the function code.
     */
    private static short functionCodeOffset = -1;
 
    private static short elementsCountOffset = -1;
 
    private static short codepageNumberOffset = -1;
 
    private static short dictTokensOffset = -1;
 
    public static short languageCodeOffset = -1;
 
    private static short dictTokenCtOffset = -1;
 
    private static short contReplyFlagOffset = -1;
 
    private static short eltFormatOffset = -1;
 
    private static final String USASCII = "US-ASCII";
 
    private static final String IBM850 = "IBM850";
 
    private static final String UTF8 = "UTF-8";
 
    private static final String UTF16BE = "UTF-16BE";
 
    private static final String UTF16LE = "UTF-16LE";
 
    private static final String UTF16 = "UTF-16";
 
    private static final String os400 = "OS/400";
 
    private static final String archPPC = "PowerPC";
 
    private static boolean offsetInit = false;
 
    /**
     * Bytes one pointer field takes in a reply element: 16 on OS/400 PowerPC, 4 elsewhere, and -1
     * until init.
     */
    public static int pointerSize = -1;
 
    /**
     * Size that every spell-check reply element must be a multiple of: 48 or 16, matching the
     * pointer size.
     */
    public static int elementStrictSize = -1;
 
    static String getCopyright() {
            return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
    }
 
    /**
     * The flag makes every call after the first a no-op. On both platforms the element count sits
     * two bytes before the function code, and the language code four bytes after it.
     */
    public static void init() {
 
        if (!offsetInit) {
 
            String osName = System.getProperty("os.name");
            String arch = System.getProperty("os.arch");
 
            if (osName.equalsIgnoreCase(os400) && arch.equalsIgnoreCase(archPPC)) {
                // for the i5
                dictFileNamesOffset = 160;
                deliveredOutunitsOffset = 272;
                replyUsedsOffset = 312;
                functionCodeOffset = 346;
                elementsCountOffset = (short) (functionCodeOffset - 2);
                codepageNumberOffset = 356;
                dictTokensOffset = 444;
                languageCodeOffset = (short) (functionCodeOffset + 4);
                dictTokenCtOffset = 340;
                contReplyFlagOffset = 421;
                eltFormatOffset = 506;
                pointerSize = 16;
                elementStrictSize = 48;
 
            } else {
                // all other platforms
                dictFileNamesOffset = 44;
                deliveredOutunitsOffset = 72;
                replyUsedsOffset = 88;
                functionCodeOffset = 122;
                elementsCountOffset = (short) (functionCodeOffset - 2);
                codepageNumberOffset = (short) (functionCodeOffset + 10);
                dictTokensOffset = 220;
                languageCodeOffset = (short) (functionCodeOffset + 4);
                dictTokenCtOffset = 116;
                contReplyFlagOffset = 197;
                eltFormatOffset = 282;
                pointerSize = 4;
                elementStrictSize = 16;
 
            }
            offsetInit = true;
        }
 
    }
 
    public PoeStyleControlBlock(byte[] buffer, boolean log) {
        super(buffer, log);
    }
 
    public short getFunctionCode() {
        return this.getShort(functionCodeOffset);
    }
 
    public short getElementsCount() {
        return this.getShort(elementsCountOffset);
    }
 
    public short getPOEStyleCodePage() {
        return this.getShort(codepageNumberOffset);
    }
 
    /**
     * Code pages 367, 850 and 13488 get named charsets. Any other number is returned as its
     * decimal text, so 500 gives "500". Decoding with that name works only if Java knows it;
     * otherwise callers get UnsupportedEncodingException.
     */
    public String getCharsetName() {
 
        short codePage = this.getShort(codepageNumberOffset);
        switch (codePage) {
            case 367:
                {
                    return USASCII;
                }
            case 850:
                {
                    return IBM850;
                }
            case 13488:
                {
                    return UTF16BE;
                }
            default:
                {
                    return "" + codePage;
                }
        }
 
    }
 
    /**
     * Copies as many token bytes as the count field gives; a count below 0 or above 20 gives null,
     * and 0 gives an empty array.
     */
    public byte[] getDictTokens() {
        short tct = this.getShort(dictTokenCtOffset);
        if (tct < 0 || tct > 20)
            return null;
 
        byte[] targ = new byte[tct];
        System.arraycopy(this.data, dictTokensOffset, targ, 0, tct);
        return targ;
    }
 
    /**
     * Reads up to the first zero byte and turns each byte straight into a char, with no charset
     * decoding.
     */
    public String getDictFileName() {
        StringBuffer buff = new StringBuffer("");
        int offset = dictFileNamesOffset;
        while (this.data[offset] != 0) {
            buff.append((char) this.data[offset]);
            offset++;
        }
 
        return buff.toString();
    }
 
    /**
     * A zero format byte means the LX format; the byte is also printed to standard output.
     */
    public boolean isLXBlockFormat() {
 
        System.out.println(this.data[eltFormatOffset]);
        return (this.data[eltFormatOffset] == 0);
    }
 
    public void setDelivered(int count) {
        this.setInt(deliveredOutunitsOffset, count);
    }
 
    public void setReplyUsed(int bytes) {
        this.setInt(replyUsedsOffset, bytes);
    }
 
    /**
     * Handlers set this flag byte to 1 when a reply stops early because the buffer is full.
     */
    public void setContReply() {
        this.data[contReplyFlagOffset] = 1;
    }
 
    /**
     * Matches the lowercased name by prefix, so "en_US" becomes "en_us", starts with en, holds us
     * past position 0 and gives 6011. A region is found only after position 0. English with
     * neither us nor uk falls through to 0, as do null and unlisted names, while French and
     * Portuguese default to 7011 and 16077.
     */
    public static short getPoeLangCode(String alName) {
 
        if (alName == null)
            return 0;
 
        alName = alName.toLowerCase();
 
        if (alName.startsWith("en")) {
            if (alName.indexOf("us") > 0)
                return 6011;
            if (alName.indexOf("uk") > 0)
                return 5997;
 
        }
 
        if (alName.startsWith("fr")) {
            if (alName.indexOf("ca") > 0)
                return 7013;
            else
                return 7011;
        }
 
        if (alName.startsWith("pt")) {
            if (alName.indexOf("br") > 0)
                return 16072;
            else
                return 16077;
        }
 
        if (alName.startsWith("fi")) {
            return 6754;
        }
 
        if (alName.startsWith("it")) {
            return 9771;
        }
 
        if (alName.startsWith("es")) {
            return 6156;
        }
 
        if (alName.startsWith("fi")) {
            return 6754;
        }
 
        if (alName.startsWith("de")) {
            return 4841;
        }
 
        return 0;
    }
 
}
