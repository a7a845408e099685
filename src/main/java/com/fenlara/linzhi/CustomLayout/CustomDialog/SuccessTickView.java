/*
 * Draws a two-stroke tick whose drawn length follows progress. It starts fully drawn;
 * startTickAnim resets progress to 0 and then moves it back to 1 through an animation that redraws
 * on every frame.
 */
package com.fenlara.linzhi.CustomLayout.CustomDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Green check mark of the success dialog. startTickAnim() draws the short stroke first and then
 * the long one.
 */
public class SuccessTickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //0到1，对勾绘制的进度
    private float progress = 1f;

    public SuccessTickView(Context context) {
        super(context);
        init();
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.parseColor("#A5DC86"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The tick goes from the left point down to the bottom point, then up to the right point.
        float startX = w * 0.2f, startY = h * 0.55f;
        float midX = w * 0.42f, midY = h * 0.75f;
        float endX = w * 0.8f, endY = h * 0.3f;
        // The first 35% of progress draws the short stroke and the remaining 65% draws the long
        // one. At progress 0.5 the short stroke is complete and the long one is (0.5-0.35)/0.65,
        // about 23%, drawn.
        float shortPart = 0.35f;
        // Nothing is drawn right after the reset in startTickAnim.
        if (progress <= 0) {
            return;
        }
        float first = Math.min(progress / shortPart, 1f);
        canvas.drawLine(startX, startY, startX + (midX - startX) * first, startY + (midY - startY) * first, paint);
        if (progress > shortPart) {
            float second = (progress - shortPart) / (1f - shortPart);
            canvas.drawLine(midX, midY, midX + (endX - midX) * second, midY + (endY - midY) * second, paint);
        }
    }

    public void startTickAnim() {
        progress = 0f;
        invalidate();
        Animation tickAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The animation's time runs from 0 to 1 and becomes the drawing progress, so each
                // frame draws a longer part of the tick.
                progress = interpolatedTime;
                invalidate();
            }
        };
        // 750 ms of drawing after a 100 ms delay.
        tickAnim.setDuration(750);
        tickAnim.setStartOffset(100);
        startAnimation(tickAnim);
    }
}
