/*
 * Hands out pooled CharacterBuffer objects and builds new text in them by copying from existing
 * buffers, either a straight copy or a splice of a left prefix, a middle char array and a right
 * suffix. Both copy helpers return null instead of a buffer when the resulting length would reach
 * DLTAID_MAX_STRLEN (127).
 */
package com.ibm.dltj;

import com.ibm.dltj.nondeterm.Pool;

/**
 * CharacterBufferPool is a buffer management class that
 * manages a set of prepared CharacterBuffer objects
 *
 * @see Pool
 */
public class CharacterBufferPool
  extends Pool
{
  static String getCopyright() { return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n"; }

  public CharacterBufferPool() { }

  public CharacterBuffer newBuffer()
  {
    // The cast relies on this pool holding only CharacterBuffer objects.
    return (CharacterBuffer)evoke();
  }

  public final CharacterBuffer newBuffer( CharacterBuffer orig )
  {
    // Example: an orig of length 127 yields null, while 126 is copied.
    if( orig.length >= CharacterBuffer.DLTAID_MAX_STRLEN )
    {
      return( null );
    }
   
    CharacterBuffer result = newBuffer();
   
    System.arraycopy( orig.string, 0, result.string, 0, orig.length );

    //copy text content
    result.length = orig.length;

    return result;
  }

  public void releaseBuffer( CharacterBuffer buffer )
  {
    // Returns the buffer by the id it got from reg4pool; an unregistered buffer still has id -1.
    reclaim( buffer.id );
  }

  public final CharacterBuffer infix( CharacterBuffer leftBuf,
                                      int keybegin,
                                      CharacterBuffer rightBuf,
                                      char[] midStr,
                                      int infix )
  {
    if (keybegin + midStr.length + rightBuf.length - infix >= CharacterBuffer.DLTAID_MAX_STRLEN)
    {
      return( null );
    }

    CharacterBuffer result = ( CharacterBuffer )evoke();
    
    System.arraycopy( leftBuf.string, 0, result.string, 0, keybegin );
    System.arraycopy( midStr, 0, result.string, keybegin, midStr.length);
    System.arraycopy( rightBuf.string, infix, result.string,
                      keybegin + midStr.length,
                      rightBuf.length - infix);
    // Example: keybegin 3, midStr length 2, rightBuf length 5 and infix 1 give 3 + 2 + 4 = 9
    // characters.
    result.length = keybegin + midStr.length + rightBuf.length - infix;

    return( result );
  }

}
