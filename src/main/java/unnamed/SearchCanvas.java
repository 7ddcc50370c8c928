/*
 * Runs a full-screen search screen. The constructor asks a ContentProxy for hot keywords and
 * categories, and ContentProgress, called back with the answer, fills the form grid and moves the
 * screen from loading to the form. Choosing the keyword box, the search button, a hot keyword or a
 * category in keyPressed goes through handleOk to showLoading. That starts another request, whose
 * answer ContentProgress turns into either a no-result page or a paged result list. The int field
 * state, set by these callbacks and key handlers, selects what paint draws and how keys act, while
 * a worker thread started by initialize repaints about every 100 ms as long as running is true.
 */
package unnamed;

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
 * Acts as its own progress listener, repaint loop and command listener, so network answers, frame
 * ticks and the text box's OK command all land on this one object and share its fields with no
 * locking; only running is volatile.
 */
public final class SearchCanvas extends BaseCanvas implements ProgressListener, Runnable, CommandListener {
   private MIDlet midlet;
   /**
    * Read by the worker thread in run and written from key and menu handlers, hence volatile. When
    * false the loop in run ends, paint draws only the background and keyPressed ignores keys.
    */
   private volatile boolean running = true;
   /**
    * Used for the current page number in the pager.
    */
   private Font highlightFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC | Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
   /**
    * Screen mode that paint and keyPressed switch on: 0 while the keyword lists load, 1 the search
    * form, 2 the form under a no-result hint, 3 the result list, 4 while a search runs, -10 after
    * a failed request. It starts at 0; ContentProgress and handleOk move it.
    */
   private int state = 0;
   /**
    * Read only in state 3: 1 puts focus on the result rows and pager, 2 on the search form drawn
    * below them. The down key from the pager sets 2, and the up key from form row 0 sets 1 again.
    */
   private int subMode = 1;
   /**
    * Shared by every drawString and drawImage here, so each x,y gives the top-left corner of the
    * text or image.
    */
   private int anchor = Graphics.TOP | Graphics.LEFT;
   private int screenWidth;
   private int screenHeight;
   /**
    * Inset in pixels for text and the keyword box. drawButtonFrame narrows the box by four times
    * this value, 240 - 8 = 232 pixels on a 240-wide screen.
    */
   private int padding = 2;
   private int barGap = 2;
   /**
    * Extra horizontal space between grid columns. drawMainPage puts column 1 at three character
    * widths plus this gap, e.g. 3 * 12 + 10 = 46 with 12-pixel characters.
    */
   private int gap = 10;
   /**
    * Width of one CJK character in the small font, and that font's height; both are 0 until the
    * first paint with running true, which measures them before any drawing that uses them.
    */
   private int charWidth = 0;
   private int lineHeight = 0;
   /**
    * Vertical offset subtracted from every row of the form so the page scrolls. The up and down
    * keys move it by scrollStep and clamp it, and each search answer resets it to 0.
    */
   private int scrollY = 0;
   private int scrollStep = 16;
   private ImageLabel topBar;
   private ImageLabel clockLabel;
   private ImageLabel menuBar;
   /**
    * Height of one form row; bands, title bars and result rows are all drawn 36 pixels tall to
    * match.
    */
   private int itemHeight = 36;
   /**
    * Top of the category tab row: 26 for the top bar plus one row for the keyword box, i.e. 62.
    * State 2 moves it below the hint text, and each search answer sets it back to 62.
    */
   private int contentTop = 26 + this.itemHeight;
   /**
    * Two 19x19 cut-outs of the top bar image; index 1 marks the chosen category tab, index 0 the
    * others.
    */
   private Image[] arrowImages = new Image[2];
   /**
    * Labels of the three tabs; categoryIndex picks one, and that index is sent as the category of
    * a search started from the button.
    */
   private String[] categoryNames = new String[]{"全部", "单机", "网游"};
   private ImageLabel searchButtonPressed;
   private ImageLabel searchButtonIdle;
   /**
    * Chosen tab, 0 to 2. Left and right on grid row 1 cycle it with wrap-around, and
    * drawCategoryTabs frames it.
    */
   private int categoryIndex = 0;
   /**
    * Drop-down menu. keyPressed hands it every key first, and in states 1 to 3 the screen's own
    * keys are ignored while it is visible.
    */
   private MenuPanel menu;
   // rows: 0 keyword box, 1 category tabs, 2 search button, 3-4 hot keywords, 5-7 categories
   private TextLabel[][] gridItems = null;
   /**
    * Focused grid row and column, indexing gridItems. Rows 0 to 2 act as one focus stop each in
    * handleOk, whatever the column.
    */
   private int gridRow = 0;
   private int gridCol = 0;
   /**
    * drawGridCell gives the focused cell drawBackground equal to this flag and every other cell
    * the opposite, so with true only the focused cell draws a background.
    */
   private boolean focusFlag = true;
   /**
    * Added to inputBox; commandAction copies the typed text into keyword when it fires.
    */
   private Command okCommand = new Command("确定", Command.OK, 1);
   private TextBox inputBox;
   /**
    * Current search text, typed in inputBox or taken from a chosen grid cell. It is drawn inside
    * the keyword box and stays null until one is set.
    */
   private String keyword = null;
   private int resultCount = 0;
   private TextLabel2 hintBox;
   /**
    * Title bar text over the hint and the result list; addResults rewrites it with the number of
    * items received.
    */
   private String resultTitle = "搜索出0条记录";
   /**
    * Results of the current search in arrival order. showLoading empties it before each request
    * and addResults appends to it.
    */
   private Vector results;
   /**
    * Result rows shown per page; the page math in paint and the row index in the OK handler both
    * use it.
    */
   private int pageSize = 4;
   /**
    * Focused row on the current page, from 0. It is set to pageSize when focus moves to the pager,
    * so no row matches and none is highlighted.
    */
   private int itemIndex = 0;
   /**
    * Number of result pages, ceil(results / pageSize), recomputed on every list paint; 9 results
    * make 3 pages.
    */
   private int pageCount;
   /**
    * Index range [pageStart, pageEnd) of results shown on the current page. pageEnd can pass the
    * end of results, and those slots paint as empty bands.
    */
   private int pageStart = 0;
   private int pageEnd = 0;
   /**
    * Current result page, 1-based.
    */
   private int pageNo = 1;
   /**
    * Focused slot in the pager, or -1 while focus is on the result rows. Slot numbers are
    * positions in the drawn pager, not page numbers.
    */
   private int selectedIndex = -1;
   /**
    * Category ids from the keyword answer. loadCategories stores each as the hint of its category
    * cell, and handleOk sends that hint as the search text.
    */
   private String[] categoryIds;
   private ProgressBar scrollBar;
   /**
    * Step added to scrollBar's progress per frame; drawScrollBar flips its sign at the ends so the
    * bar sweeps back and forth.
    */
   private int scrollDir = 5;
   /**
    * Two 16x17 icons cut from the icon image. A result whose gameType is 1 or 2 shows icon
    * gameType - 1 at its right edge.
    */
   private Image[] sortIcons;
   /**
    * While true, a request reporting a non-zero nState sends ContentProgress to the error state
    * -10. The constructor and showLoading set it.
    */
   private boolean needReload = true;
   /**
    * Pager labels for the slot before the first page of a group and the slot after its last page.
    */
   private String prevLabel = "<<";
   private String nextLabel = ">>";
   /**
    * Page numbers per pager group; 23 pages make three groups, 1-10, 11-20 and 21-23.
    */
   private int pageLength = 10;
   /**
    * Number of pager groups and the 1-based group holding pageNo. drawPager computes both and the
    * pager keys read them, so the keys use the values from the last list paint.
    */
   private int totalPages;
   private int currentPage;
   /**
    * Thread running run, created by initialize.
    */
   private Thread worker;

   /**
    * Draws the page selector under the result rows and stores totalPages and currentPage for the
    * keys. Both come from ceiling division by pageLength, e.g. 23 pages give 3 groups and pageNo
    * 14 gives group 2. Only the group holding pageNo is drawn, one slot per charWidth + 6 pixels.
    * Slot 0 holds '<<' when an earlier group exists and the last slot holds '>>' when a later one
    * exists; a trailing '...pageNo/pageCount' follows. The focused slot goes through
    * drawHighlight, the current page through highlightFont.
    */
   private void drawPager(Graphics g, int x, int y) {
      // Blanks the band first so no earlier pager stays visible when there are no pages.
      fillBand(g, y);
      if(this.pageCount <= 0) {
         return;
      }

      if(this.pageCount % this.pageLength == 0) {
         this.totalPages = this.pageCount / this.pageLength;
      } else {
         this.totalPages = this.pageCount / this.pageLength + 1;
      }

      if(this.pageNo % this.pageLength == 0) {
         this.currentPage = this.pageNo / this.pageLength;
      } else {
         this.currentPage = this.pageNo / this.pageLength + 1;
      }

      int slotWidth = this.charWidth + 6;
      int slot = 0;
      int index;
      int end;
      // Only one group: the loop starts at index 0, so slot and index are equal, pages 1 to
      // pageCount are drawn and selectedIndex is compared with index.
      if(this.totalPages == 1) {
         index = (this.currentPage - 1) * this.pageLength;

         for(end = this.pageCount; index < end; ++index) {
            int slotX = x + slot * slotWidth;
            if(index == this.selectedIndex) {
               this.drawHighlight(g, slotX, y, String.valueOf(index + 1));
            } else if(this.pageNo == index + 1) {
               Font saved = g.getFont();
               g.setFont(this.highlightFont);
               this.drawTextLine(g, slotX, y, String.valueOf(slot + 1));
               g.setFont(saved);
            } else {
               this.drawTextLine(g, slotX, y, String.valueOf(index + 1));
            }

            ++slot;
         }

         this.drawTextLine(g, x + slot * slotWidth, y, "..." + this.pageNo + "/" + this.pageCount);
      } else if(this.currentPage == this.totalPages) {
         index = (this.currentPage - 1) * this.pageLength - 1;

         for(end = this.pageCount; index < end; ++index) {
            int slotX = x + slot * slotWidth;
            if(slot == 0) {
               if(slot == this.selectedIndex) {
                  this.drawHighlight(g, slotX, y, this.prevLabel);
               } else {
                  this.drawTextLine(g, x + slot * this.charWidth, y, this.prevLabel);
               }
            } else if(slot == this.selectedIndex) {
               this.drawHighlight(g, slotX, y, String.valueOf(index + 1));
            } else if(this.pageNo == index + 1) {
               Font saved = g.getFont();
               g.setFont(this.highlightFont);
               this.drawTextLine(g, slotX, y, String.valueOf(index + 1));
               g.setFont(saved);
            } else {
               this.drawTextLine(g, slotX, y, String.valueOf(index + 1));
            }

            ++slot;
         }

         this.drawTextLine(g, x + slot * slotWidth, y, "..." + this.pageNo + "/" + this.pageCount);
      } else if(this.currentPage == 1) {
         index = (this.currentPage - 1) * this.pageLength;
         end = index + this.pageLength;

         for(; index < end + 1; ++index) {
            int slotX = x + slot * slotWidth;
            if(index == end) {
               if(index == this.selectedIndex) {
                  this.drawHighlight(g, slotX, y, this.nextLabel);
               } else {
                  this.drawTextLine(g, slotX, y, this.nextLabel);
               }
            } else if(index == this.selectedIndex) {
               this.drawHighlight(g, slotX, y, String.valueOf(index + 1));
            } else if(this.pageNo == index + 1) {
               Font saved = g.getFont();
               g.setFont(this.highlightFont);
               this.drawTextLine(g, slotX, y, String.valueOf(slot + 1));
               g.setFont(saved);
            } else {
               this.drawTextLine(g, slotX, y, String.valueOf(index + 1));
            }

            ++slot;
         }

         this.drawTextLine(g, x + slot * slotWidth, y, "..." + this.pageNo + "/" + this.pageCount);
      } else {
         index = (this.currentPage - 1) * this.pageLength - 1;
         end = index + this.pageLength + 1;

         for(; index < end + 1; ++index) {
            int slotX = x + slot * slotWidth;
            if(index == end) {
               if(slot == this.selectedIndex) {
                  this.drawHighlight(g, slotX, y, this.nextLabel);
               } else if(this.pageNo == index + 1) {
                  Font saved = g.getFont();
                  g.setFont(this.highlightFont);
                  this.drawTextLine(g, slotX, y, this.nextLabel);
                  g.setFont(saved);
               } else {
                  this.drawTextLine(g, slotX, y, this.nextLabel);
               }
            } else if(slot == 0) {
               if(slot == this.selectedIndex) {
                  this.drawHighlight(g, slotX, y, this.prevLabel);
               } else if(this.pageNo == index + 1) {
                  Font saved = g.getFont();
                  g.setFont(this.highlightFont);
                  this.drawTextLine(g, slotX, y, this.prevLabel);
                  g.setFont(saved);
               } else {
                  this.drawTextLine(g, slotX, y, this.prevLabel);
               }
            } else if(slot == this.selectedIndex) {
               this.drawHighlight(g, slotX, y, String.valueOf(index + 1));
            } else if(this.pageNo == index + 1) {
               Font saved = g.getFont();
               g.setFont(this.highlightFont);
               this.drawTextLine(g, slotX, y, String.valueOf(index + 1));
               g.setFont(saved);
            } else {
               this.drawTextLine(g, slotX, y, String.valueOf(index + 1));
            }

            ++slot;
         }

         this.drawTextLine(g, x + slot * slotWidth, y, "..." + this.pageNo + "/" + this.pageCount);
      }
   }

   /**
    * Appends every item of the answer to results and rewrites resultCount and resultTitle from the
    * number of items in this answer, replacing the total that ContentProgress read from
    * resp.count. A null answer leaves all fields unchanged.
    */
   private void addResults(GameList resp) {
      if(resp != null) {
         GameInfo2[] game = resp.items;
         this.resultCount = game.length;
         this.resultTitle = "搜索共" + this.resultCount + "条记录";
         if(game != null) {
            for(int n = 0; n < game.length; ++n) {
               this.results.addElement(game[n]);
            }
         }
      }

   }

   /**
    * Writes text in white (0xFFFFFF) on a blue (0x0000FF) box the size of the string, one pixel
    * wider and higher. The text keeps the vertical offset that drawTextLine uses, so a highlighted
    * pager slot lines up with plain ones.
    */
   private final void drawHighlight(Graphics g, int x, int y, String text) {
      g.setColor(255);
      int bandWidth = g.getFont().stringWidth(text);
      int bandHeight = g.getFont().getHeight();
      g.fillRect(x - 1, y + this.padding - 1 + (this.lineHeight >> 1), bandWidth + 1, bandHeight + 1);
      g.setColor(16777215);
      g.drawString(text, x, y + this.padding + (this.lineHeight >> 1), this.anchor);
   }

   /**
    * Builds a layout from fixed coordinates for a 240-pixel-wide screen: top bar and clock at y 0,
    * bottom menu bar at y 293, loading bar at y 300. It then starts the keyword request, so state
    * stays 0 and the loading animation shows until ContentProgress moves it to 1. If an image
    * fails to load, the stack trace is printed and that local stays null.
    */
   public SearchCanvas(MIDlet midlet) {
      super(midlet, -1);
      this.setFullScreenMode(true);
      this.midlet = midlet;
      this.screenWidth = super.getWidth();
      this.screenHeight = super.getHeight();
      Image topBarImg = null;
      Image searchButtonImg = null;
      Image iconImg = null;

      try {
         topBarImg = Image.createImage("/img/1/res_pic.png");
         searchButtonImg = Image.createImage("/img/1/res_button4.png");
         iconImg = Image.createImage("/img/1/res_icon.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.menu = new MenuPanel(this.screenWidth, this.screenHeight, 286);
      this.menu.parentCanvas = this;
      this.sortIcons = new Image[2];
      // Icons for gameType 1 and 2, cut from the icon image at x 16 and x 30, row 14.
      this.sortIcons[0] = Image.createImage(iconImg, 16, 14, 16, 17, 0);
      this.sortIcons[1] = Image.createImage(iconImg, 30, 14, 16, 17, 0);
      this.topBar = new ImageLabel(topBarImg, 0, 0, 2, 26, true);
      this.topBar.setBounds(0, 0, 240, 26);
      this.menuBar = new ImageLabel(topBarImg, 0, 26, 1, 27, true);
      this.menuBar.setBounds(0, 293, 240, 27);
      this.clockLabel = new ImageLabel(topBarImg, 0, 0, 2, 26, true);
      this.clockLabel.setBounds(180, 0, 60, 26);
      this.clockLabel.setText("HH:MM", 0, 0, 0);
      this.clockLabel.textColor = 0;
      this.clockLabel.textEffect = SpriteFont.getInstance();
      // Tab markers come from the same top bar image: the unchosen one at (60,58), the chosen one
      // at (0,57).
      this.arrowImages[0] = Image.createImage(topBarImg, 60, 58, 19, 19, 0);
      this.arrowImages[1] = Image.createImage(topBarImg, 0, 57, 19, 19, 0);
      this.searchButtonPressed = new ImageLabel(searchButtonImg, 0, 52, 72, 26);
      this.searchButtonPressed.setBounds(0, 0, 72, 26);
      this.searchButtonIdle = new ImageLabel(searchButtonImg, 0, 78, 72, 26);
      // The idle button's bounds are set again by drawMainPage on each paint, centred by
      // subtracting half its 72-pixel width from half the screen width.
      this.searchButtonIdle.setBounds(this.screenWidth / 2 - 36, 98 + this.padding, 72, 26);
      this.scrollBar = new ProgressBar(topBarImg, 232, 0, 1, 16, false);
      this.scrollBar.setBounds(60, 300, 120, 12);
      this.scrollBar.textColor = 0;
      this.scrollBar.showText = false;
      // Rows 0 to 2 hold only null slots because the keyword box, tabs and button are drawn by
      // their own methods. drawGridCell skips them, and their lengths only give the right key a
      // column to clamp to: 1, 3 and 1.
      this.gridItems = new TextLabel[][]{{null}, {null, null, null}, {null}, {new TextLabel(), new TextLabel(), new TextLabel()}, {new TextLabel(), new TextLabel(), new TextLabel()}, {new TextLabel(), new TextLabel()}, {new TextLabel(), new TextLabel()}, {new TextLabel(), new TextLabel()}};
      this.hintBox = new TextLabel2();
      // The hint text shown above the form in state 2, when a search returns nothing; hintBox
      // wraps it at maxWidth 220.
      this.hintBox.setText("搜索小窍门:\n您可以输入\"游戏名称拼音\",类别或\"游戏角色的名字\"再次进行搜索", -1, 0, 0, 3);
      this.hintBox.maxWidth = 220;
      this.hintBox.setBounds(6, 62, 220, 188);
      this.results = new Vector();
      // Requests the keyword and category lists with this canvas as listener, so the answer
      // arrives in ContentProgress while state is still 0.
      this.needReload = true;
      Object[] params = new Object[1];
      ContentProxy task = new ContentProxy(21, params);
      task.setListener(this);
      task.start4();
      // At most 20 characters.
      this.inputBox = new TextBox("请输入：", "", 20, TextField.ANY);
      this.inputBox.addCommand(this.okCommand);
      this.inputBox.setCommandListener(this);
   }

   /**
    * Paints a white 240x36 band at top, one row high, over which rows and the pager are drawn so
    * older content is covered.
    */
   private static void fillBand(Graphics g, int top) {
      g.setColor(16777215);
      g.fillRect(0, top, 240, 36);
   }

   /**
    * Fills a full row band in a fixed color and writes title in black at x 10, with the same
    * vertical text offset as the other helpers.
    */
   private final void drawTitleBar(Graphics g, String title, int x, int top) {
      g.setColor(16761125);
      g.fillRect(0, top, 240, 36);
      g.setColor(0);
      g.drawString(title, 10, top + this.padding + (this.lineHeight >> 1), this.anchor);
   }

   /**
    * White row band plus black text at x. It is used for the section headers and for even-indexed
    * result rows, giving the list alternating white and background-colored stripes.
    */
   private final void drawWhiteRow(Graphics g, int x, int top, String text) {
      g.setColor(16777215);
      g.fillRect(0, top, 240, 36);
      g.setColor(0);
      g.drawString(text, x, top + this.padding + (this.lineHeight >> 1), this.anchor);
   }

   /**
    * Writes black text with no background, lowered by padding plus half the line height, e.g. 2 +
    * 7 = 9 pixels for a 14-pixel font. All text helpers share this offset, so rows drawn by
    * different helpers line up.
    */
   private final void drawTextLine(Graphics g, int x, int top, String text) {
      g.setColor(0);
      g.drawString(text, x, top + this.padding + (this.lineHeight >> 1), this.anchor);
   }

   /**
    * Draws the keyword box as a white rectangle w - 4 * padding wide and 27 - barGap = 25 high,
    * with the keyword inset by two paddings. It gets a doubled border in the focus color only when
    * grid row 0 is focused and the form is active: state 1 or 2, or state 3 with subMode 2. In
    * every other case it gets a single border in the plain color.
    */
   private final void drawButtonFrame(Graphics g, int x, int top, int w, int h) {
      if(this.gridRow != 0 || this.state != 1 && this.state != 2 && (this.state != 3 || this.subMode != 2)) {
         g.setColor(16777215);
         g.fillRect(2 + this.padding, top + this.padding, w - (this.padding << 2), 27 - this.barGap);
         g.setColor(4894259);
         g.drawRect(2 + this.padding, top + this.padding, w - (this.padding << 2), 27 - this.barGap);
         if(this.keyword != null) {
            g.drawString(this.keyword, 2 + this.padding + this.padding, top + this.padding + this.padding, this.anchor);
         }
      } else {
         g.setColor(16777215);
         g.fillRect(2 + this.padding, top + this.padding, w - (this.padding << 2), 27 - this.barGap);
         g.setColor(1539328);
         g.drawRect(2 + this.padding, top + this.padding, w - (this.padding << 2), 27 - this.barGap);
         g.drawRect(2 + this.padding - 1, top + this.padding - 1, w - (this.padding << 2) + 2, 27 - this.barGap + 2);
         if(this.keyword != null) {
            g.drawString(this.keyword, 2 + this.padding + this.padding, top + this.padding + this.padding, this.anchor);
         }
      }

   }

   /**
    * Draws the three tabs left to right, each as a marker image followed by its label 6 pixels to
    * the right of the image. Only the chosen tab, with grid row 1 focused, gets the two focus
    * rectangles around its marker.
    */
   private void drawCategoryTabs(Graphics g, int startX, int baseY) {
      int offset = 0;

      for(int i = 0; i < this.gridItems[1].length; ++i) {
         // Each tab starts at 19 * (i + 1) plus the widths added so far. With 24-pixel labels and
         // 19-pixel markers, tab 0 sits at 19, tab 1 at 38 + 43 = 81 and tab 2 at 57 + 86 = 143.
         int x = 19 * (i + 1) + offset;
         if(this.categoryIndex == i) {
            if(this.gridRow == 1) {
               g.setColor(1539328);
               g.drawRect(x - 3, baseY, 24, 19);
               g.drawRect(x - 4, baseY - 1, 26, 21);
            }

            g.drawImage(this.arrowImages[1], x, baseY, this.anchor);
         } else {
            g.drawImage(this.arrowImages[0], x, baseY, this.anchor);
         }

         g.setColor(4894259);
         // The step always uses the width of the first label, so all three tabs are spaced alike
         // whatever their own label widths.
         int labelWidth = g.getFont().stringWidth(this.categoryNames[0]);
         int iconWidth = this.arrowImages[0].getWidth();
         offset += labelWidth + iconWidth;
         g.drawString(this.categoryNames[i], x + iconWidth + 6, baseY + 4, this.anchor);
      }

   }

   /**
    * Lays out the form below contentTop, each part shifted up by scrollY. The keyword box is one
    * row above contentTop, the tabs at contentTop, then the button, the hot keyword header and its
    * two rows, and the category header and its three rows, each 36 pixels lower than the last.
    * With contentTop 62 the last category row sits at 62 + 288 = 350, below the menu bar, so it is
    * reached only by scrolling.
    */
   private void drawMainPage(Graphics g) {
      this.drawButtonFrame(g, 2, this.contentTop - this.itemHeight - this.scrollY, this.screenWidth, 27);
      fillBand(g, this.contentTop - this.scrollY);
      this.drawCategoryTabs(g, 19, this.contentTop + 9 - this.scrollY);
      int y = this.contentTop + this.itemHeight - this.scrollY;
      int rowSpacing;
      // The pressed button image shows while grid row 2 is focused; both images are re-placed each
      // paint because y moves with scrollY.
      if(this.gridRow == 2) {
         this.searchButtonPressed.setBounds(this.screenWidth / 2 - 36, y + this.padding, 72, 26);
         this.searchButtonPressed.paint(g);
      } else {
         this.searchButtonIdle.setBounds(this.screenWidth / 2 - 36, y + this.padding, 72, 26);
         this.searchButtonIdle.paint(g);
      }

      this.drawWhiteRow(g, 0, this.contentTop + (this.itemHeight << 1) - this.scrollY, "热门搜索");
      // Half a line of extra drop, so grid labels sit lower in their row than the section headers.
      rowSpacing = this.lineHeight >> 1;
      this.drawGridCell(g, 3, 0, 0, this.contentTop + (this.itemHeight << 1) + this.itemHeight - this.scrollY + rowSpacing);
      this.drawGridCell(g, 3, 1, this.charWidth * 3 + this.gap, this.contentTop + (this.itemHeight << 1) + this.itemHeight - this.scrollY + rowSpacing);
      // Shift binds after addition, so column 2 sits at twice (3 characters + gap), e.g. 2 * 46 =
      // 92 with 12-pixel characters.
      this.drawGridCell(g, 3, 2, this.charWidth * 3 + this.gap << 1, this.contentTop + (this.itemHeight << 1) + this.itemHeight - this.scrollY + rowSpacing);
      this.drawGridCell(g, 4, 0, 0, this.contentTop + (this.itemHeight << 2) - this.scrollY + rowSpacing);
      this.drawGridCell(g, 4, 1, this.charWidth * 3 + this.gap, this.contentTop + (this.itemHeight << 2) - this.scrollY + rowSpacing);
      this.drawGridCell(g, 4, 2, this.charWidth * 3 + this.gap << 1, this.contentTop + (this.itemHeight << 2) - this.scrollY + rowSpacing);
      this.drawWhiteRow(g, 0, this.contentTop + (this.itemHeight << 2) + this.itemHeight - this.scrollY, "分类搜索");
      this.drawGridCell(g, 5, 0, 0, this.contentTop + (this.itemHeight << 2) + (this.itemHeight << 1) - this.scrollY + rowSpacing);
      // Category rows have two columns spaced for four characters plus the gap, e.g. 4 * 12 + 10 =
      // 58.
      this.drawGridCell(g, 5, 1, this.charWidth * 4 + this.gap, this.contentTop + (this.itemHeight << 2) + (this.itemHeight << 1) - this.scrollY + rowSpacing);
      this.drawGridCell(g, 6, 0, 0, this.contentTop + (this.itemHeight << 2) + (this.itemHeight << 1) + this.itemHeight - this.scrollY + rowSpacing);
      this.drawGridCell(g, 6, 1, this.charWidth * 4 + this.gap, this.contentTop + (this.itemHeight << 2) + (this.itemHeight << 1) + this.itemHeight - this.scrollY + rowSpacing);
      this.drawGridCell(g, 7, 0, 0, this.contentTop + (this.itemHeight << 2) + (this.itemHeight << 2) - this.scrollY + rowSpacing);
      this.drawGridCell(g, 7, 1, this.charWidth * 4 + this.gap, this.contentTop + (this.itemHeight << 2) + (this.itemHeight << 2) - this.scrollY + rowSpacing);
   }

   /**
    * Paints one label at the given offset only when the row, column and cell all exist, so cells
    * nulled by loadCategories and the null slots of rows 0 to 2 are skipped. The label takes the
    * current font so it matches the small font chosen in paint.
    */
   private void drawGridCell(Graphics g, int row, int col, int offsetX, int offsetY) {
      if(this.gridItems != null && this.gridItems[row] != null) {
         if(col < this.gridItems[row].length) {
            if(this.gridItems[row][col] != null) {
               TextLabel cell = this.gridItems[row][col];
               Font prevFont = g.getFont();
               cell.font = prevFont;
               if(this.gridRow == row && this.gridCol == col) {
                  this.gridItems[row][col].setBounds(offsetX, offsetY, -1, 27);
                  this.gridItems[row][col].drawBackground = this.focusFlag;
               } else {
                  this.gridItems[row][col].setBounds(offsetX, offsetY, -1, 27);
                  this.gridItems[row][col].drawBackground = !this.focusFlag;
               }

               this.gridItems[row][col].paint(g);
            }
         }
      }
   }

   public final void paint(Graphics g) {
      // Resets the clip and clears the whole screen to the background color before any state
      // draws, so each frame starts blank.
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
      g.setColor(15005694);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      if(this.running) {
         Font font = g.getFont();
         font.getSize();
         // Switches to the small size of the current face and style; charWidth and lineHeight are
         // measured in this font.
         g.setFont(Font.getFont(font.getFace(), font.getStyle(), Font.SIZE_SMALL));
         if(this.charWidth == 0) {
            this.charWidth = g.getFont().stringWidth("连");
            this.lineHeight = g.getFont().getHeight();
         }

         switch(this.state) {
         case -10:
            this.showNetError();
            break;
         case 0:
            // Loading screen: only the bars, the title, the soft key labels and the moving bar,
            // with the overlay over everything above the menu bar.
            this.topBar.paint(g);
            BitmapFont.getInstance().drawText(g, "快速搜索", 25, 6);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.menuBar.font = g.getFont();
            this.menuBar.paint(g);
            BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
            BitmapFont.getInstance().drawText(g, "返回", 192, 297);
            this.drawScrollBar(g);
            TransparentOverlay.drawTransparentRegion(g, 0, 0, this.screenWidth, 294);
            break;
         case 1:
            // The page is drawn before the top and bottom bars, so rows scrolled under y 26 or y
            // 293 are covered by the bars.
            this.drawMainPage(g);
            this.topBar.paint(g);
            BitmapFont.getInstance().drawText(g, "快速搜索", 25, 6);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.menuBar.font = g.getFont();
            this.menuBar.paint(g);
            BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
            BitmapFont.getInstance().drawText(g, "返回", 192, 297);
            // The overlay is drawn only while the menu is open, over the page but under the menu,
            // which paints last.
            if(this.menu.visible) {
               TransparentOverlay.drawTransparentRegion(g, 0, 0, this.screenWidth, 294);
            }

            this.menu.paint(g);
            break;
         case 2:
            this.drawTitleBar(g, this.resultTitle, 10, 26 - this.scrollY);
            // The hint scrolls with the form. contentTop is recomputed after the hint paints, so
            // the form follows it: a hint 80 pixels high gives contentTop 80 + 26 + 72 = 178,
            // placing the keyword box at 142 - scrollY.
            this.hintBox.y = 67 - this.scrollY;
            this.hintBox.font = g.getFont();
            this.hintBox.paint(g);
            this.contentTop = this.hintBox.measureHeight() + 26 + this.itemHeight + this.itemHeight;
            this.drawMainPage(g);
            this.topBar.paint(g);
            BitmapFont.getInstance().drawText(g, "快速搜索", 25, 6);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.menuBar.font = g.getFont();
            this.menuBar.paint(g);
            BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
            BitmapFont.getInstance().drawText(g, "返回", 192, 297);
            if(this.menu.visible) {
               TransparentOverlay.drawTransparentRegion(g, 0, 0, this.screenWidth, 294);
            }

            this.menu.paint(g);
            break;
         case 3:
            switch(this.subMode) {
            case 1:
               this.drawTitleBar(g, this.resultTitle, 10, 26);
               // Rows start at y 62, just below the title bar drawn from y 26.
               int y = 62;
               int itemCount = this.results.size();
               if(itemCount % this.pageSize == 0) {
                  this.pageCount = itemCount / this.pageSize;
               } else {
                  this.pageCount = itemCount / this.pageSize + 1;
               }

               int totalResults = this.results.size();
               // The page range is updated only while pageNo is a valid page; pageNo 3 with 4 rows
               // per page gives results 8 to 11.
               if(this.pageNo <= this.pageCount) {
                  this.pageStart = (this.pageNo - 1) * this.pageSize;
                  this.pageEnd = this.pageStart + this.pageSize;
               }

               int rowIndex = 0;
               for(int index = this.pageStart; index < this.pageEnd; ++index) {
                  // Slots past the last result still paint a white band on even indexes, so the
                  // stripe pattern stays even on a short last page.
                  if(index >= totalResults) {
                     if(index % 2 == 0) {
                        fillBand(g, y + 36 * rowIndex);
                     }
                  } else {
                     GameInfo2 item = (GameInfo2)this.results.elementAt(index);
                     String title = item.gameTitle;
                     if(title != null) {
                        // A title of more than 10 characters keeps its first 9 plus '...', so a
                        // 12-character title shows as 9 characters and the dots.
                        if(title.length() > 10) {
                           title = title.substring(0, 9) + "...";
                        }

                        // The focused row draws its stripe if even, then a blue box behind the
                        // title, half a line taller than the text, with the title in white.
                        if(rowIndex == this.itemIndex) {
                           int rowTop = y + 36 * rowIndex;
                           int left = 0;
                           if(rowIndex % 2 == 0) {
                              g.setColor(16777215);
                              g.fillRect(left, rowTop, 240, 36);
                           }

                           g.setColor(255);
                           int textWidth = g.getFont().stringWidth(title);
                           int textHeight = g.getFont().getHeight();
                           g.fillRect(left - 1, rowTop + this.padding - 1 + (this.lineHeight >> 1), textWidth + 1, textHeight + 1 + (this.lineHeight >> 1));
                           g.setColor(16777215);
                           g.drawString(title, left, rowTop + this.padding + (this.lineHeight >> 1), this.anchor);
                        } else if(index % 2 == 0) {
                           this.drawWhiteRow(g, 0, y + 36 * rowIndex, title);
                        } else {
                           this.drawTextLine(g, 0, y + 36 * rowIndex, title);
                        }

                        // Only gameType 1 or 2 gets an icon; any other value shows none.
                        int rank = item.gameType;
                        if(rank > 0 && rank < 3) {
                           g.drawImage(this.sortIcons[rank - 1], 216, y + 36 * rowIndex, this.anchor);
                        }
                     }
                  }

                  ++rowIndex;
               }

               // The pager follows the last row slot; with 4 rows per page it starts at 62 + 144 =
               // 206.
               this.drawPager(g, 0, y + 36 * rowIndex);
               // Under the list, the keyword box and tabs are drawn at fixed y 245 and 278, so the
               // form can be reached from the results.
               this.drawButtonFrame(g, 2, 245, this.screenWidth, 27);
               fillBand(g, 278 - this.scrollY);
               this.drawCategoryTabs(g, 19, 287 - this.scrollY);
               break;
            case 2:
               this.drawMainPage(g);
            }

            this.topBar.paint(g);
            BitmapFont.getInstance().drawText(g, "快速搜索", 25, 6);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.menuBar.font = g.getFont();
            this.menuBar.paint(g);
            BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
            BitmapFont.getInstance().drawText(g, "返回", 192, 297);
            if(this.menu.visible) {
               TransparentOverlay.drawTransparentRegion(g, 0, 0, this.screenWidth, 294);
            }

            this.menu.paint(g);
            break;
         case 4:
            this.topBar.paint(g);
            BitmapFont.getInstance().drawText(g, "快速搜索", 25, 6);
            this.clockLabel.font = g.getFont();
            this.clockLabel.paint(g);
            this.menuBar.font = g.getFont();
            this.menuBar.paint(g);
            BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
            BitmapFont.getInstance().drawText(g, "返回", 192, 297);
            this.drawScrollBar(g);
            TransparentOverlay.drawTransparentRegion(g, 0, 0, this.screenWidth, 294);
         }

      }
   }

   /**
    * Sends every key to the menu first, then acts by state. States 1, 2 and 3 with subMode 2 move
    * focus over the form grid, scroll it and run handleOk on key -5. State 3 with subMode 1 moves
    * between result rows and pager slots, and key -5 there opens a page or a result. Key -7 leaves
    * the screen in every handled case.
    */
   public final void keyPressed(int keyCode) {
      if(this.running) {
         this.menu.onKey(keyCode);
         if(this.menu == null) {
            return;
         }

         switch(this.state) {
         case 1:
            if(!this.menu.visible) {
               switch(keyCode) {
               case -4:
                  ++this.gridCol;
                  // Right stops at the last column of the row, then steps back one column if the
                  // cell there was nulled by loadCategories.
                  if(this.gridCol >= this.gridItems[this.gridRow].length) {
                     this.gridCol = this.gridItems[this.gridRow].length - 1;
                  }

                  if(this.gridItems[this.gridRow][this.gridCol] == null) {
                     --this.gridCol;
                  }

                  // On the tab row the right key also cycles categoryIndex 0, 1, 2, 0.
                  if(this.gridRow == 1) {
                     ++this.categoryIndex;
                     if(this.categoryIndex >= 3) {
                        this.categoryIndex = 0;
                     }
                  }
                  break;
               case -3:
                  --this.gridCol;
                  // Left stops at column 0; on the tab row it cycles categoryIndex backwards, 0
                  // going to 2.
                  if(this.gridCol <= 0) {
                     this.gridCol = 0;
                  }

                  if(this.gridRow == 1) {
                     --this.categoryIndex;
                     if(this.categoryIndex < 0) {
                        this.categoryIndex = 2;
                     }
                  }
                  break;
               case -2:
                  this.scrollY += this.scrollStep;
                  // State 1 caps the scroll at (8 rows - 2) * 16 = 96 pixels.
                  if(this.scrollY >= (this.gridItems.length - 2) * this.scrollStep) {
                     this.scrollY = (this.gridItems.length - 2) * this.scrollStep;
                  }

                  ++this.gridRow;
                  // Row stops at the last of the 8 rows. The column resets only when the row
                  // actually changed, so down on the last row keeps the column.
                  if(this.gridRow >= this.gridItems.length) {
                     this.gridRow = this.gridItems.length - 1;
                  } else {
                     this.gridCol = 0;
                  }
                  break;
               case -1:
                  this.scrollY -= this.scrollStep;
                  if(this.scrollY <= 0) {
                     this.scrollY = 0;
                  }

                  --this.gridRow;
                  if(this.gridRow <= 0) {
                     this.gridRow = 0;
                  } else {
                     this.gridCol = 0;
                  }
                  break;
               case -5:
                  this.handleOk();
               }

               // running is cleared before onHide so the worker loop ends and paint stops reading
               // the fields that onHide sets to null.
               if(-7 == keyCode) {
                  this.running = false;
                  this.goBack();
                  this.onHide();
                  System.gc();
               }
            }
            break;
         case 2:
            if(!this.menu.visible) {
               switch(keyCode) {
               case -4:
                  ++this.gridCol;
                  if(this.gridCol >= this.gridItems[this.gridRow].length) {
                     this.gridCol = this.gridItems[this.gridRow].length - 1;
                  }

                  if(this.gridItems[this.gridRow][this.gridCol] == null) {
                     --this.gridCol;
                  }

                  if(this.gridRow == 1) {
                     ++this.categoryIndex;
                     if(this.categoryIndex >= 3) {
                        this.categoryIndex = 0;
                     }
                  }
                  break;
               case -3:
                  --this.gridCol;
                  if(this.gridCol <= 0) {
                     this.gridCol = 0;
                  }

                  if(this.gridRow == 1) {
                     --this.categoryIndex;
                     if(this.categoryIndex < 0) {
                        this.categoryIndex = 2;
                     }
                  }
                  break;
               case -2:
                  // State 2 scrolls twice as far per press, capped at (8 + 4) * 16 + 6 = 198
                  // pixels, because the hint pushes the form lower.
                  this.scrollY += this.scrollStep;
                  this.scrollY += this.scrollStep;
                  if(this.scrollY >= (this.gridItems.length + 4) * this.scrollStep + 6) {
                     this.scrollY = (this.gridItems.length + 4) * this.scrollStep + 6;
                  }

                  ++this.gridRow;
                  if(this.gridRow >= this.gridItems.length) {
                     this.gridRow = this.gridItems.length - 1;
                  } else {
                     this.gridCol = 0;
                  }
                  break;
               case -1:
                  this.scrollY -= this.scrollStep;
                  --this.gridRow;
                  // Reaching row 0 also resets the scroll, so the hint and the keyword box show in
                  // full again.
                  if(this.scrollY <= 0 || this.gridRow == 0) {
                     this.scrollY = 0;
                  }

                  if(this.gridRow <= 0) {
                     this.gridRow = 0;
                  } else {
                     this.gridCol = 0;
                  }
                  break;
               case -5:
                  this.handleOk();
               }

               if(-7 == keyCode) {
                  this.running = false;
                  this.goBack();
                  this.onHide();
                  System.gc();
               }
            }
            break;
         case 3:
            switch(this.subMode) {
            case 1:
               if(this.menu.visible) {
                  return;
               }

               switch(keyCode) {
               case -4:
                  // Right only acts while the pager has focus, and is capped at the last drawn
                  // slot of the group shown.
                  if(this.selectedIndex >= 0) {
                     ++this.selectedIndex;
                     if(this.totalPages == 1) {
                        if(this.selectedIndex >= this.pageCount) {
                           this.selectedIndex = this.pageCount - 1;
                        }
                        break;
                     }

                     if(this.currentPage == this.totalPages) {
                        // On the last group the last slot is the count of its pages, since slot 0
                        // is '<<'. 23 pages give 23 - 20 = 3, slots 0 to 3.
                        int lastSlot = this.pageCount - (this.currentPage - 1) * this.pageLength;
                        if(this.selectedIndex >= lastSlot) {
                           this.selectedIndex = lastSlot;
                        }
                     } else if(this.currentPage == 1) {
                        // The first group ends at slot 10, which is '>>'.
                        if(this.selectedIndex >= this.pageLength) {
                           this.selectedIndex = this.pageLength;
                        }
                     } else if(this.selectedIndex >= this.pageLength + 1) {
                        this.selectedIndex = this.pageLength + 1;
                     }

                     // The last slot index is also capped at pageCount - 1.
                     if(this.selectedIndex >= this.pageCount) {
                        this.selectedIndex = this.pageCount - 1;
                     }
                  }
                  break;
               case -3:
                  // Left stops at slot 0; while focus is on the rows (-1), left and right do
                  // nothing.
                  if(this.selectedIndex >= 0) {
                     --this.selectedIndex;
                     if(this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                     }
                  }
                  break;
               case -2:
                  // Down moves through the rows of the page. Past the last row it hands focus to
                  // pager slot 0; from the pager it moves on to the search form.
                  if(this.selectedIndex < 0) {
                     ++this.itemIndex;
                     int rowsOnPage = this.pageSize;
                     // On the last page only the real rows count: 9 results on page 3 give 9 - 8 =
                     // 1 row, so one press from row 0 reaches the pager.
                     if(this.pageNo == this.pageCount) {
                        if(this.pageEnd >= this.results.size()) {
                           this.pageEnd = this.results.size();
                        }

                        rowsOnPage = this.pageEnd - this.pageStart;
                     }

                     if(this.itemIndex >= rowsOnPage) {
                        // itemIndex is set past the last row so no row stays highlighted while the
                        // pager has focus.
                        this.itemIndex = this.pageSize;
                        this.selectedIndex = 0;
                        this.pageSize = 4;
                     }
                  } else {
                     this.gridRow = 0;
                     this.gridCol = 0;
                     this.subMode = 2;
                  }
                  break;
               case -1:
                  // Up always hands focus back to the rows. From the pager on the last page it
                  // goes to the last real row.
                  --this.itemIndex;
                  this.selectedIndex = -1;
                  // offset is the row count of the last page; on other pages it stays 0 and only
                  // the floor of 0 applies.
                  int offset = 0;
                  if(this.pageNo == this.pageCount) {
                     if(this.pageEnd >= this.results.size()) {
                        this.pageEnd = this.results.size();
                     }

                     offset = this.pageEnd - this.pageStart;
                  }

                  if(offset > 0 && this.itemIndex >= offset) {
                     this.itemIndex = offset - 1;
                  }
                  if(this.itemIndex <= 0) {
                     this.itemIndex = 0;
                  }
                  break;
               case -5:
                  // OK on the pager turns the slot into a page number for the group shown. On
                  // group 2 of 23 pages, slot 0 ('<<') gives page 10, slot 3 gives 13 and slot 11
                  // ('>>') gives 21. Focus then returns to row 0 of the new page.
                  if(this.selectedIndex >= 0) {
                     if(this.selectedIndex >= this.pageCount) {
                        this.pageNo = this.pageCount;
                     } else if(this.totalPages == 1) {
                        this.pageNo = (this.currentPage - 1) * this.pageLength + this.selectedIndex + 1;
                     } else if(this.currentPage == this.totalPages) {
                        if(this.selectedIndex == 0) {
                           this.pageNo = (this.currentPage - 1) * this.pageLength;
                        } else {
                           this.pageNo = (this.currentPage - 1) * this.pageLength + this.selectedIndex;
                        }
                     } else if(this.currentPage == 1) {
                        this.pageNo = (this.currentPage - 1) * this.pageLength + this.selectedIndex + 1;
                     } else if(this.selectedIndex == 0) {
                        this.pageNo = (this.currentPage - 1) * this.pageLength;
                     } else {
                        this.pageNo = (this.currentPage - 1) * this.pageLength + this.selectedIndex;
                     }

                     this.itemIndex = 0;
                     this.selectedIndex = -1;
                  } else {
                     // OK on a row picks its result by absolute index: page 3, row 1 with 4 rows
                     // per page gives index 9.
                     int index = (this.pageNo - 1) * this.pageSize + this.itemIndex;
                     GameInfo2 item = (GameInfo2)this.results.elementAt(index);
                     String gameId = item.gameId;
                     System.gc();
                     if(gameId != null) {
                        // This canvas is passed to the detail screen as parent, and onHide is not
                        // called here, so its results and layout stay in place; only the repaint
                        // loop stops.
                        GameDetailCanvas gameDetail = new GameDetailCanvas(this.midlet, -1);
                        gameDetail.setParentCanvas(this);
                        gameDetail.gameId = gameId;
                        Display.getDisplay(this.midlet).setCurrent(gameDetail);
                        this.running = false;
                        gameDetail.initialize();
                     }
                  }
               }

               if(-7 == keyCode) {
                  this.running = false;
                  this.goBack();
                  this.onHide();
                  System.gc();
               }
               return;
            case 2:
               if(this.menu.visible) {
                  return;
               }

               switch(keyCode) {
               case -4:
                  ++this.gridCol;
                  if(this.gridCol >= this.gridItems[this.gridRow].length) {
                     this.gridCol = this.gridItems[this.gridRow].length - 1;
                  }

                  if(this.gridItems[this.gridRow][this.gridCol] == null) {
                     --this.gridCol;
                  }

                  if(this.gridRow == 1) {
                     ++this.categoryIndex;
                     if(this.categoryIndex >= 3) {
                        this.categoryIndex = 0;
                     }
                  }
                  break;
               case -3:
                  --this.gridCol;
                  if(this.gridCol <= 0) {
                     this.gridCol = 0;
                  }

                  if(this.gridRow == 1) {
                     --this.categoryIndex;
                     if(this.categoryIndex < 0) {
                        this.categoryIndex = 2;
                     }
                  }
                  break;
               case -2:
                  this.scrollY += this.scrollStep;
                  if(this.scrollY >= (this.gridItems.length - 2) * this.scrollStep) {
                     this.scrollY = (this.gridItems.length - 2) * this.scrollStep;
                  }

                  ++this.gridRow;
                  if(this.gridRow >= this.gridItems.length) {
                     this.gridRow = this.gridItems.length - 1;
                  } else {
                     this.gridCol = 0;
                  }
                  break;
               case -1:
                  this.scrollY -= this.scrollStep;
                  if(this.scrollY <= 0) {
                     this.scrollY = 0;
                  }

                  --this.gridRow;
                  // Up from form row 0 returns focus to the result list.
                  if(this.gridRow < 0) {
                     this.subMode = 1;
                     this.gridRow = 0;
                  } else {
                     this.gridCol = 0;
                  }
                  break;
               case -5:
                  this.handleOk();
               }

               if(-7 == keyCode) {
                  this.running = false;
                  this.goBack();
                  this.onHide();
                  System.gc();
               }
            }
         }
      }
   }

   /**
    * Acts on the focused grid row: row 0 shows the text box, row 2 searches with the chosen tab
    * and the keyword, and the grid rows search with the chosen cell. Each search sets state 4 so
    * the loading bar shows until the answer comes. Row 1 and null cells do nothing.
    */
   private void handleOk() {
      switch(this.gridRow) {
      case 0:
         Display.getDisplay(this.midlet).setCurrent(this.inputBox);
         break;
      case 1:
         break;
      case 2:
         this.state = 4;
         this.showLoading(this.categoryIndex, this.keyword, 0);
         break;
      default:
         TextLabel cell;
         if((cell = this.gridItems[this.gridRow][this.gridCol]) != null) {
            this.keyword = cell.text;
            if(this.keyword != null) {
               // Hot keyword rows have three columns and search by the cell text. Category rows
               // have two and search by the cell's hint, its category id; with no hint nothing
               // starts, although keyword already holds the cell text.
               if(this.gridItems[this.gridRow].length == 3 || this.gridItems[this.gridRow].length == 4) {
                  this.state = 4;
                  this.showLoading(0, this.keyword, 1);
                  return;
               }

               String hint = cell.hint;
               if(hint != null) {
                  this.state = 4;
                  this.showLoading(0, hint, 2);
               }
            }
         }
      }

   }

   /**
    * Empties results and starts a search request with this canvas as listener; the answer comes to
    * ContentProgress. The five-slot params differ by searchType: 0 sends category and keyword, 1
    * sends category 0 and keyword, 2 sends the text in slot 3 and an empty slot 4. Other types
    * start nothing.
    */
   private void showLoading(int category, String keyword, int searchType) {
      this.needReload = true;
      this.results.removeAllElements();
      System.gc();
      Object[] params;
      ContentProxy task;
      int currentCount;
      switch(searchType) {
      case 0:
         params = new Object[5];
         params[0] = new Integer(6);
         params[1] = new Integer(category);
         currentCount = this.results.size();
         // Slot 2 is results.size() + 1, which is 1 here because results was just emptied.
         params[2] = new Integer(currentCount + 1);
         // A search from the button with nothing typed sends an empty string rather than null.
         if(keyword == null) {
            keyword = "";
         }

         params[4] = keyword;
         task = new ContentProxy(6, params);
         task.setListener(this);
         task.start4();
         return;
      case 1:
         params = new Object[5];
         params[0] = new Integer(6);
         params[1] = new Integer(0);
         currentCount = this.results.size();
         params[2] = new Integer(currentCount + 1);
         params[4] = keyword;
         task = new ContentProxy(6, params);
         task.setListener(this);
         task.start4();
         return;
      case 2:
         params = new Object[5];
         params[0] = new Integer(0);
         params[1] = new Integer(0);
         currentCount = this.results.size();
         params[2] = new Integer(currentCount + 1);
         params[3] = keyword;
         params[4] = "";
         task = new ContentProxy(6, params);
         task.setListener(this);
         task.start4();
         return;
      default:
      }
   }

   /**
    * Repaints and waits in a busy loop until 100 ms have passed since the frame began, about ten
    * frames a second. running is checked only between frames, so a frame in progress finishes
    * after it is cleared.
    */
   public final void run() {
      while(this.running) {
         long frameStart = System.currentTimeMillis();
         this.repaint();
         this.serviceRepaints();

         while(System.currentTimeMillis() - frameStart < 100L) {
         }
      }

   }

   /**
    * Sets running before starting the thread, so the loop condition holds on its first check.
    */
   public final void initialize() {
      this.running = true;
      this.worker = new Thread(this);
      this.worker.start();
   }

   /**
    * Clearing running ends the repaint loop and makes paint and keyPressed do nothing.
    */
   public final void onEnter() {
      this.running = false;
   }

   /**
    * Copies the typed text into keyword and shows this canvas again. In state 3 the copy happens
    * only when the form is active (subMode 2).
    */
   public final void commandAction(Command c, Displayable d) {
      if(c == this.okCommand) {
         switch(this.state) {
         case 1:
            this.keyword = this.inputBox.getString();
            Display.getDisplay(this.midlet).setCurrent(this);
            break;
         case 2:
            this.keyword = this.inputBox.getString();
            Display.getDisplay(this.midlet).setCurrent(this);
         case 3:
            if(this.subMode == 2) {
               this.keyword = this.inputBox.getString();
               Display.getDisplay(this.midlet).setCurrent(this);
            }
         }
      }

   }

   /**
    * Fills hot keyword rows 3-4 with the first six keywords, three per row. Fills category rows
    * 5-7 with the first six category names, two per row, each with its id from categoryIds as
    * hint. A missing or blank entry nulls its cell, so the cell is skipped in painting and by OK.
    * An empty array leaves its rows unchanged.
    */
   private void loadCategories(KeywordsResponse response) {
      String[] keywords = response.keywords;
      this.categoryIds = response.categoryIds;
      String[] categoryNames = response.categoryNames;
      int col;
      int i;
      int row;
      // With more than five keywords the first six are used as they are; each null or blank one
      // removes its cell.
      if(keywords.length > 5) {
         row = 3;
         i = 0;

         for(col = 0; i < 6; ++col) {
            // Indexes 0 to 2 fill row 3, columns 0 to 2, and 3 to 5 fill row 4; col restarts at 0
            // when the row advances.
            if(i % 3 == 0 && i != 0) {
               ++row;
               col = 0;
            }

            if(keywords[i] != null && keywords[i].trim().length() > 0) {
               this.gridItems[row][col].setText(keywords[i], -1, 0, 0);
            } else {
               this.gridItems[row][col] = null;
            }

            ++i;
         }
      } else if(keywords.length > 0) {
         row = 3;
         i = 0;

         for(col = 0; i < 6; ++col) {
            if(i % 3 == 0 && i != 0) {
               ++row;
               col = 0;
            }

            if(i < keywords.length) {
               if(keywords[i] != null && keywords[i].trim().length() > 0) {
                  this.gridItems[row][col].setText(keywords[i], -1, 0, 0);
               } else {
                  this.gridItems[row][col] = null;
               }
            } else {
               this.gridItems[row][col] = null;
            }

            ++i;
         }
      }

      // The unchecked path needs more than five names and more than five ids, so every id index
      // read exists.
      if(categoryNames.length > 5 && this.categoryIds.length > 5) {
         row = 5;
         i = 0;

         for(col = 0; i < 6; ++col) {
            // Two cells per row: indexes 0-1 fill row 5, 2-3 row 6 and 4-5 row 7.
            if(i % 2 == 0 && i != 0) {
               ++row;
               col = 0;
            }

            if(categoryNames[i] != null && categoryNames[i].trim().length() > 0) {
               this.gridItems[row][col].setText(categoryNames[i], -1, 0, 0);
               this.gridItems[row][col].hint = this.categoryIds[i];
            } else {
               this.gridItems[row][col] = null;
            }

            ++i;
         }
      } else if(categoryNames.length > 0) {
         row = 5;
         i = 0;

         for(col = 0; i < 6; ++col) {
            if(i % 2 == 0 && i != 0) {
               ++row;
               col = 0;
            }

            if(i < categoryNames.length) {
               if(categoryNames[i] != null && categoryNames[i].trim().length() > 0) {
                  this.gridItems[row][col].setText(categoryNames[i], -1, 0, 0);
                  // Here there may be fewer ids than names, so a cell gets a hint only when a
                  // matching id exists; one without a hint starts no search in handleOk.
                  if(this.categoryIds != null && i < this.categoryIds.length && this.categoryIds[i] != null) {
                     this.gridItems[row][col].hint = this.categoryIds[i];
                  }
               } else {
                  this.gridItems[row][col] = null;
               }
            } else {
               this.gridItems[row][col] = null;
            }

            ++i;
         }
      }

   }

   /**
    * Moves the bar by scrollDir and reverses at either end: 100 + 5 = 105 turns the step to -5 and
    * leaves progress at 100, and 0 - 5 turns it back to +5. At 100 ms per frame a full sweep takes
    * about 20 frames.
    */
   private void drawScrollBar(Graphics g) {
      int progress = this.scrollBar.progress;
      if((progress += this.scrollDir) > 100 || progress < 0) {
         this.scrollDir = -this.scrollDir;
         progress += this.scrollDir;
      }

      this.scrollBar.setProgress(progress);
      this.scrollBar.paint(g);
   }

   /**
    * Callback for every request started here; nState 0 is handled as success. In state 0 it
    * expects the keyword answer and moves to the form. In any other state it expects a result
    * list: a count of 0 or less shows the hint page (state 2), otherwise the list page (state 3).
    * Both reset scroll, pager and grid focus.
    */
   public final void ContentProgress(int nState, Object result) {
      GameList resp;
      System.out.print((new StringBuffer()).append("nState====>dddddddddddddddddddddddddddddddddddddd").append(nState).append("  gameStatus").append(1).toString());
      switch(this.state) {
      case 0:
         if(nState == 0) {
            if(result instanceof KeywordsResponse) {
               this.loadCategories((KeywordsResponse)result);
               this.state = 1;
            }
         } else if(this.needReload) {
            this.state = -10;
         }
         break;
      default:
         if(nState == 0) {
            if(result instanceof GameList) {
               resp = (GameList)result;
               this.resultCount = resp.count;
               if(this.resultCount <= 0) {
                  this.selectedIndex = -1;
                  this.pageNo = 1;
                  this.scrollY = 0;
                  this.gridRow = 0;
                  this.gridCol = 0;
                  this.contentTop = 26 + this.itemHeight;
                  this.state = 2;
               } else {
                  // Items are added only while fewer than the reported count are held, so a
                  // repeated answer for the same search is not added twice.
                  if(this.results.size() < this.resultCount) {
                     this.addResults(resp);
                  }

                  this.scrollY = 0;
                  this.selectedIndex = -1;
                  this.pageNo = 1;
                  this.gridRow = 0;
                  this.gridCol = 0;
                  this.contentTop = 26 + this.itemHeight;
                  this.subMode = 1;
                  this.state = 3;
               }
            }
         } else if(this.needReload) {
            this.state = -10;
         }
      }

   }

   /**
    * Draws only the screen chrome and the dimming overlay: top bar with title and clock, bottom
    * bar with the two soft key labels.
    */
   public final void renderFrame(Graphics g) {
      this.topBar.paint(g);
      BitmapFont.getInstance().drawText(g, "快速搜索", 25, 6);
      this.clockLabel.font = g.getFont();
      this.clockLabel.paint(g);
      this.menuBar.font = g.getFont();
      this.menuBar.paint(g);
      BitmapFont.getInstance().drawText(g, "菜单", 12, 297);
      BitmapFont.getInstance().drawText(g, "返回", 192, 297);
      TransparentOverlay.drawTransparentRegion(g, 0, 0, this.screenWidth, 294);
   }

   /**
    * Acts on a menu choice by number. Each of 0 to 9 except 4 stops this screen's loop, switches
    * the display to another screen and then releases this screen's resources with onHide. 4 and
    * unknown numbers do nothing.
    */
   public final void onKey(int keyCode) {
      switch(keyCode) {
      case 0:
         this.running = false;
         this.goBack();
         this.onHide();
         break;
      case 1:
         this.running = false;
         FriendInviteCanvas friendInvite = new FriendInviteCanvas(this.midlet, -1);
         Display.getDisplay(this.midlet).setCurrent(friendInvite);
         friendInvite.initialize();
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
         MainScreen homeScreen = new MainScreen(this.midlet, 1);
         Display.getDisplay(this.midlet).setCurrent(homeScreen);
         homeScreen.initialize();
         this.onHide();
         break;
      case 4:
         break;
      case 5:
         this.running = false;
         MainScreen mainScreen = new MainScreen(this.midlet, 3);
         Display.getDisplay(this.midlet).setCurrent(mainScreen);
         mainScreen.initialize();
         this.onHide();
         break;
      case 6:
         this.running = false;
         MainScreen listScreen = new MainScreen(this.midlet, 4);
         Display.getDisplay(this.midlet).setCurrent(listScreen);
         listScreen.initialize();
         this.onHide();
         break;
      case 7:
         this.running = false;
         TrafficStatsCanvas trafficStats = new TrafficStatsCanvas(this.midlet, -1);
         Display.getDisplay(this.midlet).setCurrent(trafficStats);
         trafficStats.initialize();
         this.onHide();
         break;
      case 8:
         this.running = false;
         MainCanvas mainCanvas = new MainCanvas(this.midlet, -1);
         Display.getDisplay(this.midlet).setCurrent(mainCanvas);
         mainCanvas.initialize();
         this.onHide();
         break;
      case 9:
         this.running = false;
         RechargeCanvas rechargeCanvas = new RechargeCanvas(this.midlet, -1);
         Display.getDisplay(this.midlet).setCurrent(rechargeCanvas);
         rechargeCanvas.initialize();
         this.onHide();
      }

   }

   /**
    * Drops the references this screen holds so they can be collected, and empties the result
    * vector and grid. Any exception is swallowed so leaving the screen goes on. It must follow
    * clearing running, since paint reads many of these fields.
    */
   public final void onHide() {
      try {
         this.clockLabel = null;
         this.topBar = null;
         this.menuBar = null;
         if(this.arrowImages != null) {
            this.arrowImages[0] = null;
            this.arrowImages[1] = null;
         }

         clearArray(this.categoryNames);
         this.searchButtonPressed = null;
         this.searchButtonIdle = null;
         this.inputBox = null;
         if(this.okCommand != null) {
            this.removeCommand(this.okCommand);
         }

         this.hintBox = null;
         clearArray(this.categoryIds);
         this.scrollBar = null;
         if(this.results != null) {
            this.results.removeAllElements();
            this.results = null;
         }

         if(this.gridItems != null) {
            for(int n = 0; n < this.gridItems.length; ++n) {
               // Each row is emptied in place, so the gridItems array itself stays non-null with
               // null cells.
               for(int j = 0; j < this.gridItems[n].length; ++j) {
                  this.gridItems[n][j] = null;
               }
            }
         }
      } catch (Exception e) {
      }

      System.gc();
   }

   /**
    * Sets every element of the array to null in place; a null array is ignored.
    */
   private static void clearArray(Object[] arr) {
      if(arr != null) {
         for(int i = 0; i < arr.length; ++i) {
            arr[i] = null;
         }
      }

   }
}
