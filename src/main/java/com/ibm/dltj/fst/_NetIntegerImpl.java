/*
 * Implements a dictionary network whose final nodes carry a plain integer gloss index, so glosses
 * are handed in and out as Integer boxes rather than stored objects. read_contents checks a
 * signature, loads the FSA block and the gloss table, and then expects a trailer marker. remove
 * and removeGloss delete a key by rewriting the nearest branch node on its path and freeing the
 * nodes that only that key used. WordIterator walks the network depth first with an explicit stack
 * of (node, arc position) pairs and yields each final path as a key/gloss entry. NodeImpl wraps a
 * raw node pointer and forwards most operations to the enclosing network's pointer-based methods.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;
import com.ibm.dltj.gloss.MapperGloss;

import java.io.DataInputStream;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * This implementation of (Mutable)MultiNet uses the node_clsid field to store an integer
 * (an index into the external glosses table).  Additions use a simple Integer box around the int.
 * 
 */
public class _NetIntegerImpl extends _NetIntegerImplBase
implements MultiNet {
    
    static String getCopyright() { return "\n\n(C) Copyright Sample Lexicon Co. 2003, 2006.\n\n"; }
    
    // ----------------------------------------------------------------------
    // public core methods (overrides inherited abstract versions)
    // ----------------------------------------------------------------------
    
    public Node first() {return new NodeImpl(first_ptr()); }

    // ----------------------------------------------------------------------
    // binary I/O methods
    // ----------------------------------------------------------------------

    /**
     * Read the network body after the header and before the trailer.
     * This function reads the contents from the byte stream into the dictionary object.
     */
    public long read_contents(DataInputStream inp) 
            throws DLTException, IOException {
        
        // dictionary signature
        if (inp.readInt() != 0xBABEBEEF) {
          // The stream must begin with this fixed signature word, or no further data is read.
          throw new DLTException ( Messages.getString("error.dict.signature"));
        }
        // bytecount is the size of the FSA block in bytes, but readFSAContents takes a count of
        // 4-byte ints, so 1024 bytes become 256 ints.
        int bytecount = inp.readInt();
        // The next int is read and discarded so that the stream is positioned at the start of the
        // FSA data.
        inp.readInt();
        readFSAContents ( inp, bytecount/4 );
        
        // ... gloss initialization

        int gloss_count = inp.readInt();
        // cnt counts down single glosses, not collections: with gloss_count 5 and lists 1 2 -1
        // then 3 4 5 -1, two collections are built and cnt reaches 0.
        int cnt = gloss_count;
        while(cnt > 0) {
            GlossCollection gloss_entry = new GlossCollection();
            addGloss(gloss_entry);
            int gloss;
            for(;;) {
                gloss = inp.readInt();
                // -1 ends the current collection's list and is not counted as a gloss.
                if (gloss == -1) {break;}
                gloss_entry.add(new MapperGloss(gloss));
                cnt -= 1;
            }
        }
        
        // skip padding, then expect the trailer marker
        int t;
        // Any run of -1 words after the gloss table is skipped as padding, and the first other
        // word must be the trailer marker.
        for(;;) {t = inp.readInt(); if (t != -1) {break;}}        
        if( t != 0xFAFABEBE)
            {
                throw new DLTException ( Messages.getString("error.marker"));
            }
        
        // The result is the total gloss count from the header, not the number of collections
        // built.
        return gloss_count;
    }
    
    /**
     * addGloss turns an Integer value into the index stored on node ref and rejects any other type
     * with DLTException.
     */
    void setGloss(int ref, Object value)
            throws DLTException
    {setGlossIdx(ref, addGloss(value));}
    
    
    /** sets the chaining policy */
    public void setChainPolicy ( boolean policy ) { enchain = policy; }
    
    /** returns the chaining policy */
    public boolean getChainPolicy() { return enchain; }

    /** readonly dictionary attribute */
    public boolean isContracted() { return contracted; }
    
    // ----------------------------------------------------------------------
    // support for class (ie, readonly, non-empty)
    // ----------------------------------------------------------------------
    
    public void processGlosses  ( GlossProcessor gp )
            throws DLTException
    {throw new UnsupportedOperationException();}
    
    public void endReading(){}

    // ----------------------------------------------------------------------
    // support for class (ie, mutable, non-empty)
    // ----------------------------------------------------------------------
    
    public void startBuild ( boolean gentle ) {}
    
    public int  endBuild() { return 0; }

    
    /**
     * Removes the key of length chars that starts at the iterator's index and returns 1 when the
     * network was rewritten, 0 when the key was not stored. The walk remembers the last cut point
     * on the path, its parent, and the key positions where each was entered, so the deletion can
     * be cut off there.
     */
    public int remove ( CharacterIterator key, int length ) throws DLTException {
        
        int                   keyBegin    = key.getIndex(), keyEnd = keyBegin + length;
        boolean               found       = true;
        
        // An exhausted iterator is an empty key, so nothing is removed.
        if(key.current() == CharacterIterator.DONE) return 0;
        
        // ---- control variables
        
        int                 current = first_ptr(),
        lastBranch  = first_ptr(),
        lastParent  = -1,
        parent      = -1;
        
        // key positions at which the last branch and the parents were entered
        int type = node_clsid(current);
        // parentBegin trails begincurrent by one step, so when lastBranch is recorded,
        // lastParentBegin is the key index where lastParent's arc into lastBranch starts.
        int parentBegin = -1;
        int begin = key.getIndex();
        int lastParentBegin = keyBegin;
        
        while((key.getIndex() < keyEnd)){
            int begincurrent = key.getIndex();
            // next_restricted may consume several characters in one step but never reads past
            // keyEnd; -1 means the key is not in the net.
            int candidate = next_restricted(current,key,keyEnd);
            if(candidate == -1) {found = false; break;}
            int cand_type = node_clsid(candidate);
            // A node is a cut point if it forks or if it leads to a type-6 node, which is final
            // yet keeps a transition. With keys ab and abc stored, the step over b records the
            // node after a.
            if(num_trans(current) > 1  || cand_type == 6) {lastBranch=current;lastParent=parent;begin=begincurrent;lastParentBegin=parentBegin;}
            parentBegin = begincurrent;
            type       = cand_type;
            parent     = current;
            current = candidate;
        }
        
        // Fails unless the whole key was consumed or the iterator ran out at the end.
        if(!found || key.getIndex () != keyEnd && key.current() != CharacterIterator.DONE) return 0;
        // Only types 5 and 6 end a stored key (the same test isFinal uses), so a key that is only
        // a prefix of others is left alone.
        if(type != 6 && type != 5)     {return 0;}
        // The key ends on a type-6 node that other keys pass through. Only the node is freed, and
        // its child kid takes its place under lastBranch.
        if(type == 6) {
            int        kid  = get_trans(current,0);
            deallocate (current);
            // Steps back onto the last key character so that replace can find the arc from
            // lastBranch to the freed node.
            key.previous();
            replace   (lastBranch,key,keyEnd,kid);
            return 1;
        }
        
        // examine the branch
        key.setIndex (begin);
        // oneChild is the first node on the branch's arc toward the removed key. From there down,
        // the nodes belong only to this key and are freed by the loop below.
        int oneChild  =  next_restricted ( lastBranch, key, keyEnd );
        // A type-6 child means a shorter key ends there while the removed key goes on. For
        // example, removing abc while keeping ab, the child is replaced by a new type-5 node with
        // no transitions that keeps the same gloss index.
        if(getType(oneChild) == 6) {
            int gloss = getGlossIdx(oneChild);
            int     finalNode = new_node ( 5, 0 );
            setGlossIdx(finalNode,gloss);
            key.setIndex (begin);
            replace   (lastBranch, key, keyEnd, finalNode);
            
        } else {
            
            // copy from lastbranch without the removed character
            key.setIndex (begin);
            // Otherwise lastBranch forks. A copy without the removed key's arc takes its place,
            // either as the start node or through lastParent's arc at lastParentBegin, and the old
            // node is freed.
            int newParent = dupRemoveChar (lastBranch,key.current());
            if ( lastBranch == first_ptr()) {
                first_node = newParent;
            } else {
                key.setIndex (lastParentBegin);
                replace (lastParent, key, keyEnd, newParent);
            }
            deallocate(lastBranch);
        }
        
        
        // Frees the removed key's own chain one node at a time; a node with more than one
        // transition here means the network is inconsistent. The walk stops when get_trans gives
        // -1.
        for(;;) {
            if(oneChild == -1) break;
            if(num_trans(oneChild) > 1) {
                throw new DLTException ( Messages.getString("error.network"));
            }
            int next_node = get_trans(oneChild,0);
            deallocate(oneChild);
            oneChild = next_node;
        }
        
        return 1;
    }
    
    // ----------------------------------------------------------------------
    // support for class (ie, readonly, empty)
    // ----------------------------------------------------------------------
    
    public Iterator iterator() { return new WordIterator(this); }
    
    // ----------------------------------------------------------------------
    // support for class (ie, read/write, empty)
    // ----------------------------------------------------------------------
    
    public void removeGloss(CharacterIterator key, int len, Gloss gloss)
            throws DLTException {
        
        // Contracted networks refuse edits with IllegalStateException before anything is read.
        if (contracted) {
            throw new IllegalStateException (Messages.getString("wrong.call"));
        } else {
            
            // get advances the iterator, so the start index is kept to reset it before remove.
            int current = key.getIndex();  // record this point to return to

            // retrieve the list from the dictionary that is pointed to by key
            GlossCollection gc = (GlossCollection) get (key,len);            
            // A null gloss skips this step and removes the whole key below.
            if (gloss != null) { gc.remove(gloss); }

            // delete word from dictionary if it now maps to absolutely nothing
            if (gloss == null || gc.isEmpty()) {
                key.setIndex (current);
                remove (key,len);
            }
        }
    }
    
    /**
     * implementation of the NodeRefImpl simple base methods
     * in terms of the encoding of integers within the node_clsid field.
     */
    Object getGlossByIdx(int idx) {
        // Glosses are their own indices here, so index 42 yields Integer 42 unchanged.
        return new Integer(idx);
    }
    
    Object getGlossForNode(int ref) {
        return getGlossByIdx(getGlossIdx(ref));
    }

    /**
     * Inverse of getGlossByIdx: an Integer unboxes to its own value as the index, and any other
     * object is refused.
     */
    int addGloss(Object gloss) throws DLTException {
        if (gloss instanceof Integer) return (Integer) gloss;
        throw new DLTException ( Messages.getString("wrong.call"));
    }
    
    /**
     * Explicit gloss removal by index is refused in every case with IllegalStateException.
     */
    void removeGloss(int ref) {
        throw new IllegalStateException (Messages.getString("wrong.call"));
    }
    
    /**
     * Existing and new final nodes both take an Integer value directly as their gloss index, and
     * other types raise DLTException.
     */
    void processExisting(int ref, Object value)
            throws DLTException { 
        if (value instanceof Integer) {
            setGlossIdx(ref, (Integer) value);
        } else {
            throw new DLTException ( Messages.getString("wrong.call"));
        }
    }
    
    void processNew(int ref, Object value)
            throws DLTException {
        if (value instanceof Integer) {
            setGlossIdx(ref, (Integer) value);
        } else {
            throw new DLTException ( Messages.getString("wrong.call"));
        }
    }
    
    // ================================================================================
    // local methods
    // ================================================================================

    public Node newNode(int type, int n_trans) {
        // Allocates a node of the given type and n_trans, and returns a handle to its pointer.
        int result = new_node(type, n_trans);
        return new NodeImpl(result);
    }

    /**
     * Only handles made by this network can be used, because their raw pointer is stored directly
     * in first_node.
     */
    public void setFirstNode(Node nd) throws DLTException {
        if (nd instanceof NodeImpl) {
            first_node = ((NodeImpl) nd).getPNode();
        } else {
            throw new DLTException ( Messages.getString("wrong.call"));
        }
    }

    
    // ================================================================================
    // iterator implementation classes
    // ================================================================================
    
    /** iterate the entries of the Map using the hasNext()/next() structure */
    protected static class WordIterator implements java.util.Iterator {
        
        /**
         * Path from the start node: each element holds a node and the index of the arc taken out
         * of it, with -1 on a node where no arc has been tried yet.
         */
        protected ArrayListStack stack;
        /**
         * True while the stack holds a final path that has not been returned yet.
         */
        protected boolean        hasNext;
        private final _NetIntegerImpl netImpl; // for accesing outer class

        /**
         * empty constructor
         */
        protected WordIterator ( _NetIntegerImpl netImpl ) { 
            
            this.netImpl= netImpl;
            stack        = new ArrayListStack(this);
            hasNext      = false;
            // Positions the stack on the first final node reached by always taking the lowest
            // non-null arc.
            hasNext      = propagate(netImpl.first());
        }
        
        /**
         * with a prefix search
         */
        protected WordIterator(_NetIntegerImpl netImpl, String prefix) {
            
            this.netImpl= netImpl;
            stack        = new ArrayListStack(this);
            hasNext      = false;
            // Positions the stack by following the prefix first, so iteration starts near the
            // prefix's entries.
            hasNext      = propagate(netImpl.first(),new StringCharacterIterator(prefix));
        }
        
        /** propagate from a Node returning true if the path reaches a final node */
        private boolean  propagate ( Node cursor) {
            
            // Descends along the first non-null transition of each node, pushing (node, arc)
            // pairs, until a final node is pushed with -1. A dead end returns false and leaves its
            // pairs on the stack.
            if(cursor == null) return false;
            
            Node next = null;
            while(cursor != null) {
                if(cursor.isFinal()) {
                    stack.add (new StackElement(cursor,-1));
                    return true;
                }
                int trans = cursor.num_trans();
                next = null;
                for(int i = 0; i < trans;i++) {
                    next = cursor.get_trans(i);
                    if(next != null) {
                        stack.add (new StackElement(cursor,i));
                        break;
                    }
                }
                cursor = next;
            }
            return false;
        }
        
        /** propagate from a Node using given key */
        private boolean  propagate ( Node cursor, CharacterIterator key) {
            
            // Follows key where the net has a matching arc and falls back to the first non-null
            // transition where it has none. When a node with multi-character arcs is matched, the
            // reached node is pushed and the walk stops.
            if(cursor == null) return false;
            
            Node next = null;
            while (cursor != null) {
                if(cursor.isFinal()) {
                    stack.add (new StackElement(cursor,-1));
                    return true;
                }
                next = cursor.next(key);
                if(next == null) {
                    int trans = cursor.num_trans();
                    for(int i = 0; i < trans ; i++) {
                        if(cursor.get_trans(i) != null){
                            stack.add (new StackElement(cursor,i));
                            cursor = cursor.get_trans(i);
                            break;
                        }
                    }
                } else {
                    if(cursor.num_chars() > 1) {
                        stack.add (new StackElement(next,0));
                        break;
                    }
                    // The character consumed by next is read back to find which arc index matched,
                    // and consumed again.
                    char key_char = key.previous();
                    key.next();
                    int  trans    = cursor.num_trans();
                    for(int i = 0; i < trans ; i++) {
                        if(cursor.get_char(i) == key_char) {
                            stack.add (new StackElement(cursor,i));
                            cursor = cursor.get_trans(i);
                            break;
                        }
                    }
                }
            }
            return true;
        }
        
        public boolean hasNext () {return hasNext;}
        
        /**
         * Rebuilds the key from the stack bottom up, appending the characters of each arc taken.
         * get_chars returns a string, so a multi-character arc adds all of its characters, and
         * elements at -1 add nothing.
         */
        private Entry collectWord () {
            
            if ( stack.isEmpty() ) return null;
            
            int          stsize = stack.size();
            StringBuffer key    = new StringBuffer (stsize);
            
            for ( int i=0; i < stsize; i++ ) {
                
                StackElement ste = (StackElement) stack.get(i);
                if ( ste.n.num_chars() > 0 ) {
                    if ( ste.position >= 0 ) key.append( ste.n.get_chars ( ste.position ) );
                }
            }
            
            String      result;
            StackElement se = (StackElement) stack.top();
            if ( key.capacity() > key.length() ) result = new String (key.toString()); 
            else                                 result = key.toString();
            
            // The gloss comes from the top element, which is the final node the path ends on.
            return new Entry (result, se.n.getGloss());
        }
        
        /**
         * Returns the entry for the current path and then advances. From the deepest element
         * upward, it tries each node's remaining arcs, descending with propagate to the next final
         * node, and pops nodes with no arcs left. hasNext turns false when the stack empties.
         */
        public Object next() {
            
            Entry                e    = collectWord ();
            for ( int idx = stack.size() - 1; idx >= 0; idx -= 1 ) {
                
                StackElement obj = (StackElement) stack.get(idx);
                int num_trans = obj.n.num_trans();
                while ( num_trans > obj.position + 1 ||
                        ( num_trans == obj.position + 1 && obj.n.getGloss() != null )) {
                    
                    Node next;
                    obj.position += 1;
                    next = obj.n.get_trans ( obj.position );
                    if ( next != null &&  propagate(next) ) {
                        return e;
                    }
                }
                // This node's arcs are used up, so it leaves the path and its parent's next arc is
                // tried.
                stack.remove(idx);
            }
            if( stack.size() == 0 ) {
                hasNext = false;
            }
            return e;
        }
        
        public void remove() {
            throw new IllegalStateException(Messages.getString("cannot.removeword"));
        }
        
        /**
         * Read-only key/gloss pair returned by next; setValue is refused.
         */
        public final class Entry implements Map.Entry {
            
            String key;
            Object value;
            
            public Entry(String key, Object value) {
                this.key   = key;
                this.value = value;
            }
            
            public Object getKey() {return key;}
            
            public Object getValue() {return value;}
            
            public Object setValue(Object obj) {
                throw new UnsupportedOperationException();
            }
        }
        
        
        /**
         * Wrapper classes for stack information
         */
        protected class StackElement{
            
            public Node n;
            /**
             * Index of the transition taken from n. It starts at -1 on a final node and is
             * advanced by next as further arcs are tried.
             */
            public int position;
            
            public StackElement( Node n, int position ) {
                this.n = n;
                this.position = position;
            }
        }
        
        
        /**
         * ArrayList used as a stack (push/pop/top).
         */
        protected static class ArrayListStack extends ArrayList {
            
            private static final long serialVersionUID = 1L;
            private final WordIterator wordIterator;

            protected ArrayListStack( WordIterator wordIterator ) {
                super();
                this.wordIterator = wordIterator;
            }
            
            public void push( Object element ) {
                super.add(element);
            }
            
            public Object pop() {
                Object value = null;
                int stackSize = size();
                if ( stackSize > 0 ) {
                    value = super.remove( stackSize - 1 );
                }
                
                return value;
            }
            
            public Object top() {
                Object value = null;
                int stackSize = size();
                if ( stackSize > 0 ) {
                    value = get( stackSize - 1 );
                }
                
                return value;
            }
        }

    }
    
    // ----------------------------------------------------------------------
    // objects --
    // ----------------------------------------------------------------------
    
    private class NodeImpl implements Node {
        
        /**
         * Raw node pointer in the enclosing network. Navigation methods map a -1 result to a null
         * Node.
         */
        private int pnode;
        
        NodeImpl(int pnode) {
            this.pnode = pnode;
        }
        
        int getPNode() { return pnode; }
        
        public Node next(char c) {
            int result = _NetIntegerImpl.this.next (pnode, c);
            
            return result!=-1 ? new NodeImpl(result) : null;
        }
        
        public Node next(CharacterIterator recurse) {
            int result = _NetIntegerImpl.this.next (pnode, recurse);
            return result!=-1 ? new NodeImpl(result) : null;
        }

        public int num_entries() {
            return _NetIntegerImpl.this.num_entries(pnode);
        }

        public int num_trans() {
            return _NetIntegerImpl.this.num_trans(pnode);
        }

        public int num_chars() {
            return _NetIntegerImpl.this.num_chars(pnode);
        }
        
        public Node get_trans(int k) {
            int result = _NetIntegerImpl.this.get_trans (pnode, k);
            return result!=-1 ? new NodeImpl(result) : null;
        }
        
        public char get_char(int k) {
            return _NetIntegerImpl.this.get_char (pnode, k);
        }
        
        public String get_chars(int k) {
            return _NetIntegerImpl.this.get_chars(pnode, k);
        }
        
        public void set_trans(int k, Node replacement)
                throws DLTException {
            if (replacement instanceof NodeImpl) {
                _NetIntegerImpl.this.set_trans(pnode, k, ((NodeImpl) replacement).pnode);
            } else {
                throw new IllegalStateException (Messages.getString("cannot.usefunction"));
            }
        }
        
        public void process_glosses(GlossProcessor proc)
                throws DLTException { 
            // The processor gets the node's gloss as an Integer and must return an Integer, since
            // setGloss accepts no other type.
            Object tmp = proc.process(_NetIntegerImpl.this.getGlossForNode(pnode));
            _NetIntegerImpl.this.setGloss(pnode, tmp);
        }
        
        public int addChar(char a, int k, Node kid)
                throws DLTException  {
            if (kid instanceof NodeImpl) {
                return _NetIntegerImpl.this.addChar(pnode,a,k, ((NodeImpl) kid).pnode);
            } else {
                throw new IllegalStateException (Messages.getString("cannot.usefunction"));
            }
        }

        public int add(CharacterIterator key, int k, int a, Node kid)
                throws DLTException {
            if (kid instanceof NodeImpl) {
                return _NetIntegerImpl.this.add(pnode,key, ((NodeImpl) kid).pnode);
            } else {
                throw new IllegalStateException (Messages.getString("cannot.usefunction"));
            }
        }

        public int removeChar(char a, int k)
                throws DLTException {
            return _NetIntegerImpl.this.removeChar(pnode,a,k);
        }
        
        public Node dupRemoveChar(char a)
                throws DLTException {
            int result = _NetIntegerImpl.this.dupRemoveChar(pnode, a);
            return new NodeImpl(result);
        }
        
        public void deallocate() {
            // free memory used by gloss
            removeExistingGloss();
            
            _NetIntegerImpl.this.deallocate(pnode);
            // pnode is set to -1 so that this handle no longer points at the freed node.
            pnode = -1;
        }
        
        private void removeExistingGloss() {
            if(isFinal()) {
                // free memory used by gloss
                int gloss = _NetIntegerImpl.this.getGlossIdx(pnode);
                if(gloss >= 0) _NetIntegerImpl.this.removeGloss(gloss);
            }
        }
        
        public boolean isFinal() {
            int type = _NetIntegerImpl.this.getType(pnode);
            // Types 5 and 6 are the final node types.
            return type == 5 || type == 6;
        }

        /**
         * Copying is not implemented for any master, so DLTException is thrown either way.
         */
        public void copy(Node master)    throws DLTException {
            if(master instanceof NodeImpl) {
                throw new DLTException ( Messages.getString("notimplement"));
            } else {
                throw new DLTException ( Messages.getString("notimplement"));
            }
        }
        
        public Object getGloss() { 
            int type = _NetIntegerImpl.this.getType(pnode);
            // Non-final nodes and negative gloss indices both report no gloss.
            if(type == 5 || type == 6) {
                int gloss = _NetIntegerImpl.this.getGlossIdx(pnode);
                return gloss >= 0 ? _NetIntegerImpl.this.getGlossByIdx(gloss) : null;
            }
            return null;
        }
        
        public void setGloss(Object g)
                throws DLTException { 
            removeExistingGloss();
            _NetIntegerImpl.this.setGloss(pnode,g);
        }
        
        public Node nextRestricted(CharacterIterator key, int len) {
            // len is relative: at index 3 with len 4, matching may reach index 7.
            int result =  _NetIntegerImpl.this.next_restricted (pnode, key, key.getIndex() + len);
            return result!=-1 ? new NodeImpl(result) : null;
        }            
        
        public int getType() {return _NetIntegerImpl.this.getType(pnode);}
        
        /**
         * hashCode and equals use only the pointer, so two handles to the same node are equal.
         */
        public int hashCode() {return pnode;}
        
        public boolean equals   ( Object obj ) { return ((NodeImpl) obj).pnode == pnode; }
    }
}
