package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

/**
 * Stand-in for the payment (Alipay) gateway's screens: billing is not rebuilt. show() puts up a
 * waiting screen; goHome() ends the order unpaid from another thread (PaymentTask.pendingResult
 * says so) and wakes the thread waiting in CommentListView.encodeForQuery. The screens that
 * ResponseParser would pick show nothing.
 */
public final class ProgressScreenController {
    /** Result left in PaymentTask.pendingResult: the order was not paid. */
    private static final String UNPAID = "订单未支付";

    public static int retryCount = 0; // 重试次数

    private ProgressScreenController() {
    }

    // 显示等待界面
    public static void show(Display display) {
        Form form = new Form("请稍候");
        form.append("正在处理订单...");
        display.setCurrent(form);
    }

    // 结束订单（未支付），并唤醒在PaymentTask.orderInfo上等待的线程
    public static void goHome() {
        final String lock = PaymentTask.orderInfo;
        new Thread(new Runnable() {
            public void run() {
                PaymentTask.pendingResult = UNPAID;
                if (lock != null) {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            }
        }).start();
    }

    public static void showPaymentConfirm() {
    }

    public static void showBindConfirm(String message) {
    }

    public static void showStoreList(String type) {
    }

    public static void navigate(int page) {
    }

    public static void showRetryScreen() {
    }

    public static void showConfirm(Vector items) {
    }

    public static void stopWaiting() {
    }

    public static void showListDialog(String cancelText, Vector items) {
    }
}
