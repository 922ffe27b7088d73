/*
 * Binds each Player to a list row that shows the name and, for Texas Hold'em only, the player's
 * default range rendered as text. Rows are inflated once with horizontal padding and reused
 * through a holder kept in the view's tag, so later binds only reset the text and visibility.
 */
package com.quararix.android.apps.pokercalculator.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.utils.CombinationsUtils;

import java.util.List;

/**
 * Players list in the fragment, for adding player in the game
 */
public class PlayersListAdapter extends ArrayAdapter<Player> {

    private final LayoutInflater inflater;
    private Context context;
    /**
     * Fixed for the adapter's lifetime; it decides whether the range line is shown at all.
     */
    private GameType type;

    public PlayersListAdapter(Context context, List<Player> objects, GameType type){
        super(context, 0, objects);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.type = type;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_favorite_player, parent, false);
            // Padding is applied only when a row is inflated; recycled rows keep it.
            convertView.setPadding(
                    getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0,
                    getContext().getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), 0
            );

            holder = new ViewItemHolder();
            holder.name = (TextView) convertView.findViewById(R.id.favorite_player_name);
            holder.range = (TextView) convertView.findViewById(R.id.favorite_player_range);
            convertView.setTag(holder);
        } else {
            holder = (ViewItemHolder) convertView.getTag();
        }

        Player player = getItem(position);
        holder.name.setText(player.getName());

        if (type == GameType.TEXAS_HOLDEM) {
            String rangeStr = CombinationsUtils.convertCombinationsToStrings(player.getDefaultRange(), context);
            // An empty range string is replaced by the "none" text before it goes into the
            // players_range format.
            if (TextUtils.isEmpty(rangeStr)) {
                rangeStr = getContext().getString(R.string.none);
            }

            holder.range.setVisibility(View.VISIBLE);
            holder.range.setText(String.format(getContext().getString(R.string.players_range), rangeStr));

        } else {
            // GONE removes the line from the layout, so the row collapses to the name alone.
            holder.range.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches a row's two text views so findViewById runs once per inflated row.
     */
    private final static class ViewItemHolder {
        private TextView name, range;
    }

}
