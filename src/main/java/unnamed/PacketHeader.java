package unnamed;

/**
 * The 11-byte header in front of every reply body: byte version (0xFE), int statusCode, int
 * bodyLength, boolean compressed, boolean encrypted, big-endian.
 */
public final class PacketHeader {
    public byte version;
    /** 200 is OK, 403 access denied, anything else an error. */
    public int statusCode;
    /** Length of the body as sent (the compressed length when compressed). */
    public int bodyLength;
    /** The body is a gzip stream. */
    public boolean compressed;
    public boolean encrypted;

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[m_byteVersion]").append(version);
        buf.append("[m_nStatusCode]").append(statusCode);
        buf.append("[m_nBodyLength]").append(bodyLength);
        buf.append("[m_boolCompressed]").append(compressed);
        buf.append("[m_boolEncrypted]").append(encrypted);
        return buf.toString();
    }

    /**
     * Reads the first 11 bytes of data.
     */
    public static PacketHeader deserialize(byte[] data) {
        PacketHeader header = new PacketHeader();
        header.version = data[0];
        byte[] intBytes = new byte[4];
        System.arraycopy(data, 1, intBytes, 0, 4);
        header.statusCode = StringUtil.unpackInt(intBytes);
        System.arraycopy(data, 5, intBytes, 0, 4);
        header.bodyLength = StringUtil.unpackInt(intBytes);
        header.compressed = data[9] != 0;
        header.encrypted = data[10] != 0;
        return header;
    }
}
