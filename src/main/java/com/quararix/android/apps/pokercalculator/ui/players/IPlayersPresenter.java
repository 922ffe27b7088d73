/*
 * Operations the players screen forwards to its presenter: backing up, creating, deleting and
 * renaming players, and setting a player's default range.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import com.quararix.android.apps.pokercalculator.model.RangeCombination;

public interface IPlayersPresenter {

    void backup();
    void createPlayer();
    void removePlayer(long id);
    void renamePlayer(long id, String name);
    void setDefaultRangePlayer(long id, RangeCombination[] range);
}
