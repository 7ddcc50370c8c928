package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

/**
 * Inflates GZIP data (RFC 1952): the header is skipped here, the deflate data is inflated raw.
 */
public final class Inflater {

    private static final int FHCRC = 0x02;
    private static final int FEXTRA = 0x04;
    private static final int FNAME = 0x08;
    private static final int FCOMMENT = 0x10;

    public static byte[] inflate(byte[] data) throws IOException {
        if (data.length < 18 || (data[0] & 0xFF) != 0x1F || (data[1] & 0xFF) != 0x8B || data[2] != 8) {
            throw new IOException("not gzip data");
        }
        int flags = data[3] & 0xFF;
        int pos = 10;
        if ((flags & FEXTRA) != 0) {
            pos += 2 + ((data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8));
        }
        if ((flags & FNAME) != 0) {
            while (data[pos++] != 0) {
            }
        }
        if ((flags & FCOMMENT) != 0) {
            while (data[pos++] != 0) {
            }
        }
        if ((flags & FHCRC) != 0) {
            pos += 2;
        }

        ZStream z = new ZStream();
        z.inflateInit(true);
        z.next_in = data;
        z.next_in_index = pos;
        z.avail_in = data.length - pos;
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
        byte[] buf = new byte[4096];
        try {
            while (true) {
                z.next_out = buf;
                z.next_out_index = 0;
                z.avail_out = buf.length;
                int err = z.inflate(JZlib.Z_NO_FLUSH);
                out.write(buf, 0, buf.length - z.avail_out);
                if (err == JZlib.Z_STREAM_END) {
                    break;
                }
                if (err != JZlib.Z_OK) {
                    throw new IOException("inflate error " + err + ": " + z.msg);
                }
            }
        } finally {
            z.inflateEnd();
        }
        return out.toByteArray();
    }
}
