package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import harness.Emu;
import stubs.StubServer;

/**
 * M3, N1-N3: SelectMidlet's SearchCanvas (快速搜索); M4, N4-N6: TestCanvas's NavigationCanvas2 (我的导航)
 * with its picker NavigationCanvas. A fresh stand-in server per test (searches count up the hot keywords).
 */
public class SearchNavigationTest {
	static final String A106 = "A1000000000000000000000000000006", A109 = "A1000000000000000000000000000009",
			A201 = "A2000000000000000000000000000001";
	StubServer server;
	Emu emu;

	@Before
	public void up() throws Exception {
		server = StubServer.start(0);
		System.setProperty("server.url", server.url());
	}

	@After
	public void down() {
		if (emu != null) {
			emu.stop();
		}
		server.stop();
	}

	// ---------------------------------------------------------------- search

	/** Starts SelectMidlet and waits for the search form (state 1). */
	private Object search() throws Exception {
		emu = Emu.start("com.obdalix.test.SelectMidlet");
		Object c = emu.waitScreen("SearchCanvas", 10000);
		waitState(c, 1);
		return c;
	}

	/** Waits for a screen's state field (SearchCanvas, NavigationCanvas). */
	private void waitState(final Object c, final int value) throws Exception {
		emu.waitFor(15000, () -> ((Integer) Emu.get(c, "state")).intValue() == value);
	}

	/** Titles of the results held by the search canvas. */
	private static String titles(Object c) throws Exception {
		Vector v = (Vector) Emu.get(c, "results");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			sb.append(i == 0 ? "" : ",").append(Emu.get(v.elementAt(i), "gameTitle"));
		}
		return sb.toString();
	}

	/** Presses keys on the search canvas, each after a paint: its list and pager are laid out while painting. */
	private void keys(int... codes) throws Exception {
		for (int i = 0; i < codes.length; i++) {
			emu.paint();
			emu.press(codes[i]);
		}
	}

	/** Opens the keyword box with fire on row 0, types the keyword and confirms it. */
	private void type(Object c, String keyword) throws Exception {
		keys(-5);
		((TextBox) emu.current()).setString(keyword);
		emu.command("确定");
		emu.waitScreen("SearchCanvas", 5000);
		assertEquals(keyword, Emu.get(c, "keyword"));
	}

	@Test
	public void searchOpensWithHotKeywordsAndCategories() throws Exception {
		Object c = search();
		assertEquals("[cmd 0x15 user 0 -> 200]", server.requests().toString());
		Object[][] grid = (Object[][]) Emu.get(c, "gridItems");
		StringBuffer cells = new StringBuffer();
		for (int row = 3; row < grid.length; row++) {
			for (int col = 0; col < grid[row].length; col++) {
				Object hint = Emu.get(grid[row][col], "hint");
				cells.append(Emu.get(grid[row][col], "text")).append("".equals(hint) ? "" : "=" + hint).append(' ');
			}
		}
		// hot keywords, then the six categories with the most downloads: name shown, id kept as hint
		assertEquals("斗地主 赛车 麻将 象棋 消除 农场 角色扮演=C2000000000000000000000000000001 "
				+ "棋牌大厅=C2000000000000000000000000000003 策略经营=C2000000000000000000000000000004 "
				+ "棋牌桌游=C1000000000000000000000000000003 益智休闲=C1000000000000000000000000000001 "
				+ "动作射击=C1000000000000000000000000000002 ", cells.toString());
		emu.paint();
	}

	@Test
	public void typedKeywordSearchesInTheChosenTab() throws Exception {
		Object c = search();
		type(c, "斗地主");
		keys(-2, -4); // tab row: 全部 -> 单机
		assertEquals(1, ((Integer) Emu.get(c, "categoryIndex")).intValue());
		keys(-2, -5); // 搜索
		waitState(c, 3);
		assertEquals("经典斗地主", titles(c)); // 联网斗地主 is an online game
		assertEquals("搜索共1条记录", Emu.get(c, "resultTitle"));
		emu.paint();
	}

	@Test
	public void searchWithoutMatchesShowsTheTipsPage() throws Exception {
		Object c = search();
		keys(-2, -2, -5); // 搜索 with no keyword typed
		waitState(c, 2);
		type(c, "象棋"); // the form under the tips still searches
		keys(-2, -2, -5);
		waitState(c, 3);
		assertEquals("中国象棋", titles(c));
	}

	@Test
	public void hotKeywordAndCategoryCellsSearch() throws Exception {
		Object c = search();
		keys(-2, -2, -2, -5); // first hot keyword: 斗地主, both tabs
		waitState(c, 3);
		assertEquals("斗地主", Emu.get(c, "keyword"));
		assertEquals("联网斗地主,经典斗地主", titles(c));
		keys(-2, -2, -2); // row 2 -> pager -> the form below the list
		assertEquals(2, ((Integer) Emu.get(c, "subMode")).intValue());
		keys(-2, -2, -2, -2, -2, -4, -5); // category row 5, second cell: 棋牌大厅
		emu.waitFor(15000, () -> titles(c).equals("联网斗地主,四人麻将馆,围棋会所"));
		Vector v = (Vector) Emu.get(c, "results");
		for (int i = 0; i < v.size(); i++) {
			assertEquals("棋牌大厅", Emu.get(v.elementAt(i), "categoryName"));
		}
	}

	@Test
	public void resultPagesAndFireOpensTheDetail() throws Exception {
		Object c = search();
		type(c, "棋");
		keys(-2, -2, -5);
		waitState(c, 3);
		keys(-2, -2, -2, -2); // past row 4 to the pager
		assertEquals(2, ((Integer) Emu.get(c, "pageCount")).intValue());
		keys(-4, -5); // page 2
		assertEquals(2, ((Integer) Emu.get(c, "pageNo")).intValue());
		keys(-2, -2, -2, -2, -1); // the last page's pager, up: its last row
		assertEquals(3, ((Integer) Emu.get(c, "itemIndex")).intValue());
		keys(-1, -1, -5); // second row of page 2 = result 6
		final Object d = emu.waitScreen("GameDetailCanvas", 5000);
		final Object game = ((Vector) Emu.get(c, "results")).elementAt(5);
		assertEquals(Emu.get(game, "gameId"), Emu.get(d, "gameId"));
		emu.waitFor(15000, () -> Emu.get(game, "gameTitle").equals(Emu.get(d, "gameInfo.title"))
				&& !((Boolean) Emu.get(d, "loading")).booleanValue());
		emu.press(-7); // back to the results
		assertSame(c, emu.waitScreen("SearchCanvas", 5000));
	}

	// ---------------------------------------------------------------- my navigation

	/** TestCanvas after MdoMidlet's first run stored account 100016 (JAD), with these slots on the server. */
	private Object navigation(String... slots) throws Exception {
		stored(slots);
		emu = emu.switchTo("com.obdalix.test.TestCanvas");
		return loaded(slots.length);
	}

	/** MdoMidlet's first run stores account 100016 (JAD), which has these slots on the server. */
	private void stored(String... slots) throws Exception {
		server.setNavigation(100016, Arrays.asList(slots));
		emu = Emu.start("com.obdalix.test.MdoMidlet", "UserID", "100016", "Password", "506084");
		final Object start = emu.waitScreen("StartupCanvas", 10000);
		emu.waitFor(20000, () -> Integer.valueOf(6).equals(Emu.get(start, "screen")) && !(Boolean) Emu.get(start, "busy"));
	}

	/** Waits for NavigationCanvas2's list and the pictures of its first n slots. */
	private Object loaded(final int n) throws Exception {
		final Object c = emu.waitScreen("NavigationCanvas2", 10000);
		emu.waitFor(15000, () -> !((Boolean) Emu.get(c, "m_bQueryReady")).booleanValue()
				&& (n == 0 || ((Object[]) Emu.get(c, "m_vImgs"))[n - 1] != null));
		return c;
	}

	/** Game ids in the slots ("-" for an empty slot), up to the last filled one. */
	private static String slots(Object c) throws Exception {
		Object[] s = (Object[]) Emu.get(c, "Slots");
		String out = "";
		for (int i = 0; i < s.length; i++) {
			out += (i == 0 ? "" : ",") + (s[i] == null ? "-" : Emu.get(s[i], "gameId"));
		}
		return out.replaceAll("(,-)+$", "");
	}

	/** Waits for the picker's list and returns the picker. */
	private Object picker() throws Exception {
		Object p = emu.waitScreen("NavigationCanvas", 10000);
		waitState(p, 1);
		return p;
	}

	@Test
	public void navigationShowsTheSlotsWithTheirPictures() throws Exception {
		Object c = navigation(A106, A201);
		assertEquals(A106 + "," + A201, slots(c));
		Object[] boxes = (Object[]) Emu.get(c, "m_vImgSelBoxes");
		Object[] pictures = (Object[]) Emu.get(c, "m_vImgs");
		for (int i = 0; i < 2; i++) {
			assertSame(pictures[i], Emu.get(boxes[i], "normalImage"));
		}
		assertSame(Emu.get(c, "m_imgDefault"), Emu.get(boxes[2], "normalImage"));
	}

	@Test
	public void emptySlotAddsAGameFromThePicker() throws Exception {
		final Object c = navigation(A106);
		emu.press(-4, -5); // empty slot 1
		Object p = picker();
		assertTrue(((Vector) Emu.get(p, "centerMenu.items")).size() > 0);
		emu.press(-1, -5); // up into the search box, fire opens its text box
		((TextBox) emu.current()).setString("斗地主");
		emu.command("确定");
		emu.waitScreen("NavigationCanvas", 5000);
		emu.press(-2, -5); // 单机: one game (a reply quicker than the key's handling lets this key pick it already)
		emu.waitFor(15000, () -> emu.current() == c || ((Integer) Emu.get(p, "state")).intValue() == 1);
		if (emu.current() == p) {
			assertEquals(1, ((Vector) Emu.get(p, "centerMenu.items")).size());
			emu.press(-5); // 经典斗地主
		}
		loaded(2);
		assertEquals(A106 + "," + A109, slots(c));
		Object box = ((Object[]) Emu.get(c, "m_vImgSelBoxes"))[1];
		assertSame(((Object[]) Emu.get(c, "m_vImgs"))[1], Emu.get(box, "normalImage"));
		emu.waitFor(10000, () -> server.navigation(100016).equals(Arrays.asList(A106, A109)));
	}

	@Test
	public void pickerSearchWithoutMatchesSaysSoAndSearchesAgain() throws Exception {
		navigation();
		emu.press(-5);
		Object p = picker();
		for (int i = 0; i < 2; i++) {
			emu.press(-1, -5); // (up into) the search box, fire opens its text box
			((TextBox) emu.current()).setString(i == 0 ? "无此游戏" : "象棋");
			emu.command("确定");
			emu.waitScreen("NavigationCanvas", 5000);
			emu.press(-5); // 全部
			waitState(p, i == 0 ? -2 : 1);
		}
		assertEquals("中国象棋", Emu.get(((Vector) Emu.get(p, "centerMenu.items")).elementAt(0), "gameTitle"));
	}

	@Test
	public void key1EditsAndDeletesSlots() throws Exception {
		final Object c = navigation(A106, A201);
		emu.press(49, -5); // 编辑 on slot 0
		picker();
		emu.press(-5); // first game of the list: 经典斗地主
		loaded(1);
		emu.waitFor(10000, () -> server.navigation(100016).equals(Arrays.asList(A109, A201)));
		emu.press(-4, 49, -1, -5); // slot 1: 删除
		assertEquals(A109, slots(c));
		assertSame(Emu.get(c, "m_imgDefault"), Emu.get(((Object[]) Emu.get(c, "m_vImgSelBoxes"))[1], "normalImage"));
		emu.waitFor(10000, () -> server.navigation(100016).equals(Arrays.asList(A109)));
		emu = emu.restart(); // the stand-in keeps the slot empty
		assertEquals(A109, slots(loaded(1)));
	}

	@Test
	public void deletingASlotWhileItsPictureLoadsLoadsTheNextOne() throws Exception {
		stored(A106, A201);
		final int sent = server.requests().size();
		synchronized (server) { // the server answers nothing while the test holds it
			emu = emu.switchTo("com.obdalix.test.TestCanvas");
			while (server.requests().stream().skip(sent).noneMatch(l -> l.startsWith("cmd 0x06"))) {
				server.wait(1); // lets the list through, then holds the server again: slot 0's picture waits
			}
			final Object c = emu.waitScreen("NavigationCanvas2", 10000);
			emu.waitFor(10000, () -> !((Boolean) Emu.get(c, "m_bQueryReady")).booleanValue());
			assertEquals(null, ((Object[]) Emu.get(c, "m_vImgs"))[0]);
			emu.press(49, -1, -5); // slot 0: 删除
		}
		assertEquals("-," + A201, slots(loaded(2)));
	}

	@Test
	public void fireOnAFilledSlotOpensItsDetail() throws Exception {
		navigation(A106);
		emu.press(-5);
		final Object d = emu.waitScreen("GameDetailCanvas", 5000);
		assertEquals(A106, Emu.get(d, "gameId"));
		emu.waitFor(15000, () -> "忍者跑酷".equals(Emu.get(d, "gameInfo.title")));
	}
}
