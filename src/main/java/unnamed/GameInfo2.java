/*
 * Holds one game's listing data as public fields and converts it to and from a flat binary record.
 * toBytes writes every field through a DataOutputStream in a fixed order, and readFrom reads them
 * back from a DataInputStream in that same order, so the two methods must change together or
 * records will be misread. toString gives a labelled dump with one line per field. Failures in
 * either direction are printed and reported as null rather than thrown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 游戏信息实体
 */
public final class GameInfo2
{
    public String gameId;
    public String gameTitle;
    public int gameType;
    public String categoryName;
    public int chargeType;
    public int weeklyRanking;
    public int rankingDelta;
    public String thumbnailUri;
    public String daohangPicUri;
    public int averageRating;
    public int downloadCount;
    public boolean onSale;
    public boolean onRecommend;
    public long lastCommentUserId;
    public String lastCommentTimeStr;
    public long lastPostMarkUserId;

    /**
     * Every String field starts as an empty string rather than null, because writeUTF in toBytes
     * throws on null; numeric fields keep Java's default of zero and both booleans start false.
     */
    public GameInfo2()
    {
        gameId = "";
        gameTitle = "";
        categoryName = "";
        thumbnailUri = "";
        daohangPicUri = "";
        onSale = false;
        onRecommend = false;
        lastCommentTimeStr = "";
    }

    /**
     * Builds sixteen newline-terminated lines, one per field, each written as a label, a space and
     * colon, and then the value.
     */
    public final String toString()
    {
        StringBuffer stringbuffer;
        (stringbuffer = new StringBuffer()).append((new StringBuffer("m_strGameId :")).append(gameId).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_strGameTitle :")).append(gameTitle).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_nGameType :")).append(gameType).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_strCategoryName :")).append(categoryName).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_nChargeType :")).append(chargeType).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_nWeeklyRanking :")).append(weeklyRanking).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_nRankingDelta :")).append(rankingDelta).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_strThumbnailURI :")).append(thumbnailUri).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_strDaohangPicURI :")).append(daohangPicUri).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_nAverageRating :")).append(averageRating).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_nDownloadCount :")).append(downloadCount).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_boolIsOnSale :")).append(onSale).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_boolIsOnRecommend :")).append(onRecommend).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_boolLastCommentUserId :")).append(lastCommentUserId).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_strLastCommentTimeStr :")).append(lastCommentTimeStr).append("\n").toString());
        stringbuffer.append((new StringBuffer("m_longLastPostMarkUserId :")).append(lastPostMarkUserId).append("\n").toString());
        return stringbuffer.toString();
    }

    /**
     * Ints take 4 bytes, booleans 1, longs 8, and each string takes a 2-byte length plus its
     * modified UTF-8 bytes. A record whose six strings are all empty is therefore 54 bytes: 6 ints
     * (24) + 2 booleans (2) + 2 longs (16) + 6 length prefixes (12).
     */
    public final byte[] toBytes()
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            dataoutputstream.writeUTF(gameId);
            dataoutputstream.writeUTF(gameTitle);
            dataoutputstream.writeInt(gameType);
            dataoutputstream.writeUTF(categoryName);
            dataoutputstream.writeInt(chargeType);
            dataoutputstream.writeInt(weeklyRanking);
            dataoutputstream.writeInt(rankingDelta);
            dataoutputstream.writeUTF(thumbnailUri);
            dataoutputstream.writeUTF(daohangPicUri);
            dataoutputstream.writeInt(averageRating);
            dataoutputstream.writeInt(downloadCount);
            dataoutputstream.writeBoolean(onSale);
            dataoutputstream.writeBoolean(onRecommend);
            dataoutputstream.writeLong(lastCommentUserId);
            dataoutputstream.writeUTF(lastCommentTimeStr);
            dataoutputstream.writeLong(lastPostMarkUserId);
            dataoutputstream.flush();
            return bytearrayoutputstream.toByteArray();
        }
        catch(Exception exception)
        {
            // Any failure, such as a string whose encoded form exceeds 65535 bytes, is printed and
            // control falls through to the null return.
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                // Runs after the return value has been taken, and close errors are swallowed so
                // they never replace the result.
                dataoutputstream.close();
            }
            catch(Exception exception1) { }
        }
        return null;
    }

    /**
     * Reads the fields in exactly the sequence toBytes writes them, so the stream must be
     * positioned at the start of a record. On a short or malformed record the error is printed and
     * null is returned. The stream is left wherever reading stopped, so later reads from it are no
     * longer aligned to a record boundary.
     */
    public static GameInfo2 readFrom(DataInputStream datainputstream)
    {
        try
        {
            GameInfo2 entitygameinfo;
            (entitygameinfo = new GameInfo2()).gameId = datainputstream.readUTF();
            entitygameinfo.gameTitle = datainputstream.readUTF();
            entitygameinfo.gameType = datainputstream.readInt();
            entitygameinfo.categoryName = datainputstream.readUTF();
            entitygameinfo.chargeType = datainputstream.readInt();
            entitygameinfo.weeklyRanking = datainputstream.readInt();
            entitygameinfo.rankingDelta = datainputstream.readInt();
            entitygameinfo.thumbnailUri = datainputstream.readUTF();
            entitygameinfo.daohangPicUri = datainputstream.readUTF();
            entitygameinfo.averageRating = datainputstream.readInt();
            entitygameinfo.downloadCount = datainputstream.readInt();
            entitygameinfo.onSale = datainputstream.readBoolean();
            entitygameinfo.onRecommend = datainputstream.readBoolean();
            entitygameinfo.lastCommentUserId = datainputstream.readLong();
            entitygameinfo.lastCommentTimeStr = datainputstream.readUTF();
            entitygameinfo.lastPostMarkUserId = datainputstream.readLong();
            return entitygameinfo;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return null;
        }
    }
}
