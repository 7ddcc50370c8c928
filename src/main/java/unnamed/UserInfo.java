/*
 * Parses a user account record from a response payload. The header is read, and the body is
 * unzipped when the header's compressed flag is set. Then eight fields are read in a fixed order
 * into a new UserInfo. Five of the fields are private, so outside code sees them only through
 * toString, which prints every field on its own labelled line.
 */
package unnamed;

public final class UserInfo {
    public long userId;
    private String userName;
    public String password;
    private byte accountStatus;
    private int accountType;
    private int loginFailCount;
    private String loginFailStartTime;
    public long userToken;

    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("UserId: ");
        buffer.append(this.userId);
        buffer.append("\nUserName: ");
        buffer.append(this.userName);
        buffer.append("\nPassword: ");
        buffer.append(this.password);
        buffer.append("\nAccountStatus: ");
        buffer.append(this.accountStatus);
        buffer.append("\nAccountType: ");
        buffer.append(this.accountType);
        buffer.append("\nLoginFailCount: ");
        buffer.append(this.loginFailCount);
        buffer.append("\nLoginFaileStartTime: ");
        buffer.append(this.loginFailStartTime);
        buffer.append("\nUserToken: ");
        buffer.append(this.userToken);
        return buffer.toString();
    }

    /**
     * Returns null on any exception. This includes a ClassCastException when an object returned by
     * readValue does not match the cast applied to it.
     */
    public static UserInfo parse(final byte[] payload) {

        final UserInfo response = new UserInfo();
        ByteReader reader = new ByteReader(payload); // 初始化字节缓冲读取器
        try {
            // 解析包头
            final PacketHeader header = (PacketHeader) reader.readValue(11);

            // 判断服务器是否执行了压缩
            if (header.compressed) {
                // 对数据区的内容进行解压缩
                reader = new ByteReader(HttpHeader.unzip(reader.readBytes()));
            }

            // 从字节序列中解析数据
            response.userId = ((Long) reader.readValue(10004)).longValue();
            // These reads continue the fixed layout after userId. Each advances the reader, so
            // moving or dropping one line misassigns every field after it.
            response.userName = (String) reader.readValue(10006);
            response.password = (String) reader.readValue(10006);
            response.accountStatus = ((Byte) reader.readValue(10001)).byteValue();
            response.accountType = ((Integer) reader.readValue(10003)).intValue();
            response.loginFailCount = ((Integer) reader.readValue(10003)).intValue();
            response.loginFailStartTime = (String) reader.readValue(10006);
            response.userToken = ((Long) reader.readValue(10004)).longValue();

            // The object is returned only after all eight reads succeed. A failure partway through
            // discards the partly filled response.
            return response;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } // try
    } // parse()
}
