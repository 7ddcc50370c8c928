/*
 * Shows one game's detail, rating spread and comments on a full-screen canvas, and lets the user
 * rate the game, post a comment or start a download. initialize builds the labels from
 * commentInfo, marks the screen busy, sends the first network request and starts a thread that
 * runs run. run redraws through renderFrame and flushGraphics about every 200 ms. Each network
 * request goes through a ContentProxy with this screen as listener, and ContentProgress stores the
 * results and clears busy. keyPressed and commandAction change the fields that the drawing thread
 * reads on its next frame: pageIndex, viewMode, selectedStar, selectedTab and the message flags.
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

public final class GameCommentScreen extends BaseCanvas implements ProgressListener, Runnable, CommandListener
{
    /**
     * Buffer from getGraphics. run draws every frame into it and then calls flushGraphics.
     */
    private Graphics graphics;
    /**
     * Set by initialize before it starts the drawing thread, so a second initialize starts no
     * second thread. Cleared by onEnter, which ends the run loop at its next check.
     */
    private boolean running = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * Position and per-tick step of marqueeText. run moves them and reverses a step when the text
     * meets a screen edge.
     */
    private int textX;
    private int textY;
    private int textDx;
    private int textDy;
    private String marqueeText;
    private ScrollingLabel messageBar;
    private boolean pendingSubmit;
    private ImageLabel titleBar;
    private ImageLabel clockLabel;
    private ImageLabel leftButton;
    private ImageLabel rightButton;
    private ImageLabel bottomBar;
    private ImageLabel footerButton;
    private TextLabel2 headerText;
    private ImageLabel placeholderImage;
    /**
     * Tab chosen on page 2: 0 makes OK start a download and 1 opens the comment box. LEFT and
     * RIGHT set it there.
     */
    private int selectedTab;
    private TextLabel2 introText;
    /**
     * Row highlighted on page 3. The starting value of -1 matches no row, because -1 % 3 is -1.
     */
    private int selectedItem;
    private TextLabel2 rowLabels[];
    /**
     * Game shown by every page. It is replaced as a whole when a GameDetailResponse arrives, and
     * initLayout must run again after that.
     */
    private GameInfo3 commentInfo;
    /**
     * Null until a download address arrives. keyPressed uses the null to choose between requesting
     * an address and opening the stored one.
     */
    private DownloadUrlResp downloadResponse;
    /**
     * Full detail result. keyPressed reads its gameInfo when building the download info, so a
     * download press needs it to be set first.
     */
    private GameDetailResponse commentResponse;
    private ProgressBar loadingBar;
    /**
     * Signed step of the loading bar per tick, flipped at 0 and 100.
     */
    private int bounceStep;
    /**
     * True while a request is outstanding. It blocks all keys and makes renderFrame dim the screen
     * and draw the loading bar. Only result callbacks, the failure branch of ContentProgress and
     * commandAction change it after initialize.
     */
    private boolean busy;
    private ProgressBar2 smallProgressBar;
    /**
     * Page within viewMode 1: 0 is detail, 1 is rating, 2 is comments with tabs and 3 is the row
     * list.
     */
    private int pageIndex;
    private ImageLabel starIcon;
    private ImageLabel starEmpty;
    private ImageLabel starFull;
    private ImageLabel thumbUp;
    private ImageLabel thumbDown;
    private ImageLabel starOn;
    private ImageLabel starHalf;
    private ImageLabel starOff;
    /**
     * Which of the two portraits is outlined in viewMode 3: 1 is the left one and 2 is the right
     * one.
     */
    private int selectorIndex;
    private ImageLabel portrait1;
    private ImageLabel portrait2;
    private ImageLabel portrait3;
    /**
     * Tells ContentProgress what the current request is for. -2 is the session request, -1 the
     * cover image, and 0 to 2 the portraits. Values below -1 also make any failure report a
     * network error.
     */
    private int imageRequestIndex;
    /**
     * Key of the only image result ContentProgress accepts. The match ignores case, and image
     * results with other keys are dropped.
     */
    private String pendingImageKey;
    private ContentProxy imageRequest;
    private Image fallbackImage;
    private TextLabel2 versionText;
    private TextLabel2 rateLabel;
    /**
     * Slot in the rating picker, kept from 0 to 4. The score sent is 5 - selectedStar.
     */
    private int selectedStar;
    private ImageLabel starSelector;
    private TextLabel2 commentList;
    /**
     * Comment-posted overlay on page 2. It stays on until the time in submitSuccessUntil has
     * passed.
     */
    private boolean showSubmitSuccess;
    private long submitSuccessUntil;
    private ImageLabel titleDecor;
    private ImageLabel buttonNormal;
    private ImageLabel buttonPressed;
    private ImageLabel detailCover;
    private TextLabel backLink;
    /**
     * Text for the timed message box. A \n starts a new line, and at most three lines are drawn.
     */
    private String messageText;
    private boolean showMessage;
    private long messageUntil;
    private boolean spareFlag;
    /**
     * 1 shows the detail pages. 3 and 4 show the portrait views, which keyPressed switches
     * between.
     */
    private int viewMode;
    private ImageLabel arrowOff;
    private ImageLabel arrowOn;
    private Command postCommand;
    private Command cancelCommand;
    private TextBox commentBox;
    /**
     * When not null, requestComments sends it in place of the built-in default.
     */
    Object sessionId;
    /**
     * Chooses which request requestComments sends. The constructor and the UserInfo2 result set it
     * to true.
     */
    private boolean useDefaultSession;
    /**
     * Drawn at the bottom left of every frame. keyPressed sets it to match what OK does on the
     * current page.
     */
    private String softKeyHint;
    
    public GameCommentScreen(MIDlet midlet, int screenId)
    {
        // screenId is not passed on, and the base canvas gets -1.
        super(midlet, -1);
        new Random();
        marqueeText = "J2ME";
        pendingSubmit = false;
        selectedTab = 0;
        selectedItem = -1;
        rowLabels = new TextLabel2[3];
        bounceStep = 5;
        busy = false;
        pageIndex = 0;
        selectorIndex = 1;
        selectedStar = 0;
        showSubmitSuccess = false;
        messageText = "";
        showMessage = false;
        spareFlag = false;
        viewMode = 1;
        // The priorities 1 and 2 order them on the soft keys.
        postCommand = new Command("\u53D1\u8868\u8BC4\u8BBA", Command.OK, 1);
        cancelCommand = new Command("\u53D6\u6D88", Command.CANCEL, 2);
        useDefaultSession = true;
        softKeyHint = "";
        // Full-screen mode is set before getWidth and getHeight are read, so the two sizes below
        // are those of the full screen.
        setFullScreenMode(true);
        graphics = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();
        messageBar = new ScrollingLabel();
        // Texts the scrolling bar cycles through. run advances it with update on every tick.
        messageBar.setItems(new String[] {
            "\u6B22\u8FCE\u60A8\u6765\u5230\u793A\u4F8B\u5E73\u53F0", "00:00"
        });
        messageBar.setBounds(60, 293, 120, 27);
        messageBar.setColors(0, 0xff00);
        commentInfo = new GameInfo3();
        Image image = null;
        // A failed load is only printed, and image stays null. Every label built from the sheet
        // below is still created.
        try {
            image = Image.createImage("/img/1/res_pic.png");
        }
        catch(Exception exception1) {
            exception1.printStackTrace();
        }
        // The one-pixel-wide strip is painted once into a 120x27 image, and that image becomes the
        // message bar's background.
        ImageLabel imagelabel = new ImageLabel(image, 0, 26, 1, 27, true);
        imagelabel.setBounds(0, 0, 120, 27);
        Image barImage = Image.createImage(120, 27);
        imagelabel.paint(barImage.getGraphics());
        messageBar.setBackground(barImage);
        // The bottom strip is 27 rows starting at y 293, so it ends at the 320-row screen bottom.
        // It splits into left 0–60, middle 60–180 and right 180–240, and bottomBar covers the full
        // width.
        leftButton = new ImageLabel(image, 0, 26, 1, 27, true);
        leftButton.setBounds(0, 293, 60, 27);
        rightButton = new ImageLabel(image, 0, 26, 1, 27, true);
        rightButton.setBounds(180, 293, 60, 27);
        bottomBar = new ImageLabel(image, 0, 26, 1, 27, true);
        bottomBar.setBounds(0, 293, 240, 27);
        footerButton = new ImageLabel(image, 0, 26, 1, 27, true);
        footerButton.setBounds(60, 293, 120, 27);
        // The title strip fills the top 26 rows. The clock label sits in its right 60 pixels, from
        // x 180.
        titleBar = new ImageLabel(image, 0, 0, 2, 26, true);
        titleBar.setBounds(0, 0, 240, 26);
        titleDecor = new ImageLabel(image, 2, 27, 1, 26, true);
        titleDecor.setBounds(0, 0, 240, 26);
        clockLabel = new ImageLabel(image, 0, 0, 2, 26, true);
        clockLabel.setBounds(180, 0, 60, 26);
        clockLabel.setText("HH:MM", 0, 0, 0);
        clockLabel.textColor = 0;
        clockLabel.textEffect = SpriteFont.getInstance();
        detailCover = new ImageLabel(image, 63, 75, 89, 64, true);
        detailCover.setBounds(6, 32, 89, 64);
        arrowOff = new ImageLabel(image, 60, 57, 19, 19, false);
        arrowOff.setBounds(6, 180, 19, 19);
        arrowOn = new ImageLabel(image, 0, 57, 19, 19, false);
        arrowOn.setBounds(6, 180, 19, 19);
        starSelector = new ImageLabel(image, 0, 79, 43, 61, false);
        starSelector.setBounds(0, 79, 43, 61);
        // Drawn once per row of the rating spread, with its bounds and percent reset before each
        // row.
        smallProgressBar = new ProgressBar2(image, 232, 0, 1, 16, true);
        smallProgressBar.setBounds(44, 204, 152, 16);
        smallProgressBar.textColor = 0;
        // Sits inside the bottom strip, 120 wide starting at x 60, and draws no text. run moves
        // its progress.
        loadingBar = new ProgressBar(image, 232, 0, 1, 16, false);
        loadingBar.setBounds(60, 300, 120, 12);
        loadingBar.textColor = 0;
        loadingBar.showText = false;
        // If this or a later load fails, image keeps the previous sheet, and the labels below are
        // cut from that sheet.
        try {
            image = Image.createImage("/img/1/res_icon.png");
        }
        catch(Exception exception2) {
            exception2.printStackTrace();
        }
        // Cuts a 22x14 region at (0, 32) from the icon sheet with transform 0, which is no
        // transform, and centres it on the footer button.
        Image footerIcon = Image.createImage(image, 0, 32, 22, 14, 0);
        footerButton.centerImage(footerIcon, 0, 0, 0, 0);
        footerButton.blinkPeriod = 2;
        new ImageLabel(image, 0, 14, 16, 17, false);
        starIcon = new ImageLabel(image, 47, 17, 14, 14, false);
        starFull = new ImageLabel(image, 17, 16, 14, 14, false);
        starEmpty = new ImageLabel(image, 31, 16, 14, 14, false);
        thumbUp = new ImageLabel(image, 0, 0, 12, 12, false);
        thumbDown = new ImageLabel(image, 12, 0, 12, 12, false);
        starOn = new ImageLabel(image, 36, 0, 16, 13, false);
        starHalf = new ImageLabel(image, 52, 0, 16, 13, false);
        starOff = new ImageLabel(image, 68, 0, 16, 13, false);
        new ImageLabel(image, 63, 21, 12, 18, false);
        try {
            image = Image.createImage("/img/1/res_button2.png");
        }
        catch(Exception exception3) {
            exception3.printStackTrace();
        }
        // The two button states are neighbouring 88x65 regions of one sheet, at x 0 and x 88.
        buttonNormal = new ImageLabel(image, 0, 0, 88, 65, false);
        buttonPressed = new ImageLabel(image, 88, 0, 88, 65, false);
        // Back link on page 2, hidden at first. keyPressed shows it when the list can scroll down
        // no further, and uses its drawBackground flag to mark it as selected.
        backLink = new TextLabel();
        backLink.setText("\u8FD4\u56DE\u9876\u90E8", -1, 0, 0);
        backLink.setBounds(10, 270, -1, -1);
        backLink.drawBackground = false;
        backLink.visible = false;
        try {
            image = Image.createImage("/img/1/noimage.png");
        }
        catch(Exception exception4) {
            exception4.printStackTrace();
        }
        // The same image serves as the cover placeholder and as fallbackImage, which
        // ContentProgress puts on a portrait whose bytes fail to decode.
        placeholderImage = new ImageLabel(image, false);
        placeholderImage.setBounds(6, 62, 42, 42);
        fallbackImage = image;
        // The comment box holds up to 100 characters of any kind. It
        // starts with preset text.
        commentBox = new TextBox("\u8BF7\u8F93\u5165\u60A8\u7684\u8BC4\u8BBA\uFF1A", "\u8FD9\u6B3E\u6E38\u620F\u771F\u7684\u5F88\u4E0D\u9519\u54E6", 100, TextField.ANY);
        // Both commands lead to commandAction, which returns the display to this canvas.
        commentBox.addCommand(postCommand);
        commentBox.addCommand(cancelCommand);
        commentBox.setCommandListener(this);
    }

	public final void setParentCanvas(BaseCanvas parentCanvas) {
        this.parentCanvas = parentCanvas;
    }

    /**
     * Builds fresh text labels from commentInfo, so it must run after commentInfo changes.
     * initialize calls it, and so does ContentProgress on a detail result. It also puts the
     * marquee at the screen centre with a step of 10 and hides the footer button.
     */
    private void initLayout() {
        textX = screenWidth / 2;
        textY = screenHeight / 2;
        textDx = 10;
        textDy = 10;
        footerButton.visible = false;
        messageBar.enabled = true;
        headerText = new TextLabel2();
        headerText.setText(commentInfo.title, -1, -1, 0);
        headerText.setFontSize(0);
        headerText.setBounds(6, 57, 240, 30);
        versionText = new TextLabel2();
        // The text shows ratingCount between two fixed strings.
        versionText.setText((new StringBuffer()).append("\u5F53\u524D\u7248\u672C\uFF1A").append(String.valueOf(commentInfo.ratingCount)).append("\u6B21\u8BC4\u7EA7").toString(), -1, -1, 3);
        versionText.setFontSize(0);
        versionText.setBounds(6, 117, 240, 30);
        rateLabel = new TextLabel2();
        rateLabel.setText("\u6211\u6765\u6253\u5206", -1, -1, 3);
        rateLabel.setFontSize(0);
        rateLabel.setBounds(6, 259, 240, 30);
        StringBuffer stringbuffer = new StringBuffer();
        // commentUsers, commentTexts and commentTimes must each hold at least commentCount entries. A commentCount of 0
        // leaves the comment list empty.
        for(int i = 0; i < commentInfo.commentCount; i++){
            stringbuffer.append(commentInfo.commentUsers[i]);
            stringbuffer.append("\u70B9\u8BC4\uFF1A");
            stringbuffer.append(commentInfo.commentTexts[i]);
            stringbuffer.append("\n");
            stringbuffer.append("------------");
            stringbuffer.append(commentInfo.commentTimes[i]);
            stringbuffer.append("\n");
        }

        commentList = new TextLabel2();
        commentList.setMultiLineText(stringbuffer.toString(), -1, 0, 0, 3);
        // The wrap width of 220 matches the width the list is drawn at on every page.
        commentList.maxWidth = 220;
        commentList.setBounds(0, 371, 220, 320);
        introText = new TextLabel2();
        introText.setText("\u7B80\u4ECB\uFF1A", -1, 0, 0);
        introText.setFontSize(8);
        introText.setBold(true);
        introText.color = 0xff;
        introText.setBounds(6, 176, 240, 27);
        // The portraits start with no image. ContentProgress fills them when imageRequestIndex is
        // 0, 1 or 2. portrait3 is the larger one drawn in viewMode 4.
        portrait1 = new ImageLabel(null, false);
        portrait1.setBounds(13, 100, 100, 133);
        portrait2 = new ImageLabel(null, false);
        portrait2.setBounds(127, 100, 100, 133);
        portrait3 = new ImageLabel(null, false);
        portrait3.setBounds(45, 58, 150, 200);
    }

    /**
     * Draws one full frame. It switches to the small size of the current face and style and
     * restores the caller's font at the end. Coordinates assume a 240x320 layout, while the
     * background fill uses the real size. Overlays are drawn last, so they cover the page.
     */
    public final void renderFrame(Graphics graphics1)
    {
        Font font;
        font = graphics1.getFont();
        font.getSize();
        graphics1.setFont(Font.getFont(font.getFace(), font.getStyle(), Font.SIZE_SMALL));
        graphics1.setClip(0, 0, 240, 320);
        graphics1.setColor(0xe4f7fe);
        graphics1.fillRect(0, 0, screenWidth, screenHeight);
        // In every page, the title, clock and bottom bars are painted after the content, so they
        // cover anything that reaches under them.
        if(viewMode == 1)
        {            
            if(pageIndex == 0) {
                headerText.y = 30;
                headerText.paint(graphics1);
                // stars counts half stars. For example, 7 gives three full stars at x 54, 70 and
                // 86, then a half star at 54 + 3 * 16 = 102. All five empty stars are drawn first,
                // and the full and half stars are painted over them.
                byte halfStars = commentInfo.stars;
                for(int k = 0; k < 5; k++){
                    starOff.setBounds(54 + (k << 4), 58, 16, 13);
                    starOff.paint(graphics1);
                }

                for(int l = 0; l < halfStars / 2; l++){
                    starOn.setBounds(54 + (l << 4), 58, 16, 13);
                    starOn.paint(graphics1);
                }

                if(halfStars % 2 == 1){
                    starHalf.setBounds(54 + ((halfStars / 2) << 4), 58, 16, 13);
                    starHalf.paint(graphics1);
                }
                // priceType 1 shows starFull and any other value shows starEmpty, both at x 185.
                // chargeType picks the thumb icon at x 204 in the same way.
                if(commentInfo.priceType == 1){
                    starFull.setBounds(185, 58, 14, 14);
                    starFull.paint(graphics1);
                } else{
                    starEmpty.setBounds(185, 58, 14, 14);
                    starEmpty.paint(graphics1);
                }
                if(commentInfo.chargeType == 1){
                    thumbUp.setBounds(204, 58, 12, 12);
                    thumbUp.paint(graphics1);
                } else{
                    thumbDown.setBounds(204, 58, 12, 12);
                    thumbDown.paint(graphics1);
                }
                placeholderImage.paint(graphics1);
                BigFont.getInstance().drawText(graphics1, "\u5468\u6392\u884C", 54, 78);
                // classOrder and totalOrder are drawn with the sprite font, each next to its
                // label.
                SpriteFont.getInstance().drawString(graphics1, String.valueOf(commentInfo.classOrder), 100, 78);
                BigFont.getInstance().drawText(graphics1, "\u65E5\u6392\u884C", 150, 78);
                SpriteFont.getInstance().drawString(graphics1, String.valueOf(commentInfo.totalOrder), 190, 78);
                BigFont.getInstance().drawText(graphics1, commentInfo.freeOrNot, 54, 98);
                starIcon.setBounds(170, 98, 17, 17);
                // starIcon is drawn only when sale is true.
                if(commentInfo.sale){
                    starIcon.paint(graphics1);
                }
                // titleDecor, versionText and rateLabel are shared labels, moved to a new y before
                // each paint, so every page sets y itself.
                titleDecor.y = 117;
                titleDecor.paint(graphics1);
                versionText.y = 117;
                versionText.font = graphics1.getFont();
                versionText.paint(graphics1);
                // Rating distribution: row i1 draws 5 - i1 stars and shows scores[4 - i1], so the
                // top row holds the five-star count. The bar percent is count * 100 / ratingCount. For
                // example, 3 of 12 ratings gives 25. When ratingCount is 0 the division is skipped and
                // the bar keeps the percent it last had.
                for(int i1 = 0; i1 < 5; i1++){
                    for(int k1 = i1; k1 < 5; k1++){
                        starOn.setBounds(6 + (k1 << 4), 152 + i1 * 20, 16, 13);
                        starOn.paint(graphics1);
                    }

                    // The rows sit 20 pixels apart from y 150, so row 4 is at 230. A grey box is
                    // filled under each bar first.
                    graphics1.setColor(0xe0e0e0);
                    graphics1.fillRect(88, 150 + i1 * 20, 83, 16);
                    smallProgressBar.setBounds(88, 150 + i1 * 20, 83, 16);
                    if(commentInfo.ratingCount != 0){
                        smallProgressBar.setPercent((commentInfo.scores[4 - i1] * 100) / commentInfo.ratingCount);
                    }
                    smallProgressBar.showText = false;
                    smallProgressBar.renderFrame(graphics1);
                    TextLabel2 scoreLabel;
                    (scoreLabel = new TextLabel2()).setText(String.valueOf(commentInfo.scores[4 - i1]), -1, 0, 0);
                    scoreLabel.setBounds(180, 150 + i1 * 20, 60, 20);
                    scoreLabel.font = graphics1.getFont();
                    scoreLabel.paint(graphics1);
                }

                titleDecor.y = 259;
                titleDecor.paint(graphics1);
                rateLabel.y = 259;
                rateLabel.font = graphics1.getFont();
                rateLabel.paint(graphics1);
                // Five picker slots sit 44 pixels apart from x 10. For example, with selectedStar
                // 2 the selector frame is at x 98 and arrowOn at x 22 + 88 = 110. The other slots
                // get arrowOff.
                for(int j1 = 0; j1 < 5; j1++){
                    if(j1 == selectedStar){
                        starSelector.setBounds(10 + j1 * 44, 286, 43, 61);
                        starSelector.paint(graphics1);
                        arrowOn.setBounds(22 + j1 * 44, 296, 19, 19);
                        arrowOn.paint(graphics1);
                    } else{
                        arrowOff.setBounds(22 + j1 * 44, 296, 19, 19);
                        arrowOff.paint(graphics1);
                    }
                }

                titleBar.paint(graphics1);
                clockLabel.font = graphics1.getFont();
                clockLabel.paint(graphics1);
                bottomBar.font = graphics1.getFont();
                bottomBar.paint(graphics1);
                footerButton.paint(graphics1);
                messageBar.font = graphics1.getFont();
                messageBar.paint(graphics1);
            } else  if(pageIndex == 1){
                titleDecor.y = 26;
                titleDecor.paint(graphics1);
                versionText.y = 26;
                versionText.font = graphics1.getFont();
                versionText.paint(graphics1);
                // The same rating spread as page 0, moved up 91 pixels: row 0 draws its stars at
                // 152 - 91 = 61.
                for(int l1 = 0; l1 < 5; l1++){
                    for(int i2 = l1; i2 < 5; i2++){
                        starOn.setBounds(6 + (i2 << 4), (152 + l1 * 20) - 91, 16, 13);
                        starOn.paint(graphics1);
                    }

                    graphics1.setColor(0xe0e0e0);
                    graphics1.fillRect(88, (150 + l1 * 20) - 91, 83, 16);
                    smallProgressBar.setBounds(88, (150 + l1 * 20) - 91, 83, 16);
                    if(commentInfo.ratingCount != 0){
                        smallProgressBar.setPercent((commentInfo.scores[4 - l1] * 100) / commentInfo.ratingCount);
                    }
                    smallProgressBar.showText = false;
                    smallProgressBar.renderFrame(graphics1);
                    TextLabel2 scoreLabel;
                    (scoreLabel = new TextLabel2()).setText(String.valueOf(commentInfo.scores[4 - l1]), -1, 0, 0);
                    scoreLabel.setBounds(180, (150 + l1 * 20) - 91, 60, 20);
                    scoreLabel.font = graphics1.getFont();
                    scoreLabel.paint(graphics1);
                }

                titleDecor.y = 168;
                titleDecor.paint(graphics1);
                rateLabel.y = 168;
                rateLabel.font = graphics1.getFont();
                rateLabel.paint(graphics1);
                for(int j2 = 0; j2 < 5; j2++){
                    if(j2 == selectedStar){
                        starSelector.setBounds(10 + j2 * 44, 195, 43, 61);
                        starSelector.paint(graphics1);
                        arrowOn.setBounds(22 + j2 * 44, 205, 19, 19);
                        arrowOn.paint(graphics1);
                        // Each slot is labelled with its score, 5 - j2, at x 27 + j2 * 44. For
                        // example, slot 4 reads 1 at x 203.
                        SpriteFont.getInstance().drawString(graphics1, String.valueOf(5 - j2), 22 + j2 * 44 + 5, 230);
                    } else{
                        arrowOff.setBounds(22 + j2 * 44, 205, 19, 19);
                        arrowOff.paint(graphics1);
                        SpriteFont.getInstance().drawString(graphics1, String.valueOf(5 - j2), 22 + j2 * 44 + 5, 230);
                    }
                }

                // One label is painted twice at two places, so both buttons show the unpressed
                // image on this page.
                buttonNormal.setBounds(20, 262, 88, 65);
                buttonNormal.paint(graphics1);
                buttonNormal.setBounds(132, 262, 88, 65);
                buttonNormal.paint(graphics1);
                graphics1.setColor(0);
                graphics1.drawString("\u9A6C\u4E0A\u4E0B\u8F7D", 26, 274, Graphics.TOP | Graphics.LEFT);
                graphics1.drawString("\u53D1\u8868\u8BC4\u8BBA", 140, 274, Graphics.TOP | Graphics.LEFT);
                // The list's top at y 346 is below the 320-row clip set above.
                commentList.setBounds(10, 346, 220, 320);
                commentList.font = graphics1.getFont();
                commentList.paint(graphics1);
                titleBar.paint(graphics1);
                clockLabel.font = graphics1.getFont();
                clockLabel.paint(graphics1);
                bottomBar.font = graphics1.getFont();
                bottomBar.paint(graphics1);
                footerButton.paint(graphics1);
                messageBar.font = graphics1.getFont();
                messageBar.paint(graphics1);
            } else  if(pageIndex == 2){
                // the pressed image marks the selected tab
                if(selectedTab == 0){
                    buttonPressed.setBounds(20, 34, 88, 65);
                    buttonNormal.setBounds(132, 34, 88, 65);
                } else{
                    buttonNormal.setBounds(20, 34, 88, 65);
                    buttonPressed.setBounds(132, 34, 88, 65);
                }
                buttonNormal.paint(graphics1);
                buttonPressed.paint(graphics1);
                graphics1.setColor(0);
                graphics1.drawString("\u9A6C\u4E0A\u4E0B\u8F7D", 26, 46, Graphics.TOP | Graphics.LEFT);
                graphics1.drawString("\u53D1\u8868\u8BC4\u8BBA", 140, 46, Graphics.TOP | Graphics.LEFT);
                // downCount and articleCount are drawn under the two tab captions.
                graphics1.drawString(String.valueOf(commentInfo.downCount), 26, 76, Graphics.TOP | Graphics.LEFT);
                graphics1.drawString(String.valueOf(commentInfo.articleCount), 140, 76, Graphics.TOP | Graphics.LEFT);
                // The comment list here is 140 rows high, from y 118. keyPressed scrolls it three
                // at a time.
                commentList.setBounds(10, 118, 220, 140);
                commentList.font = graphics1.getFont();
                commentList.paint(graphics1);
                backLink.font = graphics1.getFont();
                backLink.paint(graphics1);
                titleBar.paint(graphics1);
                clockLabel.font = graphics1.getFont();
                clockLabel.paint(graphics1);
                bottomBar.font = graphics1.getFont();
                bottomBar.paint(graphics1);
                footerButton.paint(graphics1);
                messageBar.font = graphics1.getFont();
                messageBar.paint(graphics1);
                if(showSubmitSuccess){
                    // The deadline is 5000 ms after the PostResultResp. The first frame after it
                    // clears the flag, so the clearing happens on the drawing thread.
                    if(submitSuccessUntil > System.currentTimeMillis()){
                        TransparentOverlay.drawTransparentRegion(graphics1, 0, 0, 240, 320);
                        FrameRenderer.drawFrame(graphics1, 10, 200, 220, 90);
                        graphics1.setColor(0xff0000);
                        graphics1.drawString("\u60A8\u5DF2\u7ECF\u6210\u529F\u53D1\u8868\u70B9\u8BC4", 30, 210, Graphics.TOP | Graphics.LEFT);
                        graphics1.setColor(0);
                        graphics1.drawString("\u5DF2\u9001\u60A8200\u4E2A\u79EF\u5206\uFF0C", 10, 240, Graphics.TOP | Graphics.LEFT);
                        graphics1.drawString("\u6BCF\u4F4D\u73A9\u53CB\u6BCF\u5929\u670910\u6B21\u673A\u4F1A\u3002", 10, 270, Graphics.TOP | Graphics.LEFT);
                    } else{
                        showSubmitSuccess = false;
                    }
                }
            } else  if(pageIndex == 3){
                graphics1.setColor(0xc0c0c0);
                graphics1.fillRect(0, 57, 240, 25);
                int l2 = 57;
                ((TextLabel2)null).y = l2;
                ((TextLabel2)null).paint(graphics1);
                l2 += ((TextLabel2)null).height;
                // Rows 0 to 2 stack downward from their starting y. A row is green (65280) only
                // when selectedItem is below 3 and selectedItem % 3 equals its index. For example,
                // selectedItem 1 lights row 1.
                for(int j3 = 0; j3 < 3; j3++){
                    if((selectedItem % 3 == j3) && (selectedItem < 3)){
                        rowLabels[j3].color = 65280;
                    } else{
                        rowLabels[j3].color = 0;
                    }
                    rowLabels[j3].y = l2;
                    rowLabels[j3].font = graphics1.getFont();
                    rowLabels[j3].paint(graphics1);
                    l2 += rowLabels[j3].height;
                }

                graphics1.setColor(0xc0c0c0);
                graphics1.fillRect(0, l2, 240, 25);
                ((TextLabel2)null).y = l2;
                ((TextLabel2)null).paint(graphics1);
                titleBar.paint(graphics1);
                clockLabel.font = graphics1.getFont();
                clockLabel.paint(graphics1);
                bottomBar.font = graphics1.getFont();
                bottomBar.paint(graphics1);
                footerButton.paint(graphics1);
                messageBar.font = graphics1.getFont();
                messageBar.paint(graphics1);
            }
        } else  if(viewMode == 3){
            graphics1.setColor(0xbedfeb);
            graphics1.fillRect(0, 0, screenWidth, screenHeight);
            ((ImageLabel)null).paint(graphics1);
            ((ImageLabel)null).paint(graphics1);
            portrait1.paint(graphics1);
            portrait2.paint(graphics1);
            ((ImageLabel)null).paint(graphics1);
            // The red outline is drawn on the edges of the chosen portrait. selectorIndex 1
            // outlines 13–113 by 100–233, which are portrait1's bounds of 13,100 with size
            // 100x133, and any other value outlines portrait2.
            if(selectorIndex == 1){
                graphics1.setColor(0xff0000);
                graphics1.drawLine(13, 100, 113, 100);
                graphics1.drawLine(13, 100, 13, 233);
                graphics1.drawLine(113, 100, 113, 233);
                graphics1.drawLine(13, 233, 113, 233);
            } else{
                graphics1.setColor(0xff0000);
                graphics1.drawLine(127, 100, 227, 100);
                graphics1.drawLine(127, 100, 127, 233);
                graphics1.drawLine(227, 100, 227, 233);
                graphics1.drawLine(127, 233, 227, 233);
            }
            titleBar.paint(graphics1);
            clockLabel.font = graphics1.getFont();
            clockLabel.paint(graphics1);
            bottomBar.font = graphics1.getFont();
            bottomBar.paint(graphics1);
        } else  if(viewMode == 4){
            graphics1.setColor(0xbedfeb);
            graphics1.fillRect(0, 0, screenWidth, screenHeight);
            ((ImageLabel)null).paint(graphics1);
            ((ImageLabel)null).paint(graphics1);
            portrait3.paint(graphics1);
            ((ImageLabel)null).paint(graphics1);
            bottomBar.paint(graphics1);
            ((ImageLabel)null).paint(graphics1);
            ((ImageLabel)null).paint(graphics1);
            titleBar.paint(graphics1);
            clockLabel.font = graphics1.getFont();
            clockLabel.paint(graphics1);
            bottomBar.font = graphics1.getFont();
            bottomBar.paint(graphics1);
        }
        // These three strings are drawn over every view. softKeyHint goes at the left of the
        // bottom strip, at x 12 and y 297.
        BitmapFont.getInstance().drawText(graphics1, "\u73A9\u53CB\u60A8\u597D", 25, 5);
        BitmapFont.getInstance().drawText(graphics1, "\u8FD4\u56DE", 192, 297);
        BitmapFont.getInstance().drawText(graphics1, softKeyHint, 12, 297);
        // The busy layer comes after the page and before the message box. It dims the whole screen
        // and then draws the loading bar.
        if (busy) {
            TransparentOverlay.drawTransparentRegion(graphics1, 0, 0, 240, 320);
            loadingBar.paint(graphics1);
        }
        if (showMessage) {
            TransparentOverlay.drawTransparentRegion(graphics1, 0, 0, 240, 320);
            FrameRenderer.drawFrame(graphics1, 10, 180, 220, 90);
            graphics1.setColor(0);
            String lines[] = StringUtil.split(messageText, "\n");
            // For example, the rating-success text has one \n, so it draws two lines at y 190 and
            // 220 inside the frame that spans 180–270. A fourth line would not be drawn.
            int lineCount = lines.length <= 3 ? lines.length : 3;
            for(int k = 0; k < lineCount; k++)
                graphics1.drawString(lines[k], 16, 190 + k * 30, Graphics.TOP | Graphics.LEFT);

        }
        graphics1.setFont(font);
    }

    /**
     * Order matters. initLayout must create the labels before the thread first paints. busy is set
     * before the request so that keys stay blocked until a result or failure arrives. The thread
     * starts only if running is false.
     */
    public final void initialize()
    {
        initLayout();
        busy = true;
        loadingBar.setProgress(0);
        requestComments();
        if(!running)
        {
            running = true;
            new Thread(this).start();
        }
    }

    public final void onEnter()
    {
        // Clearing running makes run leave its loop at its next check. A later initialize then
        // starts a new thread.
        running = false;
    }

    /**
     * Each pass moves the marquee, advances the message bar, ends an expired message, moves the
     * loading bar, draws and flushes. It then sleeps so that a pass takes about 200 ms. An
     * exception inside a pass is printed, and the loop goes on.
     */
    public final void run()
    {
        do
        {
            if(!running) break;
            try{
                long startTime = System.currentTimeMillis();
                textX += textDx;
                textY += textDy;
                Font font = graphics.getFont();
                // The x step flips when the left edge reaches 0 or the text's right edge reaches
                // the screen width. The y test uses a fixed height of 20.
                if(textX <= 0 || textX + font.stringWidth(marqueeText) >= screenWidth)
                    textDx = -textDx;
                if(textY <= 0 || textY + 20 >= screenHeight)
                    textDy = -textDy;
                messageBar.update();
                // Ends the rating message once the 5000 ms after its PostResponse have passed.
                if(showMessage && messageUntil < System.currentTimeMillis()){
                    showMessage = false;
                }
                // the loading bar bounces between 0 and 100
                int progress = loadingBar.progress + bounceStep;
                if(progress > 100 || progress < 0)
                {
                    bounceStep = -bounceStep;
                    progress += bounceStep;
                }
                loadingBar.setProgress(progress);
                renderFrame(graphics);
                flushGraphics();
                long elapsed = System.currentTimeMillis() - startTime;
                StringUtil.log((new StringBuffer()).append("GameComment.run() : elapsedTime=").append(String.valueOf(elapsed)).toString());
                // For example, a pass of 60 ms sleeps 140 ms. A pass of 200 ms or more still
                // sleeps 50 ms.
                if(elapsed < 200L)
                    try {
                        Thread.sleep(200L - elapsed);
                    }
                    catch(Exception exception){}
                else
                    try {
                        Thread.sleep(50L);
                    }
                    catch(Exception exception1) {}
            }catch(Exception exception2){
                exception2.printStackTrace();
            }
        } while(true);
    }

    /**
     * Raw key codes -5, -6 and -7 are compared directly, and arrow keys go through getGameAction.
     * No key does anything while busy or while a message box is up.
     */
    public final void keyPressed(int keyCode)
    {
        int gameAction = getGameAction(keyCode);
        if(busy){
            return;
        }
        if(showMessage ){
            return;
        }
        if(viewMode == 1){
            GameCommentScreen self = this;
            // In viewMode 1, key -7 calls goBack on every page, before any page handling.
            if (keyCode == -7) {
            	self.goBack();
                return;
            }
            if(pageIndex == 0){
                // Page 0 reacts only to DOWN, which opens the rating page and sets its hint.
                if(gameAction == DOWN){
                    pageIndex = 1;
                    softKeyHint = "\u6253\u5206";
                }
            } else  if(pageIndex == 1){
                if(gameAction == UP){
                    pageIndex = 0;
                    softKeyHint = "";
                } else  if(gameAction == DOWN){
                    pageIndex = 2;
                    if(selectedTab == 0){
                        softKeyHint = "\u4E0B\u8F7D";
                    } else
                    if(selectedTab == 1){
                        softKeyHint = "\u70B9\u8BC4";
                    }
                } else  if(gameAction == LEFT){
                    selectedStar--;
                    if(selectedStar < 0){
                        selectedStar = 0;
                    }
                } else  if(gameAction == RIGHT){
                    selectedStar++;
                    if(selectedStar > 4){
                        selectedStar = 4;
                    }
                }
                // This check is not part of the direction chain. For example, with selectedStar 0,
                // key -5 or -6 sends score 5, and with selectedStar 4 it sends 1. busy stays set
                // until ContentProgress gets a result or a failure.
                if((keyCode == -5) || (keyCode == -6)){
                    self.busy = true;
                    self.loadingBar.setProgress(0);
                    byte score = (byte)(5 - selectedStar);
                    Object aobj[] = new Object[2];
                    aobj[0] = new String(self.commentInfo.gameId);
                    aobj[1] = new Byte(score);
                    // Request type 20 takes the game id and a Byte score from 1 to 5. Its
                    // result arrives in ContentProgress as a PostResponse.
                    ContentProxy contentproxy = new ContentProxy(20, aobj);
                    contentproxy.setListener(self);
                    contentproxy.start4();
                }
            }else  if(pageIndex == 2){
            	TextLabel link = self.backLink;
                if((keyCode == -5) || (keyCode == -6)){
                	// drawBackground marks the back link as selected, which happens after DOWN
                	// could scroll no further. While it is set, OK goes back to page 0 instead of
                	// acting on the tab.
                	if (link.drawBackground) {
                		self.pageIndex = 0;
                		self.softKeyHint = "";
                    } else if (self.selectedTab == 0) {
                		GameCommentScreen current = self;
                        GameDownloadInfo info = new GameDownloadInfo();
                        info.gameId = current.commentInfo.gameId;
                        info.gameName = current.commentInfo.title;
                        info.gamePicUrl = current.commentInfo.picUrl;
                        info.gameStar = current.commentInfo.stars;
                        info.chargeType = current.commentInfo.chargeType;
                        info.classOrder = current.commentInfo.classOrder;
                        info.totalOrder = current.commentInfo.totalOrder;
                        info.isSale = current.commentInfo.sale;
                        info.gameDownCount =current.commentInfo.downCount;
                        info.gameType = current.commentResponse.gameInfo.priceType;
                        info.gameFileSize = current.commentResponse.gameInfo.fileSize;
                        // The first download press asks for an address with request type 5 and the
                        // game id. ContentProgress stores the reply and opens it. Later presses
                        // use the stored reply.
                        if(current.downloadResponse == null){
                            current.busy = true;
                            current.loadingBar.setProgress(0);
                            Object aobj[] = new Object[1];
                            aobj[0] = new String(info.gameId);
                            ContentProxy contentproxy = new ContentProxy(5, aobj);
                            contentproxy.setListener(current);
                            contentproxy.start4();
                        }
                        else
                        {
                            current.launchWapDownload();
                        }
                    }else{                   	
                        Display.getDisplay(midlet).setCurrent(commentBox);
                    }
                }
                // UP first hides and unselects the back link. If scrollUp(3) returns false, the
                // screen goes back to page 1. Otherwise the hint for the current tab is restored.
                if(gameAction == UP){
                    link.visible = false;
                    link.drawBackground = false;
                    if(!self.commentList.scrollUp(3)){
                        self.pageIndex = 1;
                        self.softKeyHint = "\u6253\u5206";
                        return;
                    }
                    if(self.selectedTab == 0){
                        self.softKeyHint = "\u4E0B\u8F7D";
                        return;
                    }
                    if(self.selectedTab == 1){
                        self.softKeyHint = "\u70B9\u8BC4";
                        return;
                    }
                } else  if(gameAction == DOWN){
                    // If scrollDown(3) returns false, the back link is shown and selected, and the
                    // hint changes, so the next OK goes to page 0.
                    if(!self.commentList.scrollDown(3)){
                        link.visible = true;
                        link.drawBackground = true;
                        self.softKeyHint = "\u786E\u5B9A";
                        return;
                    }
                } else  if(gameAction == LEFT){
                    self.selectedTab = 0;
                    self.softKeyHint = "\u4E0B\u8F7D";
                    return;
                } else  if(gameAction == RIGHT){
                    self.selectedTab = 1;
                    self.softKeyHint = "\u70B9\u8BC4";
                    return;
                }
            }
        } else  if(viewMode == 3){
            // In viewMode 3, keys -6 and -5 switch to viewMode 4, and LEFT and RIGHT choose the
            // outlined portrait.
            if(keyCode == -6){
                viewMode = 4;
            } else  if(keyCode == -5){
                viewMode = 4;
            }
            if(gameAction == LEFT){
                selectorIndex = 1;
            } else  if(gameAction == RIGHT){
                selectorIndex = 2;
            }
        } else  if(viewMode == 4){
            // In viewMode 4, keys -6 and -7 go back to viewMode 3, and -5 opens the comment box.
            if(keyCode == -6){
                viewMode = 3;
            } else  if(keyCode == -7){
                viewMode = 3;
            } else  if(keyCode == -5){
                Display.getDisplay(midlet).setCurrent(commentBox);
            }
            if(gameAction == LEFT){
                selectorIndex = 1;
            } else  if(gameAction == RIGHT){
                selectorIndex = 2;
            }
        }
    }

    /**
     * Callback for every ContentProxy this screen starts. status 0 means a result has arrived, and
     * the result type decides what it was. Any other status is treated as a failure.
     */
    public final void ContentProgress(int status, Object obj)
    {
        if(status == 0)
        {
            if(obj instanceof UserInfo2)
            {
                // useDefaultSession stays true, so requestComments again sends request type 8.
                useDefaultSession = true;
                requestComments();
                return;
            }
            if(obj instanceof DownloadUrlResp)
            {
                // busy is cleared before the address is opened, so the screen takes keys again
                // even if the open fails.
                DownloadUrlResp downloadurlresp = (DownloadUrlResp)obj;
                downloadResponse = downloadurlresp;
                busy = false;
                launchWapDownload();
                return;
            }
            if(obj instanceof GameDetailResponse)
            {
                GameDetailResponse gamedetailresponse = (GameDetailResponse)obj;
                (new StringBuffer()).append("GameComment.ContentProgress() : \u5F97\u5230\u8FD4\u56DE\u5BF9\u8C61GameCommentInfo\u3002").append(gamedetailresponse.detail.toString()).toString();
                commentResponse = gamedetailresponse;
                // commentInfo must be replaced before initLayout, because initLayout reads it. The
                // cover image request that follows also uses the new picUrl.
                commentInfo = gamedetailresponse.detail;
                initLayout();
                busy = false;
                // -1 marks the next accepted image as the cover. pendingImageKey makes image
                // results for any other key be ignored.
                imageRequestIndex = -1;
                pendingImageKey = commentInfo.picUrl;
                imageRequest = new ContentProxy(pendingImageKey);
                imageRequest.setListener(this);
                imageRequest.start4();
                return;
            }
            if(obj instanceof PostResultResp)
            {
                busy = false;
                showSubmitSuccess = true;
                // The overlay is drawn only on page 2, and renderFrame clears it after 5000 ms.
                submitSuccessUntil = System.currentTimeMillis() + 5000L;
                return;
            }
            if(obj instanceof PostResponse)
            {
                busy = false;
                messageText = "\u5DF2\u7ECF\u6210\u529F\u63D0\u4EA4\u60A8\u7684\u8BC4\u5206\uFF0C\n\u8C22\u8C22\u60A8\u7684\u79EF\u6781\u53C2\u4E0E";
                // The message box blocks keys until run clears it after 5000 ms.
                showMessage = true;
                messageUntil = System.currentTimeMillis() + 5000L;
                return;
            }
            // image data: [0] length, [1] bytes, [2] request key
            Vector vector = (Vector)obj;
            if(pendingImageKey.equalsIgnoreCase((String)vector.elementAt(2)))
            {
                // A cover whose bytes don't decode leaves the placeholder image in place. The
                // portrait branches below put fallbackImage there instead.
                if(imageRequestIndex == -1)
                {
                    Image image = null;
                    try
                    {
                        // Decodes element 1 from offset 0, with the length taken from element 0.
                        image = Image.createImage((byte[])vector.elementAt(1), 0, ((Integer)vector.elementAt(0)).intValue());
                    }
                    catch(Exception exception4)
                    {
                        exception4.printStackTrace();
                    }
                    if(image != null)
                        placeholderImage.image = image;
                    // The image request is cancelled once its result has been used.
                    imageRequest.cancel();
                    return;
                }
                if(imageRequestIndex == 0)
                {
                    Image image = null;
                    try
                    {
                        image = Image.createImage((byte[])vector.elementAt(1), 0, ((Integer)vector.elementAt(0)).intValue());
                    }
                    catch(Exception exception5)
                    {
                        exception5.printStackTrace();
                    }
                    if(image != null)
                        portrait1.image = image;
                    else
                        portrait1.image = fallbackImage;
                    imageRequest.cancel();
                    return;
                }
                if(imageRequestIndex == 1)
                {
                    Image image = null;
                    try
                    {
                        image = Image.createImage((byte[])vector.elementAt(1), 0, ((Integer)vector.elementAt(0)).intValue());
                    }
                    catch(Exception exception6)
                    {
                        exception6.printStackTrace();
                    }
                    if(image != null)
                        portrait2.image = image;
                    else
                        portrait2.image = fallbackImage;
                    imageRequest.cancel();
                    return;
                }
                if(imageRequestIndex == 2)
                {
                    Image image = null;
                    try
                    {
                        image = Image.createImage((byte[])vector.elementAt(1), 0, ((Integer)vector.elementAt(0)).intValue());
                    }
                    catch(Exception exception7)
                    {
                        exception7.printStackTrace();
                    }
                    if(image != null)
                        portrait3.image = image;
                    else
                        portrait3.image = fallbackImage;
                    imageRequest.cancel();
                }
            }
            return;
        }
        // A failure during the session request, marked by index -2, or while a post, rating or
        // download address request keeps the screen busy, clears busy and shows the network
        // error. Other failures while the index is -1 or higher are ignored.
        if(imageRequestIndex < -1 || busy)
        {
            busy = false;
            showNetError();
        }
    }

    /**
     * Sends one request whose result comes back through ContentProgress. The session request sets
     * imageRequestIndex to -2 so that a failure shows an error. The other request sends a fixed
     * Long and a fixed String with type 3.
     */
    private void requestComments()
    {
        if(useDefaultSession){
            imageRequestIndex = -2;
            Object aobj[] = new Object[1];
            if(sessionId != null)
                aobj[0] = sessionId;
            else
                aobj[0] = new String("11223344556677889900AABBCCDDEEFF");
            ContentProxy contentproxy = new ContentProxy(8, aobj);
            contentproxy.setListener(this);
            contentproxy.start4();
        } else{
            Object aobj1[] = new Object[2];
            aobj1[0] = new Long(100016L);
            aobj1[1] = "506084";
            ContentProxy contentproxy1 = new ContentProxy(3, aobj1);
            contentproxy1.setListener(this);
            contentproxy1.start4();
        }
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == postCommand){
            String s = commentBox.getString();
            // Empty text sends nothing. In both cases the display returns to this canvas, which
            // shows the busy layer while a post is outstanding.
            if(s.length() > 0){
                busy = true;
                loadingBar.setProgress(0);
                Object aobj[] = new Object[2];
                // Request type 19 takes the game id and the comment text. Its result arrives in
                // ContentProgress as a PostResultResp.
                aobj[0] = new String(commentInfo.gameId);
                aobj[1] = new String(s);
                ContentProxy contentproxy = new ContentProxy(19, aobj);
                contentproxy.setListener(this);
                contentproxy.start4();
            }
            Display.getDisplay(midlet).setCurrent(this);
        } else  if(command == cancelCommand){
            Display.getDisplay(midlet).setCurrent(this);
        }
    }

    /**
     * Opens the stored address through platformRequest only when downloadResponse is set and its
     * URL is longer than 7 characters. For example, a 7-character URL is skipped and an
     * 8-character one is opened. Exceptions from the platform are printed.
     */
    private void launchWapDownload()
    {
        if(downloadResponse != null){
            if(downloadResponse.downloadUrl.length() > 7)
            {
                try
                {
                    midlet.platformRequest(downloadResponse.downloadUrl);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                return;
            }
        }
    }

}
