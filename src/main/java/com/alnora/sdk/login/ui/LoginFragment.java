/*
 * Runs the SDK's account login screen. It has a welcome panel for a returning user, an account and
 * password form with an optional patcha row, and a panel suggesting account binding after login.
 * Results arrive asynchronously through mLoginCallbak, which is registered with EventNotifyCenter
 * in onCreate and removed in onDestroy; its handlers switch panels, toast errors or finish the
 * host activity. On every resume, two AsyncTasks load saved accounts and merge them into
 * accountMap and accountList, which feed the drop-down list and prefill the form. A remembered
 * account shows a placeholder password while mPwdMd5 holds its stored hash, and login() sends that
 * hash only if the placeholder is left untouched.
 */
package com.alnora.sdk.login.ui;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alnora.sdk.AccountStorage;
import com.alnora.sdk.AccountStorage.AccountItem;
import com.alnora.sdk.AccountStorage.SessionData;
import com.alnora.sdk.Code;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHttp;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.http.toolbox.image.NetworkImageView;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.alnora.sdk.framework.base.utils.UtilsNetwork;
import com.alnora.sdk.framework.base.utils.UtilsString;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager.OkCancelDialogListener;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.LoginCode;
import com.alnora.sdk.login.LoginHelper;
import com.alnora.sdk.login.LoginUserInfo;
import com.alnora.sdk.login.ProfileInfo;
import com.alnora.sdk.login.Session;
import com.alnora.sdk.login.ui.PopItemAdapter.PopItemCallback;
import com.alnora.sdk.login.utils.SessionStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginFragment extends Fragment {
		
	private static final String TAG = "LoginFragment";
	//fragment参数tag
	private static final String PARA_ACCOUNT= "PARA_ACCOUNT";
	private static final String PARA_PASSWORD = "PARA_PASSWORD";
	private static final String PARA_PASSWORDMD5= "PARA_PASSWORDMD5";
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onActivityCreated; PARA_TIPBIND
	 * restores only the flag and does not make the bind panel visible again.
	 */
	private static final String PARA_TIPBIND = "PARA_TIPBIND";
	//默认密码
	private static final String DEFAULT_PWD = "12345678";

	/**
	 * Takes no arguments. All state is rebuilt in onCreateView and onResume, or restored from the
	 * saved Bundle in onActivityCreated.
	 */
	public static LoginFragment getInstance()
	{
		return new LoginFragment();
	}
	
	/**
	 * Created in onCreateView and set to null in onDestroyView; showLoading checks it for null,
	 * while showTip uses it directly and so needs the view to exist.
	 */
	DialogManager mDialog;
	
	private View mRootView;
	private TextView mTvTitle;
	/**
	 * Child 0 is the welcome panel filled by showWelcome and child 1 is the account form;
	 * autoLogin, useOtherAccount and the result handlers switch between them.
	 */
	private ViewSwitcher mSwLogin;
	/**
	 * Child 1 reveals the patcha row and is chosen only on patcha errors; the other error branches
	 * go back to child 0.
	 */
	private ViewSwitcher mSwPatcha;
	
	//欢迎界面
	private TextView mWelcomeWord;
	private TextView mWelcomeLogin;
	private TextView mWelcomePwd;
	private TextView mWelcomeOther;
	
	//登陆界面
	private View mLyAccount;
	private View mRlyMail;
	private EditText mEmail;
	private ImageView mArrow;
	private EditText mPassword;
	private View mBtnLogin;
	private View mForgetPwd;  
	private View mQuickReg;
	private View mRlyPatcha;
	private NetworkImageView mIvPatcha;
	private TextView mTvPatcha;
	private View mBtnPatch;
	
	//登陆成功界面
	private View mLyBind;
	private TextView mTipAccount;
	private TextView mTipBind;
	private TextView mClose;
	private TextView mBind;
	/**
	 * Set only by showTipBind, saved across recreation, and exposed through isTipBindPhone.
	 */
	private boolean mTipBindPhoneFlag;
	
	//fragment
	private LoginFragment mSelf;
	
	//下拉账号列表
	private PopupWindow popLeft;
	private View layoutLeft;
	private ListView	menulistLeft;
	/**
	 * Holds 76 dp converted to pixels in onCreateView; the account popup is twice this height, so
	 * it shows two rows before scrolling.
	 */
	private int popItemHeight = 0;
	private PopItemAdapter menuAdapter;
	/**
	 * Display order for the drop-down list. It is rebuilt by onGetAccountList with the first
	 * account of the latest loaded batch at the front, and it is handed by reference to
	 * PopItemAdapter.
	 */
	public List<AccountItem> accountList = new ArrayList<AccountItem>();
	/**
	 * Keyed by account string so the two stores cannot produce duplicate rows; on a conflict the
	 * AccountStorage copy wins.
	 */
	public Map<String, AccountItem> accountMap = new HashMap<String, AccountItem>();
	
	/**
	 * Resource ids resolved by name through HResources in onCreateView instead of compiled
	 * constants; they stay 0 until then, so popListener's id check only works once the view is
	 * built.
	 */
	private int R_id_tv_title ;
	
	private int R_id_sw_login;
	private int R_id_sw_patcha;
		
	private int R_id_welcome_word;
	private int R_id_welcome_login;
	private int R_id_welcome_pwd;
	private int R_id_welcome_other;
	
	private int R_id_layout_menulist;
	private int R_id_menulist;
	private int R_id_ly_account;
	private int R_id_rly_mail;
	private int R_id_uin_edit_text;
	private int R_id_ic_arrow;
	/**
	 * These two hold drawable ids despite the R_id prefix; popListener uses them to flip the arrow
	 * while the popup is open.
	 */
	private int R_id_drawable_arrow_up;
	private int R_id_drawable_arrow_down;
	
	private int R_id_ll_bind;
	private int R_id_tv_tip_account;
	private int R_id_tv_tip_bind;
	private int R_id_tv_close;
	private int R_id_tv_bind;
	
	/**
	 * Stored hash of the remembered account currently in the form, paired with the placeholder
	 * text in mPassword. It becomes null once the user deletes the placeholder, which forces
	 * login() to hash whatever is typed.
	 */
	private String mPwdMd5 = null;
	
	/**
	 * EventNotifyCenter dispatches to these methods by their MessageHandler annotation; they touch
	 * views directly.
	 */
	private CallbackHandler mLoginCallbak = new CallbackHandler() {
		
		@MessageHandler(message = SdkEvent.EVENT_PRE_LOGIN)
		public void onLogin(LoginCode code, boolean isBindSuggest) {
			HLog.info(this, "login result %d", code.getCode().Value());
			// Runs for every outcome, so the progress dialog started by login or the welcome
			// button is always dismissed and the login button is enabled again.
			showLoading(false);
			if (code.isSucc()) {
				LoginUserInfo userInfo = AccountMgr.getInstance().getLoginUserInfo();
				// On success with a bind suggestion, the bind panel shows the user number, or "0"
				// when no user info is available; otherwise the activity closes at once.
				if (isBindSuggest) {	
					showTipBind( true, userInfo != null ? String.valueOf(userInfo.number) : "0");
				}
				else {
					finish();
				}
				
			} else {								
				// The failure is broadcast as EVENT_LOGIN before any UI handling, so listeners
				// hear about it even when the network check below returns early.
				notifyLogigResult(code);
				if (!UtilsNetwork.isNetworkConnected(getActivity())) {
					UIHelper.toast(getActivity(), getString(HResources.string("six7_network_error")));
					return;
				}
				
				// ERR_DEFINE, ERR_CLIENT, ERR_SERVER and ERR_UNKNOWN are all handled the same way:
				// hide the patcha row and toast the server message.
				if (code.getCode() == Code.ERR_DEFINE) {
					mSwPatcha.setDisplayedChild(0);
					UIHelper.toast(getActivity(), code.getMessage());
					return;
				}
				else if (code.getCode() == Code.ERR_PATCH_ERROR || code.getCode() == Code.ERR_PATCH_NULL) {
					// Patcha failures reveal the row, clear the old input and request a new image
					// with the false flag; the image comes back through onPatcha. Codes not listed
					// here only produce the EVENT_LOGIN broadcast.
					mSwPatcha.setDisplayedChild(1);
					mTvPatcha.setText("");
					mTvPatcha.requestFocus();
					AccountMgr.getInstance().getLoginPatcha(mEmail.getText().toString(), false );
					UIHelper.toast(getActivity(), code.getMessage());
					return;
				}
				else if (code.getCode() == Code.ERR_CLIENT) {
					mSwPatcha.setDisplayedChild(0);
					UIHelper.toast(getActivity(), code.getMessage());
					return;
				}
				else if (code.getCode() == Code.ERR_SERVER) {
					mSwPatcha.setDisplayedChild(0);
					UIHelper.toast(getActivity(), code.getMessage());
					return;
				}
				else if(code.getCode() == Code.ERR_UNKNOWN){
					mSwPatcha.setDisplayedChild(0);
					UIHelper.toast(getActivity(), code.getMessage());
					return;
				}
				else if (code.getCode() == Code.ERR_TOKEN_OUTDATE) {
					UIHelper.toast(getActivity(), code.getMessage());
					// An expired token or status leaves the welcome panel for the form, so the
					// user must enter a password.
					mSwLogin.setDisplayedChild(1);
					return;
				}
				else if (code.getCode() == Code.ERR_STATUS_OUTDATE) {
					UIHelper.toast(getActivity(), code.getMessage());
					mSwLogin.setDisplayedChild(1);
					return;
				}
			}

		}
		
		@MessageHandler(message = SdkEvent.EVENT_PATCHA)
		public void onPatcha(LoginCode code, String url) {
			HLog.info(this, "onPatcha result %d", code.getCode().Value());	
			if (code.isSucc()) {
				// Loads the returned URL through the shared image loader; failures other than
				// ERR_DEFINE change nothing on screen.
				mIvPatcha.setImageUrl(url, SdkHttp.getInstance().getImageLoader() );				
			} 
			else if (code.getCode() == Code.ERR_DEFINE) {
				// Toasts through the application context, so it does not depend on the fragment
				// still being attached.
				UIHelper.toast(AppConfig.getInstance().getAppContext(), code.getMessage());
				return;
			}
		}
		
		@MessageHandler(message = SdkEvent.EVENT_PROFILE)
		public void onProfile(boolean succ, ProfileInfo profile, boolean isNeedLogin) {
			showLoading(false);
			if (isNeedLogin) {
				mSwLogin.setDisplayedChild(1);
			}
			else {
				if (!succ) {
					UIHelper.toast(mSelf.getActivity(), "请求失败，请重试");
				}
				else {		
					 	//判断是否需要绑定
					 	if (profile == null || ( UtilsFunction.empty(profile.phone) && UtilsFunction.empty(profile.email)) ) { 
							LoginHelper.startBind(mSelf.getActivity(), LoginHelper.ActivityCode.BIND_REQ_CODE1);
						} 
						else {
							mSwLogin.setDisplayedChild(1);
							restoreUserInfo(profile);
						}
				}
			}			
		}
		
		@MessageHandler(message = SdkEvent.EVENT_RESTORE_ACCOUNT)
		public void onRestoreAccount() {
			// Re-runs both storage loads so the list and the form pick up accounts changed
			// elsewhere.
			restoreAccountList();
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts from onCreate to onDestroy, matching the removal there, so events can
		// arrive whether or not the view currently exists.
		EventNotifyCenter.add(SdkEvent.class, mLoginCallbak);	
		// Anonymous listeners below reach the fragment through mSelf.
		mSelf = this;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			// A new DialogManager is made for each view; onDestroyView dismisses it and drops the
			// reference.
			mDialog = new DialogManager(getActivity());
			
	        // Every layout, id and drawable is looked up by name, so these lookups must run before
	        // the findViewById calls below that use them.
	        int R_layout_fragment_login = HResources.layout("six7_fragment_login");
	        R_id_tv_title = HResources.id("tv_title");
	        R_id_sw_login = HResources.id("sw_login");
	        R_id_sw_patcha = HResources.id("sw_patcha");
	        R_id_welcome_word = HResources.id("tv_welcome_word");
	        R_id_welcome_login = HResources.id("tv_welcome_login");
	        R_id_welcome_pwd = HResources.id("tv_welcome_pwd");
	        R_id_welcome_other = HResources.id("tv_welcome_other");
	        R_id_layout_menulist = HResources.layout("six7_pop_menulist");
	        R_id_menulist = HResources.id("menulist");
	        R_id_ly_account = HResources.id("ly_account");
	        R_id_rly_mail = HResources.id("rly_mail");

	        R_id_uin_edit_text = HResources.id("uin_edit_text");
	        R_id_ic_arrow = HResources.id("ic_arrow");
	        R_id_drawable_arrow_up= HResources.drawable("six7_ic_arrow_up");
	        R_id_drawable_arrow_down= HResources.drawable("six7_ic_arrow_down");
	        R_id_ll_bind = HResources.id("ll_bind");
	        R_id_tv_tip_account = HResources.id("tv_tip_account");
	        R_id_tv_tip_bind = HResources.id("tv_tip_bind");
	        R_id_tv_close = HResources.id("tv_close");
	        R_id_tv_bind = HResources.id("tv_bind");
	        
	        	int R_id_rly_patcha = HResources.id("rly_patcha");
		        int R_id_iv_patcha = HResources.id("iv_patcha");
		        int R_id_tv_patcha = HResources.id("tv_patcha");
		        int R_id_tv_submit_patcha = HResources.id("tv_submit_patch");
	        	
	        	int R_id_blackberry_edit_text = HResources.id("blackberry_edit_text");
	        	int R_id_tv_login = HResources.id("tv_login");
	        	int R_id_tv_forgot_password = HResources.id("tv_forgot_password");
	        	int R_id_tv_quickregister = HResources.id("tv_quickregister");
	        	
	        // Reads an optional login-button background from the six7_login_style theme style;
	        // when styles is null, the layout's own background is kept.
	        int[] styles = HResources.styles("six7_login_style");
	        int index = HResources.styleable("six7_login_style_login_btn_bg"); 
	        
	        View view = inflater.inflate(R_layout_fragment_login, container, false);
	        mRootView = view.getRootView();
	        mTvTitle = (TextView)view.findViewById(R_id_tv_title);
	        mSwLogin = (ViewSwitcher)view.findViewById(R_id_sw_login);
	        mSwPatcha = (ViewSwitcher)view.findViewById(R_id_sw_patcha);
	        //欢迎界面
	        mWelcomeWord = (TextView)view.findViewById(R_id_welcome_word);
	        mWelcomeLogin = (TextView)view.findViewById(R_id_welcome_login);
	        mWelcomePwd = (TextView)view.findViewById(R_id_welcome_pwd);
	        mWelcomeOther = (TextView)view.findViewById(R_id_welcome_other);
	        mWelcomeLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shows progress before autoLogin; with a token, the dialog is dismissed when
					// EVENT_PRE_LOGIN arrives.
					showLoading(true);
					autoLogin();
				}
			});
	        mWelcomePwd.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					LoginHelper.startChangePwd(mSelf.getActivity());
				}
			});
	        mWelcomeOther.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					useOtherAccount();
				}
			});
	        //登陆界面
	        mLyAccount = view.findViewById(R_id_ly_account);
	        mRlyMail = view.findViewById(R_id_rly_mail);
	        mEmail = (EditText)view.findViewById(R_id_uin_edit_text);
	        mArrow = (ImageView)view.findViewById(R_id_ic_arrow);
	        mArrow.setOnClickListener(popListener);	        
	        mPassword= (EditText)view.findViewById(R_id_blackberry_edit_text);
	        // When the DEL key is pressed while a stored hash is in use, the whole placeholder is
	        // cleared and the hash dropped instead of deleting one character. Returning false
	        // still lets the EditText process the key.
	        mPassword.setOnKeyListener(new OnKeyListener() {			
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					
					if(keyCode == KeyEvent.KEYCODE_DEL  && !UtilsFunction.empty(mPwdMd5)) {
						mPassword.setText("");
						mPwdMd5 = null;
					}
					return false;
				}
			});
	        
	        
	        mRlyPatcha = view.findViewById(R_id_rly_patcha);
	        mIvPatcha = (NetworkImageView)view.findViewById(R_id_iv_patcha);
	        mIvPatcha.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Tapping the image asks for a fresh patcha with the true flag; the new URL
					// arrives through onPatcha.
					AccountMgr.getInstance().getLoginPatcha(mEmail.getText().toString(), true );	
				}
			});
	        mTvPatcha = (TextView)view.findViewById(R_id_tv_patcha);	        
	        mBtnPatch = view.findViewById(R_id_tv_submit_patcha);
	        // Both the patcha submit button and the login button go through login(), which
	        // re-reads all three fields.
	        mBtnPatch.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {				
					login();
				}
			});    
	        
	        mBtnLogin = view.findViewById(R_id_tv_login);
	        mBtnLogin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					login();
				}
			});
	        mForgetPwd = view.findViewById(R_id_tv_forgot_password);
	        mForgetPwd.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					LoginHelper.startForget(getActivity());
				}
			});
	        mQuickReg = view.findViewById(R_id_tv_quickregister);
	        mQuickReg.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					LoginHelper.startQuickReg(LoginFragment.this);
				}
			});
	        
	        TypedArray attrs = null;
	        if (styles != null) {
	            attrs = getActivity().obtainStyledAttributes(styles);
                // getResourceId falls back to -1 when the style lacks the attribute, so the
                // background is replaced only for a real resource id; the TypedArray is then
                // recycled.
                int resId = attrs.getResourceId(index, -1) ;
                if (resId > 0) mBtnLogin.setBackgroundDrawable(getResources().getDrawable(resId));
                if (attrs != null) attrs.recycle();
	        }
	              
	        popItemHeight = UIHelper.dipToPx(mSelf.getActivity(), 76);	        
	        
	        //登陆成功界面
	        mLyBind = view.findViewById(R_id_ll_bind);
	        mTipAccount = (TextView)view.findViewById(R_id_tv_tip_account);
	        mTipBind = (TextView)view.findViewById(R_id_tv_tip_bind);
	        mClose = (TextView)view.findViewById(R_id_tv_close);
	        mBind = (TextView)view.findViewById(R_id_tv_bind);
	        mClose.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	        mBind.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The bind button on the success panel uses BIND_REQ_CODE2, which keeps it
					// apart from the profile-driven bind that uses BIND_REQ_CODE1.
					LoginHelper.startBind( mSelf.getActivity(), LoginHelper.ActivityCode.BIND_REQ_CODE2);
				}
			});	        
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
		//设置账号和密码
		restoreAccountList();
		//显示欢迎界面
		showWelcome();
		
		String account = mEmail.getText().toString();
		String password = mPassword.getText().toString();
		// Three cases. With both fields filled (for example, restored by onActivityCreated, which
		// runs before onResume), the cursor goes to the end of the password. With only the account
		// filled, the password field gets focus. With neither filled, the form is prefilled from
		// accountList.
		if (!UtilsFunction.empty(account) && !UtilsFunction.empty(password)) {
			mPassword.requestFocus();
			mPassword.setSelection(password.length());
			// The keyboard is requested after a 500 ms delay.
			UIHelper.showInputMethod(mPassword, 500L);				
		}
		else if (!UtilsFunction.empty(account)) {		
			mPassword.requestFocus();			
			UIHelper.showInputMethod(mPassword, 500L);	
		}
		else {
			// On the first resume the loads have only just started, so accountList may still be
			// empty and onGetAccountList does the prefill instead.
			if(accountList.size()>0){
				AccountItem acc = accountList.get(0);
				if (acc != null && !UtilsFunction.empty(acc.account)) {
					mEmail.setText(acc.account.trim());
					mEmail.setSelection(acc.account.trim().length());
					mEmail.requestFocus();
					// Puts the placeholder in the password field and keeps the account's stored
					// hash; login() sends that hash while the placeholder stays unchanged.
					mPassword.setText(DEFAULT_PWD);
					mPwdMd5 = acc.pwd;
				}
			}
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the field contents, the stored hash and the bind flag, so a recreated fragment can
		// resume the same form state.
		outState.putString(PARA_ACCOUNT, mEmail.getText().toString());
		outState.putString(PARA_PASSWORD, mPassword.getText().toString());
		outState.putString(PARA_PASSWORDMD5, mPwdMd5);
		outState.putBoolean(PARA_TIPBIND, mTipBindPhoneFlag);
	}	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			String account = savedInstanceState.getString(PARA_ACCOUNT);
			String password = savedInstanceState.getString(PARA_PASSWORD);
			mPwdMd5 = savedInstanceState.getString(PARA_PASSWORDMD5);
			mTipBindPhoneFlag = savedInstanceState.getBoolean(PARA_TIPBIND);
			mEmail.setText(account);
			mPassword.setText(password);
		}
	}
	
	/**
	 * Without a token, falls back to the form. With one, AccountMgr logs in in the background and
	 * reports through EVENT_PRE_LOGIN.
	 */
	private void autoLogin(){
		String token = Session.sharedSession().getToken();			
		if (UtilsFunction.empty(token))	{	
			mSwLogin.setDisplayedChild(1);
		}
		else {
			//后台自动登录
			AccountMgr.getInstance().autoLogin(true);
		}
	}
	
	private void useOtherAccount(){
		mSwLogin.setDisplayedChild(1);
	}

	private void login() {
		String account = mEmail.getText().toString();
		String password = mPassword.getText().toString();
		// The patcha text is read even when its row is hidden, so it may be empty.
		String patcha = mTvPatcha.getText().toString();
		login(account, password, patcha);
	}
	
	public void login(String account, String password, String patcha) {		
		// Only emptiness is checked here; any other account or password rules are left to
		// AccountMgr.
		if (UtilsFunction.empty(account)) {
			UIHelper.toast(getActivity(),"账号不合法");
			return;
		}
		
		if (UtilsFunction.empty(password)) {
			UIHelper.toast(getActivity(),"密码不能为空");
			return;
		}
		
		showLoading(true);
		// the saved hash stands for the placeholder only, and only for the account it was saved with
		AccountItem saved = accountMap.get(account);
		// Example: account "a" was prefilled with stored hash H. If the field still holds the
		// placeholder and accountMap has "a" with pwd H, then H is sent. If the user changes the
		// account to "b", the saved entry is missing or differs, so the placeholder text itself is
		// hashed.
		if(!UtilsFunction.empty(mPwdMd5) && DEFAULT_PWD.equals(password) && saved != null && mPwdMd5.equals(saved.pwd)){
			AccountMgr.getInstance().login(account, mPwdMd5, null, patcha, 0L);		
		}
		else {
			// In both branches AccountMgr receives an MD5 hash, never the typed text.
			String pwdMD5 = UtilsMD5.getMD5String(password);
			AccountMgr.getInstance().login(account, pwdMD5, null, patcha, 0L);
		}
	
	}	
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		// Matches the add in onCreate; after this, no SdkEvent reaches the handlers.
		EventNotifyCenter.remove(mLoginCallbak);
	}

	public void showTip(Code code, String text) { 
		int R_color_1 = HResources.color("blue_1");

		// Both buttons use the blue_1 colour, and neither listener method does anything.
		mDialog.showOkCancelColorDialog("提示", text, "确定", getResources().getColor(R_color_1),
				"取消", getResources().getColor(R_color_1), true,
				new OkCancelDialogListener() {

					@Override
					public void onOk() {

					}

					@Override
					public void onCancel() {
						
					}
				});
	}

	private void showLoading(boolean isShow) {
		// The login button is disabled while the progress dialog is up, which blocks repeated
		// submits; the null checks let this run before the view exists or after it is destroyed.
		if (isShow) {
			if(mBtnLogin != null){
				mBtnLogin.setEnabled(false);
			}	
			if (mDialog != null) {
				mDialog.showProgressDialog(getActivity(), "正在处理...", false);
			}
		}
		else {			
			if (mDialog != null){
				mDialog.dismissDialog();
			}
			if(mBtnLogin != null){
				mBtnLogin.setEnabled(true);
			}	
		}
	}
	
	//通过显示switcher指定区域显示
	public void showLogin(int index) {
		// Does nothing until onCreateView has set mSwLogin.
		if (mSwLogin != null) {
			mSwLogin.setDisplayedChild(index);
		}
		
	}
	
	private OnClickListener popListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id= v.getId();
			if (id == R_id_ic_arrow) {	
				
				// A second tap on the arrow while the popup is open only closes it.
				if(popLeft != null && popLeft.isShowing()) {
					popLeft.dismiss();
					return;
				}
				// Each opening builds a new layout, adapter and window from the current
				// accountList and the account being typed.
				layoutLeft = mSelf.getActivity().getLayoutInflater().inflate(R_id_layout_menulist, null);
				menulistLeft = (ListView) layoutLeft.findViewById(R_id_menulist);
			
				menuAdapter = new PopItemAdapter(mSelf.getActivity(), accountList, mEmail.getText().toString(),popItemCallback);
				
				menulistLeft.setAdapter(menuAdapter);
				
				//改变箭头方向
				mArrow.setImageResource(R_id_drawable_arrow_up);
				menulistLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				    @Override
				    public void onItemClick(AdapterView<?> parent, View itemView,
				            int position, long rowId) {
				    	
				    	// Picking a row prefills the account, the placeholder and that row's
				    	// stored hash, as onResume does, then closes the popup.
				    	AccountItem acc = (AccountItem)menulistLeft.getItemAtPosition(position);
				    	if (acc != null && !UtilsFunction.empty(acc.account)) {
							mEmail.setText(acc.account.trim());
							mEmail.setSelection(acc.account.trim().length());	
							mEmail.requestFocus();
							mPassword.setText(DEFAULT_PWD);
							mPwdMd5 = acc.pwd;
						}						
						
				        if (popLeft != null && popLeft.isShowing()) {
				            popLeft.dismiss();
				        }
				    }
				});
				int mWidth = mLyAccount.getWidth();
				// Example: at density 2, popItemHeight is 152 px, so the window is the width of
				// mLyAccount and 304 px tall.
				int mHeight = popItemHeight * 2;
				
				popLeft = new PopupWindow(layoutLeft, mWidth,mHeight);
				popLeft.update();
				popLeft.setTouchable(true);
				popLeft.setOutsideTouchable(true);
				// Outside touches together with a non-null background let a tap outside the popup
				// dismiss it.
				popLeft.setBackgroundDrawable(new BitmapDrawable());
				popLeft.setFocusable(true);								
				
				mRlyMail.getBottom();
				// Centres the wider popup under the narrower mail row. Example: mLyAccount 600 px
				// and mRlyMail 500 px give extraWidth 100, so it is shifted 50 px left.
				int extraWidth = mLyAccount.getWidth() - mRlyMail.getWidth();
				int xOffset = extraWidth/2;				
				popLeft.showAsDropDown(mRlyMail, -xOffset, 0);
				
				// Runs on every dismissal, whether from an item pick, a tap outside or the arrow,
				// so the arrow always points down again.
				popLeft.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mArrow.setImageResource(R_id_drawable_arrow_down);
					}
				});
			}
		}
	};		
	
	private PopItemCallback popItemCallback = new PopItemCallback() {		
		@Override
		public void OnClick(String account) {		
			//show dialog
			final String del = account;
			String msg = "您确定要删除该账号记录吗？\n" + del;
			DialogManager mDlg = new DialogManager(mSelf.getActivity());
			mDlg.showOkCancelDialog(msg, true, new OkCancelDialogListener() {				
				@Override
				public void onOk() {
					removeAccount(del);
				}
				
				@Override
				public void onCancel() {
					
				}
			});
		}
	};
	
	/**
	 * Deletes the account from the list, the adapter, the map and both stores, so the next
	 * restoreAccountList does not bring it back.
	 */
	private void removeAccount(String account){
		if(accountList != null){
			for (int i=0; i<accountList.size(); i++) {
				AccountItem ai = accountList.get(i);
				if (ai != null && ai.account != null && ai.account.equals(account)) {
					accountList.remove(i);
					menuAdapter.removeItem(ai);
				}
			}					
		}
		accountMap.remove(account);
		SessionStorage.shareInstance().removeAccount(account);	
		AccountStorage.shareInstance().removeAccount(account);
	}
	
	/**
	 * The two tasks finish in no fixed order, but onGetAccountList always lets the AccountStorage
	 * copy win. Whichever task finishes last decides which account heads the list.
	 */
	public void restoreAccountList(){	
		GetSDFileAccountTask sdTask = new GetSDFileAccountTask();
		sdTask.execute("");		
		
		GetSPFileAccountTask spTask = new GetSPFileAccountTask();
		spTask.execute("");
	}	
	
	private class GetSPFileAccountTask extends AsyncTask<String, Integer, List<AccountItem>> {
		
		@Override
		protected List<AccountItem> doInBackground(String... params) {
			// Runs off the main thread; onPostExecute runs on the UI thread and merges the result
			// with isFromSDFile false.
			return SessionStorage.shareInstance().loadAccount();
		}
		
		@Override
		protected void onPostExecute(List<AccountItem> accountList) {
			onGetAccountList(accountList, false);
		}
		@Override
		protected void onPreExecute() {
		
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		@Override
		protected void onCancelled() {
			
		}
	}
	
	private class GetSDFileAccountTask extends AsyncTask<String, Integer, List<AccountItem>> {
		
		@Override
		protected List<AccountItem> doInBackground(String... params) {
			// Same as the SessionStorage task, but the AccountStorage result is merged with
			// isFromSDFile true, so it overrides existing entries.
			return AccountStorage.shareInstance().loadAccount();
		}
		
		@Override
		protected void onPostExecute(List<AccountItem> accountList) {
			onGetAccountList(accountList, true);
		}
		@Override
		protected void onPreExecute() {
		
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
		@Override
		protected void onCancelled() {
			
		}
	}
	
	private void onGetAccountList(List<AccountItem> items, boolean isFromSDFile) {
		if(accountList == null || accountMap == null)
			return;
		// A null or empty batch changes nothing, including the list order.
		if(!UtilsFunction.empty(items)){
			
			for(AccountItem item:items){
				// Example: if SessionStorage gave ("a", h1) and AccountStorage later gives ("a",
				// h2), the map ends with h2; in the reverse order, h2 is kept and h1 ignored.
				if(accountMap.containsKey(item.account)){
					//已存在的帐号只由sdcard文件中的覆盖
					if(isFromSDFile){
						accountMap.put(item.account, item);
					}
				}else{
					accountMap.put(item.account, item);
				}
			}
			
			// The list is rebuilt from the map: this batch's first account goes first, then the
			// rest in HashMap iteration order, which is not defined.
			accountList.clear();
			//本次列表的第一个帐号排在最前
			AccountItem firstItem = items.get(0);
			// Prefers the map's copy, so a first item from SessionStorage may be replaced by its
			// AccountStorage version.
			if(accountMap.containsKey(firstItem.account)){
				accountList.add(accountMap.get(firstItem.account));
			}else{
				accountList.add(items.get(0));
			}
			for(Map.Entry<String, AccountItem> entry : accountMap.entrySet()){
				//跳过已加入的第一个帐号
				if(!entry.getKey().equals(items.get(0).account)){
					accountList.add(entry.getValue());
				}
			}
		
			// Prefills only an empty account field, so the user's typing and restored state are
			// never overwritten.
			if (mEmail.getText().length()==0) {
				if(accountList.size()>0){
					AccountItem acc = accountList.get(0);
					if (acc != null && !UtilsFunction.empty(acc.account)) {
						mEmail.setText(acc.account.trim());
						mEmail.setSelection(acc.account.trim().length());
						mEmail.requestFocus();
						mPassword.setText(DEFAULT_PWD);
						mPwdMd5 = acc.pwd;
					}
				}
			}
		}	
	}
	
	
	private void showWelcome(){
		// When not logged in, the session data from AccountStorage decides the panel. Missing data
		// means the form; otherwise the latest account is copied into Session and its token into
		// SessionStorage.
		if(!AccountMgr.getInstance().isLogin()){
			SessionData sessionData = AccountStorage.shareInstance().loadSessionData();
			if (sessionData == null) {
				HLog.info(TAG, "showWelcome fail because token null and sessionData null");
				mSwLogin.setDisplayedChild(1);
				return;
			}
			
			Session.sharedSession().setLatestAccount(sessionData.account);
			SessionStorage.shareInstance().putToken(sessionData.account, sessionData.token);
		}
		
		String latestAccount = Session.sharedSession().getLatestAccount();
		if (UtilsFunction.empty(latestAccount)) {
			HLog.info(TAG, "showWelcome fail because account empty");
			mSwLogin.setDisplayedChild(1);
			return;
		}
		
		// The account is passed through getLimitString with 11 and coloured with inline HTML,
		// which Html.fromHtml renders as spans.
		String welcome = "<font color='#41ad3d' >" + 
				UtilsString.getLimitString(latestAccount,11) + ",</font> " +
				"<font color='#616161' > 欢迎回来！</font>";
		mWelcomeWord.setText(Html.fromHtml(welcome));
		
		mSwLogin.setDisplayedChild(0);
	}
	
	/**
	 * Copies phone and email from the fetched profile into the stored user info of the latest
	 * account and saves it; it does nothing if the profile, the latest account or the stored info
	 * is missing.
	 */
	private void restoreUserInfo(ProfileInfo profile) {
		if (profile == null) {
			return;
		}
		
		String latestAccount = SessionStorage.shareInstance().getLatestAccount();
		if (UtilsFunction.empty(latestAccount)) {
			return;
		}
		
		LoginUserInfo userInfo = SessionStorage.shareInstance().restoreAccount(latestAccount);
		if (userInfo != null) {
			userInfo.phone = profile.phone;
			userInfo.email = profile.email;
			HLog.info(TAG, "[restoreUserInfo(ProfileInfo)] latestAccount :" +latestAccount +"; userInfo :" +userInfo);
			SessionStorage.shareInstance().saveAccount(latestAccount, userInfo);
		}
	}
	
	private void showTipBind(boolean isShow, String account){
		// Swaps the whole login switcher for the bind panel, or back, and resets the title to
		// match.
		mTipBindPhoneFlag = isShow;
		if (isShow) {
			mTvTitle.setText("温馨提示");
			mTipAccount.setText(Html.fromHtml("<u>" + account + ",</u>"));
			mSwLogin.setVisibility(View.GONE);
			mLyBind.setVisibility(View.VISIBLE);
		}
		else {
			mSwLogin.setVisibility(View.VISIBLE);
			mLyBind.setVisibility(View.GONE);
			mTvTitle.setText("账号登录");
		}
		
	}
	
	/**
	 * Posts a successful EVENT_LOGIN, sets LOGIN_RES_CODE as the activity result and closes the
	 * activity; getActivity() is used without a check, so the fragment must be attached.
	 */
	private void finish(){
		UIHelper.toast(getActivity(), "登录成功");
		EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_LOGIN, LoginCode.createSuccCode() , true);
		getActivity().setResult(LoginHelper.ActivityCode.LOGIN_RES_CODE);
		getActivity().finish();
	}
	
	/**
	 * Forwards a failed pre-login code to EVENT_LOGIN listeners.
	 */
	private void notifyLogigResult(LoginCode code){
		EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_LOGIN, code , true);
	}
	
	public boolean isKeyboardShown(){
	    View rootView = mRootView;
	    
	    final Rect r = new Rect();
	    rootView.getWindowVisibleDisplayFrame(r);
	    DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
	 
	    // Example: at density 2 the threshold is 200 px; a root bottom of 1800 with a visible
	    // frame bottom of 1200 gives 600, so the keyboard counts as shown.
	    int heightDiff = rootView.getBottom() - r.bottom;
	    // Threshold size: dp to pixels, multiply with display density	
	    return heightDiff > 100 * dm.density;	    
	    
	}
	public boolean isTipBindPhone(){
		return mTipBindPhoneFlag;
	}

	
}
