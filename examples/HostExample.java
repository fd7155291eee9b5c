import com.ibm.dltj.poe.PoeEntryPoint;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * Plays the native proofing host: builds the control block and input blocks as the
 * host does (the control block layout of every platform but OS/400 on PowerPC, native
 * byte order, code page 850) and calls PoeEntryPoint.NlpEntry for each function,
 * printing the return code and the reply. Run after BuildDictionary has written
 * target/words.dic and target/rules.dic:
 * <PRE>
 * java -cp target/classes examples/HostExample.java
 * </PRE>
 */
public class HostExample {

    static ByteBuffer control, reply;

    /** The charset of code page 850. */
    static final Charset CP850 = Charset.forName("IBM850");

    /** A control block: function, element count, code page 850 and the dictionary tokens. */
    static byte[] ctl(int fcn, int elements, byte... tokens) {
        // Layout used here: token count at 116, element count at 120, function at 122, code page
        // at 132, and the tokens from 220 onward.
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.nativeOrder());
        b.putShort(116, (short) tokens.length).putShort(120, (short) elements).putShort(122, (short) fcn);
        b.putShort(132, (short) 850).position(220);
        return b.put(tokens).array();
    }

    /** An input block: each word as a short byte length and the bytes. */
    static byte[] words(String... words) {
        ByteBuffer b = ByteBuffer.allocate(256).order(ByteOrder.nativeOrder());
        for (String w : words)
            b.putShort((short) w.length()).put(w.getBytes(CP850));
        return b.array();
    }

    static byte[] path(String p) {
        return p.getBytes(CP850);
    }

    /** Calls the entry point and prints the return code, the delivered count and the reply bytes used. */
    static void call(String what, byte[] ctl, byte[] in) {
        // Each call after the first starts a new line, so later prints append to the line of the
        // call they belong to.
        if (control != null)
            System.out.println();
        byte[] out = new byte[256];
        short rc = PoeEntryPoint.NlpEntry(ctl, in, out, false);
        // After the call, offset 72 holds the delivered count and offset 88 the number of reply
        // bytes used.
        control = ByteBuffer.wrap(ctl).order(ByteOrder.nativeOrder());
        reply = ByteBuffer.wrap(out).order(ByteOrder.nativeOrder());
        System.out.printf("%-26s rc 0x%02x, delivered %d, used %d", what, rc, control.getInt(72), control.getInt(88));
    }

    /** Prints n words of the reply from offset off, each after skip bytes, a length byte and the bytes. */
    static void printWords(int off, int n, int skip) {
        // Each word takes skip + 1 + length bytes. With skip 2, "fish" takes 7.
        for (int i = 0; i < n; i++, off += 1 + reply.get(off)) {
            off += skip;
            System.out.print(" " + new String(reply.array(), off + 1, reply.get(off), CP850));
        }
    }

    public static void main(String[] args) {
        call("create target/host.dic", ctl(11, 0), path("target/host.dic"));
        // The first reply byte is the dictionary token, which later calls pass in the control
        // block.
        byte created = reply.get(0);
        System.out.print(": token " + created);
        call("add fish house went", ctl(13, 3, created), words("fish", "house", "went"));
        call("look up house", ctl(24, 1, created), words("house"));
        call("list", ctl(22, 0, created), null);
        System.out.print(":");
        // Each entry of the list reply has two bytes before its length byte.
        printWords(0, control.getInt(72), 2);
        call("save", ctl(23, 0, created), null);
        call("deactivate " + created, ctl(10, 0, created), null);

        call("activate target/host.dic", ctl(9, 0), path("target/host.dic"));
        byte host = reply.get(0);
        System.out.print(": token " + host);
        call("look up house", ctl(24, 1, host), words("house"));
        call("remove fish", ctl(21, 1, host), words("fish"));
        call("look up fish (removed)", ctl(24, 1, host), words("fish"));
        call("deactivate " + host, ctl(10, 0, host), null);

        call("activate target/words.dic", ctl(9, 0), path("target/words.dic"));
        byte words = reply.get(0);
        System.out.print(": token " + words + ", language " + reply.getShort(4));
        call("activate target/rules.dic", ctl(9, 0), path("target/rules.dic"));
        byte rules = reply.get(0);
        System.out.print(": token " + rules);
        call("look up went", ctl(24, 1, words), words("went"));
        // The lemma's length is the short at 26, and its bytes start at 32.
        System.out.print(": lemma " + new String(reply.array(), 32, reply.getShort(26), CP850));

        String text = "the childern went to the house";
        call("spell check", ctl(1, 0, words), words(text));   // the control block prints its element format byte, 0
        for (int i = 0; i < control.getInt(72); i++) {
            // Each reply element is 16 bytes: the start offset as an int at 0 and the length as a
            // short at 8. The offsets index the text directly because code page 850 is one byte
            // per character.
            int at = reply.getInt(16 * i), length = reply.getShort(16 * i + 8);
            System.out.print(": \"" + text.substring(at, at + length) + "\" at " + at + ", length " + length);
        }
        for (String w : new String[] {"childern", "fone"}) {
            // the last token's dictionary gives the rules
            call("spelling aid " + w, ctl(2, 0, words, rules), words(w));
            System.out.print(":");
            int len = reply.get(0);
            // The reply starts with the length byte and the word. The suggestion count is four
            // bytes after that, and the suggestions follow it. For "fone" the count is at 9 and
            // the first suggestion at 10.
            printWords(1 + len + 5, reply.get(1 + len + 4), 0);
        }
        call("deactivate " + words, ctl(10, 0, words), null);
        call("deactivate " + rules, ctl(10, 0, rules), null);
        System.out.println();
    }
}
