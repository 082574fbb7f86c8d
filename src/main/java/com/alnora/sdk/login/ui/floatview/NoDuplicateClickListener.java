/*
 * Filters clicks by time before handing them to the subclass.
 */
package com.alnora.sdk.login.ui.floatview;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on to onNoDulicateClick only when the last passed click is at least
 * MIN_CLICK_DELAY ms old, so a double tap opens the menu once.
 */
public abstract class NoDuplicateClickListener implements View.OnClickListener {
    public static final long MIN_CLICK_DELAY = 1000;
    /**
     * Starting at minus the delay lets the very first click pass even when uptimeMillis is still
     * below 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY;

    public abstract void onNoDulicateClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Dropped clicks leave lastClickTime alone, so with taps at 0, 600 and 1100 ms only 0 and
        // 1100 pass.
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onNoDulicateClick(v);
        }
    }
}
