/*
 * Turns a response packet into a single download URL string, which toString labels for logs.
 */
package unnamed;

public final class DownloadUrlResp {
	public String downloadUrl;

	public final String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("[m_strDownloadUrl] ");
		sb.append(this.downloadUrl);
		return sb.toString();
	}

	public static DownloadUrlResp deserialize(final byte[] data) {
		final DownloadUrlResp downloadUrlResp = new DownloadUrlResp();
		ByteReader byteReader = new ByteReader(data);
		try {
			// When the leading header is flagged compressed, a new reader parses the unzipped
			// remaining bytes. Any parse failure is printed and null is returned.
			if (((PacketHeader) byteReader.readValue(11)).compressed) {
				byteReader = new ByteReader(HttpHeader.unzip(byteReader.readBytes()));
			}
			downloadUrlResp.downloadUrl = (String) byteReader.readValue(10006);
			return downloadUrlResp;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
