/*
 * Answers yes to the mobile data warning by allowing mobile data and then playing the story the
 * warning was raised for.
 */
package unnamed;

import android.content.DialogInterface;

import com.prilarex.entity.Story;
import com.prilarex.ui.VideoActivity;

/**
 * Allows mobile data and plays the story the warning was about.
 */
public class MobileWarningConfirmListener implements DialogInterface.OnClickListener {
    private final VideoActivity activity;
    /**
     * Captured when the dialog was built, so the story played is the one the warning named.
     */
    private final Story story;

    public MobileWarningConfirmListener(VideoActivity activity, Story story) {
        this.activity = activity;
        this.story = story;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This flag is static, so NetChangeReceiver stops asking for the rest of the process.
        VideoActivity.allowMobileData = true;
        activity.playStory(story);
    }
}
