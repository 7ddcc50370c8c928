/*
 * Packs a list of game entries with a count for each into a byte array and reads it back. Two
 * parallel vectors hold the counts and the entries, and index i in one matches index i in the
 * other. `toBytes` and `fromBytes` use the same layout, and each entry's bytes come from
 * `GameInfo2.toBytes` and are read back with `GameInfo2.readFrom`.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class DataPack
{
    /**
     * Count for the entry at the same index in `items`; `addEntry` only ever stores 1 here, and
     * `fromBytes` stores whatever was read.
     */
    public Vector counts;
    /**
     * `GameInfo2` entries, kept the same length as `counts` so the two vectors stay aligned by
     * index.
     */
    public Vector items;
    
    public DataPack() {
        this.counts = new Vector();
        this.items = new Vector();
    }
    
    // adds the entry with a count of 1 unless an entry with the same game id is already present
    public final void addEntry(final int count, final GameInfo2 info) {
        // Linear scan that compares game ids ignoring case, so "ABC" and "abc" count as the same
        // entry and the second one is dropped.
        boolean exists = false;
        for (int i = 0; i < this.items.size(); ++i) {
            final GameInfo2 item = (GameInfo2)this.items.elementAt(i);
            if (item.gameId.equalsIgnoreCase(info.gameId)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            this.counts.addElement(new Integer(1));
            this.items.addElement(info);
        }
    }
    
    // layout: entry count, then for each entry its count followed by the entry's own bytes
    public final byte[] toBytes() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream daos = new DataOutputStream(baos);
        // The size of `counts` decides how many pairs are written, which relies on both vectors
        // having the same length.
        final int size = this.counts.size();
        try {
            daos.writeInt(size);
            for (int i = 0; i < size; ++i) {
                daos.writeInt(((Integer)this.counts.elementAt(i)).intValue());
                daos.write(((GameInfo2)this.items.elementAt(i)).toBytes());
            }
            daos.flush();
            return baos.toByteArray();
        }
        catch (Exception e) {
            e.printStackTrace();
            // Any write failure is printed and yields null rather than a partial array, so callers
            // must check for null.
            return null;
        }
        finally {
            try {
                daos.close();
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Rebuilds a pack from bytes in the `toBytes` layout: an int count, then that many pairs of an
     * int followed by one `GameInfo2`. Data cut short throws inside the try and returns null, so
     * no half-filled pack is returned. Unlike `addEntry`, this does not check for duplicate ids.
     */
    public static DataPack fromBytes(final byte[] data) {
        final ByteArrayInputStream bais = new ByteArrayInputStream(data);
        final DataInputStream dais = new DataInputStream(bais);
        try {
            final DataPack pack = new DataPack();
            final int count = dais.readInt();
            for (int i = 0; i < count; ++i) {
                pack.counts.addElement(new Integer(dais.readInt()));
                final GameInfo2 info = GameInfo2.readFrom(dais);
                pack.items.addElement(info);
            }
            return pack;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            try {
                // Closing happens in finally, so it runs on success and on failure alike, and
                // errors from close are ignored.
                dais.close();
            }
            catch (Exception ex) {}
        }
    }
}
