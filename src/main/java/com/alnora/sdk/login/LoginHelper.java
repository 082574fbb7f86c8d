/*
 * Static entry points that open the SDK's account screens (login, quick registration, password
 * recovery and change, and binding) by building an explicit Intent for each activity and starting
 * it, with or without a result. ActivityCode holds the integer codes those results are matched on.
 */
package com.alnora.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alnora.sdk.login.ui.BindActivity;
import com.alnora.sdk.login.ui.ChangePwdActivity;
import com.alnora.sdk.login.ui.FindPwdActivity;
import com.alnora.sdk.login.ui.LoginActivity;
import com.alnora.sdk.login.ui.QuickRegisterActivity;

public class LoginHelper {
    /**
     * Distinct request and result codes for startActivityForResult and setResult; within this file
     * only QREG_REQ_CODE is actually passed.
     */
    public static class ActivityCode {
        public static final int REG_REQ_CODE = 0x0f00;
        public static final int REG_RES_CODE = 0x0f01;

        public static final int QREG_REQ_CODE = 0x0f07;
        public static final int QREG_RES_CODE = 0x0f08;

        public static final int LOGIN_RES_CODE = 0x0f03;

        public static final int BIND_REQ_CODE1 = 0x0f09;
        public static final int BIND_REQ_CODE2 = 0x0f0A;
        public static final int BIND_RES_CODE = 0x0f0B;
    }
    /**
     * No FLAG_ACTIVITY_NEW_TASK is added here or in the other plain starters, so the Context given
     * should be an Activity.
     */
    public static void startLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The request is started on the fragment's host activity, so the result arrives in that
     * activity's onActivityResult under QREG_REQ_CODE. The fragment must be attached, or
     * getActivity() returns null.
     */
    public static void startQuickReg(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), QuickRegisterActivity.class);
        fragment.getActivity().startActivityForResult(intent, ActivityCode.QREG_REQ_CODE);
    }

    public static void startForget(Context context) {
        Intent intent = new Intent(context, FindPwdActivity.class);
        context.startActivity(intent);
    }

    public static void startChangePwd(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    /**
     * The caller picks the request code that comes back with the result; the overload below opens
     * the same screen without expecting a result.
     */
    public static void startBind(Activity context, int requestCode) {
        Intent intent = new Intent(context, BindActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startBind(Context context) {
        Intent intent = new Intent(context, BindActivity.class);
        context.startActivity(intent);
    }

}
