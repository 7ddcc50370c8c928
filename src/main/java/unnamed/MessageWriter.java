/*
 * Runnable that appends each message, in array order, to one path through
 * StringUtil.appendMessage.
 */
package unnamed;

final class MessageWriter implements Runnable {

    private final String[] messages;
    private final String path;

    MessageWriter(String[] messages, String path) {
        this.messages = messages;
        this.path = path;
    }

    public final void run() {
        for (int i = 0; i < this.messages.length; i++) {
            StringUtil.appendMessage(this.path, this.messages[i]);
        }
    }
}
