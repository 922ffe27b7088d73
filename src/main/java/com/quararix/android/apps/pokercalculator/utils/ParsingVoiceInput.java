/*
 * Extracts the player's cards and the table cards from a spoken phrase and hands them to an
 * IParsingCompleted listener. parsing() pads the text with spaces, then searchAllLiterals() scans
 * it for every localized value word and suit word from the string arrays, recording each match by
 * position in the values and suits maps. The positions are merged in spoken order and each run of
 * values is paired with the suit that follows it. Matches before the localized "on table" phrase
 * become the player's cards and the rest become table cards. Each call rebuilds the shared maps,
 * so a single instance handles one phrase at a time.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;
import android.content.res.Resources;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.model.card.CardSuit;
import com.quararix.android.apps.pokercalculator.model.card.CardValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParsingVoiceInput {
    private Context context;
    private IParsingCompleted listener;
    /**
     * Padded copy of the current phrase; searchLiteralIndexs searches this string rather than the
     * raw argument.
     */
    private String voiceInput;
    /**
     * Both maps are keyed by the character position of a matched literal's leading space, so
     * sorting their keys gives the order in which the words were spoken.
     */
    private Map<Integer, CardValue> values;
    private Map<Integer, CardSuit> suits;

    public ParsingVoiceInput(Context context, IParsingCompleted listener) {
        this.context = context;
        this.listener = listener;
        values = new HashMap<Integer, CardValue>();
        suits = new HashMap<Integer, CardSuit>();
    }

    /**
     * Returns false and leaves the listener uncalled when a suit has no value before it, a value
     * never gets a suit, no card is found, or either side has more than five cards.
     */
    public boolean parsing(String voiceInput) {
        // Marks cards already recognized, indexed by card code
        boolean[] checkSet = new boolean[53];
        // The surrounding spaces let the first and last words match the space-delimited patterns
        // used by the search methods.
        this.voiceInput = " " + voiceInput + " ";
        values.clear();
        // The maps still hold matches from the previous call and must be emptied before the new
        // search.
        suits.clear();

        searchAllLiterals();

        // Literals after the "on table" phrase describe the table cards
        int splitter = this.voiceInput.indexOf(" " + context.getString(R.string.on_table) + " ");
        // Without the phrase, the splitter moves past every possible position, so every card goes
        // to the player.
        if (splitter == -1) {
            splitter = this.voiceInput.length();
        }

        List<Integer> list = new ArrayList<Integer>();
        list.addAll(values.keySet());
        list.addAll(suits.keySet());
        // Positions from both maps are merged into one list, so for "king ace spades" the list
        // holds the king position, the ace position, then the spades position.
        Collections.sort(list);

        List<CardCode> myCards = new ArrayList<CardCode>();
        List<CardCode> tableCards = new ArrayList<CardCode>();
        List<CardValue> currentValues = new ArrayList<CardValue>();
        List<CardValue> currentTableValues = new ArrayList<CardValue>();

        for (Integer literalIndex : list) {
            if (literalIndex < splitter) {
                if (values.containsKey(literalIndex)) {
                    // A value waits in the pending list until a suit word arrives.
                    currentValues.add(values.get(literalIndex));
                } else {
                    CardSuit cardSuit = suits.get(literalIndex);
                    // Every pending value takes this suit: "ace king spades" yields the ace of
                    // spades and the king of spades, and the pending list is then cleared.
                    if (!currentValues.isEmpty()) {
                        for (CardValue cardValue : currentValues) {
                            int code = CardCode.getCardCodeForSuitValue(cardValue, cardSuit);
                            // checkSet is shared by both halves, so a card named twice is kept
                            // only once, in the group where it first appears.
                            if (!checkSet[code]) {
                                myCards.add(CardCode.getCardForSuitValue(cardValue, cardSuit));
                                checkSet[code] = true;
                            }
                        }
                        currentValues.clear();
                    } else {
                        // A suit with no value before it rejects the whole phrase.
                        return false;
                    }
                }
            } else {
                if (values.containsKey(literalIndex)) {
                    currentTableValues.add(values.get(literalIndex));
                } else {
                    CardSuit cardSuit = suits.get(literalIndex);
                    if (!currentTableValues.isEmpty()) {
                        for (CardValue cardValue : currentTableValues) {
                            int code = CardCode.getCardCodeForSuitValue(cardValue, cardSuit);
                            if (!checkSet[code]) {
                                tableCards.add(CardCode.getCardForSuitValue(cardValue, cardSuit));
                                checkSet[code] = true;
                            }
                        }
                        currentTableValues.clear();
                    } else {
                        return false;
                    }
                }
            }
        }
        // Values still pending at the end of the phrase never received a suit, so the phrase is
        // rejected instead of dropping them.
        if (!currentValues.isEmpty()
                || !currentTableValues.isEmpty()
                || (myCards.isEmpty()
                    && tableCards.isEmpty())
                || myCards.size() > 5
                || tableCards.size() > 5) {
            return false;
        }
        // Each callback fires only for a non-empty list; the player's cards are delivered before
        // the table cards.
        if (!myCards.isEmpty()) {
            listener.setMyCards(myCards);
        }
        if (!tableCards.isEmpty()) {
            listener.setDealerCards(tableCards);
        }
        return true;
    }

    /**
     * Searches run in this order, and a later match at the same position overwrites an earlier one
     * in the same map.
     */
    private void searchAllLiterals() {
        Resources res = context.getResources();
        searchValueLiterals(CardValue.N2, res.getStringArray(R.array.two));
        searchValueLiterals(CardValue.N3,res.getStringArray(R.array.three));
        searchValueLiterals(CardValue.N4,res.getStringArray(R.array.four));
        searchValueLiterals(CardValue.N5,res.getStringArray(R.array.five));
        searchValueLiterals(CardValue.N6,res.getStringArray(R.array.six));
        searchValueLiterals(CardValue.N7,res.getStringArray(R.array.seven));
        searchValueLiterals(CardValue.N8,res.getStringArray(R.array.eight));
        searchValueLiterals(CardValue.N9,res.getStringArray(R.array.nine));
        searchValueLiterals(CardValue.N10,res.getStringArray(R.array.ten));
        searchValueLiterals(CardValue.JACK, res.getStringArray(R.array.jack));
        searchValueLiterals(CardValue.QUEEN, res.getStringArray(R.array.queen));
        searchValueLiterals(CardValue.KING, res.getStringArray(R.array.king));
        searchValueLiterals(CardValue.ACE, res.getStringArray(R.array.ace));

        searchSuitLiterals(CardSuit.SPADES, res.getStringArray(R.array.spades));
        searchSuitLiterals(CardSuit.HEARTS, res.getStringArray(R.array.hearts));
        searchSuitLiterals(CardSuit.DIAMONDS, res.getStringArray(R.array.diamonds));
        searchSuitLiterals(CardSuit.CLUBS, res.getStringArray(R.array.clubs));
    }

    /**
     * Collects every start position of the literal in ascending order; the index advances by only
     * one after each hit, so overlapping occurrences are found too.
     */
    private List<Integer> searchLiteralIndexs(String literal) {
        List<Integer> indexs = new ArrayList<Integer>();
        int index = 0;
        while (index != -1) {
            index = voiceInput.indexOf(literal, index);
            if (index != -1) {
                indexs.add(index);
                index++;
            }
        }
        return indexs;
    }

    private void searchSuitLiterals(CardSuit suit, String[] literals) {
        for (String literal : literals) {
            // The suit pattern has only a leading space, so it also matches a longer word that
            // begins with the suit literal.
            for (int index : searchLiteralIndexs(" " + literal)) {
                suits.put(index, suit);
            }
        }
    }

    private void searchValueLiterals(CardValue value, String[] literals) {
        for (String literal : literals) {
            // The value pattern needs a space on both sides, so a value word matches only as a
            // whole word.
            for (int index : searchLiteralIndexs(" " + literal + " ")) {
                values.put(index, value);
            }
        }
    }

    /**
     * Receives the results of a successful parse; each method gets a list of at most five cards
     * with no repeats.
     */
    public interface IParsingCompleted {
        void setMyCards(List<CardCode> cards);
        void setDealerCards(List<CardCode> cards);
    }
}
