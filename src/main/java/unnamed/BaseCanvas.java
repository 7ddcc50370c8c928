/*
 * Base for full-screen game canvases that can return to the canvas they came from. Subclasses
 * supply initialize, onEnter and renderFrame. goBack and showNetError both call onEnter first,
 * then either switch the display to another canvas or start a SplashTask3 thread that shows a
 * network error image.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public abstract class BaseCanvas extends GameCanvas {
	MIDlet midlet;
	BaseCanvas parentCanvas;

	public BaseCanvas(final MIDlet midlet, final int type) {
		super(false);
		this.midlet = midlet;
		this.setFullScreenMode(true);
	}

	public abstract void initialize();

	public abstract void onEnter();

	public abstract void renderFrame(final Graphics graphics);

	public void setParentCanvas(final BaseCanvas parentCanvas) {
		this.parentCanvas = parentCanvas;
	}

	/**
	 * A parent that has been set is shown first and then initialized. With no parent, a new
	 * GameHallCanvas2 is initialized first and then shown.
	 */
	public final void goBack() {
		this.onEnter();
		if (this.parentCanvas != null) {
			Display.getDisplay(this.midlet).setCurrent(this.parentCanvas);
			this.parentCanvas.initialize();
			return;
		}
		final GameHallCanvas2 gameHallCanvas2;
		(gameHallCanvas2 = new GameHallCanvas2(this.midlet, -1)).initialize();
		Display.getDisplay(this.midlet).setCurrent(gameHallCanvas2);
	}

	public void onHide() {
	}

	public void onKey(int keyCode) {
	}

	public final void showNetError() {
		final Graphics graphics = this.getGraphics();
		final int width = this.getWidth();
		final int height = this.getHeight();
		this.onEnter();
		try {
			// If the image fails to load, the exception is printed and no thread starts.
			new Thread(new SplashTask3(this, graphics, width, height,
					Image.createImage("/img/1/net_err.png"))).start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
