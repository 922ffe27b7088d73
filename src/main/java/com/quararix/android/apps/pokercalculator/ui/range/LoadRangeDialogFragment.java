/*
 * Shows the saved ranges in a list dialog. Tapping a row loads that range, a row's button deletes
 * it, and a dialog button deletes them all. Every action goes through the OnLoadRange listener,
 * normally the range activity, which forwards it to the presenter. The adapter shares the
 * presenter's list, and a data-set observer dismisses the dialog once a deletion leaves that list
 * empty. onAttach must run before onCreateDialog, because it sets the context, the listener
 * fallback and the observer that dialog building uses.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.SaveRange;

import java.util.List;

public class LoadRangeDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Created in onAttach and registered on the adapter in onCreateDialog; it closes the dialog
     * when the shared list becomes empty after a row is deleted.
     */
    private DataSetObserver observer;
    private LoadRangeAdapter adapter;
    private OnLoadRange listener;
    /**
     * List passed by newInstance; it is null after the fragment is recreated, and onCreateDialog
     * then fetches it from the listener.
     */
    private List<SaveRange> ranges;

    /**
     * Listener and list are stored in plain fields rather than in arguments, so they exist only on
     * this instance and are gone after recreation.
     */
    public static LoadRangeDialogFragment newInstance(OnLoadRange listener, List<SaveRange> ranges) {
        LoadRangeDialogFragment fragment = new LoadRangeDialogFragment();
        fragment.setLoadRangeListener(listener);
        fragment.setRanges(ranges);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        // A dialog recreated after a rotation has no listener set, so the host activity is used.
        if (listener == null) {
            listener = (OnLoadRange) activity;
        }
        observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // In this class only a row's delete button calls notifyDataSetChanged, so this
                // check runs after single deletions; deleting the last remaining range leaves the
                // adapter empty and closes the dialog.
                if (adapter.isEmpty()) {
                    dismiss();
                }
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_load_range, null, false);
        ListView listView = (ListView) view.findViewById(R.id.saved_ranges);
        // ArrayAdapter wraps this list without copying, so removals made by the presenter show up
        // after notifyDataSetChanged. A recreated dialog asks the host for that list.
        if (ranges == null) {
            ranges = listener.getRanges();
        }
        adapter = new LoadRangeAdapter(context, ranges, listener);
        adapter.registerDataSetObserver(observer);
        listView.setAdapter(adapter);
        listView.setClickable(true);
        listView.setOnItemClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.saved_ranges));
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        // Delete all only asks the host to delete; the activity answers with a confirmation
        // dialog, and this dialog closes whatever the answer is.
        builder.setNegativeButton(R.string.delete_all, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.deleteAll();
                }
                dismiss();
            }
        });
        return builder.create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is also the index in the presenter's list, because the adapter
        // wraps that same list in the same order.
        if (listener != null) {
            listener.loadRange(position);
        }
        dismiss();
    }

    private void setLoadRangeListener(OnLoadRange listener) {
        this.listener = listener;
    }

    private void setRanges(List<SaveRange> ranges) {
        this.ranges = ranges;
    }

    /**
     * Binds each SaveRange to a row with its name, datestamp and delete button; the row holder
     * doubles as that button's click listener.
     */
    private static final class LoadRangeAdapter extends ArrayAdapter<SaveRange> {
        private LayoutInflater inflater;
        private OnLoadRange listener;

        public LoadRangeAdapter(Context context, List<SaveRange> objects, OnLoadRange listener) {
            super(context, R.layout.list_item_load_range, objects);
            inflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewItemHolder viewHolder;
            SaveRange item = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_load_range, parent, false);
                viewHolder = new ViewItemHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.range_name);
                viewHolder.datestamp = (TextView) convertView.findViewById(R.id.range_datestamp);
                viewHolder.deleteButton = (ImageButton) convertView.findViewById(R.id.range_delete_button);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewItemHolder) convertView.getTag();
            }
            // Recycled views keep their holder, so the position must be rewritten on every bind,
            // or a delete would remove the range the view showed before.
            viewHolder.position = position;
            viewHolder.title.setText(item.getName());
            viewHolder.datestamp.setText(item.getDatestamp());
            viewHolder.deleteButton.setOnClickListener(viewHolder);
            return convertView;
        }

        private final class ViewItemHolder implements View.OnClickListener {
            private TextView title;
            private TextView datestamp;
            private ImageButton deleteButton;
            private int position;

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.range_delete_button && listener != null) {
                    // The presenter removes the entry from the shared list first, then the notify
                    // redraws the rows and lets the observer dismiss the dialog if nothing is
                    // left.
                    listener.deleteRange(position);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Implemented by the range activity; every position is an index into the list returned by
     * getRanges.
     */
    public interface OnLoadRange {
        void loadRange(int position);

        void deleteRange(int position);

        void deleteAll();

        List<SaveRange> getRanges();
    }
}
