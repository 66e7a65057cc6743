/*
 * Image-loading callback for the media service in which only a completed load has any effect. It
 * builds a notification around the loaded bitmap and posts it under id 1; start, failure and
 * cancellation leave the current notification as it is.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.prilarex.player.MediaPlayerService;

/**
 * Re-posts notification 1 with the story logo once it has loaded.
 */
public class StoryLogoListener implements ImageLoadingListener {
    private final MediaPlayerService service;

    public StoryLogoListener(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Posting again under the same id replaces the existing notification, so a second one is
        // never added.
        MediaPlayerService.getNotificationManager(service)
                .notify(1, MediaPlayerService.buildNotificationFor(service, loadedImage));
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // no op
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // no op
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // no op
    }
}
