package com.quararix.android.apps.pokercalculator.repository;

import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;

import java.util.List;

/**
 * Players are addressed by long id. In PlayersRepository only renamePlayer (and restorePlayersList
 * after moving old players over) saves on its own; other changes reach storage only when
 * backupPlayers is called, and restorePlayersList loads them back.
 */
public interface IPlayersRepository {

	/**
	 * Save players list
	 */
	void backupPlayers();

	/**
	 * Add new player
	 *
	 * @param isInGame - add to General list
	 * @return new player id
	 */
	long createPlayer(boolean isInGame);

	/**
	 * @param id --- player id
	 * @return player by id
	 */
	Player getPlayer(long id);

	/**
	 * @return players list
	 */
	List<Player> getPlayers();

	/**
	 * @return players list which selected in General list
	 */
	List<Player> getPlayersInGame();

	/**
	 * Remove player
	 *
	 * @param playerId player
	 */
	void removePlayer(long playerId);

	/**
	 * Rename player
	 *
	 * @param playerId player
	 * @param newName
	 * @return true if rename successful
	 */
	boolean renamePlayer(long playerId, String newName);

	/**
	 * Restore players list
	 */
	void restorePlayersList();

	/**
	 * Set default range for player
	 *
	 * @param playerId player
	 * @param defaultRange
	 */
	void setDefaultRangePlayer(long playerId, RangeCombination[] defaultRange);
}
