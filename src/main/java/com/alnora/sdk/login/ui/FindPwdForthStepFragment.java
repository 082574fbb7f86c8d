/*
 * Last page of the flow, where the user types a new password twice. submit checks the input
 * locally and sends only an MD5 hash through FindPwdHelper.reset. The reply comes back as an
 * EVENT_FIND_PWD event with uri FORPWD_RESET. On success the page shows a toast and finishes the
 * activity. On failure it shows the server message, or a generic retry message when there is no
 * payload.
 */
package com.alnora.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.alnora.sdk.framework.base.utils.UtilsString;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager;
import com.alnora.sdk.framework.base.widget.pager.PagerFragment;
import com.alnora.sdk.login.FindPwdInfo;
import com.alnora.sdk.login.LoginUri;
import com.alnora.sdk.login.utils.FindPwdHelper;

/**
 * 找回密码第四步，设置新密码
 *
 */
public class FindPwdForthStepFragment extends PagerFragment {
	private final static String TAG = "FindPwdForthStepFragment";

	private View mRlySubmit;

	/**
	 * Used by the handler to get the activity for failure toasts.
	 */
	private FindPwdForthStepFragment mSelf;
	/**
	 * Cast in onCreate, so a host other than FindPwdActivity throws ClassCastException. It is also
	 * the context for the success toast and the activity that gets finished.
	 */
	private FindPwdActivity mActivity;

	private EditText mPasswd;
	private EditText mPasswd2;
	
	/**
	 * Exists only between onCreateView and onDestroyView. showLoading checks for null, so calls
	 * outside that window do nothing.
	 */
	DialogManager mDialog;

	public static FindPwdForthStepFragment getInstance() {
		return new FindPwdForthStepFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed only in onDestroy. Replies on EVENT_FIND_PWD for other
		// uris are ignored below.
		EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);
		mSelf = this;
		mActivity = (FindPwdActivity) getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDialog = new DialogManager(getActivity());
		int layout_fragment_password_step_4 = HResources.layout("six7_fragment_password_step_4");
		int id_ed_passwd = HResources.id("ed_passwd");
		int id_ed_passwd2 = HResources.id("ed_passwd2");
		int id_rly_submit = HResources.id("rly_submit");

		View view = inflater.inflate(layout_fragment_password_step_4, container, false);
		mPasswd = (EditText) view.findViewById(id_ed_passwd);
		mPasswd2 = (EditText) view.findViewById(id_ed_passwd2);
		mRlySubmit = view.findViewById(id_rly_submit);
		mRlySubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit();
			}
		});

		getArguments();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mDialog != null) {
			mDialog.dismissDialog();
			mDialog = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();

		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(mLoginCallbak);
	}
	
	public void showLoading(boolean show) {
		if(show){
			if(mDialog != null )
			mDialog.showProgressDialog(getActivity(),"正在处理...",false);
		}else{
			if(mDialog != null )
			mDialog.dismissDialog();
		}
	}

	private CallbackHandler mLoginCallbak = new CallbackHandler() {
		@EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_FIND_PWD)
		public void onRet(boolean succ, String uri, FindPwdInfo data) {
			// Runs before the uri check, so any EVENT_FIND_PWD reply closes this page's spinner,
			// including captcha replies for page 0.
			showLoading(false);
			if (uri != null) {
				if (uri.equals(LoginUri.FORPWD_RESET)) {
					if (succ) {
						UIHelper.toast(mActivity, "重置密码成功，请记住新密码");
						// Finishing the activity ends the whole recovery flow, not just this page.
						mActivity.finish();
					}
					else {
						if (data != null) {
							UIHelper.toast(mSelf.getActivity(), data.msg);
						}else {
							UIHelper.toast(mSelf.getActivity(), "请求失败请重试");
						}
					}
				}
			}
		}
	};

	/**
	 * The checks run in order, and the first failure shows its toast and stops. For example,
	 * "abc12" stops at the length check, and "abc123" against "abc124" stops at the match check.
	 */
	private void submit() {
		String passwd = mPasswd.getText().toString().trim();
		String passwd2 = mPasswd2.getText().toString().trim();
		if (UtilsFunction.empty(passwd)) {
			UIHelper.toast(mActivity, "请输入密码");
			return;
		}
		// The length is counted after trimming, so " 12345 " counts as 5 and is rejected.
		if(passwd.length() < 6){
			UIHelper.toast(mActivity, "密码必须大于等于六位");
			return;
		}
		// Any password for which UtilsString.validNumber returns true is rejected with the "too
		// simple" toast.
		if (UtilsString.validNumber(passwd)) {
			UIHelper.toast(mActivity, "密码太简单，再想想吧");
			return;
		}
		// Both entries are trimmed before comparing, so differences only in leading or trailing
		// spaces do not count.
		if(!passwd.equals(passwd2)){
			UIHelper.toast(mActivity, "两次输入的密码不一致");
			return;
		}
		
		// The spinner stays up until the EVENT_FIND_PWD reply calls showLoading(false).
		showLoading(true);
		// Only the MD5 string of the trimmed password is passed on, never the plain text.
		FindPwdHelper.getInstance().reset(UtilsMD5.getMD5String(passwd));
	}


}
