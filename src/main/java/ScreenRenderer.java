import javax.microedition.lcdui.Graphics;

/**
 * Draws the game's screens and holds the layout and animation state they read.
 */
public final class ScreenRenderer {

    public static HG midlet;

    public static short lockScroll = 0;
    public static short cameraY2;
    public static short scrollX;
    /**
     * Lengths are scaled by scaleMul / scaleDiv, multiplying before dividing: 4 * 3 / 2 = 6 with
     * the defaults. scaleDiv must not be zero.
     */
    public static short scaleDiv = 2;
    public static short scaleMul = 3;
    public static short frameTimer = 0;
    public static short[][] enemyTypes;

    public static int score;
    public static int coins;
    public static short[] ammoSlots;
    public static byte[] byteBuffer;
    /** Star positions for the state-22 screen: {@code [x, y]} per star. */
    public static short[][] mapTiles;
    /** Card entries: low byte is the card kind, the rest the count. */
    public static short[] cardValues;
    public static short cardCount;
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
    public static Object[] bonusList;
    public static int bonusScroll;
    public static int bonusCursor;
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
    public static short bossTimeout = 3000;
    public static byte levelType = 1;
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
    public static short buttonOffset = 0;
    /** Bit set selecting which of the five markers are shown on the state-97 screen. */
    public static short buttonHeight = 0;
    public static short buttonIndex;
    public static short buttonCol;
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
    public static int[][] paletteGrid = null;

    /**
     * Draws the screen that belongs to the given state id.
     */
    public static void drawScreen(Graphics graphics, int mode) {
        // States 16, 19, 20 and 21 share the menu screen, and any state not listed draws nothing.
        switch (mode) {

            case 16:
            case 19:
            case 20:
            case 21:
                drawMenuScreen(graphics);
                return;

            case 22:
                {
                    HG.drawBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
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
                HG.drawBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0xF1ECDE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, brightness);
                graphics.setColor(0x456077);
                graphics.fillRect(0, brightness, GameCanvas.screenWidth, barHeight + footerHeight);
                // The tile count is the width divided by the tile width, rounded up so that a
                // partial tile covers the right edge. A 240-pixel screen with 50-pixel tiles needs
                // 5.
                short _screens = (short) (GameCanvas.screenWidth / HG.spriteInfo[924]);
                if ((GameCanvas.screenWidth % HG.spriteInfo[924]) != 0) _screens++;
                for (short i = 0; i < _screens; ++i)
                    HG.drawSprite(graphics, HG.spriteInfo[924] * i, brightness, 92, 0);
                HG.drawSprite(graphics, 0, difficultyLevel, 93, 0);
                graphics.setColor(0x9F6C4F);
                graphics.fillRect(HG.spriteInfo[934], difficultyLevel, GameCanvas.screenWidth - HG.spriteInfo[934], footerHeight);
                graphics.setColor(0x4E3226);
                graphics.drawLine(HG.spriteInfo[934], difficultyLevel - 1, GameCanvas.screenWidth, difficultyLevel - 1);
                HG.drawSprite(graphics, HG.spriteInfo[934] + GameCanvas.screenWidth / 8,
                        difficultyLevel - 1, 94, 0);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteInfo[904],
                        brightness + HG.spriteInfo[915], 90, 0);

                // While bossPhaseCount is nonzero and the game is not paused, sprite 91 takes its
                // frame from HG.randomInt(3) on each redraw. Otherwise it holds frame 0.
                if (bossPhaseCount != 0 && !GameCanvas.paused)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteInfo[914] - 3 * scaleMul / scaleDiv, brightness, 91, HG.randomInt(3));
                else
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteInfo[914] - 3 * scaleMul / scaleDiv, brightness, 91, 0);

                boolean _co = creditsDone;
                drawHud(graphics, coins, false, false, true);

                // Cards are laid out in rows of _columns; the row offsets ease toward their targets.
                short _columns = (short) ((GameCanvas.screenWidth - HG.spriteInfo[934]) / (15 * scaleMul / scaleDiv));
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
                                boardBottom - HG.spriteInfo[975] - 2 * scaleMul / scaleDiv - bossPath[_row],
                                0x61, i % 3);
                        // The frame packs the kind, counted from 1, as column and row of a
                        // five-wide sheet: (kind - 1) % 5 goes in the low four bits and (kind - 1)
                        // / 5 above them. Kind 7 gives 0x11.
                        HG.drawSprite(graphics,
                                10 * scaleMul / scaleDiv + _col * (15 * scaleMul) / scaleDiv + bossPath[_row] / 2 + 3 * scaleMul / scaleDiv,
                                boardBottom - HG.spriteInfo[975] - 2 * scaleMul / scaleDiv - bossPath[_row] + 8 * scaleMul / scaleDiv,
                                47, ((_c - 1) % 5) | (((_c - 1) / 5) << 4));
                        short _n = (short) (cardValues[i] / 256);
                        HG.drawString(graphics, 10 * scaleMul / scaleDiv + _col * (15 * scaleMul) / scaleDiv + bossPath[_row] / 2 + 9 * scaleMul / scaleDiv, boardBottom - HG.spriteInfo[975] - 2 * scaleMul / scaleDiv - bossPath[_row] + 10 * scaleMul / scaleDiv, _n + "", 0x63, 33, 0x4D, 0, 0);
                    }
                }

                HG.drawSprite(graphics, 0, boardBottom, 95, 0);
                // This is the same rounded-up count, but the loop starts at 1 because tile 0 is
                // drawn with frame 0 above and the rest use frame 1.
                short _slabs15 = (short) (GameCanvas.screenWidth / HG.spriteInfo[954]);
                if ((GameCanvas.screenWidth % HG.spriteInfo[954]) != 0) _slabs15++;
                for (short i = 1; i < _slabs15; ++i)
                    HG.drawSprite(graphics, HG.spriteInfo[954] * i, boardBottom, 95, 1);
                HG.drawSprite(graphics, 0, statusY, 102, 16533);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteInfo[1024], statusY, 102, 16534);
                GameCanvas.drawTextLines(graphics, itemList, itemScroll, itemCursor, 20);

                // The pointer shows only while cursorY is below 10 and nothing is animating. Each
                // step of cursorY moves its start tileSizePx right and tipOffset down. Bonus text
                // is added only at cursorY 0.
                if (cursorY < 10 && !isAnimating) {
                    drawPointer(graphics,
                            (short) (2 + cursorY * tileSizePx), (short) (soundVolume + cursorY * tipOffset),
                            (short) (GameCanvas.screenWidth - HG.spriteInfo[904] + scaleMul * 12 / scaleDiv),
                            (short) (difficultyLevel - scaleMul * 15 / scaleDiv));
                    HG.drawSprite(graphics,
                            (short) (GameCanvas.screenWidth - HG.spriteInfo[904] + scaleMul * 11 / scaleDiv),
                            (short) (difficultyLevel - scaleMul * 25 / scaleDiv),
                            100, 0);
                    if (cursorY == 0)
                        GameCanvas.drawTextLines(graphics, bonusList, bonusScroll, bonusCursor, 20);
                }

                // Gauge: frame 0 is revealed from the bottom in proportion to buttonOffset / buttonWidth.
                short _cy = HG.spriteInfo[965];
                // The fill height scales buttonOffset against buttonWidth, multiplying first to
                // keep precision. With buttonWidth 100, a buttonOffset of 40 and a sprite height
                // of 50 give 20 pixels. buttonWidth must not be zero.
                short _oy = (short) (buttonOffset * _cy / buttonWidth);
                // Frame 1 is drawn whole, then frame 0 is drawn through a clip that keeps only its
                // bottom _oy rows. The clip has to be reset right after, or everything drawn later
                // would be cut to that area.
                HG.drawSprite(graphics, 0, 0, 96, 1);
                graphics.clipRect(0, HG.spriteInfo[965] - _oy, GameCanvas.screenWidth, GameCanvas.screenHeight);
                HG.drawSprite(graphics, 0, 0, 96, 0);
                HG.resetClip(graphics);
                HG.drawString(graphics, HG.spriteInfo[964] + 2, 0 + 1 * scaleMul / scaleDiv,
                        buttonOffset + "", 0x63, 0, 0x4E, 0, 0);

                // creditsDone chooses between the panel and the overlay. Here the panel takes
                // shakeTimer as its first argument, while state 97 passes the screen height less
                // panelOffset.
                if (!creditsDone) {
                    drawPanel(graphics, shakeTimer, bossX, panelY);
                } else {
                    drawOverlay(graphics);
                }
                break;
            }

            case 97: {
                HG.drawBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0xF1ECDE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x86BBE8);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, hudScale);
                // The <= bound draws one tile more than fit whole, which covers the remainder: 240
                // / 50 gives tiles 0 to 4. When the width divides exactly, the last tile starts
                // off-screen.
                for (short i = 0; i <= GameCanvas.screenWidth / HG.spriteInfo[584]; ++i) {
                    HG.drawSprite(graphics, i * HG.spriteInfo[584], hudScale, 60, fontSize);
                    HG.drawSprite(graphics, i * HG.spriteInfo[584], bottomBarTop, 59, fontSize);
                }
                // The sprite id is 114 + buttonCol, and spriteInfo at id * 10 + 5 is subtracted
                // from the list's middle. Columns 3 and 5 first draw an extra sprite with the next
                // id, so the base sprite lands on top of it. Values 6 and above 7 draw nothing
                // here.
                if (buttonCol == 3)
                    HG.drawSprite(graphics, buttonIndex + 20 * scaleMul / scaleDiv, bonusFor(buttonCol) + fontSize + 10 * scaleMul / scaleDiv + listY + listHeight / 2 - HG.spriteInfo[(114 + buttonCol) * 10 + 5], 114 + buttonCol + 1, 0x4120);
                if (buttonCol == 5)
                    HG.drawSprite(graphics, buttonIndex + 6 * scaleMul / scaleDiv, bonusFor(buttonCol) + fontSize + listY + listHeight / 2 - HG.spriteInfo[(114 + buttonCol) * 10 + 5], 114 + buttonCol + 1, 0x4120);
                if (buttonCol <= 5)
                    HG.drawSprite(graphics, buttonIndex, bonusFor(buttonCol) + fontSize + listY + listHeight / 2 - HG.spriteInfo[(114 + buttonCol) * 10 + 5], 114 + buttonCol, 0x4120);
                if (buttonCol == 7) {
                    drawItemBack(graphics, buttonIndex, (short) (fontSize + listY));
                    drawItemFront(graphics, buttonIndex, (short) (fontSize + listY));
                }
                for (short i = 0; i <= GameCanvas.screenWidth / HG.spriteInfo[584]; ++i)
                    HG.drawSprite(graphics, i * HG.spriteInfo[584], listY, 58, columnPadding);
                for (short i = 0; i <= GameCanvas.screenWidth / HG.spriteInfo[844]; ++i) {
                    HG.drawSprite(graphics, i * HG.spriteInfo[844], gridY, 84, 0);
                    if (i == 2 || i == 5)
                        HG.drawSprite(graphics, i * HG.spriteInfo[844] - 7 * scaleMul / scaleDiv, gridY - 6 * scaleMul / scaleDiv, 85, 0);
                }
                graphics.setColor(0x7A6D76);
                graphics.fillRect(0, gridTop, GameCanvas.screenWidth, energyBarWidth + energyBarY);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteInfo[824] - 2, buttonY - 2 * scaleMul / scaleDiv, 82, 0);
                short _st8;
                // The assignment inside the condition runs only when the first two tests pass. The
                // sprite shows frame 0 or 1 and is skipped when the random value is 2 or more, so
                // it flickers.
                if (bossPhaseCount > 0 && !GameCanvas.paused && (_st8 = (short) HG.randomInt(3)) < 2)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteInfo[824] - 2 + 8 * scaleMul / scaleDiv, buttonY - 2 * scaleMul / scaleDiv + 14 * scaleMul / scaleDiv, 83, _st8);
                HG.drawSprite(graphics, 0, bottomY, 102, 16533);
                HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteInfo[1024], bottomY, 102, 16534);

                // Marker bits map to slots out of numeric order: bit 1 is slot 0, 8 is slot 1, 4
                // is slot 2, 0x10 is slot 3 and 2 is slot 4. Slot n sits n times (spriteInfo[864]
                // - 2 * scaleMul / scaleDiv) from the left edge, and its sprite 101 frame is n.
                if ((buttonHeight & 1) != 0) {
                    HG.drawSprite(graphics, 0, gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv, gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865] + 7 * scaleMul / scaleDiv, 101, 0);
                }
                if ((buttonHeight & 8) != 0) {
                    HG.drawSprite(graphics, HG.spriteInfo[864] - 2 * scaleMul / scaleDiv, gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + HG.spriteInfo[864] - 2 * scaleMul / scaleDiv, gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865] + 7 * scaleMul / scaleDiv, 101, 1);
                }
                if ((buttonHeight & 4) != 0) {
                    HG.drawSprite(graphics, 2 * (HG.spriteInfo[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + 2 * (HG.spriteInfo[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865] + 7 * scaleMul / scaleDiv, 101, 2);
                }
                if ((buttonHeight & 0x10) != 0) {
                    HG.drawSprite(graphics, 3 * (HG.spriteInfo[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + 3 * (HG.spriteInfo[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865] + 7 * scaleMul / scaleDiv, 101, 3);
                }
                if ((buttonHeight & 2) != 0) {
                    HG.drawSprite(graphics, 4 * (HG.spriteInfo[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865], 86, 0);
                    HG.drawSprite(graphics, 5 * scaleMul / scaleDiv + 4 * (HG.spriteInfo[864] - 2 * scaleMul / scaleDiv), gridTop + 2 * scaleMul / scaleDiv - HG.spriteInfo[865] + 7 * scaleMul / scaleDiv, 101, 4);
                }

                drawHud(graphics, coins, false, false, true);
                // The clip is reset before the panel so that no clip set earlier cuts it off.
                if (!creditsDone) {
                    HG.resetClip(graphics);
                    drawPanel(graphics, (short) (GameCanvas.screenHeight - panelOffset), bossX, panelY);
                    GameCanvas.drawTextLines(graphics, itemList, itemScroll, itemCursor, 20);
                } else {
                    drawOverlay(graphics);
                }
                // The same pointer rule applies as in state 33, but starting from gridTop instead
                // of soundVolume.
                if (cursorY < 10 && !isAnimating) {
                    short _ox = (short) (2 + cursorY * tileSizePx);
                    short _oy = (short) (gridTop + 3 * scaleMul / scaleDiv + cursorY * tipOffset);
                    int _right = GameCanvas.screenWidth - HG.spriteInfo[824];
                    short _mul = scaleMul;
                    drawPointer(graphics,
                            _ox, _oy,
                            (short) (_right + 0 / scaleDiv), (short) (bottomY - (scaleMul << 3) / scaleDiv));
                    HG.drawSprite(graphics,
                            (short) (GameCanvas.screenWidth - HG.spriteInfo[824] - scaleMul / scaleDiv),
                            (short) (bottomY - scaleMul * 25 / scaleDiv),
                            100, 0);
                    if (cursorY == 0)
                        GameCanvas.drawTextLines(graphics, bonusList, bonusScroll, bonusCursor, 20);
                }
                break;
            }

            case 65:
            case 70: {
                HG.drawBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The lower band starts at this line, and sprite 89 is drawn spriteInfo[895] above
                // it.
                final short _relief = (short) (HG.spriteInfo[895] + HG.spriteInfo[1385]);
                graphics.setColor(0xA8BACD);
                graphics.fillRect(0, _relief, GameCanvas.screenWidth, GameCanvas.screenHeight - _relief);
                graphics.setColor(0x6899BE);
                graphics.drawLine(0, _relief, GameCanvas.screenWidth, _relief);
                // A dialog taller than half the screen is drawn spriteInfo[1385] higher and gets
                // the frame. Shorter dialogs use dialogIndex as it is.
                if (dialogHeight > GameCanvas.screenHeight / 2) {
                    drawDialog(graphics, dialogLines, (short) (dialogIndex - HG.spriteInfo[1385]));
                    drawFrame(graphics);
                } else {
                    drawDialog(graphics, dialogLines, dialogIndex);
                }
                GameCanvas.drawTextLines(graphics, cachedSprites, saveSlotTime, lastSaveTime, 20);
                if (GameCanvas.state == 65)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteInfo[894], _relief - HG.spriteInfo[895], 89, 0);
                if (GameCanvas.state == 70)
                    HG.drawSprite(graphics, GameCanvas.screenWidth - HG.spriteInfo[894], _relief - HG.spriteInfo[895], 89, 0);
                // State 65 draws the HUD with 0 and every flag off, while state 70 shows the
                // score.
                if (GameCanvas.state == 65)
                    drawHud(graphics, 0, false, false, false);
                if (GameCanvas.state == 70)
                    drawHud(graphics, score, false, false, true);
                drawOverlay(graphics);
                break;
            }

            case 49:
                HG.drawBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawHud(graphics, textX, false, false, true);

                HG.drawString(graphics, GameCanvas.screenWidth / 2, headingY,
                        HG.getString(65623), 2, 1, 3, 16777215, 0);
                HG.drawString(graphics, GameCanvas.screenWidth / 2, menuSpacing, textY + "", 0x63, 1, 0x4E, 0, 0);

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

                HG.drawString(graphics, GameCanvas.screenWidth / 2, iconSize,
                        HG.getString(65626), 2, 1, 3, 16777215, 0);

                HG.drawString(graphics, GameCanvas.screenWidth / 2, countY, countValue + "", 0x63, 1, 0x4E, 0, 0);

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
                drawFrame(graphics);
                drawOverlay(graphics);
                break;

            case 81: {
                HG.drawBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x8AC0EE);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (dialogHeight > GameCanvas.screenHeight / 2) {
                    drawDialog(graphics, dialogLines, (short) (dialogIndex - HG.spriteInfo[1385]));
                    drawFrame(graphics);
                } else {
                    drawDialog(graphics, dialogLines, dialogIndex);
                }
                drawHud(graphics, 0, false, false, false);
                GameCanvas.drawTextLines(graphics, cachedSprites, saveSlotTime, lastSaveTime, 20);
                // The timer sprites and bossTimeout are drawn only while the game is not over.
                // After that, a single sprite sits at the bottom-right corner instead.
                if (!isGameOver) {
                    HG.drawSprite(graphics, 0, 0, 143, 0);
                    HG.drawSprite(graphics, HG.spriteInfo[1434], 4 * scaleMul / scaleDiv, 144, 0);
                    HG.drawString(graphics, HG.spriteInfo[1434] + HG.spriteInfo[1444], (HG.spriteInfo[1355] - HG.spriteInfo[785]) / 2, bossTimeout + "", 0x63, 0, 0x4E, 0, 0);
                } else {
                    HG.drawSprite(graphics, GameCanvas.screenWidth - 1 - HG.spriteInfo[24], GameCanvas.screenHeight - HG.spriteInfo[25], 2, 2);
                }
                drawOverlay(graphics);
                break;
            }

            default:
                return;
        }
    }

}
