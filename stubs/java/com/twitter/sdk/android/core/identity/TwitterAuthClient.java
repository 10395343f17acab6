// Stand-in for com.twitter.sdk.android:twitter-core (not served; the Twitter service is unreachable here): TwitterAuthClient; sign-in and the e-mail request fail through their Callback.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public TwitterAuthClient() {
        Twitter.getInstance();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (activity == null) throw new IllegalArgumentException("Activity must not be null.");
        if (callback == null) throw new IllegalArgumentException("Callback must not be null.");
        // The failure is reported at once and no sign-in screen opens; the library starts a login
        // through the Twitter app or the web.
        callback.failure(new TwitterException("Authorize failed: the Twitter service cannot be reached."));
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        callback.failure(new TwitterException("Email request failed: the Twitter service cannot be reached."));
    }

    /** No sign-in is ever pending, so no result is meant for this client. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
