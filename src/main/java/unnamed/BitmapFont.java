/*
 * Draws strings from a bitmap glyph sheet. Digits and a few punctuation marks go to SpriteFont,
 * and every other character goes to a frame of an 18 by 16 pixel Sprite. The constructor maps each
 * character of a newline-separated layout string to its row and column in the sheet, and drawChar
 * turns that pair into a frame index. getInstance builds the single instance on first use.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont {
    private Sprite sprite;

    private int cellWidth;

    /**
     * Shared by all instances, this maps each Character to its sheet position; if a character
     * appears twice in the layout string, put keeps the later position.
     */
    private static Hashtable glyphMap = new Hashtable();

    /**
     * Frames per sheet row, taken from the image width; being static, the last constructed font
     * sets it for every drawChar call.
     */
    private static int columns;

    private static BitmapFont instance = null;

    private BitmapFont(Image image, int cellWidth, int cellHeight, String lines) {
        this.sprite = new Sprite(image, 18, 16);
        this.cellWidth = 18;
        columns = image.getWidth() / 18;
        String[] glyphs = StringUtil.split(lines, "\n");

        // Line index is the sheet row and character index is the sheet column, so the layout
        // string must mirror the sheet's grid.
        for (int row = 0; row < glyphs.length; row++) {
            for (int col = 0; col < glyphs[row].length(); col++) {
                char glyph = glyphs[row].charAt(col);
                OffsetPair op = new OffsetPair(this);
                op.row = row;
                op.column = col;
                glyphMap.put(new Character(glyph), op);
            }
        }
    }

    public final void drawText(Graphics g, String toDraw, int x, int y) {
        int length = toDraw.length();
        // Every character advances by cellWidth, even one with no glyph, so i = 3 lands at x + 54;
        // SpriteFont glyphs are shifted one pixel right.
        for (int i = 0; i < length; i++) {
            char c = toDraw.charAt(i);
            // 数字和符号用精灵字体绘制
            if ("0123456789-+!,/.:()".indexOf(c) >= 0) {
                SpriteFont.getInstance().drawChar(g, c, x + this.cellWidth * i + 1, y);
            } else
                drawChar(g, toDraw.charAt(i), x + this.cellWidth * i, y);
        }
    }

    private void drawChar(Graphics g, char c, int x, int y) {
        OffsetPair op = (OffsetPair) glyphMap.get(new Character(c));
        if (op != null) {
            // Frames are numbered row by row: with 13 columns, row 2 column 3 is frame 2 * 13 + 3
            // = 29. Characters absent from the map draw nothing.
            this.sprite.setFrame(op.row * columns + op.column);
            this.sprite.setPosition(x, y);
            this.sprite.paint(g);
        }
    }

    public static BitmapFont getInstance() {
        if (instance == null) {
            Image image = null;
            try {
                image = Image.createImage("/img/1/res_font_hzbig.png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Crops 234 by 224 pixels starting 75 down, giving 234 / 18 = 13 columns and 224 / 16
            // = 14 rows of cells.
            image = Image.createImage(image, 0, 75, 234, 224, Sprite.TRANS_NONE);
            instance = new BitmapFont(
                    image,
                    18,
                    16,
                    "\u83dc\u5355\u8fd4\u56de\u786e\u5b9a\u53d6\u6d88\u952e\u5207\u6362\u6807\u7b7e\n\u5de6\u53f3\u6574\u5c4f\u7ffb\u52a8\u9876\u5230\u5e95\u673a\u620f\u7f51\u6e38\n\u5927\u5385\u4e0b\u8f7d\u7ba1\u7406\u8c46\u5305\u4fc3\u9500\u6469\u5e01\u5145\n\u503c\u6211\u7684\u5bb6\u56ed\u5bfc\u822a\u70b9\u8bc4\u6e29\u99a8\u63d0\u793a\n\u4e0a\u4e00\u9875\u8d44\u6599\u79ef\u5206\u6536\u85cf\u5e2e\u52a9\u5feb\u901f\n\u641c\u7d22\u63a8\u8350\u597d\u53cb\u7cfb\u7edf\u8bbe\u7f6e\u6d41\u91cf\u7edf\n\u8ba1\u60a8\u5b8c\u5168\u514d\u8d39\u6b63\u5728\u4e0e\u60a8\u804a\u5929\u9053\n\u5177\u5173\u5361\u6fc0\u6d3b\u9053\u6536\u7c7b\u6392\u884c\u603b\u6dfb\u52a0\n\u6309\u8981\u5468\u9a6c\u53d1\u8868\u8bba\u6362\u8d2d\u89d2\u8272\u52a8\u4f5c\n\u4f53\u80b2\u5c04\u51fb\u7ade\u901f\u7b56\u7565\u4f11\u95f2\u76ca\u667a\u68cb\n\u724c\u5192\u9669\u5176\u4ed6\u5408\u5373\u65f6\u517b\u6210\u4e8e\u672c\u6708\n\u7cbe\u54c1\u4e13\u533a\u9000\u51fa\u5b89\u88c5\u9001\u91cd\u8bd5\u6253\u6b65\n\u7ee7\u7eed\u73a9\u4e3b\u6253\u5f00U\u6d77\u90e8\u5973\u6027");
        }
        return instance;
    }
}
