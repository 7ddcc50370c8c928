package unnamed;

/**
 * Request for a category or collection list (command id 7): a new header and the list type.
 */
public final class DataHolder {
	public PacketHeader2 header = new PacketHeader2();
	public int commandId =  7;
	public byte listType;
}
