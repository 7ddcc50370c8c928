package harness;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.ui.CommandUI;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Runs one MIDlet headless inside MicroEmulator 2.0.4, in this JVM, the way org.microemu.app.Headless
 * does with "--appclassloader system --impl org.microemu.cldc.file.FileSystem": a 240x320 device
 * (full-screen Canvas 240x320), memory RMS, JSR-75 files under a temporary root, JAD properties from
 * the test. Each start loads the project's classes through a fresh class loader, so static state
 * (ConfigManager, caches) starts clean; read them by reflection (get/stat). Keys go through
 * MicroEmulator's input method as the window would deliver them. platformRequest URLs and
 * notifyDestroyed are recorded.
 */
public final class Emu {

	/** Condition polled by waitFor; an exception counts as "not yet". */
	public interface Cond {
		boolean ok() throws Exception;
	}

	public final MIDlet midlet;
	public final ClassLoader loader;
	/** URLs the MIDlet passed to platformRequest, oldest first. */
	public final List platformRequests = Collections.synchronizedList(new ArrayList());
	/** Set when the MIDlet called notifyDestroyed. */
	public volatile boolean destroyed;

	private final String className;
	private final String[] jad;
	private final MIDletContext context;
	private final Set threadsBefore;
	private boolean stopped;

	private static Host host;
	private static J2SEInputMethod input;
	private static File fsRoot;
	private static Emu current;

	/** Starts a MIDlet with empty RMS and files; jad holds name/value pairs, e.g. "UserID", "42". */
	public static synchronized Emu start(String midletClass, String... jad) throws Exception {
		init();
		if (current != null) {
			current.stop();
		}
		host.setRecordStoreManager(new MemoryRecordStoreManager());
		delete(fsRoot);
		fsRoot.mkdirs();
		org.microemu.cldc.sms.Connection.SENT.clear();
		return launch(midletClass, jad);
	}

	/** Stops this MIDlet and starts the same class again, keeping RMS and files (a later run). */
	public synchronized Emu restart() throws Exception {
		stop();
		synchronized (Emu.class) {
			return launch(className, jad);
		}
	}

	/** Stops this MIDlet and starts another MIDlet of the suite, keeping RMS and files (e.g. after MdoMidlet logged in). */
	public synchronized Emu switchTo(String midletClass, String... jad) throws Exception {
		stop();
		synchronized (Emu.class) {
			return launch(midletClass, jad);
		}
	}

	private static Emu launch(String midletClass, String[] jad) throws Exception {
		host.props.clear();
		for (int i = 0; i + 1 < jad.length; i += 2) {
			host.props.put(jad[i], jad[i + 1]);
		}
		ClassLoader parent = Emu.class.getClassLoader();
		URL root = Class.forName(midletClass, false, parent).getProtectionDomain().getCodeSource().getLocation();
		Class base = Class.forName(midletClass, false, parent).getSuperclass(); // a test's subclass of a project MIDlet
		ClassLoader loader = new ChildFirst(MIDlet.class.equals(base) ? new URL[] { root }
				: new URL[] { base.getProtectionDomain().getCodeSource().getLocation(), root }, parent); // project classes fresh too
		Set before = new HashSet(Thread.getAllStackTraces().keySet());
		Method m = Common.class.getDeclaredMethod("startMidlet", new Class[] { Class.class, MIDletAccess.class });
		m.setAccessible(true);
		MIDletContext ctx = (MIDletContext) m.invoke(host,
				new Object[] { loader.loadClass(midletClass), MIDletBridge.getMIDletAccess() });
		if (ctx == null) {
			throw new IllegalStateException("MIDlet did not start: " + midletClass);
		}
		current = new Emu(midletClass, jad, loader, ctx, before);
		current.sync(); // setCurrent from startApp takes effect on the event thread
		return current;
	}

	private Emu(String className, String[] jad, ClassLoader loader, MIDletContext context, Set threadsBefore) {
		this.className = className;
		this.jad = jad;
		this.loader = loader;
		this.context = context;
		this.midlet = context.getMIDlet();
		this.threadsBefore = threadsBefore;
	}

	/** destroyApp, stop the MIDlet's event thread, then end the threads it started. */
	public synchronized void stop() {
		if (stopped) {
			return;
		}
		stopped = true;
		try {
			context.getMIDletAccess().destroyApp(true);
		} catch (Throwable t) {
			// a MIDlet may refuse; it is stopped anyway
		}
		DisplayAccess da = context.getMIDletAccess().getDisplayAccess();
		if (da != null) {
			da.clean();
		}
		List left = new ArrayList();
		Map all = Thread.getAllStackTraces();
		for (java.util.Iterator it = all.keySet().iterator(); it.hasNext();) {
			Thread t = (Thread) it.next();
			if (!threadsBefore.contains(t) && t != Thread.currentThread()
					&& (t.getName().startsWith("Timer-") || ((ChildFirst) loader).runsIn((StackTraceElement[]) all.get(t)))) {
				left.add(t); // a thread of this MIDlet (not a JDK or emulator thread)
			}
		}
		for (int i = 0; i < left.size(); i++) {
			((Thread) left.get(i)).interrupt();
		}
		for (int i = 0; i < left.size(); i++) {
			Thread t = (Thread) left.get(i);
			try {
				t.join(300);
				if (t.isAlive()) {
					Thread.class.getMethod("stop", new Class[0]).invoke(t, new Object[0]); // best effort (JDK <= 19)
				}
			} catch (Throwable e) {
				// ignore
			}
		}
	}

	/** The Displayable now shown. */
	public Displayable current() {
		DisplayAccess da = context.getMIDletAccess().getDisplayAccess();
		return da == null ? null : da.getCurrent();
	}

	/** Presses and releases each key code (-1..-4 arrows, -5 fire, -6/-7 soft keys, 48..57 digits, 42, 35). */
	public void press(int... keyCodes) throws Exception {
		for (int i = 0; i < keyCodes.length; i++) {
			J2SEButton b = button(keyCodes[i]);
			if (b != null) {
				input.buttonPressed(b, '\0');
				input.buttonReleased(b, '\0');
			} else {
				DisplayAccess da = context.getMIDletAccess().getDisplayAccess();
				da.keyPressed(keyCodes[i]);
				da.keyReleased(keyCodes[i]);
			}
			Thread.sleep(80); // the device's delayed key release (50 ms) must pass before the next press
			sync();
		}
	}

	/** Fires the command with this label on the current Displayable, as its soft key or menu would. */
	public void command(String label) throws Exception {
		DisplayAccess da = context.getMIDletAccess().getDisplayAccess();
		Vector v = da.getCurrentUI().getCommandsUI();
		for (int i = 0; i < v.size(); i++) {
			CommandUI c = (CommandUI) v.elementAt(i);
			if (label.equals(c.getCommand().getLabel())) {
				da.commandAction(c.getCommand(), da.getCurrent());
				sync();
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + describe(current()));
	}

	/** Waits until the events queued so far (keys, repaints, callSerially) have run. */
	public void sync() throws InterruptedException {
		DisplayAccess da = context.getMIDletAccess().getDisplayAccess();
		if (da == null || stopped) {
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		da.getDisplay().callSerially(new Runnable() {
			public void run() {
				done.countDown();
			}
		});
		done.await(5, TimeUnit.SECONDS);
	}

	/** Polls cond every 50 ms until it holds; fails after timeoutMs. */
	public void waitFor(long timeoutMs, Cond cond) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			try {
				if (cond.ok()) {
					return;
				}
			} catch (Exception e) {
				// not yet
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out after " + timeoutMs + " ms; screen " + describe(current()));
			}
			Thread.sleep(50);
		}
	}

	/** Waits until the current Displayable's class has this simple name, and returns it. */
	public Displayable waitScreen(final String simpleName, long timeoutMs) throws InterruptedException {
		waitFor(timeoutMs, new Cond() {
			public boolean ok() {
				return current() != null && current().getClass().getSimpleName().equals(simpleName);
			}
		});
		sync(); // the left screen's hideNotify, queued by the switch, has run (a TextBox's key listener is gone)
		return current();
	}

	/** Calls the current Displayable's paint on a 240x320 image, so paint failures surface here. */
	public void paint() throws Exception {
		Displayable d = current();
		for (Class c = d.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod("paint", new Class[] { javax.microedition.lcdui.Graphics.class });
				m.setAccessible(true);
				m.invoke(d, new Object[] { Image.createImage(240, 320).getGraphics() });
				return;
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
	}

	/** The text of a Form's string items and text fields, one per line. */
	public String formText() {
		Form f = (Form) current();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < f.size(); i++) {
			Item it = f.get(i);
			sb.append(it instanceof StringItem ? ((StringItem) it).getText()
					: it instanceof TextField ? ((TextField) it).getString() : String.valueOf(it)).append('\n');
		}
		return sb.toString();
	}

	/** Reads a field path ("a.b.c") from an object, by reflection through private fields and superclasses. */
	public static Object get(Object target, String path) throws Exception {
		String[] names = path.split("\\.");
		for (int i = 0; i < names.length && target != null; i++) {
			target = field(target.getClass(), names[i]).get(target);
		}
		return target;
	}

	/** Reads a static field path of a class as this run loaded it, e.g. stat("unnamed.ConfigManager", "configData.userId"). */
	public Object stat(String className, String path) throws Exception {
		int dot = path.indexOf('.');
		Field f = field(loader.loadClass(className), dot < 0 ? path : path.substring(0, dot));
		Object v = f.get(null);
		return dot < 0 ? v : get(v, path.substring(dot + 1));
	}

	/** Sets a field of an object by reflection. */
	public static void set(Object target, String name, Object value) throws Exception {
		field(target.getClass(), name).set(target, value);
	}

	/** The directory that stands for the phone's file roots (file:///root1/x is fsRoot()/root1/x). */
	public static File fsRoot() {
		return fsRoot;
	}

	/** Text messages sent through the SMS stand-in since the last fresh start: String[] {number, text}. */
	public static List sms() {
		return org.microemu.cldc.sms.Connection.SENT;
	}

	private static Field field(Class c, String name) throws NoSuchFieldException {
		for (Class k = c; k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look further up
			}
		}
		throw new NoSuchFieldException(c.getName() + "." + name);
	}

	private static String describe(Object d) {
		return d == null ? "null" : d.getClass().getName();
	}

	private static J2SEButton button(int keyCode) {
		Vector v = DeviceFactory.getDevice().getButtons();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof J2SEButton && ((J2SEButton) v.elementAt(i)).getKeyCode() == keyCode) {
				return (J2SEButton) v.elementAt(i);
			}
		}
		return null;
	}

	private static void delete(File f) {
		File[] list = f.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			delete(list[i]);
		}
		f.delete();
	}

	private static void init() throws Exception {
		if (host != null) {
			return;
		}
		input = new J2SEInputMethod();
		host = new Host(new Context());
		String large = "org/microemu/device/large/device.xml";
		List params = new ArrayList(Arrays.asList(new String[] { "--rms", "memory", "--appclassloader", "system" }));
		params.addAll(Emu.class.getClassLoader().getResource(large) != null ? Arrays.asList(new String[] { "--device", large })
				: Arrays.asList(new String[] { "--resizableDevice", "240", "320" }));
		host.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
				J2SEDevice.class);
		fsRoot = new File(System.getProperty("java.io.tmpdir"), "emu-fs-" + System.nanoTime());
		fsRoot.mkdirs();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				delete(fsRoot);
			}
		});
		Map p = new HashMap();
		p.put("fsRoot", fsRoot.getAbsolutePath() + File.separator);
		host.registerImplementation("org.microemu.cldc.file.FileSystem", p, true);
	}

	/** MicroEmulator's Common with the test's JAD properties and a notifyDestroyed record. */
	static final class Host extends Common {
		final Map props = new HashMap();

		Host(EmulatorContext c) {
			super(c);
		}

		public String getAppProperty(String key) {
			String v = (String) props.get(key);
			return v != null ? v : super.getAppProperty(key);
		}

		public void notifyDestroyed(MIDletContext mc) {
			Emu e = current;
			if (e != null && e.context == mc) {
				e.destroyed = true;
			}
			super.notifyDestroyed(mc);
		}
	}

	/** The headless context of org.microemu.app.Headless, recording platformRequest instead of logging it. */
	static final class Context implements EmulatorContext {
		private final DisplayComponent displayComponent = new NoUiDisplayComponent();
		private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
		private final FontManager fontManager = new J2SEFontManager();

		public DisplayComponent getDisplayComponent() {
			return displayComponent;
		}

		public InputMethod getDeviceInputMethod() {
			return input;
		}

		public DeviceDisplay getDeviceDisplay() {
			return deviceDisplay;
		}

		public FontManager getDeviceFontManager() {
			return fontManager;
		}

		public InputStream getResourceAsStream(String name) {
			return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
		}

		public boolean platformRequest(String url) {
			Emu e = current;
			if (e != null) {
				e.platformRequests.add(url);
			}
			return false;
		}
	}

	/** Loads the MIDlet's own classes itself (fresh statics per start); everything else from the parent. */
	static final class ChildFirst extends URLClassLoader {
		ChildFirst(URL[] urls, ClassLoader parent) {
			super(urls, parent);
		}

		protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			Class c = findLoadedClass(name);
			if (c == null && !name.startsWith("java") && !name.startsWith("org.microemu.")) {
				try {
					c = findClass(name);
				} catch (ClassNotFoundException e) {
					// not ours
				}
			}
			return c != null ? c : super.loadClass(name, resolve);
		}

		boolean runsIn(StackTraceElement[] stack) {
			for (int i = 0; i < stack.length; i++) {
				// defined here, not only looked up through here (then java.lang.Thread would match every
				// thread, and stopping idle stand-in server workers loses the requests handed to them)
				Class c = findLoadedClass(stack[i].getClassName());
				if (c != null && c.getClassLoader() == this) {
					return true;
				}
			}
			return false;
		}
	}
}
