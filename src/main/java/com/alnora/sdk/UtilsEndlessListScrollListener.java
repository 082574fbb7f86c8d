/*
 * Adds paging to a ListView: install it as the list's scroll listener and give it an
 * EndlessListener. mLoading lets only one load run at a time, until the owner calls onLoadComplete
 * after its data arrives.
 */
package com.alnora.sdk;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * "Load more" for a ListView: when the last row shows, no load is running and the listener
 * agrees, a spinner footer is added and onLoadData runs; onLoadComplete removes it again.
 */
public class UtilsEndlessListScrollListener implements AbsListView.OnScrollListener {

	public interface EndlessListener {
		void onLoadData();

		boolean shouldLoadData();
	}

	private final ListView mListView;
	private final ProgressBar mFooter;
	private EndlessListener mListener;
	/**
	 * True from the start of a load until onLoadComplete.
	 */
	private boolean mLoading = false;

	public UtilsEndlessListScrollListener(ListView listView) {
		mListView = listView;
		// One footer view, reused for every load.
		mFooter = new ProgressBar(listView.getContext());
	}

	public void setListener(EndlessListener listener) {
		mListener = listener;
	}

	public void onLoadComplete() {
		if (mLoading) {
			mLoading = false;
			mListView.removeFooterView(mFooter);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// An empty list never triggers a load, so the first page has to be loaded some other way.
		if (mListener == null || mLoading || totalItemCount == 0) {
			return;
		}
		// shouldLoadData may itself call onLoadComplete, so it is asked before loading is set.
		if (firstVisibleItem + visibleItemCount >= totalItemCount && mListener.shouldLoadData()) {
			// With first 10, visible 5 and total 15, 10 + 5 reaches 15 and a load starts; later
			// scroll events are ignored until onLoadComplete.
			mLoading = true;
			// Added as a footer that cannot be selected.
			mListView.addFooterView(mFooter, null, false);
			mListener.onLoadData();
		}
	}
}
