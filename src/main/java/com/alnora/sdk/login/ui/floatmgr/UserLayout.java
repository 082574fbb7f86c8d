/*
 * A FrameLayout that inflates the user account layout resource into itself. It tags the inflated
 * child so the shared click listener can recognise it, and on cancel it hands itself to a stored
 * listener.
 */
package com.alnora.sdk.login.ui.floatmgr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alnora.sdk.framework.base.HResources;

/**
 *
 * 类描述：用户账户中心布局
 */
public class UserLayout extends FrameLayout implements IFloatFrame {
    public static final String TAG_USER_LAYOUT = "TAG_USER_LAYOUT";

    private Context mContext;
    private View.OnClickListener mLogoClicker = null;

    public UserLayout(Context context) {
        this(context, null);
    }


    public UserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the parent with attachToRoot false applies the resource root's layout
        // params, and the following addView then attaches the child.
        View giftView = inflater.inflate(HResources.layout("six7_layout_user"), this, false);
        giftView.setTag(TAG_USER_LAYOUT);
        addView(giftView);
    }

    @Override
    public void OnCancle() {
        // If no listener has been set, cancel does nothing.
        if (mLogoClicker != null) {
            mLogoClicker.onClick(this);
        }
    }

    @Override
    public void setLogoClicker(OnClickListener l) {
        mLogoClicker = l;
    }
}
