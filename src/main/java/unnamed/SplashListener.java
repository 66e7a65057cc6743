package unnamed;

/**
 * Told once SplashController has loaded the catalogue, or failed to.
 */
public interface SplashListener {
    /**
     * Called on the main thread, once per registration; the listener is then dropped.
     */
    void onSplashDone();
}
