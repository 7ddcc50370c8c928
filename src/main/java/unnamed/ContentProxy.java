/*
 * Sends either a plain URL fetch or a numbered command packet over HTTP and reports the outcome to
 * a ProgressListener through ContentProgress(code, data). start() builds a cache key and answers
 * from CacheManager when the request kind allows it. Otherwise it encodes the command's parameters
 * into a post body and runs an HttpTask on its own thread, with this object registered as that
 * task's progress listener. HttpProgress collects the response bytes, checks the 11-byte status
 * header for command requests, then caches and decodes the body with parseResponse. For command
 * requests a second thread runs run() as a timeout watchdog, and cancel() stops both the
 * connection and that watchdog through the shared cancelled flag.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

/**
 * Plays two roles: as HttpProgressListener it receives the connection's events in HttpProgress,
 * and as Runnable it is the watchdog that start() launches for command requests. Listener codes
 * used across the class are 0 for a result, 1 for a failure or timeout, 2 for a server status
 * other than 200, and 3 for connection state 10.
 */
public final class ContentProxy implements HttpProgressListener, Runnable {

    /**
     * Target of the request. For command requests it comes from the server.url system property or
     * a built-in default. For URL requests it is the given URL, or an empty string when null was
     * passed, which start() then rejects.
     */
    private String url;
    /**
     * Request body. The URL constructor leaves it null, and for command requests start() fills it
     * from params just before the HttpTask is created.
     */
    private byte[] postData;
    /**
     * Receiver of ContentProgress calls. It may be null, and every call site checks it first, so a
     * missing listener silently drops results.
     */
    private ProgressListener listener;
    /**
     * Stored as GET for URL requests. For commands the field holds POST, but start() passes the
     * literal "POST" to HttpTask instead of reading it.
     */
    private String httpMethod;
    /**
     * Passed to HttpTask only for URL requests. Both constructors store 0 here.
     */
    private int flags;
    /**
     * Written by cancel() and read by run() on the watchdog thread. The watchdog loop runs until
     * this becomes true.
     */
    private boolean cancelled = false;
    /**
     * Time the watchdog starts from; the timeout is measured against this value in run().
     */
    private long startTime;
    /**
     * Null until start() reaches the network step. cancel() skips the connection while it is null,
     * so an earlier cancel only sets the flag, which start() clears again for command requests.
     */
    private HttpTask connection = null;
    /**
     * Content length taken from the state-8 event; a negative value means the length is unknown.
     * It decides whether bytes are gathered chunk by chunk or taken whole at the finish event.
     */
    private int contentLength = 0;
    /**
     * Accumulates the response body. It is reset on each state-8 event, and its getBuffer() and
     * size() together give the bytes that are cached, decoded or handed to the listener.
     */
    private BufferAccessStream responseBuffer = new BufferAccessStream();
    /**
     * Running byte total, updated only on the chunked path in HttpProgress.
     */
    private int bytesRead;
    /**
     * Key used both to look up the cache in start() and to store the finished response in
     * HttpProgress, so a later identical request finds the same entry.
     */
    private String cacheKey;
    /**
     * Watchdog limit in milliseconds. It is also the data value sent with code 1 when the timeout
     * fires, which tells a timeout apart from the -10 short-response failure.
     */
    private int timeoutMillis;
    /**
     * Selects both the packet builder in start() and the decoder in parseResponse, and forms the
     * first part of the cache key.
     */
    private int command;
    /**
     * Positional arguments whose types each command fixes, for example Integer, Integer, Integer,
     * String-or-null and String for command 6. A wrong type throws ClassCastException and a short
     * array throws ArrayIndexOutOfBoundsException inside start(). The array must be non-null for
     * command requests, since the cache key loop reads its length.
     */
    private Object[] params;
    /**
     * 0 for a URL fetch and 1 for a command packet. This one value chooses the cache key form,
     * whether the cache may answer, how the body is built, whether a watchdog runs, and how
     * HttpProgress treats the response.
     */
    private int requestType;

    /**
     * Command request with the default timeout of 20000 ms, so the watchdog gives up after about
     * 20 seconds.
     */
    public ContentProxy(int command, Object[] params) {
        this(command, params, 20000);
    }

    /**
     * Command request that always posts. The target address must be settled through the server.url
     * property before start() runs.
     */
    public ContentProxy(int command, Object[] params, int timeout) {
        requestType = 1;
        cancelled = false;
        this.command = command;
        this.params = params;
        timeoutMillis = timeout;
        url = System.getProperty("server.url");
        if (url == null) {
            url = "http://server.example";
        }
        httpMethod = "POST";
        flags = 0;
    }

    /**
     * GET request for a raw URL. Its response is delivered as a Vector of length, bytes and URL
     * instead of a decoded object.
     */
    public ContentProxy(String url) {
        this(url, "GET", 0, null);
    }

    /**
     * Only reached through the public URL constructor, which passes GET, 0 and null.
     */
    private ContentProxy(String url, String method, int flags, byte[] data) {
        requestType = 0;
        cancelled = false;
        if (url != null) {
            this.url = url;
        } else {
            this.url = "";
        }
        httpMethod = method;
        this.flags = 0;
        postData = null;
    }

    /**
     * Maps the command id to its response decoder. It copies the first length bytes of data into a
     * new array and passes that array to the type's deserialize or parse method, then returns the
     * decoded object. It returns null when the decoder does and for any command without a case. It
     * is called for cache hits and for live responses, and in both cases data is the full response
     * starting at the 11-byte header.
     */
    private Object parseResponse(byte[] data, int start, int length) {
        switch (command) {
            case 0x13:
                // The copy holds exactly length bytes, so a decoder never sees bytes past the
                // response even when data is a larger backing array.
                byte[] bresp_13 = new byte[length];
                System.arraycopy(data, 0, bresp_13, 0, bresp_13.length);
                PostResultResp postResultResp = PostResultResp.deserialize(bresp_13);
                if (postResultResp != null) {
                    return postResultResp;
                }
                return null;
            case 0x0C:
                byte[] bresp_c = new byte[length];
                System.arraycopy(data, 0, bresp_c, 0, bresp_c.length);
                UserInfoResp user = UserInfoResp.deserialize(bresp_c);
                if (user != null) {
                    return user;
                }
                return null;
            case 0x17:
                byte[] bresp_17 = new byte[length];
                System.arraycopy(data, 0, bresp_17, 0, bresp_17.length);
                UpdateCheckResp updateCheckResp = UpdateCheckResp.deserialize(bresp_17);
                if (updateCheckResp != null) {
                    return updateCheckResp;
                }
                return null;
            case 0x05:
                byte[] bresp_5 = new byte[length];
                System.arraycopy(data, 0, bresp_5, 0, bresp_5.length);
                DownloadUrlResp downloadUrlResp = DownloadUrlResp.deserialize(bresp_5);
                if (downloadUrlResp != null) {
                    return downloadUrlResp;
                }
                return null;
            case 0x03:
                byte[] bresp_3 = new byte[length];
                System.arraycopy(data, 0, bresp_3, 0, bresp_3.length);
                UserInfo2 userInfo2 = UserInfo2.deserialize(bresp_3);
                if (userInfo2 != null) {
                    // A successful login answer replaces the stored session fields, records the
                    // local decode time as the login time, clears the flag that a 403 status sets,
                    // and saves the config. Commands 2 and 3 are never served from the cache, so
                    // this runs only on live responses.
                    ConfigManager.configData.userId = userInfo2.userId;
                    ConfigManager.configData.userToken = userInfo2.userToken;
                    ConfigManager.configData.password = userInfo2.password;
                    ConfigManager.configData.loginTime = System.currentTimeMillis();
                    ConfigManager.configData.accessDenied = false;
                    ConfigManager.saveConfigData();
                    return userInfo2;
                }
                return null;
            case 0x0E:
                byte[] bresp_e = new byte[length];
                System.arraycopy(data, 0, bresp_e, 0, bresp_e.length);
                UserAccountStats assets = UserAccountStats.deserialize(bresp_e);
                if (assets != null) {
                    return assets;
                }
                return null;
            case 0x0A:
                byte[] bresp_a = new byte[length];
                System.arraycopy(data, 0, bresp_a, 0, bresp_a.length);
                ChangePasswordResponse changePasswordResponse = ChangePasswordResponse.deserialize(bresp_a);
                if (changePasswordResponse != null) {
                    return changePasswordResponse;
                }
                return null;
            case 0x08:
                byte[] bresp_8 = new byte[length];
                System.arraycopy(data, 0, bresp_8, 0, bresp_8.length);
                GameDetailResponse detail = GameDetailResponse.deserialize(bresp_8);
                if (detail != null) {
                    return detail;
                }
                return null;
            case 0x0F:
                byte[] bresp_f = new byte[length];
                System.arraycopy(data, 0, bresp_f, 0, bresp_f.length);
                Cmd0FResp cmd0FResp = Cmd0FResp.deserialize(bresp_f);
                if (cmd0FResp != null) {
                    return cmd0FResp;
                }
                return null;
            case 0x04:
                byte[] bresp_4 = new byte[length];
                System.arraycopy(data, 0, bresp_4, 0, bresp_4.length);
                UserTokenResponse tokenResp = UserTokenResponse.deserialize(bresp_4);
                if (tokenResp != null) {
                    return tokenResp;
                }
                return null;
            case 0x14:
                byte[] bresp_14 = new byte[length];
                System.arraycopy(data, 0, bresp_14, 0, bresp_14.length);
                PostResponse postResponse = PostResponse.deserialize(bresp_14);
                if (postResponse != null) {
                    return postResponse;
                }
                return null;
            case 0x15:
                byte[] bresp_15 = new byte[length];
                System.arraycopy(data, 0, bresp_15, 0, bresp_15.length);
                KeywordsResponse keywordsResponse = KeywordsResponse.deserialize(bresp_15);
                if (keywordsResponse != null) {
                    return keywordsResponse;
                }
                return null;
            case 0x16:
                byte[] bresp_16 = new byte[length];
                System.arraycopy(data, 0, bresp_16, 0, bresp_16.length);
                TextResponse textResponse = TextResponse.deserialize(bresp_16);
                if (textResponse != null) {
                    return textResponse;
                }
                return null;
            case 0x11:
                byte[] bresp_11 = new byte[length];
                System.arraycopy(data, 0, bresp_11, 0, bresp_11.length);
                UserAccountInfo userAcctInfo = UserAccountInfo.deserialize(bresp_11);
                if (userAcctInfo != null) {
                    return userAcctInfo;
                }
                return null;
            case 0x06:
                byte[] bresp_6 = new byte[length];
                System.arraycopy(data, 0, bresp_6, 0, bresp_6.length);
                GameListResponse gameListResponse = GameListResponse.deserialize(bresp_6);
                if (gameListResponse != null) {
                    // The server pages by 100; index the entries from the requested page start
                    gameListResponse.data.startIndex = ((((Integer) params[2]).intValue() / 100) * 100) + 1;
                    // Example: params[2] = 150 gives startIndex (150/100)*100+1 = 101, and with
                    // count 100 endIndex is 200. A count of 0 gives endIndex 100, one below
                    // startIndex, which is an empty range. Only the inner data is returned, not
                    // the response wrapper.
                    gameListResponse.data.endIndex = (gameListResponse.data.startIndex + gameListResponse.data.count) - 1;
                    return gameListResponse.data;
                }
                return null;
            case 0x07:
                byte[] bresp_7 = new byte[length];
                System.arraycopy(data, 0, bresp_7, 0, bresp_7.length);
                CategoryListResp categoryResp = CategoryListResp.parse(bresp_7);
                if (categoryResp != null) {
                    // Command 7 returns just the category list held by the response, and it goes
                    // through parse rather than deserialize.
                    return categoryResp.categoryList;
                }
                return null;
            case 0x10:
                byte[] bresp_10 = new byte[length];
                System.arraycopy(data, 0, bresp_10, 0, bresp_10.length);
                RecordListResponse recordList = RecordListResponse.deserialize(bresp_10);
                if (recordList != null) {
                    return recordList;
                }
                return null;
            case 0x02:
                byte[] bresp_2 = new byte[length];
                System.arraycopy(data, 0, bresp_2, 0, bresp_2.length);
                UserInfo userInfo = UserInfo.parse(bresp_2);
                if (userInfo != null) {
                    // Stores the same session fields as command 3, so whichever login answer
                    // arrives last is the one left in ConfigManager.
                    ConfigManager.configData.userId = userInfo.userId;
                    ConfigManager.configData.password = userInfo.password;
                    ConfigManager.configData.userToken = userInfo.userToken;
                    ConfigManager.configData.loginTime = System.currentTimeMillis();
                    ConfigManager.configData.accessDenied = false;
                    ConfigManager.saveConfigData();
                    return userInfo;
                }
                return null;
            case 0x0B:
                byte[] bresp_b = new byte[length];
                System.arraycopy(data, 0, bresp_b, 0, bresp_b.length);
                ChangeNameResponse cmd0BResp = ChangeNameResponse.deserialize(bresp_b);
                if (cmd0BResp != null) {
                    return cmd0BResp;
                }
                return null;
            case 0x2000:
                byte[] bresp_2000 = new byte[length];
                System.arraycopy(data, 0, bresp_2000, 0, bresp_2000.length);
                new StringBuffer().append("ContentProxy.deserializeCmdRespData() : 0x2000 数据如下")
                        .append(StringUtil.toHexString(bresp_2000)).toString();
                OrderResponse cmd2000Resp = OrderResponse.deserialize(bresp_2000);
                if (cmd2000Resp != null) {
                    return cmd2000Resp;
                }
                return null;
            case 0x2001:
                byte[] bresp_2001 = new byte[length];
                System.arraycopy(data, 0, bresp_2001, 0, bresp_2001.length);
                new StringBuffer().append("ContentProxy.deserializeCmdRespData() : 0x2001 数据如下")
                        .append(StringUtil.toHexString(bresp_2001)).toString();
                InfoResponse cmd2001Resp = InfoResponse.deserialize(bresp_2001);
                if (cmd2001Resp != null) {
                    return cmd2001Resp;
                }
                return null;
            case 0x2002:
                byte[] bresp_2002 = new byte[length];
                System.arraycopy(data, 0, bresp_2002, 0, bresp_2002.length);
                new StringBuffer().append("ContentProxy.deserializeCmdRespData() : 0x2002 数据如下")
                        .append(StringUtil.toHexString(bresp_2002)).toString();
                PayingCardResponse cmd2002Resp = PayingCardResponse.deserialize(bresp_2002);
                if (cmd2002Resp != null) {
                    return cmd2002Resp;
                }
                return null;
            case 0x2003:
                byte[] bresp_2003 = new byte[length];
                System.arraycopy(data, 0, bresp_2003, 0, bresp_2003.length);
                new StringBuffer().append("ContentProxy.deserializeCmdRespData() : 0x2003 数据如下")
                        .append(StringUtil.toHexString(bresp_2003)).toString();
                CommandResponse2 cmd2003Resp = CommandResponse2.deserialize(bresp_2003);
                if (cmd2003Resp != null) {
                    return cmd2003Resp;
                }
                return null;
            case 0x2004:
                byte[] bresp_2004 = new byte[length];
                System.arraycopy(data, 0, bresp_2004, 0, bresp_2004.length);
                new StringBuffer().append("ContentProxy.deserializeCmdRespData() : 0x2004 数据如下")
                        .append(StringUtil.toHexString(bresp_2004)).toString();
                CommandResponse cmd2004Resp = CommandResponse.deserialize(bresp_2004);
                if (cmd2004Resp != null) {
                    return cmd2004Resp;
                }
                return null;
            // Commands with no decoder yield null, and the caller still delivers that null as a
            // code-0 result.
            default:
                return null;
        }
    }

    /**
     * Runs in a fixed order: build the key, try the cache, check the URL, build the body, start
     * the connection thread and, for commands, start the watchdog. Cache hits and URL failures
     * reach the listener before this method returns. Live results arrive later through
     * HttpProgress or run().
     */
    public final void start() {
        int cacheable;
        int listCacheable;
        // The cache key is the URL, or the command followed by its parameters
        if (this.requestType == 0) {
            this.cacheKey = this.url;
        } else if (this.requestType == 1) {
            // Example: command 6 with params {2, 0, 150, null, "abc"} gives the key
            // "Cmd6_2_0_150_null_abc". A null element appears as the text null, and every
            // parameter, page offset included, makes the key distinct.
            this.cacheKey = "Cmd" + this.command;
            for (int i = 0; i < this.params.length; i++) {
                this.cacheKey += "_" + this.params[i];
            }
        }
        // The cache is read for every request, even one that is judged not cacheable just below,
        // in which case the value is ignored.
        byte[] cache = CacheManager.getCache(this.cacheKey);
        // Only plain URLs, some game list types and the category list are served from the cache
        if (this.requestType == 0) {
            cacheable = 1;
        } else if (this.requestType == 1) {
            if (this.command == 6) {
                // params[0] is the list type that is also sent as the packet's type byte. Types 0
                // to 5, 12 and 13 may be answered from the cache, while any other type, 6 for
                // instance, always goes to the network.
                switch (((Integer) this.params[0]).intValue()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 12:
                    case 13:
                        listCacheable = 1;
                        break;
                    default:
                        listCacheable = 0;
                        break;
                }
            } else if (this.command == 7) {
                listCacheable = 1;
            } else {
                listCacheable = 0;
            }
            cacheable = listCacheable;
        } else {
            cacheable = 0;
        }
        // A hit is answered with code 0 and opens no connection and starts no watchdog. With no
        // listener set, the hit is dropped and start() returns without fetching anything.
        if (cacheable != 0 && cache != null) {
            if (this.listener != null) {
                if (this.requestType == 0) {
                    // Same Vector layout as a live URL response in HttpProgress: Integer length,
                    // byte array, then the URL.
                    Vector vector = new Vector();
                    vector.addElement(new Integer(cache.length));
                    vector.addElement(cache);
                    vector.addElement(this.url);
                    if (this.listener != null) {
                        this.listener.ContentProgress(0, vector);
                        return;
                    }
                    return;
                }
                // Command hits are decoded from the cached bytes every time, so the caller gets a
                // fresh object for each hit.
                Object data = parseResponse(cache, 0, cache.length);
                if (this.listener != null) {
                    this.listener.ContentProgress(0, data);
                    return;
                }
                return;
            }
            return;
        }
        if (this.url.length() <= 7 || !this.url.toUpperCase().startsWith("HTTP://")) {
            if (this.listener != null) {
                this.listener.ContentProgress(1, null);
            }
            return;
        }
        if (this.requestType == 0) {
            // URL requests use the stored method and flags and carry a null body.
            this.connection = new HttpTask(this.url, this.httpMethod, this.flags, this.postData);
        } else {
            // Inline packets: body first, then header + body + body checksum
            if (this.command == 2) {
                // The only builder that checks the array length. With fewer than three params the
                // request fields keep their defaults.
                Cmd02Req request = new Cmd02Req();
                if (this.params.length >= 3) {
                    request.imei = (String) this.params[0];
                    request.platform = (String) this.params[1];
                    request.phoneInfo = (String) this.params[2];
                }
                // Commands 2, 3, 10, 11, 15, 19, 23, 0x2001 and 0x2003 rely on the packet's own
                // serialize(), while every other command listed here assembles header, body and
                // checksum inline.
                this.postData = request.serialize();
            } else if (this.command == 3) {
                RequestPacket2 loginRequest = new RequestPacket2();
                // params[0] must be a Long and params[1] a String.
                loginRequest.userId = ((Long) this.params[0]).longValue();
                loginRequest.password = (String) this.params[1];
                this.postData = loginRequest.serialize();
            } else if (this.command == 4) {
                SessionHolder holder = new SessionHolder();
                holder.header.userId = ConfigManager.configData.userId;
                holder.header.userToken = ConfigManager.configData.userToken;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The id written first is the packet object's commandId field, not this.command.
                byte[] commandIdBytes = StringUtil.intToBytes(holder.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] body = stream.toByteArray();
                // bodyLength has to be set before header.serialize() runs below, because the
                // serialized header carries it. The checksum covers the body bytes only.
                holder.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                // toByteArray() has already copied the body out, so resetting and reusing the same
                // stream for header, body and checksum leaves the body array intact.
                stream.reset();
                byte[] headerBytes = holder.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 6) {
                Cmd06Req data = new Cmd06Req();
                data.header.userId = ConfigManager.configData.userId;
                data.header.userToken = ConfigManager.configData.userToken;
                // Both values are narrowed to one byte, so values above 127 wrap around; 200, for
                // example, is sent as -56.
                data.type = (byte) ((Integer) this.params[0]).intValue();
                data.subType = (byte) ((Integer) this.params[1]).intValue();
                data.pageSize = (short) 100;
                // Pages of 100 numbered from 1: params[2] values 0 and 99 give page 1, while 100
                // and 150 give page 2. This must match the startIndex computed for command 6 in
                // parseResponse.
                data.page = (short) ((((Integer) this.params[2]).intValue() / 100) + 1);
                // A null params[3] is replaced by a fixed 32-character default guid.
                if (this.params[3] == null) {
                    data.guid = "00000000000000000000000000000000";
                } else {
                    data.guid = (String) this.params[3];
                }
                data.keyword = (String) this.params[4];
                this.postData = data.serialize();
            } else if (this.command == 7) {
                DataHolder holder = new DataHolder();
                holder.header.userId = ConfigManager.configData.userId;
                holder.header.userToken = ConfigManager.configData.userToken;
                // The list type goes into the body as the single byte after the command id. It
                // also appears in the cache key.
                holder.listType = (byte) ((Integer) this.params[0]).intValue();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(holder.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                // write(int) keeps only the low 8 bits, so this appends exactly one byte.
                stream.write(holder.listType);
                byte[] body = stream.toByteArray();
                holder.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = holder.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 8) {
                ReqPacket reqPacket = new ReqPacket();
                reqPacket.header.userId = ConfigManager.configData.userId;
                reqPacket.header.userToken = ConfigManager.configData.userToken;
                reqPacket.gameId = (String) this.params[0];
                // Page size and page number are fixed, so only the first 100 entries are ever
                // requested.
                reqPacket.pageSize = (byte) 100;
                reqPacket.page = 1;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(reqPacket.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                // gameId is a hex string turned into raw bytes, so the body length depends on the
                // length of that string.
                byte[] nameBytes = StringUtil.hexToBytes(reqPacket.gameId);
                stream.write(nameBytes, 0, nameBytes.length);
                stream.write(reqPacket.pageSize);
                // The page number is written through intToBytes, unlike the single-byte page size
                // before it.
                byte[] lengthBytes = StringUtil.intToBytes(reqPacket.page);
                stream.write(lengthBytes, 0, lengthBytes.length);
                byte[] body = stream.toByteArray();
                reqPacket.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = reqPacket.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
                String.valueOf(reqPacket.header.userId);
                String.valueOf(reqPacket.header.userToken);
                String.valueOf(reqPacket.gameId);
            } else if (this.command == 10) {
                LoginPacket loginPacket = new LoginPacket();
                loginPacket.header.userId = ConfigManager.configData.userId;
                loginPacket.header.userToken = ConfigManager.configData.userToken;
                // params[0] and params[1] must both be Strings.
                loginPacket.oldPassword = (String) this.params[0];
                loginPacket.newPassword = (String) this.params[1];
                this.postData = loginPacket.serialize();
            } else if (this.command == 11) {
                MessagePacket messagePacket = new MessagePacket();
                messagePacket.header.userId = ConfigManager.configData.userId;
                messagePacket.header.userToken = ConfigManager.configData.userToken;
                messagePacket.nickname = (String) this.params[0];
                messagePacket.phoneModel = (String) this.params[1];
                // params[2] must be an Integer.
                messagePacket.sex = ((Integer) this.params[2]).intValue();
                this.postData = messagePacket.serialize();
            } else if (this.command == 12) {
                DisplaySettings settings = new DisplaySettings();
                settings.header.userId = ConfigManager.configData.userId;
                settings.header.userToken = ConfigManager.configData.userToken;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(settings.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] body = stream.toByteArray();
                settings.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = settings.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 14) {
                SessionRequest sessionRequest = new SessionRequest();
                sessionRequest.header.userId = ConfigManager.configData.userId;
                sessionRequest.header.userToken = ConfigManager.configData.userToken;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(sessionRequest.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] body = stream.toByteArray();
                sessionRequest.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = sessionRequest.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 15) {
                ChatPacket chatPacket = new ChatPacket();
                chatPacket.header.userId = ConfigManager.configData.userId;
                chatPacket.header.userToken = ConfigManager.configData.userToken;
                chatPacket.gameId = (String) this.params[0];
                chatPacket.oldGameId = (String) this.params[1];
                chatPacket.gameTitle = (String) this.params[2];
                // params[3] must be a Boolean, and params[4] and params[5] Integers that are
                // narrowed to bytes.
                chatPacket.flag = ((Boolean) this.params[3]).booleanValue();
                chatPacket.operation = (byte) ((Integer) this.params[4]).intValue();
                chatPacket.gameType = (byte) ((Integer) this.params[5]).intValue();
                this.postData = chatPacket.serialize();
            } else if (this.command == 16) {
                SaveSlot saveSlot = new SaveSlot();
                saveSlot.header.userId = ConfigManager.configData.userId;
                saveSlot.header.userToken = ConfigManager.configData.userToken;
                saveSlot.walletRecords = ((Boolean) this.params[0]).booleanValue();
                saveSlot.incomeRecords = ((Boolean) this.params[1]).booleanValue();
                saveSlot.pageSize = (byte) 100;
                saveSlot.page = 1;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(saveSlot.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                // Each flag is sent as one byte, 1 for true and 0 for false, in the order wallet
                // then income.
                if (saveSlot.walletRecords) {
                    stream.write(1);
                } else {
                    stream.write(0);
                }
                if (saveSlot.incomeRecords) {
                    stream.write(1);
                } else {
                    stream.write(0);
                }
                stream.write(saveSlot.pageSize);
                byte[] scoreBytes = StringUtil.intToBytes(saveSlot.page);
                stream.write(scoreBytes, 0, scoreBytes.length);
                byte[] body = stream.toByteArray();
                saveSlot.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = saveSlot.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 17) {
                PacketHeader3 packet = new PacketHeader3();
                packet.header.userId = ConfigManager.configData.userId;
                packet.header.userToken = ConfigManager.configData.userToken;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(packet.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] body = stream.toByteArray();
                packet.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = packet.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 19) {
                RequestPacket4 packet = new RequestPacket4();
                packet.header.userId = ConfigManager.configData.userId;
                packet.header.userToken = ConfigManager.configData.userToken;
                packet.gameId = (String) this.params[0];
                packet.comment = (String) this.params[1];
                this.postData = packet.serialize();
            } else if (this.command == 20) {
                RequestPacket packet = new RequestPacket();
                packet.header.userId = ConfigManager.configData.userId;
                packet.header.userToken = ConfigManager.configData.userToken;
                packet.gameId = (String) this.params[0];
                // params[1] must be a Byte object; an Integer here throws ClassCastException.
                packet.score = ((Byte) this.params[1]).byteValue();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(packet.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] textBytes = StringUtil.hexToBytes(packet.gameId);
                stream.write(textBytes, 0, textBytes.length);
                // The score goes out as a single byte after the hex-decoded gameId.
                stream.write(packet.score);
                byte[] body = stream.toByteArray();
                packet.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = packet.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 21) {
                ResponsePacket packet = new ResponsePacket();
                packet.header.userId = ConfigManager.configData.userId;
                packet.header.userToken = ConfigManager.configData.userToken;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(packet.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] body = stream.toByteArray();
                packet.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = packet.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 22) {
                PacketHolder packet = new PacketHolder();
                // This packet keeps its header fields under payload, but the layout steps are the
                // same as in the other inline builders.
                packet.payload.userId = ConfigManager.configData.userId;
                packet.payload.userToken = ConfigManager.configData.userToken;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(packet.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] body = stream.toByteArray();
                packet.payload.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = packet.payload.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 23) {
                SimpleRequestPacket packet = new SimpleRequestPacket();
                packet.header.userId = ConfigManager.configData.userId;
                packet.header.userToken = ConfigManager.configData.userToken;
                packet.version = (String) this.params[0];
                this.postData = packet.serialize();
            } else if (this.command == 5) {
                AppSettings appSettings = new AppSettings();
                appSettings.header.userId = ConfigManager.configData.userId;
                appSettings.header.userToken = ConfigManager.configData.userToken;
                // gameId is hex-decoded into the body, as in commands 8 and 20.
                appSettings.gameId = (String) this.params[0];
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(appSettings.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] labelBytes = StringUtil.hexToBytes(appSettings.gameId);
                stream.write(labelBytes, 0, labelBytes.length);
                byte[] body = stream.toByteArray();
                appSettings.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = appSettings.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 0x2000) {
                ChunkPacket packet = new ChunkPacket();
                packet.header.userId = ConfigManager.configData.userId;
                packet.header.userToken = ConfigManager.configData.userToken;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(packet.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] body = stream.toByteArray();
                packet.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = packet.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 0x2001) {
                NamedPacket namedPacket = new NamedPacket();
                namedPacket.header.userId = ConfigManager.configData.userId;
                namedPacket.header.userToken = ConfigManager.configData.userToken;
                namedPacket.content = (String) this.params[0];
                this.postData = namedPacket.serialize();
            } else if (this.command == 0x2002) {
                CommandPacket commandPacket = new CommandPacket();
                commandPacket.header.userId = ConfigManager.configData.userId;
                commandPacket.header.userToken = ConfigManager.configData.userToken;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(commandPacket.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] body = stream.toByteArray();
                commandPacket.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = commandPacket.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            } else if (this.command == 0x2003) {
                RequestPacket3 packet = new RequestPacket3();
                packet.header.userId = ConfigManager.configData.userId;
                packet.header.userToken = ConfigManager.configData.userToken;
                // params[0] must be a Short.
                packet.version = ((Short) this.params[0]).shortValue();
                packet.primaryValue = (String) this.params[1];
                packet.secondaryValue = (String) this.params[2];
                packet.tertiaryValue = (String) this.params[3];
                this.postData = packet.serialize();
            } else if (this.command == 0x2004) {
                HeartbeatPacket packet = new HeartbeatPacket();
                packet.header.userId = ConfigManager.configData.userId;
                packet.header.userToken = ConfigManager.configData.userToken;
                // params[0] must be an Integer; it is written as a whole int right after the
                // command id.
                packet.payloadSize = ((Integer) this.params[0]).intValue();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] commandIdBytes = StringUtil.intToBytes(packet.commandId);
                stream.write(commandIdBytes, 0, commandIdBytes.length);
                byte[] sizeBytes = StringUtil.intToBytes(packet.payloadSize);
                stream.write(sizeBytes, 0, sizeBytes.length);
                byte[] body = stream.toByteArray();
                packet.header.bodyLength = body.length;
                int checksum = Checksum.calculate(body);
                stream.reset();
                byte[] headerBytes = packet.header.serialize();
                stream.write(headerBytes, 0, headerBytes.length);
                stream.write(body, 0, body.length);
                byte[] checksumBytes = StringUtil.intToBytes(checksum);
                stream.write(checksumBytes, 0, checksumBytes.length);
                this.postData = stream.toByteArray();
            }
            // Every command posts to the same URL with flags 0. A command id with no branch above
            // reaches this line with postData still null.
            this.connection = new HttpTask(this.url, "POST", 0, this.postData);
        }
        // The listener is registered before the thread starts, so no early event can arrive
        // unheard.
        this.connection.setListener(this);
        new Thread(this.connection).start();
        // Only command requests get a watchdog; URL fetches have no timeout in this class.
        if (this.requestType == 1) {
            // Clearing the flag first keeps an earlier cancel() from ending the new watchdog at
            // once.
            this.cancelled = false;
            this.startTime = System.currentTimeMillis();
            new Thread(this).start();
        }
    }

    /**
     * Plain alias of start().
     */
    public final void start4() {
        start();
    }

    /**
     * Called by users of this class, by the watchdog on timeout, and by HttpProgress when a
     * response finishes or fails. Setting the flag ends the run() loop at its next check.
     * notifyAll() must be called while holding the connection's monitor, which is why the block
     * synchronizes on it, and it wakes any thread waiting on that object.
     */
    public final void cancel() {
        this.cancelled = true;
        if (this.connection != null) {
            synchronized (this.connection) {
                this.connection.cancel();
                this.connection.notifyAll();
            }
        }
    }

    /**
     * Must be called before start(), because a cache hit with no listener is dropped and no fetch
     * happens.
     */
    public final void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Connection events: state 8 carries header properties, 4 a data chunk, 5 the finish, 9 a
     * failure forwarded as code 1, and 10 an event forwarded as code 3. Any other state is
     * ignored.
     */
    public final void HttpProgress(int state, Object data, byte[] buffer) {
        if (state == 8) {
            Vector hprops = (Vector) data;
            // Element 0 of the property Vector holds the content length. Resetting the buffer here
            // means only bytes received after this event count as the body.
            this.contentLength = ((Integer) hprops.elementAt(0)).intValue();
            this.responseBuffer.reset();
        } else if (state == 4) {
            // Large bodies and those of unknown length arrive in chunks; small ones come whole
            // with the finish event
            if (this.contentLength > 8192 || this.contentLength < 0) {
                // data gives how many bytes at the start of buffer are valid.
                int bytesRead = ((Integer) data).intValue();
                this.responseBuffer.write(buffer, 0, bytesRead);
                this.bytesRead += bytesRead;
            }
        } else if (state == 5) {
            // Boundary example: a length of 8192 skips the chunk path and arrives whole here, 8193
            // is gathered chunk by chunk, and -1 is gathered chunk by chunk with nothing added at
            // the finish.
            if (this.contentLength >= 0 && this.contentLength <= 8192) {
                int bytesRead = ((Integer) data).intValue();
                this.responseBuffer.write(buffer, 0, bytesRead);
            }
            // Stops the connection and sets the cancelled flag before results are delivered, so
            // the watchdog exits on its next check instead of reporting a timeout.
            cancel();
            if (this.listener != null) {
                PacketHeader responseHeader;
                Vector vector = new Vector();
                // Built for every request, but only URL requests send this Vector.
                vector.addElement(new Integer(this.responseBuffer.size()));
                vector.addElement(this.responseBuffer.getBuffer());
                vector.addElement(this.url);
                if (this.requestType == 0) {
                    // Cached only while a listener is set, with 86400000, the number of
                    // milliseconds in one day, as the last argument.
                    CacheManager.setCache(this.cacheKey, this.responseBuffer.getBuffer(), 0, this.responseBuffer.size(), 86400000L);
                    if (this.listener != null) {
                        this.listener.ContentProgress(0, vector);
                        return;
                    }
                    return;
                } else if (this.requestType == 1) {
                    // The response must hold at least the 11-byte header. Anything shorter is
                    // reported as code 1 with -10 and is neither cached nor decoded.
                    if (this.responseBuffer.size() >= 11) {
                        byte[] rhBuffer = new byte[11];
                        System.arraycopy(this.responseBuffer.getBuffer(), 0, rhBuffer, 0, rhBuffer.length);
                        responseHeader = PacketHeader.deserialize(rhBuffer);
                        // A status other than 200 is reported as code 2 with -11 and is not
                        // cached. A 403 also sets accessDenied, which a later successful login
                        // answer to command 2 or 3 clears.
                        if (responseHeader.statusCode != 200) {
                            if (this.listener != null) {
                                this.listener.ContentProgress(2, new Integer(-11));
                            }
                            if (responseHeader.statusCode == 403) {
                                ConfigManager.configData.accessDenied = true;
                            }
                            return;
                        }
                        // The response is cached before decoding, so bytes the decoder rejects
                        // still stay cached, and a later cache hit decodes them again to null.
                        CacheManager.setCache(this.cacheKey, this.responseBuffer.getBuffer(), 0, this.responseBuffer.size(), 86400000L);
                        Object o = parseResponse(this.responseBuffer.getBuffer(), 0, this.responseBuffer.size());
                        if (this.listener != null) {
                            this.listener.ContentProgress(0, o);
                            return;
                        }
                        return;
                    } else if (this.listener != null) {
                        this.listener.ContentProgress(1, new Integer(-10));
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        } else if (state == 9) {
            cancel();
            if (this.listener != null) {
                this.listener.ContentProgress(1, data);
            }
        } else if (state == 10) {
            cancel();
            if (this.listener != null) {
                this.listener.ContentProgress(3, data);
            }
        }
    }

    /**
     * Watchdog loop that checks once, then sleeps 2000 ms between checks. With a 20000 ms timeout
     * it fires on the first check past 20 seconds, so somewhere between about 20 and 22 seconds
     * after start. On timeout it calls cancel(), which sets the flag so the loop ends after one
     * report. A normal finish ends it the same way within one sleep.
     */
    public final void run() {
        while (!this.cancelled) {
            if (System.currentTimeMillis() > this.startTime + ((long) this.timeoutMillis)) {
                cancel();
                if (this.listener != null) {
                    this.listener.ContentProgress(1, new Integer(this.timeoutMillis));
                }
            } else {
                try {
                    // An interrupted sleep is printed and the loop keeps polling; it does not end
                    // the watchdog.
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
