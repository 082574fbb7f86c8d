/*
 * Shows the signed-in account in a dialog with actions to change or recover the password and to
 * bind a phone. onCreate reads the latest account from Session, fills the views and wires each
 * button to a LoginHelper screen. setTvBind decides whether binding is still offered. Each
 * constructor registers mLoginCallbak with EventNotifyCenter and dismiss removes it, so a bind
 * result that arrives while the dialog is open refreshes the account and bind state. Registration
 * happens only in the constructors, so a dismissed dialog receives no further bind events.
 */
package com.alnora.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.utils.UtilsString;
import com.alnora.sdk.login.BindCode;
import com.alnora.sdk.login.LoginHelper;
import com.alnora.sdk.login.LoginUserInfo;
import com.alnora.sdk.login.Session;
import com.alnora.sdk.login.ui.floatview.PreferebceManager;

public class HlxUserDialog extends Dialog {
    private Context mContext;
    private TextView tvName;
    private TextView tvBind;
    private TextView tvVersion;
    /**
     * Counts taps on the account name. The seventh tap and every later one make the version text
     * visible, and the count is never reset.
     */
    private int mCount = 0;
    /**
     * Latest account name from Session, read in onCreate and again after a successful bind. Both
     * setTvBind and the find-password button test it.
     */
    private String account;

    public HlxUserDialog(Context context) {
        super(context);
        this.mContext = context;
        // mLoginCallbak is a field initializer, so it already exists by the time the constructor
        // body registers it.
        EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);
    }

    public HlxUserDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);
    }

    protected HlxUserDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        account = Session.sharedSession().getLatestAccount();

        final int six7_layout_user = HResources.layout("six7_layout_user");
        final int tv_bind = HResources.id("tv_bind");
        final int tv_name = HResources.id("tv_name");
        final int iv_close = HResources.id("iv_close");
        final int tv_change_password = HResources.id("tv_change_password");
        final int tv_find_password = HResources.id("tv_find_password");
        final int tv_version = HResources.id("tv_version");
        final int HorizontalExitAnimation = HResources.style("HorizontalExitAnimation");

        View userView = LayoutInflater.from(mContext).inflate(six7_layout_user,null,false);
        tvBind = (TextView) userView.findViewById(tv_bind);
        tvName = (TextView) userView.findViewById(tv_name);
        tvVersion = (TextView) userView.findViewById(tv_version);
        tvVersion.setText("AlnoRaSDK版本：3.9");
        tvName.setText(String.format("账号: %s", account));
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCount++;
                if (mCount > 6) {
                    tvVersion.setVisibility(View.VISIBLE);
                }
            }
        });

        PreferebceManager.getInstance();
        userView.findViewById(iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        userView.findViewById(tv_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startChangePwd(mContext);
            }
        });
        userView.findViewById(tv_find_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password recovery starts only when the account itself is an email or phone
                // number; otherwise a toast asks the user to bind a phone first.
                if (UtilsString.validEmail(account) || UtilsString.validPhoneNum(account)) {
                    LoginHelper.startForget(mContext);
                } else {
                    UIHelper.toast(mContext, "绑定手机后才能找回密码");
                }
            }
        });
        userView.findViewById(tv_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.startBind(mContext);
            }
        });
        // Needs tvBind and account, both set above.
        setTvBind();
        getWindow().setWindowAnimations(HorizontalExitAnimation);
        setContentView(userView);
    }

    private CallbackHandler mLoginCallbak = new CallbackHandler(){
        // Receives SdkEvent.EVENT_BIND. The parameters must match what the sender posts.
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_BIND)
        public void onBind(BindCode code, String phone) {
            // On success the account is read again from Session, because a bind can change it, and
            // the name and bind button are refreshed. On failure only the code is logged.
            HLog.info(this,"onBind result %d", code.getCode().Value());
            if (code.isSucc()) {
                account = Session.sharedSession().getLatestAccount();
                tvName.setText(String.format("账号: %s", account));
                setTvBind();
            }
        }
    };

    @Override
    public void dismiss() {
        // Unregistering before dismissing stops later bind events from updating this dialog's
        // views.
        EventNotifyCenter.remove(mLoginCallbak);
        super.dismiss();
    }

    /**
     * Picks one of three states. If the account is an email or phone number, the button reads as
     * bound and is disabled. Otherwise, a non-empty phone in the login info shows as bound with
     * that number and is disabled. In any other case the button is enabled for binding; for
     * example, a plain user name with no phone in the login info lands here.
     */
    private void setTvBind() {
        if (UtilsString.validEmail(account) || UtilsString.validPhoneNum(account)) {
            tvBind.setText("已绑定");
            tvBind.setEnabled(false);
        } else {
            LoginUserInfo userInfo = Session.sharedSession().getLoginUserInfo();
            if(userInfo != null && !UtilsFunction.empty(userInfo.phone)) {
                tvBind.setText("已绑定(手机" + userInfo.phone + ")");
                tvBind.setEnabled(false);
            } else {
                tvBind.setText("绑定手机");
                tvBind.setEnabled(true);
            }
        }
    }
}
