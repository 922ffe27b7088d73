/*
 * Screen listing the saved players, with an empty-state text when there are none. It builds a
 * PlayersPresenter on the application's players repository, which loads players in the background
 * and pushes them back through setPlayers. Tapping a row opens PlayerDialogFragment, whose choices
 * come back here as removePlayer, renamePlayer or setRange. setRange starts RangeActivity for a
 * result, and the returned combination codes are turned back into RangeCombination values and
 * handed to the presenter. Player data is backed up each time the activity stops.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.quararix.android.apps.pokercalculator.ui.dialogfragment.RenamePlayerDialogFragment;
import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;

import java.util.ArrayList;
import java.util.List;

public class PlayersActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, IPlayersActivity, RenamePlayerDialogFragment.RenamePlayerListener {
    private TextView listIsEmpty;
    private ListView playersView;
    private IPlayersPresenter presenter;
    private PlayersAdapter adapter;
    /**
     * Row position last tapped; setRange reads the player from this position rather than from the
     * id it receives, so onItemClick must set it before the dialog's range action runs.
     */
    private int selectPosition;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.players, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds Player objects, so this cast holds for any row.
        Player item = (Player) parent.getAdapter().getItem(position);
        selectPosition = position;
        PlayerDialogFragment.newInstance(item.getId(), item.getName(), item.isPlayerInGame()).show(getSupportFragmentManager(), "playerdialog");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        // Only the new-player action is handled; any other item returns false so the framework can
        // process it.
        if (id == R.id.action_new_favorite) {
            presenter.createPlayer();
            result = true;
        }
        return result;
    }

    @Override
    public void onRenamePlayer(long id, String name) {
        presenter.renamePlayer(id, name);
    }

    @Override
    public void removePlayer(long id) {
        presenter.removePlayer(id);
    }

    @Override
    public void renamePlayer(long id, String name) {
        // The new name comes back through onRenamePlayer, which passes it to the presenter.
        RenamePlayerDialogFragment.newInstance(id, name).show(getSupportFragmentManager(), "renameplayerdialog");
    }

    @Override
    public void setPlayers(List<Player> players) {
        // setList replaces the adapter contents, then updatePlayersListView shows the list or the
        // empty text depending on the count.
        adapter.setList(players);
        updatePlayersListView();
    }

    @Override
    public void setRange(long playerId) {
        // Codes of the player's current default range, empty when the player has none; for
        // example, a player with three combinations gives a three-element code array for
        // RangeActivity.
        int[] defaultRange = new int[0];
        Player item = adapter.getItem(selectPosition);
        if (item != null && item.getDefaultRange() != null) {
            defaultRange = new int[item.getDefaultRange().length];
            for (int i = 0; i < item.getDefaultRange().length; i++) {
                defaultRange[i] = item.getDefaultRange()[i].getCode();
            }
        }

        Intent intent = RangeActivity.buildIntent(this, defaultRange, playerId);
        intent.setClass(this, RangeActivity.class);
        // RANGE_REQUEST must match its case in onActivityResult, or the chosen range is never
        // saved.
        startActivityForResult(intent, RangeActivity.RANGE_REQUEST);
    }

    @Override
    public void updatePlayersListView() {
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            showList();
        } else {
            hideList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent or a result other than RESULT_OK, such as a cancel, leaves the player's
        // range as it was.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case RangeActivity.RANGE_REQUEST:
                        // -1 is what a missing player id reads as; it is passed to the presenter
                        // as is.
                        long playerId = data.getLongExtra(RangeActivity.KEY_PLAYER_ID, -1);
                        int[] cards = data.getIntArrayExtra(RangeActivity.KEY_COMBINATIONS);
                        // A null code array leaves combinations null, and that null is forwarded
                        // to the presenter.
                        RangeCombination[] combinations = null;
                        if (cards != null) {
                            combinations = new RangeCombination[cards.length];
                            for (int i = 0; i < cards.length; i++) {
                                combinations[i] = RangeCombination.getCombinationForCode(cards[i]);
                            }
                        }

                        presenter.setDefaultRangePlayer(playerId, combinations);
                        updatePlayersListView();
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_players);


        listIsEmpty = (TextView) findViewById(R.id.favorite_players_list_is_empty);
        playersView = (ListView) findViewById(R.id.favorite_players_list);

        // The presenter starts loading players as soon as it is built; the result arrives later on
        // the main thread through setPlayers, which uses the adapter assigned below.
        presenter = new PlayersPresenter(this, PokerCalculatorApplication.getInstance().getPlayersRepository());
        adapter = new PlayersAdapter(this, new ArrayList<Player>());


        playersView = (ListView) findViewById(R.id.favorite_players_list);
        playersView.setOnItemClickListener(this);
        playersView.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The backup runs on its own thread, so stopping the screen does not wait for it.
        presenter.backup();
    }

    private void hideList() {
        playersView.setVisibility(View.GONE);
        listIsEmpty.setVisibility(View.VISIBLE);
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        listIsEmpty.setVisibility(View.GONE);
        playersView.setVisibility(View.VISIBLE);
    }
}
