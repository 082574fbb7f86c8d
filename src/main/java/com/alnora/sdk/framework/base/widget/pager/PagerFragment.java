/*
 * Base page for PagerSelectedAdapter: the adapter sets mPosition when it instantiates the page and
 * calls the selection hooks, which do nothing until overridden.
 */
package com.alnora.sdk.framework.base.widget.pager;

import android.support.v4.app.Fragment;

/**
 * A page of a ViewPager driven by PagerSelectedAdapter: told its position and when it becomes or
 * stops being the current page (only once its view exists).
 */
public class PagerFragment extends Fragment implements IPagerPosition {

    protected int mPosition;

    @Override
    public void setPosition(int index) {
        mPosition = index;
    }

    @Override
    public void onSelected(int index) {
    }

    @Override
    public void onUnSelected(int index) {
    }

    @Override
    public void onPageScrollComplete(int pos) {
    }
}
