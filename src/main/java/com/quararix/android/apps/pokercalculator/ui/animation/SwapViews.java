/*
 * Hides the first image, shows the second, and turns the second in from edge-on (-90 degrees) to
 * flat (0 degrees) around its vertical axis over 200 ms with a decelerating curve.
 */
package com.quararix.android.apps.pokercalculator.ui.animation;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public final class SwapViews implements Runnable
{
    private static final int DURATION = 200;
    private static final int FIRST_FROM_DEGREES = -90;
    private static final int TO_DEGREES = 0;
    private ImageView firstImage;
    private ImageView secondImage;

    public SwapViews(final ImageView first, final ImageView second)
    {
        firstImage = first;
        secondImage = second;
    }

    public void run()
    {
        // The pivot is taken from the first image's size, so it is the second image's centre only
        // when both images are the same size.
        final float centerX = firstImage.getWidth() / 2.0f;
        final float centerY = firstImage.getHeight() / 2.0f;
        Flip3dAnimation rotation;

        firstImage.setVisibility(View.GONE);
        secondImage.setVisibility(View.VISIBLE);
        secondImage.requestFocus();

        rotation = new Flip3dAnimation(FIRST_FROM_DEGREES, TO_DEGREES, centerX, centerY, Flip3dAnimation.Y_ROTATE);
        rotation.setDuration(DURATION);
        // Fill-after keeps the final 0-degree transform applied once the animation ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());

        secondImage.startAnimation(rotation);
    }
}
