/*
 * Full-screen canvas that loads a list of game comments into a `CommentListView` and shows it
 * under a title bar, a tab bar and a bottom bar with a scrolling ticker. `initialize` starts a
 * thread whose `run` loop repaints about every 100 ms while `running` is set. Each frame `paint`
 * acts as a state machine on `state`: 0 is loading, 1 is the live list, 100–102 and 110–112 are
 * slide transitions, and -10 is a network error. `keyPressed` reacts to keys in the same states,
 * and `onKey` handles popup menu codes by opening another screen. Every path that leaves this
 * screen clears `running`, then calls `onHide`, which drops the images and widgets.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas2 extends BaseCanvas implements Runnable
{
    private MIDlet midlet;
    private MenuPanel popup;
    /**
     * Loop condition for `run`, and a gate in `paint`: while it is false only the background is
     * drawn. It is volatile because the repaint thread reads it while key handling changes it.
     */
    private volatile boolean running;
    /**
     * Read by other classes through `isLoading`. It is set when retrying or leaving from the error
     * state, and cleared when loading fails.
     */
    private volatile boolean loading;
    private ImageSelector tabBar;
    private CommentListView centerMenu;
    private ProgressBar scrollbar;
    /**
     * Signed step for the loading bar; it changes sign at each end so the bar bounces between 0
     * and 100.
     */
    private int scrollStep;
    /**
     * Current screen state that drives both `paint` and `keyPressed`: 0, 1, -1, -10, 100–102 and
     * 110–112.
     */
    int state;
    private ImageLabel topBar;
    private ImageLabel titleBar;
    private ImageLabel bottomBar;
    int width;
    private int height;
    private ScrollingTicker menu;
    /**
     * Off-screen images the size of the canvas; slide transitions draw one of them still and the
     * other at offset `slideX`.
     */
    Image oldScreen;
    private Image newScreen;
    /**
     * Horizontal offset of the moving image during a slide. It starts at the canvas width, and the
     * slide states change it.
     */
    int slideX;
    /**
     * Speed of the slide, increased by `slideAcceleration` (16) each frame and reset to 0 when a
     * slide ends.
     */
    private int slideVelocity;
    private int slideAcceleration;
    private String[] menuLabels;
    /**
     * True while the popup is visible; in state 1 it stops the ticker from advancing.
     */
    private boolean menuOpen;
    private Thread gameThread;
    
    /**
     * Builds every widget from four image sheets in the jar. The `BaseCanvas` super call gets -1,
     * as the other screens in this document do.
     */
    public GameCanvas2(final MIDlet midlet) {
        super(midlet, -1);
        this.running = true;
        this.loading = false;
        this.scrollStep = 5;
        this.state = 0;
        this.oldScreen = null;
        this.newScreen = null;
        this.slideVelocity = 0;
        this.slideAcceleration = 16;
        // Two fixed ticker labels; `keyPressed` and `paint` later prepend a position label such as
        // "3/10" to them.
        this.menuLabels = new String[] { "1/3\u952e\u5207\u6362\u9876\u90e8\u6807\u7b7e", "\u5de6/\u53f3\u952e\u524d\u540e\u6eda\u5c4f" };
        this.menuOpen = false;
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.width = super.getWidth();
        this.height = super.getHeight();
        this.slideX = this.width;
        this.menu = new ScrollingTicker();
        this.menu = new ScrollingTicker();
        this.menu.setItems(this.menuLabels);
        // The ticker sits in the bottom bar between the left label at x 12 and the right label at
        // x 192.
        this.menu.setBounds(60, 293, 120, 27);
        this.menu.setColors(0, 65280);
        this.oldScreen = Image.createImage(this.width, this.height);
        this.newScreen = Image.createImage(this.width, this.height);
        // A failure loading any resource is only printed, and the widgets after the failing step
        // stay unset.
        try {
            final Image image = Image.createImage("/img/1/res_pic.png");
            final Image font = Image.createImage("/img/1/res_font.png");
            final Image tabSrc = Image.createImage("/img/1/res_tab.png");
            final Image texture = Image.createImage("/img/1/res_icon.png");
            this.popup = new MenuPanel(this.width, this.height, 286);
            this.popup.parentCanvas = this;
            this.tabBar = new ImageSelector(tabSrc, 80, 26, 26, new IntPair[] { new IntPair(160, 225), new IntPair(0, 225), new IntPair(80, 225) }, new IntPair[] { new IntPair(160, 251), new IntPair(0, 251), new IntPair(80, 251) });
            this.centerMenu = new CommentListView(this.width, this.height, 0, 51, 6, image, texture, font, "/img/1/res_gamedefault.png", this.tabBar);
            (this.scrollbar = new ProgressBar(image, 232, 0, 1, 16, false)).setBounds(60, 300, 120, 12);
            this.scrollbar.textColor = 0;
            this.scrollbar.showText = false;
            // The ticker background is rendered once into a 120x27 image taken from a strip of the
            // picture sheet, so the ticker draws it as a plain image.
            final ImageLabel menuBar = new ImageLabel(image, 0, 26, 1, 27, true);
            menuBar.setBounds(0, 0, 120, 27);
            final Image bgImage = Image.createImage(120, 27);
            menuBar.paint(bgImage.getGraphics());
            this.menu.setBackground(bgImage);
            (this.titleBar = new ImageLabel(image, 0, 0, 2, 26, true)).setBounds(0, 0, 240, 26);
            (this.topBar = new ImageLabel(image, 0, 0, 2, 26, true)).setBounds(180, 0, 60, 26);
            this.topBar.setText("HH:MM", 0, 0, 0);
            this.topBar.textColor = 0;
            this.topBar.textEffect = SpriteFont.getInstance();
            (this.bottomBar = new ImageLabel(image, 0, 26, 1, 27, true)).setBounds(0, 293, 240, 27);
            System.gc();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Dispatches keys by state. State 0 (loading) and any state other than -10 and 1 ignore keys.
     */
    public final void keyPressed(final int keyCode) {
        switch (this.state) {
            case -10: {
                switch (keyCode) {
                    // Retry from the error screen. Both states go back to 0 so `paint` shows the
                    // loading view again. The repaint thread is started before the request is
                    // re-sent so the progress bar animates while waiting.
                    case -6: {
                        // retry loading
                        this.loading = true;
                        this.centerMenu.state = 0;
                        this.state = 0;
                        this.initialize();
                        this.centerMenu.sendRequest();
                        return;
                    }
                    // Leaves the error screen: stops the loop, returns to the previous screen,
                    // then frees resources.
                    case -7: {
                        this.loading = true;
                        this.running = false;
                        this.goBack();
                        this.onHide();
                        System.gc();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 0: {
                return;
            }
            case 1: {
                // The popup sees each key first; only if it is not visible afterwards does the key
                // go on to the list and this screen.
                this.popup.onKey(keyCode);
                if (this.popup == null) {
                    return;
                }
                if (!this.popup.visible) {
                    this.menuOpen = false;
                    // The list handles keys only once it is loaded (`state` 1) and a tab with
                    // index 0, 1 or 2 is selected.
                    if (this.centerMenu.state == 1) {
                        switch (this.tabBar.selectedIndex) {
                            case 0:
                            case 1:
                            case 2:
                                this.centerMenu.handleKey(keyCode, this);
                                break;
                            default:
                                break;
                        }
                    }
                    // Ticker labels are rebuilt after every key. With no selection only the two
                    // fixed labels show; otherwise a position is prepended, so cursor 2 of 10
                    // gives "3/10".
                    if (this.centerMenu.selected == -1) {
                        final String[] buttonText = {this.menuLabels[0], this.menuLabels[1]};
                        this.menu.index = -1;
                        this.menu.setItems(buttonText);
                    }
                    else {
                        final String[] buttonText = { new StringBuffer().append(this.centerMenu.cursor + 1).append("/").append(this.centerMenu.total).toString(), this.menuLabels[0], this.menuLabels[1] };
                        this.menu.index = -1;
                        this.menu.setItems(buttonText);
                    }
                    // Key -5 opens the comment screen for the game under the cursor. This needs a
                    // non-empty list and a selection of 0 or more; otherwise `selectedId` stays
                    // null and nothing opens.
                    if (-5 == keyCode) {
                        final CommentListView item = this.centerMenu;
                        String selectedId = null;
                        if (item.items.size() > 0 && item.selected >= 0) {
                            final GameInfo2 info = (GameInfo2)item.items.elementAt(item.cursor);
                            selectedId = info.gameId;
                        }
                        System.gc();
                        if (selectedId != null) {
                            final GameCommentScreen commentScreen = new GameCommentScreen(this.midlet, -1);
                            final Display display = Display.getDisplay(this.midlet);
                            commentScreen.sessionId = selectedId;
                            display.setCurrent(commentScreen);
                            System.gc();
                            // Stops this canvas's repaint loop so it no longer draws once the
                            // comment screen is current. `onHide` is not called on this path.
                            this.running = false;
                            commentScreen.initialize();
                            return;
                        }
                    }
                    if (-7 == keyCode) {
                        this.running = false;
                        this.goBack();
                        this.onHide();
                        System.gc();
                        return;
                    }
                }
                else {
                    // While the popup is visible only -7 acts here, closing the popup; other keys
                    // were already passed to the popup above.
                    this.menuOpen = true;
                    if (keyCode == -7) {
                        this.popup.hide();
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public final void run() {
        // Each pass repaints and waits for the paint to finish, then spins until 100 ms have
        // passed since the pass began, so there are at most about ten frames a second. Clearing
        // `running` ends the loop after the current pass.
        while (this.running) {
            final long startTime = System.currentTimeMillis();
            this.repaint();
            this.serviceRepaints();
            while (System.currentTimeMillis() - startTime < 100L) {}
        }
    }
    
    @Override
    public final void onEnter() {
        this.running = false;
    }
    
    @Override
    public final void paint(final Graphics g) {
        // The clip is reset and the background filled before the `running` check, so a stopped
        // canvas shows only the plain fill.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        g.setColor(15005694);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (!this.running) {
            return;
        }
        final Font font = g.getFont();
        font.getSize();
        // The small variant of the current font is set on the graphics and shared with the ticker
        // and bottom bar, so their text sizes match.
        g.setFont(Font.getFont(font.getFace(), font.getStyle(), Font.SIZE_SMALL));
        this.menu.font = g.getFont();
        this.bottomBar.font = g.getFont();
        g.setColor(0);
        switch (this.state) {
            // states 100..102: new screen slides in from the right
            case 100: {
                g.drawImage(this.oldScreen, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (this.centerMenu.state == 1) {
                    this.state = 101;
                    this.paint(this.newScreen.getGraphics());
                    return;
                }
                break;
            }
            // Normally runs inside that recursive call, drawing onto `newScreen`. It always moves
            // on to 102, so the next real frame starts the slide.
            case 101: {
                if (this.centerMenu.state == 0) {
                    this.state = 0;
                }
                else {
                    this.titleBar.paint(g);
                    this.topBar.paint(g);
                    this.tabBar.paint(g);
                    this.centerMenu.paint(g);
                    this.bottomBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "\u83dc\u5355", 12, 297);
                    BitmapFont.getInstance().drawText(g, "\u8fd4\u56de", 192, 297);
                }
                this.state = 102;
                return;
            }
            // Each frame the speed grows by 16 and `slideX` drops by five times the speed. For a
            // width of 240: 240−80=160, then 160−160=0, which is 10 or less, so the slide ends on
            // the second frame.
            case 102: {
                this.slideVelocity += this.slideAcceleration;
                this.slideX -= this.slideVelocity << 2;
                this.slideX -= this.slideVelocity;
                if (this.slideX > 10) {
                    g.drawImage(this.oldScreen, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.newScreen, this.slideX, 0, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                // Final frame: the new screen is drawn fully, the ticker gets the position label,
                // the state becomes 1 and the speed resets to 0.
                g.drawImage(this.newScreen, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.menu.index = -1;
                final String[] buttonText = { new StringBuffer().append(this.centerMenu.cursor + 1).append("/").append(this.centerMenu.total).toString(), this.menuLabels[0], this.menuLabels[1] };
                this.menu.setItems(buttonText);
                this.state = 1;
                this.slideVelocity = 0;
                return;
            }
            // network error: stop the loop and show the error image on a separate thread
            case -10: {
                final int screenWidth = this.getWidth();
                final int screenHeight = this.getHeight();
                final Graphics gfx = this.getGraphics();
                this.running = false;
                this.state = -10;
                try {
                    final Image errorImage = Image.createImage("/img/1/net_err.png");
                    new Thread(new SplashAnimator(this, gfx, screenWidth, screenHeight, errorImage)).start();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            }
            case -1: {
                return;
            }
            // loading: bounce the progress bar until the list arrives
            case 0: {
                this.titleBar.paint(g);
                BitmapFont.getInstance().drawText(g, "\u6e38\u620f\u70b9\u8bc4", 25, 6);
                this.topBar.paint(g);
                this.tabBar.paint(g);
                this.bottomBar.paint(g);
                BitmapFont.getInstance().drawText(g, "\u83dc\u5355", 12, 297);
                BitmapFont.getInstance().drawText(g, "\u8fd4\u56de", 192, 297);
                final ProgressBar progressBar = this.scrollbar;
                int newVal;
                if ((newVal = progressBar.progress + this.scrollStep) > 100 || newVal < 0) {
                    this.scrollStep = -this.scrollStep;
                    newVal += this.scrollStep;
                }
                this.scrollbar.setProgress(newVal);
                this.scrollbar.paint(g);
                // The chrome is dimmed under the bar, except for the bottom strip from y 294, so
                // the labels stay readable while loading.
                TransparentOverlay.drawTransparentRegion(g, 0, 0, this.width, 294);
                if (this.centerMenu.state == 1) {
                    final String[] buttonText = { new StringBuffer().append(this.centerMenu.cursor + 1).append("/").append(this.centerMenu.total).toString(), this.menuLabels[0], this.menuLabels[1] };
                    this.menu.index = -1;
                    this.menu.setItems(buttonText);
                    this.state = 1;
                    return;
                }
                // List state -10 means the request failed; the next frame goes to the error branch
                // above.
                if (this.centerMenu.state == -10) {
                    this.loading = false;
                    this.state = -10;
                    return;
                }
                break;
            }
            // states 110..112: old screen slides out to the right
            case 110: {
                g.drawImage(this.oldScreen, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (this.centerMenu.state == 1) {
                    this.state = 111;
                    this.paint(this.newScreen.getGraphics());
                    return;
                }
                break;
            }
            case 111: {
                if (this.centerMenu.state == 0) {
                    this.state = 0;
                }
                else {
                    this.titleBar.paint(g);
                    this.topBar.paint(g);
                    this.tabBar.paint(g);
                    this.centerMenu.paint(g);
                    this.bottomBar.paint(g);
                    BitmapFont.getInstance().drawText(g, "\u83dc\u5355", 12, 297);
                    BitmapFont.getInstance().drawText(g, "\u8fd4\u56de", 192, 297);
                    this.menu.paint(g);
                    this.menu.update();
                }
                this.state = 112;
                return;
            }
            // Here `slideX` grows by four times the speed each frame. Starting from 0 with width
            // 240: 64, 192, then 384, which is past the width, so the slide ends on the third
            // frame.
            case 112: {
                g.drawImage(this.newScreen, 0, 0, Graphics.TOP | Graphics.LEFT);
                this.slideVelocity += this.slideAcceleration;
                this.slideX += this.slideVelocity << 2;
                if (this.slideX < this.width) {
                    g.drawImage(this.oldScreen, this.slideX, 0, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                this.menu.index = -1;
                final String[] buttonText = { new StringBuffer().append(this.centerMenu.cursor + 1).append("/").append(this.centerMenu.total).toString(), this.menuLabels[0], this.menuLabels[1] };
                this.menu.setItems(buttonText);
                this.state = 1;
                this.slideVelocity = 0;
                break;
            }
            // Normal view. If the list falls back to loading, the next frame shows the loading
            // view. The popup is painted last so it covers the list, and when it is visible the
            // chrome is dimmed and a different right label is drawn.
            case 1: {
                if (this.centerMenu.state == 0) {
                    this.state = 0;
                    return;
                }
                this.titleBar.paint(g);
                BitmapFont.getInstance().drawText(g, "\u6e38\u620f\u70b9\u8bc4", 25, 6);
                this.topBar.paint(g);
                this.tabBar.paint(g);
                this.centerMenu.paint(g);
                this.bottomBar.paint(g);
                BitmapFont.getInstance().drawText(g, "\u83dc\u5355", 12, 297);
                this.menu.paint(g);
                if (!this.menuOpen) {
                    this.menu.update();
                }
                if (this.popup.visible) {
                    TransparentOverlay.drawTransparentRegion(g, 0, 0, this.width, 294);
                    BitmapFont.getInstance().drawText(g, "\u53d6\u6d88", 192, 297);
                }
                else {
                    BitmapFont.getInstance().drawText(g, "\u8fd4\u56de", 192, 297);
                }
                this.popup.paint(g);
                return;
            }
            default:
                break;
        }
    }
    
    /**
     * `running` is set before the thread starts so the loop does not exit at once; each call
     * starts a new thread.
     */
    public final void initialize() {
        this.running = true;
        this.gameThread = new Thread(this);
        this.gameThread.start();
    }
    
    @Override
    public final void renderFrame(final Graphics g) {
        this.titleBar.paint(g);
        BitmapFont.getInstance().drawText(g, "\u6e38\u620f\u70b9\u8bc4", 25, 6);
        this.topBar.paint(g);
        this.tabBar.paint(g);
        this.bottomBar.paint(g);
        BitmapFont.getInstance().drawText(g, "\u91cd\u8bd5", 12, 297);
        BitmapFont.getInstance().drawText(g, "\u8fd4\u56de", 192, 297);
        TransparentOverlay.drawTransparentRegion(g, 0, 0, this.width, 294);
    }
    
    @Override
    public final void onKey(final int label) {
        switch (label) {
            case 3: {
                this.running = false;
                final MainScreen aboutScreen = new MainScreen(this.midlet, 1);
                Display.getDisplay(this.midlet).setCurrent(aboutScreen);
                aboutScreen.initialize();
                this.onHide();
                return;
            }
            case 7: {
                this.running = false;
                final TrafficStatsCanvas trafficCanvas = new TrafficStatsCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(trafficCanvas);
                trafficCanvas.initialize();
                this.onHide();
                return;
            }
            case 6: {
                break;
            }
            case 5: {
                this.running = false;
                final MainScreen helpScreen = new MainScreen(this.midlet, 3);
                Display.getDisplay(this.midlet).setCurrent(helpScreen);
                helpScreen.initialize();
                this.onHide();
                return;
            }
            case 4: {
                return;
            }
            case 2: {
                this.running = false;
                final SettingsCanvas settingsCanvas = new SettingsCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(settingsCanvas);
                settingsCanvas.start();
                this.onHide();
                return;
            }
            case 1: {
                this.running = false;
                final FriendInviteCanvas friendScreen = new FriendInviteCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(friendScreen);
                friendScreen.initialize();
                this.onHide();
                return;
            }
            case 0: {
                this.running = false;
                this.goBack();
                this.onHide();
                return;
            }
            case 8: {
                this.running = false;
                final MainCanvas browsePage = new MainCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(browsePage);
                browsePage.initialize();
                this.onHide();
                return;
            }
            case 9: {
                this.running = false;
                final RechargeCanvas vipPage = new RechargeCanvas(this.midlet, -1);
                Display.getDisplay(this.midlet).setCurrent(vipPage);
                vipPage.initialize();
                this.onHide();
                return;
            }
            default: {
                return;
            }
        }
        // code 6 ends up here
        this.running = false;
        final MainScreen accountScreen = new MainScreen(this.midlet, 4);
        Display.getDisplay(this.midlet).setCurrent(accountScreen);
        accountScreen.initialize();
        this.onHide();
    }
    
    @Override
    public final void onHide() {
        this.oldScreen = null;
        this.newScreen = null;
        this.topBar = null;
        this.titleBar = null;
        this.bottomBar = null;
        this.menu = null;
        if (this.menuLabels != null) {
            this.menuLabels[0] = null;
            this.menuLabels[1] = null;
            this.menuLabels = null;
        }
        System.gc();
        if (this.popup != null) {
            this.popup.hide();
            this.popup = null;
        }
        if (this.tabBar != null) {
            this.tabBar.clear();
            this.tabBar = null;
        }
        if (this.centerMenu != null) {
            this.centerMenu.release();
        }
        System.gc();
    }

    /**
     * Static accessor for the `loading` flag, read from outside this class.
     */
    static boolean isLoading(GameCanvas2 gameCanvas2) {
        return gameCanvas2.loading;
    }
}
