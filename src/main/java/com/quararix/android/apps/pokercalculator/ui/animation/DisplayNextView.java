package com.quararix.android.apps.pokercalculator.ui.animation;

import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Ends the first half of a card flip: when the first image is edge-on, SwapViews shows the second.
 */
public final class DisplayNextView implements Animation.AnimationListener {
    private ImageView firstImage;
    private ImageView secondImage;

    public DisplayNextView(ImageView first, ImageView second) {
        firstImage = first;
        secondImage = second;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        firstImage.post(new SwapViews(firstImage, secondImage));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
