// Stand-in for com.twitter.sdk.android:twitter-core (not served; the Twitter service is unreachable here): TwitterException, why a call failed.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
