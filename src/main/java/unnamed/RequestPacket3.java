/*
 * Builds a request packet with command 8195. serialize writes the body: command, version, then
 * three UTF-8 strings, each preceded by its byte length. It then stores the body length in the
 * header and emits header, body and a checksum of the body.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class RequestPacket3 extends Object {

    /** 包命令ID */
    private int command = 8195;

    /** 头 */
    public PacketHeader2 header = new PacketHeader2();

    /** 版本号 */
    public int version;

    /** 第一个字符串属性 */
    public String primaryValue;

    /** 第二个字符串属性 */
    public String secondaryValue;

    /** 第三个字符串属性 */
    public String tertiaryValue;

    public final byte[] serialize() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] data = StringUtil.intToBytes(command);
        output.write(data, 0, data.length);
        data = StringUtil.intToBytes(version);
        output.write(data, 0, data.length);

        byte[] text = null;
        try {
            // primaryValue, secondaryValue and tertiaryValue each need to be non-null before
            // serialize is called.
            text = primaryValue.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = StringUtil.intToBytes(text.length);
        output.write(data, 0, data.length);
        output.write(text, 0, text.length);

        try {
            text = secondaryValue.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = StringUtil.intToBytes(text.length);
        output.write(data, 0, data.length);
        output.write(text, 0, text.length);

        try {
            text = tertiaryValue.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = StringUtil.intToBytes(text.length);
        output.write(data, 0, data.length);
        output.write(text, 0, text.length);

        data = output.toByteArray();
        // The length has to be set before header.serialize runs; the checksum covers only the
        // body.
        this.header.bodyLength = data.length;
        int hashValue = Checksum.calculate(data);

        // Clearing the stream lets the header go in front of the body, which is already held in
        // data.
        output.reset();
        byte[] headerBytes = this.header.serialize();
        output.write(headerBytes, 0, headerBytes.length);

        output.write(data, 0, data.length);

        data = StringUtil.intToBytes(hashValue);
        output.write(data, 0, data.length);

        return output.toByteArray();
    }

}
