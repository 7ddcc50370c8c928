/*
 * Decodes a user-token reply only as far as the header and any unzipping. The returned object has
 * no fields, so a non-null result only tells that decoding did not throw. toString prints the
 * constant 0 for both labels.
 */
package unnamed;

public final class UserTokenResponse {
	public final String toString() {
		final StringBuffer buff = new StringBuffer();
		buff.append("UserId: ").append(0L);
		buff.append("\nUserToken: ").append(0L);
		return buff.toString();
	}

	/**
	 * 反序列化应答：读取包头，若包体被压缩则解压，包体内容不再解析
	 */
	public static UserTokenResponse deserialize(final byte[] data) {
		final UserTokenResponse m_session = new UserTokenResponse();
		final ByteReader reader = new ByteReader(data);
		try {
			PacketHeader packetHeader = (PacketHeader) reader
					.readValue(11);
			// 包内容是否压缩
			if (packetHeader.compressed) {
				byte[] gzipdata = reader.readBytes();

				byte[] gunzipData = HttpHeader.unzip(gzipdata);

				final ByteReader readerGUnZip = new ByteReader(gunzipData);
			}
			return m_session;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
