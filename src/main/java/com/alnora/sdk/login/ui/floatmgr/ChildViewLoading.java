/*
 * Keeps one shared instance whose This(context) builds a FrameLayout with a ProgressBar centred in
 * it; GetView answers that layout, or null before This has run.
 */
package com.alnora.sdk.login.ui.floatmgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Child view with a centred spinner, shown while a plugin page loads; built once per This(context).
 */
public class ChildViewLoading {
	private View mSelfView;

	private static ChildViewLoading mInstance = null;

	public static synchronized ChildViewLoading getInstance() {
		if (null == mInstance) {
			mInstance = new ChildViewLoading();
		}
		return mInstance;
	}

	/**
	 * Builds a new layout on every call, replacing the previous view, and returns this so
	 * getInstance().This(context).GetView() can be chained.
	 */
	public ChildViewLoading This(Context context) {
		FrameLayout layout = new FrameLayout(context);
		layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mSelfView = layout;
		return this;
	}

	public View GetView() {
		return mSelfView;
	}
}
