package com.obdalix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import harness.Emu;
import stubs.StubServer;

/** M5 and T1: DiyMidlet's start-up checks and its 21 protocol commands against the stand-in server. */
public class DiyMidletTest {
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
		emu.stop();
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

	@Test
	public void commandsReachTheServer() throws Exception {
		server.setPassword(100016, "111111"); // the account DiyMidlet's cmd03 sample logs in with
		emu = Emu.start("com.obdalix.test.DiyMidlet");
		((TextField) Emu.get(emu.midlet, "param1Field")).setString((String) server.gameIds(1).get(0)); // read by cmd08
		emu.command("cmd03");
		emu.waitFor(10000, () -> emu.formText().contains("返回Cmd03Resp成功"));
		emu.command("cmd06");
		emu.waitFor(10000, () -> emu.formText().contains("ContentProxy_Finish"));
		String[] rest = { "cmd07", "cmd08", "cmd0A", "cmd0B", "cmd0C", "cmd0E", "cmd10", "cmd11", "cmd05", "cmd13",
				"cmd14", "cmd15", "cmd2000", "cmd0F", "cmd2001", "cmd2002", "cmd2003", "cmd16" };
		for (int i = 0; i < rest.length; i++) {
			final int n = server.requests().size();
			emu.command(rest[i]);
			emu.waitFor(10000, () -> server.requests().size() > n);
		}
		assertTrue(server.requests().toString(), server.requests().get(3).startsWith("cmd 0x08 user 100016 -> 200"));
		emu.command("cmd2004"); // payment round trip through the stand-in: answered unpaid
		emu.waitFor(10000, () -> emu.formText().matches("(?s).*state=unpaid\n\\*{20}\n.+")); // then the stand-in's result
	}
}
