// Stand-in for the host framework's com.zenvoza.usdk.bridge.AbsSDKPlugin, the base class of a loaded
// plug-in (the host is not rebuilt; only the members Six7SDKPlugin calls or overrides). The host keeps
// what the plug-in told it in `told` (one line per call) and the user in `currentUser`.
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.g.j;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsSDKPlugin {
    /** The asset holding the plug-in's parameters, e.g. {"appid":1001,"activityname":"..."}. */
    public static final String SDK_PARAMS_ASSET = "sdk_params.json";

    protected Context mContext;

    /** What the host was told, in order. */
    public final List<String> told = new CopyOnWriteArrayList<String>();
    public volatile UserInfo currentUser;

    // Live activities, the last resumed one at the end; the current one is the last not finishing.
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public AbsSDKPlugin(Context context) {
        mContext = context;
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
    }

    public abstract void onApplicationCreate(Application application);

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract void onSubmitGameInfo(GameInfo gameInfo);

    public abstract void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener);

    public void logout(Activity activity) {
        record("logout");
    }

    protected String getSDKParams() {
        return j.a(mContext, SDK_PARAMS_ASSET);
    }

    protected Activity getCurrentActivity() {
        synchronized (mActivities) {
            for (int i = mActivities.size() - 1; i >= 0; i--) {
                if (!mActivities.get(i).isFinishing()) {
                    return mActivities.get(i);
                }
            }
            return null;
        }
    }

    protected void setCurrentUser(UserInfo user) {
        currentUser = user;
        record("setCurrentUser " + user);
    }

    protected void notifyLoginSuccess(UserInfo user) {
        record("notifyLoginSuccess " + user);
    }

    protected void notifyLoginFailed(String msg) {
        record("notifyLoginFailed " + msg);
    }

    protected void notifyPaySuccess() {
        record("notifyPaySuccess");
    }

    protected void notifyPayFailed(String msg) {
        record("notifyPayFailed " + msg);
    }

    protected void sendEvent(int type, Object data) {
        record("sendEvent " + type + " " + data);
    }

    protected void showMsg(final String msg) {
        record("showMsg " + msg);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /** The host's own user id for a user of the plug-in's SDK. */
    protected String createUSDKUserId(String sdkUid) throws Exception {
        if (TextUtils.isEmpty(sdkUid)) {
            throw new Exception("no sdk uid");
        }
        return "usdk_" + sdkUid;
    }

    /** Checks the SDK's login token: a non-empty token passes and gets a host token. */
    protected TokenVerifyResponse tokenVerify(Activity activity, String usdkUserId, Hashtable<String, Object> params) {
        Object token = params.get("token");
        if (token == null || TextUtils.isEmpty(token.toString())) {
            return new TokenVerifyResponse(null, "登录校验失败：token为空");
        }
        return new TokenVerifyResponse(usdkUserId + ":" + token, "");
    }

    private void record(String line) {
        told.add(line);
        Log.i("usdk", line);
    }

    public static class TokenVerifyResponse {
        public String uSdkToken;
        private final String respMsg;

        public TokenVerifyResponse(String uSdkToken, String respMsg) {
            this.uSdkToken = uSdkToken;
            this.respMsg = respMsg;
        }

        public boolean isSuccess() {
            return uSdkToken != null;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (mActivities) {
                mActivities.remove(activity);
                mActivities.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onActivityCreated(activity, null);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (mActivities) {
                mActivities.remove(activity);
            }
        }
    }
}
