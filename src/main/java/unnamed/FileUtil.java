package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 文件操作封装函数集合
 */
public final class FileUtil {

    /**
     * Only createDirs reads this flag; when it is false, createDirs returns without touching the
     * file system.
     */
    private static boolean enabled = true;

    /**
     * 
     * 删除文件
     * @param fileName
     * @return
     */
    public static boolean deleteFile(String fileName) {
        // Returns true whether or not the file existed; false means an exception was thrown while
        // opening, deleting or closing.
        try {
            FileConnection connection = (FileConnection) Connector
                    .open("file://" + fileName);
            if (connection.exists() == true) {
                connection.delete();
            }
            if (connection != null) {
                connection.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 
     * @param fileName
     * @param newFileName
     * @return
     */
    public static boolean renameFile(String fileName, String newFileName) {
        // As with delete, a missing source still returns true; rename takes the new name, not a
        // full path.
        try {
            FileConnection connection = (FileConnection) Connector
                    .open("file://" + fileName);
            if (connection.exists() == true) {
                connection.rename(newFileName);
            }

            if (connection != null) {
                connection.close();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * copy file
     * @param srcFileName
     * @param destFileName
     * @return
     */
    public static boolean copyFile(String srcFileName, String destFileName) {
        // read the file 8k data.
        byte[] buffer = new byte[1024 * 8];
        // Copies in 8 KB blocks until read returns -1. If the source does not exist, nothing is
        // copied and true is still returned.
        try {
            FileConnection fconn = (FileConnection) Connector.open(
                    "file://" + srcFileName);
            if (fconn.exists() == true) {
                FileConnection desConn = (FileConnection) Connector.open(
                        "file://" + destFileName);
                // The destination is created if absent, and openOutputStream() then writes from
                // its first byte.
                if (desConn.exists() == false) {
                    desConn.create();
                }
                // 打开输入
                InputStream inputStream = fconn.openInputStream();
                // 打开输出流
                OutputStream outputStream = desConn.openOutputStream();
                // 读取数据
                int count = inputStream.read(buffer);
                // Each pass writes only the count actually read, so a short final block, such as
                // 300 bytes, is not padded to 8 KB.
                while (count != -1) {
                    outputStream.write(buffer, 0, count);
                    count = inputStream.read(buffer);
                }
                inputStream.close();
                outputStream.close();

                if (desConn != null) {
                    desConn.close();
                }
            }

            if (fconn != null) {
                fconn.close();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 
     * @param fileName
     * @return byte array
     */
    public static byte[] readFile(String fileName) {
        byte[] data = null;

        // The buffer is sized from fileSize() and filled by repeated reads, because a single read
        // may return fewer bytes than asked.
        try {
            FileConnection connection = (FileConnection) Connector
                    .open("file://" + fileName);
            if (connection.exists() == true) {
                data = new byte[(int) connection.fileSize()];

                // 打开输入
                InputStream inputStream = connection.openInputStream();

                int offset = 0;
                int count = 0;

                // 读取数据
                while (count != -1) {
                    // Stops once the buffer is full; a zero-length file breaks at once and returns
                    // an empty array.
                    if (offset >= data.length) {
                        break;
                    }
                    // 读取固定的byte数据量
                    count = inputStream.read(data, offset, data.length - offset);
                    // 移动偏移量
                    offset += count;
                }
                inputStream.close();
            }

            if (connection != null) {
                connection.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the file is missing or an exception occurs before allocation; an exception
        // after allocation returns a partly filled array.
        return data;
    }

   
    
    /**
     * 写文件
     * 
     * @param fileName
     *            文件
     * @param data
     *            写的数据。
     */
    public static void writeFile(String fileName, byte[] data)
	{
		// data must be non-null here, because data.length is read before the wider overload's null
		// check.
		writeFile(fileName, data, 0, data.length);
	}
    
    /**
     * 写文件。
     * 
     * @param fileName
     *            文件
     * @param data
     *            写的数据。
     * @param len
     *            长度。
     * @param offset
     *            偏移量
     */
    public static void writeFile(String fileName, byte[] data, int offset,
            int len) {
        // Creates the file if missing, then writes len bytes from data[offset] at the start of the
        // file.
        try {
            FileConnection fileConnection = (FileConnection) Connector
                    .open("file://" + fileName);
            if (!fileConnection.exists()) {
                fileConnection.create();
            }

            // With null data the file is only created, not written.
            if (data != null) {
                OutputStream outStream = fileConnection.openOutputStream();
                outStream.write(data, offset, len);
                outStream.flush();
                outStream.close();
            }

            if (fileConnection != null) {
                fileConnection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 写文件，偏移在末尾表示续写文件。
     * 
     * @param fileName
     *            文件名
     * @param data
     *            续写的数据。
     */
    public static void appendFile(String fileName, byte[] data) {
        // The -1 offset is ignored by appendBytes, which always writes at the current end of the
        // file.
        appendBytes(fileName, -1, data, 0, data.length);
    }

    /**
     * 在文件末尾续写数据。
     * 
     * @param fileName
     *            文件名
     * @param offset
     *            偏移量（未使用）
     * @param data
     *            数据
     * @param srcBegin
     *            偏移量
     * @param srcEnd
     *            长度
     */
    private static void appendBytes(String fileName, int offset, byte[] data,
            int srcBegin, int srcEnd) {
        try {
            FileConnection fileConnection = (FileConnection) Connector
                    .open("file://" + fileName);
            if (!fileConnection.exists()) {
                fileConnection.create();
            }

            // Writing at the current size appends: a 100-byte file given 10 bytes gets them at
            // positions 100 to 109.
            long position = fileConnection.fileSize();
            if (data != null) {
                OutputStream outStream = fileConnection
                        .openOutputStream(position);

                // srcEnd is used as a byte count, not an end index, so srcBegin 2 with srcEnd 5
                // writes data[2] through data[6].
                outStream.write(data, srcBegin, srcEnd);
                outStream.flush();
                outStream.close();
            }

            if (fileConnection != null) {
                fileConnection.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 
     * @param fileName
     * @return
     */
    public static long getTotalSize(String fileName) {
        // Opens read-only. totalSize() is the capacity in bytes of the file system holding the
        // path, not the file's length. Returns 0 when the path is missing or an error occurs.
        long size = 0;
        try {
            FileConnection fileConnection = (FileConnection) Connector
                    .open("file://" + fileName, Connector.READ);
            if (fileConnection.exists() == true) {
                size = fileConnection.totalSize();
            }

            if (fileConnection != null) {
                fileConnection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 
     * @param fileName
     * @return
     */
    public static long getUsedSize(String fileName) {
        // usedSize() is the number of bytes in use on the file system holding the path; 0 on a
        // missing path or error.
        long size = 0;
        try {
            FileConnection fileConnection = (FileConnection) Connector
                    .open("file://" + fileName, Connector.READ);
            if (fileConnection.exists() == true) {
                size = fileConnection.usedSize();
            }
            if (fileConnection != null) {
                fileConnection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

   
    public static void createDirs(String path) {
        if (!enabled) {
            return;
        }
        // A trailing slash is trimmed so the split does not end with an empty piece.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String[] parts = StringUtil.split(path, "/");

        String dirPath = "/";
        try {
            // Starting at index 1 skips the first piece; with pieces "", "e" and "d", the paths
            // tried are "/e/" and then "/e/d/", each created with mkdir if absent.
            for (int i = 1; i < parts.length; i++) {
                dirPath = dirPath + parts[i] + "/";
                FileConnection fileConnection = (FileConnection) Connector
                        .open("file://" + dirPath);
                if (!fileConnection.exists()) {
                    fileConnection.mkdir();
                }
                fileConnection.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

   
}
