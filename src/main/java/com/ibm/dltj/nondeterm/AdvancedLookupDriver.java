package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;
import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;

import java.io.File;

/**
 * This class unifies the interfaces to the advanced lookup functionalities.
 * Users need just to indicate a specific mode before doing lookup.
 *
 */
public class AdvancedLookupDriver {
    /** match mode: fuzzy */
    public static final int fuzzyMatch			= 1;
    /** match mode: spelling aid */
    public static final int approximateMatchSpellAid= 2;
    /** match mode: query expansion */
    public static final int approximateMatchQuery	= 3;
    
    /** fuzzy match mode */
    public static final int MATCTH_FUZZY			= 1;
    /** fuzzy match mode */
    public static final int MATCH_FUZZY				= 1;
    /** spell aider match mode */
    public static final int MATCH_SPELLAID			= 2;
    /** query expansion match mode */
    public static final int MATCH_QUERY				= 3;
    /** spelling normalization match mode */
    public static final int MATCH_NORMALIZATION		= 4;
    /** aggregate match mode: all edit primitives with equal edit cost */
    public static final int MATCH_AGGREGATE			= 5;
    /** q-gram match mode */
    public static final int MATCH_QGRAM				= 6;
    
    /** lexical master */
    public Dictionary[] masters = null;
    /** rule dictionary */
    public Dictionary rules = null;
    /** do a rule dictionary lookup as well? */
    public boolean obeyRules = true;
    /** use the additional extra ranking? */
    public boolean extraRanking = false;
    /** white-space tokenization of the input */
    public boolean whiteSpaceTokenization = false;
    /** an exact match will also be shown as a suggestion? */
    public boolean allowExactMatch = false;
    /** multi-word unit matching */
    public boolean doWhiteSpaces = true;
    /** multi-word unit matching strictness */
    public boolean strictMWU = false;
    /** katakana middle dot handling in normalization */
    public boolean doKatakanaMiddleDot;
    
    private CharacterBufferPool cPool = null;		// CharacterBuffer pool
    private Pool optionsPool;							// AppmWalkerOptions pool
    private Pool matchBufferPool;						// MatchBuffers pool

    /**
     * Return the Copyright.
     */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }

    /** Create and initiate all internal utility resources. */
    private void init() {
        cPool				= new CharacterBufferPool();
        // The pools hold up to 256 objects.
        cPool.init( CharacterBuffer.class, 256);
        optionsPool			= new Pool();
        optionsPool.init(	AppmWalkerOptions.class	,	256);
        matchBufferPool		= new Pool();
        matchBufferPool.init(ApproximateMatcher.PoolableMatchBuffer.class	,	256);
    }
    
    /** Create a driver over the given lexical masters. */
    public AdvancedLookupDriver(Dictionary[] masters) {
        this.masters		= masters;
        init();
    }
    
    /** Set a rule dictionary reference */
    public void setRules(Dictionary rules) {
        this.rules			= rules;
    }
    
    /** Find and set a rule dictionary */
    public void setRules(String rules) throws Exception{
        // Only the first dictionary found is used; an empty result throws
        // ArrayIndexOutOfBoundsException.
        File[] files		= Dictionary.find(rules, 15);
        this.rules			= new Dictionary(files[0]);
    }
    
    /**
     * @param 		query the query string
     * @param		mode the match mode
     * @param		number the maximum number of results
     * @return		match strings, or <code>null</code> for an unknown mode
     */
    public synchronized String[] match(String query, int mode, int number) throws DLTException {
        // Each call builds a fresh matcher over the shared pools, and the method is synchronized
        // so the pools are used by one call at a time.
        switch(mode) {
            case MATCH_FUZZY:{
                FuzzyMatcher matcher	= new FuzzyMatcher(cPool);
                matcher.extraRanking	= extraRanking;
                matcher.whiteSpaceTokenization
                					= whiteSpaceTokenization;
                // Fuzzy and q-gram modes always allow an exact match, whatever allowExactMatch
                // says.
                matcher.allowExactMatch	= true;
                return matcher.gather(query, masters, null, number, false);
            }
            case MATCH_SPELLAID:{
                SpellAider matcher		= new SpellAider(cPool, optionsPool, matchBufferPool);
                matcher.extraRanking	= extraRanking;
                matcher.whiteSpaceTokenization
					= whiteSpaceTokenization;
                matcher.allowExactMatch	= allowExactMatch;
                matcher.doWhiteSpaces 	= doWhiteSpaces;
                matcher.doExtraSuffix 	= true;
                matcher.strictMWU		= strictMWU;
                return matcher.gather(query, masters, rules, number, obeyRules);
            }
            case MATCH_QUERY:{
                QueryExpander matcher	= new QueryExpander(cPool, optionsPool, matchBufferPool);
                matcher.extraRanking	= extraRanking;
                matcher.whiteSpaceTokenization
					= whiteSpaceTokenization;
                matcher.allowExactMatch	= allowExactMatch;
                matcher.doWhiteSpaces 	= doWhiteSpaces;
                matcher.doExtraSuffix 	= true;
                matcher.strictMWU		= strictMWU;
                return matcher.gather(query, masters, rules, number, obeyRules);
            }
            case MATCH_NORMALIZATION:{
                RuleBasedNormalizer matcher	= new RuleBasedNormalizer(cPool, optionsPool, matchBufferPool);
                matcher.extraRanking		= false;
                matcher.whiteSpaceTokenization		= whiteSpaceTokenization;
                matcher.allowExactMatch		= allowExactMatch;
                matcher.doWhiteSpaces 		= doWhiteSpaces;
                matcher.doExtraSuffix 		= false;
                matcher.doKatakanaMiddleDot	= doKatakanaMiddleDot;
                // Normalization always applies rules, ignoring obeyRules, and never uses extra
                // ranking.
                return matcher.gather(query, masters, rules, number, true);
            }
            case MATCH_AGGREGATE:{
                AggregateMatcher matcher= new AggregateMatcher(cPool, optionsPool, matchBufferPool);
                matcher.extraRanking	= false;
                matcher.whiteSpaceTokenization
					= whiteSpaceTokenization;
                matcher.allowExactMatch	= allowExactMatch;
                matcher.doWhiteSpaces 	= doWhiteSpaces;
                matcher.doExtraSuffix 	= true;
                // Aggregate mode passes no rule dictionary, so rules set on the driver have no
                // effect here.
                return matcher.gather(query, masters, null, number, false);
            }
            case MATCH_QGRAM:{
                QGramMatcher matcher	= new QGramMatcher(cPool);
                matcher.extraRanking	= extraRanking;
                matcher.whiteSpaceTokenization
					= whiteSpaceTokenization;
                matcher.allowExactMatch	= true;
                return matcher.gather(query, masters, null, number, false);
            }
        }
        // Any mode not listed, including the legacy approximateMatch constants beyond 3, gives
        // null instead of an exception.
        return null;
    }
    
    /** Release the dictionaries and the character buffer pool. */
    public void dispose() {
        // Only cPool is dropped; the options and match buffer pools stay referenced.
        masters				= null;
        rules				= null;
        cPool				= null;
    }
    
    /** Get the number used to scale edit costs */
    public static int getCostScale() {
        return NondeterministicWalker.getScaleFactor();
    }
}
