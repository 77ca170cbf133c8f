import javax.microedition.lcdui.Graphics;

/**
 * Static game state shared across the game, plus drawScene, which paints one frame back to front:
 * background fills and floor, the scrolling layers with their obstacles, the player and its held
 * item, the ground layer, the lower bar with enemies and shots, then renderWorld on top.
 */
public final class GameConfig
{

    public static HG midlet;
    public static short hardMode = 0;
    public static short scrollX;
    private static short bumpOffset = 0;
    private static short ammoCount3 = 0;
    private static short reloadTimer = 0;
    public static short cameraY2;
    public static short cellSize;
    public static short colorStep;
    public static short playerVelY;
    public static short floorY;
    public static short baseX;
    public static short baseY2;
    private static short comboTimer2;
    public static short gravity;
    public static short lives4;
    public static short bandY;
    public static short ammo2;
    private static short bandOffset;
    public static short bandWidth;
    public static short bandSpan;
    public static short farY;
    public static short exitRange;
    private static short farOffset;
    public static short farWidth;
    public static short jumpPower2;
    public static short bandY2;
    public static short bandHeight;
    private static short boostTimer;
    public static short originY;
    public static short perspectiveDiv;
    public static short areaWidth;
    public static short barMaxLen;
    public static short worldWidth;
    public static short barY;
    /**
     * Most offsets are scaled by scaleMul / scaleDiv. With 3 / 2, aimAngle 6 becomes 9 and
     * aimOffset -5 becomes -7, since Java integer division truncates toward zero.
     */
    public static short scaleDiv = 2;
    public static short scaleMul = 3;
    public static short frameCount = 600;
    public static short ammoCount = 0;
    private static short entryCount = 50;
    /**
     * Read for indices 0 to entryCount - 1, so it needs at least that many rows.
     */
    private static short[][] entries;
    public static short maxEnemies = 70;
    public static short[][] enemies;
    public static short[][] enemyTypes;
    /**
     * Read for rows 0 to 99. Column 0 is an x position and column 3 a height, where 0 marks an
     * empty row.
     */
    private static short[][] collisionMap;
    public static int score;
    public static short jumpCount = 2;
    public static short enemyCount = 4;
    private static short[][] enemies2;
    public static short attackRange = 15;
    public static byte phase = 1;
    public static short[] ammoSlots;
    public static byte ammoFlag = 0;
    public static short barFill = 0;
    public static short ammo = 0;
    public static short bonusReady = 0;
    public static short itemCountD = 0;
    public static short cameraBase = 0;
    public static short itemCountJ = 0;
    public static short itemCountK = 0;
    /**
     * Indexed modulo attackRange, so it needs at least attackRange entries.
     */
    public static byte byteBuffer[];
    public static byte fadeLevel = 0;
    public static boolean hideMenu;
    public static byte levelType = 1;
    public static short facingSide = 0;
    public static short playerX = 0;
    public static short actionState = 0;
    public static short aimAngle = 6;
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
    HG.setClip(graphics, 0, 0, GameCanvas.width, GameCanvas.height);
    graphics.setColor(14332508);
    graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
    graphics.setColor(0, 0, 0);
    graphics.fillRect(0, 0, GameCanvas.width, playerVelY);
    graphics.setColor(9683950);
    graphics.fillRect(0, floorY - 5, GameCanvas.width, baseX / 2 + 5);
    graphics.setColor(12637169);
    graphics.fillRect(0, floorY + baseX / 2, GameCanvas.width, baseX / 2 + 1);
    int Information = 0;
    bumpOffset = 0;
    ammoCount3 = 0;
    reloadTimer = 0;
    short leftHeight = 0;
    short midHeight = 0;
    short rightHeight = 0;
    // tallest obstacle in the left, middle and right third around the player
    for(short iLevel = 0; iLevel < 100; iLevel++)
        if(collisionMap[iLevel][3] > 0)
        {
            short DistanceMin;
            short relX = (short)((DistanceMin = (short)(collisionMap[iLevel][0] + HG.spriteData[614] / 2)) - playerX);
            // The world wraps, so the signed distance is folded into -worldWidth/2..worldWidth/2.
            // With worldWidth 1000, a distance of 900 becomes -100. The same folding is repeated
            // for every object below.
            if(relX > worldWidth / 2)
                relX -= worldWidth;
            if(relX < -worldWidth / 2)
                relX += worldWidth;
            short height = collisionMap[iLevel][3];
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
        ammoCount3 = (short)(-4 * scaleMul / scaleDiv + HG.random(2));
    // Using <= draws one extra tile so the right edge is covered. A width of 176 with 16-pixel
    // tiles draws 12 tiles, 192 pixels.
    for(short tile = 0; tile <= GameCanvas.width / HG.spriteData[104]; tile++)
        HG.drawSprite(graphics, tile * HG.spriteData[104], floorY + (baseX - HG.spriteData[105]) / 2, 10, 0);

    for(short entry = 0; entry < entryCount; entry++)
    {
        int RGB;
        // These entries scroll at lives4 / worldWidth of the camera speed and are shifted by
        // lives4 so they reappear from the other side.
        if((RGB = entries[entry][0] - cameraBase * lives4 / worldWidth) > GameCanvas.width)
            RGB -= lives4;
        if(RGB < -GameCanvas.width)
            RGB += lives4;
        HG.drawSprite(graphics, RGB, entries[entry][2], 55 + entries[entry][4], 0);
    }

    int DistanceMin2;
    // comboTimer2 is the pixel offset inside the first tile. The loop's extra tile covers the gap
    // this offset opens at the right edge.
    comboTimer2 = (short)((DistanceMin2 = cameraBase * lives4 / worldWidth) % gravity);
    for(short iLevel = 0; iLevel <= GameCanvas.width / gravity + 1; iLevel++)
        if(byteBuffer[(DistanceMin2 / gravity + iLevel + attackRange) % attackRange] < 3)
            HG.drawSprite(graphics, iLevel * gravity - comboTimer2, baseY2, 126 + jumpCount, 16683 + byteBuffer[(DistanceMin2 / gravity + iLevel + attackRange) % attackRange]);

    int bandScroll;
    // Same tiling as above. This layer moves at bandSpan / worldWidth of the camera speed.
    bandOffset = (short)((bandScroll = cameraBase * bandSpan / worldWidth) % bandWidth);
    for(short iLevel = 0; iLevel <= GameCanvas.width / bandWidth + 1; iLevel++)
        HG.drawSprite(graphics, iLevel * bandWidth - bandOffset, bandY, paletteGrid[0][5], paletteGrid[0][6]);

    short bandTop;
    // frameCount % 4 / 2 gives 0, 0, 1, 1, so the obstacles bob by one pixel every two frames.
    short bandBase = (short)((bandTop = (short)(bandY - HG.spriteData[635])) + frameCount % 4 / 2);
    for(short iLevel = 0; iLevel < 100; iLevel++)
        if(collisionMap[iLevel][3] != 0)
        {
            int objX;
            if((objX = collisionMap[iLevel][0] * bandSpan / perspectiveDiv - cameraBase * bandSpan / worldWidth) > worldWidth / 2)
                objX -= jumpPower2;
            if(objX < -worldWidth / 2)
                objX += jumpPower2;
            // Heights 1 and 2 use frame 0, heights 3 and 4 use frame 1, and so on.
            HG.drawSprite(graphics, objX, bandBase + ammo2 / 2, 63, (collisionMap[iLevel][3] - 1) / 2);
        }

    int farScroll;
    farOffset = (short)((farScroll = cameraBase * jumpPower2 / worldWidth) % farWidth);
    for(short iLevel = 0; iLevel <= GameCanvas.width / farWidth + 1; iLevel++)
        HG.drawSprite(graphics, iLevel * farWidth - farOffset, farY, paletteGrid[1][5], paletteGrid[1][6]);

    short farTop;
    short farBase = (short)((farTop = (short)(farY - HG.spriteData[625])) + frameCount % 4 / 2);
    for(short sActiveCnt = 0; sActiveCnt < 100; sActiveCnt++)
        if(collisionMap[sActiveCnt][3] != 0)
        {
            int iRoadKill;
            if((iRoadKill = collisionMap[sActiveCnt][0] * jumpPower2 / perspectiveDiv - cameraBase * jumpPower2 / worldWidth) > worldWidth / 2)
                iRoadKill -= jumpPower2;
            if(iRoadKill < -worldWidth / 2)
                iRoadKill += jumpPower2;
            HG.drawSprite(graphics, iRoadKill, farBase + exitRange / 2, 62, (collisionMap[sActiveCnt][3] - 1) / 2);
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
            drawEffectBehind(graphics, (short)(playerSpriteX + GameCanvas.width / 2), (short)(bandY2 + ammoCount3 + bandHeight / 2));
        int playerScreenX;
        if((playerScreenX = playerX - cameraBase) > worldWidth / 2)
            playerScreenX -= worldWidth;
        if(playerScreenX < -worldWidth / 2)
            playerScreenX += worldWidth;
        if(hardMode == 1)
        {
            // Phases 1 to 9 draw the held item. A non-zero ammo moves the frame back from 16407 by
            // that many.
            if(GameCanvas.gameState != 19 && phase > 0 && phase <= 9)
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
            if(GameCanvas.gameState == 19 && phase > 0 && phase <= 9)
                HG.drawSprite(graphics, playerScreenX + aimAngle * scaleMul / scaleDiv, bandY2 + (aimOffset + bumpOffset) * scaleMul / scaleDiv + bandHeight / 2 - cellSize, 25, 16403);
        } else
        {
            // The non-hard layout uses its own horizontal offsets of -8 or +4 from aimAngle.
            int aimAngle1 = -8;
            if(GameCanvas.gameState != 19 && phase > 0 && phase <= 9)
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
            if(GameCanvas.gameState == 19 && phase > 0 && phase <= 9)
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
            if(GameCanvas.gameState == 19 || itemCountD > 0)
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
                    if((markerX = playerX - cameraBase + aimAngle * scaleMul / scaleDiv + (short)(GameCanvas.width / 2 * barFill / 20)) > worldWidth / 2)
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
        if(GameCanvas.gameState != 19 && phase >= 13)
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
        if(GameCanvas.gameState == 19 && phase >= 13)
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
            ammoCount3 = (short)(-4 * scaleMul / scaleDiv + HG.random(2));
            drawEffectFront(graphics, (short)(playerScreenX + GameCanvas.width / 2), (short)(bandY2 + ammoCount3 + bandHeight / 2));
        }
    }
    short baseScroll;
    // The ground layer scrolls at the same speed as the camera and is drawn over the player.
    boostTimer = (short)((baseScroll = cameraBase) % originY);
    for(short iLevel = 0; iLevel <= GameCanvas.width / originY + 1; iLevel++)
        HG.drawSprite(graphics, iLevel * originY - boostTimer, bandY2, paletteGrid[2][5], paletteGrid[2][6]);

    short groundTop;
    short groundBase = (short)((groundTop = (short)(bandY2 - HG.spriteData[615])) + frameCount % 4 / 2);
    for(short obj = 0; obj < 100; obj++)
        if(collisionMap[obj][3] != 0)
        {
            int groundX;
            if((groundX = collisionMap[obj][0] - cameraBase) > worldWidth / 2)
                groundX -= worldWidth;
            if(groundX < -worldWidth / 2)
                groundX += worldWidth;
            // The top piece is drawn only while the height exceeds the current bob. A height of 1
            // disappears on bob frames; otherwise the frame is height - 1 - bob.
            if(collisionMap[obj][3] > frameCount % 4 / 2)
                HG.drawSprite(graphics, groundX, groundBase + bandHeight / 2, 61, collisionMap[obj][3] - 1 - frameCount % 4 / 2);
            HG.drawSprite(graphics, groundX, groundBase + bandHeight + 2, 64, (collisionMap[obj][3] - 1) / 2);
        }

    // The lower bar is drawn outside the play clip.
    HG.resetClip(graphics);
    // Base colour of the bar. From fadeLevel 10 to 15 it is replaced by a mix whose weights always
    // sum to 10, so level 10 gives plain 0xffffff.
    graphics.setColor(1655878);
    // blend towards white while fading
    if(fadeLevel > 9 && fadeLevel <= 15)
        graphics.setColor((1655878 * (fadeLevel - 10) + 0xffffff * (20 - fadeLevel)) / 10);
    graphics.fillRect(0, areaWidth, GameCanvas.width, barMaxLen);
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
}
