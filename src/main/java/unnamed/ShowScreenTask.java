package unnamed;

import javax.microedition.lcdui.Display;

/**
 * Hands the order string of a 0x2004 (Alipay) reply to the payment flow and shows its result on
 * the recharge page. Runs on its own thread, because CommentListView.encodeForQuery blocks until
 * the payment flow ends.
 */
final class ShowScreenTask implements Runnable {
	private final RechargeCanvas canvas;
	private final CommandResponse data;

	ShowScreenTask(RechargeCanvas canvas, CommandResponse data) {
		this.canvas = canvas;
		this.data = data;
	}

	public final void run() {
		String result = CommentListView.encodeForQuery(Display.getDisplay(canvas.midlet),
				data.text);
		// The result is shown the way the reply to 0x2001 (InfoResponse) is shown.
		InfoResponse info = new InfoResponse();
		info.info = result;
		canvas.ContentProgress(0, info);
	}
}
