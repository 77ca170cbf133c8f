import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pause menu, the phone's pause, and sound requests reaching the players only with sound on. */
class PauseAndSoundTest {
    static final int FIRE = MicroEmuHarness.FIRE, UP = MicroEmuHarness.UP, DOWN = MicroEmuHarness.DOWN;
    static final int SOFT_LEFT = MicroEmuHarness.SOFT_LEFT, SOFT_RIGHT = MicroEmuHarness.SOFT_RIGHT, ARCADE = 47;

    @TempDir
    File tmp;
    MicroEmuHarness emu;
    Ui ui;

    @BeforeEach
    void start() { emu = new MicroEmuHarness(new File(tmp, "rms")); ui = new Ui(emu); }

    @AfterEach
    void stop() { emu.close(); }

    /** The right soft key in a level opens the pause menu. */
    private void pauseMenu() throws Exception {
        emu.key(SOFT_RIGHT);
        menu(13);
    }

    /** Waits for the menu scene over the level (the level leaves its last scene number behind). */
    private void menu(int scene) throws Exception {
        MicroEmuHarness.waitFor("scene " + scene, () -> (Boolean) emu.get("HG", "menuActive") && ui.scene() == scene, Ui.WAIT);
        ui.settle();
    }

    /** Money, time left and the boat's place. */
    private List<Integer> level() throws Exception {
        return Arrays.asList(ui.game("score"), ui.game("timeLeft"), ui.game("playerX"));
    }

    @Test
    void pauseMenuContinueResumesTheLevelWhereItWasAndQuitKeepsTheRecord() throws Exception {
        ui.toMainMenu(SOFT_LEFT).play(ARCADE);
        emu.set("GameConfig", "score", 123); // money as a catch leaves it
        // The boat is moved, then left to stop, so that its place can change only if the level
        // runs.
        emu.hold(MicroEmuHarness.RIGHT, 300);
        MicroEmuHarness.waitFor("the boat to stop", () -> ui.game("boatSpeed") == 0, 5000);
        pauseMenu();
        List<Integer> paused = level();
        MicroEmuHarness.sleep(1000);
        assertEquals(paused, level(), "nothing runs behind the pause menu");
        emu.key(FIRE); // Continue
        // A falling clock is the proof that the level runs again.
        MicroEmuHarness.waitFor("the level to run again", () -> ui.game("timeLeft") < paused.get(1), Ui.WAIT);
        List<Integer> resumed = level();
        assertEquals(paused.subList(0, 1), resumed.subList(0, 1), "same money");
        assertEquals(paused.get(2), resumed.get(2), "same place");
        // Allows the few ticks that pass between resuming and reading the clock.
        assertTrue(paused.get(1) - resumed.get(1) <= 3, "the clock goes on from where it stood: " + paused + resumed);

        pauseMenu();
        // 49 is Quit, whose question is scene 18.
        ui.open(49, 18); // Quit?
        ui.key(SOFT_LEFT, 0); // yes
        // An empty scene stack means the main menu is back at the root.
        assertEquals(0, ui.stackSize());
        ui.open(62, 3);
        // The second number in Records is the best money, which the quit run's 123 becomes.
        assertEquals(123, (int) ui.numbers().get(1), "the run's money is kept as the best: " + ui.text());
    }

    @Test
    void phonePauseLeavesAMenuAsItWasAndStopsALevelUntilItsKeysResumeIt() throws Exception {
        ui.toMainMenu(SOFT_LEFT).moveTo(58);
        int help = ui.cursor();
        ui.key(FIRE, 7); // Help
        ui.move(DOWN);
        int cursor = ui.cursor();
        emu.pause();
        MicroEmuHarness.sleep(300);
        emu.resume();
        ui.settle();
        assertEquals(Arrays.asList(7, cursor, 3), Arrays.asList(ui.scene(), ui.cursor(), ui.stackSize()), "the menu as it was");
        assertFalse((Boolean) emu.get("GameCanvas", "paused"));
        ui.move(DOWN); // and its keys still work
        // Back returns to the main menu with the cursor still on Help.
        ui.back(0, help);

        ui.play(ARCADE);
        // The boat must be moving when the phone pauses, so any movement behind the pause would
        // change playerX.
        emu.press(MicroEmuHarness.RIGHT); // sailing when the phone pauses the game
        MicroEmuHarness.waitFor("speed", () -> ui.game("boatSpeed") > 100, Ui.WAIT);
        emu.pause();
        emu.release(MicroEmuHarness.RIGHT);
        // A phone pause during a level shows scene 15, not the pause menu.
        menu(15);
        assertTrue((Boolean) emu.get("HG", "musicPaused"), "the sound queue stops");
        List<Integer> paused = level();
        MicroEmuHarness.sleep(1000);
        // Resuming the phone alone does not restart the level.
        emu.resume(); // the phone gives the game back: it waits on scene 15's keys
        MicroEmuHarness.sleep(300);
        // Still scene 15 after resume: only its keys give the level back.
        assertEquals(15, ui.scene());
        assertEquals(paused, level(), "nothing moved while paused");
        emu.key(FIRE); // the select key resumes
        MicroEmuHarness.waitFor("the level to run again", () -> ui.game("timeLeft") < paused.get(1), Ui.WAIT);
        assertFalse((Boolean) emu.get("HG", "musicPaused"));
        assertFalse((Boolean) emu.get("HG", "menuActive"));

        emu.pause(); // again; now its right soft key: the pause menu, whose Continue goes back to scene 15
        menu(15);
        emu.resume();
        // Right soft key on scene 15 opens the pause menu (13); Continue there returns to 15, and
        // FIRE then resumes.
        ui.key(SOFT_RIGHT, 13);
        ui.key(FIRE, 15);
        emu.key(FIRE);
        MicroEmuHarness.waitFor("the level to run again", () -> !(Boolean) emu.get("HG", "menuActive"), Ui.WAIT);
        int time = ui.game("timeLeft");
        MicroEmuHarness.waitFor("the clock", () -> ui.game("timeLeft") < time, Ui.WAIT);
    }

    @Test
    void soundRequestsReachThePlayersOnlyWhenSoundIsOn() throws Exception {
        MicroEmuHarness.waitFor("the sound prompt", () -> ui.scene() == 14, 20000);
        // Counted before the prompt is answered, so the menu music's attempt shows as a rise.
        int loaded = created();
        ui.toMainMenu(SOFT_LEFT); // sound: yes, the menu music is asked for
        MicroEmuHarness.waitFor("the menu music to reach the players", () -> created() > loaded, Ui.WAIT);

        ui.open(68, 5); // Options: sound off
        ui.moveTo(73);
        emu.key(FIRE);
        // Right soft key leaves Options for the main menu, keeping the choice.
        ui.key(SOFT_RIGHT, 0);
        ui.play(ARCADE);
        int off = created();
        blast();
        // No rise at all: with sound off, no request reaches the players.
        assertEquals(off, created(), "sound off: no request reaches the players");

        pauseMenu(); // Options: sound on, back, Continue
        ui.open(68, 5);
        ui.moveTo(72);
        emu.key(FIRE);
        ui.key(SOFT_RIGHT, 13);
        // 52 is the pause menu's Continue.
        ui.moveTo(52);
        emu.key(FIRE);
        MicroEmuHarness.waitFor("the level", () -> !(Boolean) emu.get("HG", "menuActive"), Ui.WAIT);
        int on = created();
        blast();
        MicroEmuHarness.waitFor("the blast's sound to reach the players", () -> created() > on, Ui.WAIT);
    }

    /**
     * Attempts to create a player so far: HG.preparePlayer counts each one that gives no player (retryCount), and on
     * MicroEmulator Manager.createPlayer gives none for the AMR bank, so every attempt counts.
     */
    private int created() throws Exception { return emu.getInt("HG", "retryCount"); }

    /** Throws the held explosive and waits until it has exploded. */
    private void blast() throws Exception {
        short[][] effects = (short[][]) emu.get("GameConfig", "effects");
        emu.hold(UP, 300);
        MicroEmuHarness.waitFor("the throw", () -> Arrays.stream(effects).anyMatch(e -> e[4] != 0), Ui.WAIT);
        MicroEmuHarness.waitFor("the blast", () -> Arrays.stream(effects).allMatch(e -> e[4] == 0), 10000);
        // Allows a frame or two for the game loop and sound thread to handle the blast before
        // counting.
        MicroEmuHarness.sleep(500); // the sound thread's and the game loop's turns
    }
}
