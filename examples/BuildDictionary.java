import com.ibm.dltj.Dictionary;
import com.ibm.dltj.DictionaryInfo;
import com.ibm.dltj.Gloss;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a dictionary file from a text file.
 * <PRE>
 * java -cp target/classes examples/BuildDictionary.java examples/words.txt words.dic
 * java -cp target/classes examples/BuildDictionary.java examples/rules.txt rules.dic
 * </PRE>
 * A word list ("word [lemma]" per line) gives a dictionary of language en-XX,
 * function 15: each word is a correct spelling and a suggestion, with its lemma
 * where one is given. A rules list ("pattern replacement cost positions" per
 * line) gives a rules dictionary of language en-XX-rules, function 15, whose
 * keys are misspelt patterns and whose glosses are TCRGloss rules.
 * Lines starting with # are skipped.
 */
public class BuildDictionary {

    public static void main(String[] args) throws Exception {
        List<String[]> lines = new ArrayList<>();
        // Blank lines are dropped, and so are lines whose first character is #. A # after leading
        // spaces is kept, because the test runs on the untrimmed line.
        for (String line : Files.readAllLines(new File(args[0]).toPath()))
            if (line.trim().length() > 0 && !line.startsWith("#"))
                lines.add(line.trim().split("\\s+"));
        // The kind of file is decided by the first kept line alone: four fields means a rules
        // list, any other count a word list. An empty file fails here with
        // IndexOutOfBoundsException.
        boolean rules = lines.get(0).length == 4;

        DictionaryInfo info = new DictionaryInfo();
        info.addLanguage(rules ? "en-XX-rules" : "en-XX", 15);
        Dictionary dict = Dictionary.createDictionary(new File(args[1]), info);
        if (rules) {
            dict.registerType(17, "rules");
        } else {
            dict.registerType(15, "spelling");
            dict.registerType(11, "lemma");
        }
        for (String[] f : lines) {
            if (rules) {
                // TCRGloss(position bits, cost, 0, replacement)
                dict.addWord(f[0], dict.addTCRGloss(Integer.parseInt(f[3]), Integer.parseInt(f[2]), 0, f[1], 0));
            } else {
                // Every word gets the feature set gloss. A lemma, when given, is added as a second
                // gloss under the same key.
                dict.addWord(f[0], dict.addFeatureSetGloss(0, 1, false, false, true, true));
                if (f.length > 1)
                    dict.addWord(f[0], dict.addLemmaGloss(f[1]));
            }
        }
        dict.contract();
        dict.save();
        System.out.println(args[1] + ": " + dict.getNumberOfEntries() + " entries");
    }
}
