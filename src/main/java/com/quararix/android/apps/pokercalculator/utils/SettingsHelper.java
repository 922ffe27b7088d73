/*
 * Names the app's individual settings on top of Settings and gives each a typed getter and setter
 * with its own default. Most keys are read from string resources through the stored context, so
 * the key text lives in the app's resources; the ranges entries use fixed keys instead. Range
 * strings are kept as a JSON list beside a separate boolean flag. Every setter commits at once
 * through the base class.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.quararix.android.apps.pokercalculator.R;

import java.util.List;

public class SettingsHelper extends Settings {
    /**
     * Mode and keyboard-type strings for the string settings; TWO_COLOR_MODE and
     * VALUE_SUIT_KEYBOARD_TYPE are what the getters return when nothing has been stored.
     */
    public static final String FOUR_COLOR_MODE = "four_color";
    public static final String SUIT_VALUE_KEYBOARD_TYPE = "sv_type";
    public static final String TWO_COLOR_MODE = "two_color";
    public static final String VALUE_SUIT_KEYBOARD_TYPE = "vs_type";
    /**
     * Unlike the other settings, these keys are fixed strings rather than resource strings.
     */
    private static final String HAS_RANGES = "hasRanges";
    private static final String RANGES = "ranges";

    public SettingsHelper(Context context) {
        super(context);
    }

    /**
     * Removes only the stored range list; the hasRanges flag is left as it was and must be reset
     * separately through setHasRanges.
     */
    public void clearRanges() {
        Editor preferencesEditor = getPreferencesEditor();
        preferencesEditor.remove(RANGES);
        preferencesEditor.commit();
    }

    public String getColorMode() {
        // Falls back to two-color mode when no color mode has been saved.
        return getString(getContext().getString(R.string.settings_color_mode), TWO_COLOR_MODE);
    }

    public int getDeckId() {
        // Returns 0 when no deck has been chosen.
        return getInt(getContext().getString(R.string.settings_deck_id), 0);
    }

    public boolean getHasRanges() {
        return getBoolean(HAS_RANGES, false);
    }

    public String getKeyboardType() {
        return getString(getContext().getString(R.string.settings_keyboard_type), VALUE_SUIT_KEYBOARD_TYPE);
    }

    public List<String> getRanges() {
        return getStringArray(RANGES);
    }

    public boolean isEnabledAutoCalculation() {
        return getBoolean(getContext().getString(R.string.settings_auto_calculate), false);

    }

    public boolean isEnabledBruteForceSearch() {
        // Unlike the other switches, brute-force search defaults to on.
        return getBoolean(getContext().getString(R.string.settings_brute_force_search), true);

    }

    public boolean isPhotoTutorialComplete() {
        return getBoolean(getContext().getString(R.string.settings_photo_tutorial_complete), false);
    }

    public boolean isVoiceTutorialComplete() {
        return getBoolean(getContext().getString(R.string.settings_voice_tutorial_complete), false);
    }

    public void setAutoCalculate(boolean isEnabled) {
        setBoolean(getContext().getString(R.string.settings_auto_calculate), isEnabled);
    }

    public void setBruteForceSearch(boolean isEnabled) {
        setBoolean(getContext().getString(R.string.settings_brute_force_search), isEnabled);
    }

    public void setColorMode(String mode) {
        setString(getContext().getString(R.string.settings_color_mode), mode);
    }

    public void setDeckId(int deckId) {
        setInt(getContext().getString(R.string.settings_deck_id), deckId);
    }

    public void setHasRanges(boolean hasRanges) {
        setBoolean(HAS_RANGES, hasRanges);
    }

    public void setKeyboardType(String type) {
        setString(getContext().getString(R.string.settings_keyboard_type), type);
    }

    public void setPhotoTutorialComplete(boolean complete) {
        setBoolean(getContext().getString(R.string.settings_photo_tutorial_complete), complete);
    }

    /**
     * Passing an empty list deletes the stored ranges, the same effect as clearRanges.
     */
    public void setRanges(List<String> ranges) {
        setStringArray(RANGES, ranges);
    }

    public void setVoiceTutorialComplete(boolean complete) {
        setBoolean(getContext().getString(R.string.settings_voice_tutorial_complete), complete);
    }
}
