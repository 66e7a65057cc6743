/*
 * Captures an activity, a playlist and an index when built, and on a press of any dialog button it
 * is attached to, turns on the video screen's mobile-data flag and then launches the video screen.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.prilarex.ui.VideoActivity;

import java.util.ArrayList;

/**
 * Allows mobile data and opens the video screen at the entry asked for.
 */
public class StartPlaybackConfirmListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final ArrayList playlist;
    private final int index;

    public StartPlaybackConfirmListener(Activity activity, ArrayList playlist, int index) {
        this.activity = activity;
        this.playlist = playlist;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The static flag is set before the launch, so the video screen already sees it on.
        VideoActivity.allowMobileData = true;
        VideoActivity.launch(activity, playlist, index);
    }
}
