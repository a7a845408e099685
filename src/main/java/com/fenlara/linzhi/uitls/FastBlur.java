package com.fenlara.linzhi.uitls;

import android.graphics.Bitmap;

/**
 * Blur for page backgrounds: the bitmap is scaled down first, then box-blurred three times
 * (close to a Gaussian blur). The source bitmap is left unchanged.
 */
public class FastBlur {

    /**
     * scale is the down-scaling factor (10 gives a tenth of the width and height), radius the
     * blur radius in pixels of the scaled copy.
     */
    public static Bitmap scaledBlur(Bitmap source, int scale, int radius) {
        int width = Math.max(1, source.getWidth() / Math.max(1, scale));
        int height = Math.max(1, source.getHeight() / Math.max(1, scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] temp = new int[pixels.length];
            for (int pass = 0; pass < 3; pass++) {
                // Each call blurs the rows and writes them transposed, so two calls blur both ways.
                blurRowsTransposed(pixels, temp, width, height, radius);
                blurRowsTransposed(temp, pixels, height, width, radius);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    // in is w x h; out receives the blurred rows as columns (h x w). Edges repeat the end pixel.
    private static void blurRowsTransposed(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int leaving = in[row + clamp(x - r, w)];
                int entering = in[row + clamp(x + r + 1, w)];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
