/*
 * Boots the launcher activity under Robolectric, waits for it to start the next screen, and opens
 * that screen with the intent it was given. It then prints the visible text of the screen's view
 * tree. start drives the whole run and print walks the views. In native graphics mode the screen
 * is also laid out at 480 by 800 pixels and saved as a PNG under target.
 */
package com.quararix.android.apps.pokercalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.ui.main.MainActivity;
import com.quararix.android.apps.pokercalculator.ui.splash.EPCSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn -Pstart test, see README): opens the launcher activity under Robolectric,
 * lets the splash open the main screen and prints what it shows; with native graphics it also
 * writes a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(EPCSplashActivity.class).setup();
        Intent next = null;
        // Polls at most 100 times, 50 ms apart, so the splash gets about five seconds; each pass
        // runs queued main-looper work and then asks for the next started activity, and the loop
        // ends as soon as one is there.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // The main screen is built from the splash's own intent, so any extras the splash put
        // there reach it.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View root = main.getWindow().getDecorView();
        System.out.println("Main screen:");
        print(root);
        // The window is only measured, laid out and drawn in native graphics mode; in any other
        // mode the run ends after the printout.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            // Both specs are EXACTLY, so the decor view takes 480 by 800 whatever its content asks
            // for, matching the bitmap it is drawn into below.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Resolved against the working directory and made absolute, so the printed path is
            // complete.
            File file = new File("target/main-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the main screen: " + file);
        }
    }

    private static void print(View view) {
        // A view that is not visible ends the walk for its whole subtree, so nothing under it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; every printed text gets the same two-space indent under the
        // heading, whatever its depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in child order, depth first, so texts print in the order the layout
        // holds them.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
