package unnamed;

import com.prilarex.ui.SplashActivity;

/**
 * Enters the app once the splash is done.
 */
public class SplashProgressListener implements SplashListener {
    private final SplashActivity activity;

    public SplashProgressListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSplashDone() {
        // Runs on the main thread, so entering the app may touch views.
        activity.enterApp();
    }
}
