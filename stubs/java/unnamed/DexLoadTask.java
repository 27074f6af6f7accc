package unnamed;

/**
 * Stand-in for the web-view core engine's loader of a core from its files ("ucmZipFile",
 * "dexFilePath"). This build has no vendor core to load: the task tells its listeners that the
 * core is set up, and when one of them lets it proceed it goes through load, init and switch
 * with the system WebView left in use.
 */
public final class DexLoadTask extends SubTask {
    @Override
    public void run() {
        fireEvent("setup");
        if (proceeding) {
            fireEvent("load");
            fireEvent("init");
            fireEvent("switch");
        }
    }
}
