/*
 * Runs a full-screen home canvas that shows nine shortcut cells in a three-by-three grid, two
 * explanation pages and a network-error page, and keeps `screenState` as the switch between them.
 * The constructor builds every widget once from three image sheets. `initialize` starts a
 * background loop in `run` that redraws through `renderFrame` about every 200 ms. `keyPressed`
 * moves the selection, changes `screenState` or hands control to another canvas, and the quick
 * menu reports its choices through `onKey(int)`. `running`, `screenState`, `exitDialogOpen` and
 * the selection fields are shared by the key handler and the drawing thread, and every way of
 * leaving the canvas clears `running` so the loop stops.
 */
package unnamed;

import com.obdalix.test.MdoMidlet;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏首页
 */
public final class GameHallCanvas2 extends BaseCanvas implements ProgressListener, Runnable {

	/**
	 * Captured once in the constructor and used for drawing and bounds checks; the layout itself
	 * is hard-coded for 240 by 320.
	 */
	private int width;
	private int height;
	/**
	 * Volatile because it is written by key and callback methods but read by the loop in `run`;
	 * setting it to false makes the loop end after its current frame.
	 */
	private volatile boolean running = false;
	/**
	 * Surface taken from `getGraphics()` in the constructor; `run` draws every frame onto it and
	 * then calls `flushGraphics()`.
	 */
	private Graphics graphics;
	/**
	 * Position and per-frame step of the moving `label`; `refreshState` puts it at the screen
	 * centre and `run` moves it and reverses a step at an edge.
	 */
	private int textX;
	private int textY;
	private int stepX;
	private int stepY;
	private String label = "J2ME";

	/**
	 * 九宫格入口
	 */
	private ImageButton[] cells;
	/**
	 * Both stay within 0..2 through the wrap-around in `keyPressed`; the selected cell is
	 * `selectedRow * 3 + selectedCol`, e.g. row 1, col 2 gives cell 5.
	 */
	private int selectedRow;
	private int selectedCol;

	/**
	 * 屏幕状态
	 * <ul>
	 * <li>1 主屏九宫格</li>
	 * <li>2 不处理</li>
	 * <li>3 积分说明页</li>
	 * <li>4 U币说明页</li>
	 * <li>100 取消联网后的退出提示页</li>
	 * </ul>
	 */
	private int screenState = 1;

	private MIDlet midlet;
	private MenuPanel commandBar;
	private ScrollingLabel messageBar;
	private String startTime = "";
	private boolean isSelected = false;
	private ImageLabel headerBar;
	private ImageLabel clockLabel;
	private ImageLabel leftButton;
	private ImageLabel rightButton;
	private ImageLabel bottomBar;
	private ImageLabel soundToggle;

	/**
	 * 退出提示弹框
	 * 
	 * '是否退出程序？'
	 */
	private String exitPrompt = "是否退出程序？";
	/**
	 * 退出询问弹框，是否弹出
	 */
	private boolean exitDialogOpen = false;
	/**
	 * 网络连接错误图片
	 */
	private Image netErrorImage = null;
	/**
	 * 说明页左上角的图标
	 */
	private ImageLabel bannerIcon;
	private TextLabel2 pointsText;
	private TextLabel2 userTipText;
	/**
	 * Choice on page 4: true keeps the explanation pages for the next entry, false lets page 4
	 * clear `gongGeFirstEnter` and save the config.
	 */
	private boolean showTipsAgain = true;
	private ImageLabel checkedBox;
	private ImageLabel uncheckedBox;
	private TextLabel2 pointsTitle;
	private ImageLabel secondaryHeader;
	private ImageLabel confirmButton;
	private ImageLabel retryButton;
	private ImageLabel closeButton;
	private ImageLabel tertiaryHeader;
	private ImageLabel cancelButton;
	private ImageLabel okButton;
	private TextLabel2 skipLabel;
	private TextLabel2 nextLabel;
	private TextLabel2 uCoinText;
	private TextLabel2 uCoinTitle;

	/**
	 * The `i` argument is not used; the superclass always receives -1.
	 */
	public GameHallCanvas2(MIDlet midlet, int i) {
		super(midlet, -1);
		new Random();

		this.midlet = midlet;

		setFullScreenMode(true);

		graphics = getGraphics();
		width = getWidth();
		height = getHeight();

		messageBar = new ScrollingLabel();
		messageBar.setItems(new String[]{"欢迎您进入星河游戏乐园", "00:00"});
		messageBar.setBounds(60, 293, 120, 27);
		messageBar.setColors(0, 65280);

		Image imgNoMenu = null;
		cells = new ImageButton[9];
		// Each cell is 80 by 89 below the 26-px header, so rows start at y = 26, 115 and 204, and
		// columns at x = 0, 80 and 160. These match the divider lines drawn in `renderFrame`.
		for (int r = 0; r < 3; ++r) {
			for (int c = 0; c < 3; ++c) {
				cells[(r * 3 + c)] = new ImageButton("");
				cells[(r * 3 + c)].setBackgroundColor(228, 247, 254);
				cells[(r * 3 + c)].setBounds(c * 80, 26 + r * 89, 80, 89);
				cells[(r * 3 + c)].setPressed(false);
			}
		}

		// The saved index is reduced modulo 9 so a stored value such as 11 still selects an
		// existing cell (11 % 9 = 2).
		int lastIndex = ConfigManager.configData.lastGameIndex;
		lastIndex %= 9;
		// 选中上次进入的格子
		cells[lastIndex].setPressed(true);

		// 9个位置 换算成行列
		selectedRow = (lastIndex / 3);
		// Index 2 gives row 0, column 2; index 7 gives row 2, column 1.
		selectedCol = (lastIndex % 3);

		// 快捷菜单
		commandBar = new MenuPanel(width, height, 286);
		commandBar.parentCanvas = this;

		try {
			imgNoMenu = Image.createImage("/img/1/res_pic.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// new Image(120X27) without alpha
		ImageLabel imgLabel = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		imgLabel.setBounds(0, 0, 120, 27);
		// Painting into a mutable image once here means the message bar receives a finished bitmap
		// and the label need not be kept.
		Image message_bar_bg = Image.createImage(120, 27);
		imgLabel.paint(message_bar_bg.getGraphics());
		// 消息条背景
		messageBar.setBackground(message_bar_bg);

		// 左软键背景
		leftButton = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		leftButton.setBounds(0, 293, 60, 27);

		confirmButton = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		confirmButton.setBounds(0, 293, 60, 27);

		cancelButton = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		cancelButton.setBounds(0, 293, 60, 27);

		// 右软键背景
		rightButton = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		rightButton.setBounds(180, 293, 60, 27);

		okButton = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		okButton.setBounds(180, 293, 60, 27);

		retryButton = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		retryButton.setBounds(180, 293, 60, 27);

		closeButton = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		closeButton.setBounds(180, 293, 60, 27);

		// 底部菜单条
		bottomBar = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		bottomBar.setBounds(0, 293, 240, 27);

		// 底部中间图标
		soundToggle = new ImageLabel(imgNoMenu, 0, 26, 1, 27, true);
		soundToggle.setBounds(60, 293, 120, 27);

		// 0 | 0 | 240 | 26的 标题栏
		headerBar = new ImageLabel(imgNoMenu, 0, 0, 2, 26, true);
		headerBar.setBounds(0, 0, 240, 26);

		secondaryHeader = new ImageLabel(imgNoMenu, 0, 0, 2, 26, true);
		secondaryHeader.setBounds(0, 0, 240, 26);

		tertiaryHeader = new ImageLabel(imgNoMenu, 0, 0, 2, 26, true);
		tertiaryHeader.setBounds(0, 0, 240, 26);

		// 右上角标题栏 时钟
		clockLabel = new ImageLabel(imgNoMenu, 0, 0, 2, 26, true);
		clockLabel.setBounds(180, 0, 60, 26);
		// Placeholder text; this file never replaces it with the real time.
		clockLabel.setText("HH:MM", 0, 0, 0);
		clockLabel.textColor = 0;
		// 文字特效
		clockLabel.textEffect = SpriteFont.getInstance();

		// 说明页图标
		bannerIcon = new ImageLabel(imgNoMenu, 63, 75, 89, 64, true);
		bannerIcon.setBounds(6, 32, 89, 64);

		// Both check-box images come from the same sheet. Their y positions are set again on every
		// frame of page 4, so these bounds only hold until that page is first drawn.
		uncheckedBox = new ImageLabel(imgNoMenu, 40, 58, 19, 19, false);
		uncheckedBox.setBounds(6, 180, 19, 19);

		checkedBox = new ImageLabel(imgNoMenu, 0, 58, 19, 19, false);
		checkedBox.setBounds(6, 180, 19, 19);

		// 格子背景图
		Image menuImg = Image.createImage(imgNoMenu, 137, 222, 79, 88, 0);
		for (int index = 0; index < 9; ++index) {
			cells[index].setIcon(menuImg);
		}

		try {
			imgNoMenu = Image.createImage("/img/1/res_icon.png");
		} catch (Exception _ex) {
			_ex.printStackTrace();
		}

		// 各格子的图标
		cells[0].loadImages(imgNoMenu, 0, 53);
		cells[1].loadImages(imgNoMenu, 120, 53);
		cells[2].loadImages(imgNoMenu, 0, 105);
		cells[3].loadImages(imgNoMenu, 120, 105);
		cells[4].loadImages(imgNoMenu, 0, 157);
		cells[5].loadImages(imgNoMenu, 120, 157);
		cells[6].loadImages(imgNoMenu, 0, 209);
		cells[7].loadImages(imgNoMenu, 120, 209);
		cells[8].loadImages(imgNoMenu, 0, 262);

		// 底部中键图标
		Image langIcon = Image.createImage(imgNoMenu, 0, 30, 15, 14, 0);
		soundToggle.centerImage(langIcon, 0, 0, 0, 0);

		soundToggle.blinkPeriod = 2;

		try {
			imgNoMenu = Image.createImage("/img/1/res_font_icon.png");
		} catch (Exception _ex) {
			_ex.printStackTrace();
		}

		// 各格子的文字图标
		cells[0].loadOverlay(imgNoMenu, 0, 0);
		cells[1].loadOverlay(imgNoMenu, 56, 0);
		cells[2].loadOverlay(imgNoMenu, 112, 0);
		cells[3].loadOverlay(imgNoMenu, 0, 16);
		cells[4].loadOverlay(imgNoMenu, 56, 16);
		cells[5].loadOverlay(imgNoMenu, 112, 16);
		cells[6].loadOverlay(imgNoMenu, 0, 32);
		cells[7].loadOverlay(imgNoMenu, 56, 32);
		cells[8].loadOverlay(imgNoMenu, 112, 32);

		pointsText = new TextLabel2();
		pointsText.setMultiLineText("有了积分可以参与免费与促销兑换活动。免费下载游戏参与点评、打分，推荐给好友，这些行为都将获得积分的奖励呦！", -1, 0, 0, 6);
		pointsText.setBounds(6, 96, 228, 200);
		// Matches the 228-px width of the bounds so the multi-line text wraps inside the page
		// margins of 6 px on each side.
		pointsText.maxWidth = 228;

		userTipText = new TextLabel2();
		userTipText.setMultiLineText("动动手指，完善个人资料可奖励您30个积分呦！", -1, 0, 0, 6);
		userTipText.setBounds(6, 240, 228, 80);
		userTipText.maxWidth = 228;
		// 提示文字颜色
		userTipText.color = 14509568;

		pointsTitle = new TextLabel2();
		pointsTitle.setText("什么是积分？", -1, 0, 0);
		pointsTitle.color = 14509568;
		pointsTitle.setBounds(96, 42, 144, 30);

		uCoinText = new TextLabel2();
		uCoinText.setMultiLineText("U币：\n游戏乐园中的交易货币，进入U币充值可以购买哦。", -1, 0, 0, 6);
		uCoinText.setBounds(6, 96, 228, 200);
		uCoinText.maxWidth = 228;

		uCoinTitle = new TextLabel2();
		uCoinTitle.setText("什么是U币？", -1, 0, 0);
		uCoinTitle.color = 14509568;
		uCoinTitle.setBounds(96, 42, 144, 30);

		skipLabel = new TextLabel2();
		skipLabel.setText("下次不再提示", -1, 0, 0);
		skipLabel.color = 14509568;
		skipLabel.setBounds(30, 205, 210, 30);

		nextLabel = new TextLabel2();
		nextLabel.setText("下次继续提示", -1, 0, 0);
		nextLabel.color = 14509568;
		nextLabel.setBounds(30, 180, 210, 30);

		// If this load fails the field stays null, and `renderFrame` then skips the image on the
		// error page.
		try {
			netErrorImage = Image.createImage("/img/1/net_err.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This puts the bouncing label back at the screen centre with 10 px steps, and shows either
	 * the middle bottom icon or the message bar depending on gongGeFirstEnter.
	 */
	private void refreshState() {
		// With a 240 by 320 screen the label restarts at (120, 160) and moves 10 px on each axis
		// per frame.
		textX = width / 2;
		textY = height / 2;
		stepX = 10;
		stepY = 10;

		// The flag decides the bottom-middle area: while explanations are pending the icon shows
		// and the scrolling message is disabled, otherwise the message bar takes over.
		if (ConfigManager.configData.gongGeFirstEnter) {
			// 底部中间图标显示
			soundToggle.visible = true;
			// 消息条停用
			messageBar.enabled = false;
		} else {
			// 底部中间图标不显示
			soundToggle.visible = false;
			// 消息条启用
			messageBar.enabled = true;
		}
	}

	/**
	 * 按键监听
	 */
	@Override
	public void keyPressed(int key) {
		// Key codes -5, -6 and -7 are the ones the comments below call the OK key, the left soft
		// key and the right soft key.
		switch (screenState) {
			case 1 :
				// 先交给快捷菜单处理
				commandBar.onKey(key);
				if (commandBar == null) {
					return;
				}
				// With the exit dialog open, only -6 (quit) and -7 (close the dialog) are acted
				// on; the quick menu still gets each key first.
				if (!exitDialogOpen) {
					if (commandBar.visible) {
						// While the quick menu is visible, every key ends here after the menu has
						// seen it, so the grid does not move behind the menu.
						if (key == -7) {
							// 隐藏菜单
							commandBar.hide();
						}
						return;
					}
					// 右软键按下
					if (key == -7) {
						// 弹出退出确认框
						exitDialogOpen = true;
					}
					// 确定键进入选中的格子
					else if (key == -5) {
						// While gongGeFirstEnter is set, Enter or a digit opens the two explanation pages
						// instead of a cell. Page 4 clears the flag when "下次不再提示" is chosen, and
						// after that the cell opens directly.
						if (ConfigManager.configData.gongGeFirstEnter) {
							// 先显示说明页
							screenState = 3;
						} else {
							// The choice is stored before leaving so that the next construction of
							// this canvas preselects the same cell; this file does not save it to
							// storage itself.
							ConfigManager.configData.lastGameIndex = (this.selectedRow * 3 + this.selectedCol);
							openScreen(this.selectedRow * 3 + this.selectedCol);
						}
					}
					// 数字键1-9直接进入对应格子
					else if ((key >= KEY_NUM1) && (key <= KEY_NUM9)) {
						if (ConfigManager.configData.gongGeFirstEnter) {
							screenState = 3;
						} else {
							// The MIDP constants `KEY_NUM1` to `KEY_NUM9` are consecutive, so
							// `KEY_NUM5` gives index 4, the centre cell.
							ConfigManager.configData.lastGameIndex = (key - KEY_NUM1);
							openScreen(key - KEY_NUM1);
						}
					}
					// 主屏 上,向上移一格
					int action = getGameAction(key);
					if (action == UP) {
						// 递减方向
						this.selectedRow -= 1;

						// Vertical moves wrap inside the same column: moving up from row 0 goes to
						// row 2.
						if (this.selectedRow < 0) {
							// 直向上溢出向下取行
							this.selectedRow = 2;
						}
						// 9格,当前格先取消按下,再发出按下指令
						for (int i = 0; i < 9; ++i)
							cells[i].setPressed(false);

						// Clearing all nine first keeps exactly one cell pressed, whichever cell
						// was pressed before.
						cells[(this.selectedRow * 3 + this.selectedCol)].setPressed(true);
					} else if (action == DOWN) {
						// 递增
						this.selectedRow += 1;

						if (this.selectedRow > 2) {
							// 直向下溢出回第一行
							this.selectedRow = 0;
						}
						// 所有九宫格取消按下,再发出按下指令
						for (int i = 0; i < 9; ++i)
							cells[i].setPressed(false);

						// 当前格发出按下指令
						cells[(this.selectedRow * 3 + this.selectedCol)].setPressed(true);

						// 主屏 向左
					} else if (action == LEFT) {
						// 递减
						this.selectedCol -= 1;

						// Horizontal moves run through the grid in reading order. Left from cell 3
						// (row 1, col 0) goes to cell 2, and left from cell 0 wraps to cell 8.
						if (this.selectedCol < 0) {
							// 横向溢出到上一行末尾
							this.selectedCol = 2;
							// 递减
							this.selectedRow -= 1;
							// 向上取行
							if (this.selectedRow < 0) {
								this.selectedRow = 2;
							}
						}

						for (int i = 0; i < 9; ++i) {
							cells[i].setPressed(false);
						}

						cells[(this.selectedRow * 3 + this.selectedCol)].setPressed(true);

					} else if (action == RIGHT) {
						this.selectedCol += 1;

						// Right from cell 8 (row 2, col 2) sets col 0 and row 3, which wraps to
						// row 0, so the selection goes to cell 0.
						if (this.selectedCol > 2) {
							this.selectedCol = 0;
							this.selectedRow += 1;

							if (this.selectedRow > 2) {
								this.selectedRow = 0;
							}
						}
						// 所有格子取消按下,再对当前格子按下
						for (int i = 0; i < 9; ++i) {
							cells[i].setPressed(false);
						}
						cells[(this.selectedRow * 3 + this.selectedCol)].setPressed(true);
					}

				} else if (key == -6) {
					running = false;
					// `destroyApp(false)` is only called when the MIDlet is an `MdoMidlet`;
					// `notifyDestroyed()` is called in every case.
					if (midlet instanceof MdoMidlet) ((MdoMidlet) midlet).destroyApp(false);
					midlet.notifyDestroyed();
				} else if (key == -7) {
					exitDialogOpen = false;
				}

				break;
			case 2 :
			default :
				break;
			// Page 3 only moves forward; -7 is swallowed and all other keys are ignored.
			case 3 :
				// 积分说明页,左软键进入下一页
				if (key == -6) {
					screenState = 4;
					return;
				}
				// 确定键进入下一页
				if (key == -5) {
					screenState = 4;
					return;
				}

				// 右软键不处理
				if (key == -7) {
					return;
				}

				break;
			case 4 :
				// U币说明页中,按左软键或确定返回主屏
				if (key == -6 || key == -5) {
					// Leaving page 4 always returns to the grid, but the flag is cleared and saved
					// only if "下次不再提示" was chosen.
					screenState = 1;
					// 选择下次不再提示时,清除标记并保存
					if (!showTipsAgain) {
						ConfigManager.configData.gongGeFirstEnter = false;
						ConfigManager.saveConfigData();
					}
					// This is run again so the middle icon and the message bar follow the new
					// gongGeFirstEnter value.
					refreshState();
					return;
				}

				// 右软键,返回上一页
				if (key == -7) {
					screenState = 3;
					return;
				}
				// 选中下次继续提示
				if (key == -1) {
					showTipsAgain = true;
					return;
				}
				if (key == -2) {
					showTipsAgain = false;
					return;
				}
				break;
			// On the network-error page, only -6 does anything: it quits the application.
			case 100 :
				if (key == -6) {
					running = false;
					if (midlet instanceof MdoMidlet) ((MdoMidlet) midlet).destroyApp(false);
					midlet.notifyDestroyed();
				}

				break;

		}

	}

	/**
	 * Opens the screen for cell 0..8 and makes it current; any other index does nothing. Each case
	 * clears `running` first so this canvas's drawing loop stops once the new screen takes over.
	 */
	private void openScreen(int gameIndex) {
		switch (gameIndex) {
			case 0 :
				running = false;
				final NavigationCanvas2 navScreen = new NavigationCanvas2(midlet, -1);
				navScreen.initialize();
				Display.getDisplay(midlet).setCurrent(navScreen);
				break;
			case 1 :
				running = false;
				final GameCanvas2 canvas = new GameCanvas2(midlet);
				canvas.initialize();
				Display.getDisplay(midlet).setCurrent(canvas);
				break;
			case 2 :
				running = false;
				final SearchCanvas searchScreen = new SearchCanvas(midlet);
				searchScreen.initialize();
				Display.getDisplay(midlet).setCurrent(searchScreen);
				break;
			case 3 :
				running = false;
				final GameHallCanvas hallScreen = new GameHallCanvas(midlet);
				hallScreen.initialize();
				Display.getDisplay(midlet).setCurrent(hallScreen);
				break;
			case 4 :
				running = false;
				final GameScreen gameScreen = new GameScreen(midlet);
				gameScreen.initialize();
				Display.getDisplay(midlet).setCurrent(gameScreen);
				break;
			case 5 :
				running = false;
				final GameListScreen gameListScreen = new GameListScreen(midlet, -1);
				gameListScreen.initialize();
				Display.getDisplay(midlet).setCurrent(gameListScreen);
				break;
			case 6 :
				running = false;
				final MainCanvas mainCanvas = new MainCanvas(midlet, -1);
				mainCanvas.initialize();
				Display.getDisplay(midlet).setCurrent(mainCanvas);
				break;
			case 7 :
				running = false;
				final RechargeCanvas rechargeScreen = new RechargeCanvas(midlet, -1);
				rechargeScreen.initialize();
				Display.getDisplay(midlet).setCurrent(rechargeScreen);
				break;
			case 8 :
				running = false;
				final HomeCanvas homeScreen = new HomeCanvas(midlet, -1);
				homeScreen.initialize();
				Display.getDisplay(midlet).setCurrent(homeScreen);
				break;
		}
	}

	/**
	 * 网络内容回调
	 */
	@Override
	public void ContentProgress(final int state, final Object obj) {
		// 网络出错
		if (state == 3) {
			screenState = 100;
		} else if (state == 0) {
			if (obj instanceof UserInfo2) {
				ConfigManager.configData.greetingWithDot = false;
			}
		}

	}

	/**
	 * 绘制首页显示,包括弹框
	 * 
	 * @param g
	 */
	public void renderFrame(Graphics g) {
		// The caller's font is saved here and put back at the end, so the small font used for this
		// frame does not leak to other drawing on the same surface.
		Font defaultFont = g.getFont();

		defaultFont.getSize();
		g.setFont(Font.getFont(defaultFont.getFace(), defaultFont.getStyle(), Font.SIZE_SMALL));

		// The clip is fixed to the full 240 by 320 layout rather than the measured screen size.
		g.setClip(0, 0, 240, 320);

		switch (screenState) {
			case 1 :
				// 9宫格菜单
				for (int index = 0; index < 9; ++index) {
					cells[index].draw(g);
				}

				// The two horizontal lines fall on the row starts at y = 115 and 204, and the
				// vertical lines at x = 80 and 160 split the three columns.
				g.setColor(9421011);
				g.drawLine(0, 115, width, 115);
				g.drawLine(0, 204, width, 204);
				g.drawLine(80, 26, 80, height);
				g.drawLine(160, 26, 160, height);

				headerBar.paint(g);
				clockLabel.font = g.getFont();
				clockLabel.paint(g);
				// 底部的菜单条
				bottomBar.font = g.getFont();
				bottomBar.paint(g);

				BitmapFont.getInstance().drawText(g, "菜单", 12, 297);

				// `ContentProgress` clears this flag when user information arrives.
				if (ConfigManager.configData.greetingWithDot) {
					BitmapFont.getInstance().drawText(g, "玩友您好.", 25, 5);
				} else {
					BitmapFont.getInstance().drawText(g, "玩友您好", 25, 5);
				}

				// 底部中间图标
				soundToggle.paint(g);

				// 底部消息滚动条
				messageBar.font = g.getFont();
				messageBar.paint(g);

				// 快捷菜单显示时遮罩主屏
				if (commandBar.visible) {
					TransparentOverlay.drawTransparentRegion(g, 0, 0, width, 294);
					BitmapFont.getInstance().drawText(g, "取消", 192, 297);
				} else {
					BitmapFont.getInstance().drawText(g, "退出", 192, 297);
				}
				commandBar.paint(g);
				break;
			case 2 :
				break;
			case 3 :
				// 绘制背景
				g.setColor(12509163);
				g.fillRect(0, 0, width, height);

				// 引导页中,积分提示图标
				bannerIcon.paint(g);

				// 引导页中段积分解释文
				pointsText.font = g.getFont();
				pointsText.paint(g);

				userTipText.font = g.getFont();
				userTipText.paint(g);
				// 积分标题
				pointsTitle.font = g.getFont();
				pointsTitle.setFontSize(2);
				pointsTitle.paint(g);

				// 背景顶部标题
				headerBar.paint(g);
				BitmapFont.getInstance().drawText(g, "温馨提示", 25, 5);

				bottomBar.paint(g);
				BitmapFont.getInstance().drawText(g, "下一页", 0, 297);
				break;
			case 4 :
				// 绘制背景
				g.setColor(12509163);
				g.fillRect(0, 0, width, height);

				// 引导页中,U币提示图标
				bannerIcon.paint(g);

				// 引导页中段中uCoinText文字
				uCoinText.font = g.getFont();
				uCoinText.paint(g);

				uCoinTitle.font = g.getFont();
				uCoinTitle.setFontSize(2);
				uCoinTitle.paint(g);

				// The checked box is drawn beside whichever option is active: y = 180 is next to
				// "下次继续提示" and y = 205 is next to "下次不再提示".
				if (showTipsAgain) {
					checkedBox.setBounds(6, 180, 19, 19);
					checkedBox.paint(g);
					uncheckedBox.setBounds(6, 205, 19, 19);
					uncheckedBox.paint(g);
				} else {
					checkedBox.setBounds(6, 205, 19, 19);
					checkedBox.paint(g);
					uncheckedBox.setBounds(6, 180, 19, 19);
					uncheckedBox.paint(g);
				}

				nextLabel.font = g.getFont();
				nextLabel.paint(g);

				skipLabel.font = g.getFont();
				skipLabel.paint(g);

				headerBar.paint(g);
				BitmapFont.getInstance().drawText(g, "温馨提示", 25, 5);

				bottomBar.paint(g);
				BitmapFont.getInstance().drawText(g, "确定", 12, 297);
				BitmapFont.getInstance().drawText(g, "上一页", 186, 297);

				break;
			case 100 :
				// 绘制背景
				g.setColor(12509163);
				// The fill starts at y = 26 and leaves the header band for `headerBar`, which is
				// painted afterwards.
				g.fillRect(0, 26, 240, 294);

				if (netErrorImage != null) {
					g.drawImage(netErrorImage, 40, 50, Graphics.TOP | Graphics.LEFT);
				}

				g.setColor(0);
				g.drawString("星河游戏乐园需要联网使用，", 6, 200, Graphics.TOP | Graphics.LEFT);
				g.drawString("您刚才取消了网络连接选择，", 6, 230, Graphics.TOP | Graphics.LEFT);
				g.drawString("确定先退出吗？", 6, 260, Graphics.TOP | Graphics.LEFT);

				bottomBar.paint(g);
				headerBar.paint(g);

				BitmapFont.getInstance().drawText(g, "玩友您好", 25, 5);
				BitmapFont.getInstance().drawText(g, "退出", 12, 297);

				clockLabel.font = g.getFont();
				clockLabel.paint(g);
				break;
		}

		// 退出确认框
		if (exitDialogOpen) {
			TransparentOverlay.drawTransparentRegion(g, 0, 0, 240, 320);
			FrameRenderer.drawFrame(g, 0, 240, 240, 80);
			g.setColor(0);
			g.drawString(exitPrompt, 50, 260, Graphics.TOP | Graphics.LEFT);
			BitmapFont.getInstance().drawText(g, "确定", 12, 297);
			BitmapFont.getInstance().drawText(g, "取消", 192, 297);
		}

		g.setFont(defaultFont);
	}

	/**
	 * 启动绘制线程
	 */
	@Override
	public void initialize() {
		// `refreshState` runs first so that the bottom bar follows the stored flag. A disconnected
		// network then replaces the grid with the error page before the first frame is drawn.
		StringUtil.log("MainCanvas.start() : ...");

		refreshState();

		if (ConfigManager.configData.networkDisconnected) {
			screenState = 100;
		}

		// The check stops a second call from starting another drawing thread while a loop is still
		// running.
		if (!running) {
			running = true;
			StringUtil.log("MainCanvas.start() : now to start a new thread.");
			new Thread(this).start();
			StringUtil.log("MainCanvas.start() : a new thread is started.");
		}
	}

	/**
	 * 停止绘制线程
	 */
	@Override
	public void onEnter() {
		// Entering another screen only stops the loop; the canvas keeps its state and a later
		// `initialize` starts a new thread.
		running = false;
	}

	/**
	 * 循环绘制
	 */
	@Override
	public void run() {
		// The start time is recorded only for the per-frame log line.
		startTime = StringUtil.getTimeString();

		while (running) {
			try {
				final long timeLongBegin = System.currentTimeMillis();

				this.textX += this.stepX;
				this.textY += this.stepY;

				Font f = this.graphics.getFont();
				// A step is reversed when the label touches an edge. The label width is measured
				// with the current font, and 20 px is used as its height, e.g. x = 230 plus a
				// width of 30 reaches 240 and turns the label back.
				if (this.textX <= 0 || this.textX + f.stringWidth(label) >= this.width) {
					this.stepX = -this.stepX;
				}

				if (this.textY <= 0 || this.textY + 20 >= this.height) {
					this.stepY = -this.stepY;
				}

				this.messageBar.update();

				// Each frame is drawn onto the canvas surface and flushed from this thread, not
				// through `paint`.
				renderFrame(graphics);
				flushGraphics();

				long elapsed = System.currentTimeMillis() - timeLongBegin;
				StringUtil.log("MainCanvas.run() : startTime=" + startTime + " elapsedTime=" + elapsed);

				// 每帧至少200毫秒
				if (elapsed < 200L) {
					try {
						Thread.sleep(200L - elapsed);
					} catch (Exception e) {
						// An interrupted sleep just moves on to the next frame check; the loop
						// continues while `running` is true.
						continue;
					}
				} else {
					try {
						Thread.sleep(50L);
					} catch (Exception e) {
						continue;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 快捷菜单回调
	 */
	@Override
	public void onKey(int code) {
		// Receives the quick-menu choice by code. Code 0 opens the exit dialog, codes 4 and
		// unknown codes do nothing, and each other code stops this canvas's loop and shows another
		// screen.
		MainScreen mainScreen;
		Display display;

		switch (code) {
			case 0 :
				// 弹出退出确认框
				exitDialogOpen = true;
				// The menu is hidden so that the next key goes to the dialog handling in
				// `keyPressed` and not to the menu branch.
				commandBar.hide();
				break;
			case 1 :
				running = false;
				final FriendInviteCanvas entryCanvas = new FriendInviteCanvas(midlet, -1);
				display = Display.getDisplay(midlet);
				// Here the new screen is made current before `initialize` is called, the reverse
				// of the order used in `openScreen`.
				display.setCurrent(entryCanvas);
				entryCanvas.initialize();
				onHide();
				break;
			case 2 :
				running = false;
				SettingsCanvas settingsCanvas = new SettingsCanvas(midlet, -1);
				display = Display.getDisplay(midlet);
				display.setCurrent(settingsCanvas);
				settingsCanvas.start();
				onHide();
				break;
			case 3 :
				running = false;
				mainScreen = new MainScreen(midlet, 1);
				display = Display.getDisplay(midlet);
				display.setCurrent(mainScreen);
				mainScreen.initialize();
				onHide();
				break;
			case 4 :
				break;
			case 5 :
				running = false;
				mainScreen = new MainScreen(midlet, 3);
				display = Display.getDisplay(midlet);
				display.setCurrent(mainScreen);
				mainScreen.initialize();
				onHide();
				break;
			case 6 :
				running = false;
				mainScreen = new MainScreen(midlet, 4);
				display = Display.getDisplay(midlet);
				display.setCurrent(mainScreen);
				mainScreen.initialize();
				onHide();
				break;
			case 7 :
				running = false;
				final TrafficStatsCanvas trafficCanvas = new TrafficStatsCanvas(midlet, -1);
				display = Display.getDisplay(midlet);
				display.setCurrent(trafficCanvas);
				trafficCanvas.initialize();
				onHide();
				break;
			case 8 :
				// Codes 8 and 9 clear `running` after the new screen is current, but still before
				// it is initialized.
				final MainCanvas mainCanvas = new MainCanvas(midlet, -1);
				display = Display.getDisplay(midlet);
				display.setCurrent(mainCanvas);
				running = false;
				mainCanvas.initialize();
				onHide();
				break;
			case 9 :
				final RechargeCanvas rechargeCanvas = new RechargeCanvas(midlet, -1);
				display = Display.getDisplay(midlet);
				display.setCurrent(rechargeCanvas);
				running = false;
				rechargeCanvas.initialize();
				onHide();
				break;
			default :
				break;
		}

	}
}
