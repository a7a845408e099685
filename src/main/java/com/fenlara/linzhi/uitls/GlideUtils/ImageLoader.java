/*
 * Two Glide loads into an ImageView, each built from the given context on every call: one shows a
 * placeholder resource until the image arrives, the other centre-crops the image and rounds its
 * corners.
 */
package com.fenlara.linzhi.uitls.GlideUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide loads into an ImageView: with a placeholder while loading, or cropped with rounded
 * corners (the home page ad banner).
 */
public class ImageLoader {

    public void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.placeholderOf(placeholderRes))
                .into(imageView);
    }

    /**
     * The crop runs before the rounding, so the 16-pixel radius falls on the corners of the
     * cropped frame rather than on the source image's corners; margin 0 leaves no transparent
     * border.
     */
    public void loadRounded(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<Bitmap>(
                        new CenterCrop(), new RoundedCornersTransform(16, 0, RoundedCornersTransform.CornerType.ALL))))
                .into(imageView);
    }
}
