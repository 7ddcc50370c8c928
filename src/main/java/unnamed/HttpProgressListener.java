/*
 * Callback that is passed a length, an object and a byte array.
 */
package unnamed;

public interface HttpProgressListener {
	
	public void HttpProgress(int len, Object o, byte[] b);
}
