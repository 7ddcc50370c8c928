/*
 * Holds one page of CommentInfo items together with its index, count and size; toString logs each
 * item and needs items and every element to be non-null.
 */
package unnamed;

public final class PageResult {
	public int pageIndex;
	public int pageCount;
	public int pageSize;
	public CommentInfo[] items;
	
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[m_nPageIndex]");
		sb.append(pageIndex);
		sb.append("[m_nPageCount]");
		sb.append(pageCount);
		sb.append("[m_nPageSize]");
		sb.append(pageSize);
		for (int i = 0; i < items.length; i++) {
			sb.append("[m_aItems_").append(String.valueOf(i)).append("]");
			sb.append(items[i].toString());
		}
		return sb.toString();
	}
}
