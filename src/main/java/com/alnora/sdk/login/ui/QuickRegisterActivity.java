/*
 * Lets a user register with an account the system assigns, so only a password is entered. onCreate
 * builds the screen and subscribes mLoginCallbak to SdkEvent messages; submitPassword checks the
 * password and passes its MD5 hash and any captcha text to AccountMgr.quickRegister. The result
 * comes back through the handlers in mLoginCallbak, which clear the loading state and then close
 * the screen, show a message or show a captcha. showLoading is the one place that locks and
 * unlocks the submit row and the progress dialog, and mDialog exists only between onResume and
 * onPause.
 */
package com.alnora.sdk.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.sdk.Code;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHttp;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.http.toolbox.image.NetworkImageView;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.alnora.sdk.framework.base.utils.UtilsString;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager;
import com.alnora.sdk.framework.base.widget.title.TitleBar;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.LoginCode;
import com.alnora.sdk.login.RegCode;
import com.alnora.sdk.login.utils.RegHelper;

/**
 * 快速注册：账号由系统分配，用户只需设置密码
 */
public class QuickRegisterActivity extends FragmentActivity {

	private TitleBar mTitleBar;
	private View mTitleSplit;
	private ImageView mBackBtn;
	private Activity mSelf;
	private TextView mSubmit;
	private View mRlySubmit;

	private EditText mPassword;
	private View mRlyPatcha;
	private NetworkImageView mIvPatcha;
	private TextView mTvPatcha;
	/**
	 * Set to null in onPause, so every use must check for null; it is rebuilt in onResume.
	 */
	DialogManager mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resource ids are looked up by name at run time through HResources, so they must exist
		// under these names in the host package.
		int layoutChangePwd = HResources.layout("six7_activity_change_pwd");
		int idTitleBar = HResources.id("title_bar");
		int layoutTitleLeft = HResources
				.layout("six7_layout_title_left_icon_and_text");
		int idSplitTop = HResources.id("split_top");
		int idSysHeaderBack = HResources.id("sys_header_back");
		int idHeaderTitle = HResources.id("header_title");
		int idRlHeaderBack = HResources.id("rl_header_back");
		int idRlySubmit = HResources.id("rly_submit");
		int idUinEditText = HResources.id("uin_edit_text");
		int idTvSubmit = HResources.id("tv_submit");
		int idTvTip = HResources.id("tv_tip");
		int idRlyPatcha = HResources.id("rly_patcha");
		int idIvPatcha = HResources.id("iv_patcha");
		int idTvPatcha = HResources.id("tv_patcha");

		// The layout's uin_edit_text field holds the password here, and its tv_tip text explains
		// the assigned account.
		setContentView(layoutChangePwd);
		mRlyPatcha = findViewById(idRlyPatcha);
		mIvPatcha = (NetworkImageView) findViewById(idIvPatcha);
		// Tapping the captcha image asks for a new one; the image itself is set later in onPatcha.
		mIvPatcha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AccountMgr.getInstance().getRegPatcha(true);
			}
		});
		mTvPatcha = (TextView) findViewById(idTvPatcha);

		mTitleBar = (TitleBar) findViewById(idTitleBar);
		mTitleBar.setLeftLayout(layoutTitleLeft);
		mTitleSplit = findViewById(idSplitTop);
		mBackBtn = (ImageView) mTitleBar.findViewById(idSysHeaderBack);
		TextView headerTitle = (TextView) mTitleBar
				.findViewById(idHeaderTitle);
		headerTitle.setText("快速注册");
		View container = mTitleBar.findViewById(idRlHeaderBack);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		applyTheme();

		mSubmit = (TextView) findViewById(idTvSubmit);
		mSubmit.setText("完成注册");
		mRlySubmit = findViewById(idRlySubmit);
		mRlySubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPassword();
			}
		});
		mPassword = (EditText) findViewById(idUinEditText);
		mPassword.setHint("请输入密码");
		TextView mTvTip = (TextView) findViewById(idTvTip);
		mTvTip.setVisibility(View.VISIBLE);
		mTvTip.setText("账号由系统随机分配，您只需设置密码");
		mSelf = this;
		mDialog = new DialogManager(mSelf);
		// Must stay paired with the remove call in onDestroy, or the handler keeps getting
		// SdkEvent messages after the screen is gone.
		EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);
		mPassword.requestFocus();
		UIHelper.showInputMethod(mPassword, 500L);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Covers a return from onPause, which nulled the dialog; on first start onCreate has
		// already made one.
		if (mDialog == null) {
			mDialog = new DialogManager(mSelf);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides any open dialog before pausing, so a later showLoading(false) finds mDialog null
		// and changes only the submit row.
		if (mDialog != null) {
			mDialog.dismissDialog();
			mDialog = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(mLoginCallbak);
	}

	/**
	 * Each method receives one SdkEvent message chosen by its annotation; every path ends the
	 * loading state the submit started.
	 */
	private CallbackHandler mLoginCallbak = new CallbackHandler() {
		/**
		 * 检查数据结果回调
		 */
		@EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_REGISTET_CLIENT_INVALID)
		public void onRegClientInvalid(RegHelper.Invalid result) {
			showLoading(false);
			// Several of these cases, such as a missing account or nickname, cannot come from this
			// screen's own input, but every result is still mapped to a message.
			if (result == RegHelper.Invalid.NO_ACCOUNT) {
				UIHelper.toast(mSelf, "请输入您的帐号");
			} else if (result == RegHelper.Invalid.ACCOUNT_INVALID) {
				UIHelper.toast(mSelf, "帐号输入非法，请输入正确的邮箱");
			} else if (result == RegHelper.Invalid.NO_PWD) {
				UIHelper.toast(mSelf, "请输入您的密码");
			} else if (result == RegHelper.Invalid.PWD_SIMPLE) {
				UIHelper.toast(mSelf, "密码太简单，再想想吧");
			} else if (result == RegHelper.Invalid.PWD_NOT_CONFIRMED) {
				UIHelper.toast(mSelf, "两次输入的密码不一致，请重新输入");
			} else if (result == RegHelper.Invalid.PWD_INVALID) {
				UIHelper.toast(mSelf, "密码必须大于等于六位");
			} else if (result == RegHelper.Invalid.NO_NICK) {
				UIHelper.toast(mSelf, "您的昵称非法，昵称必须是2-8个字，并且不能包含非法字符");
			}
		}

		/**
		 * 注册结果
		 */
		@EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_REGISTET)
		public void onReg(RegCode code) {
			HLog.info(this, "register result %d", code.getCode().Value());
			showLoading(false);

			// On success the screen simply closes; nothing else is done here with the new account.
			if (code.isSucc()) {
				mSelf.finish();
			} else {
				if (code.getCode() == Code.ERR_DEFINE) {
					UIHelper.toast(mSelf, code.getMessage());
				} else if (code.getCode() == Code.ERR_PATCH_ERROR
						|| code.getCode() == Code.ERR_PATCH_NULL) {
					// A wrong or missing captcha reveals the captcha row and fetches an image, so
					// the next submit sends the typed text.
					mRlyPatcha.setVisibility(View.VISIBLE);
					AccountMgr.getInstance().getRegPatcha(false);
				} else if (code.getCode() == Code.ERR_CLIENT) {
					UIHelper.toast(mSelf, code.getMessage());
				} else if (code.getCode() == Code.ERR_SERVER) {
					UIHelper.toast(mSelf, code.getMessage());
				} else if (code.getCode() == Code.ERR_UNKNOWN) {
					UIHelper.toast(mSelf, code.getMessage());
				} else {
					UIHelper.toast(mSelf, "注册失败，请稍后重试");
				}
			}
		}

		/**
		 * 获取验证结果
		 */
		@EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_PATCHA)
		public void onPatcha(LoginCode code, String url) {
			HLog.info(this, "onPatcha result %d", code.getCode().Value());
			// A failed fetch leaves the old image in place.
			if (code.isSucc()) {
				mIvPatcha
						.setImageUrl(url, SdkHttp.getInstance().getImageLoader());
			}
		}
	};

	private void applyTheme() {
		mBackBtn.setImageDrawable(getResources().getDrawable(
				HResources.drawable("six7_channel_back_selector")));
		mTitleSplit.setBackgroundResource(HResources
				.drawable("six7_split_footer"));
		mTitleBar.setBackgroundResource(HResources.color("title_bg"));
	}

	/**
	 * 提交密码
	 */
	private void submitPassword() {
		// Leading and trailing spaces are dropped, so "  abc  " counts as three characters.
		String pwd = mPassword.getText().toString().trim();
		// Empty while the captcha row is hidden; it is sent anyway.
		String patcha = mTvPatcha.getText().toString().trim();
		if (UtilsFunction.empty(pwd)) {
			UIHelper.toast(mSelf, "请输入密码");
			return;
		} else if (pwd.length() < 6) {
			UIHelper.toast(mSelf, "密码必须大于等于六位");
			return;
		} else if (UtilsString.validNumber(pwd)) {
			UIHelper.toast(mSelf, "密码太简单，再想想吧");
			return;
		} else {
			showLoading(true);

			// Only the MD5 hash of the password leaves this screen; the loading state stays on
			// until a result event arrives.
			AccountMgr.getInstance().quickRegister(UtilsMD5.getMD5String(pwd),
					patcha);
		}
	}

	private void showLoading(boolean show) {
		// Disabling the submit row stops repeat submits while a request is pending.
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
}
