package unnamed;

public final class PostResultResp {
	private String infoAfterPosting;

	public final String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("[m_strInfoAfterPosting] ");
		sb.append(this.infoAfterPosting);
		return sb.toString();
	}

	/**
	 * Returns null if any read fails. A compressed packet is unzipped first and the text is read
	 * from the inflated bytes.
	 */
	public static PostResultResp deserialize(final byte[] data) {
		final PostResultResp postResultResp = new PostResultResp();
		ByteReader byteReader = new ByteReader(data);
		try {
			final PacketHeader packetHeader;
			if ((packetHeader = (PacketHeader) byteReader.readValue(11)).compressed) {
				byteReader = new ByteReader(HttpHeader.unzip(byteReader.readBytes()));
			}
			postResultResp.infoAfterPosting = (String) byteReader.readValue(10006);
			(new StringBuffer()).append("Cmd13Resp.deserialize() 解析出提示信息：").append(postResultResp.infoAfterPosting).toString();
			return postResultResp;
		} catch (Exception ex) {
			ex.printStackTrace();
			(new StringBuffer()).append("Cmd13Resp.deserialize() 发生异常。").append(ex.getMessage()).toString();
			return null;
		}
	}
}
