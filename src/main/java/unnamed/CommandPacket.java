package unnamed;

/**
 *  数据包定义：包头与命令ID。
 */
public final class CommandPacket {

    /**
     * 公共消息头部。
     */
    public PacketHeader2 header;

    /**
     * 命令ID，0x2002。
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
