package com.ibm.dltj;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Capability Matrix manages a set of dictionary capabilities
 *
 * @see com.ibm.dltj.Dictionary class
 */
public class CapMatrix
{
  static String getCopyright() { return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n"; }

  /**
   * Holds the last spec passed to setDataSpec; a null spec is stored as the empty string, so
   * getDataSpec never returns null.
   */
  String theDataSpec = "";

  /**
   * Both comparators return 0 for a match and 1 otherwise, so they serve only as match tests and
   * impose no ordering.
   */
  private static final Comparator theStringComparator = new StringComparator();
  private static final Comparator theLocaleComparator = new LocaleComparator();


  /**
   * CapMatrix construct is to prepare the dictionary list as a collection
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
   * @throws DLTException generic exception
   */
  public CapMatrix( String spec ) throws DLTException
  {
    // Scanning happens here, so a new CapMatrix already holds an entry for every readable
    // dictionary the spec names.
    setDataSpec( spec );
  }

  /**
   * This methods returns all available languages among the scaned dictionaries
   *
   * The returned value is a String array of languages with the following form
   *   EN_CA, EN_US, EN_UK,
   *   FR_CA, IT, DE, ES, FI, JA
   *
   * @return languages are available currently
   * @exception DLTException DLT exception
   */
  public synchronized String[] getAvailableLangs()
    throws DLTException
  {
    {
      // A set, so a language offered by several dictionaries is listed once; the array order is
      // not defined.
      Collection langSet = new HashSet();

      for (Iterator ei = entries.iterator(); ei.hasNext(); )
      {
        Entry           entry = (Entry)ei.next();
        DictionaryInfo  info  = entry.getDictInfo();

        String[] langs = info.getLanguages();

        // Dictionaries that report no languages add nothing here, but the other lookups index the
        // language array directly.
        if ( langs != null ) langSet.addAll( Arrays.asList(langs) );
      }

      return (String[])langSet.toArray( new String[langSet.size()] );
    }
  }

  /**
   * Look up available Functions according to the specific filter.
   *
   *  @param locale  Locale style language tag used as filter
   *  @return all functions available inside a certain filter
   *  @throws DLTException DLT exception
   */
  public Integer[] getAvailableFuncs( Locale locale )
    throws DLTException
  {
    return getAvailableFuncs( locale, theLocaleComparator );
  }

    /**
   * Look up available Functions according to the specific filter.
   *
   *  @param lang Language representation used as filter
   *  @return all functions available inside a certain filter
   *  @throws DLTException DLT exception
   */
  public Integer[] getAvailableFuncs( String lang )
    throws DLTException
  {
    return getAvailableFuncs( lang, theStringComparator );
  }

  /**
   * Look up available Functions according to the specific filter.
   *
   *  @param filter Language filter that is matched against the Dictionary's lang attribute
   *  @param comparator compares the filter with a language
   *  @return all functions available inside a certain filter
   *  @throws DLTException DLT exception
   */
  private synchronized Integer[] getAvailableFuncs( Object filter, Comparator comparator )
    throws DLTException
  {
    Collection fSet = new HashSet();

    for (Iterator ei = entries.iterator(); ei.hasNext(); )
    {
      Entry           entry = (Entry)ei.next();
      DictionaryInfo  info  = entry.getDictInfo();

      String lang[] = info.getLanguages();

      for ( int i = 0; i < lang.length; i++ )
      {
        // A dictionary counts once for each of its languages that matches the filter, so a pattern
        // can collect functions from several languages of one file.
        if ( comparator.compare( filter, lang[i] ) == 0 )
        {
          Integer[] func = info.getFunctions( lang[i] );

          if ( func != null ) fSet.addAll( Arrays.asList(func) );
        }
      }
    }

    return (Integer[])fSet.toArray( new Integer[fSet.size()] );
  }

  /**
   * Matches only the name part, ignoring case; with two registered files of the same name in
   * different directories, the first registered one wins.
   */
  public synchronized Entry getEntryByFilename( String filename )
    throws DLTException
  {
    for (Iterator ei = entries.iterator(); ei.hasNext(); )
    {
      Entry entry = (Entry)ei.next();

      // The first registered entry with that name is returned; null means no match.
      if ( entry.getFile().getName().equalsIgnoreCase( filename ) ) return entry;
    }

    return null;
  }

  /**
   * Return the Entry corresponding to the specified File
   *
   * @exception DLTException DLT exception
   */
  public synchronized Entry getEntryByFile( File file )
    throws DLTException
  {
    // Checked before the lookup, so even a file that is already registered must still exist on
    // disk.
    if ( file == null || !file.exists() )
      throw new DLTException( Messages.getString("file.notexist") );

    for (Iterator ei = entries.iterator(); ei.hasNext(); )
    {
      Entry entry = (Entry)ei.next();

      // File.equals compares the abstract paths, so a relative and an absolute path to the same
      // file count as different entries.
      if ( file.equals( entry.getFile() ) ) return entry;
    }

    // register and return
    FileNotFoundException fne = null;
    IOException ioe = null;

    Entry ent = null;

    try { ent = new Entry( file ); }
    catch (FileNotFoundException e) { fne = e; }
    catch (IOException e) { ioe = e; }

    // An unknown file is read and added to the matrix, so this lookup can grow the entry list as a
    // side effect.
    if ( ent != null ) entries.add( ent );
    else if ( ioe != null )
    {
      // The underlying I/O message is appended on a new line after the localized
      // invalid-dictionary text.
      throw new DLTException( Messages.getString("invalid.dict") + "\n" + ioe.getLocalizedMessage() );
    }
    else if ( fne != null )
    {
      throw new DLTException( Messages.getString("file.notexist") );
    }

    return ent;
  }

  /**
   * Look up available Entries according to the specific filter.
   *
   *  @param lang Language representation that matches Dictionary's lang attribute
   *  @param func Function representation that matches Dictionary's func attribute.
   *              Any values except for 0 can be used as filter constraint.
   *  @return file of all available Entries inside a certain filter
   *  @throws DLTException DLT exception
   */
  public Entry[] getAvailableEntries( String lang, int func )
    throws DLTException
  {
    Collection eSet = getAvailableEntries( lang, func, theStringComparator );

    return (Entry[])eSet.toArray( new Entry[eSet.size()] );
  }

  /**
   * Look up available Entries according to the specific filter.
   *
   *  @param filter Language filter that is matched against the Dictionary's lang attribute
   *  @param func Function representation that matches Dictionary's func attribute.
   *              Any values except for 0 can be used as filter constraint.
   *  @return Collection of all available Entries inside a certain filter
   *  @throws DLTException DLT exception
   */
  private synchronized Collection getAvailableEntries( Object filter, int func, Comparator comparator )
    throws DLTException
  {
    Collection eSet = new HashSet();

    // A func of 0 becomes null, which means "any function": every entry whose matching language
    // has a non-null function list is taken.
    Integer ifunc = func != 0 ? new Integer( func ) : null;

    for (Iterator ei = entries.iterator(); ei.hasNext(); )
    {
      Entry           entry = (Entry)ei.next();
      DictionaryInfo  info  = entry.getDictInfo();

      String lang[] = info.getLanguages();

      for ( int i = 0; i < lang.length; i++ )
      {
        if ( comparator.compare( filter, lang[i] ) == 0 )
        {
          Integer[] funcs = info.getFunctions( lang[i] );

          // A language with no function list never matches, even when no function filter is given.
          if ( funcs == null ) continue;
          else if ( ifunc != null )
          {
            for ( int j = 0; j < funcs.length; j++ )
            {
              if ( funcs[j].equals( ifunc ) )
              {
                // The set keeps the entry once even when several of its languages match.
                eSet.add( entry );
                break;
              }
            }
          }
          else eSet.add( entry );
        }
      }
    }

    return eSet;
  }

  /**
   * Variant of <tt>getAvailableEntries</tt> taking several function values.
   *
   * @param lang_spec Code specification for the language(s) to activate
   * <PRE>
   *        Lang code: Simply specify language code for the specific language to activate.
   *              example: EN EN_US FR JA ...
   *        Patterns: Using wild card *
   *              example: EN* EN_U*
   *        Locale: Java locale code
   *              example: en_US ja-JP ja_JP_JP
   * </PRE>
   * @param valueArray Specification for functions
   *
   * @return a array of all the matched Entry's
   *
   * @see #getAvailableEntries(String,int)
   */
  public Entry[] getAvailableEntries( String lang_spec,
                                      int[] valueArray )
    throws DLTException {
    return getAvailableEntries( lang_spec, valueArray, theStringComparator );
  }

  /**
   * Same as getAvailableEntries with a String spec, but matches by Locale, parsing each dictionary
   * language as a locale tag.
   */
  public Entry[] getEntries( Locale locale, int[] valueArray )
    throws DLTException {
    return getAvailableEntries( locale, valueArray, theLocaleComparator );
  }

  /**
   * Look up available Entries according to the specific filter.
   *
   *  @param filter Language filter that is matched against the Dictionary's lang attribute
   *  @param valueArray   Indicates what function values to be looked for.
   *                      Positive values indicate <b>INCLUSION</b>:<br>
   *                      ONLY the functions match the values are considered.
   *                      While negative values indicate <b>EXCLUSION</b>:<br>
   *                      any functions that match the values are NOT considered.
   *  @return file of all available Entries inside a certain filter
   *  @throws DLTException DLT exception
   */
  private synchronized Entry[] getAvailableEntries( Object filter,
                                                    int[] valueArray,
                                                    Comparator comparator )
    throws DLTException {
    Collection eSet = new HashSet();

    for (Iterator ei = entries.iterator(); ei.hasNext(); )
    {
      Entry           entry = (Entry)ei.next();
      DictionaryInfo  info  = entry.getDictInfo();

      String lang[] = info.getLanguages();

      // The label lets an unmet constraint drop only the current language; the next language of
      // the same dictionary is still tested.
      loop:
      for ( int i = 0; i < lang.length; i++ )
      {
        if ( comparator.compare( filter, lang[i] ) == 0 )
        {
          Integer[] funcs = info.getFunctions( lang[i] );

          if ( funcs == null ) continue;
          else if ( valueArray == null )
          {
            eSet.add( entry );
          }
          else
          {
            for ( int k = 0; k < valueArray.length; k++ )
            {
              // Example: {3, -5} keeps a language whose functions include 3 and exclude 5. A 0
              // value acts as an exclusion of function 0.
              int value = valueArray[k];

              // value indicates specified function value
              int j = 0;
              while ( j < funcs.length )
              {
                int jm = funcs[j].intValue();

                // An inclusion is met when any function equals the value; the scan stops there.
                if ( value > 0 && jm == value )
                {
                  break;
                }
                else if ( value <= 0 && jm == -value )
                  continue loop;
                j++;
              }
              // Reaching the end of the list means a positive value was never found, so this
              // language is rejected.
              if ( value > 0 && j == funcs.length )
                continue loop;
            }
            // Reached only when every value passed; an empty valueArray accepts every language
            // that has functions.
            eSet.add( entry );
          }
        }
      }
    }

    return (Entry[])eSet.toArray( new Entry[eSet.size()] );
  }

  public File[] getAvailableFiles( Locale locale, int func )
    throws DLTException
  {
    return getAvailableFiles( locale, func, theLocaleComparator );
  }

  /**
   * Look up available Files according to the specific filter.
   *
   *  @param lang Language representation that matches Dictionary's lang attribute
   *  @param func Function representation that matches Dictionary's func attribute.
   *              Any values except for 0 can be used as filter constraint.
   *  @return file of all available Entries inside a certain filter
   *  @throws DLTException DLT exception
   */
  public File[] getAvailableFiles( String lang, int func )
    throws DLTException
  {
    return getAvailableFiles( lang, func, theStringComparator );
  }

  /**
   * Look up available Files according to the specific filter.
   *
   *  @param filter Language filter that is matched against the Dictionary's lang attribute
   *  @param func Function representation that matches Dictionary's func attribute.
   *              Any values except for 0 can be used as filter constraint.
   *  @return file of all available Entries inside a certain filter
   *  @throws DLTException DLT exception
   */
  private synchronized File[] getAvailableFiles( Object filter, int func, Comparator comparator )
    throws DLTException
  {
    // The entries come from a set, so the file order is not defined.
    Collection cSet = getAvailableEntries( filter, func, comparator );
    File fa[] = new File[cSet.size()];

    int k = 0;

    for ( Iterator ei =cSet.iterator(); ei.hasNext(); )
    {
      Entry entry = (Entry)ei.next();

      fa[k++] = entry.getFile();
    }

    return fa;
  }

  /**
   * Generate the list of activated Dictionary's
   *
   * @return a array of activated dictionaries
   */
  public synchronized Dictionary[] getActivatedDicts()
  {
    Set set = new HashSet();

    for (Iterator ei = entries.iterator(); ei.hasNext(); )
    {
      Entry entry = (Entry)ei.next();

      // Only dictionaries still held by a soft reference count, so this list can shrink after
      // garbage collection without any call.
      if ( entry.isActivated() ) set.add( entry.getDict() );
    }

    return (Dictionary[])set.toArray( new Dictionary[set.size()] );
  }

  /*
   * Activate entries according to the specific filter
   *
   * @param locale Locale matched against the
   * Dictionary's lang attribute.
   * @param func Function representation according to the
   * Dictionary's func attribute. Any value except for 0
   * can be used as filter constraint
   */
  public synchronized Entry[] activate( Locale locale, int func )
    throws DLTException
  {
    return activate( locale, func, theLocaleComparator );
  }

  /*
   * Activate entries according to the specific filter
   *
   * @param lang Language representation according to the
   * Dictionary's lang attribute.
   * @param func Function representation according to the
   * Dictionary's func attribute. Any value except for 0
   * can be used as filter constraint
   */
  public synchronized Entry[] activate( String lang, int func )
    throws DLTException
  {
    return activate( lang, func, theStringComparator );
  }

  /*
   * Activate entries according to the specific filter
   *
   * @param filter Language filter matched against the
   * Dictionary's lang attribute.
   * @param func Function representation according to the
   * Dictionary's func attribute. Any value except for 0
   * can be used as filter constraint
   */
  private Entry[] activate( Object filter, int func, Comparator comparator )
    throws DLTException
  {
    Set coll = new HashSet();

    Integer ifunc = func != 0 ? new Integer( func ) : null;

    for (Iterator ei = entries.iterator(); ei.hasNext(); )
    {
      Entry           entry = (Entry)ei.next();
      DictionaryInfo  info  = entry.getDictInfo();

      String lang[] = info.getLanguages();

      for ( int i = 0; i < lang.length; i++ )
      {
        if ( comparator.compare( filter, lang[i] ) == 0 )
        {
          Integer[] funcs = info.getFunctions( lang[i] );

          if ( funcs == null ) continue;
          else if ( ifunc != null )
          {
            for ( int j = 0; j < funcs.length; j++ )
            {
              if ( funcs[j].equals( ifunc ) )
              {
                // Loads the dictionary now if it is not held; a failed load throws and aborts the
                // loop, leaving earlier entries activated.
                entry.activate();
                coll.add( entry );
                break;
              }
            }
          }
          else
          {
            entry.activate();
            coll.add( entry );
          }
        }
      }
    }

    return (Entry[])coll.toArray( new Entry[coll.size()] );
  }

  /**
   * Deactivate all dictionaries
   *
   * @throws DLTException DLT exception
   */
  public synchronized void deactivateAll()
    throws DLTException
  {
    for (Iterator ei = entries.iterator(); ei.hasNext(); )
    {
      Entry entry = (Entry)ei.next();

      // Entry.deactivate does nothing, so a dictionary stays activated until its soft reference is
      // cleared.
      entry.deactivate();
    }
  }

  /**
   * Deactivate all dictionaries; the fuzzy value is not used.
   *
   * @param fuzzy ignored
   * @throws DLTException DLT exception
   */
  public synchronized void deactivateFuzzy( int fuzzy )
    throws DLTException
  {
    deactivateAll();
  }

  /**
   * Register explicitly a dictionary.
   *
   * @param localfile Dictionary File
   * @param theDict pre-initialized dictionary object
   */
  public synchronized Entry registerDictionary( File localfile, Dictionary theDict )
    throws DLTException
  {
    // Holding the dictionary's read lock keeps it from changing while the entry takes its summary.
    synchronized (theDict.readLockObject)
    {
      Entry ent = new Entry( localfile, theDict );

      entries.add( ent );

      return ent;
    }
  }

  /**
   * Register an entry in this CapMatrix
   */
  public synchronized void registerEntry( Entry ent )
    throws DLTException
  {
    // No duplicate check: the same entry or file can be registered more than once.
    entries.add( ent );
  }

  /**
   * Returns the specification of which dictionary files are to be registered
   *
   * @see setDataSpec
   */
  public synchronized String getDataSpec() { return theDataSpec; }

  /**
   * Sets the data/dictionary specification.
   * Entries that are already registered are kept; newly found files are added.
   *
   * @param spec A specification of which dictionaries are to be registered.
   * The path separator can be used to give several specifications.
   * Each one may be a directory (all of its files are considered), a file,
   * or a file name whose name part may contain *'s to act as wildcards,
   * matching zero or more characters.
   */
  public synchronized void setDataSpec(String spec)
  {
    setDataSpec( spec, true );
  }

  /**
   * Sets the data/dictionary specification.
   *
   * @param dataSpec the specification, see {@link #setDataSpec(String)}
   * @param preserve when true, an already registered file whose header
   * has changed is registered again as a new entry
   */
  public synchronized void setDataSpec(String dataSpec, boolean preserve)
  {
    // An empty spec yields one empty item, a relative File that is neither directory nor file, and
    // it is then taken as a pattern.
    if ( dataSpec == null ) dataSpec = "";

    theDataSpec = dataSpec;

    // First, look for existing entries
    //
    Map flm = new HashMap();

    for (Iterator ei = entries.iterator(); ei.hasNext();)
    {
      Entry ent = (Entry)ei.next();

      // Maps each registered file to its entry so that rescanning can tell new files from known
      // ones; a later duplicate file replaces the earlier one here.
      flm.put( ent.getFile(), ent );
    }

    // Next, figure out the set of files
    //
    Set files = new HashSet();
    // Items are split on the platform separator, ';' on Windows and ':' elsewhere.
    char sep = File.pathSeparatorChar;

    int last = 0;

    while ( last != -1 )
    {
      int next = dataSpec.indexOf( sep, last );

      // Example: "a*.dic;b" on Windows gives "a*.dic" and then "b"; an empty item between two
      // separators gives "".
      String spec = dataSpec.substring( last, next == -1 ? dataSpec.length() : next );

      File thisSpec = new File( spec );

      if ( thisSpec.isDirectory() )
      {
        // listFiles returns null on I/O error; subdirectories are added too but are dropped later
        // by the isFile check.
        File[] dict_files = thisSpec.listFiles();

        if ( dict_files != null )
          for ( int i = 0; i < dict_files.length; i++ )
            files.add( dict_files[i] );
      }
      else if ( thisSpec.isFile() )
      {
        files.add( thisSpec );
      }
      else
      {
        String fileName = thisSpec.getName();
        String filePath = thisSpec.getAbsolutePath();

        // Cuts the name part off the absolute path, leaving the parent path with its trailing
        // separator, where the wildcard is then matched.
        filePath = filePath.substring( 0, filePath.length()-fileName.length() );

        File directory = new File( filePath );

        File[] dict_files = directory.listFiles( new PatternNameFilter( fileName ) );

        if ( dict_files != null )
          for ( int i = 0; i < dict_files.length; i++ )
          {
            files.add( dict_files[i] );
          }
      }

      // Moves past the separator; -1 ends the loop after the last item.
      last = (next != -1) ? (next + 1) : next;
    }

    // Finally, walk through the new files and update the matrix
    //
    for (Iterator fi = files.iterator(); fi.hasNext();)
    {
      File f = (File)fi.next();

      if ( f.isFile() )
      {
        try
        {
          DictionaryInfo theDictInfo = new DictionaryInfo();
          // The header is read first, so an unreadable file is skipped before any entry changes.
          Dictionary.readHeader( f, theDictInfo );

          Entry ent = (Entry)flm.get( f );

          if( ent != null )
          {
            synchronized (ent)
            {
              // A known file is re-added only when preserve is true and its header changed; the
              // old entry stays registered alongside the new one.
              if ( !preserve || theDictInfo.equals( ent.getDictInfo() ) )
                continue;
            }
          }

          ent = new Entry( f );

          entries.add( ent );
        }
        catch (DLTException e) { } catch (FileNotFoundException e) { } catch (IOException e) { }
      }
    }
  }

  /**
   * Has no effect; getDictCacheSize always returns 0.
   */
  public void setDictCacheSize( int size )
  {
  }

  public int getDictCacheSize()
  {
    return 0;
  }

  static Locale parseLocale( String languageTag )
  {
    // Either '-' or '_' separates the parts, so "ja-JP" and "ja_JP" give the same locale; tokens
    // after the third are ignored.
    StringTokenizer st = new StringTokenizer(languageTag, "-_");
    String language = st.hasMoreTokens() ? st.nextToken() : "";
    String country = st.hasMoreTokens() ? st.nextToken() : "";
    String variant = st.hasMoreTokens() ? st.nextToken() : "";

    return new Locale( language, country, variant );
  }


  // ---- Internal classes ----

  private final static class StringComparator implements Comparator
  {
    public int compare(Object o1, Object o2) {
      // The first argument is the filter pattern, the second the dictionary language.
      return PatternNameFilter.langNameWildmatch( (String)o1, (String)o2 ) ?
        0 : 1;
    }
  }

  private final static class LocaleComparator implements Comparator
  {
    public int compare(Object o1, Object o2) {
      // The dictionary language is parsed into a Locale on every comparison.
      return PatternNameFilter.localeWildmatch( (Locale)o1,
                                                CapMatrix.parseLocale( (String)o2 ) ) ?
        0 : 1;
    }
  }

  private final static class EntryComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      // Orders entries by absolute path; any non-Entry argument compares as -1.
      if (o1 == o2) return 0;
      if (!(o1 instanceof Entry) || !(o2 instanceof Entry))
        return -1;
      Entry e1 =(Entry)o1;
      Entry e2 =(Entry)o2;
      return e1.getFile().getAbsolutePath().compareTo(e2.getFile().getAbsolutePath());
    }
  }

  /**
   * A list, not a set: registration order is kept and duplicates are possible.
   */
  private Collection entries = new LinkedList();

  public class Entry
  {
    /**
     * A soft reference lets the collector drop a loaded dictionary under memory pressure; it is
     * reloaded on demand.
     */
    private SoftReference dict  = new SoftReference(null);
    private DictionaryInfo cachedInfo = null;
    private File file = null;
    private String description = "???";

    Entry( File file )
      throws FileNotFoundException, IOException, DLTException
    {
      this.file = file;

      this.cachedInfo = new DictionaryInfo();
      // Only the header is read, so scanning stays cheap; the full dictionary loads on activate.
      Dictionary.readHeader( this.file, cachedInfo );

      description = file.getName();

      String[] lang = cachedInfo.getLanguages();
      description += "(";
      // Example description: "en.dic(EN_US,EN_UK)".
      for ( int i = 0; i < lang.length; i++ )
      {
        description += lang[i];
        if ( i < lang.length-1 )
          description += ",";
      }
      description += ")";
    }

    Entry( File file, Dictionary dict )
      throws DLTException
    {
      if ( dict == null || !dict.valid() )
        throw new DLTException( Messages.getString("invalid.dict") );

      this.file = file;
      this.dict = new SoftReference(dict);

      // getSummary may return null here; the description then holds only the file name.
      this.cachedInfo = dict.getSummary();

      description = file.getName();
      if( this.cachedInfo != null )
      {
        String[] lang = cachedInfo.getLanguages();
        description += "(";
        for ( int i = 0; i < lang.length; i++ )
        {
          description += lang[i];
          if ( i < lang.length-1 )
            description += ",";
        }
        description += ")";
      }
    }

    public synchronized File getFile() { return file; }
    public synchronized DictionaryInfo getDictInfo()
    {
      // A live dictionary's summary is preferred over the cached one.
      Dictionary dict = (Dictionary)this.dict.get();

      if ( dict != null && dict.valid() )
        return dict.getSummary();
      else
        return cachedInfo;
    }
    public Dictionary getDict()
    {
      // A failed load is turned into null, so callers cannot tell it apart from no dictionary.
      try { return activate(); }
      catch (DLTException e) { return null; }
    }

    public synchronized Dictionary activate()
      throws DLTException
    {
      Dictionary d = (Dictionary)this.dict.get();

      if ( d == null || !d.valid() )
      {
        d = new Dictionary( file );

        dict = new SoftReference(d);
        // The cached info is refreshed so it still holds after the dictionary is collected.
        cachedInfo = d.getSummary();
      }

      return d;
    }

    public synchronized Dictionary activate(boolean sanityCheck)
      throws DLTException
    {
      Dictionary d = (Dictionary)dict.get();

      if ( d == null || !d.valid() )
      {
        d = new Dictionary( file, sanityCheck );

        dict = new SoftReference(d);
        cachedInfo = d.getSummary();
      }

      return d;
    }

    public synchronized void deactivate()
    {
    }

    public synchronized boolean isActivated()
    {
      Dictionary d = (Dictionary)dict.get();

      return( d != null && d.valid() );
    }

    public String toString()
    {
      return description;
    }
  } // class Entry
}
