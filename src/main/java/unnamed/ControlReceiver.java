/*
 * Passes the notification's button broadcasts on to the player that MediaPlayerService.getPlayer
 * returns for the held service.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prilarex.player.MediaPlayerService;

/**
 * Receives the notification's play/pause and next buttons.
 */
public class ControlReceiver extends BroadcastReceiver {
    private final MediaPlayerService service;

    public ControlReceiver(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are matched as exact strings, and any other action is ignored.
        if ("on_notification_play_btn_click".equals(intent.getAction())) {
            MediaPlayerService.getPlayer(service).togglePlayPause();
        } else if ("on_notification_next_btn_click".equals(intent.getAction())) {
            MediaPlayerService.getPlayer(service).playNext();
        }
    }
}
