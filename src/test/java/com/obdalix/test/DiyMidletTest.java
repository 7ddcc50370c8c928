package com.obdalix.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import harness.Emu;
import stubs.StubServer;

/** M5 and T1: DiyMidlet's start-up checks and its 21 protocol commands, family by family, against the stand-in server. */
public class DiyMidletTest {
	/** DiyMidlet keeping each ContentProgress call as {state, reply}: most replies it only turns into text. */
	public static class Spy extends DiyMidlet {
		public final List seen = new Vector();

		public void ContentProgress(int nState, Object o) {
			super.ContentProgress(nState, o);
			seen.add(new Object[] { new Integer(nState), o });
		}
	}

	static final String SAMPLE = "5390CBFA4565494A9F3052491DBEB839"; // DiyMidlet's sample game of cmd05, cmd13, cmd14
	static final String SAMPLE2 = "00112233445566778899112233445566"; // its other sample id (cmd0B nickname, cmd0F game)
	StubServer server;
	Emu emu;

	@Before
	public void up() throws Exception {
		server = StubServer.start(0);
		System.setProperty("server.url", server.url());
		server.setPassword(100016, "111111"); // the account and password DiyMidlet's cmd03 logs in with
	}

	@After
	public void stop() {
		emu.stop();
		server.stop();
	}

	@Test
	public void startupChecks() throws Exception {
		emu = Emu.start("com.obdalix.test.DiyMidlet");
		String t = emu.formText();
		assertTrue(t, t.contains("***MicroEmulator***") && t.contains("encoding: UTF-8") && t.contains("E:/ Total: "));
		assertTrue(t, t.endsWith("\n0\n")); // no favourites stored yet
		String base = "root1/dir1/dir2/Data/appco/";
		String[] dirs = { "download", "cache", "log", "download/temp" };
		for (int i = 0; i < dirs.length; i++) {
			assertTrue(dirs[i], new File(Emu.fsRoot(), base + dirs[i]).isDirectory());
		}
		byte[] gz = (byte[]) emu.loader.loadClass("unnamed.StringUtil").getMethod("hexToBytes", String.class).invoke(null,
				"1F8B08005BDA204C00FF4B4C4A4E4D494D4BCFC8CCCACEC9CDCB2F282C2A2E292D2BAFA8AC02006475966E1B000000");
		byte[] raw = (byte[]) emu.loader.loadClass("unnamed.Inflater").getMethod("inflate", byte[].class).invoke(null, gz);
		assertEquals("abcedefghijklmnopqrstuvwxyz", new String(raw, "UTF-8"));
		emu = emu.restart(); // the sample favourite was saved
		assertTrue(emu.formText().endsWith("\n1\n"));
	}

	/** Starts DiyMidlet and logs in with cmd03: the form says so and the client keeps the session. */
	private void login() throws Exception {
		emu = Emu.start(Spy.class.getName());
		reply("cmd03", "UserInfo2");
		assertTrue(emu.formText().endsWith("\n0\n返回Cmd03Resp成功\n"));
		assertEquals(server.token(100016), emu.stat("unnamed.ConfigManager", "configData.userToken"));
	}

	/** Fires a command on the form; returns the {state, reply} DiyMidlet's ContentProgress got. */
	private Object[] fire(String label) throws Exception {
		final List seen = (List) Emu.get(emu.midlet, "seen");
		final int n = seen.size();
		emu.command(label);
		emu.waitFor(10000, () -> seen.size() > n);
		return (Object[]) seen.get(n);
	}

	/** Fires a command the stand-in answers with 200; returns the parsed reply DiyMidlet got, of this class. */
	private Object reply(String label, String type) throws Exception {
		Object[] s = fire(label);
		List log = server.requests();
		assertEquals("cmd 0x" + label.substring(3).toLowerCase() + " -> 200", ((String) log.get(log.size() - 1)).replaceFirst(" user \\d+", ""));
		assertEquals(label, 0, s[0]);
		assertEquals(label, type, s[1].getClass().getSimpleName());
		return s[1];
	}

	@Test
	public void accountCommands() throws Exception {
		login();
		Object[] refused = fire("cmd0A"); // the sample old password is not the account's
		assertEquals(2, refused[0]);
		assertTrue(server.requests().contains("cmd 0x0a user 100016 -> 400 old password wrong"));
		assertEquals("111111", server.password(100016));
		reply("cmd0B", "ChangeNameResponse");
		assertEquals(SAMPLE2, server.nickname(100016));
		assertEquals(SAMPLE2, Emu.get(reply("cmd0C", "UserInfoResp"), "userName")); // the home data has the new nickname
		assertEquals(server.wallet(100016), Emu.get(reply("cmd0E", "UserAccountStats"), "userAccount"));
		Object[] in = (Object[]) Emu.get(reply("cmd10", "RecordListResponse"), "recordPage.items"); // wallet income, page 1
		assertEquals(1, in.length);
		assertEquals(100L, Emu.get(in[0], "amount"));
		assertEquals((int) server.points(100016), Emu.get(reply("cmd11", "UserAccountInfo"), "userMark"));
		assertEquals("10690000", Emu.get(reply("cmd16", "TextResponse"), "value")); // the binding SMS number
	}

	@Test
	public void listSearchAndGameCommands() throws Exception {
		login();
		final List seen = (List) Emu.get(emu.midlet, "seen");
		reply("cmd06", "GameList"); // recommended standalone games: seven, on one page
		emu.waitFor(10000, () -> seen.size() == 3); // then, once, the page from item 250
		assertTrue(emu.formText(), emu.formText().contains("返回Cmd03Resp成功\nContentProxy_Finish\n7\n7\n1\n7\nContentProxy_Finish\n7\n0\n"));
		assertEquals(4, Emu.get(reply("cmd07", "ItemList"), "itemCount")); // the standalone categories
		String game = (String) server.gameIds(1).get(0);
		((TextField) Emu.get(emu.midlet, "param1Field")).setString(game); // cmd08 reads 参数1
		assertEquals(game, Emu.get(reply("cmd08", "GameDetailResponse"), "gameInfo.gameId"));
		assertEquals(server.url() + "download/" + SAMPLE + ".jad", Emu.get(reply("cmd05", "DownloadUrlResp"), "downloadUrl"));
		reply("cmd13", "PostResultResp");
		assertEquals(1, server.commentCount(SAMPLE));
		reply("cmd14", "PostResponse");
		assertArrayEquals(new int[] { 0, 0, 1, 0, 0 }, server.ratings(SAMPLE)); // three stars
		assertEquals("斗地主", ((String[]) Emu.get(reply("cmd15", "KeywordsResponse"), "keywords"))[0]);
		assertEquals(Boolean.TRUE, Emu.get(reply("cmd0F", "Cmd0FResp"), "result"));
		assertEquals(Arrays.asList(SAMPLE2), server.navigation(100016)); // a slot added
	}

	@Test
	public void rechargeCommandsLeaveTheWallet() throws Exception {
		login();
		assertEquals("10690000", Emu.get(reply("cmd2000", "OrderResponse"), "serviceNumber")); // SMS order
		assertTrue(((String) Emu.get(reply("cmd2001", "InfoResponse"), "info")).contains("未支付"));
		assertEquals(1, Emu.get(reply("cmd2002", "PayingCardResponse"), "typeCount")); // card types and values
		assertEquals(Boolean.FALSE, Emu.get(reply("cmd2003", "CommandResponse2"), "success"));
		assertEquals(70, server.wallet(100016));
	}

	@Test
	public void paymentRoundTripEndsUnpaid() throws Exception {
		login();
		reply("cmd2004", "CommandResponse"); // order of 10, then the payment stand-in's result
		emu.waitFor(10000, () -> emu.formText().endsWith("&amount=10&state=unpaid\n********************\n订单未支付\n"));
	}
}
