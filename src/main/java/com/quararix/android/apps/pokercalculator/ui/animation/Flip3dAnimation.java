/*
 * Rotates a view in 3D perspective around its X or Y axis, moving linearly from one angle to
 * another as the animation progresses. initialize creates the graphics Camera, and each frame
 * applyTransformation sets that camera's rotation, copies it into the frame's matrix, and moves
 * the pivot to the given centre. Any direction value other than Y_ROTATE rotates around X.
 */
package com.quararix.android.apps.pokercalculator.ui.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3dAnimation extends Animation
{
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private int rotateDirection;
    private Camera mCamera;

    public static final int X_ROTATE = 1;
    public static final int Y_ROTATE = 2;

    public Flip3dAnimation(final float fromDegrees,
                           final float toDegrees,
                           final float centerX,
                           final float centerY,
                           final int rotateDirection)
    {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        this.rotateDirection = rotateDirection;
    }

    @Override
    public void initialize(final int width, final int height, final int parentWidth, final int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera exists only after the framework calls initialize, which must happen before
        // any applyTransformation call.
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(final float interpolatedTime,
                                       final Transformation t)
    {
        final float fromDegrees = mFromDegrees;
        // Linear interpolation of the angle, e.g. from -90 to 0 at interpolatedTime 0.5 gives -45
        // degrees.
        float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;
        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's rotation from adding onto the previous frame's on the
        // reused Camera.
        camera.save();

        if (rotateDirection == Y_ROTATE)
            camera.rotateY(degrees);
        else
            camera.rotateX(degrees);

        camera.getMatrix(matrix);
        camera.restore();
        // The pre-translation moves the centre to the origin before rotating and the
        // post-translation moves it back, so the view turns about (centerX, centerY) rather than
        // its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
