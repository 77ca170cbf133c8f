import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Full-screen canvas: runs the state machine on its own thread (about 100 ms a frame),
// routes the keys to the HG menus or to the game, and paints the current state
public final class GameCanvas extends Canvas implements Runnable {
    public static int screenWidth;
    public static int screenHeight;
    public static int[] colors;  // Colour table from resource "c"
    public static Font[] fonts;  // Fonts from resource "f"
    public static boolean paused;    // Application paused by the phone
    public static boolean suspended; // Game loop not ticking (menu up or paused)
    public static int state = -1;    // Current screen state
    public static DelayedTask currentTask; // Loading job shown by state 9
    public static short attractRange = 60; // Horizontal pull range of items 16/17 under water

    Thread thread;
    MoreGamesPage moreGamesPage;

    private static boolean painted;
    private static final Object frameLock = new Object(); // A frame's update and its painting never overlap
    private static int nextState = -1;  // State entered when the loading job is done

    // Key ids: 55 up, 56 down, 57 left, 58 right, 65 fire, 80/85 soft keys; in game
    // 25/30 sail left/right, 35 use, 37 next item, 36 previous item, 15/20 aim left/right, 90 pause
    private static final boolean[] keyDown = new boolean[100];
    /**
     * Copied into frameHit and cleared at the start of every frame that ticks.
     */
    private static final boolean[] keyHit = new boolean[100];   // Went down since the last frame
    private static final boolean[] frameHit = new boolean[100]; // Went down before this frame

    // Marquee layers used by the menu labels: [0] speed, [2] offset, [4..7] clip region, [8..10] label box
    private static final int[][] layers = new int[5][11];

    public GameCanvas(HG midlet) {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    public static void setScreen(int newState) {
        state = newState;
    }

    public static boolean isKeyDown(int id) {
        return keyDown[id];
    }

    public static boolean isKeyPressed(int id) {
        return frameHit[id];
    }

    // Logical key ids for a key code; the digits and arrows double as menu and game keys
    private int[] keyIds(int keyCode) {
        switch (keyCode) {
        case KEY_NUM1: return new int[] { 15 };
        case KEY_NUM2: return new int[] { 55, 35 };
        case KEY_NUM3: return new int[] { 20 };
        case KEY_NUM4: return new int[] { 57, 25 };
        case KEY_NUM5: return new int[] { 65, 36 };
        case KEY_NUM6: return new int[] { 58, 30 };
        case KEY_NUM8: return new int[] { 56, 37 };
        case -6: return new int[] { 80 };
        case -7: return new int[] { 85, 90 };
        }
        int action = 0;
        try {
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        switch (action) {
        case UP: return new int[] { 55, 35 };
        case DOWN: return new int[] { 56, 37 };
        case LEFT: return new int[] { 57, 25 };
        case RIGHT: return new int[] { 58, 30 };
        case FIRE: return new int[] { 65, 35 };
        }
        return new int[0];
    }

    protected void keyPressed(int keyCode) {
        int[] ids = keyIds(keyCode);
        for (int i = 0; i < ids.length; i++) {
            keyDown[ids[i]] = true;
            keyHit[ids[i]] = true;
        }
    }

    protected void keyReleased(int keyCode) {
        int[] ids = keyIds(keyCode);
        for (int i = 0; i < ids.length; i++) {
            keyDown[ids[i]] = false;
        }
    }

    // Name of the key that does the action of a key id, for the controls help
    public String actionKeyName(int id) {
        switch (id) {
        case 25: return getKeyName(KEY_NUM4) + "/" + getKeyName(getKeyCode(LEFT));
        case 30: return getKeyName(KEY_NUM6) + "/" + getKeyName(getKeyCode(RIGHT));
        case 35: return getKeyName(KEY_NUM2) + "/" + getKeyName(getKeyCode(UP));
        case 37: return getKeyName(KEY_NUM8) + "/" + getKeyName(getKeyCode(DOWN));
        case 36: return getKeyName(KEY_NUM5);
        case 15: return getKeyName(KEY_NUM1);
        case 20: return getKeyName(KEY_NUM3);
        case 90: return getKeyName(-7);
        }
        return "";
    }

    public void run() {
        while (state != 3) {
            long start = System.currentTimeMillis();
            // A level frame waits until the one before it was painted: painting drives the warm-up
            if (painted || state != 16 && state != 19) {
                // A press that went down and up between two frames still counts for exactly one
                // frame; the keyDown state alone would miss it.
                for (int i = 0; i < keyHit.length; i++) {
                    frameHit[i] = keyHit[i];
                    keyHit[i] = false;
                }
                try {
                    // paint() takes the same lock, so a frame is never painted halfway through its
                    // update.
                    synchronized (frameLock) {
                        tick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                painted = false;
            }
            // Quitting exits before repainting, so state 3 is never painted by this loop.
            if (state == 3) {
                break;
            }
            HG.playPendingMusic();
            repaint();
            serviceRepaints();
            // Keeps about 100 ms a frame: a 30 ms tick sleeps 70 ms, a 95 ms tick still sleeps the
            // 10 ms minimum.
            long left = 100 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 10 ? left : 10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void tick() {
        if (HG.menuActive && HG.currentScene != -1) {
            // The game stops advancing while a menu scene is up; only the menu keys and the
            // marquees run.
            suspended = true;
            // Keys are taken in this order; opening a scene clears the rest (reset)
            if (isKeyPressed(55)) {
                HG.moveSelectionUp();
            }
            if (isKeyPressed(56)) {
                HG.moveSelectionDown();
            }
            if (isKeyPressed(65)) {
                // With no fire link the fire key runs command 1.
                HG.handleCommand(HG.fireLink != -1 ? HG.fireLink : 1);
            }
            if (isKeyPressed(80) && HG.leftSoftLink != -1) {
                HG.handleCommand(HG.leftSoftLink);
            }
            if (isKeyPressed(85) && HG.rightSoftLink != -1) {
                HG.handleCommand(HG.rightSoftLink);
            }
            // Marquee offsets grow by their speed every menu frame; drawLabel wraps them, so they
            // never need resetting here.
            for (int i = 0; i < 5; i++) {
                layers[i][2] += layers[i][0];
            }
            return;
        }
        // Outside the menu, suspended simply follows the phone's pause.
        suspended = paused;
        // A paused level opens scene 15 instead of ticking; other states keep ticking while
        // paused.
        if (paused && (state == 16 || state == 19 || state == 21)) {
            HG.enterMenu();
            HG.openScene(15);
            return;
        }
        switch (state) {
        case 2:
            // Set before the job starts, so onTaskDone knows to open the main menu.
            nextState = 4;
            new DelayedTask(this, 0, -1);
            break;
        case 9:
            // State 9 waits for the job; a null task means it has finished (or none was set).
            if (currentTask == null) {
                onTaskDone();
            }
            break;
        case 7:
            moreGamesPage.handleKeys();
            moreGamesPage.update();
            break;
        case 17:
            GameConfig.initLevel();
            break;
        case 16:
        case 19:
            if (!paused) {
                playKeys();
                if (GameConfig.updateLevel()) {
                    endLevel();
                }
            }
            break;
        case 21:
            if (isKeyPressed(65) || isKeyPressed(80)) {
                setScreen(16);
            }
            break;
        case 49:
            GameConfig.updateResults();
            if (isKeyPressed(65) || isKeyPressed(80)) {
                // Arcade and mode 33 record their run; a career goes on to the next level's harbour
                // or ends on the briefing's game-over form
                if (GameConfig.levelType > 30) {
                    HG.enterMenu();
                    HG.handleCommand(51);
                } else if (GameConfig.nextLevel == 0) {
                    GameConfig.initBriefing(true);
                } else {
                    GameConfig.levelType = GameConfig.nextLevel;
                    HG.handleCommand(66);
                }
            }
            break;
        case 80: {
            // A career level. A new career (from the menu or the tutorial) starts over with three packs
            // of small dynamite; the pistol is always on board. The next level (cmd 66) and a continued
            // career, whose items are not saved, open the harbour before the briefing
            boolean fresh = GameConfig.fromMenu || GameConfig.careerAfterTutorial;
            if (fresh) {
                GameConfig.reset();
                GameConfig.itemCounts[1] = 30;
            }
            GameConfig.fromMenu = GameConfig.careerAfterTutorial = false;
            GameConfig.itemCounts[10] = 1;
            GameConfig.loadLevel(GameConfig.levelType);
            // Only a new career with no harbour open skips the shop and shipyard.
            if (fresh && !GameConfig.openHarbour) {
                GameConfig.initBriefing(false);
            } else if (GameConfig.pageIndex == 0) {
                GameConfig.initShop();
            } else {
                GameConfig.initShipyard();
            }
            break;
        }
        case 81:
            if (GameConfig.isGameOver && isKeyPressed(85)) {
                HG.handleCommand(6);
            } else if (!GameConfig.isGameOver && (isKeyPressed(65) || isKeyPressed(80))) {
                setScreen(17);
            }
            break;
        case 33:
        case 97:
            harbourKeys();
            break;
        }
    }

    // Harbour keys (shop 33, shipyard 97): left/right move the cursor along the row, which scrolls;
    // fire or the left soft key takes the entry. The waves and the boat bob
    private static void harbourKeys() {
        if (GameConfig.bubbleTimer > 0) GameConfig.bubbleTimer--;
        // Frames 0..3 cycle every 800 ms at the back and every 400 ms at the front, from the
        // clock, not the frame count.
        GameConfig.backWaveFrame = (byte) (System.currentTimeMillis() / 800 % 4);
        GameConfig.frontWaveFrame = (byte) (System.currentTimeMillis() / 400 % 4);
        // Right adds one and left takes one, so both in the same frame cancel out.
        int sel = GameConfig.harbourScroll + GameConfig.harbourCursor + (isKeyPressed(58) ? 1 : 0) - (isKeyPressed(57) ? 1 : 0);
        // A move past either end, or no move, leaves cursor, scroll and description as they are.
        if (sel >= 0 && sel < GameConfig.harbourEntryCount && sel != GameConfig.harbourScroll + GameConfig.harbourCursor) {
            // Scrolls only as far as needed to keep sel visible. With 3 slots, scroll 0 and cursor
            // 2, right gives sel 3, scroll max(0, 1) = 1 and cursor 2. Left from scroll 1 and
            // cursor 0 gives scroll 0 and cursor 0.
            GameConfig.harbourScroll = (short) Math.max(Math.min(GameConfig.harbourScroll, sel), sel - GameConfig.harbourSlots + 1);
            GameConfig.harbourCursor = (short) (sel - GameConfig.harbourScroll);
            GameConfig.describe();
        }
        if (isKeyPressed(65) || isKeyPressed(80)) {
            GameConfig.takeEntry();
        }
    }

    private static boolean useHeld;  // The use key went down in state 19
    // Key id of each tutorial marker digit 1..8
    private static final int[] digitKeys = { 0, 15, 35, 20, 25, 36, 30, 0, 37 };

    // In-game keys: sail (the boat turns once stopped, the fisherman at once: he throws and shoots
    // to his side), use the held item (charge a throw or aim a gun), switch items, pause
    private void playKeys() {
        if (GameConfig.tutorialStage > 0) {
            for (int d = 1; d < digitKeys.length; d++) {
                GameConfig.digitPressed[d] |= isKeyPressed(digitKeys[d]);
            }
        }
        byte item = GameConfig.heldItem;
        boolean gun = item >= 10 && item <= 12;
        // Only in state 16, and only if a pistol is owned. An aim key then switches to it and
        // starts an aim in the same frame.
        if (!gun && state == 16 && (isKeyPressed(15) || isKeyPressed(20)) && GameConfig.itemCounts[10] > 0) {
            item = GameConfig.heldItem = 10;  // Aiming takes up the pistol
            gun = true;
        }
        int speed = GameConfig.boatSpeed;
        // Left wins when both are held. A press shorter than a frame still counts through
        // isKeyPressed.
        int side = isKeyDown(25) || isKeyPressed(25) ? 0 : isKeyDown(30) || isKeyPressed(30) ? 1 : -1;
        if (side != -1) {
            GameConfig.fishermanSide = (short) side;
            // The boat turns only once it is at rest; the fisherman's side follows the key at
            // once.
            if (speed == 0) {
                GameConfig.facingSide = (short) side;
            }
            // Toward the facing side accelerates, against it brakes. Reversing means braking to 0
            // first.
            speed += GameConfig.facingSide == side ? GameConfig.boatAcceleration : -GameConfig.boatBraking;
        } else {
            // With no sail key the boat coasts down by half its acceleration a frame.
            speed -= GameConfig.boatAcceleration / 2;
        }
        // Speed stays in 0..topSpeed. Direction comes only from facingSide.
        GameConfig.boatSpeed = (short) Math.max(0, Math.min(GameConfig.topSpeed, speed));
        // Speed is in hundredths of a pixel at scale 1. For example, speed 200 at scale 3/2 gives
        // 200*3/2/100 = 3 pixels.
        int step = GameConfig.boatSpeed * GameConfig.scaleMul / GameConfig.scaleDiv / 100;
        // Adding worldWidth keeps the modulo non-negative when a step crosses 0. For example, x 1,
        // step 3 and width 500 give (1-3+500)%500 = 498.
        GameConfig.playerX = (short) ((GameConfig.playerX + (GameConfig.facingSide == 1 ? step : -step) + GameConfig.worldWidth) % GameConfig.worldWidth);

        // Checked after the move, so the pausing frame still sails.
        if (isKeyPressed(90)) {
            HG.handleCommand(3331);
            return;
        }
        if (state == 16) {
            // Switching items wins over using one in the same frame; next wins over previous.
            if (isKeyPressed(37) || isKeyPressed(36)) {
                GameConfig.heldItem = isKeyPressed(37) ? GameConfig.nextOwnedWeapon(item) : GameConfig.previousOwnedWeapon(item);
                // A strip already showing gets 24 frames rather than 30.
                GameConfig.itemStripTimer = (short) (GameConfig.itemStripTimer > 0 ? 24 : 30);
            } else if (isKeyPressed(35) && GameConfig.remoteSlot != 0) {
                GameConfig.detonateRemote();
            } else if ((isKeyPressed(35) || gun && (isKeyPressed(15) || isKeyPressed(20))) && GameConfig.itemCounts[item] > 0 && GameConfig.throwCooldown == 0) {
                // Records whether the use key started this charge. An aim started by an aim key
                // alone fires only after use is pressed and released.
                useHeld = isKeyPressed(35);
                GameConfig.barFill = 0;
                setScreen(19);
            }
            return;
        }
        useHeld |= isKeyPressed(35);
        if (gun) {
            // A gun's bar is an aim offset in -20..20, 2 a frame. A throw's bar fills by 2 a frame
            // up to 20, i.e. full after 10 frames.
            if (isKeyDown(15) || isKeyPressed(15)) GameConfig.barFill = (short) Math.max(-20, GameConfig.barFill - 2);
            if (isKeyDown(20) || isKeyPressed(20)) GameConfig.barFill = (short) Math.min(20, GameConfig.barFill + 2);
        } else if (GameConfig.barFill < 20) {
            GameConfig.barFill += 2;
        }
        // The shot or throw happens on the frame the use key is seen up again.
        if (useHeld && !isKeyDown(35)) {
            useHeld = false;
            int x = GameConfig.playerX + GameConfig.hookOffset * GameConfig.scaleMul / GameConfig.scaleDiv;
            if (gun) {
                GameConfig.shotTimer = 5;
                // A full bar aims half a screen to the side. For example, width 240 and bar -10
                // give 120*-10/20 = -60.
                x += screenWidth / 2 * GameConfig.barFill / 20;
                GameConfig.shootSeagullsNear(x, (short) (12 * GameConfig.scaleMul / GameConfig.scaleDiv));
                GameConfig.shootMarked(x);
                // The tutorial's targets: a shot aimed to a side, or fired unaimed, hits that side's target
                if (GameConfig.barFill < 0 || GameConfig.barFill == 0 && GameConfig.fishermanSide == 0) {
                    GameConfig.leftTargetUp = false;
                } else {
                    GameConfig.rightTargetUp = false;
                }
            } else {
                // Facing right throws with at least power 1; facing left throws with the negated
                // bar, so an empty bar gives 0.
                int power = GameConfig.fishermanSide == 1 ? Math.max(1, GameConfig.barFill) : -GameConfig.barFill;
                if (GameConfig.levelType == 31) GameConfig.tutorialValue = GameConfig.barFill;
                GameConfig.addEffect(item, (byte) power, (short) x, (short) (GameConfig.frontBandY + GameConfig.bandHeight / 2 - GameConfig.boatHeight));
                GameConfig.itemCounts[item]--;
                // The cooldown and the throwing pose both last 5 frames; no new charge starts
                // before the cooldown is back to 0.
                GameConfig.throwCooldown = GameConfig.throwPoseTimer = 5;
            }
            setScreen(16);
        }
    }

    // The level is over: the results of the run
    private static void endLevel() {
        // Any other level type above 30 sets up no results but still goes to state 49.
        if (GameConfig.levelType == 32) {
            GameConfig.initResults(GameConfig.bestScore, (short) GameConfig.score);
        } else if (GameConfig.levelType == 33) {
            // Both records are shown divided by 10.
            GameConfig.initResults((short) (GameConfig.bestRecord / 10), (short) (GameConfig.lastRecord / 10));
        } else if (GameConfig.levelType <= 30) {
            GameConfig.initResults(GameConfig.levelGoal, (short) GameConfig.score);
            GameConfig.endCareerLevel();
        }
        setScreen(49);
    }

    // Called when the loading job has finished: go on to the state it was started for
    public static void onTaskDone() {
        int next = nextState;
        // Cleared first, so a second call does nothing.
        nextState = -1;
        if (next == 4) {
            setScreen(4);
            HG.enterMenu();
            HG.openScene(14);
        } else if (next != -1) {
            setScreen(next);
        }
    }

    // The loading job: index 0 loads everything the game needs at startup
    public void runTask(int index) {
        if (index == 0) {
            HG.loadSpriteData();
            HG.loadLanguageHeader();
            HG.setLanguage(System.getProperty("microedition.locale"));
            // These progress values feed the loading bar painted in state 9.
            currentTask.progress = 10;
            HG.loadSounds();
            GameConfig.loadLevelTable();
            GameConfig.loadProgress();
            GameConfig.initArrays();
            GameConfig.initFishTypes();
            GameConfig.initSeagulls();
            GameConfig.initClouds();
            GameConfig.initWaves();
            GameConfig.initEffects();
            GameConfig.initSplashes();
            GameConfig.initPrices();
            GameConfig.initBoatStats();
            GameConfig.allocRecentValues();
            GameConfig.initInventory();
            currentTask.progress = 20;
            for (int i = 0; i < HG.spriteImages.length; i++) {
                // Entry 9 of each sprite's 10-value record is set for every image before the
                // images load.
                HG.spriteData[i * 10 + 9] = 1;
            }
            HG.loadSpriteImages();
            GameConfig.animSprites = new int[22][];
            for (int i = 0; i < 22; i++) {
                // Animation i+1 goes into slot i.
                HG.setAnimation(GameConfig.animSprites[i] = HG.createEntry(0, 0, -1, 0), i + 1);
            }
            moreGamesPage = new MoreGamesPage(HG.midlet);
            MenuItems.init();
        }
    }

    // The phone pauses the game: the sound queue stops, and a level shows scene 15 on its next frame
    public static void pause() {
        paused = true;
        HG.paused = true;
        HG.pauseAllPlayers();
    }

    public void resume() {
        paused = false;
        HG.paused = false;
        HG.resumeAllPlayers();
        // The tutorial shows its current step again (or the next one, when its award was showing)
        if (GameConfig.levelType == 31 && GameConfig.tutorialStage > 0) {
            GameConfig.showTutorialStep(GameConfig.tutorialStage, !GameConfig.eventPending);
        }
    }

    // Called by openScene: the key that opened a scene must not act on it too
    public void reset() {
        // keyHit is left alone, so a press after this frame's copy still counts next frame. The
        // arrays share one length of 100.
        for (int i = 0; i < keyHit.length; i++) {
            frameHit[i] = false;
            keyDown[i] = false;
        }
    }

    public void refresh() {
        repaint();
    }

    public void layout() {
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    // A layer's labels scroll across by dx a frame (dy: labels never scroll down)
    public void setLayer(int layer, int dx, int dy) {
        layers[layer][0] = dx;
        // The offset restarts at 0; dy is not stored.
        layers[layer][2] = 0;
    }

    public void setRegion(int layer, int x, int y, int w, int h) {
        layers[layer][4] = x;
        layers[layer][5] = y;
        layers[layer][6] = w;
        layers[layer][7] = h;
    }

    // The box the next label of this layer is drawn in
    public void setLabelBox(int layer, int x, int y, int w, int h, int fontType) {
        int[] l = layers[layer];
        l[8] = x;
        l[9] = y;
        l[10] = w;
    }

    // Draws a label in its layer's box: align 0 left, 1 centred, 3 centred or, when too wide
    // and the layer moves, scrolling by the layer's speed
    public void drawLabel(String text, int layer, int fontIndex, Graphics g, int align, int color, int border) {
        if (text == null) {
            return;
        }
        int[] l = layers[layer];
        int width = fonts[fontIndex].stringWidth(text);
        if (width > l[10] && align == 3 && l[0] != 0) {
            // The text repeats every width plus a third of the box. For example, a 150 wide text
            // in a 90 wide box repeats every 180.
            int span = width + l[10] / 3;
            // Positive modulo of the offset. With offset 200 and span 180: (-20 + 180) % 180 =
            // 160, so x = l[8] - 160.
            int x = l[8] - (-l[2] % span + span) % span;
            g.clipRect(l[4], l[5], l[6], l[7]);
            // The clip is the intersection of the layer region and the label box, one font height
            // plus 4 tall.
            g.clipRect(l[8], l[9], l[10], fonts[fontIndex].getHeight() + 4);
            HG.drawText(g, x, l[9], text, fontIndex, 0, 3, color, border);
            // The second copy fills the gap as the first scrolls out.
            HG.drawText(g, x + span, l[9], text, fontIndex, 0, 3, color, border);
            HG.applyClip(g);
        } else if (align == 0 || width > l[10]) {
            HG.drawText(g, l[8], l[9], text, fontIndex, 0, 3, color, border);
        } else {
            HG.drawText(g, l[8] + l[10] / 2, l[9], text, fontIndex, 1, 3, color, border);
        }
    }

    // A text box: {width, height, font, colour, lines}
    public static Object[] createTextBox(int w, int h, int font, int color) {
        return new Object[] { new Integer(w), new Integer(h), new Integer(font), new Integer(color), new String[0] };
    }

    public static void clearTextBox(Object[] box, int x, int y) {
        box[4] = new String[0];
    }

    // Wraps a text into the box's lines
    public static void loadDialog(Object[] box, String text, int[] params) {
        box[4] = HG.wrapText(text, fonts[((Integer) box[2]).intValue()], ((Integer) box[0]).intValue(), 0);
    }

    public static void drawTextLines(Graphics g, Object[] box, int x, int y, int anchor) {
        if (box == null) {
            return;
        }
        String[] lines = (String[]) box[4];
        int font = ((Integer) box[2]).intValue();
        int color = ((Integer) box[3]).intValue();
        int h = fonts[font].getHeight();
        for (int i = 0; i < lines.length; i++) {
            HG.drawText(g, x, y + i * h, lines[i], font, 0, 0, color, color);
        }
    }

    protected void paint(Graphics g) {
        synchronized (frameLock) {
            // Set under the frame lock, so run() sees it before the next level frame.
            painted = true;
            g.setClip(0, 0, screenWidth, screenHeight);
            if (HG.menuActive && HG.currentScene != -1) {
                HG.paintScreen(g, 0);
                return;
            }
            switch (state) {
            case 7:
                moreGamesPage.paint(g);
                break;
            case 9:
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                // The bar is two thirds of the screen wide. At width 240 it starts at 40, and
                // progress 20 fills 157*20/100 = 31 pixels.
                int w = screenWidth * 2 / 3;
                int x = (screenWidth - w) / 2;
                int y = screenHeight / 2;
                g.setColor(colors[4]);
                g.drawRect(x, y, w, 8);
                // Read once, so the null test and the progress read use the same task. With no
                // task the bar is full.
                DelayedTask task = currentTask;
                g.fillRect(x + 2, y + 2, (w - 3) * (task != null ? task.progress : 100) / 100, 5);
                break;
            case 2:
            case 3:
            case 4:
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                break;
            default:
                GameConfig.drawScreen(g, state);
            }
        }
    }
}
