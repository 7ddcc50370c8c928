/*
 * Serializes a message into one frame of bytes. serialize builds the body first so that its length
 * can go into the header, then rewrites the stream as header, body and a checksum of the body.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Body layout is the command id, then nickname and phoneModel, each as a length prefix followed by
 * UTF-8 bytes, then sex. nickname and phoneModel must not be null.
 */
public final class MessagePacket {
    public PacketHeader2 header = new PacketHeader2();
    private int commandId = 11;
    public String nickname;
    public String phoneModel;
    public int sex;
    public final byte[] serialize() {
                  ByteArrayOutputStream bos = new ByteArrayOutputStream();
                  // commandId is fixed at 11 and opens the body.
                  byte[] bytes = StringUtil.intToBytes(commandId);
                  bos.write(bytes, 0, bytes.length);
                  byte[] strBytes = null;
                  try {
                      strBytes  = nickname.getBytes("UTF-8");
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  bytes = StringUtil.intToBytes(strBytes.length);
                  bos.write(bytes, 0, bytes.length);
                  bos.write(strBytes, 0, strBytes.length);
                  try {
                      strBytes  = phoneModel.getBytes("UTF-8");
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  bytes = StringUtil.intToBytes(strBytes.length);
                  bos.write(bytes, 0, bytes.length);
                  bos.write(strBytes, 0, strBytes.length);
                  // Only the low 8 bits of sex are written.
                  bos.write(sex);
                  byte[] body = bos.toByteArray();
                  // bodyLength has to be set before header.serialize runs so that the header
                  // carries this body's length.
                  header.bodyLength = body.length;
                  // The checksum covers only the body, not the header.
                  int sum = Checksum.calculate(body);
                  // The stream is cleared and reused to write the final frame.
                  bos.reset();
                  bytes = header.serialize();
                  bos.write(bytes, 0, bytes.length);
                  bos.write(body, 0, body.length);
                  bytes = StringUtil.intToBytes(sum);
                  bos.write(bytes, 0, bytes.length);
               return bos.toByteArray();
       }
}
