/*
 * Holds a user's level, points, coin balance and in/out record counts and totals decoded from a
 * byte array. deserialize reads a header, unzips the body when it is marked compressed, then reads
 * twelve values in a fixed order. It returns null if any read or cast fails. toString lists every
 * field for debugging.
 */
package unnamed;

/**
 * 对用户账户信息的包装
 */
public final class UserAccountInfo {

    public byte userLevel;           // 用户级别
    public int userMark;              // 用户积分
    public int nextLevelMark;         // 下一级别所需积分
    public long userAccount;        // 用户币数
    /**
     * These counters and totals are set only by deserialize and shown only through toString.
     */
    private int inRecordTimes;       // 入账记录次数
    private int outRecordTimes;       // 出账记录次数
    private long outTotalCount;     // 出账总数
    private long inTotalCount;      // 入账总数
    /**
     * Empty defaults keep toString from printing null for an object that deserialize has not
     * filled.
     */
    public String outLastTime = "";           // 最后出账时间
    public long outLastCount;       // 最后出账数
    public String inLastTime = "";       // 最后入账时间
    public long inLastCount;        // 最后入账数

    /**
     * 从字节数组反序列化出 UserAccountInfo 对象
     * - 判断是否压缩
     * - 依次读取各字段
     */
    public static UserAccountInfo deserialize(byte[] data) {
        UserAccountInfo info = new UserAccountInfo();
        ByteReader reader = new ByteReader(data);

        try {
            // 读取头部标志
            PacketHeader header = (PacketHeader) reader.readValue(11);
            // Value kind 11 is the packet header. When it marks the body compressed, the remaining
            // bytes are unzipped and a new reader continues on the plain data.
            if (header.compressed) {
                byte[] decompressed = HttpHeader.unzip(reader.readBytes());
                reader = new ByteReader(decompressed);
            }

            // 按顺序读取用户相关数据
            info.userLevel        = ((Byte) reader.readValue(10001)).byteValue();
            info.userMark         = ((Integer) reader.readValue(10003)).intValue();
            info.nextLevelMark    = ((Integer) reader.readValue(10003)).intValue();
            info.userAccount      = ((Long) reader.readValue(10004)).longValue();
            info.inRecordTimes    = ((Integer) reader.readValue(10003)).intValue();
            info.outRecordTimes   = ((Integer) reader.readValue(10003)).intValue();
            info.outTotalCount    = ((Long) reader.readValue(10004)).longValue();
            info.inTotalCount     = ((Long) reader.readValue(10004)).longValue();

            info.outLastTime      = (String) reader.readValue(10006);
            info.outLastCount     = ((Long) reader.readValue(10004)).longValue();
            info.inLastTime       = (String) reader.readValue(10006);
            info.inLastCount      = ((Long) reader.readValue(10004)).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read or cast discards the partly filled object, so callers must handle
            // null.
            return null;
        }

        info.toString();
        return info;
    }

    /**
     * 输出 UserAccountInfo 各字段的调试信息
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[m_byteUserLevel]" + String.valueOf(this.userLevel));
        buffer.append("[m_nUserMark]" + String.valueOf(this.userMark));
        buffer.append("[m_nNextLevelMark]" + String.valueOf(this.nextLevelMark));
        buffer.append("[m_longUserAccount]" + String.valueOf(this.userAccount));
        buffer.append("[m_nInRecordTimes]" + String.valueOf(this.inRecordTimes));
        buffer.append("[m_nOutRecordTimes]" + String.valueOf(this.outRecordTimes));
        buffer.append("[m_longOutTotalCount]" + String.valueOf(this.outTotalCount));
        buffer.append("[m_longInTotalCount]" + String.valueOf(this.inTotalCount));
        buffer.append("[m_strOutLastTime]" + String.valueOf(this.outLastTime));
        buffer.append("[m_longOutLastCount]" + String.valueOf(this.outLastCount));
        buffer.append("[m_strInLastTime]" + String.valueOf(this.inLastTime));
        buffer.append("[m_longInLastCount]" + String.valueOf(this.inLastCount));
        return buffer.toString();
    }
}
