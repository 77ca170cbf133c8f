import javax.microedition.lcdui.Display;

public final class GameConfig {
     public static HG midlet;
     public static short scrollX = 0;
     public static short scrollY = 0;
     public static short groundY;
     private static short shakeTimer = 0;
     private static short shakeX = 0;
     private static short shakeY = 0;
     public static short cellSize;
     public static short screenWidth;
     public static short screenHeight;
     public static short viewTop;
     public static short viewBottom;
     public static short viewLeft;
     public static short viewRight;
     public static short hudHeight;
     public static short hudWidth;
     private static short hudMargin;
     public static short playfieldTop;
     public static short fieldHeight;
     public static short playfieldBottom;
     public static short playfieldLeft;
     private static short skyTop;
     public static short skyHeight;
     public static short seaTop;
     public static short seaHeight;
     public static short seaBottom;
     private static short waveHeight;
     public static short beachTop;
     public static short beachHeight;
     public static short bandY2;
     public static short horizonY;
     private static short horizonOffset;
     public static short cityTop;
     public static short cityHeight;
     public static short cameraY2;
     public static short baseX;
     public static short baseY;
     public static short baseWidth;
     public static short baseHeight;
     public static short turretX;
     public static short turretY;
     private static short turretOffset;
     public static short worldWidth;
     public static short barY;
     public static short laneHeight;
     public static short enemyRange;
     public static short laneOffset;
     public static short ringRadius;
     private static short ringInner;
     private static short ringOuter;
     public static boolean slowMotion = false;
     /**
      * Every velocity is multiplied by scaleMul / scaleDiv before it reaches a sub-step. At 3/2,
      * vx 200 moves 300 sub-units, or 3 whole units, per tick.
      */
     public static short scaleDiv = 2;
     public static short scaleMul = 3;
     public static short maxFrameTime = 600;
     public static short frameDelay = 600;
     public static short fps = 0;
     public static short frameCount = 0;
     public static short tickCount = 0;
     public static short lastTick = 0;
     public static short elapsed = 0;
     public static short idleTime = 0;
     private static short entryTimer = 0;
     private static short entryCount = 50;
     /**
      * updateParticles uses column 0 as position, column 1 as its sub-step and column 3 as
      * velocity.
      */
     private static short[][] entries;
     public static short maxEnemies = 70;
     public static short activeEnemyLimit = 50;
     public static short[][] enemies;
     public static short[][] enemyTypes;
     private static short[][] enemyPaths;
     private static byte pathCount = 3;
     private static short[][] bulletData;
     private static short[][] explosionData;
     public static short explosionCount = 0;
     public static int score;
     public static int hiScore;
     public static int money;
     public static int bonusScore;
     public static int levelScore;
     public static int totalKills;
     public static int shotsFired;
     public static int shotsHit;
     public static byte difficulty;
     private static short difficultyTimer;
     public static int playTime;
     public static short bonusType;
     public static short bonusAmount;
     public static short controlFlags;
     public static short bonusThreshold;
     public static short bonusCounter;
     public static short flashTimer = 0;
     public static short lastBonus;
     public static short bonusX;
     public static short bonusDuration = 10;
     public static short bonusY;
     public static short waveNumber = 0;
     public static short waveDelay = 100;
     public static short waveLength = 150;
     public static short waveSpawnRate = 50;
     private static short spawnChance = 75;
     private static short spawnVariance = 25;
     private static short spawnBase = 50;
     private static short killCount2 = 0;
     private static short escapedCount = 0;
     private static short lostCount = 0;
     public static short weaponLevel = 2;
     private static short reloadTime = 50;
     private static short reloadStep = 5;
     private static short heatPerShot = 10;
     private static short heat;
     private static short coolingRate = 5;
     private static short overheatLimit = 10;
     private static short overheatTimer;
     private static short shotSpeed = 5;
     private static short shotSpread = 7;
     private static short shotX;
     private static short shotY;
     private static short shotLifetime = 20;
     private static short shotRange = 200;
     private static short[][] shots;
     private static short missileSpeed = 40;
     private static short missileTurn = 5;
     private static short missileAccel = 5;
     private static short blastRadius = 25;
     private static short blastDamage = 25;
     private static short blastDuration = 25;
     /**
      * Energy given to every enemy respawned in updateEnemies.
      */
     public static short coinGoal = 1000;
     public static short healthCap = 9000;
     private static short minSpawnSpeed = 100;
     private static short maxSpawnSpeed = 300;
     /**
      * Added to each active enemy's energy every tick in updateEnemies.
      */
     public static short extraLives = 2;
     public static short enemyCount = 4;
     public static short minRespawnTime = 100;
     public static short maxRespawnTime = 100;
     // Per enemy: x, y, vx, vy, sub-step x, sub-step y, energy, state, timer, phase, carried item
     private static short[][] enemies2;
     public static short shieldStrength = 15;
     public static short shieldMax = 70;
     public static byte shieldLevel = 1;
     public static short[] ammoSlots;
     private static short[][] pickups;
     public static short pickupRate = 1;
     public static short pickupCount = 0;
     public static byte gameMode = 0;
     private static byte previousMode;
     public static byte subMode;
     private static short modeTimer;
     public static short cursorX;
     public static short cursorY;
     public static short menuIndex = 0;
     public static short menuOffset = 0;
     public static short menuCount = 0;
     public static short menuTimer = 0;
     public static short selectedItem = 0;
     public static short selectedWeapon = 0;
     public static short selectedUpgrade = 0;
     public static short selectedLevel = 0;
     public static short unlockedLevel = 0;
     public static short keyCode = 0;
     public static short keyRepeat = 0;
     private static byte inputDelay = 0;
     public static byte inputState = 0;
     public static short[][] shopItems;
     public static short shopPrice = 50;
     public static short[] upgradeLevels;
     private static short upgradeCost;
     public static String messageText;
     public static short messageTimer;
     public static String titleText;
     public static short titleTimer;
     public static byte[] saveData;
     private static byte[] loadBuffer;
     public static byte saveVersion = 0;
     public static short[][] highScores;
     public static boolean soundEnabled;
     public static boolean vibrationEnabled;
     public static boolean musicEnabled;
     public static boolean paused;
     public static boolean gameOver;
     public static boolean levelComplete;
     public static boolean showHelp;
     public static boolean showMenu;
     public static short bossType;
     public static boolean bossDefeated;
     public static boolean bossVisible;
     public static boolean tutorialActive;
     public static boolean tutorialDone;
     public static boolean dialogOpen;
     public static boolean confirmExit;
     public static boolean redrawAll;
     public static boolean redrawHud;
     public static short tutorialStep;
     public static short tutorialTimer;
     public static short dialogIndex;
     private static short dialogTimer;
     public static short bossHealth;
     public static short bossActive;
     public static short bossPhase;
     public static boolean nightMode;
     public static boolean stormMode;
     public static boolean fogMode;
     public static boolean[] achievements;
     public static short achievementIndex;
     public static short achievementTimer;
     public static short statsPage;
     public static short statsScroll;
     public static short statsCount;
     private static boolean initialized = false;
     public static short loadProgress = 0;
     public static short loadStep = 0;
     public static short loadTotal = 0;
     public static short imageCount;
     public static Entity[] entities;
     public static byte[] entityTypes;
     private static byte[] entityFlags;
     public static short[] entityX;
     public static short[] entityY;
     public static short[] entityFrames;
     public static short entityCount;
     public static short[] buildingHealth;
     public static short buildingCount;
     public static short buildingsLost;
     public static short civilianCount;
     public static short civiliansSaved;
     public static short civiliansLost;
     public static short rescueTarget;
     public static boolean rescueMode;
     public static short rescueTimer;
     public static short rescueX;
     public static boolean evacuating;
     public static boolean evacuated;
     public static short[] radarData;
     public static short radarRange;
     private static short radarSweep;
     public static Object[] animations;
     public static int animFrame;
     public static int animTimer;
     public static int animSpeed;
     public static int animCount;
     public static int[] animStarts;
     public static int[] animLengths;
     public static Object[] effects;
     public static int effectFrame;
     public static int effectTimer;
     public static int effectSpeed;
     public static int effectCount;
     public static int[] effectStarts;
     public static boolean effectsEnabled;
     public static boolean effectsPaused;
     public static short statKills;
     public static short statShots;
     public static short statHits;
     public static short statAccuracy;
     public static short statTime;
     public static short statRescued;
     public static short statLost;
     public static short statBonus;
     public static short statWaves;
     public static short statBosses;
     public static short statRank;
     public static byte rank = 0;
     public static byte medal;
     public static short medalX;
     public static short medalY;
     public static short medalTimer;
     public static short resultPage;
     public static short resultTimer;
     public static short levelTimeLimit = 3000;
     public static short levelTimeStep = 100;
     public static short levelTimeUsed = 0;
     public static byte levelType = 1;
     public static byte stage = 1;
     public static boolean stageCleared;
     public static byte stageCount;
     public static byte stageIndex;
     public static short[] stageScores;
     public static short stageBonus;
     public static Object[] sounds;
     public static int soundIndex;
     public static int soundVolume;
     public static int soundLength;
     public static int soundPriority;
     public static int[] soundQueue;
     public static int[][] soundData;
     public static int[] musicQueue;
     public static int[][] musicData;
     public static short musicTrack;
     public static short musicTimer;
     public static short musicVolume;
     public static boolean musicPlaying = false;
     public static String playerName;
     public static short levelW = 800;
     public static short levelH = 25;
     public static short floorY = 45;
     public static short resetTimer = 0;
     public static short livesLeft = 3;
     public static short continueCount = 0;
     public static short scrollThreshold = 100;
     public static short bombStock = 0;
     public static short bombCapacity = 100;
     public static short bombTimer = 0;
     public static short bombX;
     public static short bombY = 0;
     public static short bombRadius;
     public static short bombDamage;
     public static short bombFrame;
     public static short bombTargetX;
     public static short bombTargetY;
     public static short cameraX = 0;
     public static short cameraVX = 0;
     public static short cameraTargetX = 0;
     public static short cameraShake = 0;
     public static short cameraZoom = 0;
     public static short cameraMinX = 0;
     public static short cameraMaxX = 0;
     private static short[][] cannonData;
     public static short cannonLength = 20;
     public static short aimAngle = 6;
     public static short aimMin = -5;
     public static short aimSpeed = 0;
     public static short aimTimer = 0;
     public static boolean firing;
     public static short gunX;
     public static short gunY;
     public static short gunAngle;
     public static short gunPower;
     public static short gunRecoil;
     public static short gunFrame;
     public static short gunTimer;
     public static short targetX;
     public static short targetY;
     public static short targetDistance;
     public static short targetSpeed;
     public static short crosshairX;
     public static short crosshairY;
     public static short crosshairSize;
     public static short crosshairTimer;
     public static short lockTimer;
     public static short lockTarget;
     public static byte lockState;
     public static byte lockMode;
     public static short hudX;
     public static short hudY;
     public static short hudScoreX;
     public static short hudScoreY;
     public static short hudAmmoX;
     public static short hudAmmoY;
     public static short hudLivesX;
     public static short hudLivesY;
     public static short hudTimeX;
     public static short hudTimeY;
     public static short hudRadarX;
     public static short hudRadarY;
     public static short hudBarWidth;
     public static short hudBarHeight;
     public static short hudFontHeight;
     public static short hudIconSize;
     public static short hudPadding;
     public static boolean hudVisible;
     public static short hudBlink;
     public static boolean warningActive;
     public static short warningTimer = 0;
     public static byte warningType = 0;
     public static byte warningLevel;
     public static boolean demoMode;
     public static int[][] tileMap = null;
     public static int tileMapWidth = 0;
     public static int tileMapHeight = 0;
     public static int tileMapOffset = 0;
     public static byte loadState = 0;
     public static long lastFrameTime = 0L;
     static byte[][] resourceData = null;

     public static void initEnemies() {
          enemies2 = new short[10][11];
     }

     public static void resetEnemies() {
          // levelType 31 fixes the base move speed at 150. Otherwise the base is drawn between 100
          // and 300.
          if (levelType != 31) {
               minSpawnSpeed = 100;
               maxSpawnSpeed = 300;
          } else {
               minSpawnSpeed = 150;
               maxSpawnSpeed = 150;
          }
          // Every used slot restarts in state 1 with a respawn timer, so enemies appear only as
          // those timers run out. enemyCount must not exceed the 10 rows made by initEnemies,
          // which must run first.
          for (short idx = 0; idx < enemyCount; idx++) {
               enemies2[idx][7] = 1;
               enemies2[idx][8] = (short) (HG.randomRange(minRespawnTime, maxRespawnTime));
          }
     }

     public static void destroyEnemiesNear(int x, short radius) {
          int distX;
          for (int idx = 0; idx < enemyCount; ++idx) {
               // Horizontal distance, wrapped around the world width
               if ((distX = x - enemies2[idx][0]) > worldWidth / 2) {
                    distX -= worldWidth;
               }
               if (distX < -worldWidth / 2) {
                    distX += worldWidth;
               }
               // Only slots in states other than 0, 1 and 2 can be hit. Only horizontal distance
               // counts, and it must be strictly inside radius.
               if (distX < radius && distX > -radius && enemies2[idx][7] != 2 && enemies2[idx][7] != 1 && enemies2[idx][7] != 0) {
                    // Starts the phase-3 fall with a 200-tick timer, vy lowered by 200 and vx
                    // reversed.
                    enemies2[idx][7] = 2;
                    enemies2[idx][8] = 200;
                    enemies2[idx][3] -= 200;
                    final short[] row = enemies2[idx];
                    row[2] = (short) (-row[2]);
                    enemies2[idx][9] = 3;
                    // Counts only when bits 4 to 6 of controlFlags equal exactly 0x40. The bonus
                    // fires on the kill that makes bonusCounter equal bonusThreshold, not on later
                    // ones.
                    if ((controlFlags & 0x70) == 64 && ++bonusCounter == bonusThreshold) {
                         score += bonusAmount;
                         flashTimer = 30;
                         setCombo((short) 7);
                         lastBonus = bonusAmount;
                    }
                    if (bossType == 18) bossActive = 1;
               }
          }
     }

     public static void updateEnemies() {
          for (short i = 0; i < enemyCount; i++) {
               if (enemies2[i][7] != 0) {
                    enemies2[i][8]--;
                    // Energy rises by extraLives each tick while the slot is in use and is capped
                    // at healthCap. With the defaults 2 and 9000, a respawn at coinGoal 1000
                    // reaches the 2500 threshold after 750 ticks.
                    enemies2[i][6] += extraLives;
                    if (enemies2[i][6] > healthCap) enemies2[i][6] = healthCap;

                    // Velocity is scaled by scaleMul / scaleDiv and added to a sub-step, and every
                    // 100 sub-step units become one whole unit. At the default 3/2, vx 200 adds
                    // 300, which the loops carry out as 3 units. The sub-step is left strictly
                    // between -100 and 100.
                    enemies2[i][4] += enemies2[i][2] * scaleMul / scaleDiv;
                    enemies2[i][5] += enemies2[i][3] * scaleMul / scaleDiv;
                    while (enemies2[i][4] >= 100) {
                         enemies2[i][4] -= 100;
                         enemies2[i][0]++;
                    }
                    while (enemies2[i][4] <= -100) {
                         enemies2[i][4] += 100;
                         enemies2[i][0]--;
                    }
                    while (enemies2[i][5] >= 100) {
                         enemies2[i][5] -= 100;
                         enemies2[i][1]++;
                    }
                    while (enemies2[i][5] <= -100) {
                         enemies2[i][5] += 100;
                         enemies2[i][1]--;
                    }

                    // Adding worldWidth before % keeps x in 0 to worldWidth - 1 as long as x is
                    // not below -worldWidth, because Java's % keeps the sign of the left operand.
                    // A worldWidth of 0 would throw ArithmeticException here.
                    enemies2[i][0] = (short) ((enemies2[i][0] + worldWidth) % worldWidth);

                    // In phase 0, vertical motion stops at barY from either side, so a slot moving
                    // in phase 0 settles on that line.
                    if (enemies2[i][9] == 0 && enemies2[i][3] > 0 && enemies2[i][1] > barY) {
                         enemies2[i][1] = barY;
                    }
                    if (enemies2[i][9] == 0 && enemies2[i][3] < 0 && enemies2[i][1] < barY) {
                         enemies2[i][1] = barY;
                    }

                    // Phase 3 is the fall started by destroyEnemiesNear. Each tick vx shrinks to
                    // 87% (200, 174, 151...) and vy gains 35. Below bandY2 the timer is zeroed, so
                    // the expiry code further down turns state 2 into 1 in this same tick. State 1
                    // fails the state > 1 test, so addSlot and addEnemy run at most once per fall.
                    if (enemies2[i][9] == 3 && enemies2[i][7] > 1) {
                         enemies2[i][2] = (short) (enemies2[i][2] * 87 / 100);
                         enemies2[i][3] += 35;
                         if (enemies2[i][1] > bandY2) {
                              enemies2[i][8] = 0;
                              addSlot(enemies2[i][0]);

                              // Only items 1 to 63 are passed on. 64 marks a taken ammo slot and 0
                              // means nothing is carried.
                              if (enemies2[i][10] > 0 && enemies2[i][10] < 64) {
                                   addEnemy(enemies2[i][10], enemies2[i][0]);
                              }
                         }
                    }

                    // State 5 in phase 0 waits until a qualifying row of enemies (column 8 equal
                    // to 7, nonzero column 4, column 1 at or below 0) lies enemyRange ± 5 to
                    // either side. It then enters phase 1, heading toward that row at
                    // maxSpawnSpeed on both axes. Setting j to maxEnemies ends the scan at the
                    // first match.
                    if (enemies2[i][9] == 0 && enemies2[i][7] == 5) {
                         int dxBeam = 0;
                         for (short j = 0; j < maxEnemies; j++) {
                              if (enemies[j][8] == 7 && enemies[j][4] != 0) {
                                   if (enemies[j][1] <= 0) {
                                        int shieldDx = enemies[j][0] - enemies2[i][0];
                                        if (shieldDx > worldWidth / 2) shieldDx -= worldWidth;
                                        if (shieldDx < -worldWidth / 2) shieldDx += worldWidth;
                                        if (shieldDx > enemyRange - 5 && shieldDx < enemyRange + 5) {
                                             enemies2[i][9] = 1;
                                             enemies2[i][2] = maxSpawnSpeed;
                                             enemies2[i][3] = maxSpawnSpeed;
                                             j = maxEnemies;
                                        }
                                        if (shieldDx > -(enemyRange + 5) && shieldDx < -(enemyRange - 5)) {
                                             enemies2[i][9] = 1;
                                             enemies2[i][2] = (short) -maxSpawnSpeed;
                                             enemies2[i][3] = maxSpawnSpeed;
                                             j = maxEnemies;
                                        }
                                   }
                              }
                         }
                    }

                    // State 6 does the same against a point at cameraX + (aimAngle + 5) * scaleMul
                    // / scaleDiv, which is cameraX + 16 at the defaults. It uses ringRadius ± 5
                    // and twice maxSpawnSpeed.
                    if (enemies2[i][9] == 0 && enemies2[i][7] == 6) {
                         int dxBeam = cameraX + (aimAngle + 5) * scaleMul / scaleDiv - enemies2[i][0];
                         if (dxBeam > worldWidth / 2) dxBeam -= worldWidth;
                         if (dxBeam < -worldWidth / 2) dxBeam += worldWidth;
                         if (dxBeam > ringRadius - 5 && dxBeam < ringRadius + 5) {
                              enemies2[i][9] = 1;
                              enemies2[i][2] = (short) (maxSpawnSpeed << 1);
                              enemies2[i][3] = (short) (maxSpawnSpeed << 1);
                         }
                         if (dxBeam > -(ringRadius + 5) && dxBeam < -(ringRadius - 5)) {
                              enemies2[i][9] = 1;
                              enemies2[i][2] = (short) (-maxSpawnSpeed << 1);
                              enemies2[i][3] = (short) (maxSpawnSpeed << 1);
                         }
                    }

                    // Once low enough, state 5 takes column 4 of the first qualifying row within
                    // 15 units (10 * 3 / 2 at the defaults) as its carried item and clears that
                    // column. Hit or miss, it enters phase 2 with vy reversed, and addSlot runs at
                    // its x.
                    if (enemies2[i][9] == 1 && enemies2[i][7] == 5 && enemies2[i][1] >= cameraY2 - HG.spriteData[685]) {
                         int shieldHitIdx = 0;
                         for (short j = 0; j < maxEnemies; j++) {
                              if (enemies[j][8] == 7 && enemies[j][1] <= 0 && enemies[j][4] != 0) {
                                   int dxShield = enemies[j][0] - enemies2[i][0];
                                   if (dxShield < 10 * scaleMul / scaleDiv && dxShield > -(10 * scaleMul / scaleDiv)) {
                                        killCount2++;
                                        enemies2[i][10] = enemies[j][4];
                                        enemies[j][4] = 0;
                                        setCombo((short) 5);
                                        j = maxEnemies;
                                   }
                              }
                         }
                         enemies2[i][9] = 2;
                         enemies2[i][3] = (short) -enemies2[i][3];
                         addSlot(enemies2[i][0]);
                    }

                    // State 6 acts only within half a cell of cameraX + cellSize / 2. The
                    // threshold starts at 7500, so lower energy favours taking from enemyTypes,
                    // which costs column 10 of that row in score and one bombStock. Higher energy
                    // more often takes from ammoSlots.
                    if (enemies2[i][9] == 1 && enemies2[i][7] == 6 && enemies2[i][1] >= ringRadius + barY) {
                         int dxBeam = cameraX + cellSize / 2 - enemies2[i][0];
                         if (dxBeam < cellSize / 2 && dxBeam > -cellSize / 2) {
                              short chance = (short) (HG.random(3500) + 7500);
                              if (enemies2[i][6] < chance) {
                                   short start = (short) HG.random(12);
                                   short offset = 0;
                                   while (enemyTypes[(start + offset) % 12 + 1][12] == 0 && offset < 12) offset++;
                                   // If a full circle finds nothing, the row reached still holds
                                   // 0, so nothing is taken and the carried item is left as it
                                   // was.
                                   if (enemyTypes[(start + offset) % 12 + 1][12] > 0) {
                                        enemyTypes[(start + offset) % 12 + 1][12]--;
                                        score -= enemyTypes[(start + offset) % 12 + 1][10];
                                        bombStock--;
                                        enemies2[i][10] = (short) ((start + offset) % 12 + 1);
                                        setCombo((short) 5);
                                        // Display.vibrate takes milliseconds, so this is a 100 ms
                                        // pulse, given only while option 4 is on.
                                        if (HG.isOptionEnabled(4)) Display.getDisplay(midlet).vibrate(100);
                                   }
                              } else {
                                   short start = (short) HG.random(9);
                                   short offset = 0;
                                   while (ammoSlots[(start + offset) % 9 + 1] == 0 && offset < 9) offset++;
                                   if (ammoSlots[(start + offset) % 9 + 1] > 0) {
                                        ammoSlots[(start + offset) % 9 + 1]--;
                                        enemies2[i][10] = (short) 64;
                                        setCombo((short) 5);
                                        if (HG.isOptionEnabled(4)) Display.getDisplay(midlet).vibrate(100);
                                   }
                              }
                         }
                         // Hit or miss, the enemy enters phase 2 with vy reversed and both speeds
                         // halved.
                         enemies2[i][9] = 2;
                         enemies2[i][3] = (short) (enemies2[i][3] / -2);
                         enemies2[i][2] = (short) (enemies2[i][2] / 2);
                    }

                    // Back at barY the carried item is cleared and the timer is zeroed, so a new
                    // move is picked later in this same tick.
                    if (enemies2[i][9] == 2 && enemies2[i][1] <= barY) {
                         enemies2[i][9] = 0;
                         enemies2[i][3] = 0;
                         enemies2[i][8] = 0;
                         enemies2[i][10] = 0;
                    }
               }

               // Timer expiry drives the state cycle. State 1 hands out a respawn as state 3,
               // state 2 goes back to 1 with a random respawn time, and states 3, 5 and 6 pick
               // their next move.
               if (enemies2[i][8] <= 0 && enemies2[i][7] != 0) {
                    if (enemies2[i][7] == 1) {
                         enemies2[i][7] = 0;
                         short free = 0;
                         while (enemies2[free][7] != 0 && free < enemyCount - 1) free++;
                         if (enemies2[free][7] == 0) {
                              enemies2[free][0] = (short) HG.random(worldWidth);
                              enemies2[free][1] = 0;
                              enemies2[free][2] = 200;
                              enemies2[free][3] = 100;
                              enemies2[free][6] = coinGoal;
                              enemies2[free][9] = 0;
                              enemies2[free][7] = 3;
                              enemies2[free][10] = 0;
                              enemies2[free][8] = 50;
                         }
                    } else if (enemies2[i][7] == 2) {
                         enemies2[i][7] = 1;
                         enemies2[i][8] = (short) (HG.randomRange(minRespawnTime, maxRespawnTime));
                    } else {
                         // A new move is picked only in phase 0. In other phases the expired timer
                         // keeps counting below zero until phase 0 returns. Energy below 2500
                         // always gives state 3. Between 2500 and 7499 the threshold is
                         // HG.random(5000) + 2500, so higher energy picks state 5 more often.
                         if (enemies2[i][9] == 0) {
                              if (enemies2[i][6] < 2500) enemies2[i][7] = 3;
                              if (enemies2[i][6] >= 2500 && enemies2[i][6] < 7500) {
                                   short shieldChance = (short) (HG.random(5000) + 2500);
                                   if (enemies2[i][6] > shieldChance) {
                                        enemies2[i][7] = 5;
                                   } else {
                                        enemies2[i][7] = 3;
                                   }
                              }
                              // From 7500 up the same kind of draw chooses between 6 and 5. Energy
                              // never exceeds healthCap, 9000 by default.
                              if (enemies2[i][6] >= 7500) {
                                   short beamChance = (short) (HG.random(2500) + 7500);
                                   if (enemies2[i][6] > beamChance) {
                                        enemies2[i][7] = 6;
                                   } else {
                                        enemies2[i][7] = 5;
                                   }
                              }

                              if (enemies2[i][7] == 5) {
                                   int dir = 0, bestDist = 99999;
                                   for (short j = 0; j < maxEnemies; j++) {
                                        if (enemies[j][8] == 7 && enemies[j][1] <= 0) {
                                             int d = enemies[j][0] - enemies2[i][0];
                                             if (d > worldWidth / 2) d -= worldWidth;
                                             if (d < -worldWidth / 2) d += worldWidth;
                                             if (d < bestDist) { bestDist = d; dir = 1; }
                                             if (-d < bestDist) { bestDist = -d; dir = -1; }
                                        }
                                   }
                                   // 99999 left means no qualifying row was seen. The enemy then
                                   // falls back to state 3, moving toward cameraX on a timer of at
                                   // least 20 ticks.
                                   if (bestDist == 99999) {
                                        int d = cameraX - enemies2[i][0];
                                        if (d > worldWidth / 2) d -= worldWidth;
                                        if (d < -worldWidth / 2) d += worldWidth;
                                        enemies2[i][2] = (short) (HG.randomRange(minSpawnSpeed, maxSpawnSpeed) + enemies2[i][6] / 100);
                                        if (d < 0) enemies2[i][2] = (short) -enemies2[i][2];
                                        enemies2[i][3] = 0;
                                        enemies2[i][9] = 0;
                                        enemies2[i][8] = (short) (20 + HG.random(20));
                                        enemies2[i][7] = 3;
                                   } else {
                                        enemies2[i][2] = (short) (HG.randomRange(minSpawnSpeed, maxSpawnSpeed) + enemies2[i][6] / 100);
                                        enemies2[i][2] *= -dir;
                                        enemies2[i][3] = 0;
                                        enemies2[i][9] = 0;
                                        enemies2[i][8] = 200;
                                   }
                              } else if (enemies2[i][7] == 3) {
                                   // Speed grows with energy: 5000 energy adds 50 to the drawn
                                   // base speed.
                                   enemies2[i][2] = (short) (HG.randomRange(minSpawnSpeed, maxSpawnSpeed) + enemies2[i][6] / 100);
                                   if (HG.random(2) == 0) enemies2[i][2] = (short) (-enemies2[i][2]);
                                   enemies2[i][3] = 0;
                                   enemies2[i][9] = 0;
                                   // State 3 keeps its course for 100 - energy / 200 ticks, which
                                   // is 95 at 1000 energy and 55 at 9000.
                                   enemies2[i][8] = (short) (100 - enemies2[i][6] / 200);
                              } else if (enemies2[i][7] == 6) {
                                   int dir = 0;
                                   // State 6 heads toward cameraX + aimAngle * scaleMul / scaleDiv
                                   // and keeps going for 200 ticks unless the ringRadius check
                                   // fires first.
                                   int d = cameraX + aimAngle * scaleMul / scaleDiv - enemies2[i][0];
                                   if (d > worldWidth / 2) d -= worldWidth;
                                   if (d < -worldWidth / 2) d += worldWidth;
                                   enemies2[i][2] = (short) (HG.randomRange(minSpawnSpeed, maxSpawnSpeed) + enemies2[i][6] / 100);
                                   if (d < 0) enemies2[i][2] = (short) -enemies2[i][2];
                                   enemies2[i][3] = 0;
                                   enemies2[i][9] = 0;
                                   enemies2[i][8] = 200;
                              }
                         }
                    }
               }
          }
     }

     /**
      * 100 rows are made, but updateParticles moves only the first entryCount (50 by default).
      * entryCount must stay at or below 100.
      */
     public static void initParticles() {
          entries = new short[100][5];
     }

     public static void updateParticles() {
          for (short idx = 0; idx < entryCount; idx++) {
               entries[idx][1] += entries[idx][3] * scaleMul / scaleDiv;
               while (entries[idx][1] >= 100) {
                    entries[idx][1] -= 100;
                    entries[idx][0]++;
               }
               while (entries[idx][1] <= -100) {
                    entries[idx][1] += 100;
                    entries[idx][0]--;
               }
               // Wraps into 0 to fieldHeight - 1 the same way enemy x wraps around worldWidth. A
               // fieldHeight of 0 would throw ArithmeticException.
               entries[idx][0] = (short) ((entries[idx][0] + fieldHeight) % fieldHeight);
          }
     }
}
