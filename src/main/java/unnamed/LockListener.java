package unnamed;

import android.view.View;

import com.prilarex.player.KPMediaController;
import com.prilarex.ui.VideoActivity;

/**
 * The lock check box shows and hides with the controls.
 */
public class LockListener implements KPMediaController.OnShowListener {
    private final VideoActivity activity;

    public LockListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(boolean shown) {
        // Shown only with the controls, so the box can be tapped only while they are up.
        activity.lockCheck.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
