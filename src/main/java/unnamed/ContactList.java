/*
 * Holds a scrollable, selectable list of contact entries. loadContacts resets the row count,
 * selection and scroll offset, then appends one ItemEntry per name and number pair read from
 * StringUtil.readContacts. If no pair is read, it appends a single placeholder entry instead. The
 * entries argument is never read.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 通信录列表类
 */
public final class ContactList {

    /** 条目集合  */
    Vector items = new Vector();
    /**
     * 滚动偏移量。
     */
    int scrollOffset;

    /**
     * 可见的绘制区域x，y, 宽度，高度。
     */
    int x, y, width, height;

    /** 行数  */
    int visibleRows;

    /**
     * 选中的行。
     */
    int selectedRow;

    
    /**
     * 选中行的勾选图标。
     */
    Image checkedIcon;

    /**
     * 未选中行的图标。
     */
    Image uncheckedIcon;

    /**
     * 加载通信录数据
     * 
     * @param entries
     *            未使用
     */
    public final void loadContacts(final Vector entries) {
        visibleRows = 8;
        // 初始化的时候，将选中的行置为第一行
        selectedRow = 0;
        // 初始化的时候偏移量设为0
     
        scrollOffset = 0;

        int phoneCount = 0;
        Vector phones = StringUtil.readContacts();
        // The vector is read as alternating name and number elements, so the pair count is half
        // its size; integer division drops an odd trailing element, so 5 elements give 2 entries.
        phoneCount = phones.size() / 2;

        if (phoneCount != 0) {
            for (int i = 0; i < phoneCount; i++) {
                ItemEntry entry = new ItemEntry();
                // i << 1 is 2 * i, so pair 1 reads its name from element 2 and its number from
                // element 3.
                entry.name = (String) phones.elementAt(i << 1);
                entry.value = (String) phones.elementAt((i << 1) + 1);
                entry.enabled = false;
                this.items.addElement(entry);
            }
        } else {
            // With no pairs, the list still holds exactly one entry, so callers always see at
            // least one row.
            ItemEntry entry = new ItemEntry();
            entry.name = "尚未设置";
            entry.value = "13900000000";
            entry.enabled = false;
            this.items.addElement(entry);
        }

    }

   
}
