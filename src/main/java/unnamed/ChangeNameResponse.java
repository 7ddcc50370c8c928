package unnamed;

/**
 * Reply to command 0x0B: a message from the server.
 */
public final class ChangeNameResponse {

    /** 提示信息 */
    private String info;

    public final String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("[m_strInfoAfterPosting] ");
        buf.append(info);

        return buf.toString();
    }

    /**
     * Body: one string (type 10006). Returns null on any failure.
     */
    public static ChangeNameResponse deserialize(byte[] buffer) {
        ChangeNameResponse resp = new ChangeNameResponse();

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

            return null;
        }

        resp.toString();

        return resp;
    }

}
