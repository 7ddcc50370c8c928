package unnamed;

/**
 * pageSize defaults to 14 unless a caller changes it.
 */
public final class SessionRequest {

    public PacketHeader2 body = new PacketHeader2();
    public int commandId = 14;

}
