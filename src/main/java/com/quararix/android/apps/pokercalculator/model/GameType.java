/*
 * Lists the supported poker variants. Each carries the number of cards a player holds, the table's
 * player cap, and whether hands are scored hi only or hi and low. Game reads these to size hands,
 * refuse extra players and create statistics of the right subtype.
 */
package com.quararix.android.apps.pokercalculator.model;

public enum GameType {
    TEXAS_HOLDEM(2, 10, SubType.HI),
    OMAHA_HI(4, 10, SubType.HI),
    OMAHA_HI_LOW(4, 10, SubType.HI_LOW),
    OMAHA_FIVE_CARDS_HI(5, 8, SubType.HI),
    OMAHA_FIVE_CARDS_HI_LOW(5, 8, SubType.HI_LOW),
    OMAHA_SIX_CARDS_HI(6, 7, SubType.HI),
    OMAHA_SIX_CARDS_HI_LOW(6, 7, SubType.HI_LOW),
    TEXAS_SIX_HOLDEM(2, 7, SubType.HI);

    private int cardCount;
    private int maxPlayers;
    private SubType subType;

    GameType(int cardCount, int maxPlayers, SubType subType) {
        this.cardCount = cardCount;
        this.maxPlayers = maxPlayers;
        this.subType = subType;
    }

    public int getCardCount() {
        return cardCount;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public SubType getSubType() {
        return subType;
    }

    public enum SubType {
        HI, HI_LOW
    }
}
