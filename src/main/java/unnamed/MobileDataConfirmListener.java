package unnamed;

import android.content.DialogInterface;

import com.prilarex.ui.VideoActivity;

/**
 * Allows mobile data and resumes the video paused for the question.
 */
public class MobileDataConfirmListener implements DialogInterface.OnClickListener {
    private final VideoActivity activity;

    public MobileDataConfirmListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The flag is static, so the answer also holds for later video screens in this process.
        VideoActivity.allowMobileData = true;
        activity.videoView.start();
    }
}
