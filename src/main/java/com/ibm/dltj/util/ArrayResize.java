package com.ibm.dltj.util;

import java.lang.reflect.Array;

/**
 * ArrayResize: Resizes an array of any component type.
 */


final public class ArrayResize {
    
    static String getCopyright() { return "\n\n(C) Copyright Example Labs 2003, 2006.\n\n"; }
    
    private ArrayResize() {}
    
    /**
     * Allocates a new array of the same component type and copies the
     * source elements to its beginning, truncating if the new size is smaller.
     * @param src Source array of any size.
     * @param dstMaxSize Desired size of in new array
     */
    
    public final static Object resize(Object src, int dstMaxSize) {
	
	// The component type is taken from the source, so resizing an int[] yields an int[] and a
	// String[] yields a String[].
	Object newArray = Array.newInstance(src.getClass().getComponentType(), dstMaxSize);
	
	// Copies min(old, new) elements; growing 3 to 5 leaves the last two slots at their default
	// (null, 0 or false).
	System.arraycopy( src, 
			  0,
			  newArray, 
			  0, 
			  Math.min( Array.getLength(src), dstMaxSize) );
	
	return newArray;		
    }
}
