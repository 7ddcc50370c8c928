package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * <b>基于RMS的缓存，每次更新发生时，都同步到RMS。</b>
 * <p/>
 * <p/>
 * 该类采用了简单的内存索引机制，应用一个索引RMS来存储每个Record ID
 * 和Key之间的映射关系，每次初始打开Cache时（该Cache可以是空的，然后逐渐填充），都将该索引
 * 装载到内存中以便查询的时候使用。数据本身的读写都针对RMS进行。
 */

public final class RecordCache {
    // --------------------------------成员变量---------------------------------

    /**
     * <b>存放数据的rms</b>
     */
    private RecordStore dataStore = null;

    /**
     * <b>存放数据rms的名字</b>
     */
    private String dataName = null;

    /**
     * <b>存放索引（IndexEntry）的rms</b>
     */
    private RecordStore indexStore = null;

    /**
     * <b>存放索引rms的名字</b>
     */
    private String indexName = null;

    /**
     * <p>
     * <b>索引</b>
     * </p>
     * <p/>
     * 索引都存放到内存中，查询时不必从RMS中读取。
     */
    private Hashtable index;

    // -------------------------------公共方法---------------------------------

    public RecordCache(String name) {
        // The index store name is the data name plus "_Index", e.g. "img" becomes "img_Index".
        dataName = name;
        indexName = name + "_Index";
    }

    /**
     * <b>打开该缓存</b>
     *
     * @return 是否打开成功
     */
    public final boolean open() {
        // Both stores are created if absent, so a first open succeeds with an empty index.
        try {
            // 打开数据和索引两部分RMS
            dataStore = RecordStore.openRecordStore(dataName, true);

            indexStore = RecordStore.openRecordStore(indexName, true);

            index = new Hashtable();

            // 解析索引并存储在内存中
            int sequence = 0;

            // A failure partway through the index keeps the entries read so far, and open still
            // returns true.
            try {
                RecordEnumeration records = indexStore.enumerateRecords(null,
                        null, false);

                while (records.hasNextElement()) {
                    ++sequence;
                    String.valueOf(sequence);

                    byte[] indexData = records.nextRecord();
                    IndexEntry entry = null;

                    // Records that parse to null are skipped.
                    if ((entry = IndexEntry.parse(indexData)) != null) {
                        index.put(entry.key, entry);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * <b>关闭该缓存</b>
     *
     * @return 是否关闭成功
     */
    public final boolean close() {
        try {
            dataStore.closeRecordStore();
            indexStore.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * <b>将索引转换为字符串</b>
     */
    public final void printIndex() {
        index.toString();
    }

    /**
     * <b>删除指定key的缓存数据</b>
     *
     * @param key 索引（hashtable）或键（record）
     * @return 是否删除成功
     */
    public final boolean remove(String key) {
        try {
            IndexEntry entry = (IndexEntry) index.get(key);

            if (entry != null) {
                // The data record is deleted first; if either delete throws, the key stays in the
                // in-memory index and false is returned.
                int indexId = entry.indexRecordId;
                int dataId = entry.dataRecordId;

                // 分别删除两个RMS对应的记录
                dataStore.deleteRecord(dataId);
                indexStore.deleteRecord(indexId);

                index.remove(key);
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * <b>设置缓存数据</b>
     *
     * @param key  索引（hashtable）或键（record）
     * @param data 缓存数据
     * @return 是否缓存成功
     */
    public final boolean put(String key, byte[] data) {
        try {
            IndexEntry entry = (IndexEntry) index.get(key);

            // An existing key has its data record replaced in place; the index is unchanged.
            if (entry != null) { // 如果已存在，则更新数据rms
                int dataId = entry.dataRecordId;
                dataStore.setRecord(dataId, data, 0, data.length);
            } else { // 否则，添加数据和索引
                // 先添加数据
                int dataId = dataStore.addRecord(data, 0, data.length);

                // 再构造并添加数据索引
                IndexEntry ie = new IndexEntry();
                ie.key = key;
                // The id is taken with getNextRecordID before addRecord so the stored entry
                // carries the id it is about to get; no other add may run on indexStore between
                // the two calls.
                ie.indexRecordId = indexStore.getNextRecordID();
                ie.dataRecordId = dataId;

                byte[] sdata = ie.serialize();

                // 把索引添加到持久化存储中
                indexStore.addRecord(sdata, 0, sdata.length);
                index.put(key, ie);
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }

    /**
     * <b>获取指定key的缓存数据</b>
     *
     * @param key 索引（hashtable）或键（record）
     * @return 获取的缓存数据。如果没有，则返回null
     */
    public final byte[] get(String key) {
        byte[] data = null;

        try {
            IndexEntry entry = (IndexEntry) index.get(key);

            if (entry != null) {
                int dataId = entry.dataRecordId;
                // getRecord throws for a record missing from the store; the catch turns that into
                // null.
                data = dataStore.getRecord(dataId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }
}
