package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game-hall server, written from the client's own code: the request frames that
 * ContentProxy and the packet classes build, and the reply bodies that the deserializers in
 * src/main/java/unnamed read. It is not the real server and copies no server code; it computes
 * every reply from the request and a small data set in stubs/src/main/resources/stubs
 * (hall.properties, catalog.txt, activity.txt). State lives in memory for the run.
 *
 * <p>Request (POST, any path): PacketHeader2 (byte 0xFE, byte type, int sessionId, int sequence,
 * int bodyLength, long userId, long userToken, bool compressed, bool encrypted = 32 bytes) + body
 * (int command id first) + int checksum (sum of the body bytes, each 0..255). Big-endian; ids of
 * 32 hex digits go as 16 raw bytes; text as an int UTF-8 byte count and the bytes.
 *
 * <p>Reply: header (byte 0xFE, int statusCode, int bodyLength, bool compressed, bool encrypted) +
 * body of typed values + int trailer (checksum of the body). Status 200 = done, 403 = unknown
 * user, wrong password or token, 400 = malformed request or refused change, 404 = unknown game.
 *
 * <p>GET /pic/WxH/name.png serves blank PNGs, /download/name.jad a descriptor, /wap/home a page,
 * /sms?to=number&amp;text=U&lt;id&gt;X&lt;token&gt; marks that user's phone bound (what the SMS gateway would report).
 * Recharge is not rebuilt: orders are never paid and the wallet never grows.
 */
public final class StubServer {

    /** Thrown to answer a request with a non-200 frame status and an empty body. */
    static final class Refusal extends Exception {
        final int status;
        Refusal(int status, String why) { super(why); this.status = status; }
    }

    static final class Category { String id, name; int sub; }

    static final class Game {
        String id, catId, title, date, intro;
        int sub, charge, downloads, weekly, delta, sizeKb;
        boolean sale, recommend;
        final int[] ratings = new int[5];
        final Map<Long, Integer> userRatings = new HashMap<Long, Integer>();
        final List<Comment> comments = new ArrayList<Comment>();   // oldest first
        long lastRater;
    }

    static final class Comment { long userId; String time, text; }

    static final class Record { boolean wallet, in; String time, op; long amount; }

    static final class User {
        long id, token;
        String password, nickname, phoneModel = "";
        int sex;
        boolean profileSet, phoneBound;
        final List<String> nav = new ArrayList<String>();            // game ids, slot order
        final List<Record> records = new ArrayList<Record>();        // oldest first
    }

    private static final String ZERO_ID = "00000000000000000000000000000000";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Random random = new Random();
    private final Map<String, Category> categories = new LinkedHashMap<String, Category>();
    private final Map<String, Game> games = new LinkedHashMap<String, Game>();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Integer> keywords = new LinkedHashMap<String, Integer>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final List<String> log = new ArrayList<String>();
    private final Properties settings = new Properties();
    private long nextUserId;
    private int nextOrder = 1;
    private boolean compress;
    private boolean verbose;

    // ------------------------------------------------------------------ life cycle

    private StubServer(int port) throws IOException {
        loadData();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { serve(ex); }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() { return http.getAddress().getPort(); }

    /** The address a MIDlet is given as -Dserver.url, e.g. http://127.0.0.1:8080/ */
    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** When set, reply bodies are sent gzip-compressed (the header's compressed flag is set). */
    public synchronized void setCompressed(boolean on) { compress = on; }

    /** Replaces the versions of the data set for the update check (command 0x17). */
    public synchronized void setVersions(String newest, String minimum) {
        settings.setProperty("version.newest", newest);
        settings.setProperty("version.minimum", minimum);
    }

    /** Prints one line per request to System.out. */
    public synchronized void setVerbose(boolean on) { verbose = on; }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.setVerbose(true);
        System.out.println("Stand-in game-hall server at " + s.url() + " (Ctrl-C ends it)");
        synchronized (s) {
            s.wait();
        }
    }

    // ------------------------------------------------------------------ views for tests

    /** One line per handled request: "cmd 0x06 user 100016 -> 200". */
    public synchronized List<String> requests() { return new ArrayList<String>(log); }

    public synchronized String password(long userId) { User u = users.get(userId); return u == null ? null : u.password; }

    public synchronized void setPassword(long userId, String password) { users.get(userId).password = password; }

    public synchronized long token(long userId) { User u = users.get(userId); return u == null ? 0 : u.token; }

    public synchronized String nickname(long userId) { User u = users.get(userId); return u == null ? null : u.nickname; }

    public synchronized boolean phoneBound(long userId) { User u = users.get(userId); return u != null && u.phoneBound; }

    public synchronized List<String> navigation(long userId) {
        User u = users.get(userId);
        return u == null ? null : new ArrayList<String>(u.nav);
    }

    /** Replaces a user's navigation slots (game ids in slot order), as earlier additions would have left them. */
    public synchronized void setNavigation(long userId, List<String> gameIds) {
        users.get(userId).nav.clear();
        users.get(userId).nav.addAll(gameIds);
    }

    public synchronized long points(long userId) { return balance(users.get(userId), false); }

    public synchronized long wallet(long userId) { return balance(users.get(userId), true); }

    /** Counts of 1..5-star ratings of a game. */
    public synchronized int[] ratings(String gameId) { return games.get(gameId.toUpperCase()).ratings.clone(); }

    public synchronized int commentCount(String gameId) { return games.get(gameId.toUpperCase()).comments.size(); }

    /** Ids of the games of a sub-type (1 standalone, 2 online) in data order. */
    public synchronized List<String> gameIds(int subType) {
        List<String> ids = new ArrayList<String>();
        for (Game g : games.values()) {
            if (g.sub == subType) ids.add(g.id);
        }
        return ids;
    }

    /** Builds a request frame as the client does (PacketHeader2 + body + body checksum). */
    public static byte[] request(long userId, long token, byte[] body) {
        Out o = new Out();
        o.i8(0xFE).i8(1).i32(1).i32(1).i32(body.length).i64(userId).i64(token).i8(0).i8(1);
        o.raw(body).i32(checksum(body));
        return o.bytes();
    }

    // ------------------------------------------------------------------ data

    private void loadData() throws IOException {
        settings.load(new InputStreamReader(resource("hall.properties"), StandardCharsets.UTF_8));
        for (String name : settings.stringPropertyNames()) {
            if (name.startsWith("user.")) {
                String[] v = settings.getProperty(name).split("\\|");
                User u = newUser(Long.parseLong(name.substring(5)), v[0]);
                u.nickname = v[1];
                u.profileSet = true;
                u.token = 0; // handed out in a JAD: its first run sends no login, so it has no session token yet
            }
        }
        nextUserId = Long.parseLong(settings.getProperty("next.user.id"));
        for (String k : settings.getProperty("keywords").split(",")) {
            keywords.put(k.trim(), 0);
        }
        for (String[] f : lines("catalog.txt")) {
            if (f[0].equals("C")) {
                Category c = new Category();
                c.id = f[1].toUpperCase();
                c.sub = Integer.parseInt(f[2]);
                c.name = f[3];
                categories.put(c.id, c);
            } else if (f[0].equals("G")) {
                Game g = new Game();
                g.id = f[1].toUpperCase();
                g.sub = Integer.parseInt(f[2]);
                g.catId = f[3].toUpperCase();
                g.title = f[4];
                g.charge = Integer.parseInt(f[5]);
                g.downloads = Integer.parseInt(f[6]);
                g.weekly = Integer.parseInt(f[7]);
                g.delta = Integer.parseInt(f[8]);
                g.sale = f[9].equals("1");
                g.recommend = f[10].equals("1");
                g.date = f[11];
                g.sizeKb = Integer.parseInt(f[12]);
                String[] r = f[13].split(",");
                for (int i = 0; i < 5; i++) g.ratings[i] = Integer.parseInt(r[i]);
                g.intro = f[14];
                games.put(g.id, g);
            }
        }
        for (String[] f : lines("activity.txt")) {
            if (f[0].equals("M")) {
                Comment c = new Comment();
                c.userId = Long.parseLong(f[2]);
                c.time = f[3];
                c.text = f[4];
                games.get(f[1].toUpperCase()).comments.add(c);
            } else if (f[0].equals("R")) {
                Record r = new Record();
                r.wallet = f[2].equals("wallet");
                r.in = f[3].equals("in");
                r.time = f[4];
                r.amount = Long.parseLong(f[5]);
                r.op = f[6];
                users.get(Long.parseLong(f[1])).records.add(r);
            }
        }
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stubs/" + name);
        if (in == null) throw new IOException("missing resource /stubs/" + name);
        return in;
    }

    private static List<String[]> lines(String name) throws IOException {
        List<String[]> out = new ArrayList<String[]>();
        BufferedReader r = new BufferedReader(new InputStreamReader(resource(name), StandardCharsets.UTF_8));
        for (String line; (line = r.readLine()) != null; ) {
            if (line.trim().length() > 0 && !line.startsWith("#")) out.add(line.split("\\|", -1));
        }
        r.close();
        return out;
    }

    private User newUser(long id, String password) {
        User u = new User();
        u.id = id;
        u.password = password;
        u.nickname = "玩家" + id;
        u.token = (random.nextLong() & 0x7fffffffffffL) + 1;
        users.put(id, u);
        return u;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] req = readAll(ex.getRequestBody());
                send(ex, 200, "application/octet-stream", answer(req));
            } else if (path.startsWith("/pic/")) {
                byte[] png = picture(path);
                if (png == null) send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", png);
            } else if (path.startsWith("/download/") && path.endsWith(".jad")) {
                send(ex, 200, "text/vnd.sun.j2me.app-descriptor", descriptor(path.substring(10, path.length() - 4)));
            } else if (path.startsWith("/wap/")) {
                send(ex, 200, "text/html; charset=utf-8", homePage(ex.getRequestURI().getRawQuery()));
            } else if (path.equals("/sms")) {
                send(ex, 200, "text/plain; charset=utf-8", smsArrived(ex.getRequestURI().getRawQuery()));
            } else if (path.equals("/")) {
                send(ex, 200, "text/plain; charset=utf-8",
                        "Stand-in game-hall server: POST request frames here.".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);   // fixed length: Content-Length, not chunked
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ frames

    static int checksum(byte[] body) {
        int sum = 0;
        for (byte b : body) sum += b & 0xff;
        return sum;
    }

    /** Parses one request frame and builds the whole reply frame. */
    synchronized byte[] answer(byte[] req) {
        int cmd = -1;
        long userId = 0;
        int status = 200;
        byte[] body = new byte[0];
        try {
            if (req.length < 40 || (req[0] & 0xff) != 0xFE) throw new Refusal(400, "not a request frame");
            In h = new In(req, 2, 32);
            h.i32();                                   // sessionId
            h.i32();                                   // sequence
            int length = h.i32();
            userId = h.i64();
            long token = h.i64();
            if (length < 4 || req.length != 32 + length + 4) throw new Refusal(400, "frame length " + req.length + " for body " + length);
            In in = new In(req, 32, 32 + length);
            int sum = new In(req, 32 + length, req.length).i32();
            byte[] b = new byte[length];
            System.arraycopy(req, 32, b, 0, length);
            if (sum != checksum(b)) throw new Refusal(400, "checksum " + sum + " != " + checksum(b));
            cmd = in.i32();
            body = command(cmd, in, userId, token);
            if (in.pos != in.end) throw new Refusal(400, (in.end - in.pos) + " bytes left after the body");
        } catch (Refusal r) {
            status = r.status;
            body = new byte[0];
            note(cmd, userId, status + " " + r.getMessage());
        }
        if (status == 200) note(cmd, userId, "200");
        byte[] payload = body;
        boolean zipped = compress && body.length > 0;
        if (zipped) {
            try {
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                GZIPOutputStream gz = new GZIPOutputStream(z);
                gz.write(body);
                gz.close();
                payload = z.toByteArray();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        Out o = new Out();
        o.i8(0xFE).i32(status).i32(payload.length).bool(zipped).bool(false);
        return o.raw(payload).i32(checksum(payload)).bytes();
    }

    private void note(int cmd, long userId, String result) {
        String line = "cmd " + (cmd < 0 ? "?" : (cmd < 0x10 ? "0x0" : "0x") + Integer.toHexString(cmd)) + " user " + userId + " -> " + result;
        log.add(line);
        if (verbose) System.out.println(line);
    }

    /** Reads big-endian values the way the client's request encoders write them. */
    static final class In {
        final byte[] b;
        int pos;
        final int end;
        In(byte[] b, int pos, int end) { this.b = b; this.pos = pos; this.end = end; }
        private void need(int n) throws Refusal {
            if (pos + n > end) throw new Refusal(400, "body too short");
        }
        int i8() throws Refusal { need(1); return b[pos++]; }
        boolean bool() throws Refusal { return i8() != 0; }
        int i32() throws Refusal {
            need(4);
            int v = ((b[pos] & 0xff) << 24) | ((b[pos + 1] & 0xff) << 16) | ((b[pos + 2] & 0xff) << 8) | (b[pos + 3] & 0xff);
            pos += 4;
            return v;
        }
        long i64() throws Refusal { long hi = i32() & 0xffffffffL; return (hi << 32) | (i32() & 0xffffffffL); }
        String id16() throws Refusal {
            need(16);
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < 16; i++) s.append(String.format("%02X", b[pos++] & 0xff));
            return s.toString();
        }
        String str() throws Refusal {
            int n = i32();
            if (n < 0) throw new Refusal(400, "negative text length");
            need(n);
            String s = new String(b, pos, n, StandardCharsets.UTF_8);
            pos += n;
            return s;
        }
    }

    /** Writes reply values in the ByteReader layout (type codes 10001..10007). */
    static final class Out {
        private final ByteArrayOutputStream o = new ByteArrayOutputStream();
        Out raw(byte[] b) { o.write(b, 0, b.length); return this; }
        Out i8(int v) { o.write(v); return this; }                                  // 10001
        Out i16(int v) { o.write(v >> 8); o.write(v); return this; }                // 10002
        Out i32(int v) { i16(v >> 16); return i16(v); }                             // 10003
        Out i64(long v) { i32((int) (v >> 32)); return i32((int) v); }              // 10004
        Out bool(boolean v) { return i8(v ? 1 : 0); }                               // 10005
        Out str(String s) {                                                         // 10006
            byte[] b = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
            return i32(b.length).raw(b);
        }
        Out id16(String hex) {                                                      // 10007
            for (int i = 0; i < 32; i += 2) o.write(Integer.parseInt(hex.substring(i, i + 2), 16));
            return this;
        }
        byte[] bytes() { return o.toByteArray(); }
    }

    // ------------------------------------------------------------------ commands

    private byte[] command(int cmd, In in, long userId, long token) throws Refusal {
        Out o = new Out();
        switch (cmd) {
            case 2: {   // register: Cmd02Req (imei, platform, "PhoneType|ChannelId|ch") -> UserInfo
                in.str();
                String platform = in.str();
                in.str();
                User u = newUser(nextUserId++, String.valueOf(100000 + random.nextInt(900000)));
                u.phoneModel = platform;
                return userInfo(o, u);
            }
            case 3: {   // login: RequestPacket2 (userId, password) -> UserInfo2
                User u = users.get(in.i64());
                String password = in.str();
                if (u == null || !u.password.equals(password)) throw new Refusal(403, "wrong user id or password");
                return userInfo(o, u);
            }
            case 4:     // header only (UserTokenResponse)
                auth(userId, token);
                return o.bytes();
            case 5: {   // download url: AppSettings (game id; zeros = the client itself) -> DownloadUrlResp
                String id = in.id16();
                if (id.equals(ZERO_ID)) {
                    return o.str(base() + "download/client-" + settings.getProperty("version.newest") + ".jad").bytes();
                }
                Game g = game(id);
                g.downloads++;
                g.weekly++;
                return o.str(base() + "download/" + g.id + ".jad").bytes();
            }
            case 6:
                return gameList(o, in, userId, token);
            case 7: {   // categories: DataHolder (sub-type) -> CategoryListResp
                int sub = in.i8();
                List<Category> list = new ArrayList<Category>();
                for (Category c : categories.values()) if (c.sub == sub) list.add(c);
                o.i32(list.size());
                for (Category c : list) {
                    List<Game> inCat = sorted(select(c.id), BY_DOWNLOADS);
                    o.id16(c.id).str(c.name).str(pic(32, 32, c.id)).i16(inCat.size());
                    for (int i = 0; i < 3; i++) o.str(i < inCat.size() ? inCat.get(i).title : "");
                }
                return o.bytes();
            }
            case 8:
                return gameDetail(o, game(in.id16()), in.i8(), in.i32());
            case 10: {  // change password: LoginPacket (old, new) -> ChangePasswordResponse
                User u = auth(userId, token);
                String old = in.str();
                String neu = in.str();
                if (!u.password.equals(old)) throw new Refusal(400, "old password wrong");
                if (neu.length() == 0) throw new Refusal(400, "empty new password");
                u.password = neu;
                return o.str("密码修改成功").bytes();
            }
            case 11: {  // change name: MessagePacket (nickname, phone model, sex) -> ChangeNameResponse
                User u = auth(userId, token);
                String name = in.str();
                String model = in.str();
                int sex = in.i8();
                if (name.length() == 0) throw new Refusal(400, "empty nickname");
                u.nickname = name;
                u.phoneModel = model;
                u.sex = sex;
                u.profileSet = true;
                return o.str("资料修改成功").bytes();
            }
            case 12: {  // home page data -> UserInfoResp
                User u = auth(userId, token);
                Record lastIn = last(u, true, true);
                long points = balance(u, false);
                o.str(u.nickname).bool(u.profileSet).bool(u.phoneBound).i16(u.nav.size());
                o.str(u.nav.isEmpty() ? "" : games.get(u.nav.get(u.nav.size() - 1)).title);
                o.i64(balance(u, true)).str(lastIn == null ? "" : lastIn.time);
                o.i64(points).i16(level(points)).str(base() + "wap/home");
                return o.bytes();
            }
            case 14: {  // wallet -> UserAccountStats
                User u = auth(userId, token);
                o.i64(balance(u, true));
                inOut(o, u, true);
                List<Game> sale = new ArrayList<Game>();
                for (Game g : games.values()) if (g.sale && sale.size() < 3) sale.add(g);
                o.i8(sale.size());
                for (Game g : sale) o.str("《" + g.title + "》限时特惠");
                return o.bytes();
            }
            case 15:
                return navigation(o, in, auth(userId, token));
            case 16: {  // record list: SaveSlot (wallet?, income?, page size, page) -> RecordListResponse
                User u = auth(userId, token);
                boolean wallet = in.bool();
                boolean income = in.bool();
                int size = in.i8() & 0xff;
                int page = in.i32();
                List<Record> list = new ArrayList<Record>();
                for (Record r : u.records) if (r.wallet == wallet && r.in == income) list.add(0, r);
                list = page(list, size, page);
                o.i32(list.size());
                for (Record r : list) o.str(r.time).i64(r.amount).str(r.op);
                return o.bytes();
            }
            case 17: {  // points -> UserAccountInfo
                User u = auth(userId, token);
                long points = balance(u, false);
                int level = level(points);
                o.i8(level).i32((int) points).i32(level * 100).i64(balance(u, true));
                inOut(o, u, false);
                return o.bytes();
            }
            case 19: {  // comment: RequestPacket4 (game id, text) -> PostResultResp
                User u = auth(userId, token);
                Game g = game(in.id16());
                String text = in.str().trim();
                if (text.length() == 0) throw new Refusal(400, "empty comment");
                Comment c = new Comment();
                c.userId = u.id;
                c.time = now();
                c.text = text;
                g.comments.add(c);
                award(u, 5, "发表评论");
                return o.str("评论发表成功，积分+5").bytes();
            }
            case 20: {  // rating: RequestPacket (game id, score 1..5) -> PostResponse
                User u = auth(userId, token);
                Game g = game(in.id16());
                int score = in.i8();
                if (score < 1 || score > 5) throw new Refusal(400, "score " + score);
                Integer old = g.userRatings.put(u.id, score);
                if (old != null) g.ratings[old - 1]--;
                else award(u, 2, "游戏评分");
                g.ratings[score - 1]++;
                g.lastRater = u.id;
                return o.str("感谢您的评分").bytes();
            }
            case 21: {  // hot keywords and categories -> KeywordsResponse
                List<Map.Entry<String, Integer>> hot = new ArrayList<Map.Entry<String, Integer>>(keywords.entrySet());
                Collections.sort(hot, new Comparator<Map.Entry<String, Integer>>() {
                    public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) { return b.getValue() - a.getValue(); }
                });
                int n = Math.min(6, hot.size());
                o.i8(n);
                for (int i = 0; i < n; i++) o.str(hot.get(i).getKey());
                List<Category> cats = new ArrayList<Category>(categories.values());
                Collections.sort(cats, new Comparator<Category>() {
                    public int compare(Category a, Category b) { return downloads(b.id) - downloads(a.id); }
                });
                int m = Math.min(6, cats.size());
                o.i8(m);
                for (int i = 0; i < m; i++) o.id16(cats.get(i).id).str(cats.get(i).name);
                return o.bytes();
            }
            case 22:    // SMS number -> TextResponse
                return o.str(settings.getProperty("sms.number")).bytes();
            case 23: {  // update check: SimpleRequestPacket (client version) -> UpdateCheckResp
                String version = in.str();
                String newest = settings.getProperty("version.newest");
                int level = compareVersions(version, settings.getProperty("version.minimum")) < 0 ? 2
                        : compareVersions(version, newest) < 0 ? 1 : 0;
                return o.i8(level).str(newest).bytes();
            }
            case 0x2000: {  // SMS recharge order -> OrderResponse (the texts are never credited)
                User u = auth(userId, token);
                String order = orderNo(u);
                o.str(order).str(settings.getProperty("sms.number")).str("CZ" + order);
                o.str("测试服务器不开通充值：短信发出后不会到账。").i8(1).bool(false);
                return o.bytes();
            }
            case 0x2001:    // SMS password of an order: NamedPacket (text) -> InfoResponse, refused
                auth(userId, token);
                in.str();
                return o.str("充值未开通，订单未支付，余额不变。").bytes();
            case 0x2002: {  // recharge cards -> PayingCardResponse
                auth(userId, token);
                String[] types = settings.getProperty("card.types").split(";");
                o.i8(types.length);
                for (int i = 0; i < types.length; i++) {
                    String[] t = types[i].split("\\|");
                    String[] values = t[1].split(",");
                    o.str(String.valueOf(i + 1)).str(t[0]).i8(values.length);
                    for (String v : values) o.i16(Integer.parseInt(v.trim()));
                }
                o.i8(Integer.parseInt(settings.getProperty("card.coinsPer10Yuan")));
                o.str(settings.getProperty("card.discountTemplate"));
                String[] discounts = settings.getProperty("card.discounts").split(",");
                o.i32(discounts.length);
                for (String d : discounts) {
                    String[] p = d.split(":");
                    o.i32(Integer.parseInt(p[0].trim())).i32(Integer.parseInt(p[1].trim()));
                }
                return o.bytes();
            }
            case 0x2003:    // card recharge: RequestPacket3 (amount, card no, password, type) -> CommandResponse2, refused
                auth(userId, token);
                in.i32();
                in.str();
                in.str();
                in.str();
                return o.bool(false).str("充值卡充值未开通，未扣款，余额不变。").bytes();
            case 0x2004: {  // payment order: HeartbeatPacket (amount) -> CommandResponse (order info, never paid)
                User u = auth(userId, token);
                int amount = in.i32();
                return o.str("orderNo=" + orderNo(u) + "&userId=" + u.id + "&amount=" + amount + "&state=unpaid").bytes();
            }
            default:
                throw new Refusal(400, "unknown command");
        }
    }

    private byte[] userInfo(Out o, User u) {
        o.i64(u.id).str(u.nickname).str(u.password).i8(0).i32(0).i32(0).str("").i64(u.token);
        return o.bytes();
    }

    private User auth(long userId, long token) throws Refusal {
        User u = users.get(userId);
        if (u == null || u.token != token) throw new Refusal(403, "unknown user or token");
        return u;
    }

    private Game game(String id) throws Refusal {
        Game g = games.get(id);
        if (g == null) throw new Refusal(404, "unknown game " + id);
        return g;
    }

    /** Command 6: Cmd06Req (type, sub-type, page size, page, guid, keyword) -> GameListResponse. */
    private byte[] gameList(Out o, In in, long userId, long token) throws Refusal {
        int type = in.i8();
        int sub = in.i8();
        int size = in.i32();
        int page = in.i32();
        String guid = in.id16();
        String keyword = in.str().trim();
        List<Game> list = new ArrayList<Game>();
        switch (type) {
            case 0:     // games of a category
                list = sorted(select(guid), BY_DOWNLOADS);
                break;
            case 1:     // recommended
                for (Game g : select(sub)) if (g.recommend) list.add(g);
                list = sorted(list, BY_DOWNLOADS);
                break;
            case 2:     // newest
                list = sorted(select(sub), BY_DATE);
                break;
            case 3:     // weekly ranking
                list = sorted(select(sub), BY_WEEKLY);
                break;
            case 4:     // best rated
                list = sorted(select(sub), BY_RATING);
                break;
            case 5:     // most downloaded
                list = sorted(select(sub), BY_DOWNLOADS);
                break;
            case 6: {   // keyword search; sub-type 1 or 2 narrows it
                if (keyword.length() == 0) break;
                Integer hits = keywords.get(keyword);
                keywords.put(keyword, hits == null ? 1 : hits + 1);
                String k = keyword.toLowerCase();
                for (Game g : (sub == 1 || sub == 2) ? select(sub) : new ArrayList<Game>(games.values())) {
                    if ((g.title + " " + categories.get(g.catId).name + " " + g.intro).toLowerCase().contains(k)) list.add(g);
                }
                list = sorted(list, BY_DOWNLOADS);
                break;
            }
            case 9:     // most rated
                for (Game g : games.values()) if (ratingCount(g) > 0) list.add(g);
                list = sorted(list, BY_RATING_COUNT);
                break;
            case 10:    // most commented
                for (Game g : games.values()) if (!g.comments.isEmpty()) list.add(g);
                list = sorted(list, BY_COMMENTS);
                break;
            case 11:    // latest comments
                for (Game g : games.values()) if (!g.comments.isEmpty()) list.add(g);
                list = sorted(list, BY_LAST_COMMENT);
                break;
            case 12:    // specials
                for (Game g : (sub == 1 || sub == 2) ? select(sub) : new ArrayList<Game>(games.values())) if (g.sale) list.add(g);
                break;
            case 14:    // the user's navigation slots
                for (String id : auth(userId, token).nav) list.add(games.get(id));
                break;
            default:
                throw new Refusal(400, "unknown list type " + type);
        }
        int total = list.size();
        list = page(list, size, page);
        o.i32(total).i32(list.size());
        for (Game g : list) {
            Comment c = g.comments.isEmpty() ? null : g.comments.get(g.comments.size() - 1);
            o.id16(g.id).str(g.title).i32(g.sub).str(categories.get(g.catId).name).i32(g.charge);
            o.i32(rank(g, BY_WEEKLY)).i32(g.delta).str(pic(32, 32, g.id)).str(pic(70, 70, g.id));
            o.i32(halfStars(g)).i32(g.downloads).bool(g.sale).bool(g.recommend);
            o.i64(c == null ? 0 : c.userId).str(c == null ? "" : c.time).i64(g.lastRater);
        }
        return o.bytes();
    }

    /** Command 8: ReqPacket (game id, comment page size, page) -> GameDetailResponse. */
    private byte[] gameDetail(Out o, Game g, int size, int page) {
        o.id16(g.id).str(g.title).str(pic(42, 42, g.id)).str(pic(70, 70, g.id));
        o.i8(halfStars(g)).i8(g.sub).i8(g.charge).str(g.charge == 0 ? "免费下载" : "下载收费");
        o.i32(rank(g, BY_WEEKLY)).i32(rank(g, BY_DOWNLOADS)).bool(g.sale).i32(g.downloads).i32(g.comments.size());
        o.str(g.intro).str(g.sizeKb + "KB").str(g.date);
        List<Comment> newest = new ArrayList<Comment>(g.comments);
        Collections.reverse(newest);
        for (int i = 0; i < 3; i++) {
            o.str(i < newest.size() ? name(newest.get(i).userId) + "：" + newest.get(i).text : "");
        }
        List<Game> related = new ArrayList<Game>();                     // same category, then same sub-type
        for (Game x : sorted(select(g.catId), BY_DOWNLOADS)) if (x != g) related.add(x);
        for (Game x : sorted(select(g.sub), BY_DOWNLOADS)) if (x != g && !related.contains(x)) related.add(x);
        for (Game x : sorted(new ArrayList<Game>(games.values()), BY_DOWNLOADS)) if (x != g && !related.contains(x)) related.add(x); // sub-type 0 samples
        for (int i = 0; i < 3; i++) o.id16(related.get(i).id).str(related.get(i).title).i8(related.get(i).recommend ? 1 : 0);
        List<Game> sale = new ArrayList<Game>();
        for (Game x : games.values()) if (x.sale && x != g) sale.add(x);
        for (int i = 0; i < 3; i++) o.id16(sale.get(i).id).str(sale.get(i).title).i8(1);
        o.i8(2).str(pic(150, 200, g.id + "-1")).str(pic(150, 200, g.id + "-2"));
        o.i32(ratingCount(g));
        for (int i = 0; i < 5; i++) o.i32(g.ratings[i]);
        List<Comment> shown = page(newest, size & 0xff, page);
        o.i32(shown.size());
        for (Comment c : shown) o.str(name(c.userId)).str(c.text).str(c.time);
        return o.bytes();
    }

    /** Command 15: ChatPacket (game id, replaced id, title, flag, op 0 add/1 delete/2 replace, type) -> Cmd0FResp. */
    private byte[] navigation(Out o, In in, User u) throws Refusal {
        String id = in.id16();
        String old = in.id16();
        in.str();
        in.bool();
        int op = in.i8();
        in.i8();
        boolean ok;
        String info;
        if (op == 1) {
            ok = u.nav.remove(id);
            info = ok ? "已从导航中删除" : "导航中没有这个游戏";
        } else {
            game(id);
            int at = op == 2 ? u.nav.indexOf(old) : -1;
            if (u.nav.contains(id)) {
                ok = false;
                info = "这个游戏已在导航中";
            } else if (at >= 0) {
                u.nav.set(at, id);
                ok = true;
                info = "导航已替换";
            } else if (op != 0 && op != 2) {
                throw new Refusal(400, "navigation op " + op);
            } else if (u.nav.size() >= 12) {
                ok = false;
                info = "导航已满";
            } else {
                u.nav.add(id);
                ok = true;
                info = "已经成功加入导航";
            }
        }
        return o.bool(ok).str(info).bytes();
    }

    // ------------------------------------------------------------------ helpers

    private String base() { return url(); }

    private String pic(int w, int h, String name) { return base() + "pic/" + w + "x" + h + "/" + name + ".png"; }

    private String name(long userId) { User u = users.get(userId); return u == null ? "玩家" + userId : u.nickname; }

    private List<Game> select(int sub) {
        List<Game> list = new ArrayList<Game>();
        for (Game g : games.values()) if (g.sub == sub) list.add(g);
        return list;
    }

    private List<Game> select(String categoryId) {
        List<Game> list = new ArrayList<Game>();
        for (Game g : games.values()) if (g.catId.equals(categoryId)) list.add(g);
        return list;
    }

    private int downloads(String categoryId) {
        int n = 0;
        for (Game g : select(categoryId)) n += g.downloads;
        return n;
    }

    private static <T> List<T> page(List<T> list, int size, int page) {
        if (size <= 0 || page <= 0) return new ArrayList<T>();
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static List<Game> sorted(List<Game> list, Comparator<Game> by) {
        List<Game> copy = new ArrayList<Game>(list);
        Collections.sort(copy, by);
        return copy;
    }

    /** 1-based place of a game among the games of its sub-type. */
    private int rank(Game g, Comparator<Game> by) { return sorted(select(g.sub), by).indexOf(g) + 1; }

    static int ratingCount(Game g) {
        int n = 0;
        for (int r : g.ratings) n += r;
        return n;
    }

    /** Average rating in half stars, 0..10 (0 = not rated). */
    static int halfStars(Game g) {
        int n = ratingCount(g);
        if (n == 0) return 0;
        int sum = 0;
        for (int i = 0; i < 5; i++) sum += (i + 1) * g.ratings[i];
        return (int) Math.round(2.0 * sum / n);
    }

    private static final Comparator<Game> BY_DOWNLOADS = new Comparator<Game>() {
        public int compare(Game a, Game b) { return b.downloads - a.downloads; }
    };
    private static final Comparator<Game> BY_WEEKLY = new Comparator<Game>() {
        public int compare(Game a, Game b) { return b.weekly - a.weekly; }
    };
    private static final Comparator<Game> BY_DATE = new Comparator<Game>() {
        public int compare(Game a, Game b) { return b.date.compareTo(a.date); }
    };
    private static final Comparator<Game> BY_RATING = new Comparator<Game>() {
        public int compare(Game a, Game b) {
            int c = halfStars(b) - halfStars(a);
            return c != 0 ? c : ratingCount(b) - ratingCount(a);
        }
    };
    private static final Comparator<Game> BY_RATING_COUNT = new Comparator<Game>() {
        public int compare(Game a, Game b) { return ratingCount(b) - ratingCount(a); }
    };
    private static final Comparator<Game> BY_COMMENTS = new Comparator<Game>() {
        public int compare(Game a, Game b) { return b.comments.size() - a.comments.size(); }
    };
    private static final Comparator<Game> BY_LAST_COMMENT = new Comparator<Game>() {
        public int compare(Game a, Game b) {
            return b.comments.get(b.comments.size() - 1).time.compareTo(a.comments.get(a.comments.size() - 1).time);
        }
    };

    private static long balance(User u, boolean wallet) {
        long n = 0;
        if (u != null) {
            for (Record r : u.records) if (r.wallet == wallet) n += r.in ? r.amount : -r.amount;
        }
        return n;
    }

    private static Record last(User u, boolean wallet, boolean in) {
        Record found = null;
        for (Record r : u.records) if (r.wallet == wallet && r.in == in) found = r;
        return found;
    }

    /** in-times, out-times, out-total, in-total, out-last time and amount, in-last time and amount. */
    private static void inOut(Out o, User u, boolean wallet) {
        int ins = 0, outs = 0;
        long inTotal = 0, outTotal = 0;
        for (Record r : u.records) {
            if (r.wallet != wallet) continue;
            if (r.in) { ins++; inTotal += r.amount; } else { outs++; outTotal += r.amount; }
        }
        Record lastIn = last(u, wallet, true);
        Record lastOut = last(u, wallet, false);
        o.i32(ins).i32(outs).i64(outTotal).i64(inTotal);
        o.str(lastOut == null ? "" : lastOut.time).i64(lastOut == null ? 0 : lastOut.amount);
        o.str(lastIn == null ? "" : lastIn.time).i64(lastIn == null ? 0 : lastIn.amount);
    }

    private static int level(long points) { return (int) Math.max(1, points / 100 + 1); }

    private void award(User u, long points, String why) {
        Record r = new Record();
        r.in = true;
        r.time = now();
        r.amount = points;
        r.op = why;
        u.records.add(r);
    }

    private String orderNo(User u) { return String.format("O%d%05d", u.id, nextOrder++); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    /** Compares dotted version numbers ("1.0" < "1.0.1" < "1.1"); non-digits count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int number(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    // ------------------------------------------------------------------ GET resources

    /** /pic/WxH/name.png: a blank PNG of that size (a flat colour taken from the name). */
    private synchronized byte[] picture(String path) throws IOException {
        String[] p = path.split("/");                 // "", "pic", "WxH", "name.png"
        if (p.length != 4 || !p[3].endsWith(".png") || !p[2].matches("\\d{1,3}x\\d{1,3}")) return null;
        byte[] png = pictures.get(path);
        if (png == null) {
            String[] wh = p[2].split("x");
            int w = Integer.parseInt(wh[0]), h = Integer.parseInt(wh[1]);
            if (w == 0 || h == 0) return null;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((p[3].hashCode() & 0xff) / 255f, 0.25f, 0.95f)));
            g.fillRect(0, 0, w, h);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            pictures.put(path, png);
        }
        return png;
    }

    private synchronized byte[] descriptor(String name) {
        Game g = games.get(name.toUpperCase());
        String title = g != null ? g.title : "Game hall client";
        String version = g != null ? "1.0.0" : settings.getProperty("version.newest");
        String jad = "MIDlet-Name: " + title + "\nMIDlet-Vendor: stand-in server\nMIDlet-Version: " + version
                + "\nMIDlet-Jar-URL: " + name + ".jar\nMIDlet-Jar-Size: 0\n";
        return jad.getBytes(StandardCharsets.UTF_8);
    }

    private synchronized byte[] homePage(String query) {
        Map<String, String> q = query(query);
        User u = users.get((long) number(q.containsKey("userid") ? q.get("userid") : "0"));
        String who = u != null && String.valueOf(u.token).equals(q.get("token")) ? u.nickname : "游客";
        return ("<html><body><p>" + who + "的个人主页（测试服务器）</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] smsArrived(String query) {
        Map<String, String> q = query(query);
        String to = q.containsKey("to") ? q.get("to") : settings.getProperty("sms.number");
        return (deliverSms(to, q.get("text")) ? "bound" : "ignored").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * What the SMS gateway would report: the binding text "U&lt;userId&gt;X&lt;userToken&gt;" (as
     * AccountCanvas, RechargeCanvas and StartupCanvas compose it with StringUtil.encodeToken) sent
     * to the number of command 0x16 marks that user's phone bound. Returns whether it did; tests
     * can feed it the messages the sms: stand-in recorded.
     */
    public synchronized boolean deliverSms(String number, String text) {
        if (text == null || !text.matches("U\\d{1,18}X\\d{1,19}") || !settings.getProperty("sms.number").equals(number)) return false;
        int x = text.indexOf('X');
        User u = users.get(Long.parseLong(text.substring(1, x)));
        if (u == null || !String.valueOf(u.token).equals(text.substring(x + 1))) return false;
        u.phoneBound = true;
        return true;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                q.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // a malformed escape leaves the value out
            }
        }
        return q;
    }
}
