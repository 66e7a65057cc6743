package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.prilarex.ui.VideoActivity;
import com.prilarex.utils.NetUtils;
import com.prilarex.utils.NetUtils.NetType;

/**
 * Pauses the video when system dialogs close (as Home does), and reacts to a change of network:
 * none tells the user, a network other than Wi-Fi asks unless mobile data is allowed.
 */
public class NetChangeReceiver extends BroadcastReceiver {
    private final VideoActivity activity;

    public NetChangeReceiver(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Home closes system dialogs, so the video pauses and the play button is offered.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            activity.videoView.pause();
            activity.playView.setVisibility(View.VISIBLE);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetType type = NetUtils.getNetType();
            // Only a change counts: the broadcast also comes when the receiver is registered.
            if (type == activity.netType) {
                return;
            }
            // Stored before any dialog, so a repeat broadcast of the same type asks nothing.
            activity.netType = type;
            if (type == NetType.NET_NONE) {
                activity.showNoNetworkDialog();
            } else if (type != NetType.NET_WIFI && !VideoActivity.allowMobileData) {
                activity.showMobileDataDialog();
            }
        }
    }
}
