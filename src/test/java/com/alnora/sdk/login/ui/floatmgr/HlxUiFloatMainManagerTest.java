/*
 * Drives the floating logo of HlxUiFloatMainManager through Robolectric's window manager. The test
 * shows the logo, drags it, taps it, and after each step checks which tagged window root is
 * attached. Touches go through the harness's touch helper. Window lookups read the shadow window
 * manager of the application context, so a window counts only while it is attached. Taps alternate
 * the frame's content: the first tap shows the customer layout and the second shows the gift
 * layout.
 */
package com.alnora.sdk.login.ui.floatmgr;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alnora.sdk.framework.base.utils.UtilsScreen;
import com.alnora.sdk.login.ui.floatview.FloatMenuHarness;

import example.Device;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class HlxUiFloatMainManagerTest extends FloatMenuHarness {

    @Test
    public void logoDragsAndTapsSwitchBetweenFrames() {
        HlxUiFloatMainManager.getInstance().showLogo();
        // Gives the posted work that adds the logo window 100 ms to run before the lookup.
        Device.idle(100);
        View logo = shown(HlxUiFloatMainLogo.TAG_LOGO);
        assertNotNull("logo window", logo);

        // The finger moves 100 px right and 200 px down from the down point, and the window ends
        // at x=100, y=200, so the window follows the finger's offset.
        touch(logo, MotionEvent.ACTION_DOWN, 20, 20);
        touch(logo, MotionEvent.ACTION_MOVE, 120, 220);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) logo.getLayoutParams();
        assertEquals(100, at.x);
        assertEquals(200, at.y);
        // Moves the finger far past the right edge so that release has to pull the window back on
        // screen.
        touch(logo, MotionEvent.ACTION_MOVE, 5000, 220);
        touch(logo, MotionEvent.ACTION_UP, 5000, 220);
        Device.idle(100);
        at = (WindowManager.LayoutParams) logo.getLayoutParams();
        // For example, on a screen 480 px wide where 50 dp is 50 px, x ends at 480 - 50 = 430.
        assertEquals("kept 50dp inside the right edge", UtilsScreen.getScreenWidth(app) - UtilsScreen.dipToPx(app, 50), at.x);
        assertNull("a drag is no tap", shown(HlxUiFloatMainFrame.TAG_FLOAT_MAINFRAME));

        tap(logo);
        assertNull(shown(HlxUiFloatMainLogo.TAG_LOGO));
        View frame = shown(HlxUiFloatMainFrame.TAG_FLOAT_MAINFRAME);
        assertNotNull("first tap: customer frame", frame.findViewWithTag(CustomerLayout.TAG_CUSTOMER_LAYOUT));

        // A down at (5, 5) on the frame's root counts as a touch outside its content and swaps the
        // frame for the logo.
        touch(frame, MotionEvent.ACTION_DOWN, 5, 5);
        Device.idle(100);
        assertNull(shown(HlxUiFloatMainFrame.TAG_FLOAT_MAINFRAME));
        assertNotNull("a touch outside brings the logo back", shown(HlxUiFloatMainLogo.TAG_LOGO));

        tap(logo);
        frame = shown(HlxUiFloatMainFrame.TAG_FLOAT_MAINFRAME);
        assertNotNull("second tap: gift frame", frame.findViewWithTag(GiftLayout.TAG_GIFT_LAYOUT));
    }

    private void tap(View logo) {
        // Down and up are 2 px and 1 px apart, a small enough movement to count as a tap rather
        // than a drag.
        touch(logo, MotionEvent.ACTION_DOWN, 40, 40);
        touch(logo, MotionEvent.ACTION_UP, 42, 41);
        // Lets the logo-to-frame swap that the tap posts run before callers look up windows.
        Device.idle(100);
    }

    /** The window root with that tag the window manager holds now, or null. */
    private View shown(String tag) {
        // Detached roots can stay in the shadow's list, which is why the loop also checks
        // isAttachedToWindow; without that check a removed logo would still be found.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (tag.equals(view.getTag()) && view.isAttachedToWindow()) {
                return view;
            }
        }
        return null;
    }
}
