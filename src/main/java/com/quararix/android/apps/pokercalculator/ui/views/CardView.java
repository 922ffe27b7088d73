/*
 * A card slot that shows a card image and switches between cards with a flip. It stacks two image
 * views. The new card's image is loaded into the hidden one, and the visible one is flipped
 * edge-on, with DisplayNextView handling the handover. Whichever view is GONE is treated as the
 * back slot. Each slot's last resource is remembered so that repeated calls during a running flip
 * do not restart it. It also shows a disable overlay and can scroll its content by a fixed
 * dimension.
 */
package com.quararix.android.apps.pokercalculator.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.ui.animation.DisplayNextView;
import com.quararix.android.apps.pokercalculator.ui.animation.Flip3dAnimation;
import com.quararix.android.apps.pokercalculator.ui.wrapper.ColorMode;

public class CardView extends FrameLayout {

    /**
     * Front and back image slots; setCard picks the back slot by checking whether first is GONE.
     */
    private ImageView first;
    private ImageView second;

    private ImageView disable;

    /**
     * Last drawable put into each slot, used to skip unchanged cards and to detect a repeated
     * request during a flip.
     */
    private int firstResource;
    private int secondResource;

    private int shift;

    public CardView(Context context) {
        super(context);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Loads the card into the hidden slot and flips to it; nothing is done when the visible slot's
     * flip is still running and the hidden slot already holds that card.
     */
    public void setCard(CardCode selected, ColorMode colorMode) {
        // select first or second image view

        if (first.getVisibility() == View.GONE) {
            // Example: second shows X and setCard(Y) flips to first; a second call with Y while
            // the flip runs finds firstResource equal to Y and is skipped.
            if (second.getAnimation() == null || !second.getAnimation().hasStarted()
                    || second.getAnimation().hasEnded() || firstResource != colorMode.getCardResource(selected)) {
                firstResource = colorMode.getCardResource(selected);
                first.setImageResource(firstResource);
                // If the hidden slot's new image equals the other slot's stored one, it is set
                // without any flip.
                if (firstResource != secondResource) {
                    flipImages(second, first);
                }
            }
        } else {
            if (first.getAnimation() == null || !first.getAnimation().hasStarted()
                    || first.getAnimation().hasEnded() || secondResource != colorMode.getCardResource(selected)) {
                secondResource = colorMode.getCardResource(selected);
                second.setImageResource(secondResource);
                if (firstResource != secondResource) {
                    flipImages(first, second);
                }
            }
        }
    }

    public void setDisable(boolean isDisable) {
        disable.setVisibility(isDisable ? View.VISIBLE : View.GONE);
    }

    /**
     * Shifting scrolls the content by the card_view_shift pixel size; false returns it to the
     * origin.
     */
    public void setShift(boolean shift) {
        if (shift) {
            this.scrollTo(0, this.shift);
        } else {
            this.scrollTo(0, 0);
        }
    }

    private void flipImages(ImageView fromView, ImageView toView) {
        // The centre comes from the current size, so before layout both values are 0 and the
        // rotation pivots on the corner.
        float centerX = fromView.getWidth() / 2.0f;
        float centerY = fromView.getHeight() / 2.0f;
        // Turns only 0 to 90 degrees about Y so the view ends edge-on; fillAfter keeps it there
        // while the listener takes over.
        Flip3dAnimation rotation = new Flip3dAnimation(0, 90, centerX, centerY, Flip3dAnimation.Y_ROTATE);
        rotation.setDuration(200);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(fromView, toView));
        fromView.startAnimation(rotation);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_view, this, true);
        first = (ImageView) view.findViewById(R.id.first_image);
        second = (ImageView) view.findViewById(R.id.second_image);
        disable = (ImageView) view.findViewById(R.id.disable_image);
        // Both slots start as the empty card, so the first real card always differs and triggers a
        // flip.
        firstResource = R.drawable.ic_none;
        secondResource = R.drawable.ic_none;
        shift = context.getResources().getDimensionPixelSize(R.dimen.card_view_shift);
    }
}
