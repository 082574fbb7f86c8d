/*
 * Dialog with two tabs, claimable gifts and the user's gift codes, sharing one ListView and one
 * GiftAdapter. Checking a tab records mType, moves the underline and asks HttpMgr for that tab's
 * data; replies arrive through setGiftListData or setGiftCodeData, which fill the adapter. Only
 * code mode pages: the endless scroll listener requests from mData.start while mData.more is
 * positive. The window width, read when focus arrives, goes to the adapter to size its copy
 * confirmation.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnora.sdk.UIHelper;
import com.alnora.sdk.UtilsEndlessListScrollListener;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.login.HttpMgr;
import com.alnora.sdk.login.Session;

public class HlxGiftDialog extends Dialog {
    private static final int GIFT_LIST = 0;
    private static final int GIFT_CODE = 1;
    private static final int PAGE_SIZE = 20;
    private Context mContext;
    private TextView mTvEmptyTip;
    private int mType;
    private ListView mListView;
    private GiftAdapter mGiftAdapter;
    private UtilsEndlessListScrollListener mEndlessListener;
    private View mSplitBlock;
    /**
     * Last gift code reply, null until setGiftCodeData runs; its start is the next request offset
     * and its more decides whether scrolling loads again.
     */
    private GiftCodeList mData;
    private int mWidth;
    private Handler mHandler;

    public int getWidth() {
        return mWidth;
    }

    /**
     * Must be called before the dialog is created, because initListView hands the current handler
     * to the GiftAdapter, which keeps that instance.
     */
    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public HlxGiftDialog(Context context) {
        super(context);
        mContext = context;
    }

    public HlxGiftDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected HlxGiftDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = HResources.layout("six7_layout_gift");
        int leftId = HResources.id("split_left");
        int rightId = HResources.id("split_right");
        int emptyId = HResources.id("tv_empty_tip");
        int blockId = HResources.id("split_block");
        int closeId = HResources.id("iv_close");
        int groupId = HResources.id("radio_group");
        int listId = HResources.id("list_view");
        int listRid = HResources.id("rb_gift_list");
        int codeRid = HResources.id("rb_gift_code");
        int styleId = HResources.style("HorizontalExitAnimation");
        View view = LayoutInflater.from(mContext).inflate(layoutId, null, false);
        final View splitLeft = view.findViewById(leftId);
        final View splitRight = view.findViewById(rightId);
        mTvEmptyTip = (TextView) view.findViewById(emptyId);
        mSplitBlock = view.findViewById(blockId);
        view.findViewById(closeId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RadioGroup radioGroup = (RadioGroup) view.findViewById(groupId);
        mListView = (ListView) view.findViewById(listId);
        initListView();
        // Nothing is requested in onCreate; data loads only when a radio button's checked state
        // changes.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == listRid) {
                    mType = GIFT_LIST;
                    splitLeft.setVisibility(View.VISIBLE);
                    splitRight.setVisibility(View.INVISIBLE);
                    HttpMgr.getInstance().getGiftList(mType);
                } else if (checkId == codeRid) {
                    mType = GIFT_CODE;
                    splitLeft.setVisibility(View.INVISIBLE);
                    splitRight.setVisibility(View.VISIBLE);
                    String token = Session.sharedSession().getToken();
                    // Gift codes need a session token; with none, a toast asks the user to log in
                    // again and no request is sent.
                    if (UtilsFunction.empty(token)) {
                        UIHelper.toast(mContext, "会话失效,请重新登录");
                    } else {
                        HttpMgr.getInstance().getGiftCode(0, PAGE_SIZE, GIFT_CODE);
                    }
                }
            }
        });
        getWindow().setWindowAnimations(styleId);
        setContentView(view);
    }

    private void initListView() {
        mGiftAdapter = new GiftAdapter(mContext, mHandler);
        mEndlessListener = new UtilsEndlessListScrollListener(mListView);
        mListView.setAdapter(mGiftAdapter);
        mEndlessListener.setListener(new UtilsEndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Offset 0 before any reply, otherwise the start carried by the last reply.
                int start = 0;
                if (mData != null) {
                    start = mData.start;
                }
                HttpMgr.getInstance().getGiftCode(start, PAGE_SIZE, GIFT_CODE);

            }

            @Override
            public boolean shouldLoadData() {
                boolean needLoad = false;
                // Gift list mode never pages. In code mode with no reply yet, the listener is told
                // loading is complete and false is returned; otherwise loading goes on only while
                // more is above zero.
                if (mType != GIFT_LIST) {//礼包码才需要加载更多逻辑
                    if (mData == null) {
                        mEndlessListener.onLoadComplete();
                    } else {
                        if (mData.more > 0) {
                            needLoad = true;
                        }
                    }
                }
                return needLoad;
            }
        });
        mListView.setOnScrollListener(mEndlessListener);
    }

    public GiftCodeList getData() {
        return mData;
    }

    public int getType() {
        return mType;
    }

    /**
     * Both tip methods need onCreate to have run, since mTvEmptyTip is found there.
     */
    public void setEmptyTip(String tip) {
        mTvEmptyTip.setVisibility(View.VISIBLE);
        mTvEmptyTip.setText(tip);
    }

    public void hideEmptyTip() {
        mTvEmptyTip.setVisibility(View.GONE);
    }

    public void setGiftListData(GiftList info) {
        // Setting stack-from-bottom and then clearing it leaves the flag off, with each change
        // making the ListView lay out again before the new rows are set.
        if (!mListView.isStackFromBottom()) {
            mListView.setStackFromBottom(true);
        }
        mListView.setStackFromBottom(false);
        mGiftAdapter.setGiftListData(info.list);
    }

    public void onLoadComplete() {
        mEndlessListener.onLoadComplete();
    }

    public void setGiftCodeData(GiftCodeList info) {
        // The reply replaces mData and every adapter row, since the adapter clears before adding.
        mData = info;
        mGiftAdapter.setGidtCodeData(info.list);
        // onLoadData sends start as the next offset, so a start equal to PAGE_SIZE (20) marks the
        // reply to a request from offset 0; only then is the stacking flag toggled as in
        // setGiftListData.
        if (info.start == PAGE_SIZE) {
            if (!mListView.isStackFromBottom()) {
                mListView.setStackFromBottom(true);
            }
            mListView.setStackFromBottom(false);
        }
    }

    public void setSplitBlockVisibility(int visibility) {
        mSplitBlock.setVisibility(visibility);
    }

    public void setGiftData(int giftId) {
        mGiftAdapter.getGidt(giftId);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Width is read from the decor view once focus arrives; a zero width is not passed on, so
        // the adapter keeps its previous value.
        if (hasFocus && getWindow() != null && getWindow().getDecorView() != null) {
            mWidth = getWindow().getDecorView().getWidth();
            if (mWidth != 0) {
                mGiftAdapter.setDialogWidth(mWidth);
            }
        }
    }
}
