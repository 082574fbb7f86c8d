/*
 * A yes/no choice panel with an optional third button, kept as one shared instance from This().
 * InitChildView must run first: it inflates the layout, keeps the widgets and makes this object
 * the listener for all three buttons. SetChooseText sets the texts and the callback,
 * SetChooseButton sets button labels, visibility and enabled state, and GetView returns the panel
 * for the caller to place. A button press reaches the callback as OPT_LEFT, OPT_RIGHT or
 * OPT_MIDDLE.
 */
package com.alnora.sdk.login.ui.floatmgr;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnora.sdk.framework.base.HResources;

public class ChildViewChoose implements View.OnClickListener{
	private View mSelfView;
	
	private TextView mTextViewTitle;
	private TextView mTextViewTips;
	private TextView mTextViewDesc;
	  //该控件用于引导用户做出选择(是/否)，点击后回调方法
	public final static int OPT_LEFT = 1;
	public final static int OPT_RIGHT = 2;	
	public interface IChooseCallback {
		void OnUserChoose(int nOpt);
	}
	public final static int OPT_MIDDLE = 3;	//中间按钮，处理第三种选择
	private Button mButtonLeft;
	private Button mButtonRight;
	private Button mButtonMiddle;		//中间按钮
	private IChooseCallback mCallback = null;
	
	/**
	 * One shared panel, so every caller's texts and callback replace the previous caller's.
	 */
	private static ChildViewChoose mInstance = null;
	
	public static synchronized ChildViewChoose This() {
		if (null == mInstance) {
			mInstance = new ChildViewChoose();
		}	
		return mInstance;
	}
	

	//加载布局并获取各控件
	public void InitChildView(Context context){
	
		// Inflated with no parent; the caller attaches the view returned by GetView.
		mSelfView = LayoutInflater.from(context).inflate( HResources.layout("six7_layout_childchoose"), null);
	
		mTextViewTitle = (TextView)mSelfView.findViewById(HResources.id("ChildChooseTextView"));
		mTextViewTips = (TextView)mSelfView.findViewById (HResources.id("ChildChooseTextTips"));
		mTextViewDesc = (TextView)mSelfView.findViewById (HResources.id("ChildChooseTextDesc"));
		
		mButtonLeft = (Button)mSelfView.findViewById(HResources.id("ChildChooseBtnLeft"));
		mButtonRight = (Button)mSelfView.findViewById(HResources.id("ChildChooseBtnRight"));
		mButtonMiddle = (Button)mSelfView.findViewById(HResources.id("ChildChooseBtnMiddle"));
		
	 
		//初始化所有按钮的对应的消息事件
		mButtonLeft.setOnClickListener(this);
		mButtonRight.setOnClickListener(this);
		mButtonMiddle.setOnClickListener(this);
	}
	
	
	public View GetView(){
		return mSelfView;
	}	
	
	
	//这里给出事件的处理方法
	public void onClick(View view) {
		
		// Ids are compared with the same names used in InitChildView; the callback must have been
		// set by SetChooseText first.
		if(view.getId() == HResources.id("ChildChooseBtnLeft")){
			mCallback.OnUserChoose(OPT_LEFT);
		}
		if(view.getId() == HResources.id("ChildChooseBtnRight")){
			mCallback.OnUserChoose(OPT_RIGHT);
		}
		if(view.getId() == HResources.id("ChildChooseBtnMiddle")){
			mCallback.OnUserChoose(OPT_MIDDLE);
		}
	}


	//设置选择按钮的显示内容
	public void SetChooseButton(String leftBtn, String rightBtn,String middleBtn){	
		int btnVisibility = View.GONE;
		// The left and right buttons share one layout, shown only when both labels are given and
		// hidden with GONE otherwise.
		if (null != leftBtn && null != rightBtn) {
			btnVisibility = View.VISIBLE;
			mButtonLeft.setText(leftBtn);
			mButtonRight.setText(rightBtn);
		}
		mSelfView.findViewById(HResources.id("ChildChooseBtnLayout")).setVisibility(btnVisibility);
		// A missing middle label makes that button INVISIBLE, so it still takes up space in the
		// layout.
		if (null != middleBtn) {
			btnVisibility = View.VISIBLE;
			mButtonMiddle.setText(middleBtn);
		} else {
			btnVisibility = View.INVISIBLE;
		}
		mButtonMiddle.setVisibility(btnVisibility);
		// Every call re-enables all three buttons, undoing the boolean overload.
		mButtonLeft.setEnabled(true);
		mButtonRight.setEnabled(true);
		mButtonMiddle.setEnabled(true);
	}

	/**
	 * Enables or disables each button without changing labels or visibility.
	 */
	public void SetChooseButton(boolean left, boolean right,boolean middle) {
		mButtonLeft.setEnabled(left);
		mButtonRight.setEnabled(right);
		mButtonMiddle.setEnabled(middle);
	}
	
	//设置标题、描述和提示文字以及选择回调
	public void SetChooseText(String textTitle, String strDesc, String textTips, IChooseCallback callback ){
			
		// With no title nothing changes, and the earlier callback and texts stay.
		if(null==textTitle){
			return;
		}

		mCallback = callback;
		// Title and description are read as HTML; the tips text is shown as given.
		mTextViewTitle.setText(Html.fromHtml(textTitle));

		//描述和提示为空时隐藏
		int showState;
		if (null != strDesc) {
			showState = View.VISIBLE;
			mTextViewDesc.setText(Html.fromHtml(strDesc));
		}
		else
			showState = View.INVISIBLE;

		mTextViewDesc.setVisibility(showState);

		if (null != textTips) {
			showState = View.VISIBLE;
			mTextViewTips.setText(textTips);
		} else
			showState = View.INVISIBLE;
		mTextViewTips.setVisibility(showState);
	}

}
