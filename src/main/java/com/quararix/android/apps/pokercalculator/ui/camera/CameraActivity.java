/*
 * Full-screen portrait camera screen that shows a live preview with a yellow guide frame, takes a
 * JPEG photo and saves it to the external cache directory under a name taken from resources.
 * onResume opens and configures the camera and onPause releases it. A shot runs from onClick,
 * through autofocus when the device supports it and onAutoFocus, to takePicture and finally
 * onPictureTaken, which writes the file, sets RESULT_OK or RESULT_CANCELED and finishes. The guide
 * overlay is drawn once after the first layout, using the current preview size.
 */
package com.quararix.android.apps.pokercalculator.ui.camera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quararix.android.apps.pokercalculator.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener,
                                                        Camera.PictureCallback, Camera.AutoFocusCallback
{
    /**
     * setPreferredCameraParams picks the first supported picture size whose height reaches this
     * value.
     */
    private int OPTIMAL_HEIGHT = 808;
    private SurfaceView cameraPreview;
    private SurfaceHolder surfaceHolder;
    private ImageButton shotButton;
    private View rectangleAuxiliaryBorders;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera);

        cameraPreview = (SurfaceView) findViewById(R.id.surface_view);
        surfaceHolder = cameraPreview.getHolder();
        surfaceHolder.addCallback(this);
        // Older platform versions need this surface type for camera preview; newer ones set it
        // themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        shotButton = (ImageButton) findViewById(R.id.shot_button);
        shotButton.setOnClickListener(this);

        rectangleAuxiliaryBorders = findViewById(R.id.rectangle_auxiliary_borders);
        // The listener removes itself after its first call, so the overlay is drawn once; the
        // removal method depends on the SDK because the newer name arrived with Jelly Bean.
        rectangleAuxiliaryBorders.getViewTreeObserver().addOnGlobalLayoutListener (
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
                public void onGlobalLayout()
                {
                    drawRectangles();

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        rectangleAuxiliaryBorders.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    else
                        rectangleAuxiliaryBorders.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Releasing here frees the camera for other apps, and nulling it lets onResume open it
        // again.
        if (camera != null)
        {
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Any exception from opening, configuring or starting the preview only shows a toast.
        // surfaceChanged repeats the last two calls whenever the surface changes, so the preview
        // binds to the current surface.
        if (camera == null)
            try
            {
                camera = Camera.open();
                setPreferredCameraParams();

                camera.setPreviewDisplay(cameraPreview.getHolder());
                camera.startPreview();
            }
            catch (Exception e)
            {
                Toast.makeText(this, "Unable to open camera.", Toast.LENGTH_LONG).show();
            }
    }

    @Override
    public void onClick(View v)
    {
        if (v == shotButton)
        {
            try
            {
                PackageManager pm = getPackageManager();

                // With both camera and autofocus features, the shot waits for onAutoFocus;
                // otherwise it is taken at once. Any exception shows the cannot_focus message.
                if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS))
                    camera.autoFocus(this);
                else
                    takePicture();
            }
            catch (Exception e)
            {
                Toast.makeText(this, getString(R.string.cannot_focus), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera)
    {
        try
        {
            File photoDir = getExternalCacheDir();

            if (!photoDir.exists())
                photoDir.mkdirs();

            // The file name is fixed, so each shot overwrites the last. try-with-resources closes
            // the stream even if write throws.
            try (FileOutputStream fos = new FileOutputStream(photoDir.getAbsolutePath() + File.separator + getString(R.string.photo_name))) {
                fos.write(data);
            }

            // Only the result code is returned; the caller has to rebuild the same path from the
            // cache directory and photo_name.
            setResult(RESULT_OK);
            finish();
        }
        catch (Exception e)
        {
            Toast.makeText(this, "Can not save image.", Toast.LENGTH_SHORT).show();

            // Any failure while locating the directory or writing the file ends the activity as
            // cancelled.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (camera != null)
            try
            {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
            catch (IOException e)
            {
                Toast.makeText(this, "Unable to start camera preview.", Toast.LENGTH_LONG).show();
            }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    @Override
    public void onAutoFocus(boolean success, Camera camera)
    {
        // A failed focus takes no picture and shows nothing, so the user has to press again.
        if (success)
            takePicture();
    }

    /**
     * Builds a transparent bitmap with the preview's width and height swapped, to match the
     * 90-degree portrait display. It draws a hollow yellow rectangle from four 7-pixel bars and
     * sets the bitmap as the overlay's background. Any failure is only logged.
     */
    private void drawRectangles()
    {
        try
        {
            final Paint paint = new Paint();
            final int previewHeight = camera.getParameters().getPreviewSize().height;
            final int previewWidth = camera.getParameters().getPreviewSize().width;
            // The band is three quarters of the bitmap width, rounded to the nearest pixel. For a
            // 1280x720 preview it is 540, and consoleY0 becomes 640 - 270 = 370, using integer
            // halves.
            final int consoleHeight = (int)(0.5 + previewHeight * 0.75);

            final Bitmap imageWithBorders = Bitmap.createBitmap(previewHeight, previewWidth, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(imageWithBorders);

            final float consoleY0 = previewWidth / 2 - consoleHeight / 2;

            /*
                Dealer
             */
            final float dealerX0 = (float) previewHeight * getResources().getInteger(R.integer.dealer_rectangle_x0) / getResources().getInteger(R.integer.table_width);
            // X is scaled from table_width units onto the bitmap width, and Y is scaled from
            // table_height units onto the band height, then offset by the band's top.
            final float dealerY0 = consoleY0 + (float) consoleHeight * getResources().getInteger(R.integer.dealer_rectangle_y0) / getResources().getInteger(R.integer.table_height);
            final float dealerWidth = (float) previewHeight * getResources().getInteger(R.integer.dealer_rectangle_width) / getResources().getInteger(R.integer.table_width);
            final float dealerHeight = (float) consoleHeight * getResources().getInteger(R.integer.dealer_rectangle_height) / getResources().getInteger(R.integer.table_height);
            final float lineWidth = 7;

            paint.setColor(getResources().getColor(R.color.camera_yellow));
            // Top, bottom, left and right bars in that order, each drawn inside the rectangle's
            // bounds.
            canvas.drawRect(dealerX0, dealerY0, dealerX0 + dealerWidth, dealerY0 + lineWidth, paint);
            canvas.drawRect(dealerX0, dealerY0 + dealerHeight - lineWidth, dealerX0 + dealerWidth, dealerY0 + dealerHeight, paint);
            canvas.drawRect(dealerX0, dealerY0, dealerX0 + lineWidth, dealerY0 + dealerHeight, paint);
            canvas.drawRect(dealerX0 + dealerWidth - lineWidth, dealerY0, dealerX0 + dealerWidth, dealerY0 + dealerHeight, paint);

            // setBackground exists only from Jelly Bean onward, so older versions use the
            // deprecated setter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                //noinspection deprecation
                rectangleAuxiliaryBorders.setBackgroundDrawable(new BitmapDrawable(getResources(), imageWithBorders));
            else
                rectangleAuxiliaryBorders.setBackground(new BitmapDrawable(getResources(), imageWithBorders));

        }
        catch (Exception e)
        {
            Log.i("ImageRecognizing", "drawRectangles failed");
        }
    }

    /**
     * The first pass considers only sizes whose width/height ratio is within 0.1 of the target's,
     * and keeps the one whose height is closest to targetHeight; <= lets a later size win a tie.
     * For a 1600x1200 target (ratio 1.33), 1280x720 (1.78) is skipped, and 1280x960 (height off by
     * 240) beats 960x720 (off by 480). If no size passes the ratio test, the second pass ignores
     * ratio. A null list returns null.
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int targetWidth, int targetHeight)
    {
        final double ASPECT_TOLERANCE = 0.1;
        final double preferredAspectRatio = (double) targetWidth / targetHeight;
        double heightDiff;
        double lessDiff = Double.MAX_VALUE;
        Camera.Size optimalSize = null;

        if (sizes == null) return null;

        for (Camera.Size size : sizes)
        {
            double aspectRatio = (double) size.width / size.height;

            if (Math.abs(aspectRatio - preferredAspectRatio) > ASPECT_TOLERANCE)
                continue;

            if (Math.abs(size.height - targetHeight) <= lessDiff)
            {
                optimalSize = size;
                lessDiff = Math.abs(size.height - targetHeight);
            }
        }

        if (optimalSize == null)
            for (Camera.Size size : sizes)
            {
                heightDiff = Math.abs(size.height - targetHeight);

                if (heightDiff <= lessDiff)
                {
                    optimalSize = size;
                    lessDiff = heightDiff;
                }
            }

        return optimalSize;
    }

    private boolean isSizeFourThreeFormat(final Camera.Size size)
    {
        final int width = size.width;
        final int height = size.height;
        int tempValue = 0;

        // Checks that the size is exactly 4:3. For 1600x1200, a quarter of the width is 400 and
        // 1200/400 = 3, so it passes; 1280x720 fails because 720 % 320 is 80.
        if (width % 4 != 0)
            return false;
        else
        {
            tempValue = width / 4;

            if (height % tempValue != 0)
                return false;
            else
            {
                tempValue = height / tempValue;

                if (tempValue != 3)
                    return false;
            }
        }

        return true;
    }

    private void setPreferredCameraParams()
    {
        final int screenOrientation = getResources().getConfiguration().orientation;
        final int rotationDegrees;
        final Camera.Parameters cameraParams;
        final List<Camera.Size> pictureSizeList;
        Camera.Size preferredPreviewSize;
        Camera.Size preferredPictureSize;

        // The activity is locked to portrait, so the preview is rotated 90 degrees to appear
        // upright.
        if (screenOrientation != Configuration.ORIENTATION_LANDSCAPE)
            rotationDegrees = 90;
        else
            rotationDegrees = 0;

        camera.setDisplayOrientation(rotationDegrees);

        cameraParams = camera.getParameters();
        cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        pictureSizeList = cameraParams.getSupportedPictureSizes();
        // The last supported size is the fallback when no height reaches OPTIMAL_HEIGHT.
        preferredPictureSize = pictureSizeList.get(pictureSizeList.size() - 1);

        for (int i = 0; i < pictureSizeList.size(); i++)
        {
            Camera.Size size = pictureSizeList.get(i);

            if (size.height >= OPTIMAL_HEIGHT)
            {
                preferredPictureSize = size;
                break;
            }
        }

        // The preview size follows the chosen picture's aspect ratio, so the preview frames the
        // same area as the saved photo.
        preferredPreviewSize = getOptimalPreviewSize(cameraParams.getSupportedPreviewSizes(),
                preferredPictureSize.width, preferredPictureSize.height);

        cameraParams.setPreviewSize(preferredPreviewSize.width, preferredPreviewSize.height);
        cameraParams.setPictureSize(preferredPictureSize.width, preferredPictureSize.height);

        // This runs before startPreview in onResume, so the preview starts with these sizes.
        camera.setParameters(cameraParams);
    }

    private void takePicture()
    {
        try
        {
            // Only the JPEG callback is set, so onPictureTaken receives compressed image data. An
            // exception here only shows a toast.
            camera.takePicture(null, null, null, this);
        }
        catch (Exception e)
        {
            Toast.makeText(this, getString(R.string.cannot_make_an_image), Toast.LENGTH_SHORT).show();
        }
    }
}
