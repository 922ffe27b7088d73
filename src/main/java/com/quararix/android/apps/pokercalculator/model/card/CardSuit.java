package com.quararix.android.apps.pokercalculator.model.card;

/**
 * Enumerator sets card suit.
 */
public enum CardSuit {
    SPADES(0),
    HEARTS(1),
    DIAMONDS(2),
    CLUBS(3);

    private int code;

    private CardSuit(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Method helper for search card suit for specified code.
     *
     * @param code
     * @return
     */
    public static CardSuit getSuitForCode(int code) {
        // Codes 0 to 3 match the block index used by CardCode.getSuit; any other code returns
        // null.
        for (CardSuit cardSuit : values()) {
            if (cardSuit.code == code) {
                return cardSuit;
            }
        }
        return null;
    }
}
