/*
 * Abstract base for finite-state networks addressed by int node pointers, where -1 means no node.
 * Subclasses supply storage and the basic steps such as next, next_restricted, type, transition
 * and gloss accessors. On top of these it builds exact lookup of a key span (get, getInt) and
 * several match walks. Each walk records the final nodes it passes into a MatchBuffer and pushes
 * the match only when one was found. next advances the CharacterIterator as it matches, so the
 * iterator's index after a step marks where the match ends.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.icu.text.Normalizer;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

abstract public class _NetNodeFunctions 
extends _NetDefs {
    
    static String getCopyright() { return "\n\n(C) Copyright Sample Lexicon Co. 2003, 2006.\n\n"; }
    
    // ================================================================================
    // core methods [search/get/set/iterator/pre(post)serialization/set attributes]
    // ================================================================================
    
    abstract int first_ptr();
    
    int node_clsid            ( int node_ptr ) {
        return getType    (    node_ptr );
    }
    
    abstract int node_size                 ( int node_ptr );
    abstract int next                      ( int node_ptr, char arc_val    );
    abstract int next                      ( int node_ptr, CharacterIterator key      );
    abstract int num_entries                    ( int node_ptr     );
    abstract int num_trans                      ( int node_ptr     );
    abstract int num_chars                      ( int node_ptr     );
    abstract int get_trans                      ( int node_ptr, int k    );
    abstract char get_char                      ( int node_ptr, int k );
    abstract String get_chars                   ( int node_ptr, int k );
    abstract void set_trans   ( int node_ptr, int k, int final_node ) throws DLTException;
    abstract void set_char          ( int node_ptr, int k, char arc_val  );
    abstract void set_chars         ( int node_ptr, CharacterIterator src,
                                      int index, int trans);
    abstract int addChar      ( int node_ptr, char added_char, int k, int final_node )
            throws DLTException;
    abstract int add          ( int node_ptr, CharacterIterator key, int final_node )
            throws DLTException;
    abstract boolean replace  ( int node,      CharacterIterator key, int n_key, int final_node )
    throws DLTException ;
    abstract int remove       ( int node,      CharacterIterator key, int n_key, int n_trans )
    throws DLTException;
    abstract boolean isFinal                    ( int node_ptr     );
    abstract void copy_add                      ( int node_ptr, int source, CharacterIterator key,
                                                  int new_ ) throws DLTException;
    
    abstract int    getGlossIdx     (int pnode);        // gloss.index (node footprint)
    abstract Object getGlossByIdx (int gref);           // gloss by index
    abstract Object getGlossForNode (int pnode);        // gloss for node
    abstract void   setGlossIdx     (int pnode, int gref);
    
    abstract int    next_restricted  ( int node, CharacterIterator key, int max_token );
    abstract int    getType         ( int pnode );
    abstract int    match           ( int node, CharacterIterator key );
    
    /**
     * Looks up exactly len characters from the current index. The gloss is returned only when a
     * step leaves the index at that end on a final node; a failed step or overshooting the end
     * gives null.
     */
    public  Object get                   ( CharacterIterator key, int len  ) {
        
        int  kindex    = key.getIndex();
        final int  top_token = kindex + len;
        
        int current = this.first_ptr();
        // The loop allows kindex equal to top_token so that a step landing exactly on the end is
        // checked. With index 0 and len 3, only a step ending at index 3 on a final node succeeds.
        while ( kindex <= top_token ) {
            
            int eq_node = this.next (current, key );
            
            if ( eq_node == -1 ) return null;
            
            kindex = key.getIndex();
            /* the node pointed to by eq_node has been matched
			 * the key index is now at the end of the last
			 * character matched.
             */
            
            if ( kindex == top_token && this.isFinal( eq_node) ) {
                return  this.getGlossForNode(eq_node);
            }
            current = eq_node;
        }
        return null;
    }
    
    /**
     * Same walk as get but returns the raw gloss index, or -1 when the key is absent or does not
     * end on a final node.
     */
    int getInt              ( CharacterIterator key, int len  ) {
        
        // find word in dictionary
        int kindex    = key.getIndex();
        final int  end_token = kindex + len;
        
        int current = this.first_ptr();
        while ( kindex <= end_token ) {
            int eq_node = this.next (current, key );
            kindex = key.getIndex();
            if ( eq_node == -1 ) {
                return -1;
            } else if ( this.isFinal(eq_node) && kindex == end_token) {
                return this.getGlossIdx     ( eq_node );
            }
            current = eq_node;
        }
        return -1;
    }
    
    
    /**
     * Starts at the root, which is checked too, and records every final node passed, using the
     * iterator index at that point as the match end, until next fails. The result is MatchBuffer's
     * match length, and the match is pushed only when that length is positive.
     */
    public int traverse ( CharacterIterator key, MatchBuffer mb ) {
        
        int current                 = first_ptr();
        do  {
            if ( this.isFinal(current) ) {
                mb.add    ( key.getIndex(), this.getGlossForNode(current) );
            }
            current =  this.next(current, key );
        } while ( current != -1 );
        int retval = mb.matchLength ();
        if ( retval > 0 ) {
            mb.pushMatch ();
        }
        return( retval );
    }
    
    /** see traverse -- matches are recorded with addReversed */
    public int traverseReversed ( CharacterIterator key, MatchBuffer mb ) {
        
        int current                 = first_ptr();
        do  {
            if ( this.isFinal(current) ) {
                mb.addReversed ( key.getIndex(), this.getGlossForNode(current) );
            }
            current =  this.next(current, key );
        } while ( current != -1 );
        int retval = mb.matchLength ();
        if ( retval > 0 ) {
            mb.pushMatch ();
        }
        return( retval );
    }
    
    public final int normalizingTraverse ( CharacterIterator key, MatchBuffer mb , Normalizer.Mode normalizer) {
        
        int current = first_ptr();
        
        for ( ;; )  {
            
            int parent  = current;
            // parent keeps the last matched node so that a failed direct step can retry from it
            // with the decomposed character.
            current     =  next(current, key );
            
            // case 1: there is a straight edge match.
            if ( current != -1 ) {
                if ( this.isFinal(current) ) {
                    mb.add ( key.getIndex(), this.getGlossForNode(current) );
                }
                
                continue;
            }
            
            // case 2: normalization and combination.  first, decompose the current character.
            String        dc  = Normalizer.normalize ( key.current(), normalizer );
            // The unmatched character's normalized form is walked from parent on its own iterator.
            // With a decomposing mode, a precomposed letter matches if the net spells its base
            // letter and combining mark.
            CharacterIterator  newkey = new StringCharacterIterator (dc);
            
            // Stops on a failed step or when the normalized string is used up; parent moves with
            // current so each step continues from the last matched node.
            do {
                current     =  next(parent, newkey );
                parent      =  current;
            } while ( current != -1 && newkey.current() != CharacterIterator.DONE );
            
            // case 3: cleanup and processing for case 2 failure
            if ( current == -1 ) {
                // The normalized form did not fully match, so the walk ends with the matches
                // already recorded.
                int retval = mb.matchLength ();
                if ( retval > 0 ) {
                    mb.pushMatch ();
                }
                return retval;
            }
            
            // case 4: continuing combination -- add small bit at a time
            key.setIndex (key.getIndex() + 1);
            if ( this.isFinal(current) ) {
                mb.add    ( key.getIndex(), this.getGlossForNode(current) );
            }
        }
        
    }
    
    // spaces inside a match (not before it) are skipped
    public final int whitespaceIgnoringTraverse ( CharacterIterator key, MatchBuffer mb ) {
        
        int top_node = first_ptr();
        int current = top_node;
        for ( ;; ) {
            int next = next(current, key );
            if ( next == -1 ) {
                // After at least one matched step, a failed step on a space skips it and retries
                // from the same node, so the text new york can match the entry newyork.
                if (current != top_node && Character.isSpaceChar(key.current())) {
                    key.next();
                    continue;
                }
                int retval = mb.matchLength ();
                if ( retval > 0 ) {
                    mb.pushMatch ();
                }
                return( retval );
            }
            // Match ends recorded after a skipped space count that space, because the index is
            // read from the iterator.
            if ( this.isFinal(next) ) {
                mb.add    ( key.getIndex(), this.getGlossForNode(next) );
            }
            current = next;
        }
    }
    
    /**
     * Records final nodes through addMax and returns true if any call accepted one; pushMatch runs
     * only in that case.
     */
    public boolean traverseLongest ( CharacterIterator key, MatchBuffer mb ) {
        
        boolean  retval    = false;
        int  current = first_ptr();
        do  {
            if ( this.isFinal(current) &&
                    mb.addMax  ( key.getIndex(), this.getGlossForNode(current) ))
                retval = true;
            current =  next(current, key );
        } while ( current != -1 );
        if ( retval ) mb.pushMatch ();
        return( retval );
    }
    
    /**
     * Mirror of traverseLongest that records final nodes through addMin instead of addMax.
     */
    public boolean traverseLongestReversed ( CharacterIterator key, MatchBuffer mb ) {
        
        boolean  retval    = false;
        int  current = first_ptr();
        do  {
            if ( this.isFinal(current) &&
                    mb.addMin  ( key.getIndex(), this.getGlossForNode(current) ))
                retval = true;
            current =  next(current, key );
        } while ( current != -1 );
        if ( retval ) mb.pushMatch ();
        return( retval );
    }
    
}
