/*
 * Base for the floating-UI tests. loginInGame logs a new account in through the SDK's login screen
 * and waits until an HlxFloatView window is on the game's window manager. After that, tests use
 * window to find windows, touch to send synthetic touches, later to advance the main looper's
 * clock, and openMenu to tap the logo and return the pop-up menu. Tests that need the logo must
 * call loginInGame first, because the other helpers act on the window it returns.
 */
package com.alnora.sdk.login.ui.floatview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.alnora.sdk.SdkHarness;

import example.Device;

import java.time.Duration;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** For the floating UIs: a game whose player logs in through the login screen, its windows, touches and the clock. */
public abstract class FloatMenuHarness extends SdkHarness {

    /** Opens the game, logs a new account in (closing the bind tip) and answers the floating logo. */
    protected HlxFloatView loginInGame() throws Exception {
        // Registers a fresh account with that password and logs in with the same password.
        return loginInGame(register("secret1"), "secret1");
    }

    protected HlxFloatView loginInGame(String account, String password) throws Exception {
        final Activity login = openLogin();
        Device.setText(login, "uin_edit_text", account);
        Device.setText(login, "blackberry_edit_text", password);
        Device.click(login, "tv_login");
        // After login the screen either finishes or shows the bind panel ll_bind; waits up to 10 s
        // for either outcome.
        Device.waitFor(() -> login.isFinishing() || login.findViewById(Device.id(login, "ll_bind")).isShown(), 10000);
        if (!login.isFinishing()) {
            // The bind tip is showing, so closing it is what lets login complete.
            Device.click(login, "tv_close");
        }
        device.closeFinished();
        // The logo window is added some time after login, so the lookup is retried for up to 10 s
        // instead of being read once.
        Device.waitFor(() -> window(HlxFloatView.class) != null, 10000);
        assertNotNull("floating logo", window(HlxFloatView.class));
        return window(HlxFloatView.class);
    }

    /** The view of that type the game's window manager holds, or null. */
    protected <T extends View> T window(Class<T> type) {
        // Reads the game activity's window manager, not the application's, and returns the first
        // view of the type in the shadow's list order.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** Taps the logo and answers the pop-up menu once it shows. */
    protected PopupWindow openMenu(HlxFloatView logo) {
        // Down and up at the same point with no move in between, so the logo reads a tap.
        touch(logo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(logo, MotionEvent.ACTION_UP, 10, 10);
        // Gives the tap's posted work 150 ms to show the pop-up before it is read.
        later(150);
        // The most recent pop-up window shown in the application, which is null if none has been
        // shown.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue("pop-up menu", menu != null && menu.isShowing());
        return menu;
    }

    /** Lets the main looper's clock run on by ms, running what falls due. */
    protected static void later(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and the meta state is 0.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event came from MotionEvent's pool, so it is returned after dispatch; the view must
        // not keep a reference to it.
        event.recycle();
    }
}
