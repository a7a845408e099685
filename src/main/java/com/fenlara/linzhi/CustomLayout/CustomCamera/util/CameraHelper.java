package com.fenlara.linzhi.CustomLayout.CustomCamera.util;

import android.content.Context;
import android.hardware.Camera;

import org.xutils.common.util.LogUtil;

/**
 * Opens the back camera.
 */
public class CameraHelper {

    /**
     * Returns the back camera, the default camera when none reports facing back, or null when it
     * can't be opened (no camera, or in use by another app).
     */
    public static Camera openCamera(Context context) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return Camera.open(i);
                }
            }
            return Camera.open();
        } catch (RuntimeException e) {
            LogUtil.e("Camera is not available: " + e.getMessage());
            return null;
        }
    }
}
