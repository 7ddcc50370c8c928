package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Command 3 request (login): body is the command id, the 8-byte user id, then the password as a
 * 4-byte UTF-8 byte count and the bytes. Framed as header, body, body checksum.
 */
public final class RequestPacket2 {
    private PacketHeader2 header = new PacketHeader2(); // 包头
    private int commandId = 3; // 命令ID
    public long userId; // 用户ID
    public String password = ""; // 密码

    public final byte[] serialize() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] data = StringUtil.intToBytes(this.commandId);
        output.write(data, 0, data.length);
        data = StringUtil.longToBytes(this.userId);
        output.write(data, 0, data.length);

        byte[] passwordBytes = new byte[0];
        try {
            if (this.password != null) {
                passwordBytes = this.password.getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = StringUtil.intToBytes(passwordBytes.length);
        output.write(data, 0, data.length);
        output.write(passwordBytes, 0, passwordBytes.length);

        data = output.toByteArray();
        this.header.bodyLength = data.length;
        int checksum = Checksum.calculate(data);

        output.reset();
        byte[] headerBytes = this.header.serialize();
        output.write(headerBytes, 0, headerBytes.length);
        output.write(data, 0, data.length);
        byte[] checksumBytes = StringUtil.intToBytes(checksum);
        output.write(checksumBytes, 0, checksumBytes.length);
        return output.toByteArray();
    }
}
