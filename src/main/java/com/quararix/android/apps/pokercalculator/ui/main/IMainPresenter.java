/*
 * Starts an equity calculation from board cards, per-player cards, fold flags and game type, stops
 * it, and reports whether one is running.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

public interface IMainPresenter {

    void calculate(CardCode[] boardCards, CardCode[][][] playerCards, boolean[] fold, GameType gameType, boolean evCalculate);

    void stopCalculate();

    boolean isCalculating();
}
