// Stand-in for the Twitter kit's TwitterAuthConfig, written for this project because the Twitter
// kit can't be had here. Holds the key and secret; nothing sends them.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }
}
