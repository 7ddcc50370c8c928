package unnamed;

/**
 * Request for a download address (command id 5); each instance creates its own header.
 */
public final class AppSettings
{
    public PacketHeader2 header = new PacketHeader2();
    public String gameId;
    public int commandId = 5;
}
