/*
 * Operations the range screen hands to its presenter: listing, saving, opening and deleting named
 * ranges, and refreshing whether any saved ranges exist.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import com.quararix.android.apps.pokercalculator.model.SaveRange;

import java.util.List;

public interface IRangePresenter {
    void checkSavedRanges();

    void deleteRange(int position);

    void deleteRanges();

    List<SaveRange> getRanges();

    void openSelectedRange(int position);

    void saveRange(String name, List<String> weights);
}
