package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 下拉列表：在表单上方弹出的选择框（充值卡类型、面额）。
 */
public final class DropdownList {
	Vector items = new Vector();
	Font font = Font.getDefaultFont();
	int rowHeight = 25;
	/**
	 * The number of rows shown at once; longer lists scroll.
	 */
	int visibleRows;
	/**
	 * The list starts hidden; the owner routes keys to it only while it is shown.
	 */
	boolean visible = false;
	/**
	 * A screen row from 0 to visibleRows-1; the item index is selectedRow + scrollOffset.
	 */
	int selectedRow;
	int scrollOffset;
	private int x, y, width, height;

	/**
	 * A null list keeps the old one. The selection goes back to the first item, so it always
	 * lies inside the new list.
	 */
	public final void setItems(Vector items) {
		if (items != null)
			this.items = items;
		selectedRow = 0;
		scrollOffset = 0;
	}

	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final int getSelectedIndex() {
		return selectedRow + scrollOffset;
	}

	public final void handleKey(final int keyCode) {
		switch (keyCode) {
		case -1:
			// Up moves the highlight first, and scrolls back only from the top row.
			if (selectedRow > 0) {
				selectedRow--;
				break;
			}
			if (scrollOffset > 0) {
				scrollOffset--;
			}
			break;
		case -2:
			// Down moves the highlight to the last row, then scrolls, never past the last item.
			if (selectedRow < visibleRows - 1) {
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

	public final void paint(final Graphics g) {
		int clip_x = g.getClipX();
		int clip_y = g.getClipY();
		int clip_w = g.getClipWidth();
		int clip_h = g.getClipHeight();

		g.setClip(x, y, width + 1, height + 1);
		g.setFont(font);
		g.setColor(16777215);
		g.fillRect(x, y, width, height);
		for (int i = 0; i < visibleRows && i + scrollOffset < items.size(); i++) {
			int rowY = y + rowHeight * i;
			if (i == selectedRow) {
				g.setColor(1539328);
				g.fillRect(x, rowY, width, rowHeight);
				g.setColor(16777215);
			} else {
				g.setColor(0);
			}
			g.drawString((String) items.elementAt(i + scrollOffset), x + 6,
					rowY + (rowHeight - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(1539328);
		g.drawRect(x, y, width, height);
		g.setClip(clip_x, clip_y, clip_w, clip_h);
	}
}
