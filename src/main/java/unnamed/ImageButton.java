/*
 * Draws an 80x89 tile at a set position. It fills the background color, then draws a 59x50 picture
 * at offset 10,10 in its pressed or normal form, plus the optional icon at the corner while
 * pressed and a 56x16 overlay at 12,60. loadImages and loadOverlay cut these pictures from shared
 * source images, and draw restores the caller's clip when it finishes.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 图片按钮
 */
public final class ImageButton {

    private int width;                   // 按钮宽度
    private int height;                  // 按钮高度
    private int x;                 // X 坐标
    private int y;                 // Y 坐标
    private int backgroundColor;           // 背景颜色
    private boolean pressed;         // 是否按下
    private Image pressedImage;         // 按下时的图片
    private Image normalImage;          // 普通图片
    private int imageWidth;            // 图片宽度
    private int imageHeight;            // 图片高度
    /**
     * Offset of the normal and pressed pictures inside the tile.
     */
    private int iconOffsetX = 10;          // 图标 X 偏移
    private int iconOffsetY = 10;          // 图标 Y 偏移
    private Image overlayImage;           // 覆盖图片
    private int overlayWidth;             // 覆盖图片宽度
    private int overlayHeight;            // 覆盖图片高度
    /**
     * The constructor sets this to 12,60, so the overlay sits just below the 50-pixel-high picture
     * drawn at y offset 10.
     */
    private int overlayOffsetX;             // 覆盖图偏移 X
    private int overlayOffsetY;             // 覆盖图偏移 Y
    private Image icon;                   // 小图标

    /**
     * Sets the 59x50 picture size and the 56x16 overlay size that the loaders cut with.
     */
    public ImageButton(String label) {
        this.imageWidth = 59;
        this.imageHeight = 50;
        this.overlayOffsetX = 12;
        this.overlayOffsetY = 60;
        this.overlayWidth = 56;
        this.overlayHeight = 16;
    }

    /**
     * 加载按钮图片集
     */
    public final void loadImages(Image source, int srcX, int srcY) {
        // The pressed form is cut 60 pixels right of the normal one, so srcX 0 gives columns 0-58
        // and 60-118. A region outside source throws; the error is printed, pictures not yet cut
        // keep their old value, and draw skips any that are null.
        if (source != null) {
            try {
                this.normalImage = Image.createImage(source, srcX, srcY, this.imageWidth, this.imageHeight, Sprite.TRANS_NONE);
                this.pressedImage = Image.createImage(source, srcX + 60, srcY, this.imageWidth, this.imageHeight, Sprite.TRANS_NONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载覆盖图片
     */
    public final void loadOverlay(Image source, int srcX, int srcY) {
        if (source != null) {
            try {
                this.overlayImage = Image.createImage(source, srcX, srcY, this.overlayWidth, this.overlayHeight, Sprite.TRANS_NONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置按钮位置，尺寸固定为 80x89
     */
    public final void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = 80;
        this.height = 89;
    }

    /**
     * 设置背景颜色（固定颜色）
     */
    public final void setBackgroundColor(int r, int g, int b) {
        this.backgroundColor = 15005694;
    }

    /**
     * 设置按下状态
     */
    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * 设置小图标
     */
    public final void setIcon(Image icon) {
        this.icon = icon;
    }

    /**
     * Both fields get the same image, so the pressed and normal states look alike.
     */
    public final void setImage(Image image, boolean loaded) {
        this.normalImage = image;
        this.pressedImage = image;
    }

    /**
     * 绘制按钮
     */
    public final void draw(Graphics g) {
        // Drawing is clipped to the tile so larger pictures cannot spill out, and the caller's
        // clip is saved here and restored at the end.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(this.x, this.y, this.width, this.height);
        g.setColor(this.backgroundColor);
        g.fillRect(this.x, this.y, this.width, this.height);
        // The icon is drawn first, so the pressed picture covers it where the two overlap.
        if (this.pressed) {
            if (this.icon != null) {
                g.drawImage(this.icon, this.x, this.y, Graphics.TOP | Graphics.LEFT);
            }

            if (this.pressedImage != null) {
                g.drawImage(this.pressedImage, this.x + this.iconOffsetX, this.y + this.iconOffsetY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.normalImage != null) {
            g.drawImage(this.normalImage, this.x + this.iconOffsetX, this.y + this.iconOffsetY, Graphics.TOP | Graphics.LEFT);
        }

        if (this.overlayImage != null) {
            g.drawImage(this.overlayImage, this.x + this.overlayOffsetX, this.y + this.overlayOffsetY, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
