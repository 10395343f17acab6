package com.welbemex.vineentsocial;

/** What the Android build would generate; the version is the one the code writes in its literals. */
public final class BuildConfig {
    public static final String VERSION_NAME = "01.00.11";
}
