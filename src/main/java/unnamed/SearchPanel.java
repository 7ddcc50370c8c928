/*
 * Draws a search header and, once opened, a three-entry choice list beneath it, driven by key
 * codes passed to handleKey. In state 1, key -5 opens a full-screen TextBox and moves the panel to
 * state 2. There, keys step through the list, and -5 hands the chosen index to mainScreen and
 * resets the panel. commandAction takes the TextBox's OK, copies the typed text into the header
 * title and returns to parentScreen. x, y, width, headerHeight, itemHeight, mainScreen and
 * parentScreen are set from outside and must be assigned before painting or key handling.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class SearchPanel implements CommandListener
{
    private Font font;
    boolean focused;
    private int focusIndex;
    int x;
    int y;
    private HeaderList itemList;
    private int itemCount;
    int state;
    int itemHeight;
    int headerHeight;
    int width;
    RankListView mainScreen;
    String title;
    BaseCanvas parentScreen;
    private TextBox inputBox;
    private final Command okCommand;
    public boolean searchActive;

    public SearchPanel()
    {
    	font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        font.getHeight();
        focused = false;
        focusIndex = -1;
        itemCount = 0;
        state = 1;
        title = "\u8F93\u5165\u641C\u7D22:";
        okCommand = new Command("\u786E\u5B9A", Command.OK, 1);
        searchActive = false;
        // The list holds three headers keyed "0", "1" and "2", whose values are the labels drawn
        // in the list; itemCount is read from the list after they are added.
        itemList = new HeaderList();
        itemList.addHeader("0", "\u5168\u90E8");
        itemList.addHeader("1", "\u5355\u673A");
        itemList.addHeader("2", "\u7F51\u6E38");
        itemCount = itemList.headers.size();
        // Entry is limited to 20 characters of any kind, and the OK command is routed back to
        // commandAction.
        inputBox = new TextBox("\u8BF7\u8F93\u5165\uFF1A", "", 20, TextField.ANY);
        inputBox.addCommand(okCommand);
        inputBox.setCommandListener(this);
    }

    private void drawHeader(Graphics g)
    {
        g.setColor(0xffffff);
        g.fillRect(x + 1, y + 1, width - 1, headerHeight - 1);
        g.setColor(0x698cae);
        g.drawRect(x, y, width, headerHeight);
        g.setColor(0);
        g.drawString(title, x + 2, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * States 1 and 3 draw only the header box. State 2 draws the header and then a box itemCount *
     * itemHeight tall below it, filling the focused row before writing each label.
     */
    public final void paint(Graphics g)
    {
        switch(state)
        {
        case 1:
            drawHeader(g);
            return;

        case 2:
		{
            {
                int clientX = x;
                int clientY = y;
                int clientWidth = width;
                int clientHeight = headerHeight;
                g.setColor(0xffffff);
                g.fillRect(clientX + 1, clientY + 1, clientWidth - 1, clientHeight - 1);
                g.setColor(0x698cae);
                g.drawRect(clientX, clientY, clientWidth, clientHeight);
            }
            itemList.getHeader(focusIndex);
            g.setColor(0xb5d794);
            if(title != null)
            {
                g.setColor(0);
                g.drawString(title, x + 2, y, Graphics.TOP | Graphics.LEFT);
            }
            {
                int itemsHeight = itemCount * itemHeight;
                int clientX = x;
                int clientY = y + headerHeight;
                int clientWidth = width;
                int clientHeight = itemsHeight;
                g.setColor(0xffffff);
                g.fillRect(clientX + 1, clientY + 1, clientWidth - 1, clientHeight - 1);
                g.setColor(0x698cae);
                g.drawRect(clientX, clientY, clientWidth, clientHeight);
            }
            g.setColor(0);
            for(int index = 0; index < itemCount; index++)
            {
                HttpHeader item = itemList.getHeader(index);
                if(index == focusIndex)
                {
                    int highlightWidth = width;
                    g.setColor(0x698cae);
                    g.fillRect(x + 1, y + headerHeight + itemHeight * index + 1, highlightWidth - 1, itemHeight - 1);
                }
                g.setColor(0);
                // Label tops are at y + itemHeight * (index + 1) + itemHeight / 4. With itemHeight
                // 20, row 1's label top is y + 45, which matches a highlight starting at y +
                // headerHeight + 21 when headerHeight is also 20.
                g.drawString(item.getValue(), x + 2, y + (itemHeight * (index + 1) + itemHeight / 4), Graphics.TOP | Graphics.LEFT);
            }

            break;
        }

        case 3:
            drawHeader(g);
            break;
        }
    }

    public final void handleKey(int key, NavigationCanvas canvas)
    {
        // Keys are ignored unless focused is set. Opening from state 1 needs key -5 while both
        // this panel's and mainScreen's focusIndex are -1.
        if(!focused)
            return;
        switch(state)
        {
        case 1:
            if(-5 == key && mainScreen.focusIndex == -1 && focusIndex == -1)
            {
                NavigationCanvas parent = canvas;
                // The TextBox replaces the canvas while the panel already moves to list state, so
                // after OK the user comes back to the list with the typed text as the title.
                Display.getDisplay(parent.midlet).setCurrent(inputBox);
                parent.state = 1;
                searchActive = true;
                focusIndex = 0;
                state = 2;
                return;
            }
            break;

        case 2:
            if(-1 == key)
            {
				// up
                focusIndex--;
                // Up and down wrap around: with three entries, up from 0 gives 2 and down from 2
                // gives 0.
                if(focusIndex < 0)
                    focusIndex = itemCount - 1;
            } else
            if(-2 == key)
            {
				// down
                focusIndex++;
                if(focusIndex >= itemCount)
                    focusIndex = 0;
            }
            if(-5 == key)
            {
                searchActive = false;
                focused = false;
                state = 1;
                // Puts mainScreen into mode 0 with the chosen index and its first entry focused,
                // sets the canvas state to 0 and drops this panel's focus, so keys are ignored
                // until focused is set again.
                mainScreen.selected = focusIndex;
                focusIndex = -1;
                mainScreen.mode = 0;
                canvas.state = 0;
                mainScreen.focusIndex = 0;
                mainScreen.refresh();
                return;
            }
            break;

        case 3:
            if(-5 == key)
            {
                // Re-opens the list at the first entry without showing the TextBox.
                focusIndex = 0;
                state = 2;
            }
            break;
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == okCommand)
        {
            // parentScreen must be set before OK is pressed, since its midlet selects the Display
            // to switch back to.
            title = inputBox.getString();
            Display.getDisplay(parentScreen.midlet).setCurrent(parentScreen);
        }
    }
}
