package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Command 2 request (register/enter): body is the command id, then IMEI, platform and phone info,
 * each as a 4-byte UTF-8 byte count and the bytes. Framed as header, body, body checksum.
 */
public final class Cmd02Req {
    private PacketHeader2 header = new PacketHeader2(); // 包头
    private int commandId = 2; // 命令ID
    public String imei = ""; // 手机IMEI
    public String platform = ""; // 手机平台
    public String phoneInfo = ""; // 手机型号|渠道号|ch

    public final byte[] serialize() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] data = StringUtil.intToBytes(this.commandId);
        output.write(data, 0, data.length);
        writeText(output, this.imei);
        writeText(output, this.platform);
        writeText(output, this.phoneInfo);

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

    // 写入字符串：4字节UTF-8长度 + 内容
    private static void writeText(ByteArrayOutputStream output, String text) {
        byte[] textBytes = new byte[0];
        try {
            if (text != null) {
                textBytes = text.getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] lengthBytes = StringUtil.intToBytes(textBytes.length);
        output.write(lengthBytes, 0, lengthBytes.length);
        output.write(textBytes, 0, textBytes.length);
    }
}
