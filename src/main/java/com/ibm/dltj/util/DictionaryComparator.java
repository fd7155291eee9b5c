package com.ibm.dltj.util;

import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.Messages;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.MidGloss;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.StringCharacterIterator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This Class can be used to compare two different dictionaries to find out if
 * their result match. For example if a 'Dictionary1' and 'Dictionary2' should
 * return same 'GlossCollection' for all words inside 'Dictionary1, then call
 * the static function 'compare (Dictionary1, Dictionary2, false)' and it will do
 * it. If they are the same it returns true, else return false.
 * 
 * If you want both directions to be compare, the pass the 'checkBoth' flag as
 * 'true'
 */

public class DictionaryComparator {
    /**
     * All state here is static, so only one compare() can run at a time.
     */
    static PrintWriter out;

    static String outputFileName = "match.txt";
    public static Dictionary thisd1;
    public static Dictionary thisd2;
    private static boolean debug = false;

    static boolean soFarSame;
    /**
     * Holds the characters on the current path; words longer than 80 characters overflow it.
     */
    static char[] found = new char [80];
    static String word = "";
	public static int count = 0;
	public TreeMap tm = new TreeMap();
	public String LemmaFilter = "";
	public static int lentocons = 1;

    static String getCopyright() { return "\n\n(C) Copyright Example Labs 2003, 2006.\n\n"; }
    
    public static void debug(String filename)
    {
    		DictionaryComparator.outputFileName = filename;
    		debug = true;
    }
    
    /**
     * Walks every final path in d1 and looks each word up in both dictionaries; with checkBoth it
     * walks d2 too, only if the first pass matched. Writes debug lines to outputFileName.
     */
    public static boolean compare (Dictionary d1, Dictionary d2, boolean checkBoth)
    throws Exception 
    {
        soFarSame = true;
        out = new PrintWriter (new BufferedWriter (new FileWriter (outputFileName)));
        try {
    		Node n;
    		
    		thisd1 = d1;
    		thisd2 = d2;
    		n = thisd1.getNet().first ();
    		
		getNextNode (n, -1);
        
        if (checkBoth)
        {
        	if (soFarSame)
        	{
        		// Debug output is turned off for the reverse pass so the file only lists words
        		// from the first pass.
        		debug = false;
        		n= thisd2.getNet().first ();
        		getNextNode(n, -1);
        		if(!soFarSame)
        			System.out.println (Messages.getString("error.problem2"));
        	}
        	else
        		System.out.println (Messages.getString("error.problem1"));
        }
        } finally {
        out.close();
        }
        return soFarSame;
    }
    
    private static void getNextNode(Node n, int lenSoFar)
    throws Exception
    {    		
    		// lenSoFar is the index of the next free slot in found; callers start at -1 so the
    		// root writes at index 0.
    		lenSoFar++;
    		if(n == null)
    			return;
    		
	    	if(n.isFinal())
	    	{
	    		word = new String(found, 0, lenSoFar);
	    		if(word.length() > 0)
	    		{
	    			// &= keeps walking after a mismatch so every failing word is reported.
	    			soFarSame &= compareGlossIn2Dictionaries(thisd1, thisd2, word);
	    		}
	    	}
	    	
	    	int nt = n.num_trans();
		if(nt == 0)
			return;
		for (int i=0; i < nt; i++)
    		{
			// A 0 transition adds no character, so its child gets the length stepped back to
			// undo the increment made on entry; the siblings keep theirs.
			if(n.get_char(i) != 0)
    				found [lenSoFar] = n.get_char(i);

    			Node tNode = n.get_trans (i);
    			getNextNode(tNode, n.get_char(i) == 0 ? lenSoFar - 1 : lenSoFar);
    		}
    }
    
    static GlossCollection getGlossCollectionForWord(Dictionary d, String w) 
    throws Exception
    {
    		return d.get (w);
    }
    
    public static boolean compareGlossIn2Dictionaries(Dictionary d1, Dictionary d2, String w)
    	throws Exception
    {
    		GlossCollection gc1 = null;
    		GlossCollection gc2 = null;
    		
    		boolean success = false;
    		
    		count++;
    		gc1 = getGlossCollectionForWord(d1, w);
    		gc2 = getGlossCollectionForWord(d2, w);    		
    		success = isSameGlossCollection(gc1, gc2);
    		if(!success)
    		{
    			dumpln ("Word which failed is :" +w);
    		}
    			
    		return(success);
    }
    
    static boolean isSameGlossCollection(GlossCollection gc1, GlossCollection gc2)
    throws Exception
    {    		
		// Both null is a match.
		if (gc1 == null  && gc2 == null)
			return(true);

		if (gc1 == null  && gc2 != null)
		{
			dumpln("Dict1 returned Null for " + word);
			return(false);
		}
			
		if (gc2 == null  && gc1 != null)
		{
			dumpln("Dict2 returned Null for " + word);
			return(false);
		}
			
		// Glosses are compared in iteration order, so equal sets in a different order count as
		// different.
		if(gc1.size() != gc2.size())
		{
			dumpln("Gloss Collection Sizes are different for " + word);
			return(false);
		}

		Iterator ge1Iter, ge2Iter;
		boolean ans = true;
		
		ge1Iter = gc1.iterator();
		ge2Iter = gc2.iterator();

		while(ge1Iter.hasNext())
		{
			Gloss ge1 = (Gloss)ge1Iter.next();
			Gloss ge2 = (Gloss)ge2Iter.next();
			ans = ge1.equals(ge2);
			if(!ans)
			{
				dumpln ("ge1 " + ge1.getClass().getName ());
				dumpln ("ge2 " + ge2.getClass().getName ());
				return(false);
			}
			if(debug)
			{
				out.println (word);
			}
			
		}
		
		
		return (true);
    }
    static void dumpln(String s1)
    {
    		System.out.println (s1);
    }

	/**
	 * Counts glosses whose lemma differs from the word in its first lentocons characters,
	 * upper-cased, and records the first example of each prefix pair in tm. Words or lemmas
	 * containing a space are skipped.
	 */
	public int getLemma(Node n, int lenSoFar, int nlemma)
	throws Exception
	{    		
			lenSoFar++;
			if(n == null)
				return nlemma;
			
			if(n.isFinal())
			{
				word = new String(found, 0, lenSoFar);
				if(word.indexOf (' ') > -1)
					return nlemma;
					
				String lemma = "";
				StringCharacterIterator iter = new StringCharacterIterator(word);
				GlossCollection gc1 = null;
				
				gc1 = thisd1.get(word);
				
				if(gc1 == null)
					return nlemma;
				
				for (Gloss gi: (Iterable<Gloss>) gc1)
				{						
					if (gi instanceof MidGloss)
					{
						lemma = ((MidGloss) gi).getLemmaGloss().getLemma(iter, 0, word.length());
						int lemmaspace = lemma.indexOf(' ');
						if (lemmaspace > -1)
							continue;
						if(word.equals(LemmaFilter))System.out.print(".");
						
						// Throws if the lemma or word is shorter than lentocons.
						String lemma_pre = lemma.substring(0, lentocons).toUpperCase();
						String word_pre = word.substring(0, lentocons).toUpperCase();
						
						if(!lemma_pre.equals(word_pre))
						{
							nlemma++;
							if(tm.get(lemma_pre+"->"+word_pre) == null)
								tm.put(lemma_pre+"->"+word_pre, lemma+"->"+word);
						}
					}
				}
			}
			
			int nt = n.num_trans();
		if(nt == 0)
			return nlemma;
		for (int i=0; i < nt; i++)
			{
			if(n.get_char(i) != 0)
					found [lenSoFar] = n.get_char(i);

				Node tNode = n.get_trans (i);
				// Each child starts its own count at 0 and its total is added here, so every
				// mismatch is counted once. A 0 transition's child writes at this node's slot.
				nlemma += getLemma(tNode, n.get_char(i) == 0 ? lenSoFar - 1 : lenSoFar, 0);
			}
			

			return nlemma;
	}
	
	public void printTM()
	{
		for(Map.Entry e: (Set<Map.Entry>) tm.entrySet())
			System.out.println (e.getKey() + " : " + e.getValue());
			
		System.out.println("\n");
	}
    
}
