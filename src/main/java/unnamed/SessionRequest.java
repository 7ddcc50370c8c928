package unnamed;

/**
 * Request answered by UserAccountStats (command id 14); the body is the command id alone.
 */
public final class SessionRequest {

    public PacketHeader2 header = new PacketHeader2();
    public int commandId = 14;

}
