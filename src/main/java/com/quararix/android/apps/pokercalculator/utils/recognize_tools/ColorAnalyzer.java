/*
 * Sorts each pixel of an OpenCV image into a colour class and reports the class with the most
 * pixels. countPixelsOfColorForImage reads the raw bytes, classifies every pixel through
 * getPixelColor and the four threshold tests, and tallies the results. chooseDominantColor then
 * picks the winner among the four named classes, and getImageColor chains the two.
 */
package com.quararix.android.apps.pokercalculator.utils.recognize_tools;

import java.util.HashMap;

import org.opencv.core.Mat;

public class ColorAnalyzer {

    /**
     * The map must hold counts for DARK, GREEN, BLUE and RED, since a missing key fails when it is
     * unboxed; the ANY_OTHER count is ignored.
     */
    public static Color chooseDominantColor(HashMap<Color, Integer> colorCount) {
        int cntDark = colorCount.get(Color.DARK);
        int cntGreen = colorCount.get(Color.GREEN);
        int cntBlue = colorCount.get(Color.BLUE);
        int cntRed = colorCount.get(Color.RED);

        Color color = null;
        // Later tests overwrite earlier ones, so ties go to the last match: BLUE over RED over
        // GREEN over DARK. For example, equal blue and red counts give BLUE.
        if (cntDark >= cntGreen && cntDark >= cntBlue && cntDark >= cntRed)
            color = Color.DARK;
        if (cntGreen >= cntDark && cntGreen >= cntBlue && cntGreen >= cntRed)
            color = Color.GREEN;
        if (cntRed >= cntDark && cntRed >= cntGreen && cntRed >= cntBlue)
            color = Color.RED;
        if (cntBlue >= cntDark && cntBlue >= cntGreen && cntBlue >= cntRed)
            color = Color.BLUE;
        return color;
    }

    public static HashMap<Color, Integer> countPixelsOfColorForImage(Mat image) {
        HashMap<Color, Integer> colorCount = new HashMap<Color, Integer>() {{
            put(Color.ANY_OTHER, 0);
            put(Color.DARK, 0);
            put(Color.RED, 0);
            put(Color.GREEN, 0);
            put(Color.BLUE, 0);

        }};
        // Assumes at least three channels in BGR order, with one byte per channel per pixel.
        int dataSize = (int) image.total() * image.channels();
        byte[] data = new byte[dataSize];
        image.get(0, 0, data);

        // pixel data is stored as BGR; bytes are read as unsigned channel values
        for (int i = 0; i < dataSize; i += image.channels()) {
            Color color = getPixelColor(data[i + 2] & 0xFF, data[i + 1] & 0xFF, data[i] & 0xFF);
            colorCount.put(color, colorCount.get(color) + 1);
        }
        return colorCount;
    }

    public static Color getImageColor(Mat image) {
        return chooseDominantColor(countPixelsOfColorForImage(image));
    }

    public static Color getPixelColor(int r, int g, int b) {
        if (isBlue(r, g, b))
            return Color.BLUE;
        if (isGreen(r, g, b))
            return Color.GREEN;
        if (isDark(r, g, b))
            return Color.DARK;
        if (isRed(r, g, b))
            return Color.RED;
        return Color.ANY_OTHER;
    }

    public static boolean isBlue(int r, int g, int b) {
        return (int) (0.65 * b) >= r && (int) (0.9 * b) >= g && b >= 140;
    }

    public static boolean isDark(int r, int g, int b) {
        // This is the largest gap between any two channels. For example, (100,110,120) gives 20,
        // just within the threshold, so that pixel counts as dark.
        int colorDiff = Math.max(Math.max(Math.abs(r - g), Math.abs(g - b)), Math.abs(r - b));
        int threshold = 20;
        return r <= 135 && b <= 135 && g <= 135 && colorDiff <= threshold;
    }

    public static boolean isGreen(int r, int g, int b) {
        return (int) (0.8 * g) >= r && (int) (0.7 * g) >= b && g >= 145;
    }

    static boolean isRed(int r, int g, int b) {
        return (int) (0.6 * r) >= g && (int) (0.6 * r) >= b && r >= 160;
    }

}
