package unnamed;

/**
 * Shared application state with a loaded flag; reload() brings it back after the flag is cleared.
 */
final class AppContext {
    static AppContext instance = new AppContext();
    boolean loaded;

    static void reload() {
        instance.loaded = true;
    }
}
