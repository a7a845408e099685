/*
 * Shows a live camera preview in a SurfaceView whose surface callbacks drive the camera's
 * lifecycle. Creating the surface opens a camera, stores it in the CameraManager singleton and
 * starts the preview on this view's holder. A size or format change stops the preview and starts
 * it again, and destroying the surface releases the camera through CameraManager. Every camera
 * call goes through CameraManager.getInstance(), so this view and any other user of that manager
 * share one camera instance.
 */
package com.fenlara.linzhi.CustomLayout.CustomCamera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenlara.linzhi.CustomLayout.CustomCamera.util.CameraHelper;

import org.xutils.common.util.LogUtil;

/**
 * 自定义预览surfaceView
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG="CustomCamera";
    private SurfaceHolder holder;
    /**
     * Kept only so surfaceCreated can pass it to CameraHelper.openCamera.
     */
    private Context context;

    public CameraPreview(Context context) {
        super(context);
        this.context = context;
        /*
         * SurfaceHolder用于控制surface的具体行为，它是一个接口，不能直接new一个SurfaceHolder对象。
         * 获得SurfaceHolder的方法是通过调用SurfaceView.getHolder()来获得。
         * 该holder包含一个surface，并对surface进行操作
         * */
        holder = getHolder();
        /*
         * SurfaceHolder.Callback 是 SurfaceHolder 的一个内部接口。
         * 该SurfaceView实现了该接口，以便得到surface创建、改变和销毁的回调。
         * */
        holder.addCallback(this);
        /*
         * 设置 {@link android.view.Surface} 的类型。
         * 该设置已被弃用，系统会自动设置，所以目前不影响什么
         * */
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        /**
         * 设置 {@link android.view.Surface} 的像素格式。
         */
        holder.setFormat(PixelFormat.TRANSPARENT);
    }

    /*
     * 首次创建
     * */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.e( "surfaceCreated");
        // The camera is opened here rather than in the constructor, so it exists only while a
        // surface does; if the stored camera is null, startPreview skips everything.
        CameraManager.getInstance().setCamera(CameraHelper.openCamera(context));
        startPreview(holder);
    }

    /*
    * surface 的格式或尺寸改变时会调用
    *
    * */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.e( "surfaceChanged");
        if (this.holder.getSurface() == null) {// 检查surface是否存在. 如果不存在，什么也不做.
            return;
        }
        // 更改时请停止预览
        try {
            // The preview is stopped before startPreview re-attaches the holder after a format or
            // size change. The null check skips this when no camera is open.
            if (CameraManager.getInstance().getCamera() != null) {
                CameraManager.getInstance().getCamera().stopPreview();
            }
        } catch (Exception e) {
            // 忽略: 试图停止一个不存在的预览
        }
        // 重新启动时重置预览
        startPreview(holder);
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.e( "surfaceDestroyed");
        // Pairs with setCamera in surfaceCreated; when a new surface is created later, a fresh
        // camera is opened.
        CameraManager.getInstance().releaseCamera();
    }

    /**
     * The display must be set before startPreview is called, so these steps cannot be reordered.
     * Any exception, such as a failure to attach the surface, is only logged, so the preview can
     * stay blank without any error reaching the caller.
     */
    private void startPreview(SurfaceHolder holder) {
        LogUtil.e( "startPreview");
        try {
            if (CameraManager.getInstance().getCamera() != null) {
                /**
                 * 将此 SurfaceHolder 设置为相机预览的显示。
                 */
                CameraManager.getInstance().getCamera().setPreviewDisplay(holder);
                /**
                 * 在设置的 Surface 上启动相机预览。
                 */
                CameraManager.getInstance().getCamera().startPreview();
                /**
                 * 取消正在进行的自动对焦。
                 */
                CameraManager.getInstance().getCamera().cancelAutoFocus();
            }
        } catch (Exception ex) {
            LogUtil.e( "Error starting camera preview: " + ex.getMessage());
        }
    }
}
