/*
 * Draws a filled rectangle with a one-pixel border in fixed colours, through one shared instance
 * created in the static block. drawFrame stores the rectangle in that instance and narrows the
 * clip to it. It then paints the border colour and the fill colour, and restores the caller's
 * clip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// 边框绘制器
public final class FrameRenderer
{
    // 单例实例
    private static FrameRenderer s_Instance = null;
    
    // 位置和尺寸
    private int x; // X坐标
    private int y; // Y坐标
    private int width; // 宽度
    private int height; // 高度

    // 颜色设置
    private int fillColor; // 填充颜色
    private int borderColor; // 边框颜色

    // 静态构造块
    static
    {
        // Runs once when the class loads, so s_Instance is already set when drawFrame first runs.
        FrameRenderer renderer = s_Instance;
        if (null == renderer)
        {
            // 创建新实例
            renderer = new FrameRenderer();
            s_Instance = renderer;
            renderer.borderColor = 0x46A323; // 设置边框颜色
            renderer.fillColor = 0xF8F8F8; // 设置填充颜色
        }
    }

    // 静态绘制方法（单例模式）
    public static void drawFrame(Graphics g, int x, int y, int width, int height)
    {
        FrameRenderer renderer = s_Instance;
        renderer.x = x;
        renderer.y = y;
        renderer.width = width;
        renderer.height = height;

        renderer = s_Instance;

        // 获取当前裁剪区域
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // 设置裁剪区域为目标绘制区域
        g.setClip(renderer.x, renderer.y, renderer.width, renderer.height);
        g.setColor(renderer.borderColor); // 设置边框颜色
        // 填充边框区域
        g.fillRect(renderer.x, renderer.y, renderer.width, renderer.height);
        g.setColor(renderer.fillColor); // 设置填充颜色
        // 填充中央区域（比边框小1像素）
        g.fillRect(renderer.x + 1, renderer.y + 1, renderer.width - 2, renderer.height - 2);

        // 恢复原始裁剪区域
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
