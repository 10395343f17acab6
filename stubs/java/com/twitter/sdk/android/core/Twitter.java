// Stand-in for com.twitter.sdk.android:twitter-core (not served; the Twitter service is unreachable here): Twitter, the kit's one-time set-up.
package com.twitter.sdk.android.core;

public final class Twitter {
    private static Twitter instance;
    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static void initialize(TwitterConfig config) {
        if (config == null) throw new IllegalArgumentException("TwitterConfig cannot be null");
        instance = new Twitter(config);
    }

    public static Twitter getInstance() {
        if (instance == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        return instance;
    }
}
