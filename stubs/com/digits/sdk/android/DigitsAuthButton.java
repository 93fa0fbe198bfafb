// Stand-in for Digits' DigitsAuthButton, written for this project because Digits can't be had
// here. A click asks for the number in a dialog; nothing is sent and no code is checked.
package com.digits.sdk.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Any text left after trimming spaces is passed to success as the number, with an empty session;
 * unlike Digits, no number format is checked, and when no callback is set, OK does nothing.
 */
public class DigitsAuthButton extends Button {
    private AuthCallback callback;

    public DigitsAuthButton(Context context) {
        super(context);
        init();
    }

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigitsAuthButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                askNumber();
            }
        });
    }

    // OK with a number calls success with it; OK with none calls failure.
    private void askNumber() {
        final EditText numberInput = new EditText(getContext());
        numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        numberInput.setHint("Phone number");
        new AlertDialog.Builder(getContext())
                .setTitle("Enter your phone number")
                .setView(numberInput)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback == null) {
                            return;
                        }
                        String number = numberInput.getText().toString().trim();
                        if (number.isEmpty()) {
                            callback.failure(new DigitsException("Please enter a phone number"));
                        } else {
                            callback.success(new DigitsSession(), number);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
