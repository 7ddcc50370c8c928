package com.obdalix.test;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.SearchCanvas;

public class SelectMidlet extends MIDlet {

	public Display display = null;

	public final void startApp() {

		// Set up only on the first start, so a resume keeps the current screen.
		if (display != null) {
			return;
		}
		display = Display.getDisplay(this);
		try {

			SearchCanvas searchCanvas = new SearchCanvas(this);
			searchCanvas.initialize();
			display.setCurrent(searchCanvas);

		} catch (Exception e) {
			// If building or initializing the canvas fails, no screen is set.
			e.printStackTrace();
			return;
		}
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {

		// Calls notifyDestroyed through exit.
		this.exit();
	}

	/**
	 * Exits this MIDlet.
	 */
	public final void exit() {
		notifyDestroyed();
	}
}
