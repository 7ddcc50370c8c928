package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>本地缓存管理器。</p>
 * <p>
 * 1. 缓存恢复： 程序开始从缓存列表中恢复本地的缓存信息，根据配置从FileSystem或RMS中<br>
 * 读取缓存列表数据，如果成功，则从数据中恢复缓存信息，并删除已过期的缓存。
 * 2. 缓存处理： 程序一直维护一个缓存列表，当写入缓存时修改该列表。调用setCache()<br>
 * 和getCache()分别写入和读取指定的缓存数据。
 * </p>
 */

public final class CacheManager {
    // --------------------------数据成员-----------------------------
    /**
     * 保存缓存对象信息的列表
     */
    private static Hashtable entries = new Hashtable(); // 保存缓存的对象数据项

    /**
     * Static fields initialize in textual order before the static block, so entries,
     * cacheListFileName and useFileSystem are already set when loadCacheList runs; moving them
     * below the block would leave them at their defaults.
     */
    private static String cacheListFileName = ConfigManager.configData.cacheListFilename; // 保存缓存列表的文件名
    private static String cacheDir; // 保存缓存列的目录

    private static boolean useFileSystem = ConfigManager.configData.cacheOnFileOrRms; // 配置是否使用文件系统作为持久存储

    // 初始化静态变量
    static {
        cacheDir = ConfigManager.configData.preferDriveName
                + ConfigManager.configData.cacheFileDir;

        loadCacheList();
    }

    // -------------------------------方法-----------------------------------
    /**
     * <p>从缓存列表文件中读取缓存列表，并删除其中已过期的缓存数据。</p>
     */
    private static void loadCacheList() {
        // 读取缓存数据
        byte[] cacheListData = null;

        if (useFileSystem) {
            cacheListData = FileUtil.readFile(cacheDir + cacheListFileName);
        } else {
            cacheListData = PersistentStore.load("CacheList");
        }

        // No stored list, as on first run or after a failed read, leaves entries empty.
        if (cacheListData == null) {
            return;
        }

        // 转换数据并读取缓存信息
        ByteArrayInputStream bais = new ByteArrayInputStream(cacheListData);
        DataInputStream dis = new DataInputStream(bais);
        int count = 0;

        // Layout is an int count, then count CacheEntry records, the same as saveCacheList writes;
        // a read failure keeps the entries read before it.
        try {
            count = dis.readInt();

            for (int i = 0; i < count; i++) {
                CacheEntry entry = CacheEntry.read(dis);
                entries.put(entry.key, entry);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dis.close();
            } catch (Exception je) {
            }
        }

        // 检查是否有过期数据需要释放
        Enumeration e = entries.keys();
        String key;
        CacheEntry entry;

        // Expired entries have their stored data deleted and are dropped from memory only; the
        // saved list is rewritten on the next saveCacheList.
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            entry = (CacheEntry) entries.get(key);

            if (entry != null) {
                // An entry whose expireTime equals the current time is still valid.
                if (entry.expireTime < System.currentTimeMillis()) {
                    // 如果缓存数据已过期，删除本地文件和列表数据
                    if (useFileSystem) {
                        FileUtil.deleteFile(cacheDir + entry.fileName);
                    } else {
                        // In RMS mode the data lives under the entry key; in file mode it lives
                        // under fileName inside cacheDir.
                        PersistentStore.remove(entry.key);
                    }

                    ("CacheManager.init() : 缓存数据已过期，删除处理。" + entry.toString()).toString();
                    entries.remove(entry.key);
                } else {
                    ("CacheManager.init() : 缓存数据有效。" + entry.toString()).toString();
                }
            }
        }
    }

    /**
     * <p>将内存中的缓存数据列表存储到持久化存储系统中。</p>
     */
    private static void saveCacheList() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // Any change to CacheEntry.serialize must keep CacheEntry.read in step, or the next
            // loadCacheList misreads every entry after it.
            dos.writeInt(entries.size());

            Enumeration e = entries.elements();
            CacheEntry entry;

            while (e.hasMoreElements()) {
                entry = (CacheEntry) e.nextElement();
                dos.write(entry.serialize());
            }

            // Flush before toByteArray so buffered bytes are included.
            dos.flush();

            if (useFileSystem) {
                ("CacheManager.save() : write cache list file " + cacheDir + cacheListFileName).toString();
                FileUtil.writeFile(cacheDir + cacheListFileName, baos
                        .toByteArray());
            } else {
                PersistentStore.save("CacheList", baos.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                dos.close();
            } catch (Exception je) {
            }
        }
    }

    // ----------------------------公共接口方法---------------------------

    /**
     * <p>根据指定的key，获取对应的缓存信息。</p>
     *
     * @param key 指定的key
     * @return 如果有，返回该缓存的数据，否则返回null
     */
    public static byte[] getCache(String key) {
        // An expired entry has its data deleted and returns null, but stays in entries until the
        // next startup's loadCacheList or a setCache refreshes it.
        CacheEntry entry = (CacheEntry) entries.get(key);
        byte[] data = null;

        if (entry != null) {
            // 如果缓存已经过期，删除本地缓存数据
            if (entry.expireTime < System.currentTimeMillis()) {
                if (useFileSystem) {
                    FileUtil.deleteFile(cacheDir + entry.fileName);
                } else {
                    PersistentStore.remove(entry.key);
                }

                data = null;
            } else {
                // 否则读取本地存储的数据，并返回
                if (useFileSystem) {
                    data = FileUtil.readFile(cacheDir + entry.fileName);
                    ("CacheManager.getCache() : read cache file : " + cacheDir + entry.fileName).toString();
                } else {
                    data = PersistentStore.load(entry.key);
                    ("CacheManager.getCache() : read cache rms : " + entry.key).toString();
                }
            }
        }

        return data;
    }

    /**
     * <p>添加或者更新指定key的缓存数据值，有效期为一天。</p>
     *
     * @param key    缓存的key
     * @param data   需要缓存的数据
     * @param from   缓存的偏移（未使用，总是从0开始写入）
     * @param length 缓存的长度
     * @param until  未使用
     */
    public static void setCache(String key, byte[] data, int from, int length,
                                long until) {
        // An existing key keeps its fileName, so its file is overwritten in place and only the
        // times move.
        CacheEntry entry = (CacheEntry) entries.get(key);

        if (entry != null) {
            // 86400000 ms = 24 × 60 × 60 × 1000, one day from now.
            entry.timestamp = System.currentTimeMillis();
            // 有效期为一天
            entry.expireTime = entry.timestamp + 86400000L;
        } else {
            entry = new CacheEntry();
            entry.key = key;
            entry.timestamp = System.currentTimeMillis();
            // 有效期为一天
            entry.expireTime = entry.timestamp + 86400000L;
            entry.fileName = String.valueOf(entry.timestamp);
        }

        entries.put(key, entry);

        if (useFileSystem) {
            String file = entry.fileName;
            ("CacheManager.setCache() : write cache file : " + cacheDir + file).toString();
            // Always writes data[0..length); from and until are ignored.
            FileUtil.writeFile(cacheDir + file, data, 0, length);
        } else {
            ("CacheManager.setCache() : write cache rms : " + entry.key).toString();

            PersistentStore.saveRange(entry.key, data, 0, length);
        }

        // The whole list is rewritten after every set so a restart sees the entry.
        saveCacheList();
    }
}
