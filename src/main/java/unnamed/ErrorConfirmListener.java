package unnamed;

import android.content.DialogInterface;

import com.prilarex.ui.VideoActivity;

/**
 * Closes the video screen when its error dialog is confirmed.
 */
public class ErrorConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Protected so subclasses share this finish.
     */
    protected final VideoActivity activity;

    public ErrorConfirmListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes only this screen; the rest of the task stays.
        activity.finish();
    }
}
