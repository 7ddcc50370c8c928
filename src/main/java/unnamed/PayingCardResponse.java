package unnamed;

import java.util.Hashtable;

/**
 * Paying card types with their values, plus discount tiers, built only through deserialize.
 */
public final class PayingCardResponse {
    // 类型数
    public int typeCount;

    // 各类型充值卡详细
    public PalmTypeInfo[] payingCardItems;

    // 每10元可代发的短信条数
    private int mobiCountPer10Yuan;

    // 优惠折扣模板
    private String discountTemplate = "";

    // 折扣个数
    private int discountCount;

    // 折扣信息
    public Hashtable discounts = new Hashtable();

    // 转换为字符串型
    public final String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("[m_nTypeCount]");
        sb.append(typeCount);

        if (payingCardItems != null) {
            for (int i = 0; i < payingCardItems.length; i++) {
                sb.append("[");
                sb.append(i);
                sb.append("]");
                sb.append(payingCardItems[i]);
            }
        }

        sb.append("[m_nMobiCountPer10Yuan]");
        sb.append(mobiCountPer10Yuan);

        sb.append("[strDiscountTemplate]");
        sb.append(discountTemplate);

        sb.append("[m_nDiscountCount]");
        sb.append(discountCount);

        sb.append("[m_htDiscount]");
        sb.append(discounts);

        return sb.toString();
    }

    /**
     * <p>对指定的内容进行反序列化</p>
     *
     * @param data 指定的序列化内容
     * @return 反序列化后的数据
     */
    public static PayingCardResponse deserialize(byte[] data) {
        PayingCardResponse respCmd = new PayingCardResponse();

        ByteReader br = new ByteReader(data);
        try {

            // Read order must match the server layout exactly: header; type count; per type id,
            // name, value count, values; SMS count; template; discount count; discount pairs. The
            // casts show codes 11, 10001, 10002, 10003 and 10006 yield ResponseHeader, Byte,
            // Short, Integer and String.
            PacketHeader respCmdHeader = (PacketHeader) br.readValue(11);

            // 先解压缩数据
            if (respCmdHeader.compressed) {
                // When compressed, the remainder is one byte block; it is decompressed and parsing
                // continues on a fresh reader.
                byte[] cpsBody = br.readBytes();
                cpsBody = HttpHeader.unzip(cpsBody);
                br = new ByteReader(cpsBody);
            }

            // 解析服务器回应的各类型充值卡信息
            // TypeCount 类型数目
            byte nTypeCount = ((Byte) br.readValue(10001)).byteValue();
            ("Cmd2002Resp.deserialize() : 解析出TypeCount=" + String
                    .valueOf(nTypeCount)).toString();
            // Counts are signed bytes, range -128..127; a negative count makes the array
            // allocation throw, so deserialize returns null.
            respCmd.typeCount = nTypeCount;
            respCmd.payingCardItems = new PalmTypeInfo[nTypeCount];

            // PayingCardItems 服务器支持的类型信息
            for (int i = 0; i < nTypeCount; i++) {
                respCmd.payingCardItems[i] = new PalmTypeInfo();
                // TypeID
                respCmd.payingCardItems[i].typeId = (String) br.readValue(10006);
                ("Cmd2002Resp.deserialize() : 解析出PayingCardItem["
                        + String.valueOf(i) + "].TypeID="
                        + String.valueOf(respCmd.payingCardItems[i].typeId)).toString();

                // TypeName
                respCmd.payingCardItems[i].typeName = (String) br
                        .readValue(10006);
                ("Cmd2002Resp.deserialize() : 解析出PayingCardItem["
                        + String.valueOf(i) + "].TypeName="
                        + String.valueOf(respCmd.payingCardItems[i].typeName)).toString();

                // ValueCount 面额数目
                byte nValueCount = ((Byte) br.readValue(10001)).byteValue();
                ("Cmd2002Resp.deserialize() : 解析出PayingCardItem["
                        + String.valueOf(i) + "].ValueCount="
                        + String.valueOf(nValueCount)).toString();
                respCmd.payingCardItems[i].palmValueCount = nValueCount;
                respCmd.payingCardItems[i].palmValues = new int[nValueCount];

                // 面额列表
                for (int j = 0; j < nValueCount; j++) {
                    // Values arrive as shorts and are widened into the int array.
                    respCmd.payingCardItems[i].palmValues[j] = ((Short) br
                            .readValue(10002)).shortValue();
                    ("Cmd2002Resp.deserialize() : 解析出PayingCardItem["
                            + String.valueOf(i)
                            + "]PalmValue["
                            + String.valueOf(j)
                            + "]="
                            + String.valueOf(respCmd.payingCardItems[i].palmValues[j])).toString();
                }
            }

            // 每10元可代发的短信条数
            respCmd.mobiCountPer10Yuan = ((Byte) br.readValue(10001)).byteValue();
            ("Cmd2002Resp.deserialize() : 解析出m_nMobiCountPer10Yuan="
                    + String.valueOf(respCmd.mobiCountPer10Yuan)).toString();

            // 优惠折扣模板
            respCmd.discountTemplate = (String) br.readValue(10006);

            // 折扣个数
            respCmd.discountCount = ((Integer) br.readValue(10003)).intValue();
            // Each discount is a pair of ints, minimum value then percent, keyed by minimum; a
            // repeated minimum overwrites the earlier percent.
            for (int i = 0; i < respCmd.discountCount; i++) {
                int nMinValue = ((Integer) br.readValue(10003)).intValue();
                int nPercent = ((Integer) br.readValue(10003)).intValue();
                respCmd.discounts
                        .put(new Integer(nMinValue), new Integer(nPercent));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ("Cmd2002Resp.deserialize() 发生异常。" + e.getMessage()).toString();
            // Any read or cast failure discards the partial result.
            return null;
        }

        respCmd.toString();

        return respCmd;
    }
}
