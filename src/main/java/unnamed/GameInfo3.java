package unnamed;

// 游戏信息类
public final class GameInfo3
{
    // 公共变量
    public String title = ""; // 标题
    public String description = ""; // 描述
    public String ownerName = ""; // 所有者名称
    public byte status = 0; // 状态
    public int type = 1; // 类型
    public byte level = 1; // 级别
    public String password = ""; // 密码
    public int playerCount = 0; // 玩家数量
    public int maxPlayers = 0; // 最大玩家数量
    public boolean visible = true; // 是否可见
    public int mode = 0; // 模式
    public int rank = 0; // 等级
    public int round = 0; // 回合
    /**
     * Always holds exactly 5 scores.
     */
    public int scores[] = new int[5]; // 分数
    public int timeLimit = 0; // 时间限制
    
    /**
     * names, tags and avatars stay null until assigned.
     */
    public String names[]; // 玩家名数组
    
    public String tags[]; // 玩家标签数组
    
    public String avatars[]; // 玩家头像数组
}
