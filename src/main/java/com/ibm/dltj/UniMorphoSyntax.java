/*
 * Wraps an ordered array of dictionaries for lookup, with one shared MatchBuffer filled by
 * longest-match lookups and a policy deciding whether lookup stops at the first dictionary that
 * matches. Dictionaries must be installed with open before any lookup, and dictLookup callers
 * carry their progress between calls in a DictLookupPos.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;

import java.text.CharacterIterator;

class UniMorphoSyntax extends UniDictionaryManager {

    /**
     * Shared by every dictLookup call; open clears it, and the Finnish analyzer's guesser clears
     * it after reading.
     */
    MatchBuffer matches = null;

    /**
     * Under DLTCM_POLICY_FIRST lookups stop at the first dictionary with a result; otherwise
     * results from all dictionaries are merged.
     */
    int cmPolicy = UniLexAnalyzerConstants.DLTCM_POLICY_FIRST;

    static String getCopyright() {
        return "\n\n(C) Copyright Example Software Inc. 2003, 2006.\n\n";
    }

    UniMorphoSyntax() {
        super();
        matches = new MatchBuffer();
    }

    static UniMorphoSyntax getMorphoSyntax(String bcp47LangTag, String locale) {
        UniMorphoSyntax ret;

        // Tags beginning with "fi" get the Finnish subclass.
        if (bcp47LangTag.startsWith("fi")) {
            ret = new UniMorphoSyntaxFi();
        }
        else {
            ret = new UniMorphoSyntax(bcp47LangTag, locale);
        }
        return ret;
    }

    private UniMorphoSyntax(String bcp47LangTag, String locale) {
    	this();
    }

    /**
     * Opens the given dictionaries with the given policy.
     * 
     * @param dicts the dictionaries to use
     * @param cmPolicy the dictionary match policy
     * @throws DLTException if a dictionary is missing or invalid
     */
    public void open(Dictionary[] dicts, int cmPolicy) throws DLTException {
        this.cmPolicy = cmPolicy;
        matches.clear();

        for (int i = 0; i < dicts.length; i++) {
            // All entries are checked before the array is replaced, so a bad entry throws and
            // keeps the old array, though cmPolicy and matches are already changed.
            if (dicts[i] == null || !dicts[i].valid())
                throw new DLTException(Messages.getString("invalid.dict"));

            if (dicts[i].getSummary().isProperCase())
                this.setProcessingMode(3);
        }

        this.dictionaries = dicts;
        lockReadDictionaries();
    }

    /**
     * Reopens the current dictionaries with the given policy.
     * 
     * @param cmPolicy
     * @throws DLTException
     */
    public void open(int cmPolicy) throws DLTException {
        this.cmPolicy = cmPolicy;
        matches.clear();

        lockReadDictionaries();
    }

    /**
     * Tries dictionaries from dictPos.dictIdx on, each from the same text index, and returns true
     * if any matched. Under the first-match policy it stops after a hit with dictIdx one past it,
     * so the next call resumes there: with three dictionaries, dictIdx 0 and a hit in dictionary
     * 1, dictIdx ends at 2.
     */
    protected boolean dictLookup(CharacterIterator characterIterator, UniLexAnalyzer.DictLookupPos dictPos) {
        int currentIndex = characterIterator.getIndex();
        boolean rc = false;

        while (dictPos.dictIdx < dictionaries.length) {
            characterIterator.setIndex(currentIndex);
            if (dictionaries[dictPos.dictIdx].lookupLongest(characterIterator, matches)) {
                rc = true;
                if (cmPolicy == UniLexAnalyzerConstants.DLTCM_POLICY_FIRST) {
                    ++dictPos.dictIdx;
                    break;
                }
            }
            ++dictPos.dictIdx;
        }
        characterIterator.setIndex(currentIndex);
        return rc;
    }

    /**
     * Looks up the word of the given length in the dictionaries.
     * 
     * @param characterIterator
     * @param length
     * @return the collected glosses, or null if none was found
     */
    public GlossCollection dictLookupWord(CharacterIterator characterIterator, int length) {
        GlossCollection rc = null;

        try {
            for (int i = 0; i < dictionaries.length; i++) {
                GlossCollection iterGloss = dictionaries[i].lookupWord(characterIterator, length);

                if (iterGloss != null) {
                    if (rc == null) {
                        rc = new GlossCollection();
                        rc.addAll(iterGloss);
                        // Under the first-match policy the first non-null result is returned alone
                        // and later dictionaries are not consulted.
                        if (cmPolicy == UniLexAnalyzerConstants.DLTCM_POLICY_FIRST)
                            return rc;
                    } else {
                        rc.addAll(iterGloss);
                    }
                }
            }
            return rc;
        } catch (DLTException dlte) {
            dlte.printStackTrace();
            return rc;
        }
    } // end of dictLookupWord() method

    protected GlossCollection oov_dictLookup(CharacterIterator characterIterator, int currentIndex) {
        GlossCollection rc = null;

        // No out-of-vocabulary dictionaries means no result.
        if (oov_dictionaries.length <= 0)
            return null;

        for (int i = 0; i < oov_dictionaries.length; i++) {
            GlossCollection iterGloss = (GlossCollection) oov_dictionaries[i].oovLookup(characterIterator,
                    currentIndex);

            if (iterGloss != null) {
                if (rc == null) {
                    rc = new GlossCollection();
                    rc.addAll(iterGloss);
                    if (cmPolicy == UniLexAnalyzerConstants.DLTCM_POLICY_FIRST)
                        return rc;
                } else {
                    rc.addAll(iterGloss);
                }
            }
        }
        return rc;
    }// end of oov_dictLookup() method

}// end of UniMorphoSyntax Class
