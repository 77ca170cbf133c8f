/*
 * Checks the career's money, cargo, upgrade and save rules by calling GameConfig, HG and
 * GameCanvas methods through the harness's reflection, with no key presses. Each test starts a
 * fresh emulator on its own RecordStore folder, waits for the Play menu, puts level 1 in place and
 * then writes fields and calls methods directly. Because get returns the game's live arrays,
 * writing into slots() or itemFlags changes the game itself, so any such write is undone or
 * asserted before the test moves on.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The career's rules, called on the game logic while the main menu is up (the game loop leaves it alone then). */
class CareerRulesTest {
    /**
     * A new folder per test, so a save written by one test never shows up as a continuable career
     * in another.
     */
    @TempDir
    File tmp;
    MicroEmuHarness emu;

    @BeforeEach
    void mainMenu() throws Exception {
        emu = new MicroEmuHarness(new File(tmp, "rms"));
        CareerTest.playMenu(emu);
        // The level type is set before reset and loadLevel run, and all three run on the test
        // thread.
        emu.set("GameConfig", "levelType", (byte) 1);
        emu.call("GameConfig", "reset");
        emu.call("GameConfig", "loadLevel", (byte) 1);
    }

    @AfterEach
    void close() {
        emu.close();
    }

    int get(String field) throws Exception {
        // Any numeric field is widened through Number.intValue, so byte and short fields compare
        // directly with ints.
        return emu.getInt("GameConfig", field);
    }

    short[] slots() throws Exception {
        // The game's own array, not a copy, so writes through it change the counts the game uses.
        return (short[]) emu.get("GameConfig", "itemCounts");
    }

    /** Selects the harbour entry {@code id} and takes it. */
    void take(int id) throws Exception {
        short[] items = (short[]) emu.get("GameConfig", "harbourEntries");
        int i = 0;
        while (items[i] != id) i++;
        // The selected entry is harbourScroll plus harbourCursor, so a scroll of 0 and a cursor of
        // i select entry i without any key presses.
        emu.set("GameConfig", "harbourScroll", (short) 0);
        emu.set("GameConfig", "harbourCursor", (short) i);
        emu.call("GameConfig", "takeEntry");
    }

    @Test
    void shopSellsPacksRefusesShortMoneyStockOrRoomAndUndoes() throws Exception {
        emu.call("GameConfig", "initShop");
        short item = ((short[]) emu.get("GameConfig", "harbourEntries"))[0];
        int price = ((short[]) emu.get("GameConfig", "prices"))[item];
        int weight = ((short[]) emu.get("GameConfig", "itemWeight"))[item];
        byte[] flags = (byte[]) emu.get("GameConfig", "itemFlags");
        int stock = flags[item - 1];
        // Units per pack by item id: ids 1 to 3 give 10, 4 to 6 give 8, 7 to 9 give 5 and 10 or
        // more give 1, so item 5 brings 8 units.
        int pack = item >= 10 ? 1 : item >= 7 ? 5 : item >= 4 ? 8 : 10;

        emu.set("GameConfig", "coins", price - 1);
        take(item);
        assertEquals(price - 1, get("coins"), "money short");
        assertEquals(0, slots()[item]);

        emu.set("GameConfig", "coins", 10000);
        // Leaves one unit less room than the item weighs: with capacity 100 and weight 10 the load
        // is 91, so 9 units are free.
        emu.set("GameConfig", "cargoLoad", (short) (get("cargoCapacity") - weight + 1));
        take(item);
        assertEquals(10000, get("coins"), "cargo room short");
        emu.set("GameConfig", "cargoLoad", (short) 0);
        flags[item - 1] = 0x20;
        take(item);
        assertEquals(10000, get("coins"), "out of stock");
        // Restores the stock count, since flags is the game's live array.
        flags[item - 1] = (byte) stock;

        take(item);
        take(item);
        assertEquals(10000 - 2 * price, get("coins"));
        assertEquals(2 * pack, slots()[item]);
        assertEquals(2 * weight, get("cargoLoad"));
        assertEquals(stock - 2, flags[item - 1]);
        // Two packs of the same item make a single card.
        assertEquals(1, get("cardCount"));
        // The purchase keeps the item id in the low byte and the unit count above it: item 3
        // bought twice at 8 units is 3 + 16 * 256 = 4099.
        assertEquals(item + 2 * pack * 256, ((short[]) emu.get("GameConfig", "purchases"))[0]);

        // Entry 42 undoes one purchase per take, so two undos clear both packs, and a third with
        // nothing left must change nothing.
        take(42);
        take(42);
        assertEquals(10000, get("coins"), "undo gives the money back");
        assertEquals(0, slots()[item]);
        assertEquals(0, get("cargoLoad"));
        assertEquals(stock, flags[item - 1]);
        assertEquals(0, get("cardCount"));
        assertEquals(0, get("undoCount"));
        take(42);
        assertEquals(10000, get("coins"), "nothing left to undo");
    }

    @Test
    void autoBuyFillsTheCargoAsBuyItemsDoes() throws Exception {
        emu.call("GameConfig", "initShop");
        emu.set("GameConfig", "coins", 5000);
        take(40);
        int units = 0;
        // Slots 1 to 9 hold the explosives, the only items auto-buy is expected to fill.
        for (int i = 1; i <= 9; i++) units += slots()[i];
        assertTrue(units > 0, "explosives bought");
        assertTrue(get("coins") < 5000);
        assertTrue(get("cargoLoad") <= get("cargoCapacity"), "within the cargo room");
        assertTrue(get("undoCount") > 0, "each pack can be undone");
    }

    @Test
    void upgradesSetTheirBitsAndBetterTheBoatUntilANewBoatReplacesThem() throws Exception {
        emu.call("GameConfig", "initShop"); // the boat's stats, as the shipyard finds them
        emu.call("GameConfig", "initShipyard");
        emu.set("GameConfig", "coins", 5000);
        // Entry 43 buys the next boat; with no upgrades yet it must refuse and change nothing.
        take(43);
        assertEquals(0, get("boatType"), "a new boat needs all five upgrades");
        // The base stats are read before any upgrade, so each later check compares against the
        // unupgraded boat.
        int time = get("topSpeed"), speed = get("boatAcceleration"), room = get("cargoCapacity"), hold = get("holdCapacity");
        // The bit each upgrade entry 30 to 34 sets, in entry order, with its price at index 21 +
        // i.
        int[] bits = { 1, 8, 4, 16, 2 };
        int spent = 0;
        for (int i = 0; i < 5; i++) {
            take(30 + i);
            spent += ((short[]) emu.get("GameConfig", "prices"))[21 + i];
            assertEquals(bits[i], get("upgradeBits") & bits[i]);
        }
        assertEquals(31, get("upgradeBits"));
        assertEquals(5000 - spent, get("coins"));
        // Integer percentages truncate: a top speed of 205 becomes 205 * 110 / 100 = 225.
        assertEquals(time * 110 / 100, get("topSpeed"));
        assertEquals(speed * 115 / 100, get("boatAcceleration"));
        assertEquals(room * 120 / 100, get("cargoCapacity"));
        assertEquals(hold * 120 / 100, get("holdCapacity"));
        take(30);
        assertEquals(5000 - spent, get("coins"), "an upgrade is bought once");

        take(43);
        assertEquals(1, get("boatType"));
        assertEquals(0, get("upgradeBits"));
        // The next boat costs 400, clears the upgrade bits and replaces the upgraded stats with
        // the boat's own.
        assertEquals(5000 - spent - 400, get("coins"));
        assertEquals(time, get("topSpeed") - 50, "the next boat's own stats");
    }

    @Test
    void tutorialEndStartsANewCareerAtLevelOne() throws Exception {
        slots()[2] = 50; // what the tutorial left
        emu.set("GameConfig", "levelType", (byte) 31);
        emu.set("GameConfig", "careerAfterTutorial", true); // the tutorial was chosen at the new game's prompt
        emu.set("GameConfig", "tutorialValue", (short) 0);
        emu.call("HG", "leaveMenu");
        emu.call("GameConfig", "checkTutorialStep", (short) 24);
        // The briefing is reached on the game's own threads, so the test polls for it.
        MicroEmuHarness.waitFor("briefing", () -> CareerTest.state(emu) == 81, 5000);
        assertEquals(1, get("levelType"));
        assertEquals(0, slots()[2]);
        assertEquals(30, slots()[1]);
        assertEquals(1, slots()[10]);
    }

    @Test
    void successUnlocksAndSavesTheNextLevelFailureEndsTheRun() throws Exception {
        emu.set("GameConfig", "levelType", (byte) 3);
        emu.call("GameConfig", "loadLevel", (byte) 3);
        emu.set("GameConfig", "coins", 100);
        emu.set("GameConfig", "boatType", (short) 2);
        emu.set("GameConfig", "upgradeBits", (short) 5);
        // A score exactly equal to the goal has to count as a win.
        emu.set("GameConfig", "score", get("levelGoal"));
        emu.call("GameCanvas", "endLevel");
        assertEquals(4, get("nextLevel"));
        assertEquals(4, get("unlockedLevels"));
        assertEquals(100 + get("levelGoal"), get("coins"));

        // Clears the in-memory progress so loadProgress can only fill it from the saved record.
        emu.set("GameConfig", "nextLevel", (byte) 0);
        emu.set("GameConfig", "savedCoins", 0);
        emu.set("GameConfig", "savedBoatType", (byte) 0);
        emu.set("GameConfig", "savedUpgrades", (short) 0);
        emu.call("GameConfig", "loadProgress");
        assertEquals(4, get("nextLevel"), "the save record's round trip");
        assertEquals(100 + get("levelGoal"), get("savedCoins"));
        assertEquals(2, get("savedBoatType"));
        assertEquals(5, get("savedUpgrades"));

        // One below the goal loses; the loss clears the run to continue but keeps the unlocked
        // levels.
        emu.set("GameConfig", "score", get("levelGoal") - 1);
        emu.call("GameCanvas", "endLevel");
        emu.call("GameConfig", "loadProgress");
        assertEquals(0, get("nextLevel"), "no run to continue");
        assertEquals(4, get("unlockedLevels"), "unlocked levels stay");
        assertEquals(-1, get("directionSign"));
    }
}
