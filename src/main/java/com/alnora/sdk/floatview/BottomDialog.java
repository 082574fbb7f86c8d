/*
 * A dialog whose only content is a fixed white text, centered and padded on a translucent black
 * background, with the window pinned to the bottom of the screen.
 */
package com.alnora.sdk.floatview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Toast-like bar at the bottom of the screen, shown after a gift is claimed or a code copied.
 * The callers size it and dismiss it after 2 s.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(getContext());
        // 12 dp of padding, scaled by the screen density: at density 2.0 this is 24 px.
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        // The alpha byte 0xcc is 204 of 255, about 80 percent opaque black.
        text.setBackgroundColor(0xcc000000);
        text.setText("操作成功");
        setContentView(text);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
