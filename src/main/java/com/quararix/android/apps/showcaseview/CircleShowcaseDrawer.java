package com.quararix.android.apps.showcaseview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Fills the buffer with the background colour and cuts a clear circle, ringed in the showcase
 * colour, around the target.
 */
class CircleShowcaseDrawer implements ShowcaseDrawer {
    private final float radius;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backgroundColour;

    CircleShowcaseDrawer(float radius) {
        this.radius = radius;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(radius / 8);
    }

    @Override
    public int getShowcaseWidth() {
        return (int) (radius * 2);
    }

    @Override
    public int getShowcaseHeight() {
        return (int) (radius * 2);
    }

    @Override
    public void erase(Bitmap buffer) {
        buffer.eraseColor(backgroundColour);
    }

    @Override
    public void drawShowcase(Bitmap buffer, float x, float y, float scaleMultiplier) {
        Canvas canvas = new Canvas(buffer);
        canvas.drawCircle(x, y, radius * scaleMultiplier, clearPaint);
        canvas.drawCircle(x, y, radius * scaleMultiplier, ringPaint);
    }

    @Override
    public void drawToCanvas(Canvas canvas, Bitmap buffer) {
        canvas.drawBitmap(buffer, 0, 0, null);
    }

    @Override
    public float getBlockedRadius() {
        return radius;
    }

    @Override
    public void setBackgroundColour(int colour) {
        backgroundColour = colour;
    }

    @Override
    public void setShowcaseColour(int colour) {
        ringPaint.setColor(colour);
    }
}
