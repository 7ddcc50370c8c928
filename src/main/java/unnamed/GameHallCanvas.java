/*
 * Runs the online game hall screen as a state machine driven by a background repaint loop: run()
 * calls repaint about every 100 ms while running is true, and each paint() call draws one frame
 * and moves state on. State goes from loading (0) to the list (1) or the error view (-10), or
 * through the slide transitions 100–102 and 110–112. keyPressed acts on the current state,
 * forwarding keys to the menu overlay or the page list and opening game, category or menu screens.
 * Most paths that leave the screen clear running first so the loop ends, and onHide then drops the
 * images and widgets.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameHallCanvas
  extends BaseCanvas
  implements Runnable
{
  private MIDlet midlet;
  private MenuPanel overlay;
  /**
   * Written from key handling and read by the repaint thread; clearing it ends run() and makes
   * paint() draw only the background.
   */
  private volatile boolean running = true;
  /**
   * Set when leaving or retrying from the error view and cleared when loading fails into it; other
   * code reads it through isClosing.
   */
  private volatile boolean closing = false;
  private ImageSelector leftButton;
  private ImageSelector rightButton;
  private RankListView2 pageList;
  private ProgressBar scrollBar;
  /**
   * Signed step added to the loading bar each frame in state 0; its sign flips at either end of
   * the 0–100 range.
   */
  private int scrollStep = 5;
  /**
   * Screen state: 0 loading, 1 list shown, -10 network error, 100–102 slide in from the right,
   * 110–112 slide out to the right; any other value paints just the background.
   */
  int state = 0;
  private ImageLabel titleLabel;
  private ImageLabel headerBar;
  private ImageLabel footerBar;
  int screenWidth;
  private int screenHeight;
  private ScrollingTicker bottomMenu;
  /**
   * Snapshot of the previous screen, drawn still or moving during the slide states.
   */
  Image oldFrame = null;
  private Image newFrame = null;
  /**
   * Horizontal position of the moving frame in the slide states; it starts at the screen width so
   * a slide-in begins just off the right edge.
   */
  int slideOffset;
  /**
   * Slide speed, grown by slideAcceleration on each slide frame and reset to 0 when a slide ends.
   */
  private int slideVelocity = 0;
  private int slideAcceleration = 16;
  private String[] menuLabels = { "1/3键切换顶部标签", "左/右键前后滚屏" };
  /**
   * True while the menu overlay took the last key; it stops the bottom ticker from scrolling in
   * state 1.
   */
  private boolean overlayActive = false;
  private Thread loopThread;

  /**
   * Builds the canvas at full screen size with two offscreen frames for slides and loads the
   * sprite sheets; if a resource fails to load, the exception is printed and the widgets after it
   * stay null. The repaint loop does not start until initialize() is called.
   */
  public GameHallCanvas(MIDlet midlet) {
    super(midlet, -1);
    setFullScreenMode(true);
    this.midlet = midlet;
    this.screenWidth = super.getWidth();
    this.screenHeight = super.getHeight();
    this.slideOffset = this.screenWidth;
    this.bottomMenu = new ScrollingTicker();
    this.bottomMenu.setItems(this.menuLabels);
    this.bottomMenu.setBounds(60, 293, 120, 27);
    this.bottomMenu.setColors(0, 65280);
    this.oldFrame = Image.createImage(this.screenWidth, this.screenHeight);
    this.newFrame = Image.createImage(this.screenWidth, this.screenHeight);
    try {
      Image icons = Image.createImage("/img/1/res_pic.png");
      Image btnRes = Image.createImage("/img/1/res_button.png");
      Image font = Image.createImage("/img/1/res_font.png");
      Image favIcons = Image.createImage("/img/1/res_icon.png");
      this.overlay = new MenuPanel(this.screenWidth, this.screenHeight, 286);
      this.overlay.parentCanvas = this;
      this.leftButton = new ImageSelector(btnRes, 60, 26, 26);
      this.rightButton = new ImageSelector(btnRes, 80, 26);
      String imgPath = "/img/1/res_gamedefault.png";
      this.pageList = new RankListView2(this.screenWidth, this.screenHeight, 0, 51, 6, icons, favIcons, font, imgPath, this.leftButton, this.rightButton);

      this.scrollBar = new ProgressBar(icons, 232, 0, 1, 16, false);
      this.scrollBar.setBounds(60, 300, 120, 12);
      this.scrollBar.textColor = 0;
      this.scrollBar.showText = false;

      ImageLabel base = new ImageLabel(icons, 0, 26, 1, 27, true);
      base.setBounds(0, 0, 120, 27);

      // pre-render the ticker background once
      Image bg = Image.createImage(120, 27);
      base.paint(bg.getGraphics());
      this.bottomMenu.setBackground(bg);
      this.headerBar = new ImageLabel(icons, 0, 0, 2, 26, true);
      this.headerBar.setBounds(0, 0, 240, 26);

      this.titleLabel = new ImageLabel(icons, 0, 0, 2, 26, true);
      this.titleLabel.setBounds(180, 0, 60, 26);
      this.titleLabel.setText("HH:MM", 0, 0, 0);
      this.titleLabel.textColor = 0;
      this.titleLabel.textEffect = SpriteFont.getInstance();
      this.footerBar = new ImageLabel(icons, 0, 26, 1, 27, true);
      this.footerBar.setBounds(0, 293, 240, 27);
      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only states 1 and -10 react to keys; loading and the slide states ignore input.
   */
  public final void keyPressed(int keyCode) {
    switch (this.state) {
    case 1:
      this.overlay.onKey(keyCode);
      // the key callback may already have released this canvas
      if (this.overlay == null) {
        return;
      }
      // While the overlay is visible the list gets no keys, and -7 closes the overlay instead of
      // leaving the screen.
      if (this.overlay.visible) {
        this.overlayActive = true;
        if (keyCode == -7) {
          this.overlay.hide();
          return;
        }
      } else {
        this.overlayActive = false;
        // The list takes keys only once loaded; index 2 of pageList.host uses handleKey, indexes
        // 0, 1 and 3 use handleKeyUp, and any other index passes no key.
        if (this.pageList.state == 1) {
          switch (this.pageList.host.selectedIndex) {
          case 0:
          case 1:
          case 3:
            this.pageList.handleKeyUp(keyCode, this);
            break;
          case 2:
            this.pageList.handleKey(keyCode, this);
            break;
          }
        }

        // Rebuild the ticker after each key: with no focused row only the two hints show,
        // otherwise a 1-based position leads, e.g. focusIndex 4 of totalCount 20 gives "5/20".
        if (this.pageList.focusRow == -1)
        {
          String[] items = new String[2];
          items[0] = this.menuLabels[0];
          items[1] = this.menuLabels[1];
          this.bottomMenu.index = -1;
          this.bottomMenu.setItems(items);
        } else {
          String[] items = new String[3];
          items[0] = (this.pageList.focusIndex + 1 + "/" + this.pageList.totalCount);
          items[1] = this.menuLabels[0];
          items[2] = this.menuLabels[1];
          this.bottomMenu.index = -1;
          this.bottomMenu.setItems(items);
        }
        // Key -5 opens the focused entry: with leftButton on index 3 the list holds CategoryInfo
        // entries and a category screen opens, otherwise it holds GameInfo2 entries and a detail
        // screen opens. Nothing opens on an empty list, with no focused row, or when the id is
        // null.
        if (-5 == keyCode)
        {
          if (this.leftButton.selectedIndex == 3) {
            CategoryInfo cat = null;
            if ((this.pageList.items.size() > 0) && (this.pageList.focusRow >= 0)) {
              cat = (CategoryInfo)this.pageList.items.elementAt(this.pageList.focusIndex);
            }
            if ((cat != null) && (cat.categoryId != null)) {
              GameScreen2 categoryScreen = new GameScreen2(midlet, 2, "网游大厅", cat.categoryName, cat.gameCount, 0, cat.categoryId);

              categoryScreen.parentCanvas = this;
              System.gc();
              // The new screen is made current before this loop stops and before the screen is
              // initialized, with this canvas passed to it as its parent.
              Display.getDisplay(this.midlet).setCurrent(categoryScreen);
              this.running = false;
              categoryScreen.initialize();
            }
          } else {
            String gameId = null;
            if ((this.pageList.items.size() > 0) && (this.pageList.focusRow >= 0)) {
              GameInfo2 game = (GameInfo2)this.pageList.items.elementAt(this.pageList.focusIndex);
              gameId = game.gameId;
            }
            System.gc();
            if (gameId != null) {
              GameDetailCanvas detail = new GameDetailCanvas(this.midlet, -1);
              detail.setParentCanvas(this);
              detail.gameId = gameId;
              Display.getDisplay(this.midlet).setCurrent(detail);
              this.running = false;
              detail.initialize();
            }
          }
        }

        // Key -7 goes back and then releases this screen's images and widgets through onHide.
        if (-7 == keyCode) {
          initialize();
          super.goBack();
          onHide();
          System.gc();
          return;
        }
      }
      break;
    // In the error view, -6 retries: the list and this canvas drop back to loading, the repaint
    // loop restarts and the list's showMenu is called; -7 stops the loop, goes back and releases
    // resources.
    case -10:
      if (-6 == keyCode) {
        this.closing = true;
        this.pageList.state = 0;
        this.state = 0;
        initialize();

        this.pageList.showMenu();
        return;
      }
      if (-7 == keyCode) {
        this.closing = true;
        this.running = false;
        super.goBack();
        onHide();
        System.gc();
      }
      break;
    case 0:
      return;
    }
  }

  public final void run()
  {
    // repaint roughly every 100 ms until stopped
    while (this.running) {
      long time = System.currentTimeMillis();
      // serviceRepaints waits for paint to finish, so each pass renders one frame; the inner loop
      // spins on the clock instead of sleeping, so a slow paint only shortens the wait.
      repaint();
      serviceRepaints();
      while (System.currentTimeMillis() - time < 100L);
    }
  }

  /**
   * Stops the repaint loop; the thread ends after its current pass.
   */
  public final void onEnter()
  {
    this.running = false;
  }

  /**
   * Clears to the background colour and, only while running, draws the current state and moves the
   * state machine on; since each call is one frame, states such as 0 and 102 advance one step per
   * repaint.
   */
  public final void paint(Graphics graphics) {
    graphics.setClip(0, 0, getWidth(), getHeight());
    graphics.setColor(15005694);
    graphics.fillRect(0, 0, getWidth(), getHeight());
    if (!this.running)
      return;
    Font baseFont = graphics.getFont();
    // The ticker is given the same font.
    Font smallFont = Font.getFont(baseFont.getFace(), baseFont.getStyle(), Font.SIZE_SMALL);
    graphics.setFont(smallFont);
    this.bottomMenu.font = graphics.getFont();
    graphics.setColor(0);
    switch (this.state)
    {
    // Draws the error view once: running is cleared so no further frames come, and a SplashTask
    // thread is handed the canvas graphics, size and error image; if the image fails to load,
    // nothing more is drawn.
    case -10:
      {
        Graphics screenGraphics = getGraphics();
        int width = getWidth();
        int height = getHeight();
        this.running = false;
        this.state = -10;
        try {
          Image errorImage = Image.createImage("/img/1/net_err.png");
          new Thread(new SplashTask(this, screenGraphics, width, height, errorImage)).start();
        } catch (Exception e) {
          e.printStackTrace();
          return;
        }
      }
      break;
    case 0:
      this.headerBar.paint(graphics);
      BitmapFont.getInstance().drawText(graphics, "网游大厅", 25, 6);

      this.titleLabel.paint(graphics);
      this.leftButton.paint(graphics);

      this.footerBar.paint(graphics);
      BitmapFont.getInstance().drawText(graphics, "菜单", 12, 297);
      BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);

      // loading bar bounces between 0 and 100
      int val = this.scrollBar.progress + this.scrollStep;
      // Example: progress 98 with step 5 gives 103, so the step becomes -5 and the bar shows 98,
      // then 93 on the next frame.
      if ((val > 100) || (val < 0)) {
        this.scrollStep = (-this.scrollStep);
        val += this.scrollStep;
      }
      this.scrollBar.setProgress(val);
      this.scrollBar.paint(graphics);

      TransparentOverlay.drawTransparentRegion(graphics, 0, 0, this.screenWidth, 294);

      // Once the list has loaded, show the position in the ticker, switch to state 1 and reset the
      // bar; if loading failed (-10), switch to the error view and clear closing.
      if (this.pageList.state == 1) {
        String[] items = new String[3];
        items[0] = (this.pageList.focusIndex + 1 + "/" + this.pageList.totalCount);
        items[1] = this.menuLabels[0];
        items[2] = this.menuLabels[1];
        this.bottomMenu.index = -1;
        this.bottomMenu.setItems(items);
        this.state = 1;
        this.scrollBar.setProgress(0); } else {
        if (this.pageList.state != -10) break;
        this.closing = false;
        this.state = -10;
      }
      break;
    case 1:
      // If the list went back to loading, return to state 0 without drawing this frame.
      if (this.pageList.state == 0) {
        this.state = 0; return;
      }
      this.headerBar.paint(graphics);
      BitmapFont.getInstance().drawText(graphics, "网游大厅", 25, 6);
      this.titleLabel.paint(graphics);
      this.leftButton.paint(graphics);
      this.pageList.paint(graphics);

      this.footerBar.font = graphics.getFont();
      this.footerBar.paint(graphics);
      BitmapFont.getInstance().drawText(graphics, "菜单", 12, 297);
      this.bottomMenu.font = graphics.getFont();
      this.bottomMenu.paint(graphics);
      // The ticker scrolls only when the overlay did not take the last key.
      if (!this.overlayActive) this.bottomMenu.update();
      // An open overlay dims everything above the footer and swaps the right soft label.
      if (this.overlay.visible) {
        TransparentOverlay.drawTransparentRegion(graphics, 0, 0, this.screenWidth, 294);
        BitmapFont.getInstance().drawText(graphics, "取消", 192, 297);
      } else {
        BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);
      }
      this.overlay.paint(graphics);
      break;
    // Slide-in setup: keep showing oldFrame until the list loads, then render the new page into
    // newFrame by calling paint recursively while state is 101.
    case 100:
      graphics.drawImage(this.oldFrame, 0, 0, Graphics.TOP | Graphics.LEFT);

      if (this.pageList.state == 1) {
        this.state = 101;

        // The recursive call first clears newFrame to the background, and state is 102 when it
        // returns.
        paint(this.newFrame.getGraphics());
      }
      break;
    case 101:
      // In the recursive call from state 100, this paints the page without the ticker onto
      // newFrame.
      if (this.pageList.state == 0) {
        this.state = 0;
      } else {
        this.headerBar.paint(graphics);

        this.titleLabel.paint(graphics);
        this.leftButton.paint(graphics);

        this.pageList.paint(graphics);
        this.footerBar.font = graphics.getFont();
        this.footerBar.paint(graphics);
        BitmapFont.getInstance().drawText(graphics, "菜单", 12, 297);

        BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);
      }
      this.state = 102;
      break;
    case 102:
      // slide the new frame in from the right
      this.slideVelocity += this.slideAcceleration;
      // Each frame moves 5 × velocity (a shift by 2 plus one more); starting at an offset of 240,
      // velocity 16 gives 160 and velocity 32 gives 0, which is at most 10, so the slide ends.
      this.slideOffset -= (this.slideVelocity << 2);
      this.slideOffset -= this.slideVelocity;

      if (this.slideOffset > 10) {
        graphics.drawImage(this.oldFrame, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(this.newFrame, this.slideOffset, 0, Graphics.TOP | Graphics.LEFT);
      } else {
        // Within 10 pixels the new frame snaps into place and the list state resumes with a fresh
        // ticker.
        graphics.drawImage(this.newFrame, 0, 0, Graphics.TOP | Graphics.LEFT);

        this.bottomMenu.index = -1;
        String[] items = new String[3];
        items[0] = (this.pageList.focusIndex + 1 + "/" + this.pageList.totalCount);
        items[1] = this.menuLabels[0];
        items[2] = this.menuLabels[1];
        this.bottomMenu.setItems(items);
        this.state = 1;
        this.slideVelocity = 0;
      }
      break;
    // Slide-out setup: the same as state 100, except that state 111 also paints and advances the
    // ticker on the new page.
    case 110:
      graphics.drawImage(this.oldFrame, 0, 0, Graphics.TOP | Graphics.LEFT);

      if (this.pageList.state == 1) {
        this.state = 111;

        paint(this.newFrame.getGraphics());
      }
      break;
    case 111:
      if (this.pageList.state == 0) {
        this.state = 0;
      } else {
        this.headerBar.paint(graphics);

        this.titleLabel.paint(graphics);
        this.leftButton.paint(graphics);

        this.pageList.paint(graphics);
        this.footerBar.font = graphics.getFont();
        this.footerBar.paint(graphics);
        BitmapFont.getInstance().drawText(graphics, "菜单", 12, 297);

        BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);

        this.bottomMenu.font = graphics.getFont();
        this.bottomMenu.paint(graphics);
        this.bottomMenu.update();
      }
      this.state = 112;
      break;
    case 112:
      // slide the old frame out to the right
      graphics.drawImage(this.newFrame, 0, 0, Graphics.TOP | Graphics.LEFT);

      this.slideVelocity += this.slideAcceleration;
      // Moves 4 × velocity per frame; starting at 0 on a 240-wide screen the offset goes 64, 192,
      // then 384, which ends the slide.
      this.slideOffset += (this.slideVelocity << 2);

      if (this.slideOffset < this.screenWidth) {
        graphics.drawImage(this.oldFrame, this.slideOffset, 0, Graphics.TOP | Graphics.LEFT);
      } else {
        this.bottomMenu.index = -1;
        String[] items = new String[3];
        items[0] = (this.pageList.focusIndex + 1 + "/" + this.pageList.totalCount);
        items[1] = this.menuLabels[0];
        items[2] = this.menuLabels[1];
        this.bottomMenu.setItems(items);
        this.state = 1;
        this.slideVelocity = 0;
      }
      break;
    case -1:
    }
  }

  /**
   * Sets running and starts a new thread executing run(); each call starts a further thread.
   */
  public final void initialize()
  {
    this.running = true;
    this.loopThread = new Thread(this);
    this.loopThread.start();
  }

  /**
   * Draws the page chrome with a retry label on the left and a back label on the right, dimming
   * the area above the footer.
   */
  public final void renderFrame(Graphics graphics)
  {
    this.headerBar.paint(graphics);
    BitmapFont.getInstance().drawText(graphics, "网游大厅", 25, 6);

    this.titleLabel.paint(graphics);
    this.leftButton.paint(graphics);

    this.footerBar.paint(graphics);
    BitmapFont.getInstance().drawText(graphics, "重试", 12, 297);

    BitmapFont.getInstance().drawText(graphics, "返回", 192, 297);

    TransparentOverlay.drawTransparentRegion(graphics, 0, 0, this.screenWidth, 294);
  }

  /**
   * Handles a chosen menu item: 0 goes back, 4 and unknown values do nothing, and 1–3 and 5–9 each
   * open another screen. Each leaving branch clears running, makes the new screen current, starts
   * it and then calls onHide, so the overlay field is null when control returns to keyPressed.
   */
  public final void onKey(int keyCode) {
    switch (keyCode) {
    case 0:
      this.running = false;
      super.goBack();
      onHide();
      return;
    case 1:
      this.running = false;
      FriendInviteCanvas friendCanvas = new FriendInviteCanvas(this.midlet, -1);
      Display.getDisplay(this.midlet).setCurrent(friendCanvas);
      friendCanvas.initialize();
      onHide();
      return;
    case 2:
      this.running = false;
      SettingsCanvas settingsCanvas = new SettingsCanvas(this.midlet, -1);
      Display.getDisplay(this.midlet).setCurrent(settingsCanvas);
      settingsCanvas.start();
      onHide();
      return;
    case 3:
      this.running = false;
      MainScreen aboutScreen = new MainScreen(this.midlet, 1);
      Display.getDisplay(this.midlet).setCurrent(aboutScreen);
      aboutScreen.initialize();
      onHide();
      return;
    case 4:
      return;
    case 5:
      this.running = false;
      MainScreen helpScreen = new MainScreen(this.midlet, 3);
      Display.getDisplay(this.midlet).setCurrent(helpScreen);
      helpScreen.initialize();
      onHide();
      return;
    case 6:
      this.running = false;
      MainScreen accountScreen = new MainScreen(this.midlet, 4);
      Display.getDisplay(this.midlet).setCurrent(accountScreen);
      accountScreen.initialize();
      onHide();
      return;
    case 7:
      this.running = false;
      TrafficStatsCanvas trafficCanvas = new TrafficStatsCanvas(this.midlet, -1);
      Display.getDisplay(this.midlet).setCurrent(trafficCanvas);
      trafficCanvas.initialize();
      onHide();
      return;
    case 8:
      this.running = false;
      MainCanvas mainCanvas = new MainCanvas(this.midlet, -1);
      Display.getDisplay(this.midlet).setCurrent(mainCanvas);
      mainCanvas.initialize();
      onHide();
      return;
    case 9:
      this.running = false;
      RechargeCanvas rechargeCanvas = new RechargeCanvas(this.midlet, -1);
      Display.getDisplay(this.midlet).setCurrent(rechargeCanvas);
      rechargeCanvas.initialize();
      onHide();
      return;
    default:
      return;
    }
  }

  /**
   * Drops references to both frame images and most widgets so they can be garbage collected; the
   * overlay is hidden and the selectors are cleared before being nulled, and pageList is released
   * but kept. Any exception is swallowed so the final collection still runs.
   */
  public final void onHide()
  {
    try
    {
      this.oldFrame = null;
      this.newFrame = null;
      this.titleLabel = null;
      this.headerBar = null;
      this.footerBar = null;
      this.bottomMenu = null;
      // Fields may already be null after an earlier call, so each release is guarded.
      if (this.menuLabels != null) {
        this.menuLabels[0] = null;
        this.menuLabels[1] = null;
        this.menuLabels = null;
      }
      System.gc();
      if (this.overlay != null) {
        this.overlay.hide();
        this.overlay = null;
      }
      if (this.leftButton != null) {
        this.leftButton.clear();
        this.leftButton = null;
      }
      if (this.rightButton != null) {
        this.rightButton.clear();
        this.rightButton = null;
      }
      if (this.pageList != null)
        this.pageList.release();
    }
    catch (Exception e) {
    }
    System.gc();
  }

  /**
   * Static accessor for the private closing flag, for code in the same package.
   */
  static boolean isClosing(GameHallCanvas gameHallCanvas) {
    return gameHallCanvas.closing;
  }
}
