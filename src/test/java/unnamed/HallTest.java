package unnamed;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;
import stubs.StubServer;

/**
 * M2, the hub GameHallCanvas2 (H1-H5), MainScreen (O1) and TrafficStatsCanvas (O4). The hub is reached the
 * shortest way: GameMidlet opens 单机游戏, whose back key builds the hub (no parent).
 */
public class HallTest {
	static StubServer server;
	Emu emu;

	/** Menu panel key paths after -6, by item code (0 退出系统 .. 9 我的U币; 4 版本升级 does nothing). */
	static final int[][] MENU = { { -2, -2, -2, -2, -5 }, { -2, -2, -5 }, { -2, -5 }, { -2, -2, -2, -5, -2, -2, -2, -5 }, {},
			{ -2, -2, -2, -5, -2, -5 }, { -2, -2, -2, -5, -5 }, { -5, -2, -2, -5 }, { -5, -2, -5 }, { -5, -5 } };
	static final String[] CELLS = { "NavigationCanvas2", "GameCanvas2", "SearchCanvas", "GameHallCanvas", "GameScreen",
			"GameListScreen", "MainCanvas", "RechargeCanvas", "HomeCanvas" };

	@BeforeClass
	public static void up() throws Exception {
		server = StubServer.start(0);
		System.setProperty("server.url", server.url());
	}

	@AfterClass
	public static void down() {
		server.stop();
	}

	@After
	public void stop() {
		System.setProperty("server.url", server.url());
		if (emu != null) {
			emu.stop();
		}
	}

	private String name() {
		return emu.current().getClass().getSimpleName();
	}

	private int state() throws Exception {
		return ((Integer) Emu.get(emu.current(), "state")).intValue();
	}

	private Object cfg() throws Exception {
		return emu.stat("unnamed.ConfigManager", "configData");
	}

	/** The hub as a user who has declined the first-use tips (下次不再提示). */
	private Object hub() throws Exception {
		Object hub = firstHub();
		emu.press(-5, -5, -2, -5);
		return hub;
	}

	/** GameMidlet's list, then back to the hub, as the logged-in account 100016. */
	private Object firstHub() throws Exception {
		emu = Emu.start("com.obdalix.test.GameMidlet");
		emu.waitScreen("GameScreen", 10000);
		emu.waitFor(20000, () -> state() == 1);
		Emu.set(cfg(), "userId", Long.valueOf(100016));
		Emu.set(cfg(), "userToken", Long.valueOf(server.token(100016)));
		Emu.set(cfg(), "password", "506084");
		emu.press(-7);
		return emu.waitScreen("GameHallCanvas2", 10000);
	}

	/** Opens a screen from the hub (a cell's digit, then for GameScreen2 / NavigationCanvas one more step) and waits until it takes keys. */
	private Displayable open(final String screen) throws Exception {
		if (screen.equals("GameScreen2")) { // 我的积分, fire on its promotion button
			open("MainCanvas");
			emu.waitFor(10000, () -> !((Boolean) Emu.get(emu.current(), "loading")).booleanValue());
			emu.press(-5);
		} else if (screen.equals("NavigationCanvas")) { // 我的导航, fire on an empty slot
			open("NavigationCanvas2");
			emu.press(-5);
		} else {
			emu.press(49 + java.util.Arrays.asList(CELLS).indexOf(screen));
		}
		emu.waitScreen(screen, 10000);
		emu.waitFor(15000, () -> name().equals("NavigationCanvas2") ? !((Boolean) Emu.get(emu.current(), "m_bQueryReady"))
				: "MainCanvas RechargeCanvas HomeCanvas".indexOf(name()) >= 0 || state() == 1 || (name().equals("NavigationCanvas") && state() == -2));
		return emu.current();
	}

	private Displayable menu(int code, String expect) throws Exception {
		emu.press(-6);
		emu.press(MENU[code]);
		return emu.waitScreen(expect, 10000);
	}

	/** Back (-7) until the hub shows. */
	private Object toHub() throws Exception {
		emu.waitFor(15000, () -> {
			if (!name().equals("GameHallCanvas2")) {
				emu.press(-7);
			}
			return name().equals("GameHallCanvas2");
		});
		assertEquals(Boolean.FALSE, Emu.get(emu.current(), "exitDialogOpen"));
		return emu.current();
	}

	private static int cell(Object hub) throws Exception {
		return ((Integer) Emu.get(hub, "selectedRow")).intValue() * 3 + ((Integer) Emu.get(hub, "selectedCol")).intValue();
	}

	private static String deadUrl() throws Exception {
		java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		s.close();
		return "http://127.0.0.1:" + s.getLocalPort() + "/";
	}

	/** True while a thread of this task runs (the error picture's painter). */
	private static boolean running(String task) {
		for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
			for (int i = 0; i < st.length; i++) {
				if (st[i].getClassName().equals("unnamed." + task)) {
					return true;
				}
			}
		}
		return false;
	}

	/** How many threads run this class's run(): a screen's drawing loop, or HttpTask's requests. */
	static int loops(String screen) {
		int n = 0;
		for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
			for (int i = 0; i < st.length; i++) {
				n += st[i].getClassName().equals("unnamed." + screen) && st[i].getMethodName().equals("run") ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void gameMidletOpensStandaloneList() throws Exception {
		emu = Emu.start("com.obdalix.test.GameMidlet");
		emu.waitScreen("GameScreen", 10000);
		emu.waitFor(20000, () -> state() == 1);
		Object list = Emu.get(emu.current(), "gameList");
		Vector items = (Vector) Emu.get(list, "items");
		List ids = server.gameIds(1);
		assertEquals(0, Emu.get(list, "sortMenu.selectedIndex"));
		assertTrue(items.size() > 0 && ((Integer) Emu.get(list, "totalCount")).intValue() >= items.size());
		for (int i = 0; i < items.size(); i++) { // standalone games
			assertTrue(ids.contains(Emu.get(items.get(i), "gameId")));
			assertEquals(1, Emu.get(items.get(i), "gameType"));
		}
		assertTrue(server.requests().get(0), server.requests().get(0).startsWith("cmd 0x06 user 0 -> 200"));
	}

	@Test
	public void hubGridMovesOpensAndRemembers() throws Exception {
		Object hub = hub();
		assertEquals(0, cell(hub));
		int[][] moves = { { -3, 8 }, { -4, 0 }, { -1, 6 }, { -2, 0 }, { -4, 1 }, { -2, 4 } }; // wrapping at the edges
		for (int i = 0; i < moves.length; i++) {
			emu.press(moves[i][0]);
			assertEquals("after key " + moves[i][0], moves[i][1], cell(hub));
		}
		Object[] cells = (Object[]) Emu.get(hub, "cells");
		assertEquals(Boolean.TRUE, Emu.get(cells[4], "pressed"));
		emu.press(-5);
		emu.waitScreen("GameScreen", 5000);
		for (int d = 9; d >= 1; d--) {
			hub = toHub();
			assertEquals(d == 9 ? 4 : d, cell(hub)); // the new hub selects the cell opened last
			emu.press(48 + d);
			emu.waitScreen(CELLS[d - 1], 5000);
		}
	}

	@Test
	public void tipsPagesUntilDeclined() throws Exception {
		Object hub = firstHub();
		int[][] steps = { { 53, 3 }, { -7, 3 }, { -5, 4 }, { -7, 3 }, { -6, 4 }, { -5, 1 }, // 下次继续提示: tips stay on
				{ -5, 3 }, { -5, 4 }, { -2, 4 }, { -1, 4 }, { -2, 4 }, { -5, 1 } }; // 下次不再提示
		for (int i = 0; i < steps.length; i++) {
			emu.press(steps[i][0]);
			assertEquals("step " + i, steps[i][1], Emu.get(hub, "screenState"));
			assertEquals("step " + i, Boolean.valueOf(i < 11), Emu.get(cfg(), "gongGeFirstEnter"));
		}
		assertSame(hub, emu.current());
		emu.press(-5);
		emu.waitScreen("NavigationCanvas2", 5000);
		emu = emu.restart();
		emu.waitScreen("GameScreen", 10000);
		assertEquals(Boolean.FALSE, Emu.get(cfg(), "gongGeFirstEnter")); // saved
	}

	@Test
	public void exitDialogQuitsUnderEveryMidlet() throws Exception {
		Object hub = hub();
		emu.press(-7);
		assertEquals(Boolean.TRUE, Emu.get(hub, "exitDialogOpen"));
		emu.press(-7); // 取消
		assertEquals(Boolean.FALSE, Emu.get(hub, "exitDialogOpen"));
		assertSame(hub, emu.current());
		assertFalse(emu.destroyed);
		menu(0, "GameHallCanvas2"); // 退出系统 opens the same dialog
		assertEquals(Boolean.TRUE, Emu.get(hub, "exitDialogOpen"));
		emu.press(-6); // 确定
		assertTrue(emu.destroyed);
		String[][] starts = { { "com.obdalix.test.MdoMidlet", "GameListScreen" }, { "com.obdalix.test.SelectMidlet", "SearchCanvas" },
				{ "com.obdalix.test.TestCanvas", "NavigationCanvas2" } };
		for (int i = 0; i < starts.length; i++) {
			final String first = starts[i][1];
			emu = Emu.start(starts[i][0], "UserID", "100016", "Password", "506084");
			emu.waitFor(15000, () -> { // MdoMidlet: a first run's hint page goes on with fire
				if (name().equals("StartupCanvas") && Emu.get(emu.current(), "screen").equals(6)) {
					emu.press(-5);
				}
				return name().equals(first);
			});
			if (i == 2) { // as user 0 the slots are refused: the error picture (keys ignored), then the hub
				emu.waitFor(15000, () -> {
					if (name().equals(first) && !((Boolean) Emu.get(emu.current(), "m_bQueryReady"))) {
						emu.press(-7);
					}
					return name().equals("GameHallCanvas2");
				});
			} else {
				toHub();
			}
			emu.press(-7, -6);
			assertTrue(starts[i][0], emu.destroyed);
		}
	}

	@Test
	public void menuPanelOnEveryListScreen() throws Exception {
		Object hub = hub();
		// Up past the top row, then right before a frame wraps the row back: no row, no failure.
		emu.press(-6);
		java.lang.reflect.Method key = hub.getClass().getMethod("keyPressed", int.class);
		key.invoke(hub, -1);
		key.invoke(hub, -4);
		emu.press(-7);
		int[] hubCodes = { 1, 2, 9 };
		String[] hubScreens = { "FriendInviteCanvas", "SettingsCanvas", "RechargeCanvas" };
		for (int i = 0; i < hubCodes.length; i++) {
			menu(hubCodes[i], hubScreens[i]);
			toHub();
		}
		// screen, item code, expected screen (MainScreen with its view)
		Object[][] cases = { { "GameScreen", 3, "MainScreen", 1 }, { "GameScreen", 0, "GameHallCanvas2", null },
				{ "GameHallCanvas", 7, "TrafficStatsCanvas", null }, { "GameCanvas2", 5, "MainScreen", 3 },
				{ "GameCanvas2", 6, "MainScreen", 4 }, { "SearchCanvas", 8, "MainCanvas", null },
				{ "GameScreen2", 1, "FriendInviteCanvas", null }, { "NavigationCanvas", 2, "SettingsCanvas", null } };
		for (int i = 0; i < cases.length; i++) {
			open((String) cases[i][0]);
			Displayable d = menu(((Integer) cases[i][1]).intValue(), (String) cases[i][2]);
			if (cases[i][3] != null) {
				emu.sync();
				assertSame(d, emu.current());
				assertEquals(cases[i][0] + " " + cases[i][1], cases[i][3], Emu.get(d, "screenMode"));
			}
			toHub();
		}
	}

	@Test
	public void networkErrorShowsPictureThenRetryOrHub() throws Exception {
		System.setProperty("server.url", deadUrl());
		emu = Emu.start("com.obdalix.test.GameMidlet");
		emu.waitScreen("GameScreen", 10000);
		emu.waitFor(30000, () -> state() == -10);
		emu.waitFor(3000, () -> running("SplashTask2"));
		System.setProperty("server.url", server.url());
		emu.press(-6); // 重试
		emu.waitFor(20000, () -> state() == 1);
		emu.press(-7);
		emu.waitScreen("GameHallCanvas2", 5000);
		emu.press(-5, -5, -2, -5); // the first-use tips: 下次不再提示
		Emu.set(cfg(), "userId", Long.valueOf(100016));
		Emu.set(cfg(), "userToken", Long.valueOf(server.token(100016)));
		System.setProperty("server.url", deadUrl());
		emu.press(50); // 游戏点评
		emu.waitScreen("GameCanvas2", 5000);
		emu.waitFor(30000, () -> state() == -10);
		emu.waitFor(3000, () -> running("SplashAnimator"));
		emu.press(-7); // 返回
		emu.waitScreen("GameHallCanvas2", 5000);
		emu.press(54); // 精品推荐: the error picture, then a new hub
		emu.waitScreen("GameListScreen", 5000);
		emu.waitFor(30000, () -> running("SplashTask3"));
		emu.waitScreen("GameHallCanvas2", 10000);
	}

	@Test
	public void mainScreenViewsSwitchAndScroll() throws Exception {
		hub();
		Displayable m = menu(3, "MainScreen"); // 关于
		int[][] steps = { { 51, 3 }, { -2, 3 }, { -1, 3 }, { 51, 4 }, { 51, 4 }, { 49, 3 }, { 49, 1 }, { 49, 1 } };
		int[] offsets = { 0, 3, 0 };
		for (int i = 0; i < steps.length; i++) {
			emu.press(steps[i][0]);
			assertEquals("step " + i, steps[i][1], Emu.get(m, "screenMode"));
			if (i == 0) { // the help text can scroll once a frame has painted (measured) it
				emu.waitFor(5000, () -> (Integer) Emu.get(m, "helpText.lineHeight") > 0);
			}
			if (i < 3) {
				assertEquals("scroll " + i, offsets[i], Emu.get(m, "helpText.scrollOffset"));
			}
		}
		assertEquals("帐户：100016", Emu.get(m, "accountName.text"));
		assertEquals("密码：506084", Emu.get(m, "accountPassword.text"));
		m.getClass().getMethod("onEnter").invoke(m); // left and entered again while its drawing thread sleeps
		m.getClass().getMethod("initialize").invoke(m);
		emu.waitFor(1000, () -> loops("MainScreen") == 1);
		emu.press(-7);
		emu.waitScreen("GameHallCanvas2", 5000);
	}

	/** What renderFrame writes with drawString, one line each. */
	private static String drawn(Object canvas) throws Exception {
		final StringBuffer sb = new StringBuffer();
		Graphics g = new Graphics() { // draws nothing, keeps the text
			public void drawString(String s, int x, int y, int a) {
				sb.append(s).append('\n');
			}
			public Font getFont() { return Font.getDefaultFont(); }
			public void setFont(Font f) { }
			public void setColor(int c) { }
			public void setClip(int x, int y, int w, int h) { }
			public int getClipX() { return 0; }
			public int getClipY() { return 0; }
			public int getClipWidth() { return 240; }
			public int getClipHeight() { return 320; }
			public void fillRect(int x, int y, int w, int h) { }
			public void drawImage(Image i, int x, int y, int a) { }
			public void drawRegion(Image i, int x, int y, int w, int h, int t, int dx, int dy, int a) { }
		};
		canvas.getClass().getMethod("renderFrame", Graphics.class).invoke(canvas, g);
		return sb.toString();
	}

	/** A new white screen-sized image, or a black one of this size. */
	private static Image image(int w, int h, boolean black) {
		Image img = Image.createImage(w, h);
		if (black) {
			img.getGraphics().fillRect(0, 0, w, h);
		}
		return img;
	}

	private static int px(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0] & 0xFFFFFF;
	}

	/** The screens' bars, lists, dimming and ticker draw inside the area their caller gives, not a fixed one. */
	@Test
	public void widgetsDrawWhereAsked() throws Exception {
		emu = Emu.start("com.obdalix.test.GameMidlet"); // the device they draw on
		Image dot = image(4, 4, true), a = image(240, 320, false), b = image(240, 320, false), c = image(240, 320, false),
				d = image(240, 320, false), e = image(240, 320, false);
		ImageLabel label = new ImageLabel(dot, true);
		label.setBounds(0, 0, 240, 26);
		label.setOverlay(dot, 100, 5);
		label.paint(a.getGraphics());
		ListTable table = new ListTable();
		table.setBackgrounds(dot, dot, dot);
		table.setArea(0, 100, 240, 40);
		table.rowCount = 2;
		table.paint(b.getGraphics());
		TransparentOverlay.drawTransparentRegion(c.getGraphics(), 120, 200, 20, 20);
		ScrollingTicker ticker = new ScrollingTicker();
		ticker.setItems(new String[] { "" });
		ticker.setBounds(0, 200, 60, 20);
		ticker.setBackground(image(60, 20, true));
		ticker.paint(d.getGraphics());
		ImageView view = new ImageView("");
		view.setImage(dot, false);
		view.setBounds(0, 250, 40, 40);
		view.renderFrame(e.getGraphics());
		int[][] black = { { 100, 5 }, { 120, 139 }, { 125, 205 }, { 10, 210 }, { 30, 280 } };
		int[][] white = { { 6, 5 }, { 120, 150 }, { 5, 5 }, { 70, 300 }, { 60, 260 } };
		Image[] drawn = { a, b, c, d, e };
		for (int i = 0; i < drawn.length; i++) {
			assertTrue("drawn " + i, px(drawn[i], black[i][0], black[i][1]) != 0xFFFFFF);
			assertEquals("outside " + i, 0xFFFFFF, px(drawn[i], white[i][0], white[i][1]));
		}
	}

	private static String kb(long v) {
		return v < 1024 ? v + "B" : v * 10 / 1024 / 10 + "." + v * 10 / 1024 % 10 + "KB";
	}

	private long flow(String f) throws Exception {
		return ((Long) emu.stat("unnamed.ConfigManager", "flowSummary." + f)).longValue();
	}

	/** Waits until no transfer has been counted for half a second (list thumbnails may still arrive). */
	private void quiet() throws Exception {
		long seen = -1;
		while (seen != flow("totalDownFlow")) {
			seen = flow("totalDownFlow");
			Thread.sleep(500);
		}
	}

	@Test
	public void trafficStatsShowCountsAndRestartDayAndMonth() throws Exception {
		hub();
		Displayable t = menu(7, "TrafficStatsCanvas");
		quiet();
		String[] f = { "dayUpFlow", "dayDownFlow", "monthUpFlow", "monthDownFlow", "totalUpFlow", "totalDownFlow" };
		long[] v = new long[6];
		for (int i = 0; i < 6; i++) {
			v[i] = flow(f[i]);
		}
		assertTrue(v[0] > 0 && v[1] > 0);
		assertEquals(v[0], v[4]);
		assertEquals(v[1], v[5]);
		assertEquals(v[1], v[3]);
		assertEquals("流量统计(上行/下行)\n今日：\n上行：" + kb(v[0]) + "\n下行：" + kb(v[1]) + "\n本月：\n上行：" + kb(v[2]) + "\n下行："
				+ kb(v[3]) + "\n累计：\n上行：" + kb(v[4]) + "\n下行：" + kb(v[5]) + "\n", drawn(t));
		// A stored day (then month) other than today's: the next request restarts that period's counts.
		Object stats = emu.stat("unnamed.ConfigManager", "flowSummary");
		String[] period = { "day", "month" };
		String[] cell = { "RechargeCanvas", "HomeCanvas" };
		for (int p = 0; p < 2; p++) {
			long up = flow("totalUpFlow"), down = flow("totalDownFlow"), monthDown = flow("monthDownFlow");
			Emu.set(stats, period[p], Integer.valueOf(0)); // never a date or month
			toHub();
			open(cell[p]);
			emu.waitFor(5000, () -> flow("totalDownFlow") > down);
			quiet();
			assertEquals(flow("totalUpFlow") - up, flow(p == 0 ? "dayUpFlow" : "monthUpFlow"));
			assertEquals(flow("totalDownFlow") - down, flow(p == 0 ? "dayDownFlow" : "monthDownFlow"));
			if (p == 0) {
				assertEquals(flow("totalDownFlow") - down + monthDown, flow("monthDownFlow"));
			}
		}
	}
}
