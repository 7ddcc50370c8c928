package unnamed;

/**
 *  数据包定义：包头与命令ID。
 */
public final class ChunkPacket {

    /**
     * 公共消息头部。
     */
    public PacketHeader2 header;

    /**
     * 命令ID，0x2000
     */
    public int commandId = 8192;

	/**
	 * constructor for ChunkPacket.
	 */
	public ChunkPacket() {
		// Each packet owns its own header instance.
		header = new PacketHeader2();
	}

}
