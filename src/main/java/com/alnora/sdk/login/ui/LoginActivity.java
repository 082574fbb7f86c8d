/*
 * Shows LoginFragment in a window that receives touches outside its bounds, and reports how the
 * login ends. The boolean extra PARA_FINISHONTOUCHOUTSIDE, read into onFinish, decides whether an
 * outside touch cancels the login and closes the window, and it also affects how Back behaves.
 * Results from child screens started with LoginHelper request codes either return the fragment to
 * its login form or finish the login as a success.
 */
package com.alnora.sdk.login.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.alnora.sdk.Code;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.login.LoginCode;
import com.alnora.sdk.login.LoginHelper;

/**
 * Hosts LoginFragment. Cancel and success are both reported as SdkEvent.EVENT_LOGIN.
 */
public class LoginActivity extends FragmentActivity
{

    private static final String TAG = "LoginActivity";
    public static final String ENCRYPT_PWD = "password";
    public static final String PARA_NAME = "name";
    public static final String AUTO_LOGIN = "autologin";
    public static final String OPENID = "openid";
    public static final String EMAIL = "email";
    public static final String PARA_FINISHONTOUCHOUTSIDE = "FINISHONTOUCHOUTSIDE";
    private LoginActivity mSelf;
    private LoginFragment mLoginFragment;
	private static int REQCODE = 1;	
	private boolean onFinish = false;
	
	
    //初始化并显示登录界面
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mSelf = this;
		// FLAG_NOT_TOUCH_MODAL passes outside touches on to the windows behind, and
		// FLAG_WATCH_OUTSIDE_TOUCH also delivers them here as ACTION_OUTSIDE; onTouchEvent depends
		// on both.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, 
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		int layout_activity_no_title_bar = HResources.layout("six7_activity_no_title_bar");
		int id_content = HResources.id("content");
        
        // Defaults to false, which means outside touches do nothing and Back cancels only when the
        // extra conditions in onKeyUp hold.
        onFinish = getIntent().getBooleanExtra(PARA_FINISHONTOUCHOUTSIDE, false);
		
        setContentView(layout_activity_no_title_bar);

        mLoginFragment = LoginFragment.getInstance(); 
        
        // commitAllowingStateLoss lets the transaction go through without throwing even if the
        // activity's state has already been saved.
        getSupportFragmentManager().beginTransaction()
            .replace(id_content, mLoginFragment)
            .commitAllowingStateLoss();
        

        // 这里设置点击Pad界面以外区域不关闭登录界面
        if (!onFinish) {
        		// setFinishOnTouchOutside exists only from Honeycomb on; when onFinish is true the
        		// window keeps the platform default.
        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        			this.setFinishOnTouchOutside(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// The bind screen closed with BIND_RES_CODE, so the fragment goes back to login view 1
		// with its saved account list restored.
		if(requestCode == LoginHelper.ActivityCode.BIND_REQ_CODE1 && resultCode == LoginHelper.ActivityCode.BIND_RES_CODE) {
			//如果没结果直接返回就回到登录界面
			if (mLoginFragment != null) {
				mLoginFragment.showLogin(1);
				mLoginFragment.restoreAccountList();
			}
		}
		else if (requestCode == LoginHelper.ActivityCode.BIND_REQ_CODE2) {
			// The child screen finished a login. Success is broadcast, LOGIN_RES_CODE is set, and
			// this activity closes.
			UIHelper.toast(mSelf, "登录成功");
			EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_LOGIN,
					LoginCode.createSuccCode(), true);
			// LOGIN_RES_CODE lets the activity that started this one see the completed login in
			// its own onActivityResult.
			mSelf.setResult(LoginHelper.ActivityCode.LOGIN_RES_CODE);
			mSelf.finish();
		} 
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
        	// Cancel is broadcast and default Back handling runs when onFinish is set, when there
        	// is no fragment, or when the keyboard is up. The exception is a bind-phone tip
        	// showing with the keyboard hidden. Example: onFinish true, tip shown, keyboard hidden
        	// gives true && !(true) = false, so Back is consumed.
        	if ((onFinish || mLoginFragment == null || mLoginFragment.isKeyboardShown()) &&
        			!(mLoginFragment != null && mLoginFragment.isTipBindPhone() && !mLoginFragment.isKeyboardShown())) {
        		notifyCancle();
            }
        	else {
        		// Returning true swallows the Back release, so the login screen stays open and no
        		// cancel is sent.
        		return true;
        	}
        }
        return super.onKeyUp(keyCode, event);
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// An outside touch closes the screen only when the caller asked for it; the event is
		// consumed in that case.
		if (onFinish && MotionEvent.ACTION_OUTSIDE == event.getAction()) {
			notifyCancle();
			finish();
		}
		else
			result = super.onTouchEvent(event);

		return result;
	}

    private void notifyCancle()
    {
    	// A cancel is reported on the same EVENT_LOGIN channel as success, but with the
    	// ERR_USER_CANCLE code.
    	EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_LOGIN,
        		LoginCode.createCode(Code.ERR_USER_CANCLE.Value(), "用户取消登录"), true);
    }
}
