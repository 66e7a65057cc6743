/*
 * Runnable demonstration rather than an assertion test. Under native graphics it starts the main
 * screen and prints every tab title and each story of the first page to standard output. It then
 * draws the window's decor view into a bitmap and writes that bitmap out as a PNG.
 */
package com.prilarex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.prilarex.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import unnamed.ResourceIds;

/**
 * The README's start: runs the app on Robolectric, prints the tabs and the first tab's stories,
 * and saves a screenshot to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenStart {

    @Test
    public void start() throws Exception {
        TestSupport.setUp();
        MainActivity activity = TestSupport.startMain();
        ViewPager pager = (ViewPager) activity.findViewById(ResourceIds.getId("viewpager"));
        // Pages are attached asynchronously; polling until the pager has a child makes
        // getChildAt(0) below safe.
        TestSupport.waitFor(() -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("tab: " + pager.getAdapter().getPageTitle(i));
        }
        // Child 0 is the first page's view, and android.R.id.list is the id of the ListView a
        // ListFragment provides.
        ListView list = (ListView) pager.getChildAt(0).findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  story: " + list.getAdapter().getItem(i));
        }
        // Let the image loader fetch the promotion image before the screenshot.
        Thread.sleep(1500);
        TestSupport.waitFor(() -> true);
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size with full colour and alpha. PNG is
        // lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // try-with-resources closes the file even if compress throws; the target directory must
        // already exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main.png");
    }
}
