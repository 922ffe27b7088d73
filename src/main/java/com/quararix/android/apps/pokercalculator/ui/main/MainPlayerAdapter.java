/*
 * Binds each Player to a list row showing the name, up to six cards, statistics, fold state, range
 * text and action buttons, and forwards clicks on those controls to an IMainActivity. Each row
 * holds a ViewItemHolder that also serves as the click listener and carries that row's player id
 * and position. Every player id is mapped to its own view type, so the list reuses a row only for
 * the same player, with at most 10 types. setSelectPlayer and setSelectCard mark one card of one
 * row, and getView shifts that card when it next draws the row.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.ui.views.CardView;
import com.quararix.android.apps.pokercalculator.ui.views.PlayerDetails;
import com.quararix.android.apps.pokercalculator.ui.wrapper.ColorMode;
import com.quararix.android.apps.pokercalculator.utils.CombinationsUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPlayerAdapter extends ArrayAdapter<Player> {

    /**
     * Negative, so while nothing is selected no row position equals it and the cardPosition >= 0
     * check in getView fails.
     */
    private static final int NOT_SELECTED_POSITION = -1;

    private LayoutInflater inflater;
    private Context context;
    private IMainActivity listener;
    /**
     * Player id to view type. getView adds an entry when it inflates a row, and the entry is
     * removed when deletePlayer returns true; getNewViewType picks the lowest free type.
     */
    private Map<Long, Integer> viewTypes;
    private ColorMode colorMode;
    private int cardPosition = NOT_SELECTED_POSITION;
    private int playerPosition = NOT_SELECTED_POSITION;

    public MainPlayerAdapter(Context context, IMainActivity listener, List<Player> players, ColorMode colorMode) {
        super(context, R.layout.list_item_main_player, players);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
        this.colorMode = colorMode;
        this.viewTypes = new HashMap<Long, Integer>();
    }

    public void changeColorMode(ColorMode colorMode) {
        this.colorMode = colorMode;
        // Redraws every row so the cards use the new colour mode.
        notifyDataSetChanged();
    }

    /**
     * This does not redraw; the change appears on the next getView.
     */
    public void clearSelected() {
        playerPosition = NOT_SELECTED_POSITION;
        cardPosition = NOT_SELECTED_POSITION;
    }

    @Override
    public int getItemViewType(int position) {
        Player player = getItem(position);
        // A player with no entry gets the lowest free type without storing it; getView stores that
        // same value when it inflates the row, as long as the map has not changed in between.
        if (viewTypes.containsKey(player.getId())) {
            return viewTypes.get(player.getId());
        }
        return getNewViewType();
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at 10. Once all ten types are used, getNewViewType returns 0 for any further
        // player, so those players share type 0.
        return 10;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Player player = getItem(position);
        ViewItemHolder viewItem;
        // A new row is inflated when none is offered for reuse or the player has no view type yet,
        // and this branch is the only place where a player's view type gets recorded.
        if (convertView == null || !viewTypes.containsKey(player.getId())) {
            convertView = inflater.inflate(R.layout.list_item_main_player, parent, false);
            viewItem = new ViewItemHolder();
            viewItem.name = (TextView) convertView.findViewById(R.id.player_name);
            viewItem.delete = (ImageButton) convertView.findViewById(R.id.player_delete);
            viewItem.ev = (ImageButton) convertView.findViewById(R.id.player_ev);
            viewItem.fold = (Button) convertView.findViewById(R.id.player_fold);
            viewItem.details = (PlayerDetails) convertView.findViewById(R.id.player_details);
            viewItem.playerCards[0] = (CardView) convertView.findViewById(R.id.player_first_card);
            viewItem.playerCards[1] = (CardView) convertView.findViewById(R.id.player_second_card);
            viewItem.playerCards[2] = (CardView) convertView.findViewById(R.id.player_third_card);
            viewItem.playerCards[3] = (CardView) convertView.findViewById(R.id.player_fourth_card);
            viewItem.playerCards[4] = (CardView) convertView.findViewById(R.id.player_fifth_card);
            viewItem.playerCards[5] = (CardView) convertView.findViewById(R.id.player_sixth_card);
            viewItem.foldText = (TextView) convertView.findViewById(R.id.player_fold_text);
            viewItem.rangeText = (TextView) convertView.findViewById(R.id.player_range_text);
            // One holder listens to every clickable control in the row and tells them apart by
            // view id in onClick.
            viewItem.delete.setOnClickListener(viewItem);
            viewItem.ev.setOnClickListener(viewItem);
            viewItem.name.setOnClickListener(viewItem);
            viewItem.fold.setOnClickListener(viewItem);
            for (CardView cardView : viewItem.playerCards) {
                cardView.setOnClickListener(viewItem);
            }
            viewItem.rangeText.setOnClickListener(viewItem);
            convertView.setTag(viewItem);
            viewTypes.put(player.getId(), getNewViewType());
        } else {
            viewItem = (ViewItemHolder) convertView.getTag();
        }
        // Id and position are set on every bind because a reused row can sit at a new position
        // after players are added or removed.
        viewItem.playerId = player.getId();
        viewItem.index = position;
        viewItem.name.setText(player.getName());
        viewItem.details.viewStatistics(player.getStatistics());
        // Shows one CardView for each card the player holds, up to six, and hides the rest with
        // CardCode.NONE; a player with 2 cards leaves slots 2 to 5 GONE.
        for (int i = 0; i < viewItem.playerCards.length; i++) {
            if (i < player.getCards().length) {
                viewItem.playerCards[i].setCard(player.getCards()[i], colorMode);
                viewItem.playerCards[i].setVisibility(View.VISIBLE);
            } else {
                viewItem.playerCards[i].setCard(CardCode.NONE, colorMode);
                viewItem.playerCards[i].setVisibility(View.GONE);
            }
        }
        // Включение / Выключение возможности кликать по карте, если у игрока задан Range или он спасовал
        if ((player.isFold() || (player.getRange() != null && player.getRange().length > 0))) {
            for (CardView cardView : viewItem.playerCards) {
                cardView.setDisable(true);
            }
        } else {
            for (CardView cardView : viewItem.playerCards) {
                cardView.setDisable(false);
            }
        }
        // A folded player gets disabled details, an unfold button in the selected state, and a
        // hidden EV button whatever isEvCalculate says.
        if (player.isFold()) {
            viewItem.details.setEnabled(false);
            viewItem.foldText.setVisibility(View.VISIBLE);
            viewItem.fold.setText(R.string.unfold);
            viewItem.fold.setSelected(true);
            viewItem.ev.setVisibility(View.GONE);
        } else {
            viewItem.details.setEnabled(true);
            viewItem.foldText.setVisibility(View.GONE);
            viewItem.fold.setText(R.string.fold);
            viewItem.fold.setSelected(false);
            if (player.isEvCalculate()) {
                viewItem.ev.setVisibility(View.VISIBLE);
            } else {
                viewItem.ev.setVisibility(View.GONE);
            }
        }
        if (player.getRange() != null && player.getRange().length > 0) {
            viewItem.rangeText.setVisibility(View.VISIBLE);
            viewItem.rangeText.setText(CombinationsUtils.convertCombinationsToStrings(player.getRange(), context));
        } else {
            viewItem.rangeText.setVisibility(View.GONE);
        }
        // Delete and fold are enabled only while the player isActiveAction.
        if (player.isActiveAction()) {
            viewItem.delete.setEnabled(true);
            viewItem.fold.setEnabled(true);
        } else {
            viewItem.delete.setEnabled(false);
            viewItem.fold.setEnabled(false);
        }

        // Every shift is cleared first, because a reused row may still show the shift from an
        // earlier selection.
        for (CardView card : viewItem.playerCards) {
            card.setShift(false);
        }
        // Only the selected row shifts a card, and only when the index fits both the player's
        // cards and the six views; playerPosition 2 with cardPosition 1 shifts the second card of
        // the third row.
        if (position == playerPosition
                && cardPosition >= 0
                && cardPosition < player.getCards().length
                && cardPosition < viewItem.playerCards.length) {
            viewItem.playerCards[cardPosition].setShift(true);
        }
        return convertView;
    }

    /**
     * Only stores the index; as with clearSelected, the caller has to trigger a redraw.
     */
    public void setSelectCard(int position) {
        this.cardPosition = position;
    }

    public void setSelectPlayer(int position) {
        this.playerPosition = position;
    }

    /**
     * Returns the lowest type from 0 to 9 that no player uses: with {0, 1, 3} in use it returns 2,
     * and with all ten in use it returns 0.
     */
    private int getNewViewType() {
        Collection<Integer> values = viewTypes.values();
        for (int i = 0; i < getViewTypeCount(); i++) {
            if (values.contains(i)) {
                continue;
            } else {
                return i;
            }
        }
        return 0;
    }

    /**
     * Per-row view references plus the row's current player id and position; one instance handles
     * clicks for every control in its row.
     */
    private final class ViewItemHolder implements View.OnClickListener {
        private TextView name;
        private ImageButton delete;
        private Button fold;
        private ImageButton ev;
        private CardView[] playerCards = new CardView[6];
        private long playerId;
        /**
         * List position of the row, sent with card clicks as the player position.
         */
        private int index;
        private PlayerDetails details;
        private TextView foldText;
        private TextView rangeText;

        @Override
        public void onClick(View v) {
            if (listener != null) {
                switch (v.getId()) {
                    case R.id.player_delete:
                        // The view type is freed only when the activity reports that the player
                        // was deleted.
                        if (listener.deletePlayer(playerId)) {
                            viewTypes.remove(playerId);
                        }
                        break;
                    case R.id.player_ev:
                        listener.evCalculation(playerId);
                        break;
                    case R.id.player_name:
                        listener.renamePlayer(playerId);
                        break;
                    case R.id.player_fold:
                        listener.foldPlayer(playerId);
                        // Closes the details panel straight away, since the fold state disables it
                        // only on the next redraw.
                        details.closeDetails();
                        break;
                    case R.id.player_range_text:
                        listener.clickPlayerRange(playerId);
                        break;
                    case R.id.player_first_card:
                        listener.clickPlayerCard(playerId, 0, index);
                        break;
                    case R.id.player_second_card:
                        listener.clickPlayerCard(playerId, 1, index);
                        break;
                    case R.id.player_third_card:
                        listener.clickPlayerCard(playerId, 2, index);
                        break;
                    case R.id.player_fourth_card:
                        listener.clickPlayerCard(playerId, 3, index);
                        break;
                    case R.id.player_fifth_card:
                        listener.clickPlayerCard(playerId, 4, index);
                        break;
                    case R.id.player_sixth_card:
                        listener.clickPlayerCard(playerId, 5, index);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
