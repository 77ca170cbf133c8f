import static org.junit.jupiter.api.Assertions.fail;

import java.lang.invoke.*;
import java.util.Arrays;

/**
 * A user at HG's menus: keys go in through {@link MicroEmuHarness}, HG's menu state (scene, cursor, item texts) is
 * read back to see what the screen shows.
 */
final class Ui {
    static final long WAIT = 5000;
    final MicroEmuHarness emu;

    Ui(MicroEmuHarness emu) { this.emu = emu; }

    int scene() throws Exception { return emu.getInt("HG", "currentScene"); }
    int cursor() throws Exception { return emu.getInt("HG", "cursorIndex"); }
    int stackSize() throws Exception { return ((java.util.Stack<?>) emu.get("HG", "sceneStack")).size(); }
    /** The current scene's items, four ints each: string key, link, type, extra. */
    int[] items() throws Exception { return ((int[][]) emu.get("HG", "sceneData"))[scene()]; }
    /** Labels of the current scene's items (menu entries and titles), as openScene built them. */
    String[] labels() throws Exception { return (String[]) emu.get("HG", "itemText"); }
    /** All wrapped text blocks of the current scene, lines joined by '\n', blocks by "\n\n". */
    String text() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String[] block : (String[][]) emu.get("HG", "itemTextLines")) {
            for (String line : block) sb.append(line).append('\n');
            sb.append('\n');
        }
        return sb.toString();
    }
    /**
     * HG.getString(key). Through a MethodHandle: after 15 calls a reflective Method defines an accessor class in the
     * MIDletClassLoader, which it refuses (IllegalAccessError), so MicroEmuHarness.call cannot be used that often.
     */
    String string(int key) throws Exception {
        // Looked up once and reused for every later call.
        if (getString == null) getString = MethodHandles.publicLookup()
                .findStatic(emu.gameClass("HG"), "getString", MethodType.methodType(String.class, int.class));
        // invoke throws Throwable, so it is wrapped to keep the declared Exception and still fail
        // the test.
        try { return (String) getString.invoke(key); } catch (Throwable t) { throw new AssertionError(t); }
    }
    private MethodHandle getString;

    void waitScene(int scene) throws Exception {
        MicroEmuHarness.waitFor("scene " + scene, () -> scene() == scene, WAIT);
        settle();
    }

    /** Waits until the game thread has ended its frame (it sleeps between frames), so HG's menu state is whole. */
    void settle() throws Exception {
        Thread loop = (Thread) emu.get(emu.current(), "thread");
        MicroEmuHarness.waitFor("the game loop to end its frame",
                () -> !loop.isAlive() || loop.getState() == Thread.State.TIMED_WAITING, WAIT);
    }

    /** Waits for the sound prompt, answers it with a soft key and waits for the main menu. */
    Ui toMainMenu(int softKey) throws Exception {
        // Start-up takes longer than WAIT, hence the 20-second limit.
        MicroEmuHarness.waitFor("the sound prompt (scene 14)", () -> scene() == 14, 20000);
        emu.key(softKey);
        waitScene(0);
        return this;
    }

    /** Presses a key and waits until the current scene is {@code scene}. */
    void key(int keyCode, int scene) throws Exception {
        emu.key(keyCode);
        waitScene(scene);
    }

    /** Presses up or down and waits for the cursor to leave its item (on a text: or for the text to scroll). */
    void move(int keyCode) throws Exception {
        // Each item is four ints, so the type of the item at cursor 2 is at index 10.
        int before = cursor(), scroll = emu.getInt("HG", "scrollOffset"), type = items()[before * 4 + 2];
        // Types 150 to 199 are texts.
        boolean text = type >= 150 && type < 200; // the cursor on a text scrolls it first
        emu.key(keyCode);
        MicroEmuHarness.waitFor("the cursor to move", () -> cursor() != before
                || text && emu.getInt("HG", "scrollOffset") != scroll, WAIT);
        settle();
    }

    /** Moves down to the item labelled {@code stringKey} (as a user reads the menu). */
    void moveTo(int stringKey) throws Exception {
        // Runs once more than there are items (24 ints, six items, seven checks), so the starting
        // item and each item reached by moving down is checked before failing.
        for (int i = 0; i <= items().length / 4; i++) {
            if (items()[cursor() * 4] == stringKey) return;
            move(MicroEmuHarness.DOWN);
        }
        fail("no item " + stringKey + " in scene " + scene() + ": " + Arrays.toString(items()));
    }

    /** Moves to the item labelled {@code stringKey}, selects it with fire and waits for {@code scene}. */
    void open(int stringKey, int scene) throws Exception {
        moveTo(stringKey);
        key(MicroEmuHarness.FIRE, scene);
    }

    /** Back (right soft key) to the scene before, with its cursor where it was. */
    void back(int scene, int cursor) throws Exception {
        emu.key(MicroEmuHarness.SOFT_RIGHT);
        // Scene and cursor must both match; reaching the right scene with the cursor elsewhere
        // ends in a timeout.
        MicroEmuHarness.waitFor("back to scene " + scene + " at item " + cursor,
                () -> scene() == scene && cursor() == cursor, WAIT);
        settle();
    }

    /** GameConfig's field {@code f} as an int; the canvas state. */
    int game(String f) throws Exception { return emu.getInt("GameConfig", f); }
    int state() throws Exception { return emu.getInt("GameCanvas", "state"); }

    /** From the main menu: Play, then the mode's entry; waits until the level plays (its 20-frame warm-up is over). */
    Ui play(int entryKey) throws Exception {
        open(57, 1);
        moveTo(entryKey);
        emu.key(MicroEmuHarness.FIRE);
        // The level counts as playing only once timeLeft lies strictly between timeLimit - 10 and
        // timeLimit - 1; with a limit of 60, that is 51 to 58.
        MicroEmuHarness.waitFor("the level to play", () -> state() == 16 && (Boolean) emu.get("GameConfig", "warmUpDone")
                && game("timeLeft") < game("timeLimit") - 1 && game("timeLeft") > game("timeLimit") - 10, 20000);
        return this;
    }

    /** The numbers in the current scene's text, in order (e.g. Records: money, best, level, seconds). */
    java.util.List<Integer> numbers() throws Exception {
        java.util.List<Integer> found = new java.util.ArrayList<>();
        for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+").matcher(text()); m.find();)
            found.add(Integer.valueOf(m.group()));
        return found;
    }
}
