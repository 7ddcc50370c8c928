/*
 * Draws a horizontal progress bar. In mode 1, the default, paint fills a bordered box and draws a
 * fixed-size block. The block's left edge moves from the start to the end of the bar as progress
 * goes from 0 to 100. Mode 2 instead tiles fillImage and can print the percentage. paint clips to
 * the bar and restores the caller's clip afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar {
    // 进度条的坐标、尺寸和模式
    private int x;
    private int y;
    private int width;
    private int height;
    private int mode = 1; // 默认模式

    // 图像相关
    private Image barImage;
    private Image fillImage;
    private int tileWidth;
    private int tileHeight;

    // 进度值
    int progress;
    private int thumbWidth = 26; // 拇指宽度
    private int thumbHeight = 8;  // 拇指高度
	int textColor;
	boolean showText = true;
    // 构造函数
    public ProgressBar(Image image, int left, int top, int right, int bottom, boolean determinate) {
        // Only the image is used. A 1 by 16 column at x 232 of the source is copied.
        this.barImage = Image.createImage(1, 16);
        MenuItem.drawClipped(this.barImage.getGraphics(), image, 256-24, 0, 1, 16, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    // 设置进度条边界
    public final void setBounds(int x, int y, int width, int height) {
    	this.x = 60;
        this.y = 300;
        this.width = 120;
        this.height = 12;
    }

    // 设置进度值
    public final void setProgress(int progress) {
        // Values outside 0 to 100 are ignored and the previous progress is kept.
        if (progress >= 0 && progress <= 100) {
            this.progress = progress;
        }
    }


    // 绘制进度条
    public final void paint(Graphics g) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        g.setClip(this.x, this.y, this.width, this.height);

        // 绘制模式
        if (this.mode == 1) {
            // 计算进度条的宽度  
        	int progressWidth = (this.width - thumbWidth)* this.progress / 100 ;

            g.setColor(0x2E6BC8); // 边框颜色1
            g.fillRect(this.x, this.y, this.width, this.height);  // 绘制外边框
            g.setColor(0xFFFFFF); // 边框颜色2
            g.fillRect(this.x + 1, this.y + 1, this.width - 2, this.height - 2);  // 绘制内边框
            
            g.setColor(0x2E6BC8); 
            // 绘制进度条当前状态
            g.fillRect(this.x + progressWidth, this.y + 2, thumbWidth, thumbHeight);
        } 
        else if (this.mode == 2) {  // 仅在模式2时绘制图块
        	int progressWidth = (this.width - thumbWidth)* this.progress / 100 ;
        	// Tiles and text are drawn only when both the offset and the height are whole
        	// multiples of the tile size; otherwise mode 2 draws just the clip change.
        	if (progressWidth % this.tileWidth == 0 && this.height % this.tileHeight == 0) {
	        int countHeight = this.height / this.tileHeight;
	        int progressTile = progressWidth / this.tileWidth;
	        for (int i = 0; i < countHeight; i++) {for (int j = progressTile; j < progressTile + this.thumbWidth; j++) {g.drawImage(this.fillImage, this.x + (j * this.tileWidth), this.y + (i * this.tileHeight), Graphics.TOP | Graphics.LEFT);
	        }
        	}
        	if (showText) {
	        	Font font = g.getFont();
	        	// The text is centred on the width of "00%" rather than on the actual string, so
	        	// its position stays fixed as the digits change.
	        	int textWidth = font.stringWidth("00%");
		        g.setColor(this.textColor);
		        g.drawString(String.valueOf(this.progress) + "%", this.x + (this.width - textWidth) / 2 + 2, this.y, Graphics.TOP | Graphics.LEFT);
        	}
        	}
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
