/*
 * Lets the user toggle five preset hand groups (pairs, aces, broadway, suited and offsuited
 * connectors) in a checkbox dialog. The starting states travel in the fragment arguments, so they
 * survive recreation, while the listener falls back to the host activity in onAttach. On OK the
 * dialog pairs each group's starting state with its current checkbox state in a PreconfiguredRange
 * and hands that to the listener, so the receiver can tell which groups were turned on or off.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.PreconfiguredRange;

public class PreconfiguredRangeDialogFragment extends DialogFragment {
    /**
     * Argument keys for the starting checked state of each group.
     */
    private static final String PAIRS_KEY = "pairs";
    private static final String ACES_KEY = "aces";
    private static final String BROADWAY_KEY = "broadway";
    private static final String SUITED_CONNECTORS_KEY = "suited_connectors";
    private static final String OFFSUITED_CONNECTORS_KEY = "offsuited_connectors";
    private Context context;
    private CheckBox pairsCheckBox;
    private CheckBox acesCheckBox;
    private CheckBox broadwayCheckBox;
    private CheckBox suitedConnectorsCheckBox;
    private CheckBox offsuitedConnectorsCheckBox;

    private ChangePreconfiguredRange listener;
    /**
     * Starting states read back from the arguments in onCreateDialog; they are kept so OK can
     * compare them with the checkboxes.
     */
    private boolean pairs;
    private boolean aces;
    private boolean broadway;
    private boolean suitedConnectors;
    private boolean offsuitedConnectors;

    /**
     * Unlike the listener, the five flags go into a Bundle, which the framework keeps when the
     * fragment is recreated.
     */
    public static PreconfiguredRangeDialogFragment newInstance(ChangePreconfiguredRange listener,
                                                               boolean pairs, boolean aces, boolean broadway,
                                                               boolean suitedConnectors, boolean offsuitedConnectors) {
        PreconfiguredRangeDialogFragment fragment = new PreconfiguredRangeDialogFragment();
        Bundle argument = new Bundle();
        argument.putBoolean(PAIRS_KEY, pairs);
        argument.putBoolean(ACES_KEY, aces);
        argument.putBoolean(BROADWAY_KEY, broadway);
        argument.putBoolean(SUITED_CONNECTORS_KEY, suitedConnectors);
        argument.putBoolean(OFFSUITED_CONNECTORS_KEY, offsuitedConnectors);
        fragment.setArguments(argument);
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(ChangePreconfiguredRange listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The listener is set only through newInstance on that instance; a recreated fragment
        // takes the host activity, which must implement ChangePreconfiguredRange or the cast
        // throws.
        if (listener == null) {
            listener = (ChangePreconfiguredRange) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Read again on each creation, these are the states the dialog was opened with; they
        // prefill the boxes and form the before side of each change.
        pairs = arguments.getBoolean(PAIRS_KEY);
        aces = arguments.getBoolean(ACES_KEY);
        broadway = arguments.getBoolean(BROADWAY_KEY);
        suitedConnectors = arguments.getBoolean(SUITED_CONNECTORS_KEY);
        offsuitedConnectors = arguments.getBoolean(OFFSUITED_CONNECTORS_KEY);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_preconfigured_range, null, false);
        pairsCheckBox = (CheckBox) view.findViewById(R.id.preconfigured_range_pairs);
        acesCheckBox = (CheckBox) view.findViewById(R.id.preconfigured_range_aces);
        broadwayCheckBox = (CheckBox) view.findViewById(R.id.preconfigured_range_broadway);
        suitedConnectorsCheckBox = (CheckBox) view.findViewById(R.id.preconfigured_range_suited_connectors);
        offsuitedConnectorsCheckBox = (CheckBox) view.findViewById(R.id.preconfigured_range_offsuited_connectors);
        pairsCheckBox.setChecked(pairs);
        acesCheckBox.setChecked(aces);
        broadwayCheckBox.setChecked(broadway);
        suitedConnectorsCheckBox.setChecked(suitedConnectors);
        offsuitedConnectorsCheckBox.setChecked(offsuitedConnectors);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.preconfigured_range));
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreconfiguredRange preconfiguredRange = new PreconfiguredRange();
                // Each setter receives the old state, then the new one; for example, pairs opened
                // checked and now unchecked gives (true, false).
                preconfiguredRange.setPairsChange(pairs, pairsCheckBox.isChecked());
                preconfiguredRange.setAcesChange(aces, acesCheckBox.isChecked());
                preconfiguredRange.setBroadwayChange(broadway, broadwayCheckBox.isChecked());
                preconfiguredRange.setSuitedConnectorsChange(suitedConnectors, suitedConnectorsCheckBox.isChecked());
                preconfiguredRange.setOffsuitedConnectorsChange(offsuitedConnectors, offsuitedConnectorsCheckBox.isChecked());
                // The activity applies the change to the table and then moves the seek bar to the
                // new selected count.
                listener.changePreconfiguredRange(preconfiguredRange);
                onDismiss(dialog);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDismiss(dialog);
            }
        });
        return builder.create();
    }

    /**
     * Receives the old and new states of all five groups in one object when OK is pressed.
     */
    public interface ChangePreconfiguredRange {
        void changePreconfiguredRange(PreconfiguredRange preconfiguredRange);
    }
}
