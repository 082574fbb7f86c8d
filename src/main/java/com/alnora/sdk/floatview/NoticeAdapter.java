/*
 * Backs the notice ListView with NoticeListBean rows, each showing one title TextView. setData
 * replaces the rows and refreshes the list. Tapping a title calls NoticeCallback.showDetail with
 * that row's bean, and HlxNoticeDialog implements this to open its detail page. Row views are
 * recycled, with a ViewHolder kept in each view's tag.
 */
package com.alnora.sdk.floatview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnora.sdk.framework.base.HResources;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter {

    private Context mContext;
    private Handler mHandler;

    /**
     * Implemented by the dialog that owns this adapter and called when a row title is tapped.
     */
    interface NoticeCallback {
        void showDetail(NoticeList.NoticeListBean noticeListBean);
    }

    /**
     * Adapter-owned copy of the rows; setData refills it instead of keeping the caller's list.
     */
    private ArrayList<NoticeList.NoticeListBean> mNoticeList = new ArrayList<>();
    private NoticeCallback mCallback;

    public NoticeAdapter(Context context,Handler handler,NoticeCallback callback){
        this.mContext = context;
        this.mHandler = handler;
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return mNoticeList.size();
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
        // A new row is inflated only when there is no view to recycle. The holder is stored as the
        // view's tag so later calls skip findViewById.
        if(convertView == null){
            final int six7_item_notice = HResources.layout("six7_item_notice");
            convertView = LayoutInflater.from(mContext).inflate(six7_item_notice,parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final NoticeList.NoticeListBean noticeListBean = mNoticeList.get(position);
        viewHolder.tv_title.setText(noticeListBean.title);
        viewHolder.tv_title.setText(noticeListBean.title);
        // The listener is set on every bind, because a recycled view must point at the bean for
        // its current position.
        viewHolder.tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.showDetail(noticeListBean);
                }
            }
        });
        return convertView;
    }

    /**
     * Clearing first makes each call a full replacement. An empty list leaves the adapter empty,
     * and a null list makes addAll throw NullPointerException.
     */
    public void setData(ArrayList<NoticeList.NoticeListBean> list){
        mNoticeList.clear();
        mNoticeList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Scans every row. With no matching id nothing happens; with two rows sharing the id, the list
     * is refreshed twice.
     */
    public void getGidt(int noticeId){
        for(int i=0; i<mNoticeList.size();i++){
            NoticeList.NoticeListBean noticeListBean = mNoticeList.get(i);
            if(noticeListBean.id == noticeId){
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Caches the title view of one row.
     */
    private static class ViewHolder {
        View rootView;
        TextView tv_title;

        ViewHolder(View rootView) {
            this.rootView = rootView;
            final int tv_title = HResources.id("tv_title");
            this.tv_title = (TextView) rootView.findViewById(tv_title);
        }
    }
}
