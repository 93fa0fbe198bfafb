// Stand-in for Digits' DigitsException, written for this project because Digits can't be had
// here.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}
