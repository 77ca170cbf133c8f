/*
 * Plays mode 33 from the Play menu in the emulator harness, where the player holds a gun, a fish
 * is marked, and the run ends when a mark goes unshot for 100 frames. The tests shape a run by
 * writing game fields by name, such as the fish position, the mark clock and the stored best. They
 * then check the results screen, the Records page and what a restart keeps.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Mode 33 played from the Play menu to its record, the rule that ends a run, and the record kept. */
class Mode33Test {
    /**
     * Menu entries are picked by their string key (MODE33, RECORDS), while KEY3 is a raw key code
     * that is held to aim.
     */
    static final int FIRE = MicroEmuHarness.FIRE, UP = MicroEmuHarness.UP, KEY3 = 51, MODE33 = 65735, RECORDS = 62;

    @TempDir
    File tmp;
    MicroEmuHarness emu;
    Ui ui;

    @BeforeEach
    void start() throws Exception {
        // The record store lives under the test's temporary folder, so a restart of this harness
        // finds what the run saved.
        emu = new MicroEmuHarness(new File(tmp, "rms"));
        // The left soft key answers the opening sound prompt before the main menu appears.
        ui = new Ui(emu).toMainMenu(MicroEmuHarness.SOFT_LEFT);
    }

    @AfterEach
    void stop() { emu.close(); }

    @Test
    void aRunFromThePlayMenuToItsRecordInRecordsKeptAfterARestart() throws Exception {
        ui.play(MODE33);
        assertEquals(1, ((short[]) emu.get("GameConfig", "itemCounts"))[11], "the gun");
        assertEquals(11, ui.game("heldItem"));
        MicroEmuHarness.waitFor("a marked fish", () -> ui.game("markFrames") > 5, Ui.WAIT);
        emu.savePng("mode33");
        MicroEmuHarness.waitFor("the run to end: its marked fish was not shot", () -> ui.state() == 49, 15000);
        int frames = ui.game("lastRecord");
        assertEquals(100, frames, "the run lasted the first mark's 100 frames");
        // 100 frames show as 10 on the results screen.
        assertEquals(frames / 10, ui.game("resultEarned"), "the results show its seconds");
        emu.key(FIRE);
        ui.waitScene(0);
        ui.open(RECORDS, 3);
        // The fourth number on the Records page is the best run in seconds.
        assertEquals(frames / 10, (int) ui.numbers().get(3), "Records: best run in seconds: " + ui.text());

        emu.restart();
        Ui again = new Ui(emu).toMainMenu(MicroEmuHarness.SOFT_LEFT);
        again.open(RECORDS, 3);
        assertEquals(frames / 10, (int) again.numbers().get(3), "kept after a restart");
    }

    @Test
    void aShotAtTheMarkedFishMarksTheNextAndAMarkNotShotIn100FramesEndsTheRun() throws Exception {
        ui.play(MODE33);
        short[][] fish = (short[][]) emu.get("GameConfig", "fish");
        MicroEmuHarness.waitFor("a marked fish", () -> ui.game("markFrames") > 0, Ui.WAIT);
        ui.settle();
        short[] marked = fish[ui.game("markedFish")];
        // Puts the marked fish at the boat's place plus one and a half hook offsets, so a
        // straight-down shot reaches it; for example, playerX 100 and hookOffset 20 give 130.
        marked[0] = (short) (ui.game("playerX") + ui.game("hookOffset") * 3 / 2); // under the boat, holding still
        marked[5] = marked[6] = 0;
        marked[8] = 5;
        marked[9] = 1000;

        emu.hold(KEY3, 1200); // aim the gun far right, then fire: a miss
        int before = ui.game("markFrames");
        emu.key(UP);
        MicroEmuHarness.waitFor("the shot", () -> ui.state() == 16, Ui.WAIT);
        MicroEmuHarness.sleep(300);
        // markFrames counts up while a mark is live, so a larger value after the shot means the
        // mark was not replaced.
        assertTrue(ui.game("markFrames") > before, "a miss leaves the mark running");

        emu.key(UP); // fire straight down, at the marked fish
        MicroEmuHarness.waitFor("a new mark", () -> ui.game("markFrames") < before, Ui.WAIT);
        // lastRecord keeps counting across marks, so subtracting the new mark's frames gives the
        // frame where that mark began; for example, 140 - 3 = 137.
        int shot = ui.game("lastRecord") - ui.game("markFrames");
        assertNotEquals(7, fish[ui.game("markedFish")][8], "a swimming fish is marked");
        MicroEmuHarness.waitFor("the run to end", () -> ui.state() == 49, 15000);
        assertEquals(100, ui.game("markFrames"));
        assertEquals(shot + 100, ui.game("lastRecord"), "it ends 100 frames after the last mark");
    }

    @Test
    void theBestRunIsKeptOnlyWhenARunBeatsIt() throws Exception {
        emu.set("GameConfig", "bestRecord", (short) 150); // a 15 s best from before
        ui.play(MODE33);
        // With 95 of the 100 frames already used, the run ends a few frames later, below the
        // stored 150.
        emu.set("GameConfig", "markFrames", (short) 95); // shorten the clock: this run is worse
        MicroEmuHarness.waitFor("the end of the run", () -> ui.state() == 49, Ui.WAIT);
        assertTrue(ui.game("lastRecord") < 150);
        emu.key(FIRE);
        ui.waitScene(0);
        ui.open(RECORDS, 3);
        // The stored 150 frames show as 15 seconds.
        assertEquals(15, (int) ui.numbers().get(3), "a worse run leaves the best: " + ui.text());
        assertEquals(150, ui.game("bestRecord"));
    }
}
