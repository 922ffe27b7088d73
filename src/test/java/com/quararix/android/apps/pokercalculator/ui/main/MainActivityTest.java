/*
 * Drives the main screen through its widgets, menu and dialogs under Robolectric. It then checks
 * what the seat rows, board cards and toasts show, and what the shared game model holds. Each test
 * first calls open or app, which waits until the application has restored at least two seats, and
 * then builds the activity. The helpers reach rows by scrolling the list, cards through the picker
 * popup, and results by polling until the progress view goes away. Background work posts back to
 * the main looper, so steps run idle or waitUntil before reading the screen.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import static com.quararix.android.apps.pokercalculator.TestSupport.app;
import static com.quararix.android.apps.pokercalculator.TestSupport.idle;
import static com.quararix.android.apps.pokercalculator.TestSupport.savedPlayers;
import static com.quararix.android.apps.pokercalculator.TestSupport.shown;
import static com.quararix.android.apps.pokercalculator.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.Game;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.repository.IPlayersRepository;
import com.quararix.android.apps.pokercalculator.ui.about.AboutActivity;
import com.quararix.android.apps.pokercalculator.ui.players.PlayersActivity;
import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;
import com.quararix.android.apps.pokercalculator.ui.settings.SettingsActivity;
import com.quararix.android.apps.pokercalculator.ui.splash.EPCSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The application's game, the same object the activity shows, so tests can set cards on it
     * directly or read the seats back.
     */
    private Game game;

    /**
     * Must run first in each test: app() blocks until two seats are restored, so the activity
     * starts with them.
     */
    private void open() {
        app();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        game = PokerCalculatorApplication.getInstance().getGame();
    }

    /** The seat's row, scrolled into view. */
    private View row(int position) {
        ListView list = main.findViewById(R.id.players_list);
        list.setSelection(position);
        idle();
        // A ListView only holds views for visible rows, so the child index is the position minus
        // the first visible one; with row 2 first on screen, position 3 is child 1.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View picker() {
        // Idling lets a popup opened by the last click appear; the picker is whatever popup the
        // application showed last.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void pick(int value, int suit) {
        // A card takes two clicks, value then suit, and the popup is looked up again before each.
        picker().findViewById(value).performClick();
        picker().findViewById(suit).performClick();
    }

    private long seat(int position) {
        return game.getPlayers().get(position).getId();
    }

    private void calculate() {
        main.findViewById(R.id.calculate_button).performClick();
        // The progress view turns GONE when a run ends, finished or stopped; callers read equities
        // right after this returns.
        waitUntil(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    /** A finger's tap on the middle of the view, sent through the window. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Sent through the decor view, the touch reaches whatever lies on top at that point,
        // unlike performClick, which calls the view's own listener; DOWN and UP share one time,
        // making a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
        }
        idle();
    }

    private void acesAgainstKings() {
        // As Ah for seat 0 and Kd Kc for seat 1, which the screen shows as 81.26% against 18.74%.
        main.setPlayerCard(CardCode.SPADES_ACE, seat(0), 0);
        main.setPlayerCard(CardCode.HEARTS_ACE, seat(0), 1);
        main.setPlayerCard(CardCode.DIAMONDS_KING, seat(1), 0);
        main.setPlayerCard(CardCode.CLUBS_KING, seat(1), 1);
        calculate();
    }

    /** Omaha Hi, AA KK against QQ JJ: an exhaustive run long enough to act on while it goes. */
    private void startAnOmahaRun() {
        game.changeType(GameType.OMAHA_HI);
        CardCode[] cards = {CardCode.SPADES_ACE, CardCode.HEARTS_ACE, CardCode.SPADES_KING, CardCode.HEARTS_KING,
                CardCode.DIAMONDS_QUEEN, CardCode.CLUBS_QUEEN, CardCode.DIAMONDS_JACK, CardCode.CLUBS_JACK};
        for (int i = 0; i < cards.length; i++) {
            // i / 4 picks the seat and i % 4 the card slot, so the first four cards go to seat 0
            // and the rest to seat 1; they are set on the game, not through the activity.
            game.setPlayerCard(cards[i], seat(i / 4), i % 4);
        }
        main.findViewById(R.id.calculate_button).performClick();
        // Waiting for the progress view to appear means the run is under way when this returns.
        waitUntil(() -> main.findViewById(R.id.progress).getVisibility() == View.VISIBLE);
    }

    private AlertDialog dialog() {
        idle();
        // Idles first so a dialog opened by the last click is showing; the latest dialog is
        // returned, so a newer one hides an older one.
        return ShadowAlertDialog.getLatestAlertDialog();
    }


    @Test
    public void launcherOpensTheMainScreenWithTheSavedSeats() {
        IPlayersRepository players = app().getPlayersRepository();
        // A name set through the repository before the splash runs must reach the first row, while
        // the second seat keeps its default name.
        players.renamePlayer(players.getPlayers().get(0).getId(), "Alice");
        players.restorePlayersList();

        Robolectric.buildActivity(EPCSplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent; getNextStartedActivity hands each
        // intent out only once, so it is kept on the first non-null read.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        assertEquals("Alice", text(row(0), R.id.player_name));
        assertEquals("Player 2", text(row(1), R.id.player_name));
    }

    @Test
    public void cardsAreLaidOutThroughThePicker() {
        open();
        main.findViewById(R.id.board_first_card).performClick();
        pick(R.id.aceCard, R.id.spadesSuitImage);
        // After a pick the picker moves on to the next board slot by itself, so the king of hearts
        // lands in the second card without another click.
        pick(R.id.kingCard, R.id.heartsSuitImage);
        assertEquals(R.drawable.ic_sba, shown(main.findViewById(R.id.board_first_card)));
        assertEquals(R.drawable.ic_hrk, shown(main.findViewById(R.id.board_second_card)));

        // The ace of spades given to a seat leaves the board, which closes the gap.
        row(0).findViewById(R.id.player_first_card).performClick();
        pick(R.id.aceCard, R.id.spadesSuitImage);
        assertEquals(R.drawable.ic_sba, shown(row(0).findViewById(R.id.player_first_card)));
        assertEquals(R.drawable.ic_hrk, shown(main.findViewById(R.id.board_first_card)));
        assertEquals(R.drawable.ic_none, shown(main.findViewById(R.id.board_second_card)));
    }

    @Test
    public void calculationShowsEachSeatsEquity() {
        open();
        acesAgainstKings();
        // Exhaustive AA against KK, shown to two decimals.
        assertEquals("81.26%", text(row(0), R.id.equity_value));
        assertEquals("18.74%", text(row(1), R.id.equity_value));
    }

    @Test
    public void calculationCanBeStopped() {
        open();
        startAnOmahaRun();
        // While a run goes, the calculate button reads Stop; a second click ends the run and
        // leaves no equity, shown as --.
        assertEquals("Stop", ((TextView) main.findViewById(R.id.calculate_button)).getText().toString());
        main.findViewById(R.id.calculate_button).performClick();
        waitUntil(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("--", text(row(0), R.id.equity_value));
    }

    @Test
    public void aSeatAddedDuringARunEndsItWithoutTheOldFigures() {
        open();
        startAnOmahaRun();
        shadowOf(main).clickMenuItem(R.id.action_add_player);
        // Adding a seat mid-run ends the run, and no seat keeps a figure from the two-seat deal.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(3, game.getPlayers().size());
        for (int i = 0; i < 3; i++) {
            assertEquals("--", text(row(i), R.id.equity_value));
        }
    }

    @Test
    public void aFoldedSeatsCardsAreGreyedAndTakeNoTap() {
        open();
        // A third seat is needed, because with only two seats neither can be folded.
        main.addPlayer(app().getPlayersRepository().createPlayer(true));
        tap(row(2).findViewById(R.id.player_first_card));
        // A playing seat's card opens the picker when tapped; the picker is dismissed so that the
        // later check only sees a showing popup if the tap opens a new one.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        row(2).findViewById(R.id.player_fold).performClick();
        View card = row(2).findViewById(R.id.player_first_card);
        // The disable image is as tall as the card face and lies over it, so the tap below lands
        // on it and opens no picker.
        assertEquals(card.findViewById(R.id.first_image).getHeight(), card.findViewById(R.id.disable_image).getHeight());
        tap(card);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void cardsThatCannotBeCalculatedAreReported() {
        open();
        game.changeType(GameType.TEXAS_SIX_HOLDEM);
        // The three of clubs is below six and so not in the short deck; the run is refused with a
        // toast, and no equity is shown.
        main.setPlayerCard(CardCode.CLUBS_3, seat(0), 0);
        calculate();
        assertEquals(main.getString(R.string.cannot_calculate), ShadowToast.getTextOfLatestToast());
        assertEquals("--", text(row(0), R.id.equity_value));
    }

    @Test
    public void seatsAreAddedFoldedRenamedAndRemoved() throws Exception {
        open();
        shadowOf(main).clickMenuItem(R.id.action_add_player);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> game.getPlayers().size() == 3);
        assertEquals("Player 3", text(row(2), R.id.player_name));
        // The new seat is written to the players file at once.
        assertTrue(savedPlayers().contains("Player 3"));

        row(2).findViewById(R.id.player_fold).performClick();
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.player_fold_text).getVisibility());
        // A folded seat shows its fold label, and its fold button then reads unfold.
        assertEquals(main.getString(R.string.unfold), text(row(2), R.id.player_fold));

        row(2).findViewById(R.id.player_name).performClick();
        ((EditText) dialog().findViewById(R.id.playerRename)).setText("Bob");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Bob", text(row(2), R.id.player_name));
        row(2).findViewById(R.id.player_name).performClick();
        ((EditText) dialog().findViewById(R.id.playerRename)).setText("Player 1");
        // Player 1 is the first seat's name, so this rename is refused with a toast and the seat
        // stays Bob.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(main.getString(R.string.player_name_taken), ShadowToast.getTextOfLatestToast());
        assertEquals("Bob", text(row(2), R.id.player_name));

        long bob = seat(2);
        row(2).findViewById(R.id.player_delete).performClick();
        assertEquals(2, game.getPlayers().size());
        // Removing a seat takes the player out of the game but keeps him saved, so he can be
        // offered again.
        assertFalse(app().getPlayersRepository().getPlayer(bob).isPlayerInGame());
        assertTrue(savedPlayers().contains("Bob"));
        // With two seats left, neither can be folded or removed.
        assertFalse(row(0).findViewById(R.id.player_delete).isEnabled());

        // Bob is offered again, with his range, also after a rotation while the list is open.
        shadowOf(main).clickMenuItem(R.id.action_add_player);
        // Recreating the activity while the add dialog is open rebuilds the dialog, and the dialog
        // found afterwards must still list Bob.
        controller.recreate();
        main = controller.get();
        ListView offered = (ListView) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
        // Robolectric's ListView makes no child views until told to, so the offered list is
        // populated before its rows are read.
        shadowOf(offered).populateItems();
        assertEquals("Bob", text(offered.getChildAt(0), R.id.favorite_player_name));
        assertEquals("Range: none", text(offered.getChildAt(0), R.id.favorite_player_range));
    }

    @Test
    public void aFullTableTakesNoMorePlayers() {
        open();
        // Calling the spinner's listener directly switches to short-deck hold'em; two seats plus
        // five makes seven, the most this table takes.
        main.onItemSelected(null, null, GameType.TEXAS_SIX_HOLDEM.ordinal(), 0);
        IPlayersRepository players = app().getPlayersRepository();
        for (int i = 0; i < 5; i++) {
            main.addPlayer(players.createPlayer(true));
        }
        assertEquals(7, game.getPlayers().size());
        shadowOf(main).clickMenuItem(R.id.action_add_player);
        // The menu refuses an eighth seat with a toast, and adding one directly leaves the count
        // at seven, with the newest player kept out of the game.
        assertEquals(main.getString(R.string.table_full), ShadowToast.getTextOfLatestToast());
        main.addPlayer(players.createPlayer(true));
        assertEquals(7, game.getPlayers().size());
        assertFalse(players.getPlayers().get(players.getPlayers().size() - 1).isPlayerInGame());
    }

    @Test
    public void evOfCallingComesFromTheSeatsEquity() {
        open();
        acesAgainstKings();
        // The EV dialog uses the seat's last equity, 81.26%: 0.8126 * 40 = 32.50, and less the 10
        // to call that gives 22.50.
        row(0).findViewById(R.id.player_ev).performClick();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.ev_calculate_call)).setText("10");
        ((EditText) dialog.findViewById(R.id.ev_calculate_bank)).setText("30");
        // AA against KK: 0.8126 * (30 + 10) - 10.
        assertEquals("EV: 22.50",
                text(dialog.findViewById(R.id.ev_calculate_result).getRootView(), R.id.ev_calculate_result));
    }

    @Test
    public void aRangeFromTheEditorReplacesTheSeatsCards() {
        open();
        main.setPlayerCard(CardCode.SPADES_ACE, seat(0), 0);
        row(0).findViewById(R.id.player_second_card).performClick();
        // The picker also offers a range entry, which starts the range editor for this seat.
        picker().findViewById(R.id.range).performClick();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(RangeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(seat(0), editor.getLongExtra(RangeActivity.KEY_PLAYER_ID, -1));

        // A range of one entry, index 0, comes back as AA; the seat then shows the range text and
        // its cards are cleared, including the ace set above.
        shadowOf(main).receiveResult(editor, Activity.RESULT_OK, RangeActivity.buildIntent(main, new int[]{0}, seat(0)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.player_range_text).getVisibility());
        assertEquals("AA", text(row(0), R.id.player_range_text));
        assertEquals(CardCode.NONE, game.getPlayers().get(0).getCards()[0]);
    }

    @Test
    public void gameTypeAndNewHand() {
        open();
        main.setBoardCard(CardCode.CLUBS_ACE, 0);
        ((Spinner) main.findViewById(R.id.game_type)).setSelection(GameType.OMAHA_HI.ordinal());
        idle();
        assertEquals(GameType.OMAHA_HI, game.getType());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.player_fourth_card).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.player_fifth_card).getVisibility());

        main.setBoardCard(CardCode.CLUBS_ACE, 0);
        // A new hand clears the board but keeps the chosen game type.
        shadowOf(main).clickMenuItem(R.id.action_new_hand);
        assertEquals(R.drawable.ic_none, shown(main.findViewById(R.id.board_first_card)));
        assertEquals(GameType.OMAHA_HI, game.getType());
    }

    @Test
    public void menuOpensTheOtherScreens() {
        open();
        Object[][] entries = {{R.id.action_players, PlayersActivity.class}, {R.id.action_settings, SettingsActivity.class},
                {R.id.action_about, AboutActivity.class}};
        for (Object[] entry : entries) {
            // Each menu item must start the activity paired with it.
            shadowOf(main).clickMenuItem((Integer) entry[0]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }
    }
}
