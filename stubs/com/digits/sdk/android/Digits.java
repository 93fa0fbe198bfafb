// Stand-in for Digits' Digits, written for this project because Digits can't be had here. A kit
// for Fabric.with; DigitsAuthButton does the asking.
package com.digits.sdk.android;

import io.fabric.sdk.android.Kit;

public class Digits extends Kit {
    private Digits() {
    }

    public static class Builder {
        public Digits build() {
            return new Digits();
        }
    }
}
