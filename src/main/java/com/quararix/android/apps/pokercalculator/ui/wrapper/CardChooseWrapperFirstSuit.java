/*
 * Popup for picking one card: four suit tabs switch which suit the thirteen rank images show, and
 * tapping a rank or the none image records the card and reports it to an IMainActivity as a board
 * or player card. The caller passes its set of already used cards through showPopupWindow. The
 * popup dims ranks of the shown suit that are in that set, and swaps the slot's previous card for
 * the new one in it. newPosition retargets the open popup to another slot, and any dismissal,
 * direct or through dismiss, calls back onDismissCardChooseWrapper.
 */
package com.quararix.android.apps.pokercalculator.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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

public class CardChooseWrapperFirstSuit implements ICardChooseWrapper, OnClickListener {

    /**
     * Image alpha levels: 255 for a free rank, 127 for a rank already in selectedCards, 63 for
     * ranks 2 to 5 in TEXAS_SIX_HOLDEM.
     */
    private static final int MAX_ALPHA = 255;
    private static final int MIDDLE_ALPHA = 127;
    private static final int MIN_ALPHA = 63;

    private ColorMode colorMode;
    /**
     * Card currently at the targeted slot; processCardPick removes it from selectedCards before
     * adding the new pick.
     */
    private CardCode currentCard;
    private GameType gameType;
    private IMainActivity listener;
    private boolean isBoard;
    private int position;
    private View popupView;
    private ImageView spadesSuit;
    private ImageView heartsSuit;
    private ImageView diamondsSuit;
    private ImageView clubsSuit;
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
     * The thirteen rank images from two to ace; this order must match the order of the array
     * returned by ColorMode.getSuitResources.
     */
    private List<ImageView> cards;
    private long playerId;
    private PopupWindow choosePopup;
    /**
     * Starts empty so the constructor's first refresh has a set to read; showPopupWindow replaces
     * it with the caller's own set, which processCardPick then changes in place.
     */
    private Set<CardCode> selectedCards = new HashSet<>();
    private TextView range;
    /**
     * Suit whose ranks are shown; it starts as spades and is kept across color mode changes.
     */
    private CardSuit suit;
    private ImageView noneCard;


    /**
     * Order matters here: gameType is set before initCard and changeColorMode because the refresh
     * they trigger reads it. initCard must also run before changeColorMode, which draws into the
     * views initCard finds.
     */
    public CardChooseWrapperFirstSuit(final Context context, IMainActivity listener,
                                      ColorMode colorMode, GameType gameType) {
        super();
        this.gameType = gameType;
        this.listener = listener;

        suit = CardSuit.SPADES;
        LayoutInflater inflater = LayoutInflater.from(context);
        popupView = inflater.inflate(R.layout.view_choose_card_first_suit, null);
        initCard();
        changeColorMode(colorMode);

        // Focusable, so the popup takes input while shown; touches outside it dismiss it.
        choosePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        choosePopup.setOutsideTouchable(true);
        choosePopup.setBackgroundDrawable(new ColorDrawable());
        choosePopup.setAnimationStyle(R.style.animation_popup);
        // Runs on every dismissal, whether from dismiss(), the range link or a touch outside.
        choosePopup.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                CardChooseWrapperFirstSuit.this.listener.onDismissCardChooseWrapper();
            }
        });
    }


    /**
     * A null mode is ignored; otherwise the suit tabs and rank images are redrawn for the current
     * suit.
     */
    @Override
    public void changeColorMode(ColorMode colorMode) {
        if (colorMode != null) {
            this.colorMode = colorMode;
            setupSuitViews();
            changeSuit(suit);
        }
    }


    /**
     * Re-finds the views and sets their listeners again. The enabled and dimmed state of ranks 2
     * to 5 follows the new type only at the next refresh, such as showPopupWindow, newPosition or
     * a suit change.
     */
    @Override
    public void changeGameType(GameType gameType) {
        if (gameType != null) {
            this.gameType = gameType;
            initCard();
        }
    }


    /**
     * Closes the popup 100 ms later through a Handler on the calling thread's Looper, so it must
     * be called from a thread that has one, such as the main thread. The isShowing check makes a
     * repeated call in that window do nothing.
     */
    @Override
    public void dismiss() {
        choosePopup.getContentView().invalidate();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (choosePopup != null && choosePopup.isShowing()) {
                    choosePopup.dismiss();
                }
            }
        }, 100);

    }


    /**
     * Points the open popup at another slot and refreshes the dimming; it does not show or move
     * the popup.
     */
    @Override
    public void newPosition(boolean isBoard, long playerId, int position, CardCode currentCard) {
        this.isBoard = isBoard;
        this.playerId = playerId;
        this.position = position;
        this.currentCard = currentCard;
        initCardsSelection();
    }


    /**
     * The range link and the suit tabs change the view; the none image and each rank image pick a
     * card, with the rank combined with the current suit. Picking a card does not close the popup
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.range:
                listener.clickPlayerRange(playerId);
                dismiss();
                break;
            case R.id.noneCard:
                processCardPick(CardCode.NONE);
                break;
            case R.id.spadesSuitImage:
                changeSuit(CardSuit.SPADES);
                break;
            case R.id.heartsSuitImage:
                changeSuit(CardSuit.HEARTS);
                break;
            case R.id.diamondsSuitImage:
                changeSuit(CardSuit.DIAMONDS);
                break;
            case R.id.clubsSuitImage:
                changeSuit(CardSuit.CLUBS);
                break;

            case R.id.twoCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.N2, suit));
                break;
            case R.id.threeCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.N3, suit));
                break;
            case R.id.fourCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.N4, suit));
                break;
            case R.id.fiveCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.N5, suit));
                break;
            case R.id.sixCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.N6, suit));
                break;
            case R.id.sevenCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.N7, suit));
                break;
            case R.id.eightCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.N8, suit));
                break;
            case R.id.nineCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.N9, suit));
                break;
            case R.id.tenCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.N10, suit));
                break;
            case R.id.jackCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.JACK, suit));
                break;
            case R.id.queenCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.QUEEN, suit));
                break;
            case R.id.kingCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.KING, suit));
                break;
            case R.id.aceCard:
                processCardPick(CardCode.getCardForSuitValue(CardValue.ACE, suit));
                break;

            default:
                break;
        }
    }


    /**
     * The gameType argument only controls the range link, which is shown for a player slot in
     * TEXAS_HOLDEM. Disabling ranks 2 to 5 follows the gameType field set by the constructor or
     * changeGameType. The set is stored by reference, not copied.
     */
    @Override
    public void showPopupWindow(View parent, GameType gameType, boolean isBoard, long playerId, int position,
                                CardCode currentCard, Set<CardCode> selectedCards) {
        this.selectedCards = selectedCards;
        // Dimming depends only on suit, selectedCards and the gameType field, so it can run before
        // the slot fields below are set.
        initCardsSelection();

        if (!isBoard && gameType == GameType.TEXAS_HOLDEM) {
            range.setVisibility(View.VISIBLE);
        } else {
            range.setVisibility(View.GONE);
        }
        this.isBoard = isBoard;
        this.playerId = playerId;
        this.position = position;
        this.currentCard = currentCard;
        // Anchored to the bottom of the window that holds parent, with no offset.
        choosePopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Swaps the rank images for the new suit, then refreshes the tab highlight and the dimming. If
     * the suit array has fewer entries than the thirteen images, the images are left as they were.
     */
    private void changeSuit(CardSuit suit) {
        this.suit = suit;

        int[] suitResources = colorMode.getSuitResources(suit);
        if (cards.size() <= suitResources.length) {
            for (int i = 0; i < cards.size(); i++) {
                cards.get(i).setImageResource(suitResources[i]);
            }
        }

        initCardsSelection();
    }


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

        cards = new ArrayList<ImageView>();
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

        for (ImageView view : cards) {
            view.setOnClickListener(this);
        }
    }


    /**
     * Recomputes the whole visual state from scratch: highlight only the current suit tab, reset
     * every rank to full alpha, dim the ranks of this suit found in selectedCards, then apply the
     * game type.
     */
    private void initCardsSelection() {

        spadesSuit.setBackgroundResource(R.color.diff_square);
        heartsSuit.setBackgroundResource(R.color.diff_square);
        diamondsSuit.setBackgroundResource(R.color.diff_square);
        clubsSuit.setBackgroundResource(R.color.diff_square);

        switch (suit) {
            case SPADES:
                spadesSuit.setBackgroundResource(R.color.equal_square);
                break;
            case HEARTS:
                heartsSuit.setBackgroundResource(R.color.equal_square);
                break;
            case DIAMONDS:
                diamondsSuit.setBackgroundResource(R.color.equal_square);
                break;
            case CLUBS:
                clubsSuit.setBackgroundResource(R.color.equal_square);
                break;
            default:
                break;
        }

        for (ImageView view : cards) {
            setAlpha(view, MAX_ALPHA);
        }

        for (CardCode selectedCard : selectedCards) {
            // Only cards of the suit being shown matter, and cards with no value are skipped
            // before the switch, which would throw on a null enum.
            if (selectedCard.getSuit() != suit || selectedCard.getValue() == null) {
                continue;
            }

            switch (selectedCard.getValue()) {
                case N2:
                    setAlpha(twoCard, MIDDLE_ALPHA);
                    break;
                case N3:
                    setAlpha(threeCard, MIDDLE_ALPHA);
                    break;
                case N4:
                    setAlpha(fourCard, MIDDLE_ALPHA);
                    break;
                case N5:
                    setAlpha(fiveCard, MIDDLE_ALPHA);
                    break;
                case N6:
                    setAlpha(sixCard, MIDDLE_ALPHA);
                    break;
                case N7:
                    setAlpha(sevenCard, MIDDLE_ALPHA);
                    break;
                case N8:
                    setAlpha(eightCard, MIDDLE_ALPHA);
                    break;
                case N9:
                    setAlpha(nineCard, MIDDLE_ALPHA);
                    break;
                case N10:
                    setAlpha(tenCard, MIDDLE_ALPHA);
                    break;
                case JACK:
                    setAlpha(jackCard, MIDDLE_ALPHA);
                    break;
                case QUEEN:
                    setAlpha(queenCard, MIDDLE_ALPHA);
                    break;
                case KING:
                    setAlpha(kingCard, MIDDLE_ALPHA);
                    break;
                case ACE:
                    setAlpha(aceCard, MIDDLE_ALPHA);
                    break;
                default:
                    break;
            }
        }

        // Ranks 2 to 5 are disabled and drawn at 63, overriding any dimming above. For other game
        // types they are enabled again and keep the alpha set above. Dimmed ranks stay clickable.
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
     * Removes the slot's previous card from the shared set and adds the new one, so the previous
     * card shows undimmed again at the next refresh. currentCard is not updated here; it changes
     * only through newPosition or showPopupWindow. CardCode.NONE is added to the set like any
     * other card.
     */
    private void processCardPick(CardCode newCard) {

        if (selectedCards.contains(currentCard)) {
            selectedCards.remove(currentCard);
        }
        selectedCards.add(newCard);

        // With no listener the set still changes but no slot is updated; board picks report only a
        // position, while player picks also pass the player id.
        if (listener != null) {
            if (isBoard) {
                listener.setBoardCard(newCard, position);
            } else {
                listener.setPlayerCard(newCard, playerId, position);
            }
        }
    }


    /**
     * Both branches take an alpha from 0 to 255: from API 16 setImageAlpha is used, and earlier
     * versions fall back to ImageView.setAlpha(int).
     */
    @SuppressLint("NewApi")
    private void setAlpha(ImageView imageView, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }


    /**
     * Sets the four suit tab icons from the current color mode; the rank images are handled by
     * changeSuit.
     */
    private void setupSuitViews() {
        spadesSuit.setImageResource(colorMode.getSpadesSuits());
        heartsSuit.setImageResource(colorMode.getHeartsSuits());
        diamondsSuit.setImageResource(colorMode.getDiamondSuits());
        clubsSuit.setImageResource(colorMode.getClubsSuits());
    }
}
