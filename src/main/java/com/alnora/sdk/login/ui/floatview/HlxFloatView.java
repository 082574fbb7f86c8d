/*
 * Shows a draggable floating icon window. After two seconds without a touch it dims, and 0.6 s
 * later it switches to an edge-docked image; when a drag ends it slides in steps to the nearer
 * screen edge. Touch events, updateViewPosition and a main-looper handler share the position
 * fields (x, y, xStart, distance, j, count) and the state flags. A press cancels both timers. A
 * drag release starts the slide, saves the target position and side through PreferebceManager, and
 * restarts the first timer. The constructor restores the saved position only when the current
 * orientation matches the one stored last time.
 */
package com.alnora.sdk.login.ui.floatview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alnora.sdk.framework.base.HResources;

public class HlxFloatView extends ImageView {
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
    private boolean isRight = false;
    private int defaultResource;
    private int darkResource;
    private int leftResource;
    private int rightResource;
    private int screenWidth;
    private static final int KEEP_TO_SIDE = 0;
    private static final int HIDE = 1;
    private static final int MOVE_SLOWLY = 2;
    private static final int FREQUENCY = 16;
    private NoDuplicateClickListener mClickListener;
    private DisMissListener mDissMissListener;
    private boolean canClick = true;
    private PreferebceManager mPreferenceManager = null;

    /**
     * The callback fires from startSecondTimerCount, at the moment the icon dims and the hide
     * timer is scheduled, not when the view is removed.
     */
    public interface DisMissListener{
        void ondissMiss();
    }

    /**
     * 设置消失监听器
     */
    public void setDismissListener(DisMissListener listener){
        mDissMissListener = listener;
    }

    /**
     * The constructor picks a step size and an orientation key from the current orientation, then
     * configures the overlay LayoutParams the caller passes in, restoring the saved position when
     * the orientations match.
     */
    public HlxFloatView(Context context,
                        WindowManager.LayoutParams wmParams, WindowManager windowManager) {
        super(context);
        this.context = context;
        this.image = this;
        this.windowManager = windowManager;
        defaultResource = HResources.drawable("six7_float_noamal");
        darkResource = HResources.drawable("six7_float_hide");
        leftResource = HResources.drawable("six7_float_right");
        rightResource = HResources.drawable("six7_float_left");
        this.windowManagerParams = wmParams;
        isMove = false;
        mPreferenceManager = PreferebceManager.getInstance();
        String mOriention = null;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            step = 20;
            mOriention = "six7_oriention_landscape";
        }else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            step = 12;
            mOriention = "six7_oriention_portrait";
        }
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        wmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;  //设置window type
        wmParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
        wmParams.flags = wmParams.flags
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//设置Window flag
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        //调整悬浮窗口至左上角
        wmParams.gravity=Gravity.LEFT|Gravity.TOP;
        // 屏幕方向与上次相同时恢复保存的位置，否则回到左上角
        if (!mPreferenceManager.getOriention().equals(mOriention)){
            wmParams.x = 0;
            wmParams.y = 0;
        }else{
            wmParams.x = (int) mPreferenceManager.getFloatX();
            wmParams.y = (int) mPreferenceManager.getFloatY();
            isRight = mPreferenceManager.isDisplayRight();
        }
        // The key is stored after the comparison, so the next construction compares against this
        // run's orientation.
        mPreferenceManager.setOriention(mOriention);
        //设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        setImageResource(defaultResource);
        // The two-second dim timer starts right away, so an icon that is never touched still dims
        // and docks.
        startTimerCount();
    }


    /**
     * On rotation screenWidth is refreshed, so the release midline and the slide step count use
     * the new width.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isTouch = true;
        isUp = false;
        xStart = 0;
        x = event.getRawX();
        y = event.getRawY();
        Log.i("tag", "currX" + x + "====currY" + y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMove = false;
                mTouchX = event.getX();
                mTouchY = event.getY();
                Log.i("tag", "startX" + mTouchX + "====startY" + mTouchY);
                // Both timers are cancelled so the icon does not dim or dock while it is held.
                cancelTimerCount();
                cancelSecondTimerCount();
                break;

            case MotionEvent.ACTION_MOVE:
                int dx = (int) Math.abs(event.getX() - mTouchX);
                int dy = (int) Math.abs(event.getY() - mTouchY);
                if(dx > 5 || dy > 5){
                    isMove = true;
                    // A real drag restores the normal image and clears isHide, so the docked look
                    // does not follow the finger.
                    isHide = false;
                    setImageResource(defaultResource);
                    updateViewPosition();
                }
                break;

            case MotionEvent.ACTION_UP:
                isTouch = false;
                float dividingLine = screenWidth / 2;
                if(isMove){
                    isUp = true;
                    mX = mTouchX;
                    isMove = false;
                    // On the left side the target x is 0 and xStart is the view's current left
                    // edge. On the right side xStart is the raw finger x and the target overshoots
                    // the screen by the touch offset plus the view width. For example, a finger at
                    // 900 with offset 30 and width 120 on a 1080 screen gives xStart 900 and a
                    // target of 1230.
                    if(x <= dividingLine){
                        isRight = false;
                        xStart = x - mTouchX;
                        x = 0;
                    }else{
                        isRight = true;
                        xStart = x;
                        x = screenWidth + mTouchX + image.getWidth();
                    }

                    updateViewPosition();
                    // The saved x is the slide target, not an intermediate frame. The saved y is
                    // the window's top edge, which is the raw y minus the touch offset.
                    mPreferenceManager.setFloatX(x);
                    mPreferenceManager.setFloatY(y - mTouchY);
                    mPreferenceManager.setDisplayRight(isRight);
                    // The dim timer restarts only after a drag; a tap leaves both timers
                    // cancelled.
                    startTimerCount();
                }else {
                    setImageResource(defaultResource);
                    if(mClickListener != null && canClick){
                        mClickListener.onClick(this);
                    }
                }
                mTouchY = mTouchX = 0;
                break;
        }
        return true;
    }

    public boolean isHide() {
        return isHide;
    }

    /**
     * 设置点击监听器
     */
    public void setNoDuplicateClickListener(NoDuplicateClickListener l){
        mClickListener = l;
    }

    /**
     * isUp selects between two modes. During a drag it puts the window's top-left corner at the
     * finger minus the press offset and updates the layout immediately. After a release it fixes
     * y, blocks clicks, resets the step index and starts the MOVE_SLOWLY loop after 16 ms.
     */
    private void updateViewPosition() {
        if(isUp){
            // 松手后分步滑动贴边
            canClick = false;
            // distance is positive when sliding left, so each step moves the window from xStart by
            // a fraction of distance in the target's direction.
            distance = xStart - x;
            j = 0;
            windowManagerParams.y = (int) (y - mTouchY);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(MOVE_SLOWLY);
                }
            }, FREQUENCY);
        }else{
            windowManagerParams.x = (int) (x - mTouchX);
            windowManagerParams.y = (int) (y - mTouchY);
            windowManager.updateViewLayout(this, windowManagerParams);
        }


    }

    /**
     * 启动计时
     */
    public void startTimerCount(){
        // KEEP_TO_SIDE is queued for 2000 ms. Calling this twice without cancelling queues two
        // messages.
        isCancel = false;
        handler.sendEmptyMessageDelayed(KEEP_TO_SIDE, 2000);
    }

    /**
     * 取消计时
     */
    public void cancelTimerCount(){
        isCancel = true;
        handler.removeMessages(KEEP_TO_SIDE);
    }

    /**
     * 开启计时
     */
    public void startSecondTimerCount(){
        isSecondCancel = false;
        // The dismiss listener runs immediately when the hide is scheduled, before the 600 ms
        // delay elapses.
        handler.sendEmptyMessageDelayed(HIDE, 600);
        if(mDissMissListener != null){
            mDissMissListener.ondissMiss();
        }
    }

    /**
     * 取消计时
     */
    public void cancelSecondTimerCount(){
        isSecondCancel = true;
        handler.removeMessages(HIDE);
    }

    public void removeMessages(){
        // Clears every queued timer message and every pending slide Runnable posted on this
        // handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The handler is bound to the main looper, so timer image changes and slide layout updates run
     * on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case KEEP_TO_SIDE:
                    // The icon dims first, then this chains into the 600 ms HIDE timer.
                    setImageResource(darkResource);
                    cancelTimerCount();
                    startSecondTimerCount();
                    break;
                case HIDE:
                    cancelSecondTimerCount();
                    if(isRight){
                        isHide = true;
                        setImageResource(rightResource);
                    }else{
                        setImageResource(leftResource);
                    }
                    break;
                case MOVE_SLOWLY:
                    // canClick is restored on the message after the last frame, when j has reached
                    // count + 1. That message posts nothing further, so it ends the loop.
                    if(j == count + 1){
                        canClick = true;
                    }
                    // The number of steps scales with the slide length, at step*2 steps per full
                    // screen width. For example, landscape step 20 with distance 540 on a 1080
                    // screen gives 20 steps of 16 ms each, about 0.3 s.
                    count = (int) ((step * 2 * Math.abs(distance))/screenWidth);
                    if(j <= count){
                        // j runs from 0 to count inclusive, so the last frame lands exactly on
                        // xStart - distance, which is the target x.
                        windowManagerParams.x = (int) (xStart - j * distance/count);
                        windowManager.updateViewLayout(image, windowManagerParams);
                        ++j;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(MOVE_SLOWLY);

                            }
                        }, FREQUENCY);
                    }
                    break;
            }
        }
    };
}
