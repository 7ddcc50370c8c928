package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;
import stubs.StubServer;

/**
 * D1-D7: GameDetailCanvas and GameCommentScreen, opened from GameMidlet's 单机游戏 list (fire on the
 * first game) against the stand-in server.
 */
public class DetailTest {
	static StubServer server;
	Emu emu;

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

	/** D1, D2: detail, icon, special offers (cmd 6 type 12), screenshots, full screen prev/next within bounds, download. */
	@Test
	public void detailScreenshotsAndDownload() throws Exception {
		int n = server.requests().size();
		Object d = openDetail(false);
		String id = (String) Emu.get(d, "gameInfo.gameId");
		String list = "cmd 0x06 user 0 -> 200";
		assertEquals(Arrays.asList(list, "cmd 0x08 user 0 -> 200", list), server.requests().subList(n, n + 3)); // list, detail, offers
		assertNotSame(Emu.get(d, "fallbackImage"), Emu.get(d, "noImage.image")); // the icon arrived
		Object[] offers = (Object[]) Emu.get(d, "discountItems");
		assertTrue(((String) Emu.get(offers[2], "hint")).matches("[0-9A-F]{32}") && !"".equals(Emu.get(offers[2], "text")));
		for (int page = 0; page < 4; page++) { // pages 0-3 draw
			frame(d);
			emu.press(-2, -2);
		}
		emu.press(51, -1, -5); // screenshot tab, 全屏显示
		assertEquals(4, Emu.get(d, "mode"));
		frame(d);
		emu.press(-3, -3, -5); // 前一张 at the first picture
		assertEquals(0, Emu.get(d, "screenshotIndex"));
		emu.press(-4, -4, -4, -5, -5); // 下一张 twice: the game has two
		assertEquals(1, Emu.get(d, "screenshotIndex"));
		assertEquals(((String[]) Emu.get(d, "gameInfo.bigPicUrls"))[1], Emu.get(d, "pendingUrl"));
		emu.press(-3, -5); // 下载
		emu.waitFor(10000, () -> emu.platformRequests.size() == 1);
		assertEquals(server.url() + "download/" + id + ".jad", emu.platformRequests.get(0));
	}

	/** D3, D4: a related item and an offer open their detail, 推荐好友 and back, 加入导航 (cmd 15). */
	@Test
	public void detailLinksAndNavigation() throws Exception {
		Object d = openDetail(true);
		emu.press(-5); // 下载 on page 0
		emu.waitFor(10000, () -> emu.platformRequests.size() == 1);
		String related = (String) Emu.get(((Object[]) Emu.get(d, "relatedItems"))[0], "hint");
		emu.press(-2, -2, -2, -4, -2, -5); // pages 1, 2, 加入导航 row, page 3 first related item
		loaded(d);
		assertEquals(related, Emu.get(d, "gameInfo.gameId"));
		emu.press(-5); // 下载 now fetches the shown game's address
		emu.waitFor(10000, () -> emu.platformRequests.size() == 2);
		assertEquals(server.url() + "download/" + related + ".jad", emu.platformRequests.get(1));
		String offer = (String) Emu.get(((Object[]) Emu.get(d, "discountItems"))[0], "hint");
		emu.press(-2, -2, -2, -2, -2, -2, -5); // page 3, down to the first 特惠专享 item
		loaded(d);
		assertEquals(offer, Emu.get(d, "gameInfo.gameId"));
		emu.press(-2, -2, -1, -5); // page 2, 推荐好友
		emu.waitScreen("FriendInviteCanvas", 10000);
		emu.press(-7);
		assertTrue(d == emu.waitScreen("GameDetailCanvas", 10000));
		loaded(d);
		emu.press(-4, -5); // still on page 2: 加入导航
		emu.waitFor(10000, () -> "已经成功加入导航".equals(Emu.get(d, "messageText")) && (Boolean) Emu.get(d, "showMessage"));
		assertEquals(offer, server.navigation(100016).get(0));
	}

	/** D5-D7, D2: comments with ratings; download, post, rate 1; the next load shows the comment and the rating. */
	@Test
	public void commentsRateAndPost() throws Exception {
		Object c = openComments();
		String id = (String) Emu.get(c, "commentInfo.gameId");
		int[] before = server.ratings(id);
		assertArrayEquals(before, (int[]) Emu.get(c, "commentInfo.scores"));
		assertEquals(server.commentCount(id), Emu.get(c, "commentInfo.commentCount"));
		frame(c);
		emu.press(-2, -2, -5); // page 2, 马上下载
		emu.waitFor(10000, () -> emu.platformRequests.size() == 1);
		assertEquals(server.url() + "download/" + id + ".jad", emu.platformRequests.get(0));
		int comments = server.commentCount(id);
		emu.press(-4, -5); // 发表评论
		textBox().setString("打击感不错");
		emu.command("发表评论");
		emu.waitFor(10000, () -> (Boolean) Emu.get(c, "showSubmitSuccess"));
		assertEquals(comments + 1, server.commentCount(id));
		frame(c);
		emu.press(-1, -4, -4, -4, -4, -4, -5); // page 1, the rightmost star (1), 打分
		emu.waitFor(10000, () -> (Boolean) Emu.get(c, "showMessage"));
		assertTrue((String) Emu.get(c, "messageText"), ((String) Emu.get(c, "messageText")).startsWith("已经成功提交您的评分"));
		before[0]++;
		assertArrayEquals(before, server.ratings(id));
		frame(c);
		emu = emu.restart(); // the next run: the same game's comments again
		Object again = openComments();
		assertArrayEquals(before, (int[]) Emu.get(again, "commentInfo.scores"));
		assertEquals("打击感不错", ((String[]) Emu.get(again, "commentInfo.commentTexts"))[0]);
	}

	/** D7 rule: an empty comment or 取消 sends nothing and returns to the comment screen. */
	@Test
	public void emptyOrCancelledCommentSendsNothing() throws Exception {
		Object c = openComments();
		int n = server.requests().size();
		emu.press(-2, -2, -4, -5);
		textBox().setString("");
		emu.command("发表评论");
		emu.waitScreen("GameCommentScreen", 5000);
		emu.press(-5);
		textBox().setString("不发了");
		emu.command("取消");
		assertTrue(c == emu.waitScreen("GameCommentScreen", 5000));
		assertFalse((Boolean) Emu.get(c, "busy"));
		assertEquals(n, server.requests().size());
	}

	/** The network gone once the detail is asked for: no offers list, pages 2-3 show the detail's own offers; 下载 that fails on the detail, then on the comments, shows the error picture, then the hub. */
	@Test
	public void failedRequestsAfterTheDetail() throws Exception {
		list(false);
		int n = server.requests().size();
		Thread fire = new Thread(() -> {
			try {
				emu.press(-5);
			} catch (Exception e) {
			}
		});
		fire.start();
		long end = System.currentTimeMillis() + 10000;
		while (server.requests().size() == n && System.currentTimeMillis() < end) { // the detail asked for (cmd 8)
			Thread.yield();
		}
		System.setProperty("server.url", deadUrl()); // the requests after it fail
		fire.join();
		final Object d = emu.waitScreen("GameDetailCanvas", 10000);
		emu.waitFor(10000, () -> !(Boolean) Emu.get(d, "loading"));
		emu.press(-2, -2, -2); // page 2
		frame(d);
		emu.press(-2, -2); // page 3
		frame(d);
		for (int i = 0; i < 3; i++) {
			assertEquals(((String[]) Emu.get(d, "gameInfo.offerIds"))[i], Emu.get(((Object[]) Emu.get(d, "discountItems"))[i], "hint"));
		}
		emu.press(-2, -2, -2, -2, -2, -2, -5); // past the last offer to page 0, 下载
		emu.waitFor(30000, () -> !(Boolean) Emu.get(d, "loading"));
		emu.waitScreen("GameHallCanvas2", 10000);
		emu.stop();
		emu = null;
		System.setProperty("server.url", server.url());
		final Object c = openComments();
		System.setProperty("server.url", deadUrl());
		emu.press(-2, -2, -5); // page 2, 马上下载
		emu.waitFor(30000, () -> !(Boolean) Emu.get(c, "busy"));
		emu.waitScreen("GameHallCanvas2", 10000);
	}

	/** A loopback address where nothing listens. */
	static String deadUrl() throws Exception {
		java.net.ServerSocket s = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		s.close();
		return "http://127.0.0.1:" + s.getLocalPort() + "/";
	}

	/** GameMidlet's first list game, opened with fire; with account, as an earlier MdoMidlet run stored it. */
	private Object openDetail(boolean account) throws Exception {
		list(account);
		emu.press(-5);
		Object d = emu.waitScreen("GameDetailCanvas", 10000);
		loaded(d);
		return d;
	}

	/** GameMidlet's list, shown and focused. */
	private void list(boolean account) throws Exception {
		if (emu == null) {
			emu = Emu.start("com.obdalix.test.GameMidlet");
		}
		if (account) { // the account a MdoMidlet login stores in the suite's RMS
			Object config = emu.stat("unnamed.ConfigManager", "configData");
			Emu.set(config, "userId", 100016L);
			Emu.set(config, "userToken", server.token(100016));
		}
		final Object list = emu.waitScreen("GameScreen", 20000);
		emu.waitFor(20000, () -> (Integer) Emu.get(list, "state") == 1 && (Integer) Emu.get(list, "gameList.focusRow") >= 0
				&& ((Vector) Emu.get(list, "gameList.items")).size() > 0); // the list shown and focused
	}

	/** The detail reply, then the chained icon, offers and both screenshots. */
	private void loaded(final Object d) throws Exception {
		emu.waitFor(15000, () -> !(Boolean) Emu.get(d, "loading") && Emu.get(d, "thumb2.image") != null
				&& ((Object[]) Emu.get(d, "discountItems"))[2] != null);
	}

	/** Draws one frame of the screen as its render loop does, so drawing failures surface here. */
	private static void frame(Object screen) throws Exception {
		screen.getClass().getMethod("renderFrame", Graphics.class).invoke(screen, Image.createImage(240, 320).getGraphics());
	}

	/** The comment box, once it is shown (the display changes after the key's event). */
	private TextBox textBox() throws Exception {
		emu.waitFor(5000, () -> emu.current() instanceof TextBox);
		return (TextBox) emu.current();
	}

	/** 更多评论 on the detail's page 2. */
	private Object openComments() throws Exception {
		openDetail(true);
		emu.press(-2, -2, -2, -1, -5);
		final Object c = emu.waitScreen("GameCommentScreen", 10000);
		emu.waitFor(10000, () -> !(Boolean) Emu.get(c, "busy"));
		return c;
	}
}
