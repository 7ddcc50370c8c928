package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A saved list of game downloads (GameDownloadInfo).
 * Layout: an int count, then each GameDownloadInfo as its serialize() writes it.
 */
public final class DownloadList {

    public Vector items = new Vector();

    public final byte[] toBytes() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream daos = new DataOutputStream(baos);
        try {
            final int size = this.items.size();
            daos.writeInt(size);
            for (int i = 0; i < size; ++i) {
                daos.write(((GameDownloadInfo) this.items.elementAt(i)).serialize());
            }
            daos.flush();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                daos.close();
            } catch (Exception ex) {
            }
        }
    }

    /** Reads the layout toBytes writes; bad data gives an empty list. */
    public static DownloadList fromBytes(final byte[] data) {
        final DataInputStream dais = new DataInputStream(new ByteArrayInputStream(data));
        try {
            final DownloadList list = new DownloadList();
            final int count = dais.readInt();
            for (int i = 0; i < count; ++i) {
                final GameDownloadInfo info = GameDownloadInfo.deserialize(dais);
                if (info == null) {
                    return new DownloadList();
                }
                list.items.addElement(info);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return new DownloadList();
        } finally {
            try {
                dais.close();
            } catch (Exception ex) {
            }
        }
    }
}
