/*
 * View-side callbacks through which the player dialog and the presenter ask the players screen to
 * act on a player or refresh its list.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import com.quararix.android.apps.pokercalculator.model.Player;

import java.util.List;

public interface IPlayersActivity {
    void removePlayer(long id);
    void renamePlayer(long id, String name);
    void setPlayers(List<Player> players);
    void setRange(long playerId);
    void updatePlayersListView();
}
