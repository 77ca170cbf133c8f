/*
 * Walks through the tutorial from the Play menu using the emulator harness, reading GameConfig and
 * GameCanvas fields by name. Canvas state 21 is a step's dialog and 16 is play. The helpers wait
 * for these states, jump ahead to a later step by arming the award countdown, and throw or fire
 * only once the game is ready. Each test starts its own harness and closes it in finally.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tutorial (mode 31): its step dialogs, the step rules, pause and its two endings. */
class TutorialTest {
    @TempDir
    File tmp;
    MicroEmuHarness emu;

    int get(String field) throws Exception {
        return emu.getInt("GameConfig", field);
    }

    boolean flag(String field) throws Exception {
        return (Boolean) emu.get("GameConfig", field);
    }

    /**
     * Every wait in these tests allows 15 seconds.
     */
    void waitFor(String what, MicroEmuHarness.Condition c) throws Exception {
        MicroEmuHarness.waitFor(what, c, 15000);
    }

    /** Waits for the dialog of a step and dismisses it with the fire key. */
    void dialog(int step) throws Exception {
        // The stage must match as well, so a dialog left over from an earlier step does not count.
        waitFor("dialog " + step, () -> emu.getInt("GameCanvas", "state") == 21 && get("tutorialStage") == step);
        emu.key(MicroEmuHarness.FIRE);
        waitFor("play", () -> emu.getInt("GameCanvas", "state") == 16);
    }

    /** Skips to a step: the countdown after an award then shows its dialog. */
    void jump(int step) throws Exception {
        // A one-frame delay combined with a pending event makes the countdown end at once, so the
        // dialog of the step set here is shown.
        emu.set("GameConfig", "tutorialStage", (short) step);
        emu.set("GameConfig", "stepDelay", (short) 1);
        emu.set("GameConfig", "eventPending", true);
        dialog(step);
    }

    /** Holds a key until the condition holds, then lets it go. */
    void holdUntil(int key, MicroEmuHarness.Condition c) throws Exception {
        emu.press(key);
        waitFor("held key", c);
        emu.release(key);
        emu.sync();
    }

    /** Throws the held item with a power of at least {@code power}. */
    void use(int power) throws Exception {
        // Waits until the cooldown is zero and no event is pending before pressing.
        waitFor("ready", () -> get("throwCooldown") == 0 && !flag("eventPending"));
        // State 19 holds while the power bar fills, and the key is let go as soon as barFill
        // reaches the requested power.
        holdUntil(MicroEmuHarness.UP, () -> emu.getInt("GameCanvas", "state") == 19 && get("barFill") >= power);
        waitFor("thrown", () -> emu.getInt("GameCanvas", "state") == 16);
        MicroEmuHarness.sleep(700);
    }

    /** Fires the held gun (or drops the held item) with the use key. */
    void fire() throws Exception {
        waitFor("ready", () -> get("throwCooldown") == 0 && !flag("eventPending"));
        emu.key(MicroEmuHarness.UP);
        waitFor("fired", () -> emu.getInt("GameCanvas", "state") == 16);
        MicroEmuHarness.sleep(700);
    }

    void startFromPlayMenu() throws Exception {
        emu = new MicroEmuHarness(new File(tmp, "rms"));
        emu.awaitCanvas(20000);
        waitFor("sound prompt", () -> emu.getInt("HG", "currentScene") == 14);
        emu.key(MicroEmuHarness.SOFT_LEFT);
        waitFor("main menu", () -> emu.getInt("HG", "currentScene") == 0);
        emu.key(MicroEmuHarness.FIRE);
        waitFor("play menu", () -> emu.getInt("HG", "currentScene") == 1);
        // UP moves the Play menu cursor to the tutorial entry, and FIRE then picks it.
        emu.key(MicroEmuHarness.UP, MicroEmuHarness.FIRE);
        waitFor("tutorial", () -> get("levelType") == 31);
    }

    /** Pixels of the text colour (142) in the text box. */
    int textPixels() throws Exception {
        int[] f = emu.frame();
        int n = 0;
        // Rows are 240 pixels wide, and rows textBoxY through textBoxY + textBoxHeight - 1 are
        // scanned; for example, textBoxY 200 with height 60 covers indexes 48000 to 62399.
        for (int i = get("textBoxY") * 240; i < (get("textBoxY") + get("textBoxHeight")) * 240; i++) {
            // Only an exact RGB value of 142 counts, with alpha ignored.
            n += (f[i] & 0xFFFFFF) == 142 ? 1 : 0;
        }
        return n;
    }

    @Test
    void firstStepsByKeysThenPauseShowsTheStepAgain() throws Exception {
        startFromPlayMenu();
        try {
            waitFor("dialog 1", () -> emu.getInt("GameCanvas", "state") == 21 && get("tutorialStage") == 1);
            MicroEmuHarness.sleep(300);
            emu.savePng("tutorial-1");
            assertTrue(textPixels() > 50, "step 1's text in its box");
            // Step 1's dialog shows string 65753 exactly as HG returns it.
            assertEquals(emu.call("HG", "getString", 65753), emu.get("GameConfig", "dialogText"));
            emu.key(MicroEmuHarness.FIRE);
            waitFor("play", () -> emu.getInt("GameCanvas", "state") == 16);
            MicroEmuHarness.sleep(300);
            assertEquals(0, textPixels(), "the box is gone");
            assertTrue(flag("markerLeft") && flag("markerRight"), "markers 4 and 6");
            // Holds right up to 40 times, stopping once the right marker clears.
            for (int i = 0; i < 40 && flag("markerRight"); i++) emu.hold(MicroEmuHarness.RIGHT, 300);
            assertTrue(((boolean[]) emu.get("GameConfig", "digitPressed"))[6], "6 was pressed");
            assertEquals(1, get("tutorialStage"), "one side is not enough");
            // Holding left then finishes step 1 once both sides are done.
            for (int i = 0; i < 40 && get("tutorialStage") == 1; i++) emu.hold(MicroEmuHarness.LEFT, 300);
            assertEquals(2, get("tutorialStage"));
            dialog(2);
            assertEquals(emu.call("HG", "getString", 65754), emu.get("GameConfig", "dialogText"));
            emu.key(MicroEmuHarness.SOFT_RIGHT);
            waitFor("pause menu", () -> emu.getInt("HG", "currentScene") == 13);
            emu.key(MicroEmuHarness.FIRE);
            waitFor("dialog again", () -> emu.getInt("GameCanvas", "state") == 21 && !(Boolean) emu.get("HG", "menuActive"));
            assertEquals(2, get("tutorialStage"));
            // Continuing from the pause menu redisplays the step with string 65778 rather than
            // step 2's own 65754.
            assertEquals(emu.call("HG", "getString", 65778), emu.get("GameConfig", "dialogText"));
        } finally {
            emu.close();
        }
    }

    @Test
    void lastStepEndsInTheMenuOrInTheCareer() throws Exception {
        startFromPlayMenu();
        try {
            dialog(1);
            jump(24);
            // When the tutorial is begun from the Play menu, the last step returns to the main
            // menu.
            waitFor("main menu", () -> emu.getInt("HG", "currentScene") == 0 && (Boolean) emu.get("HG", "menuActive"));
            emu.key(MicroEmuHarness.FIRE);
            waitFor("play menu", () -> emu.getInt("HG", "currentScene") == 1);
            emu.key(MicroEmuHarness.FIRE);
            // Scene 21 is the new career prompt, and its left soft key starts the tutorial again.
            waitFor("new career prompt", () -> emu.getInt("HG", "currentScene") == 21);
            emu.key(MicroEmuHarness.SOFT_LEFT);
            dialog(1);
            jump(24);
            // When the tutorial is begun from that prompt, the last step leads into career level 1
            // (state 80).
            waitFor("career level 1", () -> emu.getInt("GameCanvas", "state") == 80);
            assertEquals(1, get("levelType"));
        } finally {
            emu.close();
        }
    }

    @Test
    void throwPowerItemChoiceAndTargetSides() throws Exception {
        startFromPlayMenu();
        try {
            dialog(1);
            jump(4);
            use(10);
            // Power 10 leaves the stage at step 4, while the next throw of at least 16 leads to
            // step 6's dialog.
            assertEquals(4, get("tutorialStage"), "a medium throw is neither short nor long");
            use(16);
            dialog(6);
            use(16);
            assertEquals(6, get("tutorialStage"), "step 6 asks for a short throw");
            // Power 2 is short enough to finish step 6.
            use(2);
            dialog(7);

            jump(14);
            emu.key(MicroEmuHarness.DOWN);
            waitFor("8 selects the pistol", () -> get("heldItem") == 10);
            dialog(15);
            // A short left hold sets the side the player faces.
            emu.hold(MicroEmuHarness.LEFT, 150);
            fire();
            assertTrue(!flag("leftTargetUp") && flag("rightTargetUp"), "an unaimed shot hits the target on the side faced");
            dialog(16);
            fire();
            assertEquals(16, get("tutorialStage"), "the left target is already down");
            emu.hold(MicroEmuHarness.RIGHT, 150);
            fire();
            dialog(17);
            // Key 51 moves barFill up to at least 8 to aim right, and key 49 below takes it to -8
            // or less to aim left.
            holdUntil(51, () -> get("barFill") >= 8);
            fire();
            assertTrue(flag("leftTargetUp") && !flag("rightTargetUp") && !flag("markerAimRight"), "3 aims at the right target");
            holdUntil(49, () -> get("barFill") <= -8);
            fire();
            dialog(18);

            ((short[]) emu.get("GameConfig", "itemCounts"))[17] = 1;
            // With one of item 17 given above, step 21 has that item available for the select key
            // to reach.
            jump(21);
            emu.key(53);
            waitFor("5 selects the pistol", () -> get("heldItem") == 10);
            MicroEmuHarness.sleep(300);
            assertEquals(21, get("tutorialStage"), "the pistol is not the sonar lure");
            // A second press of the same key moves past the pistol and finishes step 21.
            emu.key(53);
            dialog(22);
            fire();
            dialog(23);
        } finally {
            emu.close();
        }
    }
}
