package unnamed;

import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.prilarex.ui.VideoActivity;

/**
 * Pauses the video when a call rings or is answered.
 */
public class CallStateListener extends PhoneStateListener {
    private final VideoActivity activity;

    /**
     * The events come on the thread that makes this listener, so looper is not used; its only
     * caller passes null.
     */
    public CallStateListener(VideoActivity activity, Looper looper) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        // Idle is ignored: after the call the video stays paused, with the play button shown to
        // resume it.
        if (state == TelephonyManager.CALL_STATE_RINGING
                || state == TelephonyManager.CALL_STATE_OFFHOOK) {
            activity.videoView.pause();
            activity.playView.setVisibility(View.VISIBLE);
        }
    }
}
