/*
 * Drives a two-step card picker shown in a PopupWindow. The user first taps one of thirteen rank
 * images, which enables the four suit images, then taps a suit or the none image to complete the
 * card. Every tap goes through onClick. It either stores the rank and redraws, or builds the card,
 * records it in the shared selectedCards set and reports it to IMainActivity for the board or
 * player slot given by showPopupWindow or newPosition. initCardsSelection is the one redraw
 * routine, recomputing enabled state and image alpha from value, selectedCards and gameType.
 * initCard must have bound the views before any redraw runs.
 */
package com.quararix.android.apps.pokercalculator.ui.wrapper;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.model.card.CardSuit;
import com.quararix.android.apps.pokercalculator.model.card.CardValue;
import com.quararix.android.apps.pokercalculator.ui.main.IMainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CardChooseWrapperFirstValue implements ICardChooseWrapper, View.OnClickListener {

    /**
     * Image alpha levels on the 0–255 scale: 255 is fully opaque for active views, 127 marks the
     * chosen rank, and 63 dims disabled or already-used views.
     */
    private static final int MAX_ALPHA = 0xff;
    private static final int MIDDLE_ALPHA = 0x7f;
    private static final int MIN_ALPHA = 0x3f;

    private IMainActivity listener;
    /**
     * Decides in initCardsSelection whether ranks two to five are disabled; set by the constructor
     * and changeGameType, not by showPopupWindow's gameType parameter.
     */
    private GameType gameType;
    private ColorMode colorMode;

    private PopupWindow choosePopup;
    private View popupView;
    private ImageView spadesSuit;
    private ImageView heartsSuit;
    private ImageView diamondsSuit;
    private ImageView clubsSuit;

    private TextView range;

    private ImageView twoCard;
    private ImageView threeCard;
    private ImageView fourCard;
    private ImageView fiveCard;
    private ImageView sixCard;
    private ImageView sevenCard;
    private ImageView eightCard;
    private ImageView nineCard;
    private ImageView tenCard;
    private ImageView jackCard;
    private ImageView queenCard;
    private ImageView kingCard;
    private ImageView aceCard;
    /**
     * The thirteen rank views in order two through ace; changeValues pairs index i with
     * valuesResources[i], so this order must match the ColorMode arrays.
     */
    private List<ImageView> cards;

    private ImageView noneCard;

    /**
     * Cards already placed elsewhere. After showPopupWindow this is the caller's own set object,
     * so the additions and removals in processCardPick are seen by the caller. Starts empty so
     * redraws before the first show have nothing to dim.
     */
    private Set<CardCode> selectedCards = new HashSet<>();

    /**
     * Together with playerId and position, names the slot the next pick is reported for: a board
     * position, or a position in a player's hand.
     */
    private boolean isBoard;
    private long playerId;
    private int position;

    /**
     * Card already in the target slot; processCardPick drops it from selectedCards before adding
     * the new card, so the slot is not counted twice.
     */
    private CardCode currentCard;

    /**
     * Rank chosen in step one; null means no rank yet, and a redraw then disables the suit images.
     */
    private CardValue value;

    /**
     * Order matters: listener and gameType are set first, initCard binds the views, and only then
     * can changeColorMode set images and run initCardsSelection, which reads those views and
     * gameType.
     */
    public CardChooseWrapperFirstValue(Context context, IMainActivity listener, ColorMode colorMode,
                                       GameType gameType) {
        this.listener = listener;
        this.gameType = gameType;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        popupView = layoutInflater.inflate(R.layout.view_choose_card_first_value, null);
        initCard();
        changeColorMode(colorMode);

        // Creating the PopupWindow
        choosePopup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // PopupWindow relies on a background drawable to handle outside touches on older platform
        // versions, hence the empty ColorDrawable next to setOutsideTouchable.
        choosePopup.setOutsideTouchable(true);
        choosePopup.setBackgroundDrawable(new ColorDrawable());
        choosePopup.setAnimationStyle(R.style.animation_popup);

        // Runs on every close, whether from dismiss(), the range link or an outside touch, so the
        // activity hears about each one.
        choosePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CardChooseWrapperFirstValue.this.listener.onDismissCardChooseWrapper();
            }
        });
    }

    @Override
    public void changeColorMode(ColorMode colorMode) {
        // A null mode is ignored and the current images stay.
        if (colorMode != null) {
            this.colorMode = colorMode;
            setupSuitViews();
            changeValues();
        }
    }

    @Override
    public void changeGameType(GameType gameType) {
        // Rebinds all views and their click listeners; the new game type only shows in the rank
        // row on the next initCardsSelection call, such as the next showPopupWindow or rank tap.
        // Null is ignored.
        if (gameType != null) {
            this.gameType = gameType;
            initCard();
        }
    }

    @Override
    public void dismiss() {
        // Clearing the rank means the next redraw starts again at step one.
        value = null;
        choosePopup.getContentView().invalidate();
        // The close is posted 100 ms later on the Looper of the calling thread; the isShowing
        // check skips it if the popup was closed in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (choosePopup != null && choosePopup.isShowing()) {
                    choosePopup.dismiss();
                }
            }
        }, 100);
    }

    @Override
    public void newPosition(boolean isBoard, long playerId, int position, CardCode currentCard) {
        this.isBoard = isBoard;
        this.playerId = playerId;
        this.position = position;
        this.currentCard = currentCard;

        initCardsSelection();
    }

    @Override
    public void onClick(View v) {
        // Rank taps store the rank and redraw; suit taps combine the stored rank with the suit
        // through CardCode.getCardForSuitValue; the none image records CardCode.NONE.
        switch (v.getId()) {
            case R.id.twoCard:
                pressValue(CardValue.N2);
                break;
            case R.id.threeCard:
                pressValue(CardValue.N3);
                break;
            case R.id.fourCard:
                pressValue(CardValue.N4);
                break;
            case R.id.fiveCard:
                pressValue(CardValue.N5);
                break;
            case R.id.sixCard:
                pressValue(CardValue.N6);
                break;
            case R.id.sevenCard:
                pressValue(CardValue.N7);
                break;
            case R.id.eightCard:
                pressValue(CardValue.N8);
                break;
            case R.id.nineCard:
                pressValue(CardValue.N9);
                break;
            case R.id.tenCard:
                pressValue(CardValue.N10);
                break;
            case R.id.jackCard:
                pressValue(CardValue.JACK);
                break;
            case R.id.queenCard:
                pressValue(CardValue.QUEEN);
                break;
            case R.id.kingCard:
                pressValue(CardValue.KING);
                break;
            case R.id.aceCard:
                pressValue(CardValue.ACE);
                break;

            case R.id.spadesSuitImage:
                processCardPick(CardCode.getCardForSuitValue(value, CardSuit.SPADES));
                break;
            case R.id.heartsSuitImage:
                processCardPick(CardCode.getCardForSuitValue(value, CardSuit.HEARTS));
                break;
            case R.id.diamondsSuitImage:
                processCardPick(CardCode.getCardForSuitValue(value, CardSuit.DIAMONDS));
                break;
            case R.id.clubsSuitImage:
                processCardPick(CardCode.getCardForSuitValue(value, CardSuit.CLUBS));
                break;

            case R.id.noneCard:
                processCardPick(CardCode.NONE);
                break;

            // Passes the player id to the activity and closes the picker.
            case R.id.range:
                listener.clickPlayerRange(playerId);
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void showPopupWindow(View anchorView, GameType gameType, boolean isBoard,
                                long playerId, int position, CardCode currentCard,
                                Set<CardCode> selectedCards) {

        // Keeps a reference to the caller's set rather than a copy, so later picks update it
        // directly.
        this.selectedCards = selectedCards;
        value = null;
        // This redraw reads no slot fields, so assigning them after it is enough.
        initCardsSelection();

        // The range link shows only for a player slot in TEXAS_HOLDEM; INVISIBLE keeps its space
        // in the layout, so the popup size stays the same.
        if (!isBoard && gameType == GameType.TEXAS_HOLDEM) {
            range.setVisibility(View.VISIBLE);
        } else {
            range.setVisibility(View.INVISIBLE);
        }

        this.isBoard = isBoard;
        this.playerId = playerId;
        this.position = position;
        this.currentCard = currentCard;
        // Displaying the popup at the bottom of the window.
        choosePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Swaps in the rank images of the current color mode. If the mode supplies fewer images than
     * the thirteen views, none are changed, but the redraw still runs.
     */
    private void changeValues() {
        int[] valuesResources = colorMode.getValuesResources();
        if (cards.size() <= valuesResources.length) {
            for (int i = 0; i < cards.size(); i++) {
                ImageView card = cards.get(i);
                card.setImageResource(valuesResources[i]);
            }
        }

        initCardsSelection();
    }

    /**
     * Looks up every view in popupView and makes this object its click listener; each call builds
     * a new cards list rather than appending to the old one.
     */
    private void initCard() {
        range = (TextView) popupView.findViewById(R.id.range);
        range.setOnClickListener(this);

        noneCard = (ImageView) popupView.findViewById(R.id.noneCard);
        noneCard.setOnClickListener(this);
        spadesSuit = (ImageView) popupView.findViewById(R.id.spadesSuitImage);
        spadesSuit.setOnClickListener(this);
        heartsSuit = (ImageView) popupView.findViewById(R.id.heartsSuitImage);
        heartsSuit.setOnClickListener(this);
        diamondsSuit = (ImageView) popupView.findViewById(R.id.diamondsSuitImage);
        diamondsSuit.setOnClickListener(this);
        clubsSuit = (ImageView) popupView.findViewById(R.id.clubsSuitImage);
        clubsSuit.setOnClickListener(this);

        twoCard = (ImageView) popupView.findViewById(R.id.twoCard);
        threeCard = (ImageView) popupView.findViewById(R.id.threeCard);
        fourCard = (ImageView) popupView.findViewById(R.id.fourCard);
        fiveCard = (ImageView) popupView.findViewById(R.id.fiveCard);
        sixCard = (ImageView) popupView.findViewById(R.id.sixCard);
        sevenCard = (ImageView) popupView.findViewById(R.id.sevenCard);
        eightCard = (ImageView) popupView.findViewById(R.id.eightCard);
        nineCard = (ImageView) popupView.findViewById(R.id.nineCard);
        tenCard = (ImageView) popupView.findViewById(R.id.tenCard);
        jackCard = (ImageView) popupView.findViewById(R.id.jackCard);
        queenCard = (ImageView) popupView.findViewById(R.id.queenCard);
        kingCard = (ImageView) popupView.findViewById(R.id.kingCard);
        aceCard = (ImageView) popupView.findViewById(R.id.aceCard);
        cards = new ArrayList<>();

        cards.add(twoCard);
        cards.add(threeCard);
        cards.add(fourCard);
        cards.add(fiveCard);
        cards.add(sixCard);
        cards.add(sevenCard);
        cards.add(eightCard);
        cards.add(nineCard);
        cards.add(tenCard);
        cards.add(jackCard);
        cards.add(queenCard);
        cards.add(kingCard);
        cards.add(aceCard);

        for (ImageView card : cards) {
            card.setOnClickListener(this);
        }
    }

    /**
     * Recomputes the whole picker state: backgrounds and full alpha are reset first so nothing
     * from an earlier rank lingers. For example, with value KING and the king of hearts in
     * selectedCards, all suits are enabled at 255, the king image drops to 127 and hearts to 63;
     * hearts stays enabled, only dimmed.
     */
    private void initCardsSelection() {
        spadesSuit.setBackgroundResource(R.color.diff_square);
        heartsSuit.setBackgroundResource(R.color.diff_square);
        diamondsSuit.setBackgroundResource(R.color.diff_square);
        clubsSuit.setBackgroundResource(R.color.diff_square);

        for (ImageView card : cards) {
            setAlpha(card, MAX_ALPHA);
        }

        // Step one: no rank yet, so the suits are disabled and dimmed.
        if (value == null) {
            spadesSuit.setEnabled(false);
            heartsSuit.setEnabled(false);
            diamondsSuit.setEnabled(false);
            clubsSuit.setEnabled(false);

            setAlpha(spadesSuit, MIN_ALPHA);
            setAlpha(heartsSuit, MIN_ALPHA);
            setAlpha(diamondsSuit, MIN_ALPHA);
            setAlpha(clubsSuit, MIN_ALPHA);
        } else {
            spadesSuit.setEnabled(true);
            heartsSuit.setEnabled(true);
            diamondsSuit.setEnabled(true);
            clubsSuit.setEnabled(true);

            setAlpha(spadesSuit, MAX_ALPHA);
            setAlpha(heartsSuit, MAX_ALPHA);
            setAlpha(diamondsSuit, MAX_ALPHA);
            setAlpha(clubsSuit, MAX_ALPHA);

            switch (value) {
                case N2: setAlpha(twoCard, MIDDLE_ALPHA); break;
                case N3: setAlpha(threeCard, MIDDLE_ALPHA); break;
                case N4: setAlpha(fourCard, MIDDLE_ALPHA); break;
                case N5: setAlpha(fiveCard, MIDDLE_ALPHA); break;
                case N6: setAlpha(sixCard, MIDDLE_ALPHA); break;
                case N7: setAlpha(sevenCard, MIDDLE_ALPHA); break;
                case N8: setAlpha(eightCard, MIDDLE_ALPHA); break;
                case N9: setAlpha(nineCard, MIDDLE_ALPHA); break;
                case N10: setAlpha(tenCard, MIDDLE_ALPHA); break;
                case JACK: setAlpha(jackCard, MIDDLE_ALPHA); break;
                case QUEEN: setAlpha(queenCard, MIDDLE_ALPHA); break;
                case KING: setAlpha(kingCard, MIDDLE_ALPHA); break;
                case ACE: setAlpha(aceCard, MIDDLE_ALPHA); break;
                default: break;
            }

            // Dims each suit whose card of the chosen rank is already used; entries with no value
            // are skipped.
            for (CardCode cardCode : selectedCards) {
                if (cardCode.getValue() != null && cardCode.getValue() == value) {
                    switch (cardCode.getSuit()) {
                        case SPADES:
                            setAlpha(spadesSuit, MIN_ALPHA);
                            break;
                        case HEARTS:
                            setAlpha(heartsSuit, MIN_ALPHA);
                            break;
                        case DIAMONDS:
                            setAlpha(diamondsSuit, MIN_ALPHA);
                            break;
                        case CLUBS:
                            setAlpha(clubsSuit, MIN_ALPHA);
                            break;
                    }
                }
            }
        }

        // In TEXAS_SIX_HOLDEM ranks two to five are disabled and dimmed, overriding any 127 set
        // above. Other games re-enable them; their alpha was already reset to 255, or 127 for the
        // chosen rank.
        if (gameType == GameType.TEXAS_SIX_HOLDEM) {
            twoCard.setEnabled(false);
            setAlpha(twoCard, MIN_ALPHA);
            threeCard.setEnabled(false);
            setAlpha(threeCard, MIN_ALPHA);
            fourCard.setEnabled(false);
            setAlpha(fourCard, MIN_ALPHA);
            fiveCard.setEnabled(false);
            setAlpha(fiveCard, MIN_ALPHA);
        } else {
            twoCard.setEnabled(true);
            threeCard.setEnabled(true);
            fourCard.setEnabled(true);
            fiveCard.setEnabled(true);
        }
    }

    /**
     * A new rank replaces any earlier one, and the redraw refreshes the suit row for it.
     */
    private void pressValue(CardValue value) {
        this.value = value;
        initCardsSelection();
    }

    /**
     * Records the pick by swapping the slot's old card for the new one in the shared set, then
     * reports it; CardCode.NONE is added to the set like any other card.
     */
    private void processCardPick(CardCode cardCode) {
        if (selectedCards.contains(currentCard)) {
            selectedCards.remove(currentCard);
        }
        selectedCards.add(cardCode);

        // Back to step one for the next pick; the views change on the next initCardsSelection
        // call.
        value = null;
        if (listener != null) {
            if (isBoard) {
                listener.setBoardCard(cardCode, position);
            } else {
                listener.setPlayerCard(cardCode, playerId, position);
            }
        }
    }

    /**
     * setImageAlpha exists from API 16; earlier versions fall back to ImageView.setAlpha(int),
     * which takes the same 0–255 range.
     */
    private void setAlpha(ImageView imageView, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }

    /**
     * Suit icons come from the current color mode, so a mode change restyles the suit row too.
     */
    private void setupSuitViews() {
        spadesSuit.setImageResource(colorMode.getSpadesSuits());
        heartsSuit.setImageResource(colorMode.getHeartsSuits());
        diamondsSuit.setImageResource(colorMode.getDiamondSuits());
        clubsSuit.setImageResource(colorMode.getClubsSuits());
    }

}
