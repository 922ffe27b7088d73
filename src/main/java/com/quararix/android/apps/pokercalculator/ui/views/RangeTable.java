/*
 * Custom TableLayout that inflates a 13-by-13 grid of TextView cells and treats each cell's
 * selected state as membership in a hand range. Construction inflates the layout, walks it
 * depth-first to collect the cells in row-major order, and tags each cell with an entry from a
 * resource array that serves as its sort rank. getCombinations/setSelection and
 * getSelectedViews/updateSelection save and restore selections by cell index. getSelectedCount and
 * updateSelection(int) work in per-cell weights, and the preconfigured-range methods read or apply
 * fixed groups of cells. Cell clicks reach a RangeActivity only after setActivity is called.
 */
package com.quararix.android.apps.pokercalculator.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.PreconfiguredRange;
import com.quararix.android.apps.pokercalculator.ui.range.RangeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RangeTable extends TableLayout {

    /**
     * Cells whose row and column are both below this value form the top-left 5x5 block used as the
     * broadway group.
     */
    private static final int BROADWAY_BORDER = 5;
    /**
     * Cells per row, and also the number of rows; a cell index i maps to row i / 13 and column i %
     * 13.
     */
    private static final int ROW_COUNT = 13;
    /**
     * Values from R.array.card_weights, handed out in collection order as each cell's tag;
     * updateSelection(int) sorts by these tags, while the summed weights come from getWeight
     * instead.
     */
    private int[] combinationWeights;
    private Context context;
    /**
     * Next unused position in combinationWeights during collection; it is never reset, so the
     * array needs at least one entry per cell or the walk throws.
     */
    private int index = 0;
    /**
     * Cells in depth-first layout order; a cell's position in this list is the index used by every
     * public method.
     */
    private List<TextView> textViews;


    public RangeTable(Context context) {
        super(context);
        this.context = context;
        getChildViews();
    }


    public RangeTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getChildViews();
    }


    public void clearSelection() {
        for (TextView selectTextView : textViews) {
            selectTextView.setSelected(false);
        }
    }


    /**
     * Returns the indices of selected cells in ascending order, which is the form setSelection
     * accepts.
     */
    public int[] getCombinations() {
        List<Integer> indexList = new ArrayList<>();
        int[] result;

        for (int i = 0; i < textViews.size(); i++) {
            if (textViews.get(i).isSelected()) {
                indexList.add(i);
            }
        }

        result = new int[indexList.size()];
        for (int i = 0; i < indexList.size(); i++) {
            result[i] = indexList.get(i);
        }

        return result;
    }


    /**
     * Each flag starts true and is ANDed with every cell of its group, so it stays true only when
     * the whole group is selected. Groups overlap: the diagonal has 13 cells, row 0 plus column 0
     * has 25, the broadway block 25, and the cells just above and just below the diagonal 12 each.
     * For example cell 1 (row 0, column 1) counts for aces, broadway and suited at once.
     */
    public PreconfiguredRange getPreconfiguredRange() {
        boolean isPairsOn = true;
        boolean isAcesOn = true;
        boolean isBroadwayOn = true;
        boolean isSuitedOn = true;
        boolean isOffsuitedOn = true;
        PreconfiguredRange preconfiguredRange = new PreconfiguredRange();

        for (int i = 0; i < textViews.size(); i++) {
            int column = i % ROW_COUNT;
            int row = i / ROW_COUNT;

            if (column == row) {
                isPairsOn &= textViews.get(i).isSelected();
            }
            if (column == 0 || row == 0) {
                isAcesOn &= textViews.get(i).isSelected();
            }
            if (column < BROADWAY_BORDER && row < BROADWAY_BORDER) {
                isBroadwayOn &= textViews.get(i).isSelected();
            }
            if (column == (row + 1)) {
                isSuitedOn &= textViews.get(i).isSelected();
            }
            if (row == (column + 1)) {
                isOffsuitedOn &= textViews.get(i).isSelected();
            }
        }
        preconfiguredRange.setPairsStatus(isPairsOn);
        preconfiguredRange.setAcesStatus(isAcesOn);
        preconfiguredRange.setBroadwayStatus(isBroadwayOn);
        preconfiguredRange.setSuitedConnectorsStatus(isSuitedOn);
        preconfiguredRange.setOffsuitedConnectorsStatus(isOffsuitedOn);

        return preconfiguredRange;
    }


    /**
     * Sums getWeight over the selected cells, so selecting only cells 0 and 1 gives 6 + 4 = 10,
     * and a full grid gives 13*6 + 78*4 + 78*12 = 1326.
     */
    public int getSelectedCount() {
        int result = 0;
        for (TextView selectedTextView : textViews) {
            if (selectedTextView.isSelected()) {
                result += getWeight(textViews.indexOf(selectedTextView));
            }
        }
        return result;
    }


    /**
     * Same indices as getCombinations but as decimal strings, matching what updateSelection(List)
     * compares against.
     */
    public List<String> getSelectedViews() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < textViews.size(); i++) {
            if (textViews.get(i).isSelected()) {
                result.add(String.valueOf(i));
            }
        }

        return result;
    }


    public void invertSelection() {
        for (TextView selectTextView : textViews) {
            selectTextView.setSelected(!selectTextView.isSelected());
        }
    }


    /**
     * Registers the activity as the click listener on every collected cell.
     */
    public void setActivity(RangeActivity listener) {
        for (TextView selectTextView : textViews) {
            selectTextView.setOnClickListener(listener);
        }
    }


    /**
     * Clears every cell first so the result is exactly the given indices; an index outside
     * 0..size-1 makes List.get throw.
     */
    public void setSelection(int[] selectList) {
        for (TextView selectTextView : textViews) {
            selectTextView.setSelected(false);
        }
        for (int i : selectList) {
            textViews.get(i).setSelected(true);
        }
    }


    /**
     * Runs in two passes, clearing before setting, so a cell shared by a group being turned off
     * and a group still checked ends up selected. For example, with aces turned off and broadway
     * still checked, cell 1 is cleared in the first pass and selected again in the second.
     */
    public void updatePreconfiguredRange(PreconfiguredRange preconfiguredRange) {
        boolean isPairsOn;
        boolean isAcesOn;
        boolean isBroadwayOn;
        boolean isSuitedOn;
        boolean isOffsuitedOn;

        // First pass: clear the cells of each group whose own isChangeToFalse is true.
        if (preconfiguredRange.isChangeToFalse()) {
            isPairsOn = preconfiguredRange.getPairs().isChangeToFalse();
            isAcesOn = preconfiguredRange.getAces().isChangeToFalse();
            isBroadwayOn = preconfiguredRange.getBroadway().isChangeToFalse();
            isSuitedOn = preconfiguredRange.getSuitedConnectors().isChangeToFalse();
            isOffsuitedOn = preconfiguredRange.getOffsuitedConnectors().isChangeToFalse();

            for (int i = 0; i < textViews.size(); i++) {
                int column = i % ROW_COUNT;
                int row = i / ROW_COUNT;

                if (isPairsOn && column == row) {
                    textViews.get(i).setSelected(false);
                }
                if (isAcesOn && (column == 0 || row == 0)) {
                    textViews.get(i).setSelected(false);
                }
                if (isBroadwayOn && column < BROADWAY_BORDER && row < BROADWAY_BORDER) {
                    textViews.get(i).setSelected(false);
                }
                if (isSuitedOn && column == (row + 1)) {
                    textViews.get(i).setSelected(false);
                }
                if (isOffsuitedOn && row == (column + 1)) {
                    textViews.get(i).setSelected(false);
                }
            }
        }

        // Second pass: && binds tighter than ||, so this runs on any change to true, or on a
        // change to false when isNotChangedTrue holds; it selects every group whose isCheck is
        // true.
        if (preconfiguredRange.isChangeToTrue() ||
                preconfiguredRange.isChangeToFalse() && preconfiguredRange.isNotChangedTrue()) {
            isPairsOn = preconfiguredRange.getPairs().isCheck();
            isAcesOn = preconfiguredRange.getAces().isCheck();
            isBroadwayOn = preconfiguredRange.getBroadway().isCheck();
            isSuitedOn = preconfiguredRange.getSuitedConnectors().isCheck();
            isOffsuitedOn = preconfiguredRange.getOffsuitedConnectors().isCheck();

            for (int i = 0; i < textViews.size(); i++) {
                int column = i % ROW_COUNT;
                int row = i / ROW_COUNT;

                if (isPairsOn && column == row) {
                    textViews.get(i).setSelected(true);
                }
                if (isAcesOn && (column == 0 || row == 0)) {
                    textViews.get(i).setSelected(true);
                }
                if (isBroadwayOn && column < BROADWAY_BORDER && row < BROADWAY_BORDER) {
                    textViews.get(i).setSelected(true);
                }
                if (isSuitedOn && column == (row + 1)) {
                    textViews.get(i).setSelected(true);
                }
                if (isOffsuitedOn && row == (column + 1)) {
                    textViews.get(i).setSelected(true);
                }
            }
        }
    }


    /**
     * Selects cells in ascending tag order while the running weight total stays within
     * rangePercentage, and deselects the rest. Weights are positive, so once the total passes the
     * limit every later cell is cleared. Example with limit 10: weights 6, 4, 12 in tag order give
     * totals 6 and 10, which are selected, then 22, which is cleared.
     */
    public void updateSelection(int rangePercentage) {
        List<TextView> sortedTextViews = new ArrayList<>();
        int currentSum = 0;

        // Sorting a copy keeps textViews in layout order, which the indexOf call below relies on
        // to find each cell's weight.
        sortedTextViews.addAll(textViews);
        Collections.sort(sortedTextViews, (o1, o2) -> Integer.compare((Integer) o1.getTag(), (Integer) o2.getTag()));
        for (TextView sortedTextView : sortedTextViews) {
            currentSum += getWeight(textViews.indexOf(sortedTextView));
            if (currentSum <= rangePercentage) {
                sortedTextView.setSelected(true);
            } else {
                sortedTextView.setSelected(false);
            }
        }
    }


    /**
     * Diagonal cells weigh 6, cells above it (row < column) 4 and cells below it 12; cell 14 is
     * row 1, column 1, so its weight is 6.
     */
    private int getWeight(int cellIndex) {
        int currentRow = cellIndex / ROW_COUNT;
        int currentColumn = cellIndex - currentRow * ROW_COUNT;

        return currentColumn == currentRow ? 6 : currentRow < currentColumn ? 4 : 12;
    }


    /**
     * Selects exactly the cells whose index, written as a string, appears in the list; entries
     * that match no index are ignored.
     */
    public void updateSelection(List<String> selectedViewList) {
        clearSelection();
        for (int i = 0; i < textViews.size(); i++) {
            TextView selectTextView = textViews.get(i);
            boolean isSelect = false;
            Iterator<String> iterator = selectedViewList.iterator();
            while (iterator.hasNext()) {
                String selectedView = iterator.next();
                if (String.valueOf(i).equals(selectedView)) {
                    selectTextView.setSelected(true);
                    isSelect = true;
                    break;
                }
            }

            if (!isSelect) {
                selectTextView.setSelected(false);
            }
        }
    }


    /**
     * Recurses into every ViewGroup that has children and treats each other TextView as a cell, so
     * cell order follows the layout's depth-first order. Each cell is made square, one fourteenth
     * of the default display width on each side.
     */
    private void getCardsCombinations(View parentView) {
        int width = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getWidth() / 14;
        ViewGroup parent = ((ViewGroup) parentView);
        int count = parent.getChildCount();

        for (int i = 0; i < count; ++i) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup && (((ViewGroup) child).getChildCount() > 0)) {
                getCardsCombinations(child);
            } else if (child instanceof TextView) {
                child.setTag(combinationWeights[index++]);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                params.height = width;
                params.width = width;
                child.setLayoutParams(params);
                textViews.add((TextView) child);
            }
        }
    }


    /**
     * Called from both constructors; the list and the weight array must exist before the walk,
     * which fills the first and reads the second.
     */
    private void getChildViews() {
        LayoutInflater rangeTableInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View tableView = rangeTableInflater.inflate(R.layout.view_range_table, this);

        textViews = new ArrayList<>();
        combinationWeights = context.getResources().getIntArray(R.array.card_weights);
        getCardsCombinations(tableView);
    }
}
