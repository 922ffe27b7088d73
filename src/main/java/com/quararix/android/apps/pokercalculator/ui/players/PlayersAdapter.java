/*
 * Renders each player as a row with its name, wrapped in the in-game format when the player is in
 * the game, and its default range as text. Rows reuse recycled views through a ViewItemHolder kept
 * in the view tag, and setList replaces all items at once.
 */
package com.quararix.android.apps.pokercalculator.ui.players;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.Player;
import com.quararix.android.apps.pokercalculator.utils.CombinationsUtils;

import java.util.List;

public class PlayersAdapter extends ArrayAdapter<Player> {

    private Context context;
    private LayoutInflater inflater;

    public PlayersAdapter(Context context, List<Player> objects) {
        super(context, R.layout.list_item_favorite_player, objects);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItemHolder item = null;
        // A new row is inflated and its two text views are cached in the tag; recycled rows reuse
        // that holder, so findViewById runs only once per inflated view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_favorite_player, parent, false);
            item = new ViewItemHolder();
            item.name = (TextView) convertView.findViewById(R.id.favorite_player_name);
            item.range = (TextView) convertView.findViewById(R.id.favorite_player_range);
            convertView.setTag(item);
        } else {
            item = (ViewItemHolder) convertView.getTag();
        }

        Player player = getItem(position);
        if (player.isPlayerInGame()) {
            item.name.setText(String.format(getContext().getString(R.string.player_in_game), getItem(position).getName()));
        } else {
            item.name.setText(getItem(position).getName());
        }
        String range = CombinationsUtils.convertCombinationsToStrings(player.getDefaultRange(), context);
        // An empty or null range string is shown as the "none" text inside the players_range
        // format.
        if (TextUtils.isEmpty(range)) {
            range = getContext().getString(R.string.none);
        }
        item.range.setText(String.format(getContext().getString(R.string.players_range), range));

        return convertView;
    }

    public void setList(List<Player> list) {
        // A null list leaves the adapter empty.
        clear();
        if (list != null) {
            // ArrayAdapter.addAll exists only from Honeycomb on; older versions add the items one
            // by one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                addAll(list);
            } else {
                for (Player player : list) {
                    add(player);
                }
            }
        }
    }

    private static final class ViewItemHolder {
        private TextView name;
        private TextView range;
    }
}
