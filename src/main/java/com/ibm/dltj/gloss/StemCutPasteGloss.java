package com.ibm.dltj.gloss;

/**
 * Cut-and-paste gloss that generates a stem, as {@link CutPasteGloss} generates a lemma.
 */
public class StemCutPasteGloss extends BasicCutPasteGloss implements
    LemmaGenerator.ForStem {

  public StemCutPasteGloss() {
  }

  public StemCutPasteGloss(String source, String target) {
    super(source, target);
  }

  public int compareTo(Object o) {
    // The cast throws ClassCastException when o is a gloss of another class.
    return super.compareTo((StemCutPasteGloss) o);
  }

  public int getType() {
    return 21;
  }

  public String toString() {
    // Wraps the superclass text, so it shows both source and target.
    return "S&P(" + super.toString() + ")";
  }
}
