package unnamed;

// 游戏信息类
public final class GameInfo3
{
    // 公共变量
    public String gameId = ""; // 游戏ID
    public String title = ""; // 游戏名称
    public String picUrl = ""; // 游戏图片地址
    public byte stars = 0; // 星级
    public int priceType = 1; // 价格类型
    public byte chargeType = 1; // 资费类型
    public String freeOrNot = ""; // 收费性描述
    public int classOrder = 0; // 同类排名
    public int totalOrder = 0; // 总排名
    public boolean sale = true; // 是否打折
    public int downCount = 0; // 总下载
    public int articleCount = 0; // 精彩点评总数
    public int ratingCount = 0; // 评分人数
    /**
     * Always holds exactly 5 scores.
     */
    public int scores[] = new int[5]; // 分数
    public int commentCount = 0; // 评论条数
    
    /**
     * commentUsers, commentTexts and commentTimes stay null until assigned.
     */
    public String commentUsers[]; // 评论用户名
    
    public String commentTexts[]; // 评论内容
    
    public String commentTimes[]; // 评论时间
}
