/*
 * Shows a dialog whose text field starts with a player's current name and reports a changed name
 * back to the hosting activity. newInstance puts the player id and name into the fragment
 * arguments. onAttach keeps the activity as both the Context and the RenamePlayerListener.
 * onCreateDialog reads the arguments back, inflates the field and wires the two buttons. The OK
 * button calls onRenamePlayer only when the text differs from the original name, and an emptied
 * field falls back to that name, so an empty name is never reported.
 */
package com.quararix.android.apps.pokercalculator.ui.dialogfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quararix.android.apps.pokercalculator.R;

public class RenamePlayerDialogFragment extends DialogFragment {

    private static final String PLAYER_NAME_KEY = "name";
    private static final String PLAYER_ID_KEY = "player_id";

    private Context context;
    private RenamePlayerListener listener;
    private String playerName;
    private long playerId;

    public RenamePlayerDialogFragment() { }

    /**
     * Keeping the id and name in the arguments bundle rather than in fields lets Android recreate
     * the fragment with the same values; onCreateDialog reads them back from there.
     */
    public static RenamePlayerDialogFragment newInstance(long id, String playerName) {
        RenamePlayerDialogFragment dialog = new RenamePlayerDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PLAYER_NAME_KEY, playerName);
        arguments.putLong(PLAYER_ID_KEY, id);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement RenamePlayerListener; the
        // OK button relies on this listener, and the stored context is later used to inflate and
        // build the dialog.
        this.listener = (RenamePlayerListener) activity;
        this.context = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        this.playerName = arguments.getString(PLAYER_NAME_KEY);
        this.playerId = arguments.getLong(PLAYER_ID_KEY);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View playerContent = layoutInflater.inflate(R.layout.dialog_rename_player, null, false);
        final EditText name = (EditText) playerContent.findViewById(R.id.playerRename);
        name.setText(playerName);
        // Puts the cursor after the last character; playerName must not be null here, or length()
        // throws.
        name.setSelection(playerName.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.title_dialog_rename_player))
                .setView(playerContent)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A cleared field gets the original name back, so the comparison below
                        // finds no change and no rename is sent: with the name "Bob" and an empty
                        // field, the text becomes "Bob" again and the listener is not called.
                        if (name.getText().length() == 0) {
                            name.setText(playerName);
                        }
                        if (!name.getText().toString().equals(playerName)) {
                            listener.onRenamePlayer(playerId, name.getText().toString());
                        }
                        onDismiss(dialog);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDismiss(dialog);
                    }
                });
        return builder.create();
    }

    public interface RenamePlayerListener {
        void onRenamePlayer(long playerId, String name);
    }
}
