/*
 * Receives a downloader together with an integer status and an untyped result object.
 */
package unnamed;

public interface ResultCallback {
	void onResult(FileDownloader downloader, int status, Object data);
}
