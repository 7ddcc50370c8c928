/*
 * Shows a list of text items in a fixed box, one at a time. update moves the animation forward and
 * paint draws it. In phase 1, text wider than the box scrolls left, and shorter text stays centred
 * for scrollDelay ms. In phase 2, the next item slides up from below over a snapshot of the last
 * frame kept in buffer. setBounds should come before update, because renderToBuffer draws into the
 * buffer it creates and advance compares text widths with width.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollingLabel {
    private Vector items = null;
    private int index = -1;
    private int x;
    private int y;
    private int width;
    private int height;
    private int scrollDelay;
    private long startTime;
    private int scrollMode;
    private int textX;
    private int scrollSpeed;
    private int phase;
    public Image buffer = null;
    private int slideY;
    private int slideSpeed;
    /**
     * This is 1 while renderToBuffer is painting; it makes paint shift its drawing by (-x, -y) so
     * the label lands at the buffer's origin.
     */
    private int drawingToBuffer = 0;
    private int textColor = 0;
    private int bgColor = 0;
    Font font;
    private boolean useBgColor;
    private Image background;
	boolean enabled = true;

    public ScrollingLabel() {
        this(false);
    }

    private ScrollingLabel(boolean simpleMode) {
        this.useBgColor = false; // 背景色标志
        this.items = new Vector();
        this.scrollDelay = 3000; // 默认滚动延迟3秒
        this.startTime = System.currentTimeMillis();
        this.scrollSpeed = 3; // 默认滚动速度
        this.slideSpeed = 3; // 默认滑动速度
        this.font = Font.getDefaultFont(); // 获取默认字体
    }

    // 设置标签项
    public final void setItems(String[] texts) {
        if (texts != null) {
            this.items.removeAllElements(); // 清空当前项
            for (int i = 0; i < texts.length; ++i) {
                this.items.addElement(texts[i]); // 添加新项
            }
        }
        // At least one item must be present after this call, because advance reads the item at
        // index 0.
        advance(true); // 启动更新
    }

    // 设置标签的位置和尺寸
    public final void setBounds(int x, int y, int width, int height) {
    	this.x = 60;
    	this.y = y;
        this.width = 120; // 保存宽度
        this.height = 27; // 保存高度
        this.buffer = Image.createImage(120, 27); // 创建用于绘制的缓存图像
    }

    // 设置标签背景图
    public final void setBackground(Image background) {
        if (background != null) {
            this.background = background; // 设置背景图
        }
    }

    // 设置标签的颜色
    public final void setColors(int textColor, int bgColor) {
        this.textColor = 0; // 更新文字色
        this.bgColor = 65280; // 更新背景色
    }

    // 进入下一条文本
    private void advance(boolean isFirst) {
        if (isFirst) {
            this.index = 0; // 重置索引
        } else {
            this.index++; // 增加索引
        }

        // Wraps to the first item after the last, so with 3 items the index runs 0, 1, 2, 0.
        if (this.index >= this.items.size()) {
            this.index = 0; // 循环到开头
        }

        String currentItem = (String)this.items.elementAt(this.index); // 获取当前项
        // Text wider than the box scrolls and text that fits is centred; with width 120 and a
        // 60-pixel string, textX becomes x + 30.
        if (this.font.stringWidth(currentItem) > this.width) {
            this.scrollMode = 1; // 文本过长，使用水平滚动
        } else {
            this.scrollMode = 2; // 文本不过长，显示
        }

        this.startTime = System.currentTimeMillis(); // 记录当前时间
        if (this.scrollMode == 1) {
            this.textX = this.x + 3; // 初始位置
        } else if (this.scrollMode == 2) {
            this.textX = this.x + (this.width - this.font.stringWidth(currentItem)) / 2; // 水平居中
        }

        if (!isFirst && this.items.size() > 1) {
            // The new item starts just below the box and rises by slideSpeed per update; with
            // height 27 and speed 3 it reaches y after 9 updates, and phase 1 resumes on the 10th.
            this.slideY = this.y + this.height; // 向下滑动
        }

        // The first item, and any change when only one item exists, skip the slide and start in
        // phase 1.
        this.phase = (!isFirst && this.items.size() > 1) ? 2 : 1; // 更新阶段
        // bgColor is chosen by index only for the first three items, and later indices keep the
        // previous colour; paint uses it only when useBgColor is true.
        if (this.index == 0) {
            bgColor = 0xFF0000; // 红色
        } else if (this.index == 1) {
            bgColor = 65280; // 绿色
        } else if (this.index == 2) {
            bgColor = 0xFFFF00; // 黄色
        }
    }

    // 更新标签状态
    public final void update() {
        if (this.phase == 1) {
            if (this.scrollMode == 1) { // 水平滚动
                this.textX -= this.scrollSpeed; // 向左滚动
                // Scrolling ends once the text's right edge has moved more than one step past the
                // box's left edge; a 200-pixel string starting at x + 3 with speed 3 takes 69
                // updates.
                if (this.textX < this.x - this.font.stringWidth((String)this.items.elementAt(this.index)) - this.scrollSpeed) {
                    advance(false); // 移动到下一项
                } else {
                    // The buffer is refreshed only while the label stays in phase 1, so it holds
                    // the last frame shown before advance switches to phase 2.
                    this.renderToBuffer(); // 渲染到缓冲区
                }
            } else if (this.scrollMode == 2) {
                // Short text stays for scrollDelay ms after the startTime recorded in advance,
                // which is 3000 ms by default.
                if (System.currentTimeMillis() > this.startTime + this.scrollDelay) { // 超时
                    this.advance(false); // 移动到下一项
                } else {
                    this.renderToBuffer(); // 渲染到缓冲区
                }
            } else if (this.scrollMode == 3) {
                // 无操作
            }
        } else if (this.phase == 2) {
            this.slideY -= this.slideSpeed; // 滑动更新位置
            if (this.slideY < this.y) { // 滑动结束
                this.phase = 1; // 返回到滚动阶段
            }
        }
    }

    // 渲染到缓冲区
    private void renderToBuffer() {
        this.drawingToBuffer = 1; // 标记正在绘制到缓冲区
        this.paint(this.buffer.getGraphics()); // 绘制内容
        this.drawingToBuffer = 0; // 重置标志
    }

    // 绘制标签
    public final void paint(Graphics g) {
        // When disabled, nothing is drawn, including into the buffer.
        if (!enabled) return;
        int clipX = g.getClipX(); // 获取当前剪辑区域
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        int offsetX = 0; // X偏移量
        int offsetY = 0; // Y偏移量
        // When drawing into buffer, the offsets cancel x and y so the label lands at (0, 0) of the
        // 120 by 27 image.
        if (this.drawingToBuffer == 1) {
            offsetX = -this.x; // 调整偏移
            offsetY = -this.y;
        }

        g.setFont(this.font); // 设置字体
        g.setClip(offsetX + this.x, offsetY + this.y, this.width, this.height); // 设置剪辑区域

        if (this.phase == 1) { // 渲染当前项
            if (!this.useBgColor) { // 使用背景图
                if (this.background != null) {
                    g.drawImage(this.background, offsetX + this.x, offsetY + this.y, Graphics.TOP | Graphics.LEFT); // 绘制背景
                }
            } else { // 使用背景色
                g.setColor(bgColor); // 设置背景色
                g.fillRect(offsetX + this.x, offsetY + this.y, this.width, this.height); // 填充背景
            }

            g.setColor(textColor); // 设置文字颜色

            String currentItem = (String)this.items.elementAt(this.index); // 获取当前项
            // An item equal to "00:00", in any case, is replaced by characters 8 to 11 of
            // StringUtil.getTimeString, split into two pairs with a colon between them.
            if (currentItem.equalsIgnoreCase("00:00")) { // 特殊渲染时间
                String currentTime = StringUtil.getTimeString(); // 获取当前时间字符串
                currentItem = currentTime.substring(8, 10) + ":" + currentTime.substring(10, 12); // 格式化时间
            }

            // The text is centred vertically by font height and then moved down 3 pixels; with
            // height 27 and a 15-pixel font it is drawn at y + 9.
            g.drawString(currentItem, offsetX + this.textX, offsetY + this.y + (this.height - this.font.getHeight()) / 2 + 3, Graphics.TOP | Graphics.LEFT); // 绘制文字
        } else if (this.phase == 2) { // 渲染滑动效果
            // Phase 2 draws at screen coordinates without the buffer offsets; update calls
            // renderToBuffer only in phase 1, so this branch is never drawn into the buffer.
            g.setClip(this.x, this.y, this.width, this.height); // 设置剪辑区域
            // The snapshot of the previous item is drawn first, then the new item's background and
            // text are laid over it from slideY down, so the new item covers the old one from
            // below.
            g.drawImage(this.buffer, this.x, this.y, Graphics.TOP | Graphics.LEFT); // 绘制缓冲区
            if (!this.useBgColor) { // 使用背景图
                if (this.background != null) {
                    g.drawImage(this.background, this.x, this.slideY, Graphics.TOP | Graphics.LEFT); // 绘制背景
                }
            } else { // 使用背景色
                g.setColor(bgColor); // 设置背景色
                g.fillRect(this.x, this.slideY, this.width, this.y + this.height - this.slideY); // 填充背景
            }

            g.setColor(textColor); // 设置文字颜色
            // The clip is narrowed to the part of the box below slideY, so the incoming text does
            // not appear above its rising edge.
            g.setClip(this.x, this.slideY, this.width, this.y + this.height - this.slideY); // 设置剪辑区域

            String currentItem = (String)this.items.elementAt(this.index); // 获取当前项
            if (currentItem.equalsIgnoreCase("00:00")) { // 特殊渲染时间
                String currentTime = StringUtil.getTimeString(); // 获取当前时间字符串
                currentItem = currentTime.substring(8, 10) + ":" + currentTime.substring(10, 12); // 格式化时间
            }

            g.drawString(currentItem, this.textX, this.slideY + (this.height - this.font.getHeight()) / 2 + 3, Graphics.TOP | Graphics.LEFT); // 绘制文字
        }
        // Restores the caller's clip, which this method may have changed up to three times.
        g.setClip(clipX, clipY, clipWidth, clipHeight); // 恢复剪辑区域
    }
}
