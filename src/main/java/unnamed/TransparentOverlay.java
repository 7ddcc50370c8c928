package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TransparentOverlay {

	/**
	 * 半透明的黑色图片。
	 */
	private static Image blankImage = null;
	static {

		// One full 240x320 image is built once and shared by all draws.
		int[] blankColor = new int[240 * 320];

		// 所有像素全部设置为半透明黑色
		for (int index = 0; index < blankColor.length; index++) {
			// ARGB with alpha 0x80 gives about half-opaque black.
			blankColor[index] = 0x80000000;
		}
		
		// 创建半透明图片
		TransparentOverlay.blankImage = Image.createRGBImage(blankColor, 240, 320, true);
	}

	/**
	 * width and height must fit within 240x320, or drawRegion throws IllegalArgumentException.
	 */
	public static void drawTransparentRegion(Graphics graphics, int x, int y, int width, int height) {

    	// 填充半透明的黑色背景
		graphics.drawRegion(TransparentOverlay.blankImage, 0, 0, width, height,
    			Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);

	} // drawTransparentRegion(Graphics, int, int, int, int)

}
