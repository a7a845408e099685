/*
 * Lets Glide blur loaded bitmaps and cache the result; the radius drives both the blur and the
 * transformation's cache identity.
 */
package com.fenlara.linzhi.uitls.GlideUtils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.fenlara.linzhi.uitls.FastBlur;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs the bitmap (the copybook page background) with the given
 * radius in pixels.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Scale 1 keeps the full resolution, so the radius is in source pixels. outWidth and
        // outHeight are not used.
        return FastBlur.scaledBlur(toTransform, 1, radius);
    }

    /**
     * Includes the radius, so blurs with different radii get different disk cache keys.
     */
    private String id() {
        return getClass().getName() + "(radius=" + radius + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash both depend only on radius, matching updateDiskCacheKey. Glide
        // therefore treats two instances with the same radius as the same transformation.
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
