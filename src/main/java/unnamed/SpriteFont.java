/*
 * Bitmap font that draws characters by choosing frames of a Sprite cut into w-by-h cells. The
 * constructor maps each table character to its cell index through an array indexed by character
 * code. getInstance lazily builds one shared font from a strip cropped out of a resource image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 所谓的位图字体，这是一种原始的但是目前实现的方式和逻辑最简单。
 * 
 */
public final class SpriteFont {

    private Sprite sprite;

    public int charHeight;

    public int charWidth;

    /**
     * 字符索引数组。
     */
    private int[] charIndexes;

    /**
     * 单例模式。
     */
    private static SpriteFont instance = null;

    /**
     * 根据字符表建立字符索引。
     * 
     * @param image
     *            图像字体
     * @param w
     *            宽度
     * @param h
     *            高度
     * @param chars
     *            字符表
     */
    public SpriteFont(Image image, int w, int h, char[] chars) {
        sprite = new Sprite(image, w, h);
        this.charWidth = w;
        this.charHeight = h;

        // 2 << 6 is 128 slots, so only character codes 0 to 127 can be mapped. Every table
        // character must be below 128, or the store below throws. Slots start at -1, meaning no
        // glyph.
        charIndexes = new int[2 << 6];

        for (int i = 0; i < charIndexes.length; i++) {
            charIndexes[i] = -1;
        }

        for (int i = 0; i < chars.length; i++) {
            Character c = new Character(chars[i]);
            // Character.hashCode() equals the char value, so '0' lands in slot 48 and points at
            // frame i, the i-th cell of the image.
            charIndexes[c.hashCode()] = i;
        }
    }

    /**
     * 绘制字符
     * 
     * @param g
     *            Graphics
     * @param c
     *            char
     * @param x
     *            x
     * @param y
     *            y
     */
    public final void drawChar(Graphics g, char c, int x, int y) {
        int hashcode = new Character(c).hashCode();
        sprite.setPosition(x, y);
        // Unmapped characters, and codes of 128 or more, draw nothing but still take up their
        // place in drawString.
        if (hashcode < charIndexes.length && charIndexes[hashcode] >= 0) {
            sprite.setFrame(charIndexes[hashcode]);
            sprite.paint(g);
        }
    }

    /**
     * 绘制字符串。
     * 
     * @param g
     *            Graphics
     * @param s
     *            String
     * @param x
     *            x
     * @param y
     *            y
     */
    public final void drawString(Graphics g, String s, int x, int y) {
        int length = s.length();

        for (int i = 0; i < length; i++) {
            // Fixed advance of charWidth per character: with the 9-pixel shared font, "12" at x 0
            // draws at x 0 and 9.
            drawChar(g, s.charAt(i), x + charWidth * i, y);
        }
    }

    /**
     * 获取spritefont的实例。
     * @return
     */
    public static SpriteFont getInstance() {
        if (instance == null) {
            Image image = null;
            try {
                image = Image.createImage("/img/1/res_font_hzbig.png");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The strip is 19 cells wide, so it is cropped at y 15 to 9 * 19 = 171 by 13 pixels,
            // one 9 by 13 cell per character in table order.
            String chars = "0123456789-+!,/.:()";
            image = Image.createImage(image, 0, 15, 9 * chars.length(), 13,
                    Sprite.TRANS_NONE);

            instance = new SpriteFont(image, 9, 13, chars.toCharArray());
        }
        return instance;
    }
}
