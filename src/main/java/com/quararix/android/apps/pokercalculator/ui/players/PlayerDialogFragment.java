/*
 * Shows a list dialog of actions for one player, titled with the player's name, and forwards the
 * chosen action to the hosting activity. The player id, name and in-game flag travel in the
 * fragment arguments set by newInstance and are read back in onCreateDialog, so they survive the
 * fragment being recreated. onAttach must run before onCreateDialog, because the dialog builder
 * and the action labels use the context it stores and the click handler uses the listener. When
 * the player is in the game, the delete entry is left out of the list.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quararix.android.apps.pokercalculator.R;

public class PlayerDialogFragment extends DialogFragment {
    private static final String PLAYER_ID_KEY = "player_id";
    private static final String PLAYER_NAME_KEY = "name";
    private static final String PLAYER_IN_GAME_KEY = "playerInGame";

    /**
     * Positions in R.array.dialog_player_action; the clicked position is matched against them, so
     * the array must list range, rename and delete in that order.
     */
    private static final int RANGE = 0;
    private static final int RENAME = 1;
    private static final int DELETE = 2;

    private Context context;
    private long playerId;
    private String playerName;
    private boolean playerInGame;

    private IPlayersActivity listener;

    public static PlayerDialogFragment newInstance(long id, String name, boolean playerInGame) {
        PlayerDialogFragment fragment = new PlayerDialogFragment();
        Bundle args = new Bundle();
        args.putLong(PLAYER_ID_KEY, id);
        args.putString(PLAYER_NAME_KEY, name);
        args.putBoolean(PLAYER_IN_GAME_KEY, playerInGame);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IPlayersActivity, or this cast throws
        // ClassCastException when the fragment attaches.
        listener = (IPlayersActivity) activity;
        context = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        playerId = args.getLong(PLAYER_ID_KEY);
        playerName = args.getString(PLAYER_NAME_KEY);
        playerInGame = args.getBoolean(PLAYER_IN_GAME_KEY);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(playerName)
                .setItems(getActionPlayer(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the position among the shown items; since the in-game list only
                        // drops the last entry, RANGE and RENAME keep their indexes and DELETE
                        // cannot be chosen for an in-game player.
                        switch (which) {
                            case RANGE:
                                listener.setRange(playerId);
                                onDismiss(dialog);
                                break;
                            case RENAME:
                                listener.renamePlayer(playerId, playerName);
                                onDismiss(getDialog());
                                break;
                            case DELETE:
                                listener.removePlayer(playerId);
                                onDismiss(getDialog());
                                break;
                            default:
                                break;
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Builds the labels shown in the dialog; for example, a three-entry array gives its first two
     * entries for an in-game player and all three otherwise.
     */
    private String[] getActionPlayer() {
        String[] result;
        String[] action = context.getResources().getStringArray(R.array.dialog_player_action);
        if (playerInGame) {
            // A player in the game cannot be deleted, so the last action is left out
            result = new String[action.length - 1];
            for (int i = 0; i < action.length - 1; i++) {
                result[i] = action[i];
            }
        } else {
            // The resource array itself is returned unchanged.
            result = action;
        }

        return result;
    }
}
