package com.ibm.dltj;

/**
 * Dictionary Library in Java
 */
public class DLT
{
  public static final String copyright =
    "\n\nLicensed Materials - Property of Example Vendor\nASW16ZZ\n(C) Copyright Example Vendor 2003, 2006. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

  /**
   * The four bytes give a dotted version through buildVersionString.
   */
  public static final int VERSION = 0x05040700;

  static volatile CapMatrix cm = null;

  static Object mutex = new Object();

  /**
   * Read and written inside mutex; the class never sets it back to false.
   */
  private static volatile boolean initialized;

  private DLT() { }

  /**
   * Check if the DLT library is initialized.
   */
  public static boolean isInitialized()
  {
    synchronized(mutex)
    {
      return initialized;
    }
  }

  /**
   * Initialize the dictionary library with the data spec taken from the
   * system property "dlt.data.spec" (default "./*.dic").
   * For more details, refer to the javadoc of init(String aDataSpec)
   *
   * @throws DLTException DLT exception
   * @return A boolean value that denotes the result of initialization
   */
  public static final boolean init()
    throws DLTException
  {
    return init( System.getProperty( "dlt.data.spec", "./*.dic" ) );
  }

  /**
   * Specify dictionary files to be scanned to build the dictionary list.
   * It is preferable to call this API upon initialization.
   * It is also suggested to reset upon changing "activate dictionary files"
   *
   * <PRE>
   * Possible data specs:
   *
   * 1. "./" : Simply specify a pathname without *
   *    All files in the directory are considered
   * 2. "./varn*.dic" : Specify a path pattern containing *
   *    This pattern begins with varn and ends with .dic
   * 3. "./a;./b" : Specify multiple pathname
   *    Separate each item with the PATH separator
   * 4. "a*.dic;c*.dic" : Specify multiple patterns
   *    Each individual pattern can be a name or a pathname
   *    Separate each item with the PATH separator
   * </PRE>
   *
   *  It is ensured that there is no duplicate items in the same catalog
   */
  public static final boolean init( String aDataSpec )
    throws DLTException
 
  {
    synchronized (mutex)
    {
      // A new matrix replaces the old one, which rescans and drops every earlier registration and
      // activation.
      cm = new CapMatrix( aDataSpec );
      initialized = true;
    }

    return true;
  }

  /**
   * This is exactly the same as method init( String ); the recursion
   * parameter is ignored.
   *
   * @see #init(String)
   */
  public static final boolean init( String aDataSpec, String aRecursive )
    throws DLTException
  {
    return init( aDataSpec );
  }

  /**
   * The first parameter is ignored; the others are passed on to
   * init( String, String ).
   *
   * @see #init(String,String)
   */
  public static final boolean init( String aCatalog, String aDir, String aRecursive)
    throws DLTException {
    return init( aDir, aRecursive );
  }

  /**
   * The method is to get the version of DLT library. The four bytes of
   * the value, from the highest to the lowest, form the parts of the
   * version string built by buildVersionString.
   *
   *  @return the version of the dltaid library.
   */
  public static final int getVersion()
    throws DLTException
  {
    return VERSION;
  }

  /**
   * This method is the same as getVersion(), except it returns a
   * legible string representation for the version, made of the four
   * bytes of the version separated by dots.
   *
   * @see #getVersion()
   */
  public static final String getStrVersion()
    throws DLTException
  {
    return buildVersionString( VERSION );
  }

  public static String buildVersionString( int vers )
  {
    int i = vers;

    StringBuffer s = new StringBuffer( 8 );
    // A signed shift: a top byte of 128 or more prints as a negative number.
    s.append( i >> 24 );
    s.append( '.' );
    s.append( ( i & 0x00FF0000 ) >> 16 );
    s.append( '.' );
    s.append( ( i & 0x0000FF00 ) >>  8 );
    s.append( '.' );
    s.append( ( i & 0x000000FF ) >>  0 );
    return( s.toString() );
  }

  /**
   *  Return all available languages
   *
   *  @return all languages available inside the library
   */
  public static final String[] getLanguages()
    throws DLTException
  {
    synchronized (mutex) {
      if ( cm != null ) return cm.getAvailableLangs();
    }

    return new String[0];
  }

  /**
   * Return capability matrix
   */
  public static synchronized CapMatrix getCapMatrix() { return cm; }
}
