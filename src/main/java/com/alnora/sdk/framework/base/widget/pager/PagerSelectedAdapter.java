/*
 * Tracks the current page in two steps. setPrimaryItem only records a candidate in mPending.
 * finishUpdate promotes the candidate once its view exists, first calling onUnSelected on the old
 * page and then onSelected on the new one.
 */
package com.alnora.sdk.framework.base.widget.pager;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * A pager adapter of PagerFragments that tells them their position and when the current page
 * changes. A page hears onSelected (the first page too) once its view has been created.
 */
public abstract class PagerSelectedAdapter extends FragmentPagerAdapter {

    private PagerFragment mCurrent;
    private int mCurrentPosition;
    private PagerFragment mPending;
    private int mPendingPosition;

    public PagerSelectedAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public abstract PagerFragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the FragmentManager already holds, so the
        // position is set on every call.
        Object item = super.instantiateItem(container, position);
        ((PagerFragment) item).setPosition(position);
        return item;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        PagerFragment fragment = (PagerFragment) object;
        // setPrimaryItem runs on every pager update; mapping the current page to null keeps
        // onSelected from repeating.
        mPending = fragment == mCurrent ? null : fragment;
        mPendingPosition = position;
    }

    /**
     * Fragment transactions are committed here, so a new page's view exists afterwards.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // A page whose view is not created yet stays pending and is tried again on the next
        // finishUpdate.
        if (mPending != null && mPending.getView() != null) {
            if (mCurrent != null) {
                mCurrent.onUnSelected(mCurrentPosition);
            }
            mCurrent = mPending;
            mCurrentPosition = mPendingPosition;
            mPending = null;
            mCurrent.onSelected(mCurrentPosition);
        }
    }
}
