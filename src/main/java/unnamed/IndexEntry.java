package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One record of a RecordCache index: the key and the ids of its index and data records.
 */
final class IndexEntry {

    String key;
    int indexRecordId;
    int dataRecordId;

    /** The entry in data, or null when data is not one. */
    static IndexEntry parse(byte[] data) {
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            IndexEntry entry = new IndexEntry();
            entry.key = dis.readUTF();
            entry.indexRecordId = dis.readInt();
            entry.dataRecordId = dis.readInt();
            return entry;
        } catch (Exception e) {
            return null;
        }
    }

    byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeUTF(key);
        dos.writeInt(indexRecordId);
        dos.writeInt(dataRecordId);
        dos.flush();
        return baos.toByteArray();
    }

    public String toString() {
        return key + "," + indexRecordId + "," + dataRecordId;
    }
}
