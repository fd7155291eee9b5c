/*
 * Defines the JPOS category codes, which run without gaps from 0 to 72, and three lookups over
 * them: a lowercase name for display, a coarse DLTPos class, and a stopword test built on that
 * class. isStopword depends on toPOS, so changing how a code is classed also changes whether it
 * counts as a stopword. JKOM feeds its own codes into this class through its toJPOS mapping, so
 * every JKOM result ends up as one of these values.
 */
package com.ibm.dltj.um;

import com.ibm.dltj.DLTPos;

/**
 * Abstract with only static members, so the class itself cannot be instantiated and serves as a
 * holder for the codes and lookups.
 */
public abstract class JPOS {

/**
 * Each constant must keep a distinct value because toString and toPOS use them as switch case
 * labels, and a duplicate would stop both switches from compiling. A new code needs a case in both
 * methods; without one, toString reports it as michigo and toPOS as DLTPos.UNKNOWN. Hex and
 * decimal literals are mixed, so 17 here equals 0x11 and 66 equals 0x42.
 */
public final static int MICHIGO  =                   0x00;
public final static int DOUSHI = 1;
public final static int ADD_V = 2;
public final static int ADD_V2  =                    0x03;
public final static int MEISHI  =                    0x04;
public final static int FUKUSHITEKI_MEISHI  =        0x05;
public final static int JOSUUSHI  =                  0x06;
public final static int KEISHIKI_MEISHI  =           0x07;
public final static int KOYUU_KOYUU_MEISHI  =        0x08;
public final static int KOYUU_MEISHI  =              0x09;
public final static int KOYUU_MEISHI_SEI  =          0x0a;
public final static int KOYUU_MEISHI_MEI  =          0x0b;
public final static int KOYUU_MEISHI_SOSHIKI  =      0x0c;
public final static int KOYUU_MEISHI_KUNI  =         0x0d;
public final static int KOYUU_MEISHI_CHIMEI  =       0x0e;
public final static int KOYUU_MEISHI_SONOTA  =       0x0f;
public final static int KOYUU_MEISHI_SEIMEI  =       0x10;
public final static int KEIYOU_DOUSHI = 17;
public final static int ADD_AN  =                    0x12;
public final static int ADD_AN2  =                   0x13;
public final static int SUUJI  =                     0x14;
public final static int DAIMEISHI  =                 0x15;
public final static int ADD_A = 22;
public final static int KEIYOUSHI  =                 0x17;
public final static int FUKUSHI  =                   0x18;
public final static int RENTAISHI  =                 0x19;
public final static int SETSUZOKUSHI  =              0x1a;
public final static int SETSUBIJI  =                 0x1b;
public final static int SETTOUJI  =                  0x1c;
public final static int SUUSHI_SETSUBI  =            0x1d;
public final static int SUUSHI_SETTOU  =             0x1e;
public final static int JODOUSHI  =                  0x1f;
public final static int AUX_A1  =                    0x20;
public final static int AUX_V  =                     0x21;
public final static int AUX_V1  =                    0x22;
public final static int JODOUSHI_DESU  =             0x23;
public final static int PART_AUX  =                  0x24;
public final static int INYOU_JOSHI  =               0x25;
public final static int JOSHI_NO  =                  0x26;
public final static int KAKU_JOSHI  =                0x27;
public final static int KAKU_JOSHI1  =               0x28;
public final static int PARTICLE_ADNOMINAL  =        0x29;
public final static int PARTICLE_V  =                0x2a;
public final static int SETSUZOKU_JOSHI  =           0x2b;
public final static int FUKU_JOSHI  =                0x2c;
public final static int FUKU_JOSHI1  =               0x2d;
public final static int SHUU_JOSHI  =                0x2e;
public final static int FUTEI_JOSHI  =               0x2f;
public final static int HEIRETSU_JOSHI  =            0x30;
public final static int RENTAI_HEIRETSU_JOSHI  =     0x31;
public final static int KEI_JOSHI  =                 0x32;
public final static int PART_PARTICLE  =             0x33;
public final static int PARTICLE_IDIOM_RY  =         0x34;
public final static int RENTAI_JOSHI  =              0x35;
public final static int JOUKYOU_KA  =                0x36;
public final static int JOUKYOUKA_FUNC  =            0x37;
public final static int JUN_TAIGEN  =                0x38;
public final static int CUSHION  =                   0x39;
public final static int V_INFL  =                    0x3a;
public final static int ADD_V_INFL  =                0x3b;
public final static int PART_V_INFL  =               0x3c;
public final static int A_INFL  =                    0x3d;
public final static int AN_INFL  =                   0x3e;
public final static int AUX_INFL  =                  0x3f;
public final static int PART_AUX_INFL  =             0x40;
public final static int PART_V_SUF 	=                0x41;
public final static int KIGOU = 66;
public final static int HIRAKI_KAKKO  =              0x43;
public final static int TOJI_KAKKO  =                0x44;
public final static int KUTEN = 69;
public final static int TOUTEN = 70;
public final static int DELIMITTER  =                0x47;
public final static int SUUJI_COMMA  =               0x48;

	/**
	 * Returns a fixed notice string framed by blank lines; it is package-private and takes no part
	 * in the lookups.
	 */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Holdings 2003, 2006.\n\n";
	}

  /**
   * Returns the constant's name in lower case, with underscores and digits kept, so 41
   * (PARTICLE_ADNOMINAL, 0x29) gives particle_adnominal.
   */
  public static final String toString(int p) {
	switch (p) {
		case MICHIGO: return "michigo";
		case DOUSHI: return "doushi";
		case ADD_V: return "add_v";
		case ADD_V2: return "add_v2";
		case MEISHI: return "meishi";
		case FUKUSHITEKI_MEISHI: return "fukushiteki_meishi";
		case JOSUUSHI: return "josuushi";
		case KEISHIKI_MEISHI: return "keishiki_meishi";
		case KOYUU_KOYUU_MEISHI: return "koyuu_koyuu_meishi";
		case KOYUU_MEISHI: return "koyuu_meishi";
		case KOYUU_MEISHI_SEI: return "koyuu_meishi_sei";
		case KOYUU_MEISHI_MEI: return "koyuu_meishi_mei";
		case KOYUU_MEISHI_SOSHIKI: return "koyuu_meishi_soshiki";
		case KOYUU_MEISHI_KUNI: return "koyuu_meishi_kuni";
		case KOYUU_MEISHI_CHIMEI: return "koyuu_meishi_chimei";
		case KOYUU_MEISHI_SONOTA: return "koyuu_meishi_sonota";
		case KOYUU_MEISHI_SEIMEI: return "koyuu_meishi_seimei";
		case KEIYOU_DOUSHI: return "keiyou_doushi";
		case ADD_AN: return "add_an";
		case ADD_AN2: return "add_an2";
		case SUUJI: return "suuji";
		case DAIMEISHI: return "daimeishi";
		case ADD_A: return "add_a";
		case KEIYOUSHI: return "keiyoushi";
		case FUKUSHI: return "fukushi";
		case RENTAISHI: return "rentaishi";
		case SETSUZOKUSHI: return "setsuzokushi";
		case SETSUBIJI: return "setsubiji";
		case SETTOUJI: return "settouji";
		case SUUSHI_SETSUBI: return "suushi_setsubi";
		case SUUSHI_SETTOU: return "suushi_settou";
		case JODOUSHI: return "jodoushi";
		case AUX_A1: return "aux_a1";
		case AUX_V: return "aux_v";
		case AUX_V1: return "aux_v1";
		case JODOUSHI_DESU: return "jodoushi_desu";
		case PART_AUX: return "part_aux";
		case INYOU_JOSHI: return "inyou_joshi";
		case JOSHI_NO: return "joshi_no";
		case KAKU_JOSHI: return "kaku_joshi";
		case KAKU_JOSHI1: return "kaku_joshi1";
		case PARTICLE_ADNOMINAL: return "particle_adnominal";
		case PARTICLE_V: return "particle_v";
		case SETSUZOKU_JOSHI: return "setsuzoku_joshi";
		case FUKU_JOSHI: return "fuku_joshi";
		case FUKU_JOSHI1: return "fuku_joshi1";
		case SHUU_JOSHI: return "shuu_joshi";
		case FUTEI_JOSHI: return "futei_joshi";
		case HEIRETSU_JOSHI: return "heiretsu_joshi";
		case RENTAI_HEIRETSU_JOSHI: return "rentai_heiretsu_joshi";
		case KEI_JOSHI: return "kei_joshi";
		case PART_PARTICLE: return "part_particle";
		case PARTICLE_IDIOM_RY: return "particle_idiom_ry";
		case RENTAI_JOSHI: return "rentai_joshi";
		case JOUKYOU_KA: return "joukyou_ka";
		case JOUKYOUKA_FUNC: return "joukyouka_func";
		case JUN_TAIGEN: return "jun_taigen";
		case CUSHION: return "cushion";
		case V_INFL: return "v_infl";
		case ADD_V_INFL: return "add_v_infl";
		case PART_V_INFL: return "part_v_infl";
		case A_INFL: return "a_infl";
		case AN_INFL: return "an_infl";
		case AUX_INFL: return "aux_infl";
		case PART_AUX_INFL: return "part_aux_infl";
		case PART_V_SUF: return "part_v_suf";
		case KIGOU: return "kigou";
		case HIRAKI_KAKKO: return "hiraki_kakko";
		case TOJI_KAKKO: return "toji_kakko";
		case KUTEN: return "kuten";
		case TOUTEN: return "touten";
	
		case DELIMITTER: return "delimitter";
		case SUUJI_COMMA: return "suuji_comma";
		}
    	// Any value outside 0 to 72, including negatives, lands here and yields the same text as
    	// MICHIGO, so the returned name alone cannot tell an unknown code from code 0.
    	return "michigo";
  }

	/**
	 * Collapses the fine-grained codes into DLTPos classes by range: 1 to 3 are verbs, 4 to 20 and
	 * 27 to 30 nouns, 21 a pronoun, 22, 23 and 25 adjectives, 24 an adverb, 26 a conjunction, and
	 * every code from 31 to 72 an adposition.
	 */
	public static final DLTPos toPOS(int p) {
		switch (p) {
			// Code 0 is the only in-range code that maps to DLTPos.UNKNOWN, the same result
			// out-of-range input gets at the end.
			case MICHIGO: return DLTPos.UNKNOWN;
			case DOUSHI: return DLTPos.VERB;
			case ADD_V: return DLTPos.VERB;
			case ADD_V2: return DLTPos.VERB;
			case MEISHI: return DLTPos.NOUN;
			case FUKUSHITEKI_MEISHI: return DLTPos.NOUN;
			case JOSUUSHI: return DLTPos.NOUN;
			case KEISHIKI_MEISHI: return DLTPos.NOUN;
			case KOYUU_KOYUU_MEISHI: return DLTPos.NOUN;
			case KOYUU_MEISHI: return DLTPos.NOUN;
			case KOYUU_MEISHI_SEI: return DLTPos.NOUN;
			case KOYUU_MEISHI_MEI: return DLTPos.NOUN;
			case KOYUU_MEISHI_SOSHIKI: return DLTPos.NOUN;
			case KOYUU_MEISHI_KUNI: return DLTPos.NOUN;
			case KOYUU_MEISHI_CHIMEI: return DLTPos.NOUN;
			case KOYUU_MEISHI_SONOTA: return DLTPos.NOUN;
			case KOYUU_MEISHI_SEIMEI: return DLTPos.NOUN;
			// KEIYOU_DOUSHI is classed as a noun rather than an adjective, so JKOM codes 18, 180
			// and 181, which toJPOS sends here, come out as DLTPos.NOUN and JPOS.isStopword
			// returns false for them.
			case KEIYOU_DOUSHI: return DLTPos.NOUN;
			case ADD_AN: return DLTPos.NOUN;
			case ADD_AN2: return DLTPos.NOUN;
			case SUUJI: return DLTPos.NOUN;
			case DAIMEISHI: return DLTPos.PRONOUN;
			case ADD_A: return DLTPos.ADJECTIVE;
			case KEIYOUSHI: return DLTPos.ADJECTIVE;
			case FUKUSHI: return DLTPos.ADVERB;
			case RENTAISHI: return DLTPos.ADJECTIVE;
			case SETSUZOKUSHI: return DLTPos.CONJUNCTION;
			case SETSUBIJI: return DLTPos.NOUN;
			case SETTOUJI: return DLTPos.NOUN;
			case SUUSHI_SETSUBI: return DLTPos.NOUN;
			case SUUSHI_SETTOU: return DLTPos.NOUN;
			// From here down every code, including the inflection markers, maps to
			// DLTPos.ADPOSITION, which isStopword then treats as a stopword.
			case JODOUSHI: return DLTPos.ADPOSITION;
			case AUX_A1: return DLTPos.ADPOSITION;
			case AUX_V: return DLTPos.ADPOSITION;
			case AUX_V1: return DLTPos.ADPOSITION;
			case JODOUSHI_DESU: return DLTPos.ADPOSITION;
			case PART_AUX: return DLTPos.ADPOSITION;
			case INYOU_JOSHI: return DLTPos.ADPOSITION;
			case JOSHI_NO: return DLTPos.ADPOSITION;
			case KAKU_JOSHI: return DLTPos.ADPOSITION;
			case KAKU_JOSHI1: return DLTPos.ADPOSITION;
			case PARTICLE_ADNOMINAL: return DLTPos.ADPOSITION;
			case PARTICLE_V: return DLTPos.ADPOSITION;
			case SETSUZOKU_JOSHI: return DLTPos.ADPOSITION;
			case FUKU_JOSHI: return DLTPos.ADPOSITION;
			case FUKU_JOSHI1: return DLTPos.ADPOSITION;
			case SHUU_JOSHI: return DLTPos.ADPOSITION;
			case FUTEI_JOSHI: return DLTPos.ADPOSITION;
			case HEIRETSU_JOSHI: return DLTPos.ADPOSITION;
			case RENTAI_HEIRETSU_JOSHI: return DLTPos.ADPOSITION;
			case KEI_JOSHI: return DLTPos.ADPOSITION;
			case PART_PARTICLE: return DLTPos.ADPOSITION;
			case PARTICLE_IDIOM_RY: return DLTPos.ADPOSITION;
			case RENTAI_JOSHI: return DLTPos.ADPOSITION;
			case JOUKYOU_KA: return DLTPos.ADPOSITION;
			case JOUKYOUKA_FUNC: return DLTPos.ADPOSITION;
			case JUN_TAIGEN: return DLTPos.ADPOSITION;
			case CUSHION: return DLTPos.ADPOSITION;
			case V_INFL: return DLTPos.ADPOSITION;
			case ADD_V_INFL: return DLTPos.ADPOSITION;
			case PART_V_INFL: return DLTPos.ADPOSITION;
			case A_INFL: return DLTPos.ADPOSITION;
			case AN_INFL: return DLTPos.ADPOSITION;
			case AUX_INFL: return DLTPos.ADPOSITION;
			case PART_AUX_INFL: return DLTPos.ADPOSITION;
			case PART_V_SUF: return DLTPos.ADPOSITION;
			// KIGOU through SUUJI_COMMA (66 to 72) are grouped with the other adpositions, so
			// JKOM.SYMBOL, which toJPOS turns into KIGOU, ends as DLTPos.ADPOSITION.
			case KIGOU: return DLTPos.ADPOSITION;
			case HIRAKI_KAKKO: return DLTPos.ADPOSITION;
			case TOJI_KAKKO: return DLTPos.ADPOSITION;
			case KUTEN: return DLTPos.ADPOSITION;
			case TOUTEN: return DLTPos.ADPOSITION;
		
			case DELIMITTER: return DLTPos.ADPOSITION;
			case SUUJI_COMMA: return DLTPos.ADPOSITION;
			}
	    	// Out-of-range input, negative or above 72, returns UNKNOWN instead of throwing.
	    	return DLTPos.UNKNOWN;
	  }

	/**
	 * Treats a code as a stopword unless its DLTPos class is noun, verb or adjective, so pronouns,
	 * adverbs, conjunctions, adpositions, MICHIGO and any out-of-range value all return true.
	 * Traced: 21 (DAIMEISHI) gives PRONOUN and true, 23 (KEIYOUSHI) gives ADJECTIVE and false, and
	 * 99 gives UNKNOWN and true.
	 */
	public static final boolean isStopword(int p) {
			// Because the test runs on the result of toPOS, regrouping a code there changes its
			// stopword status with no edit here.
			DLTPos pos = JPOS.toPOS(p);
			return 
				pos != DLTPos.NOUN &&
				pos != DLTPos.VERB &&
				pos != DLTPos.ADJECTIVE
			;
	}
}
