package unnamed;

/** Keeps which core the web views run on: 2 is the system WebView. */
final class WebViewUtil {
    /**
     * Volatile, so a type set on one thread is seen on others; 0 until set.
     */
    private static volatile int coreType;

    private WebViewUtil() {
    }

    static void setCoreType(int type) {
        coreType = type;
    }
}
