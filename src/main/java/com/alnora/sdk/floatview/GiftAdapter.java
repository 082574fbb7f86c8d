/*
 * Feeds a ListView from one of two lists, claimable gifts or issued gift codes; the most recent
 * setGiftListData or setGidtCodeData call sets the mode that getCount and getView read. Both modes
 * inflate the same row layout and fill it through a cached ViewHolder, setting every styled
 * property on each bind so a recycled row keeps nothing from the other mode. A gift row's button
 * asks HttpMgr to claim it, and getGidt later marks it claimed. A code row's button copies the
 * code and shows a bottom dialog that the shared Handler dismisses two seconds later.
 */
package com.alnora.sdk.floatview;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.utils.UtilsString;
import com.alnora.sdk.login.HttpMgr;

import java.util.ArrayList;

public class GiftAdapter extends BaseAdapter {
    private static final int GIFT_LIST = 0;
    private static final int GIFT_CODE = 1;
    private ArrayList<GiftListBean> mGiftList = new ArrayList<>();
    private ArrayList<GiftCodeList.GiftCodeBean> mCodeList = new ArrayList<>();
    private Context mContext;
    private int type = GIFT_LIST;
    private BottomDialog mDialog;
    /**
     * One final instance, so removeCallbacks in showBottomDialog can cancel a pending dismissal
     * before a new one is scheduled.
     */
    private final Runnable mRunnable;
    /**
     * Supplied at construction and used without a null check in showBottomDialog, so it must be
     * non-null before any code row is tapped.
     */
    private Handler mHandler;
    /**
     * Bottom dialog width in pixels, zero until setDialogWidth runs; while it is zero the dialog
     * is shown but neither resized nor scheduled for dismissal.
     */
    private int mWidth;

    public GiftAdapter(Context context, Handler handler) {
        mContext = context;
        int dialogStyleId = HResources.style("LightDialog");
        mDialog = new BottomDialog(mContext, dialogStyleId);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mDialog.dismiss();
            }
        };
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return type == GIFT_LIST ? mGiftList.size() : mCodeList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            int layoutId = HResources.layout("six7_item_gfit");
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == GIFT_LIST) {
            final GiftListBean giftList = mGiftList.get(position);
            viewHolder.tv_title.setText(giftList.title);
            // The label parts are grey and the count is darker; for remain 3, String.format turns
            // %d into 3 before Html.fromHtml renders the colours.
            String pre = "<font color='#a0a0a0'>剩余</font> ";
            String post = " <font color='#a0a0a0'>次</font>";
            String msg = "<font color='#616161'>%d</font>";
            msg = pre + msg + post;
            viewHolder.tv_title.setText(giftList.title);
            viewHolder.tv_remain.setText(Html.fromHtml(String.format(msg, giftList.remain)));
            viewHolder.tv_desc.setText(giftList.detail);
            // Visibility is set both ways because a recycled row may have had its notice hidden by
            // an earlier bind.
            if (UtilsFunction.empty(giftList.notice)) {
                viewHolder.tv_notice.setVisibility(View.GONE);
            } else {
                viewHolder.tv_notice.setVisibility(View.VISIBLE);
                viewHolder.tv_notice.setText(giftList.notice);
            }
            // An isGet of 0 means unclaimed: white claim label, enabled button. Any other value
            // gives the claimed label in gift_text colour and a disabled button, so the click
            // listener cannot fire.
            viewHolder.tv_receive.setText(giftList.isGet == 0 ? "领取" : "已领取");
            int drawId = HResources.drawable("six7_btn_bg");
            int whiteId = HResources.color("white");
            int textId = HResources.color("gift_text");
            viewHolder.tv_receive.setBackgroundDrawable(mContext.getResources().getDrawable(drawId));
            viewHolder.tv_receive.setTextColor(mContext.getResources().getColor(giftList.isGet == 0 ? whiteId : textId));
            viewHolder.tv_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only sends the claim request; the row changes once HlxGiftDialog.setGiftData
                    // passes this id to getGidt.
                    HttpMgr.getInstance().getGift(giftList.id);
                }
            });
            viewHolder.tv_receive.setEnabled(giftList.isGet == 0);
        } else if (type == GIFT_CODE) {
            final GiftCodeList.GiftCodeBean giftCode = mCodeList.get(position);
            viewHolder.tv_title.setText(giftCode.title);
            viewHolder.tv_remain.setText(String.format("礼包号: %s", giftCode.codenum));
            viewHolder.tv_desc.setText(giftCode.detail);
            if (UtilsFunction.empty(giftCode.notice)) {
                viewHolder.tv_notice.setVisibility(View.GONE);
            } else {
                viewHolder.tv_notice.setVisibility(View.VISIBLE);
                viewHolder.tv_notice.setText(giftCode.notice);
            }
            viewHolder.tv_receive.setText("复制");
            // Code rows always get the copy background, gift_text colour and an enabled button,
            // undoing a disabled claimed state left on a recycled row.
            int gradientId = HResources.drawable("six7_tv_copy_selector");
            int textId = HResources.color("gift_text");
            viewHolder.tv_receive.setTextColor(mContext.getResources().getColor(textId));
            viewHolder.tv_receive.setBackgroundDrawable(mContext.getResources().getDrawable(gradientId));
            viewHolder.tv_receive.setEnabled(true);
            viewHolder.tv_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilsString.copyToClipbord(mContext, giftCode.codenum);
                    showBottomDialog();
                }
            });
        }
        return convertView;
    }

    private void showBottomDialog() {
        // Cancelling first restarts the two-second timer when codes are copied in quick
        // succession, so an earlier dismissal cannot close the dialog early.
        mHandler.removeCallbacks(mRunnable);
        mDialog.show();
        if (mWidth != 0 && mDialog.getWindow() != null) {
            mDialog.getWindow().setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    /**
     * Clears before copying, so a null list throws from addAll with the old rows already gone.
     */
    public void setGiftListData(ArrayList<GiftListBean> list) {
        type = GIFT_LIST;
        mGiftList.clear();
        mGiftList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Each call replaces every code row rather than appending, so callers pass the full set to
     * show.
     */
    public void setGidtCodeData(ArrayList<GiftCodeList.GiftCodeBean> list) {
        type = GIFT_CODE;
        mCodeList.clear();
        mCodeList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Scans only the gift list, sets isGet to 1 on every bean with this id and refreshes once per
     * match; an unknown id changes nothing.
     */
    public void getGidt(int giftId) {
        for (int i = 0; i < mGiftList.size(); i++) {
            GiftListBean giftListBean = mGiftList.get(i);
            if (giftListBean.id == giftId) {
                giftListBean.isGet = 1;
                notifyDataSetChanged();
            }

        }

    }

    private static class ViewHolder {
        View rootView;
        TextView tv_title;
        TextView tv_remain;
        TextView tv_desc;
        TextView tv_notice;
        TextView tv_receive;

        ViewHolder(View rootView) {
            this.rootView = rootView;
            int title = HResources.id("tv_title");
            int remain = HResources.id("tv_remain");
            int desc = HResources.id("tv_desc");
            int tv_notice = HResources.id("tv_notice");
            int tv_receive = HResources.id("tv_receive");
            this.tv_title = (TextView) rootView.findViewById(title);
            this.tv_remain = (TextView) rootView.findViewById(remain);
            this.tv_desc = (TextView) rootView.findViewById(desc);
            this.tv_notice = (TextView) rootView.findViewById(tv_notice);
            this.tv_receive = (TextView) rootView.findViewById(tv_receive);
        }

    }

    public void setDialogWidth(int width) {
        mWidth = width;
    }
}
