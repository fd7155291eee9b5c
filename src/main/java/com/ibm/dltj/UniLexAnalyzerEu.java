/*
 * Splits text into tokens and attaches dictionary glosses to them, and handles languages that join
 * words into compounds. doProcessText walks characterIterator as a state machine. It skips spaces
 * and control characters and marks paragraphs at runs of line breaks. At each token start it tries
 * a dictionary match first, then a break-iterator segment with lookups through case-changing
 * views, then compound decomposition, out-of-vocabulary guessing, and finally unknown or
 * punctuation entries, all written into m_pLPS. Decompositions go through BOFADecomposer, which
 * holds back the first one it finds so that a single result is emitted plainly and several are
 * emitted as a fork under one group.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.RBBICategory;
import com.ibm.dltj.util.LowercasingCharacterIterator;
import com.ibm.dltj.util.TitlecasingCharacterIterator;
import com.ibm.icu.lang.UCharacter;

import java.text.CharacterIterator;

class UniLexAnalyzerEu extends UniLexAnalyzer {
	/**
	 * Created in the constructor with this analyzer as owner; decompose resets and closes it
	 * around each word, so its stored state lasts for one word only.
	 */
	protected Decomposer decomposer;
    /**
     * Passed to dictLookup; doProcessText zeroes dictIdx at each new token, and later compares it
     * with dictionaries.length to decide whether another dictionary may still be tried.
     */
    UniLexAnalyzer.DictLookupPos dictPos = new UniLexAnalyzer.DictLookupPos();

	static String getCopyright() {
		return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
	}

	/**
	 * Runs the decomposer over rs..re once for each non-null dictionary in order, so results from
	 * all dictionaries collect in one group, then returns the count; close emits nothing when that
	 * count is zero. The index of characterIterator is saved first and restored after each pass
	 * because the traversal moves it.
	 */
	protected int decompose(CharacterIterator textIterator, int rs, int re) {
		int index = characterIterator.getIndex();
		decomposer.reset();
		for (int dictIdx = 0; dictIdx < morphoSyntax.dictionaries.length; dictIdx++) {
			Dictionary d = morphoSyntax.dictionaries[dictIdx];
			if (d != null) {
				decomposer.decompose(rs, re, textIterator, d.fsa);
				characterIterator.setIndex(index);
			}
		}
		decomposer.close();
		return decomposer.numDecomp();
	}
	

	/**
	 * Adapts ConstraintDecomposer to this analyzer: matching goes through the current MultiNet,
	 * and each decomposition found comes back through store_sequence, which drives the owner's
	 * group, fork and element calls.
	 */
	protected static class BOFADecomposer extends ConstraintDecomposer {

        private UniLexAnalyzerEu owner;
        
		BOFADecomposer(UniLexAnalyzerEu owner) {
            this.owner = owner;
        }

		public void reset() {
			super.reset();
			storedDecompositionBuffer.clear();
		}

		public void decompose(int rs, int re, CharacterIterator pItr,
				        MultiNet pNet) {
          // pNet must be set before super.decompose, because lookup reads it while the traversal
          // runs.
          this.pNet = pNet;
	       super.decompose(rs, re, pItr, CHECKER);
		}

		protected void lookup() {
	        pNet.traverse(pItr, match_buffer);
		}

		// declare local constraint checker
        private static final BOFAConstraintChecker CHECKER = new BOFAConstraintChecker();

        private MultiNet pNet;

		/**
		 * Replays the saved chain: it opens a group from the first component's start to the last
		 * component's end, forks only when told to, and then inserts every component in chain
		 * order.
		 */
		private void flushFirstSavedDecomposition(boolean isFork) {

			Component first = (Component)
                             storedDecompositionBuffer.getFirst();

			// find the last component
      Component last;
			for (last = first; 
                    last.next != null; 
                    last = last.next) {
                // nothing
          }

			// start a new decomposition group
			owner.startDecompGroup(first.start,last.end);

			// fork if further decompositions follow
			if (isFork) owner.fork();

			// insert all components of the saved decomposition
			for (;
                first != null;
                first = first.next) {
        owner.insertDecompElement(first.start,
                                  first.end,
                                  (GlossCollection)first.element);
      }

		}

		/**
		 * Holds one saved decomposition as a linked chain starting at index 0; its Component
		 * objects are reused from call to call instead of being allocated again.
		 */
		protected final ObjectBuffer storedDecompositionBuffer =
			                         new ObjectBuffer();

		/**
		 * With phase 0 the chain is only copied, because it is not yet known whether a fork is
		 * needed; phase 1 flushes the saved chain with a fork, and every phase of 1 or more adds
		 * to the fork and inserts its own elements. Example: calls with phases 0, 1, 2 insert
		 * nothing, then open the group, fork, insert the saved chain and the second, then add the
		 * third.
		 */
		public void store_sequence(int sIdx, int eIdx, Component end, int phase) {

			if (phase == 0) {

				// store decomposition in buffer (overwrite previous ones)
				int i = 0;
				// Copying always restarts at index 0, so each phase-0 call overwrites the chain
				// saved before; a null from get means the slot is empty and a new Component is
				// created.
				Component current = (Component)storedDecompositionBuffer.get(i);
				if (current == null) current = new Component();
				storedDecompositionBuffer.add(current);

				// copy components
				while(end != null) {
					current.element = end.element;
					current.start = end.start;
          current.end = end.end;
					// The next link is reused or created only when the source has another
					// component, and the last copy gets next set to null, which cuts off leftover
					// links from a longer earlier chain.
					if (end.next != null) {
						current.next = (Component)storedDecompositionBuffer.get(++i);
						if (current.next == null) current.next = new Component();
						storedDecompositionBuffer.add(current.next);
						current = current.next;
					} else {
						current.next = null;
					}
					end = end.next;
				}
				return;
			}

			// The flush comes before addToFork so that the saved decomposition enters the group
			// ahead of the current one.
			if (phase == 1) flushFirstSavedDecomposition(true);
			if (phase >= 1) owner.addToFork();

			while(end != null) {
				owner.insertDecompElement(
						end.start,
						end.end,
						(GlossCollection) end.element);
				end = end.next;
			}	
		}
		
		public int numDecomp() {
			return num_decomp;
		}
		
		/**
		 * With exactly one decomposition no phase-1 call ever flushed the saved chain, so it is
		 * emitted here without a fork; any count above zero then closes the group with that count.
		 */
		public void close() {
			if (num_decomp == 1)
				flushFirstSavedDecomposition(false);
			if (num_decomp > 0)
				owner.closeDecompGroup(num_decomp);
		}

	}

	UniLexAnalyzerEu(String locale) throws DLTException {
		super(locale);
		decompFlags = 0;
		// Only the first two characters, lowercased, are compared: "de_CH" gives "de" and sets
		// DECOMP_LIKE_GERMAN, while "en_US" gives "en" and leaves decompFlags at zero. Math.min
		// keeps a one-character locale whole.
		String s = locale.substring(0, Math.min(2, locale.length())).toLowerCase();
		if (s.equals("de") || s.equals("nl") || s.equals("nb") || s.equals("nn") || 
				s.equals("sv") || s.equals("da") || s.equals("fi") || s.equals("ko")
				|| s.equals("af"))
			decompFlags |= DECOMP_LIKE_GERMAN;
		decomposer = new BOFADecomposer(this);
	}

	/**
	 * The helper iterators are rebuilt on every call, and the loop runs until state reaches
	 * STATE_END, returning m_pLPS as the insert methods filled it.
	 */
	public ParsingStream doProcessText(CharacterIterator textIterator)
			throws DLTException {

    processingMode = morphoSyntax.getProcessingMode();
    // The lowercase, titlecase and reverse views all wrap characterIterator, the same source the
    // break iterator is given, so one index serves all of them.
    lwrCseIterator = new LowercasingCharacterIterator(characterIterator);
    titleCseIterator = new TitlecasingCharacterIterator(characterIterator);
		lwrCseRevCharIterator = new ReverseCharacterIterator(lwrCseIterator);
    breakIterator.setText(characterIterator);

		// Reset so that the first line break of this text chooses the delimiter.
		crlf = 0;

    char ch = characterIterator.current();
    int ch_category = UCharacter.getType(ch);
    // STATE_HAVE classifies the character already read; STATE_AWAIT reads the current character
    // first and then falls into STATE_HAVE.
    state = STATE_HAVE;

    while(state != STATE_END) {
		
      switch(state) {
        case STATE_AWAIT:
          ch = characterIterator.current();
          ch_category = UCharacter.getType(ch);
        case STATE_HAVE: // consider first char
          state = STATE_AWAIT;
          switch(ch_category) {
          case UCharacter.UNASSIGNED:
            // Only DONE ends the scan; any other unassigned character leaves the category switch
            // and starts a token.
            if (ch == CharacterIterator.DONE) {
              state = STATE_END;
              continue;
            }
            break;
          case UCharacter.SPACE_SEPARATOR:
            characterIterator.next();
            continue;
          case UCharacter.CONTROL:
          case UCharacter.FORMAT:
            if (ch != '\r' && ch != '\n') {
              characterIterator.next();
              continue;
            }
            // CR and LF are handled like line separators
          case UCharacter.LINE_SEPARATOR:
            // The first CR or LF seen becomes the line delimiter, so CRLF and LF-only text both
            // give one paragraph mark per run of blank lines.
            if (crlf == 0) 
              crlf = ch; // record first delimiter, from this multiple CRLF will be detected
            // Example with crlf '\r' and text "a\r\n\r\nb": from the first '\r' the loop reads
            // '\n', then '\r', which equals crlf while flush is set, so markParagraph gets the
            // index just before it; '\n' is passed and 'b' stops the loop, giving one mark. A
            // single "\r\n" before 'b' gives no mark.
            if (ch == crlf) {
              boolean flush = true;
              while (true) {
                ch = characterIterator.next();
                if (flush && (ch == crlf)) {
                  markParagraph(characterIterator.getIndex() - 1);
                  flush = false;
                  continue;
                }
                ch_category = UCharacter.getType(ch);
                if ((ch != '\n') && (ch != crlf) &&
                    (ch_category != UCharacter.LINE_SEPARATOR) && 
                    (ch_category != UCharacter.PARAGRAPH_SEPARATOR))
                  break;
              }
              // The loop stops on the first character that is not a line break, and that character
              // is classified again in STATE_HAVE without moving.
              if (ch == CharacterIterator.DONE) 
                state = STATE_END;
              else 
                state = STATE_HAVE;
              continue;
            } 
            // A line break other than the recorded delimiter is stepped over without marking.
            characterIterator.next();
            continue;
          case UCharacter.PARAGRAPH_SEPARATOR:
            // A paragraph separator is marked at its own index and then passed.
            markParagraph(characterIterator.getIndex());
            characterIterator.next();
            continue;
          }

          // The token starts here; clearing matches makes getMaxIndex reflect only lookups for
          // this token.
          startIndex = characterIterator.getIndex();
          dictPos.dictIdx = 0;
          morphoSyntax.matches.clear();
          // Falls through into STATE_READY_FOR_LOOKUP with the dictionary index reset and no
          // earlier matches kept.
          state = STATE_READY_FOR_LOOKUP;
	
        case STATE_READY_FOR_LOOKUP: // dictionary lookup
          // On a match the iterator moves to the end of the longest match, so that the character
          // after it decides whether the match is taken.
          if (dictLookup(dictPos)) {

            int max = morphoSyntax.matches.getMaxIndex();
            characterIterator.setIndex(max);

            ch = characterIterator.current();
            ch_category = UCharacter.getType(ch);
            int ch_bit = UCharacterCategoryMask.UMASK(ch_category);
					
            // acknowledge the match if it is followed by
            // whitespace, control or end of text
            if ((ch_bit & UCharacterCategoryMask.sp_ctrl) != 0 || 
                ch == CharacterIterator.DONE) {
              insertGlosses(startIndex);
              state = STATE_HAVE;
              continue;
            } 
            // not ends in whitespace or control; check if last char is alphanum
            if (!((ch_bit & UCharacterCategoryMask.alnum) != 0 || 
                 (ch == '-' || ch == '\''))) {
              if ((ch_bit & UCharacterCategoryMask.punct) != 0) {
                // now check, if this puncuation is at the end of an sentence.
                // if so, insert glosses and mark, for further processing
                char ch2 = ch;
                // ch2 keeps the punctuation and one more character is read. Example: a match on
                // "etc" followed by ". " takes the glosses and adds a period entry at max..max+1.
                ch = characterIterator.next();
                ch_category = UCharacter.getType(ch);
                ch_bit = UCharacterCategoryMask.UMASK(ch_category);
                if (((ch_bit & UCharacterCategoryMask.sp_ctrl) != 0) && 
                    ((ch2 == '.') || (ch2 == '?') || (ch2 == '!'))) {
                    insertGlosses(startIndex);
                    insertPunctuation(max, max+1, 0xFFFF, ch2);
                    state = STATE_HAVE;
                    continue;
                }
                if (ch == CharacterIterator.DONE) { // punctuation at end-of-text position
                  insertGlosses(startIndex);
                  insertPunctuation(max, max+1, 0xFFFF, ch2);
                  state = STATE_END;
                  continue;
                }
                // fall through: not end of sentence
              } else {
                // neither alphanumeric nor punctuation follows: take the match
                insertGlosses(startIndex);
                state = STATE_AWAIT;
                continue;
              }
              // Punctuation that neither ends a sentence nor ends the text, such as ',' before a
              // letter, leaves the choice to the break iterator, which restarts from startIndex.
              state = STATE_READY_FOR_REGEXP;
              continue;
            }
            // else alphnum follows
            characterIterator.setIndex(startIndex);
            if ((morphoSyntax.cmPolicy == DLTCM_POLICY_FIRST) && 
                (dictPos.dictIdx < morphoSyntax.dictionaries.length)) 
              state = STATE_READY_FOR_LOOKUP;
            else 
              state = STATE_READY_FOR_REGEXP;
            continue;
          }
        case STATE_READY_FOR_REGEXP: // use break iterator
          state = STATE_AWAIT;
          characterIterator.setIndex(startIndex);
          int re = breakIterator.next();
          int ruleStatus = breakIterator.getRuleStatus();
          // A negative boundary means no segment was found, so one character is inserted as
          // unknown and the scan moves on by one.
          if (re < 0) {
            insertUnknown(startIndex, startIndex+1, 0);
            caseOfPreviousToken = ruleStatus;
            characterIterator.next();
            continue;
          }
          
          // if lookup longer than breakIterator match, take it
          int max;
          // A dictionary match at least as long as the segment wins. Example: a match ending at 8
          // against a segment ending at 6 inserts the glosses and resumes at 8.
          if ((morphoSyntax.matches.getNumMatches() > 0) && 
              ((max = morphoSyntax.matches.getMaxIndex()) >= re)) {
            insertGlosses(startIndex);
            caseOfPreviousToken = ruleStatus;
            characterIterator.setIndex(max);
            continue;
          }

          // Words try, in order, lowercase lookup, titlecase lookup, decomposition of the text as
          // written, decomposition of the other case forms and the guesser; the first success
          // records caseOfPreviousToken and resumes at re.
          if (RBBICategory.isWord(ruleStatus)) {
						
            // perform a lookup, depending on case and case of previous token
						if (processingMode != 1) {
							if (tryLwrcseLookup(ruleStatus, startIndex, re)) {
								characterIterator.setIndex(re);
								caseOfPreviousToken = ruleStatus;	
								continue;
							}
							if (tryTitlecseLookup(ruleStatus, startIndex, re)) {
								characterIterator.setIndex(re);
								caseOfPreviousToken = ruleStatus;	
								continue;
							}
						}

            // try decomposition: only if there were prior lookups
            if ((morphoSyntax.matches.getNumMatches() > 0) && 
                ((hints & 1) != 0) && 
                decompose(characterIterator, startIndex, re) > 0) {
              caseOfPreviousToken = ruleStatus;
              characterIterator.setIndex(re);
              continue;
            }
            
						if (processingMode != 1) {

							if (tryOtherCseDecomp(ruleStatus, startIndex, re)) {
								caseOfPreviousToken = ruleStatus;
								characterIterator.setIndex(re);
								continue;
							}
						}
            if (guesser(ruleStatus, startIndex, re)) {
              caseOfPreviousToken = ruleStatus;
              characterIterator.setIndex(re);
              continue;
            }
            
          } // end of words
          
          // A word-like segment that nothing above resolved is inserted as an unknown word.
          if (RBBICategory.isWordLike(ruleStatus)) {
            insertUnknownWord(startIndex, re, ruleStatus);
            caseOfPreviousToken = ruleStatus;
            characterIterator.setIndex(re);
            continue;
            
          }

          // otherwise: not dictionary word and not unsupported word
          // -> either another recognized token or plain "unknown" string
          characterIterator.setIndex(re); // for insertXX function
          
          if (RBBICategory.isPunctuation(ruleStatus)) {
            insertPunctuation(startIndex, re, 0xFFFF, ch);
            continue;
          }
          
          ch = characterIterator.current();
          ch_category = UCharacter.getType(ch);
          
          // For status 205 a '.' right after the segment is joined: the unknown entry covers re+1,
          // a period entry is added and the iterator steps past it. Without the period the segment
          // is inserted with status 104.
          if (ruleStatus == 205) {
            // final period?
            if (ch == '.') {
              insertUnknown(startIndex, re+1, ruleStatus);
              insertPunctuation(re, re+1, 0x7FFE, ch);
              characterIterator.next();
              continue;
            }
            insertUnknown(startIndex, re, 104);
            continue;
          }

          // Only this path leaves through break; the outer loop then continues with the state set
          // here.
          insertUnknown(startIndex, re, ruleStatus);
          if (ch == CharacterIterator.DONE)
            state = STATE_END;
          else
            state = STATE_HAVE;
          // Only this path leaves through break; the loop then goes on in STATE_AWAIT or STATE_HAVE
          // as set above, or stops at STATE_END.
          break;
        default:
          state = STATE_AWAIT;
          characterIterator.next();
          continue;
        }
      }
      return m_pLPS;
    }

	/**
	 * Tentative lookup in lower case.
	 */
	private boolean tryLwrcseLookup(int ruleStatus, int rs, int re) {
    // Mode 4 inserts status 202 as unknown without a lookup and looks up status 203 through the
    // lowercase view over re - rs characters. Other modes look up 202 always and 203 only for a
    // sentence's first word or with DECOMP_LIKE_GERMAN, and set insertForMWDecorator on success.
    if (processingMode == 4) {
      if  (ruleStatus == 202) { 
        insertUnknown(rs, re, ruleStatus);
        return true;
      }
      if  (ruleStatus == 203) { 
        lwrCseIterator.setIndex(rs);
        GlossCollection gc = morphoSyntax.dictLookupWord(lwrCseIterator, re - rs);
        if (gc != null) {
          insertParsedGloss(rs, re, gc);
          return true;
        }
        return false;
      }
    } else {
      if  (ruleStatus == 202 || 
          // first token or lowercase word and allow lower case decomposition:
          ((isFirstWordOfSentence() || (decompFlags & DECOMP_LIKE_GERMAN) != 0) && 
           ruleStatus == 203)) { 

        lwrCseIterator.setIndex(rs);

        GlossCollection gc = morphoSyntax.dictLookupWord(lwrCseIterator, re - rs);

        if (gc != null) {
          insertForMWDecorator = true;
          insertParsedGloss(rs, re, gc);
          return true;
        }
      }
    }
    return false;
	}
	
	private boolean tryTitlecseLookup(int ruleStatus, int rs, int re) {
    // Titlecase lookup applies only in mode 3 and only to statuses other than 203.
    if (processingMode != 3) {
      return false;
    }
    if (ruleStatus != 203) { 
      titleCseIterator.setIndex(rs);
      GlossCollection gc = morphoSyntax.dictLookupWord(titleCseIterator, re - rs);
      if (gc != null) {
        insertForMWDecorator = true;
        insertParsedGloss(rs, re, gc);
        return true;
      }
    }
		return false;
	}


  // try decomposition on the lower case or title case form
	private boolean tryOtherCseDecomp(int ruleStatus, int rs, int re) {
		// Mode 4 decomposes only status 203 through the lowercase view. Other modes try the
		// lowercase view for 202 and 203, then the titlecase view for 202; all of these need bit 1
		// of hints.
		if (processingMode == 4) {
			if (((ruleStatus == 203) && ((hints & 1) != 0))
					&& decompose(lwrCseIterator, rs, re) > 0)
				return true;
		} else {

			if (( ruleStatus == 203 || 
        (ruleStatus == 203 && this.isFirstWordOfSentence()) ||
        ruleStatus == 202
      ) && (hints & 1) != 0 
        && decompose(lwrCseIterator, rs, re) > 0) {
			  return true;
      }

			if ((ruleStatus == 202) && 
          ((hints & 1) != 0) && 
          decompose(titleCseIterator, rs, re) > 0) {
				return true;
      }
		}
		return false;
	}

	/**
	 * Guesses a Part-of-Speech of an unknown word. 
	 */
	protected boolean guesser(int ruleStatus, int rs, int re) {
		// Mode 1 first retries a sentence-initial 203 word in lowercase. Out-of-vocabulary lookup
		// needs such dictionaries and more than 4 characters: rs 10 with re 15 qualifies, re 14
		// does not. The reverse view starts at re - 1, the segment's last character.
		if (processingMode == 1) {
			if (isFirstWordOfSentence() && ruleStatus == 203) {
				lwrCseIterator.setIndex(rs);
				GlossCollection gc = morphoSyntax.dictLookupWord(lwrCseIterator, re - rs);
				if (gc != null) {
					insertParsedGloss(rs, re, gc);
					return true;
				}
			}
			if ((ruleStatus == 201 || 
              // first token or lowercase word and allow lower case decomposition:
					(isFirstWordOfSentence() || (decompFlags & DECOMP_LIKE_GERMAN) != 0) && 
           ruleStatus == 203) && 
           (morphoSyntax.oov_dictionaries.length > 0 & re - rs > 4)) {

				lwrCseRevCharIterator.setIndex(re - 1);
				GlossCollection gc = morphoSyntax.oov_dictLookup(lwrCseRevCharIterator, re);

				if (gc != null) {
					insertParsedGloss(rs, re, gc);
					return true;
				}
			}
		} else {
			// Mode 3 guesses for every status; the remaining modes skip status 202.
			if (processingMode == 3) {
				if ((morphoSyntax.oov_dictionaries.length > 0 & re - rs > 4)) {
					lwrCseRevCharIterator.setIndex(re - 1);
					GlossCollection gc = morphoSyntax.oov_dictLookup(
							lwrCseRevCharIterator, re);
					if (gc != null) {
						insertForMWDecorator = true;
						insertParsedGloss(rs, re, gc);
						return true;
					}
				}
			} else if ((ruleStatus != 202)
					&& (morphoSyntax.oov_dictionaries.length > 0 & re - rs > 4)) {
				lwrCseRevCharIterator.setIndex(re - 1);
				GlossCollection gc = morphoSyntax.oov_dictLookup(
						lwrCseRevCharIterator, re);
				if (gc != null) {
					insertParsedGloss(rs, re, gc);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Read from morphoSyntax at the start of each doProcessText; the lookup, decomposition and
	 * guess methods branch on values 1, 3 and 4.
	 */
	private int processingMode;

  LowercasingCharacterIterator lwrCseIterator;
  ReverseCharacterIterator lwrCseRevCharIterator;
  TitlecasingCharacterIterator titleCseIterator;

  /**
   * Values of state; the loop in doProcessText stops only at STATE_END.
   */
  static final int STATE_ZERO = 0;
  static final int STATE_AWAIT = 1;
  static final int STATE_HAVE = 2;
  static final int STATE_READY_FOR_LOOKUP = 3;
  static final int STATE_READY_FOR_REGEXP = 4;
  static final int STATE_END = 255;
  
  /**
   * Holds the first line-break character seen, or 0 until one is seen.
   */
  int crlf; // lookahead flag for multiple LINE FEED detection
  int state;

  /**
   * Start of the current token; the break iterator, insertGlosses and failed matches all return to
   * this index.
   */
  int startIndex;
}
