/*
 * Adapter for a popup list of stored accounts. Each row shows an AccountItem's account and game,
 * shows a dot on the row whose account equals the current account, and has a delete icon. Tapping
 * the icon only passes that row's account string to PopItemCallback. Removing the entry is left to
 * the caller through removeItem, which edits the list and refreshes the rows.
 */
package com.alnora.sdk.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.sdk.AccountStorage;
import com.alnora.sdk.framework.base.HResources;

import java.util.List;

public class PopItemAdapter extends BaseAdapter  {
	/**
	 * This is the caller's own list, not a copy, so removeItem changes it for the caller as well;
	 * a null list gives an adapter with no rows.
	 */
	private List<AccountStorage.AccountItem> mData;
	private LayoutInflater mInflater;
	private String mAccount = null;
	private PopItemCallback mCallback = null;
	
	static class ViewHolder{  
		TextView tv_num; 
		TextView tv_game;
		ImageView ic_dot;
		ImageView ic_del;
	}  
	
	public interface PopItemCallback {
		void OnClick(String account);
	}


	/**
	 * One listener serves every row; it finds out which account was tapped from the view's tag,
	 * which getView sets on each bind.
	 */
	private View.OnClickListener delListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Without a tag or a callback the tap is ignored.
			if (v.getTag() != null && mCallback != null) {
				String delAccount = (String)v.getTag();
				mCallback.OnClick(delAccount);
			}
		}};
		
	public PopItemAdapter(Context context, List<AccountStorage.AccountItem> objects, String account, PopItemCallback callback) {  
		this.mData = objects;
		this.mInflater = LayoutInflater.from(context);
		this.mAccount = account;
		this.mCallback = callback;
    }  
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Expects a position below getCount(); there is no null or range check here.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids move when items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;  
		
		// A layout is inflated only when no recycled row is available; its child views are cached
		// in a ViewHolder stored as the row's tag.
		if (convertView == null) 
		{  
			int id_layout = HResources.layout("six7_pop_menuitem");
			int id_num = HResources.id("tv_num");
			int id_game = HResources.id("tv_game");
			int id_dot = HResources.id("ic_dot");
			int id_del = HResources.id("ic_del");
			
			convertView = mInflater.inflate(id_layout, parent, false);  
            holder = new ViewHolder();   
            holder.tv_num = (TextView)convertView.findViewById(id_num);
            holder.tv_game = (TextView)convertView.findViewById(id_game);
            holder.ic_dot = (ImageView)convertView.findViewById(id_dot);
            holder.ic_del = (ImageView)convertView.findViewById(id_del);
            convertView.setTag(holder);         
        }
		else
		{  
			holder = (ViewHolder)convertView.getTag();  
		} 
		
		AccountStorage.AccountItem item = (AccountStorage.AccountItem)getItem(position);
		
	    holder.tv_num.setText(item.account);
	    holder.tv_game.setText(item.game);
	    // When mAccount is null, no row shows the dot.
	    if (mAccount != null && mAccount.equals(item.account)){
	    	holder.ic_dot.setVisibility(View.VISIBLE);
	    }else{
	    	holder.ic_dot.setVisibility(View.INVISIBLE);
	    }
	    // The tag is set on every bind because a recycled row still holds the account of the row
	    // it showed before.
	    holder.ic_del.setTag(item.account);
	    holder.ic_del.setOnClickListener(delListener);
		
		return convertView;  
	}

	public void removeItem(AccountStorage.AccountItem removed){
		if (mData != null){
			// List.remove(Object) matches by AccountItem.equals; if nothing matches, the list
			// stays the same but the rows are still refreshed.
			mData.remove(removed);
			this.notifyDataSetChanged();
		}
	}
}
