/*
 * Shows a dialog listing saved players that are not yet in the game; picking one marks it as in
 * the game, reports its id to the activity and closes the dialog. The positive button instead
 * creates a new player in the background, backs up the repository and reports the new id when that
 * finishes. onAttach must supply the activity and context before onCreate builds the list view,
 * which onCreateDialog then places in the dialog.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.repository.IPlayersRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog players list
 */
public class PlayersListDialogFragment extends DialogFragment {
    private static final String KEY_GAME_TYPE = "game_type";
    /**
     * The host activity, cast in onAttach; it receives every player id added from this dialog.
     */
    private IMainActivity listener;
    private ListView playersList;
    private IPlayersRepository playersRepository;
    private GameType type;
    private TemplateSaveNewPlayerAsyncTask templateSaveNewPlayer;
    private Context context;

    /**
     * The game type is kept in the arguments bundle, so a recreated dialog still has it.
     */
    public static PlayersListDialogFragment newInstance(GameType type) {
        PlayersListDialogFragment fragment = new PlayersListDialogFragment();
        fragment.setGameType(type);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (IMainActivity) activity;
        context = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final PlayersListAdapter adapter;

        playersRepository = PokerCalculatorApplication.getInstance().getPlayersRepository();
        // Reads back the type stored by setGameType, so it is still there after the fragment is
        // recreated.
        type = (GameType) getArguments().getSerializable(KEY_GAME_TYPE);

        List<Player> list = new ArrayList<>();
        List<Player> playerList = playersRepository.getPlayers();
        for (Player player:playerList) {
            if(!player.isPlayerInGame()){
                list.add(player);
            }
        }

        adapter = new PlayersListAdapter(context, list, type);

        playersList = new ListView(context);
        // With no players to pick, a non-selectable header is shown; it is added only when the
        // list is empty, so item positions still map to players.
        if (adapter.isEmpty()) {
            View header = LayoutInflater.from(context)
                    .inflate(R.layout.list_header_players_dialog, playersList, false);
            playersList.addHeaderView(header, null, false);
        }

        playersList.setAdapter(adapter);
        playersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Asking the list view rather than the adapter accounts for any header row.
                Player player = (Player) parent.getItemAtPosition(position);
                // This flag is what onCreate filters on when it builds the list.
                player.setPlayerInGame(true);

                listener.addPlayer(player.getId());
                onDismiss(getDialog());
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // playersList must already exist; this holds because onCreate runs before onCreateDialog.
        builder.setTitle(context.getString(R.string.players))
                .setView(playersList)
                .setPositiveButton(R.string.new_player, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // save empty player and add it to the game
                        saveNewPlayerTemplate();
                        dismiss();
                    }
                });

        return builder.create();
    }

    private void saveNewPlayerTemplate(){
        // A new task starts only if none exists or the last one has finished, so repeated taps do
        // not start overlapping saves.
        if (templateSaveNewPlayer == null || templateSaveNewPlayer.getStatus() == AsyncTask.Status.FINISHED){

            templateSaveNewPlayer = new TemplateSaveNewPlayerAsyncTask();
            templateSaveNewPlayer.execute();
        }
    }

    private void setGameType(GameType gameType) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_GAME_TYPE, gameType);
        setArguments(args);
    }

    private class TemplateSaveNewPlayerAsyncTask extends AsyncTask<Void, Void, Long> {

        @Override
        protected Long doInBackground(Void... params) {
            // The new player's id is returned to onPostExecute, which runs on the main thread and
            // hands it to the activity.
            long id = playersRepository.createPlayer(true);
            // Runs in the same background pass, after the player has been created.
            playersRepository.backupPlayers();

            return id;
        }

        @Override
        protected void onPostExecute(Long id) {
            listener.addPlayer(id);
        }
    }
}
