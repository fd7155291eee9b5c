/*
 * Stores a word-form dictionary as a finite-state network (fsa) whose paths lead to collections of
 * glosses. The glosses of each type sit in a GlossPool whose slot in pools equals the type number.
 * To build a dictionary, callers register types, create glosses with the add*Gloss methods (each
 * checks its gloss into a fixed pool slot) and attach them to word forms with addWord. Lookups and
 * traversals delegate to fsa. Loading reads the summary header, the network and then every pool,
 * resolves gloss references through a BackMapper and finally compares checksums. Saving writes the
 * same parts in the same order and then patches a gloss offset into the file in place.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.fst.MultiNetImpl;
import com.ibm.dltj.fst.MultiNetIntegerImpl;
import com.ibm.dltj.fst.NDNet;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.fst.NodeHashIndex;
import com.ibm.dltj.gloss.BasicCutPasteGloss;
import com.ibm.dltj.gloss.BytesClassLoader;
import com.ibm.dltj.gloss.CatNameGloss;
import com.ibm.dltj.gloss.CutPasteGloss;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.GlossMapper;
import com.ibm.dltj.gloss.GlossPool;
import com.ibm.dltj.gloss.GrammarGloss;
import com.ibm.dltj.gloss.IntegerGloss;
import com.ibm.dltj.gloss.JaGramSetGloss;
import com.ibm.dltj.gloss.JaMorphGloss;
import com.ibm.dltj.gloss.JkomCollectionGloss;
import com.ibm.dltj.gloss.LangNameGloss;
import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.PcodeGloss;
import com.ibm.dltj.gloss.PhoneticSpellingGloss;
import com.ibm.dltj.gloss.PosCollectionGloss;
import com.ibm.dltj.gloss.StemCutPasteGloss;
import com.ibm.dltj.gloss.StemGloss;
import com.ibm.dltj.gloss.StringGloss;
import com.ibm.dltj.gloss.SynonymGloss;
import com.ibm.dltj.gloss.TCRGloss;
import com.ibm.dltj.gloss.TypedDoubleGloss;
import com.ibm.dltj.gloss.TypedIntGloss;
import com.ibm.dltj.gloss.TypedStringGloss;
import com.ibm.dltj.gloss.TypedVectorGloss;
import com.ibm.dltj.gloss.UserDefinedDefaultGloss;
import com.ibm.dltj.um.JKOM;
import com.ibm.dltj.util.Traverse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Arrays;
import java.util.Iterator;

/**
 *  Dictionary mapping word forms to glosses.
 */
public class Dictionary extends LockManager
{

    
    // Dictionary creation flags
    public static final int DLT3_DEFAULT_VERSION = 0x300;
    public static final int DLT3_DEFAULT_TYPE = 0x1;

    public static final int DLT3_TYPE_DEFAULT = 0x1;
    /**
     * Bit flag separate from the type value 0x1, so both can be OR-ed into one type word; the DLT_
     * constants below follow the same layout.
     */
    public static final int DLT3_TYPE_ENCHAINED = 0x10000000;
    
    public static final int DLT_DEFAULT_VERSION = 0x5040700;
    public static final int DLT_DEFAULT_TYPE = 0x1;

    public static final int DLT_TYPE_DEFAULT = 0x1;
    public static final int DLT_TYPE_ENCHAINED = 0x10000000;
           

	/**
	 * Default network for a new empty dictionary. load replaces it with an implementation chosen
	 * from the header, the File-plus-info constructor swaps in NDNet for non-deterministic info,
	 * and dispose sets it to null, which makes valid() false.
	 */
	MultiNet fsa = new MultiNetIntegerImpl();

		// A brief summary of this dictionary: the languages supported,
		// the version, etc.

	private DictionaryInfo summary = new DictionaryInfo();

		// File of this dictionary. By default, the file whence it was
		// loaded (if any).

	private File dictionaryFile = null;

		// A pool for each type of gloss
		
	public GlossPool[] pools = new GlossPool[255]; // since gloss type bytes are all below 0xFF, no need to provide more
	
		// custom class loader for this dictionary; need to have it here so 
		// we don't cause numerous loads
		
    private BytesClassLoader loader = null;
		       
    /**
     * Each pool in the stream starts with one of these three signatures. The first means a
     * built-in type stored as one byte, the second a class name followed by an int type, and the
     * third a class name, length-prefixed class bytes and an int type. loadGlossPool and
     * writeGlosses must agree on all three values.
     */
    private static final int DLTGLS_POOL_HEXSIGNATURE_BYTE = 			0x504F4F4C;
    private static final int DLTGLS_POOL_HEXSIGNATURE_CLASS = 			0x504F4F4D;
    private static final int DLTGLS_POOL_HEXSIGNATURE_CLASSDATA = 		0x504F4F4E;

	     
//-----------------------------------------------------------------------------
//
// Methods for handling pools of glosses
//
//-----------------------------------------------------------------------------

    /**
     *	Returns a pool of glosses for the given type (if any).
     */

    GlossPool getPoolByNumber(int type)
    {
    	// There is no bounds check, so a type outside 0..254 throws
    	// ArrayIndexOutOfBoundsException; a null result means no pool is registered for that type.
    	return pools[type];
    }


    /**
     * 	Register a new pool, based on the given gloss type.
     */

    GlossPool registerPool(int type) throws DLTException {
        // Overwrites any pool already in the slot, dropping its glosses. Unlike the Class-based
        // variants, this one does not add the type to summary.
        pools[type] = GlossPool.instantiate(type);
      	return pools[type];
    }
    
    /**
     * 	Register a new pool, based on a given class name.
     */
    
    GlossPool registerPool(String className, int type) throws DLTException {
        // Used when loading a pool with the class signature. The named class is resolved inside
        // GlossPool.instantiate, and loadGlossPool treats a null result as an error.
        pools[type] = GlossPool.instantiate(className);
      	return pools[type];
    }
    
    /**
     * Register a new pool, based on a given class to use for shrinkwrapping.
     * The class is given as byte[] and is loaded through the class loader
     * of this dictionary, which is created on first use.
     */
    
    GlossPool registerPool(String className, byte[] iBytes, int type) throws DLTException {
        // The loader is created once and reused for every later class-bytes pool of this
        // dictionary. Its parent is the loader that loaded Dictionary, so classes the loaded bytes
        // refer to can be found through that parent.
        if (loader == null) loader = new BytesClassLoader(Dictionary.class.getClassLoader()); 
        pools[type] = GlossPool.instantiate(className, loader, iBytes);
      	return pools[type];
    }
    
        
    /**
     * 	Register a new pool, based on the given gloss class.
     * 	This method allows the explicit declaration of a class for (un)serializing.
     */

    GlossPool registerPool(Class glossClass, int type, String name) throws DLTException {
    	// Builds the pool straight from the class, with no instantiation by name, and records name
    	// and type in summary so the type is listed there.
    	pools[type] = new GlossPool(glossClass);
      summary.addType(name, type);
      return pools[type];
    }
    

    /**
     * 	Register a new pool, based on the given gloss class and its class bytes.
     * 	This method allows the explicit declaration of a class for (un)serializing.
     */

    GlossPool registerPool(Class glossClass, byte[] iBytes, int type, String name) throws DLTException {
    	// Keeps the class bytes inside the pool. writeGlosses later writes a class-data pool
    	// whenever getMainClassBytes returns non-null, and a class-name pool otherwise.
    	pools[type] = new GlossPool(glossClass, iBytes);
        summary.addType(name, type);
        return pools[type];
    }
    
//-----------------------------------------------------------------------------
//
// Constructors for the Dictionary class
//
//-----------------------------------------------------------------------------

   public Dictionary()
    { 
    }

    public Dictionary(File fileName, String version, int flags, int extendSize) 
    throws DLTException {
        this(fileName, flags, extendSize);
    }

    public Dictionary(File fileName, int flags, int extendSize) 
    throws DLTException {
        // Only records the file; nothing is read from it, so the dictionary starts empty with the
        // default integer network and no pools.
        this.dictionaryFile = fileName;
        
        summary.version = flags;
    }

    
  	/**
  	 * Builds an empty dictionary from a copy of the given info, cloned while holding the info's
  	 * lock, so this dictionary owns its DictionaryInfo object. The network stays the default
  	 * MultiNetIntegerImpl whatever the determinism flag says.
  	 */
  	Dictionary(DictionaryInfo aDictInfo) throws DLTException {
    	synchronized(aDictInfo) {
	    	try {
		    	summary = (DictionaryInfo)(aDictInfo.clone());
		 	} catch (CloneNotSupportedException e) {
		 		throw new DLTException(Messages.getString("cannot.clone")); //$NON-NLS-1$
		 	}
			dictionaryFile = new File("");
	    }
	}
  	
  	Dictionary(File fileName, DictionaryInfo aDictInfo) 
  	throws DLTException {
    	synchronized(aDictInfo) {
	    	try {
		    	summary = (DictionaryInfo)(aDictInfo.clone());
		 	} catch (CloneNotSupportedException e) {
		 		throw new DLTException(Messages.getString("cannot.clone")); //$NON-NLS-1$
		 	}
			dictionaryFile = fileName;
			// A non-deterministic info gets an NDNet in place of the default integer network; the
			// constructor without a file above does not make this switch.
			if (!summary.isDeterministic())
				fsa = new NDNet();
	    }
	}

  	/** Creates an empty dictionary from the given dictionary info. */
  	public static Dictionary createDictionary(DictionaryInfo aDictInfo)
  	throws DLTException {
  		return new Dictionary(aDictInfo);
  	}

  	/** Creates an empty dictionary with given file from the given dictionary info. */
  	public static Dictionary createDictionary(File fileName, DictionaryInfo aDictInfo)
  	throws DLTException {
  		return new Dictionary(fileName, aDictInfo);
  	}
  	
  	/** Creates an empty dictionary with given minimal extend size. */
    public static Dictionary createDictionary(DictionaryInfo aDictInfo, int extendMin)
    throws DLTException {  
    	// The minimum extend size is set through a static method of MultiNetIntegerImpl before the
    	// dictionary and its default network are built, so the setting is not held per dictionary.
    	MultiNetIntegerImpl.setMinExtendSize(extendMin);
    	return new Dictionary(aDictInfo);	    	
    }
    
    /** Creates an empty dictionary with given file and minimal extend size. */
    public static Dictionary createDictionary(File fileName, 
            DictionaryInfo aDictInfo, int extendMin)
            throws DLTException {         
        MultiNetIntegerImpl.setMinExtendSize(extendMin);
        return new Dictionary(fileName, aDictInfo);      
    }
    
    /** Opens an existing dictionary from a file, using integer-based storage for nodes. */
	public Dictionary(File fileName) throws DLTException {
		// minimized is true here, so a deterministic file is read into MultiNetIntegerImpl rather
		// than MultiNetImpl.
		this(fileName, true);
	}
   
	/** Opens an existing dictionary from a file. */
    public Dictionary(File fileName, boolean minimized)
	throws DLTException {
		
	    // The file is remembered only after load succeeds. FileNotFoundException becomes a
	    // localized not-exist error, and any other IOException becomes a DLTException carrying its
	    // message.
	    try {
	    	load(fileName, minimized);	    	
	    	dictionaryFile = fileName;
	    } catch (FileNotFoundException e) {
	        throw new DLTException(Messages.getString("file.notexist"));
	    } catch (IOException e) {
	        throw new DLTException(e.getMessage());
	    }
	}

	public synchronized long getNumberOfEntries() throws DLTException
	{
	    if(  summary.getCopyrightStatement().indexOf("IBM") < 0 && summary.isDeterministic())  
		{ 
  	        return new CountTraverse().count();
		}
    	else 
    		throw new DLTException(Messages.getString("cannot.iteratedict"));
	}

    
    public Iterator iterator()
    throws DLTException
    {
	    if(  summary.getCopyrightStatement().indexOf("IBM") < 0 )
    		return fsa.iterator(); 
    	else 
    		throw new DLTException(Messages.getString("cannot.iteratedict"));
    }
    

	/*
	 * This method finds all matching dictionary files from the Capability Matrix.
	 */

    public static File[] find(String languageId, int nFunction)
    throws DLTException {
		// Requires the capability matrix to be set in DLT.cm, a non-empty language id and a
		// function number in 0..255 before handing the search to the capability matrix.
		if (DLT.cm == null) {
            throw new DLTException(Messages.getString("wrong.call.find"));
        }
        if ((languageId == null) || (languageId.length() == 0)) {
            throw new DLTException(Messages.getString("invalid.langid"));
        }
        if ((nFunction < 0) || (nFunction > 255)) {
            throw new DLTException(Messages.getString("invalid.option"));
        }

        // Delegates this job to CapMatrix.
        return DLT.getCapMatrix().getAvailableFiles(languageId, nFunction);
	}
	
	public MultiNet getNet()
	{
		// Exposes the live network; changes made through it bypass the valid() checks of this
		// class.
		return fsa;
	}
	
	/**
     * Returns the checksum value.
     * @return  The checksum value.
     */

    protected int getCheckSum()
    {
        // This is the value load compares with the checksum that readHeader returns.
        return summary.getCheckSum();
    }



    
    
//-----------------------------------------------------------------------------
//
// Methods for loading (reading) data
//
//-----------------------------------------------------------------------------

    public synchronized void load(File in) throws DLTException, FileNotFoundException, IOException
    {
        load(in, true);
    }

    public synchronized void load(File in, boolean minimized)
    throws DLTException, FileNotFoundException, IOException
    {
        DataInputStream din = null;
        
        try
        {
            // A 4096-byte buffer wraps the file, and the finally block closes the data stream, and
            // with it the file stream, even when loading throws.
            FileInputStream ins = new FileInputStream(in);
            din = new DataInputStream(new BufferedInputStream(ins, 4096));
            
            load(din, minimized);
        }
        finally
        {
            if (din != null)
                din.close();
        }
    }

    public void load(DataInputStream in)
    throws DLTException, IOException
    {
        load(in, true);
    }
    
    public synchronized void load(DataInputStream in, boolean minimized)
    throws DLTException, IOException
    {
		// Holds the summary lock for the whole read, so code that also locks summary, such as
		// getFunctionMasks, never sees header fields from one load mixed with another.
		synchronized(summary) {
	        // readHeader fills summary in place and returns the checksum stored in the file; that
	        // value is kept until the glosses have been loaded.
	        int remoteCheckSum = summary.readHeader(in);
	        // A reload starts with no pools, as the file brings its own.
	        pools = new GlossPool[255];
	        
	        // Network choice: minimized and deterministic gives MultiNetIntegerImpl, deterministic
	        // but not minimized gives MultiNetImpl, and a non-deterministic header gives NDNet
	        // whatever the flag.
	        if( minimized ) {
	        	if( summary.isDeterministic() )  {
	        		fsa = new MultiNetIntegerImpl();
	        	}
	        	else fsa = new NDNet();
	        }
	        else {
		       	if( summary.isDeterministic() ) {
	       			fsa = new MultiNetImpl();
		       	}
	       		else fsa = new NDNet();
	        }
	        fsa.read_contents(in);
	
	        // Both flags come from the network just read: a chained network is marked not
	        // minimizable and a contracted one as minimized. writeFSAheaders encodes the same two
	        // properties.
	        summary.isMinimizable = ! fsa.getChainPolicy();
	        summary.isMinimized = fsa.isContracted();
	     
	        // Pools follow the network in the stream, so this must run after read_contents.
	        loadGlosses(in);

	        // The check runs last, so when it fails, fsa and pools have already been replaced and
	        // the dictionary holds the newly read data when the exception is thrown.
	        if (getCheckSum() != remoteCheckSum)
	           throw new DLTException(Messages.getString("error.dict.checksum"));

		}	

    }

    // Basic loading of Gloss pools
    private void loadGlosses(DataInputStream in) throws DLTException, IOException
    {
    	// Sized one past the gloss count from the header, so 100 glosses give 101 slots. Each
    	// pool's read stores its glosses into backMapperArray, which the steps below then use.
    	BackMapper bM = new BackMapper(summary.getNumberOfGlosses() + 1L);
        // Reads exactly as many pools as the header announces; each pool begins with its own
        // signature.
        for (long i = 0; i < summary.getNumberOfPools(); i++)
        	loadGlossPool(in, bM);
        
        /*
         * 1. Let the FSA map its glosses through the back mapper.
         * 2. Do local recalcs (update pointers within shrinkwrapped classes).
         */
        
        this.fsa.processGlosses(bM);
        
        // Each non-null entry updates its references against the complete array, which only works
        // after every pool has been read and the network has mapped its glosses.
        for (int i=0; i<bM.backMapperArray.length; i++)
            if (bM.backMapperArray[i] != null)
            bM.backMapperArray[i].recalcPointers(bM.backMapperArray);
        
        // internGlosses runs for each registered pool after the pointers are fixed. Null slots are
        // skipped because the iterator covers all 255 entries.
        for (Iterator it= getPools(); it.hasNext();) {
			GlossPool pool = (GlossPool)it.next();
			if (pool != null)
				pool.internGlosses();
        }
        
        // tells the Nodes that reading is finished
        this.fsa.endReading();

    }
    
	private void loadGlossPool(DataInputStream in, BackMapper bM) throws IOException, DLTException 
	{
		// The signature decides how the type and class are read; any other value is rejected with
		// the pool error.
		int signature = in.readInt();
		int glossType;
		GlossPool pool;
		
		if (signature == DLTGLS_POOL_HEXSIGNATURE_BYTE) {
			// A built-in type is a single byte, masked to the unsigned range 0..255.
			glossType = in.readByte()&0xff;
			// An occupied slot means the stream repeats a type. Since load cleared pools first,
			// only repeats inside this stream are caught.
			if (getPoolByNumber(glossType) != null)
		        throw new DLTException(Messages.getString("error.dict.pool"));
			pool = registerPool(glossType);
	    }
		else if (signature == DLTGLS_POOL_HEXSIGNATURE_CLASS) {
			// Class pools store the class name before a four-byte type, the reverse order of the
			// byte form.
			String className = in.readUTF();
			glossType = in.readInt();
			if (getPoolByNumber(glossType) != null)
	            throw new DLTException(Messages.getString("error.dict.pool"));
			pool = registerPool(className, glossType);
		}
		else if (signature == DLTGLS_POOL_HEXSIGNATURE_CLASSDATA) {
			String className = in.readUTF();
			// The class bytes are length-prefixed, and readFully throws EOFException if the stream
			// ends early.
			int nBytes = in.readInt();
			byte[] iBytes = new byte[nBytes];
			in.readFully(iBytes);
			glossType = in.readInt();
			if (getPoolByNumber(glossType) != null)
	            throw new DLTException(Messages.getString("error.dict.pool"));
			pool = registerPool(className, iBytes, glossType);
		}
		else {
            throw new DLTException(Messages.getString("error.dict.pool"));
		}
		
		// Reached when instantiation gave no pool; the type number is appended to the message.
		if (pool == null) 
            throw new DLTException(Messages.getString("cannot.instantiatepool") + glossType);
        // Reads the pool body and records its glosses in the shared back-mapper array that
        // loadGlosses resolves afterwards.
        pool.read(in, glossType, bM.backMapperArray);
	}
	
//-----------------------------------------------------------------------------
//
// Methods for writing data
//
//-----------------------------------------------------------------------------

	/**
	 * Saves the dictionary to its associated file.
	 */

	public void save() throws DLTException, FileNotFoundException, IOException
	{
		// Writes to dictionaryFile with forced false, so an integer network is written through its
		// own node writer.
		internSave(dictionaryFile, false);
	}

    public void save(boolean forced) throws DLTException, FileNotFoundException, IOException
    {
        // forced true makes internSave write through a NodeHashIndex even when the network is a
        // MultiNetIntegerImpl.
        internSave(dictionaryFile, forced);
    }
    
    /**
     * Saves data into a different file.
     */

    public void save(File out) throws DLTException, FileNotFoundException, IOException
    {
        // Does not change dictionaryFile, so later save() calls still write to the old file.
        internSave(out, false);
    }
    
    /**
     * Looks up an unknown (out-of-vocabulary) word by reversed traversal.
     *
     * Matches are scanned from the end of the buffer: a non-generic match
     * must end exactly at <code>iMax</code>, a generic one before it.
     * 
     * @param _ci  CharacterIterator -- string to match -- must be positioned at
     *             the LAST character.
     * @param iMax  match index to compare the matches against.
     * @return   the resulting gloss, or null if none matches.
     */    

    public Object oovLookup(CharacterIterator _ci, int iMax)
    {	
        MatchBuffer mb = new MatchBuffer();
        // The buffer itself gets no practical limit; iMax is applied only in the loop below.
        mb.setMaxIndex(Integer.MAX_VALUE);
         
        traverseReversed(_ci, mb);
    	
        Object[] matchArray = mb.gloss;
        int[] indexes = mb.index;
        int i;
        
        // NOTE: traverseReverse returns matches in REVERSE order -- the best
    	//      (longest) ones are at the END of the buffer
    	
        for (i = mb.mpos-1; i >= 0; i--) {
        	// Example: mpos 3, indexes {2,4,5} and iMax 5. At i=2 the index is 5, so a non-generic
        	// gloss there is returned; a generic one is skipped. At i=1 the index is 4, which is
        	// below 5, so only a generic gloss is returned there. With no qualifying entry the
        	// result is null.
        	boolean thisIsGeneric = isGeneric(matchArray[i]); 
        	if (!thisIsGeneric && indexes[i] == iMax)
        		return matchArray[i];
        	if (thisIsGeneric && indexes[i] < iMax)
        		return matchArray[i];
        }        
        return null;
    }

    private static boolean isGeneric(Object anObject) {
    	// Only a GlossCollection can be generic; any other object, null included, counts as
    	// non-generic.
    	if (anObject instanceof GlossCollection)
    		return ((GlossCollection)anObject).isGeneric();
    	else return false;
    }
    
    public final boolean lookupLongest (CharacterIterator _ci, MatchBuffer mb) 
    {
        // This and the traverse methods below have no valid() guard, so they must not be called
        // after dispose, when fsa is null.
        return fsa.traverseLongest(_ci, mb);
    }
       
    public final boolean lookupLongestReversed (CharacterIterator _ci, MatchBuffer mb) 
    {
        return fsa.traverseLongestReversed(_ci, mb);
    }
    
	public final GlossCollection lookupWord(CharacterIterator ci, int length) throws DLTException  {
		return (GlossCollection)fsa.get(ci, length);
	}
    
    public final int traverse (CharacterIterator _ci, MatchBuffer mb) 
    {
        return fsa.traverse(_ci, mb);
    }
       
    public final int traverseReversed (CharacterIterator _ci, MatchBuffer mb) 
    {
        return fsa.traverseReversed(_ci, mb);
    }
    
    /**
     * Looks up a word form
     * 
     * @param  inputKey  string to look up.
     * @return resulting Entry
     */

    public final Entry lookupWord(String inputKey) throws DLTException 
    {
		// Null and empty keys are rejected before any lookup; a word with no glosses yields an
		// empty Entry rather than null.
		if ( (inputKey == null) || (inputKey.length() == 0) ) {
	        throw new DLTException(Messages.getString("wrong.string"));
	    }
    	GlossCollection resultGlossColl = get(new StringCharacterIterator(inputKey), inputKey.length());
		if(resultGlossColl == null)
	        return new Entry();
		else return new Entry(resultGlossColl);
    }    
    
    
	/**
	 * Looks up the characters from beginIndex up to (not including) matchIndex
	 * and stores the result in the given entry.
	 */
	public final void lookupWord(char[] inputKey, int beginIndex, int matchIndex, Entry anEntry) 
	throws DLTException {
		// Example: beginIndex 2 and matchIndex 5 copy the three characters inputKey[2..4]; a
		// matchIndex below beginIndex gives a negative count, and the String constructor throws.
		this.lookupWordUnsafe(new String(inputKey, beginIndex, matchIndex - beginIndex), anEntry);  		
	}
	
	/**
	 * Looks up a word form without argument checks and stores the result
	 * in the given entry.
	 */
	public final void lookupWordUnsafe(String inputKey, Entry mE) throws DLTException 
	{
		// Does no null or empty checks, but get still enforces valid(); mE.set receives null when
		// the word has no glosses.
		mE.set(get(new StringCharacterIterator(inputKey), inputKey.length()));
    }   
    
  	
    /**
     * Collect all of the definitions associated with a given word.
     *
     * @param  inputKey String to look up
     * @return the resulting glosses.
     */

    public final GlossCollection get(String inputKey)
    {
        CharacterIterator ci = new StringCharacterIterator(inputKey);
    	// Unlike the two-argument get, this does no valid() check and no null check; a null key
    	// fails inside StringCharacterIterator.
    	return (GlossCollection)fsa.get(ci, inputKey.length());
    }

    /**
     * Collect all of the definitions associated with a given word.
     *
     * @param  inputKey  CharacterIterator to look up
     * @param  matchIndex length of the match.
     * @return the resulting glosses.
     */
    
    public final GlossCollection get(CharacterIterator inputKey, int matchIndex)
    throws DLTException {
    	// Throws once dispose has run. matchIndex is the key length passed on to the network.
    	if (! valid()) {
	        throw new DLTException(Messages.getString("invalid.dict"));
    	}
		return (GlossCollection)fsa.get(inputKey, matchIndex);
    }

//-----------------------------------------------------------------------------
//
// Methods that modify the matrix, capability, etc. files
//
//-----------------------------------------------------------------------------

    /**
     * Checks that the header of the given dictionary file can be read.
     * @param   fname  dictionary file
     * @param   aDictInfo  receives the header data
     * @exception DLTException
     */

    public static void check(File fname, DictionaryInfo aDictInfo)
    throws DLTException
    {
        // Both kinds of stream error are turned into DLTException carrying the same message.
        try {
            readHeader(fname, aDictInfo);
        } catch (FileNotFoundException e) {
            throw new DLTException(e.getMessage());
        } catch (IOException e) {
            throw new DLTException(e.getMessage());
        }
    }





	public static void readHeader(File fname, DictionaryInfo aDictInfo)
	throws DLTException, FileNotFoundException, IOException
	{
		DataInputStream in = null;
		try
		{
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(fname)));
			readHeader(in, aDictInfo);
		} catch (DLTException e) {
			throw e;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			if (in != null)
				in.close();
		}
	}
    
    
	public static int readHeader(DataInputStream in, DictionaryInfo aDictInfo) 
	throws DLTException, IOException 
	{
		// Returns the checksum from the header, the same value load compares against the summary's
		// checksum.
		return aDictInfo.readHeader(in);
	}
	
	public DictionaryInfo getSummary()
	{
		// Returns the live object, not a copy; load, registerType and stampCopyright change it in
		// place.
		return summary;
	}




    /**
     *  Add a type to the dictionary summary and register a pool for it.
     */

   public synchronized void registerType(int type, String name)
   throws DLTException
   {
        // Any type 0..254 is allowed here, while the Class-based variants need 128..254.
        // Registering a type again replaces its pool and the glosses in it.
        if(type < 0 || type >= 255)
            throw new DLTException(Messages.getString("cannot.registergloss"));
       
        if (summary == null)
            throw new DLTException(Messages.getString("invalid.dictinfo"));
        
        // The pool is created before the name is added, so a failed instantiation leaves summary
        // unchanged.
        registerPool(type);
		summary.addType(name, type);
	}

    /**
     * Register a new pool, based on the given class to use for shrinkwrapping.
     * This allows the explicit definition of a gloss class.
     */
    
    public synchronized void registerType(int type, String name, Class glossClass)
    throws DLTException {
        // Class-defined types must lie in 128..254, the range that writeGlosses saves with class
        // signatures rather than a single byte.
        if(type < 128 || type >= 255)
            throw new DLTException(Messages.getString("cannot.registergloss"));
        
        GlossPool prevGlossPool = this.getPoolByNumber(type);
        // Comparison uses ==, so only the identical Class object may re-register, and doing so
        // still replaces the pool with a fresh one. A different class in an occupied slot is
        // refused.
        if (prevGlossPool == null || prevGlossPool.getMainClass() == glossClass)
            registerPool(glossClass, type, name);
        else 
            throw new DLTException(Messages.getString("error.typeid"));
    }

    
    public synchronized void registerType(int type, String name, Class glossClass, byte[] bytes)
    throws DLTException {
        if(type < 128 || type >= 255)
            throw new DLTException(Messages.getString("cannot.registergloss"));
        
        GlossPool prevGlossPool = this.getPoolByNumber(type);
        // Same slot rule as the variant above; the bytes are kept in the new pool for saving as
        // class data.
        if (prevGlossPool == null || prevGlossPool.getMainClass() == glossClass)
            registerPool(glossClass, bytes, type, name);
        else 
            throw new DLTException(Messages.getString("error.typeid"));
    }
    
    /**
     * Add a user-defined gloss to the dictionary.
     * 
     * @param type any byte from 0x80 up to 0xfe.
     * @param data an array of bytes to insert.
     * @param matchIndex unused
     * @return the new gloss.
     */
    public Gloss addUserGloss(int type, byte[] data, int matchIndex)
    throws DLTException {
        // Raw-byte user glosses are limited to types 128..254.
        if (type < 128 || (type >= 255)){
           throw new DLTException(Messages.getString("cannot.addgloss"));
        }
        if (data == null) {
            throw new DLTException(Messages.getString("invalid.data"));
        }
        // Argument checks come first, so bad arguments are reported even on a disposed dictionary.
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
    	GlossPool pool = getPoolByNumber(type);
    	if (pool == null) 
    		throw new DLTException(Messages.getString("error.gloss.notregister"));
    		
    	// The bytes are wrapped in a default user gloss; the method returns whatever the pool's
    	// checkIn hands back, not necessarily newGloss itself.
    	Gloss newGloss = new UserDefinedDefaultGloss(type, data);
    	return pool.checkIn(newGloss);
    }

    public Gloss addUserGloss(int type, Gloss gloss)
    throws DLTException {
        // Wider range than the byte form: any type 1..254 is accepted, and the gloss's class is
        // not checked against the pool's class.
        if (type < 1 || (type >= 255)){
           throw new DLTException(Messages.getString("cannot.addgloss"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
    	GlossPool pool = getPoolByNumber(type);
    	if (pool == null) 
    		throw new DLTException(Messages.getString("error.gloss.notregister"));
    		
    	return pool.checkIn(gloss);
    }

    /**
     * Add a gloss to the dictionary; same as addUserGloss.
     * 
     * @param type gloss type, from 0x01 up to 0xfe.
     * @param gloss the gloss to insert.
     * @return the new gloss.
     */
    public Gloss addGloss(int type, Gloss gloss)
    throws DLTException {
    	return addUserGloss(type, gloss);
    }

    public final void addWord(String inputKey, Gloss gloss)
    throws DLTException
    {
        // Only the String form checks the key, rejecting null and empty strings.
        if (inputKey == null || inputKey.length() == 0) {
            throw new DLTException(Messages.getString("invalid.surface"));
        }
        fsa.add(new StringCharacterIterator(inputKey), inputKey.length(), gloss);
    }
    
    public final void addWord(CharacterIterator inputKey, int length, Gloss gloss)
    throws DLTException
    {
        // No checks here; length gives how many characters of inputKey form the word.
        fsa.add(inputKey, length, gloss);
    }

    public final void addWord(String inputKey, Gloss glosses[])
    throws DLTException
    {
        // Each gloss is added by a separate call, so an exception partway through leaves the
        // earlier glosses attached.
        for (int i = 0; i < glosses.length; i++)
        {
            addWord(inputKey, glosses[i]);
        }
    }
    
    public final void put(String inputKey, Gloss gloss)
    throws DLTException
    {
    	addWord(inputKey, gloss);
    }

    public final void put(CharacterIterator inputKey, int length, Gloss gloss)
    throws DLTException
    {
    	addWord(inputKey, length, gloss);
    }

    public final Gloss addMorphGloss(Gloss[] someGlosses, int matchIndex)
    throws DLTException {
        if (someGlosses == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Morph glosses go to pool 1, which must already be registered or the call fails with the
        // register-type error.
        GlossPool pool = getPoolByNumber(1);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));

        return pool.checkIn(new MidGloss(someGlosses));
    }
    
    public final Gloss addMorphGloss(Gloss[] someGlosses)
    throws DLTException {
    	return addMorphGloss(someGlosses, 0);
    }
    
    public final Gloss addLemmaGloss(String stem, int matchIndex)
    throws DLTException {
        if (stem == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Lemma glosses go to pool 11.
        GlossPool pool = getPoolByNumber(11);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));
        return pool.checkIn(new LemmaGloss(stem));
    }
    
    public final Gloss addLanguageGloss(String languageStr, int LANG_)
    throws DLTException {
        if (languageStr == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Language-name glosses go to pool 16.
        GlossPool pool = getPoolByNumber(16);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));
        return pool.checkIn(new LangNameGloss(languageStr, LANG_));
    }
    
    public final Gloss addIntegerGloss(int num)
    throws DLTException {
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Integer glosses go to pool 18, as in the two-argument form below.
        GlossPool pool = getPoolByNumber(18);
        if (pool == null) {
        	throw new DLTException(Messages.getString("error.gloss.registertype"));
        }
        Gloss gloss = new IntegerGloss(num);
        return pool.checkIn(gloss);
    }
    
    public final Gloss addIntegerGloss(int num, int matchIndex)
    throws DLTException {
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        GlossPool pool = getPoolByNumber(18);
        if (pool == null) {
        	throw new DLTException(Messages.getString("error.gloss.registertype"));
        }
        Gloss gloss = new IntegerGloss(num);
        return pool.checkIn(gloss);
    }
    
    public final Gloss addLemmaGloss(String stem)
    throws DLTException {
    	return addLemmaGloss(stem, 0);
    }

    public final Gloss addFeatureSetGloss(int feat1, int feat2, int match, 
    		       int category, int matchIndex)
    throws DLTException {
        // matchIndex, feat1 and feat2 must fit 0..255, and match and category must be 0 or 1;
        // negative values fail too, because their high bits are set. Example: feat1 256 gives
        // 0x100 & 0xFFFFFF00 = 0x100, so the call throws.
        if ((((matchIndex &  0xFFFFFF00) != 0) ||       // mi
           ((feat1 &  0xFFFFFF00) != 0) ||        // feat1
           ((feat2 &  0xFFFFFF00) != 0) ||        // feat2
           ((match &  0xFFFFFFFE) != 0) ||        // match
           	((category &   0xFFFFFFFE) != 0)))     // category         
           	throw new DLTException(Messages.getString("error.data")); //$NON-NLS-1$
        
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Feature-set glosses go to pool 15.
        GlossPool pool = getPoolByNumber(15);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));

        return pool.checkIn(new FeatureSetGloss(feat1, feat2, match, 
            			category, matchIndex));
    }

    public final Gloss addFeatureSetGloss(int feat1, int feat2, int match, 
    		       int category)
    throws DLTException {
    	return addFeatureSetGloss(feat1, feat2, match, category, 0);
    }

    public final Gloss addFeatureSetGloss(int feat1, int feat2, boolean det, boolean stop, 
		       boolean spellingCorrect, boolean isSuggestion) 
    throws DLTException {
        // Only feat1 and feat2 are range-checked here; the four flags are booleans and pass
        // straight to the gloss.
        if (((feat1 &  0xFFFFFF00) != 0) ||        // feat1
           ((feat2 &  0xFFFFFF00) != 0))           // feat2        
           	throw new DLTException(Messages.getString("error.data")); //$NON-NLS-1$
        
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        GlossPool pool = getPoolByNumber(15);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));

        return pool.checkIn(new FeatureSetGloss(feat1, feat2, det, 
            			stop, spellingCorrect, isSuggestion));
    }

    public synchronized void dispose() throws DLTException
	{
		// The lock is released before the state is nulled. Afterwards valid() is false, so guarded
		// methods throw the invalid-dictionary error, while methods that read the fields directly,
		// such as getPoolNum, fail with NullPointerException.
		lockClose();
		fsa = null;
		summary = null;
		dictionaryFile = null;
        pools = null;
	}
	
	
    
    //-----------------------------------------------------------------------------
    //
    // Method for testing the state of the dictionary
    //
    //-----------------------------------------------------------------------------
    protected boolean valid()
    {
        // The only state test; it looks at fsa and pools but not at summary or the file.
        return (fsa != null && pools != null); 
    }

	public final String[] getLanguages() throws DLTException
	{
		return getSummary().getLanguages();
	}
	
	public final Gloss addCatNameGloss(String identifier, int MATCHLENGTH)
	throws DLTException {
        if (identifier == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
	    // Category-name glosses go to pool 19.
	    GlossPool pool = getPoolByNumber(19);
		if (pool == null) {
			throw new DLTException(Messages.getString("error.gloss.registertype"));
		}
		Gloss gloss = new CatNameGloss(identifier);
	    return pool.checkIn(gloss);
	}
	
	
	
	public final Gloss addCutPasteGloss(String deletion, 
             String replacement, int gid, int matchIndex)
	throws DLTException {
        if ((replacement == null) || (deletion == null)) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
	    // The pool for gid is fetched before gid is checked, so an unregistered gid reports a
	    // registration error even when it is neither 12 nor 21.
	    GlossPool pool = getPoolByNumber(gid);
	    if (pool == null)
	        throw new DLTException(Messages.getString("error.gloss.registertype"));

	    BasicCutPasteGloss gloss;
	    // Only 12 (CutPasteGloss) and 21 (StemCutPasteGloss) build a gloss; any other registered
	    // gid is rejected as an invalid type.
	    switch (gid)
	    {
	        case 12:
	            gloss = new CutPasteGloss(deletion, replacement);
	            break;
	        case 21:
	            gloss = new StemCutPasteGloss(deletion, replacement);
	            break;
	        default:
	            throw new DLTException(Messages.getString("invalid.type"));
	    }
	    return pool.checkIn(gloss);
	}
			 
	public final Gloss addGrammarGloss(int[] ruleNumbers, int matchIndex)
	throws DLTException {
        if (ruleNumbers == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }


        // Grammar glosses go to pool 13.
        GlossPool pool = this.getPoolByNumber(13);
        if (pool == null)
	     throw new DLTException(Messages.getString("error.gloss.registertype"));
        return pool.checkIn(new GrammarGloss(ruleNumbers));
	}

    public Gloss addJAMorphGloss(int jkomID, int pos, int isFunction, int matchIndex)
    throws DLTException
    {
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }

        // Pool 32 is fetched before isFunction is validated, so a missing pool is reported ahead
        // of a bad flag.
        GlossPool pool = this.getPoolByNumber(32);

        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));

        // isFunction works as a 0/1 flag; for example, 2 is rejected.
        if ((isFunction != 0) && (isFunction != 1)) {
            throw new DLTException(Messages.getString("error.parameter"));
        }

        // pos 0 means the part of speech is derived from the JKOM id through JKOM.toPOS; any other
        // value is stored as given.
        if (pos == 0)
		    return pool.checkIn(new JaMorphGloss(jkomID,
				    		JKOM.toPOS(jkomID).toId(), isFunction));
        else
		    return pool.checkIn(new JaMorphGloss(jkomID, pos, isFunction));
    }

    
    public Gloss addJAMorphGloss(int jkomID, int pos, boolean isFunction, boolean isProductive)
    throws DLTException
    {
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }

        GlossPool pool = this.getPoolByNumber(32);

        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));

        // Same pos rule as the int form; the flags are booleans, so there is nothing to validate.
        if (pos == 0)
		    return pool.checkIn(new JaMorphGloss(jkomID,
				    		JKOM.toPOS(jkomID).toId(), isFunction, isProductive));
        else
		    return pool.checkIn(new JaMorphGloss(jkomID, pos, isFunction, isProductive));
    }

	public final Gloss addJaGramSetGloss(long[] conj)
	throws DLTException {
        if (conj == null) {
            throw new DLTException(Messages.getString("invalid.data"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }


    // Conjugation-set glosses go to pool 34.
    GlossPool pool = this.getPoolByNumber(34);

        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));

        return pool.checkIn(new JaGramSetGloss(conj));
	}
	
	/**
	* Add a JKOM-based collection gloss.
	* 
	* @param JKOM_ JKOM id to index the gloss set.
	* @param glossList Gloss[] the component glosses
	* @param matchIndex int match index.
	*/
	public final Gloss addJkomBasedCollectionGls(int JKOM_, Gloss[] glossList, int matchIndex)
	throws DLTException {
        if (glossList == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }


        // JKOM-based collection glosses go to pool 4.
        GlossPool pool = this.getPoolByNumber(4);
        if (pool == null)
	     throw new DLTException(Messages.getString("error.gloss.registertype"));

        return pool.checkIn(new JkomCollectionGloss(JKOM_, glossList, matchIndex));
	}
	
	public final Gloss addPhoneticSpellingGloss(String identifier, int MATCHLENGTH)
	throws DLTException {
        if (identifier == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
	    // Phonetic-spelling glosses go to pool 23.
	    GlossPool pool = getPoolByNumber(23);
		if (pool == null) {
			throw new DLTException(Messages.getString("error.gloss.registertype"));
		}
		PhoneticSpellingGloss gloss = new PhoneticSpellingGloss(identifier);
	    return pool.checkIn(gloss);
	}
	
	/**
	* Add a POS-based collection gloss.
	* 
	* @param POS_ Part of speech id to index the gloss set.
	* @param glossList Gloss[] the component glosses
	* @param matchIndex int match index.
	*/
	public final Gloss addPosBasedCollectionGls(int POS_, Gloss[] glossList, int matchIndex)
	throws DLTException {
        if (glossList == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }

        // POS-based collection glosses go to pool 2.
        GlossPool pool = this.getPoolByNumber(2);
        if (pool == null)
	     throw new DLTException(Messages.getString("error.gloss.registertype"));

        return pool.checkIn(new PosCollectionGloss(POS_, glossList, matchIndex));
	}
	
	public final Gloss addSynGloss(String identifier, int MATCHLENGTH)
	throws DLTException {
        if (identifier == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
	    // Synonym glosses go to pool 22.
	    GlossPool pool = getPoolByNumber(22);
		if (pool == null) {
			throw new DLTException(Messages.getString("error.gloss.registertype"));
		}
		SynonymGloss gloss = new SynonymGloss(identifier);
	    return pool.checkIn(gloss);
	}
	
	
	public final Gloss addStemGloss(String identifier, int MATCHLENGTH)
	throws DLTException {
        if (identifier == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
	    // Stem glosses go to pool 20.
	    GlossPool pool = getPoolByNumber(20);
		if (pool == null) {
			throw new DLTException(Messages.getString("error.gloss.registertype"));
		}
		StemGloss gloss = new StemGloss(identifier);
	    return pool.checkIn(gloss);
	}

	public final Gloss addTCRGloss(int inputLang, int outputLang, 
		    int conjugationIID, String ruleSeries, int matchIndex)
	throws DLTException {
        if (ruleSeries == null) {
            throw new DLTException(Messages.getString("invalid.rule"));
        }
        // Each of the three codes must fit 0..255; for example, an outputLang of 256 or -1 is
        // rejected.
        if ((inputLang > 0xFF) || (inputLang < 0) ||
        	(outputLang > 0xFF) || (outputLang < 0) ||
        	(conjugationIID > 0xFF) || (conjugationIID < 0)) {
            throw new DLTException(Messages.getString("invalid.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // TCR glosses go to pool 17.
        GlossPool pool = getPoolByNumber(17);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));

        return pool.checkIn(new TCRGloss(inputLang, outputLang, 
            			conjugationIID, ruleSeries));
	}

    public final Gloss addPcodeGloss(String pcodeStatement)
    throws DLTException {
        if (pcodeStatement == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Pcode glosses go to pool 14.
        GlossPool pool = getPoolByNumber(14);
		if (pool == null) {
			throw new DLTException(Messages.getString("error.gloss.registertype"));
		}
		PcodeGloss pcode = new PcodeGloss(pcodeStatement);
        return pool.checkIn(pcode);
    }
    
    public final Gloss addStringGloss(String name, int _ZERO_)
    throws DLTException {
        if (name == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Plain string glosses go to pool 60.
        GlossPool pool = getPoolByNumber(60);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));
  		Gloss gloss = new StringGloss(name, _ZERO_);
        return pool.checkIn(gloss);
    }
    
    
    public final Gloss addTypedStringGloss(StringGloss typeId, String name, int _ZERO_)
    throws DLTException {
        // The type id is itself a StringGloss; typed glosses go to pools 66 to 69 by value kind.
        if (name == null||typeId == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        GlossPool pool = getPoolByNumber(66);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));
		Gloss gloss = new TypedStringGloss(typeId, name, _ZERO_);
        return pool.checkIn(gloss);
    }

    public final Gloss addTypedIntGloss(StringGloss typeId, int intVal, int _ZERO_)
    throws DLTException {
        if (typeId == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Typed integer glosses go to pool 67.
        GlossPool pool = getPoolByNumber(67);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));
        Gloss gloss = new TypedIntGloss(typeId, intVal, _ZERO_);
        return pool.checkIn(gloss);
    }

    public final Gloss addTypedDoubleGloss(StringGloss typeId, double dVal, int _ZERO_)
    throws DLTException {
        if (typeId == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Typed double glosses go to pool 68.
        GlossPool pool = getPoolByNumber(68);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));
        Gloss gloss = new TypedDoubleGloss(typeId, dVal, _ZERO_);
        return pool.checkIn(gloss);
    }
    
    public final Gloss addTypedVectorGloss(StringGloss typeId, Gloss[] vector, int _ZERO_)
    throws DLTException {
        if (typeId == null || vector == null) {
            throw new DLTException(Messages.getString("null.parameter"));
        }
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Typed vector glosses go to pool 69; the vector array is checked for null but its
        // elements are not.
        GlossPool pool = getPoolByNumber(69);
        if (pool == null)
            throw new DLTException(Messages.getString("error.gloss.registertype"));
        Gloss gloss = new TypedVectorGloss(typeId, vector, _ZERO_);
        return pool.checkIn(gloss);
    }
	
//-----------------------------------------------------------------------------
//
// Special methods and methods handling LOCKING / DICTIONARY STATE
//
//-----------------------------------------------------------------------------

    /**
     *  Contract (minimize) this dictionary.
     *
     * @exception DLTException
     */

    public final void contract()
    throws DLTException
    {
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // Contraction is done inside the network; isContracted is later written into the FSA
        // encoding descriptor on save.
        fsa.contract();
    }

    /*
     * Appending another Dictionary is not supported.
     */
    public final void append(Dictionary dict)
    throws DLTException
    {
            // UnsupportedOperationException is unchecked, so callers catching DLTException do not
            // catch it.
            throw new UnsupportedOperationException(Messages.getString("notimplement"));
    }

    /**
     * Remove a specific DLTEntry.
     */

    public final void removeEntry(String inputKey, Entry mE)
    throws DLTException {
        if (mE == null) {
            throw new DLTException(Messages.getString("invalid.entry"));
        }
        // An entry with no current item leads to a removal with a null gloss; what the network
        // does with null is decided by removeGloss.
        removeWord(inputKey, ((mE.current == null) ? null : mE.current.gloss));
    }

    public final void removeWord(String inputKey, Gloss gloss) throws DLTException {
        if (! valid()) {
            throw new DLTException(Messages.getString("invalid.dict"));
        }
        // inputKey is not null-checked; a null key throws NullPointerException before the network
        // is reached.
        fsa.removeGloss(new StringCharacterIterator(inputKey), 
                inputKey.length(), gloss);
	}

	public final void stampCopyright( String copyrightText ) throws DLTException{

    	if(copyrightText == null)
            throw new DLTException(Messages.getString("invalid.parameter"));

        if(summary != null) {
	   		
	        if( summary.copyrightStatement.length() > 0)
	            throw new DLTException(Messages.getString("message.copyright"));

			summary.copyrightStatement = copyrightText;
		}
	 	else throw new DLTException(Messages.getString("invalid.dictinfo"));
	}

	public void setVersion(int version) throws DLTException {

		 summary.version = version;
	}

	public synchronized Object[] getFunctionMasks()
	{

		Object[] functionMasks = null;

		// The result parallels getLanguages: element i is an int[] of the function numbers for
		// language i, unboxed from the summary's Integer array. For example, two languages with
		// functions {1,3} and {2} give [[1,3],[2]].
		synchronized(summary) {
			String[] languageList = summary.getLanguages();
			functionMasks = new Object[languageList.length];
			for(int i=0; i< languageList.length; i++){
				Integer[] vFI = summary.getFunctions(languageList[i]);
				functionMasks[i] = new int[vFI.length];
				for(int j=0; j<vFI.length; j++){
					((int[])functionMasks[i])[j] = vFI[j].intValue();
				}
			}
		}

		return functionMasks;
	}
	
	public synchronized int getPoolNum() {
	    int size = 0;
	    // Counts occupied slots, not glosses; getPoolSizeSum counts glosses.
	    for (int i=0; i<pools.length; i++)
	        if (pools[i] != null)
	            size++;
	    return size;
	}

	/**
	 *  Returns an iterator ranging over the pools associated with this object.
	 */
	 
	Iterator getPools(){
		// Arrays.asList is a view of the array, so the iterator yields all 255 slots in type
		// order, nulls included. Callers skip the nulls, and writeGlosses relies on the position
		// being the type.
		return (Arrays.asList(pools)).iterator();
	}
	
    public void save(DataOutputStream out) throws DLTException, IOException
    {    	
        // Passes asNDNet false and drops the returned byte count.
        save(out, false);
    }
    
    synchronized int getPoolSizeSum() {
    	int sum = 0;
        for (Iterator it= getPools(); it.hasNext();) {
        	GlossPool pool = (GlossPool)it.next();
        	if (pool != null)
        		sum += pool.glossHash.size();
        }
        return sum;
    }
    
    private long writeFSAheaders(DataOutputStream out, int arrayLength, int dataArrayLength, int signature) throws IOException {
		// size starts at -1 and gains 4 per int, so the seven ints written return 27.
		long size = -1;
		out.writeInt(0xBABEBEEF); size+=4; 
		out.writeInt(0); size+=4; 
		out.writeInt(dataArrayLength); size+=4; 
		out.writeInt(signature); size+=4;
		out.writeInt(arrayLength); size+=4;
		out.writeInt(dataArrayLength); size+=4;
		// Descriptor bits: 1 for a chained network and 2 for a contracted one, so a contracted,
		// unchained network gives 2. load derives isMinimizable and isMinimized from the same two
		// network properties.
		int encodingDescriptor = 0;
		encodingDescriptor += fsa.getChainPolicy()?1:0; // chained net
		encodingDescriptor += fsa.isContracted()?2:0;  // contracted (minimized) net
		out.writeInt(encodingDescriptor); size+=4;
		return size;
    }
    
	private synchronized void writeGlosses(final DataOutputStream out, final GlossMapper gM) throws DLTException, IOException {
		// i counts slots and advances even for null ones, so it always equals the pool's gloss
		// type.
		int i = 0;
        for (Iterator it= getPools(); it.hasNext(); i++) {
        	GlossPool pool = (GlossPool)it.next();
        	if (pool != null) {
		        // Types below 128 are written as one byte; higher types are written with the class
		        // name, plus the class bytes when the pool holds them. These match the three cases
		        // loadGlossPool reads.
		        if (i < 128) {
		            out.writeInt(DLTGLS_POOL_HEXSIGNATURE_BYTE);
		            out.writeByte(i);
		        }
		        else {
		        	if (pool.getMainClassBytes() != null) {
			            out.writeInt(DLTGLS_POOL_HEXSIGNATURE_CLASSDATA);
			            out.writeUTF(pool.getMainClass().getName());
			            byte[] iBytes = pool.getMainClassBytes();
			            out.writeInt(iBytes.length);
			            out.write(iBytes);
		                out.writeInt(i);
		        	}
		        	else {
			            out.writeInt(DLTGLS_POOL_HEXSIGNATURE_CLASS);
			            out.writeUTF(pool.getMainClass().getName());
		                out.writeInt(i);
		        	}
		        }
		        // The pool body follows its signature, with gloss references passed through the
		        // shared mapper.
		        pool.write(out, gM);
        	}
        }
        // Called once, after every pool has been written.
        gM.reAssign();
    }
    
    /**
     * Save the current dictionary data to a DataOutputStream.
     *
     * @param out the stream for the save data.
     * @param asNDNet unused
     */

    public synchronized long save(DataOutputStream out, boolean asNDNet) throws DLTException, IOException
    {
    	// Always passes forceNDNet false, so integer networks use their own writer.
    	return internSave(out, false);
    }
    
    
    /** 
     * Actual method implementing the task of saving the dictionary updated by this instance.
     * <br/> The <code>forceNDNet</code> parameter forces writing the nodes through a NodeHashIndex.
     *   
     */
    private synchronized long internSave(DataOutputStream out, boolean forceNDNet) throws DLTException
    {
		long cumulativeSize = 0L;
		
		// A single GlossMapper built over pools is shared by the gloss-collection writer and every
		// pool writer, so both pass their gloss references through the same mapper.
		GlossMapper gM = new GlossMapper(pools);
		
    	try {    	
	        // Integer networks write their own node arrays unless a NodeHashIndex is forced. Any
	        // other network, and every forced save, is flattened through a NodeHashIndex built
	        // from fsa.first(). The two paths write different signatures into the FSA header.
	        if (fsa instanceof MultiNetIntegerImpl && ! forceNDNet) {
	            MultiNetIntegerImpl integerNet = (MultiNetIntegerImpl)fsa;
	            
	            // *** WRITE FRONTHEADER ***
	        	int arrayLength = integerNet.getNodeCount();
	        	// The summary header receives the node count first; the FSA header then repeats
	        	// the node and gloss-collection counts.
	        	cumulativeSize += summary.writeHeader(out, this, arrayLength);
	        	int dataArrayLength = integerNet.getGlossCollectionCount();
	        	int signature = 0x69467374;
	        	cumulativeSize += writeFSAheaders(out, arrayLength, dataArrayLength, signature);	        	

	        	// *** WRITE NODES ***
	            cumulativeSize += integerNet.writeNodes(out);
	            
	            // *** WRITE GLOSSES ***
	            integerNet.writeGlossCollections(out, gM);
	        }
	        else {
	            
	    		// *** Fill up a NodeHashIndex object ***
	        	NodeHashIndex nodeHashIndex = new NodeHashIndex(fsa.first());
	        	
	        	// *** WRITE FRONTHEADER ***
	        	int arrayLength = nodeHashIndex.getNodeCount();
	        	// Same header order as the integer path, with counts taken from the flattened
	        	// index.
	        	cumulativeSize += summary.writeHeader(out, this, arrayLength);
	        	int dataArrayLength = nodeHashIndex.getGlossCollectionCount();
	        	int signature = 0xBABEBEEF;
	        	cumulativeSize += writeFSAheaders(out, arrayLength, dataArrayLength, signature);

		        // *** WRITE NODES ***
	        	cumulativeSize += nodeHashIndex.write_nodes(out, 0);
	        	
	            // *** WRITE GLOSSES ***
	        	nodeHashIndex.write_gloss_header(out, gM);

	        	
	        }

	        // *** WRITE BLOB, POOL per POOL ***
	        writeGlosses(out, gM);

	        // The count covers the summary header, the FSA header and the nodes; gloss collections
	        // and pools are written afterwards and are not added.
	        return cumulativeSize;
        
        } 
        catch (UnsupportedEncodingException e) {
            throw new DLTException(e.getMessage());
        } catch (FileNotFoundException e) {
            throw new DLTException(e.getMessage());
        } catch (Exception e) {
        	// Any other failure, IOException included, is printed and rethrown as DLTException
        	// with its message.
        	e.printStackTrace();
            throw new DLTException(e.getMessage());
        }
    }
	
    private synchronized void internSave(File out, boolean forceNDNet) throws DLTException, FileNotFoundException, IOException
    {
        DataOutputStream dOut = null;
        
        try
        {
            try {
                dOut = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(out)));
            } catch (FileNotFoundException e) {
                throw e; 
            }
            
	        long writtenSize = internSave(dOut, forceNDNet);
	        // Example: a returned count of 500 stores 501 as the gloss offset.
	        int glossOffset = (int)writtenSize + 1;
	        
	        // The stream is flushed and closed before the file is reopened for random access, so
	        // every buffered byte is on disk for the patch. dOut is nulled so the finally block
	        // does not close it again.
	        dOut.flush();
    		dOut.close();
    		dOut = null;
            
	        try {
		        // Opened read-write without truncation, so only the four patched bytes change;
		        // where the pointer sits depends on the header layout that summary.writeHeader
		        // wrote.
		        RandomAccessFile touchFile = new RandomAccessFile(out, "rw");

		        // read the offset stored at 0x1A and patch the value 4 bytes past it
		        touchFile.seek(0x1A);
			    touchFile.seek(touchFile.readInt() + 4);
			    touchFile.writeInt(glossOffset); 
		        touchFile.close();

	        } catch (FileNotFoundException e) {
	            throw e; 
	        }
	        
        } catch (IOException e) {
        	// IOExceptions pass through unchanged; other exceptions become DLTException prefixed
        	// with the exception's class name.
        	throw e;
        } catch (Exception e) {   
        	throw new DLTException(e.getClass().getName() + ":" + e.getMessage());
        } finally {
	        if (dOut != null)
	            dOut.close();
	    }    
    }

    public File getFile() {
        return dictionaryFile;
    }



    public void setFile(File file) {
        // Only changes where save() writes; nothing is loaded.
        this.dictionaryFile = file;
    }
    

    public String toString() {
        DictionaryInfo summary = getSummary();
        // Shows the absolute file path when a file is set; otherwise it shows the summary text, or
        // a placeholder after dispose.
        return dictionaryFile != null ? dictionaryFile.getAbsolutePath() 
            : "(no file) " + (summary != null ? summary.toString() : "[no summary]"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    static String getCopyright() {
      return
      	"\n\n" +
		"Licensed Materials - Property of Example Vendor\n" +   	
	 	"ASW16ZZ\n" +
		"(C) Copyright Example Vendor 2003, 2006. All Rights Reserved.\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
    }
    
    /**
     * Counts the nodes reached from fsa.first(). The synchronized getNumberOfEntries creates a new
     * instance for each call.
     */
    private class CountTraverse extends Traverse {
    	private long count;
    	
    	public void process(Node aTarget) {
    		count++;
    	}
    	
    	public long count() {
    		// Resetting here means a reused instance does not accumulate counts across calls.
    		count = 0;
    		doTraverse(fsa.first());    		
    		return count;
    	}
    	
    }
    
}
