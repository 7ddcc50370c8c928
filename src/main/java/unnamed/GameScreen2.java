/*
 * Full-screen canvas that shows a category's game list and runs its own repaint loop at roughly
 * ten frames per second. The constructor builds the header, clock, title bar, progress bar, bottom
 * bar, scrolling hint ticker and the central ItemListScreen from sprite sheets. initialize starts
 * the loop thread, which calls paint repeatedly, and paint is a state machine keyed on state: 0
 * animates loading until centerMenu reports content (1) or a network error (-10), 1 draws the
 * content, and 100–112 slide between snapshot and nextFrame. keyPressed and onKey change state or
 * hand the display to another canvas, clearing running before calling onHide to drop resources.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameScreen2 extends BaseCanvas implements Runnable {
    /**
     * Written by key and paint handlers and read by the loop thread, hence volatile; when false
     * the loop exits and paint only fills the background.
     */
    private volatile boolean running = true;
    /**
     * Cleared when loading switches to the network-error state and set when the user leaves that
     * state by retry or back; readable from outside through isQuitRequested.
     */
    private volatile boolean quitRequested = false;
    private Thread loopThread;
    /**
     * Drives both paint and keyPressed: -10 network error, -1 blank, 0 loading, 1 content, 100–102
     * and 110–112 the two slide transitions.
     */
    int state = 0;
    private MIDlet midlet;

    private MenuPanel popup;              // 弹窗
    private ItemListScreen centerMenu;   // 中间内容面板
    private ImageLabel clockLabel;       // 顶部时钟
    private ImageLabel topBg1;           // 顶部背景条
    private ImageLabel titleBar;         // 标题栏
    private ImageLabel bottomBar;        // 底部导航菜单
    private ScrollingTicker listMenu;    // 底部提示列表

    // —— 加载进度条 ——
    private ProgressBar progressBar;
    /**
     * Step added to the progress bar on each loading frame; its sign flips at 0 and 100 so the bar
     * runs back and forth.
     */
    private int progDir = 5;

    public final void setParentCanvas(BaseCanvas parent) {
        this.parentCanvas = parent;
    }

    /**
     * Field initializers such as menuLabels run before this body, so menuLabels is already set
     * when it is handed to listMenu. If an image fails to load, the exception is printed and every
     * component not yet created stays null.
     */
    public GameScreen2(MIDlet midlet, int categoryId, String title, String subtitle, int gameCount, int mode, String sourceUrl) {
        super(midlet, -1);
        setFullScreenMode(true);
        this.midlet = midlet;
        W = super.getWidth();
        H = super.getHeight();
        // A right slide (state 102) starts from the right edge.
        slideX = W;
        this.title = title;
        this.subtitle = subtitle;
        this.gameCount = gameCount;

        listMenu = new ScrollingTicker();
        listMenu = new ScrollingTicker();
        listMenu.setItems(menuLabels);
        listMenu.setBounds(60, 293, 120, 27);
        listMenu.setColors(0x000000, 0x00FF00);

        // Screen-sized off-screen buffers: snapshot holds the outgoing page and nextFrame the
        // incoming one during slides.
        snapshot = Image.createImage(W, H);
        nextFrame = Image.createImage(W, H);

        try {
            Image img = Image.createImage("/img/1/res_pic.png");
            Image fontImg = Image.createImage("/img/1/res_font.png");
            Image iconImg = Image.createImage("/img/1/res_icon.png");
            popup = new MenuPanel(W, H, 286);
            popup.parentCanvas = this;

            centerMenu = new ItemListScreen(W, H, 0, 51, 6, img, iconImg, fontImg, "/img/1/res_gamedefault.png", categoryId, subtitle, gameCount, mode, sourceUrl);

            // 加载进度条封装
            progressBar = new ProgressBar(img, 232, 0, 1, 16, false);
            progressBar.setBounds(60, 300, 120, 12);
            progressBar.textColor = 0x000000;
            progressBar.showText = false;

            // 底部提示列表背景封装
            ImageLabel labelLeft;
            (labelLeft = new ImageLabel(img, 0, 26, 1, 27, true)).setBounds(0, 0, 120, 27);
            // labelLeft is rendered once into a 120×27 image, which becomes the ticker's
            // background.
            Image bar = Image.createImage(120, 27);
            labelLeft.paint(bar.getGraphics());
            listMenu.setBackground(bar);

            // 顶部背景条封装
            topBg1 = new ImageLabel(img, 0, 0, 2, 26, true);
            topBg1.setBounds(0, 0, 240, 26);

            // 标题栏封装
            titleBar = new ImageLabel(img, 231, 0, 1, 25, true);
            titleBar.setBounds(0, 26, 240, 25);

            // 顶部时钟封装
            clockLabel = new ImageLabel(img, 0, 0, 2, 26, true);
            clockLabel.setBounds(180, 0, 60, 26);
            // The clock shows this literal text; nothing in this class changes it.
            String timeStr = "HH:MM";
            clockLabel.setText(timeStr, 0, 0, 0);
            clockLabel.textColor = 0x000000;
            clockLabel.textEffect = SpriteFont.getInstance();

            bottomBar = new ImageLabel(img, 0, 26, 1, 27, true);
            bottomBar.setBounds(0, 293, 240, 27);

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEnter() {
        // Stops the loop; any later paint only clears the screen.
        this.running = false;
    }

    /**
     * Drops references to the images, labels and hint strings, hides the popup and releases
     * centerMenu, swallowing exceptions. Every caller in this class sets running to false first,
     * so the loop stops instead of painting with these null fields.
     */
    public void onHide() {
        try {
            snapshot = null;
            nextFrame = null;
            clockLabel = null;
            topBg1 = null;
            bottomBar = null;
            listMenu = null;
            if (menuLabels != null) { menuLabels[0] = null; menuLabels[1] = null; menuLabels = null; }
            System.gc();

            if (popup != null) { popup.hide(); popup = null; }
            if (centerMenu != null) { centerMenu.release(); }

        } catch (Exception e) {
        }
        System.gc();
    }

    public void run() {
        // Each pass repaints, waits for the paint to finish, then busy-waits until 100 ms have
        // passed since the pass began, so one paint step, such as one slide step, happens about
        // every 100 ms.
        while (running) {
            long startTime = System.currentTimeMillis();

            repaint();
            serviceRepaints();
            // 忙等待，每帧约 100 毫秒
            while (System.currentTimeMillis() - startTime < 100L);
        }
    }

    /**
     * Each call starts a new loop thread; the retry key in the error state calls it again after
     * entering that state has stopped the previous loop.
     */
    public void initialize() {
        this.running = true;
        loopThread = new Thread(this);
        loopThread.start();
    }


    // —— 滚屏：快照/下一帧 ——
    Image snapshot = null;
    private Image nextFrame = null;
    int slideX;
    private int slideVelocity = 0;
    private int slideAccel = 16; // 恒定加速度

    // —— 底部菜单文本 ——
    private String[] menuLabels = {"1/3键切换顶部标签", "左/右键前后滚屏"};

    // —— 弹窗控制 ——
    private boolean popupShown = false;

    // —— 顶部/公共文本 ——
    private String title;
    private String subtitle;
    private int gameCount;

    // —— 屏宽/屏高封装 ——
    int W;
    private int H;

    public void paint(Graphics g) {
        // The background is cleared on every call, including when the loop is stopped, so a
        // stopped screen shows only this colour.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0xE4F7FE);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (!running) return;
        Font f = g.getFont();
        f.getSize();
        // Switches to the small size of the current face and style, and shares that font with
        // listMenu and bottomBar before any state draws.
        g.setFont(Font.getFont(f.getFace(), f.getStyle(), Font.SIZE_SMALL));
        listMenu.font = g.getFont();
        bottomBar.font = g.getFont();
        g.setColor(0x000000);
        switch (state) {
            case -10: // 网络错误：交给加载任务绘制错误提示
                // Stops the loop and hands drawing of the error screen to a LoadingTask thread,
                // passing this canvas's graphics and size. Because running is now false, later
                // paints return before reaching this case, so one task starts per entry into -10;
                // if net_err.png fails to load, none starts.
                Graphics screenGraphics = this.getGraphics();
                int width = this.getWidth();
                int height = this.getHeight();
                this.running = false;
                this.state = -10;
                try {
                    Image img = Image.createImage("/img/1/net_err.png");
                    new Thread(new LoadingTask(this, screenGraphics, width, height, img)).start();
                    break;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }

            case -1: // 初始状态：无内容
                return;

            case 0: // 启动：根据 centerMenu 状态切换数据
                topBg1.paint(g);
                clockLabel.paint(g);
                bottomBar.paint(g);                 // 底部菜单背景
                BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
                BitmapFont.getInstance().drawText(g, "返回", 192, 297);

                // 进度条动画逻辑：到达边界时反向
                int nextVal = progressBar.progress + progDir;
                if (nextVal > 100 || nextVal < 0) { progDir = -progDir; nextVal += progDir; }
                progressBar.setProgress(nextVal);
                progressBar.paint(g);

                TransparentOverlay.drawTransparentRegion(g, 0, 0, W, 294);
                // Loading ends when centerMenu reaches state 1: the ticker shows a counter such as
                // "3/20" (selectedIndex 2, totalCount 20) followed by both hints, and the bar
                // resets for the next load.
                if (centerMenu.state == 1) {
                    listMenu.index = -1;
                    listMenu.setItems(new String[]{(centerMenu.selectedIndex + 1) + "/" + centerMenu.totalCount, menuLabels[0], menuLabels[1]});
                    state = 1;
                    progressBar.setProgress(0);
                    return;
                }
                if (centerMenu.state == -10) {
                    quitRequested = false;
                    state = -10;
                    return;
                }
                break;

            case 1: // 主界面：渲染顶部/标题/中间/底部

                // If centerMenu has gone back to loading (state 0), the next frame shows the
                // loading view.
                if (centerMenu.state == 0) { state = 0; return; }
                topBg1.paint(g);
                BitmapFont.getInstance().drawText(g, title, 25, 6);
                clockLabel.paint(g);
                titleBar.paint(g);

                // A non-negative gameCount is appended to the subtitle, so subtitle "A" with 12
                // gives "A-12"; a negative count shows the subtitle alone.
                if (gameCount >= 0) {
                    BitmapFont.getInstance().drawText(g, new StringBuffer().append(subtitle).append("-").append(gameCount).toString(), 6, 32);
                } else {
                    BitmapFont.getInstance().drawText(g, subtitle, 6, 32);
                }

                centerMenu.paint(g);

                bottomBar.paint(g);
                BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
                BitmapFont.getInstance().drawText(g, "返回", 192, 297);

                listMenu.paint(g);
                // The ticker advances only while no popup was open at the last key press;
                // keyPressed sets popupShown.
                if (!popupShown) { listMenu.update(); }

                if (popup.visible) {
                    TransparentOverlay.drawTransparentRegion(g, 0, 0, W, 294);
                }
                // The popup is drawn last so it covers everything, and while it is visible the
                // overlay dims the area above the bottom bar.
                popup.paint(g);
                return;

            // —— 初始右向滚屏的数据切换 ——
            case 100:
                // Keeps showing the outgoing snapshot until centerMenu has its new data. Then
                // state becomes 101 and paint re-enters on nextFrame's graphics, which runs case
                // 101 there to render the incoming page off-screen and leaves state at 102.
                g.drawImage(snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (centerMenu.state == 1) {
                    state = 101;
                    Graphics ng = nextFrame.getGraphics();
                    paint(ng);

                    return;
                }
                break;

            // —— 右向滚屏：切入下一份内容 ——
            case 101:
                // Draws the incoming page into the graphics passed in, with the subtitle at y 26
                // rather than 32 as in state 1; state always ends at 102.
                if (centerMenu.state == 0) {
                    state = 0;
                } else {
                    topBg1.paint(g);
                    clockLabel.paint(g);
                    titleBar.paint(g);

                    if (gameCount >= 0) {
                        BitmapFont.getInstance().drawText(g, new StringBuffer().append(subtitle).append("-").append(gameCount).toString(), 6, 26);
                    } else {
                        BitmapFont.getInstance().drawText(g, subtitle, 6, 26);
                    }

                    centerMenu.paint(g);

                    bottomBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
                    BitmapFont.getInstance().drawText(g, "返回", 192, 297);
                }
                state = 102;
                return;

            case 102:
                // Velocity grows by slideAccel each frame and slideX drops by five times the
                // velocity (a shift by 2 plus once more). From slideX 240: velocity 16 gives 160,
                // then velocity 32 gives 0, which is at most 10, so the slide ends on the second
                // frame.
                slideVelocity += slideAccel;
                slideX -= slideVelocity << 2;
                slideX -= slideVelocity;
                // While slideX is above 10, the incoming nextFrame is drawn over the still
                // snapshot at slideX, so it moves in from the right.
                if (slideX > 10) {
                    g.drawImage(snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(nextFrame, slideX, 0, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                // Finish: the incoming page is shown in place, the ticker gets the position
                // counter, state returns to 1 and velocity resets; slideX stays where it stopped.
                g.drawImage(nextFrame, 0, 0, Graphics.TOP | Graphics.LEFT);
                listMenu.index = -1;
                listMenu.setItems(new String[]{(centerMenu.selectedIndex + 1) + "/" + centerMenu.totalCount, menuLabels[0], menuLabels[1]});
                state = 1;
                slideVelocity = 0;
                return;

            // —— 初始左向滚屏的数据切换 ——
            case 110:
                // Same as state 100, but it continues with 111 and 112, the left slide.
                g.drawImage(snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (centerMenu.state == 1) {
                    state = 111;
                    Graphics ng = nextFrame.getGraphics();
                    paint(ng);
                    return;
                }
                break;

            // —— 左向滚屏：切入下一份内容 ——
            case 111:
                // Like 101, but it also paints and advances the ticker; state always ends at 112.
                if (centerMenu.state == 0) {
                    state = 0;
                } else {
                    topBg1.paint(g);
                    clockLabel.paint(g);
                    titleBar.paint(g);

                    if (gameCount >= 0) {
                        BitmapFont.getInstance().drawText(g, new StringBuffer().append(subtitle).append("-").append(gameCount).toString(), 6, 26);
                    } else {
                        BitmapFont.getInstance().drawText(g, subtitle, 6, 26);
                    }

                    centerMenu.paint(g);

                    bottomBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
                    BitmapFont.getInstance().drawText(g, "返回", 192, 297);
                    listMenu.paint(g);
                    listMenu.update();
                }
                state = 112;
                return;

            case 112:
                // nextFrame is drawn in full and snapshot over it at slideX, which grows by four
                // times the velocity. From 0 this gives 64, then 192, then 384, which is at least
                // W (240), so the snapshot leaves to the right over two frames and the third frame
                // shows only nextFrame.
                g.drawImage(nextFrame, 0, 0, Graphics.TOP | Graphics.LEFT);
                slideVelocity += slideAccel;
                slideX += (slideVelocity << 2);
                if (slideX >= W) {
                    listMenu.index = -1;
                    listMenu.setItems(new String[]{(centerMenu.selectedIndex + 1) + "/" + centerMenu.totalCount, menuLabels[0], menuLabels[1]});
                    state = 1;
                    slideVelocity = 0;
                } else {
                    g.drawImage(snapshot, slideX, 0, Graphics.TOP | Graphics.LEFT);
                }
                break;

            default:
                break;
        }
    }

    // —— 网络错误界面的公共框架 ——
    public void renderFrame(Graphics g) {
        // Draws the header, clock, bottom bar with retry and back labels, and the dimming overlay
        // onto any Graphics passed in, without the title bar or content.
        topBg1.paint(g);
        clockLabel.paint(g);
        bottomBar.paint(g);
        BitmapFont.getInstance().drawText(g, "重试", 12, 297);
        BitmapFont.getInstance().drawText(g, "返回", 192, 297);
        TransparentOverlay.drawTransparentRegion(g, 0, 0, W, 294);
    }

    public void keyPressed(int keyCode) {
        switch (this.state) {
            case -10: // 网络错误态
                // Retry puts centerMenu and the screen back into loading and restarts the loop
                // before sendRequest, so the loading view is already active when the request goes
                // out.
                if (-6 == keyCode) {                  // 软键(左)：触发“重试”
                    quitRequested = true;
                    centerMenu.state = 0;
                    state = 0;
                    initialize();               // 恢复主循环
                    centerMenu.sendRequest();       // 重新请求数据
                    return;
                }
                // Back stops the loop before goBack and onHide, so no frame is painted with the
                // released components.
                if (-7 == keyCode) {               // 软键(右)：返回上一页
                    quitRequested = true;
                    running = false;
                    super.goBack();
                    onHide();
                    System.gc();
                }
                break;

            case 0:
                // Key presses are ignored while loading.
                return;

            case 1: // 主界面态：交给 popup/centerMenu 处理
                // The popup sees every key first. onHide sets popup to null, so the check stops
                // here if the key led to leaving this screen.
                popup.onKey(keyCode);
                if (popup == null) return;
                if (!popup.visible) {
                    popupShown = false;
                    // centerMenu handles the key only while it is showing content (state 1).
                    switch (centerMenu.state) {
                        case 1:
                            centerMenu.handleCommand(keyCode, this);
                            break;
                        default:
                            break;
                    }

                    // A cursorOffset of -1 drops the position counter from the ticker, leaving
                    // only the two hints; otherwise the counter uses the 1-based selectedIndex.
                    if (centerMenu.cursorOffset == -1) {
                        listMenu.index = -1;
                        listMenu.setItems(new String[]{menuLabels[0], menuLabels[1]});
                    } else {
                        listMenu.index = -1;
                        listMenu.setItems(new String[]{(centerMenu.selectedIndex + 1) + "/" + centerMenu.totalCount, menuLabels[0], menuLabels[1]});
                    }

                    // 确认键：打开选中游戏的详情
                    if (-5 == keyCode) {
                        String gameId = null;
                        // A game opens only when the list is non-empty and the cursor is on an
                        // item. The detail canvas gets this screen as its parent, and the loop
                        // stops once the detail canvas is current; onHide is not called here, so
                        // this screen keeps its resources.
                        if (centerMenu.items.size() > 0 && centerMenu.cursorOffset >= 0) {
                            GameInfo2 game = (GameInfo2) centerMenu.items.elementAt(centerMenu.selectedIndex);
                            gameId = game.gameId;
                        }
                        System.gc();

                        if (gameId != null) {
                            GameDetailCanvas detail = new GameDetailCanvas(midlet, -1);
                            detail.setParentCanvas(this);
                            detail.gameId = gameId;
                            Display.getDisplay(midlet).setCurrent(detail);
                            running = false;
                            detail.initialize();
                        }
                    }

                    // 软键(右)：返回
                    if (-7 == keyCode) {
                        running = false;
                        super.goBack();
                        onHide();
                        System.gc();
                        return;
                    }
                    break;
                }

                // A visible popup keeps the key to itself, and popupShown freezes the ticker in
                // paint.
                popupShown = true;
                return;

            default:
                break;
        }
    }

    /**
     * Dispatches menu actions: 0 goes back, while 4 and unknown values do nothing. Every other
     * handled value stops the loop, makes a new canvas current, starts it, then calls onHide to
     * release this screen; MainScreen receives mode 1, 3 or 4 depending on the item.
     */
    public void onKey(int key) {
        switch (key) {
            case 0: // 返回
                running = false;
                super.goBack();
                onHide();
                return;

            case 1:
                running = false;

                FriendInviteCanvas friendCanvas = new FriendInviteCanvas(midlet, -1);
                Display.getDisplay(midlet).setCurrent(friendCanvas);
                friendCanvas.initialize();
                onHide();
                return;

            case 2:
                running = false;

                SettingsCanvas settingsCanvas = new SettingsCanvas(midlet, -1);
                Display.getDisplay(midlet).setCurrent(settingsCanvas);
                // The settings screen is started with start rather than initialize.
                settingsCanvas.start();
                onHide();
                return;

            case 3:
                running = false;
                MainScreen aboutScreen = new MainScreen(midlet, 1);
                Display.getDisplay(midlet).setCurrent(aboutScreen);
                aboutScreen.initialize();
                onHide();
                return;

            case 4:
                return;

            case 5:
                running = false;
                MainScreen helpScreen = new MainScreen(midlet, 3);
                Display.getDisplay(midlet).setCurrent(helpScreen);
                helpScreen.initialize();
                onHide();
                return;

            case 6:
                running = false;
                MainScreen accountScreen = new MainScreen(midlet, 4);
                Display.getDisplay(midlet).setCurrent(accountScreen);
                accountScreen.initialize();
                onHide();
                return;

            case 7:
                running = false;

                TrafficStatsCanvas trafficCanvas = new TrafficStatsCanvas(midlet, -1);
                Display.getDisplay(midlet).setCurrent(trafficCanvas);
                trafficCanvas.initialize();
                onHide();
                return;

            case 8:
                running = false;

                MainCanvas mainCanvas = new MainCanvas(midlet, -1);
                Display.getDisplay(midlet).setCurrent(mainCanvas);
                mainCanvas.initialize();
                onHide();
                return;

            case 9:
                running = false;

                RechargeCanvas rechargeCanvas = new RechargeCanvas(midlet, -1);
                Display.getDisplay(midlet).setCurrent(rechargeCanvas);
                rechargeCanvas.initialize();
                onHide();
                return;

            default:
                return;
        }
    }

    /**
     * Static read of quitRequested for code holding a GameScreen2 reference.
     */
    static boolean isQuitRequested(GameScreen2 screen) {
        return screen.quitRequested;
    }

}
