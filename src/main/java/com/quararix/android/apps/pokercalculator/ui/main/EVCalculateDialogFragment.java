/*
 * Computes the expected value of calling from a player's equity, using call and pot sizes typed
 * into two fields, and updates the result as the user types. newInstance stores the player name
 * and probability in the arguments, and onCreateDialog reads them, inflates the layout and
 * attaches a watcher to each field. Each watcher rewrites its field as a whole number and then
 * calls calculate. calculate parses both fields again and shows either the EV or a placeholder
 * string in the result view. The single button only closes the dialog.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;

public class EVCalculateDialogFragment extends DialogFragment {

    private static final String PLAYER_NAME_KEY = "name";
    private static final String PROBABILITY_KEY = "probability";

    private Context context;
    private EditText call;
    private EditText bank;
    private TextView result;
    /**
     * Read from the arguments in onCreateDialog; calculate multiplies it by bank plus call.
     */
    private double equityProbability;

    public EVCalculateDialogFragment() {}

    public static EVCalculateDialogFragment newInstance(String name, double probability) {
        EVCalculateDialogFragment dialog = new EVCalculateDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PLAYER_NAME_KEY, name);
        arguments.putDouble(PROBABILITY_KEY, probability);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        String name = arguments.getString(PLAYER_NAME_KEY);
        equityProbability = arguments.getDouble(PROBABILITY_KEY);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View content = layoutInflater.inflate(R.layout.dialog_ev_calculate, null, false);
        call = (EditText) content.findViewById(R.id.ev_calculate_call);
        call.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that does not parse as a long, including an empty field or a value past
                // Long.MAX_VALUE, becomes 0, and leading zeros are dropped.
                Long number;
                try {
                    number = Long.parseLong(s.toString());
                } catch (NumberFormatException e) {
                    number = 0L;
                }
                String text = number.toString();
                // The field is rewritten only when the normalised text has a different length:
                // "007" becomes "7" and "" becomes "0". setText fires this watcher once more, and
                // that second pass sees equal lengths and stops.
                if (s.length() != text.length()) {
                    call.setText(text);
                    // setText moves the cursor to the start, so it is put back at the end for
                    // further typing.
                    call.setSelection(text.length());
                }
                calculate();
            }
        });
        bank = (EditText) content.findViewById(R.id.ev_calculate_bank);
        bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same normalisation as the call field: unparsable text becomes 0, and the field
                // is rewritten only when the length changes.
                Long number;
                try {
                    number = Long.parseLong(s.toString());
                } catch (NumberFormatException e) {
                    number = 0L;
                }
                String text = number.toString();
                if (s.length() != text.length()) {
                    bank.setText(text);
                    bank.setSelection(text.length());
                }
                calculate();
            }
        });
        result = (TextView) content.findViewById(R.id.ev_calculate_result);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.title_dialog_ev_calculate, name))
                .setView(content)
                .setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EVCalculateDialogFragment.this.dismiss();
                    }
                });
        return builder.create();
    }

    /**
     * Parses both fields again instead of taking the watcher's value, so a change in either field
     * updates the result using the current value of the other; unparsable text counts as 0.
     */
    private void calculate() {
        Long call;
        try {
            call = Long.parseLong(this.call.getText().toString());
        } catch (NumberFormatException e) {
            call = 0l;
        }
        Long bank;
        try {
            bank = Long.parseLong(this.bank.getText().toString());
        } catch (NumberFormatException e) {
            bank = 0l;
        }
        // A call of zero or less, or one larger than the pot, shows a placeholder string instead
        // of a number.
        if (call > bank || call <= 0) {
            result.setText(R.string.lines);
        } else {
            // Equity times the final pot minus the call: with equity 0.4, bank 100 and call 50,
            // the result is 0.4 * 150 - 50 = 10.
            double result = (equityProbability * (bank + call))
                    - call;
            this.result.setText(getString(R.string.ev_calculate_result_format, result));
        }
    }
}
