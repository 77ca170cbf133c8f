/*
 * Checks the More games page and the extra main-menu entries that descriptor attributes add, both
 * driven through the emulator harness. The page's text is compared with the shipped mi resource,
 * which is parsed here by the same CRLF key=value rule the game's parseProperties is tested
 * against. Link opening is observed through the harness's recorded platform requests. Each test
 * opens its own harness in a try-with-resources block over a temporary record store.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The More games page (resource mi) and the descriptor's menu items (menu-item-N-*, command 204). */
class MoreGamesTest {
    static final int FIRE = MicroEmuHarness.FIRE, LEFT = MicroEmuHarness.LEFT, RIGHT = MicroEmuHarness.RIGHT;
    /**
     * MORE_GAMES is the string key of the More games menu entry.
     */
    static final int SOFT_LEFT = MicroEmuHarness.SOFT_LEFT, SOFT_RIGHT = MicroEmuHarness.SOFT_RIGHT, MORE_GAMES = 93;

    @TempDir
    File tmp;

    /** The shipped mi read as its rules say: CRLF lines, each key=value split at the first '='. */
    static Map<String, String> shippedMi() throws Exception {
        Map<String, String> mi = new HashMap<>();
        String text = new String(Files.readAllBytes(new File(MicroEmuHarness.CLASSES, "mi").toPath()), StandardCharsets.UTF_8);
        // Splitting on CRLF drops a trailing empty piece, so a final CRLF adds no entry, and a
        // value keeps any later '=' characters.
        for (String line : text.split("\r\n")) mi.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
        return mi;
    }

    /** Main menu entries by string key. */
    static List<Integer> menu(Ui ui) throws Exception {
        List<Integer> keys = new ArrayList<>();
        // items() holds four ints per menu entry, with the entry's string key first, which is why
        // the loop steps by 4.
        for (int i = 0; i < ui.items().length; i += 4) keys.add(ui.items()[i]);
        return keys;
    }

    @Test
    void moreGamesRightAfterPlayShowsEachGameSwitchesWithWrapOpensItsLinkAndGoesBack() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"))) {
            Ui ui = new Ui(emu).toMainMenu(SOFT_LEFT);
            List<Integer> menu = menu(ui);
            // 57 is the Play entry, and the entry right after it must be More games.
            assertEquals(MORE_GAMES, (int) menu.get(menu.indexOf(57) + 1), "right after Play: " + menu);
            ui.moveTo(MORE_GAMES);
            emu.key(FIRE);
            MicroEmuHarness.waitFor("the page", () -> ui.state() == 7 && !(Boolean) emu.get("HG", "menuActive"), Ui.WAIT);
            Object page = emu.get(emu.current(), "moreGamesPage");
            Map<String, String> mi = shippedMi();
            assertShows(emu, page, 0, mi);
            MicroEmuHarness.waitFor("the long description to scroll", () -> emu.getInt(page, "descScroll") > 0, 3000);
            // Each step pairs a key with the index it should reach: right goes to 1, right again
            // wraps to 0, and left from 0 wraps to 1.
            for (int[] step : new int[][] { { RIGHT, 1 }, { RIGHT, 0 }, { LEFT, 1 } }) {
                emu.key(step[0]);
                MicroEmuHarness.waitFor("game " + step[1], () -> emu.getInt(page, "selectedIndex") == step[1], Ui.WAIT);
                ui.settle();
                assertShows(emu, page, step[1], mi);
            }
            emu.key(SOFT_LEFT); // visit
            MicroEmuHarness.waitFor("the phone asked to open the link", () -> !emu.platformRequests.isEmpty(), Ui.WAIT);
            // The page is left on index 1, so the visit asks for the second game's link, because
            // mi keys count from 1.
            assertEquals(Collections.singletonList(mi.get("moregames.game.2.link")), emu.platformRequests);
            emu.key(SOFT_RIGHT); // back
            MicroEmuHarness.waitFor("the main menu", () -> (Boolean) emu.get("HG", "menuActive") && ui.scene() == 0, Ui.WAIT);
            ui.settle();
            // Going back restores the same main-menu entries in the same order.
            assertEquals(menu, menu(ui));
        }
    }

    private static void assertShows(MicroEmuHarness emu, Object page, int game, Map<String, String> mi) throws Exception {
        // Whitespace is stripped on both sides so that the page's line wrapping does not affect
        // the comparison.
        String shown = String.join(" ", (String[]) emu.get(page, "descLines")).replaceAll("\\s+", "");
        assertEquals(mi.get("moregames.game." + (game + 1) + ".desc").replaceAll("\\s+", ""), shown, "game " + game);
    }

    @Test
    void descriptorMenuItemsJoinTheMainMenuUpToTheFirstGapAndOpenTheirLinks() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"),
                "menu-item-0-name: 66", "menu-item-0-link: http://example.com/item0", "menu-item-0-prio: 3",
                "menu-item-1-name: 70", "menu-item-1-link: http://example.com/item1",
                "menu-item-3-name: 83", "menu-item-3-link: http://example.com/item3")) {
            Ui ui = new Ui(emu).toMainMenu(SOFT_LEFT);
            // Item 0's prio 3 places it at index 3, and item 1 has no prio, so it goes last. Item
            // 3 is dropped because item 2 is missing.
            assertEquals(Arrays.asList(0, 57, MORE_GAMES, 66, 62, 68, 58, 65, 51, 70), menu(ui),
                    "item 0 at its -prio, item 1 at the end, item 3 not (no item 2)");
            ui.moveTo(66);
            emu.key(FIRE);
            MicroEmuHarness.waitFor("its link asked for", () -> emu.platformRequests.size() == 1, Ui.WAIT);
            ui.moveTo(70);
            emu.key(FIRE);
            MicroEmuHarness.waitFor("both links asked for", () -> emu.platformRequests.size() == 2, Ui.WAIT);
            assertEquals(Arrays.asList("http://example.com/item0", "http://example.com/item1"), emu.platformRequests);
            assertTrue(emu.isRunning() && ui.scene() == 0, "the game goes on in its menu");
        }
    }

    @Test
    void miLinesAreKeyEqualsValueEndedByCrLf() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"))) {
            Ui ui = new Ui(emu);
            // Waiting for scene 14 means loading is done, so the page already holds its parsed
            // attributes.
            MicroEmuHarness.waitFor("the sound prompt (all loaded)", () -> ui.scene() == 14, 20000);
            Object page = emu.get(emu.current(), "moreGamesPage");
            assertEquals(shippedMi(), emu.get(page, "attributes"), "the shipped mi, line by line");

            Hashtable<?, ?> parsed = new Hashtable<>();
            // An empty table replaces the loaded attributes so that only the input below lands in
            // it.
            emu.set(page, "attributes", parsed);
            // The input mixes a blank line, a line without '=', a value containing a second '=',
            // an empty value, a lone LF and a last line with no CRLF.
            emu.call(page, "parseProperties", "a=b\r\n\r\nno pair\r\nc=d=e\r\nempty=\r\nlf=1\nx=2\r\nlast=3");
            Map<String, String> expected = new HashMap<>();
            expected.put("a", "b");
            expected.put("c", "d=e"); // split at the first '='
            expected.put("empty", "");
            expected.put("lf", "1\nx=2"); // a lone LF does not end a line
            assertEquals(expected, parsed, "a blank line or one without '=' is skipped; a last line without CRLF is not read");
        }
    }
}
