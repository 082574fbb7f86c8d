package com.alnora.sdk.login.ui.floatmgr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.login.HlxDefine;

import java.util.ArrayList;

/**
 * Drives the plugin screen of the float frame: a grid of child controllers, the back and reset
 * title buttons, and a layout that hosts an opened plugin. Only one of the grid and the layout is
 * visible at a time.
 */
public class CtrlManager {
	private GridView mGridView = null;
	private ViewGroup mLayoutView = null;

	private ImageButton mImageBackBtn = null;
	private ImageButton mImageResetBtn = null;

	private IChildUiCtrler mCurChildCtrler = null;

	public CtrlManager(View _view, Handler _msgHandler) {
		// The handler lives in a static field of IChildUiCtrler, so every child controller shares
		// it, and a second CtrlManager replaces it for all of them.
		IChildUiCtrler.mMsgHandler = _msgHandler;
		ChildViewInput.This().InitChildView(_view.getContext());
		ChildViewChoose.This().InitChildView(_view.getContext());
		ChildViewLoading.getInstance().This(_view.getContext());

		int nGridView_Id = HResources.id("MainFrameChildGridView");
		int nLayoutView_Id = HResources.id("MainFrameChildLayout");

		int nItemBackBtn_Id = HResources.id("MainFrameTitleBackBtn");
		int nItemResetBtn_Id = HResources.id("MainFrameTitleResetBtn");

		int nUserResId = HResources.drawable("six7_ic_plugin_qzone");
		mGridView = (GridView) _view.findViewById(nGridView_Id);
		mLayoutView = (ViewGroup) _view.findViewById(nLayoutView_Id);

		mImageBackBtn = (ImageButton) _view.findViewById(nItemBackBtn_Id);
		mImageBackBtn.setOnClickListener(mClickListener);
		mImageResetBtn = (ImageButton) _view.findViewById(nItemResetBtn_Id);
		mImageResetBtn.setOnClickListener(mClickListener);

		// This must exist before the adapter is attached, because getCount and getItem read it.
		mChildUiData = new ArrayList<IChildUiCtrler>();
		// A grid position is an index into this list, and the item click listener picks the
		// controller by that index.
		mChildUiData.add(new CtrlUiQZoneTail(nUserResId, "更改型号", mLayoutView));

		mGridView.setAdapter(mPluginAdapter);
		mGridView.setId(HResources.id("MainFrameChildGridView"));
		mGridView.setOnItemClickListener(mItemClickListener);
		mGridView.setVisibility(View.VISIBLE);
		mLayoutView.setVisibility(View.INVISIBLE);

		// Posted instead of handled here, so it runs on the handler's thread after the constructor
		// returns.
		Message _msg = IChildUiCtrler.mMsgHandler.obtainMessage(HlxDefine.MSG_ENTRY_QUERYGAMES);
		IChildUiCtrler.mMsgHandler.sendMessage(_msg);
	}

	/**
	 * MSG_FRAME_RESETSEARCH goes to every child, MSG_FRAME_HIDEPLUGIN returns to the grid, and any
	 * other code goes only to the opened controller. With no opened controller, other codes are
	 * dropped.
	 */
	public void OnRecvHandleMsg(Message _msg) {
		switch (_msg.what) {
		case HlxDefine.MSG_FRAME_RESETSEARCH: {
			for (IChildUiCtrler _obj : mChildUiData)
				_obj.OnRecvHandleMsg(_msg);

		}
			break;
		case HlxDefine.MSG_FRAME_HIDEPLUGIN: {
			ShowPluginList();
		}
			break;
		default: {
			if (null == mCurChildCtrler)
				break;
			mCurChildCtrler.OnRecvHandleMsg(_msg);
		}
			break;
		}
	}

	public void OnMainFrameShow(boolean _show) {
		if (null != mCurChildCtrler)
			mCurChildCtrler.OnMainFrameShow(_show);
	}

	/**
	 * Resets every child before storing the new process info, then shows the grid. mCurChildCtrler
	 * keeps its value.
	 */
	public void OnChangeTopProcess(int _topPID, String _topProcess, String _topLabel) {
		for (IChildUiCtrler _obj : mChildUiData)
			_obj.OnResetChildView(true);

		IChildUiCtrler.ResetProcInfo(_topPID, _topProcess, _topLabel);

		ShowPluginList();
	}

	/** Hides the title buttons and shows the plugin grid again. */
	private void ShowPluginList() {
		mImageBackBtn.setVisibility(View.GONE);
		mImageResetBtn.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
		mLayoutView.setVisibility(View.INVISIBLE);

		// Redraws the items so each running flag reflects IsPluginWork again.
		mPluginAdapter.notifyDataSetChanged();
	}

	/** Reset data for each plugin */
	private void OnResetChildView() {
		for (IChildUiCtrler _obj : mChildUiData)
			_obj.OnResetChildView(true);

		// The current controller is also in the list, so it receives the reset twice.
		if (null != mCurChildCtrler)
			mCurChildCtrler.OnResetChildView(true);
	}

	/**
	 * Listener of the desktop when you click any plugin - (int position) position in the list of plugins, starting at 0
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// mCurChildCtrler is set even when OnShowPlugin returns false, so later messages in
			// the default case still reach it.
			mCurChildCtrler = mChildUiData.get(position);
			boolean bShowChild = mCurChildCtrler.OnShowPlugin();
			if (bShowChild) {
				mImageBackBtn.setVisibility(View.VISIBLE);
				mImageResetBtn.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.INVISIBLE);
				mLayoutView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Listener of the two buttons on the desktop showing a plugin
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == HResources.id("MainFrameTitleBackBtn"))
				ShowPluginList();
			if (v.getId() == HResources.id("MainFrameTitleResetBtn"))
				OnResetChildView();
		}
	};

	/**
	 * List to store all the plugins
	 */
	private ArrayList<IChildUiCtrler> mChildUiData = null;

	/** Item for the desktop */
	private BaseAdapter mPluginAdapter = new BaseAdapter() {

		@Override
		public long getItemId(int position) {
			// Every item reports id 0.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return mChildUiData.get(position);
		}

		@Override
		public int getCount() {
			return mChildUiData.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = mLayoutView.getContext();
			// Reuses a recycled item view; a new one is inflated without a parent.
			if (convertView == null) {
				int nPluginItem_Id = HResources.layout("six7_layout_item_gridview_plugin");
				convertView = LayoutInflater.from(context).inflate(nPluginItem_Id, null);
			}
			IChildUiCtrler _obj = (IChildUiCtrler) getItem(position);
			if (null == _obj) {
				return null;
			}

			int nChildItemName_Id = HResources.id("ChildPluginItemName");
			TextView _textView = (TextView) convertView.findViewById(nChildItemName_Id);
			_textView.setText(_obj.getItemName());

			// INVISIBLE rather than GONE keeps the flag's space, so item layout does not shift.
			int nVisible = View.INVISIBLE;
			if (_obj.IsPluginWork())
				nVisible = View.VISIBLE;

			int nRunningFlag_Id = HResources.id("ChildPluginItemRunning");
			convertView.findViewById(nRunningFlag_Id).setVisibility(nVisible);
			return convertView;
		}
	};

	/**
	 * The only child. Its hooks do nothing and OnShowPlugin returns false, so tapping it never
	 * opens the child layout. Its running flag follows HlxDefine.IsMockLocation.
	 */
	private class CtrlUiQZoneTail extends IChildUiCtrler {

		CtrlUiQZoneTail(int _idMainView, String _labelView, ViewGroup _mainViewContainer) {
			super(_idMainView, _labelView, _mainViewContainer);
		}

		@Override
		public void OnResetChildView(boolean bResetCurView) {
		}

		@Override
		public void OnRecvHandleMsg(Message _msg) {

		}

		@Override
		public void OnMainFrameShow(boolean _show) {

		}

		@Override
		public boolean OnShowPlugin() {
			return false;
		}

		@Override
		public boolean IsPluginWork() {
			return HlxDefine.IsMockLocation;
		}
	}
}
