/*
 * Plays the career through key presses the way a user would, waiting on the game's state and scene
 * fields between steps and saving screenshots along the way. Its helpers are also used by
 * CareerRulesTest: state reads GameCanvas's state, scene reads HG's scene or returns -1 while no
 * menu is up, and selected combines scroll and cursor into one entry index. One test runs a new
 * career from level 1 through results, shop and shipyard into level 2's briefing. The other saves
 * after a win, restarts the emulator on the same RecordStore folder, continues and then loses.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plays the career by keys: briefing, level, results, shop, shipyard, save, restart, continue, game over. */
class CareerTest {
    @TempDir
    File tmp;

    static int state(MicroEmuHarness emu) throws Exception {
        return emu.getInt("GameCanvas", "state");
    }

    static int scene(MicroEmuHarness emu) throws Exception {
        // Returns -1 whenever HG's menu is inactive, so waits for game states can also require
        // that no menu scene is showing.
        return (Boolean) emu.get("HG", "menuActive") ? emu.getInt("HG", "currentScene") : -1;
    }

    static int selected(MicroEmuHarness emu) throws Exception {
        return emu.getInt("GameConfig", "harbourScroll") + emu.getInt("GameConfig", "harbourCursor");
    }

    /** From the start to the Play menu. */
    static void playMenu(MicroEmuHarness emu) throws Exception {
        // The first Canvas can take long to appear while the game loads, hence the 20 s timeouts.
        emu.awaitCanvas(20000);
        MicroEmuHarness.waitFor("sound prompt", () -> scene(emu) == 14, 20000);
        // Soft left answers the sound prompt, and fire on the main menu's first entry opens the
        // Play menu.
        emu.key(MicroEmuHarness.SOFT_LEFT);
        MicroEmuHarness.waitFor("main menu", () -> scene(emu) == 0, 5000);
        emu.key(MicroEmuHarness.FIRE);
        MicroEmuHarness.waitFor("play menu", () -> scene(emu) == 1, 5000);
    }

    /** From the briefing into the level, then ends it with these earnings. */
    static void playLevel(MicroEmuHarness emu, int earned) throws Exception {
        emu.key(MicroEmuHarness.FIRE);
        // Waits until the level is playing, warm-up is done and the timer has counted down past
        // its start, so the values written next are not overwritten by the level's setup.
        MicroEmuHarness.waitFor("level", () -> state(emu) == 16 && (Boolean) emu.get("GameConfig", "warmUpDone")
                && emu.getInt("GameConfig", "timeLeft") < emu.getInt("GameConfig", "timeLimit") - 2, 20000);
        emu.set("GameConfig", "score", earned);
        // With two time units left the level ends on its own and reports the score just written.
        emu.set("GameConfig", "timeLeft", (short) 2);
        MicroEmuHarness.waitFor("results", () -> state(emu) == 49, 5000);
    }

    /** Moves the harbour cursor right onto the entry {@code id}, then fires on it. */
    static void take(MicroEmuHarness emu, int id) throws Exception {
        short[] items = (short[]) emu.get("GameConfig", "harbourEntries");
        // Steps right one key at a time and waits for each move, so a key is never sent before the
        // previous one has been handled.
        while (items[selected(emu)] != id) {
            int at = selected(emu);
            emu.key(MicroEmuHarness.RIGHT);
            MicroEmuHarness.waitFor("cursor", () -> selected(emu) == at + 1, 2000);
        }
        emu.key(MicroEmuHarness.FIRE);
        // Fire's effect is not awaited here; callers wait for the state they expect next.
        MicroEmuHarness.sleep(300);
    }

    @Test
    void newCareerPlaysALevelThroughTheHarbourIntoTheNextBriefing() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"))) {
            playMenu(emu);
            emu.key(MicroEmuHarness.FIRE); // new game: no career saved, so the tutorial is offered first
            MicroEmuHarness.waitFor("tutorial prompt", () -> scene(emu) == 21, 5000);
            // Soft right at this prompt leads straight to level 1's briefing with no menu scene
            // active.
            emu.key(MicroEmuHarness.SOFT_RIGHT);
            MicroEmuHarness.waitFor("briefing", () -> state(emu) == 81 && scene(emu) == -1, 5000);
            emu.savePng("career-briefing");
            assertEquals(1, emu.getInt("GameConfig", "levelType"));
            assertFalse((Boolean) emu.get("GameConfig", "isGameOver"));
            String[] lines = (String[]) ((Object[]) emu.get("GameConfig", "dialogBox"))[4];
            assertEquals("Quiet Cove", lines[1]);
            assertEquals(30, ((short[]) emu.get("GameConfig", "itemCounts"))[1]);

            int goal = emu.getInt("GameConfig", "levelGoal");
            playLevel(emu, goal + 1000);
            MicroEmuHarness.sleep(1500);
            emu.savePng("career-results");
            assertEquals(1, emu.getInt("GameConfig", "directionSign"));
            // A new career starts with no money, so coins equal the earnings: goal + 1000.
            assertEquals(goal + 1000, emu.getInt("GameConfig", "coins"));
            assertEquals(2, emu.getInt("GameConfig", "unlockedLevels"));

            emu.key(MicroEmuHarness.FIRE);
            // Fire on the results leads to the shop, and the level type has already moved on to 2.
            MicroEmuHarness.waitFor("shop", () -> state(emu) == 33, 5000);
            assertEquals(2, emu.getInt("GameConfig", "levelType"));
            short item = ((short[]) emu.get("GameConfig", "harbourEntries"))[0];
            int price = ((short[]) emu.get("GameConfig", "prices"))[item];
            int had = ((short[]) emu.get("GameConfig", "itemCounts"))[item];
            take(emu, item);
            assertEquals(goal + 1000 - price, emu.getInt("GameConfig", "coins"));
            assertTrue(((short[]) emu.get("GameConfig", "itemCounts"))[item] > had);
            assertEquals(1, emu.getInt("GameConfig", "cardCount"));
            emu.savePng("career-shop");

            // Entry 44 leaves the harbour screen: from the shop it opens the shipyard, and from
            // the shipyard the next briefing.
            take(emu, 44);
            MicroEmuHarness.waitFor("shipyard", () -> state(emu) == 97, 5000);
            take(emu, 30);
            assertEquals(1, emu.getInt("GameConfig", "upgradeBits"));
            emu.savePng("career-shipyard");
            take(emu, 44);
            MicroEmuHarness.waitFor("next briefing", () -> state(emu) == 81, 5000);
            assertEquals(2, emu.getInt("GameConfig", "levelType"));
            assertFalse((Boolean) emu.get("GameConfig", "isGameOver"));
        }
    }

    @Test
    void savedCareerContinuesAfterARestartUntilALevelIsLost() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"))) {
            playMenu(emu);
            emu.key(MicroEmuHarness.FIRE);
            MicroEmuHarness.waitFor("tutorial prompt", () -> scene(emu) == 21, 5000);
            emu.key(MicroEmuHarness.SOFT_RIGHT);
            MicroEmuHarness.waitFor("briefing", () -> state(emu) == 81, 5000);
            // Set before the winning level, so the save taken on winning has to carry this boat
            // and upgrade.
            emu.set("GameConfig", "boatType", (short) 1);
            emu.set("GameConfig", "upgradeBits", (short) 8);
            playLevel(emu, 700);

            // The restart keeps the RecordStore folder, so only the saved record carries the
            // career over.
            emu.restart();
            playMenu(emu);
            assertEquals(102, ((int[][]) emu.get("HG", "sceneData"))[1][6], "Continue is offered");
            assertEquals(700, emu.getInt("HG", "careerBest"), "Records show the career's money");
            emu.key(MicroEmuHarness.FIRE); // Continue: the harbour before level 2
            MicroEmuHarness.waitFor("shop", () -> state(emu) == 33 && scene(emu) == -1, 5000);
            assertEquals(2, emu.getInt("GameConfig", "levelType"));
            assertEquals(700, emu.getInt("GameConfig", "coins"));
            assertEquals(1, emu.getInt("GameConfig", "boatType"));
            assertEquals(8, emu.getInt("GameConfig", "upgradeBits"));
            assertEquals(1, ((short[]) emu.get("GameConfig", "itemCounts"))[10], "the pistol is on board");

            take(emu, 44);
            MicroEmuHarness.waitFor("shipyard", () -> state(emu) == 97, 5000);
            take(emu, 44);
            MicroEmuHarness.waitFor("briefing", () -> state(emu) == 81, 5000);
            // Earning 0 cannot reach the goal, so this level is lost.
            playLevel(emu, 0);
            emu.key(MicroEmuHarness.FIRE);
            MicroEmuHarness.waitFor("game over", () -> state(emu) == 81 && (Boolean) emu.get("GameConfig", "isGameOver"), 5000);
            emu.savePng("career-game-over");
            // Fire and soft left must both be ignored on the game-over form.
            emu.key(MicroEmuHarness.FIRE, MicroEmuHarness.SOFT_LEFT);
            MicroEmuHarness.sleep(300);
            assertEquals(81, state(emu), "only the back key leaves the game-over form");
            emu.key(MicroEmuHarness.SOFT_RIGHT);
            MicroEmuHarness.waitFor("main menu", () -> scene(emu) == 0, 5000);

            emu.restart();
            playMenu(emu);
            // After the loss the Play menu no longer offers Continue, while the unlocked level
            // count survives the restart.
            assertEquals(-1, ((int[][]) emu.get("HG", "sceneData"))[1][6], "the lost run is not offered");
            assertEquals(2, emu.getInt("GameConfig", "unlockedLevels"), "the level won stays unlocked");
        }
    }
}
