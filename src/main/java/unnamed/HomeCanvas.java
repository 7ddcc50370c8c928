/*
 * Shows a home screen for a user account: a list of five entries built from a UserInfoResp, with a
 * header and a bottom bar, and a translucent overlay with a progress bar while data loads. The
 * constructor slices every image from two sprite sheets. initialize fills the list with default
 * data, shows the overlay, starts a ContentProxy request with this canvas as listener, and starts
 * the run thread. That thread animates the ticker and progress bar and calls renderFrame about
 * five times a second until running is cleared. ContentProgress swaps in the received UserInfoResp
 * and hides the overlay, after which keyPressed moves the selection and opens the chosen screen.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as its own ProgressListener for the user-info request and as the Runnable that drives the
 * animation thread.
 */
public final class HomeCanvas extends BaseCanvas implements ProgressListener, Runnable {
   private Graphics graphics;
   /**
    * Loop flag for the animation thread; initialize sets it before starting a thread, and onEnter
    * or opening another screen clears it so the loop exits after its current frame.
    */
   private boolean running = false;
   private int width;
   private int height;
   /**
    * Bouncing position and velocity advanced by run; buildMenuItems resets them to the screen
    * middle with a step of 10 pixels per frame.
    */
   private int centerX;
   private int centerY;
   private int velocityX;
   private int velocityY;
   private String platformName = "J2ME";
   private ScrollingLabel statusTicker;
   private boolean loaded = false;
   private ImageLabel headerBar;
   private ImageLabel clockLabel;
   private ImageLabel leftButton;
   private ImageLabel rightButton;
   private ImageLabel backButton;
   private ImageLabel centerButton;
   private UserInfoResp userInfo;
   private ImageLabel headerHighlight;
   private ProgressBar progressBar;
   /**
    * Signed step added to the progress bar each frame; its sign flips at either end of the 0 to
    * 100 range.
    */
   private int progressStep = 5;
   /**
    * True while the user-info request is pending; it covers the screen with the overlay and makes
    * keyPressed ignore every key.
    */
   private boolean overlayVisible = false;
   /**
    * Only the value 1 draws the list and accepts keys.
    */
   private int state = 1;
   private ImageLabel iconFourth;
   private ImageLabel iconSecond;
   private ImageLabel iconThird;
   private ImageLabel iconFirst;
   /**
    * List layout in pixels: the list starts below the 26-pixel header and each row is 49 high, so
    * the top of row r is 26 + 49r.
    */
   private int listTop = 26;
   private int listLeft = 0;
   private int rowWidth = 240;
   private int visibleRows = 5;
   /**
    * selectedRow is the highlighted row on screen and firstItem is the index of the item shown in
    * row 0; the chosen item is their sum.
    */
   private int selectedRow = 0;
   private int rowHeight = 49;
   private int firstItem = 0;
   private Vector menuItems = new Vector();
   private Image rowImageA;
   private Image rowImageB;
   private Image selectedRowImage;
   /**
    * Holds five icons in slots 0 to 4, one per menu item; slot 5 stays null.
    */
   private Image[] menuIcons;

   public HomeCanvas(MIDlet midlet, int type) {
      super(midlet, -1);
      new Random();
      new Command("\u786e\u5b9a", Command.OK, 1);
      this.setFullScreenMode(true);
      this.graphics = this.getGraphics();
      this.width = this.getWidth();
      this.height = this.getHeight();
      this.statusTicker = new ScrollingLabel();
      this.statusTicker.setItems(new String[]{"00:00"});
      this.statusTicker.setBounds(60, 293, 120, 27);
      this.statusTicker.setColors(0, 0x00ff00);
      this.userInfo = new UserInfoResp();
      Image sheet = null;

      // If this sheet fails to load, sheet stays null and the first slice below throws, so the
      // constructor fails.
      try {
         sheet = Image.createImage("/img/1/res_pic.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Three 1-pixel-wide, 49-pixel-tall slices serve as the two alternating row backgrounds and
      // the selected-row highlight.
      this.rowImageA = Image.createImage(sheet, 216, 0, 1, 49, 0);
      this.rowImageB = Image.createImage(sheet, 217, 0, 1, 49, 0);
      this.selectedRowImage = Image.createImage(sheet, 218, 0, 1, 49, 0);
      Image.createImage(sheet, 219, 12, 12, 12, 0);
      Image.createImage(sheet, 219, 0, 12, 12, 0);
      ImageLabel panelBackground = new ImageLabel(sheet, 0, 26, 1, 27, true);
      panelBackground.setBounds(0, 0, 120, 27);
      // Pre-renders the bar background once into a 120x27 image so the ticker can draw it as its
      // backdrop.
      Image panelImage = Image.createImage(120, 27);
      panelBackground.paint(panelImage.getGraphics());
      this.statusTicker.setBackground(panelImage);
      this.progressBar = new ProgressBar(sheet, 232, 0, 1, 16, false);
      // The progress bar sits in the same 120-pixel middle strip of the bottom bar as the ticker
      // and the center button.
      this.progressBar.setBounds(60, 300, 120, 12);
      this.progressBar.textColor = 0;
      this.progressBar.showText = false;
      this.leftButton = new ImageLabel(sheet, 0, 26, 1, 27, true);
      this.leftButton.setBounds(0, 293, 60, 27);
      this.rightButton = new ImageLabel(sheet, 0, 26, 1, 27, true);
      this.rightButton.setBounds(180, 293, 60, 27);
      this.backButton = new ImageLabel(sheet, 0, 26, 1, 27, true);
      // The left, right, back and center labels share the bottom bar at y 293; the back label
      // spans the full 240-pixel width, and renderFrame paints only the back and center ones.
      this.backButton.setBounds(0, 293, 240, 27);
      this.centerButton = new ImageLabel(sheet, 0, 26, 1, 27, true);
      this.centerButton.setBounds(60, 293, 120, 27);
      this.headerBar = new ImageLabel(sheet, 0, 0, 2, 26, true);
      this.headerBar.setBounds(0, 0, 240, 26);
      this.headerHighlight = new ImageLabel(sheet, 2, 27, 1, 26, true);
      this.headerHighlight.setBounds(0, 0, 240, 26);
      this.clockLabel = new ImageLabel(sheet, 0, 0, 2, 26, true);
      this.clockLabel.setBounds(180, 0, 60, 26);
      this.clockLabel.setText("HH:MM", 0, 0, 0);
      this.clockLabel.textColor = 0;
      this.clockLabel.textEffect = SpriteFont.getInstance();
      this.iconFirst = new ImageLabel(sheet, 0, 58, 19, 19, false);
      this.iconFirst.setBounds(6, 180, 19, 19);
      this.iconSecond = new ImageLabel(sheet, 20, 58, 19, 19, false);
      this.iconSecond.setBounds(6, 180, 19, 19);
      this.iconThird = new ImageLabel(sheet, 40, 58, 19, 19, false);
      this.iconThird.setBounds(6, 180, 19, 19);
      this.iconFourth = new ImageLabel(sheet, 60, 58, 19, 19, false);
      this.iconFourth.setBounds(6, 180, 19, 19);

      // The same variable is reused for the second sheet; if this load fails, the first sheet
      // stays in place and the slicing below reads from it.
      try {
         sheet = Image.createImage("/img/1/res_icon.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      Image centerImage = Image.createImage(sheet, 0, 32, 22, 14, 0);
      this.centerButton.centerImage(centerImage, 0, 0, 0, 0);
      this.centerButton.blinkPeriod = 2;
      new ImageLabel(sheet, 0, 14, 16, 17, false);
      new ImageLabel(sheet, 47, 17, 14, 14, false);
      new ImageLabel(sheet, 16, 14, 16, 17, false);
      new ImageLabel(sheet, 30, 14, 16, 17, false);
      new ImageLabel(sheet, 0, 0, 12, 12, false);
      new ImageLabel(sheet, 12, 0, 12, 12, false);
      new ImageLabel(sheet, 36, 0, 16, 13, false);
      new ImageLabel(sheet, 52, 0, 16, 13, false);
      new ImageLabel(sheet, 63, 21, 12, 18, false);
      this.menuIcons = new Image[6];
      int iconCount = 0;

      // the third icon in the strip is skipped
      for(int index = 0; index < 6; ++index) {
         if(index != 2) {
            // Slices 18x17 icons at x = 86 + 18 * index, so indices 0, 1, 3, 4 and 5 give x 86,
            // 104, 140, 158 and 176 in slots 0 to 4.
            this.menuIcons[iconCount] = Image.createImage(sheet, 86 + index * 18, 0, 18, 17, 0);
            ++iconCount;
         }
      }

   }

   /**
    * Rebuilds the five list entries from userInfo, each a title line and a detail line split by a
    * newline, and resets the bounce animation. It runs once with the default UserInfoResp from the
    * constructor and again when the real one arrives.
    */
   private void buildMenuItems() {
      this.centerX = this.width / 2;
      this.centerY = this.height / 2;
      this.velocityX = 10;
      this.velocityY = 10;
      this.centerButton.visible = false;
      this.statusTicker.enabled = false;
      Vector items = new Vector();
      items.addElement("\u6211\u7684\u793e\u533a\n\u770b\u770b\u5927\u5bb6\u90fd\u5728\u73a9\u4ec0\u4e48");
      String profile = "\u6211\u7684\u8d44\u6599 " + this.userInfo.userName + "\n";
      // The profile detail line combines two flags, completed and phoneBound, each picking one of
      // two fixed phrases.
      if(this.userInfo.completed) {
         profile = profile + "\u8d44\u6599\u5b8c\u6574,";
      } else {
         profile = profile + "\u8d44\u6599\u4e0d\u5b8c\u6574,";
      }

      if(this.userInfo.phoneBound) {
         profile = profile + "\u624b\u673a\u5df2\u7ed1\u5b9a";
      } else {
         profile = profile + "\u624b\u673a\u672a\u7ed1\u5b9a";
      }

      items.addElement(profile);
      // Balances and levels are formatted with String.valueOf and shown in parentheses after their
      // label.
      String coins = "\u6211\u7684U\u5e01 \u5f53\u524d\u4f59\u989d" + "(" + String.valueOf(this.userInfo.mobiCount) + ")";
      items.addElement(coins + "\n" + "\u6700\u8fd1\u5145\u503c" + this.userInfo.lastMobiIncome);
      String points = "\u6211\u7684\u79ef\u5206 \u5f53\u524d\u4f59\u989d" + "(" + String.valueOf(this.userInfo.doubaoCount) + ")";
      items.addElement(points + "\n" + "\u79ef\u5206\u7b49\u7ea7\uff1a" + String.valueOf(this.userInfo.doubaoLevel) + "\u7ea7");
      items.addElement("\u6211\u7684\u5e2e\u52a9");
      // Replaces the list wholesale; selectedRow and firstItem keep their values.
      this.menuItems = items;
   }

   /**
    * Draws one full frame into g: the background, the list rows, the header and bottom bar, then
    * the loading overlay, and last the title text on top of everything.
    */
   public final void renderFrame(Graphics g) {
      Font font = g.getFont();
      font.getSize();
      // The caller's font is restored at the end of the frame.
      g.setFont(Font.getFont(font.getFace(), font.getStyle(), Font.SIZE_SMALL));
      g.setClip(0, 0, 240, 320);
      g.setColor(15005694);
      g.fillRect(0, 0, this.width, this.height);
      int row;
      if(this.state == 1) {
         ImageLabel rowLabel;
         // Draws visibleRows + 1 rows, which is six; the last one starts at y 271 and runs under
         // the bottom bar at 293, which is painted afterwards and covers it.
         for(row = 0; row < this.visibleRows + 1; ++row) {
            if(row % 2 == 0) {
               rowLabel = new ImageLabel(this.rowImageA, true);
               rowLabel.setBounds(0, this.listTop + row * this.rowHeight, this.rowWidth, this.rowHeight);
               rowLabel.paint(g);
            } else {
               rowLabel = new ImageLabel(this.rowImageB, true);
               rowLabel.setBounds(0, this.listTop + row * this.rowHeight, this.rowWidth, this.rowHeight);
               rowLabel.paint(g);
            }

            // The highlight is painted over the row background and before the text.
            if(row == this.selectedRow) {
               rowLabel = new ImageLabel(this.selectedRowImage, true);
               rowLabel.setBounds(0, this.listTop + row * this.rowHeight, this.rowWidth, this.rowHeight);
               rowLabel.paint(g);
            }

            g.setColor(0);
            // Rows past the end of the list keep their background but get no text or icon.
            if(row + this.firstItem < this.menuItems.size()) {
               TextLabel2 text = new TextLabel2();
               text.font = g.getFont();
               text.setMultiLineText((String)this.menuItems.elementAt(row + this.firstItem), -1, 0, 3, 3);
               text.maxWidth = 210;
               text.setBounds(30, this.listTop + this.rowHeight * row, 210, this.rowHeight);
               text.paint(g);
               // Places the icon 6 pixels from the left and 4 below the row top, using the fixed
               // offsets 26 and 49. For example, row 2 gets y 26 + 98 + 4 = 128.
               g.drawImage(this.menuIcons[row + this.firstItem], 6, 26 + row * 49 + 4, Graphics.TOP | Graphics.LEFT);
            }
         }

         this.headerBar.paint(g);
         this.clockLabel.font = g.getFont();
         this.clockLabel.paint(g);
         this.backButton.font = g.getFont();
         this.backButton.paint(g);
         BitmapFont.getInstance().drawText(g, "\u8fd4\u56de", 192, 297);
         this.centerButton.paint(g);
         this.statusTicker.font = g.getFont();
         this.statusTicker.paint(g);
      }

      // Painted after the list so the translucent layer covers it, with the progress bar above
      // that.
      if(this.overlayVisible) {
         TransparentOverlay.drawTransparentRegion(g, 0, 0, 240, 320);
         this.progressBar.paint(g);
      }

      // The title is drawn last so it stays visible above the overlay.
      BitmapFont.getInstance().drawText(g, "\u6211\u7684\u5bb6\u56ed", 25, 5);
      g.setFont(font);
   }

   /**
    * Builds placeholder entries, shows the overlay with progress at 0, and starts request type 12
    * with a single string argument; the reply arrives through ContentProgress.
    */
   public final void initialize() {
      this.buildMenuItems();
      this.overlayVisible = true;
      this.progressBar.setProgress(0);
      Object[] args = new Object[1];
      args[0] = new String("00112233445566778899112233445566");
      ContentProxy proxy = new ContentProxy(12, args);
      proxy.setListener(this);
      proxy.start4();
      // Starts a thread only when running is false, so repeated calls do not start a second loop
      // while one is active.
      if(!this.running) {
         this.running = true;
         Thread thread = new Thread(this);
         thread.start();
      }

   }

   /**
    * Clears running so the animation thread leaves its loop after the frame in progress.
    */
   public final void onEnter() {
      this.running = false;
   }

   public final void run() {
      while(this.running) {
          try {
            long startTime = System.currentTimeMillis();
            this.centerX += this.velocityX;
            this.centerY += this.velocityY;
            Font font = this.graphics.getFont();
            // The x velocity flips when the left edge reaches 0 or when the right edge of the
            // platformName text reaches the width; y uses a fixed height of 20 pixels.
            if(this.centerX <= 0 || this.centerX + font.stringWidth(this.platformName) >= this.width) {
               this.velocityX = -this.velocityX;
            }

            if(this.centerY <= 0 || this.centerY + 20 >= this.height) {
               this.velocityY = -this.velocityY;
            }

            this.statusTicker.update();
            // progress bounces between 0 and 100
            int progress;
            // Example: at 100 with step 5, the sum 105 is out of range, so the step becomes -5 and
            // progress is set back to 100. The next frames give 95, 90 and so on down to 0, where
            // the same rule turns it back up.
            if((progress = this.progressBar.progress + this.progressStep) > 100 || progress < 0) {
               this.progressStep = -this.progressStep;
               progress += this.progressStep;
            }

            this.progressBar.setProgress(progress);
            this.renderFrame(this.graphics);
            this.flushGraphics();
            long elapsed;
            // Paces frames to about 200 ms: a frame that took 60 ms sleeps 140 ms, and one that
            // took 200 ms or more still sleeps 50 ms.
            if((elapsed = System.currentTimeMillis() - startTime) < 200L) {
               try {
                  Thread.sleep(200L - elapsed);
               } catch (Exception e) {
                  ;
               }
            } else {
               try {
                  Thread.sleep(50L);
               } catch (Exception e) {
                  ;
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Acts only when the overlay is hidden and state is 1. Nothing is repainted here, because the
    * run loop redraws every frame.
    */
   public final void keyPressed(int keyCode) {
      this.getGameAction(keyCode);
      if(!this.overlayVisible) {
         if(this.state != 1) {
            return;
         }
         switch(keyCode) {
         case -7:
            this.goBack();
            return;
         case -5:
            // Key -5 acts on the item at selectedRow + firstItem.
            switch(this.selectedRow + this.firstItem) {
            case 0:
               try {
                  // Item 0 opens homeWap through platformRequest with the ConfigManager user id
                  // and token appended as query parameters; an empty homeWap falls back to a fixed
                  // address, and any exception is printed.
                  if(this.userInfo.homeWap.length() > 0) {
                     StringBuffer url;
                     (url = new StringBuffer()).append(this.userInfo.homeWap);
                     url.append("?userid=");
                     url.append(String.valueOf(ConfigManager.configData.userId));
                     url.append("&token=");
                     url.append(String.valueOf(ConfigManager.configData.userToken));
                     this.midlet.platformRequest(url.toString());
                     return;
                  }

                  this.midlet.platformRequest("http://wap.portal.example");
                  return;
               } catch (Exception e) {
                  e.printStackTrace();
                  return;
               }
            case 1:
               // Items 1 to 4 each open another screen with this canvas as its parent, then clear
               // running so the animation thread stops while that screen is shown.
               AccountCanvas accountCanvas;
               (accountCanvas = new AccountCanvas(this.midlet, -1)).setParentCanvas(this);
               accountCanvas.initialize();
               Display.getDisplay(this.midlet).setCurrent(accountCanvas);
               this.running = false;
               return;
            case 2:
               RechargeCanvas rechargeCanvas;
               (rechargeCanvas = new RechargeCanvas(this.midlet, -1)).setParentCanvas(this);
               rechargeCanvas.initialize();
               Display.getDisplay(this.midlet).setCurrent(rechargeCanvas);
               this.running = false;
               return;
            case 3:
               MainCanvas mainCanvas;
               (mainCanvas = new MainCanvas(this.midlet, -1)).setParentCanvas(this);
               mainCanvas.initialize();
               Display.getDisplay(this.midlet).setCurrent(mainCanvas);
               this.running = false;
               return;
            case 4:
               MainScreen mainScreen;
               (mainScreen = new MainScreen(this.midlet, -1)).setParentCanvas(this);
               mainScreen.initialize();
               Display.getDisplay(this.midlet).setCurrent(mainScreen);
               this.running = false;
               return;
            default:
               return;
            }
         // Key -2 moves the highlight down until the last visible row (visibleRows - 1), then
         // scrolls by raising firstItem, in both cases only while a later item exists. With five
         // items and five visible rows, the highlight stops at row 4 and firstItem stays 0.
         case -2:
            if(this.selectedRow < this.visibleRows - 1) {
               if(this.selectedRow + this.firstItem < this.menuItems.size() - 1) {
                  ++this.selectedRow;
               }
            } else if(this.selectedRow + this.firstItem < this.menuItems.size() - 1) {
               ++this.firstItem;
               return;
            }
            break;
         // Key -1 moves the highlight up, and at row 0 scrolls back while firstItem is above 0.
         case -1:
            if(this.selectedRow > 0) {
               --this.selectedRow;
            } else if(this.firstItem > 0) {
               --this.firstItem;
               return;
            }
            break;
         default:
            return;
         }
      }

   }

   /**
    * Status 0 carries a result; any other status shows the network error, and this method leaves
    * overlayVisible set in that case.
    */
   public final void ContentProgress(int status, Object result) {
      if(status == 0) {
         if(result instanceof UserInfoResp) {
            UserInfoResp response = (UserInfoResp)result;
            this.userInfo = response;
            // The user name is stored in the config's userName field and saved at once.
            ConfigManager.configData.userName = this.userInfo.userName;
            ConfigManager.saveConfigData();
            // Hiding the overlay re-enables keys, and the list is rebuilt so the next frame shows
            // the received values.
            this.overlayVisible = false;
            this.buildMenuItems();
         } else {
            Vector data = (Vector)result;
            if(((String)null).equalsIgnoreCase((String)data.elementAt(2))) {
               try {
                  Image.createImage((byte[])data.elementAt(1), 0, ((Integer)data.elementAt(0)).intValue());
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      } else {
         this.showNetError();
      }

   }
}
