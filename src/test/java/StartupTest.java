import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Smoke test: HG starts in MicroEmulator and shows its Canvas. */
class StartupTest {

    @TempDir
    File tmp;

    @Test
    void startsAndShowsItsCanvas() throws Exception {
        try (MicroEmuHarness emu = new MicroEmuHarness(new File(tmp, "rms"))) {
            Canvas canvas = emu.awaitCanvas(20000);
            assertTrue(emu.isRunning());
            assertEquals(240, canvas.getWidth());
        }
    }
}
