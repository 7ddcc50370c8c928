package unnamed;

/**
 * Reply to command 0x15: hot search keywords and search categories.
 */
public final class KeywordsResponse {
    /** 热门关键字 */
    public String[] keywords;
    /** Category ids, sent back as the guid of a category search. */
    public String[] categoryIds;
    /** Category names, shown as the cell text. */
    public String[] categoryNames;

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < keywords.length; i++) {
            buf.append("[m_strKeyword_" + String.valueOf(i) + "]").append(keywords[i]);
        }
        for (int i = 0; i < categoryIds.length; i++) {
            buf.append("[m_strCategoryId_" + String.valueOf(i) + "]").append(categoryIds[i]);
            buf.append("[m_strCategoryName_" + String.valueOf(i) + "]").append(categoryNames[i]);
        }
        return buf.toString();
    }

    /**
     * Body: keyword count (byte), the keywords, category count (byte), then each category's id
     * and name. Returns null on any failure.
     */
    public static KeywordsResponse deserialize(byte[] buffer) {
        KeywordsResponse resp = new KeywordsResponse();

        ByteReader reader = new ByteReader(buffer);

        try {

            PacketHeader header = (PacketHeader) reader.readValue(11);

            if (header.compressed) {
                byte[] tmp = reader.readBytes();
                byte[] data = HttpHeader.unzip(tmp);
                reader = new ByteReader(data);
            }

            byte keywordCount = ((Byte) reader.readValue(10001)).byteValue();
            resp.keywords = new String[keywordCount];
            for (int i = 0; i < keywordCount; i++) {
                resp.keywords[i] = (String) reader.readValue(10006);
            }

            byte categoryCount = ((Byte) reader.readValue(10001)).byteValue();
            resp.categoryIds = new String[categoryCount];
            resp.categoryNames = new String[categoryCount];
            for (int i = 0; i < categoryCount; i++) {
                resp.categoryIds[i] = (String) reader.readValue(10007);
                resp.categoryNames[i] = (String) reader.readValue(10006);
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }

        resp.toString();

        return resp;
    }

}
