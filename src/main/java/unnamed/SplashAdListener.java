package unnamed;

/**
 * Told once when the splash is over.
 */
public interface SplashAdListener {
    /**
     * result tells how the splash ended.
     */
    void onSplashFinished(int result);
}
