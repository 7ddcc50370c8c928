package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.StubServer;

/**
 * Round trips of every command through the client's ContentProxy and reply classes against the
 * stand-in server (a fresh one and fresh record stores for each test): the parsed reply carries
 * what the request asked for, and the server's state follows the changes.
 */
public class ServerRoundTripTest {

    private static final long USER = 100016L;
    private static final String ZERO = "00000000000000000000000000000000";
    private static final String DOUDIZHU = "A1000000000000000000000000000009";
    private static final String RACING = "A1000000000000000000000000000011";

    private StubServer server;
    private ProxyRig rig;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        rig = new ProxyRig(server.url());
        ConfigManager.configData.userId = USER;
        ConfigManager.configData.userToken = server.token(USER);
        ConfigManager.configData.accessDenied = false;
    }

    @After
    public void tearDown() {
        rig.close();
        server.stop();
    }

    /** Runs a command that must succeed; returns the parsed reply. */
    private static Object ok(int cmd, Object[] params) throws Exception {
        Object[] got = ProxyRig.run(cmd, params);
        assertEquals("state of cmd " + cmd + ": " + got[1], new Integer(0), got[0]);
        assertNotNull("reply of cmd " + cmd, got[1]);
        return got[1];
    }

    /** Runs a command the server must refuse (status not 200): state 2, -11. */
    private static void refused(int cmd, Object[] params) throws Exception {
        Object[] got = ProxyRig.run(cmd, params);
        assertEquals(new Integer(2), got[0]);
        assertEquals(new Integer(-11), got[1]);
    }

    private static GameList list(int type, int sub, int start, String guid, String keyword) throws Exception {
        return (GameList) ok(6, new Object[] { new Integer(type), new Integer(sub), new Integer(start), guid, keyword });
    }

    private static GameInfo3 comments(String gameId) throws Exception {
        return ((GameDetailResponse) ok(8, new Object[] { gameId })).detail;
    }

    private static Object[] nav(String id, String old, int op) {
        return new Object[] { id, old, "t", Boolean.FALSE, new Integer(op), new Integer(1) };
    }

    private static String ids(GameList l) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < l.count; i++) {
            b.append(l.items[i].gameId).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void smsNumberThenRegistrationCreatesAUserThatLogsIn() throws Exception {
        ConfigManager.configData.userId = 0;
        ConfigManager.configData.userToken = 0;
        assertEquals("10690000", ((TextResponse) ok(0x16, new Object[0])).value);

        UserInfo reg = (UserInfo) ok(2, new Object[] { "", "MicroEmulator", "||" });
        assertEquals(server.password(reg.userId), reg.password);
        assertEquals(server.token(reg.userId), reg.userToken);
        assertEquals(reg.userId, ConfigManager.configData.userId);

        ConfigManager.configData.userToken = 0;
        UserInfo2 login = (UserInfo2) ok(3, new Object[] { new Long(reg.userId), reg.password });
        assertEquals(reg.userId, login.userId);
        assertEquals(server.token(reg.userId), ConfigManager.configData.userToken);
        assertNotNull(ok(4, new Object[0]));   // the token is accepted

        refused(3, new Object[] { new Long(reg.userId), reg.password + "x" });
        assertTrue(waitDenied());
        refused(3, new Object[] { new Long(999999L), "506084" });
    }

    private static boolean waitDenied() throws Exception {
        // the flag is set just after the callback returns, on the connection's thread
        for (int i = 0; i < 100 && !ConfigManager.configData.accessDenied; i++) {
            Thread.sleep(20);
        }
        return ConfigManager.configData.accessDenied;
    }

    @Test
    public void updateCheckComparesTheClientVersion() throws Exception {
        server.setVersions("1.2", "1.1");
        String[] versions = { "1.0.9", "1.1", "1.2", "1.3" };
        int[] levels = { 2, 1, 0, 0 };
        for (int i = 0; i < versions.length; i++) {
            UpdateCheckResp r = (UpdateCheckResp) ok(0x17, new Object[] { versions[i] });
            assertEquals(versions[i], levels[i], r.updateLevel);
            assertTrue(r.toString(), r.toString().endsWith("[m_strNewestVersion]1.2"));
        }
    }

    @Test
    public void downloadUrlPointsBackAtTheServer() throws Exception {
        String url = ((DownloadUrlResp) ok(5, new Object[] { RACING })).downloadUrl;
        assertEquals(server.url() + "download/" + RACING + ".jad", url);
        Object[] jad = ProxyRig.run(new ContentProxy(url));
        assertEquals(new Integer(0), jad[0]);
        Vector v = (Vector) jad[1];
        String text = new String((byte[]) v.elementAt(1), 0, ((Integer) v.elementAt(0)).intValue(), "UTF-8");
        assertTrue(text, text.startsWith("MIDlet-Name: 极速赛车\n"));

        String client = ((DownloadUrlResp) ok(5, new Object[] { ZERO })).downloadUrl;
        assertTrue(client, client.startsWith(server.url() + "download/client-"));
    }

    @Test
    public void listsFilterByTypeAndSubTypeAndPageByStart() throws Exception {
        for (int type = 1; type <= 5; type++) {
            for (int sub = 1; sub <= 2; sub++) {
                GameList l = list(type, sub, 1, null, "");
                assertTrue(type + "/" + sub, l.count > 0 && l.count == l.totalCount);
                assertEquals(1, l.startIndex);
                assertEquals(l.count, l.endIndex);
                for (int i = 0; i < l.count; i++) {
                    assertEquals(ids(l), sub, l.items[i].gameType);
                    assertTrue(ids(l), type != 1 || l.items[i].onRecommend);
                }
            }
        }
        assertEquals(14, list(2, 1, 1, null, "").count);
        GameList specials = list(12, 0, 1, null, "");
        for (int i = 0; i < specials.count; i++) {
            assertTrue(ids(specials), specials.items[i].onSale);
        }
        GameList second = list(2, 1, 101, null, "");
        assertEquals(101, second.startIndex);
        assertEquals(0, second.count);
        assertEquals(14, second.totalCount);
    }

    @Test
    public void categoriesListTheirGames() throws Exception {
        ItemList cats = (ItemList) ok(7, new Object[] { new Integer(2) });
        assertEquals(4, cats.itemCount);
        assertEquals("角色扮演", cats.items[0].categoryName);
        int games = 0;
        for (int c = 0; c < cats.itemCount; c++) {
            CategoryInfo cat = cats.items[c];
            GameList l = list(0, 0, 1, cat.categoryId, "");
            assertEquals(cat.categoryName, cat.gameCount, l.count);
            assertEquals(cat.featuredGame1, l.items[0].gameTitle);
            for (int i = 0; i < l.count; i++) {
                assertEquals(cat.categoryName, l.items[i].categoryName);
                assertEquals(2, l.items[i].gameType);
            }
            games += l.count;
        }
        assertEquals(14, games);
    }

    @Test
    public void keywordSearchFindsOnlyMatchesAndBecomesAHotKeyword() throws Exception {
        GameList all = list(6, 0, 1, null, "赛车");
        assertEquals(RACING, ids(all));
        GameList online = list(6, 2, 1, null, "斗地主");
        assertEquals("A2000000000000000000000000000009", ids(online));
        assertEquals(2, list(6, 0, 1, null, "斗地主").count);
        assertEquals(0, list(6, 0, 1, null, "没有这个游戏").count);

        KeywordsResponse hot = (KeywordsResponse) ok(0x15, new Object[0]);
        assertEquals("斗地主", hot.keywords[0]);
        assertEquals("赛车", hot.keywords[1]);
        assertEquals(6, hot.categoryIds.length);
        assertEquals("C2000000000000000000000000000001", hot.categoryIds[0]);   // the ids; SearchCanvas
        assertEquals("角色扮演", hot.categoryNames[0]);                          // shows categoryNames
    }

    @Test
    public void postedCommentIsInTheNextDetail() throws Exception {
        GameInfo3 before = comments(DOUDIZHU);
        assertEquals(DOUDIZHU, before.gameId);
        assertEquals("经典斗地主", before.title);
        int n = before.articleCount;
        PostResultResp posted = (PostResultResp) ok(19, new Object[] { DOUDIZHU, "电脑太聪明了" });
        assertTrue(posted.toString(), posted.toString().contains("评论发表成功"));

        GameInfo3 after = comments(DOUDIZHU);
        assertEquals(n + 1, after.articleCount);
        assertEquals(n + 1, after.commentCount);
        assertEquals("小海", after.commentUsers[0]);
        assertEquals("电脑太聪明了", after.commentTexts[0]);
        assertEquals(n + 1, server.commentCount(DOUDIZHU));
    }

    @Test
    public void ratingChangesTheDistribution() throws Exception {
        GameInfo3 before = comments(RACING);
        PostResponse thanks = (PostResponse) ok(20, new Object[] { RACING, new Byte((byte) 1) });
        assertTrue(thanks.toString(), thanks.toString().contains("感谢您的评分"));
        GameInfo3 after = comments(RACING);
        assertEquals(before.ratingCount + 1, after.ratingCount);
        assertEquals(before.scores[0] + 1, after.scores[0]);
        for (int i = 1; i < 5; i++) {
            assertEquals(before.scores[i], after.scores[i]);
        }
    }

    @Test
    public void navigationAddReplaceDeleteShowInTheSlotList() throws Exception {
        assertEquals(0, list(14, 0, 1, null, "").count);
        assertTrue(((Cmd0FResp) ok(15, nav(RACING, ZERO, 0))).result);
        assertTrue(((Cmd0FResp) ok(15, nav(DOUDIZHU, ZERO, 0))).result);
        assertFalse(((Cmd0FResp) ok(15, nav(RACING, ZERO, 0))).result);   // already there
        assertEquals(RACING + " " + DOUDIZHU, ids(list(14, 0, 1, null, "")));

        assertTrue(((Cmd0FResp) ok(15, nav("A2000000000000000000000000000001", RACING, 2))).result);
        assertEquals("A2000000000000000000000000000001 " + DOUDIZHU, ids(list(14, 0, 1, null, "")));

        assertTrue(((Cmd0FResp) ok(15, nav(DOUDIZHU, DOUDIZHU, 1))).result);
        assertEquals("A2000000000000000000000000000001", ids(list(14, 0, 1, null, "")));
        assertEquals(1, server.navigation(USER).size());
    }

    @Test
    public void passwordChangeIsKeptAndAWrongOldOneRefused() throws Exception {
        refused(10, new Object[] { "wrong", "654321" });
        assertEquals("506084", server.password(USER));
        assertNotNull(ok(10, new Object[] { "506084", "654321" }));
        assertEquals("654321", server.password(USER));
        refused(3, new Object[] { new Long(USER), "506084" });
        assertEquals(USER, ((UserInfo2) ok(3, new Object[] { new Long(USER), "654321" })).userId);
    }

    @Test
    public void nicknameChangeShowsInTheAccountOverview() throws Exception {
        assertNotNull(ok(11, new Object[] { "海哥", "N73", new Integer(1) }));
        assertEquals("海哥", server.nickname(USER));
        UserInfoResp home = (UserInfoResp) ok(12, new Object[0]);
        assertEquals("海哥", home.userName);
        assertTrue(home.completed);
        assertEquals(70L, home.mobiCount);
        assertEquals(15L, home.doubaoCount);
        assertEquals(server.url() + "wap/home", home.homeWap);
    }

    @Test
    public void walletRecordsAndPointsCarryTheAccountsBalances() throws Exception {
        UserAccountStats wallet = (UserAccountStats) ok(14, new Object[0]);
        assertEquals(70L, wallet.userAccount);
        assertEquals(100L, wallet.inLastCount);
        assertEquals(30L, wallet.outLastCount);

        TradeRecord[] in = ((RecordListResponse) ok(16, new Object[] { Boolean.TRUE, Boolean.TRUE })).recordPage.items;
        assertEquals(1, in.length);
        assertEquals("赠送体验币", in[0].operationName);
        TradeRecord[] points = ((RecordListResponse) ok(16, new Object[] { Boolean.FALSE, Boolean.TRUE })).recordPage.items;
        assertEquals(2, points.length);
        assertEquals(5L, points[0].amount);   // newest first

        UserAccountInfo info = (UserAccountInfo) ok(17, new Object[0]);
        assertEquals(15, info.userMark);
        assertEquals(70L, info.userAccount);
        assertEquals(server.points(USER), info.userMark);
    }

    @Test
    public void rechargeAndPaymentAnswerUnpaidAndTheWalletNeverGrows() throws Exception {
        OrderResponse order = (OrderResponse) ok(0x2000, new Object[0]);
        assertEquals("10690000", order.serviceNumber);
        assertTrue(((InfoResponse) ok(0x2001, new Object[] { "123456" })).info.indexOf("未支付") >= 0);
        PayingCardResponse cards = (PayingCardResponse) ok(0x2002, new Object[0]);
        assertEquals(1, cards.typeCount);
        assertEquals(4, cards.payingCardItems[0].palmValueCount);
        CommandResponse2 card = (CommandResponse2) ok(0x2003,
                new Object[] { new Short((short) 50), "1234567890", "9876", "" });
        assertFalse(card.success);
        String pay = ((CommandResponse) ok(0x2004, new Object[] { new Integer(100) })).text;
        assertTrue(pay, pay.endsWith("&amount=100&state=unpaid"));

        assertEquals(70L, server.wallet(USER));
        assertEquals(70L, ((UserAccountStats) ok(14, new Object[0])).userAccount);
    }
}
