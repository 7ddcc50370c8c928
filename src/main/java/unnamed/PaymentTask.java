package unnamed;

/**
 * Stand-in for the payment (Alipay) gateway's state: billing is not rebuilt. Holds the static
 * values that ResponseParser fills from the gateway's XML and that CommentListView.encodeForQuery
 * waits on. No order is ever paid here; see ProgressScreenController.goHome().
 */
public final class PaymentTask {
    public static String orderInfo; // 订单信息，也是encodeForQuery等待的锁
    public static String pendingResult; // 支付结果
    public static int status; // 剩余请求次数 (RequestNumber)
    public static int waitTime; // 请求间隔 (RequestTime)
    public static String smsNumber; // 短信端口 (SPcode)
    public static String regId; // 注册ID (RegId/NewRegid)
    public static String timestamp; // 手机号 (Mobile)

    private PaymentTask() {
    }

    // 保存会话：支付网关未重建，不保存任何内容
    public static void saveSession() {
    }

    // 重发请求：支付网关未重建，不发送任何内容
    public static void scheduleSend() {
    }
}
