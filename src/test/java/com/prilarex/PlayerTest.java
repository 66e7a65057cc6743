/*
 * Robolectric tests of audio playback, from a bare TMediaPlayer up through PlayerManager, the mini
 * bar, the notification and the audio screen. Most tests share the PlayerManager singleton fetched
 * after TestSupport.setUp. They start playback with playFirstCategory and poll with
 * TestSupport.waitFor until the asynchronous URL fetch and preparation settle. Views are found by
 * resource name, and images are compared by the resource id they were created from.
 */
package com.prilarex;

import static com.prilarex.TestSupport.text;
import static com.prilarex.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ResourceIds.getDrawable;
import static unnamed.ResourceIds.getId;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prilarex.entity.Story;
import com.prilarex.player.MediaPlayerService;
import com.prilarex.player.TMediaPlayer;
import com.prilarex.player.TMediaPlayer.PlayState;
import com.prilarex.ui.AudioActivity;
import com.prilarex.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.CategoryManager;
import unnamed.PlayerManager;

/**
 * The shared player: TMediaPlayer, PlayerManager, the mini bar, the notification service and the
 * audio screen.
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
        // Uses TMediaPlayer directly to check its states. A pause asked for during preparation
        // leaves it paused once prepared, and a new URL plays again. A data source that throws
        // ends in the stopped state straight away, with no wait.
        TMediaPlayer media = new TMediaPlayer();
        media.playUrl("http://localhost:8765/files/a1.wav");
        media.playPause();
        TestSupport.waitFor(() -> media.getState() != PlayState.S_Prepare);
        assertEquals(PlayState.S_Pause, media.getState());
        media.playUrl("http://localhost:8765/files/a2.wav");
        TestSupport.waitFor(() -> media.getState() != PlayState.S_Prepare);
        assertEquals(PlayState.S_Playing, media.getState());
        // ShadowMediaPlayer throws this registered IOException when the data source "x" is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource("x"), new IOException());
        media.playUrl("x");
        assertEquals(PlayState.S_Stop, media.getState());
    }

    @Test
    public void nextAndPreviousSkipVideoAndWrapAround() throws Exception {
        // With audio, video, audio, step from index 0 with size 3 first tries ((0+1)%3+3)%3 = 1, a
        // video, then 2. Next from 2 wraps to 0, and previous from 0 gives ((0-1)%3+3)%3 = 2.
        ArrayList<Story> list = TestSupport.stories("audio", "video", "audio");
        player.play(list, 0);
        player.playNext();
        assertSame(list.get(2), player.getCurrentStory());
        player.playNext();
        assertSame(list.get(0), player.getCurrentStory());
        player.playPrevious();
        assertSame(list.get(2), player.getCurrentStory());

        // With one audio entry at index 1, next tries 2 and then 0, both videos. Only i = 3 lands
        // back on 1, so the same story is played again.
        ArrayList<Story> one = TestSupport.stories("video", "audio", "video");
        player.play(one, 1);
        player.playNext();
        assertSame(one.get(1), player.getCurrentStory());
    }

    @Test
    public void miniBarShowsAndControlsTheStory() throws Exception {
        MainActivity activity = TestSupport.startMain();
        playFirstCategory();
        assertEquals("小红帽", text(view(activity, "story_name")));
        assertEquals("王小丫", text(view(activity, "story_anc")));
        View loading = view(activity, "img_play_loading");
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Waits for preparation and for the icon load as well, since the icon comes from the image
        // loader independently of the player.
        TestSupport.waitFor(() -> !player.isLoading() && image(view(activity, "img_story_icon"))
                != getDrawable("prilarex_tab_icon_default"));
        assertEquals(View.GONE, loading.getVisibility());
        // While playing, the play button shows the pause image; a tap pauses the player and
        // switches the button to the play image.
        assertEquals(getDrawable("prilarex_btn_controll_pause_normal_n"),
                image(view(activity, "tab_play")));

        view(activity, "tab_play").performClick();
        assertFalse(player.isPlaying());
        assertEquals(getDrawable("prilarex_btn_controll_play_normal_n"),
                image(view(activity, "tab_play")));
        // Next moves to the following audio story of the first category.
        view(activity, "tab_next").performClick();
        assertEquals("三只小猪", text(view(activity, "story_name")));
    }

    @Test
    public void notificationFollowsThePlayerAndItsButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Empties the memory cache so the notification's logo has to be fetched, not taken from
        // memory.
        ImageLoader.getInstance().clearMemoryCache();
        playFirstCategory();
        // PlayerManager.play starts MediaPlayerService through the application, and the shadow
        // only records that start. The test creates the service itself once loading has ended.
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        TestSupport.waitFor(() -> !player.isLoading());
        Robolectric.buildService(MediaPlayerService.class).create();
        View shown = notification();
        assertEquals("小红帽", text(shown.findViewById(getId("notifi_title"))));
        assertEquals("王小丫", text(shown.findViewById(getId("notifi_text"))));
        assertEquals(getDrawable("prilarex_btn_smartbar_pause"),
                image(shown.findViewById(getId("notifi_play_pause_btn"))));
        // The logo was not cached: the default shows until it has loaded.
        TestSupport.waitFor(() -> image(notification().findViewById(getId("notifi_icon")))
                != getDrawable("prilarex_notify_default_story_icon"));

        // The notification's buttons are driven by broadcasts with these actions. Pause must
        // switch the button image, and next must change the title.
        app.sendBroadcast(new Intent("on_notification_play_btn_click"));
        TestSupport.waitFor(() -> !player.isPlaying());
        assertEquals(getDrawable("prilarex_btn_smartbar_play"),
                image(notification().findViewById(getId("notifi_play_pause_btn"))));
        app.sendBroadcast(new Intent("on_notification_next_btn_click"));
        TestSupport.waitFor(() -> "三只小猪".equals(
                text(notification().findViewById(getId("notifi_title")))));
    }

    @Test
    public void audioScreenFollowsAndControlsThePlayer() throws Exception {
        // Prepared 5 s after the URL comes, so the screen is seen loading first.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 5000));
        playFirstCategory();
        // setup runs create, start and resume. Before preparation the screen shows a total time
        // from before the player has one. After preparation the media info's 60000 ms must read
        // 01:00.
        AudioActivity activity = Robolectric.buildActivity(AudioActivity.class).setup().get();
        assertEquals("小红帽", text(view(activity, "navigation_title")));
        assertEquals("01:35", text(view(activity, "total_time")));
        assertEquals(View.VISIBLE, view(activity, "play_loading").getVisibility());
        // Each poll advances the main looper by one second, so the 5 s preparation delay passes in
        // looper time, not real time.
        TestSupport.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !player.isLoading();
        });
        assertEquals("01:00", text(view(activity, "total_time")));
        assertEquals(View.GONE, view(activity, "play_loading").getVisibility());

        SeekBar seekBar = (SeekBar) view(activity, "play_seekbar");
        // Setting the bar and then calling onProgressChanged with fromUser true imitates a drag to
        // 30 s. After one more second of looper time, the current time must read 00:3x.
        seekBar.setProgress(30000);
        activity.onProgressChanged(seekBar, 30000, true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(view(activity, "current_time")).startsWith("00:3"));

        // Pause first, then next and previous move between the first two audio stories, and the
        // back button finishes the screen.
        view(activity, "btn_play_pause").performClick();
        assertFalse(player.isPlaying());
        view(activity, "btn_next").performClick();
        assertEquals("三只小猪", text(view(activity, "navigation_title")));
        view(activity, "btn_pre").performClick();
        assertEquals("小红帽", text(view(activity, "navigation_title")));
        view(activity, "navigation_btn_back").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void audioDownloadShowsOnlyWhenTheConfigEnablesIt() throws Exception {
        // A screen built before AppConfig.load hides the download area; a screen built after it
        // shows the download button.
        playFirstCategory();
        AudioActivity hidden = Robolectric.buildActivity(AudioActivity.class).setup().get();
        assertEquals(View.GONE, view(hidden, "rl_other").getVisibility());

        AppConfig.getInstance().load();
        AudioActivity activity = Robolectric.buildActivity(AudioActivity.class).setup().get();
        // The download asks for confirmation first, and the dialog's text must contain the story
        // name. Afterwards exactly one DownloadManager request titled with that name must be
        // enqueued.
        view(activity, "btn_download").performClick();
        assertTrue(TestSupport.dialog(true).contains("小红帽"));
        DownloadManager manager =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        TestSupport.waitFor(() -> shadowOf(manager).getRequestCount() == 1);
        assertEquals("小红帽", shadowOf(shadowOf(manager).getRequest(0)).getTitle());
    }

    /**
     * Loads the categories on the test thread, then plays index 0 of the first category, which the
     * assertions expect to be an audio story.
     */
    private void playFirstCategory() {
        CategoryManager.getInstance().load();
        player.play(CategoryManager.getInstance().getCategories().get(0).stories, 0);
    }

    /**
     * Turns the RemoteViews of notification 1 into real views against the application, so they can
     * be inspected like ordinary views.
     */
    private static View notification() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1).contentView.apply(app, null);
    }

    /**
     * Gives the resource id the ImageView's drawable was created from, so two images compare as
     * ints; the view must be an ImageView.
     */
    private static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
