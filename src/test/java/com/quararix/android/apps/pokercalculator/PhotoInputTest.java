package com.quararix.android.apps.pokercalculator;

import static com.quararix.android.apps.pokercalculator.TestSupport.hint;
import static com.quararix.android.apps.pokercalculator.TestSupport.shown;
import static com.quararix.android.apps.pokercalculator.TestSupport.startMain;
import static com.quararix.android.apps.pokercalculator.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.ui.camera.CameraActivity;
import com.quararix.android.apps.pokercalculator.ui.main.MainActivity;
import com.quararix.android.apps.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Photo input: the camera screen (Robolectric's camera shadow is the device), the recognizer on the
 * photo it saves, and the first-use hint.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoInputTest {
    static {
        System.loadLibrary("opencv_java3"); // as ImageRecognizing does
    }

    /** Top-left corners of the cards on the 800x600 table: three in the dealer frame, two below. */
    private static final int[][] PLACES = {{320, 260}, {376, 260}, {432, 260}, {348, 420}, {404, 420}};

    private static Mat template(Activity activity, String name) throws Exception {
        try (InputStream in = activity.getAssets().open("decks/deck0/" + name + ".jpg")) {
            return Imgcodecs.imdecode(new MatOfByte(in.readAllBytes()), Imgcodecs.IMREAD_COLOR);
        }
    }

    /**
     * Saves what CameraActivity would: a portrait photo of a green table with light cards, each
     * carrying deck0's rank and suit templates (names given in pairs). The table fills the given
     * part of the photo, centred.
     */
    private static void savePhoto(Activity activity, double size, String... cards) throws Exception {
        Mat table = new Mat(600, 800, CvType.CV_8UC3, new Scalar(40, 120, 40));
        for (int i = 0; i < cards.length / 2; i++) {
            Mat rank = template(activity, cards[2 * i]);
            Mat suit = template(activity, "suits/" + cards[2 * i + 1]);
            Rect card = new Rect(PLACES[i][0], PLACES[i][1], 46, 66);
            table.submat(card).setTo(new Scalar(rank.get(0, 0)));
            Imgproc.rectangle(table, card, new Scalar(0, 0, 0), 1);
            rank.copyTo(table.submat(new Rect(card.x + 3, card.y + 3, rank.cols(), rank.rows())));
            suit.copyTo(table.submat(new Rect(card.x + 3, card.y + 4 + rank.rows(), suit.cols(), suit.rows())));
        }
        Mat small = new Mat();
        Imgproc.resize(table, small, new Size(), size, size, Imgproc.INTER_AREA);
        Mat whole = new Mat(600, 800, CvType.CV_8UC3, new Scalar(40, 120, 40));
        small.copyTo(whole.submat(new Rect((800 - small.cols()) / 2, (600 - small.rows()) / 2, small.cols(), small.rows())));
        Mat photo = new Mat();
        Core.rotate(whole, photo, Core.ROTATE_90_COUNTERCLOCKWISE);
        Imgcodecs.imwrite(new File(activity.getExternalCacheDir(), activity.getString(R.string.photo_name)).getPath(), photo);
    }

    /** Clicks the photo button and hands the main screen CameraActivity's result. */
    private static void takePhoto(MainActivity main) {
        PokerCalculatorApplication.getInstance().getSettings().setPhotoTutorialComplete(true);
        main.findViewById(R.id.photo_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    private static View seat(MainActivity main) {
        return ((ListView) main.findViewById(R.id.players_list)).getChildAt(0);
    }

    @Test
    public void photoPutsDealerCardsOnBoardAndTheTwoBelowInFirstSeat() throws Exception {
        MainActivity main = startMain();
        // The second photo is taken from further away, so its smaller cards are scaled up.
        for (double size : new double[]{1, 0.75}) {
            shadowOf(main).clickMenuItem(R.id.action_new_hand);
            savePhoto(main, size, "a", "s", "k", "h", "10", "d", "q", "c", "2", "s");
            takePhoto(main);
            waitUntil(() -> PokerCalculatorApplication.getInstance().getGame().getPlayers().get(0).getCards()[1] != CardCode.NONE);
            assertEquals(R.drawable.ic_sba, shown(main.findViewById(R.id.board_first_card)));
            assertEquals(R.drawable.ic_hrk, shown(main.findViewById(R.id.board_second_card)));
            assertEquals(R.drawable.ic_dr10, shown(main.findViewById(R.id.board_third_card)));
            assertEquals(R.drawable.ic_none, shown(main.findViewById(R.id.board_fourth_card)));
            assertEquals(R.drawable.ic_ckq, shown(seat(main).findViewById(R.id.player_first_card)));
            assertEquals(R.drawable.ic_sb2, shown(seat(main).findViewById(R.id.player_second_card)));
        }
    }

    @Test
    public void photoWithoutCardsLeavesTheCardsAndTellsTheUser() throws Exception {
        MainActivity main = startMain();
        main.setBoardCard(CardCode.HEARTS_ACE, 0);
        savePhoto(main, 1);
        takePhoto(main);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.nothing_recognized), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_hra, shown(main.findViewById(R.id.board_first_card)));
        assertEquals(R.drawable.ic_none, shown(seat(main).findViewById(R.id.player_first_card)));
    }

    @Test
    public void cameraSavesTheJpegItIsHandedAndFinishesOk() throws Exception {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        activity.findViewById(R.id.shot_button).performClick();
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.PictureCallback jpeg = ReflectionHelpers.getField(camera, "mJpegCallback");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        jpeg.onPictureTaken(bytes, camera);
        File saved = new File(activity.getExternalCacheDir(), activity.getString(R.string.photo_name));
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hintShowsOnceThenTheCameraOpens() {
        MainActivity main = startMain();
        View photo = main.findViewById(R.id.photo_button);
        photo.performClick();
        ShowcaseView hint = hint(main);
        assertNotNull(hint);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        hint.performClick();
        assertNull(hint(main));
        assertTrue(PokerCalculatorApplication.getInstance().getSettings().isPhotoTutorialComplete());
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        photo.performClick();
        assertNull(hint(main));
        assertEquals(CameraActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

}
