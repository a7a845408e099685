/*
 * Draws an indeterminate spinner: a full rim circle and, while spinning, a 270-degree bar arc.
 * onDraw moves the bar by elapsed time and posts the next frame, so drawing itself is the
 * animation loop, and spinning and lastTime control it. The style setters update the paints and
 * the circle bounds through applyPaints, and onSizeChanged recomputes the bounds for new sizes.
 */
package com.fenlara.linzhi.CustomLayout.CustomProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress wheel: a bar arc turns around a full rim circle until stopSpinning() is
 * called. Styled through ProgressHelper.
 */
public class ProgressWheel extends View {
    private int barColor = Color.parseColor("#53c2e8");
    private int rimColor = Color.TRANSPARENT;
    private int barWidth;
    private int rimWidth;
    //弧线离控件边缘的偏移量
    private int barOffset;
    //转一圈的时长(毫秒)
    private long turnDuration = 1000;
    /**
     * Sweep of the bar in degrees, which leaves a 90-degree gap in the ring.
     */
    private static final float BAR_LENGTH = 270f;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    /**
     * Starts true, so the wheel animates as soon as it is drawn.
     */
    private boolean spinning = true;
    private float angle;
    /**
     * 0 means there is no previous frame, so the next frame draws without advancing the angle.
     */
    private long lastTime;

    public ProgressWheel(Context context) {
        super(context);
        init();
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        barWidth = rimWidth = (int) (3 * getResources().getDisplayMetrics().density);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        rimPaint.setStyle(Paint.Style.STROKE);
        applyPaints();
    }

    private void applyPaints() {
        barPaint.setColor(barColor);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(rimColor);
        rimPaint.setStrokeWidth(rimWidth);
        // The inset depends on the stroke widths and the offset, so every style change recomputes
        // the bounds.
        updateBounds(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds(w, h);
    }

    /**
     * The wheel is a centred circle that fits the smaller side, inset by the stroke and the offset.
     */
    private void updateBounds(int w, int h) {
        // Half the wider stroke keeps the centred stroke inside the view. For example, a 120x120
        // view with no padding, 9px strokes and offset 0 gives inset 4 and bounds from 4 to 116 on
        // both axes.
        int inset = Math.max(barWidth, rimWidth) / 2 + barOffset;
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f + inset;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f + inset;
        circleBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to 40dp on each axis when the spec leaves the size open.
        int defaultSize = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A 360-degree sweep draws the whole rim, so the start angle makes no difference.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        if (spinning) {
            long now = SystemClock.uptimeMillis();
            if (lastTime != 0) {
                // With turnDuration 1000, a 16ms frame advances the bar 5.76 degrees. The modulo
                // keeps the angle in [0, 360).
                angle = (angle + (now - lastTime) * 360f / turnDuration) % 360f;
            }
            lastTime = now;
            // Canvas angles start at 3 o'clock, so subtracting 90 puts angle 0 at the top.
            canvas.drawArc(circleBounds, angle - 90, BAR_LENGTH, false, barPaint);
            // Each frame schedules the next; the loop ends when spinning is false.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The elapsed time restarts, so the bar does not jump after being hidden.
        lastTime = 0;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        applyPaints();
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        applyPaints();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        applyPaints();
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        applyPaints();
    }

    public void setBarOffset(int barOffset) {
        this.barOffset = barOffset;
        applyPaints();
    }

    public void setTurnDuration(long turnDuration) {
        // Read on the next frame, so no redraw is requested here.
        this.turnDuration = turnDuration;
    }

    public void spin() {
        spinning = true;
        // Resets lastTime so the time spent stopped does not jump the bar forward.
        lastTime = 0;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        // The next onDraw draws only the rim and schedules no further frame.
        invalidate();
    }
}
