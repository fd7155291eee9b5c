package com.ibm.dltj;

import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.LangNameGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.icu.text.RuleBasedBreakIterator_New;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides an implementation of a general spell checker.  It
 * can be extended to provide additional functionality.
 * <p>
 * To use this spellchecker, the client would perform the following
 * steps:
 * <ul>
 * <li>Create an array of dictionary objects (individual
 * dictionaries).  This array should include individual dictionaries,
 * in addition to an optional addenda dictionary.
 * <li>Construct a SpellCheckerSession.
 * <li>Call the open method.
 * <li>For each document, call <code>checkSpelling()</code>.
 * <li>Call <code>dispose()</code>
 * </ul>
 */

public class SpellCheckerSession extends Session
{
	static String getCopyright()  {
    return("\n\n(C) Copyright Example Software Ltd. 2003, 2006.\n\n");
  }
	public Dictionary[] dicts;
  private Dictionary addenda;
  private Dictionary ignored;
  public String currentLanguage;

  private Gloss ignoreGloss;
  private Gloss ignoreTag;
  private Gloss ignoreMset;
  private Gloss addendaGloss;
  /** Prefix of the language tag given to ignored words. */
	public static final String ignoredWordsTagPrefix = "ignored_";

  /**
   * Collects the misspelt words of one checkSpelling call; a new instance is made per call, so the
   * list is never shared between calls.
   */
  private final static class SpellParsingStream implements ParsingStream {
  	final List retList = new LinkedList();
    private UniLexAnalyzer analyzer;
    private RuleBasedBreakIterator_New breakIterator;

		public void reset(UniLexAnalyzer a) {
      analyzer = a;
      // The analyzer's break iterator is cloned so that setting text and advancing it here cannot
      // move the analyzer's own iterator.
      breakIterator = (RuleBasedBreakIterator_New) a.breakIterator.clone();
    }

    public void close() {}

    /**
     * A token is reported as 200 when any gloss marks it misspelt, even if another marks it
     * correct; it is not reported when only correct spellings are found; with no spelling
     * information, the break iterator's rule status is reported. Tokens tagged as ignored are
     * never reported.
     */
    public void createStd(int pos, int start, int end, GlossCollection glosses) {
      // A token with no glosses at all produces no report, unlike a token whose glosses carry no
      // spelling feature.
      if (glosses==null) return;
      boolean correctSpelling = false;
      boolean misSpelled = false;
      boolean ignored = false;
      Iterator it = glosses.iterator();
      while(it.hasNext()) {
        Gloss g = (Gloss)it.next();
        // Type 1 glosses are handled as MidGloss entries in the else branch; among the other types
        // only 15 is read, as a FeatureSetGloss.
        if (g.getType() != 1) {
          if (g.getType() == 15) {
            if (((FeatureSetGloss)g).isCorrectSpelling()) {
              correctSpelling = true;
            }
            else {
              misSpelled = true;
            }
          }
        }
        else {
          LangNameGloss lng = (LangNameGloss) ((MidGloss)g).getGloss(16);
          if (lng != null) {
            // An ignored tag wins over everything else, so the loop stops early and any spelling
            // flags already gathered are discarded.
            if (lng.value.startsWith(ignoredWordsTagPrefix)) {
              ignored = true;
              break;
            }
          }
          FeatureSetGloss fsg = ((MidGloss)g).getFeatureGloss();
          if (fsg != null) {
            if (fsg.isCorrectSpelling()) {
              correctSpelling = true;
            }
            else {
              misSpelled = true;
            }
          }
        }
      }
      if (!ignored) {
        if (misSpelled) {
          createUnknown(pos, start, end, 200);
        }
        else if (correctSpelling == misSpelled) {
          // no spelling information found: report the rule status of the break iterator
        	final CharacterIterator sourceText = analyzer.getSourceText();
          // The shared source iterator is positioned at the token start before it is handed to the
          // break iterator.
          sourceText.setIndex(start);
          breakIterator.setText(sourceText);
          // the following updates the rule status
          breakIterator.next();
          createUnknown(pos, start, end, breakIterator.getRuleStatus());
        }
      }
    }

    public void createBreakpoint(int value, int position, int type){
    }
    public void createPunctuation(int value, int start, int end, int type) {
    }
    public int startGroup(int start, int end, int type) {
      return 0;
    }
    public void closeGroup(int group) {
    }
    public void fork(){
    }
    public void addToFork(){
    }
    public void mergeRoutes(int routes){
    }

		/**
		 * Called both by the parser and from createStd; every call appends one MisspeltWord, so
		 * duplicates are kept if the parser reports a span twice.
		 */
		public void createUnknown(int pos, int start, int end, int rulestatus) {
    	retList.add(new MisspeltWord(start, end, rulestatus));
    }
  }

	/**
	 * Default extension size passed when the ignored-words dictionary is created; changing it only
	 * affects sessions built afterwards.
	 */
	static private int minExtSize = 65544;

  /**
   * Constructor for this session.
   *
   * @param d a array containing all of the dictionaries used in the check, including any
	 * addenda dictionary, and the ignore dictionary.
   * @param addendaIndex the relative index within the array containing the addenda dictionary.
   * @param language a <code>String</code> containing the current language for this session.
   * @throws DLTException cannot create dictionaries
   */
  public SpellCheckerSession(Dictionary[] d,
                             int addendaIndex,
                             String language) throws DLTException
	{
		super(language);
    if (language==null) {
    	throw new DLTException(Messages.getString("null.language"));
    }
    if (d==null) throw new DLTException(Messages.getString("null.array"));
    currentLanguage = language.toLowerCase();
    // indexOf must be greater than 0, so "reform" has to follow at least one character; with the
    // "de" prefix this always holds for a match.
    if (currentLanguage.startsWith("de") && currentLanguage.indexOf("reform")>0) {
    	uan =  new UniLexAnalyzerDeReform(language);
    }
    int len = d.length;
    // One extra slot is kept at the end for the ignored dictionary, which setIgnored writes into
    // dicts[dicts.length-1].
    this.dicts = new Dictionary[len+1];
    System.arraycopy(d, 0, dicts, 0, d.length);
    if (addendaIndex!=-1) {
    	// addendaIndex is not range checked; a value outside the array throws
    	// ArrayIndexOutOfBoundsException, and -1 means no addenda.
    	addenda = dicts[addendaIndex];
      addendaGloss = addenda.addFeatureSetGloss(
                                          0,
                                          1,
                                          false,    // additive
                                          false,    // negative
                                          true,     // correctSpelling
                                          true);    // frequent
    }
    ignored = Dictionary.createDictionary(new DictionaryInfo(), minExtSize);
		// Must run after dicts is sized len+1 and currentLanguage is set, because setIgnored
		// builds its tag from the language and fills the last slot.
		setIgnored(ignored);
	}

  /**
   * Constructor for this session, without addenda or ignore dictionaries.
   *
   * @param d a array containing all of the dictionaries used in the check.
   * @param language a <code>String</code> containing the current language for this session.
   * @throws DLTException cannot create dictionaries
   */
  public SpellCheckerSession(Dictionary[] d, String language) throws DLTException
	{
		super(language);
    if (language==null) {
    	throw new DLTException(Messages.getString("null.language"));
    }
    if (d==null) throw new DLTException(Messages.getString("null.array"));
    currentLanguage = language.toLowerCase();
    if (currentLanguage.startsWith("de") && currentLanguage.indexOf("reform")>0) {
    	uan =  new UniLexAnalyzerDeReform(language);
    }
    int len = d.length;
    // No spare slot here, so calling setIgnored on a session built this way overwrites the last
    // supplied dictionary.
    this.dicts = new Dictionary[len];
    System.arraycopy(d, 0, dicts, 0, d.length);
    addenda = null;
    ignored = null;
  }

  /**
   * Default Constructor for this session.
   *
   * @param language a <code>String</code> containing the current language for this session.
   * @throws DLTException cannot create dictionaries
   */
  public SpellCheckerSession(String language) throws DLTException
  {
  	// Here dicts stays null and currentLanguage is unset; a null language throws
  	// NullPointerException at toLowerCase instead of DLTException.
  	super(language);
    String l = language.toLowerCase();
    if (l.startsWith("de") && l.indexOf("reform")>0) {
    	uan =  new UniLexAnalyzerDeReform(language);
    }
  }

  public synchronized void open() throws DLTException {
  	super.open(dicts, 0,
    						1, 0,
               1);
  }

  /**
   * Check the input string for spelling errors.  This method takes a String rather than a
   * CharacterIterator.
   *
   * @param sourceText for the oveall text being checked
   * @return a List contain a sequence of MisspeltWord objects, one for each broken rule
	 * @throws DLTException cannot locate break iterators
   */
  public List checkSpelling(String sourceText) throws DLTException {
    return checkSpelling(new StringCharacterIterator(sourceText));
  }

  /**
   * Check the input string for spelling errors. This method uses a CharacterIterator
   * rather than a String.
   *
   * @param sourceText for the oveall text being checked
   * @return a List contain a sequence of MisspeltWord objects, one for each broken rule
	 * @throws DLTException cannot locate break iterators
   */
  public synchronized List checkSpelling(CharacterIterator sourceText) throws DLTException
  {
    SpellParsingStream pstream = new SpellParsingStream();
  	super.processText(sourceText, pstream);
    // The returned list is the stream's own mutable list, filled in text order as the parser
    // reports tokens.
    return pstream.retList;
  }

  /**
   * Saves the addenda dictionary, if there is one.
   *
	 * @throws DLTException
   * @throws IOException
   * @throws FileNotFoundException
   */
  public void saveAddenda() throws DLTException, FileNotFoundException, IOException {
    if (addenda == null) return;
  	addenda.lockWrite();
    try {
      addenda.save();
    } finally {
      addenda.unlockWrite();
    }
  }

  /**
   * Add a word to the addenda dictionary.   Any error is trapped and its stack trace printed.
   * Words are not saved until <code>saveAddenda</code> is called.
   *
   * @param word the word to add
   */
  public void addWordToAddenda(String word) {
    if (addenda == null) return;
    try {
      // The lock is taken inside try so finally always attempts the unlock, even if lockWrite
      // itself failed.
      addenda.lockWrite();
      addenda.addWord(word, addendaGloss);
    } catch (DLTException e1) {
      e1.printStackTrace();
    } finally {
      try {
        addenda.unlockWrite();
      } catch (DLTException e) {
        e.printStackTrace();
      }
    }
  }

	
  /**
   * Add array of words to the addenda dictionary.   Any error is trapped and its stack trace
   * printed.  Words are not saved until <code>saveAddenda</code> is called.
   *
   * @param words the array of words to add
   */
  public void addWordToAddenda(String[] words) {
    if (addenda == null) return;
    try {
      addenda.lockWrite();
      // Words added before a failing word stay in the addenda; the remaining words are skipped.
      for (int i = 0; i < words.length; i++) {
        addenda.addWord(words[i], addendaGloss);
      }
    } catch (DLTException e1) {
      e1.printStackTrace();
    } finally {
      try {
        addenda.unlockWrite();
      } catch (DLTException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Case sensitive addition of a word to the ignore dictionary.
   *
   * @param word the case-sensitive word to be registered as a valid spelling.
   */
  public void ignoreWord(String word) {
    if (ignored == null) return;
    try {
      ignored.lockWrite();
      ignored.addWord(word, ignoreMset);
    }
    catch (DLTException e1) {
      e1.printStackTrace();
    }
    finally{
      try {
        ignored.unlockWrite();
      } catch (DLTException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Remove the supplied word from the addenda dictionary (if it's present).
   *
   * @param word
   */
  public void removeWordFromAdenda(String word) {
    if (addenda == null) return;
    try {
      addenda.lockWrite();
      // A null gloss is passed so the word is removed without naming a particular gloss.
      addenda.removeWord(word, null);
    } catch (DLTException e) {
      e.printStackTrace();
    } finally {
      try {
        addenda.unlockWrite();
      } catch (DLTException e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Releases the dictionaries held by this session.
   */
  public void dispose() {
		// Only the reference is dropped; the addenda and ignored dictionaries stay referenced by
		// this session.
		dicts = null;
  }

  /**
   * Accessor for the minimum extension size, a memory management
   * device.
   *
   * @return minextension
   */
  public static int getMinExtSize() {
		return minExtSize;
  }

  /**
   * A memory management device.
	 *
   * @param minextension an <code>int</code> minimum byte extension upon which to modify memory allocation.
	 **/
  public static void setMinExtSize(int minextension) {
		minExtSize = minextension;
  }

	/**
   * Set up an ignored-tokens dictionary.
   *
	 * @param d
	 * @throws DLTException
   */
  public void setIgnored(Dictionary d) throws DLTException {
    ignored = d;

    // Example: language "en_us" gives the tag "ignored_en_us_tokens", which createStd matches by
    // its "ignored_" prefix.
    String ignoredWordsTag = ignoredWordsTagPrefix + currentLanguage + "_tokens";
    // Assign all types to the same tag name.
    d.registerType(15, ignoredWordsTag);
    d.registerType(16, ignoredWordsTag);
    d.registerType(1, ignoredWordsTag);

    dicts[dicts.length-1] = d;
    ignoreGloss = d.addFeatureSetGloss(0,
                                       1,
                                       false,    // additive
                                       false,    // negative
                                       true,     // correctSpelling
                                       false);   // frequent
    // The language gloss carries the tag that createStd reads through getGloss(16) to detect
    // ignored words.
    ignoreTag = d.addLanguageGloss(ignoredWordsTag, 0);
    ignoreMset = d.addMorphGloss(new Gloss[] {ignoreGloss, ignoreTag});
	}
}
