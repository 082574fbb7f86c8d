package com.alnora.sdk.login.ui.floatmgr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alnora.sdk.framework.base.HResources;

/**
 * Float page built from six7_layout_gift. OnCancle forwards to the logo clicker, passing this
 * layout as the view.
 */
public class GiftLayout extends FrameLayout implements IFloatFrame {
	private Context mContext;
	private OnClickListener mLogoClicker = null;
	public static final String TAG_GIFT_LAYOUT = "TAG_GIFT_LAYOUT";

	public GiftLayout(Context context) {
		this(context, null);
	}

	public GiftLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;

		int nGroupMode_Id = HResources.layout("six7_layout_gift");
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated against this for layout params, then added once and tagged so it can be found
		// by TAG_GIFT_LAYOUT.
		View view = inflater.inflate(nGroupMode_Id, this, false);
		view.setTag(TAG_GIFT_LAYOUT);
		this.addView(view);
	}

	@Override
	public void OnCancle() {
		// Does nothing until setLogoClicker has been called.
		if (null != mLogoClicker)
			mLogoClicker.onClick(this);
	}

	@Override
	public void setLogoClicker(OnClickListener _clicker) {
		mLogoClicker = _clicker;
	}

}
