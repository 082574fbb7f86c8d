/*
 * Binds LogService while a chosen activity is in the foreground and keeps the service's uid in
 * step with login state. The constructor subscribes a handler to SdkEvent login and logout
 * messages and registers activity lifecycle callbacks. Resuming an activity whose local class name
 * contains the given name binds the service; stopping such an activity unbinds it. The last known
 * uid is kept in mUid, so a service that connects after login still gets it in onServiceConnected.
 * onTerminate removes the event subscription.
 */
package com.alnora.sdk.login.usage;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.LoginCode;

/**
 * 上报日志守护
 * Activity在可视状态时启动开启任务，按照设定的频率上报用户的使用时长数据，便于统计用户的活跃度
 */

public class LogServiceDaemon {
    private static final String TAG = "LogServiceDaemon";

    /**
     * Last uid from login or logout; 0 means nobody is logged in.
     */
    private long mUid = 0;
    private LogService mLogService = null;
    private Application mApplication = null;

    /**
     * Lets unbinding happen only after a bind, since unbindService rejects a connection that is
     * not registered.
     */
    private boolean mIsBound = false;

    private String mActivityName;

    public LogServiceDaemon(Application application, String activityName) {
        mApplication = application;
        mActivityName = activityName;

        EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);

        registerLocalService();
    }

    public void onTerminate() {
        if (mLoginCallbak != null) {
            EventNotifyCenter.remove(mLoginCallbak);
        }
    }

    /**
     * With true it binds using BIND_AUTO_CREATE, which creates the service if it is not running.
     * With false it unbinds only when mIsBound is set; nothing happens without an Application.
     */
    private void switchLogService(boolean on) {
        if (mApplication != null) {
            if (on) {
                mApplication.bindService(new Intent(mApplication, LogService.class), mLogServiceConnection,
                        Context.BIND_AUTO_CREATE);
                mIsBound = true;
            } else if (mIsBound) {
                mApplication.unbindService(mLogServiceConnection);
                mIsBound = false;
            }
        }
    }

    /**
     * 使用CallbackHandler来处理登录、注销的消息，更新LogService记录的uid
     */
    private CallbackHandler mLoginCallbak = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_LOGIN)
        public void onLogin(LoginCode code, boolean fromLoginActivity) {
            // Only successful logins change state; a null token leaves mUid and the service
            // unchanged.
            if (code.isSucc()) {
                AccountMgr.HlxToken hlxToken = AccountMgr.getInstance().getToken();
                if (hlxToken != null) {
                    mUid = hlxToken.uid;
                }
                if (mLogService != null && hlxToken != null) {
                    mLogService.setUid(hlxToken.uid);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_LOGOUT)
        public void onLogout() {
            // Zero makes LogService skip recording heartbeats; already stored rows are still
            // reported.
            mUid = 0;
            if (mLogService != null) {
                mLogService.setUid(mUid);
            }
        }
    };

    private ServiceConnection mLogServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the object we can use to
            // interact with the service.  Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            mLogService = ((LogService.LocalBinder) service).getService();
            // Pushing the cached uid here covers a login that arrived before the binding finished.
            if (mLogService != null) {
                mLogService.setUid(mUid);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            // Because it is running in our same process, we should never
            // see this happen.
            mLogService = null;
        }
    };

    private void registerLocalService() {
        if (mApplication != null) {
            // Lifecycle callbacks need API 14; with a null activity name nothing is registered, so
            // the service is never bound.
            if (mActivityName != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        HLog.info(TAG, "activity name %s", activity.getLocalClassName());
                        // A substring match, so a name of "Main" matches both "MainActivity" and
                        // "ui.MainSettings".
                        if (activity != null && activity.getLocalClassName() != null && activity.getLocalClassName().contains(mActivityName)) {
                            switchLogService(true);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Unbinding on stop rather than pause keeps recording while the activity
                        // is only partly covered.
                        if (activity != null && activity.getLocalClassName() != null && activity.getLocalClassName().contains(mActivityName)) {
                            switchLogService(false);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
            }
        }
    }
}
