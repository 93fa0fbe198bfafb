// Stand-in for Digits' AuthCallback, written for this project because Digits can't be had here.
package com.digits.sdk.android;

public interface AuthCallback {
    void success(DigitsSession session, String phoneNumber);

    void failure(DigitsException exception);
}
