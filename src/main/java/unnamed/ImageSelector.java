/*
 * Shows a horizontal row of image tabs cut from one sprite sheet and tracks which one is selected.
 * Each constructor fixes the frame size and the sheet positions of the normal and selected frames.
 * loadImages then cuts one frame of each kind per item. handleKey and handleNavKey move
 * selectedIndex with wrap-around. paint draws item i at x = i × frameWidth on row barY, using the
 * selected frame only for selectedIndex.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 图片选项条，按键切换选中项
public final class ImageSelector
{
	// 私有变量
	private boolean visible = true;
	private int count = 0;
	private int frameWidth;
	private int frameHeight;
	private IntPair[] selectedPoints;
	private IntPair[] normalPoints;
	//菜单图片
	private Image[] selectedImages = null;
	private Image[] normalImages = null;
	public int selectedIndex = 0;
	int barY;
	
	/**
	 * Sets every entry of the four arrays to null but keeps the arrays and count.
	 */
	public final void clear() {
		ImageSelector.clearArray(selectedPoints);
		ImageSelector.clearArray(normalPoints);
		ImageSelector.clearArray(selectedImages);
		ImageSelector.clearArray(normalImages);
	}
	private static void clearArray(Object[] objects) {
		if (objects != null) {
			for (int i = 0; i < objects.length; ++i) {
				objects[i] = null;
			}
		}
	}

	// 构造函数
	public ImageSelector(Image image, int bgClear, int labelClear, int borderRadius,
			IntPair[] normalPoints, IntPair[] selectedPoints)
	{
		// 设置每项图片的宽高
		this.frameWidth = 80;
		this.frameHeight = 26;
		this.barY = 26; // 菜单条的Y坐标
		// 使用传入的图片坐标
		this.normalPoints = normalPoints;
		// The item count comes from normalPoints, so selectedPoints needs at least as many
		// entries, because loadImages reads both arrays up to count.
		this.count = this.normalPoints.length;
		this.selectedPoints = selectedPoints;
		loadImages(image);
	}
	
	public ImageSelector(Image image, int bgClear, int labelClear) {
		this.frameWidth = 80;
		this.frameHeight = 26;
		// Three 80 by 26 items; barY is not set in this constructor and keeps its default 0, so
		// this row paints at the top.
		this.normalPoints = new IntPair[] { new IntPair(0, 150),
				new IntPair(160, 150), new IntPair(0, 176), };
		this.count = this.normalPoints.length;
		this.selectedPoints = new IntPair[] { new IntPair(80, 150),
				new IntPair(160, 176), new IntPair(80, 176) };

		this.loadImages(image);
	}

	public ImageSelector(Image image, int bgClear, int labelClear,
			int borderRadius) {
		this.frameWidth = 60;
		this.frameHeight = 26;
		this.barY = 26;
		this.normalPoints = new IntPair[] { new IntPair(0, 0),
				new IntPair(120, 0), new IntPair(0, 25),
				new IntPair(120, 25), };
		this.count = this.normalPoints.length;
		// Each selected frame sits 60 pixels to the right of its normal frame in the sheet,
		// matching the 60-pixel frame width.
		this.selectedPoints = new IntPair[] { new IntPair(60, 0),
				new IntPair(
						180, 0), new IntPair(60, 25), new IntPair(180, 25) };
		this.loadImages(image);
	}

	/**
	 * Each frame is a frameWidth by frameHeight region copied from the sheet at the given point.
	 * If a region falls outside the sheet, createImage throws, the error is printed, and that
	 * entry and all later ones stay null.
	 */
	private void loadImages(Image image) {
		try {
			this.normalImages = new Image[this.count];
			this.selectedImages = new Image[this.count];
			for (int i = 0; i < this.count; i++) {
				IntPair n = this.normalPoints[i];
				IntPair s = this.selectedPoints[i];
				this.normalImages[i] = Image.createImage(image,
						n.getFirst(), n.getSecond(),
						this.frameWidth, this.frameHeight, Sprite.TRANS_NONE);
				this.selectedImages[i] = Image.createImage(image,
						s.getFirst(), s.getSecond(),
						this.frameWidth, this.frameHeight, Sprite.TRANS_NONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据键盘输入更新选中索引
	public final void handleKey(int key)
	{
		// KEY_NUM1 and -3 step left, KEY_NUM3 and -4 step right, and both wrap at the ends; with
		// count 3, left from 0 gives 2 and right from 2 gives 0.
		switch (key)
		{
			case Canvas.KEY_NUM1: // 数字键1
		{
			if (this.selectedIndex > 0)
				this.selectedIndex--;
			else
				this.selectedIndex = this.count - 1; // 循环到最后
			break;
		}
			case Canvas.KEY_NUM3: // 数字键3
		{
			if (this.selectedIndex < this.count - 1)
				this.selectedIndex++;
			else
				this.selectedIndex = 0; // 循环到开头
			break;
		}
		case -3: // 左键
		{
			if (this.selectedIndex > 0)
				this.selectedIndex--;
			else
				this.selectedIndex = this.count - 1; // 循环到最后
			break;
		}
		case -4: // 右键
		{
			if (this.selectedIndex < this.count - 1)
				this.selectedIndex++;
			else
				this.selectedIndex = 0; // 循环到开头
			break;
		}
		}
	}
	
	/**
	 * Same wrap-around movement as handleKey, but only for the -3 and -4 codes; the number keys
	 * are ignored here.
	 */
	public final void handleNavKey(int key)
	{
		switch (key)
		{
		case -3: // 左键
		{
			if (this.selectedIndex > 0)
				this.selectedIndex--;
			else
				this.selectedIndex = this.count - 1; // 循环到最后
			break;
		}
		case -4: // 右键
		{
			if (this.selectedIndex < this.count - 1)
				this.selectedIndex++;
			else
				this.selectedIndex = 0; // 循环到开头
			break;
		}
		}
	}
	public final void paint(Graphics g)
	{
		if (visible) // 如果可见
		{
			int y = this.barY; // 菜单条的Y坐标

			// 绘制每个菜单项的图片
			for (int i = 0; i < count; ++i)
			{
				// Only the item at selectedIndex uses its selected frame; with frameWidth 80, item
				// 2 is drawn at x 160.
				if(selectedIndex == i) {
					g.drawImage(selectedImages[i], i * frameWidth, y, Graphics.LEFT | Graphics.TOP);
				} else {
					g.drawImage(normalImages[i], i * frameWidth, y, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}	
}
