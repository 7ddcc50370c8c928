/*
 * Draws a rectangular widget made of a background image, an optional overlay image and a line of
 * text, all clipped to the bounds set by setBounds. The background is either one image (mode 1) or
 * a tile repeated across the bounds (mode 2), chosen by the constructor. paint saves the caller's
 * clip, clips to the widget, draws background, overlay and text in that order, and then restores
 * the clip. Text uses the system font unless textEffect holds a SpriteFont.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageLabel  {
    private int x,width,height;
    int y;
	Image image;
	
	/**
	 * Mode 1 draws image once at the top-left corner; mode 2 repeats tiledImage across the bounds.
	 */
	private int mode;
	private Image tiledImage;
    private int tileWidth,tileHeight;
    
    private String text = "";
	
	private int hAlign,vAlign;
	int textColor;
	
	private int textOffset;
	Font font = Font.getDefaultFont();
	
	/**
	 * Zero shows the overlay steadily; a positive value shows it only one second out of every
	 * blinkPeriod seconds.
	 */
	int blinkPeriod;
	SpriteFont textEffect = null;
	boolean visible = true;
	
	private Image overlayImage;
	private int overlayX,overlayY;
	
	/**
	 * @param image
	 * @param tiled
	 * 			平铺
	 */
	public ImageLabel(Image image, boolean tiled) {
		if (tiled) {
            this.mode = 2;
            this.tiledImage = image;
            this.tileWidth = image.getWidth();
            this.tileHeight = image.getHeight();
        }
        else {
            this.mode = 1;
            this.image = image;
        }
	}

	/**
	 * 切图
	 * @param image
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
    public ImageLabel(Image image, int x, int y, int width, int height) {
       this(image, x, y, width, height, false);
    }

    /**
     * 切图
     * @param image
     * @param x
     * @param y
     * @param width
     * @param height
     * @param isRepeated
     */
    public ImageLabel(Image image, int x, int y, int width, int height, boolean isRepeated) {
        // The region x, y, width, height is cut from the source image; in tiled mode its size
        // becomes the tile size.
        if (isRepeated) {
            mode = 2;
            this.tileWidth = width;
            this.tileHeight = height;
            this.tiledImage = Image.createImage(image, x, y, width, height, Sprite.TRANS_NONE);
        }
        else {
            mode = 1;
            this.image = Image.createImage(image, x, y, width, height, Sprite.TRANS_NONE);
        }
    }
    
	/**
	 * 设置覆盖图片
	 * @param image
	 * 			图片
	 * @param x
	 * 			x轴
	 * @param y
	 * 			y轴
	 */
	public final void setOverlay(Image image,int x,int y)
	{
		this.overlayImage = image;
		this.overlayX = x;
		this.overlayY = y;
	}

	/**
	 * 居中设置图片
	 * @param image
	 * 		图片
	 */
	public final void centerImage(Image image,int x,int y,int width,int height)
	{
		// Centres within the label's current bounds, so setBounds must come first: bounds 100 wide
		// at x = 10 with a 40-pixel image put the overlay at 10 + 30 = 40.
		this.overlayImage = image;
	    this.overlayX = this.x+(this.width-image.getWidth())/2;
		this.overlayY = this.y+(this.height-image.getHeight())/2;
	}
	
	/**
	 * 为图片设置文字，居中显示
	 * @param text
	 * 		字符串
	 */
	public final void setText(String text, int x, int y, int textColor) {
		if (text != null){
		    this.text = text;
		} else {
			this.text = "";
		}
		
		// Always resets to centred in both directions with no offset.
		this.hAlign = 0;
		this.vAlign = 0;
		textOffset = 0;
	}
	
	/**
	 * 设置背景
	 * @param x
	 * 			x轴起点
	 * @param y
	 * 			y轴起点
	 * @param width
	 * 			控件宽
	 * @param height
	 * 			控件高
	 */
	public final void setBounds(int x,int y,int width,int height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * 设置x,y的坐标
	 * @param x
	 * 			x轴起点
	 * @param y
	 * 			y轴起点
	 */
	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public final void paint(Graphics g) {
		// Returns before touching the clip, so an invisible label leaves the Graphics unchanged.
		if(!this.visible)
			return;
		// paint背景图片
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(this.x, this.y, this.width, this.height);
        
        if (this.mode == 1) {
            if (this.image != null) {
                g.drawImage(this.image, this.x, this.y, Graphics.TOP | Graphics.LEFT);
            }
        }
        else if (this.mode == 2) {
            // Tiles are drawn only when the bounds are exact multiples of the tile size: 60 by 40
            // with 20 by 20 tiles gives 3 columns and 2 rows, while 50 by 40 draws no background.
            if ((this.width % this.tileWidth == 0) && (this.height % this.tileHeight == 0)) {
                int rows = this.height / this.tileHeight;
                int columns = this.width / this.tileWidth;
                
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < columns; j++) {
                        if (tiledImage != null) {
                            g.drawImage(this.tiledImage,
                                             this.x + this.tileWidth * j,
                                             this.y + this.tileHeight * i,
                                             Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }     
        }
		
		if(overlayImage!=null)
		{
			if(this.blinkPeriod==0)
			     g.drawImage(overlayImage, this.overlayX, this.overlayY, Graphics.TOP | Graphics.LEFT);
			else
			{
				long nowTime = System.currentTimeMillis();
				// With blinkPeriod 3 the overlay appears while the whole-second count is 0, 3, 6
				// and so on, and is hidden in the two seconds between.
				if ((nowTime / 1000) % this.blinkPeriod == 0)
				{
                   g.drawImage(overlayImage, this.overlayX, this.overlayY, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
		// 文本属性
		if (this.text.length() > 0) {
			String str = this.text;
			int textX = 0 ,textY = 0;
			// 当前时间
			if (str.equalsIgnoreCase("HH:MM")) {
				String time = StringUtil.getTimeString();
				str = new StringBuffer().append(time.substring(8, 10)).append(":").append(time.substring(10, 12)).toString();
			}
			// 精灵文字
			if (this.textEffect == null) {
				int textWidth = font.stringWidth(str);
				int textHeight = font.getHeight();
				g.setColor(this.textColor);
				// Alignment codes are -1 for left or top, 0 for centre and 1 for right or bottom,
				// and any other value leaves the coordinate at 0. Width 100 with text 40 wide
				// centres at x + 30, and top alignment adds textOffset.
				if ((this.hAlign == -1)) {
					textX = this.x;
				}
				else if (this.hAlign == 0) {
					textX = this.x+(this.width-textWidth)/2;
				}
				else if (this.hAlign == 1) {
					textX = this.x+(this.width-textWidth);
				}
				if ((this.vAlign == -1)) {
					textY = this.y+this.textOffset;
				}
				else if (this.vAlign == 0) {
					textY =this.y+(this.height-textHeight)/2;
				}
				else if (this.vAlign == 1) {
					textY =this.y+(this.height-textHeight);
				}
				g.drawString(str, textX, textY, Graphics.TOP|Graphics.LEFT);
			}
			else
			{
                // SpriteFont text is measured as charWidth times the character count, so every
                // character counts as equally wide.
                int textWidth = this.textEffect.charWidth * str.length();
				int textHeight = this.textEffect.charHeight;
				 if (this.hAlign==-1)
                 {
                     textX = this.x;
                 }
                 else if (this.hAlign==0)
                 {
                     textX = this.x + (this.width - textWidth) / 2;
                 }
                 else if (this.hAlign==1)
                 {
                     textX = this.x + (this.width - textWidth);
                 }
                 
                 if (this.vAlign==-1)
                 {
                     textY = this.y + this.textOffset;
                 }
                 else if (this.vAlign==0)
                 {
                     textY = this.y + (this.height - textHeight) / 2;
                 }
                 else if (this.vAlign==1)
                 {
                     textY = this.y + (this.height - textHeight);
                 }
                 
				this.textEffect.drawString(g, str , textX, textY);
			}
			
		}
		
		
		// Restores the caller's clip so that later drawing is not confined to this label.
		g.setClip(clipX,clipY,clipWidth,clipHeight);
	}
}
