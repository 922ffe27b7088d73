/*
 * Maps each card to an integer code from 1 to 52, laid out as four suit blocks of 13 (spades,
 * hearts, diamonds, clubs), each running from 2 up to ace, with 0 meaning no card. getSuit and
 * getValue split a code into suit and value, getCardCodeForSuitValue builds a code from them, and
 * getCardForCode turns a code back into a constant.
 */
package com.quararix.android.apps.pokercalculator.model.card;

/**
 * Enumerator specified card code
 */
public enum CardCode {
    /**
     * Code 0 is the empty placeholder, and getValue returns null for it.
     */
    NONE(0),
    SPADES_2(1),
    SPADES_3(2),
    SPADES_4(3),
    SPADES_5(4),
    SPADES_6(5),
    SPADES_7(6),
    SPADES_8(7),
    SPADES_9(8),
    SPADES_10(9),
    SPADES_JACK(10),
    SPADES_QUEEN(11),
    SPADES_KING(12),
    SPADES_ACE(13),
    HEARTS_2(14),
    HEARTS_3(15),
    HEARTS_4(16),
    HEARTS_5(17),
    HEARTS_6(18),
    HEARTS_7(19),
    HEARTS_8(20),
    HEARTS_9(21),
    HEARTS_10(22),
    HEARTS_JACK(23),
    HEARTS_QUEEN(24),
    HEARTS_KING(25),
    HEARTS_ACE(26),
    DIAMONDS_2(27),
    DIAMONDS_3(28),
    DIAMONDS_4(29),
    DIAMONDS_5(30),
    DIAMONDS_6(31),
    DIAMONDS_7(32),
    DIAMONDS_8(33),
    DIAMONDS_9(34),
    DIAMONDS_10(35),
    DIAMONDS_JACK(36),
    DIAMONDS_QUEEN(37),
    DIAMONDS_KING(38),
    DIAMONDS_ACE(39),
    CLUBS_2(40),
    CLUBS_3(41),
    CLUBS_4(42),
    CLUBS_5(43),
    CLUBS_6(44),
    CLUBS_7(45),
    CLUBS_8(46),
    CLUBS_9(47),
    CLUBS_10(48),
    CLUBS_JACK(49),
    CLUBS_QUEEN(50),
    CLUBS_KING(51),
    CLUBS_ACE(52);

    private int code;

    private CardCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


    public CardSuit getSuit() {

        // Example: HEARTS_3 has code 15, so (15 - 1) / 13 = 1, which is HEARTS.
        return CardSuit.getSuitForCode((code - 1) / 13);
    }

    /**
     * Return correct card code for given suit and value
     * Inverse of getSuit + getValue ((s*13)+1+v)
     *
     * @param cardValue
     * @param cardSuit
     * @return
     */
    public static int getCardCodeForSuitValue(CardValue cardValue, CardSuit cardSuit) {
        // Example: ACE (12) of DIAMONDS (2) gives 2 * 13 + 1 + 12 = 39, which is DIAMONDS_ACE. A
        // null argument gives 0.
        return (cardSuit == null || cardValue == null ? 0 : (cardSuit.getCode() * 13) + 1 + cardValue.getCode());
    }

    public static CardCode getCardForSuitValue(CardValue cardValue, CardSuit cardSuit) {
        // A null suit or value yields code 0 and therefore NONE.
        return getCardForCode(getCardCodeForSuitValue(cardValue, cardSuit));
    }

    /**
     * Return CardCode for specified code
     *
     * @param code
     * @return
     */
    public static CardCode getCardForCode(int code) {
        // Scans all constants in turn, so any code outside 0 to 52 falls through to NONE.
        for (CardCode cardCode : values()) {
            if (cardCode.code == code) {
                return cardCode;
            }
        }
        return NONE;
    }

    public CardValue getValue() {

        // Example: code 26 gives (26 - 1) % 13 = 12, which is ACE.
        return code != 0 ? CardValue.getValueForCode((code - 1) % 13) : null;
    }
}
