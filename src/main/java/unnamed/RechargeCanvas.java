/*
 * Runs a full-screen coin wallet with several recharge flows: a balance screen, recharge and
 * consumption history, a payment-method picker, SMS recharge, prepaid-card recharge, an
 * amount-only payment page and a phone-binding step. Each screen is a value of pageId, with
 * subState for steps inside it; renderFrame draws the current page and keyPressed changes the page
 * or starts a ContentProxy request. Every request sets busy, which blocks keys and draws a dimmed
 * overlay with an animated progress bar. Results come back through ContentProgress, which stores
 * them in response fields, clears busy and often calls fillLists to rebuild list contents. A
 * thread started by initialize repaints about ten times a second, and commandAction copies TextBox
 * input back into the field chosen by the current page.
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
 * The three interfaces are the three ways work reaches this screen: ContentProgress receives
 * request results, run drives repainting, and commandAction receives the OK command from the
 * text-entry box.
 */
public final class RechargeCanvas extends BaseCanvas implements ProgressListener, Runnable,
		CommandListener {
	/**
	 * Taken once in the constructor, after full-screen mode is set, and used by the render thread
	 * for every frame.
	 */
	private Graphics graphics;
	/**
	 * Guards the render loop in run; initialize sets it before starting the thread so a second
	 * call does not start a second loop, and onEnter clears it so the loop ends after its current
	 * frame.
	 */
	private boolean running = false;
	private int screenWidth;
	private int screenHeight;
	/**
	 * offsetX/offsetY and speedX/speedY form a position that run moves by the speed each frame and
	 * bounces off the screen edges; fillLists recentres it at half the screen size with speed 10.
	 */
	private int offsetX;
	private int offsetY;
	private int speedX;
	private int speedY;
	/**
	 * Only its pixel width in the current font is used, as the right-hand extent in the horizontal
	 * bounce check.
	 */
	private String platformName;
	/**
	 * Scrolling footer text between the two soft-key labels; setState swaps its messages per page
	 * and run calls update on it each frame.
	 */
	private ScrollingLabel listMenu;
	private boolean loaded;
	private ImageLabel headerBar;
	private ImageLabel clockLabel;
	private ImageLabel cancelButton;
	private ImageLabel okButton;
	private ImageLabel footerBar;
	private ImageLabel bottomBar;
	private ImageLabel normalButtonA;
	private ImageLabel normalButtonB;
	private ImageLabel focusButtonA;
	private ImageLabel focusButtonB;
	/**
	 * Starts empty so drawWallet can draw before the first account response; replaced whole when a
	 * UserAccountStats result arrives.
	 */
	private UserAccountStats wallet;
	/**
	 * One response object serves both history pages; requestKind records which kind was asked for,
	 * and fillLists only copies it into the list for the matching page.
	 */
	private RecordListResponse historyResponse;
	/**
	 * Stays null until request 8192 returns; page 7 blocks advancing and sending the SMS while it
	 * is null, and its second step draws the message text it carries.
	 */
	private OrderResponse pendingRecharge;
	/**
	 * Holds the last SMS-password submission result; its info text is copied into successText for
	 * a five-second popup.
	 */
	private InfoResponse rechargeResponse;
	/**
	 * Card types, face values and discount table for page 13; fetched once, when the card option
	 * is first chosen on page 6, and reused afterwards.
	 */
	private PayingCardResponse cardListResponse;
	/**
	 * Result of a card payment; when its success flag is set the card fields are cleared and the
	 * page jumps straight to 12.
	 */
	private CommandResponse2 payResponse;
	/**
	 * Supplies the destination number for the binding SMS on page 14; setState(14) only starts
	 * request 22 while this is null, so the number is loaded once.
	 */
	private TextResponse bindResponse;
	private UserInfoResp returnResponse;
	/**
	 * Step within the current page, reset to 0 by every setState call: on pages 7 and 9 it selects
	 * the step, on pages 11 and 13 value 1 means the panel is scrolled up by 194 pixels to show
	 * the help text.
	 */
	private int subState;
	private ImageLabel iconA;
	private ImageLabel iconB;
	/**
	 * Set together with requestPhone by sendRequest; 0 asks for recharge records, 1 for
	 * consumption records, and fillLists and the image branch of ContentProgress compare against
	 * it.
	 */
	private int requestKind;
	private String requestPhone;
	private ImageLabel titleBackground;
	/**
	 * Shown only while busy, on top of the overlay; run animates it back and forth rather than
	 * reporting real progress.
	 */
	private ProgressBar progressBar;
	/**
	 * Signed step for the progress animation; run flips its sign at either end so the bar sweeps 0
	 * to 100 and back in steps of 5.
	 */
	private int progressStep;
	/**
	 * True while a request is running; keyPressed ignores every key while it is set, and each
	 * ContentProgress branch that handles a typed result clears it.
	 */
	private boolean busy;
	private TextLabel ruleButton;
	private TextLabel historyButton;
	private TextLabel2 methodsText;
	private TextLabel2 rechargeTipText;
	private ListTable recordList;
	/**
	 * hasRecords and hasConsume are set once the matching history list has been filled, so
	 * returning to those pages does not send sendRequest again.
	 */
	private boolean hasRecords;
	private ListTable consumeList;
	private boolean hasConsume;
	/**
	 * Index 0 to 4 into amountButtons, shared by pages 10 and 15; both map it to 10, 20, 30, 50 or
	 * 100 when submitting, and drawPasswordPanel uses it to pick the title text.
	 */
	private int selectedAmount;
	/**
	 * Five selectable amount rows; the one whose drawBackground is true is the highlighted choice,
	 * and fillLists replaces all five with different texts when page 10 is filled.
	 */
	private TextLabel[] amountButtons;
	/**
	 * Focus on the wallet page, clamped to 0..4; select dispatches to a page by this index and
	 * drawWallet picks a focused or plain image for each of the five buttons from it.
	 */
	private int menuIndex;
	/**
	 * menuButtonA to menuButtonJ come in pairs that share a position, one image for the focused
	 * state and one for the plain state; drawWallet shows the focused image H, J, F, B or D for
	 * items 0 to 4 and the plain one otherwise.
	 */
	private ImageLabel menuButtonA;
	private ImageLabel menuButtonB;
	private ImageLabel menuButtonC;
	private ImageLabel menuButtonD;
	private ImageLabel menuButtonE;
	private ImageLabel menuButtonF;
	private ImageLabel menuButtonG;
	private ImageLabel menuButtonH;
	private ImageLabel menuButtonI;
	private ImageLabel menuButtonJ;
	/**
	 * On page 3: 0 means UP and DOWN scroll methodsText, 1 means focus is on the button below it,
	 * which select follows to page 6.
	 */
	private int tabIndex;
	/**
	 * tabButtonA and tabButtonB are the plain and focused images of the page 3 button; tabButtonC
	 * to F are the history tab headers, drawn as D and E on page 4 and C and F on page 5.
	 */
	private ImageLabel tabButtonA;
	private ImageLabel tabButtonB;
	private ImageLabel tabButtonC;
	private ImageLabel tabButtonD;
	private ImageLabel tabButtonE;
	private ImageLabel tabButtonF;
	/**
	 * Focus on page 6, clamped to 0..3; 0 to 2 are the three payment methods, and 3 moves focus
	 * into rechargeTipText so UP and DOWN scroll it instead.
	 */
	private int payMethodIndex;
	/**
	 * payMethodIconA to H are plain/focused pairs for the three method buttons; the focused images
	 * are B, D and F, and with index 3 all three plain images are drawn.
	 */
	private ImageLabel payMethodIconA;
	private ImageLabel payMethodIconB;
	private ImageLabel payMethodIconC;
	private ImageLabel payMethodIconD;
	private ImageLabel payMethodIconE;
	private ImageLabel payMethodIconF;
	private ImageLabel payMethodIconG;
	private ImageLabel payMethodIconH;
	private ImageLabel warningIcon;
	private ImageLabel warningIconB;
	/**
	 * Focus on page 9, clamped to 0..3: 0 the password field, 1 the submit button, 2 and 3 two
	 * further buttons that both lead to page 7.
	 */
	private int smsPasswordIndex;
	/**
	 * The six SMS-page images are plain/focused pairs: A/B at the left button, C/D at the right
	 * one, and F/E on the wide button below, with B, D and E used when that button has focus.
	 */
	private ImageLabel smsButtonC;
	private ImageLabel smsButtonD;
	private ImageLabel smsButtonF;
	private ImageLabel smsButtonE;
	private ImageLabel smsButtonA;
	private ImageLabel smsButtonB;
	/**
	 * Entered SMS password, sent as the only argument of request 8193; starts empty.
	 */
	private String smsPassword;
	private TextLabel2 successText;
	/**
	 * Time in milliseconds after which run hides the popup; ContentProgress sets it to now plus
	 * 5000 whenever it sets showSuccess.
	 */
	private long successDeadline;
	private boolean showSuccess;
	/**
	 * Focus on page 11: 0 card number, 1 password, 2 submit, 3 clear; moving DOWN past 3 clamps to
	 * 4 and switches to the scrolled help view.
	 */
	private int cardFieldIndex;
	private ImageLabel cardButtonA;
	private ImageLabel cardButtonB;
	private ImageLabel cardButtonC;
	private ImageLabel cardButtonD;
	/**
	 * cardNumber and cardPassword belong to page 11, while cardNo and cardPass belong to page 13;
	 * each pair is edited and submitted only by its own page.
	 */
	private String cardNumber;
	private String cardPassword;
	/**
	 * Focus on page 12 in 0..3: 0 is the image button that leads to page 13, and 1 to 3 highlight
	 * payTextButtons 0 to 2.
	 */
	private int amountIndex;
	private ImageLabel amountButtonA;
	private ImageLabel amountButtonB;
	/**
	 * Three text buttons in a row on page 12; keyPressed turns on drawBackground for the one that
	 * has focus.
	 */
	private TextLabel[] payTextButtons;
	private String serviceNotice;
	/**
	 * Focus on page 13, clamped to -2..3: -2 opens the card-type list, -1 the face-value list, 0
	 * and 1 edit number and password, 2 submits, 3 clears; moving DOWN past 3 switches to the help
	 * scroll view.
	 */
	private int cardSelectIndex;
	private ImageLabel cardSelectButtonA;
	private ImageLabel cardSelectButtonB;
	private ImageLabel cardSelectButtonC;
	private ImageLabel cardSelectButtonD;
	/**
	 * Shared by pages 11 and 13; each panel sets its y every frame before painting, so the last
	 * writer never leaves it misplaced.
	 */
	private TextLabel2 helpText;
	private TextLabel helpButton;
	/**
	 * Card number and password for page 13; must both be non-empty before select on submit starts
	 * request 8195.
	 */
	private String cardNo;
	private String cardPass;
	private String cardName;
	/**
	 * typeId of the chosen card type, sent as the fourth argument of the card payment request.
	 */
	private String cardId;
	/**
	 * Face value of the chosen card, taken from palmValues; it is sent as the amount, drives the
	 * bonus text and is only drawn when above 0.
	 */
	private int cardValue;
	/**
	 * Index into payingCardItems for the chosen type; fillLists resets it to 0 when it no longer
	 * fits the fetched list.
	 */
	private int selectedCard;
	private int selectedValue;
	/**
	 * Drop-down overlays for card type and face value; drawCardPanel paints them last so they
	 * cover the form, and while one is visible it receives UP, DOWN and select.
	 */
	private DropdownList cardNameList;
	private DropdownList cardValueList;
	private TextLabel2 bindText;
	/**
	 * Current screen; starts at 1, the wallet. setState is the usual way to change it, while the
	 * card payment success path assigns 12 directly.
	 */
	private int pageId;
	private ImageLabel radioChecked;
	private ImageLabel radioUnchecked;
	private Command okCommand;
	/**
	 * Replaced by a new TextBox each time a field is edited, with the title, prior text, limit and
	 * input mode of that field; commandAction reads back whichever box is current.
	 */
	private TextBox inputBox;

	public RechargeCanvas(MIDlet midlet, int type) {
		super(midlet, -1);
		new Random();
		this.platformName = "J2ME";
		this.loaded = false;
		this.progressStep = 5;
		this.busy = false;
		this.hasRecords = false;
		this.hasConsume = false;
		this.selectedAmount = 0;
		this.amountButtons = new TextLabel[5];
		this.menuIndex = 0;
		this.tabIndex = 0;
		this.payMethodIndex = 0;
		this.smsPasswordIndex = 0;
		this.smsPassword = "";
		this.showSuccess = false;
		this.cardFieldIndex = 0;
		this.cardNumber = "";
		this.cardPassword = "";
		this.amountIndex = 0;
		this.payTextButtons = new TextLabel[3];
		this.serviceNotice = "系统将在5分钟内为您自动完成U币充值，请随时查看您的U币余额。\n客服电话：400-000-0000";
		this.cardSelectIndex = -2;
		this.cardNo = "";
		this.cardPass = "";
		this.cardName = "";
		this.cardId = "";
		this.cardNameList = new DropdownList();
		this.cardValueList = new DropdownList();
		this.pageId = 1;
		// The same instance is attached to every input box, so
		// commandAction can recognise it.
		this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
		// Full-screen mode is set first so the graphics context and the width and height read next
		// cover the whole display, not the area left after soft-key space.
		this.setFullScreenMode(true);
		this.graphics = this.getGraphics();
		this.screenWidth = this.getWidth();
		this.screenHeight = this.getHeight();
		this.listMenu = new ScrollingLabel();
		this.listMenu.setItems(new String[] { "短信充值是最快速的小额充值方式",
				"话费卡充值全面支持移动联通电信用户", "支付宝与网银充值安全可靠", "00:00" });
		this.listMenu.setBounds(60, 293, 120, 27);
		this.listMenu.setColors(0, 65280);
		this.wallet = new UserAccountStats();

		Image image = null;

		// Each image load prints its exception and carries on, so on failure image keeps the value
		// it had before and the following cuts are taken from that.
		try {
			image = Image.createImage("/img/1/res_pic.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		Image.createImage(image, 219, 12, 12, 12, 0);
		Image.createImage(image, 219, 0, 12, 12, 0);
		ImageLabel backgroundLabel;
		(backgroundLabel = new ImageLabel(image, 0, 26, 1, 27, true)).setBounds(0, 0,
				120, 27);
		// Paints the footer strip once into an off-screen 120x27 image and hands it to listMenu as
		// its background, rather than painting the strip each frame.
		Image background = Image.createImage(120, 27);
		backgroundLabel.paint(background.getGraphics());
		this.listMenu.setBackground(background);
		// Sits in the middle of the footer at y 300 and is drawn only while busy, over the
		// transparent overlay.
		this.progressBar = new ProgressBar(image, 232, 0, 1, 16, false);
		this.progressBar.setBounds(60, 300, 120, 12);
		this.progressBar.textColor = 0;
		this.progressBar.showText = false;
		// cancelButton, okButton, footerBar and bottomBar all stretch the same source strip;
		// footerBar spans the full 240-pixel width at y 293 and bottomBar covers only the middle
		// 120 pixels.
		this.cancelButton = new ImageLabel(image, 0, 26, 1, 27, true);
		this.cancelButton.setBounds(0, 293, 60, 27);
		this.okButton = new ImageLabel(image, 0, 26, 1, 27, true);
		this.okButton.setBounds(180, 293, 60, 27);
		this.footerBar = new ImageLabel(image, 0, 26, 1, 27, true);
		this.footerBar.setBounds(0, 293, 240, 27);
		this.bottomBar = new ImageLabel(image, 0, 26, 1, 27, true);
		this.bottomBar.setBounds(60, 293, 120, 27);
		this.headerBar = new ImageLabel(image, 0, 0, 2, 26, true);
		this.headerBar.setBounds(0, 0, 240, 26);
		this.titleBackground = new ImageLabel(image, 2, 27, 1, 26, true);
		this.titleBackground.setBounds(0, 0, 240, 26);
		// Covers the right 60 pixels of the header and draws its text with the sprite font in
		// black.
		this.clockLabel = new ImageLabel(image, 0, 0, 2, 26, true);
		this.clockLabel.setBounds(180, 0, 60, 26);
		this.clockLabel.setText("HH:MM", 0, 0, 0);
		this.clockLabel.textColor = 0;
		this.clockLabel.textEffect = SpriteFont.getInstance();
		this.radioChecked = new ImageLabel(image, 20, 58, 19, 19, false);
		this.radioChecked.setBounds(6, 180, 19, 19);
		this.radioUnchecked = new ImageLabel(image, 0, 57, 19, 19, false);
		this.radioUnchecked.setBounds(6, 180, 19, 19);
		// Three 1-pixel-wide, 49-pixel-high strips, matching rowHeight of both lists, used as the
		// top, middle and bottom row backgrounds.
		Image rowTop = Image.createImage(image, 216, 0, 1, 49, 0);
		Image rowMiddle = Image.createImage(image, 217, 0, 1, 49, 0);
		Image rowBottom = Image.createImage(image, 218, 0, 1, 49, 0);

		try {
			image = Image.createImage("/img/1/res_icon.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Icon centred in bottomBar; blinkPeriod 2 makes that bar blink it.
		Image overlay = Image.createImage(image, 0, 32, 22, 14, 0);
		this.bottomBar.centerImage(overlay, 0, 0, 0, 0);
		this.bottomBar.blinkPeriod = 2;
		this.iconA = new ImageLabel(image, 0, 14, 16, 17, false);
		new ImageLabel(image, 47, 17, 14, 14, false);
		new ImageLabel(image, 16, 14, 16, 17, false);
		new ImageLabel(image, 30, 14, 16, 17, false);
		new ImageLabel(image, 0, 0, 12, 12, false);
		new ImageLabel(image, 12, 0, 12, 12, false);
		new ImageLabel(image, 36, 0, 16, 13, false);
		new ImageLabel(image, 52, 0, 16, 13, false);
		this.iconB = new ImageLabel(image, 63, 21, 15, 10, false);

		try {
			image = Image.createImage("/img/1/res_button.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The res_button.png images are cut as plain/focused pairs, each pair placed at one spot
		// so only one of the two is painted at a time.
		this.normalButtonA = new ImageLabel(image, 0, 50, 120, 25, false);
		this.normalButtonA.setBounds(0, 26, 120, 25);
		this.normalButtonB = new ImageLabel(image, 120, 50, 120, 25, false);
		this.normalButtonB.setBounds(0, 26, 120, 25);
		this.focusButtonA = new ImageLabel(image, 0, 75, 120, 25, false);
		this.focusButtonA.setBounds(120, 26, 120, 25);
		this.focusButtonB = new ImageLabel(image, 120, 75, 120, 25, false);
		this.focusButtonB.setBounds(120, 26, 120, 25);

		try {
			image = Image.createImage("/img/1/res_button2.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Every pair below shares its bounds; the paint code picks one image of each pair from the
		// focus index of its page.
		this.smsButtonC = new ImageLabel(image, 72, 143, 72, 26);
		this.smsButtonC.setBounds(96, 138, 72, 26);
		this.smsButtonD = new ImageLabel(image, 72, 117, 72, 26);
		this.smsButtonD.setBounds(96, 138, 72, 26);
		this.smsButtonA = new ImageLabel(image, 0, 143, 72, 26);
		this.smsButtonA.setBounds(7, 138, 72, 26);
		this.smsButtonB = new ImageLabel(image, 0, 117, 72, 26);
		this.smsButtonB.setBounds(7, 138, 72, 26);
		this.cardButtonA = new ImageLabel(image, 0, 143, 72, 26);
		this.cardButtonA.setBounds(7, 189, 72, 26);
		this.cardButtonB = new ImageLabel(image, 0, 117, 72, 26);
		this.cardButtonB.setBounds(7, 189, 72, 26);
		this.cardButtonC = new ImageLabel(image, 144, 195, 72, 26);
		this.cardButtonC.setBounds(96, 189, 72, 26);
		this.cardButtonD = new ImageLabel(image, 144, 169, 72, 26);
		this.cardButtonD.setBounds(96, 189, 72, 26);
		this.cardSelectButtonA = new ImageLabel(image, 0, 143, 72, 26);
		this.cardSelectButtonA.setBounds(7, 190, 72, 26);
		this.cardSelectButtonB = new ImageLabel(image, 0, 117, 72, 26);
		this.cardSelectButtonB.setBounds(7, 190, 72, 26);
		this.cardSelectButtonC = new ImageLabel(image, 144, 195, 72, 26);
		this.cardSelectButtonC.setBounds(89, 190, 72, 26);
		this.cardSelectButtonD = new ImageLabel(image, 144, 169, 72, 26);
		this.cardSelectButtonD.setBounds(89, 190, 72, 26);
		// Three labels spaced 80 pixels apart at x 3, 83 and 163 along y 264, the row drawn under
		// the notice on page 12.
		this.payTextButtons[0] = new TextLabel();
		this.payTextButtons[0].setText("我的收藏", -1, 0, 3);
		this.payTextButtons[0].setBounds(3, 264, -1, 27);
		this.payTextButtons[1] = new TextLabel();
		this.payTextButtons[1].setText("单机游戏", -1, 0, 3);
		this.payTextButtons[1].setBounds(83, 264, -1, 27);
		this.payTextButtons[2] = new TextLabel();
		this.payTextButtons[2].setText("网游大厅", -1, 0, 3);
		this.payTextButtons[2].setBounds(163, 264, -1, 27);

		try {
			image = Image.createImage("/img/1/res_button3.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// amountButtonA and B are the focused and plain images of page 12's first button;
		// renderFrame draws B when amountIndex is 0.
		this.amountButtonA = new ImageLabel(image, 72, 130, 72, 26);
		this.amountButtonA.setBounds(75, 228, 72, 26);
		this.amountButtonB = new ImageLabel(image, 72, 104, 72, 26);
		this.amountButtonB.setBounds(75, 228, 72, 26);
		this.warningIcon = new ImageLabel(image, 72, 52, 72, 26);
		this.warningIcon.setBounds(70, 158, 72, 26);
		this.warningIconB = new ImageLabel(image, 72, 52, 72, 26);
		this.warningIconB.setBounds(70, 258, 72, 26);
		this.payMethodIconA = new ImageLabel(image, 144, 130, 72, 26);
		this.payMethodIconA.setBounds(31, 71, 72, 26);
		this.payMethodIconB = new ImageLabel(image, 144, 104, 72, 26);
		this.payMethodIconB.setBounds(31, 71, 72, 26);
		this.payMethodIconC = new ImageLabel(image, 0, 182, 86, 26);
		this.payMethodIconC.setBounds(31, 105, 86, 26);
		this.payMethodIconD = new ImageLabel(image, 0, 156, 86, 26);
		this.payMethodIconD.setBounds(31, 105, 86, 26);
		this.payMethodIconE = new ImageLabel(image, 86, 182, 86, 26);
		this.payMethodIconE.setBounds(31, 138, 86, 26);
		this.payMethodIconF = new ImageLabel(image, 86, 156, 86, 26);
		this.payMethodIconF.setBounds(31, 138, 86, 26);
		this.payMethodIconG = new ImageLabel(image, 0, 234, 72, 26);
		this.payMethodIconG.setBounds(31, 171, 72, 26);
		this.payMethodIconH = new ImageLabel(image, 0, 208, 72, 26);
		this.payMethodIconH.setBounds(31, 171, 72, 26);
		// The wallet buttons are placed at y 325 to 396 here, but drawWallet overwrites y each
		// frame to 184, 220 or 256 plus its offset.
		this.menuButtonA = new ImageLabel(image, 144, 78, 72, 26);
		this.menuButtonA.setBounds(35, 396, 72, 26);
		this.menuButtonB = new ImageLabel(image, 144, 52, 72, 26);
		this.menuButtonB.setBounds(35, 396, 72, 26);
		this.menuButtonC = new ImageLabel(image, 0, 130, 72, 26);
		this.menuButtonC.setBounds(133, 396, 72, 26);
		this.menuButtonD = new ImageLabel(image, 0, 104, 72, 26);
		this.menuButtonD.setBounds(133, 396, 72, 26);
		this.menuButtonE = new ImageLabel(image, 0, 78, 72, 26);
		this.menuButtonE.setBounds(133, 360, 72, 26);
		this.menuButtonF = new ImageLabel(image, 0, 52, 72, 26);
		this.menuButtonF.setBounds(133, 360, 72, 26);
		this.menuButtonG = new ImageLabel(image, 72, 26, 160, 26);
		this.menuButtonG.setBounds(35, 325, 160, 26);
		this.menuButtonH = new ImageLabel(image, 72, 0, 160, 26);
		this.menuButtonH.setBounds(35, 325, 160, 26);
		this.menuButtonI = new ImageLabel(image, 0, 26, 72, 26);
		this.menuButtonI.setBounds(35, 360, 72, 26);
		this.menuButtonJ = new ImageLabel(image, 0, 0, 72, 26);
		this.menuButtonJ.setBounds(35, 360, 72, 26);
		this.tabButtonA = new ImageLabel(image, 0, 26, 72, 26);
		this.tabButtonA.setBounds(75, 260, 72, 26);
		this.tabButtonB = new ImageLabel(image, 0, 0, 72, 26);
		this.tabButtonB.setBounds(75, 260, 72, 26);

		try {
			image = Image.createImage("/img/1/res_button4.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.smsButtonF = new ImageLabel(image, 0, 26, 189, 26);
		this.smsButtonF.setBounds(25, 260, 189, 26);
		this.smsButtonE = new ImageLabel(image, 0, 0, 189, 26);
		this.smsButtonE.setBounds(25, 260, 189, 26);

		try {
			image = Image.createImage("/img/1/res_tab.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.tabButtonC = new ImageLabel(image, 0, 125, 120, 25);
		this.tabButtonC.setBounds(0, 26, 120, 25);
		this.tabButtonD = new ImageLabel(image, 0, 100, 120, 25);
		this.tabButtonD.setBounds(0, 26, 120, 25);
		this.tabButtonE = new ImageLabel(image, 120, 75, 120, 25);
		this.tabButtonE.setBounds(120, 26, 120, 25);
		this.tabButtonF = new ImageLabel(image, 120, 50, 120, 25);
		this.tabButtonF.setBounds(120, 26, 120, 25);
		this.ruleButton = new TextLabel();
		this.ruleButton.setText("奖励规则", -1, 0, 0);
		this.ruleButton.setBounds(26, 308, -1, 27);
		this.ruleButton.drawBackground = true;
		this.historyButton = new TextLabel();
		this.historyButton.setText("查看历史记录", -1, 0, 0);
		this.historyButton.setBounds(123, 308, -1, 27);
		// maxWidth makes the label wrap at 220 pixels; renderFrame resets its y to 67 before each
		// paint on page 3.
		this.methodsText = new TextLabel2();
		this.methodsText
				.setText("为了保证充值过程安全，请按照充值提示的每一个步骤进行操作。\n1）您可以选择短信、话费卡、支付宝任意一种方式充值；\n2）短信充值，需要填入云帆网通过短信发送给您的充值验证码才能完成；\n3）话费卡充值时，请确认充值金额与填入的充值卡面值完全一致，否则有可能造成交易失败；\n4）支付宝方式充值需要有支付宝帐号，支持在线注册；\n5）您还可以通过手机上网访问 http://m.portal.example，实现U币充值；\n6）下载游戏后，您可以根据游戏中的提示去完成U币充值或消费。",
						-1, 0, 0, 3);
		this.methodsText.maxWidth = 220;
		this.methodsText.setBounds(6, 62, 220, 188);
		this.rechargeTipText = new TextLabel2();
		this.rechargeTipText
				.setText("U币是目前最安全最可靠的手游支付方式。您的用户ID已经与手机号绑定，充值将受到保护。现在充值就送U币，多充多送吆！",
						-1, 0, 0, 3);
		this.rechargeTipText.maxWidth = 220;
		this.rechargeTipText.setBounds(6, 203, 220, 80);
		// Drawn in the same orange-red used for the prompt headings on pages 7 and 12.
		this.rechargeTipText.color = 14509568;
		this.successText = new TextLabel2();
		this.successText.maxWidth = 220;
		// Five rows 33 pixels apart from y 65; the first starts highlighted so the display matches
		// selectedAmount 0.
		this.amountButtons[0] = new TextLabel();
		this.amountButtons[0].setText("10元充1050U币", -1, 0, 3);
		this.amountButtons[0].setBounds(6, 65, -1, 27);
		this.amountButtons[0].drawBackground = true;
		this.amountButtons[1] = new TextLabel();
		this.amountButtons[1].setText("20元充2100U币", -1, 0, 3);
		this.amountButtons[1].setBounds(6, 98, -1, 27);
		this.amountButtons[2] = new TextLabel();
		this.amountButtons[2].setText("30元充3150U币", -1, 0, 3);
		this.amountButtons[2].setBounds(6, 131, -1, 27);
		this.amountButtons[3] = new TextLabel();
		this.amountButtons[3].setText("50元充5500U币", -1, 0, 3);
		this.amountButtons[3].setBounds(6, 164, -1, 27);
		this.amountButtons[4] = new TextLabel();
		this.amountButtons[4].setText("100元充11500U币", -1, 0, 3);
		this.amountButtons[4].setBounds(6, 197, -1, 27);
		// Ten empty rows give both history lists content to show until fillLists replaces it with
		// real records.
		Vector emptyRows = new Vector();

		for (int i = 0; i < 10; ++i) {
			emptyRows.addElement("");
		}

		this.recordList = new ListTable();
		this.recordList.rowHeight = 49;
		this.recordList.setBackgrounds(rowTop, rowMiddle, rowBottom);
		// Both lists share the area below the tab headers, from y 52 down 267 pixels, showing 5
		// rows of 49 pixels at a time.
		this.recordList.setArea(0, 52, 240, 267);
		this.recordList.rowCount = 5;
		this.recordList.setItems(emptyRows);
		this.consumeList = new ListTable();
		this.consumeList.rowHeight = 49;
		this.consumeList.setBackgrounds(rowTop, rowMiddle, rowBottom);
		this.consumeList.setArea(0, 52, 240, 267);
		this.consumeList.rowCount = 5;
		this.consumeList.setItems(emptyRows);
		this.helpText = new TextLabel2();
		this.helpText
				.setText("声明：请务必使用与您选择的面额相同的神州行卡进行支付，否则引起的交易失败，交易金额不予退还。如：选择50元面额但使用100元卡支付，则系统认为实际支付金额为50元，高于50元部分不予退还；选择20元卡支付50元面额，将引起交易失败，并导致卡额损失。",
						-1, 0, 0, 3);
		this.helpText.maxWidth = 220;
		this.helpText.setBounds(6, 222, 220, 180);
		this.helpButton = new TextLabel();
		this.helpButton.setText("查看帮助", -1, 0, 3);
		// The y given here is replaced in drawCardPanel with 440 plus the panel offset, so the
		// button only comes into the 320-pixel view when the panel is scrolled by -194, landing at
		// 246.
		this.helpButton.setBounds(80, 560, -1, 27);
		this.bindText = new TextLabel2();
		this.bindText
				.setText("为了确保充值帐号与密码安全，U币充值前需绑定您当前的手机号码。下一步将弹出一条发送短信的提示，按确定键，即可完成发送并绑定手机，不收取任何信息费!",
						-1, 0, 0, 3);
		this.bindText.maxWidth = 220;
		this.bindText.setBounds(6, 62, 220, 230);
		// At most 11 characters. The card and password
		// boxes later use ANY or NUMERIC.
		this.inputBox = new TextBox("请输入好友的手机号码：", "", 11, TextField.PHONENUMBER);
		this.inputBox.addCommand(this.okCommand);
		this.inputBox.setCommandListener(this);
	}

	/**
	 * Switches pages, always resetting subState to 0, then runs what the new page needs. Pages 4
	 * and 5 show the tab-switch hint, page 6 redirects to binding first, and pages 7 and 14 start
	 * their one-off request. Page 13 rebuilds its lists through fillLists. Every other page
	 * restores the default footer texts. Paths that return early or break leave listMenu showing
	 * what it showed before.
	 */
	private void setState(int page, int unused) {
		this.pageId = page;
		this.subState = 0;
		switch (this.pageId) {
		case 4:
		case 5:
			this.listMenu.setItems(new String[] { "1/3键切换标签", "00:00" });
			break;
		case 6:
			// the phone number has to be bound before any recharge
			if (!ConfigManager.configData.bindPhoneSmsSent) {
				// Recursion is bounded: page 14 never redirects again, it at most starts the
				// bind-number request.
				this.setState(14, 0);
				return;
			}
			break;
		case 7:
			// Only the first visit starts request 8192; the early return skips the footer reset,
			// and the order is kept in pendingRecharge for later visits.
			if (this.pendingRecharge == null) {
				this.busy = true;
				this.progressBar.setProgress(0);
				ContentProxy task = new ContentProxy(8192, new Object[] { new String(
						"00112233445566778899112233445566") });
				task.setListener(this);
				task.start();
				return;
			}
			break;
		case 13:
			// Page 13 has no request of its own here; keyPressed starts the card-list request
			// right after this call when the list is still missing.
			this.fillLists();
			return;
		case 14:
			if (this.bindResponse == null) {
				this.busy = true;
				this.progressBar.setProgress(0);
				// Request 22 takes no arguments; its TextResponse becomes bindResponse in
				// ContentProgress.
				ContentProxy task = new ContentProxy(22, new Object[0]);
				task.setListener(this);
				task.start();
				return;
			}
			break;
		default:
			this.listMenu.setItems(new String[] { "短信充值是最快速的小额充值方式",
					"话费卡充值全面支持移动联通电信用户", "支付宝与话费卡充值安全可靠", "00:00" });
		}

	}

	/**
	 * Rebuilds list content for the current page from the stored responses, after re-centring the
	 * bounce values, hiding bottomBar and enabling listMenu. Pages 4 and 5 take rows only if
	 * requestKind matches the page, so a history response of the other kind leaves the list alone.
	 * Page 10 replaces the five amount labels, and page 13 rebuilds both drop-downs from
	 * cardListResponse.
	 */
	private void fillLists() {
		this.offsetX = this.screenWidth / 2;
		this.offsetY = this.screenHeight / 2;
		this.speedX = 10;
		this.speedY = 10;
		this.bottomBar.visible = false;
		this.listMenu.enabled = true;
		Vector rows;
		if (this.pageId == 4) {
			if (this.requestKind == 0) {
				rows = new Vector();

				// Each row reads "time operation amount" separated by single spaces, for
				// recordCount entries of the fetched page.
				for (int i = 0; i < this.historyResponse.recordPage.recordCount; ++i) {
					rows.addElement(this.historyResponse.recordPage.items[i].time
							+ " "
							+ this.historyResponse.recordPage.items[i].operationName
							+ " " + String.valueOf(this.historyResponse.recordPage.items[i].amount));
				}

				this.recordList.setItems(rows);
				this.hasRecords = true;
			}
		} else if (this.pageId == 5) {
			if (this.requestKind == 1) {
				rows = new Vector();

				for (int i = 0; i < this.historyResponse.recordPage.recordCount; ++i) {
					rows.addElement(this.historyResponse.recordPage.items[i].time
							+ " "
							+ this.historyResponse.recordPage.items[i].operationName
							+ " " + String.valueOf(this.historyResponse.recordPage.items[i].amount));
				}

				this.consumeList.setItems(rows);
				this.hasConsume = true;
			}
		} else {
			if (this.pageId == 10) {
				// These labels replace the constructor's, and page 15 draws the same array, so it
				// shows these texts after page 10 has been filled.
				this.amountButtons[0] = new TextLabel();
				this.amountButtons[0].setText("10元充值10个U币", -1, 0, 3);
				this.amountButtons[0].setBounds(6, 65, -1, 27);
				this.amountButtons[0].drawBackground = true;
				this.amountButtons[1] = new TextLabel();
				this.amountButtons[1].setText("20元充值20个U币", -1, 0, 3);
				this.amountButtons[1].setBounds(6, 98, -1, 27);
				this.amountButtons[2] = new TextLabel();
				this.amountButtons[2].setText("30元充值30个U币", -1, 0, 3);
				this.amountButtons[2].setBounds(6, 131, -1, 27);
				this.amountButtons[3] = new TextLabel();
				this.amountButtons[3].setText("50元充值50个U币", -1, 0, 3);
				this.amountButtons[3].setBounds(6, 164, -1, 27);
				this.amountButtons[4] = new TextLabel();
				this.amountButtons[4].setText("100元充值100个U币", -1, 0, 3);
				this.amountButtons[4].setBounds(6, 197, -1, 27);
			} else if (this.pageId == 13 && this.cardListResponse != null) {
				rows = new Vector();

				for (int i = 0; i < this.cardListResponse.typeCount; ++i) {
					rows.addElement(this.cardListResponse.payingCardItems[i].typeName);
				}

				this.cardNameList.setItems(rows);
				this.cardNameList.rowHeight = 25;
				// At most 8 rows are visible, each 25 pixels high; for example 11 card types give
				// a 200-pixel list and 3 give 75.
				int nameRows = rows.size() > 8 ? 8 : rows.size();
				this.cardNameList.setBounds(9, 42, 177, nameRows * 25);
				this.cardNameList.visibleRows = nameRows;
				// Keeps an earlier choice when the new list is long enough; otherwise falls back
				// to the first type so the array reads below stay in range.
				if (this.selectedCard >= rows.size()) {
					this.selectedCard = 0;
				}

				this.cardId = this.cardListResponse.payingCardItems[this.selectedCard].typeId;
				this.cardName = this.cardListResponse.payingCardItems[this.selectedCard].typeName;
				PalmTypeInfo cardType = this.cardListResponse.payingCardItems[this.selectedCard];
				Vector values = new Vector();

				for (int i = 0; i < cardType.palmValueCount; ++i) {
					values.addElement(String.valueOf(cardType.palmValues[i]) + "元");
				}

				this.cardValueList.setItems(values);
				this.cardValueList.rowHeight = 25;
				int valueRows = values.size() > 8 ? 8 : values.size();
				this.cardValueList.setBounds(9, 78, 177, valueRows * 25);
				this.cardValueList.visibleRows = valueRows;
				// A new card type always resets the face value to its first entry, so cardValue is
				// never a value from the previous type.
				this.selectedValue = 0;
				this.cardValue = cardType.palmValues[0];
			}

		}
	}

	/**
	 * Draws one complete frame: background, the current page's content, then header, clock, footer
	 * and scrolling text on top, so content scrolled under the bars is hidden. Soft-key labels and
	 * the title come after, and the busy overlay with its progress bar is last so it covers
	 * everything. Layout is fixed to a 240x320 screen regardless of the measured size.
	 */
	public final void renderFrame(Graphics g) {
		Font savedFont = g.getFont();
		// The caller's font is restored at the end of this method.
		g.setFont(Font.getFont(savedFont.getFace(), savedFont.getStyle(), Font.SIZE_SMALL));
		g.setClip(0, 0, 240, 320);
		g.setColor(15005694);
		g.fillRect(0, 0, this.screenWidth, this.screenHeight);
		if (this.pageId == 1) {
			// subState 0 and 1 draw the wallet at offsets 0 and -220; 2 and 3 draw only the bars.
			if (this.subState == 0) {
				this.drawWallet(g, 0, 0);
				this.headerBar.paint(g);
				this.clockLabel.font = g.getFont();
				this.clockLabel.paint(g);
				this.footerBar.font = g.getFont();
				this.footerBar.paint(g);
				this.bottomBar.paint(g);
				this.listMenu.font = g.getFont();
				this.listMenu.paint(g);
			} else if (this.subState == 1) {
				this.drawWallet(g, 0, -220);
				this.headerBar.paint(g);
				this.clockLabel.font = g.getFont();
				this.clockLabel.paint(g);
				this.footerBar.font = g.getFont();
				this.footerBar.paint(g);
				this.bottomBar.paint(g);
				this.listMenu.font = g.getFont();
				this.listMenu.paint(g);
			} else if (this.subState == 2) {
				this.headerBar.paint(g);
				this.clockLabel.font = g.getFont();
				this.clockLabel.paint(g);
				this.footerBar.font = g.getFont();
				this.footerBar.paint(g);
				this.bottomBar.paint(g);
				this.listMenu.font = g.getFont();
				this.listMenu.paint(g);
			} else if (this.subState == 3) {
				this.headerBar.paint(g);
				this.clockLabel.font = g.getFont();
				this.clockLabel.paint(g);
				this.footerBar.font = g.getFont();
				this.footerBar.paint(g);
				this.bottomBar.paint(g);
				this.listMenu.font = g.getFont();
				this.listMenu.paint(g);
			}
		} else if (this.pageId == 3) {
			g.setColor(16777215);
			g.fillRect(0, 26, 240, 36);
			g.setColor(0);
			g.drawString("充值U币的方法有：", 6, 35, Graphics.TOP | Graphics.LEFT);
			this.methodsText.y = 67;
			this.methodsText.font = g.getFont();
			this.methodsText.paint(g);
			// tabIndex 1 paints the focused image of the button under the text.
			if (this.tabIndex == 1) {
				this.tabButtonB.paint(g);
			} else {
				this.tabButtonA.paint(g);
			}

			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 4) {
			// An empty list, for example a history response with zero records, shows a framed "no
			// records" message instead of the table.
			if (this.recordList.items.size() > 0) {
				this.recordList.font = g.getFont();
				this.recordList.paint(g);
			} else {
				FrameRenderer.drawFrame(g, 10, 240, 220, 30);
				g.setColor(0);
				g.drawString("目前尚无记录", 16, 243, Graphics.TOP | Graphics.LEFT);
			}

			this.tabButtonD.paint(g);
			this.tabButtonE.paint(g);
			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 5) {
			if (this.consumeList.items.size() > 0) {
				this.consumeList.font = g.getFont();
				this.consumeList.paint(g);
			} else {
				FrameRenderer.drawFrame(g, 10, 240, 220, 30);
				g.setColor(0);
				g.drawString("目前尚无记录", 16, 243, Graphics.TOP | Graphics.LEFT);
			}

			this.tabButtonC.paint(g);
			this.tabButtonF.paint(g);
			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 6) {
			g.setColor(16777215);
			g.fillRect(0, 26, 240, 36);
			g.setColor(0);
			g.drawString("请您选择U币的充值方式：", 6, 35, Graphics.TOP | Graphics.LEFT);
			// Shows one focused method image for indexes 0 to 2; with index 3 all three are plain
			// because focus is in the tip text.
			if (this.payMethodIndex == 0) {
				this.payMethodIconB.paint(g);
				this.payMethodIconC.paint(g);
				this.payMethodIconE.paint(g);
			} else if (this.payMethodIndex == 1) {
				this.payMethodIconA.paint(g);
				this.payMethodIconD.paint(g);
				this.payMethodIconE.paint(g);
			} else if (this.payMethodIndex == 2) {
				this.payMethodIconA.paint(g);
				this.payMethodIconC.paint(g);
				this.payMethodIconF.paint(g);
			} else if (this.payMethodIndex == 3) {
				this.payMethodIconA.paint(g);
				this.payMethodIconC.paint(g);
				this.payMethodIconE.paint(g);
			}

			this.iconA.setBounds(6, 105, 16, 17);
			this.iconA.paint(g);
			this.rechargeTipText.font = g.getFont();
			this.rechargeTipText.paint(g);
			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 7) {
			// Step 0 shows a fixed confirmation text; step 1 shows the message body from the
			// server's order, reached only after pendingRecharge is set.
			if (this.subState == 0) {
				g.setColor(14509568);
				g.drawString("提示：", 6, 31, Graphics.TOP | Graphics.LEFT);
				this.warningIcon.paint(g);
				g.setColor(0);
				TextLabel2 confirmText;
				(confirmText = new TextLabel2())
						.setText(
								"系统将发送一条短信（只收取一条普通短信通信费用），资费1元，为您充值100个U币，确认充值吗？",
								-1, 0, 0, 3);
				confirmText.maxWidth = 220;
				confirmText.setBounds(6, 52, 220, 100);
				confirmText.font = g.getFont();
				confirmText.paint(g);
				TextLabel2 phoneText;
				(phoneText = new TextLabel2()).setText("客服电话：400-000-0000。",
						-1, 0, 0, 3);
				phoneText.maxWidth = 220;
				phoneText.setBounds(6, 196, 220, 75);
				phoneText.font = g.getFont();
				phoneText.paint(g);
			} else {
				g.setColor(14509568);
				g.drawString("提示：", 6, 31, Graphics.TOP | Graphics.LEFT);
				this.warningIconB.paint(g);
				g.setColor(0);
				TextLabel2 promptLabel;
				(promptLabel = new TextLabel2()).setText(
						this.pendingRecharge.messageBody, -1, 0, 0, 3);
				promptLabel.maxWidth = 220;
				promptLabel.setBounds(6, 52, 220, 200);
				promptLabel.font = g.getFont();
				promptLabel.paint(g);
			}

			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 8) {
			g.setColor(14509568);
			g.fillRect(0, 31, 240, 44);
			g.setColor(15719290);
			g.fillRect(1, 32, 238, 42);
			g.setColor(0);
			g.drawString("短信发送成功！", 55, 44, Graphics.TOP | Graphics.LEFT);
			g.setColor(0);
			TextLabel2 sentText;
			(sentText = new TextLabel2())
					.setText("请查阅收到内容为卡密的短信后，在24小时内返回我的U币首页完成充值。",
							-1, 0, 0, 3);
			sentText.maxWidth = 220;
			sentText.setBounds(10, 188, 220, 75);
			sentText.font = g.getFont();
			sentText.paint(g);
			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 9) {
			g.setColor(16777215);
			g.fillRect(0, 26, 240, 36);
			g.setColor(0);
			g.drawString("玩友" + String.valueOf(ConfigManager.configData.userId),
					6, 35, Graphics.TOP | Graphics.LEFT);
			g.drawString("输入您获取的短信充值密码", 6, 71, Graphics.TOP | Graphics.LEFT);
			g.setColor(16777215);
			g.fillRect(0, 98, 240, 36);
			// The focused field gets a 2-pixel border (inner fill inset by 2) while the others get
			// 1 pixel; pages 11 and 13 use the same pattern.
			if (this.smsPasswordIndex == 0) {
				g.setColor(1539328);
				g.fillRect(6, 100, 182, 28);
				g.setColor(16777215);
				g.fillRect(8, 102, 178, 24);
			} else {
				g.setColor(1539328);
				g.fillRect(6, 100, 182, 28);
				g.setColor(16777215);
				g.fillRect(7, 101, 180, 26);
			}

			g.setColor(0);
			g.drawString(this.smsPassword, 12, 108, Graphics.TOP | Graphics.LEFT);
			if (this.smsPasswordIndex == 0) {
				this.smsButtonA.paint(g);
				this.smsButtonC.paint(g);
				this.smsButtonF.paint(g);
			} else if (this.smsPasswordIndex == 1) {
				this.smsButtonB.paint(g);
				this.smsButtonC.paint(g);
				this.smsButtonF.paint(g);
			} else if (this.smsPasswordIndex == 2) {
				this.smsButtonA.paint(g);
				this.smsButtonD.paint(g);
				this.smsButtonF.paint(g);
			} else if (this.smsPasswordIndex == 3) {
				this.smsButtonA.paint(g);
				this.smsButtonC.paint(g);
				this.smsButtonE.paint(g);
			}

			g.setColor(0);
			TextLabel2 submitText;
			(submitText = new TextLabel2()).setText(
					"提交后，您的手机将获得充值成功短信，如有疑问请联系客服400-000-0000", -1,
					0, 0, 3);
			submitText.maxWidth = 220;
			submitText.setBounds(6, 178, 220, 75);
			submitText.font = g.getFont();
			submitText.paint(g);
			// The result popup is drawn over the help text until run clears showSuccess five
			// seconds after the result arrived.
			if (this.showSuccess) {
				FrameRenderer.drawFrame(g, 10, 200, 220, 75);
				this.successText.setBounds(10, 200, 220, 75);
				this.successText.font = g.getFont();
				this.successText.paint(g);
			}

			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 10) {
			g.setColor(15719290);
			g.fillRect(0, 26, 240, 36);
			g.setColor(14509568);
			g.drawString("神州行充值卡", 6, 35, Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < 5; ++i) {
				this.amountButtons[i].font = g.getFont();
				this.amountButtons[i].paint(g);
			}

			g.setColor(16777215);
			g.fillRect(0, 226, 240, 66);
			g.setColor(0);
			g.drawString("联通一卡充", 6, 231, Graphics.TOP | Graphics.LEFT);
			g.drawString("电信充值卡", 6, 264, Graphics.TOP | Graphics.LEFT);
			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 11) {
			// drawPasswordPanel is drawn at offset 0, or -194 once focus moves past the buttons,
			// which brings the help text to the top.
			if (this.subState == 0) {
				this.drawPasswordPanel(g, 0);
			} else if (this.subState == 1) {
				this.drawPasswordPanel(g, -194);
			}

			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 12) {
			g.setColor(14509568);
			g.fillRect(0, 26, 240, 36);
			g.setColor(15719290);
			g.fillRect(1, 27, 238, 34);
			g.setColor(0);
			g.drawString("玩友" + String.valueOf(ConfigManager.configData.userId)
					+ "，您好！", 6, 35, Graphics.TOP | Graphics.LEFT);
			g.setColor(14509568);
			g.drawString("您的充值请求已提交", 38, 73, Graphics.TOP | Graphics.LEFT);
			g.setColor(4894259);
			g.fillRect(9, 111, 220, 109);
			g.setColor(16777215);
			g.fillRect(10, 112, 218, 107);
			g.setColor(0);
			TextLabel2 noticeText;
			(noticeText = new TextLabel2()).setText(this.serviceNotice, -1, 0,
					0, 3);
			noticeText.maxWidth = 200;
			noticeText.setBounds(20, 122, 200, 100);
			noticeText.font = g.getFont();
			noticeText.paint(g);
			// Draws the focused image when amountIndex is 0, otherwise the plain one.
			if (this.amountIndex == 0) {
				this.amountButtonB.paint(g);
			} else {
				this.amountButtonA.paint(g);
			}

			for (int i = 0; i < 3; ++i) {
				this.payTextButtons[i].font = g.getFont();
				this.payTextButtons[i].paint(g);
			}

			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 13) {
			if (this.subState == 0) {
				this.drawCardPanel(g, 0);
			} else if (this.subState == 1) {
				this.drawCardPanel(g, -194);
			}

			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		} else if (this.pageId == 14) {
			g.setColor(16777215);
			g.fillRect(0, 26, 240, 36);
			g.setColor(0);
			g.drawString("安全提示：", 6, 35, Graphics.TOP | Graphics.LEFT);
			this.bindText.y = 67;
			this.bindText.font = g.getFont();
			this.bindText.paint(g);
			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
			// Page 14 sets its own soft-key label: before the binding SMS is sent only the left
			// "next" label shows, afterwards only the right "back", matching which keys page 14
			// acts on.
			if (ConfigManager.configData.bindPhoneSmsSent) {
				BitmapFont.getInstance().drawText(g, "返回", 192, 297);
			} else {
				BitmapFont.getInstance().drawText(g, "下一步", 0, 297);
			}
		} else if (this.pageId == 15) {
			g.setColor(15719290);
			g.fillRect(0, 26, 240, 36);
			g.setColor(14509568);
			g.drawString("支付宝充值", 6, 35, Graphics.TOP | Graphics.LEFT);

			for (int i = 0; i < 5; ++i) {
				this.amountButtons[i].font = g.getFont();
				this.amountButtons[i].paint(g);
			}

			// the payment result (ShowScreenTask) pops up as on page 9
			if (this.showSuccess) {
				FrameRenderer.drawFrame(g, 10, 200, 220, 75);
				this.successText.setBounds(10, 200, 220, 75);
				this.successText.font = g.getFont();
				this.successText.paint(g);
			}

			this.headerBar.paint(g);
			this.clockLabel.font = g.getFont();
			this.clockLabel.paint(g);
			this.footerBar.font = g.getFont();
			this.footerBar.paint(g);
			this.listMenu.font = g.getFont();
			this.listMenu.paint(g);
		}

		// Pages 1 to 5 show the left soft-key label because keyPressed maps key -6 on those pages
		// to the method picker.
		if (this.pageId > 0 && this.pageId <= 5) {
			BitmapFont.getInstance().drawText(g, "充值", 12, 297);
		}

		// The right "back" label is drawn on every page except 14, which draws its own above.
		if (this.pageId != 14) {
			BitmapFont.getInstance().drawText(g, "返回", 192, 297);
		}

		BitmapFont.getInstance().drawText(g, "我的U币", 25, 5);
		// Drawn last so the overlay dims everything and the progress bar stays visible above it.
		if (this.busy) {
			TransparentOverlay.drawTransparentRegion(g, 0, 0, 240, 320);
			this.progressBar.paint(g);
		}

		// Restoring the caller's font keeps the small font from leaking into the next frame's
		// getFont calls.
		g.setFont(savedFont);
	}

	/**
	 * Starts the first request, 14, with busy set so keys are held until it returns, then starts
	 * the render thread unless one is already running.
	 */
	public final void initialize() {
		this.busy = true;
		this.progressBar.setProgress(0);
		ContentProxy task = new ContentProxy(14, new Object[] { new String(
				"00112233445566778899aabbccddeeff") });
		task.setListener(this);
		task.start();
		if (!this.running) {
			this.running = true;
			new Thread(this).start();
		}

	}

	/**
	 * Clearing running makes run's loop exit after the frame it is drawing.
	 */
	public final void onEnter() {
		this.running = false;
	}

	/**
	 * Render loop: per frame it moves the bounce values, advances listMenu, sweeps the progress
	 * bar, expires the popup, draws and flushes, then sleeps the rest of a 100 ms period. Any
	 * exception in a frame is printed and the loop goes on with the next frame.
	 */
	public final void run() {
		while (this.running) {
			try {
				long startTime = System.currentTimeMillis();
				this.offsetX += this.speedX;
				this.offsetY += this.speedY;
				Font font = this.graphics.getFont();
				// Reverses direction when the text would touch either edge; for example with
				// screenWidth 240, a text 40 pixels wide and offsetX at 200, the sum reaches 240
				// and speedX flips from 10 to -10.
				if (this.offsetX <= 0
						|| this.offsetX + font.stringWidth(this.platformName) >= this.screenWidth) {
					this.speedX = -this.speedX;
				}

				if (this.offsetY <= 0 || this.offsetY + 20 >= this.screenHeight) {
					this.speedY = -this.speedY;
				}

				this.listMenu.update();
				int progress;
				// Bounces the bar between 0 and 100: from 100 with step 5 the next value 105 is
				// over, so the step becomes -5 and the value stays 100; from 0 with step -5 it
				// flips back to 5.
				if ((progress = this.progressBar.progress + this.progressStep) > 100
						|| progress < 0) {
					this.progressStep = -this.progressStep;
					progress += this.progressStep;
				}

				this.progressBar.setProgress(progress);
				// The expiry check runs on the pages that show the popup, 9 and 15.
				if ((this.pageId == 9 || this.pageId == 15) && this.showSuccess
						&& this.successDeadline < System.currentTimeMillis()) {
					this.showSuccess = false;
				}

				this.renderFrame(this.graphics);
				this.flushGraphics();
				// Frame pacing: a frame taking 30 ms sleeps 70 ms, while one taking 100 ms or more
				// starts the next frame at once.
				long elapsed = System.currentTimeMillis() - startTime;
				if (elapsed < 100L) {
					try {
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
	 * Handles keys by page and focus; everything is ignored while busy. The code treats -6 as the
	 * left soft key, -7 as the right soft key (back) and -5 as select, and uses game actions for
	 * the arrow keys. Changes usually go through setState, and actions that need the server set
	 * busy and start a ContentProxy request with this as listener.
	 */
	public final void keyPressed(int keyCode) {
		int gameAction = this.getGameAction(keyCode);
		if (!this.busy) {
			// The page tests below read pageId after this call, so the same key press is also
			// handled by the new page; if setState lands on page 14 with bindResponse loaded, the
			// -6 branch there sends the binding SMS.
			if (keyCode == -6 && this.pageId > 0 && this.pageId <= 5) {
				this.setState(6, 0);
			}

			if (this.pageId == 1) {
				if (keyCode == -7) {
					this.goBack();
				} else if (this.subState == 0) {
					if (keyCode == -5) {
						// Item 0 opens the SMS-password page, 1 the method picker, 2 the methods
						// text, and 3 and 4 the two history pages, each history fetched once.
						switch (this.menuIndex) {
						case 0:
							this.setState(9, 0);
							break;
						case 1:
							this.setState(6, 0);
							break;
						case 2:
							this.setState(3, 0);
							break;
						case 3:
							this.setState(4, 0);
							if (!this.hasRecords) {
								this.sendRequest(0, "");
							}
							break;
						case 4:
							this.setState(5, 0);
							if (!this.hasConsume) {
								this.sendRequest(1, "");
							}
						}
					}

					// Fire is handled above with the index as it was before this key moved it.
					if (gameAction != Canvas.UP && gameAction != Canvas.LEFT) {
						if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT) {
							++this.menuIndex;
							if (this.menuIndex > 4) {
								this.menuIndex = 4;
							}
						}
					} else {
						--this.menuIndex;
						if (this.menuIndex < 0) {
							this.menuIndex = 0;
							this.subState = 0;
						}
					}
				}
			} else if (this.pageId == 2) {
				;
			} else if (this.pageId == 3) {
				if (keyCode != -6) {
					if (keyCode == -7) {
						this.setState(1, 0);
					} else if (keyCode == -5 && this.tabIndex == 1) {
						this.setState(6, 0);
					}
				}

				// While the text has focus, DOWN scrolls 3 lines; when scrollDown reports no
				// further scroll, focus moves to the button. UP from the button returns focus to
				// the text and scrolls it up at once.
				if (this.tabIndex == 0) {
					if (gameAction == Canvas.UP) {
						this.methodsText.scrollUp(3);
					} else if (gameAction == Canvas.DOWN && !this.methodsText.scrollDown(3)) {
						this.tabIndex = 1;
					}
				} else if (gameAction == Canvas.UP) {
					this.tabIndex = 0;
					this.methodsText.scrollUp(3);
				}
			} else if (this.pageId == 4) {
				// The list sees every key first, so its own scrolling works alongside the page
				// keys below.
				this.recordList.handleKey(keyCode);
				if (keyCode != -6) {
					if (keyCode == -7) {
						this.setState(1, 0);
					} else if (keyCode != -5 && keyCode == Canvas.KEY_NUM3) {
						this.setState(5, 0);
						if (!this.hasConsume) {
							this.sendRequest(1, "");
						}
					}
				}
			} else if (this.pageId == 5) {
				this.consumeList.handleKey(keyCode);
				if (keyCode != -6) {
					if (keyCode == -7) {
						this.setState(1, 0);
					} else if (keyCode != -5 && keyCode == Canvas.KEY_NUM1) {
						this.setState(4, 0);
						if (!this.hasRecords) {
							this.sendRequest(0, "");
						}
					}
				}
			} else if (this.pageId == 6) {
				if (this.subState == 0) {
					if (this.payMethodIndex == 3) {
						if (gameAction == Canvas.UP) {
							// From the tip text, UP scrolls it back; only when scrollUp reports it
							// cannot move does focus return to method 2.
							if (!this.rechargeTipText.scrollUp(2)) {
								this.payMethodIndex = 2;
							}
						} else if (gameAction == Canvas.DOWN) {
							this.rechargeTipText.scrollDown(2);
						}
					} else if (gameAction == Canvas.UP) {
						--this.payMethodIndex;
						if (this.payMethodIndex < 0) {
							this.payMethodIndex = 0;
						}
					} else if (gameAction == Canvas.DOWN) {
						++this.payMethodIndex;
						if (this.payMethodIndex > 3) {
							this.payMethodIndex = 3;
						}
					}

					if (keyCode == -5) {
						if (this.payMethodIndex == 0) {
							this.setState(7, 0);
						} else if (this.payMethodIndex == 1) {
							// setState runs first so the page and its busy overlay are in place
							// before request 8194 starts; the card list is fetched only once.
							this.setState(13, 0);
							if (this.cardListResponse == null) {
								this.busy = true;
								this.progressBar.setProgress(0);
								ContentProxy task = new ContentProxy(8194, new Object[] { new String(
										"00112233445566778899112233445566") });
								task.setListener(this);
								task.start();
							}
						} else if (this.payMethodIndex == 2) {
							this.setState(15, 0);
						}
					} else if (keyCode == -7) {
						this.setState(1, 0);
					}
				}
			} else if (this.pageId == 7) {
				if (this.subState == 0) {
					if (keyCode == -5) {
						// Select does nothing until the order has arrived, so step 1 always has a
						// pendingRecharge to show and send.
						if (this.pendingRecharge != null) {
							this.subState = 1;
						}
					} else if (keyCode == -7) {
						this.setState(6, 0);
					}
				} else if (this.subState == 1) {
					if (keyCode == -5) {
						if (this.pendingRecharge != null) {
							// The order's SMS body is sent to its service number; only when
							// sendSms returns true does the flow move on to the "SMS sent" page,
							// otherwise it stays on step 1.
							if (StringUtil.sendSms(
									this.pendingRecharge.smsBody,
									this.pendingRecharge.serviceNumber)) {
								this.setState(8, 0);
							}
						}
					} else if (keyCode == -7) {
						this.subState = 0;
					}
				}
			} else if (this.pageId == 8) {
				if (this.subState == 0) {
					if (keyCode == -5) {
						this.setState(9, 0);
					} else if (keyCode == -7) {
						this.setState(9, 0);
					}
				}
			} else if (this.pageId == 9) {
				if (this.subState == 0) {
					if (gameAction != Canvas.UP && gameAction != Canvas.LEFT) {
						if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT) {
							++this.smsPasswordIndex;
							if (this.smsPasswordIndex > 3) {
								this.smsPasswordIndex = 3;
							}
						}
					} else {
						--this.smsPasswordIndex;
						if (this.smsPasswordIndex < 0) {
							this.smsPasswordIndex = 0;
						}
					}

					if (keyCode == -5) {
						if (this.smsPasswordIndex == 0) {
							// The box allows 30 numeric characters and starts with the password
							// entered so far; commandAction stores the result back while page 9 is
							// current.
							this.inputBox = new TextBox("请输入短信充值密码：",
									this.smsPassword, 30, TextField.NUMERIC);
							this.inputBox.addCommand(this.okCommand);
							this.inputBox.setCommandListener(this);
							Display.getDisplay(this.midlet).setCurrent(
									this.inputBox);
						} else if (this.smsPasswordIndex == 1) {
							String password = this.smsPassword;
							this.busy = true;
							this.progressBar.setProgress(0);
							// The current password is sent as typed, including when empty; the
							// InfoResponse result opens the five-second popup.
							ContentProxy task = new ContentProxy(8193, new Object[] { new String(password) });
							task.setListener(this);
							task.start();
						} else if (this.smsPasswordIndex == 2) {
							this.setState(7, 0);
						} else if (this.smsPasswordIndex == 3) {
							this.setState(7, 0);
						}
					} else if (keyCode == -7) {
						this.setState(7, 0);
					}
				}
			} else if (this.pageId == 10) {
				if (gameAction == Canvas.UP) {
					--this.selectedAmount;
					if (this.selectedAmount < 0) {
						this.selectedAmount = 0;
					}

					// Exactly one row is highlighted, the one at selectedAmount; for example DOWN
					// from 4 clamps at 4 and keeps row 4 lit.
					for (int i = 0; i < 5; ++i) {
						if (i == this.selectedAmount) {
							this.amountButtons[i].drawBackground = true;
						} else {
							this.amountButtons[i].drawBackground = false;
						}
					}
				} else if (gameAction == Canvas.DOWN) {
					++this.selectedAmount;
					if (this.selectedAmount > 4) {
						this.selectedAmount = 4;
					}

					for (int i = 0; i < 5; ++i) {
						if (i == this.selectedAmount) {
							this.amountButtons[i].drawBackground = true;
						} else {
							this.amountButtons[i].drawBackground = false;
						}
					}
				}

				if (keyCode == -5) {
					this.setState(11, 0);
				} else if (keyCode == -7) {
					this.setState(6, 0);
				}
			} else if (this.pageId == 11) {
				if (this.subState == 0) {
					if (gameAction == Canvas.UP) {
						--this.cardFieldIndex;
						if (this.cardFieldIndex < 0) {
							this.cardFieldIndex = 0;
						}
					} else if (gameAction == Canvas.DOWN) {
						// DOWN past the clear button clamps to 4 and scrolls the panel; UP there
						// only restores subState 0, so focus stays at 4, on no field, until UP is
						// pressed again.
						++this.cardFieldIndex;
						if (this.cardFieldIndex > 4) {
							this.cardFieldIndex = 4;
							this.subState = 1;
						}
					}

					if (keyCode == -5) {
						if (this.cardFieldIndex == 0) {
							this.inputBox = new TextBox("请输入充值卡号：",
									this.cardNumber, 30, TextField.ANY);
							this.inputBox.addCommand(this.okCommand);
							this.inputBox.setCommandListener(this);
							Display.getDisplay(this.midlet).setCurrent(
									this.inputBox);
						} else if (this.cardFieldIndex == 1) {
							this.inputBox = new TextBox("请输入充值卡密码：",
									this.cardPassword, 30, TextField.ANY);
							this.inputBox.addCommand(this.okCommand);
							this.inputBox.setCommandListener(this);
							Display.getDisplay(this.midlet).setCurrent(
									this.inputBox);
						} else if (this.cardFieldIndex == 2) {
							// Maps the row index to its face value: 0 to 10, 1 to 20, 2 to 30, 3
							// to 50, 4 to 100.
							int amount = 0;
							switch (this.selectedAmount) {
							case 0:
								amount = 10;
								break;
							case 1:
								amount = 20;
								break;
							case 2:
								amount = 30;
								break;
							case 3:
								amount = 50;
								break;
							case 4:
								amount = 100;
							}

							String number = this.cardNumber;
							String password = this.cardPassword;
							this.busy = true;
							this.progressBar.setProgress(0);
							// Request 8195 takes value, number, password and card type; this page
							// sends an empty type, while page 13 sends the chosen typeId.
							ContentProxy task = new ContentProxy(8195, new Object[] { new Short((short) amount),
									new String(number), new String(password), "" });
							task.setListener(this);
							task.start();
						} else if (this.cardFieldIndex == 3) {
							this.cardNumber = "";
							this.cardPassword = "";
						}
					} else if (keyCode == -7) {
						this.setState(10, 0);
					}
				} else if (this.subState == 1) {
					if (gameAction == Canvas.UP) {
						this.subState = 0;
					}
				}
			} else if (this.pageId == 12) {
				if (this.subState == 0) {
					if (gameAction != Canvas.UP && gameAction != Canvas.LEFT) {
						if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT) {
							++this.amountIndex;
							if (this.amountIndex > 3) {
								this.amountIndex = 3;
							}
						}
					} else {
						--this.amountIndex;
						if (this.amountIndex < 0) {
							this.amountIndex = 0;
						}
					}

					// Index i highlights payTextButtons[i - 1], so amountIndex 2 lights the second
					// label and amountIndex 0 lights none of them.
					for (int i = 1; i <= 3; ++i) {
						if (i == this.amountIndex) {
							this.payTextButtons[i - 1].drawBackground = true;
						} else {
							this.payTextButtons[i - 1].drawBackground = false;
						}
					}

					// Only index 0 acts on select, leading to the card-type form; the text buttons
					// only move the highlight.
					if (keyCode == -5) {
						if (this.amountIndex == 0) {
							this.setState(13, 0);
						}
					} else if (keyCode == -7) {
						this.setState(1, 0);
					}
				}
			} else if (this.pageId == 13) {
				if (this.subState == 0) {
					// An open drop-down takes UP, DOWN and select so focus does not move
					// underneath it; select closes it and commits the highlighted entry.
					if (this.cardNameList.visible) {
						if (gameAction == Canvas.UP) {
							this.cardNameList.handleKey(keyCode);
						} else if (gameAction == Canvas.DOWN) {
							this.cardNameList.handleKey(keyCode);
						}

						if (keyCode == -5) {
							this.cardNameList.visible = false;
							this.selectedCard = this.cardNameList
									.getSelectedIndex();
							this.cardName = (String) this.cardNameList.items
									.elementAt(this.selectedCard);
							this.cardId = this.cardListResponse.payingCardItems[this.selectedCard].typeId;
							// Choosing a new type rebuilds the face-value list through fillLists,
							// which also resets cardValue to the new type's first value.
							this.fillLists();
						}
					} else if (this.cardValueList.visible) {
						if (gameAction == Canvas.UP) {
							this.cardValueList.handleKey(keyCode);
						} else if (gameAction == Canvas.DOWN) {
							this.cardValueList.handleKey(keyCode);
						}

						if (keyCode == -5) {
							this.cardValueList.visible = false;
							this.selectedValue = this.cardValueList
									.getSelectedIndex();
							// selectedCard still points at the type shown, so the value is read
							// from that type's palmValues.
							this.cardValue = this.cardListResponse.payingCardItems[this.selectedCard].palmValues[this.selectedValue];
						}
					} else {
						if (gameAction == Canvas.UP || gameAction == Canvas.LEFT) {
							--this.cardSelectIndex;
							if (this.cardSelectIndex < -2) {
								this.cardSelectIndex = -2;
							}
						} else if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT) {
							++this.cardSelectIndex;
							if (this.cardSelectIndex > 3) {
								this.cardSelectIndex = 3;
								this.subState = 1;
							}
						}

						if (keyCode == -5) {
							if (this.cardSelectIndex == -2) {
								this.cardNameList.visible = true;
							} else if (this.cardSelectIndex == -1) {
								this.cardValueList.visible = true;
							} else if (this.cardSelectIndex == 0) {
								this.inputBox = new TextBox("请输入充值卡号：",
										this.cardNo, 30, TextField.NUMERIC);
								this.inputBox.addCommand(this.okCommand);
								this.inputBox.setCommandListener(this);
								Display.getDisplay(this.midlet).setCurrent(
										this.inputBox);
							} else if (this.cardSelectIndex == 1) {
								this.inputBox = new TextBox("请输入充值卡密码：",
										this.cardPass, 30, TextField.NUMERIC);
								this.inputBox.addCommand(this.okCommand);
								this.inputBox.setCommandListener(this);
								Display.getDisplay(this.midlet).setCurrent(
										this.inputBox);
							} else if (this.cardSelectIndex == 2) {
								// Submitting with an empty number or password does nothing: no
								// request and no message.
								if (this.cardNo != null
										&& this.cardNo.length() > 0
										&& this.cardPass != null
										&& this.cardPass.length() > 0) {
									int value = this.cardValue;
									String number = this.cardNo;
									String password = this.cardPass;
									String typeId = this.cardId;
									this.busy = true;
									this.progressBar.setProgress(0);
									ContentProxy task = new ContentProxy(8195, new Object[] {
											new Short((short) value),
											new String(number),
											new String(password),
											new String(typeId) });
									task.setListener(this);
									task.start();
								}
							} else if (this.cardSelectIndex == 3) {
								this.cardNo = "";
								this.cardPass = "";
							}
						} else if (keyCode == -7) {
							this.setState(6, 0);
						}
					}
				} else if (this.subState == 1) {
					// In the scrolled view UP/LEFT scroll the help back and return to the form
					// when it cannot scroll; select opens the methods text page and back returns
					// to the picker.
					if (gameAction != Canvas.UP && gameAction != Canvas.LEFT) {
						if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT) {
							this.helpText.scrollDown(3);
						}
					} else if (!this.helpText.scrollUp(3)) {
						this.subState = 0;
					}

					if (keyCode == -5) {
						this.setState(3, 0);
					} else if (keyCode == -7) {
						this.setState(6, 0);
					}
				}
			} else if (this.pageId == 14) {
				// The binding SMS is only sent once the bind number is loaded; success sets the
				// flag and saves the config, which makes page 6 reachable and the back key work.
				if (keyCode == -6) {
					if (this.bindResponse != null) {
						// binding SMS carries the user id and the encoded token
						String message = "U" + String.valueOf(ConfigManager.configData.userId)
								+ "X"
								+ StringUtil.encodeToken(ConfigManager.configData.userToken);
						if (StringUtil.sendSms(message, this.bindResponse.value)) {
							ConfigManager.configData.bindPhoneSmsSent = true;
							ConfigManager.saveConfigData();
						}
					}
				} else if (keyCode == -7 && ConfigManager.configData.bindPhoneSmsSent) {
					this.setState(6, 0);
				}
			} else if (this.pageId == 15) {
				if (gameAction == Canvas.UP) {
					--this.selectedAmount;
					if (this.selectedAmount < 0) {
						this.selectedAmount = 0;
					}

					for (int i = 0; i < 5; ++i) {
						if (i == this.selectedAmount) {
							this.amountButtons[i].drawBackground = true;
						} else {
							this.amountButtons[i].drawBackground = false;
						}
					}
				} else if (gameAction == Canvas.DOWN) {
					++this.selectedAmount;
					if (this.selectedAmount > 4) {
						this.selectedAmount = 4;
					}

					for (int i = 0; i < 5; ++i) {
						if (i == this.selectedAmount) {
							this.amountButtons[i].drawBackground = true;
						} else {
							this.amountButtons[i].drawBackground = false;
						}
					}
				}

				// Uses the same index-to-value mapping as page 11, then sends request 8196 with
				// the amount as an Integer; its CommandResponse result appears as the popup.
				if (keyCode == -5) {
					int amount = 0;
					switch (this.selectedAmount) {
					case 0:
						amount = 10;
						break;
					case 1:
						amount = 20;
						break;
					case 2:
						amount = 30;
						break;
					case 3:
						amount = 50;
						break;
					case 4:
						amount = 100;
					}

					this.busy = true;
					this.progressBar.setProgress(0);
					ContentProxy task = new ContentProxy(8196, new Object[] { new Integer(amount) });
					task.setListener(this);
					task.start();
				} else if (keyCode == -7) {
					this.setState(6, 0);
				}
			}

		}
	}

	/**
	 * Receives request results: status 0 carries a result whose runtime type decides where it is
	 * stored, and any other status goes to showNetError. Each typed branch clears busy; several
	 * then rebuild lists with fillLists or change the page. Results with no matching type are read
	 * as a Vector of length, bytes and phone, and decoded only when the phone matches the last
	 * sendRequest and requestKind is 0.
	 */
	public final void ContentProgress(int status, Object data) {
		if (status == 0) {
			if (data instanceof UserInfoResp) {
				UserInfoResp userInfo;
				(userInfo = (UserInfoResp) data).toString();
				this.returnResponse = userInfo;
				this.busy = false;
				// An account without a bound phone is dropped and the user is sent to the binding
				// page.
				if (!this.returnResponse.phoneBound) {
					this.returnResponse = null;
					this.setState(14, 0);
				}
			} else if (data instanceof UserAccountStats) {
				UserAccountStats stats;
				(stats = (UserAccountStats) data).toString();
				this.wallet = stats;
				this.busy = false;
				this.fillLists();
			} else if (data instanceof RecordListResponse) {
				RecordListResponse records;
				(records = (RecordListResponse) data).toString();
				this.historyResponse = records;
				this.busy = false;
				this.fillLists();
			} else if (data instanceof TextResponse) {
				TextResponse text;
				(text = (TextResponse) data).toString();
				this.bindResponse = text;
				this.busy = false;
			} else if (data instanceof OrderResponse) {
				OrderResponse order;
				(order = (OrderResponse) data).toString();
				this.pendingRecharge = order;
				this.busy = false;
			} else if (data instanceof InfoResponse) {
				InfoResponse info;
				(info = (InfoResponse) data).toString();
				this.rechargeResponse = info;
				this.busy = false;
				// The popup text is the server's info string; run hides it once successDeadline,
				// five seconds from now, has passed.
				this.successText.setText(
						this.rechargeResponse.info, -1, 0, 3, 3);
				this.showSuccess = true;
				this.successDeadline = System.currentTimeMillis() + 5000L;
			} else if (data instanceof PayingCardResponse) {
				PayingCardResponse cards;
				(cards = (PayingCardResponse) data).toString();
				this.cardListResponse = cards;
				this.busy = false;
				this.fillLists();
			} else if (data instanceof CommandResponse2) {
				CommandResponse2 payment;
				(payment = (CommandResponse2) data).toString();
				this.payResponse = payment;
				this.busy = false;
				// Success clears the card fields and jumps to the "request submitted" page
				// directly, so setState's footer change and subState side effects only come from
				// the assignments here.
				if (this.payResponse.success) {
					this.cardNo = "";
					this.cardPass = "";
					this.pageId = 12;
					this.subState = 0;
				}
			} else if (data instanceof CommandResponse) {
				CommandResponse response;
				(response = (CommandResponse) data).toString();
				this.busy = false;
				(new Thread(new ShowScreenTask(this, response))).start();
			} else {
				Vector imageData = (Vector) data;
				if (this.requestPhone
						.equalsIgnoreCase((String) imageData.elementAt(2))
						&& this.requestKind == 0) {
					try {
						Image.createImage((byte[]) imageData.elementAt(1), 0,
								((Integer) imageData.elementAt(0)).intValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Any non-zero status shows the network error, then the hall (as the sibling screens do).
			this.showNetError();
		}

	}

	/**
	 * Starts a history request and records its kind and phone for ContentProgress and fillLists;
	 * kind 0 sends rechargeRecords true and any other kind sends false, followed by the fixed
	 * arguments 100 and 1.
	 */
	private void sendRequest(int kind, String phone) {
		this.busy = true;
		this.progressBar.setProgress(0);
		this.requestKind = kind;
		this.requestPhone = phone;
		boolean rechargeRecords;
		if (kind == 0) {
			rechargeRecords = true;
		} else {
			rechargeRecords = false;
		}

		ContentProxy task = new ContentProxy(16, new Object[] { new Boolean(true), new Boolean(rechargeRecords),
				new Integer(100), new Integer(1) });
		task.setListener(this);
		task.start();
	}

	/**
	 * Only the shared OK command is handled; the text is stored according to the page and focus
	 * index that opened the box, which still hold because the canvas receives no keys while the
	 * box is shown, and then this canvas is made current again.
	 */
	public final void commandAction(Command command, Displayable displayable) {
		if (command == this.okCommand) {
			if (this.pageId == 11) {
				if (this.cardFieldIndex == 0) {
					this.cardNumber = this.inputBox.getString();
				} else if (this.cardFieldIndex == 1) {
					this.cardPassword = this.inputBox.getString();
				}
			} else if (this.pageId == 13) {
				if (this.cardSelectIndex == 0) {
					this.cardNo = this.inputBox.getString();
				} else if (this.cardSelectIndex == 1) {
					this.cardPass = this.inputBox.getString();
				}
			} else if (this.pageId == 9) {
				this.smsPassword = this.inputBox.getString();
			}

			Display.getDisplay(this.midlet).setCurrent(this);
		}
	}

	/**
	 * Draws the balance block and the five menu buttons, all shifted by yOffset; text rows sit at
	 * +35, +70, +106 and +142 and the buttons at +184, +220 and +256. With yOffset -220 the first
	 * button row lands at -36, above the screen.
	 */
	private void drawWallet(Graphics g, int unused, int yOffset) {
		g.setColor(16777215);
		g.fillRect(0, yOffset + 26, 240, 37);
		g.setColor(0);
		g.drawString("玩友" + String.valueOf(ConfigManager.configData.userId), 6,
				yOffset + 35, Graphics.TOP | Graphics.LEFT);
		int rowY = yOffset + 70;
		g.drawString(
				"U币钱包现有余额：" + String.valueOf(this.wallet.userAccount) + "个", 6,
				rowY, Graphics.TOP | Graphics.LEFT);
		rowY += 36;
		g.setColor(0);
		g.drawString("最近充值：" + String.valueOf(this.wallet.inLastCount), 6,
				rowY, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.drawString(String.valueOf(this.wallet.inLastTime), 123, rowY, Graphics.TOP | Graphics.LEFT);
		int spentY = yOffset + 70 + 72;
		g.setColor(0);
		g.drawString("最近消费：" + String.valueOf(this.wallet.outLastCount), 6,
				spentY, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.drawString(String.valueOf(this.wallet.outLastTime), 123, spentY, Graphics.TOP | Graphics.LEFT);
		// Each branch paints the focused image for the item at menuIndex and plain images for the
		// rest; the column layout puts items 1 and 2 side by side at +220 and items 3 and 4 at
		// +256.
		if (this.menuIndex == 0) {
			this.menuButtonH.y = yOffset + 184;
			this.menuButtonH.paint(g);
			this.menuButtonI.y = yOffset + 220;
			this.menuButtonI.paint(g);
			this.menuButtonE.y = yOffset + 220;
			this.menuButtonE.paint(g);
			this.menuButtonA.y = yOffset + 256;
			this.menuButtonA.paint(g);
			this.menuButtonC.y = yOffset + 256;
			this.menuButtonC.paint(g);
		} else if (this.menuIndex == 1) {
			this.menuButtonG.y = yOffset + 184;
			this.menuButtonG.paint(g);
			this.menuButtonJ.y = yOffset + 220;
			this.menuButtonJ.paint(g);
			this.menuButtonE.y = yOffset + 220;
			this.menuButtonE.paint(g);
			this.menuButtonA.y = yOffset + 256;
			this.menuButtonA.paint(g);
			this.menuButtonC.y = yOffset + 256;
			this.menuButtonC.paint(g);
		} else if (this.menuIndex == 2) {
			this.menuButtonG.y = yOffset + 184;
			this.menuButtonG.paint(g);
			this.menuButtonI.y = yOffset + 220;
			this.menuButtonI.paint(g);
			this.menuButtonF.y = yOffset + 220;
			this.menuButtonF.paint(g);
			this.menuButtonA.y = yOffset + 256;
			this.menuButtonA.paint(g);
			this.menuButtonC.y = yOffset + 256;
			this.menuButtonC.paint(g);
		} else if (this.menuIndex == 3) {
			this.menuButtonG.y = yOffset + 184;
			this.menuButtonG.paint(g);
			this.menuButtonI.y = yOffset + 220;
			this.menuButtonI.paint(g);
			this.menuButtonE.y = yOffset + 220;
			this.menuButtonE.paint(g);
			this.menuButtonB.y = yOffset + 256;
			this.menuButtonB.paint(g);
			this.menuButtonC.y = yOffset + 256;
			this.menuButtonC.paint(g);
		} else if (this.menuIndex == 4) {
			this.menuButtonG.y = yOffset + 184;
			this.menuButtonG.paint(g);
			this.menuButtonI.y = yOffset + 220;
			this.menuButtonI.paint(g);
			this.menuButtonE.y = yOffset + 220;
			this.menuButtonE.paint(g);
			this.menuButtonA.y = yOffset + 256;
			this.menuButtonA.paint(g);
			this.menuButtonD.y = yOffset + 256;
			this.menuButtonD.paint(g);
		}

	}

	/**
	 * Draws the page 11 form shifted by yOffset: title from the chosen amount label, number and
	 * password fields, submit and clear buttons, then help text at 222 plus the offset. With
	 * offset -194 the help text starts at y 28, just below the header.
	 */
	private void drawPasswordPanel(Graphics g, int yOffset) {
		g.setColor(14509568);
		g.fillRect(0, 26 + yOffset, 240, 36);
		g.setColor(15719290);
		g.fillRect(1, 27 + yOffset, 238, 34);
		g.setColor(14509568);
		g.drawString(this.amountButtons[this.selectedAmount].text, 6,
				35 + yOffset, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.drawString("请输入充值卡号与密码", 6, 73 + yOffset, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.drawString("卡号", 6, 109 + yOffset, Graphics.TOP | Graphics.LEFT);
		if (this.cardFieldIndex == 0) {
			g.setColor(1539328);
			g.fillRect(49, 103 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(51, 105 + yOffset, 177, 23);
		} else {
			g.setColor(1539328);
			g.fillRect(49, 103 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(50, 104 + yOffset, 179, 25);
		}

		g.setColor(0);
		g.drawString(this.cardNumber, 55, 109 + yOffset, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.drawString("密码", 6, 145 + yOffset, Graphics.TOP | Graphics.LEFT);
		if (this.cardFieldIndex == 1) {
			g.setColor(1539328);
			g.fillRect(49, 139 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(51, 141 + yOffset, 177, 23);
		} else {
			g.setColor(1539328);
			g.fillRect(49, 139 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(50, 140 + yOffset, 179, 25);
		}

		g.setColor(0);
		g.drawString(this.cardPassword, 55, 145 + yOffset, Graphics.TOP | Graphics.LEFT);
		if (this.cardFieldIndex == 2) {
			this.cardButtonB.y = 189 + yOffset;
			this.cardButtonB.paint(g);
		} else {
			this.cardButtonA.y = 189 + yOffset;
			this.cardButtonA.paint(g);
		}

		if (this.cardFieldIndex == 3) {
			this.cardButtonD.y = 189 + yOffset;
			this.cardButtonD.paint(g);
		} else {
			this.cardButtonC.y = 189 + yOffset;
			this.cardButtonC.paint(g);
		}

		g.setColor(0);
		this.helpText.y = 222 + yOffset;
		this.helpText.font = g.getFont();
		this.helpText.paint(g);
	}

	/**
	 * Draws the page 13 form shifted by yOffset: card type and face value selectors, number and
	 * password fields, submit and clear buttons, a bonus line, help text and the help button. The
	 * open drop-downs are painted last, unshifted, so they cover the form.
	 */
	private void drawCardPanel(Graphics g, int yOffset) {
		if (this.cardSelectIndex == -2) {
			g.setColor(1539328);
			g.fillRect(7, 40 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(9, 42 + yOffset, 177, 23);
		} else {
			g.setColor(1539328);
			g.fillRect(7, 40 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(8, 41 + yOffset, 179, 25);
		}

		g.setColor(0);
		g.drawString(this.cardName, 16, 44 + yOffset, Graphics.TOP | Graphics.LEFT);
		// The same arrow icon is repositioned and painted twice, once for each selector.
		this.iconB.setBounds(166, 48 + yOffset, 15, 10);
		this.iconB.paint(g);
		if (this.cardSelectIndex == -1) {
			g.setColor(1539328);
			g.fillRect(7, 76 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(9, 78 + yOffset, 177, 23);
		} else {
			g.setColor(1539328);
			g.fillRect(7, 76 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(8, 77 + yOffset, 179, 25);
		}

		g.setColor(0);
		if (this.cardValue > 0) {
			g.drawString(String.valueOf(this.cardValue) + "元", 16, 80 + yOffset,
					Graphics.TOP | Graphics.LEFT);
		}

		this.iconB.setBounds(166, 84 + yOffset, 15, 10);
		this.iconB.paint(g);
		g.setColor(0);
		g.drawString("卡号", 7, 120 + yOffset, Graphics.TOP | Graphics.LEFT);
		if (this.cardSelectIndex == 0) {
			g.setColor(1539328);
			g.fillRect(48, 115 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(50, 117 + yOffset, 177, 23);
		} else {
			g.setColor(1539328);
			g.fillRect(48, 115 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(49, 116 + yOffset, 179, 25);
		}

		g.setColor(0);
		g.drawString(this.cardNo, 55, 120 + yOffset, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		g.drawString("密码", 7, 156 + yOffset, Graphics.TOP | Graphics.LEFT);
		if (this.cardSelectIndex == 1) {
			g.setColor(1539328);
			g.fillRect(48, 152 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(50, 154 + yOffset, 177, 23);
		} else {
			g.setColor(1539328);
			g.fillRect(48, 152 + yOffset, 181, 27);
			g.setColor(16777215);
			g.fillRect(49, 153 + yOffset, 179, 25);
		}

		g.setColor(0);
		g.drawString(this.cardPass, 55, 156 + yOffset, Graphics.TOP | Graphics.LEFT);
		if (this.cardSelectIndex == 2) {
			this.cardSelectButtonB.y = 190 + yOffset;
			this.cardSelectButtonB.paint(g);
		} else {
			this.cardSelectButtonA.y = 190 + yOffset;
			this.cardSelectButtonA.paint(g);
		}

		if (this.cardSelectIndex == 3) {
			this.cardSelectButtonD.y = 190 + yOffset;
			this.cardSelectButtonD.paint(g);
		} else {
			this.cardSelectButtonC.y = 190 + yOffset;
			this.cardSelectButtonC.paint(g);
		}

		String bonusText = "";
		// Bonus percent compares the discount table's coins for this face value with a base of 100
		// per unit; for 50 the base is 5000, and a table value of 5500 gives 500 * 100 / 5000 = 10
		// percent. Integer division truncates, so 5250 gives 5, and a value at or below the base
		// shows nothing.
		if (this.cardListResponse != null && this.cardValue > 0) {
			int baseCoins = this.cardValue * 100;
			Object discount;
			if ((discount = this.cardListResponse.discounts
					.get(new Integer(this.cardValue))) != null) {
				int coins = ((Integer) discount).intValue();
				if (coins > baseCoins) {
					bonusText = "充值多送"
							+ String.valueOf((coins - baseCoins) * 100 / baseCoins)
							+ "%,多充多得";
				}
			}
		}

		g.setColor(14509568);
		g.drawString(bonusText, 6, 226 + yOffset, Graphics.TOP | Graphics.LEFT);
		g.setColor(0);
		this.helpText.y = 253 + yOffset;
		this.helpText.font = g.getFont();
		this.helpText.paint(g);
		g.setColor(0);
		// At offset 0 this is y 440, below the 320-pixel clip, so the button only shows in the
		// scrolled view, at y 246.
		this.helpButton.y = 440 + yOffset;
		this.helpButton.font = g.getFont();
		this.helpButton.drawBackground = true;
		this.helpButton.paint(g);
		if (this.cardNameList.visible) {
			this.cardNameList.font = g.getFont();
			this.cardNameList.paint(g);
		}

		if (this.cardValueList.visible) {
			this.cardValueList.font = g.getFont();
			this.cardValueList.paint(g);
		}

	}
}
