/*
 * Parses a user-info reply into public fields and formats them for diagnostics in toString.
 * deserialize reads a PacketHeader, switches to an unzipped buffer when the header marks the body
 * compressed, then reads ten values in a fixed wire order, casting each to the type its code
 * yields.
 */
package unnamed;

public final class UserInfoResp
{
  public String userName = "";
  public boolean completed;
  public boolean phoneBound;
  private int favoriteCount;
  private String lastFavorite = "";
  public long mobiCount;
  public String lastMobiIncome = "";
  public long doubaoCount;
  public int doubaoLevel;
  public String homeWap = "";

  public final String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[m_strUserName]" + String.valueOf(this.userName));
    sb.append("[m_boolIsCompleted]" + String.valueOf(this.completed));
    sb.append("[m_boolIsPhoneBinded]" + String.valueOf(this.phoneBound));
    sb.append("[m_nFavoriteCount]" + String.valueOf(this.favoriteCount));
    sb.append("[m_strLastFavorite]" + String.valueOf(this.lastFavorite));
    sb.append("[m_longMobiCount]" + String.valueOf(this.mobiCount));
    sb.append("[m_strLastMobiIncome]" + String.valueOf(this.lastMobiIncome));
    sb.append("[m_longDoubaoCount]" + String.valueOf(this.doubaoCount));
    sb.append("[m_nDoubaoLevel]" + String.valueOf(this.doubaoLevel));
    sb.append("[m_strMyHomeWap]" + String.valueOf(this.homeWap));
    return sb.toString();
  }

  /**
   * Returns null on any exception from reading, casting or unzipping, so callers get either every
   * field or nothing.
   */
  public static UserInfoResp deserialize(byte[] data) {
    UserInfoResp result = new UserInfoResp();
    ByteReader reader = new ByteReader(data);
    try {
      PacketHeader header = (PacketHeader)reader.readValue(11);
      if (header.compressed) {
        byte[] raw = reader.readBytes();

        byte[] decompressed = HttpHeader.unzip(raw);

        reader = new ByteReader(decompressed);
      }
      // Order matters: each readValue consumes the next value, so moving a line misreads every
      // field after it. Shorts read with code 10002 widen to int.
      result.userName = ((String)reader.readValue(10006));
      result.completed = ((Boolean)reader.readValue(10005)).booleanValue();
      result.phoneBound = ((Boolean)reader.readValue(10005)).booleanValue();
      result.favoriteCount = ((Short)reader.readValue(10002)).shortValue();
      result.lastFavorite = ((String)reader.readValue(10006));
      result.mobiCount = ((Long)reader.readValue(10004)).longValue();
      result.lastMobiIncome = ((String)reader.readValue(10006));
      result.doubaoCount = ((Long)reader.readValue(10004)).longValue();
      result.doubaoLevel = ((Short)reader.readValue(10002)).shortValue();
      result.homeWap = ((String)reader.readValue(10006));
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    // The formatted string is built and discarded, so the returned result is unaffected.
    result.toString();
    return result;
  }
}
