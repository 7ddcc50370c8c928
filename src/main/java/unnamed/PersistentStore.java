package unnamed;

/**
 * Key to bytes store over one RecordCache, opened on first use and kept open. It has its own
 * record stores, apart from the "obdalix" ones the test MIDlet opens and closes.
 */
final class PersistentStore {

    private static RecordCache store;

    private static RecordCache getStore() {
        if (store == null) {
            store = new RecordCache("appdata");
            store.open();
        }
        return store;
    }

    /** The bytes saved under key, or null when there are none. */
    static synchronized byte[] load(String key) {
        return getStore().get(key);
    }

    /** A null data (a failed toBytes) is ignored. */
    static synchronized void save(String key, byte[] data) {
        if (data == null) {
            return;
        }
        getStore().put(key, data);
    }

    static synchronized void saveRange(String key, byte[] data, int offset, int length) {
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, length);
        save(key, part);
    }

    static synchronized void remove(String key) {
        getStore().remove(key);
    }
}
