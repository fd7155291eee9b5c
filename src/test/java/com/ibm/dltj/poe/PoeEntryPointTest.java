package com.ibm.dltj.poe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.Dictionary;
import com.ibm.dltj.TestDictionaries;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Calls NlpEntry with blocks built as the native host builds them: the control block layout of
 * every platform but OS/400 on PowerPC, in native byte order, one dictionary token.
 */
public class PoeEntryPointTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ByteBuffer ctl, out;

	/** Code page 850 (IBM850) or 13488 (UTF-16BE). */
	private int codePage = 850;

	/** Size of the reply block. */
	private int outSize = 256;

	/**
	 * 850 maps to IBM850; any other code page maps to UTF-16BE.
	 */
	private String charset() {
		return codePage == 850 ? "IBM850" : "UTF-16BE";
	}

	/** Calls function fcn for the token with the input: a path as it is, or words as [short length][bytes] each. */
	private int call(int fcn, int token, Object in) throws Exception {
		// Fields sit at fixed offsets in native byte order: function at 122, code page at 132,
		// token as one byte at 220.
		ctl = ByteBuffer.allocate(512).order(ByteOrder.nativeOrder());
		ctl.putShort(116, (short) 1).putShort(122, (short) fcn).putShort(132, (short) codePage).put(220, (byte) token);
		ByteBuffer inBlock = ByteBuffer.allocate(256).order(ByteOrder.nativeOrder());
		if (in instanceof String) {
			// A path replaces the block with just its encoded bytes and no length prefix; word
			// arrays also set the count at 120.
			inBlock = ByteBuffer.wrap(((String) in).getBytes(charset()));
		} else if (in != null) {
			String[] w = (String[]) in;
			for (int i = 0; i < w.length; i++) {
				byte[] b = w[i].getBytes(charset());
				inBlock.putShort((short) b.length).put(b);
			}
			ctl.putShort(120, (short) w.length);
		}
		out = ByteBuffer.allocate(outSize).order(ByteOrder.nativeOrder());
		return PoeEntryPoint.NlpEntry(ctl.array(), inBlock.array(), out.array(), false);
	}

	private static String[] words(String words) {
		return words.split(" ");
	}

	private String reply(int from, int length) throws Exception {
		return new String(out.array(), from, length, charset());
	}

	@Test
	public void createAddLookUpListSaveThenActivateTheSavedFileRemoveAndDeactivate() throws Exception {
		String path = tmp.newFile("host.dic").getPath();
		assertEquals(0x49, call(11, 0, path));
		// The new token is the first byte of the reply.
		int created = out.get(0);
		assertEquals(0x49, call(13, created, words("fish house")));
		assertEquals(0x49, call(24, created, words("house")));
		assertEquals(0x57, call(24, created, words("dish")));
		assertEquals(0x49, call(22, created, null));
		// The word count is at 72 and the reply length at 88. Each listed word is two zero bytes,
		// a length byte and the word: 3+4 + 3+5 = 15.
		assertEquals(2, ctl.getInt(72));
		assertEquals(15, ctl.getInt(88));
		assertEquals("\0\0\4fish\0\0\5house", reply(0, 15));
		assertEquals(0x49, call(23, created, null));
		assertEquals(0x49, call(10, created, null));

		assertEquals(0x49, call(9, 0, path));
		int activated = out.get(0);
		// Activated tokens are even, while created ones use the odd slots.
		assertTrue(activated != created && activated % 2 == 0);
		assertEquals(0x49, call(24, activated, words("fish")));
		assertEquals(0x49, call(24, activated, words("house")));
		assertEquals(0x49, call(21, activated, words("fish")));
		assertEquals(0x57, call(24, activated, words("fish")));
		assertEquals(0x49, call(10, activated, null));
		// the token is gone, and one outside the pool never was
		assertEquals(0x0b, call(24, activated, words("house")));
		assertEquals(0x0b, call(10, 50, null));
	}

	@Test
	public void listInUtf16GivesByteLengthsAndNoByteOrderMarks() throws Exception {
		// UTF-16BE: two bytes a character, no byte-order mark
		codePage = 13488;
		assertEquals(0x49, call(11, 0, new File(tmp.getRoot(), "u.dic").getPath()));
		int created = out.get(0);
		assertEquals(0x49, call(13, created, words("fish ox")));
		assertEquals(0x49, call(22, created, null));
		// Lengths count bytes: [0][0][8]fish is 11 and [0][0][4]ox is 7, which gives 18 and puts
		// the second length at 13.
		assertEquals(18, ctl.getInt(88));
		assertEquals(8, out.get(2));
		assertEquals("fish", reply(3, 8));
		assertEquals(4, out.get(13));
		assertEquals("ox", reply(14, 4));
		assertEquals(0x49, call(10, created, null));
	}

	@Test
	public void createFillsTheTenOddSlotsThenRefuses() throws Exception {
		int[] tokens = new int[10];
		for (int i = 0; i < 10; i++) {
			assertEquals(0x49, call(11, 0, "x.dic"));
			tokens[i] = out.get(0);
		}
		// The eleventh create finds no free odd slot.
		assertEquals(0x5a, call(11, 0, "x.dic"));
		for (int i = 0; i < 10; i++)
			assertEquals(0x49, call(10, tokens[i], null));
	}

	/** Activates a saved dictionary of language en-US holding the words. */
	private int activate(String words) throws Exception {
		Dictionary d = TestDictionaries.create("en-US");
		TestDictionaries.add(d, words, d.addFeatureSetGloss(0, 1, false, false, true, true));
		d.contract();
		File f = tmp.newFile();
		d.save(f);
		assertEquals(0x49, call(9, 0, f.getPath()));
		assertEquals(6011, out.getShort(4));
		return out.get(0);
	}

	@Test
	public void spellCheckReportsTheOffsetAndLengthOfTheUnknownWord() throws Exception {
		int token = activate("the caf\u00e9 sat on mat");
		// the whole text is the one input: [short length][bytes]; code page 850 gives \u00e9 one byte, 0x82
		assertEquals(0x49, call(1, token, new String[] {"the caf\u00e9 sat on teh mat"}));
		// "teh" starts at byte 16. Code page 850 gives é one byte, so byte and character offsets
		// agree. Its length, 3, is the short at 8.
		assertEquals(1, ctl.getInt(72));
		assertEquals(16, ctl.getInt(88));
		assertEquals(16, out.getInt(0));
		assertEquals(3, out.getShort(8));
		assertEquals(0x57, out.getShort(10));
		assertEquals(' ', out.get(14));
		assertEquals(0x49, call(10, token, null));
	}

	@Test
	public void repliesThatDoNotFitStopBeforeAWordAndAskToContinue() throws Exception {
		int token = activate("fish fist house");
		// The 18-byte reply block is too small for all three words.
		outSize = 18;
		// [0][0][4]fish [0][0][4]fist: 14 bytes, house would end at 22
		assertEquals(0x49, call(22, token, null));
		assertEquals(2, ctl.getInt(72));
		assertEquals(14, ctl.getInt(88));
		// Byte 197 is set to 1 when the reply stopped early.
		assertEquals(1, ctl.get(197));
		// [4]fisj [0][short 0][0] [count] [4]fish: 15 bytes, fist would end at 20
		assertEquals(0x49, call(2, token, words("fisj")));
		assertEquals(15, ctl.getInt(88));
		assertEquals(1, ctl.get(197));
		assertEquals(0x49, call(10, token, null));
	}

	@Test
	public void spellingAidGivesTheRightWordFirst() throws Exception {
		// one token: the same dictionary is also the rules dictionary, which holds no rules
		int token = activate("fish house mouse");
		assertEquals(0x49, call(2, token, words("huose")));
		// [5]huose [0][short 0][0] [count] [5]house ...
		assertEquals("huose", reply(1, 5));
		// The byte at 10 is the suggestion count, followed by the first suggestion as
		// [length][bytes].
		assertTrue(out.get(10) >= 1);
		assertEquals(5, out.get(11));
		assertEquals("house", reply(12, 5));
		assertEquals(0x49, call(10, token, null));
	}
}
