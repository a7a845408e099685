/*
 * Reads the quality, width and preview width from the intent, places a CameraPreview in a 4:3
 * portrait box, and waits for the shutter. takePicture takes the shared camera from CameraManager
 * and opens the back camera itself when none is held. The picture callback saves through
 * savePicture and finishes with either the path or RESULT_CANCELED. The close button cancels, and
 * onDestroy releases whatever camera CameraManager holds.
 */
package com.fenlara.linzhi.CustomLayout.CustomCamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.fenlara.linzhi.CustomLayout.CustomCamera.util.CameraHelper;
import com.fenlara.linzhi.R;

import org.xutils.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Full-screen camera. The shutter button takes a picture, saves it as a JPEG of the asked width
 * and quality and returns its path under CameraExtras.IMAGE_PATH_KEY with RESULT_OK.
 */
public class CustomCamera extends Activity {
    /**
     * JPEG quality passed to compress; 100 when the extra is missing.
     */
    private int quality;
    /**
     * 0, the default, keeps the decoded picture's own size.
     */
    private int width;
    private View takeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_camera);
        quality = getIntent().getIntExtra(CameraExtras.QUALITY_KEY, 100);
        width = getIntent().getIntExtra(CameraExtras.WIDTH_KEY, 0);
        int previewWidth = getIntent().getIntExtra(CameraExtras.PREVIEW_WIDTH_KEY, 0);

        //预览区域：按传入宽度，4:3竖向显示
        FrameLayout previewLayout = (FrameLayout) findViewById(R.id.custom_camera_preview);
        // Height is 4/3 of the width in integer arithmetic, e.g. 720 gives 960. With no width
        // given, the preview fills the layout.
        FrameLayout.LayoutParams params = previewWidth > 0
                ? new FrameLayout.LayoutParams(previewWidth, previewWidth * 4 / 3, Gravity.CENTER)
                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        previewLayout.addView(new CameraPreview(this), params);

        takeButton = findViewById(R.id.custom_camera_take_button);
        takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        findViewById(R.id.custom_camera_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void takePicture() {
        Camera camera = CameraManager.getInstance().getCamera();
        if (camera == null) {
            // The preview surface may not exist yet; the camera is then opened here.
            CameraManager.getInstance().setCamera(CameraHelper.openCamera(this));
            camera = CameraManager.getInstance().getCamera();
        }
        // Still null means no camera could be opened, so the screen closes cancelled instead of
        // trying to shoot.
        if (camera == null) {
            LogUtil.e("拍照失败: 相机不可用");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // One picture at a time.
        takeButton.setEnabled(false);
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // savePicture returns null only when writing fails; the caller then gets
                // RESULT_CANCELED and no path.
                File imageFile = savePicture(data);
                if (imageFile == null) {
                    setResult(RESULT_CANCELED);
                } else {
                    Intent result = new Intent();
                    result.putExtra(CameraExtras.IMAGE_PATH_KEY, imageFile.getAbsolutePath());
                    setResult(RESULT_OK, result);
                }
                finish();
            }
        });
    }

    /**
     * The picture is turned upright by the back camera's orientation and scaled to the asked width.
     * Data that can't be decoded is written as it came.
     */
    private File savePicture(byte[] data) {
        // The picture goes to the app's external pictures directory, or to its internal files
        // directory when external storage is unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        // File names carry the current time in milliseconds.
        File imageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                // Raw data is written as it came, so no rotation, width or quality is applied to
                // it.
                out.write(data);
            } else {
                int rotation = backCameraOrientation();
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                if (width > 0) {
                    // Width is measured after rotation. With orientation 90 a 1600x1200 picture
                    // stands 1200 wide, so a width of 600 gives scale 0.5 and a 600x800 result.
                    int uprightWidth = rotation % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
                    float scale = (float) width / uprightWidth;
                    matrix.postScale(scale, scale);
                }
                // Rotation and scaling are applied in one step, with filtering to smooth the
                // scaled pixels.
                Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                upright.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            return imageFile;
        } catch (IOException e) {
            LogUtil.e("保存图片失败: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e("保存图片失败: " + e.getMessage());
                }
            }
        }
    }

    private int backCameraOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first camera facing back supplies the angle; with none, the result is 0 and the
        // picture is not rotated.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return info.orientation;
            }
        }
        return 0;
    }

    @Override
    protected void onDestroy() {
        // The camera may have been opened for the picture without a preview surface.
        CameraManager.getInstance().releaseCamera();
        super.onDestroy();
    }
}
