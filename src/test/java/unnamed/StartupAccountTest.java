package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import harness.Emu;
import stubs.StubServer;

/**
 * M1, S1-S4 (MdoMidlet's StartupCanvas: update check, first-run registration, later-run login, no
 * server) and A1-A4 (我的家园, 我的资料, password change, log in as another account).
 */
public class StartupAccountTest {
	static final String MDO = "com.obdalix.test.MdoMidlet";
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

	private Object cfg(String field) throws Exception {
		return emu.stat("unnamed.ConfigManager", "configData." + field);
	}

	private Object field(String path) throws Exception {
		return Emu.get(emu.current(), path);
	}

	/** Waits for StartupCanvas to show the given screen (2 optional update, 3 forced, 6 hint, 100 no network). */
	private void startupScreen(final int screen) throws Exception {
		emu.waitScreen("StartupCanvas", 10000);
		emu.waitFor(20000, () -> Integer.valueOf(screen).equals(field("screen")) && !(Boolean) field("busy"));
	}

	/** Waits for 精品推荐 with its list loaded. */
	private void recommended() throws Exception {
		emu.waitScreen("GameListScreen", 20000);
		emu.waitFor(20000, () -> (Boolean) field("listLoaded") && (Integer) field("recommendList.count") > 0);
	}

	/** Whether the server logged a request line starting so, e.g. "cmd 0x03 user 0 -> 200". */
	private boolean sent(String prefix) {
		return server.requests().stream().anyMatch(l -> l.startsWith(prefix));
	}

	/** The token the server gave this account is stored: the login (or registration) went through. */
	private void loggedIn(long id) throws Exception {
		emu.waitFor(10000, () -> Long.valueOf(id).equals(cfg("userId")) && Long.valueOf(server.token(id)).equals(cfg("userToken")));
	}

	/** First run without JAD account: registers, shows the hint, 确定 opens 精品推荐; returns the new id. */
	private long register() throws Exception {
		emu = Emu.start(MDO);
		startupScreen(6);
		emu.waitFor(10000, () -> Emu.sms().size() == 1); // registered, binding SMS sent
		long id = (Long) cfg("userId");
		emu.press(-6);
		recommended();
		return id;
	}

	/** From 精品推荐: 主菜单 opens the hall, key 9 (after the first-use tips) 我的家园, loaded. */
	private void home() throws Exception {
		emu.press(-7);
		emu.waitScreen("GameHallCanvas2", 10000);
		emu.press(57);
		if (!"HomeCanvas".equals(emu.current().getClass().getSimpleName())) {
			emu.press(-5, -2, -5, 57); // the two tips pages (下次不再提示), then the cell again
		}
		emu.waitScreen("HomeCanvas", 10000);
		emu.waitFor(10000, () -> !(Boolean) field("overlayVisible"));
	}

	/** From 我的家园: row 我的资料, then the page of cursor row 8 (other account), 9 (profile) or 10 (password). */
	private void accountPage(int row, int page) throws Exception {
		emu.press(-2, -5);
		emu.waitScreen("AccountCanvas", 10000);
		for (int i = 8; i < row; i++) {
			emu.press(-2);
		}
		emu.press(-5);
		waitPage(page);
	}

	private void waitPage(final int page) throws Exception {
		emu.waitFor(10000, () -> "AccountCanvas".equals(emu.current().getClass().getSimpleName())
				&& Integer.valueOf(page).equals(field("page")) && !(Boolean) field("busy"));
	}

	/** Fire on the focused field, type into its TextBox and confirm. */
	private void type(String text) throws Exception {
		emu.press(-5);
		emu.waitFor(5000, () -> emu.current() instanceof TextBox);
		((TextBox) emu.current()).setString(text);
		emu.command("确定");
		emu.waitScreen("AccountCanvas", 5000);
	}

	@Test
	public void jadAccountSeedsFirstRunAndLogsInLater() throws Exception {
		emu = Emu.start(MDO, "UserID", "100016", "Password", "506084", "MIDlet-Version", "1.1.0");
		startupScreen(6); // the hint page, no registration: the JAD gave the account
		assertEquals(100016L, cfg("userId"));
		assertEquals("506084", cfg("password"));
		assertFalse(server.requests().toString(), sent("cmd 0x16") || sent("cmd 0x02") || sent("cmd 0x03"));
		emu.press(-6);
		recommended();
		emu = emu.restart(); // a later run logs in with the stored id and password
		recommended();
		assertTrue(server.requests().toString(), sent("cmd 0x03 user 0 -> 200"));
		loggedIn(100016);
	}

	@Test
	public void firstRunRegistersAndSendsBindingSms() throws Exception {
		emu = Emu.start(MDO);
		startupScreen(6);
		emu.waitFor(10000, () -> Emu.sms().size() == 1);
		long id = (Long) cfg("userId");
		assertTrue(server.requests().toString(), sent("cmd 0x16") && sent("cmd 0x02 user 0 -> 200"));
		loggedIn(id);
		assertEquals(server.password(id), cfg("password"));
		String[] sms = (String[]) Emu.sms().get(0);
		assertTrue(server.deliverSms(sms[0], sms[1])); // "U<id>X<token>" to 10690000 binds this phone
		assertEquals(Boolean.TRUE, cfg("bindPhoneSmsSent"));
		emu.paint(); // the hint shows configData.userId
		emu.press(-6);
		recommended();
		assertEquals(Boolean.FALSE, cfg("firstEnter"));
	}

	@Test
	public void optionalUpdateDeclinedContinuesAcceptedOpensDownloadAndExits() throws Exception {
		server.setVersions("2.0.0", "1.0.0");
		emu = Emu.start(MDO, "UserID", "100016", "Password", "506084", "MIDlet-Version", "1.1.0");
		startupScreen(2);
		emu.press(-7); // 取消: "您未选择升级"
		startupScreen(4);
		emu.press(-6);
		startupScreen(6);
		emu = emu.restart();
		startupScreen(2);
		emu.press(-6); // 确定: the client's download URL (cmd 5) goes to the browser, the app exits
		emu.waitFor(10000, () -> emu.destroyed);
		assertEquals(server.url() + "download/client-2.0.0.jad", emu.platformRequests.get(0));
	}

	@Test
	public void forcedUpdateOffersNoCancel() throws Exception {
		server.setVersions("2.0.0", "2.0.0");
		emu = Emu.start(MDO, "UserID", "100016", "Password", "506084", "MIDlet-Version", "1.1.0");
		startupScreen(3);
		emu.press(-7, -5, -1); // no 取消 here: the offer stays (keys act at once on the event thread)
		assertEquals(3, field("screen"));
		assertEquals(Boolean.FALSE, field("busy"));
		emu.press(-6); // 确定 is the only way on
		emu.waitFor(10000, () -> emu.destroyed && emu.platformRequests.size() == 1);
	}

	@Test
	public void noServerShowsNetworkPageAndExits() throws Exception {
		System.setProperty("server.url", DetailTest.deadUrl());
		emu = Emu.start(MDO);
		startupScreen(100);
		emu.paint();
		emu.press(-6); // 退出
		emu.waitFor(10000, () -> emu.destroyed);
	}

	@Test
	public void refusedLoginStopsAtNetworkPage() throws Exception {
		emu = Emu.start(MDO, "UserID", "100016", "Password", "506084");
		startupScreen(6);
		emu.press(-6);
		recommended();
		server.setPassword(100016, "999999"); // the stored password no longer opens the account
		emu = emu.restart();
		startupScreen(100);
		assertTrue(server.requests().toString(), sent("cmd 0x03 user 0 -> 403"));
	}

	@Test
	public void homeShowsOverviewAndOpensItsRows() throws Exception {
		long id = register();
		String[] sms = (String[]) Emu.sms().get(0);
		server.deliverSms(sms[0], sms[1]);
		home();
		assertEquals(server.nickname(id), field("userInfo.userName"));
		assertEquals(Boolean.TRUE, field("userInfo.phoneBound"));
		assertEquals(server.nickname(id), cfg("userName")); // the nickname is kept as the name ...
		assertEquals(server.password(id), cfg("password")); // ... and the password stays
		emu.press(-5); // 我的社区
		assertEquals(server.url() + "wap/home?userid=" + id + "&token=" + server.token(id), emu.platformRequests.get(0));
		String[] screens = { "AccountCanvas", "RechargeCanvas", "MainCanvas", "MainScreen" };
		for (int i = 0; i < screens.length; i++) {
			emu.press(-2, -5);
			emu.waitScreen(screens[i], 10000);
			final String name = screens[i];
			emu.waitFor(10000, () -> { // 返回 (once the screen takes keys) reloads the overview
				if (emu.current().getClass().getSimpleName().equals(name)) {
					emu.press(-7);
				}
				return emu.current().getClass().getSimpleName().equals("HomeCanvas");
			});
			emu.waitFor(10000, () -> !(Boolean) field("overlayVisible"));
		}
	}

	@Test
	public void profileEditIsSentAndSaved() throws Exception {
		long id = register();
		home();
		accountPage(9, 3);
		type("新昵称");
		emu.press(-2);
		type("N95");
		emu.press(-2, -2, -5, -2, -2, -2, -5); // gender 男, then 提交
		waitPage(1);
		emu.paint(); // 我的资料 shows the saved profile
		assertTrue(sent("cmd 0x0b user " + id + " -> 200"));
		assertEquals("新昵称", server.nickname(id));
		assertEquals("新昵称", cfg("userName"));
		assertEquals("N95", cfg("userPhoneType"));
		assertEquals(0, cfg("userSex"));
	}

	@Test
	public void passwordChangeNeedsOldAndNewTwice() throws Exception {
		long id = register();
		String old = server.password(id);
		home();
		accountPage(10, 4); // the old password is filled in from the stored one
		type("654321");
		emu.press(-2);
		type("654320");
		emu.press(-2, -5); // 提交 with a repeat that differs: refused, no request
		Emu.set(emu.current(), "oldPassword", "x" + old); // stands for a wrong old password (the cursor never reaches that field)
		emu.press(-1);
		type("654321");
		emu.press(-2, -5); // refused as well
		assertEquals(4, field("page"));
		emu.press(-7, -2, -2, -5); // back to 我的资料, 修改密码 again: the stored old password is filled in anew
		waitPage(4);
		type("654321");
		emu.press(-2);
		type("654321");
		emu.press(-2, -5);
		waitPage(1);
		assertEquals(1, server.requests().stream().filter(l -> l.startsWith("cmd 0x0a")).count()); // only the last
		assertEquals("654321", server.password(id));
		assertEquals("654321", cfg("password"));
	}

	@Test
	public void logInWithAnotherAccount() throws Exception {
		long id = register();
		home();
		accountPage(8, 8); // entering the page asks for the SMS number (cmd 0x16)
		type("100017");
		emu.press(-2);
		type("000000"); // a wrong password: refused, nothing changes
		emu.press(-2, -5);
		emu.waitFor(10000, () -> sent("cmd 0x03 user") && !(Boolean) field("busy"));
		assertEquals(8, field("page"));
		assertEquals(id, cfg("userId"));
		emu.press(-1, -1, -2);
		type("123456");
		emu.press(-2, -5);
		waitPage(1);
		loggedIn(100017);
		assertEquals("123456", cfg("password"));
		String[] sms = (String[]) Emu.sms().get(Emu.sms().size() - 1);
		assertTrue(sms[1], server.deliverSms(sms[0], sms[1])); // the binding text of the new account
		assertTrue(server.phoneBound(100017));
	}

	@Test
	public void loginWithoutServerShowsTheNetworkError() throws Exception {
		long id = register();
		home();
		accountPage(8, 8);
		type("100017");
		emu.press(-2);
		type("123456");
		System.setProperty("server.url", DetailTest.deadUrl());
		emu.press(-2, -5);
		emu.waitScreen("GameHallCanvas2", 20000); // after the error picture
		assertEquals(id, cfg("userId"));
	}
}
