/*
 * Hosts the range table where the user selects hand combinations, with a seek bar and percentage
 * label kept in step with the selected count. It takes the starting selection and player id from
 * its intent, keeps the selection across recreation through saved state, and returns the final
 * combinations with the same player id as its result. Saving, loading and deleting named ranges go
 * through RangePresenter. They are reached from menu items and from the callbacks of the save,
 * load, preset and confirmation dialogs. Most paths that change the table then set the seek bar
 * progress to the table's selected count, which also refreshes the percentage.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.PreconfiguredRange;
import com.quararix.android.apps.pokercalculator.model.SaveRange;
import com.quararix.android.apps.pokercalculator.ui.views.ConfirmationDialog;
import com.quararix.android.apps.pokercalculator.ui.views.RangeTable;

import java.util.List;

public class RangeActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        IRangeActivity, PreconfiguredRangeDialogFragment.ChangePreconfiguredRange, SaveRangeDialogFragment.OnEnterName,
        LoadRangeDialogFragment.OnLoadRange {
    public static final String KEY_COMBINATIONS = "combinations";
    public static final String KEY_PLAYER_ID = "player_id";
    /**
     * Saved-state key for the current selection, kept apart from the intent extra.
     */
    public static final String KEY_TEMP_COMBINATIONS = "temp_combinations";
    public static final int RANGE_REQUEST = 1;
    /**
     * Denominator for the percentage label: seek bar progress is shown as a share of 1326.
     */
    private static final int COMBINATIONS_COUNT = 1326;
    private static final String PERCENT = "%";
    private static final String ZERO_PERCENT = "0%";
    private static final String CONFIRMATION_ALERT_TAG = "confirmation";
    private SeekBar seekBar;
    private RangeTable table;
    private TextView rangePercent;
    private MenuItem actionLoadRange;
    private long playerId;
    private IRangePresenter presenter;

    /**
     * The combinations extra is added only when non-empty, so a null or empty selection arrives as
     * no extra. The same builder also makes the result intent.
     */
    public static Intent buildIntent(Context context, int[] combinations, long playerId) {
        Intent intent = new Intent(context, RangeActivity.class);
        if (combinations != null && combinations.length > 0) {
            intent.putExtra(RangeActivity.KEY_COMBINATIONS, combinations);
        }
        intent.putExtra(RangeActivity.KEY_PLAYER_ID, playerId);
        return intent;
    }

    @Override
    public void changePreconfiguredRange(PreconfiguredRange preconfiguredRange) {
        table.updatePreconfiguredRange(preconfiguredRange);
        seekBar.setProgress(table.getSelectedCount());
    }

    @Override
    public void deleteAll() {
        // Only shows the confirmation; the presenter deletion itself is in deleteRanges.
        showDeleteConfirmation();
    }

    @Override
    public void deleteRange(int position) {
        presenter.deleteRange(position);
    }

    /**
     * Clears every saved range through the presenter, which then refreshes the load menu item.
     */
    public void deleteRanges() {
        presenter.deleteRanges();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void enterName(String name) {
        // getSelectedViews supplies the weights that the presenter stores together with the name
        // and the current time.
        presenter.saveRange(name, table.getSelectedViews());
    }

    @Override
    public List<SaveRange> getRanges() {
        // Returns the presenter's own list, which the load dialog wraps directly.
        return presenter.getRanges();
    }

    @Override
    public void loadRange(int position) {
        presenter.openSelectedRange(position);
    }

    @Override
    public void onClick(View v) {
        // The clicked view toggles its own selected state, then the recount keeps the seek bar and
        // label in step.
        v.setSelected(!v.isSelected());
        seekBar.setProgress(table.getSelectedCount());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.range_menu, menu);
        actionLoadRange = menu.findItem(R.id.action_load_range);
        // Must run after actionLoadRange is found, because the presenter calls setLoadItemEnable
        // right away, and that method uses the item.
        presenter.checkSavedRanges();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear_selection:
                table.clearSelection();
                // After clearing, the count is known to be zero, so progress is set directly.
                seekBar.setProgress(0);
                break;
            case R.id.action_invert_selection:
                table.invertSelection();
                seekBar.setProgress(table.getSelectedCount());
                break;
            case R.id.action_preconfigured_range:
                showPreconfiguredRange();
                break;
            case R.id.action_save_range:
                SaveRangeDialogFragment.newInstance(this).show(getSupportFragmentManager(), "save_dialog");
                break;
            case R.id.action_load_range:
                // Passes the presenter's list itself, so deletions made from the dialog change the
                // same list.
                LoadRangeDialogFragment.newInstance(this, presenter.getRanges())
                        .show(getSupportFragmentManager(), "load_dialog");
                break;
            case R.id.action_check:
                finishRangeSelection();
                break;
            default:
                // ignore
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the table; setProgress calls in code come after the table has
        // already changed and just refresh the label.
        if (fromUser) {
            table.updateSelection(progress);
        }
        // Integer division truncates: a progress of 169 gives 16900 / 1326 = 12, shown as 12%.
        rangePercent.setText(String.valueOf(seekBar.getProgress() * 100 / COMBINATIONS_COUNT) + PERCENT);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // not used
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // not used
    }

    @Override
    public void setLoadItemEnable(boolean isEnable) {
        // Uses the menu item captured in onCreateOptionsMenu.
        actionLoadRange.setEnabled(isEnable);
    }

    @Override
    public void setSelectionWeights(List<String> weights) {
        table.updateSelection(weights);
        seekBar.setProgress(table.getSelectedCount());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_range);

        // Created before the views are found; the constructor loads the stored ranges but touches
        // no view.
        presenter = new RangePresenter(this);
        table = (RangeTable) findViewById(R.id.rangeTable);
        table.setActivity(this);

        seekBar = (SeekBar) findViewById(R.id.seekHand);
        seekBar.setOnSeekBarChangeListener(this);

        rangePercent = (TextView) findViewById(R.id.rangePercent);
        rangePercent.setText(ZERO_PERCENT);

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to -1 when no player id extra is present, and is echoed back unchanged in
            // the result.
            playerId = intent.getLongExtra(KEY_PLAYER_ID, -1);
            if (intent.hasExtra(KEY_COMBINATIONS)) {
                int[] combinations = intent.getIntArrayExtra(KEY_COMBINATIONS);
                if (combinations != null) {
                    table.setSelection(combinations);
                    seekBar.setProgress(table.getSelectedCount());
                }
            }
        }
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved selection, even an empty one, replaces whatever onCreate loaded from the intent.
        int[] combinations = savedInstanceState.getIntArray(KEY_TEMP_COMBINATIONS);
        if (combinations != null) {
            table.setSelection(combinations);
            seekBar.setProgress(table.getSelectedCount());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current combinations so a recreated activity can put them back in
        // onRestoreInstanceState.
        outState.putIntArray(KEY_TEMP_COMBINATIONS, table.getCombinations());
    }

    private void finishRangeSelection() {
        // The result reuses buildIntent, so an empty selection returns only the player id and no
        // combinations extra.
        setResult(Activity.RESULT_OK, RangeActivity.buildIntent(getBaseContext(), table.getCombinations(), playerId));
        finish();
    }

    private void showDeleteConfirmation() {
        ConfirmationDialog.newInstance(R.string.confirm_dialog_title)
                .show(getSupportFragmentManager(), CONFIRMATION_ALERT_TAG);
    }

    private void showPreconfiguredRange() {
        // The table reports which preset groups are currently marked as checked; these become the
        // dialog's starting states.
        PreconfiguredRange range = table.getPreconfiguredRange();
        PreconfiguredRangeDialogFragment.newInstance(this,
                range.getPairs().isCheck(),
                range.getAces().isCheck(),
                range.getBroadway().isCheck(),
                range.getSuitedConnectors().isCheck(),
                range.getOffsuitedConnectors().isCheck())
                .show(getSupportFragmentManager(), "preconfigured_range");
    }
}
