package com.quararix.android.apps.pokercalculator.model;

/**
 * Class contains all possible data for statistics.
 */
public class Statistics {

    /**
     * Scale factor that turns a fraction into a percent, e.g. 0.25 becomes 25.0.
     */
    public static final double ONE_HUNDRED_PERCENTS = 100;

    // Simulation iteration count
    private int gameCount;

    // Game sub type of this statistics
    private GameType.SubType type;

    // Win, tie wins count
    private int winHi, tieHi, winLow, tieLow;

    // Hi hand equity
    private long equity;

    // Hi hand equity weight for all opponents
    private long allEquityWeight;

    // Ranks counters
    private int highCard, onePair, twoPair, threeOfKind, straight, flush, fullHouse, fourOfKind, straightFlush, royalFlush, low;

    // True is this statistics is defined
    private boolean defined;

    /**
     * Counters start at zero and defined stays false until update is called.
     */
    public Statistics(GameType.SubType type) {
        this.type = type;
    }

    /**
     * Return efficient value
     *
     * @return
     */
    public double getEVCoefficient() {
        // Before the first update, equity and allEquityWeight are both 0, so this gives NaN;
        // isDefined tells whether update has run.
        return (double) equity / allEquityWeight;
    }

    /**
     * Return equity in percents
     *
     * @return
     */
    public double getEquity() {
        // Same ratio as getEVCoefficient, scaled to percent: equity 250 over weight 1000 gives
        // 25.0.
        return (double) equity / allEquityWeight * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return Flush percents
     *
     * @return
     */
    public double getFlush() {
        // Each rank and win/tie getter divides its counter by gameCount, e.g. 30 flushes in 1000
        // games gives 3.0.
        return (double) flush / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return Four of kind percents
     *
     * @return
     */
    public double getFourOfKind() {
        return (double) fourOfKind / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return Full House percents
     *
     * @return
     */
    public double getFullHouse() {
        return (double) fullHouse / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return High card percents
     *
     * @return
     */
    public double getHighCard() {
        return (double) highCard / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return Low possible hand percent
     *
     * @return
     */
    public double getLow() {
        return (double) low / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return One pair percents
     *
     * @return
     */
    public double getOnePair() {
        return (double) onePair / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return Royal Flush percents
     *
     * @return
     */
    public double getRoyalFlush() {
        return (double) royalFlush / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return Strait percent
     *
     * @return
     */
    public double getStraight() {
        return (double) straight / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return Strait Flush percent
     *
     * @return
     */
    public double getStraightFlush() {
        return (double) straightFlush / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return three of kind percent
     *
     * @return
     */
    public double getThreeOfKind() {
        return (double) threeOfKind / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return tie hi percent
     *
     * @return
     */
    public double getTieHi() {
        return (double) tieHi / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return tie low percent
     *
     * @return
     */
    public double getTieLow() {
        return (double) tieLow / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return two pair percents
     *
     * @return
     */
    public double getTwoPair() {
        return (double) twoPair / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return game sub type
     *
     * @return
     */
    public GameType.SubType getType() {
        return type;
    }

    /**
     * Return win hi percent
     *
     * @return
     */
    public double getWinHi() {
        return (double) winHi / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Return win low percent
     *
     * @return
     */
    public double getWinLow() {
        return (double) winLow / gameCount * ONE_HUNDRED_PERCENTS;
    }

    /**
     * Retun true is this statistics is defined
     *
     * @return
     */
    public boolean isDefined() {
        return defined;
    }

    /**
     * Update this statistics
     *
     * @param gameType
     * @param games
     * @param winsHi
     * @param tiesHi
     * @param winsLow
     * @param tiesLow
     * @param equity
     * @param allEquityWeight
     * @param ranks
     */
    public void update(GameType.SubType gameType, int games, int winsHi, int tiesHi, int winsLow, int tiesLow, long equity, long allEquityWeight, int[] ranks) {

        // Set even when games is zero or negative, so the zeroed result below still counts as
        // defined.
        this.defined = true;
        this.type = gameType;
        this.gameCount = games;

        // Set games to positive value
        if (gameCount <= 0) {
            // Divisors are forced to 1 and all counters to 0, so every getter returns 0 instead of
            // dividing by zero.
            this.gameCount = 1;
            this.winHi = 0;
            this.tieHi = 0;
            this.winLow = 0;
            this.tieLow = 0;
            this.equity = 0;
            this.allEquityWeight = 1;
            this.highCard = 0;
            this.onePair = 0;
            this.twoPair = 0;
            this.threeOfKind = 0;
            this.straight = 0;
            this.flush = 0;
            this.fullHouse = 0;
            this.fourOfKind = 0;
            this.straightFlush = 0;
            this.royalFlush = 0;
            this.low = 0;
        } else if (ranks.length > HandRank.LOW.getCode()) {
            // Runs only when ranks is long enough to index HandRank.LOW's code. Otherwise none of
            // these fields change, while type and gameCount above are already replaced. A null
            // ranks throws here when games is positive.
            this.winHi = winsHi;
            this.tieHi = tiesHi;
            this.winLow = winsLow;
            this.tieLow = tiesLow;
            this.equity = equity;
            this.allEquityWeight = allEquityWeight;
            this.highCard = ranks[HandRank.HIGH_CARD.getCode()];
            this.onePair = ranks[HandRank.ONE_PAIR.getCode()];
            this.twoPair = ranks[HandRank.TWO_PAIR.getCode()];
            this.threeOfKind = ranks[HandRank.THREE_OF_KIND.getCode()];
            this.straight = ranks[HandRank.STRAIGHT.getCode()];
            this.flush = ranks[HandRank.FLUSH.getCode()];
            this.fullHouse = ranks[HandRank.FULL_HOUSE.getCode()];
            this.fourOfKind = ranks[HandRank.FOUR_OF_KIND.getCode()];
            this.straightFlush = ranks[HandRank.STRAIGHT_FLUSH.getCode()];
            this.royalFlush = ranks[HandRank.ROYAL_FLUSH.getCode()];
            this.low = ranks[HandRank.LOW.getCode()];
        }
    }
}
