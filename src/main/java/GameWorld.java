import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameWorld {
    public static MainMidlet midlet;
    public static short lockScroll = 0;
    public static short scrollX;
    private static short bumpOffset = 0;
    public static short cameraY2;
    public static short cellSize;
    public static short floorY;
    public static short bandY2;
    public static short bandHeight;
    public static short areaWidth;
    public static short barMaxLen;
    public static short cameraX;
    public static short doorX;
    public static short baseY;
    public static short tileWidth;
    private static short cooldown2;
    public static short worldWidth;
    public static short barY;
    public static boolean paused = false;
    public static short scaleDiv = 2;
    public static short scaleMul = 3;
    public static short endFrame = 600;
    public static short frameCount = 600;
    public static short comboCount = 0;
    public static short bombStock = 0;
    public static short alertTimer = 0;
    private static short bossHealth = 0;
    public static short[][] enemyTypes;
    private static short[][] pickupSlots;
    public static int score;
    public static int bonusScore2;
    public static int distanceTravelled;
    public static byte currentLevel;
    private static short bonusPoints;
    public static short bonusAmount;
    public static short flashTimer = 0;
    private static short[][] bullets;
    public static short tileCount = 70;
    public static byte phase = 1;
    public static short[] ammoSlots;
    private static short[][] effects;
    public static byte ammoFlag = 0;
    private static byte introPhase;
    public static byte inventoryDirty;
    private static short menuSlotWidth;
    public static short exitX;
    public static short currentMoney;
    public static short barFill = 0;
    public static short cameraBase = 0;
    private static byte badgeType = 0;
    public static String bannerText;
    public static short bannerTimer;
    public static String statusText;
    public static short startingWeapon;
    public static byte[] byteBuffer;
    private static byte[] killCounts;
    public static byte fadeLevel = 0;
    public static boolean doorOpen;
    public static boolean hideMenu;
    public static short bossType;
    public static short hintLevel;
    public static short bonusTimer;
    public static short bestTime;
    public static short lastTime;
    public static short shakeOffset;
    private static boolean bossMode = false;
    public static byte levelType = 1;
    public static short playerX = 0;
    public static short aimAngle = 6;
    public static int[][] paletteGrid = null;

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
            MainMidlet.drawSprite(graphics, col * MainMidlet.spriteData[114] - cooldown2, baseY, 11, 16388 + tile / 16 - 1);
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
                MainMidlet.drawSprite(graphics, col * MainMidlet.spriteData[114] - cooldown2 - (MainMidlet.spriteData[114] - MainMidlet.spriteData[(tile + 12 - 1) * 10 + 4]) / 2, baseY + (MainMidlet.spriteData[115] / 2) - MainMidlet.spriteData[((tile + 12) - 1) * 10 + 5], tile + 12 + (-1), 0);
            }
            if (tile >= 12 && tile <= 13) {
                MainMidlet.drawSprite(graphics, col * MainMidlet.spriteData[114] - cooldown2 - (MainMidlet.spriteData[114] - MainMidlet.spriteData[((tile + 21) - 12) * 10 + 4]) / 2, baseY + (MainMidlet.spriteData[115] / 2) - MainMidlet.spriteData[((tile + 21) - 12) * 10 + 5], (tile + 21) - 12, 0);
            }
            // Column objects 14 and 15 are drawn only while doorOpen is false, and their state
            // lives in a bullets row.
            if (tile >= 14 && tile <= 15 && !doorOpen) {
                short slot;
                // find the entry that belongs to this column
                for (slot = 0; bullets[slot][0] != (scrollNow / tileWidth + col + tileCount) % tileCount; slot++) {
                }
                if (bullets[slot][2] != 1 && bullets[slot][2] != 4 && bullets[slot][2] != 5) {
                    MainMidlet.drawSprite(graphics, col * MainMidlet.spriteData[114] - cooldown2 + ((MainMidlet.spriteData[114] - MainMidlet.spriteData[234]) / 2), baseY + (MainMidlet.spriteData[115] / 2) - MainMidlet.spriteData[235], 23, (tile + 16391) - 14);
                    if (bossType == 19) {
                        MainMidlet.drawSprite(graphics, col * MainMidlet.spriteData[114] - cooldown2 + ((MainMidlet.spriteData[114] - MainMidlet.spriteData[754]) / 2), ((baseY + (MainMidlet.spriteData[115] / 2)) - MainMidlet.spriteData[235]) - MainMidlet.spriteData[755] - (((6 - (frameCount % 5)) * scaleMul) << 1) / scaleDiv, 75, 1);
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
                        MainMidlet.drawSprite(graphics, col * MainMidlet.spriteData[114] - cooldown2 + ((MainMidlet.spriteData[114] - MainMidlet.spriteData[494]) / 2), ((baseY + (MainMidlet.spriteData[115] / 2)) - MainMidlet.spriteData[495]) - barLen, paletteGrid[17][5], paletteGrid[17][6]);
                        // The fourth value picks the label. Below 1000 it is printed as a number,
                        // from 1000 to 1999 it is an icon frame of sprite 47, and from 2000 up it
                        // is sprite 50 plus the excess.
                        if (bullets[slot][3] < 1000) {
                            MainMidlet.drawText(graphics, ((col * MainMidlet.spriteData[114]) - cooldown2) + ((MainMidlet.spriteData[114] - MainMidlet.spriteData[494]) / 2) + (MainMidlet.spriteData[494] / 2), ((baseY + (MainMidlet.spriteData[115] / 2)) - MainMidlet.spriteData[495]) - barLen - ((MainMidlet.spriteData[785] - MainMidlet.spriteData[495]) / 2), bullets[slot][3] + "", 99, 1, 78, 0, 0);
                        } else if (bullets[slot][3] < 2000) {
                            short n;
                            // The number is turned into a grid frame with five frames per row and
                            // rows 16 apart. For n = 7 that gives (6 % 5) + (1 << 4) = 17. The
                            // same mapping is used for phase and for the menu icons.
                            short frame = (short) (((n = (short) (bullets[slot][3] - 1000)) - 1) % 5 + (((n - 1) / 5) << 4));
                            MainMidlet.drawSprite(graphics, col * MainMidlet.spriteData[114] - cooldown2 + ((MainMidlet.spriteData[114] - MainMidlet.spriteData[494]) / 2) - ((MainMidlet.spriteData[474] - MainMidlet.spriteData[494]) / 2), ((baseY + (MainMidlet.spriteData[115] / 2)) - MainMidlet.spriteData[495]) - barLen - ((MainMidlet.spriteData[475] - MainMidlet.spriteData[495]) / 2), 47, frame);
                        } else if (bullets[slot][3] >= 2000) {
                            MainMidlet.drawSprite(graphics, col * MainMidlet.spriteData[114] - cooldown2 + ((MainMidlet.spriteData[114] - MainMidlet.spriteData[494]) / 2) - ((MainMidlet.spriteData[((50 + bullets[slot][3]) - 2000) * 10 + 4] - MainMidlet.spriteData[494]) / 2), ((baseY + (MainMidlet.spriteData[115] / 2)) - MainMidlet.spriteData[495]) - barLen - ((MainMidlet.spriteData[((50 + bullets[slot][3]) - 2000) * 10 + 5] - MainMidlet.spriteData[495]) / 2), 50 + bullets[slot][3] + (-2000), 0);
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
                    graphics.clipRect((col * MainMidlet.spriteData[114]) - cooldown2 + ((MainMidlet.spriteData[114] - MainMidlet.spriteData[234]) / 2), (baseY + (MainMidlet.spriteData[115] / 2)) - MainMidlet.spriteData[235], MainMidlet.spriteData[234], MainMidlet.spriteData[235]);
                    MainMidlet.drawSprite(graphics, (col * MainMidlet.spriteData[114]) - cooldown2 + ((MainMidlet.spriteData[114] - MainMidlet.spriteData[234]) / 2), ((baseY + (MainMidlet.spriteData[115] / 2)) - MainMidlet.spriteData[235]) + shift, 23, (tile + 16391) - 14);
                    MainMidlet.applyClip(graphics);
                }
            }
            if (tile >= 6 && tile <= 11) {
                MainMidlet.drawSprite(graphics, col * MainMidlet.spriteData[114] - cooldown2 - (MainMidlet.spriteData[114] - MainMidlet.spriteData[((tile + 15) - 6) * 10 + 4]) / 2, baseY + (MainMidlet.spriteData[115] / 2) - MainMidlet.spriteData[((tile + 15) - 6) * 10 + 5], (tile + 15) - 6, 0);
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
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], paletteGrid[5][5], paletteGrid[5][6]);
                    }
                    if (kind == 19) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], paletteGrid[14][5], paletteGrid[14][6]);
                    }
                    if (kind == 18) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], 41, 0);
                    }
                    if (kind == 20) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], 43, 0);
                    }
                    if (kind == 17) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], 40, 16480);
                    }
                    if (kind == 13) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], paletteGrid[12][5], paletteGrid[12][6]);
                    }
                    if (kind == 16) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], 39, 16472);
                    }
                }
                if (effects[entry][6] == 1) {
                    if (kind > 0 && kind <= 9) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], 35, frameCount % 2);
                    }
                    if (kind == 19) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], paletteGrid[14][5], paletteGrid[14][6]);
                    }
                    if (kind == 18) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], 41, 0);
                    }
                    if (kind == 20) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], 43, 0);
                    }
                    if (kind == 13) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], paletteGrid[12][5], paletteGrid[12][6]);
                    }
                    if (kind == 16) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], paletteGrid[15][5], paletteGrid[15][6]);
                    }
                    if (kind == 17) {
                        MainMidlet.drawSprite(graphics, x, effects[entry][1], paletteGrid[16][5], paletteGrid[16][6]);
                    }
                }
                if (effects[entry][6] == 2) {
                    if (kind > 0 && kind <= 9) {
                        if (kind == 3 || kind == 6 || kind == 9) {
                            // In state 2 the sixth value counts down from zero, and its negation
                            // is the animation frame. Nothing is drawn once that frame reaches the
                            // frame count stored at spriteData[661].
                            if (MainMidlet.spriteData[661] > (-effects[entry][5])) {
                                MainMidlet.drawSprite(graphics, x, effects[entry][1], 66, 16511 + (-effects[entry][5]));
                            }
                        } else if (MainMidlet.spriteData[651] > (-effects[entry][5])) {
                            MainMidlet.drawSprite(graphics, x, effects[entry][1], 65, 16507 + (-effects[entry][5]));
                        }
                    }
                    if (kind == 18) {
                        if (MainMidlet.spriteData[661] > (-effects[entry][5])) {
                            MainMidlet.drawSprite(graphics, x - (short) ((MainMidlet.spriteData[664] - MainMidlet.spriteData[414]) / 2), effects[entry][1] - ((MainMidlet.spriteData[665] - MainMidlet.spriteData[415]) / 2), 66, ((16511 + 4) - ((4 + effects[entry][5]) % 20)));
                        }
                    }
                    if (kind == 19 || kind == 17) {
                        if (MainMidlet.spriteData[661] > (-effects[entry][5])) {
                            short half = (short) (MainMidlet.spriteData[664] / 2);
                            // The five copies spread linearly from the centre to half the sprite
                            // width over the animation. With half 8, 10 frames and frame 5, the
                            // spread is 4.
                            short spread = (short) (((-effects[entry][5]) * half) / MainMidlet.spriteData[661]);
                            MainMidlet.drawSprite(graphics, x - spread, effects[entry][1] - spread, 66, 16511 + (-effects[entry][5]));
                            MainMidlet.drawSprite(graphics, x - spread, effects[entry][1] + spread, 66, 16511 + (-effects[entry][5]));
                            MainMidlet.drawSprite(graphics, x + spread, effects[entry][1] - spread, 66, 16511 + (-effects[entry][5]));
                            MainMidlet.drawSprite(graphics, x + spread, effects[entry][1] + spread, 66, 16511 + (-effects[entry][5]));
                            MainMidlet.drawSprite(graphics, x, effects[entry][1], 66, 16511 + (-effects[entry][5]));
                        }
                    }
                }
            }
        }
        // Pickups all sit on one line, raised by the sprite's height above the middle of the band.
        short y = (short) ((bandY2 + (bandHeight / 2)) - MainMidlet.spriteData[675]);
        for (short pick = 0; pick < 10; pick++) {
            int x;
            if ((x = pickupSlots[pick][0] - cameraBase) > worldWidth / 2) {
                x -= worldWidth;
            }
            if (x < (-worldWidth) / 2) {
                x += worldWidth;
            }
            MainMidlet.drawSprite(graphics, x, y, 67, pickupSlots[pick][1] - 1);
        }
        if (fadeLevel > 0 && fadeLevel <= 10 && fadeLevel % 2 == 0) {
            // Whole packed ints are blended by fadeLevel out of 10. The two colours differ only in
            // the lowest byte, so no carry crosses into another channel. The largest product,
            // 16777215 * 10, still fits in an int.
            graphics.setColor(((16777215 * fadeLevel) + (16777152 * (10 - fadeLevel))) / 10);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (bonusTimer > 40 && bonusTimer % 2 == 0 && hintLevel != 0) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (flashTimer > 0) {
            // Sound and vibration fire only on the paint where flashTimer equals 29.
            if (flashTimer == 29) {
                MainMidlet.playMusic(26);
                MainMidlet.playMusic(12);
                if (MainMidlet.hasItem(4)) {
                    Display.getDisplay(midlet).vibrate(300);
                }
            }
            // The timer goes into the green byte: at 29 it adds 232 << 8.
            MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, areaWidth + 2, MainMidlet.getString(65641) + " $" + bonusAmount, 1, 1, 3, 255 + ((flashTimer << 3) << 8), 16711840 * (frameCount % 2));
        } else if (bannerTimer > 0 && levelType != 33) {
            // Multiplying by 65792 puts the same value in both the red and green bytes. The text
            // also moves down as bannerTimer grows.
            MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, areaWidth + 2 + bannerTimer, bannerText + "", 1, 1, 3, 255 + (bannerTimer << 3) * 65792, 16711680 * (frameCount % 2));
        }
        if (startingWeapon > 0 && levelType != 33) {
            // Odd and even values alternate the text colour, which makes it flicker.
            if (startingWeapon % 2 == 0) {
                MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, baseY + 2 + startingWeapon, statusText + "", 1, 33, 3, 16776960, 8421504 * (frameCount % 2));
            } else {
                MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, baseY + 2 + startingWeapon, statusText + "", 1, 33, 3, 14737408, 8421504 * (frameCount % 2));
            }
        }
        if (GameCanvas.stage == 19) {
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
                short barW = (short) (((MainMidlet.spriteData[254] - 4) * barFill) / 20);
                graphics.drawRect(x, y2, MainMidlet.spriteData[254], (6 * scaleMul) / scaleDiv);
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
            MainMidlet.drawText(graphics, (GameCanvas.screenWidth / 2) + shakeOffset, (floorY + ((4 * scaleMul) / scaleDiv)) - shift, MainMidlet.getString(65644 + levelType), 2, 1, 3, 14737488, 14737568 - (263169 * (endFrame - frameCount)));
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
            MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, (floorY + ((4 * scaleMul) / scaleDiv)) - shift, MainMidlet.getString(7) + " " + (hintLevel + 1), 1, 1, 3, 16769104, 14680064 - (262144 * bonusTimer));
            if (bestTime > 0) {
                MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, MainMidlet.fontHeight(1) + floorY + ((4 * scaleMul) / scaleDiv) - shift, MainMidlet.getString(4), 1, 1, 3, 14737632, 14737568 - (263169 * bonusTimer));
            } else if (hintLevel == 0) {
                if (lastTime > 0 && !GameCanvas.suspended) {
                    shakeOffset -= 4;
                }
                MainMidlet.drawText(graphics, (GameCanvas.screenWidth / 2) + shakeOffset, MainMidlet.fontHeight(1) + floorY + ((4 * scaleMul) / scaleDiv) - shift, MainMidlet.getString(5), 1, 1, 3, 14737632, 14737568 - (263169 * bonusTimer));
            } else {
                MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, MainMidlet.fontHeight(1) + floorY + ((4 * scaleMul) / scaleDiv) - shift, MainMidlet.getString(2) + (bonusPoints / 10) + MainMidlet.getString(3), 1, 1, 3, 14737632, 14737568 - (263169 * bonusTimer));
            }
        }
        if (comboCount > 0 && comboCount < 100 && bestTime == 0) {
            if (bombStock == 1) {
                MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, floorY + ((4 * scaleMul) / scaleDiv), MainMidlet.getString(65644), 2, 1, 3, 16776960 + (80 * (frameCount % 3)), 0);
            }
            if (bombStock == 3) {
                MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, floorY + ((4 * scaleMul) / scaleDiv), MainMidlet.getString(46), 2, 1, 3, 16776960 + (80 * (frameCount % 3)), 0);
            }
            if (bombStock == 2) {
                MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, floorY + ((4 * scaleMul) / scaleDiv), MainMidlet.getString(45), 2, 1, 3, 16776960 + (80 * (frameCount % 3)), 0);
            }
            MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, (floorY + ((4 * scaleMul) / scaleDiv)) + MainMidlet.fontHeight(2) + 2, MainMidlet.getString(44) + " " + (comboCount / 10), 2, 1, 3, 16776960 + (112 * (frameCount % 2)), 0);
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
            if (alertTimer == 0 && GameCanvas.stage != 21) {
                short frame = (short) (((phase - 1) % 5) + (((phase - 1) / 5) << 4));
                MainMidlet.drawSprite(graphics, 0, GameCanvas.screenHeight - MainMidlet.spriteData[245], 24, 0);
                MainMidlet.drawSprite(graphics, (1 * scaleMul) / scaleDiv, (GameCanvas.screenHeight - MainMidlet.spriteData[245]) + ((4 * scaleMul) / scaleDiv), 47, frame);
                MainMidlet.drawText(graphics, MainMidlet.spriteData[244] - ((2 * scaleMul) / scaleDiv), GameCanvas.screenHeight - ((2 * scaleMul) / scaleDiv), ammoSlots[phase] + "", 99, 34, 77, 0, 0);
            }
            if (alertTimer > 0 && GameCanvas.stage != 21) {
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
                menuSlotWidth = (short) (MainMidlet.spriteData[244] - ((4 * scaleMul) / scaleDiv));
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
                    MainMidlet.drawSprite(graphics, slot * menuSlotWidth, GameCanvas.screenHeight - MainMidlet.spriteData[245], 24, slot % 2);
                    MainMidlet.drawSprite(graphics, (1 * scaleMul) / scaleDiv + (slot * menuSlotWidth), (GameCanvas.screenHeight - MainMidlet.spriteData[245]) + ((4 * scaleMul) / scaleDiv), 47, frameIndex);
                    MainMidlet.drawText(graphics, (slot * menuSlotWidth) + (MainMidlet.spriteData[244] - ((2 * scaleMul) / scaleDiv)), GameCanvas.screenHeight - ((2 * scaleMul) / scaleDiv), ammoSlots[level] + "", 99, 34, 77, 0, 0);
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
                MainMidlet.drawSprite(graphics, (inventoryDirty * menuSlotWidth) + ((2 * scaleMul) / scaleDiv), GameCanvas.screenHeight - MainMidlet.spriteData[485] + introPhase, 48, 0);
                if (bonusTimer > 0 && levelType == 32 && hintLevel > 0) {
                    MainMidlet.drawText(graphics, 0, GameCanvas.screenHeight - MainMidlet.spriteData[245], MainMidlet.getString(6), 1, 32, 0, 16711680 + ((frameCount % 2) * 65535), 16777215);
                } else {
                    MainMidlet.drawText(graphics, bossHealth, GameCanvas.screenHeight - MainMidlet.spriteData[245], MainMidlet.getString(95 + phase), 1, 32, 0, 16777215, 16777215);
                }
            }
            // Badge 9 is drawn as a three frame animation instead of a fixed frame.
            if (badgeType != 9) {
                MainMidlet.drawSprite(graphics, GameCanvas.screenWidth - MainMidlet.spriteData[724], GameCanvas.screenHeight - MainMidlet.spriteData[725], 72, badgeType);
            } else {
                MainMidlet.drawSprite(graphics, GameCanvas.screenWidth - MainMidlet.spriteData[734], GameCanvas.screenHeight - MainMidlet.spriteData[735], 73, frameCount % 3);
            }
        }
        if (bossType > 0) {
            drawMarkers(graphics, bossType, (short) GameCanvas.stage);
        }
        if (GameCanvas.stage == 21) {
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
            graphics.setColor(GameCanvas.palette[0]);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            try {
                MainMidlet.drawText(graphics, GameCanvas.screenWidth / 2, (GameCanvas.screenHeight / 2) - height, MainMidlet.getString(87), 1, 1, 1, GameCanvas.palette[10], GameCanvas.palette[6]);
            } catch (Exception e) {
            }
            graphics.setColor(255, 255, 255);
            if (frameCount % 2 == 0) {
                graphics.fillRect((GameCanvas.screenWidth - 10) - (endFrame - frameCount), GameCanvas.screenHeight - 10, 8 + (endFrame - frameCount), 8);
            }
        }
    }
}
