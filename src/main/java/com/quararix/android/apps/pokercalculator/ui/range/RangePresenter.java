/*
 * Keeps the saved named ranges in memory and mirrors them into settings as strings, reading them
 * once in the constructor. Each change rewrites the whole stored list and updates the has-ranges
 * flag. It then tells the activity whether the load item should be enabled.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.SaveRange;
import com.quararix.android.apps.pokercalculator.utils.SettingsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RangePresenter implements IRangePresenter {
    /**
     * Datestamp format for each new save, in the device locale; KK is an hour from 0 to 11, paired
     * with the am/pm marker.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("M/dd/yyyy KK:mm:ss aaa", Locale.getDefault());
    private List<SaveRange> ranges;
    private IRangeActivity activity;
    private SettingsHelper settings;

    public RangePresenter(IRangeActivity activity) {
        this.activity = activity;
        ranges = new ArrayList<>();
        // The activity's application must be a PokerCalculatorApplication, or this cast throws.
        settings = ((PokerCalculatorApplication) activity.getApplication()).getSettings();

        loadRanges();
    }

    @Override
    public void checkSavedRanges() {
        activity.setLoadItemEnable(settings.getHasRanges());
    }

    @Override
    public void deleteRange(int position) {
        // Removes by index from the shared list the load dialog displays, then persists and
        // refreshes the load item.
        ranges.remove(position);
        saveRanges();
        checkSavedRanges();
    }

    @Override
    public void deleteRanges() {
        ranges.clear();
        // Clears storage directly instead of going through saveRanges, with the flag set to false.
        settings.clearRanges();
        settings.setHasRanges(false);
        checkSavedRanges();
    }

    @Override
    public List<SaveRange> getRanges() {
        return ranges;
    }

    @Override
    public void openSelectedRange(int position) {
        List<String> weights = ranges.get(position).getWeights();
        activity.setSelectionWeights(weights);
    }

    @Override
    public void saveRange(String name, List<String> selectionWeights) {
        SaveRange range = new SaveRange(name, dateFormat.format(new Date()), selectionWeights);
        ranges.add(range);
        saveRanges();
        checkSavedRanges();
    }

    private void loadRanges() {
        List<String> ranges = settings.getRanges();
        this.ranges.clear();
        for (String range : ranges) {
            // stored as name, datestamp and "[w1, w2, ...]" joined by the range divider
            String[] rangeValues = range.split(activity.getString(R.string.range_divider));
            // Strips the brackets that List.toString adds, then splits on its ", " separator; for
            // example, "[a, b]" becomes a and b.
            String weights = rangeValues[2].substring(1, rangeValues[2].length() - 1);
            String[] weightsArray = weights.split(", ");
            this.ranges.add(new SaveRange(rangeValues[0], rangeValues[1], Arrays.asList(weightsArray)));
        }
    }

    private void saveRanges() {
        List<String> ranges = new ArrayList<>();
        for (SaveRange range : this.ranges) {
            // The weights text is List.toString output, which loadRanges later unwraps.
            ranges.add(range.getName() + activity.getString(R.string.range_divider) + range.getDatestamp() +
                    activity.getString(R.string.range_divider) + range.getWeights().toString());
        }
        settings.setRanges(ranges);
        // An empty list also clears storage and drops the flag, so checkSavedRanges then disables
        // loading.
        if (ranges.isEmpty()) {
            settings.clearRanges();
            settings.setHasRanges(false);
        } else {
            settings.setHasRanges(true);
        }
    }
}
