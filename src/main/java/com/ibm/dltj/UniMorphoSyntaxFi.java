/*
 * Finnish variant of the morphology lookup: dictLookup keeps the base behaviour, and two static
 * predicates read the BOFA flags of each MidGloss feature gloss in a collection, which the Finnish
 * analyzer uses to find word ends and compound boundaries.
 */
package com.ibm.dltj;

import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.MidGloss;

import java.text.CharacterIterator;

class UniMorphoSyntaxFi extends UniMorphoSyntax {

    static String getCopyright() {
        return "\n\n(C) Copyright Example Software Inc. 2003, 2006.\n\n";
    }

    /**
     * Looks up the longest matches in the dictionaries.
     * 
     * @param characterIterator
     * @param dictPos
     * @return boolean
     */
    protected boolean dictLookup(CharacterIterator characterIterator, UniLexAnalyzer.DictLookupPos dictPos) {
        return super.dictLookup(characterIterator, dictPos);
    }

    /**
     * True if any feature gloss has mask 4 set and mask 1 clear; a value of 5 therefore counts as
     * a word end but not a boundary, while 4 or 6 counts as a boundary.
     */
    static boolean isWordBoundary(GlossCollection glossCollection) {
        int bofa;

        for (GlossListElement ite = glossCollection.getFirst(); ite != null; ite = ite.next) {
            if (!(ite.gloss instanceof MidGloss))
                continue;

            FeatureSetGloss fg = ((MidGloss) ite.gloss).getFeatureGloss();
            if (fg != null && ((bofa = fg.getBOFA()) & 4) != 0)
                if ((bofa & 1) == 0)
                    return true;
        }

        return false;
    }

    static boolean isWordEnd(GlossCollection glossCollection) {
        int bofa;

        for (GlossListElement ite = glossCollection.getFirst(); ite != null; ite = ite.next) {
            if (!(ite.gloss instanceof MidGloss))
                continue;

            FeatureSetGloss fg = ((MidGloss) ite.gloss).getFeatureGloss();
            if (fg != null && ((bofa = fg.getBOFA()) & 1) != 0)
                return true;
        }
        return false;
    }

} // end of UniMorphoSyntaxFi Class
