package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The core layer against the wire format: request frames, reply frames, gzip and the value codecs.
 * ContentProxy talks to a loopback responder started here (plain-JUnit setup in ProxyRig).
 */
public class ContentProxyTest {

    private static HttpServer server;
    private static ProxyRig rig;
    private static volatile byte[] request;
    private static volatile byte[] reply;
    private static volatile boolean chunked;
    private static volatile int hits;
    private static volatile int cut;

    @BeforeClass
    public static void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream got = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0;) {
                    got.write(buf, 0, n);
                }
                request = got.toByteArray();
                hits++;
                byte[] out = reply;
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, chunked ? 0 : out.length > 0 ? out.length + cut : -1);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        rig = new ProxyRig("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void tearDown() {
        server.stop(0);
        rig.close();
    }

    /** Runs one command against the responder; returns {state, data} of the first callback. */
    private static Object[] call(int cmd, Object[] params, byte[] answer) throws Exception {
        reply = answer;
        request = null;
        return ProxyRig.run(cmd, params);
    }

    /** Reply frame: 0xFE, status, body length, compressed, encrypted (false), body, 4-byte trailer. */
    private static byte[] frame(int status, boolean compressed, byte[] body) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(0xFE);
        d.writeInt(status);
        d.writeInt(body.length);
        d.writeBoolean(compressed);
        d.writeBoolean(false);
        d.write(body);
        d.writeInt(Checksum.calculate(body));
        return b.toByteArray();
    }

    private static void text(DataOutputStream d, String s) throws Exception {
        byte[] u = s.getBytes("UTF-8");
        d.writeInt(u.length);
        d.write(u);
    }

    /** Checks header (32 bytes), returns the body after checking its length and checksum trailer. */
    private static byte[] body(byte[] req, long userId, long token) throws Exception {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(h);
        int len = req.length - 36;
        d.writeByte(0xFE); d.writeByte(1); d.writeInt(1); d.writeInt(1); d.writeInt(len);
        d.writeLong(userId); d.writeLong(token); d.writeBoolean(false); d.writeBoolean(true);
        assertArrayEquals(h.toByteArray(), Arrays.copyOfRange(req, 0, 32));
        byte[] body = Arrays.copyOfRange(req, 32, 32 + len);
        int sum = 0;
        for (int i = 0; i < body.length; i++) {
            sum += body[i] & 0xFF;
        }
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        new DataOutputStream(t).writeInt(sum);
        assertArrayEquals(t.toByteArray(), Arrays.copyOfRange(req, 32 + len, req.length));
        return body;
    }

    @Test
    public void updateCheckSendsHeaderBodyChecksumAndParsesReply() throws Exception {
        ConfigManager.configData.userId = 0x0102030405060708L;
        ConfigManager.configData.userToken = 0x1122334455667788L;
        ByteArrayOutputStream rb = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(rb);
        r.writeByte(2);
        text(r, "版本2.1");
        Object[] got = call(23, new Object[] { "1.0.5" }, frame(200, false, rb.toByteArray()));

        ByteArrayOutputStream eb = new ByteArrayOutputStream();
        DataOutputStream e = new DataOutputStream(eb);
        e.writeInt(23);
        text(e, "1.0.5");
        assertArrayEquals(eb.toByteArray(), body(request, 0x0102030405060708L, 0x1122334455667788L));

        assertEquals(new Integer(0), got[0]);
        UpdateCheckResp resp = (UpdateCheckResp) got[1];
        assertEquals(2, resp.updateLevel);
        assertTrue(resp.toString(), resp.toString().endsWith("[m_strNewestVersion]版本2.1"));
    }

    @Test
    public void loginSendsIdAndPasswordAndStoresTheCompressedReply() throws Exception {
        ConfigManager.configData.accessDenied = true;
        ByteArrayOutputStream rb = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(rb);
        r.writeLong(987654321L);
        text(r, "玩家");
        text(r, "newpass");
        r.writeByte(1);
        r.writeInt(2);
        r.writeInt(0);
        text(r, "20240101120000");
        r.writeLong(-5L);
        ByteArrayOutputStream zb = new ByteArrayOutputStream();
        GZIPOutputStream z = new GZIPOutputStream(zb);
        z.write(rb.toByteArray());
        z.close();
        Object[] got = call(3, new Object[] { new Long(987654321L), "密码pw" }, frame(200, true, zb.toByteArray()));

        ByteArrayOutputStream eb = new ByteArrayOutputStream();
        DataOutputStream e = new DataOutputStream(eb);
        e.writeInt(3);
        e.writeLong(987654321L);
        text(e, "密码pw");
        assertArrayEquals(eb.toByteArray(), body(request, 0L, 0L));

        assertEquals(new Integer(0), got[0]);
        UserInfo2 user = (UserInfo2) got[1];
        assertEquals(987654321L, user.userId);
        assertEquals("newpass", user.password);
        assertEquals(-5L, user.userToken);
        assertEquals(987654321L, ConfigManager.configData.userId);
        assertEquals(-5L, ConfigManager.configData.userToken);
        assertEquals("newpass", ConfigManager.configData.password);
        assertFalse(ConfigManager.configData.accessDenied);
    }

    @Test
    public void deniedAndShortRepliesReportErrors() throws Exception {
        ConfigManager.configData.accessDenied = false;
        Object[] got = call(23, new Object[] { "1.0" }, frame(403, false, new byte[] { 0 }));
        assertEquals(new Integer(2), got[0]);
        assertEquals(new Integer(-11), got[1]);
        // the flag is set just after the callback returns, on the connection's thread
        for (int i = 0; i < 100 && !ConfigManager.configData.accessDenied; i++) {
            Thread.sleep(20);
        }
        assertTrue(ConfigManager.configData.accessDenied);

        got = call(23, new Object[] { "1.0" }, new byte[] { (byte) 0xFE, 0, 0, 0, (byte) 200 });
        assertEquals(new Integer(1), got[0]);
        assertEquals(new Integer(-10), got[1]);
    }

    @Test
    public void chunkedEmptyAndCutReplies() throws Exception {
        ByteArrayOutputStream rb = new ByteArrayOutputStream();
        DataOutputStream r = new DataOutputStream(rb);
        r.writeByte(1);
        text(r, "2.0");
        chunked = true; // no Content-Length: the length is unknown
        hits = 0;
        Object[] got = call(23, new Object[] { "1.0" }, frame(200, false, rb.toByteArray()));
        chunked = false;
        assertEquals(new Integer(0), got[0]);
        assertEquals(1, ((UpdateCheckResp) got[1]).updateLevel);
        assertEquals(1, hits);

        got = call(23, new Object[] { "1.0" }, new byte[0]); // Content-Length: 0
        assertEquals(new Integer(1), got[0]);
        assertEquals(new Integer(-10), got[1]);
        assertEquals(2, hits);

        cut = 20; // the connection ends 20 bytes short of the length sent
        got = call(23, new Object[] { "1.0" }, frame(200, false, rb.toByteArray()));
        cut = 0;
        assertEquals(new Integer(1), got[0]);
    }

    @Test
    public void inflateDecodesTheGzipTestVector() throws Exception {
        byte[] gz = StringUtil.hexToBytes(
                "1F8B08005BDA204C00FF4B4C4A4E4D494D4BCFC8CCCACEC9CDCB2F282C2A2E292D2BAFA8AC02006475966E1B000000");
        assertEquals("abcedefghijklmnopqrstuvwxyz", new String(Inflater.inflate(gz), "UTF-8"));
    }

    @Test
    public void encodersReadBackThroughByteReader() throws Exception {
        String id = "00FF10A0B1C2D3E4F5061728394A5B6C";
        byte[] utf = "游戏 hall".getBytes("UTF-8");
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(StringUtil.intToBytes(-123456789));
        b.write(StringUtil.longToBytes(0x8000000000000001L));
        b.write(StringUtil.intToBytes(utf.length));
        b.write(utf);
        b.write(StringUtil.hexToBytes(id));
        b.write(StringUtil.intToBytes(0)); // trailer, not read
        ByteReader reader = new ByteReader(b.toByteArray());
        assertEquals(new Integer(-123456789), reader.readValue(10003));
        assertEquals(new Long(0x8000000000000001L), reader.readValue(10004));
        assertEquals("游戏 hall", reader.readValue(10006));
        assertEquals(id, reader.readValue(10007));
        assertEquals(new Integer(0), reader.readValue(10003));
    }
}
