/*
 * Runs as one Robolectric test that starts a local news server on a data folder and points both
 * news.url and rss.url at it. It then walks the first start: onboarding, skip, the main screen
 * with its news overlay, then the overlay closed. After each step show() lays the window out at
 * 720x1280, writes it as a PNG under target/ and prints the visible texts. waitUntil runs the main
 * looper until each screen has its data.
 */
package com.valrovio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.NewsServer;

/**
 * The app's start, with Robolectric as its Android host: the news server stand-in on
 * stubs/news-data, then the launcher. It saves each screen as a PNG under target/ and prints its
 * texts. Not part of the test run; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Called first, before any screen can make Retrofit pick its platform.
        NewsServerRule.deliverRetrofitCallbacksOnMainThread();
        NewsServer server = new NewsServer(new File("stubs/news-data"));
        String url = server.start();
        System.setProperty("news.url", url);
        System.setProperty("rss.url", url);

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        show("first start: onboarding", splash, "app-start-1-onboarding.png");

        splash.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0")
                .getView().findViewById(R.id.tx_skeep).performClick();
        // The main screen is built from the intent the splash started, as the system would launch
        // it.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        NewsServerRule.waitUntil("the news", () -> ((RecyclerView) main.findViewById(R.id.urban_rv)).getAdapter() != null);
        show("skip: the main screen, news overlay on top", main, "app-start-2-overlay.png");

        main.findViewById(R.id.img_close).performClick();
        // The close button belongs to the overlay, so once it can no longer be found the feed is
        // showing.
        NewsServerRule.waitUntil("the feed", () -> main.findViewById(R.id.img_close) == null);
        show("overlay closed: the news feed (later starts open here at once)", main, "app-start-3-news.png");
        server.stop();
    }

    /** Saves the screen as a PNG under target/ and prints its texts. */
    public static void show(String title, Activity activity, String png) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // Explicit measure and layout give the decor view the size of the bitmap it draws into;
        // 720x1280 px at xhdpi is the 360x640 dp screen set in @Config.
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + title + " (" + file + ")");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Prints only text views that have a visible part on screen and non-empty text, walking
        // children depth-first in order.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
