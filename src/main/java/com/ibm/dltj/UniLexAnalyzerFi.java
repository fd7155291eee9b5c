package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.gloss.BasicCutPasteGloss;
import com.ibm.dltj.gloss.CutPasteGloss;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.LemmaGenerator;
import com.ibm.dltj.gloss.MidGloss;

import java.text.CharacterIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Class to hold the state of a Finnish decompounding tokenizer
 * 
 */
class UniLexAnalyzerFi extends UniLexAnalyzerEu {

    static String getCopyright() {
        return "\n\n(C) Copyright Example Software Inc. 2003, 2006.\n\n";
    }

    public UniLexAnalyzerFi(String bcp47LangTag) throws DLTException {
        super( bcp47LangTag);
    }

    /**
     * Constants for the match kind - invalid
     */
    private static final int INVALID_MATCH = 0;

    /**
     * Constants for the match kind - standalone word
     */
    private static final int STANDALONE_MATCH = 1;

    /**
     * Constants for the match kind - compound
     */
    private static final int COMPOUND_MATCH = 2;

    // GUESSER SUPPORT
    private boolean isGuessing;

    private boolean hasSuggestion;

    private GlossStore store = new GlossStore();

    private HashSet positionSet;

    /**
     * Inserts the glosses of the current matches, either as a standalone word,
     * as groups of decompounded parts or as an unknown word.
     * 
     * @param nextWordEnd
     *            the index in <code>characterIterator</code> that precedes
     *            this segment.
     */
    @Override
    protected void insertGlosses(int nextWordEnd) {
        // Every match considered must reach this end index; the glosses store is sized by the span
        // from nextWordEnd to it.
        int max = morphoSyntax.matches.getMaxIndex();
        int numMatches = morphoSyntax.matches.getNumMatches();

        int[] matchKinds = new int[numMatches];

        /*
         * Determine if the match is for a standalone word.
         * 
         * If the word is not even at the end nothing more to do.
         */
        store.setup(max - nextWordEnd);
        positionSet = new HashSet();

        for (int i = 0; i < numMatches; i++) {
            int matchStart = morphoSyntax.matches.getMatchStart(i);
            int matchEnd = morphoSyntax.matches.getMatchEnd(i);

            if (matchStart == matchEnd)
                continue;

            // Matches whose last step ends before max cover only a prefix of the segment and stay
            // INVALID_MATCH.
            if (morphoSyntax.matches.index[matchEnd - 1] < max) {
                continue;
            }

            GlossCollection glossCollection = null;

            glossCollection = (GlossCollection) morphoSyntax.matches.gloss[matchEnd - 1];
            if (!UniMorphoSyntaxFi.isWordEnd(glossCollection))
                continue;

            // Determine if we have a standalone or compounded entry
            matchKinds[i] = STANDALONE_MATCH;
            // The last entry, the word end, is left out of the boundary check; entries already at
            // max are skipped.
            for (int j = matchStart; j < matchEnd - 1; j++) {
                if (morphoSyntax.matches.index[j] == max)
                    continue;
                glossCollection = (GlossCollection) morphoSyntax.matches.gloss[j];
                if (UniMorphoSyntaxFi.isWordBoundary(glossCollection)) {
                    matchKinds[i] = COMPOUND_MATCH;
                    break;
                }
            }

        }

        /* Gather all the valid possibilities */
        for (int i = 0; i < numMatches; i++) {
            int matchStart;
            int matchEnd;

            if (matchKinds[i] == INVALID_MATCH)
                continue;

            matchStart = morphoSyntax.matches.getMatchStart(i);
            matchEnd = morphoSyntax.matches.getMatchEnd(i);

            if (matchKinds[i] == STANDALONE_MATCH) {
                /* Gather the single word entry */
                gatherStandaloneWord(morphoSyntax.matches, nextWordEnd, matchStart, matchEnd);
            } else if (matchKinds[i] == COMPOUND_MATCH) {
                /* Gather the compouneded entry */
                gatherDecompoundedWords(morphoSyntax.matches, nextWordEnd, matchStart, matchEnd);
            }

        }

        // A standalone reading wins over every decompounded split, even when both were gathered.
        if (store.hasStandaloneWord()) {
            /*
             * The word has a standalone match - we should return that FIRST -
             * there is no need for decompounding.
             */
            insertParsedGloss(nextWordEnd, max, store.getStandaloneWord());
            return;
        }

        if (positionSet.isEmpty()) {
            /*
             * The word has NO possibilities, return an UNKNOWN word.
             */
            unknownWord(nextWordEnd);
            return;
        }

        /*
         * Process decompounds
         */
        startDecompGroup(nextWordEnd, max);

        int groupCount = 0;
        // Each distinct position/length matrix becomes one alternative inside a single decompound
        // group; the first one opens the fork and the rest join it.
        for (Iterator it = positionSet.iterator(); it.hasNext(); ++groupCount) {
            IntMatrix mat = (IntMatrix) it.next();
            if (groupCount == 0)
                fork();
            else
                addToFork();

            // Parts are emitted in order: each part starts where the previous one ended, one past
            // its stored offset from nextWordEnd.
            for (int i = 0, last = nextWordEnd; i < mat.pos.length; ++i) {

                // Reads the cell written by gatherDecompoundedWords with the same pos and len; it
                // is null if no gloss was accepted for that part.
                insertParsedGloss(last, nextWordEnd + mat.pos[i] + 1, store.getDecompoundedWord(mat.pos[i], mat.len[i]));
                last = nextWordEnd + mat.pos[i] + 1;
            }
        }
        closeDecompGroup(groupCount);
    }

    @Override
    protected int decompose(CharacterIterator textIterator, int from, int to) {
        return 0;
    }

    @Override
    protected boolean guesser(int ruleStatus, int rs, int re) {

        // The lookup below advances dictIdx, so the caller's value is put back before returning.
        int save_dictIdx = dictPos.dictIdx;

        hasSuggestion = false;
        isGuessing = true;

        // Only rule status 202 triggers a retry; otherwise the result is false and the match buffer
        // is still cleared.
        if (ruleStatus == 202) {
            lwrCseIterator.setIndex(rs);
            dictPos.dictIdx = 0;
            morphoSyntax.dictLookup(lwrCseIterator, dictPos);

            // A suggestion counts only when the lowercased lookup reaches exactly the index being
            // guessed.
            if (re == morphoSyntax.matches.getMaxIndex()) {
                hasSuggestion = true;
                insertGlosses(rs);
            }
        }

        dictPos.dictIdx = save_dictIdx;
        // Clearing the matches keeps the guessed lookup from leaking into the normal matching that
        // follows.
        morphoSyntax.matches.clear();
        isGuessing = false;
        return hasSuggestion;
    }

    /**
     * Collects the glosses of each part of a compounded match and records the
     * positions and lengths of the parts.
     * 
     * @param matchBuffer
     * @param nextWordEnd
     * @param startIndex
     * @param endIndex
     */
    public void gatherDecompoundedWords(MatchBuffer matchBuffer, int nextWordEnd, int startIndex, int endIndex) {
        int j = 0;

        // Sized to the match length, the largest number of parts possible; only the first j
        // entries are used.
        int[] pos = new int[endIndex - startIndex];
        int[] len = new int[endIndex - startIndex];
        GlossCollection glossCollection = null;
        int currentIndex = nextWordEnd;

        for (int i = startIndex; i < endIndex; i++) {
            glossCollection = (GlossCollection) morphoSyntax.matches.gloss[i];

            // A part ends at a boundary entry, or at a word-end entry when that is the final entry
            // of the match.
            if ((!UniMorphoSyntaxFi.isWordBoundary(glossCollection))
                    && (!(UniMorphoSyntaxFi.isWordEnd(glossCollection) && i == endIndex - 1))) {
                continue;
            }

            int wordStart = matchBuffer.index[i];
            // Walks back from the boundary to find the first usable gloss; the currentIndex check
            // stops the walk once this part has been recorded.
            for (int j1 = i; j1 >= startIndex && currentIndex != wordStart; j1--) {
                for (GlossListElement ite = (((GlossCollection) matchBuffer.gloss[j1])).getFirst(); ite != null; ite = ite.next) {
                    Gloss gloss = ite.gloss;
                    if (!(gloss instanceof MidGloss))
                        continue;

                    FeatureSetGloss fGloss = ((MidGloss) gloss).getFeatureGloss();
                    LemmaGenerator lGloss = ((MidGloss) gloss).getLemmaGloss();

                    if (fGloss == null
                            || lGloss == null
                            || fGloss.getPOS() == FeatureSetGloss.FeatureTags.POS_UNKNOWN
                            || !(lGloss instanceof BasicCutPasteGloss))
                        continue;

                    LemmaGenerator lemmaGloss;
                    lemmaGloss = lGloss;

                    // A cut-paste lemma that needs more source than the part has is dropped, and
                    // only the features are kept.
                    if (((BasicCutPasteGloss) lemmaGloss).getMinSourceLength() > (wordStart - currentIndex))
                        lemmaGloss = null;

                    // Modify the copy-paste to build it correctly.
                    if (lemmaGloss != null)
                        lemmaGloss = new CutPasteGloss(((BasicCutPasteGloss) lemmaGloss).getValue(), wordStart
                                - matchBuffer.index[j1] + ((BasicCutPasteGloss) lemmaGloss).getCut(), ((BasicCutPasteGloss) lemmaGloss)
                                .getConv(), ((BasicCutPasteGloss) lemmaGloss).getOptions());

                    // Now let's make everything into a mid gloss again
                    MidGloss val = null;
                    try {
                        val = new MidGloss(lemmaGloss == null ? new Gloss[] { fGloss } : new Gloss[] {
                                (Gloss) lemmaGloss, fGloss });
                    } catch (DLTException _ignore) {
                    }
                    lemmaGloss = null;
                    fGloss = null;

                    if (currentIndex > wordStart)
                        throw new java.lang.IllegalArgumentException();

                    // Keys are offsets from nextWordEnd: a part ending at wordStart 10 with
                    // nextWordEnd 3 and currentIndex 6 gets from 6 and len 3.
                    store.addDecompoundedWord(wordStart - nextWordEnd - 1, wordStart - currentIndex - 1, val);

                    pos[j] = wordStart - nextWordEnd - 1;
                    len[j++] = wordStart - currentIndex - 1;

                    // The next part begins where this one ended.
                    currentIndex = wordStart;
                    
                    break;
                }
            }
        }

        // Now I'll build the decompound parts
        int[] trueMat1 = new int[j];
        int[] trueMat2 = new int[j];

        // Finally, we replicate the matrix
        System.arraycopy(pos, 0, trueMat1, 0, j);
        System.arraycopy(len, 0, trueMat2, 0, j);

        // and add it to the set
        positionSet.add(new IntMatrix(trueMat1, trueMat2));
    }

    /**
     * Collects the first usable gloss of a standalone match.
     * 
     * @param matchBuffer
     * @param nextWordEnd
     * @param startIndex
     * @param endIndex
     */

    public void gatherStandaloneWord(MatchBuffer matchBuffer, int nextWordEnd, int startIndex, int endIndex) {
        // Lemma lengths are measured against the whole word, from nextWordEnd to the end of the
        // match.
        int lastStart = matchBuffer.index[endIndex - 1];
        for (int j1 = endIndex - 1; j1 >= startIndex; j1--) {
            for (GlossListElement ite = (((GlossCollection) matchBuffer.gloss[j1])).getFirst(); ite != null; ite = ite.next) {
                Gloss gloss = ite.gloss;
                if (!(gloss instanceof MidGloss))
                    continue;

                FeatureSetGloss fGloss = ((MidGloss) gloss).getFeatureGloss();
                LemmaGenerator lGloss = ((MidGloss) gloss).getLemmaGloss();

                if (fGloss == null
                        || lGloss == null
                        || fGloss.getPOS() == FeatureSetGloss.FeatureTags.POS_UNKNOWN
                        || !(lGloss instanceof BasicCutPasteGloss))
                    continue;

                LemmaGenerator lemmaGloss;
                lemmaGloss = lGloss;

                if (((BasicCutPasteGloss) lemmaGloss).getMinSourceLength() > (lastStart - nextWordEnd))
                    lemmaGloss = null;

                // Modify the copy-paste to build it correctly.
                if (lemmaGloss != null)
                    lemmaGloss = new CutPasteGloss(((BasicCutPasteGloss) lemmaGloss).getValue(), lastStart
                            - matchBuffer.index[j1] + ((BasicCutPasteGloss) lemmaGloss).getCut(), ((BasicCutPasteGloss) lemmaGloss)
                            .getConv(), ((BasicCutPasteGloss) lemmaGloss).getOptions());

                // Now let's make everything into a mid gloss again
                MidGloss val = null;
                try {
                    val = new MidGloss(lemmaGloss == null ? new Gloss[] { fGloss } : new Gloss[] { (Gloss) lemmaGloss,
                            fGloss });
                } catch (DLTException _ignore) {
                }

                if (nextWordEnd > lastStart)
                    throw new java.lang.IllegalArgumentException();

                // Only the first usable gloss, scanning from the match end backwards, is stored.
                store.addStandaloneWord(val);
                
                return;
            }
        }
    }

    /**
     * Inserts an unknown word starting at <code>nextWordEnd</code>, or clears
     * the suggestion flag while guessing. The index of
     * <code>characterIterator</code> is restored afterwards.
     */
    private void unknownWord(int nextWordEnd) {

        // While guessing, no unknown token is emitted; the guess simply fails.
        if (isGuessing) {
            hasSuggestion = false;
            return;
        }

        int currentIndex = characterIterator.getIndex();
        int start;

        // The break iterator runs on characterIterator, so its position is moved to the segment
        // start first and restored afterwards.
        characterIterator.setIndex(start = nextWordEnd);

        // Process one unknown 'word' in the uncategorized region.
        breakIterator.next();

        insertUnknown(start, currentIndex, breakIterator.getRuleStatus());

        characterIterator.setIndex(currentIndex);
        return;

    }

    /**
     * Private class to handle position match information
     * 
     */
    private class IntMatrix {
        int[] pos;

        int[] len;

        public IntMatrix(int[] ipos, int[] ilen) {
            pos = ipos;
            len = ilen;
        }

        public boolean equals(Object o) {
            if (!(o instanceof IntMatrix))
                return false;

            // The pos and len arrays of a match always share the same length, since both copy j
            // entries.
            if (pos.length != len.length)
                return false;
            if (!Arrays.equals(pos, ((IntMatrix) o).pos))
                return false;

            if (!Arrays.equals(len, ((IntMatrix) o).len))
                return false;
            return true;
        }

        /**
         * Consistent with equals: it uses only the contents of pos and len.
         */
        public int hashCode() {
            int r = 1;
            for (int i = 0; i < pos.length; i++) {
                r = r * 17 + pos[i];
            }
            for (int i = 0; i < len.length; i++) {
                r = r * 31 + len[i];
            }
            return r;
        }
    }

    /**
     * A private class store for all Glosses
     * 
     */
    private class GlossStore {

        GlossCollection standaloneCollection;

        GlossCollection[][] compoundedCollection;

        public void setup(int len) {
            standaloneCollection = null;
            // Both indexes are offsets below len, so cells for parts that would run past the
            // segment can't be stored.
            compoundedCollection = new GlossCollection[len][len];
        }

        public boolean addDecompoundedWord(int from, int to, MidGloss g) {
            if (compoundedCollection[from][to] == null)
                compoundedCollection[from][to] = new GlossCollection();
            return addMidGloss(compoundedCollection[from][to], g);

        }

        public boolean addStandaloneWord(MidGloss g) {
            if (standaloneCollection == null)
                standaloneCollection = new GlossCollection();

            return addMidGloss(standaloneCollection, g);
        }

        public boolean hasStandaloneWord() {
            if (standaloneCollection == null)
                return false;
            return (!standaloneCollection.isEmpty());
        }

        public GlossCollection getStandaloneWord() {
            return standaloneCollection;
        }

        public GlossCollection getDecompoundedWord(int from, int len) {
            return compoundedCollection[from][len];
        }

        private boolean addMidGloss(GlossCollection co, MidGloss g) {
            if (co == null)
                return false;

            if (acceptMidGloss(co, g))
                return co.add(g);
            return false;
        }

        /**
         * A null gloss is refused, and so is a duplicate that is already in the collection.
         */
        private boolean acceptMidGloss(GlossCollection target, MidGloss m) {
            if (m == null)
                return false;

            if (target.isEmpty())
                return true;

            for (Iterator it = target.iterator(); it.hasNext();) {

                if (((MidGloss) it.next()).equals(m))
                    return false;
            }
            return true;
        }

    }

}
