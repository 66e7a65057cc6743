/*
 * Base launcher screen that runs the splash stage before the real UI and handles a double back
 * press to exit. onCreate enters at once when SplashController is ready; otherwise it registers a
 * progress listener, starts the controller and shows SplashFragment over the content area.
 * Subclasses build their UI by overriding enterApp. After the splash, a first back press shows a
 * toast, sets exitPending and posts ExitRunnable two seconds later; a press while exitPending is
 * set stops the shared player and finishes.
 */
package com.prilarex.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.prilarex.app.BaseActivity;

import unnamed.ExitRunnable;
import unnamed.ExternalJumper;
import unnamed.PlayerManager;
import unnamed.SplashController;
import unnamed.SplashFragment;
import unnamed.SplashListener;
import unnamed.SplashProgressListener;

public class SplashActivity extends BaseActivity {

    /**
     * Splash & start
     */
    private SplashListener splashListener = new SplashProgressListener(this);

    /**
     * Set by the first post-splash back press; public so objects outside this class can read or
     * clear it.
     */
    public boolean exitPending = false;

    private Toast exitToast = null;

    private void exitApp() {
        PlayerManager.getInstance().stop();
        finish();
    }

    public void enterApp() {
        onEnterApp(null);
    }

    @Override
    public void onBackPressed() {
        if (!isSplashDone()) {
            super.onBackPressed();
            // During the splash, back behaves normally and any pending exit is cleared.
            exitPending = false;
        } else {
            if (exitPending) {
                if (exitToast != null) {
                    exitToast.cancel();
                }
                exitApp();
            } else {
                if (exitToast == null) {
                    // The toast is made once and reused, so repeated presses show the same
                    // instance.
                    exitToast = Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT);
                }
                exitToast.show();
                exitPending = true;
                new Handler().postDelayed(new ExitRunnable(this), 2000);
            }
        }
    }

    /**
     * Being final, this check cannot be skipped by subclasses; they hook in through enterApp.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SplashController.getInstance().isReady()) {
            enterApp();
        } else {
            SplashController.getInstance().addListener(splashListener);
            SplashController.getInstance().start();
            replaceFragment(android.R.id.content, new SplashFragment(), true);

            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal runs on every destroy, including when the ready path never added the listener.
        SplashController.getInstance().removeListener(splashListener);
        ExternalJumper.getInstance().release();
    }

    private long startTime;
}
