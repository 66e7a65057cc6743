package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Loads the config and the catalogue off the main thread while the splash shows, then tells its
 * listeners on the main thread. A failed load still ends the splash.
 */
public class SplashController {
    private static SplashController instance;

    private final ArrayList<SplashListener> listeners = new ArrayList<SplashListener>();
    private boolean ready = false;
    private boolean started = false;

    public static synchronized SplashController getInstance() {
        if (instance == null) {
            instance = new SplashController();
        }
        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    public void addListener(SplashListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SplashListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads once; a second call while loading only waits for the same load.
     */
    public void start() {
        // started is never reset, so the loads run once per process; a failed load is not retried
        // here.
        if (started) {
            return;
        }
        started = true;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            AppConfig.getInstance().load();
            CategoryManager.getInstance().load();
            handler.post(() -> {
                // Set before the listeners run, so one added later can check isReady instead of
                // waiting.
                ready = true;
                // Copied and cleared first: each listener is told once, and one that removes
                // itself while told cannot break the loop.
                ArrayList<SplashListener> done = new ArrayList<SplashListener>(listeners);
                listeners.clear();
                for (SplashListener listener : done) {
                    listener.onSplashDone();
                }
            });
        }).start();
    }
}
