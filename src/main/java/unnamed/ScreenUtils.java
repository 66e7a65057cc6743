/*
 * Lazily created singleton that reports the screen width from the application's display metrics.
 */
package unnamed;

import com.prilarex.app.BaseApplication;

/**
 * The screen's size.
 */
public class ScreenUtils {
    private static ScreenUtils instance;

    public static synchronized ScreenUtils getInstance() {
        if (instance == null) {
            instance = new ScreenUtils();
        }
        return instance;
    }

    /**
     * In pixels.
     */
    public int getWidth() {
        // The metrics are read again on every call, never cached.
        return BaseApplication.instance.getResources().getDisplayMetrics().widthPixels;
    }
}
