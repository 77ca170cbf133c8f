public final class GameConfig {
  public static short screenWidth;
  public static short screenHeight;
  public static short centerX;
  public static short centerY;
  public static short trackTop;
  public static short trackBottom;
  public static short trackRadius;
  public static short barMinLen;
  public static short barMaxLen;
  public static short barX;
  public static short barY;
  public static short tileHeight;
  public static short tileDepth;
  public static short tileWidth;
  public static short worldWidth;
  public static short worldHeight;
  public static short scaleDiv = 2; public static short scaleMul = 3;
  public static short frameCount = 600;
  public static short comboCount = 0;
  public static short bombStock = 0; public static short[][] enemies; public static short[][] enemyTypes; public static int score; public static int coins;
  public static byte gameMode;
  public static short bonusAmount;
  public static short controlFlags;
  public static short flashTimer = 0;
  public static short lastBonus;
  public static short streak;
  private static short spawnChance = 50;
  private static short fireRate = 5;
  private static short fallSpeed = 10;
  private static short dashTimer;
  private static short dashSpeed = 5;
  private static short dashCooldown = 10;
  private static short slideTimer;
  private static short jumpPower = 5;
  private static short jumpBase = 7;
  private static short bulletCount;
  private static short bulletsLeft;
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
  public static short tileCount = 70;
  public static short[] ammoSlots;
  private static short[][] effects;
  public static byte ammoFlag = 0; public static short ammo = 0;
  private static byte[] killCounts;
  public static short bossType;
  public static short bonusFlag; public static byte[] itemFlags; private static byte[] compressedData; public static short[] effectTimers; public static short[] itemWeight; public static short[] cardValues; public static short[] menuItems; public static short[] bossPath; public static byte keyBlue = 0;

  public static short cardCount;
  public static short bossHealthMax;
  public static byte levelType = 1;
  public static short[] recentValues;
  public static short recentCount;

  public static short baseTime = 800;
  public static short baseSpeed = 25; public static short baseGravity = 45; public static short bonusReward = 0;
  public static short lives3 = 3;
  public static short basePenalty = 100; public static short buttonWidth = 100; public static short buttonOffset = 0; public static short buttonHeight = 0;
  public static short playerX = 0; public static short actionState = 0;

  private static short[][] levelTable;
  public static short aimAngle = 6;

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

      if (i > 0 && i < (short)(tileCount - 1)) {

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
      if ((o = (short)HG.randomInt(100)) < (short)spawnChance) {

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

          HG.playSound(24);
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
}
