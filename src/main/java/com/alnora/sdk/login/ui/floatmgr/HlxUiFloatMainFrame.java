package com.alnora.sdk.login.ui.floatmgr;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alnora.sdk.framework.base.HResources;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Full-screen overlay hosting childView. A touch-down on the outer frame hides it and calls the
 * clicker.
 */
public class HlxUiFloatMainFrame implements View.OnTouchListener {
	private WindowManager mWindowManager;
	private View.OnClickListener mLogoClicker = null;
	/** Overall view in the floating window */
	private View mFrameMenu = null;
	private ViewGroup mFrameView = null;
	private LinearLayout mFrameLayout = null;
	private WindowManager.LayoutParams mFrameParams = null;
	public static final String TAG_FLOAT_MAINFRAME = "TAG_FLOAT_MAINFRAME";

	private Context mContext;

	public HlxUiFloatMainFrame(Context _ctx, Handler _msgHandler, View.OnClickListener _clicker, View childView) {
		mContext = _ctx;
		if (null == mToast)
			mToast = new Toast(mContext);
		setUpView(_ctx, _msgHandler, _clicker, childView);
	}

	private Toast mToast;
	private Object mTN;
	private Method show;
	private Method hide;

	private WindowManager.LayoutParams params;

	/** Reaches into the Toast's hidden TN object to show the view as a full-screen overlay window. */
	private void initTN() {
		try {
			// If any lookup fails, the rest is skipped and the error is only printed. show() and
			// hide() then fail inside their own try blocks, and isShown still flips.
			Field tnField = mToast.getClass().getDeclaredField("mTN");
			tnField.setAccessible(true);
			mTN = tnField.get(mToast);

			try {
				show = mTN.getClass().getMethod("show");
			} catch (NoSuchMethodException e) {
				// newer Android: show(IBinder windowToken), called with a null token
				show = mTN.getClass().getMethod("show", android.os.IBinder.class);
			}
			hide = mTN.getClass().getMethod("hide");

			Field tnParamsField = mTN.getClass().getDeclaredField("mParams");
			tnParamsField.setAccessible(true);
			params = (WindowManager.LayoutParams) tnParamsField.get(mTN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				params.type = WindowManager.LayoutParams.TYPE_TOAST;
			else
				params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

			// Sized to the whole display, so touches outside the child land on mFrameView. Uses
			// the window manager from setUpView, which is read before the reassignment below.
			params.width = mWindowManager.getDefaultDisplay().getWidth();
			params.height = mWindowManager.getDefaultDisplay().getHeight();

			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
			tnNextViewField.setAccessible(true);
			// Takes the view passed to setView in show(), so setView must come before initTN.
			tnNextViewField.set(mTN, mToast.getView());

			mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try, so gravity is set even when reflection failed.
		mToast.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
	}

	/** 是否显示在浮动窗口中 */
	private boolean isShown = false;

	/**
	 * 显示框， 外部需要的时候调用
	 */
	public void show() {
		// Prevents a second attach. initTN runs again on every show, rebuilding params.
		if (!isShown) {
			mToast.setView(mFrameView);
			initTN();
			try {
				show.invoke(mTN, new Object[show.getParameterTypes().length]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isShown = true;
		}
	}

	/**
	 * 隐藏框
	 */
	public void hide() {
		if (isShown) {
			try {
				hide.invoke(mTN);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isShown = false;
		}
	}

	private void setUpView(Context context, Handler _msgHandler, View.OnClickListener _clicker, View childView) {
		mLogoClicker = _clicker;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// 获取浮动窗体 view 并添加touch 事件
		int nGroupMode_Id = HResources.layout("six7_layout_float_frame");
		LayoutInflater inflater = LayoutInflater.from(context);
		mFrameView = (ViewGroup) inflater.inflate(nGroupMode_Id, null);
		mFrameView.setTag(TAG_FLOAT_MAINFRAME);
		mFrameView.setOnTouchListener(this);
		mFrameParams = new WindowManager.LayoutParams();
		mFrameParams.gravity = Gravity.CENTER;
		mFrameParams.format = android.graphics.PixelFormat.RGBA_8888;

		int nFrameLayout_Id = HResources.id("FloatFrame");
		mFrameLayout = (LinearLayout) mFrameView.findViewById(nFrameLayout_Id);
		mFrameLayout.setOnTouchListener(this);
		mFrameLayout.addView(childView);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only the outer frame closes the overlay. A down on FloatFrame is consumed there and
			// never reaches mFrameView. mLogoClicker must be non-null.
			if (v.equals(mFrameView)) {
				hide();
				mLogoClicker.onClick(mFrameView);
			}
			return true;

		}
		return false;
	}

}
