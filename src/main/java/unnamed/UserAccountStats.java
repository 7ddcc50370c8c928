/*
 * Decodes an account's transfer statistics from a response byte array and prints them for logging.
 * deserialize reads a header, switches to an unzipped reader when the header marks the body
 * compressed, then reads the fields in one fixed order. toString prints the same fields as
 * bracketed tags.
 */
package unnamed;

public final class UserAccountStats {
	public long userAccount;
	private int inRecordTimes;
	private int outRecordTimes;
	private long outTotalCount;
	private long inTotalCount;
	public String outLastTime = "";
	public long outLastCount;
	public String inLastTime = "";
	public long inLastCount;
	private byte onSaleCount;
	private String[] onSaleMessages;

	public UserAccountStats() {
	}

	/**
	 * Tags and values are joined with no separators; messages are listed only after deserialize
	 * has filled the array.
	 */
	public final String toString() {
		StringBuffer sb = new StringBuffer();
		sb
				.append(new StringBuffer().append("[m_longUserAccount]").append(
						String.valueOf(userAccount)).toString());
		sb.append(new StringBuffer().append("[m_nInRecordTimes]").append(
				String.valueOf(inRecordTimes)).toString());
		sb.append(new StringBuffer().append("[m_nOutRecordTimes]").append(
				String.valueOf(outRecordTimes)).toString());
		sb.append(new StringBuffer().append("[m_longOutTotalCount]").append(
				String.valueOf(outTotalCount)).toString());
		sb.append(new StringBuffer().append("[m_longInTotalCount]").append(
				String.valueOf(inTotalCount)).toString());
		sb.append(new StringBuffer().append("[m_strOutLastTime]").append(
				String.valueOf(outLastTime)).toString());
		sb.append(new StringBuffer().append("[m_longOutLastCount]").append(
				String.valueOf(outLastCount)).toString());
		sb.append(new StringBuffer().append("[m_strInLastTime]").append(
				String.valueOf(inLastTime)).toString());
		sb.append(new StringBuffer().append("[m_longInLastCount]").append(
				String.valueOf(inLastCount)).toString());
		sb.append(new StringBuffer().append("[m_byteOnSaleCount]").append(
				String.valueOf(onSaleCount)).toString());
		if (onSaleMessages != null) {
			for (int i = 0; i < onSaleMessages.length; i++) {
				sb.append(new StringBuffer().append("[m_astrOnSaleMessages_")
						.append(String.valueOf(i)).append("]").append(
								String.valueOf(onSaleMessages[i])).toString());
			}
		}
		return sb.toString();
	}

	public static UserAccountStats deserialize(byte[] responseData) {
		UserAccountStats result = new UserAccountStats();
		ByteReader reader = new ByteReader(responseData);
		try {
			PacketHeader rh2 = (PacketHeader) reader.readValue(11);

			// The header is read from the raw bytes and only the remaining bytes are unzipped, so
			// every later field comes from the decompressed body.
			if (rh2.compressed) {
				byte[] compdata = reader.readBytes();
				byte[] tmpdata = HttpHeader.unzip(compdata);
				reader = new ByteReader(tmpdata);
			}

			// Field order must match the sender exactly; the casts expect Long, Integer, String
			// and Byte values, and a mismatch throws ClassCastException.
			result.userAccount = ((Long) reader.readValue(10004)).longValue();
			result.inRecordTimes = ((Integer) reader.readValue(10003))
					.intValue();
			result.outRecordTimes = ((Integer) reader.readValue(10003))
					.intValue();
			result.outTotalCount = ((Long) reader.readValue(10004)).longValue();
			result.inTotalCount = ((Long) reader.readValue(10004)).longValue();

			result.outLastTime = ((String) reader.readValue(10006));
			result.outLastCount = ((Long) reader.readValue(10004)).longValue();

			result.inLastTime = ((String) reader.readValue(10006));
			result.inLastCount = ((Long) reader.readValue(10004)).longValue();

			result.onSaleCount = ((Byte) reader.readValue(10001)).byteValue();
			// onSaleCount is a signed byte, so a value above 127 arrives negative and creating the
			// array throws, which the catch below turns into a null result.
			result.onSaleMessages = new String[result.onSaleCount];
			for (int i = 0; i < result.onSaleCount; i++) {
				result.onSaleMessages[i] = ((String) reader.readValue(10006));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		result.toString();
		return result;
	}
}
