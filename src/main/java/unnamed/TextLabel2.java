/*
 * Draws text inside a clipped box, either as one line in the device font (mode 0), one line in a
 * fixed-cell image font (mode 1), or as wrapped lines in the device font (mode 2). The caller
 * picks the font source through the constructor, places the box with setBounds, sets content and
 * alignment with setText or setMultiLineText, then calls paint. In mode 2, measureHeight or paint
 * stores lineCount and lineHeight. The scroll methods use those values to move scrollOffset, the
 * first wrapped line that paint draws.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/* 文本标签
 * 
 * 支持标准字体或者自制固定尺寸的字体图像
 */
public final class TextLabel2 {
	private String text = "";	//文字内容
	private int x;
	int y;
	private int width;
	int height;
	//多行显示内容时才使用
	int maxWidth;					//最大的宽度（用于多行时）
	int contentHeight;
	private int lineSpacing;		//行间距（多行时）
	/**
	 * lineHeight and lineCount are filled by measureHeight or a multi-line paint and read by the
	 * scroll methods; both stay zero until one of those runs.
	 */
	private int lineHeight;
	private int lineCount;
	private int scrollOffset;		//当前滚动的偏移量
	private int mode;			//显示模式，0标准字体单行，1图片字体单行，2多行
	Font font = Font.getDefaultFont(); //标准字体
	int color;				//字体颜色
	
	//显示位置相关设置
	//显示的位置： -1靠左（上）。0居中。1靠右（下）
	private int horizontalAlign = 0;
	private int verticalAlign = 0;
	/**
	 * Extra pixels below y: in single-line modes only top alignment uses it, while in mode 2 every
	 * line gets it.
	 */
	private int verticalOffset;
	
	//如果字体是图像，需要这个变量
	private SpriteFont renderer;
	private int charWidth;	//如果使用SpriteFont，则需要此变量
	private int charHeight;	//如果使用SpriteFont，则需要此变量
	
	//构造1：使用标准字体
	public TextLabel2() {
		mode = 0;
		font = Font.getDefaultFont();
	    setFontSize(Font.SIZE_SMALL);
	}
	//构造2：使用自制图片字体，文本内容必须按照字库中的顺序摆放，并且每个字体宽度相同
	public TextLabel2(Image srcImg, int srcX, int srcY, int srcWidth, int srcHeight, int cellWidth, int cellHeight, String chars) {
		mode = 1;
		Image img = Image.createImage(srcImg, srcX, srcY, srcWidth, srcHeight, Sprite.TRANS_NONE); // 字库图片
		
		// Each character of chars maps, in order, to one cellWidth by cellHeight cell; the same
		// sizes are kept for layout in paint.
		renderer = new SpriteFont(img, cellWidth, cellHeight, chars.toCharArray());
		charWidth = cellWidth;
		charHeight = cellHeight;
	}
	
	//显示单行的文字
	public final void setText(String txt, int posH, int posV, int verticalOffset) {
		// Null text becomes empty, which paint skips. The mode is not changed here, so a label
		// already in mode 2 stays multi-line.
		if(txt != null) {
			this.text = txt;
		} else {
			this.text = "";
		}
		
		// Alignment values outside -1..1 are ignored and the previous alignment is kept.
		if(posH >= -1 && posH <= 1) {
			horizontalAlign = posH;
		}
		if(posV >= -1 && posV <= 1) {
			verticalAlign = posV;
		}
		this.verticalOffset = verticalOffset;
	}
	
	public final void setText(String txt, int posH, int posV, int verticalOffset, int lineSpacing) {
		setMultiLineText(txt, posH, posV, verticalOffset, lineSpacing);
	}
	
	//显示多行的文字
	public final void setMultiLineText(String txt, int posH, int posV, int verticalOffset, int lineSpacing) {
		// No setter in this class returns the label to mode 0 or 1 once mode 2 is set.
		mode = 2;
		this.lineSpacing = lineSpacing;
		//设置文字
		setText(txt, posH, posV, verticalOffset);
	}
	
	/* 设置字体大小（标准字体才有效）
	 * 	Font.SIZE_LARGE
	 * 	Font.SIZE_MEDIUM
	 * 	Font.SIZE_SMALL
	 */
	public final void setFontSize(int size) {
		final Font oldFont = this.font;
		final int face = oldFont.getFace(); // 字体体系
		final int style = oldFont.getStyle(); // 字体样式
		oldFont.getSize();
		Font newFont = this.font;
		// Face and style are kept; a size other than the three constants leaves the font
		// unchanged.
		if(size == Font.SIZE_SMALL) {
			newFont = Font.getFont(face, style, Font.SIZE_SMALL);
		} else if(size == Font.SIZE_MEDIUM) {
			newFont = Font.getFont(face, style, Font.SIZE_MEDIUM);
		} else if(size == Font.SIZE_LARGE) {
			newFont = Font.getFont(face, style, Font.SIZE_LARGE);
		}
		this.font = newFont;
	}
	
	//设置粗体
	public final void setBold(boolean bold) {
		final Font oldFont = this.font;
		final int size = oldFont.getSize();
		final int face = oldFont.getFace();
		oldFont.getStyle();
		// The style becomes exactly bold, or plain when bold is false, so any italic or underline
		// from the old font is dropped.
		this.font = Font.getFont(face, bold ? Font.STYLE_BOLD : Font.STYLE_PLAIN, size);
	}

	//设置绘制矩形
	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	//测试并获取高度
	public final int measureHeight() {
		// Wraps text to maxWidth; for 3 lines with font height 12 and spacing 2, contentHeight is
		// 14 * 3 + verticalOffset = 42 + verticalOffset.
		String[] lines = MenuPanel.wrapText(text, font, maxWidth);
		lineCount = lines.length;
		contentHeight = (font.getHeight() + lineSpacing) * lines.length + verticalOffset;
		
		lineHeight = font.getHeight() + lineSpacing;
		return contentHeight;
	}
	//元素向下移动指定行的距离
	public final boolean scrollDown(int lineCount) {
		// Refuses when the lines from scrollOffset onward already fit in height: with 10 lines of
		// 14 pixels and height 56, offset 0 gives 140 and scrolls, offset 7 gives 42 and returns
		// false. The offset is then capped at the last line.
		if((this.lineCount - scrollOffset) * lineHeight < this.height) {
			return false;
		}
		scrollOffset += lineCount;
		if(scrollOffset >= this.lineCount) {
			scrollOffset = this.lineCount - 1;
		}
		
		return true;
	}
	//元素向上移动指定行的距离
	public final boolean scrollUp(int lineCount) {
		// Returns false at the first line; otherwise the offset drops by the step and is clamped
		// at 0.
		if(scrollOffset <= 0) {
			return false;
		}
		scrollOffset -= lineCount;
		if(scrollOffset < 0) {
			scrollOffset = 0;
		}
		
		return true;
	}
	
	
	
	/* paint */
	public final void paint(final Graphics g) {
		Font f = g.getFont();
		g.setFont(font);	//设置字体
		int rx = g.getClipX();	//保存原本的裁剪区域
		int ry = g.getClipY(); 
		int rw = g.getClipWidth();
		int rh = g.getClipHeight();
		//如果高度未设置则使用（一行多行时都可用）
		if(height == -1) {
			height = measureHeight();
		}
		g.setClip(x, y, width, height);	//设置裁剪区域
		g.setColor(color);
		
		if(text.length() > 0) {
			String txt = text;
			// The literal HH:MM, in any letter case, is replaced by characters 8-9 and 10-11 of
			// StringUtil.getTimeString joined by a colon.
			if(txt.equalsIgnoreCase("HH:MM")) {
				String str = StringUtil.getTimeString();
				txt = str.substring(8, 10) + ":" + str.substring(10, 12);
			}
			
			if(mode == 0) {
				//标准字体
				int stringWidth = font.stringWidth(txt);
				int stringHeight = font.getHeight();
				g.setColor(color);
				//确定绘制的位置
				int ax = 0;
				int ay = 0;
				if(horizontalAlign == -1) { //靠左
					ax = x;
				} else if(horizontalAlign == 0) { //居中
					// Centering uses integer halving: width 120 and text width 50 give ax = x +
					// 35; text wider than the box shifts left of x and is cut by the clip.
					ax = x + (width - stringWidth) / 2;
				} else if(horizontalAlign == 1) { //靠右
					ax = x + (width - stringWidth);
				}
				if(verticalAlign == -1) {	//靠上，此处可以设置偏移量
					ay = y + verticalOffset;
				} else if(verticalAlign == 0) { //居中
					ay = y + (height - stringHeight) / 2;
				} else if(verticalAlign == 1) { //靠下
					ay = y + (height - stringHeight);
				}
				
				//绘制
				g.drawString(txt, ax, ay, Graphics.LEFT | Graphics.TOP);
			} else if(mode == 1) {
				//SpriteFont
				//确定绘制的位置
				int stringWidth = txt.length() * charWidth;
				// Image-font width is character count times cell width, so 5 characters of 8
				// pixels give 40.
				int stringHeight = charHeight;
				int ax = 0;
				int ay = 0;
				if(horizontalAlign == -1) { //靠左
					ax = x;
				} else if(horizontalAlign == 0) { //居中
					ax = x + (width - stringWidth) / 2;
				} else if(horizontalAlign == 1) { //靠右
					ax = x + (width - stringWidth);
				}
				if(verticalAlign == -1) {	//靠上，此处可以设置偏移量
					ay = y + verticalOffset;
				} else if(verticalAlign == 0) { //居中
					ay = y + (height - stringHeight) / 2;
				} else if(verticalAlign == 1) { //靠下
					ay = y + (height - stringHeight);
				}
				renderer.drawString(g, txt, ax, ay);
			} else if(mode == 2) {
				//多行显示
				String[] lines = MenuPanel.wrapText(text, font, maxWidth);
				// Wrapping is redone on every paint, so the scroll methods see the counts from the
				// latest frame.
				contentHeight = (font.getHeight() + lineSpacing) * lines.length + verticalOffset;
				lineCount = lines.length;
				lineHeight = font.getHeight() + lineSpacing;
				g.setColor(color);
				
				for(int i = scrollOffset; i < lines.length; i++) {
					txt = lines[i];
					//确定绘制的位置
					int stringWidth = font.stringWidth(txt);
					int stringHeight = font.getHeight();
					int ax = 0;
					int ay = 0;
					if(horizontalAlign == -1) { //靠左
						ax = x;
					} else if(horizontalAlign == 0) { //居中
						ax = x + (width - stringWidth) / 2;
					} else if(horizontalAlign == 1) { //靠右
						ax = x + (width - stringWidth);
					}
					if(verticalAlign == -1) {	//靠上，此处可以设置偏移量
						// Each drawn line sits one font height plus spacing below the previous
						// one: height 12, spacing 2, i 3 and scrollOffset 1 give y + 28 +
						// verticalOffset.
						ay = y + (stringHeight + lineSpacing) * (i - scrollOffset) + verticalOffset;
					} else if(verticalAlign == 0) { //居中
						ay = y + (stringHeight + lineSpacing) * (i - scrollOffset) + verticalOffset;
					} else if(verticalAlign == 1) { //靠下
						ay = y + (stringHeight + lineSpacing) * (i - scrollOffset) + verticalOffset;
					}
					
					//绘制
					g.drawString(txt, ax, ay, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
		
		//恢复原来的裁剪区域
		g.setClip(rx, ry, rw, rh);
		g.setFont(f);
	}

}
