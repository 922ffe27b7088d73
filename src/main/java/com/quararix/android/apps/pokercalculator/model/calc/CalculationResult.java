package com.quararix.android.apps.pokercalculator.model.calc;

/**
 * Class presents calculation data
 */
public class CalculationResult {

    private int[][] ranks;

    private int[] winsHi;

    private int[] tiesHi;

    private int[] winsLow;

    private int[] tiesLow;

    private long[] equitys;

    private long allEquityWeight;

    private int games;

    /**
     * Constructor
     *
     * @param ranks  an array of RANKS
     * @param winsHi
     * @param tiesHi
     * @param winsLow
     * @param tiesLow
     * @param equitys an array of EQUITY values
     * @param games
     */
    public CalculationResult(int[][] ranks, int[] winsHi, int[] tiesHi, int[] winsLow, int[] tiesLow, long[] equitys, int games, long allEquityWeight) {
        // Arrays are kept by reference, so later changes by the caller show through the getters.
        // games comes before allEquityWeight in the parameter list.
        this.ranks = ranks;
        this.winsHi = winsHi;
        this.tiesHi = tiesHi;
        this.winsLow = winsLow;
        this.tiesLow = tiesLow;
        this.equitys = equitys;
        this.games = games;
        this.allEquityWeight = allEquityWeight;
    }

    /**
     * Return all equity weight
     *
     * @return
     */
    public long getAllEquityWeight() {
        return allEquityWeight;
    }

    public long[] getEquitys() {
        return equitys;
    }

    public int getGames() {
        return games;
    }

    public int[][] getRanks() {
        return ranks;
    }

    public int[] getTiesHi() {
        return tiesHi;
    }

    public int[] getTiesLow() {
        return tiesLow;
    }

    public int[] getWinsHi() {
        return winsHi;
    }

    public int[] getWinsLow() {
        return winsLow;
    }
}
