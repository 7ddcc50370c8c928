/*
 * Pairs a PacketHeader2 with packet command id 17.
 */
package unnamed;

public final class PacketHeader3 {
    public PacketHeader2 header = new PacketHeader2();
    /** 包类型 */
    public int commandId = 17;
}
