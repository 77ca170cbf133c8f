import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.*;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.*;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;

/**
 * Runs the real MIDlet HG headless in MicroEmulator 2.0.4's own MIDP implementation on the 240x320 device, with the
 * properties of HG.jad and RecordStores in a folder of the test's choosing (kept across {@link #restart()}).
 * HG is loaded as ./run.sh loads it, by MicroEmulator's MIDletClassLoader (ASM rewriting), a fresh loader per start,
 * so the game's statics start clean. The game's classes are NOT on the test class path (see pom): reach them only
 * through {@link #midlet()}, {@link #get}, {@link #set} and {@link #call} (target: game class name, Class or instance).
 */
public final class MicroEmuHarness implements AutoCloseable {
    public static final File BASEDIR = new File(System.getProperty("basedir", ".")).getAbsoluteFile();
    public static final File CLASSES = new File(BASEDIR, "target/classes"), JAD = new File(BASEDIR, "HG.jad");
    public static final String DEVICE = "device/device-240x320.xml";
    /** MIDP key codes as MicroEmulator sends them (digits are Canvas.KEY_NUM0..9 = 48..57, '*' 42, '#' 35). */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /** One per JVM: each J2SEInputMethod starts a non-daemon Timer thread that dispose() does not cancel. */
    private static final J2SEInputMethod INPUT_METHOD = new J2SEInputMethod();

    private final File rmsDir;
    private final String[] extraJad;
    /** URLs the MIDlet asked the phone to open (MIDlet.platformRequest), in order. */
    public final List<String> platformRequests = new CopyOnWriteArrayList<String>();
    private NoUiDisplayComponent displayComponent;
    private MIDlet midlet;
    private Set<Thread> threadsBefore;

    /**
     * Starts HG; its RecordStores live in {@code rmsDir} (one *.rs file per store). {@code extraJad}: descriptor lines
     * ("Key: value") added to HG.jad's, as an operator adds them.
     */
    public MicroEmuHarness(File rmsDir, String... extraJad) { this.rmsDir = rmsDir; this.extraJad = extraJad; start(); }

    private void start() {
        // Threads alive before this start. close() interrupts only MIDlet threads started after
        // it.
        threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
        // Kept in a field because screen() reads the painted image from it.
        final NoUiDisplayComponent dc = displayComponent = new NoUiDisplayComponent();
        Common common = new Common(new EmulatorContext() { // the same wiring as org.microemu.app.Headless
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return INPUT_METHOD; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            // The game's classes and resources are only on the MIDlet's own class loader.
            public InputStream getResourceAsStream(String n) { return midlet().getClass().getResourceAsStream(n); }
            // The request is only recorded; nothing is opened.
            public boolean platformRequest(String url) { platformRequests.add(url); return false; }
        });
        common.setRecordStoreManager(new FileRecordStoreManager() { // must be set before initParams
            protected File getSuiteFolder() { return rmsDir; }
        });
        // --device always (the device is static; initParams creates one only if none is set yet)
        List<String> params = new ArrayList<String>(Arrays.asList("--logCallLocation", "false",
                "--classpath", CLASSES.toURI().toString(), "--device", DEVICE));
        File jad = JAD;
        // Extra lines go to a temporary copy, so HG.jad itself is never changed.
        if (extraJad.length > 0) try {
            jad = File.createTempFile("HG-extra", ".jad");
            jad.deleteOnExit();
            List<String> lines = new ArrayList<String>(Files.readAllLines(JAD.toPath(), StandardCharsets.UTF_8));
            lines.addAll(Arrays.asList(extraJad));
            Files.write(jad.toPath(), lines, StandardCharsets.UTF_8);
        } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        // Without a descriptor file, HG starts with no JAD properties.
        if (jad.isFile()) params.addAll(Arrays.asList("--propertiesjad", jad.getPath()));
        params.add("HG");
        common.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                J2SEDevice.class);
        common.initMIDlet(true); // constructor + startApp run here, synchronously; their errors are only logged
        midlet = MIDletBridge.getCurrentMIDlet();
        // initMIDlet only logs failures, so a failed start shows up here as no HG MIDlet.
        if (midlet == null || !"HG".equals(midlet.getClass().getName()))
            throw new IllegalStateException("HG did not start (see the log above): current MIDlet is " + midlet);
    }

    /** Stops the MIDlet (destroyApp) and starts a new HG on the same RecordStore folder: a phone restart. */
    public void restart() { close(); start(); }

    public MIDlet midlet() { return midlet; }
    public Display display() { return Display.getDisplay(midlet); }
    /**
     * Null once destroyed, so polls on it end instead of throwing.
     */
    public Displayable current() { return isRunning() ? display().getCurrent() : null; }
    /** False once the MIDlet was destroyed (it called notifyDestroyed, or close()). */
    public boolean isRunning() { return MIDletBridge.getMIDletContext(midlet) != null; }

    /** Waits until the current Displayable is a Canvas (setCurrent is asynchronous). */
    public Canvas awaitCanvas(long timeoutMs) throws Exception {
        waitFor("a Canvas to be current", () -> current() instanceof Canvas, timeoutMs);
        return (Canvas) current();
    }

    /** The phone pauses (e.g. a call comes in: MIDlet.pauseApp()) and resumes (startApp()) the MIDlet. */
    public void pause() { MIDletBridge.getMIDletAccess(midlet).pauseApp(); }
    public void resume() throws Exception { MIDletBridge.getMIDletAccess(midlet).startApp(); }

    private DisplayAccess displayAccess() {
        MIDletContext c = MIDletBridge.getMIDletContext(midlet);
        // Null after destroyApp, so press, release and key need a running MIDlet.
        return c == null || c.getMIDletAccess() == null ? null : c.getMIDletAccess().getDisplayAccess();
    }

    /** Raw MIDP key codes into the Display's event queue, as the emulator's keyboard delivers them. */
    public void press(int keyCode) { displayAccess().keyPressed(keyCode); }
    public void release(int keyCode) { displayAccess().keyReleased(keyCode); }

    /** Press + release of each key, then waits until the event thread has handled them. */
    public void key(int... keyCodes) throws InterruptedException {
        for (int k : keyCodes) { press(k); release(k); }
        // Returns once the event thread has handled the keys. The game loop may act on them a
        // frame later.
        sync();
    }

    /** Holds a key down for {@code ms} (the game loop sees it held over several frames). */
    public void hold(int keyCode, long ms) throws InterruptedException {
        press(keyCode); Thread.sleep(ms); release(keyCode); sync();
    }

    /** Waits, twice, until every event queued so far on the MIDP event thread (keys, paints) has run. */
    public void sync() throws InterruptedException {
        // Two rounds, so that events queued by the first round's handlers, such as a repaint, also
        // run before this returns.
        for (int i = 0; i < 2; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            DisplayAccess da = displayAccess();
            if (da == null) return; // MIDlet gone
            da.getDisplay().callSerially(latch::countDown);
            long end = System.currentTimeMillis() + 5000;
            // Stops waiting if the MIDlet ends meanwhile. After 5 s, a stuck event thread fails
            // the test.
            while (!latch.await(20, TimeUnit.MILLISECONDS) && isRunning())
                if (System.currentTimeMillis() > end) throw new AssertionError("event thread stuck: keyPressed threw?");
        }
    }

    public static void sleep(long ms) {
        // Unchecked, so lambdas passed to waitFor can sleep.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    public interface Condition { boolean holds() throws Exception; }

    /** Polls {@code condition} every 20 ms (the game thread runs a frame about every 100 ms). */
    public static void waitFor(String what, Condition condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timeout waiting for " + what);
            sleep(20);
        }
    }

    /** The running game's class (from its MIDletClassLoader), e.g. gameClass("GameCanvas"). */
    public Class<?> gameClass(String n) throws Exception { return midlet.getClass().getClassLoader().loadClass(n); }

    /**
     * A class name or Class reads a static field; an instance reads its own field.
     */
    public Object get(Object target, String f) throws Exception { return field(target, f).get(instance(target)); }
    public int getInt(Object target, String f) throws Exception { return ((Number) get(target, f)).intValue(); }
    public void set(Object target, String f, Object v) throws Exception { field(target, f).set(instance(target), v); }

    /** Calls a (private) method by name and argument count, on the test thread (not the game or event thread). */
    public Object call(Object target, String method, Object... args) throws Exception {
        // Searches the class, then its superclasses, and the first method with that name and
        // argument count wins. getDeclaredMethods has no fixed order, so overloads of equal arity
        // cannot be told apart here.
        for (Class<?> c = type(target); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(method) || m.getParameterCount() != args.length) continue;
                m.setAccessible(true);
                // Unwraps the game's exception so the test sees it; an Error stays wrapped in
                // InvocationTargetException.
                try { return m.invoke(instance(target), args); } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(type(target).getName() + "." + method + "/" + args.length);
    }

    private Class<?> type(Object t) throws Exception {
        return t instanceof String ? gameClass((String) t) : t instanceof Class ? (Class<?>) t : t.getClass();
    }

    /**
     * Null selects a static member.
     */
    private static Object instance(Object t) { return t instanceof String || t instanceof Class ? null : t; }

    private Field field(Object target, String name) throws Exception {
        for (Class<?> c = type(target); c != null; c = c.getSuperclass()) {
            // A subclass field hides a superclass field of the same name.
            for (Field f : c.getDeclaredFields()) if (f.getName().equals(name)) { f.setAccessible(true); return f; }
        }
        throw new NoSuchFieldException(type(target).getName() + "." + name);
    }

    /** The whole display (240x320; in full-screen mode exactly the Canvas) as last painted by the event thread. */
    public BufferedImage screen() throws InterruptedException {
        BufferedImage[] result = new BufferedImage[1];
        CountDownLatch latch = new CountDownLatch(1);
        display().callSerially(() -> { // on the event thread: no paint is in progress
            J2SEMutableImage img = (J2SEMutableImage) displayComponent.getDisplayImage();
            if (img != null) {
                // A copy, so later paints do not change the returned image.
                BufferedImage copy = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
                copy.getGraphics().drawImage(img.getImage(), 0, 0, null);
                result[0] = copy;
            }
            latch.countDown();
        });
        // Fails after a 5 s wait, or when nothing has been painted yet.
        if (!latch.await(5, TimeUnit.SECONDS) || result[0] == null) throw new AssertionError("no frame painted yet");
        return result[0];
    }

    /** Pixels (0xAARRGGBB, row by row, 240 wide) of {@link #screen()}. */
    public int[] frame() throws InterruptedException {
        BufferedImage s = screen();
        // The row stride is the image's width.
        return s.getRGB(0, 0, s.getWidth(), s.getHeight(), null, 0, s.getWidth());
    }

    /** Saves the current frame as target/frames/{name}.png, to look at. */
    public File savePng(String name) throws Exception {
        File f = new File(BASEDIR, "target/frames/" + name + ".png");
        f.getParentFile().mkdirs();
        ImageIO.write(screen(), "png", f);
        return f;
    }

    /** A property as HG.jad states it (null if absent). */
    public static String jadProperty(String key) throws Exception {
        // Properties splits at ':' and drops the blanks after it, so "Key: value" gives "value".
        Properties jad = new Properties(); // "Key: value" lines read as properties
        try (Reader r = Files.newBufferedReader(JAD.toPath(), StandardCharsets.UTF_8)) { jad.load(r); }
        return jad.getProperty(key);
    }

    /** destroyApp, then interrupts the game's threads and waits for them, so that none outlives this run. */
    public void close() {
        try { // MIDlet.destroyApp; also stops the Display's event thread and timer
            MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
        } catch (Exception alreadyDestroyed) { /* the game called notifyDestroyed */ }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only MIDlet threads started by this run. Each is interrupted, then given up to 2 s
            // to end.
            if (t instanceof MIDletThread && !threadsBefore.contains(t)) {
                t.interrupt();
                try { t.join(2000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                if (t.isAlive()) System.err.println("WARNING: game thread " + t.getName() + " outlived destroyApp");
            }
        }
    }
}
