/*
 * Runs on its own thread: for five seconds it redraws the canvas's chrome, a full-screen dimming
 * overlay and an image at (40, 90), pushing each frame with `flushGraphics`. It then calls the
 * canvas's `onHide` and makes a new `GameHallCanvas2` current.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashTask3 implements Runnable
{
    private final Graphics graphics;
    private final int width;
    private final int height;
    private final Image splashImage;
    private final BaseCanvas canvas;
    
    SplashTask3(final BaseCanvas canvas, final Graphics g, final int width, final int height, final Image img) {
        this.canvas = canvas;
        this.graphics = g;
        this.width = width;
        this.height = height;
        this.splashImage = img;
    }
    
    @Override
    public final void run() {
        // show the image for five seconds, redrawing every half second
        final long endTime = System.currentTimeMillis() + 5000L;
        while (System.currentTimeMillis() < endTime) {
            // A failure in one frame, including an interrupted sleep, is printed and the loop
            // keeps going until the deadline.
            try {
                this.canvas.renderFrame(this.graphics);
                TransparentOverlay.drawTransparentRegion(this.graphics, 0, 0, this.width, this.height);
                this.graphics.drawImage(this.splashImage, 40, 90, Graphics.TOP | Graphics.LEFT);
                this.canvas.flushGraphics();
                Thread.sleep(500L);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An error while freeing the old canvas is printed but does not stop the switch to the new
        // screen.
        try {
            this.canvas.onHide();
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
        final GameHallCanvas2 mainScreen = new GameHallCanvas2(this.canvas.midlet, -1);
        // The new screen is initialized before it becomes current.
        mainScreen.initialize();
        Display.getDisplay(this.canvas.midlet).setCurrent(mainScreen);
    }
}
