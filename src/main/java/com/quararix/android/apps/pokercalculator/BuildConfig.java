package com.quararix.android.apps.pokercalculator;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quararix.android.apps.pokercalculator";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "2.8";
}
