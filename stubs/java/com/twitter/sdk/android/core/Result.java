// Stand-in for com.twitter.sdk.android:twitter-core (not served; the Twitter service is unreachable here): Result, what a successful call hands to its Callback.
package com.twitter.sdk.android.core;

/**
 * It has no response field, unlike twitter-core's Result.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
