package unnamed;

/**
 * <p>
 * Title: 存储NetStore的Session
 * </p>
 */
public final class SessionHolder {
	public PacketHeader2 store;
	public int commandId;
	
	public SessionHolder() {
		this.store = new PacketHeader2();
		// Each holder gets its own store, and retryLimit starts at 4.
		this.commandId = 4;
	}
}
