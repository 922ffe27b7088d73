/*
 * Runs poker equity calculations off the main thread and feeds progress and results back to the
 * activity. calculate converts the card codes to int arrays and Matrix objects, stores them with
 * the game type and flags in fields, cancels any running task and starts a new Calculator task.
 * That task reads those fields, validates the cards with the shared PokerCalculator and picks
 * either an exhaustive run or a random one. Progress arrives through reportProgress, which the
 * calculator calls and which answers with the calculating flag. stopCalculate clears that flag,
 * cancels the task and swaps in a fresh calculator, while task bodies serialize on the presenter's
 * monitor.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.os.AsyncTask;
import android.os.Build;

import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.calc.CalculationResult;
import com.quararix.android.apps.pokercalculator.model.calc.Matrix;
import com.quararix.android.apps.pokercalculator.model.calc.PokerCalculator;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.utils.ELog;

/**
 * Main activity presenter.
 */
public class MainPresenter implements IMainPresenter, PokerCalculator.CalculationResultUpdate {

    /**
     * Per-game limits on the check result's value up to which an exhaustive search is allowed when
     * the caller asks for brute force.
     */
    private final static int TEXAS_HOLDEM_BRUTE_FORCE_SEARCH_COUNT = 1712304;
    private final static int OMAHA_BRUTE_FORCE_SEARCH_COUNT = 1086008;
    private final static int OMAHA_FIVE_BRUTE_FORCE_SEARCH_COUNT = 850668;

    /**
     * Sample counts for random runs; they are also the limit at or below which an exhaustive
     * search is used even without brute force.
     */
    private final static int TEXAS_HOLDEM_ITER_COUNT = 50_000;
    private final static int OMAHA_ITER_COUNT = 50_000;
    private final static int OMAHA_FIVE_ITER_COUNT = 50_000;

    private IMainActivity listener;
    /**
     * The newest task; onCancelled compares against it by identity so an outdated task does not
     * end the progress display of its replacement.
     */
    private Calculator loader;
    private GameType gameType;
    private int[] boardCard;
    private Matrix[] playersCards;
    private boolean[] statePlayers;
    /**
     * Written by the task and by stopCalculate, read by reportProgress; while false, progress is
     * neither shown nor continued.
     */
    private boolean calculating;
    private boolean bruteForceSearch;

    /**
     * Replaced by stopCalculate; tasks read this field only when they run, so a task that starts
     * later uses the new instance.
     */
    private PokerCalculator calculator;

    public MainPresenter(IMainActivity view){
        this.listener = view;
        calculator = new PokerCalculator();
        // Registers this presenter as the progress callback, so the calculator reaches
        // reportProgress during a run.
        calculator.setResultUpdateListener(this);
    }

    @Override
    public void calculate(CardCode[] boardCard, CardCode[][][] playersCards, boolean[] statePlayers, GameType mode, boolean bruteForceSearch) {

        gameType = mode;
        this.boardCard = convertCard(boardCard);
        this.playersCards = convertPlayersCards(playersCards);
        this.statePlayers = statePlayers;
        this.bruteForceSearch = bruteForceSearch;

        // cancel(true) also interrupts the old task's thread; the new task then waits on the
        // presenter's lock until the old body has finished.
        if (loader != null) {
            loader.cancel(true);
            loader = null;
        }
        loader = new Calculator();
        // The thread pool executor lets the new task start and wait on the lock instead of queuing
        // behind the old one, as it would on the serial executor that execute uses on these
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            loader.execute();
        }
    }

    @Override
    public boolean isCalculating() {
        return calculating;
    }

    @Override
    public boolean reportProgress(int progress) {
        // Reports are forwarded only while a run is active, so callbacks after stopCalculate reach
        // no view.
        if (calculating) {
            listener.updateProgress(progress);
        }
        return calculating;
    }

    @Override
    public void stopCalculate() {
        calculating = false;
        if (loader != null){
            loader.cancel(true);
        }

        // Detaching the old calculator stops its callbacks from reaching this presenter; the fresh
        // instance is registered the same way as in the constructor.
        calculator.setResultUpdateListener(null);
        calculator = new PokerCalculator();
        calculator.setResultUpdateListener(this);
    }

    private int[] convertCard(CardCode[] cards){
        int [] array = new int[cards.length];

        for (int i = 0; i < cards.length; i++) {
            array[i] = cards[i].getCode();
        }
        return array;
    }

    private Matrix convertPlayerCards(CardCode[][] card){
        // Reads card[0], so each player needs at least one row; the inner arrays allocated here
        // are replaced by the converted rows.
        int[][] array = new int[card.length][card[0].length];
        for (int i = 0; i < card.length; i++) {
            array[i] = convertCard(card[i]);
        }
        // Both dimensions come from the first row and the row count: a 3×2 array becomes
        // Matrix(array, 2, 3).
        return new Matrix(array, array[0].length, array.length);
    }

    private Matrix[] convertPlayersCards(CardCode[][][] cards){
        Matrix[] array = new Matrix[cards.length];
        for (int i = 0; i < cards.length; i++) {
            array[i] = convertPlayerCards(cards[i]);
        }
        return array;
    }

    private class Calculator extends AsyncTask<Void, Integer, Void> {
        /**
         * Written in the background and read in onPostExecute; it is null when the check or the
         * calculation threw.
         */
        private CalculationResult calcResult;

        @Override
        protected Void doInBackground(Void... params) {
        	try {
                // Locking on the presenter means two tasks never run the calculator at the same
                // time.
                synchronized (MainPresenter.this) {
                        try {
                            int[] checkErrors = checkCards();
                            // Set only after the check succeeds; if the check throws, the flag
                            // keeps its previous value. A task stopped while it waited for the
                            // lock leaves it false, so its run ends at the first progress report.
                            calculating = !isCancelled();

                            // Example for Texas Hold'em: a value of 100,000 runs exhaustively only
                            // with bruteForceSearch set, because it exceeds 50,000 but not
                            // 1,712,304; otherwise it runs 50,000 random iterations. A value at or
                            // below 50,000 always runs exhaustively.
                            if ((checkErrors[2] <= getBruteForceSearchCount() && bruteForceSearch)
                                    || checkErrors[2] <= getIterCount()) {
                                // brute force calculation
                                calcResult = calculator.runCalculateExhaustive();
                            } else {
                                // iter calculation
                                calcResult = calculator.runCalculateRandom(getIterCount());
                            }
                        } catch (Exception e) {
                            // Any failure, including an index error from the empty array that
                            // checkCards returns for an unlisted game type, ends as a null result
                            // that is passed to updateProbabilities.
                            calcResult = null;
                            ELog.v("Calculation result", e.getMessage());
                        }

                }
            } catch (IllegalArgumentException e) {
                ELog.v("Calculation result", e.getMessage());
            }
            return null;
        }

        /**
         * After cancel(true) onPostExecute is not called, so this only ends the progress display,
         * unless a newer task has taken over, and no result is delivered.
         */
        @Override
        protected void onCancelled() {
            if (loader == this) {
                listener.endProgress();
            }
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void param) {
            // Clearing the flag first makes any late progress report return false.
            calculating = false;
            listener.endProgress();
            listener.updateProbabilities(calcResult);
            // Clearing loader means the next calculate has no task to cancel.
            loader = null;
            super.onPostExecute(param);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the progress display is up before
            // any report arrives.
            listener.startProgress();
            super.onPreExecute();
        }

        /**
         * Delegates to the calculator's check method for the game type, passing the player count
         * and the per-player state.
         */
        private int[] checkCards(){
            switch (gameType) {
                case TEXAS_HOLDEM:
                    return calculator.checkTexasHoldemCards(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_HI:
                    return calculator.checkOmahaHiCards(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_HI_LOW:
                    return calculator.checkOmahaHiLowCards(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_FIVE_CARDS_HI:
                    return calculator.checkOmahaFiveHiCards(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_FIVE_CARDS_HI_LOW:
                    return calculator.checkOmahaFiveHiLowCards(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_SIX_CARDS_HI:
                    return calculator.checkOmahaSixCardsHi(boardCard, playersCards, playersCards.length, statePlayers);
                case OMAHA_SIX_CARDS_HI_LOW:
                    return calculator.checkOmahaSixCardsHiLow(boardCard, playersCards, playersCards.length, statePlayers);
                case TEXAS_SIX_HOLDEM:
                    return calculator.checkTexasSixHoldem(boardCard, playersCards, playersCards.length, statePlayers);
                default:
                    return new int[]{};
            }
        }

        /**
         * Game types not listed get 50,000, the same as the random sample count, so for them the
         * brute-force flag changes nothing.
         */
        private int getBruteForceSearchCount(){
            switch (gameType) {
                case TEXAS_HOLDEM:
                    return TEXAS_HOLDEM_BRUTE_FORCE_SEARCH_COUNT;
                case OMAHA_HI:
                case OMAHA_HI_LOW:
                    return OMAHA_BRUTE_FORCE_SEARCH_COUNT;
                case OMAHA_FIVE_CARDS_HI:
                case OMAHA_FIVE_CARDS_HI_LOW:
                    return OMAHA_FIVE_BRUTE_FORCE_SEARCH_COUNT;
                default:
                    return 50_000;
            }
        }

        private int getIterCount() {
            switch (gameType) {
                case TEXAS_HOLDEM:
                    return TEXAS_HOLDEM_ITER_COUNT;
                case OMAHA_HI:
                case OMAHA_HI_LOW:
                    return OMAHA_ITER_COUNT;
                case OMAHA_FIVE_CARDS_HI:
                case OMAHA_FIVE_CARDS_HI_LOW:
                    return OMAHA_FIVE_ITER_COUNT;
                default:
                    return 50_000;
            }
        }
    }
}
