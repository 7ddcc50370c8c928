package unnamed;

import java.io.ByteArrayOutputStream;

//发送聊天信息数据包
public final class ChatPacket {
    public PacketHeader2 header = new PacketHeader2();         // 包头
    private int commandId = 15; // 命令ID
    public String userName;           // 用户名
    public String password;           // 密码
    public String message;            // 消息内容
    public boolean flag;                // 标志
    public byte clientType;             // 客户端类型
    public byte clientVersion;          // 客户端版本

    public ChatPacket() {
        // 构造函数
    }

    // 将数据包信息转换为字节数组
    public final byte[] serialize() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        
        // 写入命令ID
        byte[] commandIdBytes = StringUtil.intToBytes(commandId);
        // Body order: command ID, user name, password, length-prefixed UTF-8 message, flag byte,
        // client type, client version.
        byteStream.write(commandIdBytes, 0, commandIdBytes.length);
        
        // 写入用户名
        byte[] userNameBytes = StringUtil.hexToBytes(userName);
        byteStream.write(userNameBytes, 0, userNameBytes.length);
        
        // 写入密码
        byte[] passwordBytes = StringUtil.hexToBytes(password);
        byteStream.write(passwordBytes, 0, passwordBytes.length);
        
        // 写入消息内容
        byte[] messageBytes = null;
        try {
            // message must be non-null.
            messageBytes = message.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The prefix counts UTF-8 bytes, not characters; two Chinese characters give 6.
        byte[] messageLengthBytes = StringUtil.intToBytes(messageBytes.length);
        byteStream.write(messageLengthBytes, 0, messageLengthBytes.length);
        byteStream.write(messageBytes, 0, messageBytes.length);
        
        // 写入标志
        if (flag) {
            byteStream.write(1);
        } else {
            byteStream.write(0);
        }
        
        // 写入客户端类型和版本信息
        byteStream.write(clientType);
        byteStream.write(clientVersion);

        // 获取整个数据包的字节数组
        byte[] packetBytes = byteStream.toByteArray();
        // The body length must go into the header before header.toBytes runs. The checksum covers
        // only the body, not the header.
        header.bodyLength = packetBytes.length;
        
        // 计算校验和
        int checksum = Checksum.calculate(packetBytes);
        
        // 重置流并重新写入数据包
        byteStream.reset();
        
        // 写入头部信息
        byte[] headerBytes = header.serialize();
        byteStream.write(headerBytes, 0, headerBytes.length);
        
        // 写入数据部分
        byteStream.write(packetBytes, 0, packetBytes.length);
        
        // 写入校验和
        byte[] checksumBytes = StringUtil.intToBytes(checksum);
        // Final frame layout: header, body, checksum.
        byteStream.write(checksumBytes, 0, checksumBytes.length);

        return byteStream.toByteArray();
    }
}
