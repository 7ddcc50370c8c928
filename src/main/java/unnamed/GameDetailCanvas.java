/*
 * Shows one game's details on a full-screen canvas laid out for 240 by 320 pixels, and drives the
 * network requests that fill it. initialize builds labels from a placeholder GameInfo, sends the
 * detail request and starts a render thread that repaints about every 200 ms. Replies arrive in
 * ContentProgress, which swaps in the new GameInfo, rebuilds the labels and walks an image chain:
 * first the icon, then a type 6 request whose GameList reply fills the offers, then the first and
 * second screenshots. keyPressed moves between mode 1 with four scrolling pages, mode 3 with two
 * thumbnails and mode 4 with one large screenshot, changing the same fields that renderFrame
 * paints from. The loading flag links these paths: while a detail or download-address request
 * runs, it blocks keys and draws the progress overlay until a reply or a handled failure clears
 * it.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Serves as the ProgressListener of every ContentProxy it starts, as the Runnable of its own
 * render thread and as the CommandListener of searchBox, so all three kinds of callback read and
 * write the same fields.
 */
public final class GameDetailCanvas extends BaseCanvas implements ProgressListener, Runnable, CommandListener {
   /**
    * Off-screen Graphics fetched once; run draws each frame into it and then calls flushGraphics.
    */
   private Graphics graphics;
   private boolean running = false;
   private Thread loop;
   /**
    * Read once in the constructor and used for background fills and for the marquee bounce limits,
    * while widget coordinates are fixed numbers for a 240 by 320 layout.
    */
   private int screenWidth;
   private int screenHeight;
   /**
    * Position and per-frame step of a point that run bounces between the screen edges;
    * layoutComponents resets it to the screen centre with a step of 10 on each axis.
    */
   private int marqueeX;
   private int marqueeY;
   private int marqueeDx;
   private int marqueeDy;
   /**
    * Only its width is used: run adds it to marqueeX when it tests the right edge.
    */
   private String marqueeText = "J2ME";
   /**
    * Footer ticker between the two soft-key texts; run advances it once per frame through update.
    */
   private ScrollingLabel marquee;
   private boolean reservedFlag = false;
   /**
    * Nine cells of a 3 by 3 grid, indexed row * 3 + col, built and given their icon in the
    * constructor.
    */
   private ImageButton[] gridButtons;
   private ImageLabel titleBar;
   private ImageLabel clockLabel;
   private ImageLabel footerBar;
   private ImageLabel centerButton;
   /**
    * 0 paints tabLeft and tabRight, and any other value paints the alternate pair; KEY_NUM1 sets
    * it to 0 and KEY_NUM3 sets it to 1.
    */
   private int focusPane = 0;
   private ImageLabel tabAltLeft;
   private ImageLabel tabLeft;
   private ImageLabel tabRight;
   private ImageLabel tabAltRight;
   private TextLabel2 titleLabel;
   private ImageLabel noImage;
   private ImageLabel optionOn;
   private ImageLabel optionOff;
   private ImageLabel rightOptionOn;
   private ImageLabel rightOptionOff;
   private TextLabel2 introLabel;
   private TextLabel2 introText;
   private TextLabel2 sizeLabel;
   private TextLabel2 sizeValue;
   private TextLabel2 dateLabel;
   private TextLabel2 dateValue;
   private TextLabel2 commentLabel;
   private TextLabel2 commentText;
   /**
    * Selected action on page 2: -1 more comments, 0 recommend to a friend, 1 add to navigation. It
    * stays between -1 and 1, because at either end the next step changes the page instead.
    */
   private int subIndex = 0;
   private TextLabel moreCommentsItem;
   private TextLabel recommendItem;
   private TextLabel addNavItem;
   /**
    * Selected row in the combined lists on pages 2 and 3: 0 to 2 select relatedItems[listIndex], 3
    * to 5 select discountItems[listIndex % 3], and the starting -1 selects none.
    */
   private int listIndex = -1;
   private TextLabel2 relatedLabel;
   /**
    * Three rows whose hint holds the game id that select on page 3 loads.
    */
   private TextLabel[] relatedItems = new TextLabel[3];
   private TextLabel2 discountLabel;
   /**
    * Offer rows, laid out like relatedItems; both layoutComponents and the GameList reply rebuild
    * them.
    */
   private TextLabel[] discountItems = new TextLabel[3];
   /**
    * Starts as a placeholder and is replaced by each GameDetailResponse. Labels copy its text only
    * when they are rebuilt, while renderFrame reads stars, flags, ranks and counts from it on
    * every frame.
    */
   private GameInfo gameInfo;
   /**
    * Download address cached for the game shown; while it is set, downloadGame skips the request
    * and launches at once.
    */
   private DownloadUrlResp downloadResp;
   private ProgressBar progressBar;
   /**
    * Signed step that run adds to the progress on each frame; it changes sign at either bound, so
    * the bar sweeps back and forth.
    */
   private int progressStep = 5;
   /**
    * True while a detail or download-address request is outstanding; keyPressed ignores every key
    * and renderFrame draws the dimmed progress overlay while it is set.
    */
   private boolean loading = false;
   /**
    * On page 0, 0 marks the icon box and draws optionOn, and 1 draws optionOff; a second DOWN from
    * 1 goes on to page 1.
    */
   private int topFocus = 0;
   /**
    * Scroll step of mode 1, from 0 to 3; renderFrame draws a different stack of labels for each
    * value.
    */
   private int page;
   private ImageLabel tagIcon;
   private ImageLabel badgeIcon;
   private ImageLabel sortIconOff;
   private ImageLabel sortIconOn;
   private ImageLabel modeIconOn;
   private ImageLabel modeIconOff;
   private ImageLabel starFull;
   private ImageLabel starHalf;
   private ImageLabel starEmpty;
   /**
    * Mode 3 thumbnail outlined in red: 1 for the left one (thumb1), 2 for the right one (thumb2).
    */
   private int selectedPanel = 1;
   private ImageLabel thumb1;
   private ImageLabel thumb2;
   private ImageLabel shot1;
   private ImageLabel shot2;
   /**
    * Mode 3 button: with 0, select opens mode 4 and okButton is drawn; with 1, select downloads
    * and cancelButton is drawn.
    */
   private int focusButton = 1;
   private TextLabel fullScreenLabel;
   private ImageLabel okButton;
   private ImageLabel cancelButton;
   /**
    * Mode 4 choice, kept within 0 to 2: 0 previous screenshot, 1 download, 2 next screenshot.
    */
   private int actionIndex = 1;
   private TextLabel prevLabel;
   private TextLabel nextLabel;
   /**
    * Tells ContentProgress what the outstanding request is: -2 the detail, -1 the icon, 0 and 1
    * the first and second screenshot, 2 or more a later screenshot.
    */
   private int loadIndex;
   /**
    * URL of the latest image request; image replies carrying another URL are ignored, so a late
    * reply to an earlier image cannot overwrite the current one.
    */
   private String pendingUrl;
   /**
    * The latest image request; each handled image reply cancels it once the bytes are used.
    */
   private ContentProxy activeRequest;
   /**
    * Index in gameInfo.bigPicUrls shown in mode 4; 0 draws shot1 and any other value draws shot2.
    */
   private int screenshotIndex = 0;
   /**
    * The noimage.png picture, kept for a thumbnail when scaling fails and for shot2 when a later
    * screenshot cannot be decoded.
    */
   private Image fallbackImage;
   private ImageLabel headerBar;
   private String messageText = "";
   private boolean showMessage = false;
   /**
    * Time in milliseconds after which run clears showMessage; it is set 5000 ms ahead when the
    * message is raised.
    */
   private long messageExpireTime;
   private boolean pendingFlag = false;
   private ImageLabel cover;
   /**
    * Selects the view: 1 the tabbed detail pages, 3 the thumbnail pair, 4 the single screenshot.
    * These are the only values keyPressed assigns.
    */
   private int mode = 1;
   private ImageLabel arrowLeft;
   private ImageLabel arrowRight;
   private TextLabel2 resultLabel;
   private Command okCommand = new Command("确定", Command.OK, 1);
   /**
    * Prompt with okCommand attached; its OK copies the entered text into resultLabel and shows
    * this canvas again.
    */
   private TextBox searchBox;
   /**
    * Id sent with detail request 8. It is package-visible, and select on a page 3 row sets it from
    * that row's hint.
    */
   Object gameId;
   /**
    * Chooses which request requestDetail sends; it starts true, and the UserInfo2 reply sets it
    * true again.
    */
   private boolean detailLoaded = true;
   /**
    * Text drawn at the left soft key; keyPressed keeps it matched to what select will do in the
    * current mode, page and focus.
    */
   private String softKeyLabel = "下载";
   /**
    * Kind of the last detail or download-address request; ContentProgress checks for 5 to let a
    * failed download-address request clear the overlay.
    */
   private int pendingRequestType;
   private Object[] pendingParams;
   private boolean reloadPending = false;
   private ImageLabel netErrorIcon;

   /**
    * Builds each widget that does not depend on game data from three sprite sheets and two single
    * pictures; text labels wait for layoutComponents.
    */
   public GameDetailCanvas(MIDlet midlet, int sessionId) {
      super(midlet, -1);
      new Random();
      // Full-screen mode is set before getGraphics and the size queries, so the width and height
      // read below are those of the full-screen canvas.
      this.setFullScreenMode(true);
      this.graphics = this.getGraphics();
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      this.marquee = new ScrollingLabel();
      // The ticker gets two items: a hint about the 1 and 3 keys, which switch tabs in keyPressed,
      // and a clock placeholder.
      this.marquee.setItems(new String[]{"1/3键切换标签", "00:00"});
      this.marquee.setBounds(60, 293, 120, 27);
      // The two colours are black (0) and pure green (65280, which is 0x00FF00).
      this.marquee.setColors(0, 65280);
      // Placeholder data, so that layoutComponents and renderFrame have values before the first
      // detail reply arrives.
      this.gameInfo = new GameInfo((byte)0);
      Image image = null;
      this.gridButtons = new ImageButton[9];

      for(int row = 0; row < 3; ++row) {
         for(int col = 0; col < 3; ++col) {
            this.gridButtons[row * 3 + col] = new ImageButton("");
            this.gridButtons[row * 3 + col].setBackgroundColor(228, 247, 254);
            // Example: cell 4 (row 1, col 1) gets x 80, y 115 and a size of 80 by 89, so the grid
            // spans 240 by 267 pixels below the 26-pixel title bar.
            this.gridButtons[row * 3 + col].setBounds(col * 80, 26 + row * 89, 80, 89);
            this.gridButtons[row * 3 + col].setPressed(false);
         }
      }

      // Only the first cell starts pressed.
      this.gridButtons[0].setPressed(true);

      // If a resource fails to load, its stack trace is printed and image keeps its previous
      // value, which for this first sheet is null; the slices below are cut from whatever image
      // holds.
      try {
         image = Image.createImage("/img/1/res_pic.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The marquee background is drawn once: this 120 by 27 slice is painted into an off-screen
      // image, which the ticker then reuses on every frame.
      ImageLabel marqueeBackground = new ImageLabel(image, 0, 26, 1, 27, true);
      marqueeBackground.setBounds(0, 0, 120, 27);
      Image marqueeImage = Image.createImage(120, 27);
      marqueeBackground.paint(marqueeImage.getGraphics());
      this.marquee.setBackground(marqueeImage);
      // The progress bar sits over the ticker in the footer, with its text turned off; renderFrame
      // paints it only while loading is set.
      this.progressBar = new ProgressBar(image, 232, 0, 1, 16, false);
      this.progressBar.setBounds(60, 300, 120, 12);
      this.progressBar.textColor = 0;
      this.progressBar.showText = false;
      this.footerBar = new ImageLabel(image, 0, 26, 1, 27, true);
      this.footerBar.setBounds(0, 293, 240, 27);
      this.centerButton = new ImageLabel(image, 0, 26, 1, 27, true);
      this.centerButton.setBounds(60, 293, 120, 27);
      // titleBar and headerBar start over the same top strip; renderFrame moves headerBar down
      // every frame to serve as the band behind the related and offer headings.
      this.titleBar = new ImageLabel(image, 0, 0, 2, 26, true);
      this.titleBar.setBounds(0, 0, 240, 26);
      this.headerBar = new ImageLabel(image, 2, 27, 1, 26, true);
      this.headerBar.setBounds(0, 0, 240, 26);
      // Right end of the title bar, showing the fixed text HH:MM in SpriteFont.
      this.clockLabel = new ImageLabel(image, 0, 0, 2, 26, true);
      this.clockLabel.setBounds(180, 0, 60, 26);
      this.clockLabel.setText("HH:MM", 0, 0, 0);
      this.clockLabel.textColor = 0;
      this.clockLabel.textEffect = SpriteFont.getInstance();
      this.cover = new ImageLabel(image, 63, 75, 89, 64, true);
      this.cover.setBounds(6, 32, 89, 64);
      this.arrowLeft = new ImageLabel(image, 20, 58, 19, 19, false);
      this.arrowLeft.setBounds(6, 180, 19, 19);
      this.arrowRight = new ImageLabel(image, 0, 57, 19, 19, false);
      this.arrowRight.setBounds(6, 180, 19, 19);
      // One 79 by 88 slice becomes the icon for all nine grid cells.
      Image gridIcon = Image.createImage(image, 137, 222, 79, 88, 0);

      for(int i = 0; i < 9; ++i) {
         this.gridButtons[i].setIcon(gridIcon);
      }

      try {
         image = Image.createImage("/img/1/res_icon.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Slices from res_icon.png: the centre-button image, then the tag, badge, price-type,
      // charge-type and star icons. renderFrame sets their bounds before painting, since the icons
      // are reused at several places.
      Image centerIcon = Image.createImage(image, 0, 32, 22, 14, 0);
      this.centerButton.centerImage(centerIcon, 0, 0, 0, 0);
      this.centerButton.blinkPeriod = 2;
      this.tagIcon = new ImageLabel(image, 0, 14, 16, 17, false);
      this.badgeIcon = new ImageLabel(image, 47, 17, 14, 14, false);
      this.sortIconOn = new ImageLabel(image, 17, 16, 14, 14, false);
      this.sortIconOff = new ImageLabel(image, 31, 16, 14, 14, false);
      this.modeIconOn = new ImageLabel(image, 0, 0, 12, 12, false);
      this.modeIconOff = new ImageLabel(image, 12, 0, 12, 12, false);
      this.starFull = new ImageLabel(image, 36, 0, 16, 13, false);
      this.starHalf = new ImageLabel(image, 52, 0, 16, 13, false);
      this.starEmpty = new ImageLabel(image, 68, 0, 16, 13, false);
      new ImageLabel(image, 63, 21, 12, 18, false);

      try {
         image = Image.createImage("/img/1/res_button.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The tab pairs sit at y 26 under the title bar, left and right halves of the width; which
      // pair is painted depends on focusPane.
      this.tabAltLeft = new ImageLabel(image, 0, 50, 120, 25, false);
      this.tabAltLeft.setBounds(0, 26, 120, 25);
      this.tabLeft = new ImageLabel(image, 120, 50, 120, 25, false);
      this.tabLeft.setBounds(0, 26, 120, 25);
      this.tabRight = new ImageLabel(image, 0, 75, 120, 25, false);
      this.tabRight.setBounds(120, 26, 120, 25);
      this.tabAltRight = new ImageLabel(image, 120, 75, 120, 25, false);
      this.tabAltRight.setBounds(120, 26, 120, 25);
      // Each on/off pair shares its bounds, so renderFrame paints exactly one member of a pair in
      // the same place.
      this.optionOn = new ImageLabel(image, 0, 258, 200, 28, false);
      this.optionOn.setBounds(20, 145, 200, 28);
      this.optionOff = new ImageLabel(image, 0, 230, 200, 28, false);
      this.optionOff.setBounds(20, 145, 200, 28);
      this.rightOptionOn = new ImageLabel(image, 120, 254, 120, 26, false);
      this.rightOptionOn.setBounds(120, 145, 120, 26);
      this.rightOptionOff = new ImageLabel(image, 120, 228, 120, 26, false);
      this.rightOptionOff.setBounds(120, 145, 120, 26);
      // okButton and cancelButton share bounds as well; modes 3 and 4 paint one of them.
      this.okButton = new ImageLabel(image, 108, 202, 108, 28, false);
      this.okButton.setBounds(66, 263, 108, 28);
      this.cancelButton = new ImageLabel(image, 0, 202, 108, 28, false);
      this.cancelButton.setBounds(66, 263, 108, 28);
      this.fullScreenLabel = new TextLabel();
      this.fullScreenLabel.setText("全屏显示", -1, 0, 0);
      this.fullScreenLabel.setFontSize(8);
      this.fullScreenLabel.setFontBold(true);
      this.fullScreenLabel.setBounds(80, 62, -1, 27);

      try {
         image = Image.createImage("/img/1/noimage.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The placeholder picture fills the icon slot until the icon reply replaces noImage.image,
      // and stays available as fallbackImage.
      this.noImage = new ImageLabel(image, false);
      this.noImage.setBounds(6, 82, 42, 42);
      this.fallbackImage = image;
      this.nextLabel = new TextLabel();
      this.nextLabel.setText("下一张", -1, 0, 3);
      this.nextLabel.setBounds(180, 263, -1, 27);
      this.prevLabel = new TextLabel();
      this.prevLabel.setText("前一张", -1, 0, 3);
      this.prevLabel.setBounds(6, 263, -1, 27);

      try {
         image = Image.createImage("/img/1/net_err.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The network-error picture is positioned here; nothing else in this class paints it.
      this.netErrorIcon = new ImageLabel(image, false);
      this.netErrorIcon.setBounds(40, 90, 160, 140);
      // Holds at most 10 characters.
      this.searchBox = new TextBox("请输入你要查找的游戏名称：", "街头霸王", 10, TextField.ANY);
      this.searchBox.addCommand(this.okCommand);
      this.searchBox.setCommandListener(this);
   }

   /**
    * Rebuilds every text label from the current gameInfo. It must run before the first paint,
    * because renderFrame dereferences these labels. It must also run whenever gameInfo is
    * replaced. reviews, relatedNames, relatedIds and the offers each need at least 3 entries.
    * The last step starts the icon load that begins the image chain.
    */
   private void layoutComponents() {
      // Centre of the screen, for example 120 and 160 on a 240 by 320 display.
      this.marqueeX = this.screenWidth / 2;
      this.marqueeY = this.screenHeight / 2;
      this.marqueeDx = 10;
      this.marqueeDy = 10;
      // Each rebuild hides the centre button again and re-enables the ticker.
      this.centerButton.visible = false;
      this.marquee.enabled = true;
      this.titleLabel = new TextLabel2();
      this.titleLabel.setText(this.gameInfo.title, -1, -1, 0);
      this.titleLabel.setFontSize(0);
      this.titleLabel.setBounds(6, 57, 240, 30);
      this.introLabel = new TextLabel2();
      this.introLabel.setText("简介：", -1, 0, 0);
      this.introLabel.setFontSize(8);
      this.introLabel.setBold(true);
      this.introLabel.color = 255;
      this.introLabel.setBounds(6, 176, 240, 27);
      this.introText = new TextLabel2();
      this.introText.setText(this.gameInfo.introduction, -1, 0, 0, 3);
      this.introText.maxWidth = 220;
      this.introText.setBounds(6, 200, 240, 145);
      this.sizeLabel = new TextLabel2();
      this.sizeLabel.setText("文件大小：", -1, 0, 0);
      this.sizeLabel.setFontSize(8);
      this.sizeLabel.setBold(true);
      this.sizeLabel.color = 255;
      // The y of 57 given to these page labels is a starting value: renderFrame overwrites y
      // before each paint and stacks the labels by their heights, so only x and the sizes matter
      // here.
      this.sizeLabel.setBounds(6, 57, 240, 27);
      this.sizeValue = new TextLabel2();
      // The size is shown as the bare number that String.valueOf gives, with no unit added.
      this.sizeValue.setText(String.valueOf(this.gameInfo.fileSize), -1, 0, 0);
      this.sizeValue.setBounds(100, 57, 240, 27);
      this.dateLabel = new TextLabel2();
      this.dateLabel.setText("发布时间：", -1, 0, 0);
      this.dateLabel.setFontSize(8);
      this.dateLabel.color = 255;
      this.dateLabel.setBounds(6, 57, 240, 27);
      this.dateValue = new TextLabel2();
      this.dateValue.setText(this.gameInfo.deployTime, -1, 0, 0);
      this.dateValue.setBounds(100, 57, 240, 27);
      this.commentLabel = new TextLabel2();
      this.commentLabel.setText("评论：", -1, 0, 0);
      this.commentLabel.setFontSize(8);
      this.commentLabel.setBold(true);
      this.commentLabel.color = 255;
      this.commentLabel.setBounds(6, 57, 240, 27);
      this.commentText = new TextLabel2();
      // The first three reviews are joined with newlines into one label; StringBuffer.append
      // writes a null review as the text "null".
      this.commentText.setText(new StringBuffer().append(this.gameInfo.reviews[0]).append("\n").append(this.gameInfo.reviews[1]).append("\n").append(this.gameInfo.reviews[2]).toString(), -1, 0, 0, 3);
      this.commentText.maxWidth = 220;
      this.commentText.setBounds(6, 57, 240, 75);
      this.moreCommentsItem = new TextLabel();
      this.moreCommentsItem.setText("更多评论", -1, 0, 0);
      this.moreCommentsItem.setFontSize(8);
      this.moreCommentsItem.setFontBold(true);
      this.moreCommentsItem.setBounds(6, 57, -1, 27);
      this.recommendItem = new TextLabel();
      this.recommendItem.setText("推荐好友", -1, 0, 0);
      this.recommendItem.setFontSize(8);
      this.recommendItem.setFontBold(true);
      this.recommendItem.setBounds(6, 57, -1, 27);
      this.addNavItem = new TextLabel();
      this.addNavItem.setText("加入导航", -1, 0, 0);
      this.addNavItem.setFontSize(8);
      this.addNavItem.setFontBold(true);
      // x 126 puts addNavItem on the same row as recommendItem, to its right.
      this.addNavItem.setBounds(126, 57, -1, 27);
      this.relatedLabel = new TextLabel2();
      this.relatedLabel.setText("相关下载", 0, 0, 0);
      this.relatedLabel.setFontSize(8);
      this.relatedLabel.setBold(true);
      this.relatedLabel.color = 0;
      this.relatedLabel.setBounds(0, 57, 240, 27);

      // Row i shows relatedNames[i] and carries relatedIds[i] as its hint.
      for(int i = 0; i < 3; ++i) {
         this.relatedItems[i] = new TextLabel();
         this.relatedItems[i].setText(this.gameInfo.relatedNames[i], -1, 0, 0);
         this.relatedItems[i].hint = this.gameInfo.relatedIds[i];
         this.relatedItems[i].setBounds(25, 57 + i * 27, -1, 27);
      }

      // The detail's own special offers, until the GameList reply replaces them.
      for(int i = 0; i < 3; ++i) {
         this.discountItems[i] = new TextLabel();
         this.discountItems[i].setText(this.gameInfo.offerNames[i], -1, 0, 0);
         this.discountItems[i].hint = this.gameInfo.offerIds[i];
         this.discountItems[i].setBounds(25, 57 + i * 27, -1, 27);
      }

      this.discountLabel = new TextLabel2();
      this.discountLabel.setText("特惠专享", 0, 0, 0);
      this.discountLabel.setFontSize(8);
      this.discountLabel.setBold(true);
      this.discountLabel.color = 0;
      this.discountLabel.setBounds(0, 57, 240, 27);
      // Screenshot widgets start with no image: the thumbnails are 100 by 133 boxes side by side
      // at x 13 and 127, and the two shots share one 150 by 200 box; the image chain fills them.
      this.thumb1 = new ImageLabel((Image)null, false);
      this.thumb1.setBounds(13, 100, 100, 133);
      this.thumb2 = new ImageLabel((Image)null, false);
      this.thumb2.setBounds(127, 100, 100, 133);
      this.shot1 = new ImageLabel((Image)null, false);
      this.shot1.setBounds(45, 58, 150, 200);
      this.shot2 = new ImageLabel((Image)null, false);
      this.shot2.setBounds(45, 58, 150, 200);
      // Index -1 sends the reply to the icon branch of ContentProgress, which then starts the type
      // 6 request.
      this.loadScreenshot(-1, this.gameInfo.picUrl);
   }

   /**
    * Paints the whole frame from the current state; run calls it once per frame on the render
    * thread. Layers go in order: body, then title bar, clock, footer and ticker, then soft-key
    * texts, then the loading overlay, then the message box, so each layer covers the ones before
    * it.
    */
   public final void renderFrame(Graphics g) {
      Font oldFont = g.getFont();
      oldFont.getSize();
      // Switches to the small size of the current face and style; the last line restores the old
      // font, so the caller's Graphics keeps its font.
      g.setFont(Font.getFont(oldFont.getFace(), oldFont.getStyle(), Font.SIZE_SMALL));
      g.setClip(0, 0, 240, 320);
      // 15005694 is 0xE4F7FE, the same RGB 228, 247, 254 the grid buttons use.
      g.setColor(15005694);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      if (this.focusPane == 0) {
         this.tabLeft.paint(g);
         this.tabRight.paint(g);
      } else {
         this.tabAltLeft.paint(g);
         this.tabAltRight.paint(g);
      }

      // Mode 1 paints the tabs again over the first pair, then the page body; each page ends with
      // the same title bar, clock, footer, centre button and ticker.
      if (this.mode == 1) {
         if (this.focusPane == 0) {
            this.tabLeft.paint(g);
            this.tabRight.paint(g);
         } else {
            this.tabAltLeft.paint(g);
            this.tabAltRight.paint(g);
         }

         if (this.page == 0) {
            this.titleLabel.y = 57;
            this.titleLabel.paint(g);
            if (this.gameInfo.sale) {
               // Badge x is the title width plus 16 plus 6: a title 60 pixels wide puts the badge
               // at x 82.
               int titleWidth = g.getFont().stringWidth(this.gameInfo.title) + 16;
               this.badgeIcon.setBounds(titleWidth + 6, 57, 17, 17);
               this.badgeIcon.paint(g);
            }

            // stars counts half stars: 7 draws five empty outlines, then full stars at x 54, 70
            // and 86, then a half star at 54 + (3 << 4) = 102; 10 fills all five.
            byte stars = this.gameInfo.stars;

            for(int i = 0; i < 5; ++i) {
               // i << 4 is i * 16, the width of one star icon.
               this.starEmpty.setBounds(54 + (i << 4), 88, 16, 13);
               this.starEmpty.paint(g);
            }

            for(int i = 0; i < stars / 2; ++i) {
               this.starFull.setBounds(54 + (i << 4), 88, 16, 13);
               this.starFull.paint(g);
            }

            if (stars % 2 == 1) {
               this.starHalf.setBounds(54 + (stars / 2 << 4), 88, 16, 13);
               this.starHalf.paint(g);
            }

            // A value of 1 in priceType or chargeType picks the on icon of that pair; any other
            // value picks the off icon.
            if (this.gameInfo.priceType == 1) {
               this.sortIconOn.setBounds(185, 88, 14, 14);
               this.sortIconOn.paint(g);
            } else {
               this.sortIconOff.setBounds(185, 88, 14, 14);
               this.sortIconOff.paint(g);
            }

            if (this.gameInfo.chargeType == 1) {
               this.modeIconOn.setBounds(204, 88, 12, 12);
               this.modeIconOn.paint(g);
            } else {
               this.modeIconOff.setBounds(204, 88, 12, 12);
               this.modeIconOff.paint(g);
            }

            // With topFocus 0, a 48 by 48 box in 0x2E6BC8 is filled behind the icon at (6, 88) as
            // the focus mark.
            if (this.topFocus == 0) {
               g.setColor(3042248);
               g.fillRect(3, 85, 48, 48);
            }

            this.noImage.y = 88;
            this.noImage.paint(g);
            BigFont.getInstance().drawText(g, "周排行", 54, 108);
            // The two ranks are drawn as numbers after their captions, classOrder first and then
            // totalOrder.
            SpriteFont.getInstance().drawString(g, String.valueOf(this.gameInfo.classOrder), 100, 108);
            BigFont.getInstance().drawText(g, "日排行", 150, 108);
            SpriteFont.getInstance().drawString(g, String.valueOf(this.gameInfo.totalOrder), 190, 108);
            BigFont.getInstance().drawText(g, this.gameInfo.freeOrNot, 54, 128);
            if (this.topFocus == 0) {
               this.optionOn.y = 145;
               this.optionOn.font = g.getFont();
               this.optionOn.paint(g);
            } else {
               this.optionOff.y = 145;
               this.optionOff.font = g.getFont();
               this.optionOff.paint(g);
            }

            // Download count drawn in parentheses over the option bar, for example (120).
            SpriteFont.getInstance().drawString(g, new StringBuffer().append("(").append(String.valueOf(this.gameInfo.downCount)).append(")").toString(), 90, 153);
            this.introLabel.y = 176;
            this.introLabel.paint(g);
            // Intro text starts under its heading: with introLabel.height 27 it starts at 203.
            int y = 176 + this.introLabel.height;
            this.introText.y = y;
            this.introText.font = g.getFont();
            this.introText.paint(g);
            this.titleBar.paint(g);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.footerBar.font = g.getFont();
            this.footerBar.paint(g);
            this.centerButton.paint(g);
            this.marquee.font = g.getFont();
            this.marquee.paint(g);
         } else if (this.page == 1) {
            this.introLabel.y = 57;
            this.introLabel.paint(g);
            int y = 57 + this.introLabel.height;
            this.introText.y = y;
            this.introText.font = g.getFont();
            this.introText.paint(g);
            y += this.introText.height + 10;
            this.sizeLabel.y = y;
            this.sizeLabel.paint(g);
            this.sizeValue.y = y;
            this.sizeValue.font = g.getFont();
            this.sizeValue.paint(g);
            y += this.sizeValue.height;
            this.dateLabel.y = y;
            this.dateLabel.paint(g);
            this.dateValue.y = y;
            this.dateValue.font = g.getFont();
            this.dateValue.paint(g);
            y += this.dateValue.height;
            this.commentLabel.y = y;
            this.commentLabel.paint(g);
            y += this.commentLabel.height;
            this.commentText.y = y;
            this.commentText.font = g.getFont();
            this.commentText.paint(g);
            this.titleBar.paint(g);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.footerBar.font = g.getFont();
            this.footerBar.paint(g);
            this.centerButton.paint(g);
            this.marquee.font = g.getFont();
            this.marquee.paint(g);
         } else if (this.page == 2) {
            this.commentLabel.y = 57;
            this.commentLabel.paint(g);
            int y = 57 + this.commentLabel.height;
            this.commentText.y = y;
            this.commentText.font = g.getFont();
            this.commentText.paint(g);
            y += this.commentText.height;
            // Exactly one of the three action rows gets a background, chosen by subIndex; the
            // more-comments text is rebuilt on every frame from the current articleCount.
            if (this.subIndex == -1) {
               this.moreCommentsItem.setText(new StringBuffer().append("更多评论(").append(String.valueOf(this.gameInfo.articleCount)).append(")").toString(), -1, 0, 0);
               this.moreCommentsItem.y = y;
               this.moreCommentsItem.font = g.getFont();
               this.moreCommentsItem.drawBackground = true;
               this.moreCommentsItem.paint(g);
               y += 27;
               this.recommendItem.y = y;
               this.recommendItem.font = g.getFont();
               this.recommendItem.drawBackground = false;
               this.recommendItem.paint(g);
               this.addNavItem.y = y;
               this.addNavItem.font = g.getFont();
               this.addNavItem.drawBackground = false;
               this.addNavItem.paint(g);
               y += 27;
            } else if (this.subIndex == 0) {
               this.moreCommentsItem.setText(new StringBuffer().append("更多评论(").append(String.valueOf(this.gameInfo.articleCount)).append(")").toString(), -1, 0, 0);
               this.moreCommentsItem.y = y;
               this.moreCommentsItem.font = g.getFont();
               this.moreCommentsItem.drawBackground = false;
               this.moreCommentsItem.paint(g);
               y += 27;
               this.recommendItem.y = y;
               this.recommendItem.font = g.getFont();
               this.recommendItem.drawBackground = true;
               this.recommendItem.paint(g);
               this.addNavItem.y = y;
               this.addNavItem.font = g.getFont();
               this.addNavItem.drawBackground = false;
               this.addNavItem.paint(g);
               y += 27;
            } else {
               this.moreCommentsItem.setText(new StringBuffer().append("更多评论(").append(String.valueOf(this.gameInfo.articleCount)).append(")").toString(), -1, 0, 0);
               this.moreCommentsItem.y = y;
               this.moreCommentsItem.font = g.getFont();
               this.moreCommentsItem.drawBackground = false;
               this.moreCommentsItem.paint(g);
               y += 27;
               this.recommendItem.y = y;
               this.recommendItem.font = g.getFont();
               this.recommendItem.drawBackground = false;
               this.recommendItem.paint(g);
               this.addNavItem.y = y;
               this.addNavItem.font = g.getFont();
               this.addNavItem.drawBackground = true;
               this.addNavItem.paint(g);
               y += 27;
            }

            // headerBar is painted as a band behind each section heading at the running y.
            this.headerBar.y = y;
            this.headerBar.paint(g);
            this.relatedLabel.y = y;
            this.relatedLabel.paint(g);
            int listY = y + this.relatedLabel.height;

            for(int i = 0; i < 3; ++i) {
               // The tag icon marks only the rows whose relatedFlags entry is 1, 27 pixels apart.
               if (this.gameInfo.relatedFlags[i] == 1) {
                  this.tagIcon.setBounds(6, listY + i * 27, 17, 17);
                  this.tagIcon.paint(g);
               }
            }

            for(int i = 0; i < 3; ++i) {
               // A related row is highlighted only for listIndex 0 to 2, which excludes the
               // starting -1.
               if (this.listIndex % 3 == i && this.listIndex < 3 && this.listIndex >= 0) {
                  this.relatedItems[i].drawBackground = true;
               } else {
                  this.relatedItems[i].drawBackground = false;
               }

               this.relatedItems[i].y = listY;
               this.relatedItems[i].font = g.getFont();
               this.relatedItems[i].paint(g);
               listY += this.relatedItems[i].height;
            }

            this.headerBar.y = listY;
            this.headerBar.paint(g);
            this.discountLabel.y = listY;
            this.discountLabel.paint(g);
            int discountY = listY + this.discountLabel.height;

            for(int i = 0; i < 3; ++i) {
               if (this.gameInfo.offerFlags[i] == 1) {
                  this.badgeIcon.setBounds(6, discountY + 3 + i * 27, 17, 17);
                  this.badgeIcon.paint(g);
               }
            }

            for(int i = 0; i < 3; ++i) {
               // Offer rows are highlighted for listIndex 3 to 5: 4 gives 4 % 3 = 1, the middle
               // row.
               if (this.listIndex % 3 == i && this.listIndex >= 3) {
                  this.discountItems[i].drawBackground = true;
               } else {
                  this.discountItems[i].drawBackground = false;
               }

               this.discountItems[i].y = discountY;
               this.discountItems[i].font = g.getFont();
               this.discountItems[i].paint(g);
               discountY += this.discountItems[i].height;
            }

            this.titleBar.paint(g);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.footerBar.font = g.getFont();
            this.footerBar.paint(g);
            this.centerButton.paint(g);
            this.marquee.font = g.getFont();
            this.marquee.paint(g);
         } else if (this.page == 3) {
            // Page 3 shows only the two lists, from y 57, with an extra 6-pixel gap under each
            // heading.
            this.headerBar.y = 57;
            this.headerBar.paint(g);
            this.relatedLabel.y = 57;
            this.relatedLabel.paint(g);
            int listY = 57 + this.relatedLabel.height + 6;

            for(int i = 0; i < 3; ++i) {
               if (this.gameInfo.relatedFlags[i] == 1) {
                  this.tagIcon.setBounds(6, listY + 3 + i * 27, 17, 17);
                  this.tagIcon.paint(g);
               }
            }

            for(int i = 0; i < 3; ++i) {
               if (this.listIndex % 3 == i && this.listIndex < 3) {
                  this.relatedItems[i].drawBackground = true;
               } else {
                  this.relatedItems[i].drawBackground = false;
               }

               this.relatedItems[i].y = listY;
               this.relatedItems[i].font = g.getFont();
               this.relatedItems[i].paint(g);
               listY += this.relatedItems[i].height;
            }

            this.headerBar.y = listY;
            this.headerBar.paint(g);
            this.discountLabel.y = listY;
            this.discountLabel.paint(g);
            int discountY = listY + this.discountLabel.height + 6;

            for(int i = 0; i < 3; ++i) {
               if (this.gameInfo.offerFlags[i] == 1) {
                  this.badgeIcon.setBounds(6, discountY + 3 + i * 27, 17, 17);
                  this.badgeIcon.paint(g);
               }
            }

            for(int i = 0; i < 3; ++i) {
               if (this.listIndex % 3 == i && this.listIndex >= 3) {
                  this.discountItems[i].drawBackground = true;
               } else {
                  this.discountItems[i].drawBackground = false;
               }

               this.discountItems[i].y = discountY;
               this.discountItems[i].font = g.getFont();
               this.discountItems[i].paint(g);
               discountY += this.discountItems[i].height;
            }

            this.titleBar.paint(g);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.footerBar.font = g.getFont();
            this.footerBar.paint(g);
            this.centerButton.paint(g);
            this.marquee.font = g.getFont();
            this.marquee.paint(g);
         }
      } else if (this.mode == 3) {
         // Mode 3 fills the screen again in 0xBEDFEB, covering the first tab pair, so the tabs are
         // painted once more.
         g.setColor(12509163);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         if (this.focusPane == 0) {
            this.tabLeft.paint(g);
            this.tabRight.paint(g);
         } else {
            this.tabAltLeft.paint(g);
            this.tabAltRight.paint(g);
         }

         // focusButton 0 highlights the full-screen label and draws okButton; otherwise the label
         // is plain and cancelButton is drawn.
         if (this.focusButton == 0) {
            this.fullScreenLabel.drawBackground = true;
            this.fullScreenLabel.paint(g);
            this.okButton.paint(g);
         } else {
            this.fullScreenLabel.drawBackground = false;
            this.fullScreenLabel.paint(g);
            this.cancelButton.paint(g);
         }

         this.thumb1.paint(g);
         this.thumb2.paint(g);
         // Red (0xFF0000) outline whose corners match the bounds of the selected thumbnail: x 13
         // to 113 or 127 to 227, y 100 to 233.
         if (this.selectedPanel == 1) {
            g.setColor(16711680);
            g.drawLine(13, 100, 113, 100);
            g.drawLine(13, 100, 13, 233);
            g.drawLine(113, 100, 113, 233);
            g.drawLine(13, 233, 113, 233);
         } else {
            g.setColor(16711680);
            g.drawLine(127, 100, 227, 100);
            g.drawLine(127, 100, 127, 233);
            g.drawLine(227, 100, 227, 233);
            g.drawLine(127, 233, 227, 233);
         }

         this.titleBar.paint(g);
         this.clockLabel.font = g.getFont();
         this.clockLabel.paint(g);
         this.footerBar.font = g.getFont();
         this.footerBar.paint(g);
      } else if (this.mode == 4) {
         g.setColor(12509163);
         g.fillRect(0, 0, this.screenWidth, this.screenHeight);
         if (this.focusPane == 0) {
            this.tabLeft.paint(g);
            this.tabRight.paint(g);
         } else {
            this.tabAltLeft.paint(g);
            this.tabAltRight.paint(g);
         }

         // Mode 4 shows one screenshot in the shared box: shot1 for index 0, shot2 for any other.
         if (this.screenshotIndex == 0) {
            this.shot1.paint(g);
         } else {
            this.shot2.paint(g);
         }

         this.nextLabel.font = g.getFont();
         this.nextLabel.paint(g);
         this.prevLabel.font = g.getFont();
         this.prevLabel.paint(g);
         // actionIndex 1 (download) draws cancelButton, and 0 or 2 draws okButton; keyPressed sets
         // the prev/next highlights.
         if (this.actionIndex == 1) {
            this.cancelButton.paint(g);
         } else {
            this.okButton.paint(g);
         }

         this.titleBar.paint(g);
         this.clockLabel.font = g.getFont();
         this.clockLabel.paint(g);
         this.footerBar.font = g.getFont();
         this.footerBar.paint(g);
      }

      // Texts drawn on every frame: a greeting in the title bar, the back label at the right soft
      // key, which matches the -7 key, and softKeyLabel at the left.
      BitmapFont.getInstance().drawText(g, "玩友您好", 25, 5);
      BitmapFont.getInstance().drawText(g, "返回", 192, 297);
      BitmapFont.getInstance().drawText(g, this.softKeyLabel, 12, 297);
      // While loading, the whole screen is dimmed and the progress bar is drawn over it.
      if (this.loading) {
         TransparentOverlay.drawTransparentRegion(g, 0, 0, 240, 320);
         this.progressBar.paint(g);
      }

      if (this.showMessage) {
         TransparentOverlay.drawTransparentRegion(g, 0, 0, 240, 320);
         FrameRenderer.drawFrame(g, 10, 180, 220, 90);
         g.setColor(0);
         // The message is split on newlines inside a framed box at y 180, over any loading
         // overlay.
         String[] lines = StringUtil.split(this.messageText, "\n");
         // At most 3 lines are shown, 30 px apart from y 190.
         int lineCount = lines.length > 3 ? 3 : lines.length;

         for(int i = 0; i < lineCount; ++i) {
            g.drawString(lines[i], 16, 190 + i * 30, Graphics.TOP | Graphics.LEFT);
         }
      }

      g.setFont(oldFont);
   }

   /**
    * Layout runs before the request so renderFrame has labels while the detail loads. loading
    * blocks key input until a reply clears it. The running check keeps a second render loop from
    * starting while one is alive; a loop stopped but still asleep ends when it wakes, as it is no
    * longer the current one.
    */
   public final void initialize() {
      this.layoutComponents();
      this.loading = true;
      // Reset to 0 so the sweep starts from the left each time a load begins.
      this.progressBar.setProgress(0);
      this.requestDetail();
      if (!this.running) {
         this.running = true;
         (this.loop = new Thread(this)).start();
      }

   }

   /**
    * Stops the render loop: run checks running before each frame, so the thread ends after its
    * current frame and sleep.
    */
   public final void onEnter() {
      this.running = false;
   }

   /**
    * One frame per pass: advance the marquee point and ticker, expire the message, step the
    * progress sweep, render, flush, then sleep to keep the pace.
    */
   public final void run() {
      // Both conditions are needed: a thread whose loop field has been replaced by a newer thread
      // exits even while running is true.
      while(this.running && this.loop == Thread.currentThread()) {
         try {
            long startTime = System.currentTimeMillis();
            this.marqueeX += this.marqueeDx;
            this.marqueeY += this.marqueeDy;
            Font font = this.graphics.getFont();
            // Reverses at either edge: at x 230 with a text 20 pixels wide, 230 + 20 >= 240 flips
            // dx to -10.
            if (this.marqueeX <= 0 || this.marqueeX + font.stringWidth(this.marqueeText) >= this.screenWidth) {
               this.marqueeDx = -this.marqueeDx;
            }

            // 20 is a fixed margin at the bottom edge, since only the width of the text is
            // measured.
            if (this.marqueeY <= 0 || this.marqueeY + 20 >= this.screenHeight) {
               this.marqueeDy = -this.marqueeDy;
            }

            this.marquee.update();
            // A raised message closes by itself once its expiry time has passed.
            if (this.showMessage && this.messageExpireTime < System.currentTimeMillis()) {
               this.showMessage = false;
            }

            // progress bar swings back and forth between 0 and 100
            int progress = this.progressBar.progress + this.progressStep;
            // Bounce example: at 100 with step 5, 105 is out of range, so the step becomes -5 and
            // progress stays 100; at 0 with step -5 it turns to +5 the same way.
            if (progress > 100 || progress < 0) {
               this.progressStep = -this.progressStep;
               progress += this.progressStep;
            }

            this.progressBar.setProgress(progress);
            // Drawing and flushing happen on this thread, while keyPressed and ContentProgress
            // change the fields it reads between frames.
            this.renderFrame(this.graphics);
            this.flushGraphics();
            long elapsed = System.currentTimeMillis() - startTime;
            StringUtil.log(new StringBuffer().append("GameDetail.run() : elapsedTime=").append(String.valueOf(elapsed)).toString());
            // Frames are about 200 ms apart: 30 ms of work sleeps 170 ms, and a frame that took
            // 200 ms or more still sleeps 50 ms.
            if (elapsed < 200L) {
               try {
                  Thread.sleep(200L - elapsed);
               } catch (Exception e) {
               }
            } else {
               try {
                  Thread.sleep(50L);
               } catch (Exception e) {
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * No key is handled while loading or while a message is shown. KEY_NUM1 and KEY_NUM3 switch
    * tabs. -7 goes back, and -5 or -6 act as select.
    */
   public final void keyPressed(int keyCode) {
      // Arrows go through getGameAction, while the soft-key codes -5, -6 and -7 are compared as
      // raw key codes.
      int action = this.getGameAction(keyCode);
      if (!this.loading) {
         if (!this.showMessage) {
            // The tab keys keep page, topFocus and focusButton as they were and only update
            // softKeyLabel to match.
            if (keyCode == KEY_NUM1) {
               this.mode = 1;
               this.focusPane = 0;
               if (this.page == 0) {
                  this.softKeyLabel = "下载";
               } else if (this.page == 1) {
                  this.softKeyLabel = "";
               } else if (this.page == 2) {
                  this.softKeyLabel = "确定";
               } else if (this.page == 3) {
                  this.softKeyLabel = "确定";
               }

            } else if (keyCode == KEY_NUM3) {
               this.mode = 3;
               this.focusPane = 1;
               if (this.focusButton == 0) {
                  this.softKeyLabel = "确定";
               } else if (this.focusButton == 1) {
                  this.softKeyLabel = "下载";
               }

            } else if (keyCode == -7) {
               // -7 goes back from any mode.
               this.goBack();
            } else if (this.mode == 1) {
               if (this.page == 0) {
                  // Page 0: UP returns focus to the icon, and DOWN moves focus to the option bar
                  // and then on to page 1.
                  if (action == UP) {
                     if (this.topFocus > 0) {
                        this.topFocus = 0;
                        this.softKeyLabel = "下载";
                     }
                  } else if (action == DOWN) {
                     if (this.topFocus <= 0) {
                        this.topFocus = 1;
                        this.softKeyLabel = "下载";
                     } else {
                        this.page = 1;
                        this.softKeyLabel = "";
                     }
                  }

                  // Select on page 0 downloads, whichever element has focus.
                  if (keyCode == -5 || keyCode == -6) {
                     this.downloadGame();
                  }

               } else {
                  if (this.page == 1) {
                     if (action == UP) {
                        this.page = 0;
                        this.softKeyLabel = "下载";
                     } else if (action == DOWN) {
                        this.page = 2;
                        this.softKeyLabel = "确定";
                     }
                  } else if (this.page == 2) {
                     // Example: from subIndex 0, DOWN gives 1 and a second DOWN opens page 3 at
                     // row 0; from 0, UP gives -1 and a second UP returns to page 1.
                     if (action != UP && action != LEFT) {
                        if (action == DOWN || action == RIGHT) {
                           if (this.subIndex > 0) {
                              this.page = 3;
                              this.softKeyLabel = "确定";
                              this.listIndex = 0;
                           } else {
                              ++this.subIndex;
                           }
                        }
                     } else if (this.subIndex < 0) {
                        this.page = 1;
                        this.softKeyLabel = "";
                     } else {
                        --this.subIndex;
                     }

                     // Keys other than select end here, after the move above.
                     if (keyCode != -5 && keyCode != -6) {
                        return;
                     }

                     if (this.subIndex == -1) {
                        // running is cleared before the display changes, so this render loop
                        // stops; the comment screen gets the game id and this canvas's
                        // parentCanvas.
                        this.running = false;
                        GameCommentScreen commentScreen = new GameCommentScreen(this.midlet, -1);
                        commentScreen.sessionId = this.gameInfo.gameId;
                        commentScreen.parentCanvas = this.parentCanvas;
                        Display.getDisplay(this.midlet).setCurrent(commentScreen);
                        commentScreen.initialize();
                        return;
                     }

                     if (this.subIndex == 0) {
                        // The invite canvas gets this canvas as its parent, and this render loop
                        // stops first.
                        this.running = false;
                        FriendInviteCanvas inviteCanvas;
                        (inviteCanvas = new FriendInviteCanvas(this.midlet, -1)).setParentCanvas(this);
                        Display.getDisplay(this.midlet).setCurrent(inviteCanvas);
                        inviteCanvas.initialize();
                        return;
                     }

                     if (this.subIndex == 1) {
                        // Request 15 gets six values: the game id, a 32-character string of zeros,
                        // the title, false, 0 and priceType.
                        Object[] params;
                        (params = new Object[6])[0] = new String(this.gameInfo.gameId);
                        params[1] = new String("00000000000000000000000000000000");
                        params[2] = new String(this.gameInfo.title);
                        params[3] = new Boolean(false);
                        params[4] = new Integer(0);
                        params[5] = new Integer(this.gameInfo.priceType);
                        ContentProxy proxy;
                        (proxy = new ContentProxy(15, params)).setListener(this);
                        // loading is not set, so keys stay active meanwhile; the Cmd0FResp branch
                        // raises a 5-second message.
                        proxy.start();
                        return;
                     }
                  } else if (this.page == 3) {
                     // Page 3: UP above row 0 returns to page 2, and DOWN past row 5 keeps
                     // listIndex at 5 and wraps to page 0 with the icon focused.
                     if (action == UP) {
                        --this.listIndex;
                        if (this.listIndex < 0) {
                           this.page = 2;
                           this.softKeyLabel = "确定";
                        }
                     } else if (action == DOWN) {
                        ++this.listIndex;
                        this.page = 3;
                        if (this.listIndex > 5) {
                           this.listIndex = 5;
                           this.page = 0;
                           this.topFocus = 0;
                        }
                     }

                     if (keyCode == -5 || keyCode == -6) {
                        // Select reloads the detail for the chosen row's hint and jumps to page 0;
                        // the labels, images and offers follow when layoutComponents runs on the
                        // reply.
                        if (this.listIndex < 3) {
                           String gameId = this.relatedItems[this.listIndex].hint;
                           this.gameId = gameId;
                           this.loading = true;
                           this.progressBar.setProgress(0);
                           this.requestDetail();
                           this.page = 0;
                        } else {
                           String gameId = this.discountItems[this.listIndex % 3].hint;
                           this.gameId = gameId;
                           this.loading = true;
                           this.progressBar.setProgress(0);
                           this.requestDetail();
                           this.page = 0;
                        }

                     }
                  }
               }
            } else if (this.mode != 2) {
               if (this.mode == 3) {
                  // Select either opens the single-screenshot mode 4 or downloads; the arrow
                  // checks below are separate from it.
                  if (keyCode != -7 && (keyCode == -5 || keyCode == -6)) {
                     if (this.focusButton == 0) {
                        this.mode = 4;
                     } else {
                        this.downloadGame();
                     }
                  }

                  // LEFT or RIGHT picks a thumbnail, and UP or DOWN picks the button and its
                  // soft-key text; each returns after one change.
                  if (action == LEFT) {
                     this.selectedPanel = 1;
                     return;
                  }

                  if (action == RIGHT) {
                     this.selectedPanel = 2;
                     return;
                  }

                  if (action == UP) {
                     this.focusButton = 0;
                     this.softKeyLabel = "确定";
                     return;
                  }

                  if (action == DOWN) {
                     this.focusButton = 1;
                     this.softKeyLabel = "下载";
                     return;
                  }
               } else if (this.mode == 4) {
                  // Select acts on the actionIndex set by earlier keys, before this key's arrows
                  // are applied.
                  if (keyCode != -7 && (keyCode == -5 || keyCode == -6)) {
                     if (this.actionIndex == 0) {
                        this.moveScreenshot(-1);
                     } else if (this.actionIndex == 1) {
                        this.downloadGame();
                     } else if (this.actionIndex == 2) {
                        this.moveScreenshot(1);
                     }
                  }

                  // LEFT and RIGHT move the choice, clamped to 0 to 2 with no wrap.
                  if (action == LEFT) {
                     --this.actionIndex;
                     if (this.actionIndex < 0) {
                        this.actionIndex = 0;
                     }
                  } else if (action == RIGHT) {
                     ++this.actionIndex;
                     if (this.actionIndex > 2) {
                        this.actionIndex = 2;
                     }
                  }

                  // Highlights and the soft-key text are synced to the new choice after every mode
                  // 4 key.
                  if (this.actionIndex == 0) {
                     this.prevLabel.drawBackground = true;
                     this.nextLabel.drawBackground = false;
                     this.softKeyLabel = "确定";
                     return;
                  }

                  if (this.actionIndex == 1) {
                     this.prevLabel.drawBackground = false;
                     this.nextLabel.drawBackground = false;
                     this.softKeyLabel = "下载";
                     return;
                  }

                  if (this.actionIndex == 2) {
                     this.prevLabel.drawBackground = false;
                     this.nextLabel.drawBackground = true;
                     this.softKeyLabel = "确定";
                     return;
                  }
               }

            }
         }
      }
   }

   /**
    * Status 0 is success, dispatched by the type of result. Any other status is acted on only
    * while loadIndex is below -1, meaning the detail request failed, or while the download address
    * request holds the loading overlay. Failures of image and other requests are dropped.
    */
   public final void ContentProgress(int status, Object result) {
      // Successful replies are told apart by the class of result; anything not matched by the
      // checks below is taken as image data.
      if (status == 0) {
         if (result instanceof UserInfo2) {
            // After request 3, the detail request follows at once.
            this.detailLoaded = true;
            this.requestDetail();
         } else if (result instanceof DownloadUrlResp) {
            DownloadUrlResp resp = (DownloadUrlResp)result;
            // The address is cached before launching, so a later download for the same game skips
            // the request.
            this.downloadResp = resp;
            this.loading = false;
            this.launchInstaller();
         } else if (result instanceof GameDetailResponse) {
            GameDetailResponse resp = (GameDetailResponse)result;
            new StringBuffer().append("GameDetail.ContentProgress() : 得到返回对象GameDetailInfo。").append(resp.gameInfo.toString()).toString();
            // Layout runs before loading is cleared, so keys unlock only once the labels match the
            // new game; it also restarts the image chain.
            this.gameInfo = resp.gameInfo;
            this.downloadResp = null; // the cached address belongs to the game shown before
            this.layoutComponents();
            this.loading = false;
         } else if (result instanceof Cmd0FResp) {
            this.messageText = "已经成功加入导航";
            this.showMessage = true;
            this.messageExpireTime = System.currentTimeMillis() + 5000L;
         } else if (result instanceof GameList) {
            GameList list = (GameList)result;
            // At most three offers are copied: with count 2, slots 0 and 1 are replaced and slot 2
            // keeps the detail's offer.
            int count = list.count > 3 ? 3 : list.count;

            for(int i = 0; i < count; ++i) {
               this.gameInfo.offerIds[i] = list.items[i].gameId;
               this.gameInfo.offerNames[i] = list.items[i].gameTitle;
            }

            // The GameList reply replaces the detail's discountItems.
            for(int i = 0; i < 3; ++i) {
               this.discountItems[i] = new TextLabel();
               this.discountItems[i].setText(this.gameInfo.offerNames[i], -1, 0, 0);
               this.discountItems[i].hint = this.gameInfo.offerIds[i];
               this.discountItems[i].setBounds(25, 57 + i * 27, -1, 27);
            }

            // Continues the chain with the first screenshot, only if the detail listed any.
            if (this.gameInfo.bigPicUrls.length > 0) {
               this.loadScreenshot(0, this.gameInfo.bigPicUrls[0]);
            }
         } else {
            // image data: [0] length, [1] bytes, [2] source url
            Vector data = (Vector)result;
            // Element 2 must match pendingUrl, ignoring case, or the reply is ignored.
            if (this.pendingUrl.equalsIgnoreCase((String)data.elementAt(2))) {
               if (this.loadIndex == -1) {
                  Image image = null;

                  try {
                     // Decodes element 1 up to the length in element 0; a decode failure leaves
                     // image null and keeps the old picture.
                     image = Image.createImage((byte[])data.elementAt(1), 0, ((Integer)data.elementAt(0)).intValue());
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  if (image != null) {
                     this.noImage.image = image;
                  }

                  // After the icon, a type 6 request starts with the values 12, 0, 1, null and an
                  // empty string.
                  this.activeRequest.cancel();
                  Object[] params;
                  (params = new Object[5])[0] = new Integer(12);
                  params[1] = new Integer(0);
                  params[2] = new Integer(1);
                  params[3] = null;
                  params[4] = "";
                  ContentProxy proxy;
                  (proxy = new ContentProxy(6, params)).setListener(this);
                  proxy.start();
                  return;
               }

               if (this.loadIndex == 0) {
                  Image image = null;

                  try {
                     image = Image.createImage((byte[])data.elementAt(1), 0, ((Integer)data.elementAt(0)).intValue());
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  if (image != null) {
                     this.shot1.image = image;
                     Image scaled;
                     // The screenshot is scaled with MenuItem.scaleImage(image, 100) for the
                     // thumbnail; a null result puts fallbackImage in its place.
                     if ((scaled = MenuItem.scaleImage(image, 100)) != null) {
                        this.thumb1.image = scaled;
                     } else {
                        this.thumb1.image = this.fallbackImage;
                     }
                  }

                  this.activeRequest.cancel();
                  // Loads the second screenshot next, only if one exists.
                  if (this.gameInfo.bigPicUrls.length > 1) {
                     this.loadScreenshot(1, this.gameInfo.bigPicUrls[1]);
                  }

                  return;
               }

               // The second screenshot fills shot2 and thumb2, which ends the chain.
               if (this.loadIndex == 1) {
                  Image image = null;

                  try {
                     image = Image.createImage((byte[])data.elementAt(1), 0, ((Integer)data.elementAt(0)).intValue());
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  if (image != null) {
                     this.shot2.image = image;
                     Image scaled;
                     if ((scaled = MenuItem.scaleImage(image, 100)) != null) {
                        this.thumb2.image = scaled;
                     } else {
                        this.thumb2.image = this.fallbackImage;
                     }
                  }

                  this.activeRequest.cancel();
                  return;
               }

               // Screenshots from index 2 on replace only shot2, with fallbackImage on a decode
               // failure; the thumbnails keep the first two.
               if (this.loadIndex >= 2) {
                  Image image = null;

                  try {
                     image = Image.createImage((byte[])data.elementAt(1), 0, ((Integer)data.elementAt(0)).intValue());
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  if (image != null) {
                     this.shot2.image = image;
                  } else {
                     this.shot2.image = this.fallbackImage;
                  }

                  this.activeRequest.cancel();
               }
            }
         }
      } else if (this.loadIndex < -1 || this.loading && this.pendingRequestType == 5) {
         this.loading = false;
         this.showNetError();
      }

   }

   /**
    * Steps screenshotIndex by dir and clamps it to the list. It returns false when the index
    * could not move. Index 0 is never reloaded, because shot1 already holds it from the chain.
    */
   private boolean moveScreenshot(int dir) {
      if (dir > 0) {
         ++this.screenshotIndex;
         // Example with three URLs: at index 2, the next step gives 3, which is clamped back to 2,
         // and false is returned.
         if (this.screenshotIndex >= this.gameInfo.bigPicUrls.length) {
            this.screenshotIndex = this.gameInfo.bigPicUrls.length - 1;
            return false;
         } else {
            if (this.gameInfo.bigPicUrls.length > 0) {
               // An index above 0 reuses loadIndex as the index: 1 refills shot2 and thumb2, 2 or
               // more refill shot2 only; the new picture shows once its reply arrives.
               if (this.screenshotIndex > 0) {
                  this.loadScreenshot(this.screenshotIndex, this.gameInfo.bigPicUrls[this.screenshotIndex]);
               }
            } else {
               return false;
            }

            return true;
         }
      } else {
         --this.screenshotIndex;
         if (this.screenshotIndex < 0) {
            this.screenshotIndex = 0;
            return false;
         } else {
            if (this.gameInfo.bigPicUrls.length > 0) {
               if (this.screenshotIndex > 0) {
                  this.loadScreenshot(this.screenshotIndex, this.gameInfo.bigPicUrls[this.screenshotIndex]);
               }
            } else {
               return false;
            }

            return true;
         }
      }
   }

   /**
    * Records the index and URL before starting, so ContentProgress can route the reply; a new call
    * replaces both, and a reply to an earlier URL is then dropped.
    */
   private void loadScreenshot(int index, String url) {
      this.loadIndex = index;
      this.pendingUrl = url;
      this.activeRequest = new ContentProxy(this.pendingUrl);
      this.activeRequest.setListener(this);
      this.activeRequest.start();
   }

   /**
    * While detailLoaded is true, detail request 8 is sent. Otherwise request 3 goes first, and its
    * UserInfo2 reply sets detailLoaded and calls back here. loadIndex -2 lets ContentProgress show
    * the network error if this request fails. Without gameId a fixed id is used.
    */
   private void requestDetail() {
      if (this.detailLoaded) {
         this.loadIndex = -2;
         Object[] params = new Object[1];
         if (this.gameId != null) {
            params[0] = this.gameId;
         } else {
            params[0] = new String("11223344556677889900AABBCCDDEEFF");
         }

         // Recorded so that a failure can tell this request from a download-address request.
         this.pendingRequestType = 8;
         this.pendingParams = params;
         ContentProxy proxy;
         (proxy = new ContentProxy(8, params)).setListener(this);
         proxy.start();
      } else {
         Object[] params;
         (params = new Object[2])[0] = new Long(100016L);
         params[1] = "506084";
         ContentProxy proxy;
         (proxy = new ContentProxy(3, params)).setListener(this);
         proxy.start();
      }
   }

   /**
    * Only okCommand is handled: resultLabel is rebuilt from the text box contents and the display
    * switches back to this canvas.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.okCommand) {
         this.resultLabel = new TextLabel2();
         this.resultLabel.setText(this.searchBox.getString(), 0, 0, 0);
         this.resultLabel.setBounds(20, 250, 220, 30);
         Display.getDisplay(this.midlet).setCurrent(this);
      }
   }

   /**
    * Copies the shown game's fields into a GameDownloadInfo, then either asks request 5 for an
    * address under the loading overlay or, with an address already cached, launches at once.
    */
   private void downloadGame() {
      GameDownloadInfo item;
      (item = new GameDownloadInfo()).gameId = this.gameInfo.gameId;
      item.gameName = this.gameInfo.title;
      item.gamePicUrl = this.gameInfo.picUrl;
      item.gameStar = this.gameInfo.stars;
      item.chargeType = this.gameInfo.chargeType;
      item.classOrder = this.gameInfo.classOrder;
      item.totalOrder = this.gameInfo.totalOrder;
      item.isSale = this.gameInfo.sale;
      item.gameDownCount = this.gameInfo.downCount;
      item.gameType = this.gameInfo.priceType;
      item.gameFileSize = this.gameInfo.fileSize;
      if (this.downloadResp == null) {
         this.loading = true;
         this.progressBar.setProgress(0);
         // Type 5 lets a failure of this request clear the overlay; the DownloadUrlResp branch
         // caches the reply and calls launchInstaller.
         this.pendingRequestType = 5;
         Object[] params;
         (params = new Object[1])[0] = new String(item.gameId);
         ContentProxy proxy;
         (proxy = new ContentProxy(5, params)).setListener(this);
         proxy.start();
      } else {
         this.launchInstaller();
      }

   }

   /**
    * Hands the cached address to MIDlet.platformRequest, only when it is longer than 7 characters;
    * an exception such as ConnectionNotFoundException is printed and dropped.
    */
   private void launchInstaller() {
      if (this.downloadResp != null) {
         if (this.downloadResp.downloadUrl.length() > 7) {
            try {
               this.midlet.platformRequest(this.downloadResp.downloadUrl);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }
}
