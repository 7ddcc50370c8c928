/*
 * Shows a paged list of games, or of categories, on a fixed-size screen, and fetches the list data
 * and the thumbnails through ContentProxy requests. requestPage asks for list data for the current
 * sortMenu choice (and typeMenu choice), and the replies come back to ContentProgress.
 * ContentProgress appends items, marks the list ready and starts a chain of thumbnail downloads
 * into thumbCache, one URL at a time. renderFrame draws from items, cursor, focusRow and the
 * scroll window. onKey and onNavKey move those fields and, at page boundaries, call helpers that
 * either restart the thumbnail chain or fetch more of the list. requestPage and the page helpers
 * detach the listener of the request they replace, so a stale reply does not reach
 * ContentProgress. After dispose, items and thumbCache are null, so no other method here can run.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 游戏列表组件 - 分页显示游戏列表或分类列表, 异步加载缩略图并缓存.
 */
public final class GameList2 implements ProgressListener {

    /**
     * Set on the Graphics at the start of each list draw, so plain drawString calls in the row
     * painters use it.
     */
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
            Font.SIZE_SMALL);
    /** 列表起始Y坐标 */
    private int listTop;

    /** 屏幕宽度 */
    private int screenWidth;

    /**
     * Index into items of the focused entry. The draw methods clamp it to items.size() - 1, and
     * onKey lets it reach totalCount while pastEnd is true.
     */
    public int cursor = 0;
    /**
     * Row within the visible window that gets the detailed two-slot style. The key handlers treat
     * -1 as focus on sortMenu, and the draw methods then show one extra compact row and no
     * detailed row.
     */
    public int focusRow = 0;
    /** 可见行数 */
    private int visibleRows;
    /** 本次绘制的行数 */
    private int drawCount;
    /**
     * First item index drawn. Each draw recomputes it as a multiple of pageSize, and the page
     * helpers read the value from the last draw.
     */
    private int scrollStart = 0;
    private int scrollEnd;

    /**
     * Step by which the window moves. It is one less than visibleRows (5 against 6), so
     * consecutive windows share one item: cursor 7 gives page 1, scrollStart 5 and window 5..10.
     */
    private int pageSize;

    /** 选中项背景图 */
    private Image selectedBg;
    /** 普通项背景图 */
    private Image normalBg;
    /** 默认缩略图 */
    private Image defaultIcon;
    /**
     * Counts thumbnails finished or skipped since the current chain began. loadBase + loadCount is
     * the index where the next URL search starts.
     */
    private int loadCount = 0;

    /**
     * Holds GameInfo2 entries for sortMenu choices 0 to 2 and CategoryInfo entries for choice 3.
     * The row painters cast by that choice.
     */
    Vector items = new Vector();

    /** 收费标记图标 */
    private Image[] chargeIcons = new Image[2];

    /**
     * drawStars uses index 0 for filled positions, 1 for the single middle position of an odd
     * rating, and 2 for the remaining positions.
     */
    private Image[] starImages = new Image[3];
    /** 状态: -10=请求出错, 0=初始, 1=列表就绪 */
    public int state = 0;
    /**
     * Item count reported by the last list reply. It bounds cursor movement, the URL searches and
     * the thumbnail chain, and addPage pins it to 10 for sortMenu choice 2.
     */
    public int totalCount = 0;
    /**
     * Incremented each time a list or thumbnail request is started from this class.
     */
    private int requestSerial = 0;

    /** 主菜单 */
    ImageSelector sortMenu;

    /** 子类型菜单 */
    private ImageSelector typeMenu;

    /** 当前内容请求 */
    private ContentProxy request;

    /** 排名图标 */
    private Image rankIcon;

    /**
     * Indexed by rankingDelta + 1, so deltas -1, 0 and 1 pick entries 0, 1 and 2.
     */
    private Image[] deltaIcons;

    /** 下载中状态图标 */
    private Image downloadingIcon;

    /** 缩略图缓存: URL -> Image */
    private Hashtable thumbCache = null;

    /**
     * First item index of the five-item span whose thumbnails the current chain downloads.
     */
    private int loadBase = 0;
    /**
     * True from requestPage until a non-empty list reply. While it is true a failure code sets
     * state to -10, and afterwards a failed thumbnail download leaves the shown list alone.
     */
    private boolean loadingScreen = true;

    /**
     * True when the cursor has moved below the last item onto typeMenu. Left and right then change
     * the sub-type instead of the page.
     */
    private boolean pastEnd = false;

    /**
     * Comma-joined ids of games in the downloading list, built once when the object is created.
     * drawRightIcons matches against it with indexOf.
     */
    private String excludeIds = null;

    // =========================================================================
    // 构造函数
    // =========================================================================

    public GameList2(int screenWidth, int unused1, int unused2, int unused3,
            int unused4, Image sharedImage1, Image sharedImage2,
            Image sharedImage3, String defaultIconPath,
            ImageSelector sortSelector, ImageSelector typeSelector) {
        this.screenWidth = screenWidth;
        // Top pixel of the first list row. Every row below it is 36 pixels high.
        this.listTop = 51;
        this.visibleRows = 6;

        this.sortMenu = sortSelector;
        this.typeMenu = typeSelector;

        // Start value for the exclusive end of the window. The first draw recomputes it.
        this.scrollEnd = this.visibleRows;

        // 加载背景、默认缩略图与各类图标
        try {
            // Crops one-pixel-wide strips 36 and 72 high. The row painters tile them across the
            // width, and the taller one backs the focused row, which spans two row slots.
            normalBg = Image.createImage(sharedImage1, 237, 0, 1, 36,
                    Sprite.TRANS_NONE);
            selectedBg = Image.createImage(sharedImage1, 238, 0, 1, 72,
                    Sprite.TRANS_NONE);
            defaultIcon = Image.createImage(defaultIconPath);

            chargeIcons[0] = Image.createImage(sharedImage2, 0, 0, 12, 12,
                    Sprite.TRANS_NONE);
            chargeIcons[1] = Image.createImage(sharedImage2, 13, 0, 12, 12,
                    Sprite.TRANS_NONE);
            // 下载中状态图标
            downloadingIcon = Image.createImage(sharedImage2, 26, 0, 12, 12,
                    Sprite.TRANS_NONE);

            starImages[0] = Image.createImage(sharedImage2, 36, 0, 16, 13,
                    Sprite.TRANS_NONE);
            starImages[1] = Image.createImage(sharedImage2, 52, 0, 16, 13,
                    Sprite.TRANS_NONE);
            starImages[2] = Image.createImage(sharedImage2, 68, 0, 16, 13,
                    Sprite.TRANS_NONE);
        } catch (IOException e) {
            // An IOException from loading defaultIconPath is printed here, and any image assigned
            // after that point in this block stays null.
            e.printStackTrace();
        }

        // 加载排名图标与涨跌图标
        try {
            // A separate try, so a failure in the block above does not stop the rank and delta
            // icons from loading.
            rankIcon = Image.createImage(sharedImage3, 199, 278, 39, 15,
                    Sprite.TRANS_NONE);
            deltaIcons = new Image[3];
            deltaIcons[0] = Image.createImage(sharedImage3, 10, 15, 9, 14,
                    Sprite.TRANS_NONE);
            deltaIcons[1] = Image.createImage(sharedImage3, 20, 15, 9, 14,
                    Sprite.TRANS_NONE);
            deltaIcons[2] = Image.createImage(sharedImage3, 0, 15, 9, 14,
                    Sprite.TRANS_NONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 每页显示行数
        this.drawCount = 6;
        // With visibleRows at 6, this matches the visibleRows - 1 that the reset methods use.
        this.pageSize = 5;

        // 创建缩略图缓存
        thumbCache = new Hashtable(5);

        // 发起首页数据请求
        requestSerial++;
        // Needs sortMenu and typeMenu to be assigned first, because requestPage reads their
        // selectedIndex. The request starts before excludeIds is built, which only drawing reads.
        requestPage();

        // 构建排除列表
        buildExcludeIds();
    }

    /**
     * 清理资源, 释放内存
     */
    public final void dispose() {
        // Drops references so the images and data can be collected. The items and thumbCache
        // fields end up null, so the draw, key and reply methods all fail if called after this.
        font = null;
        selectedBg = null;
        normalBg = null;
        defaultIcon = null;

        if (chargeIcons != null) {
            chargeIcons[0] = null;
            chargeIcons[1] = null;
            chargeIcons = null;
        }

        if (starImages != null) {
            starImages[0] = null;
            starImages[1] = null;
            starImages = null;
        }

        sortMenu = null;
        typeMenu = null;

        rankIcon = null;
        if (deltaIcons != null) {
            for (int i = 0; i < deltaIcons.length; i++) {
                deltaIcons[i] = null;
            }
        }
        downloadingIcon = null;

        if (thumbCache != null) {
            thumbCache.clear();
            thumbCache = null;
        }

        if (items != null) {
            items.removeAllElements();
            items = null;
        }
    }

    /**
     * 重置列表状态并重新加载数据(主菜单切换后调用)
     */
    private void resetAndReload() {
        // Empties items before requestPage runs, because requestPage uses items.size() + 1 as the
        // first index to fetch: a fresh list asks from 1.
        state = 0;
        items = null;
        items = new Vector();

        System.gc();
        cursor = 0;
        // -1 puts focus on sortMenu after the switch, and the draw methods then show the compact
        // layout.
        focusRow = -1;
        scrollStart = 0;
        drawCount = visibleRows;
        pageSize = visibleRows - 1;

        pastEnd = false;
        loadCount = 0;
        // The cache is keyed by thumbnail URL from the old list, so it is cleared before the new
        // list fills it.
        thumbCache.clear();
        requestPage();
    }

    /**
     * 重置列表状态并请求新页数据
     */
    private void resetForPage() {
        // Same reset as resetAndReload. onKey calls it after typeMenu changes, and clearing
        // pastEnd moves focus off the sub-type menu.
        state = 0;
        items = null;
        items = new Vector();

        System.gc();
        cursor = 0;
        focusRow = -1;
        scrollStart = 0;
        drawCount = visibleRows;
        pageSize = visibleRows - 1;

        loadCount = 0;
        thumbCache.clear();

        pastEnd = false;
        requestPage();
    }

    /**
     * Starts a list request for the current menu choice and makes this object its listener. When
     * sortMenu or typeMenu holds an index these switches do not cover, no request starts and
     * loadingScreen stays true.
     */
    public final void requestPage() {
        loadingScreen = true;
        // The reply to the request this one replaces is no longer wanted: it belongs to another
        // list, or is a picture of the page shown before.
        if (this.request != null) {
            this.request.setListener(null);
        }
        // Choices 0 to 2 share one request kind with five arguments. args[0] is 1 to 5 depending
        // on the sort and type menus, args[2] is the 1-based index of the next item wanted, and
        // args[3] stays null.
        switch (sortMenu.selectedIndex) {
        case 0:
            Object[] args = new Object[5];
            args[0] = new Integer(1);
            args[1] = new Integer(1);
            // With 12 items already held this asks from item 13, so a reply appends to the list
            // and does not replace it.
            args[2] = new Integer(items.size() + 1);
            args[4] = "";
            ContentProxy proxy = this.request = new ContentProxy(6, args);
            proxy.setListener(this);
            proxy.start4();
            break;

        case 1:
            Object[] args2 = new Object[5];
            args2[0] = new Integer(2);
            args2[1] = new Integer(1);
            args2[2] = new Integer(items.size() + 1);
            args2[4] = "";
            ContentProxy proxy2 = this.request = new ContentProxy(6, args2);
            proxy2.setListener(this);
            proxy2.start4();
            break;

        case 2:
            // Choice 2 splits by typeMenu into three sources, which differ only in args[0] (3, 4
            // or 5).
            switch (typeMenu.selectedIndex) {
            case 0:
                Object[] args3 = new Object[5];
                args3[0] = new Integer(3);
                args3[1] = new Integer(1);
                args3[2] = new Integer(items.size() + 1);
                args3[4] = "";
                ContentProxy proxy3 = this.request = new ContentProxy(6, args3);
                proxy3.setListener(this);
                proxy3.start4();
                break;

            case 1:
                Object[] args4 = new Object[5];
                args4[0] = new Integer(4);
                args4[1] = new Integer(1);
                args4[2] = new Integer(items.size() + 1);
                args4[4] = "";
                ContentProxy proxy4 = this.request = new ContentProxy(6, args4);
                proxy4.setListener(this);
                proxy4.start4();
                break;

            case 2:
                Object[] args5 = new Object[5];
                args5[0] = new Integer(5);
                args5[1] = new Integer(1);
                args5[2] = new Integer(items.size() + 1);
                args5[4] = "";
                ContentProxy proxy5 = this.request = new ContentProxy(6, args5);
                proxy5.setListener(this);
                proxy5.start4();
                break;
            }
            break;

        case 3:
            // 分类列表
            Object[] args6 = new Object[1];
            // Categories use a different request kind with one argument and no start index.
            // ContentProgress only adds them while items is empty.
            args6[0] = new Integer(1);
            ContentProxy proxy6 = this.request = new ContentProxy(7, args6);
            proxy6.setListener(this);
            proxy6.start4();
            break;
        }
    }

    // =========================================================================
    // 渲染
    // =========================================================================

    /**
     * 绘制右侧图标 - 游戏在下载列表中时绘制下载中标记, 并按收费标志绘制标记图标
     * 
     * @param g
     *            图形上下文
     * @param x
     *            X坐标
     * @param y
     *            Y坐标
     * @param freeFlag
     *            收费标志
     */
    private void drawRightIcons(Graphics g, int x, int y, int freeFlag,
            String gameId) {
        // A substring match on the comma-joined ids. Both icons are drawn at fixed x positions 202
        // and 219.
        if (excludeIds != null && excludeIds.indexOf(gameId) >= 0) {
            // 绘制下载中标记
            g.drawImage(downloadingIcon, 202, y, Graphics.TOP | Graphics.LEFT);
        }
        // A value of 1 picks chargeIcons[1], and any other value picks chargeIcons[0].
        if (1 == freeFlag) {
            g.drawImage(chargeIcons[1], 219, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(chargeIcons[0], 219, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * 绘制游戏列表行 - 绘制背景框 - 缩略图(缓存命中或默认图标) - 评级星级 -
     * 右侧图标 - 周排行信息 - 游戏标题
     * 
     * @param g
     *            图形上下文
     * @param bg
     *            行背景图
     * @param index
     *            列表索引
     * @param y
     *            行Y坐标
     */
    private void drawGameRow(Graphics g, Image bg, int index, int y) {
        int screenNameBufLen = items.size();
        try {
            if (index >= screenNameBufLen) {
                return; // 超出列表范围, 不绘制
            }

            GameInfo2 item = (GameInfo2) items.elementAt(index);

            String title = item.gameTitle;
            if (title == null) {
                return;
            }
            // Titles over 10 characters keep their first 9 and gain "...", so a 15-character title
            // is drawn as 12 characters.
            if (title.length() > 10) {
                title = new StringBuffer().append(title.substring(0, 9))
                        .append("...").toString();
            }

            String thumbUrl = item.thumbnailUri;
            int star = item.averageRating;
            int isFreeWeek = item.chargeType;
            int weekRank = item.weeklyRanking;
            int rankChange = item.rankingDelta;
            int totalDownloads = item.downloadCount;

            // 绘制背景框
            for (int i1 = 0; i1 < screenWidth; i1++) {
                // The 1-pixel strip is drawn at every x from 0 to screenWidth - 1 to fill the row
                // background.
                g.drawImage(bg, i1, y, Graphics.TOP | Graphics.LEFT);
            }

            // 绘制缩略图
            Object cachedThumb = thumbCache.get(thumbUrl);
            // Thumbnails appear only once the download chain has put them in thumbCache under
            // their URL. Until then, and after a decode failure, defaultIcon is drawn.
            if (cachedThumb != null) {
                try {
                    g.drawImage((Image) cachedThumb, 6, (y + 6),
                            Graphics.TOP | Graphics.LEFT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                g.drawImage(defaultIcon, 6, (y + 6), Graphics.TOP
                        | Graphics.LEFT);
            }

            // 绘制评级星级
            drawStars(g, 54, y + 6, star);
            this.drawRightIcons(g, 202, (y + 6), isFreeWeek, item.gameId);

            // Third text line of the two-slot row, 50 pixels below its top. The label and the rank
            // number start at x 54.
            int centerY = y + 50;
            int iconLeft = 54;

            // 绘制周排行信息
            BigFont.getInstance().drawText(g, "\u5468\u6392\u884c", iconLeft,
                    centerY);
            // Only the width of rankIcon is used here, as the offset where the rank digits begin.
            int labelWidth = rankIcon.getWidth();

            String rankText = String.valueOf(weekRank);

            // 绘制排名数字
            SpriteFont.getInstance().drawString(g, rankText,
                    (iconLeft + rankIcon.getWidth()), centerY);

            // 绘制涨跌标记
            int rankX = labelWidth + (rankText.length() << 3) + 8;

            // The delta icon's x is the label width plus 8 pixels per digit plus 8: rank 12 with
            // the 39-pixel-wide icon gives 39 + 16 + 8 = 63, so x 117. Deltas outside -1..1 draw
            // no icon.
            int i2 = rankChange + 1;
            if ((i2 >= 0) && (i2 < 3)) {
                g.drawImage(deltaIcons[i2], (rankX + iconLeft), centerY,
                        Graphics.TOP | Graphics.LEFT);
            }

            // Second line, 23 pixels down, where the title is drawn.
            int nextCenterY = y + 23;

            // 绘制下载次数
            StringBuffer buf = new StringBuffer("\u4e0b\u8f7d");
            buf.append(totalDownloads);

            BigFont.getInstance().drawText(g, buf.toString(), 136, centerY);
            g.drawString(title, 54, nextCenterY, Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            // 渲染异常不影响流程
            e.printStackTrace();
        }
    }

    /**
     * Category version of the two-slot row: image, name and game count on the second line, and the
     * three featured names joined on the third. Any exception is printed and the rest of the row
     * is skipped.
     */
    private void drawCategoryRow(Graphics g, Image bg, int index, int y) {
        int itemBufLen = items.size();
        try {
            if (index >= itemBufLen) {
                return;
            }

            CategoryInfo info = (CategoryInfo) items.elementAt(index);
            String title = info.categoryName;
            int gameCount = info.gameCount;
            String game1 = info.featuredGame1;
            String game2 = info.featuredGame2;
            String game3 = info.featuredGame3;
            for (int i1 = 0; i1 < screenWidth; i1++) {
                g.drawImage(bg, i1, y, Graphics.TOP | Graphics.LEFT);
            }
            Object cached = thumbCache.get(info.categoryImage);
            if (cached != null) {
                try {
                    g.drawImage((Image) cached, 6, (y + 6), Graphics.TOP
                            | Graphics.LEFT);
                } catch (Exception e) {
                }
            } else {
                g.drawImage(defaultIcon, 6, (y + 6), Graphics.TOP
                        | Graphics.LEFT);
            }
            g.drawString(title, 54, (y + 23), Graphics.TOP | Graphics.LEFT);
            g.drawString(String.valueOf(gameCount), 181, (y + 23), Graphics.TOP | Graphics.LEFT);
            // The three names are joined with single spaces and then cut the same way as titles:
            // more than 10 characters become 9 plus "...".
            StringBuffer sb = new StringBuffer(game1);
            sb.append(" ").append(game2).append(" ").append(game3);
            String gameNames = sb.toString();
            if ((gameNames != null) && (gameNames.length() > 10)) {
                gameNames = new StringBuffer()
                        .append(gameNames.substring(0, 9)).append("...")
                        .toString();
            }
            g.drawString(gameNames, 54, (y + 50), Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Treats rating as half-stars from 0 to 10 across five 16-pixel positions starting at x 54. 7
     * gives three filled positions, a middle image at position 3 and one empty position. Values of
     * 0 or less are all empty and values of 10 or more are all filled.
     */
    private void drawStars(Graphics g, int x, int y, int rating) {
        if (rating <= 0) {
            for (int i3 = 0; i3 < 5; i3++) {
                g.drawImage(starImages[2], (54 + (i3 << 4)), y,
                        Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        if (rating == 1) {
            for (int i3 = 0; i3 < 5; i3++) {
                if (i3 == 0) {
                    g.drawImage(starImages[1], (54 + (i3 << 4)), y,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(starImages[2], (54 + (i3 << 4)), y,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
            return;
        }
        if (rating >= 10) {
            for (int i3 = 0; i3 < 5; i3++) {
                g.drawImage(starImages[0], (54 + (i3 << 4)), y,
                        Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        if ((rating % 2) == 0) {
            int fullStars = rating / 2;
            for (int i3 = 0; i3 < 5; i3++) {
                if (i3 < fullStars) {
                    g.drawImage(starImages[0], (54 + (i3 << 4)), y,
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(starImages[2], (54 + (i3 << 4)), y,
                            Graphics.TOP | Graphics.LEFT);
                }
            }
            return;
        }
        // Odd ratings: rating / 2 filled positions, then one middle image, then empty ones. Rating
        // 1 gives a middle image at position 0.
        int fullStars = rating / 2;
        for (int i3 = 0; i3 < 5; i3++) {
            if (i3 < fullStars) {
                g.drawImage(starImages[0], (54 + (i3 << 4)), y,
                        Graphics.TOP | Graphics.LEFT);
            } else if (i3 == fullStars) {
                g.drawImage(starImages[1], (54 + (i3 << 4)), y,
                        Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(starImages[2], (54 + (i3 << 4)), y,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * 绘制简单样式的列表行 - 序号 + 游戏标题 + 右侧图标
     */
    private void drawRankRow(Graphics g, Image bg, int index, int y) {
        // Draws one compact 36-pixel row: number, title and right-hand icons. Indexes past the end
        // of items draw nothing, which lets the draw loops run one past the list.
        if (index < items.size()) {
            GameInfo2 item = (GameInfo2) items.elementAt(index);
            String title = item.gameTitle;
            if (title == null) {
                return;
            }

            if (title.length() > 10) {
                title = new StringBuffer().append(title.substring(0, 9))
                        .append("...").toString();
            }

            int isFreeWeek = item.chargeType;
            // 绘制背景
            for (int i = 0; i < screenWidth; i++) {
                g.drawImage(bg, i, y, Graphics.TOP | Graphics.LEFT);
            }

            // 绘制右侧图标
            drawRightIcons(g, 202, (y + 6), isFreeWeek, item.gameId);

            // Right-aligns the number so it ends 2 pixels left of the title at x 26. For index 8,
            // "9." of width w starts at 26 - (w + 2).
            g.drawString(new StringBuffer().append(index + 1).append(".")
                    .toString(),
                    26 - (g.getFont().stringWidth(new StringBuffer().append(
                            index + 1).append(".").toString()) + 2), y + 10,
                    Graphics.TOP | Graphics.LEFT);
            g.drawString(title, 26, y + 10, Graphics.TOP | Graphics.LEFT);
        }
    }

    // =========================================================================
    // 列表绘制
    // =========================================================================

    /**
     * 绘制游戏列表 - 根据游标计算滚动窗口(pageSize粒度) - 焦点行使用详细样式并占两行高度
     */
    private void drawList(Graphics g) {
        // Draws the game list window. Only focusRow gets the two-slot row, and the compact rows
        // after it shift down by one slot.
        g.setFont(font);
        g.setColor(0x000000);
        int totalItems = items.size();

        // When items is empty the cursor becomes -1. Java integer division gives -1 / 5 = 0, so
        // the window still starts at 0.
        if (this.cursor >= totalItems) {
            this.cursor = totalItems - 1;
        }

        // 计算当前页起始行
        int i1 = this.cursor / this.pageSize;
        // Cursor 12 gives page 2, scrollStart 10 and scrollEnd 16, cut back to items.size() when
        // that is smaller.
        this.scrollStart = i1 * this.pageSize;
        this.scrollEnd = this.scrollStart + this.visibleRows;
        if (this.scrollEnd >= totalItems) {
            this.scrollEnd = totalItems;
        }

        // 焦点行处理
        if (this.focusRow < 0) {
            // With no detailed row, a seventh compact row fits. scrollEnd goes one past the list,
            // and drawRankRow skips that index.
            this.scrollEnd++;
            this.drawCount = this.visibleRows + 1;
            this.focusRow = -1;
        } else {
            this.drawCount = this.visibleRows;
            // The focused row needs two of the six slots, so only rows 0 to 4 can hold focus, and
            // a larger value wraps to 0.
            if (this.focusRow > this.visibleRows - 2) {
                this.focusRow = 0; // 超上限回到首行
            }
        }

        int idx = this.scrollStart;
        int row = 0;
        int extraHeight = 0; // 焦点行之后各行的下移量
        while (row < this.drawCount && idx < this.scrollEnd) {
            int y;
            // Both branches give listTop + row * 36, since row 0 makes the shifted term 0.
            if (this.focusRow == row) {
                if (row == 0) {
                    y = this.listTop + ((row * 36) << 1);
                    this.drawGameRow(g, this.selectedBg, idx, y);
                } else {
                    y = this.listTop + row * 36;
                    this.drawGameRow(g, this.selectedBg, idx, y);
                }
                // 焦点行占两行高度
                extraHeight = 36;
            } else {
                // Rows after the focused one get extraHeight 36. With focus on row 2, row 3 is
                // drawn at 51 + 108 + 36 = 195.
                y = this.listTop + row * 36 + extraHeight;
                this.drawRankRow(g, this.normalBg, idx, y);
            }
            row++;
            idx++;
        }
    }

    /**
     * Same window and focus rules as drawList, for CategoryInfo items. Compact rows show only the
     * name at x 6 and the count at x 181, and are drawn inline.
     */
    private void drawCategoryList(Graphics g) {
        g.setFont(font);
        g.setColor(0x000000);
        int total = items.size();
        if (cursor >= total) {
            cursor = total - 1;
        }
        int page = cursor / pageSize;
        scrollStart = page * pageSize;
        scrollEnd = scrollStart + visibleRows;
        if (scrollEnd >= total) {
            scrollEnd = total;
        }
        if (focusRow < 0) {
            scrollEnd++;
            drawCount = visibleRows + 1;
            focusRow = -1;
        } else {
            drawCount = visibleRows;
            if (focusRow > visibleRows - 2) {
                focusRow = 0;
            }
        }
        int idx = scrollStart;
        int row = 0;
        int extraHeight = 0;
        while (row < this.drawCount && idx < this.scrollEnd) {
            int y;
            if (this.focusRow == row) {
                if (row == 0) {
                    y = listTop + ((row * 36) << 1);
                    drawCategoryRow(g, this.selectedBg, idx, y);
                } else {
                    y = listTop + row * 36;
                    drawCategoryRow(g, this.selectedBg, idx, y);
                }

                extraHeight = 36;
            } else {
                // The idx check inline plays the role that drawRankRow's guard plays in drawList,
                // covering the extra row past the list.
                y = listTop + row * 36 + extraHeight;
                // 非焦点行只绘制分类名与游戏数
                if (idx < items.size()) {
                    CategoryInfo info = (CategoryInfo) items.elementAt(idx);
                    String title = info.categoryName;
                    int gameCount = info.gameCount;
                    for (int i = 0; i < screenWidth; i++) {
                        g.drawImage(this.normalBg, i, y, Graphics.TOP
                                | Graphics.LEFT);
                    }
                    g.drawString(title, 6, y + 10, Graphics.TOP | Graphics.LEFT);
                    g.drawString(String.valueOf(gameCount), 181, y + 10, Graphics.TOP | Graphics.LEFT);
                }
            }
            row++;
            idx++;
        }
    }

    // =========================================================================
    // 主渲染
    // =========================================================================

    /**
     * 主渲染入口 - 状态1(列表就绪): 根据主菜单选择调用对应渲染方法 - 选项2:
     * 特殊分页逻辑, 并记录子类型菜单位置
     */
    public final void renderFrame(Graphics g) {
        // Draws only in state 1. States 0 and -10 draw nothing here. Choice 2 repeats drawList's
        // window logic inline so it can also place the typeMenu bar.
        int totalItems;
        switch (state) {
        case 1:
            switch (sortMenu.selectedIndex) {
            case 0:
                drawList(g);
                return;
            case 1:
                drawList(g);
                return;
            case 2:
                g.setFont(font);
                g.setColor(0x000000);
                totalItems = items.size();
                if (cursor >= totalItems) {
                    cursor = totalItems - 1;
                }
                int page = cursor / pageSize;
                scrollStart = page * pageSize;
                scrollEnd = scrollStart + visibleRows;
                // Using > where drawList uses >= gives the same scrollEnd, since the two differ
                // only when the values are already equal.
                if (scrollEnd > totalItems) {
                    scrollEnd = totalItems;
                }

                if (focusRow < 0) {
                    scrollEnd++;
                    drawCount = visibleRows + 1;
                    focusRow = -1;
                } else {
                    drawCount = visibleRows;
                    if (focusRow > visibleRows - 2) {
                        focusRow = 0;
                    }
                }

                int y = 0;
                int row = 0;
                int idx = scrollStart;
                int height = 0;
                int extraHeight = 0;

                while (row < drawCount && idx < scrollEnd) {
                    if (focusRow == row) {
                        if (row == 0) {
                            y = listTop + ((row * 36) << 1);
                            this.drawGameRow(g, this.selectedBg, idx, y);
                        } else {
                            y = listTop + row * 36;
                            this.drawGameRow(g, this.selectedBg, idx, y);
                            // With focus on row 4, the last row to be drawn, an extra 36 is kept
                            // so the bar clears the focused row's second slot.
                            if (row == drawCount - 2) {
                                extraHeight = 36;
                            }
                        }
                        height = 36;
                    } else {
                        y = listTop + row * 36 + height;
                        this.drawRankRow(g, this.normalBg, idx, y);
                    }
                    row++;
                    idx++;
                }

                // 非首页时记录子类型菜单位置
                if (page > 0) {
                    // On pages after the first, the bar goes below the last drawn row (its top
                    // plus 36, plus extraHeight). On the first page barY keeps its previous value.
                    typeMenu.barY = y + height + extraHeight;
                }
                return;
            case 3:
                drawCategoryList(g);
                return;
            }
            break;
        }
    }

    // =========================================================================
    // 按键处理
    // =========================================================================

    /**
     * 按键处理(-1=上, -2=下, -3=左, -4=右, 49/51=切换主菜单, 55/57=翻页), 可进入底部子类型菜单.
     */
    public final void onKey(int key, GameScreen screen) {
        // Key handling for the layout that has typeMenu below the list. pastEnd decides whether
        // left and right change the sub-type, and focusRow -1 decides whether they change
        // sortMenu.
        switch (key) {
        case -4:

            // Left and right on a list row turn the page. With focus on sortMenu they switch the
            // sort and reload from scratch.
            if (!pastEnd) {
                if (this.focusRow == -1) {
                    // 焦点在主菜单 -> 切换菜单并重新加载
                    sortMenu.handleKey(key);
                    resetAndReload();
                } else {
                    goNext(screen);

                }
            } else {
                // 焦点在子类型菜单 -> 切换类型并重新加载
                typeMenu.handleNavKey(key);
                resetForPage();
            }
            break;

        case -3:
            if (!pastEnd) {
                if (this.focusRow == -1) {
                    // 焦点在主菜单 -> 切换菜单并重新加载
                    sortMenu.handleKey(key);
                    resetAndReload();
                } else {
                    goPrev(screen);
                }
            } else {
                // 焦点在子类型菜单 -> 切换类型并重新加载
                typeMenu.handleNavKey(key);
                resetForPage();
            }
            break;

        case -1:
            // Leaving the sub-type menu puts the cursor on the last item and focus on row 4, the
            // lowest row that can hold focus.
            if (pastEnd) {
                // 从子类型菜单返回列表
                // 游标移到末尾, 焦点在倒数第二行
                this.cursor = totalCount - 1;
                this.focusRow = this.visibleRows - 2;
                pastEnd = false;
            } else {
                // 向上移动焦点 -> 游标减1
                this.focusRow--;
                // Moving from row 0 to -1 leaves the cursor unchanged. requestPrevPage then either
                // scrolls back a page or leaves focus on sortMenu.
                if (this.focusRow >= 0) {
                    this.cursor--;
                }
                this.requestPrevPage();
            }
            break;

        case -2:
            // 向下移动焦点
            if ((this.focusRow < 0) && !pastEnd) {
                // Entering the list from sortMenu: focus goes to row 0, or to row 4 when the
                // cursor is already on the last item.
                if (this.cursor < this.items.size()) {
                    if (this.cursor == this.totalCount - 1) {
                        this.focusRow = this.visibleRows - 2;
                    } else {
                        this.focusRow++;
                    }
                }
                break;
            }
            this.cursor++;
            // Moving past the last item sets cursor to totalCount and focus to -1, and pastEnd
            // hands the arrow keys to typeMenu.
            if (this.cursor >= totalCount) {
                // 已到列表末尾 -> 焦点移到子类型菜单
                this.cursor = totalCount;
                this.focusRow = -1;
                this.pastEnd = true;
            } else {
                this.focusRow++;
                this.requestNextPage();
            }
            break;

        case 55:
            // The page keys do nothing while focus is on typeMenu.
            if (!pastEnd) {
                goPrev(screen);
            }
            break;

        case 57:
            if (!pastEnd) {
                goNext(screen);
            }
            break;

        case 49:
            // 切换主菜单并重新加载
            sortMenu.handleKey(key);
            resetAndReload();
            break;

        case 51:
            // 切换主菜单并重新加载
            sortMenu.handleKey(key);
            resetAndReload();
            break;
        }
    }

    /**
     * 按键处理(无子类型菜单) 与onKey类似, 到达末尾时回到第一页.
     */
    public final void onNavKey(int key, GameScreen screen) {
        // Key handling for the layout without typeMenu. Moving down from the last item wraps to
        // the first page instead of setting pastEnd.
        switch (key) {
        case -3:
            if (this.focusRow == -1) {
                // 焦点在主菜单 -> 切换菜单并重新加载
                sortMenu.handleKey(key);
                resetAndReload();
            } else {
                goPrev(screen);
            }
            break;

        case -4:
            if (this.focusRow == -1) {
                // 焦点在主菜单 -> 切换菜单并重新加载
                sortMenu.handleKey(key);
                resetAndReload();
            } else {
                goNext(screen);
            }
            break;

        case 55:
            goPrev(screen);
            break;

        case 57:
            goNext(screen);
            break;

        case -1:
            // 向上移动焦点
            this.focusRow--;

            if (this.focusRow >= 0) {
                this.cursor--;
            }
            this.requestPrevPage();
            break;

        case -2:
            // 向下移动焦点
            if (this.focusRow >= 0) {
                // The cursor advances only when focus is already in the list. From sortMenu
                // (focusRow -1) the steps below just bring focus to row 0.
                this.cursor++;
                // 到达末尾 -> 游标固定
                if (this.cursor >= totalCount) {
                    this.cursor = totalCount;
                }
                // 否则请求新数据
                else {
                    this.requestNextPage();
                }
            }
            // Reached the end: when the window is not already on page 0, jump back to item 0. On
            // page 0 the cursor stays at totalCount and focus does not move.
            if (this.cursor <= this.items.size()) {
                if (this.cursor >= totalCount) {
                    // 到达末尾 -> 回到顶部
                    if (this.scrollStart != 0) {
                        this.cursor = 0;
                        this.focusRow = 0;
                        this.loadBase = 0;
                        // scrollStart 5 makes requestPrevPageData compute loadBase 5 - 5 = 0, so
                        // the first page's thumbnails are reloaded. cursor 0 passes its page-start
                        // test.
                        this.scrollStart = 5;
                        // 重新加载第一页缩略图
                        this.requestPrevPageData();
                        this.focusRow = 0;
                        this.cursor = 0;
                    }
                } else {
                    this.focusRow++;
                }

            }
            break;

        case 49:
            // 切换主菜单并重新加载
            sortMenu.handleKey(key);
            resetAndReload();
            break;

        case 51:
            // 切换主菜单并重新加载
            sortMenu.handleKey(key);
            resetAndReload();
            break;
        }
    }

    // =========================================================================
    // 分页请求
    // =========================================================================

    /**
     * 焦点移出首行(focusRow=-1)且不在第一页时滚回上一页.
     */
    private void requestPrevPage() {
        // Runs after focus moves above row 0. On the first page nothing changes and focus stays on
        // sortMenu.
        if (this.focusRow == -1) {
            if (this.scrollStart != 0) {
                this.cursor = this.scrollStart;
                this.cursor = this.scrollStart - this.pageSize;
                requestPrevPageData();
                this.focusRow = 4;
                // Puts focus on the last row of the previous window. From scrollStart 10 the
                // cursor becomes 5 and then 9, and the next draw shows window 5..10 with item 9 on
                // row 4.
                this.cursor += 4;
            }
        }
    }

    /**
     * 向前翻页 - 截取当前画面后滚动到上一页.
     * 
     * @param screen
     *            GameScreen 游戏屏幕引用
     */
    private void goPrev(GameScreen screen) {
        // Pages back when scrollStart is at least pageSize. GameScreen gets slideX 0 and state
        // 110.
        screen.slideX = 0;

        // 有上一页可切换
        if (this.scrollStart >= this.pageSize) {
            // Paints the current page into screen.snapshot before the cursor moves, so the screen
            // keeps an image of the page being left.
            screen.paint(screen.snapshot.getGraphics());
            this.cursor = this.scrollStart;
            this.focusRow = 0;
            this.cursor = this.scrollStart - this.pageSize;
            requestPrevPageData();
            // Focus goes to the first row of the previous page. requestPrevPageData uses the
            // cursor value set just above, which is a page start.
            screen.state = 110;
        }
    }

    /**
     * 向后翻页 - 截取当前画面后滚动到下一页.
     * 
     * @param screen
     *            GameScreen 游戏屏幕引用
     */
    private void goNext(GameScreen screen) {
        // Pages forward when items remain beyond scrollEnd, starting from slideX at the full
        // width.
        screen.slideX = screen.screenWidth;

        // 有下一页可切换
        if ((this.scrollStart >= 0) && (this.scrollEnd < totalCount)) {
            // Keeps the cursor inside the current window for the snapshot paint, so the snapshot
            // shows this page and not the next.
            this.cursor = this.scrollStart;

            screen.paint(screen.snapshot.getGraphics());

            this.cursor = this.scrollStart + this.pageSize;
            this.requestNextPage();

            // When requestNextPage had to fetch more list data, state is 0 and screen.state is set
            // to 0. Otherwise it is 100.
            if (this.state == 1) {
                this.focusRow = 0;
                screen.state = 100;
            } else if (this.state == 0) {
                this.focusRow = 0;
                screen.state = 0;
            }
        }
    }

    /**
     * 游标位于页首时加载上一段缩略图; 已有数据不足时重新请求列表.
     */
    private void requestPrevPageData() {
        // Acts only when the cursor sits on a page start. When items holds the whole target
        // window, it restarts the thumbnail chain for the previous span; otherwise it sets state 0
        // and fetches more list data.
        int page = this.cursor / this.pageSize;
        int prevPageStart = page * this.pageSize;

        if (this.cursor == prevPageStart) {
            // The window needs up to visibleRows + 1 items, capped at totalCount: a page start of
            // 5 with 30 items needs 12.
            int requestEnd = prevPageStart + this.visibleRows + 1;

            if (requestEnd >= totalCount) {
                requestEnd = totalCount;
            }

            // Non-negative means items already holds every index the window draws.
            int unloadedCount = items.size() - requestEnd;
            if (unloadedCount >= 0) {
                this.loadCount = 0;
                thumbCache.clear();
                // The chain of the page left would go on counting from the new base.
                if (this.request != null) {
                    this.request.setListener(null);
                }
                String url = null;
                if ((this.sortMenu.selectedIndex == 3)) {
                    // Uses scrollStart from the last draw, which is still the page being left, so
                    // the span is the page before it: scrollStart 10 gives span 5..10.
                    this.loadBase = this.scrollStart - 5;
                    url = findHttpCategoryUrl(
                            this.loadBase,
                            this.scrollStart);
                } else {
                    this.loadBase = this.scrollStart - 5;
                    url = findHttpUrl(this.loadBase, this.scrollStart);
                }
                // No http URL in the span leaves no thumbnail request running, and the old one is
                // already detached.
                if (url != null) {
                    this.request = new ContentProxy(url);
                    this.request.setListener(this);
                    this.request.start4();
                    this.requestSerial++;
                }
            } else {
                // requestPage asks from items.size() + 1, so the reply appends and ContentProgress
                // sets state back to 1.
                this.state = 0;
                requestPage();
                this.requestSerial++;
            }
        }
    }

    /**
     * 游标位于非首页的页首时加载下一段缩略图; 已有数据不足时重新请求列表.
     */
    private void requestNextPage() {
        // The forward counterpart of requestPrevPageData. It skips cursor 0, so the first page
        // never triggers a thumbnail reload from here.
        int page = this.cursor / this.pageSize;
        int nextPageStart = page * this.pageSize;

        // 触发条件: 恰好在下一页起始行
        if ((this.cursor == nextPageStart) && (this.cursor != 0)) {
            // 计算下一页末尾索引
            int requestEnd = nextPageStart + this.visibleRows + 1;

            if (requestEnd >= totalCount) {
                requestEnd = totalCount; // 截断到列表总数
            }

            // Example: a page start of 10 needs 17 items. Holding 12 of 30 gives -5, so more list
            // data is fetched.
            int remainingDataSize = items.size() - requestEnd;
            if (remainingDataSize >= 0) {
                // 数据已足够 -> 加载缩略图
                loadCount = 0;
                thumbCache.clear(); // 清空缩略图缓存,加载新一页缩略图
                // The chain of the page left would go on counting from the new base.
                if (this.request != null) {
                    this.request.setListener(null);
                }
                String httpUrlToLoad = null;
                // The span is the page after the last drawn one: scrollStart 5 gives loadBase 10
                // and span 10..15.
                if (sortMenu.selectedIndex == 3) {
                    // 分类列表的缩略图URL查找
                    loadBase = this.scrollStart + 5;
                    httpUrlToLoad = findHttpCategoryUrl(this.loadBase,
                            this.loadBase + 5);
                } else {
                    // 普通游戏列表的缩略图URL查找
                    loadBase = this.scrollStart + 5;
                    httpUrlToLoad = findHttpUrl(loadBase, loadBase + 5);
                }
                if (httpUrlToLoad != null) {
                    this.request = new ContentProxy(httpUrlToLoad);
                    this.request.setListener(this);
                    this.request.start4();
                    this.requestSerial++;
                }
            } else {
                // 数据不足 -> 重置状态并重新请求列表
                this.state = 0;

                // Dropping state to 0 hides the list in renderFrame until the appended reply
                // arrives.
                requestPage();
                this.requestSerial++;
            }
        }
    }

    /**
     * Appends a game-list reply for choices 0 to 2. Choice 3 replies arrive as ItemList and are
     * handled in ContentProgress.
     */
    private void addPage(GameList newData) {
        switch (this.sortMenu.selectedIndex) {
        case 0:
            addPageItems(newData);
            break;

        case 1:
            addPageItems(newData);
            break;

        case 2:
            // Choice 2 pins the count at 10, overriding the reply's count that ContentProgress
            // just stored, and copies that many entries.
            this.totalCount = 10;
            int l = this.totalCount;
            GameList pack = newData;

            if ((pack != null) && (pack.items != null)) {
                GameInfo2[] thumbList = pack.items;

                for (int i = 0; i < l; i++) {
                    this.items.addElement(thumbList[i]);
                }
            }
            break;
        }
    }

    /**
     * Single callback for every request this class starts. Code 0 is success, and the type of data
     * tells a login reply, a game list, a category list or a downloaded thumbnail apart.
     */
    public final void ContentProgress(int code, Object data) {
        if (code == 0) {
            if ((data instanceof UserInfo2)) {
                // A UserInfo2 reply leads to the list request being issued again.
                this.requestPage();
                return;
            }

            // 处理游戏列表数据
            if ((data instanceof GameList)) {
                GameList newData = (GameList) data;

                // totalCount is set before addPage, so the size check below and the choice-2
                // override both see the new value.
                this.totalCount = newData.totalCount;
                // Items are appended only while fewer than totalCount are held, so a response
                // arriving after the list is complete is ignored. The list shows either way, so
                // an empty one does not leave it loading.
                if (this.items.size() < this.totalCount) {
                    this.addPage(newData);
                    int newSize = this.items.size();

                    // A non-empty list starts a thumbnail chain, with an empty cache, over the
                    // five items from the start of the cursor's page, which may be a page this
                    // reply was fetched for and not yet drawn. Each finished download starts the
                    // next one in the Vector branch below.
                    if (newSize > 0) {
                        loadingScreen = false;
                        // Rounds the cursor down to its page start: cursor 7 gives loadBase 5, and
                        // the chain covers items 5..9.
                        this.loadBase = this.cursor / this.pageSize * this.pageSize;
                        thumbCache.clear();
                        String searchUrl = findHttpUrl(this.loadBase,
                                this.loadBase + 5);
                        if (searchUrl != null) {
                            this.request = new ContentProxy(searchUrl);
                            this.request.setListener(this);
                            this.loadCount = 0;
                            this.request.start4();
                        }
                        this.requestSerial++;
                    }
                }
                this.state = 1;
            } else {
                if ((data instanceof ItemList)) {
                    ItemList newData = (ItemList) data;

                    this.totalCount = newData.itemCount;

                    if (newData != null) {
                        // Categories are added only to an empty list, so a repeated reply does not
                        // duplicate them.
                        if (this.items.size() == 0) {
                            CategoryInfo[] categories = null;
                            categories = newData != null ? newData.items
                                    : null;

                            if (categories != null) {
                                for (int i = 0; i < categories.length; i++) {
                                    this.items.addElement(categories[i]);
                                }
                            }
                        }

                        this.state = 1;
                        int size = this.items.size();
                        if (size > 0) {
                            loadingScreen = false;
                            // Categories start the chain at the window's first item as last drawn,
                            // not at the cursor's page.
                            this.loadBase = this.scrollStart;
                            String searchUrl = findHttpCategoryUrl(
                                    this.loadBase,
                                    this.loadBase + 5);
                            if (searchUrl != null) {
                                this.request = new ContentProxy(searchUrl);
                                this.request.setListener(this);
                                this.loadCount = 0;
                                this.request.start4();
                                this.requestSerial++;
                            }
                        }
                    }
                } else if ((data instanceof Vector)) {
                    // 处理缩略图下载完成
                    Vector bucket = (Vector) data;

                    bucket.elementAt(0);

                    // Element 1 is the image bytes and element 2 the URL they came from, which
                    // becomes the cache key.
                    byte[] dataBuffer = (byte[]) bucket.elementAt(1);

                    String targetUrl = (String) bucket.elementAt(2);

                    // Counts this finished download, so nextEnd is the index after it. Example:
                    // loadBase 5 and a first URL at item 5 give loadCount 1 and nextEnd 6.
                    this.loadCount += 1;
                    int nextEnd = this.loadBase + this.loadCount;
                    if (nextEnd >= this.totalCount) {
                        nextEnd = this.totalCount - 1;
                    }

                    // 无法继续缓存时停止加载
                    if ((this.items.size() <= 0) || (thumbCache == null)
                            || (thumbCache.size() >= 6) || (dataBuffer == null)
                            || (targetUrl == null) || (this.loadCount >= 6)) {
                        // The chain ends when items is empty, the cache already holds six images,
                        // six items have been counted, or the reply lacks bytes or URL. Resetting
                        // loadCount leaves the next chain starting from its base.
                        this.loadCount = 0;
                        return;
                    }
                    try {
                        // A decode failure is ignored and the chain still continues, so one bad
                        // image does not stop the rest of the span.
                        Image image = Image.createImage(dataBuffer, 0,
                                dataBuffer.length);
                        thumbCache.put(targetUrl, image);
                    } catch (Exception e) {
                    }
                    String nextUrl = null;
                    if (sortMenu.selectedIndex == 3) {
                        // Continues from nextEnd to the end of the span. If item 6 has no http
                        // URL, the search adds one to loadCount for it and returns item 7's URL.
                        nextUrl = findHttpCategoryUrl(nextEnd,
                                this.loadBase + 5);
                    } else {
                        nextUrl = findHttpUrl(nextEnd, this.loadBase
                                + 5);
                    }
                    if (nextUrl != null) {
                        this.request = new ContentProxy(nextUrl);
                        this.request.setListener(this);

                        this.request.start4();
                    }
                    this.requestSerial++;
                }
            }

        } else {
            // Any non-zero code is a failure.
            if (this.loadingScreen) {
                // Failures count only while the list itself is still loading. Afterwards a failed
                // thumbnail is ignored.
                this.state = -10;
            }
        }
    }

    // =========================================================================
    // 工具方法
    // =========================================================================

    private void addPageItems(GameList newData) {
        // Appends the reply's games in order. A null reply or array adds nothing.
        GameInfo2[] games = null;
        games = newData != null ? newData.items : null;

        if (games != null) {
            for (int i = 0; i < games.length; i++) {
                this.items.addElement(games[i]);
            }
        }
    }

    /**
     * 在[start, end)范围内查找第一个以 http 开头的缩略图 URL, 每跳过一项 loadCount 加1.
     * 
     * @param start
     *            起始索引
     * @param end
     *            结束索引(不含)
     * @return 找到的 URL, 否则为 null
     */
    private String findHttpUrl(int start, int end) {
        // Returns the first thumbnail URL starting with "http" in the span. Each item passed over
        // adds one to loadCount, so loadBase + loadCount stays in step with the search position.
        String httpUrlToLoad = null;
        for (int i = start; (i < end) && (i < this.totalCount); i++) {
            GameInfo2 info = (GameInfo2) items.elementAt(i);
            String httpUrl = info.thumbnailUri;
            if ((httpUrl != null) && (httpUrl.startsWith("http"))) {
                httpUrlToLoad = httpUrl;
                break;
            }
            // Only items skipped without a URL count here. The item whose URL is returned is
            // counted when its download comes back.
            this.loadCount += 1;
        }
        return httpUrlToLoad;
    }

    /**
     * 在[start, end)范围内查找第一个以 http 开头的分类图片 URL, 每跳过一项 loadCount 加1.
     * 
     * @param start
     *            起始索引
     * @param end
     *            结束索引(不含)
     * @return 找到的 URL, 否则为 null
     */
    private String findHttpCategoryUrl(int start, int end) {
        // The category twin of findHttpUrl. It reads categoryImage and counts skipped items in
        // loadCount the same way.
        String httpUrlToLoad = null;
        for (int i = start; (i < end) && (i < this.totalCount); i++) {
            CategoryInfo info = (CategoryInfo) items.elementAt(i);
            String httpUrl = info.categoryImage;
            if ((httpUrl != null) && (httpUrl.startsWith("http"))) {
                httpUrlToLoad = httpUrl;
                break;
            }
            this.loadCount += 1;
        }
        return httpUrlToLoad;
    }

    /**
     * 构建排除列表(下载列表中的游戏ID, 逗号分隔). 用于在列表中标记下载中的游戏.
     */
    private void buildExcludeIds() {
        // Reads the shared downloading list once. Games added to it later are not marked until a
        // new list object is created.
        Vector activeList = ConfigManager.downloadingList.items;
        if ((activeList != null) && (!activeList.isEmpty())) {
            int totalSize = activeList.size();
            for (int i = 0; i < totalSize; i++) {
                try {
                    GameDownloadInfo info = (GameDownloadInfo) activeList
                            .elementAt(i);
                    // Appends each id followed by a comma. Elements that fail the cast are skipped
                    // by the empty catch.
                    this.excludeIds = new StringBuffer().append(excludeIds)
                            .append(info.gameId).append(",").toString();
                } catch (Exception e) {
                }
            }
        }
    }
}
