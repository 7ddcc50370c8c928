package unnamed;

/**
 * Reply to command 6: one page of a game list.
 */
public final class GameListResponse {
    public GameList data;

    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("GameListResponse.toString() : ");
        buf.append(String.valueOf(data));
        return buf.toString();
    }

    /**
     * Body: total count, count, then count games in GameInfo2 field order. startIndex and endIndex
     * are not on the wire; the caller sets them from the page it asked for. Returns null on any
     * failure.
     */
    public static GameListResponse deserialize(byte[] buffer) {
        GameListResponse resp = new GameListResponse();

        ByteReader reader = new ByteReader(buffer);

        try {

            PacketHeader header = (PacketHeader) reader.readValue(11);

            if (header.compressed) {
                byte[] tmp = reader.readBytes();
                byte[] data = HttpHeader.unzip(tmp);
                reader = new ByteReader(data);
            }

            GameList list = new GameList();
            list.totalCount = ((Integer) reader.readValue(10003)).intValue();
            list.count = ((Integer) reader.readValue(10003)).intValue();
            // A negative count makes this allocation throw, and the catch returns null.
            list.items = new GameInfo2[list.count];
            for (int i = 0; i < list.count; i++) {
                GameInfo2 item = new GameInfo2();
                item.gameId = (String) reader.readValue(10007);
                item.gameTitle = (String) reader.readValue(10006);
                item.gameType = ((Integer) reader.readValue(10003)).intValue();
                item.categoryName = (String) reader.readValue(10006);
                item.chargeType = ((Integer) reader.readValue(10003)).intValue();
                item.weeklyRanking = ((Integer) reader.readValue(10003)).intValue();
                item.rankingDelta = ((Integer) reader.readValue(10003)).intValue();
                item.thumbnailUri = (String) reader.readValue(10006);
                item.daohangPicUri = (String) reader.readValue(10006);
                item.averageRating = ((Integer) reader.readValue(10003)).intValue();
                item.downloadCount = ((Integer) reader.readValue(10003)).intValue();
                item.onSale = ((Boolean) reader.readValue(10005)).booleanValue();
                item.onRecommend = ((Boolean) reader.readValue(10005)).booleanValue();
                item.lastCommentUserId = ((Long) reader.readValue(10004)).longValue();
                item.lastCommentTimeStr = (String) reader.readValue(10006);
                item.lastPostMarkUserId = ((Long) reader.readValue(10004)).longValue();
                list.items[i] = item;
            }
            resp.data = list;

        } catch (Exception ex) {
            ex.printStackTrace();

            return null;
        }

        return resp;
    }

}
