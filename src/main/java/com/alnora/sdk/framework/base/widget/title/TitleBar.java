/*
 * RelativeLayout title bar whose left slot is a FrameLayout created on first use, pinned to the
 * left and centred vertically.
 */
package com.alnora.sdk.framework.base.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * A title bar; setLeftLayout fills its left part from a layout.
 */
public class TitleBar extends RelativeLayout {

    private FrameLayout mLeft;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Inflates layoutResId into the left part, replacing what was there. */
    public void setLeftLayout(int layoutResId) {
        if (mLeft == null) {
            mLeft = new FrameLayout(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(CENTER_VERTICAL);
            addView(mLeft, lp);
        }
        // Cleared before inflating, so repeated calls replace the left content instead of stacking
        // it.
        mLeft.removeAllViews();
        // attachToRoot true adds the inflated views to mLeft and sizes their root with mLeft's
        // layout params.
        LayoutInflater.from(getContext()).inflate(layoutResId, mLeft, true);
    }
}
