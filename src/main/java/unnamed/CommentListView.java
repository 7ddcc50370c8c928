/*
 * Shows a paged list of GameInfo2 items for the tab chosen in an ImageSelector, and loads the
 * items and their thumbnails asynchronously through ContentProxy. handleKey moves cursor and
 * selected, turns pages or switches tabs. When the items already loaded do not cover the next
 * page, checkPageStart or checkPageEnd sends another list request. Replies arrive in
 * ContentProgress, which appends items, caches thumbnails in imageCache and chains the next
 * thumbnail request. Only drawList and reset set pageStart and pageEnd from cursor, so the paging
 * methods read the values left by the last paint.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CommentListView implements ProgressListener {
	/** listbox模型中，游戏名称字体 */
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * One-pixel-wide strip tiled across the whole row behind odd screen rows, while rowBackground
     * serves even rows.
     */
    private Image rowBackgroundAlt;
	/** 排行榜绘制的起点位置：Y */
	private int top;
	/**
	 * Strip tiled behind the highlighted row in place of the alternating backgrounds.
	 */
	private Image rowBackgroundSelected;
	/** 列表的宽度和高度 */
	private int width, height;
	
	/** listbox模型中，当前光标所在条目的索引 */
	public int cursor;
	
	/** listbox模型中，当前选中行，-1表示没有选中行 */
	public int selected;
	
	/** listbox模型中，当前要显示的页面大小（一页最多显示多少条游戏）大小 */
	private int pageSize;
	
	/** listbox模型中，页面中可显示的行数 */
	private int visibleRows;
	
	/** listbox模型中，页面的第一行*/
	private int pageStart;
	
	/** listbox模型中，页面的最后一行 */
	private int pageEnd;
	
	/** 翻页步长 */
	private int pageStep;
	
	
	/** listbox滚动条 ：*/
	private Image barImage; 
	
	/** 已请求的图片数量，翻页时重置为0并重新计数 */
	private int loadCount = 0;

	/** 游戏列表缓存对象集合 */
    Vector items = new Vector();
	
	/** 上下页图片：0=向上，1=向下 */
	private Image arrowImages[] = new Image[2];
	
    private Image[] iconImages = new Image[3]; 
	/** 页面状态：SHOWING、LOAD、ERROR */
	public int state = STATE_LOAD;
	
	/** 状态：显示 */
	static final int STATE_SHOWING = 1;
	
	/** 状态：加载游戏 */
	static final int STATE_LOAD = 0;
	
	/** 状态：错误 */
	static final int STATE_ERROR = -10;
	
	/** 服务器返回的游戏总数 */
	public int total = 0;
	
	/** 版本，用于标记分页请求版本号 */
	private int version = 0;
	
	/**选择器 */
	ImageSelector controller;
	
	/**列表或图片的异步请求 */
	private ContentProxy request; 
	
    /**
     * Three 9x14 crops from picsImg; stays null if the crop taken just before the array is built
     * throws.
     */
    private Image[] fontImages=null;
    
    /** 选中标记图片 */
	private Image[] markerImages = new Image[2];
	
	/** 已下载的图片缓存，key为图片url */
	private Hashtable imageCache = null;
	
	
	/**
	 * Set true by every sendRequest and false once a list reply leaves items non-empty; while it
	 * is true, a failed reply puts the view into STATE_ERROR.
	 */
	private boolean firstLoad = true;
	
	private int updateCount = 0;
	
	
	/** listbox行背景图片 */
   private Image rowBackground;
   
   
   /**
    * Measured on the first drawList from the bold small font, and zero means not yet measured;
    * charWidth is one CJK character's width and serves as the per-character width when titles are
    * cut.
    */
   private int charHeight = 0, charWidth = 0;
   
   /**
    * X positions of the two copies of a scrolling title, recomputed from the right edge of the
    * title area on every paint.
    */
   private int scrollX = 0, scrollX2 = 0;
   
   /**
    * Distance each copy has moved left so far; every paint of a scrolling title adds 4, and
    * resetScroll sets both back to 4.
    */
   private int scrollStep = 4,scrollStep2 = 4;
   
   
   /**
    * 0 slides the first copy, 1 also brings in the second copy, and 2 shows the title cut and
    * still; resetScroll returns it to 0.
    */
   private volatile int scrollMode = 0;
   
	/**
	 * 清空数组中的元素
	 * @param obj 要清空的数组，可为null
	 */
	private static void clearArray(Object[] obj){
		// A null array is ignored; otherwise the array is kept and only its slots are nulled.
		if(obj == null)return;
		for(int i = 0;i < obj.length;i++){
			obj[i] = null;
		}
	}
	
	/** 清空数据，重新加载更多评论*/
	private void reset(){
		state = STATE_LOAD;
		items = null;    
		items = new Vector();    
		System.gc();
		cursor = 0;
		selected = -1;
		/** 从0开始，            第一页*/
		pageStart = 0;
		/** 每页总数量，6        第一页*/
		visibleRows = pageSize;
		/** 每页总数量 -1 ，5     第一页*/
		pageStep = pageSize - 1;
		loadCount = 0;
		// imageCache must be non-null here, so reset cannot follow release.
		imageCache.clear();
		// 加载数据
		sendRequest();
	}
	
	/** 发送请求 */
	public final void sendRequest(){
	    // Each new list request re-arms the error state until a reply brings items.
	    firstLoad = true;
	    // The reply to the request this one replaces is no longer wanted: it belongs to another
	    // tab or repeats a batch.
	    if(request != null) {
	        request.setListener(null);
	    }
	    // A selectedIndex outside 0 to 2 sends nothing, even though the previous reply has already
	    // been detached.
	    switch(controller.selectedIndex) {
		// The tabs send the same request shape and differ only in the first integer; the third is
		// items.size()+1, so with six items held it is 7.
		case 0:
		    // The request field holds the list request, so the next request can drop its reply.
		    request = new ContentProxy(6,
			    new Object[]{new Integer(11),new Integer(0),new Integer(items.size()+1),null,""});
		    request.setListener(this);
		    request.start4();
		    break;
		case 1:
		    request = new ContentProxy(6,
			    new Object[]{new Integer(10),new Integer(0),new Integer(items.size()+1),null,""});
		    request.setListener(this);
		    request.start4();
		break;
		case 2:
		    request = new ContentProxy(6,
			new Object[]{new Integer(9),new Integer(0),new Integer(items.size()+1),null,""});
			request.setListener(this);
			request.start4();
		break;	
	    }
	}
    
	/**
	 * Crops the sprites, sets a 6-row page, then sends the first list request; controller must be
	 * non-null because sendRequest reads its selectedIndex, and imageCache is created first
	 * because paging clears it.
	 */
	public CommentListView(int width, int height, int commentId, int gameId, int gameType, Image bg, Image arrowImg, Image picsImg, String iconpath, ImageSelector controller) {
	    	imageCache = new Hashtable(5);
		this.width = width;
		this.height = height;
		this.top = 51;
		// 每页条目数量，分页 1
		pageSize = 6;
		
		this.controller = controller;
		pageEnd = pageSize;
		
		// An IOException ends the cropping at the failing call and leaves the later images null,
		// and construction carries on.
		try {
			barImage = Image.createImage(bg, 237, 0, 1, 36,0);
			barImage = Image.createImage(bg, 238, 0, 1, 72,0);
			
			Image.createImage(iconpath);
			// 初始化上下页图片
			arrowImages[0] = Image.createImage(arrowImg, 0 , 0, 12, 12,0);
			arrowImages[1] = Image.createImage(arrowImg, 0+13 , 0, 12, 12,0);
			Image.createImage(arrowImg, 26, 0, 12, 12,0);
			
			iconImages[2] = Image.createImage(arrowImg, 68, 0, 16, 13,0);
			// 图标
			iconImages[0] = Image.createImage(arrowImg, 36, 0, 16, 13,0);
			iconImages[1] = Image.createImage(arrowImg, 36+16, 0, 16, 13,0);
			
			// 选中状态的图标，和未选中的分3块区域
			markerImages[0] = Image.createImage(arrowImg, 16 , 14, 16, 17,0);
			markerImages[1] = Image.createImage(arrowImg, 30, 14, 16, 17,0);
			
			rowBackground = Image.createImage(bg, 216, 0, 1, 49,0);
			rowBackgroundAlt = Image.createImage(bg, 217, 0, 1, 49,0);
			rowBackgroundSelected = Image.createImage(bg, 218, 0, 1, 49,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 加载未选中和选中状态的评分图片
		try{
			// Any exception here is printed, and fontImages may then be null or only partly
			// filled.
			Image.createImage(picsImg, 199,278, 39, 15,0);
			fontImages = new Image[3];
			fontImages[0] = Image.createImage(picsImg, 10,15, 9,14,0);
			fontImages[1] = Image.createImage(picsImg,20,15, 9,14,0);
			fontImages[2] = Image.createImage(picsImg,0,15, 9,14,0);
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("HanziFont.getHanziFont() : 读入资源大图片res_font_hz错误。");
		}
		
		// 列表一页上显示的列表条数
		this.visibleRows = 6;
		// One less than pageSize, so consecutive pages share a row: page 0 shows items 0 to 5 and
		// page 1 shows items 5 to 10.
		pageStep = 5;
		// 加载数据
		sendRequest();
		// 版本自增
		version++;
	}
	
	/**
	 * Leaves controller, imageCache and the images null and every size zero, and sends no request.
	 */
	public CommentListView() {}
	
	
    /**
     * Draws one row that is not highlighted; type is the row's screen position and its parity
     * picks the background, an index past the loaded items draws nothing, and an exception is
     * printed with the row left partly drawn.
     */
    private void drawItem(Graphics g, int index, int y, int type) {
				
				int size = items.size();
				try {
					if (index < size) {

						GameInfo2 info = (GameInfo2) items.elementAt(index);
						
						String gameName = info.gameTitle;
						
						int gameType = info.gameType;
						if(gameName != null) {
						
						// 字符串过长时，超出部分显示成省略符 "..."
						// 绘制路径上的最大字符数
						int strLenMax = (width - charWidth - 4 - 68) / charWidth;
						// With width 240 and charWidth 12, strLenMax is (240-12-4-68)/12 = 13, so
						// a 20-character title becomes its first 11 characters plus "...".
						if (gameName.length() > strLenMax) {
							gameName = gameName.substring(0, strLenMax - 2);
							gameName += "...";
						}
						
						// 评论人用户id，没有则显示游客
						long userId = info.lastCommentUserId;
						
						// 评论发表的时间
						String timeAgo = info.lastCommentTimeStr;
						
						// 绘制列表行的背景图片
						if (type % 2 == 0) {
							// The background is a one-pixel column, so it is drawn once for each x
							// across the width.
							for (int i = 0; i < width; i++) {
								g.drawImage(rowBackground, i, y, Graphics.LEFT
										| Graphics.TOP);
							}
						} else {
							for (int i = 0; i < width; i++) {
								g.drawImage(rowBackgroundAlt, i, y, Graphics.LEFT
										| Graphics.TOP);
							}
						}

						// The rank always ends at x 24 whatever its width, since 26-(w+2) = 24-w.
						int rankWidth = g.getFont().stringWidth(index + 1 + ".");
						String rank = index + 1 + ".";
						// 绘制序列号，e.g"1."
						g.drawString(rank, 26 - (rankWidth + 2), y + 4,
								Graphics.LEFT | Graphics.TOP);
						
						// 评论类型
						if(gameType==1){
						g.drawString("单机-", 24, y + 4, Graphics.LEFT | Graphics.TOP);
						}else{
						g.drawString("网游-", 24, y + 4, Graphics.LEFT | Graphics.TOP);
						}
						
											
						// 绘制列表项中的游戏名称
						g.drawString(gameName, 68, y + 4, Graphics.LEFT | Graphics.TOP);
                        g.setColor(255,0,0);
                        // 绘制评论标志
						g.drawString("评",width - (charWidth) - 4, y + 4,
								Graphics.LEFT | Graphics.TOP);	
						g.setColor(0);
						
					   // 最新评论人
						if(userId == 0){
							g.drawString("最新发表:"+"游客", 6, y + 26, Graphics.LEFT | Graphics.TOP);
						}else{
							g.drawString("最新发表:"+userId, 6, y + 26, Graphics.LEFT | Graphics.TOP);
						}
					
					// 发表时间
					g.drawString(timeAgo, 160, y + 26, Graphics.LEFT | Graphics.TOP);
						
			           }
				}
			}catch (Exception e) {
			e.printStackTrace();
		}					
    }
	
	// 绘制列表 
	private void drawList(Graphics g) {	
		// 设置绘制的字体
		g.setFont(font);
		// Draws up to visibleRows rows of the page holding cursor, from y 51 down, 49 pixels per
		// row.
		g.setColor(0);
		// Only half the font height is stored, and the zero check keeps the measuring to a single
		// time.
		if (charHeight == 0) {
			charHeight = (g.getFont().getHeight() >> 1);
			charWidth = g.getFont().stringWidth("单");
		}
		
		// 列表中包含的游戏总数
		int size = items.size();
		// 避免越界，如果当前选中的行超过游戏总数，让它停止在最后一行
		if (cursor >= size) {
			// With no items, cursor becomes -1, page stays 0 and pageEnd 0, so no row is drawn.
			cursor = size-1;
		}
		// 获取当前页面页码（从0开始算第一页）e.g (3/5)*5=0,表示第1页
		int page = cursor / pageStep;
		// Pages start every pageStep items: cursor 7 gives page 1, pageStart 5 and pageEnd 11, cut
		// back to the item count.
		pageStart = (page) * pageStep;
		
		pageEnd = pageStart + pageSize;
		if(pageEnd >= size)
		{
			pageEnd = size;
		}
			
		if (selected < 0) {
			// 防止越界
			selected = -1;
		} else {
			visibleRows = pageSize;			
			// Row 5 of one page is row 0 of the next, so a highlight moved past row 4 is drawn as
			// row 0 once cursor has crossed into the next page.
			if (selected > pageSize - 2) {
				selected = 0;
			}
		}
		
		int row = 0;
		int index = pageStart;
		while( (row < visibleRows) && (index < pageEnd) ){
			// 当前指针对应的行的Y点（row*49 + this.top），（行高49 * 第几行 + 起点）
			int y = row * 49 + this.top;			
		// The highlighted row repeats drawItem's layout but with its own background and a
		// scrolling title in place of a cut one.
		if(selected == row){		
				int size2 = items.size();
				try {
					if (index < size2) {

						GameInfo2 info = (GameInfo2) items.elementAt(index);
						
						String gameName = info.gameTitle;
						
						int gameType = info.gameType;
						if(gameName != null) {
						
						// 绘制路径上的最大字符数
						int strLenMax = (width - charWidth - 4 - 68) / charWidth;
						
						// 评论人用户id，没有则显示游客
						long userId = info.lastCommentUserId;
						
						// 评论发表的时间
						String timeAgo = info.lastCommentTimeStr;
						
						// 绘制列表行的背景图片
						
							for (int i = 0; i < width; i++) {
								g.drawImage(rowBackgroundSelected, i, y, Graphics.LEFT
										| Graphics.TOP);
							}
					

						int rankWidth = g.getFont().stringWidth(index + 1 + ".");
						String rank = index + 1 + ".";
						// 绘制序列号，e.g"1."
						g.drawString(rank, 26 - (rankWidth + 2), y + 4,
								Graphics.LEFT | Graphics.TOP);
						
						// 评论类型
						if(gameType==1){
						g.drawString("单机-", 24, y + 4, Graphics.LEFT | Graphics.TOP);
						}else{
						g.drawString("网游-", 24, y + 4, Graphics.LEFT | Graphics.TOP);
						}
						
						
							// 字符串过长时，设置为滚动样式
							if (gameName.length() > strLenMax  ) {
								// Both copies start at the right edge of the title area,
								// width-charWidth-4; with width 240 and charWidth 12 that is 224,
								// and the clip spans x 68 to 224.
								scrollX = 68 + (width - charWidth - 72);
								scrollX2 = 68 + (width - charWidth - 72);
								switch (scrollMode) {
								case 0:
									g.setClip(68, y + 4, (width - charWidth - 72), 20);
									int tw2 = g.getFont().stringWidth(gameName);
									scrollStep += 4;
									scrollX -= scrollStep;
									// Once the first copy's right end reaches the middle of the
									// title area, x 146 in that example, the second copy starts to
									// follow.
									if (scrollX + tw2 <=68 + ((width - charWidth - 72)>>1)){
										scrollMode = 1;
									}
									g.drawString(gameName, scrollX, y + 4,
											Graphics.LEFT | Graphics.TOP);
									g.setClip(0, 0, width, height);
									break;
								case 1:
									g.setClip(68, y + 4, (width - charWidth - 72), 20);
									int tw = g.getFont().stringWidth(gameName);
									scrollStep += 4;
									scrollX -= scrollStep;
									if (scrollX + tw > 68) {
										g.drawString(gameName, scrollX, y + 4,
												Graphics.LEFT | Graphics.TOP);
									}
									scrollStep2 += 4;
									scrollX2 -= scrollStep2;
									// When the second copy reaches x 68 the motion ends, and mode
									// 2 shows the cut title until the next key resets it.
									if (scrollX2 <= 68) {
										scrollMode = 2;
									}
									g.drawString(gameName, scrollX2, y + 4,
											Graphics.LEFT | Graphics.TOP);
									g.setClip(0, 0, width, height);
									break;
								case 2:
									// 超出部分显示成省略符 "..."
									if (gameName.length() > strLenMax) {
										gameName = gameName.substring(0,
												strLenMax - 2);
										gameName += "...";
									}
									g.drawString(gameName, 68, y + 4,
											 Graphics.LEFT | Graphics.TOP);
									break;
								default:
									g.setClip(0, 0, width, height);
								}

							} else {
								g.drawString(gameName, 68, y + 4,
										 Graphics.LEFT | Graphics.TOP);
							}
								
                        g.setColor(255,0,0);
                        // 绘制评论标志
						g.drawString("评",width - (charWidth) - 4, y + 4,
								Graphics.LEFT | Graphics.TOP);	
						g.setColor(0);
						
					   // 最新评论人
						if(userId == 0){
							g.drawString("最新发表:"+"游客", 6, y + 26, Graphics.LEFT | Graphics.TOP);
						}else{
							g.drawString("最新发表:"+userId, 6, y + 26, Graphics.LEFT | Graphics.TOP);
						}
					
					// 发表时间
					g.drawString(timeAgo, 160, y + 26, Graphics.LEFT | Graphics.TOP);
						
			           }
				}
			}catch (Exception e) {
			e.printStackTrace();
		}						
		} else {
			// 绘制列表项
			drawItem(g, index, y, row);
		}
		
		++row;
		++index;
		}	
		}

	/**
	 * Only STATE_SHOWING draws anything, and each tab from 0 to 2 draws the same list; while
	 * loading or after an error nothing is painted.
	 */
	public final void paint(Graphics g) {
		switch (state) {
		case STATE_SHOWING:
			switch(controller.selectedIndex) {
		case 0:
		    drawList(g);
		break;
		case 1:
			drawList(g);
		break;
		case 2:
			drawList(g);
		break;
			}
		      break;			      
		default:
		}
	}
	/**
	 * Every key case except default calls this, so a long title starts scrolling again from the
	 * right edge after each key.
	 */
	private final void resetScroll() {
		scrollMode = 0;
		scrollX = 0;
		scrollX2 = 0;
		scrollStep = 4;
		scrollStep2 = 4;
	}
	/**
	 * selected is the highlighted screen row, with -1 meaning none, and cursor is the item index;
	 * the page bounds used here come from the last paint.
	 */
	public final void handleKey(int keys,GameCanvas2 gc) {
		switch (keys) {
		case -1:
			selected--;
			// 更新cursor属性值
			if (selected >= 0) {
				cursor--;
			}
			// Moving up from row 0 of a later page goes to the previous page: cursor jumps to that
			// page's first item, checkPageEnd may request items, then row 4 is lit, so from
			// pageStart 5 the cursor ends on item 4.
			if (selected == -1 && pageStart != 0) {                   
				cursor = (pageStart);
				cursor = (pageStart - pageStep);
				checkPageEnd();
				
				selected = 4;
				cursor = cursor+4;
				
			}
			resetScroll();
			break;		
		case -2:
			if (selected >= 0) {
				cursor++;
				// cursor never goes past total; below it, reaching a page boundary lets
				// checkPageStart request the next items.
				if (cursor >= total) {
					cursor = total;
				} else {
					checkPageStart();
				}
			}

			// Nothing further moves while cursor is beyond the items held.
			if (cursor <= items.size()) {
				if (cursor >= total) {
					// At the end of the list the first page stays put, while a later page wraps to
					// item 0 with row 0 lit.
					if(pageStart == 0){
						// 第一页终点不处理滚动
					} else {
						cursor = 0;
						selected = 0;
						updateCount = 0;
						// checkPageEnd still works from cursor 0 and may request items again; the
						// next paint sets pageStart back to 0.
						pageStart = 5;
						checkPageEnd();
						selected = 0;
						cursor = 0;
					}
				} else {
					// From no highlight this lights row 0 without moving cursor.
					selected++;                               
				}
			}
			resetScroll();
		break;
		
		case -4:
		  // With no row highlighted, the key goes to the selector and the list is reloaded for its
		  // selectedIndex; otherwise it turns a page.
		  if(selected == -1){
		  controller.handleKey(keys);
		  reset();
		  }else{			 
		  nextPage(gc);				
		  }
		  resetScroll();
		  break;
		case -3:
		  if(selected == -1){
		  controller.handleKey(keys);
		  reset();
		  }else{			
		  previousPage(gc);
		  }
		  resetScroll();
		 break;
		// These keys always go to the selector, followed by a full reload.
		case 51:
			controller.handleKey(keys);
			reset();
			resetScroll();
			break;
		case 49:
			controller.handleKey(keys);
			reset();
			resetScroll();
			break;
		case 57:
			nextPage(gc);
			resetScroll();
			break;
		case 55:
			previousPage(gc);
		    resetScroll();
			break;
		default:
		break;
	}
}
	
	/**
	 * Goes back one page only if there is one, and lights that page's first row.
	 */
	private void previousPage(GameCanvas2 gc) {
		  gc.slideX = 0;
		  if (pageStart >= pageStep) {
		  // gc draws into its oldScreen while cursor still points into the page being left.
		  gc.paint(gc.oldScreen.getGraphics());
		  cursor = (pageStart);	
		  selected = 0;
		  cursor = (pageStart - pageStep);
		  checkPageEnd();			
		  gc.state = 110;
		  }
		  }
	
	private void nextPage(GameCanvas2 gc) {
		
		 gc.slideX = gc.width;
		// Turns only while the current page ends before total.
		if ((pageStart >= 0) && (pageEnd < total)) {
			cursor = (pageStart);
			gc.paint(gc.oldScreen.getGraphics());	
			cursor = (pageStart + pageStep);	
			checkPageStart();	
			
			// checkPageStart may have switched to STATE_LOAD, and in that case gc is given a
			// different state value.
			if (state == STATE_SHOWING) {
				selected = 0;               
				gc.state = 100;
			} else if (state == STATE_LOAD) {
				selected = 0;
				gc.state = 0;
			}
			
		}
	}

	/**
	 * 页码是从0开始计算的
	 */
	private void checkPageEnd() {
		// 第几页
		int pageNo = cursor / pageStep;
		// 当前页的首行的索引号
		int pageStart = pageNo * pageStep;
		// The local pageStart and pageEnd shadow the fields, which are not changed; on a page's
		// first item, cursor 5 gives an end of 5+6+1 = 12, capped at total, so with 8 items held a
		// request is sent.
		if (cursor == pageStart) {
			int pageEnd = (pageNo * pageStep) + pageSize+1;
			if(pageEnd >= total){
				pageEnd = total;
			}
			// 已加载数量与当前页结束行的差值
			int dif  = items.size() - pageEnd;
			if (dif < 0)
			{
				// 若真实加载的游戏数量<=总数，且小于当前页的结束行,重新获取数据
				state = STATE_LOAD;
				sendRequest();
				version++;
			}
			else
			{
				// When the items already cover the page, the thumbnail count and the cache start
				// over.
				loadCount =0;
				imageCache.clear();
			}
		}
	}
    /**
     * 页码是从0开始计算的
     */
    private void checkPageStart() {
    	// 第几页
    	int pageNo = cursor / pageStep;
    	// 当前页的首行的索引号
    	int pageStart = pageNo * pageStep;
    	// Works like checkPageEnd, except that cursor 0 never triggers anything.
    	if (cursor == pageStart && cursor != 0) {
    		int pageEnd = (pageNo * pageStep) + pageSize+1;
    		if(pageEnd >= total){
    			pageEnd = total;
    		}
    		// 已加载数量与当前页结束行的差值
    		int dif  = items.size() - pageEnd;
    		if (dif < 0)
    		{
    			// 若真实加载的游戏数量<=总数，且小于当前页的结束行,重新获取数据
    			state = STATE_LOAD;
    			sendRequest();
    			version++;
    		}
    		else
    		{
    			 loadCount =0;
    			imageCache.clear();
    		}
    	}
    }
    /**
     * Each tab from 0 to 2 appends in the same way, and any other index drops the batch.
     */
    private void appendPage(GameList list) {
		switch(controller.selectedIndex) {
		case 0:
			addItems(list);
		break;
		case 1:
			addItems(list);
		break;
		case 2:
		    addItems(list);
		break;
		}
    }
    
    /**
     * Code 0 is a reply and any other code is a failure; a reply is a UserInfo2, which sends the
     * list request again, a GameList of items, or a Vector with thumbnail bytes at 1 and their url
     * at 2.
     */
    public final void ContentProgress(int code,Object obj){   
        if(code == 0){
            
            if(obj instanceof UserInfo2){
                UserInfo2 info = (UserInfo2)obj;
                System.out.println(info.userId);
                sendRequest();
            } else if(obj instanceof GameList){
                GameList list = (GameList)obj;
                // total follows the latest response. A batch is appended only while fewer than
                // total items are held, so a batch arriving after the list is full is dropped.
                // The view shows either way, so an empty list does not leave it loading.
                total = list.totalCount;
                if(items.size() < total) {
                    appendPage(list);
                    if(items.size() > 0){
                        firstLoad = false;
                    }
                }
                state = STATE_SHOWING;
            } else if(obj instanceof Vector){
                Vector vector = (Vector)obj;
                vector.elementAt(0);
                byte[] bytes = (byte[])vector.elementAt(1);
                String returnUrl = (String)vector.elementAt(2);
                    
                // 一旦有图片下载完成后，从当前位置到第5个应用之间查找图片url
                // 如果找到，则发请求去下载，如果找不到，则不发请求
                loadCount++;
		// loadCount counts replies plus skipped items, so it also marks where the next search
		// starts, capped at total-1.
		int nextIndex = 0+loadCount;
		System.out.println("indexObj===>"+nextIndex);
		if(nextIndex >= total){
		    nextIndex = total-1;
		}
		    
                // A thumbnail is kept and the next one requested only while fewer than pageSize
                // are cached and counted; otherwise the count restarts at 0 and the chain stops.
                if(items.size() > 0 && imageCache != null && imageCache.size() < pageSize && bytes != null && returnUrl != null && loadCount<pageSize) {
                  try {
		      Image thumbnail = Image.createImage(bytes, 0, bytes.length);
		      System.out.println("returnUrl===>"+returnUrl);
		    imageCache.put(returnUrl, thumbnail);
                  } catch (Exception e) {System.out.println("图片生成异常====>");
		}
			// After the first reply loadCount is 1, so items 1 to 4 are searched; if item 1 has no
			// http url but item 2 has one, loadCount becomes 2 and item 2's url is requested.
			String url = findImageUrl(nextIndex, 5);
                      if(url != null){
			  // Because request is reused here, the next sendRequest detaches this thumbnail reply
			  // as well.
			  request = new ContentProxy(url);
			  request.setListener(this);
			  request.start4();                   
			}
		      /** 版本自增 */
		      version++;
		} else {
		    loadCount=0;
		}
            }
        } else {
            // Once a list reply has brought items, later failures leave the state as it is.
            if(firstLoad){
                state = STATE_ERROR;              
            }
        }
    }
    
	/**
	 * Appends each element of list.items in order; a null list or a null array adds nothing.
	 */
	private void addItems(GameList list) {
		if(list != null) {
			GameInfo2[] gameInfoArray = list.items;
			if(gameInfoArray != null) {
				for(int j = 0; j < gameInfoArray.length; j++) {
					items.addElement(gameInfoArray[j]);
				}
			}
		}
	}
	
	/**
	 * Returns the first http thumbnail url in [start, end), also bounded by total, or null.
	 * Each skipped item advances loadCount so the next search starts after it.
	 */
	private String findImageUrl(int start, int end) {
		// start and end are item indices, not counts, so with end 5 only items below 5 are
		// searched.
		for(int i = start; i < end && i < total; i++) {
			GameInfo2 gameInfo = (GameInfo2)items.elementAt(i);
			String thumbnailUri = gameInfo.thumbnailUri;
			if(thumbnailUri!=null&&thumbnailUri.startsWith("http")){
			    return thumbnailUri;
			}
			loadCount++;
		}
		return null;
	}
	
	/**
	 * Drops the view's references; afterwards items, controller and imageCache are null, so the
	 * view must not be painted, paged or reset again.
	 */
	public final void release() {
		font = null;
		barImage = null;
		if(arrowImages != null) {
			arrowImages[0] = null;
			arrowImages[1] = null;
			arrowImages = null;
		}
		if(iconImages!=null){
			iconImages[0] = null;
			iconImages[1] = null;
			iconImages = null;
		}
		controller = null;
		// fontImages keeps its array with every slot nulled.
		clearArray(fontImages);
		clearArray(null);
		if(imageCache!=null){
			imageCache.clear();
			imageCache = null;
		}
		if(items != null) {
			items.removeAllElements();
			items = null;
		}
	}
	
	 /**
     * 对查询串中的 #、&、+ 进行URL编码后提交，并阻塞等待处理结果
     * 
     * @param display 当前的Display
     * @param query 查询串
     * @return 处理结果，query为空时返回null
     */
	public static String encodeForQuery(Display display,String query) {
	    // Null or empty input returns null without touching the display.
	    if(null!=query && !"".equals(query)){    
	      //查看当前所在页面
	      Displayable dis = display.getCurrent();
	      //显示等待界面
	      ProgressScreenController.show(display);
	      
	      StringBuffer sb = new StringBuffer();
	      char[] chars = query.toCharArray();
	      // Only #, & and + are escaped, so "a+b&c" becomes "a%2Bb%26c"; every other character is
	      // copied as it is.
	      for (int i = 0; i < chars.length; i++) {
	          switch (chars[i]) {
	          case '#':
	              sb.append("%23");
	              break;
	          case '&':
	              sb.append("%26");
	              break;
	          case '+':
	              sb.append("%2B");
	              break;
	          default:
	              sb.append(chars[i]);
	              break;
	          }
	      }
	      String encodeQuery = sb.toString();
	      // orderInfo becomes the same string that is locked and waited on below, and wait needs
	      // the caller to hold that object's monitor.
	      PaymentTask.orderInfo = encodeQuery;
	      synchronized(encodeQuery){
	          ProgressScreenController.goHome();
	          //阻塞，等待线程执行完毕
	          try{
	              PaymentTask.orderInfo.wait();
	          }catch(Exception ex){
	          }
	      }
	      //恢复原页面
	      display.setCurrent(dis);
	      
	      // Returns whatever pendingResult holds once the wait ends; an exception from wait is
	      // swallowed, and the method returns in that case too.
	      return PaymentTask.pendingResult;
	    }else{
	      return null;
	    }
	}
}
