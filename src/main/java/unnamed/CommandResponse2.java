/*
 * Decodes a server reply into a success flag and a message. deserialize reads a PacketHeader
 * first. When the header is marked compressed, the remaining bytes are unzipped and a new reader
 * continues from the inflated data. Any exception during decoding makes it return null rather than
 * a half-filled object.
 */
package unnamed;

public final class CommandResponse2 extends Object {

    /** 提示信息 */
    private String message;

    /** 返回结果 */
    public boolean success;


    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[m_boolResult]");
        buf.append(success);
        buf.append("[m_strInfoAfterPosting]");
        buf.append(message);

        return buf.toString();
    }

    public static CommandResponse2 deserialize(byte[] buffer) {
        CommandResponse2 resp = new CommandResponse2();

        ByteReader reader = new ByteReader(buffer);

        try {

            PacketHeader header = (PacketHeader) reader.readValue(11);

            if (header.compressed) {
                byte[] tmp = reader.readBytes();
                byte[] data = HttpHeader.unzip(tmp);
                // Every later readValue now reads the decompressed stream instead of the raw
                // buffer.
                reader = new ByteReader(data);
            }


            resp.success = ((Boolean) reader.readValue(10005)).booleanValue();

            resp.message = (String) reader.readValue(10006);


        } catch (Exception ex) {
            ex.printStackTrace();

            String detail =
                    "Cmd2003Resp.deserialize() 发生异常。" + ex.getMessage();
            new StringBuffer().append(detail).toString();

            return null;
        }

        resp.toString();

        return resp;
    }

}
