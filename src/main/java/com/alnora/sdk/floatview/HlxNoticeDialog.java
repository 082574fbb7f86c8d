/*
 * Shows a paged list of notices in a dialog, with a detail page held in a ViewSwitcher. Scrolling
 * to the end makes the endless-scroll listener request the next page from HttpMgr at the offset in
 * mData.start. The caller passes the reply back through setData and ends the loading state with
 * onLoadComplete. Tapping a row title reaches showDetail through NoticeAdapter.NoticeCallback,
 * which fills the detail views and switches to child 1; tapping the detail title bar goes back to
 * child 0. setHandler must be called before the dialog is created, because initListView hands the
 * handler to the adapter only once.
 */
package com.alnora.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alnora.sdk.UtilsEndlessListScrollListener;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.utils.UtilsText;
import com.alnora.sdk.login.HttpMgr;

public class HlxNoticeDialog extends Dialog implements NoticeAdapter.NoticeCallback {

    /**
     * Number of notices asked for per request. setData also compares it with NoticeList.start to
     * detect the first page.
     */
    private static final int PAGE_SIZE = 20;
    private TextView mTvEmptyTip;
    private Context mContext;
    private ListView mListView;
    private View mSplitBlock;
    private UtilsEndlessListScrollListener mEndlessListener;
    private NoticeAdapter mNoticeAdapter;
    /**
     * Last NoticeList given to setData. It is null until the first reply, and its start and more
     * fields drive paging.
     */
    private NoticeList mData;
    private Handler mHandler;
    private ViewSwitcher mSwNotice;
    private View mRlNoticeTitle;
    private TextView mNoticeTitle;
    private TextView mNoticeTime;
    private TextView mNoticeText;

    public int getWidth() {
        return mWidth;
    }

    /**
     * Decor view width in pixels, refreshed each time the window gains focus; it stays 0 until the
     * first focus.
     */
    private int mWidth;

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public HlxNoticeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public HlxNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    protected HlxNoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource ids are looked up by name at run time through HResources rather than through
        // generated R constants.
        final int six7_layout_notice = HResources.layout("six7_layout_notice");
        final int tv_empty_tip = HResources.id("tv_empty_tip");
        final int split_block = HResources.id("split_block");
        final int iv_close = HResources.id("iv_close");
        final int list_view = HResources.id("list_view");
        final int HorizontalExitAnimation = HResources.style("HorizontalExitAnimation");
        final int sw_notice = HResources.id("sw_notice");
        final int rl_notice_title = HResources.id("rl_notice_title");
        final int tv_notice_title = HResources.id("tv_notice_title");
        final int tv_notice_time = HResources.id("tv_notice_time");
        final int tv_notice_text = HResources.id("tv_notice_text");

        View noticeView = LayoutInflater.from(mContext).inflate(six7_layout_notice,null,false);
        mTvEmptyTip = (TextView) noticeView.findViewById(tv_empty_tip);
        mSplitBlock = noticeView.findViewById(split_block);
        noticeView.findViewById(iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView = (ListView) noticeView.findViewById(list_view);
        // Must run after mListView is found, since it attaches the adapter and scroll listener to
        // it.
        initListView();

        //noticedetail
        mSwNotice = (ViewSwitcher) noticeView.findViewById(sw_notice);
        mRlNoticeTitle = noticeView.findViewById(rl_notice_title);
        mNoticeTitle = (TextView) noticeView.findViewById(tv_notice_title);
        mNoticeTime = (TextView) noticeView.findViewById(tv_notice_time);
        mNoticeText = (TextView) noticeView.findViewById(tv_notice_text);
        // The detail page's title bar returns to the list, which is child 0 of the switcher.
        mRlNoticeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwNotice.setDisplayedChild(0);
            }
        });

        getWindow().setWindowAnimations(HorizontalExitAnimation);
        setContentView(noticeView);
    }

    /**
     * Reads mHandler at this point, so a handler set after onCreate never reaches the adapter.
     */
    private void initListView() {
        mNoticeAdapter = new NoticeAdapter(mContext,mHandler,this);
        mEndlessListener = new UtilsEndlessListScrollListener(mListView);
        mListView.setAdapter(mNoticeAdapter);
        mEndlessListener.setListener(new UtilsEndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // start is used as the offset of the next page. Before any reply it counts as 0,
                // so the first request is for offset 0 with 20 rows.
                int offset = mData == null ? 0 : mData.start;
                HttpMgr.getInstance().getNoticeList(offset,PAGE_SIZE);
            }

            @Override
            public boolean shouldLoadData() {
                // With no data yet, the listener is told loading is complete and no request is
                // made. After that, a request is made only while more is above 0.
                boolean should = false;
                if (mData == null) {
                    mEndlessListener.onLoadComplete();
                } else if (mData != null && mData.more > 0) {
                    should = true;
                }
                return should;
            }
        });
        mListView.setOnScrollListener(mEndlessListener);
    }

    public NoticeList getData() {
        return mData;
    }

    public void setEmptyTip(String emptyTip) {
        mTvEmptyTip.setVisibility(View.VISIBLE);
        mTvEmptyTip.setText(emptyTip);
    }

    public void hideEmptyTip() {
        mTvEmptyTip.setVisibility(View.GONE);
    }

    /**
     * Replaces all adapter rows with info.list, so info must not be null.
     */
    public void setData(NoticeList info) {
        this.mData = info;
        mNoticeAdapter.setData(info.list);

        // Runs only when start equals 20, which follows a first page of 20 rows. The flag is set
        // to true and then back to false, so it ends false; each change makes the ListView lay
        // itself out again.
        if( info.start == PAGE_SIZE ){
            if(!mListView.isStackFromBottom() ) {
                mListView.setStackFromBottom(true);
            }
            mListView.setStackFromBottom(false);
        }
    }

    /**
     * Pairs with each getNoticeList request started from onLoadData.
     */
    public void onLoadComplete() {
        mEndlessListener.onLoadComplete();
    }

    public void setSplitBlockVisibility(int visible) {
        mSplitBlock.setVisibility(visible);
    }

    public void setGiftData(int noticeId) {
        // Refreshes the list once for each row whose id equals noticeId; no row data is changed.
        mNoticeAdapter.getGidt(noticeId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Width is read only on focus gain, when the decor view has been measured; the null checks
        // guard a window or view that is not there.
        if (hasFocus && getWindow() != null && getWindow().getDecorView() != null) {
            mWidth = getWindow().getDecorView().getWidth();
        }
    }

    /**
     * Fills the detail page from the tapped row and formats updateTime with UtilsText.smartTime,
     * then shows child 1.
     */
    @Override
    public void showDetail(NoticeList.NoticeListBean noticeListBean) {
        mNoticeTitle.setText(noticeListBean.title);
        mNoticeTime.setText(UtilsText.smartTime( noticeListBean.updateTime));
        mNoticeText.setText(noticeListBean.content);
        mSwNotice.setDisplayedChild(1);
    }
}
