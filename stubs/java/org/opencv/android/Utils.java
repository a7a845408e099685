// Stand-in for OpenCV's Android Utils (org.opencv.android), written from this app's calls: bitmapToMat and
// matToBitmap, copying pixels in Java (Bitmap ARGB ints <-> RGBA CV_8UC4 bytes).
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /** The mat becomes rows = height, cols = width, CV_8UC4 in RGBA order. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i * 4] = (byte) (p >> 16);
            data[i * 4 + 1] = (byte) (p >> 8);
            data[i * 4 + 2] = (byte) p;
            data[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /** The mat is CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA), the size of the bitmap. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int channels = mat.channels();
        if (mat.rows() != height || mat.cols() != width || mat.depth() != CvType.CV_8U
                || (channels != 1 && channels != 3 && channels != 4)) {
            throw new IllegalArgumentException("Mat " + mat + " doesn't fit a " + width + "x" + height + " bitmap");
        }
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            int r = data[o] & 0xFF;
            int g = channels == 1 ? r : data[o + 1] & 0xFF;
            int b = channels == 1 ? r : data[o + 2] & 0xFF;
            int alpha = channels == 4 ? data[o + 3] & 0xFF : 0xFF;
            pixels[i] = alpha << 24 | r << 16 | g << 8 | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
