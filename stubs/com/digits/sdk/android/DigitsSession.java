// Stand-in for Digits' DigitsSession, written for this project because Digits can't be had here.
// Holds the number the user gave.
package com.digits.sdk.android;

public class DigitsSession {
    private final String phoneNumber;

    public DigitsSession(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
