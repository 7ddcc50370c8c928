/*
 * Shows the paged single-player game list. A worker thread started by initialize() repaints at
 * most about ten times a second, and paint() works as a state machine: it draws the loading bar
 * while gameList fetches a page, the list with its ticker and menu panel once gameList.state turns
 * 1, an error view when it turns -10, or a slide between two page images. keyPressed routes keys
 * by the same state to menuPanel, gameList or other screens. Leaving the screen clears running to
 * end the loop, then onHide drops the held images and widgets.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 单机游戏列表界面
 * - 状态 0 等待列表加载，1 显示列表
 * - 101/102、111/112 为页面快照滑动切换动画
 * - 绘制顶部栏、底部软键栏、提示滚动条、列表和菜单面板
 */
public final class GameScreen extends BaseCanvas implements Runnable {

    private MIDlet midlet;
    private MenuPanel menuPanel;      // 菜单面板
    /**
     * The frame loop reads it while key handling and paint write it, hence volatile. Clearing it
     * ends run() after the current frame and makes paint draw only the background.
     */
    private volatile boolean running = true;
    /**
     * Set when a retry or exit is taken from the error view and cleared when a load fails; other
     * classes read it only through isBusy.
     */
    private volatile boolean busy = false;  // 忙碌标志
    private ImageSelector backButton;
    private ImageSelector menuButton;
    private GameList2 gameList;        // 游戏列表
    private ProgressBar scrollBar;      // 加载进度条
    /**
     * Signed step added to the loading bar each frame; drawScroll flips its sign at either end of
     * the 0..100 range.
     */
    private int scrollStep = 5;                // 进度步长
    /**
     * Screen mode: 0 loading, 1 list, -10 load error, 100-102 and 110-112 slide steps, -100 after
     * onHide. paint changes it as well as keyPressed.
     */
    int state = 0;                   // 当前状态
    private ImageLabel clockLabel;          // 时钟标签
    private ImageLabel titleBar;            // 顶部栏
    private ImageLabel bottomBar;           // 底部软键盘栏
    int screenWidth;           // 屏幕宽度
    private int screenHeight;          // 屏幕高度
    private ScrollingTicker menu;                // 底部提示滚动条
    /**
     * Image of the page being left. The slide states draw it under or over snapshotBuffer, which
     * holds the new page.
     */
    Image snapshot = null;                // 页面快照
    private Image snapshotBuffer = null;            // 快照缓冲
    /**
     * Left edge of the moving page during a slide. It starts at screenWidth, state 102 drives it
     * down to 10 or less and state 112 up to screenWidth or more, so each leaves it near where the
     * other begins.
     */
    int slideX;             // 滑出/滑入 X 偏移
    /**
     * Grows by slideAccel every slide frame, so the motion speeds up; both slide states reset it
     * to 0 when they finish.
     */
    private int slideSpeed = 0;         // 滑动速度
    private int slideAccel = 16;             // 滑动加速度
    private String[] menuLabels = {"1/3键切换顶部标签", "左/右键前后滚屏"}; // 提示文字
    /**
     * True while the visible menuPanel takes the keys; in state 1 it stops the ticker from
     * advancing.
     */
    private boolean menuFocused = false; // 菜单是否获得键盘焦点
    private Thread worker; // 工作线程


    /**
     * 构造方法 - 初始化界面，布局 UI 组件，加载图片
     */
    public GameScreen(MIDlet m) {
        super(m, -1);
        setFullScreenMode(true);
        this.midlet = m;
        screenWidth = super.getWidth();
        this.screenHeight = super.getHeight();
        // Starting slideX at the right edge places the incoming page off screen for the first
        // state-102 slide.
        slideX = screenWidth;
        menu = new ScrollingTicker();
        menu = new ScrollingTicker();
        menu.setItems(menuLabels);
        // The ticker sits in the bottom bar between the left label at x 12 and the right label at
        // x 192.
        menu.setBounds(60, 293, 120, 27);
        menu.setColors(0, 65280);
        // Both images are full-screen so each can hold a whole page during a slide.
        snapshot = Image.createImage(screenWidth, screenHeight);
        snapshotBuffer = Image.createImage(screenWidth, screenHeight);

        // Any load failure here is only printed, which leaves the later fields null.
        try {
            Image picImage = Image.createImage("/img/1/res_pic.png");
            Image buttonImage = Image.createImage("/img/1/res_button.png");
            Image fontImage = Image.createImage("/img/1/res_font.png");
            Image iconImage = Image.createImage("/img/1/res_icon.png");
            Image.createImage("/img/1/net_err.png");
            this.menuPanel = new MenuPanel(screenWidth, this.screenHeight, 286);
            this.backButton = new ImageSelector(buttonImage, 60, 26, 26);
            this.menuButton = new ImageSelector(buttonImage, 80, 26);
            this.gameList = new GameList2(screenWidth, this.screenHeight, 0, 51, 6, picImage, iconImage, fontImage, "/img/1/res_gamedefault.png", this.backButton, this.menuButton);
            this.scrollBar = new ProgressBar(picImage, 232, 0, 1, 16, false);
            this.scrollBar.setBounds(60, 300, 120, 12);
            this.scrollBar.textColor = 0;
            this.scrollBar.showText = false;
            ImageLabel barLabel;
            (barLabel = new ImageLabel(picImage, 0, 26, 1, 27, true)).setBounds(0, 0, 120, 27);
            Image tickerBackground = Image.createImage(120, 27);
            barLabel.paint(tickerBackground.getGraphics());
            this.menu.setBackground(tickerBackground);
            this.titleBar = new ImageLabel(picImage, 0, 0, 2, 26, true);
            this.titleBar.setBounds(0, 0, 240, 26);
            this.clockLabel = new ImageLabel(picImage, 0, 0, 2, 26, true);
            this.clockLabel.setBounds(180, 0, 60, 26);
            this.clockLabel.setText("HH:MM", 0, 0, 0);
            this.clockLabel.textColor = 0;
            this.clockLabel.textEffect = SpriteFont.getInstance();
            this.bottomBar = new ImageLabel(picImage, 0, 26, 1, 27, true);
            this.bottomBar.setBounds(0, 293, 240, 27);
            this.menuPanel.parentCanvas = this;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置父 Canvas
     */
    public final void setParentCanvas(BaseCanvas c) {
        this.parentCanvas = c;
    }

    /**
     * 按键处理，根据状态分发到菜单、列表或底部栏
     */
    public final void keyPressed(int keyCode) {
        // Keys are handled per state; state 0, -100 and the slide states ignore them.
        switch (this.state) {
            case -10:
                // -6 retries the load and -7 leaves. renderFrame labels the left soft key retry
                // and the right one back.
                if (-6 == keyCode) {
                    this.busy = true;
                    // Resetting gameList.state and state to 0 puts paint back on the loading bar.
                    // initialize is needed because entering state -10 cleared running and ended
                    // the frame loop.
                    this.gameList.state = 0;
                    this.state = 0;
                    this.initialize();
                    this.gameList.requestPage();
                } else if (-7 == keyCode) {
                    this.busy = true;
                    // Clearing running before goBack and onHide makes later paints return early
                    // instead of touching widgets that onHide sets to null.
                    this.running = false;
                    super.goBack();
                    this.onHide();
                    System.gc();
                }
                break;
            case 0:
                break;
            case 1:
                // menuPanel sees the key first, so the visibility test below reflects what this
                // key did to the panel.
                this.menuPanel.onKey(keyCode);
                if (this.menuPanel == null) {
                    return;
                }

                if (!this.menuPanel.visible) {
                    this.menuFocused = false;
                    // Only a loaded list (state 1) takes navigation keys. Sort tab 2 goes through
                    // onKey and tabs 0, 1 and 3 through onNavKey.
                    switch (this.gameList.state) {
                        case 0:
                        case -10:
                        default:
                            break;
                        case 1:
                            switch (this.gameList.sortMenu.selectedIndex) {
                                case 0:
                                    this.gameList.onNavKey(keyCode, this);
                                    break;
                                case 1:
                                    this.gameList.onNavKey(keyCode, this);
                                    break;
                                case 2:
                                    this.gameList.onKey(keyCode, this);
                                    break;
                                case 3:
                                    this.gameList.onNavKey(keyCode, this);
                            }
                    }

                    // Ticker text: with no selection it shows only the two hints. Otherwise it
                    // adds a position prefix, e.g. cursor 4 of totalCount 20 gives "5/20".
                    if (this.gameList.focusRow == -1) {
                        String[] items = new String[]{this.menuLabels[0], this.menuLabels[1]};
                        this.menu.index = -1;
                        this.menu.setItems(items);
                    } else {
                        String[] items = new String[]{"" + (this.gameList.cursor + 1) + "/" + this.gameList.totalCount, this.menuLabels[0], this.menuLabels[1]};
                        this.menu.index = -1;
                        this.menu.setItems(items);
                    }

                    // -5 opens the selected entry. When backButton.selectedIndex is 3 the list
                    // holds CategoryInfo objects, otherwise GameInfo2, and the cast must match.
                    if (-5 == keyCode) {
                        if (this.backButton.selectedIndex == 3) {
                            GameList2 list = this.gameList;
                            Object entry;
                            // The guard checks focusRow but reads at cursor; both must be valid
                            // for an entry to be found.
                            if(list.items.size() > 0  &&  list.focusRow >= 0){
                                entry = (CategoryInfo)list.items.elementAt(list.cursor);
                            }else{
                                entry = null;
                            }

                            if (entry != null) {
                                CategoryInfo category = (CategoryInfo)entry;
                                if (category.categoryId != null) {
                                    GameScreen2 categoryScreen;
                                    categoryScreen = new GameScreen2(this.midlet, 1, "单机游戏", category.categoryName, category.gameCount, 0, category.categoryId);
                                    categoryScreen.parentCanvas = this;
                                    System.gc();
                                    Display.getDisplay(this.midlet).setCurrent(categoryScreen);
                                    this.running = false;
                                    categoryScreen.initialize();
                                }
                            }
                        } else {
                            GameList2 list = this.gameList;
                            String gameId = null;
                            GameInfo2 item;
                            if(list.items.size() > 0  &&  list.focusRow >= 0){
                                item = (GameInfo2)list.items.elementAt(list.cursor);
                                gameId = item.gameId;
                            }

                            System.gc();
                            if (gameId != null) {
                                // Same hand-off as for a category: parent set, screen shown, this loop
                                // stopped, then the new screen started.
                                GameDetailCanvas detail;
                                (detail = new GameDetailCanvas(this.midlet, -1)).setParentCanvas(this);
                                detail.gameId = gameId;
                                Display.getDisplay(this.midlet).setCurrent(detail);
                                this.running = false;
                                detail.initialize();
                            }
                        }
                    }

                    // -7 leaves the screen with the same stop, go-back and cleanup order as in the
                    // error view.
                    if (-7 == keyCode) {
                        this.running = false;
                        super.goBack();
                        this.onHide();
                        System.gc();
                    }
                    break;
                }

                // While the panel is visible it keeps every key, and -7 closes it instead of
                // leaving the screen.
                this.menuFocused = true;
                if (keyCode == -7) {
                    this.menuPanel.hide();
                }
                break;
        }
    }


    /**
     * 游戏主循环
     */
    public final void run() {
        // Each frame repaints and waits for paint to finish, then spins until 100 ms have passed
        // since the frame began. The loop exits once running is cleared.
        while (this.running) {
            long startTime = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();

            long elapsed;
            for (elapsed = System.currentTimeMillis() - startTime; elapsed < 100L; elapsed = System.currentTimeMillis() - startTime) {
                ;
            }

        }

    }

    /**
     * 停止主循环
     */
    public final void onEnter() {
        // Clearing running lets run() return after its current frame without releasing anything;
        // initialize can start the loop again.
        this.running = false;
    }

    /**
     * 绘制往返滚动的进度条
     */
    private void drawScroll(Graphics g) {

        ProgressBar pb = this.scrollBar;
        // Bounces the bar between 0 and 100. From progress 98 with step 5, 103 is out of range, so
        // the step becomes -5 and the value 98. It then falls 93, 88 down to 3, where -2 flips the
        // step back to 5 and gives 3 again.
        int nValue = pb.progress + this.scrollStep;
        if (nValue > 100 || nValue < 0) {
            this.scrollStep = -this.scrollStep;
            nValue += this.scrollStep;
        }
        this.scrollBar.setProgress(nValue);
        this.scrollBar.paint(g);
    }

    /**
     * 绘制主要场景
     */
    public final void paint(Graphics g) {
        // The clip is reset and the background filled before the running test, so a stopped screen
        // still paints a plain background.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.setColor(15005694);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (!this.running) {
            return;
        }

        Font font = g.getFont();
        font.getSize();
        // menu and bottomBar take this font every frame.
        font = Font.getFont(font.getFace(), font.getStyle(), Font.SIZE_SMALL);
        g.setFont(font);
        this.menu.font = g.getFont();
        this.bottomBar.font = g.getFont();
        g.setColor(0);
        switch (this.state) {
            // The error view is painted once. Clearing running here stops the frame loop so later
            // paints return early, and a SplashTask2 thread gets the canvas Graphics, its size and
            // the error image.
            case -10:
                Graphics screenGraphics = this.getGraphics();
                int width = this.getWidth();
                int height = this.getHeight();
                this.running = false;
                this.state = -10;

                try {
                    Image errorImage = Image.createImage("/img/1/net_err.png");
                    (new Thread(new SplashTask2(this, screenGraphics, width, height, errorImage))).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case -1:
                break;
            // The loading view draws the header, the bouncing bar and the soft-key labels, then
            // dims the 294 rows above the bottom strip with the overlay.
            case 0:
                this.titleBar.paint(g);
                BitmapFont.getInstance().drawText(g, "单机游戏", 25, 6);
                this.clockLabel.paint(g);
                this.backButton.paint(g);
                this.bottomBar.paint(g);
                this.drawScroll(g);
                BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
                BitmapFont.getInstance().drawText(g, "返回", 192, 297);
                TransparentOverlay.drawTransparentRegion(g, 0, 0, this.screenWidth, 294);
                // When gameList.state turns 1, the ticker gets the position text and the next
                // frame draws the list. When it turns -10, the next frame paints the error view.
                if (this.gameList.state == 1) {
                    String[] items = new String[]{"" + (this.gameList.cursor + 1) + "/" + this.gameList.totalCount, this.menuLabels[0], this.menuLabels[1]};
                    this.menu.index = -1;
                    this.menu.setItems(items);
                    this.state = 1;
                    this.scrollBar.setProgress(0);
                } else if (this.gameList.state == -10) {
                    this.busy = false;
                    this.state = -10;
                }
                break;
            case 1:
                // A reload sets gameList.state back to 0, which returns the screen to the loading view.
                if (this.gameList.state == 0) {
                    this.state = 0;
                } else {
                    this.titleBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "单机游戏", 25, 6);
                    this.clockLabel.paint(g);
                    this.backButton.paint(g);
                    this.gameList.renderFrame(g);
                    this.bottomBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
                    this.menu.paint(g);
                    // The ticker scrolls only while the menu panel does not hold the keys.
                    if (!this.menuFocused) {
                        this.menu.update();
                    }

                    // With the panel open the list is dimmed and the right soft key reads cancel,
                    // which matches keyPressed, where -7 then hides the panel.
                    if (this.menuPanel.visible) {
                        TransparentOverlay.drawTransparentRegion(g, 0, 0, this.screenWidth, 294);
                        BitmapFont.getInstance().drawText(g, "取消", 192, 297);
                    } else {
                        BitmapFont.getInstance().drawText(g, "返回", 192, 297);
                    }

                    this.menuPanel.paint(g);
                }
                break;
            // States 100-102 slide the new page in from the right. State 100 keeps showing
            // snapshot until gameList has the page, then paints once more into snapshotBuffer in
            // state 101, which draws the new page there and moves to 102.
            case 100:
                g.drawImage(this.snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (this.gameList.state == 1) {
                    this.state = 101;
                    // This nested call also runs the background fill and the running test on the
                    // buffer before the state-101 branch draws into it.
                    this.paint(this.snapshotBuffer.getGraphics());
                }
                break;
            case 101:
                if (this.gameList.state == 0) {
                    this.state = 0;
                } else {
                    this.titleBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "单机游戏", 25, 6);
                    this.clockLabel.paint(g);
                    this.backButton.paint(g);
                    this.gameList.renderFrame(g);
                    this.bottomBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
                    BitmapFont.getInstance().drawText(g, "返回", 192, 297);
                }

                this.state = 102;
                break;
            case 102:
                // slideX drops by five times slideSpeed per frame, because the shift multiplies by
                // four and the next line subtracts it once more. On a 240-wide screen, speed 16
                // moves it to 160, then speed 32 to 0, which ends the slide with the new page
                // shown in full.
                this.slideSpeed += this.slideAccel;
                this.slideX -= this.slideSpeed << 2;
                this.slideX -= this.slideSpeed;
                // Until the edge reaches 10 or less, the old page stays underneath and the new one
                // is drawn from slideX.
                if (this.slideX > 10) {
                    g.drawImage(this.snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.snapshotBuffer, this.slideX, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(this.snapshotBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    this.menu.index = -1;
                    String[] items = new String[]{"" + (this.gameList.cursor + 1) + "/" + this.gameList.totalCount, this.menuLabels[0], this.menuLabels[1]};
                    this.menu.setItems(items);
                    this.state = 1;
                    this.slideSpeed = 0;
                }
                break;
            // States 110-112 reverse the slide: the new page is drawn in full and the old snapshot
            // moves out to the right. Unlike state 101, state 111 also paints and advances the
            // ticker into the buffer.
            case 110:
                g.drawImage(this.snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (this.gameList.state == 1) {
                    this.state = 111;
                    this.paint(this.snapshotBuffer.getGraphics());
                }
                break;
            case 111:
                if (this.gameList.state == 0) {
                    this.state = 0;
                } else {
                    this.titleBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "单机游戏", 25, 6);
                    this.clockLabel.paint(g);
                    this.backButton.paint(g);
                    this.gameList.renderFrame(g);
                    this.bottomBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
                    BitmapFont.getInstance().drawText(g, "返回", 192, 297);
                    this.menu.paint(g);
                    this.menu.update();
                }

                this.state = 112;
                break;
            case 112:
                g.drawImage(this.snapshotBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.slideSpeed += this.slideAccel;
                // Here slideX grows by four times slideSpeed. From 0 on a 240-wide screen it
                // reaches 64, then 192, then 384, which ends the slide.
                this.slideX += this.slideSpeed << 2;
                if (this.slideX < this.screenWidth) {
                    g.drawImage(this.snapshot, this.slideX, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    this.menu.index = -1;
                    String[] items = new String[]{"" + (this.gameList.cursor + 1) + "/" + this.gameList.totalCount, this.menuLabels[0], this.menuLabels[1]};
                    this.menu.setItems(items);
                    this.state = 1;
                    this.slideSpeed = 0;
                }
        }

    }

    /**
     * 启动游戏主循环
     */
    public final void initialize() {
        // running must be true before the thread starts, or run() could see it false and return at
        // once. Each call starts one more thread running run().
        running = true;
        this.worker = new Thread(this);
        this.worker.start();
    }

    /**
     * 绘制标题、软键盘栏和顶部栏
     */
    public final void renderFrame(Graphics g) {
        // Draws the header and bottom bar with retry on the left soft key and back on the right,
        // the two keys keyPressed handles in the error state.
        this.titleBar.paint(g);
        BitmapFont.getInstance().drawText(g, "单机游戏", 25, 6);
        this.clockLabel.paint(g);
        this.backButton.paint(g);
        this.bottomBar.paint(g);
        BitmapFont.getInstance().drawText(g, "重试", 12, 297);
        BitmapFont.getInstance().drawText(g, "返回", 192, 297);
    }

    /**
     * 菜单项选择处理
     */
    public final void onKey(int keyIndex) {
        // keyIndex is the chosen menu item. Each item except 4 stops this screen's loop, shows and
        // starts its target screen, then calls onHide to release this one. Item 0 returns to the
        // parent through goBack, and item 4 leaves the screen as it is.
        switch (keyIndex) {
            case 0:
                this.running = false;
                super.goBack();
                this.onHide();
                break;
            case 1:
                this.running = false;
                FriendInviteCanvas friendCanvas = new FriendInviteCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(friendCanvas);
                friendCanvas.initialize();
                this.onHide();
                break;
            case 2:
                this.running = false;
                SettingsCanvas settingsCanvas = new SettingsCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(settingsCanvas);
                settingsCanvas.start();
                this.onHide();
                break;
            case 3:
                this.running = false;
                MainScreen aboutScreen = new MainScreen(this.midlet, 1);
                Display.getDisplay(this.midlet).setCurrent(aboutScreen);
                aboutScreen.initialize();
                this.onHide();
                break;
            case 4:
                return;
            case 5:
                this.running = false;
                MainScreen helpScreen = new MainScreen(this.midlet, 3);
                Display.getDisplay(this.midlet).setCurrent(helpScreen);
                helpScreen.initialize();
                this.onHide();
                break;
            case 6:
                this.running = false;
                MainScreen accountScreen = new MainScreen(this.midlet, 4);
                Display.getDisplay(this.midlet).setCurrent(accountScreen);
                accountScreen.initialize();
                this.onHide();
                break;
            case 7:
                this.running = false;
                TrafficStatsCanvas trafficCanvas = new TrafficStatsCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(trafficCanvas);
                trafficCanvas.initialize();
                this.onHide();
                break;
            case 8:
                MainCanvas mainCanvas = new MainCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(mainCanvas);
                this.running = false;
                mainCanvas.initialize();
                this.onHide();
                break;
            case 9:
                RechargeCanvas rechargeCanvas = new RechargeCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(rechargeCanvas);
                this.running = false;
                rechargeCanvas.initialize();
                this.onHide();
        }

    }

    /**
     * 隐藏时清理资源
     */
    public final void onHide() {
        // An exception ends the cleanup at the step where it occurs, without being reported, and
        // the final gc still runs.
        try {
            // -100 matches no case in keyPressed or paint, so after cleanup keys are ignored and
            // paint draws only the background.
            this.state = -100;
            this.snapshot = null;
            this.snapshotBuffer = null;
            this.clockLabel = null;
            this.titleBar = null;
            this.bottomBar = null;
            this.menu = null;
            if (this.menuLabels != null) {
                this.menuLabels[0] = null;
                this.menuLabels[1] = null;
                this.menuLabels = null;
            }

            System.gc();
            if (this.menuPanel != null) {
                this.menuPanel.hide();
                this.menuPanel = null;
            }

            if (this.backButton != null) {
                this.backButton.clear();
                this.backButton = null;
            }

            if (this.menuButton != null) {
                this.menuButton.clear();
                this.menuButton = null;
            }

            if (this.gameList != null) {
                this.gameList.dispose();
            }
        } catch (Exception e) {
        }

        System.gc();
    }

    /**
     * 是否忙碌
     */
    static boolean isBusy(GameScreen screen) {
        return screen.busy;
    }
}
