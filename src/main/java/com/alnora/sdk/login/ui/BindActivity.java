/*
 * Links the signed-in account to a phone number. The user types a phone, requests an SMS code,
 * enters it and submits, and each outcome arrives later as an EventNotifyCenter notification
 * rather than as a return value. Clicks call getVcode or submitPhone, which show a blocking
 * progress dialog and hand the request to RegHelper. The matching handler in mLoginCallbak then
 * hides the dialog and reacts. The handler must be registered before any request goes out, and it
 * is removed in onDestroy. mDialog exists only while the activity is visible: it is dropped in
 * onPause and rebuilt in onResume, so every use checks it for null.
 */
package com.alnora.sdk.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.sdk.Code;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.floatview.CustomerBean;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager;
import com.alnora.sdk.framework.base.widget.title.TitleBar;
import com.alnora.sdk.login.BindCode;
import com.alnora.sdk.login.HttpMgr;
import com.alnora.sdk.login.LoginHelper;
import com.alnora.sdk.login.utils.MyCountTimer;
import com.alnora.sdk.login.utils.RegHelper;

public class BindActivity extends FragmentActivity {
    private Activity mSelf;
    private TitleBar mTitleBar;
    private View mTitleSplit;
    private ImageView mBackBtn;
    private View mRlySubmit;
    private EditText mPhone;
    private TextView mSubmit;
    private TextView mTvTip;
    private TextView mTvTipQQ;

    private View mRlyVode;
    private EditText mVcode;// 短信验证码
    private Button mBtnVcode;
    /**
     * Drives the countdown on mBtnVcode; it is started only after the server accepts a code
     * request, not on the click itself.
     */
    private MyCountTimer mTimeCount;
    /**
     * Null while paused; showLoading skips the dialog then, so a reply arriving in the background
     * only re-enables the submit row.
     */
    DialogManager mDialog;
    /**
     * Receives SdkEvent replies; each annotated method is chosen by its message constant, so
     * handling a new event means adding a method with the matching annotation here.
     */
    private CallbackHandler mLoginCallbak = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_BIND)
        public void onBind(BindCode retCode, String userName) {
            HLog.info(this,"onBind result %d",retCode.getCode().Value());
            showLoading(false);
            if (retCode.isSucc()) {
                UIHelper.toast(mSelf, "关联成功，您以后可以用" + userName + "登录");
                mSelf.setResult(LoginHelper.ActivityCode.BIND_RES_CODE, null);
                mSelf.finish();
            } else {
                // ERR_BIND_OTHER gets a modal OK dialog instead of a toast, so its message stays
                // on screen until dismissed; every other failure is a toast.
                if(retCode.getCode() == Code.ERR_BIND_OTHER){
                    tipBindOther(retCode.getMessage());
                }else{
                    UIHelper.toast(mSelf, retCode.getMessage());
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_VCODE)
        public void onVcode(boolean succ, String msg) {
            showLoading(false);
            if (succ) {
                mTimeCount.start();
                tip(msg, false);
            } else {
                UIHelper.toast(mSelf, msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_CONTACTS_BRIEF)
        public void onContactsBrief(boolean succ, CustomerBean info) {
            if (succ) {
                mTvTipQQ.setText("(" + info.text + ")");
                mTvTipQQ.setVisibility(View.VISIBLE);
            }
        }

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resource ids are resolved by name through HResources at runtime, so these strings must
        // match the resource names exactly.
        final int LAYOUT_BIND_PHONE = HResources.layout("six7_activity_bind_phone");
        final int ID_TITLE_BAR = HResources.id("title_bar");
        final int LAYOUT_TITLE_BAR = HResources.layout("six7_layout_title_left_icon_and_text");
        final int ID_TITLE_SPLIT = HResources.id("split_top");
        final int ID_HEADER_BACK = HResources.id("sys_header_back");
        final int ID_HEADER_TITLE = HResources.id("header_title");
        final int ID_REGISTER_A_BACK_LAYOUT = HResources.id("rl_header_back");

        final int ID_REGISTER_A_SUBMIT_LAYOUT = HResources.id("rly_submit");
        final int ID_PHONE = HResources.id("uin_edit_text");
        final int ID_SUBMIT = HResources.id("tv_submit");
        final int ID_TV_TIP = HResources.id("tv_tip");
        final int ID_TV_TIP_QQ = HResources.id("tv_tip_qq");

        final int ID_VCODE_LAYOUT = HResources.id("rly_vcode");
        final int ID_VCODE = HResources.id("tv_vcode");
        final int ID_VCODE_BTN = HResources.id("btn_vcode");
        final int STR_VCODE = HResources.string("vcode");

        setContentView(LAYOUT_BIND_PHONE);

        // titlebar setting
        mTitleBar = (TitleBar) findViewById(ID_TITLE_BAR);
        mTitleBar.setLeftLayout(LAYOUT_TITLE_BAR);
        mTitleSplit = findViewById(ID_TITLE_SPLIT);
        mBackBtn = (ImageView) mTitleBar.findViewById(ID_HEADER_BACK);
        TextView title = (TextView) mTitleBar.findViewById(ID_HEADER_TITLE);
        title.setText("完善个人信息");

        View container = mTitleBar.findViewById(ID_REGISTER_A_BACK_LAYOUT);
        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BindActivity.this.finish();
            }
        });
        applyTheme();

        mSubmit = (TextView) findViewById(ID_SUBMIT);
        mSubmit.setText("开始关联");
        mRlySubmit = findViewById(ID_REGISTER_A_SUBMIT_LAYOUT);
        mRlySubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submitPhone();
            }
        });
        mPhone = (EditText) findViewById(ID_PHONE);
        mPhone.setHint("手机号");
        mTvTip = (TextView) findViewById(ID_TV_TIP);
        mTvTip.setVisibility(View.VISIBLE);
        mTvTipQQ = (TextView) findViewById(ID_TV_TIP_QQ);
        mRlyVode = findViewById(ID_VCODE_LAYOUT);
        mVcode = (EditText) findViewById(ID_VCODE);
        mBtnVcode = (Button) findViewById(ID_VCODE_BTN);
        mTimeCount = new MyCountTimer(mBtnVcode, STR_VCODE, 0,
                0);
        mBtnVcode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getVcode();
            };
        });

        // mSelf is set before the handler is registered and before any request is sent, because
        // every handler and showLoading use it.
        mSelf = this;
        mDialog = new DialogManager(mSelf);
        // Registration precedes getContact so the EVENT_CONTACTS_BRIEF reply cannot arrive with no
        // listener in place.
        EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);
        mPhone.requestFocus();

        UIHelper.showInputMethod(mPhone, 500);
        HttpMgr.getInstance().getContact();
    }

    public void onResume() {
        super.onResume();
        // Restores the dialog manager dropped in onPause; on the first resume it already exists
        // from onCreate.
        if (mDialog == null) {
            mDialog = new DialogManager(mSelf);
        }
    }

    public void onPause() {
        super.onPause();
        if (mDialog != null) {
            mDialog.dismissDialog();
            mDialog = null;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Unregisters so replies arriving after the activity is gone do not reach its views.
        EventNotifyCenter.remove(mLoginCallbak);
    }

    private void applyTheme() {
        mBackBtn.setImageDrawable(this.getResources().getDrawable(
                HResources.drawable("six7_channel_back_selector")));
        mTitleSplit.setBackgroundResource(HResources
                .drawable("six7_split_footer"));
        mTitleBar.setBackgroundResource(HResources.color("title_bg"));
    }

    private void submitPhone() {
        // Both values are trimmed, so a field holding only spaces counts as empty. The phone is
        // checked before the code, and only the first missing value is reported.
        String phone = mPhone.getText().toString().trim();
        String vcode = mVcode.getText().toString().trim();
        if (UtilsFunction.empty(phone)) {
            UIHelper.toast(mSelf, "手机号不能为空");
        } else if (UtilsFunction.empty(vcode)) {
            UIHelper.toast(mSelf, "验证码不能为空");
        } else {
            showLoading(true);
            // Nothing comes back here; the reply arrives in onBind, which clears the loading
            // state.
            RegHelper.getInstance().bindAccount(phone, vcode);
        }
    }

    private void getVcode() {
        // The reply to this request arrives in onVcode, which hides the dialog again.
        showLoading(true);
        String account = mPhone.getText().toString();
        RegHelper.getInstance().getAccountVcode(account);
    }

    /**
     * Disables the submit row while a request is pending so it cannot be sent twice, and
     * re-enables it when any reply arrives.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (mRlySubmit != null) {
                mRlySubmit.setEnabled(false);
            }
            if (mDialog != null) {
                mDialog.showProgressDialog(mSelf, "正在处理...", false);
            }
        } else {
            if (mRlySubmit != null) {
                mRlySubmit.setEnabled(true);
            }
            if (mDialog != null) {
                mDialog.hideProgressDialog();
            }
        }
    }

    /**
     * Builds its own DialogManager rather than using mDialog, so it does not depend on mDialog
     * being non-null. OK reveals the code row; when toGetVcode is true it also requests a code.
     */
    public void tip(String msg, final boolean toGetVcode) {
        DialogManager dlgMgr = new DialogManager(mSelf);
        dlgMgr.showOkCancelDialog(msg, true,
                new DialogManager.OkCancelDialogListener() {

                    @Override
                    public void onOk() {
                        mRlyVode.setVisibility(View.VISIBLE);
                        if (toGetVcode) {
                            getVcode();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Shows msg with a single OK button; dismissing it does nothing more and leaves the screen as
     * it was.
     */
    public void tipBindOther(String msg) {
        DialogManager dlgMgr = new DialogManager(mSelf);
        dlgMgr.showOkDialog(msg, true, new DialogManager.OkDialogListener() {
            
            @Override
            public void onOk() {
                
            }
        });
    }
}
