/*
 * Sets itself up as a floating, non-focusable overlay strip that scrolls one line of text as a
 * marquee, with a loudspeaker icon at its start, and tells taps apart from drags. The constructor
 * writes the window type, flags, gravity, position and size into the LayoutParams object it
 * receives, so those settings apply only if the caller adds the view with that same object. Touch
 * handling keeps raw screen coordinates in shared fields. A press records the offset inside the
 * view, movement past five pixels counts as a drag, and a release either fires the click listener
 * or picks the nearer screen edge as the drag target.
 */
package com.alnora.sdk.login.ui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.framework.base.utils.UtilsScreen;

public class HlxFloatMarqueeView extends TextView {
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowManagerParams;
    private float mTouchX;
    private float mTouchY;
    private float mX;
    private float distance;
    private float xStart;
    private float x;
    private float y;
    private int j;
    private boolean isMove = false;
    private boolean isHide;
    private Context context;
    private boolean isTouch = false;
    private boolean isUp;
    private int count;
    private boolean isCancel;
    private boolean isSecondCancel;
    private int step;
    private View image;
    private int marqueebgRes;
    private int loudspeakerRes;
    private int screenWidth;
    private int originX;
    private int originY;
    private static final int MARQUEE = 0;
    private static final int FREQUENCY = 10000;
    private NoDuplicateClickListener mClickListener;
    private boolean canClick = true;

    public HlxFloatMarqueeView(Context context) {
        super(context);
    }

    /**
     * The WindowManager passed in must be usable here, because the constructor reads the display
     * width from it for the left/right split applied on release.
     */
    public HlxFloatMarqueeView(Context context,
                               WindowManager.LayoutParams wmParams, WindowManager windowManager) {
        super(context);
        this.context = context;
        this.image = this;
        this.windowManager = windowManager;
        this.windowManagerParams = wmParams;
        isMove = false;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            step = 20;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            step = 12;
        }
        DisplayMetrics dm = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(dm);

        // The full display width in pixels is measured once here, and the release handler compares
        // touches against half of it.
        screenWidth = dm.widthPixels;
        wmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;  //设置window type
        wmParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
        // The new flags are ORed in so that flags the caller already set survive. NOT_FOCUSABLE
        // together with NOT_TOUCH_MODAL sends key input, and touches outside the strip, to the
        // windows beneath.
        wmParams.flags = wmParams.flags
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//设置Window flag
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        //调整悬浮窗口至左上角
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The strip starts at 16% of the screen width and is 66% wide, so on a 1000 px screen it
        // spans 160 to 820 px.
        originX = (int) (UtilsScreen.getScreenWidth(context) * 0.16);
        //以屏幕左上角为原点，设置x、y初始值
        originY = 100;
        wmParams.x = originX;
        wmParams.y = originY;
        //设置悬浮窗口长宽数据    注意，这里的width,height均使用px而非dp
        wmParams.width = (int) (UtilsScreen.getScreenWidth(context) * 0.66);
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The value 20 is used three ways: as padding converted from sp to px, as the text size
        // (setTextSize takes sp), and as the icon's bounds.
        int padding = 20;
        int pix = UtilsScreen.sp2px(context, padding);
        marqueebgRes = HResources.drawable("six7_ic_shadow");
        setPadding(pix, pix, pix, pix);
        setBackgroundResource(marqueebgRes);
        setTextColor(0xFFF4F341);
        setTextSize(padding);
        setText("hello alex, i am RedQueen");
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        //设置获取跑马灯效果，必须有这条，否则无法跑
        setSelected(true);
        setSingleLine(true);
        loudspeakerRes = HResources.drawable("six7_ic_loudspeaker");
        // The icon is scaled to a pix-by-pix square. setCompoundDrawables uses the bounds set on
        // the drawable, unlike the variant that applies intrinsic bounds.
        Drawable starDrawable = getResources().getDrawable(loudspeakerRes);
        starDrawable.setBounds(0, 0, pix, pix);
        setCompoundDrawables(starDrawable, null, null, null);
        setCompoundDrawablePadding(10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including DOWN, first clears xStart and isUp and stores the raw screen
        // coordinates in x and y.
        isTouch = true;
        isUp = false;
        xStart = 0;
        x = event.getRawX();
        y = event.getRawY();
        Log.i("tag", "currX" + x + "====currY" + y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                // getX and getY are relative to the view, so these record where the finger sits
                // inside the strip. That offset is subtracted later so the grabbed point stays
                // under the finger.
                mTouchX = event.getX();
                mTouchY = event.getY();
                Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = (int) Math.abs(event.getX() - mTouchX);
                int dy = (int) Math.abs(event.getY() - mTouchY);
                // A five-pixel slop on either axis separates a drag from a tap. Until it is
                // crossed, a release counts as a click.
                if (dx > 5 || dy > 5) {
                    isMove = true;
                    updateViewPosition();
                }
                break;

            case MotionEvent.ACTION_UP:
                isTouch = false;
                // screenWidth / 2 is integer division done before widening to float, so a 1081 px
                // screen gives a midline of 540.
                float dividingLine = screenWidth / 2;
                if (isMove) {
                    isUp = true;
                    mX = mTouchX;
                    isMove = false;
                    // A release at or left of the midline targets x = 0, with xStart set to the
                    // view's left edge. Otherwise the target lies past the right screen edge by
                    // the touch offset plus the view width, for example 1080 + 30 + 200 = 1310.
                    if (x <= dividingLine) {
                        xStart = x - mTouchX;
                        x = 0;
                    } else {
                        xStart = x;
                        x = screenWidth + mTouchX + image.getWidth();
                    }
                    updateViewPosition();
                } else {
                    // Only releases that were not drags reach the listener, and only while
                    // canClick is true.
                    if (mClickListener != null && canClick) {
                        mClickListener.onClick(this);
                    }
                }
                // The offsets are cleared so that a MOVE arriving without a new DOWN measures from
                // the view's origin.
                mTouchY = mTouchX = 0;
                break;
        }
        // Returning true consumes every event, so after the DOWN is accepted the later MOVE and UP
        // events keep arriving here.
        return true;
    }

    private void updateViewPosition() {
    }

    public void resetViewPosition() {
    }
}
