package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Display;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Byte, text, time and device helpers shared by the packets, the replies and the screens.
 * Numbers travel big-endian: 4-byte ints, 8-byte longs.
 */
public final class StringUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** An int as 4 bytes, big-endian (command ids, length prefixes, checksums). */
    public static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) (value >> 24);
        b[1] = (byte) (value >> 16);
        b[2] = (byte) (value >> 8);
        b[3] = (byte) value;
        return b;
    }

    /** A long as 8 bytes, big-endian. */
    public static byte[] longToBytes(long value) {
        byte[] b = new byte[8];
        for (int i = 7; i >= 0; i--) {
            b[i] = (byte) value;
            value >>= 8;
        }
        return b;
    }

    /** The first 2 bytes, big-endian. */
    public static int unpackShort(byte[] b) {
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    /** The first 4 bytes, big-endian. */
    public static int unpackInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    /** The first 8 bytes, big-endian. */
    public static long unpackLong(byte[] b) {
        long v = 0;
        for (int i = 0; i < 8; i++) {
            v = (v << 8) | (b[i] & 0xFF);
        }
        return v;
    }

    /**
     * Reads a text field at pos: a 4-byte byte count, then that many UTF-8 bytes.
     * Element 0 is the byte count (Integer), element 1 the text.
     */
    public static Vector readStringField(byte[] data, int pos) {
        byte[] lenBytes = new byte[4];
        System.arraycopy(data, pos, lenBytes, 0, 4);
        int len = unpackInt(lenBytes);
        String text;
        try {
            text = new String(data, pos + 4, len, "UTF-8");
        } catch (Exception e) {
            text = new String(data, pos + 4, len);
        }
        Vector v = new Vector();
        v.addElement(new Integer(len));
        v.addElement(text);
        return v;
    }

    /** A hex string (e.g. a 32-digit id) as raw bytes, two digits a byte. */
    public static byte[] hexToBytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return b;
    }

    /** Bytes as an uppercase hex string. */
    public static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(HEX[(b[i] >> 4) & 0x0F]);
            sb.append(HEX[b[i] & 0x0F]);
        }
        return sb.toString();
    }

    // 适用于解析简单数据，不检查非法输入
    public static String[] split(String str, String separator) {
        // Consecutive separators give empty items, and a trailing separator adds none.
        Vector items = new Vector();
        int i = 0;
        int j = 0;

        while ((i = str.indexOf(separator, j)) >= 0) {
            items.addElement(str.substring(j, i));
            j = i + separator.length();
        }

        if (j < str.length()) {
            items.addElement(str.substring(j));
        }

        String[] retVal = new String[items.size()];
        items.copyInto(retVal);
        return retVal;
    }

    /** The current local time as "yyyyMMddHHmmss". */
    public static String getTimeString() {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        c.setTime(new Date());
        StringBuffer sb = new StringBuffer(14);
        sb.append(c.get(Calendar.YEAR));
        append2(sb, c.get(Calendar.MONTH) + 1);
        append2(sb, c.get(Calendar.DATE));
        append2(sb, c.get(Calendar.HOUR_OF_DAY));
        append2(sb, c.get(Calendar.MINUTE));
        append2(sb, c.get(Calendar.SECOND));
        return sb.toString();
    }

    private static void append2(StringBuffer sb, int v) {
        if (v < 10) {
            sb.append('0');
        }
        sb.append(v);
    }

    /** The token as it goes into the "U<id>X<token>" SMS text. */
    public static String encodeToken(long token) {
        return String.valueOf(token);
    }

    /** Sends text to number as an SMS; true when it went out. */
    public static boolean sendSms(String text, String number) {
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open("sms://" + number);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(text);
            conn.send(msg);
            return true;
        } catch (Throwable e) {
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void dumpBytes(byte[] b) {
        System.out.println(toHexString(b));
    }

    public static void dumpLong(long value) {
        System.out.println(toHexString(longToBytes(value)));
    }

    /** File bytes as text in the platform encoding; null gives "". */
    public static String bytesToString(byte[] b) {
        if (b == null) {
            return "";
        }
        return new String(b);
    }

    /** Appends one message to the file at path. */
    public static void appendMessage(String path, String message) {
        try {
            FileUtil.appendFile(path, message.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void vibrate(Display display, Object unused, int duration) {
        display.vibrate(duration);
    }

    /** The phone book as name, number, name, number, ...; the host has no PIM, so it is empty. */
    public static Vector readContacts() {
        return new Vector();
    }
}
