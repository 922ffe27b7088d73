/*
 * Reads a player record kept in an older layout and turns its stored numeric combination codes
 * into RangeCombination values.
 */
package com.quararix.android.apps.pokercalculator.model;

import java.util.List;

public class OldPlayer {
    private String playerName = "";
    private boolean playerInGame;
    private List<Integer> selectedCombinationNumericList;

    public RangeCombination[] getDefaultRange() {

        // A missing or empty stored list gives an empty array, never null.
        if (selectedCombinationNumericList == null || selectedCombinationNumericList.isEmpty())
            return new RangeCombination[0];

        RangeCombination[] range = new RangeCombination[selectedCombinationNumericList.size()];

        for (int i = 0; i < selectedCombinationNumericList.size(); i++) {
            // The stored code has its quotient and remainder by 13 swapped before the lookup: 27 =
            // 2*13+1 becomes 1*13+2 = 15.
            int old = selectedCombinationNumericList.get(i);
            // конвертация хранящегося значения в актуальное
            range[i] = RangeCombination.getCombinationForCode((old % 13) * 13 + old / 13);
        }

        return range;
    }

    public String getName() {
        return playerName;
    }

    public boolean isPlayerInGame() {
        return playerInGame;
    }

}
