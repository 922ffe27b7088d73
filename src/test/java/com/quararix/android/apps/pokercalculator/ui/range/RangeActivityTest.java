/*
 * Robolectric tests for the range picker, which has a table of 169 hand cells, a seek bar that
 * counts hands, a percent label, and menu actions to invert, clear, pick preset groups, save,
 * load, delete and confirm. start() builds RangeActivity from buildIntent with the given
 * combination codes and player id 7. rotate() recreates the activity through the same controller,
 * to check that the selection and open dialogs survive. The selection is read from each cell's
 * selected flag in table order, and saved ranges are checked as strings in the app settings, so
 * the table, the menu's load item and the stored list must agree.
 */
package com.quararix.android.apps.pokercalculator.ui.range;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.TestSupport;
import com.quararix.android.apps.pokercalculator.model.RangeCombination;
import com.quararix.android.apps.pokercalculator.utils.CombinationsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RangeActivityTest {

    /**
     * Both fields are replaced by rotate() and by the restart in savedRangesSurviveARestart.
     */
    private ActivityController<RangeActivity> controller;
    private RangeActivity activity;

    @Test
    public void gridFollowsTheCodeOrderAndTapTogglesACell() {
        // A null code array opens an empty table, and cell i must show the text of combination
        // code i.
        start(null);
        List<TextView> cells = cells();
        assertEquals(169, cells.size());
        for (int i = 0; i < 169; i++) {
            assertEquals(CombinationsUtils.convertCombinationsToStrings(
                    new RangeCombination[]{RangeCombination.getCombinationForCode(i)}, activity),
                    cells.get(i).getText().toString());
        }
        // Cell 13 starts the second table row and holds AKo, which is 12 of the 1326 hands.
        // Selecting it moves the bar to 12 and deselecting moves it back to 0, so the bar counts
        // the hands in the selection.
        cells.get(13).performClick();
        assertTrue(cells.get(13).isSelected());
        assertEquals(12, seekBar().getProgress());
        cells.get(13).performClick();
        assertFalse(cells.get(13).isSelected());
        assertEquals(0, seekBar().getProgress());
    }

    @Test
    public void sliderSelectsTheStrongestHandsAndShowsThePercent() {
        start(null);
        // 66 presses of the arrow key drag the bar to 66 of the 1326 hands
        for (int i = 0; i < 66; i++) {
            seekBar().onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // The eleven cells hold 8 pairs × 6 + 3 suited aces × 4 = 60 hands, at most the bar's 66.
        // The label truncates, so 60 or 66 out of 1326 both show as 4%.
        assertEquals("[AA, AKs, AQs, AJs, KK, QQ, JJ, TT, 99, 88, 77]", selected().toString());
        assertEquals("4%", percent());
    }

    @Test
    public void clearAndInvertTheSelection() {
        // Codes 0 and 14 are AA and KK, 12 hands, which is 0.9% and shows as 0%. Inverting selects
        // the other 167 cells, 1314 hands or 99.1%, shown as 99%.
        start(new int[]{0, 14});
        assertEquals("0%", percent());
        menu(R.id.action_invert_selection);
        assertEquals(167, selected().size());
        assertEquals("99%", percent());
        menu(R.id.action_clear_selection);
        assertTrue(selected().isEmpty());
        assertEquals("0%", percent());
        // a rotation keeps the cleared table, not the selection the screen was opened with
        rotate();
        assertTrue(selected().isEmpty());
        assertEquals("0%", percent());
    }

    @Test
    public void presetGroupsSelectTheirCells() {
        start(null);
        menu(R.id.action_preconfigured_range);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.preconfigured_range_pairs)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.preconfigured_range_suited_connectors)).setChecked(true);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Pairs give 13 cells of 6 hands and suited connectors give 12 cells of 4, 126 hands in
        // all, which is 9.5% and shows as 9%.
        assertEquals("[AA, AKs, KK, KQs, QQ, QJs, JJ, JTs, TT, T9s, 99, 98s, 88, 87s, 77, 76s, 66, 65s, 55, 54s, "
                + "44, 43s, 33, 32s, 22]", selected().toString());
        assertEquals("9%", percent());
        // reopened, the dialog shows both groups on; clearing pairs keeps the connectors
        menu(R.id.action_preconfigured_range);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox pairs = (CheckBox) dialog.findViewById(R.id.preconfigured_range_pairs);
        assertTrue(pairs.isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.preconfigured_range_suited_connectors)).isChecked());
        pairs.setChecked(false);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Unchecking pairs removes only the pair cells, leaving the 12 suited connectors.
        assertEquals(12, selected().size());
        assertFalse(selected().contains("AA"));
    }

    @Test
    public void saveUnderANameButNotWithoutOne() {
        start(new int[]{0});
        // An empty name stores nothing, so the load item stays disabled and the settings list
        // stays empty.
        assertFalse(loadItem().isEnabled());
        save("");
        assertFalse(loadItem().isEnabled());
        assertTrue(TestSupport.app().getSettings().getRanges().isEmpty());
        // the name is entered after a rotation
        menu(R.id.action_save_range);
        rotate();
        name("Aces");
        assertTrue(loadItem().isEnabled());
        List<String> saved = TestSupport.app().getSettings().getRanges();
        assertEquals(1, saved.size());
        // Only the name prefix and the code-list suffix of the stored string are checked.
        assertTrue(saved.get(0), saved.get(0).startsWith("Aces#@#") && saved.get(0).endsWith("#@#[0]"));
    }

    @Test
    public void loadASavedRangeAndDeleteOneRow() {
        start(new int[]{0, 14});
        save("Big pairs");
        menu(R.id.action_clear_selection);
        save("Nothing");
        menu(R.id.action_load_range);
        ListView list = loadList();
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(0);
        TestSupport.idle();
        // The first saved row restores AA and KK, and the bar goes back to 6 + 6 = 12.
        assertEquals("[AA, KK]", selected().toString());
        assertEquals(12, seekBar().getProgress());

        menu(R.id.action_load_range);
        list = loadList();
        assertEquals("Nothing", ((TextView) list.getChildAt(1).findViewById(R.id.range_name)).getText().toString());
        // Deleting a row removes it from both the list and the settings at once. Deleting the last
        // row closes the dialog and disables the load item.
        list.getChildAt(1).findViewById(R.id.range_delete_button).performClick();
        assertEquals(1, list.getCount());
        assertEquals(1, TestSupport.app().getSettings().getRanges().size());
        list.getChildAt(0).findViewById(R.id.range_delete_button).performClick();
        TestSupport.idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(loadItem().isEnabled());
        assertTrue(TestSupport.app().getSettings().getRanges().isEmpty());
    }

    @Test
    public void deleteAllAsksFirst() {
        start(new int[]{0});
        save("One");
        save("Two");
        menu(R.id.action_load_range);
        // The load dialog's negative button asks for confirmation before deleting all. Declining
        // keeps both ranges, and confirming removes them and disables loading.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.confirm_dialog_title), shadowOf(confirmation).getTitle().toString());
        click(confirmation, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, TestSupport.app().getSettings().getRanges().size());

        menu(R.id.action_load_range);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(TestSupport.app().getSettings().getRanges().isEmpty());
        assertFalse(loadItem().isEnabled());
    }

    @Test
    public void checkReturnsTheSelection() {
        start(new int[]{0});
        // Cell 13 (AKo) is added to code 0, so the result must carry codes 0 and 13 in table
        // order, plus the player id 7 that start() passed in.
        cells().get(13).performClick();
        menu(R.id.action_check);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertArrayEquals(new int[]{0, 13}, shadowOf(activity).getResultIntent().getIntArrayExtra(RangeActivity.KEY_COMBINATIONS));
        assertEquals(7, shadowOf(activity).getResultIntent().getLongExtra(RangeActivity.KEY_PLAYER_ID, -1));
    }

    @Test
    public void savedRangesSurviveARestart() {
        // Codes 1 and 13 are AKs and AKo. Destroying the activity and starting a new one shows the
        // range was kept in settings, and the load dialog must keep its list across a rotation.
        start(new int[]{1, 13});
        save("AK");
        controller.pause().stop().destroy();
        start(null);
        assertTrue(loadItem().isEnabled());
        menu(R.id.action_load_range);
        rotate();
        ListView list = loadList();
        assertEquals("AK", ((TextView) list.getChildAt(0).findViewById(R.id.range_name)).getText().toString());
        shadowOf(list).performItemClick(0);
        TestSupport.idle();
        assertEquals("[AKs, AKo]", selected().toString());
    }

    private void start(int[] combinations) {
        Context app = TestSupport.app();
        // Player id 7 is fixed here, and checkReturnsTheSelection expects to get it back.
        controller = Robolectric.buildActivity(RangeActivity.class, RangeActivity.buildIntent(app, combinations, 7)).setup();
        activity = controller.get();
    }

    private void rotate() {
        // recreate() swaps in a new activity instance, so the field must be fetched again before
        // any view lookup.
        controller.recreate();
        activity = controller.get();
        TestSupport.idle();
    }

    /**
     * Flattens the table row by row, so the list index equals the grid position, which the first
     * test ties to the combination code.
     */
    private List<TextView> cells() {
        List<TextView> cells = new ArrayList<>();
        ViewGroup table = activity.findViewById(R.id.rangeTable);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add((TextView) row.getChildAt(c));
            }
        }
        return cells;
    }

    /**
     * Cells are visited in grid order, so the expected name lists read row by row.
     */
    private List<String> selected() {
        List<String> names = new ArrayList<>();
        for (TextView cell : cells()) {
            if (cell.isSelected()) {
                names.add(cell.getText().toString());
            }
        }
        return names;
    }

    private SeekBar seekBar() {
        return activity.findViewById(R.id.seekHand);
    }

    private String percent() {
        return ((TextView) activity.findViewById(R.id.rangePercent)).getText().toString();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        TestSupport.idle();
    }

    /**
     * The item is found in the appcompat toolbar's current menu, whose enabled flag the tests use
     * to tell whether any saved range exists.
     */
    private android.view.MenuItem loadItem() {
        Toolbar bar = activity.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.action_bar);
        return bar.getMenu().findItem(R.id.action_load_range);
    }

    private void save(String name) {
        menu(R.id.action_save_range);
        name(name);
    }

    /** Types the name into the open save dialog and confirms it. */
    private void name(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.range_name)).setText(name);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    private ListView loadList() {
        // populateItems lays out the rows, so getChildAt can reach each row's name and delete
        // button.
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.saved_ranges);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Idling lets the work posted by the click run first, such as a follow-up confirmation dialog
     * or a settings write.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestSupport.idle();
    }
}
