public final class GameConfig {
    public static MainMidlet midlet;

    public static short lockScroll = 0;
    public static short hardMode = 0;

    public static short scrollX;
    public static short playerVelY;
    public static short floorY;
    public static short lives4;
    public static short bandY;
    public static short ammo2;
    public static short bandWidth;
    public static short levelTimer;
    public static short farY;
    public static short exitRange;
    public static short farWidth;
    public static short jumpPower2;
    public static short bandY2;
    public static short areaWidth;
    public static short barMaxLen;
    public static short tileWidth;
    public static short worldWidth;
    public static boolean modeFlag = false;
    public static short ammoCount = 0;
    public static short alertTimer = 0;
    public static short maxEnemies = 70;
    public static short[][] enemies;

    public static short[][] enemyTypes;

    public static short controlFlags;
    public static short bonusThreshold;
    public static short bonusCounter;
    public static short tileCount = 70;

    public static byte ammoFlag = 0;
    public static short ammo = 0;
    public static short bonusReady = 0;
    public static short itemCountD = 0;
    public static short viewX = 0;

    public static short[][] itemTable;

    public static short[] hitHistogram;
    public static short startingWeapon;

    public static short bossType;
    public static boolean eventPending;

    public static short[] effectTimers;

    public static short ammoReserve = 0;

    /**
     * Column 4 holds the enemy type and 0 marks a free slot. When all slots are busy the last one
     * is checked and nothing is written.
     */
    private static void addEnemy(short enemyIndex, short spawnX) {
        int slot;

        for (slot = 0; enemies[slot][4] != 0 && slot < maxEnemies - 1; slot++) {
        }

        if (enemies[slot][4] == 0) {
            enemies[slot][4] = enemyIndex;
            enemies[slot][8] = 7;
            enemies[slot][9] = 0;
            enemies[slot][0] = spawnX;
            // spriteData holds 10 shorts per record. Type 1 reads record 103, entry 1035, and the
            // enemy starts at minus half that value.
            enemies[slot][1] = (short) (-MainMidlet.spriteData[(103 + (enemies[slot][4] - 1)) * 10 + 5] / 2);
            enemies[slot][10] = 0;
            enemies[slot][5] = 0;
            // With scale 3/2 this is -30.
            enemies[slot][6] = (short) (-20 * scaleMul / scaleDiv);
            enemies[slot][7] = 0;
        }
    }

    private static void spawnEnemy(boolean forceFar) {
        int slot;
        for (slot = 0; enemies[slot][4] != 0 && slot < maxEnemies - 1; slot++) {
        }

        if (enemies[slot][4] == 0) {
            int roll = (short) MainMidlet.randomInt(100);
            int index = 0;
            // Column 11 of enemyTypes acts as a rising cumulative threshold, so the last row needs
            // a value no roll can exceed or index runs past the table.
            for (index = 0; ((short) enemyTypes[index][11]) < roll; index++) {
            }

            // Counting is on when bits 4 to 6 of controlFlags equal 1. The type in the low four
            // bits is forced only on the tick the counter equals the threshold exactly.
            if ((controlFlags & 0x70) == 16) {
                ++bonusCounter;
                if (bonusCounter == bonusThreshold) {
                    index = (short) (controlFlags & 15);
                }
            }

            enemies[slot][2] = 0;
            enemies[slot][3] = 0;
            enemies[slot][4] = (short) index;
            enemies[slot][7] = (short) MainMidlet.randomInt(4);
            // spawnChance percent of spawns start in the air with a random speed. The rest are
            // placed on a tile with zero speed.
            if (MainMidlet.randomInt(100) < spawnChance) {
                int spawnY = (short) MainMidlet.randomInt(barMaxLen);
                int spawnX = (short) MainMidlet.randomInt(worldWidth);
                // With worldWidth 1000, viewX 100 and a roll of 800, the offset of 700 is over
                // 500, so spawnX becomes -200, just left of the view.
                int offset = spawnX - viewX;

                // wrap the position to the side of the world nearest the view
                if (offset > worldWidth / 2) {
                    spawnX -= worldWidth;
                }
                if (offset < -worldWidth / 2) {
                    spawnX += worldWidth;
                }

                // when asked, keep rolling until the enemy starts off screen
                while (spawnX > viewX && spawnX < (viewX + GameCanvas.screenWidth) && forceFar) {
                    spawnX = (short) MainMidlet.randomInt(worldWidth);
                    // The offset is recomputed from the fresh roll before wrapping again.
                    offset = spawnX - viewX;
                    if (offset > worldWidth / 2) {
                        spawnX -= worldWidth;
                    }
                    if (offset < -worldWidth / 2) {
                        spawnX += worldWidth;
                    }
                }

                enemies[slot][0] = (short) spawnX;
                enemies[slot][1] = (short) spawnY;
                enemies[slot][5] = (short) MainMidlet.randomRange(enemyTypes[index][6], enemyTypes[index][7]);
                if (MainMidlet.randomInt(2) == 0) {
                    enemies[slot][5] = (short) -enemies[slot][5];
                }
                enemies[slot][6] = (short) MainMidlet.randomInt(enemyTypes[index][7] / 2);
                if (MainMidlet.randomInt(2) == 0) {
                    enemies[slot][6] = (short) -enemies[slot][6];
                }
                enemies[slot][8] = 0;
                enemies[slot][9] = 0;
            } else {
                int tile;

                // search for a tile of kind 12 or 13 to place the enemy on
                for (tile = (short) MainMidlet.randomInt(tileCount); (killCounts[tile % tileCount] & 15) != 12 && (killCounts[tile % tileCount] & 15) != 13; tile++) {
                }

                int column = (tile % tileCount);

                enemies[slot][0] = (short) (column * tileWidth);
                enemies[slot][1] = (short) (barMaxLen - MainMidlet.spriteData[(index + 103 - 1) * 10 + 5]);
                enemies[slot][5] = 0;
                enemies[slot][6] = 0;
                enemies[slot][8] = 1;
                // Column 9 starts at 300 plus a random part and column 8 marks the enemy as placed
                // on a tile.
                enemies[slot][9] = (short) (300 + MainMidlet.randomInt(600));
            }
        }
    }

    private static short spawnChance = 75;
    private static short[][] popups;
    public static short scaleMul = 3;
    public static short scaleDiv = 2;

    public static void initPopups() {
        popups = new short[100][6];
    }

    public static void updatePopups() {
        int index;

        for (index = 0; index < 100; index++) {
            if (popups[index][3] > 0) {
                popups[index][5]--;
                // Column 3 grows by one each tick until it reaches the target in column 4. The
                // target is then cleared, and column 3 shrinks by one every 8 ticks until 0 frees
                // the slot.
                if (popups[index][5] <= 0) {
                    if (popups[index][3] < popups[index][4]) {
                        popups[index][3]++;
                        if (popups[index][3] >= popups[index][4]) {
                            popups[index][4] = 0;
                            popups[index][5] = 8;
                        } else {
                            popups[index][5] = 1;
                        }
                    } else {
                        popups[index][3]--;
                        popups[index][5] = 8;
                    }
                }
                // Column 1 holds hundredths carried into column 0. With scale 3/2, a step of 50
                // adds 75 per tick, so after two ticks column 0 gains 1 and column 1 keeps 50.
                popups[index][1] += popups[index][2] * scaleMul / scaleDiv;
                while (popups[index][1] >= 100) {
                    popups[index][1] -= 100;
                    popups[index][0]++;
                }
                while (popups[index][1] <= -100) {
                    popups[index][1] += 100;
                    popups[index][0]--;
                }
            }
        }
    }

    public static void addPopup(short spawnX, short spawnY, short spawnGrow) {
        int slot;

        // If every slot is busy, the scan stops on the last one, and its busy check then skips the
        // add.
        for (slot = 0; slot < 99 && popups[slot][3] > 0; slot++) {
        }

        if (popups[slot][3] == 0) {
            popups[slot][0] = spawnX;
            // The second argument becomes the per-tick step in column 2, not a position.
            popups[slot][2] = spawnY;
            popups[slot][3] = 1;
            popups[slot][4] = spawnGrow;
            popups[slot][5] = 1;
        }
    }

    private static short ammoCount2;
    private static byte[] killCounts;
    private static boolean bossMode = false;

    public static short facingSide = 0;

    private static void setLevel(int levelNum) {
        int idx;
        short startWeapon;

        // These calls index pickupSlots, popups, effects, enemies and ammoSlots, so all of them
        // must be allocated before setLevel runs.
        addSlot((short) 0);
        updateSlots();
        findFirstOwnedWeapon();
        startWeapon = previousOwnedWeapon((byte) 0);
        updateSprites();
        releaseHeld();
        initFollower((short) 0);
        setCombo((short) 0);
        for (idx = 1; idx < 20; idx++) {
            addEffect((byte) idx, (byte) 0, (short) 0, (short) 0);
        }
        addPopup(startWeapon, (short) 0, (short) 0);
        updatePopups();
        destroyEnemiesNear(0, (short) 0);
        resetMonster((short) 0);
        updateMonsterAi((short) 0);
        addEnemy((short) 0, (short) 0);
        eventPending = false;

        // Levels 0 to 9 set hardMode and facingSide to 0, and levels 10 to 19 set them to 1. Any
        // field a branch does not set keeps its earlier value, and other level numbers get only
        // the calls above.
        if (levelNum == 0) {
            hardMode = 0;
            facingSide = 0;
            ammo = 0;
            ammoCount = 100;
            startingWeapon = 2;
        }
        if (levelNum == 1) {
            hardMode = 0;
            facingSide = 0;
            ammoCount = 0;
            ammo = 5;
            alertTimer = 35;
            startingWeapon = 1;
            GameCanvas.setLevelMode(19);
        }
        if (levelNum == 2) {
            hardMode = 0;
            facingSide = 0;
            phase = 11;
            ammo = 0;
            alertTimer = 5;
            startingWeapon = 0;
        }
        if (levelNum == 3) {
            hardMode = 0;
            facingSide = 0;
            GameCanvas.setLevelMode(16);
            ammo = 3;
            phase = 1;
            alertTimer = 0;
        }
        if (levelNum == 4) {
            hardMode = 0;
            facingSide = 0;
            ammo = 5;
            phase = 1;
            GameCanvas.setLevelMode(16);
        }
        if (levelNum == 5) {
            hardMode = 0;
            facingSide = 0;
            bonusReady = 5;
            phase = 13;
        }
        if (levelNum == 6) {
            hardMode = 0;
            facingSide = 0;
            itemCountD = 5;
            phase = 15;
            GameCanvas.setLevelMode(19);
        }
        if (levelNum == 7) {
            hardMode = 0;
            facingSide = 0;
            itemCountD = 1;
            phase = 14;
        }
        if (levelNum == 8) {
            hardMode = 0;
            facingSide = 0;
            ammo = 0;
            phase = 1;
        }
        if (levelNum == 9) {
            hardMode = 0;
            facingSide = 0;
            ammo = 5;
            phase = 1;
        }
        if (levelNum == 10) {
            hardMode = 1;
            facingSide = 1;
            ammo = 0;
            ammoCount = 100;
            startingWeapon = 2;
        }
        if (levelNum == 11) {
            hardMode = 1;
            facingSide = 1;
            phase = 11;
            ammo = 0;
            alertTimer = 35;
            GameCanvas.setLevelMode(19);
            startingWeapon = 1;
        }
        if (levelNum == 12) {
            hardMode = 1;
            facingSide = 1;
            ammo = 0;
            ammoCount = 100;
            alertTimer = 5;
            startingWeapon = 0;
        }
        if (levelNum == 13) {
            hardMode = 1;
            facingSide = 1;
            ammo = 3;
            phase = 1;
            alertTimer = 0;
        }
        if (levelNum == 14) {
            hardMode = 1;
            facingSide = 1;
            ammo = 5;
            phase = 1;
            GameCanvas.setLevelMode(16);
        }
        if (levelNum == 15) {
            hardMode = 1;
            facingSide = 1;
            bonusReady = 5;
            phase = 13;
        }
        if (levelNum == 16) {
            hardMode = 1;
            facingSide = 1;
            itemCountD = 5;
            phase = 15;
            GameCanvas.setLevelMode(19);
        }
        if (levelNum == 17) {
            hardMode = 1;
            facingSide = 1;
            itemCountD = 1;
            phase = 14;
        }
        if (levelNum == 18) {
            hardMode = 1;
            facingSide = 1;
            ammo = 0;
            phase = 1;
        }
        if (levelNum == 19) {
            hardMode = 1;
            facingSide = 1;
            ammo = 0;
            phase = 1;
            ammoCount = 0;
            bossMode = true;
            GameCanvas.setLevelMode(17);
        }
    }

    private static short[][] effects;

    public static short firstOwned = 1;

    public static void initEffects() {
        effects = new short[25][9];
        effectTimers = new short[25];
    }

    public static void initItems() {
        int i;

        itemTable = new short[8][3];
        hitHistogram = new short[20];
        for (i = 0; i < 8; i++) {
            itemTable[i][0] = 0;
        }
        for (i = 0; i < 20; i++) {
            hitHistogram[i] = 0;
        }
        itemTable[0][1] = 2;
        // Column 2 scales with ammoCount2: with ammoCount2 at 10, row 7 gives 150.
        itemTable[0][2] = (short) (1 * ammoCount2);
        itemTable[1][1] = 4;
        itemTable[1][2] = (short) (3 * ammoCount2);
        itemTable[2][1] = 7;
        itemTable[2][2] = (short) (5 * ammoCount2);
        itemTable[3][1] = 10;
        itemTable[3][2] = (short) (8 * ammoCount2);
        itemTable[4][1] = 2;
        itemTable[4][2] = (short) (5 * ammoCount2);
        itemTable[5][1] = 3;
        itemTable[5][2] = (short) (7 * ammoCount2);
        itemTable[6][1] = 4;
        itemTable[6][2] = (short) (10 * ammoCount2);
        itemTable[7][1] = 5;
        itemTable[7][2] = (short) (15 * ammoCount2);
    }

    private static byte badgeType = 0;
    public static byte comboBonus = 0;

    public static void setCombo(short all) {
        if (all >= badgeType || all < 3) {
            // dropping back from the top badge steps it down instead of resetting
            if (badgeType >= 6 && all <= 2) {
                if (badgeType > 6) {
                    badgeType--;
                } else {
                    badgeType = 3;
                }
                comboBonus = 5;
            } else {
                badgeType = (byte) all;
                if (badgeType <= 2) {
                    comboBonus = 10;
                }
                if (badgeType == 3) {
                    comboBonus = 20;
                }
                if (badgeType == 4) {
                    comboBonus = 10;
                }
                if (badgeType == 5) {
                    comboBonus = 20;
                }
                if (badgeType >= 6) {
                    // comboCap is narrowed to a byte, so caps above 127 wrap.
                    comboBonus = (byte) comboCap;
                }
            }
            if (bossType > 0) {
                // Integer halving: 5 becomes 2, and the default cap of 50 becomes 25.
                comboBonus /= 2;
            }
        }
    }

    private static short[][] pickupSlots;
    public static short comboCap = 50;

    public static void initSlots() {
        pickupSlots = new short[10][2];
    }

    public static void updateSlots() {
        int i;
        for (i = 0; i < 10; i++) {
            if (pickupSlots[i][1] != 0) {
                pickupSlots[i][1]++;
                // A slot set to 1 by addSlot is cleared on the fourth update: it goes 2, 3, 4,
                // then 5 resets to 0.
                if (pickupSlots[i][1] > 4) {
                    pickupSlots[i][1] = 0;
                }
            }
        }
    }

    private static void addSlot(short count) {
        int i = 0;
        for (i = 0; pickupSlots[i][1] != 0 && i < 9; i++) {
        }
        if (pickupSlots[i][1] == 0) {
            pickupSlots[i][1] = 1;
            pickupSlots[i][0] = count;
        }
    }

    public static short[] ammoSlots;
    public static byte phase = 1;

    public static void initInventory() {
        ammoSlots = new short[21];
        firstOwned = 0;
        phase = 0;
    }

    public static void selectFirstWeapon() {
        int i;
        // This scan has no bound, so ammoSlots must hold a non-zero entry. phase may become 0.
        for (i = 0; ammoSlots[i] == 0; i++) {
        }
        phase = (byte) i;
        // firstOwned changes only when a slot from 0 to 9 is non-zero.
        for (i = 0; ammoSlots[i] == 0 && i <= 9; i++) {
        }
        if (i <= 9) {
            firstOwned = (short) i;
        }
    }

    /**
     * Counts owned slots 1 to 20; with fewer than two it returns next unchanged.
     */
    public static byte nextOwnedWeapon(byte next) {
        short owned = 0;
        short i = 0;
        byte m = next;

        for (i = 1; i < 21; i++) {
            if (ammoSlots[i] > 0) {
                owned++;
            }
        }
        if (owned > 1) {
            // The cycle runs 1 to 9, then 13 to 20, then 10 to 12, then back to 1. Slot 0 is never
            // picked, and the m == next test forces at least one step.
            while (ammoSlots[m % 21] <= 0 || m == next) {
                m++;
                if (m % 21 == 10) {
                    m = 13;
                } else if (m % 21 == 13) {
                    m = 1;
                } else if (m % 21 == 0) {
                    m = 10;
                }
            }
            return (byte) (m % 21);
        }
        return m;
    }

    public static byte previousOwnedWeapon(byte previous) {
        short owned = 0;
        short i = 0;
        byte m = (byte) (previous + 21);

        for (i = 1; i < 21; i++) {
            if (ammoSlots[i] > 0) {
                owned++;
            }
        }
        if (owned > 1) {
            // Walks the same cycle in reverse. Starting at previous + 21 keeps m % 21 non-negative
            // while stepping down.
            while (ammoSlots[m % 21] <= 0 || m == previous + 21) {
                m--;
                if (m % 21 == 20) {
                    m = 12;
                } else if (m % 21 == 9) {
                    m = 20;
                } else if (m % 21 == 12) {
                    m = 9;
                }
            }
        }
        return (byte) (m % 21);
    }

    public static byte findFirstOwnedWeapon() {
        byte i;
        for (i = 1; ammoSlots[i] <= 0 && i < 10; i++) {
        }
        // Falls back to slots 10 to 12 only when 1 to 9 are empty, and only then updates
        // firstOwned. With none of them owned, it returns 13.
        if (i > 9) {
            for (i = 10; ammoSlots[i] <= 0 && i <= 12; i++) {
            }
            firstOwned = i;
        }
        return i;
    }

    public static boolean hasOnlyBasicWeapons() {
        short i = 0;
        boolean isOnlyStock = true;

        for (i = 1; i < 21; i++) {
            // The result stays true only when every owned slot from 1 to 20 is 10 to 12, 13, 14 or
            // 16.
            if (ammoSlots[i] > 0 && (i < 10 || i > 12)) {
                if (i != 13 && i != 14 && i != 16) {
                    isOnlyStock = false;
                }
            }
        }
        return isOnlyStock;
    }

    /**
     * Applies nextOwnedWeapon count times. A count of 0 or less returns next.
     */
    private static byte skipWeapons(byte next, byte count) {
        int i;
        byte idx = next;

        for (i = 0; i < count; i++) {
            idx = nextOwnedWeapon(idx);
        }
        return idx;
    }

    public static void initFollower(short index) {
        // Always overwrites slot 0 as type 1, placed at the given enemy with y offset by
        // areaWidth.
        effects[0][0] = enemies[index][0];
        effects[0][1] = (short) (enemies[index][1] + areaWidth);
        effects[0][2] = 0;
        effects[0][3] = 0;
        effects[0][4] = 1;
        effects[0][5] = 2;
        effects[0][6] = 1;
    }

    public static void addEffect(byte effectType, byte lifeBonus, short spawnX, short spawnY) {
        int slot = 0;

        // Column 4 holds the effect type and 0 marks a free slot. If all 25 slots are busy,
        // nothing is added.
        for (slot = 0; slot < 24 && effects[slot][4] != 0; slot++) {
        }

        if (effects[slot][4] == 0) {
            effects[slot][0] = spawnX;
            effects[slot][1] = spawnY;
            effects[slot][2] = 0;
            effects[slot][3] = 0;
            effects[slot][4] = effectType;
            effects[slot][6] = 0;

            if (effectType > 0 && effectType <= 3) {
                effects[slot][5] = 30;

                if (lifeBonus > 0) {
                    // Both branches shorten life by half the size of lifeBonus: 10 and -10 each
                    // give 25.
                    effects[slot][5] -= lifeBonus / 2;
                } else {
                    effects[slot][5] += lifeBonus / 2;
                }
            }

            if (effectType >= 7 && effectType <= 9) {
                // Stored as slot + 1 so that 0 can mean no such effect.
                ammoFlag = (byte) (slot + 1);
            }

            if (effectType >= 4 && effectType <= 9) {
                effects[slot][5] = 80;
            }

            if (effectType > 0 && effectType <= 9) {
                if (lifeBonus > 0) {
                    // For example, lifeBonus 5 and ammoReserve 50 give an x step of 300 + 50 + 60
                    // = 410 and a y step of -100 + 100 = 0.
                    effects[slot][7] = (short) (300 + lifeBonus * 10 + (short) (ammoReserve * 12 / 10));
                    effects[slot][8] = (short) (-lifeBonus * 400 / 20 + 100);
                    effects[slot][0] += 7 * scaleMul / scaleDiv;
                } else {
                    effects[slot][7] = (short) (-300 + lifeBonus * 10 + (short) (-ammoReserve * 12 / 10));
                    effects[slot][8] = (short) (lifeBonus * 400 / 20 + 100);
                    effects[slot][0] -= 3 * scaleMul / scaleDiv;
                }
            }

            if (effectType == 13 || effectType == 19 || effectType == 18 || effectType == 20 || effectType == 16 || effectType == 17) {
                effects[slot][1] += 5 * scaleMul / scaleDiv;
                if (effectType == 13) {
                    effects[slot][5] = 300;
                }
                if (effectType == 19) {
                    effects[slot][5] = 40;
                }
                if (effectType == 16) {
                    effects[slot][5] = 100;
                }
                if (effectType == 17) {
                    effects[slot][5] = 60;
                }
                if (effectType == 18) {
                    effects[slot][5] = 80;
                    // -99 lies outside the -20 to 20 range tested below, so the random life and
                    // velocity set here are not overwritten.
                    if (lifeBonus == -99) {
                        effects[slot][5] = (short) (59 - MainMidlet.randomInt(6));
                        effects[slot][6] = 1;
                        effects[slot][7] = (short) (MainMidlet.randomInt(600) - 300);
                        effects[slot][8] = 120;
                    }
                }
                if (effectType == 20) {
                    effects[slot][5] = 100;
                }

                // lifeBonus 0 takes the second branch: an x step of -ammoReserve * 12 / 10 and a y
                // step of 0. Values outside -20 to 20 leave both steps as set above.
                if (lifeBonus > 0 && lifeBonus <= 20) {
                    effects[slot][7] = (short) (ammoReserve * 12 / 10);
                    effects[slot][8] = (short) (lifeBonus * -250 / 20);
                } else if (lifeBonus <= 0 && lifeBonus >= -20) {
                    effects[slot][7] = (short) (-ammoReserve * 12 / 10);
                    effects[slot][8] = (short) (lifeBonus * 250 / 20);
                }
            }
        }
    }
}
