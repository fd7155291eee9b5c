/*
 * Scores a text against a set of languages by adding dictionary gloss weights to per-language
 * totals, then ranks the languages into a classification. open builds lmap from gloss pool 19 of
 * each dictionary and then loads per-language confidence thresholds and normalization factors from
 * table entries in the dictionaries. During parsing, insertGlosses and the unknown-token hooks set
 * matchCondition before processMatches adds each qualifying weight to a language score; they also
 * count tokens and unknown-category votes. reset zeroes scores between texts, and
 * getClassificationResult orders the languages, filters them, marks near ties and puts tokenCount
 * back to 1.
 */
package com.ibm.dltj;

import com.ibm.dltj.gloss.CatNameGloss;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.GlossPool;
import com.ibm.dltj.gloss.IntegerGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.ParsingStream;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

final class UniLexAnalyzerC extends UniLexAnalyzerEu {

  /**
  * This method is to identify the package version
  */
  
  static String getCopyright()
  {
    return UniLexAnalyzerConstants.COPYRIGHT;
  }
  
  /**
   * Selectors passed to loadTable to choose which per-language value a dictionary table sets.
   */
  final private static int CONF_THRES_TABLE = 1;
  final private static int NORM_FACTOR_TABLE = 2;

  /**
   * Bit mask ANDed with each gloss's BOFA value in processMatches; it is 0 between calls, so a
   * gloss scores only while a caller has set it (1 by default, 2 for a pending forward match, 8
   * for a reverse lookup).
   */
  int matchCondition;
  boolean logResults = false;
  /**
   * When true, getClassificationResult keeps only languages confident for tokenCount and otherwise
   * falls back to a CTL or STL guess from the unknown votes; when false it keeps every language
   * with a nonzero score.
   */
  boolean doUnk = true;
  int tieDelta = -1;
  /**
   * Set by default, so insertParsedGloss also hands every inserted match to m_pLPS.createStd.
   */
  boolean doDebug = true;

  int getTieDelta() { return tieDelta; }
  
  /**
   * 
   * @param x -1 indicates no tie detection;  
   *          a positive number is a percent of confidence delta between 
   *          the first and second place.
   *          
   */

  void setTieDelta(int x) {
      tieDelta = x;
  }

  void doUnknown(boolean x) {
      doUnk = x;
  }

  /**
   * Created only when logging is enabled in open; processMatches copies the matched text and each
   * (language,weight) pair here, then empties it.
   */
  StringBuffer logsb;
  
  /**
   * Language name to its LanguageGuess, filled in open and cleared in close; every gloss lookup by
   * language name expects the name to be present.
   */
  TreeMap lmap;
  
  /**
   * Unknown tokens counted by category; compared only when no language qualifies in
   * getClassificationResult.
   */
  int unkCTLvotes,
                unkSTLvotes;
  
  TreeMap
              confThresTable = null,
              normFactorTable = null;

  /**
   * Every insert method increments it, and getClassificationResult passes it to the confidence
   * test and sets it back to 1.
   */
  int
             tokenCount = 1;       /* the number of tokens submitted to parser */
  
  /**
   * Returns -1 when the language is not in lmap.
   */
  int getConfidenceThreshold(String l) {
      if (lmap.containsKey(l))
          return  ((LanguageGuess)lmap.get(l)).getConfThres();
      else 
          return -1;
  }

  /**
   * Returns the previous threshold, or -1 with nothing changed when the language is not in lmap.
   */
  int setConfidenceThreshold(String l, int t) {
      if (lmap.containsKey(l)) {
          LanguageGuess g = (LanguageGuess) lmap.get(l);
          int prev = g.getConfThres();
          g.setConfThres(t);
          return prev;
      } else 
          return -1;
  }
  
  int getNormFactor(String l) {
      if (lmap.containsKey(l))
          return  ((LanguageGuess)lmap.get(l)).getNormFactor();
      else 
          return -1;
  }

  /**
   * Returns the previous factor, or -1 with nothing changed when the language is not in lmap.
   */
  int setNormFactor(String l, int f) {
      if (lmap.containsKey(l)) {
          LanguageGuess g = (LanguageGuess) lmap.get(l);
          int prev = g.getNormFactor();
          g.setNormFactor(f);
          return prev;
      } else 
          return -1;
  }
  
  public void setRevCharacterIterator(CharacterIterator charit) {
      revCharacterIterator = new ReverseCharacterIterator(charit);
  }
  
  ReverseCharacterIterator revCharacterIterator;    

  /** The reverse lookups read the same text as the forward iterator. */
  public ParsingStream doProcessText(CharacterIterator textIterator) throws DLTException {
      // Set before parsing starts because the unknown-token hooks called during
      // super.doProcessText read revCharacterIterator.
      setRevCharacterIterator(textIterator);
      return super.doProcessText(textIterator);
  }

  UniLexAnalyzerC(final String dltLicense) throws DLTException {
      super(dltLicense);
  }


  public void open(final  Dictionary[] ips_dicts, final int policy, final int hints, final int flagSpec) throws DLTException {
      super.open(ips_dicts,policy,hints,flagSpec);

      // Language list
      
      lmap = new TreeMap();   
      // Each key of pool 19 is a CatNameGloss whose value names a language; a name found in
      // several dictionaries keeps only the last LanguageGuess put.
      for (int i = 0; i < morphoSyntax.dictionaries.length; i++) {
          GlossPool gp = morphoSyntax.dictionaries[i].pools[19];
          if (gp != null) {
              Enumeration e = gp.glossHash.keys();
              while (e.hasMoreElements()) {
                  CatNameGloss gl = (CatNameGloss) e.nextElement();

                  LanguageGuess g = new LanguageGuess(gl.value,0,0);

                  lmap.put(g.getLanguage(),g);
              }
          }
      }

      /*
       * look for the option the retrieve a named parameter table from 
       * the dictionaries.
       */

      loadTable(CONF_THRES_TABLE);
      // Runs after lmap is filled, since loadTable looks up each table's languages in lmap.
      loadTable(NORM_FACTOR_TABLE);

      // Any non-empty value of this property turns logging on.
      String sp = System.getProperty("dlt.log.doOutput");
      if (sp != null && sp.length() != 0) {
          logResults = true;
          logsb = new StringBuffer(256);
      }

  }
  
  /**
   * Looks the table key up in each dictionary and walks the glosses of a full-length match; each
   * MidGloss gives a language name and an integer weight stored as that language's threshold or
   * factor, so a later dictionary overwrites an earlier value. Returns -1 for an unknown selector,
   * else 1.
   */
  private int loadTable(int table) {   
      String gloss;

      switch (table) {
      
      case CONF_THRES_TABLE:
          gloss = "jfrost_confThres4Lang";
          break;
      case NORM_FACTOR_TABLE:
          gloss = "jfrost_NormFactor4Lang";
          break;

      default:
          return -1;
      }

      StringCharacterIterator sci = new StringCharacterIterator(gloss);

      for (int i = 0; i < morphoSyntax.dictionaries.length; i++) {         

          // The match stack is shared with parsing, so it is emptied before each lookup and again
          // at the end so parsing starts with no stale matches.
          morphoSyntax.matches.clear();
          morphoSyntax.dictionaries[i].lookupLongest(sci,morphoSyntax.matches);

          int[] index = morphoSyntax.matches.index;
          Object[] lgloss = morphoSyntax.matches.gloss;
          
          // A dictionary that does not match the whole table key has no table; the later ones are
          // still read.
          if (morphoSyntax.matches.getMaxIndex() != sci.getEndIndex()) {
              continue;
          }
          
          
          // Entry mpos - 1 is the top of the match stack, the match that covered the whole key.
          for (GlossListElement glep = ((GlossCollection) lgloss[morphoSyntax.matches.mpos - 1]).first;
          glep != null; glep = glep.next) {
              Gloss glose = glep.gloss;

              LanguageGuess g;
              if (glose instanceof MidGloss) {
                  CatNameGloss cng = (CatNameGloss) ((MidGloss) glose).getGloss(CatNameGloss.class);
                  IntegerGloss ig = (IntegerGloss) ((MidGloss) glose).getGloss(IntegerGloss.class);
                  g =  (LanguageGuess) lmap.get(cng.value);

                  if (table == CONF_THRES_TABLE) {
                      g.setConfThres(ig.weight);
                  }
                  else if (table == NORM_FACTOR_TABLE) {
                      g.setNormFactor(ig.weight);
                  }

              }
          }

      }

      morphoSyntax.matches.clear();
      return 1;  
  }
  
  /**
   * Maps every language in lmap to one shared default IntegerGloss; confThresTable must be
   * non-null before the call.
   */
  private void loadDefConfTable() {
      Iterator it = lmap.values().iterator();
      IntegerGloss ig = new IntegerGloss();
      while (it.hasNext()) {
          LanguageGuess g = (LanguageGuess) it.next();
          confThresTable.put(g.getLanguage(),ig);
      }
  }

  private void loadDefNormTable() {
      Iterator it = lmap.values().iterator();
      IntegerGloss ig = new IntegerGloss();
      while (it.hasNext()) {
          LanguageGuess g = (LanguageGuess) it.next();
          normFactorTable.put(g.getLanguage(),ig);
      }
  }


  /**
   * Zeroes every language score and both vote counts; tokenCount is reset by
   * getClassificationResult instead.
   */
  public void reset() {
    Iterator ite;
    ite = lmap.values().iterator();
    while (ite.hasNext()) {
        ((LanguageGuess) ite.next()).setScore(0);
    }
    unkCTLvotes = unkSTLvotes = 0;
  }

  public void close() throws DLTException {
      lmap.clear();
      super.close();
  }

   /**
    * Reads the longest match ending at the reverse iterator's position in each dictionary from
    * pos.dictIdx on, rewinding to the same index each time. Under FIRST it stops once the stack
    * holds any match; pos.dictIdx is left one past the last dictionary read. Returns the total
    * match count.
    */
   protected int reverseDictLookup(DictLookupPos pos) { 

       int prevIndex = revCharacterIterator.getIndex();

       while (pos.dictIdx < morphoSyntax.dictionaries.length) {
           revCharacterIterator.setIndex(prevIndex);
           int prevmatches = morphoSyntax.matches.getNumMatches();
           morphoSyntax.dictionaries[pos.dictIdx].lookupLongestReversed(revCharacterIterator,morphoSyntax.matches);

           if (morphoSyntax.matches.getNumMatches() != 0 && morphoSyntax.cmPolicy == UniLexAnalyzerConstants.DLTCM_POLICY_FIRST) {
               ++pos.dictIdx;
               break;
           }

           ++pos.dictIdx;
       }

       return morphoSyntax.matches.getNumMatches();
   }

   
   protected final void insertUnknown(int start, int next_start, int cat) {     

       ++tokenCount;
       // categories 300 through 330 count as CTL votes, all others as STL
       if (cat >= 300 && cat <= 330) {
           unkCTLvotes++;
       }
       else {
           unkSTLvotes++;
       }
       
       // A forward match is pending, so its glosses score under condition 2 instead of a reverse
       // lookup.
       if (morphoSyntax.matches.mpos > 0) {
           matchCondition = 2;
           super.insertGlosses(start);
           matchCondition = 0;
       }
       else {
           dictPos.dictIdx = 0;
           morphoSyntax.matches.clear();
           morphoSyntax.matches.setMaxIndex(Integer.MAX_VALUE);
           // The reverse lookup starts at the token's last character, next_start - 1.
           revCharacterIterator.setIndex(next_start-1);
           int numres = reverseDictLookup(dictPos);

           if (numres > 0) {
               matchCondition = 8;
               // Glosses are inserted only when the top match's recorded index lies past
               // startIndex.
               if (startIndex < morphoSyntax.matches.index[morphoSyntax.matches.mpos - 1]) {
                   super.insertGlosses(startIndex);
               }
               matchCondition = 0;
            }

          // Leaves the forward iterator at the start of the next token whatever the reverse lookup
          // did.
          characterIterator.setIndex(next_start);
       }
       
   }
   
   /**
    * Same flow as insertUnknown, except that only category 303 counts as a CTL vote.
    */
   protected final void insertUnknownWord(int start, int next_start, int cat) {     

       ++tokenCount;

       if (cat == 303)
           unkCTLvotes++;
       else
           unkSTLvotes++;

       if (morphoSyntax.matches.mpos > 0) {
           matchCondition = 2;
           super.insertGlosses(start);
           matchCondition = 0;
       }
       else {
           dictPos.dictIdx = 0;
           morphoSyntax.matches.clear();
           morphoSyntax.matches.setMaxIndex(Integer.MAX_VALUE);
           revCharacterIterator.setIndex(next_start-1);
           int numres = reverseDictLookup(dictPos);

           if (numres > 0) {
               matchCondition = 8;
               if (startIndex < morphoSyntax.matches.index[morphoSyntax.matches.mpos - 1]) {
                   super.insertGlosses(startIndex);
               }
               matchCondition = 0;
            }

          characterIterator.setIndex(next_start);
       }
       
   }
   
   protected void insertGlosses(int start) {   
      ++tokenCount;

      // Under any policy other than FIRST, the glosses of every match ending where the last
      // recorded one ends are gathered, and that match is taken off the match stack; FIRST always
      // takes the top match.
      if (morphoSyntax.cmPolicy != UniLexAnalyzerConstants.DLTCM_POLICY_FIRST && morphoSyntax.matches.mpos > 1) {
          int end = morphoSyntax.matches.index[morphoSyntax.matches.mpos - 1];
          final GlossCollection collection = collectGlosses(end);
          // Dropping the top entry means the next call reads the entry below it.
          morphoSyntax.matches.mpos -= 1;
          insertParsedGloss(start, end, collection);
      }
      else {
          // Under FIRST, or with a single match, the top entry's end and glosses are used and the
          // stack is left as is.
          int top = morphoSyntax.matches.mpos - 1;          
          insertParsedGloss(start, morphoSyntax.matches.index[top], (GlossCollection) morphoSyntax.matches.gloss[top]);
      }

  }

  protected final void insertParsedGloss(int start, int end, final GlossCollection collection) {
      // Defaults the condition to 1 when no caller set one, and clears it afterwards so later
      // glosses cannot score under a stale condition.
      if (matchCondition == 0) matchCondition = 1;
      processMatches(start,end,collection);
      matchCondition = 0;

      if (doDebug) {
          m_pLPS.createStd(65535, start, end, collection);
      }
  }
  
  
  
  /**
   * Each MidGloss whose BOFA shares a bit with matchCondition adds its IntegerGloss weight to the
   * language named by its CatNameGloss. Example: BOFA 3 with condition 2 gives 3 & 2 = 2, so it
   * scores; BOFA 8 with condition 1 gives 0, so it is skipped.
   */
  private final void processMatches(int start, int end, final GlossCollection glosses) {

      if (logResults) {
          int startindex = characterIterator.getIndex();
          // Copies the matched text from the lower of start and end for their absolute distance,
          // then restores the iterator.
          characterIterator.setIndex(start > end ? end : start);

          memcpy(logsb, characterIterator, start < end ? end - start : start - end);

          characterIterator.setIndex(startindex);
      }

      GlossListElement glep = glosses.first;
      while (glep != null) {
          Gloss glose = glep.gloss;
       
          LanguageGuess g;
          if (glose instanceof MidGloss) {
              FeatureSetGloss fgl = ((MidGloss) glose).getFeatureGloss();          
              int bofa;
              
              if (fgl != null && 0 != (bofa = fgl.getBOFA()) && matchCondition != 0 && 0 != (bofa & matchCondition)) {
                  CatNameGloss cng = (CatNameGloss) ((MidGloss) glose).getGloss(CatNameGloss.class);
                  IntegerGloss ig = (IntegerGloss) ((MidGloss) glose).getGloss(IntegerGloss.class);
                  if (cng != null && ig != null) {
                      g = (LanguageGuess) lmap.get(cng.value);
                      g.setScore(g.getScore() + ig.weight);

                      if (logResults) {
                          logsb.append("(" + cng.value + "," + ig.weight + ")");
                      }
                  }
              }
          }
          glep = glep.next;
      }

      if (logResults) {
          int sz = end > start ? end - start : start - end;
          // The buffer grows past the copied text only if a (language,weight) pair was appended,
          // so a line is printed only for matches that scored.
          if (logsb.length() > sz) {
              System.out.println(logsb.toString());
              // The same line is also appended as UTF-8 plus CRLF to the file named by
              // dlt.debug.out, which is reopened for each line.
              if (System.getProperty("dlt.debug.out") != null) {
                  try {
                      FileOutputStream fos =  new FileOutputStream(System.getProperty("dlt.debug.out"),true);
                      byte[] buf = logsb.toString().getBytes("utf-8");
                      fos.write(buf);
                      buf = "\r\n".getBytes();
                      fos.write(buf);
                      fos.close();
                  } catch (FileNotFoundException e) {
                      e.printStackTrace();
                  } catch (IOException e) {
                      e.printStackTrace();
                  }
              }
          }
          
          logsb.delete(0,logsb.length());
      }

  }

  /**
   * Appends nch characters from the iterator's current position, using current() and then next();
   * for "abc" at index 0 with nch 3 it appends a, b, c, and nch of 0 or less appends nothing.
   */
  private final void memcpy(final StringBuffer sb, final CharacterIterator ci, int nch) {    
      if (nch-- > 0) 
          sb.append(ci.current());

      while (nch-- > 0)
          sb.append(ci.next());      
  }
  
  LanguageGuess[] getClassificationResult() {
      LanguageGuess[] results = null, sresults = null,
                                 presults = null;
      
      // Collection from Hashmap
      Collection c = lmap.values();
      // The TreeSet orders guesses by LanguageGuess's own ordering; both loops below stop at the
      // first zero score, which relies on scored languages coming first.
      TreeSet set = new TreeSet(), rset = new TreeSet();
      set.addAll(c);

      int size = set.size();

      Iterator iter = set.iterator();


      /* There is little point to sorting here if the outlier thres
         is to be enforced, but we need a listing of the categories
         in the order of confidence for the no_other case */
      if (!doUnk) {
          int otherThres = 0;
              
          while (iter.hasNext()) {
              LanguageGuess g = (LanguageGuess) iter.next();
              if (g.getScore() == 0) break;         
              rset.add(g);
              otherThres++;
          }
          
          // No language scored at all, so a single STL guess is returned.
          if (rset.size()==0) {
              LanguageGuess[] ret = new LanguageGuess[1];
              ret[0] = new LanguageGuess("STL",0,1);
              tokenCount = 1;
              return ret;
          }
          
      }
      else {

          for (iter = set.iterator(); iter.hasNext();) {
              LanguageGuess g = (LanguageGuess) iter.next();
              if (g.getScore() == 0) break;         
              // Only languages confident for the current token count are kept.
              if (g.isConfident4Tokens(tokenCount)) rset.add(g);
          }
          
          if (rset.size() == 0) {
              LanguageGuess[] ret = new LanguageGuess[1];
              // Ties go to STL: 3 CTL votes against 3 STL votes returns STL.
              if (unkCTLvotes > unkSTLvotes) {
                  ret[0] = new LanguageGuess("CTL",unkCTLvotes,1);                   
              }
              else {
                  ret[0] = new LanguageGuess("STL",unkSTLvotes,1);              
              }
              tokenCount = 1;
              return ret;             
          }
      }

      size = rset.size();
      
      if (size > 0) {
          iter = rset.iterator();
          results = new LanguageGuess[size];
          for (int i = 0; iter.hasNext(); i++) 
              results[i] = (LanguageGuess) iter.next();
          
          // The first result in order always gets confidence 1.
          results[0].setConfidence(1);
    	  
          /*
           * if the caller desires tie detection, then
           * look to see if they are of tight quarters.
           */

          if (tieDelta != -1 && size > 1) {
        	  long r0score = results[0].getNormalizedScore();
        	  long r1score = results[1].getNormalizedScore();
        	  
        	  // Relative gap in percent between the top two normalized scores: 120 and 100 give
        	  // (20 / 100) * 100 = 20, so with tieDelta 25 the second result also gets confidence
        	  // 1.
        	  if (( ((double) (r0score - r1score) / (double) r1score) * 100.0) < tieDelta) {
        		  results[1].setConfidence(1);
        	  }
          }

      }
     
      // Reset on every return path so the next text counts tokens from 1.
      tokenCount = 1;

      return results;
  
  }

}
