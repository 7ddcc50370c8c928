package unnamed;

import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 *   应用层为了更方便的构造我的文件下载机制，这里封装逻辑代表。
 *
 */
public final class FileDownloader implements HttpProgressListener {

	/**
	 * 事件回调接口
	 */
	ResultCallback listener = null;
	

	/** 文件本地保存路径 */
	String filePath = null;

	/** 文件在服务器上所在的URL */
	String url = null;

	/**
	 * constructor for FileDownloader.
	 * 
	 * @param filePath
	 *            本地保存路径
	 * @param url
	 *            服务器资源路径
	 */
	public FileDownloader(String filePath, String url) {
		this.filePath = filePath;
		this.url = url;
	}

	private FileConnection fileConnection;

	/**
	 * 启动文件下载，断点续传方式。
	 * 
	 */
	public final void start() {
		// Counters are reset on every start, so progress always reflects this request only.
		contentLength = 0;
		fileLength = 0;
		offset = 0;
		received = 0;
		try {
			fileConnection = (FileConnection) Connector
					.open("file://" + filePath);
			if (!fileConnection.exists()) {
				fileConnection.create();
			}
			// The local file size is the resume point. If opening the file fails it stays 0 and
			// the whole resource is requested.
			fileLength = (int) fileConnection.fileSize();
		} catch (Exception e) {
			e.printStackTrace();
		}

		downloader = new HttpTask(url, "GET", 0, null);
		// Asks the server for bytes from the local size onward; a 3000-byte local file sends
		// "bytes=3000-".
		downloader.headers.addElement(new HttpHeader(downloader, "RANGE",
				"bytes=" + String.valueOf(fileLength) + "-"));
		// Progress events for this request are delivered to HttpProgress.
		downloader.listener = this;
		new Thread(downloader).start();
	}

	private HttpTask downloader = null;

	private int contentLength = 0;

	private int fileLength = 0;

	private int offset = 0;

	private int received = 0;

	/**
	 * 下载状态。
	 */
	int status = 0;

	/**
	 * 取消下载...尽快收尾。
	 */
	private void cancel() {
		// Locks the task so threads waiting on it wake up and see the cancelled flag.
		synchronized (downloader) {
			downloader.cancelled = true;
			downloader.notifyAll();
		}

		try {
			if (fileConnection != null) {
				fileConnection.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进度事件触发动作。对应Downloaded的状态机的改变。
	 */
	public final void HttpProgress(int state, Object value, byte[] data) {
		// 接收数据大于8192，进行块下载，不然一次接收。

		if (state == 8) {
			Vector vector = (Vector) value;
			contentLength = ((Integer) vector.elementAt(0)).intValue();
			boolean isRange = ((Boolean) vector.elementAt(1)).booleanValue();
			if (isRange) {
				offset = ((Integer) vector.elementAt(2)).intValue();
			} else {
				offset = 0;
			}
		} else if (state == 4) {
			// Bodies over 8192 bytes or of unknown (-1) length are written chunk by chunk at the
			// running offset. Smaller ones are written once, at state 5.
			if (contentLength > 8 * 1024 || contentLength < 0) {
				int len = ((Integer) value).intValue();
				writeChunk(offset, data, 0, len);
				offset += len;

				received += len;
				// Percent of bytes received in this request; 4096 of 16384 gives 25. contentLength
				// is above 8192 or -1 here, so it is never zero; -1 gives no true percent.
				int percent = (received * 100) / contentLength;
				if (listener != null) {
					listener.onResult(this, 2, new Integer(percent));
				}
			}

		} else if (state == 5) {
			if (contentLength >= 0 && contentLength <= 8 * 1024) {
				int len = ((Integer) value).intValue();
				writeChunk(-1, data, 0, len);
			}
			// Both finish and failure close the file before notifying the listener. Result code 0
			// means done and 1 means failed.
			cancel();
			
			if (listener != null) {
				listener.onResult(this, 0, new Integer(0));
			}

		} else if (state == 9) {
			cancel();
			if (listener != null) {
				listener.onResult(this, 1, value);
			}
		}
	}

	/**
	 * 写文件，分块写。
	 * 
	 * @param offset
	 *            写入位置，-1 表示文件末尾
	 * @param data
	 *            数据
	 * @param start
	 *            起始位置（未使用，总是从0开始）
	 * @param len
	 *            长度
	 */
	private void writeChunk(int offset, byte[] data, int start, int len) {
		try {
			// Offset -1 appends at the current file size; any other value is the absolute write
			// position.
			long position = fileConnection.fileSize();
			if (offset != -1) {
				position = offset;
			}
			if (data != null) {
				OutputStream outStream = fileConnection
						.openOutputStream(position);
				outStream.write(data, 0, len);
				outStream.flush();
				outStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The download task counts this as a failed attempt, so the listener is told of a
			// failure, not of a finished file.
			throw new RuntimeException(e.toString());
		}
	}
}
