package unnamed;

import com.prilarex.ui.SplashActivity;

/**
 * Closes the 2 second window in which a second Back exits the app.
 */
public class ExitRunnable implements Runnable {
    private final SplashActivity activity;

    public ExitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cleared only here; until this runs, a second Back exits.
        activity.exitPending = false;
    }
}
