/*
 * Runs the game as a MIDlet and keeps nearly all shared state in static fields, so the canvas
 * thread, the event-queue thread and the game logic reach its menu, sound, text and drawing
 * helpers directly. The constructor creates the canvas, loads colours and fonts from the resources
 * "c" and "f", starts the canvas thread, restores the stored option flags and switches the canvas
 * to screen 2. Menus are driven by sceneData: openScene lays out one scene and prepares its text,
 * paintScreen draws it through drawItem, and handleCommand and activateItem move between scenes
 * through a stack of scene, cursor and scroll triples. Sounds come from a table filtered against
 * the "/s" resource and are played either directly or through the event thread, subject to
 * priority and the stored option flags. Localised strings are read per language and section from
 * ".lng" resources and looked up by keys that carry the section number above the low 16 bits.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public class HG extends MIDlet implements CommandListener, PlayerListener{
	 /**
	  * Characters that end a word in wrapText; the separator stays at the end of the word before
	  * it, so a newline or a comma moves with its word.
	  */
	 private static char[] SEPARATORS = new char[] { '\n', ' ', ',', '?', '-', ':', ';', '/', '.', '"', '!' };
	 private static Random random = new Random();
	 /**
	  * Number of colour entries, set by loadColors from the first int of the "c" resource; stays
	  * -1 when that read fails.
	  */
	 private int colorCount = -1;
	 /**
	  * Outcome of the last readRecord or writeRecord: 0 on success, -1 on a failed open, read or
	  * write, -2 when the store is missing or has less free space than twice the data size.
	  */
	 private static int recordStatus = 0;
		/**
		 * Reusable buffer behind recordOutput; resetRecordBuffer empties it and flushRecord writes
		 * its bytes to record store 3.
		 */
		static ByteArrayOutputStream recordBuffer;
	
		static DataOutputStream recordOutput;
	
		/**
		 * Wrap the bytes loadRecord read from record store 3; recordData is the stream callers
		 * read from.
		 */
		static ByteArrayInputStream recordInput;
	
		static DataInputStream recordData;
		/**
		 * Section names form the middle of the language resource path, "/<language>.<name>.lng"; a
		 * section's index here is the value held in bits 16 to 23 of a string key given to
		 * getString.
		 */
		private static String[] SECTION_NAMES = {
			"MAIN",
			"MAIN_LARGE",
			"POINTER",
			"Z_HG_ADDITIONAL",		};

	
	/**
	 * Load policy per section, parallel to SECTION_NAMES: loadSections loads sections marked 1,
	 * and getString loads a missing section on demand only when it is marked 4.
	 */
	private static byte[] sectionFlags = {
			1,
			1,
			0,
			0		};

		/**
		 * Marks sections that loadSections should load or keep even though their flag is not 1.
		 */
		private static boolean[] sectionLoaded = new boolean[SECTION_NAMES.length];
		/**
		 * Decoded strings per section, indexed by the low 16 bits of a string key; null until the
		 * section is loaded.
		 */
		private static String[][] sectionStrings = new String[SECTION_NAMES.length][];
	
		/**
		 * Raw body of the section being parsed; set only inside loadSection, read by
		 * readSectionString and cleared in loadSection's finally block.
		 */
		private static byte[] sectionBytes;
	
	/**
	 * Language modes read from the second byte of "/ldf". With LDF_NOLOC setLanguage fails and
	 * readSectionString returns a placeholder; LDF_DEFAULT uses defaultLanguage; LDF_ANY uses the
	 * requested code as given; LDF_SPECIFIC maps the requested code through languageTable.
	 */
	private static final byte LDF_NOLOC = 0;
	
	private static final byte LDF_DEFAULT = 1;
	
	private static final byte LDF_ANY = 2;
	
	private static final byte LDF_SPECIFIC = 3;
	
	private static byte languageMode = 0;
	
	private static String defaultLanguage = "";
	
	/**
	 * Pairs of requested code and resource language, filled by loadLanguageHeader only in
	 * LDF_SPECIFIC mode.
	 */
	private static String[][] languageTable = null;
	
	/**
	 * Language part of the section resource paths; loadSection falls back to defaultLanguage when
	 * it is null.
	 */
	private static String currentLanguage = "";
	

		/**
		 * Rows of eight ints copied from loadSounds' table: sound id, asset id in "/s", MIME_TYPES
		 * index, priority, flag bits, variant group (-1 for none), follow-up sound id (-1 for
		 * none) and duration in ms. Flag bit 0 prepares the player at load, bit 1 keeps it after a
		 * stop, bit 2 sends the sound through the event thread, bit 3 marks music, bit 4 narrows
		 * which sounds it conflicts with, and bit 5 selects the music volume.
		 */
		private static int[][] musicTable = null;

		/**
		 * Player objects by row; a row that shares an asset points at the owner's slot through
		 * playerInfo[i][2].
		 */
		private static Object[] players;

		/**
		 * Per musicTable row: [0] sound id, [1] asset id and [2] index into players of the Player
		 * that serves it, all -1 when no player is attached.
		 */
		public static int[][] playerInfo;

		/**
		 * Per row: -1 no player, 0 playing, 1 stopped, 2 ended, 3 paused, 4 requested but not yet
		 * started.
		 */
		public static byte[] playerState;

		/**
		 * Sound id each row was playing when pauseAllPlayers stopped it, replayed by
		 * resumeAllPlayers.
		 */
		private static int[] playerResume;

		/**
		 * Wall-clock time in ms at which each row's playback ends, set by playSound when
		 * useEndTimes is on and pushed back by the length of a pause.
		 */
		public static long[] playerEndTime;

		/**
		 * Volumes on a 0 to 125 scale; playSound converts them to the 0 to 100 range of
		 * VolumeControl.
		 */
		private static short sfxVolume = 100;

		private static short musicVolume = 100;
		/**
		 * Open stream on "/s" kept between readSoundBytes calls so that reads of increasing asset
		 * ids continue where the last one stopped; lastStreamIndex is the asset id whose header
		 * was read last.
		 */
		private static DataInputStream dataStream = null;
		private static int lastStreamIndex = -1;
		/**
		 * Indexed by musicTable column 2.
		 */
		private static String[] MIME_TYPES = { "audio/midi",// .mid
				"audio/amr",// .amr
				"audio/x-wav",// .wav
				"audio/mpeg",// .mp3
				"",// .ott
				"audio/mmf",// .mmf
				"",// .spf
				"audio/x-wav" };

		public static int musicCount = 0;

		/**
		 * Event-queue thread to which playMusic and stopMusic hand sound ids.
		 */
		private static EventQueueThread musicThread;

		private static boolean ready = false;
		private static boolean listening = false;
		private static boolean soundOn = false;
		private static boolean vibrate = false;
		private static boolean trackSelected = false;

		/**
		 * With singleChannel, queueMusic keeps only one pending request, and playSound stops every
		 * player when it has to stop one conflicting sound.
		 */
		static boolean singleChannel = true;
		/**
		 * With useEndTimes, playback length is tracked through playerEndTime instead of
		 * PlayerListener events, and playMusic and stopMusic route every sound through the event
		 * thread.
		 */
		static boolean useEndTimes = true;
		private static boolean stopRequested = false;
		private static int retryCount = 0;
		/**
		 * Counts start attempts within one playSound call, at most three, and is reset to 0 when
		 * the attempts end.
		 */
		private static int playRetries = 0;
		private static boolean soundsLoaded = false;
		/**
		 * Sound id waiting for playPendingMusic in single-channel mode, -1 when none.
		 */
		private static int pendingMusic = -1;

	
		/**
		 * Set while pauseAllPlayers holds the sounds; queueMusic drops requests and playerUpdate
		 * ignores events meanwhile.
		 */
		static boolean musicPaused = false;
		static boolean paused = false; // Application paused by the phone
		

		/**
		 * Time of the first pauseAllPlayers call since the last resume; resumeAllPlayers shifts
		 * end times by the time elapsed since then.
		 */
		private static long pauseStartTime = 0;

		/**
		 * One row per scene, four ints per item: string key (-1 for none), link, item type and
		 * value. Types 1 and 2 define the left and right soft keys, 3 the fire key, 5 to 7 set,
		 * add or clear sceneFlags bits, 50 is wrapped text, 100 to 103 are selectable rows (101
		 * opens scene link, 102 runs command link, 103 is an option whose value is its group), 151
		 * to 153 are centred text, 154 draws sprite link and 155 is a gap of value pixels.
		 * openScene and insertItem rewrite some rows at run time.
		 */
		static int[][] sceneData = {
			{0, -1, 11, -1, 57, 1, 101, -1, 62, 3, 101, -1, 68, 5, 101, -1, 58, 7, 101, -1, 65, 6, 101, -1, 51, 11, 102, -1},
			{57, -1, 10, -1, 52, 41, 102, -1, 57, 2, 101, -1, 47, 65, 102, -1, 65735, 67, 102, -1, 65751, 63, 102, -1},
			{57, -1, 10, -1, 67, -1, 151, -1, -1, 62, 1, 0, -1, 2, 2, 1},
			{62, -1, 10, -1, -1, 3, 153, 0, -1, 1027, 1, 3},
			{62, -1, 10, -1, 63, -1, 151, 0, -1, 53, 1, 0, -1, 2, 2, 1},
			{68, -1, 10, -1, 70, -1, 50, -1, 73, 0, 103, 1, 72, 2, 103, 1, -1, 1, 1, 0, -1, 15, 2, 2},
			{65, -1, 10, -1, 65, -1, 151, -1, -1, 1, 153, 0, -1, -1, 155, 10},
			{58, -1, 10, -1, 60, 8, 101, -1, 59, 9, 101, -1, 65738, 10, 101, -1, 65745, 11, 101, -1},
			{60, -1, 10, -1, 61, -1, 151, -1, -1, -1, 155, 20},
			{59, -1, 10, -1, -1, 2, 153, -1, -1, -1, 155, 20},
			{65738, -1, 10, -1, 65743, -1, 151, -1, -1, -1, 155, 10, 65741, 17, 101, 65742, 47, 17, 101, 65740,
				65735, 17, 101, 65739, 65751, 17, 101, 65744},
			{65745, -1, 10, -1, 65746, -1, 151, -1, -1, -1, 155, 10, 96, 16, 101, 0, 97, 16, 101, 1, 98, 16, 101, 2,
				99, 16, 101, 3, 100, 16, 101, 4, 101, 16, 101, 5, 102, 16, 101, 6, 103, 16, 101, 7, 104, 16, 101, 8,
				105, 16, 101, 9, 106, 16, 101, 10, 107, 16, 101, 11, 108, 16, 101, 12, 109, 16, 101, 13, 110, 16, 101,
				14, 111, 16, 101, 15, 112, 16, 101, 16, 113, 16, 101, 17, 114, 16, 101, 18, 115, 16, 101, 19},
			{-1, -1, 151, -1, 85, 14, 1, 0, 48, 19, 2, 1},
			{-1, -1, 10, -1, 52, 7, 102, -1, 49, 18, 101, -1, 68, 5, 101, -1, 58, 7, 101, -1, 52, 7, 2, -1},
			{0, -1, 10, -1, 50, -1, 151, -1, 92, 17, 1, 0, 83, 18, 2, 1},
			{-1, -1, 12, -1, 0, -1, 151, 12, -1, 12, 1, -1, -1, 12, 3, -1, -1, 3331, 2, -1},
			{96, -1, 151, -1, -1, -1, 155, 10, 65799, -1, 151, -1},
			{65742, -1, 151, 0},
			{79, -1, 11, -1, 80, -1, 151, -1, -1, 13, 1, 0, -1, 2, 2, 1},
			{85, 14, 1, 0, 48, 19, 2, 1},
			{65750, -1, 10, -1, 65645, 40, 102, 1, 65646, 40, 102, 2, 65647, 40, 102, 3, 65648, 40, 102, 4, 65649,
				40, 102, 5, 65650, 40, 102, 6, 65651, 40, 102, 7, 65652, 40, 102, 8, 65653, 40, 102, 9, 65654, 40, 102,
				10, 65655, 40, 102, 11, 65656, 40, 102, 12, 65657, 40, 102, 13, 65658, 40, 102, 14, 65659, 40, 102, 15,
				65660, 40, 102, 16, 65661, 40, 102, 17, 65662, 40, 102, 18, 65663, 40, 102, 19, 65664, 40, 102, 20,
				65665, 40, 102, 21, 65666, 40, 102, 22, 65667, 40, 102, 23, 65668, 40, 102, 24, 65669, 40, 102, 25,
				65670, 40, 102, 26, 65671, 40, 102, 27, 65672, 40, 102, 28, 65673, 40, 102, 29, 65674, 40, 102, 30},
			{65751, -1, 10, -1, 65748, -1, 151, -1, -1, 63, 1, 0, -1, 64, 2, 1},
			{-1, 2309, 2, 1},
			{-1, 2, 2, 1},
			{}};

		/**
		 * Set while menus are shown; handleCommand action 3 saves the current scene on the stack
		 * only while it is true.
		 */
		static boolean menuActive = true;

		/**
		 * Scene being shown, -1 when paintScreen should draw no menu.
		 */
		static int currentScene = -1;

		/**
		 * Item index within the scene row, not an index among selectable items.
		 */
		static int cursorIndex = 0;
		/**
		 * Item indices of the first and last items typed 100 to 199, set by openScene;
		 * drawSoftKeys compares the cursor with them to decide on the scroll arrows.
		 */
		private static int firstSelectIndex = 0;
		private static int lastSelectIndex = 0;

		/**
		 * Offsets of the link, type and value fields within a four-int item; the string key is at
		 * offset 0.
		 */
		private static final int SCENE_I_LINK = 1;
		private static final int SCENE_I_COMMAND = 2;
		private static final int SCENE_I_VALUE = 3;

		private static final int SCENE_I_STRIDE = 4;
		/**
		 * Reset to 8 by openScene, then changed by items of types 5, 6 and 7.
		 */
		static int sceneFlags = 0;

		/**
		 * Saved positions pushed as scene, cursor and scroll; popScene takes them off in reverse.
		 */
		static Stack sceneStack = new Stack();

		/**
		 * itemText holds each item's string by item index; itemTextLines holds wrapped lines for
		 * text items (types 50 and 151 to 153), indexed by their order among text items.
		 */
		private static String[] itemText = null;
		private static String[][] itemTextLines = null;
		private static int itemCount = 0;

		/**
		 * One byte per option item (type 103) in scene order: 1 for checked, 2 for unchecked.
		 */
		private static byte[] itemStates;

		/**
		 * Vertical scroll in pixels, 0 at the top and negative when scrolled down, never below
		 * -(contentHeight - visibleHeight) when set through scrollBy.
		 */
		static int scrollOffset = 0;
		private static int contentHeight = 0;

		/**
		 * Frame box computed by openScene; the content rectangle below is inset inside it.
		 */
		private static int topY = 0;
		private static int leftX = 0;
		private static int rightX = 0;
		private static int bottomY = 0;

		/**
		 * Rectangle the items are clipped to; contentHeight is the total height of the scene's
		 * items.
		 */
		private static int contentX = 0;
		private static int contentY = 0;
		private static int contentWidth = 0;
		private static int visibleHeight = 0;

		/**
		 * Links taken from the scene's soft key and fire items, -1 when the scene has none.
		 */
		static int fireLink = -1;

		static int leftSoftLink = -1;
		static int rightSoftLink = -1;

		/**
		 * Soft key sprite frames and labels, drawn by drawSoftKeys in sprite mode and text mode
		 * respectively.
		 */
		private static int leftSoftIcon = -1;
		private static int rightSoftIcon = -1;

		private static String leftSoftText = null;
		private static String rightSoftText = null;

		/**
		 * Set on each paintScreen pass and read by the cursor movers: whether a selectable item
		 * follows scroll-only content below the cursor, or scroll-only content follows a
		 * selectable item above it, and which item marks the spot.
		 */
		private static boolean moreBelow = false;
		private static boolean moreAbove = false;
		private static boolean seenSelectable = false;
		private static int lastSeenSelectable = 0;
	
		private static int belowIndex = -1;

		private static int aboveIndex = -1;

		private static final int C_OPTION_FLAG_COUNT = 7;

		/**
		 * Stored as record store 1. Entries 1 to 3 are exclusive, at most one being 1, and the
		 * sound-off state means none of them is set.
		 */
		private static byte[] optionFlags = new byte[C_OPTION_FLAG_COUNT];

		private static final int C_FLAG_SOUND_OFF = 0;

		private static final int C_FLAG_MUSIC = 1;

		private static final int C_FLAG_SFX = 2;

		private static final int C_FLAG_MUSIC_SFX = 3;

	
	/**
	 * Rectangle set by setViewport; drawSprite crops each image region against it unless
	 * fullScreenClip is set.
	 */
	private static int clipY;
	
	private static int clipX;
	private static int clipRight;
	private static int clipBottom;
	private static int clipWidth;
	private static int clipHeight;
	private static boolean fullScreenClip = false;

	/**
	 * Last rectangle passed to Graphics.setClip by applyClip.
	 */
	private static int curY;
	
	private static int curX;
	private static int curRight;
	private static int curBottom;
	private static boolean clipChanged = false;

	/**
	 * Ten shorts per sprite: [0] image resource number (-1 for none), [1] columns, [2] rows, [3]
	 * anchor, [4] cell width, [5] cell height, [6] and [7] drawing offset, [9] load flag (1 load,
	 * 0 release); cell sizes are derived from the loaded image. So spriteData[95] is sprite 9's
	 * cell height and spriteData[584] is sprite 58's cell width.
	 */
	public static short[] spriteData = null;
	public static Image[] spriteImages = null;
	/**
	 * Seven shorts per frame: source x, source y, width, height, x and y offset, transform; a
	 * width of -1 turns the source x and y into grid cells of the sprite.
	 */
	private static short[] frameData = null;
	/**
	 * Row n: [0] parameter, [1] next animation (-2 picks one at random), then frames; row 0 is a
	 * placeholder.
	 */
	private static short[][] animationData = null;
	/**
	 * Title background animation: the boat slides across the screen and throws an object along an
	 * arc. Positions are pixels; thrownFracX and thrownFracY hold hundredths of a pixel not yet
	 * applied.
	 */
	private static short boatX = 0;
	private static short boatY;

	private static short boatVx = 2;
	/**
	 * Counts down once per frame; on reaching 0 it restarts at 21 to 30, so each cycle passes 20,
	 * where a throw begins.
	 */
	private static short throwTimer = 30;
	private static short thrownX;

	private static short thrownVx;
	private static short thrownY;

	private static short thrownVy;
	private static short thrownFracX;

	private static short thrownFracY;
	/**
	 * Counts down from 1000 each unpaused frame and drives the water frames.
	 */
	private static short animTick;

	public static int careerBest = 0;

	static GameCanvas canvas = null;

	static HG midlet = null;

	/**
	 * midlet is set first because openResource, used by loadColors and loadFonts, loads through
	 * midlet.getClass(). The stored option flags are read before the canvas is switched to screen
	 * 2.
	 */
	public HG() {
		midlet = this;
		GameConfig.midlet = this;

		if (canvas == null) {
			canvas = new GameCanvas(this);

			GameCanvas.colors = loadColors();
			GameCanvas.fonts = loadFonts();

			Display.getDisplay(this).setCurrent(canvas);
			canvas.thread = new Thread(canvas);
			canvas.thread.start();

			loadRecordState();
			leaveMenu();

			GameCanvas.setScreen(2);
		}
	}

	protected void startApp() {
		// Back from a phone pause: a menu goes on as it was; a level waits on scene 15's keys
		if (canvas != null && GameCanvas.paused && currentScene != 15) {
			canvas.resume();
		}
	}

	/**
	 * Returns a stream over a class resource, or throws NullPointerException when it is absent;
	 * the loaders catch this and keep their defaults.
	 */
	private static DataInputStream openResource(String path) {
		DataInputStream stream = null;
		try {
			InputStream is;
			if ((is = midlet.getClass().getResourceAsStream(path)) != null) {
				stream = new DataInputStream(is);
			}
		} catch (Exception ex) {
		}
		if (stream == null) {
			throw new NullPointerException();
		}
		return stream;
	}

	/**
	 * Word-wraps text to maxWidth pixels in the given font and returns one trimmed string per
	 * line. Words end at the first SEPARATORS character and keep it; a word joins the current line
	 * when the line plus the word stays under maxWidth and the line holds no newline, otherwise
	 * the line is flushed. For "A\nB" the word "A\n" starts a line, its newline forces "B" onto
	 * the next one, lineCount becomes 1 and the result is {"A", "B"}; "Hi there" on a wide line
	 * gives {"Hi there"}.
	 */
	public static String[] wrapText(String text, Font font, int maxWidth, int mode) {
		int len = text.length();
		String outputBuffer = "";
		String lineBuffer = "";
		int lineCount = 0;
		int lineSpan = 0;

		while (text.length() > 0) {
			int delimIndex = text.length();

			for (int i = 0; i < SEPARATORS.length; i++) {
				int foundIndex = text.indexOf(SEPARATORS[i]);
				if (foundIndex < delimIndex && foundIndex != -1) {
					delimIndex = foundIndex;
				}
			}

			String word;
			if (delimIndex == text.length()) {
				word = text.substring(0, delimIndex);
				text = "";
			} else {
				word = text.substring(0, delimIndex + 1);
				text = text.substring(delimIndex + 1, text.length());
			}

			int wordWidth;
			// A one-character word is measured as is, so a lone space counts; longer words are
			// measured without surrounding whitespace.
			if (word.length() <= 1) {
				wordWidth = font.charsWidth(word.toCharArray(), 0, word.length());
			} else {
				wordWidth = font.charsWidth(word.trim().toCharArray(), 0, word.trim().length());
			}

			// A word that had whitespace around it reserves one space width on the line after it.
			int spaceWidth = 0;
			if (word.trim().length() != word.length()) {
				spaceWidth = font.charWidth(' ');
			}

			// A newline already in the line forces the next word onto a new line.
			if (lineSpan + wordWidth < maxWidth && lineBuffer.indexOf(10) == -1) {
				lineBuffer += word;
				lineSpan += wordWidth + spaceWidth;
			} else {
				int charIndex = 0;
				if (wordWidth > maxWidth) {
					// Break a word that is wider than a whole line
					while (charIndex < word.length()) {
						if (lineSpan + font.charWidth(word.charAt(charIndex)) < maxWidth) {
							lineSpan += font.charWidth(word.charAt(charIndex));
							charIndex++;
						} else {
							// Keeps the fitting characters except the last one on the current line
							// and carries the rest of the word on.
							if (charIndex > 1) {
								lineBuffer = lineBuffer + word.substring(0, charIndex - 1);
								word = word.substring(charIndex - 1, word.length());
								wordWidth = font.charsWidth(word.trim().toCharArray(), 0, word.trim().length());
							}
							// The remainder now fits: flush the line and start a new one with it;
							// otherwise flush and keep splitting from an empty line.
							if (wordWidth < maxWidth) {
								// A line that begins with a newline counts as an extra line.
								if (lineBuffer.indexOf(10) == 0) {
									lineCount++;
								}
								outputBuffer += lineBuffer;
								if (lineBuffer.indexOf(10) == -1 || lineBuffer.indexOf(10) == 0) {
									outputBuffer += '\n';
								}
								lineBuffer = word;
								lineSpan = wordWidth + spaceWidth;
								lineCount++;
								break;
							} else {
								if (lineBuffer.indexOf(10) == 0) {
									lineCount++;
								}
								outputBuffer += lineBuffer;
								if (lineBuffer.indexOf("\n") == -1 || lineBuffer.indexOf(10) == 0) {
									outputBuffer += '\n';
								}
								lineBuffer = "";
								lineCount++;
								lineSpan = 0;
								charIndex = 0;
							}
						}
					}
				} else {
					// lineCount counts the line breaks written, so the result gets lineCount + 1
					// entries.
					if (lineBuffer.length() > 0) {
						outputBuffer += lineBuffer;
						if (lineBuffer.indexOf(10) == -1 && word.indexOf(10) != 0) {
							outputBuffer += '\n';
						}
						if (word.indexOf(10) != 0 || text.indexOf(10) == 0 && word.indexOf(10) == 0 || lineBuffer.indexOf(10) != -1) {
							lineCount++;
						}
					}
					lineBuffer = word;
					lineSpan = wordWidth + spaceWidth;
				}
			}

			// After the last word, whatever remains of the line is flushed.
			if (text.length() == 0 && word.length() > 0) {
				outputBuffer += lineBuffer;
			}
		}

		// Splits the collected text on '\n' into lineCount + 1 trimmed lines.
		String[] lines = new String[lineCount + 1];
		int offset = 0;
		int lineIndex;

		for (lineIndex = 0; offset != -1 && lineCount + 1 != lineIndex; lineIndex++) {
			String line;
			if ((offset = outputBuffer.indexOf("\n")) == -1) {
				line = outputBuffer.substring(0, outputBuffer.length());
			} else {
				line = outputBuffer.substring(0, offset);
			}
			lines[lineIndex] = line.trim();
			if (offset >= outputBuffer.length() || offset == -1) {
				outputBuffer = "";
				break;
			}
			outputBuffer = outputBuffer.substring(offset + 1, outputBuffer.length());
		}

		if (lineCount > 0 && outputBuffer.length() > 0) {
			lines[lineIndex] = outputBuffer;
		}

		return lines;
	}

	
	/**
	 * Returns a value in [min, max] inclusive, swapping reversed bounds; masking the sign bit
	 * keeps the remainder non-negative. randomRange(2, 5) gives 2 plus a remainder mod 4, so 2 to
	 * 5.
	 */
	public static final int randomRange(int min, int max) {
		if (max == min) {
			return min;
		}
		if (max < min) {
			int temp = min;

			min = max;
			max = temp;
		}
		int range = max - min + 1;
		int result = min + (random.nextInt() & 0x7fffffff) % range;

		return result;
	}

	/**
	 * Returns 0 to max - 1, or 0 when max is zero or negative.
	 */
	public static final int randomInt(int max) {
		if (max <= 0) {
			return 0;
		}

		int result = (random.nextInt() & 0x7fffffff) % max;

		return result;
	}

	/**
	 * Reads the "c" resource: an int count followed by that many ints. Returns null when the
	 * resource cannot be opened, or a partly filled array when it ends early.
	 */
	private int[] loadColors() {
		int[] entries = null;
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(openResource("c"));
			colorCount = dis.readInt();
			entries = new int[colorCount];

			for (int i = 0; i < colorCount; i++) {
				entries[i] = dis.readInt();
			}
		} catch (Exception ex) {
		} finally {
			try {
				// dis is null when the open failed; the resulting exception is caught.
				dis.close();
			} catch (Exception ex) {
			}
		}

		return entries;
	}

	/**
	 * Reads up to three font specs from "f": a short count, then one short per font. Bit 0 selects
	 * monospace and bit 2 proportional (else system), bit 4 small and bit 5 large (else medium),
	 * bits 6, 7 and 8 add bold, italic and underline. A spec of 0x50, bits 4 and 6, gives a small
	 * bold system font. Slots not read keep the default font, and a count above three stops at the
	 * fourth spec.
	 */
	private static Font[] loadFonts() {
		Font[] fonts = new Font[3];
		for (int i = 0; i < 3; i++) {
			fonts[i] = Font.getDefaultFont();
		}
		DataInputStream dis = null;
		try {
			short count = (dis = new DataInputStream(openResource("f"))).readShort();
			for (int i = 0; i < count; i++) {
				short spec = dis.readShort();
				int face = Font.FACE_SYSTEM;
				int style = Font.STYLE_PLAIN;
				int size = Font.SIZE_MEDIUM;
				if ((spec & 1) == 1) {
					face = Font.FACE_MONOSPACE;
				} else if ((spec >> 2 & 1) == 1) {
					face = Font.FACE_PROPORTIONAL;
				}
				if ((spec >> 4 & 1) == 1) {
					size = Font.SIZE_SMALL;
				} else if ((spec >> 5 & 1) == 1) {
					size = Font.SIZE_LARGE;
				}
				if ((spec >> 6 & 1) == 1) {
					style = Font.STYLE_BOLD;
				}
				if ((spec >> 7 & 1) == 1) {
					style |= Font.STYLE_ITALIC;
				}
				if ((spec >> 8 & 1) == 1) {
					style |= Font.STYLE_UNDERLINED;
				}
				fonts[i] = Font.getFont(face, style, size);
			}
		} catch (Exception ex) {
		} finally {
			try {
				dis.close();
			} catch (Exception ex) {
			}
		}
		return fonts;
	}

	/**
	 * True when store "RECSTR" plus index opens without being created.
	 */
	public static final boolean recordExists(int index) {
		Object record = null;
		try {
			record = RecordStore.openRecordStore("RECSTR" + index, false);
		} catch (Exception ex) {
			return false;
		}
		if (record != null) {
			try {
				((RecordStore) record).closeRecordStore();
			} catch (Exception exx) {
			}
		}
		return true;
	}

	/**
	 * Returns record 1 of store "RECSTR" plus id, or null on any failure, and sets recordStatus to
	 * match.
	 */
	private static byte[] readRecord(int id) {
		RecordStore store = null;
		byte[] data = null;

		recordStatus = -1;

		try {
			data = (store = RecordStore.openRecordStore("RECSTR" + id, false)).getRecord(1);
			recordStatus = 0;
		} catch (Exception ex) {
			data = null;
			recordStatus = -1;
		}

		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception exx) {
			}
		}
		return data;
	}

		/**
		 * Writes data as record 1 of store "RECSTR" plus id, creating the store when needed, and
		 * returns recordStatus.
		 */
		private static int writeRecord(int id, byte[] data) {
			recordStatus = 0;
			RecordStore store = null;
			boolean storeCreated = false;

		try {
				// An empty store first gets a one-byte record so that record id 1 exists for
				// setRecord.
				if ((store = RecordStore.openRecordStore("RECSTR" + id, true)).getNumRecords() <= 0) {
					store.addRecord(data, 0, 1);
					storeCreated = true;
				}
			// The write goes ahead only when free space is at least twice the data length: 100
			// bytes need 200 free.
			if (store.getSizeAvailable() < data.length << 1) {
				recordStatus = -2;
			} else {
				store.setRecord(1, data, 0, data.length);
				// Once the data is written, the newly made store is kept.
				storeCreated = false;
			}
		}

		catch (RecordStoreNotFoundException ex) {
			recordStatus = -2;
		} catch (Exception ex) {
			recordStatus = -1;
		}

			if (store != null) {
				try {
					store.closeRecordStore();
					// A store created only for this failed write is removed again
					if (storeCreated) {
						int recordId = id;
						if (recordExists(recordId)) {
							try {
								RecordStore temp = RecordStore.openRecordStore("RECSTR" + recordId, false);
								if (temp.getNumRecords() == 1) {
									temp.deleteRecord(1);
								}
								temp.closeRecordStore();

								RecordStore.deleteRecordStore("RECSTR" + recordId);
							} catch (Exception e) {
							}
						}
					}
				} catch (Exception ex) {
				}
			}
		return recordStatus;
	}

	/**
	 * The buffer is reused by resetting it, so recordOutput, created once, stays attached to the
	 * same buffer.
	 */
	public static void resetRecordBuffer() {
		if (recordBuffer == null) {
			recordBuffer = new ByteArrayOutputStream();
		} else {
			recordBuffer.reset();
		}
		if (recordOutput == null) {
			recordOutput = new DataOutputStream(recordBuffer);
		}
	}

	/**
	 * Writes the bytes written through recordOutput to record store 3; an empty buffer writes
	 * nothing.
	 */
	public static void flushRecord(int id) {
		byte[] data;
		int len;
		if (recordBuffer != null && (len = (data = recordBuffer.toByteArray()).length) > 0) {
			writeRecord(3, data);
		}
	}

	/**
	 * Empties the write buffer and, when record store 3 has data, points recordData at a stream
	 * over it; otherwise recordData keeps its previous stream.
	 */
	public static void loadRecord(int id) {
		resetRecordBuffer();

		byte[] data = readRecord(3);
		if (data != null) {
		recordInput = new ByteArrayInputStream(data);
		recordData = new DataInputStream(recordInput);
		}
	}

	/**
	 * Reads "/ldf": one ignored byte, the mode byte, a length byte and the default language, then,
	 * in LDF_SPECIFIC mode, a count byte and that many length-prefixed pairs for languageTable.
	 * Returns 0, or -1 when the resource is missing or a read fails. Length bytes are cast to
	 * byte, so a length of 128 or more turns negative, the allocation throws and the result is -1.
	 */
	public static int loadLanguageHeader() {
			InputStream inputStream;
			try {
				inputStream = midlet.getClass().getResourceAsStream("/ldf");
			} catch (Exception e) {
			return -1;
			}

			if (inputStream == null) {
			return -1;
		}

		try {
			inputStream.read();

			languageMode = (byte) inputStream.read();

		byte[] buffer = new byte[(byte) inputStream.read()];
			inputStream.read(buffer);
			defaultLanguage = new String(buffer);
		if (languageMode == LDF_SPECIFIC) {
				int count = (byte) inputStream.read();
				languageTable = new String[count][2];
				for (int i = 0; i < count; i++) {
				byte[] pair = new byte[(byte) inputStream.read()];
					inputStream.read(pair);
					languageTable[i][0] = new String(pair);

				pair = new byte[(byte) inputStream.read()];
					inputStream.read(pair);
					languageTable[i][1] = new String(pair);
				}
			 }
		} catch (Exception e) {
		try {
			inputStream.close();
		} catch (Exception ex) {
		}
				return -1;
			}
		try {
			inputStream.close();
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	/**
	 * Chooses currentLanguage according to languageMode and then loads the sections; in LDF_NOLOC
	 * mode it returns -1 without loading. In LDF_SPECIFIC mode a code not found in languageTable
	 * leaves currentLanguage as it was.
	 */
	public static int setLanguage(String language) {
		int status = 0;

		switch (languageMode) {
			case LDF_NOLOC: {
				status = -1;
				break;
			}
			case LDF_DEFAULT: {
				currentLanguage = defaultLanguage;
			break;
		}
			case LDF_ANY: {
			currentLanguage = language;
				break;
			}
			case LDF_SPECIFIC: {
				boolean needDefault = true;
				for (int i = 0; i < languageTable.length && needDefault; i++) {
					if (languageTable[i][0].compareTo(language) == 0) {
						currentLanguage = languageTable[i][1];
						needDefault = false;
					}
				}
				break;
			}
		}

		if (status != -1) {
			status = loadSections();
		}
		return status;
	}

	/**
	 * Loads each missing section marked for loading and releases each loaded section whose flag is
	 * not 1 and that is not marked in sectionLoaded; stops with -1 at the first load that fails.
	 */
	public static int loadSections() {
		int status = 0;

		for (int i = 0; i < SECTION_NAMES.length; i++) {
			if (sectionStrings[i] == null) {
				if (sectionFlags[i] == 1 || (sectionFlags[i] != 0 && sectionLoaded[i])) {
					if (loadSection(i) == -1) {
						status = -1;
						break;
					}
				}
			} else if (sectionFlags[i] != 1 && !sectionLoaded[i]) {
				sectionStrings[i] = null;
			}
		}

		return status;
	}

	/**
	 * Reads "/" + currentLanguage + "." + section name + ".lng". The first two bytes give the file
	 * size little-endian, counting themselves; the rest is the body kept in sectionBytes: an
	 * encoding byte, a two-byte string count and a table of string offsets. Header bytes 0x10,
	 * 0x01 mean 272 bytes, so a 270-byte body is expected. Each string is decoded once and kept in
	 * sectionStrings.
	 */
	private static int loadSection(int sectionIndex) {
		InputStream inputStream = null;

		try {
			if (currentLanguage == null) {
				currentLanguage = defaultLanguage;
			}

			String resourcePath = "/" + currentLanguage + "." + SECTION_NAMES[sectionIndex] + "." + "lng";

			if ((inputStream = midlet.getClass().getResourceAsStream(resourcePath)) == null) {
				return -1;
			}

			int totalSize = 0;
			byte[] header = new byte[2];
		int headerLen = inputStream.read(header, 0, header.length);
			totalSize = (header[1] & 0xff) << 8 | header[0] & 0xff;
			totalSize -= 2;

			if (totalSize < 0) {
				return -1;
			}

			byte[] data = new byte[totalSize];
			int bytesRead = 0;
			int count;
			while (bytesRead < totalSize && (count = inputStream.read(data, bytesRead, totalSize - bytesRead)) > 0) {
				bytesRead += count;
			}
			// A short body leaves the section as an empty array, so getString then returns "" for
			// it without reloading.
			if (bytesRead != totalSize) {
				sectionStrings[sectionIndex] = new String[0];
				return -1;
			}

			int stringCount = (data[2] & 0xff) << 8 | data[1] & 0xff;

			sectionBytes = data;

			sectionStrings[sectionIndex] = new String[stringCount];
			for (int i = 0; i < stringCount; i++) {
				sectionStrings[sectionIndex][i] = readSectionString(i);
			}
		} catch (Exception e) {
			return -1;
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
			sectionBytes = null;
		}

		return 0;
	}

	/**
	 * Decodes string index from sectionBytes. The offset table starts at body byte 3 with two
	 * little-endian bytes per entry, and string i runs from entry i to entry i + 1: for i = 0 the
	 * start comes from bytes 3 and 4 and the end from bytes 5 and 6. Offsets count from the body
	 * start. Encoding byte 0 means single-byte platform text, 1 little-endian UTF-16 and 2
	 * modified UTF-8; carriage returns become newlines.
	 */
	private static String readSectionString(int index) {
		String text = "";
		if (languageMode == LDF_NOLOC) {
			return "null_3";
		}

		index++;
		int offsetPos = index << 1;
		if (offsetPos < 0 || offsetPos >= sectionBytes.length) {
			return "";
		}

		int endOffset = (sectionBytes[offsetPos + 4] & 0xff) << 8 | sectionBytes[offsetPos + 3] & 0xff;
		int startOffset = (sectionBytes[offsetPos + 2] & 0xff) << 8 | sectionBytes[offsetPos + 1] & 0xff;

		if (startOffset >= sectionBytes.length) {
			return "";
		}

		int textLength = endOffset - startOffset;
		byte[] stringBytes = new byte[textLength];
		System.arraycopy(sectionBytes, startOffset, stringBytes, 0, stringBytes.length);

		switch (sectionBytes[0]) {
			case 0: {
				text = new String(stringBytes, 0, stringBytes.length);
				text = text.replace('\r', '\n');
				break;
			}
			case 1: {
				StringBuffer sb = new StringBuffer(stringBytes.length / 2);
				for (int i = 0; i < stringBytes.length - 1; i += 2) {
					sb.append((char) ((stringBytes[i + 1] & 0xff) << 8 | stringBytes[i] & 0xff));
				}
				text = sb.toString();
				text = text.replace('\r', '\n');
				break;
			}
			case 2: {
				// readUTF expects a two-byte big-endian length in front of the bytes, so one is
				// prepended; a decoding error leaves "".
				byte[] utf8 = new byte[stringBytes.length + 2];
				utf8[0] = (byte) (stringBytes.length >>> 8);
				utf8[1] = (byte) stringBytes.length;
				System.arraycopy(stringBytes, 0, utf8, 2, stringBytes.length);

				try {
					text = new DataInputStream(new ByteArrayInputStream(utf8)).readUTF();
					text = text.replace('\r', '\n');
				} catch (Exception e) {
				}
				break;
			}
		}
		return text;
	}

	/**
	 * Keys carry the string index in the low 16 bits and the section in bits 16 to 23: key 85 is
	 * string 85 of section 0 and key 65536 + 5 is string 5 of section 1. Returns "" for an unknown
	 * section or index. A section not yet loaded is loaded here only when its flag is 4, and the
	 * lookup is then repeated.
	 */
	public static String getString(int key) {
		String text = "";
		int id = key & 0xffff;
		int section = key >> 16 & 0xff;

		if (sectionStrings == null || section < 0 || section >= sectionStrings.length) {
			return text;
		}

		if (sectionStrings[section] == null) {
			if (sectionFlags[section] == 4) {
				loadSection(section);
				if (sectionStrings[section] != null) {
					text = getString(key);
				}
			}
			return text;
		}

		if (id >= 0 && id < sectionStrings[section].length && sectionStrings[section][id] != null) {
			text = sectionStrings[section][id];
		}

		return text;
	}

	/**
	 * Makes sure row musicIndex has a Player, sharing one already made for the same asset or
	 * creating, realizing and prefetching a new one from the asset's bytes in "/s". When the slot
	 * still holds no player, every row using that asset is cleared and the loop tries again while
	 * retryCount, counted across calls, stays at 2 or below.
	 */
	private static void preparePlayer(int musicIndex) {
		while (musicIndex >= 0) {
			int soundId = musicTable[musicIndex][0];
			int assetId = musicTable[musicIndex][1];
			int mimeType = musicTable[musicIndex][2];

			boolean createPlayer = true;
			// A row that already has an asset id attached needs no new player.
			if (playerInfo[musicIndex][1] != -1) {
				createPlayer = false;
			}
			if (createPlayer) {
				// Share a player already created for the same asset
				for (int i = 0; i < musicCount; i++) {
					if (playerInfo[i][1] == assetId) {
						createPlayer = false;

						playerInfo[musicIndex][0] = soundId;
						playerInfo[musicIndex][1] = playerInfo[i][1];
						playerInfo[musicIndex][2] = i;

						break;
					}
				}
			}

			if (createPlayer) {
				String mimeTypeStr = MIME_TYPES[mimeType];
				try {
					byte[] audioData;
					if ((audioData = readSoundBytes(assetId)) != null) {
						players[musicIndex] = Manager.createPlayer(new ByteArrayInputStream(audioData), mimeTypeStr);
					}
				} catch (Exception e) {
				}
				Player p = (Player) players[musicIndex];
				try {
					p.realize();
				} catch (Exception e) {
				}
				try {
					p.prefetch();
				} catch (Exception e) {
				}
			// In listener mode, playerUpdate learns of stops and ends through this listener.
			if (!useEndTimes) {
				try {
					p.addPlayerListener(midlet);
				} catch (Exception e) {
				}
			}
				players[musicIndex] = p;

				playerInfo[musicIndex][0] = soundId;
				playerInfo[musicIndex][2] = musicIndex;
				playerInfo[musicIndex][1] = assetId;
			}

			if (players[playerInfo[musicIndex][2]] != null) {
				break;
			}
			for (int i = 0; i < musicCount; i++) {
				if (playerInfo[i][1] == playerInfo[musicIndex][1]) {
					playerInfo[i][2] = -1;
					playerInfo[i][1] = -1;
					playerInfo[i][0] = -1;
				}
			}
			retryCount++;
			if (retryCount > 2) {
				break;
			}
		}
	}

	/**
	 * Starts sound id only if its priority is strictly higher than that of every row now playing:
	 * with a priority 1 sound playing, a priority 3 request plays while another priority 1
	 * request, including a repeat of the playing one, is dropped. Lower-priority playing or
	 * requested rows, and ended rows, are stopped first when they conflict; a row with bit 4 set
	 * conflicts only when its bit 3 equals the new sound's. The player is then checked for
	 * PREFETCHED, started once, given its volume and, with useEndTimes, an end time.
	 */
	private static void playSound(int id) {
		Player p = null;
		int entryIndex = findPlayerIndex(id);
		int highestPriority = Integer.MIN_VALUE;

		if (entryIndex >= 0) {
			for (int i = 0; i < musicCount; i++) {
				if (playerState[i] == 0) {
					int priority = musicTable[i][3];
					if (highestPriority < priority) {
						highestPriority = priority;
					}
				}
			}
			boolean allowPlay = false;
			if (entryIndex >= 0) {
				int priority = musicTable[entryIndex][3];
				allowPlay = priority > highestPriority;
			}
			if (allowPlay) {
				int currentIndex = findPlayerIndex(id);
				if (currentIndex >= 0) {
					int priority = musicTable[currentIndex][3];
					int flags = musicTable[currentIndex][4];
					boolean isIndependent = (flags >> 3 & 1) == 1;

					// Stop lower priority sounds of the same kind
					for (int i = 0; i < musicCount; i++) {
						boolean stopOther = musicTable[i][3] < priority;

						if (playerState[i] != 0 && playerState[i] != 4) {
							stopOther = false;
						}

						if (playerState[i] == 2) {
							stopOther = true;
						}

						if (stopOther) {
							int otherSound = playerInfo[i][0];
							int otherFlags = musicTable[i][4];
							boolean otherIsIndependent = (otherFlags >> 3 & 1) == 1;
							boolean otherIsSingle = (otherFlags >> 4 & 1) == 1;

							boolean conflict = false;
							if (otherIsSingle) {
								if ((otherIsIndependent && isIndependent) || (!otherIsIndependent && !isIndependent)) {
									conflict = true;
								}
							} else {
								conflict = true;
							}

							if (conflict) {
								int innerIndex = findPlayerIndex(otherSound);
								if (innerIndex >= 0) {
									if (singleChannel) {
										stopAllPlayers();
									} else {
										playerState[innerIndex] = 1;
										stopMusic(otherSound);
									}
								}
							}
						}
					}
				}

				int playerIndex = playerInfo[entryIndex][2];
				boolean started = false;

				// Each attempt prepares a missing player or, when the player is not PREFETCHED,
				// stops every player before trying again.
				while (!started && playRetries < 3) {
					if (playerIndex < 0) {
						preparePlayer(entryIndex);

						playerIndex = playerInfo[entryIndex][2];
					}

					if (playerIndex >= 0 && players[playerIndex] != null) {
						p = (Player) players[playerIndex];
						started = p.getState() == Player.PREFETCHED;

						if (!started) {
							stopAllPlayers();
						}
					}
					playRetries++;
				}

				playRetries = 0;
				if (started) {
					try {
						int state = p.getState();
						if (state != Player.PREFETCHED && state != Player.CLOSED) {
							p.prefetch();
						}
					} catch (Exception e) {
						return;
					}
					try {
						p.setLoopCount(1);
						p.start();

						playerState[entryIndex] = 0;
					} catch (Exception e) {
					}

					try {
						VolumeControl volume = (VolumeControl) p.getControl("VolumeControl");
						if ((musicTable[entryIndex][4] >> 5 & 1) == 1) {
							// The 0-125 volume setting is scaled to VolumeControl's 0-100 range. For
							// example, the default 100 gives 80.
							volume.setLevel(100 * musicVolume / 125);
						} else {
							volume.setLevel(100 * sfxVolume / 125);
						}
					} catch (Exception e) {
					}

				if (useEndTimes) {
					// The end time comes from column 7 in ms when set, else from the player's
					// duration, which is in microseconds. For a duration of 1370 the sound ends
					// 1370 ms after its start.
					int duration = musicTable[entryIndex][7];
					if (duration > 0) {
						playerEndTime[entryIndex] = System.currentTimeMillis() + duration;
						return;
					}
					playerEndTime[entryIndex] = System.currentTimeMillis() + p.getDuration() / 1000L;
				}
				}
			}
		}
	}

	/**
	 * Stops row id's player and marks the row stopped. Rows without flag bit 1 also have their
	 * player deallocated or closed and their entry cleared, so the next playSound builds it again.
	 */
	public static void stopPlayer(int id) {
		if (id >= 0) {
			int playerIndex = findPlayerIndex(id);
			int slot = playerInfo[playerIndex][2];

			if (slot >= 0) {
				Player p = (Player) players[slot];
				try {
					if (p.getState() != Player.CLOSED) {
						p.stop();
					}
				} catch (Exception e) {
				}

			playerState[playerIndex] = (byte) 1;

				boolean isOneShot = (musicTable[playerIndex][4] >> 1 & 1) != 1;
				if (isOneShot) {

					try {
						if (p.getState() == Player.PREFETCHED) {
							p.deallocate();
						}

						if (p.getState() == Player.REALIZED || p.getState() == Player.UNREALIZED) {
							p.close();
						}
					} catch (Exception e) {
					}
				players[playerIndex] = null;
				playerInfo[playerIndex][0] = -1;
				playerInfo[playerIndex][1] = -1;
				playerInfo[playerIndex][2] = -1;
				playerState[playerIndex] = -1;
			}
		}
		}
	}

	/**
	 * Listener-mode handler: maps the player to its slot, then to the playing row served by that
	 * slot. END_OF_MEDIA stops the row, marks it ended and lets onMusicEnded start a follow-up or
	 * a repeat; the ended state is written after stopMusic because stopping sets the row to 1, and
	 * onMusicEnded repeats only ended rows.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		if (!useEndTimes && !musicPaused) {
			int slot = -1;
			for (int i = 0; i < musicCount; i++) {
				if (player == (Player) players[i]) {
					slot = i;
					break;
				}
			}
			int id = -1;
			int entryIndex = -1;
			for (int i = 0; i < musicCount; i++) {
				if (slot == playerInfo[i][2] && playerState[i] == 0) {
					id = playerInfo[i][0];
					entryIndex = findPlayerIndex(id);
					break;
				}
			}

			if (entryIndex >= 0) {
				if (event == PlayerListener.STOPPED) {
					stopMusic(id);

					return;
				}

				if (event == PlayerListener.END_OF_MEDIA) {
					stopMusic(id);

					playerState[entryIndex] = 2;
					onMusicEnded(entryIndex);
					return;
				}
			}
		}
	}

	/**
	 * The table below is filtered by scanning "/s", a sequence of short asset id, short size and
	 * data that ends at a failed read or an id of Short.MAX_VALUE. Per-row arrays are allocated on
	 * the first call and reset on every call, rows with flag bit 0 get their player at once, and
	 * the event thread is started when any row has bit 2 or useEndTimes is on.
	 */
	public static void loadSounds() {
		int acceptedCount = 0;
		int[][] soundRows = {{0, 0, 1, 1, 3, -1, -1, 1370}, {13, 20, 1, 1, 3, -1, -1, 869}, {14, 21, 1, 1, 3, -1, -1, 1210}, {15, 22, 1, 1, 3, -1, -1, 1190}, {16, 23, 1, 1, 3, -1, -1, 1370}, {17, 24, 1, 1, 3, -1, -1, 584}, {18, 25, 1, 1, 3, -1, -1, 673}, {19, 26, 1, 1, 3, -1, -1, 1086}, {20, 27, 1, 1, 3, -1, -1, 731}, {21, 28, 1, 1, 3, -1, -1, 1117}, {22, 29, 1, 3, 3, -1, -1, 1541}, {23, 30, 1, 2, 3, -1, -1, 1466}, {24, 31, 1, 3, 3, -1, -1, 988}, {25, 32, 1, 4, 3, -1, -1, 509}, {26, 33, 1, 4, 3, -1, -1, 1370}, {27, 34, 1, 5, 3, -1, -1, 2050}, {28, 35, 1, 1, 3, -1, -1, 561}, {29, 36, 1, 1, 3, -1, -1, 1617}};

		int[] accepted = new int[soundRows.length];

		try {
			dataStream = new DataInputStream(midlet.getClass().getResourceAsStream("/s"));
			short assetId = 0;
			// Keep only the entries whose asset is present in the sound resource
			while ((assetId = dataStream.readShort()) < Short.MAX_VALUE) {
				int dataSize = dataStream.readShort();
				dataStream.skip(dataSize);
				for (int j = 0; j < soundRows.length; j++) {
					if (soundRows[j][1] == assetId) {
						accepted[j] = 1;
						acceptedCount++;
					}
				}
			}
		} catch (Exception ex) {
		}

		closeDataStream();
		musicTable = new int[acceptedCount][8];

		int i = 0;
		for (int j = 0; j < soundRows.length; j++) {
			if (accepted[j] == 1) {
				System.arraycopy(soundRows[j], 0, musicTable[i], 0, soundRows[j].length);
				i++;
			}
		}

		musicCount = musicTable.length;

		if (players == null) {
			players = new Object[musicCount];
			playerInfo = new int[musicCount][4];
			playerState = new byte[musicCount];
			playerResume = new int[musicCount];
			playerEndTime = new long[musicCount];
		}

		for (i = 0; i < musicCount; i++) {
			playerInfo[i][0] = -1;
			playerInfo[i][1] = -1;
			playerInfo[i][2] = -1;

			playerState[i] = (byte) -1;

			playerResume[i] = -1;
			playerEndTime[i] = -1L;

			players[i] = null;
		}

		System.gc();

		boolean needStreaming = false;
		for (int j = 0; j < musicCount; j++) {
			int flags = musicTable[j][4];
			boolean trackExclusive = (flags >> 2 & 1) == 1;
			boolean oneShot = (flags & 1) == 1;
			if (oneShot && players[j] == null) {
				preparePlayer(j);
			}

			if (trackExclusive || useEndTimes) {
				needStreaming = true;
			}
		}

		closeDataStream();
		if (needStreaming && musicThread == null) {
			musicThread = new EventQueueThread();
			musicThread.start();
		}
		soundsLoaded = true;
	}

	/**
	 * Requests sound resourceId, subject to the option flags: music (bit 3) needs the music or
	 * music-and-effects flag, other sounds need the effects or music-and-effects flag. Ids of 0 or
	 * less pass both checks, and table row 0 passes the second; the sound-off state blocks every
	 * request. A sound in a variant group is replaced by a random member of its group, possibly
	 * itself. The requested row is marked 4 unless it is already playing.
	 */
	public static void playMusic(int resourceId) {
		int i;
		if (resourceId >= 0 && (i = findPlayerIndex(resourceId)) >= 0) {
			int flags = musicTable[i][4];
			boolean music = (flags >> 3 & 1) == 1;
			int variantId = resourceId;

			if ((music && !hasFlag(C_FLAG_MUSIC) && !hasFlag(C_FLAG_MUSIC_SFX) && resourceId > 0)
					|| ((flags >> 3 & 1) != 1 && !hasFlag(C_FLAG_SFX) && i != 0 && !hasFlag(C_FLAG_MUSIC_SFX) && resourceId > 0)
					 || hasFlag(C_FLAG_SOUND_OFF))
					return;

			// Exclusive tracks (bit 2) go through the event thread, and so does every track when
			// end times are in use. Everything else is queued locally.
			boolean useAsync = (flags >> 2 & 1) == 1 || useEndTimes;
			if (musicTable[i][5] >= 0) {
				// Pick a random track from the same variant group
				Vector variants = new Vector(1, 1);
				int variantGroup = musicTable[i][5];
				for (int j = 0; j < musicCount; j++) {
					if (musicTable[i][5] >= 0 && musicTable[j][5] == variantGroup) {
						variants.addElement(new Integer(musicTable[j][0]));
					}
				}

				int variantsSize = variants.size();
				if (variantsSize > 1) {
					variantId = ((Integer) variants.elementAt(randomInt(variantsSize))).intValue();
				}
			}

			int playId = variantId;

			if (useAsync) {
				if (!EventQueueThread.running) {
					musicThread = new EventQueueThread();
					musicThread.start();
				}
				EventQueueThread.enqueue(playId);
			} else {
				queueMusic(playId);
			}

			if (playerState[i] != 0) {
				playerState[i] = 4;
			}
		}
	}

	/**
	 * Sounds with flag bit 2, or every sound when useEndTimes is on, are stopped through the event
	 * thread; the rest directly.
	 */
	public static void stopMusic(int id) {
		if (id >= 0) {
			int index = findPlayerIndex(id);
			int flags = musicTable[index][4];
			if ((flags >> 2 & 1) == 1 || useEndTimes) {
				EventQueueThread.stopNow(id);
				return;
			}
			stopPlayer(id);
		}
	}

	/**
	 * Called for row i when its sound ends. A follow-up id in column 6 is played instead;
	 * otherwise an ended music row (bit 3) is played again or, when its group has more than one
	 * other member, a random different member plays. Returns true when a sound was requested.
	 */
	public static boolean onMusicEnded(int i) {
		boolean result = false;
		int id = playerInfo[i][0];
		if (i >= 0) {
			int flags = musicTable[i][4];
			boolean canRepeat = (flags >> 3 & 1) == 1;
			boolean ended = playerState[i] == 2;

			if (musicTable[i][6] > 0) {
				playerState[i] = 2;

				playMusic(musicTable[i][6]);
				return true;
			}
			if (canRepeat && ended) {
				int nextId = id;
				if (musicTable[i][5] >= 0) {
					int variantGroup = musicTable[i][5];
					Vector variants = new Vector(1, 1);
					for (int j = 0; j < musicCount; j++) {
						if (musicTable[i][5] >= 0 && musicTable[j][5] == variantGroup && id != musicTable[j][0]) {
							variants.addElement(new Integer(musicTable[j][0]));
						}
					}
					int variantsSize = variants.size();
					if (variantsSize > 1) {
						// The candidates exclude the current id, so the first draw already
						// differs.
						for (; nextId == id; nextId = ((Integer) variants.elementAt(randomInt(variantsSize))).intValue()) {
						}
					}
				}

				if (nextId < 0) {
					nextId = musicTable[i][0];
				}

				playerState[i] = 2;
				playMusic(nextId);
				result = true;
			}
		}

		return result;
	}

	/**
	 * Rows without a player hold id -1, which stopMusic ignores.
	 */
	public static void stopAllPlayers() {
		for (int i = 0; i < musicCount; i++) {
			int resourceId = playerInfo[i][0];
			stopMusic(resourceId);
		}
	}

	/**
	 * Dropped while paused. In single-channel mode a request replaces the pending one only when
	 * its priority is strictly higher, and it waits for playPendingMusic; otherwise it plays at
	 * once and the sound stream is closed.
	 */
	public static void queueMusic(int id) {
		if (musicPaused) {
			return;
		}
		if (singleChannel) {
			// Remember only the highest priority request
			boolean force = true;
			if (pendingMusic >= 0) {
				int pendingIndex = findPlayerIndex(pendingMusic);
				int newIndex = findPlayerIndex(id);
				int pendingPriority = musicTable[pendingIndex][3];
				int newPriority = musicTable[newIndex][3];
				boolean higher = newPriority > pendingPriority;
				if (!higher) {
					force = false;
				}
			}
			if (force) {
				pendingMusic = id;
			}
			return;
		}

		playSound(id);
		closeDataStream();
	}

	public static void playPendingMusic() {
		if (pendingMusic >= 0) {
			playSound(pendingMusic);
			pendingMusic = -1;
			closeDataStream();
		}
	}

	/**
	 * The start time is taken only on the first call, so repeated pauses do not shorten the
	 * measured pause. Playing or requested rows are remembered, stopped and set to 3; the 3 is
	 * written after stopMusic, which may set 1.
	 */
	public static void pauseAllPlayers() {
		if (!musicPaused) {
			pauseStartTime = System.currentTimeMillis();
		}
		musicPaused = true;
		for (int i = 0; i < musicCount; i++) {
			if (playerState[i] == 0 || playerState[i] == 4) {
				int resourceId = playerInfo[i][0];
				playerResume[i] = resourceId;
				stopMusic(resourceId);

				playerState[i] = (byte) 3;
			}
		}
	}

	/**
	 * Replays each paused row through playMusic, so the option flags are checked again. End times
	 * move by the pause length: an end at 5000 ms after a 2000 ms pause becomes 7000.
	 */
	public static void resumeAllPlayers() {
		musicPaused = false;
		for (int i = 0; i < musicCount; i++) {
			if (playerState[i] == 3) {
				int resourceId = playerResume[i];
				if (useEndTimes) {
					long now = System.currentTimeMillis();
					long pauseDuration = now - pauseStartTime;
					if (playerEndTime[i] > 0L) {
						playerEndTime[i] += pauseDuration;
					}
				}
				playMusic(resourceId);
			}
		}
	}

	/**
	 * Finds the row of sound id value, first among rows with a player attached, then in the table;
	 * -1 when none matches.
	 */
	public static int findPlayerIndex(int value) {
		int result = -1;
		for (int i = 0; i < musicCount; i++) {
			if (playerInfo[i][0] == value) {
				result = i;
				break;
			}
		}
		if (result == -1) {
			for (int i = 0; i < musicCount; i++) {
				if (musicTable[i][0] == value) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Reads the data of asset targetIndex from "/s", whose entries are read in ascending id order.
	 * A target above the last id read continues on the open stream, one at or below it reopens the
	 * resource. Returns null when the id is not present or a read fails.
	 */
	private static byte[] readSoundBytes(int targetIndex) {
		byte[] data = null;

		try {
			// Reopen the resource when seeking backwards
			if ((dataStream == null) || (lastStreamIndex >= targetIndex)) {
				closeDataStream();
				dataStream = new DataInputStream(midlet.getClass().getResourceAsStream("/s"));

				lastStreamIndex = -1;
			}
			int index = -1;
			int size = 0;
			while (index < targetIndex) {
				index = dataStream.readShort();
				size = dataStream.readShort();

				lastStreamIndex = index;
				if (index < targetIndex) {
					dataStream.skip(size);
				}
			}

			if (index == targetIndex) {
				data = new byte[size];
				dataStream.readFully(data, 0, size);
			}
		} catch (Exception ex) {
			data = null;
		}

		return data;
	}

	private static void closeDataStream() {
		try {
			dataStream.close();
		} catch (Exception ex) {
		}
		dataStream = null;
	}

	/**
	 * Draws the background and, when a scene is open, its items and soft keys. Scenes 6, 8, 9, 16
	 * and 17 get a still strip of sprite 9; the others get animated water rows and the boat,
	 * advanced only while the canvas is not paused.
	 */
	public static void paintScreen(Graphics g, int lowBattery) {
		setViewport(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(8233423);
		g.fillRect(clipX, clipY, clipWidth, clipHeight);
		drawSprite(g, GameCanvas.screenWidth / 2, 0, 0, 0);
		if (currentScene == 6 || currentScene == 8 || currentScene == 9 || currentScene == 16 || currentScene == 17) {
			short y = (short) bottomY;
			// The strip is moved up so its full height stays on screen.
			if (y + spriteData[95] < GameCanvas.screenHeight) {
				y = (short) (GameCanvas.screenHeight - spriteData[95]);
			}
			drawSprite(g, GameCanvas.screenWidth / 2, y, 9, 1);
			int frame = 0;
			// Sprite 9 tiles alternate between frames 0 and 2 outward from the centre tile, which
			// uses frame 1.
			for (short x = (short) (GameCanvas.screenWidth / 2); x > 0; frame = frame == 0 ? 2 : 0) {
				x = (short) (x - spriteData[94]);
				drawSprite(g, x, y, 9, frame);
			}
			frame = 2;
			for (short x2 = (short) (GameCanvas.screenWidth / 2 + spriteData[94]); x2 < GameCanvas.screenWidth; frame = frame == 0 ? 2 : 0) {
				drawSprite(g, x2, y, 9, frame);
				x2 = (short) (x2 + spriteData[94]);
			}
		} else {
			if (!GameCanvas.paused) {
				animTick = (short) (animTick - 1);
				if (animTick <= 0) {
					animTick = (short) 1000;
				}
				throwTimer = (short) (throwTimer - 1);
				if (throwTimer <= 0) {
					throwTimer = (short) (21 + randomInt(10));
				}
				// A throw begins at 20: the object starts near the boat with an x speed of 200 to
				// 399 hundredths of a pixel per frame, aimed towards the screen centre, and a y
				// speed of -900 to -401.
				if (throwTimer == 20) {
					thrownX = (short) (boatX + spriteData[74] / 2);
					thrownY = (short) (boatY + spriteData[85]);
					thrownVx = (short) (randomInt(200) + 200);
					if (boatX > GameCanvas.screenWidth / 2) {
						thrownVx = (short) -thrownVx;
					}
					thrownVy = (short) (randomInt(500) - 900);
				}
				// From 19 to 4 the object moves: at scale 1 a speed of 250 adds 250 to the
				// fraction, so x moves 2 pixels and 50 hundredths remain. Drag keeps 98 percent of
				// the x speed and gravity adds 60 to the y speed each frame.
				if (throwTimer < 20 && throwTimer > 3) {
					thrownFracX += thrownVx * GameConfig.scaleMul / GameConfig.scaleDiv;
					thrownFracY += thrownVy * GameConfig.scaleMul / GameConfig.scaleDiv;
					while (thrownFracX >= 100) {
						thrownFracX -= 100;
						thrownX++;
					}
					while (thrownFracX <= -100) {
						thrownFracX += 100;
						thrownX--;
					}
					while (thrownFracY >= 100) {
						thrownFracY -= 100;
						thrownY++;
					}
					while (thrownFracY <= -100) {
						thrownFracY += 100;
						thrownY--;
					}
					thrownVx = (short) (thrownVx * 98 / 100);

					thrownVy = (short) (thrownVy + 60);
				}

				boatX += boatVx * GameConfig.scaleMul / GameConfig.scaleDiv;
			}

			// The boat turns once half its width has passed either screen edge.
			if (boatX > GameCanvas.screenWidth - spriteData[74] / 2) {
				boatVx = -2;
			}
			if (boatX < -spriteData[74] / 2) {
				boatVx = 2;
			}
			// Three water rows of sprites 58 to 60 are stacked up from the bottom and animated at
			// different rates from animTick.
			short groundY = (short) (GameCanvas.screenHeight - spriteData[585]);
			for (short x3 = 0; x3 < GameCanvas.screenWidth; x3 += spriteData[584]) {
				drawSprite(g, x3, groundY, 58, animTick / 4 % 4);
				drawSprite(g, x3, groundY - spriteData[595], 59, animTick / 8 % 4);
				drawSprite(g, x3, groundY - spriteData[595] - spriteData[605], 60, animTick / 7 % 4);
			}
			short rampY = (short) (groundY - (spriteData[595] + spriteData[605] + spriteData[95]));
			boatY = (short) (rampY + spriteData[605] + spriteData[95] - spriteData[75]);
			if (rampY > spriteData[5]) {
				drawSprite(g, GameCanvas.screenWidth / 2, rampY, 9, 1);
				int frame = 0;
				for (short x4 = (short) (GameCanvas.screenWidth / 2); x4 > 0; frame = frame == 0 ? 2 : 0) {
					x4 = (short) (x4 - spriteData[94]);
					drawSprite(g, x4, rampY, 9, frame);
				}
				frame = 2;
				for (short x5 = (short) (GameCanvas.screenWidth / 2 + spriteData[94]); x5 < GameCanvas.screenWidth; frame = frame == 0 ? 2 : 0) {
					drawSprite(g, x5, rampY, 9, frame);
					x5 = (short) (x5 + spriteData[94]);
				}
			}
			// Poses with bit 0x4000 use frame table entries: 2 and 3 while moving right, 0 and 1
			// while moving left, the odd entry around a throw.
			if (boatVx > 0) {
				if (throwTimer > 16 && throwTimer < 21) {
					drawSprite(g, boatX, boatY, 7, 16387);
				} else {
					drawSprite(g, boatX, boatY, 7, 16386);
				}
			} else if (throwTimer > 15 && throwTimer < 21) {
				drawSprite(g, boatX, boatY, 7, 16385);
			} else {
				drawSprite(g, boatX, boatY, 7, 16384); 
			}

			if (throwTimer <= 20) {
				if (throwTimer > 4) {
					drawSprite(g, thrownX, thrownY, 8, animTick % 2);
				}
				// From 4 down to 1, sprite 65 shows frames 3 to 0 at the object's last position,
				// shifted 5 scaled pixels up and left.
				if (throwTimer > 0 && throwTimer < 5) {
					drawSprite(g, thrownX - 5 * GameConfig.scaleMul / GameConfig.scaleDiv, thrownY - 5 * GameConfig.scaleMul / GameConfig.scaleDiv, 65, throwTimer - 1);
				}
			}
		}
		Graphics mlg = g;
		if (currentScene != -1) {
			int[] scene = sceneData[currentScene];
			int y = contentY + scrollOffset;
			int textIndex = 0;
			int optionCount = 0;
			int idx = 0;
			moreBelow = false;
			moreAbove = false;
			boolean hasPrior = false;
			seenSelectable = false;
			belowIndex = -1;
			aboveIndex = -1;
			setViewport(mlg, contentX, contentY, contentWidth, visibleHeight);
			// Each item is first measured with a null Graphics; it is drawn when it overlaps the
			// visible area, is selected, or has a type outside 100 to 199.
			for (int j = 0; j < itemCount; j++) {
				int type = scene[(j << 2) + SCENE_I_COMMAND];
				if (type >= 0) {
					boolean selected = j == cursorIndex;

					applyClip(mlg);
					switch (type) {
					case 50:
					case 151:
					case 152:
					case 153:
						idx = textIndex;
						textIndex++;
						break;

					case 103:
						idx = optionCount;
						optionCount++;
						break;
					}

					int height = drawItem(null, type, itemText[j], idx, y, selected, scene[(j << 2) + SCENE_I_LINK], scene[(j << 2) + SCENE_I_VALUE]);
					int itemBottom = y + height;
					int viewBottom = contentY + visibleHeight;
					if (itemBottom > contentY && y < viewBottom || selected || type <= 99 || type >= 200) {
						height = drawItem(mlg, type, itemText[j], idx, y, selected, scene[(j << 2) + SCENE_I_LINK], scene[(j << 2) + SCENE_I_VALUE]);
						if (type != 151 && type != 153 && type != 154 && type != 155) {
							if (type > 99 && type < 200) {
								if (selected) {
									// Scroll smoothly towards centering the selected item
									int itemTop = y - topY;
									int itemCenter = itemTop + (height >> 1);
									int viewCenter = visibleHeight >> 1;
									int offset = scrollOffset + viewCenter - itemCenter;
									int maxScroll = contentHeight - visibleHeight;
									if (offset < -maxScroll) {
										offset = -maxScroll;
									}
									if (offset > 0) {
										offset = 0;
									}
									// The scroll covers half the remaining distance each frame:
									// from 0 towards -40 it moves to -20, then -30; a step of 1 is
									// taken whole.
									int delta = scrollOffset - offset;
									if (delta > 1) {
										delta >>= 1;
									}
									if (delta < -1) {
										delta >>= 1;
									}
									scrollOffset -= delta;
								}
								// A selectable item after the cursor that follows scroll-only
								// content sets moreBelow; the first such item becomes belowIndex.
								if (hasPrior && j > cursorIndex) {
									moreBelow = true;

									if (belowIndex < 0) {
										belowIndex = j;
									}
								}

								seenSelectable = true;
								lastSeenSelectable = j;
							}
						} else {
							// Scroll-only items (151, 153 to 155) mark that content follows; one
							// after a selectable item above the cursor sets moreAbove and
							// aboveIndex.
							hasPrior = true;
							if (seenSelectable && lastSeenSelectable < cursorIndex) {
								moreAbove = true;

								aboveIndex = j;
							}
						}
					}
					y += height;
				}

			}
			setViewport(mlg, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			drawSoftKeys(g, false, true);
		}
	}

	/**
	 * Returns the item's height in pixels and draws it only when g is not null, so measureScene
	 * and paintScreen share one layout. itemIndex is the item's position among text items or among
	 * options, matching itemTextLines and itemStates. Text and button heights include a 5-pixel
	 * gap.
	 */
	private static int drawItem(Graphics g, int type, String text, int itemIndex, int y, boolean selected, int link, int value) {
		int lineHeight;
		int lineCount;
		int itemHeight = 0;
		
		switch (type) {
		case 12:
		case 13:
			// Resets the clip to the full screen and then back to the content area.
			if (g != null) {
			setViewport(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			setViewport(g, contentX, contentY, contentWidth, visibleHeight);
			}
			break;

		case 50: {
			String[] lines = itemTextLines[itemIndex];
			if (lines != null) {
			lineCount = lines.length;
				lineHeight = fontHeight(2);
			itemHeight = lineHeight * lineCount + 5;
			if (g != null) {
					for (int line = 0; line < lineCount; line++) {
						if (y + lineHeight > contentY && y < contentY + visibleHeight) {
							drawText(g, contentX + 1, y, lines[line], 2, 0, 3, GameCanvas.colors[2], GameCanvas.colors[3]);
					}
					y += lineHeight;
				}
			}
			}
			break;
		}

		case 100:
		case 101:
		case 102:
		case 103: {
			lineHeight = fontHeight(1);
			// Button height is the cell height of sprite 1 when it is loaded, otherwise the height
			// of font 1; the label is centred vertically inside it.
			itemHeight = spriteImages[1] != null ? spriteData[15] : lineHeight;
			if (g != null) {
				int align = 3;
				int typeface = 0;
				int textColor = GameCanvas.colors[selected ? 6 : 4];
				int borderColor = GameCanvas.colors[selected ? 7 : 5];
				int labelY = y + (itemHeight - lineHeight >> 1);
				int labelIndent = 1;
				// Key 65 held on the selected item draws it pressed.
				boolean pressed = selected && GameCanvas.isKeyDown(65);
				switch (type) {
				case 100:
					if (selected) {
						textColor = GameCanvas.colors[6];
					} else {
						textColor = GameCanvas.colors[8];
					}
					typeface = 1;
					align = 0;
					break;

				case 101:
				case 102:
					typeface = 1;
					align = selected ? 3 : 1;
					break;

				case 103:
					labelIndent = spriteData[14] + 4;
					align = selected ? 3 : 1;
					break;
				}
				int fontType = typeface == 1 ? 276 : 273;
				// The highlight bar, sprite 1 frame 3, is tiled across the whole screen width, so
				// the clip is widened for it and narrowed again.
				if (selected) {
					setViewport(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
					for (int i = 0; i < GameCanvas.screenWidth; i += spriteData[14]) {
						drawSprite(g, i, y, 1, 3);
					}
					setViewport(g, contentX, contentY, contentWidth, visibleHeight);
					canvas.setLabelBox(1, contentX + labelIndent, labelY, contentWidth - labelIndent, itemHeight, fontType);
					canvas.drawLabel(text, 1, 1, g, align, textColor, pressed ? 16776960 : borderColor);
				} else {
					canvas.setLabelBox(0, contentX + labelIndent, labelY, contentWidth - labelIndent, itemHeight, fontType);
					canvas.drawLabel(text, 0, 1, g, align, textColor, borderColor);
				}
				// Options draw sprite 1 at the left edge: frame 0 for the cursor, 1 when checked,
				// 2 while pressed; labelIndent leaves room for it.
				switch (type) {
				case 103:
					if (selected) {
						drawSprite(g, contentX, y, 1, 0);
					}
					if (itemStates[itemIndex] == 1) {
						drawSprite(g, contentX, y, 1, 1);
					}
					if (pressed) {
						drawSprite(g, contentX, y, 1, 2);
					}
					break;
				}
			}
			itemHeight += 5;
			break;
		}

		case 151:
		case 153:
		case 152: {
			String[] lines;
			if (itemTextLines != null && (lines = itemTextLines[itemIndex]) != null) {
				lineCount = lines.length;
				lineHeight = fontHeight(2);
				itemHeight = lineHeight * lineCount + 5;
				if (g != null) {
					int color = GameCanvas.colors[10];
					int align2 = 0;
					int textX = contentX;
					// Value 12 selects colour 12; all three text types end up centred.
					if (value == 12) {
						color = GameCanvas.colors[12];
						align2 = 1;
						textX = contentX + (contentWidth >> 1);
					}
					if (type == 152 || type == 153 || type == 151) {
						align2 = 1;
						textX = contentX + (contentWidth >> 1);
					}
					for (int line = 0; line < lineCount; line++) {
						if (y + lineHeight > contentY && y < contentY + visibleHeight) {
							drawText(g, textX, y, lines[line], 2, align2, 0, color, 0);
						}
						y += lineHeight;
					}
				}
			}
			break;
		}

		case 154: {
			// Height is the cell height of sprite link; the sprite is centred horizontally.
			itemHeight = spriteData[link * 10 + 5];
			if (g != null) {
				drawSprite(g, contentX + (contentWidth - spriteData[link * 10 + 4]) / 2, y, link, 0);
			}
			break;
		
		}

		case 155:
			itemHeight = value;
			break;
		}
		return itemHeight;
	}

	/**
	 * Draws the soft keys and scroll arrows and returns the height the soft key bar takes from the
	 * content area: 0 when sprite 2 is loaded, since icons are then drawn over the screen, or the
	 * font 1 height in text mode. Arrows are drawn only in sprite mode.
	 */
	private static int drawSoftKeys(Graphics g, boolean mainBatteryMissing, boolean PDAbatteryMissing) {
		int height = 0;
		boolean canScrollUp = false;
		boolean canScrollDown = false;
		int selectableCount = 0;
		int[] scene = sceneData[currentScene];
		int items = scene.length / SCENE_I_STRIDE;
		int base = 0;
		for (int i = 0; i < items; i++) {
			int action = scene[base + SCENE_I_COMMAND];

			base += SCENE_I_STRIDE;
			if (action > 99 && action < 150) {
				selectableCount++;
			}
		}

		// With items of types 100 to 149 the arrows follow the cursor against the first and last
		// selectable items; otherwise they follow the scroll position.
		if (selectableCount > 0) {
			if (cursorIndex > firstSelectIndex) {
				canScrollUp = true;
			}
			if (cursorIndex < lastSelectIndex) {
				canScrollDown = true;
			}
		} else {
			int maxScroll = contentHeight - visibleHeight;
			if (scrollOffset > -maxScroll) {
				canScrollDown = true;
			}
			if (scrollOffset < 0) {
				canScrollUp = true;
			}
		}
		if (spriteImages[2] != null) {
			int softHeight = spriteData[25];
			int softY = GameCanvas.screenHeight - softHeight;
			height = 0;
			if (g != null) {
				int softWidth = spriteData[24];
				
				if (leftSoftLink != -1 && leftSoftIcon != -1) {
					drawSprite(g, 0, softY, 2, leftSoftIcon);
				}
			
				if (rightSoftLink != -1 && rightSoftIcon != -1) {
					drawSprite(g, GameCanvas.screenWidth - softWidth, softY, 2, rightSoftIcon);
				}
				int arrowHeight = spriteData[35];
				int sbX = contentX + contentWidth;
				// Arrows sit centred in the gap right of the content area, above and below its
				// vertical middle; keys 55 and 56 show their pressed frames.
				int sbX2 = sbX + (GameCanvas.screenWidth - sbX >> 1);
				int sbY = contentY + (visibleHeight >> 1);
				if (canScrollUp) {
					drawSprite(g, sbX2, sbY - (arrowHeight >> 1) - 1, 3, GameCanvas.isKeyDown(55) ? 2 : 0);
				}
				if (canScrollDown) {
					drawSprite(g, sbX2, sbY + (arrowHeight >> 1) + 1, 3, GameCanvas.isKeyDown(56) ? 3 : 1);
				}
			}
		} else {
			height = fontHeight(1);
			int softY = GameCanvas.screenHeight - height;
			if (g != null) {
				int cx = 0;
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.setColor(GameCanvas.colors[0]);
				g.fillRect(0, softY, GameCanvas.screenWidth, height);
				if (leftSoftLink != -1 && leftSoftText != null) {
					drawText(g, cx, softY, leftSoftText, 1, 0, 3, GameCanvas.colors[2], GameCanvas.colors[3]);
				}
				if (rightSoftLink != -1 && rightSoftText != null) {
					drawText(g, GameCanvas.screenWidth, softY, rightSoftText, 1, 2, 3, GameCanvas.colors[2], GameCanvas.colors[3]);
				}
			}
		}
		return height;
	}

	/**
	 * The low byte selects the action and bits 8 to 15 carry its argument: 1027 is 0x403, action 3
	 * with argument 4, which opens scene 4; 2309 is 0x905, action 5 with argument 9.
	 */
	static void handleCommand(int command) {
		switch (command & 0xFF) {
		case 1:
			activateItem();
			break;

		case 2:
			popScene();
			break;

		case 3: {
			// From a menu the current position is saved so that back returns to it; from the game
			// the stack is cleared and the menu starts afresh.
			if (menuActive && currentScene != -1) {
				sceneStack.push(new Integer(currentScene));
				sceneStack.push(new Integer(cursorIndex));
				sceneStack.push(new Integer(scrollOffset));
			} else {
				sceneStack.removeAllElements();
				enterMenu();
			}
			openScene(command >> 8 & 0xFF);
			break;
		}

		case 4:
			leaveMenu();
			GameCanvas.setScreen(command >> 8 & 0xFF);
			break;

		case 5:
			new DelayedTask(canvas, command >> 8 & 0xFF, -1);
			leaveMenu();
			break;

		case 6:
			stopAllPlayers();
			sceneStack.removeAllElements();
			enterMenu();
			openScene(0);
			break;

		case 7: {
			// Goes back when a scene is saved, else resumes through action 12.
			if (sceneStack.size() > 0) {
				handleCommand(2);
			} else {
				handleCommand(12);
			}
			break;
		}

		case 10: {
			if (GameCanvas.paused) {
				canvas.resume();
			}
			leaveMenu();

			break;
		}

		case 11:
			GameCanvas.setScreen(3);
			midlet.destroyApp(false);
			break;

		case 12:
			canvas.resume();
			leaveMenu();
			break;

		case 13:
			// Level types 32 and 33 keep their best results before saving; then all sounds stop
			// and the main scene opens with sound 1.
			if (GameConfig.levelType == 32) {
				if (GameConfig.score > GameConfig.bestScore) {
					GameConfig.bestScore = (short) GameConfig.score;
				}

				if (GameConfig.level > GameConfig.bestLevel) {
					GameConfig.bestLevel = (byte) GameConfig.level;
				}

				GameConfig.saveProgress();
			} else if (GameConfig.levelType == 33) {
				if (GameConfig.lastRecord > GameConfig.bestRecord) {
					GameConfig.bestRecord = GameConfig.lastRecord;
				}

				GameConfig.saveProgress();
			}
			stopAllPlayers();

			GameConfig.musicScreen = -1;
			playMusic(1);
			sceneStack.removeAllElements();
			openScene(0);
			break;

		case 14:
			if (canvas.moreGamesPage != null) {
				leaveMenu();
				GameCanvas.setScreen(7);
				canvas.moreGamesPage.open();
			}
			break;

		case 15:
			// Saves the option flags, returns to the previous scene and, when music is enabled,
			// starts the sound matching GameConfig.musicScreen; for screen 32 it cycles through 6
			// to 8 with the level type, so type 4 gives 6.
			saveRecordState();
			popScene();
			if (hasFlag(C_FLAG_MUSIC)) {
				switch (GameConfig.musicScreen) {
				case 4:
					playMusic(3);
					break;
				case 7:
					playMusic(5);
					break;
				case 32:
					playMusic(6 + (GameConfig.levelType - 1) % 3);
					break;
				case 48:
					playMusic(2);
					break;
				case 80:
					playMusic(4);
					break;
				case 96:
					playMusic(1);
					break;
				default:
					playMusic(1);
					break;
				}
			} else {
				stopAllPlayers();
			}
			break;

		case 16:
			// Drops unsaved option changes by reloading the stored flags.
			loadRecordState();
			popScene();
			break;

		case 17:
			// Turns effects on when all sound was off, saves, then opens the main scene with sound
			// 0.
			if (hasFlag(C_FLAG_SOUND_OFF)) {
				setFlag(C_FLAG_SFX, 1);
				saveRecordState();
			}
			openScene(0);
			playMusic(0);
			canvas.refresh();
			break;

		case 18:
			// Clears all three sound entries, which is the sound-off state, and saves.
			setFlag(C_FLAG_SOUND_OFF, 1);
			saveRecordState();
			openScene(0);
			canvas.refresh();
			break;

		case 40:
			GameConfig.openHarbour = false;
			// The level type is the value of the cursor item in scene 20; level 1 opens scene 21
			// first.
			GameConfig.levelType = (byte) sceneData[20][(cursorIndex << 2) + SCENE_I_VALUE];
			GameConfig.fromMenu = true;
			if (GameConfig.levelType == 1) {
				openScene(21);
			} else {
				leaveMenu();
				GameCanvas.setScreen(80);
			}
			break;

		case 41: {
			GameConfig.openHarbour = false;
			GameConfig.fromMenu = false;

			// After GameConfig.reset, the saved next level, coins, boat type, upgrades and score
			// are copied back into the current values.
			GameConfig.reset();
			GameConfig.levelType = GameConfig.nextLevel;
			GameConfig.coins = GameConfig.savedCoins;
			GameConfig.boatType = GameConfig.savedBoatType;
			GameConfig.upgradeBits = GameConfig.savedUpgrades;
			GameConfig.score = GameConfig.savedScore;

			leaveMenu();
			GameCanvas.setScreen(80);
			break;

		}
		case 51:
			GameConfig.saveProgress();
			handleCommand(13);
			break;

		case 52:
			GameConfig.saveProgress();
			break;

		case 53:
			careerBest = 0;
			GameConfig.bestScore = 0;
			GameConfig.bestLevel = 0;
			GameConfig.bestRecord = 0;
			GameConfig.saveProgress();
			popScene();
			break;

		case 62:
			// Scene 20 lists levels only when more than one is unlocked; otherwise level 1 goes to
			// scene 21.
			if (GameConfig.unlockedLevels > 1) {
				openScene(20);
			} else {
				GameConfig.levelType = 1;
				openScene(21);
			}
			break;

		case 63:
			// Starts level type 31 from a fresh state with boat 0, score 0 and the item counts set
			// below; actions 65 and 67 do the same for types 32 and 33.
			leaveMenu();
			GameConfig.openHarbour = false;
			GameConfig.levelType = 31;

			GameConfig.resetSession();
			GameConfig.resetPlayer();
			GameConfig.resetObjects();
			GameConfig.resetTimers();
			GameConfig.resetCounters();

			GameConfig.boatType = 0;
			GameConfig.score = 0;

			GameConfig.itemCounts[10] = 1;
			GameConfig.itemCounts[2] = 99;

			GameConfig.loadLevel(GameConfig.levelType);
			GameCanvas.setScreen(17);
			break;

		case 64: {
			leaveMenu();
			GameConfig.openHarbour = false;
			GameConfig.fromMenu = true;
			GameConfig.levelType = 1;
			GameCanvas.setScreen(80);
			break;
		}

		case 65:
			leaveMenu();
			GameConfig.openHarbour = false;
			GameConfig.levelType = 32;

			GameConfig.resetSession();
			GameConfig.resetPlayer();
			GameConfig.resetObjects();
			GameConfig.resetTimers();
			GameConfig.resetCounters();

			GameConfig.boatType = 0;
			GameConfig.score = 0;

			GameConfig.itemCounts[11] = 1;
			GameConfig.itemCounts[3] = 20;
			GameConfig.itemCounts[6] = 20;

			GameConfig.loadLevel(GameConfig.levelType);
			GameCanvas.setScreen(17);
			break;

		case 66:
			leaveMenu();
			GameConfig.openHarbour = true;
			GameConfig.pageIndex = 0;
			GameCanvas.setScreen(80);
			break;

		case 67:
			leaveMenu();
			GameConfig.openHarbour = false;
			GameConfig.levelType = 33;
			GameConfig.resetSession();
			GameConfig.resetPlayer();
			GameConfig.resetObjects();
			GameConfig.resetTimers();
			GameConfig.resetCounters();

			GameConfig.boatType = 0;
			GameConfig.score = 0;

			GameConfig.itemCounts[11] = 1;

			GameConfig.loadLevel(GameConfig.levelType);
			GameCanvas.setScreen(17);
			break;

		case 204: {
			// Uses the value of scene 0's item under the cursor.
			canvas.moreGamesPage.openLink(MenuItems.getItemLink(sceneData[0][(cursorIndex << 2) + SCENE_I_VALUE]));
			break;
		}
		}
	}

	private static void resetLayers() {
		canvas.setLayer(0, 0, 0);
		canvas.setLayer(1, -2, 0);
		canvas.setLayer(4, 0, -1);
	}

	public static void enterMenu() {
		if (!menuActive) {
			menuActive = true;
		}
	}

	public static void leaveMenu() {
		if (menuActive) {
			menuActive = false;
		}
	}

	/**
	 * Always the row length divided by four: scene 0's 28 ints give 7 items.
	 */
	private static int countItems(int sceneIndex) {
		int size = 0;
		int i = 0;
		int items = sceneData[sceneIndex].length / SCENE_I_STRIDE;

		for (i = 0; i < items; i++) {
			size++;
		}

		return size;
	}

	/**
	 * Counts items of types 100 to 199, which include the text types 151 to 155 that the cursor
	 * can rest on.
	 */
	private static int countSelectable(int sceneIndex) {
		int count = 0;
		int i = 0;
		int currentItem = 0;
		int[] scene = sceneData[sceneIndex];
		int items = scene.length / SCENE_I_STRIDE;
		for (i = 0; i < items; i++) {
			int command = scene[currentItem + SCENE_I_COMMAND];

			currentItem += SCENE_I_STRIDE;
			if (command > 99 && command < 200) {
				count++;
			}
		}
		return count;
	}

		private static String getItemText(int sceneIndex, int itemIndex) {
			String text = "";
			// A key of -1 gives "".
			int id = sceneData[sceneIndex][itemIndex << 2];
			if (id >= 0) {
				text = getString(id);
			}

			return text;
		}

	/**
	 * Index of the first item of type 100 to 199, or -1 when there is none.
	 */
	private static int firstSelectable(int sceneIndex) {
		int index = -1;
		boolean found = false;

		int[] scene = sceneData[sceneIndex];
		int i = 0;
		while (!found) {
			int location = i << 2;
			if (location + SCENE_I_COMMAND <= scene.length) {
				int command = scene[location + SCENE_I_COMMAND];
				if (command > 99 && command < 200) {
					index = i;
					found = true;
				}
			} else {
				found = true;

			}

			i++;
		}

		return index;
	}

	// Finds the main menu entry with string key 57
	static int findEntryIndex(int resultTag, int stringKey) {
		// Returns the item index, the int offset divided by four, or -1.
		if (0 >= sceneData.length) {
			return -1;
		}

		int[] scene = sceneData[0];
		int stride = SCENE_I_STRIDE;

		for (int base = 0; base < scene.length; base += stride) {
			if (scene[base] == 57) {
				return base / stride;
			}
		}
		return -1;
	}

	// Inserts a command entry into the main menu
	static void insertItem(int sceneIndex, int index, int stringKey, int command, int arg, int secondaryArg) {
		// index counts items and may equal the item count to append; later items move one place
		// down. The item is always of type 102, so command runs through handleCommand when chosen;
		// secondaryArg becomes its value.
		if (0 >= sceneData.length) {
			return;
		}
		int[] scene = sceneData[0];
		int stride = SCENE_I_STRIDE;

		int base;
		if ((base = index * stride) < 0 || base > scene.length) {
			return;
		}
		int[] newScene = new int[scene.length + stride];

		if (base == 0) {
			System.arraycopy(scene, 0, newScene, stride, scene.length);
		} else if (base == scene.length) {
			System.arraycopy(scene, 0, newScene, 0, scene.length);
		} else {
			System.arraycopy(scene, 0, newScene, 0, base);
			System.arraycopy(scene, base, newScene, base + stride, scene.length - base);
		}
		newScene[base] = stringKey;
		newScene[base + SCENE_I_LINK] = command;
		newScene[base + SCENE_I_COMMAND] = 102;
		newScene[base + SCENE_I_VALUE] = secondaryArg;

		sceneData[0] = newScene;
	}

	/**
	 * On a scroll-only item, scrolls one line of font 2 and moves to belowIndex, or the next item,
	 * when moreBelow was found. Otherwise steps to the next item, wrapping to 0 with the scroll
	 * reset, and recurses past items outside 100 to 199; countSelectable being above 0 guarantees
	 * a stopping point.
	 */
	static void moveSelectionDown() {
		boolean hasSelectable = countSelectable(currentScene) > 0;

		if (hasSelectable) {
			int[] scene = sceneData[currentScene];
			int command = scene[(cursorIndex << 2) + SCENE_I_COMMAND];
			int itemTotal = scene.length / SCENE_I_STRIDE;

			if (command == 151 || command == 153 || command == 154 || command == 155) {
				// Subtracting a line height scrolls down: -10 with a 16-pixel font becomes -26,
				// then scrollBy clamps it.
				int freeSpace = scrollOffset - GameCanvas.fonts[2].getHeight();
				scrollBy(freeSpace);
				if (moreBelow) {
					if (belowIndex >= 0) {
						cursorIndex = belowIndex;
						return;
					}
					cursorIndex++;
				}
				return;
			}

			cursorIndex++;
			if (cursorIndex >= itemTotal) {
				cursorIndex = 0;
				scrollOffset = 0;
			}

			int location = (cursorIndex << 2) + SCENE_I_COMMAND;
			command = scene[location];
			if (command <= 99 || command >= 200) {
				moveSelectionDown();
			}
		}

		resetLayers();
		measureScene(currentScene);
	}

	/**
	 * Moves to aboveIndex or the previous item; on a scroll-only item, scrolls up one line while
	 * scrolled, and steps back when at the top or when moreAbove is set and the cursor has not
	 * moved. Below the first selectable item it wraps to the last one, and items outside 100 to
	 * 199 are skipped by recursion.
	 */
	static void moveSelectionUp() {
		boolean hasSelectable = countSelectable(currentScene) > 0;
		int originalCursorIndex = cursorIndex;
		if (hasSelectable) {
			int[] scene = sceneData[currentScene];
			int command = scene[(cursorIndex << 2) + SCENE_I_COMMAND];

			if (command != 151 && command != 153 && command != 154 && command != 155) {
				if (aboveIndex >= 0 && aboveIndex < cursorIndex) {
					cursorIndex = aboveIndex;
				} else {
					cursorIndex--;
				}
			} else {
				if (scrollOffset < 0) {
					int freeSpace = scrollOffset + GameCanvas.fonts[2].getHeight();
					scrollBy(freeSpace);
				} else {
					cursorIndex--;
				}

				if (moreAbove && originalCursorIndex == cursorIndex) {
					cursorIndex--;
				}
			}
			int firstSelectable = firstSelectable(currentScene);
			int lastSelectable = -1;
			int[] items = sceneData[currentScene];
			for (int i = items.length / SCENE_I_STRIDE - 1; i >= 0; i--) {
				int action = items[(i << 2) + SCENE_I_COMMAND];
				if (action > 99 && action < 200) {
					lastSelectable = i;
					break;
				}
			}
			// Wrap around to the last selectable item
			if (cursorIndex < firstSelectable) {
				cursorIndex = lastSelectable;
			}

			command = scene[(cursorIndex << 2) + SCENE_I_COMMAND];
			if (command <= 99 || command >= 200) {
				moveSelectionUp();
			}
		}
		measureScene(currentScene);
	}

	/**
	 * Acts on the cursor item: 101 saves the position and opens scene link, 102 runs command link,
	 * 103 checks the option. For an option, j is its position among the scene's options; every
	 * option of its group is unchecked first, then it is checked, and link 0, 1 or 2 sets sound
	 * off, music or effects. In scene 5, choosing item 3 gives j = 1 and, through link 2, sets the
	 * effects flag.
	 */
	static void activateItem() {
		int scene = currentScene;
		int itemTotal = sceneData[scene].length / SCENE_I_STRIDE;
		if (cursorIndex >= 0 && cursorIndex < itemTotal) {
			int i = 0;
			int j = 0;
			int[] sceneItems = sceneData[scene];
			int base = cursorIndex << 2;
			int link = sceneItems[base + SCENE_I_LINK];

			int group = sceneItems[base + SCENE_I_VALUE];
			int command = sceneItems[base + SCENE_I_COMMAND];

			switch (command) {
			case 101:
				sceneStack.push(new Integer(currentScene));
				sceneStack.push(new Integer(cursorIndex));
				sceneStack.push(new Integer(scrollOffset));
				openScene(link);
				break;

			case 102:

				handleCommand(link);
				break;

			case 103:

				j = -1;
				for (i = 0; i <= cursorIndex; i++) {
					int checkLocation = (i << 2) + SCENE_I_COMMAND;

					if (sceneData[scene][checkLocation] == 103) {
						j++;
					}
				}
				int offset = 0;
				int value = 0;
				int valueType = 0;
				int itemsInScene = countItems(scene);
				// Deselect the other options of the same group
				if (group >= 0) {
					offset = 0;
					for (i = 0; i < itemsInScene; i++) {
						int checkLocation = (i << 2) + SCENE_I_COMMAND;
						if (sceneData[scene][checkLocation] == 103) {
							checkLocation = (i << 2) + SCENE_I_VALUE;
							if ((value = sceneData[scene][checkLocation]) == group) {
								itemStates[offset] = 2;
							}
							offset++;
						}
					}
				}

				itemStates[j] = 1;
				valueType = 1;
				switch (link) {
				case 0:
					setFlag(C_FLAG_SOUND_OFF, valueType);
					break;
				case 1:
					setFlag(C_FLAG_MUSIC, valueType);
					break;
				case 2:
					setFlag(C_FLAG_SFX, valueType);
					break;
				}
				break;
			}
		}

		canvas.refresh();
	}

	/**
	 * Sums item heights without drawing; text and option ordinals are counted as in paintScreen so
	 * itemTextLines and itemStates line up.
	 */
	private static int measureScene(int scene) {
		int result = 0;
		int[] sceneItems = sceneData[scene];
		itemCount = countItems(scene);
		int textCount = 0;
		int optionCount = 0;
		int itemIndex = 0;
		for (int i = 0; i < itemCount; i++) {
			int command = sceneItems[(i << 2) + SCENE_I_COMMAND];
			switch (command) {
			case 50:
			case 151:
			case 152:
			case 153:
				itemIndex = textCount;
				textCount++;
				break;

			case 103:
				itemIndex = optionCount;
				optionCount++;
				break;
			}

			result += drawItem(null, command, itemText[i], itemIndex, result, i == cursorIndex, sceneItems[(i << 2) + SCENE_I_LINK], sceneItems[(i << 2) + SCENE_I_VALUE]);
		}
		return result;
	}

	/**
	 * Clamps targetOffset to the range -(contentHeight - visibleHeight) through 0, applies it and
	 * returns how far scrollOffset moved. With 300 pixels of content in a 200-pixel view, -150
	 * becomes -100.
	 */
	private static int scrollBy(int targetOffset) {
		int maxOffset = contentHeight - visibleHeight;

		if (targetOffset < -maxOffset) {
			targetOffset = -maxOffset;
		}

		if (targetOffset > 0) {
			targetOffset = 0;
		}
		int moved = scrollOffset - targetOffset;
		scrollOffset -= moved; 
		return moved; 
	}

	static void popScene() { 
		if (!sceneStack.empty()) {
			// Popped in reverse of the push order: scroll, cursor, scene.
			int savedScroll = ((Integer) sceneStack.pop()).intValue(); 
			int itemIndex = ((Integer) sceneStack.pop()).intValue();
			int sceneIndex = ((Integer) sceneStack.pop()).intValue();

			// openScene resets the cursor and scroll, so the saved values are restored after it.
			openScene(sceneIndex);
			cursorIndex = itemIndex;
			HG.scrollOffset = savedScroll;
		}
	}
	
	/**
	 * Shows scene sceneIndex: resets the canvas, computes the frame and content rectangles,
	 * applies per-scene row changes, collects soft keys, flags and texts, sets option states,
	 * wraps text, measures the content and puts the cursor on the first selectable item.
	 */
	static void openScene(int sceneIndex) { 
		canvas.reset();
		canvas.refresh();
		canvas.layout();

		itemText = null;
		itemTextLines = null;
		itemCount = 0; 

		currentScene = sceneIndex;
		int j = sceneIndex;

		int[] scene = sceneData[currentScene];
		itemCount = countItems(j); 

		if (itemText == null || itemText.length != itemCount) {
			itemText = new String[itemCount];
		}

		int textCount = 0;
		int optionCount = 0;
		boolean hasMenuItems = false;
		lastSelectIndex = -1;
		firstSelectIndex = -1;
		sceneFlags = 8;
	
		topY = 0;
		leftX = 0;
		rightX = GameCanvas.screenWidth;
		bottomY = GameCanvas.screenHeight;
		contentHeight = 0; 

		fireLink = -1;
		rightSoftLink = -1;
		leftSoftLink = -1;
		rightSoftIcon = -1;
		leftSoftIcon = -1;
		rightSoftText = null;
		leftSoftText = null;

		// At scale 1 with a 40-pixel sprite 0 cell, topY is 35 and the sides are inset 5 pixels.
		topY = spriteData[5] - 5 * GameConfig.scaleMul / GameConfig.scaleDiv;
		leftX = 5 * GameConfig.scaleMul / GameConfig.scaleDiv;
		rightX = GameCanvas.screenWidth - 5 * GameConfig.scaleMul / GameConfig.scaleDiv;
		// Keep the content area at least half the screen high, above the soft key bar
		bottomY = GameCanvas.screenHeight - spriteData[95];
		if (bottomY - topY < GameCanvas.screenHeight / 2) {
			bottomY = topY + GameCanvas.screenHeight / 2;
			// If half the screen would reach the soft key area, the bottom stops 2 pixels above
			// sprite 2's height; if that leaves under 24 pixels, it goes to 2 pixels above the
			// screen bottom.
			if (bottomY > GameCanvas.screenHeight - 2 - spriteData[25]) {
				bottomY = GameCanvas.screenHeight - 2 - spriteData[25];
				if (bottomY - topY < 24) {
					bottomY = GameCanvas.screenHeight - 2;
				}
			}
		}
	
		switch (j) {
		case 1:
			// Hide or show the continue entry
			if (GameConfig.nextLevel == 0) {

				// Index 6 is item 1's type and index 9 is item 2's link: with no level to
				// continue, item 1 is hidden and item 2 opens scene 21 instead of scene 2.
				sceneData[1][6] = -1;
				sceneData[1][9] = 21;
			} else {
				sceneData[1][6] = 102; 
				sceneData[1][9] = 2;
			}
			GameConfig.careerAfterTutorial = false; 
			break;

		case 16: {
			// cursorIndex still points into the scene being left, since it is reset only at the
			// end; the keys of items 0 and 2 follow the cursor items' values in scenes 11 and 20.
			sceneData[16][0] = 96 + sceneData[11][(cursorIndex << 2) + SCENE_I_VALUE];
			sceneData[16][8] = 65799 + sceneData[20][(cursorIndex << 2) + SCENE_I_VALUE] - 3;
			break;
		}

		case 17: {
			// Item 0's key is the value of the cursor item in scene 10.
			sceneData[17][0] = sceneData[10][(cursorIndex << 2) + SCENE_I_VALUE];
			break;
		}

		case 20:
			// Only unlocked levels are selectable
			for (short level = 1; level <= GameConfig.unlockedLevels; level++) {
				// Item 0 of scene 20 precedes the levels, so level n lives at item n. Levels above
				// unlockedLevels, up to 30, are hidden with type -1.
				sceneData[20][(level << 2) + SCENE_I_COMMAND] = 102;
			}
			if (GameConfig.unlockedLevels < 30) {
				for (short level = (short) (GameConfig.unlockedLevels + 1); level <= 30; level++) {
					sceneData[20][(level << 2) + SCENE_I_COMMAND] = -1;
				}
			}
			break;

		case 21: 
			GameConfig.careerAfterTutorial = true; 
			break;
		}

		scrollOffset = 0;

		// The soft key height is subtracted only in text mode; in sprite mode drawSoftKeys returns 0.
		bottomY -= drawSoftKeys(null, false, true);

		// Content sits 10 pixels inside the frame at the sides and 2 at top and bottom.
		contentX = leftX + 10;
		contentY = topY + 2;
		contentWidth = rightX - leftX - 10 - 10;
		visibleHeight = bottomY - topY - 2 - 2;

		// Soft key, fire and flag items set their fields; text items are only counted here for
		// itemTextLines; all others, options included, keep their string in itemText.
		for (int k = 0; k < itemCount; k++) {
			int command = sceneData[j][(k << 2) + SCENE_I_COMMAND];
			int link = sceneData[j][(k << 2) + SCENE_I_LINK];
			switch (command) {
			case 1:
				leftSoftLink = link;
				leftSoftText = getString(scene[k << 2]);
				leftSoftIcon = scene[(k << 2) + SCENE_I_VALUE];
				break;

			case 2:
				rightSoftLink = link;
				rightSoftText = getString(scene[k << 2]);
				rightSoftIcon = scene[(k << 2) + SCENE_I_VALUE];
				break;

			case 3:
				fireLink = link;
				break;

			case 5:
				sceneFlags = link;
				break;

			case 6:
				sceneFlags |= link;
				break;

			case 7:
				sceneFlags &= ~link;
				break;

			case 50:
			case 151:
			case 152:
			case 153:
				textCount++;
				break;

			case 103:
				optionCount++;
				// falls through
			default:
				itemText[k] = getItemText(j, k);
				break;
			}
			// hasMenuItems covers types 100 to 149 and decides whether a default select key is
			// added.
			if (command > 99 && command < 200) {
				if (firstSelectIndex == -1) {
					firstSelectIndex = k;
				}
				lastSelectIndex = k;

				if (command > 99 && command < 150) {
					hasMenuItems = true;
				}
			}
		}

		// Options with links 0, 1, 2 and 7 start checked when flags 0, 1, 2 and 3 are set; any
		// other option starts unchecked.
		if (optionCount > 0) {
			if (itemStates == null || itemStates.length != optionCount) {
				itemStates = new byte[optionCount];
			}

			int slot = 0;
			for (int k = 0; k < itemCount; k++) {
				int command = scene[(k << 2) + SCENE_I_COMMAND];
				if (command == 103) {
					int optionLink = scene[(k << 2) + SCENE_I_LINK];

					int state = 2;
					switch (optionLink) {
					case 0:
						if (hasFlag(C_FLAG_SOUND_OFF)) {
							state = 1;
						}
						break;
					case 1:
						if (hasFlag(C_FLAG_MUSIC)) {
							state = 1;
						}
						break;
					case 2:
						if (hasFlag(C_FLAG_SFX)) {
							state = 1;
						}
						break;
					case 7:
						if (hasFlag(C_FLAG_MUSIC_SFX)) {
							state = 1;
						}
						break;
					default:
						break;
					}
					itemStates[slot] = (byte) state;
					slot++;
				}
			}

		}

		if (textCount > 0) {
			itemTextLines = new String[textCount][];
			int slot = 0;

			for (int k = 0; k < itemCount; k++) {
				switch (scene[(k << 2) + SCENE_I_COMMAND]) {

				case 50:
				case 151:
				case 152: {
					// Text items are wrapped to the content width in font 2.
					itemTextLines[slot] = wrapText(getItemText(j, k), GameCanvas.fonts[2], contentWidth, 0);
					slot++;
					break;
				}

				case 153: {
					int textKind = scene[(k << 2) + SCENE_I_LINK];
					Font font2 = GameCanvas.fonts[2];
					int textWidth = contentWidth;
					String[] lines = null;

					switch (textKind) {

					case 1: {
						char[] date = new String("02-02-2011").toCharArray();
						String s = "(c) 20" + date[8] + date[9] + ",\n" + getString(66) + "\n" + getString(0) + "\n" + midlet.getAppProperty("MIDlet-Version");
						lines = wrapText(s, font2, textWidth, 0);
						break;
					}

					case 2: {
						String s = canvas.actionKeyName(25) + ": " + getString(17) + "\n\n" + canvas.actionKeyName(30) + ": " + getString(18) + "\n\n" + canvas.actionKeyName(35) + ": " + getString(16) + "\n\n"
								+ canvas.actionKeyName(37) + ": " + getString(20) + "\n\n" + canvas.actionKeyName(36) + ": " + getString(19) + "\n\n" + canvas.actionKeyName(15) + ": " + getString(24) + "\n\n"
								+ canvas.actionKeyName(20) + ": " + getString(21) + "\n\n" + canvas.actionKeyName(90) + ": " + getString(56) + "\n\n";
						lines = wrapText(s, font2, textWidth, 0);
						break;
					}

					case 3: {
						String withCareer = getString(62) + "\n$" + careerBest + "\n\n";
						// bestLevel is shown plus one and bestRecord divided by ten.
						String withArcade = withCareer + getString(47) + "\n$" + GameConfig.bestScore + "\n" + getString(7) + ": " + (GameConfig.bestLevel + 1) + "\n\n";
						String withChallenge = withArcade + getString(65735) + "\n" + getString(65536) + "\n" + (GameConfig.bestRecord / 10) + getString(3);
						lines = wrapText(withChallenge, font2, textWidth, 0);
						break;
					}
					}

					itemTextLines[slot] = lines;
					slot++;
					break;
				}
				}

			}

		}

		// Content height is measured once all texts exist; both canvas regions get the content
		// rectangle.
		contentHeight = measureScene(j);
		resetLayers();
		canvas.setLayer(2, -2, 0);
		canvas.setRegion(0, contentX, contentY, contentWidth, visibleHeight);
		canvas.setRegion(1, contentX, contentY, contentWidth, visibleHeight);
		cursorIndex = firstSelectable(j);

		// A scene with items of types 100 to 149 and no left key gets string 85 for command 1; a
		// scene opened on top of a saved one gets string 48 for command 2, which goes back.
		if (leftSoftLink == -1 && hasMenuItems) {
			leftSoftLink = 1; 
			leftSoftText = getString(85); 
			leftSoftIcon = 0;
		}

		if (rightSoftLink == -1 && sceneStack.size() > 0) {
			rightSoftLink = 2;
			rightSoftText = getString(48);
			rightSoftIcon = 2;
		}

	}

	/**
	 * Restores store 1 into optionFlags; a record of another length becomes all zeros. With no
	 * store, only effects are on and these defaults are saved.
	 */
	private static void loadRecordState() {
		if (recordExists(1)) {
			optionFlags = readRecord(1);

			if (optionFlags.length != C_OPTION_FLAG_COUNT) {
				optionFlags = new byte[C_OPTION_FLAG_COUNT];

			}
		} else {
			optionFlags[0] = 0; 
			optionFlags[1] = 0; 
			optionFlags[2] = 1;
			optionFlags[3] = 0;
			optionFlags[4] = 0;
			optionFlags[5] = 0;
			saveRecordState();
		}
	}

	private static void saveRecordState() {
		writeRecord(1, optionFlags);
	}

	/**
	 * Types 1, 2 and 3 set their own entry and clear the other two, type 0 clears all three; any
	 * other type sets its entry to 1.
	 */
	private static void setFlag(int type, int value) {
		if (type < -1 || type >= optionFlags.length)
			return;

		if (type == 1) {
			optionFlags[1] = 1;
			optionFlags[2] = 0;
			optionFlags[3] = 0;
			return;
		}
		if (type == 2) {
			optionFlags[1] = 0;
			optionFlags[2] = 1;
			optionFlags[3] = 0;
			return;
		}
		if (type == 0) {
			optionFlags[1] = 0;
			optionFlags[2] = 0;
			optionFlags[3] = 0;
			return;
		}
		if (type == 3) {
		optionFlags[1] = 0;
		optionFlags[2] = 0;
		optionFlags[3] = 1;
			return;
		}

		optionFlags[type] = 1;
	}

	/**
	 * Type 0 is derived: true when entries 1 to 3 are all 0.
	 */
	public static boolean hasFlag(int type) {
		if (type < -1 || type >= optionFlags.length) {
			return false;
		}
		if (type == 0) {
			return (optionFlags[1] == 0) && (optionFlags[2] == 0) && (optionFlags[3] == 0);
		}
		return optionFlags[type] == 1;

	}

	/**
	 * Stores the rectangle for drawSprite's cropping and applies it; fullScreenClip lets
	 * drawSprite skip cropping.
	 */
	public static void setViewport(Graphics g, int x, int y, int width, int height) {
		clipY = y;
		clipX = x;
		clipRight = x + width;
		clipBottom = y + height;
		clipWidth = width;
		clipHeight = height;
		fullScreenClip = (x == 0 && y == 0 && width == GameCanvas.screenWidth && height == GameCanvas.screenHeight);
		applyClip(g);
	}

	/**
	 * Applies the stored rectangle to g and records it as the current clip.
	 */
	public static void applyClip(Graphics g) {
		int x = clipX;
		int y = clipY;
		int width = clipWidth;
		int height = clipHeight;

		curX = x;
		curY = y;
		g.setClip(x, y, width, height);
		curRight = x + width;
		curBottom = y + height;
		clipChanged = true;
		clipChanged = false;
	}

	public static int fontHeight(int fontIndex) {
		return GameCanvas.fonts[fontIndex].getHeight();
	}

	/**
	 * The low nibble of anchor places x: 0 left, 1 centre, 2 right; the high nibble places y: 16
	 * centre, 32 bottom. Effect 1 adds a border-coloured shadow, 2 a fill-coloured shadow under
	 * border-coloured text, 3 a border-coloured copy at each diagonal. Centring a 60-pixel string
	 * at x 100 draws it from 70.
	 */
	public static void drawText(Graphics g, int x, int y, String text, int fontIndex, int anchor, int effect, int fillColor, int borderColor) {
		if (text == null) {
			return;
		}

		if (fontIndex == 99 && spriteImages[effect] == null) {
			fontIndex = 0;
		}

		// Font 99 draws digits from the sprite sheet given by effect
		if (fontIndex == 99) {
			// "42" right-aligned with 8-pixel cells starts 16 pixels left of x; non-digits and
			// digits beyond the sprite's columns leave a gap.
			short digitWidth = spriteData[effect * 10 + 4];
			short digitHeight = spriteData[effect * 10 + 5];
			int textWidth = text.length();
			switch (anchor & 240) {
			case 16:
				y -= digitHeight >> 1;
				break;

			case 32:
				y -= digitHeight;
				break;
			}

			switch (anchor & 15) {
			case 1:
				x -= digitWidth * textWidth >> 1;
				break;

			case 2:
				x -= digitWidth * textWidth;
				break;
			}

			for (int i = 0; i < textWidth; i++) {
				int digit;
				if ((digit = text.charAt(i) - 48) >= 0 && digit < spriteData[effect * 10 + 1]) {
					drawSprite(g, x, y, effect, digit);
				}
				x += digitWidth;
			}
			return;
		}

		switch (anchor & 240) {
		case 16:
			y -= fontHeight(fontIndex) >> 1;
			break;

		case 32:
			y -= fontHeight(fontIndex);
			break;
		}

		Font textFont = GameCanvas.fonts[fontIndex];
		g.setFont(textFont);

		switch (anchor & 15) {
		case 1:
			x -= textFont.stringWidth(text) >> 1;
			break;

		case 2:
			x -= textFont.stringWidth(text);
			break;
		}

		// Text is drawn 2 pixels lower than computed.
		y += 2;

		switch (effect) {
		case 1:
			g.setColor(borderColor);
			g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			break;

		case 2:
			g.setColor(fillColor);
			g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			g.setColor(borderColor);
			g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
			return;

		case 3:
			g.setColor(borderColor);
			g.drawString(text, x - 1, y - 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(text, x + 1, y - 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(text, x - 1, y + 1, Graphics.TOP | Graphics.LEFT);
			break;
		}

		g.setColor(fillColor);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Releases sprites whose load flag is 0 and loads those flagged 1 that are not yet loaded,
	 * from "/" plus the three-digit zero-padded number: 7 gives "/007.png", 42 "/042.png". Cell
	 * sizes are the image size divided by columns and rows. Progress runs from the task's starting
	 * value to 100, and Thread.yield lets other threads run between sprites.
	 */
	public static void loadSpriteImages() {
		int progressBase = GameCanvas.currentTask.progress;
		Image image = null;

		for (int i = 0; i < spriteImages.length; i++) {
			if (spriteData[i * 10 + 9] == 0) {
				spriteImages[i] = null;
			}
		}

		String path = null;
		for (int j = 0; j < spriteImages.length; j++) {
			if (spriteData[j * 10 + 9] == 1 && spriteImages[j] == null) {
				short resId = spriteData[j * 10];
				if (resId != -1) {
					try {

						if (resId < 10) {
							path = "00" + resId + ".png";
						} else if (resId < 100) {
							path = "0" + resId + ".png";
						} else {
							path = resId + ".png";
						}
						image = Image.createImage("/" + path);
						if ((spriteImages[j] = image) != null) {
							spriteData[j * 10 + 4] = (short) (image.getWidth() / spriteData[j * 10 + 1]);

						spriteData[j * 10 + 5] = (short) (image.getHeight() / spriteData[j * 10 + 2]);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
			GameCanvas.currentTask.progress = progressBase + (100 - progressBase) * j / spriteImages.length;
			Thread.yield();
		}
	}

	/**
	 * Draws one cell or frame of spriteId at x, y cropped to the viewport; an id of -1, a missing
	 * image or pose -1 draw nothing.
	 */
	public static void drawSprite(Graphics g, int x, int y, int spriteId, int poseId) {
		if (spriteId == -1) {
			return;
		}
		Image img = spriteImages[spriteId];
		if (img == null) {
			return;
		}
		if (poseId == -1) {
			return;
		}
		int id = spriteId * 10;
		int j = id;

		int anchor = spriteData[id + 3];
		int width = 0;
		int height = 0;
		int srcX = 0;

		int poseData = -1;
		int srcY = 0;

		int transform = 0;

		// Bit 0x4000 selects an entry of the frame table, otherwise a grid cell
		boolean useFrameData = (poseId & 0x4000) != 0;

		// Grid poses hold the column in bits 0 to 3, the row in bits 4 to 7 and the transform in
		// bits 8 to 15: pose 0x12 is column 2 of row 1. Frame poses index frameData with the low
		// 14 bits.
		poseData = useFrameData ? poseId & 0x3FFF : -1;
		if (poseData == -1) {
			int col = poseId & 15;
			int row = poseId >> 4 & 15;
			transform = poseId >> 8 & 255;
			width = spriteData[j + 4];
			height = spriteData[j + 5];
			srcX = width * col;
			srcY = height * row;
		} else {
			j = poseData;

			srcX = frameData[j * 7];
			srcY = frameData[j * 7 + 1];
			width = frameData[j * 7 + 2];
			height = frameData[j * 7 + 3];
			transform = frameData[j * 7 + 6];
			x += frameData[j * 7 + 4];
			y += frameData[j * 7 + 5];
			if (width == -1) {
				width = spriteData[id + 4];
				height = spriteData[id + 5];
				srcX *= width;
				srcY *= height;
			}
		}
		// Anchor bits shift the position by half or all of the size; the sprite's own offset is
		// added afterwards.
		if (anchor != 0) {
			if ((anchor & Graphics.HCENTER) != 0) {
				x -= width >> 1;
			} else if ((anchor & Graphics.RIGHT) != 0) {
				x -= width;
			}

			if ((anchor & Graphics.VCENTER) != 0) {
				y -= height >> 1;
			} else if ((anchor & Graphics.BOTTOM) != 0) {
				y -= height;
			}
		}
		x += spriteData[id + 6];
		y += spriteData[id + 7];
		int right = x + width;
		int bottom = y + height;
		if (x > clipRight || y > clipBottom || right < clipX || bottom < clipY) {
			return;
		}
		int dstX = x;
		int dstY = y;
		// Cropping by hand: a sprite starting 5 pixels left of the clip loses 5 pixels of width,
		// its source moves 5 right and it is drawn at the clip edge.
		if (!fullScreenClip) {
			if (x < clipX) {
				width += x - clipX;
				srcX -= x - clipX;
				dstX = clipX;
			}
			if (right > clipRight) {
				width -= right - clipRight;
			}
			if (y < clipY) {
				height += y - clipY;
				srcY -= y - clipY;
				dstY = clipY;
			}
			if (bottom > clipBottom) {
				height -= bottom - clipBottom;
			}
			if (width < 0 || height < 0) {
				return;
			}
		}
		if (clipChanged && (srcX < curX || srcY < curY || srcX + width > curRight || srcY + height > curBottom)) {
			applyClip(g);
		}
		g.drawRegion(img, srcX, srcY, width, height, transform, dstX, dstY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Entity slots: [3] animation, [4] position in its row (2 is the first frame), [5] parameter,
	 * [6] current frame. A row whose next is -2 lists animations, and one chosen from position 2
	 * onward is set in its place. Index -1 just stores -1 in [3].
	 */
	public static void setAnimation(int[] entity, int animIndex) {
		if (animIndex != -1) {
			short[] animationSet = animationData[animIndex];

			entity[6] = animationSet[2];

			short nextAnimation = animationSet[1];
			short animParam = animationSet[0];
			// A next animation of -2 picks one of the listed animations at random
			if (nextAnimation != -2) {
				if (animParam != -1) {
					entity[5] = animParam;
				}
				entity[3] = animIndex;
				entity[4] = 2;
				return;
			}
			setAnimation(entity, animationSet[randomRange(2, animationSet.length - 1)]);
			return;
		}
		entity[3] = animIndex;
	}

	/**
	 * Advances entity to the next frame of its row; past the last frame it switches to the row's
	 * next animation, and a next of -1 leaves it on the last frame. A row of length 4 shows
	 * positions 2 and 3, then switches.
	 */
	public static void advanceAnimation(int[] entity) {
		int animIdx = entity[3];
		if (animIdx != -1) {
			short[] animation = animationData[animIdx];
			int frameIndex = entity[4];
			if (++frameIndex >= animation.length) {
				setAnimation(entity, animation[1]);
				return;
			}
			entity[6] = animation[frameIndex];

			entity[4] = frameIndex;
		}
		}

	/**
	 * Reads "/gt": a short sprite count, then per sprite a short image number and, unless it is
	 * -1, bytes for columns, rows and anchor, two short offsets and one more byte; then a short
	 * frame count with seven fields per frame; then a short animation count with parameter, next
	 * animation, a frame count byte and the frames of each. Animations from the file are numbered
	 * from 1, row 0 being a placeholder. A read failure leaves the arrays partly filled.
	 */
	public static void loadSpriteData() {
		DataInputStream dataInputStream = null;
		try {
			short spriteCount = (dataInputStream = new DataInputStream(midlet.getClass().getResourceAsStream("/gt"))).readShort();
			spriteImages = new Image[spriteCount];
			spriteData = new short[spriteCount * 10];
			for (int i = 0; i < spriteCount; i++) {
				int baseIndex = i * 10;
				spriteData[baseIndex] = dataInputStream.readShort();
				if (spriteData[baseIndex] != -1) {
					spriteData[baseIndex + 1] = (short) dataInputStream.readUnsignedByte(); 
					spriteData[baseIndex + 2] = (short) dataInputStream.readUnsignedByte(); 
					spriteData[baseIndex + 3] = (short) dataInputStream.readUnsignedByte();
					spriteData[baseIndex + 6] = dataInputStream.readShort(); 
					spriteData[baseIndex + 7] = dataInputStream.readShort();
					spriteData[baseIndex + 8] = (short) dataInputStream.readUnsignedByte();
				}
			}
			short frameCount = dataInputStream.readShort();
			frameData = new short[frameCount * 7];
			for (int f = 0; f < frameCount; f++) {
				int baseIndex = f * 7;
				frameData[baseIndex] = (short) dataInputStream.readUnsignedByte();
				frameData[baseIndex + 1] = (short) dataInputStream.readUnsignedByte();
				frameData[baseIndex + 2] = dataInputStream.readShort();
				frameData[baseIndex + 3] = dataInputStream.readShort();
				frameData[baseIndex + 4] = dataInputStream.readShort();
				frameData[baseIndex + 5] = dataInputStream.readShort();
				frameData[baseIndex + 6] = (short) dataInputStream.readUnsignedByte();
			}
			short animCount = dataInputStream.readShort(); 
			animationData = new short[animCount + 1][];
			animationData[0] = new short[] { (short) -1, (short) -1 }; 
			for (int i = 1; i <= animCount; i++) {
				short animParam = dataInputStream.readShort();
				short nextAnim = dataInputStream.readShort();
				int frameCount2 = dataInputStream.readUnsignedByte();
				short[] frames = new short[frameCount2 + 2];
				animationData[i] = frames; 
				frames[0] = animParam;
				frames[1] = nextAnim;
				for (int f = 0; f < frameCount2; f++) {
					frames[f + 2] = dataInputStream.readShort();
				}
			}

		} catch (Exception e) {
			return;
		} finally {
			try {
				dataInputStream.close();
			} catch (Exception ex) {
			}

		}
	}

	/**
	 * Returns an eight-int entity with no animation set, [3] and [4] being -1, and id in [5].
	 */
	public static int[] createEntry(int scene, int selected, int id, int params) {
		int stride = 8;
		int[] entry = new int[stride];
		entry[1] = 0;
		entry[2] = 0;
		entry[3] = -1;
		entry[4] = -1;
		entry[5] = id;
		entry[6] = 0;
		entry[7] = 0;

		return entry;

	}

	/**
	 * Passes the phone's pause on to the canvas.
	 */
	public void pauseApp() {
		if (canvas != null) {
			GameCanvas.pause();
		}
	}

	/**
	 * Switches the canvas to screen 3 before telling the platform the MIDlet has ended.
	 */
	public void destroyApp(boolean unconditional) {
		GameCanvas.setScreen(3);
		notifyDestroyed();
	}

	public void commandAction(Command c, Displayable d) {
	}

}
