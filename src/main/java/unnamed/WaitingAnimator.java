package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class WaitingAnimator implements Runnable {
    private final NavigationCanvas canvas;
    private final Graphics graphics;
    private final int width;
    private final int height;
    private final Image image;
    
    WaitingAnimator(NavigationCanvas canvas, Graphics graphics, int width, int height, Image image) {
        this.canvas = canvas;
        this.graphics = graphics;
        this.width = width;
        this.height = height;
        this.image = image;
    }
    
    public final void run() {
        long endTime = System.currentTimeMillis() + 5000L;
        
        while(true) {
            if(System.currentTimeMillis() < endTime) {
                try {
                    if(NavigationCanvas.isFinished(this.canvas)) {
                        break;
                    }
                    
                    this.canvas.renderFrame(this.graphics);
                    TransparentOverlay.drawTransparentRegion(this.graphics, 0, 0, this.width, this.height);
                    this.graphics.drawImage(this.image, 40, 90, Graphics.TOP | Graphics.LEFT);
                    this.canvas.flushGraphics();
                    Thread.sleep(500L);
                    continue;
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                    continue;
                }
            }
            break;
        }
    }
}
