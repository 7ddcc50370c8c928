/*
 * Holds one game's download record and converts it to and from bytes through DataOutputStream and
 * DataInputStream. serialize writes all 23 fields in one fixed order: strings as modified UTF-8
 * with a 2-byte length, flags as one byte and numbers as 4-byte ints. deserialize reads them back
 * in that same order, so the two methods must always change together. toString gives a labelled
 * text dump, and both conversions report failure by printing the stack trace and returning null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class GameDownloadInfo {
    public String gameId;
    public String gameName;
    private String gameCategory;
    public String downloadUrl;
    private String downloadStartTime;
    public String downloadEndTime;
    public String fileJadName;
    public String fileJarName;
    public boolean downloadFinished;
    public int downloadedPercent;
    public int state;
    public int retryTimes;
    public String gamePicUrl;
    public int gameStar;
    public int chargeType;
    public int classOrder;
    public int totalOrder;
    public int gameDownCount;
    public boolean isSale;
    public int gameType;
    public String gameFileSize;
    public int downloadingStepCount;
    public int downloadingStepIndex;

    /**
     * String fields start empty rather than null because writeUTF throws NullPointerException on
     * null. A fresh record therefore serializes cleanly, while a null assigned to any string field
     * later sends serialize into its catch, returning null.
     */
    public GameDownloadInfo() {
        this.gameId = "";
        this.gameName = "";
        this.gameCategory = "";
        this.downloadUrl = "";
        this.downloadStartTime = "";
        this.downloadEndTime = "";
        this.fileJadName = "";
        this.fileJarName = "";
        this.downloadFinished = false;
        this.downloadedPercent = 0;
        this.state = 0;
        this.retryTimes = 0;
        this.gamePicUrl = "";
        this.gameStar = 0;
        this.chargeType = 0;
        this.classOrder = 0;
        this.totalOrder = 0;
        this.gameDownCount = 0;
        this.isSale = false;
        this.gameType = 0;
        this.gameFileSize = "";
        // The step count starts at 1 while the step index starts at 0.
        this.downloadingStepCount = 1;
        this.downloadingStepIndex = 0;
    }

    /**
     * Each value follows a bracketed label and booleans print as true or false. gameId is the one
     * field left out.
     */
    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        buffer.append("[m_strGameName]");
        buffer.append(this.gameName);
        buffer.append("[m_strGameCategory]");
        buffer.append(this.gameCategory);
        buffer.append("[m_strDownloadUrl]");
        buffer.append(this.downloadUrl);
        buffer.append("[m_strDownloadStartTime]");
        buffer.append(this.downloadStartTime);
        buffer.append("[m_strDownloadEndTime]");
        buffer.append(this.downloadEndTime);
        buffer.append("[m_strFileJadName]");
        buffer.append(this.fileJadName);
        buffer.append("[m_strFileJarName]");
        buffer.append(this.fileJarName);
        buffer.append("[m_boolDownloadFinished]");
        buffer.append(this.downloadFinished);
        buffer.append("[m_nDownloadedPercent]");
        buffer.append(this.downloadedPercent);
        buffer.append("[m_nState]");
        buffer.append(this.state);
        buffer.append("[m_nRetryTimes]");
        buffer.append(this.retryTimes);
        buffer.append("[m_strGamePicUrl]");
        buffer.append(this.gamePicUrl);
        buffer.append("[m_nGameStar]");
        buffer.append(this.gameStar);
        buffer.append("[m_nChargeType]");
        buffer.append(this.chargeType);
        buffer.append("[m_nClassOrder]");
        buffer.append(this.classOrder);
        buffer.append("[m_nTotalOrder]");
        buffer.append(this.totalOrder);
        buffer.append("[m_nGameDownCount]");
        buffer.append(this.gameDownCount);
        buffer.append("[m_boolIsSale]");
        buffer.append(this.isSale);
        buffer.append("[m_nGameType]");
        buffer.append(this.gameType);
        buffer.append("[m_strGameFileSize]");
        buffer.append(this.gameFileSize);
        buffer.append("[m_nDownloadingStepCount]");
        buffer.append(this.downloadingStepCount);
        buffer.append("[m_nDownloadingStepIndex]");
        buffer.append(this.downloadingStepIndex);
        return buffer.toString();
    }

    /**
     * Produces the byte layout deserialize expects. A fresh record gives 66 bytes: 10 empty
     * strings at 2 bytes each, 2 booleans at 1 byte and 11 ints at 4 bytes. Any string whose
     * encoding exceeds 65535 bytes makes writeUTF throw, and the method then returns null.
     */
    public final byte[] serialize() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF(this.gameId);
            out.writeUTF(this.gameName);
            out.writeUTF(this.gameCategory);
            out.writeUTF(this.downloadUrl);
            out.writeUTF(this.downloadStartTime);
            out.writeUTF(this.downloadEndTime);
            out.writeUTF(this.fileJadName);
            out.writeUTF(this.fileJarName);
            out.writeBoolean(this.downloadFinished);
            out.writeInt(this.downloadedPercent);
            out.writeInt(this.state);
            out.writeInt(this.retryTimes);
            out.writeUTF(this.gamePicUrl);
            out.writeInt(this.gameStar);
            out.writeInt(this.chargeType);
            out.writeInt(this.classOrder);
            out.writeInt(this.totalOrder);
            out.writeInt(this.gameDownCount);
            out.writeBoolean(this.isSale);
            out.writeInt(this.gameType);
            out.writeUTF(this.gameFileSize);
            out.writeInt(this.downloadingStepCount);
            out.writeInt(this.downloadingStepIndex);
            // Flushing pushes any bytes held in the stream chain into the byte array before
            // toByteArray copies it.
            out.flush();
            return bytes.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                out.close();
            } catch (Exception ex1) {
            }
        } 
    }

    /**
     * Reads one record from the stream's current position in exactly serialize's order and leaves
     * the stream open for the caller. Records written back to back can therefore be read one after
     * another. Running out of data or meeting a malformed UTF sequence returns null and leaves the
     * stream partway through that record.
     */
    public static GameDownloadInfo deserialize(final DataInputStream stream) {
        final GameDownloadInfo info = new GameDownloadInfo();
        try {
            info.gameId = stream.readUTF();
            info.gameName = stream.readUTF();
            info.gameCategory = stream.readUTF();
            info.downloadUrl = stream.readUTF();
            info.downloadStartTime = stream.readUTF();
            info.downloadEndTime = stream.readUTF();
            info.fileJadName = stream.readUTF();
            info.fileJarName = stream.readUTF();
            info.downloadFinished = stream.readBoolean();
            info.downloadedPercent = stream.readInt();
            info.state = stream.readInt();
            info.retryTimes = stream.readInt();
            info.gamePicUrl = stream.readUTF();
            info.gameStar = stream.readInt();
            info.chargeType = stream.readInt();
            info.classOrder = stream.readInt();
            info.totalOrder = stream.readInt();
            info.gameDownCount = stream.readInt();
            info.isSale = stream.readBoolean();
            info.gameType = stream.readInt();
            info.gameFileSize = stream.readUTF();
            info.downloadingStepCount = stream.readInt();
            info.downloadingStepIndex = stream.readInt();
            return info;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
