/*
 * Runs the third page of a find-password pager: it asks FindPwdHelper to send a verification code
 * to the stored phone number, then submits the code the user types. Both requests are sent through
 * the FindPwdHelper singleton. Their results come back later as SdkEvent.EVENT_FIND_PWD events to
 * mLoginCallbak, which is registered in onCreate and removed in onDestroy. That handler closes the
 * progress dialog and chooses the next step from the result's uri. A successful send starts the
 * resend countdown on the code button, a successful verify moves the host FindPwdActivity to page
 * 3, and a failure with code 1200 sends it back to page 0.
 */
package com.alnora.sdk.login.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.widget.dialog.DialogManager;
import com.alnora.sdk.framework.base.widget.pager.PagerFragment;
import com.alnora.sdk.login.FindPwdInfo;
import com.alnora.sdk.login.LoginUri;
import com.alnora.sdk.login.utils.FindPwdHelper;
import com.alnora.sdk.login.utils.MyCountTimer;

public class FindPwdThirdStepFragment extends PagerFragment {

	private static final String TAG = "FindPwdThirdStepFragment";
	private FindPwdThirdStepFragment mSelf;
    DialogManager mDialog;
    private FindPwdActivity mActivity;
    private TextView mTip;
    private EditText mVcode;
    private Button mBtnVcode;
    private MyCountTimer mTimeCount;
    private View mRlySubmit;
    /**
     * Stays 0 until this page is first selected, so only that first selection sends a code
     * automatically; later selections just refresh the tip text.
     */
    private int onSelectPhone = 0;
    private int onSelectEmail = 0;
    
    public static FindPwdThirdStepFragment getInstance() 
    {
        return new FindPwdThirdStepFragment(); 
    }   
       
    @Override 
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // ADD UI commond result listener
        EventNotifyCenter.add(SdkEvent.class, this.mLoginCallbak);
        
        // initial
        mSelf = this;
        // The cast requires the host to be a FindPwdActivity, because the callback later calls
        // showChild on it.
        mActivity = (FindPwdActivity)getActivity();
    }    
  
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) 
    { 	    	
    	// A new dialog manager is made for each view; onDestroyView dismisses it and sets it to
    	// null, which turns showLoading into a no-op until the view is built again.
    	mDialog = new DialogManager(getActivity());
    	
    	int layout_fragment_password_step_3 = HResources.layout("six7_fragment_password_step_3");
    	int id_tip = HResources.id("tv_tip");
    	int id_ed_vcode = HResources.id("ed_vcode");
    	int id_btn_vcode = HResources.id("btn_vcode");
    	int id_rly_submit = HResources.id("rly_submit");
    	int id_str_vcode = HResources.string("vcode");

        View view = inflater.inflate(layout_fragment_password_step_3, container, false);
		mTip = (TextView) view.findViewById(id_tip);
		mVcode = (EditText) view.findViewById(id_ed_vcode);
		mBtnVcode = (Button) view.findViewById(id_btn_vcode);

        // Bound to the code button with the "vcode" string resource; the callback starts it only
        // after a send succeeds.
        mTimeCount = new MyCountTimer(mBtnVcode, id_str_vcode, 0, 0);
        
        mBtnVcode.setOnClickListener(new View.OnClickListener() 
        {
            @Override
        	public void onClick(View v) 
        	{
            	// A tap re-requests the code with the loading dialog shown, and the countdown
            	// restarts when that send succeeds.
            	getVcode();
            }
        });
        
        mRlySubmit = view.findViewById(id_rly_submit);
        mRlySubmit.setOnClickListener(new View.OnClickListener() 
        {
            @Override
        	public void onClick(View v) 
        	{
            	submit();
            }
        });
        
        getArguments();
        
        return view; 
    }  
      
    @Override  
    public void onDestroyView()  
    {  
        super.onDestroyView();
       	        
        if (mDialog != null) {
        	mDialog.dismissDialog();
        	mDialog = null;
        }
    }  
      
    @Override  
    public void onResume()  
    {  
        super.onResume();
    }  
      
    @Override  
    public void onSelected( int position )  
    {  
        super.onSelected(position); 
        
        // The phone is read from the FindPwdHelper singleton each time the page is selected, so
        // the tip shows whatever number the helper holds at that moment.
        mTip.setText("已经给号码" + FindPwdHelper.getInstance().getPhone() + "发送了一条验证信息");
        
        if (onSelectPhone == 0) {
        	getVcode();
        	onSelectPhone++;
        }
    }  
  
    @Override  
    public void onSaveInstanceState(Bundle outState)  
    {  
        super.onSaveInstanceState(outState);
    }  
  
    @Override  
    public void onActivityCreated(Bundle savedInstanceState)  
    {  
        super.onActivityCreated(savedInstanceState);
    }  
      
    @Override
    public void onPause() 
    { 
        super.onPause();
    }
      
    @Override
    public void onDestroy() {
        super.onDestroy(); 
        // Unregisters the handler added in onCreate, so no more results are delivered to this
        // fragment.
        EventNotifyCenter.remove(mLoginCallbak);
    }
     
    // login return listener
    private CallbackHandler mLoginCallbak = new CallbackHandler()
    {
    	// One handler serves both requests. uri says whether the result is for sending or
    	// verifying.
    	@EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_FIND_PWD)
    	public void onRet(boolean succ, String uri, FindPwdInfo info)
    	{
    		// The dialog is closed for every result, including results with a null or unknown uri,
    		// which are otherwise ignored.
    		showLoading(false);
    		if (uri != null) {
    			if (uri.equals(LoginUri.FORPWD_SEND_PHONE)) {
            		if (succ) {
                        // The countdown on the code button starts only after the server accepts
                        // the send.
                        mTimeCount.start();
            		}
            		else {
            			// With code 1200 the stored procid is cleared and the pager returns to
            			// page 0 to restart the flow. Any other failure shows the server's msg, or
            			// a generic retry message when info is null, and stays on this page.
            			if (info != null && info.code == 1200) {
            				FindPwdHelper.getInstance().setProcid(null);
            				UIHelper.toast(mActivity, "会话失效请重试");
            				mActivity.showChild(0);
            			}
            			else {
            				if (info != null)
            					UIHelper.toast(mSelf.getActivity(), info.msg);
            				else 
            					UIHelper.toast(mActivity, "请求失败请重试");
            			}
            		}
    			}
    			else if (uri.equals(LoginUri.FORPWD_VERIFY_PHONE)) {
            		if (succ) {
            			// A verified code moves the host pager to page index 3.
            			mActivity.showChild(3);
            		}
            		else {
            			// Failure handling is the same as for the send request: 1200 resets to
            			// page 0, and other errors are shown as a toast.
            			if (info != null && info.code == 1200) {
            				FindPwdHelper.getInstance().setProcid(null);
            				UIHelper.toast(mActivity, "会话失效请重试");
            				mActivity.showChild(0);
            			}
            			else {
            				if (info != null)
            					UIHelper.toast(mSelf.getActivity(), info.msg);
            				else 
            					UIHelper.toast(mSelf.getActivity(), "请求失败请重试");
            			}
            		}
    			} 
    		}
        }
    };
    
    //////////////////////////////自定义/////////////////////////////////////////////////
    public void showLoading(boolean show) {
    	// Both branches check mDialog, so calls made after onDestroyView do nothing.
    	if (show) {
    		if (mDialog != null)
    			mDialog.showProgressDialog(getActivity(), "正在处理...", false);	
    	}
    	else {
    		if (mDialog != null)
    			mDialog.dismissDialog();
    	}
    }
    
    private void getVcode() {
    	showLoading(true);
    	// The request is asynchronous; the dialog stays up until mLoginCallbak gets the result and
    	// calls showLoading(false).
    	FindPwdHelper.getInstance().getVcode();
    }
    
    private void submit() {
    	final String vcode = mVcode.getText().toString();
    	
    	// Empty input, as judged by UtilsFunction.empty, is rejected locally with a toast, and no
    	// request or dialog is started.
    	if (UtilsFunction.empty(vcode)) {
    		UIHelper.toast(mSelf.getActivity(), "验证码有误");
    		return;
    	}
    	
    	showLoading(true);
    	FindPwdHelper.getInstance().verify(vcode);
    }
    
}
