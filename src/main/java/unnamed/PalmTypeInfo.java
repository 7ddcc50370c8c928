/*
 * Data holder for a palm type id, name, value count and value array. toString joins them into a
 * labelled debug string.
 */
package unnamed;

/**
 * PalmTypeinfo 数据类
 * 
 */
public final class PalmTypeInfo {

    // 掌纹类型Id
    public String typeId;

    // 掌纹类型名
    public String typeName;

    // 取值个数
    public int palmValueCount;

    // 每个取值的值
    public int[] palmValues;

    /**
     * 构造函数
     */
    public PalmTypeInfo() {
        // 类型ID初始化为空字符串
        this.typeId = "";
        // 类型名初始化为空字符串
        this.typeName = "";
        // 类型Palm数值个数初始化为0
        this.palmValueCount = 0;
    }

    /**
     * 供调试用返回字符串
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();

        // 类型ID
        buffer.append("[m_strTypeId]");
        buffer.append(this.typeId);
        // 类型名
        buffer.append("[m_strTypeName]");
        buffer.append(this.typeName);
        // 取值个数
        buffer.append("[m_nPalmValueCount]");
        buffer.append(this.palmValueCount);
        // 各个取值
        buffer.append("[m_aintPalmValues]");
        // palmValues is not set by the constructor, so a null array is skipped. Each value is
        // followed by a space, and palmValueCount is not checked against the array length.
        if (this.palmValues != null) {
            for (int i = 0; i < this.palmValues.length; i++) {
                buffer.append(this.palmValues[i]);
                buffer.append(" ");
            }
        }

        return buffer.toString();
    }

}
