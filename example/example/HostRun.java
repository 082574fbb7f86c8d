/*
 * Walks one player session in a fixed order: init, login with quick registration, pay through each
 * channel, role submission, logout and exit. told prints only the plugin.told entries added since
 * the last print, using printed as its cursor. A waitFor that compares told.size() with printed
 * must therefore run before told advances the cursor. For payment, each channel in the list is
 * tapped, and each one that becomes selected is paid, printing what the billing classes received.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.zenvoza.usdk.plugin.Six7SDKPlugin;

import cn.beecloud.BCPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, run under Robolectric: it creates the plug-in with the application context,
 * calls onApplicationCreate, opens the game's activity and has it call the plug-in's methods. The
 * screens the plug-in starts are opened the way the system would, and a player's taps are made on
 * them. After each step it prints what the host was told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HostRun {
    /**
     * Typed into the registration screen's field.
     */
    private static final String PASSWORD = "example123";

    private Six7SDKPlugin plugin;
    /**
     * Index into plugin.told of the first entry not printed yet.
     */
    private int printed;
    /**
     * "null" equals String.valueOf of a missing toast, so nothing is reported as a toast before
     * the first one appears.
     */
    private String lastToast = "null";
    private final Device device = new Device();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        step("init: new Six7SDKPlugin(application), onApplicationCreate");
        // Done before the plug-in exists, so any bindService it makes during creation or
        // onApplicationCreate finds the registered binders.
        Device.provideServices(app);
        plugin = new Six7SDKPlugin(app);
        plugin.onApplicationCreate(app);
        // Must be set before the game's activity opens, because that activity calls through it.
        GameActivity.plugin = plugin;
        device.open(Robolectric.buildActivity(GameActivity.class));
        GameActivity game = (GameActivity) device.top();
        told();

        step("login");
        game.login();
        // Fails with an AssertionError if login started no screen.
        Activity login = device.openStarted();
        show(login);

        step("login screen: quick register, password " + PASSWORD);
        Device.click(login, "tv_quickregister");
        Activity register = device.openStarted();
        show(register);
        Device.setText(register, "uin_edit_text", PASSWORD);
        Device.click(register, "rly_submit");
        // The registration screen finishes itself when done; up to 10 s is allowed for the server
        // round trip.
        Device.waitFor(() -> register.isFinishing(), 10000);
        // Closes the register screen, and the login screen too if it has finished.
        device.closeFinished();
        // Either a signed-in user or any new notification ends the wait; the idle after it lets
        // trailing posts land.
        Device.waitFor(() -> plugin.currentUser != null || plugin.told.size() > printed, 10000);
        Device.idle(300);
        told();

        step("pay: order example-1");
        game.pay("example-1");
        // The plug-in either opens a payment screen or reports straight to the host; either one
        // ends the wait.
        Device.waitFor(() -> Device.screenStarted() || plugin.told.size() > printed, 10000);
        if (Device.screenStarted()) {
            Activity pay = device.openStarted();
            show(pay);
            ListView channels = (ListView) pay.findViewById(Device.id(pay, "channellist"));
            // Without the list view, no channel is tried.
            int n = channels == null ? 0 : channels.getAdapter().getCount();
            for (int i = 0; i < n; i++) {
                // A fresh row view is built from the adapter, and its name view is clicked.
                View item = channels.getAdapter().getView(i, null, channels);
                TextView name = (TextView) item.findViewById(Device.id(pay, "tv_name"));
                step("pay: channel " + name.getText());
                name.performClick();
                Device.idle(100);
                // A channel counts as chosen when tv_pay_way shows its name afterwards. Otherwise
                // the latest toast is printed as the reason and the channel is skipped.
                if (!name.getText().toString().equals(Device.text(pay, "tv_pay_way"))) {
                    lastToast = String.valueOf(ShadowToast.getTextOfLatestToast());
                    System.out.println("  not selectable: " + lastToast);
                    continue;
                }
                // Snapshot taken so that the wait below ends only on this channel's own
                // notification.
                int before = plugin.told.size();
                // Cleared so that handedToBilling prints only what this channel's payment
                // produced.
                PayTask.lastOrder = null;
                BCPay.lastParams = null;
                IpaynowPlugin.lastOrder = null;
                Device.click(pay, "tv_pay");
                Device.waitFor(() -> plugin.told.size() > before, 15000);
                handedToBilling();
                told();
            }
        }
        // Closes the payment screen if it finished.
        device.closeFinished();

        step("onSubmitGameInfo");
        game.submitGameInfo();
        Device.idle(1000);
        told();

        step("logout");
        game.logout();
        // Logout has to both clear the current user and add a notification before the wait ends.
        Device.waitFor(() -> plugin.currentUser == null && plugin.told.size() > printed, 5000);
        told();

        step("exit");
        game.exit();
        Device.idle(200);
        // The exit confirmation, if one is shown, is accepted with its positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  exit dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle()));
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Device.idle(200);
        }
        told();
    }

    private void step(String name) {
        System.out.println("== " + name);
    }

    /** Prints what the host was told since the last print. */
    private void told() {
        // When nothing new was added, this is printed instead of entries. The current user is
        // always printed, and the latest toast only when it differs from the one printed last.
        if (printed == plugin.told.size()) {
            System.out.println("  host was told nothing new");
        }
        for (; printed < plugin.told.size(); printed++) {
            System.out.println("  host was told: " + plugin.told.get(printed));
        }
        System.out.println("  host's current user: " + plugin.currentUser);
        String toast = String.valueOf(ShadowToast.getTextOfLatestToast());
        if (!toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
            lastToast = toast;
        }
    }

    /** Prints what a billing stand-in was handed: the order the server signed. */
    private void handedToBilling() {
        // Each field is non-null only when its class was called after the fields were cleared, so
        // several lines may print for one payment.
        if (PayTask.lastOrder != null) {
            System.out.println("  Alipay stand-in was handed: " + PayTask.lastOrder);
        }
        if (BCPay.lastParams != null) {
            System.out.println("  BeeCloud stand-in was handed: bill " + BCPay.lastParams.billNum + ", "
                    + BCPay.lastParams.billTotalFee + " fen, " + BCPay.lastParams.billTitle);
        }
        if (IpaynowPlugin.lastOrder != null) {
            System.out.println("  IPayNow stand-in was handed: " + IpaynowPlugin.lastOrder);
        }
    }

    /** Prints the texts a screen shows. */
    private void show(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("  " + screen.getClass().getSimpleName() + " shows: " + texts);
    }

    private void collect(View view, List<String> texts) {
        // A view that is not shown is skipped together with its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            // An empty EditText is reported by its hint in brackets; a hint abc appears as [abc].
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        // Recurses depth-first, so the texts come in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

}
