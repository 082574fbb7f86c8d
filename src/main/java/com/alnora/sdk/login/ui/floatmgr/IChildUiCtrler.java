/*
 * Base class for second-level child view controllers. The handler and the current proc id, name
 * and label are static, so they are shared by every subclass instance. Each instance keeps an icon
 * id or icon URL, a name, and the parent layout it swaps child views into. Subclasses supply the
 * hooks for showing, resetting, handling messages and reacting to main-frame visibility.
 */
package com.alnora.sdk.login.ui.floatmgr;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.alnora.sdk.login.HlxDefine;

/**
 * 二级UI子视图控制器的基类
 */
abstract class IChildUiCtrler {
	/**
	 * This is null until assigned elsewhere. While it is null, SendMessage and SendMsgTips drop
	 * their messages without any error.
	 */
	protected static Handler mMsgHandler = null;//用于发送消息

	/**
	 * The three proc fields are replaced together only by ResetProcInfo.
	 */
	protected static int mCurrentProcId = 0;
	protected static String mCurrentProcName;
	protected static String mCurrentLabeName;
	private int mItemImgId = 0;		//该子视图的功能图标ID
	private String mItemName;		//该子视图的名字
	protected int mOptStepState = 0;

	protected boolean mIsPluginWorking = false;
	private ViewGroup mLayoutView = null;	//当前视图的父布局
	protected String mImgUrl = null;		//子功能界面图标URL
	
	//简单的包装一下给Handle发送一个message消息
	protected static void SendMessage(int msg, int arg1, int arg2)
	{
        if(mMsgHandler != null)
        {
        	mMsgHandler.sendMessage(mMsgHandler.obtainMessage(msg, arg1, arg2));	
        }
	}

    /**
     * 发送提示消息
     * @param sMsg 提示文本
     * @param nShowTime 显示的时间,单位(s),为0时默认2秒
     */
	protected static void SendMsgTips(String sMsg, int nShowTime)
	{
		if(mMsgHandler != null)
        {
			Bundle bundle = new Bundle();
        	bundle.putString("tips", sMsg);
        	
			Message msg = mMsgHandler.obtainMessage(HlxDefine.MSG_ENTRY_SHOWTIPS);
			// For example, 0 becomes 2 and arg1 becomes 2000 ms, while 5 gives 5000 ms. Other
			// values, including negatives, pass through unchanged.
			int showTime = nShowTime == 0 ? 2 : nShowTime;
			
			msg.setData(bundle);
            msg.arg1 = showTime * 1000;		
			
        	mMsgHandler.sendMessage(msg);	
        }
	}
	
	protected static void ResetProcInfo(int nProcId, String procName, String labelName)
	{
		mCurrentProcId = nProcId;
		mCurrentProcName = procName;
		mCurrentLabeName = labelName;
	}
	
	protected void showChildView(View view)
	{
    	// Clearing first keeps at most one child in the layout. If the view already belongs to
    	// another parent, the layout is left empty.
    	mLayoutView.removeAllViews();
     	if(view.getParent() == null)
     	{
     		//已有父容器的view不能再次添加
    	    mLayoutView.addView(view);
     	}
	}
    
    protected Context GetContext()
    {
        // Requires a non-null layout from the constructor.
        return mLayoutView.getContext();
    }
    
	/**
	 * With this constructor the icon URL stays null.
	 */
	IChildUiCtrler(int itemImgId, String itemName, ViewGroup layout_view)
	{
		mItemImgId = itemImgId;
		mItemName = itemName;
		mLayoutView = layout_view;
	}
	
	/**
	 * With this constructor the icon id stays 0.
	 */
	IChildUiCtrler(String itemImgUrl, String itemName, ViewGroup layout_view)
	{	
		mImgUrl = itemImgUrl;
		mItemName = itemName;
		mLayoutView = layout_view;
	}
	public int getItemImage()
	{
		return mItemImgId;
	}

	public String getItemName()
	{
		return mItemName;
	}

	public String getItemImgUrl()
	{
		return mImgUrl;
	}

	public boolean IsPluginWork() {
		return mIsPluginWorking;
	}
	
	/**
	 * Confirming the choice sends MSG_FRAME_HIDEPLUGIN; cancelling is left to the panel. Always
	 * returns true.
	 */
	protected boolean ShowNoRootByPlugin()
	{		
    	// The choice value is ignored, and every callback sends the same hide message.
    	ChildViewChoose.IChooseCallback mUserChoose = new ChildViewChoose.IChooseCallback() {
			public void OnUserChoose(int choose) {
            	SendMessage(HlxDefine.MSG_FRAME_HIDEPLUGIN, 0, 0);
			}	
    	};
    	String sTxt, sBtnOk, sBtnCancel;
    	sTxt = "由于您的手机没有Root权限,只能在修改过的游戏中启用此功能";
    	sBtnOk = "重新启动Six7Pay尝试获取root权限";
    	sBtnCancel = "返回";
    	
    	// The shared ChildViewChoose instance is set up before its view is placed in this
    	// controller's layout.
    	ChildViewChoose.This().SetChooseText(sTxt, null, sBtnOk, mUserChoose);
    	ChildViewChoose.This().SetChooseButton(null, null, sBtnCancel);
    	
    	showChildView(ChildViewChoose.This().GetView());
    	
    	return true;
	}
    
    public abstract boolean OnShowPlugin();

    public abstract void OnResetChildView(boolean IsInitView);

    public abstract void OnRecvHandleMsg(Message msg);
    
    public abstract void OnMainFrameShow(boolean bShow);
}
