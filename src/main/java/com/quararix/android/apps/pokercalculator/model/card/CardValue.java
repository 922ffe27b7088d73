package com.quararix.android.apps.pokercalculator.model.card;

/**
 * Enumerator sets card values - from 2..10, Jack, Queen King and Ace (max value in round - 13).
 */
public enum CardValue {

    /**
     * Codes 0 to 12 run from 2 to ACE and must match (code - 1) % 13 in CardCode, so reordering
     * them changes every card's value.
     */
    N2(0),
    N3(1),
    N4(2),
    N5(3),
    N6(4),
    N7(5),
    N8(6),
    N9(7),
    N10(8),
    JACK(9),
    QUEEN(10),
    KING(11),
    ACE(12);

    private int code;

    private CardValue(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Method helper for search card value for specified code.
     *
     * @param code
     * @return
     */
    public static CardValue getValueForCode(int code) {
        // Codes outside 0 to 12 return null.
        for (CardValue cardValue : values()) {
            if (cardValue.code == code) {
                return cardValue;
            }
        }
        return null;
    }
}
