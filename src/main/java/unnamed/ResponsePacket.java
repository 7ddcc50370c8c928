package unnamed;

//响应数据包
public final class ResponsePacket {
    public PacketHeader2 header;   // 包头
    public int commandId;          // 命令ID

    public ResponsePacket() {
        this.header = new PacketHeader2(); // 初始化header字段
        // Command ID 21, the reply to the request's 20.
        this.commandId = 21;
    }
}
