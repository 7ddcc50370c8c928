package unnamed;

/**
 * Request answered by UserInfoResp (command id 12); the body is the command id alone.
 */
public final class DisplaySettings
{
  public PacketHeader2 header = new PacketHeader2();
  public int commandId = 12;
}
