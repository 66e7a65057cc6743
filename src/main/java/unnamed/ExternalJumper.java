/*
 * Launches a named activity in another package and passes an "id" extra, using a lazily created
 * singleton.
 */
package unnamed;

import android.content.Intent;

import com.prilarex.app.BaseApplication;

/**
 * Starts an activity of another app with an id, for JumpActivity.
 */
public class ExternalJumper {
    private static ExternalJumper instance;

    public static synchronized ExternalJumper getInstance() {
        if (instance == null) {
            instance = new ExternalJumper();
        }
        return instance;
    }

    public void jump(String packageName, String activityName, String id) {
        Intent intent = new Intent();
        intent.setClassName(packageName, activityName);
        intent.putExtra("id", id);
        // The start comes from the application context, not from an activity, so the new task flag
        // is needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.instance.startActivity(intent);
    }

    /**
     * Lets the singleton go.
     */
    public void release() {
        // The next getInstance call creates a fresh instance.
        instance = null;
    }
}
