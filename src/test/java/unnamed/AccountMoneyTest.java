package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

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
 * P1 我的积分, R1-R5 我的U币 (wallet, binding, SMS / card / Alipay recharge, all ending unpaid),
 * O2 系统设置, O3 推荐好友, under MdoMidlet with account 100016 against the stand-in server.
 */
public class AccountMoneyTest {
	static final String INVITE = "我在一个手机软件上下载了很多好玩的免费游戏，你也来吧。从http://games.example下载示例乐园就可以了，电话4000000000";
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
		if (emu != null) emu.stop();
	}

	/** The hall, on the first run (JAD account, no login) or on a later run (logged in by cmd 3). */
	private void hub(boolean laterRun) throws Exception {
		emu = Emu.start("com.obdalix.test.MdoMidlet", "UserID", "100016", "Password", "506084");
		final Object s = emu.waitScreen("StartupCanvas", 20000);
		emu.waitFor(20000, () -> Emu.get(s, "screen").equals(6));
		emu.press(-6);
		if (laterRun) {
			emu.waitScreen("GameListScreen", 20000);
			emu = emu.restart();
		}
		final Object l = emu.waitScreen("GameListScreen", 20000);
		emu.waitFor(20000, () -> Emu.get(l, "loading").equals(false));
		emu.press(-7);
		emu.waitScreen("GameHallCanvas2", 20000);
		emu.press(-5, -5, -2, -5); // the first-use tips: 下次不再提示
	}

	/** 我的U币 (hall key 8) with the wallet loaded; bound: the phone bound on page 14, now on page 6. */
	private Object recharge(boolean bound) throws Exception {
		hub(true);
		emu.press(56);
		Object r = emu.waitScreen("RechargeCanvas", 10000);
		idle(r, "busy");
		if (bound) {
			emu.press(-6);
			idle(r, "busy");
			emu.press(-6, -7);
			assertEquals(6, Emu.get(r, "pageId"));
		}
		return r;
	}

	private void idle(final Object c, final String flag) throws Exception {
		emu.waitFor(10000, () -> Emu.get(c, flag).equals(false));
	}

	private void type(String text, String command, String back) throws Exception {
		((TextBox) emu.current()).setString(text);
		emu.command(command);
		emu.waitScreen(back, 10000);
	}

	private String lastRequest() {
		List<String> l = server.requests();
		return l.get(l.size() - 1);
	}

	/** Whether a frame drawn now shows the result popup (its green border at 120,200). */
	private static boolean popup(Object canvas) throws Exception {
		Image img = Image.createImage(240, 320);
		canvas.getClass().getMethod("renderFrame", Graphics.class).invoke(canvas, img.getGraphics());
		int[] px = new int[1];
		img.getRGB(px, 0, 1, 120, 200, 1, 1);
		return (px[0] & 0xFFFFFF) == 0x46A323;
	}

	@Test
	public void pointsPanelRulesHistoryAndPromotion() throws Exception {
		hub(true);
		emu.press(55);
		final Object m = emu.waitScreen("MainCanvas", 10000);
		idle(m, "loading");
		assertEquals((int) server.points(100016), Emu.get(m, "userInfo.userMark"));
		emu.press(-2, -5); // 奖励规则
		assertEquals(3, Emu.get(m, "pageMode"));
		emu.waitFor(5000, () -> (Integer) Emu.get(m, "pointsRulesText.lineCount") > 0);
		emu.press(-2, -2);
		assertTrue((Integer) Emu.get(m, "pointsRulesText.scrollOffset") > 0);
		emu.press(-7, -2, -5); // 查看历史记录: earned points, then 3 for the spent ones
		idle(m, "loading");
		assertEquals(Arrays.asList("2010-06-11 10:05 发表评论 5", "2010-06-01 10:00 注册奖励 20"), Emu.get(m, "pointsList.items"));
		emu.press(51);
		idle(m, "loading");
		assertEquals(Arrays.asList("2010-06-12 11:00 兑换道具 10"), Emu.get(m, "recordList.items"));
		emu.press(-7, -1, -1, -5); // the monthly promotion list
		final Object g = emu.waitScreen("GameScreen2", 10000);
		emu.waitFor(10000, () -> (Integer) Emu.get(g, "centerMenu.totalCount") > 0);
	}

	@Test
	public void walletRecordsAndHelp() throws Exception {
		final Object r = recharge(false);
		assertEquals(server.wallet(100016), Emu.get(r, "wallet.userAccount"));
		assertEquals(100L, Emu.get(r, "wallet.inLastCount"));
		assertEquals(30L, Emu.get(r, "wallet.outLastCount"));
		emu.press(-2, -2, -2, -5); // 充值记录
		idle(r, "busy");
		assertEquals(Arrays.asList("2010-06-03 15:20 赠送体验币 100"), Emu.get(r, "recordList.items"));
		emu.press(51); // 消费记录
		idle(r, "busy");
		assertEquals(5, Emu.get(r, "pageId"));
		assertEquals(Arrays.asList("2010-06-04 16:00 购买游戏 30"), Emu.get(r, "consumeList.items"));
		emu.press(-7, -1, -5); // 充值帮助 scrolls
		assertEquals(3, Emu.get(r, "pageId"));
		emu.waitFor(5000, () -> (Integer) Emu.get(r, "methodsText.lineCount") > 0);
		emu.press(-2);
		assertTrue((Integer) Emu.get(r, "methodsText.scrollOffset") > 0);
	}

	@Test
	public void unboundPhoneIsSentToBindingAndBindsBySms() throws Exception {
		Object r = recharge(false);
		emu.press(-6); // 充值
		assertEquals(14, Emu.get(r, "pageId"));
		idle(r, "busy"); // cmd 22: the number binding texts go to
		emu.press(-7); // no way on while unbound
		assertEquals(14, Emu.get(r, "pageId"));
		assertTrue(Emu.sms().isEmpty());
		emu.press(-6); // 下一步 sends the binding SMS
		String[] sms = (String[]) Emu.sms().get(0);
		assertEquals(Arrays.asList("10690000", "U100016X" + server.token(100016)), Arrays.asList(sms));
		assertEquals(true, emu.stat("unnamed.ConfigManager", "configData.bindPhoneSmsSent"));
		assertTrue(server.deliverSms(sms[0], sms[1]) && server.phoneBound(100016));
		emu.press(-7);
		assertEquals(6, Emu.get(r, "pageId")); // the recharge methods
	}

	@Test
	public void smsRechargeEndsUnpaid() throws Exception {
		final Object r = recharge(true);
		emu.press(-5); // 短信充值: order 0x2000
		idle(r, "busy");
		emu.press(-5, -5); // the order's notice, then the SMS
		String[] sms = (String[]) Emu.sms().get(Emu.sms().size() - 1);
		assertEquals(Emu.get(r, "pendingRecharge.serviceNumber"), sms[0]);
		assertEquals(Emu.get(r, "pendingRecharge.smsBody"), sms[1]);
		assertEquals(8, Emu.get(r, "pageId"));
		emu.press(-5, -5); // the password page, its box
		type("123456", "确定", "RechargeCanvas");
		emu.press(-2, -5); // 提交: 0x2001
		idle(r, "busy");
		assertTrue(lastRequest().startsWith("cmd 0x2001"));
		assertEquals(true, Emu.get(r, "showSuccess"));
		assertEquals("充值未开通，订单未支付，余额不变。", Emu.get(r, "successText.text"));
		assertTrue(popup(r));
		assertEquals(70, server.wallet(100016));
	}

	@Test
	public void cardRechargeEndsUnpaid() throws Exception {
		final Object r = recharge(true);
		emu.press(-2, -5); // 话费卡: card list 0x2002
		idle(r, "busy");
		assertEquals(13, Emu.get(r, "pageId"));
		assertEquals("充值卡", Emu.get(r, "cardName"));
		emu.press(-2, -5, -2, -5); // the value dropdown: 10 -> 20
		assertEquals(20, Emu.get(r, "cardValue"));
		emu.press(-2, -5);
		type("1234567890", "确定", "RechargeCanvas");
		emu.press(-2, -5);
		type("999", "确定", "RechargeCanvas");
		emu.press(-2, -5); // 提交: 0x2003
		idle(r, "busy");
		assertTrue(lastRequest().startsWith("cmd 0x2003 user 100016 -> 200"));
		assertEquals(false, Emu.get(r, "payResponse.success")); // refused: the form stays
		assertEquals(13, Emu.get(r, "pageId"));
		assertEquals(70, server.wallet(100016));
	}

	@Test
	public void alipayRechargeShowsUnpaidResult() throws Exception {
		final Object r = recharge(true);
		emu.press(-2, -2, -5); // 支付宝
		assertEquals(15, Emu.get(r, "pageId"));
		assertFalse(popup(r));
		emu.press(-2, -5); // 20 yuan: 0x2004, then the payment stand-in
		emu.waitFor(10000, () -> emu.current() == r && Emu.get(r, "showSuccess").equals(true));
		assertTrue(lastRequest().startsWith("cmd 0x2004 user 100016 -> 200"));
		assertEquals("订单未支付", Emu.get(r, "successText.text"));
		assertTrue(popup(r));
		emu.waitFor(10000, () -> Emu.get(r, "showSuccess").equals(false)); // shown for 5 s
		assertEquals(70, server.wallet(100016));
	}

	@Test
	public void failedRequestShowsNetErrorThenHall() throws Exception {
		hub(false);
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		emu.press(56);
		emu.waitScreen("RechargeCanvas", 10000);
		emu.waitScreen("GameHallCanvas2", 15000); // after the error picture
	}

	@Test
	public void settingsStorageAndSaveLocation() throws Exception {
		hub(false);
		assertTrue(new File(Emu.fsRoot(), "C:").mkdir() && new File(Emu.fsRoot(), "E:").mkdir()); // phone and card
		emu.press(-6, -2, -5); // 菜单, 系统设置
		Object s = emu.waitScreen("SettingsCanvas", 10000);
		String total = "/" + Emu.fsRoot().getTotalSpace() / 1000000L;
		assertEquals("0" + total, Emu.get(s, "storageUsageText"));
		assertEquals("0" + total, Emu.get(s, "cardUsageText"));
		emu.press(-2, -2, -2, -5); // the card
		assertEquals(false, Emu.get(s, "checked"));
		emu.press(-1, -5); // the phone
		assertEquals(true, Emu.get(s, "checked"));
		emu.press(-7);
		emu.waitScreen("GameHallCanvas2", 10000);
	}

	@Test
	public void inviteFriendsTypedAndPicked() throws Exception {
		hub(false);
		emu.press(-6, -2, -2, -5); // 菜单, 推荐好友
		Object f = emu.waitScreen("FriendInviteCanvas", 10000);
		emu.press(49);
		assertEquals("1", ((TextBox) emu.current()).getString());
		type("13800000001", "输入完成，返回", "FriendInviteCanvas");
		emu.press(-5, -5, -6); // the phone book (its placeholder here): check it, 确定
		emu.press(-6); // 发送
		assertEquals(2, Emu.sms().size());
		assertEquals(Arrays.asList("13800000001", INVITE), Arrays.asList((String[]) Emu.sms().get(0)));
		assertEquals(Arrays.asList("13900000000", INVITE), Arrays.asList((String[]) Emu.sms().get(1)));
		assertEquals(0, ((List) Emu.get(f, "friendList")).size());
	}

	@Test
	public void emptyInviteListSendsNothing() throws Exception {
		hub(false);
		emu.press(-6, -2, -2, -5);
		emu.waitScreen("FriendInviteCanvas", 10000);
		emu.press(-6); // 发送 with no numbers
		emu.press(-5, -6, -6); // the phone book, nothing checked, 确定, 发送
		assertTrue(Emu.sms().isEmpty());
	}
}
