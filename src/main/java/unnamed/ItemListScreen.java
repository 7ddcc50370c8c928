/*
 * Shows a paged, scrollable list of games or categories fetched through ContentProxy, and
 * downloads the cover images for the page being shown one at a time. sendRequest starts a fetch.
 * ContentProgress receives the results: it appends them to the shared items vector, sets state to
 * 1 so paint draws, and chains cover downloads into coverCache. handleCommand moves selectedIndex
 * and cursorOffset. When the selection lands on a page boundary, loadNextPage or loadPreviousPage
 * either requests more items or restarts cover loading for that page. drawItemList works out the
 * visible window from selectedIndex on every paint, so topIndex still holds the old page until the
 * next paint.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen implements ProgressListener {

	/**
	 * Height of one compact row; the selected row takes twice this height.
	 */
	private final static int ROW_HEIGHT = 36;

	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

	/**
	 * Y of the first list row: one row height plus 15 pixels, which is 51.
	 */
	private int rowTop;

	/**
	 * Number of one-pixel x positions the row background slice is tiled across, so it works as the
	 * row width.
	 */
	private int columns;

	/**
	 * Absolute index into items of the selected entry.
	 */
	public int selectedIndex = 0;

	/**
	 * Row of the selected entry within the drawn window. -1 means the cursor moved above the first
	 * row of the first page, and a value above rowsPerPage - 2 is reset to 0 on the next paint.
	 */
	public int cursorOffset = 0;

	/**
	 * Rows drawn per window, one more than pageSize, so the last row shows the first entry of the
	 * next page.
	 */
	private int rowsPerPage;

	private int visibleCount;

	/**
	 * First index of the current window, a multiple of pageSize once drawItemList has run.
	 */
	private int topIndex = 0;

	/**
	 * Exclusive end of the window, clamped to the number of fetched items.
	 */
	private int bottomIndex;

	// 页大小
	private int pageSize;

	// 图片
	private Image selectedBackground;

	private Image rowBackground;

	private Image placeholderImage;

	/**
	 * Offset from loadStart of the next cover to fetch. findUrlInRange adds one for each entry it
	 * skips, and each finished download adds one more.
	 */
	private int pendingLoads = 0;

	/**
	 * Fetched entries in server order, GameInfo2 or CategoryInfo; its size sets the start position
	 * of the next request.
	 */
	Vector items = new Vector();

	private Image[] checkIcons = new Image[2];

	// 星星图片
	private Image[] ratingStars = new Image[3];

	/**
	 * 0 while waiting for items, 1 when the list can be drawn, -10 when a request failed before
	 * any items arrived.
	 */
	public int state = 0;

	/**
	 * Entry count reported by the server, used to clamp the selection and paging.
	 */
	public int totalCount = 0;

	private int version = 0;
	private ContentProxy loader;
	private Image dividerLine;
	private Image[] arrowIcons;
	/**
	 * Decoded cover images keyed by their URL, cleared whenever cover loading restarts for a page.
	 */
	private Hashtable coverCache = null;

	private int mode = 0; // 分类下、排行
	private int category; // 分类
	private String sourceUrl; // 抓取地址
	private boolean idle = true; // 开关
	private int loadStart = 0; // 封面加载起始位置

	/**
	 * Cuts every icon from the given sheets, sizes the cover cache to one page and issues the
	 * first item request at once. An image error is printed and leaves the affected image null.
	 */
	public ItemListScreen(int columns, int indexA, int indexB, int countA, int countB,
			Image picImage, Image sheet, Image dividerComponent,
			String placeholderPath, int categoryId, String text, int value,
			int mode, String sourceUrl) {
		this.columns = columns;
		this.rowTop = ROW_HEIGHT + 15;
		rowsPerPage = 6;
		this.sourceUrl = sourceUrl;
		this.category = categoryId;

		this.mode = mode;

		bottomIndex = rowsPerPage;
		try {
			// Both backgrounds are one-pixel-wide columns, 36 pixels tall for a compact row and 72
			// for the selected row, which spans two rows.
			this.rowBackground = Image.createImage(picImage, 237, 0, 1, 36, 0);
			this.selectedBackground = Image.createImage(picImage, 238, 0, 1,
					72, 0);
			this.placeholderImage = Image.createImage(placeholderPath);
			this.checkIcons[0] = Image.createImage(sheet, 0, 0, 12,
					12, 0);
			this.checkIcons[1] = Image.createImage(sheet, 13, 0, 12,
					12, 0);
			this.infoIcon = Image.createImage(sheet, 26, 0, 12, 12, 0);
			this.ratingStars[0] = Image.createImage(sheet, 36, 0,
					16, 13, 0);
			this.ratingStars[1] = Image.createImage(sheet, 52, 0,
					16, 13, 0);
			this.ratingStars[2] = Image.createImage(sheet, 68, 0,
					16, 13, 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.dividerLine = Image.createImage(dividerComponent, 199, 278, 39, 15,
					0);
			this.arrowIcons = new Image[3];
			this.arrowIcons[0] = Image
					.createImage(dividerComponent, 10, 15, 9, 14, 0);
			this.arrowIcons[1] = Image
					.createImage(dividerComponent, 20, 15, 9, 14, 0);
			this.arrowIcons[2] = Image
					.createImage(dividerComponent, 0, 15, 9, 14, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		visibleCount = 6;
		this.pageSize = visibleCount - 1;

		this.coverCache = new Hashtable(pageSize);

		sendRequest();
		this.version++;
	}

	/**
	 * Sets every slot to null; a null array is left alone.
	 */
	private static void clearArray(Object[] arr) {
		if (arr != null) {
			for (int i = 0; i < arr.length; i++)
				arr[i] = null;
		}
	}

	private Image infoIcon;

	private String label = null;

	/**
	 * Asks for the entries after those already held, with a 1-based start, so with 10 items held
	 * the request starts at 11. It marks the screen idle so that a failure before any items arrive
	 * sets state to -10.
	 */
	public final void sendRequest() {
		this.idle = true;
		ContentProxy request = null;
		switch (mode) {
		// Category listing: nothing is requested while sourceUrl is null.
		case 0: // 分类内容
			// 参数配置
			if (sourceUrl != null) {
				Object[] obpair = new Object[5];
				obpair[0] = new Integer(0);// 抓取内容
				obpair[1] = new Integer(this.category);// 抓取请求父编号
				obpair[2] = new Integer(this.items.size() + 1);// 从第多少条开始抓
				obpair[3] = sourceUrl;// 抓取地址
				obpair[4] = "";
				request = new ContentProxy(6, obpair);
				request.setListener(this);
				request.start4();
			}
			break;
		// Ranking listing: slot 3 carries no source address.
		case 1:
			Object[] objectArray = new Object[5];
			objectArray[0] = new Integer(12);// 抓取内容
			objectArray[1] = new Integer(0);// 抓取请求父编号
			objectArray[2] = new Integer(this.items.size() + 1);// 从第多少条开始抓
			objectArray[4] = "";
			request = new ContentProxy(6, objectArray);
			request.setListener(this);
			request.start4();
			break;
		default:
			break;
		}
	}

	/**
	 * Draws checkIcons[1] when indexA is 1 and checkIcons[0] otherwise, at x 219 and the given y.
	 */
	private void drawSortIcon(Graphics graphics, int x, int y, int indexA,
			String command) {
		int sortWidth = 219;
		if (1 == indexA)
			graphics
					.drawImage(this.checkIcons[1], sortWidth, y, Graphics.TOP
							| Graphics.LEFT);
		else
			graphics
					.drawImage(this.checkIcons[0], sortWidth, y, Graphics.TOP
							| Graphics.LEFT);
	}

	/**
	 * Draws the expanded, selected row: tiled background, cover or placeholder, stars, charge
	 * icon, title, and a second line with weekly rank, rank-change arrow and download count. An
	 * index past the fetched items or a non-game entry draws nothing, and an exception is printed
	 * with the row left partly drawn.
	 */
	private void drawItemRow(Graphics graphics, Image background, int index,
			int y) {
		int size = this.items.size();
		try {
			if (index < size && this.items.elementAt(index) instanceof GameInfo2) {
				GameInfo2 gameInfo = (GameInfo2) this.items.elementAt(index);
				String gameTitle = gameInfo.gameTitle;
				String gameId = gameInfo.gameId;
				if (gameTitle != null) {
					String titleShort = gameTitle;
					// A title over 10 characters is cut to its first 9 plus "...".
					if (titleShort.length() > 10)
						titleShort = titleShort.substring(0, 9) + "...";
					String imageUrl = gameInfo.thumbnailUri;
					int stars = gameInfo.averageRating;
					int rank = gameInfo.chargeType;
					int chartCode = gameInfo.weeklyRanking;
					int rankChange = gameInfo.rankingDelta;
					int downloads = gameInfo.downloadCount;

					for (int c = 0; c < this.columns; c++)
						graphics.drawImage(background, c, y, Graphics.TOP
								| Graphics.LEFT);

					int iconLeft = 6;
					int iconTop = y + 2 * 3;
					int textLeft = 54;

					// 有缓存的封面时画封面，否则画默认图
					Object cacheObj = coverCache.get(imageUrl);
					// A cover appears only after its download has been decoded into coverCache
					// under this thumbnail URL.
					if (cacheObj != null) {
						try {
							graphics.drawImage((Image) cacheObj, iconLeft,
									iconTop, Graphics.TOP | Graphics.LEFT);
						} catch (Exception e) {
						}
					} else
						graphics.drawImage(this.placeholderImage, iconLeft,
								iconTop, Graphics.TOP | Graphics.LEFT);

					drawRatingBar(graphics, textLeft, y + 2 * 3, stars);
					drawSortIcon(graphics, 202, y + 2 * 3, rank, gameId);

					// The info line sits 50 pixels below the row top, in the lower half of the
					// 72-pixel selected background.
					int entryY = y + 2 * 25;

					String rankText = "周排行";
					String downloadText = "下载" + downloads;

					BigFont.getInstance().drawText(graphics, rankText, textLeft, entryY);
					int stripWidth = this.dividerLine.getWidth();
					String strRank = String.valueOf(chartCode);
					SpriteFont.getInstance().drawString(graphics, strRank,
							textLeft + this.dividerLine.getWidth(), entryY);
					// The arrow goes after the divider and the rank digits at 8 pixels per digit;
					// for rank 12 with the 39-pixel divider it starts 16 + 39 + 8 = 63 pixels
					// right of textLeft.
					int arrowOffset = (strRank.length() << 3) + stripWidth + 8;
					// rankingDelta -1, 0 and 1 map to arrowIcons 0, 1 and 2; any other value draws
					// no arrow.
					int chartDirIndex = rankChange + 1;
					if (chartDirIndex >= 0 && chartDirIndex < 3)
						graphics.drawImage(this.arrowIcons[chartDirIndex],
								arrowOffset + textLeft, entryY, Graphics.TOP | Graphics.LEFT);
					BigFont.getInstance().drawText(graphics, downloadText, 136, entryY);

					graphics.drawString(titleShort, textLeft, y + 23, Graphics.TOP | Graphics.LEFT);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 画未选中的简要行：背景、收费图标和名称
	 */
	private void drawCompactRow(Graphics graphics, Image background, int index,
			int y) {
		// Same guards and title cut as drawItemRow, but only the charge icon and title are drawn,
		// so no cover is needed.
		if (index < this.items.size() && this.items.elementAt(index) instanceof GameInfo2) {
			GameInfo2 gameInfo = (GameInfo2) this.items.elementAt(index);
			String gameTitle = gameInfo.gameTitle;
			String gameId = gameInfo.gameId;
			if (gameTitle != null) {
				String titleShort = gameTitle;
				if (titleShort.length() > 10)
					titleShort = titleShort.substring(0, 9) + "...";
				int rank = gameInfo.chargeType;
				for (int c = 0; c < this.columns; c++)
					graphics.drawImage(background, c, y, Graphics.TOP
							| Graphics.LEFT);
				drawSortIcon(graphics, 202, y + 6, rank, gameId);
				graphics.drawString(titleShort, 6, y + 10, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws five 16-pixel stars for a level on a 0 to 10 scale, two levels per star:
	 * ratingStars[0] is full, [1] half, [2] empty.
	 */
	private void drawRatingBar(Graphics graphics, int x, int y, int level) {
		// 小于0时全部不选中
		if (level <= 0) {
			for (int loopVar = 0; loopVar < 5; loopVar++)
				graphics.drawImage(this.ratingStars[2], x + loopVar * 16, y,
						Graphics.TOP | Graphics.LEFT);
			return;
		}

		// 等于1的时候，只有第一个选中
		if (level == 1) {
			for (int index = 0; index < 5; index++)
				if (index == 0)
					graphics.drawImage(this.ratingStars[1], x + index * 16, y,
							Graphics.TOP | Graphics.LEFT);
				else
					graphics.drawImage(this.ratingStars[2], x + index * 16, y,
							Graphics.TOP | Graphics.LEFT);
			return;
		}

		// 大于等于10的时候，全部选中
		if (level >= 10) {
			for (int index = 0; index < 5; index++)
				graphics.drawImage(this.ratingStars[0], x + index * 16, y,
						Graphics.TOP | Graphics.LEFT);
			return;
		}

		// 偶数时，前 level/2 个选中
		if (level % 2 == 0) {
			int rating = level / 2;
			for (int index = 0; index < 5; index++) {
				if (index < rating)
					graphics.drawImage(this.ratingStars[0], x + index * 16, y,
							Graphics.TOP | Graphics.LEFT);
				else
					graphics.drawImage(this.ratingStars[2], x + index * 16, y,
							Graphics.TOP | Graphics.LEFT);
			}
			return;
		}

		// 剩下半个的时候
		int rating = level / 2;
		// An odd level gets level / 2 full stars and then one half star; level 7 draws three full,
		// one half and one empty.
		for (int index = 0; index < 5; index++) {
			if (index < rating)
				graphics.drawImage(this.ratingStars[0], x + index * 16, y,
						Graphics.TOP | Graphics.LEFT);
			else if (index == rating)
				graphics.drawImage(this.ratingStars[1], x + index * 16, y,
						Graphics.TOP | Graphics.LEFT);
			else
				graphics.drawImage(this.ratingStars[2], x + index * 16, y,
						Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * 画列表
	 * 
	 * @param graphics
	 */
	private void drawItemList(Graphics graphics) {
		graphics.setFont(this.font);
		graphics.setColor(0);
		// With no items, the clamp below sets selectedIndex to -1; topIndex still becomes 0
		// because -1 / 5 truncates to 0, and the loop draws nothing. For selectedIndex 7 the
		// window is 5 to 11, cut to the item count.
		int itemCount = this.items.size();

		if (selectedIndex >= itemCount) {// 如果选中数量大于抓取的最大数量，以最大抓取数量为准
			this.selectedIndex = (itemCount - 1);
		}

		// 索引页除以页数再乘以页数
		topIndex = (selectedIndex / pageSize) * pageSize;

		// 下一页顶部=当前位置+页数
		bottomIndex = topIndex + rowsPerPage;

		// 不超过已抓取数量
		if (bottomIndex >= itemCount) {
			bottomIndex = itemCount;
		}

		// While cursorOffset is -1 no row matches it, so every row is drawn compact and one extra
		// row fills the space of the expanded row.
		if (this.cursorOffset < 0) {
			// 当游标偏移量小于零时，加一
			this.bottomIndex = (this.bottomIndex + 1);
			// 可视数量=每页最大数量+1
			this.visibleCount = (this.rowsPerPage + 1);
			// 游标设为-1
			this.cursorOffset = -1;
		} else {
			// 可视数量=每页最大数量
			this.visibleCount = rowsPerPage;
			// 大于每页最大数量减二时，游标归零
			if (this.cursorOffset > this.rowsPerPage - 2) {
				// Moving down past row 4 means the selection has crossed into the next page, so
				// the cursor restarts at that page's first row.
				this.cursorOffset = 0;
			}
		}

		// Shift added to every row after the selected one, because the selected row is twice
		// ROW_HEIGHT tall.
		int searchOffset = 0;
		int i = topIndex;
		int j = 0;
		while ((j < visibleCount) && (i < bottomIndex)) {
			if (this.cursorOffset == j) {
				if (j == 0) {
					int selectY = rowTop + (j * ROW_HEIGHT << 1);
					drawItemRow(graphics, this.selectedBackground, i, selectY);
				} else
					drawItemRow(graphics, this.selectedBackground, i, rowTop
							+ j * ROW_HEIGHT);
				searchOffset = ROW_HEIGHT;
			} else {
				int posY = rowTop + j * ROW_HEIGHT + searchOffset;
				drawCompactRow(graphics, this.rowBackground, i, posY);
			}
			j++;
			i++;
		}
	}

	/**
	 * Draws nothing until a batch of items has arrived and state is 1.
	 */
	public final void paint(Graphics graphics) {
		switch (state) {
		case 1:
			drawItemList(graphics);
			break;
		}
	}

	/**
	 * -1 and -2 move the selection up and down one row; -3 or key 7 (55) pages back, and -4 or key
	 * 9 (57) pages forward.
	 */
	public final void handleCommand(int command, GameScreen2 gameScreen) {
		switch (command) {
		case -4:
			scrollForward(gameScreen);
			break;
		case -3:
			scrollBack(gameScreen);
			break;
		case -1:
			--cursorOffset;
			if (cursorOffset >= 0)
				--selectedIndex;

			// With topIndex 10 the selection goes to 5 so loadPreviousPage sees a page top, then
			// lands on 9 with the cursor on row 4, the last row of that page. On the first page
			// the cursor stays at -1.
			if (cursorOffset == -1) {// 当游标为-1、不在首页时，向上翻页
				if (topIndex != 0) {
					selectedIndex = topIndex;
					selectedIndex = topIndex - pageSize;
					loadPreviousPage();
					cursorOffset = pageSize - 1;
					selectedIndex += pageSize - 1;
				}
			}
			break;
		case 55:
			scrollBack(gameScreen);
			break;
		case 57:
			scrollForward(gameScreen);
			break;
		// selectedIndex stops at totalCount; loadNextPage only acts when the new index is a page
		// top such as 5 or 10.
		case -2:
			if (cursorOffset >= 0) {
				++selectedIndex;
				if (selectedIndex >= totalCount) {
					selectedIndex = totalCount;
				} else {
					loadNextPage();
				}
			}

			// Reaching totalCount on a later page wraps to entry 0, and topIndex is set to 5 so
			// loadPreviousPage reloads covers for entries 0 to 4. Otherwise the cursor moves down
			// one row.
			if (selectedIndex <= items.size()) { // 当游标小于数量时，加一
				if (selectedIndex >= totalCount) { // 已到末尾时回到第一页
					if (topIndex != 0) { // 当不在第一页时

						selectedIndex = 0;
						cursorOffset = 0;
						this.loadStart = 0;
						this.topIndex = 5;
						loadPreviousPage();
						cursorOffset = 0;
						selectedIndex = 0;
					}

				} else
					++cursorOffset;
			}
			break;
		}
	}

	/**
	 * Works only when a previous page exists: it paints the current screen into
	 * gameScreen.snapshot, then moves the selection to the previous page top and loads it.
	 */
	private void scrollBack(GameScreen2 gameScreen) {
		gameScreen.slideX = 0;
		if (topIndex >= pageSize) {
			gameScreen.paint(gameScreen.snapshot.getGraphics());
			selectedIndex = topIndex;
			cursorOffset = 0;
			selectedIndex = topIndex - pageSize;
			loadPreviousPage();
			gameScreen.state = 110;
		}
	}

	/**
	 * Works only while the fetched window ends before totalCount. The snapshot is painted with the
	 * current page's first row selected, and then the selection jumps to the next page top.
	 */
	private void scrollForward(GameScreen2 gameScreen) {
		gameScreen.slideX = gameScreen.W;
		
		if (topIndex >= 0 && bottomIndex < totalCount) {
			selectedIndex = topIndex;
			
			gameScreen.paint(gameScreen.snapshot.getGraphics());
			selectedIndex = topIndex + pageSize;
			loadNextPage();
			// loadNextPage leaves state at 1 when the entries are already held and sets it to 0
			// when it had to request more, and gameScreen.state follows that case.
			if (state == 1) {
				cursorOffset = 0;
				gameScreen.state = 100;
				return;
			}
			if (state != 0)
				return;
			cursorOffset = 0;
			gameScreen.state = 0;
		}
	}

	/**
	 * Appends each received game in order; a null list or item array adds nothing.
	 */
	private void appendItems(GameList gameList) {
		if (gameList == null)
			return;
		GameInfo2[] games = gameList.items;
		if (games == null)
			return;
		for (int i = 0; i < games.length; i++)
			items.addElement(games[i]);
	}

	/**
	 * Scans from start up to end and totalCount and returns the first image URL that starts with
	 * "http"; each entry passed over adds one to pendingLoads. If none qualifies, it returns the
	 * last URL seen, or null for an empty range.
	 */
	private String findUrlInRange(int start, int end) {
		GameInfo2 sub = null;
		int index = start;
		String sub2 = null;
		while ((index < end) && (index < totalCount)) {
			if (items.elementAt(index) instanceof CategoryInfo) {
				sub2 = ((CategoryInfo) items.elementAt(index)).categoryImage;
			} else {
				sub = (GameInfo2) items.elementAt(index);
				sub2 = sub.thumbnailUri;
			}
			if ((sub2 != null) && (sub2.startsWith("http"))) {
				return sub2;
			}
			this.pendingLoads++;
			index++;
		}
		return sub2;

	}

	/**
	 * 获得下一页游戏
	 */
	private void loadNextPage() {

		// Acts only at a page top other than 0. That page needs rowsPerPage + 1 entries: for
		// selectedIndex 5 that is 12, capped at totalCount.
		int currentPage = selectedIndex / this.pageSize;
		int pageTop = currentPage * this.pageSize;
		if ((this.selectedIndex == pageTop) && (this.selectedIndex != 0)) {
			int pageBottom = currentPage * this.pageSize + this.rowsPerPage
					+ 1;
			if (pageBottom >= totalCount)
				pageBottom = totalCount;

			// Too few entries means a new request from items.size() + 1 with state 0. Otherwise
			// cover loading restarts at topIndex + pageSize, because topIndex still holds the
			// previous page until the next paint.
			int indexC = items.size() - pageBottom;
			if (indexC < 0) {
				state = 0;
				sendRequest();
				version++;
			} else {
				pendingLoads = 0;
				coverCache.clear();
				this.loadStart = topIndex + pageSize;

				String url = findUrlInRange(this.loadStart, this.loadStart
						+ pageSize);
				if (url != null) {
					loader = new ContentProxy(url);
					loader.setListener(this);
					loader.start4();
					version++;
				}
			}
		}
	}

	/**
	 * 获得上一页游戏
	 */
	private void loadPreviousPage() {

		// Same check as loadNextPage, but index 0 is allowed so the first page can be reloaded.
		int currentPage = selectedIndex / pageSize;
		int pageTop = currentPage * this.pageSize;
		if (selectedIndex == pageTop) {
			int pageBottom = currentPage * pageSize + rowsPerPage + 1;
			if (pageBottom >= totalCount) {
				pageBottom = totalCount;
			}
			int checkIndex = items.size() - pageBottom;

			if (checkIndex < 0) { // 如果存放数量小于显示数量，重新抓取
				state = 0;
				sendRequest();
				version++;
			} else {
				pendingLoads = 0;
				coverCache.clear(); // 清空图片缓存表
				// Covers load for the page just before topIndex, which paint has not yet moved.
				this.loadStart = (this.topIndex - pageSize);
				String url = findUrlInRange(this.topIndex - this.pageSize,
						this.topIndex);
				if (url != null) {
					loader = new ContentProxy(url);
					loader.setListener(this);
					loader.start4();
					version++;
				}
			}
		}
	}

	/**
	 * Code 0 carries a result whose type picks the branch. Any other code sets state to -10 only
	 * while idle, that is, before the current request has delivered items.
	 */
	public final void ContentProgress(int code, Object stateObj) {

		if (code == 0) {
			// A user-info result re-sends the current item request.
			if (stateObj instanceof UserInfo2) {
				sendRequest();
			} else if (stateObj instanceof GameList) {
				GameList gameLists = (GameList) stateObj;

				this.totalCount = gameLists.totalCount;
				// Batches are appended only while fewer than totalCount entries are held.
				if (this.items.size() < this.totalCount) {
					this.items.size();
					appendItems(gameLists);
					this.state = 1;
					if (this.items.size() > 0) {
						this.idle = false;
						// A page fetched by paging forward is not drawn yet, so topIndex can still
						// hold the previous page; the covers follow the selected page.
						this.coverCache.clear();
						this.loadStart = (this.selectedIndex / this.pageSize) * this.pageSize;
						String sub2 = findUrlInRange(this.loadStart,
								this.loadStart + this.pageSize);
						if (sub2 != null) {
							loader = new ContentProxy(sub2);
							loader.setListener(this);
							this.pendingLoads = 0;
							loader.start4();
						}
					}
				}

			} else if (stateObj instanceof ItemList) {
				ItemList appinfos = (ItemList) stateObj;
				this.totalCount = appinfos.itemCount;
				if (appinfos != null) {
					if (this.items.size() == 0)
						appendCategories(appinfos);

					this.state = 1;
					if (this.items.size() > 0) {
						this.idle = false;
						this.loadStart = this.topIndex;
						int size = this.loadStart;
						int size2 = this.loadStart + pageSize;
						String searchUrl = null;
						CategoryInfo appinfo2 = null;
						int j = size;
						while ((j < size2) && (j < this.totalCount)) {
							appinfo2 = (CategoryInfo) this.items.elementAt(j);
							searchUrl = appinfo2.categoryImage;
							if ((searchUrl != null)
									&& (searchUrl.startsWith("http"))) {
								break;
							} else
								this.pendingLoads += 1;

							j++;
						}

						if (searchUrl != null) {
							loader = new ContentProxy(searchUrl);
							loader.setListener(this);
							this.pendingLoads = 0;
							loader.start4();
							version++;
						}
					}
				}
			} else if (stateObj instanceof Vector) {
				// Cover download result: element 1 holds the image bytes and element 2 its URL.
				Vector streams = (Vector) stateObj;
				streams.elementAt(0);
				byte[] arrayOfByte = (byte[]) streams.elementAt(1);
				String url = (String) streams.elementAt(2);
				this.pendingLoads += 1;
				// Index of the next wanted cover, clamped to the last entry. With loadStart 5 and
				// a cover found at entry 7 after two skips, pendingLoads goes from 2 to 3, so the
				// search resumes at 8.
				int size = this.loadStart + this.pendingLoads;
				if (size >= this.totalCount)
					size = this.totalCount - 1;

				// Once six covers are cached or pendingLoads reaches 6, the chain stops:
				// pendingLoads is reset and no download starts. A decode failure is ignored and
				// the chain goes on.
				if ((this.items.size() > 0) && (arrayOfByte != null)
						&& (this.coverCache != null)
						&& (this.coverCache.size() < 6)
						&& (url != null)
						&& (this.pendingLoads < 6))
					try {
						Image image = Image.createImage(arrayOfByte, 0,
								arrayOfByte.length);
						this.coverCache.put(url, image);
					} catch (Exception e) {
					}
				else {
					this.pendingLoads = 0;
					return;
				}

				// Starts the next download up to loadStart + 5; the chain ends when no URL
				// remains.
				String searchUrl = findUrlInRange(size, this.loadStart + 5);
				if (searchUrl != null) {
					this.loader = new ContentProxy(searchUrl);
					this.loader.setListener(this);
					this.loader.start4();
				}
				version++;
			}
		} else if (this.idle == true)
			this.state = -10;
	}

	/**
	 * Adds each received category in order; null input adds nothing.
	 */
	private void appendCategories(ItemList itemList) {
		if (itemList == null)
			return;
		CategoryInfo[] infos = itemList.items;

		if (infos == null)
			return;

		for (int i = 0; i < infos.length; i++)
			this.items.addElement(infos[i]);
	}

	/**
	 * Drops the images, the cover cache and the items vector, so this must be the last call made
	 * on the screen.
	 */
	public final void release() {
		this.font = null;
		this.selectedBackground = null;
		this.rowBackground = null;
		this.placeholderImage = null;
		if (this.checkIcons != null) {
			this.checkIcons[0] = null;
			this.checkIcons[1] = null;
			this.checkIcons = null;
		}
		if (this.ratingStars != null) {
			this.ratingStars[0] = null;
			this.ratingStars[1] = null;
			this.ratingStars = null;
		}
		this.dividerLine = null;
		clearArray(this.arrowIcons);
		clearArray(null);
		this.infoIcon = null;
		if (this.coverCache != null) {
			this.coverCache.clear();
			this.coverCache = null;
		}
		if (this.items != null) {
			this.items.removeAllElements();
			this.items = null;
		}
	}
}
