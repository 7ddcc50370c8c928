package unnamed;

/**
 * pageSize defaults to 12.
 */
public final class DisplaySettings
{
  public PacketHeader2 data = new PacketHeader2();
  public int commandId = 12;
}
