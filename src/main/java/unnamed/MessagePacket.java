package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Body layout is version, then name and content, each as a length prefix followed by UTF-8 bytes,
 * then flag. name and content must not be null.
 */
public final class MessagePacket {
    public PacketHeader2 header = new PacketHeader2();
    private int version = 11;
    public String name;
    public String content;
    public int flag;
    public final byte[] serialize() {
                  ByteArrayOutputStream bos = new ByteArrayOutputStream();
                  byte[] bytes = StringUtil.intToBytes(version);
                  bos.write(bytes, 0, bytes.length);
                  byte[] strBytes = null;
                  try {
                      strBytes  = name.getBytes("UTF-8");
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  bytes = StringUtil.intToBytes(strBytes.length);
                  bos.write(bytes, 0, bytes.length);
                  bos.write(strBytes, 0, strBytes.length);
                  try {
                      strBytes  = content.getBytes("UTF-8");
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  bytes = StringUtil.intToBytes(strBytes.length);
                  bos.write(bytes, 0, bytes.length);
                  bos.write(strBytes, 0, strBytes.length);
                  // Only the low 8 bits of flag are written.
                  bos.write(flag);
                  byte[] body = bos.toByteArray();
                  // header.length must be set before the header is serialized. The checksum covers
                  // the body only and is appended after it.
                  header.bodyLength = body.length;
                  int sum = Checksum.calculate(body);
                  bos.reset();
                  bytes = header.serialize();
                  bos.write(bytes, 0, bytes.length);
                  bos.write(body, 0, body.length);
                  bytes = StringUtil.intToBytes(sum);
                  bos.write(bytes, 0, bytes.length);
               return bos.toByteArray();
       }
}
