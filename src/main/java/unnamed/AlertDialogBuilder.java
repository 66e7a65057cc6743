package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The app's question dialog; a null button listener just closes it.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    /**
     * Takes an Activity, as a dialog needs an activity window to show in.
     */
    public AlertDialogBuilder(Activity activity) {
        super(activity);
    }
}
