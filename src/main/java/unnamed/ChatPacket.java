/*
 * Builds a command-15 packet from the public fields. serialize first writes the body, then stores
 * the body's length in the header and computes a checksum over the body alone. It then writes
 * header, body and checksum in that order. The stream is reset and rebuilt because the header can
 * only be serialized after bodyLength is known. gameId and oldGameId are passed through
 * StringUtil.hexToBytes rather than a text encoding.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

//添加、删除或替换一个导航游戏的数据包
public final class ChatPacket {
    public PacketHeader2 header = new PacketHeader2();         // 包头
    private int commandId = 15; // 命令ID
    public String gameId;             // 游戏ID
    public String oldGameId;          // 被替换的游戏ID
    public String gameTitle;          // 游戏名称
    public boolean flag;                // 标志
    public byte operation;              // 操作：0 添加，1 删除，2 替换
    public byte gameType;               // 游戏类型

    public ChatPacket() {
        // 构造函数
    }

    // 将数据包信息转换为字节数组
    public final byte[] serialize() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        
        // 写入命令ID
        byte[] commandIdBytes = StringUtil.intToBytes(commandId);
        // Body order: command ID, game id, old game id, length-prefixed UTF-8 title, flag byte,
        // operation, game type.
        byteStream.write(commandIdBytes, 0, commandIdBytes.length);
        
        // 写入游戏ID
        byte[] gameIdBytes = StringUtil.hexToBytes(gameId);
        byteStream.write(gameIdBytes, 0, gameIdBytes.length);
        
        // 写入被替换的游戏ID
        byte[] oldGameIdBytes = StringUtil.hexToBytes(oldGameId);
        byteStream.write(oldGameIdBytes, 0, oldGameIdBytes.length);
        
        // 写入游戏名称
        byte[] titleBytes = null;
        try {
            // gameTitle must be non-null.
            titleBytes = gameTitle.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The prefix is the title's UTF-8 byte count, not its character count, so a title of three
        // Chinese characters gives 9.
        byte[] titleLengthBytes = StringUtil.intToBytes(titleBytes.length);
        byteStream.write(titleLengthBytes, 0, titleLengthBytes.length);
        byteStream.write(titleBytes, 0, titleBytes.length);
        
        // 写入标志
        if (flag) {
            // write(int) keeps only the low 8 bits, so the flag takes exactly one byte, as do
            // operation and gameType below.
            byteStream.write(1);
        } else {
            byteStream.write(0);
        }
        
        // 写入操作和游戏类型
        byteStream.write(operation);
        byteStream.write(gameType);

        // 获取整个数据包的字节数组
        byte[] packetBytes = byteStream.toByteArray();
        // This must be set before header.serialize runs below, because the header writes this
        // length.
        header.bodyLength = packetBytes.length;
        
        // 计算校验和
        int checksum = Checksum.calculate(packetBytes);
        
        // 重置流并重新写入数据包
        byteStream.reset();
        
        // 写入头部信息
        byte[] headerBytes = header.serialize();
        // The stream was reset, so the header starts at offset 0; the checksum computed above does
        // not include these header bytes.
        byteStream.write(headerBytes, 0, headerBytes.length);
        
        // 写入数据部分
        byteStream.write(packetBytes, 0, packetBytes.length);
        
        // 写入校验和
        byte[] checksumBytes = StringUtil.intToBytes(checksum);
        byteStream.write(checksumBytes, 0, checksumBytes.length);

        // The result is the header bytes, then the body, then the checksum.
        return byteStream.toByteArray();
    }
}
