/*
 * Holds user account fields and rebuilds them from bytes: a header, optional decompression of the
 * remainder, then eight fields in a fixed order. toString lists every field on its own labelled
 * line, password included.
 */
package unnamed;

/**
 * 用户信息响应。
 */

public final class UserInfo2 {

	/** 用户ID */
	public long userId;

	/** 用户可读的用户名 */
	private String userName;

	/**
	 * 密码
	 */
	public String password;

	/** 账户状态 */
	private byte accountStatus;

	/** 账户类型 */
	private int accountType;

	/** 登录失败次数 */
	private int loginFailCount;

	/** 登录失败开始时间 */
	private String loginFailStartTime;

	/** 用户令牌 */
	public long userToken;

	public UserInfo2() {
	}

	/**
	 * toString for UserInfo2.
	 */
	public final String toString() {
		// Unset string fields print as "null".
		StringBuffer buffer = new StringBuffer();

		// UserId
		buffer.append("UserId: ");
		buffer.append(this.userId);

		// Username
		buffer.append("\nUserName: ");
		buffer.append(this.userName);

		// 密码
		buffer.append("\nPassword: ");
		buffer.append(this.password);

		// 账户状态
		buffer.append("\nAccountStatus: ");
		buffer.append(this.accountStatus);

		// 账户类型
		buffer.append("\nAccountType: ");
		buffer.append(this.accountType);

		// 登录失败次数
		buffer.append("\nLoginFailCount: ");
		buffer.append(this.loginFailCount);

		// 登录失败开始时间
		buffer.append("\nLoginFaileStartTime: ");
		buffer.append(this.loginFailStartTime);

		// 用户令牌
		buffer.append("\nUserToken: ");
		buffer.append(this.userToken);

		return buffer.toString();
	}

	/**
	 * 解序列化操作
	 * 
	 * @param bytes
	 *            字节数组
	 * @return UserInfo2对象，失败时返回null
	 */
	public static UserInfo2 deserialize(byte[] bytes) {
		UserInfo2 response = new UserInfo2();

		ByteReader reader = new ByteReader(bytes);
		try {
			// 00/包头信息
			PacketHeader header = (PacketHeader) reader.readValue(11);

			boolean compressed = header.compressed;
			// 压缩数据，解压后使用新的reader
			if (compressed) {
				// Only the bytes after the header are inflated; the header itself comes from the
				// original reader.
				byte[] compressData = reader.readBytes();
				byte[] chunk = HttpHeader.unzip(compressData);
				reader = new ByteReader(chunk);
			}

			// Fields are read in sequence, so this order must match the data exactly. Each code is
			// paired with the cast used: 10004 with Long, 10006 with String, 10001 with Byte and
			// 10003 with Integer. The code 10006 is the same one TextResponse uses for its string.
			response.userId = ((Long) reader.readValue(10004)).longValue();
			response.userName = (String) reader.readValue(10006);
			response.password = (String) reader.readValue(10006);
			response.accountStatus = ((Byte) reader.readValue(10001))
					.byteValue();
			response.accountType = ((Integer) reader.readValue(10003))
					.intValue();
			response.loginFailCount = ((Integer) reader.readValue(10003))
					.intValue();
			response.loginFailStartTime = (String) reader.readValue(10006);
			response.userToken = ((Long) reader.readValue(10004)).longValue();
			return response;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure, including a cast that does not match the value read, returns null
			// instead of a partly filled object.
			return null;
		}
	}

}
