package unnamed;

/**
 * Public mutable settings holder; each instance creates its own store.
 */
public final class AppSettings
{
    public PacketHeader2 store = new PacketHeader2();
    public String label;
    public int commandId = 5;
}
