/*
 * Robolectric tests drive VideoActivity end to end against the local content server. Each test
 * resets the app's singletons and network through TestSupport.setUp, loads the catalogue, and
 * builds a bare host Activity to launch from. open() goes through VideoActivity.startPlayback,
 * turns the started intent into a controller, and wires the media controller by hand. Tests then
 * fire listener callbacks, broadcasts, call-state changes and clicks by hand, and check
 * PlaylistHolder's index, the shadow video state, views and the latest dialog, which are global,
 * so each check depends on the actions before it.
 */
package com.prilarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.prilarex.entity.Story;
import com.prilarex.ui.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.CategoryManager;
import unnamed.PlaylistHolder;

/**
 * The video screen: network choice, playing, skipping, errors, pauses, lock and download.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {
    /**
     * The launcher: startPlayback starts from it and shows its data-use dialog over it, and its
     * shadow hands back the intent it started.
     */
    private Activity host;
    private ArrayList<Story> list;
    /**
     * Kept so a test can destroy the screen and then check that call-state changes no longer pause
     * the video.
     */
    private ActivityController<VideoActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        // Fetches the catalogue over HTTP from the server that TestSupport.setUp started on port
        // 8765, so it needs that setUp first.
        CategoryManager.getInstance().load();
        // Video, audio, video.
        list = CategoryManager.getInstance().getCategories().get(1).stories;
        // setup() carries the host to resumed, so it can start activities and show dialogs.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Opens the video screen through startPlayback and waits until it has asked for the URL.
     */
    private VideoActivity open(ArrayList<Story> playlist) {
        // On Wi-Fi nothing is asked, so the intent is started at once and getNextStartedActivity
        // below can pick it up.
        VideoActivity.startPlayback(host, playlist, 0);
        controller = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        VideoActivity activity = controller.get();
        // Runs main-looper tasks posted up to half a second ahead, letting the screen's start-up
        // work run before the test touches it.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // What the video view does once its player opens, which Robolectric's doesn't.
        activity.mediaController.setMediaPlayer(activity.videoView);
        activity.mediaController.setAnchorView(activity.videoView);
        return activity;
    }

    /**
     * The controller's buttons use framework ids such as "next" and "prev", so they are looked up
     * in the "android" package, not through ResourceIds.
     */
    private static void click(VideoActivity activity, String androidId) {
        activity.mediaController.findViewById(
                Resources.getSystem().getIdentifier(androidId, "id", "android")).performClick();
    }

    @Test
    public void startPlaybackAsksFirstOnMobileData() {
        // On mobile data with allowMobileData false, nothing starts until the dialog's positive
        // button is pressed.
        TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        VideoActivity.startPlayback(host, list, 0);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(TestSupport.dialog(true).startsWith("在线播放视频将花费您的网络流量"));
        assertEquals(VideoActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playsVideosSkippingAudioAndWrapping() throws Exception {
        // The list becomes video, audio, video, video: next from 0 skips the audio at 1 and lands
        // on 2, completion moves to 3, completion at 3 wraps to 0, and prev from 0 wraps back to
        // 3.
        list.add(list.get(0));
        VideoActivity activity = open(list);
        ShadowVideoView video = shadowOf(activity.videoView);
        TestSupport.waitFor(() -> video.getVideoPath() != null);
        assertTrue(video.getVideoPath().endsWith("/files/v1.mp4"));
        ViewGroup controls = (ViewGroup) activity.mediaController.getChildAt(0);
        assertEquals("小蝌蚪找妈妈", TestSupport.text(controls.getChildAt(0)));
        // The shadow never prepares on its own, so the prepared callback is fired by hand to hide
        // the loading view.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, TestSupport.view(activity, "llLoading").getVisibility());

        click(activity, "next");
        assertEquals(2, PlaylistHolder.getInstance().getIndex());
        // The video view anchors the controller again for each video it opens.
        activity.mediaController.setAnchorView(activity.videoView);
        controls = (ViewGroup) activity.mediaController.getChildAt(0);
        assertEquals("孙悟空", TestSupport.text(controls.getChildAt(0)));
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(3, PlaylistHolder.getInstance().getIndex());
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(0, PlaylistHolder.getInstance().getIndex());
        click(activity, "prev");
        assertEquals(3, PlaylistHolder.getInstance().getIndex());
    }

    @Test
    public void unknownStoryShowsErrorAndClosesOnConfirm() throws Exception {
        // All audio: skipping stops where it began.
        VideoActivity activity = open(TestSupport.stories("audio", "audio"));
        // With no video in the list, each skip goes all the way round and ends back on the story
        // it started from.
        activity.playNext();
        activity.playPrevious();
        assertEquals(0, PlaylistHolder.getInstance().getIndex());
        // Ids from 900 up are unknown to the server, so the play-URL request fails, and its error
        // dialog is waited for.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("很抱歉，无法播放此视频。", TestSupport.dialog(true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkChangesHomeAndCallsPause() throws Exception {
        VideoActivity activity = open(list);
        ShadowVideoView video = shadowOf(activity.videoView);
        TestSupport.waitFor(() -> video.getVideoPath() != null);
        // The broadcast the system sends when Home is pressed; the screen pauses on it.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        activity.playView.performClick();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, activity.playView.getVisibility());

        ShadowTelephonyManager phone = shadowOf(
                (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // The call-state change reaches the screen's listener at once, so the pause shows without
        // idling.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());

        TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertTrue(TestSupport.dialog(false).startsWith("在线播放视频将花费您的网络流量"));
        // -1 clears the active network, which the screen reports with its no-network dialog.
        TestSupport.setNetwork(-1);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("当前没有可用的网络，请先连接网络再试！", TestSupport.dialog(false));
        // After destroy, a ringing call leaves a restarted video playing.
        controller.destroy();
        activity.videoView.start();
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void lockAndDownload() throws Exception {
        // The config is loaded so the download action has what it reads.
        AppConfig.getInstance().load();
        VideoActivity activity = open(list);
        activity.mediaController.show();
        assertEquals(View.VISIBLE, activity.lockCheck.getVisibility());
        // Locking disables the controller and shows the lock image; unlocking enables it again.
        activity.lockCheck.setChecked(true);
        assertFalse(activity.mediaController.isEnabled());
        assertEquals(View.VISIBLE, activity.lockImage.getVisibility());
        activity.lockCheck.setChecked(false);
        assertTrue(activity.mediaController.isEnabled());
        activity.mediaController.hide();
        assertEquals(View.GONE, activity.lockCheck.getVisibility());

        ViewGroup controls = (ViewGroup) activity.mediaController.getChildAt(0);
        // The last child of the control row is clicked as the download button; its dialog names
        // the current story.
        controls.getChildAt(controls.getChildCount() - 1).performClick();
        assertTrue(TestSupport.dialog(false).contains("小蝌蚪找妈妈"));
    }
}
