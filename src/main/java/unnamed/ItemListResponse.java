package unnamed;

public final class ItemListResponse {
	public int recordCount;
	public int flags;
	public TradeRecord[] items;

	/**
	 * Prints recordCount on its own line, then each item after an "[ITEM_n]" tag. items must be
	 * non-null here.
	 */
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer().append("").append(recordCount).append(
				"\n").toString());
		for (int idx = 0; idx < items.length; idx++) {
			sb.append(new StringBuffer().append("[ITEM_").append(
					String.valueOf(idx)).append("]").toString());
			sb.append(items[idx].toString());
		}
		return sb.toString();
	}
}
