/*
 * Tests the floating logo that appears after a real login: its slide to the screen edge, its
 * hiding there, the pop-up menu it opens, and the marquee window. Time moves only through later,
 * so each assertion is tied to an exact number of milliseconds after the drag or fetch.
 */
package com.alnora.sdk.login.ui.floatview;

import static org.junit.Assert.*;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.login.utils.SessionStorage;

import example.Device;

import org.junit.Test;

public class HlxFloatManagerTest extends FloatMenuHarness {

    @Test
    public void logoSlidesToTheEdgeHidesThereAndOpensTheMenuInward() throws Exception {
        HlxFloatView logo = loginInGame();
        int screen = game.getResources().getDisplayMetrics().widthPixels;
        touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
        // screen - 40 lies in the right half, which sets the right-side display flag when the
        // finger is released.
        touch(logo, MotionEvent.ACTION_MOVE, screen - 40, 200);
        touch(logo, MotionEvent.ACTION_UP, screen - 40, 200);
        // One second is enough for the slide to finish at x >= screen, leaving the logo partly off
        // screen.
        later(1000);
        assertTrue("released on the right half", PreferebceManager.getInstance().isDisplayRight());
        assertTrue("slid to the right edge", ((WindowManager.LayoutParams) logo.getLayoutParams()).x >= screen);
        assertFalse(logo.isHide());
        // 1000 + 1700 = 2700 ms after release, which is past the 2.6 s hide delay.
        later(1700);
        assertTrue("2.6 s after the drag it hides at the edge", logo.isHide());

        PopupWindow menu = openMenu(logo);
        ViewGroup items = (ViewGroup) menu.getContentView();
        // In the right-side menu the logo item is the last child, so the menu items lie to its
        // left, toward the screen.
        assertEquals("the right-side menu ends with its logo", HResources.id("second_logo"),
                items.getChildAt(items.getChildCount() - 1).getId());
        // Clicking the menu's own logo closes the menu.
        items.findViewById(HResources.id("second_logo")).performClick();
        later(1000);
        assertFalse(menu.isShowing());

        touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
        // Releasing at x=40 docks the logo on the left; 2.7 s later it is asserted not hidden.
        touch(logo, MotionEvent.ACTION_MOVE, 40, 200);
        touch(logo, MotionEvent.ACTION_UP, 40, 200);
        later(2700);
        assertFalse("dragged out and docked on the left, it no longer reads hidden", logo.isHide());
    }

    @Test
    public void marqueeShowsTheServersLinesAndIsFetchedAgainEveryFiveMinutes() throws Exception {
        loginInGame();
        final HlxFloatMarqueeView marquee = window(HlxFloatMarqueeView.class);
        // The marquee stays hidden until the fetched lines arrive, so the test waits up to 5 s for
        // it to become visible.
        Device.waitFor(() -> marquee.getVisibility() == View.VISIBLE, 5000);
        // The server's two lines are numbered and each is followed by three spaces.
        assertEquals("1.新服「烈焰之城」今日10点火爆开启！   2.充值满100元送限定时装，活动截至本周日。   ", marquee.getText().toString());
        // Two lines at 10 s each come to 20 s, after which the marquee hides.
        later(20 * 1000);
        assertEquals("hidden after the lines' 10 s each", View.GONE, marquee.getVisibility());

        SessionStorage.shareInstance().clearMarquee();
        // Five minutes on, nothing is cached, so the check keeps the marquee hidden; the same
        // interval sets off a new fetch.
        later(5 * 60 * 1000);
        assertEquals("nothing cached to show", View.GONE, marquee.getVisibility());
        Device.waitFor(() -> SessionStorage.shareInstance().loadMarquee() != null, 5000);
        // The refetch has refilled the cache, and 45 s more reaches the next check, which shows
        // the marquee again.
        later(45 * 1000);
        assertEquals("shown again at the next 2-minute check", View.VISIBLE, marquee.getVisibility());
    }
}
