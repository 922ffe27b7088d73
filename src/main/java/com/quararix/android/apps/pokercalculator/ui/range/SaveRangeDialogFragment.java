/*
 * Asks for a range name in a text-field dialog and passes it to the OnEnterName listener when OK
 * is pressed, then closes. An empty name is ignored, so nothing is saved. The listener comes from
 * newInstance, or after recreation from the host activity, which the cast in onAttach requires to
 * implement OnEnterName.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quararix.android.apps.pokercalculator.R;

public class SaveRangeDialogFragment extends DialogFragment {
    private Context context;
    private OnEnterName listener;
    private EditText name;

    /**
     * The listener is held in a field rather than in arguments, so only this instance knows it.
     */
    public static SaveRangeDialogFragment newInstance(OnEnterName listener) {
        SaveRangeDialogFragment fragment = new SaveRangeDialogFragment();
        fragment.setEnterNameListener(listener);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // A dialog recreated after a rotation has no listener set, so the host activity is used.
        if (listener == null) {
            listener = (OnEnterName) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_range, null, false);
        name = (EditText) view.findViewById(R.id.range_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.range_save));
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Qualified with the outer class because the local name shadows the EditText
                // field.
                String name = SaveRangeDialogFragment.this.name.getText().toString();
                // Whitespace-only names pass TextUtils.isEmpty and are saved as typed.
                if (!TextUtils.isEmpty(name) && listener != null) {
                    listener.enterName(name);
                }
                dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        return builder.create();
    }

    private void setEnterNameListener(OnEnterName listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the range activity, which saves the current selection under the given name.
     */
    public interface OnEnterName {
        void enterName(String name);
    }
}
