package unnamed;

// 游戏列表类
public final class GameList
{
    // 游戏列表的总数
    public int totalCount; // 该变量存储游戏列表的总数
    // 游戏列表的当前项数
    public int count; // 该变量存储当前列表中项的数量
    // 当前显示列表的开始索引
    public int startIndex; // 存储当前显示列表的起始索引
    // 当前显示列表的结束索引
    public int endIndex; // 存储当前显示列表的结束索引
    // 游戏列表项存储数组
    public GameInfo2[] items; 

    // 打印游戏列表的状态信息
    public final String toString() 
    {
        // 创建StringBuffer来拼接字符串
        StringBuffer stringBuffer = new StringBuffer();
        
        // 添加游戏列表的方法名称
        stringBuffer.append("GameList.toString() : ");
        
        // 拼接游戏列表的总个数
        stringBuffer.append("[m_nListTotalCount]" + String.valueOf(this.totalCount));
        
        // 拼接当前游戏列表的项数
        stringBuffer.append("[m_nListCount]" + String.valueOf(this.count));
        
        // 拼接当前显示列表的起始索引
        stringBuffer.append("[m_nListStartIndex]" + String.valueOf(this.startIndex));
        
        // 拼接当前显示列表的结束索引
        stringBuffer.append("[m_nListEndIndex]" + String.valueOf(this.endIndex));

        // 遍历并打印每个列表项的信息
        for (int i = 0; this.items != null && i < this.items.length; i++) 
        {
            // 拼接该项的标识
            stringBuffer.append("[ITEM_" + String.valueOf(i) + "]");
            
            // 拼接每个游戏项的详细信息
            stringBuffer.append(String.valueOf(this.items[i]));
        }

        // 将拼接的字符串返回
        return stringBuffer.toString();
    }
}
