/*
 * Performs one HTTP GET or POST on its own thread and reports progress to an HttpProgressListener
 * through numbered codes. The constructor splits the URL into host and path, so run can open the
 * URL directly or through a gateway that is told the real host in a header. run repeats attempts
 * until a body is delivered, a security error or a non-OK status ends it, the retries run out or
 * cancel is called. After each body it reads, it adds the traffic counts to
 * ConfigManager.flowSummary and saves them.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpTask implements Runnable {
	private String url;
	private String host;
	private String path;
	private String method;
	/**
	 * 0 opens the URL directly and 1 goes through the gateway. A connection or I/O failure
	 * switches it to 0 for the next attempt.
	 */
	private int useProxy;
	private byte[] body;
	HttpProgressListener listener;
	Vector headers;
	/**
	 * Checked at the top of each attempt, after connecting and after the response code. run also
	 * sets it to end the loop.
	 */
	boolean cancelled;

	private HttpTask(String url) {
		this.method = "GET";
		this.useProxy = 0;
		this.listener = null;
		this.body = null;
		this.headers = new Vector();
		this.cancelled = false;
		this.url = url;
		// skip the "http://" prefix and split host from path
		String hostAndPath = url.substring(7);
		int slash;
		// For example, a remainder of h/p/q gives host h and path /p/q. With no slash, the path is
		// /.
		if ((slash = hostAndPath.indexOf("/")) >= 0) {
			this.host = hostAndPath.substring(0, slash);
			this.path = hostAndPath.substring(slash);
		} else {
			this.host = hostAndPath;
			this.path = "/";
		}
	}

	public HttpTask(String url, String method, int proxyMode, byte[] body) {
		this(url);
		// A method other than GET or POST, a proxy mode other than 0 or 1, and a null body each
		// leave the default in place: GET, direct and no body.
		if (method.equalsIgnoreCase("GET")) {
			this.method = "GET";
		} else if (method.equalsIgnoreCase("POST")) {
			this.method = "POST";
		}
		this.setProxyMode(proxyMode);
		if (body != null) {
			this.body = body;
		}
	}

	private void setProxyMode(int mode) {
		if (mode == 1) {
			this.useProxy = 1;
			return;
		}
		if (mode == 0) {
			this.useProxy = 0;
		}
	}

	public final void setListener(final HttpProgressListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect at the next check in run. A body read that is already under way still completes
	 * and is reported.
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final void run() {
		HttpConnection connection = null;
		InputStream stream = null;
		OutputStream os = null;
		// Approximate traffic. Upload counts the characters of the URL and of each header name and
		// value, plus the body bytes. Download counts the content type plus the body bytes.
		long bytesUp = 0L;
		long bytesDown = 0L;
		// Attempts left. -200 marks a delivered body and -300 a security error, and both stop at
		// once. -100 marks a non-OK status; it drops to -101 and stops with code 9. Other failures
		// are retried, so connection errors get four attempts in all: 3, 2, 1, 0, then -1 stops
		// with code 9.
		int retries = 3;
		while (!this.cancelled) {
			if (this.cancelled) {
				return;
			}
			try {
				if (this.listener != null) {
					// Code 1 is sent before each connection attempt.
					this.listener.HttpProgress(1, new Integer(0), null);
				}
				if (this.useProxy == 0) {
					connection = (HttpConnection) Connector.open(this.url);
					bytesUp += this.url.length();
				} else {
					// go through the WAP gateway and name the real host in X-Online-Host
					connection = (HttpConnection) Connector.open("http://10.0.0.172" + this.path);
					bytesUp += ("http://10.0.0.172" + this.path).length();
					connection.setRequestProperty("X-Online-Host", this.host);
					bytesUp += ("X-Online-Host" + this.host).length();
				}
				if (!this.cancelled) {
					connection.setRequestProperty("Content-Type", "application/octet-stream");
					bytesUp += "Content-Typeapplication/octet-stream".length();
					connection.setRequestProperty("User-Agent", "ObdalixMobileClient");
					bytesUp += "User-AgentObdalixMobileClient".length();
					connection.setRequestMethod(this.method);
					if (this.headers.size() > 0) {
						for (int i = 0; i < this.headers.size(); ++i) {
							final HttpHeader httpHeader = (HttpHeader) this.headers.elementAt(i);
							connection.setRequestProperty(httpHeader.getName(), httpHeader.getValue());
							bytesUp += (httpHeader.getName() + httpHeader.getValue()).length();
						}
					}
					if (this.body != null) {
						os = connection.openOutputStream();
						os.write(this.body);
						bytesUp += this.body.length;
					}
					final int responseCode = connection.getResponseCode();
					if (!this.cancelled) {
						// The listener sees 2 with the proxy mode on 200 or 206, then 8 with the
						// length vector, 4 for progress and 5 when done. It sees 7 for a WML reply
						// and 3 with the status for any other response code.
						if (responseCode == HttpConnection.HTTP_OK || responseCode == HttpConnection.HTTP_PARTIAL) {
							if (this.listener != null) {
								this.listener.HttpProgress(2, new Integer(this.useProxy), null);
							}
							String type = connection.getType();
							if (type == null) {
								type = "";
							}
							bytesDown += type.length();
							// A WML reply counts as a failed attempt: code 7 is sent and the retry
							// count falls.
							if (type.toLowerCase().indexOf("text/vnd.wap.wml") < 0) {
								final int contentLength = (int) connection.getLength();
								final String contentRange = connection.getHeaderField("Content-Range");
								final String acceptRanges = connection.getHeaderField("Accept-Ranges");
								// length, range support, range start, range end
								final Vector vector = new Vector();
								vector.addElement(new Integer(contentLength));
								if (acceptRanges != null) {
									if (acceptRanges.equalsIgnoreCase("bytes")) {
										vector.addElement(new Boolean(true));
									} else {
										vector.addElement(new Boolean(false));
									}
								} else {
									vector.addElement(new Boolean(false));
								}
								if (contentRange != null) {
									// For Content-Range bytes 100-199/1000, the text after bytes
									// and a space is 100-199/1000, which gives start 100 and end
									// 199.
									final int bytesIndex = contentRange.toLowerCase().indexOf("bytes");
									if (bytesIndex >= 0) {
										final String range = contentRange.substring(bytesIndex + 6);
										final int dash = range.indexOf("-");
										final int rangeStart = Integer.parseInt(range.substring(0, dash));
										vector.addElement(new Integer(rangeStart));
										final String rangeRest = range.substring(dash + 1);
										final int rangeEnd = Integer.parseInt(rangeRest.substring(0, rangeRest.indexOf("/")));
										vector.addElement(new Integer(rangeEnd));
									}
								} else {
									// Without Content-Range, both range values are 0.
									vector.addElement(new Integer(0));
									vector.addElement(new Integer(0));
								}
								if (this.listener != null) {
									this.listener.HttpProgress(8, vector, null);
								}
								final int length = contentLength;
								// A zero length skips reading and the traffic totals.
								if (length != 0) {
									int count = 0;
									int received = 0;
									stream = connection.openInputStream();
									// A body of up to 8192 bytes is read into one array and handed
									// over with code 5. Larger bodies and those of unknown (-1)
									// length are passed chunk by chunk with code 4 in one shared
									// buffer that the next read overwrites, so the listener must
									// copy it during the callback.
									if (length > 0 && length <= 8192) {
										final byte[] data = new byte[length];
										while (received != length && count != -1) {
											count = stream.read(data, received, length - received);
											if (count == -1) {
												throw new IOException("body ended at " + received + " of " + length);
											}
											received += count;
											bytesDown += count;
											if (this.listener != null) {
												this.listener.HttpProgress(4, new Integer(received), null);
											}
										}
										if (this.listener != null) {
											this.listener.HttpProgress(5, new Integer(received), data);
										}
										retries = -200;
									} else {
										final byte[] buffer = new byte[8192];
										for (int read = stream.read(buffer); read != -1; read = stream.read(buffer)) {
											received += read;
											bytesDown += read;
											if (this.listener != null) {
												this.listener.HttpProgress(4, new Integer(read), buffer);
											}
										}
										// A known length that was not fully received counts as a
										// failure and goes through the retry path.
										if (length > 0 && received != length) {
											throw new IOException("body ended at " + received + " of " + length);
										}
										if (this.listener != null) {
											this.listener.HttpProgress(5, new Integer(received), null);
										}
										retries = -200;
									}
									// Totals are saved only after a body was read.
									ConfigManager.flowSummary.addFlow(0, bytesUp);
									ConfigManager.flowSummary.addFlow(1, bytesDown);
									ConfigManager.saveFlowSummary();
								} else {
									if (this.listener != null) {
										this.listener.HttpProgress(5, new Integer(0), new byte[0]);
									}
									retries = -200;
								}
							} else if (this.listener != null) {
								this.listener.HttpProgress(7, new Integer(0), null);
							}
						} else {
							retries = -100;
							if (this.listener != null) {
								this.listener.HttpProgress(3, new Integer(responseCode), null);
							}
						}
					} else {
						return;
					}
				} else {
					return;
				}
			} catch (SecurityException e) {
				e.printStackTrace();
				if (this.listener != null) {
					this.listener.HttpProgress(10, new Integer(0), null);
				}
				retries = -300;
			} catch (ConnectionNotFoundException e) {
				e.printStackTrace();
				if (this.listener != null) {
					this.listener.HttpProgress(3, new Integer(0), null);
				}
				if (this.useProxy != 0) {
					this.setProxyMode(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (this.listener != null) {
					this.listener.HttpProgress(6, e.toString(), null);
				}
				if (this.useProxy != 0) {
					this.setProxyMode(0);
				}
			} finally {
				try {
					if (stream != null) {
						stream.close();
					}
					if (os != null) {
						os.close();
					}
					if (connection != null) {
						connection.close();
					}
				} catch (Exception e) {
				}
			}

			if (retries == -200) {
				this.cancelled = true;
			} else if (retries == -300) {
				this.cancelled = true;
			} else if (--retries < 0) {
				if (this.listener != null) {
					this.listener.HttpProgress(9, new Integer(retries), null);
				}
				this.cancelled = true;
			}
			
		}
	}
}
