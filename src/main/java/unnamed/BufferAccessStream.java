/*
 * Gives direct access to the inner array; only its first size() bytes hold written data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class BufferAccessStream extends ByteArrayOutputStream {
	public final byte[] getBuffer() {
		return this.buf;
	}
}
