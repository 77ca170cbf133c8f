import java.io.DataInputStream;
import java.io.InputStream;
import javax.microedition.lcdui.Graphics;

public final class Game {

    public static HG        midlet;

    public static short     scrollX;
    public static short     cameraY2;
    public static short     floorY;
    public static short     areaWidth;
    public static short     barY;

    private static short    cooldownA;
    private static short    beamTimer;

    /**
     * Design coordinates are scaled by scaleMul/scaleDiv. Multiplying first keeps precision:
     * 11*3/2 = 16, but 11*(3/2) would give 11.
     */
    public static short     scaleDiv   = 2;
    public static short     scaleMul   = 3;
    public static short     endFrame   = 600;
    public static short     frameCount = 600;
    public static short     maxEnemies = 70;
    public static short     gridCellH  = 50;
    public static short[][] enemyTypes;

    public static short     bonusScore = 0;
    public static int       pauseTime;
    public static short     bonusAmount;
    public static short     controlFlags;
    public static short     bonusThreshold;
    public static short     lives           = 10;
    public static short     difficultyScore = 0;
    public static short     healthMax       = 100;
    public static short     fuelLimit       = 150;
    public static short     fuelLow         = 50;
    private static short    spawnChance     = 75;
    private static short    minThreshold    = 25;
    private static short    midThreshold    = 50;
    public static short     jumpCount       = 2;

    private static short    jumpHeight      = 50;
    private static short    fireRate        = 5;
    private static short    fallSpeed       = 10;
    private static short    dashSpeed       = 5;
    private static short    dashCooldown    = 10;
    private static short    jumpPower       = 5;
    private static short    jumpBase        = 7;
    private static short    bounceHeight    = 20;
    private static short    bounceLimit     = 200;
    private static short    chainTimer      = 40;
    private static short    chainCount      = 5;
    private static short    bonusMultiplier = 5;
    private static short    goldChance      = 25;
    private static short    silverChance    = 25;
    private static short    gemChance       = 25;

    public static short     coinGoal        = 1000;
    public static short     healthCap       = 9000;
    public static short     extraLives      = 2;
    public static short     enemyCount      = 4;
    public static short     minRespawnTime  = 100;
    public static short     maxRespawnTime  = 100;
    public static short     attackRange     = 15;
    public static short     tileCount       = 70;
    public static byte      phase           = 1;
    private static short    ammoCount2;

    public static boolean   hasCenter;
    public static boolean   hasMagnet;
    public static boolean   hasRapidFire;
    public static boolean   hasSouthEast;
    public static boolean   hasMiddle;
    public static boolean   hasNorth;
    public static boolean   hasNorthEast;

    public static short     pendingScore;
    public static short     cloudCount;
    public static short     bonusFlag;
    public static boolean   cutsceneDone;
    public static boolean   rightUnlocked;
    public static boolean[] cellFilled;
    public static byte[]    itemFlags;
    public static short[]   menuItems;
    public static short     bossHealthMax;
    public static short     bossDamage;
    public static boolean   bossActive;
    public static short     bossSpeed;
    public static Object[]  bonusList;
    public static int       mapWidth, mapHeight;
    public static int       bonusScroll, bonusCursor;
    public static byte      keyBlue = 0;
    public static byte      keyRed;
    public static short     bossTimeout  = 3000;
    public static short     buttonHeight = 0;
    public static short     shakeOffsetY = 0;
    public static byte      boss;
    /**
     * Indexed as [level - 1][field]; filled by loadLevelTable and read by loadLevel.
     */
    static byte[][]         levelBuffer  = null;

    private static void drawRuler(Graphics buffer, short top, short bottom) {
        short height = (short) (bottom - top);
        short h = HG.spriteData[1305];
        short bh2 = (short) (GameScreen.width - 2 * HG.spriteData[1334] + 10 * scaleMul / scaleDiv);
        // Columns of width h cover bh2. When bh2 divides exactly, the extra column is dropped. For
        // example, bh2 = 100 and h = 30 give 4 columns with j1 = 10, while bh2 = 90 gives 3.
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
        HG.drawSprite(buffer, GameScreen.width - HG.spriteData[1334], bottom - HG.spriteData[1335], 133, 16695);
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
                    + (GameScreen.width - 2 * HG.spriteData[1424] - bossDamage * HG.spriteData[984]) / 2);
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
                    GameScreen.width - HG.spriteData[1424] - 1,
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
        GameScreen.drawTextLines(g, bonusList, bonusScroll, bonusCursor, 20);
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
                        || (hasMiddle && col == 1 && row == 1)
                        || (hasSouthEast && col == 2 && row == 1)
                        || (hasMagnet && col == 1 && row == 2)) {
                    // cellFilled is indexed 1..8 here (col + row*3 + 1), which is also the digit
                    // drawn. Unfilled markers blink 5 frames on and 5 off unless frame is 21.
                    if (cellFilled[col + row * 3 + 1] || frameCount % 10 < 5 || frame == 21) {
                        HG.drawSprite(g, GameScreen.width / 2
                                + (col - 1) * HG.spriteData[764],
                                floorY + 8 * scaleMul / scaleDiv + row * HG.spriteData[765] - yOffset, 76, 0);
                        HG.drawText(g, GameScreen.width / 2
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
            HG.drawText(g, GameScreen.width / 2,
                    areaWidth + 2 * scaleMul / scaleDiv, "" + bonusFlag, 99, 1, 78, 0, 0);
        }
        if (cutsceneDone) {
            HG.drawSprite(g, GameScreen.width / 2
                                - 40 * scaleMul / scaleDiv
                                - HG.spriteData[744] / 2,
                        barY + (cloudCount - 47) * scaleMul / scaleDiv, 74, 0);
        }
        if (rightUnlocked) {
            HG.drawSprite(g, GameScreen.width / 2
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
        lives          = (short) (levelBuffer[lvl - 1][3] % 10);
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
        gridCellH      = (short) levelBuffer[lvl - 1][29];
        minThreshold   = (short) (levelBuffer[lvl - 1][30] * 10);
        // 127 stands for "no limit"
        if (levelBuffer[lvl - 1][30] == 127) {
            minThreshold = (short) 30000;
        }
        midThreshold   = (short) (levelBuffer[lvl - 1][31] * 10);
        if (levelBuffer[lvl - 1][31] == 127) {
            midThreshold = (short) 30000;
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
        cooldownA  = (short) levelBuffer[lvl - 1][65];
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
            InputStream is = HG.instance.getClass().getResourceAsStream("/leveltable");
            dis = new DataInputStream(is);
            // Any failure is swallowed. levelBuffer stays null if the count can't be read;
            // otherwise it keeps the levels read so far, with null rows after them.
            short numLevels = dis.readShort();
            levelBuffer = new byte[numLevels][];
            for (int i = 0; i < numLevels; i++) {
                short levelLen = dis.readShort();
                levelBuffer[i] = new byte[levelLen];
                dis.read(levelBuffer[i]);
            }
        } catch (Exception e) {
        } finally {
            try {
                dis.close();
            } catch (Exception e) {
            }
        }
    }

}
