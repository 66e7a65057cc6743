package unnamed;

import android.view.View;
import android.widget.CompoundButton;

import com.prilarex.ui.VideoActivity;

/**
 * The lock check box: locked, the controls stop responding and the lock image shows.
 */
public class LockCheckListener implements CompoundButton.OnCheckedChangeListener {
    private final VideoActivity activity;

    public LockCheckListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setEnabled(false) disables the controller's buttons while locked.
        activity.mediaController.setEnabled(!isChecked);
        activity.lockImage.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
