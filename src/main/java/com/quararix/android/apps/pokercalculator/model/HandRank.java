package com.quararix.android.apps.pokercalculator.model;

/**
 * Hand categories. The code is the column of the category in a CalculationResult ranks row; the
 * native odds engine fills the same columns. LOW counts qualifying eight-or-better lows.
 */
public enum HandRank {
    HIGH_CARD(0),
    ONE_PAIR(1),
    TWO_PAIR(2),
    THREE_OF_KIND(3),
    STRAIGHT(4),
    FLUSH(5),
    FULL_HOUSE(6),
    FOUR_OF_KIND(7),
    STRAIGHT_FLUSH(8),
    ROYAL_FLUSH(9),
    LOW(10);

    private int code;

    private HandRank(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
