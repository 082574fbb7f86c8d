/*
 * Adapts an external account and payment SDK to the AbsSDKPlugin bridge. At application start it
 * configures the SDK from the plugin's JSON parameters and, in the main process only, initializes
 * it and subscribes the mLoginCallbak handler to SDK events. login opens the SDK login screen, and
 * the SDK's login event then drives token verification on a worker thread, sets the current user
 * and creates the floating button on the UI thread. pay, onSubmitGameInfo, exit and logout forward
 * game requests to the SDK managers; exit unregisters the handler before ending the process.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.alnora.sdk.SdkConfig;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.UtilsAndroid;
import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.HttpMgr;
import com.alnora.sdk.login.LoginCode;
import com.alnora.sdk.login.Session;
import com.alnora.sdk.login.ui.floatview.HlxFloatManager;
import com.alnora.sdk.login.usage.DbManager;
import com.alnora.sdk.login.usage.LogServiceDaemon;
import com.alnora.sdk.pay.OrderInfo;
import com.alnora.sdk.pay.PayCode;
import com.alnora.sdk.pay.PayMgr;

import java.util.Hashtable;

import org.json.JSONObject;

public class Six7SDKPlugin extends AbsSDKPlugin {
    /**
     * Created after the first verified login. logout acts only while it is non-null and destroys
     * and nulls it there.
     */
    private HlxFloatManager mHlxFloatManager;
    private LogServiceDaemon logServiceDaemon;

    public Six7SDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        // The parameters must be a JSON object with an int "appid" and a string "activityname". A
        // missing key or unparseable text throws, is caught below and skips initHlx, leaving the
        // SDK uninitialized.
        String sdkParamsStr = this.getSDKParams();
        JSONObject json = null;
        try {
            json = new JSONObject(sdkParamsStr);
            int appid = json.getInt("appid");
            String activityName = json.getString("activityname");
            SdkConfig.getInstance().setApkId(appid)
                    .setActivityName(activityName);
            initHlx(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initHlx(Application application) {
        // 初始化 SDK
        if (isMainProcess()) {
            String apk_id = SdkConfig.getInstance().getApkId();
            String ativity_name = SdkConfig.getInstance().getActivityName();
            // The database name embeds the apk id, e.g. id 1234 gives "Hlx_1234.db".
            String HLX_SDK_DB = "Hlx_" + apk_id + ".db";
            AppConfig.getInstance().initApp(application, apk_id);
            String appName = UtilsAndroid.getApplicationName();
            AppConfig.getInstance().setAppName(appName);
            DbManager.init(HLX_SDK_DB);
            logServiceDaemon = new LogServiceDaemon(application, ativity_name);
            // Login, logout, pay and verify results reach the game only through this registered
            // handler.
            EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);
        }
    }

    /**
     * Finds this process by pid among the running processes and also requires its name to equal
     * the package name, the default name of an app's main process.
     */
    protected boolean isMainProcess() {
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        int myPid = android.os.Process.myPid();
        String mainProcessName = mContext.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : am
                .getRunningAppProcesses()) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Login always goes through startLogin, which opens the SDK login screen; the result arrives
     * later through the EVENT_LOGIN handler.
     */
    @Override
    public void login(final Activity activity) {
        autoLogin(activity);
    }

    private void autoLogin(Activity activity) {
        startLogin(activity);
    }

    /**
     * 调用 SDK 登录流程
     *
     * @param context
     */
    private void startLogin(Context context) {
        AccountMgr.getInstance().goToLoginActivity(context, false);
    }

    /**
     * 尝试自动登录
     */
    private void startAutoLogin() {
        AccountMgr.getInstance().autoLogin(false);
    }

    /**
     * Handlers are dispatched by SdkEvent id: EVENT_LOGIN, EVENT_LOGOUT, EVENT_PAY, EVENT_VERIFY.
     */
    private CallbackHandler mLoginCallbak = new CallbackHandler() {

        /**
         * 登录回调事件，登录成功后获取用户的 token 等信息。
         *
         * @param status
         * @param isAuto
         */
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_LOGIN)
        public void onLogin(LoginCode status, boolean isAuto) {
            // Token fields are read on the event thread, but verification runs on a new thread so
            // the handler returns without waiting for tokenVerify.
            if (status.isSucc()) {
                AccountMgr.HlxToken hlxToken = AccountMgr.getInstance().getToken();
                AccountMgr.getInstance().getLoginUserInfo();
                final String device_code = hlxToken.device_code;
                final String token = hlxToken.key;
                final String uid = String.valueOf(hlxToken.uid);
                // 将 token 提交到服务器进行校验
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 发放 USDK 用户 ID
                            final String userid = createUSDKUserId(uid);
                            Hashtable<String, Object> params = new Hashtable<String, Object>();
                            params.put("token", token);
                            params.put("device_code", device_code);
                            params.put("uid", uid);

                            // The activity is captured before verification and reused on the UI
                            // thread to host the floating button. If it is null, login still
                            // succeeds but no button appears.
                            final Activity activity = getCurrentActivity();

                            TokenVerifyResponse response = tokenVerify(activity,
                                    userid, params);

                            if (response != null) {
                                if (response.isSuccess()) {
                                    // This local shadows the outer SDK token, so UserInfo carries
                                    // the token returned by verification, not the SDK key.
                                    String token = response.uSdkToken;

                                    UserInfo userInfo = new UserInfo(userid, token);
                                    setCurrentUser(userInfo);
                                    notifyLoginSuccess(userInfo);

                                    // Views must be created on the UI thread. The null check means
                                    // a repeat login while the button exists reuses it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 创建悬浮球
                                            if (mHlxFloatManager == null) {
                                                if (activity != null) {
                                                    mHlxFloatManager = new HlxFloatManager(
                                                            activity);
                                                    mHlxFloatManager.create();
                                                    mHlxFloatManager.show();
                                                }
                                            }
                                        }
                                    });


                                } else {
                                    // A failed verification forwards the server's message. A null
                                    // response or any exception below reports the generic failure
                                    // text.
                                    notifyLoginFailed(response.getRespMsg());
                                }
                            } else {
                                notifyLoginFailed("登录失败.");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyLoginFailed("登录失败.");
                        }
                    }
                }).start();

            } else {
                // 登录失败，直接弹出登录界面
                if (!isAuto) {
                    Activity activity = getCurrentActivity();
                    if(activity!=null){
                        startLogin(activity);
                    }
                }
            }
        }

        /**
         * 注销后的回调
         */
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_LOGOUT)
        public void onLogOut() {
            // Nothing happens unless a floating button exists, so a logout event before any
            // verified login leaves the current user untouched.
            if (mHlxFloatManager != null) {
                mHlxFloatManager.destory();
                mHlxFloatManager = null;
                setCurrentUser(null);
                sendEvent(23, null);
                showMsg("账号已注销，请重新登录.");

            }
        }

        /**
         * 支付回调事件
         * PayMgr.getInstance().goToPayActivity(final Activity activity,
         * OrderInfo orderInfo, final String token) 调用之后的回调。
         *
         * @param status
         * @param orderNo
         */
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_PAY)
        public void onPay(PayCode status, String orderNo) {
            // A null status counts as failure, so each pay event ends in exactly one success or
            // failure notification.
            if (status != null) {
                if (status.isSucc()) {
                    notifyPaySuccess();
                } else {
                    notifyPayFailed(status.getMessage());
                }
            } else {
                notifyPayFailed("支付失败");
            }
        }

        /**
         * 验证结果回调
         *
         * @param status
         * @param message
         */
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_VERIFY)
        public void onVerify(boolean status, String message) {
            HLog.info(this, "verify result %d, msg(%s)", status ? 1 : 0, message);
        }
    };

    @Override
    public void pay(final Activity activity, PayParams payParams) {

        // Order details come from the game server as JSON. An empty value makes pay return without
        // calling either pay callback.
        String serverPayData = payParams.getServerPayData();
        if (!TextUtils.isEmpty(serverPayData)) {
            JSONObject json;
            try {
                json = new JSONObject(serverPayData);

                // optString turns missing keys into empty strings, so an incomplete order is
                // passed on rather than rejected here.
                String subject = json.optString("subject");
                String body = json.optString("body");
                String amount = json.optString("amount");
                String orderNo = json.optString("orderNo");
                String notifyUrl = json.optString("notifyUrl");

                // 检查用户是否已经登陆，未登陆，需要先登陆。
                if (!AccountMgr.getInstance().isLogin()) {
                    // Without a login only a message is shown and no pay-failed notification is
                    // sent, so the game gets no result for this attempt.
                    showMsg("请先登录");
                } else {
                    // The notify URL goes into the global SdkConfig as well as the order. The
                    // session token authorizes the payment, whose outcome arrives later through
                    // onPay.
                    SdkConfig.getInstance().setNotifyUrl(notifyUrl);
                    final String token = Session.sharedSession().getToken();

                    final OrderInfo orderInfo = new OrderInfo();
                    orderInfo.subject = subject;
                    orderInfo.body = body;
                    orderInfo.amount = amount;
                    orderInfo.notifyUrl = notifyUrl;
                    orderInfo.orderNo = orderNo;

                    PayMgr.getInstance().goToPayActivity(activity, orderInfo, token);
                }

            } catch (Exception e) {
                e.printStackTrace();
                notifyPayFailed("支付失败.");
            }
        }
    }

    @Override
    public void onSubmitGameInfo(GameInfo gameInfo) {
        if (gameInfo != null) {
            // 将角色信息提交到服务器
            HttpMgr.getInstance().submitRoleData(gameInfo.getRoleId(),
                    gameInfo.getRoldName(), gameInfo.getRoleLevel(),
                    gameInfo.getServerId(), gameInfo.getServerName());
        }
    }

    @Override
    public void exit(final Activity activity,
                     final GameInfo gameInfo, final IExitGameListener listener) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle("是否确定退出游戏？");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null listener the confirm button does nothing and the process keeps
                // running.
                if (listener != null) {
                    if (mHlxFloatManager != null) {
                        mHlxFloatManager.hide();
                    }

                    // The handler is removed before shutdown so no further SDK event reaches the
                    // plugin. Role data is submitted once more, then onSdkExit runs before
                    // killProcess ends the app.
                    EventNotifyCenter.remove(mLoginCallbak);
                    if (gameInfo != null) {
                        // 将角色信息提交到服务器
                        HttpMgr.getInstance().submitRoleData(gameInfo.getRoleId(),
                                gameInfo.getRoldName(), gameInfo.getRoleLevel(),
                                gameInfo.getServerId(), gameInfo.getServerName());
                    }

                    //回调退出
                    listener.onSdkExit();

                    // 退出程序
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void logout(Activity activity) {
        // The bridge's own logout runs first, then the SDK session is ended.
        super.logout(activity);
        // SDK 注销
        AccountMgr.getInstance().logout();
    }
}
