/*
 * Holds a list's bounds, its item Vector, scroll state, row height, images and font; setItems
 * ignores null, and getTotalOffset adds scrollOffset and scrollExtra.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class ListView {
    // 位置/尺寸

    int top;
    int left;
    int width;
    int height;

    Vector items = new Vector();

    public int scrollOffset;   // 滚动偏移

    int scrollExtra;           // 附加滚动量

    int itemHeight;            // 项目高度
    Image iconImage;
    Image leftImage;
    Image rightImage;

    Font font;// 字体对象

    /**
     * Defaults are line spacing 8, row height 20, and zero for both scroll values.
     */
    public ListView() {
        this.lineSpacing = 8;
        this.scrollOffset = 0;
        this.scrollExtra = 0;
        this.itemHeight = 20; // 默认项目高度
    }

    public final void setItems(Vector items) {
        if (items != null) {
            this.items = items;
        }
    }

    /**
     * 获取总偏移量
     */
    public final int getTotalOffset() {
        return this.scrollOffset + this.scrollExtra;
    }

    int lineSpacing;
}
