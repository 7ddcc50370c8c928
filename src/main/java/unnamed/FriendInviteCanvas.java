/*
 * Shows a full-screen form for sending an invitation text message to friends' phone numbers, with
 * a contact picker for choosing numbers and a text box for typing one in. The constructor cuts its
 * sprites from three sprite sheets and lays out widgets on fixed 240 by 320 coordinates.
 * initialize then starts a thread that draws about ten frames a second until onEnter clears the
 * running flag. keyPressed and commandAction change screenState, menuState, friendList and
 * selectedIndex, and renderFrame reads them on the next frame to choose what to draw.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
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
 * Acts as the frame loop (Runnable), the listener for the number text box (CommandListener) and a
 * progress listener. Most navigation is chosen by raw key codes; game actions are used only for up
 * and down.
 */
public final class FriendInviteCanvas extends BaseCanvas implements ProgressListener, Runnable, CommandListener {
    /**
     * Drawing surface fetched once in the constructor. run draws each frame into it, and
     * flushGraphics then puts it on screen.
     */
    private Graphics screenGraphics;
    private boolean running = false;
    /**
     * Thread running the loop. run compares itself with this field on each pass, so a loop whose
     * thread has been replaced stops. The field is volatile, so a new value is seen across
     * threads.
     */
    private volatile Thread loopThread;
    private int screenWidth;
    private int screenHeight;
    /**
     * posX and posY with velX and velY form a point that bounces around the screen, moving 10 px
     * per frame on each axis. run updates it and uses the width of marqueeText as the point's
     * width at the right edge.
     */
    private int posX;
    private int posY;
    private int velX;
    private int velY;
    /**
     * Only used for its width in the bounce test in run.
     */
    private String marqueeText = "J2ME";
    private ScrollingLabel marquee;
    private boolean sendPending = false;
    private ImageLabel headerBar;
    private ImageLabel clockSprite;
    private ImageLabel footerLeft;
    private ImageLabel footerRight;
    private ImageLabel footerBar;
    private ImageLabel menuButton;
    private ImageLabel buttonLeft;
    private ImageLabel buttonRight;
    private ImageLabel buttonLeftPressed;
    private ImageLabel buttonRightPressed;
    /**
     * Sub-state of screenState 1. At 0 the invite form is shown with its friend rows. At 1, 2 and
     * 3 only the header and footer are drawn, with a menu label.
     */
    private int menuState;
    private ImageLabel headerBackground;
    private TextLabel2 noticeTitle;
    private TextLabel2 noticeText;
    private TextLabel2 inviteMessage;
    private TextLabel2 friendPhoneLabel;
    private TextLabel2 tipTitle;
    private TextLabel2 inputHintLabel;
    private TextLabel2 tipsText;
    /**
     * Friends to send to, held as ItemEntry objects. name is drawn in the form rows and value is
     * the number sent. commandAction and confirming the picker append to it, and sending empties
     * it.
     */
    private Vector friendList = new Vector();
    /**
     * Index of the friend drawn in the middle row of the form; renderFrame draws selectedIndex - 1
     * below it. It is set to the last index whenever entries are added.
     */
    private int selectedIndex;
    private ContactList multiList;
    private Image checkedIcon;
    private Image uncheckedIcon;
    /**
     * Screen shown: 1 is the invite form, 3 the contact picker, and 4 only the header and footer.
     * keyPressed ignores keys in state 2.
     */
    private int screenState = 1;
    private ImageLabel listUpIcon;
    private ImageLabel listDownIcon;
    private TextLabel2 resultLabel;
    /**
     * Only this command is handled in commandAction, where the typed number
     * is added to the friend list.
     */
    private Command confirmCommand = new Command("输入完成，返回", Command.OK, 1);
    /**
     * Phone number entry box. It is shown when a digit is pressed on the form, and its confirm
     * command brings this canvas back.
     */
    private TextBox numberInput;

    public FriendInviteCanvas(MIDlet midlet, int initialState) {
        super(midlet, -1);
        new Random();
        new Command("Exit类型的返回", Command.EXIT, 2);
        setFullScreenMode(true);
        this.screenGraphics = this.getGraphics();
        this.screenWidth = this.getWidth();
        this.screenHeight = this.getHeight();
        this.marquee = new ScrollingLabel();
        // The marquee gets a greeting and a placeholder clock text. It sits between the two footer
        // ends, x 60 to 180 at y 293.
        this.marquee.setItems(new String[]{"欢迎您来到示例游戏乐园", "00:00"});
        this.marquee.setBounds(60, 293, 120, 27);
        this.marquee.setColors(0, 0xFF00);
        new GameInfo((byte) 0);
        Image frameResImage = null;
        try {
            frameResImage = Image.createImage("/img/1/res_pic.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both check icons are 12 x 12 cuts at x 219 of the first sheet, unchecked at y 12 and
        // checked at y 0. The contact picker draws them.
        this.uncheckedIcon = Image.createImage(frameResImage, 219, 12, 12, 12, 0);
        this.checkedIcon = Image.createImage(frameResImage, 219, 0, 12, 12, 0);
        // The header strip is painted once into an off-screen 120 x 27 image, and that image
        // becomes the marquee's background.
        ImageLabel headerLabel = new ImageLabel(frameResImage, 0, 26, 1, 27, true);
        headerLabel.setBounds(0, 0, 120, 27);
        Image headerBitmap = Image.createImage(120, 27);
        headerLabel.paint(headerBitmap.getGraphics());
        this.marquee.setBackground(headerBitmap);
        // The footer pieces fill the bottom 27 px, y 293 to 320. The left end covers 0..60, the
        // right end 180..240 and the full bar 0..240, with the menu button over the middle
        // 60..180.
        this.footerLeft = new ImageLabel(frameResImage, 0, 26, 1, 27, true);
        this.footerLeft.setBounds(0, 293, 60, 27);
        this.footerRight = new ImageLabel(frameResImage, 0, 26, 1, 27, true);
        this.footerRight.setBounds(180, 293, 60, 27);
        this.footerBar = new ImageLabel(frameResImage, 0, 26, 1, 27, true);
        this.footerBar.setBounds(0, 293, 240, 27);
        this.menuButton = new ImageLabel(frameResImage, 0, 26, 1, 27, true);
        this.menuButton.setBounds(60, 293, 120, 27);
        // Header widgets cover the top 26 px. The clock sprite takes the header's right 60 px and
        // shows placeholder text in the sprite font.
        this.headerBar = new ImageLabel(frameResImage, 0, 0, 2, 26, true);
        this.headerBar.setBounds(0, 0, 240, 26);
        this.headerBackground = new ImageLabel(frameResImage, 2, 27, 1, 26, true);
        this.headerBackground.setBounds(0, 0, 240, 26);
        this.clockSprite = new ImageLabel(frameResImage, 0, 0, 2, 26, true);
        this.clockSprite.setBounds(180, 0, 60, 26);
        this.clockSprite.setText("HH:MM", 0, 0, 0);
        this.clockSprite.textColor = 0;
        this.clockSprite.textEffect = SpriteFont.getInstance();
        // Both list arrows share the same spot at (6, 180).
        this.listUpIcon = new ImageLabel(frameResImage, 20, 58, 19, 19, false);
        this.listUpIcon.setBounds(6, 180, 19, 19);
        this.listDownIcon = new ImageLabel(frameResImage, 0, 57, 19, 19, false);
        this.listDownIcon.setBounds(6, 180, 19, 19);

        try {
            frameResImage = Image.createImage("/img/1/res_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The menu icon is cut from the second sheet and centred on the menu button, which gets a
        // blink period of 2; initialize makes the button invisible.
        Image menuIcon = Image.createImage(frameResImage, 0, 32, 22, 14, 0);
        this.menuButton.centerImage(menuIcon, 0, 0, 0, 0);
        this.menuButton.blinkPeriod = 2;
        new ImageLabel(frameResImage, 0, 14, 16, 17, false);
        new ImageLabel(frameResImage, 47, 17, 14, 14, false);
        new ImageLabel(frameResImage, 16, 14, 16, 17, false);
        new ImageLabel(frameResImage, 30, 14, 16, 17, false);
        new ImageLabel(frameResImage, 0, 0, 12, 12, false);
        new ImageLabel(frameResImage, 12, 0, 12, 12, false);
        new ImageLabel(frameResImage, 36, 0, 16, 13, false);
        new ImageLabel(frameResImage, 52, 0, 16, 13, false);
        new ImageLabel(frameResImage, 63, 21, 12, 18, false);

        try {
            frameResImage = Image.createImage("/img/1/res_button.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each button image is a 120 x 25 cut from the third sheet. The first pair is placed at x
        // 0 and the pressed pair at x 120, all at y 26 just under the header.
        this.buttonLeft = new ImageLabel(frameResImage, 0, 50, 120, 25, false);
        this.buttonLeft.setBounds(0, 26, 120, 25);
        this.buttonRight = new ImageLabel(frameResImage, 120, 50, 120, 25, false);
        this.buttonRight.setBounds(0, 26, 120, 25);
        this.buttonLeftPressed = new ImageLabel(frameResImage, 0, 75, 120, 25, false);
        this.buttonLeftPressed.setBounds(120, 26, 120, 25);
        this.buttonRightPressed = new ImageLabel(frameResImage, 120, 75, 120, 25, false);
        this.buttonRightPressed.setBounds(120, 26, 120, 25);
        // Form text: bold small headings share one colour, body lines are plain, and the two
        // multi-line labels get a maxWidth of 220 inside 240 px wide bounds.
        this.noticeTitle = new TextLabel2();
        this.noticeTitle.setText("提示：", -1, 0, 0);
        this.noticeTitle.setFontSize(Font.SIZE_SMALL);
        this.noticeTitle.setBold(true);
        this.noticeTitle.color = 14509568;
        this.noticeTitle.setBounds(6, 30, 240, 27);
        this.noticeText = new TextLabel2();
        this.noticeText.setText("把示例家园游戏客户", -1, 0, 0);
        this.noticeText.setBounds(60, 30, 240, 27);
        this.inviteMessage = new TextLabel2();
        this.inviteMessage.setMultiLineText("端以短信形式免费推荐给您的好友。", -1, 0, 0, 3);
        this.inviteMessage.maxWidth = 220;
        this.inviteMessage.setBounds(6, 55, 240, 81);
        this.friendPhoneLabel = new TextLabel2();
        this.friendPhoneLabel.setText("好友手机号码：", -1, 0, 0);
        this.friendPhoneLabel.setFontSize(Font.SIZE_SMALL);
        this.friendPhoneLabel.setBold(true);
        this.friendPhoneLabel.color = 14509568;
        this.friendPhoneLabel.setBounds(6, 128, 240, 27);
        this.tipTitle = new TextLabel2();
        this.tipTitle.setText("小窍门：", -1, 0, 0);
        this.tipTitle.setFontSize(Font.SIZE_SMALL);
        this.tipTitle.setBold(true);
        this.tipTitle.color = 14509568;
        this.tipTitle.setBounds(6, 250, 240, 27);
        this.inputHintLabel = new TextLabel2();
        this.inputHintLabel.setText("输入多个手机号码", -1, 0, 0);
        this.inputHintLabel.setBounds(78, 250, 240, 27);
        this.tipsText = new TextLabel2();
        this.tipsText.setMultiLineText("时，用分号隔开。", -1, 0, 0, 3);
        this.tipsText.maxWidth = 220;
        this.tipsText.setBounds(6, 275, 240, 81);
        // The box holds at most 11 characters. TextField.PHONENUMBER limits
        // input to phone-number characters.
        this.numberInput = new TextBox("请输入好友的手机号码：", "", 11, TextField.PHONENUMBER);
        this.numberInput.addCommand(this.confirmCommand);
        this.numberInput.setCommandListener(this);
        // The picker fills the space between header and footer: it starts at y 26 and, with height
        // 267, ends at 293 where the footer starts. It gets the two check icons that renderFrame
        // draws from it.
        this.multiList = new ContactList();
        this.multiList.checkedIcon = this.checkedIcon;
        this.multiList.uncheckedIcon = this.uncheckedIcon;
        this.multiList.x = 0;
        this.multiList.y = 26;
        this.multiList.width = 240;
        this.multiList.height = 267;
        this.multiList.loadContacts(null);
    }

    /**
     * Draws one full frame for the current screenState. Screen-specific content is painted first,
     * then header, clock and footer on top, and the title last in every branch.
     */
    public final void renderFrame(Graphics graphics) {
        Font originalFont = graphics.getFont();
        // Text is drawn in the small size for this frame. The caller's font is restored
        // at the end of the method.
        graphics.setFont(Font.getFont(originalFont.getFace(), originalFont.getStyle(), Font.SIZE_SMALL));
        // The clip is reset to the whole 240 x 320 layout each frame, and the background is then
        // filled over the real screen size.
        graphics.setClip(0, 0, 240, 320);
        graphics.setColor(15005694);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        if (this.screenState == 1) {
            if (this.menuState == 0) {
                this.noticeTitle.font = graphics.getFont();
                this.noticeTitle.paint(graphics);
                this.noticeText.font = graphics.getFont();
                this.noticeText.paint(graphics);
                this.inviteMessage.font = graphics.getFont();
                this.inviteMessage.paint(graphics);
                this.friendPhoneLabel.font = graphics.getFont();
                this.friendPhoneLabel.paint(graphics);
                // Frame around three 30 px rows at y 158, 188 and 218. The middle row gets a
                // different fill colour.
                FrameRenderer.drawFrame(graphics, 6, 157, 228, 91);

                for (int row = 0; row < 3; ++row) {
                    if (row == 1) {
                        graphics.setColor(15790320);
                        graphics.fillRect(7, 158 + row * 30, 227, 30);
                    } else {
                        graphics.setColor(16777215);
                        graphics.fillRect(7, 158 + row * 30, 227, 30);
                    }
                }

                graphics.setColor(0);
                // One friend is drawn in the middle row. With two or more, the selected friend
                // goes in the middle row and the one before it in the bottom row. For example,
                // with 3 friends and selectedIndex 2, entry 2 is drawn at y 188 and entry 1 at y
                // 218. With selectedIndex 0 and two or more friends, no name is drawn.
                if (this.friendList.size() == 1) {
                    graphics.drawString(((ItemEntry) this.friendList.elementAt(0)).name, 7, 188, Graphics.TOP | Graphics.LEFT);
                } else if (this.friendList.size() >= 2 && this.selectedIndex > 0) {
                    graphics.drawString(((ItemEntry) this.friendList.elementAt(this.selectedIndex)).name, 7, 188, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(((ItemEntry) this.friendList.elementAt(this.selectedIndex - 1)).name, 7, 218, Graphics.TOP | Graphics.LEFT);
                }

                // Form chrome: header, clock, then the footer with send and back labels at its
                // ends, then the menu button and marquee over the footer's middle.
                this.headerBar.paint(graphics);
                this.clockSprite.font = graphics.getFont();
                this.clockSprite.paint(graphics);
                this.footerBar.font = graphics.getFont();
                this.footerBar.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "发送", 18, 300);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                this.menuButton.paint(graphics);
                this.marquee.font = graphics.getFont();
                this.marquee.paint(graphics);
            } else if (this.menuState == 1) {
                // Menu states 1, 2 and 3 draw the same chrome with a menu label in place of send,
                // and no form content.
                this.headerBar.paint(graphics);
                this.clockSprite.font = graphics.getFont();
                this.clockSprite.paint(graphics);
                this.footerBar.font = graphics.getFont();
                this.footerBar.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "菜单", 18, 300);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                this.menuButton.paint(graphics);
                this.marquee.font = graphics.getFont();
                this.marquee.paint(graphics);
            } else if (this.menuState == 2) {
                this.headerBar.paint(graphics);
                this.clockSprite.font = graphics.getFont();
                this.clockSprite.paint(graphics);
                this.footerBar.font = graphics.getFont();
                this.footerBar.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "菜单", 18, 300);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                this.menuButton.paint(graphics);
                this.marquee.font = graphics.getFont();
                this.marquee.paint(graphics);
            } else if (this.menuState == 3) {
                this.headerBar.paint(graphics);
                this.clockSprite.font = graphics.getFont();
                this.clockSprite.paint(graphics);
                this.footerBar.font = graphics.getFont();
                this.footerBar.paint(graphics);
                BitmapFont.getInstance().drawText(graphics, "菜单", 18, 300);
                BitmapFont.getInstance().drawText(graphics, "返回", 198, 300);
                this.menuButton.paint(graphics);
                this.marquee.font = graphics.getFont();
                this.marquee.paint(graphics);
            }
        } else if (this.screenState == 3) {
            // contact list with check marks, drawn inside its own clip which is restored afterwards
            ContactList list = this.multiList;
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            graphics.setClip(list.x, list.y, list.width, list.height);
            // Each visible row is 33 px tall. Rows alternate two fills, and the highlighted row
            // overrides them. A row shows item row + scrollOffset, so with scrollOffset 2, row 1
            // shows item 3. Rows past the end of items stay empty.
            for (int row = 0; row < list.visibleRows; ++row) {
                if (row % 2 == 0) {
                    graphics.setColor(15461355);
                } else {
                    graphics.setColor(12509163);
                }
                if (row == list.selectedRow) {
                    graphics.setColor(4894259);
                }
                graphics.fillRect(list.x, list.y + row * 33, list.width, 33);
                graphics.setColor(0);
                if (row + list.scrollOffset < list.items.size()) {
                    ItemEntry entry = (ItemEntry) list.items.elementAt(row + list.scrollOffset);
                    if (entry.enabled) {
                        // The icon sits 10 px into the
                        // row, the name at x + 40 and the number at x + 100.
                        graphics.drawImage(list.checkedIcon, list.x + 10, list.y + row * 33 + 10, Graphics.TOP | Graphics.LEFT);
                    } else {
                        graphics.drawImage(list.uncheckedIcon, list.x + 10, list.y + row * 33 + 10, Graphics.TOP | Graphics.LEFT);
                    }
                    graphics.drawString(entry.name, list.x + 40, list.y + row * 33 + 5, Graphics.TOP | Graphics.LEFT);
                    // The number starts 60 px to the right of the name.
                    graphics.drawString(entry.value, list.x + 100, list.y + row * 33 + 5, Graphics.TOP | Graphics.LEFT);
                }
            }
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
            // The picker screen shows only a confirm label at the left of the footer.
            this.headerBar.paint(graphics);
            this.clockSprite.font = graphics.getFont();
            this.clockSprite.paint(graphics);
            this.footerBar.font = graphics.getFont();
            this.footerBar.paint(graphics);
            BitmapFont.getInstance().drawText(graphics, "确定", 18, 300);
        } else if (this.screenState == 4) {
            // State 4 shows only header, clock and footer.
            this.headerBar.paint(graphics);
            this.clockSprite.font = graphics.getFont();
            this.clockSprite.paint(graphics);
            this.footerBar.font = graphics.getFont();
            this.footerBar.paint(graphics);
        }

        // The title goes on top of the header. Restoring the font leaves the caller's Graphics
        // with the font it had.
        BitmapFont.getInstance().drawText(graphics, "推荐好友", 25, 7);
        graphics.setFont(originalFont);
    }

    /**
     * Puts the bouncing point at the screen centre with 10 px steps, hides the menu button and
     * enables the marquee. A loop thread is started only if none is marked running, so calling
     * this again while running keeps the current thread.
     */
    public final void initialize() {
        new GameInfo();
        this.posX = this.screenWidth / 2;
        this.posY = this.screenHeight / 2;
        this.velX = 10;
        this.velY = 10;
        this.menuButton.visible = false;
        this.marquee.enabled = true;
        if (!this.running) {
            this.running = true;
            Thread thread = this.loopThread = new Thread(this);
            thread.start();
        }

    }

    public final void onEnter() {
        // Clearing the flag makes run end after its current pass, and initialize can then start a
        // new thread.
        this.running = false;
    }

    public final void run() {
        // Each pass moves the bouncing position, advances the marquee, repaints the whole frame
        // and flushes it. An exception in one pass is printed, and the loop carries on with the
        // next pass. A loop that a later initialize has replaced ends.
        while (this.running && this.loopThread == Thread.currentThread()) {
            try {
                long startTime = System.currentTimeMillis();
                // A velocity flips sign when the point reaches an edge, using the text width at
                // the right and 20 px at the bottom. For example, on a 320 px high screen posY
                // climbs by 10 from 160; at 300, 300 + 20 >= 320 flips velY to -10.
                this.posX += this.velX;
                this.posY += this.velY;
                Font font = this.screenGraphics.getFont();
                if (this.posX <= 0 || this.posX + font.stringWidth(this.marqueeText) >= this.screenWidth) {
                    this.velX = -this.velX;
                }

                if (this.posY <= 0 || this.posY + 20 >= this.screenHeight) {
                    this.velY = -this.velY;
                }

                this.marquee.update();
                this.renderFrame(this.screenGraphics);
                this.flushGraphics();
                long elapsed;
                // keep roughly 100 ms per frame
                if ((elapsed = System.currentTimeMillis() - startTime) < 100L) {
                    try {
                        // For example, a pass that took 30 ms sleeps 70 ms; a pass of 100 ms or
                        // more does not sleep.
                        Thread.sleep(100L - elapsed);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Dispatches on screenState and then menuState. Raw key codes pick actions, while the up and
     * down game actions move the friend selection on the form and switch menu states. Most
     * branches return right after changing state.
     */
    public final void keyPressed(int keyCode) {
        int gameAction = this.getGameAction(keyCode);
        if (this.screenState == 1) {
            if (this.menuState == 0) {
                // -5 select, -6 left soft key, -7 right soft key, 48..57 digits
                if (keyCode != -5 && (keyCode < 48 || keyCode > 57)) {
                    // The left soft key sends. The number of each friend is gathered in list order
                    // into one array, and a single SmsSender.send call gets the fixed invitation
                    // text with all of them. The list is then cleared and selectedIndex reset to
                    // 0.
                    if (keyCode == -6) {
                        String[] numbers = new String[this.friendList.size()];

                        for (int index = 0; index < this.friendList.size(); ++index) {
                            numbers[index] = ((ItemEntry) this.friendList.elementAt(index)).value;
                        }

                        String message = "我在一个手机软件上下载了很多好玩的免费游戏，你也来吧。从http://games.example下载示例乐园就可以了，电话4000000000";
                        SmsSender.send(message, numbers);

                        this.friendList.removeAllElements();
                        this.selectedIndex = 0;
                    } else if (keyCode == -7) {
                        this.goBack();
                        return;
                    }
                } else if (keyCode == -5) {
                    // Select opens the contact picker on the next frame.
                    this.screenState = 3;
                } else {
                    // A digit key opens the number box already holding that digit; key code 53,
                    // for example, becomes "5".
                    this.numberInput.setString(String.valueOf((char) keyCode));
                    Display.getDisplay(this.midlet).setCurrent(this.numberInput);
                }

                // This runs for every key that did not return above, including after a send or
                // after opening the picker. UP raises selectedIndex to at most
                // size - 1, and DOWN lowers it to no less than 1. So with two or more friends,
                // selectedIndex - 1 stays a valid index for the lower row drawn in renderFrame.
                if (gameAction == Canvas.UP) {
                    // For example, with 3 friends, UP at selectedIndex 2 gives 3, which is clamped
                    // back to 2; DOWN at 1 gives 0, which is raised to 1.
                    ++this.selectedIndex;
                    if (this.selectedIndex >= this.friendList.size()) {
                        this.selectedIndex = this.friendList.size() - 1;
                        return;
                    }
                } else if (gameAction == Canvas.DOWN) {
                    --this.selectedIndex;
                    if (this.selectedIndex <= 0) {
                        this.selectedIndex = 1;
                        return;
                    }
                }
            } else if (this.menuState == 1) {
                // In menu state 1, UP goes back to the form and DOWN moves to menu state 2. Menu
                // states 2 and 3 take no keys here.
                if (gameAction == Canvas.UP) {
                    this.menuState = 0;
                    return;
                }

                if (gameAction == Canvas.DOWN) {
                    this.menuState = 2;
                    return;
                }
            }
        } else if (this.screenState != 2) {
            if (this.screenState == 3) {
                // The left soft key confirms the picker. Checked entries are appended to
                // friendList in list order, the last one becomes selected, and the form is shown
                // again. The same objects are appended and keep their check marks, with no test
                // against entries already in friendList, so confirming again appends them again.
                // With nothing checked and an empty friendList, selectedIndex becomes -1.
                if (keyCode == -6) {
                    ContactList list = this.multiList;
                    Vector checkedEntries = new Vector();

                    for (int index = 0; index < list.items.size(); ++index) {
                        ItemEntry entry;
                        if ((entry = (ItemEntry) list.items.elementAt(index)).enabled) {
                            checkedEntries.addElement(entry);
                        }
                    }

                    for (int index = 0; index < checkedEntries.size(); ++index) {
                        this.friendList.addElement(checkedEntries.elementAt(index));
                    }

                    this.selectedIndex = this.friendList.size() - 1;
                    this.screenState = 1;
                }

                // The key is then matched again below; -6 falls to the default case.
                ContactList list = this.multiList;
                switch (keyCode) {
                    case -5: {
                        // toggle the check mark of the highlighted entry
                        ItemEntry entry;
                        // Index selectedRow + scrollOffset is the entry under the highlight, and
                        // select flips its check mark.
                        if ((entry = (ItemEntry) list.items.elementAt(list.selectedRow + list.scrollOffset)).enabled) {
                            entry.enabled = false;
                            return;
                        }
                        entry.enabled = true;
                        break;
                    }
                    case -2:
                        // Key -2 moves the highlight down a row while visible rows remain, and on
                        // the last visible row it scrolls the list instead; both stop at the last
                        // item. For example, with 8 visible rows and 10 items, from row 7 at
                        // offset 0 it scrolls to offset 1, then to 2, and stops because 7 + 2 is
                        // already index 9.
                        if (list.selectedRow < list.visibleRows - 1) {
                            if (list.selectedRow + list.scrollOffset < list.items.size() - 1) {
                                list.selectedRow++;
                                return;
                            }
                            break;
                        }
                        if (list.selectedRow + list.scrollOffset < list.items.size() - 1) {
                            list.scrollOffset++;
                            return;
                        }
                        break;
                    case -1:
                        // Key -1 moves the highlight up a row, and at the top row it scrolls back
                        // until scrollOffset is 0.
                        if (list.selectedRow > 0) {
                            list.selectedRow--;
                            return;
                        }
                        if (list.scrollOffset > 0) {
                            list.scrollOffset--;
                            return;
                        }
                        break;
                    default:
                        break;
                }
                return;
            }

            if (this.screenState == 4) {
                // On screen 4 either soft key goes to the picker.
                if (keyCode == -6) {
                    this.screenState = 3;
                    return;
                }

                if (keyCode == -7) {
                    this.screenState = 3;
                }
            }
        }

    }

    /**
     * Progress notifications are accepted and ignored.
     */
    public final void ContentProgress(int progress, Object object) {
    }

    /**
     * On the number box's confirm command, the typed string is added as one friend whose name and
     * number are both that string. It becomes the selected friend, and the display switches back
     * to this canvas. resultLabel gets the same text in a box at (20, 250).
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.confirmCommand) {
            this.resultLabel = new TextLabel2();
            this.resultLabel.setText(this.numberInput.getString(), 0, 0, 0);
            this.resultLabel.setBounds(20, 250, 220, 30);
            String number = this.numberInput.getString();
            ItemEntry entry = new ItemEntry();
            entry.name = number;
            entry.value = number;
            this.friendList.addElement(entry);
            this.selectedIndex = this.friendList.size() - 1;
            Display.getDisplay(this.midlet).setCurrent(this);
        }

    }
}
