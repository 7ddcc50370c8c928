package unnamed;

//请求数据包
public final class RequestPacket {
    public PacketHeader2 header;   // 包头
    public int commandId;          // 命令ID
    public int status;                  // 状态
    public String text;                 // 文本数据

    public RequestPacket() {
        this.header = new PacketHeader2(); // 初始化header字段
        // Command ID 20 marks a request; ResponsePacket uses 21.
        this.commandId = 20; // 设置请求命令ID为默认值20
    }
}
