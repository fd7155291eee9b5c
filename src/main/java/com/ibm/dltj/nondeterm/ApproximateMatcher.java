package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;
import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossListElement;
import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.IntegerGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.TCRGloss;
import com.ibm.dltj.parser.ParsingStream;

import java.text.StringCharacterIterator;

abstract class ApproximateMatcher extends NondeterministicWalker {

   // required cost increments
   public static final int DLTAID_REM_COSTINC = 40;
   public static final int DLTAID_SUB_COSTINC = 65;
   public static final int DLTAID_TRN_COSTINC = 35;
   public static final int DLTAID_INS_COSTINC = 35;
   public static final int DLTAID_WHT_COSTINC = 75;
   public static final int DLTAID_BOFA_COSTINC = 80;

   // default cost increments
   public static final int DLTAID_DEFAULT_COSTINC = 35;
   public static final int DLTAID_DEFAULT_EXTRACOST_1 = 10;
   public static final int DLTAID_DEFAULT_EXTRACOST_2 = 10;
   public static final int DLTAID_DEFAULT_DELTA = 45;

   public static final int      DICTAID_EDIT_LIMIT                            = 0x00000100;
   //  edit increments
   //
   int remInc;        // character removal
   int subInc;        // substitution
   int trnInc;        // transposition
   int insInc;        // insertion
   int whtInc;        // white-space
   int ext1Inc;       // extra cost #1 (first/last character mismatch)
   int ext2Inc;       // extra cost #2 (added to the edit following an edit)
   int rulInc = 0;    // Rule based replacement (0 indicates use cost from rule)
   int bofaInc;       //  breaking of an alternative

   // edit constraints
   //
   int actualTolerance;   // tolerance for the current target length

   public Dictionary     iDict;             // dictionary to search
   Dictionary            rDict = null;      // rule base dictionary

   protected int deltaCost = 0;

   // substring scanning
   //
   StringCharacterIterator itr = new StringCharacterIterator("");

   public SuggestionSet sgSet = null;
   public boolean doWhiteSpaces = true;
   public boolean doExtraSuffix = true;
   public boolean doKatakanaMiddleDot = false;
   private static final char KATAKANA_MIDDLE_DOT = (char) 0x30fb;
   public boolean strictMWU = false;

   // pool for nondeterm match buffer
   protected Pool matchBufferPool = null;

   // POS etimation
   protected final static PosAnalyzer deReformedPosAnalyzer = new DeReformedPosAnalyzer();
   protected final static PosAnalyzer posAnalyzer = new DefaultPosAnalyzer();

   GlossComponent firstGlossComponent = null;




   protected ParsingStream pasingStream = null;

   // ---------------------------------------------------------------------------
   // gcopyright
   //
   // Return DLTJ copyright
   // ---------------------------------------------------------------------------
   static String getCopyright(){
      return "\n\n"
         // -----------------------------------------------
         +"(C) Copyright IBM Corp. 2003, 2006.\n\n"
         // -----------------------------------------------
         ;
   }//getCopyright


   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::assignIncrements()
   // pure virtual method
   //
   // ---------------------------------------------------------------------------
   public abstract void assignIncrements() ;
   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::assignOperations()
   // pure virtual method
   //
   // ---------------------------------------------------------------------------
   public abstract void assignOperations( AppmWalkerOptions   options)
      throws DLTException;
   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::getTolerance()
   // pure virtual method
   //
   // ---------------------------------------------------------------------------
   public abstract int getTolerance( int length);


   // *** CONSTRUCTORS ***
   //

   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::ApproximateMatcher()
   //
   // ---------------------------------------------------------------------------
   public ApproximateMatcher( CharacterBufferPool f_characterBufferPool ) {

      super( f_characterBufferPool );

      optionsPool = new Pool();
      optionsPool.init( AppmWalkerOptions.class, 256 );
      matchBufferPool = new Pool();
      matchBufferPool.init(ApproximateMatcher.PoolableMatchBuffer.class, 256 );
   }

   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::ApproximateMatcher()
   //
   // ---------------------------------------------------------------------------
   public ApproximateMatcher( CharacterBufferPool f_characterBufferPool
                            , Pool f_optionsPool
                            , Pool f_matchBufferPool ) {

      super( f_characterBufferPool, f_optionsPool );

      matchBufferPool = f_matchBufferPool;
   }

   // *** CONSTRUCTORS ***


   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::preSwichHandler()
   //
   // ---------------------------------------------------------------------------
   void preSwichHandler( WalkerOptions dest, WalkerOptions source){
      ((AppmWalkerOptions)dest).end         = ((AppmWalkerOptions)source).end;
      ((AppmWalkerOptions)dest).bofaLevel   = ((AppmWalkerOptions)source).bofaLevel;
      ((AppmWalkerOptions)dest).bofaPos     = ((AppmWalkerOptions)source).bofaPos;
      ((AppmWalkerOptions)dest).posAnalyzer = ((AppmWalkerOptions)source).posAnalyzer ;
   }//preSwichHandler

   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::forkNodeHandler()
   //
   // ---------------------------------------------------------------------------
   void forkNodeHandler( Node node, CharacterBuffer accumulator, WalkerOptions iopts, WalkerOptions wopts){

      int             numtr    = node.num_trans();

      prepLoop( (AppmWalkerOptions)iopts, (AppmWalkerOptions)wopts);
      for (int i = numtr-1 ; i >= 0 ; i--)
         {
         Node    next = node.get_trans(i);

         if (next != null)
            enumWords(next, accumulator, iopts);
         }  /* for */
   }//forkNodeHandler

   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::ptrGlossNodeHandler()
   //
   // ---------------------------------------------------------------------------
   void ptrGlossNodeHandler( Node node, CharacterBuffer accumulator, WalkerOptions iopts, WalkerOptions wopts){
      if (!doExtraSuffix)
         return;
      AppmWalkerOptions   nopts = (AppmWalkerOptions)iopts;
      AppmWalkerOptions   eopts = (AppmWalkerOptions)wopts;

      // ptr to next glossnodes
      if (eopts.skipRemoval == 0) {
         preSwichHandler( nopts, eopts);

         nopts.cost = eopts.cost + remInc + eopts.extraCost;
         if (canContinue(eopts.editDistance + 1, accumulator.length, nopts.cost)){
            prepRemoval( nopts, eopts);
            nopts.target = eopts.target;
            enumWords(node, accumulator, nopts);
         }
      }
   }//ptrGlossNodeHandler

   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::defaultNodeHandler()
   //
   // ---------------------------------------------------------------------------
   void defaultNodeHandler( Node node, CharacterBuffer accumulator, WalkerOptions iopts, WalkerOptions wopts){
      AppmWalkerOptions   nopts = (AppmWalkerOptions)iopts;
      AppmWalkerOptions   eopts = (AppmWalkerOptions)wopts;

      int numtr = node.num_trans();

      if (numtr == 0)
         return;

      boolean doInsertion      = (eopts.skipInsertion      == 0);
      boolean doSubstitution   = (eopts.skipSubstitution   == 0);
      boolean doTransposition  = (eopts.skipTransposition  == 0);
      boolean canDoRemoval     = (eopts.skipRemoval        == 0);

      // test if we can continue. If not, remove all transitions that create the next
      // level.

      if (! canContinue(eopts.editDistance + 1, accumulator.length)){

         doInsertion   = false;
         doSubstitution= false;
         canDoRemoval  = false;
         // transposition is considered to be a substitution, and thus is never
         // turned off.

      } else {

         //////////////
         // RULE MATCHING
         if( eopts.skipRules==0 && rDict!=null && eopts.level< eopts.target.length ){
            // clear the match buffer
            itr.setText( eopts.target.toString());
            itr.setIndex( eopts.level);
            // The match buffer comes from the pool and must be reclaimed after the loop. Each
            // branch that leaves early uses continue, so the reclaim is always reached.
            MatchBuffer ruleMatchBuffer = (MatchBuffer) matchBufferPool.evoke();
            ruleMatchBuffer.clear();

            rDict.traverse(itr, ruleMatchBuffer);

            // walk through all matches
            for( int i=ruleMatchBuffer.mpos-1; i>=0; i--){
               for( GlossListElement gle_=((GlossCollection)ruleMatchBuffer.gloss[i]).getFirst(); gle_!=null; gle_=gle_.next ){
                  // Only TCRGloss entries are treated as surface-recoding rules. The exact class
                  // is compared, so subclasses are skipped.
                  if( gle_.gloss==null || gle_.gloss.getClass() != TCRGloss.class){
                     // this is not a surface recoding rule, continue loop
                     continue;
                  }

                  // absolute breaking of a component?
                  int length = ((TCRGloss)gle_.gloss).value.length();    // take the entry length instead the pattern length
                  int bofa   = ((TCRGloss)gle_.gloss).getBOFA();

                  // test the left sataus
                  if(        ( eopts.level==0 && eopts.target.length!=ruleMatchBuffer.index[i] &&  0 == (bofa&FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_BEGINNING) )
                        ||   ( eopts.level> 0 && eopts.target.length==ruleMatchBuffer.index[i] &&  0 == (bofa&FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_END) )
                        ||   ( eopts.level> 0 && eopts.target.length!=ruleMatchBuffer.index[i] &&  0 == (bofa&FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_MIDDLE) )
                        ||   ( eopts.level==0 && eopts.target.length==ruleMatchBuffer.index[i] &&  0 == (bofa&FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_ALONE) ) ){
                     // left or dual break, continue loop
                     continue;
                  }

                  // test if the rule suggests a character up to the word end, and the word ends
                  // with this character, continue loop
                  char[] suffix=((TCRGloss)gle_.gloss).charValue;
                  // A rule whose value already matches the target at this position would suggest
                  // the same word again, so such a rule is dropped.
                  if( suffix.length >= ruleMatchBuffer.index[i]-eopts.level ){
                     int k=0;
                     while(      k< suffix.length
                              && (k+eopts.level)<eopts.target.length
                              && suffix[k]==eopts.target.string[k+eopts.level] ) k++;
                     if( k==suffix.length ){
                        // redundant suggestion, continue loop
                        continue;
                     }
                  }

                  // use the cost from the rule or a predefined cost?
                  int ruleCost = (rulInc==0)
                                    ? ((TCRGloss)gle_.gloss).getCost()
                                    : rulInc;

                  nopts.cost = eopts.cost + ruleCost + eopts.extraCost;
                  prepRule( nopts, eopts, length);

                  if( canContinue(nopts.editDistance, accumulator.length, nopts.cost) ){

                     nopts.target = characterBufferPool.infix( accumulator, accumulator.length, eopts.target, ((TCRGloss)gle_.gloss).charValue, ruleMatchBuffer.index[i]);

                     // The infix result can be null, and then this rule is skipped. When it is not
                     // null, the new target and the copied accumulator go back to the pool after
                     // the nested walk.
                     if( nopts.target != null ){
                        // The adopted length grows by the entry length minus the matched pattern
                        // length. For example, a 3-character match rewritten to 1 character
                        // changes adopLen by -2.
                        nopts.adopLen = eopts.adopLen + ( (length) - (ruleMatchBuffer.index[i]-eopts.level ) );

                        CharacterBuffer tempCB = characterBufferPool.newBuffer(accumulator);
                        if (tempCB != null) {
                           enumWords( node, tempCB, nopts);
                           characterBufferPool.reclaim(tempCB.id);
                        }

                        characterBufferPool.reclaim(nopts.target.id);
                   }  }  }  }
            matchBufferPool.reclaim(((PoolableMatchBuffer)ruleMatchBuffer).id );

         }
         ////////// RULE MATCHING

      }

      char            cnext   = 0;    // dummy value
      boolean         upper   = false;

      nopts.target = eopts.target;

      // prepare data for matching algorithm.

      if (eopts.level < eopts.target.length){
         cnext = eopts.target.string[eopts.level];
         upper = Character.isUpperCase(cnext);
      } else {
         doSubstitution = false;
         doTransposition= false;
         canDoRemoval   = false;
         if (accumulator.length != 0){
            upper = Character.isUpperCase(accumulator.string[accumulator.length - 1]);
         }
      }



      CharacterBuffer augAccum = characterBufferPool.newBuffer(accumulator);

      // handle removal of a character
      if (canDoRemoval){
         nopts.cost = eopts.cost + remInc + eopts.extraCost;
         if (canContinue(eopts.editDistance + 1, accumulator.length, nopts.cost)){
            prepRemoval( nopts, eopts);
            enumWords( node, augAccum, nopts);
         }
      }

      Node            next = null;
      for (int i = numtr-1 ; i >= 0 ; i--){

         next = node.get_trans(i);
         if (next == null){
            continue;
         }

         char enext = node.get_char(i);   /* get character from edge */

         // When no edit is possible, only the edge that equals the expected character is followed.
         if (    enext != cnext
              && doTransposition == false
              && doSubstitution  == false
              && doInsertion     == false
              && doKatakanaMiddleDot == false
         ) {
            continue;
         }

         boolean cupper = Character.isUpperCase(enext);

         if (augAccum == null){
            continue;
         }
         // put next char on accumulator
         augAccum.add(enext);

         // A first-letter transposition is tried as a substitution at level 0. The next level then
         // corrects it through the transposition branch, which takes back the substitution cost.
         if (enext != cnext){   /* new character is an error? */
            // context-dependent substitution at the beginning of the word?
            if (doTransposition && eopts.level == 0
                   // test if a transposition is possible
                   && eopts.target.length > 1 && eopts.target.string[1] == enext){
                  nopts.cost = eopts.cost + subInc + eopts.extraCost;
                  prepSubstitution( nopts, eopts);
                  enumWords( next, augAccum, nopts);
            }

            // transposition, this is also  a context-dependent substitution
            if (doTransposition && eopts.level != 0
                   && accumulator.length != 0
                   && eopts.target.string[eopts.level - 1] == augAccum.string[accumulator.length]
                   && eopts.target.string[eopts.level]     == augAccum.string[accumulator.length - 1]) {

                  // we swap character one left to the edit point against the prefix
                  // the effect of this action is that only the edit points after the 1st
                  // potentially error-consuming episode of non-edits are worth
                  // testing for
                  // if a transposition can be done at the beginning, this should be
                  // tested at level 0.

                  // extra check to reduce further the number of tests:
                  // transposition only after a previous edit or at the second character

                  if ( (eopts.editDistance != 0) || (eopts.level == 1) ) {

                     prepTransposition(nopts, eopts);
                     enumWords(next, augAccum, nopts);
                     // we should not do this again; if subsituion is not allowed,
                     // this must be turned off.
                     doTransposition = false;
                     // After a transposition the added character is removed and the other edits
                     // for this edge are skipped. The transposition is not repeated for later
                     // edges.
                     augAccum.length--;
                     continue;
                  }
               }
               // substitution of character
               if (doSubstitution){
                  nopts.cost = eopts.cost + subInc + eopts.extraCost;
                  if (canContinue( eopts.editDistance + 1, augAccum.length)){

                     // A lower-case target letter met by its upper-case form counts as a plain
                     // substitution. Any other change of case rejects the edge.
                     if (!upper && cupper){
                        if (Character.toLowerCase(enext) == cnext){
                           cupper = upper;
                        }
                     }

                     // handling capitalisation as substitution
                     if (cupper == upper){
                        prepSubstitution( nopts, eopts);
                        enumWords(next, augAccum, nopts);
                     }
                  }
               }

               // sequence insertion + substitution changed in such a way that
               // deletion + insertion will be done in sequence in one iteration step
               //
               if (doInsertion && (cupper == upper)) {
                  nopts.cost      = eopts.cost + insInc + eopts.extraCost;
                  if (canContinue( eopts.editDistance + 1, augAccum.length, nopts.cost)) {
                     prepInsertion( nopts, eopts);
                     enumWords(next, augAccum, nopts);
                  }
               }
               // handle special case of inserting a dot in katakana
               // midlevel
               if ((doKatakanaMiddleDot) && (cupper == upper)
                     && (enext == KATAKANA_MIDDLE_DOT)) {
                  nopts.cost    = eopts.cost + insInc + eopts.extraCost;
                  if (canContinue( eopts.editDistance + 1, augAccum.length, nopts.cost)) {
                     prepInsertion( nopts, eopts);
                     enumWords(next, augAccum, nopts);
                  }
               }

         } else {  /* this transition has a matching character */

            prepMatch( nopts, eopts);

            enumWords(next, augAccum, nopts);
         } /* end of character testing */

         // Every path adds one character before recursing, so the character is removed again to
         // keep the accumulator at its entry length for the next edge.
         augAccum.length--;
       }  /* for */

      /* now RELEASE the augmented accumulator! */
      if (augAccum != null){
            characterBufferPool.releaseBuffer(augAccum);
      }
   }//defaultNodeHandler

   /* --------------------------------------------------------------------- */
   /* ---------  canContinue                                     */

   private boolean canContinue( int ed, int length){

      if (ed > actualTolerance){
         return false;
      } else if (length > 125){
         return false;
      }
      return true;
   }//canContinue

   /* --------------------------------------------------------------------- */
   /* ---------  canContinue                                     */

   private boolean canContinue( int ed, int length, int cost){

      // The cost check comes first. A branch whose cost already reaches the worst kept suggestion
      // cannot improve the set. The limit of 125 caps the accumulator length.
      if (cost >= sgSet.worstCost){
         return false;
      } else if (ed > actualTolerance){
         return false;
      } else if (length > 125){
         return false;
      }
      return true;

   }//canContinue

   // OVERRIDDEN MATCHER FUNCTIONS
   boolean finalise(Node node, CharacterBuffer buffer, WalkerOptions iOpts, WalkerOptions eOpts)
   {
      int             wbofa       = 0;
      int             iPos        = 0;
      int             rankWeight  = 0;

      boolean         fdws        = doWhiteSpaces;

      boolean         suffixWasUsed = false;

      AppmWalkerOptions   nopts = (AppmWalkerOptions)iOpts;
      AppmWalkerOptions   eopts = (AppmWalkerOptions)eOpts;

      // insert all words from this node
      GlossCollection glosses = (GlossCollection)node.getGloss();
      for (GlossListElement gp = glosses.getFirst(); gp != null; gp = gp.next)
         {
         // Glosses of type 1 and 15 carry the suggestion flag, and a word not marked as a
         // suggestion ends finalisation without output. Type 17 is skipped, and any other gloss
         // sets BOFA to 1.
         if (gp.gloss.getType() == 1) {   // mid gloss

            FeatureSetGloss  fsg = ((MidGloss)gp.gloss).getFeatureGloss();
            if (fsg != null) {
               if (!fsg.isSuggestion())
                  return false;

               wbofa    = fsg.getBOFA();
               iPos     = fsg.getPOS();
            }
         }
         else if (gp.gloss.getType() == 15) {   // feature set gloss

            if (!((FeatureSetGloss)gp.gloss).isSuggestion())
               return false;

            wbofa   = ((FeatureSetGloss)gp.gloss).getBOFA();
            iPos    = ((FeatureSetGloss)gp.gloss).getPOS();
         } else if( gp.gloss.getType() == 17 ){
            continue;
         } else {
            wbofa = FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_ALONE;
         }

         // test if the POS of the word does not collide with the POS of the alternative
         if (! nopts.posAnalyzer.canContinueWithPos(iPos, eopts.bofaPos, eopts.bofaLevel)){
            continue; // nothing to be done
         }

         if (extraRanking && wbofa == FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_ALONE) {
            if (gp.gloss.getType() == 1) {
               IntegerGloss ig = (IntegerGloss)((MidGloss)gp.gloss).getGloss(18);
               if (ig != null)
                  rankWeight = ig.weight;
            }
            else if (gp.gloss.getType() == 18) {
               rankWeight = ((IntegerGloss)gp.gloss).weight;
            }
         }
         // The word can only end here when its BOFA bits allow the current end position (1 at top
         // level, 8 inside a nested run after prepLoop).
         if ((wbofa & eopts.end) != 0) {
            // Target characters still unconsumed are charged as removals. For example, 2 left
            // gives 2*remInc + 1*ext2Inc = 80 + 10 with default costs.
            int tmpAdopLen = eopts.adopLen - buffer.length;
            if (! suffixWasUsed) {

               if( tmpAdopLen==0 ){
                  suffixWasUsed = true;
                  process(buffer, eopts.editDistance, eopts.cost+rankWeight);
               }
               // this was a try to add a whitespace, eventually followed by the remaining letters
               if (tmpAdopLen > 0 && doExtraSuffix) {
                  int tmpCost = eopts.cost + tmpAdopLen*remInc + (tmpAdopLen-1)*ext2Inc + rankWeight;   /* extra penalty at whitespace and the previously skipped remaining ERRORs */

                  if (! suffixWasUsed
                        && canContinue(eopts.editDistance + tmpAdopLen, buffer.length, tmpCost)
                     )
                  {
                     // add suggestion
                     suffixWasUsed = true;
                     process(buffer, eopts.editDistance+tmpAdopLen, tmpCost);
                  }
               }
            }
            // handle special case of white space as last character
            // this looks ugly, but tries to create a suggestion with a white space at this position,
            // added to the recent token
            // ie: guteverkauft for gutvercauft instead of gut verkauft
            if (fdws && tmpAdopLen > 0) {
               fdws = false;


               // test if the current edit position is currently (!) white space

               if (eopts.target.string[eopts.level] != ' ') {

                  /* white-space must be a one of the accumulatees, not the target */
                  nopts.cost = eopts.cost + whtInc + eopts.extraCost + rankWeight;
                  if (canContinue( eopts.editDistance + 1, buffer.length, nopts.cost)) {

                     CharacterBuffer tmpBuffer = characterBufferPool.newBuffer(buffer);
                     if (tmpBuffer != null) {
                        tmpBuffer.add(' ');     /* add space */

                        prepWhiteSpace(nopts, eopts);
                        if (strictMWU && nopts.editDistance != 0) {
                           // Under strictMWU, an edited multi-word unit uses up the whole
                           // tolerance, so the parts that follow must match exactly.
                           nopts.editDistance = actualTolerance;    // but an edit-limit is a complete insertion, deletion or trivial substitution.    Thus: if there was no error, then an error count greater than zero is sufficient
                        }
                        enumWords(iDict.getNet().first(), tmpBuffer, nopts);
                        characterBufferPool.releaseBuffer(tmpBuffer);

                     }
                  }
               }
               // get the whitespace to be accepted with zero cost
               else {
                  if ( whiteSpaceTokenization )  {
                     // handle the special case of having a whitespace at the end
                     //
                     CharacterBuffer tmpBuffer = characterBufferPool.newBuffer(buffer);
                     if (tmpBuffer != null) {
                        tmpBuffer.add(' ');     /* add space */
                        prepMatch(nopts, eopts);
                        nopts.target = eopts.target;
                        nopts.cost += rankWeight;
                        if (strictMWU && nopts.editDistance != 0) {

                           nopts.editDistance = actualTolerance;       // but an edit-limit is a complete insertion, deletion or trivial substitution.
                        }                                              // Thus: if there was no error, then an error count greater
                        if (extraRanking) {                            //  than zero is sufficient

                           nopts.cost += insInc;
                        }
                        enumWords(iDict.getNet().first(), tmpBuffer, nopts);
                        characterBufferPool.releaseBuffer(tmpBuffer);

                     }
                  }
               }
            }
         }

         // handle breaking of an alternative
         if (buffer.length < eopts.adopLen
             && ((eopts.bofaLevel != 0 && (wbofa & FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_MIDDLE) != 0)
                 || (eopts.bofaLevel == 0 && (wbofa & FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_BEGINNING) != 0))){

            // prepare options for nested suffix run!
            prepLoop( nopts, eopts);

            nopts.bofaPos   = (eopts.bofaLevel != 0)
                        ? eopts.bofaPos
                        : iPos;
            nopts.bofaLevel= eopts.bofaLevel + 1;

            nopts.cost = eopts.cost + ((eopts.editDistance == 0) ? 0 : bofaInc );  // no extra cost for using BOFA in an edit-free word

            if (canContinue( eopts.editDistance, buffer.length, nopts.cost)) {

               CharacterBuffer tmpBuffer = characterBufferPool.newBuffer(buffer);
               if (tmpBuffer != null) {
                  enumWords(iDict.getNet().first(), tmpBuffer, nopts);
                  characterBufferPool.releaseBuffer(tmpBuffer);
               }
            }
         }
      }
      return false;
   }

   void process(CharacterBuffer buffer, int dist, int cost){

      if( !allowExactMatch && buffer.equals(sgSet.target) ){
         /* user request */
         return;
      }

      // give that first & last character the extra cost of DLTAID_EXTRACOST_1 each if they are not in the target.
      int correction = 0;

      // The first-letter penalty needs both words longer than 2. The last-letter penalty needs
      // both longer than 3.
      if (buffer.length > 2 && sgSet.target.length > 2) {

         if (sgSet.target.string[0] != buffer.string[0]) {
            correction += ext1Inc;
         }
         if (buffer.length > 3 && sgSet.target.length > 3) {
            if (sgSet.target.string[sgSet.target.length - 1] != buffer.string[buffer.length - 1]) {
               correction += ext1Inc;
            }
         }
      }

      sgSet.add(buffer.toString(), correction + cost );
   }//process

   int checkCapital(String left, String right){

      if (left.length() != right.length()){   // not the same string
         return 0;
      }
      // Only the first character may differ. Returns 1 if left is the capitalised form of right,
      // and 2 if right is the capitalised form of left.
      if (!left.regionMatches(1, right, 1, right.length() - 1)){   // not the same string
         return 0;
      }

      char    lchar = left.charAt(0);
      char    rchar = right.charAt(0);

      if (lchar == rchar){
         return 0; // completitely the same string
      }
      // given the same word, which is capitalisation, which a lower-case
      if (lchar == Character.toUpperCase(rchar)){
         return 1;
      } else if (rchar == Character.toUpperCase(lchar)){
         return 2;
      }
      return 0;
   }//checkCapital

   private String[] retResult() {

      String[] reslist = new String[replySize];
      int[] error_reslist = new int[replySize];
      int bestRw = -1;

      if (sgSet.count == 0) {
         return null;
      }

      // is the first character lower-case? If yes, are there any capitalised versions in the list
      boolean lowerCaseFirst = Character.isLowerCase(sgSet.target.string[0]);

      int i    = 0;
      // Selection sort by cost. Ties go to the later index because of <=. Chosen entries are set
      // to null so they are not picked again.
      while (i < reslist.length) {
         int lowest=Integer.MAX_VALUE;
         for (int j = 0; j < sgSet.count; j++) {
            if (sgSet.sgsSet[ j] == null) continue;
            if (sgSet.sgsCost[j] <= lowest) {
               lowest = sgSet.sgsCost[ j];
               bestRw  = j;
            }
         }
         if (lowest == Integer.MAX_VALUE) break;

         reslist[ i] = sgSet.sgsSet[  bestRw];
         error_reslist[ i] = sgSet.sgsCost[bestRw];
         sgSet.sgsSet[  bestRw] = null;

         // For a lower-case target, a capitalised variant that costs no less than an already
         // listed lower-case word is dropped. A cheaper-or-equal lower-case variant replaces the
         // capitalised one. In both cases i does not advance.
         if (lowerCaseFirst) {
            int j;
            for (j = 0; j < i; j++) {
               if (reslist[ j] == null) continue;

               int cc = checkCapital(reslist[ i], reslist[ j]);
               if (cc == 1 && (error_reslist[ i] >= error_reslist[ j])) {
                  break;
               } else if (cc == 2 && error_reslist[ i] <= error_reslist[ j]) {
                  /* lower is better, so replace */
                  reslist[ j] = reslist[ i];
                  error_reslist[ j] = error_reslist[ i];
                  break;
               }
            }
            i += (j == i ? 1 : 0);
         } else  /* no lower case, nothing to fit */ {
            i++;
         }
      }
      // check for delta cost
      if( deltaCost != 0 ){
         for( int j=0; j<i-1; j++ ){
            if( error_reslist[j+1]-error_reslist[j] > deltaCost ){
               String[] tmp = new String[j+1];
               System.arraycopy( reslist, 0, tmp, 0, tmp.length);
               return tmp;
            }
         }
      }
      if (i < reslist.length){
         String[] tmp = new String[i];
         System.arraycopy( reslist, 0, tmp, 0, i);
         return tmp;
      }

      return reslist;
   }//retResult

   /**
    * Skip counters count down to zero, when the operation is allowed again. aidSkipInc only turns
    * 0 into 1, blocking the operation for one level, for example an insertion right after a
    * removal.
    */
   static final int aidSkipDec( int i){ return (i==0) ? i : i-1; }//aidSkipDec
   static final int aidSkipInc( int i){ return (i==0) ? i+1 : i; }//aidSkipInc

   void prepRemoval( AppmWalkerOptions nopts , AppmWalkerOptions eopts)
   {
      nopts.adopLen = eopts.adopLen - 1;
      nopts.editDistance = eopts.editDistance + 1;
      nopts.level    = eopts.level + 1;

      nopts.skipRemoval       = aidSkipDec( eopts.skipRemoval);
      nopts.skipInsertion     = aidSkipInc( eopts.skipInsertion);
      nopts.skipSubstitution  = aidSkipInc( eopts.skipSubstitution);
      nopts.skipTransposition = aidSkipInc( eopts.skipTransposition);
      nopts.skipRules         = aidSkipDec( eopts.skipRules);

      nopts.extraCost = ext2Inc;
   }//prepRemoval

   void prepTransposition( AppmWalkerOptions nopts , AppmWalkerOptions eopts)
   {
      nopts.adopLen = eopts.adopLen;
      nopts.editDistance = eopts.editDistance ;
      nopts.level    = eopts.level + 1;

      nopts.skipRemoval       = aidSkipDec( eopts.skipRemoval);
      nopts.skipInsertion     = aidSkipDec( eopts.skipInsertion);
      nopts.skipSubstitution  = aidSkipDec( eopts.skipSubstitution);
      nopts.skipTransposition = aidSkipInc( eopts.skipTransposition);
      nopts.skipRules         = aidSkipDec( eopts.skipRules);

      nopts.extraCost = ext2Inc;

           // because there was a substitution before, we must undo it

      dlt_assert( eopts.cost >= subInc );
      // A transposition is reached after the substitution cost was charged, so that cost is taken
      // back and the cheaper transposition cost is charged. The assert checks that eopts.cost
      // holds at least one substitution.
      nopts.cost = eopts.cost - subInc + trnInc;
   }//prepTransposition

   void prepSubstitution( AppmWalkerOptions nopts , AppmWalkerOptions eopts)
   {
      nopts.adopLen = eopts.adopLen;
      nopts.editDistance = eopts.editDistance + 1;
      nopts.level    = eopts.level + 1;

      nopts.skipRemoval       = aidSkipDec( eopts.skipRemoval);
      nopts.skipInsertion     = aidSkipInc( eopts.skipInsertion);
      nopts.skipSubstitution  = aidSkipDec( eopts.skipSubstitution);
      nopts.skipTransposition = aidSkipDec( eopts.skipTransposition);
      nopts.skipRules         = aidSkipDec( eopts.skipRules);

      nopts.extraCost = ext2Inc;

   }//prepSubstitution

   void prepInsertion( AppmWalkerOptions nopts , AppmWalkerOptions eopts)
   {
      nopts.adopLen = eopts.adopLen + 1;
      nopts.editDistance = eopts.editDistance + 1;
      nopts.level    = eopts.level;

      nopts.skipRemoval       = aidSkipInc( eopts.skipRemoval);
      nopts.skipInsertion     = aidSkipDec( eopts.skipInsertion);
      nopts.skipSubstitution  = aidSkipDec( eopts.skipSubstitution);
      nopts.skipTransposition = aidSkipInc( eopts.skipTransposition);
      nopts.skipRules         = aidSkipDec( eopts.skipRules);

      nopts.extraCost = ext2Inc;

   }//prepInsertion

   void prepMatch( AppmWalkerOptions nopts , AppmWalkerOptions eopts)
   {
      nopts.adopLen = eopts.adopLen;
      nopts.editDistance = eopts.editDistance ;
      nopts.level    = eopts.level + 1;

      nopts.skipRemoval       = aidSkipDec( eopts.skipRemoval);
      nopts.skipInsertion     = aidSkipDec( eopts.skipInsertion);
      nopts.skipSubstitution  = aidSkipDec( eopts.skipSubstitution);
      nopts.skipTransposition = aidSkipInc( eopts.skipTransposition);
      nopts.skipRules         = aidSkipDec( eopts.skipRules);

      // A match after a rule keeps the extra cost while rule skipping is still active. Otherwise a
      // match clears it.
      nopts.extraCost = (eopts.skipRules==0) ? 0 : eopts.extraCost;
      nopts.cost = eopts.cost;

   }//prepMatch

   void prepWhiteSpace( AppmWalkerOptions nopts , AppmWalkerOptions eopts)
   {
      nopts.target = eopts.target;
      nopts.adopLen = eopts.adopLen + 1;
      nopts.editDistance = eopts.editDistance + 1;
      nopts.level    = eopts.level;

      nopts.skipRemoval       = aidSkipDec( eopts.skipRemoval);
      nopts.skipInsertion     = aidSkipDec( eopts.skipInsertion);
      nopts.skipSubstitution  = aidSkipDec( eopts.skipSubstitution);
      nopts.skipTransposition = aidSkipInc( eopts.skipTransposition);
      nopts.skipRules         = aidSkipDec( eopts.skipRules);

      nopts.extraCost = ext2Inc+remInc;

   }//prepWhiteSpace

   void prepLoop( AppmWalkerOptions nopts , AppmWalkerOptions eopts)
   {
      nopts.target = eopts.target;
      // Nested runs end on BOFA bit 8, while the top-level run in gather ends on bit 1.
      nopts.end      = FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_END;

      nopts.adopLen = eopts.adopLen;
      nopts.editDistance = eopts.editDistance;
      nopts.level    = eopts.level;

      nopts.skipRemoval       = eopts.skipRemoval;
      nopts.skipInsertion     = eopts.skipInsertion;
      nopts.skipSubstitution  = eopts.skipSubstitution;
      nopts.skipTransposition = eopts.skipTransposition;
      nopts.skipRules         = eopts.skipRules;

      nopts.cost              = eopts.cost;
      nopts.extraCost         = eopts.extraCost;
   }//prepLoop

   void prepRule( AppmWalkerOptions nopts , AppmWalkerOptions eopts, int deltalevel)
   {
      nopts.editDistance = eopts.editDistance + 1;
      // The level is moved back by the length difference between the rewritten target and the
      // adopted length, so it points into the rewritten target that the rule branch walks on.
      nopts.level    = eopts.level - (eopts.target.length-eopts.adopLen);

      // Adding the entry length to every skip counter blocks other edits for as many levels as the
      // rule inserted, so the rule's characters are matched rather than edited again.
      nopts.skipRemoval       = eopts.skipRemoval       + deltalevel;
      nopts.skipInsertion     = eopts.skipInsertion     + deltalevel;
      nopts.skipSubstitution  = eopts.skipSubstitution  + deltalevel;
      nopts.skipTransposition = eopts.skipTransposition + deltalevel;
      nopts.skipRules         = eopts.skipRules         + deltalevel;

      nopts.extraCost        = ext2Inc;

   }//prepRule

   void verifyIsSuggestion(String[] sgsSet, int sgsSize, Dictionary verifyDict ){
      for( int i=0; i<sgsSize; i++ ){
         // we need to check only those that are still interesting
         if( sgsSet[i]!=null ){
            if( !checkIsSuggestion(sgsSet[i], verifyDict) ){
               sgsSet[i] = null;
      }  }  }
   }//verifyIsSuggestion

   boolean checkIsSuggestion(String suggWord, Dictionary verifyDict){

      GlossCollection gl = verifyDict.get(suggWord);
      // A word missing from a dictionary is kept. Only an explicit non-suggestion flag removes it.
      if( gl==null ){
         // not in this dictionary, nothing to do
         return true;
      }
      for( GlossListElement gple=gl.getFirst(); gple!=null; gple=gple.next )
      {
         if( gple.gloss.getType()==1 ){   // mid gloss
            FeatureSetGloss fsg = ((MidGloss)gple.gloss).getFeatureGloss();
            if( fsg==null ){
               continue;
            }
            if( !fsg.isSuggestion() ){
               return false;
            }
         }
         else if( gple.gloss.getType() == 15 ){   // feature set gloss
            if( !((FeatureSetGloss)gple.gloss).isSuggestion() ){
               return false;
      }  }  }
      return true;
   }//checkIsSuggestion

   // ---------------------------------------------------------------------------
   //
   // ApproximateMatcher::gather()
   //
   // Gather possible suggestions for al target String.
   //
   // String        target_     word to find matching suggestions for
   // Dictionary[]  dicts       dictionaries to search
   // Dictionary    ruleDict    rule dictionary, or null to use the searched dictionary
   // int           replySize_  count of best suggestions to return
   // boolean       useRules    apply the rule based replacements?
   //
   // ---------------------------------------------------------------------------
   public String[] gather( String target_, Dictionary[] dicts, Dictionary ruleDict, int replySize_
                         ,boolean useRules)
   throws DLTException
   {
      sgSet          = new SuggestionSet(replySize_, new CharacterBuffer(target_));
      this.replySize    = replySize_;

      // do the main traverse
      //
      for( int i=0; i<dicts.length; i++ ){

         if( dicts[i]!=null ){

            AppmWalkerOptions opts = (AppmWalkerOptions)optionsPool.evoke();

            iDict = dicts[i];
            // if we are not to use the rules feature, we are to set also rDict null
            rDict = (useRules)
                       ? (ruleDict==null)
                          ? dicts[i]        // use "normal" dictionary if no rule dictionary is specified
                          : ruleDict
                       : null;

            opts.target = new CharacterBuffer(target_);
            if (opts.target.string == null){
               return null;
            }
            opts.end      = FeatureSetGloss.DLT_SIMPLE_DECOMP_FLAG_ALONE;

            opts.adopLen = target_.length();
            opts.editDistance = 0;
            opts.level    = 0;

            opts.skipRemoval      = 0;
            opts.skipTransposition= 0;
            opts.skipRules        = 0;
            opts.extraCost        = 0;
            opts.cost             = 0;
            opts.bofaLevel     = 0;
            opts.bofaPos       = 0;

            // intialise edit increments and operations

            assignIncrements();
            assignOperations(opts);
            actualTolerance = getTolerance(target_.length());

            // examine locales attached to the dictionaries
            //
            String[] locales = dicts[i].getLanguages();
            opts.posAnalyzer = null;
            for( int j=0; j<locales.length; j++ ){
               String lang = locales[j].toLowerCase();
               // For a German reformed dictionary, the white-space cost moves to BOFA and white
               // space becomes one cheaper than insertion. These changes last until
               // assignIncrements runs again.
               if( lang.startsWith("de") && lang.indexOf("reform")>0 ){
                  // this is a german reformed dictionary activate reform-related heuristics
                  opts.posAnalyzer = deReformedPosAnalyzer;

                  // BOFA cost takes the former white-space cost, white-space cost is derived from the insertion cost
                  bofaInc =  whtInc;
                  whtInc  =  insInc-1;
                  break;
               }
            }
            if( opts.posAnalyzer==null ){
               // no reformed dictionary found, use default POS analyzer
               opts.posAnalyzer = posAnalyzer;
            }
            //
            // finish examination of locales attached to the dictionaries

            CharacterBuffer accumulator = characterBufferPool.newBuffer();
            accumulator.clear();

            enumWords( iDict.getNet().first(), accumulator, opts);
            optionsPool.reclaim( opts.id);
            characterBufferPool.releaseBuffer(accumulator);

         }
      }
      // in case we have non-suggestion-words in the sgSet, they must be discarded
      //
      for( int i=0; i<dicts.length; i++ ){
         if( dicts[i]!=null ){
            // Suggestions may come from one dictionary but be marked as non-suggestions in
            // another, so every dictionary is checked after all walks.
            verifyIsSuggestion( sgSet.sgsSet, sgSet.count, dicts[i]);
         }
      }

      // retResult returns null when no suggestion was found.
      return retResult();
   }//gather

   // -----------------------------------------------------------------

   // helper class(es)
   public static class GlossComponent{
      public GlossComponent next = null;
      public GlossComponent first = null;
      public int start = -1;
      public int end = -1;
      Gloss gloss;
   }

   /////////////////////////////////////////////////////////
   //// intermediary class for pooling.
   public static class PoolableMatchBuffer extends MatchBuffer implements Poolable{
      public int id = -1;
      private Pool pool = null;

      public void reg4pool(int f_id, Pool f_pool) { id=f_id; pool=f_pool; }
   }
}//class ApproximateMatcher
