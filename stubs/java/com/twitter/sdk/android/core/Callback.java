// Stand-in for com.twitter.sdk.android:twitter-core (not served; the Twitter service is unreachable here): Callback, told of a call's success or failure.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
