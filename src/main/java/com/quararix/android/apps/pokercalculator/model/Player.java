/*
 * Represents one seat at the table. Name and id define identity and ordering; the hand, range,
 * fold flag and statistics are reset and filled by Game. newGame sizes the hand array from the
 * variant, and setCard keeps the filled cards packed at the front. Setting a non-empty range
 * clears any picked cards. getPossibleHands expands a range into every suit combination for the
 * calculation; without a range, the current cards are the only hand.
 */
package com.quararix.android.apps.pokercalculator.model;

import android.text.TextUtils;

import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.model.card.CardSuit;

import java.util.Comparator;

public class Player implements Comparable<Player>, Comparator<Player> {
    private String name;
    private long id;


    private boolean playerInGame;
    private RangeCombination[] defaultRange;

    /**
     * Transient fields are skipped by Java serialization and by serializers that honour the
     * modifier, which leaves name, id, playerInGame and defaultRange to be written.
     */
    private transient RangeCombination[] range;
    private transient boolean activeAction;
    private transient CardCode[] cards;
    private transient Statistics statistics;
    private transient boolean fold;

    public Player(String name, long id) {
        // The name must not be null because trim is called on it; it is stored trimmed.
        this.name = name.trim();
        this.id = id;
    }

    public void clearStatistics(GameType.SubType subType) {
        // A null subtype falls back to hi-only statistics.
        if (subType != null)
            statistics = new Statistics(subType);
        else
            statistics = new Statistics(GameType.SubType.HI);
    }

    @Override
    public int compare(Player a, Player b) {
        return a.compareTo(b);
    }

    @Override
    public int compareTo(Player another) {
        // Names are compared first with String.compareTo, which is case-sensitive; players with
        // the same name are ordered by id.
        if (!name.equals(another.name))
            return name.compareTo(another.name);

        // Equal names are ordered by id; the same id gives 0.
        return Long.compare(id, another.id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        Player other = (Player) obj;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
        if (id != other.id) return false;
        return true;
    }

    public CardCode[] getCards() {
        return cards;
    }

    public RangeCombination[] getDefaultRange() {
        return defaultRange;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CardCode[][] getPossibleHands() {

        if (range == null || range.length == 0) {
            // Without a range, the only hand is the cards array itself rather than a copy, and it
            // may still hold NONE entries.
            return new CardCode[][]{cards};
        }

        int length = 0;

        // сначала для каждой комбинации определим, сколько конкретных вариантов
        // сочетания мастей она создает
        for (int i = 0; i < range.length; i++) {
            // The counts follow from four suits: a pair has 4*3/2 = 6 suit pairs, matching suits
            // give 4, and different suits give 4*3 = 12. For example, one PAIR entry plus one
            // DIFFERENT entry yields 18 hands.
            switch (range[i].getType()) {
                case PAIR:
                    length = length + 6;
                    break;
                case EQUAL:
                    length = length + 4;
                    break;
                case DIFFERENT:
                    length = length + 12;
                    break;
            }
        }

        CardCode[][] result = new CardCode[length][];

        // массив для первого значения
        CardCode[] array1 = new CardCode[4];
        // массив для второго значения
        CardCode[] array2 = new CardCode[4];

        int index = 0;
        // array1 and array2 are refilled for every range entry, which works because getHand puts
        // the two chosen cards into a new array.
        for (int i = 0; i < range.length; i++) {
            // заполним массив для обоих значений
            array1[0] = CardCode.getCardForSuitValue(range[i].getFirstCard(), CardSuit.SPADES);
            array1[1] = CardCode.getCardForSuitValue(range[i].getFirstCard(), CardSuit.HEARTS);
            array1[2] = CardCode.getCardForSuitValue(range[i].getFirstCard(), CardSuit.DIAMONDS);
            array1[3] = CardCode.getCardForSuitValue(range[i].getFirstCard(), CardSuit.CLUBS);

            array2[0] = CardCode.getCardForSuitValue(range[i].getSecondCard(), CardSuit.SPADES);
            array2[1] = CardCode.getCardForSuitValue(range[i].getSecondCard(), CardSuit.HEARTS);
            array2[2] = CardCode.getCardForSuitValue(range[i].getSecondCard(), CardSuit.DIAMONDS);
            array2[3] = CardCode.getCardForSuitValue(range[i].getSecondCard(), CardSuit.CLUBS);

            // заполним массив результатом
            switch (range[i].getType()) {
                case PAIR:
                    // Requiring k < l picks each unordered pair of distinct suits once, from
                    // spades-hearts through diamonds-clubs.
                    for (int k = 0; k < 3; k++)
                        for (int l = k + 1; l < 4; l++) {
                            result[index] = getHand(array1[k], array2[l]);
                            index++;
                        }
                    break;
                case EQUAL:
                    // Both cards take the same suit index.
                    for (int j = 0; j < 4; j++) {
                        result[index] = getHand(array1[j], array2[j]);
                        index++;
                    }
                    break;
                case DIFFERENT:
                    for (int d1 = 0; d1 < 4; d1++)
                        for (int d2 = 0; d2 < 4; d2++) {
                            // Equal suit indices are skipped, which leaves the 12 ordered pairs of
                            // distinct suits.
                            if (d1 == d2) continue;
                            result[index] = getHand(array1[d1], array2[d2]);
                            index++;
                        }
                    break;
            }
        }

        return result;
    }

    public RangeCombination[] getRange() {
        return range;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into 32 bits by xoring its high and low halves.
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    public boolean isActiveAction() {
        return activeAction;
    }

    public boolean isEvCalculate() {
        // Only a player who has not folded, and whose statistics report themselves defined, has an
        // EV to compute.
        return statistics != null && statistics.isDefined() && !fold;
    }

    public boolean isFold() {
        return fold;
    }

    public boolean isPlayerInGame() {
        return playerInGame;
    }

    public void newGame(GameType type) {

        if(type !=null) {
            // A null type keeps the previous cards array, which stays null if no type was ever
            // given.
            cards = new CardCode[type.getCardCount()];
        }

        fold = false;
        clearCards();
        range = null;
        clearStatistics(type != null ? type.getSubType() : null);

        // Only Texas Hold'em starts from the saved default range. It is copied into a new array,
        // so replacing entries of range leaves defaultRange intact.
        if (type == GameType.TEXAS_HOLDEM && defaultRange != null && defaultRange.length != 0) {
            range = new RangeCombination[defaultRange.length];
            for (int i = 0; i < defaultRange.length; i++)
                range[i] = defaultRange[i];
        }

    }

    public boolean rename(String name) {
        // The trimmed name is compared and stored, as in the constructor.
        if (!TextUtils.isEmpty(name) && !name.trim().equals(this.name)) {
            this.name = name.trim();
            return true;
        }
        return false;
    }

    // Устанавливает карту на позицию активной кнопки на руке (cards) и сдвигает карты влево
    // Возвращаемое значение - следующая активная кнопка или -1
    public int setCard(CardCode card, int activeButton) {


        // cards must already have been allocated by newGame; otherwise reading cards.length throws
        // NullPointerException.
        if (card == null || activeButton < 0 || activeButton >= cards.length) return -1;

        cards[activeButton] = card;
        int nextActive = getNextFreePositionAfterSort();

        // With two cards: setting K at button 0 of [NONE, NONE] gives [K, NONE] and returns 1.
        // Setting NONE at 0 of [A, K] packs to [K, NONE] and returns 0. Setting NONE at 1 of [A,
        // K] returns -1. Setting Q at 0 of a full [A, K] gives [Q, K] and returns 1, the button to
        // its right.
        if (card == CardCode.NONE) {
            // это сброс: если есть свободная позиция, отличная от текущей, то
            // остаемся там где есть, иначе активной кнопки нет
            if (nextActive > 0 && nextActive != activeButton)
                return activeButton;
            else
                return -1;
        } else {
            if (nextActive < 0) {
                // свободных кнопок нет, но возможно есть доступная кнопка справа
                if (activeButton < cards.length - 1)
                    return activeButton + 1;
            } else {
                return nextActive;
            }

        }

        return -1;
    }

    public void setDefaultRange(RangeCombination[] defaultRange) {
        this.defaultRange = defaultRange;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayerInGame(boolean playerInGame) {
        this.playerInGame = playerInGame;
    }

    public void setRange(RangeCombination[] range) {

        // Если передается пустой массив или null то обнуляем рэндж
        // если не пустой массив, то при любом присвоении сбрасываем карты
        if (range == null || range.length == 0) {
            // An empty or null range is stored as given and the cards are kept; a non-empty range
            // also clears the cards, so it takes over from any cards already picked.
            this.range = range;
        } else {
            this.range = range;
            clearCards();
        }

    }

    public void updateStatistics(GameType.SubType subType,
                                 int games,
                                 int winsHi,
                                 int tiesHi,
                                 int winsLow,
                                 int tiesLow,
                                 long equity,
                                 long allEquityWeight,
                                 int[] ranks) {
        // Statistics are created here on demand if neither clearStatistics nor newGame has run
        // yet.
        if (statistics == null)
            statistics = new Statistics(subType);

        statistics.update(subType, games, winsHi, tiesHi, winsLow, tiesLow, equity, allEquityWeight, ranks);
    }

    // Сдвигает пустые значения в конец массива, сохраняя порядок остальных,
    // и возвращает позицию первого пустого значения или -1
    protected int getNextFreePositionAfterSort() {
        // сначала сортируем все элементы массива
        for (int i = 0; i < cards.length - 1; i++)
            for (int j = i + 1; j < cards.length; j++) {
                // This is a stable pass: each empty slot takes the nearest filled card to its
                // right. For example, [NONE, A, NONE, K] becomes [A, K, NONE, NONE] and the method
                // returns 2.
                if (cards[i] == CardCode.NONE && cards[j] != CardCode.NONE) {
                    cards[i] = cards[j];
                    cards[j] = CardCode.NONE;
                }
            }

        // затем ищем первое пустое значение
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] == CardCode.NONE)
                return i;
        }

        return -1;
    }

    /**
     * Called from Game's updatePlayersState, which turns the action off for the last two active
     * players.
     */
    protected void setActiveAction(boolean activeAction) {
        this.activeAction = activeAction;
    }

    private void clearCards() {
        // cards stays null until newGame receives a non-null type, hence the check.
        if (cards != null)
            for (int i = 0; i < cards.length; i++)
                cards[i] = CardCode.NONE;
    }

    private CardCode[] getHand(CardCode card1, CardCode card2) {
        CardCode[] hand = new CardCode[2];
        hand[0] = card1;
        hand[1] = card2;
        return hand;
    }
}
