/*
 * Drives the countdown through CountDownTimer's onTick and onFinish callbacks on the given button.
 */
package com.alnora.sdk.login.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on the "get code" button: disabled and showing the seconds left while it runs, then
 * back to its label (textResId) and enabled. A total or step of 0 or less means 60 s and 1 s.
 */
public class MyCountTimer extends CountDownTimer {
    private final Button mButton;
    private final int mTextResId;

    public MyCountTimer(Button button, int textResId, long millisInFuture, long countDownInterval) {
        // The defaults are applied inside the super call because super must come first in a
        // constructor.
        super(millisInFuture > 0 ? millisInFuture : 60000, countDownInterval > 0 ? countDownInterval : 1000);
        mButton = button;
        mTextResId = textResId;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Rounds up to whole seconds: 59001 ms left shows 60s and 59000 ms shows 59s.
        mButton.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mButton.setText(mButton.getContext().getString(mTextResId));
        mButton.setEnabled(true);
    }
}
