package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class PacketHeader2 {
    /**
     * Fields are written in declaration order: version, type, sessionId, sequence, bodyLength, the
     * user id and token, then the two flags. Readers depend on this order.
     */
    private byte version = -2; // 版本号，采用byte类型，默认值为0xFE (-2)
    private byte type = 1; // 类型字段
    private int sessionId = 1; // 会话ID，默认值为1
    private int sequence = 1; // 序列号
    public int bodyLength = 0; // 数据包长度
    /**
     * bodyLength is filled in by the packet builders before serialize is called.
     */
    public long userId = 0L; // 用户ID
    public long userToken = 0L; // 用户令牌
    private boolean compressed = false; // 是否压缩
    private boolean encrypted = true; // 是否加密

    // 将数据包头部转换为字节数组
    public final byte[] serialize() {
        byte[] resultBytes = null; // 最终的结果字节数组
        try {
            // 创建ByteArrayOutputStream和DataOutputStream用于组织数据
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteStream);

            // 按照结构依次写入各个字段
            dataOut.writeByte(this.version); // 写入版本号

            dataOut.writeByte(this.type); // 写入类型字段

            // 写入会话ID
            byte[] sessionIdBytes = StringUtil.intToBytes(this.sessionId);
            dataOut.write(sessionIdBytes, 0, sessionIdBytes.length);

            // 写入序列号
            byte[] sequenceBytes = StringUtil.intToBytes(this.sequence);
            dataOut.write(sequenceBytes, 0, sequenceBytes.length);

            // 写入数据包长度
            byte[] lengthBytes = StringUtil.intToBytes(this.bodyLength);
            dataOut.write(lengthBytes, 0, lengthBytes.length);

            // 写入用户ID
            byte[] userIdBytes = StringUtil.longToBytes(this.userId);
            dataOut.write(userIdBytes, 0, userIdBytes.length);

            // 写入用户令牌
            byte[] userTokenBytes = StringUtil.longToBytes(this.userToken);
            dataOut.write(userTokenBytes, 0, userTokenBytes.length);

            // 写入压缩和加密的标志
            dataOut.writeBoolean(false); // 是否压缩
            dataOut.writeBoolean(this.encrypted); // 是否加密

            // 关闭数据流
            dataOut.close();

            // 获取最终的字节数组
            byte[] finalBytes = byteStream.toByteArray();
            byteStream.close();
            resultBytes = finalBytes; // 返回数据包头部的字节数组

        } catch (Exception e) {
            e.printStackTrace(); // 异常打印堆栈信息
        }

        // Null if any write throws.
        return resultBytes; // 返回字节数组
    }
}
