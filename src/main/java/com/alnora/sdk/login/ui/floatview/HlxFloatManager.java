/*
 * Shows a draggable floating logo and a hidden marquee strip over an Activity, and turns logo taps
 * into a popup menu whose four buttons open gift, profile, customer-service and notice dialogs.
 * create() must run first: it builds the dialogs and animations, registers mCallbak with
 * EventNotifyCenter, adds both views to the WindowManager and requests the marquee list. HttpMgr
 * requests made here come back through mCallbak, which fills the dialogs or the marquee cache. A
 * main-looper Handler drives the marquee cycles, and destory() stops them and removes both views.
 * popupView and popupWindow are rebuilt on each logo tap and cleared when the exit animation ends.
 */
package com.alnora.sdk.login.ui.floatview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;

import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.UIHelper;
import com.alnora.sdk.floatview.BottomDialog;
import com.alnora.sdk.floatview.CustomerBean;
import com.alnora.sdk.floatview.GiftCodeList;
import com.alnora.sdk.floatview.GiftCodeRes;
import com.alnora.sdk.floatview.GiftList;
import com.alnora.sdk.floatview.HlxCustomerDialog;
import com.alnora.sdk.floatview.HlxGiftDialog;
import com.alnora.sdk.floatview.HlxNoticeDialog;
import com.alnora.sdk.floatview.HlxUserDialog;
import com.alnora.sdk.floatview.MarqueeBean;
import com.alnora.sdk.floatview.MarqueeList;
import com.alnora.sdk.floatview.NoticeList;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.HttpMgr;
import com.alnora.sdk.login.utils.SessionStorage;

/**
 * Bound to one Activity for its whole life. show(), hide() and cancelTimerCount() do nothing
 * before create(), because floatView is null until then.
 */
public class HlxFloatManager {
    private static final String TAG = "HlxFloatManager";

    /**
     * Used for inflating layouts, building dialogs, showing toasts and getting the window service.
     */
    private Activity mContext;
    private RotateAnimation rotationEnter;
    private WindowManager windowManager;
    private Animation giftAnimEnter, profileAnimEnter, serviceAnimEnter, noticeAnimEnter;
    private Animation giftAnimExit, profileAnimExit, serviceAnimExit, noticeAnimExit;
    /**
     * Passed with windowManager to the float view, which also uses it when this class adds the
     * view. This class never sets its fields.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    /**
     * Same role as windowParams, but for the marquee view.
     */
    private WindowManager.LayoutParams windowParams_marquee = new WindowManager.LayoutParams();
    private HlxFloatView floatView = null;
    /**
     * Set by create() and cleared by destory(), so the views are added only once and removed only
     * if they were added.
     */
    private boolean isDisplay = false;
    private HlxGiftDialog mHlxGiftDialog;
    private BottomDialog mBottomDialog;
    private Runnable mRunnable;
    private HlxNoticeDialog mHlxNoticeDialog;
    private PreferebceManager mPreferenceManager;
    //列表分页
    private static final int PAGE_SIZE = 20;
    private GiftCodeList mData;
    /**
     * Copied from the float view on each tap and then reset. It only picks the delay before the
     * popup opens.
     */
    private boolean isHide;
    /**
     * Read from preferences on each tap. It picks the layout, the gravity and whether the rotation
     * animation runs.
     */
    private boolean isRight;
    /**
     * Delay in milliseconds before the popup is built: 100 when the logo was hidden, 20 otherwise.
     */
    private int postDelayedTime = 20;
    /**
     * Inflated again on each tap. startAnimation() looks up the four buttons in whichever
     * popupView is current.
     */
    private View popupView;
    /**
     * Non-null only while the menu is open. The exit animation's end listener sets it back to
     * null.
     */
    private PopupWindow popupWindow;
    private HlxCustomerDialog mHlxCustomerDialog;
    //跑马灯
    private HlxFloatMarqueeView floatMarqueeView = null;
    private static final int GET_MARQUEE = 2;
    private static final int SHOW_MARQUEE = 3;
    private static final int HIDE_MARQUEE = 4;
    /**
     * 5 * 60 * 1000 = 300000 ms, the delay between marquee list refreshes.
     */
    private static final int GET_MARQUEE_INTERVAL = 5 * 60 * 1000;
    /**
     * 2 * 60 * 1000 = 120000 ms, the delay between checks for marquee items that are due.
     */
    private static final int SHOW_MARQUEE_INTERVAL = 2 * 60 * 1000;

    public HlxFloatManager(Activity context) {
        mContext = context;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_MARQUEE:
                    // firstLoad is false here, so onMarqueeList only stores the result and starts
                    // no new cycle.
                    HttpMgr.getInstance().getMarqueeList(false);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mHandler.sendEmptyMessage(GET_MARQUEE);
                        }
                    }, GET_MARQUEE_INTERVAL);
                    break;
                case SHOW_MARQUEE:
                    // Not immediate, so only items whose interval has passed since their last
                    // showing are displayed.
                    showMarquee(false);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mHandler.sendEmptyMessage(SHOW_MARQUEE);
                        }
                    }, SHOW_MARQUEE_INTERVAL);
                    break;
                case HIDE_MARQUEE:
                    // Null before create(). Hiding the view keeps it in the window so it can be
                    // shown again.
                    if (floatMarqueeView != null) {
                        floatMarqueeView.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };

    // 悬浮窗点击
    private NoDuplicateClickListener floatViewClick = new NoDuplicateClickListener() {

        @Override
        public void onNoDulicateClick(View v) {
            isHide = floatView.isHide();
            isRight = mPreferenceManager.isDisplayRight();
            // 从隐藏到show动画
            if (isHide)
                postDelayedTime = 100;
            else
                postDelayedTime = 20;

            // Reset right after choosing the delay, so the next tap starts fresh from the float
            // view's state.
            isHide = false;
            mHandler.postDelayed(new Runnable() {
                @SuppressLint("InflateParams")
                @Override
                public void run() {
                    if (isRight) {
                        // Picks the left or right menu layout to match the side stored in
                        // preferences.
                        popupView = View.inflate(mContext, HResources.layout("six7_logo_right"), null);
                    } else {
                        popupView = View.inflate(mContext, HResources.layout("six7_logo_left"), null);

                    }
                    // Must run after inflation, because it wires the buttons of the popupView just
                    // created.
                    initView();
                    popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    // Tapping the small logo inside the menu closes it through the exit animation,
                    // not at once.
                    popupView.findViewById(HResources.id("second_logo")).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dismissPopupWindow();
                        }

                    });
                    popupWindow.setTouchable(true);
                    // 使其聚集
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.setOutsideTouchable(true);
                    // setAttachedInDecor exists from LOLLIPOP_MR1. Turning it off keeps the popup
                    // from being laid out inside the decor view's insets.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
                        popupWindow.setAttachedInDecor(false);

                    // 点击popupwindow外部dismiss
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // After 200 ms the logo's timer starts again, and the popup is
                            // dismissed if it still shows.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    floatView.startTimerCount();
                                    if (popupWindow != null
                                            && popupWindow.isShowing())
                                        popupWindow.dismiss();
                                }

                            }, 200);
                        }
                    });

                    // 悬浮窗消失时，popupwindow也消失
                    floatView.setDismissListener(new HlxFloatView.DisMissListener() {

                        @Override
                        public void ondissMiss() {
                            dismissPopupWindow();
                        }
                    });

                    if (isRight) {
                        // Anchored to floatView's window and placed against the stored side, with
                        // no offset.
                        popupWindow.showAtLocation(floatView, Gravity.RIGHT,
                                0, 0);
                        showAnimationEnter();
                    } else {
                        popupWindow.showAtLocation(floatView, Gravity.LEFT, 0,
                                0);
                        showAnimationEnter();
                    }

                }
            }, postDelayedTime);
        }
    };

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        mHlxGiftDialog = new HlxGiftDialog(mContext,
                HResources.style("Dialog"));
        // The gift dialog shares this Handler, so any messages it posts run on the main looper.
        mHlxGiftDialog.setHandler(mHandler);
        mHlxCustomerDialog = new HlxCustomerDialog(mContext,
                HResources.style("Dialog"));
        mHlxNoticeDialog = new HlxNoticeDialog(mContext,
                HResources.style("Dialog"));
        mBottomDialog = new BottomDialog(mContext,
                HResources.style("LightDialog"));
        // Kept as one instance so showBottomDialog() can cancel a pending auto-dismiss before
        // posting it again.
        mRunnable = new Runnable() {

            @Override
            public void run() {
                mBottomDialog.dismiss();
            }
        };
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {

        giftAnimEnter = AnimationUtils.loadAnimation(mContext,
                HResources.anim("six7_popup_enter"));
        profileAnimEnter = AnimationUtils.loadAnimation(mContext,
                HResources.anim("six7_popup_enter"));
        serviceAnimEnter = AnimationUtils.loadAnimation(mContext,
                HResources.anim("six7_popup_enter"));
        noticeAnimEnter = AnimationUtils.loadAnimation(mContext,
                HResources.anim("six7_popup_enter"));
        rotationEnter = new RotateAnimation(-30, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationEnter.setFillAfter(true);
        rotationEnter.setDuration(300);

        giftAnimExit = AnimationUtils.loadAnimation(mContext,
                HResources.anim("six7_popup_exit"));
        profileAnimExit = AnimationUtils.loadAnimation(mContext,
                HResources.anim("six7_popup_exit"));
        serviceAnimExit = AnimationUtils.loadAnimation(mContext,
                HResources.anim("six7_popup_exit"));
        noticeAnimExit = AnimationUtils.loadAnimation(mContext,
                HResources.anim("six7_popup_exit"));
    }

    /**
     * Calls after the first, until destory(), do nothing. init() must come first because it sets
     * windowManager and the dialogs. The marquee view is added hidden, and the firstLoad request
     * starts its cycles in onMarqueeList.
     */
    public void create() {
        if (!isDisplay) {
            init();
            floatView = new HlxFloatView(mContext, windowParams, windowManager);
            floatView.setNoDuplicateClickListener(floatViewClick);
            windowManager.addView(floatView, windowParams);
            isDisplay = true;

            //快速活动悬浮窗
            floatMarqueeView = new HlxFloatMarqueeView(mContext, windowParams_marquee, windowManager);
            windowManager.addView(floatMarqueeView, windowParams_marquee);
            floatMarqueeView.setVisibility(View.GONE);
            // true marks this as the first load, so the result handler starts the refresh and
            // display cycles once.
            HttpMgr.getInstance().getMarqueeList(true);
        }
    }

    public void show() {
        if (floatView != null)
            floatView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Starts the menu's exit animation, then hides the logo at once.
        dismissPopupWindow();
        if (floatView != null)
            floatView.setVisibility(View.GONE);
    }

    /**
     * mCallbak is registered before the customer request is sent, so its result reaches
     * onCustomerService and fills the dialog ahead of use.
     */
    private void init() {
        mPreferenceManager = PreferebceManager.getInstance();
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        EventNotifyCenter.add(SdkEvent.class, mCallbak);
        initDialog();
        initAnimation();
        HttpMgr.getInstance().getCustomer();
    }

    /**
     * Clearing all Handler callbacks and messages stops both marquee cycles and any pending hide.
     * Unregistering mCallbak stops later HTTP results from touching dialogs of a torn-down
     * manager.
     */
    public void destory() {
        if (isDisplay) {
            mHandler.removeCallbacksAndMessages(null);
            floatView.removeMessages();
            EventNotifyCenter.remove(mCallbak);
            // The exit animation cannot end once the views are gone, so the popup is closed now
            // too, without the dismiss listener that would restart the logo's timer.
            if (popupWindow != null) {
                dismissPopupWindow();
                // Removing the listener first means the dismiss call below does not post the
                // delayed timer restart on floatView.
                popupWindow.setOnDismissListener(null);
                popupWindow.dismiss();
            }
            windowManager.removeView(floatView);
            windowManager.removeView(floatMarqueeView);
            isDisplay = false;
        }
    }

    /**
     * 开启动画
     */
    private void startAnimation(Animation gift, Animation profile,
                                Animation customer_service, Animation notice) {
        if (popupWindow != null) {
            popupView.findViewById(HResources.id("iv_gift")).startAnimation(gift);
            popupView.findViewById(HResources.id("iv_profile")).startAnimation(profile);
            popupView.findViewById(HResources.id("iv_customer_service")).startAnimation(customer_service);
            popupView.findViewById(HResources.id("iv_notice")).startAnimation(notice);
        }
    }

    private void showAnimationEnter() {
        // Staggers the entry animations: gift and notice start at 0 ms, profile at 80 ms and
        // service at 160 ms.
        profileAnimEnter.setStartOffset(80);
        serviceAnimEnter.setStartOffset(160);
        // The rotation is applied only with the left layout.
        if (!isRight)
            popupView.findViewById(HResources.id("second_logo")).setAnimation(rotationEnter);

        startAnimation(giftAnimEnter, profileAnimEnter, serviceAnimEnter,
                noticeAnimEnter);
    }

    /**
     * 消失动画
     */
    private void dismissPopupWindow() {

        if (popupWindow != null) {
            profileAnimExit.setStartOffset(80);
            serviceAnimExit.setStartOffset(160);
            serviceAnimExit
                    .setAnimationListener(new AnimationListernerAdapter() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                    });
            startAnimation(giftAnimExit, profileAnimExit, serviceAnimExit,
                    noticeAnimExit);
        }
    }

    /**
     * 取消隐藏任务
     */
    public void cancelTimerCount() {
        if (floatView != null) {
            floatView.cancelTimerCount();
            floatView.cancelSecondTimerCount();
        }
    }

    /**
     * Gives each of the four menu buttons its action. Each action requests fresh data and shows
     * the dialog at once, and the dialog is filled when the callback arrives.
     */
    private void initView() {
        // 礼包
        popupView.findViewById(HResources.id("iv_gift")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The result arrives in onGiftList. That handler drops it unless the
                        // dialog's type matches the one in the event.
                        HttpMgr.getInstance().getGiftList(0);
                        mHlxGiftDialog.show();
                    }
                });

        // 个人中心
        popupView.findViewById(HResources.id("iv_profile")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The profile dialog is built new on each tap, and only for a logged-in
                        // account.
                        if (!AccountMgr.getInstance().isLogin()) {
                            UIHelper.toast(mContext, "请先登录");
                            return;
                        }
                        HlxUserDialog mUserDialog = new HlxUserDialog(mContext, HResources.style("Dialog"));
                        mUserDialog.show();
                    }
                });
        // 客服
        popupView.findViewById(HResources.id("iv_customer_service"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //再次请求数据
                        HttpMgr.getInstance().getCustomer();
                        // Shown right away with the last contact text received. The new request
                        // updates it when onCustomerService runs.
                        mHlxCustomerDialog.show();
                    }
                });
        // 公告
        popupView.findViewById(HResources.id("iv_notice")).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Requests the first notice page of PAGE_SIZE items.
                        HttpMgr.getInstance().getNoticeList(0, PAGE_SIZE);
                        mHlxNoticeDialog.show();
                    }
                });
    }

    /**
     * 显示领取礼包成功的Dialog
     */
    private void showBottomDialog() {
        // Cancels any pending auto-dismiss first, so a second success restarts the 2-second
        // countdown.
        mHandler.removeCallbacks(mRunnable);
        mBottomDialog.show();
        // If the gift dialog has no width yet or the window is missing, the method returns before
        // posting the auto-dismiss.
        if(mHlxGiftDialog.getWidth() == 0)
            return;
        if(mBottomDialog.getWindow() == null)
            return;
        // Matches the success bar's width to the gift dialog.
        mBottomDialog.getWindow().setLayout(mHlxGiftDialog.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mHandler.postDelayed(mRunnable, 2000);
    }


    /**
     * Takes the cached marquee items that still have showings left (count > 0) and are either
     * forced or due, and marks each one shown. For example, with interval 60 the value is 60000
     * ms; an item last begun 70000 ms ago is due, gets beginTime set to now and count lowered by
     * one.
     */
    private void showMarquee(boolean immediately) {
        MarqueeList info = SessionStorage.shareInstance().loadMarquee();
        if (info == null || UtilsFunction.empty(info.list))
            return;
        MarqueeList info_show = new MarqueeList();
        long nowTime = System.currentTimeMillis();
        long interval = info.interval * 1000;  // 毫秒

        for (MarqueeBean bean : info.list) {
            if (bean.count > 0
                    && (immediately || (nowTime > bean.beginTime
                            && nowTime - bean.beginTime >= interval)) ) {
                HLog.debug(TAG, "[showMarquee] will show : " + "immediately" + immediately +"; id " + bean.id +
                        "; now " + nowTime + "; begin " + bean.beginTime + " ;interval " + interval);
                info_show.list.add(bean);
                // Changes the cached bean itself, so the updateMarqueeFromLocal call below saves
                // the new time and count.
                bean.beginTime = nowTime;
                bean.count--;
            }
        }
        // 更新缓存
        SessionStorage.shareInstance().updateMarqueeFromLocal(info);
        if (!UtilsFunction.empty(info_show.list)) {
            // The view is repositioned and then made visible before the new text is set.
            floatMarqueeView.resetViewPosition();
            floatMarqueeView.setVisibility(View.VISIBLE);

            StringBuilder sb = new StringBuilder();
            long showTime = 0;
            for (int i = 0; i < info_show.list.size(); ++i) {
                // Numbers the items, for example "1.A   2.B   ". The display time adds each item's
                // speed in seconds: speeds 10 and 15 give 25000 ms before HIDE_MARQUEE.
                sb.append(i + 1).append(".").append(info_show.list.get(i).content).append("   ");
                showTime += info_show.list.get(i).speed * 1000;
            }
            floatMarqueeView.setText(sb.toString());
            HLog.debug(TAG, "[showMarquee] showTime is " + showTime);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mHandler.sendEmptyMessage(HIDE_MARQUEE);
                }
            }, showTime);
        }
    }

    /**
     * 用于监听具体结果回调
     */
    private CallbackHandler mCallbak = new CallbackHandler() {
        /**
         * 礼包索引回调
         */
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_GIFT_LIST)
        public void onGiftList(boolean succ, GiftList info, int type) {

            if (mHlxGiftDialog != null) {
                // Results meant for a different list type than the dialog's current one are
                // ignored.
                if (mHlxGiftDialog.getType() != type)
                    return;
                if (succ) {
                    if (info.list.size() == 0) {
                        mHlxGiftDialog.setEmptyTip(info.emptyTips);
                    } else {
                        mHlxGiftDialog.hideEmptyTip();
                    }
                    mHlxGiftDialog.setGiftListData(info);
                } else {
                    // Uses the server's message when a result object exists, or the network error
                    // string otherwise.
                    UIHelper.toast(mContext, info != null ? info.msg : mContext.getString(HResources.string("six7_network_error")));
                }
            }
        }

        /**
         * 领取的礼包回调
         */
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_GIFT_CODE)
        public void onGiftCode(boolean succ, GiftCodeList info, int type) {

            if (mHlxGiftDialog != null) {
                if (mHlxGiftDialog.getType() != type)
                    return;

                // This local hides the field of the same name and holds the list the dialog
                // already shows.
                GiftCodeList mData = mHlxGiftDialog.getData();
                mHlxGiftDialog.onLoadComplete();
                if (succ) {
                    // 处理List分页
                    if (info.start > PAGE_SIZE) {
                        mData.start = info.start;
                        mData.more = info.more;
                        mData.list.addAll(info.list);
                    } else {
                        mData = info;
                    }
                    if (mData.list.size() == 0) {
                        mHlxGiftDialog.setEmptyTip("亲，您还没有领取过礼包");
                    } else {
                        mHlxGiftDialog.hideEmptyTip();
                    }
                    mHlxGiftDialog.setGiftCodeData(mData);
                } else {
                    UIHelper.toast(mContext, info != null ? info.msg : mContext.getString(HResources.string("six7_network_error")));
                }
            }
        }

        /**
         * 礼包领取回调
         */
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_GIFT_GET)
        public void onGiftGet(boolean succ, GiftCodeRes info, int giftId) {
            // Ignored until create() has built the dialogs.
            if (mBottomDialog == null || mHlxGiftDialog == null)
                return;
            if (succ) {
                // 领取成功后弹出成功的Dialog
                showBottomDialog();
                // The gift dialog gets the claimed gift's id after the success bar is shown.
                mHlxGiftDialog.setGiftData(giftId);
            } else {
                UIHelper.toast(mContext, info != null ? info.msg : mContext.getString(HResources.string("six7_network_error")));
            }

        }

        /**
         * 客服回调
         */
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_CUSTOMER_SERVICE)
        public void onCustomerService(boolean succ, CustomerBean info) {
            // Only updates the contact text on success. Failures leave the previous text in place.
            if (succ && mHlxCustomerDialog != null) {
                mHlxCustomerDialog.setContact(info.text);
            }
        }

        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_NOTICE_LIST)
        public void onNoticeList(boolean succ, NoticeList info) {
            if (mHlxNoticeDialog != null) {

                NoticeList mData = mHlxNoticeDialog.getData();
                mHlxNoticeDialog.onLoadComplete();
                if (succ) {
                    // Same paging rule as onGiftCode: start above PAGE_SIZE appends, anything
                    // else replaces.
                    if (info.start > PAGE_SIZE) {
                        mData.start = info.start;
                        mData.more = info.more;
                        mData.list.addAll(info.list);
                    } else {
                        mData = info;
                    }
                    if (mData.list.size() == 0) {
                        mHlxNoticeDialog.setEmptyTip("暂无公告哦~~");
                    } else {
                        mHlxNoticeDialog.hideEmptyTip();
                    }
                    mHlxNoticeDialog.setData(mData);
                } else {
                    UIHelper.toast(mContext, info != null ? info.msg : mContext.getString(HResources.string("six7_network_error")));
                }
            }
        }

        /**
         * 跑马灯数据请求
         */
        @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_MARQUEE_LIST)
        public void onMarqueeList(boolean succ, MarqueeList info, boolean firstLoad) {
            // Success updates the stored marquee. Whether or not it succeeds, firstLoad still
            // starts the two cycles and shows whatever is in the cache.
            if (succ) {
              SessionStorage.shareInstance().updateMarqueeFromNet(info);
            }
            if (firstLoad) {    // 首次加载后，开启两个任务 跑马灯活动周期
                //活动定时更新 5分钟
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mHandler.sendEmptyMessage(GET_MARQUEE);
                    }
                }, GET_MARQUEE_INTERVAL);

                // Forced display: every cached item with showings left is shown now, whatever its
                // interval.
                showMarquee(true);  // 即时显示

                //活动定时显示 2分钟
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mHandler.sendEmptyMessage(SHOW_MARQUEE);
                    }
                }, SHOW_MARQUEE_INTERVAL);
            }
        }

    };
}
