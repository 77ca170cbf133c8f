/*
 * Loads the game up to its sound prompt, reads every listed string key through the Ui helper, and
 * fails on any key that gives no readable text.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rule the menus rest on: HG's .lng reader gives text for every string id the code uses. */
class StringsTest {
    /** The string keys of notes/strings.csv (section << 16 | id); "a-b" is a range. */
    static final String KEYS = "0 2-10 15-21 24 56 44-52 57-63 65-68 70 72 73 79 80 83 85 87 92 93 96-115 "
            + "65536 65623 65626 65641 65644-65674 65735 65738-65746 65748 65750 65751 65753-65779 65799-65818";

    @TempDir
    File tmp;

    @Test
    void everyStringIdReadsAsText() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"))) {
            Ui ui = new Ui(emu);
            MicroEmuHarness.waitFor("the sound prompt (strings loaded)", () -> ui.scene() == 14, 20000);
            List<String> bad = new ArrayList<>();
            Set<String> distinct = new HashSet<>();
            int count = 0;
            for (String part : KEYS.split(" ")) {
                String[] range = part.split("-");
                // A part without '-' gives a one-element array, so its first and last entries are
                // the same key.
                for (int key = Integer.parseInt(range[0]); key <= Integer.parseInt(range[range.length - 1]); key++) {
                    String s = ui.string(key);
                    count++;
                    distinct.add(s);
                    // Empty text, a literal "null", a stray carriage return or a replacement
                    // character each mark a key as unreadable.
                    if (s == null || s.trim().isEmpty() || s.contains("null") || s.indexOf('\r') >= 0
                            || s.indexOf('\uFFFD') >= 0) bad.add(key + "=" + s);
                }
            }
            // The count checks the KEYS list itself.
            assertEquals(164, count, "keys listed");
            assertEquals(Collections.emptyList(), bad, "ids without readable text");
            // More than nine tenths of the texts must be distinct; for example, 164 keys need at
            // least 148 different texts.
            assertTrue(distinct.size() > count * 9 / 10, "texts are the ids' own, not one repeated: " + distinct.size());
        }
    }
}
