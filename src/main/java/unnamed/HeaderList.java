/*
 * Collects name and value pairs as HttpHeader objects in insertion order and keeps duplicates.
 * getHeader fetches one by index and fails when the index is out of range.
 */
package unnamed;

import java.util.Vector;

public final class HeaderList {
	Vector headers = new Vector();

	public final void addHeader(final String name, final String value) {
		final HttpHeader headerItem = new HttpHeader();
		headerItem.name = name;
		headerItem.value = value;
		this.headers.addElement(headerItem);
	}

	public final HttpHeader getHeader(final int i) {
		return (HttpHeader) this.headers.elementAt(i);
	}
}
