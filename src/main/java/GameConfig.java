import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Static game state shared across the game, plus drawScene, which paints one frame back to front:
 * background fills and floor, the scrolling layers with their waves, the player and its held
 * item, the ground layer, the water with fish and seagulls, then renderWorld on top.
 *
 * Shared game state kept in static fields; updateEffects advances every effect slot by one frame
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
     public static short boatWidth;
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
     public static short skyBandWidth;
     public static short playfieldBottom;
     public static short playfieldLeft;
     private static short skyTop;
     public static short seaTop;
     public static short seaHeight;
     public static short seaBottom;
     private static short waveHeight;
     public static short beachTop;
     public static short beachHeight;
     public static short frontBandY;
     public static short horizonY;
     private static short horizonOffset;
     public static short cityTop;
     public static short cityHeight;
     public static short waterLineY;
     public static short baseWidth;
     public static short baseHeight;
     public static short turretX;
     public static short turretY;
     private static short turretOffset;
     public static short worldWidth;
     public static short midSkyY;
     public static short laneHeight;
     public static short fishDiveRange;
     public static short laneOffset;
     public static short boatDiveRange;
     private static short ringInner;
     private static short ringOuter;
     public static boolean slowMotion = false;
     /**
      * Every velocity is multiplied by scaleMul / scaleDiv before it reaches a sub-step. At 3/2,
      * vx 200 moves 300 sub-units, or 3 whole units, per tick.
      *
      * Most offsets are scaled by scaleMul / scaleDiv. With 3 / 2, hookOffset 6 becomes 9 and
      * heldItemY -5 becomes -7, since Java integer division truncates toward zero.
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
     private static short cloudTotal = 50;
     /**
      * updateClouds uses column 0 as position, column 1 as its sub-step and column 3 as
      * velocity.
      *
      * Columns: 0 x; 2 y; 3 depth speed; 4 type.
      *
      * Read for indices 0 to cloudTotal - 1, so it needs at least that many rows.
      */
     private static short[][] clouds;
     public static short maxFish = 70;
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
     private static short swimSpawnChance = 75;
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
      * Energy given to every seagull respawned in updateSeagulls.
      */
     public static short seagullStartEnergy = 1000;
     public static short seagullMaxEnergy = 9000;
     private static short minSeagullSpeed = 100;
     private static short maxSeagullSpeed = 300;
     /**
      * Added to each active seagull's energy every tick in updateSeagulls.
      */
     public static short seagullEnergyGain = 2;
     public static short seagullCount = 4;
     public static short minRespawnTime = 100;
     public static short maxRespawnTime = 100;
     // Per seagull: x, y, vx, vy, sub-step x, sub-step y, energy, state, timer, phase, carried item
     private static short[][] seagulls;
     public static short shieldStrength = 15;
     public static short shieldMax = 70;
     public static byte shieldLevel = 1;
     public static short[] itemCounts;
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
     public static boolean openHarbour;
     public static short tutorialStage;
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
     public static short tutorialCounter;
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
     public static short hookOffset = 6;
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

     public static void initSeagulls() {
          seagulls = new short[10][11];
     }

     public static void resetSeagulls() {
          // levelType 31 fixes the base move speed at 150. Otherwise the base is drawn between 100
          // and 300.
          if (levelType != 31) {
               minSeagullSpeed = 100;
               maxSeagullSpeed = 300;
          } else {
               minSeagullSpeed = 150;
               maxSeagullSpeed = 150;
          }
          // Every used slot restarts in state 1 with a respawn timer, so seagulls appear only as
          // those timers run out. seagullCount must not exceed the 10 rows made by initSeagulls,
          // which must run first.
          for (short idx = 0; idx < seagullCount; idx++) {
               seagulls[idx][7] = 1;
               seagulls[idx][8] = (short) (HG.randomRange(minRespawnTime, maxRespawnTime));
          }
     }

     public static void shootSeagullsNear(int x, short radius) {
          for (int idx = 0; idx < seagullCount; ++idx) {
               // Horizontal distance, wrapped around the world width
               int distX = x - seagulls[idx][0];
               if (distX > worldWidth / 2) {
                    distX -= worldWidth;
               }
               if (distX < -worldWidth / 2) {
                    distX += worldWidth;
               }
               // Only seagulls in states other than 0, 1 and 2 can be hit. Only horizontal distance
               // counts, and it must be strictly inside radius.
               if (distX < radius && distX > -radius && seagulls[idx][7] != 2 && seagulls[idx][7] != 1 && seagulls[idx][7] != 0) {
                    // Starts the phase-3 fall with a 200-tick timer, vy lowered by 200 and vx
                    // reversed.
                    seagulls[idx][7] = 2;
                    seagulls[idx][8] = 200;
                    seagulls[idx][3] -= 200;
                    seagulls[idx][2] = (short) (-seagulls[idx][2]);
                    seagulls[idx][9] = 3;
                    // Counts only when bits 4 to 6 of bonusRule equal exactly 0x40. The bonus
                    // fires on the kill that makes bonusCounter equal bonusThreshold, not on later
                    // ones.
                    if ((bonusRule & 0x70) == 64 && ++bonusCounter == bonusThreshold) {
                         score += bonusAmount;
                         flashTimer = 30;
                         setBadge((short) 7);
                         lastBonus = bonusAmount;
                    }
                    if (tutorialStage == 18) tutorialCounter = 1;
               }
          }
     }

     public static void updateSeagulls() {
          for (short i = 0; i < seagullCount; i++) {
               if (seagulls[i][7] != 0) {
                    seagulls[i][8]--;
                    // Energy rises by seagullEnergyGain each tick while the seagull is in use and is capped
                    // at seagullMaxEnergy. With the defaults 2 and 9000, a respawn at seagullStartEnergy 1000
                    // reaches the 2500 threshold after 750 ticks.
                    seagulls[i][6] += seagullEnergyGain;
                    if (seagulls[i][6] > seagullMaxEnergy) seagulls[i][6] = seagullMaxEnergy;

                    // Velocity is scaled by scaleMul / scaleDiv and added to a sub-step, and every
                    // 100 sub-step units become one whole unit. At the default 3/2, vx 200 adds
                    // 300, which the loops carry out as 3 units. The sub-step is left strictly
                    // between -100 and 100.
                    seagulls[i][4] += seagulls[i][2] * scaleMul / scaleDiv;
                    seagulls[i][5] += seagulls[i][3] * scaleMul / scaleDiv;
                    while (seagulls[i][4] >= 100) {
                         seagulls[i][4] -= 100;
                         seagulls[i][0]++;
                    }
                    while (seagulls[i][4] <= -100) {
                         seagulls[i][4] += 100;
                         seagulls[i][0]--;
                    }
                    while (seagulls[i][5] >= 100) {
                         seagulls[i][5] -= 100;
                         seagulls[i][1]++;
                    }
                    while (seagulls[i][5] <= -100) {
                         seagulls[i][5] += 100;
                         seagulls[i][1]--;
                    }

                    // Adding worldWidth before % keeps x in 0 to worldWidth - 1 as long as x is
                    // not below -worldWidth, because Java's % keeps the sign of the left operand.
                    // A worldWidth of 0 would throw ArithmeticException here.
                    seagulls[i][0] = (short) ((seagulls[i][0] + worldWidth) % worldWidth);

                    // In phase 0, vertical motion stops at midSkyY from either side, so a seagull moving
                    // in phase 0 settles on that line.
                    if (seagulls[i][9] == 0 && seagulls[i][3] > 0 && seagulls[i][1] > midSkyY) {
                         seagulls[i][1] = midSkyY;
                    }
                    if (seagulls[i][9] == 0 && seagulls[i][3] < 0 && seagulls[i][1] < midSkyY) {
                         seagulls[i][1] = midSkyY;
                    }

                    // Phase 3 is the fall started by shootSeagullsNear. Each tick vx shrinks to
                    // 87% (200, 174, 151...) and vy gains 35. Below frontBandY the timer is zeroed, so
                    // the expiry code further down turns state 2 into 1 in this same tick. State 1
                    // fails the state > 1 test, so addSplash and dropFish run at most once per fall.
                    if (seagulls[i][9] == 3 && seagulls[i][7] > 1) {
                         seagulls[i][2] = (short) (seagulls[i][2] * 87 / 100);
                         seagulls[i][3] += 35;
                         if (seagulls[i][1] > frontBandY) {
                              seagulls[i][8] = 0;
                              addSplash(seagulls[i][0]);

                              // Only fish types 1 to 63 are passed on. 64 marks an item taken from
                              // itemCounts and 0 means nothing is carried.
                              if (seagulls[i][10] > 0 && seagulls[i][10] < 64) {
                                   dropFish(seagulls[i][10], seagulls[i][0]);
                              }
                         }
                    }

                    // State 5 in phase 0 waits until a qualifying fish (column 8 equal
                    // to 7, nonzero column 4, column 1 at or below 0) lies fishDiveRange ± 5 to
                    // either side. It then enters phase 1, heading toward that fish at
                    // maxSeagullSpeed on both axes. Setting j to maxFish ends the scan at the
                    // first match.
                    if (seagulls[i][9] == 0 && seagulls[i][7] == 5) {
                         for (short j = 0; j < maxFish; j++) {
                              if (fish[j][8] == 7 && fish[j][4] != 0) {
                                   if (fish[j][1] <= 0) {
                                        int diveDx = fish[j][0] - seagulls[i][0];
                                        if (diveDx > worldWidth / 2) diveDx -= worldWidth;
                                        if (diveDx < -worldWidth / 2) diveDx += worldWidth;
                                        if (diveDx > fishDiveRange - 5 && diveDx < fishDiveRange + 5) {
                                             seagulls[i][9] = 1;
                                             seagulls[i][2] = maxSeagullSpeed;
                                             seagulls[i][3] = maxSeagullSpeed;
                                             j = maxFish;
                                        }
                                        if (diveDx > -(fishDiveRange + 5) && diveDx < -(fishDiveRange - 5)) {
                                             seagulls[i][9] = 1;
                                             seagulls[i][2] = (short) -maxSeagullSpeed;
                                             seagulls[i][3] = maxSeagullSpeed;
                                             j = maxFish;
                                        }
                                   }
                              }
                         }
                    }

                    // State 6 does the same against a point at playerX + (hookOffset + 5) * scaleMul
                    // / scaleDiv, which is playerX + 16 at the defaults. It uses boatDiveRange ± 5
                    // and twice maxSeagullSpeed.
                    if (seagulls[i][9] == 0 && seagulls[i][7] == 6) {
                         int boatDx = playerX + (hookOffset + 5) * scaleMul / scaleDiv - seagulls[i][0];
                         if (boatDx > worldWidth / 2) boatDx -= worldWidth;
                         if (boatDx < -worldWidth / 2) boatDx += worldWidth;
                         if (boatDx > boatDiveRange - 5 && boatDx < boatDiveRange + 5) {
                              seagulls[i][9] = 1;
                              seagulls[i][2] = (short) (maxSeagullSpeed << 1);
                              seagulls[i][3] = (short) (maxSeagullSpeed << 1);
                         }
                         if (boatDx > -(boatDiveRange + 5) && boatDx < -(boatDiveRange - 5)) {
                              seagulls[i][9] = 1;
                              seagulls[i][2] = (short) (-maxSeagullSpeed << 1);
                              seagulls[i][3] = (short) (maxSeagullSpeed << 1);
                         }
                    }

                    // Once low enough, state 5 takes column 4 of the first qualifying row within
                    // 15 units (10 * 3 / 2 at the defaults) as its carried item and clears that
                    // column. Hit or miss, it enters phase 2 with vy reversed, and addSplash runs at
                    // its x.
                    if (seagulls[i][9] == 1 && seagulls[i][7] == 5 && seagulls[i][1] >= waterLineY - HG.spriteData[685]) {
                         for (short j = 0; j < maxFish; j++) {
                              if (fish[j][8] == 7 && fish[j][1] <= 0 && fish[j][4] != 0) {
                                   int fishDx = fish[j][0] - seagulls[i][0];
                                   if (fishDx > worldWidth / 2) fishDx -= worldWidth;
                                   if (fishDx < -worldWidth / 2) fishDx += worldWidth;
                                   if (fishDx < 10 * scaleMul / scaleDiv && fishDx > -(10 * scaleMul / scaleDiv)) {
                                        pendingSpawns++;
                                        seagulls[i][10] = fish[j][4];
                                        fish[j][4] = 0;
                                        setBadge((short) 5);
                                        j = maxFish;
                                   }
                              }
                         }
                         seagulls[i][9] = 2;
                         seagulls[i][3] = (short) -seagulls[i][3];
                         addSplash(seagulls[i][0]);
                    }

                    // State 6 acts only within half a boat width of playerX + boatWidth / 2. The
                    // threshold starts at 7500, so lower energy favours taking from fishTypes,
                    // which costs column 10 of that row in score and one catchCount. Higher energy
                    // more often takes from itemCounts.
                    if (seagulls[i][9] == 1 && seagulls[i][7] == 6 && seagulls[i][1] >= boatDiveRange + midSkyY) {
                         int boatDx = playerX + boatWidth / 2 - seagulls[i][0];
                         if (boatDx < boatWidth / 2 && boatDx > -boatWidth / 2) {
                              short chance = (short) (HG.randomInt(3500) + 7500);
                              if (seagulls[i][6] < chance) {
                                   short start = (short) HG.randomInt(12);
                                   short offset = 0;
                                   while (fishTypes[(start + offset) % 12 + 1][12] == 0 && offset < 12) offset++;
                                   // If a full circle finds nothing, the row reached still holds
                                   // 0, so nothing is taken and the carried item is left as it
                                   // was.
                                   if (fishTypes[(start + offset) % 12 + 1][12] > 0) {
                                        fishTypes[(start + offset) % 12 + 1][12]--;
                                        score -= fishTypes[(start + offset) % 12 + 1][10];
                                        catchCount--;
                                        seagulls[i][10] = (short) ((start + offset) % 12 + 1);
                                        setBadge((short) 5);
                                        // Display.vibrate takes milliseconds, so this is a 100 ms
                                        // pulse, given only while option 4 is on.
                                        if (HG.hasFlag(4)) Display.getDisplay(midlet).vibrate(100);
                                   }
                              } else {
                                   short start = (short) HG.randomInt(9);
                                   short offset = 0;
                                   while (itemCounts[(start + offset) % 9 + 1] == 0 && offset < 9) offset++;
                                   if (itemCounts[(start + offset) % 9 + 1] > 0) {
                                        itemCounts[(start + offset) % 9 + 1]--;
                                        seagulls[i][10] = 64;
                                        setBadge((short) 5);
                                        if (HG.hasFlag(4)) Display.getDisplay(midlet).vibrate(100);
                                   }
                              }
                         }
                         // Hit or miss, the seagull enters phase 2 with vy reversed and both speeds
                         // halved.
                         seagulls[i][9] = 2;
                         seagulls[i][3] = (short) (seagulls[i][3] / -2);
                         seagulls[i][2] = (short) (seagulls[i][2] / 2);
                    }

                    // Back at midSkyY the carried item is cleared and the timer is zeroed, so a new
                    // move is picked later in this same tick.
                    if (seagulls[i][9] == 2 && seagulls[i][1] <= midSkyY) {
                         seagulls[i][9] = 0;
                         seagulls[i][3] = 0;
                         seagulls[i][8] = 0;
                         seagulls[i][10] = 0;
                    }
               }

               // Timer expiry drives the state cycle. State 1 hands out a respawn as state 3,
               // state 2 goes back to 1 with a random respawn time, and states 3, 5 and 6 pick
               // their next move.
               if (seagulls[i][8] <= 0 && seagulls[i][7] != 0) {
                    if (seagulls[i][7] == 1) {
                         seagulls[i][7] = 0;
                         short free = 0;
                         while (seagulls[free][7] != 0 && free < seagullCount - 1) free++;
                         if (seagulls[free][7] == 0) {
                              seagulls[free][0] = (short) HG.randomInt(worldWidth);
                              seagulls[free][1] = 0;
                              seagulls[free][2] = 200;
                              seagulls[free][3] = 100;
                              seagulls[free][6] = seagullStartEnergy;
                              seagulls[free][9] = 0;
                              seagulls[free][7] = 3;
                              seagulls[free][10] = 0;
                              seagulls[free][8] = 50;
                         }
                    } else if (seagulls[i][7] == 2) {
                         seagulls[i][7] = 1;
                         seagulls[i][8] = (short) (HG.randomRange(minRespawnTime, maxRespawnTime));
                    } else {
                         // A new move is picked only in phase 0. In other phases the expired timer
                         // keeps counting below zero until phase 0 returns. Energy below 2500
                         // always gives state 3. Between 2500 and 7499 the threshold is
                         // HG.randomInt(5000) + 2500, so higher energy picks state 5 more often.
                         if (seagulls[i][9] == 0) {
                              if (seagulls[i][6] < 2500) seagulls[i][7] = 3;
                              if (seagulls[i][6] >= 2500 && seagulls[i][6] < 7500) {
                                   short fishDiveChance = (short) (HG.randomInt(5000) + 2500);
                                   if (seagulls[i][6] > fishDiveChance) {
                                        seagulls[i][7] = 5;
                                   } else {
                                        seagulls[i][7] = 3;
                                   }
                              }
                              // From 7500 up the same kind of draw chooses between 6 and 5. Energy
                              // never exceeds seagullMaxEnergy, 9000 by default.
                              if (seagulls[i][6] >= 7500) {
                                   short boatDiveChance = (short) (HG.randomInt(2500) + 7500);
                                   if (seagulls[i][6] > boatDiveChance) {
                                        seagulls[i][7] = 6;
                                   } else {
                                        seagulls[i][7] = 5;
                                   }
                              }

                              if (seagulls[i][7] == 5) {
                                   int dir = 0, bestDist = 99999;
                                   for (short j = 0; j < maxFish; j++) {
                                        if (fish[j][8] == 7 && fish[j][1] <= 0) {
                                             int d = fish[j][0] - seagulls[i][0];
                                             if (d > worldWidth / 2) d -= worldWidth;
                                             if (d < -worldWidth / 2) d += worldWidth;
                                             if (d > 0 && d < bestDist) { bestDist = d; dir = -1; }
                                             if (d <= 0 && -d < bestDist) { bestDist = -d; dir = 1; }
                                        }
                                   }
                                   // 99999 left means no qualifying row was seen. The seagull then
                                   // falls back to state 3, moving toward playerX on a timer of at
                                   // least 20 ticks.
                                   if (bestDist == 99999) {
                                        int d = playerX - seagulls[i][0];
                                        if (d > worldWidth / 2) d -= worldWidth;
                                        if (d < -worldWidth / 2) d += worldWidth;
                                        seagulls[i][2] = (short) (HG.randomRange(minSeagullSpeed, maxSeagullSpeed) + seagulls[i][6] / 100);
                                        if (d < 0) seagulls[i][2] = (short) -seagulls[i][2];
                                        seagulls[i][3] = 0;
                                        seagulls[i][9] = 0;
                                        seagulls[i][8] = (short) (20 + HG.randomInt(20));
                                        seagulls[i][7] = 3;
                                   } else {
                                        seagulls[i][2] = (short) (HG.randomRange(minSeagullSpeed, maxSeagullSpeed) + seagulls[i][6] / 100);
                                        seagulls[i][2] *= -dir;
                                        seagulls[i][3] = 0;
                                        seagulls[i][9] = 0;
                                        seagulls[i][8] = 200;
                                   }
                              } else if (seagulls[i][7] == 3) {
                                   // Speed grows with energy: 5000 energy adds 50 to the drawn
                                   // base speed.
                                   seagulls[i][2] = (short) (HG.randomRange(minSeagullSpeed, maxSeagullSpeed) + seagulls[i][6] / 100);
                                   if (HG.randomInt(2) == 0) seagulls[i][2] = (short) (-seagulls[i][2]);
                                   seagulls[i][3] = 0;
                                   seagulls[i][9] = 0;
                                   // State 3 keeps its course for 100 - energy / 200 ticks, which
                                   // is 95 at 1000 energy and 55 at 9000.
                                   seagulls[i][8] = (short) (100 - seagulls[i][6] / 200);
                              } else if (seagulls[i][7] == 6) {
                                   // State 6 heads toward playerX + hookOffset * scaleMul / scaleDiv
                                   // and keeps going for 200 ticks unless the boatDiveRange check
                                   // fires first.
                                   int d = playerX + hookOffset * scaleMul / scaleDiv - seagulls[i][0];
                                   if (d > worldWidth / 2) d -= worldWidth;
                                   if (d < -worldWidth / 2) d += worldWidth;
                                   seagulls[i][2] = (short) (HG.randomRange(minSeagullSpeed, maxSeagullSpeed) + seagulls[i][6] / 100);
                                   if (d < 0) seagulls[i][2] = (short) -seagulls[i][2];
                                   seagulls[i][3] = 0;
                                   seagulls[i][9] = 0;
                                   seagulls[i][8] = 200;
                              }
                         }
                    }
               }
          }
     }

     /**
      * 100 rows are made, but updateClouds moves only the first cloudTotal (50 by default).
      * cloudTotal must stay at or below 100.
      */
     public static void initClouds() {
          clouds = new short[100][5];
     }

     public static void updateClouds() {
          for (short idx = 0; idx < cloudTotal; idx++) {
               clouds[idx][1] += clouds[idx][3] * scaleMul / scaleDiv;
               while (clouds[idx][1] >= 100) {
                    clouds[idx][1] -= 100;
                    clouds[idx][0]++;
               }
               while (clouds[idx][1] <= -100) {
                    clouds[idx][1] += 100;
                    clouds[idx][0]--;
               }
               // Wraps into 0 to skyBandWidth - 1 the same way seagull x wraps around worldWidth. A
               // skyBandWidth of 0 would throw ArithmeticException.
               clouds[idx][0] = (short) ((clouds[idx][0] + skyBandWidth) % skyBandWidth);
          }
     }

    // =========================================================================
    // Layout
    // =========================================================================

    public static short screenX;
    public static short screenY;
    public static short viewWidth;
    public static short viewHeight;
    public static short skyBandY;
    public static short skyBandHeight;
    public static short marginX;
    public static short marginY;
    public static short panelHeight;
    public static short deckHeight;
    public static short skyHeight;
    public static short waterDepth;

    /** Low nibble: fish type (15 = all), high nibble: speed multiplier code. */
    private static short typeModifier;

    // =========================================================================
    // Gameplay — mutable
    // =========================================================================

    public static short timeLimit = 600;
    public static short timeLeft = 600;
    public static short levelEndTimer = 0;
    public static short levelEndReason = 0;
    public static short levelBannerTimer = 0;

    // =========================================================================
    // Entity / World
    // =========================================================================

    public static short initialFish = 50;

    // =========================================================================
    // Level — fish types and waypoints
    // =========================================================================

    /**
     * Columns: 1..3 AI weights; 4,5 depth band percentages; 7 speed cap; 8,9 score range; 10
     * rolled score; 12 catches this level; 13,14 depth bounds.
     */
    public static short[][] fishTypes;
    /**
     * Columns: 0,1 position; 2 set to 1; 3 speed divisor within 25..100.
     */
    private static short[][] waypoints;
    private static byte waypointCount = 3;

    // =========================================================================
    // Score / bonus
    // =========================================================================

    private static short timeBonus;
    /** Bits 0x70: bonus rule kind, bits 0x0F: type the rule applies to. */
    public static short bonusRule;

    public static short windSpeed = 0;

    // =========================================================================
    // Spawn system
    // =========================================================================

    private static short refillInterval = 25;
    private static short periodicSpawnInterval = 50;
    private static short refillTimer = 0;
    private static short periodicSpawnTimer = 0;
    private static short previousDelay;
    private static short levelDelay = 20;
    private static short delayLimit = 200;

    // =========================================================================
    // Player / level state
    // =========================================================================

    public static byte heldItem = 1;
    public static byte itemStripCursor;
    public static short itemStripStart;
    public static boolean boostActive;
    public static boolean slowActive;
    public static boolean doubleActive;
    public static boolean shieldActive;
    public static short level;
    public static short levelUpTimer;
    public static short bestTime;
    public static short holdCapacity = 100;

    /**
     * Places the clouds at random horizontal positions with
     * random types and computes their depth coefficient.
     */
    public static void seedClouds() {
        for (short idx = 0; idx < cloudTotal; idx++) {
            clouds[idx][0] = (short) HG.randomInt(skyBandWidth);
            clouds[idx][4] = (short) HG.randomInt(3);
            clouds[idx][2] = (short) (HG.randomInt(skyBandHeight) + skyBandY - HG.spriteData[(55 + clouds[idx][4]) * 10 + 5]);
            // Scales the speed by how far the cloud sits below skyBandY. For example, skyBandHeight
            // 40 and a cloud 10 below give (r + windSpeed) * 30 / 40. skyBandHeight must be
            // nonzero.
            clouds[idx][3] = (short) ((HG.randomInt(windSpeed / 4) + windSpeed) * (skyBandHeight - (clouds[idx][2] - skyBandY)) / skyBandHeight);
        }
    }

    public static void updateEntries() {
        for (short idx = 0; idx < cloudTotal; idx++) {
            // Rerolls only the depth speed; positions and types stay as seeded.
            clouds[idx][3] = (short) ((HG.randomInt(windSpeed / 4) + windSpeed) * (skyBandHeight - (clouds[idx][2] - skyBandY)) / skyBandHeight);
        }
    }

    public static void initArrays() {
        fish = new short[100][11];
        waypoints = new short[20][4];
    }

    public static void initFishTypes() {
        fishTypes = new short[13][15];
        fillFishTypes();
    }

    private static void fillFishTypes() {
        fishTypes[1][0]  = 25;
        fishTypes[1][2]  = 25;
        fishTypes[1][1]  = 50;
        fishTypes[1][3]  = 25;
        fishTypes[1][4]  =  0;
        fishTypes[1][5]  = 100;
        fishTypes[1][6]  = 50;
        fishTypes[1][7]  = 100;
        fishTypes[1][8]  =  6;
        fishTypes[1][9]  =  9;

        fishTypes[2][0]  = 10;
        fishTypes[2][2]  = 50;
        fishTypes[2][1]  = 75;
        fishTypes[2][3]  = 50;
        fishTypes[2][4]  = 40;
        fishTypes[2][5]  = 100;
        fishTypes[2][6]  = 100;
        fishTypes[2][7]  = 200;
        fishTypes[2][8]  =  7;
        fishTypes[2][9]  = 11;

        fishTypes[3][0]  = 10;
        fishTypes[3][2]  = 75;
        fishTypes[3][1]  = 50;
        fishTypes[3][3]  = 75;
        fishTypes[3][4]  = 70;
        fishTypes[3][5]  = 100;
        fishTypes[3][6]  = 50;
        fishTypes[3][7]  = 100;
        fishTypes[3][8]  =  9;
        fishTypes[3][9]  = 14;

        fishTypes[4][0]  = 10;
        fishTypes[4][2]  = 90;
        fishTypes[4][1]  = 60;
        fishTypes[4][3]  = 50;
        fishTypes[4][4]  =  0;
        fishTypes[4][5]  = 40;
        fishTypes[4][6]  = 150;
        fishTypes[4][7]  = 300;
        fishTypes[4][8]  = 11;
        fishTypes[4][9]  = 14;

        fishTypes[5][0]  = 10;
        fishTypes[5][2]  = 25;
        fishTypes[5][1]  = 35;
        fishTypes[5][3]  = 15;
        fishTypes[5][4]  = 30;
        fishTypes[5][5]  = 70;
        fishTypes[5][6]  = 100;
        fishTypes[5][7]  = 200;
        fishTypes[5][8]  = 13;
        fishTypes[5][9]  = 19;

        fishTypes[6][0]  = 10;
        fishTypes[6][2]  = 50;
        fishTypes[6][1]  = 75;
        fishTypes[6][3]  = 50;
        fishTypes[6][4]  =  0;
        fishTypes[6][5]  = 100;
        fishTypes[6][6]  = 150;
        fishTypes[6][7]  = 300;
        fishTypes[6][8]  = 17;
        fishTypes[6][9]  = 23;

        fishTypes[7][0]  = 10;
        fishTypes[7][2]  = 80;
        fishTypes[7][1]  = 80;
        fishTypes[7][3]  = 75;
        fishTypes[7][4]  = 50;
        fishTypes[7][5]  = 95;
        fishTypes[7][6]  = 50;
        fishTypes[7][7]  = 100;
        fishTypes[7][8]  = 21;
        fishTypes[7][9]  = 27;

        fishTypes[8][0]  = 10;
        fishTypes[8][2]  = 50;
        fishTypes[8][1]  = 15;
        fishTypes[8][3]  = 70;
        fishTypes[8][4]  =  0;
        fishTypes[8][5]  = 100;
        fishTypes[8][6]  = 100;
        fishTypes[8][7]  = 200;
        fishTypes[8][8]  = 30;
        fishTypes[8][9]  = 40;

        fishTypes[9][0]  = 10;
        fishTypes[9][2]  = 25;
        fishTypes[9][1]  = 25;
        fishTypes[9][3]  = 15;
        fishTypes[9][4]  = 50;
        fishTypes[9][5]  = 95;
        fishTypes[9][6]  = 150;
        fishTypes[9][7]  = 300;
        fishTypes[9][8]  = 35;
        fishTypes[9][9]  = 45;

        fishTypes[10][0] = 10;
        fishTypes[10][2] = 50;
        fishTypes[10][1] = 10;
        fishTypes[10][3] = 50;
        fishTypes[10][4] = 60;
        fishTypes[10][5] = 90;
        fishTypes[10][6] = 150;
        fishTypes[10][7] = 300;
        fishTypes[10][8] = 45;
        fishTypes[10][9] = 55;

        fishTypes[11][0] = 10;
        fishTypes[11][2] = 10;
        fishTypes[11][1] = 10;
        fishTypes[11][3] = 85;
        fishTypes[11][4] = 70;
        fishTypes[11][5] = 100;
        fishTypes[11][6] = 50;
        fishTypes[11][7] = 100;
        fishTypes[11][8] = 80;
        fishTypes[11][9] = 95;
    }

    public static void applyFishSpeeds() {
        // Restores the base values first, so repeated calls never compound a multiplier.
        fillFishTypes();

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
                if ((typeModifier & 0xF0) == 16) { fishTypes[i][6] <<= 1; fishTypes[i][7] <<= 1; }
                if ((typeModifier & 0xF0) == 32) { fishTypes[i][6] *= 3;  fishTypes[i][7] *= 3; }
                if ((typeModifier & 0xF0) == 48) { fishTypes[i][6] <<= 2; fishTypes[i][7] <<= 2; }
                if ((typeModifier & 0xF0) == 64) { fishTypes[i][6] /= 2;  fishTypes[i][7] /= 2; }
                if ((typeModifier & 0xF0) == 80) { fishTypes[i][6] /= 3;  fishTypes[i][7] /= 3; }
                if ((typeModifier & 0xF0) == 96) { fishTypes[i][6] /= 4;  fishTypes[i][7] /= 4; }
            }
        }
    }

    public static void rollFishValues() {
        for (int i = 0; i < 12; i++) {
            // Column 10, drawn between columns 8 and 9, is what a catch adds to score. Only rows
            // 0..11 are rolled.
            fishTypes[i][10] = (short) HG.randomRange(fishTypes[i][8], fishTypes[i][9]);
        }
    }

    public static void resetFish() {
        for (int i = 0; i < 12; i++) {
            fishTypes[i][12] = 0;
            // maxLen leaves a 12-unit margin with the defaults. For example, waterDepth 200 gives
            // 188, so type 2 gets a depth band of 75..188.
            short maxLen = (short) (waterDepth - 8 * scaleMul / scaleDiv);
            fishTypes[i][14] = (short) (maxLen * fishTypes[i][5] / 100);
            fishTypes[i][13] = (short) (maxLen * fishTypes[i][4] / 100);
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
            short yRand = (short) (HG.randomInt(waterDepth) - 8 * scaleMul / scaleDiv);
            // Each waypoint's x falls inside its own slice of width worldWidth/slots.
            short rx = (short) (HG.randomInt(worldWidth / slots) + worldWidth / slots * i);

            waypoints[i][0] = rx;
            waypoints[i][1] = yRand;
            waypoints[i][2] = 1;
            waypoints[i][3] = (short) HG.randomRange(25, 100);
        }

        for (short i = 0; i < initialFish; i++) {
            spawnFish(false);
        }

        // Both timers start at their full period, so no extra spawn happens on the first frame.
        refillTimer = refillInterval;
        periodicSpawnTimer = periodicSpawnInterval;
    }

    /** Puts fish {@code id} into state 7 with an upward velocity. */
    public static void stunFish(short id) {
        fish[id][8] = 7;
        fish[id][5] = 0;
        // -35*3/2 truncates to -52 with the defaults.
        fish[id][6] = (short) (-35 * scaleMul / scaleDiv);
    }

    /**
     * Evaluates the AI decision logic for fish {@code id} and writes
     * the result directly into its row.
     */
    private static void updateFishAi(short id) {
        boolean keepFollowing = false;

        if (fish[id][8] == 7) {
            return;
        }
        // A following fish whose timer has not run out re-targets on each AI tick without its
        // timer being reset.
        if (fish[id][8] == 4 && fish[id][9] > 0) {
            keepFollowing = true;
        }
        if (fish[id][8] == 6) {
            // Damps velocity by 5% per AI tick, truncated toward zero.
            fish[id][5] = (short) (fish[id][5] * 95 / 100);
            fish[id][6] = (short) (fish[id][6] * 95 / 100);
        }
        if (fish[id][9] > 0 && !keepFollowing) {
            return;
        }

        fish[id][10] = 0;

        short followRoll = (short) HG.randomInt(fishTypes[fish[id][4]][1]);
        short waypointRoll = (short) HG.randomInt(fishTypes[fish[id][4]][2]);
        short wanderRoll = (short) HG.randomInt(fishTypes[fish[id][4]][3]);

        // Follow the nearest fish that is in state 3 or 5
        if ((followRoll >= waypointRoll && followRoll >= wanderRoll) || keepFollowing) {
            short bestDist = 9999;
            // Distance is |dx|+|dy| without wrapping, and the d > 10 test skips the fish itself
            // and any close neighbour. If no slot qualifies, targetIdx stays 0 and slot 0's
            // velocity is copied.
            short targetIdx = 0;

            for (short j = 0; j < maxFish; j++) {
                if (fish[j][8] != 3 && fish[j][8] != 5) {
                    continue;
                }

                short dx = fish[id][0] > fish[j][0]
                        ? (short) (fish[id][0] - fish[j][0])
                        : (short) (fish[j][0] - fish[id][0]);

                short d = fish[id][1] > fish[j][1]
                        ? (short) (dx + (fish[id][1] - fish[j][1]))
                        : (short) (dx + (fish[j][1] - fish[id][1]));

                if (d < bestDist && d > 10) {
                    bestDist = d;
                    targetIdx = j;
                }
            }

            short vx = fish[targetIdx][5];
            short vy = fish[targetIdx][6];

            // A horizontal reversal sets the frame to 4. For types other than 6, that enters the
            // non-moving turn frames in updateFish.
            if (vx > 0 && fish[id][5] < 0 || vx < 0 && fish[id][5] > 0) {
                fish[id][7] = 4;
            }

            fish[id][5] = vx;
            fish[id][6] = vy;
            fish[id][8] = 4;
            if (!keepFollowing) {
                fish[id][9] = (short) (100 - wanderRoll);
            }
            return;
        }

        // Head for a waypoint at least 100 units away
        if (waypointRoll >= followRoll && waypointRoll >= wanderRoll) {
            short dx = 0;
            short ptIdx = 0;

            // Keeps drawing until a waypoint lies at least 100 units away on the unwrapped x axis.
            // It therefore relies on the waypoints spreading at least that far from every fish.
            while (dx < 100) {
                ptIdx = (short) HG.randomInt(waypointCount);

                dx = fish[id][0] > waypoints[ptIdx][0]
                        ? (short) (fish[id][0] - waypoints[ptIdx][0])
                        : (short) (waypoints[ptIdx][0] - fish[id][0]);
            }

            dx = (short) (waypoints[ptIdx][0] - fish[id][0]);
            short dy = (short) ((waypoints[ptIdx][1] - fish[id][1]) * 25 / waypoints[ptIdx][3]);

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
            short speedCap = fishTypes[fish[id][4]][7];

            // Picks the smallest divisor that brings |dx| within the type's speed cap. For
            // example, dx=450 with cap 100 gives div=5 and vx=90, and dx=-450 gives -(-4-1), also
            // 5.
            if (dx > speedCap) {
                div = (short) (dx / speedCap + 1);
            }
            if (dx < -speedCap) {
                div = (short) -(dx / speedCap - 1);
            }

            short vx = (short) (dx / div);
            short vy = (short) (dy / div);
            short dv = (short) (wanderRoll / div);

            div = 1;

            // A second pass caps vy the same way. vx, vy and dv share each divisor, so the heading
            // keeps its direction.
            if (vy > fishTypes[fish[id][4]][7]) {
                div = (short) (vy / fishTypes[fish[id][4]][7] + 1);
            }
            if (vy < -fishTypes[fish[id][4]][7]) {
                div = (short) -(vy / fishTypes[fish[id][4]][7] - 1);
            }

            vx = (short) (vx / div);
            vy = (short) (vy / div);
            dv = (short) (dv / div);

            if (vx > 0 && fish[id][5] < 0 || vx < 0 && fish[id][5] > 0) {
                fish[id][7] = 4;
            }

            fish[id][5] = vx;
            fish[id][6] = vy;
            // Trips split more finely keep a smaller dv, and so a longer hold before the next
            // decision.
            fish[id][9] = (short) (100 - dv);
            fish[id][8] = 5;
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

        if (vx > 0 && fish[id][5] < 0 || vx < 0 && fish[id][5] > 0) {
            fish[id][7] = 4;
        }

        fish[id][5] = vx;
        fish[id][6] = vy;
        fish[id][9] = (short) (100 - wanderRoll);
        fish[id][8] = 3;
    }

    /** Full per-frame world update: fish movement, catches, level progression, AI and spawning. */
    public static void updateFish() {
        short hookX = (short) (playerX + hookOffset * scaleMul / scaleDiv);

        short frameState = 0;

        for (short id = 0; id < maxFish; id++) {
            if (fish[id][4] == 0) {
                continue;
            }

            frameState = 0;
            if (fish[id][4] == 6) {
                frameState = 2;
            }

            fish[id][9]--;

            // Frames below 4+frameState advance the cycle and move the fish. Higher frames play
            // turn frames without moving, 4..6 for most types and 6..8 for type 6, then wrap to 0.
            if (fish[id][7] < 4 + frameState) {
                fish[id][7] = (short) ((fish[id][7] + 1) % (4 + frameState));

                // Velocity is in hundredths per frame, scaled by 3/2 with the defaults. For
                // example, vx 90 adds 135, which the loops below turn into one unit plus 35.
                fish[id][2] += fish[id][5] * scaleMul / scaleDiv;
                fish[id][3] += fish[id][6] * scaleMul / scaleDiv;
            } else {
                fish[id][7] = (short) ((fish[id][7] + 1) % (4 + frameState + 2 + 1));
            }

            // Carry sub-unit movement (in hundredths) into the position
            while (fish[id][2] >= 100) {
                fish[id][2] -= 100;
                fish[id][0]++;
            }
            while (fish[id][2] <= -100) {
                fish[id][2] += 100;
                fish[id][0]--;
            }
            while (fish[id][3] >= 100) {
                fish[id][3] -= 100;
                fish[id][1]++;
            }
            while (fish[id][3] <= -100) {
                fish[id][3] += 100;
                fish[id][1]--;
            }

            // Wraps x into 0..worldWidth-1. This is correct only while x never falls to
            // -worldWidth or below before the wrap.
            fish[id][0] = (short) ((fish[id][0] + worldWidth) % worldWidth);

            // A fish rising above its type's shallow bound bounces back down. Only state 7 keeps
            // rising toward the surface.
            if (fish[id][1] < fishTypes[fish[id][4]][13] && fish[id][6] < 0) {
                if (fish[id][8] != 7) {
                    fish[id][6] = (short) -fish[id][6];
                } else if (fish[id][1] <= -HG.spriteData[(103 + (fish[id][4] - 1)) * 10 + 5] / 2) {
                    if (fish[id][1] + 2 * scaleMul / scaleDiv >= -HG.spriteData[(103 + (fish[id][4] - 1)) * 10 + 5] / 2) {
                        fish[id][1] = (short) (-HG.spriteData[(103 + (fish[id][4] - 1)) * 10 + 5] / 2);

                        // The hook test also checks the wrap copies at x±worldWidth, with a
                        // half-width of 12*scaleMul/scaleDiv (18 with the defaults). It stops once
                        // the catch target is met.
                        if (((fish[id][0] < hookX + 12 * scaleMul / scaleDiv && fish[id][0] > hookX - 12 * scaleMul / scaleDiv)
                                || (fish[id][0] - worldWidth < hookX + 12 * scaleMul / scaleDiv && fish[id][0] - worldWidth > hookX - 12 * scaleMul / scaleDiv)
                                || (fish[id][0] + worldWidth < hookX + 12 * scaleMul / scaleDiv && fish[id][0] + worldWidth > hookX - 12 * scaleMul / scaleDiv))
                                && catchCount < holdCapacity) {
                            // Launch speed from the surface. For example, skyHeight 40 and
                            // deckHeight 20 give 100*(-60/5) = -1200 hundredths, which is -18
                            // units per frame after scaling.
                            fish[id][6] = (short) (100 * ((-skyHeight - deckHeight) / 5));
                            fish[id][1] -= 3 * scaleMul / scaleDiv;
                        }
                    } else if (fish[id][1] < -(skyHeight + deckHeight)) {
                        fishTypes[fish[id][4]][12]++;

                        score += fishTypes[fish[id][4]][10];

                        if (tutorialStage >= 10 && tutorialStage <= 12) {
                            tutorialCounter++;
                        }

                        setBadge((short) 4);

                        if ((bonusRule & 0x70) == 32 || (bonusRule & 0x70) == 80) {
                            if (fish[id][4] == (bonusRule & 0xF)) {
                                // The == test pays the bonus once, when progress reaches the
                                // target. Later catches pass it without paying.
                                if (++bonusCounter == bonusThreshold) {
                                    score += bonusAmount;
                                    flashTimer = 30;
                                    setBadge((short) 7);

                                    lastBonus = bonusAmount;
                                }
                            }
                        }

                        // Kind 16 pays the bonus on every catch of the matching type.
                        if ((bonusRule & 0x70) == 16 && fish[id][4] == (bonusRule & 0xF)) {
                            score += bonusAmount;
                            flashTimer = 30;
                            setBadge((short) 7);

                            lastBonus = bonusAmount;
                        }

                        catchCount++;
                        pendingSpawns++;
                        // Type 0 marks a free slot. The caught fish is replaced later through
                        // pendingSpawns.
                        fish[id][4] = 0;

                        // Mode 31 never ends a level on catches. Modes other than 32 start the end
                        // timer once, and mode 32 advances the level at once.
                        if (catchCount >= holdCapacity && levelType != 31) {
                            if (levelType != 32 && levelEndTimer == 0) {
                                levelEndTimer = 50;
                                levelEndReason = 1;
                                // Keeps the end timer below timeLeft, so it finishes before the
                                // clock runs out.
                                if (levelEndTimer >= timeLeft) {
                                    levelEndTimer = (short) (timeLeft - 1);
                                }
                            } else if (levelType == 32) {
                                levelEndTimer = 0;
                                levelEndReason = 0;
                                bestTime = 0;
                                boostActive = false;
                                shieldActive = false;
                                doubleActive = false;
                                slowActive = false;
                                catchCount = 0;
                                timeBonus = 0;

                                // Time bonus by level before the increment: level 0 gives 750, 1
                                // gives 650, 2 gives 550, 5 gives 350, and 10 and up give 150. The
                                // total is then capped at timeLimit.
                                if (level < 10) {
                                    timeBonus += 600 - level * 50;
                                } else {
                                    timeBonus += 150;
                                }

                                if (level == 0) timeBonus += 150;
                                if (level == 1) timeBonus += 100;
                                if (level == 2) timeBonus +=  50;

                                timeLeft += timeBonus;

                                if (timeLeft > timeLimit) {
                                    timeLeft = timeLimit;
                                }

                                if (maxFish < 96 && level > 2) {
                                    maxFish += 4;
                                }

                                // Above level 2, the block below overwrites this decrement.
                                if (refillInterval > 0) {
                                    refillInterval--;
                                }

                                if (minRespawnTime > 0) {
                                    minRespawnTime--;
                                }

                                if (maxRespawnTime > 0) {
                                    maxRespawnTime--;
                                }

                                if (level % 2 == 0) {
                                    if (seagullCount < 10) {
                                        seagullCount++;
                                    }
                                    seagullEnergyGain++;
                                }

                                // For example, level 5 sets the interval to 10, while levels 3 and
                                // 4 set 0, which spawns a pending fish every frame.
                                if (level > 2) {
                                    if (level % 3 == 2) {
                                        refillInterval = (short) (level << 1);
                                    } else {
                                        refillInterval = 0;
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

                                    itemCounts[type] += amount;
                                    if (itemCounts[type] > 99) {
                                        itemCounts[type] = 99;
                                    }
                                }

                                for (short i = 0; i < 2; i++) {
                                    short type = (short) (HG.randomInt(3) + 17);
                                    itemCounts[type]++;

                                    if (itemCounts[type] > 99) {
                                        itemCounts[type] = 99;
                                    }
                                }

                                // Slot 20 gains one item at levels 5, 10, 20, 30, 45, 60, 75 and
                                // 90.
                                if (newLevel == 5) {
                                    itemCounts[20]++;
                                }

                                if (newLevel >= 10 && newLevel <= 30 && newLevel % 10 == 0) {
                                    itemCounts[20]++;
                                }

                                if (newLevel > 40 && newLevel < 100 && newLevel % 15 == 0) {
                                    itemCounts[20]++;
                                }

                                itemStripStart = (short) heldItem;
                                itemStripCursor = 0;
                                levelUpTimer = 50;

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

            if (fish[id][1] > fishTypes[fish[id][4]][14] && fish[id][6] > 0) {
                fish[id][6] = (short) -fish[id][6];
            }

            // Only a fifth of the fish think each frame
            if (id % 5 == timeLeft % 5) {
                updateFishAi(id);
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
        // slots one per refillInterval, or every frame when the interval is 0.
        if (--periodicSpawnTimer <= 0) {
            periodicSpawnTimer = periodicSpawnInterval;
            spawnFish(true);
        }

        if (pendingSpawns > 0) {
            if (--refillTimer <= 0) {
                refillTimer = refillInterval;
                spawnFish(true);
                pendingSpawns--;
            }
        }
    }

    public static short lockScroll = 0;
    public static short fishermanSide = 0;

    public static short scrollX;
    public static short topBarHeight;
    public static short bandY;
    public static short ammo2;
    public static short bandWidth;
    public static short levelTimer;
    public static short farY;
    public static short exitRange;
    public static short farWidth;
    public static short farSpan;
    public static short tileWidth;
    public static boolean modeFlag = false;
    public static short ammoCount = 0;
    public static short itemStripTimer = 0;

    public static short tileCount = 70;

    public static byte remoteSlot = 0;
    public static short throwCooldown = 0;
    public static short throwPoseTimer = 0;
    public static short shotTimer = 0;
    public static short cameraBase = 0;

    public static short[][] multiKillTable;

    public static short[] hitHistogram;
    public static short statusTextTimer;

    public static boolean eventPending;

    public static short[] effectSlotTimers;

    public static short boatSpeed = 0;

    /**
     * Column 4 holds the fish type and 0 marks a free slot. When all slots are busy the last one
     * is checked and nothing is written.
     */
    private static void dropFish(short fishType, short spawnX) {
        int slot;

        for (slot = 0; fish[slot][4] != 0 && slot < maxFish - 1; slot++) {
        }

        if (fish[slot][4] == 0) {
            fish[slot][4] = fishType;
            fish[slot][8] = 7;
            fish[slot][9] = 0;
            fish[slot][0] = spawnX;
            // spriteData holds 10 shorts per record. Type 1 reads record 103, entry 1035, and the
            // fish starts at minus half that value.
            fish[slot][1] = (short) (-HG.spriteData[(103 + (fish[slot][4] - 1)) * 10 + 5] / 2);
            fish[slot][10] = 0;
            fish[slot][5] = 0;
            // With scale 3/2 this is -30.
            fish[slot][6] = (short) (-20 * scaleMul / scaleDiv);
            fish[slot][7] = 0;
        }
    }

    private static void spawnFish(boolean forceFar) {
        int slot;
        for (slot = 0; fish[slot][4] != 0 && slot < maxFish - 1; slot++) {
        }

        if (fish[slot][4] == 0) {
            int roll = (short) HG.randomInt(100);
            int index = 0;
            // Column 11 of fishTypes acts as a rising cumulative threshold, so the last row needs
            // a value no roll can exceed or index runs past the table.
            for (index = 0; fishTypes[index][11] < roll; index++) {
            }

            // Counting is on when bits 4 to 6 of bonusRule equal 1. The type in the low four
            // bits is forced only on the tick the counter equals the threshold exactly.
            if ((bonusRule & 0x70) == 16) {
                ++bonusCounter;
                if (bonusCounter == bonusThreshold) {
                    index = (short) (bonusRule & 15);
                }
            }

            fish[slot][2] = 0;
            fish[slot][3] = 0;
            fish[slot][4] = (short) index;
            fish[slot][7] = (short) HG.randomInt(4);
            // swimSpawnChance percent of spawns start in the air with a random speed. The rest are
            // placed on a tile with zero speed.
            if (HG.randomInt(100) < swimSpawnChance) {
                int spawnY = (short) HG.randomInt(waterDepth);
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

                // when asked, keep rolling until the fish starts off screen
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

                fish[slot][0] = (short) spawnX;
                fish[slot][1] = (short) spawnY;
                fish[slot][5] = (short) HG.randomRange(fishTypes[index][6], fishTypes[index][7]);
                if (HG.randomInt(2) == 0) {
                    fish[slot][5] = (short) -fish[slot][5];
                }
                fish[slot][6] = (short) HG.randomInt(fishTypes[index][7] / 2);
                if (HG.randomInt(2) == 0) {
                    fish[slot][6] = (short) -fish[slot][6];
                }
                fish[slot][8] = 0;
                fish[slot][9] = 0;
            } else {
                int tile;

                // search for a tile of kind 12 or 13 to place the fish on
                for (tile = (short) HG.randomInt(tileCount); (seabedTiles[tile % tileCount] & 15) != 12 && (seabedTiles[tile % tileCount] & 15) != 13; tile++) {
                }

                int column = (tile % tileCount);

                fish[slot][0] = (short) (column * tileWidth);
                fish[slot][1] = (short) (waterDepth - HG.spriteData[(index + 103 - 1) * 10 + 5]);
                fish[slot][5] = 0;
                fish[slot][6] = 0;
                fish[slot][8] = 1;
                // Column 9 starts at 300 plus a random part and column 8 marks the fish as placed
                // on a tile.
                fish[slot][9] = (short) (300 + HG.randomInt(600));
            }
        }
    }

    public static void initWaves() {
        waves = new short[100][6];
    }

    public static void updateWaves() {
        int index;

        for (index = 0; index < 100; index++) {
            if (waves[index][3] > 0) {
                waves[index][5]--;
                // Column 3 grows by one each tick until it reaches the target in column 4. The
                // target is then cleared, and column 3 shrinks by one every 8 ticks until 0 frees
                // the slot.
                if (waves[index][5] <= 0) {
                    if (waves[index][3] < waves[index][4]) {
                        waves[index][3]++;
                        if (waves[index][3] >= waves[index][4]) {
                            waves[index][4] = 0;
                            waves[index][5] = 8;
                        } else {
                            waves[index][5] = 1;
                        }
                    } else {
                        waves[index][3]--;
                        waves[index][5] = 8;
                    }
                }
                // Column 1 holds hundredths carried into column 0. With scale 3/2, a step of 50
                // adds 75 per tick, so after two ticks column 0 gains 1 and column 1 keeps 50.
                waves[index][1] += waves[index][2] * scaleMul / scaleDiv;
                while (waves[index][1] >= 100) {
                    waves[index][1] -= 100;
                    waves[index][0]++;
                }
                while (waves[index][1] <= -100) {
                    waves[index][1] += 100;
                    waves[index][0]--;
                }
            }
        }
    }

    public static void addWave(short spawnX, short driftSpeed, short peakHeight) {
        int slot;

        // If every slot is busy, the scan stops on the last one, and its busy check then skips the
        // add.
        for (slot = 0; slot < 99 && waves[slot][3] > 0; slot++) {
        }

        if (waves[slot][3] == 0) {
            waves[slot][0] = spawnX;
            // The second argument becomes the per-tick step in column 2, not a position.
            waves[slot][2] = driftSpeed;
            waves[slot][3] = 1;
            waves[slot][4] = peakHeight;
            waves[slot][5] = 1;
        }
    }

    private static short multiKillValue;
    private static byte[] seabedTiles;
    private static boolean warmUpDone = false;

    public static short facingSide = 0;

    private static void warmUpStep(int warmUpFrame) {
        int idx;
        short startWeapon;

        // These calls index splashes, waves, effects, fish and itemCounts, so all of them
        // must be allocated before warmUpStep runs.
        addSplash((short) 0);
        updateSplashes();
        findFirstOwnedWeapon();
        startWeapon = previousOwnedWeapon((byte) 0);
        updateEffects();
        detonateRemote();
        initFollower((short) 0);
        setBadge((short) 0);
        for (idx = 1; idx < 20; idx++) {
            addEffect((byte) idx, (byte) 0, (short) 0, (short) 0);
        }
        addWave(startWeapon, (short) 0, (short) 0);
        updateWaves();
        shootSeagullsNear(0, (short) 0);
        stunFish((short) 0);
        updateFishAi((short) 0);
        dropFish((short) 0, (short) 0);
        eventPending = false;

        // Frames 0 to 9 set fishermanSide and facingSide to 0, and frames 10 to 19 set them to 1. Any
        // field a branch does not set keeps its earlier value, and other frame numbers get only
        // the calls above.
        if (warmUpFrame == 0) {
            fishermanSide = 0;
            facingSide = 0;
            throwCooldown = 0;
            ammoCount = 100;
            statusTextTimer = 2;
        }
        if (warmUpFrame == 1) {
            fishermanSide = 0;
            facingSide = 0;
            ammoCount = 0;
            throwCooldown = 5;
            itemStripTimer = 35;
            statusTextTimer = 1;
            GameCanvas.setScreen(19);
        }
        if (warmUpFrame == 2) {
            fishermanSide = 0;
            facingSide = 0;
            heldItem = 11;
            throwCooldown = 0;
            itemStripTimer = 5;
            statusTextTimer = 0;
        }
        if (warmUpFrame == 3) {
            fishermanSide = 0;
            facingSide = 0;
            GameCanvas.setScreen(16);
            throwCooldown = 3;
            heldItem = 1;
            itemStripTimer = 0;
        }
        if (warmUpFrame == 4) {
            fishermanSide = 0;
            facingSide = 0;
            throwCooldown = 5;
            heldItem = 1;
            GameCanvas.setScreen(16);
        }
        if (warmUpFrame == 5) {
            fishermanSide = 0;
            facingSide = 0;
            throwPoseTimer = 5;
            heldItem = 13;
        }
        if (warmUpFrame == 6) {
            fishermanSide = 0;
            facingSide = 0;
            shotTimer = 5;
            heldItem = 15;
            GameCanvas.setScreen(19);
        }
        if (warmUpFrame == 7) {
            fishermanSide = 0;
            facingSide = 0;
            shotTimer = 1;
            heldItem = 14;
        }
        if (warmUpFrame == 8) {
            fishermanSide = 0;
            facingSide = 0;
            throwCooldown = 0;
            heldItem = 1;
        }
        if (warmUpFrame == 9) {
            fishermanSide = 0;
            facingSide = 0;
            throwCooldown = 5;
            heldItem = 1;
        }
        if (warmUpFrame == 10) {
            fishermanSide = 1;
            facingSide = 1;
            throwCooldown = 0;
            ammoCount = 100;
            statusTextTimer = 2;
        }
        if (warmUpFrame == 11) {
            fishermanSide = 1;
            facingSide = 1;
            heldItem = 11;
            throwCooldown = 0;
            itemStripTimer = 35;
            GameCanvas.setScreen(19);
            statusTextTimer = 1;
        }
        if (warmUpFrame == 12) {
            fishermanSide = 1;
            facingSide = 1;
            throwCooldown = 0;
            ammoCount = 100;
            itemStripTimer = 5;
            statusTextTimer = 0;
        }
        if (warmUpFrame == 13) {
            fishermanSide = 1;
            facingSide = 1;
            throwCooldown = 3;
            heldItem = 1;
            itemStripTimer = 0;
        }
        if (warmUpFrame == 14) {
            fishermanSide = 1;
            facingSide = 1;
            throwCooldown = 5;
            heldItem = 1;
            GameCanvas.setScreen(16);
        }
        if (warmUpFrame == 15) {
            fishermanSide = 1;
            facingSide = 1;
            throwPoseTimer = 5;
            heldItem = 13;
        }
        if (warmUpFrame == 16) {
            fishermanSide = 1;
            facingSide = 1;
            shotTimer = 5;
            heldItem = 15;
            GameCanvas.setScreen(19);
        }
        if (warmUpFrame == 17) {
            fishermanSide = 1;
            facingSide = 1;
            shotTimer = 1;
            heldItem = 14;
        }
        if (warmUpFrame == 18) {
            fishermanSide = 1;
            facingSide = 1;
            throwCooldown = 0;
            heldItem = 1;
        }
        if (warmUpFrame == 19) {
            fishermanSide = 1;
            facingSide = 1;
            throwCooldown = 0;
            heldItem = 1;
            ammoCount = 0;
            warmUpDone = true;
            GameCanvas.setScreen(17);
        }
    }


    public static void initEffects() {
        effects = new short[25][9];
        effectSlotTimers = new short[25];
    }

    public static void initBlastBonuses() {
        int i;

        multiKillTable = new short[8][3];
        hitHistogram = new short[20];
        for (i = 0; i < 8; i++) {
            multiKillTable[i][0] = 0;
        }
        for (i = 0; i < 20; i++) {
            hitHistogram[i] = 0;
        }
        multiKillTable[0][1] = 2;
        // Column 2 scales with multiKillValue: with multiKillValue at 10, row 7 gives 150.
        multiKillTable[0][2] = multiKillValue;
        multiKillTable[1][1] = 4;
        multiKillTable[1][2] = (short) (3 * multiKillValue);
        multiKillTable[2][1] = 7;
        multiKillTable[2][2] = (short) (5 * multiKillValue);
        multiKillTable[3][1] = 10;
        multiKillTable[3][2] = (short) (8 * multiKillValue);
        multiKillTable[4][1] = 2;
        multiKillTable[4][2] = (short) (5 * multiKillValue);
        multiKillTable[5][1] = 3;
        multiKillTable[5][2] = (short) (7 * multiKillValue);
        multiKillTable[6][1] = 4;
        multiKillTable[6][2] = (short) (10 * multiKillValue);
        multiKillTable[7][1] = 5;
        multiKillTable[7][2] = (short) (15 * multiKillValue);
    }

    private static byte badgeType = 0;
    public static byte comboBonus = 0;

    public static void setBadge(short badge) {
        if (badge >= badgeType || badge < 3) {
            // dropping back from the top badge steps it down instead of resetting
            if (badgeType >= 6 && badge <= 2) {
                if (badgeType > 6) {
                    badgeType--;
                } else {
                    badgeType = 3;
                }
                comboBonus = 5;
            } else {
                badgeType = (byte) badge;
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
            if (tutorialStage > 0) {
                // Integer halving: 5 becomes 2, and the default cap of 50 becomes 25.
                comboBonus /= 2;
            }
        }
    }

    private static short[][] splashes;
    public static short comboCap = 50;

    public static void initSplashes() {
        splashes = new short[10][2];
    }

    public static void updateSplashes() {
        int i;
        for (i = 0; i < 10; i++) {
            if (splashes[i][1] != 0) {
                splashes[i][1]++;
                // A slot set to 1 by addSplash is cleared on the fourth update: it goes 2, 3, 4,
                // then 5 resets to 0.
                if (splashes[i][1] > 4) {
                    splashes[i][1] = 0;
                }
            }
        }
    }

    private static void addSplash(short splashX) {
        int i = 0;
        for (i = 0; splashes[i][1] != 0 && i < 9; i++) {
        }
        if (splashes[i][1] == 0) {
            splashes[i][1] = 1;
            splashes[i][0] = splashX;
        }
    }

    public static void initInventory() {
        itemCounts = new short[21];
        itemStripStart = 0;
        heldItem = 0;
    }

    public static void selectFirstWeapon() {
        int i;
        // This scan has no bound, so itemCounts must hold a non-zero entry. heldItem may become 0.
        for (i = 0; itemCounts[i] == 0; i++) {
        }
        heldItem = (byte) i;
        // itemStripStart changes only when a slot from 0 to 9 is non-zero.
        for (i = 0; itemCounts[i] == 0 && i <= 9; i++) {
        }
        if (i <= 9) {
            itemStripStart = (short) i;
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
            if (itemCounts[i] > 0) {
                owned++;
            }
        }
        if (owned > 1) {
            // The cycle runs 1 to 9, then 13 to 20, then 10 to 12, then back to 1. Slot 0 is never
            // picked, and the m == next test forces at least one step.
            while (itemCounts[m % 21] <= 0 || m == next) {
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
            if (itemCounts[i] > 0) {
                owned++;
            }
        }
        if (owned > 1) {
            // Walks the same cycle in reverse. Starting at previous + 21, and jumping to 33, 41 and 30
            // (12, 20 and 9 plus 21), keeps m % 21 non-negative while stepping down.
            while (itemCounts[m % 21] <= 0 || m == previous + 21) {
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
        for (i = 1; itemCounts[i] <= 0 && i < 10; i++) {
        }
        // Falls back to slots 10 to 12 only when 1 to 9 are empty, and only then updates
        // itemStripStart. With none of them owned, it returns 13.
        if (i > 9) {
            for (i = 10; itemCounts[i] <= 0 && i <= 12; i++) {
            }
            itemStripStart = i;
        }
        return i;
    }

    public static boolean hasOnlyBasicWeapons() {
        short i = 0;
        boolean isOnlyStock = true;

        for (i = 1; i < 21; i++) {
            // The result stays true only when every owned slot from 1 to 20 is 10 to 12, 13, 14 or
            // 16.
            if (itemCounts[i] > 0 && (i < 10 || i > 12)) {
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
        // Always overwrites slot 0 as type 1, placed at the given fish with y offset by
        // waterLineY.
        effects[0][0] = fish[index][0];
        effects[0][1] = (short) (fish[index][1] + waterLineY);
        effects[0][2] = 0;
        effects[0][3] = 0;
        effects[0][4] = 1;
        effects[0][5] = 2;
        effects[0][6] = 1;
    }

    public static void addEffect(byte effectType, byte throwPower, short spawnX, short spawnY) {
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

                if (throwPower > 0) {
                    // Both branches shorten life by half the size of throwPower: 10 and -10 each
                    // give 25.
                    effects[slot][5] -= throwPower / 2;
                } else {
                    effects[slot][5] += throwPower / 2;
                }
            }

            if (effectType >= 7 && effectType <= 9) {
                // Stored as slot + 1 so that 0 can mean no such effect.
                remoteSlot = (byte) (slot + 1);
            }

            if (effectType >= 4 && effectType <= 9) {
                effects[slot][5] = 80;
            }

            if (effectType > 0 && effectType <= 9) {
                if (throwPower > 0) {
                    // For example, throwPower 5 and boatSpeed 50 give an x step of 300 + 50 + 60
                    // = 410 and a y step of -100 + 100 = 0.
                    effects[slot][7] = (short) (300 + throwPower * 10 + (short) (boatSpeed * 12 / 10));
                    effects[slot][8] = (short) (-throwPower * 400 / 20 + 100);
                    effects[slot][0] += 7 * scaleMul / scaleDiv;
                } else {
                    effects[slot][7] = (short) (-300 + throwPower * 10 + (short) (-boatSpeed * 12 / 10));
                    effects[slot][8] = (short) (throwPower * 400 / 20 + 100);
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
                    if (throwPower == -99) {
                        effects[slot][5] = (short) (59 - HG.randomInt(6));
                        effects[slot][6] = 1;
                        effects[slot][7] = (short) (HG.randomInt(600) - 300);
                        effects[slot][8] = 120;
                    }
                }
                if (effectType == 20) {
                    effects[slot][5] = 100;
                }

                // throwPower 0 takes the second branch: an x step of -boatSpeed * 12 / 10 and a y
                // step of 0. Values outside -20 to 20 leave both steps as set above.
                if (throwPower > 0 && throwPower <= 20) {
                    effects[slot][7] = (short) (boatSpeed * 12 / 10);
                    effects[slot][8] = (short) (throwPower * -250 / 20);
                } else if (throwPower <= 0 && throwPower >= -20) {
                    effects[slot][7] = (short) (-boatSpeed * 12 / 10);
                    effects[slot][8] = (short) (throwPower * 250 / 20);
                }
            }
        }
    }

	public static short baseY;
	public static short seabedHeight;
	private static short fishImmunity;
	/**
	 * Columns: 0,1 x,y; 4 type, 0 meaning empty; 5,6 velocity; 8 state, and state 7 is skipped by
	 * every test here.
	 */
	public static short[][] fish;
	private static short chestCount;
	private static short chestsLeft;
	/**
	 * At least 25 rows, one per slot: 0,1 whole x,y; 2,3 x,y remainder in hundredths; 4 tag, 0
	 * meaning free; 5 lifetime, decremented every frame; 6 phase, 0 falling, 1 past frontBandY, 2
	 * after a blast; 7,8 x,y velocity.
	 */
	private static short[][] effects;
	public static String bannerText;
	public static short bannerTimer;
	public static byte fadeLevel=0;
	public static short tutorialValue;
	public static short topSpeed = 800;
	
	public static void updateEffects () {
		byte slotIndex, effectTag;
		for (slotIndex=0; slotIndex<25; slotIndex++) {
			if (effects[slotIndex][4]!= 0) {
				// The tag is copied before anything below can clear slot field 4 (it becomes 0 at
				// lifetime -4), so every branch in this frame still sees the tag the slot started
				// the frame with.
				effectTag=(byte) effects[slotIndex][4];
				// Velocity is scaled by scaleMul/scaleDiv into the hundredths remainder; with 3/2,
				// a velocity of 100 adds 150, which the loops below carry as one whole unit with
				// 50 left.
				effects[slotIndex][2] += effects[slotIndex][7] * scaleMul / scaleDiv;
				effects[slotIndex][3] += effects[slotIndex][8] * scaleMul / scaleDiv;
				// Wind only pushes slots still in phase 0; at windSpeed 200 it adds 150
				// hundredths per frame.
				if (effects[slotIndex][6] == 0 && windSpeed > 150)
					effects[slotIndex][2] += (windSpeed - 150) * 3;
				if (effects[slotIndex][6] == 0 && windSpeed < -150)
					effects[slotIndex][2] += (windSpeed + 150) * 3;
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
				// fish not exempt is stunned and waves are spread across the world.
				if (effectTag == 20 && effects[slotIndex][5] <= 20) {
					fadeLevel = (byte)effects[slotIndex][5];
					if (effects[slotIndex][5] == 10) {
						for (short fishIndex=0; fishIndex<maxFish; fishIndex++) {
							// This is the exact negation of the exemption used for blasts below,
							// so the tag-20 sweep spares the same fish.
							if (fish[fishIndex][8] != 7 
									&& fish[fishIndex][4] != 0
									&& ( (fishImmunity & 0xF) != 15
										&& (fishImmunity & 0xF) != fish[fishIndex][4]
									|| effectTag - 16 << 4 == (fishImmunity & 0xF0))) {

								stunFish(fishIndex);
								hitHistogram[(timeLeft / comboCap) % 20]++;

								if ((bonusRule & 112) == 96 && effectTag == 13 + (bonusRule & 15))
									if (++bonusCounter == bonusThreshold) {
										if (bonusCounter == bonusThreshold) {
											score += bonusAmount;
											flashTimer = 30;
											setBadge((short) 7);
											lastBonus = bonusAmount;
										}
									}
							}

							HG.playMusic(22);
						}
						boatSpeed = topSpeed;

						// 100 waves spread evenly across the world; worldWidth 2000 gives a
						// spacing of 20.
						short spacing = (short) (worldWidth / (short) 100);
						
						for (short waveIndex=0; waveIndex<100; waveIndex++) {
							addWave((short) (spacing * waveIndex), (short) -500, (short) (HG.randomInt(5)+1));
						}

						setBadge((short) 9);
					}
				}

				if (effects[slotIndex][4]>=4 
					&& effects[slotIndex][4]<=6) {

					int delta, range = 0;
					short xOffset, initialOffset;

					initialOffset= xOffset = (short) 
							(HG.spriteData[344] / 2);

					// Compared against a squared distance: a half-width of 10 gives 80, a trigger
					// radius of about 9.
					int distance = (short) (initialOffset << 3);

					// Fish sprite records are 10 shorts at (103 + type - 1) * 10; fields 4 and 5
					// are halved to reach the centre, so type 1 reads 1034 and 1035.
					for (short fishIndex=0; fishIndex<maxFish; fishIndex++)
						if (fish[fishIndex][4] != 0 && fish[fishIndex][8] != 7) {
							// The world wraps horizontally, so x distances are folded into
							// -worldWidth/2..worldWidth/2 before squaring; every distance test
							// below repeats this fold.
							if ((delta = (short) (effects[slotIndex][0]
									+ initialOffset
									- (fish[fishIndex][0] + HG.spriteData[(103 + (fish[fishIndex][4] - 1)) * 10 + 4] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
						}

							range = delta * delta;

							// The x term alone is checked first, so y is only computed for fish
							// that could still be in range.
							if (range < distance) {
								range += (delta = (short) (effects[slotIndex][1]
										- waterLineY 
										+ xOffset
										- (fish[fishIndex][1] + HG.spriteData[(103 + (fish[fishIndex][4] - 1)) * 10 + 5] / 2))) * delta;

								if (fish[fishIndex][8] != 1 &&range < distance) {
									// Setting lifetime to 0 makes the detonation block further
									// down fire in this same frame. The > 0 guard stops a slot
									// already past detonation, whose lifetime is negative, from
									// being reset to 0 and exploding twice.
									if (effects[slotIndex][5] > 0) effects[slotIndex][5]=0;
									// Ends the loop after the first trigger.
									fishIndex=maxFish;
								}
							}
						}
				}

				if ((effects[slotIndex][4] == 16 
					|| effects[slotIndex][4] == 17) && effects[slotIndex][6] == 1) {

					int yDiff, range = 0;
					short deltaX, deltaY;
					for (short fishIndex=0; fishIndex<maxFish; fishIndex++) {
						if (fish[fishIndex][8] != 7 
							&& fish[fishIndex][4] != 0) {

							deltaX = (short) (effects[slotIndex][0] - fish[fishIndex][0]);
							deltaY = (short) (effects[slotIndex][1] - waterLineY - fish[fishIndex][1]);

							if (deltaX > worldWidth / 2)
								deltaX -= worldWidth;

							if (deltaX < -(worldWidth/2))
								deltaX += worldWidth;

							if (deltaX > -GameCanvas.attractRange
								&& deltaX < GameCanvas.attractRange) {

								short stepDivisor= (short) 1;
								// fishTypes row 7 caps the per-frame step on each axis and must
								// be positive; zero throws as soon as deltaX is nonzero. With a
								// cap of 8 and deltaX 50 the divisor is 7 and the step 7. Both
								// axes share each divisor, so the direction is kept.
								if (deltaX> fishTypes[fish[fishIndex][4]][7])
									stepDivisor = (short) (deltaX / fishTypes[fish[fishIndex][4]][7] + 1);
								if (deltaX<-fishTypes[fish[fishIndex][4]][7])
									stepDivisor = (short) (-(deltaX / fishTypes[fish[fishIndex][4]][7] - 1));

								deltaX = (short) (deltaX / stepDivisor);
								deltaY = (short) (deltaY / stepDivisor);

								stepDivisor = (short) 1;
								if (deltaY> fishTypes[fish[fishIndex][4]][7])
									stepDivisor = (short) (deltaY / fishTypes[fish[fishIndex][4]][7] + 1);
								if (deltaY<-fishTypes[fish[fishIndex][4]][7])
									stepDivisor = (short) (-(deltaY / fishTypes[fish[fishIndex][4]][7] - 1));
								deltaX = (short) (deltaX / stepDivisor);
								deltaY = (short) (deltaY / stepDivisor);

								// Field 7 gets 4 when the fish's current horizontal motion points
								// away from the effect.
								if ((deltaX > 0 && (fish[fishIndex][5] < 0)) 
									|| (deltaX < 0 && (fish[fishIndex][5] > 0)))
									fish[fishIndex][7] = 4;

								fish[fishIndex][8] = 3;
								fish[fishIndex][10] = 2;
								fish[fishIndex][9] = 10;
								fish[fishIndex][5] = deltaX;
								fish[fishIndex][6] = deltaY;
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

					for (short fishIndex=0; fishIndex<maxFish; fishIndex++) {
						if (fish[fishIndex][4] != 0
							&& fish[fishIndex][8] != 7) {
							if ((delta = (short) (effects[slotIndex][0]
									+ halfWidth
									- (fish[fishIndex][0] + HG.spriteData[(103 + (fish[fishIndex][4] - 1)) * 10 + 4] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
							}
							range = delta * delta;

							// The squared x distance is compared with a plain width: width 20
							// gives 60, about 7.7 units. Only fish above the effect's centre
							// line are slowed.
							if (range < targetWidth * 3 && effects[slotIndex][1] - waterLineY + halfWidth > fish[fishIndex][1]) {
								fish[fishIndex][9] = 5;
								fish[fishIndex][5] /= 2;
								fish[fishIndex][6] = (short) (fish[fishIndex][6]*75/100);
								if (effects[slotIndex][4] == 13)
									fish[fishIndex][10] = 1;
								if (range< targetWidth << 1) {
									if (effectTag == 16) fish[fishIndex][5] = 0;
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
							remoteSlot=0;
					}

					if (effectTag == 19 || effectTag == 17) {

						effects[slotIndex][0] -=
							(short) ((HG.spriteData[664]
								- HG.spriteData[424]) / 2);
						effects[slotIndex][1] -=
							(short) ((HG.spriteData[665]
								- HG.spriteData[425]) / 2);
						// amt is double the width: width 40 gives offset 20 and a squared reach of
						// 6400. Widths above 90 overflow the short.
						short amt = (short) (HG.spriteData[664] << 1);
						damageRange = (short) (amt / 4);
						
						damageRangeSquared = (short) (amt * amt);
					}

					if (effectTag == 18) {
						short amt = HG.spriteData[664];
						damageRange = (short) (amt/2);
						
						damageRangeSquared = (short) (amt*amt);
					}
					
					// Only chests in state 2 can be hit; their x is column times tileWidth, and
					// their y is the fixed row waterDepth. A hit counts against chestsLeft and
					// against its column in seabedTiles.
					for (short chestIndex=0; chestIndex<chestCount; chestIndex++) {

						if (chests[chestIndex][2] == 2) {

							if ((delta = (short) (effects[slotIndex][0]
									+ damageRange
									- (chests[chestIndex][0] * tileWidth
									+ HG.spriteData[234] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
							}								
							
							int range = delta * delta;

							if (range < damageRangeSquared << 2
								&& range
								+ ((delta = (short) (effects[slotIndex][1]
										- waterLineY
										+ damageRange
										- (waterDepth
										- HG.spriteData[235] / 2))) * delta) < (damageRangeSquared << 1)) {
								if (tutorialStage == 19)
									tutorialCounter = 1;

								chests[chestIndex][2] = 3;
								chests[chestIndex][1] = 100;

								if ((bonusRule & 112) == 48) {
									if (++bonusCounter == bonusThreshold) {
										chests[chestIndex][3] = (short) (2000
												+ (bonusRule & 15) - 1);

									}
								}
								chestsLeft--;
								seabedTiles[chests[chestIndex][0]]++;
							}
						}
					}
					short stunnedCount = 0;

					for (short fishIndex=0; fishIndex<maxFish; fishIndex++) {

						if (fish[fishIndex][4] != 0
							&& fish[fishIndex][8] != 7) {

							if ((delta = (short) (effects[slotIndex][0]
									+ damageRange
									- (fish[fishIndex][0]
									+ HG.spriteData[(103 + (fish[fishIndex][4] - 1)) * 10 + 4] / 2))) > (worldWidth / 2))
								delta -= worldWidth;
							
							if (delta < -(worldWidth/2)) {
								delta += worldWidth;
							}

							int range = delta * delta;

							// Three rings by squared distance. Within 1x the fish is stunned.
							// Within 3x it is thrown off with doubled velocity. Fish in state 1
							// are never stunned here; within 4x they are tossed upward at
							// random.
							if (range < damageRangeSquared * 10) {
								range += (delta = (short) (effects[slotIndex][1]
									- waterLineY
									+ damageRange
									- (fish[fishIndex][1]
									+ HG.spriteData[(103 + (fish[fishIndex][4] - 1)) * 10 + 5] / 2))) * delta;
								if (fish[fishIndex][8] != 1 && range < damageRangeSquared) {
									// (effectTag - 16) << 4 is compared with the high nibble of
									// fishImmunity; tag 17 gives 0x10, and any tag below 16 gives a
									// negative value that never matches, so for those tags only
									// the low nibble decides. A fish is spared when the low
									// nibble is 15 or equals its type and the high nibble does not
									// match.
									if (((fishImmunity & 0xF) == 15
										|| (fishImmunity & 0xF) == fish[fishIndex][4])
										&& effectTag - 16 << 4 != (fishImmunity & 0xF0)) {
										continue;
									}
									stunFish(fishIndex);									
									stunnedCount++;									
									
									if (tutorialStage==9) tutorialValue=1;
									
									if ((bonusRule & 112) == 96 && effectTag == 13 + (bonusRule & 15))
										if (++bonusCounter == bonusThreshold) {
											if (bonusCounter == bonusThreshold) {
												score += bonusAmount;
												flashTimer = 30;
												setBadge((short) 7);
												lastBonus = bonusAmount;
											}
										}
								} else
									if (fish[fishIndex][8] != 1
									&& range< damageRangeSquared * 3) {
									int blastDx;

									// Velocity is flipped only when the fish is moving toward the
									// blast.
									if ((blastDx = (short) (effects[slotIndex][0] - fish[fishIndex][0])) > worldWidth / 2)
										blastDx -= worldWidth;
										
									if (blastDx < -(worldWidth/2)) {
										blastDx += worldWidth;
									}

									if ((blastDx > 0 && fish[fishIndex][5] > 0) 
										|| (blastDx < 0 && fish[fishIndex][5] < 0)) {
										fish[fishIndex][5] = (short) -fish[fishIndex][5]; fish[fishIndex][7] = 4;
									}

									fish[fishIndex][5] = (short) (fish[fishIndex][5] << 1); fish[fishIndex][6] = (short) (fish[fishIndex][6]<<1);
									fish[fishIndex][8] = 6;
									fish[fishIndex][9] = 20;
								} else if (fish[fishIndex][8] == 1) {
									if (range< damageRangeSquared << 2) {
										fish[fishIndex][5] = (short) (HG.randomRange(fishTypes[fish[fishIndex][4]][6], fishTypes[fish[fishIndex][4]][7]));
										if (HG.randomInt(2) == 0) {
											fish[fishIndex][5] = (short) -fish[fishIndex][5];
										}
										
										fish[fishIndex][6] = (short) -(HG.randomRange(fishTypes[fish[fishIndex][4]][6], fishTypes[fish[fishIndex][4]][7]));																		
										fish[fishIndex][5] = (short) (fish[fishIndex][5] << 1);
										fish[fishIndex][8] = 6;
										fish[fishIndex][9] = 20;
									}

								}
							}
						}
					}

					addSplash((short) (effects[slotIndex][0] + (damageRange - HG.spriteData[674] / 2)));

					// stunnedCount counts fish stunned by this blast. Column 1 thresholds in
					// multiKillTable must ascend. A count equal to multiKillTable[0][1] earns both badge 3
					// and tier 0.
					if (stunnedCount > 0) {
						HG.playMusic(22);
						// 20 time buckets: timeLeft 600 with comboCap 50 lands in bucket 12.
						hitHistogram[(timeLeft / comboCap) % 20] += stunnedCount;

						if (stunnedCount > 0 && stunnedCount <= multiKillTable[0][1])
							setBadge((short) 3);

						if (stunnedCount >= multiKillTable[0][1] && stunnedCount < multiKillTable[1][1]) {
							multiKillTable[0][0]++;
							score += multiKillTable[0][2];
							setBadge((short) 6);
							bannerText = HG.getString(10);
							bannerTimer = 20;
						}

						if (stunnedCount >= multiKillTable[1][1] && stunnedCount < multiKillTable[2][1]) {
							multiKillTable[1][0]++;
							score += multiKillTable[1][2];
							setBadge((short) 7);
							bannerText = HG.getString(9);
							bannerTimer = 20;
						}

						if (stunnedCount >= multiKillTable[2][1] && stunnedCount < multiKillTable[3][1]) {
							multiKillTable[2][0]++;
							score += multiKillTable[2][2];
							setBadge((short) 8);
							bannerText = HG.getString(15);
							bannerTimer = 20;
						}

						if (stunnedCount >= multiKillTable[3][1]) {
							multiKillTable[3][0]++;
							score += multiKillTable[3][2];
							setBadge((short) 9);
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
						// Waves spread 2*scaleMul*scaleDiv to either side, 12 with the
						// defaults; bigger blasts pass larger second and third arguments.
						addWave((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -250, (short) 2);
						addWave((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -250, (short) 2);
						addWave(effects[slotIndex][0],  (short) -250, (short) 3);
						addWave((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 250, (short) 2);
						addWave((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 250, (short) 2);
						addWave(effects[slotIndex][0], (short) 250, (short) 3);
					}
					
					if (effectTag == 2 || effectTag == 5 
						|| effectTag == 8 || effectTag == 18) {
						addWave((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -300, (short) 3);
						addWave((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -300, (short) 3);
						addWave(effects[slotIndex][0],  (short) -300, (short) 4);
						addWave((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 300, (short) 3);
						addWave((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 300, (short) 3);
						addWave(effects[slotIndex][0], (short) 300, (short) 4);
					}
					
					if (effectTag == 3 
						|| effectTag == 6
						|| effectTag == 9) {
						addWave((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -350,  (short) 4);
						addWave((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -350,  (short) 4);
						addWave(effects[slotIndex][0],  (short) -350, (short) 5);
						addWave((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 350, (short) 4);
						addWave((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 350, (short) 4);
						addWave(effects[slotIndex][0], (short) 350, (short) 5);
					}
				
					if (effectTag == 19 || effectTag == 17) {
						addWave((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) -400,  (short) 3);
						addWave((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) -400,  (short) 3);

						addWave((short) (effects[slotIndex][0] - scaleMul * scaleDiv), (short) -400,  (short) 4);
						addWave((short) (effects[slotIndex][0] + scaleMul * scaleDiv), (short) -400,  (short) 4);

						addWave(effects[slotIndex][0],  (short) -400, (short) 5);

						addWave((short) (effects[slotIndex][0] - 2 * scaleMul * scaleDiv), (short) 400, (short) 3);
						addWave((short) (effects[slotIndex][0] + 2 * scaleMul * scaleDiv), (short) 400, (short) 3);

						addWave((short) (effects[slotIndex][0] - scaleMul * scaleDiv), (short) 400,  (short) 4);
						addWave((short) (effects[slotIndex][0] + scaleMul * scaleDiv), (short) 400,  (short) 4);

						addWave(effects[slotIndex][0], (short) 400, (short) 5);						
					
					}
				}

				// The slot lingers four frames after detonating at 0 before it is freed.
				if (effects[slotIndex][5] == -4)
					effects[slotIndex][4] = 0;

				if (effectTag > 0 && effectTag <= 9) {
				
					if (effects[slotIndex][1] > frontBandY && effects[slotIndex][6] == 0) {
						effects[slotIndex][6] = 1;
						// Crossing frontBandY switches to phase 1 and replaces vy with
						// 5*waterDepth*scaleDiv/scaleMul.
						effects[slotIndex][8] = (short) (5
								* waterDepth
								* scaleDiv / scaleMul);
										addSplash(effects[slotIndex][0]);
										HG.playMusic(21);
					}

					if (effects[slotIndex][6] == 0) {
						effects[slotIndex][8] += 60; // gravity
						effects[slotIndex][7] = (short) (effects[slotIndex][7] * 98/100); // drag force					
								// Beyond ±150, wind adds to x velocity: windSpeed 200 adds
								// 10 per frame.
								if (windSpeed > 150)
								effects[slotIndex][7] += (windSpeed - 150) / 5;
							if (windSpeed < -150)
							effects[slotIndex][7] += (windSpeed + 150) / 5;
					}

					if (effects[slotIndex][6] == 1) {
						effects[slotIndex][8] = (short) (effects[slotIndex][8] * 97/100);
						effects[slotIndex][7] /= 2;
					}

					// Clamps y to baseY + seabedHeight/2 minus spriteData[345] and stops the slot.
					if (effects[slotIndex][1] > baseY + seabedHeight / 2	- HG.spriteData[345]) {
						effects[slotIndex][1] = (short) (baseY
								+ seabedHeight / 2
								- HG.spriteData[345]);
						effects[slotIndex][7] = 0;
						effects[slotIndex][8] = 0;
					}
				}

				if (effectTag >= 13) {
					if (effects[slotIndex][1] > frontBandY && effects[slotIndex][6] == 0) {
						effects[slotIndex][6] = 1;
						effects[slotIndex][8] = (short) (4
								* waterDepth
								* scaleDiv / scaleMul);					
										addSplash(effects[slotIndex][0]);
										HG.playMusic(21);
						if (effectTag == 20){
							addSplash((short) (effects[slotIndex][0]
							                                  + HG.spriteData[674]));
							addSplash((short) (effects[slotIndex][0]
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
					if (effects[slotIndex][1] > baseY + seabedHeight / 2
						- HG.spriteData[(effectTag + 40 - 17) * 10 + 5]){
								effects[slotIndex][1] = (short) (baseY
										+ seabedHeight / 2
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
  public static short chestMoney;
  private static short decorChance = 50;
  private static short minRestTiles = 5;
  private static short maxRestTiles = 10;
  private static short restTileCount;
  private static short minPropTiles = 5;
  private static short maxPropTiles = 10;
  private static short propTileCount;
  private static short minChests = 5;
  private static short maxChests = 7;
  private static short chestSupply = 20;
  private static short chestLifetime = 200;
  // Each row: tile index, timer, state, reward code.
  private static short[][] chests;
  private static short maxChestMoney = 40;
  private static short minChestMoney = 5;
  private static short gemMultiplier = 5;
  private static short explosiveChance = 25;
  private static short specialItemChance = 25;
  private static short gemChance = 25;
  public static byte[] itemFlags; private static byte[] undoStack; public static short[] prices; public static short[] itemWeight; public static short[] harbourEntries; public static byte undoCount = 0;

  public static short cardCount;
  public static short harbourEntryCount;
  public static short[] recentValues;
  public static short recentCount;

  public static short boatAcceleration = 25; public static short boatBraking = 45; public static short bonusReward = 0;
  public static short lives3 = 3;
  public static short cargoLoad = 0;
  public static short boatType = 0;

  private static short[][] boatStats;

  public static void detonateRemote() {
    if (remoteSlot != 0) {
      effects[remoteSlot - 1][5] = 1;
      remoteSlot = 0;
      throwCooldown = 5;
    }
  }

  public static void initSeabed() {
    // Sized from tileCount, so tileCount must not change before generateSeabed runs.
    seabedTiles = new byte[tileCount];
    chests = new short[20][4];
    chestsLeft = chestSupply;
  }

  public static void generateSeabed() {
    short i; for (i = 0; i < tileCount; i = (short)(i + 1)) {

      // The + binds before <<, so the group is (1..3) << 4, giving 16, 32 or 48 with an empty low
      // nibble.
      seabedTiles[i] = (byte)(HG.randomInt(3) + 1 << 4);

      if (i > 0) {

        if ((byte)(seabedTiles[i] & 0x30) == (byte)(seabedTiles[(short)(i - 1)] & 0x30))
        {

          // Steps to the next group, 16 to 32 to 48 to 16, so that neighbours differ. This relies
          // on the low nibble still being 0 here.
          seabedTiles[i] = (byte)(seabedTiles[i] % 48 + 16);
        }
      }

      if (i == (short)(tileCount - 1)) {

        // The seabed is a ring, so the last tile is compared with the first. If the step then
        // matches the previous tile, one more step lands on the group neither neighbour has, since
        // there are only three.
        if ((byte)(seabedTiles[i] & 0x30) == (byte)(seabedTiles[0] & 0x30))
        {
          seabedTiles[i] = (byte)(seabedTiles[i] % 48 + 16);

          if ((byte)(seabedTiles[i] & 0x30) == (byte)(seabedTiles[(short)(i - 1)] & 0x30))
          {
            seabedTiles[i] = (byte)(seabedTiles[i] % 48 + 16);
          }
        }
      }
      if ((short)HG.randomInt(100) < decorChance) {

        seabedTiles[i] = (byte)(seabedTiles[i] + HG.randomInt(3) + 1);
      }
    }

    propTileCount = (short)HG.randomRange(minPropTiles, maxPropTiles);
    i = (short)HG.randomInt(6);

    for (short s = 0; s < propTileCount; s = (short)(s + 1)) {
      // Start at a random tile and move on to the next free one.
      short pos = (short)HG.randomInt(tileCount);
      // Probes onward, wrapping through the modulo, for a tile whose content code is 5 or less. It
      // ends only if such a tile exists.
      while ((seabedTiles[pos % tileCount] & 0xF) > 5) {
        pos = (short)(pos + 1);
      }
      pos = (short)(pos % tileCount);
      seabedTiles[pos] = (byte)(seabedTiles[pos] & 0x30);
      // Keeps the group bits and writes a code from 6 to 11, cycling from a random start.
      seabedTiles[pos] = (byte)(seabedTiles[pos] + i + 6);
      i = (short)((i + 1) % 6);
    }

    restTileCount = (short)HG.randomRange(minRestTiles, maxRestTiles);
    i = (short)HG.randomInt(2);

    for (short j = 0; j < restTileCount; j = (short)(j + 1)) {
      short pos = (short)HG.randomInt(tileCount);
      while ((seabedTiles[pos % tileCount] & 0xF) > 5) {
        pos = (short)(pos + 1);
      }
      pos = (short)(pos % tileCount);
      seabedTiles[pos] = (byte)(seabedTiles[pos] & 0x30);
      seabedTiles[pos] = (byte)(seabedTiles[pos] + i + 12);
      i = (short)((i + 1) % 2);
    }

    chestCount = (short)HG.randomRange(minChests, maxChests);
    // chests has 20 rows, and the free-row scan in spawnChest stops at chestCount at the latest,
    // so the count must stay below 20.
    if (chestCount > 19) {
      chestCount = 19;
    }
    for (short k = 0; k < chestCount; k = (short)(k + 1)) {
      // The row is freed first so spawnChest's scan finds it. chestsLeft counts these spawns
      // against the chestSupply set in initSeabed.
      chests[k][2] = 0;
      spawnChest();
      chestsLeft = (short)(chestsLeft - 1);
    }
  }

  private static void spawnChest() {
    short l;
    // Rows at or past chestCount are never set nonzero, so this scan stops by then. A row found
    // there spawns nothing.
    for (l = 0; chests[l][2] != 0; l = (short)(l + 1));

    short n = 0;

    if (l < chestCount) {

      for (n = (short)HG.randomInt(tileCount); (seabedTiles[n % tileCount] & 0xF) > 5; n = (short)(n + 1));

      n = (short)(n % tileCount);
      seabedTiles[n] = (byte)(seabedTiles[n] & 0x30);
      seabedTiles[n] = (byte)(seabedTiles[n] + 14);
      chests[l][0] = n;
      chests[l][2] = 1;
      chests[l][1] = 10;

      // Reward codes: below 1000 points, from 1000 an item index, from 2000 a bonus.
      short payout = (short)HG.randomRange((short)(minChestMoney / 5), (short)(maxChestMoney / 5 + 1));
      // With minChestMoney 5 and maxChestMoney 40, the call is randomRange(1, 9), scaled here to a
      // multiple of 5.
      payout = (short)(payout * 5);
      short roll = (short)HG.randomInt(100);
      // With each chance at 25, roll 0–24 gives an item 1–9, 25–49 an item 13–20, 50–74 a gem, and
      // 75–99 points.
      if (roll < explosiveChance) {
        short explosiveItem;
        // Searches from a random item for one carrying flag 0x40, giving up at 50. If none is
        // flagged, the point reward stands.
        for (explosiveItem = (short)HG.randomInt(9); (byte)(itemFlags[explosiveItem % 9] & 0x40) != 64 && explosiveItem < 50; explosiveItem = (short)(explosiveItem + 1));

        explosiveItem = (short)((short)(explosiveItem % 9) + 1);
        if ((byte)(itemFlags[explosiveItem - 1] & 0x40) == 64) {

          chests[l][3] = (short)(explosiveItem + 1000);
        } else {

          chests[l][3] = payout;
        }
      } else if (roll >= explosiveChance && roll < (short)(explosiveChance + specialItemChance)) {
        short specialItem;
        for (specialItem = (short)HG.randomInt(8); (byte)(itemFlags[(short)((short)((short)(specialItem % 8) + 13) - 1)] & 0x40) != 64 && specialItem < 50; specialItem = (short)(specialItem + 1));

        specialItem = (short)((short)(specialItem % 8) + 13);
        if ((byte)(itemFlags[specialItem - 1] & 0x40) == 64) {

          chests[l][3] = (short)(specialItem + 1000);
        } else {

          chests[l][3] = payout;
        }
      } else if (roll >= (short)(explosiveChance + specialItemChance) && roll < (short)(explosiveChance + specialItemChance + gemChance)) {

        n = (short)HG.randomInt(5);

        // While bits 4–6 of bonusRule equal 3, the gem whose n+1 equals the low nibble is
        // swapped for the next one modulo 5.
        if ((short)(bonusRule & 0x70) == 48 && (short)(n + 1) == (short)(bonusRule & 0xF))
        {
          n = (short)((short)(n + 1) % 5);
        }
        chests[l][3] = (short)(n + 2000);
      } else {

        chests[l][3] = payout;
      }
    }
  }

  public static void updateChests() {
    // State 1 lasts 10 ticks, then becomes 2 with about chestLifetime ticks. When their timers run
    // out, 2 goes to 4 and 3 goes to 5, each with 16 ticks. States 4 and 5 clear the tile's
    // content code and then either free the row and respawn, or park the chest as 6, whose timer
    // stops.
    for (short l = 0; l < chestCount; l = (short)(l + 1)) {

      if (chests[l][2] != 6) {
        chests[l][1] = (short)(chests[l][1] - 1);
      }

      // While tutorialStage is nonzero, a timer below 2 is raised by 10, so chests past state 1 never
      // run out.
      if (chests[l][1] < 2 && chests[l][2] != 1 && tutorialStage != 0)
      {
        chests[l][1] = (short)(chests[l][1] + 10);
      }

      if (chests[l][2] == 3) {

        // The rise grows as the timer runs down. With scale 3/2, a timer of 40 gives (100-40)*3/2 =
        // 90. The hit window is 12*3/2 = 18 units either side.
        short rise = (short)((100 - chests[l][1]) * scaleMul / scaleDiv);
        short hookX = (short)(playerX + hookOffset * scaleMul / scaleDiv);
        // The world wraps around, so the gap is folded into the range -worldWidth/2 to
        // worldWidth/2. With worldWidth 1000, a raw gap of 900 becomes -100.
        short dx = (short)(chests[l][0] * tileWidth - hookX);
        if (dx > worldWidth / 2) {
          dx = (short)(dx - worldWidth);
        }
        if (dx < -worldWidth / 2) {
          dx = (short)(dx + worldWidth);
        }
        if (rise > waterDepth && dx < (short)(12 * scaleMul / scaleDiv) && dx > -(short)(12 * scaleMul / scaleDiv)) {

          HG.playMusic(24);
          chests[l][2] = 5;
          chests[l][1] = 0;

          if (tutorialStage == 20) tutorialCounter = 1;

          if (chests[l][3] < 1000) {
            score += chests[l][3];
            chestMoney += chests[l][3];
          } else if (chests[l][3] < 2000) {

            // Adds the pack sizes used by buyItems and computeCargoLoad: 10 for items 1–3, 8 for
            // 4–6, 5 for 7–9 and 1 from 13. Items 10–12 add nothing.
            if (chests[l][3] - 1000 > 0 && chests[l][3] - 1000 <= 3) {
              itemCounts[chests[l][3] - 1000] += 10;
            }
            if (chests[l][3] - 1000 >= 4 && chests[l][3] - 1000 <= 6) {
              itemCounts[chests[l][3] - 1000] += 8;
            }
            if (chests[l][3] - 1000 >= 7 && chests[l][3] - 1000 <= 9) {
              itemCounts[chests[l][3] - 1000] += 5;
            }
            if (chests[l][3] - 1000 >= 13) {
              itemCounts[chests[l][3] - 1000]++;
            }

            if (levelEndTimer < 120 && levelEndTimer > 0 && timeLeft > 50 && levelEndReason == 2)
            {
              levelEndTimer = 0; levelEndReason = 0;
            }

          }
          else {
            // Gem n pays (n+2)*5, from 10 for n=0 to 30 for n=4.
            score += (chests[l][3] - 2000 + 2) * gemMultiplier;
            chestMoney += (chests[l][3] - 2000 + 2) * gemMultiplier;

            if ((short)(bonusRule & 0x70) == 48 && (short)(bonusRule & 0xF) == chests[l][3] - 2000 + 1)
            {
              score += bonusAmount;
              flashTimer = 30;
              setBadge((short)7);
              lastBonus = bonusAmount;
            }
          }
        }
      }

      // A pickup above leaves the timer at 0, so this same call clears the tile and respawns or
      // retires the chest.
      if (chests[l][1] <= 0) {

        if (chests[l][2] == 1) {
          chests[l][2] = 2;
          chests[l][1] = (short)(chestLifetime - 10 + HG.randomInt(20));
        }
        else if (chests[l][2] == 2 || chests[l][2] == 3) {
          if (chests[l][2] == 2) chests[l][2] = 4;

          if (chests[l][2] == 3) chests[l][2] = 5;

          chests[l][1] = 16;
        }
        else if (chests[l][2] == 4 || chests[l][2] == 5) {
          seabedTiles[chests[l][0]] = (byte)(seabedTiles[chests[l][0]] & 0x30);

          // State 4 always respawns. Only a state 5 chest is retired once chestsLeft is used up.
          if (chestsLeft <= 0 && chests[l][2] != 4) {
            chests[l][2] = 6;
          } else {

            chests[l][2] = 0;
            spawnChest();
          }
        }
      }
    }
  }

  public static void allocRecentValues() {
    recentValues = new short[30];
  }

  // Splits the amount into distinct indices, larger steps first.
  public static void pickUniqueValues(short amount) {
    int i;
    int j = 0;
    short pick = 0;
    recentCount = 0;

    // The bands are: 1000 picks 0–4, 500 picks 5–9, 200 picks 10–19, 100 picks 20–24 and 50 picks
    // 25–29. A value must not repeat, so each retry loop needs an unused value left in its band.
    // recentValues holds 30.
    while (amount > 0) {

      j = HG.randomInt(2);

      i = 1;
      // Above 1500 the 1000 step is forced. From 1000 it is a coin flip, and only while fewer than
      // 5 values are stored.
      if (amount > 1500 || (amount >= 1000 && j == 0 && recentCount < 5)) {

        while (i == 1) {

          pick = (short)HG.randomInt(5);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (pick == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = pick;
        recentCount = (short)(recentCount + 1);
        amount = (short)(amount - 1000);
        continue;
      }
      if (amount > 7500 || (amount >= 500 && j == 0 && recentCount < 10)) {

        while (i == 1) {

          pick = (short)(HG.randomInt(5) + 5);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (pick == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = pick;
        recentCount = (short)(recentCount + 1);
        amount = (short)(amount - 500);
        continue;
      }
      if (amount > 300 || (amount >= 200 && j == 0)) {

        while (i == 1) {

          pick = (short)(HG.randomInt(10) + 10);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (pick == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = pick;
        recentCount = (short)(recentCount + 1);
        amount = (short)(amount - 200);
        continue;
      }
      // Exactly 100 takes this step only when j is 0; otherwise it becomes two 50 steps.
      if (amount > 100 || (amount >= 100 && j == 0)) {

        while (i == 1) {

          pick = (short)(HG.randomInt(5) + 20);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (pick == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = pick;
        recentCount = (short)(recentCount + 1);
        amount = (short)(amount - 100);
        continue;
      }
      // Any remainder under 100 takes a full 50 step, so the total can overshoot: 120 gives one
      // 100 and one 50.
      if (amount > 0) {
        while (i == 1) {

          pick = (short)(HG.randomInt(5) + 25);
          i = 0;

          for (short s = 0; s < recentCount; s = (short)(s + 1)) {

            if (pick == recentValues[s]) {
              i = 1;
            }
          }
        }

        recentValues[recentCount] = pick;
        recentCount = (short)(recentCount + 1);
        amount = (short)(amount - 50);
        continue;
      }
    }
  }

  public static void initPrices() {
    itemFlags = new byte[21];
    undoStack = new byte[100];
    prices = new short[27];
    itemWeight = new short[22];
    purchases = new short[21];
    purchaseRowLift = new short[3];
    harbourEntries = new short[27];

    undoCount = 0;
    cardCount = 0;

    // buyItems reads prices as the price and itemWeight as the load against cargoCapacity.
    prices[1] = 50; itemWeight[1] = 3;
    prices[2] = 75; itemWeight[2] = 5;
    prices[3] = 100; itemWeight[3] = 7;

    prices[4] = 50; itemWeight[4] = 3;
    prices[5] = 75; itemWeight[5] = 5;
    prices[6] = 100; itemWeight[6] = 7;

    prices[7] = 50; itemWeight[7] = 3;
    prices[8] = 75; itemWeight[8] = 5;
    prices[9] = 100; itemWeight[9] = 7;

    prices[10] = 0; itemWeight[10] = 0;

    prices[11] = 75; itemWeight[11] = 4;
    prices[12] = 150; itemWeight[12] = 8;

    prices[13] = 20; itemWeight[13] = 1;
    prices[14] = 30; itemWeight[14] = 3;
    prices[15] = 30; itemWeight[15] = 4;
    prices[16] = 30; itemWeight[16] = 4;

    prices[17] = 50; itemWeight[17] = 8;
    prices[18] = 50; itemWeight[18] = 8;
    prices[19] = 50; itemWeight[19] = 6;
    prices[20] = 200; itemWeight[20] = 25;

    prices[21] = 350;
    prices[22] = 250;
    prices[23] = 250;
    prices[24] = 200;
    prices[25] = 150;

    prices[26] = 400;
  }

  public static void buildShopList() {
    short s;
    for (s = 0; s < 26; s = (short)(s + 1)) {
      harbourEntries[s] = 0;
    }

    harbourEntryCount = 0;

    for (s = 1; s < 21; s = (short)(s + 1)) {

      // harbourEntryCount ends as the entry count: at most 19 items plus 3 fixed entries.
      if ((byte)(itemFlags[s - 1] & 0x20) != 0 && s != 10) {

        harbourEntries[harbourEntryCount] = s;

        harbourEntryCount = (short)(harbourEntryCount + 1);
      }
    }

    harbourEntries[harbourEntryCount] = 40;
    harbourEntryCount = (short)(harbourEntryCount + 1);

    harbourEntries[harbourEntryCount] = 42;
    harbourEntryCount = (short)(harbourEntryCount + 1);
    harbourEntries[harbourEntryCount] = 44;
    harbourEntryCount = (short)(harbourEntryCount + 1);
  }

  /**
   * Phase one repeats passes from item 9 down to 1, buying one pack of each that qualifies, until
   * slots 1–9 hold 30+levelType units or a pass buys nothing. Phase two makes ten passes over
   * items 20 down to 11, buying single units. An item qualifies when its stock in the low 5 bits
   * of itemFlags is positive, its weight fits within cargoCapacity beside cargoLoad, and its
   * prices price is covered.
   */
  public static void buyItems() {
    short unitsHeld = 0;

    short budget = (short)coins;

    if (budget > 0) {

      while (unitsHeld < 30 + levelType) {

        unitsHeld = 0;
        for (short i = 1; i <= 9; i = (short)(i + 1)) {
          unitsHeld += itemCounts[i];
        }
        if (unitsHeld < 30 + levelType) {

          int k = 0;
          for (short j = 9; j > 0; j = (short)(j - 1)) {

            if ((byte)(itemFlags[j - 1] & 0x1F) > 0 && itemWeight[j] + cargoLoad <= cargoCapacity && budget >= prices[j]) {

              k = 1;
              coins -= prices[j];
              budget -= prices[j];

              short packSize = 10;
              if (j >= 7) {
                packSize = 5;
              } else if (j >= 4) {
                packSize = 8;
              }

              short slot = cardCount;
              for (short n = 0; n < cardCount; n = (short)(n + 1)) {
                if (purchases[n] % 256 == j) slot = n;
              }

              if (slot < cardCount) {
                // The low byte holds the item and each 256 one unit. Two packs of item 4 give 4 +
                // 16*256 = 4100.
                purchases[slot] = (short)(purchases[slot] + packSize * 256);
              } else {
                purchases[cardCount] = (short)(j + packSize * 256);
                cardCount = (short)(cardCount + 1);
              }
              itemCounts[j] += packSize;
              cargoLoad += itemWeight[j];
              pushPurchase((byte)j);
              // Stock is positive here, so the decrement never borrows into flags 0x20 and 0x40.
              itemFlags[j - 1]--;
            }
          }
          if (k == 0) unitsHeld = 9999;
        }
      }
      for (short s = 0; s < 10; s++) {
        for (short item = 20; item >= 11; item--) {

          if ((byte)(itemFlags[item - 1] & 0x1F) > 0 &&
            itemWeight[item] + cargoLoad <= cargoCapacity && budget >= prices[item]) {

            coins -= prices[item];
            budget -= prices[item];

            short slot = cardCount;
            for (short n = 0; n < cardCount; n = (short)(n + 1)) {
              if (purchases[n] % 256 == item) slot = n;
            }

            if (slot < cardCount) {
              purchases[slot] = (short)(purchases[slot] + 256);
            } else {
              purchases[cardCount] = (short)(item + 256);
              cardCount = (short)(cardCount + 1);
            }
            itemCounts[item]++;
            cargoLoad += itemWeight[item];
            pushPurchase((byte)item);
            itemFlags[item - 1]--;
          }
        }
      }
    }
  }

  public static void buildShipyardList() {
    short entry;
    for (entry = 0; entry < 26; entry = (short)(entry + 1)) {
      harbourEntries[entry] = 0;
    }

    harbourEntryCount = 0;

    for (entry = 30; entry <= 34; entry = (short)(entry + 1)) {
      harbourEntries[harbourEntryCount] = entry;
      harbourEntryCount = (short)(harbourEntryCount + 1);
    }

    harbourEntries[harbourEntryCount] = 42;
    harbourEntryCount = (short)(harbourEntryCount + 1);

    if (boatType < 7) {

      harbourEntries[harbourEntryCount] = 43;
      harbourEntryCount = (short)(harbourEntryCount + 1);
    }

    harbourEntries[harbourEntryCount] = 44;
    harbourEntryCount = (short)(harbourEntryCount + 1);
  }

  public static void pushPurchase(byte item) {
    // undoStack holds 100 entries. Pushing beyond that, or popping with undoCount at 0, indexes
    // out of range.
    undoStack[undoCount] = item;
    undoCount++;
  }

  public static byte popPurchase() {
    undoCount--;
    return undoStack[undoCount];
  }

  public static void initBoatStats() {
    // The columns are 0 topSpeed, 1 boatAcceleration, 2 boatBraking, 3 cargoCapacity, 4 holdCapacity and 5
    // bonusReward.
    boatStats = new short[6][6];

    boatStats[0][0] = 400; boatStats[0][1] = 20; boatStats[0][2] = 25; boatStats[0][5] = 10; boatStats[0][3] = 15; boatStats[0][4] = 50;

    boatStats[1][0] = 450; boatStats[1][1] = 27; boatStats[1][2] = 33; boatStats[1][5] = 25; boatStats[1][3] = 25; boatStats[1][4] = 60;

    boatStats[2][0] = 525; boatStats[2][1] = 35; boatStats[2][2] = 45; boatStats[2][5] = 45; boatStats[2][3] = 35; boatStats[2][4] = 75;

    boatStats[3][0] = 600; boatStats[3][1] = 43; boatStats[3][2] = 55; boatStats[3][5] = 65; boatStats[3][3] = 50; boatStats[3][4] = 90;

    boatStats[4][0] = 700; boatStats[4][1] = 50; boatStats[4][2] = 65; boatStats[4][5] = 75; boatStats[4][3] = 75; boatStats[4][4] = 110;

    boatStats[5][0] = 800; boatStats[5][1] = 58; boatStats[5][2] = 80; boatStats[5][5] = 80; boatStats[5][3] = 100; boatStats[5][4] = 135;
  }

  public static short computeCargoLoad() {
    short load = 0;
    for (short item = 1; item < 21; item = (short)(item + 1)) {

      if (item > 0 && item <= 3) {

        // Slots 1–9 count whole packs only, so 25 units in slot 1 make 2 packs times weight 3 = 6.
        // From slot 10, each unit counts.
        load = (short)(itemCounts[item] / 10 * itemWeight[item] + load);
      }
      else if (item >= 4 && item <= 6) {
        load = (short)(itemCounts[item] / 8 * itemWeight[item] + load);
      } else if (item >= 7 && item <= 9) {
        load = (short)(itemCounts[item] / 5 * itemWeight[item] + load);
      } else if (item >= 10) {
        load = (short)(itemCounts[item] * itemWeight[item] + load);
      }
    }
    return load;
  }

  public static void applyBoatStats(short boat) {
    boat = (short)boatIndexOf(boat);
    topSpeed = boatStats[boat][0];
    boatAcceleration = boatStats[boat][1];
    boatBraking = boatStats[boat][2];
    bonusReward = boatStats[boat][5];
    holdCapacity = boatStats[boat][4];
    cargoCapacity = boatStats[boat][3];

    // Each upgradeBits bit raises a stat with integer truncation, so 25*115/100 gives 28.
    if ((byte)(upgradeBits & 0x1) == 1) {

      topSpeed = (short)(topSpeed * 110 / 100);
      boatAcceleration = (short)(boatAcceleration * 115 / 100);
    }

    if ((byte)(upgradeBits & 0x2) == 2) {
      boatBraking = (short)(boatBraking * 115 / 100);
    }
    if ((byte)(upgradeBits & 0x4) == 4)
    {
      cargoCapacity = (short)(cargoCapacity * 120 / 100);
    }
    if ((byte)(upgradeBits & 0x8) == 8) {
      holdCapacity = (short)(holdCapacity * 120 / 100);
    }
    if ((byte)(upgradeBits & 0x10) == 16) {
      bonusReward = (short)(bonusReward + 10);
    }
    // Row 3 gives lives3 = 4 - 65/25 = 2. With bit 0x10 that becomes 75, giving 1.
    if ((lives3 = (short)(4 - bonusReward / 25)) < 0) lives3 = 0;
  }

  /**
   * Boat types 0–3 map to rows 0–3, 5 to row 4 and 7 to row 5. Any other non-negative type falls back
   * to row 0.
   */
  public static byte boatIndexOf(short type) {
    byte row = 0;
    if (type <= 3) row = (byte)type;
    if (type == 5) row = 4;
    if (type == 7) row = 5;
    return row;
  }

  /**
   * Reverses boatIndexOf for rows 0–5, mapping row 4 to type 5 and row 5 to type 7.
   */
  public static byte boatTypeOf(short row) {
    byte type = 0;
    if (row <= 3) type = (byte)row;
    if (row == 4) type = 5;
    if (row == 5) type = 7;
    return type;
  }

  private static short boatOffsetFor(short type) {
    short offset = 0;
    // With scale 3/2 and truncation, -2 gives -3, 2 gives 3 and 1 gives 1.
    if (type == 1) offset = (short)(-2 * scaleMul / scaleDiv);

    if (type == 2) offset = (short)(2 * scaleMul / scaleDiv);

    if (type == 3) offset = (short)(2 * scaleMul / scaleDiv);

    if (type == 5) offset = (short)(scaleMul / scaleDiv);

    return offset;
  }

    public static int bonusScore2;
    public static int distanceTravelled;
    public static int savedScore;
    public static byte bestLevel;
    public static int savedCoins;
    public static short savedUpgrades;

    public static short cooldown = 0;
    public static boolean bossSpawned;
    public static boolean sfxOn;
    public static boolean hasKey;
    public static boolean chestsHidden;
    public static boolean gameOver;
    public static boolean markerUse;
    public static boolean respawning;
    public static boolean careerAfterTutorial;
    public static boolean markerPrevItem;
    public static boolean markerNextItem;
    public static boolean markerLeft;
    public static boolean markerRight;
    public static boolean markerAimLeft;
    public static boolean markerAimRight;

    public static short hudPointer;
    public static short maxHeight;
    public static short stepDelay;
    private static short comboTimer;
    public static short blinkPhase;
    public static boolean leftTargetUp;
    public static boolean rightTargetUp;
    public static Object[] textBox;

    public static int textBoxHeight;
    public static int textBoxWidth;

    public static int[] highScoreTable;

    public static void markCells(short row) {
        // For rows below 7 (negatives included), value 9 of entry row + 114 is set. Rows 3–6 also
        // set the next entry, so row 3 touches 1179 and 1189. Row 7 and above sets entries 121 to
        // 125.
        if (row < 7) {
            HG.spriteData[((row + 114) * 10) + 9] = (byte) 1;
            if (row <= 2) return;
            if (row < 7) {
                HG.spriteData[(((row + 114) + 1) * 10) + 9] = (byte) 1;
                return;
            }
            return;
        }
        HG.spriteData[1219] = (byte) 1;
        HG.spriteData[1229] = (byte) 1;
        HG.spriteData[1239] = (byte) 1;
        HG.spriteData[1249] = (byte) 1;
        HG.spriteData[1259] = (byte) 1;
    }

    /**
     * Maps upgrades 0–4 to single bits 1, 8, 4, 16 and 2. Any other value gives 0.
     */
    public static byte upgradeBit(short upgrade) {
        int mask = 0;
        if (upgrade == 0) mask = 1;
        if (upgrade == 1) mask = 8;
        if (upgrade == 2) mask = 4;
        if (upgrade == 3) mask = 16;
        if (upgrade == 4) mask = 2;
        return (byte) mask;
    }

    public static void saveProgress() {
        // unlockedLevels is kept at 30 or less before it is stored.
        if (unlockedLevels > 30) {
            unlockedLevels = 30;
        }

        try {
            HG.resetRecordBuffer();
            // Field order and widths must match loadProgress exactly, or every later field reads
            // shifted. The score written comes from HG, not from this class.
            HG.recordOutput.writeShort(unlockedLevels);
            HG.recordOutput.writeByte(nextLevel);
            HG.recordOutput.writeByte(savedBoatType);
            HG.recordOutput.writeInt(distanceTravelled);
            HG.recordOutput.writeShort(bestScore);
            HG.recordOutput.writeInt(savedScore);
            HG.recordOutput.writeShort(bestRecord);
            HG.recordOutput.writeInt(HG.careerBest);
            HG.recordOutput.writeByte(bestLevel);
            HG.recordOutput.writeInt(savedCoins);
            HG.recordOutput.writeShort(savedUpgrades);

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
        resetTimers();
        resetCounters();
    }

    public static void resetSession() {
        score = 0;
        level = 0;
        tutorialStage = 0;
        warmUpDone = false;
    }

    public static void resetPlayer() {
        initInventory();
        playerX = 0;
        facingSide = 0;
        fishermanSide = 0;
        boatSpeed = 0;
        boatType = 0;
        upgradeBits = 0;
        coins = 0;
    }

    public static void resetObjects() {
        for (int i = 0; i < fish.length; i++) fish[i][4] = 0;
        for (int i = 0; i < seagulls.length; i++) seagulls[i][7] = 0;
        for (int i = 0; i < effects.length; i++) effects[i][4] = 0;
        for (int i = 0; i < waves.length; i++) waves[i][3] = 0;
        for (int i = 0; i < splashes.length; i++) splashes[i][1] = 0;
    }

    public static void resetTimers() {
        flashTimer = 0;
        bannerTimer = 0;
        itemStripTimer = 0;
        levelUpTimer = 0;
        statusTextTimer = 0;
        throwCooldown = 0;
        remoteSlot = 0;
        shotTimer = 0;
        barFill = 0;
    }

    public static void resetCounters() {
        catchCount = 0;
        levelEndTimer = 0;
        levelEndReason = 0;
        bonusCounter = 0;
        timeBonus = 0;
        bestTime = 0;
        stepDelay = 0;
        lastRecord = 0;
        markFrames = 0;
    }

    // State 17: sets up the level loadLevel has read, laid out for the screen, then plays it
    public static void initLevel() {
        applyFishSpeeds();
        rollFishValues();
        applyBoatStats(boatType);
        initBlastBonuses();
        initSeabed();
        generateSeabed();

        short w = (short) GameCanvas.screenWidth;
        short h = (short) GameCanvas.screenHeight;
        topBarHeight = HG.spriteData[1375];
        skyBandY = (short) (topBarHeight + 5);
        // Laid out from the bottom: the item strip, the seabed, a sea 60 units deep (a rising
        // chest covers 100 in its 100 frames), the three sea layers, then the sky band fills the rest
        seabedHeight = HG.spriteData[115];
        waterDepth = (short) (60 * scaleMul / scaleDiv);
        waterLineY = (short) (h - HG.spriteData[245] - seabedHeight - waterDepth);
        bandHeight = HG.spriteData[animSprites[2][5] * 10 + 5];
        frontBandWidth = HG.spriteData[animSprites[2][5] * 10 + 4];
        frontBandY = (short) (waterLineY - bandHeight / 2);
        bandWidth = HG.spriteData[animSprites[0][5] * 10 + 4];
        bandY = (short) (frontBandY - HG.spriteData[animSprites[0][5] * 10 + 5]);
        farWidth = HG.spriteData[animSprites[1][5] * 10 + 4];
        farY = (short) (bandY - HG.spriteData[animSprites[1][5] * 10 + 5]);
        skyBandHeight = (short) (farY - skyBandY);
        skyBandWidth = (short) (w * 2);
        skylineTileWidth = HG.spriteData[(126 + skylineType) * 10 + 4];
        skylineY = (short) (skyBandY + skyBandHeight - HG.spriteData[(126 + skylineType) * 10 + 5]);
        skylineTiles = new byte[skylineTileCount];
        for (int i = 0; i < skylineTileCount; i++) skylineTiles[i] = (byte) HG.randomInt(4);
        tileWidth = HG.spriteData[114];
        worldWidth = (short) (tileCount * tileWidth);
        perspectiveDiv = worldWidth;
        farSpan = (short) (worldWidth / 2);
        bandSpan = (short) (worldWidth * 3 / 4);
        baseY = (short) (waterLineY + waterDepth - seabedHeight / 2);
        boatHeight = HG.spriteData[(114 + boatType) * 10 + 5];
        boatWidth = HG.spriteData[(114 + boatType) * 10 + 4];
        boatFramesPerSide = 1;
        midSkyY = (short) (skyBandY + skyBandHeight / 2);
        boatDiveRange = (short) (waterLineY - boatHeight - midSkyY);
        fishDiveRange = (short) (waterLineY - HG.spriteData[685] - midSkyY);
        skyHeight = (short) (waterLineY - skyBandY);
        deckHeight = boatHeight;

        resetObjects();
        catchCount = 0;
        remoteSlot = 0;
        playerX = (short) (worldWidth / 2);
        boatSpeed = 0;
        resetFish();
        resetSeagulls();
        seedClouds();
        selectFirstWeapon();
        findFirstOwnedWeapon();
        timeLeft = timeLimit;
        resetTimers();
        levelEndTimer = 0;
        levelEndReason = 0;
        score = 0;
        // The tutorial starts after the warm-up, with its text box at the foot of the screen
        if (levelType == 31 && warmUpDone) {
            textBoxWidth = w - 8 * scaleMul / scaleDiv;
            textBoxHeight = HG.fontHeight(0) * 5;
            textBoxX = (w - textBoxWidth) / 2;
            textBoxY = h - HG.spriteData[245] - textBoxHeight;
            tutorialStage = 1;
            chestsHidden = true;
            showTutorialStep((short) 1, false);
        } else {
            tutorialStage = 0;
            chestsHidden = false;
            GameCanvas.setScreen(16);
        }
    }

    // One frame of play: the world's updaters, then the countdowns they leave to their caller.
    // Returns true when the level is over.
    public static boolean updateLevel() {
        cameraBase = (short) ((playerX - GameCanvas.screenWidth / 2 + worldWidth) % worldWidth);
        updateFish();
        updateEffects();
        updateWaves();
        updateSplashes();
        updateChests();
        updateSeagulls();
        updateClouds();
        // The tutorial checks its step; a passed step shows its award, then the next step
        if (levelType == 31 && !eventPending) {
            checkTutorialStep(tutorialStage);
        } else if (levelType == 31 && --stepDelay == 0) {
            showTutorialStep(tutorialStage, false);
        }
        for (int i = 0; i < animSprites.length; i++) {
            HG.advanceAnimation(animSprites[i]);
        }
        if (itemStripTimer > 0) itemStripTimer--;
        if (throwCooldown > 0) throwCooldown--;
        if (throwPoseTimer > 0) throwPoseTimer--;
        if (shotTimer > 0) shotTimer--;
        if (flashTimer > 0) flashTimer--;
        if (bannerTimer > 0) bannerTimer--;
        if (statusTextTimer > 0) statusTextTimer--;
        if (levelUpTimer > 0) levelUpTimer--;
        if ((levelType < 31 || levelType == 32) && levelEndTimer == 0 && remoteSlot == 0 && hasOnlyBasicWeapons()) {
            levelEndTimer = 120;
            levelEndReason = 2;
        }
        if (levelEndTimer > 0 && --levelEndTimer == 0) {
            return true;
        }
        timeLeft--;
        // Mode 33 runs on the clock of its marked fish: each is marked for 100 frames, and a
        // run ends when one is not shot in time; its record is the run's length in frames
        if (levelType == 33) {
            if (timeLeft <= 0) timeLeft = timeLimit;
            lastRecord++;
            if (markFrames == 0 || fish[markedFish][4] == 0) {
                markFrames = 0;
                for (int i = HG.randomInt(maxFish), n = 0; n < maxFish; i = (i + 1) % maxFish, n++) {
                    if (fish[i][4] != 0 && fish[i][8] != 7) {
                        markedFish = (short) i;
                        break;
                    }
                }
            }
            return ++markFrames >= 100;
        }
        return timeLeft <= 0 && levelType != 31;
    }

    // A mode 33 shot at world x: hitting the marked fish marks the next one
    public static void shootMarked(int x) {
        int dx = (x - fish[markedFish][0] + worldWidth * 3 / 2) % worldWidth - worldWidth / 2;
        if (levelType == 33 && dx < 12 * scaleMul / scaleDiv && dx > -12 * scaleMul / scaleDiv) {
            markFrames = 0;
        }
    }

    // The results screen (state 49): the goal, the earnings counted up against it and a meter
    public static void initResults(short goal, short earned) {
        short s = (short) (scaleMul * 4 / scaleDiv);
        resultScore = (short) score;
        headingY = (short) (HG.spriteData[1375] + s * 2);
        resultGoalY = (short) (headingY + HG.fontHeight(2) + s * 3);
        resultGoal = goal;
        earnedLabelY = (short) (resultGoalY + HG.spriteData[785] + s * 3);
        countY = (short) (earnedLabelY + HG.fontHeight(2) + s * 3);
        countValue = 0;
        iconX = 0;
        arrowY = (short) (countY + HG.spriteData[785] + s * 3);
        meterY = (short) (arrowY + HG.spriteData[875] + s);
        meterHeight = 0;
        directionSign = (short) (earned >= goal ? 1 : -1);
        countDone = false;
        resultEarned = earned;
        textBox = null;
    }

    private static short resultEarned;

    public static void updateResults() {
        if (countValue < resultEarned) {
            countValue = (short) Math.min(resultEarned, countValue + Math.max(1, resultEarned / 20));
            iconX = (short) (GameCanvas.screenWidth / 2 + HG.randomInt(20) - 10);
            iconFrame++;
        } else {
            iconX = 0;
            countDone = true;
            if (meterHeight < 8 * scaleMul / scaleDiv) meterHeight++;
        }
        HG.advanceAnimation(animSprites[directionSign < 0 ? 21 : 20]);
    }

    // The end of a career level: the earnings go into the money; reaching the goal unlocks the next
    // level and saves the career there; missing it (or ending level 30) leaves no run to continue
    public static void endCareerLevel() {
        coins += score;
        if (coins > HG.careerBest) HG.careerBest = coins;
        nextLevel = (byte) (score >= levelGoal && levelType < 30 ? levelType + 1 : 0);
        if (unlockedLevels < nextLevel) unlockedLevels = nextLevel;
        savedCoins = coins;
        savedBoatType = (byte) boatType;
        savedUpgrades = upgradeBits;
        saveProgress();
    }

    // The briefing (state 81): the level's number and name in a dialog box under the goal plaque;
    // the game-over form adds the goal and the earnings that missed it
    public static void initBriefing(boolean over) {
        short s = (short) (scaleMul * 4 / scaleDiv);
        String text = HG.getString(7) + " " + levelType + "\n" + HG.getString(65644 + levelType);
        if (over) text += "\n\n" + HG.getString(65623) + " " + levelGoal + "\n" + HG.getString(65626) + " " + score;
        isGameOver = over;
        dialogTextX = HG.spriteData[1334] + s;
        dialogBox = GameCanvas.createTextBox(GameCanvas.screenWidth - 2 * dialogTextX, 0, 0, 0);
        GameCanvas.loadDialog(dialogBox, text, null);
        dialogHeight = (short) (((String[]) dialogBox[4]).length * HG.fontHeight(0) + 4 * s);
        dialogTop = (short) ((GameCanvas.screenHeight - dialogHeight) / 2);
        dialogBottom = (short) (dialogTop + dialogHeight);
        dialogTextY = dialogTop + 2 * s;
        GameCanvas.setScreen(81);
    }

    // The harbour's shop (state 33): the cargo gauge at the top left, the shopkeeper on the pier
    // offering the selected entry in a bubble that fills the sky, the packs bought as cards on the
    // counter and the row of entries (the items the level offers, 40 auto-buy, 42 undo, 44 done) at
    // the bottom
    public static void initShop() {
        short s = (short) (scaleMul * 4 / scaleDiv);
        applyBoatStats(boatType);
        buildShopList();
        cargoLoad = computeCargoLoad();
        cardCount = 0;
        purchaseRowLift[0] = purchaseRowLift[1] = purchaseRowLift[2] = 0;
        shopBubbleY = (short) (HG.spriteData[965] + s / 2);
        shopPierY = (short) (shopBubbleY + 8 * HG.fontHeight(0) + 15 * scaleMul / scaleDiv);
        shopSkyHeight = (short) (shopPierY - HG.spriteData[915] - HG.spriteData[905]);
        shopSeaHeight = (short) (shopPierY - shopSkyHeight);
        shopPierHeight = HG.spriteData[935];
        shopCounterY = (short) (shopPierY + shopPierHeight + HG.spriteData[975] + s);
        statusY = shopCounterY;
        purchaseLiftMax = (short) (HG.spriteData[975] / 2);
        shopRowY = (short) (GameCanvas.screenHeight - HG.spriteData[985] - 2 * s);
        bubbleStepX = (short) ((GameCanvas.screenWidth - HG.spriteData[904]) / 4);
        GameCanvas.setScreen(33);
        openPage(shopBubbleY);
    }

    // The harbour's shipyard (state 97): the boat on the waves, the upgrades bought as markers on the
    // pier, the yard's building, the bubble in the grey yard and the row of entries (the upgrades
    // 30..34, 42 undo, 43 a new boat while a bigger one exists, 44 done)
    public static void initShipyard() {
        short s = (short) (scaleMul * 4 / scaleDiv);
        buildShipyardList();
        yardSkyHeight = (short) (HG.spriteData[1375] + 2 * s);
        yardMidWaveY = (short) (yardSkyHeight + HG.spriteData[605]);
        yardFrontWaveY = (short) (yardMidWaveY + HG.spriteData[595]);
        yardFrontWaveHeight = HG.spriteData[585];
        yardPierY = (short) (yardFrontWaveY + yardFrontWaveHeight);
        yardTop = (short) (yardPierY + HG.spriteData[845]);
        yardBuildingY = (short) (yardPierY - HG.spriteData[825] + 2 * scaleMul / scaleDiv);
        bottomY = (short) (yardTop + 3 * HG.fontHeight(0) + 4 * s);
        panelOffset = (short) (HG.spriteData[985] + 2 * s);
        yardUpperHeight = (short) (bottomY - yardTop);
        yardLowerHeight = (short) (GameCanvas.screenHeight - panelOffset - s - bottomY);
        playerX = (short) (GameCanvas.screenWidth / 3);
        bubbleStepX = (short) ((GameCanvas.screenWidth - HG.spriteData[824]) / 4);
        GameCanvas.setScreen(97);
        openPage((short) (yardTop + 3 * scaleMul / scaleDiv));
    }

    // What the shop and the shipyard share: the cursor on the first entry, the row centred between
    // its scroll arrows, an empty undo list, 44 enabled and the bubble's text under bubbleTop
    private static void openPage(short bubbleTop) {
        short s = (short) (scaleMul * 4 / scaleDiv);
        undoCount = 0;
        doneEnabled = 1;
        harbourScroll = harbourCursor = 0;
        showArrows = true;
        harbourSlots = (short) Math.min(harbourEntryCount, (GameCanvas.screenWidth - 2 * HG.spriteData[1424]) / HG.spriteData[984]);
        bubbleStepY = s;
        textBoxX = 2 * s;
        textBoxY = bubbleTop + s;
        describe();
    }

    // The selected entry in the bubble, which pops up again (bubbleTimer counts down to 0): an item's name,
    // price and description, an upgrade's or the new boat's price
    public static void describe() {
        short id = harbourEntries[harbourScroll + harbourCursor];
        short price = id < 21 ? prices[id] : id < 35 ? prices[id - 9] : id == 43 ? prices[26] : 0;
        textBox = GameCanvas.createTextBox(GameCanvas.screenWidth - 5 * textBoxX, 0, 0, 0);
        GameCanvas.loadDialog(textBox, (id < 21 ? HG.getString(95 + id) + " " : "") + (price > 0 ? "$" + price : "")
                + (id < 21 ? "\n" + HG.getString(65798 + id) : ""), null);
        bubbleTimer = 3;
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
        short j = harbourEntries[harbourScroll + harbourCursor];
        if (j < 21) {
            if ((byte) (itemFlags[j - 1] & 0x1F) > 0 && itemWeight[j] + cargoLoad <= cargoCapacity && coins >= prices[j]) {
                coins -= prices[j];
                short slot = cardCount;
                for (short n = 0; n < cardCount; n++) {
                    if (purchases[n] % 256 == j) slot = n;
                }
                if (slot == cardCount) purchases[cardCount++] = j;
                purchases[slot] += packOf(j) * 256;
                itemCounts[j] += packOf(j);
                cargoLoad += itemWeight[j];
                pushPurchase((byte) j);
                itemFlags[j - 1]--;
            }
        } else if (j < 35) {
            if ((upgradeBits & upgradeBit((short) (j - 30))) == 0 && coins >= prices[j - 9]) {
                coins -= prices[j - 9];
                upgradeBits |= upgradeBit((short) (j - 30));
                applyBoatStats(boatType);
            }
        } else if (j == 40) {
            buyItems();
        } else if (j == 42 && undoCount > 0) {
            j = popPurchase();
            coins += prices[j];
            itemCounts[j] -= packOf(j);
            cargoLoad -= itemWeight[j];
            itemFlags[j - 1]++;
            for (short n = 0; n < cardCount; n++) {
                // An item's card was made by its first pack, so the card that empties is the last
                if (purchases[n] % 256 == j && (purchases[n] -= packOf(j) * 256) < 256) cardCount = n;
            }
        } else if (j == 43 && (upgradeBits & 0x1F) == 31 && coins >= prices[26]) {
            coins -= prices[26];
            boatType = boatTypeOf((short) (boatIndexOf(boatType) + 1));
            upgradeBits = 0;
            applyBoatStats(boatType);
            initShipyard();
        } else if (j == 44) {
            if (GameCanvas.state == 33) initShipyard(); else initBriefing(false);
        }
    }

    public static void loadProgress() {
        try {
            if (HG.recordExists(3)) {
                HG.loadRecord(3);
                unlockedLevels = HG.recordData.readShort();
                nextLevel = HG.recordData.readByte();
                savedBoatType = HG.recordData.readByte();
                distanceTravelled = HG.recordData.readInt();
                bestScore = HG.recordData.readShort();
                savedScore = HG.recordData.readInt();
                bestRecord = HG.recordData.readShort();
                HG.careerBest = HG.recordData.readInt();
                bestLevel = HG.recordData.readByte();
                savedCoins = HG.recordData.readInt();
                savedUpgrades = HG.recordData.readShort();
                HG.recordBuffer = null;
                HG.recordOutput = null;
                HG.recordInput = null;
                HG.recordData = null;
            } else {
                nextLevel = 0;
                HG.careerBest = 0;
                savedUpgrades = 0;
                bestLevel = 0;
                savedCoins = 0;
            }

            // Also applies to a loaded value, so a stored unlockedLevels above 30 is still capped.
            if (unlockedLevels > 30) {
                unlockedLevels = 30;
            }
        } catch (Exception e) {
            // Ignored
        }
    }

    public static short cameraY = 0;
    public static byte savedBoatType = 1;

    public static String dialogText;

    public static short bestRecord;
    public static short bestScore = 0;
    public static short unlockedLevels = 0;
    public static byte nextLevel = 0;
    public static byte musicScreen = 0;
    public static boolean armed;

    public static void showTutorialStep(short stage, boolean continued) {
        digitPressed = new boolean[10];
        textBox = null;
        // textBox is cleared first, then rebuilt from textBoxWidth and textBoxHeight with no lines.
        GameCanvas.clearTextBox(textBox = GameCanvas.createTextBox(textBoxWidth, textBoxHeight, 0, 142), 0, 0);
        cameraY = 0;
        eventPending = false;
        GameCanvas.setScreen(21);
        blinkPhase = 15;
        // Marker flags are reset only on a fresh start. A continued stage keeps them.
        if (!continued) {
            markerPrevItem = false;
            markerNextItem = false;
            markerLeft = false;
            markerRight = false;
            markerUse = false;
            markerAimLeft = false;
            markerAimRight = false;
            // Stage 16 keeps the tutorialValue and tutorialCounter left from earlier play.
            if (stage != 16) {
                tutorialValue = 0;
                tutorialCounter = 0;
            }
            if (stage == 1) {
                markerLeft = true;
                markerRight = true;
                leftTargetUp = false;
                rightTargetUp = false;
            }
            if (stage == 2) markerRight = true;
            if (stage == 3 || stage == 4 || stage == 5 || stage == 6 || stage == 7) {
                markerUse = true;
                respawning = false;
            }
            if (stage == 8) {
                markerRight = true;
                respawning = false;
            }
            if (stage == 9) {
                markerRight = true;
                respawning = false;
                markerLeft = true;
                markerUse = true;
                sfxOn = false;
            }
            if (stage == 11) {
                hudPointer = (short) 1;
                respawning = false;
            }
            if (stage == 12) {
                hudPointer = (short) 2;
                respawning = false;
                tutorialCounter = 5;
            }
            if (stage == 13) {
                hudPointer = (short) 3;
                respawning = false;
                timeLeft = 300;
                timeLimit = 300;
            }
            if (stage == 14) {
                hudPointer = (short) 0;
                markerPrevItem = true;
                markerNextItem = true;
                gameOver = false;
                timeLeft = 30000;
                timeLimit = 30000;
            }
            if (stage == 15) {
                markerUse = true;
                respawning = false;
                bossSpawned = true;
                leftTargetUp = true;
                rightTargetUp = true;
            }
            if (stage == 16) {
                respawning = false;
                // Same side selection as event 16 in checkTutorialStep.
                if (!leftTargetUp && fishermanSide == (short) 0) {
                    markerRight = true;
                    markerLeft = false;
                    markerUse = false;
                } else if (!rightTargetUp && fishermanSide == (short) 1) {
                    markerRight = false;
                    markerLeft = true;
                    markerUse = false;
                } else {
                    markerRight = false;
                    markerLeft = false;
                    markerUse = true;
                }
            }
            if (stage == 17) {
                markerAimLeft = true;
                markerAimRight = true;
                armed = false;
                leftTargetUp = true;
                rightTargetUp = true;
                heldItem = (byte) 2;
            }
            if (stage == 18) {
                hasKey = false;
                bossSpawned = false;
                heldItem = (byte) 2;
            }
            if (stage == 19) {
                chestsHidden = false;
                respawning = false;
                heldItem = (byte) 2;
            }
            if (stage == 21) {
                markerPrevItem = true;
                markerNextItem = true;
                gameOver = false;
            }
            if (stage == 22) {
                markerUse = true;
                respawning = false;
                heldItem = (byte) 17;
            }
            if (stage == 24) {
                tutorialValue = 25;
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
        GameCanvas.loadDialog(textBox, dialogText, highScoreTable);
        maxHeight = (short) 0;
        if ((stage > 0 && stage <= 8) || ((stage >= 14 && stage <= 22) || (stage >= 25 && stage <= 27))) maxHeight = (short) 150;
        // Checked after the 150 rule, so stages 18 and 19 end at 300 even though they fall in the
        // 14–22 range.
        if (stage == 9 || stage == 10 || stage == 18 || stage == 19) maxHeight = (short) 300;
    }

    /**
     * stepDelay is overwritten with 5, not added to. Callers add their extra afterwards, so
     * event 3 yields 5 + 35 = 40.
     */
    private static void passTutorialStep() {
        tutorialStage += (short) 1;
        eventPending = true;
        stepDelay = (short) 5;
        cooldown = (short) 5;
        setBadge((short) 6);
    }

    public static void checkTutorialStep(short event) {
        // Both timers count down once per call before any event is handled, and they stop at 0.
        if (cooldown > 0) cooldown -= (short) 1;
        if (comboTimer > 0) comboTimer -= (short) 1;

        if (event == 1) {
            if (facingSide == 1) {
                // Accumulates boatSpeed into tutorialValue or tutorialCounter depending on the side
                // faced. Going past 1200 clears that side's flag. Once both sides are cleared, the
                // step is passed.
                tutorialValue += boatSpeed;
                if (tutorialValue > 1200) {
                    markerRight = false;
                    setBadge((short) 3);
                }
            }
            if (facingSide == 0) {
                tutorialCounter += boatSpeed;
                if (tutorialCounter > 1200) {
                    markerLeft = false;
                    setBadge((short) 3);
                }
            }
            if (!markerRight && !markerLeft) {
                passTutorialStep();
            }
        }
        if (event == 2) {
            if ((facingSide == 1 && markerRight) && boatSpeed > (topSpeed - (short) 20)) {
                markerRight = false;
                markerLeft = true;
                setBadge((short) 3);
            }
            if (facingSide == 0 && (markerLeft && boatSpeed < (short) 20)) {
                markerLeft = false;
                passTutorialStep();
            }
        }
        if (event == 3) {
            if (throwCooldown > 0) {
                passTutorialStep();
                stepDelay += (short) 35;
                markerUse = false;
            }
        }
        if (event == 4) {
            if (tutorialValue < (short) 7 && throwCooldown > (short) 0) {
                passTutorialStep();
                markerUse = false;
                respawning = true;
                stepDelay += (short) 25;
            }
            if (tutorialValue > (short) 15 && throwCooldown > (short) 0) {
                // Together with the increment inside passTutorialStep, this branch raises tutorialStage by 2.
                tutorialStage += (short) 1;
                passTutorialStep();
                markerUse = false;
                respawning = true;
                stepDelay += (short) 25;
            }
        }
        if (event == 5) {
            if (tutorialValue > (short) 15 && throwCooldown > (short) 0) {
                markerUse = false;
                tutorialStage += (short) 1;
                passTutorialStep();
                respawning = true;
                stepDelay += (short) 25;
            }
        }
        if (event == 6) {
            if (tutorialValue < (short) 7 && throwCooldown > (short) 0) {
                markerUse = false;
                passTutorialStep();
                respawning = true;
                stepDelay += (short) 25;
            }
        }
        if (event == 7) {
            if (tutorialValue < (short) 10 && throwCooldown == (short) 1) {
                tutorialCounter += (short) 1;
                // A qualifying hit restarts a 15-call window. If it runs out, the streak below
                // resets. The badge is 6 + tutorialCounter / 3: streaks 1–2 give 6 and 3–5 give 7.
                comboTimer = (short) 15;
                setBadge((short) (6 + (tutorialCounter / 3)));
            }
            if (comboTimer == (short) 0) {
                tutorialCounter = (short) 0;
            }
            if (tutorialCounter == (short) 5) {
                markerUse = false;
                passTutorialStep();
                respawning = true;
                stepDelay += (short) 25;
            }
        }
        if (event == 8) {
            // These blocks run in sequence, so one call can chain. The first sets markerLeft,
            // the second (fishermanSide 0) turns that into markerUse, and the third can then pass the step in
            // the same call.
            if ((facingSide == 1 && markerRight) && boatSpeed > (topSpeed - (short) 20)) {
                markerRight = false;
                markerLeft = true;
                setBadge((short) 3);
            }
            if (fishermanSide == 0 && markerLeft) {
                markerLeft = false;
                markerUse = true;
                setBadge((short) 3);
            }
            if ((fishermanSide == (short) 0 && markerUse) && (facingSide == (short) 1 && throwCooldown == (short) 1)) {
                markerUse = false;
                passTutorialStep();
                respawning = true;
                stepDelay += (short) 25;
            }
            if (fishermanSide != 0 && markerUse) {
                markerUse = false;
                markerRight = false;
                markerLeft = true;
            }
            // Runs last, so markerUse left from the blocks above is turned into markerRight when
            // facingSide is not 1.
            if (facingSide != 1 && markerUse) {
                markerUse = false;
                markerRight = true;
                markerLeft = false;
            }
        }
        if (event == 9) {
            if (tutorialValue == (short) 1) {
                markerUse = false;
                markerRight = false;
                markerLeft = false;
                respawning = true;
                passTutorialStep();
                respawning = true;
                stepDelay += (short) 5;
            }
        }
        if (event == 10) {
            if (tutorialCounter == 0) {
                // Player center is playerX plus hookOffset scaled by scaleMul/scaleDiv; with the
                // defaults 6 * 3 / 2 = 9.
                short playerCenter = (short) (playerX + ((hookOffset * scaleMul) / scaleDiv));
                short fishIndex = 0;
                // Takes the first fish whose slot 8 equals 7; the bound stops the scan at the
                // last slot, so if none matches the last fish is used. The fish array needs at
                // least maxFish rows.
                while (fish[fishIndex][8] != 7 && fishIndex < maxFish - (short) 1) {
                    fishIndex += (short) 1;
                }
                short diff = (short) (playerCenter - fish[fishIndex][0]);
                // wrap the horizontal distance around the world width
                if (diff > (worldWidth / 2)) diff -= worldWidth;
                if (diff < -(worldWidth / 2)) diff += worldWidth;
                if (diff < (short) -25) {
                    markerLeft = false;
                    markerRight = true;
                } else if (diff > (short) 25) {
                    markerLeft = true;
                    markerRight = false;
                } else {
                    markerLeft = false;
                    markerRight = false;
                }
            } else {
                passTutorialStep();
                respawning = true;
                stepDelay += (short) 15;
                tutorialCounter = (short) 0;
                markerLeft = false;
                markerRight = false;
            }
        }
        if (event == 11) {
            if (tutorialCounter >= (short) 5) {
                passTutorialStep();
            }
        }
        if (event == 12) {
            if (tutorialCounter >= (short) 10) {
                passTutorialStep();
            }
        }
        if (event == 13) {
            // When 10 frames or fewer remain, the step is passed and the timer restarts at 300.
            if (timeLeft <= (short) 10) {
                passTutorialStep();
                respawning = true;
                timeLeft = 300;
                timeLimit = 300;
            }
        }
        if (event == 14) {
            if (heldItem == 10) {
                gameOver = true;
                bossSpawned = true;
                markerPrevItem = false;
                markerNextItem = false;
                passTutorialStep();
                stepDelay += (short) 15;
                tutorialCounter = (short) 0;
                tutorialValue = (short) 0;
            }
        }
        if (event == 15) {
            if (tutorialValue < (short) 50) {
                tutorialValue += (short) 5;
            }
            if (tutorialCounter < (short) 50) {
                tutorialCounter += (short) 5;
            }
            if (!leftTargetUp || !rightTargetUp) {
                passTutorialStep();
                respawning = true;
            }
        }
        if (event == 16) {
            if (!leftTargetUp && fishermanSide == 0) {
                markerRight = true;
                markerLeft = false;
                markerUse = false;
            } else if (!rightTargetUp && fishermanSide == (short) 1) {
                markerRight = false;
                markerLeft = true;
                markerUse = false;
            } else {
                markerRight = false;
                markerLeft = false;
                markerUse = true;
            }
            // Runs after the branch above, so with both leftTargetUp and rightTargetUp false all
            // three flags end cleared and the step is passed.
            if (!leftTargetUp && !rightTargetUp) {
                markerRight = false;
                markerLeft = false;
                markerUse = false;
                passTutorialStep();
                respawning = true;
            }
        }
        if (event == 17) {
            if (tutorialValue < (short) 50) {
                tutorialValue += (short) 5;
            }
            if (tutorialCounter < (short) 50) {
                tutorialCounter += (short) 5;
            }
            if (!leftTargetUp && !rightTargetUp) {
                passTutorialStep();
                respawning = true;
            }
            if (!leftTargetUp) {
                markerAimLeft = false;
            }
            if (!rightTargetUp) {
                markerAimRight = false;
            }
        }
        if (event == 18) {
            if (!(seagulls[0][7] == 1 || tutorialCounter != 0)) {
                short playerCenter2 = (short) (playerX + ((hookOffset * scaleMul) / scaleDiv));
                short seagullDx = (short) (playerCenter2 - seagulls[0][0]);
                if (seagullDx > (worldWidth / 2)) seagullDx -= worldWidth;
                if (seagullDx < -(worldWidth / 2)) seagullDx += worldWidth;
                // Scales the distance back by scaleDiv/scaleMul before the thresholds; a diff of
                // 60 gives a tiltDiff of 40.
                short tiltDiff = (short) ((seagullDx * scaleDiv) / scaleMul);
                if (tiltDiff < -20) {
                    markerLeft = false;
                    markerRight = true;
                } else if (tiltDiff > (short) 20) {
                    markerLeft = true;
                    markerRight = false;
                } else {
                    markerLeft = false;
                    markerRight = false;
                }
                // A negative tilt within 60 sets markerAimRight and a positive one sets markerAimLeft. A
                // tilt of exactly 0 clears both.
                if (tiltDiff > -60 && tiltDiff < 0) {
                    markerAimRight = true;
                    markerAimLeft = false;
                } else if (tiltDiff > (short) 0 && tiltDiff < 60) {
                    markerAimRight = false;
                    markerAimLeft = true;
                } else {
                    markerAimLeft = false;
                    markerAimRight = false;
                }
            }
            if (tutorialCounter > (short) 0) {
                passTutorialStep();
                respawning = true;
                stepDelay += (short) 25;
                tutorialCounter = 0;
                markerAimLeft = false;
                markerAimRight = false;
                markerLeft = false;
                markerRight = false;
            }
        }
        if ((event == 19 || event == 20)) {
            if (tutorialCounter == 0) {
                short playerCenter3 = (short) (playerX + ((hookOffset * scaleMul) / scaleDiv));
                // The target x is a tile column times tileWidth plus half of spriteData[234],
                // which centers it in its cell.
                short chestDx = (short) (playerCenter3 - ((chests[0][0] * tileWidth) + (HG.spriteData[234] / 2)));
                if (chestDx > (worldWidth / 2)) chestDx -= worldWidth;
                if (chestDx < -(worldWidth / 2)) chestDx += worldWidth;
                short unscaledChestDx = (short) ((chestDx * scaleDiv) / scaleMul);
                if (event == 19) {
                    if (unscaledChestDx < (short) -50) {
                        markerLeft = false;
                        markerRight = true;
                        markerUse = false;
                    } else if (unscaledChestDx > (short) 50) {
                        markerLeft = true;
                        markerRight = false;
                        markerUse = false;
                    } else {
                        markerLeft = false;
                        markerRight = false;
                        // Within ±50, markerUse is set only in the outer band of 25 to 50. Inside
                        // ±25 all three flags are cleared.
                        markerUse = unscaledChestDx <= (short) -25 || unscaledChestDx >= (short) 25;
                    }
                }
                if (event == 20) {
                    // The dead zone here is ±8. Inside it the side flags keep their old values and
                    // only the aim flags are cleared.
                    if (unscaledChestDx < (short) -8) {
                        markerLeft = false;
                        markerRight = true;
                    } else if (unscaledChestDx > (short) 8) {
                        markerLeft = true;
                        markerRight = false;
                    } else {
                        markerAimLeft = false;
                        markerAimRight = false;
                    }
                }
            } else {
                passTutorialStep();
                respawning = true;
                tutorialCounter = (short) 0;
            }
        }
        if (event == 21) {
            if (heldItem == 17) {
                gameOver = true;
                markerPrevItem = false;
                markerNextItem = false;
                passTutorialStep();
                tutorialCounter = (short) 0;
                tutorialValue = (short) 0;
            }
        }
        if (event == 22) {
            if (throwPoseTimer == 1) {
                passTutorialStep();
                stepDelay += (short) 75;
                markerUse = false;
            }
        }
        if (event == 23) {
            passTutorialStep();
            stepDelay += (short) 15;
        }
        if (event == 24) {
            // tutorialValue works as a countdown here. At 0 or below the method returns before
            // decrementing.
            if (tutorialValue <= 0) {
                // Unless the career follows, audio is stopped and the scene stack is rebuilt to hold
                // only scene 0 before the menu is entered.
                if (!careerAfterTutorial) {
                    HG.stopAllPlayers();
                    musicScreen = -1;
                    HG.playMusic(1);
                    HG.sceneStack.removeAllElements();
                    HG.openScene(0);
                    HG.enterMenu();
                    return;
                }
                levelType = 1;
                score = 0;
                GameCanvas.setScreen(80);
                return;
            }
            tutorialValue -= (short) 1;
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
        for (short i = 0; i < footerTileCount; i++) {
            HG.drawSprite(g, footerStartX + (i * HG.spriteData[1384]), footerY, 138, 0);
        }
        HG.drawSprite(g, GameCanvas.screenWidth - HG.spriteData[1394], footerY, 139, 16700);
    }

    private static void drawHud(Graphics g, int counterValue, boolean showTimer, boolean showHoldMeter, boolean showCounter) {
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
        if (showTimer) {
            HG.drawSprite(g, 0, 0, 134, 0);
            // The timer frame runs from 0 at full time to 11 at zero. timeLeft 300 of 600 gives
            // 11 - 6 = 5, and results are clamped to 0..11. timeLimit must be nonzero.
            short toDraw = (short) (11 - ((timeLeft * 12) / timeLimit));
            if (toDraw < 0) {
                toDraw = (short) 0;
            }
            if (toDraw > 11) {
                toDraw = (short) 11;
            }
            // Below 50 frames the timer blinks, showing for 2 frames and hiding for 2. At 0 it is
            // hidden.
            if (timeLeft > 0 && ((timeLeft < 50 && (timeLeft / 2) % 2 == 0) || timeLeft >= 50)) {
                // With the defaults this is x = 8 * 3 / 2 = 12, y = 1 + 3 = 4.
                HG.drawSprite(g, (8 * scaleMul) / scaleDiv, 1 + ((2 * scaleMul) / scaleDiv), 79, toDraw);
            }
            if (hudPointer == 3) {
                // (blinkPhase + timeLeft) % 5 bobs the marker up by 0 to 4 pixels.
                HG.drawSprite(g, HG.spriteData[1344] / 2, (HG.spriteData[1345] - 5) - ((blinkPhase + timeLeft) % 5), 75, 0);
            }
        }
        if (showHoldMeter) {
            HG.drawSprite(g, HG.spriteData[1344] + ((short) (availW / 2)), 0, 140, 0);
            // The meter fill is proportional to catchCount / holdCapacity; with holdCapacity 100, a
            // catchCount of 50 fills half the bar.
            short wMeter = (short) ((catchCount * HG.spriteData[1414]) / holdCapacity);
            // The clip crops the filled sprite to the meter width. applyClip must follow so later
            // drawing is not cut.
            g.clipRect(HG.spriteData[1344] + ((short) (availW / 2)), 0, wMeter, HG.spriteData[1415]);
            HG.drawSprite(g, HG.spriteData[1344] + ((short) (availW / 2)), 0, 141, 0);
            HG.applyClip(g);
            if (hudPointer == 2) {
                HG.drawSprite(g, HG.spriteData[1344] + (HG.spriteData[1414] / 2) + ((short) (availW / 2)), (HG.spriteData[1415] - 5) - ((blinkPhase + timeLeft) % 5), 75, 0);
            }
        }
        if (showCounter) {
            HG.drawSprite(g, (GameCanvas.screenWidth - HG.spriteData[1354]) - ((short) (availW / 3)), 0, 135, 0);
            HG.drawText(g, ((GameCanvas.screenWidth - HG.spriteData[1354]) - ((short) (availW / 3))) - ((short) (availW / 20)), (HG.spriteData[1355] - HG.spriteData[785]) / 2, "" + counterValue, 99, 2, 78, 0, 0);
            if (hudPointer == 1) {
                HG.drawSprite(g, (GameCanvas.screenWidth - HG.spriteData[1354]) - ((short) (availW / 3)), (HG.spriteData[1355] - 5) - ((blinkPhase + timeLeft) % 5), 75, 0);
            }
        }
    }

    private static void drawLeftSoftKey(Graphics g) {
        HG.drawSprite(g, 2, (GameCanvas.screenHeight - HG.spriteData[25]) - 1, 2, 0);
    }

    private static short bumpOffset = 0;
    private static short boatOffsetY = 0;
    private static short boatTilt = 0;
    public static short boatHeight;
    public static short boatFramesPerSide;
    public static short skylineY;
    private static short skylineOffset;
    public static short skylineTileWidth;
    private static short bandOffset;
    public static short bandSpan;
    private static short farOffset;
    public static short bandHeight;
    private static short frontBandOffset;
    public static short frontBandWidth;
    public static short perspectiveDiv;
    /**
     * Read for rows 0 to 99. Column 0 is an x position and column 3 a height, where 0 marks an
     * empty row.
     */
    private static short[][] waves;
    public static short skylineType = 2;
    public static short skylineTileCount = 15;
    public static short barFill = 0;
    public static short markedFish = 0;
    public static short markFrames = 0;
    /**
     * Indexed modulo skylineTileCount, so it needs at least skylineTileCount entries.
     */
    public static byte skylineTiles[];
    public static boolean hideMenu;
    public static short heldItemY = -5;
    public static short recoilOffset = 0;
    public static short liftAmount = 0;
    /**
     * Rows hold a sprite id in column 5 and its frame in column 6, which are passed together to
     * HG.drawSprite.
     */
    public static int animSprites[][] = null;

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
    graphics.fillRect(0, 0, GameCanvas.screenWidth, topBarHeight);
    graphics.setColor(9683950);
    graphics.fillRect(0, skyBandY - 5, GameCanvas.screenWidth, skyBandHeight / 2 + 5);
    graphics.setColor(12637169);
    graphics.fillRect(0, skyBandY + skyBandHeight / 2, GameCanvas.screenWidth, skyBandHeight / 2 + 1);
    bumpOffset = 0;
    boatOffsetY = 0;
    boatTilt = 0;
    short leftHeight = 0;
    short midHeight = 0;
    short rightHeight = 0;
    // tallest wave in the left, middle and right third around the player
    for(short i = 0; i < 100; i++)
        if(waves[i][3] > 0)
        {
            short relX = (short)((short)(waves[i][0] + HG.spriteData[614] / 2) - playerX);
            // The world wraps, so the signed distance is folded into -worldWidth/2..worldWidth/2.
            // With worldWidth 1000, a distance of 900 becomes -100. The same folding is repeated
            // for every object below.
            if(relX > worldWidth / 2)
                relX -= worldWidth;
            if(relX < -worldWidth / 2)
                relX += worldWidth;
            short height = waves[i][3];
            // Only objects ahead of the player count (relX > 0). They are split at boatWidth / 3
            // and 2 * boatWidth / 3, so with boatWidth 90 the bands are 1..30, 31..60 and 61..89.
            if(relX > 0 && relX <= boatWidth / 3 && height > leftHeight)
                leftHeight = height;
            if(relX > boatWidth / 3 && relX <= (boatWidth << 1) / 3 && height > midHeight)
                midHeight = height;
            if(relX > (boatWidth << 1) / 3 && relX < boatWidth && height > rightHeight)
                rightHeight = height;
        }

    // The player stands on the middle height. With height 4 and scale 3/2 the sprite is raised 6
    // pixels, while bumpOffset keeps the unscaled -4 for the held item's offsets.
    boatOffsetY = (short)(-midHeight * scaleMul / scaleDiv);
    bumpOffset = (short)(-midHeight);
    // Only with boatFramesPerSide 3 are there three frames per facing side (facingSide * 3 + 0..2). The
    // side lower than both others picks frame 1 or 2, swapped by facing; a tie keeps 0.
    if(boatFramesPerSide == 3)
    {
        if(leftHeight < midHeight && leftHeight < rightHeight)
            if(facingSide == 1)
                boatTilt = 1;
            else
                boatTilt = 2;
        if(rightHeight < midHeight && rightHeight < leftHeight)
            if(facingSide == 1)
                boatTilt = 2;
            else
                boatTilt = 1;
    }
    boatOffsetY += boatOffsetFor(boatType);
    // Boat type 7 discards the offset just added and uses a fixed lift plus a small random jitter.
    if(boatType == 7)
        boatOffsetY = (short)(-4 * scaleMul / scaleDiv + HG.randomInt(2));
    // Using <= draws one extra tile so the right edge is covered. A width of 176 with 16-pixel
    // tiles draws 12 tiles, 192 pixels.
    for(short tile = 0; tile <= GameCanvas.screenWidth / HG.spriteData[104]; tile++)
        HG.drawSprite(graphics, tile * HG.spriteData[104], skyBandY + (skyBandHeight - HG.spriteData[105]) / 2, 10, 0);

    for(short cloud = 0; cloud < cloudTotal; cloud++)
    {
        int cloudX;
        // These clouds scroll at skyBandWidth / worldWidth of the camera speed and are shifted by
        // skyBandWidth so they reappear from the other side.
        if((cloudX = clouds[cloud][0] - cameraBase * skyBandWidth / worldWidth) > GameCanvas.screenWidth)
            cloudX -= skyBandWidth;
        if(cloudX < -GameCanvas.screenWidth)
            cloudX += skyBandWidth;
        HG.drawSprite(graphics, cloudX, clouds[cloud][2], 55 + clouds[cloud][4], 0);
    }

    int skylineScroll;
    // skylineOffset is the pixel offset inside the first tile. The loop's extra tile covers the gap
    // this offset opens at the right edge.
    skylineOffset = (short)((skylineScroll = cameraBase * skyBandWidth / worldWidth) % skylineTileWidth);
    for(short i = 0; i <= GameCanvas.screenWidth / skylineTileWidth + 1; i++)
        if(skylineTiles[(skylineScroll / skylineTileWidth + i + skylineTileCount) % skylineTileCount] < 3)
            HG.drawSprite(graphics, i * skylineTileWidth - skylineOffset, skylineY, 126 + skylineType, 16683 + skylineTiles[(skylineScroll / skylineTileWidth + i + skylineTileCount) % skylineTileCount]);

    // Same tiling as above. This layer moves at bandSpan / worldWidth of the camera speed.
    bandOffset = (short)((cameraBase * bandSpan / worldWidth) % bandWidth);
    for(short i = 0; i <= GameCanvas.screenWidth / bandWidth + 1; i++)
        HG.drawSprite(graphics, i * bandWidth - bandOffset, bandY, animSprites[0][5], animSprites[0][6]);

    // timeLeft % 4 / 2 gives 0, 0, 1, 1, so the waves bob by one pixel every two frames.
    short bandBase = (short)((short)(bandY - HG.spriteData[635]) + timeLeft % 4 / 2);
    for(short i = 0; i < 100; i++)
        if(waves[i][3] != 0)
        {
            int objX;
            if((objX = waves[i][0] * bandSpan / perspectiveDiv - cameraBase * bandSpan / worldWidth) > worldWidth / 2)
                objX -= bandSpan;
            if(objX < -worldWidth / 2)
                objX += bandSpan;
            // Heights 1 and 2 use frame 0, heights 3 and 4 use frame 1, and so on.
            HG.drawSprite(graphics, objX, bandBase + ammo2 / 2, 63, (waves[i][3] - 1) / 2);
        }

    farOffset = (short)((cameraBase * farSpan / worldWidth) % farWidth);
    for(short i = 0; i <= GameCanvas.screenWidth / farWidth + 1; i++)
        HG.drawSprite(graphics, i * farWidth - farOffset, farY, animSprites[1][5], animSprites[1][6]);

    short farBase = (short)((short)(farY - HG.spriteData[625]) + timeLeft % 4 / 2);
    for(short wave = 0; wave < 100; wave++)
        if(waves[wave][3] != 0)
        {
            int farWaveX;
            if((farWaveX = waves[wave][0] * farSpan / perspectiveDiv - cameraBase * farSpan / worldWidth) > worldWidth / 2)
                farWaveX -= farSpan;
            if(farWaveX < -worldWidth / 2)
                farWaveX += farSpan;
            HG.drawSprite(graphics, farWaveX, farBase + exitRange / 2, 62, (waves[wave][3] - 1) / 2);
        }

    if(!hideMenu)
    {
        int playerSpriteX;
        // When facing the other way (and not boat type 6), the sprite is shifted by the difference
        // of field 4 between this boat type's sprite record and the next one's (HG.spriteData holds
        // 10 shorts per sprite id). Recoil is then applied in the opposite direction.
        if(facingSide != 0 && boatType != 6)
            playerSpriteX = playerX - cameraBase + HG.spriteData[(114 + boatType) * 10 + 4] - HG.spriteData[(114 + boatType + 1) * 10 + 4] - recoilOffset * scaleMul / scaleDiv;
        else
            playerSpriteX = playerX - cameraBase + recoilOffset * scaleMul / scaleDiv;
        if(playerSpriteX > worldWidth / 2)
            playerSpriteX -= worldWidth;
        if(playerSpriteX < -worldWidth / 2)
            playerSpriteX += worldWidth;
        // Boat types 3 to 5 draw the next type's sprite here, behind the held item. The main body
        // is drawn after the item further down.
        if(boatType >= 3 && boatType <= 5)
            HG.drawSprite(graphics, playerSpriteX, frontBandY + boatOffsetY + bandHeight / 2 - boatHeight + scaleMul * liftAmount / scaleDiv, 114 + boatType + 1, 16669 + facingSide * boatFramesPerSide + boatTilt);
        // The behind part of the boat type 7 big boat must come before the player. The front part is
        // drawn after the body.
        if(boatType == 7)
            drawBigBoatBack(graphics, (short)(playerSpriteX + GameCanvas.screenWidth / 2), (short)(frontBandY + boatOffsetY + bandHeight / 2));
        int playerScreenX;
        if((playerScreenX = playerX - cameraBase) > worldWidth / 2)
            playerScreenX -= worldWidth;
        if(playerScreenX < -worldWidth / 2)
            playerScreenX += worldWidth;
        if(fishermanSide == 1)
        {
            // Held items 1 to 9 are drawn here. A non-zero throwCooldown moves the frame back from
            // 16407 by that many.
            if(GameCanvas.state != 19 && heldItem > 0 && heldItem <= 9)
                if(throwCooldown == 0)
                    if(ammoCount > 99)
                        HG.drawSprite(graphics, playerScreenX + hookOffset * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 1) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[11][5], animSprites[11][6]);
                    else
                    if(remoteSlot != 0)
                        HG.drawSprite(graphics, playerScreenX + hookOffset * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 28, 16425 + timeLeft % 2);
                    else
                        HG.drawSprite(graphics, playerScreenX + hookOffset * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[3][5], animSprites[3][6]);
                else
                if(heldItem >= 7 && heldItem <= 9)
                    HG.drawSprite(graphics, playerScreenX + hookOffset * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 28, 16425 + timeLeft % 2);
                else
                    HG.drawSprite(graphics, playerScreenX + hookOffset * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 25, 16407 - throwCooldown);
            // Game state 19 shows one fixed frame instead of the choices above.
            if(GameCanvas.state == 19 && heldItem > 0 && heldItem <= 9)
                HG.drawSprite(graphics, playerScreenX + hookOffset * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 25, 16403);
        } else
        {
            // fishermanSide 0 uses its own horizontal offsets of -8 or +4 from hookOffset.
            int itemOffsetX = -8;
            if(GameCanvas.state != 19 && heldItem > 0 && heldItem <= 9)
                if(throwCooldown == 0)
                    if(ammoCount > 99 && remoteSlot == 0)
                        HG.drawSprite(graphics, playerScreenX + hookOffset * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 1) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[10][5], animSprites[10][6]);
                    else
                    if(remoteSlot != 0)
                    {
                        itemOffsetX = 4;
                        HG.drawSprite(graphics, playerScreenX + (hookOffset + 4) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 28, 16423 + timeLeft % 2);
                    } else
                    {
                        HG.drawSprite(graphics, playerScreenX + (hookOffset - 8) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[4][5], animSprites[4][6]);
                    }
                else
                if(heldItem >= 7 && heldItem <= 9)
                {
                    itemOffsetX = 4;
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + 4) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 28, 16423 + timeLeft % 2);
                } else
                {
                    HG.drawSprite(graphics, playerScreenX + (hookOffset - 8) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 25, 16401 - throwCooldown);
                }
            if(GameCanvas.state == 19 && heldItem > 0 && heldItem <= 9)
                HG.drawSprite(graphics, playerScreenX + (hookOffset + itemOffsetX) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 25, 16397);
        }
        if(heldItem >= 10 && heldItem <= 12)
        {
            int gunOffsetX = 5;
            short flashX = 0;
            short frame = 0;
            int mirrored = 0;
            int raiseY = 0;
            short flashY = 0;
            int shake = 0;
            int shakeDir = 1;
            // Shake is 2 for items 10 and 11 while shotTimer is 2 or 3, and on odd shotTimer with
            // item 12.
            if((heldItem == 10 || heldItem == 11) && shotTimer > 1 && shotTimer < 4 || heldItem == 12 && shotTimer % 2 == 1)
                shake = 2;
            if(GameCanvas.state == 19 || shotTimer > 0)
            {
                short absFill;
                // Uses |barFill| / 7 as the frame, so barFill of -15 and 15 both give frame 2.
                if((absFill = barFill) < 0)
                    absFill = (short)(-absFill);
                frame = (short)(absFill / 7);
            }
            // fishermanSide 1 mirrors the layout. Offsets shift by the mirrored terms, the shake runs
            // the other way, and frames jump to a second set that starts field 1 of the sprite's
            // record later (for sprite 29, that is HG.spriteData[291]).
            if(fishermanSide == 1)
            {
                mirrored = 1;
                gunOffsetX = 2;
                shakeDir = -1;
            }
            if(heldItem == 10)
            {
                // A scaleMul of 8 selects a separate layout with its own offsets for every held
                // item below.
                if(scaleMul == 8)
                {
                    raiseY = 3;
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX + shake * shakeDir) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored + shake) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[mirrored + 8][5], animSprites[mirrored + 8][6]);
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX + shake * shakeDir + mirrored * 10) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored + shake) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 29, 16427 + (HG.spriteData[291] * mirrored + frame));
                } else
                {
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX - 16 + shake + (27 - (shake << 1)) * mirrored) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored - 4 + shake) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 29, 16427 + (HG.spriteData[291] * mirrored + frame));
                }
            }
            if(heldItem == 11)
            {
                if(scaleMul == 8)
                {
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX + shake * shakeDir) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[mirrored + 8][5], animSprites[mirrored + 8][6]);
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX - 1 + shake * shakeDir - mirrored) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored - 2 + shake) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 30, 16433 + (HG.spriteData[301] * mirrored + frame));
                } else
                {
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX - 16 + shake + (27 - (shake << 1)) * mirrored) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored - 1 + shake) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 30, 16433 + (HG.spriteData[301] * mirrored + frame));
                }
                if(shotTimer > 0 && shotTimer < 5)
                {
                    int markerX;
                    // The marker moves with barFill across half the screen width. A width of 176
                    // and barFill 10 give 88 * 10 / 20 = 44 pixels.
                    if((markerX = playerX - cameraBase + hookOffset * scaleMul / scaleDiv + (short)(GameCanvas.screenWidth / 2 * barFill / 20)) > worldWidth / 2)
                        markerX -= worldWidth;
                    if(markerX < -worldWidth / 2)
                        markerX += worldWidth;
                    if(scaleMul == 8)
                        HG.drawSprite(graphics, markerX, midSkyY - (2 - frame + 1) * 9, 66, 16515 - shotTimer);
                    else
                        HG.drawSprite(graphics, markerX, midSkyY, 66, 16515 - shotTimer);
                }
            }
            if(heldItem == 12)
                if(scaleMul == 8)
                {
                    raiseY = 6;
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX + shake * shakeDir) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored + shake) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[mirrored + 8][5], animSprites[mirrored + 8][6]);
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX + shake * shakeDir + mirrored * 12) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored + shake) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 31, 16439 + (HG.spriteData[311] * mirrored + frame));
                } else
                {
                    flashX = 1;
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX - 19 + shake + (33 - (shake << 1)) * mirrored) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored - 4 + shake) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 31, 16439 + (HG.spriteData[311] * mirrored + frame));
                }
            // In the other layout, the base sprite for items 10 to 12 is drawn once here, after
            // the part drawn in the branches above.
            if(scaleMul != 8)
                HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[mirrored + 8][5], animSprites[mirrored + 8][6]);
            if(shake > 0)
            {
                if(scaleMul == 8 && heldItem == 11)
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
                // mirrored mirrors the x offset when fishermanSide is 1.
                if(heldItem < 12)
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX - 11 + flashX + (26 - (flashX << 1)) * mirrored) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored - 14 - raiseY + flashY) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 32, 0);
                else
                if(scaleMul == 8)
                {
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX - 12 + flashX + (26 - (flashX << 1)) * mirrored) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored - 11 - raiseY + flashY) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 32, 0);
                } else
                {
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + gunOffsetX - 10 + flashX + (29 - (flashX << 1)) * mirrored) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + mirrored - 11 - raiseY + flashY) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 32, 0);
                }
            }
        }
        if(GameCanvas.state != 19 && heldItem >= 13)
        {
            short spriteOffset = 5;
            int mirroredSet = 0;
            if(heldItem == 14)
                spriteOffset = 2;
            if(fishermanSide == 1)
            {
                mirroredSet = 1;
                if(heldItem == 14)
                    spriteOffset += 4;
            }
            // Items 14 and 15 use sprites 37 and 38. Every other item from 13 up draws the base
            // item, then its own extra part when throwPoseTimer is 0.
            if(heldItem == 14 || heldItem == 15)
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 37 + heldItem - 14, 16460 + mirroredSet * HG.spriteData[(37 + heldItem - 14) * 10 + 1]);
            else
            if(throwPoseTimer == 0)
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[mirroredSet + 6][5], animSprites[mirroredSet + 6][6]);
            else
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 26, 16410 + mirroredSet * HG.spriteData[261]);
            if(heldItem == 13 && throwPoseTimer == 0)
            {
                spriteOffset += 2;
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 5) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[12][5], animSprites[12][6]);
            }
            if(heldItem == 19 && throwPoseTimer == 0)
            {
                spriteOffset += 2;
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 5) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[13][5], animSprites[13][6]);
            }
            if(heldItem == 18 && throwPoseTimer == 0)
            {
                spriteOffset += 4;
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 8) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 41, 0);
            }
            if(heldItem == 16 && throwPoseTimer == 0)
            {
                spriteOffset += 3;
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 12) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 39, 0);
            }
            if(heldItem == 17 && throwPoseTimer == 0)
            {
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 8) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 40, 0);
            }
            if(heldItem == 20 && throwPoseTimer == 0)
            {
                spriteOffset += -10;
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 12) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 43, 0);
            }
        }
        // In game state 19 the item uses its own frames: item 14 alternates two and item 15
        // cycles three, both driven by barFill.
        if(GameCanvas.state == 19 && heldItem >= 13)
        {
            short spriteOffset = 5;
            int flippedSet = 0;
            if(heldItem == 14)
                spriteOffset = 2;
            if(fishermanSide == 1)
            {
                flippedSet = 1;
                if(heldItem == 14)
                    spriteOffset += 4;
            }
            if(heldItem == 14 || heldItem == 15)
            {
                if(heldItem == 14)
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 37, 16461 + flippedSet * HG.spriteData[371] + barFill % 2);
                if(heldItem == 15)
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 38, 16466 + flippedSet * HG.spriteData[381] + barFill % 3);
            } else
            {
                HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 26, 16409 + flippedSet * HG.spriteData[261]);
                if(heldItem == 13)
                {
                    spriteOffset += 2;
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 6) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[12][5], animSprites[12][6]);
                }
                if(heldItem == 19)
                {
                    spriteOffset += 2;
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 6) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, animSprites[13][5], animSprites[13][6]);
                }
                if(heldItem == 18 && throwPoseTimer == 0)
                {
                    spriteOffset += 4;
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 9) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 41, 0);
                }
                if(heldItem == 16 && throwPoseTimer == 0)
                {
                    spriteOffset += 3;
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 13) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 39, 0);
                }
                if(heldItem == 17 && throwPoseTimer == 0)
                {
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 9) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 40, 0);
                }
                if(heldItem == 20 && throwPoseTimer == 0)
                {
                    spriteOffset += -10;
                    HG.drawSprite(graphics, playerScreenX + (hookOffset + spriteOffset) * scaleMul / scaleDiv, frontBandY + (heldItemY + bumpOffset + 13) * scaleMul / scaleDiv + bandHeight / 2 - boatHeight, 43, 0);
                }
            }
        }
        // Drawn after the held item so the body covers it. Boat type 7 gets a fresh jitter for the
        // front part.
        if(boatType <= 5)
            HG.drawSprite(graphics, playerScreenX, frontBandY + boatOffsetY + bandHeight / 2 - boatHeight, 114 + boatType, 16669 + facingSide * boatFramesPerSide + boatTilt);
        if(boatType == 7)
        {
            boatOffsetY = (short)(-4 * scaleMul / scaleDiv + HG.randomInt(2));
            drawBigBoatFront(graphics, (short)(playerScreenX + GameCanvas.screenWidth / 2), (short)(frontBandY + boatOffsetY + bandHeight / 2));
        }
    }
    // The front sea layer scrolls at the same speed as the camera and is drawn over the player.
    frontBandOffset = (short)(cameraBase % frontBandWidth);
    for(short i = 0; i <= GameCanvas.screenWidth / frontBandWidth + 1; i++)
        HG.drawSprite(graphics, i * frontBandWidth - frontBandOffset, frontBandY, animSprites[2][5], animSprites[2][6]);

    short frontBase = (short)((short)(frontBandY - HG.spriteData[615]) + timeLeft % 4 / 2);
    for(short obj = 0; obj < 100; obj++)
        if(waves[obj][3] != 0)
        {
            int frontWaveX;
            if((frontWaveX = waves[obj][0] - cameraBase) > worldWidth / 2)
                frontWaveX -= worldWidth;
            if(frontWaveX < -worldWidth / 2)
                frontWaveX += worldWidth;
            // The top piece is drawn only while the height exceeds the current bob. A height of 1
            // disappears on bob frames; otherwise the frame is height - 1 - bob.
            if(waves[obj][3] > timeLeft % 4 / 2)
                HG.drawSprite(graphics, frontWaveX, frontBase + bandHeight / 2, 61, waves[obj][3] - 1 - timeLeft % 4 / 2);
            HG.drawSprite(graphics, frontWaveX, frontBase + bandHeight + 2, 64, (waves[obj][3] - 1) / 2);
        }

    // The water is drawn outside the play clip.
    HG.applyClip(graphics);
    // Base colour of the water. From fadeLevel 10 to 15 it is replaced by a mix whose weights always
    // sum to 10, so level 10 gives plain 0xffffff.
    graphics.setColor(1655878);
    // blend towards white while fading
    if(fadeLevel > 9 && fadeLevel <= 15)
        graphics.setColor((1655878 * (fadeLevel - 10) + 0xffffff * (20 - fadeLevel)) / 10);
    graphics.fillRect(0, waterLineY, GameCanvas.screenWidth, waterDepth);
    for(short fishIndex = 0; fishIndex < maxFish; fishIndex++)
        if(fish[fishIndex][4] > 0)
        {
            short pose = 0;
            short kind;
            // kind is the stored type minus 1. Kind 5 has its own pose table, and in state 7 it
            // uses body sprite 108.
            if((kind = (short)(fish[fishIndex][4] - 1)) != 5)
            {
                if((pose = fish[fishIndex][7]) == 3)
                    pose = 1;
                if(pose == 4 || pose == 5)
                    pose = 3;
                if(pose == 6)
                    pose = 4;
                // Poses are remapped to 0..4 (0..5 for kind 5), and the mirrored set starts 6 (7
                // for kind 5) frames later. Low poses flip when fish[fishIndex][5] is positive,
                // high ones when it is negative.
                if(pose < 3 && fish[fishIndex][5] > 0)
                    pose += 6;
                else
                if(pose >= 3 && fish[fishIndex][5] < 0)
                    pose += 6;
            }
            if(kind == 5)
            {
                if((pose = fish[fishIndex][7]) == 4)
                    pose = 2;
                if(pose == 5)
                    pose = 1;
                if(pose == 6 || pose == 7)
                    pose = 4;
                if(pose == 8)
                    pose = 5;
                if(pose < 4 && fish[fishIndex][5] > 0)
                    pose += 6;
                else
                if(pose >= 4 && fish[fishIndex][5] < 0)
                    pose += 7;
            }
            int fishX;
            if((fishX = (short)(fish[fishIndex][0] - cameraBase)) > worldWidth / 2)
                fishX -= worldWidth;
            if(fishX < -worldWidth / 2)
                fishX += worldWidth;
            if(fish[fishIndex][8] != 7)
            {
                HG.drawSprite(graphics, fishX, fish[fishIndex][1] + waterLineY, kind + 103, pose + 16535);
                short mark;
                // Each fish shows its mark for mark + 2 out of every 20 frames, offset by its
                // index. For example, mark 3 shows for 5 frames.
                if((mark = fish[fishIndex][10]) > 0 && (timeLeft + fishIndex) % 20 >= 0 && (timeLeft + fishIndex) % 20 < mark + 2)
                {
                    short markIdx = (short)(mark - 1);
                    HG.drawSprite(graphics, fishX, fish[fishIndex][1] + waterLineY - HG.spriteData[(markIdx + 45) * 10 + 5], markIdx + 45, (fishIndex + timeLeft) % 20);
                }
            } else
            if(kind != 5)
                HG.drawSprite(graphics, fishX, fish[fishIndex][1] + waterLineY, kind + 103, 16540);
            else
                HG.drawSprite(graphics, fishX, fish[fishIndex][1] + waterLineY, 108, 16601);
            // Drawn only in level type 33, over the fish numbered markedFish, while markFrames is
            // between 6 and 94.
            if(levelType == 33 && fishIndex == markedFish && markFrames < 95 && markFrames > 5)
                HG.drawSprite(graphics, fishX + HG.spriteData[(103 + fish[fishIndex][4] - 1) * 10 + 4] / 2, fish[fishIndex][1] - HG.spriteData[755] + waterLineY - 3 * scaleMul / scaleDiv, 75, 1);
        }

    // A seagull is drawn only when column 7 is above 1. Column 9 picks its look and column 2 its
    // facing.
    for(short gull = 0; gull < seagullCount; gull++)
        if(seagulls[gull][7] > 1)
        {
            int dir = 0;
            int gullX = (short)(seagulls[gull][0] - cameraBase);
            if(seagulls[gull][2] > 0)
                dir = 1;
            if(gullX > worldWidth / 2)
                gullX -= worldWidth;
            if(gullX < -worldWidth / 2)
                gullX += worldWidth;
            if(seagulls[gull][9] == 0)
                HG.drawSprite(graphics, gullX, seagulls[gull][1], animSprites[dir + 18][5], animSprites[dir + 18][6]);
            else
            if(seagulls[gull][9] == 1)
                HG.drawSprite(graphics, gullX, seagulls[gull][1], 69, 16525 + (dir << 1) + timeLeft % 2);
            else
            if(seagulls[gull][9] == 2)
                HG.drawSprite(graphics, gullX, seagulls[gull][1], 70, 16529 + (dir << 1) + timeLeft % 2);
            if(seagulls[gull][9] == 3)
                HG.drawSprite(graphics, gullX, seagulls[gull][1], 71, 0);
            // Column 10 holds a carried fish type. Type 64 has its own sprite, and type 6 (kind
            // 5) uses sprite 108 like fish of that kind. Other types are centred using field 4
            // of sprite 68's record against their own.
            if(seagulls[gull][10] != 0)
                if(seagulls[gull][10] == 64)
                    HG.drawSprite(graphics, gullX, seagulls[gull][1], 34, 16451);
                else
                if(seagulls[gull][10] != 6)
                    HG.drawSprite(graphics, gullX + (HG.spriteData[684] - HG.spriteData[(103 + seagulls[gull][10] - 1) * 10 + 4]) / 2, seagulls[gull][1], 103 + seagulls[gull][10] - 1, 16540);
                else
                    HG.drawSprite(graphics, gullX, seagulls[gull][1], 108, 16601);
        }

    // Drawn last so it lies on top of everything above.
    renderWorld(graphics);
}

    public static short     bonusScore = 0;
    public static int       pauseTime;
    public static short     baseWindSpeed       = 100;
    public static short     windHigh       = 150;
    public static short     windLow         = 50;

    public static boolean[] digitPressed;
    public static short     harbourSlots;
    public static boolean   showArrows;
    public static short     autoBuyDisabled;
    public static int       textBoxX, textBoxY;
    public static byte      doneEnabled;
    public static short     levelGoal  = 3000;
    public static short     shakeOffsetY = 0;
    public static byte      boss;
    /**
     * Indexed as [level - 1][field]; filled by loadLevelTable and read by loadLevel.
     */
    static byte[][]         levelBuffer  = null;

    private static void drawDialogFrame(Graphics buffer, short top, short bottom) {
        short height = (short) (bottom - top);
        short h = HG.spriteData[1305];
        short innerWidth = (short) (GameCanvas.screenWidth - 2 * HG.spriteData[1334] + 10 * scaleMul / scaleDiv);
        // Columns of width h cover innerWidth. When innerWidth divides exactly, the extra column is
        // dropped and the last one is not pulled left. For example, innerWidth = 100 and h = 30 give
        // 4 columns with lastWidth = 10, while innerWidth = 90 gives 3 with lastWidth = 30.
        short tilesCount = (short) ((innerWidth / h) + 1);
        short lastWidth = (short) (innerWidth % h);
        short x = (short) (11 * scaleMul / scaleDiv);
        // Rows are rounded up so a partial last row is still drawn. Row 0 is the top edge; row 1
        // and deeper rows use different pieces.
        short rowCount = (short) (height / h);
        if (height % h != 0)
            rowCount = (short) (rowCount + 1);
        if (lastWidth == 0) {
            tilesCount = (short) (tilesCount - 1);
            lastWidth = h;
        }
        for (short col = 0; col < tilesCount; col++) {
            if (col == 0) {
                HG.drawSprite(buffer, x, top, 131, 0);
            } else if (col == tilesCount / 2) {
                HG.drawSprite(buffer, x + h * col, top, 132, 2);
            } else if (col == tilesCount / 2 + 1) {
                HG.drawSprite(buffer, x + h * col, top, 132, 3);
            } else if (col == tilesCount - 1) {
                // The last column is pulled left by h - lastWidth so it ends flush at x + innerWidth.
                // With innerWidth = 100 and h = 30 it starts at x + 70.
                HG.drawSprite(buffer, x - (h - lastWidth) + h * col, top, 131, 1);
            } else {
                HG.drawSprite(buffer, x + h * col, top, 132, col % 2);
            }
        }
        for (short k = 1; k < rowCount; k++) {
            for (short j = 0; j < tilesCount; j++) {
                if (j == 0) {
                    if (k > 1) {
                        HG.drawSprite(buffer, x + h * j, top + h * k, 130, 0);
                    } else {
                        HG.drawSprite(buffer, x + h * j, top + h * k, 131, 16);
                    }
                } else if (j == tilesCount - 1) {
                    if (k > 1) {
                        HG.drawSprite(buffer, x - (h - lastWidth) + h * j, top + h * k, 130, 2);
                    } else {
                        HG.drawSprite(buffer, x - (h - lastWidth) + h * j, top + h * k, 131, 17);
                    }
                } else {
                    HG.drawSprite(buffer, x + h * j, top + h * k, 130, 1);
                }
            }
        }
        HG.drawSprite(buffer, 0, bottom - HG.spriteData[1335], 133, 16696);
        HG.drawSprite(buffer, GameCanvas.screenWidth - HG.spriteData[1334], bottom - HG.spriteData[1335], 133, 16695);
    }

    private static void drawHarbourRow(Graphics buffer, short y, short startIdx, short cursorSlot) {
        short tileW = HG.spriteData[984];
        short curX = 0;
        short startX = 0;
        if (showArrows) {
            if (startIdx > 0)
                HG.drawSprite(buffer, 1, y + 4 * scaleMul / scaleDiv, 142, 2);
            // When showArrows is set, the row is centred between the two arrow margins, with
            // harbourSlots slots of width spriteData[984].
            startX = (short) (HG.spriteData[1424]
                    + (GameCanvas.screenWidth - 2 * HG.spriteData[1424] - harbourSlots * HG.spriteData[984]) / 2);
        }
        HG.drawSprite(buffer, startX + cursorSlot * tileW, y, 98, 1);
        for (short i = 0; i < harbourSlots; i = (short) (i + 1)) {
            int iconIdx = harbourEntries[startIdx + i];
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
                // Icons 30..34 each test one bit of upgradeBits, in the order 30, 34, 32, 31, 33
                // for bits 0x1..0x10.
                if ((iconIdx == 30 && (upgradeBits & 0x1) == 1) || (iconIdx == 34 && (upgradeBits & 0x2) == 2) ||
                        (iconIdx == 32 && (upgradeBits & 0x4) == 4)
                        || (iconIdx == 31 && (upgradeBits & 0x8) == 8)
                        || (iconIdx == 33 && (upgradeBits & 0x10) == 16))
                    HG.drawSprite(buffer, curX + startX, y, 98, 0);
                HG.drawSprite(buffer, curX + startX + scaleMul / scaleDiv, y + scaleMul / scaleDiv, 101, iconIdx - 30);
            }
            if (iconIdx >= 40 && iconIdx <= 44) {
                if ((iconIdx != 44 || doneEnabled <= 0) && (iconIdx != 42 || undoCount <= 0)
                        && (iconIdx != 43 || (upgradeBits & 0x1F) != 31)
                        && (iconIdx != 40 || autoBuyDisabled != 0)) {
                    HG.drawSprite(buffer, curX + startX, y, 98, 0);
                }
                HG.drawSprite(buffer, curX + startX + scaleMul / scaleDiv, y + scaleMul / scaleDiv, 101, iconIdx - 40 | 16);
            }
            curX += HG.spriteData[984];
        }
        HG.drawSprite(buffer, startX + cursorSlot * tileW, y, 98, 1);
        // The right arrow is shown only while more items lie past the visible window of harbourSlots
        // slots.
        if (showArrows && startIdx < harbourEntryCount - harbourSlots) {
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
        int tileY = y0;
        for (short i = 0; i < tileCountY; i = (short) (i + 1)) {
            int tileX = x0;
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
                HG.drawSprite(g, tileX, tileY, 99, offset);
                // the second column/row absorbs the partial tile
                if (j != 1)
                    tileX += HG.spriteData[994];
                else
                    tileX += remainderWidth;
            }
            if (i != 1)
                tileY += HG.spriteData[995];
            else
                tileY += remainderHeight;
        }
    }

    private static void drawBigBoatFront(final Graphics g, final short x, final short y) {
        int ax = x - HG.spriteData[1214];
        HG.drawSprite(g, ax, y - HG.spriteData[1215], 121, 0);
        // Pieces repeat leftward until ax goes negative, so the last piece may start off-screen.
        // The loop ends only if spriteData[1234] is positive.
        while (ax >= 0) {
            ax = ax - HG.spriteData[1234];
            HG.drawSprite(g, ax, y - HG.spriteData[1235], 123, 0);
        }
    }

    private static void drawBigBoatBack(final Graphics g, final short x, final short y) {
        int by = y - HG.spriteData[1235] + 6 * scaleMul / scaleDiv;
        int bx = x - HG.spriteData[1214] - 12 * scaleMul / scaleDiv;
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
        final short x = (short) (textBoxX - p * scaleMul / scaleDiv);
        final short y = (short) (textBoxY - p * scaleMul / scaleDiv);
        final short right = (short) (textBoxX + textBoxWidth + p * scaleMul / scaleDiv);
        final short bottom = (short) (textBoxY + textBoxHeight + p * scaleMul / scaleDiv);

        drawTiledFrame(g, x, y, right, bottom);
        GameCanvas.drawTextLines(g, textBox, textBoxX, textBoxY, 20);
    }

    private static void drawMarkers(final Graphics g, final short step, final short gameState) {
        short yOffset = 0;
        boolean rowEmpty;
        for (short row = 0; row < 3; row = (short) (row + 1)) {
            rowEmpty = true;
            // The bottom row can hold only the middle cell, so nine positions are never all used.
            for (short col = 0; col < 3; col = (short) (col + 1)) {
                if ((markerAimLeft && col == 0 && row == 0) || (markerUse && col == 1 && row == 0)
                        || (markerAimRight && col == 2 && row == 0)
                        || (markerLeft && col == 0 && row == 1)
                        || (markerPrevItem && col == 1 && row == 1)
                        || (markerRight && col == 2 && row == 1)
                        || (markerNextItem && col == 1 && row == 2)) {
                    // digitPressed is indexed 1..8 here (col + row*3 + 1), which is also the digit
                    // drawn. Unfilled markers blink 5 frames on and 5 off unless gameState is 21.
                    if (digitPressed[col + row * 3 + 1] || timeLeft % 10 < 5 || gameState == 21) {
                        HG.drawSprite(g, GameCanvas.screenWidth / 2
                                + (col - 1) * HG.spriteData[764],
                                skyBandY + 8 * scaleMul / scaleDiv + row * HG.spriteData[765] - yOffset, 76, 0);
                        HG.drawText(g, GameCanvas.screenWidth / 2
                                + (col - 1) * HG.spriteData[764],
                                skyBandY + 7 * scaleMul / scaleDiv + row * HG.spriteData[765] - yOffset,
                                "" + (col + 1 + row * 3), 99, 17, 77, 0, 0);
                    }
                    rowEmpty = false;
                }
            }
            // rows without any marker collapse
            if (rowEmpty) {
                yOffset = (short) (yOffset + HG.spriteData[765]);
            }
        }
        if ((step == 7 || step == 11 || step == 12) && tutorialCounter > 0
                && stepDelay == 0) {
            HG.drawText(g, GameCanvas.screenWidth / 2,
                    waterLineY + 2 * scaleMul / scaleDiv, "" + tutorialCounter, 99, 1, 78, 0, 0);
        }
        if (leftTargetUp) {
            HG.drawSprite(g, GameCanvas.screenWidth / 2
                                - 40 * scaleMul / scaleDiv
                                - HG.spriteData[744] / 2,
                        midSkyY + (tutorialValue - 47) * scaleMul / scaleDiv, 74, 0);
        }
        if (rightTargetUp) {
            HG.drawSprite(g, GameCanvas.screenWidth / 2
                    + 40 * scaleMul / scaleDiv
                    - HG.spriteData[744]
                            / 2,
                    midSkyY + (tutorialCounter - 47) * scaleMul / scaleDiv, 74, 0);
        }
    }

    public static void loadLevel(final byte lvl) {
        // lvl is 1-based, and each level row must hold at least 68 bytes (indices 0..67). Stored
        // bytes are signed, so scaled fields range from -128 to 127 times their factor, and
        // 127*100 still fits in a short.
        skylineType      = (short) levelBuffer[lvl - 1][0];
        tileCount      = (short) (levelBuffer[lvl - 1][1] + 50);
        skylineTileCount    = (short) (tileCount / 5);
        timeLimit       = (short) (levelBuffer[lvl - 1][2] * 100);
        // Byte 3 packs two decimal digits: tens set the wind bounds, ones set bonusDuration. For 47,
        // windLow = 4*25 = 100, windHigh = 4*35 = 140, baseWindSpeed = windSpeed = 120 and
        // bonusDuration = 7. Dividing before multiplying drops the ones digit.
        windLow        = (short) (levelBuffer[lvl - 1][3] / 10 * 25);
        windHigh      = (short) (levelBuffer[lvl - 1][3] / 10 * 35);
        windSpeed = baseWindSpeed = (short) ((windLow + windHigh) / 2);
        bonusDuration          = (short) (levelBuffer[lvl - 1][3] % 10);
        levelGoal    = (short) (levelBuffer[lvl - 1][4] * 100);
        bonusAmount    = (short) (levelBuffer[lvl - 1][5] * 50);
        bonusRule   = (short) levelBuffer[lvl - 1][6];
        bonusThreshold = (short) levelBuffer[lvl - 1][7];
        // The 10x scaling applies only when bits 4..6 of bonusRule equal exactly 1.
        if ((bonusRule & 0x70) == 16) {
            bonusThreshold = (short) (bonusThreshold * 10);
        }
        bonusScore     = (short) (levelBuffer[lvl - 1][8] * 10);
        shakeOffsetY   = (short) levelBuffer[lvl - 1][9];
        minRestTiles       = maxRestTiles = (short) levelBuffer[lvl - 1][10];
        minPropTiles      = maxPropTiles = (short) levelBuffer[lvl - 1][11];
        decorChance     = (short) levelBuffer[lvl - 1][12];
        minChestMoney     = (short) (levelBuffer[lvl - 1][13] * 5);
        maxChestMoney     = (short) (levelBuffer[lvl - 1][14] * 5);
        minChests      = maxChests = (short) levelBuffer[lvl - 1][15];
        chestSupply   = (short) levelBuffer[lvl - 1][16];
        chestLifetime    = (short) (levelBuffer[lvl - 1][17] * 10);
        explosiveChance     = (short) levelBuffer[lvl - 1][18];
        specialItemChance   = (short) levelBuffer[lvl - 1][19];
        gemChance      = (short) levelBuffer[lvl - 1][20];
        gemMultiplier = (short) levelBuffer[lvl - 1][21];
        seagullCount     = (short) levelBuffer[lvl - 1][22];
        seagullStartEnergy       = (short) (levelBuffer[lvl - 1][23] * 100);
        seagullMaxEnergy      = (short) (levelBuffer[lvl - 1][24] * 100);
        seagullEnergyGain     = (short) levelBuffer[lvl - 1][25];
        minRespawnTime = (short) (levelBuffer[lvl - 1][26] * 10);
        maxRespawnTime = (short) (levelBuffer[lvl - 1][27] * 10);
        maxFish     = (short) levelBuffer[lvl - 1][28];
        initialFish      = (short) levelBuffer[lvl - 1][29];
        refillInterval   = (short) (levelBuffer[lvl - 1][30] * 10);
        // 127 stands for "no limit"
        if (levelBuffer[lvl - 1][30] == 127) {
            refillInterval = (short) 30000;
        }
        periodicSpawnInterval   = (short) (levelBuffer[lvl - 1][31] * 10);
        if (levelBuffer[lvl - 1][31] == 127) {
            periodicSpawnInterval = (short) 30000;
        }
        swimSpawnChance    = (short) levelBuffer[lvl - 1][32];
        // Rows 0 and 11 are zeroed as bounds, so fishTypes needs at least 12 rows with 12 columns
        // each.
        short tot = (short) 0;
        fishTypes[0][11]   = (short) 0;
        fishTypes[11][11]  = (short) 0;
        // cumulative spawn weights per fish type
        for (short f = 0; f < 10; f = (short) (f + 1)) {
            tot += (short) levelBuffer[lvl - 1][f + 33];
            if (levelBuffer[lvl - 1][f + 33] != 0) {
                fishTypes[f + 1][11] = tot;
            } else {
                fishTypes[f + 1][11] = 0;
            }
        }
        pauseTime         = levelBuffer[lvl - 1][43] * 10;
        for (short i = 0; i < 20; i = (short) (i + 1)) {
            itemFlags[i] = levelBuffer[lvl - 1][i + 44];
            // Low 5 bits are a count and 0x20 is a flag. The flag is forced on whenever the count
            // is non-zero, and a flag already in the table is kept.
            if ((itemFlags[i] & 0x1F) > 0 || (itemFlags[i] & 0x20) != 0) {
                itemFlags[i] = (byte) (itemFlags[i] | 0x20);
            }
        }
        multiKillValue = (short) levelBuffer[lvl - 1][64];
        typeModifier  = (short) levelBuffer[lvl - 1][65];
        fishImmunity  = (short) levelBuffer[lvl - 1][66];
        boss       = levelBuffer[lvl - 1][67];
        // The countdown restarts from the timeLimit just computed, so this must stay after the
        // timeLimit assignment.
        timeLeft = timeLimit;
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

    public static short pauseBandY;
    public static short pauseBandHeight;
    private static short seabedScroll;
    public static boolean paused = false;
    private static short itemNameX = 0;
    private static byte slotCursorDrop;
    private static short menuSlotWidth;
    public static short visibleSlots;
    public static String statusText;
    public static short lastTime;
    public static short titleSlideX;

    private static void renderWorld(Graphics graphics) {
        short scrollStart;
        // seabedScroll is the scroll offset inside one tile, and every column is shifted left by it.
        // With cameraBase 37 and tileWidth 16 it is 5, so the first column starts at x = -5.
        seabedScroll = (short) ((scrollStart = cameraBase) % tileWidth);
        // Drawing one column more than fits on screen covers the partly visible tiles at both
        // edges.
        for (short col = 0; col <= GameCanvas.screenWidth / tileWidth + 1; col++) {
            // Adding tileCount before the remainder keeps the index non-negative for column -1 in
            // the next loop. It also wraps the looping world: with tileCount 70, scroll tile 69
            // and col 2, this reads entry (69 + 2 + 70) % 70 = 1.
            short tile = seabedTiles[(scrollStart / tileWidth + col + tileCount) % tileCount];
            HG.drawSprite(graphics, col * HG.spriteData[114] - seabedScroll, baseY, 11, 16388 + tile / 16 - 1);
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
            if ((tile = (short) (seabedTiles[(scrollNow / tileWidth + col + tileCount) % tileCount] & 15)) > 0 && tile <= 5) {
                HG.drawSprite(graphics, col * HG.spriteData[114] - seabedScroll - (HG.spriteData[114] - HG.spriteData[(tile + 12 - 1) * 10 + 4]) / 2, baseY + (HG.spriteData[115] / 2) - HG.spriteData[((tile + 12) - 1) * 10 + 5], tile + 12 - 1, 0);
            }
            if (tile >= 12 && tile <= 13) {
                HG.drawSprite(graphics, col * HG.spriteData[114] - seabedScroll - (HG.spriteData[114] - HG.spriteData[((tile + 21) - 12) * 10 + 4]) / 2, baseY + (HG.spriteData[115] / 2) - HG.spriteData[((tile + 21) - 12) * 10 + 5], (tile + 21) - 12, 0);
            }
            // Column objects 14 and 15 are drawn only while chestsHidden is false, and their state
            // lives in a chests row.
            if (tile >= 14 && tile <= 15 && !chestsHidden) {
                short slot;
                // find the entry that belongs to this column
                for (slot = 0; chests[slot][0] != (scrollNow / tileWidth + col + tileCount) % tileCount; slot++) {
                }
                if (chests[slot][2] != 1 && chests[slot][2] != 4 && chests[slot][2] != 5) {
                    HG.drawSprite(graphics, col * HG.spriteData[114] - seabedScroll + ((HG.spriteData[114] - HG.spriteData[234]) / 2), baseY + (HG.spriteData[115] / 2) - HG.spriteData[235], 23, (tile + 16391) - 14);
                    if (tutorialStage == 19) {
                        HG.drawSprite(graphics, col * HG.spriteData[114] - seabedScroll + ((HG.spriteData[114] - HG.spriteData[754]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[235]) - HG.spriteData[755] - (((6 - (timeLeft % 5)) * scaleMul) << 1) / scaleDiv, 75, 1);
                    }
                    // State 3 shows the bar and its label. Once the second value is 20 or less,
                    // they blink on even frames only.
                    if (chests[slot][2] == 3 && (chests[slot][1] > 20 || timeLeft % 2 == 0)) {
                        short barLen;
                        // The bar height rises as the entry's second value falls from 100 and is
                        // capped at waterDepth. At scale 3/2 with value 60 it is 40 * 3 / 2 = 60.
                        if ((barLen = (short) (((100 - chests[slot][1]) * scaleMul) / scaleDiv)) > waterDepth) {
                            barLen = waterDepth;
                        }
                        HG.drawSprite(graphics, col * HG.spriteData[114] - seabedScroll + ((HG.spriteData[114] - HG.spriteData[494]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[495]) - barLen, animSprites[17][5], animSprites[17][6]);
                        // The fourth value picks the label. Below 1000 it is printed as a number,
                        // from 1000 to 1999 it is an icon frame of sprite 47, and from 2000 up it
                        // is sprite 50 plus the excess.
                        if (chests[slot][3] < 1000) {
                            HG.drawText(graphics, ((col * HG.spriteData[114]) - seabedScroll) + ((HG.spriteData[114] - HG.spriteData[494]) / 2) + (HG.spriteData[494] / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[495]) - barLen - ((HG.spriteData[785] - HG.spriteData[495]) / 2), chests[slot][3] + "", 99, 1, 78, 0, 0);
                        } else if (chests[slot][3] < 2000) {
                            short n;
                            // The number is turned into a grid frame with five frames per row and
                            // rows 16 apart. For n = 7 that gives (6 % 5) + (1 << 4) = 17. The
                            // same mapping is used for heldItem and for the menu icons.
                            short frame = (short) (((n = (short) (chests[slot][3] - 1000)) - 1) % 5 + (((n - 1) / 5) << 4));
                            HG.drawSprite(graphics, col * HG.spriteData[114] - seabedScroll + ((HG.spriteData[114] - HG.spriteData[494]) / 2) - ((HG.spriteData[474] - HG.spriteData[494]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[495]) - barLen - ((HG.spriteData[475] - HG.spriteData[495]) / 2), 47, frame);
                        } else if (chests[slot][3] >= 2000) {
                            HG.drawSprite(graphics, col * HG.spriteData[114] - seabedScroll + ((HG.spriteData[114] - HG.spriteData[494]) / 2) - ((HG.spriteData[((50 + chests[slot][3]) - 2000) * 10 + 4] - HG.spriteData[494]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[495]) - barLen - ((HG.spriteData[((50 + chests[slot][3]) - 2000) * 10 + 5] - HG.spriteData[495]) / 2), 50 + chests[slot][3] - 2000, 0);
                        }
                    }
                } else {
                    // The slide offset grows with the entry's second value. For states 4 and 5 it
                    // is counted back from 16 scaled units, so the object moves the other way. At
                    // scale 3/2 with value 4 the offset is 6, or 24 - 6 = 18 when reversed.
                    short shift = (short) ((chests[slot][1] * scaleMul) / scaleDiv);
                    if (chests[slot][2] == 4 || chests[slot][2] == 5) {
                        shift = (short) (((16 * scaleMul) / scaleDiv) - shift);
                    }
                    // clipRect intersects with the current clip, so the object's box hides
                    // whatever part of the sprite has slid out of it.
                    graphics.clipRect((col * HG.spriteData[114]) - seabedScroll + ((HG.spriteData[114] - HG.spriteData[234]) / 2), (baseY + (HG.spriteData[115] / 2)) - HG.spriteData[235], HG.spriteData[234], HG.spriteData[235]);
                    HG.drawSprite(graphics, (col * HG.spriteData[114]) - seabedScroll + ((HG.spriteData[114] - HG.spriteData[234]) / 2), ((baseY + (HG.spriteData[115] / 2)) - HG.spriteData[235]) + shift, 23, (tile + 16391) - 14);
                    HG.applyClip(graphics);
                }
            }
            if (tile >= 6 && tile <= 11) {
                HG.drawSprite(graphics, col * HG.spriteData[114] - seabedScroll - (HG.spriteData[114] - HG.spriteData[((tile + 15) - 6) * 10 + 4]) / 2, baseY + (HG.spriteData[115] / 2) - HG.spriteData[((tile + 15) - 6) * 10 + 5], (tile + 15) - 6, 0);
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
                        HG.drawSprite(graphics, x, effects[entry][1], animSprites[5][5], animSprites[5][6]);
                    }
                    if (kind == 19) {
                        HG.drawSprite(graphics, x, effects[entry][1], animSprites[14][5], animSprites[14][6]);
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
                        HG.drawSprite(graphics, x, effects[entry][1], animSprites[12][5], animSprites[12][6]);
                    }
                    if (kind == 16) {
                        HG.drawSprite(graphics, x, effects[entry][1], 39, 16472);
                    }
                }
                if (effects[entry][6] == 1) {
                    if (kind > 0 && kind <= 9) {
                        HG.drawSprite(graphics, x, effects[entry][1], 35, timeLeft % 2);
                    }
                    if (kind == 19) {
                        HG.drawSprite(graphics, x, effects[entry][1], animSprites[14][5], animSprites[14][6]);
                    }
                    if (kind == 18) {
                        HG.drawSprite(graphics, x, effects[entry][1], 41, 0);
                    }
                    if (kind == 20) {
                        HG.drawSprite(graphics, x, effects[entry][1], 43, 0);
                    }
                    if (kind == 13) {
                        HG.drawSprite(graphics, x, effects[entry][1], animSprites[12][5], animSprites[12][6]);
                    }
                    if (kind == 16) {
                        HG.drawSprite(graphics, x, effects[entry][1], animSprites[15][5], animSprites[15][6]);
                    }
                    if (kind == 17) {
                        HG.drawSprite(graphics, x, effects[entry][1], animSprites[16][5], animSprites[16][6]);
                    }
                }
                if (effects[entry][6] == 2) {
                    if (kind > 0 && kind <= 9) {
                        if (kind == 3 || kind == 6 || kind == 9) {
                            // In state 2 the sixth value counts down from zero, and its negation
                            // is the animation frame. Nothing is drawn once that frame reaches the
                            // frame count stored at spriteData[661].
                            if (HG.spriteData[661] > (-effects[entry][5])) {
                                HG.drawSprite(graphics, x, effects[entry][1], 66, 16511 - effects[entry][5]);
                            }
                        } else if (HG.spriteData[651] > (-effects[entry][5])) {
                            HG.drawSprite(graphics, x, effects[entry][1], 65, 16507 - effects[entry][5]);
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
                            HG.drawSprite(graphics, x - spread, effects[entry][1] - spread, 66, 16511 - effects[entry][5]);
                            HG.drawSprite(graphics, x - spread, effects[entry][1] + spread, 66, 16511 - effects[entry][5]);
                            HG.drawSprite(graphics, x + spread, effects[entry][1] - spread, 66, 16511 - effects[entry][5]);
                            HG.drawSprite(graphics, x + spread, effects[entry][1] + spread, 66, 16511 - effects[entry][5]);
                            HG.drawSprite(graphics, x, effects[entry][1], 66, 16511 - effects[entry][5]);
                        }
                    }
                }
            }
        }
        // Splashes all sit on one line, raised by the sprite's height above the middle of the band.
        short y = (short) ((frontBandY + (bandHeight / 2)) - HG.spriteData[675]);
        for (short splash = 0; splash < 10; splash++) {
            int x;
            if ((x = splashes[splash][0] - cameraBase) > worldWidth / 2) {
                x -= worldWidth;
            }
            if (x < (-worldWidth) / 2) {
                x += worldWidth;
            }
            HG.drawSprite(graphics, x, y, 67, splashes[splash][1] - 1);
        }
        if (fadeLevel > 0 && fadeLevel <= 10 && fadeLevel % 2 == 0) {
            // Whole packed ints are blended by fadeLevel out of 10. The two colours differ only in
            // the lowest byte, so no carry crosses into another channel. The largest product,
            // 16777215 * 10, still fits in an int.
            graphics.setColor(((16777215 * fadeLevel) + (16777152 * (10 - fadeLevel))) / 10);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (levelUpTimer > 40 && levelUpTimer % 2 == 0 && level != 0) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (flashTimer > 0) {
            // Sound and vibration fire only on the paint where flashTimer equals 29.
            if (flashTimer == 29) {
                HG.playMusic(26);
                HG.playMusic(12);
                if (HG.hasFlag(4)) {
                    Display.getDisplay(midlet).vibrate(300);
                }
            }
            // The timer goes into the green byte: at 29 it adds 232 << 8.
            HG.drawText(graphics, GameCanvas.screenWidth / 2, waterLineY + 2, HG.getString(65641) + " $" + bonusAmount, 1, 1, 3, 255 + ((flashTimer << 3) << 8), 16711840 * (timeLeft % 2));
        } else if (bannerTimer > 0 && levelType != 33) {
            // Multiplying by 65792 puts the same value in both the red and green bytes. The text
            // also moves down as bannerTimer grows.
            HG.drawText(graphics, GameCanvas.screenWidth / 2, waterLineY + 2 + bannerTimer, bannerText + "", 1, 1, 3, 255 + (bannerTimer << 3) * 65792, 16711680 * (timeLeft % 2));
        }
        if (statusTextTimer > 0 && levelType != 33) {
            // Odd and even values alternate the text colour, which makes it flicker.
            if (statusTextTimer % 2 == 0) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, baseY + 2 + statusTextTimer, statusText + "", 1, 33, 3, 16776960, 8421504 * (timeLeft % 2));
            } else {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, baseY + 2 + statusTextTimer, statusText + "", 1, 33, 3, 14737408, 8421504 * (timeLeft % 2));
            }
        }
        if (GameCanvas.state == 19) {
            int x;
            if ((x = (playerX - cameraBase) + ((hookOffset * scaleMul) / scaleDiv)) > worldWidth / 2) {
                x -= worldWidth;
            }
            if (x < (-worldWidth) / 2) {
                x += worldWidth;
            }
            short gaugeY = (short) (midSkyY + bumpOffset);
            graphics.setColor(255, 255, 255);
            if (heldItem < 10 || heldItem > 12) {
                // barFill is out of 20, and the inner fill leaves a 2 pixel border on each side. A
                // frame 44 wide at barFill 10 fills 20.
                short barW = (short) (((HG.spriteData[254] - 4) * barFill) / 20);
                graphics.drawRect(x, gaugeY, HG.spriteData[254], (6 * scaleMul) / scaleDiv);
                graphics.fillRect(x + 2, gaugeY + 2, barW, ((6 * scaleMul) / scaleDiv) - 4);
            } else {
                short barW = (short) (((GameCanvas.screenWidth / 2) * barFill) / 20);
                graphics.drawLine((x + barW) + ((8 * scaleMul) / scaleDiv), gaugeY, (x + barW) + ((8 * scaleMul) / scaleDiv), gaugeY + ((16 * scaleMul) / scaleDiv));
                graphics.drawLine(x + barW, gaugeY + ((8 * scaleMul) / scaleDiv), x + barW + ((16 * scaleMul) / scaleDiv), gaugeY + ((8 * scaleMul) / scaleDiv));
            }
        }
        // The level text shows for the first 50 frames. It slides into place over the first 10 and
        // away over the last 10. At scale 3/2, ten frames before the steady part it is offset 10 *
        // 3 = 30.
        if (timeLeft > timeLimit - 50 && levelType != 31 && levelType != 32 && levelType != 33) {
            int shift = 0;
            if (timeLeft < timeLimit - 40) {
                shift = (timeLimit - 40) - timeLeft;
                shift *= (2 * scaleMul) / scaleDiv;
            }
            if (timeLeft > timeLimit - 10) {
                shift = (timeLimit - 10) - timeLeft;
                shift *= ((-2) * scaleMul) / scaleDiv;
            }
            HG.drawText(graphics, (GameCanvas.screenWidth / 2) + titleSlideX, (skyBandY + ((4 * scaleMul) / scaleDiv)) - shift, HG.getString(65644 + levelType), 2, 1, 3, 14737488, 14737568 - (263169 * (timeLimit - timeLeft)));
            // titleSlideX changes here, inside drawing. It therefore moves once per paint, not
            // once per game tick.
            if (lastTime > 0 && !GameCanvas.suspended) {
                titleSlideX -= 4;
            }
        }
        if (levelType == 32 && levelUpTimer > 0) {
            int shift = 0;
            if (levelUpTimer < 10) {
                shift = 10 - levelUpTimer;
                shift *= (4 * scaleMul) / scaleDiv;
            }
            if (levelUpTimer > 40) {
                shift = 40 - levelUpTimer;
                shift *= ((-4) * scaleMul) / scaleDiv;
            }
            HG.drawText(graphics, GameCanvas.screenWidth / 2, (skyBandY + ((4 * scaleMul) / scaleDiv)) - shift, HG.getString(7) + " " + (level + 1), 1, 1, 3, 16769104, 14680064 - (262144 * levelUpTimer));
            if (bestTime > 0) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, HG.fontHeight(1) + skyBandY + ((4 * scaleMul) / scaleDiv) - shift, HG.getString(4), 1, 1, 3, 14737632, 14737568 - (263169 * levelUpTimer));
            } else if (level == 0) {
                if (lastTime > 0 && !GameCanvas.suspended) {
                    titleSlideX -= 4;
                }
                HG.drawText(graphics, (GameCanvas.screenWidth / 2) + titleSlideX, HG.fontHeight(1) + skyBandY + ((4 * scaleMul) / scaleDiv) - shift, HG.getString(5), 1, 1, 3, 14737632, 14737568 - (263169 * levelUpTimer));
            } else {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, HG.fontHeight(1) + skyBandY + ((4 * scaleMul) / scaleDiv) - shift, HG.getString(2) + (timeBonus / 10) + HG.getString(3), 1, 1, 3, 14737632, 14737568 - (263169 * levelUpTimer));
            }
        }
        if (levelEndTimer > 0 && levelEndTimer < 100 && bestTime == 0) {
            if (levelEndReason == 1) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, skyBandY + ((4 * scaleMul) / scaleDiv), HG.getString(65644), 2, 1, 3, 16776960 + (80 * (timeLeft % 3)), 0);
            }
            if (levelEndReason == 3) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, skyBandY + ((4 * scaleMul) / scaleDiv), HG.getString(46), 2, 1, 3, 16776960 + (80 * (timeLeft % 3)), 0);
            }
            if (levelEndReason == 2) {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, skyBandY + ((4 * scaleMul) / scaleDiv), HG.getString(45), 2, 1, 3, 16776960 + (80 * (timeLeft % 3)), 0);
            }
            HG.drawText(graphics, GameCanvas.screenWidth / 2, (skyBandY + ((4 * scaleMul) / scaleDiv)) + HG.fontHeight(2) + 2, HG.getString(44) + " " + (levelEndTimer / 10), 2, 1, 3, 16776960 + (112 * (timeLeft % 2)), 0);
        }
        // The HUD flags depend on levelType and, for type 31, on tutorialStage.
        if (levelType == 33) {
            drawHud(graphics, 0, false, false, false);
        } else if (levelType == 31) {
            if (tutorialStage < 12) {
                drawHud(graphics, score, false, false, true);
            } else if (tutorialStage == 12) {
                drawHud(graphics, score, false, true, true);
            } else {
                drawHud(graphics, score, true, true, true);
            }
        } else {
            drawHud(graphics, score, true, true, true);
        }
        if (paused) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, pauseBandY, GameCanvas.screenWidth, pauseBandHeight);
            drawFooter(graphics);
        }
        if (!hideMenu) {
            if (itemStripTimer == 0 && GameCanvas.state != 21) {
                short frame = (short) (((heldItem - 1) % 5) + (((heldItem - 1) / 5) << 4));
                HG.drawSprite(graphics, 0, GameCanvas.screenHeight - HG.spriteData[245], 24, 0);
                HG.drawSprite(graphics, scaleMul / scaleDiv, (GameCanvas.screenHeight - HG.spriteData[245]) + ((4 * scaleMul) / scaleDiv), 47, frame);
                HG.drawText(graphics, HG.spriteData[244] - ((2 * scaleMul) / scaleDiv), GameCanvas.screenHeight - ((2 * scaleMul) / scaleDiv), itemCounts[heldItem] + "", 99, 34, 77, 0, 0);
            }
            if (itemStripTimer > 0 && GameCanvas.state != 21) {
                // itemNameX is used as the label's x. It holds at 2 while itemStripTimer is above 20,
                // then moves 4 left on every paint.
                if (itemStripTimer > 20) {
                    itemNameX = 2;
                } else {
                    itemNameX -= 4;
                }
                short count = 0;
                for (short slot = 0; slot < 21; slot++) {
                    if (itemCounts[slot] > 0) {
                        count++;
                    }
                }
                menuSlotWidth = (short) (HG.spriteData[244] - ((4 * scaleMul) / scaleDiv));
                // The number of visible slots is what fits across the screen minus a 30 unit
                // margin, but never more than the count of items in stock.
                if ((visibleSlots = (short) ((GameCanvas.screenWidth - ((30 * scaleMul) / scaleDiv)) / menuSlotWidth)) > count) {
                    visibleSlots = count;
                }
                // The menu opens over itemStripTimer 1 to 5 and closes over 25 to 29 by scaling the
                // slot width. A width of 40 at itemStripTimer 2 becomes 16. slotCursorDrop lowers the
                // cursor during both.
                if (itemStripTimer <= 5) {
                    menuSlotWidth = (short) ((menuSlotWidth * itemStripTimer) / 5);
                    slotCursorDrop = (byte) ((10 * scaleMul) / scaleDiv);
                } else if (itemStripTimer >= 25) {
                    menuSlotWidth = (short) ((menuSlotWidth * (30 - itemStripTimer)) / 5);
                    slotCursorDrop = (byte) ((((5 - (30 - itemStripTimer)) * scaleMul) / scaleDiv) << 1);
                } else {
                    slotCursorDrop = 0;
                }
                // Slots are drawn right to left, so each slot is painted over the one to its
                // right.
                for (short slot = (short) (visibleSlots - 1); slot >= 0; slot = (short) (slot - 1)) {
                    byte item;
                    short frameIndex = (short) ((((item = skipWeapons((byte) itemStripStart, (byte) slot)) - 1) % 5) + (((item - 1) / 5) << 4));
                    HG.drawSprite(graphics, slot * menuSlotWidth, GameCanvas.screenHeight - HG.spriteData[245], 24, slot % 2);
                    HG.drawSprite(graphics, scaleMul / scaleDiv + (slot * menuSlotWidth), (GameCanvas.screenHeight - HG.spriteData[245]) + ((4 * scaleMul) / scaleDiv), 47, frameIndex);
                    HG.drawText(graphics, (slot * menuSlotWidth) + (HG.spriteData[244] - ((2 * scaleMul) / scaleDiv)), GameCanvas.screenHeight - ((2 * scaleMul) / scaleDiv), itemCounts[item] + "", 99, 34, 77, 0, 0);
                }
                // The cursor is clamped to the last visible slot. If that slot's item is not the
                // heldItem, the earlier slots are searched, and the cursor stays put when
                // none matches.
                if (itemStripCursor > visibleSlots - 1) {
                    itemStripCursor = (byte) (visibleSlots - 1);
                }
                if (skipWeapons((byte) itemStripStart, itemStripCursor) != heldItem) {
                    for (short slot = 0; slot < (short) (visibleSlots - 1); slot++) {
                        if (skipWeapons((byte) itemStripStart, (byte) slot) == heldItem) {
                            itemStripCursor = (byte) slot;
                        }
                    }
                }
                HG.drawSprite(graphics, (itemStripCursor * menuSlotWidth) + ((2 * scaleMul) / scaleDiv), GameCanvas.screenHeight - HG.spriteData[485] + slotCursorDrop, 48, 0);
                if (levelUpTimer > 0 && levelType == 32 && level > 0) {
                    HG.drawText(graphics, 0, GameCanvas.screenHeight - HG.spriteData[245], HG.getString(6), 1, 32, 0, 16711680 + ((timeLeft % 2) * 65535), 16777215);
                } else {
                    HG.drawText(graphics, itemNameX, GameCanvas.screenHeight - HG.spriteData[245], HG.getString(95 + heldItem), 1, 32, 0, 16777215, 16777215);
                }
            }
            // Badge 9 is drawn as a three frame animation instead of a fixed frame.
            if (badgeType != 9) {
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[724], GameCanvas.screenHeight - HG.spriteData[725], 72, badgeType);
            } else {
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[734], GameCanvas.screenHeight - HG.spriteData[735], 73, timeLeft % 3);
            }
        }
        if (tutorialStage > 0) {
            drawMarkers(graphics, tutorialStage, (short) GameCanvas.state);
        }
        if (GameCanvas.state == 21) {
            drawLeftSoftKey(graphics);
            drawInfoBox(graphics);
        }
        // In the first 21 frames, unless warmUpDone is set, the screen is cleared and a blinking
        // strip grows from the right. Any exception from drawing the text is discarded so the
        // strip is still drawn.
        if (timeLeft > timeLimit - 21 && !warmUpDone) {
            // The elapsed frame count is taken modulo 20, so 20 elapsed frames give 0 and 19 give 19.
            warmUpStep((short) ((timeLimit - timeLeft) % 20));
            int height = GameCanvas.fonts[1].getHeight();
            graphics.setColor(GameCanvas.colors[0]);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            try {
                HG.drawText(graphics, GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) - height, HG.getString(87), 1, 1, 1, GameCanvas.colors[10], GameCanvas.colors[6]);
            } catch (Exception e) {
            }
            graphics.setColor(255, 255, 255);
            if (timeLeft % 2 == 0) {
                graphics.fillRect((GameCanvas.screenWidth - 10) - (timeLimit - timeLeft), GameCanvas.screenHeight - 10, 8 + (timeLimit - timeLeft), 8);
            }
        }
    }

    public static short frameTimer = 0;

    /** Star positions for the state-22 screen: {@code [x, y]} per star. */
    public static short[][] stars;
    /** Purchase entries: low byte is the item kind, the rest the count. */
    public static short[] purchases;
    public static short harbourCursor;
    public static short harbourScroll;
    public static short bossPhaseCount;
    /** Per-row vertical offsets of the purchase rows. */
    public static short[] purchaseRowLift;
    public static short purchaseLiftMax;
    /** Number of purchase rows in use. */
    private static short purchaseRows;
    public static Object[] itemList;
    public static int itemListX;
    public static int itemListY;
    public static boolean isAnimating;
    public static short shopBubbleY;
    public static short shopSkyHeight;
    public static short shopSeaHeight;
    public static short shopPierY;
    public static short shopPierHeight;
    public static short shopCounterY;
    public static short statusY;
    public static short shopRowY;
    public static short bubbleTimer;
    public static short bubbleStepX;
    public static short bubbleStepY;
    public static boolean isGameOver;
    public static Object[] dialogBox;
    public static int dialogTextX;
    public static int dialogTextY;
    public static short dialogHeight;
    public static short dialogTop;
    public static short dialogBottom;
    /**
     * This is the divisor of the state-33 gauge fill and must stay nonzero. At 100, cargoLoad
     * reads as a percentage.
     */
    public static short cargoCapacity = 100;
    /** Bit set selecting which of the five markers are shown on the state-97 screen. */
    public static short upgradeBits = 0;
    public static short yardSkyHeight;
    public static short yardMidWaveY;
    public static short yardFrontWaveY;
    public static short yardFrontWaveHeight;
    public static short yardPierY;
    public static short yardTop;
    public static short yardUpperHeight;
    public static short yardBuildingY;
    public static short yardLowerHeight;
    public static short bottomY;
    public static short panelOffset;
    public static byte backWaveFrame;
    public static byte frontWaveFrame;
    public static short resultScore;
    public static short resultGoal;
    public static short countValue;
    public static short directionSign;
    public static short headingY;
    public static short resultGoalY;
    public static short arrowY;
    public static short earnedLabelY;
    public static short countY;
    public static short meterY;
    public static short meterHeight;
    public static short iconX;
    public static short iconFrame;
    public static boolean countDone;
    public static boolean creditsDone;

    /**
     * Draws the screen that belongs to the given state id.
     */
    public static void drawScreen(Graphics graphics, int stateId) {
        // States 16, 19, 20 and 21 share the game scene (drawScene), and any state not listed
        // draws nothing.
        switch (stateId) {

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
                        // The loop reads 40 entries, so stars must hold at least that many.
                        short v = (short) (150 + HG.randomInt(50));
                        graphics.setColor(v, v, v);
                        graphics.fillRect(stars[i][0], stars[i][1], 1, 1);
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
                graphics.fillRect(0, 0, GameCanvas.screenWidth, shopSkyHeight);
                graphics.setColor(0x456077);
                graphics.fillRect(0, shopSkyHeight, GameCanvas.screenWidth, shopSeaHeight + shopPierHeight);
                // The tile count is the width divided by the tile width, rounded up so that a
                // partial tile covers the right edge. A 240-pixel screen with 50-pixel tiles needs
                // 5.
                short stripTiles = (short) (GameCanvas.screenWidth / HG.spriteData[924]);
                if ((GameCanvas.screenWidth % HG.spriteData[924]) != 0) stripTiles++;
                for (short i = 0; i < stripTiles; ++i)
                    HG.drawSprite(graphics, HG.spriteData[924] * i, shopSkyHeight, 92, 0);
                HG.drawSprite(graphics, 0, shopPierY, 93, 0);
                graphics.setColor(0x9F6C4F);
                graphics.fillRect(HG.spriteData[934], shopPierY, GameCanvas.screenWidth - HG.spriteData[934], shopPierHeight);
                graphics.setColor(0x4E3226);
                graphics.drawLine(HG.spriteData[934], shopPierY - 1, GameCanvas.screenWidth, shopPierY - 1);
                HG.drawSprite(graphics, HG.spriteData[934] + GameCanvas.screenWidth / 8,
                        shopPierY - 1, 94, 0);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[904],
                        shopSkyHeight + HG.spriteData[915], 90, 0);

                // While bossPhaseCount is nonzero and the game is not paused, sprite 91 takes its
                // frame from HG.randomInt(3) on each redraw. Otherwise it holds frame 0.
                if (bossPhaseCount != 0 && !GameCanvas.paused)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[914] - 3 * scaleMul / scaleDiv, shopSkyHeight, 91, HG.randomInt(3));
                else
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[914] - 3 * scaleMul / scaleDiv, shopSkyHeight, 91, 0);

                drawHud(graphics, coins, false, false, true);

                // Purchases are laid out in rows of columns; the row offsets ease toward their targets.
                short columns = (short) ((GameCanvas.screenWidth - HG.spriteData[934]) / (15 * scaleMul / scaleDiv));
                if (cardCount > 0) {
                    // The row count is cardCount / columns + 1, so columns must not be zero.
                    // purchaseRowLift needs an entry for every row index the drawing loop reaches. Only
                    // one to three rows move the offsets; with more rows they stay as they are.
                    purchaseRows = (short) (cardCount / columns + 1);
                    if (purchaseRows == 1) {
                        // A single row eases back down by 4 * scaleMul / scaleDiv per redraw,
                        // which is 6 with the defaults. The clamp stops it from overshooting below
                        // 0.
                        if (purchaseRowLift[0] > 0) purchaseRowLift[0] -= (4 * scaleMul) / scaleDiv;
                        if (purchaseRowLift[0] < 0) purchaseRowLift[0] = 0;
                        purchaseRowLift[1] = 0;
                    }
                    if (purchaseRows == 2) {
                        // With two rows, row 0 rises to purchaseLiftMax and row 1 sinks to 0. Row 2 is
                        // reset so that a later third row starts from the bottom.
                        if (purchaseRowLift[0] < purchaseLiftMax) purchaseRowLift[0] += (4 * scaleMul) / scaleDiv;
                        if (purchaseRowLift[0] > purchaseLiftMax) purchaseRowLift[0] = purchaseLiftMax;
                        if (purchaseRowLift[1] > 0) purchaseRowLift[1] -= (2 * scaleMul) / scaleDiv;
                        if (purchaseRowLift[1] < 0) purchaseRowLift[1] = 0;
                        purchaseRowLift[2] = 0;
                    }
                    // With three rows, row 0 rises to purchaseLiftMax and row 1 to half of it. Row 2 is
                    // not moved and keeps its last offset.
                    if (purchaseRows == 3) {
                        if (purchaseRowLift[0] < purchaseLiftMax) purchaseRowLift[0] += (4 * scaleMul) / scaleDiv;
                        if (purchaseRowLift[0] > purchaseLiftMax) purchaseRowLift[0] = purchaseLiftMax;
                        if (purchaseRowLift[1] < purchaseLiftMax / 2) purchaseRowLift[1] += (4 * scaleMul) / scaleDiv;
                        if (purchaseRowLift[1] > purchaseLiftMax / 2) purchaseRowLift[1] = (short) (purchaseLiftMax / 2);
                    }

                    for (short i = 0; i < cardCount; ++i) {
                        // The kind is the remainder by 256 and the count is the quotient: 0x0305
                        // gives kind 5 and count 3.
                        short kind = (short) (purchases[i] % 256);
                        short row = (short) (i / columns);
                        short column = (short) (i % columns);
                        // Each purchase is raised by its row's offset and shifted right by half of it.
                        // Sprite 0x61 cycles through frames 0 to 2 by purchase index.
                        HG.drawSprite(graphics,
                                10 * scaleMul / scaleDiv + column * (15 * scaleMul) / scaleDiv + purchaseRowLift[row] / 2,
                                shopCounterY - HG.spriteData[975] - 2 * scaleMul / scaleDiv - purchaseRowLift[row],
                                0x61, i % 3);
                        // The frame packs the kind, counted from 1, as column and row of a
                        // five-wide sheet: (kind - 1) % 5 goes in the low four bits and (kind - 1)
                        // / 5 above them. Kind 7 gives 0x11.
                        HG.drawSprite(graphics,
                                10 * scaleMul / scaleDiv + column * (15 * scaleMul) / scaleDiv + purchaseRowLift[row] / 2 + 3 * scaleMul / scaleDiv,
                                shopCounterY - HG.spriteData[975] - 2 * scaleMul / scaleDiv - purchaseRowLift[row] + 8 * scaleMul / scaleDiv,
                                47, ((kind - 1) % 5) | (((kind - 1) / 5) << 4));
                        short count = (short) (purchases[i] / 256);
                        HG.drawText(graphics, 10 * scaleMul / scaleDiv + column * (15 * scaleMul) / scaleDiv + purchaseRowLift[row] / 2 + 9 * scaleMul / scaleDiv, shopCounterY - HG.spriteData[975] - 2 * scaleMul / scaleDiv - purchaseRowLift[row] + 10 * scaleMul / scaleDiv, count + "", 0x63, 33, 0x4D, 0, 0);
                    }
                }

                HG.drawSprite(graphics, 0, shopCounterY, 95, 0);
                // This is the same rounded-up count, but the loop starts at 1 because tile 0 is
                // drawn with frame 0 above and the rest use frame 1.
                short counterTiles = (short) (GameCanvas.screenWidth / HG.spriteData[954]);
                if ((GameCanvas.screenWidth % HG.spriteData[954]) != 0) counterTiles++;
                for (short i = 1; i < counterTiles; ++i)
                    HG.drawSprite(graphics, HG.spriteData[954] * i, shopCounterY, 95, 1);
                HG.drawSprite(graphics, 0, statusY, 102, 16533);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[1024], statusY, 102, 16534);
                GameCanvas.drawTextLines(graphics, itemList, itemListX, itemListY, Graphics.TOP | Graphics.LEFT);

                // The pointer shows only while bubbleTimer is below 10 and nothing is animating. Each
                // step of bubbleTimer moves its start bubbleStepX right and bubbleStepY down. Bonus text
                // is added only at bubbleTimer 0.
                if (bubbleTimer < 10 && !isAnimating) {
                    drawTiledFrame(graphics,
                            (short) (2 + bubbleTimer * bubbleStepX), (short) (shopBubbleY + bubbleTimer * bubbleStepY),
                            (short) (GameCanvas.screenWidth - HG.spriteData[904] + scaleMul * 12 / scaleDiv),
                            (short) (shopPierY - scaleMul * 15 / scaleDiv));
                    HG.drawSprite(graphics,
                            (short) (GameCanvas.screenWidth - HG.spriteData[904] + scaleMul * 11 / scaleDiv),
                            (short) (shopPierY - scaleMul * 25 / scaleDiv),
                            100, 0);
                    if (bubbleTimer == 0)
                        GameCanvas.drawTextLines(graphics, textBox, textBoxX, textBoxY, Graphics.TOP | Graphics.LEFT);
                }

                // Gauge: frame 0 is revealed from the bottom in proportion to cargoLoad / cargoCapacity.
                // The fill height scales cargoLoad against cargoCapacity, multiplying first to
                // keep precision. With cargoCapacity 100, a cargoLoad of 40 and a sprite height
                // of 50 give 20 pixels. cargoCapacity must not be zero.
                short fillHeight = (short) (cargoLoad * HG.spriteData[965] / cargoCapacity);
                // Frame 1 is drawn whole, then frame 0 is drawn through a clip that keeps only its
                // bottom fillHeight rows. The clip has to be reset right after, or everything drawn later
                // would be cut to that area.
                HG.drawSprite(graphics, 0, 0, 96, 1);
                graphics.clipRect(0, HG.spriteData[965] - fillHeight, GameCanvas.screenWidth, GameCanvas.screenHeight);
                HG.drawSprite(graphics, 0, 0, 96, 0);
                HG.applyClip(graphics);
                HG.drawText(graphics, HG.spriteData[964] + 2, scaleMul / scaleDiv,
                        cargoLoad + "", 0x63, 0, 0x4E, 0, 0);

                // creditsDone chooses between the panel and the soft-key icon. Here the panel takes
                // shopRowY as its first argument, while state 97 passes the screen height less
                // panelOffset.
                if (!creditsDone) {
                    drawHarbourRow(graphics, shopRowY, harbourScroll, harbourCursor);
                } else {
                    drawLeftSoftKey(graphics);
                }
                break;
            }

            case 97: {
                HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0xF1ECDE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x86BBE8);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, yardSkyHeight);
                // The <= bound draws one tile more than fit whole, which covers the remainder: 240
                // / 50 gives tiles 0 to 4. When the width divides exactly, the last tile starts
                // off-screen.
                for (short i = 0; i <= GameCanvas.screenWidth / HG.spriteData[584]; ++i) {
                    HG.drawSprite(graphics, i * HG.spriteData[584], yardSkyHeight, 60, backWaveFrame);
                    HG.drawSprite(graphics, i * HG.spriteData[584], yardMidWaveY, 59, backWaveFrame);
                }
                // The sprite id is 114 + boatType, and spriteData at id * 10 + 5 is subtracted
                // from the front wave's middle. Boat types 3 and 5 first draw an extra sprite with the next
                // id, so the base sprite lands on top of it. Values 6 and above 7 draw nothing
                // here.
                if (boatType == 3)
                    HG.drawSprite(graphics, playerX + 20 * scaleMul / scaleDiv, boatOffsetFor(boatType) + backWaveFrame + 10 * scaleMul / scaleDiv + yardFrontWaveY + yardFrontWaveHeight / 2 - HG.spriteData[(114 + boatType) * 10 + 5], 114 + boatType + 1, 0x4120);
                if (boatType == 5)
                    HG.drawSprite(graphics, playerX + 6 * scaleMul / scaleDiv, boatOffsetFor(boatType) + backWaveFrame + yardFrontWaveY + yardFrontWaveHeight / 2 - HG.spriteData[(114 + boatType) * 10 + 5], 114 + boatType + 1, 0x4120);
                if (boatType <= 5)
                    HG.drawSprite(graphics, playerX, boatOffsetFor(boatType) + backWaveFrame + yardFrontWaveY + yardFrontWaveHeight / 2 - HG.spriteData[(114 + boatType) * 10 + 5], 114 + boatType, 0x4120);
                if (boatType == 7) {
                    drawBigBoatBack(graphics, playerX, (short) (backWaveFrame + yardFrontWaveY));
                    drawBigBoatFront(graphics, playerX, (short) (backWaveFrame + yardFrontWaveY));
                }
                for (short i = 0; i <= GameCanvas.screenWidth / HG.spriteData[584]; ++i)
                    HG.drawSprite(graphics, i * HG.spriteData[584], yardFrontWaveY, 58, frontWaveFrame);
                for (short i = 0; i <= GameCanvas.screenWidth / HG.spriteData[844]; ++i) {
                    HG.drawSprite(graphics, i * HG.spriteData[844], yardPierY, 84, 0);
                    if (i == 2 || i == 5)
                        HG.drawSprite(graphics, i * HG.spriteData[844] - 7 * scaleMul / scaleDiv, yardPierY - 6 * scaleMul / scaleDiv, 85, 0);
                }
                graphics.setColor(0x7A6D76);
                graphics.fillRect(0, yardTop, GameCanvas.screenWidth, yardUpperHeight + yardLowerHeight);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[824] - 2, yardBuildingY - 2 * scaleMul / scaleDiv, 82, 0);
                short flickerFrame;
                // The assignment inside the condition runs only when the first two tests pass. The
                // sprite shows frame 0 or 1 and is skipped when the random value is 2 or more, so
                // it flickers.
                if (bossPhaseCount > 0 && !GameCanvas.paused && (flickerFrame = (short) HG.randomInt(3)) < 2)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[824] - 2 + 8 * scaleMul / scaleDiv, yardBuildingY - 2 * scaleMul / scaleDiv + 14 * scaleMul / scaleDiv, 83, flickerFrame);
                HG.drawSprite(graphics, 0, bottomY, 102, 16533);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[1024], bottomY, 102, 16534);

                // Marker bits map to slots out of numeric order: bit 1 is slot 0, 8 is slot 1, 4
                // is slot 2, 0x10 is slot 3 and 2 is slot 4. Slot n sits n times (spriteData[864]
                // - 2 * scaleMul / scaleDiv) from the left edge, and its sprite 101 frame is n.
                if ((upgradeBits & 1) != 0) {
                    HG.drawSprite(graphics, 0, yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv, yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 0);
                }
                if ((upgradeBits & 8) != 0) {
                    HG.drawSprite(graphics, HG.spriteData[864] - 2 * scaleMul / scaleDiv, yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + HG.spriteData[864] - 2 * scaleMul / scaleDiv, yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 1);
                }
                if ((upgradeBits & 4) != 0) {
                    HG.drawSprite(graphics, 2 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + 2 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 2);
                }
                if ((upgradeBits & 0x10) != 0) {
                    HG.drawSprite(graphics, 3 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + 3 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 3);
                }
                if ((upgradeBits & 2) != 0) {
                    HG.drawSprite(graphics, 4 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + 4 * (HG.spriteData[864] - 2 * scaleMul / scaleDiv), yardTop + 2 * scaleMul / scaleDiv - HG.spriteData[865] + 7 * scaleMul / scaleDiv, 101, 4);
                }

                drawHud(graphics, coins, false, false, true);
                // The clip is reset before the panel so that no clip set earlier cuts it off.
                if (!creditsDone) {
                    HG.applyClip(graphics);
                    drawHarbourRow(graphics, (short) (GameCanvas.screenHeight - panelOffset), harbourScroll, harbourCursor);
                    GameCanvas.drawTextLines(graphics, itemList, itemListX, itemListY, Graphics.TOP | Graphics.LEFT);
                } else {
                    drawLeftSoftKey(graphics);
                }
                // The same pointer rule applies as in state 33, but starting from yardTop instead
                // of shopBubbleY.
                if (bubbleTimer < 10 && !isAnimating) {
                    drawTiledFrame(graphics,
                            (short) (2 + bubbleTimer * bubbleStepX), (short) (yardTop + 3 * scaleMul / scaleDiv + bubbleTimer * bubbleStepY),
                            (short) (GameCanvas.screenWidth - HG.spriteData[824]), (short) (bottomY - (scaleMul << 3) / scaleDiv));
                    HG.drawSprite(graphics,
                            (short) (GameCanvas.screenWidth - HG.spriteData[824] - scaleMul / scaleDiv),
                            (short) (bottomY - scaleMul * 25 / scaleDiv),
                            100, 0);
                    if (bubbleTimer == 0)
                        GameCanvas.drawTextLines(graphics, textBox, textBoxX, textBoxY, Graphics.TOP | Graphics.LEFT);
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
                final short lowerBandY = (short) (HG.spriteData[895] + HG.spriteData[1385]);
                graphics.setColor(0xA8BACD);
                graphics.fillRect(0, lowerBandY, GameCanvas.screenWidth, GameCanvas.screenHeight - lowerBandY);
                graphics.setColor(0x6899BE);
                graphics.drawLine(0, lowerBandY, GameCanvas.screenWidth, lowerBandY);
                // A dialog taller than half the screen is drawn spriteData[1385] higher and gets
                // the frame. Shorter dialogs use dialogBottom as it is.
                if (dialogHeight > GameCanvas.screenHeight / 2) {
                    drawDialogFrame(graphics, dialogTop, (short) (dialogBottom - HG.spriteData[1385]));
                    drawFooter(graphics);
                } else {
                    drawDialogFrame(graphics, dialogTop, dialogBottom);
                }
                GameCanvas.drawTextLines(graphics, dialogBox, dialogTextX, dialogTextY, Graphics.TOP | Graphics.LEFT);
                if (GameCanvas.state == 65)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[894], lowerBandY - HG.spriteData[895], 89, 0);
                if (GameCanvas.state == 70)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteData[894], lowerBandY - HG.spriteData[895], 89, 0);
                // State 65 draws the HUD with 0 and every flag off, while state 70 shows the
                // score.
                if (GameCanvas.state == 65)
                    drawHud(graphics, 0, false, false, false);
                if (GameCanvas.state == 70)
                    drawHud(graphics, score, false, false, true);
                drawLeftSoftKey(graphics);
                break;
            }

            case 49:
                HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawHud(graphics, resultScore, false, false, true);

                HG.drawText(graphics, GameCanvas.screenWidth / 2, headingY,
                        HG.getString(65623), 2, 1, 3, 16777215, 0);
                HG.drawText(graphics, GameCanvas.screenWidth / 2, resultGoalY, resultGoal + "", 0x63, 1, 0x4E, 0, 0);

                if (countDone) {
                    // animSprites rows 20 and 21 hold a sprite id at index 5 and a frame at index
                    // 6, and a negative directionSign picks row 21. animSprites starts as null, so
                    // it must be filled before this state is drawn with countDone set.
                    if (directionSign < 0)
                        HG.drawSprite(graphics, GameCanvas.screenWidth / 2, arrowY,
                                animSprites[21][5], animSprites[21][6]);
                    else
                        HG.drawSprite(graphics, GameCanvas.screenWidth / 2, arrowY,
                                animSprites[20][5], animSprites[20][6]);
                }

                HG.drawText(graphics, GameCanvas.screenWidth / 2, earnedLabelY,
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
                graphics.fillRect(2, meterY, GameCanvas.screenWidth - 4, meterHeight);

                GameCanvas.drawTextLines(graphics, textBox, textBoxX, textBoxY, Graphics.TOP | Graphics.LEFT);
                drawFooter(graphics);
                drawLeftSoftKey(graphics);
                break;

            case 81: {
                HG.setViewport(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (dialogHeight > GameCanvas.screenHeight / 2) {
                    drawDialogFrame(graphics, dialogTop, (short) (dialogBottom - HG.spriteData[1385]));
                    drawFooter(graphics);
                } else {
                    drawDialogFrame(graphics, dialogTop, dialogBottom);
                }
                drawHud(graphics, 0, false, false, false);
                GameCanvas.drawTextLines(graphics, dialogBox, dialogTextX, dialogTextY, Graphics.TOP | Graphics.LEFT);
                // The goal plaque sprites and levelGoal are drawn only while the game is not over.
                // After that, a single sprite sits at the bottom-right corner instead.
                if (!isGameOver) {
                    HG.drawSprite(graphics, 0, 0, 143, 0);
                    HG.drawSprite(graphics, HG.spriteData[1434], 4 * scaleMul / scaleDiv, 144, 0);
                    HG.drawText(graphics, HG.spriteData[1434] + HG.spriteData[1444], (HG.spriteData[1355] - HG.spriteData[785]) / 2, levelGoal + "", 0x63, 0, 0x4E, 0, 0);
                } else {
                    HG.drawSprite(graphics, GameCanvas.screenWidth - 1 - HG.spriteData[24], GameCanvas.screenHeight - HG.spriteData[25], 2, 2);
                }
                drawLeftSoftKey(graphics);
                break;
            }

            default:
                return;
        }
    }
}
