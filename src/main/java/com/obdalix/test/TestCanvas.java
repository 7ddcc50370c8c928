/*
 * Shows a NavigationCanvas2 on the first start and only then initializes it. Later startApp calls
 * change nothing because display is already set.
 */
package com.obdalix.test;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.NavigationCanvas2;

public class TestCanvas extends MIDlet {

	private Display display = null;

	public void startApp() {

		if (display == null) {
				display = Display.getDisplay(this);
		NavigationCanvas2 infoNavigation = new NavigationCanvas2(this,-1);
			display.setCurrent(infoNavigation);
			infoNavigation.initialize();
		}
	}

	public TestCanvas() {
 
	}

	public void pauseApp() {

	}

	public void destroyApp(boolean unconditional) {

	}
}
