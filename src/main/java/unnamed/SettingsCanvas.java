/*
 * Full-screen settings canvas that slices two resource sheets into icons and bars and reads
 * storage figures for the C: and E: roots through FileUtil. Once start is called it repaints on
 * its own thread at most ten frames a second. The constructor builds every widget and the usage
 * text, so it must finish before start. After that, run reads those fields on each frame while
 * keyPressed, called on the event thread, changes selectedIndex and checked. Only screen state 1
 * is drawn and handled: a phone row, an optional memory-card row, top and bottom bars and a
 * scrolling label. Key -7 ends the loop and hands the display to a new GameHallCanvas2.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

/**
 * 系统设置界面画布类
 */
public final class SettingsCanvas extends GameCanvas implements ProgressListener, Runnable {
    /**
     * Kept so key -7 can build the hall canvas and switch the Display back to it.
     */
    private MIDlet midlet;

    /* 画布相关 */
    private Graphics graphics;
    /**
     * Set by start and cleared by key -7; it guards against a second render thread and ends run's
     * loop.
     */
    private boolean running = false;
    private int screenWidth;
    private int screenHeight;

    /* 绘图相关 */
    private int posX;
    private int posY;
    private int speedX;
    private int speedY;
    private String label = "J2ME";
    private ScrollingLabel itemList;
    private boolean enabled = false;
    private ImageLabel topBar;
    private ImageLabel clockLabel;
    private ImageLabel leftButton;
    private ImageLabel rightButton;
    private ImageLabel bottomBar;
    private ImageLabel centerButton;
    private ImageLabel titleBar;
    private Image checkedIcon;
    private Image uncheckedIcon;
    /**
     * Only value 1 is ever tested: run paints the settings panel and keyPressed handles keys only
     * in that state.
     */
    private int screenState = 1;
    private ImageLabel iconFourth;
    private ImageLabel iconSecond;
    private ImageLabel iconThird;
    private ImageLabel iconFirst;
    private Vector itemTexts = new Vector();
    /**
     * Six 18x17 tiles cut side by side from the icon sheet.
     */
    private Image[] rankIcons;
    private String storageUsageText;
    /**
     * Whole percent from 0 to 100 that scales the 49-pixel fill of the phone usage bar.
     */
    private int storagePercent;
    /**
     * True only when the E: root reports a positive total. It gates the card row in run and lets
     * selection reach index 3 instead of 1.
     */
    private boolean hasCard = false;
    private String cardUsageText;
    private int cardPercent;
    /**
     * Drives both rows in opposite ways: the phone row shows the checked icon when this is true,
     * and the card row shows it when this is false.
     */
    private boolean checked = true;
    private int selectedIndex = 0;

    /**
     * 构造函数
     * 初始化画布，使其成为全屏模式，获取Graphics对象，并加载界面资源和存储空间信息。
     */
    public SettingsCanvas(MIDlet midlet, int initialIndex) {
        // Passing false keeps key events flowing, so keyPressed is called for every key.
        super(false);
        new Random();
        new Command("确定", Command.OK, 1);
        this.midlet = midlet;
        // 全屏模式
        this.setFullScreenMode(true);
        // 获取画布的Graphics对象
        this.graphics = this.getGraphics();
        // 获取画布的宽度和高度
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        // The scrolling label shares its bounds (60, 293, 120x27) with centerButton, so it paints
        // over the middle of the bottom bar.
        this.itemList = new ScrollingLabel();
        this.itemList.setItems(new String[]{"00:00"});
        this.itemList.setBounds(60, 293, 120, 27);
        this.itemList.setColors(0, 0xFF00);
        new GameInfo((byte) 0);
        Image image = null;
        try {
            image = Image.createImage("/img/1/res_pic.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each createImage(image, x, y, w, h, 0) call cuts a region from the sheet with no
        // transform.
        Image.createImage(image, 216, 0, 1, 49, 0);
        Image.createImage(image, 217, 0, 1, 49, 0);
        Image.createImage(image, 218, 0, 1, 49, 0);
        // Both 12x12 icons come from column 219, with the unchecked one 12 pixels below the
        // checked one.
        this.uncheckedIcon = Image.createImage(image, 219, 12, 12, 12, 0);
        this.checkedIcon = Image.createImage(image, 219, 0, 12, 12, 0);
        ImageLabel backgroundPanel;
        (backgroundPanel = new ImageLabel(image, 0, 26, 1, 27, true)).setBounds(0, 0, 120, 27);
        Image backgroundImage = Image.createImage(120, 27);
        // 将背景面板预先绘制到离屏图像中
        backgroundPanel.paint(backgroundImage.getGraphics());
        this.itemList.setBackground(backgroundImage);
        this.leftButton = new ImageLabel(image, 0, 26, 1, 27, true);
        this.leftButton.setBounds(0, 293, 60, 27);
        this.rightButton = new ImageLabel(image, 0, 26, 1, 27, true);
        this.rightButton.setBounds(180, 293, 60, 27);
        this.bottomBar = new ImageLabel(image, 0, 26, 1, 27, true);
        // Spans the full 240 width from y 293, so it ends at 320 on the 240x320 layout that run's
        // clip assumes.
        this.bottomBar.setBounds(0, 293, 240, 27);
        this.centerButton = new ImageLabel(image, 0, 26, 1, 27, true);
        this.centerButton.setBounds(60, 293, 120, 27);
        this.topBar = new ImageLabel(image, 0, 0, 2, 26, true);
        this.topBar.setBounds(0, 0, 240, 26);
        this.titleBar = new ImageLabel(image, 2, 27, 1, 26, true);
        this.titleBar.setBounds(0, 0, 240, 26);
        this.clockLabel = new ImageLabel(image, 0, 0, 2, 26, true);
        this.clockLabel.setBounds(180, 0, 60, 26);
        this.clockLabel.setText("HH:MM", 0, 0, 0);
        this.clockLabel.textColor = 0;
        this.clockLabel.textEffect = SpriteFont.getInstance();
        // All four 19x19 icons are cut from y 58 at x 0, 20, 40 and 60 and given the same bounds
        // at (6, 180).
        this.iconFirst = new ImageLabel(image, 0, 58, 19, 19, false);
        this.iconFirst.setBounds(6, 180, 19, 19);
        this.iconSecond = new ImageLabel(image, 20, 58, 19, 19, false);
        this.iconSecond.setBounds(6, 180, 19, 19);
        this.iconThird = new ImageLabel(image, 40, 58, 19, 19, false);
        this.iconThird.setBounds(6, 180, 19, 19);
        this.iconFourth = new ImageLabel(image, 60, 58, 19, 19, false);
        this.iconFourth.setBounds(6, 180, 19, 19);
        try {
            // The same local now holds the icon sheet, so all the cuts below read from
            // res_icon.png, not res_pic.png.
            image = Image.createImage("/img/1/res_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Image centerIcon = Image.createImage(image, 0, 32, 22, 14, 0);
        // Centers a 22x14 icon inside the 120x27 button; a blinkPeriod of 2 sets the button's
        // blink rate.
        this.centerButton.centerImage(centerIcon, 0, 0, 0, 0);
        this.centerButton.blinkPeriod = 2;
        new ImageLabel(image, 0, 14, 16, 17, false);
        new ImageLabel(image, 47, 17, 14, 14, false);
        new ImageLabel(image, 16, 14, 16, 17, false);
        new ImageLabel(image, 30, 14, 16, 17, false);
        new ImageLabel(image, 0, 0, 12, 12, false);
        new ImageLabel(image, 12, 0, 12, 12, false);
        new ImageLabel(image, 36, 0, 16, 13, false);
        new ImageLabel(image, 52, 0, 16, 13, false);
        new ImageLabel(image, 63, 21, 12, 18, false);
        this.rankIcons = new Image[6];
        for (int i = 0; i < 6; ++i) {
            // Tile i starts at x = 86 + 18i, so i = 0 is at 86 and i = 5 is at 176.
            this.rankIcons[i] = Image.createImage(image, 86 + i * 18, 0, 18, 17, 0);
        }
        this.itemTexts.addElement("我的资料 玩友95611011\n资料不完整,手机未绑定");
        this.itemTexts.addElement("我的收藏 已收藏(8)\n最近：大富翁5");
        this.itemTexts.addElement("我的下载 已下载(12)\n最近：傲气雄鹰完美版");
        this.itemTexts.addElement("我的U币 当前余额(30)\n最近充值2010-05-17");
        this.itemTexts.addElement("我的积分 当前余额(20)\n积分等级：5级");
        this.itemTexts.addElement("我的帮助");
        long totalSize = FileUtil.getTotalSize("/C:/");
        long usedSize = FileUtil.getUsedSize("/C:/");
        // Both figures are divided by 1000000 before the ratio is taken. For example, 128000000
        // total and 46000000 used give 128 and 46, the text "46/128" and 4600 / 128 = 35 percent
        // in integer math.
        if (totalSize > 0L) {
            totalSize /= 1000000L;
            usedSize /= 1000000L;
            this.storageUsageText = String.valueOf(usedSize) + "/" + String.valueOf(totalSize);
            this.storagePercent = (int) (usedSize * 100L / totalSize);
        } else {
        // When the root reports no positive total, fixed figures are shown instead.
        this.storageUsageText = "46/128";
        this.storagePercent = 35;
        }
        totalSize = FileUtil.getTotalSize("/E:/");
        usedSize = FileUtil.getUsedSize("/E:/");
        // cardUsageText is set only here; when no card is found it stays null and is never drawn,
        // because the card row depends on hasCard.
        if (totalSize > 0L) {
            this.hasCard = true;
            totalSize /= 1000000L;
            usedSize /= 1000000L;
            this.cardUsageText = String.valueOf(usedSize) + "/" + String.valueOf(totalSize);
            this.cardPercent = (int) (usedSize * 100L / totalSize);
        } else {
            this.hasCard = false;
        }
    }

    /**
     * 启动方法
     * 初始化文字的位置和速度，并启动线程开始绘制。
     */
    public final void start() {
        // 初始化位置为画布中心
        this.posX = this.screenWidth / 2;
        // The bounce starts from the screen center and moves 10 pixels per frame on each axis.
        this.posY = this.screenHeight / 2;
        // 初始化水平和垂直速度
        this.speedX = 10;
        this.speedY = 10;
        // 如果线程未启动，则启动新线程
        if (!running) {
            running = true;
            // The running check makes repeat calls to start reset the position and speeds without
            // starting a second thread.
            new Thread(this).start();
        }
    }

    /**
     * 线程运行方法
     * 不断更新位置，检测碰撞，并绘制设置界面。
     */
    public final void run() {
        // 循环直到线程被停止
        while (this.running) {
            // The whole frame is inside this try, so a failure in any drawing step is printed and
            // the loop goes on to the next frame.
            try {
                // 记录开始时间
                long startTime = System.currentTimeMillis();
                // 更新位置
                this.posX += this.speedX;
                this.posY += this.speedY;
                Font currentFont = this.graphics.getFont();
                // 碰到边缘时反向
                if (this.posX <= 0 || this.posX + currentFont.stringWidth(this.label) >= this.screenWidth) {
                    this.speedX = -this.speedX;
                }
                // Vertical bounce uses a fixed 20-pixel height rather than a font measure.
                if (this.posY <= 0 || this.posY + 20 >= this.screenHeight) {
                    this.speedY = -this.speedY;
                }
                // Advances the scrolling label once per frame, before it is painted.
                this.itemList.update();
                // 获取当前字体，绘制结束后恢复
                Font savedFont = this.graphics.getFont();
                // The original font is restored after painting so the
                // next frame measures the label with it.
                this.graphics.setFont(Font.getFont(savedFont.getFace(), savedFont.getStyle(), Font.SIZE_SMALL));
                // Clip and background cover the full 240x320 area, so nothing from the previous
                // frame remains.
                this.graphics.setClip(0, 0, 240, 320);
                this.graphics.setColor(0xE4F7FE);
                this.graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                if (this.screenState == 1) {
                    this.graphics.setColor(0);
                    this.graphics.drawString("保存设置", 6, 32, Graphics.TOP | Graphics.LEFT);
                    this.graphics.setColor(0xFFFFFF);
                    this.graphics.fillRect(0, 62, 240, 36);
                    this.graphics.setColor(0);
                    this.graphics.drawString("手机", 30, 68, Graphics.TOP | Graphics.LEFT);
                    if (this.checked) {
                        this.graphics.drawImage(this.checkedIcon, 6, 74, Graphics.TOP | Graphics.LEFT);
                    } else {
                        this.graphics.drawImage(this.uncheckedIcon, 6, 74, Graphics.TOP | Graphics.LEFT);
                    }
                    this.graphics.setColor(3042248);
                    this.graphics.fillRect(88, 72, 53, 16);
                    this.graphics.setColor(0xFFFFFF);
                    this.graphics.fillRect(89, 73, 51, 14);
                    this.graphics.setColor(3042248);
                    // The fill is 49 × percent / 100 pixels inside a white 51-pixel inset within a
                    // 53-pixel border; at 35 percent it is 1715 / 100 = 17 pixels.
                    this.graphics.fillRect(90, 74, 49 * this.storagePercent / 100, 12);
                    this.graphics.setColor(0);
                    this.graphics.drawString(this.storageUsageText, 148, 68, Graphics.TOP | Graphics.LEFT);
                    // The card row is drawn 36 pixels lower than the phone row, with the same bar
                    // geometry and the opposite check icon.
                    if (this.hasCard) {
                        this.graphics.setColor(0);
                        this.graphics.drawString("存储卡", 30, 104, Graphics.TOP | Graphics.LEFT);
                        if (this.checked) {
                            this.graphics.drawImage(this.uncheckedIcon, 6, 110, Graphics.TOP | Graphics.LEFT);
                        } else {
                            this.graphics.drawImage(this.checkedIcon, 6, 110, Graphics.TOP | Graphics.LEFT);
                        }
                        this.graphics.setColor(3042248);
                        this.graphics.fillRect(88, 108, 53, 16);
                        this.graphics.setColor(0xFFFFFF);
                        this.graphics.fillRect(89, 109, 51, 14);
                        this.graphics.setColor(3042248);
                        this.graphics.fillRect(90, 110, 49 * this.cardPercent / 100, 12);
                        this.graphics.setColor(0);
                        this.graphics.drawString(this.cardUsageText, 148, 104, Graphics.TOP | Graphics.LEFT);
                    }
                    this.topBar.paint(this.graphics);
                    // Each widget takes the small font set above just before painting, so its text
                    // matches the rest of the frame.
                    this.clockLabel.font = this.graphics.getFont();
                    this.clockLabel.paint(this.graphics);
                    this.bottomBar.font = this.graphics.getFont();
                    this.bottomBar.paint(this.graphics);
                    // The back text is drawn over the right end of the bottom bar, at (192, 297).
                    BitmapFont.getInstance().drawText(this.graphics, "返回", 192, 297);
                    this.centerButton.paint(this.graphics);
                    this.itemList.font = this.graphics.getFont();
                    this.itemList.paint(this.graphics);
                }
                // The title is drawn whatever the screen state, after the panel, so it sits on top
                // of the top bar.
                BitmapFont.getInstance().drawText(this.graphics, "系统设置", 25, 5);
                this.graphics.setFont(savedFont);
                // 将绘制结果显示到屏幕上
                this.flushGraphics();
                // 记录结束时间，计算耗时
                long elapsed;
                // 确保每次循环至少耗时100毫秒
                if ((elapsed = System.currentTimeMillis() - startTime) < 100L) {
                    try {
                        // 使线程休眠以达到100毫秒的耗时
                        Thread.sleep(100L - elapsed);
                    } catch (Exception ignore) {
                    }
                }
            } catch (Exception e) {
                // 捕获异常并打印堆栈跟踪
                e.printStackTrace();
            }
        }
    }

    public final void keyPressed(int keyCode) {
        this.getGameAction(keyCode);

        if (this.screenState == 1) {
            // Raw key codes are compared directly. Selection runs from 0 to 3 with a card and from
            // 0 to 1 without one.
            switch (keyCode) {
                case -5:
                    // Select does nothing at indexes 0 and 1; index 2 sets checked and index 3
                    // clears it, and both of those exist only when a card is present.
                    if (this.selectedIndex == 0 || this.selectedIndex == 1) {
                        return;
                    }

                    if (this.selectedIndex == 2) {
                        this.checked = true;
                        return;
                    }

                    if (this.selectedIndex == 3) {
                        this.checked = false;
                        return;
                    }
                    break;
                case -7:
                    // Clearing running lets run's loop end after its current frame while the new
                    // hall canvas, created with -1, is initialized and shown.
                    this.running = false;
                    GameHallCanvas2 hallCanvas;
                    (hallCanvas = new GameHallCanvas2(this.midlet, -1)).initialize();
                    Display.getDisplay(this.midlet).setCurrent(hallCanvas);
                    break;
                case -1:
                    // Moving up from 0 goes to -1, which is clamped back to 0.
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                        return;
                    }
                    break;
                case -2:
                    ++this.selectedIndex;
                    // The upper bound depends on the card. Without one, moving down from 1 gives
                    // 2, which is clamped back to 1.
                    if (this.hasCard) {
                        if (this.selectedIndex > 3) {
                            this.selectedIndex = 3;
                            return;
                        }
                    } else if (this.selectedIndex > 1) {
                        this.selectedIndex = 1;
                        return;
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * This ProgressListener callback does nothing, so progress reports sent to this canvas have no
     * effect.
     */
    public final void ContentProgress(int progress, Object content) {
    }
}
