package unnamed;

/**
 * Reply to command 8: the details of one game (gameInfo, for the detail page) and the same game
 * with its ratings and first comment page (detail, for the comment page).
 */
public final class GameDetailResponse {
    public GameInfo gameInfo;
    public GameInfo3 detail;

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("GameDetailResponse.toString() : ");
        buf.append(String.valueOf(gameInfo));
        buf.append("[m_nRatingCount]").append(detail.ratingCount);
        buf.append("[m_nCommentCount]").append(detail.commentCount);
        return buf.toString();
    }

    /**
     * Body: the game fields in GameInfo order, three reviews, three related games (id, name,
     * flag), three discount games (id, name, flag), the screenshot urls; then the rating count,
     * five scores (one star to five stars) and the comments (user name, content, post time).
     * Returns null on any failure.
     */
    public static GameDetailResponse deserialize(byte[] buffer) {
        GameDetailResponse resp = new GameDetailResponse();

        ByteReader reader = new ByteReader(buffer);

        try {

            PacketHeader header = (PacketHeader) reader.readValue(11);

            if (header.compressed) {
                byte[] tmp = reader.readBytes();
                byte[] data = HttpHeader.unzip(tmp);
                reader = new ByteReader(data);
            }

            GameInfo info = new GameInfo((byte) 0);
            info.gameId = (String) reader.readValue(10007);
            info.title = (String) reader.readValue(10006);
            info.picUrl = (String) reader.readValue(10006);
            info.daohangPicUrl = (String) reader.readValue(10006);
            info.stars = ((Byte) reader.readValue(10001)).byteValue();
            info.priceType = ((Byte) reader.readValue(10001)).byteValue();
            info.chargeType = ((Byte) reader.readValue(10001)).byteValue();
            info.freeOrNot = (String) reader.readValue(10006);
            info.classOrder = ((Integer) reader.readValue(10003)).intValue();
            info.totalOrder = ((Integer) reader.readValue(10003)).intValue();
            info.sale = ((Boolean) reader.readValue(10005)).booleanValue();
            info.downCount = ((Integer) reader.readValue(10003)).intValue();
            info.articleCount = ((Integer) reader.readValue(10003)).intValue();
            info.introduction = (String) reader.readValue(10006);
            info.fileSize = (String) reader.readValue(10006);
            info.deployTime = (String) reader.readValue(10006);
            for (int i = 0; i < 3; i++) {
                info.reviews[i] = (String) reader.readValue(10006);
            }
            // Related games: ids in relatedIds, names in relatedNames, flags in relatedFlags.
            for (int i = 0; i < 3; i++) {
                info.relatedIds[i] = (String) reader.readValue(10007);
                info.relatedNames[i] = (String) reader.readValue(10006);
                info.relatedFlags[i] = ((Byte) reader.readValue(10001)).byteValue();
            }
            // Discount games: ids in offerIds, names in offerNames, flags in offerFlags.
            for (int i = 0; i < 3; i++) {
                info.offerIds[i] = (String) reader.readValue(10007);
                info.offerNames[i] = (String) reader.readValue(10006);
                info.offerFlags[i] = ((Byte) reader.readValue(10001)).byteValue();
            }
            byte picCount = ((Byte) reader.readValue(10001)).byteValue();
            info.bigPicUrls = new String[picCount];
            for (int i = 0; i < picCount; i++) {
                info.bigPicUrls[i] = (String) reader.readValue(10006);
            }
            resp.gameInfo = info;

            // The comment page shows the same game under GameInfo3's names.
            GameInfo3 comments = new GameInfo3();
            comments.gameId = info.gameId;
            comments.title = info.title;
            comments.picUrl = info.picUrl;
            comments.stars = info.stars;
            comments.priceType = info.priceType;
            comments.chargeType = info.chargeType;
            comments.freeOrNot = info.freeOrNot;
            comments.classOrder = info.classOrder;
            comments.totalOrder = info.totalOrder;
            comments.sale = info.sale;
            comments.downCount = info.downCount;
            comments.articleCount = info.articleCount;
            comments.ratingCount = ((Integer) reader.readValue(10003)).intValue();
            for (int i = 0; i < 5; i++) {
                comments.scores[i] = ((Integer) reader.readValue(10003)).intValue();
            }
            comments.commentCount = ((Integer) reader.readValue(10003)).intValue();
            // A negative count makes these allocations throw, and the catch returns null.
            comments.commentUsers = new String[comments.commentCount];
            comments.commentTexts = new String[comments.commentCount];
            comments.commentTimes = new String[comments.commentCount];
            for (int i = 0; i < comments.commentCount; i++) {
                comments.commentUsers[i] = (String) reader.readValue(10006);
                comments.commentTexts[i] = (String) reader.readValue(10006);
                comments.commentTimes[i] = (String) reader.readValue(10006);
            }
            resp.detail = comments;

        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }

        resp.toString();

        return resp;
    }

}
