/*
 * Shows a 240x320 full-screen grid of twelve slots in four rows of three, fills it from a server
 * list reply and then downloads each slot's picture one at a time. initialize() starts the list
 * query behind a progress overlay and starts the render thread, which calls updateAnimation and
 * renderFrame about five times a second while running is true. ContentProgress receives every
 * reply: a GameList fills Slots and starts the picture chain, each picture reply sets a box image
 * and requests the next slot still lacking one, and a delete reply restarts the chain. keyPressed
 * moves the selection, shifts the grid between two vertical offsets, opens an edit popup on key 1
 * and hands off to other canvases. m_nScreenState chooses between the grid (1), a delete
 * confirmation page (3) and state 4.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

//我的导航页面
public final class NavigationCanvas2 extends BaseCanvas implements ProgressListener, Runnable {

	/**
	 * Buffer taken once in the constructor; the render thread draws every frame into it and
	 * flushGraphics pushes it to the screen.
	 */
	private Graphics graphics;
	/**
	 * Loop flag for run(). initialize starts a thread only while it is false; onEnter,
	 * midlet_enterNewScr and opening a detail page clear it, which ends the loop after the current
	 * frame.
	 */
	private boolean running = false;
	private int m_nWidth;
	private int m_nHeight;
	/**
	 * m_nX/m_nY bounce around the screen by m_nStepX/m_nStepY per frame, starting from the centre
	 * set in reloadSlots.
	 */
	private int m_nX;
	private int m_nY;
	private int m_nStepX;
	private int m_nStepY;
	private String m_sMessage;
	private ScrollingLabel m_pLblMessage;
	private boolean m_imgLoaded;

	//控件容器
	private ImageButton[] m_vImgSelBoxes;
	/**
	 * Selected row, kept in 0..3; the selected slot index is m_nSelRow * 3 + m_nSelCol.
	 */
	int m_nSelRow;
	/**
	 * Selected column, kept in 0..2.
	 */
	int m_nSelCol;

	private ImageLabel m_pLblTitle;
	private ImageLabel m_pLblGlobalTime;
	private ImageLabel m_pButtonLeft;
	private ImageLabel m_pButtonRight;
	private ImageLabel m_pButtonCenter;
	private ImageLabel m_pLblStatus;

	/**
	 * True while the grid sits at its normal offset, false while layoutGrid has shifted it up 63
	 * pixels; the popup position depends on it.
	 */
	private boolean m_bFirstPage;
	private boolean m_bRCIsEmpty;	//遥控器操作本选框是否空

	/**
	 * Records the target of the last hand-off: 1 for the add screen, 3 for the popup's first item,
	 * 2 for a delete.
	 */
	int m_nForward;
	private Image m_imgDefault;
	/**
	 * One entry per box, indexed row * 3 + column; null marks an empty box.
	 */
	GameInfo2[] Slots;
	/**
	 * Downloaded picture per slot; null means not yet loaded, which is how the picture chain finds
	 * the next slot to fetch.
	 */
	private Image[] m_vImgs;
	private GameList m_Response06;
	GameInfo2 m_oSelectedSlot;
	/**
	 * Slot index of the pending picture download, or -1 during the list query and -4 after a
	 * delete request. Negative values make picture replies be ignored and make network errors show
	 * a message.
	 */
	int m_nProxyIndex;
	private String m_sPicUri;
	private ContentProxy m_oImgProxy;

	private String[] m_sMessages_Normal;
	private String[] m_sMessages_Empty;
	private String[] m_sMessages_Edit;

	private MenuModel m_oPopupMenu;
	boolean m_bLaunchSelfScr;
	private ProgressBar m_pProgressBar;
	/**
	 * Progress bar step per frame; updateAnimation flips its sign at 0 and 100.
	 */
	private int m_nProgressStep = 5;
	/**
	 * While true, the overlay and progress bar cover the screen and keyPressed ignores all keys;
	 * initialize sets it and a GameList reply clears it.
	 */
	private boolean m_bQueryReady;
	private ImageLabel m_pLblDialogText;
	/**
	 * 1 draws and drives the grid, 3 the delete confirmation page; 4 and 2 have key handling only.
	 */
	private int m_nScreenState;
	private ImageLabel m_pImageUp;
	private ImageLabel m_pImageDown;
	private ImageLabel m_pLblGlobalSubTitle;	//跟帖的数目写在这里
	private ImageLabel m_pBtnOK;
	private ImageLabel m_pButtonAdd;
	private ImageLabel m_pLblGlobalHint;		//跟帖
	private ImageLabel m_pBtnCancel;
	private ImageLabel m_pButtonEdit;
	private ImageLabel m_pButtonDel;
	/**
	 * Makes refreshData send the list query (command 6) rather than command 3; a UserInfo2 reply
	 * sets it again before refreshing.
	 */
	private boolean m_bReInitForSysChange;

	//删除确认页的文本
	private TextLabel2 m_pTextQuestion;
	private TextLabel2 m_pTextConfirm;
	private TextLabel2 m_pTextDelete;

    public NavigationCanvas2(MIDlet midlet, int forward) {
        super(midlet, -1);
        new Random();
        m_sMessage = "J2ME";

		m_imgLoaded = false;
		m_bFirstPage = true;
		m_bRCIsEmpty = false;	//遥控器默认可以有效操作，不用判当前选框是否有内容。

		m_nForward = 1;
		// Twelve entries, matching the 4 x 3 grid of boxes.
		Slots = new GameInfo2[12];
		m_vImgs = new Image[12];
		m_oPopupMenu = new MenuModel();
		m_bLaunchSelfScr = true;
		m_nProgressStep = 5;
		m_bQueryReady = false;
		m_nScreenState = 1;
		m_bReInitForSysChange = true;

        this.midlet = midlet;
        setFullScreenMode(true);

        graphics = getGraphics();
        m_nWidth = getWidth();
        m_nHeight = getHeight();

		m_sMessages_Normal = new String[]{"欢迎您进入示例游戏乐园", "00:00"};
		m_sMessages_Edit= new String[]{"按1编辑", "00:00"};
		m_sMessages_Empty= new String[]{"添加导航", "00:00"};

        m_pLblMessage = new ScrollingLabel();
        m_pLblMessage.setItems(m_sMessages_Normal);
        // Scroller sits in the middle of the bottom bar, x 60..180 and y 293..320, between the
        // 60-pixel left and right buttons.
        m_pLblMessage.setBounds(60, 320 - 27, 120, 27);
        m_pLblMessage.setColors(0x000000, 0x00ff00);

		Image img = null;
		m_vImgSelBoxes = new ImageButton[12];
		for (int a = 0; a < 4; a++) {
			for (int b = 0; b < 3; b++) {
				m_vImgSelBoxes[a*3+b] = new ImageButton("");
				m_vImgSelBoxes[a*3+b].setBackgroundColor(0xe4, 0xf7, 0xfe);
				// Box for row a, column b starts at x = b * 80, y = 31 + a * 80; row 3 starts at y
				// 271 and reaches 351, below the 320-pixel screen, which is why layoutGrid has a
				// shifted layout.
				m_vImgSelBoxes[a*3+b].setBounds(b * 80, 31 + a * 80, 80, 80);
				m_vImgSelBoxes[a*3+b].setPressed(false);
			}
		}
		m_vImgSelBoxes[0].setPressed(true);
		m_nSelRow = 0;
		m_nSelCol = 0;

		try {
			img = Image.createImage("/img/1/res_pic.png");
		} catch(Exception e) {
			e.printStackTrace();
		}

		ImageLabel imgLb = null;

		//滚动消息的背景
		imgLb = new ImageLabel(img, 0, 26, 1, 27, true);
		imgLb.setBounds(0, 0, 120, 27);
		Image imgBg = Image.createImage(120, 27);
		// The background strip is painted once into an off-screen 120x27 image that the scroller
		// then uses as its backdrop.
		imgLb.paint(imgBg.getGraphics());
		m_pLblMessage.setBackground(imgBg);


		m_pProgressBar = new ProgressBar(img, 232, 0, 1, 16, false);
		m_pProgressBar.setBounds(60, 300, 120, 12);
		m_pProgressBar.textColor = 0;
		m_pProgressBar.showText = false;

		// Several buttons below share the same bounds; each screen state paints only some of them.
		m_pButtonLeft = new ImageLabel(img, 0, 26, 1, 27, true);
        m_pButtonLeft.setBounds(0, 320 - 27, 60, 27);

		m_pBtnOK = new ImageLabel(img, 0, 26, 1, 27, true);
        m_pBtnOK.setBounds(0, 320 - 27, 60, 27);

		m_pBtnCancel = new ImageLabel(img, 0, 26, 1, 27, true);
        m_pBtnCancel.setBounds(0, 320 - 27, 60, 27);

		m_pButtonRight = new ImageLabel(img, 0, 26, 1, 27, true);
        m_pButtonRight.setBounds(240 - 60, 320 - 27, 60, 27);

		m_pButtonEdit = new ImageLabel(img, 0, 26, 1, 27, true);
        m_pButtonEdit.setBounds(240 - 60, 320 - 27, 60, 27);

		m_pButtonAdd = new ImageLabel(img, 0, 26, 1, 27, true);
        m_pButtonAdd.setBounds(240 - 60, 320 - 27, 60, 27);

		m_pButtonDel = new ImageLabel(img, 0, 26, 1, 27, true);
        m_pButtonDel.setBounds(240 - 60, 320 - 27, 60, 27);

		m_pButtonCenter = new ImageLabel(img, 0, 26, 1, 27, true);
        m_pButtonCenter.setBounds(0, 320 - 27, 240, 27);

		m_pLblStatus = new ImageLabel(img, 0, 26, 1, 27, true);
        m_pLblStatus.setBounds(60, 320 - 27, 120, 27);

		m_pLblTitle = new ImageLabel(img, 0, 0, 2, 26, true);
        m_pLblTitle.setBounds(0, 0, 240, 26);

		m_pLblGlobalSubTitle = new ImageLabel(img, 0, 0, 2, 26, true);
        m_pLblGlobalSubTitle.setBounds(0, 0, 240, 26);

		m_pLblGlobalHint = new ImageLabel(img, 0, 0, 2, 26, true);
        m_pLblGlobalHint.setBounds(0, 0, 240, 26);

		m_pLblGlobalTime = new ImageLabel(img, 0, 0, 2, 26, true);
		m_pLblGlobalTime.setBounds(240 - 60, 0, 60, 26);
		m_pLblGlobalTime.setText("HH:MM", 0, 0, 0);
		m_pLblGlobalTime.textColor = 0;
        m_pLblGlobalTime.textEffect = SpriteFont.getInstance();

        m_pLblDialogText = new ImageLabel(img, 63, 75, 89, 64, true);
        m_pLblDialogText.setBounds(6, 32, 89, 64);

		m_pImageUp = new ImageLabel(img, 20, 58, 19, 19, false);
        m_pImageUp.setBounds(6, 320 - 140, 19, 19);
		m_pImageDown = new ImageLabel(img, 0, 57, 19, 19, false);
        m_pImageDown.setBounds(6, 320 - 140, 19, 19);

		// An 80x80 region of the sprite sheet is cut once and shared as the icon of all twelve
		// boxes.
		Image img2 = Image.createImage(img, 35, 228, 80, 80, 0);
		for (int a = 0; a < 12; a++) {
			m_vImgSelBoxes[a].setIcon(img2);	//从节省内存的角度看，大家都指向一个Image。
		}

		m_imgDefault = Image.createImage(img, 35, 147, 70, 70, 0);
		for (int a = 0; a < 12; a++) {
			//将在线图片加载完毕后，再改为彩色背景
			m_vImgSelBoxes[a].setImage(m_imgDefault, false);	//从节省内存的角度看，大家都指向一个Image。
		}

		//加载字体图片
		try {
			img = Image.createImage("/img/1/res_font.png");
		} catch(Exception e) {
			e.printStackTrace();
		}

		// Overlays come from the font sheet and are set for boxes 0..8 only; boxes 9..11 get none.
		m_vImgSelBoxes[0].loadOverlay(img, 105, 116);
		m_vImgSelBoxes[1].loadOverlay(img, 157, 116);
		m_vImgSelBoxes[2].loadOverlay(img, 161, 152);

		m_vImgSelBoxes[3].loadOverlay(img, 53, 98);
		m_vImgSelBoxes[4].loadOverlay(img, 0, 98);
		m_vImgSelBoxes[5].loadOverlay(img, 105, 98);

		m_vImgSelBoxes[6].loadOverlay(img, 157, 98);
		m_vImgSelBoxes[7].loadOverlay(img, 0, 116);
		m_vImgSelBoxes[8].loadOverlay(img, 53, 116);

		Image.createImage(img, 159, 170, 56, 15, 0);

		//子标题栏
		img2 = Image.createImage(img, 0, 134, 50, 15, 0);
		// The 15-pixel-high caption is centred in the 26-pixel bar: (26 - 15) / 2 = 5.
		m_pLblGlobalSubTitle.setOverlay(img2, 6, 0 + ( 26 - img2.getHeight() ) / 2);
		m_pLblGlobalHint.setOverlay(img2, 6, 0 + ( 26 - img2.getHeight() ) / 2);


		//按钮边界
		Image.createImage(img, 56, 44, 27, 15, 0);
		Image.createImage(img, 84, 44, 27, 15, 0);

		//按钮
		img2 = Image.createImage(img, 93, 134, 37, 15, 0);
		m_pBtnOK.centerImage(img2, 0, 0, 0, 0);

		//按钮边界
		img2 = Image.createImage(img, 56, 44, 27, 15, 0);
		m_pBtnCancel.centerImage(img2, 0, 0, 0, 0);

		//按钮
		img2 = Image.createImage(img, 54, 134, 37, 15, 0);
		m_pButtonEdit.centerImage(img2, 0, 0, 0, 0);

		//弹出菜单
		m_oPopupMenu.posX = 10;
		m_oPopupMenu.posY = 320 - 40;
		m_oPopupMenu.cellWidth = 50;
		// -1 tells renderFrame to compute the menu height from its items on the first frame the
		// menu is shown.
		m_oPopupMenu.cellHeight = -1;
		m_oPopupMenu.backgroundColor = 0xE4F7FE;
		m_oPopupMenu.borderColor = 0x68A7BF;
		m_oPopupMenu.itemBorderColor = 0xE4F7FE;
		m_oPopupMenu.itemColor = 0xE4F7FE;
		m_oPopupMenu.itemTextColor = 0x024686;
		m_oPopupMenu.focusBorderColor = 0x698CAE;
		m_oPopupMenu.focusColor = 0x698CAE;
		m_oPopupMenu.focusTextColor = 0xffffff;
		m_oPopupMenu.itemHeight = 22;
		m_oPopupMenu.itemSpacing = 0;
		m_oPopupMenu.selected = false;
    }

	/**
	 * Copies up to twelve items from the last list reply into Slots, resets the bounce position to
	 * the centre, starts the picture chain at slot 0 and sets the scroller text for the current
	 * selection.
	 */
	private void reloadSlots() {

		m_nX = m_nWidth / 2;
		m_nY = m_nHeight / 2;

		m_nStepX = 10;
		m_nStepY = 10;

		if (m_Response06 != null) {
			// Caps the copy at twelve boxes: a count of 15 copies items 0..11.
			int nImgNC = m_Response06.count > 12 ? 12 : m_Response06.count;
			for (int a = 0; a < nImgNC; a++) {
				Slots[a] = m_Response06.items[a];
			}
		}

		//从第1个选框开始加载图片
		if (Slots[0] != null) {
			// The chain only starts here when slot 0 is filled; each later download is started
			// from ContentProgress.
			loadPage(0, Slots[0].daohangPicUri);
		}

		//当前选框是否有内容
		if (Slots[m_nSelRow * 3 + m_nSelCol] != null) {
			m_bRCIsEmpty = false;
			m_pLblMessage.setItems(m_sMessages_Edit);
			return;
		}
		m_bRCIsEmpty = true;
		m_pLblMessage.setItems(m_sMessages_Empty);
	}

	/**
	 * override this method to draw customized user interface
	 * @param graphics
	 */
	public final void renderFrame(Graphics graphics) {
		Font bak = graphics.getFont();
		bak.getSize();
		graphics.setFont(Font.getFont(bak.getFace(), bak.getStyle(), Font.SIZE_SMALL));

		// Clip is fixed to the 240x320 screen each frame, independent of getWidth/getHeight.
		graphics.setClip(0, 0, 240, 320);
		if (m_nScreenState == 1) {
		//==============================导航首页画面 start ==============================

			//背景
			graphics.setColor(0xe4f7fe);
			graphics.fillRect(0, 0, m_nWidth, m_nHeight);

			for (int a = 0; a < 12; a++) {
				m_vImgSelBoxes[a].draw(graphics);
			}

			//弹出菜单
			MenuModel menu = m_oPopupMenu;
			if (menu.selected) {
				int clipX = graphics.getClipX();
				int clipY = graphics.getClipY();
				int clipWidth = graphics.getClipWidth();
				int clipHeight = graphics.getClipHeight();
				if (menu.cellHeight == -1) {
					// The menu height is computed once, on the first frame it is shown, from the
					// number of items, and is not recomputed later. For 3 items with itemHeight
					// 22 and itemSpacing 0 it is 3 * (22 + 0) + 0 + 2 = 68.
					menu.cellHeight = menu.menuItems.length * (menu.itemHeight + menu.itemSpacing) + menu.itemSpacing + 2;
				}
				int x = menu.posX;
				// The menu grows upward from posY: its top is posY - cellHeight, so with posY 280
				// and height 68 it spans y 212..280.
				int y = menu.posY - menu.cellHeight;
				graphics.setClip(x, y, menu.cellWidth, menu.cellHeight);
				if (menu.text.length() > 0) {
					String sText = menu.text;
					if (sText.equalsIgnoreCase("HH:MM")) {
						String s = StringUtil.getTimeString();
						// Characters 8-9 and 10-11 of the time string are joined with a colon to
						// replace the HH:MM placeholder.
						sText = new StringBuffer().append(s.substring(8, 10)).append(":").append(s.substring(10, 12)).toString();
					}
					int stringWidth = menu.font.stringWidth(sText);
					int height = menu.font.getHeight();
					graphics.setColor(0);
					graphics.drawString(sText, menu.posX + (menu.cellWidth - stringWidth) / 2, menu.posY + (menu.cellHeight - height) / 2, Graphics.TOP | Graphics.LEFT);
				}
				graphics.setColor(menu.borderColor);
				graphics.fillRect(x, y, menu.cellWidth, menu.cellHeight);
				graphics.setColor(menu.backgroundColor);
				graphics.fillRect(x + 1, y + 1, menu.cellWidth - 2, menu.cellHeight - 2);
				for (int a = 0; a < menu.menuItems.length; a++) {
					//菜单项自下而上排列
					int itemY = y + 1 + menu.itemSpacing + (menu.itemHeight + menu.itemSpacing) * (menu.menuItems.length - 1 - a);
					// The shift binds looser than the addition, so this is cellWidth - 2 *
					// (itemSpacing + 1). For width 50 and itemSpacing 0 that gives 48.
					int itemW = menu.cellWidth - (menu.itemSpacing + 1 << 1);
					if (a == menu.focusIndex) {
						graphics.setColor(menu.focusBorderColor);
						graphics.fillRect(x + 1 + menu.itemSpacing, itemY, itemW, menu.itemHeight);
						graphics.setColor(menu.focusColor);
						graphics.fillRect(x + 1 + menu.itemSpacing + 1, itemY + 1, itemW - 2, menu.itemHeight - 2);
						graphics.setColor(menu.focusTextColor);
					} else {
						graphics.setColor(menu.itemBorderColor);
						graphics.fillRect(x + 1 + menu.itemSpacing, itemY, itemW, menu.itemHeight);
						graphics.setColor(menu.itemColor);
						graphics.fillRect(x + 1 + menu.itemSpacing + 1, itemY + 1, itemW - 2, menu.itemHeight - 2);
						graphics.setColor(menu.itemTextColor);
					}
					graphics.setFont(menu.font);
					graphics.drawString(menu.menuItems[a].label, x + 1 + menu.itemSpacing + 4, itemY + 1, Graphics.TOP | Graphics.LEFT);
				}
				// Restores the clip saved before the menu so later labels are not cut to the menu
				// box.
				graphics.setClip(clipX, clipY, clipWidth, clipHeight);
			}

			m_pLblTitle.paint(graphics);

			//本页的标题
			BitmapFont.getInstance().drawText(graphics, "我的导航", 26, 6);

			// Each label takes the small font set at the start of this frame.
			m_pLblGlobalTime.font = graphics.getFont();
			m_pLblGlobalTime.paint(graphics);

			m_pButtonCenter.font = graphics.getFont();
			m_pButtonCenter.paint(graphics);

			m_pButtonLeft.font = graphics.getFont();
			m_pButtonLeft.paint(graphics);

			m_pButtonRight.font = graphics.getFont();
			m_pButtonRight.paint(graphics);

			BitmapFont.getInstance().drawText(graphics, "返回", 206, 299);

			m_pLblMessage.font = graphics.getFont();
			m_pLblMessage.paint(graphics);

		//==============================导航首页画面 end  ==============================
		} else if (m_nScreenState == 3) {
		//==============================删除确认画面 start ==============================

			//背景
			graphics.setColor(0xbedfeb);
			graphics.fillRect(0, 0, m_nWidth, m_nHeight);

			m_pLblDialogText.paint(graphics);

			m_pTextQuestion.font = graphics.getFont();
			m_pTextQuestion.paint(graphics);

			m_pTextConfirm.font = graphics.getFont();
			m_pTextConfirm.paint(graphics);

			m_pTextDelete.font = graphics.getFont();
			m_pTextDelete.setFontSize(2);
			m_pTextDelete.paint(graphics);

			m_pLblGlobalSubTitle.paint(graphics);

			m_pButtonCenter.paint(graphics);

			m_pBtnOK.paint(graphics);

		//==============================删除确认画面 end  ==============================
		}

		//遮罩层
		if (m_bQueryReady) {
			// Drawn last, so the translucent layer and the moving progress bar cover whichever
			// screen was drawn.
			TransparentOverlay.drawTransparentRegion(graphics, 0, 0, 240, 320);
			m_pProgressBar.paint(graphics);
		}
		//恢复原字体
		graphics.setFont(bak);
	}

    /**
     * Starts the list query with the overlay shown, then starts the render thread unless one is
     * already running.
     */
    public final void initialize() {
		if (m_bLaunchSelfScr) {
			m_bQueryReady = true;
			m_pProgressBar.setProgress(0);
	        refreshData();
		}

        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

	public final void onEnter() {
		running = false;
	}

	public final void run() {
        while (running) {
			try {
				long nTime1 = System.currentTimeMillis();
				updateAnimation();
				renderFrame(graphics);
				flushGraphics();
				long nTime2 = System.currentTimeMillis();
				long nDiff = nTime2 - nTime1;
				// Targets 200 ms per frame: a 30 ms frame sleeps 170 ms, while a frame of 200 ms
				// or more still sleeps 50 ms.
				if (nDiff < 200) {
					try {
						Thread.sleep(200 - nDiff);
					} catch (Exception exp) {
					}
				} else {
					try {
						Thread.sleep(50);
					} catch (Exception exp) {
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
        }

	}

	private void updateAnimation() {
		m_nX += m_nStepX;
		m_nY += m_nStepY;

		Font font = graphics.getFont();
		// Reverses direction at the left edge, or when the text width of m_sMessage would pass the
		// right edge.
		if (m_nX <= 0 || m_nX + font.stringWidth(m_sMessage) >= m_nWidth) {
			m_nStepX = -m_nStepX;
		}
		if (m_nY <= 0 || m_nY + 20 >= m_nHeight) {
			m_nStepY = -m_nStepY;
		}

		m_pLblMessage.update();

		//进度条来回移动
		int nP = m_pProgressBar.progress + m_nProgressStep;
		if (nP > 100 || nP < 0) {
			m_nProgressStep = -m_nProgressStep;
			nP += m_nProgressStep;
		}
		m_pProgressBar.setProgress(nP);
	}

	/**
	 * 按页排列选框，第二页整体上移63像素
	 */
	private void layoutGrid(boolean bBig) {

		m_bFirstPage = bBig;

		if (bBig) {
			for (int a = 0; a < 4; a++) {
				for (int b = 0; b < 3; b++) {
					m_vImgSelBoxes[a*3+b].setBounds(b * 80, 31 + a * 80, 80, 80);
				}
			}
			return;
		}
		for (int a = 0; a < 4; a++) {
			for (int b = 0; b < 3; b++) {
				m_vImgSelBoxes[a*3+b].setBounds(b * 80, 31 + a * 80 - 63, 80, 80);
			}
		}
	}

	 /**
     * process user commands
     * @param aKeyCode
     */
    public final void keyPressed(int aKeyCode) {
        int act = getGameAction(aKeyCode);

		// No key is handled while the loading overlay is up, including the back key.
		if (m_bQueryReady) {
			return;
		}

		if (m_nScreenState == 1) {
		//==============================导航首页画面 start ==============================
			if (m_oPopupMenu.selected) {
				//菜单内移动焦点
				switch (aKeyCode) {
					// Raw codes -2 and -1 move the focus index down and up, clamped to the item
					// range; because item 0 is drawn lowest, raising the index moves the focus
					// upward on screen.
					case -2:
						m_oPopupMenu.focusIndex--;
						if (m_oPopupMenu.focusIndex < 0) {
							m_oPopupMenu.focusIndex = 0;
						}
						break;
					case -1:
						m_oPopupMenu.focusIndex++;
						if (m_oPopupMenu.focusIndex >= m_oPopupMenu.menuItems.length) {
							m_oPopupMenu.focusIndex = m_oPopupMenu.menuItems.length - 1;
						}
						break;
					default:
						break;
				}

				//1键关闭菜单
				if (aKeyCode == Canvas.KEY_NUM1) {
					m_oPopupMenu.selected = false;
					return;
				}
				//执行选中的菜单项
				if (aKeyCode == -5) {
				    m_oPopupMenu.selected = false;
					if (m_oPopupMenu.focusIndex == 0) {
						m_nForward = 3;
						midlet_enterNewScr(3);
						return;
					}
					//请求删除
					m_nForward = 2;
					// Setting -4 drops any pending picture reply, and a network failure of the
					// delete then shows the error message.
					m_nProxyIndex = -4;
					Object[] data = new Object[6];
					// The popup only opens on an occupied slot, so the selected Slots entry is
					// non-null here.
					data[0] = new String(Slots[m_nSelRow * 3 + m_nSelCol].gameId);
					data[1] = new String(Slots[m_nSelRow * 3 + m_nSelCol].gameId);
					data[2] = new String(Slots[m_nSelRow * 3 + m_nSelCol].gameTitle);
					data[3] = new Boolean(false);
					data[4] = new Integer(1);
					data[5] = new Integer(Slots[m_nSelRow * 3 + m_nSelCol].gameType);
					ContentProxy p0f = new ContentProxy(15, data);
					p0f.setListener(this);
					p0f.start4();

					//刷新客户端界面
					Slots[m_nSelRow * 3 + m_nSelCol] = null;
					m_vImgs[m_nSelRow * 3 + m_nSelCol] = null;
					m_vImgSelBoxes[m_nSelRow * 3 + m_nSelCol].setImage(m_imgDefault, false);
					return;
				}

				return;
			}


			//选择行列
			if (act == Canvas.UP) {
                // Moving up clamps at row 0; reaching row 0 restores the normal layout, while rows
                // 1 and 2 keep whichever layout is active.
                m_nSelRow--;
				if (m_nSelRow < 0) {
					m_nSelRow = 0;
				}

				//回到第1页
				if (m_nSelRow == 0) {
					layoutGrid(true);
				}
				// All boxes are unpressed first so exactly one box, the new selection, shows as
				// pressed.
				for (int a = 0; a < 12; a++) {
					m_vImgSelBoxes[a].setPressed(false);
				}

				m_vImgSelBoxes[m_nSelRow * 3 + m_nSelCol].setPressed(true);

			} else if (act == Canvas.DOWN) {
                // Moving down clamps at row 3; reaching row 3 switches to the shifted layout so
                // the bottom row is visible.
                m_nSelRow++;
				if (m_nSelRow > 3) {
					m_nSelRow = 3;
				}

				//翻到第2页
				if (m_nSelRow == 3) {
					layoutGrid(false);
				}
				for (int a = 0; a < 12; a++) {
					m_vImgSelBoxes[a].setPressed(false);
				}

				m_vImgSelBoxes[m_nSelRow * 3 + m_nSelCol].setPressed(true);

			} else if (act == Canvas.LEFT) {
				m_nSelCol--;
				if (m_nSelCol < 0) {
					m_nSelCol = 0;
				}

				for (int a = 0; a < 12; a++) {
					m_vImgSelBoxes[a].setPressed(false);
				}

				m_vImgSelBoxes[m_nSelRow * 3 + m_nSelCol].setPressed(true);

			} else if (act == Canvas.RIGHT) {
				m_nSelCol++;
				if (m_nSelCol > 2) {
					m_nSelCol = 2;
				}

				for (int a = 0; a < 12; a++) {
					m_vImgSelBoxes[a].setPressed(false);
				}

				m_vImgSelBoxes[m_nSelRow * 3 + m_nSelCol].setPressed(true);
			}


			// Runs after every grid key, so the scroller hint and m_bRCIsEmpty always match the
			// selected slot.
			if (Slots[m_nSelRow * 3 + m_nSelCol] != null) {
				m_bRCIsEmpty = false;
				m_pLblMessage.setItems(m_sMessages_Edit);
			} else {
				m_bRCIsEmpty = true;
				m_pLblMessage.setItems(m_sMessages_Empty);
			}


			//进入选中项
			if (aKeyCode == -5) {
				//如果空框选框-添加导航
				if (m_bRCIsEmpty) {
					m_nForward = 1;
					midlet_enterNewScr(1);
					return;
				}
				//打开选中的导航
				running = false;
				GameDetailCanvas browser = new GameDetailCanvas(midlet, -1);
				browser.gameId = Slots[m_nSelRow * 3 + m_nSelCol].gameId;
				Display.getDisplay(midlet).setCurrent(browser);
				browser.initialize();
				return;
			}

			if (aKeyCode == -7) {
				goBack();
				return;
			}

			//1键弹出编辑菜单
			if (aKeyCode == Canvas.KEY_NUM1) {
				//空选框不能编辑
				if (m_bRCIsEmpty) {
					return;
				}

				if (m_bFirstPage) {
					// The popup is placed from the box's cell: x = column * 80, y = box top + 60;
					// row 1, column 2 on the first page gives (160, 171).
					m_oPopupMenu.setPosition(m_nSelCol * 80                        , 31 + m_nSelRow * 80          + 60);
				} else {
					m_oPopupMenu.setPosition(m_nSelCol * 80                        , 31 + m_nSelRow * 80 - 63     + 60);
				}

			    m_oPopupMenu.selected = true;
				return;
			}

		//==============================导航首页画面 end  ==============================
		} else if (m_nScreenState != 2) {
			if (m_nScreenState == 3) {
				// On the confirmation page -6 moves to state 4 and -7 is ignored; in state 4, -6
				// returns to the grid after reloading AppContext and the slots, and -7 goes back
				// to state 3. State 2 ignores all keys.
				if (aKeyCode == -6) {
					m_nScreenState = 4;
					return;
				}
				if (aKeyCode == -7) {
					return;
				}
			} else if (m_nScreenState == 4) {
				if (aKeyCode == -6) {
					m_nScreenState = 1;
					AppContext.instance.loaded = false;
					AppContext.reload();
					reloadSlots();
					return;
				}
				if (aKeyCode == -7) {
					m_nScreenState = 3;
				}
			}
		}
    }

	/**
	 * Callback for every request this canvas starts; the reply type decides the branch, and an
	 * unknown non-null reply is taken as picture data.
	 */
	public final void ContentProgress(int anErrorID, Object oResult) {
		if (anErrorID == 0) {
			if (oResult instanceof GameList) {
				m_Response06 = (GameList) oResult;

				reloadSlots();
				m_bQueryReady = false;

				return;
			}
			if (oResult instanceof UserInfo2) {
				m_bReInitForSysChange = true;

				refreshData();

				return;
			}
			if (oResult instanceof Cmd0FResp) {
				// The delete took over m_nProxyIndex, which drops a pending picture reply below, so
				// loading goes on with the first slot that still has no picture.
				for (int a = 0; a < 12; a++) {
					if (Slots[a] != null && m_vImgs[a] == null) {
						loadPage(a, Slots[a].daohangPicUri);
						break;
					}
				}
				return;
			}

			//返回的图片数据
			Vector vecImg = (Vector)oResult;

			// The URI check drops replies from a load that a later loadPage call has replaced, and
			// the index check those of a load that a delete request has replaced.
			if (m_sPicUri.equalsIgnoreCase((String)vecImg.elementAt(2)) && m_nProxyIndex >= 0 && m_nProxyIndex < 12) {
				Image image = null;
				try {
					// A decode failure leaves the box on its default image, but the chain still
					// moves on to the next slot.
					image = Image.createImage((byte[])vecImg.elementAt(1), 0, ((Integer)vecImg.elementAt(0)).intValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (image != null) {
					m_vImgs[m_nProxyIndex] = image;
					m_vImgSelBoxes[m_nProxyIndex].setImage(image, true);
				}

				//加载下一个还没有图片的选框
				for (int a = m_nProxyIndex + 1; a < 12; a++) {
					if (Slots[a] != null && m_vImgs[a] == null) {
						loadPage(a, Slots[a].daohangPicUri);
						return;
					}
				}
				return;
			}
			return;
		}
		// Errors are shown only for the list query and the delete; a failed picture download ends
		// the chain silently.
		if (m_nProxyIndex < 0) {
			showNetError();
		}
    }

    /**
     * Starts one picture download and records its slot and URI; only the latest request is
     * tracked, so a newer call makes replies to older ones be dropped.
     */
    public final void loadPage(int anItemIndex, String aPageUri) {
		m_nProxyIndex = anItemIndex;

		m_sPicUri = aPageUri;

		m_oImgProxy = new ContentProxy(m_sPicUri);
		m_oImgProxy.setListener(this);	//回调，此类要实现ProgressListener。
		m_oImgProxy.start4();
	}

	/**
	 * Sends the list query when m_bReInitForSysChange is set, otherwise command 3; both replies
	 * come back through ContentProgress.
	 */
	private void refreshData() {
		if (m_bReInitForSysChange) {
			m_nProxyIndex = -1;
			Object[] data = new Object[5];
			data[0] = new Integer(14);
			data[1] = new Integer(0);
			data[2] = new Integer(1);
			data[3] = null;
			data[4] = "";

			ContentProxy p06 = new ContentProxy(6, data);
			p06.setListener(this);	//回调，此类要实现ProgressListener。
			p06.start4();
			return;
		}
		Object[] data = new Object[2];
		data[0] = new Long(100016L);
		data[1] = "PASSWORD_PLACEHOLDER";
		ContentProxy p03 = new ContentProxy(3, data);
		p03.setListener(this);
		p03.start4();
	}

	/**
	 * Stops this canvas's render loop, gives the new NavigationCanvas a back reference to this
	 * canvas through gameSelector, and initializes it before making it current.
	 */
	private void midlet_enterNewScr(int nScreen) {
		running = false;
		NavigationCanvas canvas = new NavigationCanvas(midlet);
		canvas.gameSelector = this;
		canvas.initialize();
		Display.getDisplay(midlet).setCurrent(canvas);
	}
}
