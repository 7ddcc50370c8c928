/*
 * Shows a rotating list of short text items in a rectangle, one at a time, driven by repeated
 * update() calls followed by paint(). An item wider than the area scrolls left; one that fits sits
 * centred for a fixed time. showNext then picks the next item, which slides up from the bottom
 * over a snapshot of the last frame that renderToBuffer keeps in an off-screen image. setBounds
 * must run before update so the buffer exists, and before setItems so the width test in showNext
 * sees the real width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingTicker
{
    private Vector items = null;
    /**
     * Starts at -1 so that the first showNext lands on item 0.
     */
    public int index = -1;
    private int x;
    private int y;
    private int width;
    private int height;
    private int displayDuration;
    private long lastTime;
    /**
     * 1 means the item is wider than the area and scrolls left; 2 means it fits and stays centred.
     */
    private int scrollMode;
    private int textX;
    private int scrollSpeed;
    /**
     * 1 shows the current item in place; 2 is the slide-up transition from the bottom edge toward
     * the top.
     */
    private int state;
    private Image buffer = null;
    private int scrollY;
    private int scrollStep;
    /**
     * Is 1 only while renderToBuffer paints, which tells paint to shift drawing by (-x, -y) so the
     * area lands at the buffer's origin.
     */
    private int rendering = 0;
    private int textColor = 0;
    private int backColor = 0;
    Font font;
    private boolean useBackColor;
    private Image backgroundImage;
    private boolean visible = true;

    public ScrollingTicker()
    {
        this(false);
    }

    private ScrollingTicker(boolean flag)
    {
        useBackColor = false;
        items = new Vector();
        displayDuration = 3000;
        lastTime = System.currentTimeMillis();
        scrollSpeed = 3;
        scrollStep = 3;
        font = Font.getDefaultFont();
    }

    /**
     * A null array keeps the existing items but still advances to the next one. Because showNext
     * reads an element, the item list must not be empty when this runs.
     */
    public final void setItems(String[] textArray)
    {
        if(textArray != null)
        {
            items.removeAllElements();
            for(int i = 0; i < textArray.length; i++)
            {
                items.addElement(textArray[i]);
            }

        }

        showNext(true);
    }

    public final void setBounds(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;

        // The buffer is sized to the area and recreated on every call, which discards the previous
        // snapshot.
        buffer = Image.createImage(width, height);
    }

    public final void setBackground(Image image)
    {
        if(image != null)
        {
            backgroundImage = image;
        }
    }

    public final void setColors(int textColor, int backColor)
    {
        this.textColor = textColor;
        this.backColor = backColor;
    }

    /**
     * Wraps to 0 past the last item and picks the mode from the text width. With x 0, width 120
     * and a text 60 wide, textX becomes 30 (centred); a text wider than 120 starts at x + 3. The
     * first item appears at once, while later ones begin the slide from the bottom edge. Items 0,
     * 1 and 2 also get fixed background colours that override setColors.
     */
    private void showNext(boolean isFirst)
    {
        index++;
        if(index >= items.size())
        {
            index = 0;
        }

        String s = (String)items.elementAt(index);
        if(font.stringWidth(s) > width)
        {
            scrollMode = 1;
        } else
        {
            scrollMode = 2;
        }
        lastTime = System.currentTimeMillis();
        if(scrollMode == 1)
        {
            textX = x + 3;
        } else
        if(scrollMode == 2)
        {
            textX = x + (width - font.stringWidth(s)) / 2;
        }
        if(isFirst)
        {
            state = 1;
        } else
        {
            scrollY = y + height;
            state = 2;
        }
        if(index == 0)
        {
            backColor = 16711680;
            return;
        }
        if(index == 1)
        {
            backColor = 65280;
            return;
        }
        if(index == 2)
        {
            backColor = 16776960;
        }
    }

    /**
     * In scroll mode the text moves left by scrollSpeed until it is fully past the left edge. With
     * x 0, a text 100 wide and speed 3, textX goes 3, 0, -3, and so on, and the item changes on
     * the 36th call, when -105 falls below -103. Centred mode changes the item once
     * displayDuration has passed. Every call that keeps the item also refreshes the snapshot.
     */
    public final void update()
    {
        if(state == 1)
        {
            if(scrollMode == 1)
            {
                textX -= scrollSpeed;
                if(textX < x - font.stringWidth((String)items.elementAt(index)) - scrollSpeed)
                {
                    showNext(false);
                    return;
                } else
                {
					// 滚动显示
                    renderToBuffer();
                    return;
                }
            }
            if(scrollMode == 2)
            {
                if(System.currentTimeMillis() > lastTime + displayDuration)
                {
                    showNext(false);
                    return;
                } else
                {
					// 不滚动,停留显示
                    renderToBuffer();
                    return;
                }
            }
            if(scrollMode == 3);
        } else
        if(state == 2)
        {
            // With y 0, height 20 and step 3, scrollY goes 20, 17, ..., 2, -1, so the slide ends
            // after seven calls.
            scrollY -= scrollStep;
            if(scrollY < y)
                state = 1;
        }
    }

    private void renderToBuffer()
    {
        rendering = 1;
        paint(buffer.getGraphics());
        rendering = 0;
    }

    public final void paint(Graphics g)
    {
        if(!visible)
            return;
        int dx = 0;
        int dy = 0;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        if(rendering == 1)
        {
            dx = -x;
            dy = -y;
        }
        g.setFont(font);
        g.setClip(dx + x, dy + y, width, height);
        if(state == 1)
		{
            if(!useBackColor)
			{
            	if(backgroundImage != null)
                	g.drawImage(backgroundImage, dx + x, dy + y, Graphics.TOP | Graphics.LEFT);
            }
            else
			{
                g.setColor(backColor);
                g.fillRect(dx + x, dy + y, width, height);
            }
            g.setColor(textColor);
            String currentItem		 = (String)items.elementAt(index);
            
            // An item equal to "00:00" in any case is replaced by characters 8-9 and 10-11 of
            // getTimeString(), joined by a colon. That string must be at least 12 characters, or
            // substring throws.
            if(currentItem.equalsIgnoreCase("00:00"))
            {
            	  String currentTime = StringUtil.getTimeString();
            	  
            	  currentItem = currentTime.substring(8, 10) + ":" + currentTime.substring(10, 12);
            }
            
            // Centres the font vertically in the area and then adds 3 pixels. With height 20 and a
            // font 14 high, the text top sits 6 below y.
            g.drawString(currentItem, dx + textX, dy + y + (height - font.getHeight()) / 2 + 3, Graphics.TOP | Graphics.LEFT);
        } else
        if(state == 2)
        {
            // Draws the stored snapshot as the old frame, then clips to the strip from scrollY to
            // the bottom edge and draws the incoming item there, so the new item rises over it. No
            // buffer offset is applied, since renderToBuffer is only reached in state 1.
            g.setClip(x, y, width, height);
            g.drawImage(buffer, x, y, Graphics.TOP | Graphics.LEFT);
            if(!useBackColor)
            {
                if(backgroundImage != null)
                    g.drawImage(backgroundImage, x, scrollY, Graphics.TOP | Graphics.LEFT);
            } else
            {
                g.setColor(backColor);
                g.fillRect(x, scrollY, width, y + height - scrollY);
            }
            g.setColor(textColor);
            g.setClip(x, scrollY, width, y + height - scrollY);
            
            String currentItem = (String)items.elementAt(index);
            
            if(currentItem.equalsIgnoreCase("00:00"))
            {
            	  String currentTime = StringUtil.getTimeString();
            	  
            	  currentItem = currentTime.substring(8, 10) + ":" + currentTime.substring(10, 12);
            }
            
            g.drawString(currentItem, textX, scrollY + (height - font.getHeight()) / 2 + 3, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
