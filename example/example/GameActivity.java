/*
 * The game's only screen: onCreate shows a plain text view, and the package-private methods
 * forward login, pay, role submission, logout and exit to the static plugin, passing this
 * activity. HostRun sets plugin before the activity opens, and every method dereferences it.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;

import org.json.JSONObject;

/** The game's activity: it calls the plug-in's methods through the host. */
public class GameActivity extends Activity {
    /**
     * Static so the host can set it before Robolectric builds the activity; it is null until then.
     */
    static AbsSDKPlugin plugin;

    /**
     * One role object, reused by submitGameInfo and exit.
     */
    final GameInfo role = new GameInfo("10001", "勇者", "12", "1", "一区");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Example game");
        setContentView(view);
    }

    void login() {
        plugin.login(this);
    }

    void pay(String orderNo) throws Exception {
        // The order reaches PayParams as a JSON string, with amount given as a decimal string such
        // as 6.00.
        JSONObject order = new JSONObject();
        order.put("subject", "60钻石");
        order.put("body", "60钻石礼包");
        order.put("amount", "6.00");
        order.put("orderNo", orderNo);
        order.put("notifyUrl", "http://game.example/pay/notify");
        plugin.pay(this, new PayParams(order.toString()));
    }

    void submitGameInfo() {
        plugin.onSubmitGameInfo(role);
    }

    void logout() {
        plugin.logout(this);
    }

    void exit() {
        // onSdkExit only prints; the activity is not finished here.
        plugin.exit(this, role, new IExitGameListener() {
            @Override
            public void onSdkExit() {
                System.out.println("  game: onSdkExit, the game closes");
            }
        });
    }
}
