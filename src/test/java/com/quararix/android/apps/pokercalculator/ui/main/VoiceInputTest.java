/*
 * Robolectric tests press the main screen's voice button and feed a recognizer result back through
 * the shadow activity, then check the cards shown, the toast, or the one-time hint. speak clicks
 * the button, checks that the started intent asks for speech recognition, returns the given
 * strings as the result list, and idles so the result is handled before any assertion.
 * startWithHintSeen marks the voice tutorial as done in the app settings, so a click goes straight
 * to the recognizer; the hint test leaves the flag unset so it sees the tutorial first.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import static com.quararix.android.apps.pokercalculator.TestSupport.idle;
import static com.quararix.android.apps.pokercalculator.TestSupport.shown;
import static com.quararix.android.apps.pokercalculator.TestSupport.hint;
import static org.junit.Assert.assertEquals;
import static com.quararix.android.apps.pokercalculator.TestSupport.hint;
import static org.junit.Assert.assertNotNull;
import static com.quararix.android.apps.pokercalculator.TestSupport.hint;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.TestSupport;
import com.quararix.android.apps.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Voice input from the main screen: the recognizer's result is the stand-in for speech.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    /**
     * Candidates are passed in order as EXTRA_RESULTS, so the first string is the recognizer's top
     * match. If the click started no activity for result, request is null and the helper throws
     * instead of asserting.
     */
    private static void speak(MainActivity main, String... candidates) {
        main.findViewById(R.id.voice_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(candidates))));
        // Idling runs the main-thread work queued by the result, so the caller sees the updated
        // cards or toast.
        idle();
    }

    private static MainActivity startWithHintSeen() {
        MainActivity main = TestSupport.startMain();
        // Setting the flag after the activity starts is enough, because these tests only click the
        // voice button after this helper returns.
        PokerCalculatorApplication.getInstance().getSettings().setVoiceTutorialComplete(true);
        return main;
    }

    /** The first candidate that parses wins; with auto-calculate on, the odds follow. */
    @Test
    public void speechSetsOwnCardsAndBoard() {
        MainActivity main = startWithHintSeen();
        PokerCalculatorApplication.getInstance().getSettings().setAutoCalculate(true);
        // "hello" does not parse, so the second candidate is used: ace of spades and king of
        // hearts go to seat 0, "on table" starts the board, and "two three four of clubs" fills
        // three board cards while the fourth stays empty.
        speak(main, "hello", "ace of spades king of hearts on table two three four of clubs");
        ListView seats = main.findViewById(R.id.players_list);
        // The wait ends once seat 0's win value stops showing the R.string.lines text, meaning the
        // auto-calculation has run; the card checks come after it so they see the settled row.
        TestSupport.waitUntil(() -> !((TextView) seats.getChildAt(0).findViewById(R.id.win_value)).getText()
                .toString().equals(main.getString(R.string.lines)));
        View seat = seats.getChildAt(0);
        assertEquals(R.drawable.ic_sba, shown(seat.findViewById(R.id.player_first_card)));
        assertEquals(R.drawable.ic_hrk, shown(seat.findViewById(R.id.player_second_card)));
        assertEquals(R.drawable.ic_ck2, shown(main.findViewById(R.id.board_first_card)));
        assertEquals(R.drawable.ic_ck3, shown(main.findViewById(R.id.board_second_card)));
        assertEquals(R.drawable.ic_ck4, shown(main.findViewById(R.id.board_third_card)));
        assertEquals(R.drawable.ic_none, shown(main.findViewById(R.id.board_fourth_card)));
    }

    @Test
    public void suitWithoutValueChangesNothingAndTellsTheUser() {
        MainActivity main = startWithHintSeen();
        // "spades" has no value before it, so the whole phrase is rejected: neither the board nor
        // the seat gets a card, not even the well-formed "ace of hearts".
        speak(main, "spades ace of hearts on table two of clubs");
        assertEquals(main.getString(R.string.voice_not_recognized), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_none, shown(main.findViewById(R.id.board_first_card)));
        View seat = ((ListView) main.findViewById(R.id.players_list)).getChildAt(0);
        assertEquals(R.drawable.ic_none, shown(seat.findViewById(R.id.player_first_card)));
    }

    @Test
    public void missingRecognizerIsToldToTheUser() {
        MainActivity main = startWithHintSeen();
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so
        // starting the recognizer fails and the screen must fall back to the not-recognized toast.
        shadowOf(main.getApplication()).checkActivities(true);
        main.findViewById(R.id.voice_button).performClick();
        assertEquals(main.getString(R.string.voice_not_recognized), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hintShowsOnceThenTheRecognizerStarts() {
        MainActivity main = TestSupport.startMain();
        View voice = main.findViewById(R.id.voice_button);
        // The first click, with the tutorial flag unset, only shows the hint. Tapping the hint
        // closes it and starts the recognizer, and a second click skips the hint, so the first
        // pass must have recorded the tutorial as seen.
        voice.performClick();
        ShowcaseView hint = hint(main);
        assertNotNull(hint);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        hint.performClick();
        assertNull(hint(main));
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        voice.performClick();
        assertNull(hint(main));
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
    }

}
