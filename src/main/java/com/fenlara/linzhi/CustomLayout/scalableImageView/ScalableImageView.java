/*
 * Shows one drawable through an image matrix that the user edits by touch. A ScaleGestureDetector
 * zooms around the pinch centre within fixed bounds, and moves of a single tracked pointer pan the
 * matrix by the finger's travel. Each new drawable and each view resize reset the matrix to a
 * centred fit, discarding any pan or zoom.
 */
package com.fenlara.linzhi.CustomLayout.scalableImageView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose picture can be moved with one finger and zoomed with two, e.g. the user's photo
 * laid over the calligraphy word. resetImage() returns it to the centred fit, releaseImage() drops
 * and recycles the bitmap.
 */
@SuppressLint("AppCompatCustomView")
public class ScalableImageView extends ImageView {
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 5f;

    private final Matrix imageMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public ScalableImageView(Context context) {
        super(context);
        init(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float currentScale = getCurrentScale();
                float factor = detector.getScaleFactor();
                // The zoom stays between MIN_SCALE and MAX_SCALE of the image's own size.
                if (currentScale * factor < MIN_SCALE) {
                    // Example: at scale 4 a factor of 1.5 would give 6, so the factor becomes 1.25
                    // and the result is exactly 5; a fit that already exceeds MAX_SCALE drops to
                    // it on the next pinch.
                    factor = MIN_SCALE / currentScale;
                } else if (currentScale * factor > MAX_SCALE) {
                    factor = MAX_SCALE / currentScale;
                }
                // Scaling about the focus point keeps the spot between the fingers still on
                // screen.
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The x scale serves as the zoom because the matrix only ever holds translation and equal
        // x and y scale.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize refits the image, so any pan and zoom are lost.
        fitImage();
    }

    /**
     * Centres the image and scales it to fit inside the view.
     */
    private void fitImage() {
        if (imageMatrix == null) {
            // Called from the superclass constructor before the fields exist.
            return;
        }
        Drawable drawable = getDrawable();
        imageMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, getWidth(), getHeight());
            // Example: a 2000x1000 image in a 1000x800 view is scaled by 0.5 to 1000x500 and moved
            // down 150 to centre it; with no drawable or no size, the matrix stays at identity.
            imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    public void resetImage() {
        fitImage();
    }

    public void releaseImage() {
        Drawable drawable = getDrawable();
        // The superclass setter is used so no refit runs on the empty view; the bitmap is recycled
        // afterwards, so it must not be shown anywhere else.
        super.setImageDrawable(null);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        imageMatrix.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the pinch detector first, so it sees each second finger go down and
        // up.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int index = event.findPointerIndex(activePointerId);
                // During a pinch the finger position is still tracked, so panning resumes
                // afterwards without a jump.
                if (index >= 0 && !scaleDetector.isInProgress()) {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    // Example: the tracked finger moving from x 100 to x 130 shifts the image 30
                    // pixels right.
                    imageMatrix.postTranslate(x - lastX, y - lastY);
                    setImageMatrix(imageMatrix);
                    lastX = x;
                    lastY = y;
                } else if (index >= 0) {
                    lastX = event.getX(index);
                    lastY = event.getY(index);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When the finger being followed lifts, the other one takes over.
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    // The first remaining pointer is chosen: index 1 if pointer 0 lifted,
                    // otherwise index 0.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With no pointer tracked, findPointerIndex yields -1, so moves are ignored until
                // the next down.
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
        }
        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
