package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One entry of the cache list: the key, the file its data is in, and when it was set and expires.
 */
final class CacheEntry {

    String key;
    String fileName;
    long timestamp;
    long expireTime;

    /** Reads one entry as serialize writes it. */
    static CacheEntry read(DataInputStream dis) throws IOException {
        CacheEntry entry = new CacheEntry();
        entry.key = dis.readUTF();
        entry.fileName = dis.readUTF();
        entry.timestamp = dis.readLong();
        entry.expireTime = dis.readLong();
        return entry;
    }

    byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(key);
        dos.writeUTF(fileName);
        dos.writeLong(timestamp);
        dos.writeLong(expireTime);
        dos.flush();
        return baos.toByteArray();
    }

    public String toString() {
        return key + "," + fileName + "," + timestamp + "," + expireTime;
    }
}
