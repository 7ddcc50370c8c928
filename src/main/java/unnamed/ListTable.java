/*
 * Draws a fixed window of rowCount text rows from items, with alternating backgrounds and a
 * highlight image on the selected row. Key codes -1 and -2 move the selection or scroll the
 * window. selectedRow is a position within the window, so the row at window position i shows
 * items[i + scrollOffset].
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 列表表格：绘制条目并处理按键滚动。
 */
public final class ListTable {
	private Image evenBackground;
	private Image oddBackground;
	private Image selectionImage;
	Font font;
	Vector items = new Vector();
	int rowCount;
	int scrollOffset;
	public int selectedRow;
	int rowHeight;
	private int areaX, areaY, areaWidth, areaHeight;

	public ListTable() {
		this.font = Font.getDefaultFont();
		// Defaults to 8 visible rows of 20 pixels each.
		rowCount = 8;
		selectedRow = 0;
		scrollOffset = 0;
		rowHeight = 20;
	}

	public final void setBackgrounds(Image even, Image odd, Image select) {
		this.evenBackground = even;
		this.oddBackground = odd;
		this.selectionImage = select;
	}

	public final void setArea(int x, int y, int width, int height) {
		areaX = x;
		areaY = y;
		areaWidth = width;
		areaHeight = height;
	}

	/**
	 * A null vector is ignored and the previous items are kept.
	 */
	public final void setItems(Vector items) {
		if (items != null)
			this.items = items;
	}

	public final void paint(final Graphics graphics) {
		int clip_x = graphics.getClipX();
		int clip_y = graphics.getClipY();
		int clip_w = graphics.getClipWidth();
		int clip_h = graphics.getClipHeight();

		// Drawing is clipped to the area, and the caller's clip saved above is restored once all
		// rows are drawn.
		graphics.setClip(areaX, areaY, areaWidth, areaHeight);

		for (int i = 0; i < rowCount; i++) {

			// Row 0 and every second row after it use the even background.
			if (i % 2 == 0) {
				ImageLabel background = new ImageLabel(evenBackground, true);
				background.setBounds(areaX, areaY + rowHeight * i, areaWidth,
						rowHeight);
				background.paint(graphics);
			} else {
				ImageLabel background = new ImageLabel(oddBackground, true);
				background.setBounds(areaX, areaY + rowHeight * i, areaWidth,
						rowHeight);
				background.paint(graphics);
			}

			if (i == selectedRow) {
				ImageLabel highlight = new ImageLabel(selectionImage, true);
				highlight.setBounds(areaX, areaY + rowHeight * i, areaWidth,
						rowHeight);
				highlight.paint(graphics);
			}

			graphics.setColor(0);

			// Window rows past the end of the list show only their background. Elements are cast
			// to String.
			if (i + scrollOffset < items.size()) {

				TextLabel2 label = new TextLabel2();
				label.font = font;
				label.setMultiLineText((String) items.elementAt(i
						+ scrollOffset), -1, 0, 3, 3);
				// Text is inset 10 pixels from each side of the row.
				label.maxWidth = areaWidth - 20;
				label.setBounds(areaX + 10, areaY + rowHeight * i, areaWidth
						- 20, rowHeight);
				
				
				label.paint(graphics);
			}
		}
		graphics.setClip(clip_x, clip_y, clip_w, clip_h);
	}

	public final void handleKey(final int keyCode) {
		switch (keyCode) {
		// Up moves the selection first; only when it is already on the top row does the window
		// scroll back one item.
		case -1:
			if (selectedRow > 0) {
				selectedRow--;
				break;
			}
			if (scrollOffset > 0) {
				scrollOffset--;
			}

			break;
		// Down moves the selection until the last window row, then scrolls. Both stop at the last
		// item: with 10 items and 8 rows, selectedRow 7 with scrollOffset 2 points at index 9, so
		// nothing moves.
		case -2:
			if (selectedRow < rowCount - 1) {
				if (selectedRow + scrollOffset < items.size() - 1) {
					selectedRow++;
				}

			} else {
				if (selectedRow + scrollOffset < items.size() - 1) {
					scrollOffset++;
				}
			}
			break;
		default:
			break;
		}
	}
}
