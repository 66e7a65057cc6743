/*
 * Robolectric tests of the app start. Each test begins with TestSupport.setUp, then drives
 * MainActivity or JumpActivity. It checks views by resource name, started and stopped intents,
 * toasts, and the PlayerManager and SplashController singletons. Loads go to the server held in
 * TestSupport.server, which one test stops to force a failed load.
 */
package com.prilarex;

import static com.prilarex.TestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prilarex.player.MediaPlayerService;
import com.prilarex.ui.AudioActivity;
import com.prilarex.ui.JumpActivity;
import com.prilarex.ui.MainActivity;
import com.prilarex.ui.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import unnamed.PlayerManager;
import unnamed.SplashController;

/**
 * The app start: splash, main screen, double-Back exit, and the entry for other apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    @Test
    public void mainScreenShowsCategoriesAndPlaysTappedStories() throws Exception {
        MainActivity activity = TestSupport.startMain();
        ViewGroup tabs = (ViewGroup) view(activity, "tab_layout");
        ViewPager pager = (ViewPager) view(activity, "viewpager");
        // Two tabs are expected, one per category the server serves, and the second tab's title
        // must match its category name.
        assertEquals(2, tabs.getChildCount());
        assertEquals("动画视频", TestSupport.text(tabs.getChildAt(1)));
        assertEquals(View.VISIBLE, view(activity, "app_promotion").getVisibility());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());

        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
        // so this tag finds the fragment of the second page.
        String tag = "android:switcher:" + pager.getId() + ":1";
        // The page fragment is attached asynchronously, so the test polls until the fragment
        // manager has it.
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag))
                .getListView();
        // Item 0 of this category is expected to be a video, so the tap starts VideoActivity. Item
        // 1 is audio, so it goes to the shared player and then AudioActivity.
        list.performItemClick(null, 0, 0);
        assertEquals(VideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        assertEquals("龟兔赛跑", PlayerManager.getInstance().getCurrentStory().storyName);
        assertEquals(AudioActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverDownStillEndsSplashOnEmptyScreen() throws Exception {
        // With the server stopped, every load fails, yet the splash must still end. The main
        // screen is left with no tabs and with the promotion and the play controller hidden.
        TestSupport.server.stop(0);
        TestSupport.server = null;
        MainActivity activity = TestSupport.startMain();
        assertEquals(0, ((ViewGroup) view(activity, "tab_layout")).getChildCount());
        assertEquals(View.GONE, view(activity, "app_promotion").getVisibility());
        assertEquals(View.GONE, view(activity, "play_controller").getVisibility());
    }

    @Test
    public void splashClosedWhileLoadingNeverEnters() throws Exception {
        MainActivity activity;
        // The load waits for this lock.
        synchronized (AppConfig.class) {
            // The activity is created and destroyed while the load is blocked, so loading can
            // finish only after the activity is gone.
            activity = Robolectric.buildActivity(MainActivity.class).create().destroy().get();
        }
        // Waits outside the lock for the load to end; the destroyed activity must never report the
        // splash as done.
        TestSupport.waitFor(SplashController.getInstance()::isReady);
        assertFalse(activity.isSplashDone());
    }

    @Test
    public void backTwiceWithin2sExitsAndStopsPlayback() throws Exception {
        MainActivity activity = TestSupport.startMain();
        // The first Back only shows the exit toast. After 2 s of idle looper time that window has
        // closed, so the next Back shows the toast again without finishing. Only the third Back,
        // inside the new window, finishes the activity.
        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Exiting must also stop MediaPlayerService, which the shadow application records as a
        // stopped service.
        assertEquals(MediaPlayerService.class.getName(), shadowOf(activity.getApplication())
                .getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void jumpActivityStartsOnlyCompleteRequests() {
        // A request with a package and an id but no name must make JumpActivity finish at once and
        // start nothing. Adding a name makes it start that class and pass the id on as an extra.
        Intent request = new Intent().putExtra("package", "com.other").putExtra("id", "7");
        assertTrue(Robolectric.buildActivity(JumpActivity.class, request).create().get()
                .isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Robolectric.buildActivity(JumpActivity.class, request.putExtra("name", "com.other.Main"))
                .create();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.other.Main", started.getComponent().getClassName());
        assertEquals("7", started.getStringExtra("id"));
    }
}
