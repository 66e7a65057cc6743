/*
 * Keeps a foreground notification in step with the shared PlayerManager, showing the current
 * story's name, description and logo with play/pause and next buttons. onCreate registers this
 * service as a player listener and registers controlReceiver for the two button broadcast actions.
 * It then goes foreground under id 1, and onStoryChanged and onPlayStateChanged rebuild the
 * notification and repost it under that same id. buildNotification reuses one Notification object
 * and swaps only its content view, and onDestroy clears it so a later creation starts fresh. The
 * static accessors hand buildNotification, the notification manager and the player to code holding
 * a service reference.
 */
package com.prilarex.player;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.prilarex.entity.Story;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

import java.util.Iterator;
import java.util.List;

import unnamed.ControlReceiver;
import unnamed.PlayerListener;
import unnamed.PlayerManager;
import unnamed.ResourceIds;
import unnamed.StoryLogoListener;

public class MediaPlayerService extends Service implements PlayerListener{
    private NotificationManager notificationManager = null;
    /**
     * Created once by buildNotification and then reused for every update; after that only its
     * contentView is replaced.
     */
    private Notification notification;
    private PlayerManager player;
    /**
     * Never shown on screen; it gives the image loader a target view and the target size used in
     * memory cache keys.
     */
    private ImageView logoView;

    /**
     * Built at field initialisation with this service, which is before onCreate has set
     * notificationManager or player.
     */
    private ImageLoadingListener logoLoadingListener = new StoryLogoListener(this);
    /**
     * Registered in onCreate for the two notification button actions and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver controlReceiver = new ControlReceiver(this);

    private Notification buildDefaultNotification() {
        return buildNotification(null);
    }

    /**
     * Looks only in the loader's memory cache, with no disk or network access, and returns null on
     * a miss; the key pairs the URL with the size computed for logoView, so it matches entries
     * stored when loading into that same view.
     */
    private Bitmap loadCachedLogo(String url) {
        String cacheKey = MemoryCacheUtil.generateKey(url, ImageSizeUtils.defineTargetSizeForView(logoView, 0, 0));
        return ImageLoader.getInstance().getMemoryCache().get(cacheKey);
    }

    /**
     * A non-null image is used as the logo directly; with null, the memory cache is tried before
     * falling back to a default icon.
     */
    private Notification buildNotification(Bitmap image) {
        Story story = player.getCurrentStory();
        if (story == null) {
            // With no current story only the app icon shows, which still lets startForeground
            // succeed in onCreate.
            Notification empty = new Notification();
            empty.icon = ResourceIds.getDrawable("icon");
            return empty;
        }

        // A fresh RemoteViews on each call, so no button icon or bitmap from the previous story
        // carries over.
        RemoteViews customView = new RemoteViews(getPackageName(), ResourceIds.getLayout("prilarex_notification_play_layout"));

        // Both PendingIntents use request code 0 but differ in action, so they stay distinct;
        // their broadcasts reach controlReceiver through the filter set up in onCreate.
        Intent playBtnIntent = new Intent("on_notification_play_btn_click");
        customView.setOnClickPendingIntent(ResourceIds.getId("notifi_play_pause_btn"),
                PendingIntent.getBroadcast(this, 0, playBtnIntent, 0));

        Intent nextBtnIntent = new Intent("on_notification_next_btn_click");
        customView.setOnClickPendingIntent(ResourceIds.getId("notifi_next_btn"),
                PendingIntent.getBroadcast(this, 0, nextBtnIntent, 0));

        customView.setTextViewText(ResourceIds.getId("notifi_title"), story.storyName);
        customView.setTextViewText(ResourceIds.getId("notifi_text"), story.storyAnc);
        // The button shows the action that is not current: the pause icon while playing and the
        // play icon otherwise.
        if (player.isPlaying()) {
            customView.setImageViewResource(ResourceIds.getId("notifi_play_pause_btn"), ResourceIds.getDrawable("prilarex_btn_smartbar_pause"));
        } else {
            customView.setImageViewResource(ResourceIds.getId("notifi_play_pause_btn"), ResourceIds.getDrawable("prilarex_btn_smartbar_play"));
        }

        if (image == null) {
            image = loadCachedLogo(story.storyLogoUrl);
        }
        // On a cache miss or a recycled bitmap, which can no longer be drawn, a default icon shows
        // now and the loader fetches into logoView, reporting to logoLoadingListener.
        if (image == null || image.isRecycled()) {
            customView.setImageViewResource(ResourceIds.getId("notifi_icon"), ResourceIds.getDrawable("prilarex_notify_default_story_icon"));
            ImageLoader.getInstance().displayImage(story.storyLogoUrl, logoView, logoLoadingListener);
        } else {
            // The bitmap is usable, but displayImage still runs on logoView, this time without the
            // listener.
            ImageLoader.getInstance().displayImage(story.storyLogoUrl, logoView);
            customView.setImageViewBitmap(ResourceIds.getId("notifi_icon"), image);
        }

        // Done only for the first build; contentIntent, icon and ongoing flag then persist across
        // later rebuilds.
        if (notification == null) {
            Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.putExtra("notification", "");
            notificationIntent.setPackage(getPackageName());
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Resolves this package's launcher activity and targets it explicitly; with no match
            // the intent stays package-scoped with no component.
            List<ResolveInfo> resolveInfos = getPackageManager()
                    .queryIntentActivities(notificationIntent, 0);
            Iterator<ResolveInfo> iterator = null;
            if (resolveInfos != null) {
                iterator = resolveInfos.iterator();
            }
            if (iterator != null && iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                if (resolveInfo != null) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    String className = resolveInfo.activityInfo.name;
                    notificationIntent.setComponent(new ComponentName(packageName,
                            className));
                }
            }

            // FLAG_UPDATE_CURRENT lets a rebuilt intent replace the extras of an existing
            // PendingIntent with the same request code.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notification = new Notification();
            notification.contentIntent = pendingIntent;
            notification.icon = ResourceIds.getDrawable("icon");
            // Ongoing, so the user cannot swipe the notification away while the service runs.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        }
        notification.contentView = customView;
        return notification;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * player must be set before buildDefaultNotification, which reads the current story, and the
     * receiver is registered before the notification whose buttons broadcast to it; id 1 matches
     * the id later passed to notify.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("MediaPlayerService", "onCreate");

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        player = PlayerManager.getInstance();
        player.addListener(this);
        logoView = new ImageView(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("on_notification_play_btn_click");
        intentFilter.addAction("on_notification_next_btn_click");
        registerReceiver(controlReceiver, intentFilter);
        startForeground(1, buildDefaultNotification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d("MediaPlayerService", "onDestroy");
        // Removes the foreground notification before the receiver and the player listener are
        // detached.
        stopForeground(true);
        unregisterReceiver(controlReceiver);
        player.removeListener(this);
        player.release();
        // Cleared so a later creation of the service builds a new Notification with a fresh
        // contentIntent.
        notification = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate this service on its own after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onPlayReady() {
        // no op
    }

    @Override
    public void onDurationReady(int totalMillis) {
        // no op
    }

    @Override
    public void onSeekComplete(int position) {
        // no op
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // no op
    }

    @Override
    public void onProgress(int currentPosition, int duration) {
        // no op
    }

    @Override
    public void onStoryChanged(Story newStory, Story oldStory) {
        // Reposting under id 1 replaces the foreground notification in place rather than adding a
        // second one.
        notificationManager.notify(1, buildDefaultNotification());
    }

    @Override
    public void onPlayStateChanged(boolean paused) {
        notificationManager.notify(1, buildDefaultNotification());
    }

    public static Notification buildNotificationFor(MediaPlayerService service, Bitmap image) {
        return service.buildNotification(image);
    }

    public static NotificationManager getNotificationManager(MediaPlayerService service) {
        return service.notificationManager;
    }

    public static PlayerManager getPlayer(MediaPlayerService service) {
        return service.player;
    }
}
