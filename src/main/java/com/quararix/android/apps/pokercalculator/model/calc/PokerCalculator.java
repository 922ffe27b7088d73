/*
 * Bridges Java to a native library that is loaded once when the class initializes. The calculation
 * methods return a CalculationResult, and the per-game check methods return int arrays.
 * progressCallback passes a percentage to whatever listener setResultUpdateListener last stored,
 * and hands that listener's boolean answer back to its caller.
 */
package com.quararix.android.apps.pokercalculator.model.calc;

public class PokerCalculator {

    static {
        // If the library cannot be loaded, class initialization fails and none of the native
        // methods below can be reached.
        System.loadLibrary("PokerCalculator");
    }

    private CalculationResultUpdate listener;

    public native CalculationResult runCalculateExhaustive();


    public native CalculationResult runCalculateRandom(int iterations);

    public native int[] checkTexasHoldemCards(int[] customHand, Matrix[] decks, int expectedResultLength, boolean[] holdedCards);

    public native int[] checkTexasSixHoldem(int[] customHand, Matrix[] decks, int expectedResultLength, boolean[] holdedCards);

    public native int[] checkOmahaHiCards(int[] customHand, Matrix[] decks, int expectedResultLength, boolean[] holdedCards);

    public native int[] checkOmahaSixCardsHi(int[] customHand, Matrix[] decks, int expectedResultLength, boolean[] holdedCards);

    public native int[] checkOmahaFiveHiCards(int[] customHand, Matrix[] decks, int expectedResultLength, boolean[] holdedCards);

    public native int[] checkOmahaHiLowCards(int[] customHand, Matrix[] decks, int expectedResultLength, boolean[] holdedCards);

    public native int[] checkOmahaSixCardsHiLow(int[] customHand, Matrix[] decks, int expectedResultLength, boolean[] holdedCards);

    public native int[] checkOmahaFiveHiLowCards(int[] customHand, Matrix[] decks, int expectedResultLength, boolean[] holdedCards);

    public boolean progressCallback(int percent) {
        // With no listener set, this returns false instead of throwing.
        return listener != null ? listener.reportProgress(percent) : false;
    }

    public void setResultUpdateListener(CalculationResultUpdate listener) {
        this.listener = listener;
    }

    /**
     * The boolean returned by reportProgress is what progressCallback returns unchanged.
     */
    public interface CalculationResultUpdate {
        boolean reportProgress(int percent);
    }
}
