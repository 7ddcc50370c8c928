package unnamed;

/**
 * Listener of ContentProxy: state 0 ok (the parsed reply, or the Vector of a URL load), 1 failed,
 * 2 reply status not 200, 3 network permission denied.
 */
public interface ProgressListener {
    void ContentProgress(int state, Object data);
}
