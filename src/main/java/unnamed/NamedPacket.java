package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Command 0x2001 request (recharge with the SMS password): body is the command id, then the text
 * as a 4-byte UTF-8 byte count and the bytes. Framed as header, body, body checksum.
 */
public final class NamedPacket {
    public PacketHeader2 header = new PacketHeader2(); // 包头
    private int commandId = 0x2001; // 命令ID
    public String content = ""; // 内容

    public final byte[] serialize() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] data = StringUtil.intToBytes(this.commandId);
        output.write(data, 0, data.length);

        byte[] textBytes = new byte[0];
        try {
            if (this.content != null) {
                textBytes = this.content.getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = StringUtil.intToBytes(textBytes.length);
        output.write(data, 0, data.length);
        output.write(textBytes, 0, textBytes.length);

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
