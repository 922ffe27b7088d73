/*
 * Names the colour classes a pixel or image can be sorted into.
 */
package com.quararix.android.apps.pokercalculator.utils.recognize_tools;

public enum Color {

    GREEN,

    BLUE,

    RED,

    DARK,

    ANY_OTHER

}
