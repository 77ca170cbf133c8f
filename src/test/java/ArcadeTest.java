/*
 * Plays the arcade mode through an emulator harness and checks its rules by reading and setting
 * GameConfig fields while the game runs. Each test starts a fresh emulator on the main menu with
 * its record store in a temporary folder, then opens the arcade with ui.play. Keys go through
 * GameCanvas: in a level, up is use (id 35), down is next item (37), left and right sail, and the
 * 5 key is previous item (36). The helpers put fish, chests and item counts into known states by
 * writing into arrays taken from emu.get, so the tests rely on those writes reaching the running
 * game.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The arcade (mode 32) played by keys to its record, and the rules its play rests on. */
class ArcadeTest {
    static final int UP = MicroEmuHarness.UP, DOWN = MicroEmuHarness.DOWN, LEFT = MicroEmuHarness.LEFT;
    /**
     * KEY5 is the MIDP code of the 5 key, which GameCanvas maps to ids 65 and 36.
     */
    static final int RIGHT = MicroEmuHarness.RIGHT, FIRE = MicroEmuHarness.FIRE, KEY5 = 53, ARCADE = 47;

    @TempDir
    File tmp;
    MicroEmuHarness emu;
    Ui ui;

    @BeforeEach
    void start() throws Exception {
        // A new record-store folder per test, so saved progress and records never carry over
        // between tests.
        emu = new MicroEmuHarness(new File(tmp, "rms"));
        ui = new Ui(emu).toMainMenu(MicroEmuHarness.SOFT_LEFT);
    }

    @AfterEach
    void stop() { emu.close(); }

    @Test
    void arcadeFromThePlayMenuToItsRecordInRecords() throws Exception {
        ui.play(ARCADE);
        // as a user watching the screen: sail the hook over the stunned fish nearest the surface, throw while waiting
        for (long end = System.currentTimeMillis() + 60000; ui.game("score") == 0 && System.currentTimeMillis() < end;) {
            Integer dx = stunnedFish();
            int speed = ui.game("boatSpeed");
            // The stop margin grows with speed, since the boat slows by only half its acceleration
            // per frame once no side key is held: at speed 100 the margin is 8 + 30000/4000 = 15,
            // so a fish farther than 15 gets a 150 ms push toward it and a nearer one lets the
            // boat coast.
            if (dx != null && Math.abs(dx) > 8 + speed * speed * 3 / 4000) emu.hold(dx > 0 ? RIGHT : LEFT, 150); // or coast
            else if (ammo(ui.game("heldItem")) == 0) emu.key(DOWN); // out of this explosive: the next
            else if (activeEffects().isEmpty()) {
                // Holding use enters the charge (state 19) and the release throws and returns to
                // state 16, so waiting for 16 keeps the loop from stacking throws.
                emu.hold(UP, 200);
                MicroEmuHarness.waitFor("the throw", () -> ui.state() == 16, 2000);
            } else MicroEmuHarness.sleep(100);
        }
        assertTrue(ui.game("score") > 0, "a catch earns money");
        // timeLeft is shortened rather than waited out, so the test ends within seconds.
        emu.set("GameConfig", "timeLeft", (short) 3); // shorten the clock: the time runs out
        MicroEmuHarness.waitFor("the results", () -> ui.state() == 49, 5000);
        int money = ui.game("score");
        assertEquals(0, ui.game("timeLeft"), "the level ends when the time is out, not before");
        // resultEarned is read after state 49 is reached; at that point the results count must
        // already equal the money.
        assertEquals(money, ui.game("resultEarned"), "the results count up to the money earned");
        emu.savePng("arcade-results");
        emu.key(FIRE); // handleCommand(51)
        ui.waitScene(0);
        ui.open(62, 3);
        // Entries 1 and 2 of the Records numbers are expected to be the best money and level 1.
        assertEquals(Arrays.asList(money, 1), ui.numbers().subList(1, 3), "Records: best money and level " + ui.text());
    }

    /** The distance from the hook to the stunned fish nearest the surface, as the world wraps; null if there is none. */
    private Integer stunnedFish() throws Exception {
        // The hook sits at playerX plus hookOffset scaled by 3/2.
        int w = ui.game("worldWidth"), hook = ui.game("playerX") + ui.game("hookOffset") * 3 / 2;
        short[] best = null;
        for (short[] f : (short[][]) emu.get("GameConfig", "fish"))
            if (f[4] != 0 && f[8] == 7 && (best == null || f[1] < best[1])) best = f;
        // Wraps the gap into -w/2 to w/2: with w 1000, a fish at 950 and the hook at 50, (900 +
        // 1500) % 1000 - 500 gives -100, so the fish is 100 to the left across the edge.
        return best == null ? null : ((best[0] - hook) % w + w * 3 / 2) % w - w / 2;
    }

    @Test
    void throwPowerGrowsWhileHeldAndTheReleaseThrowsToTheFacingSide() throws Exception {
        ui.play(ARCADE);
        int item = ui.game("heldItem"), count = ammo(item);
        // In playKeys a throw to the left uses -barFill and one to the right uses max(1, barFill),
        // so a tap to the right still moves right; 1200 ms is more than the ten frames of 2 each
        // that fill the bar to 20.
        int held = throwFacing(LEFT, 1200), tapped = throwFacing(RIGHT, 0);
        assertTrue(held < 0 && tapped > 0, "thrown to the side the boat faces: " + held + ", " + tapped);
        assertTrue(-held > tapped, "a longer hold throws farther: " + held + ", " + tapped);
        assertEquals(count - 2, ammo(item), "each throw uses one");
    }

    /** Faces a side, holds "use" for {@code ms} (0: a tap) and returns the x speed of the thrown item. */
    private int throwFacing(int side, long ms) throws Exception {
        emu.key(side);
        // The side key also speeds the boat up, and playKeys starts a charge only while
        // throwCooldown is 0.
        MicroEmuHarness.waitFor("the boat to stop, the last throw's pose to end",
                () -> ui.game("boatSpeed") == 0 && ui.game("throwCooldown") == 0, 5000);
        Set<Integer> before = activeEffects().keySet();
        emu.press(UP);
        MicroEmuHarness.waitFor("the charge", () -> ui.state() == 19, 2000);
        // The bar may already have grown by the time state 19 is seen, so growth is measured from
        // this reading.
        int fill = ui.game("barFill");
        if (ms > 0) {
            MicroEmuHarness.sleep(ms);
            assertTrue(ui.game("barFill") > fill, "the power bar grows while held");
            assertEquals(20, ui.game("barFill"), "up to full");
        }
        emu.release(UP);
        // The throw has landed once some slot is active that was not active before the press.
        MicroEmuHarness.waitFor("the throw", () -> ui.state() == 16 && !before.containsAll(activeEffects().keySet()), 2000);
        Map<Integer, short[]> thrown = activeEffects();
        thrown.keySet().removeAll(before);
        return thrown.values().iterator().next()[7];
    }

    private Map<Integer, short[]> activeEffects() throws Exception {
        Map<Integer, short[]> active = new HashMap<>();
        short[][] effects = (short[][]) emu.get("GameConfig", "effects");
        // Copies each active row so later frames cannot change the snapshot.
        for (int i = 0; i < effects.length; i++) if (effects[i][4] != 0) active.put(i, effects[i].clone());
        return active;
    }

    private short ammo(int item) throws Exception { return ((short[]) emu.get("GameConfig", "itemCounts"))[item]; }

    @Test
    void nextAndPreviousCycleTheOwnedItemsAndAnEmptyItemCannotBeUsed() throws Exception {
        ui.play(ARCADE);
        short[] counts = ((short[]) emu.get("GameConfig", "itemCounts")).clone();
        assertEquals(Arrays.asList(3, 6, 11, 3), cycle(DOWN, 3), "next: explosives 3, 6, then the gun 11, around");
        assertEquals(Arrays.asList(3, 11, 6, 3), cycle(KEY5, 3), "previous: the other way");
        assertArrayEquals(counts, (short[]) emu.get("GameConfig", "itemCounts"), "switching uses nothing");

        ((short[]) emu.get("GameConfig", "itemCounts"))[3] = 0; // the held item runs out
        emu.key(UP);
        MicroEmuHarness.sleep(400);
        assertEquals(16, ui.state(), "no charge with an empty item");
        assertTrue(activeEffects().isEmpty(), "nothing thrown");
        // Item 3 stays held, yet cycling from it skips it once its count is 0.
        assertEquals(Arrays.asList(3, 6, 11, 6), cycle(DOWN, 3), "an empty item is left out");

        short[] slots = (short[]) emu.get("GameConfig", "itemCounts");
        Arrays.fill(slots, (short) 0);
        slots[13] = slots[16] = 1; // only two guns left
        emu.set("GameConfig", "heldItem", (byte) 13);
        // From 13, previous passes the empty items and wraps to 16.
        assertEquals(Arrays.asList(13, 16), cycle(KEY5, 1), "previous: past the empty explosives, around to the other gun");
    }

    /** The held item after each of {@code n} presses of {@code key} (the strip opens each time), after the first. */
    private List<Integer> cycle(int key, int n) throws Exception {
        List<Integer> items = new ArrayList<>(Collections.singletonList(ui.game("heldItem")));
        for (int i = 0; i < n; i++) {
            // playKeys sets the timer to 30 from 0, or 24 while it runs; clearing it first lets a
            // rise above 0 mark this press.
            emu.set("GameConfig", "itemStripTimer", (short) 0);
            emu.key(key);
            MicroEmuHarness.waitFor("the item strip", () -> ui.game("itemStripTimer") > 0, 2000);
            items.add(ui.game("heldItem"));
        }
        return items;
    }

    @Test
    void aStunnedFishAtTheHookIsCaughtForItsValueAndTheCatchTargetLevelsUp() throws Exception {
        ui.play(ARCADE);
        int money = ui.game("score"), value = stunAtHook();
        MicroEmuHarness.waitFor("the catch", () -> ui.game("score") != money, 10000);
        assertEquals(money + value, ui.game("score"), "the fish's value is added to the money");
        assertEquals(1, ui.game("catchCount"));

        // One catch short of holdCapacity, so the next catch reaches the target.
        emu.set("GameConfig", "catchCount", (short) (ui.game("holdCapacity") - 1)); // one catch short of the target
        // Starting from 100 makes the later check for more than 700 a measure of the time the
        // level-up adds.
        emu.set("GameConfig", "timeLeft", (short) 100);
        stunAtHook();
        MicroEmuHarness.waitFor("the level-up", () -> ui.game("level") == 1, 10000);
        assertTrue(ui.game("timeLeft") > 100 + 600, "more time: " + ui.game("timeLeft"));
        assertTrue(ui.game("timeLeft") <= ui.game("timeLimit"));
        assertTrue(ui.game("levelUpTimer") > 0, "the level-up banner shows");
        assertEquals(0, ui.game("catchCount"), "the next target counts from zero");
    }

    /** Stuns a swimming fish just under the surface below the hook, as a blast leaves one; returns its value. */
    private int stunAtHook() throws Exception {
        short[][] fish = (short[][]) emu.get("GameConfig", "fish");
        int id = 0;
        while (fish[id][4] == 0 || fish[id][8] == 7) id++;
        MicroEmuHarness.waitFor("the boat to stop", () -> ui.game("boatSpeed") == 0, 5000);
        ui.settle();
        int hook = ui.game("playerX") + ui.game("hookOffset") * ui.game("scaleMul") / ui.game("scaleDiv");
        short[] f = fish[id];
        // The fish is placed at the hook's x at depth 2, so it surfaces below the boat.
        f[0] = (short) hook; f[1] = 2; f[2] = f[3] = 0;
        emu.call("GameConfig", "stunFish", (short) id); // stunned: floats up
        // A fish's value is column 10 of its type's row in fishTypes.
        return ((short[][]) emu.get("GameConfig", "fishTypes"))[f[4]][10];
    }

    @Test
    void aChestRisenToTheSurfaceIsCollectedUnderTheBoatAndLostElsewhere() throws Exception {
        ui.play(ARCADE);
        short[][] chests = (short[][]) emu.get("GameConfig", "chests");
        int money = ui.game("score"), bombs = ammo(6), tile = ui.game("tileWidth"), tiles = ui.game("tileCount");
        List<Integer> rows = new ArrayList<>();
        MicroEmuHarness.waitFor("two chests apart on the seabed", () -> {
            rows.clear();
            for (int a : onSeabed(chests)) for (int b : onSeabed(chests))
                if (rows.isEmpty() && Math.abs((chests[a][0] - chests[b][0] + tiles * 3 / 2) % tiles - tiles / 2) > 3)
                    rows.addAll(Arrays.asList(a, b));
            return !rows.isEmpty();
        }, 20000);
        // Puts the hook over the first chest's column; the second stays more than three tiles
        // away.
        emu.set("GameConfig", "playerX", (short) (chests[rows.get(0)][0] * tile - ui.game("hookOffset") * 3 / 2));
        surface(chests[rows.get(0)], 35); // under the boat: 35 money
        surface(chests[rows.get(1)], 1006); // elsewhere: 8 of item 6
        // A chest leaves state 3 once it reaches the surface, whether collected or lost.
        MicroEmuHarness.waitFor("both chests gone", () -> chests[rows.get(0)][2] != 3 && chests[rows.get(1)][2] != 3, 3000);
        assertEquals(money + 35, ui.game("score"), "the chest's money");
        assertEquals(bombs, ammo(6), "a chest away from the boat is lost");

        MicroEmuHarness.waitFor("a chest on the seabed", () -> onSeabed(chests).size() >= 1, 20000);
        int row = onSeabed(chests).get(0);
        emu.set("GameConfig", "playerX", (short) (chests[row][0] * tile - ui.game("hookOffset") * 3 / 2));
        surface(chests[row], 1006);
        MicroEmuHarness.waitFor("the chest collected", () -> chests[row][2] != 3, 3000);
        assertEquals(bombs + 8, ammo(6), "the chest's items");
    }

    private static List<Integer> onSeabed(short[][] chests) {
        List<Integer> rows = new ArrayList<>();
        // A chest is on the seabed in state 2 and deeper than 20.
        for (int i = 0; i < chests.length; i++) if (chests[i][2] == 2 && chests[i][1] > 20) rows.add(i);
        return rows;
    }

    /** A chest that a blast set rising (state 3), its float about to reach the surface, holding {@code reward}. */
    private void surface(short[] chest, int reward) throws Exception {
        // The reward and depth are written before the state, so the game never sees a rising chest
        // holding its old reward or depth.
        ui.settle();
        chest[3] = (short) reward;
        chest[1] = 5;
        chest[2] = 3;
    }
}
