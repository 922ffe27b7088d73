/*
 * Reads and writes typed values in the private shared-preferences file named "settings". The
 * context is required when the object is built; the preferences object and one editor are obtained
 * once and kept for the object's lifetime. Getters delegate straight to the preferences object and
 * return the supplied default when a key is missing. Every setter goes through the shared editor
 * and commits at once. String lists are stored as a single JSON array string.
 */
package com.quararix.android.apps.pokercalculator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Settings {
    private static final String SETTINGS_FILE_NAME = "settings";

    private Context context;
    private SharedPreferences preferences;
    /**
     * One editor is created in the constructor and shared by every setter, and by subclasses
     * through getPreferencesEditor().
     */
    private Editor preferencesEditor;

    public Settings(Context context) {
        // Failing fast here avoids a later failure at getSharedPreferences.
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        this.context = context;
        this.preferences = this.context.getSharedPreferences(SETTINGS_FILE_NAME, Context.MODE_PRIVATE);
        this.preferencesEditor = this.preferences.edit();
    }

    public void addListener(OnSharedPreferenceChangeListener listener) {
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return getPreferences().getBoolean(name, defaultValue);
    }

    public Context getContext() {
        return context;
    }

    public float getFloat(String name, float defaultValue) {
        return getPreferences().getFloat(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return getPreferences().getInt(name, defaultValue);
    }

    public long getLong(String name, long defaultValue) {
        return getPreferences().getLong(name, defaultValue);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public Editor getPreferencesEditor() {
        return preferencesEditor;
    }

    public String getString(String name, String defaultValue) {
        return getPreferences().getString(name, defaultValue);
    }

    /**
     * Returns an empty list both when the key is absent and when the stored text is not a valid
     * JSON array; parse errors are logged rather than thrown.
     */
    public List<String> getStringArray(String name) {
        String json = getPreferences().getString(name, null);
        List<String> list = new ArrayList<String>();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i=0; i<jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                Log.e("Settings", "getStringArray error: " + e.getMessage());
            }
        }
        return list;
    }

    public void removeListener(OnSharedPreferenceChangeListener listener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void setBoolean(String name, boolean value) {
        Editor editor = getPreferencesEditor();
        editor.putBoolean(name, value);
        // commit() writes synchronously, so the value is stored before the setter returns.
        editor.commit();
    }

    public void setFloat(String name, float value) {
        Editor editor = getPreferencesEditor();
        editor.putFloat(name, value);
        editor.commit();
    }

    public void setInt(String name, int value) {
        Editor editor = getPreferencesEditor();
        editor.putInt(name, value);
        editor.commit();
    }

    public void setLong(String name, long value) {
        Editor editor = getPreferencesEditor();
        editor.putLong(name, value);
        editor.commit();
    }

    public void setString(String name, String value) {
        Editor editor = getPreferencesEditor();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * A list such as [a, b] is stored as the string ["a","b"]; an empty list stores null, which
     * removes the key, so a later getStringArray returns an empty list.
     */
    public void setStringArray(String name, List<String> list) {
        Editor editor = getPreferencesEditor();
        JSONArray jsonArray = new JSONArray();
        for (int i=0; i<list.size(); i++) {
            jsonArray.put(list.get(i));
        }
        if (!list.isEmpty()) {
            editor.putString(name, jsonArray.toString());
        } else {
            editor.putString(name, null);
        }
        editor.commit();
    }
}
