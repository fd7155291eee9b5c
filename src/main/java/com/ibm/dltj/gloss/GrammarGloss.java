/*
 * A gloss that holds an int bitmask array plus a runtime int, rtData, and reports type 13.
 * Equality and hashing look at the mask only, so two glosses that differ only in rtData are equal
 * and a pool keeps whichever came first. On the stream a record is the gloss number, the mask
 * length, rtData and then the mask ints; read expects GlossPool to have consumed the first two
 * already.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

/**
 * Implements a simple sequence of bitmasks.
 */

public class GrammarGloss extends Gloss
{
       public int rtData;
       public int[] mask;

        static String copyright(){
    return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * Has zero length, so sharing it between all default-constructed glosses exposes no element
     * that could be changed.
     */
    private static int[] nulmask = new int[0];

    /**
     *  Construct a new, empty grammar gloss.
     */
    public GrammarGloss ()
    {
       mask = nulmask;
    }

    /** Construct a new, initialized grammar gloss.
     */
    public GrammarGloss (int[] m) {
    // The array is kept by reference, so later changes by the caller change this gloss's equality
    // and hash.
    mask = m;
    }

    /**
     * Read the gloss from the stream.
     */
    public final void read (DataInputStream in, int maskLength) 
        throws java.io.IOException, DLTException
    {
       if (maskLength < 0)
           throw new DLTException(Messages.getString("error.dict.read"));
       rtData = in.readInt();               // for runtime
                // Allocation starts at min(maskLength, 1024) and doubles only as ints actually
                // arrive, so a huge claimed length on a short stream ends in an EOFException from
                // readInt instead of a huge allocation. For maskLength 3000 the capacity goes
                // 1024, 2048, 3000.
                int[] m = new int[Math.min(maskLength, 1024)];
                for (int i = 0; i < maskLength; ++i) {
                    if (i == m.length) {     // grow as data arrives
                        int[] grown = new int[(int) Math.min((long) maskLength, 2L * m.length)];
                        System.arraycopy(m, 0, grown, 0, m.length);
                        m = grown;
                    }
            m[i] = in.readInt();            // read gloss
                }
                // The last growth is capped at maskLength, so the array ends exactly maskLength
                // long; a length of 0 gives an empty array.
                mask = m;                    // set to right length
    }
    
    public final void write (DataOutputStream out, GlossMapper glossNumbers) 
        throws java.io.IOException, DLTException
    {
        // This field order matches what GlossPool.read and read above consume.
        out.writeInt(glossNumbers.getGlossIndex(this));
        out.writeInt(mask.length);
        out.writeInt(rtData);               // for runtime

        for (int i = 0; i < mask.length; ++i)
            out.writeInt(mask[i]);
    }

    /**
     * Gloss equality test.
     */
    public final boolean equals (Object rhs)
    {
                // rtData is left out, so it never affects pooling.
                return (rhs instanceof GrammarGloss && 
                Arrays.equals(mask, ((GrammarGloss) rhs).mask));
    }
    
    public final int hashCode ()
    {
                // The hash uses the mask only, so it stays consistent with equals. For mask {1,2}:
                // 37*1+1 = 38, then 37*38+2 = 1408.
                int ret = 1;
                for (int i = 0; i < mask.length; ++i)
                    ret = 37*ret + mask[i];
                return ret;
    }
    
    public int getRtData() {    // for runtime
        return rtData;
    }
   
    public int setRtData(int val) {    // for runtime
        rtData = val;
        return val;
    }

       public final int getType ()
       {
            // Matches case 13 in GlossPool.instantiate, which builds pools of this class.
            return 13;
       }

       /**
        * Return the number of elements in the gloss mask.
    */
    public int getMaskN() {
            return mask.length;
    }

    public int getMask(int i) {
            // No bounds check beyond the array's own, so any i outside 0 to getMaskN()-1 throws.
            return mask[i];
    }

    public final String toString()
    {
       // Mask words are printed in hex and joined by semicolons; {255,16} gives "Gramm(ff;10)".
       String ret = "Gramm(";
       for (int i = 0; i < mask.length; ++i) {
      String s = Integer.toHexString(mask[i]);
      ret += s;
      if (i < mask.length - 1)
          ret += ";";
       }

       return ret + ")";
    }
}
