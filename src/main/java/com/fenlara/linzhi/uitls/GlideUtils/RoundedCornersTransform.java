/*
 * Draws the source bitmap through a clamped shader into a pooled bitmap of the same size, filling
 * only a rounded rectangle inset by the margin. equals, hashCode and the disk-cache key all derive
 * from one id string built from the three constructor values. Two instances with equal values are
 * therefore interchangeable in Glide's caches.
 */
package com.fenlara.linzhi.uitls.GlideUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a bitmap. radius and margin are in pixels;
 * the margin is left transparent around the rounded picture.
 */
public class RoundedCornersTransform extends BitmapTransformation {

    public enum CornerType {
        ALL
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransform(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's own width and height, not outWidth and outHeight.
        // setHasAlpha(true) is needed because pixels outside the rounded rectangle are never drawn
        // and must stay transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader maps source pixels one to one from the origin, so the margin crops the
        // picture's edge rather than shrinking it. For a 200x100 source with margin 4, the
        // rectangle runs from (4,4) to (196,96) and shows exactly those source pixels.
        canvas.drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        canvas.setBitmap(null);
        return result;
    }

    /**
     * For radius 16, margin 0 and ALL the id ends in "(radius=16, margin=0, cornerType=ALL)".
     * Because getClass() is used, a subclass gets a different id.
     */
    private String id() {
        return getClass().getName() + "(radius=" + radius + ", margin=" + margin + ", cornerType=" + cornerType + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Any change to radius, margin or cornerType changes these bytes, so a disk-cached result
        // made with other settings is not reused.
        messageDigest.update(id().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
