/*
 * Turns a response packet into an update level and a newest version string, read in that order.
 */
package unnamed;

public final class UpdateCheckResp {
	public int updateLevel;
	private String newestVersion;

	public final String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("[m_nUpdateLevel]");
		sb.append(this.updateLevel);
		sb.append("[m_strNewestVersion]");
		sb.append(this.newestVersion);
		return sb.toString();
	}

	public static UpdateCheckResp deserialize(final byte[] data) {
		final UpdateCheckResp updateCheckResp = new UpdateCheckResp();
		ByteReader byteReader = new ByteReader(data);
		try {
			// When the leading header is flagged compressed, reading switches to the unzipped
			// remaining bytes.
			if (((PacketHeader) byteReader.readValue(11)).compressed) {
				byteReader = new ByteReader(HttpHeader.unzip(byteReader.readBytes()));
			}
			// The level arrives as a Byte and is widened to int, keeping its sign. Any parse
			// failure returns null.
			updateCheckResp.updateLevel = ((Byte) byteReader.readValue(10001)).byteValue();
			updateCheckResp.newestVersion = (String) byteReader.readValue(10006);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		updateCheckResp.toString();
		return updateCheckResp;
	}
}
