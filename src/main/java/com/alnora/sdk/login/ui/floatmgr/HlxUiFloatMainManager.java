/*
 * Builds one floating logo and three floating frames (gift, customer, user) and switches which of
 * them is visible. Clicks on any of these views go to one shared listener, which turns the view's
 * tag into a show type and posts MSG_ENTRY_SHOWVIEW to the manager's handler. The handler then
 * shows one view and hides the others. The same handler is given to every frame, and a message
 * with what 0 runs the top-activity check, which shows the logo only on the first boot of the
 * float window.
 */
package com.alnora.sdk.login.ui.floatmgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.login.HlxDefine;

public class HlxUiFloatMainManager {
    private static HlxUiFloatMainManager instance = null;

    /**
     * Counts logo clicks for the whole life of the manager and is never reset; only its parity is
     * used.
     */
    private int testCount = 0;
    private Context mContext = null;

    private HlxUiFloatMainLogo mMainLogo = null;
    private HlxUiFloatMainFrame mFloatGift = null;
    private HlxUiFloatMainFrame mFloatCustomer = null;
    private HlxUiFloatMainFrame mFloatUser = null;// 个人中心

    /**
     * Stays -1 until OnCheckTopActivity runs, then holds SHOW_TYPE_ENTRY.
     */
    private int nShowType = -1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the manager, so the
     * constructor must run on a thread with a looper, and all show and hide calls then run on that
     * thread. As a field initializer, it exists before the constructor body passes it to the
     * frames.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // arg1 carries the show type; arg2 holds the same value and is not read.
                case HlxDefine.MSG_ENTRY_SHOWVIEW:{
                    // 显示或隐藏主框架视图
                    OnSetMainShow(msg.arg1);
                }break;

                case 0:
                    OnCheckTopActivity();break;
            }
        }

        // SHOW_TYPE_ENTRY shows only the logo, SHOW_TYPE_HIDE hides everything, SHOW_TYPE_GIFT
        // shows only the gift frame and SHOW_TYPE_CUSTOMER only the customer frame; any other
        // value changes nothing. The user frame is never touched here.
        private void OnSetMainShow(int showType)
        {
            if(showType == HlxDefine.SHOW_TYPE_ENTRY) {
                mMainLogo.show();
                mFloatGift.hide();
                mFloatCustomer.hide();
            }else if (showType == HlxDefine.SHOW_TYPE_HIDE) {
                mMainLogo.hide();
                mFloatGift.hide();
                mFloatCustomer.hide();
            } else if (showType == HlxDefine.SHOW_TYPE_GIFT) {
                mMainLogo.hide();
                mFloatGift.show();
                mFloatCustomer.hide();
            } else if (showType == HlxDefine.SHOW_TYPE_CUSTOMER) {
                mMainLogo.hide();
                mFloatGift.hide();
                mFloatCustomer.show();
            }
        }
    };

    /**
     * Tags are compared with equals on the tag constants, so a view with a null or unknown tag is
     * ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if(HlxUiFloatMainLogo.TAG_LOGO.equals(tag))
            {
                testCount++;
                // Logo clicks alternate: the first gives the customer frame, the second the gift
                // frame, the third the customer frame again.
                int mode = (testCount % 2 == 0) ? HlxDefine.SHOW_TYPE_GIFT : HlxDefine.SHOW_TYPE_CUSTOMER;

                mHandler.sendMessage(mHandler.obtainMessage(HlxDefine.MSG_ENTRY_SHOWVIEW, mode, mode));
            }
            else if(HlxUiFloatMainFrame.TAG_FLOAT_MAINFRAME.equals(tag)) {
                int mode = HlxDefine.SHOW_TYPE_ENTRY;
                mHandler.sendMessage(mHandler.obtainMessage(HlxDefine.MSG_ENTRY_SHOWVIEW, mode, mode));
            }else if(GiftLayout.TAG_GIFT_LAYOUT.equals(tag)||CustomerLayout.TAG_CUSTOMER_LAYOUT.equals(tag)
                    ||UserLayout.TAG_USER_LAYOUT.equals(tag)){
                int mode = HlxDefine.SHOW_TYPE_ENTRY;
                mHandler.sendMessage(mHandler.obtainMessage(HlxDefine.MSG_ENTRY_SHOWVIEW, mode, mode));
            }
        }
    };

    /**
     * Lazily creates the manager. The second null check inside the lock stops two threads that
     * both saw null from each constructing one.
     */
    public static HlxUiFloatMainManager getInstance()
    {
        if(instance==null) {
            synchronized (HlxUiFloatMainManager.class) {
                if(instance==null) {
                    instance = new HlxUiFloatMainManager();
                }
            }
        }
        return instance;
    }

    public HlxUiFloatMainManager()
    {
        // Every view below is built with the application context from AppConfig, not an activity
        // context.
        mContext = AppConfig.getInstance().getAppContext();

        mMainLogo = new HlxUiFloatMainLogo(mContext, mClickListener);

        // Each layout gets the same listener as the frames, so its OnCancle reports through the
        // same click path.
        GiftLayout giftLayout = new GiftLayout(mContext);
        giftLayout.setLogoClicker(mClickListener);
        mFloatGift = new HlxUiFloatMainFrame(mContext, mHandler, mClickListener, giftLayout);

        CustomerLayout customerLayout = new CustomerLayout(mContext);
        customerLayout.setLogoClicker(mClickListener);
        mFloatCustomer = new HlxUiFloatMainFrame(mContext, mHandler, mClickListener,customerLayout);

        UserLayout userLayout = new UserLayout(mContext);
        userLayout.setLogoClicker(mClickListener);
        mFloatUser = new HlxUiFloatMainFrame(mContext, mHandler, mClickListener,userLayout);
    }

    /**
     * Shows the logo directly on the caller's thread, without the handler and without hiding any
     * frame.
     */
    public void showLogo()
    {
        if(mMainLogo != null)
        {
            mMainLogo.show();
        }
    }
    
    /**
     * Only the first boot of the float window shows the logo; later checks only record
     * SHOW_TYPE_ENTRY.
     */
    private void OnCheckTopActivity()  {
        // The type is recorded on every check, even when no message follows.
        nShowType = HlxDefine.SHOW_TYPE_ENTRY;

        if (DTStateSupport.getInstance().isFirstBootFloatWindow()) {
            mHandler.sendMessage(mHandler.obtainMessage(HlxDefine.MSG_ENTRY_SHOWVIEW, nShowType, nShowType));
        }
    }
}
