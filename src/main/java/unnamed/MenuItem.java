package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuItem
{
    int index;
    int group;
    public int code;
    public String label;
    public MenuItem parent;
    public boolean selected;
    
    MenuItem(final int code, final String label, final MenuItem parent, final boolean selected) {
        this.code = code;
        this.label = label;
        this.parent = parent;
        this.selected = selected;
    }
    
    public MenuItem() {
    }
    
    /**
     * Clips to (0, 0, screenWidth, screenHeight) and offsets the image, so the source rectangle
     * starting at (screenX, screenY) appears at the origin. The caller's clip is restored
     * afterwards.
     */
    public static void drawClipped(final Graphics g, final Image source, final int screenX, final int screenY, final int screenWidth, final int screenHeight, final int x, final int y, final int frameIndex) {
        final int currentClipX = g.getClipX();
        final int currentClipY = g.getClipY();
        final int currentClipWidth = g.getClipWidth();
        final int currentClipHeight = g.getClipHeight();
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(source, 0 - screenX, 0 - screenY, 20);
        g.setClip(currentClipX, currentClipY, currentClipWidth, currentClipHeight);
    }
    
    // nearest-neighbour scaling to a width of targetWidth pixels, one pixel per clipped draw
    public static Image scaleImage(final Image source, final int targetWidth) {
        final int oldWidth = source.getWidth();
        final int oldHeight = source.getHeight();
        int newWidth = targetWidth;
        // Height keeps the aspect ratio: at width 100, 200x50 becomes 100x25. A source width of 0
        // throws ArithmeticException.
        final int newHeight = oldHeight * newWidth / oldWidth;
        final Image img = Image.createImage(newWidth, newHeight);
        Graphics g = img.getGraphics();
        final int scaleX = newWidth;
        final int scaleY = newHeight;
        final Graphics g2 = g;
        for (int y = 0; y < scaleY; ++y) {
            for (int x = 0; x < scaleX; ++x) {
                g2.setClip(x, y, 1, 1);
                // Shifts the image so source pixel (x*oldWidth/newWidth, y*oldHeight/newHeight)
                // lands on (x, y). For oldWidth 200, newWidth 100 and x 10 the image is drawn at
                // -10, exposing column 20.
                g2.drawImage(source, x - x * oldWidth / scaleX, y - y * oldHeight / scaleY, 20);
            }
        }
        // Returns an immutable copy of the drawn buffer.
        Image target = Image.createImage(img);
        return target;
    }
}
