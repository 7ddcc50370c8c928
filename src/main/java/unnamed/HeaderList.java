package unnamed;

import java.util.Vector;

/**
 * Keeps headers in insertion order.
 */
public final class HeaderList {
	Vector headers = new Vector();

	public final void addHeader(final String name, final String value) {
		final HeaderItem headerItem = new HeaderItem();
		headerItem.setValue(value);
		this.headers.addElement(headerItem);
	}

	/**
	 * The index must be in range; elementAt throws otherwise.
	 */
	public final HeaderItem getHeader(final int i) {
		return (HeaderItem) this.headers.elementAt(i);
	}
}
