/*
 * Translates integer category codes into JPOS codes, and through JPOS into generic DLTPos values,
 * and separately flags some codes as stopwords. Constants name only a few codes; the rest appear
 * as bare literals in the switches, and any code not listed falls back to JPOS.MICHIGO.
 */
package com.ibm.dltj.um;

import com.ibm.dltj.DLTPos;

public abstract class JKOM {

	public final static int VOID = 0x0;
	
	public final static int NOUN = 0x13;

	public final static int UNKNOWN = 0x61;

	public final static int SYMBOL = 0x64;

	public final static int UNKNOWN_PROPER_NOUN = 0x68;
	
	/**
	 * Composes the two lookups, so 17 becomes JPOS.KEIYOUSHI and then DLTPos.ADJECTIVE, while an
	 * unlisted code such as 11 ends as DLTPos.UNKNOWN.
	 */
	public static final DLTPos toPOS(int p) {
		return JPOS.toPOS(toJPOS(p));
	}

	// Maps a JKOM category code to the matching JPOS code; unknown codes map to JPOS.MICHIGO.
	public static final int toJPOS(int p) {
		int _p;
		switch (p) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				_p = JPOS.DOUSHI;
				break;
			case 17:
				_p = JPOS.KEIYOUSHI;
				break;
			case 18:
				_p = JPOS.KEIYOU_DOUSHI;
				break;
			case JKOM.NOUN:
				_p = JPOS.MEISHI;
				break;
			case 20:
				_p = JPOS.RENTAISHI;
				break;
			case 21:
				_p = JPOS.FUKUSHI;
				break;
			case 22:
				_p = JPOS.SETSUZOKUSHI;
				break;
			case 23:
				_p = JPOS.MEISHI;
				break;
			case 24:
				_p = JPOS.SETSUBIJI;
				break;
			case JKOM.UNKNOWN:
				_p = JPOS.MICHIGO;
				break;
			case JKOM.SYMBOL:
				_p = JPOS.KIGOU;
				break;
			case 102:
				_p = JPOS.FUKUSHITEKI_MEISHI;
				break;
			case 103:
				_p = JPOS.MICHIGO;
				break;
			case JKOM.UNKNOWN_PROPER_NOUN:
				_p = JPOS.KOYUU_KOYUU_MEISHI;
				break;
			case 105:
				_p = JPOS.DAIMEISHI;
				break;
			case 106:
				_p = JPOS.SUUSHI_SETTOU;
				break;
			case 107:
				_p = JPOS.SUUSHI_SETSUBI;
				break;
			case 108:
			case 109:
			case 122:
			case 123:
			case 124:
				_p = JPOS.FUKUSHI;
				break;
			case 140:
				_p = JPOS.KOYUU_MEISHI_SEI;
				break;
			case 141:
				_p = JPOS.KOYUU_MEISHI_MEI;
				break;
			case 142:
				_p = JPOS.KOYUU_MEISHI_SOSHIKI;
				break;
			case 143:
				_p = JPOS.KOYUU_MEISHI_KUNI;
				break;
			case 144:
				_p = JPOS.KOYUU_MEISHI_CHIMEI;
				break;
			case 145:
				_p = JPOS.KOYUU_MEISHI_SONOTA;
				break;
			case 146:
				_p = JPOS.KOYUU_MEISHI_SEIMEI;
				break;
			case 180:
			case 181:
				_p = JPOS.KEIYOU_DOUSHI;
				break;
			case 190:
			case 191:
			case 192:
				_p = JPOS.MEISHI;
				break;
			case 222:
				_p = JPOS.SETSUZOKUSHI;
				break;
			case 404:
			case 412:
				_p = JPOS.DOUSHI;
				break;
			default:
				_p = JPOS.MICHIGO;
				break;
		}
		return _p;
	}

	static String getCopyright() {
		return "\n\n(C) Copyright Example Holdings 2003, 2006.\n\n";
	}

	/**
	 * Tests the raw category code, not its JPOS or DLTPos mapping, so results can differ from
	 * JPOS.isStopword on the mapped code: an unlisted code such as 11 is false here, yet
	 * toJPOS(11) is MICHIGO, which JPOS.isStopword reports as true. Any code outside the eleven
	 * listed returns false.
	 */
	public static final boolean isStopword(int p) {
		switch (p) {
			case 21:
			case 22:
			case 29:
			case JKOM.SYMBOL:
			case 105:
			case 108:
			case 109:
			case 122:
			case 123:
			case 124:
			case 222:
				return true;
		}
		return false;

	}

}
