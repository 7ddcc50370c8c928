/*
 * Decodes a server reply into a private info string that can be read only through toString.
 * deserialize unzips a compressed body before reading from it, and returns null on any exception.
 */
package unnamed;

public final class PostResponse extends Object {

    /** 提示信息 */
    private String info;




    public final String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("[m_strInfoAfterPosting] ");
        buf.append(info);

        return buf.toString();
    }

    public static PostResponse deserialize(byte[] buffer) {
        PostResponse resp = new PostResponse();

        ByteReader reader = new ByteReader(buffer);

        try {

            PacketHeader header = (PacketHeader) reader.readValue(11);

            if (header.compressed) {
                byte[] tmp = reader.readBytes();
                byte[] data = HttpHeader.unzip(tmp);
                reader = new ByteReader(data);
            }



            resp.info = (String) reader.readValue(10006);

        } catch (Exception ex) {
            ex.printStackTrace();

            resp = null;
        }

        return resp;
    }

}
