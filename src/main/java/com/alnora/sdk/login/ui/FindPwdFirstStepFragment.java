/*
 * First page of a four-page password recovery flow, where the user enters a mail address and a
 * captcha and the fragment hands them to FindPwdHelper. Results come back as EventNotifyCenter
 * events, not return values. mLoginCallbak is registered in onCreate and removed in onDestroy. Its
 * handlers show the captcha image, save the proc_id, phone and account on the FindPwdHelper
 * singleton, and on success ask the activity for page 1. The first time the page is selected, the
 * saved proc_id is cleared and a captcha is requested.
 */
package com.alnora.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnora.sdk.Code;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHttp;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.floatview.CustomerBean;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.http.toolbox.image.NetworkImageView;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager;
import com.alnora.sdk.framework.base.widget.pager.PagerFragment;
import com.alnora.sdk.login.FindPwdInfo;
import com.alnora.sdk.login.HttpMgr;
import com.alnora.sdk.login.LoginUri;
import com.alnora.sdk.login.utils.FindPwdHelper;

/**
 * 找回密码第一步，输入邮箱，获取手机号码
 *
 */
public class FindPwdFirstStepFragment extends PagerFragment {
	private final static String TAG = "ForgetPwdFirstStepFragment";

	private View mRlySubmit;

	private TextView mTvTipQQ;
	private EditText mMail;
	private EditText mTvPatcha;
	private NetworkImageView mIvPatcha;
	/**
	 * Lets the anonymous handler reach this fragment's activity for its toasts.
	 */
	private FindPwdFirstStepFragment mSelf;
	/**
	 * Set in onCreate by a cast, so a host that is not a FindPwdActivity throws ClassCastException
	 * there. Used to move the flow to page 1.
	 */
	private FindPwdActivity mActivity;

	/**
	 * Created in onCreateView and set to null in onDestroyView, so showLoading does nothing while
	 * no view exists.
	 */
	DialogManager mDialog;

	public static FindPwdFirstStepFragment getInstance() {
		return new FindPwdFirstStepFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays registered until onDestroy, so replies are still handled while another page is
		// showing.
		EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);
		mSelf = this;
		mActivity = (FindPwdActivity) getActivity();
		// The EVENT_CONTACTS_BRIEF handler below receives the result and fills the contact tip.
		HttpMgr.getInstance().getContact();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDialog = new DialogManager(getActivity());
		int layout_fragment_password_step_1 = HResources.layout("six7_fragment_password_step_1");
		int id_tv_tip_qq = HResources.id("tv_tip_qq");
		int id_ed_mail = HResources.id("ed_mail");
		int id_tv_patcha = HResources.id("tv_patcha");
		int id_iv_patcha = HResources.id("iv_patcha");
		int id_rly_submit = HResources.id("rly_submit");

		View view = inflater.inflate(layout_fragment_password_step_1, container, false);
		mTvTipQQ = (TextView) view.findViewById(id_tv_tip_qq);
		mMail = (EditText) view.findViewById(id_ed_mail);
		mTvPatcha = (EditText) view.findViewById(id_tv_patcha);
		mIvPatcha = (NetworkImageView) view.findViewById(id_iv_patcha);
		mIvPatcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the image passes true for showloading, while the automatic captcha
				// requests pass false.
				getPatcha(true);
			}
		});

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
	public void onSelected(int position) {
		super.onSelected(position);
		// Only the first selection clears proc_id and loads a captcha. For example, going from
		// page 0 to page 1 and back finds onSelectCount at 1, so the image and proc_id are kept.
		if (onSelectCount == 0) {
			FindPwdHelper.getInstance().setProcid(null);
			getPatcha(false);
			onSelectCount++;
		}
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
		if (show) {
			if (mDialog != null)
				mDialog.showProgressDialog(getActivity(), "正在处理...", false);
		} else {
			if (mDialog != null)
				mDialog.dismissDialog();
		}
	}

	/**
	 * Raised only from 0 to 1, and never lowered.
	 */
	private int onSelectCount = 0;
	private CallbackHandler mLoginCallbak = new CallbackHandler() {
		// EVENT_FIND_PWD is also handled by the fourth step, so each handler acts only on its
		// own uri.
		@EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_FIND_PWD)
		public void onRet(boolean succ, String uri, FindPwdInfo data) {
			// Runs for every EVENT_FIND_PWD reply, including replies meant for other steps.
			showLoading(false);
			// A reply with a null uri is ignored apart from the dismissed spinner.
			if (uri != null) {
				if (uri.equals(LoginUri.FORPWD_PATCHA)) {
					if (succ) {
						// The payload is read without a null check on a successful captcha reply.
						// The saved proc_id belongs to the image loaded on the next line.
						FindPwdHelper.getInstance().setProcid(data.proc_id);
						mIvPatcha.setImageUrl(data.url, SdkHttp.getInstance().getImageLoader());
					}
				}
				else if (uri.equals(LoginUri.FORPWD_URL)) {
					if (succ) {
						FindPwdHelper.getInstance().setPhone(data.phone);
						// The account is read from the mail box when the reply arrives, not when
						// submit ran. If the text was edited in between, the edited text is what
						// gets saved.
						FindPwdHelper.getInstance().setAccount(mMail.getText().toString().trim());
						// Page 1 then shows the phone number saved just above.
						mActivity.showChild(1);
					}
					else {
						// ERR_PATCH_ERROR gets a fixed captcha message. Any other server error shows
						// its own message. Both get a fresh captcha, because the old one cannot be
						// used again after a failed check. With no payload, the current image is
						// kept.
						if (data != null && data.code == Code.ERR_PATCH_ERROR.Value()) {
							UIHelper.toast(mSelf.getActivity(), "验证码错误");
							getPatcha(false);
						}else if (data != null) {
							UIHelper.toast(mSelf.getActivity(), data.msg);
							getPatcha(false);
						}else {
							UIHelper.toast(mSelf.getActivity(), "请求失败请重试");
						}
					}
				}
			}
		}

		@EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_CONTACTS_BRIEF)
		public void onContactsBrief(boolean succ, CustomerBean result) {

			if (succ) {
				// The contact text is shown in parentheses. A failed reply leaves the tip hidden
				// or unchanged.
				mTvTipQQ.setText("(" + result.text + ")");
				mTvTipQQ.setVisibility(View.VISIBLE);
			}

		}
	};


	private void getPatcha(boolean showloading) {
		// One entry point for every captcha request. The flag only says whether the helper is
		// asked to show loading.
		FindPwdHelper.getInstance().findPwdPatcha(showloading);
	}

	/**
	 * Sends the trimmed mail and captcha with no local checks, so empty boxes go out as empty
	 * strings. This method never calls showLoading itself.
	 */
	private void submit() {
		String mail = mMail.getText().toString().trim();
		String patcha = mTvPatcha.getText().toString().trim();
		FindPwdHelper.getInstance().findPwd(mail, patcha);
	}

}
