/*
 * Holds an item count and an array of CategoryInfo entries. toString builds a debug text: the
 * count on the first line, then each entry's own text prefixed with [ITEM_i].
 */
package unnamed;

/**
 * ItemList
 * 
 */
public final class ItemList {

    /**
     * 条目数
     */
    public int itemCount;

    /**
     * 条目类别集合。
     */
    public CategoryInfo[] items;

    /**
     *  输出只为打印使用，不推荐使用。
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();

        // item count
        buffer.append(new StringBuffer().append(this.itemCount).append("\n")
                .toString());

        // Iterates items.length, not itemCount, and needs items to be non-null.
        for (int i = 0; i < this.items.length; i++) {
            // ItemId
            buffer.append(new StringBuffer().append("[ITEM_").append(
                    String.valueOf(i)).append("]").toString());
            // ItemList
            buffer.append(items[i].toString());
        }

        return buffer.toString();
    }
}
