/*
 * Lets the user change the card colour mode, brute-force search, auto-calculation, keyboard type
 * and card deck, and saves each change right away to the app's shared settings object. onCreate
 * looks up that object and registers this activity as the one checked-change listener for all six
 * buttons. Then it checks the boxes and radio buttons to match the stored values, and the spinner
 * is set to the stored deck index. Because the listeners are registered before the stored values
 * are applied, each initial setChecked call writes its value straight back to settings.
 */
package com.quararix.android.apps.pokercalculator.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quararix.android.apps.pokercalculator.PokerCalculatorApplication;
import com.quararix.android.apps.pokercalculator.R;
import com.quararix.android.apps.pokercalculator.utils.ImageArrayAdapter;
import com.quararix.android.apps.pokercalculator.utils.SettingsHelper;

public class SettingsActivity extends AppCompatActivity
        implements CompoundButton.OnCheckedChangeListener {

    /**
     * Shared settings store from the application instance, assigned in onCreate; every listener
     * callback writes through it.
     */
    private SettingsHelper settings;

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // One switch routes events from all six buttons, since the activity itself is the listener
        // registered on each of them.
        switch (compoundButton.getId()) {
            case R.id.four_color_cards_mode:
                // Radio pairs fire twice on a switch, once for the button turned off and once for
                // the one turned on, so only the checked event writes; the unchecked sibling's
                // event is ignored.
                if (isChecked) {
                    settings.setColorMode(SettingsHelper.FOUR_COLOR_MODE);
                }
                break;
            case R.id.two_color_cards_mode:
                if (isChecked) {
                    settings.setColorMode(SettingsHelper.TWO_COLOR_MODE);
                }
                break;
            // Checkboxes store the boolean directly, so both checking and unchecking are
            // persisted.
            case R.id.brute_force_search:
                settings.setBruteForceSearch(isChecked);
                break;
            case R.id.auto_calculate:
                settings.setAutoCalculate(isChecked);
                break;
            case R.id.suit_value_keyboard_type:
                if (isChecked) {
                    settings.setKeyboardType(SettingsHelper.SUIT_VALUE_KEYBOARD_TYPE);
                }
                break;
            case R.id.value_suit_keyboard_type:
                if (isChecked) {
                    settings.setKeyboardType(SettingsHelper.VALUE_SUIT_KEYBOARD_TYPE);
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settings = PokerCalculatorApplication.getInstance().getSettings();

        RadioButton two = (RadioButton) findViewById(R.id.two_color_cards_mode);
        // Listeners are attached before the stored state is applied, so the setChecked calls below
        // also run onCheckedChanged and rewrite the same value.
        two.setOnCheckedChangeListener(this);

        RadioButton four = (RadioButton) findViewById(R.id.four_color_cards_mode);
        four.setOnCheckedChangeListener(this);

        // The comparison is called on the constant, so a null stored mode does not throw; any
        // value other than four-colour, null included, checks the two-colour button.
        if (SettingsHelper.FOUR_COLOR_MODE.equals(settings.getColorMode())) {
            four.setChecked(true);
        } else {
            two.setChecked(true);
        }

        CheckBox bruteForceSearch = (CheckBox) findViewById(R.id.brute_force_search);
        bruteForceSearch.setOnCheckedChangeListener(this);
        bruteForceSearch.setChecked(settings.isEnabledBruteForceSearch());

        CheckBox autoCalculate = (CheckBox) findViewById(R.id.auto_calculate);
        autoCalculate.setOnCheckedChangeListener(this);
        autoCalculate.setChecked(settings.isEnabledAutoCalculation());

        RadioButton vsKeyboard = (RadioButton) findViewById(R.id.value_suit_keyboard_type);
        vsKeyboard.setOnCheckedChangeListener(this);

        RadioButton svKeyboard = (RadioButton) findViewById(R.id.suit_value_keyboard_type);
        svKeyboard.setOnCheckedChangeListener(this);

        // As with colour mode, any stored keyboard type other than suit-value, null included,
        // falls back to the value-suit button.
        if (SettingsHelper.SUIT_VALUE_KEYBOARD_TYPE.equals(settings.getKeyboardType())) {
            svKeyboard.setChecked(true);
        } else {
            vsKeyboard.setChecked(true);
        }

        // Deck choice is a spinner of four deck images, and the selected position itself is stored
        // as the deck id.
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        ImageArrayAdapter arrayAdapter = new ImageArrayAdapter(this,
                new Integer[]{
                        R.drawable.deck0,
                        R.drawable.deck1,
                        R.drawable.deck2,
                        R.drawable.deck3
                }
        );
        spinner.setAdapter(arrayAdapter);
        // The stored deck id is used as a position in the four-item adapter, so it must lie
        // between 0 and 3.
        spinner.setSelection(settings.getDeckId());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 (deck2) is saved as deck id 2, which is why the position and the
                // stored id can be used interchangeably.
                settings.setDeckId(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
