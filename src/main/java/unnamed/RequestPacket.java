package unnamed;

//游戏评分请求数据包
public final class RequestPacket {
    public PacketHeader2 header;   // 包头
    public int commandId;          // 命令ID
    public int score;                   // 评分，1 到 5
    public String gameId;               // 游戏ID

    public RequestPacket() {
        this.header = new PacketHeader2(); // 初始化header字段
        // Command ID 20 rates a game.
        this.commandId = 20; // 设置请求命令ID为默认值20
    }
}
