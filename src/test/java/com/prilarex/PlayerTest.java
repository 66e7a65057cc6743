package com.prilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilarex.entity.Story;
import com.prilarex.player.MediaPlayerService;
import com.prilarex.player.TMediaPlayer;
import com.prilarex.player.TMediaPlayer.PlayState;
import com.prilarex.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;

import unnamed.CategoryManager;
import unnamed.PlayerManager;
import unnamed.ResourceIds;

/**
 * The shared player: TMediaPlayer, PlayerManager, the mini bar and the notification service.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private PlayerManager player;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        player = PlayerManager.getInstance();
    }

    @Test
    public void pauseRequestedWhilePreparingHoldsUntilANewUrl() throws Exception {
        TMediaPlayer media = new TMediaPlayer();
        media.playUrl("http://localhost:8765/files/a1.wav");
        media.playPause();
        TestSupport.waitFor(() -> media.getState() != PlayState.S_Prepare);
        assertEquals(PlayState.S_Pause, media.getState());
        media.playUrl("http://localhost:8765/files/a2.wav");
        TestSupport.waitFor(() -> media.getState() != PlayState.S_Prepare);
        assertEquals(PlayState.S_Playing, media.getState());
    }

    @Test
    public void nextAndPreviousSkipVideoAndWrapAround() throws Exception {
        ArrayList<Story> list = TestSupport.stories("audio", "video", "audio");
        player.play(list, 0);
        player.playNext();
        assertSame(list.get(2), player.getCurrentStory());
        player.playNext();
        assertSame(list.get(0), player.getCurrentStory());
        player.playPrevious();
        assertSame(list.get(2), player.getCurrentStory());

        ArrayList<Story> one = TestSupport.stories("video", "audio", "video");
        player.play(one, 1);
        player.playNext();
        assertSame(one.get(1), player.getCurrentStory());
    }

    @Test
    public void miniBarShowsAndControlsTheStory() throws Exception {
        MainActivity activity = TestSupport.startMain();
        View loading = activity.findViewById(ResourceIds.getId("img_play_loading"));
        player.play(CategoryManager.getInstance().getCategories().get(0).stories, 0);
        assertEquals("小红帽", text(activity.findViewById(ResourceIds.getId("story_name"))));
        assertEquals("王小丫", text(activity.findViewById(ResourceIds.getId("story_anc"))));
        assertEquals(View.VISIBLE, loading.getVisibility());
        ImageView logo = (ImageView) activity.findViewById(ResourceIds.getId("img_story_icon"));
        TestSupport.waitFor(() -> !player.isLoading()
                && image(logo) != ResourceIds.getDrawable("prilarex_tab_icon_default"));
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(player.isPlaying());

        View play = activity.findViewById(ResourceIds.getId("tab_play"));
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(ResourceIds.getDrawable("prilarex_btn_controll_play_normal_n"), image(play));
        activity.findViewById(ResourceIds.getId("tab_next")).performClick();
        assertEquals("三只小猪", text(activity.findViewById(ResourceIds.getId("story_name"))));
    }

    @Test
    public void notificationFollowsThePlayerAndItsButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CategoryManager.getInstance().load();
        ImageLoader.getInstance().clearMemoryCache();
        player.play(CategoryManager.getInstance().getCategories().get(0).stories, 0);
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        TestSupport.waitFor(() -> !player.isLoading());
        ServiceController<MediaPlayerService> service =
                Robolectric.buildService(MediaPlayerService.class).create();
        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View shown = notification(manager);
        assertEquals("小红帽", text(shown.findViewById(ResourceIds.getId("notifi_title"))));
        assertEquals("王小丫", text(shown.findViewById(ResourceIds.getId("notifi_text"))));
        assertEquals(ResourceIds.getDrawable("prilarex_btn_smartbar_pause"),
                image(shown.findViewById(ResourceIds.getId("notifi_play_pause_btn"))));
        // The logo was not cached: the default shows until it has loaded.
        TestSupport.waitFor(() -> image(notification(manager).findViewById(ResourceIds.getId(
                "notifi_icon"))) != ResourceIds.getDrawable("prilarex_notify_default_story_icon"));

        app.sendBroadcast(new Intent("on_notification_play_btn_click"));
        TestSupport.waitFor(() -> !player.isPlaying());
        assertEquals(ResourceIds.getDrawable("prilarex_btn_smartbar_play"), image(notification(manager)
                .findViewById(ResourceIds.getId("notifi_play_pause_btn"))));
        app.sendBroadcast(new Intent("on_notification_next_btn_click"));
        TestSupport.waitFor(() -> "三只小猪".equals(text(notification(manager)
                .findViewById(ResourceIds.getId("notifi_title")))));

        player.stop();
        service.destroy();
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(player.isPlaying());
    }

    private static View notification(NotificationManager manager) {
        Notification notification = shadowOf(manager).getNotification(1);
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
