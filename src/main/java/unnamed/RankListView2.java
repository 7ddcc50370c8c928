/*
 * Shows a paged list of ranked games, or of categories, for the tab chosen in host (and, on tab 2,
 * in parentHost), and fetches list entries and row images through ContentProxy. showMenu asks for
 * a batch of entries. ContentProgress appends each reply's GameInfo2 or CategoryInfo entries to
 * items, sets state to 1 and starts a chain of single image requests for a five-entry window at
 * loadAnchor; each image reply is cached in imageCache and starts the next request. paint draws
 * the page around focusIndex, with the focused row at double height. handleKey and handleKeyUp
 * move focusIndex and focusRow; page moves refetch entries or images and pass the slide to the
 * GameHallCanvas.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements ProgressListener so the ContentProxy tasks it starts can report back through
 * ContentProgress.
 */
public final class RankListView2 implements ProgressListener
{

	/**
	 * Set on the Graphics at the start of each page paint, so row text and number widths are
	 * measured in it.
	 */
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	
    /**
     * A 1 pixel wide, 36 pixel tall slice of the background sheet, drawn once per column to fill
     * an unfocused row.
     */
    private Image rowBackground;
    /**
     * A 1 by 72 pixel slice, twice the row height, for the focused row; this is why rows below the
     * focused one are shifted down 36 pixels.
     */
    private Image focusBackground;
    private Image defaultThumb;
    private Image downloadIcon;
    /**
     * Rank change badges chosen by rankingDelta + 1, so a delta of -1, 0 or 1 picks index 0, 1 or
     * 2.
     */
    private Image[] numberIcons;
    private Image arrowIcon;
    /**
     * Index 0 marks two rating points, index 1 a single leftover point and index 2 an unearned
     * slot; see drawStars.
     */
    private Image[] starIcons = new Image[3];
    /**
     * Decoded row images keyed by the URL they were fetched from; it holds only images for the
     * current five-entry window and is cleared whenever that window moves.
     */
    private Hashtable imageCache;
    /**
     * Entries received so far, in list order: GameInfo2 on tabs 0 to 2 and CategoryInfo on tab 3;
     * the draw methods cast them without checks.
     */
    Vector items;
    private Image[] arrowIcons = new Image[2];
    /**
     * Index into items of the focused entry; it can equal totalCount after focus moves past the
     * last entry.
     */
    public int focusIndex = 0;
    /**
     * Row of the focused entry within the drawn page, normally 0 to 4. -1 means no list row has
     * focus, and left/right keys then go to host. paint wraps values above 4 back to 0.
     */
    public int focusRow = 0;
    /**
     * Y of the first row; every row position is listTop plus a multiple of 36.
     */
    private int listTop;
    /**
     * Rows drawn on a page that has a focused row. It is one more than pageStep, so consecutive
     * pages share one entry: the page at 5 shows 5 to 10.
     */
    private int pageSize;
    /**
     * 6 normally, 7 when focusRow is -1, because without a double-height row one more row fits.
     */
    private int visibleRows;
    private int pageStart = 0;
    private int pageEnd;
    private int pageStep;
    /**
     * 0 while waiting for entries, 1 once a list reply has arrived, -10 after a failure code while
     * data was awaited; paint draws only in state 1.
     */
    public int state = 0;
    /**
     * Offset within the current image window of the next entry to search. It rises with each image
     * reply and with each entry skipped for lacking a URL.
     */
    private int thumbLoadCount = 0;
    /**
     * List length reported by the latest reply; it may exceed items.size() until later batches
     * arrive.
     */
    public int totalCount = 0;
    private int requestCount = 0;
    /**
     * The most recent task. Replaced tasks lose their listener in showMenu and in the batch
     * requests.
     */
    private ContentProxy loader;
    /**
     * True from each showMenu until a list reply brings entries; only while it is true does a
     * failure code set state -10.
     */
    private boolean awaitingData = true;
    /**
     * Row width in pixels, because the 1 pixel background slice is drawn once per column.
     */
    private int columns;
    /**
     * Index of the first entry in the five-entry window whose images are being fetched.
     */
    private int loadAnchor = 0;
    private String title;
    /**
     * selectedIndex picks the tab: 0, 1 and 2 show game lists (tab 2's kind comes from
     * parentHost), 3 shows categories.
     */
    ImageSelector host;
    private ImageSelector parentHost;
    
    /**
     * Set when focus moves down past the last entry; left/right keys then go to
     * parentHost.handleNavKey instead of paging.
     */
    private boolean inSubView = false;

    /**
     * Nulls each element in place; a null array is ignored.
     */
    private static void clearArray(Object[] values)
    {
        if (values != null)
        {
            for (int index = 0; index < values.length; index++)
            {
                values[index] = null;
            }
        }
    }

    /**
     * Empties the list, puts focus above it on page 0, drops cached images and asks for the first
     * batch for whatever tab host now selects. It is called after host handles a tab key. With
     * focusRow -1, the next paint shows seven rows.
     */
    private void resetList()
    {
        state = 0;
        items = null;
        items = new Vector();
        System.gc();
        focusIndex = 0;
        focusRow = -1;
        pageStart = 0;
        visibleRows = pageSize;
        pageStep = pageSize - 1;
        inSubView = false;
        thumbLoadCount = 0;
        imageCache.clear();
        showMenu();
    }

    /**
     * Performs the same reset as resetList. It runs after parentHost handles a navigation key in
     * the sub view, so tab 2 reloads with the kind parentHost now selects.
     */
    private void reloadList()
    {
        state = 0;
        items = null;
        items = new Vector();
        System.gc();
        focusIndex = 0;
        focusRow = -1;
        pageStart = 0;
        visibleRows = pageSize;
        pageStep = pageSize - 1;
        inSubView = false;
        thumbLoadCount = 0;
        imageCache.clear();
        showMenu();
    }

    /**
     * Starts a list request for the current tab and sets awaitingData, so a failure code from now
     * on marks state -10.
     */
    public final void showMenu()
    {
        awaitingData = true;
        Object args[];
        ContentProxy netTask;
        // The reply to the request this one replaces is no longer wanted: it belongs to another
        // tab, or is a thumbnail of the page shown before.
        if (loader != null)
        {
            loader.setListener(null);
        }
        // Tabs 0 and 1 send kind 1 or 2 in args[0]. Tab 2 sends 3, 4 or 5 according to
        // parentHost.selectedIndex. Tab 3 uses request type 7 with one argument. Any other index
        // starts no request.
        switch (host.selectedIndex)
        {
            case 0:
                args = new Object[5];
                args[0] = new Integer(1);
                args[1] = new Integer(2);
                // args[2] is the position after the entries already held, so each call asks for
                // the following batch: 1 for an empty list, 11 with ten entries held.
                args[2] = new Integer(items.size() + 1);
                args[3] = null;
                args[4] = "";
                netTask = loader = new ContentProxy(6, args);
                netTask.setListener(this);
                netTask.start4();
                break;
            case 1:
                args = new Object[5];
                args[0] = new Integer(2);
                args[1] = new Integer(2);
                args[2] = new Integer(items.size() + 1);
                args[3] = null;
                args[4] = "";
                netTask = loader = new ContentProxy(6, args);
                netTask.setListener(this);
                netTask.start4();
                break;
            case 2:
            	 // Every branch here returns. The outer case has no break, so without these
            	 // returns control would fall into case 3 and start a second, category request.
            	 switch(parentHost.selectedIndex){
            	 	case 0:
            	 		args = new Object[5];
            	 		args[0] = new Integer(3);
                        args[1] = new Integer(2);
                        args[2] = new Integer(items.size() + 1);
                        args[3] = null;
                        args[4] = "";
                        netTask = loader = new ContentProxy(6, args);
                        netTask.setListener(this);
                        netTask.start4();
                        return;
                    case 1:
                        args = new Object[5];
                        args[0] = new Integer(4);
                        args[1] = new Integer(2);
                        args[2] = new Integer(items.size() + 1);
                        args[3] = null;
                        args[4] = "";
                        netTask = loader = new ContentProxy(6, args);
                        netTask.setListener(this);
                        netTask.start4();
                        return;
                    case 2:
                        args = new Object[5];
                        args[0] = new Integer(5);
                        args[1] = new Integer(2);
                        args[2] = new Integer(items.size() + 1);
                        args[3] = null;
                        args[4] = "";
                        netTask = loader = new ContentProxy(6, args);
                        netTask.setListener(this);
                        netTask.start4();
                        return;
                    default:
                        return;
            	 }
        	case 3:
                // The category request carries no position, so the whole list is expected in one
                // reply; ContentProgress fills items from an ItemList only when items is empty.
                Object[] collectionArgs = new Object[1];
                collectionArgs[0] = new Integer(2);
                netTask = loader = new ContentProxy(7, collectionArgs);
                netTask.setListener(this);
                netTask.start4();
                break;
        }
    }

    /**
     * Cuts the row backgrounds, charge icons and stars from the given sheets at fixed coordinates,
     * loads the default thumbnail from thumbUri, then sends the first list request. pageSize 6,
     * pageStep 5 and visibleRows 6 must stay consistent for the paging arithmetic.
     */
    public RankListView2(int columns, int scrollStart, int sceneWidth, int sceneHeight, int reserved, Image backgroundSheet, Image iconSheet, Image numberSheet, String thumbUri, ImageSelector host, ImageSelector parentHost)
    {
        items = new Vector();
        imageCache = null;
        title = null;
        
        this.columns = columns;
        this.listTop = 51;
        pageSize = 6;

        this.host = host;
        this.parentHost = parentHost;
        
        pageEnd = pageSize;

        // An IOException, for example from loading thumbUri, skips every image after it in this
        // block and leaves those fields null. The slices below are cut in a separate try, so they
        // load regardless.
        try
        {
            rowBackground = Image.createImage(backgroundSheet, 237, 0, 1, 36, 0);
            focusBackground = Image.createImage(backgroundSheet, 238, 0, 1, 72, 0);
            defaultThumb = Image.createImage(thumbUri);
            arrowIcons[0] = Image.createImage(iconSheet, 0, 0, 12, 12, 0);
            arrowIcons[1] = Image.createImage(iconSheet, 13, 0, 12, 12, 0);
            arrowIcon = Image.createImage(iconSheet, 26, 0, 12, 12, 0);
            starIcons[0] = Image.createImage(iconSheet, 36, 0, 16, 13, 0);
            starIcons[1] = Image.createImage(iconSheet, 52, 0, 16, 13, 0);
            starIcons[2] = Image.createImage(iconSheet, 68, 0, 16, 13, 0);
        }
        catch (IOException ioException)
        {
            ioException.printStackTrace();
        }

        try {
            downloadIcon = Image.createImage(numberSheet, 199, 278, 39, 15, 0);
            numberIcons = new Image[3];
            numberIcons[0] = Image.createImage(numberSheet, 10, 15, 9, 14, 0);
            numberIcons[1] = Image.createImage(numberSheet, 20, 15, 9, 14, 0);
            numberIcons[2] = Image.createImage(numberSheet, 0, 15, 9, 14, 0);
        } catch (Exception exception){
            exception.printStackTrace();
        }

        visibleRows = 6;
        pageStep = 5;
        // The cache must exist before any reply reaches ContentProgress, which clears and fills
        // it.
        imageCache = new Hashtable(5);
        
        requestCount++;
        showMenu();
    }

    /**
     * Draws a row's charge icon at x 219 whatever x is passed. A direction of 1 chooses
     * arrowIcons[1]; any other value chooses arrowIcons[0].
     */
    private final void drawArrow(Graphics graphics, int x, int y, int direction, String text)
    {
        if (1 == direction)
        {
            graphics.drawImage(arrowIcons[1], 219, y, Graphics.TOP | Graphics.LEFT);
        } else
        {
            graphics.drawImage(arrowIcons[0], 219, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the focused, 72 pixel game row. It tiles the background, draws the cached thumbnail or
     * defaultThumb at (6, y+6), then stars, the charge icon, the title at y+23, and at y+50 a
     * label, the weekly rank, a change badge and the download count. An index past items.size() or
     * an entry with no title draws nothing.
     */
    private void drawRankRow(Graphics graphics, Image background, int index, int y)
    {
        int count = items.size();
        try
        {
            if (index < count)
            {
                GameInfo2 item = (GameInfo2)items.elementAt(index);
                String gameTitle = item.gameTitle;
                String gameId = item.gameId;
                if (gameTitle != null)
                {
                    // Titles longer than ten characters keep nine plus an ellipsis, so a twelve
                    // character title becomes its first nine characters followed by three dots.
                    if (gameTitle.length() > 10)
                    {
                        gameTitle = (new StringBuffer()).append(gameTitle.substring(0, 9)).append("...").toString();
                    }
                    String thumbnailUri = item.thumbnailUri;
                    int averageRating = item.averageRating;
                    int chargeType = item.chargeType;
                    int weeklyRanking = item.weeklyRanking;
                    int rankingDelta = item.rankingDelta;
                    int downloadCount = item.downloadCount;
                    for (int i2 = 0; i2 < columns; i2++)
                    {
                        graphics.drawImage(background, i2, y, Graphics.TOP | Graphics.LEFT);
                    }

                    Object obj;
                    // The image is used only if its URL was fetched for the current window; until
                    // ContentProgress caches it, defaultThumb is drawn and a later paint picks up
                    // the image.
                    if ((obj = imageCache.get(thumbnailUri)) != null)
                    {
                        try
                        {
                            graphics.drawImage((Image)obj, 6, y + 6, Graphics.TOP | Graphics.LEFT);
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    } else
                    {
                        graphics.drawImage(defaultThumb, 6, y + 6, Graphics.TOP | Graphics.LEFT);
                    }
                    drawStars(graphics, 54, y + 6, averageRating);
                    drawArrow(graphics, 202, y + 6, chargeType, gameId);
                    int delta = rankingDelta;
                    int rank = weeklyRanking;
                    int rowY = y + 50;
                    int rowX = 54;
                    Graphics graphics1 = graphics;
                    RankListView2 self = this;
                    BigFont.getInstance().drawText(graphics1, "周排行", 54, rowY);
                    // The rank number starts downloadIcon's width to the right of x 54, which is
                    // 54 + 39 = 93 with the 39 pixel slice cut in the constructor.
                    int x = this.downloadIcon.getWidth();
                    String rankText = String.valueOf(rank);
                    SpriteFont.getInstance().drawString(graphics1, rankText, 54 + this.downloadIcon.getWidth(), rowY);
                    // each digit is 8 pixels wide
                    int badgeX = (rankText.length() << 3) + x + 8;
                    int deltaIndex;
                    // For rank 12, badgeX is (2 << 3) + 39 + 8 = 63, so the badge is drawn at x
                    // 117. Only deltas -1, 0 and 1 have a badge; other deltas draw none.
                    if ((deltaIndex = delta + 1) >= 0 && deltaIndex < 3)
                    {
                        graphics1.drawImage(self.numberIcons[deltaIndex], badgeX + 54, rowY, Graphics.TOP | Graphics.LEFT);
                    }
                    BigFont.getInstance().drawText(graphics1, (new StringBuffer()).append("下载").append(downloadCount).toString(), 136, rowY);
                    graphics.drawString(gameTitle, 54, y + 23, Graphics.TOP | Graphics.LEFT);
                }
            }
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Draws the focused category row in the 72 pixel layout. It draws the image from imageCache
     * keyed by categoryImage, or defaultThumb, then the name and game count at y+23, and the three
     * featured games joined by spaces at y+50.
     */
    private void drawSimpleRow(Graphics graphics, Image background, int index, int y)
    {
        int count = items.size();
        try
        {
            if (index < count)
            {
                CategoryInfo item = (CategoryInfo)items.elementAt(index);
                String s = item.categoryName;
                int gameCount = item.gameCount;
                String game1 = item.featuredGame1;
                String game2 = item.featuredGame2;
                String game3 = item.featuredGame3;
                for (int i1 = 0; i1 < columns; i1++)
                {
                    graphics.drawImage(background, i1, y, Graphics.TOP | Graphics.LEFT);
                }

                Object obj;
                if ((obj = imageCache.get(item.categoryImage)) != null)
                {
                    try
                    {
                        graphics.drawImage((Image)obj, 6, y + 6, Graphics.TOP | Graphics.LEFT);
                    }
                    catch (Exception exception)
                    {
                    }
                } else
                {
                    graphics.drawImage(defaultThumb, 6, y + 6, Graphics.TOP | Graphics.LEFT);
                }
                graphics.drawString(s, 54, y + 23, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(String.valueOf(gameCount), 181, y + 23, Graphics.TOP | Graphics.LEFT);
                String bottomText;
                // StringBuffer.append writes a null field as the text null. The joined line is cut
                // like titles: "Alpha", "Beta" and "Gamma" join to 16 characters, which shows as
                // "Alpha Bet...".
                if ((bottomText = (new StringBuffer()).append(game1).append(" ").append(game2).append(" ").append(game3).toString()) != null && bottomText.length() > 10)
                {
                    bottomText = (new StringBuffer()).append(bottomText.substring(0, 9)).append("...").toString();
                }
                graphics.drawString(bottomText, 54, y + 50, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Maps a rating of 0 to 10 onto five 16 pixel star slots, always starting at x 54. rating/2
     * slots get starIcons[0], an odd rating adds starIcons[1] in the next slot, and the remaining
     * slots get starIcons[2]; a rating of 7 gives three, one and one. Ratings at or below 0 draw
     * five of the third icon; ratings of 10 or more draw five of the first.
     */
    private void drawStars(Graphics graphics, int x, int y, int rating)
    {
        if (rating <= 0)
        {
        	int i3 = 0;
            while(i3 < 5)
            {
            	graphics.drawImage(starIcons[2], 54 + (i3 << 4), y, Graphics.TOP | Graphics.LEFT);
            	i3++;
            }
        } else if (rating == 1)
        {
        	int i3 = 0;
            while(i3 < 5)
            {
            	if (i3 == 0)
                {
                    graphics.drawImage(starIcons[1], 54 + (i3 << 4), y, Graphics.TOP | Graphics.LEFT);
                } else
                {
                    graphics.drawImage(starIcons[2], 54 + (i3 << 4), y, Graphics.TOP | Graphics.LEFT);
                }
            	i3++;
            }
        } else if (rating >= 10)
        {   
        	int i3 = 0;
            while(i3 < 5) 
            {
            	graphics.drawImage(starIcons[0], 54 + (i3 << 4), y, Graphics.TOP | Graphics.LEFT);
            	i3++;
            }
        } else
        {
            int i4;
            // An even rating below 10 fills exactly rating/2 slots; a rating of 4 fills two and
            // leaves three.
            if (rating % 2 == 0)
            {
            	i4 = rating / 2;
            	int i3 = 0;
                while(i3 < 5) 
                {
                	if (i3 < i4)
                    {
                        graphics.drawImage(starIcons[0], 54 + (i3 << 4), y, Graphics.TOP | Graphics.LEFT);
                    } else
                    {
                        graphics.drawImage(starIcons[2], 54 + (i3 << 4), y, Graphics.TOP | Graphics.LEFT);
                    }
                	i3++;
                }
            } else
            {
            	i4 = rating / 2;
            	int i3 = 0;
                while(i3 < 5) 
                {
                	if (i3 < i4)
                    {
                        graphics.drawImage(starIcons[0], 54 + (i3 << 4), y, Graphics.TOP | Graphics.LEFT);
                    } else
                    if (i3 == i4)
                    {
                        graphics.drawImage(starIcons[1], 54 + (i3 << 4), y, Graphics.TOP | Graphics.LEFT);
                    } else
                    {
                        graphics.drawImage(starIcons[2], 54 + (i3 << 4), y, Graphics.TOP | Graphics.LEFT);
                    }
                	i3++;
                }
            }
        }
    }

    /**
     * Draws an unfocused 36 pixel game row: the tiled background, the charge icon, a one-based
     * number, and the truncated title from x 26.
     */
    private void drawNumberedRow(Graphics graphics, Image background, int index, int y)
    {
    	if (index < items.size())
        {
    		GameInfo2 item = (GameInfo2)items.elementAt(index);
            String gameTitle = item.gameTitle;
            String gameId = item.gameId;
            if (gameTitle != null)
            {
                if (gameTitle.length() > 10)
                {
                    gameTitle = (new StringBuffer()).append(gameTitle.substring(0, 9)).append("...").toString();
                }
                int chargeType = item.chargeType;
                for (int i1 = 0; i1 < columns; i1++)
                {
                    graphics.drawImage(background, i1, y, Graphics.TOP | Graphics.LEFT);
                }

                drawArrow(graphics, 202, y + 6, chargeType, gameId);
                String numberText = (new StringBuffer()).append(index + 1).append(".").toString();
                // The number is drawn at 26 minus its width minus 2, so numbers of any length end
                // at the same place; for index 0 the text is "1.".
                graphics.drawString(numberText, 26 - (graphics.getFont().stringWidth(numberText) + 2), y + 10, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(gameTitle, 26, y + 10, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Lays out one page of game rows, recomputing pageStart from focusIndex. The focused row is
     * drawn with drawRankRow and the others with drawNumberedRow.
     */
    private void paintRankList(Graphics graphics)
    {
        graphics.setFont(font);
        graphics.setColor(0);
        int count = items.size();
        // Keeps focusIndex on an existing entry. With an empty list it becomes -1, and -1 / 5 * 5
        // is 0 under Java's truncating division, so pageStart stays 0.
        if (focusIndex >= count)
        {
            focusIndex = count - 1;
        }
        // Pages start at multiples of pageStep but show pageSize rows, so each page repeats the
        // previous page's last entry. focusIndex 7 gives pageStart 5 and pageEnd 11, capped at the
        // entry count.
        pageStart = focusIndex / pageStep * pageStep;
        pageEnd = pageStart + pageSize;
        if (pageEnd >= count)
        {
            pageEnd = count;
        }
        // With no focused row there is no double-height row, so a seventh row fits and pageEnd
        // grows by one; the draw methods skip any index beyond items.
        if (focusRow < 0)
        {
            pageEnd++;
            visibleRows = pageSize + 1;
            focusRow = -1;
        } else
        {
            visibleRows = pageSize;
            // A focusRow above 4 comes from moving down onto a new page's first entry, which is
            // row 0 of that page. focusIndex 5 on row 5 is drawn as row 0 of the page at 5.
            if (focusRow > pageSize - 2)
            {
                focusRow = 0;
            }
        }
        // the focused row is drawn twice as tall and pushes the rows below it down
        int offset = 0;
        int rowIndex = pageStart;
        for (int row = 0; row < visibleRows && rowIndex < pageEnd; row++, rowIndex++)
        {
            if (focusRow == row)
            {
                if (row == 0)
                {
                    int rowY = listTop + (row * 36 << 1);
                    drawRankRow(graphics, focusBackground, rowIndex, rowY);               	
                } else
                {
                    int rowY = listTop + row * 36;
                    drawRankRow(graphics, focusBackground, rowIndex, rowY);
                }
                offset = 36;
            } else
            {
                // Rows after the focused one move down 36 pixels. With focusRow 2, rows 0 and 1
                // sit at y 51 and 87, the focused row at 123, and row 3 at 51 + 108 + 36 = 195.
                int rowY = listTop + row * 36 + offset;
                drawNumberedRow(graphics, rowBackground, rowIndex, rowY);
            }
        }
    }

    /**
     * Uses the same page arithmetic as paintRankList for the category tab. Unfocused category rows
     * are drawn inline, with the name at x 6 and the game count at x 181, 10 pixels below the row
     * top.
     */
    private void paintSimpleList(Graphics graphics)
    {
        try
        {
            graphics.setFont(font);
            graphics.setColor(0);
            int count = items.size();
            if (focusIndex >= count)
            {
                focusIndex = count - 1;
            }
            pageStart = focusIndex / pageStep * pageStep;
            pageEnd = pageStart + pageSize;
            if (pageEnd >= count)
            {
                pageEnd = count;
            }
            if (focusRow < 0)
            {
                pageEnd++;
                visibleRows = pageSize + 1;
                focusRow = -1;
            } else
            {
                visibleRows = pageSize;
                if (focusRow > pageSize - 2)
                {
                    focusRow = 0;
                }
            }
            int offset = 0;
            int rowIndex = pageStart;
            for (int row = 0; row < visibleRows && rowIndex < pageEnd; row++, rowIndex++)
            {
                if (focusRow == row)
                {
                    if (row == 0)
                    {
                        int rowY = listTop + (row * 36 << 1);
                        drawSimpleRow(graphics, focusBackground, rowIndex, rowY);
                    } else
                    {
                        int rowY = listTop + row * 36;
                        drawSimpleRow(graphics, focusBackground, rowIndex, rowY);
                    }
                    offset = 36;
                } else
                {
                    int rowY = listTop + row * 36 + offset;
                    Image background = rowBackground;
                    int x = rowY;
                    int index = rowIndex;
                    Image image = background;
                    Graphics graphics1 = graphics;
                    RankListView2 self = this;
                    // An index past the held entries draws nothing; this covers the extra row
                    // added when focusRow is -1.
                    if (index < items.size())
                    {
                        CategoryInfo item = (CategoryInfo)self.items.elementAt(index);
                        String name = item.categoryName;
                        int gameCount = item.gameCount;
                        for (int i7 = 0; i7 < self.columns; i7++)
                        {
                            graphics1.drawImage(image, i7, x, Graphics.TOP | Graphics.LEFT);
                        }
                        graphics1.drawString(name, 6, x + 10, Graphics.TOP | Graphics.LEFT);
                        graphics1.drawString(String.valueOf(gameCount), 181, x + 10, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Draws only in state 1, choosing the layout by host.selectedIndex; states 0 and -10 draw
     * nothing.
     */
    public final void paint(Graphics graphics)
    {
        switch (state)
        {
            case 0:
            	break;
            case 1:
                RankListView2 self = this;
                Graphics graphics1;
                switch (host.selectedIndex)
                {
                    case 0:
                    	graphics1 = graphics;
                        self.paintRankList(graphics1);
                        break;
                    case 1:
                    	graphics1 = graphics;
                        self.paintRankList(graphics1);
                        break;
                    // Tab 2 repeats paintRankList's layout inline with two differences: pageEnd is
                    // capped only when it exceeds the count, and after drawing, parentHost.barY is
                    // moved below the page.
                    case 2:
                        graphics1 = graphics;
                        self = this;
                        Graphics graphics2 = graphics1;
                        RankListView2 self2 = self;
                        graphics2.setFont(self2.font);
                        graphics2.setColor(0);
                        int size = self2.items.size();
                        if (self2.focusIndex >= size)
                        {
                            self2.focusIndex = size - 1;
                        }
                        int page = self2.focusIndex / self2.pageStep;
                        self2.pageStart = page * self2.pageStep;
                        self2.pageEnd = self2.pageStart + self2.pageSize;
                        if (self2.pageEnd > size)
                        {
                            self2.pageEnd = size;
                        }
                        if (self2.focusRow < 0)
                        {
                            self2.pageEnd++;
                            self2.visibleRows = self2.pageSize + 1;
                            self2.focusRow = -1;
                        } else
                        {
                            self2.visibleRows = self2.pageSize;
                            if (self2.focusRow > self2.pageSize - 2)
                            {
                                self2.focusRow = 0;
                            }
                        }
                        int selectedOffset = 0;
                        int extraOffset = 0;
                        int rowY = 0;
                        int rowIndex = self2.pageStart;
                        for (int row = 0; row < self2.visibleRows && rowIndex < self2.pageEnd; row++, rowIndex++)
                        {
                            if (self2.focusRow == row)
                            {
                                if (row == 0)
                                {
                                    rowY = self2.listTop + (row * 36 << 1);
                                    self2.drawRankRow(graphics2, self2.focusBackground, rowIndex, rowY);
                                } else
                                {
                                    rowY = self2.listTop + row * 36;
                                    self2.drawRankRow(graphics2, self2.focusBackground, rowIndex, rowY);
                                    if (row == self2.visibleRows - 2)
                                    {
                                        extraOffset = 36;
                                    }
                                }
                                selectedOffset = 36;
                            } else
                            {
                                rowY = self2.listTop + row * 36 + selectedOffset;
                                self2.drawNumberedRow(graphics2, self2.rowBackground, rowIndex, rowY);
                            }
                        }
                        // On pages after the first, barY is the top of the last drawn row plus 36
                        // when a focused row was drawn, and 36 more when that row was second to
                        // last. With focusRow 2 and six rows, row 5 sits at 51 + 180 + 36 = 267,
                        // so barY is 303.
                        if (page > 0)
                        {
                        	self2.parentHost.barY = rowY + selectedOffset + extraOffset;
                        }
                        break;
                    case 3:
                    	graphics1 = graphics;
                        self.paintSimpleList(graphics1);
                        break;
                }
                break;
        }
    }

    /**
     * Handles a key press. Keys -4 and -3 page forward and back inside the list. With focusRow -1
     * they go to host and the list restarts for the new tab; in the sub view they go to parentHost
     * and the list reloads. Key -2 moves focus down and -1 up, 9 and 7 page, and 1 and 3 go to
     * host.
     */
    public final void handleKey(int key, GameHallCanvas canvas)
    {
        switch (key)
        {
            case -4:
            	if(!inSubView){
            		 if (focusRow == -1)
                     {
                         host.handleKey(key);
                         resetList();
                         return;
                     }else{
                    	 openNextPage(canvas);
                     }
            	}else{
            		parentHost.handleNavKey(key);
            		reloadList();
            	}
               
                break;
            case -3:
            {
           	 // Same as the key above, but previousPage pages backward.
           	 if(!inSubView){
               	 if (focusRow == -1)
                    {
                        host.handleKey(key);
                        resetList();
                        return;
                    }else{
                       	 previousPage(canvas);
                    } 
           	 }else{
           		parentHost.handleNavKey(key);
           		reloadList();
           	 }
            	
            }
                break;
            // From above the list, -2 enters it at row 0, or at row 4 when focusIndex is already
            // the last entry. Otherwise focus moves to the next entry; passing the last entry
            // parks focusIndex at totalCount with focusRow -1 and enters the sub view.
            case -2:
                if (focusRow < 0 && !inSubView)
                {
                    if (focusIndex < items.size())
                    {
                        if (focusIndex != totalCount - 1)
                        {
                            focusRow++;
                        } else
                        {
                            focusRow = pageSize - 2;
                        }
                        break;
                    }
                    break;
                }
                focusIndex++;
                if (focusIndex >= totalCount)
                {
                    focusIndex = totalCount;
                    focusRow = -1;
                    inSubView = true;
                } else
                {
                    // requestNextBatch acts only when the new focusIndex starts a page. Moving
                    // from 4 to 5 sets focusRow to 5, which the next paint shows as row 0 of the
                    // page at 5.
                    focusRow++;
                    requestNextBatch();
                }
                break;
            // Leaving the sub view refocuses the last entry on row 4. Otherwise the row moves up
            // one and focusIndex follows only while the row stays in the page; moveUp handles
            // leaving row 0.
            case -1:
                if(inSubView){
            		focusIndex = totalCount - 1;
                    focusRow = pageSize - 2;
                    inSubView = false;
            	}else{
            		focusRow--;
                    if (focusRow >= 0)
                    {
                        focusIndex--;
                    }
                    moveUp();
            	}
                break;
            case 57: // '9'
            	 if(!inSubView){
            		 openNextPage(canvas);
            	 }
                break;
            case 55: // '7'
            	 if(!inSubView){
            		 previousPage(canvas);
            	 }
                break;
            case 49: // '1'
            	host.handleKey(key);
                resetList();
            	break;
            case 51: // '3'
            	host.handleKey(key);
                resetList();
            	break;
        }
    }

    /**
     * Handles a key release with the same mapping as handleKey but without the sub view checks.
     * Here -2 also wraps from the end of a list back to its first page.
     */
    public final void handleKeyUp(int key, GameHallCanvas canvas)
    {
        switch (key)
        {
            case -4:
                if (focusRow == -1)
                {
                    host.handleKey(key);
                    resetList();
                } else
                {
                    openNextPage(canvas);
                }
                break;
            case -3:
                if (focusRow == -1)
                {
                    host.handleKey(key);
                    resetList();
                } else
                {
                    previousPage(canvas);
                }
                break;
            case 57: // '9'
                openNextPage(canvas);
                break;
            case 55: // '7'
                previousPage(canvas);
                break;
            case 49: // '1'
                host.handleKey(key);
                resetList();
                break;
            case 51: // '3'
                host.handleKey(key);
                resetList();
                break;
            case -2:
                {
                    // Only a focused row advances focusIndex, capped at totalCount; from above the
                    // list, focusIndex stays put and only the row moves to 0.
                    if (focusRow >= 0)
                    {
                        focusIndex++;
                        if (focusIndex >= totalCount)
                        {
                            focusIndex = totalCount;
                        } else
                        {
                            requestNextBatch();
                        }
                    }
                    if (focusIndex <= items.size())
                    {
                        if (focusIndex < totalCount)
                        {
                            focusRow++;
                        } else
                        {
                            // Past the last entry, nothing more happens on the first page; on a
                            // later page, focus wraps to entry 0 on row 0.
                            RankListView2 self = this;
                            if (this.pageStart == 0)
                            {
                                return;
                            }
                            else
                            {
                                self.focusIndex = 0;
                                self = this;
                            }
                            self.focusRow = 0;
                            loadAnchor = 0;
                            // Setting pageStart to 5 makes requestPreviousBatch, whose window
                            // starts at pageStart - 5, fetch images for entries 0 to 4 of the
                            // first page.
                            self.pageStart = 5;
                            requestPreviousBatch();
                            this.focusRow = 0;
                            this.focusIndex = 0;
                        }
                    }
                    break;
                }
            case -1:
                focusRow--;
                if (focusRow >= 0)
                {
                    focusIndex--;
                }
                moveUp();
                break;
        }
    }

    /**
     * When the row goes above row 0 on a later page, focus moves to the previous page's entry on
     * row 4 instead of leaving the list. From pageStart 5, focusIndex becomes 0 for
     * requestPreviousBatch and then 4. On the first page, focusRow stays -1 and focus returns
     * above the list.
     */
    private void moveUp()
    {
        if (focusRow == -1 && pageStart != 0)
        {
            focusIndex = pageStart;
            focusIndex = pageStart - pageStep;
            requestPreviousBatch();
            // requestPreviousBatch must see the previous page's first entry, so the row and the +4
            // are applied only after it runs.
            focusRow = 4;
            focusIndex += 4;
        }
    }

    /**
     * Pages back one step. The current page is captured into canvas.oldFrame before focus changes,
     * so the captured image shows the page being left. Focus then goes to the previous page's
     * first entry on row 0, and canvas.state is set to 110. slideOffset is set to 0 even on the
     * first page, where nothing else changes.
     */
    private void previousPage(GameHallCanvas canvas)
    {
        canvas.slideOffset = 0;
        if (pageStart < pageStep)
        {
        	return;
        }
        Graphics graphics = canvas.oldFrame.getGraphics();
        canvas.paint(graphics);
        focusIndex = pageStart;
        focusRow = 0;
        focusIndex = pageStart - pageStep;
        requestPreviousBatch();
        canvas.state = 110;
    }

    /**
     * Pages forward when entries exist beyond pageEnd. focusIndex is set to pageStart before
     * canvas.oldFrame is captured, so the captured page is the one on screen, since paint derives
     * pageStart from focusIndex. Focus then moves to the next page's first entry.
     */
    private void openNextPage(GameHallCanvas canvas)
    {
    	canvas.slideOffset = canvas.screenWidth;
    	
        if (pageStart >= 0 && pageEnd < totalCount)
        {
            focusIndex = pageStart;
            canvas.paint(canvas.oldFrame.getGraphics());
            focusIndex = pageStart + pageStep;
            requestNextBatch();
            // requestNextBatch drops state to 0 when the next page's entries are not yet held.
            // canvas.state follows: 100 while the list is still drawable, 0 while entries are
            // being fetched.
            if(state == 1){
            	focusRow = 0;
            	canvas.state = 100;
            }else if(state == 0){
            	focusRow = 0;
            	canvas.state = 0;
            }
            return;
        }
    }

    /**
     * Expects focusIndex on the first entry of the page being moved to; any other value returns at
     * once. If that page's entries are not all held, it asks for more. Otherwise it restarts the
     * image chain for the five entries before pageStart, which still refers to the page being
     * left.
     */
    private void requestPreviousBatch()
    {
        int page;
        int pageBase = (page = focusIndex / pageStep) * pageStep;
        if (focusIndex != pageBase)
        {
        	return;
        }
        int batchBase;
        // The batch must reach seven entries past the page base, the most a page shows with no
        // focused row, capped at totalCount. Base 5 with totalCount 20 needs 12 entries, so with
        // 10 held, remaining is -2.
        int batchEnd = (batchBase = page * pageStep) + pageSize + 1;
        if (batchEnd >= totalCount)
        {
            batchEnd = totalCount;
        }
        int remaining = items.size() - batchEnd;
        if (remaining < 0)
        {
            // state 0 hides the list until ContentProgress appends the batch that showMenu
            // requests, starting after the entries already held.
            state = 0;
            showMenu();
            requestCount++;
            return;
        }
        thumbLoadCount = 0;
        imageCache.clear();
        // The chain of the page left would go on counting from the new anchor.
        if (loader != null)
        {
            loader.setListener(null);
        }
        String url;
        if (host.selectedIndex == 3)
        {
        	// pageStart has not been recomputed yet; paint does that later from the new
        	// focusIndex. Leaving the page at 10 loads images for entries 5 to 9.
        	loadAnchor = pageStart - 5;
            url = findSimpleImageUrl(pageStart - 5, pageStart);
        } else
        {
        	loadAnchor = pageStart - 5;
            url = findImageUrl(pageStart - 5, pageStart);
        }
        if (url != null)
        {
            loader = new ContentProxy(url);
            loader.setListener(this);
            loader.start4();
            requestCount++;
        }
    }

    /**
     * Mirrors requestPreviousBatch for moving forward. It acts only when focusIndex starts a page
     * other than the first, asks for more entries when they are short, and otherwise loads images
     * for the five entries from pageStart + 5.
     */
    private void requestNextBatch()
    {
        int page;
        int pageBase = (page = focusIndex / pageStep) * pageStep;
        if (focusIndex != pageBase)
        {
        	return;
        } else
        if (focusIndex == 0)
        {
        	// The first page's images are started by ContentProgress when the list reply arrives.
        	return;
        }
        int batchBase;
        int batchEnd = (batchBase = page * pageStep) + pageSize + 1;
        if (batchEnd >= totalCount)
        {
            batchEnd = totalCount;
        }
        int remaining = items.size() - batchEnd;
        if (remaining < 0)
        {
            state = 0;
            showMenu();
            requestCount++;
            return;
        }
        thumbLoadCount = 0;
        imageCache.clear();
        // The chain of the page left would go on counting from the new anchor.
        if (loader != null)
        {
            loader.setListener(null);
        }
        String url;
        if (host.selectedIndex == 3)
        {
        	// Leaving the page at 5 sets loadAnchor to 10 and searches entries 10 to 14.
        	loadAnchor = pageStart + 5;
            url = findSimpleImageUrl(loadAnchor, loadAnchor + 5);
        }
        else
        {
        	loadAnchor = pageStart + 5;
            url = findImageUrl(loadAnchor, loadAnchor + 5);
        }
        if (url != null)
        {
            loader = new ContentProxy(url);
            loader.setListener(this);
            loader.start4();
            requestCount++;
        }
    }

    /**
     * Appends a game list reply according to the tab. Tabs 0 and 1 take every entry. Tab 2 fixes
     * totalCount at 10 and takes exactly the first ten entries. Other tabs append nothing.
     */
    private void appendRankPage(GameList rankData)
    {
        switch (host.selectedIndex)
        {
            case 0:
            	appendRankItems(rankData);
            	break;
            case 1:
            	appendRankItems(rankData);
                break;
            case 2:
            	totalCount = 10;
            	 int limit = totalCount;
            	 GameList data = rankData;
                 RankListView2 self = this;
                 if (data != null)
                 {
                     GameInfo2[] games = data.items;
                     if (games != null)
                     {
                         for (int index = 0; index < limit; index++)
                         {
                             self.items.addElement(games[index]);
                         }
                     }
                 }
                 break;
        }
    }

    /**
     * Handles results from the ContentProxy tasks this view listens to. Code 0 carries a list
     * reply (GameList or ItemList) or an image reply: a Vector with the image bytes at 1 and the
     * requested URL at 2. A UserInfo2 repeats the list request. Other codes mark failure.
     */
    public final void ContentProgress(int what, Object data)
    {
        switch (what)
        {
        case 0:
            if (data instanceof UserInfo2)
            {
                showMenu();
            } else if (data instanceof GameList)
            {
                GameList rankData = (GameList) data;
                totalCount = rankData.totalCount;
                // Entries are appended only while fewer are held than the reply's totalCount, so a
                // reply arriving after the list is complete adds nothing.
                if (items.size() < totalCount)
                {
                    items.size();
                    appendRankPage(rankData);
                    state = 1;
                    if (items.size() > 0)
                    {
                        awaitingData = false;
                        // Starts the thumbnail chain for the page focusIndex is on, which may be a
                        // page this reply was fetched for and not yet painted, with an empty cache.
                        // Each result continues it from the Vector branch below.
                        loadAnchor = focusIndex / pageStep * pageStep;
                        imageCache.clear();
                        String url;
                        if ((url = findImageUrl(loadAnchor, loadAnchor + 5)) != null)
                        {
                            loader = new ContentProxy(url);
                            loader.setListener(this);
                            thumbLoadCount = 0;
                            loader.start4();
                        }
                        requestCount++;
                    }
                    break;
                }
                // An empty list shows as such instead of loading forever.
                state = 1;
            } else if (data instanceof ItemList)
            {
                ItemList items = (ItemList) data;
                totalCount = items.itemCount;
                if (items != null)
                {
                    // Categories arrive in one reply, so items is filled only while empty; later
                    // ItemList replies only refresh totalCount and restart the images from
                    // pageStart.
                    if (RankListView2.this.items.size() == 0)
                    {
                        ItemList itemList = items;
                        RankListView2 self = this;
                        if (itemList != null)
                        {
                            CategoryInfo[] categoryItems = itemList.items;
                            if (categoryItems != null)
                            {
                                for (int index = 0; index < categoryItems.length; index++)
                                {
                                    self.items.addElement(categoryItems[index]);
                                }
                            }
                        }
                    }
                    state = 1;
                    if (RankListView2.this.items.size() > 0)
                    {
                        awaitingData = false;
                        loadAnchor = pageStart;
                        String url;
                        if ((url = findSimpleImageUrl(loadAnchor, loadAnchor + 5)) != null)
                        {
                            loader = new ContentProxy(url);
                            loader.setListener(this);
                            thumbLoadCount = 0;
                            loader.start4();
                            requestCount++;
                        }
                    }
                    break;
                }
            } else
            {
                Vector vector;
                if (data instanceof Vector)
                {
                    vector = (Vector)data;
                    vector.elementAt(0);
                    byte[] byteData = (byte[]) vector.elementAt(1);
                    String returnUrl = (String) vector.elementAt(2);
                    // thumbLoadCount becomes the offset of the entry after the one just loaded,
                    // because findImageUrl also counted each entry it skipped. With anchor 5 and
                    // no URL at 5 or 6, entry 7 is loaded, and this reply moves the search to 8.
                    int index = ++thumbLoadCount;
                    if ((index += loadAnchor) >= totalCount)
                    {
                        index = totalCount - 1;
                    }
                    // The chain stops on an empty list or a missing payload, or once six images
                    // are cached or six entries have been passed; the count is reset for the next
                    // window.
                    if (RankListView2.this.items.size() <= 0 || imageCache == null || imageCache.size() >= 6 || byteData == null || returnUrl == null || thumbLoadCount >= 6)
                    {
                    	thumbLoadCount = 0;
                        break;
                    }
                    // A payload that cannot be decoded is ignored, and the chain still moves on to
                    // the next entry.
                    try
                    {
                        Image image = Image.createImage(byteData, 0, byteData.length);
                        imageCache.put(returnUrl, image);
                    }
                    catch (Exception exception) {}
                    String nextUrl;
                    if (host.selectedIndex == 3)
                    {
                        // Searches from the next entry to the window's end at loadAnchor + 5; if
                        // no URL remains, no further request is made.
                        nextUrl = findSimpleImageUrl(index, loadAnchor + 5);
                        
                    } else
                    {
                    	nextUrl = findImageUrl(index, loadAnchor + 5);
                    }
                    if (nextUrl != null)
                    {
                        loader = new ContentProxy(nextUrl);
                        loader.setListener(this);
                    	loader.start4();
                    }
                    requestCount++;
                }
            }
            break;
        default:
            // Any other progress code is treated as failure only while the list is still
            // awaited, and state -10 stops the list from being drawn.
            if (awaitingData)
            {
                state = -10;
            }
            break;  
        }
    }

    /**
     * Appends every entry of a game list reply in array order; a null reply or a null entry array
     * adds nothing.
     */
    private void appendRankItems(GameList rankData)
    {
        GameInfo2[] items;
        if (rankData != null && (items = rankData.items) != null)
        {
            for (int index = 0; index < items.length; index++)
            {
                RankListView2.this.items.addElement(items[index]);
            }
        }
    }

    /**
     * Returns the first thumbnailUri starting with http among entries from "from" up to "to",
     * stopping at totalCount, or null if none qualifies. It adds one to thumbLoadCount for each
     * entry it passes over, so the count tracks the position in the window.
     */
    private String findImageUrl(int from, int to)
    {
        for (int index = from; index < to && index < totalCount; index++)
        {
            GameInfo2 item;
            String thumbnailUri;
            if ((thumbnailUri = (item = (GameInfo2)items.elementAt(index)).thumbnailUri) != null && thumbnailUri.startsWith("http"))
            {
                return thumbnailUri;
            }
            thumbLoadCount++;
        }
        return null;
    }

    /**
     * Performs the same search over CategoryInfo.categoryImage for the category tab, with the same
     * counting of skipped entries.
     */
    private String findSimpleImageUrl(int from, int to)
    {
        for (int index = from; index < to && index < totalCount; index++)
        {
            CategoryInfo item;
            String categoryImage;
            if ((categoryImage = (item = (CategoryInfo)items.elementAt(index)).categoryImage) != null && categoryImage.startsWith("http"))
            {
                return categoryImage;
            }
            thumbLoadCount++;
        }
        return null;
    }

    /**
     * Drops the images, the hosts, the cache and the entries so they can be reclaimed. Afterwards
     * items and host are null, and painting and key handling depend on both.
     */
    public final void release()
    {
        font = null;
        focusBackground = null;
        rowBackground = null;
        defaultThumb = null;
        if (arrowIcons != null)
        {
            arrowIcons[0] = null;
            arrowIcons[1] = null;
            arrowIcons = null;
        }
        if (starIcons != null)
        {
            starIcons[0] = null;
            starIcons[1] = null;
            starIcons = null;
        }
        host = null;
        parentHost = null;
        downloadIcon = null;
        clearArray(numberIcons);
        clearArray(null);
        arrowIcon = null;
        if (imageCache != null)
        {
            imageCache.clear();
            imageCache = null;
        }
        if (items != null)
        {
            items.removeAllElements();
            items = null;
        }
    }
}
