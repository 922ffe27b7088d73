/*
 * Keeps the in-memory list of players in Player's own sort order and moves it to and from a
 * private JSON file with Gson. restorePlayersList fills the list at start: it first migrates any
 * file in the old format, and otherwise reads the current file or falls back to two default
 * players. After that, the create, rename, remove and range calls work on the list in place.
 * lastId tracks the highest id issued, so each new player gets the next one. Errors are logged,
 * and serious ones are shown to the user through a UI callback.
 */
package com.quararix.android.apps.pokercalculator.repository;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quararix.android.apps.pokercalculator.MainThreadExecutor;
import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.OldPlayer;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayersRepository implements IPlayersRepository {

	private static final String OLD_PLAYERS_FILE_NAME = "players.dat";

	private static final String PLAYERS_FILE_NAME = "players2.dat";

	private static final String SAVE_ENCODING = "UTF-8";

	private static final String TAG = "PlayersRepository";

	/**
	 * Used both to write and to read the JSON files; UTF-8 unless the platform rejects that name,
	 * in which case the default charset is used.
	 */
	private Charset jsonCharset;

	private Context context;

	private Executor callbackExecutor;

	/**
	 * Highest player id handed out or loaded so far; both createPlayer methods add one before use,
	 * so a fresh repository issues 1, 2 and so on.
	 */
	private long lastId;

	/**
	 * Replaced wholesale by restorePlayersList, so a reference taken from getPlayers before a
	 * restore no longer reflects the repository.
	 */
	private List<Player> players;

	public PlayersRepository(Context context) {
		this.context = context;
		this.players = new ArrayList<>();
		this.callbackExecutor = new MainThreadExecutor();

		// Charset
		try {
			jsonCharset = Charset.forName(SAVE_ENCODING);
		} catch (IllegalCharsetNameException e) {
			Log.w(TAG, "Charset not exist", e);
			jsonCharset = Charset.defaultCharset();
		} catch (UnsupportedCharsetException e) {
			Log.w(TAG, "Charset unsupported", e);
			jsonCharset = Charset.defaultCharset();
		}
	}

	/**
	 * Sorts the live list in place, serializes it and overwrites the file in private mode; if
	 * serialization fails the user is told and nothing is written.
	 */
	@Override
	public void backupPlayers() {
		// Backup
		Collections.sort(players);

		Gson gson = new Gson();

		Type playersListType = new TypeToken<ArrayList<Player>>() {
		}.getType();

		String playersBackup = null;
		try {
			playersBackup = gson.toJson(players, playersListType);
		} catch (Exception e) {
			Log.e(TAG, "backupPlayers", e);
			showMessageOnUi(context.getString(R.string.player_error));
		}

		OutputStreamWriter oStream = null;
		try {
			oStream = new OutputStreamWriter(context.openFileOutput(PLAYERS_FILE_NAME, Context.MODE_PRIVATE),
					jsonCharset);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "backupPlayers", e);
		}

		try {
			if (playersBackup != null) {
				oStream.write(playersBackup);
			} else {
				Log.e(TAG, "backupPlayers error playersBackup - null");
			}
		} catch (IOException e) {
			Log.e(TAG, "backupPlayers", e);
		}
		// Null when opening the file failed.
		if (oStream != null) {
			try {
				oStream.close();
			} catch (IOException e) {
				Log.e(TAG, "closeStream", e);
			}
		}
	}

	/**
	 * Names the player with the first free index among existing names and flags whether it is in
	 * the general list; re-sorting keeps the list ordered after the append.
	 */
	@Override
	public long createPlayer(boolean isInGame) {
		lastId++;
		int playerIndex = findNewPlayerNameIndex();
		Player player = new Player(context.getString(R.string.new_player_name, playerIndex), lastId);
		player.setPlayerInGame(isInGame);
		players.add(player);
		Collections.sort(players);
		return player.getId();
	}

	/**
	 * Linear scan that returns the first match, or null for an unknown id, so callers must check
	 * the result.
	 */
	@Override
	public Player getPlayer(long playerId) {
		for (Player player : players) {
			if (player.getId() == playerId) {
				return player;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, not a copy, so changes made by callers change the repository.
	 */
	@Override
	public List<Player> getPlayers() {
		return players;
	}

	/**
	 * Builds a new list on each call, in the sorted order of the main list.
	 */
	@Override
	public List<Player> getPlayersInGame() {
		List<Player> playersInGame = new ArrayList<>();
		for (Player player : players) {
			if (player.isPlayerInGame()) {
				playersInGame.add(player);
			}
		}
		return playersInGame;
	}

	/**
	 * A player still in the general list is left in place, and an unknown id is ignored; neither
	 * case reports anything.
	 */
	@Override
	public void removePlayer(long playerId) {
		Player deletedPlayer = null;
		for (Player player : players) {
			if (player.getId() == playerId) {
				deletedPlayer = player;
				break;
			}
		}

		if (deletedPlayer != null && !deletedPlayer.isPlayerInGame()) {
			players.remove(deletedPlayer);
		}
	}

	@Override
	public boolean renamePlayer(long playerId, String newName) {
		// A null or empty name returns false without a search.
		if (!TextUtils.isEmpty(newName)) {
			Player player = null;
			for (Player p : players) {
				if (p.getId() == playerId) {
					player = p;
				} else {
					// The name must not match any other player. Renaming a player to its current
					// name still succeeds. Names are compared and stored trimmed, as Player keeps them.
					if (p.getName().equals(newName.trim())) {
						return false;
					}
				}
			}
			// An id that is not found leaves player null, and the method returns false; on success
			// the list is re-sorted for the new name and saved at once.
			if (player != null) {
				player.setName(newName.trim());
				Collections.sort(players);
				backupPlayers();
				return true;
			}
		}
		return false;
	}

	@Override
	public void restorePlayersList() {
		// Stays empty if the old file is missing or unreadable, which sends control to the second
		// branch; Gson can also return null here, hence the null check below.
		List<OldPlayer> oldPlayers = new ArrayList<>();
		try (FileInputStream fis = context.openFileInput(OLD_PLAYERS_FILE_NAME)) {

			Gson gson = new Gson();
			Type oldType = new TypeToken<ArrayList<OldPlayer>>() {
			}.getType();
			oldPlayers = gson.fromJson(new InputStreamReader(fis, jsonCharset), oldType);

			// Reached only after a successful parse, so a syntax error leaves the old file in
			// place for the next start.
			context.deleteFile(OLD_PLAYERS_FILE_NAME);

		} catch (JsonSyntaxException e) {
			Log.w(TAG, "restoreOldPlayers", e);
		} catch (FileNotFoundException e) {
			Log.w(TAG, "restoreOldPlayers", e);
		} catch (IOException e) {
			Log.w(TAG, "restoreOldPlayers", e);
		}

		// Old Players
		if (oldPlayers != null && !oldPlayers.isEmpty()) {
			for (int i = 0; i < oldPlayers.size(); i++) {
				// Each migrated player gets a fresh id from lastId rather than keeping an earlier
				// one.
				createPlayer(oldPlayers.get(i).getName(),
						oldPlayers.get(i).getDefaultRange(), oldPlayers.get(i).isPlayerInGame());
			}
			// The old file is gone, so the moved players are written to the new one at once.
			backupPlayers();
		} else { // restore players
			try (FileInputStream fis = context
						.openFileInput(PLAYERS_FILE_NAME)) {

				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<Player>>() {
				}.getType();
				// Gson yields null for an empty file, which the check below turns into default
				// players.
				players = gson.fromJson(new InputStreamReader(fis, jsonCharset), type);
			} catch (JsonSyntaxException e) {
				Log.w(TAG, "restorePlayers", e);
				showMessageOnUi(context.getString(R.string.player_error));
				defaultPlayers();
			} catch (FileNotFoundException e) {
				Log.w(TAG, "restorePlayers", e);
				defaultPlayers();
			} catch (IOException e) {
				Log.w(TAG, "restorePlayers", e);
			}

			if (players == null || players.isEmpty()) {
				defaultPlayers();
			}

			// Example: loaded ids 2, 5 and 3 leave lastId at 5, so the next new player gets 6.
			for (Player player : players) {
				if (player.getId() > lastId) {
					lastId = player.getId();
				}
			}
		}
	}

	/**
	 * Unlike getPlayer, this scan does not stop early, so with duplicate ids the last match gets
	 * the range; an unknown id is ignored.
	 */
	@Override
	public void setDefaultRangePlayer(long playerId, RangeCombination[] defaultRange) {
		Player result = null;
		for (Player p : players) {
			if (p.getId() == playerId) {
				result = p;
			}
		}

		if (result != null) {
			result.setDefaultRange(defaultRange);
		}
	}

	/**
	 * Used for migration: the name is kept as given, and the range is applied only when it has at
	 * least one entry.
	 */
	private void createPlayer(String name, RangeCombination[] defaultRange, boolean isInGame) {
		lastId++;
		Player player = new Player(name, lastId);
		player.setPlayerInGame(isInGame);
		if (defaultRange.length > 0) {
			player.setDefaultRange(defaultRange);
		}
		players.add(player);
		Collections.sort(players);
	}

	/**
	 * Empties or creates the list, then adds two in-game players; because the list starts empty,
	 * their names take indexes 1 and 2.
	 */
	private void defaultPlayers() {
		if (players != null) {
			players.clear();
		} else {
			players = new ArrayList<>();
		}
		for (int i = 0; i < 2; i++) {
			createPlayer(true);
		}
	}

	/**
	 * @return first free value x (range 1..inf) of names "Player x" in players list
	 */
	private int findNewPlayerNameIndex() {
		// Collects the number from each name where the player resource word is followed by one
		// space and digits; find matches that text anywhere in the name.
		List<Integer> playersDigitsIndexes = new ArrayList<>();
		if (players != null && !players.isEmpty()) {
			Pattern pattern = Pattern.compile(context.getResources().getString(R.string.player) + "[ ]{1}([0-9]+)");

			for (int i = 0; i < players.size(); i++) {

				Matcher m = pattern.matcher(players.get(i).getName());
				if (m.find()) {
					playersDigitsIndexes.add(Integer.parseInt(m.group(1)));
				}
			}
		}

		Collections.sort(playersDigitsIndexes);

		// Walks the sorted numbers, stepping past each one equal to the candidate and stopping at
		// the first gap. For example, 1, 2, 4 gives 3; 1, 1, 2 also gives 3, because the repeated
		// 1 matches nothing; an empty list gives 1.
		int result = 1;
		for (int i = 0; i < playersDigitsIndexes.size(); i++) {
			if (result == playersDigitsIndexes.get(i)) {
				result++;
			}
			if (result < playersDigitsIndexes.get(i)) {
				break;
			}
		}
		return result;
	}

	/**
	 * Posts the message through callbackExecutor instead of calling the application directly from
	 * the current thread.
	 */
	private void showMessageOnUi(final String message) {
		callbackExecutor.execute(new Runnable() {
			@Override
			public void run() {
				PokerCalculatorApplication.getInstance().showCriticalMessage(message);
			}
		});
	}
}
