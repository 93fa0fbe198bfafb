// Stand-in for Digits' DigitsSession, written for this project because Digits can't be had here.
// The callback gets the number itself; nothing reads the session.
package com.digits.sdk.android;

public class DigitsSession {
}
