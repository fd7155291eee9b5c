/*
 * Drives ConstraintDecomposer's search. init_state gives the start node, and next_state returns
 * null to reject a gloss element. next_index sets where the component ends, is_final decides
 * whether the sequence stops there, and get_element picks the stored element.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.Node;

public interface ConstraintChecker
{
  static final String COPYRIGHT =
    "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";

  public Node init_state();

  public Node next_state( GlossListElement cur_elt,
                          Node node,
                          int begin,
                          int upto_index );

  public int next_index( GlossCollection coll,
                         Node node,
                         int begin,
                         int upto_index );

  public boolean is_final( GlossCollection coll,
                           Node node,
                           int pos,
                           int upto_index );

  public GlossCollection get_element( Node node,
                                      GlossCollection coll );
}
