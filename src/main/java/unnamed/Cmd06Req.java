package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Command 6 request (game list): body is the command id, type byte, sub-type byte, page size and
 * page number (4 bytes each), the 16-byte guid, then the keyword as a 4-byte UTF-8 byte count and
 * the bytes. Framed as header, body, body checksum.
 */
public final class Cmd06Req {
    public PacketHeader2 header = new PacketHeader2(); // 包头
    private int commandId = 6; // 命令ID
    public byte type; // 列表类型
    public byte subType; // 子类型
    public short pageSize = 100; // 每页条数
    public short page = 1; // 页号，从1开始
    public String guid = "00000000000000000000000000000000"; // 分类或游戏ID
    public String keyword = ""; // 关键字

    public final byte[] serialize() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] data = StringUtil.intToBytes(this.commandId);
        output.write(data, 0, data.length);
        output.write(this.type);
        output.write(this.subType);
        data = StringUtil.intToBytes(this.pageSize);
        output.write(data, 0, data.length);
        data = StringUtil.intToBytes(this.page);
        output.write(data, 0, data.length);
        data = StringUtil.hexToBytes(this.guid);
        output.write(data, 0, data.length);

        byte[] textBytes = new byte[0];
        try {
            if (this.keyword != null) {
                textBytes = this.keyword.getBytes("UTF-8");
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
