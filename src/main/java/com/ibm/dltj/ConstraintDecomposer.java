package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.Node;

abstract class ConstraintDecomposer implements Decomposer
{
  static String getCopyright()
  {
    return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
  }

  public static final int DECOMP_POLICY_FIRST = 0;
  public static final int DECOMP_POLICY_ALL = 1;

  protected int policy = DECOMP_POLICY_ALL;

  protected java.text.CharacterIterator pItr;
  protected ConstraintChecker pChk;
  /**
   * -1 means reset was never called; decompose refuses to run until it is.
   */
  protected int num_decomp = -1;
  protected int upto_index; /* longest match index */

  protected final MatchBuffer match_buffer = new MatchBuffer();
  protected final ObjectBuffer component_buffer = new ObjectBuffer();


  protected ConstraintDecomposer()
  {
    // Slot 0 holds the first component, the head of the chain that store_sequence receives.
    component_buffer.add(new Decomposer.Component());
  }

  public void reset()
  {
    num_decomp = 0;
  }

  // decomposes the text starting at startIndex
  protected void decompose( int startIndex,
			    int endIndex,
                            java.text.CharacterIterator pItr,
                            ConstraintChecker pCkr )
  {
    if( num_decomp == -1 )
      throw new IllegalStateException(Messages.getString("wrong.call.reset"));
    // Tracks the furthest position reached while exploring, starting from the first start.
    this.upto_index = startIndex;
    this.pItr = pItr;
    this.pChk = pCkr;

    match_buffer.clear(); /* forget previous match */
    
    // Recursion depth selects the reusable component slot, so decompositions never allocate more
    // slots than their deepest nesting.
    decompose( startIndex,
               endIndex,
               (Decomposer.Component)component_buffer.getFirst(),
               pChk.init_state(),
               0 );
  }

  private void decompose( int start,
                          int limit,
                          Decomposer.Component pre_comp,
                          Node node,
                          int num )
  {
    int index, i;

    Decomposer.Component comp;
    GlossCollection coll;
    int b_index_before;

    upto_index = (upto_index > start) ? upto_index : start;

    comp = (Decomposer.Component)component_buffer.get(num);
    
    if (comp == null)
    {
      // keep the new component in the buffer so it can be reused
      comp = new Decomposer.Component();
      component_buffer.add( comp );
    }
    
    // chain it up
    pre_comp.next = comp;

    // Marks where this level's matches start, so deeper levels can reuse the buffer above it.
    b_index_before = match_buffer.mpos;

    pItr.setIndex( start );
    lookup();

    // Matches are tried from the last found down, so later matches come first.
    for ( i = match_buffer.mpos-1; i >= b_index_before; i-- )
    {
      if ( !can_proceed() ) return;

      coll = (GlossCollection)match_buffer.gloss[i];
      index = match_buffer.index[i];
      /*
        *  A FSTEntry can hold multiple values.
        *  Process the values sequentially.
        */
      for ( GlossListElement elt = coll.first; elt != null; elt = elt.next )
      {
        if ( !can_proceed() ) return;

        Node next_node = pChk.next_state( elt, node, index, limit );

        if ( next_node == null ) continue;

        int next_index = pChk.next_index( coll, next_node, index, limit );
        comp.start = start;
        comp.end = next_index;
        comp.element = pChk.get_element( next_node, coll );

        if ( pChk.is_final( coll, next_node, next_index, limit ) )
        {
          //  No more component exists
          comp.next = null;
          // Passes the head of the chain; the count goes up after the call, so the first
          // sequence gets number 0.
          store_sequence( start,
                          next_index,
                          (Decomposer.Component)component_buffer.getFirst(),
                          num_decomp++ );
        }
        else
        {
          decompose( next_index, limit, comp, next_node, num+1 );
        }
        // use only the first accepted element per match
        break;
      }
    }

    // Drops this level's matches so the caller's loop sees only its own.
    match_buffer.mpos = b_index_before;
  }

  protected abstract void lookup();

  protected boolean can_proceed()
  {
    // Under DECOMP_POLICY_FIRST the search stops once one decomposition has been stored.
    return( policy == DECOMP_POLICY_ALL || num_decomp == 0 );
  }
}
