/*
 * Finds the playing cards in a saved table photo and reports them as dealer cards and the user's
 * cards. recognizing() loads the deck's rank and suit templates, copying them from assets on first
 * use. It resizes and rescales sourceImage, then searchCards finds card-shaped contours and
 * template-matches ranks, with a suit looked for below each rank hit. divideCardsIntoGroups joins
 * hits that lie in one line into groups through findGroups/dfs, which share groupMarks. It picks
 * the dealer group by distance to the image centre and passes both lists to the listener.
 * BlackCardsSearcher is a colour-based matcher that works on its own table-sized copy of an image.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.model.card.CardCode;
import com.quararix.android.apps.pokercalculator.model.card.CardSuit;
import com.quararix.android.apps.pokercalculator.model.card.CardValue;
import com.quararix.android.apps.pokercalculator.utils.recognize_tools.Color;
import com.quararix.android.apps.pokercalculator.utils.recognize_tools.ColorAnalyzer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class ImageRecognizing {

    static {
        // Runs once when the class is initialised, so the native OpenCV code is loaded before any
        // Mat is built by this class.
        System.loadLibrary("opencv_java3");
    }

    public static final String TAG = "ImageRecognizing";
    /**
     * Coefficient for determine percent of accuracy error.
     * Allowed range : 0-1
     */
    private static final double COEFFICIENT_CARD_SIZE_ACCURACY = 0.1;
    /**
     * Normalized card width
     */
    private static final double NORMALIZED_CARD_WIDTH = 50.0;
    /**
     * Normalized card height
     */
    private static final double NORMALIZED_CARD_HEIGHT = NORMALIZED_CARD_WIDTH / 5 * 7;
    /**
     * Minimum area for contour
     */
    private static final double MIN_CONTOUR_AREA = 1200;
    /**
     * Both offsets are doubled before use in divideCardsIntoGroups, giving 70 px down the rows and
     * 50 px across the columns.
     */
    private static final int FROM_TOP_LEFT_TO_CENTER_OF_CARD_X = 35;
    private static final int FROM_TOP_LEFT_TO_CENTER_OF_CARD_Y = 25;
    /**
     * Used only as DISTANCE_BETWEEN_CARDS / 9, which is 10 with integer division.
     */
    private static final int DISTANCE_BETWEEN_CARDS = 90;
    private static final int NEAR_TO_BORDER = 30;
    private static final double MAX_AREA_BLACK_SUIT = 500;
    private static final double MIN_AREA_BLACK_SUIT = 50;
    /**
     * Compared with a doubled Manhattan distance, so a group counts as central within about 100 px
     * of the centre.
     */
    private static final int DISTANCE_TO_CENTER_FOR_DEALER = 200;
    /**
     * Used for rank hits here and as the score floor in BlackCardsSearcher.searchCards.
     */
    private static final double MIN_MATCH_VAL_FOR_RANK = 0.68;
    private static final double MIN_MATCH_VAL_FOR_SUIT = 0.8;
    /**
     * Component mark per card index, written by findGroups/dfs and read by divideCardsIntoGroups;
     * 0 means not yet visited.
     */
    ArrayList<Integer> groupMarks;
    private String pathToImage;
    private Mat sourceImage;

    private Context context;
    private IRecognizingCompleted listener;

    /**
     * Letter per suit and per rank, joined into template file names such as the rank file "q.jpg"
     * or the BlackCardsSearcher file "qh.jpg".
     */
    Map<CardSuit, String> SUIT_FILE_NAMES;
    Map<CardValue, String> RANK_FILE_NAMES;
    String pathToRanks;
    String pathToSuits;
    /**
     * Set by recognizing; the template paths below are filled from it and are empty until that
     * call.
     */
    int deckIdentifier;

    /**
     * In points from getPoint and the rank search, x holds the row and y the column; the Point
     * constructor truncates toward zero.
     */
    private class IntPoint {
        public int x;
        public int y;
        IntPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
        IntPoint(Point p) {
            x = (int)p.x;
            y = (int)p.y;
        }
    }

    /**
     * A recognised card with its top-left match position and res, the template-match score used to
     * pick between overlapping hits.
     */
    private class CardWithLoc {
        public CardCode code;
        public IntPoint loc;
        public double res;
        CardWithLoc(CardCode code, IntPoint loc, double res) {
            this.code = code;
            this.loc = loc;
            this.res = res;
        }
    }

    /**
     * Both methods are called synchronously from recognizing, dealer cards first.
     */
    public interface IRecognizingCompleted {
        void setDealerCards(List<CardCode> dealerCards);
        void setMyCards(List<CardCode> myCards);
    }

    /**
     * Imgcodecs.imread returns an empty Mat when the file is missing or unreadable, and this
     * constructor does not check for that.
     */
    public ImageRecognizing (Context context, IRecognizingCompleted listener, String pathToImage) {
        this.context = context;
        this.listener = listener;
        SUIT_FILE_NAMES = new HashMap<>();
        SUIT_FILE_NAMES.put(CardSuit.CLUBS, "c");
        SUIT_FILE_NAMES.put(CardSuit.DIAMONDS, "d");
        SUIT_FILE_NAMES.put(CardSuit.HEARTS, "h");
        SUIT_FILE_NAMES.put(CardSuit.SPADES, "s");

        RANK_FILE_NAMES = new HashMap<>();
        RANK_FILE_NAMES.put(CardValue.N2, "2");
        RANK_FILE_NAMES.put(CardValue.N9, "9");
        RANK_FILE_NAMES.put(CardValue.N3, "3");
        RANK_FILE_NAMES.put(CardValue.N10, "10");
        RANK_FILE_NAMES.put(CardValue.N4, "4");
        RANK_FILE_NAMES.put(CardValue.JACK, "j");
        RANK_FILE_NAMES.put(CardValue.N5, "5");
        RANK_FILE_NAMES.put(CardValue.QUEEN, "q");
        RANK_FILE_NAMES.put(CardValue.N6, "6");
        RANK_FILE_NAMES.put(CardValue.KING, "k");
        RANK_FILE_NAMES.put(CardValue.N7, "7");
        RANK_FILE_NAMES.put(CardValue.ACE, "a");
        RANK_FILE_NAMES.put(CardValue.N8, "8");
        this.pathToImage = pathToImage;
        // The photo is expected at pathToImage plus the file name from the photo_name string
        // resource.
        sourceImage = Imgcodecs.imread(pathToImage + File.separator + context.getString(R.string.photo_name));
    }

    /**
     * Returns false only when the deck folder is missing and cannot be created; otherwise the
     * listener always gets two lists, which may be empty.
     */
    public boolean recognizing(int deckIdentifier) {
        this.deckIdentifier = deckIdentifier;
        File deck = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/decks/deck" + String.valueOf(this.deckIdentifier));
        // Assets are copied only when the folder is newly created, so an existing but incomplete
        // folder is used as it stands.
        if (!deck.exists())
            if (deck.mkdirs())
                AssetProvider.copyAssetFolder(context.getAssets(), "decks" + "/deck" + String.valueOf(this.deckIdentifier), deck.getAbsolutePath());
            else return false;
        // Rank templates sit directly in the deck folder, suit templates in its suits subfolder.
        pathToRanks = deck.getAbsolutePath();
        pathToSuits = pathToRanks + File.separator + "suits";
        // The image is resized to the table size first, because the size limits of the contour
        // filters are set for table-sized images.
        Imgproc.resize(sourceImage, sourceImage, new Size(context.getResources().getInteger(R.integer.table_width), context.getResources().getInteger(R.integer.table_height)));
        // After this rescale the image is no longer table-sized, so later steps read sourceImage's
        // own size.
        toScaleSourceImageForBetterRecognize();
        // searchCards converts sourceImage to grayscale in place, so the image stays
        // single-channel from here on.
        ArrayList<CardWithLoc> cardWithLocs = searchCards(sourceImage);
        ArrayList<ArrayList<CardCode>> groups = divideCardsIntoGroups(cardWithLocs);
        ArrayList<CardCode> dealerCards = new ArrayList<>();
        ArrayList<CardCode> myCards = new ArrayList<>();
        // result always holds at least two lists, so index 1 exists; any extra groups are dropped.
        dealerCards.addAll(groups.get(0));
        myCards.addAll(groups.get(1));
        listener.setDealerCards(dealerCards);
        listener.setMyCards(myCards);
        return true;
    }

    /**
     * Builds a graph whose edges join cards in one line, labels its connected components, and
     * drops repeated card codes, keeping the first. It orders each group by column and returns
     * [dealer, mine, ...] with the most central group first. That group is moved to second place
     * behind an empty dealer list when it is too far from the centre.
     */
    ArrayList<ArrayList<CardCode>> divideCardsIntoGroups(ArrayList<CardWithLoc> cardWithLocs) {
        int n = cardWithLocs.size();
        ArrayList<ArrayList<CardWithLoc>> groups = new ArrayList<>();
        ArrayList<ArrayList<Integer>> graph = new ArrayList<>();
        while (graph.size() < n)
            graph.add(new ArrayList<Integer>());
        // cards lying in one column are connected
        for (int i = 0; i < n; ++i)
            for (int j = i + 1; j < n; ++j) {
                // loc.x is the row, so an edge needs rows within 10 px and columns less than 180
                // px apart.
                if (Math.abs(cardWithLocs.get(i).loc.x - cardWithLocs.get(j).loc.x) <= 10 &&
                        Math.abs(cardWithLocs.get(i).loc.y - cardWithLocs.get(j).loc.y) < 180) {
                    graph.get(i).add(j);
                    graph.get(j).add(i);
                }
            }
        // Afterwards groupMarks.get(i) is the component label of card i.
        findGroups(graph);
        HashSet<Integer> set = new HashSet<>(groupMarks);
        // The HashSet gives no fixed order, so group order before the centre check is arbitrary,
        // and ties in distance are settled by it.
        ArrayList<Integer> listOfGroupMarks = new ArrayList<>(set);
        ArrayList<Boolean> isNotUniqueCard = new ArrayList<>();
        while (isNotUniqueCard.size() < n)
            isNotUniqueCard.add(false);
        // Only later copies are flagged, so the first occurrence of each code survives even if its
        // group differs from the copy's.
        for (int i = 0; i < n; ++i)
            for (int j = i + 1; j < n; ++j)
                if (cardWithLocs.get(i).code == cardWithLocs.get(j).code)
                    isNotUniqueCard.set(j, true);
        for (int i = 0; i < listOfGroupMarks.size(); ++i) {
            ArrayList<CardWithLoc> group = new ArrayList<>();
            int currentGroupMark = listOfGroupMarks.get(i);
            for (int j = 0; j < n; ++j)
                if (currentGroupMark == groupMarks.get(j) && !isNotUniqueCard.get(j))
                    group.add(cardWithLocs.get(j));
            // A group whose cards were all duplicates is skipped.
            if (group.size() > 0)
                groups.add(group);
        }
        for (int i = 0; i < groups.size(); ++i)
            Collections.sort(groups.get(i), new Comparator<CardWithLoc>() {
                @Override
                public int compare(CardWithLoc o1, CardWithLoc o2) {
                    // Sorts by loc.y, the column, so each group reads left to right.
                    return Integer.valueOf(o1.loc.y).compareTo(o2.loc.y);
                }
            });
        ArrayList<Integer> distToCenterForGroup = new ArrayList<>();
        // The image's own size: it may have been rescaled from the table size before the search.
        int imageWidth = sourceImage.width();
        int imageHeight = sourceImage.height();
        for (int i = 0; i < groups.size(); ++i) {
            int minimalDistance = Integer.MAX_VALUE;
            for (int j = 0; j < groups.get(i).size(); ++j) {
                // Example: loc at row 230, column 350 gives centerOfRectX 300 and centerOfRectY
                // 400, which on an 800×600 image scores 0.
                int centerOfRectX = groups.get(i).get(j).loc.x + FROM_TOP_LEFT_TO_CENTER_OF_CARD_X * 2;
                int centerOfRectY = groups.get(i).get(j).loc.y + FROM_TOP_LEFT_TO_CENTER_OF_CARD_Y * 2;
                // This is twice the Manhattan distance from the card's reference point to the
                // image centre: columns (from loc.y) are compared with the width and rows (from
                // loc.x) with the height, because IntPoint holds the row in x. For example, on an
                // 800×600 image a point at row 300, column 400 scores 0.
                int distanceFromCenter = Math.abs(imageWidth - centerOfRectY * 2) + Math.abs(imageHeight - centerOfRectX * 2);
                minimalDistance = Math.min(minimalDistance, distanceFromCenter);
            }
            distToCenterForGroup.add(minimalDistance);
        }
        ArrayList<ArrayList<CardCode>> result = new ArrayList<>();
        // No groups: both lists are empty.
        if (groups.size() == 0) {
            result.add(new ArrayList<CardCode>());
            result.add(new ArrayList<CardCode>());
        }
        else if (groups.size() == 1) {
            result.add(new ArrayList<CardCode>());
            for (int i = 0; i < groups.get(0).size(); ++ i)
                result.get(0).add(groups.get(0).get(i).code);
            // With one group, an empty list is inserted at the front when it is far from the
            // centre, making it the user's cards; otherwise it is the dealer's.
            if (distToCenterForGroup.get(0) > DISTANCE_TO_CENTER_FOR_DEALER)
                result.add(0, new ArrayList<CardCode>());
            else result.add(new ArrayList<CardCode>());
        }
        else {
            int indexClosestToCenterGroup = 0;
            for (int i = 0; i < groups.size(); ++i)
                if (distToCenterForGroup.get(indexClosestToCenterGroup) > distToCenterForGroup.get(i))
                    indexClosestToCenterGroup = i;
            // distToCenterForGroup is not swapped, so the lookup below still reads the closest
            // group's distance.
            Collections.swap(groups, indexClosestToCenterGroup, 0);
            // If even the closest group is off-centre, an empty dealer list is prepended and every
            // group shifts down one place.
            if (distToCenterForGroup.get(indexClosestToCenterGroup) > DISTANCE_TO_CENTER_FOR_DEALER)
                groups.add(0, new ArrayList<CardWithLoc>());
            for (int i = 0; i < groups.size(); ++ i) {
                result.add(new ArrayList<CardCode>());
                for (int j = 0; j < groups.get(i).size(); ++ j)
                    result.get(i).add(groups.get(i).get(j).code);
            }
        }
        return result;
    }

    /**
     * Labels components by starting dfs from every vertex; visited vertices return at once, so
     * each component gets mark v + 1 for its lowest index v, and marks are never 0.
     */
    void findGroups(ArrayList<ArrayList<Integer>> graph) {
        int n = graph.size();
        groupMarks = new ArrayList<>();
        while (groupMarks.size() < n)
            groupMarks.add(0);
        for (int v = 0; v < n; ++v)
            dfs(v, v + 1, graph);
    }

    /**
     * Recursion depth can reach the component size, one frame per card.
     */
    void dfs(int v, int mark, ArrayList<ArrayList<Integer>> graph) {
        int n = graph.size();
        if (v < 0 || v >= n || groupMarks.get(v) != 0)
            return;
        groupMarks.set(v, mark);
        for (int i = 0; i < graph.get(v).size(); ++i)
            dfs(graph.get(v).get(i), mark, graph);
    }

    /**
     * Keeps the full width and a centred band of height round(width × 3 / 4); example: 1080 wide
     * gives an 810-row band, so the source needs at least that many rows.
     */
    private Mat cropFourThreeFormatFromCenter(Mat src) {
        int width = src.cols();
        int height = src.rows();
        int resHeight = (int)(width * 3.0 / 4 + 0.5);
        return src.submat(new Rect(0, height / 2 - resHeight / 2, width, resHeight)).clone();
    }

    /**
     * Replaces sourceImage, so it only affects recognition when called before recognizing.
     */
    public void rotateAndCropPortraitImage() {
        Mat tmp = rotate(sourceImage, 270);
        tmp = cropFourThreeFormatFromCenter(tmp);
        sourceImage = tmp;
    }

    /**
     * Manhattan distance; used to merge nearby template hits.
     */
    int dist(IntPoint p1, IntPoint p2) {
        return Math.abs(p1.x - p2.x) + Math.abs(p1.y - p2.y);
    }

    /**
     * vals.get(i) is the match score at locs.get(i); the constructor builds new lists from the
     * ones passed in.
     */
    class MaxLocsVals {
        public ArrayList<Double> vals;
        public ArrayList<IntPoint> locs;

        MaxLocsVals(ArrayList<Double> vals0, ArrayList<IntPoint> locs0) {
            vals = new ArrayList<>(vals0);
            locs = new ArrayList<IntPoint>(locs0);
        }

        void addAll(MaxLocsVals maxLocsVals) {
            locs.addAll(maxLocsVals.locs);
            vals.addAll(maxLocsVals.vals);
        }
    }

    /**
     * Reads a single-channel float matrix such as a matchTemplate result in row-major order. An
     * index is a candidate when its value exceeds the threshold and the next value in that order;
     * the last element is never a candidate. Candidates within Manhattan distance 10 of an
     * accepted point replace it only if they score higher, so each neighbourhood keeps its best
     * value. Points carry row in x and column in y.
     */
    MaxLocsVals searchLocalMaxWithThresh(Mat mat, double threshold) {
        ArrayList<IntPoint> locs = new ArrayList<>();
        ArrayList<Integer> possibleLocs = new ArrayList<>();
        ArrayList<Double> vals = new ArrayList<>();
        ArrayList<Double> possibleVals = new ArrayList<>();
        int rows = mat.rows(), cols = mat.cols(), n = (int)mat.total() * mat.channels();
        float [] data = new float[n];
        mat.get(0, 0, data);
        double lastSeenValue = data[0];
        for (int i = 0; i < n - 1; ++ i) {
            double currentValue = data[i + 1];
            if (lastSeenValue > threshold && lastSeenValue > currentValue)
            {
                possibleLocs.add(i);
                possibleVals.add(lastSeenValue);
            }
            lastSeenValue = currentValue;
        }
        if (possibleLocs.isEmpty())
            return new MaxLocsVals(vals, locs);
        // The first candidate always seeds the list, so later merges compare against it.
        locs.add(getPoint(possibleLocs.get(0), cols));
        vals.add(possibleVals.get(0));
        possibleLocs.remove(0);
        possibleVals.remove(0);
        for (int i = 0; i < possibleLocs.size(); ++ i) {
            IntPoint currentPoint = getPoint(possibleLocs.get(i), cols);
            double currentVal = possibleVals.get(i);
            boolean isNoPointsNearby = true;
            for (int j = 0; j < locs.size() && isNoPointsNearby; ++ j)
                if (dist(locs.get(j), currentPoint) < DISTANCE_BETWEEN_CARDS / 9) {
                    isNoPointsNearby = false;
                    if (currentVal > vals.get(j)) {
                        locs.set(j, currentPoint);
                        vals.set(j, currentVal);
                    }
                }
            if (isNoPointsNearby) {
                locs.add(currentPoint);
                vals.add(currentVal);
            }
        }
        return new MaxLocsVals(vals, locs);
    }

    /**
     * Splits a row-major index; example: index 45 with 20 columns gives row 2, column 5.
     */
    IntPoint getPoint(int coord, int fieldWidth) {
        return new IntPoint(coord / fieldWidth, coord % fieldWidth);
    }

    /**
     * Matches one rank template inside each candidate card rect, collects local maxima scoring at
     * least 0.68 in image coordinates, and keeps a hit only when a suit is found in the strip just
     * below it.
     */
    ArrayList<CardWithLoc> searchCardWithRank(Mat img, CardValue rank, ArrayList<Rect> boundRect) {
        ArrayList<CardWithLoc> cardsWithLoc = new ArrayList<>();
        Mat rankTemplate = Imgcodecs.imread(pathToRanks + File.separator + RANK_FILE_NAMES.get(rank) + ".jpg", Imgcodecs.IMREAD_GRAYSCALE);
        int rankTWidth = rankTemplate.width();
        int rankTHeight = rankTemplate.height();
        int imgWidth = img.width();
        int imgHeight = img.height();
        ArrayList<IntPoint> possibleLocs = new ArrayList<>();
        ArrayList<Double> possibleVals = new ArrayList<>();
        Mat result = new Mat();
        for (int i = 0; i < boundRect.size(); ++ i) {
            int offsetX = boundRect.get(i).x;
            int offsetY = boundRect.get(i).y;
            Mat roi = img.submat(boundRect.get(i));
            // matchTemplate needs a template no larger than the region; this check also skips
            // equal sizes.
            if (!sizeIncludes(roi.size(), rankTemplate.size()))
                continue;
            Imgproc.matchTemplate(roi, rankTemplate, result, Imgproc.TM_CCOEFF_NORMED);
            MaxLocsVals tmp = searchLocalMaxWithThresh(result, MIN_MATCH_VAL_FOR_RANK);
            for (int j = 0; j < tmp.locs.size(); ++ j) {
                IntPoint newPoint = tmp.locs.get(j);
                // Shifts ROI coordinates to image coordinates: the row gets the rect's y, the
                // column its x.
                newPoint.x += offsetY;
                newPoint.y += offsetX;
                tmp.locs.set(j, newPoint);
            }
            possibleLocs.addAll(tmp.locs);
            possibleVals.addAll(tmp.vals);
        }
        for (int i = 0; i < possibleLocs.size(); ++ i) {
            IntPoint loc = possibleLocs.get(i);
            // The suit strip starts 3 rows below and 5 columns left of the rank's top-left corner,
            // is 10 px wider and twice as tall as the template. Example: a 20×25 template hit at
            // row 100, column 200 gives rect x 195, y 103, 30 wide, 50 tall.
            double y0 = loc.x + 3;
            double x0 = loc.y - 5;
            double width = rankTWidth + 10;
            double height = rankTHeight * 2;
            // Rejects strips running past the right or bottom edge or starting at column 0 or
            // less; y0 is always at least 3.
            if (x0 + width < imgWidth && y0 + height < imgHeight && x0 > 0) {
                CardSuit cardSuit = tryToFindSuitInRect(img, new Rect((int)x0, (int)y0, (int)width, (int)height));
                if (cardSuit == null)
                    continue;
                CardCode currentCard = CardCode.getCardForSuitValue(rank, cardSuit);
                double currentResult = possibleVals.get(i);
                cardsWithLoc.add(new CardWithLoc(currentCard, loc, currentResult));
            }
        }
        return cardsWithLoc;
    }

    /**
     * Gray conversion, 5×5 blur and Gaussian adaptive threshold give a binary image whose contours
     * of area at least 1200 and not at the border become candidate rects. Rects inside another
     * rect are dropped. Every rank is matched in the rest, and hits within distance 10 are merged,
     * keeping the higher score; on a tie the earlier rank in CardValue order wins.
     */
    ArrayList<CardWithLoc> searchCards(Mat mat) {
        ArrayList<CardWithLoc> resultCards = new ArrayList<>();
        ArrayList<CardWithLoc> allCards = new ArrayList<>();
        Mat blurredMat = new Mat();
        Mat hierarchy = new Mat();
        // Converting in place changes the caller's Mat; the templates are loaded as grayscale, and
        // matchTemplate needs image and template of the same type.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2GRAY);
        Imgproc.blur(mat, blurredMat, new Size(5, 5));
        Imgproc.adaptiveThreshold(blurredMat, blurredMat, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 5, 2);
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(blurredMat, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        ArrayList<Rect> boundingRects = new ArrayList<>();
        for (int i = 0; i < contours.size(); ++ i) {
            if (Imgproc.contourArea(contours.get(i)) < MIN_CONTOUR_AREA)
                continue;
            Rect currentRect = Imgproc.boundingRect(contours.get(i));
            if (!isBorderContour(currentRect))
                boundingRects.add(currentRect);
        }
        ArrayList<Rect> result = new ArrayList<>();
        for (int i = 0; i < boundingRects.size(); ++ i) {
            Rect currentRect = boundingRects.get(i);
            boolean haveNoAncestorsOrDescendants = true;
            // Despite the flag's name, only being inside another rect removes a rect; containing
            // others does not.
            for (int j = 0; j < boundingRects.size() && haveNoAncestorsOrDescendants; ++ j) {
                if (i == j)
                    continue;
                if (rectIncludes(boundingRects.get(j), currentRect))
                    haveNoAncestorsOrDescendants = false;
            }
            if (haveNoAncestorsOrDescendants)
                result.add(currentRect);
        }
        for (CardValue card : CardValue.values())
            allCards.addAll(searchCardWithRank(mat, card, result));
        for (int i = 0; i < allCards.size(); ++ i) {
            CardWithLoc currentCard = allCards.get(i);
            boolean isDifferent = true;
            for (int j = 0; j < resultCards.size() && isDifferent; ++ j) {
                CardWithLoc checkingCard = resultCards.get(j);
                if (dist(currentCard.loc, checkingCard.loc) < 10) {
                    isDifferent = false;
                    if (currentCard.res > checkingCard.res)
                        resultCards.set(j, currentCard);
                }
            }
            if (isDifferent)
                resultCards.add(currentCard);
        }
        return resultCards;
    }

    /**
     * Rect.contains treats the right and bottom edges as outside, and br() lies on them, so a rect
     * sharing the outer rect's right or bottom edge does not count as included.
     */
    boolean rectIncludes(Rect firstRect, Rect secondRect) {
        return (firstRect.contains(secondRect.br())) && firstRect.contains(secondRect.tl());
    }

    /**
     * True only when the first size is strictly larger in both width and height.
     */
    boolean sizeIncludes(Size firstSize, Size secondSize) {
        return !(firstSize.width <= secondSize.width) && !(firstSize.height <= secondSize.height);
    }

    /**
     * Runs matching only when the result would have at least one row and column; otherwise result
     * is left untouched.
     */
    void matchTemplate(Mat image, Mat tmp, Mat result) {
        int result_cols =  image.cols() - tmp.cols() + 1;
        int result_rows = image.rows() - tmp.rows() + 1;
        if (result_cols > 0 && result_rows > 0)
            Imgproc.matchTemplate(image, tmp, result, Imgproc.TM_CCOEFF_NORMED);
    }

    private boolean isBorderContour(Rect rect) {
        int topLeftX = rect.x;
        int bottomRightX = rect.x + rect.width;
        int topLeftY = rect.y;
        int bottomRightY = rect.y + rect.height;
        int nearToBorder = 0;
        // Counts how many sides lie within 30 px of the edge of the searched image, which may have
        // been rescaled from the table size. For example, a rect at x = 10, y = 10 touches the
        // left and top sides and counts as border.
        if (topLeftX < NEAR_TO_BORDER) nearToBorder++;
        if (sourceImage.width() - bottomRightX < NEAR_TO_BORDER) nearToBorder++;
        if (topLeftY < NEAR_TO_BORDER) nearToBorder++;
        if (sourceImage.height() - bottomRightY < NEAR_TO_BORDER) nearToBorder++;
        // Touching just one side is not enough; at least two sides must be near the edge.
        return nearToBorder > 1;
    }

    /**
     * Returns a new table-sized Mat and leaves the input as it was.
     */
    Mat normalize(Mat mat) {
        Mat resultMat = new Mat();
        Imgproc.resize(mat, resultMat, new Size(context.getResources().getInteger(R.integer.table_width), context.getResources().getInteger(R.integer.table_height)));
        return resultMat;
    }

    /**
     * Matches each of the four suit templates in the rect, adds a fixed per-suit compensation to
     * the best score, and returns the highest suit whose adjusted score exceeds 0.8, or null.
     * Example: a raw 0.78 at index 3 becomes 0.84 and passes, while a raw 0.82 at index 2 becomes
     * 0.79 and fails. Templates not strictly smaller than the rect are skipped.
     */
    CardSuit tryToFindSuitInRect(Mat mat, Rect rect) {
        double thresh = MIN_MATCH_VAL_FOR_SUIT;
        double []suitCompensation = {0, 0, -0.03, 0.06};
        double []res = {0, 0, 0, 0};
        Point []loc = new Point[4];
        Mat roi = mat.submat(rect);
        CardSuit resSuit = null;
        double maxValue = 0;
        for (int i = 0; i < 4; ++ i) {
            Mat tmp = Imgcodecs.imread(pathToSuits + File.separator + SUIT_FILE_NAMES.get(CardSuit.getSuitForCode(i)) + ".jpg", Imgcodecs.IMREAD_GRAYSCALE);
            Mat result = new Mat();
            if (!sizeIncludes(roi.size(), tmp.size()))
                continue;
            Imgproc.matchTemplate(roi, tmp, result, Imgproc.TM_CCOEFF_NORMED);
            Core.MinMaxLocResult mmr = Core.minMaxLoc(result);
            res[i] = mmr.maxVal + suitCompensation[i];
            loc[i] = mmr.maxLoc;
            if (res[i] > thresh && res[i] > maxValue) {
                maxValue = res[i];
                resSuit = CardSuit.getSuitForCode(i);
            }
        }
        return resSuit;
    }

    /**
     * Finds dark symbols on a table-sized copy of the image, guesses each symbol's suit from its
     * colour, and matches combined rank-and-suit templates in each region.
     */
    class BlackCardsSearcher {

        Mat image;
        Mat coloredImage;
        ArrayList<Rect> rois;
        ArrayList<CardSuit> suitsForRois;
        /**
         * Smallest region size before the 3 px margin is added, so every region is at least 32
         * wide and 34 tall.
         */
        int minRoiHeight = 28;
        int minRoiWidth = 26;

        BlackCardsSearcher(Mat mat) {
            coloredImage = new Mat();
            mat.copyTo(coloredImage);
            Imgproc.resize(coloredImage, coloredImage, new Size(context.getResources().getInteger(R.integer.table_width), context.getResources().getInteger(R.integer.table_height)));
            image = new Mat();
            Imgproc.cvtColor(coloredImage, image, Imgproc.COLOR_BGR2GRAY);
            rois = getRegionsOfInterest();
            suitsForRois = getSuitsForRois();
        }

        /**
         * Example: a contour rect (100, 50, 20 wide, 30 tall) becomes (97, 47, 32 wide, 36 tall).
         */
        Rect getPreparedRoi(Rect src) {
            Rect result = new Rect();
            result.x = src.x - 3;
            result.y = src.y - 3;
            result.height = Math.max(src.height, minRoiHeight) + 6;
            result.width = Math.max(src.width, minRoiWidth) + 6;
            return result;
        }

        ArrayList<Rect> getRegionsOfInterest() {
            List<MatOfPoint> contours = new ArrayList<>();
            Mat blackAndWhite = new Mat();
            Mat hierarchy = new Mat();
            // Inverse threshold at 210 turns darker pixels white, so the contours outline dark
            // marks.
            Imgproc.threshold(image, blackAndWhite, 210, 255, Imgproc.THRESH_BINARY_INV);
            Imgproc.findContours(blackAndWhite, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
            ArrayList<Rect> resultRegions = new ArrayList<>();
            for (int i = 0; i < contours.size(); ++ i) {
                // Keeps contours with area from 50 to 500.
                if (Imgproc.contourArea(contours.get(i)) > MAX_AREA_BLACK_SUIT || Imgproc.contourArea(contours.get(i)) < MIN_AREA_BLACK_SUIT)
                    continue;
                Rect preparedRoi = getPreparedRoi(Imgproc.boundingRect(contours.get(i)));
                // Regions that, after the margin, reach past the image are dropped, which keeps
                // submat within bounds.
                if (rectIncludes(new Rect(0, 0, image.width(), image.height()), preparedRoi))
                    resultRegions.add(preparedRoi);
            }
            return resultRegions;
        }

        /**
         * Colours other than these four give null, and the region is then skipped by
         * searchCardInRoiWithSuit.
         */
        CardSuit getSuitForColor(Color color) {
            switch(color) {
                case GREEN : return CardSuit.CLUBS;
                case BLUE : return CardSuit.DIAMONDS;
                case DARK : return CardSuit.SPADES;
                case RED : return CardSuit.HEARTS;
                default : return null;
            }
        }

        CardSuit determineSuitInRect(Rect rect) {
            Mat region = coloredImage.submat(rect);
            return getSuitForColor(ColorAnalyzer.getImageColor(region));
        }

        ArrayList<CardSuit> getSuitsForRois() {
            ArrayList<CardSuit> resultSuits = new ArrayList<>();
            for (Rect rect : rois)
                resultSuits.add(determineSuitInRect(rect));
            return resultSuits;
        }

        CardWithLoc searchCardInRoiWithSuit(Rect rect, CardSuit suit) {
            if (suit == null)
                return null;
            Mat roi = image.submat(rect);
            Mat result = new Mat();
            // The placeholder card with score 0 is returned when no template scores above 0, and
            // the 0.68 floor in searchCards then drops it. Here loc.x is the column and loc.y the
            // row.
            CardWithLoc resultCard = new CardWithLoc(CardCode.SPADES_JACK, new IntPoint(0, 0), 0);
            for (CardValue value : CardValue.values()) {
                Mat tmp = Imgcodecs.imread(pathToRanks + File.separator + RANK_FILE_NAMES.get(value)
                        + SUIT_FILE_NAMES.get(suit) + ".jpg", Imgcodecs.IMREAD_GRAYSCALE);
                Imgproc.matchTemplate(roi, tmp, result, Imgproc.TM_CCOEFF_NORMED);
                Core.MinMaxLocResult mmr = Core.minMaxLoc(result);
                if (resultCard.res < mmr.maxVal)
                    resultCard = new CardWithLoc(CardCode.getCardForSuitValue(value, suit),
                            new IntPoint((int)(rect.x + mmr.maxLoc.x), (int)(rect.y + mmr.maxLoc.y)), mmr.maxVal);
            }
            return resultCard;
        }

        /**
         * Same merge rule as searchCards: hits within distance 10 collapse to the higher score, in
         * input order.
         */
        ArrayList<CardWithLoc> filterCards(ArrayList<CardWithLoc> cardWithLocs) {
            ArrayList<CardWithLoc> resultCards = new ArrayList<>();
            for (int i = 0; i < cardWithLocs.size(); ++i) {
                CardWithLoc currentCard = cardWithLocs.get(i);
                boolean isDifferent = true;
                for (int j = 0; j < resultCards.size() && isDifferent; ++j) {
                    CardWithLoc checkingCard = resultCards.get(j);
                    if (dist(currentCard.loc, checkingCard.loc) < 10) {
                        isDifferent = false;
                        if (currentCard.res > checkingCard.res)
                            resultCards.set(j, currentCard);
                    }
                }
                if (isDifferent)
                    resultCards.add(currentCard);
            }
            return resultCards;
        }

        ArrayList<CardWithLoc> searchCards() {
            ArrayList<CardWithLoc> cardWithLocs = new ArrayList<>();
            for (int i = 0; i < rois.size(); ++ i) {
                CardWithLoc card = searchCardInRoiWithSuit(rois.get(i), suitsForRois.get(i));
                if (card != null && card.res > MIN_MATCH_VAL_FOR_RANK)
                    cardWithLocs.add(card);
            }
            return filterCards(cardWithLocs);
        }
    }

    /**
     * Measures dealer-area card contours whose width-to-height ratio is within 0.1 of 50/70 (about
     * 0.714). It then scales sourceImage so their average height becomes 70 px. Example: an
     * average height of 140 gives scale 0.5, turning 1280×720 into 640×360.
     */
    private void toScaleSourceImageForBetterRecognize() {
        Mat mat = cropDealerCards(sourceImage);
        Mat blurredMat = new Mat();
        Mat hierarchy = new Mat();
        // mat is a clone from cropDealerCards, so the conversion leaves sourceImage in colour.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_BGR2GRAY);
        Imgproc.blur(mat, blurredMat, new Size(5, 5));
        Imgproc.adaptiveThreshold(blurredMat, blurredMat, 255, Imgproc.ADAPTIVE_THRESH_GAUSSIAN_C, Imgproc.THRESH_BINARY, 5, 2);
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(blurredMat, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        ArrayList<Rect> boundingRects = new ArrayList<>();
        for (int i = 0; i < contours.size(); ++ i) {
            if (Imgproc.contourArea(contours.get(i)) < MIN_CONTOUR_AREA)
                continue;
            Rect currentRect = Imgproc.boundingRect(contours.get(i));
            if (Math.abs((double) currentRect.width / currentRect.height - NORMALIZED_CARD_WIDTH / NORMALIZED_CARD_HEIGHT) < COEFFICIENT_CARD_SIZE_ACCURACY)
                boundingRects.add(currentRect);
        }
        double sum = 0;
        for (int i = 0; i < boundingRects.size(); ++ i)
            sum += boundingRects.get(i).height;
        // With no matching rects this is 0.0 / 0 = NaN, the check below fails, and the image keeps
        // its size.
        double averageHeight = sum / boundingRects.size();
        if (averageHeight > 0) {
            double scale = NORMALIZED_CARD_HEIGHT / averageHeight;
            Size size = new Size(sourceImage.width() * scale, sourceImage.height() * scale);
            Imgproc.resize(sourceImage, sourceImage, size);
        }
    }

    /**
     * The dealer rectangle is given in table-size resource units and is scaled by the image's
     * width and height ratio; the clone detaches the result from the source.
     */
    private Mat cropDealerCards(Mat mat) {
        float width = mat.cols();
        float height = mat.rows();
        float newX0Coord = width * context.getResources().getInteger(R.integer.dealer_rectangle_x0) / context.getResources().getInteger(R.integer.table_width);
        float newY0Coord = height * context.getResources().getInteger(R.integer.dealer_rectangle_y0) / context.getResources().getInteger(R.integer.table_height);
        float newWidth = width * context.getResources().getInteger(R.integer.dealer_rectangle_width) / context.getResources().getInteger(R.integer.table_width);
        float newHeight = height * context.getResources().getInteger(R.integer.dealer_rectangle_height) / context.getResources().getInteger(R.integer.table_height);
        Rect cropped = new Rect((int)newX0Coord, (int)newY0Coord, (int)newWidth, (int)newHeight);
        return mat.submat(cropped).clone();
    }

    /**
     * Pads the source into a black square, rotates it about the centre, then cuts out the source's
     * area with width and height swapped, which matches a 90° or 270° turn. Example: 1920 rows ×
     * 1080 columns pads to 1920 square with the image at x 420, and the result is 1080 rows × 1920
     * columns. The padding is 8-bit three-channel, so a colour source is expected.
     */
    private Mat rotate(Mat source, double angle) {
        int maxSize = Math.max(source.rows(), source.cols());
        Mat rotated = Mat.zeros(maxSize, maxSize, CvType.CV_8UC3);
        Rect smallSubImage;
        if (source.rows() > source.cols())
            smallSubImage = new Rect((rotated.cols() - source.cols()) / 2, 0, source.cols(), source.rows());
        else
            smallSubImage = new Rect(0, (rotated.rows() - source.rows()) / 2, source.cols(), source.rows());
        Mat bigSubImage = rotated.submat(smallSubImage);
        source.copyTo(bigSubImage);
        Mat tmp = rotated.clone();
        Mat rotationMatrix = Imgproc.getRotationMatrix2D(new Point(rotated.cols() / 2.0f, rotated.rows() / 2.0f), angle, 1.0);
        Imgproc.warpAffine(rotated, tmp, rotationMatrix, new Size(rotated.cols(), rotated.rows()));
        Rect resultROI = new Rect(smallSubImage.y, smallSubImage.x, smallSubImage.height, smallSubImage.width);
        return tmp.submat(resultROI).clone();
    }
}
