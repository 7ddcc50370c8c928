/*
 * Holds one account transaction's time, coin amount and operation name; toString joins them behind
 * bracketed tags for debug output.
 */
package unnamed;

/**
 * 交易流水
 */
public final class TradeRecord {
    public String time;       // 时间
    public long amount;     // 币数
    public String operationName;      // 操作名称

    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[m_strTime]" + String.valueOf(this.time));
        buffer.append("[m_longAmount]" + String.valueOf(this.amount));
        buffer.append("[m_strOperationName]" + String.valueOf(this.operationName));
        return buffer.toString();
    }
}
