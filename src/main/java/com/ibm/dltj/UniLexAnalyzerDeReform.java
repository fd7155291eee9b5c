package com.ibm.dltj;

import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.MidGloss;

/**
 * <p><code>UniLexAnalyzerDeReform</code> implements lexical analysis for the 
 *    German natural language.  Segmentation may be enabled based on the 
 *    dictionaries used.  This class returns the lexical information 
 *    <EM>after</EM> the German orthography reform.
 * </p>
 */

public class UniLexAnalyzerDeReform extends UniLexAnalyzerEu {

  /**
   * This method is to identify the package version
   */
   
  static String getCopyright()
   {
     return UniLexAnalyzerConstants.COPYRIGHT;
   }


  /**
   * <p>This method contructs a <code>UniLexAnalyzerDeReform</code> 
   *    object based on the license specified by the argument dltLicense.</p>
   * @param dltLicense a <code>String</code> that contains the license.
   */

  UniLexAnalyzerDeReform(final String dltLicense) throws DLTException
    {
      super(dltLicense);
      this.decomposer = new ReformBOFADecomposer(this);
    }

  protected static final class ReformBOFADecomposer extends UniLexAnalyzerEu.BOFADecomposer {

      ReformBOFADecomposer(UniLexAnalyzerEu owner) {
          super(owner);
      }


      public void store_sequence(int sIdx, int eIdx, Decomposer.Component components, int phase)
      {
          if (!checkValid(components)) {
              // A rejected decomposition undoes the count that was raised before this call, so
              // num_decomp only counts stored sequences.
              num_decomp--;   // discard this decomposition
              return;
          }
          else {
              super.store_sequence(sIdx, eIdx, components, phase);
          }
      }


      private boolean checkValid(Decomposer.Component components) {

          Decomposer.Component comp = components;
          GlossCollection gc;

          int position = 0, pos = 0, head_count = 0;
          boolean hit = false;            

          while (comp != null) {

              // past the first component without a head: valid
              if (position != 0 && head_count == 0) return true;

              gc = (GlossCollection) comp.element;

              for (Gloss gloss : (Iterable<Gloss>) gc) {

                  // Type 1 is a MidGloss and type 15 a FeatureSetGloss; any other type leaves pos
                  // as it was in the last gloss.
                  if (gloss.getType() == 1)
                      pos = ((MidGloss) gloss).getFeatureGloss().getPOS();
                  else if (gloss.getType() == 15)
                      pos = ((FeatureSetGloss) gloss).getPOS();
                  
                  // a subsequent component with a part of speech other than a verb makes it valid
                  if (position != 0 && head_count != 0) {
                      // After a headed first component, any later gloss whose part of speech is
                      // not a verb makes the decomposition valid.
                      if (pos != FeatureSetGloss.FeatureTags.POS_VERB) hit = true;
                  }

                  // Check for a headish first element
                  if (position == 0 && 
                      (pos == FeatureSetGloss.FeatureTags.POS_NOUN
                              || pos == FeatureSetGloss.FeatureTags.POS_VERB
                              || pos == FeatureSetGloss.FeatureTags.POS_ADJECTIVE
                              || pos == FeatureSetGloss.FeatureTags.POS_ADVERB)) 
                      head_count++;
              }

              comp = comp.next;
              position++;
          }

          // A decomposition with a headed first component is kept only when a later part of speech
          // other than a verb was seen.
          if (head_count == 0)
              return true;
          else
              return hit;
      } 
  }


}
