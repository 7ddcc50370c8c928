/*
 * Draws a horizontal progress bar by repeating a one-pixel-wide column across the filled share of
 * its bounds, with the percentage written over it. The column comes from a source image. setBounds
 * and setPercent set the state that renderFrame reads each frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar2 {
   private int x;
   private int y;
   private int width;
   private int height;
   private int mode;
   private Image fullImage;
   private Image tileImage;
   private int tileWidth;
   private int tileHeight;
   private int percent;
   int textColor;
   boolean showText = true;

   public ProgressBar2(Image source, int srcX, int srcY, int barWidth, int tileHeight, boolean showPercent){
      this.mode = 2;
      // one pixel wide slice of the source, repeated to fill the bar
      this.tileImage = Image.createImage(1, tileHeight);
      this.tileWidth = 1;
      this.tileHeight = tileHeight;
      // The tile's graphics, the source and the column srcX are handed to MenuItem.drawClipped to
      // fill the tile.
      MenuItem.drawClipped(this.tileImage.getGraphics(), source, srcX, 0, 1, tileHeight, 0, 0, Graphics.TOP | Graphics.LEFT);
   }

   public final void setBounds(int x, int y, int width, int height){
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   /**
    * Values outside 0 to 100 are ignored, and the previous percent stays.
    */
   public final void setPercent(int percent){
      if(percent >= 0 && percent <= 100){
         this.percent = percent;
      }

   }

   public final void renderFrame(Graphics graphics) {
      int clipX = graphics.getClipX();
      int clipY = graphics.getClipY();
      int clipWidth = graphics.getClipWidth();
      int clipHeight = graphics.getClipHeight();
      graphics.setClip(this.x, this.y, this.width, this.height);
      if(this.mode == 1) {
         graphics.drawImage(this.fullImage, this.x, this.y, Graphics.TOP | Graphics.LEFT);
      } else if(this.mode == 2) {
         int filledWidth;
         // The fill is drawn only when the filled width is a whole number of tiles and the height
         // a whole number of tile rows. For example, width 120 at 45 percent gives 54 columns, and
         // height 10 with tileHeight 5 gives 2 rows.
         if((filledWidth = this.percent * this.width / 100) % this.tileWidth == 0 && this.height % this.tileHeight == 0) {
            int rows = this.height / this.tileHeight;
            int columns = filledWidth / this.tileWidth;

            for(int row = 0; row < rows; ++row) {
               for(int column = 0; column < columns; ++column) {
                  graphics.drawImage(this.tileImage, this.x + column * this.tileWidth, this.y + row * this.tileHeight, Graphics.TOP | Graphics.LEFT);
               }
            }

            if(this.showText) {
               // The text is centred on the width of a two-digit label, shifted 2 pixels right,
               // and drawn at the top edge inside the clip.
               int textWidth = graphics.getFont().stringWidth("00%");
               graphics.setColor(this.textColor);
               graphics.drawString(new StringBuffer().append(String.valueOf(this.percent)).append("%").toString(), this.x + (this.width - textWidth) / 2 + 2, this.y, Graphics.TOP | Graphics.LEFT);
            }
         }
      }

      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }
}
