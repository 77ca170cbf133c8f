/*
 * Builds a "More Games" screen from a bundled resource named "mi", a list of key=value lines
 * decoded as UTF-8 into the attributes table. The constructor loads it and, on success, reads
 * colours and flags, counts entries and inserts a menu item. open() then prepares entry 0, or goes
 * straight to a link when there are no entries. handleKeys() moves selectedIndex and calls
 * prepareEntry, which sets currentLink, the wrapped descLines and the layout fields that paint()
 * and update() read. Choosing a link either opens it through openLink or first shows a
 * confirmation text (exitLines), which takes over input and drawing until cancelled.
 */
import javax.microedition.lcdui.Graphics;

// Displays the "More Games" page, listing other games with descriptions,
// icons, and navigation controls
public final class MoreGamesPage {
    private boolean hasData = false;              // True if the descriptor file was loaded
    private HG midlet = null;                     // Reference to the main midlet
    private boolean forceQuit = false;            // Whether quitting the app is forced
    private java.util.Hashtable attributes = null; // Key-value pairs from the descriptor file
    /**
     * Six entries: 0–1 are background and text for game entries, 2–3 for the operator entry, and
     * 4–5 replace 2–3 on the operator entry when platformRequest is marked unsupported.
     */
    private int[] colors = null;                  // Colors for background and text
    /**
     * Counts game names numbered from 1, plus one for an operator entry; it stays 0 when
     * "moregames.url" is present.
     */
    private int gameCount = 0;                    // Number of games/entries available
    private int selectedIndex = 0;                // Currently highlighted item index
    private String currentLink = null;            // URL link to open when selected
    /**
     * Holds six equal-width cells; paint picks a cell by clipping to one icon-sized box and
     * shifting the whole strip under it.
     */
    private javax.microedition.lcdui.Image iconStrip = null;   // Softkey icon strip image
    private javax.microedition.lcdui.Image gameImage = null;   // Current game icon image
    private int iconWidth = 0;
    private int iconHeight = 0;
    private int margin = 0;
    private int descTop = 0;
    private int descWidth = 0;
    private int descHeight = 0;       // Height of the description text area
    /**
     * A pixel offset, not a line index; drawTextLines splits it into a whole-line part and a
     * sub-line part.
     */
    private int descScroll = 0;  // Current scroll offset for description text
    /**
     * Counts down by 100 per update() call, so 800 holds the text still for eight calls before
     * scrolling can start.
     */
    private int scrollDelay = 0; // Delay before scrolling starts
    private String[] descLines = null;  // Wrapped description text lines
    private int exitIndex = 0;
    private int exitX = 0;
    private int exitWidth = 0;
    private int exitHeight = 0;
    private int exitScrollPos = 0;
    private int exitDelay = 0;
    /**
     * While non-null the page is in confirmation mode: paint shows only this text and handleKeys
     * takes the confirmation branch.
     */
    private String[] exitLines = null;  // Wrapped "exit app" confirmation text
    private boolean platformSupported = true;  // Whether platformRequest is available

    // Creates the More Games page and loads the descriptor data if available
    public MoreGamesPage(HG midlet) {
        this.midlet = midlet;
        attributes = new java.util.Hashtable();
        // Without data, readSettings never runs, so gameCount stays 0 and colors stays null.
        hasData = loadDescriptor();
        if (hasData) {
            readSettings();
        }
    }

    // Parses the attributes hashtable to read colors, labels, URLs, and flags,
    // then registers the menu item for this page
    private void readSettings() {
        int entryIndex;
        // The new item goes right after the entry that findEntryIndex returns; if none is found,
        // the fallback of one less than a quarter of sceneData[0]'s length puts it at that quarter
        // (length 40 gives 9, so it goes in at 10).
        if ((entryIndex = HG.findEntryIndex(0, 57)) == -1) {
            entryIndex = HG.sceneData[0].length / 4 - 1;
        }
        HG.insertItem(0, entryIndex + 1, 93, 14, 102, -1);
        // A single "moregames.url" replaces the entry list, so gameCount stays 0 and open() jumps
        // straight to that URL.
        if (!attributes.containsKey("moregames.url")) {
            int i;
            // Counting stops at the first missing number: names 1, 2 and 4 give a count of 2, and
            // entry 4 is never reached.
            for (i = 1; attributes.containsKey("moregames.game." + i + ".name"); i++) {
                gameCount++;
            }
            // The operator entry takes the index just after the games; prepareEntry and paint
            // treat any index without a game name as the operator.
            if (attributes.containsKey("moregames.operator.name")) {
                gameCount++;
            }
        }
        colors = new int[6];
        if (attributes.containsKey("moregames.color.game.bg")) {
            // Colours are read as hexadecimal, so "FF8000" becomes 16744448.
            colors[0] = Integer.parseInt((String) attributes.get("moregames.color.game.bg"), 16);
        } else {
            colors[0] = 0;
        }
        if (attributes.containsKey("moregames.color.game.desc")) {
            colors[1] = Integer.parseInt((String) attributes.get("moregames.color.game.desc"), 16);
        } else {
            colors[1] = 16777215;
        }
        if (attributes.containsKey("moregames.color.operator.bg")) {
            colors[2] = Integer.parseInt((String) attributes.get("moregames.color.operator.bg"), 16);
        } else {
            colors[2] = 0;
        }
        if (attributes.containsKey("moregames.color.operator.desc")) {
            colors[3] = Integer.parseInt((String) attributes.get("moregames.color.operator.desc"), 16);
        } else {
            colors[3] = 16777215;
        }
        if (attributes.containsKey("moregames.color.na.bg")) {
            colors[4] = Integer.parseInt((String) attributes.get("moregames.color.na.bg"), 16);
        } else {
            colors[4] = 16711680;
        }
        if (attributes.containsKey("moregames.color.na.desc")) {
            colors[5] = Integer.parseInt((String) attributes.get("moregames.color.na.desc"), 16);
        } else {
            colors[5] = 16777215;
        }
        if (attributes.containsKey("moregames.force.quit")) {
            // Only the exact string "true" turns the flag on; any other value turns it off.
            forceQuit = ((String) attributes.get("moregames.force.quit")).equals("true");
        }
        if (attributes.containsKey("moregames.device.platformrequest")) {
            platformSupported = ((String) attributes.get("moregames.device.platformrequest")).equals("true");
        }
    }

    // Loads and parses the "mi" descriptor file from resources
    private boolean loadDescriptor() {
        try {
            StringBuffer sb = new StringBuffer();
            // The resource name has no leading slash, so it is looked up relative to this class's
            // package.
            java.io.DataInputStream dis = new java.io.DataInputStream(getClass().getResourceAsStream("mi"));
            int i = 0;
            // An empty stream counts as no data, as does any exception raised while opening or
            // reading it.
            if (dis.available() <= 0) {
                dis.close();
                return false;
            }
            while ((i = readUtf8Char(dis)) != -1) {
                sb.append((char) i);
            }
            dis.close();
            parseProperties(sb.toString());
            String jadKey = (String) attributes.get("moregames.url.jad.key");
            // When the descriptor names a jad key, the page has data only if the application
            // descriptor defines that property.
            return jadKey == null || midlet.getAppProperty(jadKey) != null;
        } catch (Exception e) {
        }
        return false;
    }

    // Reads a single UTF-8 character from the input stream, handling multi-byte sequences
    private static int readUtf8Char(java.io.InputStream is) {
        // Returns one decoded code point, or -1 at end of stream; a sequence cut short by the end
        // of the stream also returns -1, which stops the caller's read loop.
        int charValue = -1;
        boolean isComplete = false;
        try {
            int i = 0;
            int bytesRemaining = 0;
            int accumulatedValue = 0;
            while (!isComplete && (i = is.read()) != -1) {
                // A continuation byte (10xxxxxx) counts only while a lead byte is waiting for
                // more; a stray one falls through, matches none of the lead patterns below and is
                // dropped.
                if (bytesRemaining > 0 && (i & 192) == 128) {
                    bytesRemaining--;
                    // Each continuation fills the next six bits down: E2 82 AC gives 0x2000, then
                    // 0x2080, then 0x20AC.
                    accumulatedValue |= (i & 63) << bytesRemaining * 6;
                    if (bytesRemaining == 0) {
                        charValue = accumulatedValue;
                        isComplete = true;
                    }
                    continue;
                }

                // Any other byte starts afresh, so a new lead byte in the middle of a sequence
                // drops the unfinished character.
                accumulatedValue = 0;
                bytesRemaining = 0;

                if ((i & 128) == 0) {
                    charValue = i;
                    isComplete = true;
                    continue;
                }

                if ((i & 224) == 192) {
                    bytesRemaining = 1;
                    accumulatedValue = (i & 31) << 6;
                    continue;
                }

                if ((i & 240) == 224) {
                    bytesRemaining = 2;
                    accumulatedValue = (i & 15) << 12;
                    continue;
                }

                if ((i & 248) == 240) {
                    bytesRemaining = 3;
                    accumulatedValue = (i & 7) << 18;
                }
            }
        } catch (Exception e) {
        }
        return charValue;
    }

    // Parses a descriptor string into key-value pairs stored in the attributes hashtable
    private void parseProperties(String text) {
        StringBuffer keyBuffer = new StringBuffer();
        StringBuffer valueBuffer = new StringBuffer();
        int i = 0;
        int line = 0;
        int lineEnd;
        // Lines must end in CRLF because the next line starts two characters past each '\r'. The
        // last line is only read if it also ends in CRLF. Each line splits at its first '='; a
        // line without one, a blank line among them, holds no pair and is skipped.
        while ((lineEnd = text.indexOf('\r', line)) != -1) {
            // The search for '=' starts at the line's start, so an '=' found past this line's '\r'
            // belongs to a later line and this line holds no pair.
            int equalsIndex = text.indexOf('=', line);
            if (equalsIndex == -1 || equalsIndex > lineEnd) {
                line = lineEnd + 2;
                continue;
            }
            // The post-increment skips the '=' itself, so the value may contain more '='
            // characters; keys and values are not trimmed, and a repeated key keeps its last
            // value.
            keyBuffer.append(text.substring(line, equalsIndex++));
            valueBuffer.append(text.substring(equalsIndex, lineEnd));
            line = lineEnd + 2;
            attributes.put(keyBuffer.toString(), valueBuffer.toString());
            keyBuffer = new StringBuffer();
            valueBuffer = new StringBuffer();
        }
    }

    // Renders the current page including background, text, icons, and navigation hints
    public final boolean paint(javax.microedition.lcdui.Graphics g) {
        // Reset to the full screen because the softkey and arrow steps below narrow the clip, and
        // the narrowed clip would otherwise carry into the next frame.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        javax.microedition.lcdui.Font font = GameCanvas.fonts[2];
        g.setFont(font);

        // Confirmation mode uses the game colours for the whole screen, whichever entry is
        // selected.
        if (exitLines != null) {
            g.setColor(colors[0]);
            g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            g.setColor(colors[1]);
            drawTextLines(g, exitLines, exitScrollPos, 0, 0, exitWidth, exitHeight);
        } else {
            if (attributes.containsKey("moregames.game." + (selectedIndex + 1) + ".name")) {
                g.setColor(colors[0]);
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                g.setColor(colors[1]);
                if (gameImage != null) {
                    // The game icon is centred horizontally at y 4; prepareEntry has already
                    // placed descTop 8 pixels below its bottom edge.
                    g.drawImage(gameImage, (GameCanvas.screenWidth >> 1) - (gameImage.getWidth() >> 1), 4, Graphics.TOP | Graphics.LEFT);
                }
            } else if (attributes.containsKey("moregames.operator.name")) {
                if (platformSupported) {
                    g.setColor(colors[2]);
                } else {
                    g.setColor(colors[4]);
                }
                g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

                if (platformSupported) {
                    g.setColor(colors[3]);
                } else {
                    g.setColor(colors[5]);
                }
                if (gameImage != null) {
                    // TOP|RIGHT anchoring puts the operator image's right edge one icon width in
                    // from the screen edge, with its bottom on the softkey row.
                    g.drawImage(gameImage, GameCanvas.screenWidth - iconWidth,
                                GameCanvas.screenHeight - iconHeight - gameImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
                }
            }
            drawTextLines(g, descLines, descScroll, margin, descTop, descWidth, descHeight);
        }
        // Decides whether the left "visit" softkey appears: the current game has a link, or it has
        // no plain link and an operator link exists.
        boolean visible = false;
        g.setColor(colors[1]);
        if (attributes.containsKey("moregames.game." + (selectedIndex + 1) + ".link") || attributes.containsKey("moregames.game." + (selectedIndex + 1) + ".link.jad.key")) {
            visible = true;
        }
        if (!attributes.containsKey("moregames.game." + (selectedIndex + 1) + ".link") && (attributes.containsKey("moregames.operator.link") || attributes.containsKey("moregames.operator.link.jad.key"))) {
            visible = true;
        }
        // Without platformRequest support the visit hint is hidden, except in confirmation mode.
        if (!platformSupported && exitLines == null) {
            visible = false;
        }
        // The arrows show only when there is more than one entry to cycle through. Drawing the
        // strip at -(5 × iconWidth) inside a clip at the left edge shows cell 5 there, and the
        // second draw puts cell 4 in the rightmost column.
        if (iconStrip != null && gameCount > 1 && exitLines == null) {
            g.setClip(0, 0, iconWidth, GameCanvas.screenHeight);
            g.drawImage(iconStrip, -(5 * iconWidth),
                        (GameCanvas.screenWidth >> 1) - (iconHeight >> 1), Graphics.TOP | Graphics.LEFT);
            g.setClip(GameCanvas.screenWidth - iconWidth, 0,
                      iconWidth, GameCanvas.screenHeight);
            g.drawImage(iconStrip,
                        (GameCanvas.screenWidth - iconWidth) - (4 * iconWidth),
                        (GameCanvas.screenWidth >> 1) - (iconHeight >> 1), Graphics.TOP | Graphics.LEFT);
        }
        if (visible) {
            // Falls back to the "visit" text when there is no strip or no link; otherwise strip
            // cell 0 fills the bottom-left box.
            if (iconStrip == null || currentLink == null) {
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                if (attributes.containsKey("moregames.text.visit")) {
                    g.drawString((String) attributes.get("moregames.text.visit"), 0,
                                 GameCanvas.screenHeight - iconHeight, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                g.setClip(0, GameCanvas.screenHeight - iconHeight, iconWidth,
                          iconHeight);
                g.drawImage(iconStrip, 0,
                            GameCanvas.screenHeight - iconHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (iconStrip != null) {
            // Strip cell 1 fills the bottom-right box as the back softkey; without a strip the
            // "back" text is right-aligned there instead.
            g.setClip(GameCanvas.screenWidth - iconWidth,
                      GameCanvas.screenHeight - iconHeight, iconWidth,
                      iconHeight);
            g.drawImage(iconStrip,
                        (GameCanvas.screenWidth - iconWidth) - iconWidth,
                        GameCanvas.screenHeight - iconHeight, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            if (attributes.containsKey("moregames.text.back")) {
                g.drawString((String) attributes.get("moregames.text.back"), GameCanvas.screenWidth,
                             GameCanvas.screenHeight - iconHeight, Graphics.TOP | Graphics.RIGHT);
            }
        }
        return false;
    }

    // Draws wrapped text lines with scrolling offset support
    private static void drawTextLines(javax.microedition.lcdui.Graphics g, String[] textLines, int position, int left, int startY, int maxWidth, int maxHeight) {
        if (textLines == null) {
            return;
        }
        int fontHeight = HG.fontHeight(2);
        // totalHeight ends as the line count, in rows, not pixels; it is both the number of rows
        // drawn and the point where line numbers wrap back to 0, so scrolling loops through the
        // text.
        int totalHeight = textLines.length * fontHeight;
        if (fontHeight * textLines.length > totalHeight) {
            totalHeight = textLines.length + 2;
        } else {
            totalHeight = textLines.length;
        }
        int currentY = startY - position % fontHeight;
        int line = position / fontHeight % totalHeight;
        g.setClip(left, startY, maxWidth, maxHeight);
        for (int i = 0; i < totalHeight; i++) {
            if (line < textLines.length) {
                g.drawString(textLines[line], GameCanvas.screenWidth / 2, currentY, Graphics.TOP | Graphics.HCENTER);
            }
            currentY += fontHeight;
            line++;
            if (line >= totalHeight) {
                line = 0;
            }
        }
    }

    // Prepares an entry at the given index: loads icon, computes layout, gets descriptions
    // and link URL from the descriptor attributes
    private boolean prepareEntry(int index) {
        // The strip is loaded once and kept across entries until the back key clears it.
        if (iconStrip == null) {
            try {
                iconStrip = javax.microedition.lcdui.Image.createImage("/mg/softkeyicons.png");
                iconWidth = iconStrip.getWidth() / 6;
                iconHeight = iconStrip.getHeight();
            } catch (Exception e) {
                iconStrip = null;
            }
        }
        if (iconStrip == null) {
            // Without a strip, the softkey boxes become one font height square so the text hints
            // still fit.
            iconWidth = iconHeight = HG.fontHeight(2);
        }
        margin = iconWidth;
        // One icon width of margin on each side: a 176-pixel screen with 16-pixel icons leaves a
        // width of 144.
        descWidth = GameCanvas.screenWidth - 2 * margin;
        descTop = 4;
        // The description area spans from descTop down to the softkey row; a game icon pushes it
        // down by its height plus 8.
        descHeight = GameCanvas.screenHeight - (descTop + iconHeight);
        String description = "";
        if (attributes.containsKey("moregames.game." + (index + 1) + ".name")) {
            description = (String) attributes.get("moregames.game." + (index + 1) + ".desc");
            try {
                // Image names are numbered from 1, like the keys, so index 0 loads
                // "/mg/game1.png"; a missing image keeps the default descTop of 4.
                gameImage = javax.microedition.lcdui.Image.createImage("/mg/game" + (index + 1) + ".png");
                descTop = (gameImage.getHeight() + 8);
                descHeight = GameCanvas.screenHeight - (descTop + iconHeight);
            } catch (Exception e) {
                gameImage = null;
            }
            currentLink = (String) attributes.get("moregames.game." + (index + 1) + ".link");
            // A jad-key variant wins over the plain link and is resolved through the application
            // descriptor, so currentLink is null when that property is absent.
            if (attributes.containsKey("moregames.game." + (index + 1) + ".link.jad.key")) {
                currentLink = (String) attributes.get("moregames.game." + (index + 1) + ".link.jad.key");
                currentLink = midlet.getAppProperty(currentLink);
            }
        } else if (attributes.containsKey("moregames.operator.name")) {
            if (!platformSupported) {
                // Without platformRequest, the operator entry shows the "jarsize1" text in place
                // of its description.
                description = (String) attributes.get("moregames.text.jarsize1");
            } else {
                description = (String) attributes.get("moregames.operator.desc");
            }
            try {
                gameImage = javax.microedition.lcdui.Image.createImage("/mg/operator.png");
                // The operator image sits at the bottom, so it shortens the text area instead of
                // moving descTop down.
                descHeight = GameCanvas.screenHeight - (descTop + iconHeight + gameImage.getHeight());
            } catch (Exception e) {
                gameImage = null;
            }
            currentLink = (String) attributes.get("moregames.operator.link");
            if (attributes.containsKey("moregames.operator.link.jad.key")) {
                currentLink = (String) attributes.get("moregames.operator.link.jad.key");
                currentLink = midlet.getAppProperty(currentLink);
            }
        }
        if (description != null) {
            // Wraps 20 pixels narrower than the area, leaving slack at the edges of the centred
            // text.
            descLines = HG.wrapText(description, GameCanvas.fonts[2], descWidth - 20, 0);
        }
        // Each newly shown entry starts unscrolled and waits the full delay again.
        descScroll = 0;
        scrollDelay = 800;
        return false;
    }

    // Updates scrolling and timing for description and exit lines
    public final void update() {
        if (descLines == null || scrollDelay > 0) {
            scrollDelay -= 100;
        } else if (descLines.length * HG.fontHeight(2) > descHeight) {
            descScroll++;
        }
        if (exitLines == null || exitDelay > 0) {
            exitDelay -= 100;
        } else if (exitLines.length * HG.fontHeight(2) > exitHeight) {
            exitScrollPos++;
        }
    }

    // Handles user input for navigation, selection, and exit confirmation
    public final boolean handleKeys() {
        if (exitLines == null) {
            // These two keys step back and forward through the entries, wrapping at both ends;
            // with a single entry the index stays at 0.
            if (GameCanvas.isKeyPressed(57)) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                } else {
                    selectedIndex = gameCount - 1;
                }
                prepareEntry(selectedIndex);
            }
            if (GameCanvas.isKeyPressed(58)) {
                if (selectedIndex < gameCount - 1) {
                    selectedIndex++;
                } else {
                    selectedIndex = 0;
                }
                prepareEntry(selectedIndex);
            }
            // Leaving the page drops both images and the selection, then returns to screen 4 and
            // scene 0's menu.
            if (GameCanvas.isKeyPressed(85)) {
                gameImage = null;
                iconStrip = null;
                selectedIndex = 0;
                GameCanvas.setScreen(4);
                HG.openScene(0);
                HG.enterMenu();
            }
            if (GameCanvas.isKeyPressed(80) && currentLink != null) {
                // With forceQuit and a confirmation text available, the first press only shows
                // that text; another press of the same key in confirmation mode opens the link.
                if (forceQuit && exitLines == null && platformSupported && attributes.containsKey("moregames.text.exitapp")) {
                    String exitText = (String) attributes.get("moregames.text.exitapp");
                    exitIndex = 0;
                    exitX = 0;
                    exitWidth = GameCanvas.screenWidth;
                    exitHeight = GameCanvas.screenHeight;
                    exitLines = HG.wrapText(exitText, GameCanvas.fonts[2], exitWidth - 20, 0);
                    exitScrollPos = 0;
                    exitDelay = 800;
                } else if (platformSupported) {
                    openLink(null);
                }
            }
        } else {
            if (GameCanvas.isKeyPressed(85)) {
                // Cancelling clears the confirmation layout and exitLines, so the next paint and
                // key handling return to the entry view.
                exitHeight = exitWidth = exitX = exitIndex = 0;
                exitLines = null;
            }
            if (GameCanvas.isKeyPressed(80) && platformSupported) {
                openLink(null);
            }
        }
        return false;
    }

    // Opens the current link in the platform browser
    public final void openLink(String overrideLink) {
        // Priority: an explicit argument beats "moregames.url", which beats the selected entry's
        // link.
        if (attributes.containsKey("moregames.url")) {
            currentLink = (String) attributes.get("moregames.url");
        }
        if (overrideLink != null) {
            currentLink = overrideLink;
        }
        try {
            // The application is destroyed when platformRequest reports true or when forceQuit is
            // set; an exception from the request is dropped, and the app keeps running.
            if (midlet.platformRequest(currentLink) || forceQuit) {
                midlet.destroyApp(true);
            }
        } catch (Exception e) {
        }
    }

    // Shows the first entry; with no entries, opens the link directly and returns to the menu
    public final void open() {
        // Zero entries includes the single-URL case, where the link opens at once and control goes
        // back to the menu without the page ever being drawn.
        if (gameCount > 0) {
            if (hasData) {
                prepareEntry(0);
            }
        } else {
            openLink(null);
            GameCanvas.setScreen(4);
            HG.openScene(0);
            HG.enterMenu();
        }
    }
}
