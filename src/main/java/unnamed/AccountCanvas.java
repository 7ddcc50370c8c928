/*
 * Runs a full-screen account and profile screen with several pages, chosen by the page field: a
 * profile summary (1), profile editing (3), password change (4), phone binding (5), a verification
 * code (6), a password-by-SMS notice (7) and an account login (8). keyPressed moves a per-page
 * cursor. On select it opens a TextBox editor, switches page through openPage or showPage, or
 * starts a ContentProxy request with busy set. commandAction copies the edited text back into the
 * field chosen by page and cursor. ContentProgress takes each reply, updates and saves
 * ConfigManager.configData, clears busy and usually returns to page 1. A background thread started
 * by initialize redraws every 200 ms until onEnter clears running.
 */
package unnamed;

import java.util.Random;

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
 * Acts as its own listener for three sources: network replies (ContentProgress), the frame thread
 * (run) and the OK command of the text editors (commandAction).
 */
public final class AccountCanvas extends BaseCanvas
  implements ProgressListener, Runnable, CommandListener
{
  /**
   * Off-screen Graphics from getGraphics; run draws each frame into it and pushes it with
   * flushGraphics.
   */
  private Graphics graphics;
  /**
   * Guards the frame loop. initialize starts a thread only while this is false, so repeated calls
   * do not stack threads. onEnter clears it, and run exits at its next loop check.
   */
  private boolean running = false;
  private int screenWidth;
  private int screenHeight;
  /**
   * Position and velocity of the bouncing point; run adds the velocity each frame and negates an
   * axis when the point crosses a screen edge.
   */
  private int bounceX;
  private int bounceY;
  private int bounceDx;
  private int bounceDy;
  /**
   * Only its pixel width is used, as the horizontal extent of the bouncing point when run tests
   * the right edge.
   */
  private String brand = "J2ME";
  private ScrollingLabel clock;
  private boolean enabledFlag = false;
  private ImageLabel headerBar;
  private ImageLabel timeLabel;
  private ImageLabel backButton;
  private ImageLabel rightButton;
  private ImageLabel bottomBar;
  private ImageLabel centerButton;
  private ImageLabel buttonA;
  private ImageLabel buttonB;
  private ImageLabel buttonC;
  private ImageLabel buttonD;
  /**
   * Reset to 0 on every page change, by showPage and by the back-key paths.
   */
  private int pageStep;
  /**
   * Set to a negative code just before each request starts: -1 login, -2 password change, -3
   * profile change, -4 SMS number fetch. On a failed reply ContentProgress shows the network error
   * only while this is negative.
   */
  private int pendingRequest;
  private ImageLabel headerIcon;
  private ProgressBar progressBar;
  /**
   * Signed step added to the progress bar each frame; run flips its sign when the next value would
   * leave 0..100.
   */
  private int progressDir = 5;
  /**
   * True while a request is outstanding. keyPressed ignores every key while it is set, and
   * renderFrame dims the screen and paints the progress bar over it.
   */
  private boolean busy = false;
  private TextLabel rewardLabel;
  private TextLabel historyLabel;
  private ImageLabel keypadKey1;
  private ImageLabel keypadKey2;
  private ImageLabel keypadKey3;
  private ImageLabel keypadKey4;
  private ImageLabel keypadKey5;
  private ImageLabel keypadKey6;
  private ImageLabel wideKeyA;
  private ImageLabel wideKeyB;
  private ImageLabel keyLeft;
  private ImageLabel keyUp;
  private ImageLabel keyRight;
  private ImageLabel keyDown;
  private ImageLabel keyOk;
  private ImageLabel keyBack;
  private ImageLabel keyCenter;
  private ImageLabel keyAlt;
  private ImageLabel keyBottom;
  private ImageLabel keyCancel;
  private ImageLabel keyWideC;
  private ImageLabel keyWideD;
  private ImageLabel keyWideE;
  private ImageLabel keyWideF;
  /**
   * Page 1 cursor, kept in 8..10; openPage maps 8, 9 and 10 to pages 8, 3 and 4.
   */
  private int cursorRow = 8;
  /**
   * Page 3 cursor, kept in 0..10. Value 0 is the nickname box, 1 the phone-model editor, 3 to 5
   * the gender options, 6 submit and 7 back. Values 6 to 12 also pick which button image
   * renderFrame highlights.
   */
  private int cursorField = 0;
  /**
   * Page 4 cursor: 3, 4 and 5 are the old, new and repeated password fields, 6 submits and 7
   * returns. showPage sets it to 4, and keyPressed clamps it to 4..10.
   */
  private int cursorPassField = 3;
  /**
   * Cursors for pages 5, 6, 7 and 8, each kept in 5..10 by keyPressed. Value 5 is the first input
   * box; higher values select the buttons.
   */
  private int bindCursor = 5;
  private int codeCursor = 5;
  private int phoneCursor = 5;
  private int accountCursor = 5;
  private String passwordHint = "您还没有开启密码保护,为了您的帐户安全,您可以将海游帐户和密码进行绑定";
  private String phoneHint = "此号码即为您找回密码的手机号码";
  private String boundPhone = "";
  private String sendPasswordNotice = "系统将会把您的密码发送到您已绑定的手机上!如果没有绑定手机号码,请先通过密码保护选项绑定手机号码";
  private TextLabel nicknameLabel;
  /**
   * Gender as stored in userSex: 0 male, 1 female, anything else undisclosed, matching the labels
   * renderFrame draws on page 1.
   */
  private int genderIndex = 2;
  private String nickname;
  private String phoneNumber;
  private String phoneModel;
  private String oldPassword = "";
  private String newPassword = "";
  private String repeatPassword = "";
  private String verifyCode = "";
  private String bindPhone = "";
  private String account = "";
  private String accountPassword = "";
  private int page = 1;
  private ImageLabel radioMale;
  private ImageLabel radioFemale;
  private ImageLabel radioSecret;
  private ImageLabel radioSelected;
  /**
   * Shared by every TextBox this screen opens; commandAction compares the command by identity, so
   * each new TextBox must add this exact instance.
   */
  private Command okCommand = new Command("确定", Command.OK, 1);
  /**
   * The editor currently or last shown. Every editing path in keyPressed builds a fresh TextBox,
   * and commandAction reads its text after OK.
   */
  private TextBox inputBox;
  /**
   * Reply of the page-8 fetch. Once it is non-null, showPage(8) skips fetching again, and a later
   * successful login sends the SMS to its value.
   */
  private TextResponse smsNumberResponse;

  public AccountCanvas(MIDlet midlet, int id)
  {
    // Full-screen mode is set before the size is read, so screenWidth and screenHeight cover the
    // whole display rather than the area left beside soft-key labels.
    super(midlet, -1);
    new Random();
    this.midlet = midlet;
    setFullScreenMode(true);
    this.graphics = getGraphics();
    this.screenWidth = getWidth(); this.screenHeight = getHeight();
    this.clock = new ScrollingLabel();
    this.clock.setItems(new String[] { "00:00" });
    this.clock.setBounds(60, 293, 120, 27);
    this.clock.setColors(0, 65280);
    new GameInfo((byte) 0);
    Image sheet = null;
    // Each sprite sheet is loaded into the same local sheet in turn. The ImageLabels after each
    // load cut their regions from the sheet most recently assigned.
    try {
      sheet = Image.createImage("/img/1/res_pic.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
    Image.createImage(sheet, 219, 12, 12, 12, 0);
    Image.createImage(sheet, 219, 0, 12, 12, 0);
    // Paints a 120x27 frame tile once into an off-screen image and hands it to the clock as its
    // background, so the clock need not redraw the frame itself.
    ImageLabel clockFrame = new ImageLabel(sheet, 0, 26, 1, 27, true);
    clockFrame.setBounds(0, 0, 120, 27);
    Image clockBackground = Image.createImage(120, 27);
    clockFrame.paint(clockBackground.getGraphics());
    this.clock.setBackground(clockBackground);

    // The progress bar sits over the middle of the bottom bar (y 300). Its text is turned off, and
    // it is painted only while busy is set.
    this.progressBar = new ProgressBar(sheet, 232, 0, 1, 16, false);
    this.progressBar.setBounds(60, 300, 120, 12);
    this.progressBar.textColor = 0;
    this.progressBar.showText = false;

    // The bottom bar spans y 293..320. It is split into a 60-pixel left part, a 120-pixel centre
    // and a 60-pixel right part, with a full-width bar behind them.
    this.backButton = new ImageLabel(sheet, 0, 26, 1, 27, true);
    this.backButton.setBounds(0, 293, 60, 27);
    this.rightButton = new ImageLabel(sheet, 0, 26, 1, 27, true);
    this.rightButton.setBounds(180, 293, 60, 27);
    this.bottomBar = new ImageLabel(sheet, 0, 26, 1, 27, true);
    this.bottomBar.setBounds(0, 293, 240, 27);
    this.centerButton = new ImageLabel(sheet, 0, 26, 1, 27, true);
    this.centerButton.setBounds(60, 293, 120, 27);
    this.headerBar = new ImageLabel(sheet, 0, 0, 2, 26, true);
    this.headerBar.setBounds(0, 0, 240, 26);
    this.headerIcon = new ImageLabel(sheet, 2, 27, 1, 26, true);
    this.headerIcon.setBounds(0, 0, 240, 26);
    this.timeLabel = new ImageLabel(sheet, 0, 0, 2, 26, true);
    this.timeLabel.setBounds(180, 0, 60, 26);
    this.timeLabel.setText("HH:MM", 0, 0, 0);
    this.timeLabel.textColor = 0;
    this.timeLabel.textEffect = SpriteFont.getInstance();
    // Four radio images share one bounds box; renderFrame moves whichever one it needs under each
    // gender option on every frame.
    this.radioSelected = new ImageLabel(sheet, 0, 58, 19, 19, false);
    this.radioSelected.setBounds(6, 180, 19, 19);
    this.radioFemale = new ImageLabel(sheet, 20, 58, 19, 19, false);
    this.radioFemale.setBounds(6, 180, 19, 19);
    this.radioSecret = new ImageLabel(sheet, 40, 58, 19, 19, false);
    this.radioSecret.setBounds(6, 180, 19, 19);
    this.radioMale = new ImageLabel(sheet, 60, 58, 19, 19, false);
    this.radioMale.setBounds(6, 180, 19, 19);
    Image.createImage(sheet, 231, 0, 1, 49, 0);
    Image.createImage(sheet, 231, 0, 1, 49, 0);
    Image.createImage(sheet, 231, 0, 1, 49, 0);
    try {
      sheet = Image.createImage("/img/1/res_icon.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
    Image centerIcon = Image.createImage(sheet, 0, 32, 22, 14, 0);
    // The centre button gets an icon centred in it and a blink period of 2; initialize hides it
    // afterwards by clearing visible.
    this.centerButton.centerImage(centerIcon, 0, 0, 0, 0);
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

    try {
      sheet = Image.createImage("/img/1/res_button.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.buttonA = new ImageLabel(sheet, 0, 50, 120, 25, false);
    this.buttonA.setBounds(0, 26, 120, 25);
    this.buttonB = new ImageLabel(sheet, 120, 50, 120, 25, false);
    this.buttonB.setBounds(0, 26, 120, 25);
    this.buttonC = new ImageLabel(sheet, 0, 75, 120, 25, false);
    this.buttonC.setBounds(120, 26, 120, 25);
    this.buttonD = new ImageLabel(sheet, 120, 75, 120, 25, false);
    this.buttonD.setBounds(120, 26, 120, 25);

    try {
      sheet = Image.createImage("/img/1/res_button2.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The keypad keys come in pairs at the same spot: 1 and 2 at x 6, 5 and 6 at x 84. renderFrame
    // paints 1 and 5 normally, 2 in place of 1 when the cursor is 6, and 6 in place of 5 when it
    // is 7. showPage sets the row per page.
    this.keypadKey1 = new ImageLabel(sheet, 0, 143, 72, 26);
    this.keypadKey1.setBounds(96, 138, 72, 26);
    this.keypadKey2 = new ImageLabel(sheet, 0, 117, 72, 26);
    this.keypadKey2.setBounds(96, 138, 72, 26);
    this.keypadKey3 = new ImageLabel(sheet, 0, 143, 72, 26);
    this.keypadKey3.setBounds(96, 138, 72, 26);
    this.keypadKey4 = new ImageLabel(sheet, 0, 117, 72, 26);
    this.keypadKey4.setBounds(96, 138, 72, 26);
    this.keypadKey5 = new ImageLabel(sheet, 72, 143, 72, 26);
    this.keypadKey5.setBounds(96, 138, 72, 26);
    this.keypadKey6 = new ImageLabel(sheet, 72, 117, 72, 26);
    this.keypadKey6.setBounds(96, 138, 72, 26);

    try {
      sheet = Image.createImage("/img/1/res_button4.png");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // These buttons come in pairs at one slot each: left/up, right/down, ok/back, center/alt,
    // bottom/cancel, wideKeyA/B, C/D and E/F. renderFrame paints the second image of a pair when
    // the cursor sits on that slot. For example, cursor 8 paints keyUp where keyLeft would be.
    this.wideKeyA = new ImageLabel(sheet, 158, 182, 72, 26);
    this.wideKeyA.setBounds(25, 260, 72, 26);
    this.wideKeyB = new ImageLabel(sheet, 158, 156, 72, 26);
    this.wideKeyB.setBounds(25, 260, 72, 26);
    this.keyLeft = new ImageLabel(sheet, 0, 130, 72, 26);
    this.keyLeft.setBounds(25, 260, 72, 26);
    this.keyUp = new ImageLabel(sheet, 0, 104, 72, 26);
    this.keyUp.setBounds(25, 260, 72, 26);
    this.keyRight = new ImageLabel(sheet, 72, 78, 111, 26);
    this.keyRight.setBounds(25, 260, 111, 26);
    this.keyDown = new ImageLabel(sheet, 72, 52, 111, 26);
    this.keyDown.setBounds(25, 260, 111, 26);
    this.keyOk = new ImageLabel(sheet, 144, 130, 72, 26);
    this.keyOk.setBounds(25, 260, 72, 26);
    this.keyBack = new ImageLabel(sheet, 144, 104, 72, 26);
    this.keyBack.setBounds(25, 260, 72, 26);
    this.keyCenter = new ImageLabel(sheet, 72, 130, 72, 26);
    this.keyCenter.setBounds(25, 260, 72, 26);
    // keyCenter, keyAlt, keyBottom and keyCancel start with visible cleared, though renderFrame
    // still calls paint on one of each pair every frame.
    this.keyCenter.visible = false;
    this.keyAlt = new ImageLabel(sheet, 72, 104, 72, 26);
    this.keyAlt.setBounds(25, 260, 72, 26);
    this.keyAlt.visible = false;
    this.keyBottom = new ImageLabel(sheet, 0, 182, 72, 26);
    this.keyBottom.setBounds(25, 260, 72, 26);
    this.keyBottom.visible = false;
    this.keyCancel = new ImageLabel(sheet, 0, 156, 72, 26);
    this.keyCancel.setBounds(25, 260, 72, 26);
    this.keyCancel.visible = false;
    this.keyWideC = new ImageLabel(sheet, 72, 182, 86, 26);
    this.keyWideC.setBounds(25, 260, 86, 26);
    this.keyWideD = new ImageLabel(sheet, 72, 156, 86, 26);
    this.keyWideD.setBounds(25, 260, 86, 26);
    this.keyWideE = new ImageLabel(sheet, 0, 234, 111, 26);
    this.keyWideE.setBounds(25, 260, 111, 26);
    this.keyWideF = new ImageLabel(sheet, 0, 208, 111, 26);
    this.keyWideF.setBounds(25, 260, 111, 26);
    // Drawn on page 3 beside the phone model at (176,101); keyPressed turns its background on only
    // while cursorField is 1.
    this.nicknameLabel = new TextLabel();
    this.nicknameLabel.setText("修改", -1, 0, 0);

    this.rewardLabel = new TextLabel();
    this.rewardLabel.setText("奖励规则", -1, 0, 0);
    this.rewardLabel.setBounds(26, 308, -1, 27);
    this.rewardLabel.drawBackground = true;
    this.historyLabel = new TextLabel();
    this.historyLabel.setText("查看历史记录", -1, 0, 0);
    this.historyLabel.setBounds(123, 308, -1, 27);
    // Initial editor for an 11-character phone number; every editing path in keyPressed replaces
    // it before it is shown.
    this.inputBox = new TextBox("请输入好友的手机号码：", "", 11, TextField.PHONENUMBER);
    this.inputBox.addCommand(this.okCommand);
    this.inputBox.setCommandListener(this);

    // Lays out page 1 so the key positions are set before the first frame is drawn.
    showPage(1);
  }

  // Switches to the given page, resets all cursors and lays out the page's buttons.
  private void showPage(int newPage)
  {
    this.page = newPage;
    this.pageStep = 0;
    this.cursorRow = 8;
    this.cursorField = 0;
    // Page 4 starts on the new-password field (4), which is also the lowest value keyPressed
    // allows there.
    this.cursorPassField = 4;
    this.bindCursor = 5;
    this.codeCursor = 5;
    this.phoneCursor = 5;
    this.accountCursor = 5;
    switch (this.page)
    {
    // Page 1 has only the two button rows, at y 216 and 252, below the four info lines.
    case 1:
      this.keyLeft.setPosition(6, 216);
      this.keyUp.setPosition(6, 216);
      this.keyRight.setPosition(84, 216);
      this.keyDown.setPosition(84, 216);
      this.keyOk.setPosition(6, 252);
      this.keyBack.setPosition(6, 252);
      this.keyCenter.setPosition(84, 252);
      this.keyAlt.setPosition(84, 252);
      this.keyBottom.setPosition(84, 252);
      this.keyCancel.setPosition(84, 252);
      break;
    case 3:
      // Loads editable copies of the saved profile. Edits stay in these fields and reach
      // configData only when ContentProgress receives a ChangeNameResponse.
      this.nickname = ConfigManager.configData.userName;
      this.phoneNumber = ConfigManager.configData.userPhoneNum;
      this.phoneModel = ConfigManager.configData.userPhoneType;
      this.genderIndex = ConfigManager.configData.userSex;
      this.keypadKey1.setPosition(6, 196);
      this.keypadKey2.setPosition(6, 196);
      this.keypadKey5.setPosition(84, 196);
      this.keypadKey6.setPosition(84, 196);
      this.keyLeft.setPosition(6, 230);
      this.keyUp.setPosition(6, 230);
      this.keyRight.setPosition(84, 230);
      this.keyDown.setPosition(84, 230);
      this.keyOk.setPosition(6, 264);
      this.keyBack.setPosition(6, 264);
      this.keyCenter.setPosition(84, 264);
      this.keyAlt.setPosition(84, 264);
      this.keyBottom.setPosition(84, 264);
      this.keyCancel.setPosition(84, 264);
      break;
    case 4:
      // Pre-fills the old password from the saved one. The page-4 submit path compares against the
      // saved value again before sending.
      this.oldPassword = ConfigManager.configData.password;
      this.keypadKey1.setPosition(6, 196);
      this.keypadKey2.setPosition(6, 196);
      this.keypadKey5.setPosition(84, 196);
      this.keypadKey6.setPosition(84, 196);
      this.keyLeft.setPosition(6, 230);
      this.keyUp.setPosition(6, 230);
      this.keyRight.setPosition(84, 230);
      this.keyDown.setPosition(84, 230);
      this.keyOk.setPosition(6, 264);
      this.keyBack.setPosition(6, 264);
      this.keyCenter.setPosition(84, 264);
      this.keyAlt.setPosition(84, 264);
      this.keyBottom.setPosition(84, 264);
      this.keyCancel.setPosition(84, 264);
      break;
    // Page 2 keeps the key positions of the previous page; keyPressed ignores all input on it.
    case 2:
      break;
    case 5:
      // Page 5 uses the wider C/D and E/F images in its first row instead of keypad keys 1/2 and
      // 5/6.
      this.keyWideC.setPosition(6, 196);
      this.keyWideD.setPosition(6, 196);
      this.keyWideE.setPosition(98, 196);
      this.keyWideF.setPosition(98, 196);
      this.keyLeft.setPosition(6, 230);
      this.keyUp.setPosition(6, 230);
      this.keyRight.setPosition(84, 230);
      this.keyDown.setPosition(84, 230);
      this.keyOk.setPosition(6, 264);
      this.keyBack.setPosition(6, 264);
      this.keyCenter.setPosition(84, 264);
      this.keyAlt.setPosition(84, 264);
      this.keyBottom.setPosition(84, 264);
      this.keyCancel.setPosition(84, 264);
      break;
    case 6:
      // Page 6 has only one input line, so its three button rows start higher, at y 106, 142 and
      // 178.
      this.keypadKey1.setPosition(6, 106);
      this.keypadKey2.setPosition(6, 106);
      this.keypadKey5.setPosition(84, 106);
      this.keypadKey6.setPosition(84, 106);
      this.keyLeft.setPosition(6, 142);
      this.keyUp.setPosition(6, 142);
      this.keyRight.setPosition(84, 142);
      this.keyDown.setPosition(84, 142);
      this.keyOk.setPosition(6, 178);
      this.keyBack.setPosition(6, 178);
      this.keyCenter.setPosition(84, 178);
      this.keyAlt.setPosition(84, 178);
      this.keyBottom.setPosition(84, 178);
      this.keyCancel.setPosition(84, 178);
      break;
    case 7:
      this.keypadKey1.setPosition(6, 188);
      this.keypadKey2.setPosition(6, 188);
      this.keypadKey5.setPosition(84, 188);
      this.keypadKey6.setPosition(84, 188);
      this.keyLeft.setPosition(6, 224);
      this.keyUp.setPosition(6, 224);
      this.keyRight.setPosition(84, 224);
      this.keyDown.setPosition(84, 224);
      this.keyOk.setPosition(6, 260);
      this.keyBack.setPosition(6, 260);
      this.keyCenter.setPosition(84, 260);
      this.keyAlt.setPosition(84, 260);
      this.keyBottom.setPosition(84, 260);
      this.keyCancel.setPosition(84, 260);
      break;
    case 8:
      // Page 8 shows a single wide button in its first row, at x 6, instead of a left/right pair.
      this.wideKeyA.setPosition(6, 188);
      this.wideKeyB.setPosition(6, 188);
      this.keyLeft.setPosition(6, 224);
      this.keyUp.setPosition(6, 224);
      this.keyRight.setPosition(84, 224);
      this.keyDown.setPosition(84, 224);
      this.keyOk.setPosition(6, 260);
      this.keyBack.setPosition(6, 260);
      this.keyCenter.setPosition(84, 260);
      this.keyAlt.setPosition(84, 260);
      this.keyBottom.setPosition(84, 260);
      this.keyCancel.setPosition(84, 260);

      // Once the number has been fetched, only the layout above is redone. Otherwise request 22 is
      // started with no arguments, and busy blocks input until ContentProgress stores the
      // TextResponse or clears busy on status 2.
      if (this.smsNumberResponse != null)
        return;
      this.busy = true;
      this.progressBar.setProgress(0);
      this.pendingRequest = -4;
      Object[] args = new Object[0];
      ContentProxy request = new ContentProxy(22, args);
      request.setListener(this);
      request.start4();
    }
  }

  public final void renderFrame(Graphics g)
  {
    // The caller's font is saved and put back at the end, so the small font chosen here does not
    // leak to other painters of the same Graphics.
    Font oldFont = g.getFont();

    Font smallFont = Font.getFont(oldFont.getFace(), oldFont.getStyle(), Font.SIZE_SMALL);
    g.setFont(smallFont);
    // All coordinates below assume a 240x320 layout, and the clip is set to that area.
    g.setClip(0, 0, 240, 320);

    // Clears the whole screen with the page background colour before any page content is drawn.
    g.setColor(15005694);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    if (this.page == 1) {
      g.setColor(0);
      // Page 1 reads straight from configData rather than the edit copies, so it shows only values
      // that have been saved.
      String text = String.valueOf(ConfigManager.configData.userId);
      g.drawString("海游帐号：" + text, 6, 33, Graphics.TOP | Graphics.LEFT);
      g.setColor(16777215);
      g.fillRect(0, 62, 240, 36);
      g.setColor(0);
      text = ConfigManager.configData.userName;
      // An empty saved nickname shows a not-yet-set placeholder instead of an empty label.
      if (text.length() > 0)
        g.drawString("海游昵称：" + text, 6, 69, Graphics.TOP | Graphics.LEFT);
      else
        g.drawString("海游昵称：[尚未设定]", 6, 69, Graphics.TOP | Graphics.LEFT);
      g.setColor(0);
      text = ConfigManager.configData.userPhoneType;
      if (text.length() > 0)
        g.drawString("手机型号：" + text, 6, 105, Graphics.TOP | Graphics.LEFT);
      else
        g.drawString("手机型号：[尚未设定]", 6, 105, Graphics.TOP | Graphics.LEFT);
      g.setColor(0);
      int sex = ConfigManager.configData.userSex;
      // Maps userSex 0 and 1 to male and female; any other value, including the default 2, is
      // shown as undisclosed.
      if (sex == 0)
        g.drawString("性别：男", 6, 141, Graphics.TOP | Graphics.LEFT);
      else if (sex == 1)
        g.drawString("性别：女", 6, 141, Graphics.TOP | Graphics.LEFT);
      else
        g.drawString("性别：保密", 6, 141, Graphics.TOP | Graphics.LEFT);
      // Picks the focused image of the button slot under cursorRow. For example, cursorRow 9
      // paints keyDown in the right-hand slot instead of keyRight.
      switch (this.cursorRow)
      {
      case 8:
        this.keyUp.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 9:
        this.keyLeft.paint(g);
        this.keyDown.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 10:
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyBack.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 11:
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyAlt.paint(g);
        this.keyBottom.paint(g);
        break;
      case 12:
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyCancel.paint(g);
        break;
      default:
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
      }
      // Header and bottom bar are painted after the page content, so they draw over anything that
      // reaches into y 0..26 or 293..320.
      this.headerBar.paint(g);
      // Labels are given the current small font on each frame before they paint, so their text
      // matches the rest of the page.
      this.timeLabel.font = g.getFont();
      this.timeLabel.paint(g);

      this.bottomBar.font = g.getFont();
      this.bottomBar.paint(g);
      this.centerButton.paint(g);
      this.clock.font = g.getFont();
      this.clock.paint(g);
    } else if (this.page == 3) {
      g.setColor(0);
      String userId = String.valueOf(ConfigManager.configData.userId);
      g.drawString("海游帐号：" + userId, 6, 33, Graphics.TOP | Graphics.LEFT);

      g.setColor(16777215);
      g.fillRect(0, 60, 240, 34);
      g.setColor(0);

      g.drawString("昵称：", 6, 67, Graphics.TOP | Graphics.LEFT);
      // The focused field gets a 2-pixel border and an unfocused one a 1-pixel border. Both fill
      // the same outer box, 54..235, and differ only in the white inset: 56,66,177,23 versus
      // 55,65,179,25.
      if (this.cursorField == 0) {
        g.setColor(1539328);
        g.fillRect(54, 64, 181, 27);
        g.setColor(16777215);
        g.fillRect(56, 66, 177, 23);
      } else {
        g.setColor(1539328);
        g.fillRect(54, 64, 181, 27);
        g.setColor(16777215);
        g.fillRect(55, 65, 179, 25);
      }
      g.setColor(0);
      g.drawString(this.nickname, 60, 67, Graphics.TOP | Graphics.LEFT);
      g.setColor(0);
      if (this.phoneModel.length() > 0)
        g.drawString("手机型号：" + this.phoneModel, 6, 101, Graphics.TOP | Graphics.LEFT);
      else {
        g.drawString("手机型号：[尚未设定]", 6, 101, Graphics.TOP | Graphics.LEFT);
      }
      this.nicknameLabel.setBounds(176, 101, -1, 27);
      this.nicknameLabel.font = g.getFont();
      this.nicknameLabel.paint(g);

      g.setColor(0);
      g.drawString("性别：", 6, 135, Graphics.TOP | Graphics.LEFT);
      g.drawString("男", 92, 135, Graphics.TOP | Graphics.LEFT);
      g.drawString("女", 146, 135, Graphics.TOP | Graphics.LEFT);
      g.drawString("保密", 200, 135, Graphics.TOP | Graphics.LEFT);
      // Draws the three gender options for k = 3..5, option k-3 at x = 66 + 56*(k-3), i.e. 66, 122
      // and 178. The option under the cursor also gets a bordered box starting 2 pixels to its
      // left. Which radio image is painted depends on whether the option is focused and whether it
      // equals genderIndex.
      for (int k = 3; k < 6; k++)
        if (k == this.cursorField) {
          g.setColor(1539328);
          g.fillRect(66 + 56 * (k - 3) - 2, 132, 24, 26);
          g.setColor(16777215);
          g.fillRect(66 + 56 * (k - 3) - 2 + 2, 134, 20, 22);

          // Example: with genderIndex 1 and cursorField 3, option 0 is focused but not chosen
          // (radioSecret at 66). Option 1 is chosen but not focused (radioFemale at 122), and
          // option 2 is neither (radioMale at 178).
          if (k - 3 == this.genderIndex) {
            this.radioSelected.setBounds(66 + 56 * (k - 3), 135, 20, 20);
            this.radioSelected.paint(g);
          } else {
            this.radioSecret.setBounds(66 + 56 * (k - 3), 135, 20, 20);
            this.radioSecret.paint(g);
          }
        } else if (k - 3 == this.genderIndex) {
          this.radioFemale.setBounds(66 + 56 * (k - 3), 135, 20, 20);
          this.radioFemale.paint(g);
        } else {
          this.radioMale.setBounds(66 + 56 * (k - 3), 135, 20, 20);
          this.radioMale.paint(g);
        }
      // Cursor values 0 to 5 select fields and fall into the default row set; 6 to 12 each swap
      // one slot to its focused image.
      switch (this.cursorField)
      {
      case 6:
        this.keypadKey2.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 7:
        this.keypadKey1.paint(g);
        this.keypadKey6.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 8:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyUp.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 9:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyDown.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 10:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyBack.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 11:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyAlt.paint(g);
        this.keyBottom.paint(g);
        break;
      case 12:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyCancel.paint(g);
        break;
      default:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
      }

      this.headerBar.paint(g);
      this.timeLabel.font = g.getFont();
      this.timeLabel.paint(g);

      this.bottomBar.font = g.getFont();
      this.bottomBar.paint(g);
      this.clock.font = g.getFont();
      this.clock.paint(g);
    } else if (this.page == 4) {
      g.setColor(0);
      String userId = String.valueOf(ConfigManager.configData.userId);
      g.drawString("海游帐号：" + userId, 6, 33, Graphics.TOP | Graphics.LEFT);

      g.setColor(16777215);
      g.fillRect(0, 60, 240, 34);
      g.setColor(0);
      g.drawString("旧密码：", 6, 67, Graphics.TOP | Graphics.LEFT);
      // The three password boxes use the same 2-pixel-focused and 1-pixel-unfocused borders as
      // page 3, with rows at y 64, 98 and 132.
      if (this.cursorPassField == 3) {
        g.setColor(1539328);
        g.fillRect(73, 64, 162, 27);
        g.setColor(16777215);
        g.fillRect(75, 66, 158, 23);
      } else {
        g.setColor(1539328);
        g.fillRect(73, 64, 162, 27);
        g.setColor(16777215);
        g.fillRect(74, 65, 160, 25);
      }
      g.setColor(0);
      g.drawString(this.oldPassword, 79, 67, Graphics.TOP | Graphics.LEFT);
      g.setColor(0);
      g.drawString("新密码：", 6, 101, Graphics.TOP | Graphics.LEFT);
      if (this.cursorPassField == 4) {
        g.setColor(1539328);
        g.fillRect(73, 98, 162, 27);
        g.setColor(16777215);
        g.fillRect(75, 100, 158, 23);
      } else {
        g.setColor(1539328);
        g.fillRect(73, 98, 162, 27);
        g.setColor(16777215);
        g.fillRect(74, 99, 160, 25);
      }
      g.setColor(0);
      g.drawString(this.newPassword, 79, 101, Graphics.TOP | Graphics.LEFT);
      g.setColor(16777215);
      g.fillRect(0, 128, 240, 34);
      g.setColor(0);
      g.drawString("重复密码：", 6, 135, Graphics.TOP | Graphics.LEFT);
      if (this.cursorPassField == 5) {
        g.setColor(1539328);
        g.fillRect(87, 132, 148, 27);
        g.setColor(16777215);
        g.fillRect(89, 134, 144, 23);
      } else {
        g.setColor(1539328);
        g.fillRect(87, 132, 148, 27);
        g.setColor(16777215);
        g.fillRect(88, 133, 146, 25);
      }
      // The repeated password is coloured by an exact, untrimmed comparison with the new one. The
      // hint below compares trimmed strings, so "abc " against "abc" colours the text as an error
      // while the hint stays normal.
      if (this.repeatPassword.equals(this.newPassword))
        g.setColor(0);
      else
        g.setColor(16711680);
      g.drawString(this.repeatPassword, 93, 135, Graphics.TOP | Graphics.LEFT);
      String hint;
      // An empty or blank repeat shows the length rule rather than the mismatch message, so the
      // error appears only once something has been typed.
      if ((this.repeatPassword.trim().length() <= 0) || (this.repeatPassword.trim().equals(this.newPassword.trim()))) {
        hint = "密码由6-16位数字和字母组成";
        g.setColor(0);
      } else {
        hint = "错误:两次输入的密码不一致";
        g.setColor(16711680);
      }
      g.drawString(hint, 6, 169, Graphics.TOP | Graphics.LEFT);
      switch (this.cursorPassField) {
      case 6:
        this.keypadKey2.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 7:
        this.keypadKey1.paint(g);
        this.keypadKey6.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 8:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyUp.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 9:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyDown.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 10:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyBack.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 11:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyAlt.paint(g);
        this.keyBottom.paint(g);
        break;
      case 12:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyCancel.paint(g);
        break;
      default:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
      }

      this.headerBar.paint(g);
      this.timeLabel.font = g.getFont();
      this.timeLabel.paint(g);
      this.bottomBar.font = g.getFont();
      this.bottomBar.paint(g);
      this.clock.font = g.getFont();
      this.clock.paint(g);
    } else if (this.page == 5) {
      g.setColor(0);

      // The wrapped hint label is rebuilt on every frame and limited to 220 pixels, and setBounds
      // gives it a height of -1.
      TextLabel2 label = new TextLabel2();
      label.setMultiLineText(this.passwordHint, -1, 0, 3, 3);
      label.maxWidth = 220;
      label.setBounds(6, 26, 220, -1);
      label.font = g.getFont();
      label.paint(g);
      // The border of the phone box changes colour when bindCursor is 5, which is the state in
      // which select opens the phone editor.
      if (this.bindCursor == 5)
        g.setColor(30685); 
      else
        g.setColor(65280);
      g.fillRect(6, 105, 228, 27);
      g.setColor(16777215);
      g.fillRect(7, 106, 226, 25);
      g.setColor(65280);
      g.drawString("输入要绑定的手机号码", 12, 109, Graphics.TOP | Graphics.LEFT);
      g.setColor(0);
      label = new TextLabel2();
      label.setMultiLineText(this.phoneHint, -1, 0, 3, 3);
      label.maxWidth = 220;
      label.setBounds(6, 140, 220, -1);
      label.font = g.getFont();
      label.paint(g);
      // Page 5 swaps C for D at cursor 6 and E for F at cursor 7; cursors 8 to 12 work as on the
      // other pages.
      switch (this.bindCursor)
      {
      case 6:
        this.keyWideD.paint(g);
        this.keyWideE.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 7:
        this.keyWideC.paint(g);
        this.keyWideF.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 8:
        this.keyWideC.paint(g);
        this.keyWideE.paint(g);
        this.keyUp.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 9:
        this.keyWideC.paint(g);
        this.keyWideE.paint(g);
        this.keyLeft.paint(g);
        this.keyDown.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 10:
        this.keyWideC.paint(g);
        this.keyWideE.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyBack.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 11:
        this.keyWideC.paint(g);
        this.keyWideE.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyAlt.paint(g);
        this.keyBottom.paint(g);
        break;
      case 12:
        this.keyWideC.paint(g);
        this.keyWideE.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyCancel.paint(g);
        break;
      default:
        this.keyWideC.paint(g);
        this.keyWideE.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
      }

      this.headerBar.paint(g);
      this.timeLabel.font = g.getFont();
      this.timeLabel.paint(g);
      this.bottomBar.font = g.getFont();
      this.bottomBar.paint(g);
      this.clock.font = g.getFont();
      this.clock.paint(g);
    } else if (this.page == 6) {
      g.setColor(0);

      g.drawString("请输入您接收到的验证码", 6, 33, Graphics.TOP | Graphics.LEFT);
      g.setColor(16777215);
      g.fillRect(0, 62, 240, 36);
      g.setColor(0);

      g.drawString("验证码：", 6, 69, Graphics.TOP | Graphics.LEFT);
      // The code box border marks focus by colour, as on page 5, rather than by the border width
      // used on pages 3, 4 and 8.
      if (this.codeCursor == 5)
        g.setColor(30685); 
      else
        g.setColor(65280);
      g.fillRect(65, 66, 169, 27);
      g.setColor(16777215);
      g.fillRect(66, 67, 167, 25);
      g.setColor(65280);
      g.drawString("验证码0011", 71, 69, Graphics.TOP | Graphics.LEFT);
      switch (this.codeCursor)
      {
      case 6:
        this.keypadKey2.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 7:
        this.keypadKey1.paint(g);
        this.keypadKey6.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 8:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyUp.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 9:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyDown.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 10:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyBack.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 11:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyAlt.paint(g);
        this.keyBottom.paint(g);
        break;
      case 12:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyCancel.paint(g);
        break;
      default:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
      }

      this.headerBar.paint(g);
      this.timeLabel.font = g.getFont();
      this.timeLabel.paint(g);
      this.bottomBar.font = g.getFont();
      this.bottomBar.paint(g);
      this.clock.font = g.getFont();
      this.clock.paint(g);
    } else if (this.page == 7) {
      g.setColor(0);

      g.drawString("玩友95610011", 6, 33, Graphics.TOP | Graphics.LEFT);
      g.setColor(0);
      TextLabel2 notice = new TextLabel2();
      notice.setMultiLineText(this.sendPasswordNotice, -1, 0, 3, 3);
      notice.maxWidth = 220;
      notice.setBounds(6, 56, 220, -1);
      notice.font = g.getFont();
      notice.paint(g);
      // Same focus colouring as page 6, applied to the phone box at y 155 below the wrapped
      // notice.
      if (this.phoneCursor == 5)
        g.setColor(30685); 
      else
        g.setColor(65280);
      g.fillRect(6, 155, 228, 27);
      g.setColor(16777215);
      g.fillRect(7, 156, 226, 25);
      g.setColor(65280);
      g.drawString("输入要绑定的手机号码", 12, 159, Graphics.TOP | Graphics.LEFT);
      switch (this.phoneCursor) {
      case 6:
        this.keypadKey2.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 7:
        this.keypadKey1.paint(g);
        this.keypadKey6.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 8:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyUp.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 9:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyDown.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 10:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyBack.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 11:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyAlt.paint(g);
        this.keyBottom.paint(g);
        break;
      case 12:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyCancel.paint(g);
        break;
      default:
        this.keypadKey1.paint(g);
        this.keypadKey5.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
      }
      this.headerBar.paint(g);
      this.timeLabel.font = g.getFont();
      this.timeLabel.paint(g);

      this.bottomBar.font = g.getFont();
      this.bottomBar.paint(g);
      this.clock.font = g.getFont();
      this.clock.paint(g);
    } else if (this.page == 8) {
      g.setColor(0);
      g.drawString("请输入海游帐号和密码", 6, 33, Graphics.TOP | Graphics.LEFT);
      g.setColor(16777215);
      g.fillRect(0, 62, 240, 36);
      g.setColor(0);
      g.drawString("帐号：", 6, 69, Graphics.TOP | Graphics.LEFT);
      // Account box is focused at cursor 5 and password box at 6, using the same border widths as
      // page 3. Cursor 7 is the submit button, drawn as wideKeyB.
      if (this.accountCursor == 5) {
        g.setColor(1539328);
        g.fillRect(54, 66, 181, 27);
        g.setColor(16777215);
        g.fillRect(56, 68, 177, 23);
      } else {
        g.setColor(1539328);
        g.fillRect(54, 66, 181, 27);
        g.setColor(16777215);
        g.fillRect(55, 67, 179, 25);
      }
      g.setColor(0);
      g.drawString(this.account, 60, 69, Graphics.TOP | Graphics.LEFT);
      g.setColor(0);
      g.drawString("密码：", 6, 105, Graphics.TOP | Graphics.LEFT);
      if (this.accountCursor == 6) {
        g.setColor(1539328);
        g.fillRect(54, 103, 181, 27);
        g.setColor(16777215);
        g.fillRect(56, 105, 177, 23);
      } else {
        g.setColor(1539328);
        g.fillRect(54, 103, 181, 27);
        g.setColor(16777215);
        g.fillRect(55, 104, 179, 25);
      }
      g.setColor(0);
      g.drawString(this.accountPassword, 60, 105, Graphics.TOP | Graphics.LEFT);
      g.setColor(16777215);
      g.fillRect(0, 134, 240, 36);
      g.setColor(0);
      g.drawString("密码6-16位数字和字母组成", 6, 141, Graphics.TOP | Graphics.LEFT);
      // Cursors 5 and 6 are input boxes and fall into the default set; 7 swaps wideKeyA for
      // wideKeyB, and 8 to 12 swap the lower slots as on the other pages.
      switch (this.accountCursor)
      {
      case 7:
        this.wideKeyB.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 8:
        this.wideKeyA.paint(g);
        this.keyUp.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 9:
        this.wideKeyA.paint(g);
        this.keyLeft.paint(g);
        this.keyDown.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 10:
        this.wideKeyA.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyBack.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
        break;
      case 11:
        this.wideKeyA.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyAlt.paint(g);
        this.keyBottom.paint(g);
        break;
      case 12:
        this.wideKeyA.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyCancel.paint(g);
        break;
      default:
        this.wideKeyA.paint(g);
        this.keyLeft.paint(g);
        this.keyRight.paint(g);
        this.keyOk.paint(g);
        this.keyCenter.paint(g);
        this.keyBottom.paint(g);
      }

      this.headerBar.paint(g);
      this.timeLabel.font = g.getFont();
      this.timeLabel.paint(g);
      this.bottomBar.font = g.getFont();
      this.bottomBar.paint(g);
      this.clock.font = g.getFont();
      this.clock.paint(g);
    }

    // The dimming overlay and progress bar are drawn after the page, so they cover all page
    // content while a request runs.
    if (this.busy) {
      TransparentOverlay.drawTransparentRegion(g, 0, 0, 240, 320);
      this.progressBar.paint(g);
    }
    // The title and the back label are drawn after the overlay, so they stay visible while busy.
    BitmapFont.getInstance().drawText(g, "我的资料", 25, 5);

    BitmapFont.getInstance().drawText(g, "返回", 192, 297);

    g.setFont(oldFont);
  }

  public final void initialize()
  {
    // Resets the bouncing point to the screen centre with a 10-pixel step on each axis, then hides
    // the centre button and disables the clock.
    this.bounceX = (this.screenWidth / 2);
    this.bounceY = (this.screenHeight / 2);
    this.bounceDx = 10;
    this.bounceDy = 10;
    this.centerButton.visible = false;
    this.clock.enabled = false;
    if (this.running)
      return;
    this.running = true;
    // The thread runs run() until running is cleared by onEnter.
    Thread thread = new Thread(this);
    thread.start();
  }

  public final void onEnter()
  {
    this.running = false;
  }

  /**
   * Each pass moves the bouncing point, updates the clock, steps the progress bar, renders,
   * flushes and then sleeps out the rest of a 200 ms frame, for about five frames per second. An
   * exception in a pass is printed and the loop goes on with the next pass.
   */
  public final void run()
  {
    while (this.running)
      try {
        long start = System.currentTimeMillis();
        this.bounceX += this.bounceDx;
        this.bounceY += this.bounceDy;
        Font font = this.graphics.getFont();
        // The right-edge test uses the brand text width in the current font, and the bottom-edge
        // test uses a fixed height of 20.
        int textWidth = font.stringWidth(this.brand);
        if ((this.bounceX <= 0) || (this.bounceX + textWidth >= this.screenWidth))
          this.bounceDx = (-this.bounceDx);
        int textHeight = 20;
        if ((this.bounceY <= 0) || (this.bounceY + textHeight >= this.screenHeight))
          this.bounceDy = (-this.bounceDy);
        this.clock.update();
        int progress = this.progressBar.progress;
        // Makes the bar sweep back and forth. At progress 100 with step 5, next is 105, so the
        // step becomes -5 and next becomes 100. At 0 with step -5, next is -5, so the step becomes
        // 5 and next becomes 0.
        int next = progress + this.progressDir;
        if ((next > 100) || (next < 0)) {
          this.progressDir = (-this.progressDir);
          next += this.progressDir;
        }
        this.progressBar.setProgress(next);
        renderFrame(this.graphics);
        flushGraphics();
        // If a frame took 200 ms or more, no sleep is done and the next frame starts at once.
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed < 200L)
          try {
            Thread.sleep(200L - elapsed);
          }
          catch (Exception ignored)
          {
          }
      } catch (Exception e) {
        e.printStackTrace(); }
  }

  public final void keyPressed(int keyCode) {
    // The game action is read before the busy check, but nothing is done with it while busy. Key
    // codes -5 (select), -6 and -7 (the soft keys on many handsets) are tested directly because
    // they have no portable game action.
    int gameAction = getGameAction(keyCode);
    if (this.busy)
      return;
    if (this.page == 1) {
      // Key -7 leaves the whole screen through goBack on page 1; on the other pages it returns to
      // page 1.
      if (keyCode == -7) {
        goBack();
        return;
      }
      if (keyCode == -5) {
        // Opens page 8, 3 or 4 for cursorRow 8, 9 or 10. The page and cursors are then replaced by
        // showPage, so the movement check below runs on the new page's reset cursor.
        openPage(this.cursorRow);
      }
      // Up and left move back, down and right move forward, and the cursor is clamped to 8..10.
      if ((gameAction == Canvas.UP) || (gameAction == Canvas.LEFT)) {
        this.cursorRow -= 1;
        if (this.cursorRow < 8) {
          this.cursorRow = 8;
          return;
        }
      } else if ((gameAction == Canvas.DOWN) || (gameAction == Canvas.RIGHT)) {
        this.cursorRow += 1;
        if (this.cursorRow > 10) {
          this.cursorRow = 10;
          return;
        }
      }
    } else if (this.page == 2) {
      // page 2 takes no input
    } else if (this.page == 3) {
      // Sets page directly rather than through showPage, so cursors and key positions are left as
      // they are; the edit copies are reloaded only when page 3 is opened again.
      if (keyCode == -7) {
        this.page = 1;
        this.pageStep = 0;
      }
      else if (keyCode == -5) {
        switch (this.cursorField) {
        case 0:
          // The nickname editor allows at most 14 characters; commandAction stores the result in
          // nickname because cursorField is still 0.
          this.inputBox = new TextBox("请输入您的昵称", this.nickname, 14, TextField.ANY);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 1:
          this.inputBox = new TextBox("请输入您的手机型号", this.phoneModel, 20, TextField.ANY);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 2:
          break;
        case 3:
          this.genderIndex = 0;
          break;
        case 4:
          this.genderIndex = 1;
          break;
        case 5:
          this.genderIndex = 2;
          break;
        case 6:
          String name = this.nickname;
          String model = this.phoneModel;
          // The sent sex value is 1 - genderIndex, so 0 becomes 1, 1 becomes 0 and 2 becomes -1.
          // On success ContentProgress saves genderIndex itself, not this value.
          int sex = 1 - this.genderIndex;
          this.busy = true;
          this.progressBar.setProgress(0);
          this.pendingRequest = -3;
          Object[] args = new Object[3];
          args[0] = name; args[1] = model; args[2] = new Integer(sex);
          // Request 11 carries nickname, phone model and the converted sex. pendingRequest -3
          // marks it, and busy blocks input until ContentProgress handles the reply.
          ContentProxy request = new ContentProxy(11, args);
          request.setListener(this);
          request.start4();
          break;
        case 7:
          showPage(1);
          break;
        default:
          // Cursor values 8, 9 and 10 open pages 8, 3 and 4 through openPage; any other value does
          // nothing here.
          openPage(this.cursorField);
        }
      }
      // Movement is handled even after select, and the cursor is kept in 0..10.
      if ((gameAction == Canvas.UP) || (gameAction == Canvas.LEFT)) {
        this.cursorField -= 1;
        if (this.cursorField < 0)
          this.cursorField = 0;
      }
      else if ((gameAction == Canvas.DOWN) || (gameAction == Canvas.RIGHT)) {
        this.cursorField += 1;
        if (this.cursorField > 10)
          this.cursorField = 10;
      }
      // The label next to the phone model is highlighted only while the phone-model field has
      // focus.
      if (this.cursorField == 1)
      {
        this.nicknameLabel.drawBackground = true;
      } else {
        this.nicknameLabel.drawBackground = false;
      }
    } else if (this.page == 4) {
      // Back leaves the typed passwords in their fields; showPage(4) later reloads only
      // oldPassword.
      if (keyCode == -7) {
        this.page = 1;
        this.pageStep = 0;
      }
      else if (keyCode == -5) {
        switch (this.cursorPassField) {
        case 3:
          // All three password editors allow 11 characters of any kind.
          this.inputBox = new TextBox("请输入您的原密码", this.oldPassword, 11, TextField.ANY);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 4:
          this.inputBox = new TextBox("请输入您的新密码", this.newPassword, 11, TextField.ANY);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 5:
          this.inputBox = new TextBox("请再次输入您的新密码", this.repeatPassword, 11, TextField.ANY);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 6:
          // Submits only when the typed old password equals the saved one and the new password
          // equals the repeat. Otherwise select does nothing and shows no message.
          if ((this.oldPassword.equals(ConfigManager.configData.password)) && 
            (this.newPassword.equals(this.repeatPassword))) {
            String oldPass = this.oldPassword;
            String newPass = this.newPassword;
            this.busy = true;
            this.progressBar.setProgress(0);
            this.pendingRequest = -2;
            Object[] args = new Object[2];
            args[0] = oldPass; args[1] = newPass;
            // Request 10 carries the old and new passwords. On success ContentProgress saves
            // newPassword as the stored password.
            ContentProxy request = new ContentProxy(10, args);
            request.setListener(this);
            request.start4();
          }
          break;
        case 7:
          showPage(1);
          break;
        default:
          openPage(this.cursorPassField);
        }
      }
      // The cursor is clamped to 4..10.
      if ((gameAction == Canvas.UP) || (gameAction == Canvas.LEFT)) {
        this.cursorPassField -= 1;
        if (this.cursorPassField < 4) {
          this.cursorPassField = 4;
          return;
        }
      } else if ((gameAction == Canvas.DOWN) || (gameAction == Canvas.RIGHT)) {
        this.cursorPassField += 1;
        if (this.cursorPassField > 10)
          this.cursorPassField = 10;
      }
    } else if (this.page == 5) {
      if (keyCode == -7) {
        this.page = 1;
        this.pageStep = 0;
      }
      else if (keyCode == -5) {
        // Value 5 opens the phone editor; 6 and 7 both return to page 1 through showPage; other
        // values go to openPage.
        switch (this.bindCursor) {
        case 5:
          this.inputBox = new TextBox("请输入要绑定的手机号码", this.boundPhone, 11, TextField.ANY);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 6:
          showPage(1);
          break;
        case 7:
          showPage(1);
          break;
        default:
          openPage(this.bindCursor);
        }
      }
      // The cursor is clamped to 5..10.
      if ((gameAction == Canvas.UP) || (gameAction == Canvas.LEFT)) {
        this.bindCursor -= 1;
        if (this.bindCursor < 5) {
          this.bindCursor = 5;
          return;
        }
      } else if ((gameAction == Canvas.DOWN) || (gameAction == Canvas.RIGHT)) {
        this.bindCursor += 1;
        if (this.bindCursor > 10)
          this.bindCursor = 10;
      }
    } else if (this.page == 6) {
      // Unlike pages 3 to 5, movement is applied before select is handled, so select acts on the
      // cursor as moved by the same key.
      if ((gameAction == Canvas.UP) || (gameAction == Canvas.LEFT)) {
        this.codeCursor -= 1;
        if (this.codeCursor < 5) {
          this.codeCursor = 5;
        }
      }
      else if ((gameAction == Canvas.DOWN) || (gameAction == Canvas.RIGHT)) {
        this.codeCursor += 1;
        if (this.codeCursor > 10) {
          this.codeCursor = 10;
        }
      }
      if (keyCode == -5) {
        switch (this.codeCursor) {
        case 5:
          // The entered code is kept in verifyCode by commandAction and is not sent by any path in
          // this class.
          this.inputBox = new TextBox("请输入您接收到的验证码", this.verifyCode, 11, TextField.ANY);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 6:
          showPage(1);
          break;
        case 7:
          showPage(1);
          break;
        default:
          openPage(this.codeCursor);
        }
      }
      else if (keyCode == -7) {
        this.page = 1;
        this.pageStep = 0;
      }
    } else if (this.page == 7) {
      if ((gameAction == Canvas.UP) || (gameAction == Canvas.LEFT)) {
        this.phoneCursor -= 1;
        if (this.phoneCursor < 5) {
          this.phoneCursor = 5;
        }
      }
      else if ((gameAction == Canvas.DOWN) || (gameAction == Canvas.RIGHT)) {
        this.phoneCursor += 1;
        if (this.phoneCursor > 10) {
          this.phoneCursor = 10;
        }
      }
      // Select works as on page 6, with the editor writing into bindPhone.
      if (keyCode == -5) {
        switch (this.phoneCursor) {
        case 5:
          this.inputBox = new TextBox("请输入您的手机号码", this.bindPhone, 11, TextField.ANY);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 6:
          showPage(1);
          break;
        case 7:
          showPage(1);
          break;
        default:
          openPage(this.phoneCursor);
        }
      } else {
        // Both soft keys are swallowed on page 7, so it is left only through its own buttons.
        if (keyCode == -6)
          return;
        if (keyCode == -7)
          return;
      }
    } else if (this.page == 8) {
      if ((gameAction == Canvas.UP) || (gameAction == Canvas.LEFT)) {
        this.accountCursor -= 1;
        if (this.accountCursor < 5) {
          this.accountCursor = 5;
        }
      }
      else if ((gameAction == Canvas.DOWN) || (gameAction == Canvas.RIGHT)) {
        this.accountCursor += 1;
        if (this.accountCursor > 10) {
          this.accountCursor = 10;
        }
      }
      if (keyCode == -5) {
        switch (this.accountCursor) {
        case 5:
          // The account editor accepts digits only, at most 11, so the value can normally be
          // parsed as a long when submitted.
          this.inputBox = new TextBox("请输入您的帐号", this.account, 11, TextField.NUMERIC);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 6:
          this.inputBox = new TextBox("请输入您的密码", this.accountPassword, 11, TextField.ANY);
          this.inputBox.addCommand(this.okCommand);
          this.inputBox.setCommandListener(this);
          Display.getDisplay(this.midlet).setCurrent(this.inputBox);
          break;
        case 7:
          // An empty or non-numeric account stops the submit quietly, before busy is set, so input
          // stays enabled.
          long accountId;
          try {
            accountId = Long.parseLong(this.account);
          } catch (NumberFormatException e) {
            // an empty or non-numeric account cannot be sent
            return;
          }
          String password = this.accountPassword;
          this.busy = true;
          this.progressBar.setProgress(0);
          this.pendingRequest = -1;
          Object[] args = new Object[2];
          args[0] = new Long(accountId); args[1] = password;
          // Request 3 carries the account number as a Long and the password. Its UserInfo2 reply
          // clears the saved profile and may send the binding SMS.
          ContentProxy request = new ContentProxy(3, args);
          request.setListener(this);
          request.start4();
          break;
        default:
          openPage(this.accountCursor);
        }
      } else {
        if (keyCode == -6)
          return;
        // Back from page 8 keeps smsNumberResponse, so returning to page 8 does not fetch the
        // number again.
        if (keyCode == -7) {
          this.page = 1;
          this.pageStep = 0;
        }
      }
    }
  }

  // Handles the replies of the requests started on this screen.
  public final void ContentProgress(int status, Object result) {
    if ((status == 0) && 
      ((result instanceof UserInfo2))) {
      // A login reply resets the saved profile to empty strings and gender 2, then saves, before
      // deciding whether to send the SMS.
      ConfigManager.configData.userSex = 2;
      ConfigManager.configData.userName = "";
      ConfigManager.configData.userPhoneNum = "";
      ConfigManager.configData.userPhoneType = "";
      ConfigManager.saveConfigData();
      this.busy = false;

      if (this.smsNumberResponse != null) {
        // The SMS text is "U", the user id, "X" and StringUtil.encodeToken of the saved token. It
        // goes to the number fetched on page 8, and bindPhoneSmsSent is stored only if sendSms
        // reports success.
        String smsText = "U" + String.valueOf(ConfigManager.configData.userId) + "X" + StringUtil.encodeToken(ConfigManager.configData.userToken);
        boolean sent = StringUtil.sendSms(smsText, this.smsNumberResponse.value);
        if (sent) {
          ConfigManager.configData.bindPhoneSmsSent = true; ConfigManager.saveConfigData();
        }
      }

      showPage(1);

      return;
    }if ((status == 0) && 
      ((result instanceof ChangePasswordResponse))) {
      this.busy = false;
      // Saves the password the user typed, since the request carried it and the reply object is
      // not read.
      ConfigManager.configData.password = this.newPassword;
      ConfigManager.saveConfigData();

      showPage(1);

      return;
    }if ((status == 0) && 
      ((result instanceof ChangeNameResponse))) {
      this.busy = false;
      // Copies all four edit fields into configData at once and saves them, so page 1 shows the
      // new values after showPage(1).
      ConfigManager.configData.userName = this.nickname;
      ConfigManager.configData.userPhoneNum = this.phoneNumber;
      ConfigManager.configData.userPhoneType = this.phoneModel;
      ConfigManager.configData.userSex = this.genderIndex;
      ConfigManager.saveConfigData();

      showPage(1);

      return;
    }if ((status == 0) && 
      ((result instanceof TextResponse))) {
      // Keeps the fetched number and stays on page 8, so the user can now enter an account and
      // password.
      TextResponse response = (TextResponse)result;
      this.smsNumberResponse = response;
      this.busy = false;

      return;
    }if (status != 2)
    {
      if (status != 0)
        if (this.pendingRequest < 0)
          showNetError();  } else {
      this.busy = false;
    }
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    if (command == this.okCommand) {
      switch (this.page) {
      case 3:
        // The cursor is still on the field whose editor was opened, since keyPressed ignores input
        // only while busy and the canvas is not current during editing.
        if (this.cursorField == 0)
          this.nickname = this.inputBox.getString();
        else if (this.cursorField == 1)
          this.phoneModel = this.inputBox.getString();
        else if (this.cursorField == 2) {
          this.phoneNumber = this.inputBox.getString();
        }
        // Puts the canvas back on screen; pages 3 and 4 return here, and pages 5 to 8 reach the
        // shared call after the switch.
        Display.getDisplay(this.midlet).setCurrent(this);
        return;
      case 4:
        if (this.cursorPassField == 3)
          this.oldPassword = this.inputBox.getString();
        else if (this.cursorPassField == 4)
          this.newPassword = this.inputBox.getString();
        else if (this.cursorPassField == 5) {
          this.repeatPassword = this.inputBox.getString();
        }
        Display.getDisplay(this.midlet).setCurrent(this);
        return;
      case 6:
        this.verifyCode = this.inputBox.getString();
        break;
      case 7:
        this.bindPhone = this.inputBox.getString();
        break;
      case 5:
        this.boundPhone = this.inputBox.getString();
        break;
      case 8:
        if (this.accountCursor == 5)
          this.account = this.inputBox.getString();
        else if (this.accountCursor == 6) {
          this.accountPassword = this.inputBox.getString();
        }
        break;
      // On any other page the command is ignored and the display is left as it is.
      default:
        return;
      }
      Display.getDisplay(this.midlet).setCurrent(this);
    }
  }

  private void openPage(int item)
  {
    switch (item)
    {
    case 8:
      showPage(8);
      break;
    case 9:
      showPage(3);
      break;
    case 10:
      showPage(4);
      break;
    case 11:
      showPage(5);
      break;
    case 12:
      showPage(7);
      break;
    default:
      break;
    }
  }
}
