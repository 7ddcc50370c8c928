/*
 * Full-screen canvas that shows a scrolling list of recommended games and opens a chosen game's
 * download address. initialize sends the list request and starts a thread whose run loop animates,
 * draws through renderFrame and flushes about every 100 ms until onEnter clears the running flag.
 * Replies arrive in ContentProgress: a GameList fills the table through refreshList, and a
 * DownloadUrlResp is cached and passed to openDownloadPage. keyPressed moves the highlight,
 * scrolls the window or requests a game's download details, and ignores keys while loading is set.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameListScreen extends BaseCanvas implements ProgressListener, Runnable, CommandListener {

    private Graphics graphics;
    /**
     * Checked by run on every frame and by initialize, so clearing it ends the loop and lets a
     * later initialize start a new thread.
     */
    private boolean running = false;
    /**
     * run compares the current thread with this one, so an older loop thread exits even if running
     * is set again.
     */
    private Thread loopThread;

    private int screenWidth;
    private int screenHeight;

    private int ballX;
    private int ballY;
    private int ballDx;
    private int ballDy;
    private String platformName = "J2ME";

    private ScrollingLabel textPanel;


    private boolean initialized = false;
    private ImageLabel topBar;
    private ImageLabel clockLabel;
    private ImageLabel leftButton;
    private ImageLabel rightButton;
    private ImageLabel bottomBar;
    private ImageLabel openButton;


    /** 网站返回的游戏列表对象 */
    private GameList recommendList;
    /**
     * Last download-details reply; with lastGameId it lets a repeated selection of the same game
     * open the page without a new request.
     */
    private DownloadUrlResp detailInfo;
    private String lastGameId = "";

    private ImageLabel headerBar;

    private ProgressBar progressBar;
    /**
     * Added to the progress bar each frame; its sign flips at the 0 and 100 limits, so the bar
     * sweeps back and forth.
     */
    private int progressStep = 5;
    /**
     * While true, keyPressed drops input and renderFrame dims the screen under the progress bar;
     * set when a request goes out and cleared when its reply arrives.
     */
    private boolean loading = false;

    private ListView gameTable;
    private boolean listLoaded = false;

    /**
     * Chooses what renderFrame draws and whether keys act: 4 is the game-list layout, 1 the
     * bar-and-ticker layout.
     */
    private int viewState = 4;
    private ImageLabel upArrow;
    private ImageLabel downArrow;

    public GameListScreen(MIDlet midlet, int mainListPageIndex) {
        super(midlet, -1);

        new Random();

        super.setFullScreenMode(true);

        this.graphics = this.getGraphics();

        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();


        this.textPanel = new ScrollingLabel();
        this.textPanel.setItems(new String[] {
                "短信充值是最快速的小额充值方式",
                "话费卡充值全面支持移动联通电信用户",
                "支付宝与网银充值安全可靠",
                "00:00" });
        this.textPanel.setBounds(60, 293, 120, 27);
        this.textPanel.setColors(0, 0x00ff00);


        new UserAccountStats();
        Image img = null;
        try {
            // Every bar, button, the progress bar and the three row strips are cut from this
            // sheet, so it has to load before them.
            img = Image.createImage("/img/1/res_pic.png");
        } catch (Exception e) {
            e.printStackTrace();

        }
        Image.createImage(img, 219, 12, 12, 12, 0);
        Image.createImage(img, 219, 0, 12, 12, 0);

        // A strip of the sheet is painted into an off-screen 120x27 image, which becomes the
        // ticker's background.
        ImageLabel tmpLabel = new ImageLabel(img, 0, 26, 1, 27, true);
        tmpLabel.setBounds(0, 0, 120, 27);
        Image img1 = Image.createImage(120, 27);
        tmpLabel.paint(img1.getGraphics());
        this.textPanel.setBackground(img1);

        this.progressBar = new ProgressBar(img, 232, 0, 1, 16, false);
        this.progressBar.setBounds(60, 300, 120, 12);
        this.progressBar.textColor = 0;
        this.progressBar.showText = false;

        this.leftButton = new ImageLabel(img, 0, 26, 1, 27, true);
        this.leftButton.setBounds(0, 293, 60, 27);
        this.rightButton = new ImageLabel(img, 0, 26, 1, 27, true);
        this.rightButton.setBounds(180, 293, 60, 27);

        this.bottomBar = new ImageLabel(img, 0, 26, 1, 27, true);
        this.bottomBar.setBounds(0, 293, 240, 27);

        this.openButton = new ImageLabel(img, 0, 26, 1, 27, true);
        this.openButton.setBounds(60, 293, 120, 27);

        topBar = new ImageLabel(img, 0, 0, 2, 26, true);
        topBar.setBounds(0, 0, 240, 26);
        headerBar = new ImageLabel(img, 2, 27, 1, 26, true);
        headerBar.setBounds(0, 0, 240, 26);

        clockLabel = new ImageLabel(img, 0, 0, 2, 26, true);
        clockLabel.setBounds(180, 0, 60, 26);
        clockLabel.setText("HH:MM", 0, 0, 0);
        clockLabel.textColor = 0;
        clockLabel.textEffect = SpriteFont.getInstance();

        this.upArrow = new ImageLabel(img, 20, 58, 19, 19, false);
        this.upArrow.setBounds(6, 180, 19, 19);
        this.downArrow = new ImageLabel(img, 0, 57, 19, 19, false);
        this.downArrow.setBounds(6, 180, 19, 19);

        // One-pixel-wide, 38-high strips for even rows, odd rows and the selected row; renderFrame
        // stretches them across the row, and 38 matches itemHeight.
        Image img7 = Image.createImage(img, 212, 0, 1, 38, 0);
        Image img8 = Image.createImage(img, 213, 0, 1, 38, 0);
        Image img9 = Image.createImage(img, 214, 0, 1, 38, 0);


        try {
            img = Image.createImage("/img/1/res_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Image img5 = Image.createImage(img, 0, 32, 22, 14, 0);
        this.openButton.centerImage(img5, 0, 0, 0, 0);

        this.openButton.blinkPeriod = 2;

        new ImageLabel(img, 0, 14, 16, 17, false);
        new ImageLabel(img, 47, 17, 14, 14, false);
        new ImageLabel(img, 16, 14, 16, 17, false);
        new ImageLabel(img, 30, 14, 16, 17, false);


        new ImageLabel(img, 0, 0, 12, 12, false);

        new ImageLabel(img, 12, 0, 12, 12, false);

        new ImageLabel(img, 36, 0, 16, 13, false);

        new ImageLabel(img, 52, 0, 16, 13, false);

        new ImageLabel(img, 63, 21, 15, 10, false);

        try {
            Image.createImage("/img/1/res_button.png");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Ten empty titles fill the table until refreshList replaces them with the real list.
        Vector itemList = new Vector();
        for (int i = 0; i < 10; ++i) {
            itemList.addElement("");
        }


        this.gameTable = new ListView();
        this.gameTable.itemHeight = 38;
        this.gameTable.iconImage = img7;
        this.gameTable.leftImage = img8;
        this.gameTable.rightImage = img9;
        // The list starts 26 pixels down, just below the top bar.
        this.gameTable.left = 0;
        this.gameTable.top = 26;
        this.gameTable.width = 240;
        this.gameTable.height = 267;
        // renderFrame uses lineSpacing as the count of visible rows: 7 rows of 38 pixels take 266
        // of the 267-pixel height, ending just above the bottom bar at y 293.
        this.gameTable.lineSpacing = 7;

        this.gameTable.setItems(itemList);



    }

    private void refreshList() {
        this.ballX = screenWidth / 2;
        this.ballY = screenHeight / 2;
        this.ballDx = 10;
        this.ballDy = 10;
        this.openButton.visible = false;
        this.textPanel.enabled = true;
        // Titles are loaded only in the list view and only once. recommendList must already be
        // set, as ContentProgress does before calling here.
        if (viewState == 4 && !listLoaded) {
            Vector itemList = new Vector();
            for (int i = 0; i < this.recommendList.count; ++i) {
                itemList.addElement(this.recommendList.items[i].gameTitle);
            }
            this.gameTable.setItems(itemList);
            listLoaded = true;
        }
    }

    public final void renderFrame(Graphics g) {
        Font def = g.getFont();
        def.getSize();

        // Everything is drawn in a small version of the current face, and the original font is
        // restored at the end.
        g.setFont(Font.getFont(def.getFace(), def.getStyle(),
                Font.SIZE_SMALL));

        g.setClip(0, 0, 240, 320);
        g.setColor(0xe4f7fe);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);

        if (viewState == 1) {

            this.topBar.paint(g);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);

            this.bottomBar.font = g.getFont();
            this.bottomBar.paint(g);

            this.openButton.paint(g);

            this.textPanel.font = g.getFont();
            this.textPanel.paint(g);
        } else if (viewState == 4) {

            this.gameTable.font = g.getFont();
            ListView table = this.gameTable;
            // The outer clip is saved so rows can be clipped to the table rectangle and then
            // restored for the bars and counter drawn after them.
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            g.setClip(table.left, table.top, table.width, table.height);
            // i is the visible row and the item shown there is i + scrollExtra, so scrollExtra
            // counts the items scrolled off the top.
            for (int i = 0; i < table.lineSpacing; i++) {
                // 行背景交替绘制，选中行再叠加一层
                if (i % 2 == 0) {
                    ImageLabel row = new ImageLabel(table.iconImage, true);
                    row.setBounds(table.left, table.top + i * table.itemHeight, table.width, table.itemHeight);
                    row.paint(g);
                } else {
                    ImageLabel row = new ImageLabel(table.leftImage, true);
                    row.setBounds(table.left, table.top + i * table.itemHeight, table.width, table.itemHeight);
                    row.paint(g);
                }
                // scrollOffset is the highlighted visible row; its overlay is painted over that
                // row's stripe.
                if (i == table.scrollOffset) {
                    ImageLabel row = new ImageLabel(table.rightImage, true);
                    row.setBounds(table.left, table.top + i * table.itemHeight, table.width, table.itemHeight);
                    row.paint(g);
                }
                // Rows past the end of the list keep their stripe but get no text or marker. With
                // 5 items and scrollExtra 0, rows 5 and 6 stay blank.
                if (i + table.scrollExtra < table.items.size()) {
                    if (i == table.scrollOffset) {
                        g.setColor(0xff0000);
                        g.fillRect(table.left + 4, table.top + table.itemHeight * i + 6, 3, table.itemHeight - 12);
                    }
                    TextLabel label = new TextLabel();
                    label.font = table.font;
                    label.setText((String) table.items.elementAt(i + table.scrollExtra), -1, 0, 6);
                    // 前三项用红色显示
                    if (i < 3) {
                        label.textColor = 0xff0000;
                    } else {
                        label.textColor = 0;
                    }
                    label.setBounds(table.left + 10, table.top + table.itemHeight * i, table.width - 20, table.itemHeight);
                    label.paint(g);
                }
            }
            g.setClip(clipX, clipY, clipWidth, clipHeight);

            this.topBar.paint(g);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.bottomBar.font = g.getFont();
            this.bottomBar.paint(g);


            g.setColor(0);
            StringBuffer buf = new StringBuffer();
            // Shows a one-based position over the total, e.g. "4/10" when getTotalOffset returns 3
            // for a 10-item list.
            buf.append(String.valueOf(this.gameTable.getTotalOffset() + 1));
            buf.append("/");
            buf.append(String.valueOf(this.gameTable.items.size()));
            g.drawString(buf.toString(), 96, 297, Graphics.TOP | Graphics.LEFT);

        }
        // 180 / 15 evaluates to 12, which puts this label at the left end of the bottom bar; the
        // next label sits at x 180.
        BitmapFont.getInstance().drawText(g, "打开", 180 / 15, 297);
        BitmapFont.getInstance().drawText(g, "主菜单", 180, 297);
        BitmapFont.getInstance().drawText(g, "精品推荐", 25, 5);

        if (this.loading) {
            TransparentOverlay.drawTransparentRegion(g, 0, 0, 240, 320);
            this.progressBar.paint(g);
        }

        g.setFont(def);
    }

    /**
     * Marks the screen as loading, sends the list request and starts the animation thread. The
     * running check keeps repeated calls from starting a second thread, and a loop that is not
     * loopThread ends, so one started before onEnter stops even if this runs again first.
     */
    public final void initialize() {

        this.loading = true;
        this.progressBar.setProgress(0);

        // Arguments for the list query sent with ContentProxy kind 6; the reply reaches
        // ContentProgress because this screen is the listener.
        Object[] args = new Object[5];

        args[0] = new Integer(1);

        args[1] = new Integer(2);

        args[2] = new Integer(1);

        args[3] = null;

        args[4] = "";
        ContentProxy detailProxy =
                new ContentProxy(6, args);
        detailProxy.setListener(this);
        detailProxy.start4();

        if (!this.running) {
            this.running = true;
            Thread t = this.loopThread = new Thread(this);

            t.start();
        }

    }

    public final void onEnter() {

        // The loop reads this flag before each frame, so at most the frame in progress finishes
        // after this call.
        this.running = false;

    }

    public final void run() {
        while (this.running && Thread.currentThread() == this.loopThread) {
            try {
                long timer = System.currentTimeMillis();

                this.ballX += this.ballDx;
                this.ballY += this.ballDy;

                Font f = this.graphics.getFont();
                // The horizontal bounce limit uses the pixel width of platformName, and the
                // vertical limit a fixed 20 pixels.
                if (this.ballX <= 0 || this.ballX + f.stringWidth(
                        this.platformName) >= this.screenWidth) {
                    this.ballDx = -this.ballDx;
                }
                if (this.ballY <= 0 || this.ballY + 20 >= this.screenHeight) {
                    this.ballDy = -this.ballDy;
                }

                this.textPanel.update();


                // With step 5: 95 becomes 100, then 105 exceeds 100, so the step turns to -5 and
                // the value is pulled back to 100. At the bottom, -5 flips the step to +5 and
                // gives 0, keeping the bar within 0..100.
                int progress = this.progressBar.progress +
                        this.progressStep;
                if (progress > 100 || progress < 0) {
                    this.progressStep = -this.progressStep;
                    progress = progress + this.progressStep;
                }
                this.progressBar.setProgress(progress);

                renderFrame(this.graphics);

                this.flushGraphics();

                long usedTime = System.currentTimeMillis() - timer;


                // Pads each frame to 100 ms: a frame that took 30 ms sleeps 70, and one that took
                // more than 100 ms is followed at once by the next.
                if (usedTime < 100L) {
                    try {
                        Thread.sleep(100L - usedTime);
                    } catch (Exception ex) {
                    }
                }
            } catch (Exception ex) {
                // Errors are printed and the loop goes on to the next frame instead of ending the
                // thread.
                ex.printStackTrace();

            }
        }
    }

    public final void keyPressed(int keyCode) {
        this.getGameAction(keyCode);
        if (this.loading) {
            return;
        }

        if (viewState == 4) {
            ListView table = this.gameTable;
            switch (keyCode) {
                // Key code -1 moves the highlight up one visible row; on the top row it scrolls
                // the window up by one item instead.
                case -1: {
                    if (table.scrollOffset > 0) {
                        table.scrollOffset -= 1;
                    } else if (table.scrollExtra > 0) {
                        table.scrollExtra -= 1;
                    }
                    break;
                }
                case -2: {
                    // Key code -2 moves the highlight down until it reaches row lineSpacing - 1,
                    // then scrolls the window; both moves need an item below. With 10 items and 7
                    // rows, the highlight reaches row 6, then scrolling stops at scrollExtra 3.
                    if (table.scrollOffset < table.lineSpacing -
                            1) {
                        if (table.scrollOffset +
                                table.scrollExtra <
                                table.items.size() -
                                1) {

                            table.scrollOffset += 1;
                        }
                        // This break keeps a highlight move from also scrolling the window on the
                        // same key press.
                        break;

                    }
                    if (table.scrollOffset +
                            table.scrollExtra <
                            table.items.size() - 1) {

                        table.scrollExtra += 1;
                    }
                    break;

                }
            }

            // Key codes -6 and -5 open the selected game. Checking the position against
            // recommendList.count means the placeholder rows shown before the list arrives do
            // nothing.
            if (keyCode == -6 || keyCode == -5) {
                if (this.recommendList != null && this.gameTable.getTotalOffset() < this.recommendList.count) {
                    String gameId = (this.
                            recommendList.items[this.
                            gameTable.getTotalOffset()].
                            gameId);


                    // A repeated selection of the game whose details were last fetched reuses
                    // detailInfo; the id comparison ignores letter case.
                    if (this.detailInfo != null && this.
                            lastGameId.
                            equalsIgnoreCase(gameId)) {
                        openDownloadPage();
                    } else {
                        this.loading = true;
                        this.progressBar.setProgress(0);

                        this.lastGameId = gameId;

                        Object[] args = new Object[1];

                        args[0] = gameId;
                        // Requests download details with ContentProxy kind 5; ContentProgress
                        // clears loading and opens the page when the reply comes.
                        ContentProxy detailProxy =
                                new ContentProxy(5,
                                args);
                        detailProxy.setListener(this);
                        detailProxy.start4();

                    }
                }
            } else if (keyCode == -7) {

                goBack();

            }
        }
    }

    /**
     * Callback from ContentProxy: action 0 carries a reply object, handled by its type, and any
     * other action shows a network error.
     */
    public final void ContentProgress(int action, Object CmdObj) {
        if (action == 0) {
            if (CmdObj instanceof GameList) {
                GameList list = (GameList)CmdObj;

                this.recommendList = list;
                refreshList();
                this.loading = false;
            } else if (CmdObj instanceof DownloadUrlResp) {
                DownloadUrlResp cmd = (DownloadUrlResp)CmdObj;

                this.detailInfo = cmd;
                this.loading = false;

                openDownloadPage();

            } else {
                String str = null;
                Vector vec = (Vector)CmdObj;
                if (str != null && str.equalsIgnoreCase(
                        (String) vec.elementAt(2))) {
                    try {
                        Image.createImage((byte[])
                                vec.elementAt(1), 0, ((Integer)
                                vec.elementAt(0)).intValue());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else {
            showNetError();
        }
    }

    public final void commandAction(Command cmd, Displayable disp) {

    }

    /**
     * 用浏览器访问下载地址。
     */
    private void openDownloadPage() {

        if (this.detailInfo != null) {
            // Addresses of 7 characters or fewer are skipped; longer ones go to platformRequest,
            // and a failure there is only printed.
            if (this.detailInfo.downloadUrl.length() > 7) {
                try {
                    this.midlet.platformRequest(this.detailInfo.
                            downloadUrl);

                } catch (Exception ex) {
                    ex.printStackTrace();

                }
            }
        }
    }
}
