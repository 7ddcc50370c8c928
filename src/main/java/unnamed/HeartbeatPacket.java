/*
 * Holds a header, command ID 8196 and a payload size as public fields, with no serialization of
 * its own.
 */
package unnamed;

public final class HeartbeatPacket {
    public PacketHeader2 header = new PacketHeader2(); // 数据包头部信息
    public int commandId = 8196; // 命令ID，默认值为8196
    public int payloadSize;

    public HeartbeatPacket() {
        // 构造函数初始化数据包头部
    }
}
