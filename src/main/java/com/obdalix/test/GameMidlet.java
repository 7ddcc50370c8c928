package com.obdalix.test;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

/** 
 *  程序入口类
 */

public class GameMidlet extends MIDlet {
	public Display display = null;

	public GameMidlet() {
	}

	/**
	 * Builds, initializes and shows the GameScreen on the first start only, so a resume keeps the
	 * current screen. An exception is printed and no screen is set.
	 */
	public final void startApp() {
		if (display != null) {
			return;
		}
		display = Display.getDisplay(this);
		try {
			// 创建游戏画布
			GameScreen gameScreen = new GameScreen(this);// 创建主画布。
			gameScreen.initialize(); // 初始化画布
			display.setCurrent(gameScreen); // 把画布内容显示到屏幕上
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void pauseApp() {

	}

	public final void destroyApp(boolean unconditional) {
		notifyDestroyed();

	}

	// 退出
	public final void exit() {
		notifyDestroyed();
	}
}
