package unnamed;

/**
 *  数据包定义：包头与缓冲区大小。
 */
public final class CommandPacket {

    /**
     * 公共消息头部。
     */
    public PacketHeader2 header;

    /**
     * 缓冲区大小，8k 加 2 字节。
     */
    public int commandId = 8194;

	/**
	 * constructor for CommandPacket.
	 */
	public CommandPacket() {
		// Each packet owns its own header instance.
		header = new PacketHeader2();
	}

}
