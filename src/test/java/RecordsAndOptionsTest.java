/*
 * Checks that the sound choice and the records survive a restart of the emulated phone, which
 * keeps its record store in the test's temporary folder. Each test sets state either through the
 * menus or by writing game fields, then restarts. It reads the state back from HG's fields or from
 * the Records page text.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.*;
import java.util.regex.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sound options and the records, each kept across a restart of the phone. */
class RecordsAndOptionsTest {
    static final int FIRE = MicroEmuHarness.FIRE, DOWN = MicroEmuHarness.DOWN;
    static final int SOFT_LEFT = MicroEmuHarness.SOFT_LEFT, SOFT_RIGHT = MicroEmuHarness.SOFT_RIGHT;
    /**
     * String keys of the Options and Records menu entries and of the two sound choices.
     */
    static final int OPTIONS = 68, SOUND_OFF = 73, SOUND_ON = 72, RECORDS = 62;

    @TempDir
    File tmp;

    @Test
    void soundChoiceShowsWhichIsOnAndIsKeptAfterRestart() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"))) {
            Ui ui = new Ui(emu).toMainMenu(SOFT_LEFT); // "sound? yes"
            ui.open(OPTIONS, 5);
            // Radio states are ordered (off, on), with 1 meaning chosen, so {2, 1} means on is
            // chosen.
            assertArrayEquals(new byte[] { 2, 1 }, radios(emu), "after 'yes': on is the one on");
            ui.moveTo(SOUND_OFF);
            emu.key(FIRE);
            MicroEmuHarness.waitFor("off to be the one on", () -> Arrays.equals(new byte[] { 1, 2 }, radios(emu)), Ui.WAIT);
            ui.key(SOFT_RIGHT, 0); // keep and back

            emu.restart();
            Ui second = new Ui(emu);
            MicroEmuHarness.waitFor("the sound prompt", () -> second.scene() == 14, 20000);
            second.settle();
            // The flags are read before the prompt is answered, so they come from storage rather
            // than from this start's choice.
            assertTrue(soundOff(emu), "the stored choice (off) is loaded at start");
            // Answering no leaves the stored off choice in place, as the radios below show.
            second.key(SOFT_RIGHT, 0); // "sound? no"
            second.open(OPTIONS, 5);
            assertArrayEquals(new byte[] { 1, 2 }, radios(emu));
            second.moveTo(SOUND_ON);
            emu.key(FIRE);
            MicroEmuHarness.waitFor("on to be the one on", () -> Arrays.equals(new byte[] { 2, 1 }, radios(emu)), Ui.WAIT);
            second.key(SOFT_RIGHT, 0);

            emu.restart();
            Ui again = new Ui(emu);
            MicroEmuHarness.waitFor("the sound prompt", () -> again.scene() == 14, 20000);
            again.settle();
            assertFalse(soundOff(emu), "the stored choice (on) is loaded at start");
        }
    }

    @Test
    void recordsShowTheSavedValuesAndTheirResetIsKept() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"))) {
            Ui ui = new Ui(emu);
            MicroEmuHarness.waitFor("the sound prompt", () -> ui.scene() == 14, 20000);
            emu.set("HG", "careerBest", 4321); // records as a played game leaves them
            emu.set("GameConfig", "bestScore", (short) 1234);
            emu.set("GameConfig", "bestLevel", (byte) 6);
            emu.set("GameConfig", "bestRecord", (short) 987);
            // saveProgress stores these fields, so the restart below reads them back.
            emu.call("GameConfig", "saveProgress");

            emu.restart();
            Ui records = new Ui(emu).toMainMenu(SOFT_RIGHT);
            records.open(RECORDS, 3);
            // bestLevel 6 shows as 7, and bestRecord 987 frames shows as 98 seconds through
            // integer division.
            assertEquals(Arrays.asList(4321, 1234, 7, 98), numbers(records.text()), "money, best, level+1, time/10 s");

            // Scene 4 is the reset question.
            records.key(SOFT_LEFT, 4); // reset?
            assertFalse(records.text().trim().isEmpty(), "the question is shown");
            records.key(SOFT_LEFT, 3); // yes (command 53), back to the records
            // The level shows 1 after the reset because it is displayed plus one.
            assertEquals(Arrays.asList(0, 0, 1, 0), numbers(records.text()));

            emu.restart();
            Ui after = new Ui(emu).toMainMenu(SOFT_RIGHT);
            after.open(RECORDS, 3);
            assertEquals(Arrays.asList(0, 0, 1, 0), numbers(after.text()), "zero after a restart");
        }
    }

    /** States of scene 5's two radio choices (off, on): 1 = chosen, 2 = not. */
    private static byte[] radios(MicroEmuHarness emu) throws Exception {
        // Returns a copy, so a caller comparing states holds a snapshot rather than the live
        // array.
        return ((byte[]) emu.get("HG", "itemStates")).clone();
    }

    /** HG's stored option: all sound flags clear. */
    private static boolean soundOff(MicroEmuHarness emu) throws Exception {
        byte[] flags = (byte[]) emu.get("HG", "optionFlags");
        return flags[1] == 0 && flags[2] == 0 && flags[3] == 0;
    }

    private static List<Integer> numbers(String text) {
        List<Integer> found = new ArrayList<>();
        // Collects every run of digits in the text, in order, as integers.
        for (Matcher m = Pattern.compile("\\d+").matcher(text); m.find();) found.add(Integer.valueOf(m.group()));
        return found;
    }
}
