/*
 * Keeps one canonical instance of each distinct gloss of a single Gloss subclass, using a
 * Hashtable in which each gloss is both key and value, so equal glosses end up sharing an object.
 * The constructors check the class and cache its public no-argument constructor, and the static
 * instantiate methods pick that class by name, from supplied bytes or from a numeric gloss type.
 * Loading takes two calls in order: read builds new glosses from the stream into the caller's
 * region map and a private list, and internGlosses then checks that list into the hash. write
 * emits the hash's size and then lets each gloss serialize itself, taking gloss numbers from a
 * GlossMapper.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A morphological data structure which maintains glosses.
 */

public class GlossPool {

    /**
     * A Hashtable in which canonical Gloss objects are stored.
     */
    public Hashtable glossHash = new Hashtable(DLTGLS_HASHTABLE_SIZE);

    /**
     * Initial capacity of glossHash. It is a compile-time constant, so the field initializer above
     * sees 1021 even though this declaration comes later.
     */
    private static final int DLTGLS_HASHTABLE_SIZE = 1021;

    /**
     * The exact class each pooled gloss must have; checkIn compares classes with != and so rejects
     * subclasses.
     */
    private Class mainClass;
    private Constructor mainConstructor;
    /**
     * Stays null unless the pool was built from loaded bytes; it is only stored and handed back by
     * getMainClassBytes.
     */
    private byte[] classBytes;

    /**
     * Glosses from the latest read, in stream order; internGlosses consumes it and sets it back to
     * null.
     */
    private Gloss[] localMap;

        static String copyright(){
    return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /** Construct a pool of IntegerGloss objects.
     */
    public GlossPool() throws DLTException
    {
    // The no-argument pool holds IntegerGloss, the same class that gloss type 18 maps to.
    this(IntegerGloss.class);
    }

    /**
     * Construct a pool from a gloss class.
     */
    public GlossPool ( Class mainClass ) throws DLTException
    {
        this(mainClass, null);
    }

    /**
     * Construct a pool from a gloss class and bytes.
     */
    public GlossPool (Class mainClass, byte[] classBytes)
        throws DLTException
    {
        this.mainClass = mainClass;
        this.classBytes = classBytes;
        // The fields are assigned before this check, but on a null class the exception stops
        // construction, so no pool is returned.
        if (mainClass == null)
            throw new DLTException(Messages.getString("null.class"));

        // Rejects any class that is not Gloss or a subclass, so the cast in newGloss cannot fail.
        if (!Gloss.class.isAssignableFrom(mainClass)) {
            throw new DLTException(Messages.getString("cannot.createpool"));
        }

        // Make sure we've got a no-arg public constructor.

        Class[] cs = null;   // no parameter types

        try {
            // Null parameter types ask for the public no-argument constructor; a missing or
            // inaccessible one becomes a DLTException that names the class.
            mainConstructor = mainClass.getConstructor(cs);
        } catch (java.lang.SecurityException s) {
            throw new DLTException(Messages.format("dlt.access",
                                                   mainClass.getName()));
        } catch (java.lang.NoSuchMethodException n) {
            throw new DLTException(Messages.format("dlt.class",
                                                   mainClass.getName()));
        }
    }
    
    /**
     * Instantiate a pool by class name.
     */ 
    public static GlossPool instantiate (String className)
        throws DLTException
    {
        Class mainClass;
        try {
            // Only ClassNotFoundException is translated here; the checks in the constructor throw
            // their own DLTException.
            mainClass = Class.forName(className);
            return new GlossPool(mainClass);
        } catch (java.lang.ClassNotFoundException c) {
        throw new DLTException(Messages.format("dlt.class", className));
        }
    }

    /**
     * Instantiate a pool by class name and bytes.
     */
    public static GlossPool instantiate(String className,
                      BytesClassLoader bcl,
                      byte[] classBytes)
    throws DLTException{
        // The bytes are stored in the pool as well, so getMainClassBytes can hand them back later.
        Class c = bcl.loadClass(className, classBytes);
    return new GlossPool(c, classBytes);
    }

    /**
     * We don't define every gloss type.
     * Those left undefined yield no pool, and unknown
     * types are rejected.
     */    
    public static GlossPool instantiate(int glossType) throws DLTException
    {
        // gl stays null for types 0 and 31, so callers must handle a null pool. Every other value
        // that has no case is rejected, except the user-defined range below.
        GlossPool gl = null;    
        switch (glossType) {
            case 0:
            case 31:
                break;

            case 1:
                gl = new GlossPool(MidGloss.class);
                break;
            case 2:
                gl = new GlossPool(PosCollectionGloss.class);
                break;
            case 4:
                gl = new GlossPool(JkomCollectionGloss.class);
                break;
            case 11:
                gl = new GlossPool(LemmaGloss.class);
                break;
            case 12:
                gl = new GlossPool(CutPasteGloss.class);
                break;
            case 13:
                gl = new GlossPool(GrammarGloss.class);
                break;
            case 14:
                gl = new GlossPool(PcodeGloss.class);
                break;
            case 26:
                // Classes named by string are resolved only when their type is requested, and a
                // missing one surfaces as NoClassDefFoundError from classForName instead of a
                // DLTException.
                gl = new GlossPool(classForName("com.ibm.dltj.gloss.MorphRuleGloss"));
                break;
            case 20:
                gl = new GlossPool(StemGloss.class);
                break;
            case 21:
                gl = new GlossPool(StemCutPasteGloss.class);
                break;
            case 22:
                gl = new GlossPool(SynonymGloss.class);
                break;
            case 32:
                gl = new GlossPool(JaMorphGloss.class);
                break;
            case 33:
                gl = new GlossPool(classForName("com.ibm.dltj.gloss.JaGrammGloss"));
                break;
            case 34:
                gl = new GlossPool(JaGramSetGloss.class);
                break;
            case 15:
                gl = new GlossPool(FeatureSetGloss.class);
                break;
            case 18:
                gl = new GlossPool(IntegerGloss.class);
                break;
            case 16:
                gl = new GlossPool(LangNameGloss.class);
                break;
            case 17:
                gl = new GlossPool(TCRGloss.class);
                break;
            case 19:
                gl = new GlossPool(CatNameGloss.class);
                break;
            case 23:
                gl = new GlossPool(PhoneticSpellingGloss.class);
                break;
            case 55:
                gl = new GlossPool(MWElementGloss.class);
                break;
            case 56:
                gl = new GlossPool(MWUGloss.class);
                break;
            case 60:
                gl = new GlossPool(StringGloss.class);
                break;
            case 66:
                gl = new GlossPool(TypedStringGloss.class);
                break;
            case 67:
                gl = new GlossPool(TypedIntGloss.class);
                break;
            case 68:
                gl = new GlossPool(TypedDoubleGloss.class);
                break;                                
            case 69:
                gl = new GlossPool(TypedVectorGloss.class);
                break;                               
            case 70:
                gl = new GlossPool(classForName("com.ibm.dltj.gloss.TypedArrayGloss"));
                break;                               
            case 71:
                gl = new GlossPool(classForName("com.ibm.dltj.gloss.ArabicTransformCodeGloss"));
                break;
            case 80:
                gl = new GlossPool(classForName("com.ibm.dltj.gloss.ZhFreqGloss"));
            break;
            case 81:
           gl = new GlossPool(classForName("com.ibm.dltj.gloss.ZhCposGloss"));
            break;
            case 40:
                gl = new GlossPool(classForName("com.ibm.dltj.gloss.ZhMorphGloss"));
                break;
            case 41:
                gl = new GlossPool(classForName("com.ibm.dltj.gloss.ZhLemmaGloss"));
                break;
            case 82:
                gl = new GlossPool(classForName("com.ibm.dltj.gloss.ZhDecompGloss"));
                break;
                default:
                    // User-defined gloss types.
                    if ((glossType >= 128) &&
                        (glossType < 255)) {
                        // Types 128 to 254 inclusive share UserDefinedDefaultGloss; for example
                        // 200 gets a pool, while 255 or 3 throws invalid.glosstype.
                        gl = new GlossPool(UserDefinedDefaultGloss.class);
                    } else throw new DLTException(Messages.getString("invalid.glosstype"));
        }
        return gl;        
    }

    /**
     * Return the Gloss subclass represented by this pool.
     */
    public Class getMainClass() {
        return mainClass;
    }

    /**
     * Return the class bytes.
     */
    public byte[] getMainClassBytes() {
        return classBytes;
    }

    /**
     * Create a single gloss object.
     */
    private Gloss newGloss() throws DLTException
    {
        try {
            Object[] args = null;   // no arguments
            // Null arguments call the no-argument constructor cached at construction; each
            // reflective failure is wrapped as a DLTException with the cause in its message.
            return (Gloss) mainConstructor.newInstance(args);
        } catch (java.lang.IllegalArgumentException a) {
            throw new DLTException(Messages.format("exception.encountered", a));
        } catch (java.lang.InstantiationException i) {
            throw new DLTException(Messages.format("exception.encountered", i));
        } catch (java.lang.IllegalAccessException il) {
            throw new DLTException(Messages.format("exception.encountered", il));
        } catch (InvocationTargetException n) {
            throw new DLTException(Messages.format("exception.encountered", n));
        }
    }

    /**
     * Write out the gloss pool.
     */
    public void write (DataOutputStream out, GlossMapper glossNumbers) 
        throws java.io.IOException, DLTException
    {
        // Write out gloss count.
    out.writeInt(glossHash.size());
    // Write out all the glosses.
    for (Enumeration e = glossHash.keys(); e.hasMoreElements(); ) {
        // The keys are the pooled glosses themselves, because checkIn stores each gloss as its own
        // key. Each gloss writes its own number and data, in the order read expects after the
        // count.
        Gloss next = (Gloss) e.nextElement();
        if (!glossHash.containsKey(next)) {
        throw new DLTException(Messages.getString("cannot.createpool"));
        }
        next.write(out, glossNumbers);
    }
    }
        
    /**
     * Read in the gloss pool.
     *
     * @param glossMap Maps each gloss number of the region to its gloss;
     * the slots read here must still be empty.
     */
    public long read (DataInputStream in, int glossType, Gloss[] glossMap)
    throws DLTException, java.io.IOException
    {
        // The map is required because the gloss numbers read below index into it.
        if (glossMap == null)
        throw new DLTException(Messages.getString("error.dict.glossmap"));

        long nGloss = 0;

        // The count cannot exceed the map's size, so with a map of 10 slots a count of 11 is
        // rejected before anything is allocated.
        int count = in.readInt();
        if (count < 0 || count > glossMap.length)
        throw new DLTException(Messages.getString("error.dict.read"));

        // Replaces any list left by an earlier read that was never interned.
        localMap = new Gloss[count];
        
        for (int i = 0; i < count; ++i) {
            // The gloss number comes first for every record, written by the gloss's own write
            // method.
            int glossNumber = in.readInt();

            // Gloss index range check.
            if (glossNumber < 0 || glossNumber >= glossMap.length)
                throw new DLTException(Messages.getString("error.dict.read"));

            // Make sure there are no dups.
            if (glossMap[glossNumber] != null)
                throw new DLTException(Messages.getString("error.dict.read"));

            // Read mask length; these gloss types store none.
            int maskLength = (glossType == 15 ||
                    glossType == 18 ||
                    glossType == 26 ||
                    glossType == 32 ||
                    glossType == 33 ||
                    glossType == 40 ||
                    glossType == 67 ||
                    glossType == 68 ||
                    glossType == 80)? 0 : in.readInt();
            // This guards the value read from the stream; the types that store no mask length get
            // 0.
            if (maskLength < 0)
                throw new DLTException(Messages.getString("error.dict.read"));

            // Each record gets a fresh instance from the cached constructor; duplicates are merged
            // only later, in internGlosses.
            Gloss next = newGloss();
            // The gloss reads the rest of its record; for GrammarGloss that is rtData followed by
            // maskLength ints.
            next.read(in, maskLength);

            // Enter the gloss in the region's global map.
            glossMap[glossNumber] = next;
            localMap[i] = next; // For checkIn, below.
            ++nGloss;   // Keep count of number of glosses.
        }

        // On success this equals count, because any bad record throws before the loop ends.
        return nGloss;
    }

    /**
     * Lookup uses the gloss's equals and hashCode. The first gloss seen is stored and returned; an
     * equal gloss checked in later gets that stored instance back, so callers should use the
     * return value.
     */
    public Gloss checkIn (Gloss g) throws DLTException {
    if (g.getClass() != getMainClass())
        throw new DLTException(Messages.getString("error.gloss.type"));

    Object existing = glossHash.get(g);
    if (existing == null) {
        glossHash.put(g, g);
        return g;
    }
    if (existing instanceof Gloss)
        return (Gloss) existing;
    throw new DLTException(Messages.getString("error.gloss.type"));

    }

    /**
     * Check each of the newly read glosses (i.e., those in localMap)
     * in to the pool.
     */
    public void internGlosses() throws DLTException {
    // read must run first: before it, or after a previous internGlosses, localMap is null and this
    // loop fails.
    for (int i = 0; i < localMap.length; ++i)
        checkIn(localMap[i]);

    localMap = null; // Done with the map.
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
     * gloss-type switch needs no extra catch.
     */
    static Class classForName(String s) {
    try {
        return Class.forName(s);
    } catch (java.lang.ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
    }

}
