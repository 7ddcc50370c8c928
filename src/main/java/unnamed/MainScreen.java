/*
 * Runs a fixed 240x320 full-screen canvas with three pages: about, help and account. The
 * constructor cuts sprite sheets into positioned ImageLabels and builds the text labels.
 * initialize() then starts a thread that redraws about every 100 ms. Each frame it advances a
 * bouncing position, ticks the scrolling tab bar, calls renderFrame and flushes. keyPressed runs
 * on the event thread and only changes screenMode, menuIndex or the help scroll, so a key press
 * shows up on the next frame the loop draws. onEnter clears the running flag, which ends the loop.
 */
package unnamed;

import java.util.Random;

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
 * ProgressListener, Runnable and CommandListener cover the progress callback, the redraw loop and
 * the OK command of the phone-number text box.
 */
public final class MainScreen extends BaseCanvas implements ProgressListener, Runnable, CommandListener
{
    public MainScreen(MIDlet midlet, int enterCode)
    {
        super(midlet, enterCode);
        
        new Random();
        marqueeText = "J2ME";
        paused = false;
        screenMode = MODE_ABOUT;
        
        okCommand = new Command("确定", Command.OK, 1);

        // The screen that opens first depends on enterCode: 3 opens help, 4 opens account, and any
        // other value, including 2 (MODE_MENU), falls back to about.
        if (enterCode == 3)
        {
            screenMode = MODE_HELP;
        }
        else if (enterCode == 4)
        {
            screenMode = MODE_ACCOUNT;
        }
        else
        {
            screenMode = MODE_ABOUT;
        }

        // Full-screen mode is switched on before getWidth and getHeight are read, because in MIDP
        // the canvas size can change when the mode changes; the Graphics fetched here is the one
        // run() draws into.
        this.setFullScreenMode(true);
        
        g = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();

        tabBar = new ScrollingLabel();
        // The tab bar gets a hint and a time placeholder, and tabBar.update() is called on it once
        // per frame.
        tabBar.setItems(new String[] {
            "1/3键切换标签",
            "00:00",
        });
        // The bottom strip is 27 pixels tall starting at y=293, so it ends at 320; the tab bar
        // takes the middle 60–180, between the soft-key cells at 0–60 and 180–240.
        tabBar.setBounds(60, 293, 120, 27);
        tabBar.setColors(0x000000, 0x00ff00);
        
        new GameInfo((byte) 0);
        
        Image img = null;
        try
        {
            img = Image.createImage("/img/1/res_pic.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Image.createImage(img, 219, 12, 12, 12, 0);
        Image.createImage(img, 219, 0, 12, 12, 0);
        
        // 标签栏背景预先绘制到离屏图像
        ImageLabel scroll = new ImageLabel(img, 0, 26, 1, 27, true);
        scroll.setBounds(0, 0, 120, 27);
        // Image.createImage(w, h) makes a mutable image, and getGraphics only works on a mutable
        // image.
        Image back = Image.createImage(120, 27);
        scroll.paint(back.getGraphics());
        tabBar.setBackground(back);
        
        // The bottom strip is split into a left cell (0–60), a centre cell (60–180) and a right
        // cell (180–240), with bottomBar spanning all 240 pixels.
        leftSoftKey = new ImageLabel(img, 0, 26, 1, 27, true);
        leftSoftKey.setBounds(0, 293, 60, 27);
        rightSoftKey = new ImageLabel(img, 0, 26, 1, 27, true);
        rightSoftKey.setBounds(180, 293, 60, 27);
        bottomBar = new ImageLabel(img, 0, 26, 1, 27, true);
        bottomBar.setBounds(0, 293, 240, 27);
        centerKey = new ImageLabel(img, 0, 26, 1, 27, true);
        centerKey.setBounds(60, 293, 120, 27);
        
        // The top strip is 26 pixels tall; the clock sits in its right 60 pixels (180–240), and
        // topBarHighlight covers the same area as topBar.
        topBar = new ImageLabel(img, 0, 0, 2, 26, true);
        topBar.setBounds(0, 0, 240, 26);
        topBarHighlight = new ImageLabel(img, 2, 27, 1, 26, true);
        topBarHighlight.setBounds(0, 0, 240, 26);
        clockLabel = new ImageLabel(img, 0, 0, 2, 26, true);
        clockLabel.setBounds(180, 0, 60, 26);
        // clockLabel starts with fixed placeholder text; textColor 0 draws it in black.
        clockLabel.setText("HH:MM", 0, 0, 0);
        clockLabel.textColor = 0;
        clockLabel.textEffect = SpriteFont.getInstance();
                
        iconLeft = new ImageLabel(img, 20, 58, 19, 19, false);
        // Both arrow icons share the same 19x19 bounds at (6,180).
        iconLeft.setBounds(6, 180, 19, 19);
        iconRight = new ImageLabel(img, 0, 57, 19, 19, false);
        iconRight.setBounds(6, 180, 19, 19);
        
        // The about header strip starts right under the top bar (y=26) and is 25 pixels tall, so
        // the about title drawn at y=32 falls inside it.
        aboutIcon = new ImageLabel(img, 231, 0, 1, 25, true);
        aboutIcon.setBounds(0, 26, 240, 25);
        
        try
        {
            // img now points to the icon sheet; the labels built above were given the previous
            // sheet.
            img = Image.createImage("/img/1/res_icon.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // The 22x14 arrow is cut from the icon sheet and centred on centerKey; initialize() hides
        // centerKey again.
        Image arrow = Image.createImage(img, 0, 32, 22, 14, 0);
        centerKey.centerImage(arrow, 0, 0, 0, 0);
        centerKey.blinkPeriod = 2;
        
        new ImageLabel(img, 0, 14, 16, 17, false);
        new ImageLabel(img, 47, 17, 14, 14, false);
        new ImageLabel(img, 16, 14, 16, 17, false);
        new ImageLabel(img, 30, 14, 16, 17, false);
        new ImageLabel(img, 0, 0, 12, 12, false);
        new ImageLabel(img, 12, 0, 12, 12, false);
        new ImageLabel(img, 36, 0, 16, 13, false);
        new ImageLabel(img, 52, 0, 16, 13, false);
        new ImageLabel(img, 63, 21, 12, 18, false);
        
        try
        {
            img = Image.createImage("/img/1/res_button.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // The buttons come in pairs with the same bounds: 1 and 2 cover the left half (0–120) and
        // 3 and 4 the right half (120–240), all at y=26.
        button1 = new ImageLabel(img, 0, 50, 120, 25, false);
        button1.setBounds(0, 26, 120, 25);
        button2 = new ImageLabel(img, 120, 50, 120, 25, false);
        button2.setBounds(0, 26, 120, 25);
        button3 = new ImageLabel(img, 0, 75, 120, 25, false);
        button3.setBounds(120, 26, 120, 25);
        button4 = new ImageLabel(img, 120, 75, 120, 25, false);
        button4.setBounds(120, 26, 120, 25);
        
        try
        {
            img = Image.createImage("/img/1/res_tab.png");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Tab images are chosen by sheet row, not by name. Help draws tabNormalLeft (row 0, left)
        // with tabNormalRight (row 25, right). Account draws tabSelectedLeft (row 25, left) with
        // tabSelectedRight (row 0, right). So switching pages swaps which half uses which row.
        tabSelectedLeft = new ImageLabel(img, 0, 25, 120, 25, false);
        tabSelectedLeft.setBounds(0, 26, 120, 25);
        tabNormalLeft = new ImageLabel(img, 0, 0, 120, 25, false);
        tabNormalLeft.setBounds(0, 26, 120, 25);
        tabNormalRight = new ImageLabel(img, 120, 25, 120, 25, false);
        tabNormalRight.setBounds(120, 26, 120, 25);
        tabSelectedRight = new ImageLabel(img, 120, 0, 120, 25, false);
        tabSelectedRight.setBounds(120, 26, 120, 25);
        
        aboutText = new TextLabel2();
        aboutText.setMultiLineText(
            "星途系列手机客户端是专门为广大手机用户量身打造的整合丰富游戏内容的多功能手机娱乐管理软件。" + "\n" +
            "包括游戏类客户端和漫画类客户端。" + "\n" +
            "\n" +
            "星途网版权所有 2010", 0xffffffff, 0, 0, 3);
        // maxWidth 220 wraps lines so text starting at x=6 ends by x=226.
        aboutText.maxWidth = 220;
        aboutText.setBounds(6, 60, 240, 320);
        
        helpText = new TextLabel2();
        helpText.setMultiLineText(
            "1.软件介绍：" + "\n" +
            "星途游戏乐园是一款整合丰富游戏内容的多功能手机娱乐管理软件。" + "\n" +
            "2.操作介绍：" + "\n" +
            "安装运行软件后，选择喜欢的游戏内容，下载使用，支持下载管理和断点续传。" + "\n" +
            "3.常用功能介绍：" + "\n" +
            "包括单机网游免费下载、免费试玩、游戏点评、加入收藏、添加导航、星途充值、积分促销、星途家园等众多好玩的功能。" + "\n" +
            "4.快捷键：" + "\n" +
            "1）导航中键/5：打开" + "\n" +
            "2）左/右软键：弹出菜单/返回" + "\n" +
            "3）1/3键：快速切换顶部标签" + "\n" +
            "4）7/9：内容区整屏前后翻屏；" + "\n" +
            "5）2键到顶（第1条），8键到底（第10条）；" + "\n" +
            "6）按*键：刷新当前列表" + "\n" +
            "7）按0键：弹出搜索页" + "\n" +
            "8）焦点落在内容区，导航左/右键前后翻屏；" + "\n" +
            "9）焦点上移到顶部标签，导航左/右键切换顶部标签；" + "\n" +
            "5.星途游戏帐号能做什么？" + "\n" +
            "星途帐号可以一帐登录星途游戏客户端、星途漫画客户端、星途WAP门户。" + "\n" +
            "6.U币能干什么？" + "\n" +
            "U币用于支付游戏中需要购买道具或者打开关卡等游戏的附加增值服务。" + "\n" +
            "7.积分能干什么？" + "\n" +
            "积分是星途积分体系的奖励所得，积分等级是你在星途家园身份的象征，使用积分可以免费下载游戏和低价促销的游戏。" + "\n" +
            "8.客服" + "\n" +
            "电话：4000-0000-00" + "\n" +
            "邮箱：service@xingtu.example" + "\n" +
            "网址：www.xingtu.example", 0xffffffff, 0, 0, 3);
        helpText.maxWidth = 220;
        // helpText spans y 56 to 292, stopping one pixel above the bottom strip at 293; keyPressed
        // scrolls it.
        helpText.setBounds(6, 56, 240, 236);
        
        
        accountHeader = new TextLabel2();
        accountHeader.setText("您的星途帐号信息：", 0xffffffff, 0, 0);
        accountHeader.setBounds(6, 60, 240, 36);

        accountName = new TextLabel2();
        // The user id and password are joined into the labels once, here; later changes to
        // ConfigManager.configData only appear in a newly built MainScreen.
        accountName.setText("帐户：" + ConfigManager.configData.userId, 0xffffffff, 0, 0);
        accountName.setBounds(6, 96, 240, 36);

        accountPassword = new TextLabel2();
        accountPassword.setText("密码：" + ConfigManager.configData.password, 0xffffffff, 0, 0);
        accountPassword.setBounds(6, 132, 240, 36);

        // The text box accepts at most 11 characters, with the PHONENUMBER constraint.
        inputBox = new TextBox("请输入好友的手机号码：", "", 11, TextField.PHONENUMBER);
        inputBox.addCommand(okCommand);
        inputBox.setCommandListener(this);
    }
    
    private Graphics g;
    /**
     * Set by initialize and cleared by onEnter; run() checks it on every pass.
     */
    private boolean running = false;
    /**
     * The thread run() compares itself against, so only the most recently started loop keeps
     * drawing.
     */
    private Thread loop;
    private int screenWidth;
    private int screenHeight;
    /**
     * x and y start at the screen centre and move by dx and dy, 10 pixels per frame, changing sign
     * at the edges.
     */
    private int x;
    private int y;
    private int dx;
    private int dy;
    /**
     * Its string width is used as the horizontal size in the edge test in run().
     */
    private String marqueeText;
    private ScrollingLabel tabBar;
    private boolean paused;
    private ImageLabel topBar;
    private ImageLabel clockLabel;
    private ImageLabel leftSoftKey;
    private ImageLabel rightSoftKey;
    private ImageLabel bottomBar;
    private ImageLabel centerKey;
    private ImageLabel button1;
    private ImageLabel button2;
    private ImageLabel button3;
    private ImageLabel button4;

    /**
     * These are the values menuIndex takes; each one picks a separate branch in renderFrame's
     * about page.
     */
    private final static int MENU_HELP = 0;
    private final static int MENU_GAME = 1;
    private final static int MENU_CLOSE = 2;
    private final static int MENU_EXIT = 3;

    /**
     * The 1/3 keys never stop on MODE_MENU; they step over it.
     */
    private final static int MODE_ABOUT = 1;
    private final static int MODE_MENU = 2;
    private final static int MODE_HELP = 3;     // 我的帮助
    private final static int MODE_ACCOUNT = 4;  // 帐号信息

    /**
     * menuIndex starts at 0 (MENU_HELP), which is the about branch that draws the header, title
     * and about text.
     */
    private int menuIndex;

    private ImageLabel topBarHighlight;
    
    private TextLabel2 aboutText;
    private ImageLabel aboutIcon;
    
    /**
     * renderFrame overwrites this on every frame: 0 on help and 1 on account.
     */
    private int pageIndex;
    private ImageLabel tabSelectedLeft;
    private ImageLabel tabNormalLeft;
    private ImageLabel tabNormalRight;
    private ImageLabel tabSelectedRight;

    private TextLabel2 accountHeader;
    private TextLabel2 accountName;
    private TextLabel2 accountPassword;

    private TextLabel2 helpText;

    private int screenMode;
    
 
    private ImageLabel iconLeft;
    private ImageLabel iconRight;

    private Command okCommand;
    private TextBox inputBox;


    /**
     * The raw codes -7 and -6 are checked before any game action, so they act the same in every
     * mode.
     */
    public final void keyPressed(int k)
    {
        int gameAction = getGameAction(k);
        
        if (k == -7)
        {
            goBack();
            return;
        }
        else if (k == -6)
        {
            return;
        }
        else if (k == KEY_NUM1)
        {
            // 切换标签
            screenMode--;
            // Key 1 steps left and stops at about. From account 4 it goes to help 3. From help 3
            // it goes to 2, which becomes about 1. From about 1 it goes to 0, which is clamped
            // back to 1.
            if (screenMode <= 0)
            {
                screenMode = MODE_ABOUT;
                return;
            }
            if (screenMode == MODE_MENU)
                screenMode = MODE_ABOUT;    // 跳过菜单
            return;
        }
        else if (k == KEY_NUM3)
        {
            // Key 3 steps right and stops at account. From about 1 it goes to 2, which becomes
            // help 3. From help 3 it goes to account 4. From account 4 it goes to 5, which is
            // clamped to 4.
            screenMode++;
            if (screenMode > MODE_ACCOUNT)
            {
                screenMode = MODE_ACCOUNT;
                return;
            }
            
            if (screenMode == MODE_MENU)
                screenMode = MODE_HELP;
            return;
        }


        
        // On the about page, arrows only act while menuIndex is MENU_GAME: UP selects MENU_HELP
        // and DOWN selects MENU_CLOSE. At any other index the arrows do nothing.
        if (screenMode == MODE_ABOUT)
        {
            if (menuIndex == MENU_GAME)
            {
                if (gameAction == UP)
                {
                    menuIndex = MENU_HELP;
                    return;
                }
                else if (gameAction == DOWN)
                {
                    menuIndex = MENU_CLOSE;
                    return;
                }
            }
        }
        else if (screenMode != MODE_MENU)
        {
            if (screenMode == MODE_HELP)
            {
                if (gameAction == UP)
                {
                    // Each UP or DOWN press moves the help text by 3, in whatever units
                    // TextLabel2's scroll methods use.
                    helpText.scrollUp(3);
                    return;
                }
                else if (gameAction == DOWN)
                {
                    helpText.scrollDown(3);
                    return;
                }
            }
            else if (screenMode == MODE_ACCOUNT)
            {
                if (k == -6)
                {
                    screenMode = MODE_HELP;
                    return;
                }
                else if (k == -7)
                {
                    screenMode = MODE_HELP;
                }
            }
        }
    }

    /**
     * Draws the whole frame in the small size of the current font face and style. Each label's
     * font is set from g just before it paints, so every label uses that small font. The caller's
     * font is put back at the end.
     */
    public final void renderFrame(Graphics g)
    {
        Font f = g.getFont();
        g.setFont(Font.getFont(f.getFace(), f.getStyle(), Font.SIZE_SMALL));
        // The clip is fixed at 240x320, while the fill uses the measured screen size.
        g.setClip(0, 0, 240, 320);
        g.setColor(0xE4F7FE);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);

        // Page content is painted before the top and bottom bars. That way any text running past
        // y=293, such as aboutText whose bounds go down to y=380, is covered by the bars.
        if (screenMode == MODE_ABOUT)
        {
            if (menuIndex == MENU_HELP)
            {
                aboutIcon.font = g.getFont();
                aboutIcon.paint(g);
                g.setColor(0x000000);
                // The title is drawn after aboutIcon so it appears on top of the header strip.
                BitmapFont.getInstance().drawText(g, "关于星途", 6, 32);
                aboutText.font = g.getFont();
                aboutText.paint(g);
                topBar.paint(g);
                clockLabel.font = g.getFont();
                clockLabel.paint(g);
                bottomBar.font = g.getFont();
                bottomBar.paint(g);

                // Soft-key labels are drawn after bottomBar so they appear on top of it.
                BitmapFont.getInstance().drawText(g, "返回", 192, 297);
                BitmapFont.getInstance().drawText(g, "我的帮助", 25, 5);
            }
            else if (menuIndex == MENU_GAME)
            {
                topBar.paint(g);
                clockLabel.font = g.getFont();
                clockLabel.paint(g);
                bottomBar.font = g.getFont();
                bottomBar.paint(g);
                BitmapFont.getInstance().drawText(g, "菜单", 18, 300);
                BitmapFont.getInstance().drawText(g, "返回", 198, 300);
                BitmapFont.getInstance().drawText(g, "我的帮助", 25, 6);
            }
            else if (menuIndex == MENU_CLOSE)
            {
                topBar.paint(g);
                clockLabel.font = g.getFont();
                clockLabel.paint(g);
                bottomBar.font = g.getFont();
                bottomBar.paint(g);
                BitmapFont.getInstance().drawText(g, "菜单", 18, 300);
                BitmapFont.getInstance().drawText(g, "返回", 198, 300);
            }
            else if (menuIndex == MENU_EXIT)
            {
                topBar.paint(g);
                clockLabel.font = g.getFont();
                clockLabel.paint(g);
                bottomBar.font = g.getFont();
                bottomBar.paint(g);
                BitmapFont.getInstance().drawText(g, "菜单", 18, 300);
                BitmapFont.getInstance().drawText(g, "返回", 198, 300);
            }
        }
        else if (screenMode == MODE_HELP)
        {
            // Forcing pageIndex to 0 here, and to 1 on the account page, makes each mode always
            // take its own tab pair.
            pageIndex = 0;
            if (pageIndex == 0)
            {
                tabNormalLeft.font = g.getFont();
                tabNormalLeft.paint(g);
                tabNormalRight.font = g.getFont();
                tabNormalRight.paint(g);
            }
            else
            {
                tabSelectedLeft.font = g.getFont();
                tabSelectedLeft.paint(g);
                tabSelectedRight.font = g.getFont();
                tabSelectedRight.paint(g);
            }
            helpText.font = g.getFont();
            helpText.paint(g);
            topBar.paint(g);
            clockLabel.font = g.getFont();
            clockLabel.paint(g);
            bottomBar.font = g.getFont();
            bottomBar.paint(g);
            tabBar.font = g.getFont();
            tabBar.paint(g);
            
            BitmapFont.getInstance().drawText(g, "返回", 192, 297);
            BitmapFont.getInstance().drawText(g, "我的帮助", 25, 5);
        }
        else if (screenMode == MODE_ACCOUNT)
        {
            pageIndex = 1;
            if (pageIndex == 0)
            {
                tabNormalLeft.font = g.getFont();
                tabNormalLeft.paint(g);
                tabNormalRight.font = g.getFont();
                tabNormalRight.paint(g);
            }
            else
            {
                tabSelectedLeft.font = g.getFont();
                tabSelectedLeft.paint(g);
                tabSelectedRight.font = g.getFont();
                tabSelectedRight.paint(g);
            }
            accountHeader.font = g.getFont();
            accountHeader.paint(g);

            accountName.font = g.getFont();
            accountName.paint(g);

            accountPassword.font = g.getFont();
            accountPassword.paint(g);

            topBar.paint(g);
            clockLabel.font = g.getFont();
            clockLabel.paint(g);
            bottomBar.font = g.getFont();
            bottomBar.paint(g);
            tabBar.font = g.getFont();
            tabBar.paint(g);
            BitmapFont.getInstance().drawText(g, "返回", 192, 297);
            BitmapFont.getInstance().drawText(g, "我的帮助", 25, 5);
        }
        // Putting the original font back means the caller's Graphics has the same font it came in
        // with.
        g.setFont(f);
    }

    /**
     * Resets the bounce to the centre, for example (120,160) on a 240x320 screen, with a step of
     * 10 pixels per frame. It also hides centerKey and enables the tab bar before the loop starts.
     */
    public final void initialize()
    {
        new GameInfo();

        x = screenWidth / 2;
        y = screenHeight / 2;
        dx = 10;
        dy = 10;
        centerKey.visible = false;
        tabBar.enabled = true;
        // Calling this again while the loop runs keeps that loop and starts no second thread.
        // After onEnter, a new loop starts and the old one ends when it wakes.
        if (!running)
        {
            running = true;
            (loop = new Thread(this)).start();
        }
    }

    /**
     * Only the flag is cleared; the loop thread sees it at its next check, after finishing the
     * current frame and sleep.
     */
    public final void onEnter()
    {
        running = false;
    }

    public final void run()
    {
        // Both tests have to pass. A thread whose loop reference was replaced by a newer start
        // exits even when running has been set true again.
        while (running && loop == Thread.currentThread())
        {
            try
            {
                long start = System.currentTimeMillis();

                x += dx;
                y += dy;

                Font font = g.getFont();

                // 碰到屏幕边缘时反向移动
                if (x <= 0 || (x + font.stringWidth(marqueeText)) >= screenWidth)
                {
                    dx = -dx;
                }

                if (y <= 0 || (y + 20) >= screenHeight)
                {
                    dy = -dy;
                }

                // The tab bar is ticked before drawing so the frame shows its new state.
                tabBar.update();
                
                renderFrame(g);
                flushGraphics();
                
                // Frames are paced to about 100 ms. A frame that took 30 ms sleeps 70 ms; one that
                // took 100 ms or more does not sleep.
                long time = System.currentTimeMillis() - start;

                if (time < 100)
                {
                    try
                    {
                        Thread.sleep(100 - time);
                    }
                    catch (Exception ee)
                    {
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Progress notifications are accepted and do nothing on this screen.
     */
    public final void ContentProgress(int progress, Object content)
    {
    }

     /**
      * Only the OK command is handled: it puts this canvas back on the display.
      */
     public final void commandAction(Command c, Displayable d)
     {
        if (c == okCommand)
        {
            Display.getDisplay(midlet).setCurrent(this);
        }
    }
}
