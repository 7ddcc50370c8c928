/*
 * Holds the position, size, text, font, colours and item spacing used to lay out a small popup
 * menu, plus the menu's items and focus index. The constructor sets empty text, the default font
 * and two items with codes 1 and 2 that have no parent and no submenu; `setPosition` only stores
 * the origin.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class MenuModel
{
    int posX;
    int posY;
    int cellWidth;
    int cellHeight;
    String text;
    Font font;
    private SpriteFont theme;
    boolean selected;
    int backgroundColor;
    int borderColor;
    int itemBorderColor;
    int itemColor;
    int itemTextColor;
    int focusBorderColor;
    int focusColor;
    int focusTextColor;
    int itemHeight;
    int itemSpacing;
    public MenuItem[] menuItems;
    public int focusIndex;
    
    public MenuModel() {
        this.text = "";
        this.font = Font.getDefaultFont();
        this.theme = null;
        this.selected = false;
        this.menuItems = new MenuItem[2];
        this.menuItems[0] = new MenuItem(1, "\u7f16\u8f91", null, false);
        this.menuItems[1] = new MenuItem(2, "\u5220\u9664", null, false);
    }
    
    public final void setPosition(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
    }
}
