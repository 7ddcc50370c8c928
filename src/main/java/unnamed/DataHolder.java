package unnamed;

/**
 * Pairs a new header with a version that defaults to 7 and a flag that defaults to 0.
 */
public final class DataHolder {
	public PacketHeader2 buffer = new PacketHeader2();
	public int commandId =  7;
	public byte flag;
}
