// Stand-in for the Twitter kit's TwitterCore, written for this project because the Twitter kit
// can't be had here. A kit for Fabric.with holding its config.
package com.twitter.sdk.android.core;

import io.fabric.sdk.android.Kit;

public class TwitterCore extends Kit {
    private final TwitterAuthConfig authConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        this.authConfig = authConfig;
    }
}
