/*
 * Shows a paged ranking list of games on a MIDP canvas, fetches its data and thumbnails through
 * ContentProxy, and receives every reply in ContentProgress. refresh empties the list and sends a
 * list request. A GameList reply appends entries, switches mode to 1 and starts a chain of
 * thumbnail downloads: each decoded image triggers the request for the next one, covering at most
 * five items from loadBase. paint draws, in mode 1 only, a window of rows starting at the page
 * that holds cursor, and gives the focused row a taller, detailed layout. onKey moves cursor and
 * focusIndex, hands focus to and from the SearchPanel, and pages through movePrev and moveNext,
 * which reload thumbnails for the new page or call refresh when the loaded items do not cover it.
 * release drops the images and the list, so the view must not be painted or called back after it.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RankListView implements ProgressListener 
{
	/**
	 * Small bold proportional font, set on the Graphics before each mode-1 paint, so the titles
	 * drawn with drawString use it.
	 */
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
	
    /**
     * Fixed at 51 by the constructor; rows are placed at listTop plus 36 pixels per row.
     */
    private int listTop;// 第一行item的绘制起点
    /**
     * Row backgrounds are 1-pixel-wide slices, so this many copies are drawn at x 0, 1, 2 and so
     * on, covering this many pixels of width.
     */
    private int columnCount;// 行背景横向平铺的宽度
    /**
     * Index into items of the entry the user is on. paint derives the visible page from it, e.g.
     * cursor 12 with pageSize 5 starts the page at item 10.
     */
    public int cursor = 0; // 游标
    /**
     * Position of the highlighted row inside the visible window. The value -1 means the search box
     * holds focus, and paint then shows one extra compact row.
     */
    public int focusIndex = -1;
    private int visibleRows; // 可视行数
    /**
     * Number of rows drawn on the current paint: visibleRows, or one more while focusIndex is -1.
     */
    private int visibleCount;// 可视数量
    /**
     * First item index of the drawn window, a multiple of pageSize after each mode-1 paint;
     * pageEnd is its exclusive end, capped at items.size().
     */
    private int pageStart = 0;                 // 起始页
    private int pageEnd;                  //结束页
    /**
     * Step between pages. It is one less than visibleRows, so each window ends one row into the
     * next page.
     */
    private int pageSize ;
    private Image selectedRowBg;//选中的行
    private Image rowBg;//没选中的行
    private Image defaultIcon;
    /**
     * Counts thumbnail replies since loadBase, so loadBase + loadCounter is where the search for
     * the next thumbnail starts; findUrl also advances it past items without an http URL.
     */
    private int loadCounter = 0;
    Vector      items = new Vector();
    private Image[] arrowImages = new Image[2];
    private Image[] starImages = new Image[3];
    /**
     * Stays 0 until a GameList with entries arrives and is 1 while the list is shown.
     * ContentProgress sets -2 for an empty ranking and -10 when the first request fails. paint and
     * onKey act only in mode 1.
     */
    public int mode=0;
    /**
     * Server-reported totalCount. onKey clamps cursor at it, and moveNext pages only while pageEnd
     * is below it.
     */
    public int total = 0;
    
    private int requestCount = 0; // 请求计数
	/**
	 * Most recent thumbnail request; each accepted reply replaces it with the request for the next
	 * thumbnail.
	 */
	private ContentProxy loader;// 资源图片加载器
	
	private Image countIcon;
	private Image[] rankImages;// 名次图片
	private Image[] digitImages;
	
    /**
     * Maps a thumbnail URL to its decoded Image for the current page. It is cleared on every page
     * change, and ContentProgress adds to it only while it holds fewer than six entries.
     */
    private Hashtable    iconCache = null;
    private SearchPanel box;
    
    /**
     * When 0 or more and the search box has a title, refresh builds its request from this value
     * and the title instead of the default arguments.
     */
    public int selected = -1 ;
    
    /**
     * Stays true until a GameList reply adds entries; only while it is true does a failed reply
     * switch mode to -10.
     */
    private boolean firstLoad= true;
    /**
     * Index of the first of the five items whose thumbnails are being fetched. It is set to
     * pageStart on the first load and moved by 5 on each page change.
     */
    private int loadBase = 0;
    private Image arrowImage;
    private String label = null;
    
    /**
     * Nulls each slot in place, so the images can be collected even while the array itself stays
     * referenced; a null array is ignored.
     */
    private static void clearArray(Object[] os)
    {
        if (os != null)
        {
            for (int i = 0; i < os.length; i++)
            {
                os[i] = null;
            }
        }
    }
    
    /**
     * Because items is emptied first, the count passed as the third argument is always 1. The
     * request runs on a ContentProxy with this view as listener, and its result arrives in
     * ContentProgress, which refills items and sets mode.
     */
    public final void refresh() {
    	items.removeAllElements();
		System.gc();
		
		// A selection plus a title sends 6, the selection, 1, null and the title; otherwise the
		// request sends 3, 1, 1, null and an empty string.
		if (selected>=0 && box.title!=null) {						
			ContentProxy proxy = new ContentProxy(6, new Object[] { 
	                new Integer(6),
	                new Integer(selected), 
	                new Integer(1+items.size()),
	                null, 
	                box.title });
			
			proxy.setListener(this);
			proxy.start4();
		}		
		else {
			ContentProxy proxy = new ContentProxy(6, new Object[] { 
	                new Integer(3),
	                new Integer(1), 
	                new Integer(1+items.size()),
	                null, 
	                "" });
			proxy.setListener(this);
			proxy.start4();
		}									
		
	}


    /**
     * Cuts every icon from the two sprite sheets and sets a six-row layout with five-item paging.
     * It ends by calling refresh, so the first list request is sent while the object is being
     * constructed.
     */
    public RankListView(int columns, int x, int y, int width, int height, Image background, Image star, Image arrow, String deffile, SearchPanel box)
    {
        // background 提供行背景，star 提供箭头和星级图标，arrow 提供排行和数字图片
    	
        this.columnCount = columns;
        this.listTop = 51;
        this.visibleRows = 6;
        this.pageEnd = visibleRows;
        
        // An IOException stops this block at the failing call, leaving every image after it in the
        // block null.
        try
        {
            // A single column of the background sheet gives the row texture: 36 pixels tall for
            // normal rows and 72 for the focused one, which is why paint shifts the rows after it
            // by 36.
            this.rowBg = Image.createImage(background, 237, 0, 1, 36, 0);
            this.selectedRowBg = Image.createImage(background, 238, 0, 1, 72, 0);
            this.defaultIcon = Image.createImage(deffile);// 默认icon
            this.arrowImages[0] = Image.createImage(star, 0, 0, 12, 12, 0);
            this.arrowImages[1] = Image.createImage(star, 13, 0, 12, 12, 0);
            this.arrowImage = Image.createImage(star, 26, 0, 12, 12, 0);
            this.starImages[0] = Image.createImage(star, 36, 0, 16, 13, 0);
            this.starImages[1] = Image.createImage(star, 52, 0, 16, 13, 0);
            this.starImages[2] = Image.createImage(star, 68, 0, 16, 13, 0);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        try
        {
        	// Only the width of this 39 by 15 region is used, as the x offset of the ranking
        	// digits in drawItem.
        	this.countIcon = Image.createImage(arrow, 199, 278 , 39 , 15 , 0) ;
        	this.rankImages = new Image[3]; 
            // Indexed by rankingDelta + 1 in drawItem, so a delta of -1, 0 or 1 selects slot 0, 1
            // or 2.
            this.rankImages[0] = Image.createImage(arrow, 10, 15, 9, 14, 0);
            this.rankImages[1] = Image.createImage(arrow, 20, 15, 9, 14, 0);
            this.rankImages[2] = Image.createImage(arrow, 0, 15, 9, 14, 0);
            
            this.digitImages = new Image[10];
            this.digitImages[0] = Image.createImage(arrow, 0, 1, 8, 13, 0);
            this.digitImages[1] = Image.createImage(arrow, 8, 1, 8, 13, 0);            
            this.digitImages[2] = Image.createImage(arrow, 16, 1, 8, 13, 0);            
            this.digitImages[3] = Image.createImage(arrow, 24, 1, 8, 13, 0);            
            this.digitImages[4] = Image.createImage(arrow, 32, 1, 8, 13, 0); 
            this.digitImages[5] = Image.createImage(arrow, 40, 1, 8, 13, 0); 
            this.digitImages[6] = Image.createImage(arrow, 48, 1, 8, 13, 0);
            this.digitImages[7] = Image.createImage(arrow, 56, 1, 8, 13, 0); 
            this.digitImages[8] = Image.createImage(arrow, 64, 1, 8, 13, 0); 
            this.digitImages[9] = Image.createImage(arrow, 80, 1, 8, 13, 0);
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        
        // Six rows against a five-item page, so consecutive pages overlap by one row.
        this.visibleCount = 6;
        this.pageSize = 5;
        iconCache = new Hashtable(5);
        
        this.box = box;
        refresh();
        
    }

    /**
     * Draws the right-hand icon at the fixed x 219 and the given y. chargeType 1 selects the
     * second arrow image, and any other value selects the first.
     */
    private void drawArrow(Graphics g, int x, int y, int type, String gameId)
    {
    	if (1 == type) {
    		g.drawImage(arrowImages[1], 219, y, Graphics.TOP | Graphics.LEFT);
    	} else {
    		g.drawImage(arrowImages[0], 219, y, Graphics.TOP | Graphics.LEFT);
    	}
    	
    	
    }

    /**
     * Draws the tall focused row for items[index] at beginY: tiled background, thumbnail or
     * default icon, stars, arrow, weekly rank with its change marker, download count and shortened
     * title. An index at or beyond items.size(), or a null title, draws nothing. Any exception
     * inside is printed and leaves the row partly drawn.
     */
    private void drawItem(Graphics g, Image bgImage, int index, int beginY)
    {
    	int size = items.size();
        try {
        	if(index<size){
        	 GameInfo2 info = (GameInfo2) items.elementAt(index) ;
        	 String gameTitle = info.gameTitle ;//游戏标题
        	 String gameId = info.gameId ;
        	 if (gameTitle != null) // 有文字
             {
        		 String str;
	           	 // Titles longer than 10 characters keep their first 9 plus "..."; a 12-character
	           	 // title becomes 9 characters and the ellipsis, while one of exactly 10 is shown
	           	 // whole.
	           	 if (gameTitle.length() > 10)
	        	 {
	        		 str = gameTitle.substring(0, 9) + "...";
	    		 } else{
	    			 str = gameTitle ; 
	    		 }
	        	 String thumb = info.thumbnailUri ; // 缩略图
	        	 int rating = info.averageRating ; //星级
	        	 int chargeType = info.chargeType ; //箭头的图标
	        	 int ranking = info.weeklyRanking ; //周排行
	        	 int rankingDelta = info.rankingDelta ; //排行增减
	        	 int downCount = info.downloadCount ;//下载数
	        	 
	             for (int i = 0; i < columnCount; i++)
	             {
	                 g.drawImage(bgImage, i, beginY, Graphics.LEFT | Graphics.TOP);
	             }
	             
	           //绘制缩略图
                 Object cacheIcon = iconCache.get(thumb); // 根据URL从缓存中检索图片
                 // Only thumbnails already decoded into iconCache for this page are shown; until
                 // the download chain reaches this item, the default icon takes its place.
                 if (cacheIcon != null)
                 {
                     try
                     {
                         g.drawImage((Image) cacheIcon,6, beginY + 6, Graphics.TOP | Graphics.LEFT); // 绘制小图标
                     }
                     catch (Exception e)
                     {
                     }
                 }
                 else
                 {
                     g.drawImage(defaultIcon, 6, beginY + 6, Graphics.TOP | Graphics.LEFT); // 绘制默认小图标
                 }
						
	             // 绘制星级图标				
				 drawStars(g, 54, beginY + 6, rating);// 画星													 		
									
			    // 绘制右侧箭头
				drawArrow(g, 202, beginY + 6, chargeType, gameId);// 根据类型画箭头										
							
				// 绘制周排行
				BigFont large = BigFont.getInstance();              
                String weekly = "周排行";
                large.drawText(g, weekly, 54, beginY + 50);
                	
                // The width of countIcon is used only to place the digits right after the label
                // that starts at x 54.
                int gap = countIcon.getWidth();
                SpriteFont sprite = SpriteFont.getInstance() ;
                //绘制数字
                String rankN = String.valueOf(ranking) ;               
                sprite.drawString(g, rankN, 54 + countIcon.getWidth(), beginY + 50);               
                int iGap = 8 ;//数字之间的间隔
                // This is the x offset of the change marker after the digits, counting 8 pixels
                // per digit plus one spare. With a 39-pixel countIcon and ranking 12, it is 39 +
                // 2*8 + 8 = 63, so the marker sits at x 117.
                int number = gap + rankN.length()*iGap + iGap ;             
                // 绘制排行增减
                int img = rankingDelta + 1;
				if (img >= 0 && img < 3) {
					 g.drawImage(rankImages[img], number + 54 , beginY + 50, Graphics.LEFT | Graphics.TOP);
				}	
				//绘制下载量
				String download = "下载" + downCount;
				large.drawText(g, download, 136, beginY + 50);			
				
				// 绘制游戏标题
			    g.drawString(str, 54, beginY + 23, Graphics.TOP | Graphics.LEFT); // 绘制文字
			            		
             }              
        	} 
        }catch (Exception e) {
        	e.printStackTrace();
			
		}
          
    }

    // 绘制未选中的行：只画背景、箭头和标题
    private void drawRow(Graphics g, Image bgImage, int index, int beginY)
    {
        // Draws the compact 36-pixel row. It uses the same title shortening and background tiling
        // as drawItem, but puts the title at x 6 and draws no thumbnail, stars or counts. Unlike
        // drawItem, it has no exception guard.
        if (index < items.size())
        {
            GameInfo2 info = (GameInfo2) items.elementAt(index) ;
            String gameTitle = info.gameTitle ;//游戏标题
            String gameId = info.gameId ;
            if (gameTitle != null) // 有文字
            {
                String str;
                if (gameTitle.length() > 10)
                {
                    str = gameTitle.substring(0, 9) + "...";
                } else{
                    str = gameTitle ; 
                }
                int chargeType = info.chargeType ; //箭头的图标
                
                for (int i = 0; i < columnCount; i++)
                {
                    g.drawImage(bgImage, i, beginY, Graphics.LEFT | Graphics.TOP);
                }
                
                drawArrow(g, 202, beginY + 6, chargeType, gameId);// 根据类型画箭头
                
                g.drawString(str, 6, beginY + 10, Graphics.TOP | Graphics.LEFT); // 绘制文字
            }
        }
    }

	/**
	 * Shows a rating on a 0 to 10 scale as five icons 16 pixels apart (i << 4): starImages[0] for
	 * each whole pair of points, starImages[1] for a leftover odd point and starImages[2] for the
	 * rest. Rating 7 gives three of [0], one of [1] and one of [2]; 0 or less gives five of [2],
	 * and 10 or more gives five of [0].
	 */
	private void drawStars(Graphics g, int x, int y,int rating) {
		if (rating <= 0) {
			for (int i = 0; i < 5; i++) {
				g.drawImage(starImages[2], x + (i << 4), y, Graphics.LEFT | Graphics.TOP);
			}
			return;
		} 
		// Gives the same result the odd-rating branch below would give for 1: no [0], then one [1]
		// and four [2].
		if(rating == 1) {
			for (int i = 0; i < 5; i++) {
				if(i == 0) {
					g.drawImage(starImages[1], x + (i << 4), y, Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(starImages[2], x + (i << 4), y, Graphics.LEFT | Graphics.TOP);
				}
			}
			return;
		} 
		if(rating >= 10) {
			for (int i = 0; i < 5; i++) {
				g.drawImage(starImages[0], x + (i << 4), y, Graphics.LEFT | Graphics.TOP);
			}
			return;
		} 
		
		if (rating % 2 == 0) {
			 
			int local =rating /2 ;			
			for (int i = 0; i < 5; i++) {
				if (i < local) {
					g.drawImage(starImages[0], x + (i << 4), y, Graphics.LEFT | Graphics.TOP);
				}
				else {
					g.drawImage(starImages[2], x + (i << 4), y, Graphics.LEFT | Graphics.TOP);
				}
			 }
		}
		else {
			int local =rating /2 ;
			for (int i = 0; i < 5; i++) {
				if (i < local) {
					g.drawImage(starImages[0], x + (i << 4), y, Graphics.LEFT | Graphics.TOP);
				} else if (i==local) {
					g.drawImage(starImages[1], x + (i << 4), y, Graphics.LEFT | Graphics.TOP);
				}
				else {
					g.drawImage(starImages[2], x + (i << 4), y, Graphics.LEFT | Graphics.TOP);
				}
			 }
		}
	}

    /**
     * Draws nothing unless mode is 1.
     */
    public final void paint(Graphics g)
    {
    	int viewIndex;
     	switch(mode)
    	{
    	case 1:
    		int beginY;
            int indexObj;
            int offset;
            
            g.setFont(this.font);
            g.setColor(0x0);
            int size = items.size();
            
            // Keeps cursor on a loaded item. With an empty list, cursor becomes -1, integer
            // division still gives pageStart 0, and the loop then draws nothing.
            if(cursor >= size)
            {
                cursor = size -1;
            }
            // Rounds cursor down to a multiple of pageSize; cursor 12 gives 10, and pageEnd 16 is
            // then capped at items.size().
            pageStart = cursor/pageSize*pageSize;
            pageEnd = pageStart + visibleRows ;
            if(pageEnd >= size){
            	pageEnd = size;
            }
            
            // With the search box focused, no row is highlighted, so seven compact rows (7*36 =
            // 252 pixels) fill the same height as one tall row plus five compact ones (72 + 5*36).
            if(focusIndex < 0)
            {
                pageEnd += 1;
                visibleCount = visibleRows + 1;
                
                focusIndex = -1;
            }
            else
            {
                visibleCount = visibleRows;
                
                // Any focusIndex past 4 wraps to 0, which keeps the tall row and the rows below it
                // inside the six-row area.
                if(focusIndex > visibleRows-2)
                {
                    focusIndex = 0;
                }
            }
            
            offset = 0;
            indexObj = pageStart;
            for (viewIndex = 0; viewIndex < visibleCount && indexObj < pageEnd; viewIndex++, indexObj++)
            {
                if (focusIndex == viewIndex) // 存在焦点项时
                {
                	
                	// Row 0 starts at listTop in both branches, since 0 shifted is still 0; a
                	// focused row further down starts 36 pixels below the row above it.
                	if(viewIndex == 0)
                	{
                		beginY = listTop+(viewIndex*36 << 1);
                		this.drawItem(g, selectedRowBg, indexObj, beginY);
                	}
                	else
                	{
                		beginY = listTop+(viewIndex*36);
                		this.drawItem(g, selectedRowBg, indexObj, beginY);
                	}
                    
                    // 选中行更高，其后的行向下错开
                    offset = 36;
                }
                else
                {
                    // With focusIndex 2, rows 0 and 1 sit at 51 and 87, the tall row at 123, and
                    // row 3 at 51 + 108 + 36 = 195.
                    beginY = listTop + (viewIndex*36) + offset;

                    this.drawRow(g, rowBg, indexObj, beginY);
                }
            }
    		
    		break;	
    	}
    }

    /**
     * Handles keys only in mode 1. Key -2 advances focus and cursor, and -1 moves them back toward
     * the search box. Keys -4 or 57 page forward, and -3 or 55 page back, while the search box is
     * not focused.
     */
    public final void onKey(int key, NavigationCanvas canvas)
    {
    	switch(mode)
    	{
    	case 1:
        
        switch (key)
        {
            case -2:
            	
            	// From the search box, -2 first gives focus back to the list; cursor is not
            	// advanced, and focusIndex goes from -1 to 0 further below.
            	if(this.box.focused)
            	{
            		if(this.focusIndex==-1)
            		{
            			this.box.focused = false;
            		}
            	}
            	
            	if(!this.box.focused)
            	{
            		// cursor advances only when a row already had focus. Reaching total clamps it
            		// there; otherwise loadNextPage reloads thumbnails when cursor lands on a page
            		// start.
            		if (this.focusIndex >= 0)
	                {
	                    ++this.cursor;// 光标向下加1
	                    
	                    if(this.cursor>=total)
	                    {
	                    	this.cursor = total;	                    	
	                    }
	                    else
	                    {
	                    	this.loadNextPage();
	                    }	
	                }
	                if (this.cursor <= this.items.size())// 光标小于等于items的大小
	                {
	                    // Past the last entry, the list wraps: unless it is already on the first
	                    // page, cursor and focus return to 0 and loadPrevPage reloads the first
	                    // page.
	                    if (this.cursor >= this.total)// 光标大于等于总数
	                    {
	                        if(this.pageStart!=0)
	                        {
	                        	this.cursor =0;
	                        	this.focusIndex = 0;
	                        	this.loadBase = 0;
	                        	// pageStart is set to pageSize so that loadPrevPage's pageStart -
	                        	// 5 yields loadBase 0 and thumbnails for items 0 to 4.
	                        	this.pageStart = pageSize ; 
	                        	this.loadPrevPage();
	                        	this.focusIndex = 0 ;
	                            this.cursor = 0 ;
	                        }
	                        return;
	                    }
	                    // focusIndex can reach 5 here; paint then wraps it to 0, matching cursor
	                    // having reached the next page start.
	                    ++this.focusIndex;// 焦点向下加1
	                    return;
	                }
            	}
            	
                break;
            case -1:
            	// Moving up from row 0 gives focus to the search box with state 1. cursor is
            	// decremented only while a row keeps focus, so here it stays on the window's first
            	// item.
            	this.focusIndex--;
            	 if (this.focusIndex == -1)//焦点移到搜索框了
                 {
                     this.focusIndex = -1;//焦点为-1
                     this.box.state = 1 ;                    
                     this.box.focused = true;                    
                 }
            	 if(!this.box.focused)
            	 {
	            	 if (this.focusIndex >= 0)//焦点不小于0
	                 {
	                     --this.cursor;// 光标减1
	                 }
            	 }
            	 break;
            case -4:            
            case 57:           
            case -3:            
            case 55:
            	// Paging keys are ignored while the search box has focus.
            	if (!this.box.focused) {
        			if (key == -4 || key == 57) {
        	            moveNext(canvas);
        	        }
        			else {
        				movePrev(canvas);
        			} 			
                }
        		break ;            
        }
        break;
        }
    }
    
   /**
    * Acts only when a previous page exists. The current page is painted into canvas.currentFrame
    * before cursor moves, and the canvas gets state 110 with slideX 0. cursor lands on the
    * previous page start, e.g. pageStart 10 gives cursor 5.
    */
   private void movePrev(NavigationCanvas canvas) {
	   canvas.slideX = 0;
        if (pageStart >=  pageSize)
        {
        	canvas.paint(canvas.currentFrame.getGraphics()) ;
            this.cursor = this.pageStart;
            this.focusIndex = 0;
            this.cursor = this.pageStart - pageSize;
            this.loadPrevPage();
            canvas.state = 110;
        }
	}
   
   /**
    * Acts only while entries remain beyond pageEnd. cursor is first set to pageStart so the frame
    * painted into currentFrame shows the current page. It is then moved one page on, e.g. from 10
    * to 15, before loadNextPage. If loadNextPage fell back to refresh, mode is 0 and the canvas
    * gets state 0 instead of 100.
    */
   private void moveNext(NavigationCanvas canvas) {
       canvas.slideX = canvas.screenWidth;        
       if (pageStart >= 0 && pageEnd < total)
       {          
           this.cursor = this.pageStart;
           canvas.paint(canvas.currentFrame.getGraphics()) ;          
           this.cursor = this.pageStart + pageSize;
           this.loadNextPage();
           if(this.mode == 1){
        	   this.focusIndex = 0;
        	   canvas.state = 100;
        	   return ;	
           }
           if(this.mode == 0){
        	   this.focusIndex = 0;
               canvas.state = 0;
               return ;	
           }
       }        

	}
   /**
    * Appends every GameInfo2 in arrival order with no duplicate check; a null list or null array
    * adds nothing.
    */
   private void addItems(GameList data)
   {
	   
	   int lenght ;
       GameList gameList  = data ;
       if (gameList != null)
       {
    	   GameInfo2[] temps = gameList.items;
    	   if (temps != null)
    	   {
    		   lenght = temps.length;   
    		   for (int i = 0; i < lenght; i++)
    		   {
    			   this.items.addElement(temps[i]);
    		   }
           }
       }
   }
    
 /**
  * Receives every ContentProxy reply for this view: a GameList from refresh, or a Vector holding
  * thumbnail bytes at element 1 and the URL at element 2. UserInfo2 results are ignored.
  */
 public final void ContentProgress(int code, Object result)
 {
     // Only code 0 is handled as a result. Any other value during the first load switches to
     // mode -10.
     if (code == 0)
     {
    	 if(!(result instanceof UserInfo2)) {
             if (result instanceof GameList ) 
             {
                 GameList  info = (GameList) result ;
           	 
             	total  = info.totalCount;//游戏总数
                 // Entries are appended only while fewer than total are held, so a reply arriving
                 // when the list is already full changes nothing.
                 if (items.size() < total )
                 {                	 
                	this.addItems(info);
                	
                    this.box.focused = false;
                    this.focusIndex = 0; 
                    this.mode = 1 ;
                    if (items.size()>0)
                    {	
                    
                    	firstLoad=false;
                    	loadBase = pageStart ;
                     	//提前请求当前五个item的图标
                        String url = this.findUrl(loadBase,loadBase +5);
                        if (url!=null){
                        	this.loader = new ContentProxy(url);// 实例化加载器
                        	this.loader.setListener(this);// 添加进度监听器
                        	this.loadCounter = 0;
                        	this.loader.start4();
                        }
                    }
                                      
                 }
                 else if(this.total == 0)
                 {
                     // An empty ranking returns focus to the search box, with mode -2.
                     this.box.focused = true;
                     this.focusIndex = -1;
                     this.mode = -2 ;
                 }
                 
             }
             else if (result instanceof Vector)
             {
             	Vector vector = (Vector) result;
                 byte[] imgBytes;
                 String imgUrl;
                 imgBytes = (byte[]) vector.elementAt(1);// 得到字节数组
                 imgUrl = (String) vector.elementAt(2);// 得到图片的URL
                 this.loadCounter++;
                 // The search for the next thumbnail starts here, capped at the last index below
                 // total.
                 int nextIndex = this.loadBase + this.loadCounter;
                 if(nextIndex>=this.total)
                 {
             		nextIndex = this.total-1;
                 }
                 // The chain continues only while the list has entries, the reply carried bytes
                 // and a URL, fewer than six images are cached, and fewer than six replies were
                 // counted. Otherwise loadCounter is reset and no new request is made.
                 if (this.items.size()>0 && imgBytes != null && this.iconCache!=null && this.iconCache.size() < 6 && (imgUrl != null && this.loadCounter < 6))
                 {
                       Image img;
                     // A decode failure is ignored, and the item keeps the default icon.
                     try
                     {
                         // 得到Image对象
                         img = Image.createImage(imgBytes, 0, imgBytes.length);
                         // 将当前图片缓存进缓存列表
                         iconCache.put(imgUrl, img);
                     }
                     catch (Exception e)
                     {
                     }
                    
                     // The search stops at loadBase + 5, so with loadBase 10 only items 10 to 14
                     // get thumbnails.
                     String nextURL = this.findUrl(nextIndex,this.loadBase + 5);
		           		 if(nextURL!=null){
		           			 this.loader = new ContentProxy(nextURL);// 实例化加载器
		                     this.loader.setListener(this);// 添加进度监听器
		                     this.loader.start4();// 开始加载资源
		                     ++this.requestCount;
		           		 }
                                            
                     ++this.requestCount;
                 }
                 else
                 {
                     this.loadCounter = 0;                	
                 }	
             }
          }
     }
     else
     {
         // A failure after the first entries arrived leaves mode unchanged.
         if (this.firstLoad)
         {
             this.mode = -10 ;
             
         }
     }
 }


    /**
     * Returns the first thumbnailUri starting with "http" among indices from start, below both end
     * and total, or null if there is none. Each skipped item increments loadCounter, keeping
     * loadBase + loadCounter in step with the scan.
     */
    private String findUrl(int start, int end)
    {
        String url = null;
        int i = start;
        while (i<end && i<this.total)
        {
        	GameInfo2 temp = (GameInfo2) this.items.elementAt(i);
            url = temp.thumbnailUri;
            if (url != null && url.startsWith("http")){
            	break;
            }
            
            this.loadCounter++;
            i++;
            url = null;
        } 
        return url;
    }

    /**
     * Runs only when cursor is on a page start. If fewer items are held than the page start +
     * visibleRows + 1 (capped at total), mode drops to 0 and refresh reloads the list. Otherwise
     * the cache is emptied and thumbnails are fetched for the five items before the old pageStart;
     * pageStart 10 gives loadBase 5 and items 5 to 9.
     */
    private void loadPrevPage()
    {
        int index = this.cursor/pageSize*pageSize;
        if (this.cursor == index)// 光标位于页首
        {
            int pageBegin = (this.cursor/pageSize) * pageSize ;
            int pageEnd = pageBegin + visibleRows + 1;
            if (pageEnd >= this.total)
            {
                pageEnd = this.total;
            }
            int downloadCount = this.items.size() - pageEnd;
            if (downloadCount < 0)
            {
            	this.mode =0;
                this.refresh();
                this.requestCount+=1;
                return;
            }
            this.loadCounter = 0;
            iconCache.clear();
            loadBase = pageStart - 5;
            String s = this.findUrl(pageStart-5, this.pageStart);
            
            if(s!=null){
	            	 this.loader = new ContentProxy(s);// 实例化加载器
		        	 this.loader.setListener(this);// 添加进度监听器
					 this.loader.start4();// 开始加载资源
					 this.requestCount += 1;
	             
            	
            }
        }
    }

    /**
     * Works like loadPrevPage, but does nothing at cursor 0 and moves loadBase to pageStart + 5.
     * pageStart still holds the page shown before the move, so pageStart 5 gives thumbnails for
     * items 10 to 14.
     */
    private void loadNextPage()
    {
        int index = this.cursor/pageSize*pageSize;
        if (this.cursor == index && this.cursor!=0)// 光标位于页首
        {
            int pageBegin = (this.cursor/pageSize) * pageSize ;
            // This local pageEnd shadows the field; it is the exclusive end of the window the new
            // page needs, capped at total.
            int pageEnd = pageBegin + visibleRows + 1;
            if (pageEnd >= this.total)
            {
                pageEnd = this.total;
            }
            int downloadCount = this.items.size() - pageEnd;
            if (downloadCount < 0)
            {
            	this.mode =0;
                this.refresh();
                this.requestCount+=1;
                return;
            }
            this.loadCounter = 0;
            iconCache.clear();
            loadBase = pageStart + 5 ;
            String s = this.findUrl(loadBase, this.loadBase +5);
            
            if(s!=null){
            	
            	this.loader = new ContentProxy(s);
                this.loader.setListener(this);
                this.loader.start4();
                this.requestCount += 1;
            }
            
        }
    }



    //释放大部分局部资源
    public final void release()
    {
    	this.font = null ;
    	this.selectedRowBg = null;
    	this.rowBg = null;
    	this.defaultIcon = null;
    	// arrowImages and starImages are dropped, while rankImages and digitImages are emptied in
    	// place by clearArray and the arrays stay referenced.
    	if (this.arrowImages != null)
        {
            this.arrowImages[0] = null ;
            this.arrowImages[1] = null ;
            this.arrowImages = null ;
        }
        if (this.starImages != null)
        {
        	
            this.starImages[0] =null  ;
            this.starImages[1] =null  ;
            this.starImages = null ;
        }

        this.countIcon = null;
        if (this.rankImages != null)
        {
            clearArray(this.rankImages);            
        }
        if (this.digitImages != null)
        {
            clearArray(this.digitImages);
        }
              
        this.arrowImage = null;
      
       
        if (this.iconCache != null)
		{
			this.iconCache.clear();
			this.iconCache = null ;
		}
		// With items and iconCache null, paint in mode 1 and ContentProgress must not run after
		// this.
		if (this.items != null)
		{
			this.items.removeAllElements();
			this.items = null ;
		}
    }

	
}
