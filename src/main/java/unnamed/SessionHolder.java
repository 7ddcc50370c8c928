package unnamed;

/**
 * <p>
 * Title: 存储NetStore的Session
 * </p>
 */
public final class SessionHolder {
	public PacketHeader2 header;
	public int commandId;
	
	public SessionHolder() {
		this.header = new PacketHeader2();
		// Each holder gets its own header, and the command id is 4.
		this.commandId = 4;
	}
}
