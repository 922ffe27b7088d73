package com.quararix.android.apps.pokercalculator.ui.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;

/**
 * Asks to confirm deleting all saved ranges; only OK deletes them.
 */
public class ConfirmationDialog extends DialogFragment {
    private static final String KEY_TITLE = "title";

    public static ConfirmationDialog newInstance(int titleRes) {
        ConfirmationDialog fragment = new ConfirmationDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_TITLE, titleRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getInt(KEY_TITLE));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((RangeActivity) getActivity()).deleteRanges();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
