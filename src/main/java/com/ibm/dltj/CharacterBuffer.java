package com.ibm.dltj;

import com.ibm.dltj.nondeterm.Pool;
import com.ibm.dltj.nondeterm.Poolable;

/**
 * CharacterBuffer is just used as a wraper for
 * a character array and its length.
 *
 * @see Buffer
 */
public class CharacterBuffer
  implements Buffer, Poolable
{
  /**
   * Largest capacity the constructors allocate; a larger request leaves the array null.
   */
  public static final int DLTAID_MAX_STRLEN = 127;

  static String getCopyright() { return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n"; }
 
  /**
   * Compares only the first length characters; spare capacity is ignored. A null argument throws.
   */
  public boolean equals( CharacterBuffer str )
  {
    if ( str.length != length )
    {
      return false;
    }

    for ( int i=0; i<length; i++ )
    {
      if ( str.string[i] != string[i] ) return false;
    }

    return true;
  }

  /**
   * Constructor that creates the buffer with the maximum capacity<br>
   *
   * @see #init(int)
   */
  public CharacterBuffer()
  {
    init( DLTAID_MAX_STRLEN );
  }

  /**
   * Constructor with an initial string.
   * The initialization of this buffer will be performed as follows:
   * <PRE>
   * The capacity of this buffer is the length of <b>str</b>.
   * if (cap > DLTAID_MAX_STRLEN) overcapacity case occurs and no array is created.
   * Otherwise the characters of the string are copied into the array
   * and the string size is assigned to <b>length</b>.
   * </PRE>
   *
   * @param str the initial string
   */
  public CharacterBuffer( String str )
  {
    // A string longer than DLTAID_MAX_STRLEN leaves string null with length 0, and later add or
    // grow calls throw.
    init( str.length() );

    if ( string != null )
    {
      System.arraycopy( str.toCharArray(), 0, string, 0, str.length() );
      length = str.length();
    }
  }

  /**
   * Constructor that just creates a new string with the specified size.
   * The initialization of this buffer will be performed as follows:
   * <PRE>
   * if (cap > DLTAID_MAX_STRLEN) overcapacity case occurs
   * Create string array with capacity <b>cap</b> and assign to <b>string</b>.
   * Assign 0 to <b>length</b>.
   * </PRE>
   *
   * @param cap the initial capacity
   * @see #init(int)
   */
  public CharacterBuffer( int cap )
  {
    init( cap );
  }

  /**
   * Allocates the array, unless the capacity exceeds DLTAID_MAX_STRLEN
   */
  protected void init( int len )
  {
    length = 0;

    if( len > DLTAID_MAX_STRLEN )
    {
      string = null;
    }
    else
    {
      string = new char[len];
    }
  }

  /**
   * Return a string representation
   */
  public String toString()
  {
    return new String( string, 0, length );
  }

  /**
   * Buffer size (number of characters)
   */
  public int length;

  public char string[];

  /**
   * Does not use this method
   * because the referenced buffer is a CharacterBuffer instance
   *
   * @see Buffer#addAll(Buffer)
   */
  public void addAll( Buffer str )
  {
    throw new IllegalArgumentException(Messages.getString("notimplement"));
  }

  /**
   * Reset the buffer size without changing anything
   *
   * @see Buffer#clear()
   */
  public void clear()
  {
    length = 0;
  }
  
  /**
   * Doubles the buffer capacity
   *
   * @see Buffer#grow()
   */
  public int grow()
  {
    // A zero-capacity buffer grows to one character.
    char[] temp = new char[ string.length == 0 ? 1 : string.length * 2 ];
    
    System.arraycopy( string, 0, temp, 0, string.length );
    
    string = temp;
    return( string.length );
  }
  
  /**
   * Returns the buffer's limit
   *
   * @see Buffer#limit()
   */
  public int limit()
  {
    return( string.length );
  }

  /**
   * Add an item to this array list
   *
   * @see Buffer#add(char)
   */
  public void add( char ch )
  {
    if ( string.length == length ) grow();

    string[length] = ch;
    length++;
  }
  
  /**
   * Returns the current "position" of the buffer - normally the current size;
   *
   * @see Buffer#position()
   */
  public int position()
  {
    return( length );
  }

  /**
   * Returns how much more we can stuff in the buffer before growing it.
   *
   * @see Buffer#remaining()
   */
  public int remaining()
  {
    return( string.length - length );
  }
  
  /**
    * Our pool manager invites us in
    */
  public void reg4pool( int id, Pool pool )
  {
    this.id = id;
    this.pool = pool;
  }
  /**
   * Stays -1 until a pool registers this buffer.
   */
  public int      id = -1;        /** our pool id **/
  public Pool     pool = null;    /** the pool this buffer belongs to */
}
