package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import harness.Emu;
import stubs.StubServer;

/**
 * L1-L5: the list screens 精品推荐 (GameListScreen), 单机游戏 (GameScreen), 网游大厅 (GameHallCanvas),
 * 游戏点评 (GameCanvas2) and a category's or the promotion's games (GameScreen2), driven by keys against
 * the stand-in server (a fresh one per test, so its download counts and request log start clean).
 */
public class ListScreensTest {
	private StubServer server;
	private ServerSocket dead;
	private HttpServer front;
	private Emu emu;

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
		if (front != null) {
			front.stop(0);
		}
		try {
			dead.close();
		} catch (Exception e) {
			// not opened
		}
	}

	/**
	 * Points the client at a loopback port that takes each connection and drops it after 300 ms, so
	 * every request fails (after its retries), slowly enough for a screen to show it was loading.
	 */
	private void serverDown() throws Exception {
		if (dead == null) {
			dead = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			new Thread(() -> {
				try {
					while (true) {
						Socket c = dead.accept();
						Thread.sleep(300);
						c.close();
					}
				} catch (Exception e) {
					// closed in down()
				}
			}).start();
		}
		System.setProperty("server.url", "http://127.0.0.1:" + dead.getLocalPort() + "/");
	}

	/**
	 * Points the client at a server whose first request a second stand-in server answers, stopped
	 * before the answer goes out, so every picture that answer names fails.
	 */
	private void picturesFail() throws Exception {
		final StubServer gone = StubServer.start(0);
		if (front != null) {
			front.stop(0);
		}
		front = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		front.createContext("/", ex -> {
			HttpURLConnection c = (HttpURLConnection) new URL(gone.url()).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(ex.getRequestBody().readAllBytes());
			byte[] reply = c.getInputStream().readAllBytes();
			gone.stop();
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		front.start();
		System.setProperty("server.url", "http://127.0.0.1:" + front.getAddress().getPort() + "/");
	}

	/** Waits until the list's picture request (its field proxy) has failed and no request runs. */
	private void pictureFailed(final Object screen, final String proxy) throws Exception {
		emu.waitFor(15000, () -> String.valueOf(at(screen, proxy + ".url")).contains("/pic/") && (Boolean) at(screen, proxy + ".cancelled") && HallTest.loops("HttpTask") == 0);
	}

	/** Waits until the screen shows its list (screen state 1 and the list widget's state 1). */
	private void ready(final Object screen, final String list) throws Exception {
		emu.waitFor(15000, () -> Integer.valueOf(1).equals(Emu.get(screen, list + ".state")) && Integer.valueOf(1).equals(Emu.get(screen, "state")));
	}

	private Object at(Object screen, String path) throws Exception {
		return Emu.get(screen, path);
	}

	private Vector items(Object screen, String list) throws Exception {
		return (Vector) Emu.get(screen, list + ".items");
	}

	private String title(Object screen, String list, int i) throws Exception {
		return (String) Emu.get(items(screen, list).elementAt(i), "gameTitle");
	}

	private String id(Object screen, String list, int i) throws Exception {
		return (String) Emu.get(items(screen, list).elementAt(i), "gameId");
	}

	private long sent(String prefix) {
		return server.requests().stream().filter(l -> l.startsWith(prefix)).count();
	}

	/** The detail of this game is shown; once it has loaded, back (-7). */
	private void detailAndBack(String gameId) throws Exception {
		final Object d = emu.waitScreen("GameDetailCanvas", 10000);
		assertEquals(gameId, at(d, "gameId"));
		emu.waitFor(15000, () -> !(Boolean) at(d, "loading"));
		emu.press(-7);
	}

	/** GameMidlet: 单机游戏 with its first list. */
	private Object gameScreen() throws Exception {
		emu = Emu.start("com.obdalix.test.GameMidlet");
		Object s = emu.waitScreen("GameScreen", 10000);
		ready(s, "gameList");
		return s;
	}

	/** From GameScreen: back to the hub (GameHallCanvas2), the first-use tips declined, then a cell by its digit. */
	private Object viaHub(int digit, String screen) throws Exception {
		emu.press(-7);
		emu.waitScreen("GameHallCanvas2", 10000);
		emu.press(-5, -5, -2, -5); // 下次不再提示
		emu.press(digit);
		return emu.waitScreen(screen, 10000);
	}

	/** MdoMidlet with the JAD account: the first run's hint page, then 精品推荐. */
	private Object recommended() throws Exception {
		emu = Emu.start("com.obdalix.test.MdoMidlet", "UserID", "100016", "Password", "506084");
		emu.waitScreen("StartupCanvas", 10000);
		emu.waitFor(20000, () -> Integer.valueOf(6).equals(at(emu.current(), "screen")) && !(Boolean) at(emu.current(), "busy"));
		emu.press(-6);
		final Object s = emu.waitScreen("GameListScreen", 20000);
		emu.waitFor(15000, () -> (Boolean) at(s, "listLoaded") && !(Boolean) at(s, "loading"));
		return s;
	}

	@Test
	public void recommendedListDownloadsTheChosenGame() throws Exception {
		Object s = recommended();
		assertEquals("[云海仙途, 联网斗地主, 四人麻将馆, 海岛农场, 龙城霸业, 群雄逐鹿, 对战五子棋]", at(s, "gameTable.items").toString());
		emu.press(-2, -2, -5);
		emu.waitFor(10000, () -> emu.platformRequests.size() == 1);
		assertEquals(server.url() + "download/A2000000000000000000000000000008.jad", emu.platformRequests.get(0)); // 四人麻将馆
		assertEquals(1, sent("cmd 0x05 user 100016 -> 200"));
		emu.press(-5); // the same game again: the stored reply is reused
		emu.waitFor(10000, () -> emu.platformRequests.size() == 2);
		assertEquals(emu.platformRequests.get(0), emu.platformRequests.get(1));
		assertEquals(1, sent("cmd 0x05"));
		emu.press(-7); // 主菜单
		emu.waitScreen("GameHallCanvas2", 10000);
	}

	@Test
	public void standaloneTabsSubTypesCategoriesAndDetail() throws Exception {
		final Object s = gameScreen();
		assertEquals(7, items(s, "gameList").size()); // tab 0: the recommended standalone games
		emu.waitFor(10000, () -> ((Hashtable) at(s, "gameList.thumbCache")).size() > 0); // their pictures
		emu.press(-2, -5); // the second game's detail, and back
		detailAndBack(id(s, "gameList", 1));
		assertEquals(s, emu.waitScreen("GameScreen", 10000));
		ready(s, "gameList");
		emu.press(-1, -1, -4); // up onto the tab bar, right: tab 1, the newest games
		ready(s, "gameList");
		assertEquals(1, at(s, "gameList.sortMenu.selectedIndex"));
		assertEquals(14, items(s, "gameList").size());
		assertEquals("点球大战", title(s, "gameList", 0));
		emu.press(51); // '3': tab 2, the charts with three sub-types
		ready(s, "gameList");
		assertEquals(10, items(s, "gameList").size());
		String weekly = title(s, "gameList", 0) + title(s, "gameList", 1) + title(s, "gameList", 2);
		for (int i = 0; i < 11; i++) {
			emu.press(-2); // down past the last of the ten: the sub-type tabs
		}
		assertEquals(true, at(s, "gameList.pastEnd"));
		emu.press(-4); // the next sub-type reloads
		ready(s, "gameList");
		assertEquals(1, at(s, "gameList.typeMenu.selectedIndex"));
		assertEquals(10, items(s, "gameList").size());
		assertNotEquals(weekly, title(s, "gameList", 0) + title(s, "gameList", 1) + title(s, "gameList", 2));
		emu.press(51); // tab 3: the standalone categories (cmd 7)
		ready(s, "gameList");
		assertEquals(4, items(s, "gameList").size());
		assertEquals(1, sent("cmd 0x07"));
		Object cat = items(s, "gameList").elementAt(1);
		emu.press(-2, -2, -5);
		final Object s2 = emu.waitScreen("GameScreen2", 10000);
		ready(s2, "centerMenu");
		assertEquals(at(cat, "gameCount"), items(s2, "centerMenu").size());
		assertEquals(at(cat, "categoryName"), at(items(s2, "centerMenu").elementAt(0), "categoryName"));
		emu.press(-7);
		assertEquals(s, emu.waitScreen("GameScreen", 10000));
	}

	@Test
	public void onlineHallListsOnlineGamesAndCategories() throws Exception {
		gameScreen();
		final Object h = viaHub(52, "GameHallCanvas");
		ready(h, "pageList");
		assertEquals(7, items(h, "pageList").size());
		assertEquals("云海仙途", title(h, "pageList", 0)); // online (sub-type 2) games
		emu.press(-5);
		detailAndBack(id(h, "pageList", 0));
		emu.waitScreen("GameHallCanvas", 10000);
		for (int i = 0; i < 3; i++) {
			emu.press(51);
			ready(h, "pageList");
		}
		assertEquals(3, at(h, "leftButton.selectedIndex"));
		assertEquals("角色扮演", at(items(h, "pageList").elementAt(0), "categoryName"));
		emu.press(-2, -5);
		final Object s2 = emu.waitScreen("GameScreen2", 10000);
		ready(s2, "centerMenu");
		assertEquals("网游大厅", at(s2, "title"));
		assertEquals(4, items(s2, "centerMenu").size());
		assertEquals("云海仙途", title(s2, "centerMenu", 0));
		emu.press(-7);
		assertEquals(h, emu.waitScreen("GameHallCanvas", 10000));
	}

	@Test
	public void categoryListsStayWhenAPictureFails() throws Exception {
		final Object s = gameScreen();
		picturesFail();
		emu.press(49); // '1': round to tab 3, the standalone categories
		pictureFailed(s, "gameList.request");
		assertEquals(1, at(s, "gameList.state"));
		assertEquals(4, items(s, "gameList").size());
		ready(s, "gameList");
		System.setProperty("server.url", server.url());
		final Object h = viaHub(52, "GameHallCanvas");
		ready(h, "pageList");
		picturesFail();
		emu.press(49); // tab 3: the online categories
		pictureFailed(h, "pageList.loader");
		assertEquals(1, at(h, "pageList.state"));
		assertEquals(4, items(h, "pageList").size());
	}

	@Test
	public void commentTabsOpenTheGamesComments() throws Exception {
		gameScreen();
		long lists = sent("cmd 0x06");
		final Object c = viaHub(50, "GameCanvas2");
		ready(c, "centerMenu");
		assertEquals(6, items(c, "centerMenu").size()); // tab 0: latest comments, the six commented games
		assertEquals("联网斗地主", title(c, "centerMenu", 0));
		emu.press(51); // tab 1: most commented
		ready(c, "centerMenu");
		assertEquals(6, items(c, "centerMenu").size());
		emu.press(51); // tab 2: most rated, every game
		ready(c, "centerMenu");
		assertEquals(28, items(c, "centerMenu").size());
		assertEquals(lists + 3, sent("cmd 0x06")); // comment lists are not cached: each tab asks again
		emu.press(-2, 57); // into the list, next page
		ready(c, "centerMenu");
		assertEquals(5, at(c, "centerMenu.cursor"));
		String game = id(c, "centerMenu", 5);
		emu.press(-5);
		assertEquals(game, at(emu.waitScreen("GameCommentScreen", 10000), "sessionId"));
		emu.waitFor(10000, () -> sent("cmd 0x08") == 1);
	}

	@Test
	public void promotionPagesWrapsAndOpensTheDetail() throws Exception {
		recommended();
		emu = emu.restart(); // a later run logs in, so 我的积分 (cmd 17) is answered
		emu.waitScreen("GameListScreen", 20000);
		final Object m = viaHub(55, "MainCanvas");
		emu.waitFor(15000, () -> !(Boolean) at(m, "loading"));
		emu.press(-5); // 本月精品游戏促销专区
		final Object s = emu.waitScreen("GameScreen2", 10000);
		ready(s, "centerMenu");
		assertEquals(12, items(s, "centerMenu").size()); // the games on sale
		emu.press(57);
		ready(s, "centerMenu");
		emu.press(57);
		ready(s, "centerMenu");
		emu.press(57); // no page after the third
		ready(s, "centerMenu");
		assertEquals(10, at(s, "centerMenu.topIndex"));
		emu.press(-2);
		assertEquals(11, at(s, "centerMenu.selectedIndex"));
		emu.press(-2, -2); // past the last: the first page again, then the second game
		assertEquals(1, at(s, "centerMenu.selectedIndex"));
		String game = id(s, "centerMenu", 1);
		emu.press(-5);
		detailAndBack(game);
		assertEquals(s, emu.waitScreen("GameScreen2", 10000));
	}

	@Test
	public void pagingStopsAtBothEndsAndWraps() throws Exception {
		final Object s = gameScreen();
		emu.press(-1, -4); // tab 1: 14 games, pages start at 0, 5, 10
		for (int i = 0; i < 3; i++) {
			ready(s, "gameList");
			emu.press(57);
		}
		ready(s, "gameList");
		assertEquals(10, at(s, "gameList.cursor")); // no page past the last
		emu.press(-2, -2, -2, -2); // down past the last game: the first page again
		assertEquals(0, at(s, "gameList.cursor"));
		assertEquals(0, at(s, "gameList.focusRow"));
		emu.waitFor(5000, () -> Integer.valueOf(0).equals(at(s, "gameList.scrollStart"))); // drawn
		emu.press(57);
		ready(s, "gameList");
		emu.press(-1); // up from the top row of a page: the previous page's last row
		assertEquals(4, at(s, "gameList.cursor"));
		assertEquals(4, at(s, "gameList.focusRow"));
		emu.waitFor(5000, () -> Integer.valueOf(0).equals(at(s, "gameList.scrollStart")));
		emu.press(55); // no page before the first
		assertEquals(4, at(s, "gameList.cursor"));
		emu.press(-1, -1, -1, -1, -1); // up from the first row: the tab bar
		assertEquals(-1, at(s, "gameList.focusRow"));
		emu.press(-3); // back to tab 0: reloaded from the stored list, no new request
		ready(s, "gameList");
		assertEquals(7, items(s, "gameList").size());
		assertEquals(2, sent("cmd 0x06"));
	}

	@Test
	public void listErrorsRetryOrGoBack() throws Exception {
		serverDown();
		emu = Emu.start("com.obdalix.test.GameMidlet");
		final Object s = emu.waitScreen("GameScreen", 10000);
		emu.waitFor(15000, () -> Integer.valueOf(-10).equals(at(s, "state")));
		System.setProperty("server.url", server.url());
		emu.press(-6); // 重试
		ready(s, "gameList");
		assertEquals(7, items(s, "gameList").size());
		serverDown();
		emu.press(-1, -4); // a tab switch that fails
		emu.waitFor(15000, () -> Integer.valueOf(-10).equals(at(s, "state")));
		System.setProperty("server.url", server.url());
		emu.press(-6); // the retry loads that tab
		ready(s, "gameList");
		assertEquals(1, at(s, "gameList.sortMenu.selectedIndex"));
		assertEquals(14, items(s, "gameList").size());
		serverDown();
		viaHub(54, "GameListScreen"); // 精品推荐 fails: the error picture, then a new hub
		emu.waitFor(20000, () -> emu.current().getClass().getSimpleName().equals("GameHallCanvas2"));
		emu.press(52);
		final Object h = emu.waitScreen("GameHallCanvas", 10000);
		emu.waitFor(15000, () -> Integer.valueOf(-10).equals(at(h, "state")));
		emu.press(-7); // 返回
		emu.waitScreen("GameHallCanvas2", 10000);
	}
}
