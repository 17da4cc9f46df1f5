package com.brametix;

/**
 * The build's constants (what the Android build would generate).
 */
public final class BuildConfig {
    public static final boolean DEBUG_SETTING = false;
    /** Which of the maker's apps this build is: 0, the main one. */
    public static final int APP_ID = 0;
}
