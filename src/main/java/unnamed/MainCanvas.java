/*
 * Runs a full-screen points page laid out for a 240x320 screen. The constructor cuts every widget
 * out of sprite sheets, a background thread redraws about ten frames a second, and key presses
 * move between page modes. pageMode picks the page: 1 is the account panel, 3 is the points rules
 * text and 4 is the history lists. subPage picks a scroll position within that page. Data comes
 * from ContentProxy requests, whose results return through ContentProgress; it stores them and
 * calls refreshContent to rebuild lists. While loading is set, keys are ignored and renderFrame
 * draws an overlay with a sweeping progress bar.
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
 * Acts as the progress listener for its own network tasks, as the body of its frame thread, and as
 * the command listener for the phone-number text box.
 */
public final class MainCanvas extends BaseCanvas implements ProgressListener, Runnable, CommandListener {
    /**
     * Taken once from getGraphics and reused by every frame of run; after each renderFrame call,
     * flushGraphics pushes what was drawn here to the screen.
     */
    private Graphics graphics;

    // Animation/state fields
    private boolean running = false;
    private int screenWidth;
    private int screenHeight;
    /**
     * centerX/centerY and velocityX/velocityY track a point that run bounces inside the screen;
     * refreshContent puts it back at the centre with a speed of 10 on each axis.
     */
    private int centerX;
    private int centerY;
    private int velocityX;
    private int velocityY;
    /**
     * Only its width is used, in run's right-edge bounce test, measured with the current font of
     * the shared graphics context.
     */
    private String sampleText = "J2ME";

    // UI components
    private ScrollingLabel statusBar;
    private boolean paused = false;
    private ImageLabel headerBar;
    private ImageLabel clockLabel;
    private ImageLabel leftButton;
    private ImageLabel rightButton;
    private ImageLabel backButton;
    private ImageLabel rewardButton;
    private ImageLabel tabLeftActive;
    private ImageLabel tabRightActive;
    private ImageLabel tabLeftIdle;
    private ImageLabel tabRightIdle;

    // Data and state fields
    private UserAccountInfo userInfo;
    /**
     * Created in the constructor, so refreshContent has an object to read recordPage from before
     * any reply arrives; ContentProgress replaces it with each record-list reply.
     */
    private RecordListResponse recordInfo;
    /**
     * Scroll position within the current page. In mode 1, values 0 and 1 draw the panel at offset
     * 0 or -214, and 2 and 3 draw only the fixed bars. In mode 3, 0 shows the logo above the rules
     * and 1 shows the rules alone. switchPage resets it to 0.
     */
    private int subPage;
    /**
     * Holds the tab that the latest requestData call asked for; refreshContent uses it, not
     * recordTab, to choose which list receives the reply.
     */
    private int tabIndex;
    /**
     * Holds the path sent with the last requestData call; ContentProgress decodes image replies
     * only when their path matches this one, ignoring case.
     */
    private String pendingKey;
    private ImageLabel headerBackground;
    private ProgressBar progressBar;
    /**
     * Signed step added to the progress value every frame; run flips its sign at either end, so
     * the bar sweeps back and forth between 0 and 100.
     */
    private int progressStep = 5;
    /**
     * Set whenever a request starts and cleared by ContentProgress when a typed reply arrives;
     * while it is set, keyPressed drops every key and renderFrame draws the overlay.
     */
    private boolean loading = false;
    private TextLabel2 rulesText;
    private ImageLabel headerLine;
    /**
     * Selects the visible history tab: 0 is the points list and 1 is the record list. Only keys 1
     * and 3 on page 4 change it.
     */
    private int recordTab;
    private ImageLabel recordLeftOn;
    private ImageLabel recordLeftOff;
    private ImageLabel recordRightOn;
    private ImageLabel recordRightOff;
    private TextLabel2 accountTitle;
    private TextLabel2 accountNameLabel;
    private TextLabel2 passwordLabel;
    private TextLabel2 introText;
    private ImageLabel idleButton;
    private ImageLabel selectedButton;
    private TextLabel rulesLink;
    private TextLabel historyLink;
    /**
     * Focused item on the account panel, clamped to 0..2: 0 is the panel button, 1 the rules link
     * and 2 the history link.
     */
    private int menuIndex = 0;
    private Image logoImage;
    private TextLabel2 pointsRulesText;
    private ListTable pointsList;
    /**
     * Set once a reply fills pointsList, so later visits to the points tab skip the request;
     * recordLoaded does the same for recordList.
     */
    private boolean pointsLoaded = false;
    private ListTable recordList;
    private boolean recordLoaded = false;
    /**
     * Starts at 1, the account panel. renderFrame draws page content only for 1, 3 and 4, and
     * keyPressed ignores every key in mode 2.
     */
    private int pageMode = 1;
    private ImageLabel prevIcon;
    private ImageLabel nextIcon;
    private Command okCommand;
    private TextBox friendPhoneBox;

    /**
     * Builds every widget once, at fixed pixel positions for a 240x320 layout, from up to five
     * images loaded from the JAR. Each later sheet falls back to the one loaded before it. Nothing
     * is shown until initialize starts the frame thread.
     */
    public MainCanvas(MIDlet ownerMidlet, int platformType) {
        super(ownerMidlet, -1);
        new Random();

        // Enable full-screen mode
        setFullScreenMode(true);

        // Initialize graphics context and dimensions
        this.graphics = getGraphics();
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();

        // Initialize status bar / scrolling label
        ScrollingLabel scrollLabel = new ScrollingLabel();
        statusBar = scrollLabel;
        // The status bar cycles between two entries: a welcome line and a clock placeholder.
        String[] statusItems = new String[2];
        statusItems[0] = "欢迎进入星河游戏乐园";
        statusItems[1] = "00:00";
        scrollLabel.setItems(statusItems);
        // Places the status bar in the bottom strip from y 293 to 320, between the left button (x
        // 0 to 60) and the right button (x 180 to 240).
        statusBar.setBounds(60, 293, 120, 27);
        statusBar.setColors(0x000000, 0x00FF00);

        // Initialize user data/page containers
        userInfo = new UserAccountInfo();
        recordInfo = new RecordListResponse();

        // Load primary resource image
        Image resImage = null;
        // Every later crop comes from this sheet or from a fallback that chains back to it, so a
        // failed load here leaves resImage null for all of them.
        try {
            resImage = Image.createImage("/img/1/res_pic.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sub-images that are created but not kept
        Image.createImage(resImage, 219, 12, 12, 12, 0);
        Image.createImage(resImage, 219, 0, 12, 12, 0);

        // Render the status bar background
        ImageLabel statusLabel = new ImageLabel(resImage, 0, 26, 1, 27, true);
        statusLabel.setBounds(0, 0, 120, 27);
        Image statusBg = Image.createImage(120, 27);
        statusLabel.paint(statusBg.getGraphics());
        statusBar.setBackground(statusBg);

        // Initialize progress bar
        progressBar = new ProgressBar(resImage, 232, 0, 1, 16, false);
        progressBar.setBounds(60, 300, 120, 12);
        progressBar.textColor = 0x000000;
        progressBar.showText = false;

        // Initialize navigation buttons / labels
        leftButton = new ImageLabel(resImage, 0, 26, 1, 27, true);
        leftButton.setBounds(0, 293, 60, 27);

        rightButton = new ImageLabel(resImage, 0, 26, 1, 27, true);
        rightButton.setBounds(180, 293, 60, 27);

        backButton = new ImageLabel(resImage, 0, 26, 1, 27, true);
        backButton.setBounds(0, 293, 240, 27);

        // Initialize reward button
        rewardButton = new ImageLabel(resImage, 0, 26, 1, 27, true);
        rewardButton.setBounds(60, 293, 120, 27);

        // Initialize top header and clock
        headerBar = new ImageLabel(resImage, 0, 0, 2, 26, true);
        headerBar.setBounds(0, 0, 240, 26);

        headerBackground = new ImageLabel(resImage, 2, 27, 1, 26, true);
        headerBackground.setBounds(0, 0, 240, 26);

        clockLabel = new ImageLabel(resImage, 0, 0, 2, 26, true);
        clockLabel.setBounds(180, 0, 60, 26);
        clockLabel.setText("HH:MM", 0, 0, 0);
        clockLabel.textColor = 0x000000;
        clockLabel.textEffect = SpriteFont.getInstance();

        // Initialize prev/next icons
        prevIcon = new ImageLabel(resImage, 20, 58, 19, 19, false);
        prevIcon.setBounds(6, 180, 19, 19);

        nextIcon = new ImageLabel(resImage, 0, 57, 19, 19, false);
        nextIcon.setBounds(6, 180, 19, 19);

        headerLine = new ImageLabel(resImage, 231, 0, 1, 25, true);
        headerLine.setBounds(0, 26, 240, 25);

        // Initialize list item backgrounds
        Image listBgEven = Image.createImage(resImage, 216, 0, 1, 49, 0);
        Image listBgOdd = Image.createImage(resImage, 217, 0, 1, 49, 0);
        Image listBgSelected = Image.createImage(resImage, 218, 0, 1, 49, 0);

        // Load icons (the previous image stays in use if loading fails)
        Image resIcon = resImage;
        try {
            resIcon = Image.createImage("/img/1/res_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The 22x14 reward icon is cut from whichever sheet loaded last and centred on the reward
        // button, which is given a blinkPeriod of 2.
        Image rewardImage = Image.createImage(resIcon, 0, 32, 22, 14, 0);
        rewardButton.centerImage(rewardImage, 0, 0, 0, 0);
        rewardButton.blinkPeriod = 2;

        // Small icons that are created but not kept
        new ImageLabel(resIcon, 0, 14, 16, 17, false);
        new ImageLabel(resIcon, 47, 17, 14, 14, false);
        new ImageLabel(resIcon, 16, 14, 16, 17, false);
        new ImageLabel(resIcon, 30, 14, 16, 17, false);
        new ImageLabel(resIcon, 0, 0, 12, 12, false);
        new ImageLabel(resIcon, 12, 0, 12, 12, false);
        new ImageLabel(resIcon, 36, 0, 16, 13, false);
        new ImageLabel(resIcon, 52, 0, 16, 13, false);
        new ImageLabel(resIcon, 63, 21, 12, 18, false);

        // Load button graphics
        Image resButton = resIcon;
        try {
            resButton = Image.createImage("/img/1/res_button.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tab images come from the 25-pixel rows at y 50 and y 75 of the button sheet, split at x
        // 120 into left and right halves.
        tabLeftActive = new ImageLabel(resButton, 0, 50, 120, 25, false);
        tabLeftActive.setBounds(0, 26, 120, 25);

        tabRightActive = new ImageLabel(resButton, 120, 50, 120, 25, false);
        tabRightActive.setBounds(0, 26, 120, 25);

        tabLeftIdle = new ImageLabel(resButton, 0, 75, 120, 25, false);
        tabLeftIdle.setBounds(120, 26, 120, 25);

        tabRightIdle = new ImageLabel(resButton, 120, 75, 120, 25, false);
        tabRightIdle.setBounds(120, 26, 120, 25);

        // Initialize additional button graphics
        Image resButton2 = resButton;
        try {
            resButton2 = Image.createImage("/img/1/res_button2.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both buttons occupy the same 72x26 box. drawUserPanel paints exactly one of them,
        // depending on menuIndex, and moves it to y 180 plus the panel offset.
        idleButton = new ImageLabel(resButton2, 0, 91, 72, 26, false);
        idleButton.setBounds(74, 270, 72, 26);

        selectedButton = new ImageLabel(resButton2, 0, 65, 72, 26, false);
        selectedButton.setBounds(74, 270, 72, 26);

        // Load tab graphics
        Image resTab = resButton2;
        try {
            resTab = Image.createImage("/img/1/res_tab.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On and off images for the two history tabs. renderFrame pairs left-off with right-on for
        // tab 0, and left-on with right-off for tab 1.
        recordLeftOn = new ImageLabel(resTab, 0, 75, 120, 25);
        recordLeftOn.setBounds(0, 26, 120, 25);

        recordLeftOff = new ImageLabel(resTab, 0, 50, 120, 25);
        recordLeftOff.setBounds(0, 26, 120, 25);

        recordRightOn = new ImageLabel(resTab, 120, 75, 120, 25);
        recordRightOn.setBounds(120, 26, 120, 25);

        recordRightOff = new ImageLabel(resTab, 120, 50, 120, 25);
        recordRightOff.setBounds(120, 26, 120, 25);

        // About text block
        rulesText = new TextLabel2();
        rulesText.setMultiLineText(
                "星河系列手机客户端是专门为广大手机用户量身打造的整合丰富游戏内容的多功能手机娱乐管理软件。\n" +
                "包括游戏类客户端和漫画类客户端。\n\n" +
                "星河网版权所有 2010",
                -1, 0, 0, 3);
        // Wraps at 220 pixels inside a label placed at x 6, so lines end at x 226.
        rulesText.maxWidth = 220;
        rulesText.setBounds(6, 60, 240, 320);

        // Initialize help text / instructions
        introText = new TextLabel2();
        introText.setMultiLineText(
                "1.软件介绍：\n星河游戏乐园是一款整合丰富游戏内容的多功能手机娱乐管理软件。\n" +
                "2.操作介绍：\n安装运行软件后，选择喜欢的游戏内容，下载使用，支持下载管理和断点续传。\n" +
                "3.常用功能介绍：\n包括单机网游免费下载、免费试玩、游戏点评、加入收藏、添加导航、星河充值、积分促销、星河家园等众多好玩的功能。\n" +
                "4.快捷键：\n1）导航中键/5：打开\n2）左/右软键：弹出菜单/返回\n3）1/3键：快速切换顶部标签\n4）7/9：内容区整屏前后翻屏；\n" +
                "5）2键到顶（第1条），8键到底（第10条）；\n6）按*键：刷新当前列表\n7）按0键：弹出搜索页\n" +
                "8）焦点落在内容区，导航左/右键前后翻屏；\n9）焦点上移到顶部标签，导航左/右键切换顶部标签；\n" +
                "5.星河游戏帐号能做什么？\n星河帐号可以一帐登录星河游戏客户端、星河漫画客户端、星河WAP门户。\n" +
                "6.U币能干什么？\nU币用于支付游戏中需要购买道具或者打开关卡等游戏的附加增值服务。\n" +
                "7.积分能干什么？\n积分是星河积分体系的奖励所得，积分等级是你在星河家园身份的象征，使用积分可以免费下载游戏和低价促销的游戏。\n" +
                "8.客服\n电话：400-000-0000\n邮箱：service@starriver.example\n网址：www.starriver.example",
                -1, 0, 0, 3);
        introText.maxWidth = 220;
        // The block runs from y 56 to 292, ending just above the bottom strip at y 293.
        introText.setBounds(6, 56, 240, 236);

        // Labels for user account overlays
        accountTitle = new TextLabel2();
        accountTitle.setText("您的星河帐号信息：", -1, 0, 0);
        accountTitle.setBounds(6, 60, 240, 36);

        accountNameLabel = new TextLabel2();
        accountNameLabel.setText("帐户：", -1, 0, 0);
        accountNameLabel.setBounds(6, 96, 240, 36);

        passwordLabel = new TextLabel2();
        passwordLabel.setText("密码：", -1, 0, 0);
        passwordLabel.setBounds(6, 132, 240, 36);

        // Link labels
        rulesLink = new TextLabel();
        rulesLink.setText("奖励规则", -1, 0, 0);
        rulesLink.setBounds(26, 308, -1, 27);

        historyLink = new TextLabel();
        historyLink.setText("查看历史记录", -1, 0, 0);
        historyLink.setBounds(123, 308, -1, 27);

        // Points rules text overlay
        pointsRulesText = new TextLabel2();
        pointsRulesText.setMultiLineText(
                "1.积分是什么？\n积分是专门为星河网用户赠送的一项奖励性服务。\n" +
                "2.积分的用途；\n1）兑换下载免费游戏；\n2）使用积分+少量U币的超低促销价下载精品游戏；\n3）兑换网游的新手卡，道具、实物等礼品；\n" +
                "3.积分的获取方式；\n1）首次登录一次性奖励10000个积分，可在免费区兑换和下载完全免费的游戏吆；\n" +
                "2）参与游戏的点评每次奖励200个积分，每天限10次机会！\n3）下载游戏奖励1000个积分，促销时会随机送出2-5倍的积分，每日不限次数；\n" +
                "4）U币充值按照1：1的额度返积分；\n5）每日登录可以获得100个积分，每日只计算1次；\n" +
                "6）对做出突出贡献的玩友将奖励一定数量的积分！\n4.积分如何升级？\n" +
                "1）积分有等级设置，随着您的使用过程不断增长，当过往积分累计到既定额度后，就可以升级到相应等级。\n" +
                "2）系统会自动计算您的升级速度，给出下一个等级升级的时间和积分的数量。\n3）等级是您在星河家园的级别象征，即使积分通过一些活动消耗了，也不会对您的级别有任何影响。\n" +
                "每天关注积分，每天给您惊喜！",
                -1, 0, 0, 3);
        // renderFrame overrides this y before painting: 218 below the logo on sub-page 0, or 62 on
        // sub-page 1.
        pointsRulesText.maxWidth = 220;
        pointsRulesText.setBounds(6, 62, 240, 230);

        // Initialize points list
        Vector emptyList = new Vector();
        for (int i = 0; i < 10; i++) {
            emptyList.addElement("");
        }
        pointsList = new ListTable();
        pointsList.rowHeight = 49;
        pointsList.setBackgrounds(listBgEven, listBgOdd, listBgSelected);
        // The list area starts at y 52, below the 26-pixel header and the tab row at y 26 to 51.
        // Its height is 320 - 53 = 267, so five rows of 49 pixels (245) fit.
        pointsList.setArea(0, 52, 240, 320 - 53);
        pointsList.rowCount = 5;
        pointsList.setItems(emptyList);

        // Initialize record list
        recordList = new ListTable();
        recordList.rowHeight = 49;
        recordList.setBackgrounds(listBgEven, listBgOdd, listBgSelected);
        recordList.setArea(0, 52, 240, 320 - 53);
        recordList.rowCount = 5;
        recordList.setItems(emptyList);

        // Prepare command and text box for friend phone entry
        okCommand = new Command("确定", Command.OK, 1);
        // Input is capped at 11 characters.
        friendPhoneBox = new TextBox("请输入好友的手机号码：", "", 11, TextField.PHONENUMBER);
        // The box reports to this canvas, and commandAction reacts only to this OK command.
        friendPhoneBox.addCommand(okCommand);
        friendPhoneBox.setCommandListener(this);

        // Load logo image
        Image logo = resTab;
        try {
            logo = Image.createImage("/img/1/hidoubao.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the tab sheet if the logo is missing. renderFrame draws it only on
        // sub-page 0 of the rules page, and only when it is non-null.
        logoImage = logo;
    }

    /**
     * Switches the current page into the given mode.
     */
    private void switchPage(int newPageMode, int initialTab) {
        // Resets subPage to 0 so every page opens at its top. It then replaces the status entries:
        // page 4 shows the tab-key hint and every other page shows the welcome line.
        pageMode = newPageMode;
        subPage = 0;
        switch (pageMode) {
            case 4:
                ScrollingLabel recordLabel = statusBar;
                String[] recordItems = new String[2];
                recordItems[0] = "1/3键切换标签";
                recordItems[1] = "00:00";
                recordLabel.setItems(recordItems);
                break;
            default:
                ScrollingLabel defaultLabel = statusBar;
                String[] defaultItems = new String[2];
                defaultItems[0] = "欢迎进入星河游戏乐园";
                defaultItems[1] = "00:00";
                defaultLabel.setItems(defaultItems);
                break;
        }
    }

    /**
     * Refreshes data bound to the current page mode.
     */
    private void refreshContent() {
        // Puts the bouncing point back at the screen centre with speed 10 on both axes, hides the
        // reward button and re-enables status scrolling on every refresh.
        this.centerX = this.screenWidth / 2;
        this.centerY = this.screenHeight / 2;
        this.velocityX = 10;
        this.velocityY = 10;
        this.rewardButton.visible = false;
        this.statusBar.enabled = true;

        // Only the history page rebuilds a list; in the other modes this method only performs the
        // resets above.
        if (this.pageMode == 4) {
            Vector listItems = new Vector();
            // Each row joins time, operation name and amount with single spaces. For example, time
            // "T", operation "op" and amount 1000 give the row "T op 1000".
            for (int i = 0; i < recordInfo.recordPage.recordCount; i++) {
                listItems.addElement(
                        recordInfo.recordPage.items[i].time + " "
                                + recordInfo.recordPage.items[i].operationName + " "
                                + String.valueOf(recordInfo.recordPage.items[i].amount));
            }
            // The row set goes to the list of the tab that was requested, which can differ from
            // the tab shown if recordTab changed after the request.
            if (this.tabIndex == 0) {
                this.pointsList.setItems(listItems);
                this.pointsLoaded = true;
            } else {
                this.recordList.setItems(listItems);
                this.recordLoaded = true;
            }
        }
    }

    /**
     * Renders the current page depending on pageMode/subPage.
     */
    public final void renderFrame(Graphics graphics) {
        Font originalFont = graphics.getFont();
        originalFont.getSize();
        // Draws everything in the small font. The original font is restored
        // at the end of the method.
        graphics.setFont(Font.getFont(originalFont.getFace(), originalFont.getStyle(), Font.SIZE_SMALL));

        // Clear background
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(0xE4F7FE);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);

        if (this.pageMode == 1) {
            if (this.subPage == 0) {
                // User panel plus top UI
                drawUserPanel(graphics, 0, 0);

                this.headerBar.paint(graphics);
                ImageLabel clock = this.clockLabel;
                // Each widget is handed the small font set above before it paints, so all text on
                // the frame matches.
                clock.font = graphics.getFont();
                this.clockLabel.paint(graphics);

                ImageLabel back = this.backButton;
                back.font = graphics.getFont();
                this.backButton.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                BitmapFont.getInstance().drawText(graphics, "我的积分", 25, 6);

                this.rewardButton.paint(graphics);

                ScrollingLabel status = this.statusBar;
                status.font = graphics.getFont();
                this.statusBar.paint(graphics);

            } else if (this.subPage == 1) {
                // User panel scrolled up
                drawUserPanel(graphics, 0, -214);

                this.headerBar.paint(graphics);
                ImageLabel clock = this.clockLabel;
                clock.font = graphics.getFont();
                this.clockLabel.paint(graphics);

                ImageLabel back = this.backButton;
                back.font = graphics.getFont();
                this.backButton.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                BitmapFont.getInstance().drawText(graphics, "我的积分", 25, 6);

                this.rewardButton.paint(graphics);

                ScrollingLabel status = this.statusBar;
                status.font = graphics.getFont();
                this.statusBar.paint(graphics);

            } else if (this.subPage == 2) {
                // No user panel drawn here (only top UI)
                this.headerBar.paint(graphics);
                ImageLabel clock = this.clockLabel;
                clock.font = graphics.getFont();
                this.clockLabel.paint(graphics);

                ImageLabel back = this.backButton;
                back.font = graphics.getFont();
                this.backButton.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                BitmapFont.getInstance().drawText(graphics, "我的积分", 25, 6);

                this.rewardButton.paint(graphics);

                ScrollingLabel status = this.statusBar;
                status.font = graphics.getFont();
                this.statusBar.paint(graphics);

            } else if (this.subPage == 3) {
                // Same top UI only
                this.headerBar.paint(graphics);
                ImageLabel clock = this.clockLabel;
                clock.font = graphics.getFont();
                this.clockLabel.paint(graphics);

                ImageLabel back = this.backButton;
                back.font = graphics.getFont();
                this.backButton.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                BitmapFont.getInstance().drawText(graphics, "我的积分", 25, 6);

                this.rewardButton.paint(graphics);

                ScrollingLabel status = this.statusBar;
                status.font = graphics.getFont();
                this.statusBar.paint(graphics);
            }

        } else if (this.pageMode == 3) {
            // Points rules page
            if (this.subPage == 0) {
                // Sub-page 0 places the logo under the header, then the rules heading bar at y 182
                // and the text at 218. The else branch drops the logo and moves the heading to y
                // 26 and the text to 62.
                if (this.logoImage != null) {
                    graphics.drawImage(this.logoImage, 0, 26, Graphics.TOP | Graphics.LEFT);
                }
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 182, 240, 36);
                graphics.setColor(0xdd6600);
                graphics.drawString("积分规则", 10, 190, Graphics.TOP | Graphics.LEFT);
                this.pointsRulesText.y = 218;
                this.pointsRulesText.font = graphics.getFont();
                this.pointsRulesText.paint(graphics);

                this.headerBar.paint(graphics);
                ImageLabel clock = this.clockLabel;
                clock.font = graphics.getFont();
                this.clockLabel.paint(graphics);

                ImageLabel back = this.backButton;
                back.font = graphics.getFont();
                this.backButton.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                BitmapFont.getInstance().drawText(graphics, "我的积分", 25, 6);
            } else {
                graphics.setColor(0xFFFFFF);
                graphics.fillRect(0, 26, 240, 36);
                graphics.setColor(0xdd6600);
                graphics.drawString("积分规则", 10, 34, Graphics.TOP | Graphics.LEFT);
                this.pointsRulesText.y = 62;
                this.pointsRulesText.font = graphics.getFont();
                this.pointsRulesText.paint(graphics);

                this.headerBar.paint(graphics);
                ImageLabel clock = this.clockLabel;
                clock.font = graphics.getFont();
                this.clockLabel.paint(graphics);

                ImageLabel back = this.backButton;
                back.font = graphics.getFont();
                this.backButton.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                BitmapFont.getInstance().drawText(graphics, "我的积分", 25, 6);
            }

            ScrollingLabel status = this.statusBar;
            status.font = graphics.getFont();
            this.statusBar.paint(graphics);

        } else if (this.pageMode == 4) {
            // Points / record history pages
            if (this.recordTab == 0) {
                // Tab 0 pairs the left tab's off image with the right tab's on image and shows
                // pointsList; tab 1 uses the opposite pair and shows recordList.
                ImageLabel leftOff = this.recordLeftOff;
                leftOff.font = graphics.getFont();
                this.recordLeftOff.paint(graphics);

                ImageLabel rightOn = this.recordRightOn;
                rightOn.font = graphics.getFont();
                this.recordRightOn.paint(graphics);

                // An empty list is replaced by a framed "no record" notice at y 240.
                if (this.pointsList.items.size() > 0) {
                    ListTable table = this.pointsList;
                    table.font = graphics.getFont();
                    this.pointsList.paint(graphics);
                } else {
                    FrameRenderer.drawFrame(graphics, 10, 240, 220, 30);
                    graphics.setColor(0);
                    graphics.drawString("目前尚无记录", 16, 243, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                ImageLabel leftOn = this.recordLeftOn;
                leftOn.font = graphics.getFont();
                this.recordLeftOn.paint(graphics);

                ImageLabel rightOff = this.recordRightOff;
                rightOff.font = graphics.getFont();
                this.recordRightOff.paint(graphics);

                if (this.recordList.items.size() > 0) {
                    ListTable table = this.recordList;
                    table.font = graphics.getFont();
                    this.recordList.paint(graphics);
                } else {
                    FrameRenderer.drawFrame(graphics, 10, 240, 220, 30);
                    graphics.setColor(0);
                    graphics.drawString("目前尚无记录", 16, 243, Graphics.TOP | Graphics.LEFT);
                }
            }

            this.headerBar.paint(graphics);
            ImageLabel clock = this.clockLabel;
            clock.font = graphics.getFont();
            this.clockLabel.paint(graphics);

            ImageLabel back = this.backButton;
            back.font = graphics.getFont();
            this.backButton.paint(graphics);
            BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
            BitmapFont.getInstance().drawText(graphics, "我的积分", 25, 6);

            ScrollingLabel status = this.statusBar;
            status.font = graphics.getFont();
            this.statusBar.paint(graphics);
        }

        // Loading overlay
        if (this.loading) {
            // The overlay covers the whole 240x320 area, and the progress bar is painted on top of
            // it so it stays visible while input is blocked.
            TransparentOverlay.drawTransparentRegion(graphics, 0, 0, 240, 320);
            this.progressBar.paint(graphics);
        }

        // Puts back the font that was current on entry, so the caller's context is left as it was
        // found.
        graphics.setFont(originalFont);
    }

    /**
     * Starts fetching the user data and the animation thread.
     */
    public final void initialize() {
        // Resets the bounce and the reward button before the request goes out, then blocks input
        // until ContentProgress sees the reply.
        refreshContent();
        this.loading = true;
        this.progressBar.setProgress(0);

        Object[] payload = new Object[1];
        payload[0] = new String("00112233445566778899aabbccddeeff");
        // The canvas registers as the listener before start4 is called, so the reply comes back
        // through ContentProgress.
        ContentProxy task = new ContentProxy(17, payload);
        task.setListener(this);
        task.start4();

        // Starts the frame thread only when running is false, so repeated calls to initialize do
        // not start a second loop.
        if (!this.running) {
            this.running = true;
            Thread t = new Thread(this);
            t.start();
        }
    }

    public final void onEnter() {
        // Clearing running makes run leave its loop at the next check; a later call to initialize
        // can start a fresh thread.
        this.running = false;
    }

    /**
     * Animation / main loop thread: updates position, status, progress bar, and renders.
     */
    public final void run() {
        while (this.running) {
            try {
                long frameStartTime = System.currentTimeMillis();

                // The point moves 10 pixels per axis each frame. The horizontal speed flips when
                // the left edge, or the right edge of the sample text, reaches a screen side;
                // vertically, a height of 20 pixels is assumed.
                this.centerX += this.velocityX;
                this.centerY += this.velocityY;

                Font font = this.graphics.getFont();

                // Bounce on horizontal edges
                if (this.centerX <= 0 || this.centerX + font.stringWidth(this.sampleText) >= this.screenWidth) {
                    this.velocityX = -this.velocityX;
                }
                // Bounce on vertical edges
                if (this.centerY <= 0 || this.centerY + 20 >= this.screenHeight) {
                    this.velocityY = -this.velocityY;
                }

                // The status bar is stepped before drawing, so its scroll position advances once
                // per frame.
                this.statusBar.update();

                // Animate progress bar back and forth
                ProgressBar progress = this.progressBar;
                // With step 5 at progress 100, the new value 105 is over 100, so the step becomes
                // -5 and the value goes back to 100. The same happens at 0 in the other direction,
                // so the bar stays within 0..100.
                int newProgress = progress.progress + this.progressStep;
                if (newProgress > 100 || newProgress < 0) {
                    this.progressStep = -this.progressStep;
                    newProgress += this.progressStep;
                }
                this.progressBar.setProgress(newProgress);

                // Render frame and flush to screen
                renderFrame(this.graphics);
                // Everything drawn by renderFrame reaches the screen only here.
                flushGraphics();

                // Frame-rate limiting
                long elapsed = System.currentTimeMillis() - frameStartTime;
                if (elapsed < 100L) {
                    try {
                        Thread.sleep(100L - elapsed);
                    } catch (Exception e) {
                        // Ignore sleep interruption
                    }
                }
            } catch (Exception e) {
                // An exception in one frame is printed, and the loop goes on with the next frame
                // instead of ending the thread.
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles keyboard input for navigation and menu selection.
     */
    public final void keyPressed(int keyCode) {
        // While loading is true every key is dropped, including back, so the user cannot leave a
        // page while a request is in flight.
        int gameAction = getGameAction(keyCode);

        if (this.loading) {
            return;
        }

        if (this.pageMode == 1) {
            // Main menu page
            if (keyCode == -7) {
                // Back key
                goBack();
                return;
            }
            // On sub-page 1 only UP has an effect: it returns to the top of the panel and leaves
            // menuIndex at 2.
            if (this.subPage == 1) {
                // Lower submenu
                if (gameAction == UP) {
                    this.subPage = 0;
                } else if (gameAction == DOWN) {
                    this.subPage = 1;
                }
                return;
            } else if (this.subPage == 0) {
                // Upper submenu
                if (gameAction == UP || gameAction == LEFT) {
                    this.menuIndex--;
                    if (this.menuIndex < 0) {
                        this.menuIndex = 0;
                        this.subPage = 0;
                    }
                } else if (gameAction == DOWN || gameAction == RIGHT) {
                    this.menuIndex++;
                    if (this.menuIndex > 2) {
                        this.menuIndex = 2;
                        this.subPage = 1;
                    }
                }

                // Highlight the selected link
                switch (this.menuIndex) {
                    case 0:
                        this.rulesLink.drawBackground = false;
                        this.historyLink.drawBackground = false;
                        break;
                    case 1:
                        this.rulesLink.drawBackground = true;
                        this.historyLink.drawBackground = false;
                        break;
                    case 2:
                        this.rulesLink.drawBackground = false;
                        this.historyLink.drawBackground = true;
                        break;
                }

                // Handle selection action
                if (keyCode == -5) {
                    switch (this.menuIndex) {
                        case 0:
                            // Open the points promotion screen
                            this.running = false;
                            GameScreen2 nextScreen = new GameScreen2(
                                    this.midlet, 12, "我的积分", "本月精品游戏促销专区", -1, 1, ""
                            );
                            Display.getDisplay(this.midlet).setCurrent(nextScreen);
                            nextScreen.initialize();
                            break;
                        case 1:
                            // Switch to points rules page
                            switchPage(3, 0);
                            break;
                        case 2:
                            // Switch to history page and load points data if needed
                            switchPage(4, 0);
                            // Points data is requested only on the first visit; later visits show
                            // the list already filled.
                            if (!this.pointsLoaded) {
                                requestData(0, "");
                            }
                            break;
                    }
                    return;
                }
            }
        } else if (this.pageMode == 2) {
            return;
        } else if (this.pageMode == 3) {
            // Points rules page navigation
            if (keyCode == -7) {
                // Back
                switchPage(1, 0);
            }

            // After a back key, switchPage has already reset subPage to 0, so the code below runs
            // against the freshly opened page.
            if (this.subPage == 0) {
                // Subpage 0: shows logo + rules text, down moves to sub-page 1
                if (gameAction == DOWN) {
                    this.subPage = 1;
                }
            } else if (gameAction == UP) {
                // Up: scroll text up, or go back to subpage 0 at top
                if (!this.pointsRulesText.scrollUp(3)) {
                    // When scrollUp returns false, the page returns to sub-page 0, which shows the
                    // logo again.
                    this.subPage = 0;
                }
            } else if (gameAction == DOWN) {
                // Down: scroll text down
                this.pointsRulesText.scrollDown(3);
            }
        } else if (this.pageMode == 4) {
            // History/points record page navigation
            if (this.recordTab == 0) {
                // The visible list receives every key first, including back and the tab keys,
                // before the page-level handling below.
                this.pointsList.handleKey(keyCode);
            } else {
                this.recordList.handleKey(keyCode);
            }

            if (keyCode == -7) {
                // Back
                switchPage(1, 0);
            } else if (keyCode == KEY_NUM1) {
                // Tab 0 (points list)
                this.recordTab = 0;
                // Each tab is requested only once; switching back to a tab that is already loaded
                // just changes recordTab.
                if (!this.pointsLoaded) {
                    requestData(0, "");
                }
            } else if (keyCode == KEY_NUM3) {
                // Tab 1 (record list)
                this.recordTab = 1;
                if (!this.recordLoaded) {
                    requestData(1, "");
                }
            }
        }
    }

    /**
     * Network callback: handles user account info, record list, and image loading.
     */
    public final void ContentProgress(int status, Object result) {
        // A nonzero status shows the network error and returns without changing the loading flag.
        if (status != 0) {
            showNetError();
            return;
        }

        // Replies are told apart by type. Account info and record lists are stored, clear loading
        // and call refreshContent; anything else is cast to Vector as image data.
        if (result instanceof UserAccountInfo) {
            UserAccountInfo resp = (UserAccountInfo) result;
            this.userInfo = resp;
            this.loading = false;
            refreshContent();
            return;
        }

        if (result instanceof RecordListResponse) {
            RecordListResponse recResp = (RecordListResponse) result;
            String msg = "MyDoubaoCanvas.ContentProgress() : 得到返回对象Cmd10Resp。" + recResp.toString();
            // The reply must be stored before refreshContent runs, because refreshContent builds
            // its rows from this.recordInfo.
            this.recordInfo = recResp;
            this.loading = false;
            refreshContent();
            return;
        }

        // Otherwise assume generic image data vector
        Vector data = (Vector) result;
        // The image vector holds the byte length at index 0, the bytes at index 1 and the path at
        // index 2.
        String relativePath = (String) data.elementAt(2);
        // Decoding happens only when the path matches pendingKey, ignoring case, and the last
        // request was for tab 0; a decode failure is printed and otherwise ignored.
        if (this.pendingKey.equalsIgnoreCase(relativePath) && this.tabIndex == 0) {
            try {
                byte[] imageBytes = (byte[]) data.elementAt(1);
                Integer lengthInt = (Integer) data.elementAt(0);
                Image.createImage(imageBytes, 0, lengthInt.intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests list/history data for the given tab and path.
     */
    private void requestData(int tabIndex, String relativePath) {
        // Blocks input and restarts the bar at 0, then records the tab and path so ContentProgress
        // and refreshContent can route the reply.
        this.loading = true;
        this.progressBar.setProgress(0);
        this.tabIndex = tabIndex;
        this.pendingKey = relativePath;

        // Request 16 takes four arguments: false, whether tab 0 was asked for, the number 100 and
        // the number 1.
        Object[] payload = new Object[4];
        payload[0] = new Boolean(false);
        if (tabIndex == 0) {
            payload[1] = new Boolean(true);
        } else {
            payload[1] = new Boolean(false);
        }
        payload[2] = new Integer(100);
        payload[3] = new Integer(1);

        ContentProxy task = new ContentProxy(16, payload);
        task.setListener(this);
        task.start4();
    }

    public final void commandAction(Command command, Displayable displayable) {
        // The OK command makes this canvas current again; any other command is ignored.
        if (command == this.okCommand) {
            Display.getDisplay(this.midlet).setCurrent(this);
        }
    }

    /**
     * Draws the user information panel (background, level bar, points summary).
     */
    private void drawUserPanel(Graphics g, int xOffset, int yOffset) {
        // User label
        int y = 35 + yOffset;
        g.setColor(0);
        g.drawString("玩友" + String.valueOf(ConfigManager.configData.userId), 6, y, Graphics.TOP | Graphics.LEFT);

        // Level progress bar background/border
        g.setColor(0x2E6BC8);
        g.fillRect(120, y, 104, 16);
        g.setColor(0xFFFFFF);
        g.fillRect(121, y + 1, 102, 14);
        g.setColor(0x2E6BC8);

        // Filled portion of level bar
        int levelProgress = (this.userInfo.nextLevelMark > 0)
                ? (100 * this.userInfo.userMark / this.userInfo.nextLevelMark)
                : 0;
        if (this.userInfo.nextLevelMark > 0) {
            g.fillRect(122, y + 2, levelProgress, 12);
        }

        // Level number and numeric progress
        int yLevel = 71 + yOffset;
        g.setColor(0x2E6BC8);
        g.drawString(String.valueOf(this.userInfo.userLevel) + "级", 7, yLevel, Graphics.TOP | Graphics.LEFT);

        int yMark = 72 + yOffset;
        g.setColor(0x2E6BC8);
        String markText = String.valueOf(this.userInfo.userMark)
                + "/"
                + String.valueOf(this.userInfo.nextLevelMark);
        g.drawString(markText, 60, yMark, Graphics.TOP | Graphics.LEFT);

        // "积分信息" header bar
        int yInfoBar = 98 + yOffset;
        g.setColor(0x2E6BC8);
        g.fillRect(0, yInfoBar, 240, 36);
        int yInfoText = 108 + yOffset;
        g.setColor(0xFFFFFF);
        g.drawString("积分信息", 66, yInfoText, Graphics.TOP | Graphics.LEFT);

        // "积分现有余额" row
        int yBalance = 142 + yOffset;
        g.setColor(0);
        String balanceText = "积分现有余额："
                + String.valueOf(this.userInfo.userAccount)
                + "个";
        g.drawString(balanceText, 6, yBalance, Graphics.TOP | Graphics.LEFT);

        // Selected vs idle menu button
        if (this.menuIndex == 0) {
            this.selectedButton.y = 180 + yOffset;
            this.selectedButton.paint(g);
        } else {
            this.idleButton.y = 180 + yOffset;
            this.idleButton.paint(g);
        }

        // Links inside panel
        this.rulesLink.y = 208 + yOffset;
        this.rulesLink.font = g.getFont();
        this.rulesLink.paint(g);

        this.historyLink.y = 208 + yOffset;
        this.historyLink.font = g.getFont();
        this.historyLink.paint(g);

        // "最近使用记录" section header
        int yRecordBarOffset = 236 + yOffset;
        g.setColor(0x2E6BC8);
        g.fillRect(0, yRecordBarOffset, 240, 36);
        int yRecordTextOffset = yRecordBarOffset + 8;
        g.setColor(0xFFFFFF);
        g.drawString("最近使用记录", 66, yRecordTextOffset, Graphics.TOP | Graphics.LEFT);

        // Last time row (white background)
        int yInTimeBase = 272;
        // The last-in row is white from y 272 to 308, with its label 9 pixels down. The values are
        // drawn at 272 + 36 + 9 = 317, which puts them below that white band.
        int yInTime = yInTimeBase + yOffset;
        g.setColor(0xFFFFFF);
        g.fillRect(0, yInTime, 240, 36);

        int yInTimeText = yInTime + 9;
        g.setColor(0);
        g.drawString("最近获取：", 6, yInTimeText, Graphics.TOP | Graphics.LEFT);

        int yInTimeValue = yInTimeBase + yOffset + 36 + 9;
        g.setColor(0);
        g.drawString(String.valueOf(this.userInfo.inLastTime), 6, yInTimeValue, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        g.drawString(String.valueOf(this.userInfo.inLastCount), 110, yInTimeValue, Graphics.TOP | Graphics.LEFT);

        // Last consume row
        int yOutTimeBase = 272;
        // The last-out row starts at 272 + 72 = 344, its label at 353 and its values at 389. These
        // are below the screen at offset 0, and appear at 130, 139 and 175 on sub-page 1.
        int yOutTime = yOutTimeBase + 72 + yOffset;
        g.setColor(0xFFFFFF);
        g.fillRect(0, yOutTime, 240, 36);

        int yOutLabelOffset = yOutTimeBase + 72 + 9 + yOffset;
        g.setColor(0);
        g.drawString("最近消费：", 6, yOutLabelOffset, Graphics.TOP | Graphics.LEFT);

        int yOutValueOffset = yOutTimeBase + 108 + 9 + yOffset;
        g.setColor(0);
        g.drawString(String.valueOf(this.userInfo.outLastTime), 6, yOutValueOffset, Graphics.TOP | Graphics.LEFT);
        g.setColor(0);
        // A last-out count of zero is drawn as an empty string, so the amount column stays blank
        // instead of showing 0.
        String outCountStr = (this.userInfo.outLastCount == 0L)
                ? ""
                : String.valueOf(this.userInfo.outLastCount);
        g.drawString(outCountStr, 110, yOutValueOffset, Graphics.TOP | Graphics.LEFT);
    }
}
