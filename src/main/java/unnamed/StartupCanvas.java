package unnamed;

import com.obdalix.test.MdoMidlet;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class StartupCanvas extends GameCanvas implements ProgressListener,
		ResultCallback, Runnable {
	private MIDlet midlet;
	private Graphics graphics;
	private boolean running;
	private int width;
	private int height;
	private int x;
	private int y;
	private int dx;
	private int dy;
	private String label;
	private ScrollingLabel ticker;
	private boolean initialized;
	private Image startupImage;
	private ProgressBar2 progressBar;
	private int progress;
	private ProgressBar scrollBar;
	private int scrollStep;
	private boolean busy;
	private boolean updateCheckPending;
	private ImageLabel leftButton;
	private ImageLabel rightButton;
	private int screen;
	private Image firstHintImage;
	private Image netErrorImage;
	private ImageLabel titleBar;
	private ImageLabel bottomBar;
	private ImageLabel clock;
	private TextLabel2 numberField;
	private UserInfo userTokenResponse;
	private DownloadUrlResp installResponse;
	private UpdateCheckResp upgradeResponse;
	private TextResponse smsNumberResponse;

	public StartupCanvas(MIDlet midlet, int pauseCanvasScreenId) {

		super(false);
		this.running = false;
		new Random();

		this.label = "J2ME";
		this.initialized = false;
		this.progress = 50;
		this.scrollStep = 5;
		this.busy = false;
		this.updateCheckPending = false;
		this.screen = 1;
		this.installResponse = null;
		this.upgradeResponse = null;
		this.firstHintImage = null;
		this.netErrorImage = null;

		// 记录MIDLET引用
		this.midlet = midlet;
		setFullScreenMode(true);

		// 获取绘制上下文
		this.graphics = getGraphics();

		// 获取屏幕边界
		this.width = getWidth();
		this.height = getHeight();

		// 初始化动画变量
		this.x = this.width / 2;
		this.y = this.height / 2;
		this.dx = 10;
		this.dy = 10;

		// 资源加载
		Image image = null;
		try {
			this.startupImage = Image.createImage("/img/1/startup.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			image = Image.createImage("/img/1/res_pic.png");

		} catch (Exception e) {
			e.printStackTrace();
		}
		this.progressBar = new ProgressBar2(image, 0xE8, 0, 1, 0x10, true);
		this.progressBar.setBounds(0x2C, 0xCC, 0x98, 0x10);
		this.progressBar.textColor = 0;
		this.scrollBar = new ProgressBar(image, 0xE8, 0, 1, 0x10, false);
		this.scrollBar.setBounds(60, 300, 120, 12);
		this.scrollBar.textColor = 0;
		this.scrollBar.showText = false;

		// Initialize UI components
		this.leftButton = new ImageLabel(image, 0, 0x1A, 1, 0x1B, true);
		this.leftButton.setBounds(0, 0x125, 0x3C, 0x1B);

		this.rightButton = new ImageLabel(image, 0, 0x1A, 1, 0x1B, true);
		this.rightButton.setBounds(0xB4, 0x125, 0x3C, 0x1B);

		this.bottomBar = new ImageLabel(image, 0, 0x1A, 1, 0x1B, true);
		this.bottomBar.setBounds(0, 0x125, 0xF0, 0x1B);

		this.titleBar = new ImageLabel(image, 0, 0, 2, 0x1A, true);
		this.titleBar.setBounds(0, 0, 0xF0, 0x1A);

		this.clock = new ImageLabel(image, 0, 0, 2, 0x1A, true);
		this.clock.setBounds(0xB4, 0, 0x3C, 0x1A);
		this.clock.setText("HH:MM", 0, 0, 0);
		this.clock.textColor = 0;
		this.clock.textEffect = SpriteFont.getInstance();

		// Setup ticker
		this.ticker = new ScrollingLabel();
		this.ticker.setItems(new String[] { "ABCDEFGHJKLMNOPQRSTUVWXYZ",
				"AAAAAAAAAA", "BBBBBBBBBB", "00:00" });
		this.ticker.setBounds(60, 0x107, 120, 0x1B);
		this.ticker.setColors(0, 0xFF00);

		// Create ticker background
		ImageLabel tickerBackground = new ImageLabel(image, 0, 0x1A, 1, 0x1B, true);
		tickerBackground.setBounds(0, 0, 120, 0x1B);
		Image backgroundImage = Image.createImage(120, 0x1B);
		tickerBackground.paint(backgroundImage.getGraphics());
		this.ticker.setBackground(backgroundImage);

		// 字体图片加载
		try {
			image = Image.createImage("/img/1/res_font_hzbig.png");

		} catch (Exception e) {
			e.printStackTrace();
		}

		this.numberField = new TextLabel2(image, 0, 1, 90, 0xD, 9, 0xD, "0123456789");
		// 加载网络错误图标
		try {
			this.netErrorImage = Image.createImage("/img/1/net_err.png");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void render(Graphics g) {
		Font oldFont = g.getFont();
		g.setFont(Font.getFont(oldFont.getFace(), oldFont.getStyle(), Font.SIZE_SMALL));

		// 绘制背景
		g.setClip(0, 0, 240, 320);
		g.setColor(0xFF);
		g.fillRect(0, 0, this.width, this.height);

		g.setColor(0);
		g.drawLine(60, 0, 60, 240);
		g.setColor(0xFF00);
		g.drawLine(180, 0, 180, 240);
		g.setColor(0xFFFFFF);
		for (int i = 0; i < 240; i += 20) {
			g.drawLine(i, 0, i, 320);
		}
		g.drawImage(this.startupImage, 0, 0, Graphics.TOP | Graphics.LEFT);

		// 按当前界面绘制
		if (this.screen == 1) {
			this.progressBar.renderFrame(g);
		} else if (this.screen == 2) {
			FrameRenderer.drawFrame(g, 15, 195, 210, 60);
			g.setColor(0);
			String line1 = "检测到新版本...马上升级";
			g.drawString(line1,
					15 + ((210 - g.getFont().stringWidth(line1)) / 2), 204, Graphics.TOP | Graphics.LEFT);
			String line2 = "使用更好体验?";
			g.drawString(line2,
					15 + ((210 - g.getFont().stringWidth(line2)) / 2), 0xE5, Graphics.TOP | Graphics.LEFT);
			this.bottomBar.font = g.getFont();
			this.bottomBar.paint(g);
			this.leftButton.font = g.getFont();
			this.leftButton.paint(g);
			this.rightButton.font = g.getFont();
			this.rightButton.paint(g);
			BitmapFont.getInstance().drawText(g, "确定", 12, 0x129);
			BitmapFont.getInstance().drawText(g, "取消", 192, 0x129);
		} else if (this.screen == 3) {
			FrameRenderer.drawFrame(g, 15, 195, 210, 60);
			g.setColor(0);
			String line1 = "检测到新版本...马上升级";
			g.drawString(line1,
					15 + ((210 - g.getFont().stringWidth(line1)) / 2), 204, Graphics.TOP | Graphics.LEFT);
			String line2 = "使用更好体验?";
			g.drawString(line2,
					15 + ((210 - g.getFont().stringWidth(line2)) / 2), 0xE5, Graphics.TOP | Graphics.LEFT);
			this.bottomBar.font = g.getFont();
			this.bottomBar.paint(g);
			this.leftButton.font = g.getFont();
			this.leftButton.paint(g);
			BitmapFont.getInstance().drawText(g, "确定", 12, 0x129);
		} else if (this.screen == 4) {
			FrameRenderer.drawFrame(g, 15, 195, 210, 60);
			g.setColor(0);
			String line1 = "您未选择升级到新版本";
			g.drawString(line1,
					15 + ((210 - g.getFont().stringWidth(line1)) / 2), 204, Graphics.TOP | Graphics.LEFT);
			String line2 = "可以继续使用当前版本";
			g.drawString(line2,
					15 + ((210 - g.getFont().stringWidth(line2)) / 2), 0xE5, Graphics.TOP | Graphics.LEFT);
			this.bottomBar.font = g.getFont();
			this.bottomBar.paint(g);
			this.leftButton.font = g.getFont();
			this.leftButton.paint(g);
			BitmapFont.getInstance().drawText(g, "确定", 12, 0x129);
		} else if (this.screen == 5) {
			FrameRenderer.drawFrame(g, 15, 195, 210, 60);
			g.setColor(0);
			String line1 = "升级处理中,请稍候...";
			g.drawString(line1,
					15 + ((210 - g.getFont().stringWidth(line1)) / 2), 204, Graphics.TOP | Graphics.LEFT);
		} else if (this.screen == 6) {
			g.setColor(0xBEDFEB);
			g.fillRect(0, 26, 240, 294);
			if (this.firstHintImage == null) {
				try {
					this.firstHintImage = Image
							.createImage("/img/1/firsthint.png");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (this.firstHintImage != null) {
				g.drawImage(this.firstHintImage, 0, 32, Graphics.TOP | Graphics.LEFT);
			}
			this.bottomBar.font = g.getFont();
			this.bottomBar.paint(g);
			this.leftButton.font = g.getFont();
			this.leftButton.paint(g);
			this.titleBar.paint(g);
			BitmapFont.getInstance().drawText(g, "温馨提示", 25, 5);
			BitmapFont.getInstance().drawText(g, "确定", 12, 0x129);
			this.clock.font = g.getFont();
			this.clock.paint(g);
			// 用户ID
			this.numberField.setBounds(86, 83, 90, 13);
			if (ConfigManager.configData.userId == 0) {
				this.numberField.setText("", -1, 0, 0);
			} else {
				this.numberField.setText(String
						.valueOf(ConfigManager.configData.userId), -1, 0, 0);
			}
			this.numberField.paint(g);
			// 用户名
			this.numberField.setBounds(86, 103, 90, 13);
			if (ConfigManager.configData.userName.length() <= 0) {
				this.numberField.setText("", -1, 0, 0);
			} else {
				this.numberField.setText(ConfigManager.configData.userName, -1,
						0, 0);
			}
			this.numberField.paint(g);
		} else if (this.screen == 100) {
			g.setColor(0xBEDFEB);
			g.fillRect(0, 26, 240, 294);
			if (this.netErrorImage != null) {
				g.drawImage(this.netErrorImage, 40, 50, Graphics.TOP | Graphics.LEFT);
			}
			g.setColor(0);
			g.drawString("海游游戏乐园需要联网使用，", 6, 200, Graphics.TOP | Graphics.LEFT);
			g.drawString("您刚才取消了网络连接选择，", 6, 0xE6, Graphics.TOP | Graphics.LEFT);
			g.drawString("确定先退出吗？", 6, 0x104, Graphics.TOP | Graphics.LEFT);
			this.bottomBar.paint(g);
			this.titleBar.paint(g);
			BitmapFont.getInstance().drawText(g, "温馨提示", 25, 5);
			BitmapFont.getInstance().drawText(g, "退出", 12, 0x129);
			this.clock.font = g.getFont();
			this.clock.paint(g);
		}

		if (this.busy) {
			TransparentOverlay.drawTransparentRegion(g, 0, 0, 240, 320);
			this.scrollBar.paint(g);
		}
		g.setFont(oldFont);
	}

	public final void startLoop() {
		if (!this.running) {
			this.running = true;
			new Thread(this).start();
		}
	}

	public final void run() {
		while (this.running) {
			try {
				long start = System.currentTimeMillis();
				this.x += this.dx;
				this.y += this.dy;
				Font font = this.graphics.getFont();
				if ((this.x <= 0)
						|| ((this.x + font.stringWidth(this.label)) >= this.width)) {
					this.dx = -this.dx;
				}

				if ((this.y <= 0) || ((this.y + 20) >= this.height)) {
					this.dy = -this.dy;
				}

				this.ticker.update();

				int next = this.scrollBar.progress + this.scrollStep;
				if ((next > 100) || (next < 0)) {
					this.scrollStep = -this.scrollStep;
					next += this.scrollStep;
				}
				this.scrollBar.setProgress(next);

				if (this.screen == 1) {
					if (this.progress < 100) {
						this.progressBar.setPercent(this.progress);
						if ((this.progress > 80) && !this.updateCheckPending
								&& (this.upgradeResponse == null)) {
							this.updateCheckPending = true;

							// 请求版本检查，同时传递版本号
							Object[] versionParams = new Object[1];
							String version = this.midlet
									.getAppProperty("MIDlet-Version");
							if (version == null) {
								versionParams[0] = "1.0";
							} else {
								versionParams[0] = version;
							}

							ContentProxy task = new ContentProxy(23, versionParams);
							task.setListener(this);
							task.start4();
						}
						if (!this.updateCheckPending) {
							this.progress += 7;
						}
						if (this.progress > 100) {
							this.progress = 100;
						}
					} else if ((this.progress >= 100)
							&& (this.progress < 200)) {
						this.progress = 300;

						// 先验证Token
						if (ConfigManager.configData.firstEnter) {
							if (ConfigManager.configData.userId == 0) {
								requestDetail(0);
							}
							this.screen = 6;

						} else {
							Object[] userParams = new Object[2];
							userParams[0] = new Long(
									ConfigManager.configData.userId);
							userParams[1] = ConfigManager.configData.password;

							// 登录请求
							ContentProxy task = new ContentProxy(3, userParams);
							task.setListener(this);
							task.start4();
						}
					}
				}
				this.render(this.graphics);
				this.flushGraphics();
				long elapsed = System.currentTimeMillis() - start;
				if (elapsed < 200) {
					try {
						Thread.sleep(200 - elapsed);
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ========== Input Handling ==========
	public final void keyPressed(int keyCode) {
		if (this.busy) {
			return;
		}
		if (this.screen != 1) {
			if (this.screen == 2) {
				if (keyCode == -6) {
					this.screen = 5;
					this.requestUpgrade();
				} else if (keyCode == -7) {
					this.screen = 4;
				}
			} else if (this.screen == 3) {
				if (keyCode == -6) {
					this.requestUpgrade();
					this.screen = 5;
				} else if (keyCode == -7) {
				}
			} else if (this.screen == 4) {
				if (keyCode == -6) {

					if (!ConfigManager.configData.firstEnter) {
						Object[] userParams = new Object[2];
						userParams[0] = new Long(ConfigManager.configData.userId);
						userParams[1] = ConfigManager.configData.password;

						// 登录请求
						ContentProxy task = new ContentProxy(3, userParams);
						task.setListener(this);
						task.start4();
					} else {
						if (ConfigManager.configData.userId == 0) {
							requestDetail(0);
						}
						this.screen = 6;
					}
				} else if (keyCode == -7) {
				}
			} else if (this.screen != 5) {
				if (this.screen == 6) {
					if ((keyCode == -6) || (keyCode == -5)) {
						if (ConfigManager.configData.userId != 0) {
							ConfigManager.configData.firstEnter = false;

							ConfigManager.saveConfigData();

							goToMenu();
						}
					} else {
						if (keyCode == -7) {
						}
					}
				} else if (this.screen == 100) {
					if (keyCode == -6) {
						((MdoMidlet) this.midlet).destroyApp(false);
						this.midlet.notifyDestroyed();
					}
				}
			}
		}
	}

	private void requestUpgrade() {
		// 请求升级地址
		this.busy = true;
		this.scrollBar.setProgress(0);
		Object[] params = new Object[1];
		params[0] = "00000000000000000000000000000000";
		ContentProxy task = new ContentProxy(5, params, 2 * 60 * 1000);
		task.setListener(this);
		task.start4();
	}

	public final void onResult(FileDownloader downloader, int result,
			Object attachedObject) {
		if (result == 0) {
			try {
				FileUtil.renameFile(new StringBuffer().append((String) null)
						.append((String) null).toString(), new StringBuffer()
						.append((String) null).append("setup.jad").toString());
				this.midlet.platformRequest(new StringBuffer().append("file://")
						.append((String) null).append("setup.jad").toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.running = false;
			this.midlet.notifyDestroyed();
		}
	}

	public final void ContentProgress(int code, Object data) {
		if (code != 0) {
			this.busy = false;
			this.screen = 100;
		} else if (data instanceof UserInfo) {
			UserInfo userInfo = (UserInfo) data;
			this.userTokenResponse = userInfo;

			this.busy = false;

			String message = new StringBuffer().append("U").append(
					String.valueOf(ConfigManager.configData.userId)).append("X").append(
					StringUtil.encodeToken(ConfigManager.configData.userToken))
					.toString();
			boolean sent = StringUtil.sendSms(message, smsNumberResponse.value);
			if (sent) {
				ConfigManager.configData.bindPhoneSmsSent = true;
				ConfigManager.saveConfigData();

			}
		} else if (data instanceof UserInfo2) {
			goToMenu();
		} else if (data instanceof DownloadUrlResp) {
			DownloadUrlResp downloadResp = (DownloadUrlResp) data;
			this.installResponse = downloadResp;
			this.busy = false;

			if (this.installResponse.downloadUrl.length() > 0x7) {
				try {
					this.midlet.platformRequest(this.installResponse.downloadUrl);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 安装地址异常时打开门户网站
				try {
					this.midlet.platformRequest("http://3g.gameportal.example");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			((MdoMidlet) this.midlet).destroyApp(false);
			this.midlet.notifyDestroyed();
		} else if (data instanceof TextResponse) {
			TextResponse textResp = (TextResponse) data;
			this.smsNumberResponse = textResp;
			this.busy = false;
			requestDetail(1);
		} else if (data instanceof UpdateCheckResp) {// 获取版本信息
			UpdateCheckResp updateResp = (UpdateCheckResp) data;
			this.upgradeResponse = updateResp;
			this.busy = false;
			this.updateCheckPending = false;
			if (this.upgradeResponse.updateLevel != 1) {
				if (this.upgradeResponse.updateLevel == 2) {
					this.screen = 3;
				}
			} else {
				this.screen = 2;
			}

		} else {
			Vector vector = (Vector) data;
			if (((String) null).equalsIgnoreCase((String) vector.elementAt(2))) {
				try {
					Image.createImage((byte[]) vector.elementAt(1), 0,
							((Integer) vector.elementAt(0)).intValue());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 联网获取详细信息；mode 为 0 时不带参数请求，否则附带终端信息。
	 */
	private void requestDetail(int mode) {
		Object[] params;
		if (mode == 0) {
			busy = true;
			scrollBar.setProgress(0);

			params = new Object[] {};
			ContentProxy task = new ContentProxy(22, params, 60000);
			task.setListener(this);
			task.start4();
		} else {
			busy = true;
			scrollBar.setProgress(0);

			params = new Object[3];
			String property;
			property = System.getProperty("com.nokia.mid.imei");
			if (property != null) {
				params[0] = property;
			} else {
				params[0] = "";
			}

			property = System.getProperty("microedition.platform");
			if (property != null) {
				params[1] = property;
			} else {
				params[1] = "";
			}

			String appProperty = null;
			StringBuffer otherInfo = new StringBuffer();
			appProperty = this.midlet.getAppProperty("PhoneType");
			if (appProperty != null) {
				otherInfo.append(appProperty);
			}
			otherInfo.append("|");
			appProperty = this.midlet.getAppProperty("ChannelId");
			if (appProperty != null) {
				otherInfo.append(appProperty);
			}

			otherInfo.append("|");
			appProperty = this.midlet.getAppProperty("ch");
			if (appProperty != null) {
				otherInfo.append(appProperty);
			}
			params[2] = otherInfo.toString();
			ContentProxy task = new ContentProxy(2, params, 60 * 1000);
			task.setListener(this);
			task.start4();
		}
	}

	private void goToMenu() {
		this.running = false;
		ConfigManager.downloadManager.flush();

		GameListScreen menu = new GameListScreen(this.midlet, -1);
		menu.initialize();
		Display.getDisplay(this.midlet).setCurrent(menu);
	}
}
