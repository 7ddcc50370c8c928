package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 流量统计界面
 * - 显示 ConfigManager.flowSummary 中今日、本月和累计的上行/下行流量(HttpTask 计数的字节)
 * - 只读本地数据，不发请求；右软键(-7)返回
 */
public final class TrafficStatsCanvas extends BaseCanvas implements Runnable {

    private Graphics g;
    private int screenWidth;
    private int screenHeight;
    private volatile boolean running = false;
    private ImageLabel topBar;             // 顶部栏
    private ImageLabel clockLabel;         // 时钟标签
    private ImageLabel bottomBar;          // 底部软键栏
    private ImageLabel contentBar;         // 内容区标题条

    public TrafficStatsCanvas(MIDlet midlet, int type) {
        super(midlet, type);
        this.setFullScreenMode(true);
        g = getGraphics();
        screenWidth = getWidth();
        screenHeight = getHeight();
        try {
            Image img = Image.createImage("/img/1/res_pic.png");
            topBar = new ImageLabel(img, 0, 0, 2, 26, true);
            topBar.setBounds(0, 0, 240, 26);
            clockLabel = new ImageLabel(img, 0, 0, 2, 26, true);
            clockLabel.setBounds(180, 0, 60, 26);
            clockLabel.setText("HH:MM", 0, 0, 0);
            clockLabel.textColor = 0;
            clockLabel.textEffect = SpriteFont.getInstance();
            bottomBar = new ImageLabel(img, 0, 26, 1, 27, true);
            bottomBar.setBounds(0, 293, 240, 27);
            contentBar = new ImageLabel(img, 231, 0, 1, 25, true);
            contentBar.setBounds(0, 26, 240, 25);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * -7 goes back (to the hall when no parent is set); other keys are ignored.
     */
    public final void keyPressed(int k) {
        if (k == -7) {
            goBack();
        }
    }

    /**
     * Starts the redraw thread once.
     */
    public final void initialize() {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public final void onEnter() {
        running = false;
    }

    public final void run() {
        while (running) {
            try {
                long start = System.currentTimeMillis();
                renderFrame(g);
                flushGraphics();
                long time = System.currentTimeMillis() - start;
                if (time < 200) {
                    Thread.sleep(200 - time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void renderFrame(Graphics g) {
        Font f = g.getFont();
        g.setFont(Font.getFont(f.getFace(), f.getStyle(), Font.SIZE_SMALL));
        g.setClip(0, 0, 240, 320);
        g.setColor(0xE4F7FE);
        g.fillRect(0, 0, screenWidth, screenHeight);

        long dayUp = 0, dayDown = 0, monthUp = 0, monthDown = 0, totalUp = 0, totalDown = 0;
        TrafficStats stats = ConfigManager.flowSummary;
        if (stats != null) {
            dayUp = stats.dayUpFlow;
            dayDown = stats.dayDownFlow;
            monthUp = stats.monthUpFlow;
            monthDown = stats.monthDownFlow;
            totalUp = stats.totalUpFlow;
            totalDown = stats.totalDownFlow;
        }

        contentBar.font = g.getFont();
        contentBar.paint(g);
        g.setColor(0x000000);
        g.drawString("流量统计(上行/下行)", 6, 32, Graphics.TOP | Graphics.LEFT);
        int lineHeight = g.getFont().getHeight() + 4;
        int y = 60;
        y = drawFlow(g, "今日", dayUp, dayDown, y, lineHeight);
        y = drawFlow(g, "本月", monthUp, monthDown, y, lineHeight);
        drawFlow(g, "累计", totalUp, totalDown, y, lineHeight);

        topBar.paint(g);
        clockLabel.font = g.getFont();
        clockLabel.paint(g);
        bottomBar.font = g.getFont();
        bottomBar.paint(g);
        BitmapFont.getInstance().drawText(g, "流量统计", 25, 6);
        BitmapFont.getInstance().drawText(g, "返回", 192, 297);
        g.setFont(f);
    }

    /**
     * Draws one period: its name, then the up and down counts on two indented lines.
     */
    private int drawFlow(Graphics g, String name, long up, long down, int y, int lineHeight) {
        g.setColor(0x000000);
        g.drawString(name + "：", 6, y, Graphics.TOP | Graphics.LEFT);
        y += lineHeight;
        g.drawString("上行：" + formatFlow(up), 20, y, Graphics.TOP | Graphics.LEFT);
        y += lineHeight;
        g.drawString("下行：" + formatFlow(down), 20, y, Graphics.TOP | Graphics.LEFT);
        return y + lineHeight + 4;
    }

    /**
     * Bytes under 1 KB as "nB", otherwise KB with one decimal, e.g. 1536 gives "1.5KB".
     */
    private static String formatFlow(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        long tenths = bytes * 10 / 1024;
        return (tenths / 10) + "." + (tenths % 10) + "KB";
    }
}
