/*
 * Drives the start-up, menus, Help pages, About and Exit with key presses through the harness and
 * checks what each screen shows. Menu entries come as an int array with four values per entry: a
 * string key at offset 0, a kind at offset 2, where values from 100 to 199 can be selected and 101
 * marks a list entry, and an extra value at offset 3 that picks the entry's detail text. Each test
 * starts a fresh emulator on its own temporary RecordStore folder and closes it afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start, menus, help, about and exit, keyed in as a user does. */
class MenuTest {
    static final int FIRE = MicroEmuHarness.FIRE, UP = MicroEmuHarness.UP, DOWN = MicroEmuHarness.DOWN;
    static final int SOFT_LEFT = MicroEmuHarness.SOFT_LEFT, SOFT_RIGHT = MicroEmuHarness.SOFT_RIGHT;

    @TempDir
    File tmp;
    MicroEmuHarness emu;
    Ui ui;

    @BeforeEach
    void start() { emu = new MicroEmuHarness(new File(tmp, "rms")); ui = new Ui(emu); }

    @AfterEach
    void stop() { emu.close(); }

    @Test
    void startShowsLoadingThenSoundPromptThenLabelledMainMenu() throws Exception {
        // Records every state seen while polling, in order, so a loading state shown only briefly
        // still counts.
        Set<Integer> states = new LinkedHashSet<>();
        MicroEmuHarness.waitFor("the sound prompt", () -> {
            states.add(emu.getInt("GameCanvas", "state"));
            return ui.scene() == 14;
        }, 20000);
        assertTrue(states.contains(9), "the loading state 9 was shown: " + states);
        ui.settle();
        assertFalse(ui.text().trim().isEmpty(), "the prompt asks something");
        assertFalse(((String) emu.get("HG", "leftSoftText")).isEmpty(), "yes is labelled");
        assertFalse(((String) emu.get("HG", "rightSoftText")).isEmpty(), "no is labelled");

        ui.key(SOFT_LEFT, 0);
        String[] labels = ui.labels();
        // Each entry takes four ints, so the number of labels must equal the array length divided
        // by four.
        assertEquals(ui.items().length / 4, labels.length);
        for (int i = 0; i < labels.length; i++)
            assertTrue(labels[i] != null && !labels[i].trim().isEmpty(), "main menu item " + i + " is labelled");
        assertTrue(ui.cursor() > 0, "the cursor is on the first entry, not on the title");
        assertFalse(((String) emu.get("HG", "leftSoftText")).isEmpty(), "select is labelled");
    }

    @Test
    void menusMoveWrapSelectAndGoBack() throws Exception {
        ui.toMainMenu(SOFT_LEFT);
        // The cursor starts on Play and the last entry is Exit, so one step up must wrap to Exit
        // and one down back to Play.
        int first = ui.cursor(), last = ui.items().length / 4 - 1; // Play ... Exit
        ui.move(UP);
        assertEquals(last, ui.cursor(), "up from the first entry wraps to the last");
        ui.move(DOWN);
        assertEquals(first, ui.cursor(), "down from the last entry wraps to the first");
        ui.move(56); // the phone's 8 is down too
        assertEquals(first + 1, ui.cursor());

        ui.moveTo(58); // Help
        int help = ui.cursor();
        emu.hold(FIRE, 500); // about five frames: a held key acts once, on the scene it was pressed in
        ui.waitScene(7);
        ui.settle();
        assertEquals(7, ui.scene(), "fire opened Help and nothing in it");
        // The message says selecting pushed the main menu.
        assertEquals(3, ui.stackSize(), "select pushed the main menu");
        int helpText = ui.cursor();
        ui.key(SOFT_LEFT, 8); // the left soft key selects too
        ui.back(7, helpText);
        ui.back(0, help);
        // Going back to the main menu leaves the stack empty.
        assertEquals(0, ui.stackSize());
    }

    @Test
    void helpControlsNameAKeyOnEachLineAndDetailPagesOpen() throws Exception {
        ui.toMainMenu(SOFT_RIGHT);
        ui.open(58, 7);
        int helpCursor = ui.cursor();
        ui.open(60, 8);
        assertFalse(ui.text().trim().isEmpty(), "help text");
        ui.back(7, helpCursor);

        ui.moveTo(59);
        int controls = ui.cursor();
        ui.key(FIRE, 9);
        Object canvas = emu.current();
        // The action ids whose key names must open the Controls entries, in the order the text
        // lists them.
        int[] actionKeys = { 25, 30, 35, 37, 36, 15, 20, 90 };
        // The entries are split on blank lines, so each entry may wrap onto several lines.
        String[] entries = ui.text().trim().split("\n\\s*\n");
        assertEquals(actionKeys.length, entries.length, ui.text());
        Set<String> keyNames = new HashSet<>();
        for (int i = 0; i < entries.length; i++) {
            String key = (String) emu.call(canvas, "actionKeyName", actionKeys[i]);
            assertTrue(key != null && !key.trim().isEmpty() && !key.contains("null"), "key name for id " + actionKeys[i]);
            // Quoting the key name with \Q...\E lets names such as '*' or '#' match literally.
            assertTrue(entries[i].replace('\n', ' ').matches("\\Q" + key + "\\E: \\S.*"), "'" + entries[i] + "' names " + key);
            keyNames.add(key);
        }
        assertEquals(actionKeys.length, keyNames.size(), "each action has its own key");
        ui.back(7, controls);

        ui.moveTo(65738); // game modes
        int modes = ui.cursor();
        // Game modes has 4 entries opening scene 17, and the item list has 20 entries opening
        // scene 16.
        openEachDetail(10, 17, 4);
        ui.back(7, modes);
        ui.moveTo(65745); // item list
        openEachDetail(11, 16, 20);
    }

    /** Opens every entry of the list scene {@code list}: each opens {@code detail}, whose text is that entry's own. */
    private void openEachDetail(int list, int detail, int count) throws Exception {
        ui.key(FIRE, list);
        while (ui.items()[ui.cursor() * 4 + 2] != 101) ui.move(DOWN); // down through the text to the entries
        Set<String> pages = new HashSet<>();
        for (int n = 0; n < count; n++) {
            int at = ui.cursor(), extra = ui.items()[at * 4 + 3];
            String label = ui.labels()[at];
            ui.key(FIRE, detail);
            String text = ui.text().replaceAll("\\s", "");
            // Scene 17 shows the string named by the extra value alone; the other detail scene
            // shows the label followed by string 65799 + extra, so extra 3 uses string 65802.
            String expected = detail == 17 ? ui.string(extra) : label + ui.string(65799 + extra);
            assertEquals(expected.replaceAll("\\s", ""), text, "detail page of '" + label + "'");
            assertTrue(pages.add(text), "a page of its own for '" + label + "'");
            ui.back(list, at);
            // No move after the last entry, so the single move below has to wrap to the first
            // selectable entry.
            if (n < count - 1) ui.move(DOWN);
        }
        ui.move(DOWN);
        assertEquals(firstSelectable(), ui.cursor(), "the list wraps");
    }

    @Test
    void aboutShowsTheDescriptorVersion() throws Exception {
        ui.toMainMenu(SOFT_LEFT);
        ui.open(65, 6);
        // The version comes from HG.jad itself, so the About text must match the descriptor.
        String version = MicroEmuHarness.jadProperty("MIDlet-Version");
        assertNotNull(version);
        String text = ui.text();
        assertTrue(text.contains(version), text);
        assertTrue(text.contains(ui.string(0)), "names the game");
        assertFalse(text.contains("null"), text);
        assertFalse(ui.labels()[0].isEmpty(), "title");
    }

    @Test
    void exitEndsTheMidlet() throws Exception {
        ui.toMainMenu(SOFT_LEFT);
        ui.moveTo(51);
        emu.key(FIRE);
        // isRunning turns false once the MIDlet has destroyed itself.
        MicroEmuHarness.waitFor("the MIDlet to end", () -> !emu.isRunning(), Ui.WAIT);
    }

    private int findItem(int stringKey) throws Exception {
        int[] items = ui.items();
        for (int i = 0; i < items.length; i += 4) if (items[i] == stringKey) return i / 4;
        return -1;
    }

    private int firstSelectable() throws Exception {
        int[] items = ui.items();
        // Kinds from 100 to 199 are the selectable ones, so the first such entry is where the wrap
        // must land.
        for (int i = 0; i < items.length; i += 4) if (items[i + 2] > 99 && items[i + 2] < 200) return i / 4;
        return -1;
    }
}
