package com.quararix.android.apps.showcaseview;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws into an off-screen Bitmap buffer. erase and drawShowcase only modify that buffer, and
 * nothing appears on screen until drawToCanvas copies it to the canvas.
 */
interface ShowcaseDrawer {

    /**
     * @return returns width of block in pixels
     */
    int getShowcaseWidth();

    /**
     * @return returns height of block in pixels
     */
    int getShowcaseHeight();

    /**
     * Modify the bitmap to erase the necessary area
     * @param buffer buffer to be modified
     */
    void erase(Bitmap buffer);

    /**
     * Draw any extra effects for showcase
     * @param buffer buffer to be modified
     * @param x x position
     * @param y y position
     * @param scaleMultiplier amount of expansion animation
     */
    void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier);

    /**
     * Render the buffer to the canvas, positioning it correctly
     * @param canvas The canvas to draw onto
     * @param buffer The buffer to be drawn
     */
    void drawToCanvas(Canvas canvas, Bitmap buffer);

    /**
     * @return The largest radius that can be blocked
     */
    float getBlockedRadius();

    /**
     * Set the background colour
     * @param colour The colour to use
     */
    void setBackgroundColour(int colour);

    /**
     * Set the colour used for the showcase
     * @param colour The colour to use
     */
    void setShowcaseColour(int colour);

}
