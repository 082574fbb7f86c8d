package com.alnora.sdk.login.ui.floatmgr;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.utils.UtilsScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Draggable floating logo. A tap calls the clicker, and a drag moves the window, clamped to the
 * screen.
 */
public class HlxUiFloatMainLogo implements View.OnTouchListener {
	public static final String TAG_LOGO = "logo_view";

	private float mRawX;
	private float mRawY;
	private float mTouchStartX;
	private float mTouchStartY;

	private WindowManager mWindowManager;
	private View.OnClickListener mClicker = null;

	private View mLogoView;

	private Context mContext;

	/** Constructor */
	public HlxUiFloatMainLogo(Context _ctx, View.OnClickListener _clicker) {
		mContext = _ctx;
		if (null == mToast)
			mToast = new Toast(mContext);
		setUpView();

		// Screen size and 50dp are read once, here. pix50 is the margin kept from the right and
		// bottom edges while dragging.
		maxX = UtilsScreen.getScreenWidth(mContext);
		maxY = UtilsScreen.getScreenHeight(mContext);
		pix50 = UtilsScreen.dipToPx(mContext, 50);

		mClicker = _clicker;
	}

	private Toast mToast;
	private Object mTN;
	private Method show;
	private Method hide;

	private WindowManager.LayoutParams params;

	/** Reaches into the Toast's hidden TN object to show the logo as an overlay window. */
	private void initTN() {
		try {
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

			params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			Field tnNextViewField = mTN.getClass().getDeclaredField("mNextView");
			tnNextViewField.setAccessible(true);
			tnNextViewField.set(mTN, mToast.getView());

			mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// First shown at the left edge, half the screen height down.
		int nShowY = UtilsScreen.getScreenHeight(mContext);
		mToast.setGravity(Gravity.LEFT | Gravity.TOP, 0, nShowY / 2);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mRawX = event.getRawX();
		mRawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_DOWN:
			// Raw down position is kept for click detection. The offset inside the view is kept
			// for dragging.
			mDownX = mRawX;
			mDownY = mRawY;
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();

			Log.i("HlxUiFloatMainLogo", "x is " + mRawX + ", y is " + mRawY + ", mTouchStartX is " + mTouchStartX + ", mTouchStartY is " + mTouchStartY);
			break;
		case MotionEvent.ACTION_MOVE:
			updateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			// treat as a click only when the finger barely moved
			int nFixed = UtilsScreen.dipToPx(mContext, 9);
			// Example: 9dp at density 2 is 18px, so a 20px move counts as a drag and gives no
			// click.
			if (Math.abs(mRawX - mDownX) > nFixed || Math.abs(mRawY - mDownY) > nFixed)
				;
			else {
				mClicker.onClick(mLogoView);
				;
			}
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		// Always consumes the event, so the view's own click listener never fires and clicks are
		// detected here instead.
		return true;
	}

	private int maxX = 0;
	private int maxY = 0;
	private int pix50 = 0;

	private void updateViewPosition() {
		// without the toast's window params (the reflection in initTN failed) the logo stays put
		if (params == null || mWindowManager == null)
			return;
		// Window origin is the finger minus the touch offset, e.g. raw 300 with the touch 20px
		// inside gives x 280.
		params.x = (int) (mRawX - mTouchStartX);
		params.y = (int) (mRawY - mTouchStartY);
		Log.d("HlxUiFloatMainLogo", "updateViewPosition params.x is " + params.x + ", params.y is " + params.y + " maxX is " + maxX + ", maxY is " + maxY);
		if (params.x < 0) {
			params.x = 0;
		}
		if (params.y < 0) {
			params.y = 0;
		}
		// Example: maxX 1080 with pix50 150 (50dp at density 3) keeps x at or below 930.
		if (params.x + pix50 > maxX) {
			params.x = maxX - pix50;
		}
		if (params.y + pix50 > maxY) {
			params.y = maxY - pix50;
		}
		// params come from initTN, so this works only after show() has run.
		mWindowManager.updateViewLayout(mToast.getView(), params);
		Log.d("HlxUiFloatMainLogo", "after updateViewPosition params.x is " + params.x + ", params.y is " + params.y + " maxX is " + maxX + ", maxY is " + maxY);
	}

	/** 是否显示在浮动窗口中 */
	private boolean isShown = false;

	/**
	 * 显示框， 外部需要的时候调用
	 */
	public void show() {
		if (!isShown) {
			mToast.setView(mLogoView);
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

	/** 以Logo方式显示 */
	public void setUpView() {
		if (null == mLogoView) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int nGroupMode_Id = HResources.layout("hxl_layout_mini_button");
			View view = inflater.inflate(nGroupMode_Id, null);
			int img_button_id = HResources.id("img_button");
			ImageView imgButton = (ImageView) view.findViewById(img_button_id);
			// An empty listener still makes the view clickable.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					;
				}
			});
			view.setTag(TAG_LOGO);
			view.setOnTouchListener(this);
			mLogoView = view;
		}
	}

	private boolean mIsLogoShow = false;

	public boolean GetShow() {
		return mIsLogoShow;
	}

	public void SetShow(boolean _show) {
		// Repeated calls with the same state do nothing.
		if (mIsLogoShow == _show)
			return;
		mIsLogoShow = _show;
		if (!_show) {
			hide();
		} else {
			show();
		}
	}

	private float mDownX = 0;
	private float mDownY = 0;
}
