/*
 * Draws a rectangular panel: a solid colour fill, an optional overlay image at the corner, and one
 * of two stored images inset by 5 pixels on each axis. Callers set the bounds, colour and images,
 * then call renderFrame each frame. setImage decides which stored image is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageView {
	private int width;
	private int height;
	private int x;
	private int y;
	private int color;
	private boolean overlayVisible;
	/**
	 * Chosen by the latest setImage call. renderFrame draws whichever image is selected, so that
	 * image must be set before drawing.
	 */
	private boolean usePrimaryImage;
	private Image primaryImage;
	private Image secondaryImage;
	private int paddingX;
	private int paddingY;
	private int tileWidth;
	private int tileHeight;
	private Image overlayImage;

	public ImageView(final String s) {
		this.paddingX = 5;
		this.paddingY = 5;
		this.tileWidth = 50;
		this.tileHeight = 15;
	}

	public final void setImage(final Image image, final boolean usePrimaryImage) {
		this.usePrimaryImage = usePrimaryImage;
		if (!usePrimaryImage) {
			this.secondaryImage = image;
			return;
		}
		this.primaryImage = image;
	}

	/**
	 * Takes a region of tileWidth by tileHeight (50 by 15) at x, y from the image. A null image
	 * does nothing, and a region that falls outside the image raises an error that is caught and
	 * printed.
	 */
	public final void cutTile(final Image image, final int x, final int y) {
		if (image != null) {
			try {
				Image.createImage(image, x, y, this.tileWidth, this.tileHeight, Sprite.TRANS_NONE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void setBounds(final int x, final int y, final int width, final int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Components are expected in 0 to 255 and are packed as 0xRRGGBB; for example, 255, 128, 0
	 * gives 0xFF8000.
	 */
	public final void setColor(final int red, final int green, final int blue) {
		this.color = (red << 16) | (green << 8) | blue;
	}

	public final void setOverlayVisible(final boolean overlayVisible) {
		this.overlayVisible = overlayVisible;
	}

	public final void setOverlayImage(final Image overlayImage) {
		this.overlayImage = overlayImage;
	}

	/**
	 * The clip is narrowed to the view so the fill and images cannot spill outside it, then the
	 * caller's clip is restored. The overlay is drawn before the main
	 * image, so the main image sits on top.
	 */
	public final void renderFrame(final Graphics graphics) {
		final int clipX = graphics.getClipX();
		final int clipY = graphics.getClipY();
		final int clipWidth = graphics.getClipWidth();
		final int clipHeight = graphics.getClipHeight();
		graphics.setClip(this.x, this.y, this.width, this.height);
		graphics.setColor(this.color);
		graphics.fillRect(this.x, this.y, this.width, this.height);
		if (this.overlayVisible && this.overlayImage != null) {
			graphics.drawImage(this.overlayImage, this.x, this.y, Graphics.TOP | Graphics.LEFT);
		}
		if (this.usePrimaryImage) {
			graphics.drawImage(this.primaryImage, this.x + this.paddingX, this.y + this.paddingY, Graphics.TOP | Graphics.LEFT);
		} else {
			graphics.drawImage(this.secondaryImage, this.x + this.paddingX, this.y + this.paddingY, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
