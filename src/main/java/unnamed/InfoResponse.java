/*
 * Decodes a server reply holding a single info string. deserialize reads a PacketHeader and, when
 * it is marked compressed, unzips the rest and reads on from the inflated bytes. On any exception
 * the result is null, so callers never receive the empty default.
 */
package unnamed;

public final class InfoResponse extends Object {

    /** 提示信息 */
    public String info = "";

    public final String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("[m_strInfoAfterPosting] ");
        buf.append(info);

        return buf.toString();
    }

    public static InfoResponse deserialize(byte[] buffer) {
        InfoResponse resp = new InfoResponse();

        ByteReader reader = new ByteReader(buffer);

        try {

            PacketHeader header = (PacketHeader) reader.readValue(11);

            if (header.compressed) {
                byte[] tmp = reader.readBytes();
                byte[] data = HttpHeader.unzip(tmp);
                reader = new ByteReader(data);
            }

            // The value is cast to String, so a different type at this position throws and the
            // method returns null.
            resp.info = (String) reader.readValue(10006);

            new StringBuffer().append(
                    "Cmd2001Resp.deserialize() 解析出提示信息："
                            + resp.info).toString();


        } catch (Exception ex) {
            ex.printStackTrace();

            String detail =
                    "Cmd2001Resp.deserialize() 发生异常。" + ex.getMessage();
            new StringBuffer().append(detail).toString();

            resp = null;
        }

        return resp;
    }

}
