package unnamed;

/**
 * A new packet gets its own header and command id 8. The other fields keep Java defaults until set.
 */
public final class ReqPacket {

    public PacketHeader2 header; // 通讯包包头
    public int commandId;
    public String gameId;
    public byte pageSize;
    public int page;

    public ReqPacket() {
        this.header = new PacketHeader2();
        this.commandId = 8;
    }

}
