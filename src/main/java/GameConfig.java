import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Static game state shared across the game, plus drawScene, which paints one frame back to front:
 * background fills and floor, the scrolling layers with their obstacles, the player and its held
 * item, the ground layer, the lower bar with enemies and shots, then renderWorld on top.
 *
 * Shared game state kept in static fields; updateSprites advances every effect slot by one frame
 * and applies its hits.
 *
 * Draws the game's screens and holds the layout and animation state they read.
 */
public final class GameConfig {
     public static HG midlet;
     public static short scrollY = 0;
     public static short groundY;
     private static short shakeX = 0;
     private static short shakeY = 0;
     public static short cameraY2;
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
     public static short lives4;
     public static short playfieldBottom;
     public static short playfieldLeft;
     private static short skyTop;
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
     public static short areaWidth;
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
      *
      * Most offsets are scaled by scaleMul / scaleDiv. With 3 / 2, aimAngle 6 becomes 9 and
      * aimOffset -5 becomes -7, since Java integer division truncates toward zero.
      *
      * Design coordinates are scaled by scaleMul/scaleDiv. Multiplying first keeps precision:
      * 11*3/2 = 16, but 11*(3/2) would give 11.
      *
      * Lengths are scaled by scaleMul / scaleDiv, multiplying before dividing: 4 * 3 / 2 = 6 with
      * the defaults. scaleDiv must not be zero.
      */
     public static short scaleDiv = 2;
     public static short scaleMul = 3;
     public static short maxFrameTime = 600;
     public static short frameDelay = 600;
     public static short fps = 0;
     public static short tickCount = 0;
     public static short lastTick = 0;
     public static short elapsed = 0;
     public static short idleTime = 0;
     private static short entryTimer = 0;
     private static short entryCount = 50;
     /**
      * updateParticles uses column 0 as position, column 1 as its sub-step and column 3 as
      * velocity.
      *
      * Columns: 0 x; 2 y; 3 depth speed; 4 type.
      *
      * Read for indices 0 to entryCount - 1, so it needs at least that many rows.
      */
     private static short[][] entries;
     public static short maxEnemies = 70;
     public static short activeEnemyLimit = 50;
     private static short[][] enemyPaths;
     private static byte pathCount = 3;
     private static short[][] bulletData;
     private static short[][] explosionData;
     public static short explosionCount = 0;
     public static int score;
     public static int hiScore;
     public static int money;
     public static int levelScore;
     public static int totalKills;
     public static int shotsFired;
     public static int shotsHit;
     private static short difficultyTimer;
     public static int playTime;
     public static short bonusType;
     public static short bonusAmount;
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
     private static short pendingSpawns = 0;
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
     private static byte previousMode;
     public static byte subMode;
     private static short modeTimer;
     public static short cursorX;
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
     private static short dialogTimer;
     public static short bonusFlag;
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
     public static int effectFrame;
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
     public static short resetTimer = 0;
     public static short livesLeft = 3;
     public static short continueCount = 0;
     public static short scrollThreshold = 100;
     public static short catchCount = 0;
     public static short bombCapacity = 100;
     public static short bombTimer = 0;
     public static short bombX;
     public static short bombY = 0;
     public static short bombRadius;
     public static short bombDamage;
     public static short bombFrame;
     public static short bombTargetX;
     public static short bombTargetY;
     public static short playerX = 0;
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
                    if (bossType == 18) bonusFlag = 1;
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

                    // State 6 does the same against a point at playerX + (aimAngle + 5) * scaleMul
                    // / scaleDiv, which is playerX + 16 at the defaults. It uses ringRadius ± 5
                    // and twice maxSpawnSpeed.
                    if (enemies2[i][9] == 0 && enemies2[i][7] == 6) {
                         int dxBeam = playerX + (aimAngle + 5) * scaleMul / scaleDiv - enemies2[i][0];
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
                    if (enemies2[i][9] == 1 && enemies2[i][7] == 5 && enemies2[i][1] >= areaWidth - HG.spriteData[685]) {
                         int shieldHitIdx = 0;
                         for (short j = 0; j < maxEnemies; j++) {
                              if (enemies[j][8] == 7 && enemies[j][1] <= 0 && enemies[j][4] != 0) {
                                   int dxShield = enemies[j][0] - enemies2[i][0];
                                   if (dxShield > worldWidth / 2) dxShield -= worldWidth;
                                   if (dxShield < -worldWidth / 2) dxShield += worldWidth;
                                   if (dxShield < 10 * scaleMul / scaleDiv && dxShield > -(10 * scaleMul / scaleDiv)) {
                                        pendingSpawns++;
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

                    // State 6 acts only within half a cell of playerX + cameraY2 / 2. The
                    // threshold starts at 7500, so lower energy favours taking from enemyTypes,
                    // which costs column 10 of that row in score and one catchCount. Higher energy
                    // more often takes from ammoSlots.
                    if (enemies2[i][9] == 1 && enemies2[i][7] == 6 && enemies2[i][1] >= ringRadius + barY) {
                         int dxBeam = playerX + cameraY2 / 2 - enemies2[i][0];
                         if (dxBeam < cameraY2 / 2 && dxBeam > -cameraY2 / 2) {
                              short chance = (short) (HG.randomInt(3500) + 7500);
                              if (enemies2[i][6] < chance) {
                                   short start = (short) HG.randomInt(12);
                                   short offset = 0;
                                   while (enemyTypes[(start + offset) % 12 + 1][12] == 0 && offset < 12) offset++;
                                   // If a full circle finds nothing, the row reached still holds
                                   // 0, so nothing is taken and the carried item is left as it
                                   // was.
                                   if (enemyTypes[(start + offset) % 12 + 1][12] > 0) {
                                        enemyTypes[(start + offset) % 12 + 1][12]--;
                                        score -= enemyTypes[(start + offset) % 12 + 1][10];
                                        catchCount--;
                                        enemies2[i][10] = (short) ((start + offset) % 12 + 1);
                                        setCombo((short) 5);
                                        // Display.vibrate takes milliseconds, so this is a 100 ms
                                        // pulse, given only while option 4 is on.
                                        if (HG.hasItem(4)) Display.getDisplay(midlet).vibrate(100);
                                   }
                              } else {
                                   short start = (short) HG.randomInt(9);
                                   short offset = 0;
                                   while (ammoSlots[(start + offset) % 9 + 1] == 0 && offset < 9) offset++;
                                   if (ammoSlots[(start + offset) % 9 + 1] > 0) {
                                        ammoSlots[(start + offset) % 9 + 1]--;
                                        enemies2[i][10] = (short) 64;
                                        setCombo((short) 5);
                                        if (HG.hasItem(4)) Display.getDisplay(midlet).vibrate(100);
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
                              enemies2[free][0] = (short) HG.randomInt(worldWidth);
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
                         // HG.randomInt(5000) + 2500, so higher energy picks state 5 more often.
                         if (enemies2[i][9] == 0) {
                              if (enemies2[i][6] < 2500) enemies2[i][7] = 3;
                              if (enemies2[i][6] >= 2500 && enemies2[i][6] < 7500) {
                                   short shieldChance = (short) (HG.randomInt(5000) + 2500);
                                   if (enemies2[i][6] > shieldChance) {
                                        enemies2[i][7] = 5;
                                   } else {
                                        enemies2[i][7] = 3;
                                   }
                              }
                              // From 7500 up the same kind of draw chooses between 6 and 5. Energy
                              // never exceeds healthCap, 9000 by default.
                              if (enemies2[i][6] >= 7500) {
                                   short beamChance = (short) (HG.randomInt(2500) + 7500);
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
                                             if (d > 0 && d < bestDist) { bestDist = d; dir = -1; }
                                             if (d <= 0 && -d < bestDist) { bestDist = -d; dir = 1; }
                                        }
                                   }
                                   // 99999 left means no qualifying row was seen. The enemy then
                                   // falls back to state 3, moving toward playerX on a timer of at
                                   // least 20 ticks.
                                   if (bestDist == 99999) {
                                        int d = playerX - enemies2[i][0];
                                        if (d > worldWidth / 2) d -= worldWidth;
                                        if (d < -worldWidth / 2) d += worldWidth;
                                        enemies2[i][2] = (short) (HG.randomRange(minSpawnSpeed, maxSpawnSpeed) + enemies2[i][6] / 100);
                                        if (d < 0) enemies2[i][2] = (short) -enemies2[i][2];
                                        enemies2[i][3] = 0;
                                        enemies2[i][9] = 0;
                                        enemies2[i][8] = (short) (20 + HG.randomInt(20));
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
                                   if (HG.randomInt(2) == 0) enemies2[i][2] = (short) (-enemies2[i][2]);
                                   enemies2[i][3] = 0;
                                   enemies2[i][9] = 0;
                                   // State 3 keeps its course for 100 - energy / 200 ticks, which
                                   // is 95 at 1000 energy and 55 at 9000.
                                   enemies2[i][8] = (short) (100 - enemies2[i][6] / 200);
                              } else if (enemies2[i][7] == 6) {
                                   int dir = 0;
                                   // State 6 heads toward playerX + aimAngle * scaleMul / scaleDiv
                                   // and keeps going for 200 ticks unless the ringRadius check
                                   // fires first.
                                   int d = playerX + aimAngle * scaleMul / scaleDiv - enemies2[i][0];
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
               // Wraps into 0 to lives4 - 1 the same way enemy x wraps around worldWidth. A
               // lives4 of 0 would throw ArithmeticException.
               entries[idx][0] = (short) ((entries[idx][0] + lives4) % lives4);
          }
     }

    // =========================================================================
    // Layout
    // =========================================================================

    public static short screenX;
    public static short screenY;
    public static short viewWidth;
    public static short viewHeight;
    public static short floorY;
    public static short baseX;
    public static short marginX;
    public static short marginY;
    public static short panelHeight;
    public static short deckHeight;
    public static short skyHeight;
    public static short barMaxLen;

    /** Low nibble: unit type (15 = all), high nibble: speed multiplier code. */
    private static short typeModifier;

    // =========================================================================
    // Gameplay — mutable
    // =========================================================================

    public static short endFrame = 600;
    public static short frameCount = 600;
    public static short comboCount = 0;
    public static short bombStock = 0;
    public static short levelBannerTimer = 0;

    // =========================================================================
    // Entity / World
    // =========================================================================

    public static short initialEnemies = 50;

    // =========================================================================
    // Level — enemy types and wave state
    // =========================================================================

    /**
     * Columns: 1..3 AI weights; 4,5 depth band percentages; 7 speed cap; 8,9 score range; 10
     * rolled score; 12 catches this wave; 13,14 depth bounds.
     */
    public static short[][] enemyTypes;
    /**
     * Columns: 0,1 position; 2 set to 1; 3 speed divisor within 25..100.
     */
    private static short[][] waypoints;
    private static byte waypointCount = 3;

    // =========================================================================
    // Score / bonus
    // =========================================================================

    private static short timeBonus;
    /** Bits 0x70: bonus rule kind, bits 0x0F: unit type the rule applies to. */
    public static short controlFlags;

    public static short difficultyScore = 0;

    // =========================================================================
    // Spawn system
    // =========================================================================

    private static short spawnInterval = 25;
    private static short respawnInterval = 50;
    private static short spawnTimer = 0;
    private static short respawnTimer = 0;
    private static short previousDelay;
    private static short levelDelay = 20;
    private static short delayLimit = 200;

    // =========================================================================
    // Player / level state
    // =========================================================================

    public static byte phase = 1;
    public static byte inventoryDirty;
    public static short currentMoney;
    public static boolean boostActive;
    public static boolean slowActive;
    public static boolean doubleActive;
    public static boolean shieldActive;
    public static short level;
    public static short bonusTimer;
    public static short bestTime;
    public static short basePenalty = 100;

    /**
     * Places the background entries at random horizontal positions with
     * random types and computes their depth coefficient.
     */
    public static void seedEntries() {
        for (short idx = 0; idx < entryCount; idx++) {
            entries[idx][0] = (short) HG.randomInt(lives4);
            entries[idx][4] = (short) HG.randomInt(3);
            entries[idx][2] = (short) (HG.randomInt(baseX) + floorY - HG.spriteData[(55 + entries[idx][4]) * 10 + 5]);
            // Scales the speed by how far the entry sits below floorY. For example, baseX
            // 40 and an entry 10 below give (r + difficultyScore) * 30 / 40. baseX must be
            // nonzero.
            int depth = (HG.randomInt(difficultyScore / 4) + difficultyScore) * (baseX - (entries[idx][2] - floorY)) / baseX;
            entries[idx][3] = (short) depth;
        }
    }

    public static void updateEntries() {
        for (short idx = 0; idx < entryCount; idx++) {
            // Rerolls only the depth speed; positions and types stay as seeded.
            int depth = (HG.randomInt(difficultyScore / 4) + difficultyScore) * (baseX - (entries[idx][2] - floorY)) / baseX;
            entries[idx][3] = (short) depth;
        }
    }

    public static void initArrays() {
        enemies = new short[100][11];
        waypoints = new short[20][4];
    }

    public static void initUnitTable() {
        enemyTypes = new short[13][15];
        fillUnitTable();
    }

    private static void fillUnitTable() {
        enemyTypes[1][0]  = 25;
        enemyTypes[1][2]  = 25;
        enemyTypes[1][1]  = 50;
        enemyTypes[1][3]  = 25;
        enemyTypes[1][4]  =  0;
        enemyTypes[1][5]  = 100;
        enemyTypes[1][6]  = 50;
        enemyTypes[1][7]  = 100;
        enemyTypes[1][8]  =  6;
        enemyTypes[1][9]  =  9;

        enemyTypes[2][0]  = 10;
        enemyTypes[2][2]  = 50;
        enemyTypes[2][1]  = 75;
        enemyTypes[2][3]  = 50;
        enemyTypes[2][4]  = 40;
        enemyTypes[2][5]  = 100;
        enemyTypes[2][6]  = 100;
        enemyTypes[2][7]  = 200;
        enemyTypes[2][8]  =  7;
        enemyTypes[2][9]  = 11;

        enemyTypes[3][0]  = 10;
        enemyTypes[3][2]  = 75;
        enemyTypes[3][1]  = 50;
        enemyTypes[3][3]  = 75;
        enemyTypes[3][4]  = 70;
        enemyTypes[3][5]  = 100;
        enemyTypes[3][6]  = 50;
        enemyTypes[3][7]  = 100;
        enemyTypes[3][8]  =  9;
        enemyTypes[3][9]  = 14;

        enemyTypes[4][0]  = 10;
        enemyTypes[4][2]  = 90;
        enemyTypes[4][1]  = 60;
        enemyTypes[4][3]  = 50;
        enemyTypes[4][4]  =  0;
        enemyTypes[4][5]  = 40;
        enemyTypes[4][6]  = 150;
        enemyTypes[4][7]  = 300;
        enemyTypes[4][8]  = 11;
        enemyTypes[4][9]  = 14;

        enemyTypes[5][0]  = 10;
        enemyTypes[5][2]  = 25;
        enemyTypes[5][1]  = 35;
        enemyTypes[5][3]  = 15;
        enemyTypes[5][4]  = 30;
        enemyTypes[5][5]  = 70;
        enemyTypes[5][6]  = 100;
        enemyTypes[5][7]  = 200;
        enemyTypes[5][8]  = 13;
        enemyTypes[5][9]  = 19;

        enemyTypes[6][0]  = 10;
        enemyTypes[6][2]  = 50;
        enemyTypes[6][1]  = 75;
        enemyTypes[6][3]  = 50;
        enemyTypes[6][4]  =  0;
        enemyTypes[6][5]  = 100;
        enemyTypes[6][6]  = 150;
        enemyTypes[6][7]  = 300;
        enemyTypes[6][8]  = 17;
        enemyTypes[6][9]  = 23;

        enemyTypes[7][0]  = 10;
        enemyTypes[7][2]  = 80;
        enemyTypes[7][1]  = 80;
        enemyTypes[7][3]  = 75;
        enemyTypes[7][4]  = 50;
        enemyTypes[7][5]  = 95;
        enemyTypes[7][6]  = 50;
        enemyTypes[7][7]  = 100;
        enemyTypes[7][8]  = 21;
        enemyTypes[7][9]  = 27;

        enemyTypes[8][0]  = 10;
        enemyTypes[8][2]  = 50;
        enemyTypes[8][1]  = 15;
        enemyTypes[8][3]  = 70;
        enemyTypes[8][4]  =  0;
        enemyTypes[8][5]  = 100;
        enemyTypes[8][6]  = 100;
        enemyTypes[8][7]  = 200;
        enemyTypes[8][8]  = 30;
        enemyTypes[8][9]  = 40;

        enemyTypes[9][0]  = 10;
        enemyTypes[9][2]  = 25;
        enemyTypes[9][1]  = 25;
        enemyTypes[9][3]  = 15;
        enemyTypes[9][4]  = 50;
        enemyTypes[9][5]  = 95;
        enemyTypes[9][6]  = 150;
        enemyTypes[9][7]  = 300;
        enemyTypes[9][8]  = 35;
        enemyTypes[9][9]  = 45;

        enemyTypes[10][0] = 10;
        enemyTypes[10][2] = 50;
        enemyTypes[10][1] = 10;
        enemyTypes[10][3] = 50;
        enemyTypes[10][4] = 60;
        enemyTypes[10][5] = 90;
        enemyTypes[10][6] = 150;
        enemyTypes[10][7] = 300;
        enemyTypes[10][8] = 45;
        enemyTypes[10][9] = 55;

        enemyTypes[11][0] = 10;
        enemyTypes[11][2] = 10;
        enemyTypes[11][1] = 10;
        enemyTypes[11][3] = 85;
        enemyTypes[11][4] = 70;
        enemyTypes[11][5] = 100;
        enemyTypes[11][6] = 50;
        enemyTypes[11][7] = 100;
        enemyTypes[11][8] = 80;
        enemyTypes[11][9] = 95;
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
                if ((typeModifier & 0xF0) == 16) { enemyTypes[i][6] <<= 1; enemyTypes[i][7] <<= 1; }
                if ((typeModifier & 0xF0) == 32) { enemyTypes[i][6] *= 3;  enemyTypes[i][7] *= 3; }
                if ((typeModifier & 0xF0) == 48) { enemyTypes[i][6] <<= 2; enemyTypes[i][7] <<= 2; }
                if ((typeModifier & 0xF0) == 64) { enemyTypes[i][6] /= 2;  enemyTypes[i][7] /= 2; }
                if ((typeModifier & 0xF0) == 80) { enemyTypes[i][6] /= 3;  enemyTypes[i][7] /= 3; }
                if ((typeModifier & 0xF0) == 96) { enemyTypes[i][6] /= 4;  enemyTypes[i][7] /= 4; }
            }
        }
    }

    public static void rollUnitDamage() {
        for (int i = 0; i < 12; i++) {
            // Column 10, drawn between columns 8 and 9, is what a catch adds to score. Only rows
            // 0..11 are rolled.
            enemyTypes[i][10] = (short) HG.randomRange(enemyTypes[i][8], enemyTypes[i][9]);
        }
    }

    public static void resetWave() {
        for (int i = 0; i < 12; i++) {
            enemyTypes[i][12] = 0;
            // maxLen leaves a 12-unit margin with the defaults. For example, barMaxLen 200 gives
            // 188, so type 2 gets a depth band of 75..188.
            short maxLen = (short) (barMaxLen - 8 * scaleMul / scaleDiv);
            enemyTypes[i][14] = (short) (maxLen * enemyTypes[i][5] / 100);
            enemyTypes[i][13] = (short) (maxLen * enemyTypes[i][4] / 100);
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
            short yRand = (short) (HG.randomInt(barMaxLen) - 8 * scaleMul / scaleDiv);
            // Each waypoint's x falls inside its own slice of width worldWidth/slots.
            short rx = (short) (HG.randomInt(worldWidth / slots) + worldWidth / slots * i);

            waypoints[i][0] = rx;
            waypoints[i][1] = yRand;
            waypoints[i][2] = 1;
            waypoints[i][3] = (short) HG.randomRange(25, 100);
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

        short roll1 = (short) HG.randomInt(enemyTypes[enemies[id][4]][1]);
        short roll2 = (short) HG.randomInt(enemyTypes[enemies[id][4]][2]);
        short roll3 = (short) HG.randomInt(enemyTypes[enemies[id][4]][3]);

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
                ptIdx = (short) HG.randomInt(waypointCount);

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
            short steps = enemyTypes[enemies[id][4]][7];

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
            if (vy > enemyTypes[enemies[id][4]][7]) {
                div = (short) (vy / enemyTypes[enemies[id][4]][7] + 1);
            }
            if (vy < -enemyTypes[enemies[id][4]][7]) {
                div = (short) -(vy / enemyTypes[enemies[id][4]][7] - 1);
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
        short vx = (short) HG.randomInt(100);
        vx = (short) (vx + 50);
        if (HG.randomInt(2) == 0) {
            vx = (short) -vx;
        }

        short vy = (short) HG.randomInt(75);
        if (HG.randomInt(2) == 0) {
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
        short originX = (short) (playerX + aimAngle * scaleMul / scaleDiv);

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
            if (enemies[id][1] < enemyTypes[enemies[id][4]][13] && enemies[id][6] < 0) {
                if (enemies[id][8] != 7) {
                    enemies[id][6] = (short) -enemies[id][6];
                } else if (enemies[id][1] <= -HG.spriteData[(103 + (enemies[id][4] - 1)) * 10 + 5] / 2) {
                    if (enemies[id][1] + 2 * scaleMul / scaleDiv >= -HG.spriteData[(103 + (enemies[id][4] - 1)) * 10 + 5] / 2) {
                        enemies[id][1] = (short) (-HG.spriteData[(103 + (enemies[id][4] - 1)) * 10 + 5] / 2);

                        // The hook test also checks the wrap copies at x±worldWidth, with a
                        // half-width of 12*scaleMul/scaleDiv (18 with the defaults). It stops once
                        // the catch target is met.
                        if (((enemies[id][0] < originX + 12 * scaleMul / scaleDiv && enemies[id][0] > originX - 12 * scaleMul / scaleDiv)
                                || (enemies[id][0] - worldWidth < originX + 12 * scaleMul / scaleDiv && enemies[id][0] - worldWidth > originX - 12 * scaleMul / scaleDiv)
                                || (enemies[id][0] + worldWidth < originX + 12 * scaleMul / scaleDiv && enemies[id][0] + worldWidth > originX - 12 * scaleMul / scaleDiv))
                                && catchCount < basePenalty) {
                            // Launch speed from the surface. For example, skyHeight 40 and
                            // deckHeight 20 give 100*(-60/5) = -1200 hundredths, which is -18
                            // units per frame after scaling.
                            enemies[id][6] = (short) (100 * ((-skyHeight - deckHeight) / 5));
                            enemies[id][1] -= 3 * scaleMul / scaleDiv;
                        }
                    } else if (enemies[id][1] < -(skyHeight + deckHeight)) {
                        enemyTypes[enemies[id][4]][12]++;

                        score += enemyTypes[enemies[id][4]][10];

                        if (bossType >= 10 && bossType <= 12) {
                            bonusFlag++;
                        }

                        setCombo((short) 4);

                        if ((controlFlags & 0x70) == 32 || (controlFlags & 0x70) == 80) {
                            if (enemies[id][4] == (controlFlags & 0xF)) {
                                // The == test pays the bonus once, when progress reaches the
                                // target. Later catches pass it without paying.
                                if (++bonusCounter == bonusThreshold) {
                                    score += bonusAmount;
                                    flashTimer = 30;
                                    setCombo((short) 7);

                                    lastBonus = bonusAmount;
                                }
                            }
                        }

                        // Kind 16 pays the bonus on every catch of the matching type.
                        if ((controlFlags & 0x70) == 16 && enemies[id][4] == (controlFlags & 0xF)) {
                            score += bonusAmount;
                            flashTimer = 30;
                            setCombo((short) 7);

                            lastBonus = bonusAmount;
                        }

                        catchCount++;
                        pendingSpawns++;
                        // Type 0 marks a free slot. The caught enemy is replaced later through
                        // pendingSpawns.
                        enemies[id][4] = 0;

                        // Mode 31 never ends a level on catches. Modes other than 32 start the end
                        // timer once, and mode 32 advances the level at once.
                        if (catchCount >= basePenalty && levelType != 31) {
                            if (levelType != 32 && comboCount == 0) {
                                comboCount = 50;
                                bombStock = 1;
                                // Keeps the end timer below frameCount, so it finishes before the
                                // clock runs out.
                                if (comboCount >= frameCount) {
                                    comboCount = (short) (frameCount - 1);
                                }
                            } else if (levelType == 32) {
                                comboCount = 0;
                                bombStock = 0;
                                bestTime = 0;
                                boostActive = false;
                                shieldActive = false;
                                doubleActive = false;
                                slowActive = false;
                                catchCount = 0;
                                timeBonus = 0;

                                // Time bonus by level before the increment: level 0 gives 750, 1
                                // gives 650, 2 gives 550, 5 gives 350, and 10 and up give 150. The
                                // total is then capped at endFrame.
                                if (level < 10) {
                                    timeBonus += 600 - level * 50;
                                } else {
                                    timeBonus += 150;
                                }

                                if (level == 0) timeBonus += 150;
                                if (level == 1) timeBonus += 100;
                                if (level == 2) timeBonus +=  50;

                                frameCount += timeBonus;

                                if (frameCount > endFrame) {
                                    frameCount = endFrame;
                                }

                                if (maxEnemies < 96 && level > 2) {
                                    maxEnemies += 4;
                                }

                                // Above level 2, the block below overwrites this decrement.
                                if (spawnInterval > 0) {
                                    spawnInterval--;
                                }

                                if (minRespawnTime > 0) {
                                    minRespawnTime--;
                                }

                                if (maxRespawnTime > 0) {
                                    maxRespawnTime--;
                                }

                                if (level % 2 == 0) {
                                    if (enemyCount < 10) {
                                        enemyCount++;
                                    }
                                    extraLives++;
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
                                    short type = (short) (HG.randomInt(2) * 3 + 3);

                                    short amount = (short) (10 - newLevel / 5);
                                    if (amount < 5) {
                                        amount = 5;
                                    }

                                    ammoSlots[type] += amount;
                                    if (ammoSlots[type] > 99) {
                                        ammoSlots[type] = 99;
                                    }
                                }

                                for (short i = 0; i < 2; i++) {
                                    short type = (short) (HG.randomInt(3) + 17);
                                    ammoSlots[type]++;

                                    if (ammoSlots[type] > 99) {
                                        ammoSlots[type] = 99;
                                    }
                                }

                                // Slot 20 gains one item at levels 5, 10, 20, 30, 45, 60, 75 and
                                // 90.
                                if (newLevel == 5) {
                                    ammoSlots[20]++;
                                }

                                if (newLevel >= 10 && newLevel <= 30 && newLevel % 10 == 0) {
                                    ammoSlots[20]++;
                                }

                                if (newLevel > 40 && newLevel < 100 && newLevel % 15 == 0) {
                                    ammoSlots[20]++;
                                }

                                currentMoney = (short) phase;
                                inventoryDirty = 0;
                                bonusTimer = 50;

                                // Keeps the old delay before forcing 10. delayLimit falls by 10
                                // per level and stops at 50.
                                previousDelay = levelDelay;
                                levelDelay = 10;

                                if (delayLimit > 50) {
                                    delayLimit -= 10;
                                }

                                HG.playMusic(26);
                            }
                        }
                    }
                }
            }

            if (enemies[id][1] > enemyTypes[enemies[id][4]][14] && enemies[id][6] > 0) {
                enemies[id][6] = (short) -enemies[id][6];
            }

            // Only a fifth of the enemies think each frame
            if (id % 5 == frameCount % 5) {
                updateMonsterAi(id);
            }
        }

        for (short i = 0; i < waypointCount; i++) {
            // The countdown keeps each waypoint's column 3 within 25..100, and so never zero as a
            // divisor.
            waypoints[i][3]--;
            if (waypoints[i][3] < 25) {
                waypoints[i][3] = (short) HG.randomRange(25, 100);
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

    public static short lockScroll = 0;
    public static short hardMode = 0;

    public static short scrollX;
    public static short playerVelY;
    public static short bandY;
    public static short ammo2;
    public static short bandWidth;
    public static short levelTimer;
    public static short farY;
    public static short exitRange;
    public static short farWidth;
    public static short jumpPower2;
    public static short tileWidth;
    public static boolean modeFlag = false;
    public static short ammoCount = 0;
    public static short alertTimer = 0;

    public static short tileCount = 70;

    public static byte ammoFlag = 0;
    public static short ammo = 0;
    public static short bonusReady = 0;
    public static short itemCountD = 0;
    public static short cameraBase = 0;

    public static short[][] itemTable;

    public static short[] hitHistogram;
    public static short startingWeapon;

    public static boolean eventPending;

    public static short[] effectSlotTimers;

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
            enemies[slot][1] = (short) (-HG.spriteData[(103 + (enemies[slot][4] - 1)) * 10 + 5] / 2);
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
            int roll = (short) HG.randomInt(100);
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
            enemies[slot][7] = (short) HG.randomInt(4);
            // spawnChance percent of spawns start in the air with a random speed. The rest are
            // placed on a tile with zero speed.
            if (HG.randomInt(100) < spawnChance) {
                int spawnY = (short) HG.randomInt(barMaxLen);
                int spawnX = (short) HG.randomInt(worldWidth);
                // With worldWidth 1000, cameraBase 100 and a roll of 800, the offset of 700 is over
                // 500, so spawnX becomes -200, just left of the view.
                int offset = spawnX - cameraBase;

                // wrap the position to the side of the world nearest the view
                if (offset > worldWidth / 2) {
                    spawnX -= worldWidth;
                }
                if (offset < -worldWidth / 2) {
                    spawnX += worldWidth;
                }

                // when asked, keep rolling until the enemy starts off screen
                while (spawnX > cameraBase && spawnX < (cameraBase + GameCanvas.screenWidth) && forceFar) {
                    spawnX = (short) HG.randomInt(worldWidth);
                    // The offset is recomputed from the fresh roll before wrapping again.
                    offset = spawnX - cameraBase;
                    if (offset > worldWidth / 2) {
                        spawnX -= worldWidth;
                    }
                    if (offset < -worldWidth / 2) {
                        spawnX += worldWidth;
                    }
                }

                enemies[slot][0] = (short) spawnX;
                enemies[slot][1] = (short) spawnY;
                enemies[slot][5] = (short) HG.randomRange(enemyTypes[index][6], enemyTypes[index][7]);
                if (HG.randomInt(2) == 0) {
                    enemies[slot][5] = (short) -enemies[slot][5];
                }
                enemies[slot][6] = (short) HG.randomInt(enemyTypes[index][7] / 2);
                if (HG.randomInt(2) == 0) {
                    enemies[slot][6] = (short) -enemies[slot][6];
                }
                enemies[slot][8] = 0;
                enemies[slot][9] = 0;
            } else {
                int tile;

                // search for a tile of kind 12 or 13 to place the enemy on
                for (tile = (short) HG.randomInt(tileCount); (killCounts[tile % tileCount] & 15) != 12 && (killCounts[tile % tileCount] & 15) != 13; tile++) {
                }

                int column = (tile % tileCount);

                enemies[slot][0] = (short) (column * tileWidth);
                enemies[slot][1] = (short) (barMaxLen - HG.spriteData[(index + 103 - 1) * 10 + 5]);
                enemies[slot][5] = 0;
                enemies[slot][6] = 0;
                enemies[slot][8] = 1;
                // Column 9 starts at 300 plus a random part and column 8 marks the enemy as placed
                // on a tile.
                enemies[slot][9] = (short) (300 + HG.randomInt(600));
            }
        }
    }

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
            GameCanvas.setScreen(19);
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
            GameCanvas.setScreen(16);
            ammo = 3;
            phase = 1;
            alertTimer = 0;
        }
        if (levelNum == 4) {
            hardMode = 0;
            facingSide = 0;
            ammo = 5;
            phase = 1;
            GameCanvas.setScreen(16);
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
            GameCanvas.setScreen(19);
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
            GameCanvas.setScreen(19);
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
            GameCanvas.setScreen(16);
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
            GameCanvas.setScreen(19);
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
            GameCanvas.setScreen(17);
        }
    }


    public static void initEffects() {
        effects = new short[25][9];
        effectSlotTimers = new short[25];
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

    public static void initInventory() {
        ammoSlots = new short[21];
        currentMoney = 0;
        phase = 0;
    }

    public static void selectFirstWeapon() {
        int i;
        // This scan has no bound, so ammoSlots must hold a non-zero entry. phase may become 0.
        for (i = 0; ammoSlots[i] == 0; i++) {
        }
        phase = (byte) i;
        // currentMoney changes only when a slot from 0 to 9 is non-zero.
        for (i = 0; ammoSlots[i] == 0 && i <= 9; i++) {
        }
        if (i <= 9) {
            currentMoney = (short) i;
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
            // Walks the same cycle in reverse. Starting at previous + 21, and jumping to 33, 41 and 30
            // (12, 20 and 9 plus 21), keeps m % 21 non-negative while stepping down.
            while (ammoSlots[m % 21] <= 0 || m == previous + 21) {
                m--;
                if (m % 21 == 20) {
                    m = 33;
                } else if (m % 21 == 9) {
                    m = 41;
                } else if (m % 21 == 12) {
                    m = 30;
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
        // currentMoney. With none of them owned, it returns 13.
        if (i > 9) {
            for (i = 10; ammoSlots[i] <= 0 && i <= 12; i++) {
            }
            currentMoney = i;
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
                        effects[slot][5] = (short) (59 - HG.randomInt(6));
                        effects[slot][6] = 1;
                        effects[slot][7] = (short) (HG.randomInt(600) - 300);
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

	public static short baseY;
	public static short focusIndex;
	private static short beamTimer;
	/**
	 * Rows: 0,1 x,y; 4 type, 0 meaning empty; 5,6 velocity; 8 state, and state 7 is skipped by
	 * every test here.
	 */
	public static short[][] enemies;
	private static short bulletCount;
	private static short bulletsLeft;
	/**
	 * At least 25 rows, one per slot: 0,1 whole x,y; 2,3 x,y remainder in hundredths; 4 tag, 0
	 * meaning free; 5 lifetime, decremented every frame; 6 phase, 0 falling, 1 past bandY2, 2
	 * after a blast; 7,8 x,y velocity.
	 */
	private static short[][] effects;
	public static String bannerText;
	public static short bannerTimer;
	public static byte fadeLevel=0;
	public static short cloudCount;
	public static short baseTime = 800;
	
	public static void updateSprites () {
		byte slotIndex, effectTag;
		for (slotIndex=0; slotIndex<25; slotIndex++) {
			if (effects[slotIndex][4]!= 0) {
				// The tag is copied before anything below can clear slot field 4 (it becomes 0 at
				// lifetime -4), so every branch in this frame still sees the tag the slot started
				// the frame with.
				effectTag=(byte) effects[slotIndex= (byte) (slotIndex)][4];
				// Velocity is scaled by scaleMul/scaleDiv into the hundredths remainder; with 3/2,
				// a velocity of 100 adds 150, which the loops below carry as one whole unit with
				// 50 left.
				effects[slotIndex][2] += effects[slotIndex][7] * scaleMul / scaleDiv;
				effects[slotIndex][3] += effects[slotIndex][8] * scaleMul / scaleDiv;
				// Wind only pushes slots still in phase 0; at difficultyScore 200 it adds 150
				// hundredths per frame.
				if (effects[slotIndex][6] == 0 && difficultyScore > 150)
					effects[slotIndex][2] += (difficultyScore - 150) * 3;
				if (effects[slotIndex][6] == 0 && difficultyScore < -150)
					effects[slotIndex][2] += (difficultyScore + 150) * 3;
				while (effects[slotIndex][2] >= 100) {
					effects[slotIndex][2] -= 100;
					effects[slotIndex][0]++;
				}
				while (effects[slotIndex][2] <= -100) {
					effects[slotIndex][2] += 100;
					effects[slotIndex][0]--;
				}
				while (effects[slotIndex][3] >= 100) {
					effects[slotIndex][3] -= 100;
					effects[slotIndex][1]++;
				}
				while (effects[slotIndex][3] <= -100) {
					effects[slotIndex][3] += 100;
					effects[slotIndex][1]--;
				}
				effects[slotIndex][5]--;
				// fadeLevel follows the last 20 frames of a tag-20 slot. At exactly 10, every
				// enemy not exempt is removed and popups are spread across the world.
				if (effectTag == 20 && effects[slotIndex][5] <= 20) {
					fadeLevel = (byte)effects[slotIndex][5];
					if (effects[slotIndex][5] == 10) {
						for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++) {
							// This is the exact negation of the exemption used for blasts below,
							// so the tag-20 sweep spares the same enemies.
							if (enemies[enemyIndex][8] != 7 
									&& enemies[enemyIndex][4] != 0
									&& ( (beamTimer & 0xF) != 15
										&& (beamTimer & 0xF) != enemies[enemyIndex][4]
									|| effectTag - 16 << 4 == (beamTimer & 0xF0))) {

								resetMonster(enemyIndex);
								hitHistogram[(frameCount / comboCap) % 20]++;

								if ((controlFlags & 112) == 96 && effectTag == 13 + (controlFlags & 15))
									if (++bonusCounter == bonusThreshold) {
										if (bonusCounter == bonusThreshold) {
											score += bonusAmount;
											flashTimer = 30;
											setCombo((short) 7);
											lastBonus = bonusAmount;
										}
									}
							}

							HG.playMusic(22);
						}
						ammoReserve = baseTime;

						// 100 popups spread evenly across the world; worldWidth 2000 gives a
						// spacing of 20.
						short spacing = (short) (worldWidth / (short) 100);
						
						for (short popupIndex=0; popupIndex<100; popupIndex++) {
							addPopup((short) (spacing * popupIndex), (short) -500, (short) (HG.randomInt(5)+1));
						}

						setCombo((short) 9);
					}
				}

				if (effects[slotIndex][4]>=4 
					&& effects[slotIndex][4]<=6) {

					int delta, range = 0;
					short xOffset, initialOffset;

					initialOffset= (short) (xOffset = (short) 
							(HG.spriteData[344] / 2));

					// Compared against a squared distance: a half-width of 10 gives 80, a trigger
					// radius of about 9.
					int distance = (short) (initialOffset << 3);

					// Enemy sprite records are 10 shorts at (103 + type - 1) * 10; fields 4 and 5
					// are halved to reach the centre, so type 1 reads 1034 and 1035.
					for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++)
						if (enemies[enemyIndex][4] != 0 && enemies[enemyIndex][8] != 7) {
							// The world wraps horizontally, so x distances are folded into
							// -worldWidth/2..worldWidth/2 before squaring; every distance test
							// below repeats this fold.
							if ((delta = (short) (effects[slotIndex][0]
									+ initialOffset
									- (enemies[enemyIndex][0] + HG.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 4] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
						}

							range = delta * delta;

							// The x term alone is checked first, so y is only computed for enemies
							// that could still be in range.
							if (range < distance) {
								range += (delta = (short) (effects[slotIndex][1]
										- areaWidth 
										+ xOffset
										- (enemies[enemyIndex][1] + HG.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 5] / 2))) * delta;

								if (enemies[enemyIndex][8] != 1 &&range < distance) {
									// Setting lifetime to 0 makes the detonation block further
									// down fire in this same frame. The > 0 guard stops a slot
									// already past detonation, whose lifetime is negative, from
									// being reset to 0 and exploding twice.
									if (effects[slotIndex][5] > 0) effects[slotIndex][5]=0;
									// Ends the loop after the first trigger.
									enemyIndex=maxEnemies;
								}
							}
						}
				}

				if ((effects[slotIndex][4] == 16 
					|| effects[slotIndex][4] == 17) && effects[slotIndex][6] == 1) {

					int yDiff, range = 0;
					short deltaX, deltaY;
					for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++) {
						if (enemies[enemyIndex][8] != 7 
							&& enemies[enemyIndex][4] != 0) {

							deltaX = (short) (effects[slotIndex][0] - enemies[enemyIndex][0]);
							deltaY = (short) (effects[slotIndex][1] - areaWidth - enemies[enemyIndex][1]);

							if (deltaX > worldWidth / 2)
								deltaX -= worldWidth;

							if (deltaX < -(worldWidth/2))
								deltaX += worldWidth;

							if (deltaX > -GameCanvas.attractRange
								&& deltaX < GameCanvas.attractRange) {

								short speed= (short) 1;
								// enemyTypes row 7 caps the per-frame step on each axis and must
								// be positive; zero throws as soon as deltaX is nonzero. With a
								// cap of 8 and deltaX 50 the divisor is 7 and the step 7. Both
								// axes share each divisor, so the direction is kept.
								if (deltaX> enemyTypes[enemies[enemyIndex][4]][7])
									speed = (short) (deltaX / enemyTypes[enemies[enemyIndex][4]][7] + 1);
								if (deltaX<-enemyTypes[enemies[enemyIndex][4]][7])
									speed = (short) (-(deltaX / enemyTypes[enemies[enemyIndex][4]][7] - 1));

								deltaX = (short) (deltaX / speed);
								deltaY = (short) (deltaY / speed);

								speed = (short) 1;
								if (deltaY> enemyTypes[enemies[enemyIndex][4]][7])
									speed = (short) (deltaY / enemyTypes[enemies[enemyIndex][4]][7] + 1);
								if (deltaY<-enemyTypes[enemies[enemyIndex][4]][7])
									speed = (short) (-(deltaY / enemyTypes[enemies[enemyIndex][4]][7] - 1));
								deltaX = (short) (deltaX / speed);
								deltaY = (short) (deltaY / speed);

								// Field 7 gets 4 when the enemy's current horizontal motion points
								// away from the effect.
								if ((deltaX > 0 && (enemies[enemyIndex][5] < 0)) 
									|| (deltaX < 0 && (enemies[enemyIndex][5] > 0)))
									enemies[enemyIndex][7] = 4;

								enemies[enemyIndex][8] = 3;
								enemies[enemyIndex][10] = 2;
								enemies[enemyIndex][9] = 10;
								enemies[enemyIndex][5] = (short) (deltaX);
								enemies[enemyIndex][6] = (short) (deltaY);
							}
						}
					}
				}

				if ((effects[slotIndex][4] == 13
					|| effects[slotIndex][4] == 16 
					|| effects[slotIndex][4] == 17)
					&& effects[slotIndex][5] % 2 == 0) {

					int delta, range = 0;

					short 
						targetWidth = 0,
						halfWidth;

					if (effects[slotIndex][4] == 13)
						targetWidth = HG.spriteData[364];
					if (effects[slotIndex][4] == 16
						|| effects[slotIndex][4] == 17)
						targetWidth = (short) (HG.spriteData[404]<< 1);
					
					halfWidth = (short) (targetWidth / 2);

					for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++) {
						if (enemies[enemyIndex][4] != 0
							&& enemies[enemyIndex][8] != 7) {
							if ((delta = (short) (effects[slotIndex][0]
									+ halfWidth
									- (enemies[enemyIndex][0] + HG.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 4] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
							}
							range = delta * delta;

							// The squared x distance is compared with a plain width: width 20
							// gives 60, about 7.7 units. Only enemies above the effect's centre
							// line are slowed.
							if (range < targetWidth * 3 && effects[slotIndex][1] - areaWidth + halfWidth > enemies[enemyIndex][1]) {
								enemies[enemyIndex][9] = 5;
								enemies[enemyIndex][5] /= 2;
								enemies[enemyIndex][6] = (short) (enemies[enemyIndex][6]*75/100);
								if (effects[slotIndex][4] == 13)
									enemies[enemyIndex][10] = 1;
								if (range< targetWidth << 1) {
									if (effectTag == 16) enemies[enemyIndex][5] = 0;
								}
							}
						}
					}
				}

				// Detonation runs at lifetime 0, and tag 18 also pulses at every multiple of 20:
				// 60, 40, 20, 0.
				if (effects[slotIndex][5] == 0 
					|| (effects[slotIndex][5] % 20 == 0 && effectTag == 18)) {
					effects[slotIndex][6] = 2;
					effects[slotIndex][7] = 0;
					effects[slotIndex][8] /= 2;

					short 
						delta=0,
						damageRange = 0,
						damageRangeSquared = 0;

					if (effectTag > 0 && effectTag <= 9) {
						if (effectTag== 1 || effectTag== 2
							|| effectTag == 4 || effectTag == 5
							|| effectTag == 7 || effectTag == 8) {
							// Shifts the slot so the blast sprite (654/655) is centred where the
							// shell sprite (344/345) was.
							effects[slotIndex][0] -=
								(short) ((
										HG.spriteData[654]
										- HG.spriteData[344]) / 2);

							effects[slotIndex][1] -=
								(short) ((
										HG.spriteData[655]
										- HG.spriteData[345]) / 2);

							damageRangeSquared = HG.spriteData[654];
						}
						
						if (effectTag == 3 || effectTag == 6 || effectTag == 9) {
							effects[slotIndex][0] -=
								(short) ((HG.spriteData[664] - HG.spriteData[344]) / 2);
							effects[slotIndex][1] -=
								(short) ((HG.spriteData[665] - HG.spriteData[345]) / 2);

							damageRangeSquared = HG.spriteData[664];
						}

						// damageRange is the offset from the slot corner to the blast centre. The
						// square is kept in a short, so widths above 181 overflow. Width 40 gives
						// offset 20; tags 2, 5 and 8 widen it to 50, giving 2500.
						damageRange = (short) (damageRangeSquared / 2);
						
						if (effectTag == 2 || effectTag == 5 || effectTag == 8) {
							damageRangeSquared += damageRangeSquared / 4;
						}
						
						damageRangeSquared *= damageRangeSquared;

						if (effectTag >= 7 && effectTag <= 9)
							ammoFlag=0;
					}

					if (effectTag == 19 || effectTag == 17) {

						effects[slotIndex][0] -=
							(short) ((HG.spriteData[664]
								- HG.spriteData[424]) / 2);
						effects[slotIndex][1] -=
							(short) ((HG.spriteData[665]
								- HG.spriteData[425]) / 2);
						short amt;
						// amt is double the width: width 40 gives offset 20 and a squared reach of
						// 6400. Widths above 90 overflow the short.
						amt=(short) (HG.spriteData[664] << 1);
						damageRange = (short) (amt / 4);
						
						damageRangeSquared = (short) (amt * amt);
					}

					if (effectTag == 18) {
						short amt;
						amt=(short) (HG.spriteData[664]);
						damageRange = (short) (amt/2);
						
						damageRangeSquared = (short) (amt*amt);
					}
					
					// Only bullets in state 2 can be hit; their x is column times tileWidth, and
					// their y is the fixed row barMaxLen. A hit counts against bulletsLeft and
					// against its column in killCounts.
					for (short monsterIndex=0; monsterIndex<bulletCount; monsterIndex++) {

						if (bullets[monsterIndex][2] == 2) {

							if ((delta = (short) (effects[slotIndex][0]
									+ damageRange
									- (bullets[monsterIndex][0] * tileWidth
									+ HG.spriteData[234] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
							}								
							
							int range = (int) (delta * delta);

							if (range < damageRangeSquared << 2
								&& range
								+ ((delta = (short) (effects[slotIndex][1]
										- areaWidth
										+ damageRange
										- (barMaxLen
										- HG.spriteData[235] / 2))) * delta) < (damageRangeSquared << 1)) {
								if (bossType == 19)
									bonusFlag = 1;

								bullets[monsterIndex][2] = 3;
								bullets[monsterIndex][1] = 100;

								if ((controlFlags & 112) == 48) {
									if (++bonusCounter == bonusThreshold) {
										bullets[monsterIndex][3] = (short) (2000
												+ (controlFlags & 15) - 1);

									}
								}
								bulletsLeft--;
								killCounts[bullets[monsterIndex][0]]++;
							}
						}
					}
					short adjustment;
					adjustment = 0;

					for (short enemyIndex=0; enemyIndex<maxEnemies; enemyIndex++) {

						if (enemies[enemyIndex][4] != 0
							&& enemies[enemyIndex][8] != 7) {

							if ((delta = (short) (effects[slotIndex][0]
									+ damageRange
									- (enemies[enemyIndex][0]
									+ HG.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 4] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
							}

							int range = (int) (delta * delta);

							// Three rings by squared distance. Within 1x the enemy is destroyed.
							// Within 3x it is thrown off with doubled velocity. Enemies in state 1
							// are never destroyed here; within 4x they are tossed upward at
							// random.
							if (range < damageRangeSquared * 10) {
								range += (delta = (short) (effects[slotIndex][1]
									- areaWidth
									+ damageRange
									- (enemies[enemyIndex][1]
									+ HG.spriteData[(103 + (enemies[enemyIndex][4] - 1)) * 10 + 5] / 2))) * delta;
								if (enemies[enemyIndex][8] != 1 && range < damageRangeSquared) {
									// (effectTag - 16) << 4 is compared with the high nibble of
									// beamTimer; tag 17 gives 0x10, and any tag below 16 gives a
									// negative value that never matches, so for those tags only
									// the low nibble decides. An enemy is spared when the low
									// nibble is 15 or equals its type and the high nibble does not
									// match.
									if (((beamTimer & 0xF) == 15
										|| (beamTimer & 0xF) == enemies[enemyIndex][4])
										&& effectTag - 16 << 4 != (beamTimer & 0xF0)) {
										continue;
									}
									resetMonster(enemyIndex);									
									adjustment++;									
									
									if (bossType==9) cloudCount=1;
									
									if ((controlFlags & 112) == 96 && effectTag == 13 + (controlFlags & 15))
										if (++bonusCounter == bonusThreshold) {
											if (bonusCounter == bonusThreshold) {
												score += bonusAmount;
												flashTimer = 30;
												setCombo((short) 7);
												lastBonus = bonusAmount;
											}
										}
								} else
									if (enemies[enemyIndex][8] != 1
									&& range< damageRangeSquared * 3) {
									int invert;

									// Velocity is flipped only when the enemy is moving toward the
									// blast.
									if ((invert = (short) (effects[slotIndex][0] - enemies[enemyIndex][0])) > worldWidth / 2)
										invert -= worldWidth;
										
									if (invert < -(worldWidth/2)) {
										invert += worldWidth;
									}

									if ((invert > 0 && enemies[enemyIndex][5] > 0) 
										|| (invert < 0 && enemies[enemyIndex][5] < 0)) {
										enemies[enemyIndex][5] = (short) -enemies[enemyIndex][5]; enemies[enemyIndex][7] = 4;
									}

									enemies[enemyIndex][5] = (short) (enemies[enemyIndex][5] << 1); enemies[enemyIndex][6] = (short) (enemies[enemyIndex][6]<<1);
									enemies[enemyIndex][8] = 6;
									enemies[enemyIndex][9] = 20;
								} else if (enemies[enemyIndex][8] == 1) {
									if (range< damageRangeSquared << 2) {
										enemies[enemyIndex][5] = (short) (HG.randomRange(enemyTypes[enemies[enemyIndex][4]][6], enemyTypes[enemies[enemyIndex][4]][7]));
										if (HG.randomInt(2) == 0) {
											enemies[enemyIndex][5] = (short) -enemies[enemyIndex][5];
										}
										
										enemies[enemyIndex][6] = (short) -(HG.randomRange(enemyTypes[enemies[enemyIndex][4]][6], enemyTypes[enemies[enemyIndex][4]][7]));																		
										enemies[enemyIndex][5] = (short) (enemies[enemyIndex][5] << 1);
										enemies[enemyIndex][8] = 6;
										enemies[enemyIndex][9] = 20;
									}

								}
							}
						}
					}

					addSlot((short) (effects[slotIndex][0] + (damageRange - HG.spriteData[674] / 2)));

					// adjustment counts enemies destroyed by this blast. Column 1 thresholds in
					// itemTable must ascend. A count equal to itemTable[0][1] earns both combo 3
					// and tier 0.
					if (adjustment > 0) {
						HG.playMusic(22);
						// 20 time buckets: frameCount 600 with comboCap 50 lands in bucket 12.
						hitHistogram[(frameCount / comboCap) % 20] += adjustment;

						if (adjustment > 0 && adjustment <= itemTable[0][1])
							setCombo((short) 3);

						if (adjustment >= itemTable[0][1] && adjustment < itemTable[1][1]) {
							itemTable[0][0]++;
							score += itemTable[0][2];
							setCombo((short) 6);
							bannerText = HG.getString(10);
							bannerTimer = 20;
						}

						if (adjustment >= itemTable[1][1] && adjustment < itemTable[2][1]) {
							itemTable[1][0]++;
							score += itemTable[1][2];
							setCombo((short) 7);
							bannerText = HG.getString(9);
							bannerTimer = 20;
						}

						if (adjustment >= itemTable[2][1] && adjustment < itemTable[3][1]) {
							itemTable[2][0]++;
							score += itemTable[2][2];
							setCombo((short) 8);
							bannerText = HG.getString(15);
							bannerTimer = 20;
						}

						if (adjustment >= itemTable[3][1]) {
							itemTable[3][0]++;
							score += itemTable[3][2];
							setCombo((short) 9);
							bannerText = HG.getString(8);
							bannerTimer = 20;
							HG.playMusic(11);
							HG.playMusic(26);
						}

					} else
						HG.playMusic(23);

					if (effectTag == 1
						|| effectTag == 4 
						|| effectTag == 7) {
						// Fragments spread 2*scaleMul*scaleDiv to either side, 12 with the
						// defaults; bigger blasts pass larger second and third arguments.
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -250, (short) 2);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -250, (short) 2);
						addPopup(effects[slotIndex][0],  (short) -250, (short) 3);
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 250, (short) 2);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 250, (short) 2);
						addPopup(effects[slotIndex][0], (short) 250, (short) 3);
					}
					
					if (effectTag == 2 || effectTag == 5 
						|| effectTag == 8 || effectTag == 18) {
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -300, (short) 3);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -300, (short) 3);
						addPopup(effects[slotIndex][0],  (short) -300, (short) 4);
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 300, (short) 3);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 300, (short) 3);
						addPopup(effects[slotIndex][0], (short) 300, (short) 4);
					}
					
					if (effectTag == 3 
						|| effectTag == 6
						|| effectTag == 9) {
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -350,  (short) 4);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -350,  (short) 4);
						addPopup(effects[slotIndex][0],  (short) -350, (short) 5);
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 350, (short) 4);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 350, (short) 4);
						addPopup(effects[slotIndex][0], (short) 350, (short) 5);
					}
				
					if (effectTag == 19 || effectTag == 17) {
						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -400,  (short) 3);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -400,  (short) 3);

						addPopup((short) (effects[slotIndex][0] - 1 * scaleMul * scaleDiv), (short) -400,  (short) 4);
						addPopup((short) (effects[slotIndex][0] + 1 * scaleMul * scaleDiv), (short) -400,  (short) 4);

						addPopup(effects[slotIndex][0],  (short) -400, (short) 5);

						addPopup((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 400, (short) 3);
						addPopup((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 400, (short) 3);

						addPopup((short) (effects[slotIndex][0] - 1 * scaleMul * scaleDiv), (short) 400,  (short) 4);
						addPopup((short) (effects[slotIndex][0] + 1 * scaleMul * scaleDiv), (short) 400,  (short) 4);

						addPopup(effects[slotIndex][0], (short) 400, (short) 5);						
					
					}
				}

				// The slot lingers four frames after detonating at 0 before it is freed.
				if (effects[slotIndex][5] == -4)
					effects[slotIndex][4] = 0;

				if (effectTag > 0 && effectTag <= 9) {
				
					if (effects[slotIndex][1] > bandY2 && effects[slotIndex][6] == 0) {
						effects[slotIndex][6] = 1;
						// Crossing bandY2 switches to phase 1 and replaces vy with
						// 5*barMaxLen*scaleDiv/scaleMul.
						effects[slotIndex][8] = (short) (5
								* barMaxLen
								* scaleDiv / scaleMul);
										addSlot(effects[slotIndex][0]);
										HG.playMusic(21);
					}

					if (effects[slotIndex][6] == 0) {
						effects[slotIndex][8] += 60; // gravity
						effects[slotIndex][7] = (short) (effects[slotIndex][7] * 98/100); // drag force					
								// Beyond ±150, wind adds to x velocity: difficultyScore 200 adds
								// 10 per frame.
								if (difficultyScore > 150)
								effects[slotIndex][7] += (difficultyScore - 150) / 5;
							if (difficultyScore < -150)
							effects[slotIndex][7] += (difficultyScore + 150) / 5;
					}

					if (effects[slotIndex][6] == 1) {
						effects[slotIndex][8] = (short) (effects[slotIndex][8] * 97/100);
						effects[slotIndex][7] /= 2;
					}

					// Clamps y to baseY + focusIndex/2 minus spriteData[345] and stops the slot.
					if (effects[slotIndex][1] > baseY + focusIndex / 2	- HG.spriteData[345]) {
						effects[slotIndex][1] = (short) (baseY
								+ focusIndex / 2
								- HG.spriteData[345]);
						effects[slotIndex][7] = 0;
						effects[slotIndex][8] = 0;
					}
				}

				if (effectTag >= 13) {
					if (effects[slotIndex][1] > bandY2 && effects[slotIndex][6] == 0) {
						effects[slotIndex][6] = 1;
						effects[slotIndex][8] = (short) (4
								* barMaxLen
								* scaleDiv / scaleMul);					
										addSlot(effects[slotIndex][0]);
										HG.playMusic(21);
						if (effectTag == 20){
							addSlot((short) (effects[slotIndex][0]
							                                  + HG.spriteData[674]));
							addSlot((short) (effects[slotIndex][0]
							                                  + (HG.spriteData[674] << 1)));
							
						}
					}

					if (effects[slotIndex][6] == 0) {
						effects[slotIndex][8] += 60; // gravity
						effects[slotIndex][7] = (short) (effects[slotIndex][7] * 98/100); // drag force
					}

					if (effects[slotIndex][6] == 1) {
						effects[slotIndex][8] = (short) (effects[slotIndex][8] * 97/100);

						if (effectTag == 16	|| effectTag == 17)
							effects[slotIndex][8] = (short) (effects[slotIndex][8] * 98/100);

						if (effectTag == 18 && effects[slotIndex][5] <= 60)
							effects[slotIndex][7] = (short) (effects[slotIndex][7] * 97/100);
						else
							effects[slotIndex][7] = (short) (effects[slotIndex][7] * 7/10);

						// Tag 19 in phase 1 rises while lifetime is 9 to 4 and drops again for 3
						// to 1.
						if (effectTag == 19) {
							if (effects[slotIndex][5] < 10 && effects[slotIndex][5] > 3)
								effects[slotIndex][8] -= 40;
							if (effects[slotIndex][5] < 4 && effects[slotIndex][5] > 0)
								effects[slotIndex][8] += 50;
						}

					}

					// Tag 18 relaunches four frames after each pulse, at lifetime 56, 36 and 16;
					// only at 36 does vy point up.
					if (effects[slotIndex][6] == 2
						&& effectTag == 18
						&& effects[slotIndex][5] % 20 == 16) {
								
						effects[slotIndex][6] = 1;

						effects[slotIndex][7] = (short) (HG.randomInt(400) - 200);
						effects[slotIndex][8] = 150;

						if (effects[slotIndex][5] / 20 == 1)
							effects[slotIndex][8] =	(short) -effects[slotIndex][8];

						// At 56, two more tag-18 effects are spawned 5 units to either side.
						if (effects[slotIndex][5] == 56) {
							// add two new
							addEffect(effectTag, (byte) -99,	(short) (effects[slotIndex][0] + 5),
								effects[slotIndex][1]); // -0x63
							addEffect(effectTag, (byte) -99,	(short) (effects[slotIndex][0] - 5),
							effects[slotIndex][1]); // -0x63
						}
					}

					// The record index is (tag + 23) * 10 + 5, so tag 17 reads spriteData[405].
					if (effects[slotIndex][1] > baseY + focusIndex / 2
						- HG.spriteData[(effectTag + 40 - 17) * 10 + 5]){
								effects[slotIndex][1] = (short) (baseY
										+ focusIndex / 2
										- HG.spriteData[(effectTag + 40 - 17) * 10 + 5]);
								effects[slotIndex][7] = 0;
								effects[slotIndex][8] = 0;
					}
				}
			}
		}
	}

  public static short centerX;
  public static short centerY;
  public static short trackTop;
  public static short trackBottom;
  public static short trackRadius;
  public static short barMinLen;
  public static short barX;
  public static short tileHeight;
  public static short tileDepth;
  public static short worldHeight;
  public static int coins;
  public static short streak;
  private static short jumpHeight = 50;
  private static short fireRate = 5;
  private static short fallSpeed = 10;
  private static short dashTimer;
  private static short dashSpeed = 5;
  private static short dashCooldown = 10;
  private static short slideTimer;
  private static short jumpPower = 5;
  private static short jumpBase = 7;
  private static short bounceHeight = 20;
  private static short bounceLimit = 200;
  // Each row: tile index, timer, state, reward code.
  private static short[][] bullets;
  private static short chainTimer = 40;
  private static short chainCount = 5;
  private static short bonusMultiplier = 5;
  private static short goldChance = 25;
  private static short silverChance = 25;
  private static short gemChance = 25;
  public static byte[] itemFlags; private static byte[] compressedData; public static short[] effectTimers; public static short[] itemWeight; public static short[] menuItems; public static byte keyBlue = 0;

  public static short cardCount;
  public static short bossHealthMax;
  public static short[] recentValues;
  public static short recentCount;

  public static short baseSpeed = 25; public static short baseGravity = 45; public static short bonusReward = 0;
  public static short lives3 = 3;
  public static short buttonOffset = 0;
  public static short actionState = 0;

  private static short[][] levelTable;

  public static void releaseHeld() {
    if (ammoFlag != 0) {
      effects[ammoFlag - 1][5] = 1;
      ammoFlag = 0;
      ammo = 5;
    }
  }

  public static void initSlots2() {
    // Sized from tileCount, so tileCount must not change before generateBoard runs.
    killCounts = new byte[tileCount];
    bullets = new short[20][4];
    bulletsLeft = bounceHeight;
  }

  public static void generateBoard() {
    short i; for (i = 0; i < tileCount; i = (short)(i + 1)) {

      // The + binds before <<, so the group is (1..3) << 4, giving 16, 32 or 48 with an empty low
      // nibble.
      killCounts[i] = (byte)(HG.randomInt(3) + 1 << 4);

      if (i > 0) {

        if ((byte)(killCounts[i] & 0x30) == (byte)(killCounts[(short)(i - 1)] & 0x30))
        {

          // Steps to the next group, 16 to 32 to 48 to 16, so that neighbours differ. This relies
          // on the low nibble still being 0 here.
          killCounts[i] = (byte)(killCounts[i] % 48 + 16);
        }
      }

      if (i == (short)(tileCount - 1)) {

        // The board is a ring, so the last tile is compared with the first. If the step then
        // matches the previous tile, one more step lands on the group neither neighbour has, since
        // there are only three.
        if ((byte)(killCounts[i] & 0x30) == (byte)(killCounts[0] & 0x30))
        {
          killCounts[i] = (byte)(killCounts[i] % 48 + 16);

          if ((byte)(killCounts[i] & 0x30) == (byte)(killCounts[(short)(i - 1)] & 0x30))
          {
            killCounts[i] = (byte)(killCounts[i] % 48 + 16);
          }
        }
      }
      short o;
      if ((o = (short)HG.randomInt(100)) < (short)jumpHeight) {

        killCounts[i] = (byte)(killCounts[i] + HG.randomInt(3) + 1);
      }
    }

    slideTimer = (short)HG.randomRange(dashSpeed, dashCooldown);
    i = (short)HG.randomInt(6);

    for (short s = 0; s < slideTimer; s = (short)(s + 1)) {
      // Start at a random tile and move on to the next free one.
      short pos = (short)HG.randomInt(tileCount);
      // Probes onward, wrapping through the modulo, for a tile whose content code is 5 or less. It
      // ends only if such a tile exists.
      while ((killCounts[pos % tileCount] & 0xF) > 5) {
        pos = (short)(pos + 1);
      }
      pos = (short)(pos % tileCount);
      killCounts[pos] = (byte)(killCounts[pos] & 0x30);
      // Keeps the group bits and writes a code from 6 to 11, cycling from a random start.
      killCounts[pos] = (byte)(killCounts[pos] + i + 6);
      i = (short)((i + 1) % 6);
    }

    dashTimer = (short)HG.randomRange(fireRate, fallSpeed);
    i = (short)HG.randomInt(2);

    for (short j = 0; j < dashTimer; j = (short)(j + 1)) {
      short pos = (short)HG.randomInt(tileCount);
      while ((killCounts[pos % tileCount] & 0xF) > 5) {
        pos = (short)(pos + 1);
      }
      pos = (short)(pos % tileCount);
      killCounts[pos] = (byte)(killCounts[pos] & 0x30);
      killCounts[pos] = (byte)(killCounts[pos] + i + 12);
      i = (short)((i + 1) % 2);
    }

    bulletCount = (short)HG.randomRange(jumpPower, jumpBase);
    // bullets has 20 rows, and the free-row scan in spawnItem stops at bulletCount at the latest,
    // so the count must stay below 20.
    if (bulletCount > 19) {
      bulletCount = 19;
    }
    for (short k = 0; k < bulletCount; k = (short)(k + 1)) {
      // The row is freed first so spawnItem's scan finds it. bulletsLeft counts these spawns
      // against the 20 set in initSlots2.
      bullets[k][2] = 0;
      spawnItem();
      bulletsLeft = (short)(bulletsLeft - 1);
    }
  }

  private static void spawnItem() {
    short l;
    // Rows at or past bulletCount are never set nonzero, so this scan stops by then. A row found
    // there spawns nothing.
    for (l = 0; bullets[l][2] != 0; l = (short)(l + 1));

    short n = 0;

    if (l < bulletCount) {

      for (n = (short)HG.randomInt(tileCount); (killCounts[n % tileCount] & 0xF) > 5; n = (short)(n + 1));

      n = (short)(n % tileCount);
      killCounts[n] = (byte)(killCounts[n] & 0x30);
      killCounts[n] = (byte)(killCounts[n] + 14);
      bullets[l][0] = n;
      bullets[l][2] = 1;
      bullets[l][1] = 10;

      // Reward codes: below 1000 points, from 1000 an item index, from 2000 a bonus.
      short o = (short)HG.randomRange((short)(chainCount / 5), (short)(chainTimer / 5 + 1));
      // With chainCount 5 and chainTimer 40, the call is randomRange(1, 9), scaled here to a
      // multiple of 5.
      o = (short)((short)(o * 5) + 0);
      short u;
      // With each chance at 25, u 0–24 gives an item 1–9, 25–49 an item 13–20, 50–74 a gem, and
      // 75–99 points.
      if ((u = (short)HG.randomInt(100)) < (short)goldChance) {
        short v;
        // Searches from a random item for one carrying flag 0x40, giving up at 50. If none is
        // flagged, the point reward stands.
        for (v = (short)HG.randomInt(9); (byte)(itemFlags[v % 9] & 0x40) != 64 && v < 50; v = (short)(v + 1));

        v = (short)((short)(v % 9) + 1);
        if ((byte)(itemFlags[v - 1] & 0x40) == 64) {

          bullets[l][3] = (short)(v + 1000);
        } else {

          bullets[l][3] = o;
        }
      } else if (u >= (short)goldChance && u < (short)(goldChance + silverChance)) {
        short w;
        for (w = (short)HG.randomInt(8); (byte)(itemFlags[(short)((short)((short)(w % 8) + 13) - 1)] & 0x40) != 64 && w < 50; w = (short)(w + 1));

        w = (short)((short)(w % 8) + 13);
        if ((byte)(itemFlags[w - 1] & 0x40) == 64) {

          bullets[l][3] = (short)(w + 1000);
        } else {

          bullets[l][3] = o;
        }
      } else if (u >= (short)(goldChance + silverChance) && u < (short)(goldChance + silverChance + gemChance)) {

        n = (short)HG.randomInt(5);

        // While bits 4–6 of controlFlags equal 3, the gem whose n+1 equals the low nibble is
        // swapped for the next one modulo 5.
        if ((short)(controlFlags & 0x70) == 48 && (short)(n + 1) == (short)(controlFlags & 0xF))
        {
          n = (short)((short)(n + 1) % 5);
        }
        bullets[l][3] = (short)(n + 2000);
      } else {

        bullets[l][3] = o;
      }
    }
  }

  public static void updateItems() {
    // State 1 lasts 10 ticks, then becomes 2 with about bounceLimit ticks. When their timers run
    // out, 2 goes to 4 and 3 goes to 5, each with 16 ticks. States 4 and 5 clear the tile's
    // content code and then either free the row and respawn, or park the item as 6, whose timer
    // stops.
    for (short l = 0; l < bulletCount; l = (short)(l + 1)) {

      if (bullets[l][2] != 6) {
        bullets[l][1] = (short)(bullets[l][1] - 1);
      }

      // While bossType is nonzero, a timer below 2 is raised by 10, so items past state 1 never
      // run out.
      if (bullets[l][1] < 2 && bullets[l][2] != 1 && bossType != 0)
      {
        bullets[l][1] = (short)(bullets[l][1] + 10);
      }

      if (bullets[l][2] == 3) {

        // Depth grows as the timer runs down. With scale 3/2, a timer of 40 gives (100-40)*3/2 =
        // 90. The hit window is 12*3/2 = 18 units either side.
        short om = (short)((100 - bullets[l][1]) * scaleMul / scaleDiv);
        short on = (short)(playerX + aimAngle * scaleMul / scaleDiv);
        // The world wraps around, so the gap is folded into the range -worldWidth/2 to
        // worldWidth/2. With worldWidth 1000, a raw gap of 900 becomes -100.
        short oo = (short)((bullets[l][0] * tileWidth - on) / 1);
        if (oo > worldWidth / 2) {
          oo = (short)(oo - worldWidth);
        }
        if (oo < -worldWidth / 2) {
          oo = (short)(oo + worldWidth);
        }
        if (om > barMaxLen && oo < (short)(12 * scaleMul / scaleDiv) && oo > -(short)(12 * scaleMul / scaleDiv)) {

          HG.playMusic(24);
          bullets[l][2] = 5;
          bullets[l][1] = 0;

          if (bossType == 20) bonusFlag = 1;

          if (bullets[l][3] < 1000 + 0) {
            score += bullets[l][3];
            streak += bullets[l][3];
          } else if (bullets[l][3] < 2000) {

            // Adds the pack sizes used by buyItems and calculateScore: 10 for items 1–3, 8 for
            // 4–6, 5 for 7–9 and 1 from 13. Items 10–12 add nothing.
            if (bullets[l][3] - 1000 > 0 && bullets[l][3] - 1000 <= 3) {
              ammoSlots[bullets[l][3] - 1000] += 10;
            }
            if (bullets[l][3] - 1000 >= 4 && bullets[l][3] - 1000 <= 6) {
              ammoSlots[bullets[l][3] - 1000] += 8;
            }
            if (bullets[l][3] - 1000 >= 7 && bullets[l][3] - 1000 <= 9) {
              ammoSlots[bullets[l][3] - 1000] += 5;
            }
            if (bullets[l][3] - 1000 >= 13) {
              ammoSlots[bullets[l][3] - 1000]++;
            }

            if (comboCount < 120 && comboCount > 0 && frameCount > 50 && (short)bombStock == 2)
            {
              comboCount = 0; bombStock = 0;
            }

          }
          else {
            // Gem n pays (n+2)*5, from 10 for n=0 to 30 for n=4.
            score += (bullets[l][3] - 2000 + 2) * bonusMultiplier;
            streak += (bullets[l][3] - 2000 + 2) * bonusMultiplier;

            if ((short)(controlFlags & 0x70) == 48 && (short)(controlFlags & 0xF) == bullets[l][3] - 2000 + 1)
            {
              score += bonusAmount;
              flashTimer = 30;
              setCombo((short)7);
              lastBonus = bonusAmount;
            }
          }
        }
      }

      // A pickup above leaves the timer at 0, so this same call clears the tile and respawns or
      // retires the item.
      if (bullets[l][1] <= 0) {

        if (bullets[l][2] == 1) {
          bullets[l][2] = 2;
          bullets[l][1] = (short)(bounceLimit - 10 + HG.randomInt(20));
        }
        else if (bullets[l][2] == 2 || bullets[l][2] == 3) {
          if (bullets[l][2] == 2) bullets[l][2] = 4;

          if (bullets[l][2] == 3) bullets[l][2] = 5;

          bullets[l][1] = 16;
        }
        else if (bullets[l][2] == 4 || bullets[l][2] == 5) {
          killCounts[bullets[l][0]] = (byte)(killCounts[bullets[l][0]] & 0x30);

          // State 4 always respawns. Only a state 5 item is retired once bulletsLeft is used up.
          if (bulletsLeft <= 0 && bullets[l][2] != 4) {
            bullets[l][2] = 6;
          } else {

            bullets[l][2] = 0;
            spawnItem();
          }
        }
      }
    }
  }

  public static void allocRecentValues() {
    recentValues = new short[30];
  }

  // Splits the amount into distinct indices, larger steps first.
  public static void pickUniqueValues(short paramShort) {
    int i;
    int j = 0;
    short s1 = 0;
    recentCount = 0;

    // The bands are: 1000 picks 0–4, 500 picks 5–9, 200 picks 10–19, 100 picks 20–24 and 50 picks
    // 25–29. A value must not repeat, so each retry loop needs an unused value left in its band.
    // recentValues holds 30.
    while (paramShort > 0) {

      j = HG.randomInt(2);

      i = 1;
      // Above 1500 the 1000 step is forced. From 1000 it is a coin flip, and only while fewer than
      // 5 values are stored.
      if (paramShort > 1500 || (paramShort >= 1000 && j == 0 && recentCount < 5)) {

        while (i == 1) {

          s1 = (short)HG.randomInt(5);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (s1 == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = (short)s1;
        recentCount = (short)(recentCount + 1);
        paramShort = (short)(paramShort - 1000);
        continue;
      }
      if (paramShort > 7500 || (paramShort >= 500 && j == 0 && recentCount < 10)) {

        while (i == 1) {

          s1 = (short)(HG.randomInt(5) + 5);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (s1 == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = (short)s1;
        recentCount = (short)(recentCount + 1);
        paramShort = (short)(paramShort - 500);
        continue;
      }
      if (paramShort > 300 || (paramShort >= 200 && j == 0)) {

        while (i == 1) {

          s1 = (short)(HG.randomInt(10) + 10);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (s1 == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = (short)s1;
        recentCount = (short)(recentCount + 1);
        paramShort = (short)(paramShort - 200);
        continue;
      }
      // Exactly 100 takes this step only when j is 0; otherwise it becomes two 50 steps.
      if (paramShort > 100 || (paramShort >= 100 && j == 0)) {

        while (i == 1) {

          s1 = (short)(HG.randomInt(5) + 20);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (s1 == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = (short)s1;
        recentCount = (short)(recentCount + 1);
        paramShort = (short)(paramShort - 100);
        continue;
      }
      // Any remainder under 100 takes a full 50 step, so the total can overshoot: 120 gives one
      // 100 and one 50.
      if (paramShort > 0) {
        while (i == 1) {

          s1 = (short)(HG.randomInt(5) + 25);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (s1 == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = (short)s1;
        recentCount = (short)(recentCount + 1);
        paramShort = (short)(paramShort - 50);
        continue;
      }
    }
  }

  public static void initPrices() {
    itemFlags = new byte[21];
    compressedData = new byte[100];
    effectTimers = new short[27];
    itemWeight = new short[22];
    cardValues = new short[21];
    bossPath = new short[3];
    menuItems = new short[27];

    keyBlue = 0;
    cardCount = 0;

    // buyItems reads effectTimers as the price and itemWeight as the load against buttonWidth.
    effectTimers[1] = 50; itemWeight[1] = 3;
    effectTimers[2] = 75; itemWeight[2] = 5;
    effectTimers[3] = 100; itemWeight[3] = 7;

    effectTimers[4] = 50; itemWeight[4] = 3;
    effectTimers[5] = 75; itemWeight[5] = 5;
    effectTimers[6] = 100; itemWeight[6] = 7;

    effectTimers[7] = 50; itemWeight[7] = 3;
    effectTimers[8] = 75; itemWeight[8] = 5;
    effectTimers[9] = 100; itemWeight[9] = 7;

    effectTimers[10] = 0; itemWeight[10] = 0;

    effectTimers[11] = 75; itemWeight[11] = 4;
    effectTimers[12] = 150; itemWeight[12] = 8;

    effectTimers[13] = 20; itemWeight[13] = 1;
    effectTimers[14] = 30; itemWeight[14] = 3;
    effectTimers[15] = 30; itemWeight[15] = 4;
    effectTimers[16] = 30; itemWeight[16] = 4;

    effectTimers[17] = 50; itemWeight[17] = 8;
    effectTimers[18] = 50; itemWeight[18] = 8;
    effectTimers[19] = 50; itemWeight[19] = 6;
    effectTimers[20] = 200; itemWeight[20] = 25;

    effectTimers[21] = 350;
    effectTimers[22] = 250;
    effectTimers[23] = 250;
    effectTimers[24] = 200;
    effectTimers[25] = 150;

    effectTimers[26] = 400;
  }

  public static void buildShopList() {
    short s;
    for (s = 0; s < 26; s = (short)(s + 1)) {
      menuItems[s] = 0;
    }

    bossHealthMax = 0;

    for (s = 1; s < 21; s = (short)(s + 1)) {

      // bossHealthMax ends as the entry count: at most 19 items plus 3 fixed entries.
      if ((byte)(itemFlags[s - 1] & 0x20) != 0 && s != 10) {

        menuItems[bossHealthMax] = (short)(s + 0);

        bossHealthMax = (short)(bossHealthMax + 1);
      }
    }

    menuItems[bossHealthMax] = 40;
    bossHealthMax = (short)(bossHealthMax + 1);

    menuItems[bossHealthMax] = 42;
    bossHealthMax = (short)(bossHealthMax + 1);
    menuItems[bossHealthMax] = 44;
    bossHealthMax = (short)(bossHealthMax + 1);
  }

  /**
   * Phase one repeats passes from item 9 down to 1, buying one pack of each that qualifies, until
   * slots 1–9 hold 30+levelType units or a pass buys nothing. Phase two makes ten passes over
   * items 20 down to 11, buying single units. An item qualifies when its stock in the low 5 bits
   * of itemFlags is positive, its weight fits within buttonWidth beside buttonOffset, and its
   * effectTimers price is covered.
   */
  public static void buyItems() {
    short s1 = 0;

    short s3;

    if ((s3 = (short)coins) > 0) {

      while (s1 < 30 + levelType) {

        s1 = 0;
        for (short i = 1; i <= 9; i = (short)(i + 1)) {
          s1 += ammoSlots[i];
        }
        if (s1 < 30 + levelType) {

          int k = 0;
          for (short j = 9; j > 0; j = (short)(j - 1)) {

            if ((byte)(itemFlags[j - 1] & 0x1F) > 0 && itemWeight[j] + buttonOffset <= buttonWidth && s3 >= effectTimers[j]) {

              k = 1;
              coins -= effectTimers[j];
              s3 -= effectTimers[j];

              short s4 = 10;
              if (j >= 7) {
                s4 = 5;
              } else if (j >= 4) {
                s4 = 8;
              }

              short slot = cardCount;
              for (short n = 0; n < cardCount; n = (short)(n + 1)) {
                if (cardValues[n] % 256 == j) slot = n;
              }

              if (slot < cardCount) {
                // The low byte holds the item and each 256 one unit. Two packs of item 4 give 4 +
                // 16*256 = 4100.
                cardValues[slot] = (short)(cardValues[slot] + s4 * 256);
              } else {
                cardValues[cardCount] = (short)(j + s4 * 256);
                cardCount = (short)(cardCount + 1);
              }
              ammoSlots[j] += s4;
              buttonOffset += itemWeight[j];
              pushValue((byte)j);
              // Stock is positive here, so the decrement never borrows into flags 0x20 and 0x40.
              itemFlags[j - 1]--;
            }
          }
          if (k == 0) s1 = 9999;
        }
      }
      for (short s = 0; s < 10; s++) {
        for (short s4 = 20; s4 >= 11; s4--) {

          if ((byte)(itemFlags[s4 - 1] & 0x1F) > 0 &&
            itemWeight[s4] + buttonOffset <= buttonWidth && s3 >= effectTimers[s4]) {

            coins -= effectTimers[s4];
            s3 -= effectTimers[s4];

            short slot = cardCount;
            for (short n = 0; n < cardCount; n = (short)(n + 1)) {
              if (cardValues[n] % 256 == s4) slot = n;
            }

            if (slot < cardCount) {
              cardValues[slot] = (short)(cardValues[slot] + 256);
            } else {
              cardValues[cardCount] = (short)(s4 + 256);
              cardCount = (short)(cardCount + 1);
            }
            ammoSlots[s4]++;
            buttonOffset += itemWeight[s4];
            pushValue((byte)s4);
            itemFlags[s4 - 1]--;
          }
        }
      }
    }
  }

  public static void initEnemies2() {
    short s1;
    for (s1 = 0; s1 < 26; s1 = (short)(s1 + 1)) {
      menuItems[s1] = 0;
    }

    bossHealthMax = 0;

    for (s1 = 30; s1 <= 34; s1 = (short)(s1 + 1)) {
      menuItems[bossHealthMax] = s1;
      bossHealthMax = (short)(bossHealthMax + 1);
    }

    menuItems[bossHealthMax] = 42;
    bossHealthMax = (short)(bossHealthMax + 1);

    if (actionState < 7) {

      menuItems[bossHealthMax] = 43;
      bossHealthMax = (short)(bossHealthMax + 1);
    }

    menuItems[bossHealthMax] = 44;
    bossHealthMax = (short)(bossHealthMax + 1);
  }

  public static void pushValue(byte paramByte) {
    // compressedData holds 100 entries. Pushing beyond that, or popping with keyBlue at 0, indexes
    // out of range.
    compressedData[keyBlue] = paramByte;
    keyBlue++;
  }

  public static byte popValue() {
    keyBlue--;
    byte b = compressedData[keyBlue];
    return b;
  }

  public static void initLevelTable() {
    // The columns are 0 baseTime, 1 baseSpeed, 2 baseGravity, 3 buttonWidth, 4 basePenalty and 5
    // bonusReward.
    levelTable = new short[6][6];

    levelTable[0][0] = 400; levelTable[0][1] = 20; levelTable[0][2] = 25; levelTable[0][5] = 10; levelTable[0][3] = 15; levelTable[0][4] = 50;

    levelTable[1][0] = 450; levelTable[1][1] = 27; levelTable[1][2] = 33; levelTable[1][5] = 25; levelTable[1][3] = 25; levelTable[1][4] = 60;

    levelTable[2][0] = 525; levelTable[2][1] = 35; levelTable[2][2] = 45; levelTable[2][5] = 45; levelTable[2][3] = 35; levelTable[2][4] = 75;

    levelTable[3][0] = 600; levelTable[3][1] = 43; levelTable[3][2] = 55; levelTable[3][5] = 65; levelTable[3][3] = 50; levelTable[3][4] = 90;

    levelTable[4][0] = 700; levelTable[4][1] = 50; levelTable[4][2] = 65; levelTable[4][5] = 75; levelTable[4][3] = 75; levelTable[4][4] = 110;

    levelTable[5][0] = 800; levelTable[5][1] = 58; levelTable[5][2] = 80; levelTable[5][5] = 80; levelTable[5][3] = 100; levelTable[5][4] = 135;
  }

  public static short calculateScore() {
    short s2 = 0;
    for (short s1 = 1; s1 < 21; s1 = (short)(s1 + 1)) {

      if (s1 > 0 && s1 <= 3) {

        // Slots 1–9 count whole packs only, so 25 units in slot 1 make 2 packs times weight 3 = 6.
        // From slot 10, each unit counts.
        s2 = (short)(ammoSlots[s1] / 10 * itemWeight[s1] + s2);
      }
      else if (s1 >= 4 && s1 <= 6) {
        s2 = (short)(ammoSlots[s1] / 8 * itemWeight[s1] + s2);
      } else if (s1 >= 7 && s1 <= 9) {
        s2 = (short)(ammoSlots[s1] / 5 * itemWeight[s1] + s2);
      } else if (s1 >= 10) {
        s2 = (short)(ammoSlots[s1] * itemWeight[s1] + s2);
      }
    }
    return s2;
  }

  public static void setLevel(short paramShort) {
    paramShort = (short)levelIndexOf(paramShort);
    baseTime = levelTable[paramShort][0];
    baseSpeed = levelTable[paramShort][1];
    baseGravity = levelTable[paramShort][2];
    bonusReward = levelTable[paramShort][5];
    basePenalty = levelTable[paramShort][4];
    buttonWidth = levelTable[paramShort][3];

    // Each buttonHeight bit raises a stat with integer truncation, so 25*115/100 gives 28.
    if ((byte)(buttonHeight & 0x1) == 1) {

      baseTime = (short)(baseTime * 110 / 100);
      baseSpeed = (short)(baseSpeed * 115 / 100);
    }

    if ((byte)(buttonHeight & 0x2) == 2) {
      baseGravity = (short)(baseGravity * 115 / 100);
    }
    if ((byte)(buttonHeight & 0x4) == 4)
    {
      buttonWidth = (short)(buttonWidth * 120 / 100);
    }
    if ((byte)(buttonHeight & 0x8) == 8) {
      basePenalty = (short)(basePenalty * 120 / 100);
    }
    if ((byte)(buttonHeight & 0x10) == 16) {
      bonusReward = (short)(bonusReward + 10);
    }
    // Row 3 gives 4 - 65/25 = 2 lives. With bit 0x10 that becomes 75, giving 1.
    if ((lives3 = (short)(4 - bonusReward / 25)) < 0) lives3 = 0;
  }

  /**
   * Levels 0–3 map to rows 0–3, 5 to row 4 and 7 to row 5. Any other non-negative level falls back
   * to row 0.
   */
  public static byte levelIndexOf(short paramShort) {
    byte b = 0;
    if (paramShort <= 3) b = (byte)paramShort;
    if (paramShort == 5) b = 4;
    if (paramShort == 7) b = 5;
    return b;
  }

  /**
   * Reverses levelIndexOf for rows 0–5, mapping row 4 to level 5 and row 5 to level 7.
   */
  public static byte altLevelIndexOf(short paramShort) {
    byte b = 0;
    if (paramShort <= 3) b = (byte)paramShort;
    if (paramShort == 4) b = 5;
    if (paramShort == 5) b = 7;
    return b;
  }

  private static short bonusFor(short paramShort) {
    short s = 0;
    // With scale 3/2 and truncation, -2 gives -3, 2 gives 3 and 1 gives 1.
    if (paramShort == 1) s = (short)(-2 * scaleMul / scaleDiv);

    if (paramShort == 2) s = (short)(2 * scaleMul / scaleDiv);

    if (paramShort == 3) s = (short)(2 * scaleMul / scaleDiv);

    if (paramShort == 5) s = (short)(1 * scaleMul / scaleDiv);

    return s;
  }

    public static int bonusScore2;
    public static int distanceTravelled;
    public static int distance;
    public static byte currentLevel;
    public static int coins2;
    public static short lives;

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
    public static short blinkPhase;
    public static boolean cutsceneDone;
    public static boolean rightUnlocked;
    public static Object[] bonusList;

    public static int mapWidth;
    public static int mapHeight;

    public static int[] highScoreTable;

    public static void markCells(short row) {
        // For rows below 7 (negatives included), byte 9 of entry row + 114 is set. Rows 3–6 also
        // set the next entry, so row 3 touches 1179 and 1189. Row 7 and above sets entries 121 to
        // 125.
        if (row < 7) {
            (HG.spriteData)[((row + 114) * 10) + 9] = (byte) 1;
            if (row <= 2) return;
            if (row < 7) {
                (HG.spriteData)[(((row + 114) + 1) * 10) + 9] = (byte) 1;
                return;
            }
            return;
        }
        (HG.spriteData)[1219] = (byte) 1;
        (HG.spriteData)[1229] = (byte) 1;
        (HG.spriteData)[1239] = (byte) 1;
        (HG.spriteData)[1249] = (byte) 1;
        (HG.spriteData)[1259] = (byte) 1;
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
            HG.resetRecordBuffer();
            // Field order and widths must match loadProgress exactly, or every later field reads
            // shifted. The score written comes from HG, not from this class.
            HG.recordOutput.writeShort(creditsScroll);
            HG.recordOutput.writeByte(creditsSpeed);
            HG.recordOutput.writeByte(musicOn);
            HG.recordOutput.writeInt(distanceTravelled);
            HG.recordOutput.writeShort(bestScore);
            HG.recordOutput.writeInt(distance);
            HG.recordOutput.writeShort(bestRecord);
            HG.recordOutput.writeInt(HG.score);
            HG.recordOutput.writeByte(currentLevel);
            HG.recordOutput.writeInt(coins2);
            HG.recordOutput.writeShort(lives);

            // Record slot 3 holds the progress data. The shared record buffers are released only
            // after a write that did not throw.
            HG.flushRecord(3);
            HG.recordBuffer = null;
            HG.recordOutput = null;
            HG.recordInput = null;
            HG.recordData = null;
        } catch (Exception e) {
            // Ignored
        }
    }

    public static boolean fromMenu; // Career entered from the menu rather than continued
    public static byte pageIndex;   // Harbour page shown first when the career opens on it
    public static short lastRecord; // Mode 33 result of the last run, in frames

    // A continued career starts from a fresh run before the saved values are put back
    public static void reset() {
        resetSession();
        resetPlayer();
        resetObjects();
        resetEffects();
        resetCounters();
    }

    public static void resetSession() {
        score = 0;
        level = 0;
        bossType = 0;
        bossMode = false;
    }

    public static void resetPlayer() {
        initInventory();
        playerX = 0;
        facingSide = 0;
        hardMode = 0;
        ammoReserve = 0;
        actionState = 0;
        buttonHeight = 0;
        coins = 0;
    }

    public static void resetObjects() {
        for (int i = 0; i < enemies.length; i++) enemies[i][4] = 0;
        for (int i = 0; i < enemies2.length; i++) enemies2[i][7] = 0;
        for (int i = 0; i < effects.length; i++) effects[i][4] = 0;
        for (int i = 0; i < popups.length; i++) popups[i][3] = 0;
        for (int i = 0; i < pickupSlots.length; i++) pickupSlots[i][1] = 0;
    }

    public static void resetEffects() {
        flashTimer = 0;
        bannerTimer = 0;
        alertTimer = 0;
        bonusTimer = 0;
        startingWeapon = 0;
        ammo = 0;
        ammoFlag = 0;
        itemCountD = 0;
        barFill = 0;
    }

    public static void resetCounters() {
        catchCount = 0;
        comboCount = 0;
        bombStock = 0;
        bonusCounter = 0;
        timeBonus = 0;
        bestTime = 0;
        pendingScore = 0;
        lastRecord = 0;
        itemCountK = 0;
    }

    // State 17: sets up the level loadLevel has read, laid out for the screen, then plays it
    public static void initLevel() {
        applyUpgrades();
        rollUnitDamage();
        setLevel(actionState);
        initItems();
        initSlots2();
        generateBoard();

        short w = (short) GameCanvas.screenWidth;
        short h = (short) GameCanvas.screenHeight;
        playerVelY = HG.spriteData[1375];
        floorY = (short) (playerVelY + 5);
        // Laid out from the bottom: the item strip, the seabed, a sea 60 units deep (a rising
        // chest covers 100 in its 100 frames), the three sea layers, then the sky band fills the rest
        focusIndex = HG.spriteData[115];
        barMaxLen = (short) (60 * scaleMul / scaleDiv);
        areaWidth = (short) (h - HG.spriteData[245] - focusIndex - barMaxLen);
        bandHeight = HG.spriteData[paletteGrid[2][5] * 10 + 5];
        originY = HG.spriteData[paletteGrid[2][5] * 10 + 4];
        bandY2 = (short) (areaWidth - bandHeight / 2);
        bandWidth = HG.spriteData[paletteGrid[0][5] * 10 + 4];
        bandY = (short) (bandY2 - HG.spriteData[paletteGrid[0][5] * 10 + 5]);
        farWidth = HG.spriteData[paletteGrid[1][5] * 10 + 4];
        farY = (short) (bandY - HG.spriteData[paletteGrid[1][5] * 10 + 5]);
        baseX = (short) (farY - floorY);
        lives4 = (short) (w * 2);
        gravity = HG.spriteData[(126 + jumpCount) * 10 + 4];
        baseY2 = (short) (floorY + baseX - HG.spriteData[(126 + jumpCount) * 10 + 5]);
        byteBuffer = new byte[attackRange];
        for (int i = 0; i < attackRange; i++) byteBuffer[i] = (byte) HG.randomInt(4);
        tileWidth = HG.spriteData[114];
        worldWidth = (short) (tileCount * tileWidth);
        perspectiveDiv = worldWidth;
        jumpPower2 = (short) (worldWidth / 2);
        bandSpan = (short) (worldWidth * 3 / 4);
        baseY = (short) (areaWidth + barMaxLen - focusIndex / 2);
        cellSize = HG.spriteData[(114 + actionState) * 10 + 5];
        cameraY2 = HG.spriteData[(114 + actionState) * 10 + 4];
        colorStep = 1;
        barY = (short) (floorY + baseX / 2);
        ringRadius = (short) (areaWidth - cellSize - barY);
        enemyRange = (short) (areaWidth - HG.spriteData[685] - barY);
        skyHeight = (short) (areaWidth - floorY);
        deckHeight = cellSize;

        resetObjects();
        catchCount = 0;
        ammoFlag = 0;
        playerX = (short) (worldWidth / 2);
        ammoReserve = 0;
        resetWave();
        resetEnemies();
        seedEntries();
        selectFirstWeapon();
        findFirstOwnedWeapon();
        frameCount = endFrame;
        resetEffects();
        comboCount = 0;
        bombStock = 0;
        score = 0;
        // The tutorial starts after the warm-up, with its text box at the foot of the screen
        if (levelType == 31 && bossMode) {
            mapHeight = w - 8 * scaleMul / scaleDiv;
            mapWidth = HG.fontHeight(0) * 5;
            bonusScroll = (w - mapHeight) / 2;
            bonusCursor = h - HG.spriteData[245] - mapWidth;
            bossType = 1;
            doorOpen = true;
            setStage((short) 1, false);
        } else {
            bossType = 0;
            doorOpen = false;
            GameCanvas.setScreen(16);
        }
    }

    // One frame of play: the world's updaters, then the countdowns they leave to their caller.
    // Returns true when the level is over.
    public static boolean updateLevel() {
        cameraBase = (short) ((playerX - GameCanvas.screenWidth / 2 + worldWidth) % worldWidth);
        updateWorld();
        updateSprites();
        updatePopups();
        updateSlots();
        updateItems();
        updateEnemies();
        updateParticles();
        // The tutorial checks its step; a passed step shows its award, then the next step
        if (levelType == 31 && !eventPending) {
            updateByEvent(bossType);
        } else if (levelType == 31 && --pendingScore == 0) {
            setStage(bossType, false);
        }
        for (int i = 0; i < paletteGrid.length; i++) {
            HG.advanceAnimation(paletteGrid[i]);
        }
        if (alertTimer > 0) alertTimer--;
        if (ammo > 0) ammo--;
        if (bonusReady > 0) bonusReady--;
        if (itemCountD > 0) itemCountD--;
        if (flashTimer > 0) flashTimer--;
        if (bannerTimer > 0) bannerTimer--;
        if (startingWeapon > 0) startingWeapon--;
        if (bonusTimer > 0) bonusTimer--;
        if ((levelType < 31 || levelType == 32) && comboCount == 0 && ammoFlag == 0 && hasOnlyBasicWeapons()) {
            comboCount = 120;
            bombStock = 2;
        }
        if (comboCount > 0 && --comboCount == 0) {
            return true;
        }
        frameCount--;
        // Mode 33 runs on the clock of its marked fish: each is marked for 100 frames, and a
        // run ends when one is not shot in time; its record is the run's length in frames
        if (levelType == 33) {
            if (frameCount <= 0) frameCount = endFrame;
            lastRecord++;
            if (itemCountK == 0 || enemies[itemCountJ][4] == 0) {
                itemCountK = 0;
                for (int i = HG.randomInt(maxEnemies), n = 0; n < maxEnemies; i = (i + 1) % maxEnemies, n++) {
                    if (enemies[i][4] != 0 && enemies[i][8] != 7) {
                        itemCountJ = (short) i;
                        break;
                    }
                }
            }
            return ++itemCountK >= 100;
        }
        return frameCount <= 0 && levelType != 31;
    }

    // A mode 33 shot at world x: hitting the marked fish marks the next one
    public static void shootMarked(int x) {
        int dx = (x - enemies[itemCountJ][0] + worldWidth * 3 / 2) % worldWidth - worldWidth / 2;
        if (levelType == 33 && dx < 12 * scaleMul / scaleDiv && dx > -12 * scaleMul / scaleDiv) {
            itemCountK = 0;
        }
    }

    // The results screen (state 49): the goal, the earnings counted up against it and a meter
    public static void initResults(short goal, short earned) {
        short s = (short) (scaleMul * 4 / scaleDiv);
        textX = (short) score;
        headingY = (short) (HG.spriteData[1375] + s * 2);
        menuSpacing = (short) (headingY + HG.fontHeight(2) + s * 3);
        textY = goal;
        iconSize = (short) (menuSpacing + HG.spriteData[785] + s * 3);
        countY = (short) (iconSize + HG.fontHeight(2) + s * 3);
        countValue = 0;
        iconX = 0;
        arrowY = (short) (countY + HG.spriteData[785] + s * 3);
        meterY = (short) (arrowY + HG.spriteData[875] + s);
        logoX = 0;
        directionSign = (short) (earned >= goal ? 1 : -1);
        creditsVisible = false;
        resultTarget = earned;
        bonusList = null;
    }

    private static short resultTarget;

    public static void updateResults() {
        if (countValue < resultTarget) {
            countValue = (short) Math.min(resultTarget, countValue + Math.max(1, resultTarget / 20));
            iconX = (short) (GameCanvas.screenWidth / 2 + HG.randomInt(20) - 10);
            iconFrame++;
        } else {
            iconX = 0;
            creditsVisible = true;
            if (logoX < 8 * scaleMul / scaleDiv) logoX++;
        }
        HG.advanceAnimation(paletteGrid[directionSign < 0 ? 21 : 20]);
    }

    // The end of a career level: the earnings go into the money; reaching the goal unlocks the next
    // level and saves the career there; missing it (or ending level 30) leaves no run to continue
    public static void endCareerLevel() {
        coins += score;
        if (coins > HG.score) HG.score = coins;
        creditsSpeed = (byte) (score >= bossTimeout && levelType < 30 ? levelType + 1 : 0);
        if (creditsScroll < creditsSpeed) creditsScroll = creditsSpeed;
        coins2 = coins;
        musicOn = (byte) actionState;
        lives = buttonHeight;
        saveProgress();
    }

    // The briefing (state 81): the level's number and name in a dialog box under the goal plaque;
    // the game-over form adds the goal and the earnings that missed it
    public static void initBriefing(boolean over) {
        short s = (short) (scaleMul * 4 / scaleDiv);
        String text = HG.getString(7) + " " + levelType + "\n" + HG.getString(65644 + levelType);
        if (over) text += "\n\n" + HG.getString(65623) + " " + bossTimeout + "\n" + HG.getString(65626) + " " + score;
        isGameOver = over;
        saveSlotTime = HG.spriteData[1334] + s;
        cachedSprites = GameCanvas.createBonusList(GameCanvas.screenWidth - 2 * saveSlotTime, 0, 0, 0);
        GameCanvas.loadDialog(cachedSprites, text, null);
        dialogHeight = (short) (((String[]) cachedSprites[4]).length * HG.fontHeight(0) + 4 * s);
        dialogLines = (short) ((GameCanvas.screenHeight - dialogHeight) / 2);
        dialogIndex = (short) (dialogLines + dialogHeight);
        lastSaveTime = dialogLines + 2 * s;
        GameCanvas.setScreen(81);
    }

    // The harbour's shop (state 33): the cargo gauge at the top left, the shopkeeper on the pier
    // offering the selected entry in a bubble that fills the sky, the packs bought as cards on the
    // counter and the row of entries (the items the level offers, 40 auto-buy, 42 undo, 44 done) at
    // the bottom
    public static void initShop() {
        short s = (short) (scaleMul * 4 / scaleDiv);
        setLevel(actionState);
        buildShopList();
        buttonOffset = calculateScore();
        cardCount = 0;
        bossPath[0] = bossPath[1] = bossPath[2] = 0;
        soundVolume = (short) (HG.spriteData[965] + s / 2);
        difficultyLevel = (short) (soundVolume + 8 * HG.fontHeight(0) + 15 * scaleMul / scaleDiv);
        brightness = (short) (difficultyLevel - HG.spriteData[915] - HG.spriteData[905]);
        barHeight = (short) (difficultyLevel - brightness);
        footerHeight = HG.spriteData[935];
        boardBottom = (short) (difficultyLevel + footerHeight + HG.spriteData[975] + s);
        statusY = boardBottom;
        bossAngle = (short) (HG.spriteData[975] / 2);
        shakeTimer = (short) (GameCanvas.screenHeight - HG.spriteData[985] - 2 * s);
        tileSizePx = (short) ((GameCanvas.screenWidth - HG.spriteData[904]) / 4);
        GameCanvas.setScreen(33);
        openPage(soundVolume);
    }

    // The harbour's shipyard (state 97): the boat on the waves, the upgrades bought as markers on the
    // pier, the yard's building, the bubble in the grey yard and the row of entries (the upgrades
    // 30..34, 42 undo, 43 a new boat while a bigger one exists, 44 done)
    public static void initShipyard() {
        short s = (short) (scaleMul * 4 / scaleDiv);
        initEnemies2();
        hudScale = (short) (HG.spriteData[1375] + 2 * s);
        bottomBarTop = (short) (hudScale + HG.spriteData[605]);
        listY = (short) (bottomBarTop + HG.spriteData[595]);
        listHeight = HG.spriteData[585];
        gridY = (short) (listY + listHeight);
        gridTop = (short) (gridY + HG.spriteData[845]);
        buttonY = (short) (gridY - HG.spriteData[825] + 2 * scaleMul / scaleDiv);
        bottomY = (short) (gridTop + 3 * HG.fontHeight(0) + 4 * s);
        panelOffset = (short) (HG.spriteData[985] + 2 * s);
        energyBarWidth = (short) (bottomY - gridTop);
        energyBarY = (short) (GameCanvas.screenHeight - panelOffset - s - bottomY);
        playerX = (short) (GameCanvas.screenWidth / 3);
        tileSizePx = (short) ((GameCanvas.screenWidth - HG.spriteData[824]) / 4);
        GameCanvas.setScreen(97);
        openPage((short) (gridTop + 3 * scaleMul / scaleDiv));
    }

    // What the shop and the shipyard share: the cursor on the first entry, the row centred between
    // its scroll arrows, an empty undo list, 44 enabled and the bubble's text under bubbleTop
    private static void openPage(short bubbleTop) {
        short s = (short) (scaleMul * 4 / scaleDiv);
        keyBlue = 0;
        keyRed = 1;
        bossX = panelY = 0;
        bossActive = true;
        bossDamage = (short) Math.min(bossHealthMax, (GameCanvas.screenWidth - 2 * HG.spriteData[1424]) / HG.spriteData[984]);
        tipOffset = s;
        bonusScroll = 2 * s;
        bonusCursor = bubbleTop + s;
        describe();
    }

    // The selected entry in the bubble, which pops up again (cursorY counts down to 0): an item's name,
    // price and description, an upgrade's or the new boat's price
    public static void describe() {
        short id = menuItems[bossX + panelY];
        short price = id < 21 ? effectTimers[id] : id < 35 ? effectTimers[id - 9] : id == 43 ? effectTimers[26] : 0;
        bonusList = GameCanvas.createBonusList(GameCanvas.screenWidth - 5 * bonusScroll, 0, 0, 0);
        GameCanvas.loadDialog(bonusList, (id < 21 ? HG.getString(95 + id) + " " : "") + (price > 0 ? "$" + price : "")
                + (id < 21 ? "\n" + HG.getString(65798 + id) : ""), null);
        cursorY = 3;
    }

    // Units in a pack of item j, as buyItems buys them
    private static short packOf(short j) {
        return (short) (j >= 10 ? 1 : j >= 7 ? 5 : j >= 4 ? 8 : 10);
    }

    // Fire on the selected harbour entry; a greyed one does nothing. An item is bought a pack at a time
    // as a step of buyItems buys it, refused when the money, the stock or the cargo room is short; 42
    // takes back the last pack; an upgrade sets its bit and betters the boat; the new boat (all five
    // upgrades bought) replaces the boat and its upgrades; 44 leads from the shop to the shipyard and
    // from the shipyard to the briefing
    public static void takeEntry() {
        short j = menuItems[bossX + panelY];
        if (j < 21) {
            if ((byte) (itemFlags[j - 1] & 0x1F) > 0 && itemWeight[j] + buttonOffset <= buttonWidth && coins >= effectTimers[j]) {
                coins -= effectTimers[j];
                short slot = cardCount;
                for (short n = 0; n < cardCount; n++) {
                    if (cardValues[n] % 256 == j) slot = n;
                }
                if (slot == cardCount) cardValues[cardCount++] = j;
                cardValues[slot] += packOf(j) * 256;
                ammoSlots[j] += packOf(j);
                buttonOffset += itemWeight[j];
                pushValue((byte) j);
                itemFlags[j - 1]--;
            }
        } else if (j < 35) {
            if ((buttonHeight & toDirectionMask((short) (j - 30))) == 0 && coins >= effectTimers[j - 9]) {
                coins -= effectTimers[j - 9];
                buttonHeight |= toDirectionMask((short) (j - 30));
                setLevel(actionState);
            }
        } else if (j == 40) {
            buyItems();
        } else if (j == 42 && keyBlue > 0) {
            j = popValue();
            coins += effectTimers[j];
            ammoSlots[j] -= packOf(j);
            buttonOffset -= itemWeight[j];
            itemFlags[j - 1]++;
            for (short n = 0; n < cardCount; n++) {
                // An item's card was made by its first pack, so the card that empties is the last
                if (cardValues[n] % 256 == j && (cardValues[n] -= packOf(j) * 256) < 256) cardCount = n;
            }
        } else if (j == 43 && (buttonHeight & 0x1F) == 31 && coins >= effectTimers[26]) {
            coins -= effectTimers[26];
            actionState = altLevelIndexOf((short) (levelIndexOf(actionState) + 1));
            buttonHeight = 0;
            setLevel(actionState);
            initShipyard();
        } else if (j == 44) {
            if (GameCanvas.state == 33) initShipyard(); else initBriefing(false);
        }
    }

    public static void loadProgress() {
        try {
            if (HG.recordExists(3)) {
                HG.loadRecord(3);
                creditsScroll = HG.recordData.readShort();
                creditsSpeed = HG.recordData.readByte();
                musicOn = HG.recordData.readByte();
                distanceTravelled = HG.recordData.readInt();
                bestScore = HG.recordData.readShort();
                distance = HG.recordData.readInt();
                bestRecord = HG.recordData.readShort();
                HG.score = HG.recordData.readInt();
                currentLevel = HG.recordData.readByte();
                coins2 = HG.recordData.readInt();
                lives = HG.recordData.readShort();
                HG.recordBuffer = null;
                HG.recordOutput = null;
                HG.recordInput = null;
                HG.recordData = null;
            } else {
                creditsSpeed = 0;
                HG.score = 0;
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
    public static byte musicOn = 1;

    public static String dialogText;

    public static short bestRecord;
    public static short bestScore = 0;
    public static short creditsScroll = 0;
    public static byte creditsSpeed = 0;
    public static byte lastKey = 0;
    public static boolean armed;

    public static void setStage(short stage, boolean continued) {
        cellFilled = new boolean[10];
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
        dialogText = HG.getString((stage + 65753) - 1);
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
                short diff3 = (short) (playerCenter3 - ((bullets[0][0] * tileWidth) + (HG.spriteData[234] / 2)));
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
                    HG.stopAllPlayers();
                    lastKey = -1;
                    HG.playMusic(1);
                    HG.sceneStack.removeAllElements();
                    HG.pushScene(0);
                    HG.disableInput();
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
        short footerY = (short) (GameCanvas.screenHeight - HG.spriteData[1395]);
        HG.drawSprite(g, 0, footerY, 139, 16699);
        short footerW = (short) (GameCanvas.screenWidth - (HG.spriteData[1394] << 1));
        // Tile count is the ceiling of width / tile width: 100 / 16 gives 7 tiles (112 px).
        short footerTileCount = (short) (((footerW - 1) / HG.spriteData[1384]) + 1);
        // The overflow is split evenly between both sides; 112 - 100 puts the first tile 6 px left
        // of the end cap.
        short footerStartX = (short) ((footerW - (footerTileCount * HG.spriteData[1384])) / 2 + HG.spriteData[1394]);
        for (short i = 0; i < footerTileCount; i = (short) (i + 1)) {
            HG.drawSprite(g, footerStartX + (i * HG.spriteData[1384]), footerY, 138, 0);
        }
        HG.drawSprite(g, GameCanvas.screenWidth - HG.spriteData[1394], footerY, 139, 16700);
    }

    private static void drawHud(Graphics g, int killsCount, boolean isInBossFight, boolean isLevelMap, boolean isGameActive) {
        HG.drawSprite(g, 0, 0, 137, 16697);
        short midW = (short) (GameCanvas.screenWidth - (HG.spriteData[1374] << 1));
        // Same centering as the footer: the ceiling tile count, with the overhang split between
        // the end caps.
        short midCount = (short) (((midW - 1) / HG.spriteData[1364]) + 1);
        short midStartX = (short) (((midW - (midCount * HG.spriteData[1364])) / 2) + HG.spriteData[1374]);
        for (int mx = 0; mx < midCount; mx++) {
            HG.drawSprite(g, midStartX + (mx * HG.spriteData[1364]), 0, 136, 0);
        }
        HG.drawSprite(g, GameCanvas.screenWidth - HG.spriteData[1374], 0, 137, 16698);
        // Space left after the three HUD panels and five glyph widths, used to place the meter and
        // the counter.
        short availW = (short) ((((GameCanvas.screenWidth - HG.spriteData[1344]) - HG.spriteData[1414]) - HG.spriteData[1354]) - (HG.spriteData[784] * 5));
        if (isInBossFight) {
            HG.drawSprite(g, 0, 0, 134, 0);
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
                HG.drawSprite(g, (8 * scaleMul) / scaleDiv, 1 + ((2 * scaleMul) / scaleDiv), 79, toDraw);
            }
            if (powerType == 3) {
                // (blinkPhase + frameCount) % 5 bobs the marker up by 0 to 4 pixels.
                HG.drawSprite(g, HG.spriteData[1344] / 2, (HG.spriteData[1345] - 5) - ((blinkPhase + frameCount) % 5), 75, 0);
            }
        }
        if (isLevelMap) {
            HG.drawSprite(g, HG.spriteData[1344] + ((short) (availW / 2)), 0, 140, 0);
            // The meter fill is proportional to catchCount / basePenalty; with basePenalty 100, a
            // catchCount of 50 fills half the bar.
            short wMeter = (short) ((catchCount * HG.spriteData[1414]) / basePenalty);
            // The clip crops the filled sprite to the meter width. applyClip must follow so later
            // drawing is not cut.
            g.clipRect(HG.spriteData[1344] + ((short) (availW / 2)), 0, wMeter, HG.spriteData[1415]);
            HG.drawSprite(g, HG.spriteData[1344] + ((short) (availW / 2)), 0, 141, 0);
            HG.applyClip(g);
            if (powerType == 2) {
                HG.drawSprite(g, HG.spriteData[1344] + (HG.spriteData[1414] / 2) + ((short) (availW / 2)), (HG.spriteData[1415] - 5) - ((blinkPhase + frameCount) % 5), 75, 0);
            }
        }
        if (isGameActive) {
            HG.drawSprite(g, (GameCanvas.screenWidth - HG.spriteData[1354]) - ((short) (availW / 3)), 0, 135, 0);
            HG.drawText(g, ((GameCanvas.screenWidth - HG.spriteData[1354]) - ((short) (availW / 3))) - ((short) (availW / 20)), (HG.spriteData[1355] - HG.spriteData[785]) / 2, "" + killsCount, 99, 2, 78, 0, 0);
            if (powerType == 1) {
                HG.drawSprite(g, (GameCanvas.screenWidth - HG.spriteData[1354]) - ((short) (availW / 3)), (HG.spriteData[1355] - 5) - ((blinkPhase + frameCount) % 5), 75, 0);
            }
        }
    }

    private static void drawStatusBar(Graphics g) {
        HG.drawSprite(g, 2, (GameCanvas.screenHeight - HG.spriteData[25]) - 1, 2, 0);
    }

    private static short bumpOffset = 0;
    private static short ammoCount3 = 0;
    private static short reloadTimer = 0;
    public static short cellSize;
    public static short colorStep;
    public static short baseY2;
    private static short comboTimer2;
    public static short gravity;
    private static short bandOffset;
    public static short bandSpan;
    private static short farOffset;
    public static short bandHeight;
    private static short boostTimer;
    public static short originY;
    public static short perspectiveDiv;
    /**
     * Read for rows 0 to 99. Column 0 is an x position and column 3 a height, where 0 marks an
     * empty row.
     */
    private static short[][] popups;
    public static short jumpCount = 2;
    public static short attackRange = 15;
    public static short barFill = 0;
    public static short itemCountJ = 0;
    public static short itemCountK = 0;
    /**
     * Indexed modulo attackRange, so it needs at least attackRange entries.
     */
    public static byte byteBuffer[];
    public static boolean hideMenu;
    public static short aimOffset = -5;
    public static short recoilOffset = 0;
    public static short liftAmount = 0;
    /**
     * Rows hold a sprite id in column 5 and its frame in column 6, which are passed together to
     * HG.drawSprite.
     */
    public static int paletteGrid[][] = null;

/**
 * Draws one frame. Every static array it reads must already be allocated; this method does not
 * create them.
 */
private static void drawScene(Graphics graphics)
{
    HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    graphics.setColor(14332508);
    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    graphics.setColor(0, 0, 0);
    graphics.fillRect(0, 0, GameCanvas.screenWidth, playerVelY);
    graphics.setColor(9683950);
    graphics.fillRect(0, floorY - 5, GameCanvas.screenWidth, baseX / 2 + 5);
    graphics.setColor(12637169);
    graphics.fillRect(0, floorY + baseX / 2, GameCanvas.screenWidth, baseX / 2 + 1);
    int Information = 0;
    bumpOffset = 0;
    ammoCount3 = 0;
    reloadTimer = 0;
    short leftHeight = 0;
    short midHeight = 0;
    short rightHeight = 0;
    // tallest obstacle in the left, middle and right third around the player
    for(short iLevel = 0; iLevel < 100; iLevel++)
        if(popups[iLevel][3] > 0)
        {
            short DistanceMin;
            short relX = (short)((DistanceMin = (short)(popups[iLevel][0] + HG.spriteData[614] / 2)) - playerX);
            // The world wraps, so the signed distance is folded into -worldWidth/2..worldWidth/2.
            // With worldWidth 1000, a distance of 900 becomes -100. The same folding is repeated
            // for every object below.
            if(relX > worldWidth / 2)
                relX -= worldWidth;
            if(relX < -worldWidth / 2)
                relX += worldWidth;
            short height = popups[iLevel][3];
            // Only objects ahead of the player count (relX > 0). They are split at cameraY2 / 3
            // and 2 * cameraY2 / 3, so with cameraY2 90 the bands are 1..30, 31..60 and 61..89.
            if(relX > 0 && relX <= cameraY2 / 3 && height > leftHeight)
                leftHeight = height;
            if(relX > cameraY2 / 3 && relX <= (cameraY2 << 1) / 3 && height > midHeight)
                midHeight = height;
            if(relX > (cameraY2 << 1) / 3 && relX < cameraY2 && height > rightHeight)
                rightHeight = height;
        }

    // The player stands on the middle height. With height 4 and scale 3/2 the sprite is raised 6
    // pixels, while bumpOffset keeps the unscaled -4 for the held item's offsets.
    ammoCount3 = (short)(-midHeight * scaleMul / scaleDiv);
    bumpOffset = (short)(-midHeight);
    // Only with colorStep 3 are there three frames per facing side (facingSide * 3 + 0..2). The
    // side lower than both others picks frame 1 or 2, swapped by facing; a tie keeps 0.
    if(colorStep == 3)
    {
        if(leftHeight < midHeight && leftHeight < rightHeight)
            if(facingSide == 1)
                reloadTimer = 1;
            else
                reloadTimer = 2;
        if(rightHeight < midHeight && rightHeight < leftHeight)
            if(facingSide == 1)
                reloadTimer = 2;
            else
                reloadTimer = 1;
    }
    ammoCount3 += bonusFor(actionState);
    // Action 7 discards the bonus just added and uses a fixed lift plus a small random jitter.
    if(actionState == 7)
        ammoCount3 = (short)(-4 * scaleMul / scaleDiv + HG.randomInt(2));
    // Using <= draws one extra tile so the right edge is covered. A width of 176 with 16-pixel
    // tiles draws 12 tiles, 192 pixels.
    for(short tile = 0; tile <= GameCanvas.screenWidth / HG.spriteData[104]; tile++)
        HG.drawSprite(graphics, tile * HG.spriteData[104], floorY + (baseX - HG.spriteData[105]) / 2, 10, 0);

    for(short entry = 0; entry < entryCount; entry++)
    {
        int RGB;
        // These entries scroll at lives4 / worldWidth of the camera speed and are shifted by
        // lives4 so they reappear from the other side.
        if((RGB = entries[entry][0] - cameraBase * lives4 / worldWidth) > GameCanvas.screenWidth)
            RGB -= lives4;
        if(RGB < -GameCanvas.screenWidth)
            RGB += lives4;
        HG.drawSprite(graphics, RGB, entries[entry][2], 55 + entries[entry][4], 0);
    }

    int DistanceMin2;
    // comboTimer2 is the pixel offset inside the first tile. The loop's extra tile covers the gap
    // this offset opens at the right edge.
    comboTimer2 = (short)((DistanceMin2 = cameraBase * lives4 / worldWidth) % gravity);
    for(short iLevel = 0; iLevel <= GameCanvas.screenWidth / gravity + 1; iLevel++)
        if(byteBuffer[(DistanceMin2 / gravity + iLevel + attackRange) % attackRange] < 3)
            HG.drawSprite(graphics, iLevel * gravity - comboTimer2, baseY2, 126 + jumpCount, 16683 + byteBuffer[(DistanceMin2 / gravity + iLevel + attackRange) % attackRange]);

    int bandScroll;
    // Same tiling as above. This layer moves at bandSpan / worldWidth of the camera speed.
    bandOffset = (short)((bandScroll = cameraBase * bandSpan / worldWidth) % bandWidth);
    for(short iLevel = 0; iLevel <= GameCanvas.screenWidth / bandWidth + 1; iLevel++)
        HG.drawSprite(graphics, iLevel * bandWidth - bandOffset, bandY, paletteGrid[0][5], paletteGrid[0][6]);

    short bandTop;
    // frameCount % 4 / 2 gives 0, 0, 1, 1, so the obstacles bob by one pixel every two frames.
    short bandBase = (short)((bandTop = (short)(bandY - HG.spriteData[635])) + frameCount % 4 / 2);
    for(short iLevel = 0; iLevel < 100; iLevel++)
        if(popups[iLevel][3] != 0)
        {
            int objX;
            if((objX = popups[iLevel][0] * bandSpan / perspectiveDiv - cameraBase * bandSpan / worldWidth) > worldWidth / 2)
                objX -= bandSpan;
            if(objX < -worldWidth / 2)
                objX += bandSpan;
            // Heights 1 and 2 use frame 0, heights 3 and 4 use frame 1, and so on.
            HG.drawSprite(graphics, objX, bandBase + ammo2 / 2, 63, (popups[iLevel][3] - 1) / 2);
        }

    int farScroll;
    farOffset = (short)((farScroll = cameraBase * jumpPower2 / worldWidth) % farWidth);
    for(short iLevel = 0; iLevel <= GameCanvas.screenWidth / farWidth + 1; iLevel++)
        HG.drawSprite(graphics, iLevel * farWidth - farOffset, farY, paletteGrid[1][5], paletteGrid[1][6]);

    short farTop;
    short farBase = (short)((farTop = (short)(farY - HG.spriteData[625])) + frameCount % 4 / 2);
    for(short sActiveCnt = 0; sActiveCnt < 100; sActiveCnt++)
        if(popups[sActiveCnt][3] != 0)
        {
            int iRoadKill;
            if((iRoadKill = popups[sActiveCnt][0] * jumpPower2 / perspectiveDiv - cameraBase * jumpPower2 / worldWidth) > worldWidth / 2)
                iRoadKill -= jumpPower2;
            if(iRoadKill < -worldWidth / 2)
                iRoadKill += jumpPower2;
            HG.drawSprite(graphics, iRoadKill, farBase + exitRange / 2, 62, (popups[sActiveCnt][3] - 1) / 2);
        }

    if(!hideMenu)
    {
        int playerSpriteX;
        // When facing the other way (and not in action 6), the sprite is shifted by the difference
        // of field 4 between this action's sprite record and the next one's (HG.spriteData holds
        // 10 shorts per sprite id). Recoil is then applied in the opposite direction.
        if(facingSide != 0 && actionState != 6)
            playerSpriteX = playerX - cameraBase + HG.spriteData[(114 + actionState) * 10 + 4] - HG.spriteData[(114 + actionState + 1) * 10 + 4] - recoilOffset * scaleMul / scaleDiv;
        else
            playerSpriteX = playerX - cameraBase + recoilOffset * scaleMul / scaleDiv;
        if(playerSpriteX > worldWidth / 2)
            playerSpriteX -= worldWidth;
        if(playerSpriteX < -worldWidth / 2)
            playerSpriteX += worldWidth;
        // Actions 3 to 5 draw the next action's sprite here, behind the held item. The main body
        // is drawn after the item further down.
        if(actionState >= 3 && actionState <= 5)
            HG.drawSprite(graphics, playerSpriteX, bandY2 + ammoCount3 + bandHeight / 2 - cellSize + scaleMul * liftAmount / scaleDiv, 114 + actionState + 1, 16669 + facingSide * colorStep + reloadTimer);
        // The behind part of the action 7 effect must come before the player. The front part is
        // drawn after the body.
        if(actionState == 7)
            drawBackdropLayers(graphics, (short)(playerSpriteX + GameCanvas.screenWidth / 2), (short)(bandY2 + ammoCount3 + bandHeight / 2));
        int playerScreenX;
        if((playerScreenX = playerX - cameraBase) > worldWidth / 2)
            playerScreenX -= worldWidth;
        if(playerScreenX < -worldWidth / 2)
            playerScreenX += worldWidth;
        if(hardMode == 1)
        {
            // Phases 1 to 9 draw the held item. A non-zero ammo moves the frame back from 16407 by
            // that many.
            if(GameCanvas.state != 19 && phase > 0 && phase <= 9)
                if(ammo == 0)
                    if(ammoCount > 99)
                        HG.drawSprite(graphics, playerScreenX + aimAngle * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 1) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[11][5], paletteGrid[11][6]);
                    else
                    if(ammoFlag != 0)
                        HG.drawSprite(graphics, playerScreenX + aimAngle * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 28, 16425 + frameCount % 2);
                    else
                        HG.drawSprite(graphics, playerScreenX + aimAngle * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[3][5], paletteGrid[3][6]);
                else
                if(phase >= 7 && phase <= 9)
                    HG.drawSprite(graphics, playerScreenX + aimAngle * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 28, 16425 + frameCount % 2);
                else
                    HG.drawSprite(graphics, playerScreenX + aimAngle * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 25, 16407 - ammo);
            // Game state 19 shows one fixed frame instead of the choices above.
            if(GameCanvas.state == 19 && phase > 0 && phase <= 9)
                HG.drawSprite(graphics, playerScreenX + aimAngle * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 25, 16403);
        } else
        {
            // The non-hard layout uses its own horizontal offsets of -8 or +4 from aimAngle.
            int aimAngle1 = -8;
            if(GameCanvas.state != 19 && phase > 0 && phase <= 9)
                if(ammo == 0)
                    if(ammoCount > 99 && ammoFlag == 0)
                        HG.drawSprite(graphics, playerScreenX + aimAngle * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 1) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[10][5], paletteGrid[10][6]);
                    else
                    if(ammoFlag != 0)
                    {
                        aimAngle1 = 4;
                        HG.drawSprite(graphics, playerScreenX + (aimAngle + 4) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 28, 16423 + frameCount % 2);
                    } else
                    {
                        HG.drawSprite(graphics, playerScreenX + (aimAngle - 8) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[4][5], paletteGrid[4][6]);
                    }
                else
                if(phase >= 7 && phase <= 9)
                {
                    aimAngle1 = 4;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + 4) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 28, 16423 + frameCount % 2);
                } else
                {
                    HG.drawSprite(graphics, playerScreenX + (aimAngle - 8) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 25, 16401 - ammo);
                }
            if(GameCanvas.state == 19 && phase > 0 && phase <= 9)
                HG.drawSprite(graphics, playerScreenX + (aimAngle + aimAngle1) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 25, 16397);
        }
        if(phase >= 10 && phase <= 12)
        {
            int bList = 5;
            short flashX = 0;
            short frame = 0;
            int mirrored = 0;
            int raiseY = 0;
            short flashY = 0;
            int shake = 0;
            int shakeDir = 1;
            // Shake is 2 for phases 10 and 11 while itemCountD is 2 or 3, and on odd itemCountD in
            // phase 12.
            if((phase == 10 || phase == 11) && itemCountD > 1 && itemCountD < 4 || phase == 12 && itemCountD % 2 == 1)
                shake = 2;
            if(GameCanvas.state == 19 || itemCountD > 0)
            {
                short absFill;
                // Uses |barFill| / 7 as the frame, so barFill of -15 and 15 both give frame 2.
                if((absFill = barFill) < 0)
                    absFill = (short)(-absFill);
                frame = (short)(absFill / 7);
            }
            // Hard mode mirrors the layout. Offsets shift by the mirrored terms, the shake runs
            // the other way, and frames jump to a second set that starts field 1 of the sprite's
            // record later (for sprite 29, that is HG.spriteData[291]).
            if(hardMode == 1)
            {
                mirrored = 1;
                bList = 2;
                shakeDir = -1;
            }
            if(phase == 10)
            {
                // A scaleMul of 8 selects a separate layout with its own offsets for every phase
                // below.
                if(scaleMul == 8)
                {
                    raiseY = 3;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList + shake * shakeDir) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored + shake) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[mirrored + 8][5], paletteGrid[mirrored + 8][6]);
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList + shake * shakeDir + mirrored * 10) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored + shake) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 29, 16427 + (HG.spriteData[291] * mirrored + frame));
                } else
                {
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList - 16 + shake + (27 - (shake << 1)) * mirrored) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored - 4 + shake) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 29, 16427 + (HG.spriteData[291] * mirrored + frame));
                }
            }
            if(phase == 11)
            {
                if(scaleMul == 8)
                {
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList + shake * shakeDir) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[mirrored + 8][5], paletteGrid[mirrored + 8][6]);
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList - 1 + shake * shakeDir + mirrored * -1) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored - 2 + shake) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 30, 16433 + (HG.spriteData[301] * mirrored + frame));
                } else
                {
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList - 16 + shake + (27 - (shake << 1)) * mirrored) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored - 1 + shake) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 30, 16433 + (HG.spriteData[301] * mirrored + frame));
                }
                if(itemCountD > 0 && itemCountD < 5)
                {
                    int markerX;
                    // The marker moves with barFill across half the screen width. A width of 176
                    // and barFill 10 give 88 * 10 / 20 = 44 pixels.
                    if((markerX = playerX - cameraBase + aimAngle * scaleMul / scaleDiv + (short)(GameCanvas.screenWidth / 2 * barFill / 20)) > worldWidth / 2)
                        markerX -= worldWidth;
                    if(markerX < -worldWidth / 2)
                        markerX += worldWidth;
                    if(scaleMul == 8)
                        HG.drawSprite(graphics, markerX, barY - (2 - frame + 1) * 9, 66, 16515 - itemCountD);
                    else
                        HG.drawSprite(graphics, markerX, barY, 66, 16515 - itemCountD);
                }
            }
            if(phase == 12)
                if(scaleMul == 8)
                {
                    raiseY = 6;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList + shake * shakeDir) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored + shake) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[mirrored + 8][5], paletteGrid[mirrored + 8][6]);
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList + shake * shakeDir + mirrored * 12) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored + shake) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 31, 16439 + (HG.spriteData[311] * mirrored + frame));
                } else
                {
                    flashX = 1;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList - 19 + shake + (33 - (shake << 1)) * mirrored) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored - 4 + shake) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 31, 16439 + (HG.spriteData[311] * mirrored + frame));
                }
            // In the other layout, the base sprite for phases 10 to 12 is drawn once here, after
            // the part drawn in the branches above.
            if(scaleMul != 8)
                HG.drawSprite(graphics, playerScreenX + (aimAngle + bList) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[mirrored + 8][5], paletteGrid[mirrored + 8][6]);
            if(shake > 0)
            {
                if(scaleMul == 8 && phase == 11)
                {
                    if(frame == 0)
                    {
                        flashX += 4;
                        flashY = 5;
                    }
                    if(frame == 1)
                    {
                        flashX += 3;
                        flashY += 6;
                    }
                    if(frame == 2)
                    {
                        flashX += 2;
                        flashY += 11;
                    }
                } else
                {
                    if(frame == 1)
                    {
                        flashX -= 8;
                        flashY = 5;
                    }
                    if(frame == 2)
                    {
                        flashX -= 13;
                        flashY += 9;
                    }
                }
                // flashX and flashY were shifted by frame above. The term (26 - 2 * flashX) *
                // mirrored mirrors the x offset when hard mode is on.
                if(phase < 12)
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList - 11 + flashX + (26 - (flashX << 1)) * mirrored) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored - 14 - raiseY + flashY) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 32, 0);
                else
                if(scaleMul == 8)
                {
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList - 12 + flashX + (26 - (flashX << 1)) * mirrored) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored - 11 - raiseY + flashY) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 32, 0);
                } else
                {
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + bList - 10 + flashX + (29 - (flashX << 1)) * mirrored) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + mirrored - 11 - raiseY + flashY) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 32, 0);
                }
            }
        }
        if(GameCanvas.state != 19 && phase >= 13)
        {
            short spriteOffset = 5;
            int iLineWidth = 0;
            if(phase == 14)
                spriteOffset = 2;
            if(hardMode == 1)
            {
                iLineWidth = 1;
                if(phase == 14)
                    spriteOffset += 4;
            }
            // Phases 14 and 15 use sprites 37 and 38. Every other phase from 13 up draws the base
            // item, then its own extra part when bonusReady is 0.
            if(phase == 14 || phase == 15)
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 37 + phase - 14, 16460 + iLineWidth * HG.spriteData[(37 + phase - 14) * 10 + 1]);
            else
            if(bonusReady == 0)
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[iLineWidth + 6][5], paletteGrid[iLineWidth + 6][6]);
            else
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 26, 16410 + iLineWidth * HG.spriteData[261]);
            if(phase == 13 && bonusReady == 0)
            {
                spriteOffset += 2;
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 5) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[12][5], paletteGrid[12][6]);
            }
            if(phase == 19 && bonusReady == 0)
            {
                spriteOffset += 2;
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 5) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[13][5], paletteGrid[13][6]);
            }
            if(phase == 18 && bonusReady == 0)
            {
                spriteOffset += 4;
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 8) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 41, 0);
            }
            if(phase == 16 && bonusReady == 0)
            {
                spriteOffset += 3;
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 12) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 39, 0);
            }
            if(phase == 17 && bonusReady == 0)
            {
                spriteOffset += 0;
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 8) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 40, 0);
            }
            if(phase == 20 && bonusReady == 0)
            {
                spriteOffset += -10;
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 12) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 43, 0);
            }
        }
        // In game state 19 the item uses its own frames: phase 14 alternates two and phase 15
        // cycles three, both driven by barFill.
        if(GameCanvas.state == 19 && phase >= 13)
        {
            short spriteOffset = 5;
            int iReloadingDelay = 0;
            if(phase == 14)
                spriteOffset = 2;
            if(hardMode == 1)
            {
                iReloadingDelay = 1;
                if(phase == 14)
                    spriteOffset += 4;
            }
            if(phase == 14 || phase == 15)
            {
                if(phase == 14)
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 37, 16461 + iReloadingDelay * HG.spriteData[371] + barFill % 2);
                if(phase == 15)
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 38, 16466 + iReloadingDelay * HG.spriteData[381] + barFill % 3);
            } else
            {
                HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 26, 16409 + iReloadingDelay * HG.spriteData[261]);
                if(phase == 13)
                {
                    spriteOffset += 2;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 6) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[12][5], paletteGrid[12][6]);
                }
                if(phase == 19)
                {
                    spriteOffset += 2;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 6) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, paletteGrid[13][5], paletteGrid[13][6]);
                }
                if(phase == 18 && bonusReady == 0)
                {
                    spriteOffset += 4;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 9) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 41, 0);
                }
                if(phase == 16 && bonusReady == 0)
                {
                    spriteOffset += 3;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 13) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 39, 0);
                }
                if(phase == 17 && bonusReady == 0)
                {
                    spriteOffset += 0;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 9) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 40, 0);
                }
                if(phase == 20 && bonusReady == 0)
                {
                    spriteOffset += -10;
                    HG.drawSprite(graphics, playerScreenX + (aimAngle + spriteOffset) * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset + 13) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 43, 0);
                }
            }
        }
        // Drawn after the held item so the body covers it. Action 7 gets a fresh jitter for the
        // front effect.
        if(actionState <= 5)
            HG.drawSprite(graphics, playerScreenX, bandY2 + ammoCount3 + bandHeight / 2 - cellSize, 114 + actionState, 16669 + facingSide * colorStep + reloadTimer);
        if(actionState == 7)
        {
            ammoCount3 = (short)(-4 * scaleMul / scaleDiv + HG.randomInt(2));
            drawScrollArrows(graphics, (short)(playerScreenX + GameCanvas.screenWidth / 2), (short)(bandY2 + ammoCount3 + bandHeight / 2));
        }
    }
    short baseScroll;
    // The ground layer scrolls at the same speed as the camera and is drawn over the player.
    boostTimer = (short)((baseScroll = cameraBase) % originY);
    for(short iLevel = 0; iLevel <= GameCanvas.screenWidth / originY + 1; iLevel++)
        HG.drawSprite(graphics, iLevel * originY - boostTimer, bandY2, paletteGrid[2][5], paletteGrid[2][6]);

    short groundTop;
    short groundBase = (short)((groundTop = (short)(bandY2 - HG.spriteData[615])) + frameCount % 4 / 2);
    for(short obj = 0; obj < 100; obj++)
        if(popups[obj][3] != 0)
        {
            int groundX;
            if((groundX = popups[obj][0] - cameraBase) > worldWidth / 2)
                groundX -= worldWidth;
            if(groundX < -worldWidth / 2)
                groundX += worldWidth;
            // The top piece is drawn only while the height exceeds the current bob. A height of 1
            // disappears on bob frames; otherwise the frame is height - 1 - bob.
            if(popups[obj][3] > frameCount % 4 / 2)
                HG.drawSprite(graphics, groundX, groundBase + bandHeight / 2, 61, popups[obj][3] - 1 - frameCount % 4 / 2);
            HG.drawSprite(graphics, groundX, groundBase + bandHeight + 2, 64, (popups[obj][3] - 1) / 2);
        }

    // The lower bar is drawn outside the play clip.
    HG.applyClip(graphics);
    // Base colour of the bar. From fadeLevel 10 to 15 it is replaced by a mix whose weights always
    // sum to 10, so level 10 gives plain 0xffffff.
    graphics.setColor(1655878);
    // blend towards white while fading
    if(fadeLevel > 9 && fadeLevel <= 15)
        graphics.setColor((1655878 * (fadeLevel - 10) + 0xffffff * (20 - fadeLevel)) / 10);
    graphics.fillRect(0, areaWidth, GameCanvas.screenWidth, barMaxLen);
    for(short enemy = 0; enemy < maxEnemies; enemy++)
        if(enemies[enemy][4] > 0)
        {
            short pose = 0;
            short kind;
            // kind is the stored type minus 1. Kind 5 has its own pose table, and in state 7 it
            // uses body sprite 108.
            if((kind = (short)(enemies[enemy][4] - 1)) != 5)
            {
                if((pose = enemies[enemy][7]) == 3)
                    pose = 1;
                if(pose == 4 || pose == 5)
                    pose = 3;
                if(pose == 6)
                    pose = 4;
                // Poses are remapped to 0..4 (0..5 for kind 5), and the mirrored set starts 6 (7
                // for kind 5) frames later. Low poses flip when enemies[enemy][5] is positive,
                // high ones when it is negative.
                if(pose < 3 && enemies[enemy][5] > 0)
                    pose += 6;
                else
                if(pose >= 3 && enemies[enemy][5] < 0)
                    pose += 6;
            }
            if(kind == 5)
            {
                if((pose = enemies[enemy][7]) == 4)
                    pose = 2;
                if(pose == 5)
                    pose = 1;
                if(pose == 6 || pose == 7)
                    pose = 4;
                if(pose == 8)
                    pose = 5;
                if(pose < 4 && enemies[enemy][5] > 0)
                    pose += 6;
                else
                if(pose >= 4 && enemies[enemy][5] < 0)
                    pose += 7;
            }
            int enemyX;
            if((enemyX = (short)(enemies[enemy][0] - cameraBase)) > worldWidth / 2)
                enemyX -= worldWidth;
            if(enemyX < -worldWidth / 2)
                enemyX += worldWidth;
            if(enemies[enemy][8] != 7)
            {
                HG.drawSprite(graphics, enemyX, enemies[enemy][1] + areaWidth, kind + 103, pose + 16535);
                short mark;
                // Each enemy shows its mark for mark + 2 out of every 20 frames, offset by its
                // index. For example, mark 3 shows for 5 frames.
                if((mark = enemies[enemy][10]) > 0 && (frameCount + enemy) % 20 >= 0 && (frameCount + enemy) % 20 < mark + 2)
                {
                    short markIdx = (short)(mark - 1);
                    HG.drawSprite(graphics, enemyX, enemies[enemy][1] + areaWidth - HG.spriteData[(markIdx + 45) * 10 + 5], markIdx + 45, (enemy + frameCount) % 20);
                }
            } else
            if(kind != 5)
                HG.drawSprite(graphics, enemyX, enemies[enemy][1] + areaWidth, kind + 103, 16540);
            else
                HG.drawSprite(graphics, enemyX, enemies[enemy][1] + areaWidth, 108, 16601);
            // Drawn only in level type 33, over the enemy numbered itemCountJ, while itemCountK is
            // between 6 and 94.
            if(levelType == 33 && enemy == itemCountJ && itemCountK < 95 && itemCountK > 5)
                HG.drawSprite(graphics, enemyX + HG.spriteData[(103 + enemies[enemy][4] - 1) * 10 + 4] / 2, enemies[enemy][1] - HG.spriteData[755] + areaWidth - 3 * scaleMul / scaleDiv, 75, 1);
        }

    // A shot is drawn only when column 7 is above 1. Column 9 picks its look and column 2 its
    // facing.
    for(short shot = 0; shot < enemyCount; shot++)
        if(enemies2[shot][7] > 1)
        {
            int dir = 0;
            int shotX = (short)(enemies2[shot][0] - cameraBase);
            if(enemies2[shot][2] > 0)
                dir = 1;
            if(shotX > worldWidth / 2)
                shotX -= worldWidth;
            if(shotX < -worldWidth / 2)
                shotX += worldWidth;
            if(enemies2[shot][9] == 0)
                HG.drawSprite(graphics, shotX, enemies2[shot][1], paletteGrid[dir + 18][5], paletteGrid[dir + 18][6]);
            else
            if(enemies2[shot][9] == 1)
                HG.drawSprite(graphics, shotX, enemies2[shot][1], 69, 16525 + (dir << 1) + frameCount % 2);
            else
            if(enemies2[shot][9] == 2)
                HG.drawSprite(graphics, shotX, enemies2[shot][1], 70, 16529 + (dir << 1) + frameCount % 2);
            if(enemies2[shot][9] == 3)
                HG.drawSprite(graphics, shotX, enemies2[shot][1], 71, 0);
            // Column 10 holds a carried enemy type. Type 64 has its own sprite, and type 6 (kind
            // 5) uses sprite 108 like enemies of that kind. Other types are centred using field 4
            // of sprite 68's record against their own.
            if(enemies2[shot][10] != 0)
                if(enemies2[shot][10] == 64)
                    HG.drawSprite(graphics, shotX, enemies2[shot][1], 34, 16451);
                else
                if(enemies2[shot][10] != 6)
                    HG.drawSprite(graphics, shotX + (HG.spriteData[684] - HG.spriteData[(103 + enemies2[shot][10] - 1) * 10 + 4]) / 2, enemies2[shot][1], 103 + enemies2[shot][10] - 1, 16540);
                else
                    HG.drawSprite(graphics, shotX, enemies2[shot][1], 108, 16601);
        }

    // Drawn last so it lies on top of everything above.
    renderWorld(graphics);
}

    public static short     bonusScore = 0;
    public static int       pauseTime;
    public static short     healthMax       = 100;
    public static short     fuelLimit       = 150;
    public static short     fuelLow         = 50;

    public static boolean[] cellFilled;
    public static short     bossDamage;
    public static boolean   bossActive;
    public static short     bossSpeed;
    public static int       bonusScroll, bonusCursor;
    public static byte      keyRed;
    public static short     bossTimeout  = 3000;
    public static short     shakeOffsetY = 0;
    public static byte      boss;
    /**
     * Indexed as [level - 1][field]; filled by loadLevelTable and read by loadLevel.
     */
    static byte[][]         levelBuffer  = null;

    private static void drawRuler(Graphics buffer, short top, short bottom) {
        short height = (short) (bottom - top);
        short h = HG.spriteData[1305];
        short bh2 = (short) (GameCanvas.screenWidth - 2 * HG.spriteData[1334] + 10 * scaleMul / scaleDiv);
        // Columns of width h cover bh2. When bh2 divides exactly, the extra column is dropped and
        // the last one is not pulled left. For example, bh2 = 100 and h = 30 give 4 columns with
        // j1 = 10, while bh2 = 90 gives 3 with j1 = 30.
        short tilesCount = (short) ((bh2 / h) + 1);
        short j1 = (short) (bh2 % h);
        short x = (short) (11 * scaleMul / scaleDiv);
        // Rows are rounded up so a partial last row is still drawn. Row 0 is the top edge; row 1
        // and deeper rows use different pieces.
        short l = (short) (height / h);
        if (height % h != 0)
            l = (short) (l + 1);
        if (j1 == 0) {
            tilesCount = (short) (tilesCount - 1);
            j1 = h;
        }
        for (short col = 0; col < tilesCount; col++) {
            if (col == 0) {
                HG.drawSprite(buffer, x, top, 131, 0);
            } else if (col == tilesCount / 2) {
                HG.drawSprite(buffer, x + h * col, top, 132, 2);
            } else if (col == tilesCount / 2 + 1) {
                HG.drawSprite(buffer, x + h * col, top, 132, 3);
            } else if (col == tilesCount - 1) {
                // The last column is pulled left by h - j1 so it ends flush at x + bh2. With bh2 =
                // 100 and h = 30 it starts at x + 70.
                HG.drawSprite(buffer, x - (h - j1) + h * col, top, 131, 1);
            } else {
                HG.drawSprite(buffer, x + h * col, top, 132, col % 2);
            }
        }
        for (short k = 1; k < l; k++) {
            for (short j = 0; j < tilesCount; j++) {
                if (j == 0) {
                    if (k > 1) {
                        HG.drawSprite(buffer, x + h * j, top + h * k, 130, 0);
                    } else {
                        HG.drawSprite(buffer, x + h * j, top + h * k, 131, 16);
                    }
                } else if (j == tilesCount - 1) {
                    if (k > 1) {
                        HG.drawSprite(buffer, x - (h - j1) + h * j, top + h * k, 130, 2);
                    } else {
                        HG.drawSprite(buffer, x - (h - j1) + h * j, top + h * k, 131, 17);
                    }
                } else {
                    HG.drawSprite(buffer, x + h * j, top + h * k, 130, 1);
                }
            }
        }
        HG.drawSprite(buffer, 0, bottom - HG.spriteData[1335], 133, 16696);
        HG.drawSprite(buffer, GameCanvas.screenWidth - HG.spriteData[1334], bottom - HG.spriteData[1335], 133, 16695);
    }

    private static void drawTileRow(Graphics buffer, short y, short startIdx, short currentTileCount) {
        short tileW = HG.spriteData[984];
        short curX = 0;
        short startX = 0;
        if (bossActive) {
            if (startIdx > 0)
                HG.drawSprite(buffer, 1, y + 4 * scaleMul / scaleDiv, 142, 2);
            // When boss mode is on, the row is centred between the two arrow margins, with
            // bossDamage slots of width spriteData[984].
            startX = (short) (0
                    + HG.spriteData[1424]
                    + (GameCanvas.screenWidth - 2 * HG.spriteData[1424] - bossDamage * HG.spriteData[984]) / 2);
        }
        HG.drawSprite(buffer, startX + currentTileCount * tileW, y, 98, 1);
        for (short i = 0; i < bossDamage; i = (short) (i + 1)) {
            int iconIdx = menuItems[startIdx + i];
            if (iconIdx > 0 && iconIdx < 21) {
                // Icons 1..20 map to itemFlags[iconIdx - 1]. The backing piece is drawn only when
                // that count is zero.
                int qty = itemFlags[iconIdx - 1] & 0x1F;
                if (qty <= 0) {
                    HG.drawSprite(buffer, curX + startX, y, 98, 0);
                }
                // The frame puts the sheet column in the low nibble and the row in the high
                // nibble. Icon 7 gives 6 % 5 = 1 and 6 / 5 = 1, so frame 0x11.
                HG.drawSprite(buffer, curX + startX + scaleMul / scaleDiv, y + scaleMul / scaleDiv, 47,
                        (iconIdx - 1) % 5 | (iconIdx - 1) / 5 << 4);
            }
            if (iconIdx >= 30 && iconIdx < 35) {
                // Icons 30..34 each test one bit of buttonHeight, in the order 30, 34, 32, 31, 33
                // for bits 0x1..0x10.
                if ((iconIdx == 30 && (buttonHeight & 0x1) == 1) || (iconIdx == 34 && (buttonHeight & 0x2) == 2) ||
                        (iconIdx == 32 && (buttonHeight & 0x4) == 4)
                        || (iconIdx == 31 && (buttonHeight & 0x8) == 8)
                        || (iconIdx == 33 && (buttonHeight & 0x10) == 16))
                    HG.drawSprite(buffer, curX + startX, y, 98, 0);
                HG.drawSprite(buffer, curX + startX + scaleMul / scaleDiv, y + scaleMul / scaleDiv, 101, iconIdx - 30);
            }
            if (iconIdx >= 40 && iconIdx <= 44) {
                if ((iconIdx != 44 || keyRed <= 0) && (iconIdx != 42 || keyBlue <= 0)
                        && (iconIdx != 43 || (buttonHeight & 0x1F) != 31)
                        && (iconIdx != 40 || bossSpeed != 0)) {
                    HG.drawSprite(buffer, curX + startX, y, 98, 0);
                }
                HG.drawSprite(buffer, curX + startX + scaleMul / scaleDiv, y + scaleMul / scaleDiv, 101, iconIdx - 40 | 16);
            }
            curX += HG.spriteData[984];
        }
        HG.drawSprite(buffer, startX + currentTileCount * tileW, y, 98, 1);
        // The right arrow is shown only while more items lie past the visible window of bossDamage
        // slots.
        if (bossActive && startIdx < bossHealthMax - bossDamage) {
            HG.drawSprite(buffer,
                    GameCanvas.screenWidth - HG.spriteData[1424] - 1,
                    y + 4 * scaleMul / scaleDiv,
                    142,
                    3);
        }
    }

    private static void drawTiledFrame(final Graphics g, final short x0, final short y0, final short x1,
            final short y1) {
        final short width = (short) (x1 - x0);
        final short height = (short) (y1 - y0);
        // When a dimension divides exactly, the remainder becomes a whole tile, so the step after
        // column or row 1 is never zero.
        short remainderWidth = (short) (width % HG.spriteData[994]);
        short remainderHeight = (short) (height % HG.spriteData[995]);
        short tileCountX = (short) (width / HG.spriteData[994]);
        short tileCountY = (short) (height / HG.spriteData[995]);
        if (remainderWidth != 0) {
            tileCountX = (short) (tileCountX + 1);
        } else
            remainderWidth = HG.spriteData[994];
        if (remainderHeight != 0) {
            tileCountY = (short) (tileCountY + 1);
        } else
            remainderHeight = HG.spriteData[995];
        int iconIndex = y0;
        for (short i = 0; i < tileCountY; i = (short) (i + 1)) {
            int iconIdx = x0;
            for (short j = 0; j < tileCountX; j = (short) (j + 1)) {
                // The low part of the frame selects the first, middle or last column (0, 1, 2).
                // Adding 16 selects a middle row and 32 the last row.
                int offset = 0;
                if (j > 0 && j < tileCountX - 1) {
                    offset = 1;
                }
                if (j == tileCountX - 1) {
                    offset = 2;
                }
                if (i > 0 && i < tileCountY - 1) {
                    offset += 16;
                }
                if (i == tileCountY - 1) {
                    offset += 32;
                }
                HG.drawSprite(g, iconIdx, iconIndex, 99, offset);
                // the second column/row absorbs the partial tile
                if (j != 1)
                    iconIdx += HG.spriteData[994];
                else
                    iconIdx += remainderWidth;
            }
            if (i != 1)
                iconIndex += HG.spriteData[995];
            else
                iconIndex += remainderHeight;
        }
    }

    private static void drawScrollArrows(final Graphics g, final short x, final short y) {
        int ax;
        ax = x - HG.spriteData[1214];
        HG.drawSprite(g, ax, y - HG.spriteData[1215], 121, 0);
        // Pieces repeat leftward until ax goes negative, so the last piece may start off-screen.
        // The loop ends only if spriteData[1234] is positive.
        while (ax >= 0) {
            ax = ax - HG.spriteData[1234];
            HG.drawSprite(g, ax, y - HG.spriteData[1235], 123, 0);
        }
    }

    private static void drawBackdropLayers(final Graphics g, final short x, final short y) {
        int bx, by;
        by = y - HG.spriteData[1235] + 6 * scaleMul / scaleDiv;
        bx = x - HG.spriteData[1214] - 12 * scaleMul / scaleDiv;
        HG.drawSprite(g, bx, by - HG.spriteData[1225], 122, 0);
        int idx = 0;
        while (bx >= 0) {
            bx = bx - HG.spriteData[1244];
            // The first and third layers repeat the frame pattern 0,0,1. The middle layer uses
            // frame 1 on every fourth piece, starting with the first.
            if (idx % 3 < 2)
                HG.drawSprite(g, bx, by - HG.spriteData[1245], 124, 0);
            else
                HG.drawSprite(g, bx, by - HG.spriteData[1245], 124, 1);
            idx++;
        }
        by = by - HG.spriteData[1245];
        bx = x - HG.spriteData[1254] - 38 * scaleMul / scaleDiv;
        HG.drawSprite(g, bx, by - HG.spriteData[1255], 125, 2);
        idx = 0;
        while (bx >= 0) {
            bx = bx - HG.spriteData[1254];
            if (idx % 4 == 0)
                HG.drawSprite(g, bx, by - HG.spriteData[1255], 125, 1);
            else
                HG.drawSprite(g, bx, by - HG.spriteData[1255], 125, 0);
            idx++;
        }
        by = by - HG.spriteData[1255];
        bx = x - HG.spriteData[1224] - 35 * scaleMul / scaleDiv;
        HG.drawSprite(g, bx, by - HG.spriteData[1225], 122, 0);
        idx = 0;
        while (bx >= 0) {
            bx = bx - HG.spriteData[1244];
            if (idx % 3 < 2)
                HG.drawSprite(g, bx, by - HG.spriteData[1245], 124, 0);
            else
                HG.drawSprite(g, bx, by - HG.spriteData[1245], 124, 1);
            idx++;
        }
    }

    private static void drawInfoBox(final Graphics g) {
        final int p = 2;
        // The frame corners are the text origin padded outward by 2 scaled units (3 pixels at
        // 3/2). drawTiledFrame takes the far corner, not a size.
        final short x = (short) (bonusScroll - p * scaleMul / scaleDiv);
        final short y = (short) (bonusCursor - p * scaleMul / scaleDiv);
        final short w = (short) (bonusScroll + mapHeight + p * scaleMul / scaleDiv);
        final short h = (short) (bonusCursor + mapWidth + p * scaleMul / scaleDiv);

        drawTiledFrame(g, x, y, w, h);
        GameCanvas.drawTextLines(g, bonusList, bonusScroll, bonusCursor, 20);
    }

    private static void drawMarkers(final Graphics g, final short state, final short frame) {
        short yOffset = 0;
        boolean canMark;
        for (short row = 0; row < 3; row = (short) (row + 1)) {
            canMark = true;
            // The bottom row can hold only the middle cell, so nine positions are never all used.
            for (short col = 0; col < 3; col = (short) (col + 1)) {
                if ((hasNorth && col == 0 && row == 0) || (hasCenter && col == 1 && row == 0)
                        || (hasNorthEast && col == 2 && row == 0)
                        || (hasRapidFire && col == 0 && row == 1)
                        || (hasDoubleJump && col == 1 && row == 1)
                        || (hasSouthEast && col == 2 && row == 1)
                        || (hasMagnet && col == 1 && row == 2)) {
                    // cellFilled is indexed 1..8 here (col + row*3 + 1), which is also the digit
                    // drawn. Unfilled markers blink 5 frames on and 5 off unless frame is 21.
                    if (cellFilled[col + row * 3 + 1] || frameCount % 10 < 5 || frame == 21) {
                        HG.drawSprite(g, GameCanvas.screenWidth / 2
                                + (col - 1) * HG.spriteData[764],
                                floorY + 8 * scaleMul / scaleDiv + row * HG.spriteData[765] - yOffset, 76, 0);
                        HG.drawText(g, GameCanvas.screenWidth / 2
                                + (col - 1) * HG.spriteData[764],
                                floorY + 7 * scaleMul / scaleDiv + row * HG.spriteData[765] - yOffset,
                                "" + (col + 1 + row * 3), 99, 17, 77, 0, 0);
                    }
                    canMark = false;
                }
            }
            // rows without any marker collapse
            if (canMark) {
                yOffset = (short) (yOffset + HG.spriteData[765]);
            }
        }
        if ((state == 7 || state == 11 || state == 12) && bonusFlag > 0
                && pendingScore == 0) {
            HG.drawText(g, GameCanvas.screenWidth / 2,
                    areaWidth + 2 * scaleMul / scaleDiv, "" + bonusFlag, 99, 1, 78, 0, 0);
        }
        if (cutsceneDone) {
            HG.drawSprite(g, GameCanvas.screenWidth / 2
                                - 40 * scaleMul / scaleDiv
                                - HG.spriteData[744] / 2,
                        barY + (cloudCount - 47) * scaleMul / scaleDiv, 74, 0);
        }
        if (rightUnlocked) {
            HG.drawSprite(g, GameCanvas.screenWidth / 2
                    + 40 * scaleMul / scaleDiv
                    - HG.spriteData[744]
                            / 2,
                    barY + (bonusFlag - 47) * scaleMul / scaleDiv, 74, 0);
        }
    }

    public static void loadLevel(final byte lvl) {
        // lvl is 1-based, and each level row must hold at least 68 bytes (indices 0..67). Stored
        // bytes are signed, so scaled fields range from -128 to 127 times their factor, and
        // 127*100 still fits in a short.
        jumpCount      = (short) levelBuffer[lvl - 1][0];
        tileCount      = (short) (levelBuffer[lvl - 1][1] + 50);
        attackRange    = (short) (tileCount / 5);
        endFrame       = (short) (levelBuffer[lvl - 1][2] * 100);
        // Byte 3 packs two decimal digits: tens set the fuel bounds, ones set lives. For 47,
        // fuelLow = 4*25 = 100, fuelLimit = 4*35 = 140, healthMax = difficultyScore = 120 and
        // lives = 7. Dividing before multiplying drops the ones digit.
        fuelLow        = (short) (levelBuffer[lvl - 1][3] / 10 * 25);
        fuelLimit      = (short) (levelBuffer[lvl - 1][3] / 10 * 35);
        difficultyScore = healthMax = (short) ((fuelLow + fuelLimit) / 2);
        bonusDuration          = (short) (levelBuffer[lvl - 1][3] % 10);
        bossTimeout    = (short) (levelBuffer[lvl - 1][4] * 100);
        bonusAmount    = (short) (levelBuffer[lvl - 1][5] * 50);
        controlFlags   = (short) levelBuffer[lvl - 1][6];
        bonusThreshold = (short) levelBuffer[lvl - 1][7];
        // The 10x scaling applies only when bits 4..6 of controlFlags equal exactly 1.
        if ((controlFlags & 0x70) == 16) {
            bonusThreshold = (short) (bonusThreshold * 10);
        }
        bonusScore     = (short) (levelBuffer[lvl - 1][8] * 10);
        shakeOffsetY   = (short) levelBuffer[lvl - 1][9];
        fireRate       = fallSpeed = (short) levelBuffer[lvl - 1][10];
        dashSpeed      = dashCooldown = (short) levelBuffer[lvl - 1][11];
        jumpHeight     = (short) levelBuffer[lvl - 1][12];
        chainCount     = (short) (levelBuffer[lvl - 1][13] * 5);
        chainTimer     = (short) (levelBuffer[lvl - 1][14] * 5);
        jumpPower      = jumpBase = (short) levelBuffer[lvl - 1][15];
        bounceHeight   = (short) levelBuffer[lvl - 1][16];
        bounceLimit    = (short) (levelBuffer[lvl - 1][17] * 10);
        goldChance     = (short) levelBuffer[lvl - 1][18];
        silverChance   = (short) levelBuffer[lvl - 1][19];
        gemChance      = (short) levelBuffer[lvl - 1][20];
        bonusMultiplier = (short) levelBuffer[lvl - 1][21];
        enemyCount     = (short) levelBuffer[lvl - 1][22];
        coinGoal       = (short) (levelBuffer[lvl - 1][23] * 100);
        healthCap      = (short) (levelBuffer[lvl - 1][24] * 100);
        extraLives     = (short) levelBuffer[lvl - 1][25];
        minRespawnTime = (short) (levelBuffer[lvl - 1][26] * 10);
        maxRespawnTime = (short) (levelBuffer[lvl - 1][27] * 10);
        maxEnemies     = (short) levelBuffer[lvl - 1][28];
        initialEnemies      = (short) levelBuffer[lvl - 1][29];
        spawnInterval   = (short) (levelBuffer[lvl - 1][30] * 10);
        // 127 stands for "no limit"
        if (levelBuffer[lvl - 1][30] == 127) {
            spawnInterval = (short) 30000;
        }
        respawnInterval   = (short) (levelBuffer[lvl - 1][31] * 10);
        if (levelBuffer[lvl - 1][31] == 127) {
            respawnInterval = (short) 30000;
        }
        spawnChance    = (short) levelBuffer[lvl - 1][32];
        // Rows 0 and 11 are zeroed as bounds, so enemyTypes needs at least 12 rows with 12 columns
        // each.
        short tot = (short) 0;
        enemyTypes[0][11]   = (short) 0;
        enemyTypes[11][11]  = (short) 0;
        // cumulative spawn weights per enemy type
        for (short f = 0; f < 10; f = (short) (f + 1)) {
            tot += (short) levelBuffer[lvl - 1][f + 33];
            if (levelBuffer[lvl - 1][f + 33] != 0) {
                enemyTypes[f + 1][11] = tot;
            } else {
                enemyTypes[f + 1][11] = 0;
            }
        }
        pauseTime         = levelBuffer[lvl - 1][43] * 10;
        for (short i = 0; (short) i < 20; i = (short) (i + 1)) {
            itemFlags[i] = levelBuffer[lvl - 1][i + 44];
            // Low 5 bits are a count and 0x20 is a flag. The flag is forced on whenever the count
            // is non-zero, and a flag already in the table is kept.
            if ((itemFlags[i] & 0x1F) > 0 || (itemFlags[i] & 0x20) != 0) {
                itemFlags[i] = (byte) (itemFlags[i] | 0x20);
            }
        }
        ammoCount2 = (short) levelBuffer[lvl - 1][64];
        typeModifier  = (short) levelBuffer[lvl - 1][65];
        beamTimer  = (short) levelBuffer[lvl - 1][66];
        boss       = levelBuffer[lvl - 1][67];
        // The countdown restarts from the endFrame just computed, so this must stay after the
        // endFrame assignment.
        frameCount = endFrame;
    }

    /**
     * Loads all level definitions from {@code /leveltable} into
     * {@link #levelBuffer}: a short level count, then for each level a short
     * length followed by that many bytes.
     */
    public static void loadLevelTable() {
        DataInputStream dis = null;
        try {
            InputStream is = HG.midlet.getClass().getResourceAsStream("/leveltable");
            dis = new DataInputStream(is);
            // Any failure is swallowed. levelBuffer stays null if the count can't be read;
            // otherwise it keeps the levels read so far, with null rows after them.
            short numLevels = dis.readShort();
            levelBuffer = new byte[numLevels][];
            for (int i = 0; i < numLevels; i++) {
                short levelLen = dis.readShort();
                levelBuffer[i] = new byte[levelLen];
                dis.readFully(levelBuffer[i]);
            }
        } catch (Exception e) {
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }

    public static short cameraX;
    public static short doorX;
    private static short cooldown2;
    public static boolean paused = false;
    private static short bossHealth = 0;
    private static byte introPhase;
    private static short menuSlotWidth;
    public static short exitX;
    public static String statusText;
    public static short lastTime;
    public static short shakeOffset;

    private static void renderWorld(Graphics graphics) {
        short scrollStart;
        // cooldown2 is the scroll offset inside one tile, and every column is shifted left by it.
        // With cameraBase 37 and tileWidth 16 it is 5, so the first column starts at x = -5.
        cooldown2 = (short) ((scrollStart = cameraBase) % tileWidth);
        // Drawing one column more than fits on screen covers the partly visible tiles at both
        // edges.
        for (short col = 0; col <= GameCanvas.screenWidth / tileWidth + 1; col++) {
            // Adding tileCount before the remainder keeps the index non-negative for column -1 in
            // the next loop. It also wraps the looping world: with tileCount 70, scroll tile 69
            // and col 2, this reads entry (69 + 2 + 70) % 70 = 1.
            short tile = (short) killCounts[(scrollStart / tileWidth + col + tileCount) % tileCount];
            HG.drawSprite(graphics, col * HG.spriteData[114] - cooldown2, baseY, 11, 16388 + tile / 16 - 1);
        }
        short scrollNow = cameraBase;
        // This range runs one column further on each side than the ground loop, so objects wider
        // than a column that hang in from off screen are still drawn.
        for (short col = -1; col <= GameCanvas.screenWidth / tileWidth + 2; col++) {
            short tile;
            // The low nibble of the column byte picks the object; the high nibble picks the ground
            // frame above. Offsets 4 and 5 of a ten-value spriteData record are used here as width
            // and height. They centre the sprite in the column and stand it on the middle line of
            // the strip.
            if ((tile = (short) (killCounts[(scrollNow / tileWidth + col + tileCount) % tileCount] & 15)) > 0 && tile <= 5) {
                HG.drawSprite(graphics, col * HG.spriteData[114] - cooldown2 - (HG.spriteData[114] - HG.spriteData[(tile + 12 - 1) * 10 + 4]) / 2, baseY + (HG.spriteData[115] / 2) - HG.spriteData[((tile + 12) - 1) * 10 + 5], tile + 12 + (-1), 0);
            }
            if (tile >= 12 && tile <= 13) {
                HG.drawSprite(graphics, col * HG.spriteData[114] - cooldown2 - (HG.spriteData[114] - HG.spriteData[((tile + 21) - 12) * 10 + 4]) / 2, baseY + (HG.spriteData[115] / 2) - HG.spriteData[((tile + 21) - 12) * 10 + 5], (tile + 21) - 12, 0);
            }
            // Column objects 14 and 15 are drawn only while doorOpen is false, and their state
            // lives in a bullets row.
            if (tile >= 14 && tile <= 15 && !doorOpen) {
                short slot;
                // find the entry that belongs to this column
                for (slot = 0; bullets[slot][0] != (scrollNow / tileWidth + col + tileCount) % tileCount; slot++) {
                }
                if (bullets[slot][2] != 1 && bullets[slot][2] != 4 && bullets[slot][2] != 5) {
                    HG.drawSprite(graphics, col * HG.spriteData[114] - cooldown2 + ((HG.spriteData[114] - HG.spriteData[234]) / 2), baseY + (HG.spriteData[115] / 2) - HG.spriteData[235], 23, (tile + 16391) - 14);
                    if (bossType == 19) {
                        HG.drawSprite(graphics, col * HG.spriteData[114] - cooldown2 + ((HG.spriteData[114] - HG.spriteData[754]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[235]) - HG.spriteData[755] - (((6 - (frameCount % 5)) * scaleMul) << 1) / scaleDiv, 75, 1);
                    }
                    // State 3 shows the bar and its label. Once the second value is 20 or less,
                    // they blink on even frames only.
                    if (bullets[slot][2] == 3 && (bullets[slot][1] > 20 || frameCount % 2 == 0)) {
                        short barLen;
                        // The bar height rises as the entry's second value falls from 100 and is
                        // capped at barMaxLen. At scale 3/2 with value 60 it is 40 * 3 / 2 = 60.
                        if ((barLen = (short) (((100 - bullets[slot][1]) * scaleMul) / scaleDiv)) > barMaxLen) {
                            barLen = barMaxLen;
                        }
                        HG.drawSprite(graphics, col * HG.spriteData[114] - cooldown2 + ((HG.spriteData[114] - HG.spriteData[494]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[495]) - barLen, paletteGrid[17][5], paletteGrid[17][6]);
                        // The fourth value picks the label. Below 1000 it is printed as a number,
                        // from 1000 to 1999 it is an icon frame of sprite 47, and from 2000 up it
                        // is sprite 50 plus the excess.
                        if (bullets[slot][3] < 1000) {
                            HG.drawText(graphics, ((col * HG.spriteData[114]) - cooldown2) + ((HG.spriteData[114] - HG.spriteData[494]) / 2) + (HG.spriteData[494] / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[495]) - barLen - ((HG.spriteData[785] - HG.spriteData[495]) / 2), bullets[slot][3] + "", 99, 1, 78, 0, 0);
                        } else if (bullets[slot][3] < 2000) {
                            short n;
                            // The number is turned into a grid frame with five frames per row and
                            // rows 16 apart. For n = 7 that gives (6 % 5) + (1 << 4) = 17. The
                            // same mapping is used for phase and for the menu icons.
                            short frame = (short) (((n = (short) (bullets[slot][3] - 1000)) - 1) % 5 + (((n - 1) / 5) << 4));
                            HG.drawSprite(graphics, col * HG.spriteData[114] - cooldown2 + ((HG.spriteData[114] - HG.spriteData[494]) / 2) - ((HG.spriteData[474] - HG.spriteData[494]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[495]) - barLen - ((HG.spriteData[475] - HG.spriteData[495]) / 2), 47, frame);
                        } else if (bullets[slot][3] >= 2000) {
                            HG.drawSprite(graphics, col * HG.spriteData[114] - cooldown2 + ((HG.spriteData[114] - HG.spriteData[494]) / 2) - ((HG.spriteData[((50 + bullets[slot][3]) - 2000) * 10 + 4] - HG.spriteData[494]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[495]) - barLen - ((HG.spriteData[((50 + bullets[slot][3]) - 2000) * 10 + 5] - HG.spriteData[495]) / 2), 50 + bullets[slot][3] + (-2000), 0);
                        }
                    }
                } else {
                    // The slide offset grows with the entry's second value. For states 4 and 5 it
                    // is counted back from 16 scaled units, so the object moves the other way. At
                    // scale 3/2 with value 4 the offset is 6, or 24 - 6 = 18 when reversed.
                    short shift = (short) ((bullets[slot][1] * scaleMul) / scaleDiv);
                    if (bullets[slot][2] == 4 || bullets[slot][2] == 5) {
                        shift = (short) (((16 * scaleMul) / scaleDiv) - shift);
                    }
                    // clipRect intersects with the current clip, so the object's box hides
                    // whatever part of the sprite has slid out of it.
                    graphics.clipRect((col * HG.spriteData[114]) - cooldown2 + ((HG.spriteData[114] - HG.spriteData[234]) / 2), (baseY + (HG.spriteData[115] / 2)) - HG.spriteData[235], HG.spriteData[234], HG.spriteData[235]);
                    HG.drawSprite(graphics, (col * HG.spriteData[114]) - cooldown2 + ((HG.spriteData[114] - HG.spriteData[234]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[235]) + shift, 23, (tile + 16391) - 14);
                    HG.applyClip(graphics);
                }
            }
            if (tile >= 6 && tile <= 11) {
                HG.drawSprite(graphics, col * HG.spriteData[114] - cooldown2 - (HG.spriteData[114] - HG.spriteData[((tile + 15) - 6) * 10 + 4]) / 2, baseY + (HG.spriteData[115] / 2) - HG.spriteData[((tile + 15) - 6) * 10 + 5], (tile + 15) - 6, 0);
            }
        }
        for (short entry = 0; entry < 25; entry++) {
            int x;
            // wrap around the looping world
            if ((x = effects[entry][0] - cameraBase) > worldWidth / 2) {
                x -= worldWidth;
            }
            if (x < (-worldWidth) / 2) {
                x += worldWidth;
            }
            short kind;
            // Kind 0 marks an empty slot, and the seventh value selects which of three looks is
            // drawn.
            if ((kind = effects[entry][4]) != 0) {
                if (effects[entry][6] == 0) {
                    if (kind > 0 && kind <= 9) {
                        HG.drawSprite(graphics, x, effects[entry][1], paletteGrid[5][5], paletteGrid[5][6]);
                    }
                    if (kind == 19) {
                        HG.drawSprite(graphics, x, effects[entry][1], paletteGrid[14][5], paletteGrid[14][6]);
                    }
                    if (kind == 18) {
                        HG.drawSprite(graphics, x, effects[entry][1], 41, 0);
                    }
                    if (kind == 20) {
                        HG.drawSprite(graphics, x, effects[entry][1], 43, 0);
                    }
                    if (kind == 17) {
                        HG.drawSprite(graphics, x, effects[entry][1], 40, 16480);
                    }
                    if (kind == 13) {
                        HG.drawSprite(graphics, x, effects[entry][1], paletteGrid[12][5], paletteGrid[12][6]);
                    }
                    if (kind == 16) {
                        HG.drawSprite(graphics, x, effects[entry][1], 39, 16472);
                    }
                }
                if (effects[entry][6] == 1) {
                    if (kind > 0 && kind <= 9) {
                        HG.drawSprite(graphics, x, effects[entry][1], 35, frameCount % 2);
                    }
                    if (kind == 19) {
                        HG.drawSprite(graphics, x, effects[entry][1], paletteGrid[14][5], paletteGrid[14][6]);
                    }
                    if (kind == 18) {
                        HG.drawSprite(graphics, x, effects[entry][1], 41, 0);
                    }
                    if (kind == 20) {
                        HG.drawSprite(graphics, x, effects[entry][1], 43, 0);
                    }
                    if (kind == 13) {
                        HG.drawSprite(graphics, x, effects[entry][1], paletteGrid[12][5], paletteGrid[12][6]);
                    }
                    if (kind == 16) {
                        HG.drawSprite(graphics, x, effects[entry][1], paletteGrid[15][5], paletteGrid[15][6]);
                    }
                    if (kind == 17) {
                        HG.drawSprite(graphics, x, effects[entry][1], paletteGrid[16][5], paletteGrid[16][6]);
                    }
                }
                if (effects[entry][6] == 2) {
                    if (kind > 0 && kind <= 9) {
                        if (kind == 3 || kind == 6 || kind == 9) {
                            // In state 2 the sixth value counts down from zero, and its negation
                            // is the animation frame. Nothing is drawn once that frame reaches the
                            // frame count stored at spriteData[661].
                            if (HG.spriteData[661] > (-effects[entry][5])) {
                                HG.drawSprite(graphics, x, effects[entry][1], 66, 16511 + (-effects[entry][5]));
                            }
                        } else if (HG.spriteData[651] > (-effects[entry][5])) {
                            HG.drawSprite(graphics, x, effects[entry][1], 65, 16507 + (-effects[entry][5]));
                        }
                    }
                    if (kind == 18) {
                        if (HG.spriteData[661] > (-effects[entry][5])) {
                            HG.drawSprite(graphics, x - (short) ((HG.spriteData[664] - HG.spriteData[414]) / 2), effects[entry][1] - ((HG.spriteData[665] - HG.spriteData[415]) / 2), 66, ((16511 + 4) - ((4 + effects[entry][5]) % 20)));
                        }
                    }
                    if (kind == 19 || kind == 17) {
                        if (HG.spriteData[661] > (-effects[entry][5])) {
                            short half = (short) (HG.spriteData[664] / 2);
                            // The five copies spread linearly from the centre to half the sprite
                            // width over the animation. With half 8, 10 frames and frame 5, the
                            // spread is 4.
                            short spread = (short) (((-effects[entry][5]) * half) / HG.spriteData[661]);
                            HG.drawSprite(graphics, x - spread, effects[entry][1] - spread, 66, 16511 + (-effects[entry][5]));
                            HG.drawSprite(graphics, x - spread, effects[entry][1] + spread, 66, 16511 + (-effects[entry][5]));
                            HG.drawSprite(graphics, x + spread, effects[entry][1] - spread, 66, 16511 + (-effects[entry][5]));
                            HG.drawSprite(graphics, x + spread, effects[entry][1] + spread, 66, 16511 + (-effects[entry][5]));
                            HG.drawSprite(graphics, x, effects[entry][1], 66, 16511 + (-effects[entry][5]));
                        }
                    }
                }
            }
        }
        // Pickups all sit on one line, raised by the sprite's height above the middle of the band.
        short y = (short) ((bandY2 + (bandHeight / 2)) - HG.spriteData[675]);
        for (short pick = 0; pick < 10; pick++) {
            int x;
            if ((x = pickupSlots[pick][0] - cameraBase) > worldWidth / 2) {
                x -= worldWidth;
            }
            if (x < (-worldWidth) / 2) {
                x += worldWidth;
            }
            HG.drawSprite(graphics, x, y, 67, pickupSlots[pick][1] - 1);
        }
        if (fadeLevel > 0 && fadeLevel <= 10 && fadeLevel % 2 == 0) {
            // Whole packed ints are blended by fadeLevel out of 10. The two colours differ only in
            // the lowest byte, so no carry crosses into another channel. The largest product,
            // 16777215 * 10, still fits in an int.
            graphics.setColor(((16777215 * fadeLevel) + (16777152 * (10 - fadeLevel))) / 10);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (bonusTimer > 40 && bonusTimer % 2 == 0 && level != 0) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (flashTimer > 0) {
            // Sound and vibration fire only on the paint where flashTimer equals 29.
            if (flashTimer == 29) {
                HG.playMusic(26);
                HG.playMusic(12);
                if (HG.hasItem(4)) {
                    Display.getDisplay(midlet).vibrate(300);
                }
            }
            // The timer goes into the green byte: at 29 it adds 232 << 8.
            HG.drawText(graphics, GameCanvas.screenWidth / 2, areaWidth + 2, HG.getString(65641) + " $" + bonusAmount, 1, 1, 3, 255 + ((flashTimer << 3) << 8), 16711840 * (frameCount % 2));
        } else if (bannerTimer > 0 && levelType != 33) {
            // Multiplying by 65792 puts the same value in both the red and green bytes. The text
            // also moves down as bannerTimer grows.
            HG.drawText(graphics, GameCanvas.screenWidth / 2, areaWidth + 2 + bannerTimer, bannerText + "", 1, 1, 3, 255 + (bannerTimer << 3) * 65792, 16711680 * (frameCount % 2));
        }
        if (startingWeapon > 0 && levelType != 33) {
            // Odd and even values alternate the text colour, which makes it flicker.
            if (startingWeapon % 2 == 0) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, baseY + 2 + startingWeapon, statusText + "", 1, 33, 3, 16776960, 8421504 * (frameCount % 2));
            } else {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, baseY + 2 + startingWeapon, statusText + "", 1, 33, 3, 14737408, 8421504 * (frameCount % 2));
            }
        }
        if (GameCanvas.state == 19) {
            int x;
            if ((x = (playerX - cameraBase) + ((aimAngle * scaleMul) / scaleDiv)) > worldWidth / 2) {
                x -= worldWidth;
            }
            if (x < (-worldWidth) / 2) {
                x += worldWidth;
            }
            short y2 = (short) (barY + bumpOffset);
            graphics.setColor(255, 255, 255);
            if (phase < 10 || phase > 12) {
                // barFill is out of 20, and the inner fill leaves a 2 pixel border on each side. A
                // frame 44 wide at barFill 10 fills 20.
                short barW = (short) (((HG.spriteData[254] - 4) * barFill) / 20);
                graphics.drawRect(x, y2, HG.spriteData[254], (6 * scaleMul) / scaleDiv);
                graphics.fillRect(x + 2, y2 + 2, barW, ((6 * scaleMul) / scaleDiv) - 4);
            } else {
                short barW = (short) ((((GameCanvas.screenWidth / 2) * barFill) / 20));
                graphics.drawLine((x + barW) + ((8 * scaleMul) / scaleDiv), y2, (x + barW) + ((8 * scaleMul) / scaleDiv), y2 + ((16 * scaleMul) / scaleDiv));
                graphics.drawLine(x + barW, y2 + ((8 * scaleMul) / scaleDiv), x + barW + ((16 * scaleMul) / scaleDiv), y2 + ((8 * scaleMul) / scaleDiv));
            }
        }
        // The level text shows for the last 50 frames. It slides into place over the first 10 and
        // away over the last 10. At scale 3/2, ten frames before the steady part it is offset 10 *
        // 3 = 30.
        if (frameCount > endFrame - 50 && levelType != 31 && levelType != 32 && levelType != 33) {
            int shift = 0;
            if (frameCount < endFrame - 40) {
                shift = (endFrame - 40) - frameCount;
                shift *= (2 * scaleMul) / scaleDiv;
            }
            if (frameCount > endFrame - 10) {
                shift = (endFrame - 10) - frameCount;
                shift *= ((-2) * scaleMul) / scaleDiv;
            }
            HG.drawText(graphics, (GameCanvas.screenWidth / 2) + shakeOffset, (floorY + ((4 * scaleMul) / scaleDiv)) - shift, HG.getString(65644 + levelType), 2, 1, 3, 14737488, 14737568 - (263169 * (endFrame - frameCount)));
            // shakeOffset changes here, inside drawing. It therefore moves once per paint, not
            // once per game tick.
            if (lastTime > 0 && !GameCanvas.suspended) {
                shakeOffset -= 4;
            }
        }
        if (levelType == 32 && bonusTimer > 0) {
            int shift = 0;
            if (bonusTimer < 10) {
                shift = 10 - bonusTimer;
                shift *= (4 * scaleMul) / scaleDiv;
            }
            if (bonusTimer > 40) {
                shift = 40 - bonusTimer;
                shift *= ((-4) * scaleMul) / scaleDiv;
            }
            HG.drawText(graphics, GameCanvas.screenWidth / 2, (floorY + ((4 * scaleMul) / scaleDiv)) - shift, HG.getString(7) + " " + (level + 1), 1, 1, 3, 16769104, 14680064 - (262144 * bonusTimer));
            if (bestTime > 0) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, HG.fontHeight(1) + floorY + ((4 * scaleMul) / scaleDiv) - shift, HG.getString(4), 1, 1, 3, 14737632, 14737568 - (263169 * bonusTimer));
            } else if (level == 0) {
                if (lastTime > 0 && !GameCanvas.suspended) {
                    shakeOffset -= 4;
                }
                HG.drawText(graphics, (GameCanvas.screenWidth / 2) + shakeOffset, HG.fontHeight(1) + floorY + ((4 * scaleMul) / scaleDiv) - shift, HG.getString(5), 1, 1, 3, 14737632, 14737568 - (263169 * bonusTimer));
            } else {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, HG.fontHeight(1) + floorY + ((4 * scaleMul) / scaleDiv) - shift, HG.getString(2) + (timeBonus / 10) + HG.getString(3), 1, 1, 3, 14737632, 14737568 - (263169 * bonusTimer));
            }
        }
        if (comboCount > 0 && comboCount < 100 && bestTime == 0) {
            if (bombStock == 1) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, floorY + ((4 * scaleMul) / scaleDiv), HG.getString(65644), 2, 1, 3, 16776960 + (80 * (frameCount % 3)), 0);
            }
            if (bombStock == 3) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, floorY + ((4 * scaleMul) / scaleDiv), HG.getString(46), 2, 1, 3, 16776960 + (80 * (frameCount % 3)), 0);
            }
            if (bombStock == 2) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, floorY + ((4 * scaleMul) / scaleDiv), HG.getString(45), 2, 1, 3, 16776960 + (80 * (frameCount % 3)), 0);
            }
            HG.drawText(graphics, GameCanvas.screenWidth / 2, (floorY + ((4 * scaleMul) / scaleDiv)) + HG.fontHeight(2) + 2, HG.getString(44) + " " + (comboCount / 10), 2, 1, 3, 16776960 + (112 * (frameCount % 2)), 0);
        }
        // The HUD flags depend on levelType and, for type 31, on bossType.
        if (levelType == 33) {
            drawHud(graphics, 0, false, false, false);
        } else if (levelType == 31) {
            if (bossType < 12) {
                drawHud(graphics, score, false, false, true);
            } else if (bossType == 12) {
                drawHud(graphics, score, false, true, true);
            } else {
                drawHud(graphics, score, true, true, true);
            }
        } else {
            drawHud(graphics, score, true, true, true);
        }
        if (paused) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, cameraX, GameCanvas.screenWidth, doorX);
            drawFooter(graphics);
        }
        if (!hideMenu) {
            if (alertTimer == 0 && GameCanvas.state != 21) {
                short frame = (short) (((phase - 1) % 5) + (((phase - 1) / 5) << 4));
                HG.drawSprite(graphics, 0, GameCanvas.screenHeight - HG.spriteData[245], 24, 0);
                HG.drawSprite(graphics, (1 * scaleMul) / scaleDiv, (GameCanvas.screenHeight - HG.spriteData[245]) + ((4 * scaleMul) / scaleDiv), 47, frame);
                HG.drawText(graphics, HG.spriteData[244] - ((2 * scaleMul) / scaleDiv), GameCanvas.screenHeight - ((2 * scaleMul) / scaleDiv), ammoSlots[phase] + "", 99, 34, 77, 0, 0);
            }
            if (alertTimer > 0 && GameCanvas.state != 21) {
                // bossHealth is used as the label's x. It holds at 2 while alertTimer is above 20,
                // then moves 4 left on every paint.
                if (alertTimer > 20) {
                    bossHealth = 2;
                } else {
                    bossHealth -= 4;
                }
                short count = 0;
                for (short slot = 0; slot < 21; slot++) {
                    if (ammoSlots[slot] > 0) {
                        count++;
                    }
                }
                menuSlotWidth = (short) (HG.spriteData[244] - ((4 * scaleMul) / scaleDiv));
                // The number of visible slots is what fits across the screen minus a 30 unit
                // margin, but never more than the count of slots with ammo.
                if ((exitX = (short) ((GameCanvas.screenWidth - ((30 * scaleMul) / scaleDiv)) / menuSlotWidth)) > count) {
                    exitX = count;
                }
                // The menu opens over alertTimer 1 to 5 and closes over 25 to 29 by scaling the
                // slot width. A width of 40 at alertTimer 2 becomes 16. introPhase lowers the
                // cursor during both.
                if (alertTimer <= 5) {
                    menuSlotWidth = (short) ((menuSlotWidth * alertTimer) / 5);
                    introPhase = (byte) ((10 * scaleMul) / scaleDiv);
                } else if (alertTimer >= 25) {
                    menuSlotWidth = (short) ((menuSlotWidth * (30 - alertTimer)) / 5);
                    introPhase = (byte) ((((5 - (30 - alertTimer)) * scaleMul) / scaleDiv) << 1);
                } else {
                    introPhase = 0;
                }
                // Slots are drawn right to left, so each slot is painted over the one to its
                // right.
                for (short slot = (short) (exitX - 1); slot >= 0; slot = (short) (slot - 1)) {
                    byte level;
                    short frameIndex = (short) ((((level = skipWeapons((byte) currentMoney, (byte) slot)) - 1) % 5) + ((((level - 1) / 5)) << 4));
                    HG.drawSprite(graphics, slot * menuSlotWidth, GameCanvas.screenHeight - HG.spriteData[245], 24, slot % 2);
                    HG.drawSprite(graphics, (1 * scaleMul) / scaleDiv + (slot * menuSlotWidth), (GameCanvas.screenHeight - HG.spriteData[245]) + ((4 * scaleMul) / scaleDiv), 47, frameIndex);
                    HG.drawText(graphics, (slot * menuSlotWidth) + (HG.spriteData[244] - ((2 * scaleMul) / scaleDiv)), GameCanvas.screenHeight - ((2 * scaleMul) / scaleDiv), ammoSlots[level] + "", 99, 34, 77, 0, 0);
                }
                // The cursor is clamped to the last visible slot. If that slot's weapon is not the
                // current phase, the earlier slots are searched, and the cursor stays put when
                // none matches.
                if (inventoryDirty > exitX - 1) {
                    inventoryDirty = (byte) (exitX - 1);
                }
                if (skipWeapons((byte) currentMoney, inventoryDirty) != phase) {
                    for (short slot = 0; slot < (short) (exitX - 1); slot++) {
                        if (skipWeapons((byte) currentMoney, (byte) slot) == phase) {
                            inventoryDirty = (byte) slot;
                        }
                    }
                }
                HG.drawSprite(graphics, (inventoryDirty * menuSlotWidth) + ((2 * scaleMul) / scaleDiv), GameCanvas.screenHeight - HG.spriteData[485] + introPhase, 48, 0);
                if (bonusTimer > 0 && levelType == 32 && level > 0) {
                    HG.drawText(graphics, 0, GameCanvas.screenHeight - HG.spriteData[245], HG.getString(6), 1, 32, 0, 16711680 + ((frameCount % 2) * 65535), 16777215);
                } else {
                    HG.drawText(graphics, bossHealth, GameCanvas.screenHeight - HG.spriteData[245], HG.getString(95 + phase), 1, 32, 0, 16777215, 16777215);
                }
            }
            // Badge 9 is drawn as a three frame animation instead of a fixed frame.
            if (badgeType != 9) {
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[724], GameCanvas.screenHeight - HG.spriteData[725], 72, badgeType);
            } else {
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[734], GameCanvas.screenHeight - HG.spriteData[735], 73, frameCount % 3);
            }
        }
        if (bossType > 0) {
            drawMarkers(graphics, bossType, (short) GameCanvas.state);
        }
        if (GameCanvas.state == 21) {
            drawStatusBar(graphics);
            drawInfoBox(graphics);
        }
        // In the last 20 frames, unless bossMode is set, the screen is cleared and a blinking
        // strip grows from the right. Any exception from drawing the text is discarded so the
        // strip is still drawn.
        if (frameCount > endFrame - 21 && !bossMode) {
            // The countdown is taken modulo 20, so 20 frames left gives 0 and 19 gives 19.
            setLevel((int) (short) ((endFrame - frameCount) % 20));
            int height = GameCanvas.fonts[1].getHeight();
            graphics.setColor(GameCanvas.colors[0]);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            try {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) - height, HG.getString(87), 1, 1, 1, GameCanvas.colors[10], GameCanvas.colors[6]);
            } catch (Exception e) {
            }
            graphics.setColor(255, 255, 255);
            if (frameCount % 2 == 0) {
                graphics.fillRect((GameCanvas.screenWidth - 10) - (endFrame - frameCount), GameCanvas.screenHeight - 10, 8 + (endFrame - frameCount), 8);
            }
        }
    }

    public static short frameTimer = 0;

    /** Star positions for the state-22 screen: {@code [x, y]} per star. */
    public static short[][] mapTiles;
    /** Card entries: low byte is the card kind, the rest the count. */
    public static short[] cardValues;
    public static short panelY;
    public static short bossX;
    public static short bossPhaseCount;
    /** Per-row vertical offsets of the card rows. */
    public static short[] bossPath;
    public static short bossAngle;
    /** Number of card rows in use. */
    private static short bossRadius;
    public static Object[] itemList;
    public static int itemScroll;
    public static int itemCursor;
    public static boolean isAnimating;
    public static short soundVolume;
    public static short brightness;
    public static short barHeight;
    public static short difficultyLevel;
    public static short footerHeight;
    public static short boardBottom;
    public static short statusY;
    public static short shakeTimer;
    public static short cursorY;
    public static short tileSizePx;
    public static short tipOffset;
    public static boolean isGameOver;
    public static Object[] cachedSprites;
    public static int saveSlotTime;
    public static int lastSaveTime;
    public static short dialogHeight;
    public static short dialogLines;
    public static short dialogIndex;
    /**
     * This is the divisor of the state-33 gauge fill and must stay nonzero. At 100, buttonOffset
     * reads as a percentage.
     */
    public static short buttonWidth = 100;
    /** Bit set selecting which of the five markers are shown on the state-97 screen. */
    public static short buttonHeight = 0;
    public static short hudScale;
    public static short bottomBarTop;
    public static short listY;
    public static short listHeight;
    public static short gridY;
    public static short gridTop;
    public static short energyBarWidth;
    public static short buttonY;
    public static short energyBarY;
    public static short bottomY;
    public static short panelOffset;
    public static byte fontSize;
    public static byte columnPadding;
    public static short textX;
    public static short textY;
    public static short countValue;
    public static short directionSign;
    public static short headingY;
    public static short menuSpacing;
    public static short arrowY;
    public static short iconSize;
    public static short countY;
    public static short meterY;
    public static short logoX;
    public static short iconX;
    public static short iconFrame;
    public static boolean creditsVisible;
    public static boolean creditsDone;

    /**
     * Draws the screen that belongs to the given state id.
     */
    public static void drawScreen(Graphics graphics, int mode) {
        // States 16, 19, 20 and 21 share the game scene (drawScene), and any state not listed
        // draws nothing.
        switch (mode) {

            case 16:
            case 19:
            case 20:
            case 21:
                drawScene(graphics);
                return;

            case 22:
                {
                    HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.setColor(0, 0, 0);
                    graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    // Stars with a random grey each frame.
                    for (short i = 0; i < 40; ++i) {
                        // The loop reads 40 entries, so mapTiles must hold at least that many.
                        short v = (short) (150 + HG.randomInt(50));
                        graphics.setColor(v, v, v);
                        graphics.fillRect(mapTiles[i][0], mapTiles[i][1], 1, 1);
                    }
                    HG.drawSprite(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 80, 0);
                    // Sprite 81 plays only while frameTimer is 5 to 20, its frame counting down
                    // from 3 to 0 every four ticks. Values 5 to 8 give frame 3, and 17 to 20 give
                    // frame 0.
                    if (frameTimer > 4 && frameTimer < 21) {
                        HG.drawSprite(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 81, (20 - frameTimer) / 4);
                    }
                    drawHud(graphics, score, true, true, true);
                    break;
                }

            case 33: {
                HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0xF1ECDE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, brightness);
                graphics.setColor(0x456077);
                graphics.fillRect(0, brightness, GameCanvas.screenWidth, barHeight + footerHeight);
                // The tile count is the width divided by the tile width, rounded up so that a
                // partial tile covers the right edge. A 240-pixel screen with 50-pixel tiles needs
                // 5.
                short _screens = (short) (GameCanvas.screenWidth / HG.spriteData[924]);
                if ((GameCanvas.screenWidth % HG.spriteData[924]) != 0) _screens++;
                for (short i = 0; i < _screens; ++i)
                    HG.drawSprite(graphics, HG.spriteData[924] * i, brightness, 92, 0);
                HG.drawSprite(graphics, 0, difficultyLevel, 93, 0);
                graphics.setColor(0x9F6C4F);
                graphics.fillRect(HG.spriteData[934], difficultyLevel, GameCanvas.screenWidth - HG.spriteData[934], footerHeight);
                graphics.setColor(0x4E3226);
                graphics.drawLine(HG.spriteData[934], difficultyLevel - 1, GameCanvas.screenWidth, difficultyLevel - 1);
                HG.drawSprite(graphics, HG.spriteData[934] + GameCanvas.screenWidth / 8,
                        difficultyLevel - 1, 94, 0);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[904],
                        brightness + HG.spriteData[915], 90, 0);

                // While bossPhaseCount is nonzero and the game is not paused, sprite 91 takes its
                // frame from HG.randomInt(3) on each redraw. Otherwise it holds frame 0.
                if (bossPhaseCount != 0 && !GameCanvas.paused)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[914] - 3 * scaleMul / scaleDiv, brightness, 91, HG.randomInt(3));
                else
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[914] - 3 * scaleMul / scaleDiv, brightness, 91, 0);

                boolean _co = creditsDone;
                drawHud(graphics, coins, false, false, true);

                // Cards are laid out in rows of _columns; the row offsets ease toward their targets.
                short _columns = (short) ((GameCanvas.screenWidth - HG.spriteData[934]) / (15 * scaleMul / scaleDiv));
                if (cardCount > 0) {
                    // The row count is cardCount / _columns + 1, so _columns must not be zero.
                    // bossPath needs an entry for every row index the drawing loop reaches. Only
                    // one to three rows move the offsets; with more rows they stay as they are.
                    bossRadius = (short) (cardCount / _columns + 1);
                    if (bossRadius == 1) {
                        // A single row eases back down by 4 * scaleMul / scaleDiv per redraw,
                        // which is 6 with the defaults. The clamp stops it from overshooting below
                        // 0.
                        if (bossPath[0] > 0) bossPath[0] -= (4 * scaleMul) / scaleDiv;
                        if (bossPath[0] < 0) bossPath[0] = 0;
                        bossPath[1] = 0;
                    }
                    if (bossRadius == 2) {
                        // With two rows, row 0 rises to bossAngle and row 1 sinks to 0. Row 2 is
                        // reset so that a later third row starts from the bottom.
                        if (bossPath[0] < bossAngle) bossPath[0] += (4 * scaleMul) / scaleDiv;
                        if (bossPath[0] > bossAngle) bossPath[0] = bossAngle;
                        if (bossPath[1] > 0) bossPath[1] -= (2 * scaleMul) / scaleDiv;
                        if (bossPath[1] < 0) bossPath[1] = 0;
                        bossPath[2] = 0;
                    }
                    // With three rows, row 0 rises to bossAngle and row 1 to half of it. Row 2 is
                    // not moved and keeps its last offset.
                    if (bossRadius == 3) {
                        if (bossPath[0] < bossAngle) bossPath[0] += (4 * scaleMul) / scaleDiv;
                        if (bossPath[0] > bossAngle) bossPath[0] = bossAngle;
                        if (bossPath[1] < bossAngle / 2) bossPath[1] += (4 * scaleMul) / scaleDiv;
                        if (bossPath[1] > bossAngle / 2) bossPath[1] = (short) ((short) (bossAngle / 2));
                    }

                    for (short i = 0; i < cardCount; ++i) {
                        // The kind is the remainder by 256 and the count is the quotient: 0x0305
                        // gives kind 5 and count 3.
                        short _c = (short) (cardValues[i] % 256);
                        short _row = (short) (i / _columns);
                        short _col = (short) (i % _columns);
                        // Each card is raised by its row's offset and shifted right by half of it.
                        // Sprite 0x61 cycles through frames 0 to 2 by card index.
                        HG.drawSprite(graphics,
                                10 * scaleMul / scaleDiv + _col * (15 * scaleMul) / scaleDiv + bossPath[_row] / 2,
                                boardBottom - HG.spriteData[975] - 2 * scaleMul / scaleDiv - bossPath[_row],
                                0x61, i % 3);
                        // The frame packs the kind, counted from 1, as column and row of a
                        // five-wide sheet: (kind - 1) % 5 goes in the low four bits and (kind - 1)
                        // / 5 above them. Kind 7 gives 0x11.
                        HG.drawSprite(graphics,
                                10 * scaleMul / scaleDiv + _col * (15 * scaleMul) / scaleDiv + bossPath[_row] / 2 + 3 * scaleMul / scaleDiv,
                                boardBottom - HG.spriteData[975] - 2 * scaleMul / scaleDiv - bossPath[_row] + 8 * scaleMul / scaleDiv,
                                47, ((_c - 1) % 5) | (((_c - 1) / 5) << 4));
                        short _n = (short) (cardValues[i] / 256);
                        HG.drawText(graphics, 10 * scaleMul / scaleDiv + _col * (15 * scaleMul) / scaleDiv + bossPath[_row] / 2 + 9 * scaleMul / scaleDiv, boardBottom - HG.spriteData[975] - 2 * scaleMul / scaleDiv - bossPath[_row] + 10 * scaleMul / scaleDiv, _n + "", 0x63, 33, 0x4D, 0, 0);
                    }
                }

                HG.drawSprite(graphics, 0, boardBottom, 95, 0);
                // This is the same rounded-up count, but the loop starts at 1 because tile 0 is
                // drawn with frame 0 above and the rest use frame 1.
                short _slabs15 = (short) (GameCanvas.screenWidth / HG.spriteData[954]);
                if ((GameCanvas.screenWidth % HG.spriteData[954]) != 0) _slabs15++;
                for (short i = 1; i < _slabs15; ++i)
                    HG.drawSprite(graphics, HG.spriteData[954] * i, boardBottom, 95, 1);
                HG.drawSprite(graphics, 0, statusY, 102, 16533);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[1024], statusY, 102, 16534);
                GameCanvas.drawTextLines(graphics, itemList, itemScroll, itemCursor, 20);

                // The pointer shows only while cursorY is below 10 and nothing is animating. Each
                // step of cursorY moves its start tileSizePx right and tipOffset down. Bonus text
                // is added only at cursorY 0.
                if (cursorY < 10 && !isAnimating) {
                    drawTiledFrame(graphics,
                            (short) (2 + cursorY * tileSizePx), (short) (soundVolume + cursorY * tipOffset),
                            (short) (GameCanvas.screenWidth - HG.spriteData[904] + scaleMul * 12 / scaleDiv),
                            (short) (difficultyLevel - scaleMul * 15 / scaleDiv));
                    HG.drawSprite(graphics,
                            (short) (GameCanvas.screenWidth - HG.spriteData[904] + scaleMul * 11 / scaleDiv),
                            (short) (difficultyLevel - scaleMul * 25 / scaleDiv),
                            100, 0);
                    if (cursorY == 0)
                        GameCanvas.drawTextLines(graphics, bonusList, bonusScroll, bonusCursor, 20);
                }

                // Gauge: frame 0 is revealed from the bottom in proportion to buttonOffset / buttonWidth.
                short _cy = HG.spriteData[965];
                // The fill height scales buttonOffset against buttonWidth, multiplying first to
                // keep precision. With buttonWidth 100, a buttonOffset of 40 and a sprite height
                // of 50 give 20 pixels. buttonWidth must not be zero.
                short _oy = (short) (buttonOffset * _cy / buttonWidth);
                // Frame 1 is drawn whole, then frame 0 is drawn through a clip that keeps only its
                // bottom _oy rows. The clip has to be reset right after, or everything drawn later
                // would be cut to that area.
                HG.drawSprite(graphics, 0, 0, 96, 1);
                graphics.clipRect(0, HG.spriteData[965] - _oy, GameCanvas.screenWidth, GameCanvas.screenHeight);
                HG.drawSprite(graphics, 0, 0, 96, 0);
                HG.applyClip(graphics);
                HG.drawText(graphics, HG.spriteData[964] + 2, 0 + 1 * scaleMul / scaleDiv,
                        buttonOffset + "", 0x63, 0, 0x4E, 0, 0);

                // creditsDone chooses between the panel and the soft-key icon. Here the panel takes
                // shakeTimer as its first argument, while state 97 passes the screen height less
                // panelOffset.
                if (!creditsDone) {
                    drawTileRow(graphics, shakeTimer, bossX, panelY);
                } else {
                    drawStatusBar(graphics);
                }
                break;
            }

            case 97: {
                HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0xF1ECDE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x86BBE8);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, hudScale);
                // The <= bound draws one tile more than fit whole, which covers the remainder: 240
                // / 50 gives tiles 0 to 4. When the width divides exactly, the last tile starts
                // off-screen.
                for (short i = 0; i <= GameCanvas.screenWidth / HG.spriteData[584]; ++i) {
                    HG.drawSprite(graphics, i * HG.spriteData[584], hudScale, 60, fontSize);
                    HG.drawSprite(graphics, i * HG.spriteData[584], bottomBarTop, 59, fontSize);
                }
                // The sprite id is 114 + actionState, and spriteData at id * 10 + 5 is subtracted
                // from the list's middle. Columns 3 and 5 first draw an extra sprite with the next
                // id, so the base sprite lands on top of it. Values 6 and above 7 draw nothing
                // here.
                if (actionState == 3)
                    HG.drawSprite(graphics, playerX + 20 * scaleMul / scaleDiv, bonusFor(actionState) + fontSize + 10 * scaleMul / scaleDiv + listY + listHeight / 2 - HG.spriteData[(114 + actionState) * 10 + 5], 114 + actionState + 1, 0x4120);
                if (actionState == 5)
                    HG.drawSprite(graphics, playerX + 6 * scaleMul / scaleDiv, bonusFor(actionState) + fontSize + listY + listHeight / 2 - HG.spriteData[(114 + actionState) * 10 + 5], 114 + actionState + 1, 0x4120);
                if (actionState <= 5)
                    HG.drawSprite(graphics, playerX, bonusFor(actionState) + fontSize + listY + listHeight / 2 - HG.spriteData[(114 + actionState) * 10 + 5], 114 + actionState, 0x4120);
                if (actionState == 7) {
                    drawBackdropLayers(graphics, playerX, (short) (fontSize + listY));
                    drawScrollArrows(graphics, playerX, (short) (fontSize + listY));
                }
                for (short i = 0; i <= GameCanvas.screenWidth / HG.spriteData[584]; ++i)
                    HG.drawSprite(graphics, i * HG.spriteData[584], listY, 58, columnPadding);
                for (short i = 0; i <= GameCanvas.screenWidth / HG.spriteData[844]; ++i) {
                    HG.drawSprite(graphics, i * HG.spriteData[844], gridY, 84, 0);
                    if (i == 2 || i == 5)
                        HG.drawSprite(graphics, i * HG.spriteData[844] - 7 * scaleMul / scaleDiv, gridY - 6 * scaleMul / scaleDiv, 85, 0);
                }
                graphics.setColor(0x7A6D76);
                graphics.fillRect(0, gridTop, GameCanvas.screenWidth, energyBarWidth + energyBarY);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[824] - 2, buttonY - 2 * scaleMul / scaleDiv, 82, 0);
                short _st8;
                // The assignment inside the condition runs only when the first two tests pass. The
                // sprite shows frame 0 or 1 and is skipped when the random value is 2 or more, so
                // it flickers.
                if (bossPhaseCount > 0 && !GameCanvas.paused && (_st8 = (short) HG.randomInt(3)) < 2)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[824] - 2 + 8 * scaleMul / scaleDiv, buttonY - 2 * scaleMul / scaleDiv + 14 * scaleMul / scaleDiv, 83, _st8);
                HG.drawSprite(graphics, 0, bottomY, 102, 16533);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[1024], bottomY, 102, 16534);

                // Marker bits map to slots out of numeric order: bit 1 is slot 0, 8 is slot 1, 4
                // is slot 2, 0x10 is slot 3 and 2 is slot 4. Slot n sits n times (spriteData[864]
                // - 2 * scaleMul / scaleDiv) from the left edge, and its sprite 101 frame is n.
                if ((buttonHeight & 1) != 0) {
                    HG.drawSprite(graphics, 0, gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv, gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 0);
                }
                if ((buttonHeight & 8) != 0) {
                    HG.drawSprite(graphics, HG.spriteData[864] - 2 * scaleMul / scaleDiv, gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + HG.spriteData[864] - 2 * scaleMul / scaleDiv, gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 1);
                }
                if ((buttonHeight & 4) != 0) {
                    HG.drawSprite(graphics, 2 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + 2 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 2);
                }
                if ((buttonHeight & 0x10) != 0) {
                    HG.drawSprite(graphics, 3 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + 3 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 3);
                }
                if ((buttonHeight & 2) != 0) {
                    HG.drawSprite(graphics, 4 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + 4 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 4);
                }

                drawHud(graphics, coins, false, false, true);
                // The clip is reset before the panel so that no clip set earlier cuts it off.
                if (!creditsDone) {
                    HG.applyClip(graphics);
                    drawTileRow(graphics, (short) (GameCanvas.screenHeight - panelOffset), bossX, panelY);
                    GameCanvas.drawTextLines(graphics, itemList, itemScroll, itemCursor, 20);
                } else {
                    drawStatusBar(graphics);
                }
                // The same pointer rule applies as in state 33, but starting from gridTop instead
                // of soundVolume.
                if (cursorY < 10 && !isAnimating) {
                    short _ox = (short) (2 + cursorY * tileSizePx);
                    short _oy = (short) (gridTop + 3 * scaleMul / scaleDiv + cursorY * tipOffset);
                    int _right = GameCanvas.screenWidth - HG.spriteData[824];
                    short _mul = scaleMul;
                    drawTiledFrame(graphics,
                            _ox, _oy,
                            (short) (_right + 0 / scaleDiv), (short) (bottomY - (scaleMul << 3) / scaleDiv));
                    HG.drawSprite(graphics,
                            (short) (GameCanvas.screenWidth - HG.spriteData[824] - scaleMul / scaleDiv),
                            (short) (bottomY - scaleMul * 25 / scaleDiv),
                            100, 0);
                    if (cursorY == 0)
                        GameCanvas.drawTextLines(graphics, bonusList, bonusScroll, bonusCursor, 20);
                }
                break;
            }

            case 65:
            case 70: {
                HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The lower band starts at this line, and sprite 89 is drawn spriteData[895] above
                // it.
                final short _relief = (short) (HG.spriteData[895] + HG.spriteData[1385]);
                graphics.setColor(0xA8BACD);
                graphics.fillRect(0, _relief, GameCanvas.screenWidth, GameCanvas.screenHeight - _relief);
                graphics.setColor(0x6899BE);
                graphics.drawLine(0, _relief, GameCanvas.screenWidth, _relief);
                // A dialog taller than half the screen is drawn spriteData[1385] higher and gets
                // the frame. Shorter dialogs use dialogIndex as it is.
                if (dialogHeight > GameCanvas.screenHeight / 2) {
                    drawRuler(graphics, dialogLines, (short) (dialogIndex - HG.spriteData[1385]));
                    drawFooter(graphics);
                } else {
                    drawRuler(graphics, dialogLines, dialogIndex);
                }
                GameCanvas.drawTextLines(graphics, cachedSprites, saveSlotTime, lastSaveTime, 20);
                if (GameCanvas.state == 65)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[894], _relief - HG.spriteData[895], 89, 0);
                if (GameCanvas.state == 70)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[894], _relief - HG.spriteData[895], 89, 0);
                // State 65 draws the HUD with 0 and every flag off, while state 70 shows the
                // score.
                if (GameCanvas.state == 65)
                    drawHud(graphics, 0, false, false, false);
                if (GameCanvas.state == 70)
                    drawHud(graphics, score, false, false, true);
                drawStatusBar(graphics);
                break;
            }

            case 49:
                HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawHud(graphics, textX, false, false, true);

                HG.drawText(graphics, GameCanvas.screenWidth / 2, headingY,
                        HG.getString(65623), 2, 1, 3, 16777215, 0);
                HG.drawText(graphics, GameCanvas.screenWidth / 2, menuSpacing, textY + "", 0x63, 1, 0x4E, 0, 0);

                if (creditsVisible) {
                    // paletteGrid rows 20 and 21 hold a sprite id at index 5 and a frame at index
                    // 6, and a negative directionSign picks row 21. paletteGrid starts as null, so
                    // it must be filled before this state is drawn with creditsVisible set.
                    if (directionSign < 0)
                        HG.drawSprite(graphics, GameCanvas.screenWidth / 2, arrowY,
                                paletteGrid[21][5], paletteGrid[21][6]);
                    else
                        HG.drawSprite(graphics, 0 + GameCanvas.screenWidth / 2, arrowY,
                                paletteGrid[20][5], paletteGrid[20][6]);
                }

                HG.drawText(graphics, GameCanvas.screenWidth / 2, iconSize,
                        HG.getString(65626), 2, 1, 3, 16777215, 0);

                HG.drawText(graphics, GameCanvas.screenWidth / 2, countY, countValue + "", 0x63, 1, 0x4E, 0, 0);

                if (iconX > 0)
                    HG.drawSprite(graphics, iconX, countY - (scaleMul << 3) / scaleDiv,
                            49, iconFrame % 3);

                // Red for a negative directionSign takes priority over both levelType colours.
                // Above 30 the meter turns from blue to yellow.
                if (directionSign < 0) graphics.setColor(0xFF0000);
                else if (levelType <= 30) graphics.setColor(0x517FBE);
                else graphics.setColor(0xFFC800);
                graphics.fillRect(2, meterY, GameCanvas.screenWidth - 4, logoX);

                GameCanvas.drawTextLines(graphics, bonusList, bonusScroll, bonusCursor, 20);
                drawFooter(graphics);
                drawStatusBar(graphics);
                break;

            case 81: {
                HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (dialogHeight > GameCanvas.screenHeight / 2) {
                    drawRuler(graphics, dialogLines, (short) (dialogIndex - HG.spriteData[1385]));
                    drawFooter(graphics);
                } else {
                    drawRuler(graphics, dialogLines, dialogIndex);
                }
                drawHud(graphics, 0, false, false, false);
                GameCanvas.drawTextLines(graphics, cachedSprites, saveSlotTime, lastSaveTime, 20);
                // The timer sprites and bossTimeout are drawn only while the game is not over.
                // After that, a single sprite sits at the bottom-right corner instead.
                if (!isGameOver) {
                    HG.drawSprite(graphics, 0, 0, 143, 0);
                    HG.drawSprite(graphics, HG.spriteData[1434], 4 * scaleMul / scaleDiv, 144, 0);
                    HG.drawText(graphics, HG.spriteData[1434] + HG.spriteData[1444], (HG.spriteData[1355] - HG.spriteData[785]) / 2, bossTimeout + "", 0x63, 0, 0x4E, 0, 0);
                } else {
                    HG.drawSprite(graphics, GameCanvas.screenWidth - 1 - HG.spriteData[24], GameCanvas.screenHeight - HG.spriteData[25], 2, 2);
                }
                drawStatusBar(graphics);
                break;
            }

            default:
                return;
        }
    }
}
