/*
 * Compound view that shows one player's result statistics and a details panel that folds open and
 * shut. The view is built from a layout resource, and all value fields are found once in init.
 * viewStatistics fills every field either with formatted percentages or with a placeholder. It
 * then shows either the high-only or the high-low block, depending on the game subtype. The
 * details button's selected state records whether the panel is open. Clicking toggles the panel
 * with an animated flip, and closeDetails resets it at once with no animation.
 */
package com.quararix.android.apps.pokercalculator.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.GameType;
import com.quararix.android.apps.pokercalculator.model.Statistics;
import com.quararix.android.apps.pokercalculator.ui.animation.Flip3dAnimation;

public class PlayerDetails extends LinearLayout {

    /**
     * Kept from init so that viewStatistics can load formatted strings.
     */
    private Context context;

    private ImageButton detailsButton;
    private LinearLayout detailsLayout;

    private TextView win;
    private TextView tie;

    private TextView winHi;
    private TextView tieHi;

    private TextView winLow;
    private TextView tieLow;

    private TextView equity;

    private TextView royalFlush;
    private TextView straightFlush;
    private TextView fourOfKind;
    private TextView fullHouse;
    private TextView flush;
    private TextView straight;
    private TextView threeOfKind;
    private TextView twoPair;
    private TextView onePair;
    private TextView highCard;

    private TextView low;

    private ViewGroup hiInfoLayout;
    private ViewGroup hiLowInfoLayout;
    private LinearLayout lowDetailLayout;

    public PlayerDetails(Context context) {
        super(context);
        init(context);
    }

    public PlayerDetails(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Hides the panel at once, with no animation, and clears the button's selected state, so the
     * next click opens it again.
     */
    public void closeDetails() {
        detailsLayout.setVisibility(View.GONE);
        detailsButton.setSelected(false);
    }

    /**
     * The details button is disabled with the view, so a disabled player cannot open the panel.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        detailsButton.setEnabled(enabled);
    }

    /**
     * Only defined statistics are formatted; null or undefined statistics put the lines
     * placeholder into every field.
     */
    public void viewStatistics(Statistics statistics) {
        if (statistics != null && statistics.isDefined()) {
            // The plain win and tie fields show the high-hand values, the same numbers as winHi
            // and tieHi.
            win.setText(context.getString(R.string.double_percent, statistics.getWinHi()));
            tie.setText(context.getString(R.string.double_percent, statistics.getTieHi()));

            winHi.setText(context.getString(R.string.double_percent, statistics.getWinHi()));
            tieHi.setText(context.getString(R.string.double_percent, statistics.getTieHi()));
            winLow.setText(context.getString(R.string.double_percent, statistics.getWinLow()));
            tieLow.setText(context.getString(R.string.double_percent, statistics.getTieLow()));

            equity.setText(context.getString(R.string.double_percent, statistics.getEquity()));

            royalFlush.setText(context.getString(R.string.double_percent, statistics.getRoyalFlush()));
            straightFlush.setText(context.getString(R.string.double_percent, statistics.getStraightFlush()));
            fourOfKind.setText(context.getString(R.string.double_percent, statistics.getFourOfKind()));
            fullHouse.setText(context.getString(R.string.double_percent, statistics.getFullHouse()));
            flush.setText(context.getString(R.string.double_percent, statistics.getFlush()));
            straight.setText(context.getString(R.string.double_percent, statistics.getStraight()));
            threeOfKind.setText(context.getString(R.string.double_percent, statistics.getThreeOfKind()));
            twoPair.setText(context.getString(R.string.double_percent, statistics.getTwoPair()));
            onePair.setText(context.getString(R.string.double_percent, statistics.getOnePair()));
            highCard.setText(context.getString(R.string.double_percent, statistics.getHighCard()));

            low.setText(context.getString(R.string.double_percent, statistics.getLow()));

            // Only HI_LOW and HI change the block visibility; any other subtype leaves the layouts
            // as they were.
            switch (statistics.getType()) {
                case HI_LOW:
                    hiInfoLayout.setVisibility(View.GONE);
                    hiLowInfoLayout.setVisibility(View.VISIBLE);
                    lowDetailLayout.setVisibility(View.VISIBLE);
                    break;
                case HI:
                    hiInfoLayout.setVisibility(View.VISIBLE);
                    hiLowInfoLayout.setVisibility(View.GONE);
                    lowDetailLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            win.setText(context.getString(R.string.lines));
            tie.setText(context.getString(R.string.lines));

            winHi.setText(context.getString(R.string.lines));
            tieHi.setText(context.getString(R.string.lines));
            winLow.setText(context.getString(R.string.lines));
            tieLow.setText(context.getString(R.string.lines));

            equity.setText(context.getString(R.string.lines));

            royalFlush.setText(context.getString(R.string.lines));
            straightFlush.setText(context.getString(R.string.lines));
            fourOfKind.setText(context.getString(R.string.lines));
            fullHouse.setText(context.getString(R.string.lines));
            flush.setText(context.getString(R.string.lines));
            straight.setText(context.getString(R.string.lines));
            threeOfKind.setText(context.getString(R.string.lines));
            twoPair.setText(context.getString(R.string.lines));
            onePair.setText(context.getString(R.string.lines));
            highCard.setText(context.getString(R.string.lines));

            low.setText(context.getString(R.string.lines));

            // Without numbers the block still follows the subtype, but here any non-null subtype
            // other than HI selects the high-low block, and null statistics select the high-only
            // block.
            if (statistics != null && statistics.getType() != GameType.SubType.HI) {
                hiInfoLayout.setVisibility(View.GONE);
                hiLowInfoLayout.setVisibility(View.VISIBLE);
                lowDetailLayout.setVisibility(View.VISIBLE);
            } else {
                hiInfoLayout.setVisibility(View.VISIBLE);
                hiLowInfoLayout.setVisibility(View.GONE);
                lowDetailLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Folds the panel about its top-left pivot on the X axis: opening goes from -90 to 0 degrees
     * and closing from 0 to -90, each over 300 ms.
     */
    private void animateDetails(final int visibility) {
        Flip3dAnimation rotation;

        if (visibility == View.VISIBLE) {
            rotation = new Flip3dAnimation(-90, 0, 0, 0, Flip3dAnimation.X_ROTATE);
        } else {
            rotation = new Flip3dAnimation(0, -90, 0, 0, Flip3dAnimation.X_ROTATE);
        }
        rotation.setDuration(300);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        if (visibility == View.VISIBLE) {
            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible as the animation starts, so the panel can be seen unfolding.
                    detailsLayout.setVisibility(visibility);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Set to GONE only after the fold ends; hiding it at the start would cut off
                    // the closing animation.
                    detailsLayout.setVisibility(visibility);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        detailsLayout.startAnimation(rotation);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with this as parent and attached, so the layout's children live inside this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.player_details, this, true);

        detailsButton = (ImageButton) view.findViewById(R.id.details_button);
        detailsLayout = (LinearLayout) view.findViewById(R.id.details_info);

        win = (TextView) view.findViewById(R.id.win_value);
        tie = (TextView) view.findViewById(R.id.tie_value);

        winHi = (TextView) view.findViewById(R.id.win_hi_value);
        tieHi = (TextView) view.findViewById(R.id.tie_hi_value);
        winLow = (TextView) view.findViewById(R.id.win_low_value);
        tieLow = (TextView) view.findViewById(R.id.tie_low_value);

        equity = (TextView) view.findViewById(R.id.equity_value);

        royalFlush = (TextView) view.findViewById(R.id.royal_flush_value);
        straightFlush = (TextView) view.findViewById(R.id.straight_flush_value);
        fourOfKind = (TextView) view.findViewById(R.id.four_of_kind_value);
        fullHouse = (TextView) view.findViewById(R.id.full_house_value);
        flush = (TextView) view.findViewById(R.id.flush_value);
        straight = (TextView) view.findViewById(R.id.straight_value);
        threeOfKind = (TextView) view.findViewById(R.id.three_of_kind_value);
        twoPair = (TextView) view.findViewById(R.id.two_pair_value);
        onePair = (TextView) view.findViewById(R.id.one_pair_value);
        highCard = (TextView) view.findViewById(R.id.high_card_value);

        low = (TextView) view.findViewById(R.id.low_value);

        hiInfoLayout = (ViewGroup) view.findViewById(R.id.hi_type_info);
        hiLowInfoLayout = (ViewGroup) view.findViewById(R.id.hi_low_type_info);
        lowDetailLayout = (LinearLayout) view.findViewById(R.id.low_detail_layout);

        detailsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected flag is the open/closed state: a selected button means the panel is
                // open, so a click closes it and clears the flag.
                if (detailsButton.isSelected()) {
                    animateDetails(View.GONE);
                    detailsButton.setSelected(false);
                } else {
                    animateDetails(View.VISIBLE);
                    detailsButton.setSelected(true);
                }
            }
        });
    }
}
