package com.prilarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prilarex.entity.Story;
import com.prilarex.ui.MainActivity;
import com.prilarex.ui.VideoActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import unnamed.ResourceIds;

/**
 * What the tests and the start share: the content server stand-in, a playable MediaPlayer, fresh
 * singletons, the network, and waiting for work on other threads.
 */
public class TestSupport {

    /** The stand-in: a test may stop it, and the next setUp restarts it. */
    public static HttpServer server;

    /** Fresh app state: the singletons outlive a test in Robolectric's sandbox. */
    public static void setUp() throws Exception {
        // The stand-in is in the default package, which an import can't name.
        Object started = Class.forName("ContentServer").getMethod("start", int.class)
                .invoke(null, 8765);
        // Null means port 8765 is already bound, by an earlier test in this JVM or by another
        // process; server then keeps what it held, which stays null in the second case.
        if (started != null) {
            server = (HttpServer) started;
        }
        // As a device's decoder would, every URL is playable: 60 s long, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each named class must declare a static field called instance, or getDeclaredField throws
        // NoSuchFieldException; setAccessible lets a private field be set.
        for (String name : new String[]{"PlayerManager", "SplashController", "CategoryManager",
                "AppConfig"}) {
            java.lang.reflect.Field field = Class.forName("unnamed." + name)
                    .getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // This flag is static, so a value set by one test would carry into the next.
        VideoActivity.allowMobileData = false;
        // Every test starts on Wi-Fi; a test wanting mobile data or no network calls setNetwork
        // after this.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** A ConnectivityManager type, or -1 for none. */
    public static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Stories with ids the content server doesn't know. */
    public static ArrayList<Story> stories(String... types) throws JSONException {
        ArrayList<Story> list = new ArrayList<Story>();
        for (String type : types) {
            // Ids follow position: stories("audio", "video") gives 900 and 901.
            list.add(new Story(new JSONObject().put("storyId", 900 + list.size())
                    .put("storyType", type)));
        }
        return list;
    }

    /** Starts the app as the launcher does and waits for the splash to end. */
    public static MainActivity startMain() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(activity::isSplashDone);
        return activity;
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(ResourceIds.getId(id));
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The latest dialog's message, after a press of its positive button if asked. */
    public static String dialog(boolean press) {
        // With no dialog shown this is null, and the lines below throw NullPointerException.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (press) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The click's follow-up work is posted to the paused main looper and runs only on
            // idle.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(dialog).getMessage().toString();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, as the awaited work may run on other threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep lets other threads progress between idles; the condition is tested after
            // each idle.
            Thread.sleep(20);
        }
    }
}
