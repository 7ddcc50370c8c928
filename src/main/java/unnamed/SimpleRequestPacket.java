/*
 * Builds a request packet with command 23 that carries the client version string. serialize
 * encodes the body, records its length in the header before serializing it, and emits header,
 * body, then a checksum of the body.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class SimpleRequestPacket extends Object {

    /** 包命令ID */
    private int command = 23;

    /** 头 */
    public PacketHeader2 header = new PacketHeader2();

    /** 客户端版本号 */
    public String version = "";




    public final byte[] serialize() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] data = StringUtil.intToBytes(command);
        output.write(data, 0, data.length);

        byte[] textBytes = null;
        try {
            // version starts as an empty string and must not be set to null before serialize.
            textBytes = version.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the default empty version, the body is the command followed by a zero length prefix
        // and no string bytes.
        data = StringUtil.intToBytes(textBytes.length);
        output.write(data, 0, data.length);
        output.write(textBytes, 0, textBytes.length);

        data = output.toByteArray();
        // Setting bodyLength before header.serialize is what makes the header describe this body.
        this.header.bodyLength = data.length;
        int hashValue = Checksum.calculate(data);

        output.reset();
        byte[] headerBytes = this.header.serialize();
        output.write(headerBytes, 0, headerBytes.length);

        output.write(data, 0, data.length);

        data = StringUtil.intToBytes(hashValue);
        output.write(data, 0, data.length);

        return output.toByteArray();
    }

}
