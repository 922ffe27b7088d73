/*
 * Screen contract the range presenter calls back into: host activity, load-item enabling, and
 * applying saved selection weights.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import android.app.Activity;

import com.quararix.android.apps.pokercalculator.ui.IActivity;

import java.util.List;

public interface IRangeActivity extends IActivity {
    Activity getActivity();

    void setLoadItemEnable(boolean isEnable);

    void setSelectionWeights(List<String> weights);
}
