package unnamed;

/**
 * Pairs a new header with a command id whose default is 22.
 */
public final class PacketHolder {
	public PacketHeader2 payload = new PacketHeader2();
	public int commandId = 22;
}
