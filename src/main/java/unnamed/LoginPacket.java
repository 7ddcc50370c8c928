/*
 * Builds a command-10 packet carrying an old and a new password. serialize writes the command ID
 * and both strings into a body, each string as UTF-8 bytes after a length prefix. It then stores
 * the body length in the header and computes a checksum over the body. Header, body and checksum
 * are written out in that order. The header can only be serialized after bodyLength is set.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class LoginPacket {
    public PacketHeader2 header = new PacketHeader2();         // 包头
    private int commandId = 10; // 命令ID
    public String oldPassword;        // 旧密码
    public String newPassword;        // 新密码

    // 将对象转换为字节数组
    public final byte[] serialize() {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        
        // 写入命令ID
        byte[] commandIdBytes = StringUtil.intToBytes(commandId);
        byteStream.write(commandIdBytes, 0, commandIdBytes.length);
        
        // 写入旧密码
        byte[] oldPasswordBytes = null;
        try {
            // Unlike ChatPacket, the old and new password here each carry a packInt length
            // prefix before their UTF-8 bytes. Both fields must be non-null.
            oldPasswordBytes = oldPassword.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The prefix is the UTF-8 byte count, so "abc" gives 3 and one two-byte character gives 2.
        byte[] oldPasswordLengthBytes = StringUtil.intToBytes(oldPasswordBytes.length);
        byteStream.write(oldPasswordLengthBytes, 0, oldPasswordLengthBytes.length);
        byteStream.write(oldPasswordBytes, 0, oldPasswordBytes.length);
        
        // 写入新密码
        byte[] passwordBytes = null;
        try {
            passwordBytes = newPassword.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] passwordLengthBytes = StringUtil.intToBytes(passwordBytes.length);
        byteStream.write(passwordLengthBytes, 0, passwordLengthBytes.length);
        byteStream.write(passwordBytes, 0, passwordBytes.length);

        // 获取整个数据包的字节数组
        byte[] packetBytes = byteStream.toByteArray();
        // This must be set before header.serialize runs, because the header writes this value.
        header.bodyLength = packetBytes.length;
        
        // 计算校验和
        int checksum = Checksum.calculate(packetBytes);
        
        // 重置流并重新写入数据包
        byteStream.reset();
        
        // 写入头部信息
        byte[] headerBytes = header.serialize();
        // The stream was reset, so the header starts at offset 0, ahead of the body.
        byteStream.write(headerBytes, 0, headerBytes.length);
        
        // 写入数据部分
        byteStream.write(packetBytes, 0, packetBytes.length);
        
        // 写入校验和
        byte[] checksumBytes = StringUtil.intToBytes(checksum);
        // The checksum was computed over the body alone and does not include the header.
        byteStream.write(checksumBytes, 0, checksumBytes.length);

        return byteStream.toByteArray();
    }
}
