package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * 下载监控: watches the download lists of ConfigManager. Nothing in the client adds to those lists
 * (game downloads go to the platform browser), so there is no download to run and every step
 * has nothing to do.
 */
public final class DownloadManager {

    private MIDlet midlet;

    /** Resumes the downloads left in the downloading list. */
    public final void startDownloads() {
    }

    /** 记录数据: binds the monitor to the running MIDlet. */
    public final void start(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** Writes the state of the lists. */
    public final void flush() {
    }

    /** Ends monitoring when the MIDlet closes. */
    public final void close() {
        this.midlet = null;
    }
}
