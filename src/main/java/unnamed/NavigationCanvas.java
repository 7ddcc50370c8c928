/*
 * Runs a full-screen navigation page as a small state machine that its own thread repaints about
 * ten times a second. paint draws the current state and also moves it on. A loading state animates
 * a bouncing bar while polling the central list's mode, then switches to the list view, a
 * no-results view or a network-error view. The 100–112 states slide an off-screen page in or out.
 * keyPressed sends keys to the pop-up menu first, then to the search panel and the list, and
 * selecting an entry passes it to a separate game-selector screen. The running flag is shared by
 * the repaint thread, paint and the key handlers; every exit path clears it before onHide drops
 * the widgets, so a later paint returns before touching them.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class NavigationCanvas extends BaseCanvas implements Runnable {
      MIDlet midlet;
      /**
       * Pop-up menu whose parentCanvas points back here; keyPressed gives it each key first and
       * checks running afterwards in case that key ended the page.
       */
      private MenuPanel menuPanel;
      /**
       * Cleared when the loading poll enters the error state and set once the user picks retry or
       * back there; other classes read it through isFinished.
       */
      private volatile boolean finished = false;
      int screenWidth;
      private int screenHeight;
      private ImageLabel headerBar; // 头部
      private ImageLabel footerBar; // 底部
      private ImageLabel titleBar; // 显示时间
      /**
       * Horizontal offset of the moving page during a slide; it starts at the screen width, and
       * the slide states change it but never reset it.
       */
      int slideX;
      private ProgressBar scrollBar;
      /**
       * Step added to the loading bar each frame; its sign flips whenever a step would leave the
       * 0..100 range.
       */
      private int scrollDelta = 5;
      /**
       * Slide speed, raised by slideAccel on every slide frame and set back to 0 when a slide
       * finishes.
       */
      private int slideSpeed = 0;
      /**
       * Speed added per slide frame: 8 << 1 = 16.
       */
      private int slideAccel = 8 << 1;
      /**
       * Page image drawn as still background by the next-page states and moved off to the right by
       * the previous-page slide.
       */
      Image currentFrame = null;
      /**
       * Buffer that the anim states render the new page into before it slides.
       */
      private Image nextFrame = null;
      private RankListView centerMenu;
      /**
       * Both paint and keyPressed switch on this, and paint changes it; several of the constants
       * below are also compared with centerMenu.mode.
       */
      int state = 0;
      /**
       * Loading: chrome plus the bouncing bar while centerMenu.mode is polled.
       */
      private static final int STATE_LIST = 0;
      /**
       * Network error: paint stops the loop and starts the waiting animation; only the -6 and -7
       * keys act.
       */
      private static final int STATE_ERR = -10;
      /**
       * Paints nothing beyond the background.
       */
      private static final int STATE_ERR_START = -1;
      /**
       * No search results: chrome and a centred message, with the menu and list still taking keys.
       */
      private static final int STATE_ERR_KEY = -2;
      /**
       * Next-page request: shows the old page until the list reports mode 1, then renders the new
       * page off-screen.
       */
      private static final int STATE_NEXT = 100;
      private static final int STATE_NEXT_ANIM = 101;
      private static final int STATE_NEXT_SLIDE = 102;
      /**
       * Previous-page counterparts of the 100–102 states.
       */
      private static final int STATE_PREV = 110;
      private static final int STATE_PREV_ANIM = 111;
      private static final int STATE_PREV_SLIDE = 112;
      public NavigationCanvas(MIDlet midlet) {
            super(midlet, -1);
            setFullScreenMode(true);
            this.midlet = midlet;
            screenWidth = this.getWidth();
            screenHeight = this.getHeight();
            // Search/tab panel placed below the 26-pixel header, with 20-pixel rows, 2 pixels of
            // margin on each side, and focus from the start.
            navList = new SearchPanel();
            navList.x = 2;
            navList.y = 26;
            navList.itemHeight = 20;
            navList.width = screenWidth - 4;
            navList.headerHeight = 22;
            navList.focused = true;
            // A slide begins with the incoming page just off the right edge.
            slideX = screenWidth;
            // Footer ticker sitting between the soft-key labels that are drawn at x 12 and 192; it
            // first cycles through the two hint strings.
            softKeys = new ScrollingTicker();
            softKeys.setItems(menuLabels);
            softKeys.setBounds(60, 293, 120, 27);
            softKeys.setColors(0, 65280);
            // Both full-screen slide buffers are allocated once, up front.
            currentFrame = Image.createImage(screenWidth, screenHeight);
            nextFrame = Image.createImage(screenWidth, screenHeight);
            // If an image fails to load, the stack trace is printed and every widget not yet built
            // stays null.
            try {
                  final Image brandIcon = Image.createImage("/img/1/res_pic.png");
                  final Image navIcon = Image.createImage("/img/1/res_font.png");
                  final Image searchIcon = Image.createImage("/img/1/res_icon.png");
                  menuPanel = new MenuPanel(screenWidth, screenHeight, 286);
                  menuPanel.parentCanvas = this;
                  headerBar = new ImageLabel(brandIcon, 0, 0, 2, 26, true);
                  headerBar.setBounds(0, 0, 240, 26);
                  footerBar = new ImageLabel(brandIcon, 0, 26, 1, 27, true);
                  footerBar.setBounds(0, 293, 240, 27);
                  titleBar = new ImageLabel(brandIcon, 0, 0, 2, 26, true);
                  titleBar.setBounds(180, 0, 60, 26);
                  titleBar.setText("HH:MM", 0, 0, 0);
                  titleBar.textColor = 0;
                  titleBar.textEffect = SpriteFont.getInstance();
                  // The list and the search panel reference each other: navList.mainScreen is set
                  // to this list and navList.parentScreen to this canvas.
                  centerMenu = new RankListView(screenWidth, screenHeight, 0, 51, 6, brandIcon, searchIcon, navIcon, "/img/1/res_gamedefault.png", navList);
                  navList.mainScreen = this.centerMenu;
                  navList.parentScreen = this;
                  // Used as an indeterminate loading bar with its text hidden, drawn in the footer
                  // slot where the ticker otherwise sits.
                  scrollBar = new ProgressBar(brandIcon, 232, 0, 1, 16, false);
                  scrollBar.setBounds(60, 300, 120, 12);
                  scrollBar.textColor = 0;
                  scrollBar.showText = false;
                  ImageLabel softLabel;
                  (softLabel = new ImageLabel(brandIcon, 0, 26, 1, 27, true)).setBounds(0, 0, 120, 27);
                  Image bg = Image.createImage(120, 27);
                  softLabel.paint(bg.getGraphics());
                  softKeys.setBackground(bg);
                  System.gc();
                  return;
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }

      /**
       * Carries out a menu action by code. Each handled code except 4 first clears running so the
       * repaint thread stops. It then goes back (code 0) or makes the target screen current and
       * starts it, and finally calls onHide. The order matters: onHide nulls fields that paint
       * uses, and paint only returns early once running is false. Code 4 does nothing, and
       * unlisted codes fall through unhandled.
       */
      public final void onKey(int key) {
            switch (key) {
                  case 0:
                        running = false;
                        goBack();
                        onHide();
                        return;
                  case 1:
                        running = false;
                        FriendInviteCanvas inviteCanvas;
                        // The new screen is made current before initialize is called; the settings
                        // screen is started with start instead.
                        Display.getDisplay(midlet).setCurrent(inviteCanvas = new FriendInviteCanvas(midlet, -1));
                        inviteCanvas.initialize();
                        onHide();
                        return;
                  case 2:
                        running = false;
                        SettingsCanvas canvas;
                        Display.getDisplay(midlet).setCurrent(canvas = new SettingsCanvas(midlet, -1));
                        canvas.start();
                        onHide();
                        return;
                  case 5:
                        running = false;
                        MainScreen screen;
                        // Codes 5, 3 and 6 open MainScreen with the arguments 3, 1 and 4
                        // respectively.
                        Display.getDisplay(midlet).setCurrent(screen = new MainScreen(midlet,3));
                        screen.initialize();
                        onHide();
                        return;
                  case 3:
                        running = false;
                        // Reuses the variable declared under case 5; a switch body is a single
                        // block, and that declaration comes earlier in the text, so it is in scope
                        // here.
                        Display.getDisplay(midlet).setCurrent(screen = new MainScreen( midlet,1));
                        screen.initialize();
                        onHide();
                        return;
                  case 4:
                        return;
                  case 6:
                        running = false;
                        Display.getDisplay(midlet).setCurrent(screen = new MainScreen(midlet,4));
                        screen.initialize();
                        onHide();
                        return;
                  case 7:
                        running = false;
                        TrafficStatsCanvas trafficCanvas;
                        Display.getDisplay(midlet).setCurrent(trafficCanvas = new TrafficStatsCanvas(midlet, -1));
                        trafficCanvas.initialize();
                        onHide();
                        return;
                  case 8:
                        running = false;

                        MainCanvas mainCanvas;
                        Display.getDisplay(midlet).setCurrent(mainCanvas = new MainCanvas(midlet, -1));
                        mainCanvas.initialize();
                        onHide();
                        return;
                  case 9:
                        running = false;
                        RechargeCanvas rechargeCanvas;
                        Display.getDisplay(midlet).setCurrent(rechargeCanvas = new RechargeCanvas(midlet, -1));
                        rechargeCanvas.initialize();
                        onHide();
            }
      }

      /**
       * Drops the references to both buffers, the bars, the ticker and its labels so they can be
       * collected, then hides the pop-up menu and releases the central list. Any exception is
       * swallowed, so the final gc still runs. Callers clear running first so that paint stops
       * before it reaches the nulled fields.
       */
      public final void onHide() {
            try {
                  currentFrame = null;
                  nextFrame = null;
                  titleBar = null;
                  headerBar = null;
                  footerBar = null;
                  softKeys = null;
                  // The elements are nulled before the array, and this null check together with
                  // the menuPanel one lets a repeated call skip these steps.
                  if (menuLabels != null) {
                        menuLabels[0] = null;
                        menuLabels[1] = null;
                        menuLabels = null;
                  }

                  System.gc();
                  if (menuPanel != null) {
                        menuPanel.hide();
                        menuPanel = null;
                  }

                  // The list is released but its reference is kept.
                  if (centerMenu != null) {
                        centerMenu.release();
                  }
            } catch (Exception e) {
            }

            System.gc();
      }

      private SearchPanel navList;
      /**
       * Value 1 serves both as the list-view state and as the centerMenu.mode value meaning the
       * data is ready.
       */
      private static final int DATA_FOCUS = 1;
      private ScrollingTicker softKeys;
      /**
       * Hint strings shown by the ticker after the page position; onHide nulls them.
       */
      private String menuLabels[] = {"1/3键切换顶部标签", "左/右键前后滚屏"};
      /**
       * True while the pop-up menu is open; paint stops scrolling the ticker while it is set.
       */
      private boolean menuShown = false;

      /**
       * Volatile because the repaint thread reads it while key and menu handlers on other threads
       * clear it.
       */
      private volatile boolean running = true;


      public final void setParentCanvas(BaseCanvas canvas) {
            parentCanvas = canvas;
      }

      /**
       * Each frame repaints and waits for the paint to finish through serviceRepaints, then spins
       * until 100 ms have passed since the frame began. This caps the rate at ten frames a second,
       * and a frame that takes longer starts the next one at once. The loop ends at the first
       * check after running is cleared.
       */
      public final void run() {
            long start;
            while (running) {
                  start = System.currentTimeMillis();
                  repaint();
                  serviceRepaints();
                  while (System.currentTimeMillis() - start < 100L) {
                        ;
                  }
            }
      }

      /**
       * Stops the repaint loop; the thread exits after its current frame.
       */
      public final void onEnter() {
            running = false;
      }

      /**
       * Every call first clears the screen to the page background. When running is false it stops
       * there, which covers the error state and any paint arriving after onHide.
       */
      public final void paint(Graphics graphics) {
            graphics.setClip(0, 0, getWidth(), getHeight());
            graphics.setColor(15005694);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            if (!running) {
                  return;
            }

            // The small size of the current face and style.
            graphics.setFont(Font.getFont(graphics.getFont().getFace(), graphics.getFont().getStyle(), Font.SIZE_SMALL));
            ScrollingTicker softKeys = this.softKeys;
            Font softKeyFont = graphics.getFont();
            // The ticker and footer pick up the small font on every frame.
            softKeys.font = softKeyFont;
            ImageLabel label = this.footerBar;
            Font footerFont = graphics.getFont();
            label.font = footerFont;
            graphics.setColor(0);
            switch (state) {
                  // Stops the loop so no other frame paints, and passes the canvas's own graphics
                  // and the error image to a WaitingAnimator thread. If the image fails to load,
                  // the trace is printed and the state stays at the error value.
                  case STATE_ERR: //-10

                        int screenW = this.getWidth();
                        int screenH = this.getHeight();
                        Graphics g = this.getGraphics();

                        running = false;
                        state = STATE_ERR;
                        try {
                              Image networkErrorImg = Image.createImage("/img/1/net_err.png");
                              new Thread(new WaitingAnimator(this,g,screenW,screenH,networkErrorImg)).start();
                        } catch (Exception e) {
                              e.printStackTrace();
                        }
                        break;
                  // No-results view, drawn the same way as the list view but with a centred
                  // message instead of the list contents.
                  case STATE_ERR_KEY: //-2
                        this.navList.paint(graphics);
                        this.headerBar.paint(graphics);
                        BitmapFont.getInstance().drawText(graphics, "我的导航", 6, 6);
                        label = this.titleBar;
                        footerFont = graphics.getFont();
                        label.font = footerFont;
                        this.titleBar.paint(graphics);
                        label = this.footerBar;
                        footerFont = graphics.getFont();
                        label.font = footerFont;
                        this.footerBar.paint(graphics);
                        // For example, with screenWidth 240 and a text 108 pixels wide, halfWidth
                        // is 54 and the text starts at x 66.
                        int halfWidth = graphics.getFont().stringWidth("没有您要搜索的游戏") >> 1;
                        // Half the text width is subtracted to center it. The anchor is TOP|LEFT,
                        // so the text's top edge sits at mid-height.
                        graphics.drawString("没有您要搜索的游戏", (this.screenWidth >> 1) - halfWidth, this.screenHeight >> 1, Graphics.TOP | Graphics.LEFT);
                        BitmapFont.getInstance().drawText(graphics, "菜单", 12, 297);
                        BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);
                        this.softKeys.paint(graphics);
                        // The ticker scrolls only while the pop-up menu is closed.
                        if (!this.menuShown) {
                              this.softKeys.update();
                        }

                        // When the menu is open, everything above the footer is dimmed, then the
                        // menu is drawn last so it sits on top.
                        if (this.menuPanel.visible) {
                              TransparentOverlay.drawTransparentRegion(graphics, 0, 0, this.screenWidth, 294);
                        }

                        this.menuPanel.paint(graphics);
                        return;
                  case STATE_ERR_START: //-1
                        return;
                  // Loading view: the chrome is drawn without the list, and the list mode is
                  // polled once per frame.
                  case STATE_LIST: //0
                        this.navList.paint(graphics);
                        this.headerBar.paint(graphics);
                        BitmapFont.getInstance().drawText(graphics, "我的导航", 6, 6);
                        label = this.titleBar;
                        footerFont = graphics.getFont();
                        label.font = footerFont;
                        this.titleBar.paint(graphics);
                        label = this.footerBar;
                        footerFont = graphics.getFont();
                        label.font = footerFont;
                        this.footerBar.paint(graphics);
                        BitmapFont.getInstance().drawText(graphics, "菜单", 12, 297);
                        BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);
                        // 进度条在 0..100 之间来回移动
                        int newProgress = this.scrollBar.progress + this.scrollDelta;
                        // For example, progress 98 plus 5 gives 103, so the delta becomes -5 and
                        // the value goes back to 98; at the low end, 3 - 5 = -2 flips the delta to
                        // +5 and gives 3 again.
                        if (newProgress > 100 || newProgress < 0) {
                              this.scrollDelta = -this.scrollDelta;
                              newProgress += this.scrollDelta;
                        }
                        this.scrollBar.setProgress(newProgress);
                        this.scrollBar.paint(graphics);
                        TransparentOverlay.drawTransparentRegion(graphics, 0, 0, this.screenWidth, 294);
                        // Mode 1 moves to the list view, -10 to the error view and -2 to the
                        // no-results view; any other mode keeps loading.
                        if (this.centerMenu.mode == 1) {

                              // The first ticker item is the one-based position over the total,
                              // e.g. cursor 0 with total 12 gives "1/12".
                              String[] items = new String[]{"" + (this.centerMenu.cursor + 1) + "/" + this.centerMenu.total, this.menuLabels[0], this.menuLabels[1]};
                              this.softKeys.index = -1;
                              this.softKeys.setItems(items);
                              this.state = this.DATA_FOCUS;
                        } else if (this.centerMenu.mode == this.STATE_ERR) {
                              // finished is cleared so that isFinished reports false until the
                              // user picks retry or back.
                              this.finished = false;
                              this.state = this.STATE_ERR;
                        } else if (this.centerMenu.mode == this.STATE_ERR_KEY) {
                              String[] items = new String[]{"没有您要搜索的游戏"};
                              this.softKeys.index = -1;
                              this.softKeys.setItems(items);
                              this.state = this.STATE_ERR_KEY;
                        }

                        TransparentOverlay.drawTransparentRegion(graphics, 0, 0, this.screenWidth, 294);
                        return;
                  // List view, drawn bottom to top: list, search panel, header, title, footer,
                  // labels, ticker, then the menu.
                  case DATA_FOCUS: // 1
                        this.centerMenu.paint(graphics);
                        this.navList.paint(graphics);
                        this.headerBar.paint(graphics);
                        BitmapFont.getInstance().drawText(graphics, "我的导航", 6, 6);
                        label = this.titleBar;
                        footerFont = graphics.getFont();
                        label.font = footerFont;
                        this.titleBar.paint(graphics);
                        label = this.footerBar;
                        footerFont = graphics.getFont();
                        label.font = footerFont;
                        this.footerBar.paint(graphics);
                        BitmapFont.getInstance().drawText(graphics, "菜单", 12, 297);
                        BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);
                        this.softKeys.paint(graphics);
                        if (!this.menuShown) {
                              this.softKeys.update();
                        }

                        if (this.menuPanel.visible) {
                              TransparentOverlay.drawTransparentRegion(graphics, 0, 0, this.screenWidth, 294);
                        }

                        this.menuPanel.paint(graphics);
                        return;
                  // The old page stays on screen until the list reports mode 1. Then a nested
                  // paint with nextFrame's graphics runs the 101 branch into that buffer, which
                  // also clears it and leaves the state at 102, ready for the slide.
                  case STATE_NEXT: // 100
                        graphics.drawImage(this.currentFrame, 0, 0, Graphics.TOP | Graphics.LEFT);
                        if (this.centerMenu.mode == this.DATA_FOCUS) {
                              this.state = this.STATE_NEXT_ANIM; // 101
                              this.paint(this.nextFrame.getGraphics());
                        }
                        break;
                  case STATE_NEXT_ANIM: // 101
                        // Whichever branch runs, the state ends at 102.
                        if (this.centerMenu.mode == this.STATE_LIST) {
                              this.state = this.STATE_LIST;
                        } else {
                              this.centerMenu.paint(graphics);
                              this.navList.paint(graphics);
                              this.headerBar.paint(graphics);
                              BitmapFont.getInstance().drawText(graphics, "我的导航", 6, 6);
                              label = this.titleBar;
                              footerFont = graphics.getFont();
                              label.font = footerFont;
                              this.titleBar.paint(graphics);
                              label = this.footerBar;
                              footerFont = graphics.getFont();
                              label.font = footerFont;
                              this.footerBar.paint(graphics);
                              BitmapFont.getInstance().drawText(graphics, "菜单", 12, 297);
                              BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);
                        }

                        this.state = this.STATE_NEXT_SLIDE;
                        return;
                  // Each frame the speed grows by 16 and x falls by five times the speed (speed <<
                  // 2 plus speed). Starting from x 240: frame one has speed 16 and x 160; frame
                  // two has speed 32 and x 0, which is at most 10, so the new page is drawn flush
                  // and the list view resumes.
                  case STATE_NEXT_SLIDE: { // 102
                        this.slideSpeed += this.slideAccel;
                        this.slideX -= this.slideSpeed << 2;
                        this.slideX -= this.slideSpeed;
                        if (this.slideX > 10) {
                              graphics.drawImage(this.currentFrame, 0, 0, Graphics.TOP | Graphics.LEFT);
                              graphics.drawImage(this.nextFrame, this.slideX, 0, Graphics.TOP | Graphics.LEFT);
                        } else {
                              graphics.drawImage(this.nextFrame, 0, 0, Graphics.TOP | Graphics.LEFT);
                              this.softKeys.index = -1;
                              String[] items = new String[]{"" + (this.centerMenu.cursor + 1) + "/" + this.centerMenu.total, this.menuLabels[0], this.menuLabels[1]};
                              this.softKeys.setItems(items);
                              this.state = this.DATA_FOCUS;
                              this.slideSpeed = 0;
                        }
                        return;
                  }
                  // Previous-page request; it mirrors the 100 state but moves to 111.
                  case STATE_PREV:  // 110
                        graphics.drawImage(this.currentFrame, 0, 0, Graphics.TOP | Graphics.LEFT);
                        if (this.centerMenu.mode == this.DATA_FOCUS) {
                              this.state = this.STATE_PREV_ANIM; //111
                              this.paint(this.nextFrame.getGraphics());
                        }
                        break;
                  // Like 101, but it also draws and scrolls the ticker into the buffer.
                  case STATE_PREV_ANIM: { //111
                        if (this.centerMenu.mode == this.STATE_LIST) {
                              this.state = this.STATE_LIST;
                        } else {
                              this.centerMenu.paint(graphics);
                              this.navList.paint(graphics);
                              this.headerBar.paint(graphics);
                              BitmapFont.getInstance().drawText(graphics, "我的导航", 6, 6);
                              label = this.titleBar;
                              footerFont = graphics.getFont();
                              label.font = footerFont;
                              this.titleBar.paint(graphics);
                              label = this.footerBar;
                              footerFont = graphics.getFont();
                              label.font = footerFont;
                              this.footerBar.paint(graphics);
                              BitmapFont.getInstance().drawText(graphics, "菜单", 12, 297);
                              BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);
                              this.softKeys.paint(graphics);
                              this.softKeys.update();
                        }

                        this.state = STATE_PREV_SLIDE; //112
                        return;
                  }
                  // The new page stays fixed behind while the old page moves right by four times
                  // the speed. Starting from x 0, it moves to 64, 192 and then 384; that third
                  // value is at least 240, so the slide ends there.
                  case STATE_PREV_SLIDE: //112
                        graphics.drawImage(this.nextFrame, 0, 0, Graphics.TOP | Graphics.LEFT);
                        this.slideSpeed += this.slideAccel;
                        this.slideX += this.slideSpeed << 2;
                        if (this.slideX < this.screenWidth) {
                              graphics.drawImage(this.currentFrame, this.slideX, 0, Graphics.TOP | Graphics.LEFT);
                        } else {
                              this.softKeys.index = -1;
                              String[] items = new String[]{"" + (this.centerMenu.cursor + 1) + "/" + this.centerMenu.total, this.menuLabels[0], this.menuLabels[1]};
                              this.softKeys.setItems(items);
                              this.state = this.DATA_FOCUS;
                              this.slideSpeed = 0;
                        }
                        break;
                  default:
            }
      }

      /**
       * Sets running and starts a new repaint thread on every call; the retry path uses it to
       * restart the loop that the error state stopped.
       */
      public final void initialize() {
            running = true;
            (runner = new Thread(this)).start();
      }

      private Thread runner;

      /**
       * Receives the selected entry; package-private, and it must be assigned before the select
       * key is pressed in the list view because it is used there without a check.
       */
      NavigationCanvas2 gameSelector;

      /**
       * Draws the error-screen chrome, whose retry and back labels match the -6 and -7 keys
       * handled in the error state, then dims everything above the footer. It reads titleBar and
       * footerBar, so it relies on onHide not having run.
       */
      public final void renderFrame(Graphics graphics) {
            this.headerBar.paint(graphics);
            BitmapFont.getInstance().drawText(graphics, "我的导航", 6, 6);
            ImageLabel label = this.titleBar;
            Font font = graphics.getFont();
            label.font = font;
            this.titleBar.paint(graphics);
            label = this.footerBar;
            font = graphics.getFont();
            label.font = font;
            this.footerBar.paint(graphics);
            BitmapFont.getInstance().drawText(graphics, "重试", 12, 297);
            BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);
            TransparentOverlay.drawTransparentRegion(graphics, 0, 0, this.screenWidth, 294);
      }



      /**
       * Static accessor for the finished flag.
       */
      static boolean isFinished(NavigationCanvas canvas) {
            return canvas.finished;
      }

      // 按键事件
      public final void keyPressed(int key){
            switch (state){
                  // Keys are ignored while loading.
                  case STATE_LIST: // 0
                        break;
                  case STATE_ERR: // -10
                        // The mode is reset to 0 before the state so the loading poll does not see
                        // -10 and fall straight back into the error view; initialize restarts the
                        // loop that the error state stopped, and the list is then asked to
                        // refresh.
                        if(-6 == key){ //左侧点击 重试
                              finished = true;
                              centerMenu.mode = STATE_LIST;
                              state = STATE_LIST;
                              initialize();
                              centerMenu.refresh();
                              return;
                        }
                        if(-7 == key){ //右侧点击 返回
                              finished = true;
                              running = false;
                              goBack();
                              onHide();
                              System.gc();
                              return;
                        }
                        break;
                  case STATE_ERR_KEY: //-2
                        // The menu gets the key first; if the menu is open after that, the key is
                        // consumed and menuShown freezes the ticker.
                        menuPanel.onKey(key);
                        if (!running) return;
                        //判断菜单是否展开 展开调用菜单按键响应
                        if (menuPanel.visible){
                              menuShown = true;
                              return;
                        }

                        // 标签按键操作,切换顶部标籤
                        navList.handleKey(key, this);
                        menuShown = false;
                        // The list gets the key unless the search panel is focused with its search
                        // active.
                        if (!navList.focused || !navList.searchActive){
                              centerMenu.onKey(key,this);
                        }

                        //右侧按键
                        if (-7 == key){
                              running =false;
                              goBack();
                              onHide();
                              System.gc();
                        }
                        break;
                  case DATA_FOCUS: // 1
                        menuPanel.onKey(key);
                        if (!running) return;

                        //判断菜单是否展开 展开调用菜单按键响应
                        if (menuPanel.visible){
                              menuShown = true;
                              return;
                        }

                        // 标签按键操作,切换顶部标籤
                        navList.handleKey(key, this);
                        menuShown = false;
                        if (!navList.focused || !navList.searchActive){
                              centerMenu.onKey(key,this);
                        }

                        // Ticker items are rebuilt after every key: focusIndex -1 shows only the
                        // hints, and anything else puts the position first.
                        if (this.centerMenu.focusIndex == -1){
                              String[] items = new String[]{menuLabels[0],menuLabels[1]};
                              this.softKeys.index = -1;
                              this.softKeys.setItems(items);
                        }else {
                              String[] items = new String[]{"" + (this.centerMenu.cursor + 1) + "/" + this.centerMenu.total, this.menuLabels[0], this.menuLabels[1]};
                              this.softKeys.index = -1;
                              this.softKeys.setItems(items);
                        }


                        //列表 点击选中响应
                        if (-5 == key){
                              // 选中当前数据
                              GameInfo2 item = null;
                              // An entry is taken only when the list is non-empty and focusIndex
                              // is at least 0, and it is read at cursor rather than at focusIndex.
                              if (this.centerMenu.items.size() > 0 && this.centerMenu.focusIndex >= 0){
                                    item = (GameInfo2)this.centerMenu.items.elementAt(this.centerMenu.cursor);
                              }

                              // 判断是否有一条的数据
                              if (item != null){
                                    this.gameSelector.m_bLaunchSelfScr = false;
                                    this.gameSelector.m_oSelectedSlot = item;
                                    //跳转新页面
                                    if (this.gameSelector.m_nForward == 1) {
                                          this.gameSelector.m_nProxyIndex = -2;
                                          ContentProxy task = new ContentProxy(15, new Object[]{new String(this.gameSelector.m_oSelectedSlot.gameId),
                                                  "00000000000000000000000000000000",
                                                  new String(this.gameSelector.m_oSelectedSlot.gameTitle),
                                                  new Boolean(false), new Integer(0), new Integer(this.gameSelector.m_oSelectedSlot.gameType)});

                                          task.setListener(this.gameSelector);
                                          task.start4();
                                    } else {
                                          this.gameSelector.m_nProxyIndex = -3;
                                          ContentProxy task = new ContentProxy(15, new Object[]{new String(this.gameSelector.m_oSelectedSlot.gameId),
                                                  new String(this.gameSelector.Slots[this.gameSelector.m_nSelRow * 3 + this.gameSelector.m_nSelCol].gameId),
                                                  new String(this.gameSelector.m_oSelectedSlot.gameTitle),
                                                  new Boolean(false),
                                                  new Integer(2),
                                                  new Integer(this.gameSelector.m_oSelectedSlot.gameType)
                                          });
                                          task.setListener(this.gameSelector);
                                          task.start4();
                                    }
                                    // The chosen entry replaces the current slot, and loadPage is
                                    // called with that slot's daohangPicUri.
                                    this.gameSelector.Slots[this.gameSelector.m_nSelRow * 3 + this.gameSelector.m_nSelCol] = this.gameSelector.m_oSelectedSlot;
                                    this.gameSelector.loadPage(this.gameSelector.m_nSelRow * 3 + this.gameSelector.m_nSelCol, this.gameSelector.Slots[this.gameSelector.m_nSelRow * 3 + this.gameSelector.m_nSelCol].daohangPicUri);
                                    // The selector is shown and this loop is stopped, but onHide
                                    // is not called on this path, so this canvas keeps its
                                    // widgets.
                                    Display.getDisplay(this.midlet).setCurrent(gameSelector);
                                    running  =false;
                                    System.gc();

                                    this.gameSelector.initialize();
                                    return;
                              }
                        }


                        //右侧按键
                        if (-7 == key){
                              running =false;
                              goBack();
                              onHide();
                              System.gc();
                              return;
                        }
                        break;
            }
      }

}
