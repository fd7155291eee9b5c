package com.ibm.dltj.gloss;

/**
 * Cut-and-paste gloss class for generating a lemma by removing a fixed number
 * of characters at the end of the word and appending a substring, with
 * optional case conversion.
 */
public class CutPasteGloss extends BasicCutPasteGloss implements
    LemmaGenerator.ForLemma {

  static String copyright() {
    return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
  }

  public CutPasteGloss() {
    super();
  }

  /**
   * @param source
   * @param target
   */
  public CutPasteGloss(String source, String target) {
    super(source, target);
  }

  /**
   * @param val
   */
  public CutPasteGloss(String val, int cut, byte conv, byte options) {
    super(val, cut, conv, options);
  }

  /**
   * Calls <ssdk:methodref id="BasicCutPasteGloss.equals"/>.
   * 
   * @see java.lang.Object#equals(Object)
   */
  public final boolean equals(Object obj) {
    // A CutPasteGloss equals only another CutPasteGloss; otherwise the parent compares cut, conv,
    // options and value.
    if (!(obj instanceof CutPasteGloss)) {
      return false;
    }
    return super.equals(obj);
  }

  public int compareTo(Object o) {
    // Throws ClassCastException when the argument is not a CutPasteGloss.
    return super.compareTo((CutPasteGloss) o);
  }

  public int hashCode() {
    return super.hashCode();
  }

  public final int getType() {
    // Type code of this gloss. It must stay distinct from the codes of the other gloss types, such
    // as 19 for CatNameGloss.
    return 12;
  }

  public final String toString() {
    return new StringBuffer().append("C&P(").append(super.toString()).append(
        ")").toString();
  }

}
