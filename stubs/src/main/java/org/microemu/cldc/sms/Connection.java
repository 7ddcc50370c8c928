/*
 * Stand-in for the phone's SMS network, for runs under MicroEmulator only (never part of the client).
 * MicroEmulator opens "sms://..." as org.microemu.cldc.sms.Connection; the class of that name in
 * microemu-jsr-120 is a no-op whose open() returns null. This one comes first on the test/exec class
 * path and shadows it: send() records each text message (number and text) in SENT, appends a line
 * "number<TAB>text" (UTF-8) to the file named by the system property "sms.log" if it is set, and
 * returns normally, i.e. the message counts as sent. Nothing is ever received.
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	/** Every text message sent in this JVM: String[] {number, text}, oldest first. */
	public static final List SENT = Collections.synchronizedList(new ArrayList());

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection c = new Connection();
		c.address = name;
		return c;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String addr) {
		if (BINARY_MESSAGE.equals(type)) {
			return new Msg(addr, true);
		}
		return new Msg(addr, false);
	}

	public int numberOfSegments(Message msg) {
		return 1;
	}

	public Message receive() throws IOException, InterruptedIOException {
		throw new InterruptedIOException("no SMS is ever received by the stand-in");
	}

	public void send(Message msg) throws IOException, InterruptedIOException {
		if (msg == null || msg.getAddress() == null) {
			throw new IllegalArgumentException("no address");
		}
		String number = msg.getAddress();
		if (number.startsWith("sms://")) {
			number = number.substring(6);
		}
		int port = number.indexOf(':');
		if (port >= 0) {
			number = number.substring(0, port);
		}
		boolean binary = msg instanceof Msg ? ((Msg) msg).binary : !(msg instanceof TextMessage);
		String text = !binary ? ((TextMessage) msg).getPayloadText()
				: new String(((BinaryMessage) msg).getPayloadData(), "ISO-8859-1");
		SENT.add(new String[] { number, text });
		String log = System.getProperty("sms.log");
		if (log != null && log.length() > 0) {
			synchronized (SENT) {
				FileOutputStream out = new FileOutputStream(log, true);
				try {
					out.write((number + "\t" + text + "\n").getBytes("UTF-8"));
				} finally {
					out.close();
				}
			}
		}
		System.out.println("[sms stand-in] sent to " + number + ": " + text);
	}

	public void setMessageListener(MessageListener l) throws IOException {
	}

	public void close() throws IOException {
	}

	/** A text or binary message held in memory. */
	static final class Msg implements TextMessage, BinaryMessage {
		private String address;
		private final boolean binary;
		private String text;
		private byte[] data;

		Msg(String address, boolean binary) {
			this.address = address;
			this.binary = binary;
		}

		public String getAddress() { return address; }
		public void setAddress(String a) { address = a; }
		public Date getTimestamp() { return null; }
		public String getPayloadText() { return text; }
		public void setPayloadText(String t) { text = t; }
		public byte[] getPayloadData() { return data; }
		public void setPayloadData(byte[] d) { data = d; }
	}
}
