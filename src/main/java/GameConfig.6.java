import javax.microedition.lcdui.Graphics;

public final class GameConfig {
    public static MainMidlet midlet;

    public static short hardMode = 0;
    public static short viewWidth;
    public static short viewHeight;
    public static short tileHeight;
    public static short tileWidth;
    public static short worldWidth;
    public static short worldHeight;
    public static short scaleDiv = 2;
    public static short scaleMul = 3;
    public static short endFrame = 600;
    public static short frameCount = 600;
    public static short maxEnemies = 70;
    public static short[][] enemies;

    public static int score;
    public static int bonusScore2;
    public static int distanceTravelled;
    public static int distance;
    public static byte currentLevel;
    public static int coins2;
    public static short lives;

    private static short[][] bullets;

    private static short[][] enemies2;

    public static byte phase = 1;
    public static short ammo = 0;
    public static short bonusReady = 0;
    public static short cooldown = 0;
    public static boolean bossSpawned;
    public static boolean sfxOn;
    public static boolean hasKey;
    public static boolean doorOpen;
    public static boolean gameOver;
    public static boolean hasCenter;
    public static boolean respawning;
    public static boolean hasSave;
    public static boolean hasDoubleJump;
    public static boolean hasMagnet;
    public static boolean hasRapidFire;
    public static boolean hasSouthEast;
    public static boolean hasNorth;
    public static boolean hasNorthEast;

    public static short powerType;
    public static short maxHeight;
    public static short pendingScore;
    private static short comboTimer;
    public static short cloudCount;
    public static short bonusFlag;
    public static short blinkPhase;
    public static boolean cutsceneDone;
    public static boolean rightUnlocked;
    public static boolean eventPending;
    public static Object[] bonusList;

    public static int mapWidth;
    public static int mapHeight;

    public static int[] highScoreTable;

    public static void markCells(short row) {
        // For rows below 7 (negatives included), byte 9 of entry row + 114 is set. Rows 3–6 also
        // set the next entry, so row 3 touches 1179 and 1189. Row 7 and above sets entries 121 to
        // 125.
        if (row < 7) {
            (MainMidlet.spriteData)[((row + 114) * 10) + 9] = (byte) 1;
            if (row <= 2) return;
            if (row < 7) {
                (MainMidlet.spriteData)[(((row + 114) + 1) * 10) + 9] = (byte) 1;
                return;
            }
            return;
        }
        (MainMidlet.spriteData)[1219] = (byte) 1;
        (MainMidlet.spriteData)[1229] = (byte) 1;
        (MainMidlet.spriteData)[1239] = (byte) 1;
        (MainMidlet.spriteData)[1249] = (byte) 1;
        (MainMidlet.spriteData)[1259] = (byte) 1;
    }

    /**
     * Maps directions 0–4 to single bits 1, 8, 4, 16 and 2. Any other value gives 0.
     */
    public static byte toDirectionMask(short dir) {
        int mask = 0;
        if (dir == 0) mask = 1;
        if (dir == 1) mask = 8;
        if (dir == 2) mask = 4;
        if (dir == 3) mask = 16;
        if (dir == 4) mask = 2;
        return (byte) mask;
    }

    public static void saveProgress() {
        // creditsScroll is kept at 30 or less before it is stored.
        if (creditsScroll > 30) {
            creditsScroll = 30;
        }

        try {
            MainMidlet.resetRecordBuffer();
            // Field order and widths must match loadProgress exactly, or every later field reads
            // shifted. The score written comes from MainMidlet, not from this class.
            MainMidlet.recordOutput.writeShort(creditsScroll);
            MainMidlet.recordOutput.writeByte(creditsSpeed);
            MainMidlet.recordOutput.writeByte(musicOn);
            MainMidlet.recordOutput.writeInt(distanceTravelled);
            MainMidlet.recordOutput.writeShort(bestScore);
            MainMidlet.recordOutput.writeInt(distance);
            MainMidlet.recordOutput.writeShort(bestTime2);
            MainMidlet.recordOutput.writeInt(MainMidlet.score);
            MainMidlet.recordOutput.writeByte(currentLevel);
            MainMidlet.recordOutput.writeInt(coins2);
            MainMidlet.recordOutput.writeShort(lives);

            // Record slot 3 holds the progress data. The shared record buffers are released only
            // after a write that did not throw.
            MainMidlet.flushRecord(3);
            MainMidlet.recordBuffer = null;
            MainMidlet.recordOutput = null;
            MainMidlet.recordInput = null;
            MainMidlet.recordData = null;
        } catch (Exception e) {
            // Ignored
        }
    }

    public static void loadProgress() {
        try {
            if (MainMidlet.recordExists(3)) {
                MainMidlet.loadRecord(3);
                creditsScroll = MainMidlet.recordData.readShort();
                creditsSpeed = MainMidlet.recordData.readByte();
                musicOn = MainMidlet.recordData.readByte();
                distanceTravelled = MainMidlet.recordData.readInt();
                bestScore = MainMidlet.recordData.readShort();
                distance = MainMidlet.recordData.readInt();
                bestTime2 = MainMidlet.recordData.readShort();
                MainMidlet.score = MainMidlet.recordData.readInt();
                currentLevel = MainMidlet.recordData.readByte();
                coins2 = MainMidlet.recordData.readInt();
                lives = MainMidlet.recordData.readShort();
                MainMidlet.recordBuffer = null;
                MainMidlet.recordOutput = null;
                MainMidlet.recordInput = null;
                MainMidlet.recordData = null;
            } else {
                creditsSpeed = 0;
                MainMidlet.score = 0;
                lives = 0;
                currentLevel = 0;
                coins2 = 0;
            }

            // Also applies to a loaded value, so a stored creditsScroll above 30 is still capped.
            if (creditsScroll > 30) {
                creditsScroll = 30;
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    public static short cameraY = 0;
    public static byte levelType = 1;
    public static byte musicOn = 1;

    public static String dialogText;

    public static short baseTime = 800;
    public static short facingSide = 0;
    public static short basePenalty = 100;
    public static short killCount = 0;
    public static short bestTime2;
    public static short playerX = 0;
    public static short ammoReserve = 0;
    public static short bestScore = 0;
    public static short aimAngle = 6;
    public static short creditsScroll = 0;
    public static byte creditsSpeed = 0;
    public static byte nextScene = 0;
    public static boolean armed;
    public static short bossType;

    public static void setStage(short stage, boolean continued) {
        bonusList = null;
        // bonusList is cleared first, then rebuilt from the map size and drawn at the origin.
        GameCanvas.drawBonusList(bonusList = GameCanvas.createBonusList(mapHeight, mapWidth, 0, 142), 0, 0);
        cameraY = 0;
        eventPending = false;
        GameCanvas.setScreen(21);
        blinkPhase = 15;
        // Ability flags are reset only on a fresh start. A continued stage keeps them.
        if (!continued) {
            hasDoubleJump = false;
            hasMagnet = false;
            hasRapidFire = false;
            hasSouthEast = false;
            hasCenter = false;
            hasNorth = false;
            hasNorthEast = false;
            // Stage 16 keeps the cloudCount and bonusFlag left from earlier play.
            if (stage != 16) {
                cloudCount = 0;
                bonusFlag = 0;
            }
            if (stage == 1) {
                hasRapidFire = true;
                hasSouthEast = true;
                cutsceneDone = false;
                rightUnlocked = false;
            }
            if (stage == 2) hasSouthEast = true;
            if (stage == 3 || stage == 4 || stage == 5 || stage == 6 || stage == 7) {
                hasCenter = true;
                respawning = false;
            }
            if (stage == 8) {
                hasSouthEast = true;
                respawning = false;
            }
            if (stage == 9) {
                hasSouthEast = true;
                respawning = false;
                hasRapidFire = true;
                hasCenter = true;
                sfxOn = false;
            }
            if (stage == 11) {
                powerType = (short) 1;
                respawning = false;
            }
            if (stage == 12) {
                powerType = (short) 2;
                respawning = false;
                bonusFlag = 5;
            }
            if (stage == 13) {
                powerType = (short) 3;
                respawning = false;
                frameCount = 300;
                endFrame = 300;
            }
            if (stage == 14) {
                powerType = (short) 0;
                hasDoubleJump = true;
                hasMagnet = true;
                gameOver = false;
                frameCount = 30000;
                endFrame = 30000;
            }
            if (stage == 15) {
                hasCenter = true;
                respawning = false;
                bossSpawned = true;
                cutsceneDone = true;
                rightUnlocked = true;
            }
            if (stage == 16) {
                respawning = false;
                // Same side selection as event 16 in updateByEvent.
                if (!cutsceneDone && hardMode == (short) 0) {
                    hasSouthEast = true;
                    hasRapidFire = false;
                    hasCenter = false;
                } else if (!rightUnlocked && hardMode == (short) 1) {
                    hasSouthEast = false;
                    hasRapidFire = true;
                    hasCenter = false;
                } else {
                    hasSouthEast = false;
                    hasRapidFire = false;
                    hasCenter = true;
                }
            }
            if (stage == 17) {
                hasNorth = true;
                hasNorthEast = true;
                armed = false;
                cutsceneDone = true;
                rightUnlocked = true;
                phase = (byte) 2;
            }
            if (stage == 18) {
                hasKey = false;
                bossSpawned = false;
                phase = (byte) 2;
            }
            if (stage == 19) {
                doorOpen = false;
                respawning = false;
                phase = (byte) 2;
            }
            if (stage == 21) {
                hasDoubleJump = true;
                hasMagnet = true;
                gameOver = false;
            }
            if (stage == 22) {
                hasCenter = true;
                respawning = false;
                phase = (byte) 17;
            }
            if (stage == 24) {
                cloudCount = 25;
                bossSpawned = true;
                respawning = true;
            }
        } else {
            // On a continue, stages 1, 2 and 7 are remapped before the dialog lookup and the
            // maxHeight checks, so both use the new number.
            if (stage == 1) stage = 25;
            if (stage == 2) stage = 26;
            if (stage == 7) stage = 27;
        }
        // The string id is stage + 65752; stage 1 gives 65753 and stage 25 gives 65777.
        dialogText = MainMidlet.getString((stage + 65753) - 1);
        GameCanvas.loadDialog(bonusList, dialogText, highScoreTable);
        maxHeight = (short) 0;
        if ((stage > 0 && stage <= 8) || ((stage >= 14 && stage <= 22) || (stage >= 25 && stage <= 27))) maxHeight = (short) 150;
        // Checked after the 150 rule, so stages 18 and 19 end at 300 even though they fall in the
        // 14–22 range.
        if (stage == 9 || stage == 10 || stage == 18 || stage == 19) maxHeight = (short) 300;
    }

    /**
     * pendingScore is overwritten with 5, not added to. Callers add their extra afterwards, so
     * event 3 yields 5 + 35 = 40.
     */
    private static void awardBonus() {
        bossType += (short) 1;
        eventPending = true;
        pendingScore = (short) 5;
        cooldown = (short) 5;
        setCombo((short) 6);
    }

    public static void updateByEvent(short event) {
        // Both timers count down once per call before any event is handled, and they stop at 0.
        if (cooldown > 0) cooldown -= (short) 1;
        if (comboTimer > 0) comboTimer -= (short) 1;

        if (event == 1) {
            if (facingSide == 1) {
                // Accumulates ammoReserve into cloudCount or bonusFlag depending on the side
                // faced. Going past 1200 clears that side's flag. Once both sides are cleared, a
                // bonus is awarded.
                cloudCount += ammoReserve;
                if (cloudCount > 1200) {
                    hasSouthEast = false;
                    setCombo((short) 3);
                }
            }
            if (facingSide == 0) {
                bonusFlag += ammoReserve;
                if (bonusFlag > 1200) {
                    hasRapidFire = false;
                    setCombo((short) 3);
                }
            }
            if (!hasSouthEast && !hasRapidFire) {
                awardBonus();
            }
        }
        if (event == 2) {
            if ((facingSide == 1 && hasSouthEast) && ammoReserve > (baseTime - (short) 20)) {
                hasSouthEast = false;
                hasRapidFire = true;
                setCombo((short) 3);
            }
            if (facingSide == 0 && (hasRapidFire && ammoReserve < (short) 20)) {
                hasRapidFire = false;
                awardBonus();
            }
        }
        if (event == 3) {
            if (ammo > 0) {
                awardBonus();
                pendingScore += (short) 35;
                hasCenter = false;
            }
        }
        if (event == 4) {
            if (cloudCount < (short) 7 && ammo > (short) 0) {
                awardBonus();
                hasCenter = false;
                respawning = true;
                pendingScore += (short) 25;
            }
            if (cloudCount > (short) 15 && ammo > (short) 0) {
                // Together with the increment inside awardBonus, this branch raises bossType by 2.
                bossType += (short) 1;
                awardBonus();
                hasCenter = false;
                respawning = true;
                pendingScore += (short) 25;
            }
        }
        if (event == 5) {
            if (cloudCount > (short) 15 && ammo > (short) 0) {
                hasCenter = false;
                bossType += (short) 1;
                awardBonus();
                respawning = true;
                pendingScore += (short) 25;
            }
        }
        if (event == 6) {
            if (cloudCount < (short) 7 && ammo > (short) 0) {
                hasCenter = false;
                awardBonus();
                respawning = true;
                pendingScore += (short) 25;
            }
        }
        if (event == 7) {
            if (cloudCount < (short) 10 && ammo == (short) 1) {
                bonusFlag += (short) 1;
                // A qualifying hit restarts a 15-call window. If it runs out, the streak below
                // resets. The combo level is 6 + bonusFlag / 3: streaks 1–2 give 6 and 3–5 give 7.
                comboTimer = (short) 15;
                setCombo((short) (6 + (bonusFlag / 3)));
            }
            if (comboTimer == (short) 0) {
                bonusFlag = (short) 0;
            }
            if (bonusFlag == (short) 5) {
                hasCenter = false;
                awardBonus();
                respawning = true;
                pendingScore += (short) 25;
            }
        }
        if (event == 8) {
            // These blocks run in sequence, so one call can chain. The first sets hasRapidFire,
            // the second (hardMode 0) turns that into hasCenter, and the third can then award in
            // the same call.
            if ((facingSide == 1 && hasSouthEast) && ammoReserve > (baseTime - (short) 20)) {
                hasSouthEast = false;
                hasRapidFire = true;
                setCombo((short) 3);
            }
            if (hardMode == 0 && hasRapidFire) {
                hasRapidFire = false;
                hasCenter = true;
                setCombo((short) 3);
            }
            if ((hardMode == (short) 0 && hasCenter) && (facingSide == (short) 1 && ammo == (short) 1)) {
                hasCenter = false;
                awardBonus();
                respawning = true;
                pendingScore += (short) 25;
            }
            if (hardMode != 0 && hasCenter) {
                hasCenter = false;
                hasSouthEast = false;
                hasRapidFire = true;
            }
            // Runs last, so hasCenter left from the blocks above is turned into hasSouthEast when
            // facingSide is not 1.
            if (facingSide != 1 && hasCenter) {
                hasCenter = false;
                hasSouthEast = true;
                hasRapidFire = false;
            }
        }
        if (event == 9) {
            if (cloudCount == (short) 1) {
                hasCenter = false;
                hasSouthEast = false;
                hasRapidFire = false;
                respawning = true;
                awardBonus();
                respawning = true;
                pendingScore += (short) 5;
            }
        }
        if (event == 10) {
            if (bonusFlag == 0) {
                // Player center is playerX plus aimAngle scaled by scaleMul/scaleDiv; with the
                // defaults 6 * 3 / 2 = 9.
                short playerCenter = (short) (playerX + ((aimAngle * scaleMul) / scaleDiv));
                short ci = 0;
                // Takes the first enemy whose slot 8 equals 7; the bound stops the scan at the
                // last slot, so if none matches the last enemy is used. The enemies array needs at
                // least maxEnemies rows.
                while (enemies[ci][8] != 7 && ci < maxEnemies - (short) 1) {
                    ci += (short) 1;
                }
                short diff = (short) (playerCenter - enemies[ci][0]);
                // wrap the horizontal distance around the world width
                if (diff > (worldWidth / 2)) diff -= worldWidth;
                if (diff < ((worldWidth / 2) * -1)) diff += worldWidth;
                if (diff < (short) -25) {
                    hasRapidFire = false;
                    hasSouthEast = true;
                } else if (diff > (short) 25) {
                    hasRapidFire = true;
                    hasSouthEast = false;
                } else {
                    hasRapidFire = false;
                    hasSouthEast = false;
                }
            } else {
                awardBonus();
                respawning = true;
                pendingScore += (short) 15;
                bonusFlag = (short) 0;
                hasRapidFire = false;
                hasSouthEast = false;
            }
        }
        if (event == 11) {
            if (bonusFlag >= (short) 5) {
                awardBonus();
            }
        }
        if (event == 12) {
            if (bonusFlag >= (short) 10) {
                awardBonus();
            }
        }
        if (event == 13) {
            // When 10 frames or fewer remain, the bonus is awarded and the timer restarts at 300.
            if (frameCount <= (short) 10) {
                awardBonus();
                respawning = true;
                frameCount = 300;
                endFrame = 300;
            }
        }
        if (event == 14) {
            if (phase == 10) {
                gameOver = true;
                bossSpawned = true;
                hasDoubleJump = false;
                hasMagnet = false;
                awardBonus();
                pendingScore += (short) 15;
                bonusFlag = (short) 0;
                cloudCount = (short) 0;
            }
        }
        if (event == 15) {
            if (cloudCount < (short) 50) {
                cloudCount += (short) 5;
            }
            if (bonusFlag < (short) 50) {
                bonusFlag += (short) 5;
            }
            if (!cutsceneDone || !rightUnlocked) {
                awardBonus();
                respawning = true;
            }
        }
        if (event == 16) {
            if (!cutsceneDone && hardMode == 0) {
                hasSouthEast = true;
                hasRapidFire = false;
                hasCenter = false;
            } else if (!rightUnlocked && hardMode == (short) 1) {
                hasSouthEast = false;
                hasRapidFire = true;
                hasCenter = false;
            } else {
                hasSouthEast = false;
                hasRapidFire = false;
                hasCenter = true;
            }
            // Runs after the branch above, so with both cutsceneDone and rightUnlocked false all
            // three flags end cleared and a bonus is awarded.
            if (!cutsceneDone && !rightUnlocked) {
                hasSouthEast = false;
                hasRapidFire = false;
                hasCenter = false;
                awardBonus();
                respawning = true;
            }
        }
        if (event == 17) {
            if (cloudCount < (short) 50) {
                cloudCount += (short) 5;
            }
            if (bonusFlag < (short) 50) {
                bonusFlag += (short) 5;
            }
            if (!cutsceneDone && !rightUnlocked) {
                awardBonus();
                respawning = true;
            }
            if (!cutsceneDone) {
                hasNorth = false;
            }
            if (!rightUnlocked) {
                hasNorthEast = false;
            }
        }
        if (event == 18) {
            if (!(enemies2[0][7] == 1 || bonusFlag != 0)) {
                short playerCenter2 = (short) (playerX + ((aimAngle * scaleMul) / scaleDiv));
                short diff2 = (short) (playerCenter2 - enemies2[0][0]);
                if (diff2 > (worldWidth / 2)) diff2 -= worldWidth;
                if (diff2 < ((worldWidth / 2) * -1)) diff2 += worldWidth;
                // Scales the distance back by scaleDiv/scaleMul before the thresholds; a diff of
                // 60 gives a tiltDiff of 40.
                short tiltDiff = (short) ((diff2 * scaleDiv) / scaleMul);
                if (tiltDiff < -20) {
                    hasRapidFire = false;
                    hasSouthEast = true;
                } else if (tiltDiff > (short) 20) {
                    hasRapidFire = true;
                    hasSouthEast = false;
                } else {
                    hasRapidFire = false;
                    hasSouthEast = false;
                }
                // A negative tilt within 60 sets hasNorthEast and a positive one sets hasNorth. A
                // tilt of exactly 0 clears both.
                if (tiltDiff > -60 && tiltDiff < 0) {
                    hasNorthEast = true;
                    hasNorth = false;
                } else if (tiltDiff > (short) 0 && tiltDiff < 60) {
                    hasNorthEast = false;
                    hasNorth = true;
                } else {
                    hasNorth = false;
                    hasNorthEast = false;
                }
            }
            if (bonusFlag > (short) 0) {
                awardBonus();
                respawning = true;
                pendingScore += (short) 25;
                bonusFlag = 0;
                hasNorth = false;
                hasNorthEast = false;
                hasRapidFire = false;
                hasSouthEast = false;
            }
        }
        if ((event == 19 || event == 20)) {
            if (bonusFlag == 0) {
                short playerCenter3 = (short) (playerX + ((aimAngle * scaleMul) / scaleDiv));
                // The target x is a tile column times tileWidth plus half of spriteData[234],
                // which centers it in its cell.
                short diff3 = (short) (playerCenter3 - ((bullets[0][0] * tileWidth) + (MainMidlet.spriteData[234] / 2)));
                if (diff3 > (worldWidth / 2)) diff3 -= worldWidth;
                if (diff3 < ((worldWidth / 2) * -1)) diff3 += worldWidth;
                short diff4 = (short) ((diff3 * scaleDiv) / scaleMul);
                if (event == 19) {
                    if (diff4 < (short) -50) {
                        hasRapidFire = false;
                        hasSouthEast = true;
                        hasCenter = false;
                    } else if (diff4 > (short) 50) {
                        hasRapidFire = true;
                        hasSouthEast = false;
                        hasCenter = false;
                    } else {
                        hasRapidFire = false;
                        hasSouthEast = false;
                        // Within ±50, hasCenter is set only in the outer band of 25 to 50. Inside
                        // ±25 all three flags are cleared.
                        if (diff4 <= (short) -25 || diff4 >= (short) 25) {
                            hasCenter = true;
                        } else {
                            hasCenter = false;
                        }
                    }
                }
                if (event == 20) {
                    // The dead zone here is ±8. Inside it the side flags keep their old values and
                    // only the north flags are cleared.
                    if (diff4 < (short) -8) {
                        hasRapidFire = false;
                        hasSouthEast = true;
                    } else if (diff4 > (short) 8) {
                        hasRapidFire = true;
                        hasSouthEast = false;
                    } else {
                        hasNorth = false;
                        hasNorthEast = false;
                    }
                }
            } else {
                awardBonus();
                respawning = true;
                bonusFlag = (short) 0;
            }
        }
        if (event == 21) {
            if (phase == 17) {
                gameOver = true;
                hasDoubleJump = false;
                hasMagnet = false;
                awardBonus();
                bonusFlag = (short) 0;
                cloudCount = (short) 0;
            }
        }
        if (event == 22) {
            if (bonusReady == 1) {
                awardBonus();
                pendingScore += (short) 75;
                hasCenter = false;
            }
        }
        if (event == 23) {
            awardBonus();
            pendingScore += (short) 15;
        }
        if (event == 24) {
            // cloudCount works as a countdown here. At 0 or below the method returns before
            // decrementing.
            if (cloudCount <= 0) {
                // With no save, audio is stopped and the scene stack is rebuilt to hold only scene
                // 0 before input is disabled.
                if (!hasSave) {
                    MainMidlet.stopAllPlayers();
                    nextScene = -1;
                    MainMidlet.playMusic(1);
                    MainMidlet.sceneStack.removeAllElements();
                    MainMidlet.pushScene(0);
                    MainMidlet.disableInput();
                    return;
                }
                levelType = 1;
                score = 0;
                GameCanvas.setScreen(80);
                return;
            }
            cloudCount -= (short) 1;
        }
    }

    private static void drawFooter(Graphics g) {
        short footerY = (short) (GameCanvas.screenHeight - MainMidlet.spriteData[1395]);
        MainMidlet.drawSprite(g, 0, footerY, 139, 16699);
        short footerW = (short) (GameCanvas.screenWidth - (MainMidlet.spriteData[1394] << 1));
        // Tile count is the ceiling of width / tile width: 100 / 16 gives 7 tiles (112 px).
        short footerTileCount = (short) (((footerW - 1) / MainMidlet.spriteData[1384]) + 1);
        // The overflow is split evenly between both sides; 112 - 100 puts the first tile 6 px left
        // of the end cap.
        short footerStartX = (short) ((footerW - (footerTileCount * MainMidlet.spriteData[1384])) / 2 + MainMidlet.spriteData[1394]);
        for (short i = 0; i < footerTileCount; i = (short) (i + 1)) {
            MainMidlet.drawSprite(g, footerStartX + (i * MainMidlet.spriteData[1384]), footerY, 138, 0);
        }
        MainMidlet.drawSprite(g, GameCanvas.screenWidth - MainMidlet.spriteData[1394], footerY, 139, 16700);
    }

    private static void drawHud(Graphics g, int killsCount, boolean isInBossFight, boolean isLevelMap, boolean isGameActive) {
        MainMidlet.drawSprite(g, 0, 0, 137, 16697);
        short midW = (short) (GameCanvas.screenWidth - (MainMidlet.spriteData[1374] << 1));
        // Same centering as the footer: the ceiling tile count, with the overhang split between
        // the end caps.
        short midCount = (short) (((midW - 1) / MainMidlet.spriteData[1364]) + 1);
        short midStartX = (short) (((midW - (midCount * MainMidlet.spriteData[1364])) / 2) + MainMidlet.spriteData[1374]);
        for (int mx = 0; mx < midCount; mx++) {
            MainMidlet.drawSprite(g, midStartX + (mx * MainMidlet.spriteData[1364]), 0, 136, 0);
        }
        MainMidlet.drawSprite(g, GameCanvas.screenWidth - MainMidlet.spriteData[1374], 0, 137, 16698);
        // Space left after the three HUD panels and five glyph widths, used to place the meter and
        // the counter.
        short availW = (short) ((((GameCanvas.screenWidth - MainMidlet.spriteData[1344]) - MainMidlet.spriteData[1414]) - MainMidlet.spriteData[1354]) - (MainMidlet.spriteData[784] * 5));
        if (isInBossFight) {
            MainMidlet.drawSprite(g, 0, 0, 134, 0);
            // The timer frame runs from 0 at full time to 11 at zero. frameCount 300 of 600 gives
            // 11 - 6 = 5, and results are clamped to 0..11. endFrame must be nonzero.
            short toDraw = (short) (11 - ((frameCount * 12) / endFrame));
            if (toDraw < 0) {
                toDraw = (short) 0;
            }
            if (toDraw > 11) {
                toDraw = (short) 11;
            }
            // Below 50 frames the timer blinks, showing for 2 frames and hiding for 2. At 0 it is
            // hidden.
            if (frameCount > 0 && ((frameCount < 50 && (frameCount / 2) % 2 == 0) || frameCount >= 50)) {
                // With the defaults this is x = 8 * 3 / 2 = 12, y = 1 + 3 = 4.
                MainMidlet.drawSprite(g, (8 * scaleMul) / scaleDiv, 1 + ((2 * scaleMul) / scaleDiv), 79, toDraw);
            }
            if (powerType == 3) {
                // (blinkPhase + frameCount) % 5 bobs the marker up by 0 to 4 pixels.
                MainMidlet.drawSprite(g, MainMidlet.spriteData[1344] / 2, (MainMidlet.spriteData[1345] - 5) - ((blinkPhase + frameCount) % 5), 75, 0);
            }
        }
        if (isLevelMap) {
            MainMidlet.drawSprite(g, MainMidlet.spriteData[1344] + ((short) (availW / 2)), 0, 140, 0);
            // The meter fill is proportional to killCount / basePenalty; with basePenalty 100, a
            // killCount of 50 fills half the bar.
            short wMeter = (short) ((killCount * MainMidlet.spriteData[1414]) / basePenalty);
            // The clip crops the filled sprite to the meter width. applyClip must follow so later
            // drawing is not cut.
            g.clipRect(MainMidlet.spriteData[1344] + ((short) (availW / 2)), 0, wMeter, MainMidlet.spriteData[1415]);
            MainMidlet.drawSprite(g, MainMidlet.spriteData[1344] + ((short) (availW / 2)), 0, 141, 0);
            MainMidlet.applyClip(g);
            if (powerType == 2) {
                MainMidlet.drawSprite(g, MainMidlet.spriteData[1344] + (MainMidlet.spriteData[1414] / 2) + ((short) (availW / 2)), (MainMidlet.spriteData[1415] - 5) - ((blinkPhase + frameCount) % 5), 75, 0);
            }
        }
        if (isGameActive) {
            MainMidlet.drawSprite(g, (GameCanvas.screenWidth - MainMidlet.spriteData[1354]) - ((short) (availW / 3)), 0, 135, 0);
            MainMidlet.drawText(g, ((GameCanvas.screenWidth - MainMidlet.spriteData[1354]) - ((short) (availW / 3))) - ((short) (availW / 20)), (MainMidlet.spriteData[1355] - MainMidlet.spriteData[785]) / 2, "" + killsCount, 99, 2, 78, 0, 0);
            if (powerType == 1) {
                MainMidlet.drawSprite(g, (GameCanvas.screenWidth - MainMidlet.spriteData[1354]) - ((short) (availW / 3)), (MainMidlet.spriteData[1355] - 5) - ((blinkPhase + frameCount) % 5), 75, 0);
            }
        }
    }

    private static void drawStatusBar(Graphics g) {
        MainMidlet.drawSprite(g, 2, (GameCanvas.screenHeight - MainMidlet.spriteData[25]) - 1, 2, 0);
    }
}
