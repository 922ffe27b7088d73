/*
 * The colour modes a Game can keep: two or four colours.
 */
package com.quararix.android.apps.pokercalculator.model;

public enum GameColorMode {
    TWO_COLOR,
    FOUR_COLOR
}
