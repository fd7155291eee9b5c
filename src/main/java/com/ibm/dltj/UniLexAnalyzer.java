package com.ibm.dltj;

import com.ibm.dltj.data.BreakIteratorManager;
import com.ibm.dltj.parser.MWUParsingStream;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.icu.text.RuleBasedBreakIterator_New;

import java.text.CharacterIterator;
import java.util.Locale;

public abstract class UniLexAnalyzer implements UniLexAnalyzerConstants {

    private String  localeStr = null;     // Language for the generated instance
    private String brkLocaleStr = null;   // Language for the BreakIterator

    /**
     * This flag is used to keep track that we are inside a sentence.
     * It is set when a word gloss is inserted and cleared by
     * {@link #markSentence(int position, int breakPropValue)}.
     * The state of this flag is queried by {@link #markParagraph(int position)}
     * to finish the currently open sentence.
     */
    protected boolean inSentence;
    
    protected boolean isFirstWord = true;  // `sentence initial' flag 
    protected boolean       insertForMWDecorator = false; //MW Decorator flag

    protected int		caseOfPreviousToken;

    UniMorphoSyntax     morphoSyntax = null;

    // Original text passed in processText()
    // We need to keep a reference to be able to use text(start, end) to return 
    // a copy of the token from start to end positions
    // DO NOT MODIFY THE ORIGINAL TEXT WHILE PROCESSING IT!
    CharacterIterator characterIterator = null;       

    RuleBasedBreakIterator_New breakIterator;
    
    public Session          parentSession = null;
    
    ParsingStream           m_pLPS; // our output

    static class DictLookupPos {
	int dictIdx;
    }

    int hints;
    int flagSpec;
    
    protected static final int DECOMP_LIKE_GERMAN = 0x1;
    protected int decompFlags;
    private int decompGroupN;

    protected final BreakIteratorManager breakIteratorManager = 
        new BreakIteratorManager();
    
    static String getCopyright() {
	return "\n\n(C) Copyright Example Lexicon Group 2003, 2006.\n\n";
    }
    
    public CharacterIterator getSourceText() { 
        // A clone is returned so callers can move it without disturbing the position analysis
        // depends on; the result is null before any text has been processed.
        return characterIterator!=null ? (CharacterIterator)characterIterator.clone() : null;
    }
    
    public ParsingStream getParsingStream() 
    {
    	return m_pLPS;
    }

    /**
     * Protected class constructor.
     * @param locale locale string (for both language and BreakIterator data)
     * @throws DLTException
     */ 
    protected UniLexAnalyzer(String locale) throws DLTException {
        this(locale,locale);
    }

    protected RuleBasedBreakIterator_New constructBreakIterator(String locale)
        throws DLTException
    {
        return breakIteratorManager.constructBreakIterator(locale);
    }

    /**
     * Protected class constructor.
     * @param localeStr locale string for language data
     * @param brkLocaleStr locale string for BreakIterator data
     * @throws DLTException
     */ 
    protected UniLexAnalyzer(final String localeStr, final String brkLocaleStr) throws DLTException {
	// Morpho-syntax data is looked up from both locale strings before they are stored.
	morphoSyntax = UniMorphoSyntax.getMorphoSyntax(localeStr, brkLocaleStr);
	this.localeStr = localeStr;
	this.brkLocaleStr = brkLocaleStr;
    }
    
    /**
     * Sets the locale for the BreakIterator of this analyzer.
     * @param locale    the locale name
     */
    public void setBreakIteratorByLocaleString(String locale)
        throws DLTException
    {
        // The construction method must be set before constructBreakIterator, because the manager
        // reads the argument as a locale when the method is 0 and as a rules file name when it is
        // 1.
        breakIteratorManager.setConstrMethod(0);
        
        breakIterator = constructBreakIterator(locale);
    }
    
    /**
     * Sets the BreakIterator of this analyzer from a rules file.
     * @param filename    the file name
     */
    public void setBreakIteratorByFilename(String filename)
        throws DLTException
    {
        breakIteratorManager.setConstrMethod(1);
        
        breakIterator = constructBreakIterator(filename);
    }

    /** Sets the processing mode of the morpho-syntactic analysis. */
    public void setProcessingMode(int mode)
    {
    morphoSyntax.setProcessingMode(mode);
    }

    /* Sets the persistent dictionaries, the session exception dictionaries
       and the implicit dictionaries for later use. */
    public void setDictionaries(Dictionary[] dictionaries, 
                        Dictionary[] exceptionDictionaries,
                        Dictionary[] implicitDictionaries) throws DLTException
    {
      morphoSyntax.setDictionaries(dictionaries, exceptionDictionaries, implicitDictionaries);
    }

   /* Opens (prepares) dictionary resources; the BreakIterator is created on
      first use from the BreakIterator locale. */
	public void open(Dictionary[] dictionaries) throws DLTException
	{
		// The defaults are option 0, hints 1 and flagSpec 0.
		open(dictionaries,0,1, 0);
	}

    public void open(Dictionary[] dictionaries, int option) throws DLTException
	{
		open(dictionaries,option,1, 0);
	}
    public void open(Dictionary[] dictionaries, int option, int hints, int flagSpec) throws DLTException
    {
        // The iterator is built lazily so that one set earlier through
        // setBreakIteratorByLocaleString or setBreakIteratorByFilename is kept rather than
        // overwritten.
        if (breakIterator == null) {
            breakIterator = constructBreakIterator(brkLocaleStr);
        }
    	this.hints = hints;
	this.flagSpec = flagSpec;
        morphoSyntax.open(dictionaries, option);
    }
    public void open(int option, int hints, int flagSpec) throws DLTException
    {
        if (breakIterator == null) {
            breakIterator = constructBreakIterator(brkLocaleStr);
        }
    	this.hints = hints;
	this.flagSpec = flagSpec;
        morphoSyntax.open(option);
    }
    

   public void close() throws DLTException
    {
        morphoSyntax.close();
    }

    boolean dictLookup(DictLookupPos s) {
	return morphoSyntax.dictLookup(characterIterator, s);
    }

    Object oovdictLookup(ReverseCharacterIterator reverse, int variant) {
	return morphoSyntax.oov_dictLookup(reverse, variant);
    }


    /**
     * Mark the end of a sentence.
     * <p>
     * This method marks the current token as the end of the
     * current sentence.  The token at <code>position</code> will be
     * the last token of the current sentence.
     *
     * @param position Index of token marking the end of the sentence.
     * @param breakPropValue Break rule type of this token.
     */
    protected final void markSentence(int position, int breakPropValue) {
	m_pLPS.createBreakpoint(breakPropValue, position, 2);
	inSentence = false;
	isFirstWord = true;
    }
	
    /**
     * Mark the end of a paragraph.
     * This method marks the current token as the end of the
     * current paragraph.  The current sentence and paragraph
     * will both end with this token.
     * <p>
     * If there are tokens following this one, they
     * will start a new sentence and paragraph.
     * <p>
     * It is not necessary to use this method to end the last
     * paragraph of a document.  (The last paragraph is automatically
     * closed in {@link #processText(CharacterIterator, ParsingStream)} at the
     * end of the document.)
     *
     * @param position Index of last token in the current paragraph.
     */
    protected final void markParagraph(int position) {
	// An open sentence is closed first with break value 65535, so the sentence breakpoint (type 2)
	// is created before the paragraph breakpoint (type 1) at the same position.
	if(inSentence)
	  markSentence(position,65535);
	m_pLPS.createBreakpoint(65535,  position, 1);
	isFirstWord = true;
    }

    String text(int start, int end) {
	String sb = "";
	
	// The shared iterator's position is saved and restored so that callers in the middle of
	// analysis keep their place. Requires start <= end; if start >= end the result is empty.
	int oldIndex = characterIterator.getIndex();
	characterIterator.setIndex(start);

	while (start < end) {
	  sb = sb + characterIterator.current();
	  characterIterator.next();
	  start++;
	}
	
	characterIterator.setIndex(oldIndex);
	return sb;
    }


    /**
     * Utility method for inserting Standard gloss of a word from start to end in m_pLPS.
     *
     * @param start text index where the token starts 
     * @param end   text index where the token ends
     * @param glosses the glosses to be linked in
     */
    protected void insertParsedGloss(int start, int end, GlossCollection  glosses) {

	// Only gloss insertion and insertUnknownWord mark a sentence as open; insertUnknown clears
	// isFirstWord but leaves inSentence unchanged.
	inSentence = true;
	
	// The decorator flag affects only the next gloss, which gets break value 0 instead of 65535;
	// the flag is then cleared.
	if(insertForMWDecorator){
		m_pLPS.createStd(0,start,end,glosses); 
		insertForMWDecorator = false;
	}
	else
		m_pLPS.createStd(65535,start,end,glosses); 
	
	if(isFirstWord) isFirstWord = false;
    }

    /**
     * Utility method for inserting Standard gloss of a word from start to the
     * largest match index in m_pLPS. <br>
     * Uses morphoSyntax.matches to find the glosses to insert. <br>
     *
     * @param start text index where the token starts 
     */
    protected void insertGlosses(int start) {
      Object[] matchGlosses=morphoSyntax.matches.gloss;
      int matchEnd = morphoSyntax.matches.getMaxIndex();
      
      // A single gloss is used when the policy is DLTCM_POLICY_FIRST or there is exactly one match;
      // only this branch rejects an empty token where start is not before the largest match end.
      if (morphoSyntax.cmPolicy == DLTCM_POLICY_FIRST || 
	morphoSyntax.matches.getNumMatches() == 1) { // single gloss
	  if (start >= matchEnd){
	      throw new IllegalArgumentException(Messages.getString("error.entryposition")); // empty word
	  }
	  insertParsedGloss(start, matchEnd, (GlossCollection)matchGlosses[0]);
      } else { // multiple read alternatives
	  insertParsedGloss(start, matchEnd, collectGlosses(matchEnd));
      }
    }

    /**
     * Collects the glosses of all matches ending at <code>pos</code>.
     */
    protected GlossCollection collectGlosses(int pos) {
      int[] matchIndices=morphoSyntax.matches.index;
      Object[] matchGlosses=morphoSyntax.matches.gloss;
      
      // When the top match, at mpos - 1, does not end at pos, only its gloss is returned (none when
      // there is no match); otherwise every consecutive match ending at pos is merged, walking back
      // from mpos - 1 until an index differs or the array start is passed.
      if (morphoSyntax.matches.mpos == 0 || matchIndices[morphoSyntax.matches.mpos - 1] != pos) {
	  return morphoSyntax.matches.mpos == 0 ? null : (GlossCollection)matchGlosses[morphoSyntax.matches.mpos - 1];
      }
      int         k = morphoSyntax.matches.mpos - 1;
      GlossCollection    glosses = new GlossCollection();
      for (; k >= 0 && matchIndices[k] == pos; --k) {
	  glosses.addAll((GlossCollection)matchGlosses[k]);
      }
      return glosses;
    }


    /**
     * Utility method for inserting punctuation; ends the current sentence
     * on a sentence-final symbol.
     *
     * @param start window start in chars
     * @param end   will become start of next parse window
     * @param boundaryVal  breakPropValue value of boundary
     * @param punctChar    character typed by punct
     */
    protected void insertPunctuation(int start, int end, int boundaryVal, int punctChar) {

	m_pLPS.createPunctuation(boundaryVal,start,end,1);
	
	// A sentence ends only when all three hold: the boundary value has bit 0x8000 set or higher
	// (for example 0x8000 qualifies, 0x7FFF does not), the character is sentence-final, and a
	// gloss has been inserted since the last sentence break. Lone punctuation therefore never
	// opens or closes a sentence.
	if(boundaryVal >= 0x8000 && isEndOfSentenceSymbol(punctChar) && inSentence) 
	  markSentence(end,boundaryVal);
    }
	    
    /** EndOfSentence
     *
     * @param punctChar    character typed by punct
     */
    static boolean isEndOfSentenceSymbol(int punctChar) {
	boolean	result = false;

	switch (punctChar) {
	case 0x21:	//Exclamation mark
	case 0x2E:	//Full stop
	case 0x3F:	//Question mark
	case 0x3002:	//Ideographic full stop
	case 0xFF01:	//Fullwidth exclamation mark
	case 0xFF0E:	//Fullwidth full stop
	case 0xFF1F:	//Fullwidth question mark
	case 0xFF61:	//Halfwidth ideographic full stop
	  result = true;
	  break;
	}
	return result;
    }
	    
    protected boolean isFirstWordOfSentence() {
	return isFirstWord;
    }

    /**
     * Utility method for creating "UNKNOWN" leaves
     *
     * @param start     start of word in chars
     * @param end       end of word
     * @param accentsReserved passed on to the unknown leaf
     */
    protected void insertUnknown(int start, int end, int accentsReserved) {

	m_pLPS.createUnknown(65535,start,end,accentsReserved); 
	
	if(isFirstWord) isFirstWord = false;
    }

    protected void insertUnknownWord(int start, int end, int accentsReserved) {
	
	m_pLPS.createUnknown(65535,start,end,accentsReserved); 
    inSentence = true;
    if(isFirstWord) isFirstWord = false;
    }

    protected void insertDecompElement(int start, int end, GlossCollection  glossCollection)
    {      
	insertParsedGloss(start,end, glossCollection);
    }
    
    protected void fork(){
        m_pLPS.fork();
    }
    protected void addToFork(){
        m_pLPS.addToFork();
    }

    protected void startDecompGroup(int start, int end) {
	// Groups are opened and closed only in German-like decomposition mode. decompGroupN keeps only
	// the latest group, so groups must not nest.
	if ((decompFlags & DECOMP_LIKE_GERMAN) != 0)
	    decompGroupN = m_pLPS.startGroup(start, end, 1);
    }
    protected void closeDecompGroup(int routeCount) {
	// Routes are merged whenever routeCount is positive, even when no group was opened.
	if (routeCount > 0)
	    m_pLPS.mergeRoutes(routeCount);
	if ((decompFlags & DECOMP_LIKE_GERMAN) != 0)
	    m_pLPS.closeGroup(decompGroupN);
    }
           
    // Language-specific analysis of the text into the current parsing stream
    abstract ParsingStream doProcessText(CharacterIterator in) throws DLTException;

    public static UniLexAnalyzer getUniLexAnalyzer(Locale locale) throws DLTException
    {
        return getUniLexAnalyzer(locale.toString());
    }

    public static UniLexAnalyzer getUniLexAnalyzer(String locale) throws DLTException
    {
        String lower = locale.toLowerCase();
        
        // "c" must match exactly, so it is tested before the prefix tests. Every locale that no
        // prefix catches, including the empty string, falls through to UniLexAnalyzerEu.
        if (lower.equals("c"))       // gate check first
            return new UniLexAnalyzerC(locale);
        if (lower.startsWith("en"))
            return new UniLexAnalyzerEn(locale);
        if (lower.startsWith("zh"))
            return new UniLexAnalyzerZh(locale);
        if (lower.startsWith("ja"))  
            return new UniLexAnalyzerJa(locale);
        if (lower.startsWith("fi"))  
            return new UniLexAnalyzerFi(locale);
        return new UniLexAnalyzerEu(locale);
    }

    public ParsingStream processTextMW(CharacterIterator in,ParsingStream out) throws DLTException
    {
        //if the output type is not correct, or no multiword dictionaries are available,
        //there's no point in using a decorator.
        if (!(out instanceof MWUParsingStream)
        ||  morphoSyntax.mw_dictionaries == null
        ||  morphoSyntax.mw_dictionaries.length == 0)
            return processText(in, out);

        MWDecorator dec = new MWDecorator(morphoSyntax.mw_dictionaries, out);
        return processText(in, dec);
    }

    public ParsingStream processText(CharacterIterator in, ParsingStream out) throws DLTException
    {
	// Kept by reference, not copied, because text(start, end) re-reads it by index during output.
	characterIterator = in;
        this.m_pLPS = out;
        // The stream is reset before analysis so it can bind to this analyzer; later calls such as
        // text() read back through characterIterator.
        if(m_pLPS != null) m_pLPS.reset(this);

	doProcessText(in);
        
    // The last paragraph is closed at the iterator's current index, so doProcessText should leave
    // the iterator at the end of the text. This call dereferences m_pLPS even though the lines
    // around it allow null.
    markParagraph(characterIterator.getIndex());            
    if(m_pLPS != null)  
        m_pLPS.close();

	return out;
    }

    public static final void memcpy(StringBuffer to, CharacterIterator from, int start, int end) {
	to.setLength(0);
	
	int	ix = from.getIndex();
	int	stop = from.getEndIndex();
	
	// end is clamped to the iterator's end index. start must not be past end, or the loop would
	// never reach end.
	if (stop < end)
	    end = stop;
	
	from.setIndex(start);
	while (from.getIndex() != end) {
	    to.append(from.current());
	    from.next();
	}
	// The caller's iterator position is restored after the copy.
	from.setIndex(ix);
    }

    public String getLocale() {
	return localeStr;
    }
    
    public String getBrkLocale() {
        return brkLocaleStr;
    }
        
}
