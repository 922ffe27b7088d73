/*
 * Contract between the main screen and a card picker popup. The caller shows it for a board or
 * player slot with the set of used cards, may retarget it with newPosition or swap the color mode
 * or game type, and closes it with dismiss.
 */
package com.quararix.android.apps.pokercalculator.ui.wrapper;

import android.view.View;

import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

import java.util.Set;

public interface ICardChooseWrapper {

    void changeColorMode(ColorMode colorMode);

    void changeGameType(GameType gameType);

    void dismiss();

    void newPosition(boolean isBoard, long playerId, int position, CardCode currentCard);

    void showPopupWindow(View anchorView, GameType gameType, boolean isBoard, long playerId,
                         int position, CardCode currentCard, Set<CardCode> selectedCards);

}
