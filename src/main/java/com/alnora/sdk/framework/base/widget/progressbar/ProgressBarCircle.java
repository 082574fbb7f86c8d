/*
 * Draws a circular progress ring with a centered percentage label. The constructor reads colors
 * and dimensions from XML attributes, falling back to 0 for each. onSizeChanged derives the ring
 * bounds from the view size and configures the three paints. onDraw turns the current and maximum
 * progress into a sweep angle and a capped percentage. The setters update the shared progress
 * fields and request a redraw, either directly or posted to the UI thread.
 */
package com.alnora.sdk.framework.base.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnora.base.R;

public class ProgressBarCircle extends View {

    private int mLayoutWidth;
    private int mLayoutHeight;
    private int mMaxProgress;
    private int mCurProgress;

    // View 内边距(默认为 0)
    private int padding = 0;
    // 圆环宽度(默认为 0)
    private int rimWidth = 0;
    // 文字大小(默认为 0)
    private int textSize = 0;

    // 圆环颜色(默认为 0)
    private int rimColor = 0;
    // 进度颜色(默认为 0)
    private int barColor = 0;
    // 文字颜色(默认为 0)
    private int textColor = 0;

    // 进度条画笔
    private Paint barPaint = new Paint();
    // 圆环画笔
    private Paint rimPaint = new Paint();
    // 文字画笔
    private Paint textPaint = new Paint();

    private RectF circleBounds = new RectF();

    public ProgressBarCircle(Context context, AttributeSet attrs) {
        super(context, attrs);


        // The array is recycled right after the last read, so all attributes must be fetched
        // before that point.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarCircle);

        barColor = attributes.getColor(R.styleable.ProgressBarCircle_barColor, barColor);
        rimColor = attributes.getColor(R.styleable.ProgressBarCircle_rimColor, rimColor);
        textColor = attributes.getColor(R.styleable.ProgressBarCircle_textColor, textColor);
        padding = (int) attributes.getDimension(R.styleable.ProgressBarCircle_padding, padding);
        rimWidth = (int) attributes.getDimension(R.styleable.ProgressBarCircle_rimWidth, rimWidth);
        textSize = (int) attributes.getDimension(R.styleable.ProgressBarCircle_textSize, textSize);
        attributes.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mLayoutWidth = w;
        mLayoutHeight = h;

        // Insets the bounds by padding plus rim width on every side; e.g. a 200x200 view with
        // padding 4 and rim 10 gives a rect from 14 to 186.
        float extraPadding = padding + rimWidth;
        float extraPaddingFromOtherSide = padding + rimWidth;
        circleBounds = new RectF(extraPadding, extraPadding, mLayoutWidth - extraPaddingFromOtherSide, mLayoutHeight - extraPaddingFromOtherSide);

        // 画圆弧
        rimPaint.setColor(rimColor);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);

        barPaint.setColor(barColor);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(rimWidth);

        // Caption
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        // Redraws so the new bounds and paints take effect.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int curProgressDegree = 0;

        // A zero or negative value for either field leaves the sweep at 0, which also avoids
        // dividing by zero.
        if (mCurProgress > 0 && mMaxProgress > 0) {
            // Multiplies as long to avoid int overflow before dividing; e.g. 30 of 120 gives
            // 30*360/120 = 90 degrees.
            curProgressDegree = (int) (mCurProgress * 360L / mMaxProgress);
        }


        canvas.drawArc(circleBounds, 360, 360, false, rimPaint); // 在初始位置画一个粗线圆作为背景
        // Starting at -90 makes the bar grow clockwise from the top of the circle.
        canvas.drawArc(circleBounds, -90, curProgressDegree, false, barPaint); // 再在画圆的基础之上维度为 progressPercent * 360 的圆弧


        int curProgressPercentage = 0;

        if (mCurProgress > 0 && mMaxProgress > 0) {
            curProgressPercentage = (int) (mCurProgress * 100L / mMaxProgress);
        }
        // Caps the label so it never shows more than 100%; e.g. 150 of 100 would give 150 and is
        // cut to 100.
        if (curProgressPercentage > 100) {
            curProgressPercentage = 100;
        }
        // 绘制文字
        String curProgressText = curProgressPercentage + "%";
        float textWidth = textPaint.measureText(curProgressText) / 2;
        // Subtracts half the measured text width from the center so the label is horizontally
        // centered.
        float startPosition = mLayoutWidth / 2 - textWidth;
        // Lowers the baseline by a third of the text size to roughly center the glyphs vertically.
        float heightEndPosition = mLayoutHeight / 2 + textSize / 3;
        canvas.drawText(curProgressText, startPosition, heightEndPosition, textPaint);
    }

    /**
     * Does not invalidate, so a new maximum only shows on the next redraw.
     */
    public void setMaxProgress(int maxProgress) {
        this.mMaxProgress = maxProgress;
    }

    public void setProgress(int mCurProgress) {
        this.mCurProgress = mCurProgress;
        invalidate();
    }

    // 可在UI线程中调用
    public void setProgressAtUiThread(int mCurProgress, int mMaxProgress) {
        this.mCurProgress = mCurProgress;
        this.mMaxProgress = mMaxProgress;
        // invalidate must run on the UI thread.
        invalidate();
    }

    // 非UI线程中使用
    public void setProgressNotUiThread(int mCurProgress, int mMaxProgress) {
        this.mCurProgress = mCurProgress;
        this.mMaxProgress = mMaxProgress;
        // postInvalidate queues the redraw onto the UI thread, so this can be called from a
        // background thread.
        postInvalidate();
    }

}
