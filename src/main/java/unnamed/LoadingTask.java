/*
 * Shows a timed loading screen on a GameScreen2 for up to five seconds: each pass renders the game
 * frame, lays TransparentOverlay's region over the whole width and height, draws the held image at
 * (40, 90) and flushes, then waits half a second.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LoadingTask implements Runnable {
   private final Graphics graphics;
   private final int width;
   private final int height;
   private final Image image;
   private final GameScreen2 canvas;

   LoadingTask(GameScreen2 canvas, Graphics graphics, int width, int height, Image image) {
      this.canvas = canvas;
      this.graphics = graphics;
      this.width = width;
      this.height = height;
      this.image = image;
   }

   public final void run() {
      // The deadline is fixed once, so with the 500 ms sleep the loop draws about ten frames. An
      // exception is printed and the loop retries until the deadline.
      long endTime = System.currentTimeMillis() + 5000L;

      while(System.currentTimeMillis() < endTime) {
         try {
            if (!GameScreen2.isQuitRequested(this.canvas)) {
               this.canvas.renderFrame(this.graphics);
               TransparentOverlay.drawTransparentRegion(this.graphics, 0, 0, this.width, this.height);
               this.graphics.drawImage(this.image, 40, 90, Graphics.TOP | Graphics.LEFT);
               this.canvas.flushGraphics();
               Thread.sleep(500L);
               continue;
            }

            return;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }
}
