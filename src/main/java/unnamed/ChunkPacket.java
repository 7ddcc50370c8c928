package unnamed;

/**
 *  数据包定义：包头与块大小。
 */
public final class ChunkPacket {

    /**
     * 公共消息头部。
     */
    public PacketHeader2 header;

    /**
     * 块大小，8k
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
