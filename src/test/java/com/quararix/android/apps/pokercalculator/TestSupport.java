package com.quararix.android.apps.pokercalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quararix.android.apps.pokercalculator.ui.main.MainActivity;
import com.quararix.android.apps.showcaseview.ShowcaseView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps: wait for the app's background work as a user would, and open the main screen.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (background threads post their results to
     * it).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /**
     * The application restores the saved players on a thread of its own; the splash screen gives
     * it time, and so does this.
     */
    public static PokerCalculatorApplication app() {
        final PokerCalculatorApplication app = PokerCalculatorApplication.getInstance();
        waitUntil(() -> {
            try {
                return app.getPlayersRepository().getPlayersInGame().size() >= 2;
            } catch (java.util.ConcurrentModificationException e) {
                return false;
            }
        });
        return app;
    }

    /** The card face a CardView shows once its flip has ended. */
    public static int shown(View cardView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView first = cardView.findViewById(R.id.first_image);
        ImageView visible = first.getVisibility() == View.VISIBLE ? first : cardView.findViewById(R.id.second_image);
        return shadowOf(visible.getDrawable()).getCreatedFromResId();
    }

    /** The first-use hint over the activity's window, or null. */
    public static ShowcaseView hint(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof ShowcaseView) {
                return (ShowcaseView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** What the players file holds, or "" before it is first written. */
    public static String savedPlayers() {
        File file = new File(PokerCalculatorApplication.getInstance().getFilesDir(), "players2.dat");
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static MainActivity startMain() {
        app();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
