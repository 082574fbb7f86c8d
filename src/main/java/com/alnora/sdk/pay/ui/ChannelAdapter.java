/*
 * Feeds a list of payment channel entries into a list view, showing each entry's title and a
 * marker drawable beside the selected one. Rows are recycled through a ViewHolder kept in the view
 * tag. Every title view carries its entry as its own tag, so one shared click listener can report
 * the tapped channel's code, title and status to the ItemCallback.
 */
package com.alnora.sdk.pay.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.pay.ChannelInfos;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {

    /**
     * Receives the code, title and status of a tapped row; the status is passed through untouched
     * so the receiver decides whether the channel can be used.
     */
    public interface ItemCallback {
        public void OnClick(String code, String channelName,int channelState);
    }
    /**
     * Held by reference, so callers change selection by editing these entries and then calling
     * notifyDataSetChanged.
     */
    private List<ChannelInfos.ChannelInfo> mData;
    private LayoutInflater mInflater;
    private ItemCallback mCallback = null;

    private Drawable mDrawable = null;

    public ChannelAdapter(Context context, List<ChannelInfos.ChannelInfo> objects , ItemCallback callback) {
        this.mData = objects;
        this.mInflater = LayoutInflater.from(context);
        this.mCallback = callback;
        int id_ic_cross = HResources.drawable("six7_ic_cross");
        mDrawable = context.getResources().getDrawable(id_ic_cross);
        if (mDrawable != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so they are set once
            // here to its minimum size; without them the marker would not appear.
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder{
        TextView tv_name ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int id_layout = HResources.layout("six7_channelitem");
            int id_name = HResources.id("tv_name");
            convertView = mInflater.inflate(id_layout, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(id_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChannelInfos.ChannelInfo item = (ChannelInfos.ChannelInfo) getItem(position);

        holder.tv_name.setText(item.title);
        // A recycled row may still show the previous entry's marker, so it is cleared before
        // deciding whether this entry gets one.
        holder.tv_name.setCompoundDrawables(null,null,null,null);
        if (item.onSelect > 0) {
            holder.tv_name.setCompoundDrawables(null,null,mDrawable,null);
        } else {
            holder.tv_name.setCompoundDrawables(null, null, null, null);
        }
        holder.tv_name.setTag(item);
        holder.tv_name.setOnClickListener(cliListener);
        return convertView;
    }

    private View.OnClickListener cliListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && mCallback != null) {

                ChannelInfos.ChannelInfo item = (ChannelInfos.ChannelInfo)v.getTag();
                mCallback.OnClick(item.code,item.title,item.status);
            }
        }
    };
}
