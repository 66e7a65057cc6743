package com.prilarex.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * Base of the app's screens: fragment replacement and whether the splash is done.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * False until onEnterApp sets it; nothing in this class sets it back.
     */
    private boolean splashDone = false;

    /**
     * Not added to the back stack, so Back during the splash leaves the screen.
     */
    public void replaceFragment(int containerId, Fragment fragment, boolean allowStateLoss) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment);
        // A plain commit throws once the activity state is saved; allowing state loss lets the
        // replace go through then, and it can be lost if the activity is restored.
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public boolean isSplashDone() {
        return splashDone;
    }

    /**
     * Ends the splash: its fragment, if any, goes.
     */
    public void onEnterApp(Bundle savedInstanceState) {
        splashDone = true;
        // Whatever fragment sits in android.R.id.content is taken as the splash; when there is
        // none, nothing is removed.
        Fragment splash = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (splash != null) {
            getSupportFragmentManager().beginTransaction().remove(splash)
                    .commitAllowingStateLoss();
        }
    }
}
