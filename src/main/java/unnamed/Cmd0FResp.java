package unnamed;

/**
 * Reply to command 0x0F (add, delete or replace a navigation slot).
 */
public final class Cmd0FResp {

    /** 返回结果 */
    public boolean result;

    /** 提示信息 */
    private String info;

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[m_boolResult]");
        buf.append(result);
        buf.append("[m_strInfoAfterPosting]");
        buf.append(info);

        return buf.toString();
    }

    /**
     * Body: the result (type 10005), then the message (type 10006). Returns null on any failure.
     */
    public static Cmd0FResp deserialize(byte[] buffer) {
        Cmd0FResp resp = new Cmd0FResp();

        ByteReader reader = new ByteReader(buffer);

        try {

            PacketHeader header = (PacketHeader) reader.readValue(11);

            if (header.compressed) {
                byte[] tmp = reader.readBytes();
                byte[] data = HttpHeader.unzip(tmp);
                reader = new ByteReader(data);
            }

            resp.result = ((Boolean) reader.readValue(10005)).booleanValue();

            resp.info = (String) reader.readValue(10006);

        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }

        resp.toString();

        return resp;
    }

}
