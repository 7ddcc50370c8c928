/*
 * Shows a splash for up to five seconds. Every 500 ms it redraws the canvas frame, covers width by
 * height with TransparentOverlay, draws the logo at (40, 90) and flushes. It stops early once the
 * canvas reports it is closing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashTask implements Runnable
{
    SplashTask(GameHallCanvas canvas, Graphics graphics, int width, int height, Image logo)
    {
        this.canvas = canvas;
        this.graphics = graphics;
        this.width = width;
        this.height = height;
        this.logo = logo;
    }

	public final void run()
	{
		long stime = System.currentTimeMillis();
		for (long etime = stime + 5000L; System.currentTimeMillis() < etime; )
			try {
				if (!GameHallCanvas.isClosing(canvas)) {
					canvas.renderFrame(graphics);
					TransparentOverlay.drawTransparentRegion(graphics, 0, 0, width, height);
					graphics.drawImage(logo, 40, 90, Graphics.TOP | Graphics.LEFT);
					canvas.flushGraphics();
					Thread.sleep(500L);
				} else
					return;
			} catch (Exception ex) {
				// An exception, including an interrupted sleep, is printed and the loop continues
				// until the deadline.
				Exception e = ex;
				e.printStackTrace();
			}
	}

    private final GameHallCanvas canvas;
    private final Graphics graphics;
    private final int width;
    private final int height;
    private final Image logo;
}
