package com.fenlara.linzhi.CustomLayout.CustomCamera;

import android.hardware.Camera;

/**
 * Holds the one camera that is open, so the preview and the capture screen share it.
 */
public class CameraManager {
    private static CameraManager instance;
    private Camera camera;

    private CameraManager() {
    }

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    /**
     * A camera set while another is held releases the old one first.
     */
    public void setCamera(Camera camera) {
        if (this.camera != null && this.camera != camera) {
            releaseCamera();
        }
        this.camera = camera;
    }

    public Camera getCamera() {
        return camera;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
