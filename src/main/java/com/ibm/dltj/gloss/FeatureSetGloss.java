/*
 * Packs a word's features (part of speech, decomposition constraint bits, determiner and stopword
 * flags, two spelling flags and twelve user bits) into the single int allflags and exposes getters
 * over it. The constructors build that int, read restores it from a stream, and write emits this
 * gloss's ID from a GlossMapper followed by the same int. equals and hashCode use only allflags,
 * so glosses with identical features are interchangeable as hash keys, which GlossMapper's pool
 * lookup relies on. is() translates FeatureTags codes into checks on the packed fields.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FeatureSetGloss extends Gloss
{
	/**
	 * Query codes for is(). Values 0 to 8 equal the stored POS field. The decomposition codes
	 * (0x65 to 0x69) and the flag codes (0xC8 to 0xCF) are never stored; is() maps them to bits of
	 * allflags.
	 */
	public interface FeatureTags
	{
		int POS_UNKNOWN       = 0x00000000;
		int POS_PRONOUN       = 0x00000001;
		int POS_VERB          = 0x00000002;
		int POS_NOUN          = 0x00000003;
		int POS_ADJECTIVE     = 0x00000004;
		int POS_ADVERB        = 0x00000005;
		int POS_ADPOSITION    = 0x00000006;
		int POS_INTERJECTION  = 0x00000007;
		int POS_CONJUNCTION   = 0x00000008;
		
		int DECOMP_FLAG_ALONE     = 0x00000065;
		int DECOMP_FLAG_BEGINNING = 0x00000066;
		int DECOMP_FLAG_MIDDLE    = 0x00000067;
		int DECOMP_FLAG_END       = 0x00000068;
		int DECOMP_FLAG_INVALID   = 0x00000069;
		
		int STOPWORD          = 0x000000C8;
		int DETERMINER        = 0x000000C9;
		int ENDOFSENTENCE     = 0x000000CA;
		int PROPERCASE        = 0x000000CB;
		int ABBREVIATION      = 0x000000CC;
		int ACRONYM           = 0x000000CD;
		int CORRECTLYSPELT    = 0x000000CE;
		int SUGGESTION        = 0x000000CF;
	}
	/**
	 * Bit values inside the 8-bit BOFA field. MASK_ANY covers the four position bits but not
	 * INVALID (0x10).
	 */
	public static final int DLT_SIMPLE_DECOMP_FLAG_ALONE     = 0x00000001;
	public static final int DLT_SIMPLE_DECOMP_FLAG_BEGINNING = 0x00000002;
	public static final int DLT_SIMPLE_DECOMP_FLAG_MIDDLE    = 0x00000004;
	public static final int DLT_SIMPLE_DECOMP_FLAG_END       = 0x00000008;
	public static final int DLT_SIMPLE_DECOMP_MASK_ANY       = 0x0000000F;
	public static final int DLT_SIMPLE_DECOMP_FLAG_INVALID   = 0x00000010;
	

  /**
   * Display names of the part-of-speech tags, indexed by tag value.
   */
  private static String[]   NAMEMAP = new String[9];

	// Bit offsets of the fields inside allflags
	private static final int OFF_BOFA    = 8;
	private static final int OFF_DET     = 16;
	private static final int OFF_STOP    = 17;
	private static final int OFF_CORRECT = 18;
	private static final int OFF_SUGGEST = 19;
	private static final int OFF_USER    = 20;

  static {
    NAMEMAP[FeatureTags.POS_UNKNOWN] = "Unknown";
    NAMEMAP[FeatureTags.POS_PRONOUN] = "Pronoun";
    NAMEMAP[FeatureTags.POS_VERB] = "Verb";
    NAMEMAP[FeatureTags.POS_NOUN] = "Noun";
    NAMEMAP[FeatureTags.POS_ADJECTIVE] = "Adjective";
    NAMEMAP[FeatureTags.POS_ADVERB] = "Adverb";
    NAMEMAP[FeatureTags.POS_ADPOSITION] = "Adposition";
    NAMEMAP[FeatureTags.POS_INTERJECTION] = "Interjection";
    NAMEMAP[FeatureTags.POS_CONJUNCTION] = "Conjunction";
    
  }

    static String copyright() {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
  
  public static String getPOSName(int POS)
  {
    // Anything outside 1 to 8, such as 0, -3 or 200, falls back to "Unknown", so callers never
    // index past NAMEMAP.
    return (POS > 0 && POS < NAMEMAP.length ? NAMEMAP[POS] : NAMEMAP[FeatureTags.POS_UNKNOWN]);
  }

		
  /**
	 * Bit mapped representation of all features.  Used to store the gloss efficiently.
	 */
	private int allflags = 0;

  
  /**
   * Leaves allflags at zero: POS unknown and every flag clear, including both spelling bits.
   * read() is expected to fill it.
   */
  public FeatureSetGloss()
  {
    
  }
	/**
	 * Simple constructor; both spelling bits are always set.
	 */
	public FeatureSetGloss(int POS,
			               int constraints,
			               int det,
			               int stop,
                   int userfeatures)
	{
    // Layout of allflags:
    //  bits 0-7   POS
    //  bits 8-15  constraints (BOFA)
    //  bit  16    DET
    //  bit  17    STOP
    //  bit  18    correct spelling
    //  bit  19    suggestion
    //  bits 20-31 user features
    allflags = 
            (POS & 0x000000FF) |	// 8 bits
            ((constraints & 0x000000FF) << OFF_BOFA) | // 8 bits
            ((det & 0x00000001) << OFF_DET) |	// 1 bit
            ((stop & 0x00000001) << OFF_STOP) | // 1 bit
            // Both spelling bits are set
            (1<<OFF_CORRECT) |
            (1<<OFF_SUGGEST) |
            ((userfeatures & 0x00000FFF) << OFF_USER); // 12 bits
	}
  
	/**
	 * Unlike the constructor above, the spelling bits come from the arguments and the user bits
	 * stay zero. Only the low 8 bits of POS and constraints survive, so POS 0x102 is stored as 2.
	 */
	public FeatureSetGloss(int POS,
            int constraints,
            boolean det,
            boolean stop,
            boolean spellingCorrect,
            boolean isSuggestion)
    {
    // Same layout as above, without user features
    allflags = 
            (POS & 0x000000FF) |                  // 8 bits
            ((constraints & 0x000000FF) << OFF_BOFA) |   // 8 bits
            ((det?1:0) << OFF_DET) |                 	// 1 bit
            ((stop?1:0) << OFF_STOP) |								 	// 1 bit
            						 ((spellingCorrect?1:0)<<OFF_CORRECT) |
						                             ((isSuggestion?1:0)<<OFF_SUGGEST)
            ;
    }

  public void read(DataInputStream input, int version) throws IOException, DLTException
  {
    // The version argument is ignored; the whole gloss state is this one int. The ID that write()
    // puts in front of it is not read here.
    allflags = input.readInt();
  }
  
  public void write(DataOutputStream output, GlossMapper gloss_to_id)
          throws IOException, DLTException
  {
    // Throws DLTException if this gloss is not a key in the mapper's pool for getType(). The ID
    // precedes the flags in the output.
    int id = gloss_to_id.getGlossIndex(this);
    output.writeInt(id);
    output.writeInt(allflags);
  }

  public boolean equals(Object o)
  {
    if (o instanceof FeatureSetGloss)
    {
      FeatureSetGloss fsg = (FeatureSetGloss)o;
      
      // Equality is purely on the packed int, matching hashCode below.
      if (this.allflags == fsg.allflags)
        return true;
      else
        return false;
    }
    else
      return false;
  }
  
  public int hashCode()
  {
    return allflags;
  }
	/**
	 * Access to part of speech tag
	 */
	public final int getPOS()
	{
		return this.allflags & 0x000000FF;
	}

	/**
	 * Access to the BOFA (decomposition constraint) bits
	 */
	public final int getBOFA()
	{
	  // Mask before shift keeps the result in 0 to 255. For example, 0x5E0302 gives 3
	  // (ALONE|BEGINNING).
	  return (this.allflags & 0x0000FF00) >> OFF_BOFA;
	}

	/**
	 * Same as getBOFA()
	 */
	public final int getConstraintsMask()
	{
	  return getBOFA();
	}
	
	/**
	 * Access to DETERMINER flag
	 */
	public final int getDet()
	{
		// Yields 0 or 1, as does getStop().
		return (this.allflags & 0x00010000) >> OFF_DET;
	}
	
	/**
	 * Access to STOP flag
	 */
	public final int getStop()
	{
		return (this.allflags & 0x00020000) >> OFF_STOP;
	}

	public final int getUser()
	{
		// Shift before mask because >> sign-extends bit 31; the mask drops those copies, giving 0
		// to 4095.
		return (this.allflags >> OFF_USER) & 0x00000FFF;
	}

	public final boolean isCorrectSpelling()
	{
		return (this.allflags & (1<<OFF_CORRECT) ) != 0;
	}
	
	public final boolean isSuggestion()
	{
	  return (this.allflags & (1<<OFF_SUGGEST)) != 0;
	}
	
	public int getType()
	{
	  // GlossMapper.getGlossIndex uses this value as an index into its pool array, so these
	  // glosses must live in pool 15.
	  return 15;
	}
	
	public String toString()
	{
		StringBuffer sb = new StringBuffer(32);
		sb.append("FSet(");
		sb.append(getPOSName(getPOS()));
		sb.append(',');
		
		// The INVALID digit appears only when that bit is set, so the decomposition group is four
		// or five characters.
		if (is(FeatureTags.DECOMP_FLAG_INVALID))
			sb.append('1');
		// Digits run ALONE, BEGINNING, MIDDLE, END. With BOFA 0x06, POS noun, det 1, stop 0 and
		// both spelling bits set, the output is FSet(Noun,0110,0,1,1,1).
		sb.append(is(FeatureTags.DECOMP_FLAG_ALONE)?'1':'0');
		sb.append(is(FeatureTags.DECOMP_FLAG_BEGINNING)?'1':'0');
		sb.append(is(FeatureTags.DECOMP_FLAG_MIDDLE)?'1':'0');
		sb.append(is(FeatureTags.DECOMP_FLAG_END)?'1':'0');
		
		sb.append(',');
		sb.append(is(FeatureTags.STOPWORD)?'1':'0');
		
		sb.append(',');
		sb.append(is(FeatureTags.DETERMINER)?'1':'0');
		sb.append(',');
		sb.append(is(FeatureTags.CORRECTLYSPELT)?'1':'0');
		sb.append(',');
		sb.append(is(FeatureTags.SUGGESTION)?'1':'0');
		
		// The user field is printed only when non-zero.
		if (getUser() != 0)
		{
			sb.append(',');
			sb.append(getUser());
		}
		sb.append(')');
		return (sb.capacity() > sb.length()) ? new String(sb.toString()) : sb.toString();
	}

	public final boolean is(int tag)
	{
		// Codes 1 to 100 are compared with the POS field directly. Code 0 skips this test and
		// reaches default, so is(POS_UNKNOWN) returns false even when POS is 0.
		if ((tag > 0) && (tag < FeatureTags.DECOMP_FLAG_ALONE))	// Instead of scanning all POS tags.  POS max is 8
			return tag == getPOS();
			
		switch (tag)
		{
		case FeatureTags.DECOMP_FLAG_ALONE: return (getBOFA() & DLT_SIMPLE_DECOMP_FLAG_ALONE) != 0;
		case FeatureTags.DECOMP_FLAG_BEGINNING: return (getBOFA() & DLT_SIMPLE_DECOMP_FLAG_BEGINNING) != 0;
		case FeatureTags.DECOMP_FLAG_MIDDLE: return (getBOFA() & DLT_SIMPLE_DECOMP_FLAG_MIDDLE) != 0;
		case FeatureTags.DECOMP_FLAG_END: return (getBOFA() & DLT_SIMPLE_DECOMP_FLAG_END) != 0;
		case FeatureTags.DECOMP_FLAG_INVALID: return (getBOFA() & DLT_SIMPLE_DECOMP_FLAG_INVALID) != 0;
		case FeatureTags.STOPWORD: return getStop() != 0;
		case FeatureTags.CORRECTLYSPELT: return isCorrectSpelling();
    case FeatureTags.SUGGESTION: return isSuggestion();
		case FeatureTags.DETERMINER: return getDet() != 0;
		default:
			return false;
		}
	}
	
	/**
	 * Always throws. Features can only be set through the constructors or read().
	 */
	public final void set(int gl) throws DLTException
	{
		// Not implemented.
	  throw new DLTException(Messages.getString("notimplement.method"));
	}

}
