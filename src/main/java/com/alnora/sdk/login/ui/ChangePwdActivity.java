/*
 * Lets a signed-in user change their password. Three fields are validated locally in a fixed
 * order, and only when all checks pass are the current and new passwords MD5-hashed and passed to
 * AccountMgr.changePwd. The outcome comes back later as an EVENT_CHANGE_PWD notification to
 * mLoginCallbak, which is registered in onCreate and removed in onDestroy. Its message is always
 * toasted, and the screen closes only on success.
 */
package com.alnora.sdk.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.alnora.sdk.framework.base.utils.UtilsString;
import com.alnora.sdk.framework.base.widget.title.TitleBar;
import com.alnora.sdk.login.AccountMgr;

/** 修改密码 */
public class ChangePwdActivity extends FragmentActivity {
    private Activity mSelf;
    private TitleBar mTitleBar;
    private View mTitleSplit;

    private ImageView mBackBtn;

    private View mRlySubmit;

    private EditText mCurPwd;
    private EditText mNewPwd;
    private EditText mConfirmNewPwd;

    private TextView mSubmit;

    private View mRlyMail2;
    private View mRlyMail3;

    /**
     * Handler for the change result; info is shown whether or not the change succeeded, so a
     * failure leaves the fields filled in for another attempt.
     */
    private CallbackHandler mLoginCallbak = new CallbackHandler(){
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_CHANGE_PWD)
        public void onResult(boolean succ , String info ){
            UIHelper.toast(mSelf, info);
            if(succ){
                mSelf.finish();
            }
        }
    };
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so the handler and the validation toasts never see a null mSelf.
        mSelf = this;

        final int LAYOUT_CHANGE_PWD = HResources
                .layout("six7_activity_change_pwd");

        final int ID_TITLE_BAR = HResources.id("title_bar");
        final int LAYOUT_TITLE_BAR = HResources.layout("six7_layout_title_left_icon_and_text");
        final int ID_TITLE_SPLIT = HResources.id("split_top");
        final int ID_HEADER_BACK = HResources.id("sys_header_back");
        final int ID_HEADER_TITLE = HResources.id("header_title");
        final int ID_REGISTER_A_BACK_LAYOUT = HResources.id("rl_header_back");

        final int ID_SUBMIT = HResources.id("tv_submit");
        final int ID_REGISTER_A_SUBMIT_LAYOUT = HResources.id("rly_submit");

        // The layout reuses generic ids: uin_edit_text, uin_edit_text2 and uin_edit_text3 hold the
        // current, new and confirmation passwords.
        final int ID_CURPWD = HResources.id("uin_edit_text");
        final int ID_RLY_MAIL2 = HResources.id("rly_mail2");
        final int ID_NEWPWD = HResources.id("uin_edit_text2");
        final int ID_RLY_MAIL3 = HResources.id("rly_mail3");
        final int ID_CONFIRMNEWPWD = HResources.id("uin_edit_text3");

        setContentView(LAYOUT_CHANGE_PWD);

        // titlebar setting
        mTitleBar = (TitleBar) findViewById(ID_TITLE_BAR);
        mTitleBar.setLeftLayout(LAYOUT_TITLE_BAR);
        mTitleSplit = findViewById(ID_TITLE_SPLIT);
        mBackBtn = (ImageView) mTitleBar.findViewById(ID_HEADER_BACK);
        TextView title = (TextView) mTitleBar.findViewById(ID_HEADER_TITLE);
        title.setText("修改密码");

        View container = mTitleBar.findViewById(ID_REGISTER_A_BACK_LAYOUT);
        container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ChangePwdActivity.this.finish();
            }
        });
        applyTheme();
        findViewById(ID_REGISTER_A_SUBMIT_LAYOUT).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submit();
            }
        });
        
        
        mCurPwd = (EditText)findViewById(ID_CURPWD);
        mCurPwd.setHint("请输入当前密码");
        // The password variation masks the typed characters.
        mCurPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mRlyMail2 = findViewById(ID_RLY_MAIL2);
        mNewPwd = (EditText)findViewById(ID_NEWPWD);
        mNewPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mNewPwd.setHint("请输入新密码");
        mConfirmNewPwd = (EditText)findViewById(ID_CONFIRMNEWPWD);
        mRlyMail3 = findViewById(ID_RLY_MAIL3);
        // The second and third rows are forced visible, since this screen needs all three fields.
        mRlyMail3.setVisibility(View.VISIBLE);
        mRlyMail2.setVisibility(View.VISIBLE);
        
        // Registered before any submit is possible, so the reply always finds its handler.
        EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);
        
        mCurPwd.requestFocus();
        UIHelper.showInputMethod(mCurPwd, 500);
        
        mSubmit = (TextView) findViewById(ID_SUBMIT);
        mSubmit.setText("确定");
        mRlySubmit = findViewById(ID_REGISTER_A_SUBMIT_LAYOUT);
        mRlySubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                submit();
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(mLoginCallbak);
    }

    private void applyTheme() {
        mBackBtn.setImageDrawable(this.getResources().getDrawable(
                HResources.drawable("six7_channel_back_selector")));
        mTitleSplit.setBackgroundResource(HResources
                .drawable("six7_split_footer"));
        mTitleBar.setBackgroundResource(HResources.color("title_bg"));
    }

    private void submit() {
        // All three values are trimmed first, so " abc123 " is checked and hashed as "abc123", and
        // a field of only spaces counts as empty.
        String curPwd = mCurPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String newpwdConfirm = mConfirmNewPwd.getText().toString().trim();
        // Checks run in order and stop at the first failure, which toasts, focuses the offending
        // field and raises the keyboard there.
        if (UtilsFunction.empty(curPwd)) {
            UIHelper.toast(mSelf, "请输入当前密码");
            mCurPwd.requestFocus();
            UIHelper.showInputMethod(mCurPwd, 500);
        } else if (UtilsFunction.empty(newPwd)) {
            UIHelper.toast(mSelf, "请输入新密码");
            mNewPwd.requestFocus();
            UIHelper.showInputMethod(mNewPwd, 500);
        } else if(newPwd.length()<6){
            UIHelper.toast(mSelf, "密码必须大于等于六位");
            mNewPwd.requestFocus();
            UIHelper.showInputMethod(mNewPwd, 500);
        }else if (UtilsFunction.empty(newpwdConfirm)) {
            UIHelper.toast(mSelf, "请再次输入新密码");
            mConfirmNewPwd.requestFocus();
            UIHelper.showInputMethod(mConfirmNewPwd, 500);
        } else if (!newPwd.equals(newpwdConfirm)) {
            UIHelper.toast(mSelf, "新密码两次输入不一致");
            mConfirmNewPwd.requestFocus();
            UIHelper.showInputMethod(mConfirmNewPwd, 500);
        } else if (UtilsString.validNumber(newPwd)) {
            UIHelper.toast(mSelf, "密码太简单，再想想吧");
            mNewPwd.requestFocus();
            UIHelper.showInputMethod(mNewPwd, 500);
        } else {
            // Only the two hashes leave this screen; the outcome arrives later in onResult.
            AccountMgr.getInstance().changePwd(UtilsMD5.getMD5String(curPwd),
                    UtilsMD5.getMD5String(newPwd));
        }
    }
}
