package com.prilarex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilarex.ui.VideoActivity;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the content server stand-in, a playable MediaPlayer, fresh
 * singletons, and waiting for work on other threads.
 */
public class TestSupport {

    public static final int PORT = 8765;

    /**
     * Fresh app state for a test: the singletons outlive a test in Robolectric's sandbox.
     */
    public static void setUp() throws Exception {
        // The stand-in is in the default package, which an import can't name.
        Class.forName("ContentServer").getMethod("start", int.class).invoke(null, PORT);
        // As a device's decoder would, every URL is playable: 60 s long, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        for (String name : new String[]{"PlayerManager", "SplashController", "CategoryManager",
                "AppConfig", "PlaylistHolder"}) {
            java.lang.reflect.Field field = Class.forName("unnamed." + name)
                    .getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        VideoActivity.allowMobileData = false;
    }

    /**
     * Runs the main looper until the condition holds, for at most 10 s.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
