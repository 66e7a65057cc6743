/*
 * Opens the download dialog from the controller's download button.
 */
package unnamed;

import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * The controller's download button opens the download dialog, made once.
 */
public class DownloadListener implements View.OnClickListener {
    private final VideoActivity activity;

    public DownloadListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Kept on the activity, so later taps reuse the same dialog.
        if (activity.downloadDialog == null) {
            activity.downloadDialog = new DownloadDialog(activity);
        }
        activity.downloadDialog.show();
    }
}
