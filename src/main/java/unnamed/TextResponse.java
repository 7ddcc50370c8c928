/*
 * Parses a response made of a header followed by one string value. Fields are read with
 * ByteReader.readValue and type codes. When the header's compressed flag is set, the rest of the
 * data is read as bytes and zlib-inflated through HttpHeader.unzip, and parsing continues with a
 * new reader over the result.
 */
package unnamed;

/**
 * 文本响应：解序列化得到一个字符串。
 */
public final class TextResponse {
    /**
     * 字符串
     */
    public String value;

    /**
     * 
     * constructor for TextResponse.
     */
    public TextResponse() {
    }

    /**
     * 解序列化操作，从指定的字节数组之中提取数据，以组装成一个完整的cmdResp对象。
     *
     * @param data
     *            字节数组类型的数据
     * @return TextResponse类型的对象
     */
    public static TextResponse deserialize(byte[] data) {
        TextResponse packet = new TextResponse();

        ByteReader reader = new ByteReader(data);
        try {
            // 00/包头信息
            PacketHeader header = (PacketHeader) reader.readValue(11);
            // 从header之中取出压缩标记
            boolean compressed = header.compressed;
            // 如果是压缩数据
            if (compressed) {
                /*
                 * 从原始的reader之中提取获得压缩之后的初始数据，解压后使用一个新的字节reader。
                 */
                byte[] compressdData = reader.readBytes();
                // The header is always read from the raw data; only what follows it is inflated.
                byte[] ziped = HttpHeader.unzip(compressdData);
                reader = new ByteReader(ziped);
            }

            // 01/字符串值
            packet.value = (String) reader.readValue(10006);

        } catch (Exception ex) {
            ex.printStackTrace();
            String msg = "Cmd16Resp.deserialize() 发生异常。" + ex.getMessage();
            // Any exception, from parsing or inflation, yields null rather than a partly filled
            // object.
            return null;
        }

        packet.toString();
        return packet;
    }

    /**
     * toString for TextResponse.
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(this.value);
        return buffer.toString();
    }
}
