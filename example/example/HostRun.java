package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, run under Robolectric: it creates the plug-in with the application context,
 * calls onApplicationCreate, opens the game's activity and has it call the plug-in's jobs. The
 * screens the plug-in starts are opened the way the system would, and a player's taps are made on
 * them. After each step it prints what the host was told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HostRun {
    private static final String PASSWORD = "example123";

    private Six7SDKPlugin plugin;
    private int printed;
    private String lastToast = "null";
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        step("init: new Six7SDKPlugin(application), onApplicationCreate");
        provideServices(app);
        plugin = new Six7SDKPlugin(app);
        plugin.onApplicationCreate(app);
        GameActivity.plugin = plugin;
        open(Robolectric.buildActivity(GameActivity.class));
        GameActivity game = (GameActivity) top();
        told();

        step("login");
        game.login();
        Activity login = openStarted();
        show(login);

        step("login screen: quick register, password " + PASSWORD);
        click(login, "tv_quickregister");
        Activity register = openStarted();
        show(register);
        setText(register, "uin_edit_text", PASSWORD);
        click(register, "rly_submit");
        waitFor(() -> register.isFinishing(), 10000);
        closeFinished();
        waitFor(() -> plugin.currentUser != null || plugin.told.size() > printed, 10000);
        idle(300);
        told();

        step("pay: order example-1");
        game.pay("example-1");
        waitFor(() -> screenStarted() || plugin.told.size() > printed, 10000);
        if (screenStarted()) {
            Activity pay = openStarted();
            show(pay);
            ListView channels = (ListView) pay.findViewById(id(pay, "channellist"));
            int n = channels == null ? 0 : channels.getAdapter().getCount();
            for (int i = 0; i < n; i++) {
                View item = channels.getAdapter().getView(i, null, channels);
                TextView name = (TextView) item.findViewById(id(pay, "tv_name"));
                step("pay: channel " + name.getText());
                name.performClick();
                idle(100);
                if (!name.getText().toString().equals(text(pay, "tv_pay_way"))) {
                    lastToast = String.valueOf(ShadowToast.getTextOfLatestToast());
                    System.out.println("  not selectable: " + lastToast);
                    continue;
                }
                int before = plugin.told.size();
                PayTask.lastOrder = null;
                BCPay.lastParams = null;
                IpaynowPlugin.lastOrder = null;
                click(pay, "tv_pay");
                waitFor(() -> plugin.told.size() > before, 15000);
                handedToBilling();
                told();
            }
        }
        closeFinished();

        step("onSubmitGameInfo");
        game.submitGameInfo();
        idle(1000);
        told();

        step("logout");
        game.logout();
        waitFor(() -> plugin.currentUser == null && plugin.told.size() > printed, 5000);
        told();

        step("exit");
        game.exit();
        idle(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("  exit dialog: " + (dialog == null ? "none" : shadowOf(dialog).getTitle()));
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(200);
        }
        told();
    }

    private void step(String name) {
        System.out.println("== " + name);
    }

    /** Prints what the host was told since the last print. */
    private void told() {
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

    /** Lets the services the manifest declares be bound, as the system would. */
    @SuppressWarnings("unchecked")
    private void provideServices(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo declared : info.services == null ? new ServiceInfo[0] : info.services) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(declared.name);
            Intent intent = new Intent(app, type);
            Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, type), service.onBind(intent));
        }
    }

    private boolean screenStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** Opens the activity the plug-in started, as the system would. */
    @SuppressWarnings("unchecked")
    private Activity openStarted() throws Exception {
        idle(200);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("the plug-in started no screen");
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("  plug-in started " + type.getSimpleName());
        return open(Robolectric.buildActivity(type, intent));
    }

    private Activity open(ActivityController<? extends Activity> next) {
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause();
        }
        screens.add(next);
        next.setup();
        idle(200);
        return next.get();
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /** Destroys the screens that finished and resumes the one below, as the system would. */
    private void closeFinished() {
        while (screens.size() > 1 && top().isFinishing()) {
            ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
            System.out.println("  closed " + done.get().getClass().getSimpleName());
            Activity below = top();
            try {
                shadowOf(below).receiveResult(done.get().getIntent(), shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // started with startActivity: no result goes back
            }
            done.pause().stop().destroy();
            screens.get(screens.size() - 1).resume();
            idle(100);
        }
    }

    /** Prints the texts a screen shows. */
    private void show(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("  " + screen.getClass().getSimpleName() + " shows: " + texts);
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString();
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static int id(Activity screen, String name) {
        return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
    }

    private static String text(Activity screen, String name) {
        return ((TextView) screen.findViewById(id(screen, name))).getText().toString();
    }

    private void setText(Activity screen, String name, String text) {
        ((TextView) screen.findViewById(id(screen, name))).setText(text);
    }

    private void click(Activity screen, String name) {
        screen.findViewById(id(screen, name)).performClick();
        idle(100);
    }

    /** Runs the main looper for a while, letting the plug-in's threads post to it. */
    private void idle(long millis) {
        waitFor(() -> false, millis);
    }

    private void waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
