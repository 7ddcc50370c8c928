/*
 * Turns a response packet into one text string, which toString labels for logs.
 */
package unnamed;

public final class PostResultResp {
	private String infoAfterPosting;

	public final String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("[m_strInfoAfterPosting] ");
		sb.append(this.infoAfterPosting);
		return sb.toString();
	}

	public static PostResultResp deserialize(final byte[] data) {
		final PostResultResp postResultResp = new PostResultResp();
		ByteReader byteReader = new ByteReader(data);
		try {
			// When the leading header is flagged compressed, parsing continues on the unzipped
			// remaining bytes. Any failure is printed and null is returned.
			if (((PacketHeader) byteReader.readValue(11)).compressed) {
				byteReader = new ByteReader(HttpHeader.unzip(byteReader.readBytes()));
			}
			postResultResp.infoAfterPosting = (String) byteReader.readValue(10006);
			return postResultResp;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
