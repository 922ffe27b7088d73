/*
 * Robolectric tests for the favourite-players screen. Each builds PlayersActivity on the app's
 * shared players repository and reads the list back as "name / range" strings. open() waits until
 * the adapter count matches the repository size, or until the empty text shows when there are no
 * players, so assertions do not race the list load. tap and chooseAction click a row and then an
 * item of the latest dialog, and rename also waits for the adapter's change notice. The later
 * tests cover the saved file: what is written on leaving, the move of data from players.dat in the
 * older key format, and the fallback to two default players when the file is malformed.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.TestSupport;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.quararix.android.apps.pokercalculator.repository.IPlayersRepository;
import com.quararix.android.apps.pokercalculator.repository.PlayersRepository;
import com.quararix.android.apps.pokercalculator.ui.main.MainActivity;
import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayersActivityTest {

    /**
     * Set by open() or by the leaving test; list(), rows() and tap() read activity, so one of
     * those must run first.
     */
    private ActivityController<PlayersActivity> controller;
    private PlayersActivity activity;

    @Test
    public void listShowsEveryPlayerWithItsRangeOrTheEmptyText() {
        IPlayersRepository repository = TestSupport.app().getPlayersRepository();
        // The repository already holds two in-game players, so this adds a third that is out of
        // the game; only that player's range shows as "AA, AKs", while the others show none.
        long id = repository.createPlayer(false);
        repository.setDefaultRangePlayer(id, new RangeCombination[]{RangeCombination.P_AA, RangeCombination.E_AK});
        open();
        assertEquals("[Player 1 (in game) / Range: none, Player 2 (in game) / Range: none, Player 3 / Range: AA, AKs]",
                rows().toString());

        // Clearing the repository's list in place leaves the next screen empty, so the empty text
        // must show and the list must be hidden.
        repository.getPlayers().clear();
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorite_players_list_is_empty).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void newPlayerTakesTheLowestFreeNumber() {
        IPlayersRepository repository = TestSupport.app().getPlayersRepository();
        // After players 3 and 4 are created and 3 is removed, the numbers in use are 1, 2 and 4,
        // so the new player must reuse 3 and show as the third row.
        long third = repository.createPlayer(false);
        repository.createPlayer(false);
        repository.removePlayer(third);
        open();
        assertEquals(3, rows().size());
        shadowOf(activity).clickMenuItem(R.id.action_new_favorite);
        TestSupport.waitUntil(() -> rows().size() == 4);
        assertEquals("Player 3 / Range: none", rows().get(2));
    }

    @Test
    public void tapOffersDeleteOnlyForPlayersOutOfTheGame() {
        TestSupport.app().getPlayersRepository().createPlayer(false);
        open();
        // Row 0 is an in-game player and gets only Range and Rename. Row 2 is the out-of-game
        // player and also gets Delete, item 2, which brings the list back to two rows.
        tap(0);
        assertEquals("[Range, Rename]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(2);
        assertEquals("[Range, Rename, Delete]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        chooseAction(2);
        TestSupport.waitUntil(() -> rows().size() == 2);
    }

    @Test
    public void renameRefusesATakenNameAndSavesAtOnce() throws Exception {
        TestSupport.app().getPlayersRepository().createPlayer(false);
        open();
        // "Player 1" is already taken, so the rename is refused and the row still reads Player 3.
        // "Bob" is accepted, shows at row 0 ahead of the Player rows, and is in the saved file at
        // once, without leaving the screen.
        rename(2, "Player 1");
        assertEquals("Player 3 / Range: none", rows().get(2));
        rename(2, "Bob");
        assertEquals("Bob / Range: none", rows().get(0));
        assertTrue(TestSupport.savedPlayers().contains("\"name\":\"Bob\""));
    }

    @Test
    public void rangeEditsTheDefaultRange() {
        IPlayersRepository repository = TestSupport.app().getPlayersRepository();
        long id = repository.createPlayer(false);
        repository.setDefaultRangePlayer(id, new RangeCombination[]{RangeCombination.P_AA});
        open();
        // Action 0 (Range) starts RangeActivity for a result. The test builds that activity from
        // the same intent, selects the second cell of the first table row (AKs), confirms, and
        // hands the result code and intent back, so player 3's default range must become AA plus
        // AKs.
        tap(2);
        chooseAction(0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RangeActivity.class.getName(), request.intent.getComponent().getClassName());
        RangeActivity range = Robolectric.buildActivity(RangeActivity.class, request.intent).setup().get();
        ((ViewGroup) ((ViewGroup) range.findViewById(R.id.rangeTable)).getChildAt(0)).getChildAt(1).performClick(); // AKs
        shadowOf(range).clickMenuItem(R.id.action_check);
        shadowOf(activity).receiveResult(request.intent, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        TestSupport.waitUntil(() -> rows().get(2).equals("Player 3 / Range: AA, AKs"));
        assertArrayEquals(new RangeCombination[]{RangeCombination.P_AA, RangeCombination.E_AK},
                repository.getPlayer(id).getDefaultRange());
    }

    @Test
    public void changesAreSavedOnLeavingAndTheNewPlayerCanBeSeated() throws Exception {
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.action_players);
        // The players screen is built from the intent that the main menu started, so it shows the
        // same two seated players.
        controller = Robolectric.buildActivity(PlayersActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
        TestSupport.waitUntil(() -> rows().size() == 2);
        shadowOf(activity).clickMenuItem(R.id.action_new_favorite);
        TestSupport.waitUntil(() -> rows().size() == 3);
        // Pausing and stopping is what saves. The wait also requires a closing "]" so that a
        // partly written JSON array is not taken as done.
        controller.pause().stop();
        TestSupport.waitUntil(() -> TestSupport.savedPlayers().contains("Player 3") && TestSupport.savedPlayers().endsWith("]"));

        // A fresh repository reading the file must find three players, with the new one not in the
        // game.
        PlayersRepository restarted = new PlayersRepository(TestSupport.app());
        restarted.restorePlayersList();
        assertEquals(3, restarted.getPlayers().size());
        assertFalse(restarted.getPlayers().get(2).isPlayerInGame());

        // The main screen's add-player dialog must offer Player 3, and picking it must put that
        // player among the seats.
        shadowOf(main).clickMenuItem(R.id.action_add_player);
        TestSupport.idle();
        ListView offered = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        shadowOf(offered).clickFirstItemContainingText("Player 3");
        TestSupport.idle();
        ListView seats = main.findViewById(R.id.players_list);
        // populateItems lays out the ListView's rows so that the text search can find the new
        // seat.
        shadowOf(seats).populateItems();
        assertTrue(shadowOf(seats).findIndexOfItemContainingText("Player 3") >= 0);
    }

    @Test
    public void oldPlayersAreMovedToTheNewFile() throws Exception {
        Context context = TestSupport.app();
        // The older format uses the keys playerName, playerInGame and numeric combination codes;
        // here codes 0 and 1 must come back as P_AA and D_AK.
        write("players.dat", "[{\"playerName\":\"Ann\",\"playerInGame\":true,\"selectedCombinationNumericList\":[0,1]},"
                + "{\"playerName\":\"Bob\",\"playerInGame\":false}]");
        // The first restore moves the data and deletes players.dat, so the second repository must
        // read the same two players from the new file alone.
        new PlayersRepository(context).restorePlayersList();
        assertFalse(new File(context.getFilesDir(), "players.dat").exists());

        PlayersRepository restarted = new PlayersRepository(context);
        restarted.restorePlayersList();
        List<Player> players = restarted.getPlayers();
        assertEquals(2, players.size());
        assertEquals("Ann", players.get(0).getName());
        assertTrue(players.get(0).isPlayerInGame());
        assertArrayEquals(new RangeCombination[]{RangeCombination.P_AA, RangeCombination.D_AK}, players.get(0).getDefaultRange());
        assertEquals("Bob", players.get(1).getName());
        assertFalse(players.get(1).isPlayerInGame());
    }

    @Test
    public void malformedFileGivesTwoDefaultPlayers() throws Exception {
        Context context = TestSupport.app();
        // Truncated JSON: restoring shows the player_error toast and falls back to Player 1 and
        // Player 2, both in the game. The idle lets the toast post before it is read.
        write("players2.dat", "[{\"name\":\"Ann\",");
        PlayersRepository repository = new PlayersRepository(context);
        repository.restorePlayersList();
        TestSupport.idle();
        assertEquals(context.getString(R.string.player_error), ShadowToast.getTextOfLatestToast());
        List<Player> players = repository.getPlayersInGame();
        assertEquals(2, players.size());
        assertEquals("Player 1", players.get(0).getName());
        assertEquals("Player 2", players.get(1).getName());
    }

    /**
     * The size is read from the repository before the wait. When the size is 0, a count of 0 is
     * not enough to end the wait, so the empty text must also be visible.
     */
    private void open() {
        controller = Robolectric.buildActivity(PlayersActivity.class).setup();
        activity = controller.get();
        final int size = PokerCalculatorApplication.getInstance().getPlayersRepository().getPlayers().size();
        TestSupport.waitUntil(() -> list().getAdapter().getCount() == size
                && (size > 0 || activity.findViewById(R.id.favorite_players_list_is_empty).getVisibility() == View.VISIBLE));
    }

    private ListView list() {
        return activity.findViewById(R.id.favorite_players_list);
    }

    /**
     * Each row is built with getView(i, null, list), so no recycled view carries text over, and
     * name and range are joined with " / " to match the expected strings.
     */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            View row = list().getAdapter().getView(i, null, list());
            rows.add(((TextView) row.findViewById(R.id.favorite_player_name)).getText() + " / "
                    + ((TextView) row.findViewById(R.id.favorite_player_range)).getText());
        }
        return rows;
    }

    private void tap(int position) {
        shadowOf(list()).performItemClick(position);
        TestSupport.idle();
    }

    /**
     * Items follow the row dialog's order: 0 Range, 1 Rename, 2 Delete.
     */
    private void chooseAction(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        TestSupport.idle();
    }

    private void rename(int position, String name) {
        tap(position);
        chooseAction(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.playerRename)).setText(name);
        // the presenter reloads the list once the rename is done, refused or not
        final int[] reloads = {0};
        // The observer is registered before OK is clicked, so the reload that follows cannot be
        // missed. Counting reloads covers the refused case, where the row text does not change.
        list().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> reloads[0] > 0);
    }

    private static void write(String name, String text) throws Exception {
        // Writes under the app's private files directory, where the repository looks for
        // players.dat and players2.dat.
        try (FileOutputStream out = TestSupport.app().openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
