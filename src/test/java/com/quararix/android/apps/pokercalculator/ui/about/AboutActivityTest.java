/*
 * Opens the about screen the way a user does, through the main screen's menu, then checks the
 * version text and where each button leads. setUp starts the main activity, clicks the about item,
 * and builds the about activity from the intent that click started. click presses one button and
 * returns the intent it started, or null when it started none.
 */
package com.quararix.android.apps.pokercalculator.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.TestSupport;
import com.quararix.android.apps.pokercalculator.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The about screen, opened from the main screen's menu: version and the four buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity about;

    @Before
    public void setUp() {
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.action_about);
        // The about activity is built from the intent the menu click started, so it sees whatever
        // the main screen put in that intent.
        about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns null when the button started nothing, as happens when no app can take the intent.
     */
    private Intent click(int id) {
        about.findViewById(id).performClick();
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void showsTheVersion() {
        assertEquals("Version 2.8", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    @Test
    public void rateOpensTheStore() {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + about.getPackageName()));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.vending";
        info.activityInfo.name = "Store";
        // Registering a resolver for the store intent is what lets it resolve; without one, the
        // button starts nothing.
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(store, info);
        Intent started = click(R.id.rate_button);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(store.getData(), started.getData());
    }

    @Test
    public void rateWithoutStoreSaysSo() {
        // No resolver is registered for the store intent here, so nothing starts and a toast says
        // there is no store.
        assertNull(click(R.id.rate_button));
        assertEquals(about.getString(R.string.no_market_string), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactOffersEmailApps() {
        // The email intent comes wrapped in a chooser titled with the app's own string, so the
        // user picks the mail app; the send intent inside carries the receiver address from
        // resources.
        Intent chooser = click(R.id.contact_button);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(about.getString(R.string.chooser_text), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(about.getString(R.string.receiver_email), send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void visitOpensTheSite() {
        // The visit and privacy buttons each open a fixed web address with ACTION_VIEW.
        Intent view = click(R.id.visit_button);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.cardgames.example/", view.getDataString());
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        Intent view = click(R.id.privacy_policy);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.company.example/privacy-policy", view.getDataString());
    }
}
