/*
 * Keeps one shared instance that builds a single-line EditText and hands it out; InitChildView
 * must run before GetView, which otherwise answers null.
 */
package com.alnora.sdk.login.ui.floatmgr;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Child view with one text input for a plugin page; built once per InitChildView.
 */
public class ChildViewInput {
	private View mSelfView;

	private static ChildViewInput mInstance = null;

	/**
	 * Creates the instance on first call; synchronized so two threads cannot each build one.
	 */
	public static synchronized ChildViewInput This() {
		if (null == mInstance) {
			mInstance = new ChildViewInput();
		}
		return mInstance;
	}

	public void InitChildView(Context context) {
		EditText input = new EditText(context);
		input.setSingleLine(true);
		mSelfView = input;
	}

	public View GetView() {
		return mSelfView;
	}
}
