package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossReader;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.CharacterIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Implementation of low-level data structure that holds the graph of nodes.
 */
abstract class _NetIntegerImplBase extends _Net {
    
    /** @return JavaDoc copyright string */
    static String getCopyright() {
        return
            "\n\nLicensed Materials - Property of Northwind"
            + "\nASW16ZZ"
            + "\n(C) Copyright Northwind Ltd. 2003, 2006. All Rights Reserved."
            +"\nUS Government Users Restricted Rights - Use, duplication or"
            +"\ndisclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.\n\n";
    }

    /** Buffer of value arrays.  Extensible among other things. */
    IntArray buffer = new IntArrayBuffer();

    /** Next position at which allocation of new node will occur, if we go with
     * the default strategy (allocate from the end of the array). */
    protected int alloc_pos;

    /** Best fit array for quick allocation.  Each entry is the head of a list
     * of free space slots of that length. */
    private static final int SEGREGATE_SIZE = 32;
    private int[] best_fit = new int[SEGREGATE_SIZE];

    /** Pointer to a singly linked list of blocks that are longer than the
     * segregate size. */
    private int assorted_sizes;

    /** Total allocated size */
    private int alloc_size;

    /** Total size of single-int free blocks left behind by allocations. */
    private int alloc_buddy;

    /** Number of allocated nodes. */
    private int numNodes;

    private static final int TABLE_NODE_N = 65536;

    static final boolean VERIFY_NODES = false;

    /** Prime row counts for the contraction hashtable. */
    static final int[] bestHashSize = {769, 1543, 3079, 6151, 12289, 24593, 49157, 98317, 196613, 393241, 786433,
            1572869, 3145739, 6291469, 12582917, 25165843};

    /** Hashtable used while contracting duplicate subtrees. */
    private IntHash intHash;

    
    /**
     * Changes the growth minimum for every instance, since the field is static.
     */
    public static void setMinExtendSize(int s_minExtendSize) {
        _NetIntegerImplBase.s_minExtendSize = s_minExtendSize;
    }

    /** Node hashtable type for duplicate contraction */
    private static class IntHash {
        final int [][] buckets;
        final int N;
        final int Size;
        
        IntHash (int size) {
            int sizeIndex = 0;
            // Sizes the table for about seven nodes per row, then takes the smallest listed prime
            // at or above that. Example: 100000 nodes give 14285 rows, rounded up to 24593.
            int rows = size/7;
            // When the request exceeds the largest prime, sizeIndex runs past the end of the list
            // and the lookup below throws.
            while (sizeIndex < bestHashSize.length 
                    && rows > bestHashSize[sizeIndex]) 
                sizeIndex ++;
            N = bestHashSize[sizeIndex];
            Size = size;
            buckets = new int[N][];
            for (int r = 0; r < N; r ++) {
                buckets[r] = new int [7];
                for (int k = 0; k < 7; k ++) buckets[r][k] = -1;
            }
        }
        
        void put (int node, int hash) {
            // Negating a negative hash makes the row non-negative, except for Integer.MIN_VALUE,
            // which stays negative.
            int row = (hash > 0 ? hash : -hash) % N;
            int k;
            for (k = 0; k < buckets[row].length; k ++) {
                if (buckets[row][k] == -1) {
                    buckets[row][k] = node;
                    // A row always keeps a trailing -1 after its last node, so readers can stop at
                    // the first -1.
                    if ((k + 1) == buckets[row].length) reallocRow(row);
                    return;
                }
            }
            reallocRow(row);
            buckets[row][k] = node;
        }
        
        int [] getBucket(int hash) {
            int row = (hash > 0 ? hash : -hash) % N;
            return buckets[row];
        }
        
        private void reallocRow(int row) {
            int ns[] = new int[buckets[row].length + 1];
            for (int k = 0; k < buckets[row].length; k ++) 
                ns[k] = buckets[row][k];
            ns[buckets[row].length] = -1;
            buckets[row] = ns;
        }
        
    }
      
    /**
     * Construct an empty graph.
     */
    public _NetIntegerImplBase() {
        // The order matters: reset clears the allocator, reallocate gives it a first block, and
        // the first new node then lands at position 0, where first_node points.
        reset();
        reallocate(0);
        new_node(1, 0);
    }

    /**
     * Reset all node and data structure state to the starting point, except
     * for GLOS contents.
     */
    private void reset() {
        buffer.reset();
        alloc_size = 0;
        alloc_buddy = 0;
        first_node = 0;
        alloc_pos = 0;
        assorted_sizes = -1;
        for (int k = 0; k < SEGREGATE_SIZE; k++) {
            best_fit[k] = -1;
        }
        numNodes = 0;
        enchain = false;
        contracted = false;
    }

    // *=* Node operations *=*

    /**
     * @return IntArray representation of node array.  Not a copy.
     */
    IntArray getBuffer() {
        return buffer;
    }

    /**
     * Plug in a given array as the internal node array.
     * 
     * @param a int array to become node array.
     */
    void setBufferArray(int[] a) {
        reset();
        buffer.setArray(a);
    }

    /**
     * @return contents of <code>node</code>.
     */
    public int getCode(int node) {
        return buffer.get(node);
    }

    /**
     * Set the contents of <code>node</code>.
     */
    public void setCode(int node, int code) {
        buffer.put(node, code);
    }

    /**
     * @return actual N field from node code.
     */
    private int _getN(int code) {
        // The unsigned shift keeps N non-negative even when the top bit of the code is set.
        return (code >>> 8);
    }

    /**
     * @return node code with N field replaced by the given value.
     */
    int _setN(int code, int n) {
        // Only the low byte is kept for the type; N takes the upper 24 bits, so values above
        // 0xFFFFFF lose their high bits.
        return ((code & 0xFF) | (n << 8));
    }

    /**
     * Node types: 1 linear search, 2 binary search, 3 direct-indexed array,
     * 4 chain, 5 final, 6 final with a transition, 8 table.  0xFF marks a
     * free block and 0xFE a single free int.
     * 
     * @return <code>node</code> type field.
     */
    private int _getType(int code) {
        return (code & 0xFF);
    }

    /**
     * @return actual N field from <code>node</code>.
     */
    int getN(int node) {
        return _getN(buffer.get(node));
    }

    /**
     * @return <code>node</code> type field.
     */
    int getType(int node) {
        return _getType(buffer.get(node));
    }

    /**
     * @return size of the given <code>node</code> in ints.
     */
    int node_size(int node) {
        int code = buffer.get(node);
        return size_up_node(_getType(code), _getN(code));
    }

    /**
     * @return ptr to next node from <code>node</code> by the char <code>c</code>,
     * or -1.
     */
    int next(int node, char c) {
        int code = getCode(node);
        int n = _getN(code);
        switch (_getType(code)) {
            case 1: {
                int pos = _linearSearch(node + 1, c, n);
                if (pos >= 0) {
                    // The target table starts right after the packed char table, at the same index
                    // as the char.
                    int table = node + 1 + search_table_size(n);
                    return buffer.get(table + pos);
                }
                else return -1;
            }
            case 2: {
                int pos = _binarySearch(node + 1, c, n);
                if (pos >= 0) {
                    int table = node + 1 + search_table_size(n);
                    return buffer.get(table + pos);
                }
                else return -1;
            }
            case 3: {
                // Array nodes index the target directly by char value; empty slots hold -1.
                return buffer.get(node + 1 + c);
            }
            case 4: {
                return -1;
            }
            case 5: {
                return -1;
            }
            case 6: {
                // A final node with a transition keeps its gloss at node + 1 and its target at
                // node + 2, and follows the target without consuming a char.
                return buffer.get(node + 1 + 1);
            }
            case 8: {
                // Table nodes follow their first entry without consuming a char, and only when
                // they have one.
                return (n > 0) ? buffer.get(node + 1) : -1;
            }
            default:
                return -1;
        }
    }

    /**
     * Transition to the next node from <code>node</code> by consuming a
     * character in <code>src</code>.
     * 
     * @return ptr or -1.
     */
    int next(int node, CharacterIterator src) {
        int code = buffer.get(node);
        int n = (code >>> 8);
        switch (code & 0xFF) {
            case 1: {
                int pos = _linearSearch(node + 1, src.current(), n);
                if (pos >= 0) {
                    int table = node + 1 + search_table_size(n);
                    src.next();
                    return buffer.get(table + pos);
                }
                else return -1;
            }
            case 2: {
                int pos = _binarySearch(node + 1, src.current(), n);
                if (pos >= 0) {
                    int table = node + 1 + search_table_size(n);
                    src.next();
                    return buffer.get(table + pos);
                }
                else return -1;
            }
            case 3: {
                // The iterator is advanced only when the slot holds a target, so a miss leaves it
                // in place.
                int ctrans = buffer.get(node + 1 + src.current());
                if (ctrans != -1) src.next();
                return ctrans;
            }
            case 4: {
                int chain = node + 1;
                // The start index is saved so a partial chain match can rewind the iterator.
                int index = src.getIndex();
                for (int k = 0; k < n; k++) {
                    if (src.current() != _getChar(chain, k)) {
                        src.setIndex(index);
                        return -1;
                    }
                    else src.next();
                }
                // Only a full match of all n chars reaches the target after the chain.
                return buffer.get(chain + chain_size(n));
            }
            case 5: {
                return -1;
            }
            case 6: {
                return buffer.get(node + 1 + 1);
            }
            case 8: {
                return (n > 0) ? buffer.get(node + 1) : -1;
            }
            default:
                return -1;
        }
    }

    /** 
     * Transition to the next node from <code>node</code> by consuming a
     * character in <code>src</code>, restricted to the first <code>limit</code>
     * characters of <code>src</code>.
     * 
     * @return ptr or -1.
     */
    int next_restricted(int node, CharacterIterator src, int limit) {
        int code = getCode(node);
        int n = _getN(code);
        int index = src.getIndex();
        switch (_getType(code)) {
            case 1: {
                int pos = _linearSearch(node + 1, src.current(), n);
                // The char is looked up first but taken only when the current index is below
                // limit.
                if (pos >= 0 && index < limit) {
                    int table = node + 1 + search_table_size(n);
                    src.next();
                    return buffer.get(table + pos);
                }
                else return -1;
            }
            case 2: {
                int pos = _binarySearch(node + 1, src.current(), n);
                if (pos >= 0 && index < limit) {
                    int table = node + 1 + search_table_size(n);
                    src.next();
                    return buffer.get(table + pos);
                }
                else return -1;
            }
            case 3: {
                if (index >= limit) return -1;
                int ctrans = buffer.get(node + 1 + src.current());
                if (ctrans != -1) src.next();
                return ctrans;
            }
            case 4: {
                int chain = node + 1;
                int limit2 = limit - index;
                // A chain longer than what is left before limit can never match, so it fails
                // without moving the iterator.
                if (limit2 < n) return -1;
                int k;
                for (k = 0; k < n && k < limit2; k++) {
                    if (src.current() != _getChar(chain, k)) {
                        src.setIndex(index);
                        return -1;
                    }
                    else src.next();
                }
                return (k == n) 
                        ? buffer.get(chain + chain_size(n))
                        : -1;
            }
            case 5: {
                return -1;
            }
            case 6: {
                return buffer.get(node + 1 + 1);
            }
            case 8: {
                return (n > 0) ? buffer.get(node + 1) : -1;
            }
            default:
                return -1;
        }
    }

    /**
     * @return the recommended type to accommodate <code>n_trans</code>
     * more entries in <code>node</code> than it already has.
     * 
     * <p>Up to 8 transitions use linear search, fewer than 6553 use binary
     * search, and more use a direct-indexed array.
     */
    int next_recommended_type(int node, int n_trans) {
        int n_entries = num_trans(node);
        // Eight packed chars fill four ints, the span a linear scan covers.
        if (n_entries + n_trans <= 8) return 1;
        else if (n_entries + n_trans < 6553) return 2;
        else return 3;
    }
    
    /** 
     * This is a different measure of size -- not the number of outgoing
     * transitions, but certain concrete dimensions of the node.
     * @return size of node based on its physical layout.
     */
    int num_entries(int node) {
        int code = getCode(node);
        switch (_getType(code)) {
            case 4:
            case 1:
            case 2:
            case 8:
                return _getN(code);
            case 3: {
                int n = _getN(code);
                // A stored N of zero on an array node is read as the full 65536 slots.
                return (n != 0) ? n : 65536;
            }
            case 5:
                return 0;
            case 6:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * @return number of transitions from <code>node</code>.
     */
    int num_trans(int node) {
        int code = getCode(node);
        switch (_getType(code)) {
            case 1:
            case 2:
            case 8:
                return _getN(code);
            case 3:
                // An array node always reports 65536 transitions, one per char value, including
                // the empty ones.
                return 65536;
            case 4:
            case 6:
                return 1;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * @return number of characters on a transition leaving <code>node</code>.
     */
    int num_chars(int node) {
        int code = getCode(node);
        switch (_getType(code)) {
            case 1:
            case 2:
            case 3:
                return 1;
            case 4:
                return getN(node);
            case 5:
            case 6:
            case 8:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * @return transition <code>trans</code> that leaves <code>node</code>,
     * as a node ptr.
     */
    int get_trans(int node, int trans) {
        int code = getCode(node);
        int n = _getN(code);
        switch (_getType(code)) {
            case 1:
            case 2:
                return buffer.get(node + 1 + search_table_size(n) + trans);
            case 3:
                return buffer.get(node + 1 + trans);
            case 4:
                return buffer.get(node + 1 + chain_size(n));
            case 5:
                return -1;
            case 6:
                return (trans == 0) 
                        ? buffer.get(node + 2) : -1;
            case 8:
                return buffer.get(node + 1 + trans);
            default:
                return -1;
        }
    }

    /** 
     * @return character at position <code>pos</code> of the char table
     * starting at <code>table</code>; two chars are packed per int.
     */
    private char _getChar(int table, int pos) {
        int code = buffer.get(table + (pos >>> 1));
        // The even position is in the high half of the word and the odd one in the low half.
        return (pos & 1) == 0
            ? (char)(code >>> 16)
            : (char)(code & 0xFFFF);
    }

    /**
     * @return transition target at position <code>pos</code> of the table
     * starting at <code>table</code>.
     */
    private int _getPtr(int table, int pos) {
        return buffer.get(table + pos);
    }

    /**
     * Set the value of a transition character in the case of types that use
     * a transition table.
     * 
     * @param table base node of table
     * @param pos position of character in the table
     * @param c character to store
     */
    void _setChar(int table, int pos, char c) {
        buffer.putChar(table + (pos >>> 1), ((pos & 1) == 0), c);
    }

    /**
     * Set the value of a transition target in the case of types that use
     * a transition table.
     * @param table base node of table
     * @param pos position of transition in the table
     * @param trans target node to store
     */
    void _setPtr(int table, int pos, int trans) {
        buffer.put(table + pos, trans);
    }

    /**
     * @return pos'th char on transition out of node.
     */
    char get_char(int node, int pos) {
        int code = getCode(node);
        switch (_getType(code)) {
            case 1:
            case 2:
            case 4:
                return _getChar(node + 1, pos);
            case 3:
                // For array nodes the char of transition k is k itself.
                return (char)(pos);
            case 5:
            case 6:
            case 8:
                return 0;
            default:
                return 0;
        }
    }


    /**
     * Change char index <code>pos</code> on <code>node</code>.
     */
    void set_char(int node, int pos, char value) {
        int code = getCode(node);
        switch (_getType(code)) {
            case 1:
            case 2:
            case 4:
                _setChar(node + 1, pos, value);
                break;
            default:
                break;
        }
    }


    /**
     * @return characters of transition <code>pos</code> on <code>node</code>;
     * the whole chain for chain nodes.
     */
    String get_chars(int node, int pos) {
        int code = getCode(node);
        int n = _getN(code);
        switch (_getType(code)) {
            case 1:
            case 2:
                return String.valueOf(_getChar(node + 1, pos));
            case 3:
                return String.valueOf((char)pos);
            case 4:
                StringBuffer sb = new StringBuffer(n);
                for (int k = 0; k < n; k++) {
                    sb.append(_getChar(node + 1, k));
                }
                return sb.toString();
            case 5:
            case 6:
            case 8:
                return "";
            default:
                return "";
        }
    }

    /**
     * Set the chars from <code>src</code> and the target of transition
     * <code>index</code> on <code>node</code>.
     */
    void set_chars(int node, CharacterIterator src, int index, int trans) {
        int code = getCode(node);
        int n = _getN(code);
        switch (_getType(code)) {
            case 1:
            case 2:
                _setChar(node + 1, index, src.current());
                src.next();
                int table = node + 1 + search_table_size(n);
                _setPtr(table, index, trans);
                break;
            case 3:
                _setPtr(node + 1, index, trans);
                src.next();
                break;
            case 4:
                for (int k = 0; k < n; k++) {
                    _setChar(node + 1, k, src.current());
                    src.next();
                }
                _setPtr(node + 1 + chain_size(n), 0, trans);
                break;
            case 5:
                break;
            case 6:
                if (index == 0) _setPtr(node + 2, 0, trans);
                break;
            case 8:
                _setPtr(node + 1, index, trans);
                break;
        }
    }

    /**
     * Change the <code>trans</code>th transition target on <code>node</code>
     * to point at <code>new_</code>.
     * 
     * @throws DLTException if the node type has no transitions to set
     */
    void set_trans(int node, int trans, int new_) throws DLTException {
        int code = getCode(node);
        int n = _getN(code);
        switch (_getType(code)) {
            case 1:
            case 2:
                int table = node + 1 + search_table_size(n);
                _setPtr(table, trans, new_);
                break;
            case 3:
                _setPtr(node + 1, trans, new_);
                break;
            case 4:
                _setPtr(node + 1 + chain_size(n), 0, new_);
                break;
            case 6:
                if (trans == 0) _setPtr(node + 2, 0, new_);
                break;
            case 8:
                _setPtr(node + 1, trans, new_);
                break;
            default:
                throw new DLTException(Messages.getString("cannot.settrans"));
        }
    }

    /**
     * @return total number of chars in <code>src</code>, starting at the
     * current position, that match the chars of <code>node</code>.
     * Leaves <code>src</code> at its original position.
     */
    int match(int node, CharacterIterator src) {
        int idx = src.getIndex();
        int code = getCode(node);
        int n = _getN(code);
        int limit = src.getEndIndex();
        // At most as many chars as remain in the iterator are compared, so it never reads past the
        // end.
        int maxtoget = Math.min(n, limit - idx);
        int chain = node + 1;
        int k;
        for (k = 0; k < maxtoget; k++) {
            if (src.current() != _getChar(chain, k)) break;
            src.next();
        }
        // The iterator is always rewound; only the count of matching chars is returned.
        src.setIndex(idx);
        return k;
    }

    /**
     * Linear search on <code>node</code> for <code>c</code>.
     * @return index of <code>c</code> in table, or -1.
     */
    private int _linearSearch(int node, char c, int n) {
        // Example: n = 5 scans two full words, then the fifth char alone in the third word.
        int words = n >>> 1;
        // check both packed chars of each full word
        for (int j = 0; j < words; j++) {
            int word = buffer.get(node + j);
            if (word >>> 16 == c) {
                return j << 1;
            }
            else if ((word & 0xFFFF) == c) {
                return (j << 1) + 1;
            }
        }
        // with an odd count the last char is alone in its word
        if ((n & 1) == 1) if (_getChar(node, n - 1) == c) return n - 1;
        return -1;
    }

    /**
     * Binary search on <code>node</code> for <code>c</code>.
     *
     * @return index of <code>c</code> in the table, or -(insertion point + 1).
     */
    private int _binarySearch(int node, char c, int n) {
        int left = 0;
        int right = n - 1;
        while (left <= right) {
            // Chars are kept in ascending order in binary search nodes, which this relies on.
            int half = (left + right) >> 1;
            char a = _getChar(node, half);
            
            if (a < c) left = half + 1;
            else if(a > c) right = half - 1;
            else return half;
        }
        // Returns minus (insertion point + 1), so 0 is never returned for a miss; callers recover
        // the point as -pos - 1.
        return - (left + 1);
    }

    /**
     * Insert char <code>c</code> at position <code>pos</code> of the char
     * table at <code>node</code> and target <code>new_</code> at the same
     * position of the transition table at <code>table</code>, shifting the
     * following entries up by one.
     */
    private void _addOne(int node, int table, int pos, int n, char c, int new_) {
        int limit = n + 1;
        // The number of words touched after growing by one char. Example: n = 4 gives (5 + 1) / 2
        // = 3 words.
        int words = (limit+1) >>> 1;
        int _newword = c;
        int _newtemp;
        
        // shift the keys up by one half-word.

        // if we're on even boundary, do the old HI-word shift
        if ((pos & 1) == 0) {
            for (int j = pos >>> 1; j < words; j++) {
                _newtemp = buffer.get(node + j);
                // Each word takes the new char in its high half and the previous high half moves
                // down; the carry passes the displaced word on.
                buffer.put(node + j, (_newtemp >>> 16) | (_newword << 16));
                _newword = _newtemp;       
            }
        }
        else { // we're on odd boundary, and have more complex half-word stuff
            int j = pos >>> 1;
            _newtemp = buffer.get(node + j);
            _newword = _newtemp;
            // On an odd position the high half keeps its char and the new one goes into the low
            // half; the old low char carries into the next word.
            buffer.put(node + j, (_newtemp & 0xFFFF0000) | c); // lo part
            j++;
            while (j < words) {
                _newtemp = buffer.get(node + j);
                buffer.put(node + j, (_newtemp >>> 16) | (_newword << 16)); // hi part
                _newword = _newtemp;
                j++;
            }
        }
        
        // shift the transitions up and store the new target
        for (int k = n; k > pos; k--) {
            buffer.put(table + k, buffer.get(table + k - 1));
        }
        buffer.put(table + pos, new_);
    }

    /**
     * Adds a transition on <code>c</code> to <code>new_</code>.
     * @return new number of transitions, or 0 if the node type takes none.
     * @throws DLTException if <code>c</code> is already on a binary search node.
     */
    int addChar(int node, char c, int n_trans, int new_) throws DLTException {
        int code = getCode(node);
        int n = _getN(code);
        switch (_getType(code)) {
            case 1: {
                // Linear nodes append at the end without checking for duplicates.
                _setChar(node + 1, n, c);
                int table = node + 1 + search_table_size(n);
                // The node must already have room for n + 1 entries; the table is not grown here.
                buffer.put(table + n, new_);
                setCode(node, _setN(code, n + 1));
                return n + 1;
            }
            case 2: {
                int nstring = node + 1;
                int table = nstring + search_table_size(n);
                int pos = _binarySearch(nstring, c, n);
                if (pos >= 0) {
                    throw new DLTException(Messages.getString("error.call"));
                }
                // Binary search nodes insert in sorted order to keep the later searches valid.
                _addOne(nstring, table, - pos - 1, n, c, new_);
                setCode(node, _setN(code, n + 1));
                return n + 1;
            }
            case 3: {
                buffer.put(node + 1 + c, new_);
                setCode(node, _setN(code, n + 1));
                return n + 1;
            }
            case 4: {
                buffer.put(node + 1 + chain_size(n), new_);
                setCode(node, _setN(code, n + 1));
                return n + 1;
            }
            case 5: {
                return 0;
            }
            case 6: {
                // A final node holds one target, which is overwritten and does not change N.
                buffer.put(node + 2, new_);
                return 1;
            }
            case 8: {
                return 0;
            }
            default:
                return 0;
        }
    }

    /**
     * This check catches both final types.
     * @return true if the buffer has a final code at <code>node</code>.
     */
    final boolean isFinal(int node) {
        int t = buffer.get(node) & 0xFF;
        return (t == 6 || t == 5);
    }

    /**
     * Add a transition on the current char of <code>key</code> to
     * <code>new_</code>.  Assumes the character does not exist yet on the
     * node.  Only linear, binary and array nodes are supported.
     * @throws DLTException
     */
    int add(int node, CharacterIterator key, int new_) throws DLTException {
        int code = getCode(node);
        int n = _getN(code);
        switch (_getType(code)) {
            case 1: {
                _setChar(node + 1, n, key.current());
                // The iterator is advanced before the insert, so on a duplicate in a binary node
                // it has already moved when the exception is thrown.
                key.next(); // consumes a single character
                int table = node + 1 + search_table_size(n);
                buffer.put(table + n, new_);
                setCode(node, _setN(code, n + 1));
                return n + 1;
            }
            case 2: {
                int nstring = node + 1;
                int table = nstring + search_table_size(n);
                char c = key.current();
                key.next(); // consumes a single character
                int pos = _binarySearch(nstring, c, n);
                if (pos >= 0) {
                    throw new DLTException(Messages.getString("error.call"));
                }
                _addOne(nstring, table, - pos - 1, n, c, new_);
                setCode(node, _setN(code, n + 1));
                return n + 1;
            }
            case 3: {
                char c = key.current();
                key.next(); // consumes a single character
                buffer.put(node + 1 + c, new_);
                setCode(node, _setN(code, n + 1));
                return n + 1;
            }
            default:
                throw new DLTException(Messages.getString("notimplement"));
        }
    }

    /**
     * Replace <code>key</code>ed transition(s) with <code>new_</code>.
     * Assumes up to <code>n_key</code> of the characters exist on the node
     * sometime already.  Replaces the target of such transitions with new_.
     * This is used as a special case for updating the tail in certain cases.
     * @throws DLTException 
     */
    boolean replace(int node, CharacterIterator key, int n_key, int new_) throws DLTException {
        int code = getCode(node);
        int n = _getN(code);
        switch (_getType(code)) {
            case 1: {
                int pos = _linearSearch(node + 1, key.current(), n);
                if (pos >= 0) {
                    int table = node + 1 + search_table_size(n);
                    key.next(); //n_key ignored.
                    buffer.put(table + pos, new_);
                    return true;
                }
                else throw new DLTException(Messages.getString("cannot.replaceentry"));
            }
            case 2: {
                int pos = _binarySearch(node + 1, key.current(), n);
                if (pos >= 0) {
                    int table = node + 1 + search_table_size(n);
                    key.next(); //n_key ignored.
                    buffer.put(table + pos, new_);
                    return true;
                }
                else throw new DLTException(Messages.getString("cannot.replaceentry"));
            }
            case 3: {
                // Array nodes treat -1 in the slot as no transition, so replacing it is refused.
                int pos = node + 1 + key.current(); //n_key ignored.
                if (buffer.get(pos) != -1) {
                    key.next();
                    buffer.put(pos, new_);
                    return true;
                }
                else throw new DLTException(Messages.getString("cannot.replaceentry"));
            }
            case 4: {
                int chain = node + 1;
                int idx = key.getIndex();
                for (int k = 0; k < n; k++) {
                    if (key.current() != _getChar(chain, k)) {
                        key.setIndex(idx);
                        throw new DLTException(Messages.getString("cannot.replaceentry"));
                    }
                    else key.next();
                }
                buffer.put(chain + chain_size(n), new_);
                return true;
            }
            case 5: {
                throw new DLTException(Messages.getString("cannot.addtransition"));
            }
            case 6: {
                // A final node replaces its target only while the key index is below n_key, and
                // consumes no char.
                if (key.getIndex() < n_key) {
                    buffer.put(node + 1 + 1, new_);
                    return true;
                }
                else throw new DLTException(Messages.getString("cannot.replaceentry"));
            }
            case 8: {
                throw new DLTException(Messages.getString("cannot.replaceentry"));
            }
            default:
                throw new DLTException(Messages.getString("cannot.addlink"));
        }
    }

    /**
     * Not implemented.
     * @throws IllegalStateException always
     */
    int removeChar(int node, char c, int n_key) throws DLTException {
        throw new IllegalStateException(Messages.getString("notimplement.method"));
    }

    /**
     * Not implemented.
     * @throws IllegalStateException always
     */
    int remove(int node, CharacterIterator key, int n_key, int n_trans) throws DLTException {
        throw new IllegalStateException(Messages.getString("notimplement.method"));
    }


    /**
     * Copy everything in <code>source</code> to <code>node</code>, and then
     * add a single transition on the current char of <code>key</code> to
     * <code>new_</code>.  Assume <code>node</code> has empty transitions,
     * is ready to receive them, and is a linear, binary or array node.
     * @throws DLTException 
     */
    void copy_add(int node, int source, CharacterIterator key, int new_) throws DLTException {
        int code = getCode(node);
        int code2 = getCode(source);
        int n2 = _getN(code2);
        int n = _getN(code);
        switch (_getType(code)) {
            case 1: {
                int table = node + 1 + search_table_size(n);
                switch (_getType(code2)) {
                    case 1:
                    case 2: {
                        int s_table1 = search_table_size(n2);
                        int s_table2 = source + 1 + s_table1;
                        for (int k = 0; k < s_table1; k++) {
                            int sk = buffer.get(source + 1 + k);
                            buffer.put(node + 1 + k, sk);
                        }
                        for (int k = 0; k < n2; k++) {
                            int sc = buffer.get(s_table2 + k);
                            buffer.put(table + k, sc);
                        }
                        break;
                    }
                    case 3: {
                        for(int k = 0,i = 0;i<65536;i++) {
                            // Array slots with -1 are empty; each non-empty one becomes the next
                            // packed char with its target.
                            int s_target = buffer.get(source + 1 + i);
                            if (s_target != -1) {
                                _setChar(node + 1, k, (char)i);
                                int s_trans = buffer.get(source + 1 + i);
                                buffer.put(table + k, s_trans);
                                k++;
                            }
                        }
                        break;
                    }
                    default:
                        throw new UnsupportedOperationException(Messages.getString("cannot.copy"));
                }
                _setChar(node + 1, n2, key.current());
                _setPtr(table, n2, new_);
                key.next();
                break;
            }
            case 2: {
                int nstring = node + 1;
                int table = nstring + search_table_size(n);
                switch (_getType(code2)) {
                    case 1: {
                        int s_nstring1 = source + 1;
                        int s_table1 = source + 1 + search_table_size(n2);
                        for (int k = 0; k < n2; k++) {
                            char s_char = _getChar(s_nstring1, k);
                            int s_trans = _getPtr(s_table1, k);
                            // Chars from a linear node may be unsorted, so each one is inserted in
                            // order into the growing binary table.
                            int pos = _binarySearch(nstring, s_char, k);
                            if (pos >= 0) {
                                throw new DLTException(Messages.getString("error.call"));
                            }
                            _addOne(nstring, table, - pos - 1, k, s_char, s_trans);
                        }
                        break;
                    }
                    case 2: {
                        int s_table1 = search_table_size(n2);
                        int s_table2 = source + 1 + s_table1;
                        for (int k = 0; k < s_table1; k++) {
                            int sk = buffer.get(source + 1 + k);
                            buffer.put(node + 1 + k, sk);
                        }
                        for (int k = 0; k < n2; k++) {
                            int sc = buffer.get(s_table2 + k);
                            buffer.put(table + k, sc);
                        }
                        break;
                    }
                    case 3: {
                        for(int k = 0,i = 0;i<65536;i++) {
                            int s_trans = buffer.get(source + 1 + i);
                            if (s_trans != -1) {
                                _setChar(nstring, k, (char)i);
                                _setPtr(table, k, s_trans);
                                k++;
                                // More non-empty slots than the source N claims means the source
                                // node is malformed.
                                if (k > n2) throw new UnsupportedOperationException(Messages.getString("node.format"));
                            }
                        }
                        break;
                    }
                    default:
                        throw new UnsupportedOperationException(Messages.getString("cannot.copy"));
                }
                char c = key.current();
                key.next();
                // The new char must be absent from the copied chars; a duplicate throws.
                int pos = _binarySearch(nstring, c, n2);
                if (pos >= 0) {
                    throw new DLTException(Messages.getString("error.call"));
                }
                _addOne(nstring, table, - pos - 1, n2, c, new_);
                break;
            }
            case 3: {
                int nstring = node + 1;
                switch (_getType(code2)) {
                    case 1:
                    case 2: {
                        int s_table1 = search_table_size(n2);
                        int s_table2 = source + 1 + s_table1;
                        for (int k = 0; k < n2; k++) {
                            char c = _getChar(source + 1, k);
                            int s_trans = _getPtr(s_table2, k);
                            _setPtr(nstring, c, s_trans);
                        }
                        break;
                    }
                    case 3: {
                        for (int k = 0; k < 65536; k++) {
                            int sk = _getPtr(source + 1, k);
                            _setPtr(nstring, k, sk);
                        }
                        break;
                    }
                    default:
                        throw new DLTException(Messages.getString("notimplement"));
                }
                char c = key.current();
                key.next();
                _setPtr(nstring, c, new_);
                break;
            }
            default:
                throw new DLTException(Messages.getString("notimplement"));
        }
    }

    /**
     * Glosses are in int array.
     * 
     * @return gloss ordinal from <code>node</code>.
     */
    int getGlossIdx(int node) {
        return buffer.get(node + 1);
    }

    /**
     * Gloss is in int array.
     */
    void setGlossIdx(int node, int gloss) {
        buffer.put(node + 1, gloss);
    }

    // *=* Node memory allocation *=*

    /**
     * Allocate an array of length <code>size</code> and return its position.
     * @return  node 
     */
    int allocate(int size, int n_trans) {
        // The size is counted as allocated even when an existing free block serves it, which
        // verifyFreeMemory relies on.
        alloc_size += size;
        int existing = allocate_existing(size);
        if (existing != -1) return existing;
        // extend the buffer when the new block does not fit
        if (alloc_pos + size > buffer.capacity())
            reallocate(size);
        int at = alloc_pos;
        alloc_pos += size;
        numNodes++;
        return at;
    }

    protected static int s_minExtendSize = 1048576; // a quarter of this is the minimum extension, in ints

    private void reallocate(int size) {
        // A size of zero or less still grows the buffer by at least 16386 ints, enough for one
        // array node of 65537 ints only when combined with the minimum extension.
        if (size <= 0) size = (1 << 14) + 2;
        int oldCap = buffer.capacity();
        // Grows by what the request needs or by a quarter of s_minExtendSize, whichever is larger;
        // with the default 1048576 that minimum is 262144 ints.
        int extraspace  = Math.max(
                alloc_pos - oldCap + size, s_minExtendSize / 4);
        int newCap = oldCap + extraspace;
        buffer.setCapacity(newCap);
    }

    /** 
     * Allocate an array of length <code>size</code> and return its position,
     * if space already exists to allocate such a region.
     */
    private int allocate_existing(int size) {
        int returnSize = size;
        int at = -1;
        // take the best fit of the appropriate size
        if (size < SEGREGATE_SIZE) {
            // The search moves up to larger sizes when the exact size has no free block, and the
            // surplus is split off below.
            int k = size;
            while (k < SEGREGATE_SIZE) {
                if (best_fit[k] != -1) {
                    at = best_fit[k];
                    // The second int of a free block links to the next free block of the same
                    // list, so taking the head pops it.
                    best_fit[k] = buffer.get(at + 1);
                    returnSize = k;
                    break;
                }
                else k++;
            }
        }
        // otherwise look through the first list entries for a large enough hole
        else {
            int nextAt = assorted_sizes, givenAt = -1, i = 0;
            // Only the first 128 blocks of the long list are scanned, so allocation cost stays
            // bounded; a suitable block further down is not found.
            while (nextAt != -1 && i < 128) {
                // returnSize is the size for each element on the list here
                returnSize = getN(nextAt);
                if (returnSize >= size) {
                    at = nextAt;
                    if (i > 0) { // delete previous
                        // Unlinks the chosen block by pointing the previous block's link past it.
                        buffer.put(givenAt + 1, buffer.get(nextAt + 1));
                    }
                    else { // delete beginning
                        assorted_sizes = buffer.get(nextAt + 1); 
                    }
                    break;
                }
                givenAt = nextAt;
                nextAt = buffer.get(nextAt + 1); 
                i++;
            }
        }
        if (at == -1) return -1; // no suitably large spot was found
        if (returnSize > size) {
            int buddy_size = returnSize - size;
            // A surplus of two or more ints is large enough for a header and a link, so it goes
            // back onto a free list.
            if (buddy_size > 1) {
                deallocateSpace(at + size, buddy_size);
            }
            else { // use header trick with single int
                // A single leftover int has no room for a link, so it is only marked 0xFE with its
                // size; deallocate joins it to the block before it.
                buffer.put(at + size, (buddy_size << 8) | 0xFE);
                alloc_buddy += buddy_size;
            }
        }
        return at;
    }

    /** 
     * @return true if the free memory that still should exist really does.
     */
    public boolean verifyFreeMemory() {
        int free = 0;
        // first add up all the free single ints and best fit lists
        free += alloc_buddy;
        for (int k = 0; k < SEGREGATE_SIZE; k++) {
            int size = 0;
            int iter = best_fit[k];
            while (iter != -1) {
                size++;
                // Each block on list k is k ints long, so k is added once per block.
                free += k;
                iter = buffer.get(iter + 1);
            }
        }
        // then add up the free sizes in assorted_sizes
        int iter = assorted_sizes;
        while (iter != -1) {
            free += getN(iter);
            iter = buffer.get(iter + 1);
        }
        // Every int below alloc_pos is either allocated or counted free, so the difference must be
        // exactly zero.
        return (alloc_pos - alloc_size - free == 0);
    }
    /**
     * Deallocate a <code>node</code>.
     */
    void deallocate(int node) {
        int code = getCode(node);
        int size = size_up_node(_getType(code), _getN(code));
        alloc_size -= size;
        
        // absorb a trailing single-int free block
        if (getType(node + size) == 0xfe) {
            int buddySpace = getN(node + size);
            size += buddySpace;
            alloc_buddy -= buddySpace;
        }
        deallocateSpace(node, size);
        numNodes--;
    }

    /** Deallocate space of length <code>size</code>, at <code>node</code> */
    private void deallocateSpace(int node, int size) {
        // 0xFF marks a free block, with its size in the N field as for node headers.
        int code = 0xFF | (size << 8);
        buffer.put(node, code);
        // deallocate the given node
        if (size < SEGREGATE_SIZE) {
            int start = best_fit[size];
            best_fit[size] = node;
            buffer.put(node + 1, start);
        }
        else {
            int start = assorted_sizes;
            assorted_sizes = node;
            buffer.put(node + 1, start);
        }
    }

    // *=* Structure manipulation *=*

    // NOTE: (x + 1) >>> 1 rounds x / 2 up.

    /** @return number of words holding <code>n_trans</code> chars, two per word */
    static int search_table_size(int n_trans) {
        // Two chars are packed per int; an empty table still takes one word. Example: 5 chars need
        // 3 words.
        return(n_trans > 0 ? (n_trans + 1) >>> 1 : 1);
    }

    /** @return number of words reserved for 'n_trans' targets, rounded up to even */
    private static int search_transition_table_size(int n_trans) {
        // The target table is rounded up to an even length, so it can hold more entries than n.
        // Example: 3 targets reserve 4 words.
        return((n_trans > 0 ? n_trans + 1 >>> 1 : 1) << 1);
    }

    /** @return number of words taken up by n shorts */
    static int chain_size(int n) {
        return(n > 0 ? n + 1 >>> 1 : 1);
    }

    /**
     * @return the space the node <code>type``n</code> will need, in units of
     * words.
     */
    int size_up_node(int type, int n) {
        switch (type) {
            case 1:
            case 2:
                // Example: a search node with 5 transitions takes 1 + 3 + 6 = 10 ints.
                return 1 + search_table_size(n) 
                         + search_transition_table_size(n);
            case 3:
                // An array node always takes a header plus one slot for every char value.
                return 1 + 65536;
            case 4:
                // Header, packed chars and one target. Example: a chain of 3 chars takes 1 + 2 + 1
                // = 4 ints.
                return 1 + chain_size(n) + 1;
            case 5:
                return 2;
            case 6:
                return 3;
            case 8:
                return 1 + n;
            default:
                // The negative result for an unknown type makes any size arithmetic built on it
                // obviously wrong.
                return Integer.MIN_VALUE;
        }
    }

    /**
     * Method that fills in a node with empty values in a canonical state.
     */
    void instantiate_node(int node, int type, int n) {
        // header: type in the low byte, n above it
        buffer.put(node, _setN(type, n));
        switch (type) {
            case 1:
            case 2: {
                // search table
                int tableSize = search_table_size(n);
                for (int k = 0; k < tableSize; k++) {
                    buffer.put(node + 1 + k, 0);
                }
                int table = node + 1 + tableSize;
                for (int k = 0; k < n; k++) {
                    // Only the first n targets are cleared; the extra slot from rounding keeps
                    // whatever was there.
                    buffer.put(table + k, -1);
                }
                break;
            }
            case 4: {
                // string
                int chainSize = chain_size(n);
                for (int k = 0; k < chainSize; k++) {
                    buffer.put(node + 1 + k, 0);
                }
                // trans
                int chain = 1 + chain_size(n);
                // The target follows the header and the packed chain chars.
                buffer.put(node + chain, -1);
                break;
            }
            case 3: {
                for (int k = 0; k < 65536; k++) {
                    buffer.put(node + 1 + k, -1);
                }
                break;
            }
            case 6: {
                buffer.put(node + 1, -1);
                buffer.put(node + 1 + 1, -1);
                break;
            }
            case 5: {
                buffer.put(node + 1, -1);
                break;
            }
        }
    }

    /**
     * @return new node pointer of the given <code>type</code> with space
     * allocated for <code>n_trans</code> entries.
     */
    int new_node(int type, int n_trans) {
        // The n_trans argument of allocate is not used by it, so -1 is passed.
        int node = allocate(size_up_node(type, n_trans), -1);
        instantiate_node(node, type, n_trans);
        return node;
    }
    
    
    // *=* File I/O operations *=*

    /**
     * Parse the stream into the node array.
     * 
     * @param in stream positioned at the FST header.
     * @param size expected size of the node array, in ints.
     * @return first node value stored in the header.
     */
    protected long readFSAContents(DataInputStream in, int size)
            throws IOException, DLTException {
        // magic numbers of the node list and raw int array formats
        int headerCheck = in.readInt();
        if (!(headerCheck == 0xBABEBEEF
            || headerCheck == 0x69467374)) {
            throw new DLTException(Messages.getString("error.dict.format"));
        }
        // The state is cleared only after the magic number has been checked, so a wrong format
        // leaves the current graph untouched.
        reset();
        int nodeCount = in.readInt();
        int firstNode = in.readInt();
        int flagInt = in.readInt();
        if (nodeCount < 0 || firstNode < 0) {
                throw new DLTException(
                        Messages.getString("error.dict.format"));
            }
        // bit 0: enchained, bit 1: contracted
        this.enchain = ((flagInt & 1) != 0);
        this.contracted = ((flagInt & 2) != 0);
        if (headerCheck == 0xBABEBEEF) {
            // One eighth extra capacity leaves room beyond the expected size.
            reallocate(size + size / 8);
            read_nodes(in, nodeCount);
        }
        else {
            readIntFst(in);
        }
        // The first node always sits at position 0; the header value is handed back to the caller
        // instead.
        first_node = 0;
        return firstNode;
    }

    private void readIntFst(DataInputStream in) throws IOException {
        int arrayLength = in.readInt();
        // Lengths above a quarter of Integer.MAX_VALUE are rejected because multiplying by four
        // bytes per int would overflow.
        if (arrayLength < 0 || arrayLength > Integer.MAX_VALUE / 4) {
            throw new IOException(Messages.getString("error.dict.format"));
        }
        // The bound checked above keeps this product within int range, so the byte array length
        // cannot overflow.
        int lengthBytes = arrayLength * 4;
        this.buffer.setCapacity(arrayLength);
        
        // big-endian ints
        byte[] bytes = new byte[lengthBytes];
        in.readFully(bytes);
        int j = 0, bptr = 0;
        while (j < arrayLength) {
            // The high byte is not masked, so its sign extension fills the upper bits; the three
            // lower bytes are masked to stay unsigned. Example: bytes 0x80 0x00 0x01 0x02 give
            // 0x80000102, a negative int.
            int  value = bytes[bptr] << 24;
            value |= ((bytes[bptr + 1]) & 0xff) << 16;
            value |= ((bytes[bptr + 2]) & 0xff) <<  8;
            value |= ((bytes[bptr + 3]) & 0xff);
            buffer.put(j, value);
            j ++;
            bptr += 4;
        }
        this.alloc_pos = arrayLength;
        this.alloc_size = arrayLength;
    }

    /**
     * Reads <code>nodeCount</code> nodes from the stream, then turns their
     * transitions from node numbers into node positions.
     * 
     * @return number of nodes read
     */
    private int read_nodes(DataInputStream in, int nodeCount)
            throws IOException, DLTException {
        if (nodeCount <= 0)
            throw new DLTException(Messages.getString("error.dict.format"));
        // Maps each node number in the stream to its position in the buffer, so the second pass
        // can turn numbers into positions.
        int[] positions = new int[nodeCount];
        // first pass: instantiate all the nodes, remembering the position of
        // each node by its number.
        for (int i = 0; i < nodeCount; i++) {
            byte charSize = in.readByte();
            byte type = in.readByte();
            // two header bytes that are not used
            in.readByte();
            in.readByte();
            int n = 0;
            if (charSize == 2) // char size
                n = in.readShort() & 0xFFFF;
            else if(charSize == 1) // char size
                n = in.readByte() & 0xFF;
            else {
                throw new DLTException(Messages.format("node.charsize", charSize));
            }
            // Types outside 1..8 are rejected before any space is allocated for them.
            if (!(type > 0 && type < 9))
                throw new DLTException(
                    Messages.getString("error.dict.format"));
            positions[i] = readNode(in, charSize, type, n);
        }
        // go through again, to resolve the pointers instead:
        for (int i = 0; i < nodeCount; i++) {
            int code = getCode(positions[i]);
            int type = _getType(code);
            int n = _getN(code);
            switch (type) {
                case 1:
                case 2: {
                    int table = positions[i] + 1
                        + search_table_size(n);
                    for (int j = 0; j < n; j++) {
                        int widx = buffer.get(table + j);
                        // On input the targets are node numbers, not positions; a number outside
                        // the range read makes nodePosition throw.
                        buffer.put(table + j, nodePosition(positions, widx));
                    }
                    break;
                }
                case 3: {
                    int table = positions[i] + 1;
                    for (int j = 0; j < 65536; j++) {
                        int widx = buffer.get(table + j);
                        // An entry of -1 means no transition and must stay -1 rather than be
                        // looked up.
                        if (widx != -1) buffer.put(table + j, nodePosition(positions, widx));
                    }
                    break;
                }
                case 4: {
                    int table = positions[i] + 1 + chain_size(n);
                    int widx = buffer.get(table);
                    buffer.put(table, nodePosition(positions, widx));
                    break;
                }
                case 5: {
                    // do nothing
                    break;
                }
                case 6: {
                    int table = positions[i] + 2;
                    int widx = buffer.get(table);
                    buffer.put(table, nodePosition(positions, widx));
                    break;
                }
                case 8: {
                    int table = positions[i] + 1;
                    for (int j = 0; j < n; j++) {
                        int widx = buffer.get(table + j);
                        buffer.put(table + j, nodePosition(positions, widx));
                    }
                    break;
                }
                default: {
                    throw new DLTException(Messages.format("node.type", type));
                }
            }
        }
        return nodeCount;
    }

    /**
     * @return position of the node with number <code>widx</code>.
     * @throws DLTException if no node with that number was read
     */
    private static int nodePosition(int[] positions, int widx) throws DLTException {
        if (widx < 0 || widx >= positions.length) {
            throw new DLTException(Messages.getString("error.dict.format"));
        }
        return positions[widx];
    }

    /**
     * Read a node from the stream, allocating required space to take in the
     * node that starts at this point in the stream, reading in all
     * transitions into the node's transition tables, without advancing to
     * those nodes.
     * 
     * @param c_sizeRecord size of a char in the stream, in bytes
     * @param type node type
     * @param n node N field
     * @return position of the new node
     */
    int readNode(DataInputStream in, int c_sizeRecord, int type, int n)
            throws IOException, DLTException {
        // One-byte chars are accepted only for the two final types, which carry no characters.
        if(c_sizeRecord != 2 && type != 5 
                && type != 6) {
            throw new DLTException(Messages.format("node.typecharsize", type, c_sizeRecord));
        }
        int value;
        // make space for a new node:
        int node = new_node(type, n);
        // fill in all of the indices into this new node:
        switch (type) {
            case 1:
            case 2: {
                for (int i = 0; i < n; i++) {
                    _setChar(node + 1, i,
                        c_sizeRecord == 2
                        ? (char)in.readShort()
                        : (char)in.readByte());
                }
                int table = node + 1 + search_table_size(n);
                for (int i = 0; i < n; i++) {
                    value = in.readInt();
                    buffer.put(table + i, value);
                }
                break;
            }
            case 4: {
                for (int i = 0; i < n; i++) {
                    _setChar(node + 1, i,
                        c_sizeRecord == 2
                        ? (char)in.readShort()
                        : (char)in.readByte());
                }
                value = in.readInt();
                int table = node + 1 + chain_size(n);
                buffer.put(table, value);
                break;
            }
            case 3: {
                int table = node + 1;
                int count = 0;
                // This value is never read; the N field is rebuilt from the count of non-empty
                // entries below.
                int startChar = (n == 65535) ? 65535 : 65536;
                for (int i = 0; i < 65536; i++) { // find all transitions
                    value = in.readInt();
                    buffer.put(table + i, value);
                    if (value != -1) count++;
                }
                // For an array node the stored N is the number of non-empty entries, not the 65536
                // slots it occupies.
                int code = _setN(getCode(node), count);
                setCode(node, code);
                break;
            }
            case 5: {
                int glossIdx = GlossReader.decode_ordinal(in.readInt());
                setGlossIdx(node, glossIdx);
                break;
            }
            case 6: {
                value = in.readInt();
                int glossIdx = GlossReader.decode_ordinal(in.readInt());
                setGlossIdx(node, glossIdx);
                buffer.put(node + 1 + 1, value);
                break;
            }
            case 8: {
                int table = node + 1;
                for (int i = 0; i < n; i++) {
                    value = in.readInt();
                    buffer.put(table + i, value);
                }
                break;
            }
            default:
                throw new DLTException(Messages.format("node.type", type));
        }
        
        return node;
    }

    private boolean verifyLSearch(int node) {
        return true;
    }

    private boolean verifyBSearch(int node) {
        return true;
    }

    private boolean verifyTable(int node) {
        return true;
    }

    /**
     * @return true if the subtrees at <code>node</code> and
     * <code>other</code> accept the same strings with the same glosses.
     */
    boolean treesEqual(int node, int other) {
        if (node == other) {
            return true;
        }
        if (node != -1 && other != -1) {
            int code = getCode(node);
            int code2 = getCode(other);
            int n = _getN(code);
            int n2 = _getN(code2);
            switch (_getType(code)) {
                case 1:
                    if (n != n2) {
                        return false;
                    }
                    switch (_getType(code2)) {
                        case 1:
                        case 2:
                        case 3: {
                            int table = node + 1 + search_table_size(n);
                            for (int k = 0; k < n; k++) {
                                char c = _getChar(node + 1, k);
                                // Types 1, 2 and 3 are compared by following each char of this
                                // node through next on the other.
                                if (!treesEqual(_getPtr(table, k), next(other, c))) {
                                    return false;
                                }
                            }
                            return true;
                        }
                        default:
                            return false;
                    }
                case 2:
                    if (n != n2) {
                        return false;
                    }
                    switch (_getType(code2)) {
                        case 1:
                        case 3:
                        case 4:
                            // Mixed pairs are compared from the other side so each case is handled
                            // once.
                            return treesEqual(other, node);
                        case 2: {
                            int tableSize = search_table_size(n);
                            for (int k = 0; k < tableSize; k++) {
                                // In an odd-length table the low half of the last word is unused,
                                // so only the high halves are compared.
                                if ((n & 1) != 0 && k >= tableSize - 1) {
                                    // odd count: only the high half of the last word is used
                                    if ((~0xFFFF & buffer.get(node + 1 + k)) != (~0xFFFF & buffer.get(other + 1 + k))) {
                                        return false;
                                    }
                                }
                                else if (buffer.get(node + 1 + k) != buffer.get(other + 1 + k)) {
                                    return false;
                                }
                            }
                            int table = node + 1 + tableSize;
                            int table2 = other + 1 + tableSize;
                            for (int k = 0; k < n; k++) {
                                if (!treesEqual(_getPtr(table, k), _getPtr(table2, k))) {
                                    return false;
                                }
                            }
                            return true;
                        }
                        default:
                            return false;
                    }
                case 3:
                    if (n != n2) {
                        return false;
                    }
                    switch (_getType(code2)) {
                        case 1:
                        case 2: {
                            int tableSize = search_table_size(n2);
                            for (int k = 0; k < n2; k++) {
                                char c = _getChar(other + 1, k);
                                if (!treesEqual(buffer.get(node + 1 + c), buffer.get(other + 1 + tableSize + k))) {
                                    return false;
                                }
                            }
                            return true;
                        }
                        case 3:
                            for (int k = 0; k < 65536; k++) {
                                if (!treesEqual(buffer.get(node + 1 + k), buffer.get(other + 1 + k))) {
                                    return false;
                                }
                            }
                            return true;
                        case 4:
                            return treesEqual(other, node);
                        default:
                            return false;
                    }
                case 4:
                    switch (_getType(code2)) {
                        case 1:
                        case 2:
                            // A chain equals a search node only when both hold a single char.
                            if (n == 1 && n2 == 1) {
                                char c = _getChar(node + 1, 0);
                                if (treesEqual(buffer.get(node + 1 + chain_size(n)), next(other, c))) {
                                    return true;
                                }
                            }
                            return false;
                        case 3:
                            if (n == 1 && n2 == 1) {
                                char c = _getChar(node + 1, 0);
                                if (treesEqual(buffer.get(node + 1 + chain_size(n)), get_trans(other, c))) {
                                    return true;
                                }
                            }
                            return false;
                        case 4: {
                            if (n != n2) {
                                return false;
                            }
                            int chainSize = chain_size(n);
                            for (int k = 0; k < chainSize; k++) {
                                if (k == chainSize - 1 && (n & 1) != 0) {
                                    if ((~0xFFFF & buffer.get(node + 1 + k)) != (~0xFFFF & buffer.get(other + 1 + k))) {
                                        return false;
                                    }
                                }
                                else if (buffer.get(node + 1 + k) != buffer.get(other + 1 + k)) {
                                    return false;
                                }
                            }
                            return treesEqual(buffer.get(node + 1 + chainSize), buffer.get(other + 1 + chainSize));
                        }
                        default:
                            return false;
                    }
                case 5:
                    if (_getType(code2) == 5 && glossesEqual(buffer.get(node + 1), buffer.get(other + 1))) {
                        return true;
                    }
                    return false;
                case 6:
                    if (_getType(code2) == 6 && glossesEqual(buffer.get(node + 1), buffer.get(other + 1))
                            && treesEqual(_getPtr(node + 2, 0), _getPtr(other + 2, 0))) {
                        return true;
                    }
                    return false;
                case 8:
                    if (_getType(code2) == 8) {
                        if (n != n2) {
                            return false;
                        }
                        for (int k = 0; k < n; k++) {
                            if (!treesEqual(_getPtr(node + 1, k), _getPtr(other + 1, k))) {
                                return false;
                            }
                        }
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
        return false;
    }

    boolean glossesEqual(int gloss, int gloss2) {
        return gloss == gloss2;
    }

    int glossHash(int gloss) {
        return gloss + 17;
    }

    /**
     * @return true if <code>node</code> and <code>other</code> have the same
     * transitions to the same target nodes.
     */
    boolean nodeEqualByContents(int node, int other) {
        if (node == other) {
            return true;
        }
        int code = getCode(node);
        int code2 = getCode(other);
        int n = _getN(code);
        int n2 = _getN(code2);
        switch (_getType(code)) {
            case 1:
                if (n != n2) {
                    return false;
                }
                switch (_getType(code2)) {
                    case 1:
                    case 2:
                    case 3: {
                        int table = node + 1 + search_table_size(n);
                        for (int k = 0; k < n; k++) {
                            char c = _getChar(node + 1, k);
                            int target = _getPtr(table, k);
                            if (next(other, c) != target) {
                                return false;
                            }
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            case 2:
                if (n != n2) {
                    return false;
                }
                switch (_getType(code2)) {
                    case 1:
                    case 3:
                    case 4:
                        return nodeEqualByContents(other, node);
                    case 2: {
                        int tableSize = search_table_size(n);
                        for (int k = 0; k < tableSize; k++) {
                            if ((n & 1) != 0 && k >= tableSize - 1) {
                                // odd count: only the high half of the last word is used
                                if ((~0xFFFF & buffer.get(node + 1 + k)) != (~0xFFFF & buffer.get(other + 1 + k))) {
                                    return false;
                                }
                            }
                            else if (buffer.get(node + 1 + k) != buffer.get(other + 1 + k)) {
                                return false;
                            }
                        }
                        int table = node + 1 + tableSize;
                        int table2 = other + 1 + tableSize;
                        for (int k = 0; k < n; k++) {
                            if (_getPtr(table, k) != _getPtr(table2, k)) {
                                return false;
                            }
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            case 3:
                if (n != n2) {
                    return false;
                }
                switch (_getType(code2)) {
                    case 1:
                    case 2: {
                        int tableSize = search_table_size(n2);
                        for (int k = 0; k < n2; k++) {
                            char c = _getChar(other + 1, k);
                            if (buffer.get(node + 1 + c) != buffer.get(other + 1 + tableSize + k)) {
                                return false;
                            }
                        }
                        return true;
                    }
                    case 3:
                        for (int k = 0; k < 65536; k++) {
                            if (buffer.get(node + 1 + k) != buffer.get(other + 1 + k)) {
                                return false;
                            }
                        }
                        return true;
                    case 4:
                        return nodeEqualByContents(other, node);
                    default:
                        return false;
                }
            case 4:
                switch (_getType(code2)) {
                    case 1:
                    case 2:
                        if (n == 1 && n2 == 1) {
                            _getChar(node + 1, 0);
                            if (buffer.get(node + 1 + chain_size(n)) == get_trans(other, 0)) {
                                return true;
                            }
                        }
                        return false;
                    case 3:
                        if (n == 1 && n2 == 1) {
                            char c = _getChar(node + 1, 0);
                            if (buffer.get(node + 1 + chain_size(n)) == get_trans(other, c)) {
                                return true;
                            }
                        }
                        return false;
                    case 4: {
                        if (n != n2) {
                            return false;
                        }
                        int chainSize = chain_size(n);
                        for (int k = 0; k < chainSize; k++) {
                            if (k == chainSize - 1 && (n & 1) != 0) {
                                if ((~0xFFFF & buffer.get(node + 1 + k)) != (~0xFFFF & buffer.get(other + 1 + k))) {
                                    return false;
                                }
                            }
                            else if (buffer.get(node + 1 + k) != buffer.get(other + 1 + k)) {
                                return false;
                            }
                        }
                        return buffer.get(node + 1 + chainSize) == buffer.get(other + 1 + chainSize);
                    }
                    default:
                        return false;
                }
            case 5:
                if (_getType(code2) == 5 && _getPtr(node + 1, 0) == _getPtr(other + 1, 0)) {
                    return true;
                }
                return false;
            case 6:
                if (_getType(code2) == 6 && _getPtr(node + 1, 0) == _getPtr(other + 1, 0)
                        && _getPtr(node + 2, 0) == _getPtr(other + 2, 0)) {
                    return true;
                }
                return false;
            case 8:
                if (_getType(code2) == 8) {
                    if (n != n2) {
                        return false;
                    }
                    for (int k = 0; k < n; k++) {
                        if (_getPtr(node + 1, k) != _getPtr(other + 1, k)) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Hashes the subtree at <code>node</code> and points transition
     * <code>trans</code> of <code>parent</code> at an equal subtree already
     * seen, if there is one.
     * 
     * @return hash of the subtree
     */
    private int contractRecursively(int node, int parent, int trans) throws DLTException {
        if (node == -1) {
            return 0;
        }
        int numTrans = num_trans(node);
        int hash = 0;
        for (int k = 0; k < numTrans; k++) {
            char c = get_char(node, k);
            int target = get_trans(node, k);
            if (target != -1) {
                // The hash combines chars, child hashes and glosses, so equal subtrees get equal
                // hashes; children are hashed and merged before their parent.
                hash = hash + c + contractRecursively(target, node, k);
            }
        }
        if (isFinal(node)) {
            hash += glossHash(getGlossIdx(node));
        }
        int[] bucket = intHash.getBucket(hash);
        for (int k = 0; k < bucket.length && bucket[k] != -1; k++) {
            // Equal hashes can collide, so each candidate in the row is checked with a full
            // comparison.
            if (treesEqual(node, bucket[k])) {
                if (parent != -1) {
                    // The parent now points at the earlier equal subtree; this node is left
                    // unreachable, not freed.
                    set_trans(parent, trans, bucket[k]);
                }
                return hash;
            }
        }
        intHash.put(node, hash);
        return hash;
    }

    /**
     * Merge equal subtrees of the graph.
     * @throws DLTException if already contracted or enchained
     */
    public void contract() throws DLTException {
        if (contracted) {
            throw new DLTException(Messages.getString("cannot.contract.already"));
        }
        if (enchain) {
            throw new DLTException(Messages.getString("cannot.contract.enchained"));
        }
        // Without a node count the table is sized for 100000 nodes.
        intHash = new IntHash(numNodes > 0 ? numNodes : 100000);
        contractRecursively(first_ptr(), -1, 0);
        // The table is dropped after use so its memory can be collected.
        intHash = null;
        contracted = true;
    }

    /**
     * @return a new node with the transitions of <code>node</code> except
     * the one on <code>c</code>.
     * @throws DLTException if the node type is not supported
     */
    protected int dupRemoveChar(int node, char c) throws DLTException {
        int code = getCode(node);
        int n = _getN(code);
        int type = _getType(code);
        int nstring = node + 1;
        int newNode;
        switch (type) {
            case 1:
            case 2: {
                int newN = n - 1;
                newNode = new_node(type, newN);
                int newString = newNode + 1;
                int newTable = newString + search_table_size(newN);
                int table = nstring + search_table_size(n);
                int pos = 0;
                for (int k = 0; k < n; k++) {
                    char c2 = _getChar(nstring, k);
                    if (c2 != c) {
                        _setChar(newString, pos, c2);
                        _setPtr(newTable, pos, _getPtr(table, k));
                        pos++;
                    }
                }
                break;
            }
            case 3: {
                // A new array node starts empty and only the slots other than c are copied in.
                newNode = new_node(3, n - 1);
                int newTable = newNode + 1;
                for (int k = 0; k < 65536; k++) {
                    if (k != c) {
                        _setPtr(newTable, k, _getPtr(nstring, k));
                    }
                }
                break;
            }
            default:
                throw new DLTException(Messages.format("cannot.replacechar", Integer.valueOf(type)));
        }
        return newNode;
    }

    /**
     * @return number of nodes reachable from the first node.
     */
    public int getNodeCount() {
        // A visited set keeps shared subtrees, which contraction creates, from being counted
        // twice.
        Set<Integer> visited = new TreeSet<>();
        return getNodeCount(first_ptr(), visited);
    }

    private int getNodeCount(int node, Set<Integer> visited) {
        if (visited.contains(node)) {
            return 0;
        }
        visited.add(node);
        int count = 1;
        int numTrans = num_trans(node);
        for (int k = 0; k < numTrans; k++) {
            int target = get_trans(node, k);
            if (target != -1) {
                count += getNodeCount(target, visited);
            }
        }
        return count;
    }

    /**
     * Write the size of the reachable nodes followed by the nodes themselves.
     * 
     * @return number of bytes written
     */
    public int writeNodes(DataOutputStream out) throws IOException, DLTException {
        int start = out.size();
        WriteNodes nodes = new WriteNodes();
        out.writeInt(nodes.getSize());
        nodes.write(out);
        return out.size() - start;
    }

    /**
     * Writes the reachable nodes compactly, with transitions pointing at the
     * positions the nodes get in the written array.
     */
    private class WriteNodes {
        private int _pos = 0;
        private final Map<Integer, Integer> _nodeLocations = new TreeMap<>();

        WriteNodes() {
            buildCompressedNodeInfo(first_ptr());
        }

        private void buildCompressedNodeInfo(int node) {
            if (_nodeLocations.containsKey(node)) {
                return;
            }
            // Each node's written position is the sum of the sizes of the nodes visited before it,
            // in depth-first order.
            _nodeLocations.put(node, _pos);
            _pos += node_size(node);
            int numTrans = num_trans(node);
            for (int k = 0; k < numTrans; k++) {
                int target = get_trans(node, k);
                if (target != -1) {
                    buildCompressedNodeInfo(target);
                }
            }
        }

        int getSize() {
            return _pos;
        }

        void write(DataOutputStream out) throws DLTException, IOException {
            Set<Integer> written = new TreeSet<>();
            writeCompressedNode(out, first_ptr(), written);
        }

        private void writeCompressedNode(DataOutputStream out, int node, Set<Integer> written)
                throws DLTException, IOException {
            if (written.contains(node)) {
                return;
            }
            written.add(node);
            int numTrans = num_trans(node);
            int[] targets = new int[numTrans];
            // point the transitions at their written positions
            for (int k = 0; k < numTrans; k++) {
                int target = get_trans(node, k);
                targets[k] = target;
                if (target != -1) {
                    Integer location = _nodeLocations.get(target);
                    // Targets are switched to their written positions only while the node is
                    // written, then restored below.
                    set_trans(node, k, location);
                }
            }
            int size = node_size(node);
            for (int k = 0; k < size; k++) {
                out.writeInt(buffer.get(node + k));
            }
            // restore the original targets
            for (int k = 0; k < numTrans; k++) {
                set_trans(node, k, targets[k]);
            }
            // Children are written after their parent and in the same depth-first order as the
            // positions were assigned, so the output matches those positions.
            for (int k = 0; k < numTrans; k++) {
                int target = get_trans(node, k);
                if (target != -1) {
                    writeCompressedNode(out, target, written);
                }
            }
        }
    }
}
