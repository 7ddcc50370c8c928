package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * <b>这是一种大的字体类库</b>
 */

/* 若要使用，则在需要显示的位置调用drawText即可 */

public final class BigFont {
    // ---------------------------------成员变量----------------------------
    /**
     * <b>保存一个字符的Sprite对象</b>
     */
    private Sprite sprite;

    /**
     * <b>固定字符宽度</b>
     */
    private int charWidth;

    /**
     * <p>
     * <b>某个字符在位图文件的行和列</b> 用以计算字符的offset
     * </p>
     * <p/>
     * 索引，标识了该字符对应的字模位图在行列图像中的位置
     */
    private static Hashtable glyphMap = new Hashtable();

    /**
     * <b>图片每行包含的字符个数</b>
     */
    private static int columns;

    /**
     * <b>BigFont单例模式的实例</b>
     */
    private static BigFont instance = null;

    // ------------------------------公共方法-------------------------------- //

    /**
     * <b>绘制文本</b>
     *
     * @param g 用于绘图的抽象对象
     * @param s 需要绘制的文本
     * @param x 绘制目的坐标
     * @param y 绘制目的坐标
     */
    public final void drawText(Graphics g, String s, int x, int y) {
        int length = s.length();

        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);

            // 处理数字和标点符号
            if ("0123456789-+!,/.:()".indexOf(ch) >= 0) {
                // Each character takes a 12-pixel cell, e.g. the third at x + 24; digits and the
                // listed punctuation come from SpriteFont, shifted one pixel right.
                SpriteFont.getInstance().drawChar(g, ch, x + charWidth * i + 1,
                        y);
            } else {
                ch = s.charAt(i);
                int xx = x + charWidth * i;
                int yy = y;

                // 字库中没有的字符不绘制
                OffsetPair glyphPosition = (OffsetPair) glyphMap.get(new Character(ch));

                if (glyphPosition != null) {
                    // Frame = row × columns + column; with a 240-pixel strip columns is 240 / 12 =
                    // 20, so row 1, column 3 is frame 23.
                    sprite.setFrame(glyphPosition.row * columns
                            + glyphPosition.column);

                    sprite.setPosition(xx, yy);

                    sprite.paint(g);
                }
            }
        }
    }

    // --------------------------非公共方法-----------------------------

    /**
     * <b>构造方法</b>
     *
     * @param image      字体图像
     * @param charWidth  字体中字符宽度（未使用，固定为12）
     * @param charHeight 字体中字符高度（未使用，固定为12）
     * @param charset    字体图像中的字符，各行以换行符分隔
     */

    private BigFont(Image image, int charWidth, int charHeight, String charset) {
        // 直接用Sprite来绘图，每个字为一帧
        sprite = new Sprite(image, 12, 12);
        this.charWidth = 12;

        // 计算每一行包含的字数
        columns = image.getWidth() / 12;

        // 构造行列位置索引
        String[] rows = StringUtil.split(charset, "\n");

        // A character listed twice keeps its last position, since later puts overwrite earlier
        // ones.
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].length(); j++) {
                char ch = rows[i].charAt(j);

                //  每一行，每一列的字都有唯一的对应，即每一个字至多对应一个行列位置
                OffsetPair glyphPosition = new OffsetPair(this);

                glyphPosition.row = i;
                glyphPosition.column = j;

                glyphMap.put(new Character(ch), glyphPosition);
            }
        }
    }

    /**
     * <b>获取该类的实例，单例模式</b>
     *
     * @return BigFont实例
     */
    public static BigFont getInstance() {
        if (instance == null) {
            // 装载和分解字库图片
            Image buff = null;

            try {
                // If loading fails buff stays null, and the createImage below throws.
                buff = Image.createImage("/img/1/res_font_hzbig.png");
            } catch (Exception e) {
                e.printStackTrace();
            }

            /**
             * <p>
             * <b>注意</b>
             * </p>
             * <p>
             * 字库中每个字符为12*12的形状
             * </p>
             */
            Image image = Image.createImage(buff, 0, 30, 240, 24,
                    Sprite.TRANS_NONE);

            // Characters map to columns 0, 1, 2, … in string order, so this order must match the
            // glyph order in the image.
            String charset = "周类总排行下载免费使用收促销完全日";

            // 创建BigFont对象，字符大小为12*12
            instance = new BigFont(image, 12, 12, charset);
        }

        return instance;
    }
}
