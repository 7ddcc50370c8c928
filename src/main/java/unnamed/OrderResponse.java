/*
 * Decodes an order reply packet into its fields and prints them for logs. deserialize reads a
 * packet header first. When that header marks the body as compressed, the rest is read as one byte
 * block and unzipped, and the fields come from the unzipped bytes; otherwise they are read
 * straight after the header. Any exception during decoding is printed and turns into a null
 * result.
 */
package unnamed;

/**
 * <p>
 * Title: 下订单的应答
 * </p>
 * <p>
 * Description: 把下订单的应答中的Message封装
 * </p>
 */
public final class OrderResponse {
	/**
	 * orderId, smsCount and usingSpChannel are set only by deserialize, and outside code sees them
	 * only through toString.
	 */
	private String orderId;
	public String serviceNumber;
	public String smsBody;
	public String messageBody;
	private int smsCount;
	private boolean usingSpChannel;
	public final String toString() {
		final StringBuffer buff = new StringBuffer();
		buff.append("[m_strOrderId] ").append(this.orderId); // 订单序列号
		buff.append("[m_strServiceNumber] ").append(this.serviceNumber); // 短信特服号码
		buff.append("[m_strSmsBody] ").append(this.smsBody); // 短信内容
		buff.append("[m_strMessageBody] ").append(this.messageBody); // 提示信息内容
		buff.append("[m_nSmsCount] ").append(this.smsCount); // 短信发送次数
		buff.append("[m_boolIsUsingSpChannel] ").append(this.usingSpChannel); // 是否使用Sp通道
		return buff.toString();
	}

	/**
	 * 反序列化成OrderResponse, 以下为此应答消息的包体
	 * <p>
	 * OrderId(String) --> 订单序列号
	 * <p>
	 * ServiceNumber(String) --> 短信特服号码
	 * <p>
	 * SMSBody(String) --> 短信内容
	 * <p>
	 * MessageBody(String) --> 提示信息内容
	 * <p>
	 * SMSCount(Byte) --> 短信发送次数
	 * <p>
	 * IsUsingSpChannel(bool) --> 是否使用Sp通道
	 * 
	 */
	public static OrderResponse deserialize(final byte[] data) {
		final OrderResponse respData = new OrderResponse();
		final ByteReader reader = new ByteReader(data);
		try {
			// The value read with code 11 is cast to PacketHeader, and its compressed flag chooses
			// which reader supplies the six body fields.
			final PacketHeader packetHeader = (PacketHeader) reader
					.readValue(11); // 包头
			// 包内容是否压缩
			if (packetHeader.compressed) {
				final byte[] gzipdata = reader.readBytes();
				final byte[] gunzipData = HttpHeader.unzip(gzipdata);
				final ByteReader readerGUnZip = new ByteReader(gunzipData);
				respData.orderId = (String) readerGUnZip
						.readValue(10006); // 订单序列号
				respData.serviceNumber = (String) readerGUnZip
						.readValue(10006); // 短信特服号码
				respData.smsBody = (String) readerGUnZip
						.readValue(10006); // 短信内容
				respData.messageBody = (String) readerGUnZip
						.readValue(10006); // 提示信息内容
				// A value of another type makes the cast throw, and a null makes byteValue or
				// booleanValue throw; either way the catch returns null.
				respData.smsCount = ((Byte) readerGUnZip
						.readValue(10001)).byteValue(); // 短信发送次数
				respData.usingSpChannel = ((Boolean) readerGUnZip
						.readValue(10005)).booleanValue(); // 是否使用Sp通道
			} else {
				// 如果不压缩，根据包内容字段的顺序依次读取包内容
				respData.orderId = (String) reader
						.readValue(10006); // 订单序列号
				respData.serviceNumber = (String) reader
						.readValue(10006); // 短信特服号码
				respData.smsBody = (String) reader
						.readValue(10006); // 短信内容
				respData.messageBody = (String) reader
						.readValue(10006); // 提示信息内容
				respData.smsCount = ((Byte) reader
						.readValue(10001)).byteValue(); // 短信发送次数
				respData.usingSpChannel = ((Boolean) reader
						.readValue(10005)).booleanValue(); // 是否使用Sp通道
			}
			return respData;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
