/*
 * Checks the odds engine against deals whose outcome is settled by hand. Each case hands board
 * codes and seats to the engine's check method for one game type, then runs the count and reads
 * wins, ties, hand categories and equity shares. The river helper deals full boards, where one
 * game is played and the whole pot weight is paid out. Other tests cover an open board, the random
 * run, interruption through the progress listener, and deals the check methods refuse.
 */
package com.quararix.android.apps.pokercalculator.model.calc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.HandRank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The native odds engine on deals whose answer is known by hand. Card codes: suit * 13 + 1 +
 * value, suits spades, hearts, diamonds, clubs; value 0 is a deuce, 12 an ace.
 */
@RunWith(RobolectricTestRunner.class)
public class PokerCalculatorTest {
    /**
     * The equity weight of one finished game; 5040 divides evenly by every count from 1 to 10, so
     * shares such as POT / 3 and POT / 4 compare exactly.
     */
    private static final long POT = 5040;
    private final PokerCalculator calculator = new PokerCalculator();
    private int progressCalls;

    /**
     * One seat's hole cards as a single-row matrix whose width is the number of cards.
     */
    private static Matrix hand(int... codes) {
        return new Matrix(new int[][]{codes}, codes.length, 1);
    }

    /**
     * Every seat is marked as in the hand; the game type picks which check method validates and
     * loads the deal, and any type not listed here falls to six-card Omaha hi-low.
     */
    private int[] check(GameType type, int[] board, Matrix... seats) {
        boolean[] inHand = new boolean[seats.length];
        Arrays.fill(inHand, true);
        switch (type) {
            case TEXAS_HOLDEM:
                return calculator.checkTexasHoldemCards(board, seats, seats.length, inHand);
            case TEXAS_SIX_HOLDEM:
                return calculator.checkTexasSixHoldem(board, seats, seats.length, inHand);
            case OMAHA_HI:
                return calculator.checkOmahaHiCards(board, seats, seats.length, inHand);
            case OMAHA_FIVE_CARDS_HI:
                return calculator.checkOmahaFiveHiCards(board, seats, seats.length, inHand);
            case OMAHA_SIX_CARDS_HI:
                return calculator.checkOmahaSixCardsHi(board, seats, seats.length, inHand);
            case OMAHA_HI_LOW:
                return calculator.checkOmahaHiLowCards(board, seats, seats.length, inHand);
            case OMAHA_FIVE_CARDS_HI_LOW:
                return calculator.checkOmahaFiveHiLowCards(board, seats, seats.length, inHand);
            default:
                return calculator.checkOmahaSixCardsHiLow(board, seats, seats.length, inHand);
        }
    }

    /**
     * With all five board cards given, the exhaustive run plays exactly one game; the listener
     * always answers true, so nothing interrupts it.
     */
    private CalculationResult river(GameType type, int[] board, Matrix... seats) {
        calculator.setResultUpdateListener(percent -> true);
        check(type, board, seats);
        CalculationResult result = calculator.runCalculateExhaustive();
        assertEquals(1, result.getGames());
        assertEquals(POT, result.getAllEquityWeight());
        return result;
    }

    @Test
    public void holdemRanksCategoriesAndSplitsTies() {
        // Board Ah Kh Qh 2c 7d: Jh Th make the royal flush, which counts only as royal and not
        // also as a straight flush, while As Ad make three aces.
        CalculationResult royal = river(GameType.TEXAS_HOLDEM, new int[]{26, 25, 24, 40, 32}, hand(23, 22), hand(13, 39));
        assertEquals(1, royal.getWinsHi()[0]);
        assertEquals(1, royal.getRanks()[0][HandRank.ROYAL_FLUSH.getCode()]);
        assertEquals(0, royal.getRanks()[0][HandRank.STRAIGHT_FLUSH.getCode()]);
        assertEquals(1, royal.getRanks()[1][HandRank.THREE_OF_KIND.getCode()]);
        assertArrayEquals(new long[]{POT, 0}, royal.getEquitys());

        // Board A K Q J 9 in mixed suits: every hole card is below nine, so the board plays for
        // all three seats, they tie, and each gets a third, 1680.
        CalculationResult boardPlays = river(GameType.TEXAS_HOLDEM, new int[]{52, 38, 24, 10, 47},
                hand(40, 28), hand(42, 30), hand(44, 32));
        assertArrayEquals(new int[]{1, 1, 1}, boardPlays.getTiesHi());
        assertArrayEquals(new long[]{POT / 3, POT / 3, POT / 3}, boardPlays.getEquitys());
    }

    @Test
    public void shortDeckChangesTheOrderOfHands() {
        // 6h 7h Th Ts 6s: Ah 9h make a flush and Tc 6c a full house; the short deck ranks the
        // flush higher, the full deck the full house.
        int[] flushAndFullHouse = {18, 19, 22, 9, 5};
        assertEquals(1, river(GameType.TEXAS_SIX_HOLDEM, flushAndFullHouse, hand(26, 21), hand(48, 44)).getWinsHi()[0]);
        assertEquals(1, river(GameType.TEXAS_HOLDEM, flushAndFullHouse, hand(26, 21), hand(48, 44)).getWinsHi()[1]);
        // 6h 7d 8c Ks Kd: 9s Tc make a straight and Kh Ac three kings, and the two decks order
        // these two the other way round as well.
        int[] tripsAndStraight = {18, 32, 46, 12, 38};
        assertEquals(1, river(GameType.TEXAS_SIX_HOLDEM, tripsAndStraight, hand(8, 48), hand(25, 52)).getWinsHi()[1]);
        assertEquals(1, river(GameType.TEXAS_HOLDEM, tripsAndStraight, hand(8, 48), hand(25, 52)).getWinsHi()[0]);
        // In the short deck the ace plays low under a six: As 9c with 6 7 8 on the board is a
        // straight, which beats the two pair of Qs Jd.
        CalculationResult aceToNine = river(GameType.TEXAS_SIX_HOLDEM, new int[]{18, 32, 46, 10, 37}, hand(13, 47), hand(11, 36));
        assertEquals(1, aceToNine.getRanks()[0][HandRank.STRAIGHT.getCode()]);
        assertEquals(1, aceToNine.getWinsHi()[0]);
    }

    @Test
    public void omahaPlaysExactlyTwoHoleCards() {
        // Four hearts in the hand and one on the board make no flush.
        int[] board = {14, 45, 33, 2, 3};
        // Row i of each array is the hand for types[i], growing from four to six cards.
        int[][] hearts = {{26, 25, 24, 23}, {26, 25, 24, 23, 22}, {26, 25, 24, 23, 22, 21}};
        int[][] straight = {{43, 44, 34, 47}, {43, 44, 34, 47, 48}, {43, 44, 34, 47, 48, 49}};
        GameType[] types = {GameType.OMAHA_HI, GameType.OMAHA_FIVE_CARDS_HI, GameType.OMAHA_SIX_CARDS_HI};
        for (int i = 0; i < types.length; i++) {
            CalculationResult result = river(types[i], board, hand(hearts[i]), hand(straight[i]));
            assertEquals(types[i].name(), 1, result.getRanks()[0][HandRank.HIGH_CARD.getCode()]);
            assertEquals(types[i].name(), 1, result.getWinsHi()[1]);
        }
    }

    @Test
    public void hiLowSplitsThePotOnlyWhenSomebodyHasALow() {
        // Board 2c 3d 7h Ks Kd holds three cards of eight or lower, so a low can be made: seat 0
        // takes the low with Ac 4s, seat 1 the high with three kings, and each gets half.
        int[] lowBoard = {40, 28, 19, 12, 38};
        CalculationResult split = river(GameType.OMAHA_HI_LOW, lowBoard, hand(52, 3, 24, 50), hand(25, 47, 8, 36));
        assertEquals(1, split.getWinsHi()[1]);
        assertEquals(1, split.getWinsLow()[0]);
        assertEquals(1, split.getRanks()[0][HandRank.LOW.getCode()]);
        assertArrayEquals(new long[]{POT / 2, POT / 2}, split.getEquitys());

        // Seat 2 also holds an ace and a four, so it ties seat 0 for the low; the low half splits
        // in two, POT / 4 each, while seat 1 keeps the high half.
        CalculationResult quartered = river(GameType.OMAHA_FIVE_CARDS_HI_LOW, lowBoard,
                hand(52, 3, 24, 50, 35), hand(25, 47, 8, 36, 22), hand(39, 16, 7, 46, 11));
        assertArrayEquals(new int[]{1, 0, 1}, quartered.getTiesLow());
        assertArrayEquals(new long[]{POT / 4, POT / 2, POT / 4}, quartered.getEquitys());

        // Tc 6d 7h Ks Kd has only two board cards of eight or lower, so nobody makes a low and the
        // high winner scoops the whole pot.
        CalculationResult scoop = river(GameType.OMAHA_SIX_CARDS_HI_LOW, new int[]{48, 31, 19, 12, 38},
                hand(52, 3, 24, 50, 35, 11), hand(25, 47, 8, 36, 22, 9));
        assertArrayEquals(new long[]{0, POT}, scoop.getEquitys());
        assertEquals(0, scoop.getWinsLow()[0] + scoop.getWinsLow()[1]);
    }

    @Test
    public void exhaustiveCountsMatchTheBruteForceLimits() {
        int[] noBoard = new int[5];
        // With no board and four cards known, the third entry of the returned array counts the
        // five-card boards left: 48 choose 5 = 1712304; Omaha leaves 44 cards, giving 1086008, and
        // five-card Omaha 42, giving 850668.
        assertEquals(1712304, check(GameType.TEXAS_HOLDEM, noBoard, hand(13, 26), hand(38, 51))[2]);
        assertEquals(1086008, check(GameType.OMAHA_HI, noBoard, hand(13, 26, 12, 25), hand(37, 50, 36, 49))[2]);
        assertEquals(850668, check(GameType.OMAHA_FIVE_CARDS_HI, noBoard, hand(13, 26, 12, 25, 9), hand(37, 50, 36, 49, 47))[2]);
    }

    @Test
    public void randomRunPlaysTheGamesAskedAndStopInterrupts() {
        calculator.setResultUpdateListener(percent -> true);
        check(GameType.TEXAS_HOLDEM, new int[5], hand(13, 26), hand(38, 51));
        // 20000 random games of AA against KK must land near the known equity of that matchup,
        // accepted here between 79 and 84 percent.
        CalculationResult random = calculator.runCalculateRandom(20000);
        assertEquals(20000, random.getGames());
        assertEquals(random.getAllEquityWeight(), random.getEquitys()[0] + random.getEquitys()[1]);
        double equity = 100.0 * random.getEquitys()[0] / random.getAllEquityWeight();
        assertTrue("AA against KK: " + equity, equity > 79 && equity < 84);

        // The deal loaded above is reused; the listener answers false on its third call, which
        // stops the exhaustive run part way, after some games but before all 1712304.
        calculator.setResultUpdateListener(percent -> ++progressCalls < 3);
        CalculationResult stopped = calculator.runCalculateExhaustive();
        assertEquals(3, progressCalls);
        assertTrue(stopped.getGames() > 0 && stopped.getGames() < 1712304);
    }

    @Test
    public void invalidDealsAreRefused() {
        int[][][] deals = {
                {{13, 0, 0, 0, 0}, {13, 26}, {38, 51}},   // a card used twice
                {{53, 0, 0, 0, 0}, {13, 26}, {38, 51}},   // no such card
                {{0, 0, 0, 0, 0}, {13, 26, 12}, {38, 51}}, // too many hole cards
        };
        // Each deal must throw IllegalArgumentException from the check call; reaching fail means
        // the deal was accepted.
        for (int[][] deal : deals) {
            try {
                check(GameType.TEXAS_HOLDEM, deal[0], hand(deal[1]), hand(deal[2]));
                fail(Arrays.deepToString(deal));
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
        try {
            // Code 2 is the three of spades, which the short deck does not hold, since that deck
            // starts at six.
            check(GameType.TEXAS_SIX_HOLDEM, new int[5], hand(13, 2), hand(38, 51));
            fail("a three in the short deck");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
