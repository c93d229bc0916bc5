/*
 * Launches the manifest's launcher activity under Robolectric, with the in-process ApiServer
 * answering on port 8089, and reports what the first screen shows. The server starts first and
 * stops in the finally block, so the port is freed even when a step throws. Output goes to
 * standard out: the visible texts, the next started activity and the path of the rendered PNG.
 */
package com.bellevio.pelisplusiptv.pelispluschromecast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host. It starts the API stand-in, creates the application class and the content
 * providers, and launches the manifest's launcher activity as Android would, then prints the screen's visible texts
 * and the activity it opened next, and writes target/start-screen.png. Run with the README's start command (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Starts before any app code runs, so that requests made while the launcher is created
        // already reach port 8089.
        ApiServer server = ApiServer.start(8089);
        try {
            Application app = RuntimeEnvironment.getApplication();
            AppTest.createProviders();
            // Resolves the MAIN/LAUNCHER entry of the merged manifest, so the same activity
            // Android would pick is the one built.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() drives the activity through create, start, resume and visible, which gives
            // the decor view a size to draw.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Each round sleeps 20 ms so background threads can finish, then idle runs whatever
            // they posted to the main looper; 50 rounds give about one second in all.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            // Returns the earliest intent that was started and removes it, or null when the
            // launcher started nothing.
            Intent next = shadowOf(activity).getNextStartedActivity();
            System.out.println("Opened next: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));

            // Sized from the laid-out decor view; NATIVE graphics mode makes draw produce real
            // pixels instead of an empty bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // A relative path resolved against the working directory, which must already contain
            // target or FileOutputStream fails.
            File png = new File("target", "start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen image: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Pre-order, depth-first walk: a hidden or gone view is skipped together with its whole
     * subtree, and TextViews with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
