/*
 * A MIDlet test harness that builds a form of five text fields and many commands, prints device
 * properties and drive sizes on first start, creates the configured directories, adds a sample
 * game to the favorites list and runs a few utility calls. Each command either posts a serialized
 * request through an HttpTask on its own thread, exercises a RecordCache store, starts a file
 * runnable, or builds a parameter array for a ContentProxy with a numeric code and starts it.
 * Replies come back through HttpProgress, driven by a state number, and ContentProgress, which
 * dispatches on the reply's type. HttpProgress chains a second post off the first reply, so
 * requestCount, sessionId, pendingRequest and httpTask are shared between commandAction and that
 * callback.
 */
package com.obdalix.test;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Cmd02Req;
import unnamed.Cmd06Req;
import unnamed.ConfigManager;
import unnamed.ProgressListener;
import unnamed.ContentProxy;
import unnamed.DataPack;
import unnamed.DownloadUrlResp;
import unnamed.CategoryListResp;
import unnamed.CommandResponse;
import unnamed.GameDetailResponse;
import unnamed.GameInfo2;
import unnamed.GameList;
import unnamed.GameListResponse;
import unnamed.HttpProgressListener;
import unnamed.HttpTask;
import unnamed.Inflater;
import unnamed.KeywordsResponse;
import unnamed.OrderResponse;
import unnamed.PostResponse;
import unnamed.PostResultResp;
import unnamed.RecordCache;
import unnamed.RecordListResponse;
import unnamed.StringUtil;
import unnamed.TextResponse;
import unnamed.UserAccountInfo;
import unnamed.UserAccountStats;
import unnamed.UserInfo;
import unnamed.UserInfo2;
import unnamed.UserInfoResp;
import unnamed.FileUtil;

/**
 * Implements all three listener interfaces so this one instance can be handed to the form, to each
 * HttpTask and to each ContentProxy.
 */
public class DiyMidlet extends MIDlet implements ProgressListener,
		HttpProgressListener, CommandListener {

	Display display;

	Form form;

	private Command netCommand = new Command("CM_NET", Command.SCREEN, 1);

	private Command wapCommand = new Command("CM_WAP", Command.SCREEN, 2);

	private Command exitCommand = new Command("Exit", Command.EXIT, 3);

	private Command vibrateCommand = new Command("Vibrate", Command.SCREEN, 4);

	private Command vibrateOnCommand = new Command("VibrateOn", Command.SCREEN,
			5);

	private Command vibrateOffCommand = new Command("VibrateOff",
			Command.SCREEN, 6);

	private Command swapCommand = new Command("Swap", Command.SCREEN, 7);

	private Command fileWriteCommand = new Command("FileW", Command.SCREEN, 8);

	private Command fileWriteWCommand = new Command("FileWW", Command.SCREEN, 9);

	private Command fileReadCommand = new Command("FileR", Command.SCREEN, 10);

	private Command rmsAddCommand = new Command("RmsAdd", Command.SCREEN, 11);

	/**
	 * RmsDel, RmsSet and RmsGet share priority 11 with RmsAdd.
	 */
	private Command rmsDelCommand = new Command("RmsDel", Command.SCREEN, 11);

	private Command rmsSetCommand = new Command("RmsSet", Command.SCREEN, 11);

	private Command rmsGetCommand = new Command("RmsGet", Command.SCREEN, 11);

	/**
	 * Each cmd-prefixed command's suffix, read as hexadecimal, equals the code it passes to
	 * ContentProxy in commandAction: cmd0A passes 10, cmd13 passes 19, cmd2000 passes 8192.
	 */
	private Command cmd03Command = new Command("cmd03", Command.SCREEN, 1);

	private Command cmd06Command = new Command("cmd06", Command.SCREEN, 2);

	private Command cmd07Command = new Command("cmd07", Command.SCREEN, 3);

	private Command cmd08Command = new Command("cmd08", Command.SCREEN, 4);

	private Command cmd0ACommand = new Command("cmd0A", Command.SCREEN, 5);

	private Command cmd0BCommand = new Command("cmd0B", Command.SCREEN, 6);

	private Command cmd0CCommand = new Command("cmd0C", Command.SCREEN, 12);

	private Command cmd0ECommand = new Command("cmd0E", Command.SCREEN, 14);

	private Command cmd10Command = new Command("cmd10", Command.SCREEN, 16);

	private Command cmd11Command = new Command("cmd11", Command.SCREEN, 17);

	private Command cmd05Command = new Command("cmd05", Command.SCREEN, 18);

	private Command cmd13Command = new Command("cmd13", Command.SCREEN, 19);

	private Command cmd14Command = new Command("cmd14", Command.SCREEN, 20);

	private Command cmd15Command = new Command("cmd15", Command.SCREEN, 21);

	private Command cmd2000Command = new Command("cmd2000", Command.SCREEN, 22);

	private Command cmd0FCommand = new Command("cmd0F", Command.SCREEN, 23);

	private Command cmd2001Command = new Command("cmd2001", Command.SCREEN, 24);

	private Command cmd2004Command = new Command("cmd2004", Command.SCREEN, 25);

	private Command cmd16Command = new Command("cmd16", Command.SCREEN, 26);

	private Command cmd2002Command = new Command("cmd2002", Command.SCREEN, 27);

	private Command cmd2003Command = new Command("cmd2003", Command.SCREEN, 28);

	/**
	 * Each field holds at most 32 characters; param1Field's text becomes the single parameter of
	 * the code 8 request.
	 */
	private TextField param1Field = new TextField("参数1", "", 32, TextField.ANY);

	private TextField param2Field = new TextField("参数2", "", 32, TextField.ANY);

	private TextField param3Field = new TextField("参数3", "", 32, TextField.ANY);

	private TextField param4Field = new TextField("参数4", "", 32, TextField.ANY);

	private TextField param5Field = new TextField("参数5", "", 32, TextField.ANY);

	/**
	 * Set from the state 8 callback and used in state 4 as the divisor of the progress percentage.
	 */
	private int contentLength;

	/**
	 * Holds the most recent task; a new post replaces it, and Exit cancels whichever one it holds.
	 */
	private HttpTask httpTask;

	/**
	 * Taken from the userToken of the first reply and put in the header of the follow-up Cmd06Req.
	 */
	private long sessionId;

	/**
	 * Counts posts made; HttpProgress uses 1 and 2 to decide how to parse a finished reply.
	 */
	private int requestCount = 0;

	/**
	 * Kept so the reply to the follow-up can work out its item positions from the page and page
	 * size that were sent.
	 */
	private Cmd06Req pendingRequest;

	public void startApp() {
		// Guards the whole setup, so a resume after pauseApp does not rebuild the form or add the
		// sample game again.
		if (display == null) {
			display = Display.getDisplay(this);
			form = new Form("data tester");
			form.append(param1Field);
			form.append(param2Field);
			form.append(param3Field);
			form.append(param4Field);
			form.append(param5Field);
			form.addCommand(cmd03Command);
			form.addCommand(cmd06Command);
			form.addCommand(cmd07Command);
			form.addCommand(cmd08Command);
			form.addCommand(cmd0ACommand);
			form.addCommand(cmd0BCommand);
			form.addCommand(cmd0CCommand);
			form.addCommand(cmd0ECommand);
			form.addCommand(cmd10Command);
			form.addCommand(cmd11Command);
			form.addCommand(cmd05Command);
			form.addCommand(cmd13Command);
			form.addCommand(cmd14Command);
			form.addCommand(cmd15Command);
			form.addCommand(cmd2000Command);
			form.addCommand(cmd0FCommand);
			form.addCommand(cmd2001Command);
			form.addCommand(cmd2002Command);
			form.addCommand(cmd2003Command);
			form.addCommand(cmd2004Command);
			form.addCommand(cmd16Command);
			form.setCommandListener(this);
			form.append("***" + System.getProperty("microedition.platform") + "***");
			display.setCurrent(form);

			String s;
			// Each property read can return null on a device that lacks it, which is shown as "not
			// found" instead of the value.
			if((s = System.getProperty("fileconn.dir.memorycard")) == null){
				form.append("mmc not found.");
			}else{
				form.append("mmc: " + s + "\n");
			}
			
			if((s = System.getProperty("wireless.messaging.sms.smsc")) == null){
				form.append("smsc not found.");
			}else{
				form.append("smsc: " + s + "\n");
			}
			
			if((s = System.getProperty("microedition.encoding")) == null){
				form.append("encoding not found.");
			}else{
				form.append("encoding: " + s + "\n");
			}

			// Used and total sizes are shown for the roots "/C:/" and "/E:/".
			form.append("C:/ Used: " + FileUtil.getUsedSize("/C:/"));
			form.append("C:/ Total: " + FileUtil.getTotalSize("/C:/"));
			form.append("E:/ Used: " + FileUtil.getUsedSize("/E:/"));
			form.append("E:/ Total: " + FileUtil.getTotalSize("/E:/"));

			// The string is built and dropped; only the call itself has any effect.
			ConfigManager.configData.toString();
			// Each directory path is preferDriveName followed by one configured folder, so
			// configData must be filled in before startApp runs.
			FileUtil.createDirs(ConfigManager.configData.preferDriveName
					+ ConfigManager.configData.downloadFileDir);
			FileUtil.createDirs(ConfigManager.configData.preferDriveName
					+ ConfigManager.configData.cacheFileDir);
			FileUtil.createDirs(ConfigManager.configData.preferDriveName
					+ ConfigManager.configData.logFileDir);
			FileUtil.createDirs(ConfigManager.configData.preferDriveName
					+ ConfigManager.configData.downloadTempDir);
			FileUtil.createDirs(ConfigManager.configData.preferDriveName
					+ ConfigManager.configData.dataPath);

			// The loop is bounded by counts.size() but reads items, so items must hold at least as
			// many entries, each a GameInfo2, or the index or the cast throws.
			DataPack dataPack = ConfigManager.myFavoriteList;
			int i;
			GameInfo2 game;
			for (i = 0; i < dataPack.counts.size(); i++) {
				game = (GameInfo2) dataPack.items.elementAt(i);
				game.toString();
			}
			// Shows how many entries counts held before the sample game below is added.
			form.append(String.valueOf(dataPack.counts.size()));

			game = new GameInfo2();
			game.gameId = "112233445566";
			game.gameTitle = "街头霸王2004";
			game.thumbnailUri = "http://www.sina.com.cn/pic/1.png";
			// The sample entry is added before saveMyFavoriteList is called, so the save sees it.
			dataPack.addEntry(1, game);
			ConfigManager.saveMyFavoriteList();

			try {
				// Any failure while converting, inflating or decoding is caught and printed, and
				// startup carries on.
				String hex = "1F8B08005BDA204C00FF4B4C4A4E4D494D4BCFC8CCCACEC9CDCB2F282C2A2E292D2BAFA8AC02006475966E1B000000";
				byte[] compressed = StringUtil.hexToBytes(hex);
				byte[] inflated = Inflater.inflate(compressed);
				// decodes the inflated test data as UTF-8
				new String(inflated, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Calls dumpLong on one positive value and on -1 and -2; any result is dropped.
			StringUtil.dumpLong(15876);
			StringUtil.dumpLong(-1);
			StringUtil.dumpLong(-2);

		}
	}

	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {

	}

	/**
	 * Compares the command by identity against each field; a command matching no branch does
	 * nothing.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {
			// Cancels the running task, then calls notifyAll while holding its monitor, as Java
			// requires, to wake any thread waiting on it.
			if (httpTask != null) {
				httpTask.cancel();
				synchronized (httpTask) {
					httpTask.notifyAll();
				}
			}
			// destroyApp is empty here, so notifyDestroyed is what actually ends the MIDlet.
			destroyApp(false);
			notifyDestroyed();
		} else if (c == wapCommand) {
			// Incremented before posting, so the first reply is handled as the count 1 case in
			// HttpProgress.
			requestCount++;
			Cmd02Req req = new Cmd02Req();
			byte[] bytes = req.serialize();
			String proxyServerUrl = "http://203.0.113.10/gateway/HttpServerDaemon/";
			// Differs from the CM_NET branch only in the third constructor argument, 1 here and 0
			// there.
			httpTask = new HttpTask(proxyServerUrl, "POST",
					1, bytes);
			httpTask.setListener(this);
			// The task runs on its own thread, so commandAction returns at once.
			Thread thread = new Thread(httpTask);
			thread.start();
		} else if (c == netCommand) {
			requestCount++;
			Cmd02Req req = new Cmd02Req();
			byte[] bytes = req.serialize();
			String proxyServerUrl = "http://203.0.113.10/gateway/HttpServerDaemon/";
			httpTask = new HttpTask(proxyServerUrl, "POST",
					0, bytes);
			httpTask.setListener(this);
			Thread thread = new Thread(httpTask);
			thread.start();
		} else if (c == vibrateCommand) {
			StringUtil.vibrate(display, null, 1000);
		} else if (c == vibrateOnCommand) {
			StringUtil.vibrate(display, null, 10000);
		} else if (c == vibrateOffCommand) {
			StringUtil.vibrate(display, null, 0);
		} else if (c == swapCommand) {

		} else if (c == rmsGetCommand) {
			// Every RMS command opens the "obdalix" store, acts on the key "key string 9", prints
			// the index and closes it.
			RecordCache rc = new RecordCache("obdalix");
			rc.open();
			byte[] bytes = rc.get("key string 9");
			rc.printIndex();
			rc.close();
			try {
				// A null from get makes the String constructor throw, which the catch below
				// prints.
				form.append(new String(bytes, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (c == rmsSetCommand) {
			RecordCache rc = new RecordCache("obdalix");
			rc.open();
			try {
				// RmsSet and RmsAdd both put under the same key with different text, so whichever
				// ran last decides what RmsGet shows.
				rc.put("key string 9", new String("key string 909's content.")
						.getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			rc.printIndex();
			rc.close();
		} else if (c == rmsAddCommand) {
			RecordCache rc = new RecordCache("obdalix");
			rc.open();
			try {
				rc.put("key string 9", new String("key string 9's content.")
						.getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			rc.printIndex();
			rc.close();
		} else if (c == rmsDelCommand) {
			RecordCache rc = new RecordCache("obdalix");
			rc.open();
			rc.remove("key string 9");
			rc.printIndex();
			rc.close();
		} else if (c == fileWriteCommand) {
			// Each file runnable gets this MIDlet and runs on a new thread.
			new Thread(new AsciiFileWriter(this)).start();
		} else if (c == fileWriteWCommand) {
			new Thread(new ChineseFileWriter(this)).start();
		} else if (c == fileReadCommand) {
			new Thread(new FileContentAppender(this)).start();
		} else if (c == cmd03Command) {
			// Every ContentProxy branch fills an Object array with the types its code expects,
			// registers this MIDlet and calls start4; replies come back through ContentProgress.
			Object[] params = new Object[2];
			params[0] = new Long(100016);
			params[1] = "111111";
			ContentProxy contentProxy = new ContentProxy(3, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if (c == cmd06Command) {
			// Code 6 takes five parameters; the follow-up in ContentProgress uses the same layout
			// with 250 at index 2.
			Object[] params = new Object[5];
			params[0] = new Integer(1);
			params[1] = new Integer(1);
			params[2] = new Integer(1);
			params[3] = null;
			params[4] = "";
			ContentProxy contentProxy = new ContentProxy(6, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if (c == cmd07Command) {
			Object[] params = new Object[1];
			params[0] = new Integer(1);
			ContentProxy contentProxy = new ContentProxy(7, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if (c == cmd08Command) {
			Object[] params = new Object[1];
			// Whatever the user typed in the first field is sent, including an empty string.
			params[0] = param1Field.getString();
			ContentProxy contentProxy = new ContentProxy(8, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if (c == cmd0ACommand) {
			Object[] params = new Object[2];
			params[0] = new String("00112233445566778899112233445566");
			params[1] = new String("00112233445566778899112233445566");
			ContentProxy contentProxy = new ContentProxy(10, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if (c == cmd0BCommand) {
			Object[] params = new Object[3];
			params[0] = new String("00112233445566778899112233445566");
			params[1] = String.valueOf(100);
			params[2] = new Integer(1);
			ContentProxy contentProxy = new ContentProxy(11, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		}  else if (c == cmd0CCommand) {
			Object[] params = new Object[1];
			params[0] = new String("00112233445566778899112233445566");
			ContentProxy contentProxy = new ContentProxy(12, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		}  else if (c == cmd0ECommand) {
			Object[] params = new Object[1];
			params[0] = new String("00112233445566778899112233445566");
			ContentProxy contentProxy = new ContentProxy(14, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd10Command){
			Object[] params = new Object[4];
			params[0] = new Boolean(true);
	        params[1] = new Boolean(true);
	        params[2] = new Integer(100);
	        params[3] = new Integer(1);
	        ContentProxy contentProxy = new ContentProxy(16, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd11Command){
			Object[] params = new Object[1];
	        params[0] = new String("00112233445566778899112233445566");
	        ContentProxy contentProxy = new ContentProxy(17, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd05Command){
			Object[] params = new Object[1];
	        params[0] = new String("5390CBFA4565494A9F3052491DBEB839");
	        ContentProxy contentProxy = new ContentProxy(5, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd13Command){
			Object[] params = new Object[2];
	        params[0] = new String("5390CBFA4565494A9F3052491DBEB839");
	        params[1] = new String("评论内容AAAAAAA");
	        ContentProxy contentProxy = new ContentProxy(19, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd14Command){
			Object[] params = new Object[2];
	        params[0] = new String("5390CBFA4565494A9F3052491DBEB839");
	        params[1] = new Byte((byte)3);
	        ContentProxy contentProxy = new ContentProxy(20, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd15Command){
			Object[] params = new Object[1];
	        params[0] = new String("00112233445566778899112233445566");
	        ContentProxy contentProxy = new ContentProxy(21, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd2000Command){
			Object[] params = new Object[1];
	        params[0] = new String("00112233445566778899112233445566");
	        // 8192 is 0x2000; the 0x2000 codes run up to 8196.
	        ContentProxy contentProxy = new ContentProxy(8192, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd2001Command){
			Object[] params = new Object[1];
	        params[0] = new String("1002");
	        ContentProxy contentProxy = new ContentProxy(8193, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd0FCommand){
			Object[] params = new Object[6];
			params[0] = new String("00112233445566778899112233445566");
			params[1] = new String("00112233445566778899AABBCCDDEEFF");
			params[2] = new String("new_add_game_name");
			params[3] = new Boolean(true);
			params[4] = new Integer(0);
			params[5] = new Integer(1);
			ContentProxy contentProxy = new ContentProxy(15, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd2002Command){
			// Codes 8194 and 22 are started with an empty parameter array.
			Object[] params = new Object[0];
			ContentProxy contentProxy = new ContentProxy(8194, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd2003Command){
			Object[] params = new Object[4];
			// The first parameter of code 8195 is a Short, not an Integer.
			params[0] = new Short((short)20);
			params[1] = new String("<card-number>");
			params[2] = new String("<card-password>");
			params[3] = new String("1");
			ContentProxy contentProxy = new ContentProxy(8195, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd2004Command){
			Object[] params = new Object[1];
			params[0] = new Integer(10);
			ContentProxy contentProxy = new ContentProxy(8196, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} else if(c == cmd16Command){
			Object[] params = new Object[0];
			ContentProxy contentProxy = new ContentProxy(22, params);
			contentProxy.setListener(this);
			contentProxy.start4();
		} 
	}

	/**
	 * Appends a status line for each state; only state 8 stores a value, and only state 5 parses
	 * the reply bytes in b.
	 */
	public void HttpProgress(int nState, Object o, byte[] b) {
		if (nState == 1)
			form.append("proxy is connecting to server...");
		else if (nState == 2)
			form.append("proxy is connected to server. VIA " + o);
		else if (nState == 8) {
			// State 8 delivers a Vector whose first element is the Integer length.
			Vector v = (Vector) o;
			Integer i = (Integer) v.elementAt(0);
			form.append("proxy CONTENTLENGTH " + i.intValue());
			contentLength = i.intValue();
		} else if (nState == 3) {
			form.append("proxy CONNECT_ERR " + o);
		} else if (nState == 7) {
			form.append("proxy CONTENTTYPE_ERR " + o);
		} else if (nState == 4) {
			// Multiplies by 100 before dividing so integer division keeps the value: 512 bytes of
			// 2048 gives 51200 / 2048 = 25%, where 512 / 2048 * 100 would give 0.
			form.append("proxy is reading from server. data length is "
					+ ((Integer) o).intValue() + " "
					+ (((Integer) o).intValue() * 100 / contentLength) + "%");
		} else if (nState == 6) {
			form.append("proxy exception." + (String) o);
		} else if (nState == 5) {
			form.append("proxy state FINISH.");
			try {
				StringUtil.dumpBytes(b);

				// The first reply is parsed as UserInfo and triggers the follow-up list request;
				// the second reply is parsed as a game list; later counts are ignored.
				if (requestCount == 1) {
					UserInfo userInfo = UserInfo.parse(b);
					form.append(userInfo.toString());
					sessionId = userInfo.userToken;

					Cmd06Req req = new Cmd06Req();
					// The follow-up uses user id 0 and the token from the first reply.
					req.header.userId = 0;
					req.header.userToken = sessionId;
					req.type = 1;
					req.subType = 1;
					req.pageSize = 100;
					req.page = 1;
					req.guid = "00000000000000000000000000000000";
					req.keyword = "";

					// Stored before sending so the count 2 branch can read page and pageSize.
					pendingRequest = req;

					// The finished task is cancelled before the field is pointed at the new one.
					httpTask.cancel();
					// Raised to 2 so the follow-up's reply takes the GameListResponse branch.
					requestCount++;
					byte[] bytes = req.serialize();
					StringUtil.dumpBytes(bytes);
					String proxyServerUrl = "http://203.0.113.10/gateway/HttpServerDaemon/";
					httpTask = new HttpTask(proxyServerUrl, "POST",
							0, bytes);
					httpTask.setListener(this);
					Thread thread = new Thread(httpTask);
					thread.start();
				} else if (requestCount == 2) {
					GameListResponse r = GameListResponse.deserialize(b);
					// Numbers items from 1: page 1 with pageSize 100 gives startIndex 1, and with
					// count 37 endIndex becomes 38, one past the last item's position.
					r.data.startIndex = (pendingRequest.page - 1)
							* pendingRequest.pageSize + 1;
					r.data.endIndex = r.data.startIndex + r.data.count;
					form.append(r.toString());
					r.toString();
					httpTask.cancel();
				}
			} catch (Exception e) {
				// A parse failure is printed and no further request is sent.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Set to 1 after the first GameList reply, so the follow-up request in ContentProgress is sent
	 * only once.
	 */
	private int followUpSent=0;

	/**
	 * Acts only when nState is 0; any other state is ignored.
	 */
	public void ContentProgress(int nState, Object o) {
		if(nState==0){
			//判断对象类型
			if (o instanceof UserInfo) {
				
			} else if (o instanceof UserInfo2) {
				// A UserInfo2 reply only adds a success message; the UserInfo branch above does
				// nothing.
				form.append("返回Cmd03Resp成功");
			} else if (o instanceof CategoryListResp) {
				CategoryListResp r = (CategoryListResp)o;
				// In most branches the string is built and dropped, so only the cast and the call
				// run.
				r.toString();
			} else if (o instanceof GameDetailResponse) {
				GameDetailResponse r = (GameDetailResponse)o;
				r.toString();
			} else if (o instanceof UserInfoResp) {
				UserInfoResp r = (UserInfoResp)o;
				r.toString();
			} else if (o instanceof UserAccountStats) {
				UserAccountStats r = (UserAccountStats)o;
				r.toString();
			} else if (o instanceof RecordListResponse) {
				RecordListResponse r = (RecordListResponse)o;
				r.toString();
			} else if (o instanceof UserAccountInfo) {
				UserAccountInfo r = (UserAccountInfo)o;
				r.toString();
			} else if (o instanceof PostResultResp) {
				PostResultResp r = (PostResultResp)o;
				r.toString();
			} else if (o instanceof PostResponse) {
				PostResponse r = (PostResponse)o;
				r.toString();
			} else if (o instanceof KeywordsResponse) {
				KeywordsResponse r = (KeywordsResponse)o;
				r.toString();
			} else if (o instanceof DownloadUrlResp) {
				DownloadUrlResp r = (DownloadUrlResp)o;
				r.toString();
			} else if (o instanceof OrderResponse) {
				OrderResponse r = (OrderResponse)o;
				r.toString();
			} else if (o instanceof CommandResponse) {
				CommandResponse r = (CommandResponse)o;
				r.toString();
				form.append(r.toString());
				form.append("********************");
				// The response is handed to a ResultAppender on its own thread after its text and
				// a separator line have been appended.
				new Thread(new ResultAppender(this, r)).start();
			} else if (o instanceof TextResponse) {
				TextResponse t = (TextResponse)o;
				t.toString();
			} else if (o instanceof GameList) {
				GameList t = (GameList)o;
				form.append("ContentProxy_Finish");
				form.append(String.valueOf(t.totalCount));
				form.append(String.valueOf(t.count));
				form.append(String.valueOf(t.startIndex));
				form.append(String.valueOf(t.endIndex));
				t.toString();
				// The first GameList reply starts one more code 6 request with 250 at index 2; any
				// GameList after that only shows its figures.
				if(followUpSent==0){
					followUpSent=1;
		        	Object[] params = new Object[5];
					params[0] = new Integer(1);
					params[1] = new Integer(1);
					params[2] = new Integer(250);
					params[3] = null;
					params[4] = "";
					ContentProxy contentProxy = new ContentProxy(6, params);
					contentProxy.setListener(this);
					contentProxy.start4();
				}
	        }
		}
	}
}
