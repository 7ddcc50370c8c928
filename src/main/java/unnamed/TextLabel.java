/*
 * Paints one line of system-font text inside a rectangle, optionally on a filled background, with
 * horizontal and vertical alignment set by setText. Bounds come from setBounds. paint switches the
 * Graphics font and clip to this label for the drawing and restores both before returning.
 * setFontSize and setFontBold rebuild the font from the current one.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel {
    private int x, width, align;
    int y, height;

    String text = "";

    Font font = Font.getDefaultFont();
    int textColor = 0x0000FF;

    private int backgroundColor = 0xFFFFFF;

    private int hAlign, vAlign;

    /**
     * Pixels below the top edge, used only with top alignment (vAlign -1).
     */
    private int offset;

    boolean visible = true;
    boolean drawBackground = false;

    public TextLabel() {
        align = 0;
    }

    /**
     * 文字属性
     */
    public final void setText(String text, int hAlign, int vAlign, int offset) {
        if (text != null) {
            this.text = text;
        } else {
            this.text = "";
        }

        this.vAlign = vAlign;
        this.hAlign = hAlign;
        this.offset = offset;
    }

    /** 设置字体大小 */
    public final void setFontSize(int size) {
        // Keeps the face and style and always picks Font.SIZE_SMALL.
        this.font = Font.getFont(this.font.getFace(), this.font.getStyle(), Font.SIZE_SMALL);
    }

    /** 设置字体加粗 */
    public final void setFontBold(boolean isBold) {
        int size = this.font.getSize();
        int face = this.font.getFace();
        this.font.getStyle();
        // Style becomes exactly bold or plain, so italic or underlined styles are dropped; face
        // and size stay.
        this.font = Font.getFont(face, isBold ? Font.STYLE_BOLD : Font.STYLE_PLAIN, size);
    }

    /**
     * 设置背景
     */
    public final void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String hint = "";

    public final void paint(Graphics g) {
        // 设置文字字体
        Font oldFont = g.getFont();
        g.setFont(this.font);
        // paint背景图片
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // A width or height of -1 means size to the text; the measured value overwrites the field,
        // so later text changes keep the first measurement.
        if (this.width == -1)
            this.width = this.font.stringWidth(this.text);

        if (this.height == -1)
            this.height = this.font.getHeight();

        // The clip is one pixel wider and taller than the bounds.
        g.setClip(this.x, this.y, this.width + 1, this.height + 1);
        g.setColor(this.textColor);

        // 文本属性
        if (this.text.length() > 0 && this.visible) {
            int textX = 0, textY = 0;

            String str = this.text;

            // 当前时间
            if (str.equalsIgnoreCase("HH:MM")) {
                String time = StringUtil.getTimeString();
                str = new StringBuffer().append(time.substring(8, 10)).append(":")
                        .append(time.substring(10, 12)).toString();
            }

            // With drawBackground the colours swap: the rectangle is filled in textColor and the
            // text is drawn in backgroundColor.
            if (!this.drawBackground) {
                g.setColor(this.textColor);
            } else {
                g.setColor(this.textColor);
                g.fillRect(this.x, this.y, this.width, this.height);
                g.setColor(this.backgroundColor);
            }

            int textWidth = this.font.stringWidth(str);
            int textHeight = this.font.getHeight();

            // Uses the same codes as ImageLabel: -1 for left or top, 0 for centre and 1 for right
            // or bottom. For example, bounds 80 high with a font 16 high centre the text at y +
            // 32.
            if (this.hAlign == -1) {
                textX = this.x;
            } else if (this.hAlign == 0) {
                textX = this.x + (this.width - textWidth) / 2;
            } else if (this.hAlign == 1) {
                textX = this.x + (this.width - textWidth);
            }

            if (this.vAlign == -1) {
                textY = this.y + this.offset;
            } else if (this.vAlign == 0) {
                textY = this.y + (this.height - textHeight) / 2;
            } else if (this.vAlign == 1) {
                textY = this.y + (this.height - textHeight);
            }
            g
                    .drawString(str, textX, textY,
                            Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(clipX, clipY, clipWidth, clipHeight);

        g.setFont(oldFont);
    }
}
