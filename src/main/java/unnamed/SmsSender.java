package unnamed;

/**
 * Sends one text message to each of several numbers (friend invitations).
 */
public final class SmsSender {

	/**
	 * Sends the message to every number in turn through StringUtil.sendSms. A failed send is
	 * skipped; the caller does not look at the results.
	 */
	public static void send(final String message, final String[] numbers) {
		for (int i = 0; i < numbers.length; ++i) {
			StringUtil.sendSms(message, numbers[i]);
		}
	}
}
