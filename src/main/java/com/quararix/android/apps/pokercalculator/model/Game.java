/*
 * Keeps one hand of the calculator: the players list, the five board cards, the variant and the
 * colour mode. Card, range, fold and player changes all go through it. Card setters first pull the
 * card from wherever it already lies, so a card sits in one place, and then compact the spot it
 * left. Changes to players, cards and ranges clear the players' statistics, and setStatistics
 * refills them from a result whose arrays are indexed like the players list. After each change,
 * updatePlayersState marks which players may still fold or leave, so at least two stay active.
 */
package com.quararix.android.apps.pokercalculator.model;

import com.quararix.android.apps.pokercalculator.model.calc.CalculationResult;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Game {

    public static final int MIN_PLAYERS = 2;

    private List<Player> players;
    private Board board = new Board();
    private GameType type = GameType.TEXAS_HOLDEM;
    private GameColorMode colorMode = GameColorMode.TWO_COLOR;

    /**
     * The list is kept by reference, so changes made here show in the caller's list. newGame then
     * sizes every player's cards for the default variant.
     */
    public Game(List<Player> players) {
        this.players = players;
        newGame();
    }

    public boolean addPlayer(Player player) {

        // Players beyond the variant's cap are refused. The new player is reset for the current
        // variant first, so its cards array has the right length.
        if (players.size() < type.getMaxPlayers()) {
            player.newGame(type);
            players.add(player);
            clearStatisticsGame();
            updatePlayersState();
            return true;
        }

        return false;
    }

    public void changeColorMode(GameColorMode colorMode) {
        this.colorMode = colorMode;
    }

    public boolean changeType(GameType newType) {

        // A switch is refused when the table would exceed the new cap. For example, eight players
        // cannot move to a seven-player variant. An accepted switch resets the board and all
        // hands.
        if (players.size() <= newType.getMaxPlayers()) {
            type = newType;
            newGame();

            return true;
        }

        return false;
    }

    // Возвращает true только если игрок был помечен фолдом
    public boolean foldPlayer(long playerId) {
        clearStatisticsGame();
        Player player = null;

        for (Player tempPlayer : players) {
            if (tempPlayer.getId() == playerId) {
                player = tempPlayer;
                break;
            }
        }

        if (player == null) return false;

        // Calling this on a folded player unfolds it and still returns false, so the method
        // toggles the fold state.
        if (player.isFold()) {

            player.setFold(false);
            updatePlayersState();

            return false;

        } else {
            // помечать фолдом можно только если у нас 3 не фолда
            int countNotFold = 0;

            for (Player tempPlayer : players)
                if (!tempPlayer.isFold()) countNotFold++;

            // More than two active players are required, so folding never leaves fewer than two in
            // the hand; with exactly two, the call changes nothing.
            if (countNotFold > 2) {
                player.setFold(true);
            } else {
                return false;
            }
        }

        updatePlayersState();

        return true;
    }

    public boolean fullBoard() {
        return players.size() >= type.getMaxPlayers();
    }

    public CardCode[] getBoardCards() {
        return board.getCards();
    }

    public GameColorMode getColorMode() {
        return colorMode;
    }

    public double getEquityProbabilityEV(long playerId) {
        int countNotFold = 0;
        Player player = null;

        for (Player tempPlayer : players) {
            if (!tempPlayer.isFold()) countNotFold++;
            if (tempPlayer.getId() == playerId) player = tempPlayer;

        }

        // -1 means there is no equity to show: the player is unknown or folded, has no statistics,
        // or fewer than two players are active.
        if (player == null
                || player.isFold()
                || player.getStatistics() == null
                || countNotFold < 2) return -1;

        return player.getStatistics().getEVCoefficient();

    }

    public Player getPlayer(long playerId) {
        for (Player tempPlayer : players) {
            if (tempPlayer.getId() == playerId) {
                return tempPlayer;
            }

        }
        return null;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public CardCode[][][] getPlayersCards() {
        // Row i holds the hands of players.get(i), so the rows line up with getStatePlayers and
        // with the result arrays read in setStatistics.
        CardCode[][][] playerCards = new CardCode[players.size()][][];
        for (int i = 0; i < players.size(); i++) {
            playerCards[i] = players.get(i).getPossibleHands();
        }
        return playerCards;
    }

    public boolean[] getStatePlayers() {
        boolean[] state = new boolean[players.size()];
        for (int i = 0; i < players.size(); i++) {
            // true marks a player still in the hand.
            state[i] = !players.get(i).isFold();
        }
        return state;
    }

    public GameType getType() {
        return type;
    }

    public Set<CardCode> getUsedCards() {
        // Gathers every non-empty card from the board and from each player's hand into one set.
        Set<CardCode> used = new HashSet<>();
        for (CardCode code : board.getCards()) {
            if (code != CardCode.NONE) {
                used.add(code);
            }
        }

        for (Player player : players) {
            for (CardCode code : player.getCards()) {
                if (code != CardCode.NONE) {
                    used.add(code);
                }
            }
        }
        return used;
    }

    public void newGame() {
        board.clear();
        for (Player player : players) {
            player.newGame(type);
        }
        updatePlayersState();
    }

    public boolean removePlayer(long playerId) {
        clearStatisticsGame();
        Player player = null;

        for (Player tempPlayer : players) {
            if (tempPlayer.getId() == playerId) {
                player = tempPlayer;
                break;
            }
        }

        if (player == null) return false;

        // A folded player can always be removed; an active one only while more than two players
        // are active, the same rule as foldPlayer.
        if (player.isFold()) {
            players.remove(player);
            updatePlayersState();
            return true;
        } else {
            // удалять можно только если у нас 3 не фолда
            int countNotFold = 0;

            for (Player tempPlayer : players)
                if (!tempPlayer.isFold()) countNotFold++;

            if (countNotFold > 2) {
                players.remove(player);
                updatePlayersState();
                return true;
            } else {
                return false;
            }

        }
    }

    public int setBoardCard(CardCode card, int activeButton) {
        clearStatisticsGame();
        // The card is first taken off wherever it lay; a result of 0 or more is the index of the
        // player who held it.
        int preparationSetResult = preparationSetCard(card);

        // Board.setCard compacts the board itself, so afterwards only a player the card came from
        // still needs compacting.
        int result = board.setCard(card, activeButton);

        if (preparationSetResult >= 0) players.get(preparationSetResult).getNextFreePositionAfterSort();

        return result;
    }

    public void setMyCards(CardCode card, int activeButton) {
        // Always targets the first player in the list; on an empty list, get(0) throws
        // IndexOutOfBoundsException.
        setPlayerCard(card, players.get(0).getId(), activeButton);
    }

    public int setPlayerCard(CardCode card, long playerId, int activeButton) {
        clearStatisticsGame();
        int preparationSetResult = preparationSetCard(card);
        int result = -1;
        Player player = null;

        for (Player tempPlayer : players) {
            if (tempPlayer.getId() == playerId) {
                player = tempPlayer;
                break;
            }

        }
        if (player != null) result = player.setCard(card, activeButton);

        // если карта вытягивалась из борда то отсортируем борд
        if (preparationSetResult == -1) {
            // Example: moving a card from board slot 2 to a player leaves a gap there, and this
            // shifts slots 3 and 4 left; a card taken from another player's hand is compacted the
            // same way.
            board.getNextFreePositionAfterSort();

            // если карта вытягивалась со стола игрока то отсортируем карты игрока
        } else if (preparationSetResult >= 0)
            players.get(preparationSetResult).getNextFreePositionAfterSort();

        return result;
    }

    public void setPlayerRange(long playerId, RangeCombination[] range) {
        clearStatisticsGame();
        Player player = null;

        for (Player tempPlayer : players) {
            if (tempPlayer.getId() == playerId) {
                player = tempPlayer;
                break;
            }
        }

        if (player != null) {
            player.setRange(range);
        }

    }

    public void setStatistics(CalculationResult result) {
        for (int i = 0; i < players.size(); i++) {
            if (!players.get(i).isFold()) {
                // Result arrays follow table position, so folded players are skipped but keep
                // their index; they keep whatever statistics they had.
                players.get(i).updateStatistics(
                        type.getSubType(),
                        result.getGames(),
                        result.getWinsHi()[i],
                        result.getTiesHi()[i],
                        result.getWinsLow()[i],
                        result.getTiesLow()[i],
                        result.getEquitys()[i],
                        result.getAllEquityWeight(),
                        result.getRanks()[i]
                );
            }
        }
        updatePlayersState();
    }

    private void clearStatisticsGame() {
        for (Player player : players) {
            player.clearStatistics(type.getSubType());
        }
    }

    // Убирает карту отовсюду, где она уже лежит.
    // Возвращает -2 если карта нигде не лежала, -1 если на борде, иначе индекс игрока
    private int preparationSetCard(CardCode card) {
        // If the card lies in several places, each copy is cleared and the last place found sets
        // the result, so a player index overrides -1 for the board.
        int result = -2;

        if (card == null || card == CardCode.NONE) return result;

        // сначала чистим борд
        for (int i = 0; i < board.getCards().length; i++)
            if (board.getCards()[i] == card) {
                board.getCards()[i] = CardCode.NONE;
                result = -1;
            }

        // затем чистим карты у игроков
        for (int i = 0; i < players.size(); i++)
            for (int j = 0; j < players.get(i).getCards().length; j++)
                if (players.get(i).getCards()[j] == card) {
                    players.get(i).getCards()[j] = CardCode.NONE;
                    result = i;
                }

        return result;
    }

    // при каждом изменении стола обновляем доступность действий игроков:
    // если не фолдов осталось 2, то у них действие недоступно, у остальных доступно
    private void updatePlayersState() {
        // 0. считаем количество не фолдов
        int countNotFold = 0;

        for (Player player : players)
            if (!player.isFold()) countNotFold++;

        // 1. устанавливаем состояние кнопок
        for (Player player : players) {
            // With exactly two active players, those two lose their action, matching the
            // more-than-two rule in foldPlayer and removePlayer. Folded players stay enabled so
            // they can be unfolded or removed.
            if (countNotFold == 2 && !player.isFold())
                player.setActiveAction(false);
            else
                player.setActiveAction(true);
        }
    }

}
