package com.quararix.android.apps.pokercalculator.ui.views;

/**
 * Declares no members and has no behavior, so it can only be referenced as a type.
 */
public final class RangeTable$$ExternalSyntheticBackport0 {
}
