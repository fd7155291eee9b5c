/*
 * Dispatches NLP requests, each described by a binary control block, to dictionary operations over
 * a shared static pool of dictionaries. NlpEntry sets up the platform field offsets, wraps the
 * control block, reads the function code and routes the request to one handler. The handlers cover
 * activate, deactivate, create, save, list words, add, look up or remove words, spell check and
 * spell aid. Each handler reads its input buffer, writes its reply buffer, records counts back in
 * the control block and returns a short status code. Dictionary tokens are pool slot indexes:
 * activated dictionaries take even slots from 30, created ones take odd slots from 31, and slots 0
 * and 1 cache deactivated dictionaries.
 */
package com.ibm.dltj.poe;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.DictionaryInfo;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.MisspeltWord;
import com.ibm.dltj.SpellCheckerSession;
import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.nondeterm.AdvancedLookupDriver;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.StringCharacterIterator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Entry point for POE style NLP requests. Each request is described by a
 * binary control block; the function code in it selects the operation.
 */

public class PoeEntryPoint {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
    }

    /**
     * Lowest slot a token may name; slots below it hold the cache of deactivated dictionaries, and
     * extractDictionarySet skips tokens below it.
     */
    static final short DICT_POOL_OFFSET = 30;

    /**
     * Shared table indexed by token; 50 slots give tokens 30 to 49, with even slots filled by
     * dictionaryActivate and odd ones by createDictionary.
     */
    static Dictionary[] dictionaryPool = new Dictionary[50];

    static final String debugPrefix = "JRE: ";

    /**
     * Synchronized on the class, so requests entering here run one at a time over the pool, the
     * cache index and the cached spell-aid driver. init must come first because the field offsets
     * stay at -1 until it runs. Activation and creation decode the whole input buffer as a file
     * name in the request's charset, while the other handlers read it as binary. A function code
     * matched by no branch gives 0x13.
     */
    public static synchronized short NlpEntry(byte[] ctlBlock, byte[] in, byte[] out, boolean logFlg) {

        PoeStyleControlBlock.init();
        PoeStyleControlBlock parmBlock = new PoeStyleControlBlock(ctlBlock, logFlg);
        short fcn = parmBlock.getFunctionCode();

        if (fcn == 9) {
            try {
                return dictionaryActivate(parmBlock, new String(in, parmBlock.getCharsetName()), new BinaryBlock(out,
                        logFlg));
            } catch (UnsupportedEncodingException uee) {
                // an unknown charset is reported as a bad code page
                return 0x6d;
            }
        } else if (fcn == 10) {
            return dictionaryDeActivate(parmBlock, new BinaryBlock(out, logFlg));
        } else if (fcn == 24 || fcn == 13 || fcn == 21) {
            return processWord(fcn, parmBlock, new BinaryBlock(in, logFlg), new BinaryBlock(out, logFlg));
        } else if (fcn == 1) {
            return spellCheck(parmBlock, new BinaryBlock(in, logFlg), new BinaryBlock(out, logFlg));
        } else if (fcn == 2) {
            return spellAid(parmBlock, new BinaryBlock(in, logFlg), new BinaryBlock(out, logFlg));
        } else if (fcn == 11) {
            try {
                return createDictionary(parmBlock, new String(in, parmBlock.getCharsetName()), new BinaryBlock(out,
                        logFlg));
            } catch (UnsupportedEncodingException uee) {
                // an unknown charset is reported as a bad code page
                return 0x6d;
            }
        } else if (fcn == 23) {
            return saveDictionary(parmBlock);
        } else if (fcn == 22) {
            return listWords(parmBlock, new BinaryBlock(out, logFlg));
        }

        return 0x13;
    }

    /**
     * Needs exactly one token: a missing list or a token outside 30..49 gives 0x0b, and any other
     * count gives 0x0c. Tokens are signed bytes, so a byte of 128 or more reads as negative and
     * fails the range check.
     */
    private static short saveDictionary(PoeStyleControlBlock parmBlock) {
        byte[] dictTokens = parmBlock.getDictTokens();

        if (dictTokens == null)
            return 0x0b;

        if (dictTokens.length != 1)
            return 0x0c;

        if (dictTokens[0] < DICT_POOL_OFFSET || dictTokens[0] >= dictionaryPool.length)
            return 0x0b;

        // Any failure of the save, including a call on an empty slot, is caught and returned as
        // 0x1b.
        try {
            dictionaryPool[dictTokens[0]].save(true);
        } catch (Throwable t) {
            return 0x1b;
        }

        return 0x49;

    }

    /**
     * Writes the words of the first requested dictionary as records of two zero bytes, a length
     * byte and the encoded word, so ASCII "cat" takes 0, 0, 3, 'c', 'a', 't', six bytes. When the
     * next record would pass the end of the reply buffer, the continuation flag is set and the
     * loop stops, so the delivered count and bytes used describe only the records written.
     */
    private static short listWords(PoeStyleControlBlock parmBlock, BinaryBlock outBlockDsc) {

        Dictionary[] dictionaries = extractDictionarySet(parmBlock);

        if (dictionaries == null)
            return 0x0b;

        if (dictionaries[0] == null)
            return 0x0b;

        Gloss gloss = null;
        try {
            // no gloss considerations in this method.

            Iterator iter = dictionaries[0].iterator();
            int dictOffset = 0;
            int wordCt = 0;
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String word = (String) entry.getKey();
                byte[] wordBuffer = word.getBytes(parmBlock.getCharsetName());
                if (dictOffset + 3 + wordBuffer.length > outBlockDsc.data.length) {
                    parmBlock.setContReply();
                    break;
                }

                // first put the 16 bit key value
                outBlockDsc.data[dictOffset] = 0;
                dictOffset++;
                outBlockDsc.data[dictOffset] = 0;
                dictOffset++;

                // then the byte length, and then the word.
                outBlockDsc.data[dictOffset] = (byte) wordBuffer.length;
                dictOffset++;
                System.arraycopy(wordBuffer, 0, outBlockDsc.data, dictOffset, wordBuffer.length);
                dictOffset += wordBuffer.length;
                wordCt++;

            }

            parmBlock.setDelivered(wordCt);
            parmBlock.setReplyUsed(dictOffset);
            return 0x49;
        } catch (UnsupportedEncodingException uee) {
            // the caller passed an unknown code page for its char encoding
            return 0x6d;
        } catch (DLTException dlte) {
            return 0x56;
        }
    }

    /**
     * Applies one word operation to every requested dictionary, and returns 0x0b before any change
     * if one is missing. The input holds getElementsCount elements, each a two-byte length
     * followed by that many encoded bytes; words "ab" and "cde" start at offsets 0 and 4, and the
     * next would start at 9. Function codes 13, 24 and 21 arrive here as 0x0d, 0x18 and 0x15. Adds
     * and removes end with 0x49. A lookup returns 0x49 from the first dictionary that has glosses
     * for a word, and 0x57 when none has.
     */
    private static short processWord(int typeCode, PoeStyleControlBlock parmBlock, BinaryBlock inBlockDsc,
            BinaryBlock outBlockDsc) {

        Dictionary[] dictionaries = extractDictionarySet(parmBlock);

        if (dictionaries == null)
            return 0x0b;

        for (int dict = 0; dict < dictionaries.length; dict++) {
            if (dictionaries[dict] == null)
                return 0x0b;
        }

        for (int dict = 0; dict < dictionaries.length; dict++) {
            // The offset restarts for each dictionary, so every dictionary sees the same list of
            // words.
            int inOffset = 0;
            for (int mx = parmBlock.getElementsCount(); mx > 0; mx--) {
                Gloss gloss = null;
                GlossCollection glosses = null;
                short outlen = inBlockDsc.getShort(inOffset);
                try {
                    String newWord = new String(inBlockDsc.data, inOffset + 2, outlen, parmBlock.getCharsetName());
                    inOffset += outlen + 2;
                    if (typeCode == 0x0d) {

                        // add the word with a feature set gloss.
                        dictionaries[dict].addWord(newWord, dictionaries[dict].addFeatureSetGloss(0, 1, false, false,
                                true, true));
                    } else if (typeCode == 0x18) {
                        glosses = dictionaries[dict].lookupWord(new StringCharacterIterator(newWord), newWord.length());
                        if (glosses != null) {

                            // copy the lemma glosses into the reply block.
                            Iterator iter = glosses.iterator();
                            int dictNum = 0;
                            while (iter.hasNext()) {
                                gloss = (Gloss) iter.next();
                                if (gloss instanceof LemmaGloss) {
                                    String uttBuff = ((LemmaGloss) gloss).getValue();
                                    final int bufStart = 26;
                                    byte[] target = uttBuff.getBytes(parmBlock.getCharsetName());
                                    // The lemma length goes at offset 26 and its bytes at 32; a
                                    // buffer too short for that gives 0x5d. Each lemma gloss
                                    // writes to these same offsets, so the reply holds the last
                                    // one in the collection.
                                    if (outBlockDsc.data.length < bufStart + (4 * 1) + 2 + target.length) {
                                        return 0x5d;
                                    }

                                    outBlockDsc.setShort(bufStart, (short) target.length);
                                    System.arraycopy(target, 0, outBlockDsc.data, bufStart + (4 * 1) + 2, target.length);
                                }
                                dictNum++;
                            }

                            return 0x49;
                        }
                    } else if (typeCode == 0x15) {
                        dictionaries[dict].removeWord(newWord, null);
                    }
                } catch (UnsupportedEncodingException uee) {
                    // the caller passed an unknown code page for its char
                    // encoding.
                    return 0x6d;
                } catch (DLTException dlte) {
                    return 0x56;
                } catch (Throwable e) {
                    return 0x56;
                }
            }
        }

        return typeCode == 0x18 ? 0x57 : (short) 0x49;
    }

    /**
     * create a dictionary based on a file ref that is provided as C data, so we
     * cannot count on alignments or much of anything else. The new dictionary
     * is placed at an odd pool slot, whose index is returned as its token.
     */
    private static short createDictionary(PoeStyleControlBlock parmBlock, String fileRef, BinaryBlock outBlockDsc) {

        File dictionaryFile = new File(fileRef);
        DictionaryInfo info = new DictionaryInfo();
        byte dictKey = 0;
        Dictionary newDict = null;

        try {
            newDict = Dictionary.createDictionary(dictionaryFile, info);

            newDict.registerType(15, "poeDictionary");

            newDict.registerType(11, "poeDictionary");
        } catch (DLTException dlte) {
            return 0x56;
        }

        // poke it in the pool
        int poolOffset;
        // Scans odd slots 31, 33, ... 49; the first empty one takes the new dictionary, and its
        // index becomes the token.
        for (poolOffset = DICT_POOL_OFFSET + 1; poolOffset < dictionaryPool.length; poolOffset += 2) {
            if (dictionaryPool[poolOffset] == null) {
                dictionaryPool[poolOffset] = newDict;
                dictKey = (byte) poolOffset;
                break;
            }
        }

        // With no free odd slot the loop ends past the pool and 0x5a is returned, and the created
        // dictionary is kept in no slot.
        if (poolOffset >= dictionaryPool.length)
            return 0x5a;

        // Reply: byte 0 is the token, byte 1 is 0xc, and bytes 4 and 5 are copied from the control
        // block's language code field, six bytes in all; bytes 2 and 3 are not written.
        outBlockDsc.data[0] = dictKey;
        outBlockDsc.data[1] = 0xc;

        // and convey the lid.
        outBlockDsc.data[4] = parmBlock.data[PoeStyleControlBlock.languageCodeOffset];
        outBlockDsc.data[5] = parmBlock.data[PoeStyleControlBlock.languageCodeOffset + 1];
        parmBlock.setReplyUsed(6);
        return 0x49;
    }

    /**
     * Driver built by the last spell-aid call, reused while requests name the same dictionaries
     * and replaced when the set differs.
     */
    private static AdvancedLookupDriver lastSpellAidDriver = null;

    /**
     * Spell aid request: writes the suggestions for the input word into the
     * reply block.
     */
    private static short spellAid(PoeStyleControlBlock parmBlock, BinaryBlock inBlockDsc, BinaryBlock outBlockDsc) {

        try {
            String newWord = new String(inBlockDsc.data, 2, inBlockDsc.getShort(0), parmBlock.getCharsetName());

            long elapsed = System.currentTimeMillis();

            Dictionary[] dictionaries = extractDictionarySet(parmBlock);

            if (dictionaries == null)
                return 0x0b;

            // reuse the last driver if it was built on the same dictionaries.
            AdvancedLookupDriver aLD = null;
            // Reuse needs the same count and, slot by slot, the very same Dictionary objects,
            // compared by reference.
            if (lastSpellAidDriver != null && lastSpellAidDriver.masters != null
                    && lastSpellAidDriver.masters.length == dictionaries.length) {
                int dictCt = 0;
                for (; dictCt < dictionaries.length; dictCt++) {
                    if (dictionaries[dictCt] != lastSpellAidDriver.masters[dictCt]) {
                        break;
                    }
                }
                if (dictCt == dictionaries.length) {
                    aLD = lastSpellAidDriver;
                }
            }

            if (aLD == null) {
                aLD = new AdvancedLookupDriver(dictionaries);

                // pick up the rules on the highest numbered dictionary.
                aLD.setRules(dictionaries[dictionaries.length - 1]);
                lastSpellAidDriver = aLD;
            }

            String[] wordList = aLD.match(newWord, 2, 6);

            if (wordList == null) {
                parmBlock.setDelivered(0);
                parmBlock.setReplyUsed(0);

                // word not found in any dictionary.
                return 0x3e;
            } else {

                // the input word comes first.
                int outOffset = 0;
                // Reply header: a length byte and the raw input bytes, a zero byte, a two-byte
                // zero type code, another zero byte and a count byte; each suggestion then follows
                // as a length byte and its bytes. For "teh" with suggestions "the" and "tea" in a
                // one-byte charset, the header takes 1+3+1+2+1+1 = 9 bytes and the suggestions 4
                // each, so 17 bytes are used and 2 are delivered.
                outBlockDsc.data[outOffset] = (byte) inBlockDsc.getShort(0);
                outOffset += 1;
                System.arraycopy(inBlockDsc.data, 2, outBlockDsc.data, outOffset, inBlockDsc.getShort(0));
                outOffset += inBlockDsc.getShort(0);

                // now the comma pad.
                outBlockDsc.data[outOffset] = 0x0;
                outOffset += 1;

                // zero type code.
                outBlockDsc.setShort(outOffset, (short) 0x00);
                outOffset += 2;

                // the comma pad again here.
                outBlockDsc.data[outOffset] = 0x0;
                outOffset += 1;
                // and wordcount
                outBlockDsc.data[outOffset] = (byte) wordList.length;
                outOffset += 1;

                int dictCt = 0;
                for (; dictCt < wordList.length; dictCt++) {

                    byte[] targ = wordList[dictCt].getBytes(parmBlock.getCharsetName());
                    if (outOffset + 1 + targ.length > outBlockDsc.data.length) {
                        parmBlock.setContReply();
                        break;
                    }

                    outBlockDsc.data[outOffset] = (byte) targ.length;
                    outOffset++;
                    System.arraycopy(targ, 0, outBlockDsc.data, outOffset, targ.length);
                    outOffset += targ.length;

                }

                parmBlock.setDelivered(dictCt);
                parmBlock.setReplyUsed(outOffset);

                elapsed = System.currentTimeMillis() - elapsed;
                return 0x49;
            }

        } catch (UnsupportedEncodingException uee) {
            // the caller passed an unknown code page for its char encoding
            return 0x6d;
        } catch (DLTException dlte) {
            return 0x56;
        }

    }

    /**
     * Spell check request: writes one reply element per misspelt word.
     */
    private static short spellCheck(PoeStyleControlBlock parmBlock, BinaryBlock inBlockDsc, BinaryBlock outBlockDsc) {

        try {
            String newWord = new String(inBlockDsc.data, 2, inBlockDsc.getShort(0), parmBlock.getCharsetName());
            Dictionary[] dictionaries = extractDictionarySet(parmBlock);

            if (dictionaries == null)
                return 0x0b;

            // A new session is opened, used for this one check and closed on each request, with
            // the first language in the first dictionary's summary.
            SpellCheckerSession spellchecker = null;
            if (spellchecker == null) {
                String[] allegedLanguages = dictionaries[0].getSummary().getLanguages();
                spellchecker = new SpellCheckerSession(dictionaries, allegedLanguages[0]);
            }
            spellchecker.open();
            List wordList = spellchecker.checkSpelling(newWord);
            spellchecker.close();

            // Only the LX element format gets per-word elements; any other format gets 0x49 when
            // nothing is misspelt and 0x57 otherwise, with nothing delivered.
            if (!parmBlock.isLXBlockFormat()) {
                parmBlock.setDelivered(0);
                return (wordList.isEmpty()) ? (short) 0x49 : (short) 0x57;
            }

            // the reply buffer must hold one element per misspelling.
            if (outBlockDsc.data.length < PoeStyleControlBlock.elementStrictSize * wordList.size()) {
                parmBlock.setDelivered(0);
                parmBlock.setReplyUsed(0);
                return 0x5d;
            }

            int outOffset = 0;

            // 0x34b0 is 13488, which getCharsetName maps to UTF-16BE, so character positions are
            // doubled into byte positions: a misspelling from 3 to 6 is reported at byte 6 with
            // length 6.
            int cpFactor = 1;
            if (parmBlock.getPOEStyleCodePage() == 0x34b0)
                cpFactor = 2;

            // encoded input, used to pick the byte following each misspelling.
            byte[] oldEnc = newWord.getBytes(parmBlock.getCharsetName());

            int ix = 0;
            for (ListIterator iter = wordList.listIterator(); iter.hasNext();) {

                MisspeltWord misspelling = (MisspeltWord) iter.next();
                // Element: start position, a zero pointer, length, status 0x57, two zero bytes,
                // the encoded input byte at index end (zero past its end) and a pad byte. With
                // 4-byte pointers that is 4+4+2+2+2+1+1 = 16 bytes, the strict element size.
                outBlockDsc.setInt(outOffset, misspelling.start * cpFactor);
                outOffset += PoeStyleControlBlock.pointerSize;
                outBlockDsc.setInt(outOffset, 0);
                outOffset += PoeStyleControlBlock.pointerSize;
                outBlockDsc.setShort(outOffset, (short) ((misspelling.end - misspelling.start) * cpFactor));
                outOffset += 2;
                outBlockDsc.setShort(outOffset, (short) 0x57);
                outOffset += 2;

                // now the embed length for type 3 replies
                outBlockDsc.data[outOffset] = 0;
                outBlockDsc.data[outOffset + 1] = 0;
                outOffset += 2;

                // the next byte char or zero, as needed.
                if (misspelling.end < oldEnc.length) {
                    outBlockDsc.data[outOffset] = oldEnc[misspelling.end];
                } else {
                    outBlockDsc.data[outOffset] = 0;
                }
                outOffset++;
                // now the pad byte to get us to alignment.
                outBlockDsc.data[outOffset] = 0;
                outOffset++;

                // With 16-byte pointers an element takes 40 bytes and is padded to the next
                // multiple of 16: 40 becomes 48, then 88 becomes 96.
                if (PoeStyleControlBlock.pointerSize == 16) {
                    int padding = 16 - (outOffset % 16);
                    outOffset += padding;
                }

                // Each element must end on a multiple of the strict size; otherwise nothing is
                // reported as used and 0x56 is returned.
                if (0 != outOffset % PoeStyleControlBlock.elementStrictSize) {
                    parmBlock.setReplyUsed(0);
                    return 0x56;
                }
                ix++;
            }

            parmBlock.setReplyUsed(outOffset);
            parmBlock.setDelivered(ix);
            return 0x49;
        } catch (UnsupportedEncodingException uee) {
            return 0x6d;
        } catch (Throwable t) {
            return 0x56;
        }

    }

    /**
     * Searches slots 30..49 first, so a file that is already active keeps its token, then checks
     * cache slots 0 and 1, and only then opens the file, where a failure gives 0x9. A dictionary
     * without a token takes the first free even slot. Reply: byte 0 is the token (0 on failure),
     * byte 1 is 0xc, a two-byte language code sits at offset 4, and 6 plus pointerSize bytes are
     * used.
     */
    static short dictionaryActivate(PoeStyleControlBlock parmBlock, String reqdDictionaryFile,
            BinaryBlock outBlockDsc) {

        Dictionary dictionary = null;
        byte newLid = 0;
        short rc = 0x49;

        // reuse a dictionary already in the pool for the same file.
        File dictionaryFile = new File(reqdDictionaryFile);
        for (int py = DICT_POOL_OFFSET; py < dictionaryPool.length; py++) {
            if (dictionaryPool[py] != null) {
                if (dictionaryPool[py].getFile().equals(dictionaryFile)) {
                    dictionary = dictionaryPool[py];
                    newLid = (byte) py;
                    break;
                }
            }

        }

        // otherwise look in the cache of deactivated dictionaries.
        int loc;
        for (loc = 0; loc < endDictCacheIndex; loc++) {
            if (dictionaryPool[loc] != null) {
                if (dictionaryPool[loc].getFile().equals(dictionaryFile)) {
                    dictionary = dictionaryPool[loc];
                    break;
                }
            }
        }

        if (dictionary == null) {
            try {
                dictionary = new Dictionary(dictionaryFile, true);
            } catch (Throwable e) {
                rc = 0x9;
            }
        }

        // allocate our id value at an even pool slot.
        if (newLid == 0 && rc == 0x49) {
            for (loc = DICT_POOL_OFFSET; loc < dictionaryPool.length; loc += 2) {
                if (dictionaryPool[loc] == null) {
                    dictionaryPool[loc] = dictionary;
                    newLid = (byte) loc;
                    break;
                }
            }
        }

        // When every even slot is taken the loop stops at 50, the pool length; if the loop did not
        // run, loc is at most 2 from the cache search.
        if (loc == dictionaryPool.length) {
            rc = 0x5a;
        }

        // and return language elt
        String[] allegedLanguages = null;
        try {
            if (rc == 0x49)
                allegedLanguages = dictionary.getLanguages();
        } catch (Throwable t) {
            // no language is reported then.
        }

        short lid = 0;
        if (allegedLanguages != null && allegedLanguages.length > 0) {
            lid = PoeStyleControlBlock.getPoeLangCode(allegedLanguages[0]);
        }

        outBlockDsc.data[0] = newLid;
        outBlockDsc.data[1] = 0xc;
        outBlockDsc.setShort(4, lid);
        parmBlock.setReplyUsed(6 + PoeStyleControlBlock.pointerSize);
        return rc;

    }

    private static final int endDictCacheIndex = 2;

    /**
     * Next cache slot to fill; it cycles 0, 1, 0, ..., so a new deactivation replaces the older of
     * the two.
     */
    private static int dictCacheIndex = 0;

    /**
     * Frees the slot named by the first token and ignores the rest. A dictionary in an even,
     * activated slot is first copied into the cache, so deactivating 30, 32 and 34 in turn leaves
     * 34's dictionary in cache slot 0 and 32's in slot 1. Dictionaries in odd, created slots are
     * simply dropped.
     */
    private static short dictionaryDeActivate(PoeStyleControlBlock parmBlock, BinaryBlock out) {

        byte[] dicts = parmBlock.getDictTokens();

        if (dicts == null)
            return 0x0b;

        if (dicts.length == 0)
            return 0xc;

        if (dicts[0] < DICT_POOL_OFFSET || dicts[0] >= dictionaryPool.length)
            return 0x0b;

        // now take care of the cache queue.
        if (dicts[0] % 2 == 0) {
            dictionaryPool[dictCacheIndex] = dictionaryPool[dicts[0]];
            dictCacheIndex++;
            dictCacheIndex = (dictCacheIndex == endDictCacheIndex) ? 0 : dictCacheIndex;
        }

        dictionaryPool[dicts[0]] = null;
        return 0x49;

    }

    /**
     * Resolves the dictionary tokens of the control block to pool entries.
     * 
     * @param parmBlock
     *            the request control block
     * @return the dictionaries, or null if a token is invalid
     */
    static Dictionary[] extractDictionarySet(PoeStyleControlBlock parmBlock) {

        byte[] dictTokens = parmBlock.getDictTokens();
        if (dictTokens == null || dictTokens.length == 0)
            return null;

        // The result is as long as the token list. A token below 30, which as a signed byte
        // includes any byte of 128 or more, leaves its entry null, so tokens {30, 5} give
        // {pool[30], null}.
        Dictionary[] dar = new Dictionary[dictTokens.length];
        for (int z = 0; z < dictTokens.length; z++) {
            if (dictTokens[z] < DICT_POOL_OFFSET) {
                // tokens below the pool offset name no specific dictionary.
                continue;

            }
            if (dictTokens[z] >= dictionaryPool.length)
                return null;

            dar[z] = dictionaryPool[dictTokens[z]];
            if (dar[z] == null)
                return null;

        }
        return dar;

    }

}
