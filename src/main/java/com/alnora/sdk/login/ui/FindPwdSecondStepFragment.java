/*
 * Second page of the flow, showing the phone number that the first step saved on FindPwdHelper.
 * The number is read again each time the page is selected, not when the page is created. Tapping
 * the phone row asks the activity for page 2. This page registers no event handler and sends no
 * request of its own.
 */
package com.alnora.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager;
import com.alnora.sdk.framework.base.widget.pager.PagerFragment;
import com.alnora.sdk.login.utils.FindPwdHelper;

/**
 * 找回密码第二步，显示绑定的手机号码
 *
 */
public class FindPwdSecondStepFragment extends PagerFragment {
	private final static String TAG = "FindPwdSecondStepFragment";

	private View mRlyPhone;

	private TextView mPhone;
	/**
	 * Set in onCreate. This fragment has no code that reads it.
	 */
	private FindPwdSecondStepFragment mSelf;
	/**
	 * Cast in onCreate, so a host other than FindPwdActivity throws ClassCastException. Needed for
	 * the move to page 2.
	 */
	private FindPwdActivity mActivity;

	/**
	 * Created in onCreateView and cleared in onDestroyView. showLoading skips it when null.
	 */
	DialogManager mDialog;

	public static FindPwdSecondStepFragment getInstance() {
		return new FindPwdSecondStepFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelf = this;
		mActivity = (FindPwdActivity) getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDialog = new DialogManager(getActivity());
		int layout_fragment_password_step_2 = HResources.layout("six7_fragment_password_step_2");
		int id_rly_phone = HResources.id("rly_phone");
		int id_tv_phone = HResources.id("tv_phone");

		View view = inflater.inflate(layout_fragment_password_step_2, container, false);
		mPhone = (TextView) view.findViewById(id_tv_phone);
		mRlyPhone = view.findViewById(id_rly_phone);
		mRlyPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitPhone();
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
		// An empty phone hides the row, which holds the only click listener this fragment sets.
		// Otherwise the text is refreshed on every selection, so a phone saved by a repeated first
		// step is shown.
		if (UtilsFunction.empty(FindPwdHelper.getInstance().getPhone())) {
			mRlyPhone.setVisibility(View.GONE);
		}
		else {
			mPhone.setText(FindPwdHelper.getInstance().getPhone());
			mRlyPhone.setVisibility(View.VISIBLE);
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
	}

	public void showLoading(boolean show) {
		if (show) {
			if (mDialog != null)
				mDialog.showProgressDialog(getActivity(), "正在处理...", false);
		}
		else {
			if (mDialog != null)
				mDialog.dismissDialog();
		}
	}

	private void submitPhone() {
		// Moves to page 2 through the activity, not through the pager directly.
		mActivity.showChild(2);
	}

}
