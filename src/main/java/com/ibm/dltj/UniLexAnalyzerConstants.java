package com.ibm.dltj;

/**
 * <p><code>UniLexAnalyzerConstants</code> defines constants for the
 *    UniLexAnalyzer API</code>.  See <code>UniLexAnalyzer</code>,
 *    <code>UniLexAnalyzerFactory</code> for details on the API.</p>
 * <p><EM>Restrictions</EM>: Implementation of the API members is
 *    subject to the limitations of individual natural language processing 
 *    modules.
 *
 */

public abstract interface UniLexAnalyzerConstants
{

  /** <p><code>COPYRIGHT</code> is an informational string that provides
   *  copyright information for the UniLexAnalyzer component.</p>
   */

  public final static String COPYRIGHT =
    "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";

  /**
   * <p><code>DLTCM_POLICY_FIRST</code> and <code>DLTCM_POLICY_ALL</code>
   *   are DLT Composition Method policies.  DLTCM_POLICY_FIRST specifies 
   *   that only the longest candidate string that matches a dictionary 
   *   entry will yield dictionary glosses.  All dictionary entries, if any,
   *   for substrings of the longest candidate are ignored.  DLTCM_POLICY_ALL
   *   specifies that all dictionary entries, if any, for all substrings of the
   *   longest candidate string that matches a dictionary entry will yield 
   *   dictionary glosses.</p>
   * <p><code>DLTCM_POLICY_FIRST</code> and <code>DLTCM_POLICY_ALL</code> 
   *   are mutually exclusive, and specify the type of morphosyntactic 
   *   analysis to be used when lexical resource feeds the 
   *   <code>DltMorphoSyntax</code>.  The policy has no effect when natural 
   *    language engine, or an engine other than
   *    <code>DltMorphoSyntax</code>, is used.
   */

  public final static int DLTCM_POLICY_FIRST = 1,
                          DLTCM_POLICY_ALL    = 0;

  /**
   * Both constants equal 1, but they are separate options and are not interchangeable.
   */
  public final static int OPT_DECOMPOSITION = 1,
                          SOPT_DWBREAK = 1;
}
