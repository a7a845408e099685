/*
 * Clips every draw of the image to a circle path, which is rebuilt whenever the view's size
 * changes.
 */
package com.fenlara.linzhi.CustomLayout.CircleImageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to the largest centred circle, e.g. the user's avatar.
 */
@SuppressLint("AppCompatCustomView")
public class CircleImageView extends ImageView {
    private final Path circlePath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circlePath.reset();
        // The centre is the middle of the view and the radius is half the shorter side: a 200x120
        // view gets radius 60 at (100, 60), so its left and right edges are cut off.
        circlePath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        // Restoring drops the clip, so later drawing on the same canvas is not cut to the circle.
        canvas.restoreToCount(saveCount);
    }
}
