/*
 * Draws a pop-up menu as a column of boxes that grows upward from a fixed bottom edge, and drives
 * it from key codes. onKey moves selectedIndex or switches between the main list and the help or
 * service list. showMainMenu, showHelpMenu and showServiceMenu refill the shared items Vector and
 * then call layoutItems to place each entry, and paint draws the saved parent list (subItems)
 * behind the current one. Choosing an entry without a submenu sends its code to
 * parentCanvas.onKey. The static wrapText and wrapInto split text into lines that fit a pixel
 * width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MenuPanel
{
  /**
   * Receives the code of a chosen entry that has no submenu; while null, such choices do nothing.
   */
  BaseCanvas parentCanvas;
  private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  private int lineHeight = this.font.getHeight() + 2;
  public boolean visible = false;
  private int itemWidth = this.font.charWidth('我') * 6;

  /**
   * Boxes are spaced lineHeight apart but are 6 pixels taller, so neighbouring boxes overlap by 6
   * pixels.
   */
  private int itemHeight = this.lineHeight + 6;
  /**
   * Set to 286 by the constructor; layoutItems anchors the lowest row at this value minus
   * lineHeight.
   */
  private int panelHeight = 0;

  private int selectedColor = 6917294;
  private int selectedTextColor = 16777215;
  private int textColor = 149126;
  /**
   * Row 0 is drawn lowest, so raising this index moves the highlight up; a key press can push it
   * out of 0..size-1 until paint wraps it back.
   */
  private int selectedIndex = 0;
  /**
   * Row of the entry whose submenu is open; paint highlights it in subItems, and key -3 restores
   * it as the selection.
   */
  private int parentIndex = 2;
  private Vector items;
  /**
   * Copy of the main list taken when a submenu opens; null while no submenu is shown.
   */
  private Vector subItems;
  /**
   * The same MenuItem objects are reused whenever a list is rebuilt, so the x and y that
   * layoutItems stores on them persist between lists.
   */
  private MenuItem exitItem = new MenuItem(0, "退出系统", null, false);

  private MenuItem helpItem = new MenuItem(100, "使用帮助 >", null, true);
  private MenuItem friendsItem = new MenuItem(1, "推荐好友", null, false);
  private MenuItem settingsItem = new MenuItem(2, "系统设置", null, false);
  private MenuItem serviceItem = new MenuItem(101, "快捷服务 >", null, true);

  /**
   * The entries from here on take helpItem or serviceItem as a constructor argument; layoutItems
   * places each item whose parent field is set relative to that parent's y.
   */
  private MenuItem aboutItem = new MenuItem(3, "关于海游", this.helpItem, false); 

        private MenuItem versionItem = new MenuItem(4, "版本升级", this.helpItem, false); 
	private MenuItem guideItem = new MenuItem(5, "用户指南", this.helpItem, false); 
	private MenuItem userInfoItem = new MenuItem(6, "用户信息", this.helpItem, false); 
	private MenuItem trafficItem = new MenuItem(7, "流量统计", this.serviceItem, false); 
	private MenuItem pointsItem = new MenuItem(8, "我的积分 ", this.serviceItem, false); 
	private MenuItem coinItem = new MenuItem(9, "我的U币 ", this.serviceItem, false);

  /**
   * Builds and lays out the main list but leaves visible false; key -6 shows the menu and rebuilds
   * the list through showMainMenu.
   */
  public MenuPanel(int width, int height, int offset)
  {
    this.panelHeight = 286;
    if (this.items == null)
    {
      this.items = new Vector();
    }
    addItem(this.exitItem);
    addItem(this.helpItem);
    addItem(this.friendsItem);
    addItem(this.settingsItem);
    addItem(this.serviceItem);

    layoutItems();
  }

  public final void paint(Graphics g)
  {
    g.setFont(this.font);

    if (this.visible)
    {
      g.setFont(this.font);
      // Wraps the selection around: with 5 items, an index of 5 becomes 0 and -1 becomes 4.
      if (this.selectedIndex > this.items.size() - 1) {
        this.selectedIndex = 0;
      }
      if (this.selectedIndex < 0) {
        this.selectedIndex = (this.items.size() - 1);
      }
      // The parent list is drawn first so the submenu boxes cover it where they overlap.
      if (this.subItems != null)
      {
        drawItems(g, this.parentIndex, this.subItems);
      }
      if (this.items != null)
      {
        drawItems(g, this.selectedIndex, this.items);
      }
    }
  }

  /**
   * Walks from the top row (last index) down to row 0, so the top row gives the outline's corner
   * and row 0 closes it, spanning to row 0's y plus one box height. With a single item the outline
   * is not drawn, because row 0 is then also the top row.
   */
  private void drawItems(Graphics g, int index, Vector items)
  {
    int groupTop = 0;
    int groupLeft = 0;
    int size = items.size();
    for (int i = size - 1; i >= 0; i--)
    {
      MenuItem item = (MenuItem)items.elementAt(i);
      if (i == size - 1)
      {
        groupLeft = item.x;
        groupTop = item.y;
      }
      else if (i == 0)
      {
        int groupBottom = item.y;
        g.setColor(6858687);
        g.drawRect(groupLeft, groupTop, this.itemWidth, groupBottom - groupTop + this.itemHeight);
      }
      if (index == i)
      {
        g.setColor(this.selectedColor);
        g.fillRect(item.x + 1, item.y + 1, this.itemWidth - 1, this.itemHeight -
          1);
        g.setColor(this.selectedTextColor);
      }
      else
      {
        g.setColor(15005694);
        g.fillRect(item.x + 1, item.y + 1, this.itemWidth - 1, this.itemHeight -
          1);
        g.setColor(this.textColor);
      }
      // The label is inset 5 pixels right and 3 down; MIDP treats anchor 0 as top-left.
      g.drawString(item.label, item.x + 5, item.y + 3, 0);
    }
  }

  /**
   * A submenu entry is placed at x 50. Its rows start from the parent's y plus half the list size
   * in rows, clamped to the bottom row, minus 3. With L = lineHeight and g = 286 - L: helpItem
   * (row 1) is at g - L, and its 4 entries get top g + L, which is clamped to g, so they run from
   * g - 3 up to g - 3L - 3. serviceItem (row 4) is at g - 4L, and its 3 entries get top g - 3L, so
   * they run from g - 3L - 3 up to g - 5L - 3.
   */
  private void layoutItems()
  {
    MenuItem mi = null;
    int size = this.items.size();
    // Top-level row i sits i line heights above panelHeight - lineHeight.
    int groupy = this.panelHeight - this.lineHeight;
    for (int i = 0; i < size; i++)
    {
      mi = (MenuItem)this.items.elementAt(i);
      MenuItem parent = mi.parent;
      if (parent == null)
      {
        mi.x = -1;
        mi.y = (groupy - i * this.lineHeight);
      }
      else
      {
        mi.x = 50;
        int top = parent.y + size / 2 * this.lineHeight;
        if (top > groupy) top = groupy;
        mi.y = (top - i * this.lineHeight - 3);
      }
    }
  }

  private void addItem(MenuItem item)
  {
    this.items.addElement(item);
  }

  /**
   * Drops both lists; the next -6 key rebuilds items through showMainMenu.
   */
  public final void hide()
  {
    this.visible = false;
    this.items = null;
    this.subItems = null;
  }

  /**
   * Refills the same Vector in place, so activateSelected must copy the old entries into subItems
   * first; the selection starts on the top row.
   */
  private void showHelpMenu()
  {
    this.items.removeAllElements();
    addItem(this.aboutItem);
    addItem(this.versionItem);
    addItem(this.guideItem);
    addItem(this.userInfoItem);
    this.selectedIndex = (this.items.size() - 1);
    layoutItems();
  }

  private void showServiceMenu()
  {
    this.items.removeAllElements();
    addItem(this.trafficItem);
    addItem(this.pointsItem);
    addItem(this.coinItem);
    this.selectedIndex = (this.items.size() - 1);
    layoutItems();
  }

  /**
   * Also closes any open submenu; with five entries the selection starts on index 4, the top row.
   */
  private void showMainMenu()
  {
    if (this.items == null)
    {
      this.items = new Vector();
    }
    else
    {
      this.items.removeAllElements();
    }
    addItem(this.exitItem);
    addItem(this.helpItem);
    addItem(this.friendsItem);
    addItem(this.settingsItem);
    addItem(this.serviceItem);

    this.selectedIndex = (this.items.size() - 1);
    this.parentIndex = 0;
    this.subItems = null;
    layoutItems();
  }

  /**
   * Keys -1 and -2 only shift selectedIndex, and the range is fixed at the next paint. Key -4 only
   * opens submenus, by reusing the -5 path, while -5 also sends a plain entry's code to
   * parentCanvas. Key -7 is ignored.
   */
  public final void onKey(int keyCode)
  {
    switch (keyCode)
    {
    case -7:
      break;
    case -6:
      this.visible = (!this.visible);
      if (this.visible)
        showMainMenu();
      else
        hide();
      break;
    case -1:
      if (this.visible)
        this.selectedIndex += 1;
      break;
    case -2:
      if (this.visible)
        this.selectedIndex -= 1;
      break;
    case -4:
      if (this.visible)
      {
        MenuItem item = getSelectedItem();
        if (item == null) break;

        if ((item != null) && (item.hasSubmenu)) { onKey(-5);
        }
      }
      break;
    case -3:
      if ((this.visible) && (this.subItems != null))
      {
        // Saved first because showMainMenu resets parentIndex to 0; restoring it puts the
        // selection back on the entry that opened the submenu.
        int parentRow = this.parentIndex;
        this.subItems = null;
        showMainMenu();
        this.selectedIndex = parentRow;
      }
      break;
    case -5:
      if (this.visible) {
        activateSelected();
      }
    }
  }

  /**
   * Counts down from the last index and returns the element whose index equals selectedIndex. It
   * gives null when items is null or when the index is out of range because paint has not yet
   * wrapped it.
   */
  private MenuItem getSelectedItem()
  {
    if (this.items != null)
    {
      int size = this.items.size();
      int index = size - 1;
      for (int i = 0; i < size; i++)
      {
        MenuItem mi = (MenuItem)this.items.elementAt(index);
        if (this.selectedIndex == index)
          return mi;
        index--;
      }
    }
    return null;
  }

  private void activateSelected()
  {
    MenuItem selected = getSelectedItem();

    if (selected == null) {
      return;
    }
    if (selected.hasSubmenu)
    {
      // Copied rather than referenced, because the show methods below clear and refill the same
      // items Vector.
      this.subItems = new Vector();
      int size = this.items.size();
      for (int i = 0; i < size; i++)
      {
        MenuItem mi = (MenuItem)this.items.elementAt(i);

        this.subItems.addElement(mi);
      }

      this.parentIndex = this.selectedIndex;
    }
    else
    {
      if ((selected != null) && (this.parentCanvas != null)) {
        this.parentCanvas.onKey(selected.code);
      }
    }

    if (selected == this.helpItem) {
      showHelpMenu();
    }
    if (selected == this.serviceItem)
      showServiceMenu();
  }

  private MenuPanel()
  {
  }

  /**
   * Text without newlines that already fits comes back as one line; longer text without newlines
   * is trimmed and wrapped. Otherwise each newline-separated line is kept as is or wrapped. A
   * width of zero or less disables wrapping.
   */
  public static String[] wrapText(String text, Font font, int width)
  {
    if (width <= 0)
      return new String[] { text };
    boolean hasNewlines = text.indexOf('\n') != -1;
    if ((font.stringWidth(text) <= width) && 
      (!(hasNewlines))) return new String[] { text };

    ObjectList strings = new ObjectList();

    if (!(hasNewlines)) {
      wrapInto(text.trim(), font, width, strings, true);
    } else {
      // split on explicit newlines, wrapping each line that is too wide
      char[] t = text.toCharArray();
      char c = ' ';
      int start = 0; int length = 0;
      for (int i = 0; i < t.length; i++)
      {
        // A line ends at each '\n' or at the last character, and the last character is kept only
        // if it is not a newline.
        if (((c = t[i]) == '\n') || (i == t.length - 1))
        {
          String line;
          if ((i == t.length - 1) && (c != '\n'))
            line = new String(t, start, (i + 1 - start));
          else {
            line = new String(t, start, (i - start));
          }
          length = font.stringWidth(line);
          if (length <= width)
            strings.add(line);
          else {
            wrapInto(line, font, width, strings, true);
          }
          start = i + 1;
        }
      }
      // A trailing newline yields a trailing empty line: "a\nb\n" gives "a", "b", "".
      if (c == '\n') {
        strings.add("");
      }
    }
    return (String[])strings.toArray(new String[strings.size()]);
  }

  /**
   * Greedy wrap: at each index i it measures the characters from the line start up to i, excluding
   * i. Once they exceed width, it breaks at the last space or tab in that line and drops the
   * space. With no space, it breaks before t[i - 1]. With 6-pixel characters and width 30, "ab
   * cdefg" gives "ab" and "cdefg", and "abcdefgh" gives "abcde" and "fgh".
   */
  public static void wrapInto(String text, Font font, int width, ObjectList out, boolean splitWords)
  {
    char[] t = text.toCharArray();
    int lastLine = 0; int lastWordCheck = -1; int lastWordWidth = 0; int lineWidth = 0;
    for (int i = 0; i < t.length; i++) {
      char c = t[i];
      int charWidth = font.charWidth(c);
      lineWidth += charWidth;
      if (font.charsWidth(t, lastLine, i - lastLine) > width && i > 0) {
        if (lastWordCheck != -1) {
          lineWidth -= lastWordWidth;
          String line = new String(t, lastLine, lastWordCheck - lastLine);
          out.add(line);
          lastLine = lastWordCheck + 1;
          lastWordCheck = -1;
        } else {
          if (font.stringWidth(new String(t, lastLine, i - lastLine)) > width)
          {
            // After stepping back, lastLine becomes the overflowing character's index and the loop
            // resumes at the original i.
            i--;
          }
          String line = new String(t, lastLine, i - lastLine);
          out.add(line); lastLine = i;
          lineWidth = 0;
        }
      }
      else if ((c == ' ') || (c == '\t')) {
        lastWordCheck = i;
        lastWordWidth = lineWidth;
      }
    }

    // Whatever remains after the last break, possibly empty, becomes the final line.
    String line = new String(t, lastLine, t.length - lastLine);
    out.add(line);
  }
}
