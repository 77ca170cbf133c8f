public final class GameConfig {

    public static MainMidlet midlet;

    // =========================================================================
    // Layout
    // =========================================================================

    public static short screenX;
    public static short screenY;
    public static short viewWidth;
    public static short viewHeight;
    public static short groundTop;
    public static short groundDepth;
    public static short marginX;
    public static short marginY;
    public static short panelHeight;
    public static short sceneWidth;
    public static short deckHeight;
    public static short skyHeight;
    public static short seaDepth;
    public static short worldWidth;
    public static short seaBottom;

    /** Low nibble: unit type (15 = all), high nibble: speed multiplier code. */
    private static short typeModifier;

    // =========================================================================
    // Scaling
    // =========================================================================

    public static short scaleDiv = 2;
    public static short scaleMul = 3;

    // =========================================================================
    // Gameplay — mutable
    // =========================================================================

    public static short maxTime = 600;
    public static short timeLeft = 600;
    public static short levelEndTimer = 0;
    public static short levelEndFlag = 0;
    public static short levelBannerTimer = 0;

    // =========================================================================
    // Entity / World
    // =========================================================================

    private static short entryCount = 50;
    /**
     * Columns: 0 x; 2 y; 3 depth speed; 4 type.
     */
    private static short[][] entries;

    public static short maxEnemies = 70;
    public static short initialEnemies = 50;

    // =========================================================================
    // Level — enemy types and wave state
    // =========================================================================

    public static short[][] enemies;
    /**
     * Columns: 1..3 AI weights; 4,5 depth band percentages; 7 speed cap; 8,9 score range; 10
     * rolled score; 12 catches this wave; 13,14 depth bounds.
     */
    public static short[][] unitTypes;
    /**
     * Columns: 0,1 position; 2 set to 1; 3 speed divisor within 25..100.
     */
    private static short[][] waypoints;
    private static byte waypointCount = 3;

    // =========================================================================
    // Score / bonus
    // =========================================================================

    public static int score;
    private static short timeBonus;
    public static short bonusScore;
    /** Bits 0x70: bonus rule kind, bits 0x0F: unit type the rule applies to. */
    public static short bonusRule;
    public static short bonusTarget;
    public static short bonusProgress;
    public static short bonusFlashTimer = 0;
    public static short lastBonus;

    public static short entrySpeed = 0;

    // =========================================================================
    // Spawn system
    // =========================================================================

    private static short spawnInterval = 25;
    private static short respawnInterval = 50;
    private static short pendingSpawns = 0;
    private static short spawnTimer = 0;
    private static short respawnTimer = 0;
    private static short previousDelay;
    private static short levelDelay = 20;
    private static short delayLimit = 200;

    // =========================================================================
    // Player / level state
    // =========================================================================

    public static short levelCounter = 2;
    public static short difficulty = 4;
    public static short bonusChance = 100;
    public static short rareChance = 100;
    public static byte initialLives = 1;
    public static short[] inventory;
    public static byte missCount;
    public static short lives;
    public static boolean boostActive;
    public static boolean slowActive;
    public static boolean doubleActive;
    public static boolean shieldActive;
    public static short equippedItem;
    public static short specialCatches;
    public static short level;
    public static short lineStrength;
    public static short effectTimer;
    public static byte gameMode = 1;
    public static short catchTarget = 100;
    public static short catchCount = 0;
    public static short playerX = 0;
    public static short hookOffset = 6;

    /**
     * Places the background entries at random horizontal positions with
     * random types and computes their depth coefficient.
     */
    public static void seedEntries() {
        for (short idx = 0; idx < entryCount; idx++) {
            entries[idx][0] = (short) MainMidlet.pool(sceneWidth);
            entries[idx][4] = (short) MainMidlet.pool(3);
            entries[idx][2] = (short) (MainMidlet.pool(groundDepth) + groundTop - MainMidlet.spriteInfo[(55 + entries[idx][4]) * 10 + 5]);
            // Scales the speed by how far the entry sits below groundTop. For example, groundDepth
            // 40 and an entry 10 below give (r + entrySpeed) * 30 / 40. groundDepth must be
            // nonzero.
            int depth = (MainMidlet.pool(entrySpeed / 4) + entrySpeed) * (groundDepth - (entries[idx][2] - groundTop)) / groundDepth;
            entries[idx][3] = (short) depth;
        }
    }

    public static void updateEntries() {
        for (short idx = 0; idx < entryCount; idx++) {
            // Rerolls only the depth speed; positions and types stay as seeded.
            int depth = (MainMidlet.pool(entrySpeed / 4) + entrySpeed) * (groundDepth - (entries[idx][2] - groundTop)) / groundDepth;
            entries[idx][3] = (short) depth;
        }
    }

    public static void initArrays() {
        enemies = new short[100][11];
        waypoints = new short[20][4];
    }

    public static void initUnitTable() {
        unitTypes = new short[13][15];
        fillUnitTable();
    }

    private static void fillUnitTable() {
        unitTypes[1][0]  = 25;
        unitTypes[1][2]  = 25;
        unitTypes[1][1]  = 50;
        unitTypes[1][3]  = 25;
        unitTypes[1][4]  =  0;
        unitTypes[1][5]  = 100;
        unitTypes[1][6]  = 50;
        unitTypes[1][7]  = 100;
        unitTypes[1][8]  =  6;
        unitTypes[1][9]  =  9;

        unitTypes[2][0]  = 10;
        unitTypes[2][2]  = 50;
        unitTypes[2][1]  = 75;
        unitTypes[2][3]  = 50;
        unitTypes[2][4]  = 40;
        unitTypes[2][5]  = 100;
        unitTypes[2][6]  = 100;
        unitTypes[2][7]  = 200;
        unitTypes[2][8]  =  7;
        unitTypes[2][9]  = 11;

        unitTypes[3][0]  = 10;
        unitTypes[3][2]  = 75;
        unitTypes[3][1]  = 50;
        unitTypes[3][3]  = 75;
        unitTypes[3][4]  = 70;
        unitTypes[3][5]  = 100;
        unitTypes[3][6]  = 50;
        unitTypes[3][7]  = 100;
        unitTypes[3][8]  =  9;
        unitTypes[3][9]  = 14;

        unitTypes[4][0]  = 10;
        unitTypes[4][2]  = 90;
        unitTypes[4][1]  = 60;
        unitTypes[4][3]  = 50;
        unitTypes[4][4]  =  0;
        unitTypes[4][5]  = 40;
        unitTypes[4][6]  = 150;
        unitTypes[4][7]  = 300;
        unitTypes[4][8]  = 11;
        unitTypes[4][9]  = 14;

        unitTypes[5][0]  = 10;
        unitTypes[5][2]  = 25;
        unitTypes[5][1]  = 35;
        unitTypes[5][3]  = 15;
        unitTypes[5][4]  = 30;
        unitTypes[5][5]  = 70;
        unitTypes[5][6]  = 100;
        unitTypes[5][7]  = 200;
        unitTypes[5][8]  = 13;
        unitTypes[5][9]  = 19;

        unitTypes[6][0]  = 10;
        unitTypes[6][2]  = 50;
        unitTypes[6][1]  = 75;
        unitTypes[6][3]  = 50;
        unitTypes[6][4]  =  0;
        unitTypes[6][5]  = 100;
        unitTypes[6][6]  = 150;
        unitTypes[6][7]  = 300;
        unitTypes[6][8]  = 17;
        unitTypes[6][9]  = 23;

        unitTypes[7][0]  = 10;
        unitTypes[7][2]  = 80;
        unitTypes[7][1]  = 80;
        unitTypes[7][3]  = 75;
        unitTypes[7][4]  = 50;
        unitTypes[7][5]  = 95;
        unitTypes[7][6]  = 50;
        unitTypes[7][7]  = 100;
        unitTypes[7][8]  = 21;
        unitTypes[7][9]  = 27;

        unitTypes[8][0]  = 10;
        unitTypes[8][2]  = 50;
        unitTypes[8][1]  = 15;
        unitTypes[8][3]  = 70;
        unitTypes[8][4]  =  0;
        unitTypes[8][5]  = 100;
        unitTypes[8][6]  = 100;
        unitTypes[8][7]  = 200;
        unitTypes[8][8]  = 30;
        unitTypes[8][9]  = 40;

        unitTypes[9][0]  = 10;
        unitTypes[9][2]  = 25;
        unitTypes[9][1]  = 25;
        unitTypes[9][3]  = 15;
        unitTypes[9][4]  = 50;
        unitTypes[9][5]  = 95;
        unitTypes[9][6]  = 150;
        unitTypes[9][7]  = 300;
        unitTypes[9][8]  = 35;
        unitTypes[9][9]  = 45;

        unitTypes[10][0] = 10;
        unitTypes[10][2] = 50;
        unitTypes[10][1] = 10;
        unitTypes[10][3] = 50;
        unitTypes[10][4] = 60;
        unitTypes[10][5] = 90;
        unitTypes[10][6] = 150;
        unitTypes[10][7] = 300;
        unitTypes[10][8] = 45;
        unitTypes[10][9] = 55;

        unitTypes[11][0] = 10;
        unitTypes[11][2] = 10;
        unitTypes[11][1] = 10;
        unitTypes[11][3] = 85;
        unitTypes[11][4] = 70;
        unitTypes[11][5] = 100;
        unitTypes[11][6] = 50;
        unitTypes[11][7] = 100;
        unitTypes[11][8] = 80;
        unitTypes[11][9] = 95;
    }

    public static void applyUpgrades() {
        // Restores the base values first, so repeated calls never compound a multiplier.
        fillUnitTable();

        if ((typeModifier & 0xF) > 0 && (typeModifier & 0xF) <= 15) {
            short st, end;
            if ((typeModifier & 0xF) != 15) {
                st = end = (short) (typeModifier & 0xF);
            } else {
                // Code 15 covers rows 1..12. Row 12 is never filled, so it stays zero.
                st = 1;
                end = 12;
            }
            for (short i = st; i <= end; i++) {
                // High nibble 16/32/48 multiplies columns 6 and 7 by 2/3/4, and 64/80/96 divides
                // them by 2/3/4. Any other code leaves them unchanged.
                if ((typeModifier & 0xF0) == 16) { unitTypes[i][6] <<= 1; unitTypes[i][7] <<= 1; }
                if ((typeModifier & 0xF0) == 32) { unitTypes[i][6] *= 3;  unitTypes[i][7] *= 3; }
                if ((typeModifier & 0xF0) == 48) { unitTypes[i][6] <<= 2; unitTypes[i][7] <<= 2; }
                if ((typeModifier & 0xF0) == 64) { unitTypes[i][6] /= 2;  unitTypes[i][7] /= 2; }
                if ((typeModifier & 0xF0) == 80) { unitTypes[i][6] /= 3;  unitTypes[i][7] /= 3; }
                if ((typeModifier & 0xF0) == 96) { unitTypes[i][6] /= 4;  unitTypes[i][7] /= 4; }
            }
        }
    }

    public static void rollUnitDamage() {
        for (int i = 0; i < 12; i++) {
            // Column 10, drawn between columns 8 and 9, is what a catch adds to score. Only rows
            // 0..11 are rolled.
            unitTypes[i][10] = (short) MainMidlet.range(unitTypes[i][8], unitTypes[i][9]);
        }
    }

    public static void resetWave() {
        for (int i = 0; i < 12; i++) {
            unitTypes[i][12] = 0;
            // maxLen leaves a 12-unit margin with the defaults. For example, seaDepth 200 gives
            // 188, so type 2 gets a depth band of 75..188.
            short maxLen = (short) (seaDepth - 8 * scaleMul / scaleDiv);
            unitTypes[i][14] = (short) (maxLen * unitTypes[i][5] / 100);
            unitTypes[i][13] = (short) (maxLen * unitTypes[i][4] / 100);
        }

        // One waypoint per 250 unscaled units plus one, capped at 19 to fit the 20-row table. For
        // example, worldWidth 1500 gives 5.
        waypointCount = (byte) (worldWidth * scaleDiv / scaleMul / 250 + 1);
        if (waypointCount >= 20) {
            waypointCount = 19;
        }

        byte slots = waypointCount;

        // One waypoint per horizontal slice of the world
        for (byte i = 0; i < slots; i++) {
            short yRand = (short) (MainMidlet.pool(seaDepth) - 8 * scaleMul / scaleDiv);
            // Each waypoint's x falls inside its own slice of width worldWidth/slots.
            short rx = (short) (MainMidlet.pool(worldWidth / slots) + worldWidth / slots * i);

            waypoints[i][0] = rx;
            waypoints[i][1] = yRand;
            waypoints[i][2] = 1;
            waypoints[i][3] = (short) MainMidlet.range(25, 100);
        }

        for (short i = 0; i < initialEnemies; i++) {
            spawnEnemy(false);
        }

        // Both timers start at their full period, so no extra spawn happens on the first frame.
        spawnTimer = spawnInterval;
        respawnTimer = respawnInterval;
    }

    /** Puts enemy {@code id} into state 7 with an upward velocity. */
    public static void resetMonster(short id) {
        enemies[id][8] = 7;
        enemies[id][5] = 0;
        int val = -35;
        // -35*3/2 truncates to -52 with the defaults.
        enemies[id][6] = (short) (val * scaleMul / scaleDiv);
    }

    /**
     * Evaluates the AI decision logic for enemy {@code id} and writes
     * the result directly into its row.
     */
    private static void updateMonsterAi(short id) {
        boolean fleeOverride = false;

        if (enemies[id][8] == 7) {
            return;
        }
        // A following enemy whose timer has not run out re-targets on each AI tick without its
        // timer being reset.
        if (enemies[id][8] == 4 && enemies[id][9] > 0) {
            fleeOverride = true;
        }
        if (enemies[id][8] == 6) {
            // Damps velocity by 5% per AI tick, truncated toward zero.
            enemies[id][5] = (short) (enemies[id][5] * 95 / 100);
            enemies[id][6] = (short) (enemies[id][6] * 95 / 100);
        }
        if (enemies[id][9] > 0 && !fleeOverride) {
            return;
        }

        enemies[id][10] = 0;

        short roll1 = (short) MainMidlet.pool(unitTypes[enemies[id][4]][1]);
        short roll2 = (short) MainMidlet.pool(unitTypes[enemies[id][4]][2]);
        short roll3 = (short) MainMidlet.pool(unitTypes[enemies[id][4]][3]);

        // Follow the nearest enemy that is in state 3 or 5
        if ((roll1 >= roll2 && roll1 >= roll3) || fleeOverride) {
            short bestDist = 9999;
            // Distance is |dx|+|dy| without wrapping, and the d > 10 test skips the enemy itself
            // and any close neighbour. If no slot qualifies, targetIdx stays 0 and slot 0's
            // velocity is copied.
            short targetIdx = 0;

            for (short j = 0; j < maxEnemies; j++) {
                if (enemies[j][8] != 3 && enemies[j][8] != 5) {
                    continue;
                }

                short dx = enemies[id][0] > enemies[j][0]
                        ? (short) (enemies[id][0] - enemies[j][0])
                        : (short) (enemies[j][0] - enemies[id][0]);

                short d = enemies[id][1] > enemies[j][1]
                        ? (short) (dx + (enemies[id][1] - enemies[j][1]))
                        : (short) (dx + (enemies[j][1] - enemies[id][1]));

                if (d < bestDist && d > 10) {
                    bestDist = d;
                    targetIdx = j;
                }
            }

            short vx = enemies[targetIdx][5];
            short vy = enemies[targetIdx][6];

            // A horizontal reversal sets the frame to 4. For types other than 6, that enters the
            // non-moving turn frames in updateWorld.
            if (vx > 0 && enemies[id][5] < 0 || vx < 0 && enemies[id][5] > 0) {
                enemies[id][7] = 4;
            }

            enemies[id][5] = vx;
            enemies[id][6] = vy;
            enemies[id][8] = 4;
            if (!fleeOverride) {
                enemies[id][9] = (short) (100 - roll3);
            }
            return;
        }

        // Head for a waypoint at least 100 units away
        if (roll2 >= roll1 && roll2 >= roll3) {
            short dx = 0;
            short ptIdx = 0;

            // Keeps drawing until a waypoint lies at least 100 units away on the unwrapped x axis.
            // It therefore relies on the waypoints spreading at least that far from every enemy.
            while (dx < 100) {
                ptIdx = (short) MainMidlet.pool(waypointCount);

                dx = enemies[id][0] > waypoints[ptIdx][0]
                        ? (short) (enemies[id][0] - waypoints[ptIdx][0])
                        : (short) (waypoints[ptIdx][0] - enemies[id][0]);
            }

            dx = (short) (waypoints[ptIdx][0] - enemies[id][0]);
            short dy = (short) ((waypoints[ptIdx][1] - enemies[id][1]) * 25 / waypoints[ptIdx][3]);

            // Take the shorter way around the wrapping world
            if (dx > worldWidth / 2) {
                dx -= worldWidth;
            }
            if (dx < -worldWidth / 2) {
                dx += worldWidth;
            }

            // Waypoint column 3 is held within 25..100, so this scales the offset by 25/w. For
            // example, w=25 keeps it and w=100 quarters it.
            dx = (short) (dx * 25 / waypoints[ptIdx][3]);

            short div = 1;
            short steps = unitTypes[enemies[id][4]][7];

            // Picks the smallest divisor that brings |dx| within the type's speed cap. For
            // example, dx=450 with cap 100 gives div=5 and vx=90, and dx=-450 gives -(-4-1), also
            // 5.
            if (dx > steps) {
                div = (short) (dx / steps + 1);
            }
            if (dx < -steps) {
                div = (short) -(dx / steps - 1);
            }

            short vx = (short) (dx / div);
            short vy = (short) (dy / div);
            short dv = (short) (roll3 / div);

            div = 1;

            // A second pass caps vy the same way. vx, vy and dv share each divisor, so the heading
            // keeps its direction.
            if (vy > unitTypes[enemies[id][4]][7]) {
                div = (short) (vy / unitTypes[enemies[id][4]][7] + 1);
            }
            if (vy < -unitTypes[enemies[id][4]][7]) {
                div = (short) -(vy / unitTypes[enemies[id][4]][7] - 1);
            }

            vx = (short) (vx / div);
            vy = (short) (vy / div);
            dv = (short) (dv / div);

            if (vx > 0 && enemies[id][5] < 0 || vx < 0 && enemies[id][5] > 0) {
                enemies[id][7] = 4;
            }

            enemies[id][5] = vx;
            enemies[id][6] = vy;
            // Trips split more finely keep a smaller dv, and so a longer hold before the next
            // decision.
            enemies[id][9] = (short) (100 - dv);
            enemies[id][8] = 5;
            return;
        }

        // Wander in a random direction
        short vx = (short) MainMidlet.pool(100);
        vx = (short) (vx + 50);
        if (MainMidlet.pool(2) == 0) {
            vx = (short) -vx;
        }

        short vy = (short) MainMidlet.pool(75);
        if (MainMidlet.pool(2) == 0) {
            vy = (short) -vy;
        }

        if (vx > 0 && enemies[id][5] < 0 || vx < 0 && enemies[id][5] > 0) {
            enemies[id][7] = 4;
        }

        enemies[id][5] = vx;
        enemies[id][6] = vy;
        enemies[id][9] = (short) (100 - roll3);
        enemies[id][8] = 3;
    }

    /** Full per-frame world update: enemy movement, catches, level progression, AI and spawning. */
    public static void updateWorld() {
        short originX = (short) (playerX + hookOffset * scaleMul / scaleDiv);

        short frameState = (short) 0;

        for (short id = 0; id < maxEnemies; id++) {
            if (enemies[id][4] == 0) {
                continue;
            }

            frameState = 0;
            if (enemies[id][4] == 6) {
                frameState = 2;
            }

            enemies[id][9]--;

            // Frames below 4+frameState advance the cycle and move the enemy. Higher frames play
            // turn frames without moving, 4..6 for most types and 6..8 for type 6, then wrap to 0.
            if (enemies[id][7] < 4 + frameState) {
                enemies[id][7] = (short) ((enemies[id][7] + 1) % (4 + frameState));

                // Velocity is in hundredths per frame, scaled by 3/2 with the defaults. For
                // example, vx 90 adds 135, which the loops below turn into one unit plus 35.
                enemies[id][2] += enemies[id][5] * scaleMul / scaleDiv;
                enemies[id][3] += enemies[id][6] * scaleMul / scaleDiv;
            } else {
                enemies[id][7] = (short) ((enemies[id][7] + 1) % (4 + frameState + 2 + 1));
            }

            // Carry sub-unit movement (in hundredths) into the position
            while (enemies[id][2] >= 100) {
                enemies[id][2] -= 100;
                enemies[id][0]++;
            }
            while (enemies[id][2] <= -100) {
                enemies[id][2] += 100;
                enemies[id][0]--;
            }
            while (enemies[id][3] >= 100) {
                enemies[id][3] -= 100;
                enemies[id][1]++;
            }
            while (enemies[id][3] <= -100) {
                enemies[id][3] += 100;
                enemies[id][1]--;
            }

            // Wraps x into 0..worldWidth-1. This is correct only while x never falls to
            // -worldWidth or below before the wrap.
            enemies[id][0] = (short) ((enemies[id][0] + worldWidth) % worldWidth);

            // An enemy rising above its type's shallow bound bounces back down. Only state 7 keeps
            // rising toward the surface.
            if (enemies[id][1] < unitTypes[enemies[id][4]][13] && enemies[id][6] < 0) {
                if (enemies[id][8] != 7) {
                    enemies[id][6] = (short) -enemies[id][6];
                } else if (enemies[id][1] <= -MainMidlet.spriteInfo[(103 + (enemies[id][4] - 1)) * 10 + 5] / 2) {
                    if (enemies[id][1] + 2 * scaleMul / scaleDiv >= -MainMidlet.spriteInfo[(103 + (enemies[id][4] - 1)) * 10 + 5] / 2) {
                        enemies[id][1] = (short) (-MainMidlet.spriteInfo[(103 + (enemies[id][4] - 1)) * 10 + 5] / 2);

                        // The hook test also checks the wrap copies at x±worldWidth, with a
                        // half-width of 12*scaleMul/scaleDiv (18 with the defaults). It stops once
                        // the catch target is met.
                        if (((enemies[id][0] < originX + 12 * scaleMul / scaleDiv && enemies[id][0] > originX - 12 * scaleMul / scaleDiv)
                                || (enemies[id][0] - worldWidth < originX + 12 * scaleMul / scaleDiv && enemies[id][0] - worldWidth > originX - 12 * scaleMul / scaleDiv)
                                || (enemies[id][0] + worldWidth < originX + 12 * scaleMul / scaleDiv && enemies[id][0] + worldWidth > originX - 12 * scaleMul / scaleDiv))
                                && catchCount < catchTarget) {
                            // Launch speed from the surface. For example, skyHeight 40 and
                            // deckHeight 20 give 100*(-60/5) = -1200 hundredths, which is -18
                            // units per frame after scaling.
                            enemies[id][6] = (short) (100 * ((-skyHeight - deckHeight) / 5));
                            enemies[id][1] -= 3 * scaleMul / scaleDiv;
                        }
                    } else if (enemies[id][1] < -(skyHeight + deckHeight)) {
                        unitTypes[enemies[id][4]][12]++;

                        score += unitTypes[enemies[id][4]][10];

                        if (equippedItem >= 10 && equippedItem <= 12) {
                            specialCatches++;
                        }

                        setCombo((short) 4);

                        if ((bonusRule & 0x70) == 32 || (bonusRule & 0x70) == 80) {
                            if (enemies[id][4] == (bonusRule & 0xF)) {
                                // The == test pays the bonus once, when progress reaches the
                                // target. Later catches pass it without paying.
                                if (++bonusProgress == bonusTarget) {
                                    score += bonusScore;
                                    bonusFlashTimer = 30;
                                    setCombo((short) 7);

                                    lastBonus = bonusScore;
                                }
                            }
                        }

                        // Kind 16 pays the bonus on every catch of the matching type.
                        if ((bonusRule & 0x70) == 16 && enemies[id][4] == (bonusRule & 0xF)) {
                            score += bonusScore;
                            bonusFlashTimer = 30;
                            setCombo((short) 7);

                            lastBonus = bonusScore;
                        }

                        catchCount++;
                        pendingSpawns++;
                        // Type 0 marks a free slot. The caught enemy is replaced later through
                        // pendingSpawns.
                        enemies[id][4] = 0;

                        // Mode 31 never ends a level on catches. Modes other than 32 start the end
                        // timer once, and mode 32 advances the level at once.
                        if (catchCount >= catchTarget && gameMode != 31) {
                            if (gameMode != 32 && levelEndTimer == 0) {
                                levelEndTimer = 50;
                                levelEndFlag = 1;
                                // Keeps the end timer below timeLeft, so it finishes before the
                                // clock runs out.
                                if (levelEndTimer >= timeLeft) {
                                    levelEndTimer = (short) (timeLeft - 1);
                                }
                            } else if (gameMode == 32) {
                                levelEndTimer = 0;
                                levelEndFlag = 0;
                                effectTimer = 0;
                                boostActive = false;
                                shieldActive = false;
                                doubleActive = false;
                                slowActive = false;
                                catchCount = 0;
                                timeBonus = 0;

                                // Time bonus by level before the increment: level 0 gives 750, 1
                                // gives 650, 2 gives 550, 5 gives 350, and 10 and up give 150. The
                                // total is then capped at maxTime.
                                if (level < 10) {
                                    timeBonus += 600 - level * 50;
                                } else {
                                    timeBonus += 150;
                                }

                                if (level == 0) timeBonus += 150;
                                if (level == 1) timeBonus += 100;
                                if (level == 2) timeBonus +=  50;

                                timeLeft += timeBonus;

                                if (timeLeft > maxTime) {
                                    timeLeft = maxTime;
                                }

                                if (maxEnemies < 96 && level > 2) {
                                    maxEnemies += 4;
                                }

                                // Above level 2, the block below overwrites this decrement.
                                if (spawnInterval > 0) {
                                    spawnInterval--;
                                }

                                if (bonusChance > 0) {
                                    bonusChance--;
                                }

                                if (rareChance > 0) {
                                    rareChance--;
                                }

                                if (level % 2 == 0) {
                                    if (difficulty < 10) {
                                        difficulty++;
                                    }
                                    levelCounter++;
                                }

                                // For example, level 5 sets the interval to 10, while levels 3 and
                                // 4 set 0, which spawns a pending enemy every frame.
                                if (level > 2) {
                                    if (level % 3 == 2) {
                                        spawnInterval = (short) (level << 1);
                                    } else {
                                        spawnInterval = 0;
                                    }
                                }

                                level++;
                                levelBannerTimer = 30;

                                short newLevel = level;
                                // newLevel is the level just reached. Levels 1..4 give 4 rolls of
                                // 10 items in slot 3 or 6, level 15 gives 1 roll of 7, and from
                                // level 25 each roll gives 5. Every slot is held at 99.
                                short rolls = (short) (4 - newLevel / 5);
                                if (rolls <= 0) {
                                    rolls = 1;
                                }

                                // Level reward: items in slots 3 and 6, 17..19 and 20
                                for (short i = 0; i < rolls; i++) {
                                    short type = (short) (MainMidlet.pool(2) * 3 + 3);

                                    short amount = (short) (10 - newLevel / 5);
                                    if (amount < 5) {
                                        amount = 5;
                                    }

                                    inventory[type] += amount;
                                    if (inventory[type] > 99) {
                                        inventory[type] = 99;
                                    }
                                }

                                for (short i = 0; i < 2; i++) {
                                    short type = (short) (MainMidlet.pool(3) + 17);
                                    inventory[type]++;

                                    if (inventory[type] > 99) {
                                        inventory[type] = 99;
                                    }
                                }

                                // Slot 20 gains one item at levels 5, 10, 20, 30, 45, 60, 75 and
                                // 90.
                                if (newLevel == 5) {
                                    inventory[20]++;
                                }

                                if (newLevel >= 10 && newLevel <= 30 && newLevel % 10 == 0) {
                                    inventory[20]++;
                                }

                                if (newLevel > 40 && newLevel < 100 && newLevel % 15 == 0) {
                                    inventory[20]++;
                                }

                                lives = (short) initialLives;
                                missCount = 0;
                                lineStrength = 50;

                                // Keeps the old delay before forcing 10. delayLimit falls by 10
                                // per level and stops at 50.
                                previousDelay = levelDelay;
                                levelDelay = 10;

                                if (delayLimit > 50) {
                                    delayLimit -= 10;
                                }

                                MainMidlet.playMusic(26);
                            }
                        }
                    }
                }
            }

            if (enemies[id][1] > unitTypes[enemies[id][4]][14] && enemies[id][6] > 0) {
                enemies[id][6] = (short) -enemies[id][6];
            }

            // Only a fifth of the enemies think each frame
            if (id % 5 == timeLeft % 5) {
                updateMonsterAi(id);
            }
        }

        for (short i = 0; i < waypointCount; i++) {
            // The countdown keeps each waypoint's column 3 within 25..100, and so never zero as a
            // divisor.
            waypoints[i][3]--;
            if (waypoints[i][3] < 25) {
                waypoints[i][3] = (short) MainMidlet.range(25, 100);
            }
        }

        // A fixed-period spawn that runs regardless of catches. pendingSpawns below refills caught
        // slots one per spawnInterval, or every frame when the interval is 0.
        if (--respawnTimer <= 0) {
            respawnTimer = respawnInterval;
            spawnEnemy(true);
        }

        if (pendingSpawns > 0) {
            if (--spawnTimer <= 0) {
                spawnTimer = spawnInterval;
                spawnEnemy(true);
                pendingSpawns--;
            }
        }
    }
}
