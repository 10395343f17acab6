// Stand-in for com.twitter.sdk.android:twitter-core (not served; the Twitter service is unreachable here): TwitterSession, a signed-in user.
package com.twitter.sdk.android.core;

/**
 * It holds no user id or user name, unlike twitter-core's session.
 */
public class TwitterSession {
    private final TwitterAuthToken authToken;

    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
