package unnamed;

//热门关键字请求数据包
public final class ResponsePacket {
    public PacketHeader2 header;   // 包头
    public int commandId;          // 命令ID

    public ResponsePacket() {
        this.header = new PacketHeader2(); // 初始化header字段
        // Command ID 21 asks for the hot keywords and search categories.
        this.commandId = 21;
    }
}
