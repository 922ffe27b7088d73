/*
 * Robolectric tests that open the settings screen from the main screen's menu, change one setting,
 * then check how the main screen draws cards, picks them or computes odds. setUp starts a new main
 * screen before each test. clickInSettings and the deck test launch SettingsActivity from the
 * intent the menu click started. pick drives the card picker popup. firstSeatOdds waits for a
 * finished calculation, then joins the first seat's result texts so whole runs can be compared.
 */
package com.quararix.android.apps.pokercalculator.ui.settings;

import static com.quararix.android.apps.pokercalculator.TestSupport.idle;
import static com.quararix.android.apps.pokercalculator.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.TestSupport;
import com.quararix.android.apps.pokercalculator.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each setting changed on the settings screen (opened from the main screen's menu) as a user
 * would, then followed by the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Replaced in setUp before each test; every helper finds its views through it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        main = TestSupport.startMain();
    }

    /**
     * The menu click makes main start SettingsActivity, and getNextStartedActivity hands back that
     * intent so the built screen gets the same extras; setup() brings it to resumed so the view
     * exists before the click.
     */
    private void clickInSettings(int id) {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(id).performClick();
    }

    /** Taps a card slot, then the given views of the card picker. */
    private View pick(View slot, int... ids) {
        slot.performClick();
        // The picker is taken as the application's latest popup after the tap, so every id in ids
        // is clicked in order on that one popup.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int id : ids) {
            picker.findViewById(id).performClick();
        }
        return picker;
    }

    private View seatCard(int seat, int id) {
        // getChildAt counts the rows now laid out, so seat 0 is the top row shown, not an adapter
        // position.
        return ((ListView) main.findViewById(R.id.players_list)).getChildAt(seat).findViewById(id);
    }

    /** Win, tie, equity and some hand ranks of the first seat, once the calculation has ended. */
    private String firstSeatOdds() {
        // A hidden progress view alone also holds before a run starts, so the win text must also
        // have left the R.string.lines placeholder.
        TestSupport.waitUntil(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE
                && !((TextView) seatCard(0, R.id.win_value)).getText().toString().equals(main.getString(R.string.lines)));
        StringBuilder texts = new StringBuilder();
        for (int id : new int[]{R.id.win_value, R.id.tie_value, R.id.equity_value, R.id.flush_value,
                R.id.straight_value, R.id.two_pair_value, R.id.one_pair_value}) {
            // Each text is followed by a space, so the result ends in one, as the expected string
            // at the Ackermann-free heads-up test does.
            texts.append(((TextView) seatCard(0, id)).getText()).append(' ');
        }
        return texts.toString();
    }

    @Test
    public void fourColorsRedrawSeatsBoardAndPicker() {
        pick(main.findViewById(R.id.board_first_card), R.id.aceCard, R.id.diamondsSuitImage);
        pick(seatCard(0, R.id.player_first_card), R.id.kingCard, R.id.clubsSuitImage);
        // Drawables before the mode switch; the same two cards must show other drawables once four
        // colors is on.
        assertEquals(R.drawable.ic_dra, shown(main.findViewById(R.id.board_first_card)));
        assertEquals(R.drawable.ic_ckk, shown(seatCard(0, R.id.player_first_card)));
        clickInSettings(R.id.four_color_cards_mode);
        assertEquals(R.drawable.ic_dga, shown(main.findViewById(R.id.board_first_card)));
        assertEquals(R.drawable.ic_cbk, shown(seatCard(0, R.id.player_first_card)));
        // With no ids the picker is only opened, so its suit image can be checked.
        ImageView diamonds = pick(main.findViewById(R.id.board_second_card)).findViewById(R.id.diamondsSuitImage);
        assertEquals(R.drawable.ic_diamonds_green, shadowOf(diamonds.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void suitFirstKeyboardPicksWithOneTap() {
        clickInSettings(R.id.suit_value_keyboard_type);
        // Only a rank is clicked, yet the slot must show a card afterwards.
        pick(main.findViewById(R.id.board_first_card), R.id.aceCard);
        assertEquals(R.drawable.ic_sba, shown(main.findViewById(R.id.board_first_card)));
    }

    @Test
    public void autoCalculateStartsOnACardChange() {
        clickInSettings(R.id.auto_calculate);
        pick(main.findViewById(R.id.board_first_card), R.id.aceCard, R.id.diamondsSuitImage);
        // No calculate click comes before this, so any result must come from the auto start; the
        // return value is unused and the wait is the check.
        firstSeatOdds();
    }

    /**
     * Heads-up hold'em, hands known, empty board: C(48,5) = 1,712,304 deals, played in full with
     * brute force (the default), else 50,000 random deals.
     */
    @Test
    public void bruteForceDecidesExhaustiveOrRandom() {
        pick(seatCard(0, R.id.player_first_card), R.id.aceCard, R.id.spadesSuitImage,
                R.id.aceCard, R.id.heartsSuitImage);
        pick(seatCard(1, R.id.player_first_card), R.id.kingCard, R.id.spadesSuitImage,
                R.id.kingCard, R.id.heartsSuitImage);
        // Only the full enumeration gives this exact text each run; the string keeps the trailing
        // space that firstSeatOdds adds.
        String exact = "82.36% 0.54% 82.64% 1.62% 1.19% 39.73% 35.45% ";
        main.findViewById(R.id.calculate_button).performClick();
        assertEquals(exact, firstSeatOdds());
        // Turns brute force off, so the next run samples random deals and its text is expected to
        // differ.
        clickInSettings(R.id.brute_force_search);
        main.findViewById(R.id.calculate_button).performClick();
        assertNotEquals(exact, firstSeatOdds());
    }

    @Test
    public void deckChoiceIsSavedForThePhotoInput() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Spinner decks = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get().findViewById(R.id.spinner);
        // Position 2 in the spinner should be saved as deck id 2.
        decks.setSelection(2);
        // Runs the pending looper tasks so the selection listener has saved the choice before it
        // is read.
        idle();
        assertEquals(2, PokerCalculatorApplication.getInstance().getSettings().getDeckId());
    }
}
