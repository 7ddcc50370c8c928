/*
 * Holds one user comment's id, name, text and post time as public fields; toString prints each
 * value after a bracketed tag, such as "[m_longUserId]42[m_strUsername]...", and a null field
 * prints as "null".
 */
package unnamed;

public final class CommentInfo {
    // 公共变量
    public long userId; // 用户 ID
    public String username; // 用户名
    public String content; // 评论内容
    public String postTime; // 评论时间

    // 构造函数
    public CommentInfo() {
    }

    public final String toString() {
        // 创建字符串缓冲区
        StringBuffer stringBuffer = new StringBuffer();
        
        // 添加各个公共字段
        stringBuffer.append("[m_longUserId]");
        stringBuffer.append(this.userId);
        stringBuffer.append("[m_strUsername]");
        stringBuffer.append(this.username);
        stringBuffer.append("[m_strCommentContent]");
        stringBuffer.append(this.content);
        stringBuffer.append("[m_strCommentPostTime]");
        stringBuffer.append(this.postTime);
        
        // 返回组合的字符串
        return stringBuffer.toString();
    }
}
