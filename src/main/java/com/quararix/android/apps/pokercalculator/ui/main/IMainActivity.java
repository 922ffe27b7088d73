/*
 * Operations the main screen exposes for calculation progress and results, card placement and
 * player actions; MainPlayerAdapter calls the player actions from row clicks and uses
 * deletePlayer's result to decide whether to free the row's view type.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import com.quararix.android.apps.pokercalculator.model.calc.CalculationResult;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

public interface IMainActivity {

    void updateProgress(int progress);

    void startProgress();

    void endProgress();

    void updateProbabilities(CalculationResult updates);

    void setBoardCard(CardCode cardCode, int position);

    void setPlayerCard(CardCode cardCode, long playerId, int position);

    void clickPlayerCard(long playerId, int cardPosition, int playerPosition);

    void addPlayer(long newPlayerId);

    boolean deletePlayer(long playerId);

    void renamePlayer(long playerId);

    void foldPlayer(long playerId);

    void evCalculation(long playerId);

    void onDismissCardChooseWrapper();

    void clickPlayerRange(long playerId);
}
