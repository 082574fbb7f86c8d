/*
 * Container for the four recovery steps, laid out as pages of a SelectedViewPager. The pages are
 * moved only by setCurrentItem calls: showChild, click, and the back listeners handed to
 * FindPwdActivity.jump. On each page change, the activity gets the step index and a listener that
 * steps back one page. This fragment's own arguments go only to the first step.
 */
package com.alnora.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager;
import com.alnora.sdk.framework.base.widget.pager.PagerFragment;
import com.alnora.sdk.framework.base.widget.pager.PagerSelectedAdapter;
import com.alnora.sdk.framework.base.widget.pager.SelectedViewPager;

/**
 * 找回密码Fragment
 * 
 */
public class FindPwdFragment extends Fragment {

	private FindPwdFirstStepFragment mFirstFragment;
	private FindPwdSecondStepFragment mSecondFragment;
	private FindPwdThirdStepFragment mThirdFragment;
	private FindPwdForthStepFragment mForthtFragment;
	
	/**
	 * Created in onActivityCreated and released in onDestroy. showLoading checks it for null, so
	 * calls outside that window do nothing.
	 */
	private DialogManager mDialog;
	private SelectedViewPager mPager;

	public static FindPwdFragment getInstance() {
		return new FindPwdFragment();
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDialog != null) {
			mDialog.dismissDialog();
			mDialog = null;
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mDialog = new DialogManager(getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layout_fragment_password = HResources.layout("six7_fragment_password");
		int id_pager = HResources.id("pager");
		
		View view = inflater.inflate(layout_fragment_password, container, false);

		mPager = (SelectedViewPager)view.findViewById(id_pager);
		// With this set to false, the code here changes pages only through setCurrentItem.
		mPager.setIsCanScroll(false);
		// With four pages and a limit of 4, every step fragment stays created. Each keeps its
		// state and registered event handlers while hidden.
		mPager.setOffscreenPageLimit(4);
		mPager.setAdapter(new PagerSelectedAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				// Must match getItem, where any position of 3 or more gets the fourth step.
				return 4;
			}
			
			@Override
			public PagerFragment getItem(int position) {
				PagerFragment fragment = null;
				if(position == 0){
					// Only step one receives this fragment's arguments. The other steps get none.
					Bundle args = FindPwdFragment.this.getArguments();
					mFirstFragment = FindPwdFirstStepFragment.getInstance();
					// mFirstFragment is the only step field assigned here.
					mFirstFragment.setArguments(args);
					fragment = mFirstFragment;
				}
				else if(position == 1){
					fragment = FindPwdSecondStepFragment.getInstance();
				}
				else if(position == 2){
					fragment = FindPwdThirdStepFragment.getInstance();
				}
				else{
					fragment = FindPwdForthStepFragment.getInstance();
				}
				
				return fragment;
			}
		});
		
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			/**
			 * 当ViewPager中的页面状态发生改变时调用
			 */
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			/**
			 * 当前页面被滑动时调用
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			/**
			 * 当新的页面被选中时调用
			 */
			@Override
			public void onPageSelected(int position) {
				// Page 0 is reported with no back listener. Every other page gets a listener that
				// returns one page, for example page 3 returns to page 2. Hosts other than
				// FindPwdActivity are not told anything.
				if (getActivity() instanceof FindPwdActivity) {
					if(position == 0)
					{
						((FindPwdActivity)getActivity()).jump(0, null);
					} 
					else if(position == 1)
					{
						((FindPwdActivity)getActivity()).jump(1, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mPager.setCurrentItem(0, true);
								
							}
						});
					}else if(position == 2)
					{
						((FindPwdActivity)getActivity()).jump(2, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mPager.setCurrentItem(1, true);
								
							}
						});
					}else {
						((FindPwdActivity)getActivity()).jump(3, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mPager.setCurrentItem(2, true);
								
							}
						});
					}
				}
			}
			
		});
		return view;
	}

	/**
	 * On page 0 this moves to page 1. On any other page it finishes the activity. Before the view
	 * exists, nothing happens.
	 */
	public void click() {
		if (mPager != null) {
			if (mPager.getCurrentItem() == 0) {
				mPager.setCurrentItem(1,true);
			}
			else {
				getActivity().finish();
			}
		}
	}
	
	/**
	 * Only indexes 0 to 3 move the pager. Anything else, or a call before the view exists, is
	 * ignored.
	 */
	public void showChild(int index){
		if (mPager != null) {
			if(index == 0)
				mPager.setCurrentItem(0, true);
			else if(index == 1)
				mPager.setCurrentItem(1, true);
			else if(index == 2)
				mPager.setCurrentItem(2, true);
			else if(index == 3)
				mPager.setCurrentItem(3, true);
		}
	}
	
	/**
	 * Private and dependent on mDialog, so it does nothing before onActivityCreated or after
	 * onDestroy.
	 */
	private void showLoading(boolean show) {
		if (mDialog != null) {
			if (show) {
				mDialog.showProgressDialog(getActivity(), "正在处理...", false);
			}
			else {
				mDialog.dismissDialog();
			}
		}
	}
	
	public int getChildIndex(){
		// Returns 0 before the view is created, the same as the first step.
		return mPager == null ? 0 : mPager.getCurrentItem();
	}
	

}
