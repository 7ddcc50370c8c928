package unnamed;

import java.io.ByteArrayOutputStream;

/**
  * 发表评论的请求包：命令ID、游戏ID与评论内容的序列化。
  * 
  * 
  */
public final class RequestPacket4 {
    /** 包头  */
    public PacketHeader2 header;

    /** 命令ID */
    private int commandId = 0x00013;

    /** 游戏ID */
    public String gameId;
    
    /**
     * 评论内容。
     */
    public String comment;
    
    
    /**
     * constructor for RequestPacket4.
     */
    public RequestPacket4() {
    	header = new PacketHeader2();
    }

    /**
     * serialize 序列化操作，将当前的对象之数据序列化成为字节数据。
     * @return
     */
    public final byte[] serialize() {

        int checkcode = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // 00/类型域
        byte[] bytes = StringUtil.intToBytes(this.commandId);
        // Body order on the wire: command id, game id, then the length-prefixed UTF-8 comment.
        stream.write(bytes, 0, bytes.length);

        // 01/游戏ID
        bytes = StringUtil.hexToBytes(this.gameId);
        stream.write(bytes, 0, bytes.length);

        // 02/字符串数据，注意，包含长度
        bytes = null;
        try {
            bytes = this.comment.getBytes("UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 首先存储字符串的字节长度
        byte[] length_byte = StringUtil.intToBytes(bytes.length);
        // comment must be set before serializing. The prefix is a byte count, not a char count;
        // "你好" gives 6.
        stream.write(length_byte, 0, length_byte.length);
        // 其次存储具体的字符串数据。
        stream.write(bytes, 0, bytes.length);

        // 取得了主体数据
        byte[] body = stream.toByteArray();
        // 设置相关的包头部分信息
        this.header.bodyLength = body.length;

        // 准备计算校验和，int类型.
        checkcode = Checksum.calculate(body);

        // 重置流
        stream.reset();

        // 将包头转换为字节数据，写入到字节流
        bytes = this.header.serialize();
        // header.length must come from the body before the header is turned into bytes. Final
        // layout is header, body, checksum.
        stream.write(bytes, 0, bytes.length);

        // 将包的内容写入字节流
        stream.write(body, 0, body.length);

        

        // 将校验码转换为字节数组，写入到字节流
        bytes = StringUtil.intToBytes(checkcode);
        // The checksum covers the body only, not the header.
        stream.write(bytes, 0, bytes.length);

        // 取得最终序列化之后的byte数组。
        bytes = stream.toByteArray();

        return bytes;
    }
}
