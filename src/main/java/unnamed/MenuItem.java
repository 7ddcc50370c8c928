package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuItem
{
    int x;
    int y;
    public int code;
    public String label;
    public MenuItem parent;
    public boolean hasSubmenu;
    
    MenuItem(final int code, final String label, final MenuItem parent, final boolean hasSubmenu) {
        this.code = code;
        this.label = label;
        this.parent = parent;
        this.hasSubmenu = hasSubmenu;
    }
    
    public MenuItem() {
    }
    
    /**
     * Clips to (0, 0, width, height) and offsets the image, so the source rectangle
     * starting at (srcX, srcY) appears at the origin. The caller's clip is restored
     * afterwards.
     */
    public static void drawClipped(final Graphics g, final Image source, final int srcX, final int srcY, final int width, final int height, final int x, final int y, final int anchor) {
        final int currentClipX = g.getClipX();
        final int currentClipY = g.getClipY();
        final int currentClipWidth = g.getClipWidth();
        final int currentClipHeight = g.getClipHeight();
        g.setClip(0, 0, width, height);
        g.drawImage(source, 0 - srcX, 0 - srcY, Graphics.TOP | Graphics.LEFT);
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
        for (int y = 0; y < newHeight; ++y) {
            for (int x = 0; x < newWidth; ++x) {
                g.setClip(x, y, 1, 1);
                // Shifts the image so source pixel (x*oldWidth/newWidth, y*oldHeight/newHeight)
                // lands on (x, y). For oldWidth 200, newWidth 100 and x 10 the image is drawn at
                // -10, exposing column 20.
                g.drawImage(source, x - x * oldWidth / newWidth, y - y * oldHeight / newHeight, Graphics.TOP | Graphics.LEFT);
            }
        }
        // Returns an immutable copy of the drawn buffer.
        return Image.createImage(img);
    }
}
