/*
 * Reads typed values from a byte array by moving one cursor forward. Each readValue call decodes
 * the value at the cursor for a numeric type code, then moves the cursor past the bytes it used.
 * Calls must therefore come in the same order the fields were written. readBytes returns what lies
 * between the cursor and the last four bytes without moving the cursor. CommandResponse uses it to
 * pass the rest of a compressed packet to unzip after reading the header.
 */
package unnamed;

import java.util.Vector;

public final class ByteReader {
    private byte[] data;
    private int position;
    private int length;

    /**
     * Keeps a reference to data, not a copy, so later changes to the array show up in reads;
     * length is fixed here.
     */
    public ByteReader(byte[] data) {
        this.data = data;
        this.position = 0;
        this.length = data.length;
    }

    public final byte[] readBytes() {
        // The last four bytes are left out of the copy and the cursor does not move; with length
        // 50 and position 11 the result holds 35 bytes.
        byte[] remainingData = new byte[this.length - this.position - 4];
        System.arraycopy(this.data, this.position, remainingData, 0, this.length - this.position - 4);
        return remainingData;
    }

    /**
     * Code 11 reads an 11-byte header; 10001 to 10005 read a byte, a 2-byte short, a 4-byte int,
     * an 8-byte long and a one-byte boolean where any nonzero byte is true; 10006 reads a
     * length-prefixed string; 10007 reads 16 bytes as hex text. Any other code returns null and
     * leaves the cursor where it was.
     */
    public final Object readValue(int type) {
        Object result = null;
        switch (type) {
            case 11: {
                byte[] header = new byte[11];
                System.arraycopy(this.data, this.position, header, 0, 11);
                result = PacketHeader.deserialize(header);
                this.position += 11;
                break;
            }
            case 10001: {
                result = new Byte(this.data[this.position]);
                this.position += 1;
                break;
            }
            case 10002: {
                byte[] shortBytes = new byte[2];
                System.arraycopy(this.data, this.position, shortBytes, 0, 2);
                result = new Short((short)StringUtil.unpackShort(shortBytes));
                this.position += 2;
                break;
            }
            case 10003: {
                byte[] intBytes = new byte[4];
                System.arraycopy(this.data, this.position, intBytes, 0, 4);
                result = new Integer(StringUtil.unpackInt(intBytes));
                this.position += 4;
                break;
            }
            case 10004: {
                byte[] longBytes = new byte[8];
                System.arraycopy(this.data, this.position, longBytes, 0, 8);
                result = new Long(StringUtil.unpackLong(longBytes));
                this.position += 8;
                break;
            }
            case 10005: {
                result = this.data[this.position] != 0 ? new Boolean(true) : new Boolean(false);
                this.position += 1;
                break;
            }
            case 10006: {
                Vector stringInfo = StringUtil.readStringField(this.data, this.position);
                result = stringInfo.elementAt(1);
                Integer strLength = (Integer)stringInfo.elementAt(0);
                // The cursor skips the 4-byte length prefix plus the length in element 0 of the
                // vector, so a 5-byte string moves it by 9.
                this.position += 4 + strLength.intValue();
                break;
            }
            case 10007: {
                byte[] bytes = new byte[16];
                System.arraycopy(this.data, this.position, bytes, 0, 16);
                result = StringUtil.toHexString(bytes);
                this.position += 16;
                break;
            }
        }
        return result;
    }
}
