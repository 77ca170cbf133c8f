import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plays the arcade mode by keys, from the Play menu to its record in Records. */
class ArcadeTest {
    @TempDir
    File tmp;

    @Test
    void arcadeRunEndsOnTheResultsAndKeepsTheBestMoney() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"))) {
            emu.awaitCanvas(20000);
            MicroEmuHarness.waitFor("sound prompt", () -> emu.getInt("HG", "currentScene") == 14, 20000);
            emu.key(MicroEmuHarness.SOFT_LEFT);
            MicroEmuHarness.waitFor("main menu", () -> emu.getInt("HG", "currentScene") == 0, 5000);
            emu.key(MicroEmuHarness.FIRE);
            MicroEmuHarness.waitFor("play menu", () -> emu.getInt("HG", "currentScene") == 1, 5000);
            emu.key(MicroEmuHarness.DOWN, MicroEmuHarness.FIRE);
            MicroEmuHarness.waitFor("arcade level", () -> emu.getInt("GameCanvas", "state") == 16
                    && (Boolean) emu.get("GameConfig", "bossMode") && emu.getInt("GameConfig", "frameCount") < emu.getInt("GameConfig", "endFrame") - 2, 20000);
            for (int i = 0; i < 60 && emu.getInt("GameConfig", "score") == 0; i++) {
                emu.hold(i % 10 < 5 ? MicroEmuHarness.RIGHT : MicroEmuHarness.LEFT, 300);
                emu.hold(MicroEmuHarness.UP, 400);
            }
            emu.savePng("arcade");
            int money = emu.getInt("GameConfig", "score");
            assertTrue(money > 0, "a catch earns money");
            emu.set("GameConfig", "frameCount", (short) 2);
            MicroEmuHarness.waitFor("results", () -> emu.getInt("GameCanvas", "state") == 49, 5000);
            emu.savePng("results");
            emu.key(MicroEmuHarness.FIRE);
            MicroEmuHarness.waitFor("main menu", () -> emu.getInt("HG", "currentScene") == 0, 5000);
            assertEquals(money, emu.getInt("GameConfig", "bestScore"));
        }
    }
}
