/*
 * Adds English possessive handling to the shared analyzer. On open it looks up "'S" in the
 * dictionaries to collect the glosses of a possessive suffix, then restores the caller's policy.
 * When an unknown word-like token ends in an apostrophe or right single quote followed by s or S,
 * and those glosses were found, the stem is inserted from a pending match or as unknown, and the
 * last two characters get the possessive glosses. Other unknown tokens are created whole, and the
 * iterator position is restored on both paths.
 */
package com.ibm.dltj;

import com.ibm.dltj.parser.RBBICategory;

import java.text.StringCharacterIterator;

/**
 * <p><code>UniLexAnalyzerEn</code> implements lexical analysis for the 
 *    English natural language.  Segmentation may be enabled based on the 
 *    dictionaries used. 
 * </p>
 */

class UniLexAnalyzerEn extends UniLexAnalyzerEu
  {

     static String getCopyright()
     {
       return UniLexAnalyzerConstants.COPYRIGHT;
     }

  /**
   * <p>This method contructs a <code>UniLexAnalyzerEn</code> 
   *    object based on the license specified by the argument dltLicense.</p>
   * @param dltLicense a <code>String</code> that contains the license.
   */

  public UniLexAnalyzerEn(final String dltLicense) throws DLTException
    {
      super(dltLicense);
    }

  GlossCollection
     posessiveGloss = null;

  private void prepareApostrophyS() throws DLTException
    {
      // Points characterIterator at the two-character key so dictLookup reads it; this replaces
      // the current iterator.
      characterIterator = new StringCharacterIterator("'S");
      posessiveGloss = new GlossCollection();
      dictPos.dictIdx = 0;

      int matches;

      // Only a match covering both characters (max index 2) counts; the glosses of every match are
      // merged into one collection.
      if (dictLookup(dictPos) && (matches = morphoSyntax.matches.getNumMatches()) > 0 && morphoSyntax.matches.getMaxIndex() == 2) {
            for (int i = 0; i < matches; i++) {
              int glossidx = morphoSyntax.matches.getMatchEnd(i);
              posessiveGloss.addAll((GlossCollection) morphoSyntax.matches.gloss[glossidx-1]);
            }
      }
      else {
            // A null collection turns possessive splitting off in insertUnknownWord.
            posessiveGloss = null;
      }
    }


  private void open(int cmPolicy) throws DLTException {

      // The lookup runs under ALL so every match is collected whatever the caller chose; the
      // caller's policy is set back right after.
      morphoSyntax.cmPolicy = UniLexAnalyzerConstants.DLTCM_POLICY_ALL;

      prepareApostrophyS();
      morphoSyntax.cmPolicy = cmPolicy;
  }

  public void open(final Dictionary[] ips_dicts, final int policy, final int hints, final int flagSpec) throws DLTException {
      super.open(ips_dicts, policy, hints, flagSpec);
      open(policy);
  }

  public void open(final int policy, final int hints, final int flagSpec) throws DLTException {
      super.open(policy, hints, flagSpec);
      open(policy);
  }

  protected void insertUnknownWord(int start, int next_start, int cat) {     
          int chari = characterIterator.getIndex();

          // Length over 2 keeps a stem of at least one character: for "dog's" at 0 to 5, index 3
          // is the apostrophe and index 4 the s.
          if (RBBICategory.isWordLike(cat) && next_start - start > 2)   { 
              characterIterator.setIndex(next_start - 2);
              char ch = characterIterator.current();
              if ((ch == '\'' || ch == '\u2019')       && 
                      ((ch = characterIterator.next()) == 's' || ch == 'S') &&
                      posessiveGloss != null) {
                  // After next() the index is next_start - 1, so this asks whether the pending
                  // match ends right at the apostrophe and covers the stem.
                  if (morphoSyntax.matches.getMaxIndex() == (characterIterator.getIndex() - 1)) {
                      insertGlosses(start);
                  }
                  else
                      m_pLPS.createUnknown(65535,start,next_start - 2,cat);

                  m_pLPS.createStd(65535,(next_start - 2),next_start,posessiveGloss);
                  inSentence = true;
                  characterIterator.setIndex(chari);
                  return;
              }
          }

          m_pLPS.createUnknown(65535,start,next_start,cat);
          characterIterator.setIndex(chari);
          inSentence = true;
          if (isFirstWord) isFirstWord = false;
  }

}
